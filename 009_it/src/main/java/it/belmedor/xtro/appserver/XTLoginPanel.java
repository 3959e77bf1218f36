/*
 * Handles login by looking up a user through the "searchUser" fetch specification and comparing
 * the stored password with the one typed into the form. login() fetches in a throwaway editing
 * context, then copies the user into the session's default editing context before storing it as
 * the admin user. frontendAccess() fetches straight into the session context and moves on to the
 * "Main" page. On success both set the session's editing language when a site exists and enable
 * the advanced editor if the user asks for it. Failures add an error key to errorsStrings() and
 * return null, which redraws the current page.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTPropertyFactory;

public class XTLoginPanel extends XPBaseComponent {
	
	public XTLoginPanel(WOContext context) {
		super(context);
	}
	
	public XTPropertyFactory propertyFactory = new XTPropertyFactory();

	/**
	 * Default direct action name, kept unless a binding or caller replaces it through the setter.
	 */
	private String directActionName = "administration";
	
	public String directActionName ()
	{
		return this.directActionName;
	}
	
	public void setDirectActionName (String directActionName)
	{
		this.directActionName = directActionName;
	}
	
	private String actionClass  = "DirectAction";
	
	public String actionClass ()
	{
		return this.actionClass;
	}
	
	public void setActionClass (String directActionName)
	{
		this.actionClass = directActionName;
	}
	
	/**
	 * Filled from the form; both must be non-null for login() or frontendAccess() to do anything.
	 */
	public String theUsername;
	public String thePassword;
	private NSDictionary _queryDictionary;

	
	public boolean showLogo = true;
	
	/**
	 * Checks the credentials and, for an enabled backend editor user, installs that user in the
	 * session; it returns null on every path, so the panel itself redraws.
	 */
	public WOComponent login()
	{
		// With either field missing, nothing is fetched and no error is added, so the page simply
		// redraws.
		if (theUsername != null && thePassword != null)
		{
			NSMutableDictionary bindings = new NSMutableDictionary ();
			// The key "theUsername" must match the binding variable used by the searchUser fetch
			// specification.
			bindings.setObjectForKey(this.theUsername, "theUsername");
			
			// A separate context keeps the lookup out of the session's context; it is disposed in
			// the finally block on every return path.
			EOEditingContext ec = ERXEC.newEditingContext();
			try
			{				
				// This call throws MoreThanOneException when several users match and
				// EOObjectNotAvailableException when none do; both are caught below and reported
				// as "SYSTEM ERROR".
				XTUser foundUser = (XTUser)EOUtilities.objectWithFetchSpecificationAndBindings(ec,"XTUser", "searchUser", bindings);
				//Check the password
				if (foundUser == null || !foundUser.thePassword().equals(this.thePassword))
				{
					errorsStrings().addObject("LoginError");
					return null;
				}	

				//Setup the session variables
				if (foundUser.isEnabled() && foundUser.accessBackend() && foundUser.isEditorUser())
				{					
					// ec is disposed when this method exits, so the user must be moved into the
					// session's default editing context before the session keeps it.
					foundUser = (XTUser)EOUtilities.localInstanceOfObject(session().defaultEditingContext(), foundUser);
					((XTSession)this.session()).setAdminUser(foundUser);
					this.session().setStoresIDsInURLs(true);
				}
				//Set the editing language
				if (((XTSession)session()).theSite() != null)
				{
					// The editing language is always the application's main language, whoever logs
					// in.
					XPLanguage l = XPLanguageServices.languageByCode(AppSupport.MainLanguageCode());
					((XTSession)session()).setInEditingLanguage(l);		
				}
				if (foundUser.useAdvancedEditor())
				{
					((XTSession)session()).setNoAdvancedEditor(false);
				}
				// A user who matches the password but is not an enabled backend editor also ends
				// here, without an admin user being set.
				return null;
			}
			catch (EOUtilities.MoreThanOneException  m)
			{
				this.errorsStrings().addObject("SYSTEM ERROR");
				return null;
			}
			catch (EOObjectNotAvailableException notAvE)
			{
				this.errorsStrings().addObject("SYSTEM ERROR");
				return null;
			}
			finally
			{
				ec.dispose();
			}
		}
		return null;
	}
	
	public String frontendAccessLabel()
	{
		return this.localizeStringWithStringsKey("FrontendAccessLabel", null);
	}
	
	public String backendAccessLabel()
	{
		return this.localizeStringWithStringsKey("BackendAccessLabel", null);
	}
	
	/**
	 * Same credential check as login(), but it works in the session's default editing context, so
	 * no local-instance copy is needed, and on success it returns the "Main" page.
	 */
	public WOComponent frontendAccess()
	{
		if (theUsername != null && thePassword != null)
		{
			NSMutableDictionary bindings = new NSMutableDictionary ();
			bindings.setObjectForKey(this.theUsername, "theUsername");
			
			try
			{				
				// Fetching directly into the session context lets setAdminUser below receive this
				// instance unchanged.
				XTUser foundUser = (XTUser)EOUtilities.objectWithFetchSpecificationAndBindings(session().defaultEditingContext(),"XTUser", "searchUser", bindings);				
				//Check the password
				if (!foundUser.thePassword().equals(this.thePassword))
				{
					errorsStrings().addObject("LoginError");
					return null;
				}	
				
				//Setup the session variables
				if (foundUser.isEnabled() && foundUser.accessBackend() && foundUser.isEditorUser())
				{					
					((XTSession)this.session()).setAdminUser(foundUser);
				}
				//Set the editing language
				if (((XTSession)session()).theSite() != null)
				{
					XPLanguage l = XPLanguageServices.languageByCode(AppSupport.MainLanguageCode());
					((XTSession)session()).setInEditingLanguage(l);		
				}
				if (foundUser.useAdvancedEditor())
				{
					((XTSession)session()).setNoAdvancedEditor(false);
				}
				return pageWithName("Main");
			}
			catch (EOUtilities.MoreThanOneException  m)
			{
				this.errorsStrings().addObject("SYSTEM ERROR");
				return null;
			}
			catch (EOObjectNotAvailableException notAvE)
			{
				this.errorsStrings().addObject("SYSTEM ERROR");
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Each call returns a new random string from PasswordService, so every render gets a different
	 * token.
	 */
	public String token () throws Exception
	{
		return PasswordService.almostUniqueAndRandomString();
	}
	
	/**
	 * @return the _queryDictionary
	 */
	public NSDictionary queryDictionary ()
	{
		return this._queryDictionary;
	}

	
	
	/**
	 * @param queryDictionary the _queryDictionary to set
	 */
	public void setQueryDictionary (NSDictionary queryDictionary)
	{
		this._queryDictionary = queryDictionary;
	}
	
}
