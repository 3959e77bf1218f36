/*
 * Runs an admin page for a site's category containers. It lists the site's categories, adds
 * top-level categories or subcategories one at a time or in bulk from newline-separated text,
 * edits them through ContainerData wrappers, and saves or deletes them. The selected category
 * drives the cached sub-category list, selectedCategoryData and the subDatas map, and
 * setSelectedCategory clears all three. Per-row methods read currentContainer,
 * currentSubContainer, index, _currentClass and currentString, so these must be set before those
 * methods are called. Cached arrays are set back to null after each change so that the next
 * accessor call fetches them again.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.components.XTContainerActionEditor;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Collections;

public class XTCategoriesBrowser extends ERXComponent {

	public String oddEvenClass(){
		// An even index gives "even": 0 gives "even" and 1 gives "odd".
		String oddEvenClass = this.index % 2 == 0 ? "even" : "odd";
		return oddEvenClass;
	}
	
	private NSArray<XTContainer> sortedContainers;
	public NSArray<XTContainer> sortedContainers(){
		// The list is fetched lazily and only when the session's site and its containers are
		// non-null. Otherwise the field stays null and the check runs again on the next call.
		if (sortedContainers == null) {
			if (
					(this.xtroSession().theSite() != null) && (this.xtroSession().theSite().containers() != null)
					) {
				XTContainer site = AppSupport.Site(editingContext());
				// Sorts by container class first, then by position within each class.
				NSArray<EOSortOrdering> sortOrderings = (NSArray<EOSortOrdering>)XTContainer.FLAG_CONTAINER_CLASS.asc().then((XTContainer.THE_POSITION.asc()));
				sortedContainers = site.containers(XTClass.CATEGORY.qualifier(),sortOrderings,true);
			}
			
		}
		return this.sortedContainers;
	}
	
	public String mainLanguageCode(){
		return AppSupport.MainLanguageCode();
	}
	
	public XtroSession xtroSession(){
		return XtroSession.handler(context());
	}
	
	/**
	 * Adds a top Level Category
	 */
	public WOComponent addCategoryAction(){
		XTContainer site = AppSupport.Site(editingContext());
		// The admin user is brought into the site's editing context so that the new container and
		// its user share one context.
		XTUser user = this.xtroSession().adminUser().localInstanceIn(site.editingContext());
		XTContainer newcat = site.createContainer(XTClass.CATEGORY, user);
		newcat.setIsPublished(true);
		// Clears the cache so that the next call to sortedContainers includes the new category.
		sortedContainers = null;
		setSelectedCategory(newcat);
		selectedClasses = newcat.theAllowedClassesForRelationshipArray();
		return null;
	}
	
	public String theCategoriesString;
	public WOComponent addCategoriesAction(){
		if (theCategoriesString != null) {
			// CR is turned into LF first, so "A\r\nB" becomes "A\n\nB" and the next line collapses
			// it to "A\nB". That replace is a single non-overlapping pass, so blank entries can
			// remain; the trim and length check below skip them.
			theCategoriesString = theCategoriesString.replace("\r", "\n");
			theCategoriesString = theCategoriesString.replace("\n\n", "\n");
			String[] vals = theCategoriesString.split("\n");
			for (String string : vals) {
				string = string.trim();
				if (string.length() > 0) {
					XTContainer site = AppSupport.Site(editingContext());
					XTUser user = this.xtroSession().adminUser().localInstanceIn(site.editingContext());
					XTContainer newcat = site.createContainer(XTClass.CATEGORY, user);
					newcat.setIsPublished(true);
					newcat.mainLanguageTitle().setTheContent(string);
					sortedContainers = null;
					// Each new category is selected in turn, so the last non-blank line ends up as
					// the selected category.
					setSelectedCategory(newcat);
					selectedClasses = newcat.theAllowedClassesForRelationshipArray();
				}
			}
		}
		
		// Cleared whether or not it was null, so the input starts empty on the next request.
		theCategoriesString = null; 
		return null;
	}	
	
	public WOComponent addSubCategory(){
		// Requires a selected category, which is used as the parent of the new subcategory.
		XTUser user = this.xtroSession().adminUser().localInstanceIn(selectedCategory().editingContext());
		XTContainer newcat = selectedCategory().createContainer(XTClass.CATEGORY, user);
		newcat.setIsPublished(true);
		theSubCategories = null;
		return null;
	}
	
	/**
	 * Needs a selected category; every non-blank split entry becomes a published subcategory
	 * titled with that entry, trimmed.
	 */
	public WOComponent addSubCategoriesAction(){
		if (theCategoriesString != null) {
			theCategoriesString = theCategoriesString.replace("\r", "\n");
			theCategoriesString = theCategoriesString.replace("\n\n", "\n");
			String[] vals = theCategoriesString.split("\n");
			System.out.println("theCategoriesString: " + theCategoriesString);
			for (String string : vals) {
				string = string.trim();
				// Blank lines, including the ones that the single-pass "\n\n" replacement leaves
				// behind, are skipped.
				if (string.length() == 0) continue;
				XTUser user = this.xtroSession().adminUser().localInstanceIn(selectedCategory().editingContext());
				XTContainer newcat = selectedCategory().createContainer(XTClass.CATEGORY, user);
				newcat.setIsPublished(true);
				newcat.mainLanguageTitle().setTheContent(string);
				theSubCategories = null;
			}
		}
		theCategoriesString = null; 
		
		return null;
	}
	
	
	public WOActionResults nothingAction(){
		return null;
	}

	
	
	
	/**
	 * Row counter shared by oddEvenClass, oddEvenSubClass, classesForTab and liTabClass.
	 */
	public int index;
	
	public String oddEvenSubClass(){
		String oddEvenClass = this.index % 2 == 0 ? "even" : "odd";
		return oddEvenClass;
	}
	
	private XTContainer currentContainer;
	
	public XTContainer currentContainer() {
		return currentContainer;
	}


	/**
	 * Clears the per-container caches so that the values computed for one row are not reused for
	 * the next container.
	 */
	public void setCurrentContainer(XTContainer currentContainer) {
		subcategoriesHaveRelatedContainers = null;
		currentSubCategories = null;
		this.currentContainer = currentContainer;
	}

	private XTContainer currentSubContainer;
	
	
	public XTContainer currentSubContainer() {
		return currentSubContainer;
	}


	/**
	 * Clears the subCategories cache when the current sub-container changes.
	 */
	public void setCurrentSubContainer(XTContainer currentSubContainer) {
		subCategories = null;
		this.currentSubContainer = currentSubContainer;
	}

	private NSArray<XTContainer> subCategories;
	public NSArray<XTContainer> subCategories(){
		// Returns null while no current container is set. The null qualifier means all child
		// containers are returned, not only categories.
		if (this.subCategories == null && this.currentContainer != null) {
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,EOSortOrdering.CompareAscending));
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,EOSortOrdering.CompareAscending));
			// The container ID is a final tie-breaker, so children with the same class and
			// position keep a fixed order.
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.ID_XT_CONTAINER_KEY,EOSortOrdering.CompareAscending));
			
			subCategories = 
				this.currentContainer.containers(null, sortOrderings,false);
		}
		return subCategories;
	}
	
	
	
	
	public EOEditingContext editingContext(){
		return session().defaultEditingContext();
	}
	
	public WOActionResults deleteSubContainer(){
		EOEditingContext ec = this.currentSubContainer.editingContext();
		XTContainer c = this.currentSubContainer;
		// The pending ContainerData for this container is dropped so that saveChangesAction does
		// not try to update the deleted object.
		if (subDatas != null) subDatas.removeObjectForKey(c);
		ec.deleteObject(c);
		// The delete is saved at once and does not wait for saveChangesAction.
		ec.saveChanges();
		theSubCategories = null;
		return null;
	}

	public WOActionResults deleteContainer(){
		EOEditingContext ec = this.selectedCategory().editingContext();
		XTContainer c = this.selectedCategory();
		// The category is deselected before it is deleted, which also drops its ContainerData and
		// the cached sub-category list.
		setSelectedCategory(null);
		ec.deleteObject(c);
		ec.saveChanges();
		sortedContainers = null;
		theSubCategories = null;
		return null;
	}
	
	/*************************************************************/
	/**							Properties						*/
	/*************************************************************/
	
	public String cssClasses(){
		String result = "";
		// Joins the values with ";": ["a","b","c"] gives "a;b;c", and an empty array gives "".
		for (int i = 0; i < currentContainerKindClasses().count(); i++) {
			String array_element = currentContainerKindClasses().objectAtIndex(i);
			result += i==0 ? array_element : ";"+array_element;
		}
		return result;
	}
	private NSArray<String> currentContainerKindClasses; 
	public NSArray<String> currentContainerKindClasses(){
		if (currentContainerKindClasses == null) {
			XTProperty cssClasses = null;
			// Looks up the key with the upper-case class name first and falls back to the
			// lower-case form.
			String currentContainerKindClassesString = XtroProperties.stringForKey("XT.DEFAULT."+ XTClass.CATEGORY.name()+ ".cssClasses");
			if (currentContainerKindClassesString == null) {
				currentContainerKindClassesString = XtroProperties.stringForKey("XT.DEFAULT."+ XTClass.CATEGORY.name().toLowerCase()+ ".cssClasses");
			}
			NSArray<String> objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString,", ");
			if (currentContainerKindClassesString != null) {
				// When the property string exists, it is split again on a plain comma after ", "
				// is normalised, so "a, b,c" gives ["a","b","c"].
				currentContainerKindClassesString = currentContainerKindClassesString.replaceAll(", ", ",");
				objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString,",");
			}				
			// The key is the fully qualified XTContainer class name plus ".cssClasses." plus the
			// lower-case class name. The split list is passed as the default values for this
			// property.
			String propertyKey = XTContainer.class.getName() + ".cssClasses" + "." + XTClass.CATEGORY.name().toLowerCase();
			cssClasses = XTProperty.propertyForKey(this.editingContext(), propertyKey, objects);
			currentContainerKindClasses = cssClasses.theValuesArray();
		}
			
		
		return currentContainerKindClasses;
	}

	
	public String theClasses(){
		return currentContainer.theClasses();
	}
	
	public void setTheClasses(String value){
		// The key is built from the container's own class, so values are recorded per class. A
		// null value skips the recording step but is still set on the container.
		String propertyKey = XTContainer.class.getName() + ".cssClasses" + "." + currentContainer.flagContainerClass().toLowerCase();
		if (value != null) XTEOUtilities.getInstance().addValueToProperty(value, propertyKey);
		currentContainer.setTheClasses(value);	
	}
	
	public String theSubContainerClasses(){
		return currentSubContainer.theClasses();
	}
	
	public void setTheSubContainerClasses(String value){
		// Same as setTheClasses, but applied to the current sub-container.
		String propertyKey = XTContainer.class.getName() + ".cssClasses" + "." + currentSubContainer.flagContainerClass().toLowerCase();
		if (value != null) XTEOUtilities.getInstance().addValueToProperty(value, propertyKey);
		currentSubContainer.setTheClasses(value);	
	}
	
	
	
	

	
	
	public WOActionResults editSubCategory(){
		// Opens the generic container editor on the current sub-container.
		XTContainerBrowser page = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		page.putInEditingRecord(currentSubContainer);
		return page;
	}
	
	public boolean categoryHasSubCategories(){
		return this.currentContainer.hasContainers();
	}
	
	
	
	private Boolean subcategoriesHaveRelatedContainers;
	public boolean subcategoriesHaveRelatedContainers(){
		// Caches one answer for the current container; setCurrentContainer resets it. The scan
		// stops at the first child category that has related containers.
		if (subcategoriesHaveRelatedContainers == null) {
			NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(XTClass.CATEGORY.name(),XTContainer.FLAG_CONTAINER_CLASS_KEY);
			// Matches children whose container-class flag equals the CATEGORY name.
			EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
			NSArray<XTContainer> subcategories = this.currentContainer.containers(qualifier);
			for (XTContainer container : subcategories) {
				if (container.relatedOtherContainers() != null && container.relatedOtherContainers().count() > 0) {
					subcategoriesHaveRelatedContainers = true;
					return true;
				}
			}
		}
		// Reached when no child matched, or when a cached value already exists. In the first case
		// false is stored.
		if (subcategoriesHaveRelatedContainers == null) {
			subcategoriesHaveRelatedContainers = false;
		}
		return subcategoriesHaveRelatedContainers;
	}
	
	public boolean categoryHasRelatedContainers(){
		return currentContainer != null &&  this.currentContainer.relatedOtherContainers() != null && !this.currentContainer.relatedOtherContainers().isEmpty();
	}
	
	public boolean subcategoryHasRelatedContainers(){
		return currentSubContainer != null &&  this.currentSubContainer.relatedOtherContainers() != null && !this.currentSubContainer.relatedOtherContainers().isEmpty();
	}
	
	
	public boolean subcategoryDeletable(){
		return !subcategoryHasRelatedContainers();
	}
	
	public boolean categoryDeletable(){
		// A category is deletable only when neither it nor any of its child categories has related
		// containers.
		return !this.subcategoriesHaveRelatedContainers() && !this.categoryHasRelatedContainers();
	}
	
	public WOActionResults editCategory(){
		XTContainerBrowser page = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		page.putInEditingRecord(currentContainer);
		return page;
	}
	

	
	
	public String classesForTab(){
		// Only the first row's pane is active: index 0 gives "<id> tab-pane active", and later
		// rows give "<id> tab-pane".
		return this.currentContainer.alphanumericID() + " tab-pane" + (this.index == 0 ? " active" : "");
	}
	
	
	private String selectedTab;

	public String selectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}


	
	public boolean permitsPositionForCategories(){
		return AppSupport.PermitsPositionForCategories();
	}
	
	private NSArray<String> categoriesPosition;
	public NSArray<String> categoriesPosition(){
		if (categoriesPosition == null) {
			
			String propertyKey = XTContainer.class.getName() + ".layoutPositions.category";
			// "Main" is the default value list for the layout-position property.
			XTProperty layoutPositionProperties = XTProperty.propertyForKey(this.editingContext(), propertyKey, new NSArray<String>("Main"));
			categoriesPosition = layoutPositionProperties.theValuesArray();
		}
		return categoriesPosition;
	}
	
	public String currentString;
	
	public String currentClassLocalized(){
		// With _currentClass "Page", the key "category-for.page" is localized. With a null class,
		// the unlocalized string "category-for.null" is returned.
		String val = "category-for." +_currentClass ;
		if (_currentClass != null) {
			val = val.toLowerCase();
			val = ((ERXSession)session()).localizer().localizedStringForKeyWithDefault(val);
		}
		return  val;
	}
	
	NSMutableArray<String> selectedClasses = new NSMutableArray<String>();
	public String _currentClass;
	public boolean currentClassIsSelected(){
		// Returns false when either the current class or the selection list is null.
		return _currentClass != null && selectedClasses != null ? selectedClasses.contains(_currentClass) : false;
	}
	
	public void setCurrentClassIsSelected(boolean select){
		if (selectedClasses == null) {
			selectedClasses = new NSMutableArray<String>();
		}
		if (select) {
			// The contains check keeps each class in the list at most once.
			if (!selectedClasses.contains(_currentClass)) {
				selectedClasses.addObject(_currentClass);	
			}
		} else {
			selectedClasses.removeObject(_currentClass);
		}
	}
	
	private NSMutableArray<String> classes;
	public NSMutableArray<String> classes(){
		if (classes == null) {
			// A copy of the category classes is sorted alphabetically and cached for the life of
			// the component.
			classes = new NSMutableArray<String>(XTContainer.classesForCategories());
			Collections.sort(classes);
		}
		return classes;
	}
	
	public String currentStringLocalized(){
		return ((ERXSession)session()).localizer().localizedStringForKeyWithDefault(currentString);
	}
	
	
	
	public WOActionResults editContainerActions(){
		XTContainerActionEditor page = this.pageWithName(XTContainerActionEditor.class);
		// The editor gets a fresh editing context, and the container is brought into it with
		// localInstanceIn.
		page.setEditingContext(ERXEC.newEditingContext());
		page.setSelectedRecord(currentContainer.localInstanceIn(page.editingContext()));
		return page;
	}
	
	public WOActionResults editSubContainerActions(){
		XTContainerActionEditor page = this.pageWithName(XTContainerActionEditor.class);
		// Same as editContainerActions, but for the current sub-container.
		page.setEditingContext(ERXEC.newEditingContext());
		page.setSelectedRecord(currentSubContainer.localInstanceIn(page.editingContext()));
		return page;
	}
	
	public String liTabClass(){
		// Only the first tab header gets the "active" class.
		return this.index == 0 ? "active" : null;
	}
	
	
	///////////////////////////////////////////////////////////
	/**							Selected Category 			 */
	///////////////////////////////////////////////////////////
	
	private XTContainer _selectedCategory;

	/**
	 * Clears the data that depends on the selection. selectedClasses is not reset here, so callers
	 * set it themselves.
	 */
	public void setSelectedCategory(XTContainer _selectedCategory) {
		this.selectedCategoryData = null;
		theSubCategories = null;
		subDatas = null;
		this._selectedCategory = _selectedCategory;
	}
	
	public XTContainer selectedCategory() {
		return _selectedCategory;
	}
	
	public WOActionResults selectCurrentContainerAction(){
		setSelectedCategory(currentContainer());
		// The allowed-class selection is loaded from the newly selected category so that the
		// checkboxes reflect its stored value.
		selectedClasses = currentContainer().theAllowedClassesForRelationshipArray(); 
		return null;
	}
	
	private NSArray<XTContainer> theSubCategories;
	public NSArray<XTContainer> theSubCategories(){
		if (theSubCategories == null) {
			if (selectedCategory() != null) {
				// Lists only child categories that are not deleted, in ascending position order.
				theSubCategories = selectedCategory().containers(ERXQ.and(XTQ.CategoriesQualifier(), XTQ.ShowDeletedQualifier(false)), XTS.posAscs(),true);
			}
		}
		return theSubCategories;
	}
	
	private NSMutableArray<String> languageCodes;
	public NSArray<String> languageCodes(){
		// Rebuilt on every call, with the admin's current language removed so that only the other
		// languages are listed.
		languageCodes = AppSupport.LanguageCodes().mutableClone();
		languageCodes.remove(xtroSession().adminLanguageCode());
		return languageCodes;
	}
	
	private NSArray<XTContainer> currentSubCategories;
	public NSArray<XTContainer> currentSubCategories(){
		if (currentSubCategories == null) {
			// Cached per row until setCurrentContainer clears it. A current container must be set.
			currentSubCategories = currentContainer().containers(ERXQ.and(XTQ.CategoriesQualifier(), XTQ.ShowDeletedQualifier(false)), XTS.posAscs(),true);
		}
		return currentSubCategories;
	}
	
	public WOActionResults saveChangesAction(){
		// Requires a selected category. The allowed classes are written first, then the selected
		// category's ContainerData and each stored sub-container ContainerData push their edits
		// into their containers.
		selectedCategory().setTheAllowedClassesForRelationshipArray(selectedClasses);
		selectedCategoryData().updateContainer(true);
		if (subDatas != null) {
			for (XTContainer c : subDatas.allKeys()) {
				(subDatas.objectForKey(c)).updateContainer(true);
			}
		}
		// One save on the selected category's editing context commits all the updates above, and
		// deselecting afterwards drops the wrappers.
		selectedCategory().editingContext().saveChanges();
		setSelectedCategory(null);
		return null;
	}
	
	
	public WOActionResults selectLanguageCodeAction(){
		xtroSession().setAdminLanguageCode(currentString);
		// Deselection discards the ContainerData built for the previous language code.
		setSelectedCategory(null);
		return null;
	}
	
	private NSMutableDictionary<XTContainer, ContainerData> subDatas = null;
	
	/**
	 * Holds one ContainerData per sub-container, created on first use with the current admin
	 * language. It is kept until the selection changes or that sub-container is deleted, so its
	 * edits last until saveChangesAction.
	 */
	public ContainerData currentSubContainerData(){
		if (subDatas == null) {
			subDatas = new NSMutableDictionary<XTContainer, ContainerData>();
		} 
		ContainerData cd = subDatas.objectForKey(currentSubContainer());
		if (cd == null) {
			cd = new ContainerData(currentSubContainer, xtroSession().adminLanguageCode(),false);
			subDatas.setObjectForKey(cd, currentSubContainer());
		}
		return cd;
	}
	
	private ContainerData selectedCategoryData;
	
	public ContainerData selectedCategoryData(){
		if (selectedCategoryData == null) {
			// Built lazily from the selected category and the admin language, and cleared by
			// setSelectedCategory.
			selectedCategoryData = new ContainerData(selectedCategory(), xtroSession().adminLanguageCode(),false);
		}
		return selectedCategoryData;
	}
	
	
	public XTCategoriesBrowser(WOContext context) {
        super(context);
    }
	
	public WOActionResults deselectCategoryAction(){
		setSelectedCategory(null);
		return null;
	}
	
}
