/*
 * Direct actions for the administration pages: editing localized titles, updating container
 * attributes from form values, opening the multimedia resizer, previewing multimedia content and
 * adding containers. The update and resizer actions answer 403 without a session that has an admin
 * user. The add action then just returns the default action. The preview authenticates by user id
 * and confirmation code in the request rather than by session. Each action that reads or writes
 * containers uses its own new editing context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.EditLocalizedTitle;
import it.belmedor.xtro.appserver.admin.tools.PreviewMultimediaContent;
import it.belmedor.xtro.appserver.admin.tools.XTMultimediaResizer;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTAdminDirectAction extends ERXDirectAction {

    public XTAdminDirectAction(WORequest aRequest) {
        super(aRequest);
    }

    public WOActionResults editLocalizedTitleAction() {
        return pageWithName(EditLocalizedTitle.class);
    }

    /**
     * Updates a container with the submitted form values
     * 
     * When the session has no admin user answer is access denied
     * 
     * @return
     */
    public WOActionResults updateContainerAction() {

        if (existingSession() != null) {
            if (xtroSession().adminUser() == null) {
                return new ERXResponse("access denied", 403);
            }
            
       
            EOEditingContext editingContext = ERXEC.newEditingContext();

            // id is required: a missing or non-numeric value makes parseInt throw.
            int id = Integer.parseInt(request().stringFormValueForKey("id"));
            XTContainer container=XTContainer.fetchXTContainer(editingContext, id);
            
            // Every other form key is applied as a key path on the container; wosid and id are
            // dropped because they identify the session and the record.
            NSMutableArray<String> keys=request().formValueKeys().mutableClone();
            keys.remove("wosid");
            keys.remove("id");
            for (String key:keys) {
                String value=request().stringFormValueForKey(key);
                // The texts true and false, in any case, become Booleans, so a field valued TRUE
                // is set to Boolean.TRUE; everything else, numbers included, is set as a string.
                if (value!=null && (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("true")) ){
                    container.takeValueForKeyPath(Boolean.valueOf(value), key);
                } else {
                    container.takeValueForKeyPath(value, key);
                }
                
            }
            // All assignments are stored in one save; the reply is the plain text ok.
            editingContext.saveChanges();
        } else {
            return new ERXResponse("access denied", 403);
        }

        return new ERXResponse("ok");
    }
    
    /**
     * Opens the multimedia resizer
     * 
     * When the user is not logged-in answer is access denied
     * 
     * @return
     */
    public WOActionResults multimediaResizerAction() {

        // The session test comes first, so xtroSession() is only consulted when a session exists.
        if (existingSession() == null || xtroSession().adminUser() == null) {
            return new ERXResponse("access denied", 403);
        }
        
        return pageWithName(XTMultimediaResizer.class);
    
    }
    
    /**
     * 
     * @return a dialog containing the preview of the selected object
     */
    public WOActionResults previewMultimediaContentAction() {
        XTUser foundUser=null; 
        // Both the confirmation code and the user id must be present and match one user; any fetch
        // failure leaves foundUser null and ends in 403.
        String code=XTDAUtils.StringFormValueForKey(XTUser.THE_CONFIRMATION_CODE_KEY, request());
        Integer idXTUser=XTDAUtils.IntegerFormValueForKey(XTUser.ID_XT_USER_KEY, request());
        EOEditingContext ec= ERXEC.newEditingContext();
        if(code!=null && idXTUser!=null) { 
            try {
                foundUser= XTUser.fetchRequiredXTUser(ec,
                        XTUser.ID_XT_USER.is(idXTUser).and(new EOQualifier[]{XTUser.THE_CONFIRMATION_CODE.is(code)}));
            } catch (Exception e) {
            }
        }
        
        if (foundUser == null) {
            return new ERXResponse("access denied", 403);
        }
        Integer id=XTDAUtils.IntegerFormValueForKey("id", request());
        
        // Any exception from the container fetch or page setup falls through to the 403 below; 404
        // is returned only when the fetch gives null.
        try {
            XTContainer container=XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER.is(id));
            if (container != null) {                            
                request().setUserInfoForKey(false, "appendTestLabel");
                PreviewMultimediaContent aPage= pageWithName(PreviewMultimediaContent.class);
                // The lang form value selects the language shown in the preview.
                aPage.setLanguageCode(request().stringFormValueForKey("lang"));
                aPage.setContainer(container);
                return aPage;
            } 
            return new ERXResponse("not found", 404);
        } catch (Exception e) {        
        }
        
        return new ERXResponse("access denied", 403);
    }
    
    /**
     * Adds a new container to the given parent container
     * 
     * Only a valid logged-in admin user can add, then the default action is returned
     * 
     * @return
     */
    public WOActionResults addContainerAction() {

        // Requires an admin user that also reports isValid(); otherwise nothing is inserted, and
        // either way the default action is returned.
        if (existingSession() != null && xtroSession().adminUser() != null && xtroSession().adminUser().isValid() ) {
                String parentContainerIDString=formValueForKey("idParentContainer");
                String newContainerClass=formValueForKey("flagContainerClass");

                try{
                    // A parent id that is not a number skips the insert; an unknown id finds no
                    // parent and also inserts nothing.
                    Integer parentContainerID=Integer.parseInt(parentContainerIDString);
                    EOEditingContext ec=ERXEC.newEditingContext();
                    XTUser admin=xtroSession().adminUser().localInstanceIn(ec);
                    XTContainer parentContainer=XTContainer.fetchXTContainer(ec, parentContainerID);
                    if (parentContainer!=null){                       
                        XTContainer.InsertContainer(ec, newContainerClass, Integer.valueOf(0),parentContainer,admin);
                    }
                } catch(NumberFormatException e) {  }
              
        }

        return defaultAction();
    }
	
	/**
	 * Falls back to the key prefixed with amp;, which is what a query string using &amp; as
	 * separator yields after parsing: ?a=1&amp;b=2 gives the key amp;b. Returns null when neither
	 * key is present.
	 */
	private String formValueForKey(String key) {
		
		if (request().formValueForKey( key)!=null) {
			return (String)request().formValueForKey( key);
		}
		
		return (String)request().formValueForKey("amp;"+ key);
	}
	

    /**
     * Wraps the current context's session as XtroSession; the callers check existingSession()
     * before using it.
     */
    public XtroSession xtroSession() {
        return XtroSession.handler(context());
    }
}
