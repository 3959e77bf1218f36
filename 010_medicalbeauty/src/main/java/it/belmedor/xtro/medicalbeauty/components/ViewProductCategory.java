/*
 * Supplies the localized title and subtitle of the container currently being iterated in a product
 * category listing. Both values are cached per row and cleared by flushCurrentContainerCaches,
 * which must run whenever the iteration moves to another container.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProductCategory extends SteamBaseComponent {

	private String currentProductTitle;
	private String currentProductSubTitle;
	
	public ViewProductCategory(WOContext context) {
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
			// A missing title is cached as "" so it is not looked up again for the same row.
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
			String subtitle = XTContainerHelper.subtitle(currentContainer(), languageCode(),true);
			if(subtitle !=null){
				currentProductSubTitle = subtitle;
			}
		}
		return currentProductSubTitle;
	}
	
}
