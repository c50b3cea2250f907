package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * A facet: a property of the documents whose values, or ranges of values, refine the results of
 * searches. It sits in a facet set, directly or under another facet. A number that is not set is
 * null, and its getHas... is false.
 */
public class Facet extends BaseFacet {

  private BaseFacet mParentBaseFacet;
  private String mProperty;
  private FacetPropertyType mPropertyType;
  private FacetSortType mSortType;
  private FacetSelectionType mSelectionType;
  private List<String> mSpecifiedFacetValues = new ArrayList<String>();
  private List<String> mExcludedFacetValues = new ArrayList<String>();
  private boolean mCase;
  private boolean mFilter;
  private List<String> mFacetSpecifiedRanges = new ArrayList<String>();
  private Integer mNumberOfRanges;
  private Integer mNumSizeOfRange;
  private Integer mMinFacetValuesPerRange;
  private Integer mRoundSelectionValues;
  private Integer mPrecision;
  private Integer mLevels;
  private String mValuedata;
  private String mSelect;

  @Override
  public String getBaseFacetType() {
    return "facet";
  }

  /**
   * @return the facet set or the facet that this facet is under.
   */
  public BaseFacet getParentBaseFacet() {
    return mParentBaseFacet;
  }

  public void setParentBaseFacet(BaseFacet pParentBaseFacet) {
    mParentBaseFacet = pParentBaseFacet;
  }

  public String getProperty() {
    return mProperty;
  }

  public void setProperty(String pProperty) {
    mProperty = pProperty;
  }

  public FacetPropertyType getPropertyType() {
    return mPropertyType;
  }

  public void setPropertyType(FacetPropertyType pPropertyType) {
    mPropertyType = pPropertyType;
  }

  public FacetSortType getSortType() {
    return mSortType;
  }

  public void setSortType(FacetSortType pSortType) {
    mSortType = pSortType;
  }

  public FacetSelectionType getSelectionType() {
    return mSelectionType;
  }

  public void setSelectionType(FacetSelectionType pSelectionType) {
    mSelectionType = pSelectionType;
  }

  /**
   * @return the values that the facet offers, when it offers only these.
   */
  public List<String> getSpecifiedFacetValues() {
    return mSpecifiedFacetValues;
  }

  public void setSpecifiedFacetValues(List<String> pSpecifiedFacetValues) {
    mSpecifiedFacetValues = pSpecifiedFacetValues;
  }

  /**
   * @return the values that the facet never offers.
   */
  public List<String> getExcludedFacetValues() {
    return mExcludedFacetValues;
  }

  public void setExcludedFacetValues(List<String> pExcludedFacetValues) {
    mExcludedFacetValues = pExcludedFacetValues;
  }

  /**
   * @return whether the values are case sensitive.
   */
  public boolean isCase() {
    return mCase;
  }

  public void setCase(boolean pCase) {
    mCase = pCase;
  }

  /**
   * @return whether a selected value filters the results.
   */
  public boolean isFilter() {
    return mFilter;
  }

  public void setFilter(boolean pFilter) {
    mFilter = pFilter;
  }

  /**
   * @return the points that bound the ranges of a specified range facet, in order.
   */
  public List<String> getFacetSpecifiedRanges() {
    return mFacetSpecifiedRanges;
  }

  public void setFacetSpecifiedRanges(List<String> pFacetSpecifiedRanges) {
    mFacetSpecifiedRanges = pFacetSpecifiedRanges;
  }

  public boolean getHasNumberOfRanges() {
    return mNumberOfRanges != null;
  }

  public Integer getNumberOfRanges() {
    return mNumberOfRanges;
  }

  public void setNumberOfRanges(Integer pNumberOfRanges) {
    mNumberOfRanges = pNumberOfRanges;
  }

  public boolean getHasNumSizeOfRange() {
    return mNumSizeOfRange != null;
  }

  public Integer getNumSizeOfRange() {
    return mNumSizeOfRange;
  }

  public void setNumSizeOfRange(Integer pNumSizeOfRange) {
    mNumSizeOfRange = pNumSizeOfRange;
  }

  public boolean getHasMinFacetValuesPerRange() {
    return mMinFacetValuesPerRange != null;
  }

  public Integer getMinFacetValuesPerRange() {
    return mMinFacetValuesPerRange;
  }

  public void setMinFacetValuesPerRange(Integer pMinFacetValuesPerRange) {
    mMinFacetValuesPerRange = pMinFacetValuesPerRange;
  }

  public boolean getHasRoundSelectionValues() {
    return mRoundSelectionValues != null;
  }

  public Integer getRoundSelectionValues() {
    return mRoundSelectionValues;
  }

  public void setRoundSelectionValues(Integer pRoundSelectionValues) {
    mRoundSelectionValues = pRoundSelectionValues;
  }

  public boolean getHasPrecision() {
    return mPrecision != null;
  }

  /**
   * @return the number of decimals of float values.
   */
  public Integer getPrecision() {
    return mPrecision;
  }

  public void setPrecision(Integer pPrecision) {
    mPrecision = pPrecision;
  }

  public boolean getHasLevels() {
    return mLevels != null;
  }

  /**
   * @return the number of levels of a hierarchical value that the facet evaluates.
   */
  public Integer getLevels() {
    return mLevels;
  }

  public void setLevels(Integer pLevels) {
    mLevels = pLevels;
  }

  public String getValuedata() {
    return mValuedata;
  }

  public void setValuedata(String pValuedata) {
    mValuedata = pValuedata;
  }

  public String getSelect() {
    return mSelect;
  }

  public void setSelect(String pSelect) {
    mSelect = pSelect;
  }
}
