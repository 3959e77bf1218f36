/*
 * Backs an admin page that lists products, filters them and acts on the listed rows. searchAction
 * first turns the selected category or subcategory into container ids through the raw SQL in
 * idForCategories. It then combines those ids with the tri-state flag fields, the stock filter and
 * the keyword into one qualifier, and loads the fetched products into displayGroup. The tab,
 * delete and show actions rerun that search. Row getters read currentRecord, which the page's
 * iteration sets, and compare it with selectedRecord, which is set when a product is opened for
 * editing. Pricing classes, categories, site, subcategories and the allow flags are fetched lazily
 * and then kept for the life of the component.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPricingClass;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductPricing;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.math.BigDecimal;

public class XTProductsBrowser extends ERXComponent 
{
	/**
	 * The list shown on the page; searchAction, exportProductsAction and addProductAction all read
	 * or replace its objects.
	 */
	public ERXDisplayGroup displayGroup;
	public XTContainer currentCategory;
	private XTContainer selectedCategory;
	private XTContainer selectedSubCategory;
	private XTProduct selectedRecord;
	private XTProduct currentRecord;
	/**
	 * Read from displayGroup right after super; when displayGroup is still null at that point, the
	 * batch size falls back to 0.
	 */
	public int numberOfObjectsPerBatch;
	/**
	 * Built around whatever displayGroup holds at construction time.
	 */
	public XPDGListSortManager listSorter;
	
	public XTProductsBrowser(WOContext context) 
	{
		super(context);
		numberOfObjectsPerBatch = displayGroup!=null ? displayGroup.numberOfObjectsPerBatch() : 0;
		listSorter = new XPDGListSortManager(displayGroup); 
	}
	
	/**
	 * @return the selectedCategory
	 */
	public XTContainer getSelectedCategory() {
		return selectedCategory;
	}



	/**
	 * @return the selectedRecord
	 */
	public XTProduct selectedRecord() {
		return selectedRecord;
	}



	/**
	 * @param selectedRecord the selectedRecord to set
	 */
	public void setSelectedRecord(XTProduct selectedRecord) {
		this.selectedRecord = selectedRecord;
	}



	/**
	 * @return the currentRecord
	 */
	public XTProduct currentRecord() {
		return currentRecord;
	}



	/**
	 * @param currentRecord the currentRecord to set
	 */
	public void setCurrentRecord(XTProduct currentRecord) {
		this.currentRecord = currentRecord;
	}
	
	
	/**
	 * A container with flagDeletedInherited gets only the danger classes, so it never gets the "
	 * selected" marker. Otherwise a published container gets success classes and an unpublished
	 * one warning italic. " selected" is appended when selectedRecord matches currentRecord by EO
	 * identity, e.g. "success text-success selected".
	 */
	public String othersClasses()
	{
		if(currentRecord().container().flagDeletedInherited()) return "danger text-danger italic is-deleted";
		String classes = currentRecord().container().isPublished() ? "success text-success" : "warning text-warning italic";
		if(selectedRecord()!=null) return classes + (ERXEOControlUtilities.eoEquals(selectedRecord(), currentRecord()) ? " selected" : "");
		else return classes;
	}



	private Boolean showPricingClasses = false;
	private NSArray<XTPricingClass> pricingClasses;
	public XTPricingClass currentPricingClass; 
	/**
	 * Fetched once, sorted case-insensitively by name, and showPricingClasses is set as a side
	 * effect: false for zero or one class, true for two or more.
	 */
	public NSArray<XTPricingClass> pricingClasses()
	{
		if(pricingClasses==null) {
			NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTPricingClass.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
			pricingClasses = XTPricingClass.fetchAllXTPricingClasses(session().defaultEditingContext(), sortOrderings);
			if(pricingClasses.count()<=1) showPricingClasses=false;
			else showPricingClasses = true;
		}
		return pricingClasses;
	}

	/**
	 * Needs both currentRecord and currentPricingClass set by the surrounding iteration.
	 */
	public XTProductPricing currentPrice()
	{
		return currentRecord().productPrincingForPricingClass(currentPricingClass);
	}



	/**
	 * Calls pricingClasses() first because only that method computes showPricingClasses; reading
	 * the field alone could return the initial false.
	 */
	public Boolean getShowPricingClasses() {
		pricingClasses();
		return showPricingClasses;
	}
	
	public String currentPricingClassTheNameLocalized()
	{
		// The key is the pricing class's fully qualified class name plus ".theName." plus its
		// name, so a class named Retail is looked up as "<class name>.theName.Retail".
		return ((ERXSession)session()).localizer().localizedStringForKeyWithDefault(XTPricingClass.class.getName() + ".theName." + currentPricingClass.theName());
	}



	/**
	 * Dropping the cached subCategories makes getSubCategories refetch for the new category on its
	 * next call.
	 */
	public void setSelectedCategory(XTContainer selectedCategory) {
		this.selectedCategory = selectedCategory;
		
		subCategories = null;
	}
	
	public XTContainer getSelectedSubCategory() {
		return selectedSubCategory;
	}

	public void setSelectedSubCategory(XTContainer selectedSubCategory) {
		this.selectedSubCategory = selectedSubCategory;
	}

	private NSArray<XTContainer> categories;
	public NSArray<XTContainer> categories()
	{
		// Keeps containers that match XTQ.CategoriesQualifier and whose parent container is not of
		// the CATEGORY class, sorted by title. The list is fetched once, in the site's editing
		// context.
		if(categories==null)categories = XTContainer.fetchXTContainers(site().editingContext(),
				XTContainer.CONTAINER.dot(XTContainer.FLAG_CONTAINER_CLASS).isNot(XTClass.CATEGORY.name()).and(XTQ.CategoriesQualifier()),
				XTS.titleAscs());
		return categories;
	}



	private XTContainer site;
	public XTContainer site()
	{
		// Resolved once from the session's default editing context and reused by categories().
		if(site==null)site = AppSupport.Site(session().defaultEditingContext());
		return site;
	}


	private NSArray<XTContainer> subCategories;
	public NSArray<XTContainer> getSubCategories() {
		// Returns null while no category is selected; otherwise it returns the selected category's
		// children of the CATEGORY class, cached until setSelectedCategory clears them.
		if(subCategories==null && selectedCategory!=null) subCategories = selectedCategory.containersForClass(XTClass.CATEGORY.name());
		return subCategories;
	}
	
	
	/**
	 * Evaluated once, when the component is created.
	 */
	private Boolean useWarehouses = AppSupport.UseWarehouses();
	public Boolean useWarehouses()
	{
		return useWarehouses;
	}
	/**
	 * Each qFlag field is a tri-state filter for searchAction: null leaves the column unfiltered,
	 * true or false requires that value.
	 */
	public String keyword;
	/**
	 * Position in the related-containers iteration that notLastRelatedContainers compares against.
	 */
	public int index;
	public Boolean currentBoolean;
	public String currentString;
	public Boolean qFlagFeatured;
	public Boolean qFlagPromo;
	public Boolean qFlagFreeShipping;
	public Boolean qFlagNewProducts;
	public Boolean qFlagNoQuantityLimit;
	public Boolean qFlagToRelate;
	public Boolean qFlagQuantityAvailable;
	public Boolean qFlagHidden;
	

	public WOComponent searchAction()
	{
		NSArray<Integer> ids = null;
		
		
		if(getSelectedCategory()!=null){
			
			NSArray<XTContainer> categories = null;
			// A category with children is searched through all of its children unless a
			// subcategory is chosen, in which case only that subcategory is used. A category
			// without children is searched through itself.
			if(getSelectedCategory().hasContainers()){
				
				if(getSelectedSubCategory()==null) categories = new NSArray<XTContainer>(getSelectedCategory().containers());
				else categories = new NSArray<XTContainer>(getSelectedSubCategory());
			}
			else categories = new NSArray<XTContainer>(getSelectedCategory());
			
			
			ids = idForCategories(session().defaultEditingContext(), categories);
			
			// Without this early return an empty id list would fall through and search every
			// product; instead the list is emptied and a message is queued for this render.
			if (ids==null || ids.count()==0) {
				errorsStrings.addObject("nessun risultato per le categorie selezionate");
				displayGroup.setObjectArray(new NSArray<XTProduct>());
				return null;
			}
			
			
		}
		
		
		// The base condition excludes any product whose container is flagged deleted.
		EOQualifier qualifier = XTProduct.CONTAINER.dot(XTContainer.FLAG_DELETED).isFalse();
		
		if(ids!=null && !ids.isEmpty()) {
			EOQualifier orQualifier = null;
			// Builds one OR term per id, e.g. ids [4, 7] give idXTContainer = 4 or idXTContainer =
			// 7, which is then ANDed with the base condition.
			for (Integer integer : ids) {
				orQualifier=ERXQ.or(orQualifier,XTProduct.ID_XT_CONTAINER.is(integer));
			}
			qualifier = ERXQ.and(qualifier,orQualifier);
		}
		
		if(qFlagFeatured!=null)qualifier=XTProduct.FLAG_FEATURED.is(qFlagFeatured).and(qualifier);
		if(qFlagFreeShipping!=null)qualifier=XTProduct.FLAG_FREE_SHIPPING.is(qFlagFreeShipping).and(qualifier);
		if(qFlagHidden!=null)qualifier=XTProduct.FLAG_HIDDEN.is(qFlagHidden).and(qualifier);
		if(qFlagNewProducts!=null)qualifier=XTProduct.FLAG_NEW_PRODUCTS.is(qFlagNewProducts).and(qualifier);
		if(qFlagNoQuantityLimit!=null)qualifier=XTProduct.FLAG_NO_QUANTITY_LIMIT.is(qFlagNoQuantityLimit).and(qualifier);
		if(qFlagPromo!=null)qualifier=XTProduct.FLAG_PROMO.is(qFlagPromo).and(qualifier);
		// True requires a stock quantity above zero; false requires zero or less.
		if(qFlagQuantityAvailable!=null)
		{
			if(qFlagQuantityAvailable) qualifier=ERXQ.and(qualifier, XTProduct.THE_QUANTITY_IN_STOCK.greaterThan(BigDecimal.ZERO));
			else qualifier=ERXQ.and(qualifier, XTProduct.THE_QUANTITY_IN_STOCK.lessThanOrEqualTo(BigDecimal.ZERO));
		}
		if(qFlagToRelate!=null)qualifier=XTProduct.FLAG_TO_RELATE.is(qFlagToRelate).and(qualifier);
		// The keyword may match the name, brand, productor code or SKU code.
		if(keyword!=null)qualifier=ERXQ.and(qualifier, 
				(XTProduct.THE_NAME.contains(keyword)
				.or(XTProduct.THE_BRAND.contains(keyword), XTProduct.THE_PRODUCTOR_CODE.contains(keyword), XTProduct.THE_SKU_CODE.contains(keyword))
			));
		System.out.println(qualifier);
		// Sorted with the display group's current orderings; returning null redisplays this page.
		displayGroup.setObjectArray(XTProduct.fetchXTProducts(session().defaultEditingContext(),qualifier,displayGroup.sortOrderings()));
		return null;
	}
	
	/**
	 * Soft delete: only the container's flag changes. It is saved in the container's own editing
	 * context, and the search that follows drops the row through the FLAG_DELETED condition.
	 */
	public WOActionResults deleteCurrentRecord()
	{
		currentRecord().container().setFlagDeleted(true);
		currentRecord().container().editingContext().saveChanges();
		return searchAction();
	}
	
	
	/**
	 * Tells whether the related container at index has another after it. Returns false when the
	 * record, its container or its related list is null, and on the last item.
	 */
	public boolean notLastRelatedContainers()
	{
		return currentRecord()!=null
				&& currentRecord().container()!=null
				&& currentRecord().container().relatedContainers()!=null
				&& currentRecord().container().relatedContainers().count()!=index+1;
	}
	
	/**
	 * Marks the row as selected here too, so othersClasses highlights it when the editor returns
	 * to this page.
	 */
	public WOActionResults editProduct()
	{
		XTProductEditor page = pageWithName(XTProductEditor.class);
		page.setSelectedRecord(currentRecord());
		setSelectedRecord(currentRecord());
		page.setPreviousPage(this.context().page());
		return page;
	}
	
	public WOActionResults doNothing()
	{
		return  null;
	}
	
	
	/**
	 * Builds SQL over the JTXTContainerXTContainer join table that returns the distinct
	 * idXTOtherContainer values linked to any of the given containers. For ids 3 and 5 the where
	 * clause becomes "idXTContainer = 3 or idXTContainer = 5". The column is aliased to
	 * idXTContainer so rawRowsForSQL can key the rows by it.
	 */
	public static NSArray<Integer> idForCategories(EOEditingContext ec, NSArray<XTContainer> categories)
	{
		String query = "select distinct(idXTOtherContainer) as idXTContainer "; query+=" from JTXTContainerXTContainer ";
		query+=" where ";
		int i = 0;
		for (XTContainer container : categories) {
			query+=(i>0?" or ":"")+"idXTContainer = "+container.idXTContainer();	
			i++;
		}
		query+=" order by idXTOtherContainer;";

		NSMutableArray<Integer> integers = new NSMutableArray<Integer>();
		NSArray<NSDictionary<String, Object>> results = EOUtilities.rawRowsForSQL(ec, "XTCms", query, new NSArray<String>("idXTContainer"));
		for (NSDictionary<String, Object> dictionary : results) {
			Object o = dictionary.objectForKey("idXTContainer");
			Integer value = null;
			// The driver may hand back the column as Long, Integer or BigDecimal; any other type
			// is skipped. intValueExact throws ArithmeticException on a fraction or a value
			// outside int range.
			if(o instanceof Long) value = ((Long)o).intValue();
			if(o instanceof Integer) value = (Integer)o;
			if(o instanceof BigDecimal) value = ((BigDecimal)o).intValueExact();
			if(value!=null)integers.addObject(value);
		}
		
		return integers;
	}
	
	
	public String currentCategoryTitle()
	{
		// Uses the admin language when a session handler exists, otherwise the main language. An
		// empty title falls back to the localized "Untitled". currentCategory must be set.
		XtroSession s = XtroSession.handler(context());
		LocalizedTitle t = currentCategory.titleForLanguage(s!=null ? s.adminLanguageCode() : AppSupport.MainLanguageCode());
		if(t.hasContent()) return t.theContentHTMLAttributeEncoded();
		else return ((ERXSession)session()).localizer().localizedStringForKeyWithDefault("Untitled");
	}
	
	
	private Boolean allowFlagQuantityNoLimit;
	/**
	 * Reads the property "<XTProduct class name>.<flag key>.Enabled" once and caches its boolean.
	 * The other allow methods below follow the same pattern with their own flag key.
	 */
	public Boolean allowFlagQuantityNoLimit()
	{
		if(allowFlagQuantityNoLimit==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_NO_QUANTITY_LIMIT_KEY + ".Enabled", true);
			allowFlagQuantityNoLimit = p.booleanValue();
		}
		return allowFlagQuantityNoLimit;
	}

	private Boolean allowFlagNew;
	public Boolean allowFlagNew()
	{
		if(allowFlagNew==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_NEW_PRODUCTS_KEY + ".Enabled", true);
			allowFlagNew = p.booleanValue();
		}
		return allowFlagNew;
	}

	private Boolean allowFlagToRelate;
	public Boolean allowFlagToRelate()
	{
		if(allowFlagToRelate==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_TO_RELATE_KEY + ".Enabled", true);
			allowFlagToRelate = p.booleanValue();
		}
		return allowFlagToRelate;
	}



	private Boolean allowFlagPromo;
	public Boolean allowFlagPromo()
	{
		if(allowFlagPromo==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_PROMO_KEY + ".Enabled", true);
			allowFlagPromo = p.booleanValue();
		}
		return allowFlagPromo;
	}

	private Boolean allowFlagFreeShipping;
	public Boolean allowFlagFreeShipping()
	{
		if(allowFlagFreeShipping==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_FREE_SHIPPING_KEY + ".Enabled", true);
			allowFlagFreeShipping = p.booleanValue();
		}
		return allowFlagFreeShipping;
	}

	private Boolean allowFlagFeatured;
	public Boolean allowFlagFeatured()
	{
		if(allowFlagFeatured==null){
			XTProperty p = XTProperty.propertyForKey(session().defaultEditingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_FEATURED_KEY + ".Enabled", true);
			allowFlagFeatured = p.booleanValue();
		}
		return allowFlagFeatured;
	}
	
	/**
	 * Commits every pending change in the session's default editing context, such as inline edits
	 * made on the listed rows.
	 */
	public WOActionResults saveChanges()
	{
		session().defaultEditingContext().saveChanges();
		return null;
	}
	
	/**
	 * The copy is placed under the same parent, made unpublished and not a template, then saved.
	 * The list is not refreshed, so the copy appears only after the next search.
	 */
	public WOActionResults duplicateContainer()
	{
		XTContainer duplicatedContainer = currentRecord().container().duplicate(currentRecord().container().container(), 0);
		duplicatedContainer.setIsPublished(false);
		duplicatedContainer.setFlagTemplate(false);
		duplicatedContainer.editingContext().saveChanges();
		return null;
	}
	
	
	//	Error response management

	public NSMutableArray<String> errorsStrings = new NSMutableArray<String>();//error Array
	
	/**
	 * Errors are cleared after rendering, so each message is shown for one response only.
	 */
	@Override
	public void appendToResponse(WOResponse response, WOContext context)
	{
		super.appendToResponse(response, context);
		errorsStrings = new NSMutableArray<String>();
	}
	
	
	public WOActionResults threadInProgressAction() 
	{
		return null;
	}
	
	
	public WOActionResults exportProductsAction() 
	{
		//CSV header row
		String productsCSV = "Posizione,ID,ID Container,EAN,Nome,Categorie,Accessorio,Spedizione gratuita,Nessun limite qtà,In evidenza,Promo,Nuovo,Prezzo\n";
		// Exports every object in the display group, not just the current batch, in its current
		// sort order. Products without a container are skipped.
		NSArray<XTProduct> products = ERXS.sorted(displayGroup.allObjects(),displayGroup.sortOrderings());
		NSNumberFormatter twoDec = ((XtroApplication)ERXApplication.application()).support().twoDecimals();
		for (XTProduct xtProduct : products) {
			if(xtProduct.container()!=null){
				productsCSV+=toCSV(xtProduct.container().thePosition())+",";
				productsCSV+=toCSV(xtProduct.idXTProduct())+",";
				productsCSV+=toCSV(xtProduct.idXTContainer())+",";
				productsCSV+=toCSV(xtProduct.theSKUCode())+",";
				productsCSV+=toCSV(xtProduct.theName())+",";
				
				String categories = "";
				int j = 0;
				for (XTContainer cat : xtProduct.container().relatedContainers()) {
					// Titles are joined with commas here, but toCSV then turns those commas into
					// dots, so all categories stay in one column.
					categories+=(j>0?",":"")+cat.mainLanguageTitle().theContent();
					j++;
				}
				productsCSV+=toCSV(categories)+",";
				
				productsCSV+=toCSV(xtProduct.flagToRelate())+",";
				productsCSV+=toCSV(xtProduct.flagFreeShipping())+",";
				productsCSV+=toCSV(xtProduct.flagNoQuantityLimit())+",";
				productsCSV+=toCSV(xtProduct.flagFeatured())+",";
				productsCSV+=toCSV(xtProduct.flagPromo())+",";
				productsCSV+=toCSV(xtProduct.flagNewProducts())+",";
				// The formatted price is always wrapped in quotes and ends the row.
				productsCSV+="\""+ twoDec.format(xtProduct.priceStandard().theStandardPriceWithVAT()) + "\"";
				productsCSV+="\n";
			}
		}
		
		ERXResponse resp = new ERXResponse(productsCSV);
		// WOResponse.setHeader takes the value first and the header name second.
		resp.setHeader("text/csv; charset=utf-8", "Content-Type");
		resp.setHeader("attachment; filename=\"Products.csv\"", "content-disposition");
		return resp;
	}
	
	/**
	 * Null becomes an empty field and non-strings use toString, e.g. true becomes "true". In
	 * strings every comma becomes a dot, e.g. "a,b" becomes "a.b". A string containing a quote has
	 * its quotes doubled and is wrapped in quotes.
	 */
	public static String toCSV(Object value) 
	{
		if (value==null) return "";
		if (value instanceof String) 
		{
			String t = (String) value;
			t = t.replaceAll("\\,", ".");
			if (t.contains("\"")) t = "\"" + t.replace("\"", "\"\"") + "\"";
			return t;
		} 
		else {
			return value.toString();
		}
	}
	

	
	/*
	 * TAB MANAGEMENT
	 * */
	
	public String selectedTab = "show-all";
	
	/**
	 * Clears only the flags that the tabs control; keyword, category, hidden and stock filters
	 * carry over from one tab to the next.
	 */
	protected void resetTabsBindings()
	{
		selectedTab = null;
		qFlagToRelate= null;
		qFlagFreeShipping = null;
		qFlagNewProducts = null;
		qFlagFeatured = null;
		qFlagPromo = null;
	}
	/**
	 * Each tab action resets the tab flags, records the tab name, sets at most one flag to true
	 * and reruns the search.
	 */
	public WOActionResults showAllAction() 
	{
		resetTabsBindings();
		selectedTab = "show-all";
		return searchAction();
	}
	
	public WOActionResults showToRelateAction() 
	{
		resetTabsBindings();
		selectedTab = "show-to-relate";
		qFlagToRelate = true;
		return searchAction();
	}
	
	public WOActionResults showNewProductsAction() 
	{
		resetTabsBindings();
		selectedTab = "show-new-products";
		qFlagNewProducts = true;
		return searchAction();
	}

	public WOActionResults showFeaturedAction() 
	{
		resetTabsBindings();
		selectedTab = "show-featured";
		qFlagFeatured = true;
		return searchAction();
	}
	
	public WOActionResults showFreeShippingAction() 
	{
		resetTabsBindings();
		selectedTab = "show-free-shipping";
		qFlagFreeShipping = true;
		return searchAction();
	}

	public WOActionResults showPromoAction() 
	{
		resetTabsBindings();
		selectedTab = "show-promo";
		qFlagPromo = true;
		return searchAction();
	}
	
	
	/**
	 * Works in a new editing context, so the product is saved independently of the session's
	 * pending changes. The product is appended under the product catalog at a position equal to
	 * the catalog's current child count. The first save assigns the container id. The second save
	 * stores that id as the productor, SKU and provider code, e.g. id 128 makes all three "128".
	 * Needs a session handler with an admin user.
	 */
	public WOActionResults addProductAction() 
	{
		EOEditingContext ec = ERXEC.newEditingContext();
		XtroSession s = XtroSession.handler(context());
		XTUser admin = s.adminUser().localInstanceIn(ec);
		XTContainer productCatalog = XTContainer.ProductCatalog(ec);
		XTContainer newProduct = XTContainer.InsertContainer(ec, XTClass.PRODUCT.name(), productCatalog.containers().count(), productCatalog, admin);
		newProduct.setIsPublished(true);
		ec.saveChanges();
		
		String id = newProduct.idXTContainer().toString();
		newProduct.product().setTheProductorCode(id);
		newProduct.product().setTheSKUCode(id);
		newProduct.product().setTheProviderCode(id);
		ec.saveChanges();
		
		XTProductEditor page = (XTProductEditor) pageWithName(XTProductEditor.class.getName());
		// The product is moved into the session's editing context before the temporary one is
		// disposed, so the list and the editor keep a usable instance.
		XTProduct product = newProduct.product().localInstanceIn(session().defaultEditingContext());
		ec.dispose();
		
		// Placed at the top of the list so it is visible without a new search.
		displayGroup.insertObjectAtIndex(product, 0);
		
		setSelectedRecord(product);
		page.setSelectedRecord(product);
		page.setPreviousPage(context().page());
		
		return page;
	}
	
	public WOActionResults togglePublishingAction()
	{
		// Flips the container's published state and saves through the product's editing context;
		// the button classes and icon below follow the new state.
		currentRecord().container().setIsPublished(!currentRecord().container().isPublished());
		currentRecord().editingContext().saveChanges();
		return null;
	}
	
	public String toggleBtnClasses()
	{
		return currentRecord().container().isPublished() ? "btn btn-success btn-xs" : "btn btn-warning btn-xs" ;
	}
	
	public String toggleBtnIcon()
	{
		return currentRecord().container().isPublished() ? "fa fa-check" : "fa fa-exclamation-triangle" ;
	}
}
