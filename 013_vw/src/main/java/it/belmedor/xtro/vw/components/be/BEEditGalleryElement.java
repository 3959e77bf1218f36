/*
 * Sub-component that edits one gallery element. The bound container is wrapped in a ContainerData
 * for its text fields and kept as the image that receives uploads. Language and user come from the
 * top-level page through key-value coding. Each change saves the element's own editing context and
 * clears the page cache of the vwsite binding. After a delete it calls the parent action named by
 * the deleteContainerAction binding.
 */
package it.belmedor.xtro.vw.components.be;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;
import it.weltelix.hub.tools.BEComponent;

public class BEEditGalleryElement extends ERXComponent {
    
	/** ************************************************************************************ */
    
    public XTContainer vwsite;

    public ContainerData dataContainer;
    public XTContainer image;
    public String filepath;
    public String filename;
    
	/** ************************************************************************************ */
    
    private XTContainer container;

    /** ************************************************************************************ */
    /** ************************************************************************************ */

    public String fragmentIdentifier;
    public String deleteContainerAction;

	/** ************************************************************************************ */
    
    public BEEditGalleryElement(WOContext context) 
	{
		super(context);
	}
    
	/** ************************************************************************************ */
    
	public String timestamp()
	{
	    // Current time as a 14-digit string, from year down to seconds.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");	
	    return formatter.format(new NSTimestamp());
	}

	/** ************************************************************************************ */

	public XTContainer container() 
	{
		return this.container;
	}
	
	/** ************************************************************************************ */

	public void setContainer(XTContainer c) 
	{
		// ContainerData is rebuilt only when a different container arrives, so pushing the same
		// binding on every request keeps the form values held in it. A null container leaves
		// dataContainer and image as they were.
		if ((this.container == null) || !ERXEOControlUtilities.eoEquals(c, this.container)) 
		{
			if (c != null) 
			{
				this.dataContainer = new ContainerData(c, this.languageCode());
				this.image = c;
			}
		} 
		this.container = c;
	}

	/** ************************************************************************************ */

	public String languageCode() {
		// Reads languageCode from the top-level page by key-value coding, so that page must answer
		// that key; user() relies on the same rule.
		return (String) this.context().page().valueForKey("languageCode");
	}

	/** ************************************************************************************ */

	public XTUser user() {
		return (XTUser) this.context().page().valueForKey("user");
	}

	/** ************************************************************************************ */

	public WOActionResults updateImageAction() {
		ImageProcessor proc = new ImageProcessor(this.image);
		// Processes the uploaded file into the element and saves the element's own context before
		// clearing the site's page cache.
		proc.process(this.filepath, this.filename, this.languageCode());
		this.image.editingContext().saveChanges();
		BEComponent.clearXTPageCache(this.vwsite);
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults imgChooserAction() 
	{
		BEImageChooser page = this.pageWithName(BEImageChooser.class);
		// The image is copied into the chooser page's context before initPage, so the chooser
		// works on its own instance.
		page.selectedContainer = this.image.localInstanceIn(page.editingContext());
		page.initPage();
		return page;
	}

	/** ************************************************************************************ */
	public WOActionResults updateContainerAction() {
		// Does nothing when no container data is held, for example after deleteAction has cleared
		// it.
		if (this.dataContainer != null && this.dataContainer.container() != null) {
			this.dataContainer.updateContainer(true);
			if (this.dataContainer != null && this.dataContainer.container() != null && this.dataContainer.container().editingContext() != null) {
				this.dataContainer.container().editingContext().saveChanges();
			}
			BEComponent.clearXTPageCache(this.vwsite);
		}
		return null;
	}

	/** ************************************************************************************ */

	public WOActionResults deleteAction() {
		// XTContainer.Delete runs first; then the container itself is deleted and saved in its own
		// context.
		XTContainer.Delete(this.dataContainer.container());
		EOEditingContext ec = this.dataContainer.container().editingContext();
		ec.deleteObject(this.dataContainer.container());
		ec.saveChanges();
		BEComponent.clearXTPageCache(this.vwsite);
		this.dataContainer = null;
		this.container = null;
		// The parent's action result is not used; returning null renders the current page again.
		if (this.deleteContainerAction != null) {
			performParentAction(this.deleteContainerAction);
		}
		return null;
	}
}
