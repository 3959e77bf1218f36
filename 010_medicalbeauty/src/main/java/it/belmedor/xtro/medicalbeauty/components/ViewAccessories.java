/*
 * Gives each item of a container list its title, subtitle and background style. Title and subtitle
 * are cached per current container and cleared together by flushCurrentContainerCaches. The style
 * reads the current sub-container and is recomputed on every call.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewAccessories extends SteamBaseComponent {

	public ViewAccessories(WOContext context) {
		super(context);
	}
	
	private String currentProductTitle;
	private String currentProductSubTitle;
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		// Both fields must be cleared here, or the next item would show the previous item's text.
		currentProductTitle=null;
		currentProductSubTitle=null;
	}
	
	/**
	 * Returns "" rather than null when the container has no title, and caches that empty value.
	 */
	public String currentProductTitle(){
		if (currentProductTitle==null){
			currentProductTitle="";
			String title=XTContainerHelper.title(currentContainer(), languageCode(), true);
			if (title!=null) {
				currentProductTitle=title;
			}
		}
		return currentProductTitle;
	}


	/**
	 * Like currentProductTitle(), it yields "" when no subtitle exists.
	 */
	public String currentProductSubTitle(){
		if (currentProductSubTitle==null){
			currentProductSubTitle="";
			String subtitle=XTContainerHelper.subtitle(currentContainer(), languageCode(), true);
			if (subtitle!=null) {
				currentProductSubTitle=subtitle;
			}
		}
		return currentProductSubTitle;
	}

	
	/**
	 * Uses the current sub-container's content for the current language, else its main-language
	 * content. For example, a file URL "/img/b.jpg" gives "background:url(/img/b.jpg)no-repeat
	 * center;background-size:cover;". Without any content it returns null.
	 */
	public String currentDIVStyle(){
		String style=null;
		LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
		if (mc==null)
			mc = currentSubContainer().mainLanguageMultimediaContent();
		if (mc!=null){
			style="background:url("+mc.theFileURL()+")no-repeat center;background-size:cover;";
		}
		return style;
	}

}
