/*
 * Admin page that lists cached pages through a display group, with actions that delete every cache
 * or only the current one. Each deletion runs in a fresh editing context, and then the display
 * group refetches.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTPageCache;

public class XTCachedPages extends ERXComponent {

	public XTCachedPages(WOContext context) {
        super(context);
      }
	public ERXDisplayGroup displayGroup;
	public XTPageCache currentPageCache;

/*
* cancella tutte le cache
*/
public WOActionResults deleteAllCachesAction() {
NSArray<XTPageCache>allObjects = displayGroup.allObjects();
for(XTPageCache p : allObjects) {
 // Each cache is deleted and saved in its own editing context, so each save covers one object.
 EOEditingContext ec = ERXEC.newEditingContext();
 p = p.localInstanceIn(ec);
 ec.deleteObject(p);
 ec.saveChanges();
 ec.dispose();
}
displayGroup.qualifyDataSource();
displayGroup.setCurrentBatchIndex(0);

return null;
}
/**
* cancella la cache attuale.
* 
*/
public WOActionResults deleteCurrentPageCache() {
// The batch index is kept so the list stays on the same page after refetching, unlike deleting
// all, which goes back to the first batch.
int batchIndex = displayGroup.currentBatchIndex();
EOEditingContext ec = ERXEC.newEditingContext();
XTPageCache p = currentPageCache.localInstanceIn(ec);
ec.deleteObject(p);
ec.saveChanges();
ec.dispose();
ec = null;
displayGroup.qualifyDataSource();
displayGroup.setCurrentBatchIndex(batchIndex);

return null;
}
}
