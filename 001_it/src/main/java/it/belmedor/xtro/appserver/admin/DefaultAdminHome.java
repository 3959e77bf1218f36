/*
 * Supplies the admin home page with the most recently edited contents, the site container, an
 * optional extra component name and whether end users exist. Each value is computed on first use
 * and kept for the life of the component, so later changes are not reflected in it.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

public class DefaultAdminHome extends ERXComponent {

	public DefaultAdminHome(WOContext context) {
		super(context);
	}

	private NSArray<XTContainer> mostRecentContents = null;
	public NSArray<XTContainer> mostRecentContents(){
		if(mostRecentContents == null){
			// Matches non-deleted containers that satisfy XTQ.content(), narrowed to the admin
			// user's inheritance value when it has one.
			EOQualifier qualifier = XTContainer.FLAG_DELETED.isFalse().and(XTQ.content());
			String limitTo = XtroSession.handler(session()).adminUser().theInheritance();
			if(limitTo != null){
				qualifier = ERXQ.and(qualifier, XTContainer.THE_INHERITANCE.is(limitTo));
			}
			EOFetchSpecification f = new EOFetchSpecification("XTContainer",qualifier ,XTContainer.THE_MODIFICATION_DATE.descs());
			// Sorted newest modification first and capped at 5, so at most the five latest are
			// listed.
			f.setFetchLimit(5);
			mostRecentContents = session().defaultEditingContext().objectsWithFetchSpecification(f);
		}
		return mostRecentContents;
	}
	public XTContainer currentContainer;

	private XTContainer site;

	public XTContainer site(){
		if(site == null){
			site = AppSupport.Site(session().defaultEditingContext());
		}
		return site;
	}

	private String extraAdminHomeComponentName;
	public String extraAdminHomeComponentName(){
		if(extraAdminHomeComponentName == null){
			extraAdminHomeComponentName = XtroProperties.stringForKey("it.weltelix.extraAdminHomeComponentName");
		}
		return extraAdminHomeComponentName;
	}

	private Boolean hasUsers;
	public Boolean hasUsers(){
		if(hasUsers == null){
			// Counts users at end-user access level that are not hidden; the result is true when
			// at least one exists.
			hasUsers = ERXEOControlUtilities.objectCountWithQualifier(session().defaultEditingContext(), "XTUser",
					XTUser.FLAG_ACCESS_LEVEL.eq(XTUser.LEVEL_END_USER).
					and(XTUser.FLAG_HIDDEN.isFalse())).intValue() > 0;
		}
		return hasUsers;
	}


}
