/*
 * Component that adds nothing to XTSearchResultComponent beyond forwarding the context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTSearchResultComponent;

public class XTPropertyEditor extends XTSearchResultComponent {

	public XTPropertyEditor(WOContext context) {
        super(context);
    }
}
