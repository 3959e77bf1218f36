// Stand-in for the Wonder API er.extensions.validation.ERXValidationException: a failed validation of a record's property, named by its type.
package er.extensions.validation;

import com.webobjects.foundation.NSValidation;

public class ERXValidationException extends NSValidation.ValidationException {

	public ERXValidationException(String type, Object object, String key) {
		super(type, object, key);
	}
}
