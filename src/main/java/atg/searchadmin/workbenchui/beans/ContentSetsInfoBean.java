package atg.searchadmin.workbenchui.beans;

import atg.searchadmin.repository.beans.ContentSource;

/**
 * Helper bean to pass information about content  
 *
 */
public class ContentSetsInfoBean {


    /**
     * the built-in class version
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/ContentSetsInfoBean.java#2 $$Change: 651448 $";

    /** index partition */
    private int mIndexPartitionNumber;
    
    /**
     * Paired with the partition number, which stays 0 until set; this source stays null until
     * setContentSource is called, and nothing ties the two together.
     */
    private ContentSource mContentSource;
    
    /**
     * @return the mIndexPartitionNumber
     */
    public int getIndexPartitionNumber() {
        return mIndexPartitionNumber;
    }

    /**
     * @param pIndexPartitionNumber the mIndexPartitionNumber to set
     */
    public void setIndexPartitionNumber(int pIndexPartitionNumber) {
        mIndexPartitionNumber = pIndexPartitionNumber;
    }

    /**
     * @return the mContentSource
     */
    public ContentSource getContentSource() {
        return mContentSource;
    }

    /**
     * @param pContentSource the mContentSource to set
     */
    public void setContentSource(ContentSource pContentSource) {
        mContentSource = pContentSource;
    }
    
    
}
