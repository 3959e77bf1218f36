/*
 * Backs a page component that edits one product record. setInEditingRecord fixes the record and
 * its editing context and clears the caches tied to the record. After that, the page's bindings
 * read lazily cached lookups (pricing classes, brands, categories, delivery methods, optional
 * products) and feature switches that are read once from stored properties. The selection setters
 * for categories and delivery methods change the record's relationships only in memory, while
 * createNewBrandAction and uploadFile save the editing context. takeValuesFromRequest records the
 * delivery-method state before form values are applied, and setCurrentDeliveryMethodSelected
 * relies on that snapshot.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSPathUtilities;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTPricingClass;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductPricing;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTProductAccessoriesSelector;
import it.belmedor.xtro.appserver.admin.tools.XTRelatedProductSelector;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XtroProperties;

public class EditXTProduct extends ERXComponent {

    // The record that is being edited
    protected XTProduct _inEditingRecord;
    // The record for the current display group iteration
    public XTProduct currentProduct;
    /**
     * Cache filled by optionalProducts(); it stays null until first use and is reset by
     * setInEditingRecord.
     */
    private NSArray<XTProduct> _optionalProducts;
    // The language code currently selected
    protected String languageCode;
    /**
     * Iteration variable read by categorySelected, setCategorySelected and
     * currentCategorySubcontainers.
     */
    public XTContainer currentCategory;
    /**
     * Iteration variable read by subCategorySelected and setSubCategorySelected.
     */
    public XTContainer currentSubCategory;
    public String currentString;
    /**
     * Zero-based position compared with the related-container count in notLastRelatedContainers.
     */
    public int index;
    /**
     * Null means editingContext() falls back to the session's default editing context.
     */
    private EOEditingContext _editingContext;

    public XTUsersGroup currentUsersGroup;

    /**
     * Public constructor
     * 
     * @param context
     *            the context
     */
    public EditXTProduct(WOContext context) {
        super(context);
    }

    public boolean showRelatedProductButton() {
        // The conditions are evaluated left to right, so the SQL count in hasOptionalProducts runs
        // only when showProductOptionals is true.
        return showProductOptionals && hasOptionalProducts() && allowFlagToRelate();
    }

    public XtroSession xtroSession() {
        return XtroSession.handler(context());
    }

    /**
     * Stateless only when no admin or end user is logged in and the session
     * need not be kept.
     * 
     * @return boolean
     */
    public boolean statelessComponent() {
        // With no session the component is never stateless. Otherwise it is stateless only when no
        // admin or end user is logged in and neither the global nor the session keep-session
        // setting is on.
        if (xtroSession() != null) {
            return (xtroSession().adminUser() == null && xtroSession().endUser() == null) && !AppSupport.KEEP_SESSIONS && !xtroSession().keepSession();
        } else {
            return false;
        }
    }

    public void setEditingContext(EOEditingContext value) {
        _editingContext = value;
    }

    public EOEditingContext editingContext() {
        // This fallback covers the time before setInEditingRecord or setEditingContext has
        // supplied a context.
        if (_editingContext == null) {
            return session().defaultEditingContext();
        }
        return _editingContext;
    }

    /**
     * Holds a valid value only after pricingClasses() has run; getShowPricingClasses forces that
     * call.
     */
    private Boolean showPricingClasses = false;
    private NSArray<XTPricingClass> pricingClasses;
    /**
     * Null means not yet counted; any other value is the cached result of hasOptionalProducts.
     */
    private Boolean hasOptionalProducts;

    public NSArray<XTPricingClass> pricingClasses() {
        if (pricingClasses == null) {
            NSArray<EOSortOrdering> sortOrderings = new NSArray(EOSortOrdering.sortOrderingWithKey(XTPricingClass.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));
            pricingClasses = XTPricingClass.fetchAllXTPricingClasses(editingContext(), sortOrderings);
            // A selector makes sense only when there is a choice: zero or one class hides it, and
            // two or more show it.
            if (pricingClasses.count() <= 1) {
                showPricingClasses = false;
            } else {
                showPricingClasses = true;
            }
        }
        return pricingClasses;
    }

    public Boolean getShowPricingClasses() {
        // Called for its side effect so the flag is computed before it is read; otherwise the
        // initial false would be returned.
        pricingClasses();
        return showPricingClasses;
    }

    public String currentPricingClassTheNameLocalized() {
        // Looks up a key such as "it.belmedor.xtro.XTPricingClass.theName.Retail" and falls back to
        // the stored name when there is no translation.
        String s = localizer().localizedStringForKey(XTPricingClass.class.getName() + ".theName." + currentPricingClass.theName());
        if (s == null) {
            return currentPricingClass.theName();
        }
        return s;
    }

    public WOActionResults selectRelatedProductsAction() {
        // By default the selector lists optionalProducts(), which is fetched in this component's
        // editing context.
        XTRelatedProductSelector page = (XTRelatedProductSelector) pageWithName(XTRelatedProductSelector.class.getName());
        NSArray<XTProduct> products = optionalProducts();
        // When accessories are enabled, the list becomes every product except the edited one whose
        // container is not flagged deleted. It is fetched in the selector page's own editing
        // context and sorted by name, ignoring case.
        if (useProductAccessories()) {
            products = XTProduct.fetchXTProducts(page.editingContext(), (ERXQ.and(new EOQualifier[] {
                    ERXQ.notEquals(XTProduct.ID_XT_PRODUCT_KEY, inEditingRecord().idXTProduct()), ERXQ.isFalse(XTProduct.CONTAINER_KEY + "." + XTContainer.FLAG_DELETED_KEY)
            })), (NSArray) ERXS.ascInsensitives(XTProduct.THE_NAME_KEY));
        }
        page.displayGroup.setObjectArray(products);
        page.setSelectedRecord(inEditingRecord());
        return page;
    }

    public WOActionResults selectAccessoriesAction() {
        // When accessories are disabled, this action behaves like the related-products selector.
        if (!useProductAccessories()) {
            return selectRelatedProductsAction();
        } else {
            XTProductAccessoriesSelector page = pageWithName(XTProductAccessoriesSelector.class);
            // The accessories selector works on a new editing context, so its changes stay apart
            // from unsaved edits in this page's context; localInstanceIn brings the record into
            // that context.
            EOEditingContext ec = ERXEC.newEditingContext();
            XTProduct product = inEditingRecord().localInstanceIn(ec);
            page.selectedProduct = product;
            return page;
        }
    }

    public LocalizedTitle currentProductTitle() {
        if (currentProduct != null && currentProduct.container() != null) {
            // Asks the container for the title in the page language and passes the alternative
            // code for that language as the second choice.
            LocalizedTitle title = currentProduct.container().title(languageCode(), XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode()));
            return title;
        } else {
            return null;
        }
    }

    public boolean hasOptionalProducts() {
        if (hasOptionalProducts == null) {
            // The count covers every row with the relate flag set, the edited product included. A
            // result that is not a Number, such as null, is treated as no optional products.
            Object optionals = XPSQL.ExtractFromRow("XTCms", "SELECT COUNT(*) AS optionals FROM xt_product WHERE " + XTProduct.FLAG_TO_RELATE_SQL_KEY + " != 0", "optionals");
            if (optionals instanceof Number) {
                hasOptionalProducts = ((Number) optionals).intValue() > 0;
            } else {
                hasOptionalProducts = false;
            }
        }
        // The answer stays cached until setInEditingRecord clears it.
        return hasOptionalProducts != null && hasOptionalProducts;
    }

    /**
     * Convenience accessor for the in-editing record
     * 
     * @return the in-editing record
     */
    public XTProduct inEditingRecord() {
        return _inEditingRecord;
    }

    /**
     * Convenience accessor for the selected language code
     * @return the selected language code
     */
    public String languageCode() {
        return languageCode;
    }

    public String brands() {
        // The property for the brand key holds the list of brand values, and this method joins
        // them with ";". For example, ["Alfa", "Beta"] gives "Alfa;Beta", and an empty list gives
        // "".
        XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.THE_BRAND_KEY, new NSArray());
        String result = "";
        for (int i = 0; i < p.theValuesArray().count(); i++) {
            String array_element = (String) p.theValuesArray().objectAtIndex(i);
            result += i == 0 ? array_element : ";" + array_element;
        }
        return result;
    }

    /**
     * Public switches that hide parts of the page when set to false; showProductOptionals also
     * gates showRelatedProductButton.
     */
    public boolean showProductOptionals = true;
    public boolean showCategoriesSelection = true;
    public String theBrandValue;
    private NSArray<XTContainer> theBrands;
    private String theBrandName;
    /**
     * Each Boolean below is null until its accessor reads the matching property once, and the
     * value is then kept for the life of the component.
     */
    private Boolean allowFlagQuantityNoLimit;
    private Boolean allowFlagNew;
    private Boolean allowFlagToRelate;
    private Boolean useProductAccessories;
    private Boolean allowFlagPromo;
    private Boolean allowFlagFreeShipping;
    private Boolean allowFlagFeatured;
    public XTPricingClass currentPricingClass;
    private Boolean allowOnlineSellSelection;
    private Boolean allowDigitalDownloadSelection;
    private String originalFilePath;
    private String finalFilePath;

    private Boolean editPrice;

    /**
     * Products flagged to relate, excluding the in-editing one, sorted by
     * main language title
     * 
     * @return the optional products
     */
    public NSArray<XTProduct> optionalProducts() {
        // Needs a non-null record with a non-null id, so a product not yet stored gets null. The
        // qualifier selects products with the relate flag equal to AppSupport.FLAG_TRUE and an id
        // different from the edited one.
        if (_optionalProducts == null && inEditingRecord().idXTProduct() != null) {
            Object[] objects = { XTProduct.FLAG_TO_RELATE_KEY, AppSupport.FLAG_TRUE, XTProduct.ID_XT_PRODUCT_KEY, inEditingRecord().idXTProduct() };
            String format = "%@ = %@ and %@ <> %@";
            NSArray<Object> args = new NSArray(objects);
            _optionalProducts = EOUtilities.objectsWithQualifierFormat(editingContext(), "XTProduct", format, args);
            // Sorting is done in memory, by the container's main-language title content and
            // without ignoring case.
            NSArray<EOSortOrdering> sortOrderings = new NSArray(EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY, EOSortOrdering.CompareAscending));
            _optionalProducts = EOSortOrdering.sortedArrayUsingKeyOrderArray(_optionalProducts, sortOrderings);
        }
        return _optionalProducts;
    }

    /**
     * Setter for the in-editing record; the editing context follows the record
     * @param newInEditingRecord the record to edit
     */
    public void setInEditingRecord(XTProduct newInEditingRecord) {
        // The optional-products flag and the cached optional products and categories are cleared
        // here. The editing context follows the record
        // so fetches and saves use the record's context, and a null record keeps the previous
        // context.
        hasOptionalProducts = null;
        _optionalProducts = null;
        categories = null;
        if (newInEditingRecord != null) {
            // The editing context is changed before the record is assigned, so lookups made
            // afterwards use the same context as the record.
            _editingContext = newInEditingRecord.editingContext();
        }
        _inEditingRecord = newInEditingRecord;
    }

    /**
     * Setter for the language code
     * @param newLanguageCode the current language code
     */
    public void setLanguageCode(String newLanguageCode) {
        languageCode = newLanguageCode;
    }

    public boolean notLastRelatedContainers() {
        // Each link in the chain must be non-null. For example, with three related containers,
        // index 0 and 1 give true and index 2 gives false.
        return inEditingRecord() != null && inEditingRecord().container() != null && inEditingRecord().container().relatedContainers() != null && inEditingRecord().container().relatedContainers().count() != (index + 1);
    }

    public String currentStringValue() {
        return currentString;
    }

    public XTContainer theBrandContainer() {
        return inEditingRecord().theBrandContainer();
    }

    public void setTheBrandContainer(XTContainer container) {
        inEditingRecord().setTheBrandContainerRelationship(container);
    }

    public NSArray<XTContainer> theBrands() {
        if (theBrands == null) {
            // Only containers of the brand class that are not flagged deleted are listed, sorted
            // by title. They are fetched in the record's own editing context.
            EOQualifier qualifier = XTContainer.FLAG_CONTAINER_CLASS.is(XTClass.BRAND.name()).and(XTContainer.FLAG_DELETED.isFalse());
            theBrands = XTContainer.fetchXTContainers(inEditingRecord().editingContext(), qualifier, XTS.titleAscs());
        }
        return theBrands;
    }

    public WOActionResults createNewBrandAction() {
        // Nothing happens until a brand name has been entered through setTheBrandName.
        if (theBrandName != null) {
            XTContainer brandWrapper = XTContainer.brandWrapper(editingContext());
            // The new brand is created under the shared brand wrapper, on behalf of the logged-in
            // admin user.
            XTContainer brand = brandWrapper.createContainer(XTClass.BRAND, xtroSession().adminUser());
            brand.mainLanguageTitle().setTheContent(theBrandName);
            inEditingRecord().setTheBrandContainerRelationship(brand);
            brand.setIsPublished(true);
            // The save covers everything pending in the editing context, including any unsaved
            // edits to the product itself.
            editingContext().saveChanges();
            // Clearing the cache makes theBrands() fetch again so the new brand appears, and
            // clearing the name stops a second submit from creating a duplicate.
            theBrands = null;
            theBrandName = null;
        }
        return null;
    }

    public String theBrandName() {
        return theBrandName;
    }

    public void setTheBrandName(String theBrand) {
        theBrandName = theBrand;
        // Typing a name also sets the record's free-text brand, whether or not a brand container
        // is created later.
        inEditingRecord().setTheBrand(theBrand);
    }

    public Boolean allowFlagQuantityNoLimit() {
        if (allowFlagQuantityNoLimit == null) {
            // Each switch uses a key of the form "<product class name>.<flag key>.Enabled" with a
            // default of true. useProductAccessories differs: its key ends in
            // ".UseProductAccessory" and its default is false.
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_NO_QUANTITY_LIMIT_KEY + ".Enabled", true);
            allowFlagQuantityNoLimit = p.booleanValue();
        }
        return allowFlagQuantityNoLimit;
    }

    public Boolean allowFlagNew() {
        if (allowFlagNew == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_NEW_PRODUCTS_KEY + ".Enabled", true);
            allowFlagNew = p.booleanValue();
        }
        return allowFlagNew;
    }

    public Boolean allowFlagToRelate() {
        if (allowFlagToRelate == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_TO_RELATE_KEY + ".Enabled", true);
            allowFlagToRelate = p.booleanValue();
        }
        return allowFlagToRelate;
    }

    public Boolean useProductAccessories() {
        if (useProductAccessories == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + ".UseProductAccessory", false);
            useProductAccessories = p.booleanValue();
        }
        return useProductAccessories;
    }

    public Boolean allowFlagPromo() {
        if (allowFlagPromo == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_PROMO_KEY + ".Enabled", true);
            allowFlagPromo = p.booleanValue();
        }
        return allowFlagPromo;
    }

    public Boolean allowFlagFreeShipping() {
        if (allowFlagFreeShipping == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_FREE_SHIPPING_KEY + ".Enabled", true);
            allowFlagFreeShipping = p.booleanValue();
        }
        return allowFlagFreeShipping;
    }

    public Boolean allowFlagFeatured() {
        if (allowFlagFeatured == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_FEATURED_KEY + ".Enabled", true);
            allowFlagFeatured = p.booleanValue();
        }
        return allowFlagFeatured;
    }

    public XTProductPricing currentPrice() {
        // Returns the record's pricing for the pricing class of the current iteration.
        return inEditingRecord().productPrincingForPricingClass(currentPricingClass);
    }

    public Boolean allowOnlineSellSelection() {
        if (allowOnlineSellSelection == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_SELL_KEY + ".Enabled", true);
            allowOnlineSellSelection = p.booleanValue();
        }
        return allowOnlineSellSelection;
    }

    public Boolean allowDigitalDownloadSelection() {
        if (allowDigitalDownloadSelection == null) {
            XTProperty p = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + "." + XTProduct.FLAG_DIGITAL_DOWNLOAD_KEY + ".Enabled", true);
            allowDigitalDownloadSelection = p.booleanValue();
        }
        return allowDigitalDownloadSelection;
    }

    public WOActionResults uploadFile() {
        if (originalFilePath != null) {
            String theFileName = originalFilePath;
            // Only a backslash after the first character is cut here, so "C:\docs\manual.pdf"
            // becomes "manual.pdf". lastPathComponent then handles paths that use "/".
            int currentIndex = theFileName.lastIndexOf("\\");
            if (currentIndex > 0) {
                try {
                    theFileName = theFileName.substring(currentIndex + 1);
                } catch (Exception e) {
                }
            }
            theFileName = NSPathUtilities.lastPathComponent(theFileName);
            inEditingRecord().setTheFileName(theFileName);
        }

        // The save runs even when no file path was sent, so any other pending changes in the
        // context are saved as well.
        editingContext().saveChanges();

        return null;
    }

    public String originalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String finalFilePath() {
        return finalFilePath;
    }

    public void setFinalFilePath(String finalFilePath) {
        this.finalFilePath = finalFilePath;
    }

    public Boolean editPrice() {
        if (editPrice == null) {
            // When the e-commerce module is enabled, price editing depends on the admin user's
            // access to that module, and a logged-in admin user is then required. When the module
            // is disabled, prices are always editable. The result is cached.
            if (((XtroApplication) ERXApplication.application()).support().enabledModuleEcommerce()) {
                editPrice = xtroSession().adminUser().accessToModule("module_ecommerce");
            } else {
                editPrice = true;
            }
        }
        return editPrice;
    }

    /**
     * Read once, when the component is constructed.
     */
    private Boolean useWarehouses = AppSupport.UseWarehouses();

    private NSArray<XTContainer> categories;
    private XTDeliveryMethod currentDeliveryMethod;
    private NSArray<XTDeliveryMethod> theDeliveryMethods;
    public XTContainer currentContainer;

    /**
     * Answers true if the warehouses are managed, otherwise false
     * @return true if the warehouses are managed
     */
    public Boolean useWarehouses() {
        return useWarehouses;
    }

    /**
     * Flag hidden accessor.
     * 
     * @return true if the product is hidden
     */
    public boolean flagHidden() {
        // A null flag counts as not hidden.
        return inEditingRecord().flagHidden() != null && inEditingRecord().flagHidden();
    }

    /**
     * Flag hidden setter. The container draft flag follows the flag hidden
     * 
     * @param flagHidden
     *            the flag hidden setting
     */
    public void setFlagHidden(boolean flagHidden) {
        inEditingRecord().setFlagHidden(flagHidden);
        // The container's draft state is kept equal to the hidden flag, so the record must have a
        // container.
        inEditingRecord().container().setIsDraft(flagHidden);
    }

    public boolean hasSortedPublishedCategories() {
        return categories() != null && categories().count() > 0;
    }

    public NSArray<XTContainer> categories() {
        if (categories == null) {
            // Selects categories whose allowed classes for relationships include the class of the
            // product's container. They come from the site's containers, sorted by position, and
            // are cached until the record changes.
            EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
                    ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY, XTClass.CATEGORY.name()), ERXQ.contains(XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_KEY, inEditingRecord().container().flagContainerClass())
            });
            categories = AppSupport.Site(editingContext()).containers(qualifier, XTContainer.THE_POSITION.ascs(), false);
        }
        return categories;
    }

    public Boolean categorySelected() {
        return inEditingRecord().container().relatedContainers().contains(currentCategory);
    }

    public void setCategorySelected(Boolean categorySelected) {
        // Null is handled like unchecked, and a category is removed only when it is already
        // related.
        if (categorySelected != null && categorySelected) {
            inEditingRecord().container().addToRelatedContainersRelationship(currentCategory);
        } else {
            if (categorySelected()) {
                inEditingRecord().container().removeFromRelatedContainersRelationship(currentCategory);
            }
        }
    }

    public Boolean subCategorySelected() {
        return inEditingRecord().container().relatedContainers().contains(currentSubCategory);
    }

    public void setSubCategorySelected(Boolean categorySelected) {
        // Mirrors setCategorySelected, but for currentSubCategory.
        if (categorySelected != null && categorySelected) {
            inEditingRecord().container().addToRelatedContainersRelationship(currentSubCategory);
        } else {
            if (subCategorySelected()) {
                inEditingRecord().container().removeFromRelatedContainersRelationship(currentSubCategory);
            }
        }
    }

    public boolean currentDeliveryMethodSelected() {
        // An empty or missing set means every method is allowed, so each box then shows as
        // checked.
        if (inEditingRecord().theDeliveryMethods() == null || inEditingRecord().theDeliveryMethods().count() == 0) {
            return true;
        } else {
            return inEditingRecord().theDeliveryMethods().contains(currentDeliveryMethod);
        }
    }

    /**
     * Whether the product had delivery methods when the form was sent, so that a set emptied by
     * an earlier box of the same form (A stored, A unchecked and B checked) is not read as every
     * method.
     */
    private boolean hadDeliveryMethods;

    @Override
    public void takeValuesFromRequest(WORequest request, WOContext context) {
        // This must run before super applies the form values. Each setter call can change the set,
        // and later boxes would otherwise see a state changed by earlier boxes of the same
        // request.
        hadDeliveryMethods = inEditingRecord() != null && inEditingRecord().theDeliveryMethods() != null && inEditingRecord().theDeliveryMethods().count() > 0;
        super.takeValuesFromRequest(request, context);
    }

    /**
     * An empty delivery method set means every method is allowed, so checking a box on a product
     * that had none adds nothing. Unchecking on such a product stores all fetched methods except
     * the current one. For example, with A, B and C and none stored, unchecking B stores A and C.
     */
    public void setCurrentDeliveryMethodSelected(boolean currentDeliveryMethodSelected) {

        // This is the current state and may already have been changed by earlier boxes in this
        // request.
        boolean hasSelections = inEditingRecord().theDeliveryMethods() != null && inEditingRecord().theDeliveryMethods().count() > 0;

        if (currentDeliveryMethodSelected) {
            // Adding to a product that allows every method would narrow it to this single method,
            // so the add happens only when the product restricted methods now or did when the form
            // was sent.
            if (hasSelections || hadDeliveryMethods) {
                inEditingRecord().addToTheDeliveryMethods(currentDeliveryMethod);
            }
        } else {
            inEditingRecord().removeFromTheDeliveryMethods(currentDeliveryMethod);
            if (!hasSelections && !hadDeliveryMethods) {
                // The fetched list includes disabled methods, so they are stored along with the
                // enabled ones.
                NSMutableArray<XTDeliveryMethod> m = theDeliveryMethods().mutableClone();
                m.remove(currentDeliveryMethod);
                for (XTDeliveryMethod xtDeliveryMethod : m) {
                    inEditingRecord().addToTheDeliveryMethods(xtDeliveryMethod);
                }
            }
        }
    }

    public NSArray<XTDeliveryMethod> theDeliveryMethods() {
        if (theDeliveryMethods == null) {
            // Ordered by the enabled flag and then by name, ignoring case; the fetch is cached for
            // the component's life.
            theDeliveryMethods = XTDeliveryMethod.fetchAllXTDeliveryMethods(editingContext(), XTDeliveryMethod.FLAG_ENABLED.ascs().then(XTDeliveryMethod.THE_NAME.ascInsensitive()));
        }

        return theDeliveryMethods;
    }

    public XTDeliveryMethod currentDeliveryMethod() {
        return currentDeliveryMethod;
    }

    public String currentDeliveryMethodClazz() {
        // Disabled methods get an extra "muted" class but are still listed.
        return currentDeliveryMethod.flagEnabled() ? "checkbox" : "checkbox muted";
    }

    public void setCurrentDeliveryMethod(XTDeliveryMethod currentDeliveryMethod) {
        this.currentDeliveryMethod = currentDeliveryMethod;
    }

    // Bootstrap 2/3

    public String rowClass() {
        // Depends on the bs3 property, which is read again on every call.
        return bs2() ? "row-fluid" : "row";
    }

    public boolean bs3() {
        // The property defaults to false, so the older row class is used unless the property is
        // set.
        return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3", false);
    }

    public boolean bs2() {
        return !bs3();
    }

    public NSArray<XTContainer> currentCategorySubcontainers() {
        // Not cached: every call fetches the category-class children of currentCategory again,
        // sorted by position.
        NSArray<XTContainer> subCategories = currentCategory.containers(XTClass.CATEGORY.qualifier(), XTS.posAscs(), false);
        return subCategories;
    }

}
