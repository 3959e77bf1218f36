/*
 * Editor for a home gallery container and its header container. galleryData and headerData wrap
 * each container in a ContainerData built on first use, and saveChangesAction writes both back
 * before saving. images() caches the gallery's multimedia children, and the add and delete actions
 * null that cache so the next render fetches it again. gallery, header, user and languageCode must
 * be bound before any of these run.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class HomeGallery extends ERXComponent {

	private ContainerData headerData;
	private ContainerData galleryData;
	
    public HomeGallery(WOContext context) {
        super(context);
    }
    
    public ContainerData galleryData() {
    	// Built once from the gallery and languageCode in force at the first call; later changes
    	// to either are not picked up by this cached wrapper.
    	if (galleryData==null) {
    		galleryData = new ContainerData(gallery, languageCode);
    	}
    	return galleryData;
    }
    
    public ContainerData headerData() {
    	if (headerData==null) {
    		headerData = new ContainerData(header, languageCode);
    	}
    	return headerData;
    }
    
    public WOActionResults saveChangesAction() {
        galleryData().updateContainer(true);
        headerData().updateContainer(true);
        // Saves through the gallery's editing context, so the header's changes are stored here
        // only if header lives in that same context.
        gallery.editingContext().saveChanges();
    	return null;
    }
    
    public String languageCode = "ita";
    public XTUser user;
    public NSArray<String> filenames;
    public NSArray<String> filepaths;
    private NSArray<XTContainer> images;
    public XTContainer gallery;
    public XTContainer header;
    private XTContainer currentContainer;

    public NSArray<XTContainer> images() {
    	if (images==null) {
    		
    		// Non-deleted multimedia children of the gallery in ascending position order, cached
    		// until an add or delete clears it.
    		images = gallery.containers(ERXQ.and(XTQ.MultimediaContentsQualifier(), XTQ.NotDeleted()), XTS.posAscs(), true);

    	}
    	return images;
    }
    
    public WOActionResults deleteImageAction() {
    	// Deletes in whatever context currentContainer belongs to, normally the gallery's, since
    	// it comes from images().
    	EOEditingContext ec = currentContainer.editingContext();
		ec.deleteObject(currentContainer);
		ec.saveChanges();
		images = null;
    	return null;
    }
    
    public WOActionResults addMultipleImagesAction() {
		if (filepaths != null) {
			int i = 0;
			// filenames is read by the same index as filepaths, so it must have at least as many
			// entries; with paths [a, b] and names [x], the second pass throws after image a is
			// already saved.
			for (String fp : filepaths) {
				String fn = filenames.objectAtIndex(i);
				XTContainer image = gallery.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", true, user);
				
				// XXX ATTENZIONE: ora anche la gallery è a più lingue, per adesso salvo tutto in una lingua fissa 
				ImageProcessor p = new ImageProcessor(image);
				p.process(fp, fn, languageCode);
				
				// Each image is saved on its own, so images processed before a failure stay
				// stored.
				image.editingContext().saveChanges();
				i++;
			}
			// Only filepaths is cleared; filenames keeps its old values until it is bound again.
			filepaths = null;
			images = null;
		} 
		return null;
	}

	/**
	 * @return the currentContainer
	 */
	public XTContainer currentContainer() {
		return currentContainer;
	}

	/**
	 * @param currentContainer the currentContainer to set
	 */
	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
	}
	
}
