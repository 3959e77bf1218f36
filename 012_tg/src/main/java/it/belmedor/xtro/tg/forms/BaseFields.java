/*
 * Base class for form field holders, giving each instance a validation helper and the shared
 * message keys that its validate reports on failure.
 */
package it.belmedor.xtro.tg.forms;

import com.webobjects.foundation.NSValidation;

public abstract class BaseFields {

	/**
	 * Keys passed as the exception message, not final user text.
	 */
	public static final String errorPresence = "form.error.required";
	public static final String errorEmail = "form.error.email";
	public static final String errorAgree = "form.error.privacy";

	protected BaseValidation validation;

	public BaseFields() {
		validation = new BaseValidation();
	}

	public abstract void validate() throws NSValidation.ValidationException;
}
