/*
 * Edits one container chosen by request form values. The constructor reads "id" and "lang",
 * fetches the container into a new editing context and wraps it in ContainerData for that
 * language. updateContainerAction pushes the edited data back into the container, saves, and
 * clears the page cache for the container's site URL.
 */
package it.belmedor.xtro.appserver.admin.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTPageCache;
import it.xpro.edit.ext.ContainerData;

public class XTAdvancedContainerEditor extends ERXComponent {


	public XTContainer selectedContainer;
	public ContainerData selectedContainerData;
	
	
	public String languageCode = null;

	public XTMetaData currentMetadata;


	public XTAdvancedContainerEditor(WOContext context) {
		super(context);

		session();

		EOEditingContext ecs = ERXEC.newEditingContext();

		// parseInt throws if "id" is absent or not an integer, so the page can only be built from
		// a request carrying a numeric id.
		Integer id = Integer.parseInt(context.request().stringFormValueForKey("id"));

		selectedContainer = XTContainer.fetchXTContainer(ecs, id);

		languageCode = context.request().stringFormValueForKey("lang");

		selectedContainerData = new ContainerData(selectedContainer, languageCode);
		
	}

	public XTContainerAction currentAction;


	public WOActionResults updateContainerAction() {
		if (selectedContainer != null) {
			selectedContainerData.updateContainer(true);
			selectedContainer.editingContext().saveChanges();

			// The cache is cleared only after a successful save, so cached pages of the site are
			// rebuilt from the stored data.
			XTPageCache.clearPageCache(selectedContainer.theSiteURLInherited(), null);
		}
		// Returning null keeps the current page.
		return null;
	}



}
