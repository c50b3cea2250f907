package atg.searchadmin.adminui.util;

/**
 * This exception is used for reporting critical situations which prevent user
 * to continue use UI (<code>content-source-list<code> should be reloaded).
 * 
 */
public class CriticalUIException extends RuntimeException {

    /**
     * Version of this class
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/CriticalUIException.java#2 $$Change: 651448 $";

    /**
     * Partition was not found message.
     */
    public static final String PARTITION_NOT_FOUND = "Partition was not found - probably it was deleted by another user";
    
    /**
     * Content source was not found message.
     */
    public static final String CONTENT_SOURCE_NOT_FOUND = "Content source was not found- probably it was deleted by another user";
    
    /**
     * Content source set was not found message.
     */
    public static final String CONTENT_SOURCE_SET_NOT_FOUND = "Content source set can not be found- probably it was deleted by another user";
    
    /**
     * Message key for localized message.
     */
    private String mMessageKey;

    /**
     * Message parameters for localized message.
     */
    private String[] mMessageArgs;

    /**
     * The cause.
     */
    private Throwable mCauseException;

    /**
     * Constructor of CriticalUIException.
     * 
     * @param pCause
     *            - the cause of exception
     */
    public CriticalUIException(Throwable pCause) {
	// The cause is kept in its own field and not passed to super, so getCause() and getMessage()
	// return null; read getCauseException() instead.
	super();
	this.mCauseException = pCause;
    }

    /**
     * Constructor of CriticalUIException.
     * 
     * @param pMessageKey
     *            - message key localized.
     * @param pCause
     *            - the cause of exception
     */
    public CriticalUIException(String pMessageKey, Throwable pCause) {
	// The key names a localized message that the handler looks up. It is not passed to super.
	super();
	this.mMessageKey = pMessageKey;
	this.mCauseException = pCause;
    }

    /**
     * Constructor of CriticalUIException.
     * 
     * @param pMessageKey
     *            - message key localized
     * @param pMessageArgs
     *            - parameters for localized message
     * @param pCause
     *            - the cause of exception
     */
    public CriticalUIException(String pMessageKey, String[] pMessageArgs,
	    Throwable pCause) {
	// The args fill the placeholders of the message named by the key. The array is stored as
	// given, not copied.
	super();
	this.mMessageKey = pMessageKey;
	this.mMessageArgs = pMessageArgs;
	this.mCauseException = pCause;
    }

    /**
     * @return the causes
     */
    public Throwable getCauseException() {
	return mCauseException;
    }

    /**
     * @param pCauseException
     *            the causes to set
     */
    public void setCauseException(Throwable pCauseException) {
	// Replaces only this field; getCause() is not affected.
	this.mCauseException = pCauseException;
    }

    /**
     * Gets the message key.
     * 
     * @return the message key
     */
    public String getMessageKey() {
	return mMessageKey;
    }

    /**
     * Sets the message key.
     * 
     * @param pMessageKey
     *            the new message key
     */
    public void setMessageKey(String pMessageKey) {
	this.mMessageKey = pMessageKey;
    }

    /**
     * Gets the message args.
     * 
     * @return the message args
     */
    public String[] getMessageArgs() {
	// Returns the stored array itself, so changes made by the caller show up here.
	return mMessageArgs;
    }

    /**
     * Sets the message args.
     * 
     * @param pMessageArgs
     *            the new message args
     */
    public void setMessageArgs(String[] pMessageArgs) {
	this.mMessageArgs = pMessageArgs;
    }
}
