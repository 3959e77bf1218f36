/*
 * Handles the site's direct actions: the view actions only return a page component through
 * getPage, while contact, quote, subscribe and registration read posted form fields and answer
 * with a JSON object holding "success" and "message". Contact, quote and registration first
 * require a valid reCAPTCHA. They then send an HTML summary to the submitter and one to the
 * admins, and create or update an XTUser keyed by the submitted email. Subscribe skips the
 * captcha, creates a newsletter user only when none exists, and mails both sides. Every
 * user-supplied value put into a mail body goes through escapeHtml, and home() caches the "home"
 * container for the default action.
 */
package it.belmedor.xtro.bb;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.plupload.extensions.PLUpload;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.bb.components.Main;
import it.belmedor.xtro.bb.components.ViewContact;
import it.belmedor.xtro.bb.components.ViewContent;
import it.belmedor.xtro.bb.components.ViewProduct;
import it.belmedor.xtro.bb.components.ViewQuote;
import it.belmedor.xtro.bb.components.ViewRegistration;
import it.belmedor.xtro.bb.components.ViewSection;

import java.io.File;
import java.util.NoSuchElementException;

public class DirectAction extends XTDirectAction {

	/**
	 * Cache for the container named "home", filled on the first home() call and null until then.
	 */
	private XTContainer home;

	/**
	 * Public constructor
	 * 
	 * @param request
	 *            a request
	 */
	public DirectAction(WORequest request) {
		// Only forwards the request to XTDirectAction; this class sets none of its own state here,
		// so home stays null until first use.
		super(request);
	}

	// escapes user input before it is put into the HTML mails
	private static String escapeHtml(String value) {
		// A null input stays null, and Java string concatenation then prints it as the text
		// "null". For example, a form with no phone shows "null" in the Telefono cell.
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first, or the "&" inside the entities added by the later
		// replacements would be escaped again. Example: "<b>&" becomes "<b>&amp;", then
		// "&lt;b>&amp;", and finally "&lt;b&gt;&amp;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	// [ Read Only ]

	public XTContainer home() {
		// The fetch by the fixed name "home" runs in this action's editingContext() only on the
		// first call. Later calls within the same action instance return the cached field.
		if (home == null) {
			home = XTContainer.fetchXTContainerWithName(editingContext(), "home");
		}
		return home;
	}

	// [ Action ]

	@XTDirectActionAnnotation(validClasses = "SECTION,SITE")
	public WOActionResults defaultAction() {

		// The home container is stored with setContainer before getPage builds the Main component.
		setContainer(home());
		return getPage(Main.class);
	}

	public WOActionResults viewLoginAction() {
		LOG.info("user " + this.user());
		// existingSession() returns null when the request carries no session, unlike session(),
		// which would create one. That is why the session-id log line needs this guard.
		if (this.existingSession() != null) {
			LOG.info("existingSession " + this.existingSession().sessionID());
		}
		return getPage(ViewSection.class);
	}

	/**
	 * This and the other view*Action methods only pass a component class to getPage. WebObjects
	 * routes the URL action name, such as viewProduct, to the method with the "Action" suffix.
	 */
	public WOActionResults viewProductAction() {
		return getPage(ViewProduct.class);
	}

	public WOActionResults viewContentAction() {
		return getPage(ViewContent.class);
	}

	public WOActionResults viewContactAction() {
		return getPage(ViewContact.class);
	}
	
	public WOActionResults viewRegistrationAction() {
		return getPage(ViewRegistration.class);
	}

	/**
	 * Contact form flow: check the captcha, read the fields, mail the submitter, mail the admins,
	 * fill the JSON reply, then create or update the user. All of it happens inside one try, so
	 * the first exception skips the remaining steps.
	 */
	public WOActionResults contactAction() {
		LOG.debug(this.request());
		System.out.println("lang "+ languageCode());

		// The captcha check runs before any form value is read. On failure it returns a plain-text
		// 500 response instead of the JSON object the other paths produce, so clients must handle
		// both shapes.
		if (!valid_reCAPTCHA()) {
			return new ERXResponse("Verifica del captcha fallita", 500);
		}

		// Filled with "success" (Boolean) and "message" (String) on every path below and
		// serialized by JSONResponse at the end.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		String name = this.request().stringFormValueForKey("name");
		String cognome = this.request().stringFormValueForKey("surname");
		String email = this.request().stringFormValueForKey("email");
		String phone = this.request().stringFormValueForKey("phone");
		String city = this.request().stringFormValueForKey("city");
		String company = this.request().stringFormValueForKey("company");
		String note = this.request().stringFormValueForKey("note");
		
		// A fixed header block, prepended to both the user mail and the admin mail.
		String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officina-esempio.example/ui/logo.png\" /></div>";

		
		
		String privacy = this.request().stringFormValueForKey("privacy");
		// The box counts as ticked for "checked", "on" or "true" in any letter case, so "ON" gives
		// true. A missing field or any other value, such as "yes", gives false.
		boolean subscribe = (privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"))) ? true : false;

		// Email is the only field tested. It is both the recipient of the confirmation mail and
		// the key of the user lookup, so a null address skips mails and persistence.
		if (email != null) {
			try {
				String html = logo + "<div style=\"font-family:Arial\">"
						+ "<p>Gentile utente, grazie per la tua richiesta al sito Officina Esempio.</p>"
						+ "<hr />" + "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p>"
						+ "<p>&nbsp;</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + " " + escapeHtml(cognome) + "</td>"
						+ "</tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Telefono: </strong></td><td>" + escapeHtml(phone) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Città: </strong></td><td>" + escapeHtml(city) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";

				
				// The same table as the user mail with a different heading and no spacer
				// paragraph. Name and surname are joined with a space in one cell.
				String html4admin = logo + "<div style=\"font-family:Arial\">"
						+ "<p>Richiesta di informazioni dal sito internet.</p>"
						+ "<hr />" + "<p>Riepilogo:</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + " " + escapeHtml(cognome) + "</td>"
						+ "</tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Telefono: </strong></td><td>" + escapeHtml(phone) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Città: </strong></td><td>" + escapeHtml(city) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";
				
				
				// The user mail is sent first. If sendMail throws, the admin mail, the success
				// reply and the user save are all skipped, and the catch reports failure.
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Richiesta inviata a Officina Esempio"); 
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();
				
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				// The admin mail is sent from the address typed into the form, to the list
				// returned by AppSupport.AdminEmails().
				adminmail.setFromAddress(email);
				adminmail.setSubject("Richiesta dal sito Officina Esempio");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();
				
				// Success is set before the user save. If saveChanges throws, the catch replaces
				// it with false even though both mails have already gone out.
				respdict.setObjectForKey(true, "success");
				String msg = this.currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");
				
				// A fresh editing context, separate from the editingContext() used by home(), so
				// saveChanges commits only the user work done here.
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser user = XTUser.fetchXTUser(ec, email);
				// Fields are filled only for a new user. An existing record keeps its name, phone,
				// company and notes unchanged.
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
					user.setTheName(name);
					user.setThePhone(phone);
					user.setTheCompany(company);
					user.mainAddress().setTheTown(city);
					user.setTheNotes("informazioni");
					user.setIsConfirmed(true);
				}
				// The flag is only ever switched on. Submitting without the box ticked never
				// clears an existing subscription.
				if (subscribe) {
					user.setFlagSubscribeNewsletter(true);
				}
				// A single save commits either the new user or just the flag change, and it does
				// nothing visible when neither happened.
				ec.saveChanges();
				
			} catch (Exception e) {
				// Any exception from mail or persistence ends here. This message comes from the
				// default localizer, while the success message uses currentLanguageLocalizer.
				LOG.error("contact request failed", e);
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si è verificato un errore, riprova più tardi"), "message");
			}

			
			
		} else {
			// A missing email produces a failure reply without sending mail or touching any user.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

	public WOActionResults viewQuoteAction() {
		return getPage(ViewQuote.class);
	}
	

	
	/**
	 * Quote form flow: the same steps as contactAction plus a list of selected applications, a
	 * tool field and up to two uploaded files attached to the admin mail only.
	 */
	public WOActionResults quoteAction() {
		LOG.debug(this.request());
		System.out.println("lang "+ languageCode());

		if (!valid_reCAPTCHA()) {
			return new ERXResponse("Verifica del captcha fallita", 500);
		}

		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		String name = this.request().stringFormValueForKey("name");
		String email = this.request().stringFormValueForKey("email");
		String phone = this.request().stringFormValueForKey("phone");
		String city = this.request().stringFormValueForKey("city");
		String company = this.request().stringFormValueForKey("company");
		String note = this.request().stringFormValueForKey("note");
		
		// A multi-valued field: every checked "applicazione" box contributes one value, and the
		// array is null when none was sent.
		NSArray<Object> applicazioni = this.request().formValuesForKey("applicazione");
		String selezionato = "";
		// The values are joined with ", ". For example, ["A", "B"] goes "" → "A" → "A, B", and no
		// selection leaves an empty string.
		if (applicazioni != null) {
			for ( Object object : applicazioni) {
				selezionato = selezionato + (selezionato.length()>0 ? ", " : "") + object.toString();
			}
		}
		
		String utensile = this.request().stringFormValueForKey("utensile");
		
		String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officina-esempio.example/ui/logo.png\" /></div>";

		String privacy = this.request().stringFormValueForKey("privacy");
		boolean subscribe = (privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"))) ? true : false;

		if (email != null) {
			try {
				// Unlike contactAction there is no surname. Phone and city are not shown in either
				// mail but are still stored on a newly created user.
				String html = logo + "<div style=\"font-family:Arial\">"
						+ "<p>Gentile utente, grazie per la tua richiesta di preventivo al sito Officina Esempio.</p>"
						+ "<hr />" + "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p>"
						+ "<p>&nbsp;</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + "</td>"
						+ "</tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Utensile: </strong></td><td>" + escapeHtml(utensile) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Applicazioni: </strong></td><td>" + escapeHtml(selezionato) + "</td></tr>"
						+ "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";
				
				String html4admin = logo + "<div style=\"font-family:Arial\">"
						+ "<p>Richiesta di preventivo dal sito internet.</p>"
						+ "<hr />" + "<p>Riepilogo:</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + "</td>"
						+ "</tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Utensile: </strong></td><td>" + escapeHtml(utensile) + "</td></tr>"
						+ "<tr><td style=\"width:150px\"><strong>Applicazioni: </strong></td><td>" + escapeHtml(selezionato) + "</td></tr>"
						+ "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";
				
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Richiesta inviata a Officina Esempio");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				// The user mail goes out before the attachments are resolved. The admin mail is
				// only assembled here and is sent further down.
				newmail.sendMail();

				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				adminmail.setFromAddress(email);
				adminmail.setSubject("Richiesta di preventivo dal sito Officina Esempio");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);

				// The upload component posts the stored path and the original file name as
				// separate form values, distinguished by the PLUpload prefixes.
				String filepath1 = this.request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato1");
				String filename1 = this.request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato1");
				
				if(filepath1!=null) {
					// Only the last name component of the posted path is kept and resolved under
					// java.io.tmpdir, so "/x/y/abc.pdf" becomes tmpdir/abc.pdf. A file that does
					// not exist there is silently left out.
					File f = new File(System.getProperty("java.io.tmpdir"), new File(filepath1).getName()); 
		 				if(f.exists()) { 
		 					// The client-side original name, filename1, becomes the attachment's
		 					// name, while the file content comes from f.
		 					ERMailFileAttachment attachment =new ERMailFileAttachment(filename1, "001", f);
		 					adminmail.addAttachment(attachment);
		 				}
				}					

				// The second upload is handled exactly like the first, with "002" in place of
				// "001".
				String filepath2 = this.request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato2");
				String filename2 = this.request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato2");
				
				if(filepath2!=null) {
					File g = new File(System.getProperty("java.io.tmpdir"), new File(filepath2).getName()); 
		 				if(g.exists()) { 
		 					ERMailFileAttachment attachment =new ERMailFileAttachment(filename2, "002", g);
		 					adminmail.addAttachment(attachment);
		 				}
				}		
				
				// The admin mail is sent only after both attachments have been considered. A
				// failure here comes after the user mail was already delivered.
				adminmail.sendMail();
				
				respdict.setObjectForKey(true, "success");
				String msg = this.currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");
				
				// The same create-or-flag logic as contactAction: an existing user is left
				// untouched apart from possibly switching the newsletter flag on.
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser user = XTUser.fetchXTUser(ec, email);
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
					user.setTheName(name);
					user.setThePhone(phone);
					user.setTheCompany(company);
					user.mainAddress().setTheTown(city);
					user.setTheNotes("informazioni");
					user.setIsConfirmed(true);
				}
				if (subscribe) {
					user.setFlagSubscribeNewsletter(true);
				}
				ec.saveChanges();

			} catch (Exception e) {
				LOG.error("quote request failed", e);
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si è verificato un errore, riprova più tardi"), "message");
			}
		} else {
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

	
	/**
	 * Newsletter signup, with no captcha. It creates a user only when none matches the email, and
	 * it saves that user before sending the two notification mails.
	 */
	public WOActionResults subscribeAction() {
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		String email = this.request().stringFormValueForKey("email");
		String newsletter = this.request().stringFormValueForKey("newsletter");
		boolean subscribe = (newsletter != null && (newsletter.equalsIgnoreCase("checked") || newsletter.equalsIgnoreCase("on") || newsletter.equalsIgnoreCase("true"))) ? true : false;

		// All three conditions must hold. An unticked newsletter box, a missing address and an
		// address rejected by ERJavaMail's isValidEmail all get the same error message.
		if (email != null && ERJavaMail.sharedInstance().isValidEmail(email) && subscribe) {
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				// Used only as an existence test and its result is discarded. A match falls
				// through to the refusal below, while no match throws NoSuchElementException,
				// which drives the creation branch.
				XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is(email));
				// questomail e' gia'
				// iscritto alla newsletter
				String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Questo indirizzo risulta già iscritto alla newsletter");
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(error, "message");
			} catch (NoSuchElementException e) {

				// The new user gets username and email set to the address, a confirmation time of
				// now and the newsletter flag.
				XTUser aUser = XTUser.createActiveUser(ec);
				aUser.setTheDateConfirmation(new NSTimestamp());
				aUser.setTheEmail(email);
				aUser.setTheUsername(email);
				aUser.setFlagSubscribeNewsletter(true);
				// The save sits outside the inner try, so it runs before any mail is sent. A mail
				// failure afterwards cannot undo the subscription.
				ec.saveChanges();

				try {
					
					// The same header block as the other actions, rebuilt locally because this
					// method declares no earlier copy.
					String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officina-esempio.example/ui/logo.png\" /></div>";
					
					String html = logo+"<div style=\"font-family:Arial\">"
							+ "<p>Gentile utente, grazie per la tua iscrizione alla newsletter Officina Esempio.</p>"
							+ "<p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p>"
							+ "<p>&nbsp;</p>"
							+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\">"
							+ "<table "
							+ "width=\"100%\" >"
							+ "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
							+ "<tr><td colspan=\"2\"><hr /></td></tr>"
							+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
							+ "</div>" + "</div>";


					// The admin notice repeats the user summary with a different opening line and
					// a slightly darker background.
					String html4admin = logo+"<div style=\"font-family:Arial\">"
							+ "<p>Un nuovo utente si è iscritto alla newsletter Officina Esempio.</p>"
							+ "<p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p>"
							+ "<p>&nbsp;</p>"
							+ "<div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\">"
							+ "<table "
							+ "width=\"100%\" >"
							+ "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
							+ "<tr><td colspan=\"2\"><hr /></td></tr>"
							+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
							+ "</div>" + "</div>";
					
					ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
					newmail.setFromAddress(AppSupport.AdminEmail());
					newmail.setSubject("Iscrizione alla newsletter Officina Esempio");
					newmail.setToAddress(email);
					newmail.setHTMLContent(html);
					newmail.sendMail();

					ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
					// Unlike the other actions, this admin notice is sent from and to the single
					// AdminEmail address rather than the AdminEmails list.
					adminmail.setFromAddress(AppSupport.AdminEmail());
					adminmail.setSubject("Iscrizione alla newsletter Officina Esempio");
					adminmail.setToAddress(AppSupport.AdminEmail());
					adminmail.setHTMLContent(html4admin);
					adminmail.sendMail();

					respdict.setObjectForKey(true, "success");
					
					// A literal string, not passed through a localizer.
					String msg = "iscrizione avvenuta con successo";
					respdict.setObjectForKey(msg, "message");
					
				} catch (Exception e1) {
					// A mail failure still reports success with the same text, because the user
					// was already saved at this point.
					LOG.error("newsletter confirmation mail failed", e1);
					respdict.setObjectForKey(true, "success");
					respdict.setObjectForKey("iscrizione avvenuta con successo", "message");
				}

			}

		} else {
			// Covers every rejection in the condition above: missing email, invalid email or the
			// newsletter box not ticked.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Controlla di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

	/**
	 * Reserved-area registration. After the captcha it refuses addresses already registered or
	 * used by editors, sends two mails, and then creates or overwrites the user with the submitted
	 * data, including the password.
	 */
	public WOActionResults registrationAction() {
		LOG.debug(this.request());
		System.out.println("lang "+ languageCode());

		if (!valid_reCAPTCHA()) {
			return new ERXResponse("Verifica del captcha fallita", 500);
		}
		
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		String name = this.request().stringFormValueForKey("name");
		String surname = this.request().stringFormValueForKey("surname");
		String email = this.request().stringFormValueForKey("email");
		String password = this.request().stringFormValueForKey("password");
		String phone = this.request().stringFormValueForKey("phone");
		String company = this.request().stringFormValueForKey("company");
		
		String privacy = this.request().stringFormValueForKey("privacy");
		boolean subscribe = (privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"))) ? true : false;

		if (email != null) {
			try {
				// This lookup uses its own editing context. It only decides whether to refuse, and
				// the record that gets saved is fetched again below.
				XTUser known = XTUser.fetchXTUser(ERXEC.newEditingContext(), email);
				// contact, quote and subscribe make users with a generated password: only an account that
				// registered here or works in the back office is refused
				if (known != null && ("Iscrizione area riservata".equals(known.theNotes()) || known.isEditorUser())) {
					String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Questo indirizzo risulta già registrato");
					respdict.setObjectForKey(false, "success");
					respdict.setObjectForKey(error, "message");
					// The early return happens before any mail is sent or any user data is
					// changed.
					return new JSONResponse(respdict);
				}
				// The password is shown only as a fixed mask, and unlike the other actions this
				// mail has no logo header.
				String html = "<div style=\"font-family:Arial\">"
						+ "<p>Gentile utente, grazie per la tua iscrizione al sito Officina Esempio.</p>"
						+ "<hr />" + "<p>Di seguito trovi il riepilogo dei dati della tua iscrizione:</p>"
						+ "<p>&nbsp;</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + "</td>"
						+ "</tr>" 
						+ "<tr>"
						+ "<td style=\"width:150px\"><strong>Cognome: </strong></td>" + "<td>" + escapeHtml(surname) + "</td>"
						+ "</tr>" 
						+ "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						+ "</td></tr>"
						+ "<tr><td><strong>Password: </strong></td><td>" + "********" + "</td></tr>"
						+ "<tr><td><strong>Telefono: </strong></td><td>" + escapeHtml(phone) + "</td></tr>"
						
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";
				
				String html4admin = "<div style=\"font-family:Arial\">"
						+ "<p>Richiesta di preventivo dal sito internet.</p>"
						+ "<hr />" + "<p>&nbsp;</p>"
						+ "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
						+ "<table " + "width=\"100%\" >" + "<tr>"
						+ "<td style=\"width:150px\"><strong>Nome: </strong></td>" + "<td>" + escapeHtml(name) + "</td>"
						+ "</tr>" 
						+ "<tr>"
						+ "<td style=\"width:150px\"><strong>Cognome: </strong></td>" + "<td>" + escapeHtml(surname) + "</td>"
						+ "</tr>" 
						+ "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>"
						+ "</td></tr>"
						+ "<tr><td><strong>Password: </strong></td><td>" + "********" + "</td></tr>"
						+ "<tr><td><strong>Telefono: </strong></td><td>" + escapeHtml(phone) + "</td></tr>"
						
						+ "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>"
						+ "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>"
						+ "<tr><td colspan=\"2\" align=\"right\"><i>Officina Esempio</i></td></tr>" + "</table>"
						+ "</div>" + "</div>";

				// As in the other actions, the user mail is sent first, so its failure skips the
				// admin mail and the save.
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Iscrizione al sito Officina Esempio");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();

				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				adminmail.setFromAddress(email);
				adminmail.setSubject("Iscrizione dal sito Officina Esempio");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				respdict.setObjectForKey(true, "success");
				String msg = this.currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");
				
				
				
				// A second lookup in a new context, whose saveChanges commits the registration.
				EOEditingContext ec = ERXEC.newEditingContext();
				XTUser user = XTUser.fetchXTUser(ec, email);
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
					user.setThePassword(password);
					user.setTheName(name);
					user.setThePhone(phone);
					user.setTheCompany(company);
					user.setTheNotes("Iscrizione area riservata");
					user.setIsConfirmed(true);
					// For a new user the flag follows the checkbox directly, so an unticked box
					// stores false.
					user.setFlagSubscribeNewsletter(subscribe);
				}
				// These assignments run for new and existing users alike. A record created earlier
				// by contact, quote or subscribe gets its password, name, phone and company
				// replaced by the form values.
				user.setTheUsername(email);
				user.setTheEmail(email);
				user.setThePassword(password);
				user.setTheName(name);
				user.setThePhone(phone);
				user.setTheCompany(company);
				// Storing this notes value is what makes the refusal check above reject later
				// registrations with the same email.
				user.setTheNotes("Iscrizione area riservata");
				user.setIsConfirmed(true);
				// An existing user's flag is only switched on here and is never cleared.
				if (subscribe) {
					user.setFlagSubscribeNewsletter(true);
				}
				ec.saveChanges();

			} catch (Exception e) {
				// Any failure in the lookup, mails or save yields a generic failure reply. Mails
				// already sent stay sent.
				LOG.error("registration failed", e);
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si è verificato un errore, riprova più tardi"), "message");
			}

		} else {
			// A missing email yields a failure reply with no mail sent and no user changed.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

		
}
