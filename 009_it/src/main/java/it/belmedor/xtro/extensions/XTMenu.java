/*
 * Renders a navigation menu of XTContainer records as nested wrapper, list and link elements. Each
 * display option is read lazily from a component binding and cached in a nullable field until
 * reset() clears it. containers() fetches the sibling containers for the configured classes and
 * positions. For each item set through setCurrentContainer, the current* methods build CSS class
 * strings from level, selection, selected path, first or last position and visible children,
 * caching them until flushCurrentContainerCaches(). Depth counts down from maxDepth through
 * currentLevel and childLevel(), and lastLevel() stops expansion at 1.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XTApplication;

/**
 * Every cached field must be nulled in reset() or flushCurrentContainerCaches(), or a value from
 * one render or one menu item leaks into the next.
 */
public class XTMenu extends XTBaseComponent {
	
	/**
	 * Null means "not yet read from the binding"; the accessor fills it once, so a value given
	 * through a setter wins over the binding until reset().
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
	
	private String _levelClass = null;
	private String wrapperElementName= null;
	private String listElementName = null;
	private String textWrapperElement = null;
	private String hyperlinkClass;
	private String textWrapperClass;
	private String elementID;
	private String listElementClass;
	private String wrapperElementClass;
	private String listElementSeparatorChar;
		 
	/**
	 * These are read from system properties once, when the class loads, so later property changes
	 * have no effect; being public and non-final, any code can reassign them for every menu.
	 */
	public static String IN_PATH_CLASS = System.getProperty("XTRO.DEFAULT.IN_PATH_CLASS", "in-path");
	public static String LEVEL_PREFIX_CLASS = System.getProperty("XTRO.DEFAULT.LEVEL_PREFIX_CLASS", "level-");
	public static String LAST_ITEM_CLASS = System.getProperty("XTRO.DEFAULT.LAST_ITEM_CLASS", "last-item");
	public static String FIRST_ITEM_CLASS = System.getProperty("XTRO.DEFAULT.FIRST_ITEM_CLASS", "first-item");
	public static String HAS_CHILDREN_CLASS = System.getProperty("XTRO.DEFAULT.HAS_CHILD_CLASS", "with-children");
	
	private String directActionName;
	private String target;
	private String theFileIconURLToUse;
	private Integer maxDepth = null;
    public XTMenu (WOContext context)
	{
        super(context);
    }
    
    private Boolean hasChildren = null;
    
    /**
     * Fetches containers with a qualifier built from the container classes, the positions and the
     * current container, then keeps only those XTApplication.ValidContainerForUser accepts for
     * user(). Example: three fetched, none valid for the user, gives false, so HAS_CHILDREN_CLASS
     * is not added. The result is cached until flushCurrentContainerCaches() runs for the next
     * item.
     */
    protected boolean hasChildren() {
    	if(hasChildren == null) {
    		
    	EOQualifier qualifier = qualifier(containerClasses(),containerPositions(), currentContainer());
    	NSArray<XTContainer> cs = (NSArray<XTContainer>)
		    	XTContainer.fetchXTContainers(editingContext(), 
		    			qualifier, null);
    	
    	NSMutableArray<XTContainer> validContainers = new NSMutableArray<XTContainer>();
    	for(XTContainer container: cs) {
    		if(XTApplication.ValidContainerForUser(container, user())) {
    			validContainers.addObject(container);
    		}
        }
    	
    	hasChildren = validContainers.count() > 0;
    	}
    	
    	if (hasChildren == null) {
    		hasChildren = false;
    	}
    	
    	return hasChildren;
    }
    
    private NSArray<XTContainer> containers = null;
    
    @Override
    public NSArray<XTContainer> containers() {
    	if (containers == null) {
  
        	EOQualifier qualifier = qualifier(containerClasses(),containerPositions());	  
    	    
        	containers = (NSArray<XTContainer>)
	    	XTContainer.fetchXTContainers(editingContext(), 
	    			qualifier, sortOrderings());
    	}
    	return containers;
    }
	
    /**
     * Returning false stops WebObjects from pushing and pulling bindings automatically; every
     * value is read on demand through valueForBinding and its variants, which is why each accessor
     * caches its result.
     */
    public boolean synchronizesVariablesWithBindings() {
    	return false;
    }
        
    private String _flagLayoutPosition;
    
	@Override
	public String flagContainerClass() {
		// Falls back to "SECTION" when the superclass gives no flag container class.
		String v = super.flagContainerClass();
		
		if (v == null) {
			return "SECTION";
		} else	{
			return v;
		}
	} 
    
    @Override
	public String flagLayoutPosition() {
    	// Defaults to "Center". A comma-separated value such as "Left,Right" is split, and
    	// XTProperty.checkPosition runs for each part with every container class, so two classes
    	// and two positions give four checks. The checks run only on the first call after reset(),
    	// because the result is cached.
    	if (_flagLayoutPosition == null)
    	{
    				
    		if (super.flagLayoutPosition() == null) {
        		_flagLayoutPosition = "Center";
        	} else {
        		_flagLayoutPosition = super.flagLayoutPosition();
        	}
    		
    		if (containerClasses() != null) {
    			for (String clazz : containerClasses()) {
    				if (_flagLayoutPosition.contains(",")) {
    					 String[] splitted = _flagLayoutPosition.split(",");
    					 for (String poz: splitted) {
    						 XTProperty.checkPosition(_container,clazz,poz);
    					 }
    				 } else {
    					 XTProperty.checkPosition(_container,clazz,_flagLayoutPosition);
    				 }
    			}
    		}
    	}
    	
    	return _flagLayoutPosition;
    }
    
    public boolean showSubContainers() { 
    	// True only when containers are shown and not limited to one level; showContainers true
    	// with displayOnlyOneLevelSubContainers true gives false.
    	if (showContainers() && !displayOnlyOneLevelSubContainers()) {
    		   return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
    public void reset() {
    	// Clears every cached binding value so a reused component rereads its bindings. A new
    	// field cached in a null-checked accessor must be added here. Per-item caches are then
    	// cleared again through flushCurrentContainerCaches().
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
    	hyperlinkClass  = null;		
    	listElementClass = null; 			
    	listElementName = null; 			
    	listElementSeparatorChar = null; 			
    	maxDepth  = null;			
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
    	
    	flushCurrentContainerCaches();
    }
    
	public boolean editing() {
		if (editing ==  null) {
			editing = booleanValueForBinding("editing", false);
		}
		return editing;
	}

	public void setEditing(Boolean value) {
			editing = value;
	}
    
    public boolean expandContainer() {
    	// Recomputed on every call, because it depends on the current container and level. The
    	// first branch expands any container when showContainers is on. The second expands a
    	// container on the selected path if displayOnlyPath or expandSelectedContainer is on. The
    	// third expands the selected container itself. Each branch is refused at the last level,
    	// e.g. currentLevel 1.
    	if (showContainers() && !lastLevel()) {
    		expandContainer = showContainers();
    	} else if (currentContainerIsInSelectedContainerPath() && (displayOnlyPath() || expandSelectedContainer()) && !lastLevel()) {
    		expandContainer = true;
    	} else if (expandSelectedContainer() && currentContainerIsSelected() && !lastLevel()) {
    		expandContainer = true;
    	} else  {
    		expandContainer = false;
    	}
    	return expandContainer;
    }

    /**
     * If container is selected expand a level more
     */
    public boolean expandSelectedContainer() {
    	if (expandSelectedContainer == null) {
    		expandSelectedContainer = booleanValueForBinding("expandSelectedContainer",false);
    	}
    	return expandSelectedContainer;
    }
    

    public void setExpandSelectedContainer(boolean expandSelectedContainer) {
    	this.expandSelectedContainer = expandSelectedContainer;
    }
    
    /**
     * Determines the value for the maximum submenu nesting level
     * 
     */
    public Integer maxDepth() {
    	// Defaults to 5. Reading it also sets currentLevel to the same value, so the menu starts
    	// counting down from maxDepth; setMaxDepth does the same.
    	if (maxDepth == null) { 
    		maxDepth = valueForIntegerBinding("maxDepth",5);
    		currentLevel = maxDepth;
    	}
    	return maxDepth;
    }
    
    public void setMaxDepth(Integer maxDepth) {
    	this.maxDepth = maxDepth;
    	currentLevel = maxDepth;
    }
    
    
    /**
     * Determines whether nested subcontainers
     * will be shown. Defaults to false.
     * 
     */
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
     * Read through ERXProperties once at class load; "ul" when the property is absent.
     */
    private static final String defaultWrapperElementName = 
    	ERXProperties.stringForKeyWithDefault("XT.DEFAULT.wrapperElementName", "ul");
    public String wrapperElementName() {
    	if (wrapperElementName == null) {
    		wrapperElementName = (String) valueForStringBinding("wrapperElementName",
    				defaultWrapperElementName);
    	}
    	return wrapperElementName;
    }
    
    public void setWrapperElementName(String wrapperElementName) {
    	this.wrapperElementName = wrapperElementName;
    }

    public String elementID() {
    	// Tries the elementID binding, then id. If both are null the field stays null, and both
    	// bindings are read again on the next call.
    	if (elementID == null) {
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
     * Read once at class load; "li" when the property is absent.
     */
    private static final String defaultListElementName = 
    	ERXProperties.stringForKeyWithDefault("XT.DEFAULT.listElementName", "li");
    public String listElementName() {
    	if (listElementName == null) {
    		listElementName = (String) valueForStringBinding("listElementName", defaultListElementName);
    	}
    	return listElementName;
    }
    
    public void setListElementName(String listElementName) {
    	this.listElementName = listElementName;
    }
    
    public boolean wrap() {
    	if (wrap == null) {
    		// Defaults to true, unlike most flags here, which default to false.
    		wrap = booleanValueForBinding("wrap",true);
    	}
    	return wrap;
    }
    
    public void setWrap(boolean wrap) {
    	this.wrap = wrap;
    }
    
    public boolean showIcon() {
    	if (showIcon == null) {
    		showIcon = booleanValueForBinding("showIcon",false);
    	}
    	return showIcon;
    }
    
    public void setShowIcon(boolean showIcon) {
    	this.showIcon = showIcon;
    }
    
    public String hyperlinkClass() {
    	if (hyperlinkClass == null)
    	{
    		// There is no default, so null means no extra class; because null is also the unread
    		// marker, an unbound value is looked up again on each call.
    		hyperlinkClass = (String) valueForBinding("hyperlinkClass");
    	}
		return hyperlinkClass;
	}
	public void setHyperlinkClass(String hyperlinkClass) {
		this.hyperlinkClass = hyperlinkClass;
	}
	
	public boolean showTextWrapper() {
    	if (showTextWrapper == null) {
    		showTextWrapper = booleanValueForBinding("showTextWrapper",true);
    	}
    	return showTextWrapper;
	}
    
    public void setShowTextWrapper(boolean showTextWrapper) {
    	this.showTextWrapper = showTextWrapper;
    }
    
    /**
     * Read with System.getProperty, not ERXProperties as the other element defaults are; "span"
     * when absent.
     */
    private static final String defaultTextWrapperElement = 
    	System.getProperty("XT.DEFAULT.textWrapperElement", "span");
    public String textWrapperElement() {
    	if (textWrapperElement == null) {
    		textWrapperElement = valueForStringBinding("textWrapperElement",defaultTextWrapperElement);
    	}
    	return textWrapperElement;
    }
    
    public void setTextWrapperElement(String textWrapperElement) {
    	this.textWrapperElement = textWrapperElement;
    }
    
    public String textWrapperClass() {
    	if (textWrapperClass == null)
    	{
    		textWrapperClass = (String) valueForBinding("textWrapperClass");
    	}
		return textWrapperClass;
	}
	public void setTextWrapperClass(String v) {
		textWrapperClass = v;
	}

    public boolean addClassLevel() {
    	if (addClassLevel == null)
    	{
    		// Defaults to true; it controls the level class in all three class builders below.
    		addClassLevel = booleanValueForBinding("addClassLevel",true);
    	}
		return addClassLevel;
	}
	public void setAddClassLevel(boolean addClassLevel) {
		this.addClassLevel = addClassLevel;
	}
	
	
	public boolean displayOnlyPath() {
    	if (displayOnlyPath == null)
    	{
    		displayOnlyPath = booleanValueForBinding("displayOnlyPath",false);
    	}
		return displayOnlyPath;
	}
	public void setDisplayOnlyPath(boolean displayOnlyPath) {
		this.displayOnlyPath = displayOnlyPath;
	}
	

	public boolean displayOnlyOneLevelSubContainers() {
    	if (displayOnlyOneLevelSubContainers == null)
    	{
    		displayOnlyOneLevelSubContainers = booleanValueForBinding("displayOnlyOneLevelSubContainers",false);
    	}
		return displayOnlyOneLevelSubContainers;
	}
	public void setDisplayOnlyOneLevelSubContainers(boolean displayOnlyOneLevelSubContainers) {
		this.displayOnlyOneLevelSubContainers = displayOnlyOneLevelSubContainers;
	}
	
	
	public String listElementClass() {
    	if (listElementClass == null)
    	{
    		listElementClass = (String) valueForBinding("listElementClass");
    	}
		return listElementClass;
	}
	public void setListElementClass(String listElementClass) {
		this.listElementClass = listElementClass;
	}
	
	public String wrapperElementClass() {
    	if (wrapperElementClass == null)
    	{
    		wrapperElementClass = (String) valueForBinding("wrapperElementClass");
    	}
		return wrapperElementClass;
	}
	public void setWrapperElementClass(String wrapperElementClass) {
		this.wrapperElementClass = wrapperElementClass;
	}

	public boolean showSubTitle() {
    	if (showSubTitle == null)
    	{
    		showSubTitle = booleanValueForBinding("showSubTitle", false);
    	}
		return showSubTitle;
	}
	public void setShowSubTitle(boolean showSubTitle) {
		this.showSubTitle = showSubTitle;
	}
	
	/**
	 * Public and mutable; it is used only when the separator binding is first read.
	 */
	public static String defaultListElementSeparatorChar = "|";
	
	public String listElementSeparatorChar() {
    	if (listElementSeparatorChar == null)
    	{
    		listElementSeparatorChar = (String) valueForStringBinding("listElementSeparatorChar", defaultListElementSeparatorChar);
    	}
		return listElementSeparatorChar;
	}
	public void setListElementSeparatorChar(String listElementSeparatorChar) {
		this.listElementSeparatorChar = listElementSeparatorChar;
	}
		
	private String levelClass() {
		// Built from the path length of container(), not currentContainer(). A path of three
		// containers gives "level-3" with the default prefix. Cached until reset(), so every item
		// in one render shares it.
		if (_levelClass == null) {
			_levelClass = LEVEL_PREFIX_CLASS + 
			container().thePath().count();
		}
		return _levelClass;
	}

	@Override
	public void flushCurrentContainerCaches() {
			 			
		// Clears only values derived from the current item so the next one recomputes them.
		// hasChildren is included because it is fetched per item; levelClass and
		// currentWrapperElementClass depend on container() and are left alone.
		currentListElementClass = null;
	    currentContainerIsSelected = null;
	    currentContainerIsInSelectedContainerPath = null;
	    currentHyperlinkElementClass = null;
	    currentContainerSubTitle = null;
		hasChildren = null;
		
		super.flushCurrentContainerCaches();
	}

	private String currentWrapperElementClass;
	
	/**
	 * Joins, space-separated and in this order: wrapperElementClass, the wrapper name with the
	 * level class, the wrapper name with container().theClasses(), and the class binding. With
	 * defaults, addClassLevel on, a two-element path and nothing else bound, the result is
	 * "ul-level-2". An empty result is cached as "" and returned as null.
	 */
	public String currentWrapperElementClass() {
		if (currentWrapperElementClass == null) {
			
			String classes = "";
			if (wrapperElementClass() != null) {
				classes = wrapperElementClass();
			}
			
			if (addClassLevel()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += wrapperElementName() + "-" + levelClass();
			}
			
			if (container().theClasses() != null) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += wrapperElementName() + "-" + container().theClasses();
			}
					
			String clazz = (String)valueForBinding("class");
			if (clazz != null) {
				classes += (classes.length() > 0 ? " " : "") + clazz;
			}			
			currentWrapperElementClass = classes;
		}
		return (currentWrapperElementClass.length() > 0 ? currentWrapperElementClass : null );
	}
	
	private String currentListElementClass = null;
	
	private String currentHyperlinkElementClass;
	private Integer relativeLevel;
	private Integer currentLevel;
    private Boolean currentContainerIsInSelectedContainerPath;
	private Boolean currentContainerIsSelected;
	
	public String currentListElementClass() {
		// Classes are appended in a fixed order, each separated by a space. Example:
		// listElementClass "nav", level on, path length 2, item selected, first of three, no
		// children gives "nav li-level-2 li-" followed by XTApplication.CLASS_SELECTED, then "
		// first-item". An empty result is returned as null.
		if (currentListElementClass == null) {
			String classes = listElementClass();
			if (classes == null){ classes = "";};
			
			
			if (addClassLevel()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += listElementName() + "-" + levelClass();
			}
			
			if (currentContainer().theClasses() != null) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += listElementName() + "-" + currentContainer().theClasses();
			}
			
			if (currentContainerIsSelected()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += listElementName() + "-" + XTApplication.CLASS_SELECTED;
			}
			if (currentContainerIsInSelectedContainerPath()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += IN_PATH_CLASS;
			}
			// Position comes from indexOf in containers(). An item missing from that array gives
			// -1 and gets neither class, while a one-element array gives both first-item and
			// last-item.
			if (containers().indexOf(currentContainer()) == 0) {
				if (classes.length() > 0) {
					classes += " ";
				}
				classes += FIRST_ITEM_CLASS;
			}
			if (containers().indexOf(currentContainer()) == containers().count()-1) {
				if (classes.length() > 0) {
					classes += " ";
				}
				classes += LAST_ITEM_CLASS;
			}
			if (hasChildren()) {
				if (classes.length() > 0) {
					classes += " ";
				}
				classes += HAS_CHILDREN_CLASS;
			}
			
			currentListElementClass = classes;
		}
	
		
		return (currentListElementClass != null && currentListElementClass.length() > 0 ? currentListElementClass : null );
	}
	
	public String currentHyperlinkElementClass() {
		// Always starts with alphanumericID(), so the result is rarely empty. It uses the bare
		// class names, with no element-name prefix as the list classes have.
		if (currentHyperlinkElementClass == null) {
			
			String classes = hyperlinkClass();
			if(classes == null){classes = "";};
			if(classes.length() > 0) {
				classes += " ";
			}
			classes += currentContainer().alphanumericID();
			
			if (currentContainer().theClasses() != null) {
				if(classes.length() > 0) {
					classes += " ";
				}
			    classes += currentContainer().theClasses();
			}
			if (addClassLevel()) {
				if (classes.length() > 0) {
					classes += " ";
				}
				classes += levelClass();
			}
			if (currentContainerIsSelected()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += XTApplication.CLASS_SELECTED;
			}
			if (currentContainerIsInSelectedContainerPath()) {
				if (classes.length() > 0) {
					classes += " ";
				}
				classes += IN_PATH_CLASS;
			}
			if (containers().indexOf(currentContainer()) == 0) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += FIRST_ITEM_CLASS;
			}
			if (containers().indexOf(currentContainer()) == containers().count()-1) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += LAST_ITEM_CLASS;
			}
			if (hasChildren()) {
				if(classes.length() > 0) {
					classes += " ";
				}
				classes += HAS_CHILDREN_CLASS;
			}
			
			currentHyperlinkElementClass = classes;
		}
			
		return (currentHyperlinkElementClass != null && currentHyperlinkElementClass.length() > 0 ? currentHyperlinkElementClass : null );
	}
	
    public boolean currentContainerIsInSelectedContainerPath() {
    	// False for the selected container itself, so the selected and in-path classes never
    	// appear together. Walks selectedContainer().thePath() comparing idXTContainer values as
    	// ints, and stops at the first match. No selection, no current container or no match all
    	// give false.
    	if (currentContainerIsInSelectedContainerPath == null) {
    		if (selectedContainer() != null && currentContainer() != null && !currentContainerIsSelected() ) {
    			for(XTContainer c: selectedContainer().thePath()) {
    				if(c.idXTContainer().intValue() == currentContainer().idXTContainer().intValue()) {
    					currentContainerIsInSelectedContainerPath= true;
    					break;
    				}
    			}
    		}
    		if (currentContainerIsInSelectedContainerPath == null) {
    			currentContainerIsInSelectedContainerPath= false;
    		}
    	}
    	return currentContainerIsInSelectedContainerPath;
    }
    
    public boolean currentContainerIsSelected() {
    	if (currentContainerIsSelected == null) {
	    	// Compares ids by intValue(), so two fetched instances of the same record count as the
	    	// same container. No selection gives false.
	    	if (selectedContainer() != null) { 
				if(currentContainer().idXTContainer().intValue() == selectedContainer().idXTContainer().intValue()) {
					currentContainerIsSelected= true;
				}  else {
					currentContainerIsSelected= false;
				}
			} else {
					currentContainerIsSelected= false;
			}
    	}
		return currentContainerIsSelected;
    }
    
	public boolean hasWrapperElementName() {
		if (wrapperElementName() != null) {
			return true;
		} else return false;
	}

	/**
	 * @return always false
	 */
	public boolean lastListElement() {
		return false;
		
	}
	
	private String currentContainerSubTitle;
	public String currentContainerSubTitle() {
		
		// Asks for the subtitle, passing languageCode() and alternativeLanguageCode(). An empty or
		// missing result ends as "", and any exception is printed and also becomes "". The "" is
		// cached but returned as null, so the lookup is not repeated for this item.
		if(currentContainerSubTitle == null){
			
			try {
	    	LocalizedTitle title = currentContainer().subtitle(languageCode(), alternativeLanguageCode());
	    	currentContainerSubTitle =  (title != null) ? title.theContentHTMLAttributeEncoded() : null;
	    	
	    	if (currentContainerSubTitle == null || currentContainerSubTitle.length() == 0) {
	    		title = currentContainer().title(languageCode(), alternativeLanguageCode());
	    		currentContainerSubTitle =  title.theContentHTMLAttributeEncoded();  
	    		currentContainerSubTitle = "";
	    	}

	    	if (currentContainerSubTitle == null || currentContainerSubTitle.length() == 0) {
	    		currentContainerSubTitle = "";
	    	}; 
			}
			catch (Exception e) {
				e.printStackTrace();
	    		currentContainerSubTitle = "";
			}
	    }
	    return (currentContainerSubTitle != null && currentContainerSubTitle.length() > 0  ? currentContainerSubTitle : null );
    }

	public String directActionName() {
		if (directActionName == null) {
			directActionName = (String)valueForBinding("directActionName");
		}
		return directActionName;
	}
	
	public void setDirectActionName(String directActionName) {
		this.directActionName = directActionName;
	}
	

	public String target() {
		// The binding comes first, then the current container's own theTarget(). Since the value
		// is cached, setCurrentContainer clears it so each item gets its own target.
		if (target == null) {
			target = (String)valueForBinding("target");
		}
		if (target == null) {
			target = currentContainer().theTarget();
		}
		return target;
	}
	
	
		
	@Override
	public void setCurrentContainer(XTContainer value) {
		// Must come before super.setCurrentContainer, so that target() reads the new item's target
		// rather than the previous one.
		target = null;
		super.setCurrentContainer(value);
	}

	public void setTarget(String target) {
		this.target = target;
	}
	

	/**
	 * @return the lastLevel
	 */
	public boolean lastLevel() {
		// True when currentLevel is 1 or less. With the top at 5 and one less per level through
		// childLevel(), the fifth level is the last, and expandContainer() refuses to go deeper.
		if (currentLevel() != null && currentLevel() <= 1) {
			return true;
		} 
		return false;
	}
	

	public Integer currentLevel() {
		// Read from the currentLevel binding, falling back to maxDepth(); calling maxDepth() first
		// also seeds this field, which the binding value then replaces.
		if (currentLevel == null) {
			currentLevel = intValueForBinding("currentLevel", maxDepth());
		}  
		return  currentLevel;
	}
	
	public void setCurrentLevel(Integer currentLevel) {
		this.currentLevel = currentLevel;
	}
	
	
	public Integer childLevel() {
		// One less than currentLevel, e.g. 3 gives 2; null stays null.
		if (currentLevel() != null) {
			return currentLevel()-1;
		} else {
			return null;
		}
	}
	

}
