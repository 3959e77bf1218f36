package it.belmedor.xtro;
import com.webobjects.appserver._private.WOBundle;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class XTContainer extends _XTContainer
{
	//~ Static/instance variables ..................................................................
    private static Logger LOG = Logger.getLogger(XTContainer.class);

	//~ Methods ....................................................................................

    public static void addLanguageContentsToContainer(XTUser user, String alternativeLanguageCode, XTContainer _newContainer) {
        if ( user != null) {
            EOEditingContext ec = _newContainer.editingContext();
            // Container and author are brought into the same editing context so the new records
            // and their relationships share one context before saving.
            XTContainer newContainer = _newContainer.localInstanceIn(ec);
            XTUser u = user.localInstanceIn(ec);
            // The main language never gets extra records here; only other languages are filled in.
            if ( !alternativeLanguageCode.equals(newContainer.flagMainLanguageCode())) {
                EOQualifier q = ERXQ.is("flagLanguageCode",alternativeLanguageCode);
                NSArray results = null;
                boolean createRecords = false;
                if ( newContainer.allowContentIntroductions()) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedIntroductions(), q);
                    // Creates a record only when none exists for the language, so calling this
                    // twice adds no duplicates.
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedContent newContent = LocalizedContent.createLocalizedContent(ec, alternativeLanguageCode, LocalizedContent.INTRODUCTION_KIND);
                        newContent.setAuthorRelationship(u);
                        newContainer.addToLocalizedIntroductionsRelationship(newContent);
                    }
                }
                if ( newContainer.allowContentDescriptions()) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedContents(), q);
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedContent newContent = LocalizedContent.createLocalizedContent(ec, alternativeLanguageCode, LocalizedContent.CONTENT_KIND);
                        newContent.setAuthorRelationship(u);
                        newContainer.addToLocalizedContentsRelationship(newContent);
                    }
                }
                if ( newContainer.allowTitles()) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedTitles(), q);
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedTitle newTitle = LocalizedTitle.createLocalizedTitle(ec);
                        newTitle.setAuthorRelationship(u);
                        newTitle.setFlagLanguageCode(alternativeLanguageCode);
                        newTitle.setFlagKind("title");
                        newContainer.addToLocalizedTitlesRelationship(newTitle);
                        newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_TITLE_TAG", "h3"));
                    }
                }
                if ( newContainer.allowSubtitles()) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedSubtitles(), q);
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedTitle newTitle = LocalizedTitle.createLocalizedTitle(ec);
                        newTitle.setAuthorRelationship(u);
                        newTitle.setFlagLanguageCode(alternativeLanguageCode);
                        newTitle.setFlagKind("subtitle");
                        newContainer.addToLocalizedSubtitlesRelationship(newTitle);
                        newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_SUB_TITLE_TAG", "h4"));
                    }
                }
                if ( newContainer.allowKeywords()) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedKeywords(), q);
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedTitle newTitle = LocalizedTitle.createLocalizedTitle(ec);
                        newTitle.setAuthorRelationship(u);
                        newTitle.setFlagLanguageCode(alternativeLanguageCode);
                        newTitle.setFlagKind("keywords");
                        newContainer.addToLocalizedKeywordsRelationship(newTitle);
                        newTitle.setTagElement(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_KEYWORD_TAG", "meta"));
                    }
                }
                // A localized multimedia record is added only when a main-language one already
                // exists to pair with. No author is set on this record.
                if ( (newContainer.isMultimediaContent() || newContainer.isFile()) && newContainer.mainLanguageMultimediaContent() != null) {
                    results = EOQualifier.filteredArrayWithQualifier(newContainer.localizedMultimediaContents(), q);
                    if ( results == null || results.count()== 0){
                        createRecords = true;
                        LocalizedMultimediaContent newMainLanguageMultimediaContent = LocalizedMultimediaContent.createLocalizedMultimediaContent(ec);
                        newContainer.addToLocalizedMultimediaContentsRelationship(newMainLanguageMultimediaContent);
                        newMainLanguageMultimediaContent.setFlagLanguageCode(alternativeLanguageCode);
                    }
                }

                // Saves only when something was created, so a container that already has every
                // localized record is not saved again.
                if ( createRecords) {
                    ec.saveChanges();
                }
            }
        }
    }

    /**
     * Splits on bare commas with no trimming, so "Footer, Left" yields " Left" with its leading
     * space. Same rule for the two methods below.
     */
    public static NSArray<String> layoutPositions() {
        String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositions", "Footer,Left,Right,Center");
        return new NSArray(_value.split(","));
    }

    public static NSArray<String> layoutPositionsForContents() {
        String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForContents", "Center");
        return new NSArray(_value.split(","));
    }

    public static NSArray<String> layoutPositionsForSection() {
        String _value = XtroProperties.stringForKeyWithDefault("XT.layoutPositionsForSection", "Footer,Left,Right,Center");
        return new NSArray(_value.split(","));
    }
    public XTContainer insertContainer(XTClass clazz, XTUser user) {
        return InsertContainer(editingContext(), clazz.name(), this, user);
    }

    public static XTContainer containerWithBehaviour(EOEditingContext editingContext, String behaviourName) {
        if (editingContext == null)
            return null;

        // Returns a container only when exactly one matches the behaviour; zero or several matches
        // give null.
        com.webobjects.foundation.NSArray<it.belmedor.xtro.XTContainer> eoObjects = fetchXTContainers(editingContext,
                ERXQ.equals(_XTContainer.THE_BEHAVIOUR_KEY, behaviourName), null);
        it.belmedor.xtro.XTContainer eoObject = null;
        int count = eoObjects.count();
        if (count == 1)
            eoObject = (it.belmedor.xtro.XTContainer) eoObjects.objectAtIndex(0);

        return eoObject;
    }

    @Override
    public Boolean flagAllowAdvancedEditor() {
        // Embedded containers never get the advanced editor; a null embed flag falls through to
        // the stored value.
        if (flagEmbed() != null && flagEmbed()) {
            return false;
        } else {
            return super.flagAllowAdvancedEditor();
        }
    }

    public String theExternalURL(String languageCode) {
        // The main title's language is compared case-insensitively, but the per-language lookups
        // below use an exact qualifier.
        if (languageCode != null && (mainLanguageTitle() == null || !languageCode.equalsIgnoreCase(mainLanguageTitle().flagLanguageCode()))) {
            EOQualifier qualifier = LocalizedTitle.FLAG_LANGUAGE_CODE.is(languageCode);
            NSArray<LocalizedTitle> titles = localizedTitles(qualifier);
            LocalizedTitle title = null;
            if (titles.count() > 0){
                title = titles.objectAtIndex(0);
            }
            // Fallback order: requested language, then its alternative language, then the
            // main-language title.
            if (title == null){
                qualifier = LocalizedTitle.FLAG_LANGUAGE_CODE.is(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                titles = localizedTitles(qualifier);
                if (titles.count() > 0){
                    title = titles.objectAtIndex(0);
                }
            }
            // A localized title without an external URL also falls back to the main title, so a
            // URL set only in the main language is still returned.
            if (title == null || title.theExternalURL() == null){
                title = mainLanguageTitle();
            }
            if (title != null && title.theExternalURL() != null) {
                return title.theExternalURL();
            }
        } else {
            return mainLanguageTitle() != null ? mainLanguageTitle().theExternalURL() : null;
        }
        return null;
    }

    /**
     * Returns the first match, or null when there is none, because the index error on an empty
     * array is swallowed.
     */
    public XTContainer subcontainerWithBehaviour(String b) {
        try {
            return subcontainersWithBehaviour(b).objectAtIndex(0);
        } catch (Exception e) {
        }

        return null;
    }

    public void allowAdminGroupReading(XTUsersGroup group) {
        XTContainerGroupPrivilege priv = AddUsersGroupPrivilege(this, group);
        priv.setFlagPrivilege(50);
    }

    public void allowAdminGroupWriting(XTUsersGroup group) {
        XTContainerGroupPrivilege priv = AddUsersGroupPrivilege(this, group);
        priv.setFlagPrivilege(100);
    }

    public NSArray<XTContainer> subcontainersWithBehaviour(String b) {
        EOQualifier qualifier = ERXQ.equals(_XTContainer.THE_BEHAVIOUR_KEY, b);

        return containers(qualifier);
    }

    /**
     * Resolves a localized part by key, matched case-insensitively: "content" maps to the
     * description. Each key falls back from the requested language to its alternative language,
     * when there is one, then to the main language. An unknown or null key gives null.
     */
    public XTLocalizedContent localizedContent(String key, String languageCode) {
        XTLocalizedContent content = null;
        if (key != null) {
            if ("content".equalsIgnoreCase(key)) {
                content = description(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = description(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = description(AppSupport.MainLanguageCode());
                }
            }
            if ("head".equalsIgnoreCase(key)) {
                content = htmlHead(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = htmlHead(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = htmlHead(AppSupport.MainLanguageCode());
                }
            }
            if ("introduction".equalsIgnoreCase(key)) {
                content = introduction(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = introduction(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = introduction(AppSupport.MainLanguageCode());
                }
            }
            if ("title".equalsIgnoreCase(key)) {
                content = title(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = title(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = title(AppSupport.MainLanguageCode());
                }
            }
            if ("subtitle".equalsIgnoreCase(key)) {
                content = subtitle(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = subtitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = subtitle(AppSupport.MainLanguageCode());
                }
            }
            if ("keywords".equalsIgnoreCase(key)) {
                content = keywords(languageCode);
                if ((content == null || !content.hasContent()) && XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null) {
                    content = keywords(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
                }
                if (content == null || !content.hasContent()) {
                    content = keywords(AppSupport.MainLanguageCode());
                }
            }
        }

        return content;
    }

    @Override
    public void setFlagDeleted(Boolean value) {
        // Null is stored as false.
        super.setFlagDeleted(value != null && value);
        // The query hash includes the deleted flag, so it is rebuilt on every change; a draft flag
        // counts as set only when it equals 1.
        setTheQueryHash(XTQ.hashQuery(flagDraft() != null && flagDraft()==1, value != null && value, flagTemplate(), userManaged(), flagTestPublished()));
        setTheModificationDate(new NSTimestamp());
    }

    public boolean hasPage() {
        return ((XtroApplication) ERXApplication.application()).support().containerClassesWithPage().contains(flagContainerClass());
    }

    /**
     * True only when this container and every ancestor up to the root have the flag set; the first
     * unset flag ends the walk.
     */
    public boolean flagSiteMapPublishedInherited() {
        if (flagSiteMapPublished() && container() != null) {
            return container().flagSiteMapPublishedInherited();
        }
        return flagSiteMapPublished();
    }

    public boolean flagAllowChildrenSEOURLInherited(){
        if (flagAllowChildrenSEOURL() && container() != null) {
            return container().flagAllowChildrenSEOURLInherited();
        }
        return flagAllowChildrenSEOURL();
    }

    public boolean flagAllowSEOURLGeneration() {
        // A root container uses its own children flag as permission; any other container asks the
        // parent chain.
        boolean parentPermission = container() != null ? container().flagAllowChildrenSEOURLInherited() : flagAllowChildrenSEOURL();
        if ( !parentPermission) {
            return false;
        }
        return flagAllowSEOURL();
    }

    public boolean allowSEOURLGeneration() {
        return hasPage() && flagAllowSEOURLGeneration();
    }

    @Override
    public void updateDateLastModification() {
        // Writes the date through the stored-value path instead of calling the generated setter.
        this.takeStoredValueForKey(new NSTimestamp(), _XTContainer.THE_MODIFICATION_DATE_KEY);
    }

    /**
     * With a different preset already set, migration handles the change, and the same preset does
     * nothing. With no preset yet, one metadata row is created per model, and the argument must
     * not be null.
     */
    public void applyMetaDataPreset(XTMetaDataPreset metaDataPreset){
        if ( metaDataPreset() != null) {
            if ( !ERXEOControlUtilities.eoEquals(metaDataPreset(), metaDataPreset)) {
                this.migrateToMetaDataPreset(metaDataPreset);
            }
        } else {
            this.setMetaDataPresetRelationship(metaDataPreset);
            for (XTMetaDataModel model : metaDataPreset.sortedMetaDataModels()) {
                XTMetaData metadata = model.createTheMetaDatasRelationship();
                metadata.setContainerRelationship(this);
            }
        }
    }

    /**
     * Returns false and changes nothing for a null preset; otherwise saves the editing context
     * before returning true.
     */
    public boolean applyPreset(XTMetaDataPreset metaDataPreset, String languageCode) {
        if (metaDataPreset != null) {
            if(metaDataPreset() != null) {
                LOG.debug("changing meta data preset!");
                // Existing metadata is deleted only when the preset actually changes; the same
                // preset keeps the old rows.
                if(!ERXEOControlUtilities.eoEquals(metaDataPreset(),metaDataPreset)) {
                    for(XTMetaData metadata : this.metaDatas()) {
                        editingContext().deleteObject(metadata);
                    }
                }
            }

            this.setMetaDataPresetRelationship(metaDataPreset);
            for (XTMetaDataModel model : metaDataPreset.sortedMetaDataModels()) {
                XTMetaData metadata = createMetaDatasRelationship();
                metadata.setModelRelationship(model);
                // A localizable model gets one row for languageCode plus one for every other
                // configured language. For example, with codes it, en and de and languageCode
                // "en", rows are made for en, it and de.
                if (model.flagLocalizable()) {
                    metadata.setTheLanguageCode(languageCode);
                    NSMutableArray<String> languages = new NSMutableArray<String>(AppSupport.LanguageCodes());
                    languages.remove(languageCode);
                    for (String string : languages) {
                        XTMetaData m = this.createMetaDatasRelationship();
                        m.setModelRelationship(model);
                        m.setTheLanguageCode(string);
                    }
                } else {
                    // Non-localizable rows have a null language code, which the lookups in
                    // metadatasDictionary treat as valid for every language.
                    metadata.setTheLanguageCode(null);
                }
            }
            this.editingContext().saveChanges();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Falls back to the default form if any getter fails, so logging never throws.
        try {
            String result = "id: " + idXTContainer() + " - class: " + flagContainerClass() + " - directAction: " + theDirectAction();
            return "{"+result+"}";
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * Resolved once at class load from the property, so changing the property later has no effect
     * on this class.
     */
    public static Class directActionClass = WOBundle.lookForClassInAllBundles(XtroProperties.stringForKeyWithDefault("it.weltelix.appserver.defaultActionClass", "DirectAction"));
    public void resetTheAvailableDirectActionNames(){
        this.theAvailableDirectActionNames = null;
    }
    private NSMutableArray<String> theAvailableDirectActionNames;
    /**
     * Cached until resetTheAvailableDirectActionNames is called. The list always starts with the
     * container's current direct action.
     */
    public NSArray<String> theAvailableDirectActionNames() {
        if(theAvailableDirectActionNames == null){
            theAvailableDirectActionNames = new NSMutableArray<String>(theDirectAction());
            String actionsInPropertiesString = XtroProperties.stringForKey("XT." + flagContainerClass() + ".directActionNames");
            NSMutableArray<String> methodsName = new NSMutableArray<String>();
            Method[] methods = directActionClass.getMethods();
            for (Method method : methods) {
                String name = method.getName();
                // Every occurrence of "Action" is removed, not only the suffix;
                // "showActionListAction" becomes "showList".
                String actionName = name.replace("Action", "");
                if (name.endsWith("Action")) {
                    XTDirectActionAnnotation annotation = method.getAnnotation(XTDirectActionAnnotation.class);
                    if (annotation != null) {
                        String validClasses = annotation.validClasses();
                        // validClasses is a comma-separated list of container classes, compared
                        // case-insensitively with this container's class.
                        String clazzez[] = validClasses.split("\\,");
                        for (String string : clazzez) {
                            if (string.equalsIgnoreCase(flagContainerClass())) {
                                if (!theAvailableDirectActionNames.contains(actionName)) {
                                    theAvailableDirectActionNames.addObject(actionName);
                                }
                                break;
                            }
                        }
                    }
                }
                // Collects the stripped name of every public method, including ones without the
                // "Action" suffix, so the property list below is checked against all of them.
                methodsName.add(actionName);
            }
            NSArray<String> actionsInProperties = null;
            if (actionsInPropertiesString != null) {
                actionsInProperties = new NSArray<String>(actionsInPropertiesString.split("\\,"));
            } else {
                actionsInProperties = new NSArray<String>();
            }

            // Names from "XT.<class>.directActionNames" are added only when a method with that
            // stripped name exists on the action class.
            for (String string : actionsInProperties) {
                if (methodsName.contains(string) && !theAvailableDirectActionNames.contains(string)) {
                    theAvailableDirectActionNames.addObject(string);
                }
            }
            try {
                // Sorted case-insensitively; if sorting fails, the unsorted list is kept.
                theAvailableDirectActionNames = theAvailableDirectActionNames.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator).mutableClone();
            } catch (Exception e) {
            }
        }
        return theAvailableDirectActionNames;
    }

    private Integer thePathLevel;
    /**
     * Computed once and cached; it is not recomputed if the path changes later.
     */
    public int thePathLevel(){
        if(thePathLevel == null) {
            thePathLevel = thePath().count();
            if(thePathLevel == null) {
                thePathLevel = 0;
            }
        }
        return thePathLevel;
    }

    private NSDictionary<String, Object> mainLanguageMetadatasDictionary;
    private NSDictionary<String, Object> mainLanguageMetadataHiddensDictionary;

    public void clearMainLanguageMetadatasDictionary(){
        mainLanguageMetadatasDictionary = null;
    }

    /**
     * Cached until clearMainLanguageMetadatasDictionary is called.
     */
    public NSDictionary<String, Object> mainLanguageMetadatasDictionary() {
        if(mainLanguageMetadatasDictionary == null)
            mainLanguageMetadatasDictionary = metadatasDictionary(AppSupport.MainLanguageCode());
        return mainLanguageMetadatasDictionary;
    }

    
    public NSDictionary<String, Object> mainLanguageMetadataHiddensDictionary() {
        if(mainLanguageMetadataHiddensDictionary == null)
            mainLanguageMetadataHiddensDictionary = metadataHiddensDictionary(AppSupport.MainLanguageCode());
        return mainLanguageMetadataHiddensDictionary;
    }

    
    /**
     * Builds key to value for one language and returns null when languageCode is null. A model's
     * key takes precedence over the row's own secret key.
     */
    public NSDictionary<String, Object> metadatasDictionary(String languageCode) {
        NSMutableDictionary<String, Object> _metadatasDictionary = null;
        if( _metadatasDictionary == null && languageCode != null) {
            _metadatasDictionary = new NSMutableDictionary<>();
            // Only rows holding a value of some type count as content when choosing a preset
            // value.
            EOQualifier hasContentQualifier = ERXQ.or(
                    ERXQ.isNotNull(XTMetaData.THE_VALUE_BIG_DECIMAL_KEY),
                    ERXQ.isNotNull(XTMetaData.THE_VALUE_BOOLEAN_KEY),
                    ERXQ.isNotNull(XTMetaData.THE_VALUE_DATETIME_KEY),
                    ERXQ.isNotNull(XTMetaData.THE_VALUE_KEY)
                    );

            EOQualifier qualifier = ERXQ.and(
                    XTMetaData.baseQualifier(),
                    ERXQ.or(
                            ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode),
                            ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, NullValue)
                    )
            );

            if (metaDataPreset() != null) {
                NSArray<XTMetaDataModel> models = this.metaDataPreset().metaDataModels();
                // For each preset model, the first row with content is taken from the requested
                // language or a language-neutral row, then the alternative language, then the main
                // language.
                for (XTMetaDataModel model : models) {
                    XTMetaData metadata = null;
                    EOQualifier q = ERXQ.and(
                            XTMetaData.baseQualifier(),
                            hasContentQualifier,
                            ERXQ.or(
                                    ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode),
                                    ERXQ.isNull(XTMetaData.THE_LANGUAGE_CODE_KEY)
                            ),
                            ERXQ.equals(XTMetaData.MODEL_KEY, model)
                    );
                    NSArray<XTMetaData> metadatas = this.metaDatas(q);
                    if (metadatas.count() == 0) {
                        q = ERXQ.and(
                                XTMetaData.baseQualifier(),
                                hasContentQualifier,
                                ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode)),
                                ERXQ.equals(XTMetaData.MODEL_KEY, model)
                        );
                        metadatas = this.metaDatas(q);
                        if (metadatas.count() == 0) {
                            q = ERXQ.and(
                                    XTMetaData.baseQualifier(),
                                    hasContentQualifier,
                                    ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, AppSupport.MainLanguageCode()),
                                    ERXQ.equals(XTMetaData.MODEL_KEY, model)
                            );
                            metadatas = this.metaDatas(q);
                            if (metadatas.count() > 0) {
                                metadata = metadatas.objectAtIndex(0);
                            }
                        } else {
                            metadata = metadatas.objectAtIndex(0);
                        }
                    } else {
                        metadata = metadatas.objectAtIndex(0);
                    }
                    if (metadata != null) {
                        Object object = metadata.theObjectValue();
                        String key = metadata.theSecretKey();
                        if (metadata.model() != null && metadata.model().theKey()!=null)
                            key = metadata.model().theKey();
                        if (object!=null && key!=null)
                            _metadatasDictionary.setObjectForKey(object,key);
                    }
                }
            }
            // The second pass adds any remaining rows for the language or language-neutral ones,
            // without replacing keys already set, so preset-resolved values win.
            NSArray<XTMetaData> metadatas = this.metaDatas(qualifier);
            for (XTMetaData metaData : metadatas) {
                Object object = metaData.theObjectValue();
                String key = metaData.theSecretKey();
                if (metaData.model() != null && metaData.model().theKey() != null)
                    key = metaData.model().theKey();
                if (key != null && !_metadatasDictionary.allKeys().contains(key) && object != null && key != null)
                    _metadatasDictionary.setObjectForKey(object, key);
            }
        }
        return _metadatasDictionary;
    }
}
