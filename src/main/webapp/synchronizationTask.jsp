<%-- A run of a synchronization task (synchronizationTask.jsp?projectId=..&syncTaskId=..): its
     SynchronizationTaskHistoryHelper, its steps, the content sets it covers (one
     SynchronizationViewByContentSets each, by name), the environments it deploys to with whether they
     serve its index (SearchEnvironmentHelper), and the errors of its steps, the newest first, paged
     by the SyncStepErrorFormHandler; while the run runs, the estimation of its content sets' physical
     partitions and the RefreshFormHandler, which refreshes, recalculates, continues a paused run and
     cancels it. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.formhandlers.*,atg.searchadmin.adminui.util.*,atg.searchadmin.adminui.sort.*,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.*,atg.repository.search.routing.beans.*,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  SyncTask task = ServiceFactory.getInstance().getSyncService().getSyncTaskById(request.getParameter("syncTaskId"));
  SynchronizationTaskHistoryHelper row = new SynchronizationTaskHistoryHelper(task, ServiceFactory.getInstance().getHistoryService());
  SyncStepErrorFormHandler form = (SyncStepErrorFormHandler) dynamoRequest.resolveName(FORMS + "SyncStepErrorFormHandler");
  List<SyncStepStatusError> errors = new ArrayList<SyncStepStatusError>();
  for (SyncStepStatus step : task.getSyncSteps()) {
    errors.addAll(step.getErrors());
  }
  Collections.sort(errors, new SyncStepStatusErrorsComparator());
  List<SynchronizationViewByContentSets> views = new ArrayList<SynchronizationViewByContentSets>();
  List<LogicalPartition> partitions = task.getSearchProject().getIndex().getLogicalPartitions();
  for (LogicalPartition partition : ServiceFactory.getInstance().getSyncService().getLogicalPartitionsByBaseSyncTask(task)) {
    for (ContentSource content : ServiceFactory.getInstance().getSearchProjectService().getContentSourcesByPartition(partition)) {
      SynchronizationViewByContentSets view = new SynchronizationViewByContentSets();
      view.setContent(content);
      view.setIndexPartitionId(partition.getId());
      view.setNumberPartition(partitions.indexOf(partition) + 1);
      views.add(view);
    }
  }
  Collections.sort(views, new SynchronizationViewByContentSetsComparator());
  int perPage = form.getItemsPerPage() > 0 ? form.getItemsPerPage() : Math.max(1, errors.size());
  int from = Math.min(errors.size(), Math.max(0, form.getCurrentPage() - 1) * perPage);
%>
<div class="synchronization">
<table class="properties">
<tr><th>name</th><td><%= escape(row.getSyncTaskName()) %></td></tr>
<tr><th>status</th><td><%= escape(row.getCurrentStatus()) %></td></tr>
<tr><th>indexing</th><td><%= escape(row.getIndexingState()) %>, <%= row.getCurrentCItemCount() %> of <%= row.getEstimatedCItemCount() %> content items</td></tr>
<tr><th>start</th><td><%= escape(row.getCurrentStart()) %></td></tr>
<tr><th>end</th><td><%= escape(row.getCurrentEnd()) %></td></tr>
<tr><th>index</th><td><%= escape(task.getIndex() == null ? "" : task.getIndex().getId()) %></td></tr>
</table>
<table class="list" id="steps"><tr><th>step</th><th>option</th><th>status</th><th>start</th><th>end</th><th>errors</th></tr>
<% for (SyncStepStatus step : task.getSyncSteps()) { %>
<tr><td><%= escape(step.getSyncStepType()) %></td><td><%= escape(step.getOption()) %></td><td><%= escape(step.getStatus()) %></td>
<td><%= escape(step.getStartTime()) %></td><td><%= escape(step.getEndTime()) %></td><td><%= step.getErrors().size() %></td></tr>
<% } %>
</table>
<table class="list" id="contentSets"><tr><th>content set</th><th>partition</th><th>partition number</th></tr>
<% for (SynchronizationViewByContentSets view : views) { %>
<tr><td><%= escape(view.getContent().getName()) %></td><td><%= escape(view.getIndexPartitionId()) %></td><td><%= view.getNumberPartition() %></td></tr>
<% } %>
</table>
<table class="list" id="environments"><tr><th>environment</th><th>serves this index</th></tr>
<% for (Object environment : SearchEnvironmentHelper.getSearchEnvironmentList(task)) { %>
<tr><td><%= escape(((SearchEnvironment) environment).getEnvName()) %></td><td><%= SearchEnvironmentHelper.hasIndex(task, (SearchEnvironment) environment) %></td></tr>
<% } %>
</table>
<p>Errors <%= errors.isEmpty() ? 0 : from + 1 %> to <%= Math.min(errors.size(), from + perPage) %> of <%= errors.size() %></p>
<table class="list" id="errors"><tr><th>time</th><th>error</th></tr>
<% for (SyncStepStatusError error : errors.subList(from, Math.min(errors.size(), from + perPage))) { %>
<tr><td><%= escape(error.getOccurredTime()) %></td><td><%= escape(error.getMessage()) %></td></tr>
<% } %>
</table>
<jsp:include page="/component.jsp">
  <jsp:param name="path" value="<%= FORMS + \"SyncStepErrorFormHandler\" %>"/>
</jsp:include>
<% if (task.getEndTime() == null) {
     ((atg.searchadmin.workbenchui.formhandlers.RefreshFormHandler) dynamoRequest.resolveName(FORMS + "RefreshFormHandler")).setSyncTaskId(task.getId()); %>
<table class="list" id="estimation"><tr><th>content set</th><th>estimated size (MB)</th><th>minimal physical partitions</th><th>recommended physical partitions</th></tr>
<% for (atg.search.routing.LogicalPartitionSummary summary : ServiceFactory.getInstance().getHistoryService().getIndexingSummary(task).getLogicalPartitionSummaries()) { %>
<tr><td><%= escape(summary.getRepositoryId()) %></td><td><%= summary.getEstimatedSizeMB() %></td>
<td><%= summary.getEstimation().getMinimalPhysicalPartitionCount() %></td><td><%= summary.getEstimation().getRecommendedPhysicalPartitionCount() %></td></tr>
<% } %>
</table>
<jsp:include page="/component.jsp">
  <jsp:param name="path" value="<%= FORMS + \"RefreshFormHandler\" %>"/>
</jsp:include>
<% } %>
</div>
