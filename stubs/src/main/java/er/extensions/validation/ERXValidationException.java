// Stand-in for the Wonder API er.extensions.validation.ERXValidationException: a failed validation of a record's property, named by its type.
package er.extensions.validation;

import com.webobjects.foundation.NSValidation;

public class ERXValidationException extends NSValidation.ValidationException {

	private final String type;
	private final Object value;

	public ERXValidationException(String type, Object object, String key) {
		this(type, object, key, null);
	}

	public ERXValidationException(String type, Object object, String key, Object value) {
		super(type, object, key);
		this.type = type;
		this.value = value;
	}
}
