/*
 * Back-end page for the mobile gallery: it lists the multimedia contents in the "Center" area of
 * the mobile gallery, and lets the user reorder, edit, add and delete them or create aliases of
 * them. Two lazily built lists, mobileImages and mobileHomeSlideshowGlobalElements, are set back
 * to null after changes so the next render fetches them again. Each change is saved before the XT
 * page cache is cleared. The edit, add and alias actions open BEViewGalleryItem, with the
 * container and user moved into that page's own editing context.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import java.util.NoSuchElementException;

public class BEMobileSettings extends BEMain {

	public BEMobileSettings(WOContext context) {
		super(context);
	}

	private NSArray<XTContainer> mobileImages;

	/**
	 * While there is no mobile gallery the field stays null, so each call tries again until a
	 * gallery exists.
	 */
	public NSArray<XTContainer> mobileImages() {
		if (mobileImages == null && mobileGallery() != null)
			mobileImages = mobileGallery().containers(user(),
					XTClass.MULTIMEDIA_CONTENT.name(), "Center");

		return mobileImages;
	}
	
	public WOActionResults moveUpMobileGalAction() {
		// Works on the cached list, then saves; the cache is dropped afterwards so the next render
		// reads the new positions.
		XTContainer.MoveUpContainer(currentContainer(), mobileImages(), XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		mobileImages = null;
		return context().page();
	}
	
	public WOActionResults moveDownMobileGalAction() {
		XTContainer.MoveDownContainer(currentContainer(), mobileImages(), XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		mobileImages = null;
		return context().page();
	}

	public WOActionResults editCurrentMobileImageAction() {
		mobileImages = null;
		// The edit page has its own editing context, so the container and user must be local
		// instances there before they are handed over.
		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = currentContainer()
				.localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery-mobile";
		page.imageInfos = "Dimensioni consigliate 640 x 420 pixel o multipli (1280 x 840, ecc.).";
		// Only this edit path sets qLibrary; the add path below leaves it unset.
		page.qLibrary = "mobile";
		page.initPage();
		return page;
	}

	public WOActionResults addMobileImageAction() {
		mobileImages = null;

		// Creates the gallery on first use so the new image has a parent to be inserted into.
		if (mobileGallery() == null)
			createMobileGalleryAction();

		XTContainer image = mobileGallery().insertContainer(
				XTClass.MULTIMEDIA_CONTENT,
				user());
		image.setFlagStaticInternalURL(1);
		image.setIsPublished(true);
		image.mainLanguageTitle().setTheExternalURL("#");
		// The new image is saved first so that localInstanceIn can bring it into the edit page's
		// editing context.
		image.editingContext().saveChanges();

		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = image.localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery-mobile";
		page.imageInfos = "Dimensioni consigliate 640 x 420 pixel o multipli (1280 x 840, ecc.).";
		page.initPage();
		clearXTPageCache();
		return page;
	}

	/**
	 * Removes the image's files, deletes it and saves, then removes orphaned containers. Both
	 * cached lists are reset because the image may appear in either one. Returning null re-renders
	 * this page.
	 */
	public WOActionResults deleteCurrentMobileImageAction() {
		EOEditingContext ec = currentContainer().editingContext();
		currentContainer().deleteAllFiles();
		ec.deleteObject(currentContainer());
		ec.saveChanges();
		XTContainer.deleteOrphans(ec);
		mobileImages = null;
		mobileHomeSlideshowGlobalElements = null; // reset this array too.
		initPage();
		clearXTPageCache();
		return null;
	}

	private NSMutableArray<XTContainer> mobileHomeSlideshowGlobalElements;

	/**
	 * Ritorna l'array di tutte quelle immagini contenute in gallerie mobile di
	 * contenuti che non sono "alias" di qualcosa.
	 */
	public NSMutableArray<XTContainer> mobileHomeSlideshowGlobalElements() {
		// The list is built once: the site's Mobile galleries are walked with Traversing and each
		// of their "Center" images is tested. An image is kept only when fetchRequiredXTContainer
		// throws NoSuchElementException, which means no container of the current vwsite has it as
		// its alias container.
		if (mobileHomeSlideshowGlobalElements == null) {
			mobileHomeSlideshowGlobalElements = new NSMutableArray<XTContainer>();
			XTContainer site = XTApplication.Site(editingContext());
			Traversing s = TraversingFactory.create(site, null);
			NSArray<XTContainer> galleries = (NSArray<XTContainer>) s.valueForKeyPath("children.gallery.Mobile");
			if (galleries != null) {
				for (XTContainer xtContainer : galleries) {
					// No user is passed here, unlike the call in mobileImages().
					NSArray<XTContainer> images = xtContainer.containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
					for (XTContainer currentContainer : images) {
						EOQualifier qualifier = XTContainer.ALIAS_CONTAINER.is(currentContainer).and(HubHelper.vwsiteQualifier(vwsite()));
						try {
							XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
						} catch (NoSuchElementException e) {
							mobileHomeSlideshowGlobalElements.addObject(currentContainer);
						}
					}
				}
				
			}
		}

		return mobileHomeSlideshowGlobalElements;
	}

	/**
	 * Creates, in the mobile gallery, an alias of the current container that points to it and
	 * copies its external URL. The alias is then opened for editing.
	 */
	@Override
	public WOActionResults createAliasAction() {
		if (mobileGallery() == null)
			createMobileGalleryAction();

		// Checked again because creating the gallery may not produce one; in that case null keeps
		// the user on this page.
		if (mobileGallery() != null) {
			// The position comes from the cached list: with 3 cached images pos is 4, but if
			// mobileImages is null (not built yet, or just reset) pos is 1.
			int pos = (mobileImages != null ? mobileImages.count() : 0) + 1;

			XTContainer alias = mobileGallery().createContainer(
					XTClass.MULTIMEDIA_CONTENT, user());

			alias.setIsPublished(true);

			alias.setAliasContainerRelationship(currentContainer());
			alias.setTheSiteURL(vwsite().theName());

			alias.mainLanguageTitle().setTheExternalURL(
					currentContainer().mainLanguageTitle().theExternalURL());
			alias.setThePosition(pos);

			editingContext().saveChanges();
			clearXTPageCache();
			mobileHomeSlideshowGlobalElements = null;
			mobileImages = null;

			BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
			XTContainer container = alias.localInstanceIn(page.editingContext());
			page.setContainer(container);
			page.setUser(user().localInstanceIn(page.editingContext()));
			page.previousPage = this;
			page.showSubtitle = false;
			page.showImagePosition = false;
			// Unlike the other paths, the return fragment here is "gallery".
			page.backFragmentIdentifier = "gallery";
			page.initPage();

			return page;
		}

		return null;
	}

}
