<%-- The automatic synchronization rules of a project (synchronizationRules.jsp?projectId=..), one
     SynchronizationAutomatic each: the rule with a link to its page, whether it is enabled, its next
     run by its schedule, and the forms that run it now and delete it; the forms that enable and
     disable all rules. A rule is added from the manual synchronization page. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.searchadmin.adminui.util.SynchronizationAutomatic,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.ServiceFactory,atg.searchadmin.schedule.SynchronizationTaskSchedule,java.text.SimpleDateFormat,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(request.getParameter("projectId"));
  List<SynchronizationAutomatic> rules = new ArrayList<SynchronizationAutomatic>();
  for (SyncTaskDefinition definition : project.getSyncTaskDefinitions()) {
    SynchronizationTaskSchedule schedule = ServiceFactory.getInstance().getSyncTaskScheduleService().createSchedule();
    schedule.parse(definition.getSchedule());
    Date next = schedule.getNextRunTime(definition.getLastRunTime(), definition.getRunCount());
    rules.add(new SynchronizationAutomatic(definition, next == null ? "" : new SimpleDateFormat("MM/dd/yyyy h:mm a").format(next)));
  }
  String query = (String) request.getAttribute("javax.servlet.include.query_string");
  String action = escape(request.getContextPath() + "/synchronizationRules.jsp?" + (query == null ? request.getQueryString() : query));
  String pages = request.getContextPath() + "/component.jsp?path=" + FORMS;
%>
<div class="rules">
<table class="list" id="rules"><tr><th>name</th><th>description</th><th>enabled</th><th>next run</th><th></th></tr>
<% for (SynchronizationAutomatic rule : rules) {
     SyncTaskDefinition definition = rule.getSyncTaskDefinition(); %>
<tr><td><a href="<%= escape(pages + "SynchronizationRuleFormHandler&projectId=" + project.getId() + "&syncTaskDefinitionId=" + definition.getId()) %>"><%= escape(definition.getBaseSyncTask().getSubname()) %></a></td>
<td><%= escape(definition.getDescription()) %></td><td><%= definition.isEnabled() %></td><td><%= escape(rule.getScheduleAsString()) %></td>
<td><form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>SynchronizationAutomaticFormHandler.syncRuleId" value="<%= escape(definition.getId()) %>">
<input type="submit" name="<%= FORMS %>SynchronizationAutomaticFormHandler.performSyncTask" value="run now"></form>
<form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>DeleteSynchronizationRuleFormHandler.syncRuleId" value="<%= escape(definition.getId()) %>">
<input type="submit" name="<%= FORMS %>DeleteSynchronizationRuleFormHandler.deleteSyncRule" value="delete"></form></td></tr>
<% } %>
</table>
<form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>SynchronizationAutomaticFormHandler.projectId" value="<%= escape(project.getId()) %>">
<input type="submit" name="<%= FORMS %>SynchronizationAutomaticFormHandler.setAllSyncRuleToEnabled" value="enable all">
<input type="submit" name="<%= FORMS %>SynchronizationAutomaticFormHandler.setAllSyncRuleToDisabled" value="disable all">
</form>
</div>
