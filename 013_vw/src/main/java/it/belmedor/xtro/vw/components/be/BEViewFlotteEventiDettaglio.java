/*
 * Back-office editor for one fleet event. It covers the event's fields, a centred article and an
 * optional headline, an icon, a banner, a list of video links and a photo gallery. initPage finds
 * each part among the container's children and creates a "Banner" multimedia child when there is
 * none. Later actions work on those children in this page's editing context. The lazily filled
 * videos list and the gallery traversal g are refreshed after each change that can affect them.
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

public class BEViewFlotteEventiDettaglio extends BEBaseComponent {

    public BEViewFlotteEventiDettaglio(WOContext aContext) {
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
    /**
     * Traversal over the gallery. initPage builds it only when a gallery exists.
     */
    public Traversing g = null;

    private NSArray<XTContainer> videos;

    // ############################################################################################ PAGE STUFF

    @Override
    public void initPage() {
        super.initPage();
        dataContainer = new ContainerData(container(), languageCode());
        // Article and headline are both CONTENT children, one at "Center" and one at "Headline". A
        // missing one leaves its ContainerData unset.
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
            // Saved immediately, so the banner can be found by its "Banner" position from then on.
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
        // Reset so videos() fetches again for the container just loaded.
        videos = null;
    }

    public NSArray<XTContainer> videos() {
        if (videos == null) {
            // Multimedia children at the "Video" position, cached until set to null.
            videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
        }
        return videos;
    }

    // ############################################################################################ ACTIONS ACCESSOR

    public WOActionResults addVideoAction() {

        // Creates a published entry at "Video" and saves it. Clearing videos lets the redisplayed
        // page list it.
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
     * Parts that initPage did not find are skipped. The icon is processed only when an icon upload
     * path exists, the banner on every save. Everything is committed together at the end.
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
        // The image is created under the gallery, owned by the session's admin user, and processed
        // with the literal language code "ita" rather than languageCode().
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
            processor.process(filepath, filename, "ita");

            editingContext().saveChanges();
            clearXTPageCache();
            g = TraversingFactory.create(gallery, user());
        }

        // Cleared whether or not an upload happened, so the next save does not process it again
        // into the banner.
        filepath = null;
        filename = null;
        return null;
    }

    // ############################################################################################ GALLERIA
    @Override
    public WOActionResults deleteCurrentContainerAction() {
        // Refreshes both the videos and the gallery traversal, since the removed child can belong
        // to either.
        editingContext().deleteObject(currentContainer());
        editingContext().saveChanges();
        videos = null;
        g = TraversingFactory.create(gallery, user());
        clearXTPageCache();
        return null;
    }

    public WOActionResults addImageToGalleryChooserAction() {
        // Needs a gallery. The new image is created in the chooser's editing context and left
        // unsaved here; the chooser takes it as its selected container.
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
