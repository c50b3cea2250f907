<%-- The generic component page (component.jsp?path=<component path>&...): the component's readable
     properties, collections as tables sorted by ComparatorFactory's comparator for their items and
     the SortFormHandler's sortTables; for a form handler, initialize(request, params) when it needs
     it, an input per writable property (and per property of the form handlers, the source type
     settings and the form beans it holds and of the beans that its maps hold) and a button per
     handle method, named "<path>.<property>" and "<path>.<handler>". A sortForm parameter names
     the form whose sort property sorts the tables instead of the SortFormHandler. A table of items
     whose type a navigation node names links each item's page, in a last column. --%>
<%@ page contentType="text/html;charset=UTF-8" import="atg.servlet.*,atg.nucleus.GenericService,atg.searchadmin.adminui.navigation.*,atg.droplet.GenericFormHandler,atg.searchadmin.adminui.tablemodel.*,atg.searchadmin.adminui.util.TableBeansCollection,atg.searchadmin.adminui.beans.HostMachineBean,atg.searchadmin.adminui.sort.comparator.FieldComparator,java.util.*,java.lang.reflect.*,java.beans.*,java.io.IOException" %>
<%!
  static final String SORT_FORM = "/atg/searchadmin/adminui/formhandlers/SortFormHandler";
  /** The request attribute of a visit that starts the form again. */
  static final String FRESH = "component.jsp fresh";
  /**
   * A property that only its own handler changes (property -> handler): the page shows its choices in
   * a form of their own with that handler's button, so that no other button posts it.
   */
  static final Map<String, String> CHANGED_BY = Collections.singletonMap("contentSourceType", "changeContentType");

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

  /** A property of the host's own base classes (name, logging, ...) is not the component's. */
  static boolean isHost(PropertyDescriptor pProperty) {
    Method method = pProperty.getReadMethod() != null ? pProperty.getReadMethod() : pProperty.getWriteMethod();
    String owner = method.getDeclaringClass().getName();
    return owner.startsWith("atg.nucleus.") || owner.startsWith("atg.droplet.");
  }

  static Object call(Object pBean, String pMethod, Class<?> pType, Object pArg) {
    try {
      return pType == null ? pBean.getClass().getMethod(pMethod).invoke(pBean)
          : pBean.getClass().getMethod(pMethod, pType).invoke(pBean, pArg);
    } catch (Exception e) {
      return null;
    }
  }

  /** The type of an item as the navigation names it: its node type, base facet type or level, else its class name. */
  static String type(Object pItem) {
    for (String getter : new String[] {"getNodeType", "getBaseFacetType", "getLevel"}) {
      Object type = call(pItem, getter, null, null);
      if (type != null) {
        return type.toString();
      }
    }
    String name = pItem.getClass().getSimpleName();
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  /** What the page shows its values with: the form that tables post to, their sort settings and comparators. */
  static class View {
    String mAction;
    Map<?, ?> mSortTables;
    /** The form whose sort property, when the page names one by its sortForm parameter, sorts the tables. */
    String mSortForm;
    Object mComparatorFactory;
    DynamoHttpServletRequest mRequest;
    NavigationStateComponent mNavigation;
    /** The beans whose properties are being shown: one met again inside itself (a child's parent) shows as its name. */
    Set<Object> mShown = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /** The factory's comparator for items of the sample's class (a host row has the search host's), or null. */
    Object comparator(Object pSample) {
      String name = pSample instanceof HostMachineBean ? "SearchHost" : pSample == null ? null : pSample.getClass().getSimpleName();
      Object comparator = name == null || mComparatorFactory == null ? null
          : call(mComparatorFactory, "get" + name + "Comparator", null, null);
      // or under the plural name, as the comparator of facet sets
      comparator = comparator != null || name == null || mComparatorFactory == null ? comparator
          : call(mComparatorFactory, "get" + name + "sComparator", null, null);
      return comparator instanceof Comparator ? comparator : null;
    }

    /**
     * The link of the node whose type is the item's, with the item's id in the node's reference
     * parameter that the current page does not give and the page's own for the others; or null.
     */
    String link(Object pItem) {
      NavigationNodeDefinition node = mNavigation.getNavigationTree().getRootNode().findByType(type(pItem));
      Object id = call(pItem, "getId", null, null);
      if (node == null || id == null) {
        return null;
      }
      Map<String, String> params = new HashMap<String, String>(mNavigation.getRefParams());
      for (String key : node.getParams().keySet()) {
        if (node.isReferenceParam(key) && !mNavigation.getRefParams().containsKey(node.getReferenceName(key))) {
          params.put(node.getReferenceName(key), id.toString());
        }
      }
      return mRequest.getContextPath() + node.getLink(params);
    }

    /** Sorts items with the factory's comparator for their class, by a "<field> <asc|desc>" setting. */
    @SuppressWarnings("unchecked")
    void sort(List<Object> pItems, Object pSetting) {
      Object comparator = comparator(pItems.isEmpty() ? null : pItems.get(0));
      if (comparator == null) {
        return;
      }
      call(comparator, "setLocale", Locale.class, mRequest.getLocale());
      call(comparator, "setMessageResources", atg.searchadmin.adminui.validator.MessageResources.class,
           mRequest.resolveName("/atg/searchadmin/adminui/validator/MessageResources"));
      String[] setting = pSetting == null ? new String[0] : pSetting.toString().split(" ");
      List<Object> sorted = new ArrayList<Object>(pItems);
      try {
        if (setting.length == 2) {
          call(comparator, "setSortField", String.class, setting[0]);
          call(comparator, "setSortMode", String.class, setting[1]);
        }
        Collections.sort(sorted, (Comparator<Object>) comparator);
        pItems.clear();
        pItems.addAll(sorted);
      } catch (RuntimeException e) {
        // a field that the comparator does not know leaves the list as it is
      }
    }

    /** Whether the value is a list of items that have pages, none of them shown already. */
    boolean linked(Object pValue) {
      return pValue instanceof Collection && !((Collection<?>) pValue).isEmpty()
          && link(((Collection<?>) pValue).iterator().next()) != null && Collections.disjoint(mShown, (Collection<?>) pValue);
    }

    /**
     * A value as HTML: a collection as a table, a bean of the application as its properties (one
     * without properties as its text), three levels deep; a list of items that have pages at any
     * depth, so that each item is linked.
     */
    String html(Object pValue, int pDepth) throws IntrospectionException {
      if (pValue instanceof Collection || pValue instanceof Map || (pValue != null && pValue.getClass().isArray())) {
        return pDepth > 3 && !linked(pValue) ? "..." : table(pValue, null, pDepth);
      } else if (pValue == null || isSimple(pValue.getClass()) || pValue instanceof GenericService
                 || !pValue.getClass().getName().startsWith("atg.")
                 || Introspector.getBeanInfo(pValue.getClass(), Object.class).getPropertyDescriptors().length == 0) {
        return escape(pValue);
      }
      return pDepth > 3 ? "..." : mShown.contains(pValue) ? escape(call(pValue, "getName", null, null))
          : properties(pValue, pDepth + 1);
    }

    String properties(Object pBean, int pDepth) throws IntrospectionException {
      StringBuilder html = new StringBuilder("<table class=\"properties\">");
      mShown.add(pBean);
      for (PropertyDescriptor property : Introspector.getBeanInfo(pBean.getClass(), Object.class).getPropertyDescriptors()) {
        if (property.getReadMethod() != null && !isHost(property)) {
          Object value = read(property.getReadMethod(), pBean);
          boolean list = value instanceof Collection || value instanceof Map || (value != null && value.getClass().isArray());
          html.append("<tr><th>").append(escape(property.getName())).append("</th><td>")
              .append(pDepth == 0 && list ? table(value, property.getName(), pDepth) : html(value, pDepth)).append("</td></tr>");
        }
      }
      mShown.remove(pBean);
      return html.append("</table>").toString();
    }

    /** A table of the items, a row each, a column per property; a table with an id sorts by its column buttons. */
    String table(Object pValue, String pId, int pDepth) throws IntrospectionException {
      List<Object> items = new ArrayList<Object>();
      if (pValue instanceof Map) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) pValue).entrySet()) {
          items.add(Arrays.asList(entry.getKey(), entry.getValue()));
        }
      } else if (pValue.getClass().isArray()) {
        for (int i = 0; i < Array.getLength(pValue); i++) {
          items.add(Array.get(pValue, i));
        }
      } else {
        items.addAll((Collection<?>) pValue);
      }
      Object setting = pId == null ? null : mSortForm != null ? call(mRequest.resolveName(mSortForm), "getSort", null, null)
          : mSortTables == null ? null : mSortTables.get(pId);
      sort(items, setting);
      TableBean table = new TableBean();
      table.setTableId(pId);
      table.setEmptyMessage("(none)");
      List<PropertyDescriptor> columns = new ArrayList<PropertyDescriptor>();
      Object sample = items.isEmpty() ? null : items.get(0);
      if (sample != null && !isSimple(sample.getClass()) && sample.getClass().getName().startsWith("atg.")) {
        for (PropertyDescriptor property : Introspector.getBeanInfo(sample.getClass(), Object.class).getPropertyDescriptors()) {
          if (property.getReadMethod() != null && !isHost(property)) {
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
      boolean pages = !columns.isEmpty() && link(sample) != null;
      if (pages) {
        ColumnBean column = new ColumnBean();
        column.setName("page");
        column.setTitle("page");
        table.addColumn(column);
      }
      if (columns.isEmpty()) {
        ColumnBean column = new ColumnBean();
        column.setName("value");
        column.setTitle(pValue instanceof Map ? "key, value" : "value");
        table.addColumn(column);
      }
      for (Object item : items) {
        table.newRow(item);
        if (columns.isEmpty()) {
          table.addCell(html(item, pDepth + 1));
        }
        mShown.add(item);
        for (PropertyDescriptor property : columns) {
          table.addCell(html(read(property.getReadMethod(), item), pDepth + 1));
        }
        if (pages) {
          String link = link(item);
          table.addCell(link == null ? "" : "<a href=\"" + escape(link) + "\">" + escape(call(item, "getId", null, null)) + "</a>");
        }
        mShown.remove(item);
      }
      StringBuilder html = new StringBuilder();
      if (pId != null) {
        html.append("<form method=\"post\" action=\"").append(escape(mAction)).append("\">").append(mSortForm != null ? ""
            : "<input type=\"hidden\" name=\"" + SORT_FORM + ".sort\" value=\"\">");
      }
      // a button for each field that the comparator of the items sorts by
      for (String field : pId == null ? Collections.<String>emptySet() : fields(comparator(sample))) {
        String mode = (field + " asc").equals(setting) ? " desc" : " asc";
        html.append("<button type=\"submit\" name=\"")
            .append(escape(mSortForm != null ? mSortForm + ".sort" : SORT_FORM + ".sortTables(" + pId + ")"))
            .append("\" value=\"").append(escape(field + mode)).append("\">").append(escape(field)).append("</button> ");
      }
      html.append("<table class=\"list\"").append(pId == null ? "" : " id=\"" + escape(pId) + "\"").append("><tr>");
      for (ColumnBean column : table.getColumns()) {
        html.append("<th>").append(escape(column.getTitle())).append("</th>");
      }
      html.append("</tr>");
      // The table has no rows list until its first row.
      if (table.getRows() == null) {
        html.append("<tr><td>").append(escape(table.getEmptyMessage())).append("</td></tr>");
      }
      for (RowBean row : table.getRows() == null ? Collections.<RowBean>emptyList() : table.getRows()) {
        html.append("<tr>");
        for (String cell : row.getCells()) {
          html.append("<td>").append(cell).append("</td>");
        }
        html.append("</tr>");
      }
      return html.append("</table>").append(pId == null ? "" : "</form>").toString();
    }
  }

  /** The fields (aliases) that a comparator of the sort package sorts by, by name; none for another. */
  @SuppressWarnings("unchecked")
  static Set<String> fields(Object pComparator) {
    try {
      Method fields = FieldComparator.class.getDeclaredMethod("fields");
      fields.setAccessible(true);
      return new TreeSet<String>(((Map<String, ?>) fields.invoke(pComparator)).keySet());
    } catch (Exception e) {
      return Collections.emptySet();
    }
  }

  /** Whether the form has handle<Name>(request, response): a property of that name is the handler's button. */
  static boolean isHandler(Object pForm, String pName) {
    try {
      pForm.getClass().getMethod("handle" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1),
                                 DynamoHttpServletRequest.class, DynamoHttpServletResponse.class);
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  /** Whether the form has handleAdd<Row> and handleDelete<Row> for the rows whose column the property (<row>...) is. */
  static boolean hasRowHandlers(Object pForm, String pProperty) {
    for (Method method : pForm.getClass().getMethods()) {
      String row = method.getName().startsWith("handleAdd") ? method.getName().substring(9) : "";
      if (!row.isEmpty() && pProperty.startsWith(Character.toLowerCase(row.charAt(0)) + row.substring(1))
          && isHandler(pForm, "delete" + row)) {
        return true;
      }
    }
    return false;
  }

  /** The length of an array, else 0. */
  static int length(Object pValue) {
    return pValue != null && pValue.getClass().isArray() ? Array.getLength(pValue) : 0;
  }

  /**
   * The row lists of a form that keeps its rows in TableBeansCollections, by name: the values that
   * their inputs show, a row each, then the template row's, which the form's setters leave out. A
   * table's lists are the form's lists named after a property of its beans (of a table of texts, those
   * whose name begins and ends as its own), but for one without a value while the table has rows. It
   * shows as many rows as it holds or as a list holds before its template (a list of texts holds none,
   * its setter leaves it out), and after a submission as the longest list that was posted before its
   * template: an "add a row" button posts one value more, and the new row is the template's in each
   * list that did not post it.
   */
  @SuppressWarnings("unchecked")
  static Map<String, List<Object>> rowLists(Object pForm, String pPath, ServletRequest pRequest) throws IntrospectionException {
    PropertyDescriptor[] properties = Introspector.getBeanInfo(pForm.getClass(), Object.class).getPropertyDescriptors();
    Map<String, List<Object>> lists = new HashMap<String, List<Object>>();
    for (PropertyDescriptor table : properties) {
      Object rows = table.getReadMethod() == null ? null : read(table.getReadMethod(), pForm);
      if (!(rows instanceof TableBeansCollection)) {
        continue;
      }
      List<Object> beans = (List<Object>) rows;
      Object template = beans.get(-1);
      List<String> columns = new ArrayList<String>();
      for (PropertyDescriptor column : template == null || isSimple(template.getClass()) ? new PropertyDescriptor[0]
           : Introspector.getBeanInfo(template.getClass(), Object.class).getPropertyDescriptors()) {
        columns.add(column.getName().toLowerCase());
      }
      // the table's lists (of a table of texts, each its own), their values and those with the template row added
      List<List<String>> groups = new ArrayList<List<String>>();
      Map<String, Object> values = new HashMap<String, Object>();
      Map<String, Method> getters = new HashMap<String, Method>();
      String[] words = table.getName().replaceAll("s$", "").split("(?=[A-Z])");
      for (PropertyDescriptor list : properties) {
        Class<?> type = list.getPropertyType();
        if (list.getReadMethod() == null || list.getWriteMethod() == null || type == null || !type.isArray()
            || !isSimple(type.getComponentType()) || hasRowHandlers(pForm, list.getName())) {
          continue;
        }
        Object value = read(list.getReadMethod(), pForm);
        boolean member = columns.isEmpty() && list.getName().startsWith(words[0]) && list.getName().endsWith(words[words.length - 1]);
        for (String column : columns) {
          member |= list.getName().toLowerCase().contains(column) || column.contains(list.getName().toLowerCase());
        }
        if (member && (length(value) > 0 || beans.isEmpty())) {
          if (groups.isEmpty() || columns.isEmpty()) {
            groups.add(new ArrayList<String>());
          }
          groups.get(groups.size() - 1).add(list.getName());
          values.put(list.getName(), value);
          getters.put(list.getName(), list.getReadMethod());
        }
      }
      Map<String, Object> templates = new HashMap<String, Object>();
      beans.add(template);
      for (Map.Entry<String, Method> getter : getters.entrySet()) {
        templates.put(getter.getKey(), read(getter.getValue(), pForm));
      }
      beans.remove(beans.size() - 1);
      for (List<String> group : groups) {
        int count = beans.size();
        for (String name : group) {
          String[] posted = pRequest.getParameterValues(pPath + "." + name);
          count = Math.max(count, posted != null ? posted.length - 1 : length(values.get(name)) - (columns.isEmpty() ? 0 : 1));
        }
        for (String name : group) {
          String[] posted = pRequest.getParameterValues(pPath + "." + name);
          Object value = values.get(name);
          int length = length(value);
          Object last = posted != null ? posted[posted.length - 1] : length == count + 1 ? Array.get(value, count)
              : length(templates.get(name)) == length + 1 ? Array.get(templates.get(name), length) : null;
          List<Object> shown = new ArrayList<Object>();
          for (int i = 0; i < count; i++) {
            shown.add(i < length && (posted == null || i < posted.length - 1) ? Array.get(value, i) : last);
          }
          shown.add(last);
          lists.put(name, shown);
        }
      }
    }
    return lists;
  }

  /**
   * The choices (value -> name) of a property whose values are chosen among existing things, by its
   * name (README), or null: the search environments, partitions (contentSetsList) and content sets
   * (contentList) of the form's project, the projects, the active project and environment (or none),
   * the days of the week, the tasks that the message bundle names, the form's content source types,
   * and a new search environment's action with the environments of other projects or none that it
   * may attach.
   */
  static Map<String, String> choices(Object pForm, String pProperty, ServletRequest pRequest) {
    Map<String, String> choices = new LinkedHashMap<String, String>();
    atg.searchadmin.repository.service.SearchProjectService projects =
        atg.searchadmin.repository.service.ServiceFactory.getInstance().getSearchProjectService();
    String project = (String) call(pForm, "getProjectId", null, null);
    // a form that starts again has none yet: the page's, which its input shows
    project = project == null || project.isEmpty() ? pRequest.getParameter("projectId") : project;
    boolean newEnvironment = pForm instanceof atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandler
        && Arrays.asList("1", "2").contains(call(pForm, "getAction", null, null));
    try {
      if ("searchEnvironmentsList".equals(pProperty)) {
        for (atg.repository.search.routing.beans.SearchEnvironment environment : projects.getProjectEnvironments(project, true, false)) {
          choices.put(environment.getId(), environment.getEnvName());
        }
      } else if ("contentSetsList".equals(pProperty)) {
        for (atg.repository.search.routing.beans.LogicalPartition partition
             : projects.getSearchProjectById(project).getIndex().getLogicalPartitions()) {
          choices.put(partition.getId(), partition.getName());
        }
      } else if ("contentList".equals(pProperty)) {
        for (atg.searchadmin.repository.beans.ContentSource content : projects.getContentByProject(projects.getSearchProjectById(project))) {
          choices.put(content.getId(), content.getName());
        }
      } else if ("searchProjects".equals(pProperty) || "searchProject".equals(pProperty)) {
        for (atg.searchadmin.repository.beans.SearchProject each : projects.getSearchProjects()) {
          choices.put(each.getId(), each.getName());
        }
      } else if ("selectedProjectId".equals(pProperty) || "selectedEnvironmentId".equals(pProperty)) {
        // none first, as a new session and a changed project leave them; environments with their projects' names
        choices.put("", "");
        for (atg.searchadmin.repository.beans.SearchProject each : projects.getSearchProjects()) {
          if ("selectedProjectId".equals(pProperty)) {
            choices.put(each.getId(), each.getName());
            continue;
          }
          for (atg.repository.search.routing.beans.SearchEnvironment environment : projects.getProjectEnvironments(each.getId(), true, false)) {
            choices.put(environment.getId(), environment.getEnvName() + " (" + each.getName() + ")");
          }
        }
      } else if ("daysOfWeek".equals(pProperty)) {
        String[] days = new java.text.DateFormatSymbols(pRequest.getLocale()).getWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
          choices.put(String.valueOf(day), days[day]);
        }
      } else if ("task".equals(pProperty) && pForm instanceof atg.searchadmin.adminui.formhandlers.SynchronizationManualFormHandler) {
        ResourceBundle bundle = ((atg.searchadmin.adminui.validator.MessageResources) ServletUtil.getDynamoRequest(pRequest)
            .resolveName("/atg/searchadmin/adminui/validator/MessageResources")).getResourceBundle(pRequest.getLocale());
        String prefix = atg.searchadmin.adminui.formhandlers.SynchronizationManualFormHandler.NAME_PREFIX;
        for (String key : new TreeSet<String>(bundle.keySet())) {
          if (key.startsWith(prefix)) {
            choices.put(key.substring(prefix.length()), bundle.getString(key));
          }
        }
      } else if ("contentSourceType".equals(pProperty) && call(pForm, "getSourceTypesComponent", null, null) != null) {
        for (SourceTypeComponent type : ((SourceTypesComponent) call(pForm, "getSourceTypesComponent", null, null)).getEnumerateSourceTypes()) {
          choices.put(type.getId(), type.getName());
        }
      } else if ("action".equals(pProperty) && newEnvironment) {
        choices.put("2", "new");
        choices.put("1", "attach environmentId");
      } else if ("environmentId".equals(pProperty) && newEnvironment) {
        choices.put("", "");
        for (atg.repository.search.routing.beans.SearchEnvironment environment
             : atg.searchadmin.repository.service.ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironments()) {
          if (environment.getParentProject() == null || !environment.getParentProject().equals(project)) {
            choices.put(environment.getId(), environment.getEnvName());
          }
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      // a project that is not there has no choices: its ids are typed
      return null;
    }
    return choices;
  }

  /**
   * The input of a value chosen among the choices: a list as checkboxes, with the "_D:" marker so
   * that none checked is an empty list; a single value as a select.
   */
  static String choose(String pName, Map<String, String> pChoices, Object pValue, boolean pList) {
    Set<String> chosen = new HashSet<String>(Collections.singleton(String.valueOf(pValue)));
    for (int i = 0; pValue != null && pValue.getClass().isArray() && i < Array.getLength(pValue); i++) {
      chosen.add(String.valueOf(Array.get(pValue, i)));
    }
    StringBuilder html = new StringBuilder(pList ? "<input type=\"hidden\" name=\"_D:" + pName + "\" value=\"\">"
        : "<select name=\"" + pName + "\">");
    for (Map.Entry<String, String> choice : pChoices.entrySet()) {
      String on = chosen.contains(choice.getKey()) ? pList ? " checked" : " selected" : "";
      html.append(pList ? "<label><input type=\"checkbox\" name=\"" + pName + "\" value=\"" + escape(choice.getKey()) + "\"" + on
          + "> " + escape(choice.getValue()) + "</label> "
          : "<option value=\"" + escape(choice.getKey()) + "\"" + on + ">" + escape(choice.getValue()) + "</option>");
    }
    return html.append(pList ? "" : "</select>").toString();
  }

  /**
   * Writes an input per writable simple property of a form handler, and of each bean of the
   * application that a map property holds by key (its lists without a new line); true when one is a file.
   * A property without a value shows the page parameter of its name, as a page passes its ids on; on
   * a visit that starts the form again, a text property shows it instead of what an earlier page left.
   */
  static boolean inputs(StringBuilder pOut, Object pForm, String pPath, boolean pNewLine, ServletRequest pRequest)
    throws IntrospectionException {
    boolean multipart = false;
    Map<String, List<Object>> rows = rowLists(pForm, pPath, pRequest);
    // The lists that the form edits in place stay in step when they are all as long: they get a new
    // line when one of them (other than a choice of true or false) ends with a value; none when a list
    // of the rows' ids (<row>Id or <row>Ids) ends without one (empty or null): that last row is the
    // form's own new row.
    Set<Integer> lengths = new HashSet<Integer>();
    boolean ends = false;
    boolean own = false;
    for (PropertyDescriptor property : Introspector.getBeanInfo(pForm.getClass(), Object.class).getPropertyDescriptors()) {
      Class<?> type = property.getPropertyType();
      Object value = property.getReadMethod() == null ? null : read(property.getReadMethod(), pForm);
      int length = length(value);
      if (property.getWriteMethod() != null && type != null && type.isArray() && isSimple(type.getComponentType())
          && !rows.containsKey(property.getName()) && !hasRowHandlers(pForm, property.getName())) {
        lengths.add(length);
        ends |= length > 0 && value instanceof Object[] && !"".equals(Array.get(value, length - 1));
        own |= property.getName().matches(".*Ids?") && length > 0 && Arrays.asList(null, "").contains(Array.get(value, length - 1));
      }
    }
    for (PropertyDescriptor property : Introspector.getBeanInfo(pForm.getClass(), Object.class).getPropertyDescriptors()) {
      Class<?> type = property.getPropertyType();
      Object value = property.getReadMethod() == null ? null : read(property.getReadMethod(), pForm);
      if (value != null && value.getClass().getName().startsWith("atg.searchadmin.adminui.beans.")
          && property.getWriteMethod() == null) {
        // a form bean that the form holds has inputs of its own
        pOut.append("<tr><th colspan=\"2\">").append(escape(property.getName())).append("</th></tr>");
        multipart |= inputs(pOut, value, pPath + "." + property.getName(), pNewLine, pRequest);
        continue;
      }
      if (value instanceof SourceTypeComponent.SourceSettings) {
        String settingsPath = ((SourceTypeComponent.SourceSettings) value).getSourceTypeComponent().getSettingsPath();
        pOut.append("<tr><th colspan=\"2\">").append(escape(settingsPath)).append("</th></tr>");
        multipart |= inputs(pOut, value, settingsPath, true, pRequest);
        continue;
      }
      // a new search environment (its form chooses an action) is made by its name: its page adds the hosts
      if (property.getWriteMethod() == null || type == null || isHost(property)
          || "needInitialization".equals(property.getName()) || isHandler(pForm, property.getName())
          || rows.containsKey(property.getName()) && choices(pForm, "action", pRequest) != null
          || CHANGED_BY.containsKey(property.getName()) && isHandler(pForm, CHANGED_BY.get(property.getName()))) {
        continue;
      }
      String name = escape(pPath + "." + property.getName());
      String parameter = pRequest.getParameter(property.getName());
      value = parameter != null && (value == null || type == String.class && pRequest.getAttribute(FRESH) != null)
          ? parameter : value;
      Map<String, String> choices = choices(pForm, property.getName(), pRequest);
      if (choices != null && (type.isArray() || isSimple(type))) {
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td>").append(choose(name, choices, value, type.isArray()));
      } else if (type == UploadedFile.class) {
        multipart = true;
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td><input type=\"file\" name=\"" + name + "\">");
      } else if (type == boolean.class || type == Boolean.class) {
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td><select name=\"" + name
            + "\"><option>true</option><option" + (Boolean.TRUE.equals(value) ? "" : " selected") + ">false</option></select>");
      } else if (type.isArray() && isSimple(type.getComponentType())) {
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td>");
        // the elements, then an empty one for a new element unless the last (of the lists in step) is
        // empty or the form adds and deletes its rows itself; or the rows and the template of a row
        // table; a boolean is chosen, so that it is always sent
        int length = length(value);
        List<Object> elements = new ArrayList<Object>();
        for (int i = 0; i < length; i++) {
          elements.add(Array.get(value, i));
        }
        boolean template = pNewLine && rows.containsKey(property.getName());
        elements = template ? rows.get(property.getName()) : elements;
        boolean newLine = pNewLine && !template && !own && (length == 0 || (lengths.size() == 1 ? ends
            : !"".equals(Array.get(value, length - 1)))) && !hasRowHandlers(pForm, property.getName());
        for (int i = 0; i < elements.size() + (newLine ? 1 : 0) - (template ? 1 : 0); i++) {
          Object element = i < elements.size() && elements.get(i) != null ? elements.get(i) : "";
          pOut.append(type == boolean[].class ? "<select name=\"" + name + "\"><option>true</option><option"
              + ("true".equals(String.valueOf(element)) ? "" : " selected") + ">false</option></select> "
              : "<input name=\"" + name + "\" value=\"" + escape(element) + "\"> ");
        }
        Object last = template ? elements.get(elements.size() - 1) : null;
        String empty = last != null ? escape(last) : type == boolean[].class ? "false" : "";
        pOut.append(!template ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + empty + "\">"
            + "<button type=\"submit\" name=\"" + name + "\" value=\"" + empty + "\">add a row</button>");
      } else if (isSimple(type)) {
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td><input name=\"" + name + "\" value=\""
            + escape(value == null ? "" : value) + "\">");
      } else if (value instanceof GenericFormHandler && ((GenericService) value).getAbsoluteName() != null) {
        pOut.append("<tr><th colspan=\"2\">").append(escape(((GenericService) value).getAbsoluteName())).append("</th></tr>");
        multipart |= inputs(pOut, value, ((GenericService) value).getAbsoluteName(), true, pRequest);
        continue;
      } else if (value instanceof Map) {
        // a bean of the application has inputs of its own; a simple value has the input "<property>(<key>)"
        StringBuilder values = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          if (entry.getValue() != null && entry.getValue().getClass().getName().startsWith("atg.")) {
            pOut.append("<tr><th colspan=\"2\">").append(escape(property.getName() + "." + entry.getKey())).append("</th></tr>");
            inputs(pOut, entry.getValue(), pPath + "." + property.getName() + "." + entry.getKey(), false, pRequest);
          } else if (entry.getValue() == null || isSimple(entry.getValue().getClass())) {
            values.append(escape(entry.getKey()) + " <input name=\"" + escape(pPath + "." + property.getName() + "(" + entry.getKey() + ")")
                + "\" value=\"" + escape(entry.getValue()) + "\"> ");
          }
        }
        if (values.length() == 0) {
          continue;
        }
        pOut.append("<tr><th>" + escape(property.getName()) + "</th><td>").append(values);
      } else {
        continue;
      }
      pOut.append("</td></tr>");
    }
    return multipart;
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
  String query = (String) request.getAttribute("javax.servlet.include.query_string");
  if (query == null) {
    query = request.getQueryString();
  }
  // A submission that comes back to the page shown last (as its form posts to it) keeps its values; any
  // other visit starts the form again, unless its link says whether to ("&<path>.needInitialization=...").
  List<String> shown = new ArrayList<String>(Arrays.asList(
      String.valueOf(query).replaceAll("&[^&]*\\.needInitialization=true", "").split("&")));
  Collections.sort(shown);
  // A link that says false starts the form without initialize (a New page whose form serves the item's
  // page), also where a page includes it; a submission that comes back to it keeps its values.
  Object needInitialization = call(component, "isNeedInitialization", null, null);
  boolean visit = needInitialization != null && !shown.equals(session.getAttribute("component.jsp shown"));
  boolean noInitialize = String.valueOf(query).contains(path + ".needInitialization=false");
  boolean needsInitialization = !noInitialize && (Boolean.TRUE.equals(needInitialization)
      || (visit && !String.valueOf(query).contains(path + ".needInitialization=")));
  session.setAttribute("component.jsp shown", shown);
  if (needsInitialization || visit && noInitialize) {
    // The form of this page starts from the values that its configuration and its class give, but for
    // those that the link sets (a form that another page shows, that page sets).
    String shownPage = request.getParameter("atg.searchadmin.page");
    Object configured = shownPage == null || shownPage.startsWith("/component.jsp")
        ? ((GenericService) component).getNucleus().createConfigured(path, session, dynamoRequest) : null;
    for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
      if (configured != null && property.getReadMethod() != null && property.getWriteMethod() != null && !isHost(property)
          && request.getParameter(path + "." + property.getName()) == null) {
        call(component, property.getWriteMethod().getName(), property.getPropertyType(), read(property.getReadMethod(), configured));
      }
      // and the rows of a table that it keeps (no other getter is read, as it may look up a gone item)
      Object rows = configured == null || property.getReadMethod() == null
          || !Collection.class.isAssignableFrom(property.getPropertyType()) ? null : read(property.getReadMethod(), component);
      if (rows instanceof TableBeansCollection && property.getWriteMethod() == null) {
        ((TableBeansCollection<Object>) rows).clear();
        ((TableBeansCollection<Object>) rows).addAll((Collection<?>) read(property.getReadMethod(), configured));
      }
    }
  }
  if (needsInitialization) {
    request.setAttribute(FRESH, path);
    Map<String, Object> params = new HashMap<String, Object>();
    for (String name : Collections.list(request.getParameterNames())) {
      params.put(name, request.getParameter(name));
    }
    try {
      type.getMethod("initialize", ServletRequest.class, Map.class).invoke(component, dynamoRequest, params);
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new ServletException(e.getCause());
    }
  }
  List<String> handlers = new ArrayList<String>();
  for (Method method : type.getMethods()) {
    if (method.getName().startsWith("handle") && method.getName().length() > 6
        && Arrays.equals(method.getParameterTypes(), new Class<?>[] {DynamoHttpServletRequest.class, DynamoHttpServletResponse.class})) {
      handlers.add(Character.toLowerCase(method.getName().charAt(6)) + method.getName().substring(7));
    }
  }
  Collections.sort(handlers);
  // A link's "&<path>.needInitialization=true" starts a fresh form; the form does not post it again.
  String action = request.getContextPath() + "/component.jsp"
      + (query == null ? "" : "?" + query.replaceAll("&[^&]*\\.needInitialization=true", ""));
  Object sortForm = dynamoRequest.resolveName(SORT_FORM);
  View view = new View();
  view.mAction = action;
  view.mSortTables = sortForm == null ? null : (Map<?, ?>) call(sortForm, "getSortTables", null, null);
  view.mSortForm = request.getParameter("sortForm");
  view.mComparatorFactory = dynamoRequest.resolveName("/atg/searchadmin/adminui/sort/ComparatorFactory");
  view.mRequest = dynamoRequest;
  view.mNavigation = (NavigationStateComponent) dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
%>
<div class="component">
<h2><%= escape(path) %> (<%= escape(type.getName()) %>)</h2>
<%= view.properties(component, 0) %>
<% if (!handlers.isEmpty()) {
     StringBuilder fields = new StringBuilder();
     boolean multipart = inputs(fields, component, path, true, request);
%>
<form method="post" action="<%= escape(action) %>"<%= multipart ? " enctype=\"multipart/form-data\"" : "" %>>
<table class="form"><%= fields %></table>
<% if (call(component, "isNeedInitialization", null, null) != null) { %>
<input type="hidden" name="<%= escape(path) %>.needInitialization" value="false">
<% } %>
<% for (String handler : handlers) { %>
<input type="submit" name="<%= escape(path + "." + handler) %>" value="<%= escape(handler) %>">
<% } %>
</form>
<% for (Map.Entry<String, String> change : CHANGED_BY.entrySet()) {
     Map<String, String> choices = handlers.contains(change.getValue()) ? choices(component, change.getKey(), request) : null;
     if (choices != null) { %>
<form method="post" action="<%= escape(action) %>"><%= choose(escape(path + "." + change.getKey()), choices,
    read(new PropertyDescriptor(change.getKey(), type).getReadMethod(), component), false) %>
<input type="hidden" name="<%= escape(path) %>.needInitialization" value="false">
<input type="submit" name="<%= escape(path + "." + change.getValue()) %>" value="<%= escape(change.getValue()) %>"></form>
<% } } %>
<% }
   // A later visit of the page initializes the form again; a submission that comes back keeps its values.
   call(component, "setNeedInitialization", boolean.class, true);
%>
</div>
