/*
 * Creates the root super-admin account from the bound form fields (email, password with
 * confirmation, name, surname). The email and password are checked first. If no user with that
 * email exists, a hidden root user is created and saved, a security notice is mailed, the user is
 * set as the session's admin user, and the browser is redirected to the administration direct
 * action. Any failure goes through fail, which stores the message in error and returns null so the
 * same page renders again; appendToResponse then clears the message.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXRedirect;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.NoSuchElementException;

public class XTRootAccountCreation extends ERXComponent {

	public XTRootAccountCreation(WOContext context) {
		super(context);
	}


	public String theSpecialChars=_theSpecialChars;
	public static String _theSpecialChars=".,;?!%&@#-+";
	public static String _theSpecialCharsRegExp="[\\.\\,\\;\\?\\!\\%\\&\\@\\#]*";
	/**
	 * Returns the minimum as text for display, e.g. "8" with the default value.
	 */
	public String minPassLength(){
		return ""+MinPasswordLength;
	}
	/**
	 * This is static and mutable, so changing it affects every instance. validatePassword builds
	 * both its regexes and its messages from it.
	 */
	public static int MinPasswordLength=8;
	public String theEmail;
	public String thePassword;
	public String thePasswordConfirmation;
	public String theName;
	public String theSurname;
	
	
	/**
	 * Rules are checked in a fixed order. The method either returns true or throws an Exception
	 * whose Italian message names the first rule that failed. For example, "Abcdefg12" passes the
	 * length and digit checks but has no non-word characters, so it fails with "Due caratteri
	 * speciali". Two nulls, or passwords that differ, fail before any pattern runs.
	 */
	public static boolean validatePassword(String password, String confirmationPassword) throws Exception {
		if (password == null)
			throw new Exception("Password non specificata");
		if (confirmationPassword == null)
			throw new Exception("Password non specificata");
		if (!password.equals(confirmationPassword))
			throw new Exception("Password non corretta");
		// Regex matcher for controls.
		if(!password.matches("(?=^.{"+MinPasswordLength+",}$).*"))
			throw new Exception("La lunghezza minima deve essere "+MinPasswordLength+" caratteri");
		// The two digits do not need to be adjacent: "a1b2" satisfies this check.
		if(!password.matches("(?=(.*\\d){2,}).*"))
			throw new Exception("Deve contenere almeno due cifre");
		if(!password.matches("(?![\\n]).*"))
			throw new Exception("Nessun a capo");
		// \W counts any character outside letters, digits and underscore, so a space or '$' counts
		// here as well as the listed special characters.
		if(!password.matches("(?=(.*\\W){2,}).*"))
			throw new Exception("Due caratteri speciali");
		if(!password.matches("(?=.*[A-Z]).*"))
			throw new Exception("Deve contenere almeno una maiuscola");
		if(!password.matches("(?=.*[a-z]).*"))
			throw new Exception("Deve contenere almeno una minuscola");
		// Repeats all the earlier lookaheads in one pattern. It is reached only after each single
		// check has passed.
		if(!password.matches("^(?=(.*\\d){2,})(?=(.*\\W){2,})(?![\\n])(?=.*[A-Z])(?=.*[a-z]).{"+MinPasswordLength+",}"))
			throw new Exception("La password deve contenere almeno una lettera minuscola, almeno una maiuscola e almeno un numero");
		return true;
	}
	
	//Create the root administrator account
	public WOActionResults createRootUserAction() {
		// Any exception thrown in here, including a rule failure from validatePassword, has its
		// message shown as the page error.
		try {
			if(theEmail==null || !ERJavaMail.sharedInstance().isValidEmail(theEmail)){
        		System.out.println("Indirizzo email non corretto");
        		return fail("Indirizzo email non corretto");
    		}
			System.out.println("Indirizzo email corretto");
			if (validatePassword(thePassword, thePasswordConfirmation)){
        		System.out.println("Password corretta");
				EOEditingContext ec=ERXEC.newEditingContext();
				try {
					// The catches read NoSuchElementException as "no user has this email" and
					// IllegalStateException as "several users have it". A single match means the
					// email is taken, so the code fails with the generic email message.
					try {
						EOQualifier usernameQualifier=XTQ.usernameQualifier(theEmail, theEmail);
						XTUser.fetchRequiredXTUser(ec, usernameQualifier);
				        return fail("Indirizzo email non corretto");
					} catch (NoSuchElementException nse) {
		        		System.out.println("Email non in uso");
						nse.printStackTrace();
						XTUser u = XTUser.createActiveUser(ec, theEmail);
						u.setTheName(theName);
						u.setTheEmail(theEmail);
						u.setThePassword(thePassword);
				    	u.mainAddress().setTheEmail(theEmail);
						u.setTheSurname(theSurname);
						u.setFlagAccessBackend(1);
						u.setFlagAccessLevel(XTUser.LEVEL_SUPER_ADMIN_USER);
						u.setFlagRoot(1);
						u.setFlagHidden(true);
						// The save happens before the session login so that the user is a
						// committed row when localInstanceIn copies it into the session's editing
						// context at 237.
						ec.saveChanges();
						sendUserCreationNotificationEmail(u,context().request());
						// Redirect to administration
						System.out.println("Redirect");
					    XtroSession.handler(session()).setAdminUser(u.localInstanceIn(session().defaultEditingContext()));
						ERXRedirect page = pageWithName(ERXRedirect.class);
					    page.setDirectActionName("administration");
					    // Including the session id keeps the redirected request in the session
					    // that now holds the admin user.
					    page.setIncludeSessionID(true);
					    ec.dispose();
					    return page;
					} catch(IllegalStateException e) {
		        		System.out.println("Email in uso da pi\u00f9 utenti");
						e.printStackTrace();
				        return fail(e.getMessage());
					}
				} catch (Exception e) {

	        		System.out.println("Errore 1.1");
	        		e.printStackTrace();
			        return fail(e.getMessage());
				} finally{
					ec.dispose();
				}
			}
		} catch (Exception e) {
    		System.out.println("Errore 1");
    		e.printStackTrace();
	        return fail(e.getMessage());
		}
        return fail("errore");
	}
	
    /**
     * Sends a plain-text security notice to the address in the configured property. The notice
     * lists the user's email, the name and surname when present, the client address, and every
     * request header. Exceptions are only printed, so a mail failure never stops the account
     * creation.
     */
    public static void sendUserCreationNotificationEmail(XTUser user, WORequest req){
    	ERMailDeliveryPlainText errorEmail = new ERMailDeliveryPlainText() ;
    	// ERJavaMail centralization sends all mail to one central address. It is switched off
    	// while this mail is sent, and the finally block switches it back on only if it was on
    	// before.
    	Boolean centr = ERJavaMail.sharedInstance().centralize();//Save centralization status
    	try {
    		errorEmail.setContextString("security");
    		errorEmail.setSubject("["+ERXApplication.application().name()+"] Security warning");
    		errorEmail.setFromAddress("security@company.example");
    		errorEmail.setToAddress(XtroProperties.stringForKey("it.weltelix.security.to-address"));
    		if(centr) //if centralizetion is enabled
    			ERJavaMail.sharedInstance().setCentralize(false);//disable centralization
    		String request = "";
    		// With a null request the header dump stays empty.
    		if(req!=null)
    			for(String key : req.headerKeys()) {
    				request += key+" = "+req.headerForKey(key)+"\n";
    			}
    		errorEmail.setTextContent("Dopo l'accesso con utente setupuser \u00e8 stato creato un nuovo utente\n" +
    				"Email:"+user.theEmail()+"\n"+
    				(user.theName()!=null?("Nome: "+user.theName()+"\n"):"")+
    				(user.theSurname()!=null?("Cognome: "+user.theSurname()+"\n"):"")+
    				"Indirizzo ip: "+XTWOUtilities.GetClientAddress(req)+"\n\n\n"+
    				"---\n"+
    		request);
    		errorEmail.sendMail();
    	} catch (Exception e){
    		e.printStackTrace();
    	} finally {
    		if(centr) //if centralization enabled
    			ERJavaMail.sharedInstance().setCentralize(true);//re-enable centralization
    	}
    }

	/**
	 * Set by fail for the template to show. It is cleared after each render.
	 */
	public String error;
	// utility for returning null
	public WOActionResults fail(String error) {
		this.error = error;
		return null;
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Clearing the message after rendering means each error appears only once.
		this.error = null;
	}	
}
