/*
 * Edits and copies project-level search analysis option sets. Before the base initialization runs,
 * the project's option list is built, and the adaptors option is wrapped so that its choices
 * follow the selected language. For each option, initializeOption compares the stored values with
 * the project's languages, target languages and adaptors. It records any differences and sets
 * mValidSao, and initialize reports those differences after super.initialize returns. handleSave
 * writes the set and every option bean's values. handleCopy clones an existing set or the project
 * default under a copy name that no other set uses.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.nucleus.ServiceException;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.utils.CopyUtil;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class TPOSetSaoFormHandler extends TPOSetBaseFormHandler{
	
	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetSaoFormHandler.java#2 $$Change: 651448 $";
	/**
	 * Bundle key for the name given to a first copy; handleCopy looks it up with the request
	 * locale.
	 */
	private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
	/**
	 * Bundle key for the name given to later copies; it is passed with the first-copy template to
	 * CopyUtil.getNextCopyItemName.
	 */
	private static final String COPY_TEMPLATE_KEY = "copyTemplate";	
	
	/**
	 * Id of the set being edited; when it is null or empty, handleSave creates a new set instead
	 * of loading one.
	 */
	private String mSaoId;

	/**
	 * Return the ID of the selected Sao.
	 * 
	 * @return String
	 */
	public String getSaoId() {
		return mSaoId;
	}

	/**
	 * Set the ID of the selected Sao.
	 * 
	 * @param pSaoId
	 *            String
	 */
	public void setSaoId(String pSaoId) {
		mSaoId = pSaoId;
	}
	
	/**
	 * Project that new or copied sets are assigned to; the duplicate-name checks are also limited
	 * to this project.
	 */
	private String mProjectId;

	/**
	 * Get project Id.
	 * 
	 * @return String
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Set project Id.
	 * 
	 * @param pProjectId
	 *            String
	 */
	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}

	/**
	 * Becomes true once initializeOption finds a language, target language or adaptor difference,
	 * and it is what makes initialize report the differences.
	 */
	private boolean mValidSao = false;	
	// language
	private String[] mLanguageDifference; 
	// target language
	private String[] mTargetLanguageDifference;
	// adaptors
	private String[] mAdaptorsDifference;

	/**
	 * Stays null until initializeSaoOptions runs, and getServiceOptions checks for that null to
	 * choose its source.
	 */
	private List<SearchAnalysisOption> mSaoOptions;
	
	/**
	 * Sets the SaoId from the request parameters and, if mValidSao is set, reports
	 * the option differences found during option initialization.
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		
		// Built before super.initialize, so any call to getServiceOptions made from there gets the
		// project's list with the adaptors wrapper instead of the service's plain list.
		this.initializeSaoOptions();
		super.initialize(pRequest, pParams);

	
		// The saoId is replaced only by a non-empty tpoSetId parameter; otherwise any earlier
		// value stays.
		String tpoSetId = (String) pParams.get("tpoSetId");
		if (tpoSetId != null && tpoSetId.length() > 0) {			
			setSaoId(tpoSetId);
		}
		

				
		// Only the first language and the first target language difference are passed, while all
		// adaptor differences are passed.
		if (mValidSao) {
			DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
			ActiveSearchProjectSetsHelper.getInstance().validateOptions(getMessages(request),
					"error_message.sao.not_valid", request.getLocale(),
					mLanguageDifference == null ? null : mLanguageDifference[0],
					mTargetLanguageDifference == null ? null : mTargetLanguageDifference[0],
					mAdaptorsDifference);
		}		

	}

	

	/**
	 * This method implements the initialization of options functionality.
	 * 
	 * @param pTpo
	 *            TextProcessingOptionsSet
	 * @param pOption
	 *            TextProcessingOption
	 * @param pOptionBean
	 *            TPOBean
	 */
	@Override
	protected void initializeOption(TextProcessingOptionsSet pTpo,
			TextProcessingOption pOption, TPOBean pOptionBean) {
		// A null here means the set has no stored value for this option, so the option's default
		// values are used instead.
		TextProcessingOptionBase repOption = pTpo.getOptions().get(pOption.getName());
		// In index level select box(options) are disabled 
		pOptionBean.setIndexLevel(true);
		ActiveSearchProjectSetsHelper helper = ActiveSearchProjectSetsHelper.getInstance();
		SearchAnalysisOptionsService saoService = getSearchAnalysisOptionsService();

		if (repOption != null) {
			String[] values = repOption.getValues();
			// Stored values are copied into a mutable list, which findDifferenceAndModify receives
			// along with the raw array; the emptiness checks below read this list afterward.
			ArrayList<String> valuesModified = new ArrayList<String>();
			for (int i = 0; i < values.length; i++) {
				valuesModified.add(values[i]);
			}		

			// Language, target language and adaptors are each checked against what the project
			// currently offers; any other option keeps its stored values as they are.
			if (saoService.getLanguageOptionName().equals(pOption.getName())) {
				mLanguageDifference = helper
						.findDifferenceAndModify(repOption.getValues(),
								getActiveSearchProject().getLanguages(),
								valuesModified, null);
				// When no language value is left, the first default value derived from the
				// project's languages is used.
				if (valuesModified.size() == 0) {
					valuesModified.add(helper.getDefaultValues(getActiveSearchProject().getLanguages())[0]);

				}
				if (mLanguageDifference != null && mLanguageDifference.length > 0) {
					mValidSao = true;
				}

				if (valuesModified.size() == 0) {
					valuesModified.add(getActiveSearchProject().getLanguages()
							.get(0).getText());
				}
			}else if (saoService.getTargetLanguageOptionName().equals(pOption.getName())) {
				
				/* Additional search result languages are allowed in addition to the list of target languages. */
				
				List<String> extraLanguages = saoService.getAdditionalResultLanguages();
				// Additional result languages from the service are also accepted as valid target
				// languages, on top of the project's target languages.
				mTargetLanguageDifference = helper
						.findDifferenceAndModify(repOption.getValues(), 
								getActiveSearchProject().getTargetLanguages(),
								valuesModified, extraLanguages);
				if (mTargetLanguageDifference != null && mTargetLanguageDifference.length > 0) {
					mValidSao = true;
				}
				
				
				// Falls back to the first project target language, which requires that list to be
				// non-empty.
				if (valuesModified.size() == 0) 	{
					valuesModified.add(getActiveSearchProject().getTargetLanguages()
							.get(0).getText());
				}
				
			} else if (saoService.getAdaptorsOptionName().equals(pOption.getName())) {
				// The language option bean must already hold index values; its first value,
				// lowercased, selects the adaptor list. For example, "English" looks up the key
				// "english".
				TPOBean languageBean = getOptions().get(saoService.getLanguageOptionName());
				mAdaptorsDifference = helper.findDifferenceAndModify(repOption
								.getValues(), getActiveSearchProject()
								.getAdaptorsMap().get(
										languageBean.getIndexValues()[0].toLowerCase()), valuesModified, null);
				if (mAdaptorsDifference != null && mAdaptorsDifference.length > 0) {
					mValidSao = true;
				}
			}
			// Whatever remains in the list becomes the bean's index values.
			values = new String[valuesModified.size()];
			pOptionBean.setIndexValues(valuesModified.toArray(values));
		} else {
			pOptionBean.setIndexValues(pOption.getDefaultValues());
		}
	}

	/**
	 * The option list is rebuilt on each call and keeps the project's order; only the option whose
	 * name matches the adaptors option name is replaced by a wrapper.
	 */
	private void initializeSaoOptions() {
		mSaoOptions = new ArrayList<SearchAnalysisOption>();
		
		String adaptorsOptionName = getSearchAnalysisOptionsService().getAdaptorsOptionName();
		List<SearchAnalysisOption> activeSaoOptions = getActiveSearchProject().getSaoOptions();
		
		for(int i=0; i<activeSaoOptions.size(); i++){
			SearchAnalysisOption sao = activeSaoOptions.get(i);
			if(sao.getName().equals(adaptorsOptionName)){
				SearchAnalysisOption adaptorsSao = new AdaptorsSAOWrapper(sao);
				mSaoOptions.add(adaptorsSao);
			}else{
				mSaoOptions.add(sao);
			}		
		}
	}
		
	/**
	 * Saves TPO Set.
	 * 
	 * @param pRequest
	 *            DynamoHttpServletRequest
	 * @param pResponse
	 *            DynamoHttpServletResponse
	 * @throws CreateException 
	 */
	public boolean handleSave(DynamoHttpServletRequest pRequest,
								DynamoHttpServletResponse pResponse)
							throws CreateException, IOException, ServletException {

		// When validation fails, the handler forwards to the error URL and nothing is saved.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		try {
			String tpoId = getSaoId();
			// The duplicate check covers the given name at SAO level within the project, and the
			// current id is passed along with it.
			if (getTextProcessingOptionsService().checkDuplicate(tpoId, getTPOSetName(),
					TextProcessingOptionsSetLevel.getSao().toString(), getProjectId())){
				getMessages(pRequest).addErrorMessage(getTPOSetName(), "error_message.in.use",
						new String[] { "Search Analysis Options Set", getTPOSetName() });
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}

			TextProcessingOptionsSet tpo;
			boolean isNew = true;
			// An empty id creates a new set stamped with the created date, the SAO level and the
			// project id. Otherwise the stored set is loaded, and an id that is not found goes to
			// the ItemNotFoundException branch.
			if (tpoId == null || tpoId.length() == 0) {
				tpo = getTextProcessingOptionsService().createSet();
				tpo.setCreated(new Date());
				tpo.setLevel(TextProcessingOptionsSetLevel.getSao());
				tpo.setProjectId(getProjectId());
			} else {
				tpo = getTextProcessingOptionsService().findTPOById(tpoId);
				isNew = false;
			}
			tpo.setName(getTPOSetName());
			tpo.setLastModified(new Date());
			// The set is saved before its options are created and written in the loop below.
			getTextProcessingOptionsService().saveTPOSet(tpo);

			// Each option bean is written, and options the set lacks are created first, so the
			// stored set ends up matching the form.
			for (Iterator i = getOptions().keySet().iterator(); i.hasNext();) {
				String optionName = (String) i.next();
				TPOBean optionBean = getOptions().get(optionName);
				TextProcessingOptionBase option = 
						tpo.getOptions().get(optionName);
				if (option == null) {
					option = getTextProcessingOptionsService().createOption(tpo, optionName);
				}
				option.setValues(optionBean.getIndexValues());
				option.writeInstance();
			}

			String successURL = getSuccessURL();
			// The saved set's id is added to the success URL, so a newly created set can be found
			// by the next request.
			successURL = addParamToURL(successURL, "tpoSetId", tpo.getId());
			
			messagesProcessing(pRequest, isNew, tpo);
			redirectOrForward(pRequest, pResponse, successURL);
			
		} catch (DuplicateItemNameException dex) {
			getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), dex);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}catch (ItemNotFoundException e) {
			getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}

		// False is returned on every path, including success, after the redirect or forward has
		// been issued.
		return false;
	}


	@Override
	public boolean handleCopy(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, CreateException {

		try {

			MessageResources messageResources = getMessageResources(pRequest);
			String tpoSetId = getTPOSetId();
			
			String firstCopyTemplate = messageResources.getMessageFromBundle(
					pRequest.getLocale(), FIRST_COPY_TEMPLATE_KEY);
			String copyTemplate = messageResources.getMessageFromBundle(
					pRequest.getLocale(), COPY_TEMPLATE_KEY);		

			// This default is replaced in both branches below. Without an id, the project's
			// default SAO set is the source of the copy.
			TextProcessingOptionsSet tpoSet = getActiveSearchProject().getActiveProjectDefaultSAOSet();
			if (tpoSetId != null && tpoSetId.length() > 0) {
				tpoSet = getTextProcessingOptionsService().findTPOById(tpoSetId);
			} else {
				tpoSet = getActiveSearchProject().getActiveProjectDefaultSAOSet();
			}
			// Without an active project there is no default set to copy.
			if (tpoSet == null) {
				// This exception is thrown into the method's own catch, where it is reported as a
				// copy error.
				throw new ItemNotFoundException(tpoSetId, RepositoryItemType.TPOSet, null);
			}

			// Copy names are generated repeatedly until one is unused. A null id is passed, so
			// every existing SAO set in the project counts as a clash; for example, if the first
			// two candidates are taken, the third is used.
			String name = CopyUtil.getNextCopyItemName(tpoSet.getName(), 
					firstCopyTemplate, copyTemplate);
			
			while(getTextProcessingOptionsService().checkDuplicate(null, name, 
					TextProcessingOptionsSetLevel.getSao().toString(), getProjectId())){
				name = CopyUtil.getNextCopyItemName(name, firstCopyTemplate, copyTemplate);
			}
			
			TextProcessingOptionsSet newTPOSet = getTextProcessingOptionsService().createSet();
			newTPOSet.setName(name);
			newTPOSet.setLevel(TextProcessingOptionsSetLevel.getSao());
			newTPOSet.setProjectId(getProjectId());
			newTPOSet.setCreated(new Date());
			newTPOSet.setLastModified(new Date());
			
			// The new set is saved first, and then copyTPOSet copies the source set's options into
			// it.
			getTextProcessingOptionsService().saveTPOSet(newTPOSet);
			
			getTextProcessingOptionsService().copyTPOSet(tpoSet, newTPOSet);

			// The copy is always reported as a newly created set.
			messagesProcessing(pRequest, true, newTPOSet);
			String url = addParamToURL(getSuccessURL(), "tpoSetId",newTPOSet.getId());
			redirectOrForward(pRequest, pResponse, url);
			
		} catch (ItemNotFoundException ex) {
			getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), ex);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}catch (DuplicateItemNameException e) {
			getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}

		return false;
	}
	
	public boolean handleChangeAdaptors(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws IOException,
			ServletException {
		// No data changes here; the handler only forwards to the error URL.
		redirectOrForward(pRequest, pResponse, getErrorURL());
		return false;
	}	

	@Override
	public void doStartService() throws ServiceException {
		super.doStartService();
		// The validator is initialized with the index level, not the SAO level.
		initValidator(TextProcessingOptionsSetLevel.getIndex());
	}

		public List getSaoOptions() {
		// The list is built lazily on first access if initialize has not built it yet.
		if(mSaoOptions == null){
			initializeSaoOptions();
		}
		return mSaoOptions;
	}	

	/* (non-Javadoc)
	 * @see atg.searchadmin.workbenchui.formhandlers.TPOSetBaseFormHandler#getServiceOptions()
	 */
	@Override
	protected List getServiceOptions(){
		// Once built, the project list with the adaptors wrapper is used; until then, the
		// service's full option list is returned.
		if(mSaoOptions != null){
			return mSaoOptions;
		}
		
		return this.getSearchAnalysisOptionsService().getOptions();
	}	
	
	/* (non-Javadoc)
	 * @see atg.searchadmin.workbenchui.formhandlers.TPOSetBaseFormHandler#messagesProcessing(atg.servlet.DynamoHttpServletRequest, boolean, atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet)
	 */
	@Override
	protected void messagesProcessing(DynamoHttpServletRequest pRequest,
			boolean pIsNew, TextProcessingOptionsSet pTpoSet) {
			
			try {
			// The set's position among the project's SAO sets goes into the confirmation info. If
			// the sets cannot be found, only a warning is logged and no confirmation message is
			// added.
			int index = CustomizationItemHelper.getSaoSetIndex(
					getSearchAnalysisOptionsService(), pTpoSet.getProjectId(),
					pTpoSet.getId());
	
			ItemInfoBean itemInfoBean = new ItemInfoBean(pTpoSet.getId(),
					pTpoSet.getLevel().toString(), pTpoSet.getName(),
					pTpoSet.getDescription(), index, false);
	
			
				// A new set gets a "created" confirmation, and an existing set gets an "updated"
				// one.
				if (pIsNew) {
					getMessages(pRequest).addConfirmCreatedMessage(
							pRequest.getLocale(), "confirm_object.tpo_set",
							pTpoSet.getName(), itemInfoBean);
				} else {
					getMessages(pRequest).addConfirmUpdateMessage(
							pRequest.getLocale(), "confirm_object.tpo_set",
							pTpoSet.getName(), itemInfoBean);
				}
			} catch (ItemNotFoundException e) {
				if (isLoggingWarning()) {
					logWarning("ItemNotFoundException occurs. SAO Sets were not found by Project");
				}
			}
		}

	/**
	 * Wraps the Adaptors option so that its values follow
	 * the value of the language option.
	 */
	private class AdaptorsSAOWrapper extends SearchAnalysisOption{

		/** class version string */
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetSaoFormHandler.java#2 $$Change: 651448 $";
		
		/**
		 * The wrapper is built from the original option, so everything except its values comes
		 * from the original.
		 */
		public AdaptorsSAOWrapper(TextProcessingOption pTpo) {
			super(pTpo);
		}
		
		@Override
		public List getValues(){
			String languageOptionName = TPOSetSaoFormHandler.this.getSearchAnalysisOptionsService().getLanguageOptionName();
			// Values are recomputed on each call from the current language bean's first index
			// value. The lowercased language is the map key, so a language with no entry in the
			// adaptors map gives null.
			String language = TPOSetSaoFormHandler.this.getOptions().get(languageOptionName).getIndexValues()[0];
			return TPOSetSaoFormHandler.this.getActiveSearchProject().getAdaptorsMap().get(language.toLowerCase());			
		}
	}
}
