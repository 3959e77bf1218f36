/*
 * Serves the children of a container as JSON for the back-end editor. The request's id picks the
 * parent, optional class and position values narrow the children, and landingPages widens the
 * result with landing pages under a newsletter container. The filtered containers are sorted by
 * class and then by position, and handed to the shared JSON page component for rendering.
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.appserver.XProDA;
import it.xpro.edit.tools.XProJSONContainers;

public class BackendDA extends XProDA {

	public BackendDA(WORequest r) {
		super(r);
	}

	@SuppressWarnings("unchecked")
	public WOActionResults jsonAction() {
		// A missing id answers 404 before any parsing takes place.
		if (request().stringFormValueForKey("id") == null) {
			return new ERXResponse(404);
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		Integer id = Integer.parseInt(request().stringFormValueForKey("id"));
		Integer idNewsletter = null;
		try {
			// Only idNewsletter's parse is guarded: a bad value answers 404, while an absent one
			// leaves it null.
			if (request().stringFormValueForKey("idNewsletter") != null)
				idNewsletter = Integer.parseInt(request().stringFormValueForKey("idNewsletter"));
		} catch (Exception e) {
			return new ERXResponse(404);
		}
		boolean template = request().stringFormValueForKey("template") != null && request().stringFormValueForKey("template").equalsIgnoreCase("true");
		boolean landingPages = request().stringFormValueForKey("landingPages") != null && request().stringFormValueForKey("landingPages").equalsIgnoreCase("true");
		// Each repeated class or position value becomes one element; an empty list adds no
		// condition below.
		NSArray<String> clazzes = new NSArray<String>(request().formValuesForKey("class"));
		NSArray<String> positions = new NSArray<String>(request().formValuesForKey("position"));
		XTContainer container = XTContainer.fetchXTContainer(ec, id);
		if (container == null) {
			return new ERXResponse(404);
		}
		System.out.println(this.getClass().getName()+" "+"id: "+id);
		// A DummyModels placeholder is replaced by the site's "modelli" container, so its children
		// are listed instead; fetchRequired fails if no such container exists.
		if ("DummyModels".equalsIgnoreCase(container.theBehaviour())) {
			System.out.println(this.getClass().getName()+" "+"cerco i modelli");
			container = XTContainer.fetchRequiredXTContainer(ec, 
				XTContainer.THE_BEHAVIOUR.is("modelli")
					.and(XTQ.parent(AppSupport.Site(ec))));
		}

		EOQualifier qualifier = ERXQ.and( XTQ.parent(container), XTQ.baseQualifier());
		if (positions.count() > 0) qualifier = ERXQ.and(qualifier,XTQ.LayoutPositionsQualifier(positions));
		if (clazzes.count() > 0) qualifier = ERXQ.and(qualifier,XTQ.ClassesQualifier(clazzes));
		// The site URL is read after any replacement, so landing pages are matched against the
		// site of the container actually listed.
		String siteUrl = container.theSiteURL();
		
		System.out.println(this.getClass().getName()+" "+qualifier);
		// With landingPages, the child qualifier is ORed with landing pages under the idNewsletter
		// container that match the template flag, are not deleted and share the parent's site URL.
		if (landingPages) {
			qualifier = ERXQ.or(qualifier,
					XTContainer.THE_DIRECT_ACTION_NAME.is("viewLandingPage").and(                               
							XTQ.ParentContainerQualifier(XTContainer.fetchXTContainer(ec, idNewsletter)),
							XTQ.ShowTemplateQualifier(template),
							XTQ.ShowDeletedQualifier(false),
							XTContainer.THE_SITE_URL.is(siteUrl)));
		}

		// A parent that is itself a landing page always yields an empty JSON array, whatever
		// qualifier was built above.
		if (container.theDirectAction() != null && container.theDirectAction().equals("viewLandingPage")) {
			ERXResponse r = new ERXResponse("[]", 200);
			r.setHeader("text/javascript", "Content-Type");
			return r;
		}
		XProJSONContainers page = pageWithName(XProJSONContainers.class);
		page.setContainers(
			XTContainer.fetchXTContainers(ec, qualifier, 
					(NSArray<EOSortOrdering>)ERXS.chain(
							XTS.classAscs(), XTS.posAscs())));
		return page;
	}

}
