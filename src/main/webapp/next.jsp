<%-- Where an "edit next" button of a form goes: next.jsp?path=<form>&next=<the form's property that
     holds the next item's id, or the item (nextQueryRule.id)>&param=<the id parameter of the form's
     page> opens the form's page of the next item, or the current page again when there is none. --%>
<%@ page import="atg.servlet.*,atg.searchadmin.adminui.navigation.NavigationStateComponent,org.apache.commons.beanutils.PropertyUtils" %>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  String path = request.getParameter("path");
  Object next = null;
  try {
    next = PropertyUtils.getNestedProperty(dynamoRequest.resolveName(path), request.getParameter("next"));
  } catch (RuntimeException e) {
    // no next item
  }
  NavigationStateComponent nsc = (NavigationStateComponent)
      dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
  response.sendRedirect(request.getContextPath() + (next == null || "".equals(next) ? nsc.getCurrentStateNode().getLink()
      : "/component.jsp?path=" + path + "&" + request.getParameter("param") + "=" + next));
%>
