/*
 * Renders one column of the container browser: the child containers of inEditingRecord, the trash,
 * the session's site root, or a single container. sortedContainers picks the case and uses
 * BackendContainers to build the fetch qualifier and sort order. While the list is repeated,
 * setCurrentContainer resets per-item caches and currentClass fills them in a single pass.
 * Accessors such as isLocked, thumbURL and anchorClasses call currentClass on demand.
 * setInEditingRecord and setSelectedContainer clear the cached list so it is rebuilt.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.eof.ERXSortOrdering;
import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTContainersDeleted;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.utilities.XTS;

import org.apache.log4j.Logger;

public class ColumnViewer extends ERXComponent {

	private static Logger LOG = Logger.getLogger(ColumnViewer.class);

	public ColumnViewer(WOContext context) {
		super(context);
	}

	public XTSession mySession() {
		return (XTSession) super.session();
	}

	private static NSArray<EOSortOrdering> BackendDefaultSortOrderings;

	/**
	 * Lazily built shared default: case-insensitive ascending by container class, layout position,
	 * position, then id.
	 */
	static public NSArray<EOSortOrdering> BackendDefaultSortOrderings() {
		if (BackendDefaultSortOrderings == null) {
			BackendDefaultSortOrderings =
					ERXS.ascInsensitives(new String[] { XTContainer.FLAG_CONTAINER_CLASS_KEY, XTContainer.FLAG_LAYOUT_POSITION_KEY,
							XTContainer.THE_POSITION_KEY, XTContainer.ID_XT_CONTAINER_KEY });
		}
		return BackendDefaultSortOrderings;
	}

	private XTContainer currentContainer;
	public Boolean viewTrash;

	/**
	 * The value is ignored; editingContext() always derives the context itself.
	 */
	public void setEditingContext(EOEditingContext value) {

	}

	/**
	 * Prefers the edited record's own editing context so fetched children live beside it;
	 * otherwise falls back to the session default.
	 */
	public EOEditingContext editingContext() {
		if (inEditingRecord() != null && inEditingRecord().editingContext() != null) {
			return inEditingRecord().editingContext();
		}
		return mySession().defaultEditingContext();
	}

	public XTContainer currentContainer() {
		return currentContainer;
	}

	public XTContainerBrowser editContent() {

		XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		nextPage.putInEditingRecord(currentContainer);
		return nextPage;
	}

	private XTContainer inEditingRecord;

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	/**
	 * Clears every value derived from the previous record, so the list, trash state, sort order
	 * and column width are rebuilt for the new one.
	 */
	public void setInEditingRecord(XTContainer value) {

		inEditingRecord = value;
		sortedContainers = null;
		deletedContainers = null;
		emptyTrash = null;

		sortOrderings = null;
		customSortOrdering = false;
		columnStyle = null;
	}

	private NSArray<EOSortOrdering> sortOrderings;

	public NSArray<EOSortOrdering> sortOrderings() {
		return sortOrderings;
	}

	public void setSortOrderings(NSArray<EOSortOrdering> sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	@Override
	public void appendToResponse(WOResponse result,WOContext wocontext){
        super.appendToResponse(result,wocontext);
       
        // Cleared after each render so the trash contents and its icon are fetched again on the
        // next request.
        deletedContainers = null;
		emptyTrash = null;
        
    }
	
	public boolean allowSorting() {
		// Drag sorting is offered only for short lists, e.g. 499 items allow it and 500 do not;
		// this call may trigger the fetch.
		if (sortedContainers().count() < 500) {
			return true;
		}
		return false;
	}

	public boolean hasSortedContainers() {
		if (sortedContainers() != null && sortedContainers().count() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Set when the UI store supplies an ordering; currentClass then skips the selection and
	 * sortable marking.
	 */
	boolean customSortOrdering = false;
	private NSArray<XTContainer> sortedContainers;
	public XTContainer singleContainer;
	public boolean showMinisites;

	public static NSMutableDictionary<String, NSMutableDictionary<String, Object>> uiCache = new NSMutableDictionary<String, NSMutableDictionary<String, Object>>();

	public NSArray<XTContainer> sortedContainers() {

		if (sortedContainers == null) {
			XTUIStore store = inEditingRecord() != null ? inEditingRecord().theUIStore() : null;
			// Fetch case: the edited record has children or the trash view is requested.
			if (inEditingRecord() != null && inEditingRecord().hasContainers() || viewTrash) {

				// the UI store's sort ordering is placed after the class ordering and before the default ones
				if (store != null && store.theSortOrdering() != null) {
					ERXSortOrdering.ERXSortOrderings sorts = ERXS.ascInsensitives(new String[] { XTContainer.FLAG_CONTAINER_CLASS_KEY });
					sorts.add(store.theSortOrdering());
					// With a store ordering S the result is [class, S, layout position, position,
					// id]; inserting at index 2 puts the defaults after S.
					sorts.addAll(2, ERXS.ascInsensitives(new String[] { XTContainer.FLAG_LAYOUT_POSITION_KEY, XTContainer.THE_POSITION_KEY,
							XTContainer.ID_XT_CONTAINER_KEY }));
					sortOrderings = sorts;
					customSortOrdering = true;
				}
				
				// sortOrderings() stays null unless a store ordering or the setter supplied one,
				// in which case BackendContainers uses the defaults.
				sortedContainers =
						BackendContainers(editingContext(), inEditingRecord(), viewTrash, showMinisites, sortOrderings());
				
				// Fetched columns hide the trash icon; the root and single-container columns show
				// it.
				showTrash = false;
			}
			else if (inEditingRecord() == null && singleContainer == null) {
				// Root column: a list holding only the session's site container.
				NSMutableArray<XTContainer> containers = new NSMutableArray<XTContainer>(mySession().theSite());
				sortedContainers = containers.immutableClone();
				showTrash = true;
			}
			else if (singleContainer != null) {
				NSMutableArray<XTContainer> containers = new NSMutableArray<XTContainer>(singleContainer);
				sortedContainers = containers.immutableClone();
				showTrash = true;
			}


			
		}
		return sortedContainers;
	}
	
	public static NSArray<XTContainer> BackendContainers(EOEditingContext ec, XTContainer parentContainer, boolean showDeleted, boolean showMiniSite){
		// Passes null sorts, so the default ordering is used.
		return BackendContainers(ec, parentContainer, showDeleted, showMiniSite, null);
	}
	
	public static NSArray<XTContainer> BackendContainers(EOEditingContext ec, XTContainer parentContainer, boolean showDeleted, boolean showMinisites, NSArray<EOSortOrdering> sorts){
		
			// Matches any class listed in CONTAINER_CLASSES_FOR_COLUMNS.
			ERXOrQualifier classesQualifier = ERXQ.or();
			for (String clazz : XTContainer.CONTAINER_CLASSES_FOR_COLUMNS) {
				classesQualifier = classesQualifier.or(ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY, clazz));
			}

			ERXAndQualifier qualifier = ERXQ.and(classesQualifier);
			
					// Hidden containers are excluded; a null hidden flag counts as visible.
					qualifier = qualifier.and(ERXQ.or(ERXQ.equals(XTContainer.FLAG_HIDDEN_KEY, Boolean.FALSE),
							ERXQ.equals(XTContainer.FLAG_HIDDEN_KEY, NSKeyValueCoding.NullValue)));
			
			
			if (!showDeleted) {
				// Outside the trash a null deleted flag also counts as not deleted.
				qualifier = qualifier.and(ERXQ.or(ERXQ.equals(XTContainer.FLAG_DELETED_KEY, Boolean.FALSE), ERXQ.equals(
						XTContainer.FLAG_DELETED_KEY, NSKeyValueCoding.NullValue)));
			}
			else {
				qualifier = qualifier.and(ERXQ.equals(XTContainer.FLAG_DELETED_KEY, Boolean.TRUE));
			}
			if (!showMinisites) {
				// Unless minisites are shown, only containers whose minisite flag is false are
				// kept.
				qualifier = qualifier.and(ERXQ.isFalse(XTContainer.FLAG_MINISITE_KEY));
			}
			
			if (sorts == null) {
				sorts = BackendDefaultSortOrderings();
			}
			if (showDeleted) {
				// Deleted containers are fetched across all parents, so parentContainer is not
				// used in this case; otherwise the parent's children are filtered with the
				// qualifier.
				return XTContainer.fetchXTContainers(ec, qualifier, sorts);
			}
			else {
				return parentContainer._containers(qualifier, sorts ,true);
			}
	}

	private Boolean showTrash;

	public Boolean showTrash() {
		if (showTrash == null) {
			// showTrash is set only as a side effect of building the list.
			sortedContainers();
		}
		return showTrash;
	}

	private XTContainer selectedContainer;

	public XTContainer selectedContainer() {
		return selectedContainer;
	}

	public void setSelectedContainer(XTContainer selectedContainer) {
		this.selectedContainer = selectedContainer;
		// Clearing the list makes it rebuild on the next access after the selection changes.
		sortedContainers = null;
	}

	private Boolean itemIsSelected;

	public boolean itemIsSelected() {
		if (itemIsSelected == null) {
			currentClass();
		}
		return itemIsSelected;
	}

	public String idContainer() {
		if (currentContainer != null) {
			// With suffix "suffix" and id 42 this gives "suffix42".
			return idSuffix() + currentContainer.idXTContainer();
		}
		return null;
	}

	private String _idSuffix = "suffix";
	private String wrapperClass;
	public int index;
	private String currentContainerStyle;

	public void setIdSuffix(String value) {
		_idSuffix = value;
	}

	public String idSuffix() {
		return _idSuffix;
	}

	public String currentTrashClass() {
		return emptyTrash() ? "trash-empty" : "trash-full";
	}
	
	private Boolean isLocked;
	private String thumbURL;


	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
		// Resets the per-item caches so currentClass recomputes them for the new item in the
		// repetition.
		_anchorClasses = null;
		wrapperClass = null;
		isLocked = null;
		
		currentContainerStyle = null;
		itemIsSelected = null;
		thumbURL = null;
		
		currentTitleContentHTMLAttributeEncoded = null;
		
	}

	public XTUser adminUser() {
		return mySession().adminUser();
	}

	public String oddEvenClass() {
		return index % 2 == 0 ? "even" : "odd";
	}

	// builds the CSS classes of the current item and caches the related display values
	public String currentClass() {
		if (this.wrapperClass == null) {
			
			wrapperClass = oddEvenClass();

			if (currentContainer != null) {
				
				// A container counts as locked if it, or any container on its path, is user
				// managed.
				isLocked = currentContainer.userManaged() || currentContainer.isInUserManagedPath();
				itemIsSelected = false;
				_anchorClasses = currentContainer.flagContainerClass().toLowerCase();
				
				int currentPathCount = currentContainer.thePath().count();

				// The sortable mark goes to items sharing the selection's depth, layout position
				// and class, e.g. a selected item at depth 3, "main", "Page" marks every depth-3
				// "main" "Page" item, as long as the list allows sorting.
				if (selectedContainer != null && !customSortOrdering) {
					itemIsSelected = ERXEOControlUtilities.eoEquals(currentContainer, selectedContainer);
					int selectedPathCount = selectedContainer.thePath().count();
					String selectedPosition = selectedContainer.flagLayoutPosition();
					String selectedClass = selectedContainer.flagContainerClass();
					String currentPosition = currentContainer.flagLayoutPosition();
					String currentClass = currentContainer.flagContainerClass();

					if (selectedPosition != null && selectedClass != null && currentPosition != null && currentClass != null &&
							 selectedPathCount == currentPathCount && selectedPosition.equals(currentPosition) &&
							selectedClass.equals(currentClass) && this.allowSorting()) {
						_anchorClasses += " sortable";
					}
				}

				// The selected item can be dragged; every other item is a drop target.
				if (itemIsSelected) {
					wrapperClass += " draggable";
					wrapperClass += " " + XTApplication.CLASS_SELECTED;
				}
				else {
					wrapperClass += " droppable";
				}

				// Ancestors of the selection on its cleaned path get "inPath".
				if (selectedContainer != null && selectedContainer.thePathClean().contains(currentContainer)) {
					
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "inPath";
				}
				
				
				if (currentContainer.isPublished()) {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "published";
				}
				else {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "not-published";
				}

				wrapperClass += (wrapperClass.length() > 0 ? " " : "") + currentContainer.flagContainerClass().toLowerCase();

				// Counts visible, non-deleted direct children of the column classes to choose
				// "full" or "empty"; containers that disallow subcontainers keep 0 and are
				// "empty".
				Integer count = 0;
				boolean allowSubcontainers = currentContainer.allowSubContainers();
				if (allowSubcontainers) {

					ERXOrQualifier classesQualifier = ERXQ.or();
					for (String clazz : XTContainer.CONTAINER_CLASSES_FOR_COLUMNS) {
						classesQualifier = classesQualifier.or(ERXQ.is(XTContainer.FLAG_CONTAINER_CLASS_KEY, clazz));
					}

					ERXAndQualifier qualifier =
							ERXQ.and(classesQualifier, ERXQ.or(ERXQ.is(XTContainer.FLAG_HIDDEN_KEY, false),
									ERXQ.is(XTContainer.FLAG_HIDDEN_KEY, NSKeyValueCoding.NullValue)), ERXQ.or(ERXQ.is(
									XTContainer.FLAG_DELETED_KEY, false), ERXQ.is(XTContainer.FLAG_DELETED_KEY, NSKeyValueCoding.NullValue)), ERXQ
									.is(XTContainer.CONTAINER_KEY, currentContainer));
					if (!showMinisites) {
						qualifier = qualifier.and(ERXQ.isFalse(XTContainer.FLAG_MINISITE_KEY));
					}

					count = ERXEOControlUtilities.objectCountWithQualifier(currentContainer.editingContext(), "XTContainer", qualifier);
				}

				if (count != null && count.intValue() > 0) {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "full";
				}
				else {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "empty";
				}

				// A path of 3 containers gives "level-3".
				wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "level-" + currentPathCount;

				
				if (isLocked) {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "user-managed";
				}
				
				// A null template flag is treated as not a template.
				if (currentContainer.flagTemplate() != null && currentContainer.flagTemplate()) {
					wrapperClass += (wrapperClass.length() > 0 ? " " : "") + "template";
				}
				
				
				// Only non-embedded containers get a thumbnail, and only when the text after the
				// last dot is jpg, png, gif or jpeg in any case, e.g. "img/a.photo.JPG" is
				// accepted.
				if (!currentContainer.flagEmbed()) {
					String url = currentContainer.theThumbURL(mySession().inEditingLanguage().lc3());
				
					if (url != null) {
						String[] parts = url.split("\\.");
						
						String ext = parts[parts.length-1];
						
						if ("jpg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
							thumbURL = url;
						}
					}
				}
			
				
				String fileEXT = currentContainer.theExtension(mySession().inEditingLanguage().lc3());
				LocalizedTitle t = currentContainer().title(mySession().inEditingLanguage().lc3());
				if (t!=null) {
					// A title "Report" with extension "pdf" gives "Report (pdf)".
					currentTitleContentHTMLAttributeEncoded = t.theContentHTMLAttributeEncoded() + (fileEXT != null ? " ("+fileEXT + ")" : "");
				}
			}
		}
		return wrapperClass;
	}

	public String currentContainerStyle() {
		if (currentContainerStyle == null) {
			currentClass();
		}
		return currentContainerStyle;

	}
	
	public boolean isLocked() {
		if (isLocked == null) {
			currentClass();
		}
		return isLocked;
	}
	
	public String thumbURL() {
		// When no thumbnail qualifies, thumbURL stays null and each call re-enters currentClass,
		// which returns at once because wrapperClass is already built.
		if (thumbURL == null) {
			currentClass();
		}
		return thumbURL;
	}

	
	private NSArray<XTContainer> deletedContainers = null;

	protected NSArray<XTContainer> deletedContainers() {
		if (deletedContainers == null) {
			// Every deleted container in the editing context, by ascending title, cached until the
			// end of the current render.
			deletedContainers =
					XTContainer.fetchXTContainers(editingContext(), XTContainer.FLAG_DELETED.isTrue(), XTS.titleAscs());
		}
		return deletedContainers;
	}

	private java.lang.Boolean emptyTrash = null;

	public boolean emptyTrash() {
		if (emptyTrash == null) {
			emptyTrash = deletedContainers().isEmpty();
		}
		if (emptyTrash == null) {
			emptyTrash = true;
		}
		return emptyTrash;
	}

	public WOActionResults openTrash() {
		// Opens the trash page listing the deleted containers.
		XTContainersDeleted page = pageWithName(XTContainersDeleted.class);
		page.displayGroup.setObjectArray(deletedContainers());
		return page;
	}

	private String _anchorClasses;
	
	public String prefix = "sort-id-";
	
	private String currentTitleContentHTMLAttributeEncoded;
	
	public String currentTitleContentHTMLAttributeEncoded() {
		if (currentTitleContentHTMLAttributeEncoded == null) {
			currentClass();
		}
		return currentTitleContentHTMLAttributeEncoded;
	}
	
	public String anchorClasses() {
		if (_anchorClasses == null) {
			currentClass();
		}
		// For a selectable page item this yields e.g. "page sortable column-link".
		return _anchorClasses + " column-link";
	}

	private String columnStyle; 
	
	public String columnStyle() {
		if (columnStyle == null) {
			if (inEditingRecord() != null) {
				// A UI store width of 200 gives "width:200px"; without a store or width the column
				// is 160px wide.
				columnStyle =
						(inEditingRecord().theUIStore() != null && inEditingRecord().theUIStore().theColWidth() != null) ? "width:" + inEditingRecord()
								.theUIStore().theColWidth() + "px" : "width:160px";
			}
			else {
				columnStyle = "width:160px";
			}
		}
		return columnStyle;
		
	}

	
}
