/*
 * Lets an administrator edit one XTContainer record's properties: its lock, its alias target, its
 * layout position, its direct action name, its CSS classes, its behaviours and its user-group
 * privileges. The record is set with setInEditingRecord, which first calls clearCaches so that
 * lazily built lists are rebuilt for the new record. Layout positions come from the static
 * LayoutPositions, which checks three sources in turn: the parent's component class, a system
 * property and then an XTProperty. The list it returns always contains XTContainer.PositionHidden.
 * Before each render, appendToResponse checks that the record's name is not used by another
 * container.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerGroupPrivilege;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.admin.tools.XTContainerAliasSelector;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class EditXTContainerProperties extends XPBaseComponent {

	static public String AvailablePositionsMethodName = "AvailablePositions";
	
	/**
	 * The record being edited. Set it through setInEditingRecord, because assigning the field
	 * alone would keep the cached lists of the previous record.
	 */
	protected XTContainer inEditingRecord;
	public XTContainer currentAliasContainer;

	public XTUsersGroup currentUsersGroup;
	public String			currentString;

	public String currentClass;
	public String currentHomeString;

	private String editGraphicSettingsLabel;
	
	// Layout positions ("Center, Right, ...")
	private NSArray				_layoutPositions;
	
	/**
	 * Cache for possibleContainersForAlias. It is null until first computed and is reset by
	 * clearCaches.
	 */
	private NSMutableArray<XTContainer>_possibleContainersForAlias;
	// Containers of the same class, outside the path of the edited record, that are not aliases themselves
	public NSArray<XTContainer> possibleContainersForAlias() {
		// The list is built only when the session allows aliases. Otherwise this returns whatever
		// is cached, which is null after clearCaches.
		if (session().allowAliases()) {
			if (_possibleContainersForAlias == null) {
				// Builds a qualifier format string whose %@ placeholders take the entries of args
				// in order. For a path A, B, C the string becomes "class like %@ and id <> %@ and
				// id <> %@ and id <> %@ and aliasId = %@" with args [class, idA, idB, idC,
				// NullValue].
				NSMutableArray args = new NSMutableArray();
				String q = XTContainer.FLAG_CONTAINER_CLASS_KEY + " like %@ and ";
				args.addObject(inEditingRecord().flagContainerClass());
				Enumeration<XTContainer>e = inEditingRecord().thePath().objectEnumerator();
				// The first path element is read without a check, so thePath() must hold at least
				// one container; nextElement on an empty enumeration throws.
				XTContainer c = e.nextElement();
				q += XTContainer.ID_XT_CONTAINER_KEY + " <> %@";
				args.addObject(c.idXTContainer());
				while (e.hasMoreElements()) {
					c = e.nextElement();
					q += " and " + XTContainer.ID_XT_CONTAINER_KEY + " <> %@";
					args.addObject(c.idXTContainer());
				}
				q += " and " + XTContainer.ID_XT_CONTAINER_ALIAS_KEY + " = %@";
				// Matching the alias id to NullValue keeps only containers that are not aliases
				// themselves.
				args.addObject(NullValue);
				_possibleContainersForAlias = new NSMutableArray(EOUtilities.objectsWithQualifierFormat(session().defaultEditingContext(), "XTContainer", q, args));
				// Enumerates an immutable clone so that removing from the mutable array does not
				// disturb the loop. It drops every candidate whose own path contains the edited
				// record, so the record's descendants are excluded.
				e = _possibleContainersForAlias.immutableClone().objectEnumerator();
				while (e.hasMoreElements()) {
					c = e.nextElement();
					if (c != null && c.thePath() != null && inEditingRecord() != null) {
						if (c.thePath().contains(inEditingRecord())) {
							_possibleContainersForAlias.remove(c);
						}
					}
				}
				// Sorts the candidates ascending by the content of their main-language title.
				EOSortOrdering sort = EOSortOrdering.sortOrderingWithKey(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY, EOSortOrdering.CompareAscending);
				NSArray<EOSortOrdering> sorters = new NSArray<EOSortOrdering>(sort);
				_possibleContainersForAlias = new NSMutableArray(EOSortOrdering.sortedArrayUsingKeyOrderArray(_possibleContainersForAlias,sorters));
			}
		}
		return _possibleContainersForAlias;
	}

	/**
	 * Builds "parentTitle/title" for currentAliasContainer, using an XTLocalizedTitleViewer page
	 * only as a title lookup. The language is the session's editing-language lc3, or "ita" when
	 * there is none. A parent without a title gives the prefix "Library/". For example, parent
	 * "News" and alias "Sport" give "News/Sport".
	 */
	public String currentAliasContainerString() {
		String title = "";
		XTLocalizedTitleViewer l = (XTLocalizedTitleViewer)pageWithName(XTLocalizedTitleViewer.class.getName());
		l.setInEditingRecord(currentAliasContainer.container());;

		if (session().inEditingLanguage() != null && session().inEditingLanguage().lc3() != null) {
			l.setLanguageCode(session().inEditingLanguage().lc3());
		} else {
			l.setLanguageCode("ita");
		}
		if (l != null && l.theTitle() != null) {
			title = l.theTitle().theContent()+"/";
		} else {
			title = "Library/";
		}
		l.setInEditingRecord(currentAliasContainer);
		if (l.theTitle() != null) {
			title += l.theTitle().theContent();
		}
		
		return title;
	}
	 	
	/**
	 * Flips the lock on a local instance in a fresh editing context, so only this change is saved
	 * and other edits pending in the session context are not. A null flag counts as unlocked and
	 * becomes true. The context is disposed even if the save throws.
	 */
	public WOComponent toggleLock() {
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			XTContainer c = inEditingRecord().localInstanceIn(ec);
			if (c.flagLock() != null && c.flagLock()) {
				c.setFlagLock(false);
			} else {
				c.setFlagLock(true);
			}
			ec.saveChanges();
		} finally {
			ec.dispose();
		}
		return null;
	}
	/**
	 * Title publishing is offered only for sections and contents, and never when no record is set.
	 */
	public boolean allowTitlePublishing() {
		if (inEditingRecord() != null) {
			return inEditingRecord().isSection() || inEditingRecord().isContent();
		}
		return false;
	}
	
	public final String flagLeft = XTContainer.LEFT;
	public final String flagRight = XTContainer.RIGHT;
	public final String flagBottom = XTContainer.BOTTOM;
	public final String flagTop = XTContainer.TOP;
	public final String flagHorizontal = XTContainer.HORIZONTAL;
	public final String flagVertical = XTContainer.VERTICAL;
	
	/**
	 * The target choices default to the single entry "_blank".
	 */
	public EditXTContainerProperties(WOContext context) {
		super(context);
		String[] t = { "_blank" };
		targets = new NSArray(t);
	}
	
	
	

	/**
	 * Returns the localized text for currentString. It falls back to the key itself when the
	 * localizer gives null or an empty string.
	 */
	public String currentStringTargetLabel() {

		String currentStringTargetLabel = session().localizer().localizedStringForKey(currentString);

		if (currentStringTargetLabel != null && currentStringTargetLabel.length() > 0) {
			return currentStringTargetLabel;
		} else {
		    return currentString;
		}
	}

    /** @TypeInfo XTContainer */
    public XTContainer currentCategory;
    
    /** @TypeInfo XTUsersGroup */
    private NSMutableArray<XTUsersGroup> adminUsersGroups;
    /**
     * Keeps a mutable copy so that addPrivilege can remove groups without changing the caller's
     * array. A null argument stays null.
     */
    public void setAdminUsersGroups(NSArray<XTUsersGroup> adminUsersGroups) {
        this.adminUsersGroups = adminUsersGroups != null? adminUsersGroups.mutableClone() : null;
    }
	

	private Boolean allowCustomStyle;
	
	/**
	 * Read once from the system property XT.DEFAULT.allowCustomStyle and compared to FLAG_YES
	 * ignoring case. An absent property defaults to FLAG_NO, which gives false. The setter can
	 * override the cached value.
	 */
	public Boolean allowCustomStyle() {
		if (allowCustomStyle == null) { 
			allowCustomStyle = (System.getProperty("XT.DEFAULT.allowCustomStyle", XTApplication.FLAG_NO).equalsIgnoreCase(XTApplication.FLAG_YES));
		}
		return allowCustomStyle;
	}
	
	public void setAllowCustomStyle(Boolean allowCustomStyle) {
		this.allowCustomStyle = allowCustomStyle;
	}

	public XTSession session() {
		return (XTSession)super.session();
	}

	public XTApplication application() {
		return (XTApplication)super.application();
	}

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}
	
	public WOActionResults editAlias() {
		XTContainerBrowser p = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		p.putInEditingRecord(inEditingRecord().aliasContainer());
		return p;
	}

	/**
	 * Saves the session's default editing context, so any other changes pending there are saved as
	 * well.
	 */
	public WOActionResults removeAlias() {
		inEditingRecord().setAliasContainerRelationship(null);
		session().defaultEditingContext().saveChanges();
		return null;
	}
	/**
	 * The candidate list is handed to the selector's display group only when it is non-null, which
	 * requires aliases to be allowed.
	 */
	public WOActionResults openAliasWindow() {
		
		XTContainerAliasSelector p = (XTContainerAliasSelector) pageWithName(XTContainerAliasSelector.class.getName());
		
		if (possibleContainersForAlias() != null) {
			p.displayGroup.setObjectArray(possibleContainersForAlias());
		}
		
		p.setInEditingRecord(inEditingRecord());
		
		return p;
		
	}

	/**
	 * Caches are cleared before the record changes, so the layout positions read next are computed
	 * for the new record. LayoutPositions always includes the hidden position, so a count of one
	 * means the hidden position is the only choice, and it is written to the record.
	 */
	public void setInEditingRecord(XTContainer newInEditingRecord) {
		clearCaches();
		this.inEditingRecord = newInEditingRecord;
		if (inEditingRecord != null) {
			if (theLayoutPositions() != null && theLayoutPositions().count() == 1) {
				inEditingRecord.setFlagLayoutPosition((String)theLayoutPositions().objectAtIndex(0));
			}
		}
	}
	
	/**
	 * Resets the lazily built lists so that their getters rebuild them on next access. Localized
	 * labels, editGraphicSettingsLabel and freeBehaviours are kept.
	 */
	private void clearCaches() {
		_possibleContainersForAlias = null;
		theBehaviours = null;
		currentContainerKindClasses = null;
		_layoutPositions = null;
		currentContainerDirectActionNames = null;
		hasDirectActionNames = null;
	}
	
	private NSArray<String> currentContainerDirectActionNames;
	/**
	 * The record's list of available direct action names is reset before it is read, so the cached
	 * value reflects the record's current state. The cache lives until clearCaches.
	 */
	public NSArray<String> currentContainerDirectActionNames() {
		if (currentContainerDirectActionNames == null && inEditingRecord() != null) {
			inEditingRecord().resetTheAvailableDirectActionNames();
			currentContainerDirectActionNames =  inEditingRecord().theAvailableDirectActionNames();
		}
		return currentContainerDirectActionNames;
	}

	public boolean isLocked() {
		if (inEditingRecord() != null) {
			return inEditingRecord().isLocked();
		}
		return false;
	}
	
	/**
	 * Before changing the flag, writes a tab-separated line to NSLog.out with a LOCK or UNLOCK
	 * tag, a timestamp, the client IP, the admin username and the container id. This requires
	 * session().adminUser() to be non-null.
	 */
	public void setIsLocked(boolean value) {
		if (inEditingRecord() != null) {
			if (value) {				
				NSLog.out.appendln("[LOCK-RECORD]" + "\t" + new NSTimestamp() + "\t" + session().userIPAddress() + "\t" + session().adminUser().theUsername() + "\t" + inEditingRecord().idXTContainer());
			} else {
				NSLog.out.appendln("[UNLOCK-RECORD]" + "\t" + new NSTimestamp() + "\t" + session().userIPAddress() + "\t" + session().adminUser().theUsername() + "\t" + inEditingRecord().idXTContainer());
			}
			inEditingRecord().setIsLocked(value);
		}
	}

	/**
	 * Localizes currentString only when the session has selected languages. A missing or empty
	 * translation returns the key unchanged.
	 */
	public String displayStringForHomePositionsLayout() {
		if (session().selectedLanguages() != null) { 
			String displayStringForLocalizableMenu = session().localizer().localizedStringForKey(currentString);
			if (displayStringForLocalizableMenu != null && displayStringForLocalizableMenu.length() > 0) {
				return displayStringForLocalizableMenu;
			} else {
				return currentString;
			}
		} else {
			return currentString;
		}
	}

	/**
	 * Same lookup as displayStringForHomePositionsLayout, except that any exception thrown by the
	 * localizer also falls back to the raw key.
	 */
	public String displayStringForLocalizableMenu() {
		if (session().selectedLanguages() != null) {
			try {
				String displayStringForLocalizableMenu = session().localizer().localizedStringForKey(currentString);
				if (displayStringForLocalizableMenu != null && displayStringForLocalizableMenu.length() > 0) {
					return displayStringForLocalizableMenu;
				} else {
					return currentString;
				}
			} catch (Exception e) {
				return currentString;
			}
		} else {
			    return currentString;
		    }
	}
	/**
	 * True only when the record has a parent container that is not a site.
	 */
	public boolean homePublishable() {
		if (inEditingRecord() != null) {
			if (inEditingRecord().container() != null && ( 
					!inEditingRecord().container().isSite() || ( inEditingRecord().container() != null && !inEditingRecord().container().isSite() ))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the key "NoSelectionString" itself when there are no selected languages or no
	 * translation.
	 */
	public String displayStringNoSelectionString() {
		if (session().selectedLanguages() != null) { 
			String value = session().localizer().localizedStringForKey("NoSelectionString");
			if (value != null && value.length() > 0) {
				return value;
			} 
		} 
		return "NoSelectionString";
	}

	/**
	 * Localized once and kept for the life of the component; clearCaches does not reset it.
	 */
	public String editGraphicSettingsLabel() {
		if (editGraphicSettingsLabel == null) {
			editGraphicSettingsLabel = session().localizer().localizedStringForKey("EditGraphicSettings");
		}
		return editGraphicSettingsLabel;
	}
	
	public XTContainerReport viewContainerReport() {
		XTContainerReport nextPage = (XTContainerReport)pageWithName( XTContainerReport.class.getName());
		nextPage.setInEditingRecord(inEditingRecord());
		return nextPage;
	}
	
	/**
	 * Before rendering, checks that no other container has the same name. When the fetch finds
	 * exactly one container with a different id, or throws IllegalStateException, the name is
	 * reset and the error key is added. A NoSuchElementException is taken as the name being free.
	 */
	public void appendToResponse(WOResponse r, WOContext c) {
		if (inEditingRecord() != null) {
			if (inEditingRecord().theName() != null) {
				try {
					XTContainer aContainer = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.THE_NAME_KEY, inEditingRecord().theName());
					int foundContainerID = aContainer.idXTContainer().intValue();
					int thisContainerID = inEditingRecord().idXTContainer().intValue();
					if (thisContainerID != foundContainerID) {
						inEditingRecord().resetTheName();
						errorsStrings().addObject("be.error.ContainerNameInUse");
					}
				} catch (NoSuchElementException e) {
				
				} catch (IllegalStateException ise) {
					inEditingRecord().resetTheName();
					errorsStrings().addObject("be.error.ContainerNameInUse");
				}
			}
		}
		super.appendToResponse(r, c);
	}
	
	/**
	 * Prefers the record-specific list. Failing that, it picks the session list that matches the
	 * record's kind: content, section or any other.
	 */
	public NSArray layoutPositions() {
		if (theLayoutPositions() != null) {
			return theLayoutPositions();
		}
		if (inEditingRecord().isContent()) {
			return session().layoutPositionsForContents();
		} else if (inEditingRecord().isSection()) {
			return session().layoutPositionsForSection();
		} else {
			return session().layoutPositions();
		}
	}

	private static Logger LOGGER = Logger.getLogger(EditXTContainerProperties.class);
	
	// Returns a list of layout positions ("Center, Right, ...") compatible with the component of the
	// record and the container kind of the record.
	public static NSArray<String> LayoutPositions(XTContainer record, WOContext context) {
		// Uses the application-wide choice of whether component classes declare the positions.
		return LayoutPositions(record, context, XTApplication.UsePositionsFromComponentClass());
	}
	
	// Returns a list of layout positions ("Center, Right, ...") compatible with the component of the
	// record and the container kind of the record.
	public static NSArray<String> LayoutPositions(XTContainer record, WOContext context, boolean usePositionsFromComponentClass) {
		
		// The editing context exists only for the XTProperty lookup and is disposed before the
		// list is adjusted.
		EOEditingContext ec = ERXEC.newEditingContext();
		NSArray<String> _layoutPositions = null;
		
		LOGGER.debug("Getting layout positions");
		
		// First source: the parent's direct action gives a component class, whose
		// AvailablePositions dictionary is keyed by container class. The record's
		// flagContainerClass selects the list. componentName is only logged.
		if (usePositionsFromComponentClass) {
			LOGGER.debug("UsePositionsFromComponentClass");
			
			if (record.container() != null && record.container().theDirectAction() != null) {
				
				String componentName = record.container().theDirectAction().toLowerCase();
				LOGGER.debug("componentName: " + componentName);
				
				Class clazz = (Class)record.container().theComponentClass(context);
				LOGGER.debug("clazz: " + (clazz != null ? clazz.getName() : "null"));
				
				if (clazz != null) {
					NSDictionary<String, NSArray<String>> availablePositions = (NSDictionary<String, NSArray<String>>)XTWOUtilities.AvailablePositions(clazz);
					LOGGER.debug("clazz: " + clazz.getName());
					_layoutPositions =availablePositions.objectForKey(record.flagContainerClass());
				}
			}
		}
		
		// Reached when the component class gave nothing and there is a parent. The system property
		// "XT.<parentClass>.<recordClass>.layoutPositions" is normalized so "Center, Right,Left"
		// becomes "Center,Right,Left" and splits into [Center, Right, Left].
		if (_layoutPositions == null && record.container() != null) {
			
			String prop = "XT." + record.container().flagContainerClass() + "." + record.flagContainerClass() + ".layoutPositions";
			
			String _value = System.getProperty(prop);
			LOGGER.debug("_value for prop '" + prop + "' = " + _value);

			if (_value != null) {
				_value = _value.replaceAll(", ", ",");
				_layoutPositions = NSArray.componentsSeparatedByString(_value, ",");
			}

			// The key uses the lowercased parent and record classes. The list found so far is
			// passed to propertyForKey, and that property's values array becomes the result.
			String propertyKey = XTContainer.class.getName() + ".layoutPositions." +
					record.container().flagContainerClass().toLowerCase() + "." + record.flagContainerClass().toLowerCase();
			LOGGER.debug("propertyKey: " + propertyKey);
			
			XTProperty layoutPositionProperties = XTProperty.propertyForKey(ec, propertyKey, _layoutPositions);
			_layoutPositions = layoutPositionProperties.theValuesArray();
		}
	
		ec.dispose();
		
		// Appends the hidden position when it is missing. When no source gave a list, the result
		// is [Center, Hidden].
		if (_layoutPositions != null) {
			if (!_layoutPositions.contains(XTContainer.PositionHidden)) {
				NSMutableArray<String> pos = new NSMutableArray(_layoutPositions); 
				pos.addObject(XTContainer.PositionHidden);
				_layoutPositions = pos;
			}
		} else {
			_layoutPositions = new NSArray<String>(new String[] { XTContainer.PositionCenter, XTContainer.PositionHidden });
		}
		
		// The record's current position is appended if absent, so its value stays in the list. For
		// example, [Center, Hidden] with the flag "Right" becomes [Center, Hidden, Right].
		if (record.flagLayoutPosition() != null && !_layoutPositions.contains(record.flagLayoutPosition())) {
			NSMutableArray<String> pos = new NSMutableArray(_layoutPositions); 
			pos.addObject(record.flagLayoutPosition());
			_layoutPositions = pos;
		}

		LOGGER.debug("_layoutPositions: " + _layoutPositions);
			
		return _layoutPositions;
	}
		
	private String theDirectActionName;
	private String theDirectActionNameLocalized;
	private String flagLayoutPositionLocalized;

	public String theDirectActionName() {
		return inEditingRecord().theDirectAction();
	}
	
	/**
	 * Drops the cached layout positions so that the next read recomputes them.
	 */
	public void setTheDirectActionName(String theDirectActionName) {
		_layoutPositions = null;
		// The old name is read before the setter overwrites it, because it is needed to find the
		// actions still bound to it.
		String prevDirectAction = inEditingRecord().theDirectAction();
		inEditingRecord().setTheDirectActionName(theDirectActionName);
		if (theDirectActionName != null) {
			// When a new non-null name replaces a different non-null name, container actions
			// bound to the old name move to the new one. A null name leaves the actions
			// unchanged.
			if (prevDirectAction != null && !prevDirectAction.equals(theDirectActionName)) {
				NSArray<XTContainerAction> actions = inEditingRecord().theContainerActions(ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, prevDirectAction));
				for (XTContainerAction xtContainerAction : actions) {
					xtContainerAction.setTheDirectActionName(theDirectActionName);
				}
			}
		}
	}

	private Boolean hasDirectActionNames;
	/**
	 * Computed once from the cached direct action names and reset by clearCaches.
	 */
	public Boolean hasDirectActionNames() {
		if (hasDirectActionNames == null) {
			hasDirectActionNames = (currentContainerDirectActionNames() != null && currentContainerDirectActionNames().count() > 0);
		}
		return hasDirectActionNames;
	}
	
	private Boolean freeBehaviours;
	/**
	 * Reads the property XTContainer.freeBehaviours, defaulting to false, only when the
	 * application uses behaviours. Otherwise it is false. The result is cached for the component's
	 * lifetime.
	 */
	public boolean freeBehaviours() {
		if (freeBehaviours == null) {
			if (XTApplication.UseTheBehaviour()) {
				String key = XTContainer.class.getName() + ".freeBehaviours";
				boolean def = false;
				def = XTProperty.propertyForKey(getEditingContext(), key, def).booleanValue();
				freeBehaviours = def;
				return freeBehaviours;
			} else {
				freeBehaviours = false;
			}
		}
		return freeBehaviours;
	}
	
	/**
	 * Unlike freeBehaviours, this per-container-class property is read again on every call.
	 */
	public boolean useTheBehaviour() {
		if (XTApplication.UseTheBehaviour()) {
			String key = XTContainer.class.getName() + ".theBehaviour." + inEditingRecord().flagContainerClass();
			boolean def = false;
			def = XTProperty.propertyForKey(getEditingContext(), key, def).booleanValue();
			return def;
		} else {
			return false;
		}
	}

	private NSArray<String> theBehaviours;
	/**
	 * Taken from the session and cached until clearCaches.
	 */
	public NSArray<String> theBehaviours() {
		if (theBehaviours == null) {
			theBehaviours = session().theBehaviours(getEditingContext());
		}
		return theBehaviours;
	}

	/**
	 * When behaviours are free, the fixed list is not offered even if it has entries.
	 */
	public boolean hasTheBehaviours() {
		if (freeBehaviours()) { 
			return false;
		}
		return (theBehaviours() != null && theBehaviours().count() > 0);
	}
	
	public String currentStringLocalized() {
		return session().localizer().localizedStringForKeyWithDefault(currentString);
	}
	
	private XTUsersGroup selectedUserGroup;
	public XTUsersGroup selectedUserGroup() {
		return selectedUserGroup;
	}
	public void setSelectedUserGroup(XTUsersGroup selectedUserGroup) {
		this.selectedUserGroup = selectedUserGroup;
	}
	
	/**
	 * Maps currentInteger to a localized privilege label: 0 to no access, 50 to read, 100 to write
	 * and 500 to admin. Any other value gets the read label.
	 */
	public String privilegeDisplayString() {
		switch (currentInteger) {
		case 0:
			return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeNoAccessKey);
		case 50:
			return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
		case 100:
			return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeWriteKey);
		case 500:
			return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeAdminKey);
		}
		return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
	}
	/**
	 * Same mapping for the current privilege's flag. Null is returned when there is no privilege
	 * or no flag, which also keeps the switch from unboxing null.
	 */
	public String currentPrivilegeDisplayString() {
		if (currentContainerPrivilege != null && currentContainerPrivilege.flagPrivilege() != null) {
			switch (currentContainerPrivilege.flagPrivilege()) {
			case 0:
				return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeNoAccessKey);
			case 50:
				return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
			case 100:
				return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeWriteKey);
			case 500:
				return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeAdminKey);
			}
			return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
		} else {
			return null;
		}
	}
	/**
	 * The four privilege values offered, in this order.
	 */
	public NSArray<Integer> usergroupPrivileges = new NSArray<Integer>(new Integer[]{ Integer.valueOf(0), 
			Integer.valueOf(50), 	Integer.valueOf(100), Integer.valueOf(500) });
	public int currentInteger;
	public XTContainerGroupPrivilege currentContainerPrivilege;

	/**
	 * The chosen group is removed from the local list so it cannot be picked twice, then its
	 * privilege is added to the record. With no selection nothing happens.
	 */
	public WOActionResults addPrivilege() {
		if (selectedUserGroup() != null) {
			if (adminUsersGroups != null) {
				adminUsersGroups.removeObject(selectedUserGroup());
			}
			XTContainer.AddUsersGroupPrivilege(inEditingRecord(), selectedUserGroup());
		}
		return null;
	}
	/**
	 * Only privileges that have a users group are deleted. The local group list is then dropped
	 * and stays null until setAdminUsersGroups is called again.
	 */
	public WOActionResults deleteCurrentPrivilege() {
	    if (currentContainerPrivilege.theUsersGroup() != null) {
	        XTContainer.DeleteUsersGroupPrivilege(currentContainerPrivilege);
	        adminUsersGroups = null;
	    }
		return null;
	}

	/**
	 * Enabled when the record allows positioning and the user is an admin, when a content allows
	 * positioning, or when positions come from component classes. It also needs more than one
	 * layout position; for example, [Center, Hidden] has two and passes.
	 */
	public boolean allowPositioning() {
		LOGGER.debug("XTApplication.UsePositionsFromComponentClass(): " + XTApplication.UsePositionsFromComponentClass());
		LOGGER.debug("(inEditingRecord().allowPositioning() && session().adminUser().isAdminUser()): " + (inEditingRecord().allowPositioning() && session().adminUser().isAdminUser()));
		LOGGER.debug("(inEditingRecord().isContent() && inEditingRecord().allowPositioning()): " + (inEditingRecord().isContent() && inEditingRecord().allowPositioning()));
		LOGGER.debug("layoutPositions(): " + layoutPositions());
		boolean enable;
		enable = (inEditingRecord().allowPositioning() && session().adminUser().isAdminUser()) ||
				(inEditingRecord().isContent() && inEditingRecord().allowPositioning()) ||
				XTApplication.UsePositionsFromComponentClass();
		if (enable &&
				layoutPositions() != null && layoutPositions().count() > 1) {
				return true;
			}
		return false;
	}

	private NSArray<String> targets;
	public NSArray<String> targets() {
		return targets ;
	}
	public void setTargets(NSArray<String> targets) {
		this.targets = targets ;
	}
	
	public String theClasses() {
		return inEditingRecord().theClasses();
	}
	/**
	 * A non-null value is also added to the stored property for this container class, so later
	 * calls to currentContainerKindClasses can list it. A null value is still written to the
	 * record.
	 */
	public void setTheClasses(String value) {
		String propertyKey = XTContainer.class.getName() + ".cssClasses." + inEditingRecord().flagContainerClass().toLowerCase();
		if (value != null) {
			XTEOUtilities.getInstance().addValueToProperty(value, propertyKey);
		}
		inEditingRecord().setTheClasses(value);
	}

	public XTContainer currentSubCategory;
	
	private NSArray<String> currentContainerKindClasses;
	
	/**
	 * Reads "XT.DEFAULT.<class>.cssClasses", then the lowercase class name. The list is passed as
	 * the default to an XTProperty and the result is cached until clearCaches.
	 */
	public NSArray<String> currentContainerKindClasses() {
		
		if (currentContainerKindClasses == null) { 

			XTProperty cssClasses = null;
			
			String currentContainerKindClassesString = System.getProperty("XT.DEFAULT." + inEditingRecord().flagContainerClass() + ".cssClasses");
			
			if (currentContainerKindClassesString == null) {
				currentContainerKindClassesString = System.getProperty("XT.DEFAULT." + inEditingRecord().flagContainerClass().toLowerCase() + ".cssClasses");
			}
			
			NSArray<String> objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString, ", ");
			
		    // The split is redone after normalizing: "a, b,c" first gives [a, "b,c"], then "a,b,c"
		    // gives [a, b, c].
		    if (currentContainerKindClassesString != null) {
				currentContainerKindClassesString = currentContainerKindClassesString.replaceAll(", ", ",");
				objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString, ",");
			}
			
			String q = "%@ like %@";
			
			String propertyKey = XTContainer.class.getName() + ".cssClasses." + inEditingRecord().flagContainerClass().toLowerCase();
			
			cssClasses = XTProperty.propertyForKey(session().defaultEditingContext(), propertyKey, objects);
			
			currentContainerKindClasses = cssClasses.theValuesArray();
		}
		return currentContainerKindClasses;
	}

	/**
	 * Joins the classes with ";", so [btn, red] gives "btn;red". An empty list gives "".
	 */
	public String cssClasses() {
		String result = "";
		for (int i = 0; i < currentContainerKindClasses().count(); i++) {
			String array_element = currentContainerKindClasses().objectAtIndex(i);
			result += (i == 0? array_element : ";" + array_element);
		}
		return result;
	}

	
	public String currentContainerDirectActionNameLocalized() {
		return session().localizer().localizedStringForKeyWithDefault(currentString);
	}

	public String theStandardDirectActionLocalized() {
		return session().localizer().localizedStringForKeyWithDefault(inEditingRecord().theStandardDirectAction());
	}

	/**
	 * Lazy cache that clearCaches and setTheDirectActionName reset.
	 */
	private NSArray theLayoutPositions() {
		
		if (_layoutPositions == null) {
			_layoutPositions = LayoutPositions(inEditingRecord(), context());
		}
		
		return _layoutPositions;
	}

	/**
	 * Cached once found. While the record has no direct action it stays null, so the lookup is
	 * tried again on each call.
	 */
	public String theDirectActionNameLocalized() {
		if (theDirectActionNameLocalized == null) {
			if (inEditingRecord().theDirectAction() != null) {
				theDirectActionNameLocalized = session().localizer().localizedStringForKeyWithDefault(inEditingRecord().theDirectAction());
			}
		}
		return theDirectActionNameLocalized;
	}

	/**
	 * Same caching as theDirectActionNameLocalized, applied to the record's layout position.
	 */
	public String flagLayoutPositionLocalized() {
		if (flagLayoutPositionLocalized == null) {
			if (inEditingRecord().flagLayoutPosition() != null) {
				flagLayoutPositionLocalized = session().localizer().localizedStringForKeyWithDefault(inEditingRecord().flagLayoutPosition());
			}
		}
		return flagLayoutPositionLocalized;
	}
}
