/*
 * Returns an absolute link to the container's file by putting the application host in front of the
 * file URL for the current language.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class FilePath extends SteamBaseComponent {

	private String fileUrl;
	
	public FilePath(WOContext context) {
		super(context);
	}
	
	/**
	 * Recomputed on every call, with nothing cached; host H and file URL /f/a.pdf give H/f/a.pdf.
	 */
	public String fileUrl() {
		fileUrl = null;
		String url = XTContainerHelper.theFileURL (container(), languageCode());
		fileUrl = application().host() + url;
		
		return fileUrl;
	}

}
