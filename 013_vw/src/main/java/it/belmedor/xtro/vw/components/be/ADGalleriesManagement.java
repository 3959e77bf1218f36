/*
 * Back-end screen for the site's two centralized image galleries: a desktop slideshow section and
 * a mobile gallery. Each gallery is found lazily from the site container and cached together with
 * its Center images. Reads go through the session's default editing context. Uploads and deletes
 * each work in a fresh context that is saved and disposed at once, after which the cached image
 * list is reset to null so the next getter call fetches it again. Every action that saves also
 * clears the page cache.
 */
package it.belmedor.xtro.vw.components.be;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ImageProcessor;

public class ADGalleriesManagement extends BEBaseComponent {

	/** ************************************************************************************ */

	public String timestamp() {
		// Formats the current time as a 14-digit string, from year down to seconds, so the value
		// differs from one second to the next.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(new NSTimestamp());
	}

	/** ************************************************************************************ */

	private EOEditingContext editingContext;

	private NSArray<XTContainer> centralizedImages;
	private XTContainer centralizedDesktopGallery;
	private XTContainer centralizedMobileGallery;
	private NSArray<XTContainer> centralizedMobileImages;

	/** ************************************************************************************ */

	public String filepath;
	public String filename;
	public String fileext;

	/** ************************************************************************************ */

	public ADGalleriesManagement(WOContext context) {
		super(context);
	}

	/** ************************************************************************************ */

	public EOEditingContext editingContext() {
		// Taken lazily from the session's default context; without a session it stays null, and
		// the getters below pass that null on to XTApplication.Site.
		if (this.editingContext == null) {
			if (hasSession()) {
				this.editingContext = session().defaultEditingContext();
			}
		}
		return this.editingContext;
	}

	/** ************************************************************************************ */

	public XTContainer centralizedDesktopGallery() {
		if (this.centralizedDesktopGallery == null) {
			XTContainer site = XTApplication.Site(this.editingContext());
			// Takes the first section whose position label is "Slideshow"; the third argument is
			// that label, as BEAdminUsers pairs setFlagLayoutPosition("DealerLogo") with the same
			// kind of lookup.
			this.centralizedDesktopGallery = site.firstContainer(null, XTClass.SECTION.name(), "Slideshow");
		}
		return this.centralizedDesktopGallery;
	}

	/** ************************************************************************************ */

	public XTContainer centralizedMobileGallery() {
		if (this.centralizedMobileGallery == null) {
			XTContainer site = XTApplication.Site(this.editingContext());
			// Walks from the site along the key path children.gallery.Mobile and keeps the first
			// match.
			Traversing traversing = TraversingFactory.create(site, null);
			// An empty result leaves the gallery null.
			NSArray<XTContainer> galleries = (NSArray<XTContainer>) traversing.valueForKeyPath("children.gallery.Mobile");
			this.centralizedMobileGallery = galleries.count() > 0 ? galleries.objectAtIndex(0) : null;
		}
		return this.centralizedMobileGallery;
	}

	/** ************************************************************************************ */

	public NSArray<XTContainer> centralizedImages() {
		if (this.centralizedImages == null) {
			// Starts from an empty array, so without a desktop gallery callers get an empty list
			// that is cached and not looked up again.
			this.centralizedImages = new NSArray<XTContainer>();
			if (this.centralizedDesktopGallery() != null) {
				this.centralizedImages = this.centralizedDesktopGallery().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			}
		}
		return this.centralizedImages;
	}

	/** ************************************************************************************ */

	public NSArray<XTContainer> centralizedMobileImages() {
		if (this.centralizedMobileImages == null) {
			// Unlike centralizedImages, no empty default is set: with no mobile gallery this
			// returns null and the lookup is retried on every call.
			if (this.centralizedMobileGallery() != null) {
				this.centralizedMobileImages = this.centralizedMobileGallery().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			}
		}
		return this.centralizedMobileImages;
	}

	/** ************************************************************************************ */

	public WOActionResults deleteCurrentContainerAction() {
		// A private context means only these deletions are saved here, not edits pending in the
		// session context.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer image = this.currentContainer().localInstanceIn(ec);
		// Finds every container whose alias points at this image, so they go in the same save as
		// the image itself and no alias is left referring to it.
		EOQualifier qualifier = XTContainer.ALIAS_CONTAINER.is(image);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(ec, qualifier, null);
		for (XTContainer c : containers) {
			ec.deleteObject(c);
		}
		ec.deleteObject(image);
		ec.saveChanges();
		ec.dispose();
		XTPageCache.clearPageCache(null, null);
		// Both lists are reset because the image may belong to either gallery.
		this.centralizedMobileImages = null;
		this.centralizedImages = null;
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults uploadDesktopAction() {
		// Runs only after a file has been received into filepath; otherwise nothing happens.
		if (this.filepath != null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTContainer gallery = this.centralizedDesktopGallery().localInstanceIn(ec);
			// Gallery and admin user are brought into the new context so the created container and
			// its relationships all live in one context that saves together.
			XTUser user = ((XTSession)session()).adminUser().localInstanceIn(ec);
			XTContainer image = gallery.createContainer(XTClass.MULTIMEDIA_CONTENT, user, true);
			ImageProcessor imgProc = new ImageProcessor(image);
			// Writes the uploaded file into the new container, with the language code fixed to
			// "ita".
			imgProc.process(this.filepath, this.filename, "ita");
			ec.saveChanges();
			ec.dispose();
			// Clearing the upload fields keeps a later submit from processing the same file again.
			this.filepath = null;
			this.filename = null;
			this.fileext = null;
			this.centralizedImages = null;
			XTPageCache.clearPageCache(null, null);
		}
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults uploadMobileAction() {
		// Same flow as uploadDesktopAction but into the mobile gallery, and only the mobile list
		// is reset.
		if (this.filepath != null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTContainer gallery = this.centralizedMobileGallery().localInstanceIn(ec);
			XTUser user = ((XTSession)session()).adminUser().localInstanceIn(ec);
			XTContainer image = gallery.createContainer(XTClass.MULTIMEDIA_CONTENT, user, true);
			ImageProcessor imgProc = new ImageProcessor(image);
			imgProc.process(this.filepath, this.filename, "ita");
			ec.saveChanges();
			ec.dispose();
			this.filepath = null;
			this.filename = null;
			this.fileext = null;
			this.centralizedMobileImages = null;
			XTPageCache.clearPageCache(null, null);
		}
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults saveChangesAction() {
		// Commits whatever the form has changed in objects of the session context, then clears the
		// page cache.
		this.editingContext().saveChanges();
		XTPageCache.clearPageCache(null, null);
		return null;
	}

	/** ************************************************************************************ */
	/** ************************************************************************************ */
}
