/*
 * Supplies the add actions for a container: keys that create child containers of a given type, a
 * page for adding several files, and the lookup of a container named after the request's host. As
 * a stateless component it reads the record, user and editing context from bindings on first use
 * and caches them in fields that reset clears, so a reused instance carries no values across uses.
 * Creation is driven through valueForKeyPath, so a template key such as add.image triggers
 * XTContainer.AddContainer.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.XTMultipleUpload;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTAddActionsToContainer extends ERXStatelessComponent {
 
	private XTContainer inEditingRecord;
	private XTUser user;
	private EOEditingContext editingContext;
	
	private XTContainer currentHostDealer;
	private Boolean currentHostDealerFetch;
	
	@Override
	public void reset() {
		// Clearing the fetch marker too lets the next use look the host container up again.
		inEditingRecord=null;
		user=null;
		editingContext = null;
		currentHostDealer = null;
		currentHostDealerFetch=null;
		super.reset();
	}
	
    public static String serverName(WORequest request) {
		// Tries the lowercase header, then the uppercase one; returns null when neither is
		// present.
		String server_name=request.headerForKey("server_name");
		if (server_name==null) server_name=request.headerForKey("SERVER_NAME");
		if (server_name==null && XTApplication.application().isDevelopmentMode()) {
			server_name=null;
		}
		return server_name;
	}
	
	/**
	 * Metodo che ritorna il content di riferimento in base al dealer.
	 * Ad ogni dealer deve corrispondere uno e un solo content
	 */
	public XTContainer currentHostDealer() {
		// The lookup runs at most once per use: currentHostDealerFetch is set before fetching, so
		// a missing header or a name matching nothing is not retried until reset. It needs an
		// editing context and matches the container whose name equals the server name.
		if ( currentHostDealer == null && getEditingContext() != null && currentHostDealerFetch == null) {
			currentHostDealerFetch=true;
			String serverName=serverName(context().request());
			if(serverName!=null) {
				currentHostDealer = XTContainer.fetchXTContainer(getEditingContext() , XTContainer.THE_NAME.is(serverName));
			}
		}
		return currentHostDealer;
	}
	
	public XTAddActionsToContainer(WOContext context) {
        super(context);
	}
	
	public  EOEditingContext getEditingContext() {
		if(editingContext==null) {
			editingContext=(EOEditingContext)valueForBinding("editingContext");
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public XTUser getUser() {
		if(user==null) user=(XTUser)valueForBinding("user");
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}
  
	public void setInEditingRecord(XTContainer aValue) {
	   	inEditingRecord = aValue;
	}
	
	public XTContainer getInEditingRecord() {
		if(inEditingRecord==null) inEditingRecord=(XTContainer)valueForBinding("inEditingRecord");
		return inEditingRecord;
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		// A key such as "add.image" gives type "IMAGE". The count comes from the request's "count"
		// form value and stays 1 if reading it throws. With count 3 the loop creates two
		// containers and the final call a third, returning the browser page; with count above 19,
		// or 1 or less, only the final one is created.
		if(keyPath!=null && keyPath.startsWith("add.")){
			int count=1;
			try {
				count=XTDAUtils.IntegerFormValueForKey("count", context().request());
			} catch (Exception e) {}
			
			String clazz=keyPath.substring(4).toUpperCase();
			if(count<=19) {
				System.out.println("Inserisco: "+count+" "+clazz);
				for (int i = 0; i < count-1; i++) {
					XTContainer.AddContainer(null, getEditingContext(), getInEditingRecord(), getUser(), clazz) ;
				}
			}
			XTContainerBrowser page=(XTContainerBrowser)pageWithName(XTContainerBrowser.class.getName());
			return XTContainer.AddContainer(page,getEditingContext(), getInEditingRecord(), getUser(), clazz) ;
		}
		
		return super.valueForKeyPath(keyPath);
	}

	public WOActionResults addMultimpleFiles() {
		// Hands the upload page the same editing context and the record as its selected record.
		XTMultipleUpload page=(XTMultipleUpload)pageWithName(XTMultipleUpload.class);
		page.setEditingContext(getEditingContext());
		page.setSelectedRecord(getInEditingRecord());
		return page;
	}

	public boolean allowImagesOrFiles() {
    	// True when the record allows sub files or sub multimedia contents.
    	if (getInEditingRecord().allowSubFiles() || getInEditingRecord().allowSubMultimediaContents())
    		return true;
    	else return false;
    }
	
}
