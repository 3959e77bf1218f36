/*
 * Back-end page for a team section. It edits the section's own text, headline, banner, icon, photo
 * gallery and list of videos. It also manages the crew members, which are child contents that can
 * be added, reordered, deleted and opened in a BEViewContentWithImage editor. The articles and
 * videos lists are cached and set back to null after every change, so the next access refetches
 * them. initPage must run before the save and gallery actions, because it sets the data wrappers,
 * the gallery and the banner that those actions use.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewFlotteTeam extends BEBaseComponent {

    

    public BEViewFlotteTeam(WOContext context) {
        super(context);
    }
    
    public WOActionResults editCurrentContainerAction(){
        
        BEViewContentWithImage page = pageWithName(BEViewContentWithImage.class);
        // The container and user are copied into the new page's editing context, so edits made
        // there stay separate from this page's context.
        XTContainer container = currentContainer().localInstanceIn(page.editingContext());
        page.setContainer(container);
        page.setUser(user().localInstanceIn(page.editingContext()));
        page.previousPage = this;
        page.showSubtitle = false;
        page.createImage = false;
        page.permitToRemoveImage = true;
        page.showImagePosition = false;
        page.backFragmentIdentifier = "crew";
        page.askInfoBtn = true;
        page.showPhone = true;
        // The display flags are assigned before initPage so they are already in place when it
        // runs.
        page.initPage();
        clearXTPageCache();
        return page;
    }
    
    public WOActionResults addCrewMemberAction() {
        // Each crew member gets one multimedia child to hold its picture.
        XTContainer crewMember = container().createContainer(XTClass.CONTENT, user(),true);
        crewMember.setTheDirectAction("viewFlotteTeamMember");
        crewMember.createContainer(XTClass.MULTIMEDIA_CONTENT,user(), true);
        crewMember.editingContext().saveChanges();
        // Clears the cached list so the new member shows up in articles().
        this.articles = null;
        return editRedirect(crewMember);
    }
    
    public ContainerData dataCurrentContainer;
    @Override
    public void setCurrentContainer(XTContainer currentContainer) {
        // The ContainerData is rebuilt and the icon cache cleared only when a different object, or
        // null, is set. eoEquals compares object identity, so setting the same item again keeps
        // the existing wrapper. A null argument clears the icon cache but leaves the old
        // dataCurrentContainer in place.
        if ( this.currentContainer == null || currentContainer == null || !ERXEOControlUtilities.eoEquals(currentContainer,this.currentContainer) ) {
            if ( currentContainer != null )
                dataCurrentContainer = new ContainerData(currentContainer,languageCode());
            currentContainerIcon = null;
            }
        super.setCurrentContainer(currentContainer);
    }
    
    private XTContainer currentContainerIcon;
    /**
     * Cached per current item, because setCurrentContainer clears it whenever the item changes.
     * Each row in a list therefore resolves its own first multimedia child.
     */
    public XTContainer currentContainerIcon() {
        if ( currentContainerIcon == null ){
            currentContainerIcon = currentContainer().firstContainer(user(),XTClass.MULTIMEDIA_CONTENT);

        }
        return currentContainerIcon;
    }
    
    /**
     * Extracts a video id from the behaviour string to build a thumbnail address. Removing every
     * slash, then removing the scheme-plus-short-host prefix, leaves only the id. For example, a
     * short link ending in /abc123 yields abc123. Returns null when no behaviour is set.
     */
    public String currentVideoThumb(){
        if ( currentContainer().theBehaviour() != null )
            return ("http://img.youtube.com/vi/" + currentContainer().theBehaviour().replaceAll("/","").replace("http:youtu.be","").replace("https:youtu.be","")  + "/default.jpg");
        return null;
    }
    
    public WOActionResults updateCurrentImageAction(){
        // The uploaded file is written into the current item's icon, which is resolved through the
        // cached accessor.
        processImage(filepath, filename, currentContainerIcon());
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
    
    public WOActionResults saveCurrentContainerAction(){
        dataCurrentContainer.updateContainer(true);
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }

    public NSArray<String> theFilePaths;
    public NSArray<String> theFileNames;

    public XTContainer icon;
    public String filenameIcon;
    public String filepathIcon;
    
    public ContainerData dataContainer;
    public ContainerData dataArticle;
            
    public XTContainer banner;
    public String filename;
    public String filepath;
    
    public WOActionResults moveUpAction() {
       // Uses the articles field directly, so the list must already have been loaded by
       // articles(). It is cleared after the save so that the new order is read back.
       XTContainer.MoveUpContainer(currentContainer(), articles, XTS.posAscs());
       editingContext().saveChanges();
       clearXTPageCache();
       articles = null;
       // Returns the current page, so the same view is shown again with the updated order.
       return context().page();
    }

    public WOActionResults moveDownAction() {
        XTContainer.MoveDownContainer(currentContainer(), articles, XTS.posAscs());
        editingContext().saveChanges();
        articles = null;
        clearXTPageCache();
        return context().page();
    }

    protected NSArray<XTContainer> articles;

    public NSArray<XTContainer> articles() {
        if (articles == null){
            // Only content children that are not marked deleted are listed, sorted by ascending
            // position.
            EOQualifier qualifier = ERXQ.and(new EOQualifier[]{
                XTQ.ContentsQualifier(),
                XTQ.ShowDeletedQualifier(false)                    
            }); 
            articles = container()._containers(qualifier,XTS.posAscs(),false);
        }
        return articles;
    }
    
    @Override
    public WOActionResults deleteCurrentContainerAction() {
        // The helper's changes and the object deletion are committed together in one save.
        XTContainer.Delete(currentContainer);
        editingContext().deleteObject(currentContainer);
        editingContext().saveChanges();
        clearXTPageCache();
        articles = null;
        return null;
    }
    
    public XTContainer gallery = null;
	public Traversing g = null;
        
    public WOActionResults saveChangesAction() {
        
        if (dataContainer != null)
                dataContainer.updateContainer(true);
        if (dataArticle != null)
                dataArticle.updateContainer(true);
        if (banner != null)
            processImage(filepath, filename, banner);
        
        if (icon != null && filepathIcon != null)
               processImage(filepathIcon, filenameIcon, icon);
        
        if ( dataArticleHeadline != null)
            dataArticleHeadline.updateContainer(true);
        
        editingContext().saveChanges();
        
        clearXTPageCache();
        return null;
    }
        
    public ContainerData dataArticleHeadline;
    
    /**
     * Does nothing except clear the upload fields when no file was sent. A new image is inserted
     * into the gallery, owned by the session's admin user in this editing context, and processed
     * under the fixed language code "ita". The traversal g is then rebuilt so that it includes the
     * new image.
     */
    public WOActionResults uploadGalleryAction(){
		if ( filepath != null ) {
			XTContainer img = XTContainer.InsertContainer(editingContext(), 
				XTContainer.CLASS_MULTIMEDIA_CONTENT, gallery,
				mySession()
				.adminUser().localInstanceIn(editingContext()) );
			img.setIsPublished(true);
			ImageProcessor processor = new ImageProcessor(img);
			processor.process(filepath, filename, "ita");
			editingContext().saveChanges();
			clearXTPageCache();
			g = TraversingFactory.create(gallery,user());
			}
		// The upload fields are cleared in every case, so a later submit does not process the same
		// file again.
		filepath = null; filename = null;
		return null;
	}
	
    public WOActionResults addImageToGalleryChooserAction(){
		BEImageChooser page = pageWithName(BEImageChooser.class);
		// The new image is created under the gallery's copy in the chooser's editing context, so
		// it belongs to that page's changes. The traversal, by contrast, is built from this page's
		// gallery with no user.
		XTContainer gal = gallery.localInstanceIn(page.editingContext());
		g = TraversingFactory.create(gallery,null);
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
        
        // Lookups pass a null user and the class name, so they do not filter by the current user.
        XTContainer content = container().firstContainer(null,XTClass.CONTENT.name(),"Center");
        if ( content != null )
            dataArticle = new ContainerData(content,languageCode());
        
        XTContainer headline = container().firstContainer(null,XTClass.CONTENT.name(),"Headline");
        if ( headline != null )
            dataArticleHeadline = new ContainerData(headline,languageCode());

        gallery = container().firstContainer(null,XTClass.PHOTO_GALLERY.name());
		
        icon = container().firstContainer(null,
                XTClass.MULTIMEDIA_CONTENT.name(),"Center");

    	// When no "Banner" item exists, one is created, tagged with the "Banner" layout position,
    	// and saved. This guarantees that banner is non-null after initPage.
    	banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(),"Banner",true);
        
        if ( banner == null ) {
        		banner = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(),true);
                                                 banner.setFlagLayoutPosition("Banner");
                                                 banner.editingContext().saveChanges();
	    }
		// g is only built when the section has a photo gallery child.
		if (gallery != null) {
			g = TraversingFactory.create(gallery,user());
		}
        // Forces videos() to refetch on the next access.
        videos = null;
    }
    

    
    private NSArray<XTContainer> videos;
    public NSArray<XTContainer> videos(){
        // Videos are the multimedia children placed at the "Video" layout position.
        if ( videos == null )
            videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
        return videos;
    };
    
    public WOActionResults addVideoAction(){
        // New videos are published at once and saved before the cache is cleared, so the refetch
        // finds them.
        XTContainer video = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(),true);
        video.setFlagLayoutPosition("Video");
        video.setIsPublished(true);
        video.editingContext().saveChanges();
        videos = null;
        return null;
    };

    public WOActionResults deleteCurrentVideoAction(){
        // Unlike the crew member delete, this removes the object directly without calling
        // XTContainer.Delete.
        editingContext().deleteObject(currentContainer());
        editingContext().saveChanges();
        clearXTPageCache();
        videos = null;
        return null;
    };

}
