<%-- The items of a customization type and the form that chooses those that a project uses
     (customizationItems.jsp?form=<form>&customizationType=<type id>&projectId=..): checkboxes for a
     CustomizationsOtherFormHandler, one item or none for a CustomizationsTPOFormHandler, and a
     dictionary for each language for a CustomizationsLanguageFormHandler ("&language=.." shows that
     language's row alone). A link makes a new item of the type. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.beans.CustomizationItem,atg.searchadmin.adminui.formhandlers.*,atg.searchadmin.adminui.navigation.CustomizationTypeNode,atg.searchadmin.adminui.sort.CustomizationItemComparator,atg.searchadmin.adminui.validator.MessageResources,atg.searchadmin.repository.beans.dictionary.TermDictionary,atg.searchadmin.repository.service.CustomizationsServiceFactory,java.util.*" %>
<%!
  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  String path = escape("/atg/searchadmin/adminui/formhandlers/" + request.getParameter("form"));
  CustomizationsOtherFormHandler form = (CustomizationsOtherFormHandler) dynamoRequest.resolveName(path);
  // Each visit shows the project's selections as they are stored.
  Map<String, Object> params = new HashMap<String, Object>();
  for (String name : Collections.list(request.getParameterNames())) {
    params.put(name, request.getParameter(name));
  }
  form.initialize(dynamoRequest, params);
  CustomizationTypeNode type = form.getCustomizationTypeComponent().getNodeById(form.getCustomizationItemType());
  MessageResources resources = (MessageResources) dynamoRequest.resolveName("/atg/searchadmin/adminui/validator/MessageResources");
  List<CustomizationItem> items = CustomizationItem.getItems(type, request.getLocale());
  CustomizationItemComparator comparator = new CustomizationItemComparator();
  comparator.setSortField("name");
  Collections.sort(items, comparator);
  List<String> selected = Arrays.asList(form.getSelectedItemIds() == null ? new String[0] : form.getSelectedItemIds());
  boolean single = form instanceof CustomizationsTPOFormHandler;
  Map<String, String> dictionaries = form instanceof CustomizationsLanguageFormHandler
      ? ((CustomizationsLanguageFormHandler) form).getDictionaries() : null;
  String language = request.getParameter("language");
  String query = (String) request.getAttribute("javax.servlet.include.query_string");
  query = request.getContextPath() + "/customizationItems.jsp?" + (query == null ? request.getQueryString() : query);
  String input = "<input type=\"" + (single ? "radio\" name=\"" + path + ".selectedItemId" : "checkbox\" name=\"" + path + ".selectedItemIds")
      + "\" value=\"";
%>
<div class="customizations">
<h2><%= escape(resources.getMessageFromBundle(request.getLocale(), "customization_type." + type.getId())) %></h2>
<form method="post" action="<%= escape(query) %>">
<% if (!single) { %><input type="hidden" name="_D:<%= path %>.selectedItemIds" value=""><% } %>
<table class="list"><tr><th></th><th>name</th><%= dictionaries == null ? "" : "<th>dictionary</th>" %></tr>
<% for (CustomizationItem item : items) { %>
<tr<%= language == null || language.equals(item.getItemId()) ? "" : " hidden" %>>
<td><%= input + escape(item.getId()) + "\"" + (selected.contains(item.getId()) ? " checked" : "") %>></td>
<% if (dictionaries == null) { %>
<td><%= escape(item.getNameValue()) %></td>
<% } else { %>
<td><a href="<%= escape(query.replaceAll("&language=[^&]*", "") + "&language=" + item.getItemId()) %>"><%= escape(item.getNameValue()) %></a></td>
<td><select name="<%= path %>.dictionaries(<%= escape(item.getItemId()) %>)"><option value="">(none)</option>
<%   for (TermDictionary dictionary : CustomizationsServiceFactory.getInstance().getTermDictionaryService().getAllTermDictionaries()) { %>
<option value="<%= escape(dictionary.getId()) %>"<%= dictionary.getId().equals(dictionaries.get(item.getItemId())) ? " selected" : "" %>><%= escape(dictionary.getName()) %></option>
<%   } %>
</select></td>
<% } %>
</tr>
<% } %>
<% if (single) { %><tr><td><%= input %>"<%= selected.isEmpty() ? " checked" : "" %>></td><td>(none)</td></tr><% } %>
</table>
<input type="submit" name="<%= path %>.update" value="update">
</form>
<% if (type.getNewItemPage() != null) { %><p><a href="<%= escape(request.getContextPath() + type.getNewItemPage()) %>">New</a></p><% } %>
</div>
