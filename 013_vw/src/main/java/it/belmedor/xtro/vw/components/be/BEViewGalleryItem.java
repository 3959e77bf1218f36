/*
 * Edits a gallery entry whose container is itself the image. Before delegating to the inherited
 * save, it fixes the image size at 960 x 334.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.xpro.edit.ext.ContainerData;

public class BEViewGalleryItem extends BEViewContentWithImage {

	public BEViewGalleryItem(WOContext context) {
		super(context);
		imageInfos = "Dimensioni consigliate 1600 x 350 pixel.";
	}
	
	@Override
	public void initPage() {
		dataContainer = new ContainerData(container(),languageCode());
		image = (container()); // container <==> Image
		if (image != null)
			imageObject = image.multimediaContent(languageCode());
	}
	
	public LocalizedMultimediaContent imageObject;
	public boolean allowLink = true;

	@Override
	public WOActionResults saveChangesAction() {
		if ( imageObject != null ) {
			imageObject.setTheImageHeight(334);
			imageObject.setTheImageWidth(960);
		}
		return super.saveChangesAction();
	}
        
        public boolean cannotChangeImage(){
            // True only for an alias whose target may not be edited. Editing is blocked in that
            // case.
            if ( image != null && image.aliasContainer() != null && !image.flagEditableAlias() )
                    return true;
            return false;
        }
}
