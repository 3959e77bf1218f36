/*
 * Builds a filtered product list page: pageInit combines a base qualifier with optional type,
 * family, free-text and brand filters read from the request, fetches the matching containers and
 * loads them into the display group. The type and brand drop-downs are derived from whatever the
 * display group holds, so pageInit must run before theTipoContainers or theBrands is first read,
 * or the options come out empty. Most request-derived values and option lists are cached in fields
 * for as long as the component instance lives.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ViewProductsList extends BaseComponent {
	
	public ERXDisplayGroup<XTContainer> displayGroup;
	
	private NSArray<XTContainer> theFamigliaContainers;
	private XTContainer qTipo;
	private String qBrand;
	public XTContainer qFamiglia;
	
	private NSArray<XTContainer> theTipoContainers;
    private NSArray<String> theBrands;
    
	public ViewProductsList(WOContext context) {
		super(context);
	}
	
	public void pageInit() 
	{
		// Every filter below is ANDed onto this base, so each one can only narrow the catalog's
		// products.
		EOQualifier qualifier = ERXQ.and(
				XTQ.BaseQualifier(user()),
				XTQ.ProductsQualifier(),
				XTQ.ParentContainerQualifier(XTContainer.ProductCatalog(session().defaultEditingContext())));
		NSArray<EOSortOrdering> sortOrderings = XTS.dateDescs();
		
		if(qTipo() != null){
			EOQualifier qualTip = XTQ.MetadataEqualsValue("tipo",qTipo);
			qualifier = ERXQ.and(qualifier, qualTip);
		}
		
		if (container() != null) {
			// The family filter compares the "famiglia" metadata with container(), not with the
			// qFamiglia field.
			EOQualifier qualFamiglia = XTQ.MetadataEqualsValue("famiglia",container());
			qualifier = ERXQ.and(qualifier, qualFamiglia);
		}
		
		if(q() != null) {
			// Free text matches if it appears in any one of the five fields, e.g. q="abc" finds a
			// product whose brand contains "abc" even when its title does not.
			EOQualifier tq = ERXQ.or(
					XTQ.mainLanguageTitleContains(q()),
					XTQ.mainLanguageIntroContains(q()),
					XTContainer.PRODUCT.dot(XTProduct.THE_PRODUCTOR_CODE).contains(q()),
					XTContainer.PRODUCT.dot(XTProduct.THE_PROVIDER_CODE).contains(q()),
					XTContainer.PRODUCT.dot(XTProduct.THE_BRAND).contains(q()));
			qualifier = ERXQ.and(qualifier, tq);
		}
		
		if(qBrand() != null){
			qualifier = ERXQ.and(qualifier, XTContainer.PRODUCT.dot(XTProduct.THE_BRAND).is(qBrand()));
		}
		
		NSArray<XTContainer> array = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings);
		
		displayGroup.setObjectArray(array);
		// Set after the array so the requested batch index applies to the newly fetched objects.
		displayGroup.setCurrentBatchIndex(currentBatchIndex());
	}
	
	public NSArray<XTContainer> theFamigliaContainers() {
		// Built once from the "famiglie" section's child containers that pass SectionsQualifier,
		// ordered by XTS.titleAscs().
		if (theFamigliaContainers == null) {
			XTContainer famigliaSection = XTContainer.containerWithBehaviour(session().defaultEditingContext(), "famiglie");
			theFamigliaContainers = famigliaSection.containers(
					XTQ.SectionsQualifier(), 
					XTS.titleAscs(), true);
    	}
		return theFamigliaContainers;
	}
	
	public String q() {
		// Read fresh on each call; a missing parameter gives null and leaves the text filter out.
		return request().stringFormValueForKey("q");
	}
	
	/**
	 * Cached after the first lookup. "tipo" must be an integer key or empty (no type chosen);
	 * a non-numeric value is treated as no type chosen.
	 */
	public XTContainer qTipo() {
		if (qTipo == null) {
			String tipo = request().stringFormValueForKey("tipo");
			if (tipo != null && tipo.length() > 0) {
				try {
					qTipo = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(tipo));
				} catch (NumberFormatException e) {
					// Not an integer key: no type chosen.
				}
			}
		}
		return qTipo;
	}
	
	/**
	 * A missing or empty "brand" (no brand chosen) leaves the field null, so the lookup repeats on every call.
	 */
	public String qBrand() {
		if (qBrand == null) {
			qBrand = request().stringFormValueForKey("brand");
			if (qBrand != null && qBrand.length() == 0) qBrand = null;
		}
		return qBrand;
	}
	
	public NSArray<XTContainer> theTipoContainers() {
		// Either list being null triggers prepareSelects, which fills both lists in one pass.
		if (theTipoContainers == null) {
			prepareSelects();
		}
		return theTipoContainers;
	}

	public String currentTipoSelected() {
		// Returns "selected" only for the option whose container equals the chosen type, null
		// otherwise.
		return qTipo() != null && qTipo().equals(currentContainer()) ? "selected" : null;
	}
	
	public NSArray<String> theBrands() {
		if (theBrands == null) {
			prepareSelects();
		}
		return theBrands;
	}
	
	protected void prepareSelects()
	{
		NSMutableArray<String> brands = new NSMutableArray<String>();
		NSMutableArray<XTContainer> tipi = new NSMutableArray<XTContainer>();
		
		// Scans all objects in the display group, not just the current batch, so the options cover
		// every filtered product.
		for(XTContainer c : displayGroup.allObjects()) {
			// contains() drops duplicates before sorting, e.g. brands B, a, B give a, B after the
			// case-insensitive sort.
			if (c.product().theBrand() != null && !brands.contains(c.product().theBrand())) {
				brands.add(c.product().theBrand());
			}
			
			XTContainer tipo = (XTContainer) c.mainLanguageMetadatasDictionary().objectForKey("tipo");;
			
			if (tipo != null && !tipi.contains(tipo)) {
				tipi.add(tipo);
			}
			
		}
		
		theBrands = ERXArrayUtilities.sortedArrayUsingComparator(brands,NSComparator.AscendingCaseInsensitiveStringComparator);
		theTipoContainers  = ERXS.sorted (tipi, XTS.titleAscs());
	}
	
	public String currentBrandSelected() {
		// Reads the field rather than qBrand(), so it matches currentString only once qBrand() has
		// loaded the value.
		return qBrand != null && qBrand.equals(currentString) ? "selected" : null;
	}

}
