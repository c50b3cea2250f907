<%-- The indexing queue (indexingQueue.jsp): the synchronization tasks that wait for the running task
     of their project, one QueuedTaskHelper each, sorted by the queued_task sort setting of
     QueuedTaskComparator (queue time first by default), with the form that deletes one. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.util.QueuedTaskHelper,atg.searchadmin.adminui.sort.QueuedTaskComparator,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.ServiceFactory,atg.repository.search.routing.beans.LogicalPartition,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  List<QueuedTaskHelper> tasks = new ArrayList<QueuedTaskHelper>();
  for (QueuedTask queued : ServiceFactory.getInstance().getJobQueueingService().getQueuedTasks()) {
    tasks.add(new QueuedTaskHelper(queued));
  }
  Map<?, ?> sortTables = (Map<?, ?>) ((atg.searchadmin.adminui.formhandlers.SortFormHandler)
      ServletUtil.getDynamoRequest(request).resolveName(FORMS + "SortFormHandler")).getSortTables();
  Object setting = sortTables == null ? null : sortTables.get("queue");
  String[] sort = (setting == null ? "queued_task_qtime asc" : setting.toString()).split(" ");
  QueuedTaskComparator comparator = new QueuedTaskComparator();
  comparator.setSortField(sort[0]);
  comparator.setSortMode(sort[1]);
  Collections.sort(tasks, comparator);
  String action = escape(request.getContextPath() + "/indexingQueue.jsp");
%>
<div class="queue">
<table class="list" id="queue"><tr><th>project</th><th>task</th><th>queued</th><th>content</th><th></th></tr>
<% for (QueuedTaskHelper task : tasks) {
     StringBuilder content = new StringBuilder(task.isAllContent() ? "all" : "");
     for (Object partition : task.isAllContent() ? Collections.emptyList() : task.getContentSets()) {
       content.append(content.length() == 0 ? "" : ", ").append(((LogicalPartition) partition).getName());
     } %>
<tr><td><%= escape(task.getProjectName()) %></td><td><%= escape(task.getIndexType()) %></td><td><%= escape(task.getQueueTime()) %></td>
<td><%= escape(content) %></td>
<td><form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>IndexingQueueFormHandler.id" value="<%= escape(task.getQueuedTaskId()) %>">
<input type="submit" name="<%= FORMS %>IndexingQueueFormHandler.deleteQueuedTask" value="delete"></form></td></tr>
<% } %>
</table>
</div>
