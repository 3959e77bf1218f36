/*
 * Renders a menu of containers: the children of a parent container, or a list set by hand, each
 * shown as a list element with an anchor. sortedContainers builds a qualifier from the display
 * flags, fetches the children ordered by position, keeps those valid for the current end user, and
 * caches the result until clearCaches runs. The class getters are called once per item while the
 * template iterates, so their output depends on the current inEditingRecord and on
 * selectedContainer. Together they mark the selected item, its ancestors, the first and last items
 * and the depth. showSubSections decides whether an item's children are expanded.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class XTContainerMenu extends XTContainersList {

	/**
	 * Read from a system property when the class loads, default "in_path"; added to items that are
	 * ancestors of the selected container.
	 */
	public static String IN_PATH_CLASS = System.getProperty("XTRO.DEFAULT.IN_PATH_CLASS", "in_path"); ;
	/**
	 * Followed by the depth of the parent container's path, so a parent whose path holds 3 entries
	 * gives "level_3".
	 */
	public static String LEVEL_PREFIX_CLASS = System.getProperty("XTRO.DEFAULT.LEVEL_PREFIX_CLASS", "level_"); 

    /**
     * When true, listElementClass returns a computed class string and anchorClass adds the level
     * class. Both then need a parent container, because levelClass reads its path.
     */
    public boolean insertClassLevel = false;
    private String _levelClass;
	/**
	 * The value "NO_TAG" turns the wrapper element off (see hasMenuTag).
	 */
	public String listWrapperTag = System.getProperty("XTRO.DEFAULT.LIST_WRAPPER.TAG", "ul"); 
	public String listElementTag = System.getProperty("XTRO.DEFAULT.LIST_ELEMENT.TAG", "li");
	
	protected String menuClass = System.getProperty("XTRO.DEFAULT.LIST_WRAPPER.CLASS", "xtContainerMenu");
	
	private String listElementClass = System.getProperty("XTRO.DEFAULT.LIST_ITEM.CLASS", "xtItem");
	
	protected String selectedItemClass = AppSupport.CLASS_SELECTED;
	private String menuID;
	private XTContainer _parentContainer;

	private String theContainerClass = XTContainer.CLASS_SECTION;
	/**
	 * When set, it is used as the item list in place of a fetch.
	 */
	private NSArray<XTContainer> _manualSortedContainers=null;

	public boolean showTextWrapper=false;
	public String theLayoutPosition;
	public String theHomeLayoutPosition;
	protected String anchorID=null;
	private String anchorClass=null;
	public boolean expandSelectedContainer=false;
	public boolean showDraft = false;
	public boolean showHomePublished=false;
	public boolean showTheIcon = false;
	public boolean showPathOnly=false;
	public boolean showSubTitle = false;
	public String textWrapperTag = System.getProperty("XTRO.DEFAULT.TEXT_WRAPPER.TAG", "span");
	public String textWrapperClass = System.getProperty("XTRO.DEFAULT.TEXT_WRAPPER.CLASS", "xtTextWrapper");;
	public String textWrapperID=null;
	private String currentMenuClass="";
	
	public boolean showAllSubsections;
	
	//Lista delle classi di container da cercare, opzionale
	private NSMutableArray<String> searchableContainerKinds = null;
	
	// ########## Qualifiers per Sorted Containers
    private NSMutableArray<Object> _ks=new NSMutableArray();
    /**
     * Format string and its positional arguments for the fetch qualifier; each %@ takes the next
     * entry of _ks, so both must be appended in the same order.
     */
    private String _qs="";
	private boolean showSubSections = false; //by default non mostrare
	private boolean wrapInContainers = true;
	public String itemSeparatorChar = "|";

	public XTContainerMenu(WOContext context) {
        super(context);
    }

	
	public void setMenuID(String value) {
		menuID= value;
	}
	
	public String menuID() {
		return menuID;
	}
	
	/**
	 * Example with insertClassLevel on: the item is an ancestor of the selection, listElementClass
	 * is "xtItem", the parent path has 2 entries, the item's theClasses is "menuA" and it is not
	 * selected, giving "in_path xtItem level_2 li-menuA". A selected item is prefixed with "li-"
	 * plus the selected class.
	 */
	public String listElementClass() {
		if (insertClassLevel){
			String classes="";
			if (selectedContainerIsInCurrentContainerPath()) {
				classes += IN_PATH_CLASS+" ";
			}
			
			if (listElementClass!=null) {
				classes+= listElementClass+" "+levelClass();
			} else { //Parent HTML Class
				classes+= " "+LEVEL_PREFIX_CLASS+parentContainer().thePath().count();
			}
			
			if (inEditingRecord().theClasses()!=null) {
				if (classes.length()>0)
					classes+=" "+listElementTag+"-"+inEditingRecord().theClasses();
				else
					classes= listElementTag+"_"+inEditingRecord().theClasses();
			}
			
			if (currentContainerIsSelected()) {
				classes= listElementTag +"-"+XTApplication.CLASS_SELECTED+ " "+ classes;
			}
			
			// Null only when nothing was added to the string.
			return classes.length()>0?classes:null;
		} else {
			return listElementClass;
		}
	}
	
	public void setListElementClass(String value) {
		listElementClass=value;
	}
	
	public void setMenuClass(String aValue) {
		menuClass=aValue;
	}

	/**
	 * True when either source that sortedContainers can use is available.
	 */
	public boolean parentContainerOrManualContainers() {
		if (parentContainer()!=null || manualSortedContainers()!=null) 
			return true;
		else
			return false;
	}
	
	public String menuClass() {
		return menuClass;
	}
	
	public boolean hasMenuTag() {
		return (listWrapperTag!=null && !listWrapperTag.equals("NO_TAG"))?true:false;
	}

	/**
	 * Rebuilt on every call from menuClass. Example: "xtContainerMenu" with a parent at depth 1,
	 * while the current item is on the selected path, gives "in_path xtContainerMenu level_1".
	 */
	public String currentMenuClass() {
		if (menuClass!=null)
			currentMenuClass = menuClass;
		else
			currentMenuClass = "";
		
		if (this.parentContainer()!=null)
			currentMenuClass += " "+levelClass();
		
		if (this.selectedContainerIsInCurrentContainerPath()) {
			//Elemento seleziona o in path!
			currentMenuClass = IN_PATH_CLASS + " "+currentMenuClass;
		}
		return currentMenuClass;
	}
	
	public XTContainer parentContainer() {
		return _parentContainer;
	}
	
	/**
	 * A String is looked up as the single container whose theName matches it with "like". If the
	 * lookup throws, for example on no match or on several matches, the previous parent is kept.
	 * Values of any other type, null included, leave the parent unchanged.
	 */
	public void setParentContainer(Object value) {
		if (value instanceof String) {
			try {
				_parentContainer =(XTContainer)EOUtilities.objectWithQualifierFormat(editingContext(), "XTContainer", XTContainer.THE_NAME_KEY+" like %@", new NSArray((String)value));
			} catch (Exception e) {}
		} else if(value instanceof XTContainer) {
			_parentContainer = (XTContainer)value;
		}
	}
	
	public boolean selectedContainerIsInParentContainerPath() {
		// True only for a strict descendant of the parent; the parent itself does not count.
		if (selectedContainer!=null && parentContainer()!=null &&  !selectedContainer.equals(parentContainer())  && selectedContainer.thePath().contains(parentContainer())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Computed on the first call from the parent's path count and reused after that.
	 */
	private String levelClass() {
		if (this._levelClass==null) {
			_levelClass = LEVEL_PREFIX_CLASS+parentContainer().thePath().count();
		}
		return _levelClass;
	}

	@Override
	public void clearCaches() {
		super.clearCaches();
	}
	
	/**
	 * Example: the last of three items, on the selected path, with anchorClass "nav" and no
	 * theClasses, gives "lastItem in_path nav". It returns null when there is no current record.
	 */
	public String anchorClass() {
		if (inEditingRecord()!=null) {
			String r = "";

			if (sortedContainers().indexOf(inEditingRecord())==0) {
				r+="firstItem ";
			}
			if (sortedContainers().indexOf(inEditingRecord())==sortedContainers().count()-1) {
				if (r.length()>0) r+=" lastItem ";
				else r="lastItem ";
			}
			
			if (currentContainerIsSelected()) {
				r+=XTApplication.CLASS_SELECTED+" ";
			}
			
			if (selectedContainerIsInCurrentContainerPath()) {
				//Elemento seleziona o in path!
				r+=IN_PATH_CLASS+" ";
			}

			if (anchorClass!=null) {
				r += anchorClass; 
			}

			if (inEditingRecord().theClasses()!=null) {
				r+=" "+inEditingRecord().theClasses();
			}

			if (insertClassLevel) {
				r+=" "+levelClass();
			}
			
			if (r!=null && r.length()>0) {
				// Only one trailing space is removed.
				if (r.endsWith(" ")) r = r.substring(0,r.length()-1);
				return r;
			}
		}
		return null;
	}

	public boolean lastItem() {
		// Compares the current record's index with the last index of the cached list.
		if (sortedContainers()!=null && inEditingRecord()!=null && sortedContainers().indexOf(inEditingRecord())==sortedContainers().count()-1) {
			return true;
		} else {
			return false;
		}
	}

	public String anchorID() {
		// A set flagContainerID wins over the name as the element id.
		if (inEditingRecord()!=null)
			if (inEditingRecord().flagContainerID()!=null)
				return inEditingRecord().flagContainerID();
			else 
				return inEditingRecord().theName();
		else
			return null;
	}
	
	public boolean hasSortedContainers() {
		return (sortedContainers()!=null && sortedContainers().count()>0)?true:false;
	}
	
	public void setAnchorClass(String aValue) {
		anchorClass=aValue;
	}
	
	/**
	 * Splits a comma-separated list into the container classes used as an OR filter in the fetch.
	 * For example "news,event" gives two kinds. Empty tokens are skipped and spaces are not
	 * trimmed. A null value keeps the previous kinds list.
	 */
	public void setTheContainerClass(String aValue) {
		if (aValue!=null) {
			StringTokenizer tokenizer = new StringTokenizer (aValue, ",");
			searchableContainerKinds=new NSMutableArray<String>();
			while(tokenizer.hasMoreTokens())
			{
				String currentToken = tokenizer.nextToken();
			
				searchableContainerKinds.addObject(currentToken);
			}
		}
		theContainerClass=aValue;
	}

	public void setManualSortedContainers(NSArray<XTContainer> c) {
		_manualSortedContainers=c;
		return;
	}
	public NSArray<XTContainer> manualSortedContainers() {
		return _manualSortedContainers;
	}
	
	
	/**
	 * Si espande la sezione che contiene l'elemento selezionato
	 */
	
	public boolean showSubSections() {
		// The checks run in order and the first match wins: all subsections, the explicit flag, an
		// ancestor of the selection when expanding or showing the path, and finally the selected
		// item itself when expandSelectedContainer is set.
		if (showAllSubsections)
			return true;

		if (showSubSections)
			return true;
		
		if (selectedContainerIsInCurrentContainerPath() 
			&& (expandSelectedContainer  ||	showPathOnly)) {
			return true;
		}
		
		if (expandSelectedContainer) {
			if (selectedContainer!=null 
				&& inEditingRecord()!=null	
				&& inEditingRecord().equals(selectedContainer)) {
				return true;
			} 
		}

		return false;
	}
	public void setShowSubSections(boolean aValue) {
		showSubSections = aValue;
	}
	
	public boolean showDraft() {
		// administrationSession returns false here, so without an override only the showDraft
		// field matters.
		if (showDraft || administrationSession()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean administrationSession() {
		//Nessuna sessione di amministrazione gestita da questo componente
		return false;
	}

	/**
	 * Recupera i container ordinati per posizione
	 */
	@Override
	public NSArray<XTContainer> sortedContainers() {
        // The cached value is returned when present; a manual list takes precedence over the
        // fetch. With neither a manual list nor a parent, the result stays null.
        if(_sortedContainers==null && manualSortedContainers()!=null) {
        	_sortedContainers=manualSortedContainers();
        }
		if(_sortedContainers==null && parentContainer()!=null) {
			// Reset before each build so that conditions from an earlier fetch do not pile up.
			_qs="";
			_ks=new NSMutableArray<Object>();
			if (parentContainer()!=null) {
				if (_qs.length()>0) {_qs+=" AND ";} _qs+="container = %@"; 
				_ks.addObject(parentContainer());
			}

			if (theLayoutPosition!=null) {
				if (_qs.length()>0) {_qs+=" AND ";} _qs+="flagLayoutPosition = %@"; 
				_ks.addObject(theLayoutPosition);
			}

			if (showHomePublished) {
				if (_qs.length()>0) {_qs+=" AND ";} _qs+="flagHomePublished = %@"; 
				_ks.addObject(AppSupport.FLAG_TRUE);

				// The home layout position is only filtered together with showHomePublished.
				if (theHomeLayoutPosition!=null) {
					if (_qs.length()>0) {_qs+=" AND ";} _qs+="flagHomeLayoutPosition = %@"; 
					_ks.addObject(theHomeLayoutPosition);
				}

			}
			
			
			
			if (!showDraft()) {
				if (_qs.length()>0) {_qs+=" AND ";} _qs+="flagDraft = %@"; 
				_ks.addObject(AppSupport.FLAG_FALSE);
			}

			//Data di publicazione 
			NSTimestamp now = new NSTimestamp();
			// Keeps items whose expiration date is now or later, or unset, and whose publication
			// date is now or earlier, or unset. The NullValue arguments match the unset dates.
			if (_qs.length()>0) {_qs+=" AND ";} _qs+="(theExpirationDate >= %@ OR theExpirationDate = %@)"; 
			_ks.addObject(now);
			_ks.addObject(NullValue);
			if (_qs.length()>0) {_qs+=" AND ";} _qs+="("+XTContainer.THE_PUBLISHED_DATE_KEY+" <= %@ OR "+XTContainer.THE_PUBLISHED_DATE_KEY+" = %@)"; 
			_ks.addObject(now);
			_ks.addObject(NullValue);
			
			
			// Example: kinds "a" and "b" add "(flagContainerClass = %@ OR flagContainerClass =
			// %@)" with arguments "a" and "b".
			if (searchableContainerKinds!=null && searchableContainerKinds.count()>0) {
				Enumeration<String> kinds = searchableContainerKinds.objectEnumerator();
				if (kinds.hasMoreElements()) {
					if (_qs.length()>0) {_qs+=" AND ";} 
					_qs+="(flagContainerClass = %@";
					_ks.addObject(kinds.nextElement());

					while(kinds.hasMoreElements()) {
						_qs+=" OR flagContainerClass = %@";
						_ks.addObject(kinds.nextElement());
					}
					_qs+=")";
				}
			}
			
            // A valid end user excludes items hidden to users; otherwise user-managed items are
            // excluded. In both cases a nil flag counts as not set.
            if (this.endUser()!=null && this.endUser().isValid()) {
				if (_qs.length()>0) {_qs+=" AND ";} 
				_qs+="(flagHiddenToUsers = %@  or flagHiddenToUsers = nil)"; 
				_ks.addObject(AppSupport.FLAG_FALSE);
            } else {
				if (_qs.length()>0) {_qs+=" AND ";} 
				_qs+="(flagUserManaged = %@ or flagUserManaged = nil)"; 
				_ks.addObject(AppSupport.FLAG_FALSE);
				
				if (this.administrationSession()) {
					//Non essendoci nessuno per ora, non filtro nulla 
				}
            }
            
    		// Example with only a parent and default flags: "container = %@ AND flagDraft = %@ AND
    		// (theExpirationDate ...) AND (thePublishedDate ...) AND (flagUserManaged = %@ or
    		// flagUserManaged = nil)".
    		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(_qs,_ks);        		
    		EOSortOrdering sortOrdering = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
    		EOFetchSpecification fetchSpecification = new EOFetchSpecification("XTContainer", qualifier, new NSArray(sortOrdering));
    		_sortedContainers=(NSArray<XTContainer>)(this.editingContext().objectsWithFetchSpecification(fetchSpecification));
    		
    		// Items fetched by the qualifier are filtered again by
    		// XTApplication.ValidContainerForUser for the current end user.
    		NSMutableArray<XTContainer> validContainers = new NSMutableArray<XTContainer>();
			for (XTContainer container : _sortedContainers) {
				//Tiene solo i container validi per l'utente
				if (XTApplication.ValidContainerForUser(container, this.endUser())) {
					validContainers.addObject(container);
				}
			}
			_sortedContainers=validContainers;
			
			// With showPathOnly, only the first fetched item that lies on the selected container's
			// path is kept. If no item does, the list is empty.
			if (this.showPathOnly && this.selectedContainer!=null) {
				Enumeration<XTContainer> containers = _sortedContainers.objectEnumerator();
				boolean noContainers = true;
				while(containers.hasMoreElements()) {
					XTContainer container = containers.nextElement();
					if (this.selectedContainer.thePath().contains(container)) {
						_sortedContainers=new NSArray<XTContainer>(container);
						noContainers=false;
						break;
					}
				}
				if (noContainers) _sortedContainers=new NSArray<XTContainer>();
			}
		}
		return _sortedContainers;
	}
	
	
	public String theContainerClass() {
		return theContainerClass;
	}
	public boolean wrapInContainers() {
		return this.wrapInContainers;
	}
	public void setWrapInContainers(boolean wrapInContainers) {
		this.wrapInContainers=wrapInContainers;
	}
}
