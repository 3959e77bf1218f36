/*
 * Maps incoming direct-action requests to page components, renders the print page as a PDF, and
 * handles two captcha-guarded request forms. The section and view actions build their page through
 * the inherited getPage. defaultAction first sets the container to the "home" container, which
 * home() fetches once and caches on this instance. The two form actions read form values and
 * require an email and an accepted privacy flag. They then send a summary mail to the sender and
 * another to the admin list, create or update a user in a fresh editing context, and answer with a
 * JSON dictionary holding "success" and "message".
 */
package it.belmedor.xtro.medicalbeauty;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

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
import it.belmedor.xtro.medicalbeauty.components.Main;
import it.belmedor.xtro.medicalbeauty.components.Print;
import it.belmedor.xtro.medicalbeauty.components.ViewAccessories;
import it.belmedor.xtro.medicalbeauty.components.ViewContact;
import it.belmedor.xtro.medicalbeauty.components.ViewDownload;
import it.belmedor.xtro.medicalbeauty.components.ViewNewsList;
import it.belmedor.xtro.medicalbeauty.components.ViewProduct;
import it.belmedor.xtro.medicalbeauty.components.ViewProductCategory;
import it.belmedor.xtro.medicalbeauty.components.ViewProducts;
import it.belmedor.xtro.medicalbeauty.components.ViewReseller;
import it.belmedor.xtro.medicalbeauty.components.ViewSalon;
import it.belmedor.xtro.medicalbeauty.components.ViewSalons;
import it.belmedor.xtro.utilities.PrincePDFUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class DirectAction extends XTDirectAction {

	/**
	 * Container named "home", null until home() first runs; later calls on the same action
	 * instance reuse it.
	 */
	private XTContainer home;

	public DirectAction(WORequest request) {
		super(request);
	}

	/**
	 * Keeps null as null, so the null checks in the mail builders still decide whether a row
	 * appears at all. Any other value has its HTML-special characters escaped, so submitted text
	 * shows as text and does not become markup in the mail body.
	 */
	private static String escapeHTML(String value) {
		return (value == null) ? null : WOMessage.stringByEscapingHTMLString(value);
	}

	/**
	 * Fetches the container by name through this action's editing context on first use. If the
	 * fetch yields null, the field stays null and the next call fetches again.
	 */
	public XTContainer home() {
		if (home == null) {
			home = XTContainer.fetchXTContainerWithName(editingContext(),
					"home");
		}
		return home;
	}

	// //////////////////////////////////////////////////////////////////////
	// SERVICES
	// //////////////////////////////////////////////////////////////////////

	public WOActionResults printAction() {
		// Builds the print component first, so the same page object serves both the PDF conversion
		// and the fallback.
		WOComponent page = (WOComponent) getPage(Print.class);
		try {
			// Converts the page to a PDF offered under the name scheda.pdf; this return is taken
			// only when the conversion throws neither of the two caught exceptions.
			return PrincePDFUtils.viewPDF(page, "scheda.pdf");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reached after an IOException or InterruptedException: the stack trace is printed and the
		// plain HTML page is returned instead of a PDF.
		return page;
	}


	// //////////////////////////////////////////////////////////////////////
	// XTAPI SECTION ACTIONS
	// //////////////////////////////////////////////////////////////////////

	@XTDirectActionAnnotation(validClasses = "SECTION,SITE")
	public WOActionResults defaultAction() {
		// The container must be set before getPage, so the page is built for the home container
		// rather than whatever container the request carried.
		this.setContainer(home());
		return getPage(Main.class);
	}

	/**
	 * Each viewHome...Action from here on returns the same Main page; within this class only the
	 * action name tells them apart.
	 */
	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeSliderAction() {
		return getPage(Main.class);
	}

	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeSmallSliderAction() {
		return getPage(Main.class);
	}

	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeSmallSliderNoOverlayAction() {
		return getPage(Main.class);
	}
	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeProductsAction() {
		return getPage(Main.class);
	}

	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeNewsAction() {
		return getPage(Main.class);
	}

	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeTestimonialAction() {
		return getPage(Main.class);
	}
	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeCtaAction() {
		return getPage(Main.class);
	}
	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeSalonsAction() {
		return getPage(Main.class);
	}
	@XTDirectActionAnnotation(validClasses = "SECTION")
	public WOActionResults viewHomeFeaturedProductAction() {
		return getPage(Main.class);
	}

	/**
	 * The view actions from here on carry no annotation and each just returns the named component
	 * built by getPage.
	 */
	public WOActionResults viewProductsAction() {
		return getPage(ViewProducts.class);
	}

	public WOActionResults viewSalonAction() {
		return getPage(ViewSalon.class);
	}
	public WOActionResults viewSalonsAction() {
		return getPage(ViewSalons.class);
	}
	public WOActionResults viewProductAction() {
		return getPage(ViewProduct.class);
	}

	public WOActionResults viewAccessoriesAction() {
		return getPage(ViewAccessories.class);
	}

	public WOActionResults viewResellerAction() {
		return getPage(ViewReseller.class);
	}

	public WOActionResults viewDownloadAction() {
		return getPage(ViewDownload.class);
	}

	public WOActionResults viewProductCategoryAction() {
		return getPage(ViewProductCategory.class);
	}

	public WOActionResults viewContactAction() {
		return getPage(ViewContact.class);
	}

	public WOActionResults viewNewsListAction() {
		return getPage(ViewNewsList.class);
	}

	// //////////////////////////////////////////////////////////////////////
	// OTHER ACTIONS
	// //////////////////////////////////////////////////////////////////////

	public WOActionResults contactAction() {
		LOG.debug(request());
		System.out.println("lang " + languageCode());
		// Captcha is checked before any form value is read; a failure returns a plain-text
		// response with status 500, not the JSON dictionary, so callers must handle both shapes.
		if (!valid_reCAPTCHA()) {
			return new ERXResponse("Verifica del captcha fallita", 500);
		}
		// Collects the "success" boolean and the "message" string; every path past the captcha
		// check ends by returning it as JSON.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<>();

		// The form key "object" carries the subject, and further down "salon" carries the company.
		String subject = request().stringFormValueForKey("object");
		String name = request().stringFormValueForKey("name");
		String surname = request().stringFormValueForKey("surname");
		String email = request().stringFormValueForKey("email");
		String nation = request().stringFormValueForKey("nation");
		String province = request().stringFormValueForKey("province");
		String town = request().stringFormValueForKey("town");
		String address = request().stringFormValueForKey("address");
		String cap = request().stringFormValueForKey("cap");
		String phone = request().stringFormValueForKey("phone");
		String fax = request().stringFormValueForKey("fax");
		String promocode = request().stringFormValueForKey("promocode");
		String site = request().stringFormValueForKey("site");
		String company = request().stringFormValueForKey("salon");
		String note = request().stringFormValueForKey("note");
		String attachment = request().stringFormValueForKey("attachment");
		String privacy = request().stringFormValueForKey("privacy");
		NSTimestamp requestDate = new NSTimestamp();

		// Formats today as two-digit day, two-digit month and four-digit year separated by
		// slashes; the result only appears in the note appended to the user.
		String s = new SimpleDateFormat("dd/MM/yyyy").format(requestDate);
		// True only for "checked", "on" or "true" in any letter case: "ON" gives true, while
		// "yes", an empty value or a missing field give false.
		boolean subscribe = (privacy != null) ? (privacy
				.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy
				.equalsIgnoreCase("true")) : false;

		// Both conditions are required; email is only tested for null, so an empty address still
		// enters this branch and the send then decides the outcome.
		if (email != null && subscribe == true) {
			try {
				String html = null;
				// Only the code "ita" selects the Italian body; any other language code gets the
				// English one.
				if (languageCode().equals("ita")) {
					html = "<div style=\"font-family:Arial\">"
							+ "<p>Gentile utente, grazie per la tua richiesta al sito Lumen Care.</p>"
							+ "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>"
							+ ((name != null) ? ("<strong>Nome: </strong>"
									+ escapeHTML(name) + "<br />") : "")
							+ ((surname != null) ? ("<strong>Cognome: </strong>"
									+ escapeHTML(surname) + "<br />") : "")
							+ ((email != null) ? ("<strong>Email: </strong>"
									+ escapeHTML(email) + "") : "")
							+ "<p><hr /></p>"
							+ ((subject != null) ? ("<strong>Oggetto: </strong>"
									+ escapeHTML(subject) + "") : "Oggetto non specificato")
							+ "<p><hr /></p>"
							+ ((attachment != null) ? ("<strong><a href=\"http://"
									+ escapeHTML(attachment)
									+ "\">Link per il download</a></strong><br />")
									: "")
							+ ((nation != null) ? ("<strong>Nazione: </strong>"
									+ escapeHTML(nation) + "<br />") : "")
							+ (((province != null) && !province
									.equalsIgnoreCase("null")) ? ("<strong>Provincia: </strong>"
									+ escapeHTML(province) + "<br />")
									: "")
							+ ((town != null) ? ("<strong>Città: </strong>"
									+ escapeHTML(town) + "<br />") : "")
							+ ((address != null) ? ("<strong>Indirizzo: </strong>"
									+ escapeHTML(address) + "<br />")
									: "")
							+ ((cap != null) ? ("<strong>Cap/Zip: </strong>"
									+ escapeHTML(cap) + "<br />") : "")
							+ ((phone != null) ? ("<strong>Telefono: </strong>"
									+ escapeHTML(phone) + "<br />") : "")
							+ ((fax != null) ? ("<strong>Fax: </strong>" + escapeHTML(fax)
									+ "<br />") : "")
							+ ((promocode != null) ? ("<strong>Codice promo: </strong>"
									+ escapeHTML(promocode) + "<br />")
									: "")
							+ ((site != null) ? ("<strong>Website: </strong>"
									+ escapeHTML(site) + "<br />") : "")
							+ ((company != null) ? ("<strong>Salon: </strong>"
									+ escapeHTML(company) + "<br />") : "")
							+ ((note != null) ? ("<strong>Messaggio: </strong>"
									+ escapeHTML(note) + "") : "") + "</div>";
				} else {
					html = "<div style=\"font-family:Arial\">"
							+ "<p>Dear user, thank you for your request to the Lumen Care website.</p>"
							+ "<p>Below you will find the summary of your request:</p><p><hr /></p>"
							+ ((name != null) ? ("<strong>Name: </strong>"
									+ escapeHTML(name) + "<br />") : "")
							+ ((surname != null) ? ("<strong>Surname: </strong>"
									+ escapeHTML(surname) + "<br />") : "")
							+ ((email != null) ? ("<strong>Email: </strong>"
									+ escapeHTML(email) + "") : "")
							+ "<p><hr /></p>"
							+ ((subject != null) ? ("<strong>Object: </strong>"
									+ escapeHTML(subject) + "") : "Undefined object")
							+ "<p><hr /></p>"
							+ ((attachment != null) ? ("<strong><a href=\"http://"
									+ escapeHTML(attachment)
									+ "\">Download link</a></strong><br />")
									: "")
							+ ((nation != null) ? ("<strong>Country: </strong>"
									+ escapeHTML(nation) + "<br />") : "")
							+ (((province != null) && !province
									.equalsIgnoreCase("null")) ? ("<strong>Province: </strong>"
									+ escapeHTML(province) + "<br />")
									: "")
							+ ((town != null) ? ("<strong>Town: </strong>"
									+ escapeHTML(town) + "<br />") : "")
							+ ((address != null) ? ("<strong>Address: </strong>"
									+ escapeHTML(address) + "<br />")
									: "")
							+ ((cap != null) ? ("<strong>Cap/Zip: </strong>"
									+ escapeHTML(cap) + "<br />") : "")
							+ ((phone != null) ? ("<strong>Phone: </strong>"
									+ escapeHTML(phone) + "<br />") : "")
							+ ((fax != null) ? ("<strong>Fax: </strong>" + escapeHTML(fax)
									+ "<br />") : "")
							+ ((promocode != null) ? ("<strong>Promo code: </strong>"
									+ escapeHTML(promocode) + "<br />")
									: "")
							+ ((site != null) ? ("<strong>Website: </strong>"
									+ escapeHTML(site) + "<br />") : "")
							+ ((company != null) ? ("<strong>Salon: </strong>"
									+ escapeHTML(company) + "<br />") : "")
							+ ((note != null) ? ("<strong>Request: </strong>"
									+ escapeHTML(note) + "") : "") + "</div>";
				}
				// The admin body is always Italian whatever the visitor's language, and unlike the
				// visitor's copy it leaves the subject row empty when no subject was sent.
				String html4admin = "<div style=\"font-family:Arial\">"
						+ "<p>Richiesta informazioni dal sito internet.</p>"
						+ "<p>Di seguito trovi il riepilogo dei dati della richiesta:</p><p><hr /></p>"
						+ ((name != null) ? ("<strong>Nome: </strong>" + escapeHTML(name) + "<br />")
								: "")
						+ ((surname != null) ? ("<strong>Cognome: </strong>"
								+ escapeHTML(surname) + "<br />") : "")
						+ ((email != null) ? ("<strong>Email: </strong>" + escapeHTML(email) + "")
								: "")
						+ "<p><hr /></p>"
						+ ((subject != null) ? ("<strong>Oggetto: </strong>"
								+ escapeHTML(subject) + "") : "")
						+ "<p><hr /></p>"
						+ ((attachment != null) ? ("<strong><a href=\"http://"
								+ escapeHTML(attachment)
								+ "\">Link per il download</a></strong><br />")
								: "")
						+ ((nation != null) ? ("<strong>Nazione: </strong>"
								+ escapeHTML(nation) + "<br />") : "")
						+ (((province != null) && !province
								.equalsIgnoreCase("null")) ? ("<strong>Provincia: </strong>"
								+ escapeHTML(province) + "<br />")
								: "")
						+ ((town != null) ? ("<strong>Città: </strong>" + escapeHTML(town) + "<br />")
								: "")
						+ ((address != null) ? ("<strong>Indirizzo: </strong>"
								+ escapeHTML(address) + "<br />") : "")
						+ ((cap != null) ? ("<strong>Cap/Zip: </strong>" + escapeHTML(cap) + "<br />")
								: "")
						+ ((phone != null) ? ("<strong>Telefono: </strong>" + escapeHTML(phone) + "<br />")
								: "")
						+ ((fax != null) ? ("<strong>Fax: </strong>" + escapeHTML(fax) + "<br />")
								: "")
						+ ((promocode != null) ? ("<strong>Codice promo: </strong>"
								+ escapeHTML(promocode) + "<br />") : "")
						+ ((site != null) ? ("<strong>Website: </strong>" + escapeHTML(site) + "<br />")
								: "")
						+ ((company != null) ? ("<strong>Salon: </strong>" + escapeHTML(company) + "<br />")
								: "")
						+ ((note != null) ? ("<strong>Messaggio: </strong>" + escapeHTML(note) + "")
								: "") + "</div>";
				// The confirmation to the submitter is sent first; if it throws, the admin mail
				// and the user update are skipped and the catch reports failure.
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress("info@lumencare.example");
				// The subject line follows the same language choice as the body, with a
				// placeholder when no subject was submitted.
				if (languageCode().equals("ita")) {
					newmail.setSubject("Richiesta inviata a Lumen Care - "
							+ ((subject != null) ? ("Oggetto: " + subject) : "Oggetto non specificato"));
				} else {
					newmail.setSubject("Request sent to Lumen Care - "
							+ ((subject != null) ? ("Subject: " + subject) : "Undefined Subject"));
				}
				newmail.setReplyToAddress("info@lumencare.example");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();

				// --- Admin mail
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				// Uses the submitter's address as sender and reply-to, so replying to the admin
				// mail reaches the person who filled in the form.
				adminmail.setFromAddress(email);
				adminmail.setReplyToAddress(email);
				adminmail.setSubject("Richiesta dal sito Lumen Care - "
						+ ((subject != null) ? ("Oggetto: " + subject) : "Oggetto non specificato"));
				// Recipients come from the application's configured admin list rather than a fixed
				// address.
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				// Success is recorded before the user is saved; if anything below throws, the
				// catch replaces this value with false and overwrites the message.
				respdict.setObjectForKey(true, "success");
				String msg = null;
				if (languageCode().equals("ita")) {
					// The language-chosen text serves both as lookup key and as default, so a
					// missing translation still yields readable text.
					msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
				} else {
					msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Request sent");
				}
				respdict.setObjectForKey(msg, "message");
				// A new editing context separate from the action's own, so saveChanges below
				// commits only the user changes made here.
				EOEditingContext ec = ERXEC.newEditingContext();
				// Users are matched by email; a new user gets the email as both username and
				// email.
				XTUser user = XTUser.fetchXTUser(ec, email);
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
				}

				// Each setter receives the submitted value as it is, including null for fields the
				// form did not send.
				user.setTheName(name);
				user.setTheSurname(surname);
				user.setTheCompany(company);
				user.mainAddress().setTheCompanyName(company);
				user.mainAddress().setIdCountry(nation);
				// Province is applied only when present and not the text "null", so in that case
				// any stored state stays unchanged.
				if ((province != null) && !province.equalsIgnoreCase("null")) {
					user.mainAddress().setTheState(province);
				}
				user.mainAddress().setTheEmail(email);
				user.mainAddress().setTheStreet(address);
				user.mainAddress().setThePhone(phone);
				user.mainAddress().setTheFax(fax);
				user.mainAddress().setTheTown(town);
				user.mainAddress().setThePhone(phone);
				user.mainAddress().setTheWebSite(site);
				user.mainAddress().setTheZipCode(cap);
				// Appends a new line to the existing notes holding the formatted date, a fixed
				// label and the subject, so repeated requests build up a history.
				user.setTheNotes(user.theNotes() + "\n" + s + ": contatto da form richiesta informazioni" + " " + subject);
				// The privacy flag gates this whole branch, yet the newsletter flag is still set
				// to false here.
				user.setIsConfirmed(true);
				user.setFlagSubscribeNewsletter(false);

				// Commits the user; a failure here lands in the catch after both mails have
				// already gone out.
				ec.saveChanges();
			} catch (Exception e) {
				// Catches any failure from the mails, the user lookup or the save; the message key
				// is chosen by language and resolved through the default localizer.
				e.printStackTrace();
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
						languageCode().equals("ita") ? "Errore durante l'invio della richiesta" : "Error while sending the request"), "message");
			}
		}else {
			// Reached when the email is missing or the privacy flag is not accepted; no mail is
			// sent and no user is touched.
			String error = null;
			if (languageCode().equals("ita")) {
				error = ERXLocalizer.defaultLocalizer()
					.localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
			}else{
				error = ERXLocalizer.defaultLocalizer()
						.localizedStringForKeyWithDefault("Make sure you have filled in all fields correctly");
			}

			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}
		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}

	/**
	 * Shorter version of the contact flow that reads only subject, name, email and privacy, and
	 * always uses Italian texts.
	 */
	public WOActionResults getInfoAction() {
		LOG.debug(request());
		System.out.println("lang " + languageCode());
		// Same captcha gate as the contact form: a plain-text 500 response before any form value
		// is read.
		if (!valid_reCAPTCHA()) {
			return new ERXResponse("Verifica del captcha fallita", 500);
		}
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

		String subject = request().stringFormValueForKey("object");
		String name = request().stringFormValueForKey("name");
		String email = request().stringFormValueForKey("email");
		String privacy = request().stringFormValueForKey("privacy");

		NSTimestamp requestDate = new NSTimestamp();
		String s = new SimpleDateFormat("dd/MM/yyyy").format(requestDate);

		// Same privacy rule as the contact form: only "checked", "on" or "true" in any letter case
		// count as accepted.
		boolean subscribe = (privacy != null) ? (privacy
				.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy
				.equalsIgnoreCase("true")) : false;
		if (email != null && subscribe == true) {
			try {
				// The submitter's copy lists only name and email; the subject appears only in the
				// mail subject line.
				String html = "<div style=\"font-family:Arial\">"
						+ "<p>Gentile utente, grazie per la tua richiesta al sito Lumen Care.</p>"
						+ "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>"
						+ ((name != null) ? ("<strong>Nome: </strong>"
								+ escapeHTML(name) + "<br />") : "")
						+ ((email != null) ? ("<strong>Email: </strong>"
								+ escapeHTML(email) + "") : "") + "<p><hr /></p>" + "</div>";

				String html4admin = "<div style=\"font-family:Arial\">"
						+ "<p>Richiesta informazioni dal sito internet.</p>"
						+ "<p>Di seguito trovi il riepilogo dei dati della richiesta:</p><p><hr /></p>"
						+ ((name != null) ? ("<strong>Nome: </strong>" + escapeHTML(name) + "<br />")
								: "")
						+ ((email != null) ? ("<strong>Email: </strong>" + escapeHTML(email) + "")
								: "") + "<p><hr /></p>" + "</div>";
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.setFromAddress("info@lumencare.example");
				newmail.setReplyToAddress("info@lumencare.example");
				// The raw subject follows the dash with no label, or an Italian placeholder when
				// absent.
				newmail.setSubject("Richiesta inviata a Lumen Care - "
						+ ((subject != null) ? subject : "Oggetto non specificato"));
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();

				// --- Admin mail
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				// The admin mail again uses the submitter's address as sender and reply-to.
				adminmail.setFromAddress(email);
				adminmail.setReplyToAddress(email);
				adminmail.setSubject("Richiesta dal sito Lumen Care - " + ((subject != null) ? subject : "Oggetto non specificato"));

				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();

				// As in the contact form, this success flag is overwritten by the catch if saving
				// the user fails.
				respdict.setObjectForKey(true, "success");
				String msg = currentLanguageLocalizer()
			.localizedStringForKeyWithDefault("Richiesta inviata con successo");
				respdict.setObjectForKey(msg, "message");
				EOEditingContext ec = ERXEC.newEditingContext();
				// The user is looked up by email, and a new one gets the email as both username
				// and email, as in the contact form.
				XTUser user = XTUser.fetchXTUser(ec, email);
				if (user == null) {
					user = XTUser.createActiveUser(ec);
					user.setTheUsername(email);
					user.setTheEmail(email);
				}
				// Only the name and the notes change here; address and company data are left as
				// they are.
				user.setTheName(name);
				// Appends a dated line with the subject to the existing notes.
				user.setTheNotes(user.theNotes() + "\n" + s + ": richiesta informazioni per " + subject);
				user.setIsConfirmed(true);
				// The newsletter flag is set to false even though the privacy flag was required to
				// get here.
				user.setFlagSubscribeNewsletter(false);
				// Commits the user through the editing context created just above.
				ec.saveChanges();

			} catch (Exception e) {
				// Any failure sets success to false, with a fixed Italian message key resolved
				// through the default localizer.
				e.printStackTrace();
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(ERXLocalizer.defaultLocalizer()
						.localizedStringForKeyWithDefault("Errore durante l'invio della richiesta"), "message");
			}
		}else {
			// Validation failure: the Italian message key is used whatever the visitor's language.
			String error = ERXLocalizer.defaultLocalizer()
					.localizedStringForKeyWithDefault(
							"Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");

		}
		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}
}
