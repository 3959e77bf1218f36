/*
 * Renders a nested menu of XTContainer records as wrapper and list elements with computed CSS
 * classes, links and separators. Almost every setting is read lazily from a binding into a
 * nullable field. reset() clears all of these fields, and flushCurrentContainerCaches() clears
 * only the values that depend on currentContainer(), so each repeated item recomputes its
 * selection, path, child and class state. containers() fetches the siblings of one menu level. The
 * per-item methods compare currentContainer() with selectedContainer() and its path. Depth is
 * counted down from maxDepth through currentLevel, and expansion stops once lastLevel() is
 * reached.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTMenu extends XTBaseComponent {
    
	
	/**
	 * These nullable Boolean and String fields use null to mean "not yet read from the binding";
	 * reset() sets them back to null so the next render reads the bindings again.
	 */
	private Boolean showContainers = null;

	private Boolean wrap = null;
	private Boolean showIcon = null;
	private Boolean showTextWrapper = null;
	private Boolean addClassLevel = null;
	private Boolean displayOnlyPath = null;
	private Boolean displayOnlyOneLevelSubContainers = null;
	private Boolean expandSelectedContainer = null;
	private Boolean showSubTitle = null;
	private Boolean editing = null;
	private Boolean expandContainer = null;
	
	/**
	 * The cached level class is built from container(), not currentContainer(), so it is shared by
	 * every item of one level; only reset() clears it.
	 */
	private String _levelClass = null;
	private String wrapperElementName = null;
	private String listElementName = null;
	private String textWrapperElement = null;
	private String hyperlinkClass = null;
	private String textWrapperClass = null;
	private String elementID = null;
	private String listElementClass = null;
	private String wrapperElementClass = null;
	private String listElementSeparatorChar = null;
	
	/**
	 * These class names are read once from XtroProperties when the class loads, falling back to
	 * the literal defaults. They are public, static and non-final, so an assignment changes them
	 * for every instance.
	 */
	public static String IN_PATH_CLASS = XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.IN_PATH_CLASS","in-path");
	public static String LEVEL_PREFIX_CLASS = XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.LEVEL_PREFIX_CLASS","level-");
	public static String LAST_ITEM_CLASS = XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.LAST_ITEM_CLASS","last-item");
	public static String FIRST_ITEM_CLASS = XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.FIRST_ITEM_CLASS","first-item");
	public static String HAS_CHILDREN_CLASS = XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.HAS_CHILD_CLASS","with-children");

	private String directActionName;
	private String target;
	public String theFileIconURLToUse;
	/**
	 * Setting maxDepth, by binding or by setter, also seeds currentLevel with the same value.
	 */
	private Integer maxDepth = null;

    public XTMenu(WOContext context) {
        super(context);
    }

	/**
	 * Cached per item and cleared by flushCurrentContainerCaches(), because it depends on
	 * currentContainer().
	 */
	private Boolean hasChildren = null;
	private Boolean allowLinkOverride;
	private Boolean useNames;

	public Boolean allowLinkOverride() {
		if (allowLinkOverride == null) {
			allowLinkOverride = booleanValueForBinding("allowLinkOverride", true);
		}
		return allowLinkOverride;
	}
	
	public Boolean useNames() {
		if (useNames == null) {
			// The default comes from the application-wide AppSupport.UseNames(), so an unbound
			// menu follows the global setting.
			useNames = booleanValueForBinding("useNames", AppSupport.UseNames());
		}
		return useNames;
	}


	/**
	 * Builds the qualifier with currentContainer() as an extra argument and fetches without sort
	 * orderings. It counts only children that AppSupport.ValidContainerForUser accepts for user().
	 * For example, three children that are all hidden from the user give false, so the item gets
	 * no with-children class, caret or dropdown toggle.
	 */
	protected boolean hasChildren() {
		if (hasChildren == null) {
			EOQualifier qualifier = qualifier(containerClasses(), containerPositions(), currentContainer());
			NSArray<XTContainer> cs = XTContainer.fetchXTContainers(editingContext(), qualifier, null);
			NSMutableArray<XTContainer> validContainers = new NSMutableArray<XTContainer>();
			for (XTContainer container:cs) {
				if (AppSupport.ValidContainerForUser(container, this.user())) {
					validContainers.addObject(container);
				}
			}
			hasChildren = (validContainers.count() > 0);
		}
		if (hasChildren == null) {
			hasChildren = false;
		}
		return hasChildren;
	}
	
	private NSArray<XTContainer> containers = null;
	
	/**
	 * Fetched once per reset with sortOrderings(). Its order defines the first-item and last-item
	 * classes and the separator behaviour. Unlike hasChildren(), this list is not filtered by
	 * user.
	 */
	@Override
	public NSArray<XTContainer> containers() {
		if (containers == null) {
			EOQualifier qualifier = qualifier(containerClasses(), containerPositions());
			containers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings());	
		}
		return containers;
	}
	
	private Traversing cc;
	/**
	 * Built lazily from the current container, user and request. It is cleared in
	 * flushCurrentContainerCaches() so it always follows the current item.
	 */
	public Traversing cc() {
		if (cc == null) {
			cc = TraversingFactory.create(this.currentContainer(), this.user(), this.request());
		}
		return cc;
	}

	/**
	 * Returning false stops WebObjects from pushing and pulling bindings automatically. Each
	 * accessor reads its binding through valueForBinding and caches it, and the setters change
	 * only the local cache.
	 */
	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
	
	// falls back to the SECTION class when none is given
	@Override
	public String flagContainerClass() {
		String v = super.flagContainerClass();
		if (v == null) {
			return XTClass.SECTION.name();
		}
		return v;
	}
	
	private String _flagLayoutPosition;
	@Override
	public String flagLayoutPosition() {
		// Computed once per reset, with a default of "Center". For each container class, every
		// comma-separated position is passed to XTProperty.checkPosition. For example,
		// "Left,Right" with classes [SECTION] calls checkPosition for "Left" and then for "Right".
		// Positions are split but not trimmed.
		if (_flagLayoutPosition == null) {
			if (super.flagLayoutPosition() == null) {
				_flagLayoutPosition = "Center";		
			}
			else {
				_flagLayoutPosition = super.flagLayoutPosition();
			}
			if (containerClasses() != null)
				for (String clazz:containerClasses()) {
					if (_flagLayoutPosition.contains(",")) {
						String[] splitted = _flagLayoutPosition.split(",");
						for (String poz:splitted) {
							XTProperty.checkPosition(_container, clazz, poz);
						}
					}
					else {
						XTProperty.checkPosition(_container, clazz, _flagLayoutPosition);
					}
			}
		}
		return _flagLayoutPosition;
	}
	
	/**
	 * True only when containers are shown and the one-level restriction is off.
	 */
	public boolean showSubContainers() {
		return showContainers() && !displayOnlyOneLevelSubContainers();
	}
	
	
	@Override
	public void reset() {
		super.reset();
		_flagLayoutPosition = null;
		_levelClass = null;
		addClassLevel = null;
		containers = null;
		currentContainerIsInSelectedContainerPath = null;
		currentContainerIsSelected = null;
		currentContainerSubTitle = null;
		currentHyperlinkElementClass = null;
		currentLevel = null;
		currentListElementClass = null;
		currentWrapperElementClass = null;
		directActionName = null;		
		displayOnlyOneLevelSubContainers = null;
		displayOnlyPath = null;
		editing = null;
		elementID = null;
		expandContainer = null;
		expandSelectedContainer = null;
		hasChildren = null;
		hyperlinkClass = null;
		listElementClass = null;
		listElementName = null;
		listElementSeparatorChar = null;
		maxDepth = null;
		relativeLevel = null;
		showContainers = null;
		showIcon = null;
		showSubTitle = null;
		showTextWrapper = null;
		target = null;
		textWrapperClass = null;
		textWrapperElement = null;
		theFileIconURLToUse = null;
		wrap = null;
		wrapperElementClass = null;
		wrapperElementName = null;
		bootstrap = null;
		allowLinkOverride = null;
		useNames = null;
		flushCurrentContainerCaches();
	}

	public boolean editing() {
		if (editing == null) {
			editing = booleanValueForBinding("editing", false);
		}
		return editing;
	}

	public void setEditing(Boolean value) {
		editing = value;
	}

	@Override
	public NSArray<EOSortOrdering> sortOrderings() {
		// A bound array is copied into the inherited sortOrderings field as a mutable clone.
		// Without a binding, each call falls through to the superclass.
		if (sortOrderings == null) {
			NSArray<EOSortOrdering> _sortOrderings = (NSArray<EOSortOrdering>)this.valueForBinding("sortOrderings");
			if (_sortOrderings != null) {
				sortOrderings = _sortOrderings.mutableClone();
			}
		}
		if (sortOrderings == null) {
			return super.sortOrderings();
		}
		return sortOrderings;
	}

	/**
	 * Not cached: the field is overwritten on each call because the result depends on the current
	 * item. The branches are checked in order. First, showContainers expands everything above the
	 * last level. Next, an item in the selected path expands when displayOnlyPath or
	 * expandSelectedContainer is set. Last, the selected item itself expands under
	 * expandSelectedContainer. The third branch is needed because the path check returns false for
	 * the selected item.
	 */
	public boolean expandContainer() {
		if (showContainers() && !lastLevel()) {
			expandContainer = showContainers();
		}
		else if	(currentContainerIsInSelectedContainerPath() && (displayOnlyPath() || expandSelectedContainer()) && !lastLevel()) {
			expandContainer = true;
		}
		else if (expandSelectedContainer() && currentContainerIsSelected() && !lastLevel()) {
			expandContainer = true;
		}
		else {
			expandContainer = false;
		}
		return expandContainer;
	}
	
	public boolean expandSelectedContainer() {
		if (expandSelectedContainer == null) {
			expandSelectedContainer = booleanValueForBinding("expandSelectedContainer", false);
		}
		return expandSelectedContainer;
	}
	
	public void setExpandSelectedContainer(boolean expandSelectedContainer) {
		this.expandSelectedContainer = expandSelectedContainer;
	}

	public Integer maxDepth() {
		if (maxDepth == null) {
			// The default depth is 5. Loading it also resets currentLevel to the same value.
			maxDepth = valueForIntegerBinding("maxDepth", 5);
			currentLevel = maxDepth;
		}
		return maxDepth;
	}

	public void setMaxDepth(Integer maxDepth) {
		this.maxDepth = maxDepth;
		currentLevel = maxDepth;
	}

	public boolean showContainers() {
		if (showContainers == null) {
			showContainers = booleanValueForBinding("showContainers", false);
		}
		return showContainers;
	}
	
	public void setShowContainers(boolean showContainers) {
		this.showContainers = showContainers;
	}

	/**
	 * The default element names come from the XT.DEFAULT.* properties, with "ul", "li" and "span"
	 * used when the properties are absent.
	 */
	private static final String defaultWrapperElementName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.wrapperElementName", "ul");
	public String wrapperElementName() {
		if (wrapperElementName == null) {
			wrapperElementName = valueForStringBinding("wrapperElementName", defaultWrapperElementName);
		}
		return wrapperElementName;
	}

	public void setWrapperElementName(String wrapperElementName) {
		this.wrapperElementName = wrapperElementName;
	}

	public String elementID() {
		if (elementID == null) {
			// The "elementID" binding takes precedence and "id" is the fallback. If both are null,
			// the field stays null and both bindings are read again on the next call.
			elementID = (String) valueForBinding("elementID");
		}
		if (elementID == null) {
			elementID = (String) valueForBinding("id");
		}
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}


/**
 * listElementName 
 * Default (if no valid binding is given): the XT.DEFAULT.listElementName property, else "li"
 */
	private static final String defaultListElementName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.listElementName", "li");
	public String listElementName() {
		if (listElementName == null) {
			listElementName = valueForStringBinding("listElementName", defaultListElementName);
		}
		return listElementName;
	}

	public void setListElementName(String listElementName) {
		this.listElementName = listElementName;
	}	
	
	public boolean wrap() {
		if (wrap == null) {
			wrap = booleanValueForBinding("wrap", true);
		}
		return wrap;
	}
	
	public void setWrap(boolean wrapContainerElement) {
		this.wrap = wrapContainerElement;
	}

	public boolean showIcon() {
		if (showIcon == null) {
			showIcon = booleanValueForBinding("showIcon", false);
		}
		return showIcon;
	}
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
	
	public String hyperlinkClass() {
		if (hyperlinkClass == null) {
			hyperlinkClass = (String) valueForBinding("hyperlinkClass");
		}
		return hyperlinkClass;
	}

	public void setHyperlinkClass(String hyperlinkClass) {
		this.hyperlinkClass = hyperlinkClass;
	}

	public boolean showTextWrapper() {
		if (showTextWrapper == null) {
			showTextWrapper = booleanValueForBinding("showTextWrapper", true);
		}
		return showTextWrapper;
	}

	public void setShowTextWrapper(boolean showTextWrapper) {
		this.showTextWrapper = showTextWrapper;
	}
	
	private static final String defaultTextWrapperElement = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.textWrapperElement", "span");
	public String textWrapperElement() {
		if (textWrapperElement== null) {
			textWrapperElement = valueForStringBinding("textWrapperElement", defaultTextWrapperElement);
		}
		return textWrapperElement;
	}

	public void setTextWrapperElement(String textWrapperElement) {
		this.textWrapperElement = textWrapperElement;
	}

	public String textWrapperClass() {
		if (textWrapperClass== null) {
			textWrapperClass = (String) valueForBinding("textWrapperClass");
		}
		return textWrapperClass;
	}

	public void setTextWrapperClass(String textWrapperClass) {
		this.textWrapperClass =  textWrapperClass;
	}

	public boolean addClassLevel() {
		if (addClassLevel == null) {
			addClassLevel = booleanValueForBinding("addClassLevel", true);
		}
		return addClassLevel;
	}

	public void setAddClassLevel(boolean addClassLevel) {
		this.addClassLevel = addClassLevel;
	}

	public boolean displayOnlyPath() {
		if (displayOnlyPath == null) {
			displayOnlyPath = booleanValueForBinding("displayOnlyPath", false);
		}
		return displayOnlyPath;
	}

	public void setDisplayOnlyPath(boolean displayOnlyPath) {
		this.displayOnlyPath = displayOnlyPath;
	}

	public boolean displayOnlyOneLevelSubContainers() {
		if (displayOnlyOneLevelSubContainers == null) {
			displayOnlyOneLevelSubContainers = booleanValueForBinding("displayOnlyOneLevelSubContainers", false);
		}
		return displayOnlyOneLevelSubContainers;
	}

	public void setDisplayOnlyOneLevelSubContainers(boolean displayOnlyOneLevelSubContainers) {
		this.displayOnlyOneLevelSubContainers = displayOnlyOneLevelSubContainers;
	}

	public String listElementClass() {
		if (listElementClass == null) {
			listElementClass = (String) valueForBinding("listElementClass");
		}
		return listElementClass;
	}

	public void setListElementClass(String listElementClass) {
		this.listElementClass = listElementClass;
	}

	public String wrapperElementClass() {
		if (wrapperElementClass == null) {
			wrapperElementClass = (String) valueForBinding("wrapperElementClass");
		}
		return wrapperElementClass;
	}

	public void setWrapperElementClass(String wrapperElementClass) {
		this.wrapperElementClass = wrapperElementClass;
	}
	
	public boolean showSubTitle() {
		if (showSubTitle == null) {
			showSubTitle = booleanValueForBinding("showSubTitle", false);
		}
		return showSubTitle;
	}
	
	public void setShowSubTitle(boolean showSubTitle) {
		this.showSubTitle = showSubTitle;
	}	
	
	/**
	 * Public and mutable, so an assignment changes the fallback for every menu that binds neither
	 * separator key.
	 */
	public static String defaultListElementSeparatorChar = "|"; 
	private String currentWrapperElementClass;

	/**
	 * The "listElementSeparatorChar" binding is preferred. Otherwise the "separator" binding is
	 * used, with "|" as its default. The last sibling gets null, so with three items the separator
	 * follows only the first two. The cached value itself is kept.
	 */
	public String listElementSeparatorChar() {
		if (listElementSeparatorChar== null) {
			listElementSeparatorChar = (String) valueForBinding("listElementSeparatorChar");
		}
		if (listElementSeparatorChar== null) {
			listElementSeparatorChar = valueForStringBinding("separator", defaultListElementSeparatorChar);
		}
		if (lastListElement()) {
			return null;
		}
		return listElementSeparatorChar;
	}

	public void setListElementSeparatorChar(String listElementSeparatorChar) {
		this.listElementSeparatorChar = listElementSeparatorChar;
	}

	/**
	 * The level number is the size of container().thePath() plus the levelOffset binding. For
	 * example, a path of 2 entries with an offset of 1 gives "level-3" under the default prefix.
	 */
	private String levelClass() {
		if (_levelClass == null) {
			int levelOffset = intValueForBinding("levelOffset", 0);
			int l = container().thePath().count() + levelOffset;
			_levelClass = LEVEL_PREFIX_CLASS + l;
		}
		return _levelClass;
	}
	@Override
	public void flushCurrentContainerCaches() {
		currentListElementClass = null;
		currentContainerIsSelected = null;
		currentContainerIsInSelectedContainerPath = null;
		currentHyperlinkElementClass = null;
		currentContainerSubTitle = null;
		hasChildren = null;
		cc = null;
		super.flushCurrentContainerCaches();
	}
 
	/**
	 * Classes are added in a fixed order: the wrapperElementClass binding, the element name with
	 * the level class, the element name with the container's classes, and then the "class"
	 * binding. For example, "ul", a path of 1 and the classes "nav" with class "main" give
	 * "ul-level-1 ul-nav main". An empty result is cached but returned as null, so no attribute is
	 * written. This value is not cleared per item.
	 */
	public String currentWrapperElementClass() {
		if (currentWrapperElementClass == null) {
			String classes = "";
			if (wrapperElementClass() != null) {
				classes = wrapperElementClass();
			}
			if (addClassLevel()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = (classes + wrapperElementName()) + ("-" + levelClass()); 
			}
			if (container().theClasses() != null) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = (classes + wrapperElementName()) + ("-" + container().theClasses()); 
			}	
			String clazz = (String) valueForBinding("class");
			if (clazz != null) {
				classes = classes + ((classes.length() > 0) ? " ": "") + clazz;
			}
			currentWrapperElementClass = classes;
		}
		return (currentWrapperElementClass.length() > 0) ? currentWrapperElementClass: null;
	}

	private String currentListElementClass = null;
	private Boolean bootstrap;

	public Boolean bootstrap() {
		if (bootstrap == null) {
			bootstrap = booleanValueForBinding("bootstrap", false);
		}
		return bootstrap;
	}
	
	/**
	 * Built per item. For example, a selected first item at level 2 with visible children under
	 * bootstrap gives "li-level-2", then "li-" plus AppSupport.CLASS_SELECTED, "active",
	 * "not-in-path", "first-item" and "with-children dropdown", in that order.
	 */
	public String currentListElementClass() {
		if (currentListElementClass == null) {
			String classes = listElementClass();
			if (classes == null) {
				classes = "";
			}
			if (addClassLevel()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = (classes + listElementName()) + ("-" + levelClass());
			}
			if (currentContainer().theClasses() != null) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = (classes + listElementName()) + ("-" + currentContainer().theClasses());
			}
			if (currentContainerIsSelected()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + listElementName() + ("-" + AppSupport.CLASS_SELECTED) + " active";
			}
			// Exactly one of the in-path and not-in-path classes is always appended, so this
			// method never returns null. The selected item gets the not-in-path class because the
			// path check excludes it.
			if (currentContainerIsInSelectedContainerPath()) {
				classes = classes + (classes.length() > 0 ? " " : "") + IN_PATH_CLASS;
			}
			else {
				classes = classes + (classes.length() > 0 ? " " : "") + "not-"+IN_PATH_CLASS;
			}
			// The position is the item's index in containers(). A lone sibling matches both checks
			// and gets both first-item and last-item.
			if (containers().indexOf(currentContainer()) == 0) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + FIRST_ITEM_CLASS;
			}
			if (containers().indexOf(currentContainer()) == (containers().count()-1)) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + LAST_ITEM_CLASS;
			}
			if (hasChildren()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + HAS_CHILDREN_CLASS + ((bootstrap() && expandContainer()) ? " dropdown" : "");
			}
			currentListElementClass = classes;
		}
		return (currentListElementClass != null && currentListElementClass.length() > 0) ? currentListElementClass : null;
	}

	public boolean showCaret() {
		return expandContainer() && hasChildren() && bootstrap();
	}

	private String currentHyperlinkElementClass;
	/**
	 * The container's alphanumericID is always included, so the result is never empty. Unlike the
	 * list class, the names carry no element prefix, the in-path class is added only when true,
	 * and bootstrap adds "dropdown-toggle" instead of "dropdown".
	 */
	public String currentHyperlinkElementClass() {
		if (currentHyperlinkElementClass == null) {
			String classes = hyperlinkClass();
			if (classes == null) {
				classes = "";
			}
			if (classes.length() > 0) {
				classes = classes + " ";
			}
			classes = classes + currentContainer().alphanumericID();
			if (currentContainer().theClasses() != null) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + currentContainer().theClasses();
			}			
			if (addClassLevel()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + levelClass();
			}
			if (currentContainerIsSelected()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + AppSupport.CLASS_SELECTED;
			}
			if (currentContainerIsInSelectedContainerPath()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + IN_PATH_CLASS;
			}
			if (containers().indexOf(currentContainer()) == 0) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + FIRST_ITEM_CLASS;
			}
			if (containers().indexOf(currentContainer()) == (containers().count()-1)) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + LAST_ITEM_CLASS;
			}
			if (hasChildren()) {
				if (classes.length() > 0) {
					classes = classes + " ";
				}
				classes = classes + HAS_CHILDREN_CLASS + ((bootstrap() && expandContainer()) ? " dropdown-toggle" : "");
			}
			currentHyperlinkElementClass = classes;
		}
		return (currentHyperlinkElementClass != null && currentHyperlinkElementClass.length() > 0) ? currentHyperlinkElementClass : null;
	}
	
	private Integer relativeLevel;
	private Integer currentLevel;
	
	private Boolean currentContainerIsInSelectedContainerPath;
	
	/**
	 * Returns false when nothing is selected and also for the selected item itself. Each entry of
	 * selectedContainer().thePath() is compared with ERXEOControlUtilities.eoEquals, and a match
	 * caches true immediately.
	 */
	public boolean currentContainerIsInSelectedContainerPath() {
		if (currentContainerIsInSelectedContainerPath == null) {
			if ((selectedContainer() != null) && (currentContainer() != null) && (currentContainerIsSelected()==false)) {
				@SuppressWarnings("unchecked")
				NSArray<XTContainer> cs = selectedContainer().thePath();
				for (XTContainer c : cs) {
					if (ERXEOControlUtilities.eoEquals(c, currentContainer())) {
						currentContainerIsInSelectedContainerPath = true;
						return currentContainerIsInSelectedContainerPath;
					}
				}
			}
			currentContainerIsInSelectedContainerPath = false;
		}
		return currentContainerIsInSelectedContainerPath;
	}	
	
	private Boolean currentContainerIsSelected;
	
	/**
	 * Compares the integer values of idXTContainer rather than object identity, so two different
	 * instances of the same record still match. Without a selection, the result is cached as
	 * false.
	 */
	public boolean currentContainerIsSelected() {
		if (currentContainerIsSelected == null) {
			if (selectedContainer() != null ) {
				if (currentContainer().idXTContainer().intValue() == selectedContainer().idXTContainer().intValue()) {
					currentContainerIsSelected = true;
					return currentContainerIsSelected;
				}
				currentContainerIsSelected = false;
			}
			else {
				currentContainerIsSelected = false;
			}
		}
		return currentContainerIsSelected;
	}	
	

	public boolean hasWrapperElementName() {
		return wrapperElementName() != null? true:false;
	}
	
	/**
	 * True when the current item's index in containers() equals count minus one.
	 */
	public boolean lastListElement() {
		return (containers().indexOf(currentContainer()) == (containers().count()-1));
	}
	
	private String currentContainerSubTitle;
	/**
	 * Asks for the subtitle in languageCode() with alternativeLanguageCode() as the fallback. A
	 * printed exception or a missing subtitle leaves the cached value empty, and an empty value is
	 * returned as null so that no attribute is written.
	 */
	public String currentContainerSubTitle() {
		if (currentContainerSubTitle == null) {
			try {
				LocalizedTitle title = currentContainer().subtitle(languageCode(), alternativeLanguageCode());
				currentContainerSubTitle = (title != null) ? title.theContentHTMLAttributeEncoded(): null;
				if ((currentContainerSubTitle == null) || (currentContainerSubTitle.length() == 0)) {
					title = currentContainer().title(languageCode(), alternativeLanguageCode());
					currentContainerSubTitle = title.theContentHTMLAttributeEncoded();
					currentContainerSubTitle = "";
				}
				if ((currentContainerSubTitle == null) || (currentContainerSubTitle.length() == 0)) {
					currentContainerSubTitle = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				currentContainerSubTitle = "";
			}
		}
		return ((currentContainerSubTitle != null) && (currentContainerSubTitle.length() > 0)) ? currentContainerSubTitle : null;
	}
	
	public String directActionName() {
		if (directActionName == null) {
			directActionName = (String) valueForBinding("directActionName");
		}
		return directActionName ;
	}

	public void setDirectActionName(String directActionName) {
		this.directActionName = directActionName;
	}
	
	public String target() {
		// A cached target equal to "_blank", in any case, is discarded and resolved again on each
		// call. Resolution tries the "target" binding first and then the current container's
		// theTarget().
		if ((target != null) && (target.equalsIgnoreCase("_blank"))) {
			target = null;
		}
		if (target == null) {
			target = (String) valueForBinding("target");
		}
		if (target == null) {
			target = currentContainer().theTarget();
		}
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}	

	/**
	 * With the default depth of 5, expansion is allowed at levels 5, 4, 3 and 2 and stops at 1. A
	 * null level never counts as last.
	 */
	public boolean lastLevel() {
		return ((currentLevel() != null) && (currentLevel() <= 1));
	}
	
	public Integer currentLevel() {
		if (currentLevel == null) {
			// The maxDepth() argument is evaluated first, and on its first load it sets
			// currentLevel to maxDepth. The binding result then overwrites that value.
			currentLevel = intValueForBinding("currentLevel", maxDepth());
		}
		return currentLevel;
	}

	public void setCurrentLevel(Integer currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * Returns one less than currentLevel, for example 2 for 3. A null level stays null.
	 */
	public Integer childLevel() {
		if (currentLevel() != null) {
			return currentLevel()-1;
		}
		return null;
	}
	
	/**
	 * Under bootstrap, submenus get "dropdown-menu"; otherwise there is no class.
	 */
	public String submenuClass() {
		return bootstrap() ? "dropdown-menu" : null;
	}
	
	/**
	 * Uses the same three conditions as showCaret(), so the toggle attribute and the caret always
	 * appear together.
	 */
	public String dataToggle() {
		return (bootstrap() && expandContainer() && hasChildren()) ? "dropdown" : null;
	}
}
