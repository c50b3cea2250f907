package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.search.routing.command.inspect.DictionaryExport;
import atg.search.routing.command.inspect.DictionaryExportTerm;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.dictionary.Synonym;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.workbenchui.beans.SynonymBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for creating, updating, renaming, copying and moving terms
 * of a term dictionary, together with their synonyms.
 */
@SuppressWarnings("deprecation")
public class TermFormHandler extends TermDictionaryBaseHandler {

  //---------------------------------------------------------------------------
  // Class variables
  //---------------------------------------------------------------------------

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

  private static final String DEFAULT_PART_OF_SPEECH = "noun"; //$NON-NLS-1$
  private static final String DEFAULT_RELATIONSHIP = "normal"; //$NON-NLS-1$
  private static final String TERM_ID_PARAMETER_NAME = "termId"; //$NON-NLS-1$
  private static final String PARENT_ID_PARAMETER_NAME = "parentId"; //$NON-NLS-1$
  private static final String DICT_EXPORT_PARAMETER_NAME = "dictExport"; //$NON-NLS-1$
  private static final String TERM_FIELD_NAME = "term"; //$NON-NLS-1$

  //---------------------------------------------------------------------------
  // Instance variables
  //---------------------------------------------------------------------------

  private String mSortDirection;
  private String mSortColumn;
  private String mNodeViewURL;

  private String mContinueURL;
  private String mTerm = null;
  private String mPartSpeech;
  private String mPhraseType;
  private boolean mPropagate = false;
  private String mTermWeight = null;
  private boolean mEnableWeight = false;
  private String mDeletedIds = "";

  /** holds parentId if set from request */
  private String mParentId = null;

  /** holds termId if set from request */
  private String mTermId = null;
  
  private boolean mExportingTerm;

  /*
   * Index where the term has to be added within the parent category.
   */
  private int mIndex = -1;
  
  /**
   * Keep this declared above mSynonymBeans. Field initializers run in order, so the collection
   * below receives this default bean rather than null.
   */
  private SynonymBean mDefaultSynonym = new DefaultSynonymBean();

  private List<SynonymBean> mSynonymBeans = new TableBeansCollection<SynonymBean>(SynonymBean.class, mDefaultSynonym);

  // holds synonym info
  private String[] mSynonymName;
  private String[] mRelationship;
  private String[] mPartOfSpeech;
  private String[] mPhraseTypes;
  private String[] mLanguage;
  private String[] mWeight;
  private boolean[] mChanged;
  private List<String> mIds = new ArrayList<String>();

  /**
   * Short.MAX_VALUE (32767) is the stored weight that means no weight. initialize and initSynonyms
   * show it as an empty field.
   */
  public short getMaxShort() {
    return Short.MAX_VALUE;
  }

  //---------------------------------------------------------------------------
  // Accessor method
  //---------------------------------------------------------------------------

  /**
   * @return Returns the continueURL.
   */
  public String getContinueURL() {
    return mContinueURL;
  }

  /**
   * @param pContinueURL
   *          The URL to use when the continue is done.
   */
  public void setContinueURL(String pContinueURL) {
    mContinueURL = pContinueURL;
  }

  /**
   * This method gets the nodeViewURL.
   * 
   * @return String with the node view URL
   */
  public String getNodeViewURL() {
    return mNodeViewURL;
  }

  /**
   * The setter for the node view URL.
   * 
   * @param pNodeViewURL
   *          The node view URL to set
   */
  public void setNodeViewURL(String pNodeViewURL) {
    mNodeViewURL = pNodeViewURL;
  }

  /**
   * @return Returns the deletedIds.
   */
  public String getDeletedIds() {
    return mDeletedIds;
  }

  /**
   * @param pDeletedIds
   *          The deletedIds to set.
   */
  public void setDeletedIds(String pDeletedIds) {
    this.mDeletedIds = pDeletedIds;
  }

  public String[] getParsedDeletedIds() {
    // String.split drops trailing empty strings but keeps leading and inner ones. "a,b," gives [a,
    // b]. An empty mDeletedIds gives one empty string, not an empty array.
    return this.mDeletedIds.split(",");
  }

  /**
   * @return the index
   */
  public int getIndex() {
    return mIndex;
  }

  /**
   * @param pIndex
   *          the index to set
   */
  public void setIndex(int pIndex) {
    this.mIndex = pIndex;
  }

  /**
   * @return Returns the language.
   */
  public String[] getLanguage() {
    return mLanguage;
  }

  /**
   * @param pLanguage
   *          The language to set.
   */
  public void setLanguage(String[] pLanguage) {
    // Only the first length - 1 entries are copied into synonym beans, so the last entry never
    // reaches a bean. The whole array is still stored and later passed to the service. With three
    // languages, beans 0 and 1 are set. An empty array skips the loop, and a null array throws
    // NullPointerException.
    for (int i = 0; i < (pLanguage.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setLanguage(pLanguage[i]);
    }
    this.mLanguage = pLanguage;
  }
  
  /**
   * This method gets the id of the term right after the current term
   * within its parent.
   * 
   * @return String term id
   */
  public String getNextTermId() {
    String result = null;
    try {
      if (null == mParentId) {
        // When no parent was supplied, it is found from the term and kept in mParentId for later
        // calls.
        mParentId = this.getTermDictionaryService().findTermById(mTermId).getParentNode().getId();
      }
      TermParentNode parentNode = this.getTermDictionaryService().findParentNodeById(mParentId);
      
      List<Term> children = parentNode.getChildren();
      
      // Siblings are matched by name against mTerm, not by id, and the first match wins. The
      // result is null when nothing matches, when the match is the last child, or when a lookup
      // fails.
      boolean saveNext = false;
      for (Term term : children) {
        if (saveNext) {
          result = term.getId();
          break;
        }
        
        if (term.getName().equals(mTerm)) {
          saveNext = true;
        }
      }
    } catch (ItemNotFoundException exc) {
      if (isLoggingError()) {
        logError(exc);
      } //end-if
    }
    return result;
  }

  /**
   * @return Returns the parentId.
   */
  public String getParentId() {
    return mParentId;
  }

  /**
   * @param pParentId
   *          The parentId to set.
   */
  public void setParentId(String pParentId) {
    this.mParentId = pParentId;
  }

  /**
   * @return Returns the partOfSpeech.
   */
  public String[] getPartOfSpeech() {
    return mPartOfSpeech;
  }

  /**
   * @param pPartOfSpeech
   *          The partOfSpeech to set.
   */
  public void setPartOfSpeech(String[] pPartOfSpeech) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored for the service call.
    for (int i = 0; i < (pPartOfSpeech.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setPartOfSpeech(pPartOfSpeech[i]);
    }
    this.mPartOfSpeech = pPartOfSpeech;
  }

  /**
   * @return Returns the partSpeech.
   */
  public String getPartSpeech() {
    return mPartSpeech;
  }

  /**
   * @param pPartSpeech
   *          The partSpeech to set.
   */
  public void setPartSpeech(String pPartSpeech) {
    this.mPartSpeech = pPartSpeech;
  }

  /**
   * @return Returns the path of ancestor terms.
   */
  public String getPath() {
    StringBuffer result = new StringBuffer(1024);

    TermDictionaryService termDictionaryService = this.getTermDictionaryService();
    try {
      Term term;
      // Without a term id the form is creating under mParentId, so the parent's own name is listed
      // first.
      if (mTermId == null) {
        term = termDictionaryService.findTermById(mParentId);
        result.insert(0, term.getName() + " > ");
      } else {
        term = termDictionaryService.findTermById(mTermId);
      }

      // Walks up while the parent is itself a term and prepends each name. The result reads
      // root-first with a trailing separator and never includes the term being edited. For C under
      // B under A: "A > B > ".
      while (term.getParentNode().getNodeType().equals(TermParentNodeNodeType.getTerm())) {
        term = (Term) term.getParentNode();
        result.insert(0, term.getName() + " > ");
      }
    } catch (ItemNotFoundException exc) {
    } // end-catch

    // A failed lookup returns whatever was built so far, possibly an empty string.
    return result.toString();
  }

  /**
   * @return Returns the propagate.
   */
  public boolean getPropagate() {
    return mPropagate;
  }

  /**
   * @param pPropagate
   *          The propagate to set.
   */
  public void setPropagate(boolean pPropagate) {
    this.mPropagate = pPropagate;
  }

  /**
   * @return Returns the relationship.
   */
  public String[] getRelationship() {
    return mRelationship;
  }

  /**
   * @param pRelationship
   *          The relationship to set.
   */
  public void setRelationship(String[] pRelationship) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored for the service call.
    for (int i = 0; i < (pRelationship.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setRelationship(pRelationship[i]);
    }
    this.mRelationship = pRelationship;
  }

  public String getSortColumn() {
    return mSortColumn;
  }

  public void setSortColumn(String pSortColumn) {
    mSortColumn = pSortColumn;
  }

  public String getSortDirection() {
    return mSortDirection;
  }

  public void setSortDirection(String pSortDirection) {
    mSortDirection = pSortDirection;
  }

  public String getSortValue() {
    // Both parts are joined as they are, for example "name asc". Unset fields yield "null null".
    return mSortColumn + " " + mSortDirection;
  }

  /**
   * @return Returns the SynonymBeans.
   */
  public List<SynonymBean> getSynonymBeans() {
    return mSynonymBeans;
  }

  /**
   * @return Returns the number of SynonymBeans.
   */
  public int getSynonymBeansSize() {
    return mSynonymBeans.size();
  }

  /**
   * @return Returns the synonym.
   */
  public String[] getSynonymName() {
    return mSynonymName;
  }

  /**
   * @param pSynonymName
   *          The synonymName to set.
   */
  public void setSynonymName(String[] pSynonymName) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored for the service call.
    for (int i = 0; i < (pSynonymName.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setSynonym(pSynonymName[i]);
    }
    this.mSynonymName = pSynonymName;
  }

  /**
   * @return Returns the weight.
   */
  public String[] getWeight() {
    return mWeight;
  }

  /**
   * @param pWeight
   *          The weight to set.
   */
  public void setWeight(String[] pWeight) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored for the service call.
    for (int i = 0; i < (pWeight.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setWeight(pWeight[i]);
    }
    this.mWeight = pWeight;
  }

  /**
   * @return Always null.
   */
  public boolean[] getChanged() {
    return null;
  }

  /**
   * @return Returns the changed.
   */
  public boolean[] isChanged() {
    return mChanged;
  }

  /**
   * @param pChanged
   *          The changed to set.
   */
  public void setChanged(boolean[] pChanged) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored and returned by isChanged.
    for (int i = 0; i < (pChanged.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setChanged(pChanged[i]);
    }
    this.mChanged = pChanged;
  }

  /**
   * @return Always null.
   */
  public String[] getId() {
    return null;
  }

  public Object[] getIds() {
    return mIds.toArray();
  }

  /**
   * @param pId
   *          The id to set.
   */
  public void setId(String[] pId) {
    // Same last-entry rule. The copied ids also replace mIds in order, and getIds returns them.
    // With ids [a, b, c], mIds becomes [a, b].
    mIds.clear();
    for (int i = 0; i < (pId.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setId(pId[i]);
      mIds.add(pId[i]);
    }
  }

  /**
   * @return Returns the phraseTypes.
   */
  public String[] getPhraseTypes() {
    return mPhraseTypes;
  }

  /**
   * @param pPhraseTypes
   *          The phraseTypes to set.
   */
  public void setPhraseTypes(String[] pPhraseTypes) {
    // Same rule as setLanguage: the last entry is not copied into a bean, but the full array is
    // stored for the service call.
    for (int i = 0; i < (pPhraseTypes.length - 1); i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      bean.setPhraseType(pPhraseTypes[i]);
    }
    this.mPhraseTypes = pPhraseTypes;
  }

  /**
   * @return Returns the term.
   */
  public String getTerm() {
    return mTerm;
  }

  /**
   * @param pTerm
   *          The term to set.
   */
  public void setTerm(String pTerm) {
    this.mTerm = pTerm;
  }

  /**
   * @return Returns the termId.
   */
  public String getTermId() {
    return mTermId;
  }

  /**
   * @param pId
   *          The id to set.
   */
  public void setTermId(String pId) {
    mTermId = pId;
  }

  /**
   * @return Returns the termWeight.
   */
  public String getTermWeight() {
    return mTermWeight;
  }

  /**
   * @param pTermWeight
   *          The termWeight to set.
   */
  public void setTermWeight(String pTermWeight) {
    this.mTermWeight = pTermWeight;
  }

  /**
   * @return Returns the enableWeight.
   */
  public boolean isEnableWeight() {
    return mEnableWeight;
  }

  /**
   * @param pEnableWeight
   *          The enableWeight to set.
   */
  public void setEnableWeight(boolean pEnableWeight) {
    mEnableWeight = pEnableWeight;
  }

  /**
   * @return Returns the phraseType.
   */
  public String getPhraseType() {
    return mPhraseType;
  }

  /**
   * @param pPhraseType
   *          The phraseType to set.
   */
  public void setPhraseType(String pPhraseType) {
    this.mPhraseType = pPhraseType;
  }
  
  /**
   * Returns if currently exporting a term from another dictionary. Filters whether 
   * a confirmCopyMessage or confirmCreateMessage is emitted.
   * 
   * @return true if exporting a term
   */
  public boolean isExportingTerm() {
    return mExportingTerm;
  }

  /**
   * Sets the parameter indicating if exporting a term from another dictionary.
   * 
   * @param pExportingTerm
   */
  public void setExportingTerm(boolean pExportingTerm) {
    mExportingTerm = pExportingTerm;
  }

  /**
   * Accessor method for the property top. Indicates if the term that you are 
   * creating is at the top level, immediatly under the dictionary.
   * 
   * @return true if the term is at the top level.
   */
  public boolean isTop() {
    boolean result = false;
    try {
      // A failed lookup reports false, so a missing node counts as not top level.
      if (mTermId != null) {
        result = this.getTermDictionaryService().findTermById(mTermId).getParentNode().getNodeType().equals(TermParentNodeNodeType.getTermDictionary());
      } else {
        result = this.getTermDictionaryService().findParentNodeById(mParentId).getNodeType().equals(TermParentNodeNodeType.getTermDictionary());
      }
    } catch (ItemNotFoundException e) {
    }

    return result;
  }

  //---------------------------------------------------------------------------
  // Handle method
  //---------------------------------------------------------------------------

  /**
   * handles creation of a term in simple mode (without synonyms).
   * 
   * <p>
   * 
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleCreateTermSimple(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    return createTerm(pRequest, pResponse, null, false);
  } // end-method: handleCreateTermSimple ()

  /**
   * handles updating of a term in simple mode (without synonyms).
   * 
   * <p>
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleUpdateTermSimple(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    // The success URL carries the term id so the page reopens on the updated term. Synonyms are
    // not updated, but because pRenameOnly is false the whole form is still validated.
    updateTerm(pRequest, pResponse, addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, mTermId), false, false);

    return false;
  } // end-method: handleUpdateTermSimple ()

  /**
   * handles renaming of the term and no other updates (without synonyms).
   * 
   * <p>
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleRenameTermSimple(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    // Rename only: validation is limited to the term field.
    updateTerm(pRequest, pResponse, addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, mTermId), false, true);

    return false;
  } // end-method: handleRenameTermSimple ()

  /**
   * create the term with its synonyms.
   * 
   * <p>
   * 
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleCreateTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    return createTerm(pRequest, pResponse, null, true);
  } // end-method: handleCreateTerm ()

  /**
   * create the term and go to the alternative success URL.
   * 
   * <p>
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleCreateAddTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    return createTerm(pRequest, pResponse, getSuccessAlternativeURL(), true);
  } // end-method: handleCreateAddTerm ()

  /**
   * update the term.
   * 
   * <p>
   * 
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   *           IOException
   */
  public boolean handleUpdateTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    updateTerm(pRequest, pResponse, addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, mTermId), true, false);
    return false;

  } // end-method: handleUpdateTerm ()

  /**
   * update the term.
   * 
   * <p>
   * 
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   *           IOException
   */
  public boolean handleUpdateEditTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException,
    RemoveException, CreateException
  {
    updateTerm(pRequest, pResponse, getSuccessAlternativeURL(), true, false);
    return false;
  } // end-method: handleUpdateEditTerm ()

  /**
   * handler to sort the terms in this placement. The actual sortting is done
   * when the page is rendered.
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws ServletException
   * @throws IOException
   *           IOException
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException,
    IOException
  {

    // No sorting happens here. The handler only redirects to the continue URL so the page renders
    // again with the new sort properties.
    redirectOrForward(pRequest, pResponse, getContinueURL());
    return false;
  } // end-method: handleSort ()

  /**
   * copies a term to a different location.
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws IOException
   * @throws ServletException
   * @throws CreateException
   */
  public boolean handleCopyTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, CreateException {
      Messages messages = getMessages(pRequest);

      try {
        // The copy gets its own id, and the success URL carries that id instead of the source
        // term's.
        Term copiedTerm =
          getTermDictionaryService().copyTerm(mTermId, mParentId, mIndex, false);

        messages.addConfirmCopiedMessage("confirm_object.term", copiedTerm.getName());
        String url = addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, copiedTerm.getId());
        redirectOrForward(pRequest, pResponse, url);
      } catch (DuplicateItemNameException exc) {
        messages.addErrorMessage(
          "error_message.in.use",
          exc.getItemType().toString() ,
          exc.getItemName());
        // A name clash at the destination reports the clashing item's type and name.
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      } catch (ItemNotFoundException exc) {
        messages.addErrorCopyMessage(pRequest.getLocale(), exc);
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      } // end-catch
      return false;
    }
  
  /**
   * moves a term to a different location.
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws IOException
   * @throws ServletException
   * @throws CreateException
   */
  public boolean handleTransferTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, RemoveException, CreateException {
      Messages messages = getMessages(pRequest);

      try {
        // The success URL carries the id the service returns for the moved term.
        Term movedTerm =
          getTermDictionaryService().transferTerm(mTermId, mParentId, mIndex);

        messages.addConfirmMovedMessage("confirm_object.term", movedTerm.getName());
        String url = addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, movedTerm.getId());
        redirectOrForward(pRequest, pResponse, url);
      } catch (DuplicateItemNameException exc) {
        messages.addErrorMessage(
          "error_message.in.use",
          exc.getItemType().toString() ,
          exc.getItemName());
        // A name clash at the destination reports the clashing item's type and name.
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      } catch (ItemNotFoundException exc) {
        messages.addErrorTransferMessage(pRequest.getLocale(), exc);
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      } // end-catch
      return false;
    }

  /**
   * handles refreshing of the node view
   * 
   * @param pRequest
   * @param pResponse
   * @return boolean
   * @throws ServletException
   * @throws IOException
   *           IOException
   */
  public boolean handleRefreshView(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException,
    IOException
  {
    redirectOrForward(pRequest, pResponse, getNodeViewURL(), false);
    return false;
  } // end-method: handleRefreshView ()

  //---------------------------------------------------------------------------
  // Initialization and helper methods
  //---------------------------------------------------------------------------

  /**
   * initializes the form.
   * 
   * <p>
   * 
   * 
   * @param pRequest
   * @param pParams
   */
  @Override
  @SuppressWarnings("unchecked")
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    String id = (String) pParams.get(TERM_ID_PARAMETER_NAME);
    
    // Reset on every initialization so an export flag from an earlier request cannot turn a plain
    // create into a copy confirmation.
    mExportingTerm = false;

    if (!StringUtils.isEmpty(id)) {
      // editing an existing term
      try {
        Term term = this.getTermDictionaryService().findTermById(id);
        setTermId(id);
        setTerm(term.getName());
        setParentId(term.getParentNode().getId());
        setEnableWeight(term.getHasWeight());
        short termWeightValue = term.getWeight();
        // Short.MAX_VALUE marks a term without a weight. That value and a disabled weight both
        // show as an empty field. A stored 5 with weight enabled shows as "5".
        if ((termWeightValue != Short.MAX_VALUE) && (mEnableWeight)) {
          setTermWeight(Short.toString(termWeightValue));
        } else {
          setTermWeight("");
        }
        setPropagate(term.isPropagate());
        setPartSpeech(term.getSpeechPart());
        setPhraseType(term.getPhraseType());
        
        // Runs after setPartSpeech and setTermId. initSynonyms reads the term's part of speech for
        // equivalent and blank-part synonyms, and the language lookup depends on mTermId or
        // mParentId.
        this.initSynonyms(term);
        
      } catch (ItemNotFoundException exc) {
        // escalate as a critical UI error
        throw new CriticalUIException(exc);
      } // end-try-catch
    } else {

      // new term, possibly prefilled from an exported term
      DictionaryExport.Response response = null;
      Object dictExport = pParams.get(DICT_EXPORT_PARAMETER_NAME);
      if (dictExport instanceof DictionaryExport.Response) {
        response = (DictionaryExport.Response)dictExport;
      }
      // Only the first exported term is used. A missing response, a null term list or an empty
      // term list leaves the form as a blank new term.
      DictionaryExportTerm exportedTerm =
          ((null != response) && (null != response.getTerms()) && (0 != response.getTerms().size()))
          ? response.getTerms().get(0) : null;
      // A new term starts with no id and weight disabled. Its parent comes from the request
      // parameters.
      setTermId(null);
      setParentId((String) pParams.get(PARENT_ID_PARAMETER_NAME));
      setEnableWeight(false);
      setTermWeight("");
      
      if (exportedTerm == null) {
        setTerm("");
        setPropagate(false);
        setPartSpeech(DEFAULT_PART_OF_SPEECH);
        setPhraseType("true");
        
        // Clears synonym rows left over from an earlier term so the blank form starts without
        // synonyms.
        mSynonymBeans.clear();
      } else {
        mExportingTerm = true;
        setTerm(exportedTerm.getText());
        setPartSpeech(exportedTerm.getPos());
        setPropagate(exportedTerm.getPropagate());
        // A missing mtok defaults the phrase type to "true", the same as a blank new term.
        if (exportedTerm.getMtok() == null) {
          setPhraseType("true");
        } else {
          setPhraseType(exportedTerm.getMtok().toString());
        }
        
        // Must follow setPartSpeech and setParentId above, for the same reason as in the edit
        // branch.
        this.initSynonyms(exportedTerm);
      }
    }

    // Cleared after both branches so ids listed for a previous form do not carry over to this one.
    mDeletedIds = "";
    // The page shows the synonym rows as the inputs that it sends back, with the new row after them.
    int size = mSynonymBeans.size();
    mSynonymName = new String[size];
    mRelationship = new String[size];
    mPartOfSpeech = new String[size];
    mPhraseTypes = new String[size];
    mLanguage = new String[size];
    mWeight = new String[size];
    for (int i = 0; i < size; i++) {
      SynonymBean bean = mSynonymBeans.get(i);
      mSynonymName[i] = bean.getSynonym();
      mRelationship[i] = bean.getRelationship();
      mPartOfSpeech[i] = bean.getPartOfSpeech();
      mPhraseTypes[i] = bean.getPhraseType();
      mLanguage[i] = bean.getLanguage();
      mWeight[i] = bean.getWeight();
    }
  } // end-method: initialize(ServletRequest)

  /**
   * method that does the creation of the term.
   * 
   * <p>
   * 
   * @param pRequest
   * @param pResponse
   * @param pUrl
   * @param pCreateSynonyms
   *          true we'll go through the create synonyms
   * @return boolean
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   *           IOException
   */
  private boolean createTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse,
                             String pUrl, boolean pCreateSynonyms)
    throws IOException, ServletException, RemoveException, CreateException
  {
    if (pCreateSynonyms) {
      // The whole form is validated only when synonyms are created. The simple form checks just
      // the term field.
      if (!validate(pRequest, pResponse)) {
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
    } else {
      if (!validateField(TERM_FIELD_NAME, pRequest, pResponse)) {
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
    }

    Locale locale = pRequest.getLocale();
    Messages messages = getMessages(pRequest);

    try {
      // A blank part of speech or phrase type falls back to a default before the service call, so
      // a simple form without those fields still creates a term.
      if (StringUtils.isEmpty(getPartSpeech())) {
        setPartSpeech(DEFAULT_PART_OF_SPEECH);
      }

      if (StringUtils.isEmpty(getPhraseType())) {
        setPhraseType("true");
      }

      Term term = getTermDictionaryService().createTerm(
          mParentId,
          mTerm,
          mPartSpeech,
          mPhraseType,
          mTermWeight,
          isChanged(),
          getIds(),
          mSynonymName,
          mRelationship,
          mPartOfSpeech,
          mPhraseTypes,
          mLanguage,
          mWeight,
          mEnableWeight,
          mPropagate,
          pCreateSynonyms,
          mIndex);

      // Built from the saved term, so the confirmation refers to the service's name, sequence and
      // parent rather than the form fields.
      ItemInfoBean itemInfoBean = new ItemInfoBean(term.getId(), term.getNodeType().toString(),
          term.getName(), term.getName(), term.getSeq(), false, term.getParentNode().getId(),
          term.getParentNode().getNodeType().toString());

      // A term prefilled from an export is reported as copied rather than created.
      if (mExportingTerm) {
        messages.addConfirmCopiedMessage(locale, "confirm_object.term", mTerm, itemInfoBean);
      } else {
        messages.addConfirmCreatedMessage(locale, "confirm_object.term", mTerm, itemInfoBean);
      }
      // Marks the form for initialization again so the next render reloads from the saved term
      // instead of the submitted values.
      setNeedInitialization(true);

      // A null pUrl returns the user to the new term's page. The create-and-add path passes the
      // alternative success URL instead.
      String url  = pUrl;
      if (null == url) {
        url = addParamToURL(getSuccessURL(), TERM_ID_PARAMETER_NAME, term.getId());
      }
      redirectOrForward(pRequest, pResponse, url);
    } catch (DuplicateItemNameException exc) {
      // A name clash reports the clashing item's type and name and keeps the user on the error
      // URL.
      messages.addErrorMessage(
        "error_message.in.use",
        exc.getItemType().toString() ,
        exc.getItemName());
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ItemNotFoundException exc) {
      messages.addErrorCreateMessage(locale, exc);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } // end-catch

    // Always false, because every path that returns has already redirected or forwarded.
    return false;
  } // end-method: createTerm ()

  /**
   * method that does the update of the term.
   * 
   * <p>
   * 
   * @param pRequest
   * @param pResponse
   * @param pUrl
   * @param pUpdateSynonyms
   *          true we'll go through the synonyms update
   * @param pRenameOnly
   *          true if only the name of the term should be changed
   * @throws CreateException
   * @throws RemoveException
   * @throws IOException
   * @throws ServletException
   *           IOException
   */
  private void updateTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pUrl,
                          boolean pUpdateSynonyms, boolean pRenameOnly) 
  throws IOException, ServletException, RemoveException, CreateException {
    // A rename checks just the term field. Every other update validates the whole form.
    if (!pRenameOnly) {
      if (!validate(pRequest, pResponse)) {
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return;
      }
    } else {
      if (!validateField(TERM_FIELD_NAME, pRequest, pResponse)) {
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return;
      }
    }

    Messages messages = getMessages(pRequest);

    try {
      Term term = getTermDictionaryService().updateTerm(
          mTermId,
          mTerm,
          mPartSpeech,
          mPhraseType,
          mTermWeight,
          isChanged(),
          getIds(),
          mSynonymName,
          mRelationship,
          mPartOfSpeech,
          mPhraseTypes,
          mLanguage,
          mWeight,
          mEnableWeight,
          mPropagate,
          pUpdateSynonyms,
          mIndex,
          pRenameOnly);

      ItemInfoBean itemInfoBean = new ItemInfoBean(term.getId(), term.getNodeType().toString(),
          term.getName(), term.getName(), (term.getChildren().size() > 0));

      messages.addConfirmUpdateMessage(pRequest.getLocale(), "confirm_object.term", term.getName(), itemInfoBean);
      // Marks the form for initialization again so the next render reloads from the updated term.
      setNeedInitialization(true);
      redirectOrForward(pRequest, pResponse, pUrl);
    } catch (DuplicateItemNameException exc) {
      messages.addErrorMessage(
        "error_message.in.use",
        exc.getItemType().toString() ,
        exc.getItemName());
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ItemNotFoundException exc) {
      messages.addErrorUpdateMessage(pRequest.getLocale(), exc);
      // A missing term sends the user to the parent page instead of the error URL.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    } // end-catch
  } // end-method: updateTerm ()

  /**
   * creates synonym beans based on the synonyms of the term
   * @param pTerm
   */
  private void initSynonyms(Term pTerm) {
    Set<Synonym> synonyms = pTerm.getSynonyms();
    mSynonymBeans.clear();
    for (Synonym synonym : synonyms) {
      SynonymBean bean = new SynonymBean();
      bean.setId(synonym.getId());
      bean.setSynonym(synonym.getName());
      bean.setRelationship(synonym.getRelationship());
      
      // Equivalent synonyms take the term's part of speech, the dictionary language and phrase
      // type "true". The values stored on the synonym are ignored.
      if ("equivalent".equals(bean.getRelationship())) {
        bean.setPartOfSpeech(getPartSpeech());
        bean.setPhraseType("true");
        bean.setLanguage(getDictionaryLanguage());
      } else {
        // A blank part of speech falls back to the term's.
        bean.setPartOfSpeech(StringUtils.isEmpty(synonym.getSpeechPart()) ? getPartSpeech() : synonym.getSpeechPart());
        bean.setPhraseType(synonym.getPhraseType());
        bean.setLanguage(synonym.getLanguage());
      }
      
      // Weight is filled only when both the term and the synonym use weights, and Short.MAX_VALUE
      // shows as an empty field. Otherwise the bean's weight is left unset.
      if ((pTerm.getHasWeight()) && (synonym.getHasWeight())) {
        if (synonym.getWeight() == Short.MAX_VALUE) {
          bean.setWeight("");
        } else {
          bean.setWeight(Short.toString(synonym.getWeight()));
        }
      }
      
      mSynonymBeans.add(bean);
    }
  }

  /**
   * creates synonyms bean based on DictionaryExport results
   * @param pTerm
   */
  private void initSynonyms(DictionaryExportTerm pTerm) {
    List<DictionaryExportTerm.Synonym> synonyms = pTerm.getSynonyms();
    mSynonymBeans.clear();
    for (DictionaryExportTerm.Synonym synonym : synonyms) {
      // Exported synonyms get no id and no weight, only text, relationship and the fields below.
      SynonymBean bean = new SynonymBean();
      bean.setSynonym(synonym.getText());
      // An exported "variation" becomes "equivalent" and so takes the equivalent defaults below.
      if ("variation".equals(synonym.getRelationship())) {
        bean.setRelationship("equivalent");
      } else {
        bean.setRelationship(synonym.getRelationship());
      }
      
      if ("equivalent".equals(bean.getRelationship())) {
        bean.setPartOfSpeech(getPartSpeech());
        bean.setPhraseType("true");
        bean.setLanguage(getDictionaryLanguage());
      } else {
        bean.setPartOfSpeech(StringUtils.isEmpty(synonym.getPos()) ? getPartSpeech() : synonym.getPos());
        // An empty or "false" mtok becomes "true". Only other values pass through unchanged.
        if (StringUtils.isEmpty(synonym.getMtok()) || "false".equals(synonym.getMtok())) {
          bean.setPhraseType("true");
        } else {
          bean.setPhraseType(synonym.getMtok());
        }
        // A non-equivalent exported synonym must carry a language. A null one throws
        // NullPointerException here.
        bean.setLanguage(synonym.getLanguage().toString());
      }
      
      mSynonymBeans.add(bean);
    }
  }

  /**
   * Gets the language of the term dictionary, falling back to the
   * project's default language
   * @return dictionary language
   */
  private String getDictionaryLanguage() {
    String language;
    try {
      // Uses the term id when editing and the parent id when creating. Either one is looked up as
      // a parent node.
      language = getTermDictionaryService().getTermDictionary(
          getTermDictionaryService().findParentNodeById(
              StringUtils.isEmpty(mTermId) ? mParentId : mTermId)).getLanguage();
    } catch (Exception exc) {
      if (isLoggingError()) {
        logError("Error getting default synonym language. Using English instead.", exc);
      }
      // Any failure in the lookup falls back to the search project's default language.
      language = getSearchProjectService().getDefaultLanguage();
    }
    return language;
  }

  /**
   * Default values for a synonym row. Each getter reads the enclosing handler on every call, so
   * part of speech, weight and language follow the form's current term values, not those at
   * construction. The id is always null, the synonym is always empty and the phrase type is always
   * "true".
   */
  private class DefaultSynonymBean extends SynonymBean {
    public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$
    
    @Override
    public String getId() { return null; }
      
    @Override
    public String getLanguage() { return TermFormHandler.this.getDictionaryLanguage(); }
    @Override
    public String getPartOfSpeech() { return TermFormHandler.this.mPartSpeech; }
    @Override
    public String getRelationship() { return DEFAULT_RELATIONSHIP; }
    @Override
    public String getSynonym() { return ""; }
    @Override
    public String getWeight() { return TermFormHandler.this.mTermWeight; }
    @Override
    public boolean isChanged() { return false; }
    @Override
    public String getPhraseType() {
      return "true";
    }
  }

} // end-class: TermFormHandler
