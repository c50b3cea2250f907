package atg.searchadmin.adminui.util;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * This is helper for creating default name for Content Set.
 */
public class ContentSetHelper {

    /**
     * Version of this class
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ContentSetHelper.java#2 $$Change: 651448 $";

    /**
     * Get default name for content set for specified index.
     * 
     * @param pIndex
     *            - number of content set, default names for content sets are
     *            generated in format "Content set #". Parameter pIndex is the
     *            value used for #.
     * @param pMessageResources
     *            - message resources used to generate default name.
     * @param pLocale
     *            - the locale
     * 
     * @return the name of content set
     */
    public static String getDefaultContentSetName(int pIndex,
	    MessageResources pMessageResources, Locale pLocale) {

	// The index fills the placeholder of the "project_index.content_set" bundle message in the
	// given locale.
	return pMessageResources.getMessageFromBundle(pLocale,
		"project_index.content_set", pIndex);
    }

    /**
     * Get next not used default name for content set for specified index.
     * Method scans existing Content Sets and looks for default name for content
     * set with minimum value of #.
     * 
     * @param pRoutingSys
     *            - routing system service to scan existing Content Sets.
     * @param pParentIndex
     *            - parent index for content set.
     * @param pMessageResources
     *            - message resources used to generate default name.
     * @param pLocale
     *            - the locale
     * @return the next content set name
     */
    public static String getNextContentSetName(RoutingSystemService pRoutingSys,
	    SearchIndex pParentIndex, MessageResources pMessageResources, Locale pLocale) {

	// Tries 1, 2, 3, ... and returns the first name that no logical partition under the parent
	// index already uses. For example, if the names for 1 and 3 are taken, the name for 2 is
	// returned. The counter rises before its first use, so numbering starts at 1.
	int index = 0;
	String tmpContentSetName;
	do {
	    index++;
	    tmpContentSetName = getDefaultContentSetName(index, pMessageResources, pLocale);
	} while (pRoutingSys.getLogicalPartitionByName(pParentIndex,
		tmpContentSetName) != null);
	return tmpContentSetName;
    }
}
