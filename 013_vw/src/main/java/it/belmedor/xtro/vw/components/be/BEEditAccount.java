/*
 * Edit form for one XTUser, working in an editing context set by the calling page, such as
 * BEAdminUsers. initPage puts a marker value into both password fields. saveChangesAction checks
 * the email and password, then hands off to okAction, which saves and restores the marker. The
 * page also manages the user's VWUserPrivileges record and disposes its context when leaving.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.vw.eo.VWUserPrivileges;

import java.util.concurrent.locks.ReentrantLock;

public class BEEditAccount extends BEBaseComponent {

	/** ************************************************************************************ */

	public String password;
	public String passwordConfirmation;
	/**
	 * Both password fields hold this value when nothing has been typed, which means the password
	 * is left unchanged.
	 */
	public String passwordPlaceholder = "__pw_placeholder__";

	/** ************************************************************************************ */

	public BEEditAccount(WOContext context) {
		super(context);
	}

	/** ************************************************************************************ */

	public WOActionResults saveChangesAction() {
		if (this.user().theEmail() == null) {
			return fail("<strong>Errore!</strong> Non hai specificato l'indirizzo email");
		}
		// The email must not belong to any other user; finding the same user again is allowed.
		XTUser existingUser = XTUser.User(this.editingContext(), this.user().theEmail());
		if (existingUser != null && !ERXEOControlUtilities.eoEquals(existingUser, this.user())) {
			return fail("<strong>Errore!</strong> Esiste già un utente con l'indirizzo email " + this.user().theEmail() + " specificato");
		}
		// Cases in order: an existing user with both fields still at the marker keeps the old
		// password, and a new user with both at the marker fails. Otherwise the password needs at
		// least 6 characters and must equal the confirmation, so "abc12" fails and "abc123" typed
		// twice passes.
		if (!this.user().isNewObject()
				&& this.passwordPlaceholder.equals(this.password)
				&& this.passwordPlaceholder.equals(this.passwordConfirmation)) {
			this.password = null; // the stored password is only kept encrypted: okAction leaves it
			return okAction();
		}
		if (this.passwordPlaceholder.equals(this.password)
				&& this.passwordPlaceholder.equals(this.passwordConfirmation)) {
			return fail("<strong>Errore!</strong> La password non è stata specificata correttamente");
		}
		if ((this.password != null)
				&& ((this.password.length() >= 6) && this.password.equals(this.passwordConfirmation))) {
			return okAction();
		}
		return fail("<strong>Errore!</strong> La password non è stata specificata correttamente");
	}

	/** *********************************************************************** */

	public static final ReentrantLock userPrivilegesCheckLock = new ReentrantLock();

	/** *********************************************************************** */

	public WOActionResults limitAccessAction() {
		VWUserPrivileges privs;
		EOQualifier q;

		// A static lock shared by all instances, so privilege lookups and creations in this
		// application instance run one at a time.
		userPrivilegesCheckLock.lock();
		try {
			privs = null;

			try {
				q = VWUserPrivileges.THE_USER.is(this.user());
				// Any exception from this fetch leaves privs null. A new record with all four
				// flags true is then inserted into the context, but it is not saved here.
				privs = VWUserPrivileges.fetchRequiredVWUserPrivileges(this.editingContext(), q);
			} catch (Exception e) {
			}

			if (privs == null) {
				privs = VWUserPrivileges.createVWUserPrivileges(this.editingContext(), true, true, true, true, this.user());
			}

			this.userPrivileges = privs;
		} finally {
			userPrivilegesCheckLock.unlock();
		}

		return null;
	}

	/** ************************************************************************************ */

	protected WOActionResults okAction() {
		// The username is always set from the email, so the two stay equal.
		this.user().setTheUsername(this.user().theEmail());
		if (this.password != null) {
			this.user().setThePassword(this.password);
		}
		this.user().editingContext().saveChanges();
		// The marker replaces the typed password, so the form never shows it again and a second
		// save without changes keeps it.
		this.password = this.passwordPlaceholder;
		this.passwordConfirmation = this.passwordPlaceholder;
		return success("<strong>OK!</strong> Le modifiche sono state salvate");
	}

	/** ************************************************************************************ */

	public WOActionResults gotoPreviousPage() {
		// The user is cleared before the context is disposed, and any unsaved edits in that
		// context are dropped.
		this.setUser(null);
		this.editingContext().dispose();
		return super.gotoPreviousPage();
	}

	/** ************************************************************************************ */

	public void setFlagContentsManager(boolean v) {
		this.user().setExtraField001(Boolean.toString(v));
	}

	public void setFlagNewsletterManager(boolean v) {
		this.user().setExtraField002(Boolean.toString(v));
	}

	public void setFlagRequestsManager(boolean v) {
		this.user().setExtraField003(Boolean.toString(v));
	}

	/** ************************************************************************************ */

	public void initPage() {
		this.password = this.passwordPlaceholder;
		this.passwordConfirmation = this.passwordPlaceholder;
		super.initPage();
	}

	/** ************************************************************************************ */

	public void setFlagAdminLevel(boolean flagAdminLevel) {
		if (flagAdminLevel) {
			// Unchecking always drops the user to editor level, whatever level it had before.
			this.user().setFlagAccessLevel(XTUser.LEVEL_ADMIN_USER);
		} else {
			this.user().setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		}
	}

	/** ************************************************************************************ */

	public WOActionResults deleteUserPrivilegesAction() {
		// Only marks the record for deletion; it is written with the next save of this editing
		// context.
		this.editingContext().deleteObject(this.userPrivileges);
		this.userPrivileges = null;
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults applyAction() {
		// Returns null so the current page renders again with the submitted values.
		return null;
	}

	/** ************************************************************************************ */
}
