/*
 * Direct actions for site administration: the import, gallery, banner and magazine actions first
 * check for an existing session with an admin user and answer 403 otherwise. The gallery and
 * banner actions build a back-end page on a fresh editing context, with the admin user moved into
 * that context. The magazine actions fetch containers whose direct action is "viewWebPromotion",
 * change them in their own editing context, and return a plain-text count. The three magazine
 * actions create the missing promotion sections, unpublish all of them, or republish those whose
 * top container carries one of the listed dealer codes.
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;

import it.belmedor.modix.tools.ModixImportXML;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.components.be.ADGalleriesManagement;
import it.belmedor.xtro.vw.components.be.ADToolsServiziBanner;
import it.belmedor.xtro.vw.components.be.BEImageChooser;

public class AdminActions extends ERXDirectAction {
	
	public AdminActions(WORequest wr) {
		super(wr);
	}
	
	public WOActionResults importModixAction() {
		if (mySession() == null || mySession().adminUser() == null)
			return new ERXResponse("error", 403);
		ModixImportXML page = pageWithName(ModixImportXML.class);
		page.importAction();
		return new ERXResponse("ok");
	}
	
	/**
	 * Returns null instead of creating a session when the request has none, so the admin checks
	 * can reject anonymous requests with 403 without starting a new session.
	 */
	public Session mySession() {
		if (this.existingSession() != null)
			return (Session) super.session();
		return null;
	}
	
	public WOActionResults manageGalleriesAction() {
		try {
			if (mySession() != null && mySession().adminUser() != null) {
				ADGalleriesManagement page = pageWithName(ADGalleriesManagement.class);
				// The editing context must be set before localInstanceIn, so that the user is
				// moved into the same context the page edits in.
				page.setEditingContext(ERXEC.newEditingContext());
				XTUser user = mySession().adminUser().localInstanceIn(page.editingContext());
				page.setUser(user);
				page.initPage();
				return page;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ERXResponse("error", 500);
		}
		
		return new ERXResponse("error", 403);
	}
	
	public WOActionResults manageBannersAction() {
		try {
			if (mySession() != null && mySession().adminUser() != null) {
				ADToolsServiziBanner page = pageWithName(ADToolsServiziBanner.class);
				page.setEditingContext(ERXEC.newEditingContext());
				XTUser user = mySession().adminUser().localInstanceIn(page.editingContext());
				page.setUser(user);
				page.initPage();
				return page;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ERXResponse("error", 500);
		}
		
		return new ERXResponse("error", 403);
	}	
	
	public WOActionResults viewLibraryAction() {
		BEImageChooser page = pageWithName(BEImageChooser.class);
		page.initPage();
		return page;
	}	
	
	public WOActionResults createMagazinesAction() {
		if (mySession() == null || mySession().adminUser() == null)
			return new ERXResponse("error", 403);
		EOEditingContext editingContext = ERXEC.newEditingContext();
		// New sections are created on behalf of the user fetched by the name "adminuser", not the
		// session's admin, in a context separate from the session.
		XTUser user = it.belmedor.xtro.XTUser.User(editingContext, "adminuser");
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext, 
				XTContainer.THE_BEHAVIOUR.is("Promozioni"), null);
		int count = containers.count();
		int done=0;
		for (XTContainer xtContainer: containers) {
			@SuppressWarnings("rawtypes")
			NSArray<XTContainer> mags = xtContainer._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewWebPromotion"), null, false);
			if (mags.count() == 0) {
				XTContainer mag = xtContainer.createContainer(XTClass.SECTION, user, true);
				mag.setTheDirectActionName("viewWebPromotion");
				// Saving inside the loop commits each new section on its own, so a failure
				// part-way leaves the earlier ones saved.
				editingContext.saveChanges();
				done++;
			}
		}
		return new ERXResponse("Processed "+count+" containers changed "+done+" containers");
	}
	
	public WOActionResults disableAllMagazineAction() {
		if (mySession() == null || mySession().adminUser() == null)
			return new ERXResponse("error", 403);
		EOEditingContext editingContext = ERXEC.newEditingContext();
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext, 
				XTContainer.THE_DIRECT_ACTION_NAME.is("viewWebPromotion"), null);
		int count = containers.count();
		for (XTContainer xtContainer: containers) {
			xtContainer.setIsPublished(false);
			editingContext.saveChanges();
		}
		editingContext.dispose();
		return new ERXResponse("Processed "+count+" containers");
	}	
	
	/**
	 * Enable magazines based on dealer codes, where "codes" are comma separated
	 * dealer codes found in the main language metadata of the top container.
	 */
	@SuppressWarnings("unchecked")
	public WOActionResults enableMagazineAction() {
		if (mySession() == null || mySession().adminUser() == null)
			return new ERXResponse("error", 403);
		String _codes = request().stringFormValueForKey("codes");
		// Spaces are stripped before splitting, so "A1, B2" yields the two codes "A1" and "B2".
		_codes = _codes.replace(" ", "");
		NSArray<String> codes = new NSArray<String>(_codes.split(","));
		EOEditingContext editingContext = ERXEC.newEditingContext();
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext, 
				XTContainer.THE_DIRECT_ACTION_NAME.is("viewWebPromotion"), null);
		int count = containers.count();
		int done = 0;
		for (XTContainer xtContainer : containers) {
			// Matching uses the exact string stored under the top container's main-language
			// metadata key codice_concessionario; containers without it are skipped, and unmatched
			// containers keep their current published flag.
			String dealerCode = (String)xtContainer.theTopContainer().mainLanguageMetadatasDictionary().objectForKey("codice_concessionario");
			String dealerName = xtContainer.theTopContainer().mainLanguageTitle().theContent();
			if (dealerCode != null && codes.contains(dealerCode)) {
				xtContainer.setIsPublished(true);
				editingContext.saveChanges();
				System.out.println(this.getClass().getName()+" "+"Dealer: "+dealerCode+" "+dealerName+" - mag container "+xtContainer.idXTContainer()+" "+xtContainer.flagDraft());
				done++;
			}
		}
		editingContext.dispose();
		// The page cache is cleared once, after all saves, rather than once for each container.
		XTPageCache.clearPageCache(null, null);
		return new ERXResponse("Processed "+count+" containers changed "+done+" containers");
	}	
	
}
