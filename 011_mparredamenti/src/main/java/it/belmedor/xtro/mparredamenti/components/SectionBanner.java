/*
 * Builds an inline CSS background style from the current container's multimedia content. It
 * prefers content in the current language and falls back to the main-language content.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionBanner extends SteamBaseComponent
{
	public SectionBanner(WOContext context) {
		super(context);
	}
	
	public String currentDIVStyle()
	{
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		
		if(mc == null)
		{
			mc = currentContainer().mainLanguageMultimediaContent();
		}
		
		// With no content in either language it returns null, not an empty style string.
		if(mc != null)
		{
			String style = "background:url(" + mc.theFileURL() + "); background-size:cover; background-position:center 30%;";
			return style;
		}
		else
			return null;
	}
}
