package atg.searchadmin.adminui.formhandlers;

/**
 * This class extends CustomizationsOtherFormHandler class and
 * allows selecting a single customization item for a project.
 *
 */
public class CustomizationsTPOFormHandler extends CustomizationsOtherFormHandler {

    //---------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/CustomizationsTPOFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    //---------------------------------------------------------------------
    // property: SelectedItemId
    //----------------------------------------------------------------------
    /**
     * @return Returns the first selected Id, or an empty string if none is selected.
     */
    public String getSelectedItemId () {
        // This is a single-select view over selectedItemIds; only the first entry is exposed.
        String[] selectedItemIds = getSelectedItemIds();
        if ((selectedItemIds == null) || (selectedItemIds.length == 0)) {
            return ""; //$NON-NLS-1$
        } else {
            return selectedItemIds[0];
        }
    }

    /**
     * @param pSelectedItemId
     *            The Id to set.
     */
    public void setSelectedItemId (String pSelectedItemId) {
        // A null or empty id becomes an empty array, not null. The base handleUpdate then removes
        // the stored selections of this type instead of skipping the update.
        setSelectedItemIds((pSelectedItemId == null || pSelectedItemId.equals("")) ? EMPTY_STRING_ARRAY :             //$NON-NLS-1$
            new String[] {pSelectedItemId});
    }
}
