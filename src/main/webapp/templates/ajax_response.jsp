<%-- The answer to an Ajax form submission: JSON of the url and popupAction request attributes and the messages. --%>
<%@ page contentType="application/json;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.validator.*,java.util.*,org.json.simple.*" %><%
  Messages messages = (Messages) ServletUtil.getDynamoRequest(request).resolveName("/atg/searchadmin/adminui/validator/Messages");
  JSONObject json = new JSONObject();
  json.put("url", request.getAttribute("url"));
  json.put("popupAction", request.getAttribute("popupAction"));
  JSONArray list = new JSONArray();
  for (MessageBean message : messages.getMessagesArray()) {
    JSONObject item = new JSONObject();
    item.put("type", message.getType());
    item.put("message", message.getMessage());
    list.add(item);
  }
  messages.removeAllMessages();
  json.put("messages", list);
  out.print(json.toJSONString());
%>
