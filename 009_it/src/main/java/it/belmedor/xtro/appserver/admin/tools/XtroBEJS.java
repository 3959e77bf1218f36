/*
 * Stateless component whose reload action returns null, which makes WebObjects redisplay the
 * current page.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XtroBEJS extends ERXStatelessComponent {

	public XtroBEJS(WOContext context) {
		super(context);
	}
	
	public WOActionResults reloadAction() {
		return null;
	}

}
