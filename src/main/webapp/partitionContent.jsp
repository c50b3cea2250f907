<%-- The content sets of a partition (partitionContent.jsp?projectId=..&logicalPartitionId=..), one
     ContentSourceInfoBean each: the set with links to its page and its copy, its source, and a form
     that deletes it; a form that moves the chosen sets to another partition or a new one; a link
     that adds a set. The links start fresh forms. Without a partition, a project's tab: the links to
     the pages of its partitions and of its search environments and their hosts. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.searchadmin.adminui.beans.ContentSourceInfoBean,atg.repository.search.routing.beans.SearchEnvironment,atg.repository.search.routing.beans.SearchEnvironmentHost,atg.searchadmin.repository.beans.*,atg.searchadmin.repository.service.*,atg.repository.search.routing.beans.LogicalPartition,java.util.*" %>
<%!
  static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** The link of a form's page that starts the form afresh. */
  static String link(String pPages, String pForm, String pAction, String pParams) {
    return escape(pPages + pForm + "&action=" + pAction + pParams + "&" + FORMS + pForm + ".needInitialization=true");
  }
%>
<%
  SearchProjectService projects = ServiceFactory.getInstance().getSearchProjectService();
  SearchProject project = projects.getSearchProjectById(request.getParameter("projectId"));
  String pages = request.getContextPath() + "/component.jsp?path=" + FORMS;
  if (request.getParameter("logicalPartitionId") == null) {
%>
<ul class="partitions">
<% for (LogicalPartition partition : project.getIndex().getLogicalPartitions()) {
     String params = "projectId=" + project.getId() + "&logicalPartitionId=" + partition.getId(); %>
<li><a href="<%= escape(request.getContextPath() + "/partitionContent.jsp?" + params) %>"><%= escape(partition.getName()) %></a>
<a href="<%= escape(pages + "ManagePartitionFormHandler&projectId=" + project.getId() + "&partitionId=" + partition.getId()) %>">edit</a>
<a href="<%= escape(pages + "DeletePartitionFormHandler&" + params) %>">delete</a></li>
<% } %>
</ul>
<ul class="environments">
<% for (SearchEnvironment environment : project.getSearchEnvironments()) { %>
<li><a href="<%= escape(pages + "SearchEnvironmentFormHandler&environmentId=" + environment.getId()) %>"><%= escape(environment.getEnvName()) %></a>
<a href="<%= escape(pages + "DeleteSearchEnvironmentFormHandler&environmentId=" + environment.getId()) %>">delete</a><ul>
<%   for (SearchEnvironmentHost host : environment.getHosts()) {
       String params = "&environmentId=" + environment.getId() + "&hostId=" + host.getId(); %>
<li><a href="<%= escape(pages + "SearchHostFormHandler" + params) %>"><%= escape(host.getSearchMachine().getHostname()) %></a>
<a href="<%= escape(pages + "DeleteSearchHostFormHandler" + params) %>">delete</a></li>
<%   } %>
</ul></li>
<% } %>
</ul>
<%
    return;
  }
  LogicalPartition partition = projects.getLogicalPartitionById(request.getParameter("logicalPartitionId"));
  List<ContentSourceInfoBean> sets = new ArrayList<ContentSourceInfoBean>();
  for (ContentSource content : projects.getContentSourcesByPartition(partition)) {
    ContentSourceInfoBean set = new ContentSourceInfoBean();
    set.setProject(project);
    set.setContentSet(content);
    set.setAdapter(content.getContentSourceAdapter());
    sets.add(set);
  }
  String query = (String) request.getAttribute("javax.servlet.include.query_string");
  String action = escape(request.getContextPath() + "/partitionContent.jsp?" + (query == null ? request.getQueryString() : query));
  String params = "&projectId=" + project.getId() + "&logicalPartitionId=" + partition.getId();
%>
<div class="partition">
<table class="list"><tr><th></th><th>name</th><th>source</th><th>content items</th><th>document set</th><th></th></tr>
<% for (ContentSourceInfoBean set : sets) {
     String setParams = params + "&setId=" + set.getContentSet().getId(); %>
<tr><td><input type="checkbox" form="move" name="<%= FORMS %>MoveContentSetFormHandler.contentSetId" value="<%= escape(set.getContentSet().getId()) %>"></td>
<td><a href="<%= link(pages, "ManageContentFormHandler", "edit", setParams) %>"><%= escape(set.getContentSet().getName()) %></a></td>
<td><%= escape(set.getAdapter().getName()) %></td>
<td><%= escape(set.getContentSet().getType()) %></td>
<td><%= escape(set.getContentSet().getDocSetSubPath()) %></td>
<td><a href="<%= link(pages, "CopyContentFormHandler", "copy", setParams) %>">copy</a>
<form method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>DeleteContentSetFormHandler.contentSetId" value="<%= escape(set.getContentSet().getId()) %>">
<select name="<%= FORMS %>DeleteContentSetFormHandler.deleteContentSources"><option value="false">keep its source</option><option value="true">delete its source</option></select>
<input type="submit" name="<%= FORMS %>DeleteContentSetFormHandler.delete" value="delete"></form></td></tr>
<% } %>
</table>
<form id="move" method="post" action="<%= action %>">
<input type="hidden" name="<%= FORMS %>MoveContentSetFormHandler.projectId" value="<%= escape(project.getId()) %>">
<input type="hidden" name="<%= FORMS %>MoveContentSetFormHandler.fromPartitionId" value="<%= escape(partition.getId()) %>">
<select name="<%= FORMS %>MoveContentSetFormHandler.toPartitionId">
<% for (LogicalPartition other : project.getIndex().getLogicalPartitions()) {
     if (other != partition) { %>
<option value="<%= escape(other.getId()) %>"><%= escape(other.getName()) %></option>
<%   }
   } %>
<option value="new">(a new partition)</option>
</select>
<input type="submit" name="<%= FORMS %>MoveContentSetFormHandler.move" value="move">
</form>
<p><a href="<%= link(pages, "NewContentFormHandler", "add", params) %>">Add a content set</a></p>
</div>
