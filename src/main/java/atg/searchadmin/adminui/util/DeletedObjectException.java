package atg.searchadmin.adminui.util;

/**
 * This exception is used for reporting critical situations which prevent user
 * to continue use UI (<code>content-source-list<code> should be initialized ).
 * 
 */
public class DeletedObjectException extends RuntimeException {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/DeletedObjectException.java#2 $$Change: 651448 $";

    /**
     * Key and single argument for a localized message. Nothing is passed to super, so getMessage()
     * and getCause() return null.
     */
    private String mMessageKey;
    private String mMessageArg;

    /**
     * Assigned only by the constructor.
     */
    private Throwable mCauseException;

    public String getMessageKey() {
	return mMessageKey;
    }

    public void setMessageKey(String pMessageKey) {
	this.mMessageKey = pMessageKey;
    }

    public String getMessageArg() {
	return mMessageArg;
    }

    public void setMessageArg(String pMessageArg) {
	this.mMessageArg = pMessageArg;
    }

    /**
     * Constructor of DeletedObjectException.
     * 
     * @param pMessageKey
     *            - message key localized
     * @param pMessageArg
     *            - parameter for localized message
     * @param pCause
     *            - the cause of exception
     */
    public DeletedObjectException(String pMessageKey, String pMessageArg,
	    Throwable pCause) {
	super();
	this.mMessageKey = pMessageKey;
	this.mMessageArg = pMessageArg;
	this.mCauseException = pCause;
    }

}
