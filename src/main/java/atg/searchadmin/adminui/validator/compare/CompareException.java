package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Fails during {@link FieldsComparator comparation}.
 * </p>
 * <p>
 * Saves details of a failure like compared fields and their beans.
 * </p>
 */
public class CompareException extends Exception {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/CompareException.java#2 $$Change: 651448 $";

	/**
	 * If set to true not creates nested CompareException in new CompareException.
	 */
	private boolean mSimple;
	
	/** Bean with compared field. */
	private Object mBeanA;
	
	/** Bean with compared field. */
	private Object mBeanB;
	
	/** Compared field. */
	private String mFieldA;
	
	/** Compared field.  */
	private String mFieldB;
	
	/** Compare relation. */
	private Relation mRelation;
	
	/**
	 * Default constructor.
	 */
	public CompareException() {
		super();
		
		// This constructor adds nothing but a type, so a plain instance is flagged simple.
		detectSimplicity();
	}

	/**
	 * @param pMessage
	 */
	public CompareException(String pMessage) {
		// The message constructors never set the simple flag, so these exceptions are never
		// unwrapped and their message survives nesting.
		super(pMessage);
	}

	/**
	 * @param pMessage
	 * @param pCause If instance of CompareException with simple flag set returns its nested exception.
	 */
	public CompareException(String pMessage, Throwable pCause) {
		super(pMessage, unwrap(pCause));
	}

	/**
	 * @param pCause If instance of CompareException with simple flag set returns its nested exception.
	 */
	public CompareException(Throwable pCause) {
		// A plain wrapper around a cause is flagged simple. When it is nested into another
		// CompareException, its cause is taken instead. For example,
		// CompareException(IllegalAccessException) wrapped with context ends up with
		// IllegalAccessException as the direct cause.
		super(unwrap(pCause));
		detectSimplicity();
	}
	
	/**
	 * @param pBeanA
	 * @param pBeanB
	 * @param pFieldA
	 * @param pFieldB
	 * @param pRelation
	 * @param pCause If instance of CompareException with simple flag set returns its nested exception.
	 */
	public CompareException(
	    Object pBeanA,
	    Object pBeanB,
	    String pFieldA,
	    String pFieldB,
	    Relation pRelation,
	    Throwable pCause) {

		// A context-bearing exception is never simple, so its bean and field details are kept when
		// it is wrapped again.
		super(unwrap(pCause));
		this.mBeanA = pBeanA;
		this.mBeanB = pBeanB;
		this.mFieldA = pFieldA;
		this.mFieldB = pFieldB;
		this.mRelation = pRelation;
	}
	
	/**
	 * @return Value of {@link #mBeanA mBeanA} property.
	 */
	public Object getBeanA() {
		return mBeanA;
	}
	
	/**
	 * @return Value of {@link #mBeanB mBeanB} property.
	 */
	public Object getBeanB() {
		return mBeanB;
	}

	/**
	 * @return Value of {@link #mFieldA mFieldA} property.
	 */
	public String getFieldA() {
		return mFieldA;
	}
	
	/**
	 * @return Value of {@link #mFieldB mFieldB} property.
	 */
	public String getFieldB() {
		return mFieldB;
	}

	/**
	 * @return Value of {@link #mRelation mRelation} property.
	 */
	public Relation getRelation() {
		return mRelation;
	}
	
	private void detectSimplicity() {
		// An exact class match excludes subclasses, so a subclass such as ConversionException is
		// never unwrapped and stays visible in the cause chain.
		if (getClass().equals(CompareException.class)) {
			mSimple = true;
		}
	}
	
	/**
	 * @param pCause Usually is called by CompareException constructors.
	 * If calling exception is instance of CompareException and its simple flag is set,
	 * unwraps its nested exception.
	 * @return pCause or its unwrapped nested cause.
	 */
	private static Throwable unwrap(Throwable pCause) {
		// Only one level is removed. A simple exception's own cause is kept even if it too is a
		// CompareException.
		if (pCause instanceof CompareException && ((CompareException) pCause).mSimple)
			return pCause.getCause();
		return pCause;
	}	
}
