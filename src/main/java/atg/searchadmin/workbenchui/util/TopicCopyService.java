package atg.searchadmin.workbenchui.util;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import javax.ejb.CreateException;

/**
 * Helper service for copying topicsets and topics referenced by topic set.
 * Functionality of this service works through the <code>TopicService</code>
 * instance that is injected into instance of this service.
 * Copy of topic set and referred topics is based on DEEP COPY model and includes
 * following actions:
 * <blockquote>
 *  - creating some topic (topic set)<br>
 *  - renaming new topic (set) to some free name<br>
 *  - recursive copying all child when copying some topic<br>
 *  - entirely copying body of topic - i.e. its description, set of pattern and set of macros.<br>
 * </blockquote>
 *
 * <code>TopicCopyServiceImpl</code> implements the following approach:
 *
 *  - 'create new entity' (i.e topicset or topic) mean that in repository is inserted
 *    new entity.
 *  - 'update' means - semantics of <code>TopicsService</code>
 *  - 'copy' - update with overhead of renaming new entity in proper way (see above).
 *    In forced mode each renaming attempt is processed within its own nested transaction.
 *  - 'body' - properties excluding name and parent.
 */
public interface TopicCopyService {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TopicCopyService.java#2 $$Change: 651448 $";


  /**
   * Returns the id of the new topic set. The default implementation performs the whole copy inside
   * one transaction demarcation, so on any exception nothing of the copy is kept. It rejects a
   * null id with IllegalArgumentException.
   */
  public String copyTopicSet(String pSrcTopicSetId)
      throws TransactionDemarcationException, TopicSetIdNotFoundException,
      CreateException, MissingRequiredPropertyException,
      DuplicateTopicSetException, DuplicateTopicException;
}
