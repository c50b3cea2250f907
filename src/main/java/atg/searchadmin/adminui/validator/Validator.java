package atg.searchadmin.adminui.validator;

import atg.droplet.GenericFormHandler;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.ValidatorResults;
import org.xml.sax.SAXException;

/**
 * <p>
 * Wraps {@link org.apache.commons.validator.Validator Commom Validator}
 * in Nucleus Components.
 * </p>
 * <p>
 * Since wrapper it takes XMLFile which contains Commons Validator definitions.
 * </p>
 * <p>
 * Uses {@link MessageResources} to generate error messages of validation process.
 * </p>
 * <p>
 * Assumes that appropriate validator is usable in Nucleus environment.
 * </p>
 */
public class Validator extends GenericService {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/Validator.java#2 $$Change: 651448 $";

	/** Wrapped validator resources. */
	private ValidatorResources mResources;
	
	/**  Definition file for wrapped resources. */
	private XMLFile mDefinitionFile;
	
	/**
	 * Stores information about error messages.
	 */
	private MessageResources mMessageResources;
	
	/**
	 * @return Definition file for wrapped resources.
	 */
	public XMLFile getDefinitionFile() {
		return mDefinitionFile;
	}
	
	/**
	 * @param pField Field to generate error message.
	 * @param pAction Action which failed.
	 * @param pLocale What language to use for message.
	 * @return Error message for failed action and field.
	 */
	public String getMessage(Field pField, ValidatorAction pAction, Locale pLocale) {
		String actionName = pAction.getName();
		
		ResourceBundle resourceBundle = getMessageResources().getResourceBundle(pLocale);
		
		String msg;
		
		// A message set on the field for this action takes precedence over the action's own
		// default message.
		if (pField.getMsg(actionName) == null)  {
			msg = pAction.getMsg();
		} else {
			msg = pField.getMsg(actionName);
		}
		
		// Slot i fills placeholder {i} of the message, so only Arg positions 0 to 3 fit. Unfilled
		// slots stay null.
		Object[] resParams = new Object[4];
		
		Arg[] args = pField.getArgs(actionName);
		
		for (int i = 0; i < args.length; i++) {
			Arg arg = args[i];
			
			// A null entry marks an unused position. Its slot stays null, and later arguments keep
			// their own index instead of shifting down.
			if (arg == null) {
				continue;
			}
			
			String fieldName;
			// A resource arg is a key looked up in the bundle for the locale, for example a field
			// label. Any other arg's key text is used as is. A missing key makes getString throw
			// MissingResourceException.
			if (arg.isResource()) {
				fieldName = resourceBundle.getString(arg.getKey());
			} else {
				fieldName = arg.getKey();
			}				
			resParams[i] = fieldName;
		}
		
		return getMessageResources().getMessageFromBundle(pLocale, msg, resParams);
	}

	/**
	 * @return Message resources.
	 */
	public MessageResources getMessageResources() {
		return mMessageResources;
	}
	
	/**
	 * @return Resources used for validation. 
	 */
	public ValidatorResources getResources() {
		return mResources;
	}
	
	/**
	 * @param pDefinitionFile File with resource definition.
	 */
	public void setDefinitionFile(XMLFile pDefinitionFile) {
		mDefinitionFile = pDefinitionFile;
	}
	
	/**
	 * @param pMessageResources Message resources to set.
	 */
	public void setMessageResources(MessageResources pMessageResources) {
		mMessageResources = pMessageResources;
	}
	
	/**
	 * Setup wrapped resources after creation or recreation of Validator.    
	 * @param pResources Resources to set.
	 */
	public void setResources(ValidatorResources pResources) {
		mResources = pResources;
	}
	
	/**
	 * @param pBean What bean validate.
	 * @param pLocale Locale of incoming data.
	 * @param pResourceBundle Resource bundle from incoming request. 
	 * @param pMessages Messages.
	 * @return ValidarorResults instance.
	 * @throws ValidatorException Error during validation.
	 */
	public ValidatorResults validate(
	                                 GenericFormHandler pBean,
	                                 Locale pLocale,
	                                 ResourceBundle pResourceBundle,
									 Messages pMessages) throws ValidatorException {

        	// A new Commons Validator is built per call. The form it checks is the one whose name
        	// equals the form handler's name, so the two names must match.
        	org.apache.commons.validator.Validator validator =
			new org.apache.commons.validator.Validator(getResources(), pBean.getName());
		
	        // Commons Validator passes parameters to validation methods by matching the class
	        // names in their method params. An action gets this context by declaring
	        // ValidationContext there.
	        validator.setParameter(
			ValidationContext.class.getName(),
			new ValidationContext(pBean, pLocale, pMessages));
	
	        return validator.validate();
	}
    	
	/**
	 * @param pBean What bean validate.
	 * @param pFieldName Name of the field to validate.
	 * @param pLocale Locale of incoming data.
	 * @param pResourceBundle Resource bundle from incoming request. 
	 * @param pMessages Messages.
	 * @return ValidarorResults instance.
	 * @throws ValidatorException Error during validation.
	 */
	public ValidatorResults validateField(
	                                      GenericFormHandler pBean,
	                                      String pFieldName,
	                                      Locale pLocale,
	                                      ResourceBundle pResourceBundle,
	   									  Messages pMessages) throws ValidatorException {

        	// Same as validate, but only the named field of the form is checked.
        	org.apache.commons.validator.Validator validator = new org.apache.commons.validator.Validator(getResources(), pBean.getName(), pFieldName);
	
	        validator.setParameter(ValidationContext.class.getName(), new ValidationContext(pBean, pLocale, pMessages));
	
	        return validator.validate();
	}

	/* (non-Javadoc)
	 * @see atg.nucleus.GenericService#doStartService()
	 */
	@Override
	public void doStartService() throws ServiceException {
    	try {
            XMLFile.XMLFileOptions options = new XMLFile.XMLFileOptions();
            options.setUseClassLoaderURL(true);
			
			// The definition file must be configured before the service starts.
			// Rules are parsed once, at start. Every later validate call shares them until
			// setResources replaces them.
			try (InputStream fileStream = getDefinitionFile().getAsStream(options)) {
				setResources(new ValidatorResources(fileStream));
			}
		} catch (SAXException e) {
			// Each failure is logged and rethrown, so the component fails to start rather than
			// running with no rules.
			logError(e);
			throw new ServiceException(e);
		} catch (IOException e) {
			logError(e);
			throw new ServiceException(e);
		} catch (XMLFileException e) {
			logError(e);
			throw new ServiceException(e);
		}
	}
}
