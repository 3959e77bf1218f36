/*
 * Admin list component that shows the non-deleted containers sharing the bound container's parent
 * and lets the user filter, reorder and open them for editing. It resolves the container, its
 * parent, and the allowed classes and layout positions lazily from bindings, caching each in a
 * field. The resulting array feeds an ERXDisplayGroup, which search() refills from its query
 * bindings. The move and reorder actions save through the session's default editing context, then
 * re-sort the group by class, layout position and position. Raw SQL queries supply the distinct
 * class and position values offered as filter choices.
 */
package it.belmedor.xtro.appserver.admin.ui;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.tools.ColumnViewer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

/**
 * Bindings are never pushed into this component, so every bound value is pulled on demand through
 * the lazy getters below.
 */
public class UIListViewer extends ERXComponent {

	public XPDGListSortManager listSorter;

	private NSMutableArray<String> flagContainerClasses;
	private NSMutableArray<String> flagLayoutPositions;
	public int index;

	public UIListViewer(WOContext context) {
		super(context);
		// Hidden orderings group rows first by container class, then by layout position, before
		// any user-chosen sort.
		this.listSorter = new XPDGListSortManager(this.theDisplayGroup);
		
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareAscending));

		this.listSorter.setHiddenOrderings(sortOrderings);
		
	}

	/**
	 * Unlike currentStringLabel(), this asks the localizer for a value with a built-in default, so
	 * it returns whatever that lookup gives without falling back to the raw key.
	 */
	public String currentLocalizedString() {
		
		return ((ERXSession) this.session()).localizer().localizedStringForKeyWithDefault(this.currentString);

	}
	
	public String languageCode() {
		
		return XtroSession.handler(this.session()).adminLanguageCode();
		
	}
	
	public String _prefix() {

		return "sort-id-";
	}
	
	/**
	 * Builds the CSS class list as the layout position followed by the lowercased class; position
	 * "left" with class "Box" gives "left box".
	 */
	public String anchorClasses() {
		
		String _anchorClasses = this.currentContainer.flagContainerClass().toLowerCase();;
		String currentPosition = this.currentContainer.flagLayoutPosition();
		
		return currentPosition + " " + _anchorClasses;
	}
	
	/**
	 * Only image-like URLs are returned: the text after the last dot is compared
	 * case-insensitively against the listed extensions. For "a/b.c.PNG" the extension is "PNG",
	 * which passes. For "x.jpg?v=2" it is "jpg?v=2", which fails and yields null. A URL with no
	 * dot is compared as a whole.
	 */
	public String thumbURL() {
		if(this.currentContainer != null) {
			
			String url = this.currentContainer.theThumbURL(this.languageCode());
			if(url != null) {
				
		        String[] parts = url.split ("\\.");
		        String ext = parts[(parts.length)-1];
		        
				if("jpg".equalsIgnoreCase(ext) ||
						"webp".equalsIgnoreCase(ext) ||
						"png".equalsIgnoreCase(ext) ||
						"gif".equalsIgnoreCase(ext) ||
						"jpeg".equalsIgnoreCase(ext) ||
						"svg".equalsIgnoreCase(ext) ||
						"svgz".equalsIgnoreCase(ext)) {
					
					return url;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Falls back to the site when the bound container has no parent, so the list always has a
	 * container to query children from as long as a site exists.
	 */
	public XTContainer parentContainer() {
		
		XTContainer c = this.container().container();
		if(c == null) {
			
			c = AppSupport.Site(this.getEditingContext());
		}
		return c;
		
	}

	/**
	 * Rebuilds the list on every call from a DISTINCT query over rows that WhereClause restricts
	 * to the parent's non-deleted column-class children, skipping NULL classes. If the parent is
	 * null, the previously built list is returned, which may be null.
	 */
	public NSArray<String> flagContainerClasses() {

		if(this.parentContainer() != null) {

			this.flagContainerClasses = new NSMutableArray<String>();
			
			String select = "SELECT DISTINCT(" + XTContainer.FLAG_CONTAINER_CLASS_SQL_KEY + ") AS " + XTContainer.FLAG_CONTAINER_CLASS_KEY + " FROM xt_container";
					select += " " + WhereClause(this.parentContainer());
					select += " AND " + XTContainer.FLAG_CONTAINER_CLASS_SQL_KEY + " IS NOT NULL";
			
			NSArray<String> keys = new NSArray<String>(XTContainer.FLAG_CONTAINER_CLASS_KEY);
			// Raw rows come back as dictionaries keyed by the alias used in the SELECT, which is
			// why the same key is passed as the column name and later read from each row.
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(this.getEditingContext(), "XTCms", select, keys);
			if (rows != null) {

				for (NSDictionary<String, Object> dictionary : rows) {
					
					Object s = dictionary.objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
					this.flagContainerClasses.addObject((String) s);
				}
			}
		}
		
		return this.flagContainerClasses;

	}

	/**
	 * Same procedure as flagContainerClasses(), applied to the layout-position column.
	 */
	public NSArray<String> flagLayoutPositions() {

		if(this.parentContainer() != null) {

			this.flagLayoutPositions = new NSMutableArray<String>();
			
			String select = "SELECT DISTINCT(" + XTContainer.FLAG_LAYOUT_POSITION_SQL_KEY + ") AS " + XTContainer.FLAG_LAYOUT_POSITION_KEY + " FROM xt_container";
					select += " " + WhereClause(this.parentContainer());
					select += " AND " + XTContainer.FLAG_LAYOUT_POSITION_SQL_KEY + " IS NOT NULL";
			
			NSArray<String> keys = new NSArray<String>(XTContainer.FLAG_LAYOUT_POSITION_KEY);
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(this.getEditingContext(), "XTCms", select, keys);
			if (rows != null) {
				for (NSDictionary<String, Object> dictionary : rows) {
					
					Object s = dictionary.objectForKey(XTContainer.FLAG_LAYOUT_POSITION_KEY);
					this.flagLayoutPositions.addObject((String) s);
				}
			}
		}
		
		return this.flagLayoutPositions;

	}

	/**
	 * Produces a WHERE clause with three conditions: not deleted (0 or NULL), class equal to one
	 * of classesForColumns() joined with OR, and parent id equal to c. For classes A and B the
	 * middle part reads (class = 'A' OR class = 'B'). Class names are inserted into the SQL text
	 * as they are.
	 */
	public static String WhereClause(XTContainer c) {

		String where = "WHERE (" + XTContainer.FLAG_DELETED_SQL_KEY + " = 0 OR " + XTContainer.FLAG_DELETED_SQL_KEY + " IS NULL)";

		int i = 0;
		String classWhereClause = "";
		for (String clazz : XTContainer.classesForColumns()) {
			
			// The counter keeps " OR " off the first term only.
			classWhereClause += (i > 0 ? " OR " : "") + XTContainer.FLAG_CONTAINER_CLASS_SQL_KEY + " = '" + clazz + "'";
			i++;
		}
		where += (" AND (" + classWhereClause + ")");
		where += " AND " + XTContainer.ID_PARENT_CONTAINER_SQL_KEY + " = " + c.idXTContainer();
		
		return where;

	}
	
	/**
	 * Marks the row being iterated when its id equals the bound container's id; the values are
	 * compared with intValue() rather than by object reference.
	 */
	public String othersClasses() {
		
		if(this.currentContainer().idXTContainer().intValue() == this.container().idXTContainer().intValue()) {
			return "record-selected";
		}
		
		return null;
	}
	
	private ERXDisplayGroup theDisplayGroup;

	/**
	 * @return the display group, filled with the containers when it is empty
	 */
	public ERXDisplayGroup theDisplayGroup() {
		
		if(this.theDisplayGroup == null || this.theDisplayGroup.allObjects().count() == 0) {
			
			this.theDisplayGroup.setObjectArray(this.containers());
			
		}
		
		return this.theDisplayGroup;
	}

	/**
	 * @param displayGroup the display group to set
	 */
	public void setTheDisplayGroup(ERXDisplayGroup displayGroup) {
		
		this.theDisplayGroup = displayGroup;
	}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	private EOEditingContext editingContext;

	/**
	 * @return the editingContext
	 */
	public EOEditingContext getEditingContext() {
		
		if(this.editingContext == null) {
			
			this.editingContext = this.session().defaultEditingContext();
			
		}
		return editingContext;
	}

	private XTContainer container = null;
	/**
	 * @return the bound container, or the site when none is bound
	 */
	public XTContainer container() {
		
		if(this.container == null) {
			
			this.container = (XTContainer) this.valueForBinding("container");
			System.out.println("container: " + this.container);
		}

		if(this.container == null) {
			
			this.container = AppSupport.Site(this.getEditingContext());
			System.out.println("site: " + this.container);
			
		}
		return this.container;
	}

    public void setContainer(XTContainer container) {
		this.container = container;
	}

    /**
     * Holds the last qualifier built by containers() or search().
     */
    EOQualifier defaultQualifier = null;
 
	private NSArray<XTContainer> containers = null;
    /**
     * Cached after the first fetch; search() replaces the cache. Classes default to every column
     * class when none is bound. A position filter is added only when positions are bound. The rows
     * come from parentContainer().containers(...) with the backend default sort orderings.
     */
    public NSArray<XTContainer> containers() {

		if(this.containers == null && this.container() != null) {
			
			XTContainer c = this.parentContainer();

			// The bindings are read first. Only when no class is bound is this field filled here
			// with every column class.
			if(this.getContainerClasses() == null) {
				
				this.containerClasses = new NSArray<String>(XTContainer.classesForColumns());
			}
			
			EOQualifier[] q = {
					XTQ.ClassesQualifier(this.getContainerClasses()),
					XTQ.ShowDeletedQualifier(false)
			};
			
			NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>(q);
			if(this.getContainerPositions() != null) {
				
				qualifiers.addObject(XTQ.LayoutPositionsQualifier(this.getContainerPositions()));
			}
			
			this.defaultQualifier = new EOAndQualifier(qualifiers);
			
			this.containers = c.containers(this.defaultQualifier, ColumnViewer.BackendDefaultSortOrderings(), true);
			System.out.println("containers");
			
	    	
		}

		return this.containers;
	}
    

    /**
     * Returning null keeps the same page, which re-renders with the display group refilled from
     * the new fetch.
     */
    public WOComponent search() {
    	
		NSMutableDictionary<String, Object> query = this.theDisplayGroup().queryBindings();

		// The class qualifier is added only when the query sets no class. qualifierToMatchAllValues
		// still matches every query binding, and deleted records are always excluded.
		String clazz = (String) query.objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
		EOQualifier classesQ = null;
		
		if(clazz == null) {
			
			classesQ = XTQ.ClassesQualifier(this.getContainerClasses());
		}
		
		// Unlike containers(), no layout-position qualifier is added here, so bound positions do
		// not limit search results.
		EOQualifier q = EOQualifier.qualifierToMatchAllValues(query);
		
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		if(q != null) {
			
			qualifiers.addObject(q);
		}
		if(classesQ != null) {
			
			qualifiers.addObject(classesQ);
		}
		qualifiers.addObject(XTQ.ShowDeletedQualifier(false));
		
		this.defaultQualifier = new EOAndQualifier(qualifiers);

		XTContainer c = this.parentContainer();
		this.containers = c.containers(this.defaultQualifier, ColumnViewer.BackendDefaultSortOrderings(), true);

		this.theDisplayGroup().setObjectArray(this.containers);
		
		return null;
    }
    
    private NSArray<String> containerClasses = null;
	/**
	 * A bound String becomes a one-element array, and "containerClasses" takes precedence over
	 * "containerClass". When an array is bound, the String cast throws, and the catch block reads
	 * it as an NSArray instead, defaulting to every column class. When both String bindings are
	 * null, the field stays null and the bindings are read again on the next call.
	 */
	public NSArray<String> getContainerClasses() {
		
		if(this.containerClasses == null) {
			
			try {
				String containerClass = (String) this.valueForBinding("containerClasses");
				if(containerClass == null) {
					
					containerClass = (String) this.valueForBinding("containerClass");
				}
				
				if(containerClass != null) {
					this.containerClasses = new NSArray<String>(containerClass);
				}
				
			} catch (Exception e) {

				this.containerClasses = (NSArray<String>) this.valueForBinding("containerClasses");
				if(this.containerClasses == null) {
					
					this.containerClasses = new NSArray<String>(XTContainer.classesForColumns());
				}
			}
		}
		
		return this.containerClasses;
	}

	public void setContainerClasses(NSArray<String> containerClasses) {
		
		this.containerClasses = containerClasses;
	}
	
	private NSArray<String> containerPositions = null;
	private XTContainer currentContainer;
	public String currentString;

	/**
	 * Mirrors getContainerClasses() for layout positions, except there is no default. A null
	 * result means containers() applies no position filter.
	 */
	public NSArray<String> getContainerPositions() {
		
		if(this.containerPositions == null) {
			
			try {
				String containerPosition = (String) this.valueForBinding("containerPositions");
				if(containerPosition == null) {
					
					containerPosition = (String) this.valueForBinding("containerPosition");
				}
				
				if(containerPosition != null) {
					this.containerPositions = new NSArray<String>(containerPosition);
				}
				
			} catch (Exception e) {

				this.containerPositions = (NSArray<String>) this.valueForBinding("containerPositions");
				if(this.containerPositions == null) {
					
					this.containerPositions = null;
				}
			}
		}
		
		return this.containerPositions;
	}

	public void setContainerPositions(NSArray<String> containerPositions) {
		
		this.containerPositions = containerPositions;
	}

    public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
	}
	
	/**
	 * Falls back to the raw key when the localizer returns null or an empty string.
	 */
	public String currentStringLabel() {

		String l = ((ERXSession) this.session()).localizer().localizedStringForKey(this.currentString);
		
		if(l != null && l.length() > 0) {
			return l;
		}
		
		return this.currentString;
	}
	
	/**
	 * Checked means the query binding holds FLAG_FALSE, so the box filters the list to non-draft
	 * containers. Clearing it removes the key so drafts are no longer filtered out.
	 */
	public boolean flagDraft() {
		
		Integer i = (Integer) this.theDisplayGroup().queryBindings().objectForKey(XTContainer.FLAG_DRAFT_KEY);
		return i != null && i.equals(AppSupport.FLAG_FALSE);
	}

	public void setFlagDraft(boolean value) {
		
		if(value == true) {
			
			this.theDisplayGroup().queryBindings().setObjectForKey(AppSupport.FLAG_FALSE, XTContainer.FLAG_DRAFT_KEY);
		}
		else {

			this.theDisplayGroup().queryBindings().removeObjectForKey(XTContainer.FLAG_DRAFT_KEY);
		}

	}
	
	/**
	 * MoveUpContainer works on the currently displayed rows. The save must happen before
	 * requalifying so the new positions persist. The added third ordering on position makes the
	 * swap visible within each class and layout-position group. The action then opens the editor
	 * for the moved container.
	 */
	public WOActionResults moveUP() {
		
		// switch container and container before
		XTContainer c = currentContainer;
		XTContainer.MoveUpContainer(c, this.theDisplayGroup().displayedObjects(), null);
		
		this.getEditingContext().saveChanges();
		
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending));
		
		this.theDisplayGroup().setSortOrderings(sortOrderings);
		
		this.theDisplayGroup().qualifyDisplayGroup();
		return this.editContainer();
	}

	public WOActionResults moveDOWN() {
		
		// switch container and container after
		XTContainer c = currentContainer;
		XTContainer.MoveDownContainer(c, this.theDisplayGroup().displayedObjects(), null);
		
		this.getEditingContext().saveChanges();
		
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending));
		
		this.theDisplayGroup().setSortOrderings(sortOrderings);
		
		this.theDisplayGroup().qualifyDisplayGroup();
		return this.editContainer();
	}
	
	/**
	 * Site and library containers cannot be published from this list.
	 */
	public boolean disablePublishing() {
		 
		return this.currentContainer.isSite() || this.currentContainer.isLibrary() ;
	}

	public String currentContainerName() {
		
		return this.currentContainer.theName();
	}

	public WOActionResults editContainer() {
		
		XTContainerBrowser page = this.pageWithName(XTContainerBrowser.class);
		page.putInEditingRecord(this.currentContainer());
		
		return page;
	}

	private boolean showEditLink = true;
	public boolean showEditLink() {
		return showEditLink;
	}
	public void setShowEditLink(boolean showEditLink) {
		this.showEditLink = showEditLink;
	}

	/**
	 * Opens the editor on the first child of the current row. Without children it returns null and
	 * the page stays as it is.
	 */
	public WOActionResults editRecord() {
		
		if(this.currentContainer() != null && this.currentContainer().hasContainers()) {

			XTContainer c2 = this.currentContainer().containers().objectAtIndex(0);
			XTContainerBrowser page = this.pageWithName(XTContainerBrowser.class);
			page.putInEditingRecord(c2);
			
			return page;

		}
		
		return null;
	}

	/**
	 * Callers must ensure the current container has at least one child, since objectAtIndex(0)
	 * throws on an empty array.
	 */
	public XTContainer currentContainerChild() {

		return this.currentContainer().containers().objectAtIndex(0);
	}
	
	/**
	 * Same save-then-resort sequence as moveUP(), applied to the whole displayed list through
	 * ApplyCustomOrder. It returns null to stay on the list.
	 */
	public WOActionResults applyCustomOrder() {

		XTContainer.ApplyCustomOrder(this.theDisplayGroup().displayedObjects(), null);
		this.getEditingContext().saveChanges();
		
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY, EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending));
		
		this.theDisplayGroup().setSortOrderings(sortOrderings);
		
		this.theDisplayGroup().qualifyDisplayGroup();
		
		return null;
	}

	/**
	 * Replaces the group's sort orderings with XTS.posAscs() and requalifies without saving
	 * anything.
	 */
	public WOActionResults refreshPositionsAction() {

		this.theDisplayGroup().setSortOrderings((NSArray) XTS.posAscs());
		this.theDisplayGroup().qualifyDisplayGroup();
		
		return null;
	}
}
