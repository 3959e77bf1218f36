/*
 * Backend page editor that extends the section editor with the page's content articles, a photo
 * gallery and an attached file. The gallery, file and article list are found lazily among the
 * container's children and cached in fields. Actions that create or remove children reset these
 * fields, so the next render sees the change. A Traversing over the gallery is built on demand and
 * rebuilt after uploads. Uploads arrive in filepath/filename and docFilepath/docFilename, and the
 * actions clear those fields after use.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewPage extends BEViewSection {

	public BEViewPage(WOContext context) {
		super(context);
	}

	private Traversing g = null;

	private XTContainer file;

	public XTContainer file() {
		if (file == null) {
			// First FILE child for this user; it stays null until processDocAction creates one.
			file = container().firstContainer(user(), XTClass.FILE.name());
		}
		return file;
	}

	private XTContainer gallery = null;

	public XTContainer gallery() {
		if (gallery == null) {
			gallery = container().firstContainer(user(), XTClass.PHOTO_GALLERY);
		}
		return gallery;
	}

	public Traversing g() {
        // No traversal is built while the page has no gallery, so g() returns null in that case.
        if (g == null && gallery() != null) {
	        g = TraversingFactory.create(gallery, null);
        }
        return g;
	}

	public WOActionResults uploadGalleryAction() {
		if (gallery() == null) {
			// The gallery is created and saved on the first upload, so the image can be inserted
			// under it.
			gallery = container().createContainer(XTClass.PHOTO_GALLERY, user(), true);
			gallery.editingContext().saveChanges();
		}
		if (filepath != null) {
			// Images are inserted as published multimedia content owned by the session's admin
			// user, localised into this page's editing context, and processed with the "ita"
			// language code.
			XTContainer img = XTContainer.InsertContainer(editingContext(), XTContainer.CLASS_MULTIMEDIA_CONTENT, gallery, mySession().adminUser().localInstanceIn(editingContext()));
			img.setIsPublished(true);
			ImageProcessor p = new ImageProcessor(img);
			p.process(filepath, filename, "ita");
			editingContext().saveChanges();
			clearXTPageCache();
			g = TraversingFactory.create(gallery, user());
		}
		// The upload fields are cleared even when no file came, so a later submit does not
		// reprocess the same upload.
		filepath = null;
		filename = null;
		return null;
	}

	// ---------------------------------------------------------------------------------------------------
	// CONTENT
	// ---------------------------------------------------------------------------------------------------
	public WOActionResults addImageToGalleryChooserAction() {
		if (gallery() == null) {
			gallery = container().createContainer(XTClass.PHOTO_GALLERY, user(), true);
			gallery.editingContext().saveChanges();
		}
		BEImageChooser page = pageWithName(BEImageChooser.class);
		// The gallery is saved when new before it is copied into the chooser's editing context.
		// There a published image is created and handed to the chooser as its selection.
		XTContainer gal = gallery.localInstanceIn(page.editingContext());
		g = TraversingFactory.create(gallery, null);
		XTContainer image = gal.createContainer(XTClass.MULTIMEDIA_CONTENT, user());
		image.setIsPublished(true);
		page.selectedContainer = image;
		page.initPage();
		return page;
	}

	public WOActionResults editCurrentContainerAction() {
		BEViewContentWithImage page = pageWithName(BEViewContentWithImage.class);
		XTContainer container = currentContainer().localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.createImage = false;
		page.showTitleControls = true;
		page.permitToRemoveImage = true;
		page.showImagePosition = true;
		page.backFragmentIdentifier = "articles";
		// The offered positions are Left, Center and Right.
		page.imagePositions = new NSArray<String>("Left", new String[] { "Center", "Right" });
		page.imageInfos = "Larghezza consigliata 800px";
		page.askInfoBtn = false;
		page.initPage();
		return page;
	}

	public WOActionResults addArticleAction() {
		// New articles are published at once, and the cached list is dropped so the list shows the
		// new article when the user returns from the editor.
		XTContainer article = container().createContainer(XTClass.CONTENT, user());
		article.setIsPublished(true);
		articles = null;
		return editRedirect(article);
	}

	public WOActionResults moveUpAction() {
		// Moves within the articles field as it stands, so articles() must have filled it during
		// the render; the field is dropped afterwards to refetch the new order.
		XTContainer.MoveUpContainer(currentContainer(), articles, (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		articles = null;
		return context().page();
	}

	public WOActionResults moveDownAction() {
		XTContainer.MoveDownContainer(currentContainer(), articles, (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		articles = null;
		return context().page();
	}

	private NSArray<XTContainer> articles;

	public NSArray<XTContainer> articles() {
		if (articles == null) {
			EOQualifier qualifier = ERXQ.and(XTQ.ContentsQualifier(), XTQ.ShowDeletedQualifier(false));
			// Non-deleted content children, sorted by ascending position.
			articles = (NSArray<XTContainer>) container()._containers(qualifier, (NSArray) XTS.posAscs(), false);
		}
		return articles;
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// XTContainer.Delete runs first, then the object is deleted from this editing context and
		// saved.
		XTContainer.Delete(currentContainer);
		editingContext().deleteObject(currentContainer);
		editingContext().saveChanges();
		clearXTPageCache();
		articles = null;
		return null;
	}

	public WOActionResults deletePageAction() {
		XTContainer.Delete(dataContainer.container());
		editingContext().deleteObject(dataContainer.container());
		editingContext().saveChanges();
		dataContainer = null;
		clearXTPageCache();
		// Because this editor's container no longer exists, the page replies with a 301 to the
		// backend's beDefault direct action, carrying the session id.
		ERXResponse redir = new ERXResponse("redirect", 301);
		redir.setHeader("/Apps/WebObjects/" + application().name() + ".woa/wa/beDefault?wosid=" + mySession().sessionID(), "Location");

		return redir;
	}

	public String docFilename;

	public String docFilepath;

	public WOActionResults processDocAction() {
		if (docFilepath != null) {
			// The FILE child is created on the first document upload; the save below runs even
			// when no document was sent.
			if (file() == null)
				file = container().createContainer(XTClass.FILE, user(), true);
			new ImageProcessor(file).process(docFilepath, docFilename, languageCode());
			docFilepath = null;
		}
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults deleteDocAction() {
		container().editingContext().deleteObject(file);
		editingContext().saveChanges();
		// Clearing the field makes file() look for a FILE child again on the next render.
		file = null;
		return null;
	}
}
