/*
 * Contact form page that keeps the entered fields across requests and sends a text email when
 * validation passes. Each submit clears both messages, validates, and on failure shows the
 * localized error on the same page with the fields kept. On success it sets the success message,
 * sends the email, then drops the fields so the next render starts empty.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSValidation;

import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.tg.emails.ContactsTextEmail;
import it.belmedor.xtro.tg.emails.TextEmailDelivery;
import it.belmedor.xtro.tg.forms.ContactsFields;

public class ViewContacts extends XTBaseComponent {
	private ContactsFields fields;
	public String errorMessage;
	public String successMessage;
	
	public ViewContacts(WOContext context) {
		super(context);
	}

	public ContactsFields fields(){
		if (fields==null)
			fields = new ContactsFields();
		return fields;
	}
	
	/**
	 * A validation failure returns before any email is built, so nothing is sent.
	 */
	public WOActionResults submit(){
		errorMessage=null;
		successMessage=null;
		try{ fields().validate(); }
		catch (NSValidation.ValidationException ve){
			return fail(ve.getMessage());
		}
		WOActionResults success = success();
		ContactsTextEmail email = new ContactsTextEmail(fields());
		TextEmailDelivery.send(email);
		// Dropping the fields makes fields() build a fresh, empty form on the next render.
		fields = null;
		return success;
	}

	private WOActionResults fail(String error){
		// The validation message is used as a localization key.
		errorMessage = localizer().localizedStringForKey(error);
		return context().page();
	}
	
	private WOActionResults success(){
		
		successMessage = localizer().localizedStringForKey("form.success");
		return context().page();
	}
}
