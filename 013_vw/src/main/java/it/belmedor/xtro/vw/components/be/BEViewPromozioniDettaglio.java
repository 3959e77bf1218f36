/*
 * Detail editor for a single promotion, opened from the promotion list page. initPage loads
 * ContainerData editors for the promotion, its "Center" article, a "Note" content (created
 * unpublished if absent) and a headline, and finds or creates the banner, small banner, gallery
 * and icon. saveChangesAction updates the promotion's category link, writes editors and uploads,
 * unpublishes promotions with no future expiration date and updates the parent's hidden flag.
 * Other actions manage an attached document, gallery images and videos, and each one saves at
 * once.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerToContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewPromozioniDettaglio extends BEBaseComponent {

	private NSArray<XTContainer> categoriePromozioni;
	private XTContainer selectedCategoria, existingCategory;
	public String languageCode, docFilename, docFilepath;
	private XTContainer file;
	public NSArray<String> theFilePaths, theFileNames;
	public XTContainer icon;
	public String filenameIcon, filepathIcon;
	public ContainerData dataContainer, dataArticle, dataNotes;
	public XTContainer banner, bannerSm;
	public String filepathSm, filenameSm;
	public String filename, filepath;
	public ContainerData dataArticleHeadline;

	public NSArray<XTContainer> categoriePromozioni() {
		if (categoriePromozioni == null) {
			// A single OR fetch: national blocks, or blocks under the promotion's parent, which is
			// the list page's container.
			EOQualifier qualifier = XTContainer.CONTAINER.dot(XTContainer.THE_NAME).is(HubHelper.promozioniNazionaliBehaviour).and(XTClass.BLOCK.beQualifier());
			qualifier = ERXQ.or(qualifier,ERXQ.and(XTQ.parent(container().container()), XTClass.BLOCK.beQualifier()));
			categoriePromozioni = XTContainer.fetchXTContainers(editingContext(), qualifier, XTContainer.THE_SITE_URL.ascInsensitives().then(XTS.posAscs()));
		}
		return categoriePromozioni;
	}

	public BEViewPromozioniDettaglio(WOContext context) {
		super(context);
	}
	
	public XTContainer selectedCategoria() {
		// Falls back to the block already linked, while saveChangesAction reads the field
		// directly, so a null field there means no block was chosen.
		if (selectedCategoria == null) {
			selectedCategoria = existingCategory();
		}
		return selectedCategoria;
	}
	
	public XTContainer existingCategory(){
		if(existingCategory == null){
			// Only the first link where this promotion is side A is used.
			NSArray<XTContainerToContainer> existingRelationships = container().theXTContainerToContainersFromA();
			if(existingRelationships.count() > 0){
				existingCategory = existingRelationships.objectAtIndex(0).theContainerB();
			}
		}
		return existingCategory;
	}

	public void setSelectedCategoria(XTContainer selectedCategoria) {
		this.selectedCategoria = selectedCategoria;
	}
	
	public WOActionResults saveChangesAction() {
		// When a different block was chosen, links to other blocks are deleted and a new link is
		// made. For example, a promotion linked to X with Y chosen loses the X link, gains a Y
		// link, and existingCategory becomes Y.
		if(selectedCategoria != null && !ERXEOControlUtilities.eoEquals(selectedCategoria, existingCategory())){
			NSArray<XTContainerToContainer> existingRelationships = container().theXTContainerToContainersFromA();
			XTContainerToContainer ctc;
			
			if(existingRelationships.count() > 0){
				for (XTContainerToContainer cToC : existingRelationships) {
					if(!ERXEOControlUtilities.eoEquals(selectedCategoria, cToC.theContainerB())){
						editingContext().deleteObject(cToC);
					}
				}
			}
			
			// Needs dataContainer, which initPage sets.
			ctc = XTContainerToContainer.createXTContainerToContainer(editingContext(), dataContainer.container().idXTContainer(), selectedCategoria.idXTContainer());
			editingContext().saveChanges();
			editingContext().refaultObject(ctc);
			existingCategory = selectedCategoria;
			
		} else if(selectedCategoria == null && existingCategory() != null){
			// With no block chosen, every link is deleted; the final save below persists this.
			NSArray<XTContainerToContainer> existingRelationships = container().theXTContainerToContainersFromA();
			for (XTContainerToContainer cToC : existingRelationships) {
				editingContext().deleteObject(cToC);
			}
			existingCategory = null;
		}

		if (dataContainer != null){
			dataContainer.updateContainer(true);
		}
		if (dataArticle != null){
			dataArticle.updateContainer(true);
		}
		if (dataNotes != null){
			dataNotes.updateContainer(true);
		}

		if (banner != null){
			processImage(filepath,filename,banner);
		}

		// The small banner is created at the "BannerSm" position only on its first upload.
		if(filepathSm != null && bannerSm == null){
			bannerSm = container().createContainer(XTClass.MULTIMEDIA_CONTENT, "BannerSm", user(), true);
			editingContext().saveChanges();
		}
		if (bannerSm != null) {
			processImage(filepathSm,filenameSm,bannerSm);
			filepathSm = null;
		}

		if (icon != null && filepathIcon!=null) {
			processImage(filepathIcon,filenameIcon,icon);
		}
		
		if(dataArticleHeadline != null){
			dataArticleHeadline.updateContainer(true);
		}
		
		// For example, an expiration date of yesterday, or none at all, sets isPublished to false;
		// this code never sets it back to true.
		NSTimestamp expirationDate = dataContainer.container().theExpirationDate();
		if(expirationDate == null || expirationDate.before(new NSTimestamp())){
			dataContainer.container().setIsPublished(false);
			editingContext().saveChanges();
		}

		// Applies the same hidden-flag rule as the list page to the promotion's parent.
		XTContainer c = container().container();
		if (c != null) {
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
		}

		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	
	public XTContainer file() {
		if (file == null) {
			// The first FILE child visible to the user, cached until deleteDocAction.
			file = container().firstContainer(user(), XTClass.FILE.name());
		}
		return file;
	}

	public WOActionResults processDocAction() {
		if (docFilepath != null) {
			if (file() == null) {
				// The file child is created on the first document upload; the document is stored
				// with the page's language code.
				file = container().createContainer(XTClass.FILE, user(), true);
			}
			ImageProcessor p = new ImageProcessor(file);
			p.process(docFilepath, docFilename, languageCode());
			docFilepath = null;
		}
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults deleteDocAction() {
		// Deletes the file held in the field, as loaded by file() or processDocAction.
		container().editingContext().deleteObject(file);
		editingContext().saveChanges();
		file = null;
		return null;
	}
	
	/**
	 * Photo-gallery child and its traversal; g is rebuilt after changes so new images show.
	 */
	public XTContainer gallery = null;
	public Traversing g = null;

	public String currentVideoThumb() {
		if (currentContainer().theBehaviour() != null) {
			// strip the youtu.be link down to the video id
			return "http://img.youtube.com/vi/"+currentContainer().theBehaviour().replaceAll("/","").replace("http:youtu.be","").replace("https:youtu.be","")+"/default.jpg";
		}
		return null;
	}

	public WOActionResults uploadGalleryAction() {
		if (filepath != null){
			// The image is owned by the session's admin user and is processed with "ita" as its
			// language.
			XTContainer img = XTContainer.InsertContainer(editingContext(),XTContainer.CLASS_MULTIMEDIA_CONTENT,gallery,mySession().adminUser().localInstanceIn(editingContext()));
			img.setIsPublished(true);
			ImageProcessor p = new ImageProcessor(img);
			p.process(filepath, filename, "ita");
			editingContext().saveChanges();
			clearXTPageCache();
			g = TraversingFactory.create(gallery, user());
		}
		
		filepath = null;
		filename = null;
		return null;
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// Serves both gallery images and videos, so both the video list and the gallery traversal
		// are refreshed.
		editingContext().deleteObject(currentContainer());
		editingContext().saveChanges();

		videos = null;
		g = TraversingFactory.create(gallery, user());
		clearXTPageCache();
		return null;
	}

	public WOActionResults addImageToGalleryChooserAction() {
		BEImageChooser page = pageWithName(BEImageChooser.class);
		// The new image lives in the chooser page's editing context; g is rebuilt here without a
		// user.
		XTContainer gal = gallery.localInstanceIn(page.editingContext());

		g = TraversingFactory.create(gallery, null);

		XTContainer image = gal.createContainer(XTClass.MULTIMEDIA_CONTENT, user());
		image.setIsPublished(true);
		page.selectedContainer = image;
		page.initPage();
		return page;
	}

	@Override
	public void initPage() {
		super.initPage();

		dataContainer = new ContainerData(container(),languageCode());

		XTContainer content = container().firstBEContainer(XTClass.CONTENT, "Center");
		if (content != null) {
			dataArticle = new ContainerData(content,languageCode());
		}

		XTContainer note = container().firstBEContainer(XTClass.CONTENT, "Note");
		if (note == null) {
			// A missing "Note" block is created unpublished with the title "Note legali" and
			// saved, so the check below always succeeds.
			note = container().createContainer(XTClass.CONTENT, "Note", user, false);
			note.setIsPublished(false);
			note.mainLanguageTitle().setTheContent("Note legali");
			note.editingContext().saveChanges();
		}
		if (note != null) {
			dataNotes = new ContainerData(note,languageCode());
		}

		banner = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Banner");
		bannerSm = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "BannerSm");

		XTContainer headline = container().firstContainer(null, XTClass.CONTENT.name(), "Headline");
		if(headline != null){
			dataArticleHeadline = new ContainerData(headline,languageCode());
		}
		gallery = container().firstContainer(null, XTClass.PHOTO_GALLERY.name());
		icon = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
		
		// A banner is always made available so saveChangesAction has something to process uploads
		// into.
		if (banner == null){
			banner = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
			banner.setFlagLayoutPosition("Banner");
			banner.editingContext().saveChanges();
		}

		if (gallery != null) {
			g = TraversingFactory.create(gallery, user());
		}
		videos = null;
	}
	
	private NSArray<XTContainer> videos;
	
	public NSArray<XTContainer> videos() {
		if (videos == null) {
			// Multimedia children at the "Video" position.
			videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
		}
		return videos;
	}
	
	public WOActionResults addVideoAction() {
		// Created empty and published; the video link is filled in later through the editor.
		XTContainer video = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		video.setFlagLayoutPosition("Video");
		video.setIsPublished(true);
		video.editingContext().saveChanges();
		videos = null;
		
		return null;
	}
	
	public WOActionResults deleteCurrentVideoAction() {
		editingContext().deleteObject(currentContainer());
		editingContext().saveChanges();
		clearXTPageCache();
		videos = null;

		return null;
	}
	
}
