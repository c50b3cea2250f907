<%-- The index audit of a project (indexAudit.jsp?projectId=..[&compareToIndexId=..]): the form of
     IndexAuditSelectFormHandler, the indexes that the project's synchronizations built and that still
     exist, paged by its currentPage and itemsPerPage, each with the form that selects it to compare
     with; then the documents of the project's current index and of the selected one by URL: added,
     removed, changed or unchanged (these left out when showChangesOnly is true). --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.formhandlers.IndexAuditSelectFormHandler,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.ServiceFactory,atg.search.routing.*,atg.repository.search.routing.beans.*,java.util.*" %>
<%!
  static final String FORM = "/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler";

  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static Map<String, String> texts(SearchIndex pIndex) {
    Map<String, String> texts = new TreeMap<String, String>();
    for (IndexedDocument document : pIndex == null ? Collections.<IndexedDocument>emptyList() : pIndex.getDocuments()) {
      texts.put(document.getUrl(), document.getText());
    }
    return texts;
  }
%>
<%
  String projectId = request.getParameter("projectId");
  IndexAuditSelectFormHandler form = (IndexAuditSelectFormHandler) ServletUtil.getDynamoRequest(request).resolveName(FORM);
  RoutingSystemService routing = ServiceFactory.getInstance().getRoutingSystemService();
  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(projectId);
  Set<SearchIndex> indexes = new LinkedHashSet<SearchIndex>();
  for (SyncTask task : ServiceFactory.getInstance().getSyncService().getSyncTaskHistory(project)) {
    try {
      indexes.add(routing.getSearchIndex(task.getIndex() == null ? null : task.getIndex().getId()));
    } catch (RoutingRepositoryException e) {
      // no index, or deleted with its history entry
    }
  }
  List<SearchIndex> rows = new ArrayList<SearchIndex>(indexes);
  int perPage = form.getItemsPerPage() > 0 ? form.getItemsPerPage() : Math.max(1, rows.size());
  int from = Math.min(rows.size(), Math.max(0, form.getCurrentPage() - 1) * perPage);
  String compareTo = request.getParameter("compareToIndexId");
  String action = escape(request.getContextPath() + "/indexAudit.jsp?projectId=" + projectId);
%>
<div class="audit">
<jsp:include page="/component.jsp"><jsp:param name="path" value="<%= FORM %>"/></jsp:include>
<p>Page <%= Math.max(1, form.getCurrentPage()) %> of <%= (rows.size() + perPage - 1) / perPage %>, <%= rows.size() %> indexes</p>
<table class="list" id="indexes"><tr><th>index</th><th>built</th><th>documents</th><th></th></tr>
<% for (SearchIndex index : rows.subList(from, Math.min(rows.size(), from + perPage))) { %>
<tr><td><%= escape(index.getId()) %><%= index == project.getCurrentIndex() ? " (current)" : "" %></td>
<td><%= escape(index.getIndexEndTime()) %></td><td><%= index.getDocuments().size() %></td>
<td><form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORM %>.compareToIndexId" value="<%= escape(index.getId()) %>">
<input type="hidden" name="<%= FORM %>.successURL" value="<%= escape("/indexAudit.jsp?projectId=" + projectId) %>">
<input type="submit" name="<%= FORM %>.select" value="compare"></form></td></tr>
<% } %>
</table>
<% if (compareTo != null) {
     Map<String, String> current = texts(project.getCurrentIndex());
     Map<String, String> compared = texts(routing.getSearchIndex(compareTo));
     Set<String> urls = new TreeSet<String>(current.keySet());
     urls.addAll(compared.keySet()); %>
<h3>Current index compared with index <%= escape(compareTo) %></h3>
<table class="list" id="changes"><tr><th>document</th><th>change</th></tr>
<% for (String url : urls) {
     String change = !compared.containsKey(url) ? "added" : !current.containsKey(url) ? "removed"
         : current.get(url).equals(compared.get(url)) ? "unchanged" : "changed";
     if (!"unchanged".equals(change) || !"true".equals(form.getShowChangesOnly())) { %>
<tr><td><%= escape(url) %></td><td><%= change %></td></tr>
<%   }
   } %>
</table>
<% } %>
</div>
