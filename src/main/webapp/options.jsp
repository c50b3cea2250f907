<%-- The text processing options and the search analysis options: their labels, descriptions and
     values as the user's language names them, through TPOResourceBundle and SAOResourceBundle. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.validator.MessageResources,atg.searchadmin.repository.service.*,atg.searchadmin.repository.service.tpo.*,atg.searchadmin.workbenchui.util.*,java.util.*,java.io.IOException" %>
<%!
  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static void table(JspWriter pOut, ResourceBundle pBundle, List<? extends TextProcessingOption> pOptions) throws IOException {
    pOut.print("<table class=\"list\"><tr><th>name</th><th>label</th><th>description</th><th>values</th></tr>");
    for (TextProcessingOption option : pOptions) {
      StringBuilder values = new StringBuilder();
      for (TextProcessingOptionValue value : option.getValues()) {
        values.append(values.length() == 0 ? "" : ", ").append(pBundle.getString(option.getName() + ".values." + value.getText()));
      }
      pOut.print("<tr><td>" + escape(option.getName()) + "</td><td>" + escape(pBundle.getString(option.getName() + ".label"))
          + "</td><td>" + escape(pBundle.getString(option.getName() + ".description")) + "</td><td>" + escape(values) + "</td></tr>");
    }
    pOut.print("</table>");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  ResourceBundle bundle = ((MessageResources) dynamoRequest.resolveName("/atg/searchadmin/adminui/validator/MessageResources"))
      .getResourceBundle(request.getLocale());
%>
<h2>Text processing options</h2>
<% table(out, new TPOResourceBundle(bundle),
         ((TextProcessingOptionsService) dynamoRequest.resolveName("/atg/searchadmin/repository/service/TextProcessingOptionsService")).getOptions()); %>
<h2>Search analysis options</h2>
<% table(out, new SAOResourceBundle(bundle),
         ((SearchAnalysisOptionsService) dynamoRequest.resolveName("/atg/searchadmin/repository/service/SearchAnalysisOptionsService")).getOptions()); %>
