<%-- The deployment of a project's current index to its workbench environment
     (workbenchDeployment.jsp?projectId=..): the environment and the index it serves, and a button
     that deploys the project's current index there through DeploymentHelper. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.searchadmin.adminui.util.DeploymentHelper,atg.searchadmin.core.ProjectBusyException,atg.searchadmin.repository.beans.SearchProject,atg.searchadmin.repository.service.ServiceFactory,atg.repository.search.routing.beans.SearchEnvironment" %>
<%!
  static String escape(Object pValue) {
    return (pValue == null ? "" : pValue.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<%
  SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(request.getParameter("projectId"));
  SearchEnvironment environment = DeploymentHelper.getWorkbenchEnvironmentOfProject(project);
  String result = "";
  if (request.getParameter("deploy") != null && environment != null) {
    try {
      DeploymentHelper.deployProjectOnWorkbench(project);
      result = project.getCurrentIndex() == null ? "The project has no index to deploy." : "The deployment started.";
    } catch (ProjectBusyException e) {
      result = "Another task of the project is running: the deployment was queued.";
    }
  }
%>
<div class="workbench">
<% if (environment == null) { %>
<p>The project has no workbench environment.</p>
<% } else { %>
<p>Workbench environment <%= escape(environment.getEnvName()) %> serves index
<%= escape(environment.getCurrentIndex() == null ? "(none)" : environment.getCurrentIndex().getId()) %>.</p>
<p><%= escape(result) %></p>
<form method="post" action="<%= escape(request.getContextPath() + "/workbenchDeployment.jsp?projectId=" + project.getId()) %>">
<input type="submit" name="deploy" value="deploy the current index"></form>
<% } %>
</div>
