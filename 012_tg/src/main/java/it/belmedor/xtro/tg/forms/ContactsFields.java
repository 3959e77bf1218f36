/*
 * Holds the submitted contact-form values that ContactsTextEmail later renders, and validates them
 * in a fixed order.
 */
package it.belmedor.xtro.tg.forms;

import com.webobjects.foundation.NSValidation;

public class ContactsFields extends BaseFields {

	public boolean agree;
	public String name;
	public String surname;
	public String company;
	public String email;
	public String message;

	@Override
	public void validate() throws NSValidation.ValidationException {
		// The presence checks run before the format check, so email never reaches the regex as
		// null; company stays optional.
		validation.presence(name, errorPresence);
		validation.presence(surname, errorPresence);
		validation.presence(email, errorPresence);
		validation.presence(message, errorPresence);

		validation.email(email, errorEmail);
		// The primitive boolean is boxed, so only false can fail here.
		validation.acceptance(agree, errorAgree);
	}
}
