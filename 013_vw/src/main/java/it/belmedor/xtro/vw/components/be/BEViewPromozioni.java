/*
 * Back-office page that lists the current container's promotions grouped into category blocks, and
 * lets an editor add, duplicate, customize and delete promotions and create or remove blocks.
 * Blocks come from two fetches: national blocks first, then this container's own. The selected
 * block's list merges its sections, any per-site customizations found through the
 * original-container link, and dealer sections linked through XTContainerToContainer rows. Lazy
 * getters cache their results in fields, and actions that change data null those fields so the
 * next render fetches again.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerToContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;

import java.util.NoSuchElementException;

import org.json.JSONException;

public class BEViewPromozioni extends BEBaseComponent {

	/**
	 * Block whose promotions are listed; null until chooseCategoryAction copies currentCategoria
	 * into it, and reset to null when a block is removed.
	 */
	private XTContainer selectedCategory;
	private NSArray<XTContainer> categoriePromozioni;
	private NSArray<XTContainer> theCurrentCategoryPromozioni;
	private XTContainer currentCategoria;
	private ContainerData dataFirstArticle;
	/**
	 * Mutable so theCurrentCategoryPromozioni can drop sections that are already linked to the
	 * selected block.
	 */
	protected NSMutableArray<XTContainer> thePromozioni;
	public ContainerData dataContainer;
	public XTContainer banner;
	public String filename;
	public String filepath;
	/**
	 * Traversal of currentCategoria, rebuilt after setCurrentCategoria clears it; sct below does
	 * the same for selectedCategory.
	 */
	private Traversing cct;
	public String titoloBloccoCategoria;
	private NSArray<VWTestDriveModel> theModelliTD;
	private Traversing sct;
	public VWTestDriveModel currentTDModel;
	public VWTestDriveModel selectedTDModel;

	public BEViewPromozioni(WOContext context) {
		super(context);
	}
	
	public XTContainer selectedCategory() {
		return selectedCategory;
	}
	
	/**
	 * Builds the national promotion blocks first, then this container's own blocks. Two fetches
	 * are kept so the national ones stay at the front, since the site URL sort alone would
	 * interleave them. Cached until a block is created or removed.
	 */
	public NSArray<XTContainer> categoriePromozioni() {
		if (categoriePromozioni == null) {
			NSMutableArray<XTContainer> results = new NSMutableArray<XTContainer>();
			// First fetch: blocks whose parent container's name equals the national-promotions
			// behaviour.
			EOQualifier qualifier = XTContainer.CONTAINER.dot(XTContainer.THE_NAME).is(HubHelper.promozioniNazionaliBehaviour).and(XTClass.BLOCK.beQualifier());
			
			results.addObjectsFromArray(XTContainer.fetchXTContainers(editingContext(), 
					qualifier, 
					XTContainer.THE_SITE_URL.ascInsensitives().then(XTS.posAscs())));
			
			// Second fetch: blocks directly under this page's container.
			qualifier = ERXQ.and(XTQ.parent(container()), XTClass.BLOCK.beQualifier());
			
			results.addObjectsFromArray(XTContainer.fetchXTContainers(editingContext(), 
					qualifier, 
					XTContainer.THE_SITE_URL.ascInsensitives().then(XTS.posAscs())));
			
			categoriePromozioni = results.immutableClone();
			
		}
		return categoriePromozioni;
	}
	
	public String sortableWrapperClasses() {
		// Only a minisite-child block gets the "sortables" wrapper class; any other block gets
		// null.
		return selectedCategory().flagMinisiteChild() ? "sortables" : null;
	}
	
	public NSArray<XTContainer> theCurrentCategoryPromozioni() {
		// Stays null, and is retried on each call, until a block has been chosen.
		if (theCurrentCategoryPromozioni == null && selectedCategory() != null) {
			NSArray<XTContainer> promozioniCategorie = selectedCategory()._containers(XTClass.SECTION.beQualifier(),XTS.posAscs(),false);
			NSMutableArray<XTContainer> promo = new NSMutableArray<XTContainer>();
			
			for(XTContainer cc : promozioniCategorie) {
				XTContainer currentPromozione = cc;
				// Matches a container that points back to this section as its original and carries
				// this site's URL, which is what customizePromozioneNazionaleAction creates.
				EOQualifier qualifier = XTContainer.THE_ORIGINAL_CONTAINER.is(cc)
						.and(XTContainer.THE_SITE_URL.is(container().theSiteURL()));
				
				try {
					// fetchRequired throws NoSuchElementException when nothing matches, so the
					// section itself is kept.
					currentPromozione = XTContainer.fetchRequiredXTContainer(cc.editingContext(), qualifier);
				} catch (NoSuchElementException e) {
					// no local customization for this site: keep the original promotion
				}
			
				promo.add(currentPromozione);
			}

			EOQualifier dealerQualifier = XTContainer.THE_SITE_URL.is(container().theSiteURL());
			
			// Dealer sections for this site linked to the block, with the block on the B side of
			// each link row.
			NSArray<XTContainerToContainer> ctocs = selectedCategory().theXTContainerToContainersFromB(
						ERXQ.and(dealerQualifier,XTClass.SECTION.beQualifier()));
			
			for (XTContainerToContainer ctc : ctocs) {
				promo.add(ctc.theContainerA());
				// Side effect on the thePromozioni cache: each linked section is taken out of that
				// list so it is not shown both there and under the block.
				thePromozioni().remove(ctc.theContainerA());
			}
			// The final order is by event date, newest first, regardless of the fetch order above.
			theCurrentCategoryPromozioni = XTS.dateEventDescs().sorted(promo);
		}
		return theCurrentCategoryPromozioni;
	}
	
	public XTContainer currentCategoria() {
		return currentCategoria;
	}
	
	public void setCurrentCategoria(XTContainer currentCategoria) {
		this.currentCategoria = currentCategoria;
		// Both caches depend on the block being rendered, so they are dropped and rebuilt for the
		// new value.
		theCurrentCategoryPromozioni = null;
		cct = null;
	}
	
	public ContainerData dataFirstArticle() {
		if (dataFirstArticle == null) {
			// Takes the first content at the "Center" position; if there is none the field stays
			// null and the lookup runs again on the next call.
			XTContainer firstArticle = container().firstBEContainer(XTClass.CONTENT, "Center");
			if (firstArticle != null) {
				dataFirstArticle = new ContainerData(firstArticle,languageCode());
			}
		}
		return dataFirstArticle;
	}

	public String dateClass() {
		// For example, an expired promotion gives "promo-date is-expired".
		return "promo-date "+(currentContainer().isExpired() ? "is-expired":"not-expired");
	}
	
	public WOActionResults viewContainerAction() {
		BEViewPromozioniDettaglio page = pageWithName(BEViewPromozioniDettaglio.class);
		page.setUser(user());
		// The detail page works in its own editing context, so the promotion is moved there;
		// initPage must come after setContainer because it reads container().
		page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
		page.initPage();
		page.previousPage = this;
		return page;
	}
	
	public WOActionResults duplicateCurrentContainerAction() {
		XTContainer parent = currentContainer().container();
		// The copy goes under the same parent; clearing thePromozioni makes it appear in the list
		// on the next render.
		XTContainer duplicated = currentContainer().duplicate(parent, 0);
		thePromozioni = null;
		clearXTPageCache();
		
		return editRedirect(duplicated);
	}

	public WOActionResults addContainerAction(){
		
		XTUser user = user();
		XTContainer c = container();
	
		// A new promotion gets a content child, a multimedia child and a "Banner" multimedia
		// child, and its detail link points to the detail page.
		XTContainer promozione = c.createContainer(XTClass.SECTION, user());
		promozione.createContainer(XTClass.CONTENT, user, true);
		promozione.createContainer(XTClass.MULTIMEDIA_CONTENT, user, true);
		promozione.createContainer(XTClass.MULTIMEDIA_CONTENT, "Banner", user, true);
		promozione.setFlagHasDetail(true);
		promozione.setTheDirectAction("viewPromozioniDettaglio");
		// Links the promotion (side A) to the selected block (side B), so a block must be selected
		// before this action runs.
		XTContainerToContainer ctc = XTContainerToContainer.createXTContainerToContainer(editingContext(), promozione.idXTContainer(), selectedCategory().idXTContainer());
		editingContext().saveChanges();
		// Refaulting after the save lets the link's relationships be read fresh from the saved
		// row.
		editingContext().refaultObject(ctc);
		
		return editRedirect(promozione);
		
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		thePromozioni = null;
		theCurrentCategoryPromozioni = null;
		editingContext().deleteObject(currentContainer());
		editingContext().saveChanges();
		XTContainer c = container();
		// Applies only to containers with no direct action or with one of the two promotion-list
		// actions. If the last section is deleted, sections.count() is 0 and the container is
		// hidden; otherwise it is shown.
		if (c.theDirectAction() == null 
				|| c.theDirectAction().equals("viewFlottePromozioni") 
				|| c.theDirectAction().equals("viewPromozioni")) {
			Traversing t = TraversingFactory.create(c, null);
			NSArray<XTContainer> sections = (NSArray<XTContainer>) t.children().section();
			if (sections == null || sections.count() == 0) {
				c.setFlagHidden(true);
			} else {
				c.setFlagHidden(false);
			}
		}
		// This second save persists the hidden flag set above.
		editingContext().saveChanges();
		container().flushCaches();

		clearXTPageCache();
		return null;
	}
	
	public NSArray<XTContainer> thePromozioni() {
		if (thePromozioni == null) {
			// Only original top-level sections: no alias, not a customization, and at the default
			// position.
			EOQualifier qualifier = ERXQ.and(	XTClass.SECTION.beQualifier(),
					XTContainer.ALIAS_CONTAINER.isNull(),
					XTContainer.THE_ORIGINAL_CONTAINER.isNull(),
					XTQ.PositionDefault());

			thePromozioni = container()._containers(qualifier, XTS.posAscs(), false).mutableClone();
		}
		return thePromozioni;
	}
	
	@Override
	public void initPage() {
		super.initPage();
		dataContainer = new ContainerData(container(),languageCode());
		banner = container().firstContainer(null,XTClass.MULTIMEDIA_CONTENT.name());
	}

	public WOActionResults saveChangesAction() {

		// Writes the page editors, then dataSite (if the base class has one), then the uploaded
		// banner, and clears the upload fields so the same file is not processed again.
		dataContainer.updateContainer(true);
		if (dataFirstArticle() != null) {
			dataFirstArticle().updateContainer();
		}
		if (dataSite != null) {
			dataSite.updateContainer();
		}
		processImage(filepath,filename,banner);
		filepath = null;
		filename = null;
		
		clearXTPageCache();
		
		return null;
	}

	public Traversing cct() {
		if (cct == null) {
			cct = TraversingFactory.create(currentCategoria(), user());
		}
		return cct;
	}
	
	public Traversing sct() {
		if (sct == null && selectedCategory != null) {
			sct = TraversingFactory.create(selectedCategory, user());
		}
		return sct;
	}
	
	public WOActionResults customizePromozioneNazionaleAction() {
		// Promotions that are already local customizations or that are locked are left unchanged,
		// and the same page is shown again.
		if (currentContainer().flagMinisiteChild() || currentContainer().flagLock()) {
			return null;
		}
		
		// Copies the national promotion and moves it under this container. It is marked as a
		// minisite child linked to its original with this site's URL, so
		// theCurrentCategoryPromozioni shows it in place of the original and it cannot be
		// customized again.
		XTContainer localPromo = currentContainer().duplicate(currentContainer().container(),0);
		localPromo.moveTo(container());
		localPromo.setFlagHasDetail(true);
		localPromo.setTheOriginalContainerRelationship(currentContainer);
		localPromo.setTheDirectAction("viewPromozioniDettaglio");
		localPromo.setFlagMinisiteChild(true);
		localPromo.setTheSiteURL(container().theSiteURL());
		
		editingContext().saveChanges();
		
		return editRedirect(localPromo);
	}

	public WOActionResults deleteCurrentPromozioneAction() {
		return deleteCurrentContainerAction();
	}
	
	public WOActionResults createBloccoCategoriaAction() {
		// Title, uploaded icon and model are all required; the message reads "you must specify
		// title, icon and model".
		if (titoloBloccoCategoria == null || filepath == null || selectedTDModel == null) {
			return fail("Devi specificare titolo, icona e modello");
		}
		
		XTContainer block = container().createContainer(XTClass.BLOCK, user(),true);
		XTContainer blockIcon = block.createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		block.mainLanguageTitle().setTheContent(titoloBloccoCategoria);
		try {
			// The model derivative is stored under "model_deriv" in the block's extras JSON; a
			// JSONException is only printed, and the block is still saved.
			block.theExtrasJSON().put("model_deriv", selectedTDModel.theModelDeriv());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editingContext().saveChanges();
		
		// The icon is processed only after the save.
		processImage(filepath, filename, blockIcon);
		
		filepath = null;
		filename = null;
		titoloBloccoCategoria = null;
		// Clearing the cache makes the new block appear; saveChangesAction then also saves the
		// page editors.
		categoriePromozioni = null;
		
		return saveChangesAction();
	}
	
	public WOActionResults removeCategoryContainerAction() {
		// Every link row that points to the block as side B is deleted before the block itself.
		NSArray<XTContainerToContainer> ctcs = XTContainerToContainer.fetchXTContainerToContainers(
				editingContext(), 
				XTContainerToContainer.THE_CONTAINER_B.is(currentCategoria),
				null);
		
		for (XTContainerToContainer ctc : ctcs) {
			editingContext().deleteObject(ctc);
		}
		editingContext().deleteObject(currentCategoria);
		categoriePromozioni = null;
		// The deleted block can no longer be the selection.
		selectedCategory = null;
		
		return saveChangesAction();
	}

	public NSArray<VWTestDriveModel> theModelliTD() {
		if (theModelliTD == null) {
			// Enabled models that have a model derivative, sorted by description ignoring case;
			// selectedTDModel is chosen from this list.
			theModelliTD = VWTestDriveModel.fetchVWTestDriveModels(
					editingContext(),
					VWTestDriveModel.FLAG_ENABLED.isTrue().and(VWTestDriveModel.THE_MODEL_DERIV.isNotNull()),
					VWTestDriveModel.THE_DESCRIPTION.ascInsensitives());
		}
		return theModelliTD;
	}
	
	public String dropdownLiClass() {
		return ERXEOControlUtilities.eoEquals(currentCategoria, selectedCategory) ? "active" : null;
	}
	
	public WOActionResults chooseCategoryAction(){
		selectedCategory = currentCategoria;
		// Both caches depend on the selection, so they are rebuilt for the new block.
		sct = null;
		theCurrentCategoryPromozioni = null;
		return null;
	}
}
