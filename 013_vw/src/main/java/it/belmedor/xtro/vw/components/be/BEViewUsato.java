/*
 * Service detail editor that also edits site-level data: initPage adds a ContainerData for the
 * site, and saveChangesAction writes it before the inherited save.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTProperty;
import it.xpro.edit.ext.ContainerData;

public class BEViewUsato extends BEViewServiziDettaglio {

	public BEViewUsato(WOContext context) {
		super(context);
	}

	@Override
	public void initPage() {
		super.initPage();
		dataSite = new ContainerData(this.vwsite(),this.languageCode());
	}

	@Override
	public WOActionResults saveChangesAction() {
		dataSite.updateContainer(true);
		clearXTPageCache();
		return super.saveChangesAction();
	}

	public boolean enableUsedCars() {
		// Reads the property, falling back to false when it is unset.
		Boolean val = (Boolean) XTProperty.valueOf("it.vw.enableUsedCars",false);
		return val;
	}
	
}
