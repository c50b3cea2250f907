package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Notifies if two fields satisfy the specified relation. 
 * </p>
 * <p>
 * Fields should been common {@link Comparable}. 
 * </p>
 * @see atg.searchadmin.adminui.validator.CrossFieldValidationAction
 */
public interface FieldsComparator {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/FieldsComparator.java#2 $$Change: 651448 $";

	/**
	 * Compares fields of a bean.
	 * @param pBean Target of comparison.
	 * @param pFieldA Field to compare.
	 * @param pFieldB Field to compare.
	 * @param pRelation Relation to compare.
	 * @return True if <code>pFieldA</code> and <code>pFieldB</code>
	 * are in specified relation <code>pRelation</code> in <code>pBean</code>. 
	 * @throws CompareException If comparison cannot be performed.
	 */
	public boolean compare(Object pBean, String pFieldA, String pFieldB, Relation pRelation) throws CompareException;

	/**
	 * Compares first field of a bean and second field of another bean.
	 * @param pBeanA First bean of comparation.
	 * @param pBeanB Second bean of comparation.
	 * @param pFieldA Field of first bean to compare.
	 * @param pFieldB Field of second bean to compare.
	 * @param pRelation Relation to compare.
	 * @return True if <code>pFieldA</code> and <code>pFieldB</code>
	 * are in specified relation <code>pRelation</code> in <code>pBeanA</code> and <code>pBeanB</code> respectively. 
	 * @throws CompareException If comparison cannot be performed.
	 */
	public boolean compare(Object pBeanA, Object pBeanB, String pFieldA, String pFieldB, Relation pRelation) throws CompareException;
}
