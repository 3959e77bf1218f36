/*
 * Backs an admin page that lists SMS campaigns and lets a user create, edit, delete and send them,
 * and open their logs. All fetches and saves go through one editing context that the component
 * creates lazily. The selected campaign is either set by an action or loaded from a "pk" form
 * value. Checkbox bindings attach user groups to the selected campaign. Sending resolves a phone
 * key path on every real user of the campaign's groups, normalises and de-duplicates the numbers,
 * writes one log per number, then posts a single batch to the SMS gateway.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.smsgateway.SMSAct;
import it.belmedor.smsgateway.SMSBuilder;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTSMSCampaign;
import it.belmedor.xtro.XTSMSCampaignLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSMSCampaignLogsList;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.UnsupportedEncodingException;

public class XTSMSCampaignsList extends ERXComponent {

	public XTSMSCampaignsList(WOContext context) {
		super(context);
	}

    private EOEditingContext editingContext;
    public EOEditingContext editingContext()
    {
    	// Created on first use and kept for the component's lifetime, so the display group, the
    	// selected record and the logs written during a send all share it.
    	if (editingContext == null) {
    		editingContext = ERXEC.newEditingContext();
    	}
    	return editingContext;
    }
    public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

    public int index;
    
    public ERXDisplayGroup displayGroup;
    
    public XTSMSCampaign currentRecord;

    private XTSMSCampaign selectedRecord;

    public XTSMSCampaign selectedRecord() {
    	// Looks the record up only when nothing is selected yet; a "pk" value that is not numeric
    	// makes Integer.parseInt throw.
    	if (selectedRecord == null) {
    		String _pk = context().request().stringFormValueForKey("pk");
    		if (_pk != null) {
    			Integer pk = Integer.parseInt(_pk);
    			selectedRecord = (XTSMSCampaign) EOUtilities.objectWithPrimaryKeyValue(editingContext(), "XTSMSCampaign", pk);
    		}
    	}
		return selectedRecord;
	}

    public XTUsersGroup currentUsersGroup;

	private NSArray<XTUsersGroup> theUsersGroups;

	public NSArray<XTUsersGroup> theUsersGroups() {
		if (theUsersGroups == null) {
			theUsersGroups = XTUsersGroup.fetchFEUsersGroups(editingContext(), null, XTUsersGroup.THE_NAME.ascInsensitives());
		}
		return theUsersGroups;
	}
	
	public WOActionResults addSMSCampaignsAction() {
		// Assigning a fresh object opens the edit form; the key-path string built from the user
		// and address constants is passed as a creation argument.
		selectedRecord = XTSMSCampaign.createXTSMSCampaign(editingContext(), new NSTimestamp(), XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.THE_MOBILE_KEY);
		return null;
	}

	public WOActionResults deselectRecordAction() {
		// Reverting discards every unsaved change in the shared context, not just this insert, so
		// that an abandoned new campaign leaves nothing behind.
		if (selectedRecord != null && selectedRecord.isNewObject()) {
			editingContext().revert();
		}
		selectedRecord = null;
		return null;
	}

	public WOActionResults editSMSCampaignsAction() {
		selectedRecord = currentRecord;
		return null;
	}

	public boolean currentUsersGroupSelected() {
		// Used as a checkbox binding inside the group repetition; it requires a selected record,
		// or selectedRecord() returns null and this throws.
		return selectedRecord().theUsersGroups().contains(currentUsersGroup);
	}

	public void setCurrentUsersGroupSelected(boolean v) {
		if (v)
			selectedRecord().addToTheUsersGroupsRelationship(currentUsersGroup);
		else
			selectedRecord().removeFromTheUsersGroupsRelationship(currentUsersGroup);
	}

	public WOActionResults saveChangesAction() {
		// The check must run before saveChanges, because afterwards isNewObject() is false.
		// Inserting at index 0 shows the new campaign at the top without a refetch.
		if (selectedRecord.isNewObject()) {
			displayGroup.insertObjectAtIndex(selectedRecord, 0);
		}
		editingContext().saveChanges();
		selectedRecord = null;
		return null;
	}

	/**
	 * Candidate key paths for a user's number: the user's own phone, the main address mobile and
	 * the main address phone.
	 */
	public NSArray<String> theFieldsForNumber = new NSArray<String>(XTUser.THE_PHONE.key(),new String[] {
			XTUser.MAIN_ADDRESS.dot(XTAddress.THE_MOBILE).key(),
			XTUser.MAIN_ADDRESS.dot(XTAddress.THE_PHONE).key()
	});

	/**
	 * Read once when the class loads.
	 */
	public final static String smsGatewayURL = XtroProperties.stringForKey("it.skebby.gateway.url");

    public String currentString;
    
    public String currentFieldName() {
    	return localizer().localizedStringForKeyWithDefault("it.belmedor.sms.fieldName." + currentString);
    }
    
    /**
     * Returns null for null input or for anything but digits and '+' once spaces are removed.
     * "0039 333 1234567" gives "393331234567", "+39333…" drops the '+', and a 10-digit
     * "3331234567" becomes "393331234567". Other characters, such as dashes, give null.
     */
    public static String cleanNumber(String num) {
    	
        if (num == null)
        	return null;

        num = num.trim();

        // Rimuovo gli spazi interni
        num = num.replace(" ", "");

        if (num.matches("[0-9\\+]+")) {

    		if (num.startsWith("00"))
    			return num.substring(2);

    		if (num.startsWith("+"))
    			return num.substring(1);

            // Se e' di 10 cifre faccio l'ipotesi ch sia italiano
            if (num.length() == 10)
            	return "39" + num;

            return num;
        } else
        	return null;
    }

	public WOActionResults sendSMSCampaignsAction() throws IllegalStateException, UnsupportedEncodingException {

		// Defaulting the delivery date before saving lets the logs and the gateway request share
		// the same timestamp.
		if (currentRecord.dateDelivery() == null)
			currentRecord.setDateDelivery(new NSTimestamp());

		// Saved first so the campaign has a primary key, which each log stores through
		// primaryKey().
		editingContext().saveChanges();

		NSMutableArray<String> numbers = new NSMutableArray<String>();

		for (XTUsersGroup group: currentRecord.theUsersGroups()) {

			NSArray<XTUser> us = group.realUsers();

			System.out.println("Count: " + us.count());
			System.out.println("key: " + currentRecord.theNumberKey());
			
			for (XTUser user: us) {

				// The campaign's key path is resolved on each user; the result is cast to String
				// below.
				Object o = user.valueForKeyPath(currentRecord.theNumberKey());

				System.out.println(o);

				if (o != null) {
					String numero = (String)o;

					String cleaned = cleanNumber(numero);
					
					System.out.println(cleaned);

					// Only cleaned numbers beginning with "393" go through, i.e. country code 39
					// followed by 3. contains() drops repeats across groups, so only the first
					// user found with a given number gets a log.
					if (cleaned != null && cleaned.startsWith("393")) {
						if (!numbers.contains(cleaned)) {
							
							numbers.addObject(cleaned);
							
							XTSMSCampaignLog log = XTSMSCampaignLog.createXTSMSCampaignLog(editingContext(), new NSTimestamp());
							
							
							log.setTheMessage(currentRecord.theMessage());
							log.setDateDelivery(currentRecord.dateDelivery() != null ? currentRecord.dateDelivery() : new NSTimestamp());
							// The log keeps the raw number as stored on the user, not the cleaned
							// form sent to the gateway.
							log.setTheNumber(numero);
							
							log.setTheSenderName(currentRecord.theSender());
							log.setTheSenderNumber(currentRecord.theSenderNumber());
							log.setIdXTUser(user.idXTUser());
							log.setIdXTSMSCampaign(Integer.parseInt(currentRecord.primaryKey()));
							// Saves once per recipient, so the logs written so far stay saved if a
							// later step fails.
							editingContext().saveChanges();
						}
					}
				}
			}
		}

		// With no qualifying numbers nothing is posted and dateSend stays unset.
		if (numbers.count() > 0) {
			final String[] n = ERXArrayUtilities.toStringArray(numbers);

			final SMSBuilder sms = new SMSBuilder(n, currentRecord.theMessage());
			sms.delivery_start = currentRecord.dateDelivery();

			// A sender string takes precedence; the sender number is used only when it is null.
			if (currentRecord.theSender() != null)
				sms.sender_string = currentRecord.theSender();
			else 
				sms.setSender(currentRecord.theSenderNumber());

			// In development mode the request is only printed, yet dateSend is still stamped
			// below.
			if (!XTApplication.isDevelopmentModeSafe()) {
				SMSAct.post(null, null, smsGatewayURL, sms.getPostString());
			} else {
				System.out.println("Post: " + smsGatewayURL + " " + sms.getPostString());
			}

			currentRecord.setDateSend(new NSTimestamp());
			editingContext().saveChanges();

			// Refetches so the list shows the new send date.
			displayGroup.qualifyDataSource();
		}

		return null;
	}

	public WOActionResults deleteSMSCampaignsAction() {

		editingContext().deleteObject(currentRecord);
		editingContext().saveChanges();

		displayGroup.qualifyDataSource();

		return null;
	}

	public WOActionResults viewLogsAction() {

		// The logs page gets a back reference and is filled with this campaign's logs, newest
		// delivery date first.
		XTSMSCampaignLogsList page = pageWithName(XTSMSCampaignLogsList.class); 

		page.previousPage = this;
		
		page.displayGroup.setObjectArray(XTSMSCampaignLog.<XTSMSCampaignLog>fetchXTSMSCampaignLogs(page.editingContext(), XTSMSCampaignLog.ID_XTSMS_CAMPAIGN.is(Integer.parseInt(currentRecord.primaryKey())), XTSMSCampaignLog.DATE_DELIVERY.descs()));

		return page;
	}

}
