/*
 * Downloads page listing the current container's file children, cached until the current container
 * changes.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.extensions.XTClass;

public class ViewDownloads extends XTBaseComponent {
	private NSArray<XTContainer> downloads;
	public XTContainer currentDownload;
	
	public ViewDownloads(WOContext context) {
		super(context);
	}

	public NSArray<XTContainer> downloads(){
		if (downloads==null && currentContainer()!=null)
			downloads = currentContainer().containers(user(), XTClass.FILE);
		return downloads;
	}

		
	@Override
	public void flushCurrentContainerCaches(){
		// Cleared before the inherited flush so the list is rebuilt for the new container.
		downloads=null;
		super.flushCurrentContainerCaches();
	}
}
