/*
 * Handles the site's direct actions: the default and view actions set up and return pages, and
 * contactAction processes the contact form. contactAction checks reCAPTCHA, then, if an email is
 * present, sends a confirmation mail to the sender and a summary to the admin addresses. It then
 * finds or creates an XTUser for that email in a fresh editing context. The outcome goes back as
 * JSON with a boolean "success" and a localized "message". home() caches the container named
 * "home" in a field, so repeated calls on one instance fetch once.
 */
package it.belmedor.xtro.mparredamenti;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.mparredamenti.components.Main;
import it.belmedor.xtro.mparredamenti.components.ViewContact;
import it.belmedor.xtro.mparredamenti.components.ViewProductList;

public class DirectAction extends XTDirectAction {

	/**
	 * Public constructor
	 * 
	 * @param aRequest
	 *            the incoming request
	 */
	public DirectAction(WORequest aRequest) {
		super(aRequest);
	}

	private XTContainer home;

	/**
	 * Fetches lazily on first use. If the fetch yields null, the field stays null and the next
	 * call fetches again.
	 */
	public XTContainer home() {
		if (home == null) {
			home = XTContainer.fetchXTContainerWithName(editingContext(), "home");
		}
		return home;
	}

	@XTDirectActionAnnotation(validClasses = "SECTION,SITE")
	public WOActionResults defaultAction() {
		// The home container is set as current before getPage builds Main.
		setContainer(home());
		return getPage(Main.class);
	}

	public WOActionResults viewContactAction() {
		return getPage(ViewContact.class);
	}

	public WOActionResults viewProductListAction() {
		return getPage(ViewProductList.class);
	}

	// Escapes user input before it is placed into the HTML mail body
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public WOActionResults contactAction() {
		LOG.debug(request());
		System.out.println("lang " + this.languageCode());
		// Returns a plain 500 response straight away, so no mail is sent and no JSON is built.
		if (!valid_reCAPTCHA()) {
			// Non ha passato la validazione del codice recaptcha
			return new ERXResponse("Verifica del captcha fallita", 500);
		}

		// Collects the "success" and "message" keys that become the JSON body at the end.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

		String name = request().stringFormValueForKey("name");
		String surname = request().stringFormValueForKey("surname");
		String email = request().stringFormValueForKey("email");
		String company = request().stringFormValueForKey("company");
		String note = request().stringFormValueForKey("message");
		String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://casademo.example/ui/logo.png\" /></div>";
		String privacy = request().stringFormValueForKey("privacy");

		// The match ignores case, so "on", "TRUE" or "Checked" set subscribe. Any other value,
		// such as "yes", or a missing field, leaves it false.
		boolean subscribe = (privacy != null) && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"));

		// Only email is required. A missing name, surname, company or message passes through
		// escapeHtml as null, and string concatenation renders it as the text "null".
		if (email != null)
		{
			try {
				// Every user-supplied value goes through escapeHtml before it is placed into the
				// markup.
				String html = logo + "<div style=\"font-family:Arial\">" + "<p>Gentile utente, grazie per la tua richiesta al sito CasaDemo.</p>" + "<hr />" + "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p>" + "<p>&nbsp;</p>" + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">" + "<table width=\"100%\" >" + "<tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr>" + "<tr><td style=\"width:150px\"><strong>Cognome: </strong></td><td>" + escapeHtml(surname) + "</td></tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>" + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>" + "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\" align=\"right\"><i>CasaDemo</i></td></tr>" + "</table>" + "</div>" + "</div>";
				String html4admin = logo + "<div style=\"font-family:Arial\">" + "<p>Richiesta di informazioni dal sito internet.</p>" + "<hr />" + "<p>Riepilogo:</p>" + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">" + "<table width=\"100%\" >" + "<tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr>" + "<tr><td style=\"width:150px\"><strong>Cognome: </strong></td><td>" + escapeHtml(surname) + "</td></tr>" + "<tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr>" + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>" + escapeHtml(company) + "</td></tr>" + "<tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\"><hr /></td></tr>" + "<tr><td colspan=\"2\" align=\"right\"><i>CasaDemo</i></td></tr>" + "</table>" + "</div>" + "</div>";

				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();

				newmail.setFromAddress("noreply@mailer.example");
				newmail.setSubject("Richiesta inviata a CasaDemo");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				// The sender's mail goes first. If it throws, the admin mail is not sent and no
				// user is saved.
				newmail.sendMail();

				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				adminmail.setFromAddress("noreply@mailer.example");
				adminmail.setSubject("Richiesta dal sito CasaDemo");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				respdict.setObjectForKey(true, "success");
				// The Italian text serves as both the lookup key and the fallback when no
				// translation exists.
				String msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");

				// This uses its own editing context, separate from the action's editingContext(),
				// so only the user changes below are saved here.
				EOEditingContext ec = ERXEC.newEditingContext();

				// The user is looked up by email. An existing user keeps its name, notes and
				// confirmation state. A new one gets the email as both username and address and is
				// marked confirmed.
				XTUser user = XTUser.fetchXTUser(ec, email);
				if (user == null) {
					user = XTUser.createActiveUser(ec);

					user.setTheUsername(email);
					user.setTheEmail(email);
					user.setTheName(name);
					user.setTheNotes("informazioni");

					user.setIsConfirmed(true);
				}
				// The flag is only ever set to true here. An unticked privacy box never clears an
				// earlier subscription.
				if (subscribe) {
					user.setFlagSubscribeNewsletter(true);
				}

				// This runs after both mails have gone out.
				ec.saveChanges();
			}
			catch (Exception e) {
				// Any exception, including one from saving after the mails were sent, replaces the
				// response with success false and a localized error message.
				e.printStackTrace();
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(currentLanguageLocalizer().localizedStringForKeyWithDefault("Errore durante l'invio della richiesta"), "message");
			}
		}
		else
		{
			// This uses the default localizer, not the current language's localizer used in the
			// other branch.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");

			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}
}
