/*
 * Base component that forces UTF-8 on request form decoding and on response output, and returns
 * the application as XTApplication. After rendering it ends the session when statelessComponent
 * finds it unneeded. A session is unneeded when there is none, or when it has no admin user and no
 * end user and neither KEEP_SESSIONS nor the session's keepSession flag is set.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;

public class XTComponent extends WOComponent {
	
    public int index;
    private EOEditingContext _editingContext;

	public XTComponent (WOContext context) {
		super(context);
	}
	
	@Override
	public XTApplication application() {
		return (XTApplication)super.application();
	}
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		// Set before super so that the content the template appends is encoded as UTF-8.
		aResponse.setContentEncoding("UTF8");

		super.appendToResponse(aResponse, aContext);
		// Set after super, so this Content-Type replaces any that the template set.
		aResponse.setHeader("text/html;charset=utf-8", "Content-Type");
		if (XTApplication.XT_DEBUG_ENABLED) {
			System.out.print("Mantengo sessione? ");
			System.out.print(XTApplication.KEEP_SESSIONS);
			System.out.print("\n");
		}
		// stateless components give up their session once rendered
		if (this.statelessComponent()) {
			if (XTApplication.XT_DEBUG_ENABLED)
				System.out.println("Chiudo sessione");
			if (this.hasSession())
				this.session().terminate();
		}
	}
	
	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		request.setDefaultFormValueEncoding("UTF8");
		super.takeValuesFromRequest(request, context);
	}
	
	public boolean statelessComponent() {
		boolean result = false;
		
		if (!this.hasSession()) {
			result = true;
		} else {
			XTSession s = (XTSession) this.session();
			if ((s.adminUser() == null) &&
				(s.endUser() == null) &&
				(XTApplication.KEEP_SESSIONS == false) &&
				(s.keepSession() == false)) {
				
				result = true;
			}
		}
		
		return result;
		
	}

	
    public void setEditingContext(EOEditingContext value) {
        _editingContext = value;
    }
    
    public EOEditingContext editingContext() {
        if (_editingContext == null) {
            // Lazily falls back to the session's default editing context unless setEditingContext
            // supplied one.
            _editingContext = this.session().defaultEditingContext();
        }
        return _editingContext; 
    }
}
