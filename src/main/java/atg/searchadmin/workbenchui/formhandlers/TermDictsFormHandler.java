package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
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
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This FormHandler implements handling of commands for Term Dictionaries.
 * 
 */
public class TermDictsFormHandler extends TermDictionaryBaseHandler {
	/**
	 * CLASS_VERSION
	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictsFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

	/**
	 * Action parameter name.
	 */
	public static final String ACTION_PARAMETER_NAME = "action"; //$NON-NLS-1$

	/**
	 * Value of copy action
	 */
	public static final String ACTION_IS_COPY = "copy"; //$NON-NLS-1$

	/**
	 * Constant <code>TERM_DICT_ID_PARAMETER_NAME="dictId"</code>
	 */
	public static final String TERM_DICT_ID_PARAMETER_NAME = "dictId"; //$NON-NLS-1$

	/**
	 * Constant for Term Dictionary type.
	 */
	public static final String DICTIONARY_TYPE = "Term Dictionary"; //$NON-NLS-1$

	/** Term Dictionary name */
	private String mDictionaryName;

	/** Term Dictionary description */
	private String mDescription;

	/** Term Dictionary language */
	private String mLanguage;

	/** Term Dictionary load mode */
	private String mLoadMode;

	/** Term Dictionary term expansion */
	private int mTermExpansion;

	/** Term Dictionary id */
	private String mDictId;

	/** search project. */
	private String[] mSearchProject;

	/** search adapter name. */
	private String mAdapterName;

	/**
	 * Gets the AdapterName property
	 * 
	 * @return Returns the AdapterName property
	 */
	public String getAdapterName() {
		return mAdapterName;
	}

	/**
	 * <p>
	 * Gets the dictionary's description.
	 * </p>
	 * 
	 * @return The dictionary's description.
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * <p>
	 * Gets dictionary id.
	 * </p>
	 * 
	 * @return The dictionary id.
	 */
	public String getDictId() {
		return mDictId;
	}

	/**
	 * <p>
	 * Gets dictionary language.
	 * </p>
	 * 
	 * @return The dictionary's language.
	 */
	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * <p>
	 * Gets load mode.
	 * </p>
	 * 
	 * @return The dictionary's load mode.
	 */
	public String getLoadMode() {
		return mLoadMode;
	}

	/**
	 * <p>
	 * Gets dictionary name.
	 * </p>
	 * 
	 * @return The dictionary's name.
	 */
	public String getDictionaryName() {
		return mDictionaryName;
	}

	/**
	 * this method returns the value of 'search Project' value.
	 * 
	 * @return Returns the searchProject.
	 */
	public String[] getSearchProject() {
		return mSearchProject;
	}

	/**
	 * The method returns the Term expansion value.
	 * 
	 * @return int value
	 */
	public int getTermExpansion() {
		return mTermExpansion;
	}

	/**
	 * <p>
	 * Sets dictionary description.
	 * </p>
	 * 
	 * @param pDescription
	 *            The new description.
	 */
	public void setDescription(String pDescription) {
		this.mDescription = pDescription;
	}

	/**
	 * <p>
	 * Sets dictionary id.
	 * </p>
	 * 
	 * @param pDictId
	 *            The new id.
	 */
	public void setDictId(String pDictId) {
		this.mDictId = pDictId;
	}

	/**
	 * <p>
	 * Sets initial project id.
	 * </p>
	 * 
	 * @param pProjectId
	 *            The initial project id.
	 */
	public void setInitProjectId(String pProjectId) {
		// Replaces any earlier selection with a one-element array. A null id still gives a
		// one-element array holding null, not a null array.
		this.mSearchProject = new String[] { pProjectId };
	}

	/**
	 * <p>
	 * Sets dictionary language.
	 * </p>
	 * 
	 * @param pLanguage
	 *            The new language.
	 */
	public void setLanguage(String pLanguage) {
		this.mLanguage = pLanguage;
	}

	/**
	 * <p>
	 * Sets dictionary load mode.
	 * </p>
	 * 
	 * @param pLoadMode
	 *            The new load mode.
	 */
	public void setLoadMode(String pLoadMode) {
		this.mLoadMode = pLoadMode;
	}

	/**
	 * <p>
	 * Sets dictionary name.
	 * </p>
	 * 
	 * @param pDictionaryName
	 *            The new dictionary name.
	 */
	public void setDictionaryName(String pDictionaryName) {
		this.mDictionaryName = pDictionaryName;
	}

	/**
	 * Sets the AdapterName property
	 * 
	 * @param pAdapterName
	 *            String
	 */
	public void setAdapterName(String pAdapterName) {
		mAdapterName = pAdapterName;
	}

	/**
	 * this method sets the 'search Project' value
	 * 
	 * @param pSearchProject
	 *            The searchProject to set.
	 */
	public void setSearchProject(String[] pSearchProject) {
		mSearchProject = pSearchProject;
	}

	/**
	 * The method sets the TermExpansion of the bean
	 * 
	 * @param pTermExpansion
	 *            - int value
	 */
	public void setTermExpansion(int pTermExpansion) {
		this.mTermExpansion = pTermExpansion;
	}

	/**
	 * <p>
	 * The dictionary creation handler.
	 * </p>
	 * 
	 * @param pRequest
	 *            The servlet request.
	 * @param pResponse
	 *            The servlet response.
	 * @return The result boolean flag.
	 * @throws ServletException
	 *             An exception raised if an error is occurred when servicing
	 *             this request.
	 * @throws IOException
	 *             An exception raised if an IO exception
	 * @exception CreateException
	 * @exception PersistenceException
	 * @exception ObjectNotFoundException
	 * @throws FinderException
	 */
	public boolean handleCreateDictionary(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
		throws ServletException, IOException, CreateException, PersistenceException, ObjectNotFoundException, FinderException {

		// On a failed validation nothing is created and project associations stay as they are.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
			return false;
		}
	
		try {
			// create term dictionary.
			TermDictionary termDictionary = getTermDictionaryService().createTermDictionary(this.mDictionaryName, this.mLanguage, this.mLoadMode,
																							this.mTermExpansion, this.mDescription,
																							this.mAdapterName);

			// Runs only after creation because it needs the new dictionary's id. A null
			// mSearchProject leaves every project's dictionary selection untouched. An empty array
			// removes the dictionary from all projects.
			saveSelectedProjects(mSearchProject, termDictionary.getId(), pRequest);

			// The index is looked up by the dictionary name just returned by the service, so it
			// reflects the stored name.
			ItemInfoBean itemInfoBean = new ItemInfoBean(termDictionary.getId(), termDictionary.getNodeType().toString(), 
														termDictionary.getName(), termDictionary.getDescription(),
														CustomizationItemHelper.getTermDictionaryIndex(getTermDictionaryService(), termDictionary.getName()), 
														false);

			// show a confirmation message describing the dictionary definition
			// has been just created
			this.getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), "confirm_object.term_dictionary", //$NON-NLS-1$
																this.getDictionaryName(), itemInfoBean);

			// redirect user to dictionary summary
			String resultURL = addParamToURL(this.getSuccessURL(), TERM_DICT_ID_PARAMETER_NAME, termDictionary.getId());
			// The success URL carries the new id under the dictId parameter, the same parameter
			// initialize reads to reload the dictionary.
			redirectOrForward(pRequest, pResponse, resultURL);

		} catch (DuplicateItemNameException e) {
			// report this back to the page
			this.getMessages(pRequest).addErrorMessage(this.mDictionaryName, "error_message.in.use", new String[] { DICTIONARY_TYPE, //$NON-NLS-1$
																																this.mDictionaryName });
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
		}
		// Every path has already redirected or forwarded by this point, so the handler always
		// returns false, on success too.
		return false;
	}

	/**
	 * <p>
	 * The dictionary updating handler.
	 * </p>
	 * 
	 * @param pRequest
	 *            The servlet request.
	 * @param pResponse
	 *            The servlet response.
	 * @return The result boolean flag.
	 * @throws ServletException
	 *             An exception raised if an error is occurred when servicing
	 *             this request.
	 * @throws IOException
	 *             An exception raised if an IO exception
	 * @exception ItemNotFoundException
	 * @exception PersistenceException
	 * @exception ObjectNotFoundException
	 * @exception CreateException
	 * @exception FinderException
	 */
	public boolean handleUpdateDictionary(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
		throws ServletException, IOException, ItemNotFoundException, PersistenceException, ObjectNotFoundException, CreateException,
		FinderException {

		// On a failed validation nothing is updated.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
			return false;
		}

		Locale locale = pRequest.getLocale();

		// Update Dictionary information
		try {
			// update term dictionary.
			TermDictionary termDictionary = getTermDictionaryService().updateTermDictionary(this.mDictId, this.mDictionaryName,
																							this.mLanguage, this.mLoadMode,
																							this.mTermExpansion, this.mDescription,
																							this.mAdapterName, false);
			// Uses the submitted mDictId rather than the id returned by the service, so the
			// projects are saved against the id the form was loaded with.
			saveSelectedProjects(mSearchProject, mDictId, pRequest);

			// The last flag is true only when the updated dictionary has at least one child.
			ItemInfoBean itemInfoBean = new ItemInfoBean(termDictionary.getId(), termDictionary.getNodeType().toString(),
														termDictionary.getName(), termDictionary.getDescription(),
														termDictionary.getChildren().size() > 0);

			this.getMessages(pRequest).addConfirmUpdateMessage(locale, "confirm_object.term_dictionary", this.getDictionaryName(), itemInfoBean); //$NON-NLS-1$

			// redirect back to the configurator page
			redirectOrForward(pRequest, pResponse, addParamToURL(this.getSuccessURL(), TERM_DICT_ID_PARAMETER_NAME, termDictionary.getId()));

		} catch (ItemNotFoundException exc) {
			// A missing dictionary sends the user to the parent page instead of the error URL,
			// because there is no dictionary page left to return to.
			this.getMessages(pRequest).addErrorUpdateMessage(locale, exc);
			// Redirect to the parent page if the dictionary was not found
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !this.isUseForwards()));
		} catch (DuplicateItemNameException e) {
			// A name clash is reported as "in use" against the submitted name. Project
			// associations are not saved because saveSelectedProjects is never reached.
			this.getMessages(pRequest).addErrorMessage(this.mDictionaryName, "error_message.in.use", new String[] { DICTIONARY_TYPE, //$NON-NLS-1$
																																this.mDictionaryName });
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
		}
		return false;
	}

	/**
	 * <p>
	 * The dictionary name updating handler. Updates the dictionary with the
	 * name provided in the request and redirects to the success URL with the
	 * dictionary id.
	 * </p>
	 * 
	 * @param pRequest
	 *            The servlet request.
	 * @param pResponse
	 *            The servlet response.
	 * @return The result boolean flag.
	 * @throws ServletException
	 *             An exception raised if an error is occurred when servicing
	 *             this request.
	 * @throws IOException
	 *             An exception raised if an IO exception
	 * @exception ItemNotFoundException
	 * @exception PersistenceException
	 * @exception ObjectNotFoundException
	 * @exception CreateException
	 * @exception FinderException
	 */
	public boolean handleUpdateDictionaryName(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
		throws ServletException, IOException, ItemNotFoundException, PersistenceException, ObjectNotFoundException, CreateException,
		FinderException {

		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
			return false;
		}
		
		Locale locale = pRequest.getLocale();

		try {
			// This passes the same fields as handleUpdateDictionary, except the final argument is
			// true instead of false.
			TermDictionary termDictionary = getTermDictionaryService().updateTermDictionary(this.mDictId, this.mDictionaryName,
																							this.mLanguage, this.mLoadMode,
																							this.mTermExpansion, this.mDescription,
																							this.mAdapterName, true);

			saveSelectedProjects(mSearchProject, mDictId, pRequest);

			// This message form takes no locale and no ItemInfoBean, unlike the one in
			// handleUpdateDictionary.
			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.term_dictionary", this.getDictionaryName()); //$NON-NLS-1$

			// As in handleUpdateDictionary, the success URL carries the dictionary id under dictId.
			String url = addParamToURL(this.getSuccessURL(), TERM_DICT_ID_PARAMETER_NAME, termDictionary.getId());
			redirectOrForward(pRequest, pResponse, url);

		} catch (ItemNotFoundException exc) {
			this.getMessages(pRequest).addErrorUpdateMessage(locale, exc);
			// Redirect to the parent page if the dictionary was not found
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !this.isUseForwards()));
		} catch (DuplicateItemNameException e) {
			// A name clash is reported through the generic update error message here, not the "in
			// use" message.
			this.getMessages(pRequest).addErrorUpdateMessage(locale, e);
			errorRedirectOrForward(pRequest, pResponse, this.getErrorURL());
		}
		return false;
	}

	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		// The dictId parameter is required in practice. If no dictionary has that id,
		// initialization fails with a CriticalUIException and the form is never filled.
		String dictionaryId = (String) pParams.get(TERM_DICT_ID_PARAMETER_NAME);
		TermDictionary termDictionary;
		// Load the term dictionary properties, then select the search projects
		// that this term dictionary belongs to
		try {
			termDictionary = getTermDictionaryService().findTermDictionaryById(dictionaryId);
			this.setDictId(dictionaryId);
			this.setDictionaryName(termDictionary.getName());
			this.setLanguage(termDictionary.getLanguage());
			this.setLoadMode(termDictionary.getLoadMode());
			this.setDescription(termDictionary.getDescription());
			this.setAdapterName(termDictionary.getAdapterName());
			this.setLoadMode(termDictionary.getLoadMode());
			this.setTermExpansion(termDictionary.getMaxTermExpansion());
		} catch (ItemNotFoundException e) {
			throw new CriticalUIException(e);
		}

		// Associations are looked up under the local customization adapter, the same adapter
		// saveSelectedProjects writes under, so a reload shows what was saved.
		String localAdapterId = getContentService().getLocalCustomizationAdapterId();
		Collection<SearchProject> selectedProjects = getSearchProjectService()
				.findSearchProjectsByCustomizationItem(CustomizationType.DICTIONARY.toString(), localAdapterId, dictionaryId);
		// The array is sized from the result, so a dictionary in no project gives an empty array,
		// not null. Submitting that unchanged removes the dictionary from every project. Any
		// project selection set earlier is overwritten.
		mSearchProject = new String[selectedProjects.size()];
		Iterator<SearchProject> it = selectedProjects.iterator();
		int i = 0;
		while (it.hasNext()) {
			mSearchProject[i] = it.next().getId();
			i++;
		}
	}

	// ------------------------------------------------------------------------
	// Private methods
	// ------------------------------------------------------------------------
	/**
	 * This method is responsible for saving information about selected
	 * projects.<BR>
	 * The term dictionary is added to the selected projects and removed from
	 * the others.<BR>
	 * 
	 * @param pSearchProjects
	 *            is an array of selected projects
	 * @param pTermDictSetId
	 *            is a term dictionary id
	 * @param pRequest
	 * @throws FinderException
	 * @throws ObjectNotFoundException
	 * @throws PersistenceException
	 * @throws CreateException
	 */
	private void saveSelectedProjects(String[] pSearchProjects, String pTermDictSetId, DynamoHttpServletRequest pRequest)
		throws FinderException, ObjectNotFoundException, PersistenceException, CreateException {
		
		// A null array means "leave associations alone". Any non-null array, even an empty one, is
		// treated as the full selection: every project not listed loses this dictionary.
		if (pSearchProjects != null) {
			Collection allSearchProjects = getSearchProjectService().getSearchProjects();
			// Membership is tested with equals on project ids. Duplicate ids in the array have no
			// extra effect.
			List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
			Iterator it = allSearchProjects.iterator();
			String localAdapterId = getContentService().getLocalCustomizationAdapterId();
			// Remove term dictionary from not selected projects and add the term dictionary to the selected ones
			while (it.hasNext()) {
				SearchProject searchProject = (SearchProject) it.next();

				// There is at most one lookup per project for the DICTIONARY type under the local
				// adapter. Null means the project has no dictionary selection yet.
				ProjectCustomizationDataSelection projectCustomizationDataSelection = getContentService().findProjectCustomizationDataSelection(localAdapterId,
						searchProject.getId(), CustomizationType.DICTIONARY);
				if (allSelectedProjectsIds.contains(searchProject.getId())) {
					if (projectCustomizationDataSelection == null) {
						// No dictionaries associated with this project, and the project is selected
						// Create the data selection for the project and add the dictionary to it
						try {
							projectCustomizationDataSelection = getContentService().createProjectCustomizationDataSelection(localAdapterId,
									searchProject.getId(), CustomizationType.DICTIONARY, null);
							List members = new ArrayList();
							members.add(pTermDictSetId);
							projectCustomizationDataSelection.setMembers(members);
						} catch (ObjectNotFoundException e) {
							// Warn that the selected dictionary could not be associated with the project
							this.getMessages(pRequest).addWarningAssociateProject(pRequest.getLocale(), searchProject.getName(),
																					RepositoryItemType.TermDictionary, getDictionaryName());
							continue;
						}
					} else {
						// There are other dictionaries associated with the project and the current project is selected
						// Add the dictionary to the list associated with this
						// project
						List members = projectCustomizationDataSelection.getMembers();
						// The check keeps the id from being added twice when the project was
						// already selected.
						if (!members.contains(pTermDictSetId)) {
							members.add(pTermDictSetId);
						}
						projectCustomizationDataSelection.setMembers(members);
					}
					// Both a newly created selection and an updated existing one are persisted
					// here.
					getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
				} else {
					// The project is not selected
					if (projectCustomizationDataSelection != null) {
						// Project's dictionary list exists, so remove current
						// dictionary
						List members = projectCustomizationDataSelection.getMembers();
						// List.remove(Object) removes one occurrence and does nothing if the id is
						// absent. Projects that never held this dictionary are therefore only
						// re-saved or deleted on the basis of their current members.
						members.remove(pTermDictSetId);
						// A selection left with no members is deleted rather than saved empty. If
						// the delete fails, the error is only logged and processing continues with
						// the next project.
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
							// There are other dictionaries so just save this item
							projectCustomizationDataSelection.setMembers(members);
							getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
						}
					}
				}
			}

		}
	}
}
