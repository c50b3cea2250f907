/*
 * Builds a topic copy service for one locale. It reads two name templates from the message bundle
 * and passes them to a CopyNameGenerator. That generator and the given topic service are then
 * wrapped in a TopicCopyServiceImpl that runs in non-forced mode.
 */
package atg.searchadmin.workbenchui.util;

import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.repository.service.TopicService;

import java.util.Locale;

public class CopyHelper {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyHelper.java#2 $$Change: 651448 $";

  public static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  public static final String COPY_TEMPLATE_KEY = "copyTemplate";

  public static TopicCopyService getCopyService(TopicService pTopicService, MessageResources pResources, Locale pLocale) {
    CopyNameGenerator nameGenerator = new CopyNameGenerator();
    String firstCopyTemplate = pResources.getMessageFromBundle(pLocale, FIRST_COPY_TEMPLATE_KEY);
    String copyTemplate = pResources.getMessageFromBundle(pLocale, COPY_TEMPLATE_KEY);
    // A null template is not rejected here. It surfaces later, when the service first asks for
    // names and getGenerator throws IllegalStateException.
    nameGenerator.setFirstCopyTemplate(firstCopyTemplate);
    nameGenerator.setCopyTemplate(copyTemplate);
    return new TopicCopyServiceImpl(pTopicService, nameGenerator);
  }
}
