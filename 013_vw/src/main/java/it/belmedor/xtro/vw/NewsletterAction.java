/*
 * Starts a newsletter delivery for a container and reports its progress as JSON. sendAction
 * fetches the container named by the "id" form value and acts only when its in-progress flag is
 * explicitly false. It then sets and saves that flag, queues a delivery job on the shared executor
 * and registers the job in the application's delivery handler under the container id. statusAction
 * reads the same handler entry by id. Both actions answer with the same JSON shape, because
 * sendAction ends by calling statusAction.
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEC;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class NewsletterAction extends ERXDirectAction{

	public NewsletterAction(WORequest r) {
		super(r);
	}

	public WOActionResults statusAction(){
		// The "id" form value must be an integer string, because Integer.parseInt throws
		// NumberFormatException on a missing or non-numeric value; the parsed int is boxed to look
		// up the handler entry.
		XTNewsLetterDelivery del = (XTNewsLetterDelivery) XTApplication.application().getNewslettersDeliveryHandler().objectForKey(Integer.parseInt(request().stringFormValueForKey("id")));
		NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
		// A missing entry is reported as finished, which also covers an id whose delivery was
		// never started.
		if(del == null){
			dict.setObjectForKey(true, "done");
		}else{
			dict.setObjectForKey(false, "done");
			dict.setObjectForKey(del.getUsersDone(), "usersDone");
			dict.setObjectForKey(del.getTotalUsersCount(), "usersTotal");
			// Integer division truncates: 7 users done out of 30 gives 700 / 30 = 23. The guard
			// reports 0 instead of dividing by zero when the total is 0.
			dict.setObjectForKey(del.getTotalUsersCount() > 0 ? del.getUsersDone() * 100 / del.getTotalUsersCount() : 0, "percentageDone");
		}
		return new JSONResponse(dict);
	}
	
	public WOActionResults sendAction(){
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer container = XTContainer.fetchXTContainer(ec, Integer.valueOf(Integer.parseInt(request().stringFormValueForKey("id"))));
		String adminEmail = request().stringFormValueForKey("adminEmail");
		// A null flag is treated like a delivery in progress, so nothing starts. The flag is saved
		// before the job is queued, so a second send for the same container finds it true and only
		// gets the status.
		if(container.flagDeliveryInProgress() != null && !container.flagDeliveryInProgress().booleanValue()){
			container.setFlagDeliveryInProgress(true);
			ec.saveChanges();
			String lang = request().stringFormValueForKey("lang");
			String host = XTWOUtilities.GetHost(request());
			XTNewsLetterDelivery delivery = new XTNewsLetterDelivery(context(),container.idXTContainer(),adminEmail,lang,host,"/Apps/WebObjects/"+Application.application().name()+".woa/wa/"+"XTNewsletterAction/");
			ERXExecutorService.executorService().execute(delivery);
						
			// Any delivery already registered for this container is dropped, and the new one
			// becomes the entry statusAction reads.
			XTApplication.application().getNewslettersDeliveryHandler().removeObjectForKey(container.idXTContainer());
			XTApplication.application().getNewslettersDeliveryHandler().setObjectForKey(delivery, container.idXTContainer());
		}
		return statusAction();
	}

}
