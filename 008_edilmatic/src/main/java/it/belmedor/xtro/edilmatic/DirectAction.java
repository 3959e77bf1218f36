/*
 * Serves the site's direct-action URLs: most actions only hand a component class to the inherited
 * getPage, while registration, newsletter subscription, contact and login handle form posts.
 * Registration checks the captcha and the form fields in a fixed order, creates and saves an
 * XTUser, mails the registrant and the admin, then binds the user to a session and redirects to
 * the logged-user action. Subscription, contact and login answer with a JSONResponse built from a
 * dictionary holding "success" or "error" plus a "message". Registration failures all pass through
 * failRegistrationWithErrorAction, which puts the error into the request userInfo before rendering
 * the registration page.
 */
package it.belmedor.xtro.edilmatic;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.edilmatic.components.ViewContact;
import it.belmedor.xtro.edilmatic.components.ViewLoggedUser;
import it.belmedor.xtro.edilmatic.components.ViewNewsList;
import it.belmedor.xtro.edilmatic.components.ViewProductSection;
import it.belmedor.xtro.edilmatic.components.ViewRegistration;
import it.belmedor.xtro.edilmatic.components.ViewVideo;

import java.util.NoSuchElementException;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

/**
 * Following the WebObjects direct-action convention, each public method ending in Action answers
 * the URL named without that suffix, which is why the redirect in registrationAction targets
 * "viewLoggedUser".
 */
public class DirectAction extends XTDirectAction {
	
	/**
	 * @param request
	 */
	public DirectAction(WORequest request) { super(request); }
	
	/**
	 * get product section
	 * @return
	 *		product section
	 */
	public WOActionResults viewProductSectionAction() {
		// Rendering is left to the inherited getPage, which receives the component class to show.
		return getPage(ViewProductSection.class);
	}
	

	/**
	 * user login; always answers with a failure message
	 * @return
	 *		response
	 */
	public WOActionResults userLoginAction() {
		// The reply is fixed: success is false and the message is the localized text, whatever the
		// request carries.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		// localizedStringForKeyWithDefault falls back to the key itself when no translation
		// exists, so the Italian key doubles as the default message.
		String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
	 	respdict.setObjectForKey(false, "success");
		respdict.setObjectForKey(error, "message");
		JSONResponse resp = new JSONResponse(respdict);
		return resp;
	}
	

	/**
	 * get page for registration
	 * @return
	 * 		the page
	 */
	public WOActionResults viewRegistrationAction() {
		return getPage(ViewRegistration.class);
	}

	/**
	 * get page for news list
	 * @return
	 * 		the page
	 */
	public WOActionResults viewNewsListAction() {
		return getPage(ViewNewsList.class);
	}
	
	/**
	 * Shared by failRegistrationWithErrorAction, which logs each failure, and subscribeAction,
	 * which logs mail delivery errors.
	 */
	private static final Logger log = Logger.getLogger(DirectAction.class);

	/**
	 * @param value
	 *		plain text value to be shown inside an HTML mail
	 * @return
	 *		the value with HTML special characters escaped
	 */
	private static String escapeHTML(String value) {
		// A null form value stays null here, and the string concatenation in the mail bodies then
		// prints it as the word null; any other value has its HTML special characters escaped, so
		// "a<b" becomes "a&lt;b".
		return value == null ? null : WOMessage.stringByEscapingHTMLString(value);
	}

	/**
	 * fail registration with errors
	 * @param value
	 *		verbose
	 * @return
	 */
	public WOActionResults failRegistrationWithErrorAction(String value) {
		log.info("failRegistrationWithErrorAction "+value);
		NSMutableArray<String> errors = new NSMutableArray<String>();
		// The list always holds exactly one message, because the registration checks stop at the
		// first failure.
		errors.add(value);
		// The registration page is rendered within this same request, so whatever reads
		// "errorStrings" from the request userInfo sees this list.
		context().request().setUserInfoForKey(errors, "errorStrings");
		log.info("failRegistrationWithErrorAction "+context().request().userInfo());
		return getPage(ViewRegistration.class);
	}
	
	/**
	 * user registration
	 * @return
	 *		feedback page
	 * @throws AddressException
	 * @throws MessagingException
	 */
	public WOActionResults registrationAction() throws AddressException, MessagingException {
		// The inherited captcha check runs before any form field is read; its failure message is
		// Italian only when languageCode() is exactly "ita", otherwise English.
		boolean valid_recapture = valid_reCAPTCHA();
		if(!valid_recapture) {
		
			boolean ita = "ita".equals(languageCode());
			String error = ita ? "Assicurati di aver compilato il campo recaptcha" : "Please check the recaptcha";
			return failRegistrationWithErrorAction(error);
		}
		
		try {
			String theEmail = request().stringFormValueForKey("reg-email");
			String myPassword = request().stringFormValueForKey("reg-password");
			String theName = request().stringFormValueForKey("reg-nome");
			String theSurname = request().stringFormValueForKey("reg-cognome");
			String theCompanyName = request().stringFormValueForKey("reg-ragione-sociale");
			String thePhone = request().stringFormValueForKey("reg-telefono");
			String _accetta = request().stringFormValueForKey("reg-accetta-condizioni");
			
			// Only the text true, in any letter case, counts as acceptance; Boolean.valueOf turns
			// anything else, such as "on", into false.
			boolean flagAcceptsConditions = _accetta!=null &&  Boolean.valueOf(_accetta).booleanValue();  
			
			// Checks run in this order: conditions, email present, email format, name, surname,
			// uniqueness; the first failing check returns and the later ones are never reached.
			if(!flagAcceptsConditions)
				return failRegistrationWithErrorAction("Devi accettare le condizioni");
			
			if(theEmail==null)
				return failRegistrationWithErrorAction("Devi specificare l'email");
			
			if(!ERJavaMail.sharedInstance().isValidEmail(theEmail))
				return failRegistrationWithErrorAction("L'email non è specificata correttamente");
			
			if(theName==null)
				return failRegistrationWithErrorAction("Devi specificare il nome");

			if(theSurname==null)
				return failRegistrationWithErrorAction("Devi specificare il cognome");
			
			// A true result is taken to mean the email is free to use as a username, which matters
			// because the email is also stored as the username below.
			boolean isUnique = XTUser.UsernameIsValid(editingContext(), theEmail);
			if(!isUnique)
				return failRegistrationWithErrorAction("L'email con cui stai cercando di registrarti è già presente nel nostra database");
			
			// The user is filled from the form and stored unconfirmed with enabled flag 0; the
			// note in the admin mail asks the admin to enable and confirm the account.
			XTUser aUser = XTUser.createActiveUser(editingContext());
			aUser.setTheCompanyName(theCompanyName);
			aUser.setTheDateConfirmation(new NSTimestamp());
			aUser.setTheEmail(theEmail);
			aUser.setTheName(theName);
			aUser.setTheSurname(theSurname);
			aUser.setThePassword(myPassword);
			aUser.setThePhone(thePhone);
			aUser.setTheUsername(theEmail);
			aUser.setFlagConfirmed(false);
			aUser.setFlagEnabled(0);
			
			XTAddress mainAddress = aUser.mainAddress();
			// The company name is copied onto the user's main address as well as onto the user.
			mainAddress.setTheCompanyName(theCompanyName);
			
			// Saving happens before any mail is sent, so a mail failure below still leaves the
			// user stored while the catch answers with status 500.
			editingContext().saveChanges(); 
			
			String accountdata = "Dati di accesso al sito: \nUser: "+theEmail+"\nPassword: quella scelta al momento della registrazione\n\n";
			// userdata is shared by both mails; the password never appears in either, only a
			// reminder in accountdata that it is the one chosen at registration.
			String userdata =  "Agenzia:"+theCompanyName+"\nCognome: "+theSurname+"\nNome: "+theName+"\n"+"Ragione Sociale: "+theCompanyName+"\n"+"E-mail: "+theEmail+"\n"+"Telefono: "+thePhone+"\n";
			String nb = "\n\nRicorda di abilitare e conferma l'account e scrivere all'utente per confermargli l'attivazione dell'account";
          
	        
			String emailBody = "Grazie per esserti registrato sul nostro sito, di seguito troverai il riepilogo dei dati da te inseriti per la registrazione\n\n"+accountdata+userdata;
			String emailSubject = AppSupport.EmailSubjectPrefix()+" registrazione di un nuovo cliente";

			// The first mail goes from the admin address to the registrant and carries the account
			// data plus the user data.
			ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
			mail.setFromAddress(AppSupport.AdminEmail());
			mail.setSubject(emailSubject);
			mail.setTextContent(emailBody);
			mail.setToAddress(theEmail);
			mail.sendMail();

			
			emailBody = "Un nuovo utente si è iscritto al sito con i seguenti dati\n\n"+userdata+nb;
			emailSubject = AppSupport.EmailSubjectPrefix()+" registrazione di un nuovo cliente";

		    // The second mail goes from and to the admin address and adds the reminder text held
		    // in nb.
		    mail = new ERMailDeliveryPlainText();
			mail.setFromAddress(AppSupport.AdminEmail());
			mail.setToAddress(AppSupport.AdminEmail());
			mail.setTextContent(emailBody);
			mail.setSubject(emailSubject);
			mail.sendMail();

			

			// These become the query parameters of the redirect: the container's primary key as id
			// and the current language as lang.
			NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>();
			q.setObjectForKey(container().primaryKey(), "id");
			q.setObjectForKey(languageCode(), "lang");
			

			// The session must exist before xtSession() is called, because that method reads
			// existingSession().
			useSession();
			
			// aUser lives in the action's editing context, so localInstanceIn supplies the same
			// object within the session's default editing context before it is stored as end user.
			xtSession().setEndUser(aUser.localInstanceIn(session().defaultEditingContext()));
			
			ERXRedirect redirect = pageWithName(ERXRedirect.class);
			redirect.setDirectActionName("viewLoggedUser");
			// Including the session ID lets the follow-up viewLoggedUser request find the session
			// that now holds the new end user.
			redirect.setIncludeSessionID(true);
			redirect.setQueryParameters(q);
			
			return redirect;
	
		} catch(Exception e) {
			// Any exception from saving, mailing or redirecting ends here and yields the plain
			// text "error" with status 500 instead of the registration page.
			e.printStackTrace();
			return new ERXResponse("error", 500);
		}
	}
	
	/**
	 * @return
	 *		the Xtro session data of the existing session
	 */
	public XtroSession xtSession() {
		// The cast assumes this application's Session class; callers need a session to exist
		// first, as registrationAction ensures with useSession().
		return ((Session)existingSession()).xtro();
	}


	/**
	 * get page for logged user
	 * @return
	 * 		the page
	 */
	public WOActionResults viewLoggedUserAction() {		
		// Calling useSession() lets the page see the end user stored by registrationAction.
		useSession();

		return getPage(ViewLoggedUser.class);
	}
	

	/**
	 * get page for video
	 * @return
	 * 		the page
	 */
	public WOActionResults viewVideoAction() {
		return getPage(ViewVideo.class);
	}

	/**
	 * get page for contact
	 * @return
	 *		the page
	 */
	public WOActionResults viewContactAction() {
		return getPage(ViewContact.class);
	}
	
	// newsletter subscription
	public WOActionResults subscribeAction() {
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

		String email = request().stringFormValueForKey("theEmail");
		String newsletter=request().stringFormValueForKey("newsletter");
		// The checkbox counts as ticked for "checked", "on" or "true" in any case; a missing field
		// or any other value leads to the generic error branch.
		boolean subscribe=((newsletter!=null) && (
				newsletter.equalsIgnoreCase("checked")
				|| newsletter.equalsIgnoreCase("on")
				|| newsletter.equalsIgnoreCase("true")				
			));
		
		if(email!=null && ERJavaMail.sharedInstance().isValidEmail(email) && subscribe) {
			
			String error = null;
			// A fresh editing context keeps this lookup and save apart from the action's
			// editingContext().
			EOEditingContext ec = ERXEC.newEditingContext();
			
			try {
				// Finding a user who already has this username and is subscribed produces the
				// "already subscribed" reply; no such user makes the fetch throw
				// NoSuchElementException, which drives the subscription branch.
				XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is(email).and(XTUser.FLAG_SUBSCRIBE_NEWSLETTER.isTrue()));
				error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Questo indirizzo risulta già iscritto alla newsletter");
				respdict.setObjectForKey(false, "success");
				respdict.setObjectForKey(error, "message");
			} catch(NoSuchElementException e) {
				// a registered user is subscribed as he is, an unknown address gets a new user
				XTUser aUser = XTUser.fetchXTUser(ec, XTUser.THE_USERNAME.is(email));
				// An existing user with this username is reused and just flagged; otherwise a new
				// active user is created with the email as both email and username.
				if (aUser == null) {
					aUser = XTUser.createActiveUser(ec);
					aUser.setTheDateConfirmation(new NSTimestamp());
					aUser.setTheEmail(email);
					aUser.setTheUsername(email);
				}
				aUser.setFlagSubscribeNewsletter(true);
				// The flag is saved before the mails go out, so a later delivery error reports
				// failure while the subscription stays stored.
				ec.saveChanges();

				try {
					// send the subscription emails to the user and to the admin
					String emailSubject = AppSupport.EmailSubjectPrefix();
					// Both bodies insert the address through escapeHTML; the user copy and the
					// admin copy differ only in their opening sentence.
					String html = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua iscrizione alla newsletter di Edilmatic:</p><p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\"><table width=\"100%\" ><tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Edilmatic</i></td></tr></table></div></div>"; 
					String html4admin = "<div style=\"font-family:Arial\"><p>Un nuovo utente si è iscritto alla newsletter di Edilmatic:</p><p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\"><table width=\"100%\" ><tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Edilmatic</i></td></tr></table></div></div>"; 

					ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
					newmail.setFromAddress(AppSupport.AdminEmail());
					newmail.setSubject(emailSubject);
					newmail.setToAddress(email);
					newmail.setHTMLContent(html);
					newmail.sendMail();
					
					ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
					adminmail.setFromAddress(AppSupport.AdminEmail());
					// The admin subject extends the shared subject prefix with a fixed label.
					adminmail.setSubject("Iscrizione alla newsletter " + emailSubject);
					adminmail.setToAddress(AppSupport.AdminEmail());
					adminmail.setHTMLContent(html4admin);
					adminmail.sendMail();
					
					respdict.setObjectForKey(true, "success");
					// This success text is passed as is, without the localizer used for the
					// failure messages.
					respdict.setObjectForKey("iscrizione avvenuta con successo",  "message");
				} catch(Exception e2) {
					log.error("subscribeAction: unable to send the subscription mails", e2);
					// Only delivery or body building errors land here, since the save above
					// already completed.
					error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si è verificato un errore durante l'invio della email di conferma");
					respdict.setObjectForKey(false, "success");
					respdict.setObjectForKey(error, "message");
				}
			}
		} else {
			// Reached when the email is missing, badly formed, or the newsletter box is not
			// ticked.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Controlla di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(false, "success");
			respdict.setObjectForKey(error, "message");
		}
		
		JSONResponse resp = new JSONResponse(respdict);
				
		return resp;

	}

	/**
	 * contact action
	 * @return
	 * 		response
	 */

	public WOActionResults contactAction() {		
		// Failures here are reported with "error" set to true rather than "success" set to false,
		// and a successful send sets "success" to true.
		NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();
		
		// As in registrationAction, the captcha check comes before any form field is read, with
		// the Italian message chosen only for the "ita" language code.
		boolean valid_recapture = valid_reCAPTCHA();
		if(!valid_recapture) {
			boolean ita = "ita".equals(languageCode());
			String error = ita ? "Assicurati di aver compilato il campo recaptcha" : "please fill the recaptcha";
			respdict.setObjectForKey(true, "error");
			respdict.setObjectForKey(error,  "message");
			JSONResponse resp = new JSONResponse(respdict);			
			return resp;
		}		
		

		String company = request().stringFormValueForKey("company_name");
		String name = request().stringFormValueForKey("first_name");
		String surname = request().stringFormValueForKey("last_name");
		String email = request().stringFormValueForKey("email");
		String address = request().stringFormValueForKey("address");
		String phone = request().stringFormValueForKey("phone");
		String city = request().stringFormValueForKey("city");
		String website = request().stringFormValueForKey("website");
		String req = request().stringFormValueForKey("comment");
		String privacy = request().stringFormValueForKey("privacy");
		// The email is the only field required; every other field may be null and then shows as
		// null in the mail bodies.
		if(email!=null) {
			try {
			
				// The user copy and the admin copy share the same table of fields and differ only
				// in their opening sentence.
				String html = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Edilmatic:</p><p>Di seguito trovi il riepilogo dei dati della tua richiesta</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr><tr><td style=\"width:150px\"><strong>Nome e cognome: </strong></td><td>"+escapeHTML(name)+" "+escapeHTML(surname)+"</td></tr><tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr><tr><td><strong>Indirizzo: </strong></td><td>"+escapeHTML(address)+"</td></tr><tr><td><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td><strong>Messaggio: </strong></td><td>"+escapeHTML(req)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Edilmatic</i></td></tr></table></div></div>";
				String html4admin = "<div style=\"font-family:Arial\"><p>Richiesta dal sito Edilmatic:</p><p>Di seguito trovi il riepilogo dei dati della richiesta</p><p>&nbsp;</p><div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\"><table width=\"100%\" ><tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr><tr><td style=\"width:150px\"><strong>Nome e cognome: </strong></td><td>"+escapeHTML(name)+" "+escapeHTML(surname)+"</td></tr><tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr><tr><td><strong>Indirizzo: </strong></td><td>"+escapeHTML(address)+"</td></tr><tr><td><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td><strong>Messaggio: </strong></td><td>"+escapeHTML(req)+"</td></tr><tr><td colspan=\"2\"><hr /></td></tr><tr><td colspan=\"2\" align=\"right\"><i>Edilmatic</i></td></tr></table></div></div>";
							
				// The submitter's copy is sent from the admin address.
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
				newmail.newMail();
				newmail.setFromAddress(AppSupport.AdminEmail());
				newmail.setSubject("Richiesta inviata al sito Edilmatic");
				newmail.setToAddress(email);
				newmail.setHTMLContent(html);
				newmail.sendMail();
				
				ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
				newmail.newMail();
				// The admin copy uses the submitter's address as sender and goes to the whole
				// AdminEmails list.
				adminmail.setFromAddress(email);
				adminmail.setSubject("Richiesta dal sito");
				adminmail.setToAddresses(AppSupport.AdminEmails());
				adminmail.setHTMLContent(html4admin);
				adminmail.sendMail();
				
				respdict.setObjectForKey(true, "success");
				respdict.setObjectForKey("Richiesta inviata con successo", "message");				
		
				// we can release the session after the end of the data communication
				dontUseSession();
				
			} catch(Exception e) {
				// Any failure while building or sending either mail becomes an error reply, so the
				// client sees one combined result.
				e.printStackTrace();
				String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si è verificato un errore durante l'invio della richiesta");
				respdict.setObjectForKey(true, "error");
				respdict.setObjectForKey(error, "message");
			}
		
		} else {
			// Reached only when the email field is missing.
			String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
			respdict.setObjectForKey(true, "error");
			respdict.setObjectForKey(error, "message");			
		}

		JSONResponse resp = new JSONResponse(respdict);
				
		return resp;
	}
	
}
