/*
 * Admin container editor that adds help text and a publish-date setting. The help text comes from
 * a markdown resource named after the record's direct action. The loaded text is cached in a field
 * and dropped whenever the direct action name changes, so the next markdown() call reloads the
 * matching file.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOContext;

import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.appserver.EditXTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.IOException;
import java.net.URL;

public class BSEditXTContainer extends EditXTContainer {

	public BSEditXTContainer(WOContext context) {
		super(context);
	}

	@Override
	public void setTheDirectActionName(String theDirectActionName) {
		super.setTheDirectActionName(theDirectActionName);
		markdown = null;
	}
	
	private String markdown;
	/**
	 * Resolves "markdown-components/<action>.markdown" through the application's resource manager.
	 * When no such resource exists or reading fails, it returns null and tries again on the next
	 * call.
	 */
	public String markdown() {
		if(markdown == null){
			String filename = "markdown-components/" + inEditingRecord().theDirectAction() + ".markdown";
			URL url = application().resourceManager().pathURLForResourceNamed(filename, null, null);
			if(url != null){
				try {
           markdown = ERXFileUtilities.stringFromURL(url);
        } catch (IOException e) {
	        e.printStackTrace();
        }
			}
		}
		return markdown;
	}
	
	public boolean keepTimeInPublishedDate (){
	return AppSupport.keepTimeInPublishedDate();
	}

}
