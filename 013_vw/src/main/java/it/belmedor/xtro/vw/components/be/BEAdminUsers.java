/*
 * Back-end list of the current site's staff users: those at or above the editor access level whose
 * extraField020 holds the site's behaviour value, sorted by email. initPage loads the list and the
 * site's ContainerData, and searchAction narrows the list by text. Adding or editing a user opens
 * BEEditAccount with a fresh editing context of its own. Three permission flags per row are kept
 * as "true"/"false" strings in extraField001 to 003, and the page also manages the site's
 * DealerLogo image.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEAdminUsers extends BEUsers {

	/** ************************************************************************************ */

	private XTContainer logo;
	public String filename;
	public String filepath;

	/** ************************************************************************************ */

	public BEAdminUsers(WOContext context) {
		super(context);
	}

	/** ************************************************************************************ */

	public void initPage() {
		// Must run before saveChangesAction, logo() or the logo actions, which all read dataSite.
		this.dataSite = new ContainerData(this.vwsite(), this.languageCode());
		this.displayGroup.setObjectArray(XTUser.fetchXTUsers(this.editingContext(), ERXQ.and(new EOQualifier[] { ERXQ.greaterThanOrEqualTo(XTUser.FLAG_ACCESS_LEVEL_KEY, XTUser.LEVEL_EDITOR_USER),
				ERXQ.is(XTUser.EXTRA_FIELD020_KEY, this.vwsite().theBehaviour()) }), (NSArray) ERXS.ascs(XTUser.THE_EMAIL_KEY)));
	}

	/** ************************************************************************************ */

	public WOActionResults resetSearchAction() {
		// Reloading through initPage brings back the full unfiltered list; the query fields are
		// then emptied so the form shows no filter.
		this.initPage();
		this.q = null;
		this.qDateMax = null;
		this.qDateMin = null;
		this.qSubscribeNewsletter = null;
		return null;
	}

	/** ************************************************************************************ */

	public boolean flagContentsManager() {
		// The && binds before the ||, so this is true when the stored string is "true" in any
		// case, or when the row is an admin. Admins therefore always read as enabled whatever is
		// stored, while null or any other string gives false.
		if (this.currentRecord.extraField001() != null && (Boolean.parseBoolean(this.currentRecord.extraField001())) || this.currentRecord.isAdminUser()) {
			return true;
		}
		return false;
	}

	public void setFlagContentsManager(boolean v) {
		// Stores "true" or "false"; for an admin the getter still returns true after false is
		// stored.
		this.currentRecord.setExtraField001(Boolean.toString(v));
	}

	public boolean flagNewsletterManager() {
		if (this.currentRecord.extraField002() != null && (Boolean.parseBoolean(this.currentRecord.extraField002())) || this.currentRecord.isAdminUser()) {
			return true;
		}
		return false;
	}

	public void setFlagNewsletterManager(boolean v) {
		this.currentRecord.setExtraField002(Boolean.toString(v));
	}

	public boolean flagRequestsManager() {
		if (this.currentRecord.extraField003() != null && (Boolean.parseBoolean(this.currentRecord.extraField003())) || this.currentRecord.isAdminUser()) {
			return true;
		}
		return false;
	}

	public void setFlagRequestsManager(boolean v) {
		this.currentRecord.setExtraField003(Boolean.toString(v));
	}

	/** ************************************************************************************ */

	public WOActionResults addRecordAction() {
		BEEditAccount page = this.pageWithName(BEEditAccount.class);
		// The new user lives in its own context, handed to the edit page. Nothing is saved until
		// that page saves, and an abandoned user is dropped when BEEditAccount.gotoPreviousPage
		// disposes the context.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser user = XTUser.createActiveUser(ec);
		page.setEditingContext(ec);
		user.setAccessBackend(true);
		// Setting extraField020 to the site's behaviour and the level to editor makes the saved
		// user match this page's list qualifier.
		user.setExtraField020(this.vwsite().theBehaviour());
		user.setFlagAccessLevel(XTUser.LEVEL_EDITOR_USER);
		page.setUser(user);
		page.initPage();
		// Lets the edit page return here.
		page.previousPage = this;
		return page;
	}

	/** ************************************************************************************ */

	public boolean itsMe() {
		// eoEquals compares by database identity rather than by object reference, so the row
		// matches the session's admin even when the two come from different editing contexts.
		return ERXEOControlUtilities.eoEquals(this.currentRecord, this.mySession().adminUser());
	}

	/** ************************************************************************************ */

	public WOActionResults searchAction() {
		// Same base qualifier as initPage. With a query q, rows must also contain q in their
		// email, name or surname: q "ross" keeps a user whose surname contains "ross".
		EOQualifier qualifier = ERXQ.and(new EOQualifier[] { ERXQ.greaterThanOrEqualTo(XTUser.FLAG_ACCESS_LEVEL_KEY, XTUser.LEVEL_EDITOR_USER),
				ERXQ.is(XTUser.EXTRA_FIELD020_KEY, this.vwsite().theBehaviour()) });
		if (this.q != null) {
			qualifier = ERXQ.and(new EOQualifier[] { qualifier, ERXQ.or(new EOQualifier[] { ERXQ.contains(XTUser.THE_EMAIL_KEY, this.q), ERXQ.contains(XTUser.THE_NAME_KEY, this.q),
					ERXQ.contains(XTUser.THE_SURNAME_KEY, this.q) }) });
		}
		this.displayGroup.setObjectArray(XTUser.fetchXTUsers(this.editingContext(), qualifier, (NSArray) ERXS.ascs(XTUser.THE_EMAIL_KEY)));
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults editUserAction() {
		BEEditAccount page = this.pageWithName(BEEditAccount.class);
		EOEditingContext ec = ERXEC.newEditingContext();
		page.setEditingContext(ec);
		// The row is copied into the new context so its edits stay apart from this list until the
		// edit page saves them.
		XTUser user = this.currentRecord.localInstanceIn(ec);
		page.setUser(user);
		page.initPage();
		page.previousPage = this;
		return page;
	}

	/** ************************************************************************************ */

	public WOActionResults saveChangesAction() {
		// Copies the form values held in dataSite into the site container before saving that
		// container's context.
		this.dataSite.updateContainer(false);
		this.dataSite.container().editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

	/** ************************************************************************************ */

	public XTContainer logo() {
		if (this.logo == null) {
			// Finds the site's multimedia content at the "DealerLogo" position for the current
			// user; it is cached once found.
			this.logo = this.dataSite.container().firstContainer(this.user(), XTClass.MULTIMEDIA_CONTENT.name(), "DealerLogo");
		}
		return this.logo;
	}

	/** ************************************************************************************ */

	public WOActionResults uploadLogoAction() {
		if (this.filepath != null) {
			XTContainer site = this.dataSite.container();
			// When no logo is held, one is created at the "DealerLogo" position and saved before
			// the file is processed into it.
			if (this.logo == null) {
				this.logo = site.createContainer(XTClass.MULTIMEDIA_CONTENT, this.user(), true);
				this.logo.setFlagLayoutPosition("DealerLogo");
				this.logo.editingContext().saveChanges();
			}
			if (this.logo != null) {
				ImageProcessor processor = new ImageProcessor(this.logo);
				processor.process(this.filepath, this.filename, this.languageCode());
				this.logo.editingContext().saveChanges();
				this.clearXTPageCache();
			}
			// Cleared so the same upload is not processed twice.
			this.filepath = null;
		}
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults deleteLogoAction() {
		if (this.logo != null) {
			this.dataSite.container().editingContext().deleteObject(this.logo);
			// Clearing the field lets logo() search again on the next render.
			this.logo = null;
			this.dataSite.container().editingContext().saveChanges();
			this.clearXTPageCache();
		}
		return null;
	}

	/** ************************************************************************************ */
}
