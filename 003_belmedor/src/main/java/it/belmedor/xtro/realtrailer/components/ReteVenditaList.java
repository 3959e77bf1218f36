/*
 * Admin list of reseller address containers held under the container whose behaviour is
 * "ReteVendita". The search action fills the display group with a keyword filter. The edit and add
 * actions open ReteVenditaEditor on a record copied into, or created in, a fresh editing context,
 * with this page as previousPage. The delete action works in its own short-lived editing context.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.realtrailer.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTQ;

public class ReteVenditaList extends SteamBaseComponent {
	/**
	 * The row currently being rendered or acted on; set through setCurrentContainer so the cached
	 * traversal is reset with it.
	 */
	private XTContainer currentContainer;
	public String q;
	private Traversing cc;
	public ERXDisplayGroup displayGroup;
	
	public ReteVenditaList(WOContext context) {
		super(context);
	}
	
	public WOActionResults deleteContainerAction() {
		// Deletes a local copy in a new editing context so the deletion and save do not involve
		// the session's default context, then disposes that context.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer container = currentContainer().localInstanceIn(ec);
		
		ec.deleteObject(container);
		ec.saveChanges();
		ec.dispose();
		
		return null;
	}
	
	/**
	 * Does nothing when no "ReteVendita" container exists. A null q lists every address under it;
	 * otherwise a row matches if the query text is contained in its main-language title, its
	 * description, or either product code. Sort orderings are null, so no order is requested. The
	 * batch index is reset to 1 so new results start on the first page.
	 */
	public WOActionResults searchAction() {
		EOEditingContext ec = session().defaultEditingContext();
		XTContainer parentContainer = XTContainer.containerWithBehaviour(ec, "ReteVendita");
		
		if (parentContainer != null) {
			EOQualifier qualifier = ERXQ.and(XTQ.AddressesQualifier(), XTQ.ParentContainerQualifier(parentContainer));
			NSArray<EOSortOrdering> sortOrderings = null;
			
			if (q != null) {
				EOQualifier tq = ERXQ.or(
					XTQ.mainLanguageTitleContains(q),
					XTQ.mainLanguageDescriptionContains(q),
					XTContainer.PRODUCT.dot(XTProduct.THE_PRODUCTOR_CODE).contains(q),
					XTContainer.PRODUCT.dot(XTProduct.THE_PROVIDER_CODE).contains(q)
				);
				qualifier = ERXQ.and(qualifier, tq);
			}
			
			displayGroup.setObjectArray(XTContainer.fetchXTContainers(session().defaultEditingContext(), qualifier, sortOrderings));
			displayGroup.setCurrentBatchIndex(1);
		}
		
		return null;
	}
	
	public Traversing cc() {
		// Traversal for the current row, built on first use and kept until setCurrentContainer
		// switches rows.
		if (cc == null) cc = traversing(currentContainer());
		return cc;
	}

	@Override
	public XTContainer currentContainer() {
		return currentContainer;
	}
	
	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
		this.cc = null;
		// Drops the new row's cached main-language metadata dictionary each time a row is set.
		if (currentContainer != null) currentContainer.clearMainLanguageMetadatasDictionary();
	}

	public WOActionResults editContainerAction() {
		// The record is copied into a new editing context so the editor's changes stay apart from
		// the session context; the admin user is copied into the same context because related
		// enterprise objects must share one.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = currentContainer.localInstanceIn(ec);
		ReteVenditaEditor page = pageWithName(ReteVenditaEditor.class);
		page.setSelectedRecord(c);
		page.user = ((Session)session()).adminUser().localInstanceIn(ec);
		page.previousPage = this;
		return page;
	}
	
	public WOActionResults addContainerAction() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser user = ((Session)session()).adminUser().localInstanceIn(ec);
		XTContainer newsContainer = XTContainer.containerWithBehaviour(ec, "ReteVendita");
		// Without the "ReteVendita" parent the new context is disposed and null keeps the user on
		// this page.
		if (newsContainer == null) {
			ec.dispose();
			return null;
		}
		
		// The new reseller is created under the "ReteVendita" container with layout position
		// "Center" before the editor opens.
		XTContainer c = newsContainer.createContainer(XTClass.RESELLER, "Center", true, user);
		
		ReteVenditaEditor page = pageWithName(ReteVenditaEditor.class);
		page.setSelectedRecord(c);
		page.user = user;
		page.previousPage = this;
		return page;
	}
}
