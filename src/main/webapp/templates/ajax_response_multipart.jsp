<%-- The answer to a multipart (file upload) form submission: the same JSON inside a text area, which an upload frame can read. --%>
<%@ page contentType="text/html;charset=UTF-8" %><html><body><textarea><jsp:include page="/templates/ajax_response.jsp"/></textarea></body></html>
