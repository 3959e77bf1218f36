/*
 * Editor for a team section. initPage locates the container's Center and Headline texts, banner,
 * Center icon and photo gallery. Crew members are content children ordered by position, and videos
 * are image children tagged Video. Both lists are cached in fields and set to null by each action
 * that adds, moves or deletes items, so the next read refetches. setCurrentContainer keeps a
 * ContainerData wrapper and an icon for the current member, which the per-member save and image
 * actions use. Most actions save the editing context and clear the cached page.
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

/**
 * Team section (Squadra) editor: members, banner, gallery and videos.
 */
public class BEViewAziendaTeam extends BEBaseComponent {

	public BEViewAziendaTeam(WOContext context) {
		super(context);
	}

	/**
	 * Wrapper for the member being edited, rebuilt only when the current member changes.
	 */
	public ContainerData dataCurrentContainer;
	/**
	 * Lazy cache of the current member's image, reset whenever the member changes.
	 */
	private XTContainer currentContainerIcon;

	public WOActionResults addCrewMemberAction() {
		// The member gets viewTeamMember as its direct action and an image child. Both are saved
		// at once, then the redirect opens the member's editor.
		XTContainer crewMember = container().createContainer(XTClass.CONTENT, user(), true);
		crewMember.setTheDirectAction("viewTeamMember");
		crewMember.createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		crewMember.editingContext().saveChanges();
		articles = null;
		return editRedirect(crewMember);
	}

	@Override
	public void setCurrentContainer(XTContainer currentContainer) {
		// Rebuilds only when there was no member, the new one is null, or it differs by EO
		// equality. Setting the same member again therefore keeps the existing wrapper and its
		// pending edits. A null member clears the icon cache but leaves the old wrapper in place.
		if ((this.currentContainer == null) || (currentContainer == null) || (!(ERXEOControlUtilities.eoEquals(currentContainer, this.currentContainer)))) {
			if (currentContainer != null)
				this.dataCurrentContainer = new ContainerData(currentContainer, languageCode());
			this.currentContainerIcon = null;
		}
		super.setCurrentContainer(currentContainer);
	}

	public XTContainer currentContainerIcon() {
		// Looks up the first image child visible to the current user, once per member.
		if (currentContainerIcon == null)
			currentContainerIcon = currentContainer().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT);
		return currentContainerIcon;
	}

	public WOActionResults updateCurrentImageAction() {
		// Processes the uploaded file into the current member's image, then saves.
		processImage(filepath, filename, currentContainerIcon());
		this.editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}

	public WOActionResults saveCurrentContainerAction() {
		this.dataCurrentContainer.updateContainer(true);
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

	public WOActionResults moveUpAction() {
		// Moves the member one step within the position-sorted list. The cache is then cleared so
		// the new order is read back, and the current page is returned.
		XTContainer.MoveUpContainer(currentContainer(), articles(), (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		clearXTPageCache();
		articles = null;
		return context().page();
	}

	public WOActionResults moveDownAction() {
		XTContainer.MoveDownContainer(currentContainer(), articles(), (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		articles = null;
		clearXTPageCache();
		return context().page();
	}

	/** ! ***************** ARTICLES **************************** **/
	protected NSArray<XTContainer> articles;

	public NSArray<XTContainer> articles() {
		if (this.articles == null) {
			// Content children that are not deleted, ordered by ascending position.
			EOQualifier qualifier = ERXQ.and(XTQ.ContentsQualifier(), XTQ.ShowDeletedQualifier(false));
			articles = container()._containers(qualifier, (NSArray) XTS.posAscs(), false);
		}
		return articles;
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// XTContainer.Delete runs before the editing context deletes the object itself, and one
		// save commits both.
		XTContainer.Delete(currentContainer);
		this.editingContext().deleteObject(currentContainer);
		editingContext().saveChanges();
		clearXTPageCache();
		this.articles = null;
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
	public ContainerData dataArticleHeadline;
	public XTContainer gallery = null;
	public Traversing g = null;

	public WOActionResults saveChangesAction() {
		// Each part is skipped when initPage did not find it. The icon is processed only when a
		// new icon file path was posted.
		if (this.dataContainer != null)
			this.dataContainer.updateContainer(true);

		if (this.dataArticle != null) {
			this.dataArticle.updateContainer(true);
		}
		if (this.banner != null)
			processImage(filepath, filename, banner);

		if ((this.icon != null) && (this.filepathIcon != null)) {
			processImage(this.filepathIcon, this.filenameIcon, this.icon);
		}
		if (this.dataArticleHeadline != null)
			this.dataArticleHeadline.updateContainer(true);
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

	public String currentVideoThumb() {
		// Slashes are removed first, so a short link collapses to http:youtu.be or https:youtu.be
		// followed by the id, and that prefix is then stripped. For example, an id of abc123
		// yields the thumbnail address ending abc123/default.jpg. Other forms pass through with
		// only their slashes removed.
		if (currentContainer().theBehaviour() != null)
			return "http://img.youtube.com/vi/" + currentContainer().theBehaviour().replaceAll("/", "").replace("http:youtu.be", "").replace("https:youtu.be", "")
					+ "/default.jpg";
		else
			return null;
	}

	public WOActionResults uploadGalleryAction() {
		// Runs only after a file was posted. The new image is owned by the admin user, published
		// at once and processed with the fixed language ita. After the save, g is reassigned from
		// TraversingFactory for the gallery.
		if (this.filepath != null) {
			XTContainer img = XTContainer.InsertContainer(editingContext(), XTContainer.CLASS_MULTIMEDIA_CONTENT, gallery, this.mySession().adminUser().localInstanceIn(
					editingContext()));
			img.setIsPublished(true);
			ImageProcessor processor = new ImageProcessor(img);
			processor.process(this.filepath, this.filename, "ita");
			this.editingContext().saveChanges();
			this.clearXTPageCache();
			g = TraversingFactory.create(gallery, user());
		}
		// Clearing the upload fields on every call keeps a later submit from processing the same
		// file again.
		filepath = null;
		filename = null;
		return null;
	}

	public WOActionResults addImageToGalleryChooserAction() {
		BEImageChooser page = this.pageWithName(BEImageChooser.class);
		// The gallery is moved into the chooser page's editing context, and the new published
		// image is created there and handed to the chooser as its selection. Nothing is saved in
		// this component.
		XTContainer gal = this.gallery.localInstanceIn(page.editingContext());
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
		// The Center and Headline texts are optional. Their wrappers stay null when missing, and
		// saveChangesAction checks for that.
		XTContainer content = container().firstContainer(null, XTClass.CONTENT.name(), "Center");
		if (content != null)
			dataArticle = new ContainerData(content, languageCode());
		XTContainer headline = container().firstContainer(null, XTClass.CONTENT.name(), "Headline");
		if (headline != null)
			this.dataArticleHeadline = new ContainerData(headline, languageCode());

		this.gallery = container().firstContainer(null, XTClass.PHOTO_GALLERY.name());
		this.icon = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
		this.banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Banner", true);

		// A missing banner is created at position Banner and saved at once, so the page has a
		// banner to upload into.
		if (banner == null) {
			banner = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
			banner.setFlagLayoutPosition("Banner");
			banner.editingContext().saveChanges();
		}

		if (gallery != null) {
			g = TraversingFactory.create(gallery, user());
		}
		// Clearing videos makes the next videos() call refetch.
		videos = null;
	}

	private NSArray<XTContainer> videos;

	public NSArray<XTContainer> videos() {
		if (this.videos == null) {
			// Image children tagged Video, cached until an add or delete clears the field.
			videos = container().containers(null, XTClass.MULTIMEDIA_CONTENT.name(), "Video");
		}
		return videos;
	}

	public WOActionResults addVideoAction() {
		// A video is a published image child tagged Video, saved in its own editing context.
		XTContainer video = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		video.setFlagLayoutPosition("Video");
		video.setIsPublished(true);
		video.editingContext().saveChanges();
		videos = null;
		return null;
	}

	public WOActionResults deleteCurrentVideoAction() {
		// Deletes the current video directly, without calling XTContainer.Delete.
		this.editingContext().deleteObject(currentContainer());
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		videos = null;
		return null;
	}

}
