/*
 * Lists the containers of the site in a paged, sortable display group and routes the selected one
 * to the right editor page. The constructor sets the default filter, which keeps only containers
 * not flagged hidden or deleted, and the default three-key ordering. Per-row methods read the
 * public currentContainer field, so it must be set to the row being drawn before they are called.
 * editContainer picks the next page from the container's parent, and records the row as selected
 * so othersClasses can highlight it. Metadata flags and presets are fetched once and then kept for
 * the life of the component.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XT;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XTPageAccessDenied;
import it.belmedor.xtro.appserver.XTSession;

/**
 * Lists containers, hiding hidden and deleted ones by default, and opens the
 * matching editor page for the selected container.
 */
public class XTListContainers extends XPDGRecordsList {

	public XTListContainers(WOContext aContext)
  {
    super(aContext);
		
    // setting up default query bindings
    EOSortOrdering sortOrdering;
    // Each flag is bound twice: to false under its own key, and to NSKeyValueCoding.NullValue
    // under the same key with a NullValue suffix. The inherited display group logic turns this
    // pair into the query.
    displayGroup.queryBindings().setObjectForKey(new Boolean(false), XTContainer.FLAG_HIDDEN_KEY);
    displayGroup.queryBindings().setObjectForKey(NSKeyValueCoding.NullValue, XTContainer.FLAG_HIDDEN_KEY + "NullValue");
    displayGroup.queryBindings().setObjectForKey(new Boolean(false), XTContainer.FLAG_DELETED_KEY);
    displayGroup.queryBindings().setObjectForKey(NSKeyValueCoding.NullValue, XTContainer.FLAG_DELETED_KEY + "NullValue");

    // setting up default ordering
    sortOrdering = EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareCaseInsensitiveDescending);
    // The orderings apply in order: container class, then layout position, then position, all
    // case-insensitive descending. Each later key only breaks ties left by the earlier ones.
    NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>(sortOrdering);

    sortOrdering = EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareCaseInsensitiveDescending);
    sortOrderings.addObject(sortOrdering);

    sortOrdering = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareCaseInsensitiveDescending);
    sortOrderings.addObject(sortOrdering);

    // The three orderings are registered together as one sorter entry, not as three separate
    // sorters.
    listSorter.addSorter(sortOrderings);  
  }

		
	private Boolean hasMetadatas;
	
	/**
	 * A Boolean is used so that null can mean not yet computed; after the first call the value
	 * from XT is kept for this component.
	 */
	public Boolean hasMetadatas() {
		if (hasMetadatas == null)
			hasMetadatas = XT.hasMetadatas();
		return hasMetadatas;
	} 
	
	
	/**
	 * Returns "new-window action" only when the container has a parent and either the parent is a
	 * product catalog or newsletter, or the container itself is a newsletter. A top-level
	 * newsletter with no parent still gets "action".
	 */
	public String currentContainerEditActionClass() {
		boolean isNewsletter = false;
		XTContainer parent = currentContainer.container();
		if (parent != null)
			isNewsletter = parent.isProductCatalog()||parent.isNewsletter()||currentContainer.isNewsletter();
		if (isNewsletter)
			return "new-window action";
		else 
			return "action";
	}
	
	private NSMutableArray<String> containerClasses;
	/**
	 * The list is rebuilt on every call from CONTAINER_CLASSES_FOR_COLUMNS, and each class the
	 * current site does not allow is removed. With no site in the session, the full list is
	 * returned.
	 */
	public NSArray<String> containerClasses() {
		containerClasses = new NSMutableArray<String>(XTContainer.CONTAINER_CLASSES_FOR_COLUMNS);
		if (xtSession().theSite() != null) {
			if (!xtSession().theSite().allowContent) containerClasses.removeObject(XTContainer.CLASS_CONTENT);
			if (!xtSession().theSite().allowCategory) containerClasses.removeObject(XTContainer.CLASS_CATEGORY);
			if (!xtSession().theSite().allowEvent) containerClasses.removeObject(XTContainer.CLASS_EVENT);
			if (!xtSession().theSite().allowFile) containerClasses.removeObject(XTContainer.CLASS_FILE);
			if (!xtSession().theSite().allowMultimediaContent) containerClasses.removeObject(XTContainer.CLASS_MULTIMEDIA_CONTENT);
			if (!xtSession().theSite().allowPhotoGallery) containerClasses.removeObject(XTContainer.CLASS_PHOTO_GALLERY);
			if (!xtSession().theSite().allowProduct) containerClasses.removeObject(XTContainer.CLASS_PRODUCT);
			if (!xtSession().theSite().allowReseller) containerClasses.removeObject(XTContainer.CLASS_RESELLER);
			if (!xtSession().theSite().allowSection) containerClasses.removeObject(XTContainer.CLASS_SECTION);
		} 
		return containerClasses;
	}
	
    public String currentString;
    
    /**
     * Falls back to the raw key when the localizer returns null or an empty string.
     */
    public String currentStringLabel() {
    	String temp = xtSession().localizer().localizedStringForKey(currentString);
    	if (temp != null && temp.length() > 0) {
    		return temp;
    	} else {
    		return currentString;
    	}
    }
    
    /**
     * The cast assumes any value stored under the draft key is an Integer. The box reads as ticked
     * only when that value equals XTApplication.FLAG_FALSE.
     */
    public boolean flagDraft() {
    	Integer flag = (Integer)displayGroup.queryBindings().objectForKey(XTContainer.FLAG_DRAFT_KEY);
    	if (flag != null && flag.equals(XTApplication.FLAG_FALSE)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Ticking stores FLAG_FALSE as the draft filter. Unticking removes the key, so draft state no
     * longer filters the list.
     */
    public void setFlagDraft(boolean draft) { 
    	if (draft) {
    		displayGroup.queryBindings().setObjectForKey(XTApplication.FLAG_FALSE, XTContainer.FLAG_DRAFT_KEY);
    	} else {
    		displayGroup.queryBindings().removeObjectForKey(XTContainer.FLAG_DRAFT_KEY);
    	}
    }


	/**
	 * Site and library containers always get publishing disabled; every other class leaves it
	 * enabled.
	 */
	public boolean disablePublishing() {
		boolean disabled = false;
		if (currentContainer.isSite() || currentContainer.isLibrary())
			disabled = true;
		return disabled;
	}

	public XTContainer currentContainer;
	
	public String currentContainerName() {
		return currentContainer.theName();
	}

	/**
	 * Looks up containers with the new name in the session's default editing context. If the match
	 * is a different container, or there is more than one match, the name becomes null and
	 * "NameInUse" is added. No match keeps the name. For example, renaming to "News" while another
	 * container is named "News" sets this container's name to null.
	 */
	public void setCurrentContainerName(String newName) {
		if (newName != null) {
			try {
				XTContainer fetchedContainer = (XTContainer)EOUtilities.objectWithQualifierFormat(session().defaultEditingContext(), "XTContainer", XTContainer.THE_NAME_KEY + " = %@", new NSArray<String>(newName));
				if (!fetchedContainer.equals(currentContainer)) {
					newName = null;
					errorsStrings().addObject("NameInUse");
				}
			} catch (EOUtilities.MoreThanOneException e) {
				newName = null;
				errorsStrings().addObject("NameInUse");
			} catch (EOObjectNotAvailableException e) {
			}
		}
		currentContainer.setTheName(newName);
	}
		
	public XTSession xtSession() {
		return (XTSession)super.session(); 
	}

	/**
	 * Without an admin user, the access-denied page is returned. Otherwise the parent decides the
	 * next page: a newsletter parent opens the newsletter editor, a library parent opens the
	 * library page, and anything else opens the container browser.
	 */
	public WOActionResults editContainer() {
		XTUser aUser = xtSession().adminUser();
		XTContainer record = currentContainer;
		boolean moduleNewsletter = true;
		boolean moduleCMS = true;
		if (aUser != null) {
			XTContainer myRec = null;
			if (moduleNewsletter) {
				myRec = record.container();
				if (myRec != null && myRec.isNewsletter()) {
					XTNewsLetterEditor NextPage = pageWithName(XTNewsLetterEditor.class);
					NextPage.setSelectedRecord(record);
					return NextPage;
				}
			}
			if (moduleCMS) {
				// myRec is the parent read in the block above; it is null for a top-level
				// container, which then falls through to the browser.
				if (myRec != null && myRec.isLibrary()) {
					XTContainerLibrary nextPage = pageWithName(XTContainerLibrary.class);
					nextPage.displayGroup().setSelectedObject(record);
					// Moves the library page's batch to the one containing the record, so the
					// selection is visible on the first page shown.
					nextPage.displayGroup().displayBatchContainingSelectedObject();
					return nextPage;
				}
				XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
				setSelectedRecord(record);
				// The browser gets this row's anchor and this page as its previous page, so it can
				// return to the same spot in the list.
				nextPage.previousPageFragmentIdentifier = currentContainer.alphanumericID();
				nextPage.setPreviousPage(this);
				nextPage.setShowHierarchicalView(false);
				nextPage.putInEditingRecord(record);
				return nextPage;
			} else {
				errorsStrings().add("error.XTModule.accessDenied");
				return pageWithName(XTPageAccessDenied.class);
			}
		} else {
			return pageWithName(XTPageAccessDenied.class);
		}
	}

	
	@Override
	public String othersClasses() {
		// Marks only the row equal to the selected record; every other row gets no extra class.
		if (selectedRecord() != null && selectedRecord().equals(currentContainer)) {
			return "selected";
		} else {
			return null;
		}
	}

	

	@Override
	public boolean hasObjects() {
		// A null or empty object list both count as having no objects.
		if (displayGroup.allObjects() == null || displayGroup.allObjects().isEmpty())
			return false;
		return true;
	}
	
	public WOActionResults saveRecord(){
		// Returning null from a WebObjects action redisplays this same page after the save.
		// Exceptions from saveChanges are not caught here.
		editingContext().saveChanges();
		return null;
	}

	private NSArray<XTMetaDataPreset> metadataPresets;
	
	/**
	 * Presets are fetched on first use and then kept, so presets added later are not seen until a
	 * new component is created.
	 */
	public NSArray<XTMetaDataPreset> metadataPresets() {
		if (metadataPresets==null) {
			metadataPresets = XTMetaDataPreset.fetchAllXTMetaDataPresets(getEditingContext());
		}
		return metadataPresets;
	}
	public XTMetaDataPreset currentMetaDataPreset;
	public XTContainer currentSubContainer;

}
