/*
 * Pairs a field name with an int flag on an object created empty and filled through setters; the
 * flag is 0 until it is set.
 */
package sipl.shreeseva.properties;

/**
 * One row of ValidationMaster.
 */
public class ValidationInfo {

    String ValidationField;
    int IsValidationRequired;

    public String getValidationField() {
        return ValidationField;
    }

    public void setValidationField(String validationField) {
        ValidationField = validationField;
    }

    public int getIsValidationRequired() {
        return IsValidationRequired;
    }

    /**
     * The flag is an int rather than a boolean, and nothing here limits its value to 0 or 1.
     */
    public void setIsValidationRequired(int isValidationRequired) {
        IsValidationRequired = isValidationRequired;
    }
}
