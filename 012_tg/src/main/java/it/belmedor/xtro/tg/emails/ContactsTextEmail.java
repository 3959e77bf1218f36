/*
 * Builds the plain-text contact-form notification sent to and from the admin address, drawing each
 * row from a submitted ContactsFields. textContent repeats the subject at the top, then the rows,
 * with a "--" separator after each block.
 */
package it.belmedor.xtro.tg.emails;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.tg.forms.ContactsFields;

public class ContactsTextEmail extends TextEmail {

	private ContactsFields contactsFields;

	public ContactsTextEmail(ContactsFields contactsFields) {
		this.contactsFields = contactsFields;
	}

	@Override
	public String from() {
		return AppSupport.AdminEmail();
	}

	@Override
	public String to() {
		return AppSupport.AdminEmail();
	}

	@Override
	public String subject() {
		// The Italian suffix reads as a request from the contacts form; the prefix comes from
		// application settings.
		return AppSupport.EmailSubjectPrefix() + " - Richiesta da form contatti";
	}

	@Override
	public String textContent() {

		String body = subject();
		body += separator;
		// The extra newline keeps name and surname together in one block instead of separating
		// them.
		body += bodyRow("Nome", contactsFields.name) + "\n";
		body += bodyRow("Cognome", contactsFields.surname);
		body += separator;
		body += bodyRow("Azienda", contactsFields.company);
		body += separator;
		body += bodyRow("E-mail", contactsFields.email);
		body += separator;
		body += bodyRow("Messaggio", contactsFields.message);
		body += separator;

		return body;
	}

	private String bodyRow(String title, String text) {
		// A null field is written as "-", so optional values such as company never print "null".
		return title + ": " + (text == null ? "-" : text);
	}

	private String separator = "\n--\n\n";

}
