/*
 * Stateless component showing XTUser records; reset drops the found records so results from one
 * render don't carry over when the shared instance is reused.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTUser;

public class XTUserAjaxList extends ERXStatelessComponent {
    public XTUser currentRecord;
    public NSArray<XTUser> foundRecords;

    public XTUserAjaxList(WOContext context) {
        super(context);
    }
    
    @Override
    public void reset() {
        super.reset();
        this.foundRecords = null;
    }

}
