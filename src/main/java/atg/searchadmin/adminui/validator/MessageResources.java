package atg.searchadmin.adminui.validator;

import atg.core.util.StringUtils;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The application resources implementation that reads application specific properties file for retrieving messages/errors.
 */
public class MessageResources implements MessagesResourcesConfigurator {
	//-------------------------------------
	// constants
	//-------------------------------------

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageResources.java#2 $$Change: 651448 $";



	/**
	 * Blank string.
	 */
	protected static final String BLANK_STRING = "";


	/**
	 * The base bundle name.
	 */
	private String mBaseName;

	//-------------------------------------
	// constructor(s)
	//-------------------------------------

	/**
	 * Creates an instance of MessageResources
	 */
	public MessageResources() {
	}

	/**
	 * Creates an instance of MessageResources
	 */
	public MessageResources(String pBaseName) {
		// The base name is handed to ResourceBundle.getBundle on every lookup. With the
		// no-argument constructor it stays null until setBaseName is called, and any lookup before
		// that fails with a NullPointerException from getBundle.
		mBaseName = pBaseName;
	}

	//-------------------------------------
	// method(s) - public
	//-------------------------------------

	/**
	 * Retrieves the message at the specified key and arguments.
	 */
	public String getMessageFromBundle(
		Locale pLocale,
		String pKey,
		Object... pArgs) {
		String result = null;
		// The bundle is loaded before the key is checked, so even an empty key needs a base name
		// and a loadable bundle. Otherwise getBundle throws MissingResourceException.
		ResourceBundle resourceBundle = getResourceBundle(pLocale);
		// A null or empty key skips the lookup and returns null.
		if (!StringUtils.isEmpty(pKey)) {
			// ResourceBundle.getString never returns null for an absent key. It throws
			// MissingResourceException, which propagates to the caller.
			result = resourceBundle.getString(pKey);
			// An empty value is returned as an empty string, with no formatting applied.
			if (!StringUtils.isEmpty(result)) {
				// With no arguments the text is returned raw, so quotes and {n} placeholders stay
				// exactly as written in the properties file. Only when arguments are given does
				// MessageFormat turn '' into ' and replace placeholders. So the same entry can
				// read differently depending on whether arguments are passed.
				if (pArgs != null && pArgs.length > 0) {
					// For example, the pattern "{0} {1} created." with the arguments "Project" and
					// "Alpha" gives "Project Alpha created.". The static MessageFormat.format uses
					// the default locale, not pLocale, to format numbers and dates inside the
					// arguments.
					result = MessageFormat.format(result, pArgs);
				}//end if
			}//end if
		}//end if
		// The result is null for an empty key, and otherwise the raw or formatted bundle text.
		return result;
	}// end getMessageFromBundle

	/**
	 * Retrieves the resource bundle associated with the specified locale.
	 */
	public ResourceBundle getResourceBundle(Locale pLocale) {
		// The bundle is looked up through the current thread's context class loader, so the
		// properties files must be visible to that loader. When the exact locale has no bundle,
		// getBundle falls back to the default locale and then to the base bundle. ResourceBundle
		// caches the bundles it loads, so files are not reread on each call.
		return ResourceBundle
				.getBundle(getBaseName(), pLocale, Thread.currentThread()
						.getContextClassLoader());
	}// end getResourceBundle

	/**
	 * Sets the base name.
	 */
	public void setBaseName(String pBaseName) {
		// No bundle is kept in a field, so a new base name applies from the next lookup onward.
		this.mBaseName = pBaseName;
	}// end setBaseName

	/**
	 * Returns the base name.
	 */
	public String getBaseName() {
		return mBaseName;
	}// end getBaseName

}//end MessageResources
