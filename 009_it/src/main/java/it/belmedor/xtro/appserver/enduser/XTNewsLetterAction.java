/*
 * Direct actions for newsletter tracking and unsubscription. imgAction records a LOAD log for a
 * user and issue, creating it only when none exists, and answers with a 301 redirect to a
 * placeholder image unless an exception turns the answer into a 500. unsubscribeAction clears the
 * newsletter flag of users matching an address and confirmation code, and subscribeAction just
 * runs defaultAction.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTNewsletterUnsubscribeDone;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.util.NoSuchElementException;

public class XTNewsLetterAction extends XTBasicDirectAction {

	public XTNewsLetterAction(WORequest aRequest) {
		super(aRequest);
	}
	
	/**
	 * This action tracks a "load" into the database then redirects to an image that should be embedded in the web page.
	 */
	public WOActionResults imgAction() { 
		try {
		    String uid = request().stringFormValueForKey("uid");
		    Integer id = XTDAUtils.IntegerFormValueForKey("id", request()); 
			EOEditingContext ec=ERXEC.newEditingContext();
			if ( uid!=null && id!=null )
			{
				XTUser user = XTUser.fetchUserForUID(ec, uid);
				// When uid matches no user, it is treated as encrypted: the decrypted text is
				// split on "|" and the first piece is parsed as the user id, so "42|x" looks up
				// user 42. A non-numeric piece throws and ends in the 500 response.
				if (user == null) {
					// Fallback for encrypted uids: the user id is the first piece
					String decrypted = XTApplication.blowfishCrypter.decrypt(uid);
					String[] pieces = decrypted.split("\\|");
					String userID = pieces[0];
					user = XTUser.fetchXTUser(ec, ERXQ.is(XTUser.ID_XT_USER_KEY, Integer.valueOf(Integer.parseInt(userID))));
				}
				XTContainer newsletter = XTContainer.fetchXTContainer(ec, id);
				
				XTNewsletterLog log;
				try {
					// fetchRequired throws NoSuchElementException when no LOAD log exists, which
					// creates and saves one. With several matches it throws IllegalStateException
					// and nothing is written.
					log = XTNewsletterLog.fetchRequiredXTNewsletterLog(ec, ERXQ.and(
							ERXQ.equals(XTNewsletterLog.THE_TYPE_KEY, XTNewsletterLog.Types.LOAD.name()),
							ERXQ.equals(XTNewsletterLog.USER_KEY, user),
							ERXQ.equals(XTNewsletterLog.ISSUE_KEY, newsletter)));
				} catch (NoSuchElementException e) {
					log = XTNewsletterLog.createXTNewsletterLog(ec);
					log.setIssueRelationship(newsletter);
					log.setUserRelationship(user);
					log.setTheType(XTNewsletterLog.Types.LOAD.name());
					ec.saveChanges();
				} catch(IllegalStateException e) {
					// do nothing
				}
			}
			ec.dispose();
			
			// The redirect happens whether or not uid and id were given and whether or not a log
			// was written.
			String url = XTApplication.application().resourceManager().urlForResourceNamed("placeholder.png", "VWCms", null, request());
		    ERXResponse resp = new ERXResponse("Redirect to: " + url, 301);
		    resp.setHeader(url, "Location");
		    return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return new ERXResponse(500);
		}
	}
	
	public WOActionResults unsubscribeAction() {
		String email=this.stringFormValueForKey(XTUser.THE_EMAIL_KEY);
		// The address comes from the first of these that is present: the email key, the username
		// key, or a plain email parameter.
		if(email==null) email=this.stringFormValueForKey(XTUser.THE_USERNAME_KEY);
		if(email==null) email=this.stringFormValueForKey("email");
		
		String theConfirmationCode=this.stringFormValueForKey(XTUser.THE_CONFIRMATION_CODE_KEY);
		if(email!=null && theConfirmationCode!=null)
		{
			
			boolean unsubscribeSuccessfull = false;
			// Matches users whose username or email equals the address and whose confirmation code
			// matches; every match loses its subscription.
			String format = "(%@ = %@ or %@ = %@) and %@ = %@";
			Object[] o = new Object[]{XTUser.THE_USERNAME_KEY, email, XTUser.THE_EMAIL_KEY, email, XTUser.THE_CONFIRMATION_CODE_KEY, theConfirmationCode};
			EOQualifier qualifier=EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(o));
			NSArray<XTUser> foundUsers=XTUser.fetchXTUsers(this.editingContext(), qualifier, null);
			for(int i=0; i< foundUsers.count(); i++)
			{
				XTUser user=foundUsers.objectAtIndex(i);
				user.setFlagSubscribeNewsletter(false);
				unsubscribeSuccessfull = true;
			}
			this.editingContext().saveChanges();
		}
		// The same done page is returned whether or not any user matched and whether or not the
		// parameters were present.
		return pageWithName(XTNewsletterUnsubscribeDone.class);
	}	

	public WOActionResults subscribeAction() {
		return defaultAction();
	}	

}
