/*
 * Collects the topic sets selected for one search project. It loads the project through the search
 * project service, walks its customization data selections, and keeps only those whose type string
 * matches the topic-set customization type. Each member id of those selections is resolved to a
 * Topic through the topic service. Ids with no matching topic set are skipped, and a project that
 * cannot be found yields the empty list, so neither case raises an exception.
 */
package atg.searchadmin.adminui.util;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.util.ArrayList;
import java.util.List;

public class ActiveSearchProjectTopicSetsHelper {

    /** Class version string. */
    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ActiveSearchProjectTopicSetsHelper.java#2 $$Change: 651448 $";

    
    /**
     * Gets the active search project topic sets.
     * 
     * @param pActiveProjectId
     *            the active project id
     * 
     * @return the active search project topic sets
     */
    public static List<Topic> getActiveSearchProjectTopicSets(String pActiveProjectId) {

	SearchProjectService sps = ServiceFactory.getInstance()
		.getSearchProjectService();
	List<Topic> topicSets = new ArrayList<Topic>();
	try {
	    SearchProject searchProject = sps
		    .getSearchProjectById(pActiveProjectId);

	    List<ProjectCustomizationDataSelection> customizations = searchProject
		    .getCustomizationDataSelections();

	    for (ProjectCustomizationDataSelection projectCustomizationDataSelection : customizations) {

		// The enum's string is on the left of equals, so a selection whose data type is null is
		// simply not matched.
		if (CustomizationType.TOPIC_SET.toString().equals(
			projectCustomizationDataSelection
				.getCustomizationDataType())) {
		    
		    List<String> members = projectCustomizationDataSelection.getMembers();
		    
		    for (String id : members) {
			TopicService tp = TopicServiceFactory.getInstance().getTopicService();
			try {
			    Topic ts = tp.findTopicSetById(id);
			    topicSets.add(ts);
			} catch(TopicSetIdNotFoundException ne) {
			    //Do not add.
			}			
		    }

		}
	    }

	} catch (ObjectNotFoundException ex) {
	  //Do Nothing
	}
	
	// Topics follow the order of selections and their members, so a member id listed twice appears
	// twice.
	return topicSets;

    }
    

}
