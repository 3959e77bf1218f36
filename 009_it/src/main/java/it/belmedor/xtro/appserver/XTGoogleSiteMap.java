package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class XTGoogleSiteMap extends XTBaseComponent {

	public XTGoogleSiteMap(WOContext context) {
        super(context);
    }
	
	private String theSiteURL;
	
	/**
	 * Always http, built from the request's host and cached for this instance.
	 */
	public String theSiteURL() {
		if ( theSiteURL == null ) {
			theSiteURL = "http://" + XPWOUtilities.GetHost(request());
		}
		return theSiteURL;
	}
	
	/**
	 * True when there is no external URL or it does not start with "http", e.g. "/news".
	 */
	public boolean theLinkInsideDomain() {
		
		String ext = currentContainer() != null ? currentContainer().theExternalURL(languageCode()) : null;
		return ext == null || !ext.startsWith("http");
	}

	@Override
	public NSArray<String> containerClasses(){
		return application().containerClassesWithPage();
	}
	
	public NSArray<XTContainer> containers;
	@Override
	public NSArray<XTContainer> containers(){
		// Fetched once: published, non-deleted, non-template, non-draft, non-test containers of
		// page-bearing classes whose site URL equals this container's name.
		if ( containers == null )  {
			EOQualifier[] q = {XTQ.ClassesQualifier(containerClasses()),
					XTQ.DateQualifier(),
					XTQ.UserManagedQualifier(user()),
					XTQ.ShowSiteMapPublishedQualifier(true),
					XTQ.ShowDeletedQualifier(false),
					XTQ.ShowTemplateQualifier(false),
					XTQ.ShowDraftQualifier(false),
					XTQ.ShowTestQualifier(false),
					XTContainer.THE_SITE_URL.is(container().theName())};
			EOQualifier qualifier = new EOAndQualifier(new NSArray<EOQualifier>(q));
			containers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings());
			containers = filteredContainers(containers);
		}
		return containers;
		
	}

}
