/*
 * Backs a WebObjects page for editing one product and the container that holds its categories,
 * images, files, text contents, warehouse stocks and optional products. Each list is loaded lazily
 * into a field on first access and reloaded after its field is reset to null, which is how the
 * actions force a refresh. The page binds loop variables such as currentCategory, currentContainer
 * and currentProductStock before calling the per-row getters and setters. All edits go through the
 * session's default editing context; some actions save at once, while others leave changes pending
 * for saveChanges.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductStock;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

/**
 * Implements XTEditingComponent by treating the product's container as the selected record and the
 * session's admin user and language as the user and language.
 */
public class XTProductEditor extends XPBasicComponent implements XTEditingComponent {
	
	private XTProduct selectedProduct;
	
	private String mimeType;

	private NSArray<XTContainer> multimediaContents;
	private NSArray<XTContainer> files;
	/**
	 * Row or action target set by the page; setCurrentContainer also drops the cached layout
	 * positions.
	 */
	private XTContainer currentContainer;
	

	public XTProductEditor(WOContext context) {
		super(context);
	}
	
	
	/**
	 * Computed once per component instance, when the component is constructed.
	 */
	public NSArray<String> allowedFileExtensions = XTContainer.FileExtensions();
	
	public NSArray<String> allowedImageExtensions = XTContainer.MultimediaContentExtensions;
	
	
	private NSArray<XTContainer> subcategories;
	private NSArray<XTContainer> categories;
	
	private XTContainer currentCategory;
	public XTContainer currentSubCategory;
	
	
	/**
	 * Starts a row every three items, so indexes 0, 3 and 6 open a row. The index() == 0 test is
	 * already covered by 0 % 3 == 0.
	 */
	public boolean isRowStart(){
		return index() == 0 || index() % 3 == 0;
	}
	
	public boolean isRowEnd(){
		// Closes a row after every third item and after the last item of contents(). With five
		// contents, index 2 closes the first row and index 4 closes the second, partial row.
		return ((index() + 1 )% 3 == 0) || (contents().count() == index()+1);
	}
	
	/**
	 * Raw markup that the template emits around each group of three items, paired with rowEndTag.
	 */
	public String rowStartTag(){
		return "<div class = \"row-fluid\">";
	}
	
	public String rowEndTag(){
		return "</div>";
	}

	
	public boolean hasSortedPublishedCategories() {
		return (categories() != null && categories().count() > 0);
	}
	
	/**
	 * Loads the category-class children of currentCategory, so currentCategory must be set first.
	 * The cache is keyed to that category only through setCurrentCategory clearing it.
	 */
	public NSArray<XTContainer> subcategories(){
		if (subcategories == null)
			subcategories = currentCategory().containers(XTQ.CategoriesQualifier());
		
		return subcategories;
	}
	
	public NSArray<XTContainer> categories() {
		if(categories == null){
			// Keeps category containers whose parent container's class flag is not CATEGORY,
			// sorted case-insensitively by position.
			ERXAndQualifier qualifier = ERXQ.and(
					XTQ.CategoriesQualifier(), 
					XTContainer.CONTAINER.dot(XTContainer.FLAG_CONTAINER_CLASS).ne(XTClass.CATEGORY.name())
					);
			categories = XTContainer.fetchXTContainers(editingContext(), qualifier, ERXS.ascInsensitives(XTContainer.THE_POSITION_KEY));
		}
		return categories;
	}

	public XTContainer currentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(XTContainer currentCategory) {
		this.currentCategory = currentCategory;
		// Clearing here makes each category row of a repetition load its own subcategories instead
		// of reusing the previous row's.
		subcategories = null;
	}
	
	public Boolean categorySelected(){
		// The checkbox state is whether the product container lists currentCategory among its
		// related containers.
		return selectedRecord().relatedContainers().contains(currentCategory);
	}
	
	public void setCategorySelected(Boolean categorySelected){
		// True adds the link. False or null removes it, but only when the link exists, so
		// unchecking an unlinked category does nothing.
		if (categorySelected != null && categorySelected){
			selectedRecord().addToRelatedContainersRelationship(currentCategory);
		}
		else if (categorySelected()){
			selectedRecord().removeFromRelatedContainersRelationship(currentCategory);
		}
	}
	
	public Boolean subCategorySelected(){
		return selectedRecord().relatedContainers().contains(currentSubCategory);
	}
	
	/**
	 * Same add and remove rules as setCategorySelected, applied to currentSubCategory.
	 */
	public void setSubCategorySelected(Boolean categorySelected){
		if (categorySelected != null && categorySelected)
			selectedRecord().addToRelatedContainersRelationship(currentSubCategory);
		else if (subCategorySelected()){
			selectedRecord().removeFromRelatedContainersRelationship(currentSubCategory);
		}
	}
	

	@Override
	public void setSelectedRecord(EOGenericRecord value) {
		// The cast fails with ClassCastException for any record that is not an XTProduct.
		setSelectedProduct((XTProduct)value);
	}
	
	public XTContainer getCurrentContainer() {
		return currentContainer;
	}
	

	@Override
	public EOEditingContext editingContext() {
		// Every edit on this page shares the session's default context, so any save here also
		// commits changes pending from other pages of the same session.
		return session().defaultEditingContext();
	}
	
	public XTProduct selectedProduct() {
		return selectedProduct;
	}

	public void setSelectedProduct(XTProduct newSelectedProduct) {
		this.selectedProduct = newSelectedProduct;
	}
	
	

	/**
	 * Salvataggio dei dati
	 */
	public WOActionResults saveChanges()
	{
		try {
			// On failure the "SaveFailed" key is queued in errorsStrings and null redisplays this
			// page with the edits still pending.
			editingContext().saveChanges();
		} catch (Exception e) {
			errorsStrings().addObject("SaveFailed");
		}
		return null;
	}
	
	
	/**
	 * Salvataggio dei dati e ritorno alla pagina precedente
	 */
	public WOActionResults saveChangesGoBackAction()
	{
		try {
			editingContext().saveChanges();
		} catch (Exception e) {
			errorsStrings().addObject("SaveFailed");
			// A failed save keeps this page, with its error and the unsaved changes.
			return null;
		}
		return getPreviousPage();
	}
	
	
	public NSArray<XTContainer> files() {
		// Stays null while the product has no container, and the cache is not set in that case, so
		// each call retries.
		if (files == null &&selectedProduct().container() != null)
			files = selectedProduct().container().containersForClass(XTClass.FILE.name());
		
		return files;
	}


	public NSArray<XTContainer> multimediaContents() {
		if(multimediaContents == null && selectedProduct().container() != null ) 
			multimediaContents = selectedProduct().container().containersForClass(XTClass.MULTIMEDIA_CONTENT.name());

		return multimediaContents;
	}
	
	
	@Override
	public void clearCaches() {
		// Resets only the file and multimedia lists. Contents, stocks, categories and related
		// products keep their cached values.
		multimediaContents = null;
		files = null;
		super.clearCaches();
	}
	
	
	/**
	 * @return the session
	 */
	public XtroSession xtroSession(){
		return XtroSession.handler(context());
	}
		
	@Override
	public WOActionResults invokeAction(WORequest aRequest, WOContext aContext) {
		return super.invokeAction(aRequest, aContext);
	}


	/**
	 * @return the mimeType
	 */
	public String mimeType() {
		return mimeType;
	}


	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	
	public WOActionResults deleteCurrentContainer(){
		XTContainer container = currentContainer;
		
		if (container != null) {
			// Detaches the container from the product's container before deleting it. The deletion
			// is saved at once, not left for saveChanges.
			selectedProduct().container().removeFromContainersRelationship(container);
		}
		
		if (currentContainer != null) {
			editingContext().deleteObject(currentContainer);
			editingContext().saveChanges();		
		}
		
		// Only the multimedia list is reset, and the images tab is reselected after the reload.
		multimediaContents = null;
		setSelectedTab("tab-images");
		return null;
	}
	
	
	public WOActionResults moveUp(){
		// Resets the multimedia cache so the list is refetched, and keeps the images tab open.
		multimediaContents = null;
		setSelectedTab("tab-images");
		return null;
	}
	
	public WOActionResults moveDown(){
		multimediaContents = null;
		setSelectedTab("tab-images");
		return null;
	}
	
	public WOActionResults moveUpContent(){
		// Resets the contents cache so it is refetched in position order, and keeps the contents
		// tab open.
		contents = null;
		setSelectedTab("tab-contents");
		return null;
	}
	
	public WOActionResults moveDownContent(){
		contents = null;
		setSelectedTab("tab-contents");
		return null;
	}
	
	/**
	 * Cancella un prodotto
	 */
	public WOActionResults deleteRecord() {
		// Deletes the product and commits straight away, then returns to the previous page.
		editingContext().deleteObject(selectedProduct());
		editingContext().saveChanges();
		setSelectedRecord(null);
		return getPreviousPage();
	}
	
	
	/**
	 * Tab id the page shows as open; actions set it so the page reopens on the tab that was acted
	 * on.
	 */
	private String selectedTab = "tab-product";

	/**
	 * @return the selectedTab
	 */
	public String selectedTab() {
		return selectedTab;
	}


	/**
	 * @param selectedTab the selectedTab to set
	 */
	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}


	private NSMutableArray<XTContainer> contents;


	public NSMutableArray<XTContainer> contents() {
		if(contents == null){
			// Matches only CONTENT containers that are not deleted, hidden or templates, and sorts
			// them by position.
			NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(XTClass.CONTENT.name(), XTContainer.FLAG_CONTAINER_CLASS_KEY);
			values.setObjectForKey(false, XTContainer.FLAG_DELETED_KEY);
			values.setObjectForKey(false, XTContainer.FLAG_HIDDEN_KEY);
			values.setObjectForKey(false, XTContainer.FLAG_TEMPLATE_KEY);
			EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);

			// The mutable copy lets addContent and deleteContent change the displayed list without
			// a refetch.
			contents = selectedProduct().container().containers(qualifier, new NSArray<EOSortOrdering>(XTBaseComponent.SortByPosition), false).mutableClone();
		}
		return contents;
	}
	
	
	public WOActionResults addContent(){
		
		// Creates a content container under the product's container for the admin user. It stays
		// unsaved until saveChanges.
		XTContainer newContent = XTContainer.InsertContainer(
				editingContext(), XTClass.CONTENT.name(), selectedRecord(), user());
		
		if(newContent != null)
			contents().addObject(newContent);
		
		return null;
	}
		
	
	public WOActionResults deleteContent(){
		// A soft delete: the flag is set and the row leaves the cached list, but the object
		// persists until the next save.
		currentContainer.setFlagDeleted(true);

		if (currentContainer != null) {
			contents().removeObject(currentContainer);
		}
		
		setSelectedTab("tab-contents");
		return null;
	}
	
	@Override
	public XTContainer selectedRecord() {
		// Null when no product is selected, so callers such as the category getters need a product
		// first.
		return selectedProduct() != null ? selectedProduct().container() : null;
	}
	
	@Override
	public XTUser user() {
		return xtroSession().adminUser();
	}
	
	@Override
	public void setLanguageCode(String s) {
		// No-op; the language always comes from the session's admin language.
		return;
	}
	
	@Override
	public void setSelectedRecord(XTContainer value) {
		// Maps a container to its product. Null is ignored and keeps the current product.
		if (value != null)
			setSelectedProduct(value.product());
	}
	
	@Override
	public void setUser(XTUser user) {
	}
	
	
	
	
	
	/*
	 * Magazzini in cui è presente prodotto.
	 */
	
	private Boolean useWarehouses = AppSupport.UseWarehouses();
	public XTAddress currentAddress, selectedAddress;
	
	private NSMutableArray<XTAddress> theWarehouses;
	private NSMutableArray<XTProductStock> theProductStocks;
	public XTProductStock currentProductStock;
	
	
	public Boolean useWarehouses(){
		return useWarehouses;
	}
	
	
	public NSMutableArray<XTProductStock> theProductStocks() {

		if(theProductStocks == null) {
			NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			// Fetches this product's stocks, then all addresses flagged as warehouses, then
			// removes each stocked address. With warehouses A, B and C and a stock at A,
			// theWarehouses becomes [B, C].
			values.setObjectForKey(selectedProduct(), XTProductStock.THE_PRODUCT_KEY);
			EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
			
	    	theProductStocks = XTProductStock.fetchXTProductStocks(
	    			editingContext(), qualifier, null).mutableClone();
	    	
			NSMutableDictionary<String, Object> values2 = new NSMutableDictionary<String, Object>();
			values2.setObjectForKey(true, XTAddress.FLAG_WAREHOUSE_KEY);
			EOQualifier policy2 = EOQualifier.qualifierToMatchAllValues(values2);
			
			NSArray<XTAddress> addresses = XTAddress.fetchXTAddresses(
					editingContext(), policy2, null);
			
			// Both caches are filled together here; getTheWarehouses relies on this side effect.
			theWarehouses =  addresses.mutableClone();
			
	    	for (XTProductStock stock : theProductStocks) {
	    		theWarehouses.removeObject(stock.theAddress());
			}
		}

		return theProductStocks;
	}
	

	public NSMutableArray<XTAddress> getTheWarehouses() {
		// Fills the warehouse list by loading the stocks when it has not been built yet.
		if (theWarehouses == null)
			theProductStocks();

		return theWarehouses;
	}
	

	public boolean hasTheWarehouses() {
		return (getTheWarehouses() != null && getTheWarehouses().count() > 0);
	}
	

	public boolean hasTheProductStocks() {
		return (theProductStocks() != null && theProductStocks().count() > 0);
	}
	
	
	public WOActionResults addProductStock() {
		if (selectedAddress != null){
			// Creates a new, unsaved stock and moves the chosen address from the available list
			// into the stock list.
			XTProductStock stock = XTProductStock.NewProductStock(
					editingContext(), selectedRecord().product(), selectedAddress);
			getTheWarehouses().removeObject(selectedAddress);
			theProductStocks().addObject(stock);
		}
		
		return null;
	}
	
	
	/**
	 * Creates a stock for every warehouse address not yet stocked and empties the available list.
	 */
	public WOActionResults addAllProductStocks() {
		
		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
		values.setObjectForKey(true, XTAddress.FLAG_WAREHOUSE_KEY);
		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
		
		NSArray<XTAddress> addresses = XTAddress.fetchXTAddresses(
				editingContext(), qualifier, null);
		
		for (XTAddress xtAddress : addresses) {
			// Addresses missing from the available list already have a stock and are skipped. With
			// [B, C] available out of A, B and C, only B and C get new stocks.
			if (!getTheWarehouses().contains(xtAddress))
				continue;
			
			XTProductStock stock = XTProductStock.NewProductStock(
					editingContext(), selectedRecord().product(), xtAddress);
			getTheWarehouses().removeObject(xtAddress);
			
			// Guards against listing the same stock twice.
			if(!theProductStocks().contains(stock))
				theProductStocks().addObject(stock);
		}
		
		return null;
	}
	
	
	public WOActionResults deleteCurrentProductStock() {
		// Puts the address back among the available warehouses, then deletes the stock and commits
		// at once.
		getTheWarehouses().addObject(currentProductStock.theAddress());
		theProductStocks().removeObject(currentProductStock);
		editingContext().deleteObject(currentProductStock);
		editingContext().saveChanges();
		return null;
	}

	

	private NSArray<String> currentContainerPositions;


	public NSArray<String> currentContainerPositions() {
		// Cached for one container; setCurrentContainer clears it when the row changes.
		if (currentContainerPositions == null)
			currentContainerPositions = XTContainer.LayoutPositions(currentContainer);

		return currentContainerPositions;
	}
	

	public void setCurrentContainer(XTContainer file) {
		this.currentContainerPositions = null;
		this.currentContainer = file;
	}
	
	
	public String theFileExtension(){
		return currentContainer.theExtension(languageCode());
	}
	
	
	@Override
	public String languageCode(){
		return xtroSession().adminLanguageCode();
	}
	
	
	public WOActionResults addDocument(){
		// Publishes the newly added container and switches to its tab. A container that is both
		// multimedia and a file ends on the files tab, because that check comes last.
		if (newContainer != null) {
			newContainer.setIsPublished(true);

			if(newContainer.isMultimediaContent()) {
				setSelectedTab("tab-images");
				multimediaContents = null;
			}
			
			if(newContainer.isFile()) {
				setSelectedTab("tab-files");
				files = null;
			}
		}
		
		
		// Cleared in every case, so the next upload starts with no pending container.
		newContainer = null;
		return null;
	}
	
	
	/*
	 * Prodotti
	 */

	public XTContainer newContainer;
	public XTProduct selectedOptional, currentProduct;
	public String productKeyword;

	private NSArray<XTProduct> optionalProducts;
	private NSArray<XTProduct> relatedProducts;
	
	
	public NSArray<XTProduct> optionalProducts() {
		if (optionalProducts == null) {
			// Candidates are every product except the one being edited, sorted case-insensitively
			// by name.
			EOQualifier qualifier = XTProduct.ID_XT_PRODUCT.ne(selectedProduct().idXTProduct());
			optionalProducts = XTProduct.fetchXTProducts(
					editingContext(), qualifier, ERXS.ascInsensitives(XTProduct.THE_NAME_KEY) );
		}
				
		return optionalProducts;
	}
	
	
	public NSArray<XTProduct> relatedProducts() {
		if (relatedProducts == null)
			relatedProducts = selectedProduct().relatedProducts(
					null, ERXS.ascInsensitives(XTProduct.THE_NAME_KEY));
		return relatedProducts;
	}
	
	
	/**
	 * Rimuove un prodotto opzioanle dall'offerta!
	 */
	public WOActionResults removeCurrentOptionalAction(){
		if(currentProduct != null){
			selectedProduct().removeFromRelatedProductsRelationship(currentProduct);
			relatedProducts = null;
		}
		
		// Returns the current page so it redisplays with the reloaded related products.
		return context().page();
	}
	
	
	/**
	 * Aggiunge il prodotto selezionato a quelli opzionali
	 */
	public WOActionResults addSelectedOptionalAction(){
		if (selectedOptional != null)
			selectedProduct().addToRelatedProductsRelationship(selectedOptional);
		
		// Resets the picker and the search keyword even when nothing was chosen.
		selectedOptional = null;
		relatedProducts = null;
		productKeyword = null;
		
		return context().page();
	}
	

	public String imageFilePath, imageFileName;
	
	
	/**
	 * Salva le immagini inviate al server!
	 */
	public WOActionResults saveImagesAction() {
		// The image is processed into a new published multimedia container using the admin
		// language. The upload fields are then cleared so a repeated submit does not add it again.
		if (imageFilePath != null && imageFileName != null) {
			
			XTContainer container = selectedRecord().createContainer(
					XTClass.MULTIMEDIA_CONTENT,	user());
			
			container.setIsPublished(true);
			
			ImageProcessor imageProcessor = new ImageProcessor(container);
			imageProcessor.waitProcess(imageFilePath, imageFileName, languageCode());
			
			imageFileName = null;
			imageFilePath = null;
			multimediaContents = null;
		}
		
		// The save runs even when no upload was present, committing any other pending edits.
		return saveChanges();
	}
	
	
	/**
	 * Salva files inviati al server
	 */
	public WOActionResults saveFilesAction() {
		if (imageFilePath != null && imageFileName != null) {

			XTContainer container = selectedRecord().createContainer(
					XTClass.FILE, user());

			container.setIsPublished(true);

			ImageProcessor imageProcessor = new ImageProcessor(container);
			// Files go through the same ImageProcessor call as images, but into a FILE container.
			imageProcessor.waitProcess(imageFilePath, imageFileName,
					languageCode());
			
			imageFileName = null;
			imageFilePath = null;
			files = null;
		}
		
		return saveChanges();
	}

	public Integer selectedOptionalID;

	
	public String currentProductDisplayString() {
		// Produces "[code] name" for the current row.
		return "["+currentProduct.theProductorCode() + "] " + currentProduct.theName();
	}
	
	
	public String pageTitle(){
		// Reads the field directly, so it needs a product to be selected.
		return "Modifica prodotto: ["+ selectedProduct.theProductorCode() +"] "+ selectedProduct.theName();
	}
	


}
