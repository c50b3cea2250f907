<%-- The page that a term export goes on to (exportedTerm.jsp?parentDictId=..): it starts the new term
     form in the dictionary of the id with the term that the term export form found (its text, part
     of speech, phrase type and synonyms), and sends the browser to that form's page. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.workbenchui.formhandlers.*,java.net.URLEncoder,java.util.*" %>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  String path = "/atg/searchadmin/adminui/formhandlers/NewTermFormHandler";
  TermFormHandler form = (TermFormHandler) dynamoRequest.resolveName(path);
  TermDictionaryInspectionTermExportFormHandler export = (TermDictionaryInspectionTermExportFormHandler)
      dynamoRequest.resolveName("/atg/searchadmin/adminui/formhandlers/TermDictionaryInspectionTermExportFormHandler");
  String parentId = request.getParameter("parentDictId");
  Map<String, Object> params = new HashMap<String, Object>();
  params.put("parentId", parentId);
  params.put("dictExport", export.getSearchResponse());
  form.initialize(dynamoRequest, params);
  form.setNeedInitialization(false);
  String query = "path=" + path + "&parentId=" + URLEncoder.encode(String.valueOf(parentId), "UTF-8") + "&" + path
                 + ".needInitialization=false";
  // The form page comes back to the form as started here, as to a submission of it (component.jsp).
  List<String> shown = new ArrayList<String>(Arrays.asList(query.split("&")));
  Collections.sort(shown);
  session.setAttribute("component.jsp shown", shown);
  response.sendRedirect(request.getContextPath() + "/component.jsp?" + query);
%>
