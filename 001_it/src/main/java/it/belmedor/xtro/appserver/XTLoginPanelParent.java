/*
 * Backs a login panel whose template binds the username and password fields. login and
 * frontendAccess hash the entered password with PasswordService's md5, fetch the XTUser by
 * username, and compare the digests. On a match, an enabled backend editor is stored as the
 * session's admin user. The admin language is taken from the site's main flag language code, and
 * the advanced editor is enabled if the user asks for it. Failures add error keys to errorsStrings
 * instead of throwing.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTPropertyFactory;

import java.util.NoSuchElementException;

public class XTLoginPanelParent extends XPBaseComponent {

	public XTLoginPanelParent(WOContext context) {
		super(context);
	}

	public XTPropertyFactory propertyFactory = XTPropertyFactory.getInstance();

	/**
	 * Filled from a hidden form field.
	 */
	public String redir;// bound to hidden
	/**
	 * The direct action name and action class together name the target of the panel's form. They
	 * default to "administration" on "DirectAction" and can be changed through the setters.
	 */
	private String directActionName = "administration";

	public String directActionName() {
		return directActionName;
	}
    
	public void setDirectActionName(String directActionName) {

		this.directActionName = directActionName;
	}
	
	private String actionClass = "DirectAction";

    public String actionClass() {
        return actionClass;
    }

    public void setActionClass(String directActionName) {
        this.actionClass = directActionName;
    }

	/*
	 * Session convenience
	 */

	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}

	/*
	 * Component's binding bases
	 */

	public boolean showLogo = true;
	public String theUsername;
	public String thePassword;

	private NSDictionary _queryDictionary;

	/*
	 * Actions
	 */
	public WOComponent login() {
	    
		// Every path returns null so the same page re-renders, and the page shows its content once
		// adminUser is set. Missing credentials return with no error message.
		if (theUsername == null || thePassword == null) {
			return null;
		}

		PasswordService ps = null;
		try {
			ps = PasswordService.getInstance();
			String md5Password = ps.md5(thePassword);

			try {
				EOQualifier qualifier = XTUser.THE_USERNAME.eq(theUsername);
				// Exceptions from this required fetch land in the catches below, which report
				// SYSTEM ERROR rather than LoginError.
				XTUser foundUser = XTUser.fetchRequiredXTUser(
						session().defaultEditingContext(), qualifier);

				// The case-insensitive comparison lets the stored digest match whatever letter
				// case md5 returns.
				if (!foundUser.theMD5Password().equalsIgnoreCase(md5Password)) {
					errorsStrings().addObject("LoginError");
					return null;
				}

				// A correct password alone is not enough. A user lacking any of these flags gets
				// no admin user and no error, and session IDs are switched into URLs only for
				// users who pass.
				if (foundUser.isEnabled() && foundUser.accessBackend() && foundUser.isEditorUser()) {
					xtroSession().setAdminUser(foundUser);
					session().setStoresIDsInURLs(true);
				}
				if (xtroSession().theSite()!= null && xtroSession().theSite().flagMainLanguageCode()!=null) {
					xtroSession().setAdminLanguageCode(xtroSession().theSite().flagMainLanguageCode());
				}

				// This can only clear the no-advanced-editor flag; nothing here sets it back to
				// true.
				if (foundUser.useAdvancedEditor()) {
					xtroSession().setNoAdvancedEditor(false);
				}
				return null;// the main page has xtroSession().adminUser()
				// not null and it shows its content
			} catch (NoSuchElementException e) {
			    errorsStrings().addObject("SYSTEM ERROR");
			} catch (IllegalStateException e) {
				errorsStrings().addObject("SYSTEM ERROR");
			}
		} catch (Exception e) {
			errorsStrings().addObject("SYSTEM ERROR");
		}
		return null;
	}

	public WOComponent frontendAccess() {
		
		// Same checks as login, but success returns the Main page, and the session's URL ID
		// setting is left unchanged.
		if(theUsername==null || thePassword==null){
			return null;
		}
		
		PasswordService ps = null;
		try {
			ps =  PasswordService.getInstance();
			String md5Password = ps.md5(thePassword);
			try{
				EOQualifier qualifier =  XTUser.THE_USERNAME.eq(theUsername);
				XTUser foundUser = XTUser.fetchRequiredXTUser( session().defaultEditingContext(), qualifier);
				if (!foundUser.theMD5Password().equalsIgnoreCase(md5Password)) {
                    errorsStrings().addObject("LoginError");               
                    return null;
                }
				
				if(foundUser.isEnabled() && foundUser.accessBackend() && foundUser.isEditorUser()){
					xtroSession().setAdminUser(foundUser);
				}
				if(xtroSession().theSite()!=null && xtroSession().theSite().flagMainLanguageCode()!=null){
					xtroSession().setAdminLanguageCode(xtroSession().theSite().flagMainLanguageCode());
				}
				
				if(foundUser.useAdvancedEditor()) {
					xtroSession().setNoAdvancedEditor(false);
				}
				return pageWithName("Main");
			}catch (NoSuchElementException e) {
				errorsStrings().addObject("SYSTEM ERROR");
			} catch (IllegalStateException e) {
				errorsStrings().addObject("SYSTEM ERROR");
			}
		} catch (Exception e1) {
			errorsStrings().addObject("SYSTEM ERROR");
		}
		return null;
	}

	/*
	 * TOKENS
	 */

	public String token() throws Exception {

		// A new random value on every call, so each render of the panel gets a different token.
		return PasswordService.almostUniqueAndRandomString();

	}

	/*
	 * Bindings
	 */

	public NSDictionary queryDictionary() {
		return _queryDictionary;
	}

	public void setQueryDictionary(NSDictionary queryDictionary) {
		this._queryDictionary = queryDictionary;
	}

}
