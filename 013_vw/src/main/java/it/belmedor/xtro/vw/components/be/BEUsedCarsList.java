/*
 * Lists the current site's used cars in displayGroup, with sorting handled through an
 * XPDGListSortManager. searchAction narrows the list by free text across chassis, color,
 * manufacturer and model, and by parent section. Add and edit open BEUsedCarEdit working in that
 * page's own editing context. Add first builds a hidden, published content container under the
 * chosen section and a new car linked to it. Delete saves in a separate context, then reruns the
 * search.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWUsedCar;
import it.belmedor.xtro.vw.utils.be.HubHelper;

public class BEUsedCarsList extends BEBaseComponent {

	public BEUsedCarsList(WOContext context) {
		super(context);
		sorter = new XPDGListSortManager(displayGroup);
	}

	public ERXDisplayGroup displayGroup;

	private VWUsedCar currentRecord;
	
	public String trClass() {
		// Unpublished cars get the "muted" row class, and published ones get none.
		return (currentRecord.flagPublished()?null:"muted");
	}

	/**
	 * @return the currentRecord
	 */
	public VWUsedCar getCurrentRecord() {
		return currentRecord;
	}

	/**
	 * @param currentRecord
	 *            the currentRecord to set
	 */
	public void setCurrentRecord(VWUsedCar currentRecord) {
		// Each row assignment also rebuilds cc from that car's article and the user, or sets it to
		// null for a null row.
		this.currentRecord = currentRecord;
		if ( currentRecord!=null)
			cc = TraversingFactory.create(currentRecord.theArticle(), user());
		else 
			cc = null;
	}
	
	public XPDGListSortManager sorter = null;

	public String q;

	@Override
	public void initPage() {
		super.initPage();
		displayGroup.setObjectArray(VWUsedCar.fetchVWUsedCars(editingContext(), VWUsedCar.THE_SITE.is(vwsite()),
				displayGroup.sortOrderings()));
	}

	public WOActionResults searchAction() {
		EOQualifier qualifier = VWUsedCar.THE_SITE.is(vwsite());
		// A null q adds no text filter. Otherwise a car matches when any one of the four fields
		// contains q.
		if (q != null) {
			qualifier = ERXQ.and(qualifier,
					ERXQ.or(
							VWUsedCar.THE_CHASSIS.contains(q), 
							VWUsedCar.THE_COLOR.contains(q), 
							VWUsedCar.THE_MANUFACTURER.contains(q),
							VWUsedCar.THE_MODEL.contains(q)
							));
		}
		// Keeps only cars whose article sits directly in the chosen section. A null qParentSection
		// allows any section.
		if ( qParentSection!=null ) {
			qualifier = ERXQ.and(qualifier, VWUsedCar.THE_ARTICLE.dot(XTContainer.CONTAINER).is(qParentSection));
		
		}

		displayGroup.setObjectArray(VWUsedCar.fetchVWUsedCars(editingContext(), qualifier, displayGroup.sortOrderings()));
		return null;
	}
	
	private NSArray<XTContainer> divisioniUsato;
	
	public XTContainer sectionUsato;
	
	public NSArray<XTContainer> divisioniUsato() {
		// Fetched once per page: the site's containers whose direct action is viewUsedCars, in
		// position order.
		if ( divisioniUsato==null ) {
			XTContainer v = vwsite();
			divisioniUsato = XTContainer.fetchXTContainers(
					editingContext()
					, ERXQ.and(
							ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewUsedCars")
							,HubHelper.vwsiteQualifier(v)
							)
					, XTS.posAscs()
					);
		}
		return divisioniUsato;
	}
	
	public WOActionResults addRecordAction() {
		// With no section chosen, the first division is used, and objectAtIndex(0) throws if the
		// site has none.
		if ( sectionUsato==null ) 
			sectionUsato = divisioniUsato().objectAtIndex(0);
		
		BEUsedCarEdit page = pageWithName(BEUsedCarEdit.class);
		page.previousPage = this;
		// The editing page's context is taken first, so the user, site, section and new records
		// all live in it.
		EOEditingContext ec = page.editingContext();
		page.setUser(user().localInstanceIn(ec));
		
		XTUser u = user().localInstanceIn(ec);
		XTContainer v = vwsite().localInstanceIn(ec);
		XTContainer usato = sectionUsato.localInstanceIn(ec);
		if (usato != null) {
			XTContainer c = usato.createContainer(XTClass.CONTENT,u);
			c.setIsPublished(true);
			c.setFlagLayoutPosition("Hidden");
			c.setTheDirectActionName("viewUsedCar");
			// The new car gets the current time, three boolean flags, fixed default model and trim
			// names, and links to the new container, site and user.
			VWUsedCar record = VWUsedCar.createVWUsedCar(ec
					, new NSTimestamp()
					, false
					, false
					, true
					, "Veicolo usato"
					, "Nome allestimento"
					, c, v, u);
			page.setSelectedRecord(record);
			page.initPage();
			return page;
		}
		return null;
	}
	
	public WOActionResults editRecordAction() {
			BEUsedCarEdit page = pageWithName(BEUsedCarEdit.class);
			page.previousPage = this;
			EOEditingContext ec = page.editingContext();
			page.setUser(user().localInstanceIn(ec));
			// The listed car is re-registered in the edit page's context, so edits there leave
			// this list's objects untouched until it searches again.
			VWUsedCar record = currentRecord.localInstanceIn(ec);
			page.setSelectedRecord(record);
			page.initPage();
			return page;
		}
	
	public WOActionResults deleteRecordAction() {
		// A throwaway context deletes and saves the car apart from the list's context, is
		// disposed, and searchAction then refetches so the row disappears.
		EOEditingContext ec = ERXEC.newEditingContext();
		VWUsedCar record = currentRecord.localInstanceIn(ec);
		ec.deleteObject(record);
		ec.saveChanges();
		ec.dispose();
		return searchAction();
	}
	
	public XTContainer qParentSection;
}
