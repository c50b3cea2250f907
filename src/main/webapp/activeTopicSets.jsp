<%-- The topic sets that the active project uses (activeTopicSets.jsp), through
     ActiveSearchProjectTopicSetsHelper, each a link to its page. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.util.ActiveSearchProjectTopicSetsHelper,atg.searchadmin.repository.beans.Topic,atg.searchadmin.workbenchui.beans.ActiveSearchProject" %>
<%
  ActiveSearchProject project = (ActiveSearchProject) ServletUtil.getDynamoRequest(request)
      .resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject");
  String setPage = request.getContextPath() + "/component.jsp?path=/atg/searchadmin/adminui/formhandlers/ManageTopicSetFormHandler&amp;topicSetId=";
%>
<ul class="topicSets">
<% for (Topic set : ActiveSearchProjectTopicSetsHelper.getActiveSearchProjectTopicSets(project.getActiveProjectId())) { %>
<li><a href="<%= setPage + set.getId() %>"><%= set.getName().replace("&", "&amp;").replace("<", "&lt;") %></a></li>
<% } %>
</ul>
