<%-- The customizations of a project (projectCustomizations.jsp?projectId=..): a link to the page of
     each customization type, and the items that the project uses, of the type and in the order that
     the FilteringCustomizationFormHandler holds, each with a link to its page and a form that removes
     it from the project; a facet set with a link to its export as the project's index holds it. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.beans.CustomizationItem,atg.searchadmin.adminui.formhandlers.FilteringCustomizationFormHandler,atg.searchadmin.adminui.navigation.*,atg.searchadmin.adminui.sort.CustomizationItemComparator,atg.searchadmin.adminui.validator.MessageResources,atg.searchadmin.repository.beans.SearchProject,atg.searchadmin.repository.service.ServiceFactory,java.net.URLEncoder,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  static final String[] SORTINGS = {"name asc", "name desc", "location asc", "location desc"};

  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(request.getParameter("projectId"));
  CustomizationTypeComponent types = (CustomizationTypeComponent)
      dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/CustomizationTypeComponent");
  FilteringCustomizationFormHandler filter = (FilteringCustomizationFormHandler)
      dynamoRequest.resolveName(FORMS + "FilteringCustomizationFormHandler");
  MessageResources resources = (MessageResources) dynamoRequest.resolveName("/atg/searchadmin/adminui/validator/MessageResources");
  Locale locale = request.getLocale();
  List<CustomizationItem> items = new ArrayList<CustomizationItem>();
  for (CustomizationItem item : CustomizationItem.getProjectItems(project, types, locale)) {
    if (filter.getType() == null || filter.getType().isEmpty() || filter.getType().equals(item.getType().getId())) {
      items.add(item);
    }
  }
  CustomizationItemComparator comparator = new CustomizationItemComparator();
  comparator.setLocale(locale);
  comparator.setMessageResources(resources);
  String[] sorting = filter.getSorting().split(" ");
  comparator.setSortField(sorting[0]);
  comparator.setSortDirection(sorting.length > 1 ? sorting[1] : null);
  Collections.sort(items, comparator);
  String context = request.getContextPath();
  String self = "/projectCustomizations.jsp?projectId=" + project.getId();
%>
<div class="customizations">
<ul>
<% for (CustomizationTypeNode type : types.getEnumerateCustomizationTypes()) { %>
<li><a href="<%= escape(context + type.getSelectPage() + "&projectId=" + project.getId()) %>"><%=
    escape(resources.getMessageFromBundle(locale, "customization_type." + type.getId())) %></a></li>
<% } %>
</ul>
<form method="post" action="<%= escape(context + self) %>">
<input type="hidden" name="<%= FORMS %>FilteringCustomizationFormHandler.successURL" value="<%= escape(self) %>">
<select name="<%= FORMS %>FilteringCustomizationFormHandler.type"><option value="">(all)</option>
<% for (CustomizationTypeNode type : types.getEnumerateCustomizationTypes()) { %>
<option value="<%= escape(type.getId()) %>"<%= type.getId().equals(filter.getType()) ? " selected" : "" %>><%=
    escape(resources.getMessageFromBundle(locale, "customization_type." + type.getId())) %></option>
<% } %>
</select>
<input type="submit" name="<%= FORMS %>FilteringCustomizationFormHandler.filter" value="filter">
<select name="<%= FORMS %>FilteringCustomizationFormHandler.sorting">
<% for (String choice : SORTINGS) { %>
<option<%= choice.equals(filter.getSorting()) ? " selected" : "" %>><%= choice %></option>
<% } %>
</select>
<input type="submit" name="<%= FORMS %>FilteringCustomizationFormHandler.sort" value="sort">
</form>
<table class="list"><tr><th>name</th><th>type</th><th>location</th><th></th></tr>
<% for (CustomizationItem item : items) {
     String edit = types.getEditItemURLByTypeIdAndItemId(item.getType().getId(), item.getItemId(), project.getId()); %>
<tr><td><%= edit == null ? escape(item.getNameValue())
    : "<a href=\"" + escape(context + edit) + "\">" + escape(item.getNameValue()) + "</a>" %></td>
<td><%= escape(resources.getMessageFromBundle(locale, "customization_type." + item.getType().getId() + ".single")) %></td>
<td><%= escape(resources.getMessageFromBundle(locale, item.getLocationKey(), item.getLocationParams())) %></td>
<td><% if ("facetSets".equals(item.getType().getId())) { %><a href="<%= escape(context + "/download?itemType=facetIndexed&projectId="
    + project.getId() + "&itemId=" + URLEncoder.encode(item.getNameValue() + "." + item.getItemId(), "UTF-8")) %>">export as indexed</a><% } %>
<form method="post" action="<%= escape(context + self) %>">
<input type="hidden" name="<%= FORMS %>RemoveCustomItemFormHandler.projectId" value="<%= escape(project.getId()) %>">
<input type="hidden" name="<%= FORMS %>RemoveCustomItemFormHandler.type" value="<%= escape(item.getType().getId()) %>">
<input type="hidden" name="<%= FORMS %>RemoveCustomItemFormHandler.customItemId" value="<%= escape(item.getId()) %>">
<input type="hidden" name="<%= FORMS %>RemoveCustomItemFormHandler.customItemName" value="<%= escape(item.getNameValue()) %>">
<input type="submit" name="<%= FORMS %>RemoveCustomItemFormHandler.remove" value="remove"></form></td></tr>
<% } %>
</table>
</div>
