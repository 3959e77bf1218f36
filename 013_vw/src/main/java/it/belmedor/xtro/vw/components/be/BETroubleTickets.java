/*
 * Lists the open trouble tickets on a back-office page and opens the chosen one for editing.
 * initPage fetches every ticket whose state is not Chiuso into displayGroup, newest last update
 * first. If the user's extraField020 is set, only tickets that user reported are kept.
 * editCurrentTicketAction passes the row held in currentRecord to BEEditTroubleTicket, with the
 * user and site as local instances in that page's editing context.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.vw.eo.VWTroubleTicket;

public class BETroubleTickets extends BEBaseComponent {
	
	public BETroubleTickets(WOContext context) {
        super(context);
    }

	public ERXDisplayGroup displayGroup;

	public Boolean isSuperAdmin()
	{
		return user().isRoot();
	}
	
	public Boolean isNotSuperAdmin()
	{
		return !isSuperAdmin();
	}
	
	@Override
	public void initPage() {
		NSArray<EOSortOrdering> sortOrderings = VWTroubleTicket.DATE_LAST_UPDATE.descs();
		EOQualifier qualifier = VWTroubleTicket.THE_STATE.isNot(VWTroubleTicket.States.Chiuso.name());
		// A non-null extraField020 narrows the list to tickets whose reporter is the current user,
		// on top of the state filter.
		if ( user().extraField020()!=null) 
		{
			qualifier = ERXQ.and(
						qualifier,
						VWTroubleTicket.THE_REPORTER.is(user())
					);
		}
		displayGroup.setObjectArray(VWTroubleTicket.fetchVWTroubleTickets(editingContext(),qualifier,sortOrderings));
	}
	
	public WOActionResults editCurrentTicketAction()
	{
		BEEditTroubleTicket page  = pageWithName(BEEditTroubleTicket.class);
		// The ticket, user and site are re-registered in the edit page's own editing context, so
		// edits there stay apart from this page's objects.
		page.selectedRecord = currentRecord.localInstanceIn(page.editingContext());
		page.setUser(user().localInstanceIn(page.editingContext()));
		// The site may be null, and then it is left unset on the edit page.
		if ( vwsite()!=null)
			page.setVwsite(vwsite().localInstanceIn(page.editingContext()));
		page.previousPage = this;
		return page;
	}

	private VWTroubleTicket currentRecord;

	/**
	 * @return the currentRecord
	 */
	public VWTroubleTicket currentRecord() {
		return currentRecord;
	}

	/**
	 * @param currentRecord the currentRecord to set
	 */
	public void setCurrentRecord(VWTroubleTicket currentRecord) {
		this.currentRecord = currentRecord;
	}
	
}
