/*
 * Wraps newsletter output with complete URLs. It finds the site container whose behaviour is the
 * newsletter container's behaviour without "-newsletter", and builds a dictionary holding the
 * current user's UID and the container's id.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLetterWrapper;

public class NewsletterWrapper extends XTNewsLetterWrapper {

	public NewsletterWrapper(WOContext context) {
		super(context);
		context.generateCompleteURLs();
	}

	//#################################################################
	// Site info
	//#################################################################

	private XTContainer vwsite;

	public XTContainer vwsite(){
		if (vwsite == null) {

			// Every "-newsletter" occurrence is removed, so "site-newsletter" becomes "site".
			String b = container().container().theBehaviour().replace("-newsletter", "");

			vwsite = XTContainer.containerWithBehaviour(container().editingContext(), b);
		}
		return vwsite;
	}

	
	
	private NSMutableDictionary<String, Object> imageDict = null;

	public NSMutableDictionary<String, Object> imageDict() {
		// The dictionary is rebuilt whenever it is null or empty; otherwise the filled instance is
		// reused.
		if (imageDict == null || imageDict.allKeys().count() == 0) {
			imageDict = new NSMutableDictionary<String, Object>();
			imageDict.setObjectForKey(user().theUID(), "uid");
			imageDict.setObjectForKey(container().idXTContainer(), "id");

		}
		return imageDict;
	}


}
