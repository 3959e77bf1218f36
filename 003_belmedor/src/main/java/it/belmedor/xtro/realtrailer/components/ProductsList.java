/*
 * Lists product containers under the product catalog, filtered by a tipo section, a famiglia
 * section and free text, and opens ProductEditor to edit or add products. The tipo and famiglia
 * choices come from section lists cached on first use. The view actions set the filters and rerun
 * searchAction, which loads the display group from the session's default editing context. Rows are
 * bound through setCurrentContainer, which resets the Traversing that cc() builds for the row.
 * Edit and add place the product in a fresh editing context and give the editor this page to
 * return to.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.realtrailer.Session;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ProductsList extends ERXComponent {

	public ProductsList(WOContext context) {
		super(context);
	}
	public ERXDisplayGroup displayGroup;
	private XTContainer currentContainer;
	private NSArray<XTContainer> theFamigliaContainers;
	public String q;
	/**
	 * When set, only products whose tipo metadata points to this section are listed; qFamiglia
	 * does the same for famiglia.
	 */
	public XTContainer qTipo;
	public XTContainer qFamiglia;
	private NSArray<XTContainer> theTipoContainers;
	

	
    private Traversing cc;
	
	public NSArray<XTContainer> theFamigliaContainers() {
		if (theFamigliaContainers == null) {

			XTContainer famigliaSection = XTContainer
					.containerWithBehaviour(
							this.session().defaultEditingContext(),
							"famiglie");
			// Sections directly below the "famiglie" container, sorted by title and fetched once
			// per page instance.
			theFamigliaContainers = famigliaSection.containers(
					XTQ.SectionsQualifier(), XTS
							.titleAscs(), true);

		}
		return theFamigliaContainers;
	}
	
	  public NSArray<XTContainer> theTipoContainers(){
	        if(theTipoContainers==null){
	            
	            // Same lookup as above, for the sections below the "tipi" container.
	            XTContainer famigliaSection=XTContainer.containerWithBehaviour(this.session().defaultEditingContext(), "tipi");
	            theTipoContainers=famigliaSection.containers(XTQ.SectionsQualifier(),XTS.titleAscs(),true);
	        }
	        return theTipoContainers;
	    }
	  
	

	public WOActionResults searchAction() {
		// Example: qTipo set, qFamiglia null and q "abc" gives catalog products AND tipo equal to
		// qTipo AND ("abc" in the title, description, producer code, brand or provider code).
		EOQualifier qualifier = ERXQ.and(XTQ.ProductsQualifier(),
				XTQ.ParentContainerQualifier(XTContainer.ProductCatalog(this.session().defaultEditingContext())));

		NSArray<EOSortOrdering> sortOrderings = null;

		if (qTipo != null) {
			EOQualifier qualTip = XTQ.MetadataEqualsValue("tipo", qTipo);
			qualifier = ERXQ.and(qualifier, qualTip);
		}
		if (qFamiglia != null) {
			EOQualifier qualFamiglia = XTQ.MetadataEqualsValue("famiglia",
					qFamiglia);
			qualifier = ERXQ.and(qualifier, qualFamiglia);
		}

		// Text search in main language
		if (q != null) {
			EOQualifier tq = ERXQ.or(
					XTQ.mainLanguageTitleContains(q),
					XTQ.mainLanguageDescriptionContains(q),
					XTContainer.PRODUCT
					.dot(XTProduct.THE_PRODUCTOR_CODE).contains(q),
					XTContainer.PRODUCT.dot(
							XTProduct.THE_BRAND).contains(q),
					XTContainer.PRODUCT.dot(
							XTProduct.THE_PROVIDER_CODE).contains(q));

			qualifier = ERXQ.and(qualifier, tq);
		}

		displayGroup.setObjectArray(XTContainer.fetchXTContainers(
				this.session().defaultEditingContext(), qualifier,
				sortOrderings));
		// A new search always starts again at the first batch.
		displayGroup.setCurrentBatchIndex(1);

		return null;

	}

	public String currentFamigliaClass() {
		// Gives the CSS class "active" to the famiglia row matching the current filter;
		// currentContainer must be bound when this is called.
		return currentContainer.equals(qFamiglia) ? "active" : null;
	}

	
	/*
	 * CURRENT CONTAINER
	 */
	public Traversing cc() {
		if (cc == null) {
			// Rebuilt for each row, because setCurrentContainer clears it.
			cc = TraversingFactory.create(currentContainer, ((Session) this
					.session()).adminUser(), this.context().request());
		}
		return cc;
	}

	public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
		this.cc = null;// Reset the traversing model
		if (currentContainer != null) {
			currentContainer.clearMainLanguageMetadatasDictionary();
		}
	}

	public WOActionResults editContainerAction() {
		EOEditingContext ec = ERXEC.newEditingContext();
		// The record and the admin user become local instances in a new context, so edits stay
		// apart from the session context until ProductEditor saves them.
		XTContainer c = currentContainer.localInstanceIn(ec);

		ProductEditor page = this
				.pageWithName(ProductEditor.class);
		page.setSelectedRecord(c);

		page.user = ((Session) this.session()).adminUser().localInstanceIn(ec);

		page.previousPage = this;
		return page;

	}

	public WOActionResults addContainerAction() {

		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser user = ((Session) this.session()).adminUser().localInstanceIn(
				ec);
		XTContainer productCatalog = XTContainer.ProductCatalog(ec);

		XTContainer c = productCatalog.createContainer(XTClass.PRODUCT,
				"Center", true, user);
		// The "prodotto" preset is applied before the famiglia metadata is read below, because
		// that read relies on the metadata being present.
		c.applyMetaDataPreset(XTMetaDataPreset.fetchRequiredXTMetaDataPreset(ec, XTMetaDataPreset.THE_KEY
				.is("prodotto")));
		c.product().setFlagNewProducts(false);

		ProductEditor page = this
				.pageWithName(ProductEditor.class);
		// qFamiglia must be set here, because the new product is linked to the famiglia currently
		// shown.
		XTContainer fam = qFamiglia.localInstanceIn(ec);
		
		page.setSelectedRecord(c);
		// Takes the first metadata whose secret key is "famiglia".
		XTMetaData m = c.metaDatas(XTMetaData.THE_SECRET_KEY.is("famiglia")).objectAtIndex(0);
		m.setTheContainerRelated(fam);
		page.user = user;

		page.previousPage = this;
		return page;

	}
	
	public WOActionResults viewCurrentFamigliaAction() {
		qTipo=null;
		q=null;
		// The text and tipo filters are dropped so that the list shows every product of the chosen
		// famiglia.
		qFamiglia=currentContainer;
		return searchAction();
		
		
	}
	public WOActionResults viewAllFamiglieAction() {
		qTipo=null;
		q=null;
		qFamiglia=null;
		return searchAction();
		
		
	}
	public String allFamiglieClass(){
		// Marks the "all" entry active when no famiglia filter is set.
		return qFamiglia==null?  "active":null;
	}

	public WOActionResults deleteContainerAction() {
		// The delete is done in a throwaway context, then the list is refetched so the removed row
		// disappears.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer container = currentContainer().localInstanceIn(ec);
		ec.deleteObject(container);
		ec.saveChanges();
		ec.dispose();

		return searchAction();
	}

}
