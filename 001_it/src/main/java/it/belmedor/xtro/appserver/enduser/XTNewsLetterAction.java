/*
 * Direct actions for newsletters: viewing an issue for a recipient, recording that an issue was
 * opened through an image request, and unsubscribing by email and confirmation code. Viewing
 * identifies the recipient from the request's user id and confirmation code, falling back to
 * user() when these do not match exactly one user. It then renders the personalised newsletter as
 * a plain response. The image action works in its own editing context, keeps one LOAD record per
 * user and issue, and always redirects to a placeholder image. Unsubscribing clears the newsletter
 * flag on every user matching the email and code, then shows a confirmation page.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTNewsletterUnsubscribeDone;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTNewsLetterAction extends XTBasicDirectAction {
  public XTNewsLetterAction(WORequest aRequest) {
    super(aRequest);
  }

  @Override
  public WOActionResults viewNewsletterAction() {
    return viewContentAction();
  }

  @Override
  public WOActionResults viewContentAction() {
    try {
      Integer idXTUser = XTDAUtils.IntegerFormValueForKey("idXTUser", request());
      String theConfirmationCode = XTDAUtils.StringFormValueForKey("theConfirmationCode", request());
      // The confirmation code may arrive as theConfirmationCode or, failing that, as code.
      if(theConfirmationCode == null){
        theConfirmationCode = XTDAUtils.StringFormValueForKey("code", request());  
      }
      XTUser user = null;
      try {
        // fetchRequired throws unless exactly one user matches both id and code; any failure falls
        // back to user().
        user = XTUser.fetchRequiredXTUser(editingContext(), ERXQ.and(new EOQualifier[] {ERXQ.equals(XTUser.ID_XT_USER_KEY, idXTUser),
                ERXQ.equals(XTUser.THE_CONFIRMATION_CODE_KEY, theConfirmationCode) }));
      } catch (Exception e) {
        user = user();
      }
      String host = XTWOUtilities.host(request());
      // Renders the newsletter component for this host, container, language and user, and keeps
      // only its content string for the new response.
      String content = XTNewsLetterDelivery.newsletterActualizedForUser(context(), host, container(), languageCode(), user).generateResponse().contentString();
      return new ERXResponse(content);
    } catch (XTContainerNotFoundException e) {
      return pageNotFoundAction();
    } catch (XTContainerAccessDeniedException e) {
      return pageAccessDenied();
    }
  }
  
  private final static Logger logger = Logger.getLogger( XTNewsLetterAction.class );
  
  /**
   * Image request used to record newsletter opens. Nothing is logged unless both uid and id are
   * present, but the placeholder redirect is returned in every case.
   */
  public WOActionResults imgAction(){
	  String uid = request().stringFormValueForKey("uid");
	  Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
	  // Uses a private editing context, disposed in the finally block even when a lookup or save
	  // throws, so the log save never involves the request's editing context.
	  EOEditingContext ec = ERXEC.newEditingContext();
	  try {
	  if (uid!=null && id!=null)
	  {
		  // The uid is first tried as a stored user UID; only when that finds nobody is it
		  // decrypted.
		  XTUser user = XTUser.fetchUserForUID(ec, uid);
		  if (user==null)
		  {
			  // If uid matches no user, the first "|"-separated field of the decrypted uid is
			  // taken as the user id. A non-numeric field or a null decryption leaves it unresolved.
			  try {
				  String decrypted = AppSupport.blowfishCrypter.decrypt(uid);
				  String userID = decrypted.split("\\|")[0];
				  user = XTUser.fetchXTUser(ec, ERXQ.is(XTUser.ID_XT_USER_KEY,Integer.parseInt(userID)));
			  } catch (NumberFormatException e) {
				  user = null;
			  } catch (NullPointerException e) {
				  user = null;
			  }
		  }		  
		  XTContainer newsletter = XTContainer.fetchXTContainer(ec, id);
		  
		  XTNewsletterLog log = null;
		  // fetchRequired throws NoSuchElementException when no LOAD record exists for this user
		  // and issue, so the first open creates and saves one. Later opens find the record and
		  // change nothing, so the log records whether an issue was opened, not how often.
		  try{
			  log = XTNewsletterLog.fetchRequiredXTNewsletterLog(ec, ERXQ.and(
					  						ERXQ.equals(XTNewsletterLog.THE_TYPE_KEY, XTNewsletterLog.Types.LOAD.name()),
					  						ERXQ.equals(XTNewsletterLog.USER_KEY, user),
					  						ERXQ.equals(XTNewsletterLog.ISSUE_KEY, newsletter))
					  					);
		  } catch(NoSuchElementException e){
			  log = XTNewsletterLog.createXTNewsletterLog(ec);
			  log.setIssueRelationship(newsletter);
			  log.setUserRelationship(user);
			  log.setTheType(XTNewsletterLog.Types.LOAD.name());
			  ec.saveChanges();
		  } catch(IllegalStateException e){
			  // more than one load record already exists: nothing to add
		  }
	  }
	  } finally {
	  ec.dispose();
	  }
	  // The placeholder is resolved from the Xtro framework's resources and sent as a 301
	  // redirect; setHeader takes the Location value before its name.
	  String url = ERXApplication.application().resourceManager().urlForResourceNamed("placeholder.png", ((XtroApplication)ERXApplication.application()).xtroFrameworkName(), null, request()); 
	  ERXResponse resp = new ERXResponse("Redirect to: " + url, 301);
	  resp.setHeader(url, "Location");
	  return resp;
	  
  }
  
  public WOActionResults unsubscribeAction() {
	    // The address is taken from the email field, then the username field, then a plain email
	    // parameter, whichever is first non-null.
	    String email = stringFormValueForKey(XTUser.THE_EMAIL_KEY);
	    if(email==null)
	    	email = stringFormValueForKey(XTUser.THE_USERNAME_KEY);
	    	if(email==null)
	        	email = stringFormValueForKey("email");
	    String theConfirmationCode = stringFormValueForKey(XTUser.THE_CONFIRMATION_CODE_KEY);
	    if(email != null && theConfirmationCode != null){
	      boolean unsubscribeSuccessfull = false;
	      // Matches the value against both username and email. With email=a and code=c, every user
	      // whose username or email is a and whose code is c is selected.
	      String format = "(%@ = %@ or %@ = %@) and %@ = %@";
	      Object[] o = new Object[]{XTUser.THE_USERNAME_KEY, email,XTUser.THE_EMAIL_KEY, email, XTUser.THE_CONFIRMATION_CODE_KEY, theConfirmationCode};
	      EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format,new NSArray(o));
	      NSArray<XTUser> foundUsers = XTUser.fetchXTUsers(editingContext(), qualifier,null);
	      // Every match is unsubscribed, and the save runs even when nothing matched.
	      for (int i = 0; i < foundUsers.count(); i++) {
	        XTUser user = foundUsers.objectAtIndex(i);
	        user.setFlagSubscribeNewsletter(false);
	        unsubscribeSuccessfull = true;
	      }
	      editingContext().saveChanges();
	    }
	    // The done page is shown whether or not parameters were given or any user was found.
	    return pageWithName(XTNewsletterUnsubscribeDone.class);
	}

  public WOActionResults subscribeAction() {
    // Subscription has no handling of its own here and falls through to the default action.
    return defaultAction();
  }
  
  

}
