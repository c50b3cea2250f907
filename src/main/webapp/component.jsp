<%-- The generic component page (component.jsp?path=<component path>&...): the component's readable
     properties, collections as tables; for a form handler, initialize(request, params) when it needs
     it, an input per writable property and a button per handle method, named
     "<path>.<property>" and "<path>.<handler>". --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.searchadmin.adminui.tablemodel.*,java.util.*,java.lang.reflect.*,java.beans.*,java.io.IOException" %>
<%!
  static String escape(Object pValue) {
    return String.valueOf(pValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static boolean isSimple(Class<?> pType) {
    return pType.isPrimitive() || pType.isEnum() || pType == String.class || Number.class.isAssignableFrom(pType)
        || pType == Boolean.class || Date.class.isAssignableFrom(pType);
  }

  static Object read(Method pGetter, Object pBean) {
    try {
      return pGetter.invoke(pBean);
    } catch (Exception e) {
      return "(" + (e instanceof InvocationTargetException ? e.getCause() : e) + ")";
    }
  }

  /** A collection, array or map as a table: one row per item, a column per simple property of the items. */
  static TableBean table(Object pValue) throws IntrospectionException {
    Collection<?> items;
    if (pValue instanceof Map) {
      items = ((Map<?, ?>) pValue).entrySet();
    } else if (pValue.getClass().isArray()) {
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < Array.getLength(pValue); i++) {
        list.add(Array.get(pValue, i));
      }
      items = list;
    } else {
      items = (Collection<?>) pValue;
    }
    TableBean table = new TableBean();
    List<PropertyDescriptor> columns = new ArrayList<PropertyDescriptor>();
    Object sample = items.isEmpty() ? null : items.iterator().next();
    if (sample != null && !isSimple(sample.getClass())) {
      for (PropertyDescriptor property : Introspector.getBeanInfo(sample.getClass(), Object.class).getPropertyDescriptors()) {
        if (property.getReadMethod() != null && isSimple(property.getPropertyType())) {
          columns.add(property);
        }
      }
    }
    for (PropertyDescriptor property : columns) {
      ColumnBean column = new ColumnBean();
      column.setName(property.getName());
      column.setTitle(property.getName());
      table.addColumn(column);
    }
    if (columns.isEmpty()) {
      ColumnBean column = new ColumnBean();
      column.setName("value");
      column.setTitle("value");
      table.addColumn(column);
    }
    for (Object item : items) {
      table.newRow(item);
      if (columns.isEmpty()) {
        table.addCell(escape(item));
      }
      for (PropertyDescriptor property : columns) {
        table.addCell(escape(item == null ? "" : read(property.getReadMethod(), item)));
      }
    }
    return table;
  }

  static void print(JspWriter pOut, TableBean pTable) throws IOException {
    pOut.print("<table class=\"list\"><tr>");
    for (ColumnBean column : pTable.getColumns()) {
      pOut.print("<th>" + escape(column.getTitle()) + "</th>");
    }
    pOut.print("</tr>");
    // The table has no rows list until its first row.
    for (RowBean row : pTable.getRows() == null ? Collections.<RowBean>emptyList() : pTable.getRows()) {
      pOut.print("<tr>");
      for (String cell : row.getCells()) {
        pOut.print("<td>" + cell + "</td>");
      }
      pOut.print("</tr>");
    }
    pOut.print("</table>");
  }
%>
<%
  DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(request);
  String path = request.getParameter("path");
  Object component = path == null ? null : dynamoRequest.resolveName(path);
  if (component == null) {
    out.print("<p class=\"error\">No component " + escape(path) + "</p>");
    return;
  }
  Class<?> type = component.getClass();
  try {
    if (Boolean.TRUE.equals(type.getMethod("isNeedInitialization").invoke(component))) {
      Map<String, Object> params = new HashMap<String, Object>();
      for (String name : Collections.list(request.getParameterNames())) {
        params.put(name, request.getParameter(name));
      }
      type.getMethod("initialize", ServletRequest.class, Map.class).invoke(component, dynamoRequest, params);
    }
  } catch (NoSuchMethodException e) {
    // not a form that is initialized
  }
  List<String> handlers = new ArrayList<String>();
  for (Method method : type.getMethods()) {
    if (method.getName().startsWith("handle") && method.getName().length() > 6
        && Arrays.equals(method.getParameterTypes(), new Class<?>[] {DynamoHttpServletRequest.class, DynamoHttpServletResponse.class})) {
      handlers.add(Character.toLowerCase(method.getName().charAt(6)) + method.getName().substring(7));
    }
  }
  Collections.sort(handlers);
  PropertyDescriptor[] properties = Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
%>
<div class="component">
<h2><%= escape(path) %> (<%= escape(type.getName()) %>)</h2>
<table class="properties">
<%
  for (PropertyDescriptor property : properties) {
    if (property.getReadMethod() == null) {
      continue;
    }
    Object value = read(property.getReadMethod(), component);
    out.print("<tr><th>" + escape(property.getName()) + "</th><td>");
    if (value instanceof Collection || value instanceof Map || (value != null && value.getClass().isArray())) {
      print(out, table(value));
    } else {
      out.print(escape(value));
    }
    out.print("</td></tr>");
  }
%>
</table>
<% if (!handlers.isEmpty()) {
     String query = (String) request.getAttribute("javax.servlet.include.query_string");
     if (query == null) {
       query = request.getQueryString();
     }
     boolean multipart = false;
     boolean initialized = false;
     for (PropertyDescriptor property : properties) {
       multipart |= property.getWriteMethod() != null && property.getPropertyType() == UploadedFile.class;
       initialized |= property.getWriteMethod() != null && "needInitialization".equals(property.getName());
     }
%>
<form method="post" action="<%= escape(request.getContextPath() + "/component.jsp" + (query == null ? "" : "?" + query)) %>"
      <%= multipart ? "enctype=\"multipart/form-data\"" : "" %>>
<table class="form">
<%
  for (PropertyDescriptor property : properties) {
    Class<?> propertyType = property.getPropertyType();
    if (property.getWriteMethod() == null || propertyType == null || "needInitialization".equals(property.getName())) {
      continue;
    }
    String name = escape(path + "." + property.getName());
    Object value = property.getReadMethod() == null ? null : read(property.getReadMethod(), component);
    out.print("<tr><th>" + escape(property.getName()) + "</th><td>");
    if (propertyType == UploadedFile.class) {
      out.print("<input type=\"file\" name=\"" + name + "\">");
    } else if (propertyType == boolean.class || propertyType == Boolean.class) {
      out.print("<select name=\"" + name + "\"><option>true</option><option"
          + (Boolean.TRUE.equals(value) ? "" : " selected") + ">false</option></select>");
    } else if (propertyType.isArray() && isSimple(propertyType.getComponentType())) {
      for (int i = 0; value != null && i < Array.getLength(value); i++) {
        out.print("<input name=\"" + name + "\" value=\"" + escape(Array.get(value, i)) + "\"> ");
      }
      out.print("<input name=\"" + name + "\" value=\"\">");
    } else if (isSimple(propertyType)) {
      out.print("<input name=\"" + name + "\" value=\"" + escape(value == null ? "" : value) + "\">");
    }
    out.print("</td></tr>");
  }
%>
</table>
<% if (initialized) { %><input type="hidden" name="<%= escape(path) %>.needInitialization" value="false"><% } %>
<% for (String handler : handlers) { %>
<input type="submit" name="<%= escape(path + "." + handler) %>" value="<%= escape(handler) %>">
<% } %>
</form>
<% } %>
</div>
