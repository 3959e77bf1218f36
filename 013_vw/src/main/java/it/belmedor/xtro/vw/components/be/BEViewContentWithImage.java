/*
 * Variant of the text-and-image editor that keeps its own image, upload and option fields. These
 * hide the same-named fields of BEViewContent. Its overridden methods read and write these copies.
 * The parent methods it calls through super use the parent's fields and the shared dataContainer.
 * saveChangesAction processes an upload into this class's image, then lets the parent write the
 * text and save.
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
public class BEViewContentWithImage extends BEViewContent {

	public BEViewContentWithImage(WOContext context) {
		super(context);
	}

	public boolean createImage = true;
	public boolean showTitleControls = true;
	public boolean permitToRemoveImage = false;
	public boolean askInfoBtn = false;

	
	public XTContainer image;
	public String currentString;
	public String filepath;
	public String filename;

	
	public void initPage() {
		// super.initPage builds dataContainer and sets the parent's image. The lookup below then
		// sets this class's image field.
		super.initPage();
		this.image = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT);
		// An image created here is not saved until the next save on its editing context.
		if ((this.image == null) && (createImage)) {
			this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
			this.image.setIsPublished(true);
		}
	}

	public WOActionResults removeImageAction() {
		// Same order as the parent: Delete and a save, then removal from the editing context and a
		// second save.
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
		if (this.filepath != null) {
			if (this.image == null) {
				this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
				this.image.setIsPublished(true);
			}
			ImageProcessor proc = new ImageProcessor(image);
			proc.process(this.filepath, this.filename, languageCode());
			this.image.editingContext().saveChanges();
		}
		// The upload fields are cleared before the parent save runs; that save checks the parent's
		// own filepath, not these.
		filepath = null;
		filename = null;
		super.saveChangesAction();
		// Prints the class name and the container's image position to standard output after
		// saving.
		System.out.println(this.getClass().getName() + " " + "theMultimediaContentsPosition: " + this.dataContainer.container().theMultimediaContentsPosition());
		return null;
	}

	public boolean showImagePosition = false;
	public boolean showSubtitle = false;
	public NSArray<String> imagePositions = new NSArray<String>("Left", "Right");
	public Integer maxwidth = 275;
	/**
	 * Default size hint for this variant, held in this class's own field.
	 */
	public String imageInfos = "Dimensioni consigliate 275 x 156 pixel o multipli (550 x 312, ecc.).";
	public String backFragmentIdentifier = "main";
	public boolean showLink = false;
	public String qLibrary;
	public boolean showPhone;

	public boolean isLeftPosition() {
		// Same rule as the parent: no position, or Left in any case, counts as left.
		if ((this.container().theMultimediaContentsPosition() != null) && (!this.container().theMultimediaContentsPosition().equalsIgnoreCase("Left"))) {
			return false;
		}
		return true;
	}

	public String currentDisplayString() {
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

	public WOActionResults imgChooserAction() {

		BEImageChooser page = pageWithName(BEImageChooser.class);
		// Here a new image is saved right after creation, so localInstanceIn can move it into the
		// chooser page's editing context. An existing image is passed on unchanged.
		if (this.image == null) {
			this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
			this.image.setIsPublished(true);
			this.image.editingContext().saveChanges();
		}
		page.selectedContainer = this.image.localInstanceIn(page.editingContext());
		page.q = qLibrary;
		page.initPage();
		clearXTPageCache();
		return page;
	}

	public WOActionResults addMetaDataSetAction() {
		// Edits are saved first. If no preset is set, RichiestaInfoArticolo is applied and the
		// wrapper is rebuilt with enabled true.
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		if (this.dataContainer.container().metaDataPreset() == null) {
			XTMetaDataPreset preset = XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext(), XTMetaDataPreset.THE_KEY.is("RichiestaInfoArticolo"));
			this.dataContainer.container().applyMetaDataPreset(preset);
			this.dataContainer = new ContainerData(this.dataContainer.container(), this.languageCode());
			this.dataContainer.dict.setObjectForKey(true, "enabled");
		}
		// Saves through BEViewContent.saveChangesAction directly, which handles only the parent's
		// upload fields.
		return super.saveChangesAction();
	}

	public WOActionResults removeMetaDataSetAction() {
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		// Detaches the preset and deletes all of the container's metadata before rebuilding the
		// wrapper.
		if (this.dataContainer.container().metaDataPreset() != null) {
			this.dataContainer.container().setMetaDataPresetRelationship(null);
			NSArray<XTMetaData> datas = this.dataContainer.container().metaDatas();
			for (XTMetaData xtMetaData : datas) {
				editingContext().deleteObject(xtMetaData);
			}
			this.dataContainer = new ContainerData(this.dataContainer.container(), this.languageCode());
		}

		return super.saveChangesAction();
	}
}
