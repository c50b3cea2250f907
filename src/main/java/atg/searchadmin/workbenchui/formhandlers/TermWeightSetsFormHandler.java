package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * This formhandler is used to save Term Weight Set information
 * 
 */
public class TermWeightSetsFormHandler extends TermWeightsBaseHandler {
	
	/**
	 * CLASS_VERSION
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermWeightSetsFormHandler.java#2 $$Change: 651448 $";

	/**
	 * The key for the message from resources, using for copying of a weight set
	 */
	private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";  //$NON-NLS-1$

	/**
	 * The key for the message from resources, using for copying of a weight set
	 */
	private static final String COPY_TEMPLATE_KEY = "copyTemplate";  //$NON-NLS-1$
	
	/**
	 * The parameter name for the id of the term weight set
	 */
	private static final String WEIGHT_SET_ID = "termWeightSetId";  //$NON-NLS-1$

	// ------------------------------------------------------------------------
	// Member variables
	// ------------------------------------------------------------------------

	/** sort field */
	private String mSort;

	/** id of the term weight set */

	private String mWeightSetId;
	
	
	/**
	 * Constructor
	 * 
	 * 
	 */
	public TermWeightSetsFormHandler() {
		
	}
	/** 
	 * @return the 'sort' field
	 */
	public String getSort() {
		return mSort;
	}
	
	/**
	 * @return the value of weight set id
	 */
	public String getWeightSetId() {
		return mWeightSetId;
	}
		
	/**
	 * @param pSort is sort field to set
	 */
	public void setSort(String pSort) {
		this.mSort = pSort;
	}
	
	/**
	 * @param pWeightSetId is weight set id
	 */
	public void setWeightSetId(String pWeightSetId) {
		this.mWeightSetId = pWeightSetId;
	}
	
	/**
	 * The handler method implements copy of a term weigh set
	 * 
	 * @param pRequest
	 *            a request object
	 * @param pResponse
	 *            a response object
	 * @return false
	 * @throws IOException - errors with input/output
	 * @throws ServletException - errors with the servlet
	 * @throws CreateException - errors on creation
	 * @throws ObjectNotFoundException - the object was not found
	 * @throws FinderException - the requested data was not found
	 * @throws PersistenceException - an persistence error occured
	 */
	public boolean handleCopy(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
		throws IOException, ServletException, CreateException, ObjectNotFoundException, FinderException, PersistenceException {
		// Copies the set named by mWeightSetId. The copy's name is built by the service from two
		// locale-specific templates taken from the message bundle.
		Locale locale = pRequest.getLocale();
		TermWeightSet termWeightSet = null;
		TermWeightsService termWeightsService = getTermWeightsService();
		try {
			String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(locale, FIRST_COPY_TEMPLATE_KEY);
			String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(locale, COPY_TEMPLATE_KEY);
			termWeightSet = termWeightsService.copyTermWeightSet(mWeightSetId, firstCopyTemplate, copyTemplate);
			// Projects are looked up by the copy's id, not the source's id. Whatever the service
			// associated with the copy is re-applied, including replacing other sets with the same
			// language.
			String[] projectsIds = getAssociatedProjects(termWeightSet.getId());
			// The array from getAssociatedProjects is never null. If the copy belongs to no
			// project, this pass removes its id from every project's selection.
			saveSelectedProjects(projectsIds, termWeightSet.getId(), termWeightSet.getName(), pRequest);
			String newName = termWeightSet.getName();
			// The index is looked up by the copy's generated name.
			ItemInfoBean itemInfoBean = new ItemInfoBean(termWeightSet.getId(),
														ITEM_TYPE_WEIGHT_SET, newName,
														termWeightSet.getDescription(), CustomizationItemHelper.getTermWeightSetIndex(termWeightsService, newName),
														false);
			getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), "confirm_object.term_weigh_set", newName, itemInfoBean); //$NON-NLS-1$
			String url = addParamToURL(this.getSuccessURL(), WEIGHT_SET_ID, termWeightSet.getId());
			redirectOrForward(pRequest, pResponse, url);
		} catch (ItemNotFoundException e) {
			// A missing source set is reported as a copy error, and nothing is redirected to the
			// success URL.
			getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
		}
		// Every path has already redirected or forwarded, so the handler always returns false.
		return false;
	}

	/**
	 * This method returns the ids of the projects associated with the term
	 * weight set.
	 *
	 * @param pTermWeightSetId
	 *            term weight set id
	 * @return an array of strings with associated project ids
	 */
	private String[] getAssociatedProjects(String pTermWeightSetId) {
		String localAdapterId = getContentService().getLocalCustomizationAdapterId();
		Collection selectedProjects = getSearchProjectService()
				.findSearchProjectsByCustomizationItem(CustomizationType.TERM_WEIGHTS.toString(), localAdapterId, pTermWeightSetId);
		// The array is sized from the result, so a set that belongs to no project yields an empty
		// array.
		String[] projectIds = new String[selectedProjects.size()];
		Iterator it = selectedProjects.iterator();
		int i = 0;
		while (it.hasNext()) {
			SearchProject searchProject = (SearchProject) it.next();
			projectIds[i] = searchProject.getId();
			i++;
		}

		return projectIds;
	}

	/**
	 * This method is responsible for saving information about selected projects.<BR>
	 * The term weight set is added to the selected projects and removed from the others.<BR>
	 *
	 * @param pSearchProjects is an array of selected projects
	 * @param pTermWeightSetId is a term weight set id
	 * @param pRequest
	 * @param pTermName
	 * @throws CreateException - create exception
	 * @throws FinderException - exception while searching data
	 * @throws ObjectNotFoundException - the object was not found
	 * @throws PersistenceException - a persistence problem occured
	 */
	private void saveSelectedProjects(String[] pSearchProjects, String pTermWeightSetId, String pTermName, DynamoHttpServletRequest pRequest) 
		throws CreateException, FinderException, ObjectNotFoundException, PersistenceException {
		
		// A null array leaves associations unchanged. A non-null array is the full selection, and
		// unlisted projects lose this set.
		if (pSearchProjects != null) {
			Collection<SearchProject> allSearchProjects = getSearchProjectService().getSearchProjects();
			List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
			// Remove current term weight set from not selected projects and add it to the selected ones.
			String localAdapterId = getContentService().getLocalCustomizationAdapterId();
			for (SearchProject searchProject : allSearchProjects) {
				ProjectCustomizationDataSelection projectCustomizationDataSelection =
					getContentService().findProjectCustomizationDataSelection(localAdapterId, searchProject.getId(), CustomizationType.TERM_WEIGHTS);
				// Membership is tested with equals on project ids.
				if (allSelectedProjectsIds.contains(searchProject.getId())) {
					if (projectCustomizationDataSelection == null) {
						// No term weight sets associated with this project, and the project is selected
						// Create the data selection for the project and add the term weight set to it
						try {
							projectCustomizationDataSelection = getContentService().createProjectCustomizationDataSelection(localAdapterId, 
																														searchProject.getId(),
																														CustomizationType.TERM_WEIGHTS, null);
							List members = new ArrayList();
							members.add(pTermWeightSetId);
							projectCustomizationDataSelection.setMembers(members);
						} catch (ObjectNotFoundException e) {
							// Warn that the selected term weight set could not be associated with the project
							this.getMessages(pRequest).addWarningAssociateProject(pRequest.getLocale(), searchProject.getName(),
																					RepositoryItemType.TermWeightSet, pTermName);
							continue;
						}
					} else {
						// There are other term weight sets associated with the project and the current project is selected
						// So add the term weight set to the list associated with this
						// project
						List members = projectCustomizationDataSelection.getMembers();
						// The language purge runs only when the set is not already a member, so
						// re-saving a project that already holds it changes nothing.
						if (!members.contains(pTermWeightSetId)) {
							// drop term weight sets with the same language before adding this one
							removeAllTermWeightsWithTheSameLanguage(members, pTermWeightSetId);
							members.add(pTermWeightSetId);
						}
						projectCustomizationDataSelection.setMembers(members);
					}
					// Both a newly created selection and an updated existing one are persisted
					// here.
					getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
				} else {
					// The project is not selected
					if (projectCustomizationDataSelection != null) {
						// Project's term weight set list exists, so remove current term weight set
						List members = projectCustomizationDataSelection.getMembers();
						// List.remove(Object) removes one occurrence and does nothing if the id is
						// absent.
						members.remove(pTermWeightSetId);
						// An emptied selection is deleted rather than saved. Delete failures are
						// only logged.
						if (members.size() == 0) {
							try {
								// If the list of other members was empty, delete the customization data selection item
								getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
							} catch (ObjectNotFoundException e) {
								if (this.isLoggingError()) {
									logError(e);
								}
							} catch (FinderException e) {
								if (this.isLoggingError()) {
									logError(e);
								}
							}
						} else {
							// There are other term weight sets so just save this item
							projectCustomizationDataSelection.setMembers(members);
							getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
						}
					}
				}
			}

		}
	}

	/**
	 * Removes from the members list every term weight set whose language
	 * equals the language of the given term weight set.
	 */
	private void removeAllTermWeightsWithTheSameLanguage(List pMembers, String pTermWeightSetId) {
		// Ids to drop are collected first and removed after the loop, because removing while
		// iterating pMembers would throw ConcurrentModificationException. If any lookup fails,
		// removeAll is never reached and pMembers stays unchanged.
		TermWeightsService termWeightService = getTermWeightsService();
		try{
			TermWeightSet currentTermWeightSet = termWeightService.findTermWeightSetById(pTermWeightSetId);
			List<String> forRemove = new ArrayList<String>();
			for (Object obj : pMembers) {
				String id = (String) obj;
				TermWeightSet member = termWeightService.findTermWeightSetById(id);
				// The comparison is with equals on the current set's language. For example,
				// members of languages en, fr and en, with a current set in en, leave only the fr
				// member.
				if(currentTermWeightSet.getLanguage().equals(member.getLanguage())) {
					forRemove.add(id);
				}
			}
			pMembers.removeAll(forRemove);
		} catch (ItemNotFoundException e) {
			if (this.isLoggingError()) {
				logError(e);
			}
		}
	}
	
}
