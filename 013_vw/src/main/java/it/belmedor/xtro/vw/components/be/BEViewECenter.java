/*
 * Editor for a container and its optional Center text. initPage wraps both in ContainerData
 * objects for the current language, and saveChangesAction writes them back, saves the editing
 * context and clears the cached page.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

/**
 * Container data and its Center content (a text).
 * 
 */
public class BEViewECenter extends BEBaseComponent {

	public BEViewECenter(WOContext context) {
		super(context);
	}

	public ContainerData dataContainer;
	public ContainerData dataArticle;
	public String filename;
	public String filepath;
	
	public void initPage() {
		super.initPage();
		this.dataContainer = new ContainerData(container(), languageCode());
		// Looks for a content child at Center. When none exists, dataArticle stays null and the
		// save skips it.
		XTContainer article = container().firstBEContainer(XTClass.CONTENT, "Center");
		if(article!=null) 
			this.dataArticle = new ContainerData(article, languageCode());
	}

	

	public WOActionResults saveChangesAction() {
		this.dataContainer.updateContainer(true);
		if (this.dataArticle != null)
			this.dataArticle.updateContainer(true);
		// One save commits both wrappers before the cached page is cleared.
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

}
