/*
 * Serves two editor direct actions. One deletes a container and its files, and only a session
 * whose handler reports an admin user may call it. The other returns the children of a container
 * as JSON for a tree. Each action opens its own editing context from ERXEC instead of using the
 * session's context. The JSON action builds one qualifier step by step from the request's form
 * values and can widen it with a landing-page branch. It then hands the fetched, sorted containers
 * to the XProJSONContainers component, which renders the response.
 */
package it.xpro.edit.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.tools.XProJSONContainers;

/**
 * DirectAction provider
 */
public class XProDA extends ERXDirectAction {

  public XProDA(WORequest r) {
    super(r);
  }
  
  // for a logged-in editor, retrieve container, delete its files and then the container
  public WOActionResults deleteAction() {
    // existingSession() does not create a session, so a request with no session, or one whose
    // handler has no admin user, gets a 403 before any data is touched.
    if (existingSession() == null || XtroSession.handler(existingSession()).adminUser() == null) {
      return new ERXResponse("Accesso negato", 403);
    }
    String id = request().stringFormValueForKey("id");
    EOEditingContext delec = ERXEC.newEditingContext();
    // The "id" form value is the primary key. When no container matches, nothing is deleted and
    // the answer is still "ok".
    XTContainer container = XTContainer.fetchXTContainer(delec, Integer.valueOf(Integer.parseInt(id)));
    if (container != null) {
      // The files are removed while the container object still exists to locate them, and
      // saveChanges then commits the deletion.
      container.deleteAllFiles();
      delec.deleteObject(container);
      delec.saveChanges();
    }
    // The private context is disposed whether or not a container was found.
    delec.dispose();
    return new ERXResponse("ok");
  }

  // provide json content for tree
  public WOActionResults jsonAction() {

    // A missing id answers 404 before any editing context is created.
    if (request().stringFormValueForKey("id") == null) {
      return new ERXResponse(404);
    }

    EOEditingContext ec = ERXEC.newEditingContext();
    
    // the received id is the primary key
    Integer id = Integer.parseInt(request().stringFormValueForKey("id"));
    Integer idNewsletter = null;
    // A non-numeric idNewsletter answers 404, while an absent one leaves it null.
    try {
    	if (request().stringFormValueForKey("idNewsletter") != null)
    		idNewsletter = Integer.parseInt(request().stringFormValueForKey("idNewsletter"));
    } catch (Exception e) {
    	return new ERXResponse(404);
    }

    // Only a case-insensitive "true" turns a flag on, and any other value or no value means false.
    boolean template = (request().stringFormValueForKey("template") != null && request().stringFormValueForKey("template").equalsIgnoreCase("true")) ? true
        : false;
    boolean landingPages = (request().stringFormValueForKey("landingPages") != null && request().stringFormValueForKey("landingPages").equalsIgnoreCase("true")) ? true
        : false;
    // formValuesForKey collects every value sent under a repeated key, so class=a&class=b gives
    // two classes.
    NSArray<String> clazzes = new NSArray<String>(request().formValuesForKey("class"));
    NSArray<String> positions = new NSArray<String>(request().formValuesForKey("position"));

    XTContainer container = XTContainer.fetchXTContainer(ec, id);
    if (container == null) {
      return new ERXResponse(404);
    }
    // The base filter keeps direct children of the container that also pass the base qualifier.
    // Position and class filters are ANDed on only when at least one value was sent.
    EOQualifier qualifier = ERXQ.and(
        new EOQualifier[]{XTQ.ParentContainerQualifier(container), XTQ.baseQualifier()});

    if (positions.count() > 0) {
    	qualifier = ERXQ.and(new EOQualifier[]{qualifier, XTQ.LayoutPositionsQualifier(positions)});
    }

    if (clazzes.count() > 0) {
    	qualifier = ERXQ.and(new EOQualifier[]{qualifier, XTQ.ClassesQualifier(clazzes)});
    }
    
    String siteUrl = container.theSiteURL();

    // With landingPages the result is widened by OR. It then also includes "viewLandingPage"
    // containers under the newsletter container that match the template flag, are not deleted and
    // share the requested container's site URL.
    if (landingPages) {
    	qualifier = ERXQ.or(
    		new EOQualifier[]{
    				qualifier,
    				XTContainer.THE_DIRECT_ACTION_NAME.is("viewLandingPage").and(
    					new EOQualifier[]{
    							XTQ.ParentContainerQualifier(XTContainer.fetchXTContainer(ec, idNewsletter)),
    							XTQ.ShowTemplateQualifier(template),
    							XTQ.ShowDeletedQualifier(false),
    							XTContainer.THE_SITE_URL.is(siteUrl)
    	    				}
    				)
    			}
    		);
     }
    
    // don't show leafs of landing pages
    if (container.theDirectAction() != null && 
    		container.theDirectAction().equals("viewLandingPage")) {
    	
    	// A landing page container expands to an empty JSON array, so the tree shows no children
    	// below it.
    	ERXResponse r = new ERXResponse("[]", 200);
        r.setHeader("text/javascript", "Content-Type");
        
    	return r;
    }
    
    XProJSONContainers page = pageWithName(XProJSONContainers.class);

    // The fetched containers are sorted by class, then by position, both ascending.
    page.setContainers(
        XTContainer.fetchXTContainers(
            ec,
            qualifier,
            ERXS.chain(new NSArray[]{XTS.classAscs(), XTS.posAscs()})));
    return page;
  }

}
