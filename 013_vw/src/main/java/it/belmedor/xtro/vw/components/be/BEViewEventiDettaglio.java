/*
 * Back-office editor for one event: its own fields, a centred article and an optional headline, an
 * icon, a banner, a list of video links and a photo gallery. initPage finds each part among the
 * container's children and creates the banner if it is missing. The actions then edit, add or
 * delete those children in this page's editing context. Two derived values are kept: videos,
 * filled lazily and reset after each add or delete, and g, a traversal of the gallery that is
 * rebuilt whenever the gallery's contents change.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewEventiDettaglio extends BEBaseComponent {

    public BEViewEventiDettaglio(WOContext aContext) {
        super(aContext);
    }

    public NSArray<String> theFilePaths;
    public NSArray<String> theFileNames;

    public ContainerData dataContainer;
    public ContainerData dataArticle;
    public ContainerData dataArticleHeadline;
    public XTContainer banner;
    public String filename, filepath;
    public XTContainer icon;
    public String filenameIcon, filepathIcon;
    public XTContainer gallery = null;
    public Traversing g = null;

    private NSArray<XTContainer> videos;

    // ############################################################################################ PAGE STUFF

    @Override
    public void initPage() {
        super.initPage();
        dataContainer = new ContainerData(container(), languageCode());
        // The article and the headline are both CONTENT children, told apart by the layout
        // positions "Center" and "Headline". Either one may be absent, which leaves its
        // ContainerData unset.
        XTContainer content = container().firstContainer(null,
                XTClass.CONTENT.name(),
                "Center");
        if (content != null) {
            dataArticle = new ContainerData(content, languageCode());
        }
        XTContainer headline = container().firstContainer(null,
                XTClass.CONTENT.name(),
                "Headline");
        if (headline != null) {
            dataArticleHeadline = new ContainerData(headline, languageCode());
        }
        gallery = container().firstContainer(null, XTClass.PHOTO_GALLERY.name());
        icon = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
        banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Banner", true);
        // se non hai un banner lo creo
        if (banner == null) {
            // Created and saved at once, so later lookups by the "Banner" position find it.
            banner = container().createContainer(
                    XTClass.MULTIMEDIA_CONTENT,
                    user(),
                    true);
            banner.setFlagLayoutPosition("Banner");
            banner.editingContext().saveChanges();
        }
        if (gallery != null) {
            g = TraversingFactory.create(gallery, user());
        }
        videos = null;
    }

    public NSArray<XTContainer> videos() {
        if (videos == null) {
            // Videos are the multimedia children at the "Video" layout position. The result stays
            // cached until an add, a delete or initPage sets it to null.
            videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
        }
        return videos;
    }

    // ############################################################################################ ACTIONS ACCESSOR

    public WOActionResults addVideoAction() {

        // Adds a published multimedia child at "Video" and saves it. Resetting videos makes it
        // appear on the redisplayed page.
        XTContainer video = container().createContainer(
                XTClass.MULTIMEDIA_CONTENT,
                user(),
                true);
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


    /**
     * Each part is written back only if initPage found it. The banner gets the main upload fields
     * on every save, but the icon is processed only when an icon upload path is present. One
     * saveChanges then commits everything.
     */
    public WOActionResults saveChangesAction() {
        if (dataContainer != null) {
            dataContainer.updateContainer(true);
        }
        if (dataArticle != null) {
            dataArticle.updateContainer(true);
        }
        if (banner != null) {
            processImage(filepath, filename, banner);
        }
        if ((icon != null) && (filepathIcon != null)) {
            processImage(filepathIcon, filenameIcon, icon);
        }
        if (dataArticleHeadline != null) {
            dataArticleHeadline.updateContainer(true);
        }
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }

    public String currentVideoThumb() {
        if (currentContainer().theBehaviour() != null) {
            return new StringBuilder(
                    "http://img.youtube.com/vi/")
                    .append(currentContainer().theBehaviour().replaceAll("/", "")
                            .replace("http:youtu.be", "")
                            .replace("https:youtu.be", ""))
                    .append("/default.jpg").toString();
        }
        return null;
    }

    // ############################################################################################ GALLERIA
    public WOActionResults uploadGalleryAction() {
        // Acts only on an upload. The new image belongs to the session's admin user, and the
        // gallery traversal is rebuilt so it includes the image.
        if (filepath != null) {
            // creo un container multimediale per contenere l'immagine
            XTContainer img = XTContainer.
                    InsertContainer(
                            editingContext(),
                            XTContainer.CLASS_MULTIMEDIA_CONTENT,
                            gallery,
                            mySession().adminUser().localInstanceIn(editingContext()));
            img.setIsPublished(true);
            ImageProcessor processor = new ImageProcessor(img);
            processor.process(filepath, filename, languageCode());

            editingContext().saveChanges();
            clearXTPageCache();
            g = TraversingFactory.create(gallery, user());
        }

        // Cleared in every case, so a later saveChangesAction does not pass the same upload to the
        // banner.
        filepath = null;
        filename = null;
        return null;
    }

    // ############################################################################################ GALLERIA
    @Override
    public WOActionResults deleteCurrentContainerAction() {
        // The deleted child may be a video or a gallery image, so both the video cache and the
        // gallery traversal are refreshed.
        editingContext().deleteObject(currentContainer());
        editingContext().saveChanges();
        videos = null;
        g = TraversingFactory.create(gallery, user());
        clearXTPageCache();
        return null;
    }

    public WOActionResults addImageToGalleryChooserAction() {
        // Needs a gallery. The new image child is created in the chooser's editing context and is
        // not saved here; the chooser receives it as its selected container.
        BEImageChooser page = pageWithName(BEImageChooser.class);
        XTContainer gal = gallery.localInstanceIn(page.editingContext());
        g = TraversingFactory.create(gallery, null);
        XTContainer image = gal.createContainer(XTClass.MULTIMEDIA_CONTENT, user());
        image.setIsPublished(true);
        page.selectedContainer = image;
        page.initPage();
        return page;
    }
}
