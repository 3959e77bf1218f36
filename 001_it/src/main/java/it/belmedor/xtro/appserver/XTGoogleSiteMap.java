/*
 * Renders an XML sitemap of the site's containers. containers() fetches, once per component,
 * containers of page-bearing classes that pass the date, user-managed, sitemap-published,
 * non-deleted, non-template, non-draft and non-test qualifiers. It then drops any container with
 * an inherited deleted or draft flag, or that AppSupport rejects for the user. theSiteURL()
 * supplies the protocol-and-host prefix for entries, and theLinkInsideDomain() separates local
 * links from absolute external ones.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XTGoogleSiteMap extends XTBaseComponent {
	
	private String theSiteURL;
	public NSArray<XTContainer> containers;
	
	public XTGoogleSiteMap(WOContext context) {
		super(context);
	}

    @Override
    public void appendToResponse(WOResponse aResponse, WOContext aContext) {
        super.appendToResponse(aResponse, aContext);
        // Set after the template renders; WOResponse.setHeader takes the value first and the
        // header name second.
        aResponse.setHeader("application/xml", "content-type");
    }
	
	public String theSiteURL(){
		if(theSiteURL==null){
			// Request protocol joined to the request host, cached for the component's lifetime.
			theSiteURL = XTWOUtilities.protocol(context().request()) + XPWOUtilities.GetHost(request());
		}
		return theSiteURL;
	}
	
	public boolean theLinkInsideDomain(){
		String ext = currentContainer()!=null ? currentContainer().theExternalURL(languageCode()) : null;
		// A container without an external URL, or with a relative one such as "/news", counts as
		// inside; any URL starting with "http" counts as outside.
		return ext==null || (!ext.startsWith("http"));
	}
	
	@Override
	public NSArray<String> containerClasses() {
        return ((XtroApplication)application()).support().containerClassesWithPage();
    }
	
	@Override
	@SuppressWarnings("unchecked")
	public NSArray<XTContainer> containers(){
		if(containers == null){
			EOQualifier[] q = {
					XTQ.classes(containerClasses()),
					XTQ.DateQualifier(),
					XTQ.UserManagedQualifier(user()),
					XTQ.ShowSiteMapPublishedQualifier(true),
					XTQ.ShowDeletedQualifier(false),
					XTQ.ShowTemplateQualifier(false),
					XTQ.ShowDraftQualifier(false),
					XTQ.ShowTestQualifier(false)
			};
			EOQualifier qualifier = new EOAndQualifier(new NSArray<EOQualifier>(q));
			containers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings());
			// This second pass applies the inherited-flag and per-user checks that the qualifiers
			// don't cover.
			NSMutableArray<XTContainer> toReturn = new NSMutableArray<>();
			for (XTContainer container : containers) {
				if(!container.flagDeletedInherited()
					&& !container.flagDraftInherited()
					&& AppSupport.ValidContainerForUser(container, user())){
					toReturn.addObject(container);
				}
			}
			containers = toReturn.immutableClone();
		}
		return containers;
	}

}
