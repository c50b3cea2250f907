<%-- The synchronization history of a project (synchronizationHistory.jsp?projectId=..): the form of
     its index clean-up rules, paging and sort, the status of its last run (SynchronizationProjectStatus),
     then one SynchronizationTaskHistoryHelper a run, sorted
     by the form's sortValue ("<field> <asc|desc>" of SyncTaskHistoryComparator, a button each; an
     unknown field leaves the order) and paged by its
     currentPage and itemsPerPage: name (a link to the run's page), status, times, counts, steps, and
     the forms that cancel a running run and delete a run with its index. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.formhandlers.*,atg.searchadmin.adminui.sort.SyncTaskHistoryComparator,atg.searchadmin.adminui.sort.comparator.FieldComparator,java.lang.reflect.Method,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.*,atg.repository.search.routing.beans.SearchEnvironment,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** The fields (aliases) that the comparator sorts by, by name. */
  @SuppressWarnings("unchecked")
  static Set<String> fields(FieldComparator pComparator) throws Exception {
    Method fields = FieldComparator.class.getDeclaredMethod("fields");
    fields.setAccessible(true);
    return new TreeSet<String>(((Map<String, ?>) fields.invoke(pComparator)).keySet());
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  SyncService syncService = ServiceFactory.getInstance().getSyncService();
  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(request.getParameter("projectId"));
  SynchronizationHistoryFormHandler form = (SynchronizationHistoryFormHandler) dynamoRequest.resolveName(FORMS + "SynchronizationHistoryFormHandler");
  Map<String, SyncTask> tasks = new HashMap<String, SyncTask>();
  List<SynchronizationTaskHistoryHelper> rows = new ArrayList<SynchronizationTaskHistoryHelper>();
  for (SyncTask task : syncService.getSyncTaskHistory(project)) {
    tasks.put(task.getId(), task);
    rows.add(new SynchronizationTaskHistoryHelper(task, ServiceFactory.getInstance().getHistoryService()));
  }
  SynchronizationTaskHistoryHelper last = rows.isEmpty() ? null : rows.get(0);
  SyncTaskHistoryComparator comparator = new SyncTaskHistoryComparator();
  if (form.getSortValue() != null && form.getSortValue().split(" ").length == 2) {
    comparator.setSortField(form.getSortValue().split(" ")[0]);
    comparator.setSortMode(form.getSortValue().split(" ")[1]);
    try {
      Collections.sort(rows, comparator);
    } catch (IllegalStateException e) {
      // a field that the comparator does not know leaves the order as it is
    }
  }
  int perPage = form.getItemsPerPage() > 0 ? form.getItemsPerPage() : Math.max(1, rows.size());
  int from = Math.min(rows.size(), Math.max(0, form.getCurrentPage() - 1) * perPage);
  List<SynchronizationTaskHistoryHelper> shown = rows.subList(from, Math.min(rows.size(), from + perPage));
  String query = (String) request.getAttribute("javax.servlet.include.query_string");
  String action = escape(request.getContextPath() + "/synchronizationHistory.jsp?" + (query == null ? request.getQueryString() : query));
%>
<div class="history">
<jsp:include page="/component.jsp">
  <jsp:param name="path" value="<%= FORMS + \"SynchronizationHistoryFormHandler\" %>"/>
</jsp:include>
<% SynchronizationProjectStatus status = last == null ? new SynchronizationProjectStatus()
       : new SynchronizationProjectStatus(last.getCurrentStatus(), last.getCurrentStart(), last.getCurrentEnd());
   status.setEmptyBean(last == null); %>
<p id="status">Last synchronization: <%= status.isEmptyBean() ? "none" : escape(status.getSyncStatus()) + ", " + escape(status.getStart())
    + " to " + escape(status.getEnd()) %></p>
<p>Page <%= form.getCurrentPage() %> of <%= (rows.size() + perPage - 1) / perPage %>, <%= rows.size() %> synchronizations</p>
<form method="post" action="<%= action %>"><input type="hidden" name="<%= FORMS %>SynchronizationHistoryFormHandler.sort" value="sort">
<% for (String field : fields(comparator)) { %>
<button type="submit" name="<%= FORMS %>SynchronizationHistoryFormHandler.sortValue" value="<%= field + ((field + " asc").equals(form.getSortValue()) ? " desc" : " asc") %>"><%= field %></button>
<% } %></form>
<table class="list" id="history"><tr><th>name</th><th>type</th><th>status</th><th>start</th><th>end</th><th>content items</th><th>size (MB)</th><th>errors</th><th>deployed to</th><th>active</th><th>steps</th><th></th></tr>
<% for (SynchronizationTaskHistoryHelper row : shown) {
     SyncTask task = tasks.get(row.getSyncTaskId());
     StringBuilder steps = new StringBuilder();
     for (SyncStepStatus step : task.getSyncSteps()) {
       steps.append(steps.length() == 0 ? "" : ", ").append(step.getSyncStepType()).append(": ").append(step.getStatus());
     }
     StringBuilder deployedTo = new StringBuilder();
     for (Object environment : row.getCurrentDeployedTo()) {
       deployedTo.append(deployedTo.length() == 0 ? "" : ", ").append(((SearchEnvironment) environment).getEnvName());
     } %>
<tr><td><a href="<%= escape(request.getContextPath() + "/synchronizationTask.jsp?projectId=" + project.getId() + "&syncTaskId=" + row.getSyncTaskId()) %>"><%= escape(row.getSyncTaskName()) %></a></td>
<td><%= escape(row.getSyncTaskType()) %></td><td><%= escape(row.getCurrentStatus()) %></td>
<td><%= escape(row.getCurrentStart()) %></td><td><%= escape(row.getCurrentEnd()) %></td>
<td><%= row.getCurrentCItemCount() %></td><td><%= row.getCurrentSize() %></td><td><%= row.getCurrentErrors() %></td>
<td><%= escape(deployedTo) %></td><td><%= row.isCurrentActive() %></td><td><%= escape(steps) %></td>
<td><% if (task.getEndTime() == null) { %>
<form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>SynchronizationCancelFormHandler.syncTaskId" value="<%= escape(task.getId()) %>">
<input type="submit" name="<%= FORMS %>SynchronizationCancelFormHandler.cancelProcess" value="cancel"></form>
<% } %>
<form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>DeleteSynchronizationIndexFormHandler.syncHistoryEntryId" value="<%= escape(task.getId()) %>">
<input type="hidden" name="<%= FORMS %>DeleteSynchronizationIndexFormHandler.deleteHistoryEntry" value="true">
<input type="submit" name="<%= FORMS %>DeleteSynchronizationIndexFormHandler.deleteIndex" value="delete"></form></td></tr>
<% } %>
</table>
</div>
