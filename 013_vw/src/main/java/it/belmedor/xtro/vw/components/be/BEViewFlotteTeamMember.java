/*
 * Edit page for a single crew member. initPage wraps the member's fields in a ContainerData and
 * finds its first multimedia child as the image. That image is created on demand when an upload or
 * the image chooser needs it. Further actions remove the image, attach or detach the
 * "RichiestaInfoArticolo" metadata preset, and list the member's sibling contents. Every change
 * path ends in saveChangesAction or an explicit save followed by a page-cache clear.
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

public class BEViewFlotteTeamMember extends BEBaseComponent {
    
    public String currentString;
    
    /**
     * A null position counts as left. Only a non-left value such as "Right" gives false.
     */
    public boolean isLeftPosition() {
		if ( container().theMultimediaContentsPosition() == null || 
		     container().theMultimediaContentsPosition().equalsIgnoreCase("Left") )  
		    return true;
		return false;
	}
    
	/**
	 * Field initializers run after super(context) and before the assignments below, so these
	 * assignments override the declared defaults. For example, createImage ends up false and
	 * backFragmentIdentifier ends up "crew".
	 */
	public BEViewFlotteTeamMember(WOContext context) {
        super(context);
        showSubtitle = false;
        createImage = false;
        permitToRemoveImage = true;
        showImagePosition = false;
        backFragmentIdentifier = "crew";
        askInfoBtn = true;
        showPhone = true;
    }

	public boolean createImage = true;

	public boolean showTitleControls = true;

	public boolean permitToRemoveImage = false;

	public boolean askInfoBtn = false;
	
	public String filepath;
	
	public String filename;
	
	public XTContainer image;
	
	@Override 
	public void initPage() {
		super.initPage();
		if ( container() != null ) {			
			dataContainer = new ContainerData(container(),languageCode());
			
			image = container().firstContainer(null,XTClass.MULTIMEDIA_CONTENT);
		
			// Because the constructor sets createImage to false, this branch creates nothing by
			// default. The image is then created later by saveChangesAction or imgChooserAction.
			if ( image == null && createImage ) {
				image = container().createContainer(
					XTClass.MULTIMEDIA_CONTENT,
					user());
		  		image.setIsPublished(true);
			}
		}
	}
	public WOActionResults removeImageAction(){
		// The delete helper's changes are saved first, then the object is deleted and saved again.
		// image is set to null so that a later upload creates a new one.
		if (permitToRemoveImage ) {
			XTContainer.Delete(image);
			editingContext().saveChanges();
			editingContext().deleteObject(image);
			editingContext().saveChanges();
			clearXTPageCache();
			image = null;
		}
		return null;
	}
	
	public WOActionResults saveChangesAction() {
		if ( filepath != null ) {
			// An image is created only when a file was actually uploaded and none exists yet.
			if ( image == null ) {
				image = container().createContainer(
						XTClass.MULTIMEDIA_CONTENT,
						user());
				image.setIsPublished(true);
			}
			ImageProcessor proc = new ImageProcessor(image);
			proc.process(filepath, filename, languageCode());	
			image.editingContext().saveChanges();
		}		
		// The upload fields are cleared in every case, so a later save does not process the same
		// file again.
		filepath = null;		
		filename = null;
		dataContainer.updateContainer(true);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	
	/**
	 * Maps a position key to its Italian label, ignoring case. Any other value gives null.
	 * currentString must be non-null when this is called.
	 */
	public String currentDisplayString() {
		if ( currentString.equalsIgnoreCase("Left") ) {
			return "A sinistra";
		}else if ( currentString.equalsIgnoreCase("Center") ) {
			return "Al centro";
		}else if ( currentString.equalsIgnoreCase("Right") ) {
			return "A destra";
		}
		return null;
	}
		
	public boolean showImagePosition = false;

	public boolean showSubtitle = false;

	/**
	 * Holds two entries, "Left" and "Right". "Center" is not offered even though
	 * currentDisplayString can label it.
	 */
	public NSArray<String> imagePositions = new NSArray(
			"Left",
			new String[]{"Right"});

	public Integer maxwidth = 275;

	public String imageInfos = "Dimensioni consigliate 275 x 156 pixel o multipli (550 x 312, ecc.).";

	public String backFragmentIdentifier = "main";

	public boolean showLink = false;
	
	public String qLibrary;
	
	public WOActionResults imgChooserAction() {
		BEImageChooser page = pageWithName(
				BEImageChooser.class);
		// The image is created and saved before localInstanceIn, so the chooser's editing context
		// receives a stored object.
		if ( image == null ) {
			image = container().createContainer(XTClass.MULTIMEDIA_CONTENT,user()); 
			image.setIsPublished(true);
			image.editingContext().saveChanges();
		}
		page.selectedContainer = image
				.localInstanceIn(page.editingContext());
		page.q = qLibrary;
		page.initPage();
		clearXTPageCache();
		return page;
	}
	
    public boolean showPhone;
	
    public ContainerData dataContainer; 
    
    public WOActionResults addMetaDataSetAction(){
		// Pending field edits are written and saved before the preset changes the container.
		dataContainer.updateContainer();
		dataContainer.container().editingContext().saveChanges();
		// Applies the preset only once. The ContainerData is then rebuilt so that its dictionary
		// includes the new metadata, and "enabled" is set to true. The final saveChangesAction
		// writes that value through updateContainer(true).
		if ( dataContainer.container().metaDataPreset() == null ) {
			XTMetaDataPreset preset = XTMetaDataPreset.fetchRequiredXTMetaDataPreset(
					editingContext(), 
					XTMetaDataPreset.THE_KEY.is("RichiestaInfoArticolo"));
			dataContainer.container().applyMetaDataPreset(preset);
			dataContainer = new ContainerData(dataContainer.container(),languageCode());
			dataContainer.dict.setObjectForKey(true,"enabled");
		}
		return saveChangesAction();
	}
	
    public WOActionResults removeMetaDataSetAction(){
		dataContainer.updateContainer();
		dataContainer.container().editingContext().saveChanges();
		// Detaches the preset, deletes each metadata object, and rebuilds the wrapper so that the
		// removed fields disappear from its dictionary.
		if ( dataContainer.container().metaDataPreset() != null ) {
			dataContainer.container().setMetaDataPresetRelationship(null);
			NSArray<XTMetaData> datas = dataContainer.container().metaDatas();
			for (XTMetaData xtMetaData : datas) {
				editingContext().deleteObject(xtMetaData);
			}
			dataContainer = new ContainerData(dataContainer.container(),languageCode());
		}
		return saveChangesAction();
	}

	public String activeClass() {
		// Marks a list entry as "active" when it is the member being edited.
		return  ERXEOControlUtilities.eoEquals(currentContainer(), container()) ? "active" : null;
	}
	
    private NSArray<XTContainer> articoli;
    public NSArray<XTContainer> articoli() {
		if ( articoli == null ){
          // Lists the member's siblings: contents under the same parent container, excluding
          // deleted and template items, sorted by ascending position.
          EOQualifier qualifier = ERXQ.and(new EOQualifier[]{
              ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),
              ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
              XTQ.ParentContainerQualifier(container().container()),
              XTQ.ContentsQualifier()
          });
          articoli = XTContainer.fetchXTContainers(editingContext(),qualifier,XTS.posAscs());
        }
        return articoli;
    }
}
