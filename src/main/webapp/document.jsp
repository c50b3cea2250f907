<%-- A document of an index (document.jsp?docUrl=..[&environment=..]): its information and text, from
     the named environment through ContentItemService, or else from the staging environments of the
     active project through IndexedItemsHelper; a link retrieves the document itself through
     DocumentRetrieverServlet, which comes back here with error=true when it cannot or that index
     does not hold it. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.util.*,atg.searchadmin.workbenchui.beans.ActiveSearchProject,atg.search.routing.command.search.ViewedDocument,java.net.URLEncoder" %>
<%!
  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  String url = request.getParameter("docUrl");
  String environment = request.getParameter("environment");
  ViewedDocument document = null;
  String text = null;
  String failure = "true".equals(request.getParameter("error")) ? "The document cannot be retrieved." : null;
  if (url != null && url.length() > 0) {
    try {
      if (environment != null && environment.length() > 0) {
        ContentItemService service = (ContentItemService) dynamoRequest.resolveName("/atg/searchadmin/adminui/util/ContentItemService");
        document = service.inspectDocument(url, environment).getDocument();
        text = service.viewDocument(url, environment).getDocumentText();
      } else {
        ActiveSearchProject project = (ActiveSearchProject) dynamoRequest.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject");
        document = IndexedItemsHelper.getDocumentInfo(project, url);
        text = IndexedItemsHelper.getDocumentText(project, url);
      }
    } catch (Exception e) {
      failure = "The document cannot be shown: " + e.getMessage();
    }
  }
%>
<div class="document">
<form method="get" action="<%= escape(request.getContextPath() + "/document.jsp") %>">
URL <input name="docUrl" value="<%= escape(url) %>"> environment <input name="environment" value="<%= escape(environment) %>">
<input type="submit" value="view"></form>
<% if (failure != null) { %>
<p class="error"><%= escape(failure) %></p>
<% } else if (document != null) { %>
<table class="properties"><tr><th>url</th><td><%= escape(document.getUrl()) %></td></tr>
<tr><th>language</th><td><%= escape(document.getLanguage()) %></td></tr>
<tr><th>format</th><td><%= escape(document.getFormat()) %></td></tr>
<tr><th>content set</th><td><%= escape(document.getContentSet()) %></td></tr>
<% for (java.util.Map.Entry<String, String> property : document.getProperties().entrySet()) { %>
<tr><th><%= escape(property.getKey()) %></th><td><%= escape(property.getValue()) %></td></tr>
<% } %>
</table>
<pre class="text"><%= escape(text) %></pre>
<p><a href="<%= escape(request.getContextPath() + "/documentRetriever?docUrl=" + URLEncoder.encode(url, "UTF-8")
                            + (environment == null ? "" : "&environment=" + URLEncoder.encode(environment, "UTF-8"))) %>">retrieve the document</a></p>
<% } %>
</div>
