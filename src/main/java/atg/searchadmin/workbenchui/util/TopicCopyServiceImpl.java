package atg.searchadmin.workbenchui.util;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;

/**
 * Default implementation of <code>TopicCopyService</code>.
 */
public class TopicCopyServiceImpl implements TopicCopyService {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TopicCopyServiceImpl.java#2 $$Change: 651448 $";

  private TopicService mTopicService;

  private NameGenerator mNameGenerator;

  /**
   * When true, each free candidate name is saved in its own transaction demarcation. A duplicate
   * exception then rolls back only that attempt, and the next name is tried. When false, the first
   * free name is saved directly and a duplicate exception propagates.
   */
  private boolean mForced;

  /*================================================================*/
  /*                           Constructors                         */
  /*================================================================*/

  /**
   * Initializes its state.
   * @param pTopicService See <code>getTopicService</code>.
   * @param pNameGenerator See <code>getNameGenerator</code>.
   * @param pForced whether each naming attempt runs in its own nested transaction.
   * @exception IllegalArgumentException when passed incorrect arguments.
   */
  public TopicCopyServiceImpl(TopicService pTopicService,
      NameGenerator pNameGenerator, boolean pForced) {
    // Both collaborators are used on every copy, so nulls are rejected up front.
    if (pTopicService == null || pNameGenerator == null)
      throw new IllegalArgumentException();
    mTopicService = pTopicService;
    mNameGenerator = pNameGenerator;
    mForced = pForced;
  }

  /**
   * Initializes its state.
   * The same as TopicCopyServiceImpl(pTopicService, pNameGenerator, false).
   */
  public TopicCopyServiceImpl(TopicService pTopicService, NameGenerator pNameGenerator) {
    this(pTopicService, pNameGenerator, false);
  }

  /*================================================================*/
  /*                Common resources used by all services           */
  /*================================================================*/

  /**
   * Return <code>TopicService</code> instance that is used to perform db operation.
   */
  protected TopicService getTopicService() {
    return mTopicService;
  }

  /**
   * Returns <code>NameGenerator</code>.
   */
  protected NameGenerator getNameGenerator() {
    return mNameGenerator;
  }

  /*================================================================*/
  /*                      TopicSet related stuff                    */
  /*================================================================*/

  public String copyTopicSet(String pSrcTopicSetId)
      throws TransactionDemarcationException, TopicSetIdNotFoundException,
      CreateException, MissingRequiredPropertyException,
      DuplicateTopicSetException, DuplicateTopicException {
    if (pSrcTopicSetId == null)
      throw new IllegalArgumentException();
    TransactionDemarcation td = new TransactionDemarcation();
    // Stays true unless performCopyTopicSet returns normally. A checked or runtime exception
    // therefore rolls back every topic created so far.
    boolean rollback = true;
    try {
      td.begin(getTopicService().getTransactionManager());
      String result = performCopyTopicSet(pSrcTopicSetId);
      rollback = false;
      return result;
    } finally {
      td.end(rollback);
    }
  }

  /*================================================================*/
  /*                         Topic related stuff                    */
  /*================================================================*/

  private String performCopyTopic(String pSrcTopicId, String pDestTopicId, int pIndex)
      throws TopicIdNotFoundException, DuplicateTopicException,
      MissingRequiredPropertyException, TransactionDemarcationException,
      CreateException {
    TopicService service = getTopicService();
    Topic srcTopic = service.findTopicById(pSrcTopicId);
    Topic destTopic = service.editTopic(pDestTopicId);
    if (srcTopic.isTopicSet()) {
      throw new IllegalArgumentException("topic set is not allowed as source parameter");
    }
    try {
        return deepCopyTopic(srcTopic, destTopic, pIndex);
    } catch (DuplicateTopicSetException e) {
        // WHILE iterating through all copy name templates we could not hit
        // any of topic sets
        throw new AssertionError(e);
    }
  }

  /*================================================================*/
  /*                  TopicSet specific methods                     */
  /*================================================================*/

  private String performCopyTopicSet(String pSrcTopicSetId)
      throws TopicSetIdNotFoundException, CreateException,
      MissingRequiredPropertyException, TransactionDemarcationException,
      DuplicateTopicSetException, DuplicateTopicException {
    TopicService service = getTopicService();
    TopicSet srcTopicSet = (TopicSet)service.findTopicSetById(pSrcTopicSetId);
    TopicSet clonedTopicSet = service.createTopicSet();
    // The set is named and saved before its children are copied into it. It is saved again after
    // the language is set. The set name always comes from the generator, never the source name
    // unchanged.
    copyAndPersistTopicWithSuitableName(srcTopicSet, clonedTopicSet, null, srcTopicSet.getName(), -1);

    Iterator i = srcTopicSet.getChildren().iterator();
    while (i.hasNext()) {
      Topic cursor = (Topic)i.next();
      // Direct children of the set get free generated names. Deeper descendants are copied by
      // recursiveDeepCopyTopic with their source names.
      deepCopyTopic(cursor, clonedTopicSet, -1);
    }

    clonedTopicSet.setLanguage(srcTopicSet.getLanguage());

    service.saveTopicSet(clonedTopicSet);

    return clonedTopicSet.getId();
  }

  /*================================================================*/
  /*                 Common methods for Topic and TopicSet          */
  /*================================================================*/

  /**
   * For topic set param pDestParent should be passed as null.
   * Semantics of arguments is different depends on whether we deal
   * with topic or topic set.
   *
   * @param pDestParent (for topic) - parent topic that receives new topic,
   *     (for topic set) - is ignored and always wait for null.
   */
  private void copyAndPersistTopicWithSuitableName(
      Topic pSrcTopic, Topic pDestTopic, Topic pDestParent, String pName, int pIndex)
    throws MissingRequiredPropertyException, TransactionDemarcationException,
           DuplicateTopicSetException, DuplicateTopicException, CreateException {

    // The source name is tried as-is only for a topic whose parent is not a topic set. Because &&
    // short-circuits, pDestParent is never dereferenced for a topic set, so null is allowed there.
    Iterator nameIterator = getNameGenerator().getGenerator(
        pName, !pDestTopic.isTopicSet() && !pDestParent.isTopicSet());
    boolean wasSaved = false;
    // With the endless NameIterator the loop ends only after a save. Names judged taken by
    // nameIsFree are skipped without any write.
    while (nameIterator.hasNext() && !wasSaved) {
      pName = (String)nameIterator.next();
      if (nameIsFree(pName, pSrcTopic.isTopicSet(), pDestParent == null? null: pDestParent.getId())) {
        if (mForced) {
          wasSaved = tryCopyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pIndex);
        } else {
          copyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pName, pIndex);
          wasSaved = true;
        }
      }
    }
    // Reached only with a generator whose sequence runs out before a name is saved.
    if (!wasSaved) {
      MissingRequiredPropertyException e =
          new MissingRequiredPropertyException("cannot generate new name");
      e.setMissingPropertyName("name");
      throw e; // cannot be happened in unlimited loop
    }
  }

  /**
   * Check name for availability. A name is taken when a topic with it already
   * exists under the destination parent, or when it is a topic set (or a child
   * of a topic set) of the same kind as the source.
   */
  private boolean nameIsFree(String pName, boolean pSrcIsTopicSet, String pDestParentId) {
    // A name is free if no topic has it. Otherwise it is taken when a topic with that name already
    // sits under the destination parent. It is also taken when that topic is a set, or a child of
    // a set, of the same kind as the source. So a set name must be unique among sets, and a
    // first-level topic name unique among all sets' children.
    TopicService service = getTopicService();
    boolean isFree = !service.topicExists(pName);
    if (!isFree) {
      try {
        Iterator topics = service.findTopicsByName(pName).iterator();
        // First case: (1)topic-(2)copy-topic -> match (2)copy-child
        // Second case: set-1-copy-set -> match set-1 and (child-1)copy-child
        boolean found = false;
        while (topics.hasNext()) {
          Topic topic = (Topic)topics.next();
          Topic parentTopic = topic.getParent();
          if (parentTopic != null &&
              topic.getParent().getId().equals(pDestParentId)) {
            found = true;
            break;
          } else if ((topic.isTopicSet() || topic.getParent().isTopicSet()) &&
              topic.isTopicSet() == pSrcIsTopicSet) {
            found = true;
            break;
          }
        }
        isFree = !found;
      } catch (TopicNotFoundException e) {
        // Nothing found by name counts as free.
        isFree = true;
      }
    }
    return isFree;
  }

  private boolean tryCopyAndPersistTopic(
      Topic pSrcTopic, Topic pDestTopic, Topic pDestParent, String pName, int pIndex)
    throws TransactionDemarcationException, MissingRequiredPropertyException,
           CreateException {
    // Returns true only when this attempt was committed. Duplicate exceptions are rolled back and
    // return false. Any other exception is rolled back and propagates.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      // separate transaction for this naming attempt
      td.begin(getTopicService().getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
      copyAndPersistTopic(pSrcTopic, pDestTopic, pDestParent, pName, pName, pIndex);
      rollback = false;
    } catch (DuplicateTopicSetException e) {
      // try next one
    } catch (DuplicateTopicException e) {
      // try next one
    } finally {
      td.end(rollback);
    }
    return !rollback;
  }

  private void copyAndPersistTopic(
      Topic pSrcTopic, Topic pDestTopic, Topic pDestParent,
      String pName, String pDisplayName, int pIndex)
    throws DuplicateTopicException, MissingRequiredPropertyException,
           TransactionDemarcationException, DuplicateTopicSetException,
           CreateException {
    // The name is set first. The display name is set after deepCopyProperties, so it overrides the
    // source display name copied there.
    pDestTopic.setName(pName);
    deepCopyProperties(pSrcTopic, pDestTopic, pDestParent);
    pDestTopic.setDisplayName(pDisplayName);

    // Topic sets accept only index -1 and get a new lastModified date. Topics are saved at
    // position -1 whatever pIndex holds.
    if (pDestTopic.isTopicSet()) {
      if (pIndex != -1) {
        throw new AssertionError("topic set cannot be inserted at some position");
      }
      ((TopicSet)pDestTopic).setLastModified(new Date());
      getTopicService().saveTopicSet(pDestTopic);
    } else {
      getTopicService().saveTopic(pDestTopic, -1);
    }
  }

  /**
   * Each pattern and macro is copied into a new instance created by the service instead of adding
   * the source object. They replace whatever the destination already holds.
   */
  private void deepCopyProperties(Topic pSrcTopic, Topic pDestTopic, Topic pDestParent)
      throws CreateException {
    TopicService service = getTopicService();
    pDestTopic.setDescription(pSrcTopic.getDescription());
    pDestTopic.setDisplayName(pSrcTopic.getDisplayName());
    pDestTopic.setParent(pDestParent);
    pDestTopic.getPatterns().clear();
    for (Iterator iter = pSrcTopic.getPatterns().iterator(); iter.hasNext();) {
      TopicPattern pattern = (TopicPattern) iter.next();
      TopicPattern newPattern = service.createTopicPattern();
      pattern.copyTo(newPattern);
      pDestTopic.getPatterns().add(newPattern);
    }
    pDestTopic.getMacros().clear();
    for (Iterator iter = pSrcTopic.getMacros().iterator(); iter.hasNext();) {
      TopicMacro macro = (TopicMacro) iter.next();
      TopicMacro newMacro = service.createTopicMacro();
      macro.copyTo(newMacro);
      pDestTopic.getMacros().add(newMacro);
    }
  }

  private String deepCopyTopic(Topic pSrcTopic, Topic pDestParent, int pIndex)
      throws CreateException, DuplicateTopicSetException,
             DuplicateTopicException, MissingRequiredPropertyException,
             TransactionDemarcationException {
    // Returns the new topic's id. The name search and the save happen before the children are
    // copied under the new topic.
    Topic clonedTopic = getTopicService().createTopic();
    copyAndPersistTopicWithSuitableName(pSrcTopic, clonedTopic, pDestParent, pSrcTopic.getName(), pIndex);
    deepCopyChildren(pSrcTopic, clonedTopic, pIndex);
    return clonedTopic.getId();
  }

  private void deepCopyChildren(Topic pSrcTopic, Topic pDestTopic, int pIndex)
      throws CreateException, DuplicateTopicSetException,
             DuplicateTopicException, MissingRequiredPropertyException,
             TransactionDemarcationException {
    for (Iterator i = pSrcTopic.getChildren().iterator(); i.hasNext();) {
      Topic cursor = (Topic) i.next();
      recursiveDeepCopyTopic(cursor, pDestTopic, pIndex);
    }
  }


  /**
   * Descendants keep the source name and display name with no free-name search. A duplicate
   * exception here propagates to the caller.
   */
  private void recursiveDeepCopyTopic(Topic pSrcTopic, Topic pDestParent, int pIndex)
      throws CreateException, DuplicateTopicSetException,
             DuplicateTopicException, MissingRequiredPropertyException,
             TransactionDemarcationException {
    Topic clonedTopic = getTopicService().createTopic();
    copyAndPersistTopic(pSrcTopic, clonedTopic, pDestParent, pSrcTopic.getName(), pSrcTopic.getDisplayName(), pIndex);
    if (pSrcTopic.getChildren().size() > 0) {
      deepCopyChildren(pSrcTopic, clonedTopic, pIndex);
    }
  }
}
