package atg.searchadmin.adminui.validator.compare;

/**
 * Thrown if a value cannot be converted to required type.
 */
public class ConversionException extends CompareException {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ConversionException.java#2 $$Change: 651448 $";

	/**
	 * Default constructor.
	 */
	public ConversionException() {
		super();
	}

	/**
	 * @param pMessage
	 */
	public ConversionException(String pMessage) {
		super(pMessage);
	}

	/**
	 * @param pMessage
	 * @param pCause
	 */
	public ConversionException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}

	/**
	 * @param pCause
	 */
	public ConversionException(Throwable pCause) {
		// As a subclass it is never flagged simple, so wrapping keeps it in the cause chain.
		// Callers can then tell conversion failures apart from other comparison errors.
		super(pCause);
	}
}
