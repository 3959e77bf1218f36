/*
 * Serves the admin back end's AJAX calls: duplicating, trashing, reordering and moving containers,
 * opening a container for editing, storing the column browser height, and searching users. Most
 * actions first check for an existing session with a logged admin user and answer with an error
 * status or an empty result page otherwise. The lazily created editing context and the cached
 * admin user share state: the admin user is a local instance in that context, and the context's
 * user info carries the same admin under "user". Container changes are saved in this context or in
 * a fresh ERXEC context, followed by cache flushing. Several actions answer with a direct-action
 * URL to XTBEDirectAction/edit that the client can follow.
 */
package it.belmedor.xtro.ajax;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPWORequestUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.ajax.components.XTAjaxResult;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.XTUserAjaxList;
import it.belmedor.xtro.appserver.admin.tools.XTWOStringResponse;
import it.belmedor.xtro.utilities.XTContainerCopy2;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.util.InputMismatchException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTAjaxAdminDirectAction extends ERXDirectAction { 
	private static final Logger log = Logger.getLogger(XTAjaxAdminDirectAction.class);
	/**
	 * Created on first use by editingContext() and shared by all actions of this request's
	 * instance.
	 */
	private EOEditingContext editingContext;
	
	/**
	 * Cached admin user, held as a local instance in editingContext(); filled by adminUser().
	 */
	private XTUser adminUser;
	
    /**
     * Constructor.
     * @param r request
     */
    public XTAjaxAdminDirectAction(WORequest r) {
        super(r);
        // Keeps every response of this action class out of the page backtrack cache; editAction
        // turns it back on for its own page.
        r.setStorePageInBacktrackCache(false);
    }
    
    /**
     * @param json	the json response content that will be wrapped
     * @return	the json response wrapped in a callback function, if associated with a callback variable in the current request
     */
    protected String wrapJSONCallback(String json) {
    	// A null payload gives an empty body rather than a wrapped "null".
    	if (json == null) return "";
    	
    	String callback = XTDAUtils.StringFormValueForKey("callback", request());
    	// JSONP support: with callback "cb" and json {"a":1} the result is cb({"a":1}); with no or
    	// empty callback the json passes through unchanged.
    	if (callback != null && callback.length() > 0) return callback + "(" + json + ")";
    	
    	return json;
    }
    
    /**
     * Works in two modes chosen by the "status" form value: false (the default) queues a copy of
     * container "id" in the shared XTContainerCopy2 instance, true polls that instance for
     * progress and the id of the last copy.
     */
    public WOActionResults duplicateAction() {
    	if (existingSession() == null || adminUser() == null) {
    		ERXResponse response = new ERXResponse("access denied");
    		response.setStatus(500);
    		return response;
    	}
    	
    	boolean status = XTDAUtils.BooleanFormValueForKey("status", false, context().request());
		Integer id = XTDAUtils.IntegerFormValueForKey("id", context().request());
    	
		ERXResponse response = new ERXResponse();
    	response.setHeader("application/json", "Content-Type");
    	
    	if (status == false) {	
    		// Default copy count; it stays 1 when "xt-copies-count" is missing or unparsable,
    		// since a null Integer fails on unboxing inside the try and the exception is
    		// swallowed.
    		int count = 1;
    		try {
    			count = XTDAUtils.IntegerFormValueForKey("xt-copies-count", context().request());
    		}
    		catch (Exception e) {
    		}
    		
    		XTContainerCopy2 cci = XTContainerCopy2.getInstance();
    				    		
    		XTContainer container = XTContainer.fetchXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);
    		// addToQueue returning false means the copier did not accept the job, reported as
    		// "busy" with status 500 and no JSON wrapping.
    		if (cci.addToQueue(container.idXTContainer(), count)) {
    			response.setContent(wrapJSONCallback("{ \"inProgress\":true }"));
    			return response;
    		}
    		else {
    			response.setContent("busy");
        		response.setStatus(500);
    			return response;
    		}
    	}
    	else {
    		XTContainerCopy2 cci = XTContainerCopy2.getInstance();
    		
    		boolean inProgress = cci.working();
    		// While a copy is still running only inProgress is reported, because lastCopyID would
    		// not yet refer to the new copy.
    		if (inProgress) {
    			response.setContent(wrapJSONCallback("{ \"inProgress\":" + inProgress + " }"));
    			return response;
    		}
    		
    		int lastCopyID = cci.lastCopyID();
    		// Finished: e.g. with lastCopyID 57 the body is { "inProgress":false, "idContainer" :
    		// 57 }, wrapped in the callback if one was sent.
    		response.setContent(wrapJSONCallback("{ \"inProgress\":" + inProgress + ", \"idContainer\" : " + lastCopyID + " }"));
			return response;
    	}
    }
    
    /**
     * Marks container "id" deleted, deletes it, and answers with the URL of the edit page of its
     * parent so the client can bounce there; any failure is logged and answered with 403.
     */
    public WOActionResults trashAction() {
    	request().setStorePageInBacktrackCache(false);
    	
    	if (existingSession() == null || ((XTSession) session()).adminUser() == null) {
    		ERXResponse res = new ERXResponse("access denied");
    		res.setStatus(403);
    		return res;
    	}
    	
    	// check id
    	try {
    		Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
    		if (id == null) {
    			ERXResponse denied = new ERXResponse("access denied");
    			denied.setStatus(403);
    			return denied;
    		}
    		// Throws when no container has this id; the catch below turns that into the 403
    		// answer.
    		XTContainer toTrash = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);
    		
    		// The parent is read before the deletion so it is still available for cache flushing
    		// and for the redirect URL.
    		XTContainer container = toTrash.container();
    		
    		toTrash.setFlagDeleted(true);
            // The deleted flag is saved on its own before XTContainer.Delete and Save run.
            toTrash.editingContext().saveChanges();
            
    		XTContainer.Delete(toTrash);
    		XTContainer.Save(toTrash);
            
            // Both the trashed container and its parent drop cached data, so the parent no longer
            // shows the removed child.
            toTrash.flushCaches();
            if (container != null) container.flushCaches();
            
            ((XTSession) session()).removeFromLastUsedContainers(toTrash);
            
            // bounce to upper container
            NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
            // With no parent the URL carries only the session id.
            if (container != null) queryParameters.setObjectForKey(container.idXTContainer(), "id");
            queryParameters.setObjectForKey(session().sessionID(), "wosid");
            
            String url =  ((ERXWOContext) context()).directActionURLForActionNamed(XTBEDirectAction.class.getSimpleName() + "/edit", queryParameters, true);
        	ERXResponse response = new ERXResponse(url);
        	
        	return response;
    	}
    	catch (Exception e) {
    		log.error("trash failed", e);
    	}
    	finally {
            // Runs after the return above as well, so the editing context is disposed on success
            // and on failure alike.
            editingContext().dispose();
        }
    	
    	ERXResponse res = new ERXResponse("access denied");
		res.setStatus(403);
		return res;
    }
        
    /**
     * Lazily creates the editing context; on creation, if a session has an admin user, a local
     * instance of that user is stored in the context's user info under "user".
     */
    public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
			
			// store the logged admin user in the editing context's user info
			if (existingSession() != null) {
				XTUser user =  ((XTSession) session()).adminUser();
				if (user != null) {
					user = user.localInstanceIn(editingContext);
					editingContext.setUserInfoForKey(user, "user");
				}
			}
		}
				
		return editingContext;
	}
    
    private Boolean booleanFormValueForKey(String key) {
    	return XPWORequestUtilities.BooleanFormValueForKey(key, request());
    }
    
    private String stringFormValueForKey(String key) {
    	return formValueForKey(key);
    }
    
    private String formValueForKey(String key) {
    	return XPWORequestUtilities.StringFormValueForKey(key, request());
    }
    
    private Integer integerFormValueForKey(String key) {
    	return XPWORequestUtilities.IntegerFormValueForKey(key, request());
    }
    
    /**
     * Returns the session's admin user as a local instance in editingContext(), caching it in the
     * field; stays null without a session or logged admin, and is then looked up again on the next
     * call.
     */
    public XTUser adminUser() {
    	if (adminUser == null && existingSession() != null) {
    		XTUser loggedAdmin = ((XTSession) session()).adminUser();
    		if (loggedAdmin != null) adminUser = loggedAdmin.localInstanceIn(editingContext());
    	}
    	return adminUser;
    }
    		       
    /**
     * Stores the raw "height" string in the session without parsing it; the result page is
     * returned whether or not a session exists.
     */
    public WOActionResults setColumnBrowserHeightAction() {
    	if (existingSession() != null) {
    		request().setStorePageInBacktrackCache(false);
    		
    		String heightString = formValueForKey("height");
        	if (heightString != null) {
        		((XTSession) session()).setColumnBrowserHeight(heightString);
        	}
    	}
        
    	XTAjaxResult page = pageWithName(XTAjaxResult.class);
    	return page;
    }
 
              
    /**
     * Moves a container by delta positions among its siblings with the same
     * parent, class and layout position, then renumbers the siblings.
     */
    public WOActionResults moveIndexAction() {
    	request().setStorePageInBacktrackCache(false);
    	if (existingSession() == null || adminUser() == null) return pageWithName(XTAjaxResult.class);
    
        Integer id = integerFormValueForKey("id");
        Integer delta = integerFormValueForKey("delta");
        
        // A missing or zero delta, or a missing id, skips all changes and returns the plain result
        // page.
        if (delta != null && delta.intValue() != 0) {
            if (id != null) {
            	XTContainer container = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);
            	
            	NSArray<Object> args;
            	String format;
            	EOQualifier qualifier;
            		// Siblings share the container's parent, container class and layout position,
            		// so the container itself is among the fetched rows.
            		format = "%@ = %@ and %@ = %@ and %@ = %@";
                	args = new NSArray<Object>(new Object[] {
                		XTContainer.ID_PARENT_CONTAINER_KEY, container.idParentContainer(),
                		XTContainer.FLAG_CONTAINER_CLASS_KEY, container.flagContainerClass(),
                		XTContainer.FLAG_LAYOUT_POSITION_KEY, container.flagLayoutPosition()
                	});
                	
                	qualifier = EOQualifier.qualifierWithQualifierFormat(format, args);
            	
            	NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
                
            	sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending));
                sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending));
                sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareAscending));
                // The id as last ordering keeps the order stable when positions are equal, so list
                // indexes are reproducible.
                sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.ID_XT_CONTAINER_KEY, EOSortOrdering.CompareAscending));
                
                NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings);
                
                int i = 0;
                int originalIndex = containers.indexOf(container);
                // delta is subtracted: a positive delta moves the container toward lower
                // positions.
                int newIndex = originalIndex - delta.intValue();
                
                // Every sibling is renumbered to its list index, which also closes any gaps or
                // duplicates in the stored positions; only those between the old and new index are
                // shifted by one.
                for (XTContainer sibling : containers) {

                    int index = i;
                    if (delta.intValue() > 0) {
                       
                        if ((index >= newIndex) && (index < originalIndex)) {
                            index++;
                        }
                    }
                    
                    if (delta.intValue() < 0) {
                        
                    	if ((index > originalIndex) && (index <= newIndex)) {
                            index--;
                        }
                    }
                                        
                    sibling.setThePosition(index);
                        
                    i++;
                }
                
                // Overrides whatever the loop wrote for the moved container itself.
                container.setThePosition(newIndex);
                editingContext().saveChanges();
                // Clears the undo stack after saving so the saved renumbering cannot be undone
                // through this context.
                editingContext().undoManager().removeAllActions();
                
                Integer idSelected = integerFormValueForKey("idSelected");
                // With "idSelected" the client gets a container browser page with that container
                // in the editing record instead of the plain result.
                if (idSelected != null) {
                	XTContainer containerFrom = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER_KEY, idSelected);
                	XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
                	page.putInEditingRecord(containerFrom);
                	return page;
                }
            }
        }
        
    	XTAjaxResult page = pageWithName(XTAjaxResult.class);
        
        return page;
    }
    
    
    /**
     * Applies explicit positions sent as repeated "container" form values in the form "id,pos";
     * e.g. "42,3" sets container 42 to position 3, and a value without a comma or with non-numbers
     * throws.
     */
    public WOActionResults updateContainersPositionAction() {
    	request().setStorePageInBacktrackCache(false);
    	if (existingSession() == null || adminUser() == null) return pageWithName(XTAjaxResult.class);
    	
    	EOEditingContext editingContext = ERXEC.newEditingContext();
    	NSArray<Object> values = request().formValuesForKey("container");
    	System.out.println(values);
    	
    	String topContainerName = null;
    	
    	for (Object object : values) {
    		String s = (String) object;
    		
    		String[] couple = s.split(",");
    		
    		Integer id = Integer.valueOf(couple[0]);
    		Integer pos = Integer.valueOf(couple[1]);
    		
    		XTContainer container = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.ID_XT_CONTAINER_KEY, id);
    		container.setThePosition(pos);
    		
    			// Overwritten on each pass, so it holds the top container name of the last value
    			// processed.
    			topContainerName = container.theTopContainer() != null ? container.theTopContainer().theName() : null; 
    	}
    	
    	editingContext.saveChanges();
    	
    	// svuota la cache
    	if (topContainerName != null) {
    		// The page cache is cleared only after the save, and only for that one top container
    		// name.
    		XTPageCache.clearPageCache(topContainerName, null);
    	}
    	
    	editingContext().undoManager().removeAllActions();
    	
    	XTAjaxResult ret = pageWithName(XTAjaxResult.class);
    	
    	return ret;
	}
    
    
    /**
     * Moves container "id" under container "idParentContainer" and answers with the edit URL of
     * the moved container; input errors answer "error" with 500, and a move that changes nothing
     * answers "not modified" with 304.
     */
    public WOActionResults moveContainerToAction() {
    	if (existingSession() == null || adminUser() == null) return new XTWOStringResponse("error", 500);
    	request().setStorePageInBacktrackCache(false);
    	String containerToMoveID = formValueForKey("id");
        String newParentContainerID = formValueForKey("idParentContainer");
                            
    	if (containerToMoveID != null && newParentContainerID != null) {
    		EOEditingContext ec = ERXEC.newEditingContext();
    		try {
    			
    			// Parsed before any stripping, so a non-numeric parent id raises
    			// NumberFormatException and ends in the final 500 answer.
    			Integer newParentContainerIDInteger = new Integer(newParentContainerID);
    			XTContainer newParentContainer = null;
    			
    			try {
    				newParentContainer = XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER_KEY, newParentContainerIDInteger);
    			}
    			catch (IllegalStateException | NoSuchElementException e) { }
    			
    			// Keeps only the digits of the id, e.g. "container-42" becomes "42", so prefixed
    			// element ids from the client can be passed directly.
    			containerToMoveID = containerToMoveID.replaceAll("[^0-9]+", "");
    			log.info("Move id: " + containerToMoveID + " into container of  id: " + newParentContainerID);
    			
    			Integer containerToMoveIDInteger = new Integer(containerToMoveID);
    			XTContainer containerToMove = null;
    			
    			try {
    				containerToMove = XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER_KEY, containerToMoveIDInteger);
    			}
    			catch (NoSuchElementException | IllegalStateException e) {}
    			
    			if (containerToMove == null || newParentContainer == null) {				
    				log.error("kaboom! input error...");
    				return new XTWOStringResponse("error", 500);
    			}
    			
    			try {
					containerToMove.moveTo(newParentContainer);
							
					NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
					        
					queryParameters.setObjectForKey(containerToMoveID, "id");
					queryParameters.setObjectForKey(session().sessionID(), "wosid");     
					        
					String url =  ((ERXWOContext) context()).directActionURLForActionNamed(XTBEDirectAction.class.getSimpleName() + "/edit", queryParameters, true);
					        
					return new XTWOStringResponse(url);
				}
    			catch (InputMismatchException e) {
					return new XTWOStringResponse("not modified", 304);
				} // no changes
    			
    		}
    		catch (NumberFormatException e) {
    			e.printStackTrace();
    			
    		} finally {
    			// Disposes the move's editing context on every path, including the returns inside
    			// the try.
    			ec.dispose();
    		}
    		
    	}
    	return new XTWOStringResponse("error", 500);
    }
    
    /**
     * Opens container "id" in a container browser page; the container is fetched in a temporary
     * context and then brought into the page's own editing context, which outlives the temporary
     * one.
     */
    public WOActionResults editAction() {
    	Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
    	if (id != null) {
    		EOEditingContext ec = ERXEC.newEditingContext();
    		try {
    			XTContainer c = XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER_KEY, id);
    			System.out.println("c: " + c.container().idXTContainer());
    			System.out.println("c.thePath(): " + c.thePath());
    			XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
    			// Unlike the other actions this page is kept in the backtrack cache, since it is a
    			// full editing page.
    			request().setStorePageInBacktrackCache(true);
    			
    			EOEditingContext editingContext = page.editingContext();
    			
    			XTContainer container = c.localInstanceIn(editingContext);
    			// Flushes cached data of the page's instance so the browser shows current values.
    			container.flushCaches();
    			System.out.println("container: " + container.container().idXTContainer());
    			System.out.println("container.thePath(): " + container.thePath());
    			page.putInEditingRecord(container);
    			
    			return page;
    		}
    		finally {
    			ec.dispose();
    		}
    	}
    	// A missing id gets a 500 "error" answer.
    	return new XTWOStringResponse("error", 500);
    }
    
    /**
     * Searches users for the "q" term and hands the found rows to an XTUserAjaxList page; without
     * a session, admin or "q" the page gets no records.
     */
    public WOActionResults ajaxUsersFetchAction() {
    	request().setStorePageInBacktrackCache(false);
        XTUserAjaxList page = pageWithName(XTUserAjaxList.class);
        if (existingSession() == null || adminUser() == null) return page;
        
        if (stringFormValueForKey("q") != null) {
            String[] keys = new String[] { XTUser.ID_XT_USER_KEY,
                XTUser.THE_COMPANY_NAME_KEY, XTUser.THE_EMAIL_KEY,
                XTUser.THE_SURNAME_KEY, XTUser.THE_NAME_KEY,
                XTUser.THE_FISCAL_CODE_KEY, XTUser.THE_VAT_KEY,
                XTUser.THE_USERNAME_KEY, XTUser.THE_PHONE_KEY };
            NSArray<String> keyPaths = new NSArray<String>(keys);
            
            // Wraps the term in wildcards for the like matches, e.g. "ros" becomes "*ros*",
            // matching the term anywhere in each field.
            String q = "*" + stringFormValueForKey("q") + "*";

            // The OR group is parenthesized so the optional filters added below apply to the whole
            // group.
            String format = "(%@ like %@ or %@ like %@ or %@ like %@ or %@ like %@ " +
            		"or %@ like %@ or %@ like %@ or %@ like %@ or %@ like %@)";
            NSMutableArray<Object> bindings = new NSMutableArray<Object>(
                    new Object[] { XTUser.THE_COMPANY_NAME_KEY, q, XTUser.THE_EMAIL_KEY, q,
                    XTUser.THE_SURNAME_KEY, q, XTUser.THE_NAME_KEY, q,
                    XTUser.THE_FISCAL_CODE_KEY, q, XTUser.THE_VAT_KEY, q, XTUser.THE_USERNAME_KEY, q,
                    XTUser.THE_PHONE_KEY, q });

            // Optional filters: a "flagHidden" or "theGender" form value, when present, narrows
            // the search by equality.
            if (booleanFormValueForKey(XTUser.FLAG_HIDDEN_KEY) != null) {
                format += " and %@ = %@";
                bindings.addObject(XTUser.FLAG_HIDDEN_KEY);
                bindings.addObject(booleanFormValueForKey(XTUser.FLAG_HIDDEN_KEY));
            }

            if (stringFormValueForKey(XTUser.THE_GENDER_KEY) != null) {
                format += " and %@ = %@";
                bindings.addObject(XTUser.THE_GENDER_KEY);
                bindings.addObject(stringFormValueForKey(XTUser.THE_GENDER_KEY));
            }
  
            NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
            sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(
                    XTUser.THE_COMPANY_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
            sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(
                    XTUser.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
            sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(
                    XTUser.THE_SURNAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
            sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(
                    XTUser.THE_USERNAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
            
            EOFetchSpecification fetchSpecification = new EOFetchSpecification();
            fetchSpecification.setEntityName("XTUser");
            // Raw rows instead of enterprise objects: each result is a dictionary holding only the
            // key paths listed above, at most 45 rows.
            fetchSpecification.setFetchesRawRows(true);
            fetchSpecification.setFetchLimit(45);
            fetchSpecification.setQualifier(EOQualifier.qualifierWithQualifierFormat(format, bindings));
            fetchSpecification.setSortOrderings(sortOrderings);
            fetchSpecification.setRawRowKeyPaths(keyPaths);

            NSArray<NSDictionary<String, Object>> foundRecords = editingContext()
                    .objectsWithFetchSpecification(fetchSpecification);
            
            page.setFoundRecords(foundRecords);
        }

        return page;
    }
  
}
