/*
 * Back-office detail editor for one service promotion. initPage finds the promotion's parts: main
 * text, legal notes, banner, small banner, icon and photo gallery. If the legal notes are missing,
 * it creates them with default text. It also binds ContainerData editors to the texts.
 * saveChangesAction writes the editors back, processes uploaded images, and unpublishes the
 * promotion when it has no expiration date or that date has passed. Further actions manage an
 * attached document, gallery images and a list of video entries; after each change they reset the
 * cached videos list or the gallery traversal g so the page shows the new state.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewServicePromozioniDettaglio extends BEBaseComponent {
	
    public BEViewServicePromozioniDettaglio(WOContext context) {
        super(context);
    }
    
    
    public WOActionResults saveChangesAction() {
    	// Each editor is null when initPage found no matching container, so each one is updated
    	// only if present.
    	if (dataContainer!=null) {
    		dataContainer.updateContainer(true);    		
        }
    	if (dataArticle!=null) {
    		dataArticle.updateContainer(true);    		
        }
    	if (dataNotes!=null) {
    		dataNotes.updateContainer(true);    		
        }
    	
    	
    	if (banner!=null) {
	    	processImage(filepath, filename, banner);
    	}
    	
    	
    	// A small banner is created only when a file for it was uploaded and none exists yet; it
    	// is saved before processImage runs on it.
    	if (filepathSm!=null && bannerSm==null) {
    		bannerSm = container().createContainer(XTClass.MULTIMEDIA_CONTENT, "BannerSm", user(), true);
    		editingContext().saveChanges();
    	}
    	
    	
    	if (bannerSm!=null) {
	    	processImage(filepathSm, filenameSm, bannerSm);
    	}
    	
    	
    	// The icon's image is processed only when both the icon container and an uploaded path
    	// exist.
    	if (icon!=null && filepathIcon!=null) {
	    	processImage(filepathIcon, filenameIcon, icon);
    	}
    	
    	
    	// a promotion without expiration date or already expired is unpublished
    	NSTimestamp expirationDate = dataContainer.container().theExpirationDate();
    	// Example: an expiration date of yesterday makes before(now) true, so isPublished is set
    	// to false and saved; a future date leaves the published flag as it is.
    	if (expirationDate==null || expirationDate.before(new NSTimestamp())) {
    		dataContainer.container().setIsPublished(false);
    		editingContext().saveChanges();
    	}
    	
    	// This last save stores the updates that did not trigger an earlier save, and then the
    	// page cache is cleared.
    	editingContext().saveChanges();
    	clearXTPageCache();
    	
    	
    	return null;
    }
    
    public String languageCode;
    
    public XTContainer bannerSm;
    public String filepathSm;
    public String filenameSm;
    
    public String docFilename;
    public String docFilepath;
    private XTContainer file;
    
    public NSArray<String> theFilePaths;
    public NSArray<String> theFileNames;
    
    public XTContainer icon;
    public String filenameIcon;
    public String filepathIcon;
    
    
    public XTContainer file() {
    	// Cached first FILE child visible to the current user; deleteDocAction resets it to null
    	// so the next call looks it up again.
    	if (file==null) {
    		file = container().firstContainer(user(), XTClass.FILE.name());
    	}
    	return file;
    }
    
    
    
    public WOActionResults processDocAction() {
    	// With no uploaded document nothing is processed, but the save below still runs. A FILE
    	// child is created only if none exists, and docFilepath is cleared afterwards, so a later
    	// call without a new upload skips processing.
    	if (docFilepath!=null) {
        	if (file()==null) {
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
    	container().editingContext().deleteObject(file);
    	editingContext().saveChanges();
    	file=null;
    	return null;
    }
    
    
    public XTContainer gallery=null;
    
    public Traversing g=null;	
    
    public ContainerData dataContainer;
    public ContainerData dataArticle;
    public ContainerData dataNotes;
    
    
    public XTContainer banner;
    public String filename;
    public String filepath;
    
    public String currentVideoThumb() {
    	// The behaviour value holds the video link. A short link ending in /abc123 loses every
    	// slash, giving "https:youtu.beabc123", and removing that host prefix leaves "abc123",
    	// which goes into the thumbnail address; with no behaviour set the result is null.
    	if (currentContainer().theBehaviour()!=null) {
    		return "http://img.youtube.com/vi/" + currentContainer().theBehaviour().replaceAll("/", "").replace("http:youtu.be", "").replace("https:youtu.be", "") + "/default.jpg";
    	}
    	return null;
    }
    
    
    public WOActionResults uploadGalleryAction() {
    	// A new published MULTIMEDIA_CONTENT is inserted under the gallery with the session's
    	// admin user and receives the upload, with the language fixed to "ita". g is then rebuilt
    	// so the traversal includes the new image. The file fields are cleared whether or not an
    	// upload was present.
    	if (filepath!=null) {
	    	XTContainer img = XTContainer.InsertContainer(editingContext(),
	    			XTContainer.CLASS_MULTIMEDIA_CONTENT,
	                gallery,
	                mySession().adminUser().localInstanceIn(editingContext()));    	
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
    	editingContext().deleteObject(currentContainer());
    	editingContext().saveChanges();
    	// Both the videos cache and the gallery traversal are reset, since the deleted container
    	// may be a video or a gallery image.
    	videos = null;
    	g = TraversingFactory.create(gallery, user());
    	clearXTPageCache();
    	return null;
    }
    
    public WOActionResults addImageToGalleryChooserAction() {        
        BEImageChooser page = pageWithName(BEImageChooser.class);
        // The chooser page gets a new published image created under the copy of the gallery in the
        // chooser's own editing context.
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
	    dataContainer = new ContainerData(container(), languageCode());
		
		// The main text is the first CONTENT child at "Center"; dataArticle stays null when there
		// is none.
		XTContainer content = container().firstBEContainer(XTClass.CONTENT, "Center");		
    	if (content!=null) {
    		dataArticle = new ContainerData(content, languageCode());
    	}
    	
    	
    	XTContainer note = container().firstBEContainer(XTClass.CONTENT, "Note");
    	// A missing notes block is created with the default text "Note legali" and saved at once,
    	// so later visits find it instead of creating another.
    	if (note==null) {
    		note = container().createContainer(XTClass.CONTENT, "Note", user, false);
    		note.mainLanguageTitle().setTheContent("Note legali");
    		note.editingContext().saveChanges();
    	}
    	if (note!=null) {
    		dataNotes = new ContainerData(note, languageCode());
    	}

	    
	    // Banner, small banner, icon and gallery are looked up by class and layout position and
	    // left null when missing; icon and gallery both use "Center" but differ by class.
	    banner = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Banner");
	    
	    bannerSm = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "BannerSm");
	    
	    
	    gallery = container().firstBEContainer(XTClass.PHOTO_GALLERY, "Center");
	    
	    
	    icon = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Center");
	    
	    
		if (gallery!=null) {
			g = TraversingFactory.create(gallery, user());	
		}
		// videos is reset so it is fetched for the container that was just loaded.
		videos = null;
	}
	
	public NSArray<XTContainer> videos() {
    	if (videos==null) {
    		// Videos are the container's MULTIMEDIA_CONTENT children at layout position "Video",
    		// cached until an add or delete resets the field.
    		videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
    	}
    	
		return videos;
	}
	private NSArray<XTContainer> videos;
	
	
	public WOActionResults addVideoAction() {
    	// A new video entry is placed at "Video", published and saved, so it appears in videos()
    	// after the cache reset below.
    	XTContainer video = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
    	video.setFlagLayoutPosition("Video");
    	video.setIsPublished(true);
    	video.editingContext().saveChanges();
    	videos=null;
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
