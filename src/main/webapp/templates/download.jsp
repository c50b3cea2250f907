<%-- The template of the pages that the browser saves (target "download"): forwards to the page, an
     export of DownloadServlet, whose answer is the attachment. --%>
<jsp:forward page='<%= request.getParameter("atg.searchadmin.page") %>'/>
