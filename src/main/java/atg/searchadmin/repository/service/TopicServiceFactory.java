package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.nucleus.NucleusComponents;

import javax.naming.NamingException;

/**
 * Gives the topic service to code that is not a configured component. The service is a property of
 * this component, set from its configuration.
 */
public class TopicServiceFactory extends GenericService {

  protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/TopicServiceFactory";

  /**
   * @return the factory component.
   * @throws ContainerRuntimeException if the component cannot be resolved.
   */
  public static TopicServiceFactory getInstance() {
    try {
      return (TopicServiceFactory) NucleusComponents.lookup(NUCLEUS_PATH);
    } catch (NamingException e) {
      throw new ContainerRuntimeException("Unable to lookup " + NUCLEUS_PATH);
    }
  }

  //-------------------------------------
  // property: topicService
  //-------------------------------------
  private TopicService mTopicService;

  public TopicService getTopicService() {
    return mTopicService;
  }

  public void setTopicService(TopicService pTopicService) {
    mTopicService = pTopicService;
  }
}
