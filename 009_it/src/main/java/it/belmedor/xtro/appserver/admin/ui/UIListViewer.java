/*
 * Lists the sibling containers of a bound container for an admin screen and lets the user filter,
 * reorder and open them. getContainer() supplies the bound container, falling back to the site;
 * parentContainer() is that container's parent or the site, and its children are fetched through
 * EOF qualifiers. Fetched rows are cached in containers and fed into a WODisplayGroup. Filter
 * choices come from raw SQL DISTINCT queries built with WhereClause. currentContainer holds the
 * row that row-level methods and the move and edit actions read, so it must be set before they are
 * called.
 */
package it.belmedor.xtro.appserver.admin.ui;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.tools.ColumnViewer;
import it.belmedor.xtro.utilities.XTQ;

public class UIListViewer extends XPDGRecordsList {
	public UIListViewer(WOContext context) {
		super(context);
		// Hidden orderings group the list by container class first, then by layout position,
		// beneath whatever ordering the inherited listSorter applies.
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		listSorter.setHiddenOrderings(sortOrderings);
	}

	public String currentLocalizedString() {
		return ((XTSession) session()).localizer().localizedStringForKeyWithDefault(currentString);
	}

	public String languageCode() {
		return ((XTSession) session()).inEditingLanguage().lc3();
	}

	public String _prefix() {
		return "sort-id-";
	}

	public String anchorClasses() {
		String _anchorClasses;
		// Builds the row's CSS classes as position, then lowercased class. For example, position
		// "main" and class "Article" give "main article". String.valueOf turns a null position
		// into the text "null".
		_anchorClasses = currentContainer.flagContainerClass().toLowerCase();
		String currentPosition = currentContainer.flagLayoutPosition();
		return new StringBuilder(String.valueOf(currentPosition)).append(" ").append(_anchorClasses).toString();
	}

	public String thumbURL() {
		if (currentContainer != null) {
			String url = currentContainer.theThumbURL(languageCode());
			if (url != null) {
				// The extension is the text after the last dot, compared case-insensitively.
				// "img.JPG" passes, but "a.png?x=1" yields "png?x=1" and returns null, as does a
				// URL with no dot.
				String[] parts = url.split("\\.");
				String ext = parts[parts.length - 1];
				if ("jpg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)
						|| "jpeg".equalsIgnoreCase(ext)) {
					return url;
				}
			}
		}
		return null;
	}

	public XTContainer parentContainer() {
		// Containers without a parent are treated as children of the site, so the list is never
		// rooted at nothing.
		XTContainer parent = getContainer().container();
		if (parent == null) {
			parent = XTApplication.Site(getEditingContext());
		}
		return parent;
	}

	private NSMutableArray<String> flagContainerClasses;

	public NSArray<String> flagContainerClasses() {
		if (parentContainer() != null) {
			// The list is rebuilt by a fresh query on every call. If parentContainer() is null,
			// the previous list is returned, which is null before the first successful call.
			flagContainerClasses = new NSMutableArray<String>();
			// Selects the distinct non-null classes among non-deleted children of the parent whose
			// class is in the column class list. Raw rows are read through the "XTCms" model and
			// keyed by FLAG_CONTAINER_CLASS_KEY.
			String select = "SELECT DISTINCT(`xt_container`.`flag_container_class`) AS "
					+ XTContainer.FLAG_CONTAINER_CLASS_KEY + " FROM " + "`xt_container`";
			// WhereClause already starts with WHERE, so later conditions are appended with AND.
			select += " " + WhereClause(parentContainer());
			select += " AND " + "`xt_container`.`flag_container_class`" + " IS NOT NULL";
			NSArray<String> keys = new NSArray<String>(XTContainer.FLAG_CONTAINER_CLASS_KEY);
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(getEditingContext(), "XTCms",
					select, keys);
			if (rows != null) {
				for (NSDictionary<String, Object> dictionary : rows) {
					Object value = dictionary.objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
					flagContainerClasses.addObject((String) value);
				}
			}
		}
		return flagContainerClasses;
	}

	private NSMutableArray<String> flagLayoutPositions;

	public NSArray<String> flagLayoutPositions() {
		if (parentContainer() != null) {
			// Same query shape as flagContainerClasses, but it collects the distinct non-null
			// layout positions.
			flagLayoutPositions = new NSMutableArray<String>();
			String select = "SELECT DISTINCT(`xt_container`.`flag_layout_position`) AS "
					+ XTContainer.FLAG_LAYOUT_POSITION_KEY + " FROM " + "`xt_container`";
			select += " " + WhereClause(parentContainer());
			select += " AND " + "`xt_container`.`flag_layout_position`" + " IS NOT NULL";
			NSArray<String> keys = new NSArray<String>(XTContainer.FLAG_LAYOUT_POSITION_KEY);
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(getEditingContext(), "XTCms",
					select, keys);
			if (rows != null) {
				for (NSDictionary<String, Object> dictionary : rows) {
					Object value = dictionary.objectForKey(XTContainer.FLAG_LAYOUT_POSITION_KEY);
					flagLayoutPositions.addObject((String) value);
				}
			}
		}
		return flagLayoutPositions;
	}

	/**
	 * Builds the SQL filter from the column class list, with i used to put OR only between terms.
	 * For classes A and B under parent 7 the result is: WHERE (flagDeleted = 0 OR flagDeleted IS
	 * NULL) AND (class = 'A' OR class = 'B') AND id_parent_container = 7.
	 */
	public static String WhereClause(XTContainer parent) {
		String where = "WHERE (`xt_container`.`flagDeleted` = 0 OR `xt_container`.`flagDeleted` IS NULL)";
		String classWhereClause = "";
		int i = 0;
		for (String clazz : XTContainer.CONTAINER_CLASSES_FOR_COLUMNS) {
			classWhereClause += (i > 0 ? " OR " : "");
			classWhereClause += "`xt_container`.`flag_container_class`" + " = '" + clazz + "'";
			i++;
		}
		where += " AND (" + classWhereClause + ")";
		where += " AND " + "`xt_container`.`id_parent_container`" + " = " + parent.idXTContainer();
		return where;
	}

	@Override
	public String othersClasses() {
		// Ids are compared by int value, so two distinct Integer objects with the same id still
		// match. The bound container's own row is marked "record-selected".
		if (currentContainer().idXTContainer().intValue() == this.getContainer().idXTContainer().intValue()) {
			return "record-selected";
		}
		return null;
	}

	@Override
	public WODisplayGroup getTheDisplayGroup() {
		// Created lazily, and refilled whenever it holds no objects. Because getContainers caches,
		// a refill reuses the cached array once it exists instead of fetching again.
		if (displayGroup == null) {
			displayGroup = new WODisplayGroup();
		}
		if (displayGroup.allObjects().count() == 0) {
			displayGroup.setObjectArray(getContainers());
		}
		return displayGroup;
	}

	@Override
	public void setTheDisplayGroup(WODisplayGroup displayGroup) {
		this.displayGroup = displayGroup;
	}
	/**
	 * Returning false stops WebObjects from pushing and pulling bindings automatically;
	 * getContainer, getContainerClasses and getContainerPositions read them through
	 * valueForBinding instead.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
	private EOEditingContext editingContext;

	@Override
	public EOEditingContext getEditingContext() {
		// The session's default context is cached on first use. The move and order actions save
		// through this context.
		if (editingContext == null) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}

	private XTContainer container = null;

	/**
	 * Once a container is resolved it is cached, so later changes to the "container" binding are
	 * only seen if setContainer resets the field.
	 */
	public XTContainer getContainer() {
		if (container == null) {
			Object object = valueForBinding("container");
			container = (XTContainer) object;
		}
		if (container == null) {
			container = XTApplication.Site(getEditingContext());
		}
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	EOQualifier defaultQualifier = null;

	private NSArray<XTContainer> containers = null;

	public NSArray<XTContainer> getContainers() {
		// Fetches only once, while containers is null. search() replaces the cache afterwards.
		if (containers == null && getContainer() != null) {
			// parent container
			XTContainer parent = parentContainer();
			// classes
			if (containerClasses == null) {
				// The field is filled here before getContainerClasses runs, so on this path that
				// getter returns the column list without reading the class bindings unless it had
				// already resolved them.
				containerClasses = new NSArray<String>(XTContainer.CONTAINER_CLASSES_FOR_COLUMNS);
			}
			EOQualifier[] initialQualifiers = new EOQualifier[] {
					XTQ.ClassesQualifier(getContainerClasses()),
					XTQ.ShowDeletedQualifier(false),
			};
			// The combined filter is: allowed classes, not deleted, an optional position list, and
			// the parent. Positions are added only when getContainerPositions is non-null.
			NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>(initialQualifiers);
			// positions
			if (getContainerPositions() != null) {
				qualifiers.addObject(XTQ.LayoutPositionsQualifier(getContainerPositions()));
			}
			// container
			qualifiers.addObject(XTQ.ParentContainerQualifier(parent));
			// exclude minisites
			defaultQualifier = ERXQ
					.and(new EOAndQualifier(qualifiers), ERXQ.or(ERXQ.isFalse(XTContainer.FLAG_MINISITE_KEY),
							ERXQ.isNull(XTContainer.FLAG_MINISITE_KEY)));
			// fetch containers
			containers = XTContainer.fetchXTContainers(parent.editingContext(), defaultQualifier,
					ColumnViewer.BackendDefaultSortOrderings());
		}
		return containers;
	}

	@Override
	public WOComponent search() {
		// Turns the display group's query bindings into a match-all-values qualifier. A class
		// value in the query also adds the class-list qualifier. Unlike getContainers, no position
		// or minisite condition is applied here.
		NSMutableDictionary<String, Object> query = getTheDisplayGroup().queryBindings();
		String clazz = (String) query.objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
		EOQualifier classesQ = (clazz != null ? XTQ.ClassesQualifier(getContainerClasses()) : null);
		EOQualifier queryQualifier = EOQualifier.qualifierToMatchAllValues(query);
		XTContainer parent = parentContainer();
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		if (queryQualifier != null) {
			qualifiers.addObject(queryQualifier);
		}
		if (classesQ != null) {
			qualifiers.addObject(classesQ);
		}
		qualifiers.addObject(XTQ.ShowDeletedQualifier(false));
		qualifiers.addObject(XTQ.ParentContainerQualifier(parent));
		defaultQualifier = new EOAndQualifier(qualifiers);
		// get containers
		containers = XTContainer.fetchXTContainers(parent.editingContext(), defaultQualifier,
				ColumnViewer.BackendDefaultSortOrderings());
		// Replaces both the cache and the displayed objects. Returning null re-renders the current
		// page.
		getTheDisplayGroup().setObjectArray(containers);
		return null;
	}

	// Container's classes
	private NSArray<String> containerClasses = null;

	public NSArray<String> getContainerClasses() {
		if (containerClasses == null) {
			// Each binding is first read as a single String. If the binding holds an array, the
			// String cast throws, and the catch reads it as an NSArray, defaulting to the column
			// class list. When neither binding is set, the field stays null and the bindings are
			// read again on the next call.
			try {
				String containerClass = (String) valueForBinding("containerClasses");
				if (containerClass == null) {
					containerClass = (String) valueForBinding("containerClass");
				}
				if (containerClass != null) {
					containerClasses = new NSArray<String>(containerClass);
				}
			} catch (Exception e) {
				containerClasses = (NSArray<String>) valueForBinding("containerClasses");
				if (containerClasses == null) {
					containerClasses = new NSArray<String>(XTContainer.CONTAINER_CLASSES_FOR_COLUMNS);
				}
			}
		}
		return containerClasses;
	}

	public void setContainerClasses(NSArray<String> containerClasses) {
		this.containerClasses = containerClasses;
	}

	// Container's position
	private NSArray<String> containerPositions = null;

	public NSArray<String> getContainerPositions() {
		if (containerPositions == null) {
			// Same binding logic as getContainerClasses but with no default, so null means
			// getContainers adds no position filter.
			try {
				String containerPosition = (String) valueForBinding("containerPositions");
				if (containerPosition == null) {
					containerPosition = (String) valueForBinding("containerPosition");
				}
				if (containerPosition != null) {
					containerPositions = new NSArray<String>(containerPosition);
				}
			} catch (Exception e) {
				containerPositions = (NSArray<String>) valueForBinding("containerPositions");
				if (containerPositions == null) {
					containerPositions = null;
				}
			}
		}
		return containerPositions;
	}

	public void setContainerPositions(NSArray<String> containerPositions) {
		this.containerPositions = containerPositions;
	}

	private XTContainer currentContainer;

	public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
	}

	public String currentStringLabel() {
		// Falls back to the raw key when the localizer returns null or an empty string.
		String label = ((XTSession) session()).localizer().localizedStringForKey(currentString);
		if (label != null && label.length() > 0) {
			return label;
		}
		return currentString;
	}

	// Only Drafts
	public boolean flagDraft() {
		// True only while the draft key in the query bindings equals XTApplication.FLAG_FALSE. The
		// setter below either stores that value or removes the key, so search() then applies no
		// draft condition.
		Integer draft = (Integer) getTheDisplayGroup().queryBindings().objectForKey(XTContainer.FLAG_DRAFT_KEY);
		if (draft != null && draft.equals(XTApplication.FLAG_FALSE)) {
			return true;
		}
		return false;
	}

	public void setFlagDraft(boolean value) {
		if (value) {
			getTheDisplayGroup().queryBindings().setObjectForKey(XTApplication.FLAG_FALSE,
					XTContainer.FLAG_DRAFT_KEY);
		} else {
			getTheDisplayGroup().queryBindings().removeObjectForKey(XTContainer.FLAG_DRAFT_KEY);
		}
	}

	public WOActionResults moveUP() {
		// Uses the displayGroup field directly, so getTheDisplayGroup must have run first. The
		// move and save happen before re-sorting by class, layout position and position;
		// qualifyDisplayGroup then reapplies that ordering, and the edit page for the moved
		// container is returned.
		XTContainer.MoveUpContainer(currentContainer, displayGroup.displayedObjects(), null);
		getEditingContext().saveChanges();
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		getTheDisplayGroup().setSortOrderings(sortOrderings);
		displayGroup.qualifyDisplayGroup();
		return editContainer();
	}

	public WOActionResults moveDOWN() {
		// Mirrors moveUP, but moves the container one step down.
		XTContainer.MoveDownContainer(currentContainer, displayGroup.displayedObjects(), null);
		getEditingContext().saveChanges();
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		getTheDisplayGroup().setSortOrderings(sortOrderings);
		displayGroup.qualifyDisplayGroup();
		return editContainer();
	}

	public boolean disablePublishing() {
		// Site and library containers have publishing disabled; every other class returns false.
		if (currentContainer.isSite() || currentContainer.isLibrary()) {
			return true;
		}
		return false;
	}

	public String currentContainerName() {
		return currentContainer.theName();
	}

	public com.webobjects.appserver.WOActionResults editContainer() {
		// Opens the container browser with the current row loaded for editing.
		XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
		page.putInEditingRecord(currentContainer());
		return page;
	}

	/**
	 * Defaults to true until a caller sets it.
	 */
	private boolean showEditLink = true;

	public boolean showEditLink() {
		return showEditLink;
	}

	public void setShowEditLink(boolean showEditLink) {
		this.showEditLink = showEditLink;
	}

	public com.webobjects.appserver.WOActionResults editRecord() {
		if (currentContainer() != null && currentContainer().hasContainers()) {
			// Opens the first child of the current row. The fetch passes no sort orderings, so
			// which child comes first depends on fetch order. Returns null when there is no
			// current row or it has no children.
			XTContainer childContainer = XTContainer.fetchXTContainers(currentContainer().editingContext(),
					XTQ.ParentContainerQualifier(currentContainer()), null).objectAtIndex(0);
			XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
			page.putInEditingRecord(childContainer);
			return page;
		}
		return null;
	}

	public WOActionResults applyCustomOrder() {
		// Applies, saves and re-sorts in the same order as moveUP, but returns null so the list
		// page stays shown.
		XTContainer.ApplyCustomOrder(displayGroup.displayedObjects(), null);
		getEditingContext().saveChanges();
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,
				EOSortOrdering.CompareAscending));
		getTheDisplayGroup().setSortOrderings(sortOrderings);
		displayGroup.qualifyDisplayGroup();
		return null;
	}
}
