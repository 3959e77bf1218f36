/*
 * Serves this site's direct-action requests. The default action points the action at the container
 * named "home" and renders Main. The two contact actions read the name, email, message and privacy
 * form fields and escape them into two HTML mails, one to the sender and one to the admin list.
 * They answer with a JSON object holding "success" and "message". contactAction first requires a
 * valid reCAPTCHA, and after mailing it looks up or creates a user keyed by the email and may turn
 * on the newsletter flag.
 */
package it.belmedor.xtro.bizzocchi;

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
import it.belmedor.xtro.bizzocchi.components.Main;
import it.belmedor.xtro.bizzocchi.components.ViewContact;
import it.belmedor.xtro.bizzocchi.components.ViewPromotion;

public class DirectAction extends XTDirectAction {
	/**
	 * Cached result of home(). It stays null while no container named "home" exists, so the lookup
	 * then repeats on every call.
	 */
	private XTContainer home;

	/**
	 * Looks up the container by the fixed name "home" in this action's editingContext() and reuses
	 * the result for the rest of this instance.
	 */
	public XTContainer home() {
		if (home == null) {
			home = XTContainer.fetchXTContainerWithName(editingContext(), "home");
		}
		return home;
	}

	/**
	 * Public constructor
	 * 
	 * @param r
	 *            the request
	 */
	public DirectAction(WORequest r) {
		super(r);
	}

	@XTDirectActionAnnotation(validClasses = "SECTION,SITE")
	public WOActionResults defaultAction() {
		// The container has to be set before getPage, so that Main is built with the home
		// container as its current one.
		setContainer(home());
		return getPage(Main.class);
	}

	// Escapes user input before it is placed into the HTML mails.
	private static String escapeHtml(String text) {
		// A null field passes straight through, and Java string concatenation then writes the text
		// "null" into the mail table.
		if (text == null) {
			return null;
		}
		// The capacity is the input length, and the builder grows as entities lengthen it: "Tom &
		// 'Jo'" becomes "Tom &amp; &#39;Jo&#39;". Any character other than the five handled is
		// copied unchanged.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the contact request to the user and to the administrators,
	 * without captcha verification.
	 */
	public WOActionResults contact_pointAction() {
		LOG.debug(request());
		System.out.println("lang " + languageCode());
		// Gathers the "success" and "message" keys that JSONResponse turns into the reply body at
		// the end of the method.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary();
		String name = request().stringFormValueForKey("name");
		String message = request().stringFormValueForKey("message");
		String email = request().stringFormValueForKey("email");
		String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://www.shop.example/ui/logo.png\" /></div>";

		String privacy = request().stringFormValueForKey("privacy");
		// Matching ignores case, so "ON", "Checked" and "true" all count as yes, while a missing
		// field, "1" or "yes" count as no.
		boolean subscribe = (privacy != null) && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on")
				|| privacy.equalsIgnoreCase("true"));

		// Only the email field is required. Name and message may be null and still go into both
		// mails.
		if (email != null) {
			try {
				// The sender's copy thanks the user and repeats the submitted name, email and
				// message. The admin copy below shows the same three values under a shorter
				// heading.
				String html = logo + "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta di informazioni.</p><hr /><p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr><tr><td style=\"width:150px\"><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr><tr><td><strong>Messaggio: </strong></td><td>" + escapeHtml(message) + "</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Marzolla</i></td></tr></table></div></div>";
				String html4admin = logo + "<div style=\"font-family:Arial\"><p>Richiesta dal sito internet.</p><hr /><p>Riepilogo:</p><div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr><tr><td style=\"width:150px\"><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr><tr><td><strong>Messaggio: </strong></td><td>" + escapeHtml(message) + "</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Marzolla</i></td></tr></table></div></div>";
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Richiesta per Marzolla");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				// The user mail goes out first. If it throws, the admin mail is never sent and the
				// catch reports failure.
				newmail.sendMail();
				// l'htmo e' diverso per l'utente e per l'admin
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				adminmail.setFromAddress(AppSupport.AdminEmail());
				// Reply-to is the sender's address, so a reply from an admin goes straight back to
				// the person who asked.
				adminmail.setReplyToAddress(email);
				adminmail.setSubject("Richiesta per Marzolla");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				respdict.setObjectForKey(true, "success");
				// The Italian text is both the lookup key and the fallback when the current
				// language has no entry for it.
				String msg = this.currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");

			} catch (Exception e) {
				// Any exception, from building or from sending either mail, turns the reply into
				// success=false with a localized error text.
				e.printStackTrace();
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(this.currentLanguageLocalizer().localizedStringForKeyWithDefault(
						"Errore durante l'invio della richiesta"), "message");
			}
		} else {
			// This branch uses the default localizer, not the current-language one that the other
			// messages use.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
					"Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		// Both branches end here, so the client always gets JSON with the same two keys.
		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

	/**
	 * Renders ViewContact through the inherited getPage, with no extra setup.
	 */
	public WOActionResults viewContactAction() {
		return getPage(ViewContact.class);
	}

	/**
	 * Renders ViewPromotion through the inherited getPage, with no extra setup.
	 */
	public WOActionResults viewPromotionAction() {
		return getPage(ViewPromotion.class);
	}

	public WOActionResults contactAction() {
		LOG.debug(request());
		System.out.println("lang " + languageCode());
		// se il captcha è valido procedo.
		if (!this.valid_reCAPTCHA()) {
			return new ERXResponse(
					"Verifica del captcha fallita", 500);
		}
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary();
		String name = request().stringFormValueForKey("name");
		String email = request().stringFormValueForKey("email");
		String note = request().stringFormValueForKey("message");
		String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://www.shop.example/ui/logo.png\" /></div>";

		String privacy = request().stringFormValueForKey("privacy");
		// Same rule as the other action: "checked", "on" or "true" in any case means subscribe.
		boolean subscribe = (privacy != null) && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on")
				|| privacy.equalsIgnoreCase("true"));

		if (email != null) {
			try {
				String html = logo + "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Marzolla.</p><hr /><p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr><tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr><tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Marzolla</i></td></tr></table></div></div>";
				String html4admin = logo + "<div style=\"font-family:Arial\"><p>Richiesta di informazioni dal sito internet.</p><hr /><p>Riepilogo:</p><div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Nome: </strong></td><td>" + escapeHtml(name) + "</td></tr><tr><td><strong>Email: </strong></td><td>" + escapeHtml(email) + "</td></tr><tr><td><strong>Richiesta: </strong></td><td>" + escapeHtml(note) + "</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Marzolla</i></td></tr></table></div></div>";
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Richiesta inviata a Marzolla");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();
				// l'htmo e' diverso per l'utente e per l'admin
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				// Reply-to is the sender's address, so admins can answer the request directly.
				adminmail.setReplyToAddress(email);
				adminmail.setFromAddress(AppSupport.AdminEmail());
				adminmail.setSubject("Richiesta dal sito Marzolla");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				// Success is recorded before the user is saved. If the fetch or the save then
				// throws, the catch replaces it with false even though both mails have already
				// gone out.
				respdict.setObjectForKey(true, "success");
				String msg = this.currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");
				// A fresh editing context separate from editingContext(), so saveChanges commits
				// only the user changes made below.
				EOEditingContext ec = ERXEC.newEditingContext();
				// The submitted email is used as the lookup key for an existing user.
				XTUser user = XTUser.fetchXTUser(ec, email);

				// A new user gets the email as both username and email address, the name from the
				// form, the note "informazioni", and is marked confirmed at once.
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
					user.setTheName(name);
					user.setTheNotes("informazioni");
					user.setIsConfirmed(true);
				}
				// The flag is only ever set to true. An existing subscriber whose privacy box is
				// unchecked keeps the flag.
				if (subscribe) {
					user.setFlagSubscribeNewsletter(true);
				}
				ec.saveChanges();

			} catch (Exception e) {
				e.printStackTrace();
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(this.currentLanguageLocalizer().localizedStringForKeyWithDefault(
						"Errore durante l'invio della richiesta"), "message");
			}
		} else {
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
					"Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}

		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}
}
