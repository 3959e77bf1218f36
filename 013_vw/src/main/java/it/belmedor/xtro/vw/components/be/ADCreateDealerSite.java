/*
 * Back-end page that creates a dealer account and then its site. The constructor copies the
 * request's form values into public fields. createDealerSiteAction validates them, rejects a
 * username, email or domain already taken, saves a new admin user, and starts a background thread
 * that builds the site through HubHelper.site and fills matching metadata. The page then polls
 * reloadAction, which watches the thread state and sets siteDone once it has ended. After that,
 * sendInfoEmailAction mails the credentials together with a temporary site URL.
 */
package it.belmedor.xtro.vw.components.be;

import com.Ostermiller.util.RandPass;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.weltelix.hub.tools.ActivationEmail;

import java.util.NoSuchElementException;

public class ADCreateDealerSite extends BEBaseComponent {

    public ADCreateDealerSite(WOContext context) {
        super(context);
		// Each field stays null when its form key is absent from the request.
		theDomain = context.request().stringFormValueForKey("domain");
		theCompanyName = context.request().stringFormValueForKey("ragioneSociale");
		theCAP = context.request().stringFormValueForKey("cap");
		theStreet = context.request().stringFormValueForKey("indirizzo");
		theTown = context.request().stringFormValueForKey("citta");
		theStateCode = context.request().stringFormValueForKey("provincia");
		theName = context.request().stringFormValueForKey("nome");
		theSurname = context.request().stringFormValueForKey("cognome");
		theEmail = context.request().stringFormValueForKey("email");
		thePhone = context.request().stringFormValueForKey("tel");
		theFax = context.request().stringFormValueForKey("fax");
		theCode = context.request().stringFormValueForKey("code");
		dmwosid = context.request().stringFormValueForKey("dmwosid");
    }

    public String dmwosid;

	/**
	 * Generated once per page instance: 8 characters from the non-confusing alphabet, then 2
	 * digits, 1 uppercase, 1 lowercase and 1 symbol, 13 in total. Because the character classes
	 * come in a fixed order, each class is always present.
	 */
	public String thePassword = new RandPass(RandPass.NONCONFUSING_ALPHABET).getPass(8) + new RandPass(new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}).getPass(2)
			+ new RandPass("ABCDEFGHJKMNPQRSTWXYZ".toCharArray()).getPass(1) + new RandPass("abcdefghjkmnpqrstwxyz".toCharArray()).getPass(1) + new RandPass("!#$%*+-=?@".toCharArray()).getPass(1);

	public String thePasswordConfirmation;
	
	public String theDomain;
	public String theCompanyName;
	public String theCAP;
	public String theStreet;
	public String theTown;
	public String theStateCode;
	public String theName;
	public String theSurname;
	public String theEmail;
	public String thePhone;
	public String theFax;
	public String theVAT;
	public String theCode;
	public String theCodeMagazine;
	public String theFiscalCode;

	public XTContainer dealerSite = null;
	public XTUser dealer = null;

	public WOActionResults createDealerSiteAction(){

		// The confirmation is set to the generated password, so validatePassword checks only the
		// password's own rules.
		thePasswordConfirmation = thePassword;

		if(theDomain == null){
			return fail("Non hai indicato il dominio...");
		}
		if(theEmail == null) {
			return fail("Nome utente non valido");
		}
		try {
			XTUser.validatePassword(thePassword, thePasswordConfirmation);
		} catch (Exception e) {
			return fail(e.getMessage());
		}

		EOEditingContext ec = ERXEC.newEditingContext();
		
		// The same pattern is used three times. A normal return means a match exists and fails;
		// NoSuchElementException is taken as no match and falls through; IllegalStateException is
		// treated like a match.
		try {
			// The email doubles as the username, so it is checked against both the username and
			// email keys.
			XTUser.fetchRequiredXTUser(ec, ERXQ.is(XTUser.THE_USERNAME_KEY, theEmail));
            return fail("Nome utente in uso");
		}catch (NoSuchElementException e1) {
		}catch (IllegalStateException e1) { 
            return fail("Nome utente in uso");
		}

		try {
			XTUser.fetchRequiredXTUser(ec, ERXQ.is(XTUser.THE_EMAIL_KEY, theEmail));
            return fail("Email in uso");
		}catch (NoSuchElementException e1) {
		}catch (IllegalStateException e1) { 
            return fail("Email in uso");
		}
		
		try {
			XTUser.fetchRequiredXTUser(ec, ERXQ.is(XTUser.EXTRA_FIELD020_KEY, "www."+theDomain));
            return fail("Il dominio indicato è già utilizzato da un altro dealer");
		}catch (NoSuchElementException e1) {
		}catch (IllegalStateException e1) { 
            return fail("Il dominio indicato è già utilizzato da un altro dealer");
		}
		
		this.dealer = XTUser.createActiveUser(ec);
		this.dealer.setTheCompanyName(theCompanyName);
		this.dealer.setTheEmail(theEmail);
		this.dealer.setTheUsername(theEmail);
		this.dealer.setThePassword(thePassword);
		this.dealer.setTheZipCode(theCAP);
		this.dealer.setTheStreet(theStreet);
		this.dealer.setTheState(theStateCode);
		this.dealer.setTheTown(theTown);
		this.dealer.setTheDateConfirmation(new NSTimestamp());
		this.dealer.setTheFax(theFax);
		this.dealer.setThePhone(thePhone);
		this.dealer.setTheLanguageCode("ita");
		this.dealer.setTheName(theName);
		this.dealer.setTheSurname(theSurname);
		this.dealer.setTheVAT(theVAT);
		this.dealer.setTheFiscalCode(theFiscalCode);
		this.dealer.setFlagAccessBackend(1);
		this.dealer.setFlagAccessFrontend(+1);
		this.dealer.setFlagAccessLevel(XTUser.LEVEL_ADMIN_USER);
		this.dealer.setFlagAdvancedEditor("Y");
		this.dealer.setFlagCompany(true);
		this.dealer.setFlagHidden(false);
		this.dealer.setExtraField020("www."+theDomain);
		//theNotes per ora lo usiamo per salvare il codice (dmw)
		this.dealer.setTheNotes(theCode);
		// The user is committed before the site thread starts.
		ec.saveChanges();

		// The thread runs outside the request and reports only through the dealerSite and error
		// fields. Each metadata whose secret key is "codice_concessionario_magazine" gets
		// theCodeMagazine and is saved in its own editing context.
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				dealerSite = HubHelper.site(dealer);
				if(dealerSite != null){
					NSArray<XTMetaData> m = dealerSite.metaDatas(XTMetaData.THE_SECRET_KEY.is("codice_concessionario_magazine"));
					for (XTMetaData md : m) {
						md.setTheValue(theCodeMagazine);
						md.editingContext().saveChanges();
					}
				}else
					error = "non è possibile creare il sito";
				System.out.println(getClass().getName()+" "+"finito");
			}
		});
		this.thread.start();
		
		// Set after start() so the returned page renders in its waiting state.
		this.threadInProgress = true;
		return this;
	}

	/**
	 * threadInProgress drives the page's waiting state. siteDone becomes true once the thread has
	 * ended while a dealer was still set.
	 */
	public boolean threadInProgress = false;
	public Thread thread = null;
	public boolean siteDone = false;
	
	public WOActionResults reloadAction(){
		System.out.println(getClass().getName()+" "+(this.thread != null ? this.thread.getState() : null));
		// Any state other than TERMINATED, including NEW, RUNNABLE and WAITING, counts as still
		// running.
		if(this.thread != null && this.thread.getState() != Thread.State.TERMINATED){
			this.threadInProgress = true;
		}else{
			this.threadInProgress = false;
			this.thread = null;
			// Clearing dealer makes siteDone flip once per creation; later reloads with no thread
			// leave it unchanged.
			if(this.dealer != null){
				this.siteDone = true;
				this.dealer = null;
			}
		}
		return null;
	}
	
	public String siteTempURL(){
		if(theDomain != null){
			String[] to = theDomain.split("\\.");
			if(to.length == 2){
				return "http://"+to[0]+(((Application)application()).isDealerInstance() ? ".partner-sites.example" : ".service-sites.example");
			}
		}
		return null;
	}
	
	public WOActionResults cancelAction(){
		editingContext().dispose();
		return previousPage;
	}

	public WOActionResults sendInfoEmailAction(){
		// Without a temporary URL nothing is sent, and null keeps the current page.
		if(siteTempURL() == null)
			return null;
		try {
			ActivationEmail page = pageWithName(ActivationEmail.class);
			page.siteTempURL = siteTempURL();
			page.theCode = theCode;
			page.theCompanyName = theCompanyName;
			page.theEmail = theEmail;
			page.thePassword = thePassword;
			page.hubMainDomain = AppSupport.SiteURL().replace("http://", "");
			ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
			mail.setSubject(page.subject());
			mail.setComponent(page);
			mail.setHiddenPlainTextContent(page.altText());
			//Imposto mittente e destinatario
			mail.setFromAddress(page.fromAddress(), page.fromAddressName());
			mail.setToAddress(page.toAddress());
			mail.sendMail();
		} catch (Exception e) {
			e.printStackTrace();
			return fail("Non è stato possibile inviare l'email");
		}
		return this;
	}
	
	public WOActionResults saveChangesAction(){
		// dealerSite is assigned only by the background thread; its editing context holds the site
		// edits being saved.
		dealerSite.editingContext().saveChanges();
		return null;
	}
	
}
