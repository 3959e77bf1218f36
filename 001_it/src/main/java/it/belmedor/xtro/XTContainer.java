package it.belmedor.xtro;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.SEOURLUtils;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;
import java.util.InputMismatchException;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Persistent container in a tree: container() is the parent and containers() the children.
 * Published countries and languages are stored as JSON array strings.
 */
public class XTContainer extends _XTContainer {
    private static Logger	 LOG						                                = Logger.getLogger(XTContainer.class);

    public static String PositionCenter						                = "Center";
    public static String PositionHidden						                = "Hidden";

    public int imageFullWidth;
    public int _imageFullHeight;

    public String								theTempLocalizedTitle	                          = null;

    public void updateTheTempLocalizedTitle(String languageCode) {
        LocalizedTitle t = title(languageCode, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
        theTempLocalizedTitle = t.theContent();
    }

    public XTJSONObject theExtrasJSON() {
        return theConfigJSON();
    }

    public void setFlagNotShared(Boolean value) {
        if (value == null) value = false;
        super.setFlagShared(!value);
    }

    public Boolean flagNotShared() {
        return flagShared() != null ? !flagShared() : true;
    }

    private String	mainLanguageID;

    /**
     * Recomputed on every call. The id is the normalized title text with dots removed, then "-"
     * and the primary key. For example, a normalized title "3d.view" with key 7 gives "3dview-7",
     * and the digit check below turns it into "id-3dview-7". Without a main title the id is
     * alphanumericID().
     */
    public String mainLanguageID() {
        if (mainLanguageTitle() != null && mainLanguageTitle().theContent() != null) {
            String t = LocalizedContent.innerText(mainLanguageTitle().theContent());
            mainLanguageID = SEOURLUtils.instance().generator().nameNormalizer(t).replace(".","") + "-" + primaryKey();
            // ids must not start with a digit
            if(mainLanguageID.matches("^\\d.*")) mainLanguageID = "id-"+mainLanguageID;
        } else {
            mainLanguageID = alphanumericID();
        }
        return mainLanguageID;
    }

    public String mainTitleID() {
        return mainLanguageID();
    }

    /**
     * Each 200 action is checked in its own language. If no action exists yet for the current SEO
     * URL, the 200 action becomes a 301 to that URL. The language's existing 301 actions are
     * pointed at the same URL so they lead straight to it. The container data is updated and the
     * context saved once per converted action.
     */
    public void redirect() {
        // Redirects all the action 200 to the correct seourl

        NSArray<XTContainerAction> actions200 = theContainerActions(XTContainerAction.THE_HTTP_STATUS_CODE.is(Integer.valueOf(200)));

        for (XTContainerAction a : actions200) {
            String languageCode = a.theLanguageCode();
            String newURL = theSEOURL(languageCode);
            if (newURL != null) {
                try {
                    // Throws NoSuchElementException when no action has that URL. If one is found,
                    // this action is left unchanged.
                    XTContainerAction.fetchRequiredXTContainerAction(a.editingContext(), XTContainerAction.THE_URL.is(newURL));
                } catch (NoSuchElementException e) {
                    // no action for the new url yet: transform the action into a redirect
                    newURL = newURL.startsWith("/") ? newURL : "/" + newURL;
                    // Fetched before this action is turned into a 301, so this action is not among
                    // them.
                    NSArray<XTContainerAction> actions301 = theContainerActions(XTContainerAction.THE_LANGUAGE_CODE.is(languageCode).and(XTContainerAction.THE_HTTP_STATUS_CODE.is(Integer.valueOf(301))));
                    for (XTContainerAction xtContainerAction : actions301) {
                        xtContainerAction.setTheRedirectURL(newURL);
                    }

                    a.setTheHTTPStatusCode(301);
                    a.setTheDirectActionName(null);
                    a.setTheActionClass(null);
                    a.setFlagAutogenerated(false);
                    a.setTheRedirectURL(newURL.startsWith("/") ? newURL : "/" + newURL);
                    LOG.debug("redirect " + a.theURL() + " to " + a.theRedirectURL());
                    ContainerData cd = new ContainerData(this, languageCode);
                    cd.updateContainer(true);
                    editingContext().saveChanges();
                }
            }
        };
    }

    public void redirectChildren() {
        EOQualifier qualifier = ERXQ.and(XTQ.withPage(), XTQ.NotDeleted());
        NSArray<XTContainer> children = __containers(qualifier);
        for (XTContainer c: children) {
            c.redirect();
            c.redirectChildren();
        }
    }

    /**
     * The current value is captured before setting the new one. Children are passed the old value
     * so that only those still following it take the new one. The body runs when the value changes
     * or either value is null.
     */
    public void applyInheritance(String parentInheritance, String newInheritance) {
        System.out.println("applyInheritance "+newInheritance);
        String currentInheritance = theInheritance();
        if( currentInheritance == null ||
                newInheritance == null ||
                !(newInheritance.equals(currentInheritance))
                ) {
            setTheInheritance(newInheritance);
            NSArray<XTContainer> containers = containers();
            for (XTContainer c : containers) {
                c.applyInheritanceToSubContainer(currentInheritance, newInheritance);
            }
            // manage founders
            boolean founder = false;
            // This container is a founder when its inheritance differs from the parent's, counting
            // null against non-null as different.
            if (parentInheritance == null && newInheritance != null) founder = true;
            else if (parentInheritance != null && newInheritance == null) founder = true;
            else if (parentInheritance != null && newInheritance != null && !parentInheritance.equals(newInheritance)) founder = true;
            log.debug("parentInheritance " + parentInheritance);
            log.debug("newInheritance " + newInheritance);
            log.debug("is founder " + founder);
            setFlagFounder(founder);
        }
    }

    /**
     * A child adopts the new value, and passes it down, when it had none or when its value equals
     * the old one ignoring case. Children with their own value keep it, and their subtree is not
     * visited. The founder flag is recomputed in both cases.
     */
    public void applyInheritanceToSubContainer(String oldInheritance, String newInheritance) {
        if( (theInheritance() == null && newInheritance != null) ||
                (theInheritance() != null && theInheritance().equalsIgnoreCase(oldInheritance))
                ) {
            setTheInheritance(newInheritance);
            NSArray<XTContainer> containers = containers();
            for (XTContainer c : containers) {
                c.applyInheritanceToSubContainer(oldInheritance, newInheritance);
            }
        }

        // A container without a parent is always a founder. Otherwise it is a founder when it
        // differs from its parent, compared case-sensitively.
        boolean founder = container() == null || (container().theInheritance() == null && theInheritance() != null) ||
                (container().theInheritance() != null && theInheritance() == null) ||
                (container().theInheritance() != null && !(container().theInheritance().equals(theInheritance())));
        setFlagFounder(founder);
    }

    public XTJSONObject theConfigJSON() {
        return theConfigJSON(false);
    }

    /**
     * Parsed once and cached. A config that fails to parse reads as an empty object. refresh
     * forces a new parse.
     */
    public XTJSONObject theConfigJSON(boolean refresh) {
        if (theConfigJSON == null || refresh) try {
            theConfigJSON = new XTJSONObject(theConfig());
        } catch (Exception e) {
            try {
                theConfigJSON = new XTJSONObject("{}");
            } catch (Exception e1) {
            }
        }
        return theConfigJSON;
    }

    private XTJSONObject												theConfigJSON;

    @Override
    public void setTheConfig(String value) {
        // Clears the cache so the next theConfigJSON() reparses the new string.
        theConfigJSON = null;
        super.setTheConfig(value);
    }

    /**
     * Overwrites the countries of the whole subtree with this container's string, including null.
     */
    public void applyCountriesToContainers() {
        NSArray<XTContainer> containers = containers();
        for (XTContainer xtContainer : containers) {
            xtContainer.setThePublishedCountries(thePublishedCountries());
            xtContainer.applyCountriesToContainers();
        }
    }

    /**
     * Overwrites the languages of the whole subtree with this container's string, including null.
     */
    public void applyLanguagesToContainers() {
        NSArray<XTContainer> containers = containers();
        for (XTContainer xtContainer : containers) {
            xtContainer.setThePublishedLanguages(thePublishedLanguages());
            xtContainer.applyLanguagesToContainers();
        }
    }

    @Override
    public XTEvent theEvent() {
        // For an event container, the event and its address are created on first read and linked
        // both ways. They are inserted into the editing context but not saved here.
        if(isEvent() && super.theEvent() == null ) {
            XTAddress newAddress = XTAddress.createXTAddress(editingContext());
            setAddressRelationship(newAddress);
            newAddress.setContainerRelationship(this);
            XTEvent newEvent = XTEvent.createXTEvent(editingContext());
            setTheEventRelationship(newEvent);
            newEvent.setContainerRelationship(this);
            newEvent.setAddressRelationship(newAddress);
            return newEvent;
        }
        return super.theEvent();
    }

    /**
     * The upper container is included and the lower one excluded. With null bounds the range runs
     * from the root to the end. For example, path [site, section, page] with upper = section and
     * lower = null gives [section, page]. A container not in the path gives index -1, and subList
     * then throws.
     */
    public NSArray<XTContainer> thePath(XTContainer upperContainer, XTContainer lowerContainer) {
        int min = upperContainer != null ? thePath().indexOf(upperContainer) : 0;
        int max = lowerContainer != null ? thePath().indexOf(lowerContainer) : thePath().size();
        List<XTContainer> path = thePath().subList(min, max);
        return new NSArray<XTContainer>(path);
    }

    /**
     * Drops the first startFromIndex entries, which must not exceed the path length, then joins
     * the titles with "/". For example, path [A, B, C] with start 1 gives "titleB/titleC".
     */
    public static String thePath(int startFromIndex, XTContainer c, String lang) {
        String path = "";
        NSMutableArray<XTContainer> paths = c.thePath().mutableClone();
        for(int i=0; i<startFromIndex; i++) {
            paths.remove(0);
        }
        for(XTContainer xtContainer : paths) {
            String title = XTContainerHelper.title(xtContainer, lang);
            path += (path.length() > 0 ? "/" : "") + title;
        }
        return path;
    }

    public NSTimestamp dateFrontend() {
        if (dateToDisplay() == null) {
            return thePublishedDate();
        }
        return dateToDisplay();
    }

    /**
     * A null or unparsable value yields an empty array.
     */
    public JSONArray thePublishedCountriesJSONArray() {
        if (thePublishedCountries() == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(thePublishedCountries());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public JSONArray thePublishedLanguagesJSONArray() {
        if (thePublishedLanguages() == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(thePublishedLanguages());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Each element is cast to String, so a non-string element throws ClassCastException, which is
     * not caught here.
     */
    public NSArray<String> thePublishedLanguagesNSArray() {
        if (thePublishedLanguages() == null) {
            return new NSArray<String>();
        }
        try {
            JSONArray array = thePublishedLanguagesJSONArray();
            NSMutableArray<String> thePublishedLanguagesNSArray = new NSMutableArray<String>();
            for (int i = 0; i < array.length(); i++) {
                thePublishedLanguagesNSArray.addObject((String) array.get(i));
            }
            return thePublishedLanguagesNSArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return new NSArray<String>();
        }
    }

    /**
     * A container without published languages is published in every language.
     */
    public boolean isPublishedInLanguage(String languageCode) {
        // Only a null stored list means every language. A stored list must contain the code.
        if (languageCode == null) {
            return false;
        }
        if (thePublishedLanguages() == null) {
            return true;
        }
        return thePublishedLanguagesNSArray().contains(languageCode);
    }

    public NSArray<String> thePublishedCountriesNSArray() {
        if (thePublishedCountries() == null) {
            return new NSArray<String>();
        }
        try {
            JSONArray array = new JSONArray(thePublishedCountries());
            NSMutableArray<String> thePublishedCountriesNSArray = new NSMutableArray<String>();
            for (int i = 0; i < array.length(); i++) {
                thePublishedCountriesNSArray.addObject((String) array.get(i));
            }
            return thePublishedCountriesNSArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return new NSArray<String>();
        }
    }

    /**
     * An empty list is stored as null, so a cleared list reads the same as one never set.
     */
    public void setThePublishedCountriesJSONArray(JSONArray strings) {
        // an empty list is stored as null
        if (strings != null && strings.length() == 0) {
            strings = null;
        }
        setThePublishedCountries(strings != null ? strings.toString() : null);
    }

    public void setThePublishedCountriesNSArray(NSArray strings) {
        if (strings != null && strings.count() == 0) {
            setThePublishedCountriesJSONArray(null);
        }
        if (strings != null) {
            // Sorted case-insensitively so the same set of countries always produces the same
            // stored string.
            strings = ERXArrayUtilities.sortedArrayUsingComparator(strings,
                    NSComparator.AscendingCaseInsensitiveStringComparator);
        }
        setThePublishedCountriesJSONArray(new JSONArray(strings));
    }

    /**
     * Deletes the containers, other than sites, whose parent container no longer exists.
     */
    public static void deleteOrphans(EOEditingContext ec) {
        String sqlCount = "SELECT COUNT(*) AS theCount from xt_container left join xt_container as p on p.id_xt_container = "
                + ID_PARENT_CONTAINER_SQL_KEY + " where p.id_xt_container is null AND " + FLAG_CONTAINER_CLASS_SQL_KEY
                + " != '" + XTClass.SITE.name() + "'";
        Number c = (Number) XPSQL.ExtractFromRow("XTCms", sqlCount, "theCount");
        while (c.intValue() > 0) {
            String sql = "SELECT " + ID_XT_CONTAINER_SQL_KEY
                    + " AS idXTContainer from xt_container left join xt_container as p on p.id_xt_container = "
                    + ID_PARENT_CONTAINER_SQL_KEY + " where p.id_xt_container is null AND "
                    + FLAG_CONTAINER_CLASS_SQL_KEY + " != '" + XTClass.SITE.name() + "'";
            NSArray<XTContainer> cs = fetchXTContainersFromSQL(ec, sql);
            for (XTContainer xtContainer : cs) {
                try {
                    ec.deleteObject(xtContainer);
                } catch (Exception e) {
                }
            }
            try {
                ec.saveChanges();
            } catch (Exception e) {
            }
            ec.dispose();
            c = (Number) XPSQL.ExtractFromRow("XTCms", sqlCount, "theCount");
        }
    }

    public NSArray<XTContainer> __containers() {
        return __containers(null, null, true);
    }

    /**
     * Cached until cleanTheContainers() is called.
     */
    public NSArray<XTContainer> theContainers() {
        if (theContainers == null) {
            theContainers = __containers();
        }
        return theContainers;
    }

    private NSArray<XTContainer> theContainers = null;
    public int imageIconWidth;
    public int imageIconHeight;
    public int imageThumbWidth;
    public int imageThumbHeight;

    public void cleanTheContainers() {
        theContainers = null;
    }

    public NSArray<XTContainer> __containers(EOQualifier q) {
        return __containers(q, null, true);
    }

    public NSArray<XTContainer> __containers(EOQualifier q, NSArray<EOSortOrdering> s) {
        return __containers(q, s, true);
    }

    public NSArray<XTContainer> __containers(EOQualifier q, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        // The result is always restricted to this container's children. Any extra qualifier is
        // ANDed on.
        EOQualifier qualifier = XTQ.ParentContainerQualifier(this);
        if (q != null) {
            qualifier = ERXQ.and(qualifier, q);
        }
        return fetchXTContainers(editingContext(), qualifier, sortOrderings);
    }

    public static String TOP = "top";
    public static String BOTTOM = "bottom";
    public static String LEFT = "left";
    public static String RIGHT = "right";
    public static String BLOCK = "block";
    private XTEvent _event;
    public static String HORIZONTAL = "horizontal";
    public static String VERTICAL = "vertical";
    private static NSArray<String> classesForColumns;
    private static NSArray<String> classesForCategories;

    /**
     * Computed once per process. The property overrides a default that depends on whether the
     * ecommerce module is enabled.
     */
    public static NSArray<String> classesForColumns() {
        if (classesForColumns == null) {
            String k = "XTContainer.classesForColumns";
            Boolean hasEcommerce = ((XtroApplication) XTApplication.application()).enabledModuleEcommerce();
            classesForColumns = XtroProperties.arrayForKeyWithDefault(k,
                    new NSArray(hasEcommerce.booleanValue() ? XTClass.classesForColumnEcommerce
                    : XTClass.classesForColumn));
            LOG.debug("Active classes for columns " + classesForColumns);
        }
        return classesForColumns;
    }

    public static NSArray<String> classesForCategories() {
        if (classesForCategories == null) {
            // Categories may hold the column classes except the ones removed here and any disabled
            // class. The result is cached as an immutable array.
            NSMutableArray<String> _classesForCategories = classesForColumns().mutableClone();
            _classesForCategories.remove(XTClass.CATEGORY_WRAPPER.name());
            _classesForCategories.remove(XTClass.CATEGORY.name());
            _classesForCategories.remove(XTClass.PRODUCT_CATALOG.name());
            _classesForCategories.remove(XTClass.BRAND_WRAPPER.name());
            _classesForCategories.remove(XTClass.BLOCK.name());
            _classesForCategories.remove(XTClass.BRAND.name());
            _classesForCategories.remove(XTClass.NEWS.name());
            for (XTClass c : XTClass.values()) {
                if (!c.isEnabled()) {
                    _classesForCategories.remove(c.name());
                }
            }
            classesForCategories = _classesForCategories.immutableClone();
        }
        return classesForCategories;
    }

    /**
     * @return the layout positions available to the record, always including the hidden position and the record's own
     */
    public static NSArray<String> LayoutPositions(XTContainer record) {
        NSArray<String> _layoutPositions = null;
        // The lookup needs a parent. A top-level record falls through to [Center, Hidden].
        if (_layoutPositions == null && record.container() != null) {
            String prop = "XT." + record.container().flagContainerClass() + "." + record.flagContainerClass()
                    + ".layoutPositions";
            String _value = XtroProperties.stringForKey(prop);
            if (_value != null) {
                // Accepts both "a,b" and "a, b". For example, "Left, Right" becomes [Left, Right],
                // and Hidden is appended below.
                _value = _value.replaceAll(", ", ",");
                _layoutPositions = NSArray.componentsSeparatedByString(_value, ",");
            }
            String propertyKey = "it.belmedor.xtro.XTContainer.layoutPositions."
                    + record.container().flagContainerClass().toLowerCase() + "."
                    + record.flagContainerClass().toLowerCase();
            // The database property, keyed by lowercased parent and own classes, takes the file
            // property as its default.
            XTProperty layoutPositionProperties = XTProperty.propertyForKey(record.editingContext(), propertyKey,
                    _layoutPositions);
            _layoutPositions = layoutPositionProperties.theValuesArray();
        }
        if (_layoutPositions != null) {
            if (!_layoutPositions.contains(PositionHidden)) {
                NSMutableArray<String> pos = new NSMutableArray<String>(_layoutPositions);
                pos.addObject(PositionHidden);
                _layoutPositions = pos;
            }
        } else {
            _layoutPositions = new NSArray<String>(new String[]{PositionCenter, PositionHidden});
        }
        // The record's current position is kept selectable even when the configuration no longer
        // lists it.
        if (record.flagLayoutPosition() != null && !_layoutPositions.contains(record.flagLayoutPosition())) {
            NSMutableArray<String> pos = new NSMutableArray<String>(_layoutPositions);
            pos.addObject(record.flagLayoutPosition());
            _layoutPositions = pos;
        }
        return _layoutPositions;
    }

    /**
     * Walks up the parents until a value is set. Returns null if no ancestor has one.
     */
    public Integer theImageWidthInherited() {
        return theImageWidth() != null ? theImageWidth()
                : container() != null ? container().theImageWidthInherited() : null;
    }

    public Integer theImageHeightInherited() {
        return theImageHeight() != null ? theImageHeight()
                : container() != null ? container().theImageHeightInherited() : null;
    }

    /**
     * Duplicates the container; an alias is resolved to its target and the copy is moved under the alias' parent.
     */
    public XTContainer cloneContainer() {
        XTContainer template = this;
        boolean isAlias = false;
        XTContainer parentContainer = null;
        // For an alias, the copy is made from its target, then moved under the alias' parent.
        if (aliasContainer() != null) {
            parentContainer = template.container();
            template = template.aliasContainer();
            isAlias = true;
        }
        XTContainer newContainer = template.duplicate(template.editingContext(), template.container(), 0, 10);
        newContainer = newContainer.localInstanceIn(template.editingContext());
        // The copy is neither a template nor test-published.
        newContainer.setFlagTemplate(false);
        newContainer.setFlagTestPublished(false);
        newContainer.editingContext().saveChanges();
        if (isAlias) {
            try {
                newContainer.moveTo(parentContainer);
            } catch (InputMismatchException e) {
                e.printStackTrace();
            }
        }
        return newContainer;
    }

    /**
     * @return the container with the given key, or null if the key is not a number or does not match exactly one container
     */
    public static XTContainer fetchXTContainer(EOEditingContext editingContext, String primaryKey) {
        try {
            NSArray<XTContainer> eoObjects = _XTContainer.fetchXTContainers(editingContext,
                    ID_XT_CONTAINER.is(Integer.parseInt(primaryKey)), null);
            XTContainer eoObject = null;
            int count = eoObjects.count();
            if (count == 1) {
                eoObject = eoObjects.objectAtIndex(0);
            }
            return eoObject;
        } catch (Exception e) {
            return null;
        }
    }

    public static XTContainer fetchXTContainer(EOEditingContext editingContext, Integer idXTContainer) {
        NSArray<XTContainer> eoObjects = _XTContainer.fetchXTContainers(editingContext,
                ERXQ.equals(ID_XT_CONTAINER_KEY, idXTContainer), null);
        XTContainer eoObject = null;
        int count = eoObjects.count();
        if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        }
        return eoObject;
    }

    public String theSEOURL(String languageCode, boolean prependLanguageCode) {
        return SEOURLUtils.instance().generator().seoURL(this, languageCode, prependLanguageCode);
    }

    public String theSEOURL(String languageCode) {
        // Whether the language code is prepended is configured per language and defaults to false.
        boolean prepend = (Boolean) XTProperty.valueOf("it.seo.prepend-language-code." + languageCode, false);
        String v = SEOURLUtils.instance().generator().seoURL(this, languageCode, prepend);
        log.info("theSEOURL for container " + primaryKey() + " in language " + languageCode + " prepend " + prepend + " is " + v);
        return v;
    }

    /**
     *
     * @return the configured behaviour names, or null if they cannot be read
     */
    public static NSArray<String> theBehaviours(EOEditingContext ec) {
        try {
            AppSupport.UseTheBehaviour();
            XTProperty p = XTProperty.propertyForKey(ec,
                    XTContainer.class.getName() + "." + THE_BEHAVIOUR_KEY + ".values", new NSArray<String>("Normal"));
            return (NSArray<String>) p.theValuesArray();
        } catch (Exception e) {
            return null;
        }
    }

    /*
         inherited mail settings: a value not set on this container is taken from the parent container
    */
    public String theMailAddressFromInherited() {
        String theMailAddressFromInherited = super.theMailAddressFrom();
        if(theMailAddressFromInherited == null && this.container() != null) theMailAddressFromInherited = container().theMailAddressFromInherited();
        return theMailAddressFromInherited;
    }
    public void setTheMailAddressFromInherited(String value) {
        setTheMailAddressFrom(value);
    }

    public String theMailAddressFromNameInherited() {
        String theMailAddressFromNameInherited = super.theMailAddressFromName();
        if(theMailAddressFromNameInherited == null && this.container() != null) theMailAddressFromNameInherited = container().theMailAddressFromNameInherited();
        return theMailAddressFromNameInherited;
    }
    public void setTheMailAddressFromNameInherited(String value) {
        setTheMailAddressFromName(value);
    }

    public String theMailAddressReplyToInherited() {
        String theMailAddressReplyToInherited = super.theMailAddressReplyTo();
        if(theMailAddressReplyToInherited == null && this.container() != null) theMailAddressReplyToInherited = container().theMailAddressReplyToInherited();
        return theMailAddressReplyToInherited;
    }
    public void setTheMailAddressReplyToInherited(String value) {
        setTheMailAddressReplyTo(value);
    }

    public static boolean allowAliases() {
        String propertyKeyName = "XT.ENABLE.ALIAS_CONTAINER";
        // Enabled only when the property equals FLAG_YES ignoring case. The default is "N".
        return XtroProperties.stringForKeyWithDefault(propertyKeyName, "N").equalsIgnoreCase(AppSupport.FLAG_YES);
    }
}
