/*
 * Editor for a text container with one image. initPage wraps the container in a ContainerData and
 * finds its first image child, creating a published one when createImage is set. saveChangesAction
 * processes an uploaded file into that image when a path was posted, writes the text wrapper and
 * saves. The metadata actions apply or remove the RichiestaInfoArticolo preset and then run the
 * same save. The public flags, labels and numbers hold display options with the defaults set here.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

/**
 * Contents (a text) and Multimedia Content (an image) with the image placed
 * in Left, Center or Right position.
 * 
 */
public class BEViewContent extends BEBaseComponent {

	public BEViewContent(WOContext context) {
		super(context);
	}

	/**
	 * initPage creates a missing image only when createImage is true. removeImageAction does
	 * anything only when permitToRemoveImage is true.
	 */
	public boolean createImage = true;
	public boolean showTitleControls = true;
	public boolean permitToRemoveImage = false;
	public boolean askInfoBtn = false;

	public ContainerData dataContainer;

	public XTContainer image;
	public String currentString;
	public String filepath;
	public String filename;
	public boolean showImagePosition = true;
	public boolean showSubtitle = false;
	/**
	 * Only Left and Right are listed by default, though currentDisplayString also has a label for
	 * Center.
	 */
	public NSArray<String> imagePositions = new NSArray<String>("Left", "Right");
	public Integer maxwidth = 275;
	public String imageInfos = "Dimensioni consigliate 800 pixel di larghezza";
	public String backFragmentIdentifier = "main";

	public void initPage() {
		super.initPage();
		// With no container nothing is set, and dataContainer stays null.
		if (this.container() != null) {
			this.dataContainer = new ContainerData(this.container(), this.languageCode());
			this.image = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT);
			// The created image is not saved here; the next save on its editing context commits
			// it.
			if ((this.image == null) && (createImage)) {
				this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
				this.image.setIsPublished(true);
			}
		}
	}

	public WOActionResults removeImageAction() {
		// Delete runs and is saved before the object is removed from the editing context and saved
		// again. image is then set to null, so a later upload creates a new one.
		if (this.permitToRemoveImage == true) {
			XTContainer.Delete(this.image);
			this.editingContext().saveChanges();
			this.editingContext().deleteObject(this.image);
			editingContext().saveChanges();
			clearXTPageCache();
			this.image = null;
		}
		return null;
	}

	public WOActionResults saveChangesAction() {
		// Without a posted file path the image is left alone and only the text is saved.
		if (this.filepath != null) {
			if (this.image == null) {
				this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
				this.image.setIsPublished(true);
			}
			ImageProcessor proc = new ImageProcessor(image);
			proc.process(this.filepath, this.filename, languageCode());
			this.image.editingContext().saveChanges();
		}
		this.dataContainer.updateContainer(true);
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		// Clearing the upload fields keeps a later save from processing the same file again.
		filepath = null;
		filename = null;
		return null;
	}

	public boolean isLeftPosition() {
		// True when no position is set or it equals Left in any letter case: null gives true,
		// RIGHT gives false.
		if ((this.container().theMultimediaContentsPosition() != null) && (!this.container().theMultimediaContentsPosition().equalsIgnoreCase("Left"))) {
			return false;
		}
		return true;
	}

	public String currentDisplayString() {
		// Maps the current position string to an Italian label, and unknown values give null.
		// currentString must not be null.
		if (this.currentString.equalsIgnoreCase("Left")) {
			return "A sinistra";
		}
		if (this.currentString.equalsIgnoreCase("Center")) {
			return "Al centro";
		}
		if (this.currentString.equalsIgnoreCase("Right")) {
			return "A destra";
		}
		return null;
	}

	public boolean showLink = false;
	public String qLibrary;

	public WOActionResults imgChooserAction() {

		BEImageChooser page = pageWithName(BEImageChooser.class);
		if (this.image == null) {
			this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
			this.image.setIsPublished(true);
		}
		// A newly inserted image has only a temporary global ID, so it is saved first;
		// localInstanceIn can then place it in the chooser page's editing context.
		if (this.image.editingContext().insertedObjects().containsObject(this.image)) {
			this.image.editingContext().saveChanges();
		}
		page.selectedContainer = this.image.localInstanceIn(page.editingContext());
		page.q = qLibrary;
		page.initPage();
		clearXTPageCache();
		return page;
	}

	public boolean showPhone;

	public WOActionResults addMetaDataSetAction() {
		// Pending form edits are written and saved first, so they survive the wrapper being
		// rebuilt below.
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		if (this.dataContainer.container().metaDataPreset() == null) {
			// The preset is fetched by the key RichiestaInfoArticolo. After it is applied, the
			// wrapper is rebuilt to hold the new metadata, and enabled is set true before
			// saveChangesAction writes it.
			XTMetaDataPreset preset = XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext(), XTMetaDataPreset.THE_KEY.is("RichiestaInfoArticolo"));
			this.dataContainer.container().applyMetaDataPreset(preset);
			this.dataContainer = new ContainerData(this.dataContainer.container(), this.languageCode());
			this.dataContainer.dict.setObjectForKey(true, "enabled");
		}
		return saveChangesAction();
	}

	public WOActionResults removeMetaDataSetAction() {
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		if (this.dataContainer.container().metaDataPreset() != null) {
			// Detaches the preset, deletes every metadata record of the container, then rebuilds
			// the wrapper without them.
			this.dataContainer.container().setMetaDataPresetRelationship(null);
			NSArray<XTMetaData> datas = this.dataContainer.container().metaDatas();
			for (XTMetaData xtMetaData : datas) {
				editingContext().deleteObject(xtMetaData);
			}
			this.dataContainer = new ContainerData(this.dataContainer.container(), this.languageCode());
		}

		return saveChangesAction();
	}
}
