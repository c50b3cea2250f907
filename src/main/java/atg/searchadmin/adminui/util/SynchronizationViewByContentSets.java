/*
 * Mutable bean carrying a ContentSource, an index partition id string and the int
 * mNumberPartition; the only constructor sets nothing, so each value is filled in through its
 * setter.
 */
package atg.searchadmin.adminui.util;

import atg.searchadmin.repository.beans.ContentSource;

/**
 * Class used to display a Synchronization by ContentSets
 * ContentSets Version
 *
 */
public class SynchronizationViewByContentSets {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/SynchronizationViewByContentSets.java#2 $$Change: 651448 $";

  /**
   * Content
   */
  private ContentSource mContent;
  /**
   * mIndexPartitionId
   */
  private String mIndexPartitionId;
  /**
   * mNumberPartition
   */
  private int mNumberPartition;

  /**
   * Constructor
   */
  public SynchronizationViewByContentSets() {
    //NOP
  }

  /**
   * getContent
   */
  public ContentSource getContent() {
    return mContent;
  }

  /**
   * setContent
   */
  public void setContent( ContentSource pContent ) {
    mContent = pContent;
  }

  /**
   * getIndexPartitionId
   */
  public String getIndexPartitionId() {
    // Null until set; nothing here checks that this id belongs to the stored content source.
    return mIndexPartitionId;
  }

  /**
   * setIndexPartitionId
   */
  public void setIndexPartitionId( String pIndexPartitionId ) {
    mIndexPartitionId = pIndexPartitionId;
  }

  /**
   * getNumberPartition
   */
  public int getNumberPartition() {
    // Returns 0 until setNumberPartition is called, because the int field takes Java's default
    // value, while the two reference fields stay null.
    return mNumberPartition;
  }

  /**
   * setNumberPartition
   */
  public void setNumberPartition( int pNumberPartition ) {
    mNumberPartition = pNumberPartition;
  }

}
