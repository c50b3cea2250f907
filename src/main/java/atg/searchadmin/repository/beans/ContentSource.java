package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.LogicalPartition;

import java.util.ArrayList;
import java.util.List;

/**
 * A content source: content that is indexed into a content set (a logical partition of a
 * project's index). Its adapter reads the content; its documents are structured or unstructured
 * content items.
 */
public class ContentSource {

  private String mId;
  private String mName;
  private LogicalPartition mParentLogicalPartition;
  private String mDocSetSubPath;
  private ContentSourceType mType;
  private boolean mForceContentType;
  private ContentSourceAdapter mContentSourceAdapter;
  private List<ContentSourceSetCustomizationDataSelection> mCustomizationDataSelections =
    new ArrayList<ContentSourceSetCustomizationDataSelection>();

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @return the content set the content is indexed into, or null when it belongs to none.
   */
  public LogicalPartition getParentLogicalPartition() {
    return mParentLogicalPartition;
  }

  public void setParentLogicalPartition(LogicalPartition pParentLogicalPartition) {
    mParentLogicalPartition = pParentLogicalPartition;
  }

  /**
   * @return the document set path, under the content set, that the documents are indexed into.
   */
  public String getDocSetSubPath() {
    return mDocSetSubPath;
  }

  public void setDocSetSubPath(String pDocSetSubPath) {
    mDocSetSubPath = pDocSetSubPath;
  }

  /**
   * @return the type of the content items when a document does not tell its own.
   */
  public ContentSourceType getType() {
    return mType;
  }

  public void setType(ContentSourceType pType) {
    mType = pType;
  }

  /**
   * @return true when every document is taken as of the type, whatever it tells.
   */
  public boolean isForceContentType() {
    return mForceContentType;
  }

  public void setForceContentType(boolean pForceContentType) {
    mForceContentType = pForceContentType;
  }

  public ContentSourceAdapter getContentSourceAdapter() {
    return mContentSourceAdapter;
  }

  public void setContentSourceAdapter(ContentSourceAdapter pContentSourceAdapter) {
    mContentSourceAdapter = pContentSourceAdapter;
  }

  /**
   * @return the customization items that the content source uses instead of its project's; the
   *         list is live.
   */
  public List<ContentSourceSetCustomizationDataSelection> getCustomizationDataSelections() {
    return mCustomizationDataSelections;
  }
}
