package atg.searchadmin.adminui.validator;

import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.compare.AbstractFieldsComparator;
import atg.searchadmin.adminui.validator.compare.ComparableFieldsComparator;
import atg.searchadmin.adminui.validator.compare.CompareException;
import atg.searchadmin.adminui.validator.compare.ConversionException;
import atg.searchadmin.adminui.validator.compare.DateFieldsComparator;
import atg.searchadmin.adminui.validator.compare.FieldsComparator;
import atg.searchadmin.adminui.validator.compare.IntegerFieldsCompartor;
import atg.searchadmin.adminui.validator.compare.Relation;
import atg.searchadmin.adminui.validator.compare.ValueFilter;
import atg.searchadmin.adminui.validator.compare.VectorFieldsComparator;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.GenericTypeValidator;
import org.apache.commons.validator.GenericValidator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.Var;
import org.apache.commons.validator.util.ValidatorUtils;

/**
 * Class FieldChecks implements custom validations for digester validators.
 *
 **/
public class FieldChecks implements Serializable {

    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/FieldChecks.java#2 $$Change: 651448 $";
    private static final long serialVersionUID = 6354707879858532298L;

    /** Suffix of a parameter. */
    protected static final String PARAMETER_SUFFIX = "Parameter";

    /**
     * Validate if field is filled.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is filled
     * @throws ValidatorException in case of errors
     */
    public static boolean validateRequired(org.apache.commons.validator.Validator pValidator,
                                           ValidatorAction pVa,
                                           Field pField,
                                           ValidationContext pContext)
        throws ValidatorException {
        // get value of "need2Validate" dependence to field.
        if (!need2ValidateField(pField, pContext)) {
            // When the field-level need2Validate conditions do not hold, this and every other
            // check in the class return false and add no message. An unmet action-level condition
            // returns true instead.
            return false;
        }
        // get value of "need2Validate" dependence of validator action.
        // need to recheck.
        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        // Starts as failed, so a null property, or an empty array with no row option, ends with an
        // error message.
        boolean result = false;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            String var = FieldChecks.getVarValue(pVa, pField, pContext);
            int size = value.length;

            // With "all_except_one_row", a one-element array passes without checking whether it is
            // blank. Longer arrays must be filled in every row.
            if ("all_except_one_row".equals(var)) {
                if (size == 1) {
                    // special case function
                    // in case of delete we need at least one row remained.
                    return true;
                }
            }

            // With "all_without_last", the final row is left out of the check. Example: ["a", "b",
            // ""] checks only "a" and "b" and passes. A one-row array leaves size 0 and passes.
            if ("all_without_last".equals(var)) {
                --size;
                if(size <= 0)
                	result = true;
            }

            // Result ends true only if at least one row was checked and none was blank. Example:
            // ["a", "", "c"] stops at index 1 with false.
            for (int i = 0; i < size; i++) {
                // check array. all elements must be filled.
            	//check that all requaierd fields are present
                if (GenericValidator.isBlankOrNull(value[i])) {
                    result = false;
                    break;
                } 
             result = true;

                
            }
        }

        // One message is added per failed call, not one per blank row.
        if (!result) {
            FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
        }
        return result;
    }

    /**
     * Get array represented property of bean instance.
     *
     * @param pBean is an bean instance
     * @param pField is a Field object
     * @return string array
     * @throws ValidatorException if some errors in bean
     */
    private static String[] getArrayProperty(Object pBean, Field pField)
        throws ValidatorException {
        try {
            // BeanUtils returns each element converted to a String, so a non-array property comes
            // back as a one-element array.
            return BeanUtils.getArrayProperty(pBean, pField.getProperty());
        } catch (IllegalAccessException e) {
            // Reflection failures become a ValidatorException carrying only the cause's text.
            throw new ValidatorException(e.toString());
        } catch (InvocationTargetException e) {
            throw new ValidatorException(e.toString());
        } catch (NoSuchMethodException e) {
            throw new ValidatorException(e.toString());
        }
    }

    /**
     * Check that value is satisfy conditions defined in dependencies param
     * @param pDependencies - dependencies string in format like
     * "___people_SortOrProperty=Custom", described as field and var values
     * @param pContext instance of ValidatorContext
     * @return true if yes.
     */
    private static boolean need2Validate(String pDependencies, ValidationContext pContext) {
        // A null dependency string means the field is validated unconditionally.
        if (pDependencies != null) {
            // Conditions are separated by ';' and all of them must hold. Example:
            // "mode=Custom;kind!none" validates only when the bean's mode is "Custom" and its kind
            // is not "none".
            String[] params = pDependencies.split(";");
            for (String param : params) {
                String[] vars = null;

                boolean equal = true;
                // we use '=' (equal) or '!' (not equal) relations in dependencies.
                vars = param.split("=");
                if (vars.length == 1) {
                    vars = param.split("!");
                    equal = false;
                }

                if (vars[0] != null) {
                    // The property named on the left of the relation is read from the bean as a
                    // String.
                    String formValue =
                        ValidatorUtils.getValueAsString(pContext.getBean(),
                                                        vars[0]);
                    
                    // check the correctness of dependencies
                  
                    	if ((formValue == null || !formValue.equals(vars[1])) && equal) {
                        return false;
                    }
                  
                    // For '!', a null property value counts as different, so validation goes
                    // ahead.
                    if(formValue != null && formValue.equals(vars[1])&&!equal){return false;}
                }
            }
        }
        return true;
    }

    /**
     * Check need2Validate field var dependency
     * @param pField - is a Field object
     * @param pContext is ValidatorContext
     * @return true f field need to be validated
     */
    private static boolean need2ValidateField(Field pField, ValidationContext pContext) {
        String dependencies = null;

        // check if we already get dependencies attributes for field
        if (!pContext.getAttributes().containsKey(pField)) {
            // The need2Validate var may be absent, and then null is stored.
            Var v = pField.getVar("need2Validate");

            if (v != null) {
                dependencies = v.getValue();
            }

            // The lookup result, possibly null, is stored in the context attributes keyed by the
            // Field itself.
            pContext.getAttributes().put(pField, v);
        } else {
            Var v = (Var) pContext.getAttributes().get(pField);

            if (v != null) {
                dependencies = v.getValue();
            }
        }
        return need2Validate(dependencies, pContext);
    }

    /**
     * Check need2Validat validator action dependency
     * @param pVa is ValidatorAction object
     * @param pField - is a Field object
     * @param pContext is ValidatorContext
     * @return true f field need to be validated
     */
    private static boolean need2ValidateAction(ValidatorAction pVa, Field pField, ValidationContext pContext) {
        // Action-level conditions sit in a field var named "<action name>:need2Validate", for
        // example "mask:need2Validate" for an action named mask. They use the same format as the
        // field-level var.
        String dependencies = FieldChecks.getVarValue("need2Validate", pVa,
                                                      pField, pContext);
    
        return need2Validate(dependencies, pContext);
    }
    
    //-------------------------------------------
    /** Static comparators which can be used to compare data of different types. */
    protected static final AbstractFieldsComparator FIELDS_COMPARATOR =
        new ComparableFieldsComparator();
    
    /**
     * Built once and shared by every call. From the inside out, IntegerFieldsCompartor delegates
     * to FIELDS_COMPARATOR and is wrapped by ValueFilter, then VectorFieldsComparator.
     */
    protected static final FieldsComparator INTEGER_FIELDS_COMPARATOR =
        new VectorFieldsComparator<> (
            new ValueFilter<> (
                new IntegerFieldsCompartor(FIELDS_COMPARATOR)));
    
    /**
     * Compare two fields
     * @param pComparator is a FieldsComparator object;
     * @param pFieldName is a string name of the field;
     * @param pRelation is a string relation;
     * @param pValidator is a Commons Validator object;
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true in case of successful comparison
     * @throws ValidatorException in case of errors
     */
    protected static boolean compare(
            FieldsComparator pComparator,
            String pFieldName,
            String pRelation,
            org.apache.commons.validator.Validator pValidator,
            ValidatorAction pVa, Field pField, ValidationContext pContext)
    throws ValidatorException {
        try {
            // Compares the bean's own property with the property named pFieldName, using the
            // Relation named by pRelation.
            boolean result = pComparator.compare(
                    pContext.getBean(), pField.getProperty(), pFieldName, Relation.valueOf(pRelation));
            if (!result) {
                FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
            }
            return result;
        } catch (CompareException e) {
            if (e.getCause() instanceof ConversionException) {
                // ignore conversion exception since some other control will do it better
                return true;
            } else {
                // Any other comparison failure is rethrown wrapped in CriticalUIException and is
                // not reported as a validation message.
                throw new CriticalUIException(e);
            }
        }
    }    

    /**
     * Utility method to compare integer values
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateCompareInt(org.apache.commons.validator.Validator pValidator,
                                       ValidatorAction pVa,
                                       Field pField,
                                       ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }
        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }
        // The action var must hold exactly two comma-separated parts: the other property name,
        // then a Relation name. Any other count raises AssertionError.
        String paramsList = FieldChecks.getVarValue(pVa, pField, pContext);
        String[] params = paramsList.split(",");
        if (params.length != 2) {
            throw new AssertionError();
        }
        
        return compare(INTEGER_FIELDS_COMPARATOR, params[0], params[1],
                pValidator, pVa, pField, pContext);
    }

    /**
     * Validate if one field is filled and another is empty.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateCompareBlank(org.apache.commons.validator.Validator pValidator, 
    		                            ValidatorAction pVa, 
    		                            Field pField,
    		                            ValidationContext pContext)
        throws ValidatorException
    {
    	  if (!need2ValidateField(pField, pContext)) {
              return false; }
          if (!need2ValidateAction(pVa, pField, pContext)) {
              return true; }
          // The action var names a single other property. A comma in it raises AssertionError.
          String paramsList = FieldChecks.getVarValue(pVa, pField, pContext);
          if(paramsList != null) {
        	  String[] params = paramsList.split(",");
        	  if (params.length > 1) {
        			throw new AssertionError();
        		} 
          }
         
          String[] value = getArrayProperty(pContext.getBean(), pField);
          String[] comparableField = null;
          try {
				comparableField = BeanUtils.getArrayProperty(pContext.getBean(), (paramsList));
			} catch (IllegalAccessException e) {
				throw new ValidatorException(e.toString());
			} catch (InvocationTargetException e) {
				throw new ValidatorException(e.toString());
			} catch (NoSuchMethodException e) {
				throw new ValidatorException(e.toString());
			}
			
			// Only the first element of each array is looked at. The check fails when this field's
			// first value is blank and the other property's first value is not. Example: this [""]
			// against other ["5"] fails, while this ["3"] passes whatever the other holds.
			if(value == null || value.length == 0 || GenericValidator.isBlankOrNull(value[0])){
				 if (comparableField != null && comparableField.length > 0
				         && !GenericValidator.isBlankOrNull(comparableField[0])) {
						 FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
					        return false; }
					}
		
			 return true;
	}

    /** Variable named 'pattern' */
    public static final String DATE_PATTERN_VAR = "pattern";

    /**
     * Utility method to compare date values
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateCompareDate(org.apache.commons.validator.Validator pValidator,
            ValidatorAction pVa, Field pField, ValidationContext pContext)
    throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }
        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }
        // params[0] is the other property and params[1] the Relation name, as in
        // validateCompareInt.
        String paramsList = FieldChecks.getVarValue(pVa, pField, pContext);
        String[] params = paramsList.split(",");
        // The date pattern comes from the var "<action name>:pattern", and only the text before
        // the first ';' is used. Example: "dd/MM/yyyy;HH:mm" gives "dd/MM/yyyy".
        String pattern = FieldChecks.getVarValue(DATE_PATTERN_VAR, pVa, pField, pContext).split(";")[0];
        // A new comparator is built on each call, because the pattern and locale come from the
        // field and the context.
        FieldsComparator comparator = new VectorFieldsComparator<> (
                new ValueFilter<> (
                new DateFieldsComparator(
                        FIELDS_COMPARATOR, new SimpleDateFormat(pattern, pContext.getLocale()))));
        return compare(comparator, params[0], params[1], pValidator, pVa, pField, pContext);
    }

    /**
     * Validate mask.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateMask(org.apache.commons.validator.Validator pValidator,
                                       ValidatorAction pVa,
                                       Field pField,
                                       ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            // Every element must match this regular expression. Unlike the numeric checks, blank
            // elements are not skipped.
            String mask = FieldChecks.getVarValue(pVa, pField, pContext);

            for (String aValue : value) {
                if (!GenericValidator.matchRegexp(aValue, mask)) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            // A null property fails without adding an error message. The same holds in the
            // per-element checks below.
            result = false;
        }

        return result;
    }

    /**
     * Validate integer field.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateInteger(org.apache.commons.validator.Validator pValidator,
                                          ValidatorAction pVa,
                                          Field pField,
                                          ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            for (String aValue : value) {
                // Blank elements are allowed, and non-blank ones must convert through formatInt.
                // Example: "42" and "" pass, while "4.2" and "2147483648" (beyond int range) fail.
                if (!GenericValidator.isBlankOrNull(aValue) &&
                GenericTypeValidator.formatInt(aValue) == null) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate boolean field.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateBoolean(org.apache.commons.validator.Validator pValidator,
                                          ValidatorAction pVa,
                                          Field pField,
                                          ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            for (String aValue : value) {
                // Accepted values are blank, "true" or "false" in any case, "1" and "0". Example:
                // "TRUE" passes, while "yes" and "01" fail.
                if (!GenericValidator.isBlankOrNull(aValue) &&
                (!aValue.equalsIgnoreCase(Boolean.TRUE.toString())) &&
                (!aValue.equalsIgnoreCase(Boolean.FALSE.toString())) &&
                (!aValue.equals("1")) && (!aValue.equals("0"))) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate double field.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateDouble(org.apache.commons.validator.Validator pValidator,
                                         ValidatorAction pVa,
                                         Field pField,
                                         ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            for (String aValue : value) {
                // Blank elements are allowed, and non-blank ones must convert through
                // formatDouble. Example: "1.5" passes, "abc" fails.
                if (!GenericValidator.isBlankOrNull(aValue) &&
                GenericTypeValidator.formatDouble(aValue) == null) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate dateTime field.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateDateTime(org.apache.commons.validator.Validator pValidator,
                                           ValidatorAction pVa,
                                           Field pField,
                                           ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }
        
        //May be passed DateTime and Null values
        boolean result = true;
        // Read as raw objects rather than strings, so Date values in the property are accepted as
        // they are.
        Object[] value = getObjectsProperty(pContext.getBean(),
                                            pField.getProperty());

        // The action var must split on ';' into exactly two parts, and only the first is used as
        // the pattern. Any other count fails without a message. Example: "dd/MM/yyyy HH:mm;x" uses
        // "dd/MM/yyyy HH:mm".
        String var = FieldChecks.getVarValue(pVa, pField, pContext);
        String[] patterns = var.split(";");

        if ((value != null) && (patterns != null) && (patterns.length == 2)) {
            SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(patterns[0], pContext.getLocale());
            simpleDateFormat.setLenient(false);

            // The first unparseable element ends the loop, and exactly one message is added.
            try {
                for (Object aValue : value) {
                	// Null elements and Date objects are skipped. Anything else is parsed from its
                	// toString().
                	if(aValue != null && !(aValue instanceof Date)){
                	 String text = aValue.toString();
                	 ParsePosition position = new ParsePosition(0);
                	 simpleDateFormat.parse(text, position);
                	 if (position.getErrorIndex() >= 0 || position.getIndex() != text.length()) {
                	     throw new ParseException(text, position.getErrorIndex());
                	 }
                	}
                }
            } catch (ParseException e) {
                FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate time field.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateTime(org.apache.commons.validator.Validator pValidator,
                                       ValidatorAction pVa,
                                       Field pField,
                                       ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

      //May be passed DateTime and Null values
        boolean result = true;
        Object[] value = getObjectsProperty(pContext.getBean(),
                                            pField.getProperty());
        String var = FieldChecks.getVarValue(pVa, pField, pContext);
        String[] patterns = var.split(";");

        if ((value != null) && (patterns != null) && (patterns.length == 2)) {
            SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(patterns[0], pContext.getLocale());
            // With GMT+0, a pattern holding only a time of day parses to milliseconds since
            // midnight, so it can be compared with one day. Under another zone the offset would
            // shift the value, possibly below zero or past the limit.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

            try {
                for (Object aValue : value) {
                	if(aValue != null && !(aValue instanceof Date)){
                		// Example with "HH:mm": "23:59" gives 86,340,000 and passes, and "24:00"
                		// gives exactly 86,400,000 and still passes. A leniently parsed "25:00"
                		// gives 90,000,000 and fails.
                		Date currentTime = simpleDateFormat.parse(aValue.toString());
                		// a time of day must not exceed one day in milliseconds
                		if(86400000L < currentTime.getTime()){
                			FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                            result = false;
                            break;
                		}
                	
                	}
                }
            } catch (ParseException e) {
                FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Get array represented property of bean instance.
     *
     * @param pBean is an bean instance
     * @param pField is a Field object
     * @return string array
     * @throws ValidatorException if some errors in bean
     */
    private static Object[] getObjectsProperty(Object pBean, String pField)
        throws ValidatorException {      
    	Object propertyValue;
    	try {
    		// PropertyUtils returns the property unconverted, unlike BeanUtils in
    		// getArrayProperty.
    		propertyValue = PropertyUtils.getProperty(pBean, pField);
	        } catch (IllegalAccessException e) {
	            throw new ValidatorException(e.getMessage());
	        } catch (InvocationTargetException e) {
	            throw new ValidatorException(e.getMessage());
	        } catch (NoSuchMethodException e) {
	            throw new ValidatorException(e.getMessage());
	        }
        Object[] result;
        // Arrays and Collections are flattened to Object[], and any other value becomes a
        // one-element array. Example: a List of two Dates gives two elements.
        if (propertyValue != null && propertyValue.getClass().isArray()) {
            result = (Object[]) propertyValue;
        } 
        else if(propertyValue instanceof Collection){
        	result = ((Collection<?>) propertyValue).toArray();
        } else {
            result = new Object[] { propertyValue };
        }
        return result;
    }

    /**
     * Validate int in range.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateIntRange(org.apache.commons.validator.Validator pValidator,
                                           ValidatorAction pVa,
                                           Field pField,
                                           ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            // The action var holds "min,max", and both bounds are inclusive. Example: "1,10"
            // accepts "1" and "10" and rejects "0" and "11".
            String var = FieldChecks.getVarValue(pVa, pField, pContext);
            String[] range = var.split(",");

            for (String aValue : value) {
                // Non-blank values go straight to Integer.parseInt, so a non-numeric value throws
                // NumberFormatException instead of adding a message.
                if (!GenericValidator.isBlankOrNull(aValue) &&
                (!GenericValidator.isInRange(Integer.parseInt(aValue),
                                                 Integer.parseInt(range[0]),
                                                 Integer.parseInt(range[1])))) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate min value.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateMin(org.apache.commons.validator.Validator pValidator,
                                      ValidatorAction pVa,
                                      Field pField,
                                      ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            // The action var is the inclusive minimum. Example: "5" accepts "5" and rejects "4".
            // Blank elements are skipped.
            String var = FieldChecks.getVarValue(pVa, pField, pContext);

            for (String aValue : value) {
                if (!GenericValidator.isBlankOrNull(aValue) &&
                !GenericValidator.minValue(Integer.parseInt(aValue),
                                               Integer.parseInt(var))) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate max value.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateMax(org.apache.commons.validator.Validator pValidator,
                                      ValidatorAction pVa,
                                      Field pField,
                                      ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            // The action var is the inclusive maximum. Example: "5" accepts "5" and rejects "6".
            // Blank elements are skipped.
            String var = FieldChecks.getVarValue(pVa, pField, pContext);

            for (String aValue : value) {
                if (!GenericValidator.isBlankOrNull(aValue) &&
                !GenericValidator.maxValue(Integer.parseInt(aValue),
                                               Integer.parseInt(var))) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Validate Maxlength.
     *
     * @param pValidator is a Commons Validator object
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return true if field value is correct
     * @throws ValidatorException in case of errors
     */
    public static boolean validateMaxlength(org.apache.commons.validator.Validator pValidator,
                                            ValidatorAction pVa,
                                            Field pField,
                                            ValidationContext pContext)
        throws ValidatorException {
        if (!need2ValidateField(pField, pContext)) {
            return false;
        }

        if (!need2ValidateAction(pVa, pField, pContext)) {
            return true;
        }

        boolean result = true;
        String[] value = getArrayProperty(pContext.getBean(), pField);

        if (value != null) {
            // The limit comes from the var named exactly as the action, without the resource
            // lookup done by getVarValue. The limit is inclusive: with 10, a ten-character value
            // passes.
            int max = Integer.parseInt(pField.getVarValue(pVa.getName()));

            for (String aValue : value) {
                if (!GenericValidator.maxLength(aValue, max)) {
                    FieldChecks.addErrorMessage(pValidator, pField, pVa, pContext);
                    result = false;

                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Add error message for failed field validation.
     *
     * @param pValidator is a Commons Validator object
     * @param pField is a Field object
     * @param pVa is ValidatorAction object
     * @param pContext is ValidatorContext
     */
    private static void addErrorMessage(org.apache.commons.validator.Validator pValidator,
                                        Field pField, ValidatorAction pVa,
                                        ValidationContext pContext) {
        // Each failed check adds one error-level message. It carries text from the validator
        // resources in the context locale, the field key and the form name.
        MessageBean messageBean = new MessageBean();
        messageBean.setType(MessageBean.TYPE_ERROR);
        messageBean.setMessage(pContext.getMessages().getValidator().getMessage(pField,
                                                        pVa,
                                                        pContext.getLocale()));
        messageBean.setFieldName(pField.getKey());
        messageBean.setBeanName(pValidator.getFormName());
        // Messages accumulate in the context's list, and nothing here clears it.
        pContext.getMessages().getMessagesArray().add(messageBean);
    }

    /**
     * Retrieves field var value.
     *
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return string field var value
     */
    private static String getVarValue(ValidatorAction pVa, Field pField,
                                      ValidationContext pContext) {
        String result = null;
        // The var shares the action's name, for example a field var "mask" for an action named
        // mask. The result is null when the var is absent.
        Var var = pField.getVar(pVa.getName());

        if (var != null) {
            // A resource var holds a bundle key, which is resolved in the context locale with no
            // arguments.
            if (var.isResource()) {
                result = pContext.getMessages().getMessageResources()
                                 .getMessageFromBundle(pContext.getLocale(),
                                                       var.getValue(), new Object[0]);
            } else {
                result = var.getValue();
            }
        }
        return result;
    }

    /**
     * Retrieves field var value.
     *
     * @param pVarPostfix to make var nam with pVa name
     * @param pVa is ValidatorAction object
     * @param pField is a Field object
     * @param pContext is ValidatorContext
     * @return string field var value
     */
    private static String getVarValue(String pVarPostfix, ValidatorAction pVa, Field pField,
                                      ValidationContext pContext) {
        String result = null;
        // The var name is "<action name>:<postfix>", for example "compareDate:pattern" for an
        // action named compareDate.
        StringBuffer varName = new StringBuffer(pVa.getName());
        varName.append(':').append(pVarPostfix);
        Var var = pField.getVar(varName.toString());

        if (var != null) {
            if (var.isResource()) {
                result = pContext.getMessages().getMessageResources()
                                 .getMessageFromBundle(pContext.getLocale(),
                                                       var.getValue(), new Object[0]);
            } else {
                result = var.getValue();
            }
        }
        return result;
    }
}
