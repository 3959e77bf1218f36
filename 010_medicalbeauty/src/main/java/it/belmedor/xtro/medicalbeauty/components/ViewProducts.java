/*
 * Gives a product listing the localized title and subtitle of each iterated container. Values are
 * cached and reset in flushCurrentContainerCaches when the row changes.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProducts extends SteamBaseComponent {

	private String currentProductTitle;
	private String currentProductSubTitle;
	
	public ViewProducts(WOContext context) {
		super(context);
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		currentProductTitle = null;
		currentProductSubTitle = null;
	}


	public String currentProductTitle(){
		if(currentProductTitle ==null){
			currentProductTitle = "";
			String title = XTContainerHelper.title(currentContainer(), languageCode(), true);
			if(title !=null){
				currentProductTitle = title;
			}
		}
		return currentProductTitle;
	}
	public String currentProductSubTitle(){
		if(currentProductSubTitle ==null){
			currentProductSubTitle = "";
			// This reads currentContainer, not container, so it yields one value per row. A
			// missing subtitle becomes "".
			String subtitle = XTContainerHelper.subtitle(currentContainer(), languageCode(),true);
			if(subtitle !=null){
				currentProductSubTitle = subtitle;
			}
		}
		return currentProductSubTitle;
	}
}
