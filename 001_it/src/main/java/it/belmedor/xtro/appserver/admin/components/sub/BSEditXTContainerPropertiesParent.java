/*
 * Backs a WebObjects admin form that edits one XTContainer's settings: lock, CSS classes,
 * behaviour, direct action, layout position, categories, group privileges, alias and main
 * subcontainer. setInEditingRecord is the entry point; most other accessors read the stored record
 * without a null check, so it must be set first. Option lists are built lazily and cached in
 * fields. clearCaches and setTheDirectActionName reset some of these caches, while categories,
 * similarSubcontainers, direct action names and freeBehaviours stay cached for the component's
 * life. Setters write to the record without saving, except toggleLock, which saves its own editing
 * context, and removeAlias, which saves the session's default context. appendToResponse checks
 * that the container's name is unique before each render.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerGroupPrivilege;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class BSEditXTContainerPropertiesParent extends XPBaseComponent {

	public BSEditXTContainerPropertiesParent(WOContext context) {
        super(context);
				// The link-target choices offered by targets() start with the single value
				// "_blank"; setTargets can replace the list.
				String [] targetNames = {"_blank"};
        targets = new NSArray<String>(targetNames);
    }

		/**
		 * True for content, multimedia content and photo-gallery records; any other kind hides the
		 * image width setting.
		 */
		public Boolean showImageWidth() {
			return inEditingRecord().isContent() || inEditingRecord().isMultimediaContent() || inEditingRecord().isPhotoGallery();
		}
		/**
		 * Chooses the grid row class from the bs3 flag: with the default bs3=false, bs2 is true
		 * and the result is "row-fluid".
		 */
		public String rowClass() {
			return bs2() ? "row-fluid" : "row";
		}
		/**
		 * Read from "it.weltelix.bs3", default false. bs2 is always its negation.
		 */
		public boolean bs3() {
			return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3", false);
		}
		public boolean bs2() {
			return !bs3();
		}

    public static String AvailablePositionsMethodName = "AvailablePositions";
    /**
     * The container being edited, set through setInEditingRecord so that record-dependent caches
     * are cleared each time it changes.
     */
    protected XTContainer inEditingRecord;
    public XTUsersGroup currentUsersGroup;
    /**
     * Holds the string key that currentStringTargetLabel, the display-string methods and
     * currentStringLocalized localize.
     */
    public String currentString;
    public String currentClass;
    public String currentHomeString;

    private String editGraphicSettingsLabel;
    private NSArray<String> _layoutPositions;

    /**
     * Copies of XTContainer's position and orientation constants, kept as instance fields so
     * key-value coding can reach them.
     */
    public final String flagLeft = XTContainer.LEFT;
    public final String flagRight = XTContainer.RIGHT;
    public final String flagBottom = XTContainer.BOTTOM;
    public final String flagTop = XTContainer.TOP;
    public final String flagHorizontal = XTContainer.HORIZONTAL;
    public final String flagVertical = XTContainer.VERTICAL;

    /**
     * Returns the localized text for currentString, or the raw key when the localizer gives null
     * or an empty string.
     */
    public String currentStringTargetLabel() {
			String currentStringTargetLabel = session().localizer().localizedStringForKey(currentString);
			if(currentStringTargetLabel!=null && currentStringTargetLabel.length()>0) {
				return currentStringTargetLabel;
			}
			return currentString;
    }

    /**
     * With no record set, the lock reads as false and setIsLocked does nothing.
     */
    public boolean isLocked() {
      if(inEditingRecord()!=null) {
          return inEditingRecord().isLocked();
      }
      return false;
    }
    public void setIsLocked(boolean value) {
      if(inEditingRecord()!=null) {
        inEditingRecord().setIsLocked(value);
      }
    }
    /**
     * Flips the lock in a fresh editing context rather than the page's context, so only this
     * change is saved. The finally block disposes of the context even when saving fails. Returning
     * null redisplays the current page.
     */
    public WOComponent toggleLock() {
        EOEditingContext ec = ERXEC.newEditingContext();
        try {
        XTContainer c = inEditingRecord().localInstanceIn(ec);
        // A null flag counts as unlocked, so the first toggle sets it to true.
        if(c.flagLock()!=null && c.flagLock()) {
            c.setFlagLock(false);
        }
        else {
            c.setFlagLock(true);
        }
        ec.saveChanges();
        }
        finally {
        ec.dispose();
        }
        return null;
    }
    public boolean allowTitlePublishing() {
        return (inEditingRecord()!=null && (inEditingRecord().isSection() || inEditingRecord().isContent() ));
    }
    /**
     * The category currently handled by categorySelected and setCategorySelected.
     */
    public XTContainer currentCategory;
    private NSMutableArray<XTUsersGroup> adminUsersGroups;
    private Boolean allowCustomStyle;
    private NSArray<String> currentContainerDirectActionNames;

    public XTContainer currentSubCategory;
    private NSArray<String> currentContainerKindClasses;

    /**
     * Builds the CSS class choices for the record's container class, cached until clearCaches. The
     * default comes from the property "XT.DEFAULT.<class>.cssClasses", tried first with the class
     * name as stored and then in lower case. Those defaults are passed to
     * XTProperty.propertyForKey under a key made of XTContainer's class name plus ".cssClasses."
     * plus the lower-case class. The stored value array is returned.
     */
    public NSArray<String> currentContainerKindClasses() {
        if (currentContainerKindClasses == null) {
            XTProperty cssClasses = null;
						String currentContainerKindClassesString = XtroProperties.stringForKey("XT.DEFAULT." + inEditingRecord().flagContainerClass()  + ".cssClasses");
						if(currentContainerKindClassesString==null) {
							currentContainerKindClassesString = XtroProperties.stringForKey("XT.DEFAULT." + inEditingRecord().flagContainerClass().toLowerCase()  + ".cssClasses");
						}
						NSArray<String> objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString, ", ");
						// Normalises ", " to "," before splitting so both separators work: "box,
						// wide,dark" becomes "box,wide,dark" and then [box, wide, dark].
						if(currentContainerKindClassesString!=null) {
							currentContainerKindClassesString = currentContainerKindClassesString.replaceAll(", ", ",");
							objects = NSArray.componentsSeparatedByString(currentContainerKindClassesString, ",");
						}

            String format = "%@ like %@";
            String propertyKey = XTContainer.class.getName() + ".cssClasses." + inEditingRecord().flagContainerClass().toLowerCase();
            // setTheClasses adds to a property under this same key, but this cached list is not
            // reset there.
            cssClasses = XTProperty.propertyForKey(session().defaultEditingContext(), propertyKey, objects);
            currentContainerKindClasses = cssClasses.theValuesArray();
        }
        return currentContainerKindClasses;
    }

    /**
     * Joins the class choices with ";": [box, wide] gives "box;wide", and an empty list gives "".
     */
    public String cssClasses() {
        String result = "";
        for (int i=0; i< currentContainerKindClasses().count() ; i++) {

            String array_element = currentContainerKindClasses().objectAtIndex(i);
            result += (i==0 ? array_element : ";" + array_element);
        }
        return result;
    }

    /**
     * Recomputes the record's available direct action names once and caches them. While no record
     * is set, nothing is cached and the method returns null.
     */
    public NSArray<String> currentContainerDirectActionNames() {
        if (currentContainerDirectActionNames == null && inEditingRecord() != null) {
            inEditingRecord().resetTheAvailableDirectActionNames();
            currentContainerDirectActionNames = inEditingRecord().theAvailableDirectActionNames();
            }
        return currentContainerDirectActionNames;
    }

    /**
     * Localization is tried only when the session handler has selected languages. A null or empty
     * translation falls back to the raw currentString.
     */
    public String displayStringForHomePositionsLayout() {
        if (XtroSession.handler(session()).selectedLanguages() != null) {
            String displayStringForLocalizableMenu = session().localizer().localizedStringForKey(currentString);
            if(displayStringForLocalizableMenu!=null && displayStringForLocalizableMenu.length()>0) {
                return displayStringForLocalizableMenu;
            }
        }
        return currentString;
    }

    public String displayStringForLocalizableMenu() {
        if (XtroSession.handler(session()).selectedLanguages() != null) {
            // Same fallback as displayStringForHomePositionsLayout, except that any exception from
            // the localizer is swallowed and the raw key is returned.
            try {
                String displayStringForLocalizableMenu = session().localizer().localizedStringForKey(currentString);
                if(displayStringForLocalizableMenu!=null && displayStringForLocalizableMenu.length()>0) {
                    return displayStringForLocalizableMenu;
                }
            }
            catch(Exception e) {
            }
        }
        return currentString;
    }
    /**
     * Returns the localized "NoSelectionString" label, or that key itself when there are no
     * selected languages or no translation.
     */
    public String displayStringNoSelectionString() {
        if (XtroSession.handler(session()).selectedLanguages() != null) {
            String value= session().localizer().localizedStringForKey("NoSelectionString");
            if(value!=null && value.length()>0) {
                return value;
            }
        }
        return "NoSelectionString";
    }

    /**
     * Localized once and kept for the component's life; clearCaches does not reset it.
     */
    public String editGraphicSettingsLabel() {
        if(editGraphicSettingsLabel==null) {
            editGraphicSettingsLabel = session().localizer().localizedStringForKey("EditGraphicSettings");
        }
        return editGraphicSettingsLabel;
    }

    /**
     * True only when the record has a parent container and that parent is not the site.
     */
    public boolean homePublishable() {
        return inEditingRecord()!= null && inEditingRecord().container()!=null && (!inEditingRecord().container().isSite() || (inEditingRecord().container()!=null && !inEditingRecord().container().isSite()));
    }

    public XTContainer inEditingRecord() {
        return inEditingRecord;
    }

    /**
     * Positions specific to the record, from theLayoutPositions, take priority. Otherwise the
     * fixed list for contents, for sections or the general list is used, depending on the record's
     * kind.
     */
    public NSArray<String> layoutPositions() {
      if(theLayoutPositions()!=null) {
        return theLayoutPositions();
      }
      else if(inEditingRecord().isContent()) {
          return XTContainer.layoutPositionsForContents();
      }
      else if(inEditingRecord().isSection()) {
          return XTContainer.layoutPositionsForSection();
      }
      return XTContainer.layoutPositions();
    }

    private static Logger LOGGER = Logger.getLogger(BSEditXTContainerPropertiesParent.class);
    private NSArray<XTContainer> categories;
    private Boolean hasDirectActionNames;
    private Boolean freeBehaviours;
    private NSArray<String> theBehaviours;
    private XTUsersGroup selectedUserGroup;
    public XTContainerGroupPrivilege currentContainerPrivilege;
    public int currentInteger;

    /**
     * Cached per record. clearCaches resets it, and setTheDirectActionName also resets it, so a
     * changed direct action yields a fresh list.
     */
    private NSArray<String> theLayoutPositions() {
        if(_layoutPositions==null) {
          _layoutPositions = XTContainer.LayoutPositions(inEditingRecord());
        }
        return _layoutPositions;
    }

    /**
     * clearCaches runs before the new record is stored. It resets theBehaviours,
     * currentContainerKindClasses, the layout positions and the localized names. Privileges are
     * rebuilt for every non-null record. When exactly
     * one layout position exists, it is written onto the record right away.
     */
    public void setInEditingRecord(XTContainer newInEditingRecord) {
        // Clearing first ensures that theLayoutPositions below is computed for the new record and
        // not served from the previous one.
        clearCaches();
        inEditingRecord = newInEditingRecord;
        if(inEditingRecord!=null) {
            XTContainer.RebuildContainerPrivileges(inEditingRecord);
          // a single available position is applied directly
          if(theLayoutPositions()!=null && theLayoutPositions().count()==1) {
            System.out.println("theLayoutPositions().objectAtIndex(0): " + theLayoutPositions().objectAtIndex(0));
            inEditingRecord.setFlagLayoutPosition(theLayoutPositions().objectAtIndex(0));
          }
        }
    }

    /**
     * Resets only the caches listed here. Other lazily built fields such as categories and
     * similarSubcontainers keep their values across record changes.
     */
    private void clearCaches() {
        theBehaviours = null;
        currentContainerKindClasses = null;
        _layoutPositions = null;
        theDirectActionNameLocalized = null;
        flagLayoutPositionLocalized = null;
    }



    @Override
    public void appendToResponse(WOResponse r, WOContext c) {
        // reject a name already used by another container
        if (inEditingRecord() != null && inEditingRecord().theName() != null) {
            try {
                // Looks up the container that owns this name. Finding the edited record itself
                // means the name is valid.
                XTContainer aContainer = XTContainer.fetchRequiredXTContainer(this.editingContext(), XTContainer.THE_NAME_KEY, inEditingRecord().theName());
                int foundContainerID = aContainer.idXTContainer();
                int thisContainerID = inEditingRecord().idXTContainer();
                // When another container holds the name, the name is reset on the record and an
                // error key is queued before rendering.
                if (thisContainerID != foundContainerID) {
                    inEditingRecord().resetTheName();
                    errorsStrings().addObject("be.error.ContainerNameInUse");
                }
            }
            catch (NoSuchElementException e) {
            }
						catch (IllegalStateException ise) {
								// More than one container with this name is also treated as the
								// name being in use. When none is found, the
								// NoSuchElementException above leaves the name untouched.
								inEditingRecord().resetTheName();
								errorsStrings().addObject("be.error.ContainerNameInUse");
						}
        }
        super.appendToResponse(r, c);
    }

    /**
     * Lists the user groups that can still be given a privilege on this record. It runs the
     * XTUsersGroup fetch specification "searchUsersGroup" with FLAG_EDITING bound to true, then
     * copies the result into a mutable array. The list is cached until deleteCurrentPrivilege sets
     * it to null.
     */
    public NSArray<XTUsersGroup> adminUsersGroups() {
        if (adminUsersGroups == null) {
            NSMutableDictionary<String, Object> bindings = new NSMutableDictionary();
            bindings.setObjectForKey(true, XTUsersGroup.FLAG_EDITING_KEY);
            NSArray<XTUsersGroup> array = EOUtilities.objectsWithFetchSpecificationAndBindings(session().defaultEditingContext(), "XTUsersGroup", "searchUsersGroup", bindings);
            adminUsersGroups = array != null ? array.mutableClone() : new NSMutableArray<XTUsersGroup>();
            // Drops every group that already has a privilege on the record, so a group cannot be
            // offered twice.
            for (XTContainerGroupPrivilege priv : inEditingRecord().theUsersGroupPrivileges()) {
                if (priv.theUsersGroup() != null) {
                    adminUsersGroups.removeObject(priv.theUsersGroup());
                }
            }
        }
        return adminUsersGroups;
    }

    /**
     * Stores a mutable clone so that addPrivilege can later remove entries from it; null clears
     * the cache and forces a rebuild.
     */
    public void setAdminUsersGroups(NSArray<XTUsersGroup> adminUsersGroups) {
        this.adminUsersGroups = adminUsersGroups != null ? adminUsersGroups.mutableClone() : null;
    }

    /**
     * True only when the property "XT.DEFAULT.allowCustomStyle" equals AppSupport.FLAG_YES,
     * ignoring case; a missing property counts as FLAG_NO.
     */
    public Boolean allowCustomStyle() {
        if (allowCustomStyle == null) {
            allowCustomStyle = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.allowCustomStyle",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);
        }
        return allowCustomStyle;
    }

    public void setAllowCustomStyle(Boolean allowCustomStyle) {
        this.allowCustomStyle = allowCustomStyle;
    }

    /**
     * Opens the container browser page on the record's alias target instead of redisplaying this
     * page.
     */
    public WOActionResults editAlias() {
        XTContainerBrowser p = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
        p.putInEditingRecord(inEditingRecord().aliasContainer());
        return p;
    }

    /**
     * Clearing the relationship and then saving commits every pending change in the session's
     * default editing context, not only this one.
     */
    public WOActionResults removeAlias() {
        inEditingRecord().setAliasContainerRelationship(null);
        session().defaultEditingContext().saveChanges();
        return null;
    }

    /**
     * Positioning is shown when the record allows it and either the admin user is an admin or the
     * record is content. In both cases more than one layout position is required. With exactly one
     * position there is nothing to choose, and setInEditingRecord has already applied it.
     */
    public boolean allowPositioning() {
        LOGGER.debug("(inEditingRecord().allowPositioning() && session().adminUser().isAdminUser()): " + (inEditingRecord().allowPositioning() && XtroSession.handler(session()).adminUser().isAdminUser()));
        LOGGER.debug("(inEditingRecord().isContent() && inEditingRecord().allowPositioning()): " + (inEditingRecord().isContent() && inEditingRecord().allowPositioning()));
        LOGGER.debug("layoutPositions(): " + layoutPositions());
        return (
        (inEditingRecord().allowPositioning()  && XtroSession.handler(session()).adminUser().isAdminUser()) ||
        (inEditingRecord().isContent() && inEditingRecord().allowPositioning()))
        && (layoutPositions()!=null && layoutPositions().count()>1);
    }

    /**
     * Cached list of category containers under the site, filtered by the base qualifier for the
     * current admin user. The site is brought into this component's editing context first so the
     * fetched containers live there too.
     */
    public NSArray<XTContainer> categories() {
        if (categories == null) {
            XTContainer site = XtroSession.handler(session()).theSite().localInstanceIn(editingContext());
            XTUser admin = XtroSession.handler(session()).adminUser();
            categories = site.containers(ERXQ.and(XTQ.BaseQualifier(admin), XTQ.CategoriesQualifier()));
        }
        return categories;
    }

    /**
     * Checkbox getter: true when currentCategory is among the record's related containers.
     */
    public Boolean categorySelected() {
        return inEditingRecord().relatedContainers().contains(currentCategory);
    }

    /**
     * Checkbox setter: true adds currentCategory as related. False or null removes it, but only if
     * it is currently related, so unticking an absent category does nothing.
     */
    public void setCategorySelected(Boolean categorySelected) {
        if (categorySelected != null && categorySelected) {
            inEditingRecord().addToRelatedContainersRelationship(currentCategory);
        } else if (categorySelected()) {
            inEditingRecord().removeFromRelatedContainersRelationship(currentCategory);
        }
    }

    public Boolean subCategorySelected() {
        return inEditingRecord().relatedContainers().contains(currentSubCategory);
    }

    /**
     * Same add and remove logic as setCategorySelected, applied to currentSubCategory.
     */
    public void setSubCategorySelected(Boolean categorySelected) {
        if (categorySelected != null && categorySelected) {
            inEditingRecord().addToRelatedContainersRelationship(currentSubCategory);
        } else if (subCategorySelected()) {
            inEditingRecord().removeFromRelatedContainersRelationship(currentSubCategory);
        }
    }

	private NSArray<String> targets;

	public NSArray<String> targets() {
		return targets;
	}

	public void setTargets(NSArray<String> targets) {
		this.targets = targets;
	}

	public String theClasses() {
		return inEditingRecord().theClasses();
	}

	/**
	 * Registers a non-null value under the per-container-class CSS property key, then writes it to
	 * the record. A null value clears the record's classes without touching the property.
	 */
	public void setTheClasses(String value) {
		String propertyKey = XTContainer.class.getName() + ".cssClasses." + inEditingRecord().flagContainerClass().toLowerCase();
		if(value!=null) {
				XTEOUtilities.getInstance().addValueToProperty(value, propertyKey);
		}
		inEditingRecord().setTheClasses(value);
	}

	/**
	 * Localizes currentString through localizedStringForKeyWithDefault, the same as
	 * currentStringLocalized.
	 */
	public String currentContainerDirectActionNameLocalized() {
	        return session().localizer().localizedStringForKeyWithDefault(currentString);
	}
	public String theStandardDirectActionLocalized() {
	        return session().localizer().localizedStringForKeyWithDefault(inEditingRecord().theStandardDirectAction());
	}
    /**
     * Computed once from currentContainerDirectActionNames; an empty or missing list gives false.
     */
    public Boolean hasDirectActionNames() {
        if (hasDirectActionNames == null) {
            hasDirectActionNames = currentContainerDirectActionNames() != null && currentContainerDirectActionNames().count() > 0;
        }
        return hasDirectActionNames;
    }

    /**
     * When AppSupport.UseTheBehaviour() is off, the result is false. Otherwise it is read from the
     * XTProperty keyed by XTContainer's class name plus ".freeBehaviours", which defaults to true.
     * Either way the result is cached for the component's life.
     */
    public boolean freeBehaviours() {
        if (freeBehaviours == null) {
            if (AppSupport.UseTheBehaviour()) {
                String key = XTContainer.class.getName() + ".freeBehaviours";
                boolean def = true;
                def = XTProperty.propertyForKey(this.editingContext(), key, Boolean.valueOf(def)).booleanValue();
                freeBehaviours = def;
                return freeBehaviours;
            } else {
                freeBehaviours = false;
            }
        }
        return freeBehaviours;
    }

    /**
     * Reads a per-container-class XTProperty, defaulting to true, each time it is called, without
     * caching. As a side effect it fills the theBehaviours cache.
     */
    public boolean useTheBehaviour() {
        if (AppSupport.UseTheBehaviour()) {
            String key = XTContainer.class.getName() + ".theBehaviour." + inEditingRecord().flagContainerClass();
            boolean def = true;
            def = XTProperty.propertyForKey(this.editingContext(), key, Boolean.valueOf(def)).booleanValue();
            theBehaviours();
            return def;
        } else {
            return false;
        }
    }

    /**
     * Behaviour choices come from XTContainer.theBehaviours and are cached until clearCaches.
     */
    public NSArray<String> theBehaviours() {
        if (theBehaviours == null) {

            theBehaviours = XTContainer.theBehaviours(editingContext());
            // keep the record's current behaviour selectable even if not in the list
            if (inEditingRecord().theBehaviour() != null && !theBehaviours.contains(inEditingRecord().theBehaviour())) {
                NSMutableArray<String> b = new NSMutableArray(theBehaviours);
                // The record's own behaviour is inserted at index 0, so it appears first in the
                // list.
                b.add(0, inEditingRecord().theBehaviour());
                theBehaviours = b.immutableClone();
            }
        }
        return theBehaviours;
    }

    /**
     * When free behaviours are enabled, no fixed list is offered and the result is false, even if
     * behaviours exist.
     */
    public boolean hasTheBehaviours() {
        if (freeBehaviours()) {
            return false;
        } else {
            return theBehaviours() != null && theBehaviours().count() > 0;
        }
    }

    public String currentStringLocalized() {
        return session().localizer().localizedStringForKeyWithDefault(currentString);
    }

    public XTUsersGroup selectedUserGroup() {
        return selectedUserGroup;
    }

    public void setSelectedUserGroup(XTUsersGroup selectedUserGroup) {
        this.selectedUserGroup = selectedUserGroup;
    }

    /**
     * Maps the four levels in usergroupPrivileges to labels: 0 is no access, 50 read, 100 write
     * and 500 admin. Any other value, such as 75, falls to the default and shows the read label.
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
            default:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
        }

    }

    /**
     * Same mapping for the privilege being listed. It returns null when there is no privilege or
     * its level is null.
     */
    public String currentPrivilegeDisplayString() {
        if (currentContainerPrivilege == null || currentContainerPrivilege.flagPrivilege() == null) {
            return null;
        }
        switch (currentContainerPrivilege.flagPrivilege()) {
            case 0:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeNoAccessKey);
            case 50:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
            case 100:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeWriteKey);
            case 500:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeAdminKey);
            default:
                return session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);
        }

    }

    /**
     * The privilege levels recognised by privilegeDisplayString and currentPrivilegeDisplayString.
     */
    public NSArray<Integer> usergroupPrivileges = new NSArray(new Integer[]{
        0,
        50,
        100,
        500
    });
    private String theDirectActionName;
    private String theDirectActionNameLocalized;

    private String flagLayoutPositionLocalized;
    private NSArray<String> multimediaContentsAlignments;
    private NSArray<String> multimediaContentsClasses;
    private NSArray<String> multimediaContentsOrientations;
    private NSArray<String> multimediaContentsPositions;
    private NSArray<XTContainer> similarSubcontainers;

    /**
     * Does nothing without a selected group. Otherwise it removes the group from the cached
     * choices, if already built, so the list stays in step with the new privilege without a
     * refetch.
     */
    public WOActionResults addPrivilege() {
        if (selectedUserGroup() != null) {

			if(adminUsersGroups!=null) {
				adminUsersGroups.removeObject(selectedUserGroup());
	    }

            XTContainer.AddUsersGroupPrivilege(inEditingRecord(), selectedUserGroup());
        }
        return null;
    }

    /**
     * Assumes currentContainerPrivilege is set. Privileges without a group are left alone. After a
     * deletion the group list is reset so the freed group is offered again.
     */
    public WOActionResults deleteCurrentPrivilege() {
        if (currentContainerPrivilege.theUsersGroup() != null) {
            XTContainer.DeleteUsersGroupPrivilege(currentContainerPrivilege);
            adminUsersGroups = null;
        }
        return null;
    }
    public boolean hasUsersGroups() {
        return adminUsersGroups() != null && adminUsersGroups().count() > 0;
    }

    public String theDirectActionName() {
        return inEditingRecord().theDirectAction();
    }

    /**
     * Resets the layout position and localized name caches, because both depend on the direct
     * action. Container actions follow a rename only when both the old and new names are non-null
     * and differ. For example, changing "list" to "detail" moves every action tagged "list" to
     * "detail"; clearing the name leaves the actions unchanged.
     */
    public void setTheDirectActionName(String theDirectActionName) {
        _layoutPositions = null;
        theDirectActionNameLocalized = null;
        String prevDirectAction = inEditingRecord().theDirectAction();
        inEditingRecord().setTheDirectActionName(theDirectActionName);
        // move the container actions bound to the previous direct action
        if (theDirectActionName != null && prevDirectAction != null && ! prevDirectAction.equals(theDirectActionName)) {
            NSArray<XTContainerAction> actions = inEditingRecord().theContainerActions(ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY, prevDirectAction));
            for (XTContainerAction xtContainerAction : actions) {
                xtContainerAction.setTheDirectActionName(theDirectActionName);
            }
        }

    }

    /**
     * Cached until clearCaches or a direct action change. While the record has no direct action,
     * it returns null and is recomputed on each call.
     */
    public String theDirectActionNameLocalized() {
        if (theDirectActionNameLocalized == null && inEditingRecord().theDirectAction() != null) {
            theDirectActionNameLocalized = session().localizer().localizedStringForKeyWithDefault(inEditingRecord().theDirectAction());
        }
        return theDirectActionNameLocalized;
    }
    /**
     * Cached until clearCaches. A null layout position returns null without caching.
     */
    public String flagLayoutPositionLocalized() {
        if (flagLayoutPositionLocalized == null && inEditingRecord().flagLayoutPosition() != null) {
            flagLayoutPositionLocalized = session().localizer().localizedStringForKeyWithDefault(inEditingRecord().flagLayoutPosition());
        }
        return flagLayoutPositionLocalized;
    }

    /**
     * Resolves the session handler from the context; languageCode uses its admin language for
     * titles.
     */
    public XtroSession xtroSession() {
        return XtroSession.handler(context());
    }

    public String languageCode() {
        return xtroSession().adminLanguageCode();
    }

    /**
     * Fixed choices of left, right and block, built once.
     */
    public NSArray multimediaContentsAlignments() {
        if (multimediaContentsAlignments == null) {
            String[] alignments = new String[]{
                XTContainer.LEFT,
                XTContainer.RIGHT,
                XTContainer.BLOCK
            };
            multimediaContentsAlignments = new NSArray(alignments);
        }
        return multimediaContentsAlignments;
    }

    /**
     * Requires the property "XT.multimediaContentsClasses" to be set. The value is split on ","
     * without trimming, so "a, b" yields "a" and " b".
     */
    public NSArray<String> multimediaContentsClasses() {
        if (multimediaContentsClasses == null) {
            String classesValue = XtroProperties.stringForKey("XT.multimediaContentsClasses");
            multimediaContentsClasses = new NSArray(classesValue.split(","));
        }
        return multimediaContentsClasses;
    }

    /**
     * Fixed horizontal and vertical choices, built once.
     */
    public NSArray multimediaContentsOrientations() {
        if (multimediaContentsOrientations == null) {
            multimediaContentsOrientations = new NSArray(new String[]{
                XTContainer.HORIZONTAL,
                XTContainer.VERTICAL
            });
        }
        return multimediaContentsOrientations;
    }

    /**
     * Fixed top and bottom choices, built once.
     */
    public NSArray multimediaContentsPositions() {
        if (multimediaContentsPositions == null) {
            String[] positions = new String[]{
                XTContainer.TOP,
                XTContainer.BOTTOM
            };
            multimediaContentsPositions = new NSArray(positions);
        }
        return multimediaContentsPositions;
    }

    /**
     * Getter and setter pair that passes straight through to the record's main-subcontainer
     * relationship.
     */
    public XTContainer theMainSubcontainer() {
        return inEditingRecord().theMainSubcontainer();
    }

    public void setTheMainSubcontainer(XTContainer theMainSubcontainer) {
        inEditingRecord().setTheMainSubcontainerRelationship(theMainSubcontainer);
    }

    /**
     * Cached list of the record's own children that have no main subcontainer and are not deleted,
     * ordered by ascending position.
     */
    public NSArray<XTContainer> similarSubcontainers() {
        if (similarSubcontainers == null) {
            // Builds an OR qualifier that matches any container class the application reports as
            // having a page.
            NSArray<String> classes = ((XtroApplication)ERXApplication.application()).support().containerClassesWithPage();
            EOQualifier qualifier = null;
            for (String string : classes) {
                qualifier = ERXQ.or(qualifier, XTContainer.FLAG_CONTAINER_CLASS.is(string));
            }

            similarSubcontainers = inEditingRecord().containers(ERXQ.and(XTContainer.THE_MAIN_SUBCONTAINER.isNull(), XTQ.ShowDeletedQualifier(false),
                        qualifier
                      ), (NSArray)XTS.posAscs(), false);

        }
        return similarSubcontainers;

    }

    /**
     * ID binding for the main subcontainer; null when none is set.
     */
    public Integer theMainSubcontainerID() {
        if (theMainSubcontainer()==null) {
            return null;
        }
        return theMainSubcontainer().idXTContainer();
    }

    /**
     * A null ID clears the relationship. Any exception while fetching or setting, such as an
     * unknown ID, is swallowed and the relationship stays unchanged.
     */
    public void setTheMainSubcontainerID(Integer id) {
        if(id==null) {
            setTheMainSubcontainer(null);
        } else {
            try {
                setTheMainSubcontainer(XTContainer.fetchXTContainer(editingContext(), id));
            } catch (Exception e) {
            }
        }
    }

    public XTContainer currentContainer;
    private Boolean advancedAccessToContainer;
    public String aq;

    /**
     * Unlike similarSubcontainers, this searches all containers in the editing context, is not
     * cached and is sorted by title.
     */
    public NSArray<XTContainer> freeSubcontainers() {
            NSArray<String> classes = ((XtroApplication)ERXApplication.application()).support().containerClassesWithPage();
            EOQualifier qualifier = null;
            for (String string : classes) {
                qualifier = ERXQ.or(qualifier, XTContainer.FLAG_CONTAINER_CLASS.is(string));
            }

        // a numeric query matches the ID, anything else the main title
        if(aq!=null) {
            // When aq is set, its qualifier replaces the page-class filter built above instead of
            // being combined with it. For example, "42" matches ID 42, while "news" matches
            // main-language titles containing "news".
            try {
                Integer aqid = Integer.parseInt(aq);
                qualifier = ERXQ.and(XTContainer.ID_XT_CONTAINER.is(aqid));
            }
            catch(Exception e) {
                qualifier = ERXQ.and(XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(aq));
            }
        }
        return XTContainer.fetchXTContainers(this.editingContext(), ERXQ.and(XTContainer.THE_MAIN_SUBCONTAINER.isNull(), XTQ.ShowDeletedQualifier(false),
                        qualifier
                      ), (NSArray)XTS.titleAscs());
    }

    public Boolean advancedAccessToContainer() {
        if(advancedAccessToContainer==null) {
            // String.valueOf on a Class returns "class " followed by the class name, so this key
            // starts with "class ", unlike the getName()-based keys used elsewhere. The default is
            // false, and the result is cached.
            XTProperty prop = XTProperty.propertyForKey(this.editingContext(), String.valueOf(XTContainer.class) + "." + XTContainer.THE_MAIN_SUBCONTAINER_KEY + ".free", Boolean.valueOf(false));
            advancedAccessToContainer = prop.booleanValue();
        }
        return advancedAccessToContainer;
    }

    /**
     * Formats the iterated container as title, localized class and ID, for example "Home (Page ID:
     * 3 )". A fixed placeholder is used when there is no title, and the result is null when
     * currentContainer is null.
     */
    public String currentContainerDisplayString() {
      if(currentContainer!=null) {
          String title = XTContainerHelper.title(this.currentContainer, languageCode());
          if(title==null) {
              title = "Senza titolo";
          }
          return title + " ("+ localizer().localizedStringForKeyWithDefault(currentContainer.flagContainerClass()) +" ID: " + currentContainer.idXTContainer() + " )";
      }
      return null;
    }
    public String theMainSubcontainerTitle() {
      if(theMainSubcontainer()==null) {
          return null;
      }
      String title = XTContainerHelper.title(this.theMainSubcontainer(), languageCode());
      if(title==null) {
          title = "Senza titolo";
      }
      // When the parent has a title, it is prefixed with "/", for example "News/Item (Content ID:
      // 7 )".
      if(theMainSubcontainer().container()!=null) {
          String parentTitle = XTContainerHelper.title(this.theMainSubcontainer().container(), languageCode());
          if(parentTitle!=null) {
              title = parentTitle + "/" + title;
          }
      }
      return title + " ("+ localizer().localizedStringForKeyWithDefault(theMainSubcontainer().flagContainerClass()) +" ID: " + theMainSubcontainer().idXTContainer() + " )";
    }
    /**
     * Discards the value; the title is always derived from the main-subcontainer relationship.
     */
    public void setTheMainSubcontainerTitle(String v) {
    }

    /**
     * Clears the main subcontainer and redisplays the same page.
     */
    public WOActionResults removeMainSubcontainerIDAction() {
      setTheMainSubcontainerID(null);
      return null;
    }



}
