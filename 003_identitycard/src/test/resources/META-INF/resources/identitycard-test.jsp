<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ic" uri="/identitycard" %>
<% if (request.getParameter("size") != null) session.setAttribute("MaxDocumentSize", request.getParameter("size").equals("bad") ? "bad" : Integer.valueOf(request.getParameter("size"))); %>
<ic:identityCardSign stage="<%= request.getParameter(\"stage\") %>" title="<%= request.getParameter(\"title\") %>"
	downloadEvent="<%= request.getParameter(\"downloadEvent\") %>" downloadDocumentId="<%= request.getParameter(\"docId\") %>"
	uploadEvent="<%= request.getParameter(\"uploadEvent\") %>" uploadDocumentParam="<%= request.getParameter(\"docParam\") %>"
	extraParams="<%= request.getParameter(\"extra\") %>" helpLink="<%= request.getParameter(\"help\") %>"
	succesCallBackFunc="<%= request.getParameter(\"ok\") %>" failureCallBackFunc="<%= request.getParameter(\"fail\") %>"/>
session: ${sessionScope.MaxDocumentSize} ${sessionScope.INVALID_BROWSER_ACCEPTED}
