/*
 * Back-office home page of a site: initPage loads the centre sections, the HomeBanner articles,
 * the banner, popup, flash header and photo gallery, and wraps five behaviour-tagged content
 * containers in ContainerData objects for the current language, so that form fields bind to them.
 * Actions reorder, create, edit and delete these containers, then save the editing context and
 * call clearXTPageCache. Several list accessors cache their result in a field, and actions reset
 * that field to null so the next read refetches. Actions that open another editor first make local
 * instances of the container and user in that page's editing context, then set previousPage to
 * this component.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;
import java.util.NoSuchElementException;

public class BEMain extends BEBaseComponent {

	public BEMain(WOContext context) {
		super(context);
    }
	
	/*
	 * Tells if the mobile website is generated or not
	 */
	public boolean mobileEnabled(){
		return vwsite().flagEnableMobile();
	}
	
	/**
	 * Moves the current gallery image one step up within images(), ordered by ascending position.
	 * It then saves, clears the page cache and returns the same page so it is rendered again.
	 */
	public WOActionResults moveUpGalAction() {
		XTContainer.MoveUpContainer(currentContainer(), images(), (NSArray)XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		
		// Drops the cached list so images() refetches it in the new order.
		images = null;
		
		return context().page();
	}
	

	
	private ContainerData dataIntro;
	/**
	 * Built on first access. When the site has no Introduction content container yet, one is
	 * created through the site, so callers get a wrapper instead of null.
	 */
	public ContainerData dataIntro() {
		if (dataIntro == null) {
			XTContainer artIntro = vwsite().firstBEContainer(XTClass.CONTENT, "Introduction");
			if (artIntro == null)
				artIntro = vwsite().createContainer(XTClass.CONTENT, "Introduction", user(), true);
			dataIntro = new ContainerData(artIntro, languageCode());
		}
		return dataIntro;
	}
	
	private String theTitle;
	/**
	 * Read once from the site's main-language title. setTheTitle only replaces the cached string,
	 * and no action in this class writes it back to the site.
	 */
	public String theTitle() {
		if (theTitle == null) {
			theTitle = vwsite().mainLanguageTitle().theContent();
		}
		return theTitle;
	}
	public void setTheTitle(String theTitle) {
		this.theTitle = theTitle;
	}
	
	/**
	 * Mirror of moveUpGalAction: moves the current image one step down among images() and forces a
	 * refetch.
	 */
	public WOActionResults moveDownGalAction() {
		XTContainer.MoveDownContainer(currentContainer(), images(), (NSArray)XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		
		images = null;
		
		return context().page();
	}
	
	/**
	 * Moves the current banner article up within articles, then refetches articles so the list
	 * shows the new order.
	 */
	public WOActionResults moveUpAction() {
		XTContainer.MoveUpContainer(currentContainer(), articles, (NSArray)XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		
		// The or-branch with isNull keeps containers that have no behaviour at all, next to those
		// whose behaviour is anything but DummyModels.
		EOQualifier qualifier = ERXQ.and(new EOQualifier[] {ERXQ.or(new EOQualifier[] {ERXQ.isNull(XTContainer.THE_BEHAVIOUR_KEY), 
				ERXQ.notEquals(XTContainer.THE_BEHAVIOUR_KEY, "DummyModels")}), 
					XTQ.LayoutPositionQualifier("HomeBanner"), XTQ.ContentsQualifier()});
		articles = vwsite()._containers(qualifier, (NSArray)XTS.posAscs(), true);
		
		images = null;
		
		return context().page();
	}
	
	public WOActionResults moveDownAction() {
		XTContainer.MoveDownContainer(currentContainer(), articles, (NSArray)XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		
		EOQualifier qualifier = ERXQ.and(new EOQualifier[] {ERXQ.or(new EOQualifier[] {ERXQ.isNull(XTContainer.THE_BEHAVIOUR_KEY), 
				ERXQ.notEquals(XTContainer.THE_BEHAVIOUR_KEY, "DummyModels")}), 
					XTQ.LayoutPositionQualifier("HomeBanner"), XTQ.ContentsQualifier()});
		articles = vwsite()._containers(qualifier, (NSArray)XTS.posAscs(), true);
		
		images = null;
		
		return context().page();
	}
	
	/**
	 * First multimedia container of the site. updateImageAction only uploads into it when it is
	 * non-null.
	 */
	public XTContainer banner;
	/**
	 * Photo gallery whose children make up images(). addImageAction and createAliasAction insert
	 * into it.
	 */
	public XTContainer gallery = null;
	/**
	 * This and the following ContainerData fields are set by initPage and written back to their
	 * containers by saveChangesAction.
	 */
	public ContainerData dataDisclaimer;
	public ContainerData dataPIVA;
	public ContainerData dataNewsletterPrivacyConditions;
	public ContainerData dataFormPrivacy;	
	/**
	 * Upload location and name bound from the form. The actions that consume them reset both to
	 * null after processing.
	 */
	public String filepath;
	public String filename; 
	
	private NSArray<XTContainer> footerSections;
	public ERXDisplayGroup dgc;
	
	private NSArray<XTContainer> articles = null;
	private NSArray<XTContainer> images;
	
	public boolean accessDenied;
	
	NSArray<XTContainer> sections;
	
	public ContainerData dataCookiesPopUp;
	
	public XTContainer popup;
	
	
	/**
	 * Each call rebuilds every list and wrapper below from the database, so
	 * deleteCurrentBannerAction reruns it to refresh the whole page state.
	 */
	public void initPage() {
	super.initPage();
		
		sections = vwsite()._containers(XTClass.SECTION.beQualifier()
                .and(XTContainer.FLAG_LAYOUT_POSITION.is("Center")), (NSArray)XTS.posAscs(), true);
		
		EOQualifier qualifier = ERXQ.and(new EOQualifier[] {ERXQ.or(new EOQualifier[] {ERXQ.isNull(XTContainer.THE_BEHAVIOUR_KEY), 
				ERXQ.notEquals(XTContainer.THE_BEHAVIOUR_KEY, "DummyModels")}), 
					XTQ.position("HomeBanner"), XTQ.ContentsQualifier()});
		articles = vwsite()._containers(qualifier, (NSArray)XTS.posAscs(), true);
		
		
		banner = vwsite().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
		
			// The third argument values PopUp and FlashHeader match the layout positions that
			// createPopup and addFlashHeaderAction assign, so containers created there are found
			// here on the next initPage.
			popup = vwsite().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "PopUp");
			flashHeader = vwsite().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "FlashHeader");
			// dataPopup stays null while no popup exists. popUpEmbed() and savePopUpAction rely on
			// that.
			if (popup != null)
				dataPopup = new ContainerData(popup, languageCode());
		
		dataSite = new ContainerData(vwsite(), languageCode());
		
		gallery = vwsite().firstContainer(user(), XTClass.PHOTO_GALLERY);
		
		
		
		EOQualifier q1 = ERXQ.and(new EOQualifier[] {XTQ.ContentsQualifier(), XTQ.behaviour("Disclaimer")}); 
		EOQualifier q3 = ERXQ.and(new EOQualifier[] {XTQ.ContentsQualifier(), XTQ.behaviour("NewsletterPrivacyConditions")}); 
		EOQualifier q4 = ERXQ.and(new EOQualifier[] {XTQ.ContentsQualifier(), XTQ.behaviour("FormPrivacy")}); 
		
		// Takes the first match, so the site must already hold a contents container for each of
		// these five behaviours. With an empty result objectAtIndex(0) throws and the page cannot
		// initialise.
		dataDisclaimer = new ContainerData(vwsite()._containers(q1).objectAtIndex(0), languageCode());
		
		EOQualifier q2 = ERXQ.and(new EOQualifier[] {XTQ.ContentsQualifier(), XTQ.behaviour("PIVA")}); 
		dataPIVA = new ContainerData(vwsite()._containers(q2).objectAtIndex(0), languageCode());
		
		dataNewsletterPrivacyConditions = new ContainerData(vwsite()._containers(q3).objectAtIndex(0), languageCode());
		dataFormPrivacy = new ContainerData(vwsite()._containers(q4).objectAtIndex(0), languageCode());
		
		EOQualifier q5 = ERXQ.and(new EOQualifier[] {XTQ.ContentsQualifier(), XTQ.behaviour("cookiesPopUp")}); 
		dataCookiesPopUp = new ContainerData(vwsite()._containers(q5).objectAtIndex(0), languageCode());
	}
	
	public ContainerData dataPopup = null;
	
	
	/**
	 * Collects every form edit on this page and commits it with a single saveChanges. Returning
	 * null renders the current page again.
	 */
	public  WOActionResults saveChangesAction() {
		// A FreeNumber container is created only when none exists yet and the uploaded file is
		// actually on disk.
		if (filepath != null && freeNumber == null && new File(filepath).exists()) {
			freeNumber = vwsite().insertContainer(XTClass.MULTIMEDIA_CONTENT, user());
			freeNumber.setFlagLayoutPosition("FreeNumber");
			freeNumber.setIsPublished(true);
		}
		
		if (freeNumber != null && filename != null) {
			ImageProcessor p = new ImageProcessor(freeNumber);
			p.process(filepath,filename, languageCode());
			filepath = null;
			filename = null;
		}
		
		// Copies the form-bound texts into their containers. Only dataSite and dataCookiesPopUp
		// are passed true.
		dataNewsletterPrivacyConditions.updateContainer(false);
		dataPIVA.updateContainer(false);
		dataDisclaimer.updateContainer(false);
		dataFormPrivacy.updateContainer(false);
		dataSite.updateContainer(true);
		
		dataCookiesPopUp.updateContainer(true);
		
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	

	
	/**
	 * Uploads into the banner only when the banner exists and both path and name are set.
	 * Otherwise nothing is saved.
	 */
	public WOActionResults updateImageAction() {
		if (banner != null) {
			ImageProcessor p = new ImageProcessor(banner);
			if (filepath != null && filename != null) {
				p.process(filepath, filename, languageCode());
				editingContext().saveChanges();
				clearXTPageCache();
			}
		}
		return null;
	}
	
	public NSArray<XTContainer> sections() {
        return sections;
    }
	
	public NSArray<XTContainer> articles() {
        return articles;
    }
	
	
	/**
	 * Footer sections in ascending position, fetched once per component instance. It stays null
	 * while no site is available.
	 */
	public NSArray<XTContainer> footerSections() {
		if (footerSections == null && vwsite() != null) {
			EOQualifier qualifier = ERXQ.and(new EOQualifier[] {XTQ.position("Footer"), XTClass.SECTION.beQualifier()});
			footerSections = vwsite()._containers(qualifier, (NSArray)XTS.posAscs(), true);
		}
		return footerSections;
	}
	
	private NSArray<XTContainer> optionalSections;
	/**
	 * Sections whose direct action is one of the four listed list or page views, fetched once and
	 * cached.
	 */
	public NSArray<XTContainer> optionalSections() {
		if (optionalSections == null && vwsite() != null) {
			EOQualifier qualifier = ERXQ.and(new EOQualifier[] {ERXQ.or(new EOQualifier[] {ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewLandingPagesList"), ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewFilesList"), ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewMovieGalleries"), ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewPage")}), XTClass.SECTION.beQualifier()});
			optionalSections = vwsite()._containers(qualifier, (NSArray) XTS.posAscs(), true);
		}
		return optionalSections;
	}
	
	/**
	 * The new section and its child banner are created in the editor page's editing context,
	 * together with local instances of the site and user, so the page saves and edits them there.
	 * It saves before setContainer and initPage, so the editor starts from stored objects.
	 */
	public WOActionResults addPageAction() {
		BEViewPage page = pageWithName(BEViewPage.class);
		
		XTUser user = user().localInstanceIn(page.editingContext());
		
		EOEditingContext ec = page.editingContext();
		
		page.setUser(user);
		
		XTContainer newPage = vwsite().localInstanceIn(ec).createContainer(XTClass.SECTION, user);
		
		newPage.setIsPublished(true);
		newPage.setFlagLayoutPosition("Special");
		newPage.setTheDirectAction("viewPage");
		newPage.setTheSiteURL(vwsite().theSiteURL());
		
		// Local variable that shadows the banner field: it is the new page's own multimedia child,
		// not the site banner.
		XTContainer banner = newPage.createContainer(XTClass.MULTIMEDIA_CONTENT, user);
		banner.setIsPublished(true);
		banner.setTheSiteURL(vwsite().theSiteURL());
		
		
		
		page.previousPage = this;
		
		ec.saveChanges();
		
		page.setContainer(newPage);
		page.initPage();
		
		clearXTPageCache();
		return page;
	}
	
	
	
	/**
	 * Creates a published HomeBanner content with one multimedia child in the editor's editing
	 * context, so it matches the position that initPage and the move actions query for articles.
	 */
	public WOActionResults addBannerAction() {
		BEViewHomeBanner page = pageWithName(BEViewHomeBanner.class);
		
		XTContainer site = vwsite().localInstanceIn(page.editingContext());
		
		XTUser user = user().localInstanceIn(page.editingContext());
		XTContainer banner = site.insertContainer(XTClass.CONTENT, user);

		banner.setTheDirectAction("viewHomeBanner");
		banner.setFlagLayoutPosition("HomeBanner");
		banner.setIsPublished(true);
		banner.setFlagStaticInternalURL(1);
		
		XTContainer image = banner.insertContainer(XTClass.MULTIMEDIA_CONTENT, user);
		
		image.setIsPublished(true);
		
		page.editingContext().saveChanges();
		
		page.setContainer(banner);
		page.initPage();
		clearXTPageCache();
		return page;
	}
	
	/**
	 * Creates the flash header in this component's editing context and saves it first, so that a
	 * local instance can then be made in the editor page's context. allowLink is turned off for
	 * this editor.
	 */
	public WOActionResults addFlashHeaderAction() {
		images = null;
		flashHeader =  vwsite().insertContainer(XTClass.MULTIMEDIA_CONTENT, user());
		flashHeader.setIsPublished(true);
		flashHeader.setFlagLayoutPosition("FlashHeader");
		flashHeader.editingContext().saveChanges();
		
		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = flashHeader.localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery";
		page.allowLink = false;
		page.initPage();
		clearXTPageCache();
		return page;
	}
	
	/**
	 * Expects gallery to be non-null. The new image starts published with external URL "#" and is
	 * saved before the editor receives its local copy.
	 */
	public WOActionResults addImageAction() {
		images = null;
		XTContainer image = gallery.insertContainer(XTClass.MULTIMEDIA_CONTENT, user());
		image.setFlagStaticInternalURL(1);
		image.setIsPublished(true);
		image.mainLanguageTitle().setTheExternalURL("#");
		image.editingContext().saveChanges();
		
		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = image.localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery";
		page.initPage();
		clearXTPageCache();
		return page;
	}
	
	/**
	 * Opens the gallery item editor on the current container without saving or clearing the cache,
	 * because nothing is changed here.
	 */
	public WOActionResults editCurrentContainerAction() {
		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = currentContainer().localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery";
		page.initPage();
		return page;
	}
	
	private String popUpEmbed;
	
	/**
	 * Taken from the popup's description once. After that the bound value is kept until
	 * deletePopUpAction clears it.
	 */
	public String popUpEmbed() {
		if (popUpEmbed == null && dataPopup != null)
			popUpEmbed = dataPopup.description();
		return popUpEmbed;
	}
	public void setPopUpEmbed(String popUpEmbed) {
		this.popUpEmbed = popUpEmbed;
	}
	
	
	/**
	 * Same editor setup as addFlashHeaderAction, applied to the existing flashHeader, which must
	 * be non-null.
	 */
	public WOActionResults editFlashHeaderAction() {
		BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
		XTContainer container = flashHeader.localInstanceIn(page.editingContext());
		page.setContainer(container);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		page.showSubtitle = false;
		page.showImagePosition = false;
		page.backFragmentIdentifier = "gallery";
		page.allowLink = false;
		page.initPage();
		return page;
	}
	
	public NSArray<XTContainer> deleteImageAction() {
		images = null;
		return null;
	}
	
	/**
	 * Removes the current banner's files and the container itself, saves, then lets deleteOrphans
	 * clean up in the same editing context. The caches are reset and initPage reruns so the page
	 * reloads everything.
	 */
	public WOActionResults deleteCurrentBannerAction() {
		EOEditingContext ec = currentContainer().editingContext();
		
		
		currentContainer().deleteAllFiles();
		ec.deleteObject(currentContainer());
		ec.saveChanges();
		
		XTContainer.deleteOrphans(ec);
		
		
		
		images = null;
		articles = null;
		
		centralizedImages = null;
		
		initPage();
		
		clearXTPageCache();
		
		return null;
	}

	/**
	 * Children of the gallery in ascending position, fetched lazily. It returns null while there
	 * is no gallery.
	 */
	public NSArray<XTContainer> images() {
        if (images == null && gallery != null) {
        	images = gallery._containers(null, (NSArray)XTS.posAscs(), false);
        }
        return images;
    
	}
	
	
	private NSMutableArray<XTContainer> centralizedImages;
	
	/**
	 * Built once per instance and stays empty unless the site's main-language metadata holds a
	 * Boolean true under flag_show_centralized_slideshow. Images come from the Slideshow section
	 * of the application-wide site, not of this site.
	 */
	public NSArray<XTContainer> centralizedImages() {
		if (centralizedImages == null) {
			centralizedImages = new NSMutableArray<XTContainer>();
			Object o =  vwsite().mainLanguageMetadatasDictionary().objectForKey("flag_show_centralized_slideshow");
			if (o != null && (Boolean) o) {
				
				XTContainer site = XTApplication.Site(editingContext());
				
				XTContainer bannerContainer =  site.firstContainer(null, XTClass.SECTION.name(), "Slideshow");

				if (bannerContainer != null) {
					Traversing b = TraversingFactory.create(bannerContainer, null);
					NSArray<XTContainer> images = (NSArray<XTContainer>) b.children().multimedia();
					if (images != null) {
						for (XTContainer currentContainer: images) {
							
							// only images not yet aliased in this site are offered
							EOQualifier qualifier = XTContainer.ALIAS_CONTAINER.is(currentContainer).and(HubHelper.vwsiteQualifier(vwsite()));
							// A missing alias shows up only as NoSuchElementException, so the
							// catch branch is where a candidate image is added.
							try {
								XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
							} catch (NoSuchElementException e) {
								centralizedImages.addObject(currentContainer);
							}
						}
					}
				}
			}
		}
		return centralizedImages;
	}
	
	public WOActionResults imgChooserAction() {
		return null;
	}
	
	/**
	 * Adds the popup to this component's editing context without saving. The calling action saves
	 * it.
	 */
	private void createPopup() {
		popup = vwsite().insertContainer(XTClass.MULTIMEDIA_CONTENT, user());
		popup.setIsPublished(true);
		popup.setFlagLayoutPosition("PopUp");
		dataPopup = new ContainerData(popup, languageCode());
	}
	
	/**
	 * Example: no popup, an empty embed field and no upload means nothing is created or saved, and
	 * dataPopup ends up null. Embed text, an upload, or both create the popup on demand first.
	 */
	public WOActionResults savePopUpAction() {
		if (popUpEmbed != null) {
			if (popup == null) 
				createPopup();
		
			popup.setFlagEmbed(true);
			dataPopup.setDescription(popUpEmbed);
		} else if (popup != null) {
			popup.setFlagEmbed(false);
			dataPopup.setDescription(null);
		}
		
		if (filepath != null) {
			if (popup == null)
				createPopup();
			ImageProcessor p = new ImageProcessor(popup);
			p.process(filepath,filename, languageCode());
			filepath = null;
			filename = null;
		}
		
		if (popup != null) {
			dataPopup.updateContainer();
			popup.editingContext().saveChanges();
			clearXTPageCache();
		}
		// Keeps dataPopup null whenever there is no popup, so it never wraps a missing container.
		if (popup == null)
			dataPopup = null;
		
		return null;
	}
	
	/**
	 * Clears the popup, its wrapper and the cached embed text together, so popUpEmbed() cannot
	 * return text from the deleted popup.
	 */
	public WOActionResults deletePopUpAction () {
		editingContext().deleteObject(popup);
		dataPopup = null;
		popup = null;
		popUpEmbed = null;
		
		editingContext().saveChanges();
		clearXTPageCache();
		
		return null;
	}
	
	public WOActionResults deleteFlashHeaderAction () {
		editingContext().deleteObject(flashHeader);
		flashHeader = null;
		
		editingContext().saveChanges();
		clearXTPageCache();
		
		return null;
	}
	public XTContainer flashHeader;

	
	/**
	 * Mobile 
	 */
	
	private XTContainer mobileGallery;
	private XTContainer mobilePopUp;
	/**
	 * The lookup result is cached only when non-null, so while no mobile gallery exists every call
	 * queries again.
	 */
	public XTContainer mobileGallery() {
		if(mobileGallery==null)
			mobileGallery = vwsite().firstContainer(user(), XTClass.PHOTO_GALLERY.name(), "Mobile");
		
		return mobileGallery;
	}
	
	public XTContainer mobilePopUp() {
		if(mobilePopUp==null)
			mobilePopUp = vwsite().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "MobilePopUp");
		
		return mobilePopUp;
	}
	
	/**
	 * Creates the gallery at position Mobile, which is the value mobileGallery() looks for, and
	 * saves it right away.
	 */
	public WOActionResults createMobileGalleryAction(){
		mobileGallery = vwsite().createContainer(XTClass.PHOTO_GALLERY,user(),true);
		mobileGallery.setFlagLayoutPosition("Mobile");
		mobileGallery.editingContext().saveChanges();
		
		return null;
	}
	
	public WOActionResults createMobilePopUpAction(){
		mobilePopUp = vwsite().createContainer(XTClass.MULTIMEDIA_CONTENT,user(),true);
		mobilePopUp.setFlagLayoutPosition("MobilePopUp");
		mobilePopUp.editingContext().saveChanges();
		
		return null;
	}
	
	public String mobilePopUpFilepath;
	public String mobilePopUpFilename;
	
	/**
	 * Creates the mobile popup on demand when a file was uploaded, processes the file and clears
	 * the upload fields. The save and cache clear run even without an upload.
	 */
	public WOActionResults processMobilePopUpAction() {
		
		if (mobilePopUpFilepath != null) {
			if (mobilePopUp == null)
				createMobilePopUpAction();
			
			ImageProcessor imgProc = new ImageProcessor(mobilePopUp);
			
			imgProc.process(mobilePopUpFilepath, mobilePopUpFilename, languageCode());
			
			mobilePopUpFilepath = null;
			mobilePopUpFilename = null;
		}
		
		editingContext().saveChanges();
		clearXTPageCache();
		
		return null;
	}
	
	public WOActionResults removeMobilePopUpAction() {
		// Goes through mobilePopUp() so the container is looked up when it has not been loaded
		// yet.
		editingContext().deleteObject(mobilePopUp());
		
		mobilePopUp = null;
		mobilePopUpFilepath = null;
		mobilePopUpFilename = null;
		
		editingContext().saveChanges();
		clearXTPageCache();
		
		return null;
	}
	/**
	 * End Mobile
	 */
	
	
	public WOActionResults createAliasAction(){
		// The position is taken from the images field, so images() must have been loaded earlier.
		// Example: with 4 images the alias gets position 5 and sorts last.
		if(gallery != null){
			int pos = images.count()+1;
			XTContainer alias = gallery.createContainer(XTClass.MULTIMEDIA_CONTENT, user());
            alias.setIsPublished(true);
            alias.setAliasContainerRelationship(currentContainer());
            alias.setTheSiteURL(vwsite().theName());
            alias.setThePosition(pos);
            alias.mainLanguageTitle().setTheExternalURL(currentContainer().mainLanguageTitle().theExternalURL());
            
            editingContext().saveChanges();
            clearXTPageCache();
            
            // Resetting centralizedImages drops the just-aliased image from the offered list,
            // because the rebuild skips images that already have an alias in this site.
            images = null;
            centralizedImages = null;
            
            BEViewGalleryItem page = pageWithName(BEViewGalleryItem.class);
    		XTContainer container = alias.localInstanceIn(page.editingContext());
    		page.setContainer(container);
    		page.setUser(user().localInstanceIn(page.editingContext()));
    		page.previousPage = this;
    		page.showSubtitle = false;
    		page.showImagePosition = false;
    		page.backFragmentIdentifier = "gallery";
    		page.initPage();
    		return page;
		}
		
		
		return null;
		
	}
	
	// Gestisce il salvataggio delle informazioni relative alla pagina introduttiva
	public WOActionResults saveDataIntroAction(){
		// Goes through dataIntro() so the Introduction wrapper is built, and the container created
		// if needed, even when the page never displayed it.
		dataIntro().updateContainer();
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	
	private NSArray<XTContainer> blocks;
	/**
	 * Blocks of the site that are not flagged deleted, fetched once with no sort order.
	 */
	public NSArray<XTContainer> blocks(){
		if(blocks==null){
			 blocks = vwsite()._containers(ERXQ.and(new EOQualifier[]{XTClass.BLOCK.qualifier(),
					 XTContainer.FLAG_DELETED.isFalse()}));
		}
		
		return blocks;
	}
	
	
}
