// Search-engine stand-in: an index of the routing system: its logical partitions, and once built, its documents, languages and their dictionary adaptors with the dictionaries, and refine configurations.
package atg.repository.search.routing.beans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchIndex {

  private String mId;
  private Timestamp mIndexEndTime;
  /** Language code to the names of the dictionary adaptors of that language, in index order. */
  private Map<String, List<String>> mLanguageAdaptors = new LinkedHashMap<String, List<String>>();
  private List<LogicalPartition> mLogicalPartitions = new ArrayList<LogicalPartition>();
  private List<IndexedDocument> mDocuments = new ArrayList<IndexedDocument>();
  /** Refine configuration (facet set) name to its XML, without an XML declaration. */
  private Map<String, String> mRefineConfigs = new LinkedHashMap<String, String>();
  /** Dictionary adaptor name to the XML of its term dictionary. */
  private Map<String, String> mDictionaries = new LinkedHashMap<String, String>();

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return when the building of the index ended, or null while it is not built.
   */
  public Timestamp getIndexEndTime() {
    return mIndexEndTime;
  }

  public void setIndexEndTime(Timestamp pIndexEndTime) {
    mIndexEndTime = pIndexEndTime;
  }

  /**
   * @return language code to adaptor names; the map is live.
   */
  public Map<String, List<String>> getLanguageAdaptors() {
    return mLanguageAdaptors;
  }

  /**
   * @return the logical partitions of the index, in creation order; the list is live.
   */
  public List<LogicalPartition> getLogicalPartitions() {
    return mLogicalPartitions;
  }

  /**
   * @return the documents of the index, in the order they were indexed; the list is live.
   */
  public List<IndexedDocument> getDocuments() {
    return mDocuments;
  }

  /**
   * @return refine configuration name to its XML; the map is live.
   */
  public Map<String, String> getRefineConfigs() {
    return mRefineConfigs;
  }

  /**
   * @return dictionary adaptor name to the XML of the term dictionary that the adaptor reads, as the
   *         dictionary's export holds it; the map is live.
   */
  public Map<String, String> getDictionaries() {
    return mDictionaries;
  }
}
