/*
 * Backs an editable newsletter fragment bound to one container. Setting a container builds a
 * ContainerData wrapper for the page's language and takes the container's first multimedia child
 * as the image. Language code and user are read by key from the enclosing page, so that page must
 * answer "languageCode" and "user". Each action saves through the editing context of the object it
 * changes, and the image chooser action hands the current image to a BEImageChooser page.
 */
package it.belmedor.xtro.vw.components.be;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEEditNewsletterFragment extends ERXComponent {
	
	public ContainerData dataContainer;
	public XTContainer image;

	public String filepath;
	
	public String filename;
	
	public BEEditNewsletterFragment(WOContext context) {
        super(context);
    }
	
	public String timestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new NSTimestamp());
	}
	
	public boolean showImagePosition = true;
	public NSArray<String> imagePositions = new NSArray<String>("Left", "Right");
	
	public String imageSizesTips;
	
	/**
	 * A null stored position counts as left, and the comparison ignores case.
	 */
	public boolean isLeftPosition() {
		if(container().theMultimediaContentsPosition()==null || container().theMultimediaContentsPosition().equalsIgnoreCase("Left")) {
			return true;
		}
		return false;
	}
	
	public String currentString;
	
	/**
	 * currentString is the loop item over imagePositions; any value other than "Left", ignoring
	 * case, gets the second label.
	 */
	public String currentDisplayString() {
		return currentString.equalsIgnoreCase("Left")?"A sinistra":"A destra";
	}
	
	
	
	
	private XTContainer container;
	public XTContainer container() {
		return this.container;
	}
	
	/**
	 * The image is moved into the chooser's own editing context before initPage, so the chooser
	 * saves its own copy; initPage then reads the request's q value and fetches the candidates.
	 */
	public WOActionResults imgChooserAction() {
		BEImageChooser page = pageWithName(BEImageChooser.class);
		page.selectedContainer = this.image.localInstanceIn(page.editingContext());
		page.initPage();
		return page;
	}
	
	/**
	 * The wrapper and image are rebuilt only when a different object arrives, compared with
	 * eoEquals, so binding the same container again keeps unsaved edits in dataContainer.
	 */
	public void setContainer(XTContainer c) {
		if(this.container==null || !ERXEOControlUtilities.eoEquals(c, this.container)) {
			this.dataContainer = new ContainerData(c, languageCode());
			this.image = c.firstContainer(user(), XTClass.MULTIMEDIA_CONTENT);
		}
		this.container = c;
	}
	
	public String languageCode() {
		return (String)context().page().valueForKey("languageCode");
	}
	
	public XTUser user() {
		return (XTUser)context().page().valueForKey("user");
	}
	
	/**
	 * filepath and filename come from bindings; the file is processed for the current language and
	 * then saved through the image's editing context.
	 */
	public WOActionResults updateImageAction() {
		ImageProcessor proc = new ImageProcessor(image);
	
		proc.process(filepath, filename, languageCode());
		image.editingContext().saveChanges();
		return null;
	}

	public WOActionResults updateContainerAction() {
		dataContainer.updateContainer(false);
		dataContainer.container().editingContext().saveChanges();
		return null;
	}

	public String deleteContainerAction;
	
	/**
	 * XTContainer.Delete runs before the EOF delete and save. Afterwards deleteContainerAction, if
	 * bound, names a parent action that is invoked; null keeps the same page.
	 */
	public WOActionResults deleteAction() {
		XTContainer.Delete(dataContainer.container());
		EOEditingContext ec = dataContainer.container().editingContext();
		
		ec.deleteObject(dataContainer.container());
		ec.saveChanges();
		
		if(deleteContainerAction!=null) {
			performParentAction(deleteContainerAction);
		}
		return null;
	}
	
	public String fragmentIdentifier;
}
