/*
 * Direct actions for the admin side. One sends a sample activation e-mail built from fixed demo
 * values, one writes form values directly onto a container, and one inserts a new child container.
 * Both container actions need an existing session with an admin user. Without one,
 * updateContainerAction answers 403, while addContainerAction falls back to defaultAction().
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.weltelix.hub.tools.ActivationEmail;

public class XTAdminDirectAction extends ERXDirectAction {

	public XTAdminDirectAction(WORequest aRequest) {
		super(aRequest);
	}

	/**
	 * Demo action used as an example to generate
	 * a custom activation e-mail.
	 * 
	 * @return
	 */
    public WOActionResults demoEmailAction() {
		
		// The activation component is filled with demo values and rendered as the HTML body. Any
		// failure while sending is ignored, and the action still answers "ok".
		ERMailDeliveryHTML mail = new ERMailDeliveryHTML();		
		ActivationEmail page = pageWithName(ActivationEmail.class);
			page.siteTempURL = "demo-site.example";
			page.theCode = "00000";
			page.theCompanyName = "Demo Company SRL";
			page.theEmail = "demo@demo-site.example";
			page.thePassword = "A0000a";
			page.hubMainDomain = AppSupport.SiteURL().replace("http://", ""); 
		try {
				mail.setSubject(page.subject());
				mail.setComponent(page);
				mail.setHiddenPlainTextContent(page.altText());
				mail.setFromAddress(page.fromAddress(), page.fromAddressName());
				mail.setToAddress(page.toAddress());
				mail.sendMail();		
		} catch (Exception e) { }
		
		return new ERXResponse("ok");
    }
    
    /**
     * Updates the attributes of the container given by the "id" form value
     * @return WOActionResult (as a response)
     */
	public WOActionResults updateContainerAction() {
		if (super.existingSession() != null) {
			if (session().adminUser() != null) {
				
				// A fresh editing context keeps these edits apart from the session's default
				// context, so saveChanges below commits only this container's changes.
				EOEditingContext ec = ERXEC.newEditingContext();				
				
				// A missing or non-numeric id makes parseInt throw NumberFormatException.
				int id = Integer.parseInt( request().stringFormValueForKey("id") );
				XTContainer container = XTContainer.fetchXTContainer(ec, id);
					
				// Every form key except the session id and the container id is applied as a
				// key-value attribute of the container. For example, a form with id=7 and
				// title=Home sets title on container 7 to "Home".
				NSMutableArray<String> keys = request().formValueKeys().mutableClone();		
					keys.remove("wosid");
					keys.remove("id");
					for (String k : keys) {
						container.takeValueForKey( request().formValueForKey(k), k);
					}				
					ec.saveChanges();
					
					return new ERXResponse("ok");
			}
			return new ERXResponse("access denied", 403);
		}
		return new ERXResponse("access denied", 403);
	}
	
	public WOActionResults addContainerAction() {
		if (super.existingSession() != null) { 
			if (((XTSession)session()).adminUser() != null && ((XTSession)session()).adminUser().isValid() )  {
				String parentContainerIDString = formValueForKey("idParentContainer");
				String newContainerClass = formValueForKey("flagContainerClass");
				Integer parentContainerID;
				try {
					// A null or non-numeric parent id throws NumberFormatException, which yields
					// 400.
					parentContainerID = new Integer(parentContainerIDString);
					try {
						// The parent is looked up in the session's default editing context.
						// insertContainer then receives the new class flag, position 0 and that
						// parent.
						XTContainer parentContainer = (XTContainer) EOUtilities.objectWithPrimaryKeyValue(((XTSession)super.session()).defaultEditingContext(), "XTContainer", parentContainerID);
						((XTSession) super.session()).insertContainer(newContainerClass, Integer.valueOf(0), parentContainer);
					} catch (EOObjectNotAvailableException e) {
						return new ERXResponse("parent container not found", 404);
					}
				} catch (NumberFormatException e) {
					return new ERXResponse("invalid parent container id", 400);
				}
			}
		}
		// Reached on success, and also when there is no session or no valid admin user.
		return defaultAction();
	}
	
	@Override
	public XTSession session() {
		return (XTSession) super.session();
	}
	
	/**
	 * Falls back to the key prefixed with "amp;". A parameter gets that name when a query string
	 * separates pairs with &amp; instead of &, as in ?a=1&amp;flagContainerClass=X.
	 */
	private String formValueForKey(String key) {
		if (request().formValueForKey(key) != null) {
			return (String)request().formValueForKey(key);
		} else {
			return (String)request().formValueForKey( "amp;" + key);
		}
	}
}
