package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetPropertyTypeEditor;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * <p>Facet form handler is responsible for the following:</p>
 * <ul>
 * <li>Handling the set up for different facet display method references.</li>
 * <li>Create, Copy, Save, Save and Edit Next, Rename, Transfer, Copy Table and range point operations.</li>
 * </ul>
 *
 * @version $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler.java#2 $$Change: 651448 $
 */
public class FacetFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler.java#2 $$Change: 651448 $";

  //-------------------------
  // Constants
  //-------------------------

  /** constant for the facetId parameter ID */
  private static final String FACET_ID_PARAMETER_ID = "facetId";

  /** constant for the baseFacetId parameter ID */
  private static final String BASE_FACET_ID_PARAMETER_ID = "baseFacetId";

  /** constant for the facetName parameter ID */
  private static final String FACET_ID_PARAMETER_NAME = "facetName";

  /** constant for the facet set parameter name */
  private static final String FACET_SET_PARAMETER_NAME = "Facet Set";

  /** constant for the facet parameter name */
  private static final String FACET_PARAMETER_NAME = "Facet";

  /** constant for the false value of the facet selection */
  private static final String FACET_VALUE_SELECTION_FALSE = "false";

  /** constant for the message resource key on the first copy template */
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";

  /** constant for the message resource key on the copy template */
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";

  /** Facet display method referring to ranges */
  private static final String DISPLAY_METHOD_RANGES = "ranges";

  /** Facet display method referring to one selection */
  private static final String DISPLAY_METHOD_ONE_SELECTION = "oneSelection";

  //-------------------------
  // Facet general properties
  //-------------------------

  /** the facet ID */
  private String mFacetId;

  /** the facet name */
  private String mFacetName;

  /** the facet property */
  private String mFacetProperty;

  /** the facet property type */
  private String mFacetPropertyType;

  /** the facet selection option */
  private String mSelectionOption;

  /** the maximum number of allowed selections */
  private String mMaxNumberSelections;

  /** the minimal facet property */
  private String mMinFacetProperty;

  /** the minimal numerical span which is allowed */
  private String mMinNumericalSpan;

  /** the round selection values */
  private String mRoundSelection;

  /** the number of allowed selections in fixed range selection mode */
  private String mNumberSelections;

  /** the numerical span in fixed range selection mode */
  private String mNumericalSpan;

  /** the sort type */
  private String mFacetSorting;

  /** the display method type */
  private String mFacetDisplayMethod;

  /** the list of facet values to be included */
  private List<String> mSpecifiedValues = new TableBeansCollection<String>(String.class, "");

  /** the list of facet values to be excluded */
  private List<String> mExcludedValues = new TableBeansCollection<String>(String.class, "");

  /** the array with the included facet values */
  private String[] mSpecifiedFacetValue;

  /** the array with the excluded facet values */
  private String[] mExcludedFacetValue;

  /** indicator if the facet values are case sensitive or not */
  private boolean mCaseSensitive;

  /** the list of included facet ranges */
  private List<String> mSpecifiedFacetRanges = new ArrayList<String>();

  /** indicator if the facet should use a filter or not */
  private boolean mFilterActive = true;

  /** indicates the facet decimal precision for the facet value */
  private String mFacetDecimalPrecision;

  //---------------------
  // Facet Valuedata properties
  //---------------------

  /** value indicating the evaluation levels */
  private String mEvaluationLevels;

  /** value indicating the mapped data */
  private String mMappedData;

  /** value indicating the parent selection */
  private String mParentSelection;

  /** the facet base id */
  private String mBaseFacetId;

  /** the next facet id */
  private String mNextFacetId;

  /** the parent id */
  private String mParentId;

  /** new range point value to add when editing a facet. */
  private String mAddRangePoint;

  /** the referenced configuration ID */
  private String mRefConfigId;

  /** the URL to redirect to for handling updating the list of range facet points to display. */
  private String mRangePointRefreshUrl;

  /** the index of range point to delete */
  private int mDeleteRangePointIndex;

  /** the range point representing one of the facet's range to be added. */
  private String mRangePoint;


  /**
   * Returns the list of facet values to be included.
   * @return The list of facet values to be included.
   */
  public List<String> getSpecifiedValues() {
    return mSpecifiedValues;
  }

  /**
   * Change the list of facet values to be included.
   * @param pSpecifiedValues
   *          The new list of facet values to be included.
   */
  public void setSpecifiedValues(List<String> pSpecifiedValues) {
    this.mSpecifiedValues = pSpecifiedValues;
  }

  /**
   * @return The list of facet values to be excluded.
   */
  public List<String> getExcludedValues() {
    return mExcludedValues;
  }

  /**
   * @param pExcludedValues The list of facet values to be excluded.
   */
  public void setExcludedValues(List<String> pExcludedValues) {
    this.mExcludedValues = pExcludedValues;
  }

  /**
   * Accessor for the case sensitivity property of facet values.
   *
   * @return True if the facet values are specified as case sensitive, false else.
   */
  public boolean isCaseSensitive() {
    return mCaseSensitive;
  }

  /**
   * Mutator that sets the case sensitiveness of facet values.
   *
   * @param pCaseSensitive True if the facet values are specified as case sensitive, false else.
   */
  public void setCaseSensitive(boolean pCaseSensitive) {
    this.mCaseSensitive = pCaseSensitive;
  }

  /**
   * @return The filter status of the facet.
   */
  public boolean isFilterActive() {
    return mFilterActive;
  }

  /**
   * @param pFilterActive The filter status to be set for the facet.
   */
  public void setFilterActive(boolean pFilterActive) {
    this.mFilterActive = pFilterActive;
  }

  /**
   * @return The included value of the facet.
   */
  public String[] getSpecifiedFacetValue() {
    return mSpecifiedFacetValue;
  }

  /**
   * @param pSpecifiedFacetValue The included value to be set for the facet.
   */
  public void setSpecifiedFacetValue(String[] pSpecifiedFacetValue) {
    // Keeps every element except the last one. For ["a", "b", ""] the stored array is ["a", "b"].
    // The argument must be non-null and hold at least one element, because the new length is
    // length - 1.
    mSpecifiedFacetValue = new String[ pSpecifiedFacetValue.length - 1 ];
    System.arraycopy(pSpecifiedFacetValue, 0, mSpecifiedFacetValue, 0, pSpecifiedFacetValue.length -1);

  }

  /**
   * @return The list with the excluded facet values.
   */
  public String[] getExcludedFacetValue() {
    return mExcludedFacetValue;
  }

  /**
   * @param pExcludedFacetValue The excluded value to be set for the facet.
   */
  public void setExcludedFacetValue(String[] pExcludedFacetValue) {
    // Same rule as setSpecifiedFacetValue: the last submitted element is dropped, and the argument
    // must be non-null and hold at least one element.
    mExcludedFacetValue = new String[ pExcludedFacetValue.length - 1 ];
    System.arraycopy(pExcludedFacetValue, 0, mExcludedFacetValue, 0, pExcludedFacetValue.length -1);

  }

  /**
   * Accessor for the decimal precision of facet value, when the values are float.
   * @return the decimal precision of the facet values.
   * */
  public String getFacetDecimalPrecision() {
    return mFacetDecimalPrecision;
  }

  /**
   * Mutator that sets the decimal precision of the facet values.
   * @param pFacetDecimalPrecision the decimal precision of the facet values.
   */
  public void setFacetDecimalPrecision(String pFacetDecimalPrecision) {
    this.mFacetDecimalPrecision = pFacetDecimalPrecision;
  }

  /**
   * Accessor for the facet value evaluation levels.
   * @return the facet value evaluation levels.
   * */
  public String getEvaluationLevels() {
    return mEvaluationLevels;
  }

  /**
   * Mutator that sets the facet value evaluation levels.
   * @param pEvaluationLevels the facet value evaluation levels.
   */
  public void setEvaluationLevels(String pEvaluationLevels) {
    this.mEvaluationLevels = pEvaluationLevels;
  }

  /**
   * Accessor for the facet value mapped data.
   * @return the facet value mapped data.
   * */
  public String getMappedData() {
    return mMappedData;
  }

  /**
   * Mutator that sets the facet value mapped data.
   * @param pMappedData the facet value mapped data.
   */
  public void setMappedData(String pMappedData) {
    this.mMappedData = pMappedData;
  }

  /**
   * Accessor for the parent selection of the facet value.
   * @return the parent selection of the facet value.
   * */
  public String getParentSelection() {
    return mParentSelection;
  }

  /**
   * Mutator that sets the parent selection of the facet value.
   * @param pParentSelection the parent selection of the facet value.
   */
  public void setParentSelection(String pParentSelection) {
    this.mParentSelection = pParentSelection;
  }

  /**
   * Accessor for the sorting mode of the facet value.
   * @return the sorting mode of the facet value.
   * */
  public String getFacetSorting() {
    return mFacetSorting;
  }

  /**
   * Mutator that sets the sorting mode of the facet value.
   * @param pFacetSorting the sorting mode of the facet value.
   */
  public void setFacetSorting(String pFacetSorting) {
    this.mFacetSorting = pFacetSorting;
  }

  /**
   * Accessor for the display method of the facet value.
   * @return the displayed method of the facet value.
   * */
  public String getFacetDisplayMethod() {
    return mFacetDisplayMethod;
  }

  /**
   * Mutator that sets the display method of the facet value.
   * @param pFacetDisplayMethod the display method of the facet value.
   */
  public void setFacetDisplayMethod(String pFacetDisplayMethod) {
    mFacetDisplayMethod = pFacetDisplayMethod;
  }

  /**
   * Accessor for the parent facet ID.
   * @return the parent facet ID.
   * */
  public String getParentId() {
    return mParentId;
  }

  /**
   * Mutator that sets the parent facet ID.
   * @param pParentId the parent facet ID.
   */
  public void setParentId(String pParentId) {
    this.mParentId = pParentId;
  }

  /**
   * Accessor for the next facet ID.
   * @return the next facet ID.
   * */
  public String getNextFacetId() {
    return mNextFacetId;
  }

  /**
   * Mutator that sets the next facet ID.
   * @param pNextFacetId the next facet ID.
   */
  public void setNextFacetId(String pNextFacetId) {
    this.mNextFacetId = pNextFacetId;
  }

  /**
   * Accessor for the facet base ID.
   * @return the facet base ID.
   * */
  public String getBaseFacetId() {
    return mBaseFacetId;
  }

  /**
   * Mutator that sets the facet base ID.
   * @param pBaseFacetId the facet base ID.
   */
  public void setBaseFacetId(String pBaseFacetId) {
    this.mBaseFacetId = pBaseFacetId;
  }

  /**
   * Accessor for the list of specified ranges for a facet.
   * @return The list of ranges defined for a facet.
   */
  public List<String> getSpecifiedFacetRangesAsList() {
    return mSpecifiedFacetRanges;
  }

  /**
   * Mutator for the list of specified ranges for a facet.
   * @param pSpecifiedFacetRanges the list of ranges defined for a facet.
   */
  public void setSpecifiedFacetRangesAsList(List<String> pSpecifiedFacetRanges) {
    this.mSpecifiedFacetRanges = pSpecifiedFacetRanges;
  }

  /**
   * Accessor for the array with ranges specified for the facet (they come from a list but JSP
   * needs primitive types).
   * @return The list of ranges defined for a facet.
   */
  public String[] getSpecifiedFacetRanges() {
    // Returns an array copy only for a non-empty list. Null and empty both yield null, never an
    // empty array, so the page must treat null as "no ranges".
    if ( mSpecifiedFacetRanges != null ) {
      int size = mSpecifiedFacetRanges.size();
      if (size > 0) {
        return mSpecifiedFacetRanges.toArray(new String[size]);
      }
    }

      return null;
   }

  /**
   * Mutator for the array with ranges specified for the facet (they come from a list but JSP
   * needs primitive types).
   * @param pSpecifiedFacetRanges the list of ranges defined for a facet.
   */
  public void setSpecifiedFacetRanges(String[] pSpecifiedFacetRanges) {
    // Replaces the points held with the submitted ones, which the page shows and sends back; the
    // blank input for a new point is left out.
    mSpecifiedFacetRanges = new ArrayList<String>();
    for (int i = 0; i < pSpecifiedFacetRanges.length; i++) {
      if (pSpecifiedFacetRanges[i].length() > 0) {
        mSpecifiedFacetRanges.add(pSpecifiedFacetRanges[i]);
      }
    }
  }

  /**
   * Accessor for the facet ID.
   * @return the facet ID.
   */
  public String getFacetId() {
    return mFacetId;
  }

  /**
   * Mutator for the facet ID.
   * @param pFacetId the facet ID.
   */
  public void setFacetId(String pFacetId) {
    this.mFacetId = pFacetId;
  }

  /**
   * Accessor for the number of allowed selections (fixed range selection mode).
   * @return the number of allowed selections.
   */
  public String getNumberSelections() {
    return mNumberSelections;
  }

  /**
   * Mutator for the number of allowed selections (fixed range selection mode).
   * @param pNumberSelections the number of allowed selections.
   */
  public void setNumberSelections(String pNumberSelections) {
    this.mNumberSelections = pNumberSelections;
  }

  /**
   * Accessor for the length of a selected picklist range.
   * @return the length of a selected picklist range.
   */
  public String getNumericalSpan() {
    return mNumericalSpan;
  }

  /**
   * Mutator for the length of a selected picklist range.
   * @param pNumericalSpan the length of a selected picklist range.
   */
  public void setNumericalSpan(String pNumericalSpan) {
    this.mNumericalSpan = pNumericalSpan;
  }

  /**
   * Accessor for the maximum number of user's selections
   * @return the maximum number of user's selections
   */
  public String getMaxNumberSelections() {
    return mMaxNumberSelections;
  }

  /**
   * Mutator for the maximum number of user's selections
   * @param pMaxNumberSelections the maximum number of user's selections
   */
  public void setMaxNumberSelections(String pMaxNumberSelections) {
    this.mMaxNumberSelections = pMaxNumberSelections;
  }

  /**
   * Accessor for the minimal facet property.
   * @return the minimal facet property.
   */
  public String getMinFacetProperty() {
    return mMinFacetProperty;
  }

  /**
   * Mutator for the minimal facet property.
   * @param pMinFacetProperty the minimal facet property.
   */
  public void setMinFacetProperty(String pMinFacetProperty) {
    this.mMinFacetProperty = pMinFacetProperty;
  }

  /**
   * Accessor for the minimal picklist range length.
   * @return the minimal picklist range length.
   */
  public String getMinNumericalSpan() {
    return mMinNumericalSpan;
  }

  /**
   * Mutator for the minimal picklist range length.
   * @param pMinNumericalSpan the minimal picklist range length.
   */
  public void setMinNumericalSpan(String pMinNumericalSpan) {
    this.mMinNumericalSpan = pMinNumericalSpan;
  }

  /**
   * Accessor for the picklist range selection roundup
   * @return the picklist range selection roundup
   */
  public String getRoundSelection() {
    return mRoundSelection;
  }

  /**
   * Mutator for the picklist range selection roundup
   * @param pRoundSelection the picklist range selection roundup
   */
  public void setRoundSelection(String pRoundSelection) {
    this.mRoundSelection = pRoundSelection;
  }

  /**
   * Accessor for the name of the Selection Option for the Facet.
   * @return the selection option applied for the facet
   */
  public String getSelectionOption() {
    return mSelectionOption;
  }

  /**
   * Mutator for the name of the Selection Option for the Facet.
   * @param pSelectionOption the facet selection option.
   */
  public void setSelectionOption(String pSelectionOption) {
    this.mSelectionOption = pSelectionOption;
  }

  /**
   * Accessor for the name of the Facet.
   * @return The name of the facet handled by this FormHandler.
   */
  public String getFacetName() {
    return mFacetName;
  }

  /**
   * Mutator for the name of the Facet.
   * @param pFacetName the facet name.
   */
  public void setFacetName( String pFacetName ) {
    this.mFacetName = pFacetName;
  }

  /**
   * Accessor for the property which acts as a base for the facet.
   * @return The property of the facet handled by this FormHandler.
   */
  public String getFacetProperty() {
    return mFacetProperty;
  }

  /**
   * Mutator for the property which acts as a base for the facet.
   * @param pFacetProperty the property used for evaluation of the facet values.
   */
  public void setFacetProperty( String pFacetProperty ) {
    this.mFacetProperty = pFacetProperty;
  }

  /**
   * Accessor for the property type of the property associated to the facet.
   * @return the property type.
   */
  public String getFacetPropertyType() {
    return mFacetPropertyType;
  }

  /**
   * Mutator for the property type of the property associated to the facet.
   * @param pFacetPropertyType the property type.
   */
  public void setFacetPropertyType(String pFacetPropertyType) {
    this.mFacetPropertyType = pFacetPropertyType;
  }

    /**
     * Accessor for new range point to add when editing the range definition for a range based facet
     * @return the value of the new range point.
     */
    public String getAddRangePoint() {
        return mAddRangePoint;
    }

    /**
     * Mutator for new range point to add when editing the range definition for a range based facet
     * @param pAddRangePoint the value of the new range point.
     */
    public void setAddRangePoint(String pAddRangePoint) {
        this.mAddRangePoint = pAddRangePoint;
    }

    /**
     * Accessor for the referenced configuration ID.<br>
     * It acts as hidden attribute on the form.
     *
     * @return the referenced configuration ID
     */
    public String getRefConfigId() {
        return mRefConfigId;
    }

    /**
     * Mutator for the referenced configuration ID.<br>
     * It acts as hidden attribute on the form.
     *
     * @param pRefConfigId the referenced configuration ID
     */
    public void setRefConfigId( String pRefConfigId ) {
        mRefConfigId = pRefConfigId;
    }

    //-------------------------------------
    // methods
    //-------------------------------------

  /**
   * Implements the <em>Create</em> operation for the facet.<br>
   * It will collect all required parameters and will call {@code createFacet} on the refinement
   * config service to persist the new facet into repository.
   * After create, the redirect to {@link #getSuccessURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be created</li>
   * <li><code>RuntimeException</code> - if any error occur during create facet</li>
   * </ul> </p>
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return always <em>false</em> because the request should be completed and a redirect should be initiated instead
   * @throws ServletException if an servlet error occurs
   * @throws CreateException if the create operation fails
   * @throws IOException if an input/output error occurs
   */
  public boolean handleCreate( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws ServletException, IOException, CreateException
  {
    // A null URL makes create use getSuccessURL and append the new facet's id.
    return create( pRequest, pResponse, null);
  }

  /**
   * Implements the <em>Create and add another</em> operation for the facet.<br>
   * It will collect all required parameters and will call {@code createFacet} on the refinement
   * config service to persist the new facet into repository.
   * After create, the redirect to {@link #getSuccessAlternativeURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be created</li>
   * <li><code>RuntimeException</code> - if any error occur during create facet</li>
   * </ul> </p>
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return false always, because redirect is desired
   * @throws ServletException if an servlet error occurs
   * @throws CreateException if the creation operation fails
   * @throws IOException if an input or output error occurs
   */
  public boolean handleCreateAddAnother( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws ServletException, IOException, CreateException
  {
    // The alternative URL is used unchanged, so no facet id is added.
    return create( pRequest, pResponse, getSuccessAlternativeURL());
  }

  /**
   * Helper method used to create the facet.<br>
   * It will collect all required parameters and will call {@code createFacet} on the refinement
   * config service to persist the new facet into repository.
   * After create, the redirect to given pSuccessUrl page is done (or to {@link #getSuccessURL()} if none is given).<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be created</li>
   * <li><code>RuntimeException</code> - if any error occur during create facet</li>
   * </ul> </p>
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @param pSuccessUrl the url which will be used to redirect to on success operation
   * @return False as the request has been redirected and completed.
   * @throws ServletException if an servlet error occurs
   * @throws CreateException if the creation operation fails
   * @throws IOException if an input or output error occurs
   */
  private boolean create( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessUrl )
      throws ServletException, IOException, CreateException
  {
    // Validation runs before any service call. On failure, nothing is created and only the error
    // page is shown.
    if ( !validate( pRequest, pResponse)) {
      errorRedirectOrForward( pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // A new facet is placed under mBaseFacetId. That comes from the baseFacetId parameter read
      // by initialize when no facetId was given.
      Facet facet = getRefinementConfigService().createFacet( mBaseFacetId, mFacetName, mFacetProperty, mFacetSorting,
          mFacetDisplayMethod, mSelectionOption, mSpecifiedFacetValue, mExcludedFacetValue, mCaseSensitive,
          mFacetPropertyType, mMaxNumberSelections, mMinFacetProperty, mMinNumericalSpan, mRoundSelection,
          mNumberSelections, mNumericalSpan, mFacetDecimalPrecision, mEvaluationLevels, mMappedData,
          mParentSelection , mFilterActive, getSpecifiedFacetRangesAsList());

      //Save additional field depending on the facet display method
      setFacetAdditionalFields(facet);

      //Display success message
      ItemInfoBean itemInfoBean = new ItemInfoBean(facet.getId(), facet.getBaseFacetType().toString(),
          facet.getName(), facet.getName(), facet.getParentBaseFacet().getChildFacets().size() - 1, false,
          facet.getParentBaseFacet().getId(), facet.getParentBaseFacet().getBaseFacetType().toString());
      getMessages( pRequest ).addConfirmCreatedMessage( pRequest.getLocale(), "confirm_object.facet", mFacetName, itemInfoBean);

      //prepare redirect URL (and make sure that we have the facet id parameter present)
      String resultURL = pSuccessUrl;
      // Only the plain Create path (null URL) gets a facet id appended. The add-another URL is
      // used exactly as given.
      if ( resultURL == null ) {
        resultURL = getSuccessURL();
        // A match at position 0 is treated as absent too. The test is a case-sensitive substring
        // search, so any "facetId" text already in the URL stops the parameter from being added.
        if ( getSuccessURL().indexOf( FACET_ID_PARAMETER_ID) <= 0 ) {
          resultURL = addParamToURL( getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId());
        }
      }
      // The next page must re-run initialize, so it reloads the form from the stored facet and
      // does not render these request values.
      setNeedInitialization(true);
      // redirect / forward to success or error
      redirectOrForward( pRequest, pResponse, resultURL);
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    catch (DuplicateItemNameException e) {
      // The duplicate-name message names the entered facet name and the facet set, not the id.
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.item.create.update.in.use", new String[]{FACET_PARAMETER_NAME,
              mFacetName, FACET_SET_PARAMETER_NAME});

      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    catch (RuntimeException e){
        if (isLoggingError()) {
          logError(e);
        }
        // Need to check if the user has chosen one of the selection options.
        setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
        setDefaultFreeOptionsFields();
        setNumberSelections("0");
        setNumericalSpan("1");
        setSpecifiedFacetRangesAsList(new ArrayList<String>());
        getMessages(pRequest).addWarningMessage("warning_message.choose.selection.option", new String[]{FACET_PARAMETER_NAME,
              mFacetName, FACET_SET_PARAMETER_NAME});
        errorRedirectOrForward( pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Implements the <em>Save</em> operation for the modify facet page.<br>
   * It will execute {@code updateFacet} on the refinement config service
   * to save changes made to the facet.<br>
   * After save, the redirect to {@link #getSuccessURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be modified/updated</li>
   * <li><code>RuntimeException</code> - if any error occur during save operation</li>
   * </ul> </p>
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return false because the request should be completed and a redirect should be initiated instead
   * @throws ServletException if an servlet error occurs
   * @throws IOException if an error occurs
   * @throws CreateException if the save operation fails
   */
  public boolean handleSave( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws ServletException, IOException, CreateException
  {
    // Save never appends a facetId, so the success URL must carry whatever the next page needs.
    return save( pRequest, pResponse, getSuccessURL());
  }

  /**
   * Implements the <em>Save and Edit Next</em> operation for the modify facet page.<br>
   * It will execute {@code updateFacet} on the refinement config service
   * to save changes made to the facet.<br>
   * After save, the redirect to {@link #getSuccessAlternativeURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be modified/updated</li>
   * <li><code>RuntimeException</code> - if any error occur during save operation</li>
   * </ul> </p>
   *
   * @param pRequest  the servlet's request
   * @param pResponse the servlet's response
   * @return false because the request should be completed and a redirect should be initiated instead
   * @throws ServletException if an servlet error occurs
   * @throws IOException if an error occurs
   * @throws CreateException if the creation operation fails
   */
  public boolean handleSaveEditNext( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws ServletException, IOException, CreateException
  {
    return save( pRequest, pResponse, getSuccessAlternativeURL());
  }

  /**
   * Helper method used for save operation made to the facet.<br>
   * It will execute {@code updateFacet} on the refinement config service
   * to save changes made to the facet.<br>
   * After save, the redirect to pSuccessUrl page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet could not be modified/updated</li>
   * <li><code>RuntimeException</code> - if any error occur during save operation</li>
   * </ul> </p>
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @param pSuccessUrl the url to redirect to on success operation
   * @return false because the request should be completed and a redirect should be initiated instead
   * @throws ServletException if the servlet encounters difficulty
   * @throws IOException if an error occurs 
   * @throws CreateException - if the creation operation fails
   */
  private boolean save( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessUrl )
  throws ServletException, IOException, CreateException
  {
    if ( !validate( pRequest, pResponse)) {
      errorRedirectOrForward( pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // Save is keyed by mFacetId, not by the base facet. Unlike create, the form fields are not
      // normalized afterwards, because initialize reloads them on the next page.
      Facet facet = getRefinementConfigService().updateFacet(mFacetId, mFacetName, mFacetProperty, mFacetSorting,
          mFacetDisplayMethod, mSelectionOption, mSpecifiedFacetValue, mExcludedFacetValue, mCaseSensitive,
          mFacetPropertyType, mMaxNumberSelections, mMinFacetProperty, mMinNumericalSpan, mRoundSelection,
          mNumberSelections, mNumericalSpan, mFacetDecimalPrecision, mEvaluationLevels, mMappedData,
          mParentSelection , mFilterActive, getSpecifiedFacetRangesAsList());

      // Set needInitialization to true so the next page will get initialized before rendering.
      setNeedInitialization(true);

      //Will display Success message
      ItemInfoBean itemInfoBean = new ItemInfoBean(facet.getId(), facet.getBaseFacetType().toString(),
          facet.getName(), facet.getName(), (facet.getChildFacets().size() > 0));
      getMessages( pRequest ).addConfirmUpdateMessage( pRequest.getLocale(), "confirm_object.facet", mFacetName, itemInfoBean);

      // redirect / forward to success or error
      redirectOrForward(pRequest, pResponse, pSuccessUrl);
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e)  ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.item.create.update.in.use", new String[]{FACET_PARAMETER_NAME,
              mFacetName, FACET_SET_PARAMETER_NAME});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    catch (RuntimeException e){
      // Need to check if the user has chosen one of the selection options.
      setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
      setDefaultFreeOptionsFields();
      setNumberSelections("0");
      setNumericalSpan("1");
      setSpecifiedFacetRangesAsList(new ArrayList<String>());
      getMessages(pRequest).addWarningMessage("warning_message.choose.selection.option", new String[]{
          FACET_PARAMETER_NAME, mFacetName, FACET_SET_PARAMETER_NAME});
      errorRedirectOrForward( pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /*
   * Sets up additional facet values after using {@link #create(DynamoHttpServletRequest, DynamoHttpServletResponse, String)}.
   * @param pFacet - The facet created.
   * */
  private void setFacetAdditionalFields(Facet pFacet)
  {
    // mFacetDisplayMethod must be non-null. mFacetSorting must be non-null too when the method is
    // one selection. A null here throws an exception, which create handles in its RuntimeException
    // branch.
    if( mFacetDisplayMethod.equals(DISPLAY_METHOD_ONE_SELECTION) ) {
        setSpecifiedFacetRangesAsList(new ArrayList<String>());
        setDefaultFreeOptionsFields();
        setNumberSelections("0");
        setNumericalSpan("1");
        if( mFacetSorting.equals("explicitOrder") ) {
          setSpecifiedFacetRangesAsList(new ArrayList<String>());
        }
    }
    else {
        // The ranges method without a selection option falls back to one selection. The other
        // fields stay as entered.
        if ( mSelectionOption == null ){
          setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
        }
        else {
            setFacetDisplayMethod(DISPLAY_METHOD_RANGES);
            // Range-based facets carry no include or exclude values, matching what initialize
            // shows for them.
            mSpecifiedFacetValue = new String[0];
            mExcludedFacetValue = new String[0];
            // Each selection option keeps only its own fields and resets the others. "free" keeps
            // the max, min and rounding fields. "fixed" keeps number of selections and span.
            // "explicit" keeps only the range list.
            if( mSelectionOption.equals("free") ) {
                setNumberSelections("0");
                setNumericalSpan("1");
                setSpecifiedFacetRangesAsList(new ArrayList<String>());
            }
            else if( mSelectionOption.equals("fixed") ) {
                setSpecifiedFacetRangesAsList(new ArrayList<String>());
                setDefaultFreeOptionsFields();
            }
            else if( mSelectionOption.equals("explicit") ) {
                // The range list is taken from the facet returned by the service rather than from
                // the submitted form.
                setSpecifiedFacetRangesAsList(pFacet.getFacetSpecifiedRanges());
                setNumberSelections("0");
                setNumericalSpan("1");
                setDefaultFreeOptionsFields();
            }
        }
    }
  }

  /*
   * Set default field values depending on the facet Selection Option.
   */
  private void setDefaultFreeOptionsFields()
  {
    // These are the free-mode defaults: 0 max selections, 0 min facet values, span 1 and rounding
    // 0. clearAllFields uses the same values.
    setMaxNumberSelections("0");
    setMinFacetProperty("0");
    setMinNumericalSpan("1");
    setRoundSelection("0");
  }

  /**
   * Implements initialization of the FormHandler. If a facet id is provided in the parameters, the facet is
   * looked up through the refinement config service and the FormHandler properties are initialized with the
   * values found in that Facet.<br> If no facet id is present, the base facet id is read from the parameters
   * and all fields are cleared.<br>
   * Properties that will be initialized:
   * <ul>
   * <li><code>FacetId</code> - the facet id</li>
   * <li><code>NextFacetId</code> - the id of the next facet on the same level</li>
   * <li><code>FacetName</code> - facet name</li>
   * <li><code>FacetProperty</code> - Property that the facet will be bound to.</li>
   * <li><code>FacetPropertyType</code> - Property type</li>
   * <li><code>FacetSorting</code> - Sort type of the facet.</li>
   * <li><code>FacetDisplayMethod</code> - ranges or one selection.</li>
   * <li><code>MaxNumberSelections</code> - Maximum number of selections when the create selection is free.</li>
   * <li><code>MinNumericalSpan</code> - Minimum numerical span of a selected when the create selection is free.</li>
   * <li><code>RoundSelection</code> - Round up of the span when a selection is done.</li>
   * <li><code>MinFacetProperty</code> - Minimum facet values per selection.</li>
   * <li><code>NumberSelections</code> - Number of selections when the create selection is fixed.</li>
   * <li><code>NumericalSpan</code> - Numerical span of a selected when the create selection is fixed.</li>
   * <li><code>SelectionOption</code> - Facet's selection option.</li>
   * <li><code>CaseSensitive</code> - indicator if the facet values to be included are sensitive or not</li>
   * <li><code>SpecifiedValues</code> - the list of values to be included</li>
   * <li><code>ExcludedValues</code> - the list of values to be excluded</li>
   * <li><code>Filter Active</code> - The filter status. Active or not.</li>
   * <li><code>Facet Evaluation Levels</code> - The number of levels taken into account when evaluating the facet value.</li>
   * <li><code>Facet Decimal Precision</code> - Decimal precision to be taken into account when evaluating the facet value.</li>
   * <li><code>Facet Mapped Data</code> - The mapped data of the facet.</li>
   * <li><code>Facet Parent Selection</code> - Value indicating the parent of the facet.</li>
   * </ul>
   *
   * @param pRequest the servlet's request
   * @param pParams the parameters passed to the method.
   */
  @Override
  public void initialize( ServletRequest pRequest, Map<String,Object> pParams )
  {
    // The presence of a non-empty facetId parameter decides the mode. With one, the form is filled
    // from that facet for editing; without one, it is reset for creating a new facet under
    // baseFacetId.
    mFacetId = (String)pParams.get( FACET_ID_PARAMETER_ID );
    // The value lists hold the values of the facet being edited alone.
    mSpecifiedValues.clear();
    mExcludedValues.clear();
    mSpecifiedFacetValue = null;
    mExcludedFacetValue = null;
    //no facet given, so we should reset the fields
    if ( mFacetId == null || mFacetId.length() == 0 ) {
      mBaseFacetId = (String) pParams.get(BASE_FACET_ID_PARAMETER_ID) ;
      // clearAllFields does not touch mBaseFacetId, so the value just read survives the reset.
      clearAllFields();
      return;
    }
    Facet facet;
    try {
      facet = getRefinementConfigService().findFacetById(mFacetId );
      // This makes a second lookup of the same facet. An ItemNotFoundException from either lookup
      // ends up in the catch below.
      setNextFacetId(getNextFacetIdInCurrentLevel(mFacetId));
    }
    catch (ItemNotFoundException e) {
      if (isLoggingError()) {
        logError( e);
      }
      // Initialization has no error page to go to, so the failure is rethrown unchecked instead of
      // redirecting.
      throw new CriticalUIException(e);
    }

    setFacetName( facet.getName());
    setFacetProperty(facet.getProperty());
    setFacetPropertyType(facet.getPropertyType().toString());
    // The three checks are independent. A sort type matching none of them leaves mFacetSorting
    // with whatever value it held before. "explicitOrder" is set only further down, in the
    // one-selection branch.
    if (facet.getSortType().equals(FacetSortType.getNumeric())) {
      setFacetSorting("numeric");
    }
    if (facet.getSortType().equals(FacetSortType.getValueCount())) {
      setFacetSorting("valueCount");
    }
    if (facet.getSortType().equals(FacetSortType.getRangeOrder())) {
      setFacetSorting("rangeOrder");

    }

    //Checking if the display method is based on ranges or not
    if ( facet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection()) ||
         facet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection()) ||
         facet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection()) ){

        setFacetDisplayMethod(DISPLAY_METHOD_RANGES);
        mSpecifiedFacetValue = new String[0];
        mExcludedFacetValue = new String[0];
        // These reset the loaded facet object itself before its fields are copied to the form
        // further down. The value lists and case flag read at the end of this method are therefore
        // empty and false for every range-based facet.
        facet.setSpecifiedFacetValues(Arrays.asList(mSpecifiedFacetValue));
        facet.setExcludedFacetValues(Arrays.asList(mExcludedFacetValue));
        //initialize Case Sensitive with false as range based facets have no facet values
        facet.setCase(false);
        if (facet.getSelectionType().equals(FacetSelectionType.getOneSelection())) {
          setSelectionOption(FACET_VALUE_SELECTION_FALSE);
          if (facet.getHasMinFacetValuesPerRange()) {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }
          if (facet.getHasRoundSelectionValues()) {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }
          facet.setFacetSpecifiedRanges(new ArrayList<String>());
          setDefaultFreeOptionsFields();
        }
        else if (facet.getSelectionType().equals(FacetSelectionType.getDynamicRangeSelection())) {
          // Dynamic range selection is shown as "free". Each value is copied only when its
          // has-flag is set; otherwise the field keeps its prior value. The fixed-mode fields get
          // their defaults of 0 and 1.
          setSelectionOption("free");
          if (facet.getHasNumberOfRanges()) {
            setMaxNumberSelections(Integer.toString(facet.getNumberOfRanges()));
          }
          if (facet.getHasMinFacetValuesPerRange()) {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }
          if (facet.getHasNumSizeOfRange()) {
            setMinNumericalSpan(Integer.toString(facet.getNumSizeOfRange()));
          }
          if (facet.getHasRoundSelectionValues()) {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }
          setNumberSelections("0");
          setNumericalSpan("1");
          setSpecifiedFacetRangesAsList(new ArrayList<String>());

        }
        else if(facet.getSelectionType().equals(FacetSelectionType.getFixedRangeSelection())) {
          // Fixed range selection is shown as "fixed". The number of ranges and the range size go
          // into the fixed-mode fields here, whereas the free branch puts them into the max and
          // min fields.
          setSelectionOption("fixed");
          if (facet.getHasNumberOfRanges()) {
            setNumberSelections(Integer.toString(facet.getNumberOfRanges()));
          }
          if (facet.getHasNumSizeOfRange()) {
            setNumericalSpan(Integer.toString(facet.getNumSizeOfRange()));
          }
          if (facet.getHasMinFacetValuesPerRange()) {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }
          if (facet.getHasRoundSelectionValues()) {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }
          setDefaultFreeOptionsFields();
          setSpecifiedFacetRangesAsList(new ArrayList<String>());
        }
        else if(facet.getSelectionType().equals(FacetSelectionType.getSpecifiedRangeSelection())) {
          // Specified range selection is shown as "explicit". This is the only branch that fills
          // the form's range list from the facet.
          setSelectionOption("explicit");
          setSpecifiedFacetRangesAsList(facet.getFacetSpecifiedRanges());
          if (facet.getHasMinFacetValuesPerRange()) {
            setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
          }
          if (facet.getHasRoundSelectionValues()) {
            setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
          }
          setDefaultFreeOptionsFields();
          setNumberSelections("0");
          setNumericalSpan("1");
        }
    }
    //Display Method is based on one selection.
    else {
      // Every selection type other than the three range types is displayed as one selection, with
      // the selection option "false".
      setFacetDisplayMethod(DISPLAY_METHOD_ONE_SELECTION);
      setSelectionOption(FACET_VALUE_SELECTION_FALSE);
      if (facet.getHasMinFacetValuesPerRange()) {
        setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
      }
      if (facet.getHasRoundSelectionValues()) {
        setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
      }
      // This clears the ranges on the loaded facet object, not on the form field.
      facet.setFacetSpecifiedRanges(new ArrayList<String>());
      if (facet.getSortType().equals(FacetSortType.getExplicitOrder())) {
        if (facet.getHasMinFacetValuesPerRange()) {
          setMinFacetProperty(Integer.toString(facet.getMinFacetValuesPerRange()));
        }
        if (facet.getHasRoundSelectionValues()) {
          setRoundSelection(Integer.toString(facet.getRoundSelectionValues()));
        }
        setDefaultFreeOptionsFields();
        setNumberSelections("0");
        setNumericalSpan("1");
        setSpecifiedFacetRangesAsList(new ArrayList<String>());
        setFacetSorting("explicitOrder");
      }
    }
    // These four values come from the facet. Range facets were given empty value lists and
    // case=false above.
    mCaseSensitive = facet.isCase();
    // The lists were emptied above; the page shows the values as the inputs it sends back.
    mSpecifiedValues.addAll(facet.getSpecifiedFacetValues());
    mExcludedValues.addAll((facet.getExcludedFacetValues()));
    mSpecifiedFacetValue = mSpecifiedValues.toArray(new String[mSpecifiedValues.size()]);
    mExcludedFacetValue = mExcludedValues.toArray(new String[mExcludedValues.size()]);
    mFilterActive = facet.isFilter();
    // Precision and levels are copied only when the facet has them. Otherwise the fields keep
    // their previous values, which are "2" and "1" right after clearAllFields.
    if (facet.getHasPrecision()) {
      mFacetDecimalPrecision = Integer.toString(facet.getPrecision());
    }
    if (facet.getHasLevels()) {
      mEvaluationLevels = String.valueOf(facet.getLevels());
    }
    mMappedData = facet.getValuedata();
    mParentSelection = facet.getSelect();
  }

  /*
   * Implements the <em>Copy</em> operation for the facet.
   * It will use the specified copy name and executes {@code copyFacetNotTemplateName} on the refinement config service for execution of the copy action.
   * After copy, the redirect to {@link #getSuccessURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - the facet could not be copied</li>
   * </ul></p>
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return always false because the form handler has redirected to the success page
   * @throws ServletException if the servlet encounters difficulty
   * @throws IOException if an error occurs for input or output operations
   * @throws CreateException if the creation operation fails
   */
  public boolean handleCopyFacet( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws java.io.IOException, ServletException, CreateException
  {
    Locale locale = pRequest.getLocale();

    Messages messages = getMessages( pRequest );
    try {

      // The copy goes under mParentId with the entered name.
      Facet facet = getRefinementConfigService().copyFacetNotTemplateName(mFacetId, mParentId, mFacetName, true) ;

      messages.addConfirmCopiedMessage("confirm_object.facet", facet.getName()) ;

      // The success URL points at the copy, not at the source facet.
      String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId()) ;

      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e) {
      messages.addErrorCopyMessage(locale, e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    catch (DuplicateItemNameException e) {
      // The message uses the name reported by the exception, which may differ from the entered
      // mFacetName.
      messages.addErrorMessage(e.getItemName(), "error_message.copy.in.use", new String[]{FACET_PARAMETER_NAME,
              e.getItemName(), FACET_SET_PARAMETER_NAME});

      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }

    return false;
  }


  /**
   * Implements the <em>Copy</em> operation for the facet table.<br>
   * It will execute {@code copyFacetTemplateName} on the refinement config service for execution of the copy action.<br>
   * <p>Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set;
   * redirects to the error page {@link #getErrorURL()}</li>
   * <li><code>ItemNotFoundException</code> - the facet could not be copied; redirects to the parent link</li>
   * </ul></p>
   *
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return always false because the form handler has redirected to the success page
   * @throws ServletException if the servlet encounters difficulty
   * @throws IOException if an error occurs for input or output operations
   * @throws CreateException if the creation operation fails
   */
  public boolean handleCopyFacetTable( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse )
      throws java.io.IOException, ServletException, CreateException
  {
    Locale locale = pRequest.getLocale() ;
    Messages messages = getMessages(pRequest) ;
    MessageResources messageResources = getMessageResources(pRequest) ;

    // Both naming templates come from the resource bundle in the request's locale, so copy names
    // follow the user's language.
    String firstCopyTemplate = messageResources.getMessageFromBundle(locale, FIRST_COPY_TEMPLATE_KEY) ;
    String copyTemplate = messageResources.getMessageFromBundle(locale, COPY_TEMPLATE_KEY) ;
    try {
      Facet copiedFacet = getRefinementConfigService().copyFacetTemplateName(mRefConfigId,firstCopyTemplate, copyTemplate, false);
      ItemInfoBean itemInfoBean = new ItemInfoBean(copiedFacet.getId(), copiedFacet.getBaseFacetType().toString(),
                                              copiedFacet.getName(), copiedFacet.getName(), copiedFacet.getParentBaseFacet().getChildFacets().size() - 1,
                                              copiedFacet.getChildFacets().size() > 0, copiedFacet.getParentBaseFacet().getId(), copiedFacet.getParentBaseFacet().getBaseFacetType().toString());
      messages.addConfirmCopiedMessage(locale, "confirm_object.facet", copiedFacet.getName(), itemInfoBean) ;
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e) ;
      // A missing item returns to the parent page rather than the error URL, since the page that
      // was showing it may no longer resolve.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards())) ;
    }
    catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }

    return false;
   }

  /**
   * Implements the <em>Transfer</em> operation for the facet.<br>
   * It will execute {@code transferFacet} on the refinement config service for execution
   * of the transfer action.
   * After transfer, the redirect to {@link #getSuccessURL()} page is done.<br>
   * <p>Any exceptional conditions will force the redirect to error page {@link #getErrorURL()}.<br>
   * Exceptional conditions can be:
   * <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - the facet could not be transfered</li>
   * </ul></p>
   *
   * @param pRequest  - the servlet's request
   * @param pResponse - the servlet's response
   * @return - always false because the form handler has redirected to the success page
   * @throws ServletException  - if the servlet encounters difficulty
   * @throws IOException       - if an error occurs for input or output operations
   * @throws RemoveException   - if the removal fails
   * @throws CreateException   - if the creation fails
   */
  public boolean handleTransferFacet( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, CreateException
  {
    try {
      // The facet moves under mParentId, and mFacetName is passed along with it. The success page
      // is opened on the id returned by the service.
      Facet transferredFacet = getRefinementConfigService().transferFacet(mFacetId, mParentId, mFacetName);
      getMessages(pRequest).addConfirmMovedMessage("confirm_object.facet", mFacetName) ;

      String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, transferredFacet.getId());

      redirectOrForward(pRequest, pResponse, url) ;
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorTransferMessage(pRequest.getLocale(), e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorTransferMessage(pRequest.getLocale(), e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }

    return false;
  }



  /**
   * Handles the <em>Rename</em> operation for the facet.
   *  <ul>
   * <li><code>DuplicateItemNameException</code> - if a facet with the given name already exists in the same facet set</li>
   * <li><code>ItemNotFoundException</code> - if the facet does not exist in repository</li>
   * </ul></p>
   * @param pRequest - the servlet's request
   * @param pResponse - the servlet's response
   * @return - always false because the form handler has redirected to the success page
   * @throws ServletException - if the servlet encounters difficulty
   * @throws IOException - if an input/output error has occured
   */
  public boolean handleRename( DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException
  {
    // Only the facetName field is validated before renaming. The constant FACET_ID_PARAMETER_NAME
    // holds "facetName".
    if( !validateField(FACET_ID_PARAMETER_NAME, pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      // Renaming is keyed by mFacetId. The success page then opens on the id the service returns.
      Facet facet = getRefinementConfigService().renameFacet(mFacetId, mFacetName);

      String url = addParamToURL(getSuccessURL(), FACET_ID_PARAMETER_ID, facet.getId()) ;
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.facet", facet.getName());

      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e) ;
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorMessage(mFacetName, "error_message.item.create.update.in.use", new String[]{FACET_PARAMETER_NAME,
              mFacetName, FACET_SET_PARAMETER_NAME});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL()) ;
    }
    return false;
  }

  /**
   * Helper method which returns the Id of the next facet in a child list of a base facet
   * @param pFacetId - current facet ID for which the next facet ID is searched
   * @return - the next facet ID; an empty string if the next facet does not exist
   */
  private String getNextFacetIdInCurrentLevel( String pFacetId)
    throws ItemNotFoundException
  {
    // Returns "" when the facet is the last child, and also when it is not found among its
    // parent's children.
    String result = "";
    Facet currentFacet = getRefinementConfigService().findFacetById(pFacetId) ;
    BaseFacet parentFacet = currentFacet.getParentBaseFacet() ;
    Collection<Facet> allChilds = parentFacet.getChildFacets() ;
    ArrayList<Facet> siblingFacets = new ArrayList<Facet>() ;
    // The order is the iteration order of the parent's child collection. This copy does not sort
    // it. With children A, B, C, the result for B is C's id, and for C it is "".
    siblingFacets.addAll(allChilds) ;

    //find the current facet, then take the one that follows it
    Iterator<Facet> it = siblingFacets.iterator() ;
    while (it.hasNext())
    {
      if (! pFacetId.equals(it.next().getId()))
      {//not found, continue search
        continue ;
      }
      if (it.hasNext())
      {//found the facet, select the next child now
        result = it.next().getId() ;
      }
      break ;
    }

    return result;
  }

  /**
   * Clears all internal fields. Resets the form.
   */
  private void clearAllFields() {
    // Sets the form's create-mode defaults. The numeric selection fields match
    // setDefaultFreeOptionsFields, plus precision "2" and one evaluation level. mBaseFacetId, the
    // include and exclude value lists, case sensitivity, sorting and display method are left as
    // they are.
    mFilterActive = true;
    mFacetId = null;
    mFacetName = null;
    mFacetProperty = null;
    mFacetPropertyType = null;
    mMaxNumberSelections = "0";
    mMinFacetProperty = "0";
    mMinNumericalSpan = "1";
    mRoundSelection = "0";
    mNumberSelections = "0";
    mNumericalSpan = "1";
    mSelectionOption = null;
    mAddRangePoint = null;
    mFacetDecimalPrecision = "2";
    mEvaluationLevels = "1";
    mMappedData = null;
    mParentSelection = null;
    // After this, getSpecifiedFacetRanges returns null, and the range point handlers start from no
    // points.
    mSpecifiedFacetRanges = new ArrayList<String>();
  }


  /**
   * Get the property types to display in the drop-down box.
   * @return - String arrays with the names of the property types for display in the GUI
   */
  public String[] getPropertyTypes() {
    // A new editor is created on every call, and its tags fill the property type drop-down.
    return new FacetPropertyTypeEditor().getTags();
  }

    public void setRangePointRefreshUrl(String rangePointRefreshUrl) {
        mRangePointRefreshUrl = rangePointRefreshUrl;
    }

    public String getRangePointRefreshUrl() {
        return mRangePointRefreshUrl;
    }

    public void setDeleteRangePointIndex(int deleteRangePointIndex) {
        mDeleteRangePointIndex = deleteRangePointIndex;
    }

    public int getDeleteRangePointIndex() {
        return mDeleteRangePointIndex;
    }

    public void setRangePoint(String rangePoint) {
        mRangePoint = rangePoint;
    }

    public String getRangePoint() {
        return mRangePoint;
    }

    public boolean handleAddRangePoint(final DynamoHttpServletRequest pRequest,
                                       final DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        List<String> currentRangePoints = mSpecifiedFacetRanges;
        // validate only the new range point under the specifiedFacetRanges field name
        mSpecifiedFacetRanges = Collections.singletonList(mRangePoint);
        if (validateField("specifiedFacetRanges", pRequest, pResponse)) {
            // Rebuilding through a TreeSet keeps the list sorted and drops any point the
            // comparator finds equal to an existing one. Adding "5" to ["1", "5", "10"] on an
            // integer facet leaves three points. "5.0" also collides with "5" there.
            SortedSet<String> sortedRangePoints = new TreeSet<String>(new RangePointSorter());
            sortedRangePoints.addAll(currentRangePoints);
            sortedRangePoints.add(mRangePoint);
            currentRangePoints = new ArrayList<String>(sortedRangePoints);
        }
        // Runs on both paths. After a failed validation the form keeps its previous points
        // unchanged and shows the validation messages.
        mSpecifiedFacetRanges = currentRangePoints;

        redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);

        return false;
    }

    public boolean handleDeleteRangePoint(final DynamoHttpServletRequest pRequest,
                                          final DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        // An index outside the current list is ignored silently, and the page just refreshes. The
        // list must be non-null, and it must be one that supports remove.
        if (mDeleteRangePointIndex >= 0 && mDeleteRangePointIndex < mSpecifiedFacetRanges.size()) {
            mSpecifiedFacetRanges.remove(mDeleteRangePointIndex);
        }

        redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);

        return false;
    }

    public boolean handleSortRangePoints(final DynamoHttpServletRequest pRequest,
                                         final DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        SortedSet<String> sortedRangePoints = new TreeSet<String>(new RangePointSorter());
        // Duplicate points, as judged by RangePointSorter, are merged while sorting. Sorting can
        // therefore shorten the list.
        sortedRangePoints.addAll(mSpecifiedFacetRanges);
        mSpecifiedFacetRanges = new ArrayList<String>(sortedRangePoints);

        redirectOrForward(pRequest, pResponse, mRangePointRefreshUrl, false);

        return false;
    }

    /**
     * This is an inner class, not a static one. It reads mFacetPropertyType each time it compares,
     * so the property type must already be on the form before add or sort runs. The type is
     * matched against the toString form of FacetPropertyType, the same form initialize stores.
     */
    private class RangePointSorter implements Comparator<String> {
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/FacetFormHandler.java#2 $$Change: 651448 $";

        public int compare(String pO1, String pO2) {
            if (FacetPropertyType.getBoolean().toString().equals(mFacetPropertyType)) {
                // Only "1" and "true" (in any case) count as true. Everything else counts as
                // false, so false points sort first. All non-true strings compare equal, which
                // means a TreeSet keeps only one of, e.g., "false" and "0".
                return asBoolean(pO1) - asBoolean(pO2);
            } else if (FacetPropertyType.getFloat().toString().equals(mFacetPropertyType)
                       || FacetPropertyType.getInteger().toString().equals(mFacetPropertyType)) {
                try {
                    // Comparing the sign of the difference, rather than casting it to int, keeps
                    // fractions from rounding to zero. For example, "0.3" vs "0.2" gives 1, not 0.
                    // Numeric order puts "9" before "10", where string order would not. If either
                    // side fails to parse, the code falls through to the string comparison below.
                    double v = Double.valueOf(pO1) - Double.valueOf(pO2);
                    return (v > 0.0 ? 1 : (v < 0.0 ? -1 : 0));
                } catch (NumberFormatException exc) {/* fall back to string comparison */}
            } else if (FacetPropertyType.getDate().toString().equals(mFacetPropertyType)) {
                // dates are compared as strings
            }
            // Used for dates, for every other property type, and for unparsable numbers. The order
            // is the plain lexicographic order of String.compareTo, so "10" sorts before "9".
            return pO1.compareTo(pO2);
        }

        private int asBoolean(String pValue) {
            return pValue != null && ("1".equals(pValue) || "true".equalsIgnoreCase(pValue)) ? 1 : 0;
        }
    }
}
