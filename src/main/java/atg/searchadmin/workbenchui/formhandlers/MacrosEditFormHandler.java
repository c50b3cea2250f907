/*
 * Backs an editable table of macros. initMacros wraps each global, topic or query rule set macro
 * in a MacroBean row. The page posts parallel arrays of ids, names and definitions, and the
 * setters copy them into rows by index; afterSet then drops the rows listed in deletedIds. Saving
 * is left to subclasses through handleSaveMacros, while handleSort reorders the rows in place with
 * MacroComparator, which reads this handler's current sortColumn and sortDirection. The name and
 * definition getters return the posted arrays when present and otherwise read the rows, so
 * initMacros and handleSort clear those arrays to make the page show row values again.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.droplet.DropletFormException;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.searchadmin.utils.MacroBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public abstract class MacrosEditFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                    "MacrosEditFormHandler.java#2 $$Change: 651448 $";

    public static final int NEW_FIELD_COUNT = 5;

    private static final String DEFAULT_SORT_DIRECTION = "asc";
    private static final String DEFAULT_SORT_COLUMN = "macro";
    private static final String COLUMN_DEFINITION = "definition";

    /**
     * Posted name and definition arrays. They are null until the page posts them, and again after
     * initMacros or handleSort resets them; while null, the getters fall back to the row values.
     */
    private String[] mMacroName;
    private String[] mDefinition;

    /**
     * Rows of the table, one MacroBean per macro. initMacros replaces the list, handleSort
     * reorders it and afterSet removes rows from it.
     */
    private List<MacroBean> mMacroBeans =
            new TableBeansCollection<MacroBean>(MacroBean.class, new MacroBean());

    private String mDeletedIds;
    private String mUpdatedIds;

    /**
     * Sort state that MacroComparator reads on every comparison. Column "macro" sorts by name and
     * "definition" by definition. Direction "asc" is ascending and any other value is descending.
     */
    private String mSortColumn = DEFAULT_SORT_COLUMN;
    private String mSortDirection = DEFAULT_SORT_DIRECTION;

    private String mId;

    //-------------------------------------
    // Property: MacroBeans
    //-------------------------------------
    public List<MacroBean> getMacroBeans() {
        return mMacroBeans;
    }

    //-------------------------------------
    // Property: deletedIds
    //-------------------------------------
    public String getDeletedIds() {
        return mDeletedIds;
    }

    public void setDeletedIds(String pDeletedIds) {
        mDeletedIds = pDeletedIds;
    }

    /**
     * The page posts the rows of the macros that deletedIds names too: they are left out of the rows
     * to save.
     */
    @Override
    public boolean afterSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws DropletFormException {
        // String.valueOf keeps split from failing when deletedIds was never posted; for example
        // "a,b" gives the list [a, b].
        List<String> deletedIds = Arrays.asList(String.valueOf(mDeletedIds).split(","));
        // Rows with an empty id are never removed. For example, with deletedIds "a,b" and rows
        // whose ids are a, "" and c, the rows "" and c remain.
        mMacroBeans.removeIf(row -> !"".equals(row.getId()) && deletedIds.contains(row.getId()));
        return super.afterSet(pRequest, pResponse);
    }

    //-------------------------------------
    // Property: updatedIds
    //-------------------------------------
    public String getUpdatedIds() {
        return mUpdatedIds;
    }

    public void setUpdatedIds(String pUpdatedIds) {
        mUpdatedIds = pUpdatedIds;
    }

    //-------------------------------------
    // Property: id
    //-------------------------------------
    public String getId() {
        return mId;
    }

    public void setId(String pId) {
        mId = pId;
    }

    //-------------------------------------
    // Property: sortColumn
    //-------------------------------------
    public void setSortColumn(String pSortColumn) {
        mSortColumn = pSortColumn;
    }

    //-------------------------------------
    // Property: sortDirection
    //-------------------------------------
    public String getSortDirection() {
        return mSortDirection;
    }

    public void setSortDirection(String pSortDirection) {
        mSortDirection = pSortDirection;
    }

    //---------------------------------------------------------------------------------------------
    // Property: sortColumn
    //---------------------------------------------------------------------------------------------
    public String getSortColumn() {
        return mSortColumn;
    }

    //---------------------------------------------------------------------------------------------
    // Property: sortValue
    //---------------------------------------------------------------------------------------------
    public String getSortValue() {
        // For example "macro asc", which is the default pair.
        return mSortColumn + " " + mSortDirection;
    }

    //---------------------------------------------------------------------------------------------
    // Property: MacroId
    //---------------------------------------------------------------------------------------------
    public String[] getMacroId() {
        // Always null, so the page gets no id array back from this handler; ids reach the rows
        // only through setMacroId.
        return null;
    }

    public void setMacroId(String[] pMacroId) {
        // Copies posted id i into row i for every index except the last, so the last posted entry
        // never reaches a row; mMacroBeans.get(i) must yield a row for each index below that.
        for (int i = 0; i < pMacroId.length - 1; ++i) {
            MacroBean bean = mMacroBeans.get(i);
            bean.setId(pMacroId[i]);
        }
    }

    //--------------------------------------
    // Property: MacroName
    //---------------------------------------
    public String[] getMacroName() {
        // Before any post, names come from the rows; for example, rows named x and y give [x, y].
        return mMacroName != null ? mMacroName : rowValues(true);
    }

    public void setMacroName(String[] pMacroName) {
        // Keeps the whole posted array, last entry included, for redisplay, but copies only the
        // entries before the last into rows.
        mMacroName = pMacroName;
        for (int i = 0; i < pMacroName.length - 1; ++i) {
            MacroBean bean = mMacroBeans.get(i);
            bean.setName(pMacroName[i]);
        }
    }

    //---------------------------------------------------------------------------------------------
    // Property: MacroDefinition
    //---------------------------------------------------------------------------------------------
    public String[] getMacroDefinition() {
        return mDefinition != null ? mDefinition : rowValues(false);
    }

    /** The names or definitions of the rows, which the page shows until it posts its own. */
    private String[] rowValues(boolean pNames) {
        // One entry per row in the current row order, so after handleSort the page sees the sorted
        // order.
        String[] values = new String[mMacroBeans.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = pNames ? mMacroBeans.get(i).getName() : mMacroBeans.get(i).getDefinition();
        }
        return values;
    }

    public void setMacroDefinition(String[] pMacroDefinition) {
        mDefinition = pMacroDefinition;
        // Same index rule as setMacroName: the last posted definition stays only in mDefinition
        // and is not copied into a row.
        for (int i = 0; i < pMacroDefinition.length - 1; ++i) {
            MacroBean bean = mMacroBeans.get(i);
            bean.setDefinition(pMacroDefinition[i]);
        }
    }

    //-------------------------------------
    // Property: mMacrosSize
    //-------------------------------------
    protected String mMacrosSize;

    public String getMacrosSize() {
        // Reports the current row count rather than the value stored by setMacrosSize.
        return String.valueOf(mMacroBeans.size());
    }

    public void setMacrosSize(String pMacrosSize) {
        mMacrosSize = pMacrosSize;
    }

    //-----------------------------------------------------
    // Handler: Save Macros
    //-----------------------------------------------------
    public abstract boolean handleSaveMacros(
            DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, PersistenceException,
            UsageException, RemoveException, CreateException,
            MissingRequiredPropertyException, TransactionDemarcationException;

    //-----------------------------------------------------
    // Handler: Sort Column
    //-----------------------------------------------------
    public boolean handleSort(
            DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // Clears the posted arrays so the getters read the rows in their new order instead of the
        // values posted before the sort.
        mMacroName = mDefinition = null;
        tableOnSort(pRequest, pResponse);
        // false signals that tableOnSort has already redirected or forwarded the response.
        return false;
    }

    protected void tableOnSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // Collections.sort is stable, so rows that compare equal keep their relative order. When
        // sortColumn is unrecognized, every row compares equal and the order does not change.
        Collections.sort(mMacroBeans, new MacroComparator());
        redirectOrForward(pRequest, pResponse, getSuccessURL());
    }

    //----------------------------------------------------------------
    // initMacros
    //----------------------------------------------------------------
    protected void initMacros(Collection pMacros) {
        int size = pMacros.size();
        mMacroBeans = new TableBeansCollection<MacroBean>
                (size + 1, MacroBean.class, new MacroBean());

        // The wrapper kind is chosen from the first element that matches one of the three types
        // and then reused, so init casts each later element to that same type.
        GlobalOrTopicMacro macro = null;
        for (Object o : pMacros) {
            if (macro == null) {
                // If an element is an instance of more than one of these types, the last matching
                // check wins. TopicMacro takes precedence over GlobalMacro, which takes precedence
                // over GlobalQueryRuleSetMacro.
                if (o instanceof GlobalQueryRuleSetMacro) {
                    macro = new GlobalQueryRuleSetMacroImpl();
                }
                if (o instanceof GlobalMacro) {
                    macro = new GlobalMacroImpl();
                }
                if (o instanceof TopicMacro) {
                    macro = new TopicMacroImpl();
                }
            }

            // Elements before the first recognized one are skipped.
            if (macro != null) {
                macro.init(o);
                MacroBean bean = new MacroBean();
                bean.setId(macro.getId());
                bean.setName(macro.getName());
                bean.setDefinition(macro.getDefinition());
                mMacroBeans.add(bean);
            }
        }

        // Resets the posted arrays so the page shows the freshly loaded rows, then clears the base
        // handler's need-initialization flag.
        mMacroName = mDefinition = null;
        setNeedInitialization(false);
    }

    /**
     * Defines specific macro fields
     */
    private interface GlobalOrTopicMacro {
        void init(Object pObject);

        String getId();

        String getName();

        String getDefinition();
    }

    /**
     * A wrapper for ATG Search macro
     */
    private static class GlobalMacroImpl implements GlobalOrTopicMacro {

        public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                        "MacrosEditFormHandler.java#2 $$Change: 651448 $";

        private GlobalMacro mMacro;

        public void init(Object pObject) {
            mMacro = (GlobalMacro) pObject;
        }

        public String getId() {
            return mMacro.getId();
        }

        public String getName() {
            return mMacro.getName();
        }

        public String getDefinition() {
            return mMacro.getDefinition();
        }
    }


    /**
     * A wrapper for ATG Search macro
     */
    private static class TopicMacroImpl implements GlobalOrTopicMacro {

        public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                        "MacrosEditFormHandler.java#2 $$Change: 651448 $";

        private TopicMacro mMacro;

        public void init(Object pObject) {
            mMacro = (TopicMacro) pObject;
        }

        public String getId() {
            return mMacro.getId();
        }

        public String getName() {
            return mMacro.getName();
        }

        public String getDefinition() {
            return mMacro.getDefinition();
        }
    }


    /**
     * A wrapper for ATG Search macro
     */
    private static class GlobalQueryRuleSetMacroImpl implements GlobalOrTopicMacro {

        public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                        "MacrosEditFormHandler.java#2 $$Change: 651448 $";

        private GlobalQueryRuleSetMacro mMacro;

        public void init(Object pObject) {
            mMacro = (GlobalQueryRuleSetMacro) pObject;
        }

        public String getId() {
            return mMacro.getId();
        }

        public String getName() {
            return mMacro.getName();
        }

        public String getDefinition() {
            return mMacro.getDefinition();
        }
    }

    public class MacroComparator implements Comparator<MacroBean> {

        public static final String CLASS_VERSION =
                "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                        "MacrosEditFormHandler.java#2 $$Change: 651448 $";

        public int compare(MacroBean pBean1, MacroBean pBean2) {
            int c = compareImpl(pBean1, pBean2);
            // Direction "asc" keeps the result of compareImpl, and any other value, such as
            // "desc", negates it.
            return DEFAULT_SORT_DIRECTION.equals(mSortDirection) ? c : -c;
        }

        private int compareImpl(MacroBean pBean1, MacroBean pBean2) {
            // Compares names or definitions ignoring case; an unrecognized column returns 0 for
            // every pair.
            if (DEFAULT_SORT_COLUMN.equals(mSortColumn)) {
                return pBean1.getName().compareToIgnoreCase(pBean2.getName());
            } else if (COLUMN_DEFINITION.equals(mSortColumn)) {
                return pBean1.getDefinition().compareToIgnoreCase(pBean2.getDefinition());
            }
            return 0;
        }
    }
}
