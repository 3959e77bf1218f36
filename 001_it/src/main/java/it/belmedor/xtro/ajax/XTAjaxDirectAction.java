/*
 * Direct actions answer Ajax checks of a username and a password taken from request form values.
 * Each action keeps its response out of the backtrack cache, picks the value from one of several
 * accepted keys, and asks XTUser to validate it. The username check answers with a boolean string
 * response, while the password check writes "true" or "false" into an XTAjaxResult page.
 */
package it.belmedor.xtro.ajax;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.ajax.components.XTAjaxResult;
import it.belmedor.xtro.appserver.tools.XTWOBooleanStringResponse;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTAjaxDirectAction extends ERXDirectAction {

	public XTAjaxDirectAction(WORequest arg0) {
		super(arg0);
	}

	/**
	 * Delegates to checkUsernameAction, so both action names give the same answer.
	 */
	public WOActionResults validUsernameAction() {
		return checkUsernameAction();
	}


	public WOActionResults checkUsernameAction() {
		this.request().setStorePageInBacktrackCache(false);
		String username = null;
		// Keys are checked in order and a later key that is present overwrites an earlier one, so
		// with username=a and email=b the value checked is b.
		if (XTDAUtils.StringFormValueForKey("username", this.request()) != null) {
			username = XTDAUtils.StringFormValueForKey("username", this.request());
		}
		if (XTDAUtils.StringFormValueForKey("u", this.request()) != null) {
			username = XTDAUtils.StringFormValueForKey("u", this.request());
		}
		if (XTDAUtils.StringFormValueForKey("Username", this.request()) != null) {
			username = XTDAUtils.StringFormValueForKey("Username", this.request());
		}
		if (XTDAUtils.StringFormValueForKey("email", this.request()) != null) {
			username = XTDAUtils.StringFormValueForKey("email", this.request());
		}

		XTAjaxResult p = this.pageWithName(XTAjaxResult.class);
		if (username != null) {
			// A new editing context is created for the lookup done by UsernameIsValid.
			EOEditingContext ec = ERXEC.newEditingContext();
			boolean validUsername = XTUser.UsernameIsValid(ec, username);
			return new XTWOBooleanStringResponse(validUsername);
		} else {
			// With none of the four keys present the answer is false and no lookup is made.
			return new XTWOBooleanStringResponse(false);
		}
	}

	public WOActionResults checkPasswordAction() {
		this.request().setStorePageInBacktrackCache(false);
		String string = null;
		// Same precedence rule as the username keys: Password beats p, which beats password.
		if (XTDAUtils.StringFormValueForKey("password", this.request()) != null) {
			string = XTDAUtils.StringFormValueForKey("password", this.request());
		}
		if (XTDAUtils.StringFormValueForKey("p", this.request()) != null) {
			string = XTDAUtils.StringFormValueForKey("p", this.request());
		}
		if (XTDAUtils.StringFormValueForKey("Password", this.request()) != null) {
			string = XTDAUtils.StringFormValueForKey("Password", this.request());
		}

		XTAjaxResult p = this.pageWithName(XTAjaxResult.class);
		// With no password key present the page is returned without content being set.
		if (string != null) {
			boolean valid = XTUser.PasswordIsValid(string, string);
			if (valid) {
				p.setContent("true");
			} else {
				p.setContent("false");
			}
		}
		return p;
	}
}
