/*
 * Back-office editor for a team member container. initPage wraps the container's data and finds
 * its image, and the image actions upload, choose or remove that multimedia child. The
 * metadata-set actions attach or remove the RichiestaInfoArticolo preset. Both metadata-set
 * actions end in saveChangesAction, which processes any pending upload, pushes the form data back,
 * saves and clears the page cache. The constructor assigns the display flags after the field
 * initializers have run, so its values are in force rather than the declared defaults.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewTeamMember extends BEBaseComponent {
	public String currentString;
	public String filepath;
	public String filename;
	public XTContainer image;

	public BEViewTeamMember(WOContext context) {
		super(context);
		// Java runs the field initializers below before this body, so these assignments override
		// them; createImage, for example, ends as false although declared true.
		this.showSubtitle = false;
		this.createImage = false;
		this.permitToRemoveImage = true;
		this.showImagePosition = false;
		this.backFragmentIdentifier = "crew";
		this.askInfoBtn = true;
		this.showPhone = true;
	}
	
	public boolean createImage = true;

	public boolean showTitleControls = true;
	public boolean permitToRemoveImage = false;
	public boolean askInfoBtn = false;

	@Override
	public void initPage() {
		super.initPage();
		if (this.container() != null) {
			this.dataContainer = new ContainerData(this.container(),this.languageCode());
			this.image = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT);
			// With createImage false, as the constructor sets it, a missing image is not created
			// here and stays null until an upload or the chooser creates one.
			if (this.image == null && createImage) {
				this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, this.user());
				this.image.setIsPublished(true);
			}
		}
	}

	public WOActionResults removeImageAction() {
		if (this.permitToRemoveImage) {
			XTContainer.Delete(this.image);
			editingContext().saveChanges();
			editingContext().deleteObject(image);
			editingContext().saveChanges();
			clearXTPageCache();
			// Nulling the field lets the next upload or chooser call create a fresh image.
			this.image = null;
		}
		return null;
	}

	public WOActionResults saveChangesAction() {
		if (this.filepath != null) {
			if (this.image == null) {
				this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, this.user());
				this.image.setIsPublished(true);
			}
			ImageProcessor proc = new ImageProcessor(this.image);
			proc.process(this.filepath, this.filename, this.languageCode());
			this.image.editingContext().saveChanges();
		}
		
		// The upload fields are cleared on every save so a repeated submit does not process the
		// same file twice.
		this.filepath = null;
		this.filename = null;

		// Requires dataContainer, which initPage sets only when the page has a container.
		this.dataContainer.updateContainer(true);
		this.editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}

	public boolean isLeftPosition() {
		// A missing position counts as Left; only a set value other than Left, in any letter case,
		// gives false, so "right" gives false and null gives true.
		if (this.container().theMultimediaContentsPosition() != null
				&& !this.container().theMultimediaContentsPosition().equalsIgnoreCase("Left")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps the position being iterated to its Italian label; currentString must be set before this
	 * is called, and an unknown value gives null.
	 */
	public String currentDisplayString() {
		if (this.currentString.equalsIgnoreCase("Left"))
			return "A sinistra";
		else if (this.currentString.equalsIgnoreCase("Center"))
			return "Al centro";
		else if (this.currentString.equalsIgnoreCase("Right"))
			return "A destra";
		else
			return null;
	}

	public WOActionResults imgChooserAction() {
		BEImageChooser page = pageWithName(BEImageChooser.class);
		// The image is created and saved first so the chooser page can take a local instance of it
		// in its own editing context.
		if (this.image == null) {
			this.image = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, this.user());
			this.image.setIsPublished(true);
			this.image.editingContext().saveChanges();
		}

		page.selectedContainer = this.image.localInstanceIn(page.editingContext());
		page.q = this.qLibrary;
		page.initPage();
		clearXTPageCache();
		return page;
	}

	public boolean showImagePosition = false;
	public boolean showSubtitle = false;
	public NSArray<String> imagePositions = new NSArray<String>("Left", "Right");

	public WOActionResults addMetaDataSetAction() {
		// Form values are pushed and saved before the preset is applied, so edits made so far
		// survive the rebuild of ContainerData below.
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		if (this.dataContainer.container().metaDataPreset() == null) {
			XTMetaDataPreset preset = XTMetaDataPreset.fetchRequiredXTMetaDataPreset(editingContext(), XTMetaDataPreset.THE_KEY.is("RichiestaInfoArticolo"));
			this.dataContainer.container().applyMetaDataPreset(preset);
			
			// Rebuilt so the wrapper holds the metadata the preset added; enabled is then set and
			// written out by saveChangesAction.
			this.dataContainer = new ContainerData(this.dataContainer.container(),this.languageCode());
			this.dataContainer.dict.setObjectForKey(true, "enabled");
			
		}
		return saveChangesAction();
	}

	public WOActionResults removeMetaDataSetAction() {
		this.dataContainer.updateContainer();
		this.dataContainer.container().editingContext().saveChanges();
		// Detaches the preset and deletes every metadata object of the container, then rebuilds
		// the wrapper to match.
		if (this.dataContainer.container().metaDataPreset() != null) {
			this.dataContainer.container().setMetaDataPresetRelationship(null);
			NSArray<XTMetaData> datas = this.dataContainer.container().metaDatas();
			for (XTMetaData xtMetaData : datas) {
				editingContext().deleteObject(xtMetaData);
			}
			this.dataContainer = new ContainerData(this.dataContainer.container(),this.languageCode());
		}
		return saveChangesAction();
	}

	public Integer maxwidth = 275;
	public String imageInfos = "Dimensioni consigliate 275 x 156 pixel o multipli (550 x 312, ecc.).";
	public String backFragmentIdentifier = "main";
	public boolean showLink = false;
	public String qLibrary;
	public boolean showPhone;
	public ContainerData dataContainer;
	private NSArray<XTContainer> articoli;

	/**
	 * Marks as active the entry of the articoli list that is the page's own container.
	 */
	public String activeClass() {
		return ERXEOControlUtilities.eoEquals(this.currentContainer(), this.container())?"active":null;
	}

	/**
	 * Fetched once per instance: non-deleted, non-template content children of this container's
	 * parent, which can include this container, ordered by ascending position.
	 */
	public NSArray<XTContainer> articoli() {
		if (articoli == null) {
			EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),
					ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
					XTQ.ParentContainerQualifier(this.container().container()),
					XTQ.ContentsQualifier());
			articoli = XTContainer.fetchXTContainers(this.editingContext(), qualifier,XTS.posAscs());	
		}
		return articoli;
	}
}
