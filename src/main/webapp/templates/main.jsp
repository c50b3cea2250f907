<%-- The main template: the current node's title and breadcrumbs, the tree with its children and
     tabs, the messages (then removed), and the page named by atg.searchadmin.page. --%>
<%@ page contentType="text/html;charset=UTF-8" errorPage="/error" import="atg.servlet.*,atg.searchadmin.adminui.navigation.*,atg.searchadmin.adminui.validator.*,java.util.*,java.io.IOException" %>
<%!
  static String text(MessageResources pResources, Locale pLocale, String pKey, Object[] pArgs) {
    if (pKey == null) {
      return "";
    }
    try {
      return pResources.getMessageFromBundle(pLocale, pKey, pArgs == null ? new Object[0] : pArgs);
    } catch (MissingResourceException e) {
      return pArgs == null ? pKey : java.text.MessageFormat.format(pKey, pArgs);
    }
  }

  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static void link(JspWriter pOut, String pContext, NavigationNode pNode, MessageResources pResources, Locale pLocale)
      throws IOException {
    String link = pNode.getLink();
    pOut.print("<a href=\"" + escape(pContext + (link.length() == 0 ? "/" : link)) + "\">"
        + escape(text(pResources, pLocale, pNode.getTitle(), pNode.getTitleParameters())) + "</a>");
  }

  static void tree(JspWriter pOut, String pContext, NavigationNode pNode, MessageResources pResources, Locale pLocale,
                   int pDepth) throws IOException {
    List<NavigationNode> children = pNode.getChildren();
    if (children.isEmpty() || pDepth > 8) {
      return;
    }
    pOut.print("<ul>");
    for (NavigationNode child : children) {
      pOut.print("<li>");
      link(pOut, pContext, child, pResources, pLocale);
      tree(pOut, pContext, child, pResources, pLocale, pDepth + 1);
      pOut.print("</li>");
    }
    pOut.print("</ul>");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  NavigationStateComponent nsc = (NavigationStateComponent)
      dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
  Messages messages = (Messages) dynamoRequest.resolveName("/atg/searchadmin/adminui/validator/Messages");
  MessageResources resources = (MessageResources)
      dynamoRequest.resolveName("/atg/searchadmin/adminui/validator/MessageResources");
  Locale locale = request.getLocale();
  String context = request.getContextPath();
  NavigationNode current = nsc.getCurrentStateNode();
  String pageUrl = request.getParameter("atg.searchadmin.page");
  if (pageUrl == null) {
    pageUrl = current.getLink();
  }
  // The page is rendered first, so that the messages that it adds (as its form starts) show too, and
  // a page that cannot start goes to the error page before anything is sent.
  String pageBody = "";
  if (pageUrl.length() > 0) {
    out = pageContext.pushBody();
    pageContext.include(pageUrl, false);
    pageBody = ((javax.servlet.jsp.tagext.BodyContent) out).getString();
    out = pageContext.popBody();
  }
%>
<html>
<head><title><%= escape(text(resources, locale, current.getTitle(), current.getTitleParameters())) %></title></head>
<body>
<div id="header">
  <a href="<%= context %>/back"><%= escape(text(resources, locale, "navigation.back", null)) %></a>
  <a href="<%= context %>/logout"><%= escape(text(resources, locale, "navigation.logout", null)) %></a>
</div>
<div id="breadcrumbs">
<%
  boolean first = true;
  for (NavigationNodeDefinition crumb : nsc.getBreadCrumbs()) {
    out.print(first ? "" : " &gt; ");
    link(out, context, crumb.getStateNode(nsc.getRefParams()), resources, locale);
    first = false;
  }
%>
</div>
<div id="tree">
<%
  for (NavigationNodeDefinition area : nsc.getNavigationTree().getAreas()) {
    NavigationNode areaNode = area.getStateNode(null);
    out.print("<h3>" + escape(text(resources, locale, areaNode.getTitle(), areaNode.getTitleParameters())) + "</h3>");
    tree(out, context, areaNode, resources, locale, 0);
  }
%>
</div>
<h1 id="title"><%= escape(text(resources, locale, current.getTitle(), current.getTitleParameters())) %></h1>
<div id="tabs">
<%
  for (NavigationNodeDefinition tab : current.getNode().getTabChildren()) {
    link(out, context, tab.getStateNode(current.getRefParams()), resources, locale);
    out.print(" ");
  }
%>
</div>
<div id="messages">
<%
  for (MessageBean message : messages.getMessagesArray()) {
    out.print("<p class=\"" + escape(message.getType()) + "\">" + escape(message.getMessage()) + "</p>");
  }
  messages.removeAllMessages();
%>
</div>
<div id="page">
<%= pageBody %>
</div>
</body>
</html>
