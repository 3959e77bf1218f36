/*
 * Admin list of containers with a search form. searchAction builds a qualifier from the keyword,
 * published state, selected classes and metadata preset, or from an id alone, then fetches and
 * sorts the matches into displayGroup. editContainer opens a different editor depending on the
 * kind of parent container and the admin user's module rights. Error keys gathered while handling
 * an action are shown in the next render and then cleared.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXSortOrdering;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XT;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTCategoriesBrowser;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XTPageAccessDenied;
import it.belmedor.xtro.appserver.XTProductEditor;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

import org.apache.commons.lang3.text.WordUtils;

public class XTListContainers extends ERXComponent {

	public XTListContainers(WOContext context) {
        super(context);
        try {
        	// Rows are ordered by container class, then layout position, then position.
        	sorts = XTContainer.FLAG_CONTAINER_CLASS.asc().then(XTContainer.FLAG_LAYOUT_POSITION.asc()).then(XTContainer.THE_POSITION.asc());
			// All enabled classes start selected, so the first search is not narrowed by class;
			// the clone keeps checkbox changes from altering the cached class list.
			selectedClasses = containerClasses().mutableClone();
			listSorter = new XPDGListSortManager(displayGroup);
		} catch (Exception e) {
			// A failure here is only printed, and the component is still built with whichever
			// fields were set before it.
			e.printStackTrace();
		}
    }
	
	protected EOQualifier baseQualifier() {
		// A null hidden or deleted flag counts as false, so rows with unset flags are listed.
		EOQualifier base = XTContainer.FLAG_HIDDEN.isFalse().or(XTContainer.FLAG_HIDDEN.isNull());
		// Deleted rows are excluded unless qDeleted is TRUE.
		if (qDeleted==null || !qDeleted) base = ERXQ.and(XTContainer.FLAG_DELETED.isFalse().or(XTContainer.FLAG_DELETED.isNull()),base);
		return base;
	}
	
	private NSMutableArray<String> containerClasses;
	public NSMutableArray<String> selectedClasses = new NSMutableArray<String>();
    public String currentString;
    public String keyword;
    public ERXSortOrdering.ERXSortOrderings sorts;
    private Boolean hasMetadatas;
    public Boolean isPublished;
    private XTContainer selectedRecord;
    private XTContainer currentRecord;
    private NSMutableArray<String> errorsStrings;
    private NSArray<XTMetaDataPreset> metadataPresets;

    /**
     * Checkbox binding for the class in currentString; checking a box adds it to selectedClasses
     * only once, and unchecking removes it.
     */
    public boolean theClassIsSelected() { return selectedClasses.contains(currentString); }
    public void setTheClassIsSelected(boolean b) {
    	if (b) {
    		if (!selectedClasses.contains(currentString)) selectedClasses.addObject(currentString);
    	} else selectedClasses.removeObject(currentString);
    }

    public ERXDisplayGroup displayGroup;
    
    public WOActionResults searchAction() {
    	EOQualifier q = baseQualifier();
    	// A container id takes precedence: keyword, published state, class and preset filters are
    	// all skipped.
    	if (idXTContainer==null) {
	    	if (keyword!=null) {
	    		EOQualifier k = XTQ.fullTextSearchQualifier(session().defaultEditingContext(), keyword,xtroSession().adminLanguageCode());
	    		// A keyword that yields no usable full-text qualifier is replaced by a no-result
	    		// qualifier, so the search returns nothing instead of every container.
	    		if (k==null || k._isEmpty()) k = XTQ.NoResultQualifier();
	    		q = ERXQ.and(k, q);
	    	}
	    	if (isPublished!=null) {
	    		// isPublished TRUE matches FLAG_DRAFT 0 and FALSE matches 1; null applies no draft
	    		// filter.
	    		q = ERXQ.and(XTContainer.FLAG_DRAFT.is(isPublished?0:1), q);
	    	}
	    	if (selectedClasses!=null && selectedClasses.count()>0) {
	    		EOQualifier or = null;
	    		// One equality per selected class is OR-ed together, so selecting two classes
	    		// matches a container of either class.
	    		for(String c:selectedClasses) or = XTContainer.FLAG_CONTAINER_CLASS.is(c).or(or);
	    		q = ERXQ.and(or, q);
	    	}
	    	if (metaDataPreset!=null) {
	    		q = ERXQ.and(XTContainer.META_DATA_PRESET.is(metaDataPreset), q);
	    	}	    		
    	} else {
    		// Clearing these filters means a later search without an id does not silently reuse
    		// them; keyword and selectedClasses are kept.
    		metaDataPreset = null;
    		isPublished = null;
    		metaDataPreset = null;
    		flagContainerClass = null;
    		q = ERXQ.and(XTContainer.ID_XT_CONTAINER.is(idXTContainer),q);
    	}
    	NSArray<XTContainer> containers = XTContainer.fetchXTContainers(session().defaultEditingContext(), q, sorts);
    	// Deletion inherited from a parent is not in the qualifier, so it is checked in memory
    	// after the fetch, unless qDeleted is TRUE.
    	if (qDeleted==null || !qDeleted) {
    		NSMutableArray<XTContainer> results = new NSMutableArray<XTContainer>();
    		for (XTContainer c:containers) if (!c.flagDeletedInherited()) results.add(c);
    		displayGroup.setObjectArray(results.immutableClone());
    	} else displayGroup.setObjectArray(containers);
    	// Returning null re-renders this same page with the new results.
    	return null;
    }
    
    public Boolean hasMetadatas() {
    	// Looked up once and cached for the life of the component.
    	if (hasMetadatas==null) hasMetadatas = XT.hasMetadatas();
    	return hasMetadatas;
    }
    
    /**
     * CSS class for a row's edit link; it is "new-window action" only when the container has a
     * parent and that parent is a product catalog or newsletter, or the container itself is a
     * newsletter.
     */
    public String currentContainerEditActionClass() {
    	XTContainer parent = currentContainer.container();
    	if (parent!=null) {
    		if (parent.isProductCatalog() || parent.isNewsletter()  || currentContainer.isNewsletter()) return "new-window action";
    	}
    	return "action";
    }

	public NSArray<String> containerClasses(){
    	if (containerClasses==null) {
    		// Built once from classesForColumns, minus every disabled class and SITE.
    		containerClasses = new NSMutableArray<String>(XTContainer.classesForColumns());
    		for(XTClass c:XTClass.values()) if (!c.isEnabled()) containerClasses.removeObject(c.name());
    		containerClasses.removeObject(XTClass.SITE.name());
    	}
    	return containerClasses;
    }

	public String currentStringLabel() {
		// valueOf throws if currentString is not an XTClass name.
		String s = XTClass.valueOf(currentString).localizerName();
		String l = ((ERXSession) session()).localizer().localizedStringForKey(s);
		if (l==null) {
			// Fallback key from the raw name, for example "NEWSLETTER" becomes "Newsletter".
			s = WordUtils.capitalize(currentString.toLowerCase());
			l = ((ERXSession) session()).localizer().localizedStringForKey(s);
		}
		// If neither lookup yields text, the last key tried is shown as the label.
		if (l != null && l.length()>0) return l;
		return s;
	}
	
	public String currentIcon() { return XTContainer.theIconClass(currentString); }
	public boolean disablePublishing() { return (currentContainer.isSite() || currentContainer.isLibrary()); }
	public XtroSession xtroSession() { return XtroSession.handler(context()); }
	
	/**
	 * Routes by the parent container: newsletter, library and product catalog parents each need
	 * their own module, a category parent opens the categories browser with no module check, and
	 * all others need the CMS module. A denied module records an error key; a missing admin user
	 * goes straight to the denied page.
	 */
	public WOActionResults editContainer() {
		XTUser user = xtroSession().adminUser();
		XTContainer record = currentContainer;
		if (user != null) {
			boolean moduleNewsletter = user.accessToModule("module_newsletter");
			boolean moduleCMS = user.accessToModule("module_cms");
			boolean moduleEcommerce = user.accessToModule("module_ecommerce");
			XTContainer container = record.container();
			if (container != null) {
				if (container.isNewsletter()) {
					if (moduleNewsletter) {
						XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
						page.setSelectedRecord(record);
						page.previousPage = this;
						return page;
					} else {
						errorsStrings().add("error.XTModule.accessDenied");
						return pageWithName(XTPageAccessDenied.class);
					}
				} else if (container.isLibrary()) {
					if (moduleCMS) {
						XTContainerLibrary page = pageWithName(XTContainerLibrary.class);
						page.displayGroup().setSelectedObject(record);
						page.displayGroup().displayBatchContainingSelectedObject();
						page.previousPage = this;
						return page;
					} else {
						errorsStrings().add("error.XTModule.accessDenied");
						return pageWithName(XTPageAccessDenied.class);
					}
				} else if (container.isCategory()) {
					XTCategoriesBrowser page = pageWithName(XTCategoriesBrowser.class);
					return page;
				} else if(container.isProductCatalog()) {
					if (moduleEcommerce) {
						XTProductEditor page = pageWithName(XTProductEditor.class);
						// The product editor receives the container's product, not the container.
						page.setSelectedRecord(record.product());
						return page;
					} else {
						errorsStrings().add("error.XTModule.accessDenied");
						return pageWithName(XTPageAccessDenied.class);
					}
				}
			}
			if (moduleCMS) {
				XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
				// Selecting the record here lets othersClasses highlight its row when the user
				// comes back to this list.
				setSelectedRecord(record);
				nextPage.previousPageFragmentIdentifier = currentContainer.alphanumericID();
				nextPage.setPreviousPage(this);
				nextPage.setShowHierarchicalView(false);
				nextPage.putInEditingRecord(record);
				return nextPage;
			} else {
				errorsStrings().add("error.XTModule.accessDenied");
				return pageWithName(XTPageAccessDenied.class);
			}
		}
		return pageWithName(XTPageAccessDenied.class);
	}
	
	/**
	 * Returns "selected" for the row of the selected record, otherwise null.
	 */
	public String othersClasses() { return selectedRecord()!=null && selectedRecord().equals(currentContainer) ? "selected" : null; }
	
	//--- SelectedRecord ---//
	public XTContainer selectedRecord() { if (selectedRecord==null); return selectedRecord; }
	public void setSelectedRecord(XTContainer selectedRecord) { this.selectedRecord = selectedRecord; }

	//---- CurrentRecord ----//
	public XTContainer currentRecord() { if (currentRecord==null); return currentRecord; }
	public void setCurrentRecord(XTContainer currentRecord) { this.currentRecord = currentRecord; }
	
	//---- ErrorsStrings ---//
	public NSMutableArray<String> errorsStrings() { if (errorsStrings==null) errorsStrings = new NSMutableArray<String>(); return errorsStrings; }
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		// Errors are reset after rendering, so each error is shown in only one response.
		errorsStrings = new NSMutableArray<String>();
	}

	/**
	 * Saves every pending change in the session's default editing context, not just the current
	 * row.
	 */
	public WOActionResults saveRecordAction() { session().defaultEditingContext().saveChanges(); return null; }
	
	//---- FlagContainerClass ---//
	public String flagContainerClass;
	
	//---- MetaDataPresets ----//
	public XTMetaDataPreset metaDataPreset;
	public NSArray<XTMetaDataPreset> metadataPresets() {
		// Presets are fetched once per component.
		if (metadataPresets==null) metadataPresets = XTMetaDataPreset.fetchAllXTMetaDataPresets(session().defaultEditingContext());
		return metadataPresets;
	}
	public XTMetaDataPreset currentMetaDataPreset;

	//---- Container ----//
	public XTContainer currentContainer;
	
	//---- HasErrors ----//
	public boolean hasErrors() { return (errorsStrings()!=null && errorsStrings().count()>0); }

	//---- IdXTContainer ----//
	public Integer idXTContainer;
	
	public XTContainer currentSubContainer;
	
	/**
	 * When TRUE, deleted containers are both fetched and kept after filtering.
	 */
	public Boolean qDeleted;
	
	public XPDGListSortManager listSorter;
}
