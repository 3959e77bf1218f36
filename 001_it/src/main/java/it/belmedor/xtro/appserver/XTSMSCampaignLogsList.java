/*
 * Page listing SMS campaign log records through a display group, with its own lazily created
 * editing context and a back action that returns to the page the caller stored in previousPage.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTSMSCampaignLog;

public class XTSMSCampaignLogsList extends ERXComponent {
    
    public WOActionResults previousPage;
    
    public XTSMSCampaignLogsList(WOContext context) {
        super(context);
    }
    
    public WOActionResults goBackAction() {
        if (previousPage != null) {
            // Disposed before leaving; when none exists yet, editingContext() creates one only for
            // it to be disposed.
            editingContext().dispose();
            return previousPage;
        }
        // With no previous page, returning null keeps the user on the current page.
        return null;
    }
    
    private EOEditingContext editingContext;

    
    public EOEditingContext editingContext() {
        if (editingContext == null) {
            editingContext = ERXEC.newEditingContext();
        }
        return editingContext;
    }
    
    public void setEditingContext(EOEditingContext editingContext) {
        this.editingContext = editingContext;
    }
    public ERXDisplayGroup<XTSMSCampaignLog> displayGroup;
    public int index;
    public XTSMSCampaignLog currentRecord;
    
    
}
