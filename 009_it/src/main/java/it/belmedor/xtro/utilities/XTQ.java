/*
 * Builds EOF qualifiers that filter XTContainer rows by layout position, class, state flags,
 * publication dates, metadata values, parent and child links, related containers and user or group
 * access. Most methods are static factories that return a qualifier, or null when there is nothing
 * to filter on, and callers combine the results. BaseQualifier joins the access, date, deleted,
 * draft, template and test filters into one AND. Some builders query the database while building:
 * the metadata helpers fetch XTMetaData rows and turn their container ids into an OR of id
 * equalities, and UserManagedQualifier runs raw SQL against the user and group link tables. Two
 * static maps cache results, one per user id and one per child-query key, and each has a method
 * that replaces it with an empty map.
 */
package it.belmedor.xtro.utilities;

import com.Ostermiller.util.MD5;
import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXKeyValueQualifier;
import er.extensions.qualifiers.ERXOrQualifier;
import er.extensions.qualifiers.IERXChainableQualifier;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTApplication;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * My qualifiers shortcuts
 */
public abstract class XTQ {
    
    /**
     * Access qualifiers keyed by user id. cacheUserQualifier fills this map and
     * UserManagedQualifier reads it first. FlushUserQualifiersCaches replaces it, so an entry
     * stays in use until that flush, even if the user's links change in the meantime.
     */
    private static NSMutableDictionary<Integer, EOQualifier> UserDeniedContainerQualifier = new NSMutableDictionary<>();
    /**
     * Stores q under the user id and hands q back unchanged, so the caller can cache and return in
     * one expression. If either the qualifier or the id is null, q is returned without being
     * stored.
     */
    private static <T extends EOQualifier> T cacheUserQualifier(T q, Integer idXTUser){
        if(q!=null && idXTUser!=null){
            UserDeniedContainerQualifier.setObjectForKey(q, idXTUser);
        }
        return q;
    }

    /**
     * Search keyword in the keywords in the main language
     */
    public static ERXKeyValueQualifier mainLanguageKeywords(String keyword){
        // JSONObject.quote wraps the keyword in double quotes and escapes it as a JSON string. For
        // example, red becomes "red" with the quotes, so the contains match below only finds
        // occurrences enclosed in quotes.
        keyword = JSONObject.quote(keyword);
        // Follows the container's main-language keyword relationship to its LocalizedTitle content
        // and tests it with a substring match.
        return XTContainer.MAIN_LANGUAGE_KEYWORD.dot(LocalizedTitle.THE_CONTENT).contains(keyword);
    }    
    
    /**
     * Search keyword in the title in the main language
     */
    public static ERXKeyValueQualifier mainLanguageTitle(String keyword){
        // Substring match on the main-language title content; the keyword is used as given,
        // without the JSON quoting that mainLanguageKeywords applies.
        return XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(keyword);
    }
    
    /**
     * Substring match on the main-language content body, reached through the LocalizedContent
     * content key rather than the title's.
     */
    public static ERXKeyValueQualifier mainLanguageContent(String keyword){
        return XTContainer.MAIN_LANGUAGE_CONTENT.dot(LocalizedContent.THE_CONTENT).contains(keyword);
    }
    
    /**
     * Exact equality on the main-language title, with the key path built by joining the string
     * keys with a dot; the neighbouring methods use substring matches instead.
     */
    public static ERXKeyValueQualifier mainLanguageTitleIs(String keyword){
        return ERXQ.is(
                XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, 
                keyword);
    }
    
    /**
     * Substring match on the main-language subtitle; the subtitle is read through the
     * LocalizedTitle content key.
     */
    public static ERXKeyValueQualifier mainLanguageSubtitle(String keyword){
        return ERXQ.contains(
                XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, 
                keyword);
    }
    
    /**
     * Substring match on the main-language introduction, read through the LocalizedContent content
     * key.
     */
    public static ERXKeyValueQualifier mainLanguageIntroduction(String keyword){
        return ERXQ.contains(
                XTContainer.MAIN_LANGUAGE_INTRO_KEY+"."+LocalizedContent.THE_CONTENT_KEY, 
                keyword);
    }
    
    private static Logger LOG = Logger.getLogger(XTQ.class);
    
    /**
     * Builds a filter for the "Center" position by going through the deprecated
     * LayoutPositionsQualifier, which forwards to positions.
     */
    public static EOQualifier PositionDefault(){
        return LayoutPositionsQualifier(new NSArray("Center"));
    }
    
    /**
     * Kept for older callers; wraps the single value in an array and ends up in positions.
     */
    @Deprecated
    public static EOQualifier LayoutPositionQualifier(String value){
        return LayoutPositionsQualifier(new NSArray(value));
    }
    
    /**
     * Wraps one position name in an array, so the result is an OR qualifier with a single branch.
     */
    public static EOQualifier position(String value){
        return positions(new NSArray(value));
    }
    
    /**
     * Containers with default position
     */
    public static EOQualifier defaultPosition(){
        // Uses the position name held in XTContainer.DefaultLayoutPosition.
        return position(XTContainer.DefaultLayoutPosition);
    }
    
    /**
     * Containers with Hidden position.
     */
    public static EOQualifier hiddenPosition(){
        return position("Hidden");
    }
    
    
    /**
     * Wraps the position OR in an ERXAndQualifier so that callers expecting that type can chain
     * further and-conditions onto it.
     */
    @Deprecated
    public static ERXAndQualifier DefaultPositionQualifier(){
        return ERXQ.and(LayoutPositionsQualifier(new NSArray(XTContainer.DefaultLayoutPosition)));
    }    
    
    /**
     * Excludes one container by comparing ids. With a null container it returns null instead of a
     * qualifier.
     */
    public static EOQualifier NotContainer(XTContainer cont){
        if(cont!=null) return ERXQ.notEquals(XTContainer.ID_XT_CONTAINER_KEY, cont.idXTContainer());
        
        return null;
    }
    
    /**
     * Child qualifiers keyed by the MD5 hash built in AllXTContainerChildrenQualifier.
     * ClearChildrenQualifierCache replaces it with a new empty map.
     */
    private static NSMutableDictionary<String, EOQualifier> childrenQualifierCache = new NSMutableDictionary<>();
    /**
     * Stores q under k and returns it. If q._isEmpty() reports that it has no conditions, null is
     * returned, although q stays in the map and a later cache hit returns the stored value.
     */
    private static EOQualifier CacheChildrenQualifier(String k, EOQualifier q){
        if(q!=null){
            childrenQualifierCache.setObjectForKey(q, k);
            
            return (!q._isEmpty()) ? q : null;
        }
        
        return q;
    }
    
    public static void ClearChildrenQualifierCache(){
        LOG.debug("Clear Children Qualifier Cache");
        // Assigns a fresh map instead of emptying the current one, so each later lookup misses and
        // rebuilds from the database.
        childrenQualifierCache=new NSMutableDictionary<>();
    }
    
    /**
     * Uses the start of today and published = true. A null container gives null and triggers no
     * query.
     */
    public static EOQualifier ChildrenQualifier(XTContainer cont){
        if(cont!=null){
            return ChildrenQualifier(cont, XTDAUtils.TodayStart(), true);
        }
        return null;
    }    
    
    /**
     * Passes only the container's id on; the date and the published flag reach the child fetch
     * unchanged.
     */
    public static EOQualifier ChildrenQualifier(XTContainer cont, NSTimestamp date, Boolean published){
        if(cont!=null){
            return AllXTContainerChildrenQualifier(cont.idXTContainer(), date, published);
        }
        return null;
    }
    
    /**
     * Returns an OR of id equalities, one per child of the container, with results cached by id,
     * date and flag. The cache key is the text "(id-millis-published)", hashed with MD5; for
     * example, id 12 with a null date and published true gives "(12-null-true)". Different dates,
     * even a millisecond apart, produce separate entries.
     */
    public static EOQualifier AllXTContainerChildrenQualifier(Integer id, NSTimestamp date, Boolean published){
        
        // Start time for the elapsed milliseconds printed in the finally block. That block runs on
        // every exit path, including both returns inside the try.
        long s = (new NSTimestamp()).getTime();
        try{
            // A null id or date turns into the text null inside the key, so calls with a null id
            // share an entry per date and flag.
            String hash = MD5.getHashString("("+(id !=null ? id.toString() : null) + "-"+(date !=null ? date.getTime() : null) + "-"+published+")");
            EOQualifier qualifier = childrenQualifierCache.objectForKey(hash);
            
            if(qualifier==null){
                // The database is queried only on a cache miss; the ids come from
                // XTFetchContainers.
                NSArray<Integer> ids = XTFetchContainers.AllXTContainerChildrenIds(id, date, published);

                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();

                // Builds one equality per child id; these are joined with OR further down.
                for (Integer integer : ids) {
                    qualifiers.addObject(
                            new EOKeyValueQualifier(
                            XTContainer.ID_XT_CONTAINER_KEY, 
                            EOQualifier.QualifierOperatorEqual, 
                            integer
                        )
                    );
                }
                // With no children, a qualifier matching no container is returned and nothing
                // is cached, so the next call queries again.
                if(qualifiers.count()>0){
                    qualifier = new EOOrQualifier(qualifiers);                
                    return CacheChildrenQualifier(hash, qualifier);
                }
            }
            else{
                // A cache hit skips the child-id fetch entirely.
                LOG.debug("cached result: " + hash);
                return qualifier;
            }
        }
        finally{
            long e = (new NSTimestamp()).getTime();
            System.out.println("ms: "+(e-s));
        }
        
        // Reached only when there are no children. NoResultQualifier tests the container id for
        // null.
        return NoResultQualifier();
    }
    
    
    /**
     * Matches XTMetaData rows whose secret key equals the given key. It builds a new qualifier on
     * every call, so the callers' null check on its result passes each time.
     */
    private static EOQualifier XTMetaDataModelsQualifierQualifierForXTMetadata(String key){
        return new EOKeyValueQualifier(
                XTMetaData.THE_SECRET_KEY_KEY,
                EOQualifier.QualifierOperatorEqual,             
                key);
    }
    /**
     * Builds one MODEL equality per model, through a single-entry dictionary given to
     * qualifierToMatchAllValues, and joins them with OR. An empty array gives null.
     */
    private static EOQualifier XTMetaDataModelsQualifierForXTMetadata(NSArray<XTMetaDataModel> models){
        NSMutableArray<EOQualifier> modelQualifiers = new NSMutableArray<>();
        
        for (XTMetaDataModel metaDataModel : models) {
            NSMutableDictionary<String, Object> values = new NSMutableDictionary<>();
            values.setObjectForKey(metaDataModel, XTMetaData.MODEL_KEY);
            
            modelQualifiers.addObject(
                EOQualifier.qualifierToMatchAllValues(values)
            );
        }
        
        if(modelQualifiers.count()>0){
            EOQualifier qMo = new EOOrQualifier(modelQualifiers);
            return qMo;
        }
        
        return null;
    }
    
    /**
     * This and the next three overloads fill in the application's main language code and forward
     * to the three-argument versions.
     */
    public static EOQualifier MetadataEqualsValue(String metadataKey, Object metadataValue){
        return MetadataEqualsValue(metadataKey, metadataValue, XTApplication.MainLanguageCode());
    }
    public static EOQualifier MetadataContainsValue(String metadataKey, Object metadataValue){
        return MetadataContainsValue(metadataKey, metadataValue, XTApplication.MainLanguageCode());
    }
    public static EOQualifier MetadataGreaterThanValue(String metadataKey, Object metadataValue){
        return MetadataGreaterThanValue(metadataKey, metadataValue, XTApplication.MainLanguageCode());
    }
    public static EOQualifier MetadataLessThanValue(String metadataKey, Object metadataValue){
        return MetadataLessThanValue(metadataKey, metadataValue, XTApplication.MainLanguageCode());
    }
    
    
    /**
     * Works in two steps. First it fetches the XTMetaData rows whose key, value and language
     * match; then it turns each row's idXTContainer into a container id equality, so the result
     * can filter XTContainer directly. A null key or value skips both steps.
     */
    public static EOQualifier MetadataEqualsValue(String metadataKey, Object metadataValue, String languageCode){
        
        if(metadataValue!=null && metadataKey!=null){
            
            EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);            
            if(modelQualifier != null){
                // Picks the value column from the runtime type, checked in order. Boolean uses the
                // boolean column, any Number uses the big decimal column, and java.util.Date,
                // including NSTimestamp which extends it, uses the datetime column. Any other
                // type, such as String, stays on the text column.
                String key = XTMetaData.THE_VALUE_KEY;
                if(metadataValue instanceof Boolean){
                    key = XTMetaData.THE_VALUE_BOOLEAN_KEY;
                }
                if(metadataValue instanceof Number){
                    key = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
                }
                if(metadataValue instanceof java.util.Date){
                    key = XTMetaData.THE_VALUE_DATETIME_KEY;
                }
                // Arguments fill the placeholders in order: column, value, language key, language
                // code, language key. Rows with the requested language code or with no language
                // code both match, so language-neutral metadata is found for any language.
                EOQualifier qValue = EOQualifier.qualifierWithQualifierFormat("%@ = %@ AND (%@ = %@ OR %@ = nil)", new NSArray(new Object[]{key, metadataValue, XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode, XTMetaData.THE_LANGUAGE_CODE_KEY}));
                                
                EOQualifier qualifier = new EOAndQualifier(
                        new NSArray<>(qValue, 
                        modelQualifier
                        )
                );
                
                
                LOG.debug("intermedio: " + qualifier);
                
                // Each call opens a new editing context; the fetched objects are only read for
                // their container ids.
                EOEditingContext ec = ERXEC.newEditingContext();
                NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
                
                NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<>();
                
                LOG.debug("metadatas count: " + metadatas.count());
                // A container with several matching rows gets repeated equalities; these repeats
                // do not change the OR.
                for (XTMetaData metaData : metadatas) {                    
                    finalQualifier.addObject(
                        EOQualifier.qualifierWithQualifierFormat(
                            "%@ = %@", 
                            new NSArray(new Object[]{XTContainer.ID_XT_CONTAINER_KEY, metaData.idXTContainer()})
                        )
                    );
                }
                
                if(finalQualifier.count()>0){
                    return new EOOrQualifier(finalQualifier);
                }
                else{
                    // When no rows match, this compares the container id with the null value, so
                    // only containers without an id could pass.
                    return new EOKeyValueQualifier(
                        XTContainer.ID_XT_CONTAINER_KEY,
                        EOQualifier.QualifierOperatorEqual, 
                        WOComponent.NullValue);
                }
            }
        }
        
        // Reached when the key or the value is null.
        return new EOOrQualifier(new NSArray());
    }    
    /**
     * Applies only to String values; any other type falls through to the empty OR at the end. The
     * value is wrapped in wildcards for caseInsensitiveLike, so "blue" becomes "*blue*" and
     * matches a stored "Dark Blue". Only the text value column is searched.
     */
    public static EOQualifier MetadataContainsValue(String metadataKey, Object metadataValue, String languageCode){
        
        if(metadataValue!=null && metadataKey!=null && metadataValue instanceof String){
            
            EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);            
            if(modelQualifier != null){
                
                EOQualifier qValue = EOQualifier.qualifierWithQualifierFormat("%@ caseInsensitiveLike %@ AND (%@ = %@ OR %@ = nil)", new NSArray(new Object[]{XTMetaData.THE_VALUE_KEY, "*"+(String)metadataValue+"*", XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode, XTMetaData.THE_LANGUAGE_CODE_KEY}));                
                
                EOQualifier qualifier = new EOAndQualifier(new NSArray<>(qValue, modelQualifier)
                );
                
                LOG.debug("MetadataContainsValue qualifier: " + qualifier);
                
                EOEditingContext ec = ERXEC.newEditingContext();
                NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
                                
                NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<>();
                
                for (XTMetaData metaData : metadatas) {
                    finalQualifier.addObject(
                        EOQualifier.qualifierWithQualifierFormat(
                            "%@ = %@", 
                            new NSArray(new Object[]{XTContainer.ID_XT_CONTAINER_KEY, metaData.idXTContainer()})
                        )
                    );
                }
                
                // Logs the list of per-container equalities before it is joined with OR.
                LOG.debug("MetadataContainsValue finalQualifier: " + finalQualifier);
                if(finalQualifier.count()>0){
                    return new EOOrQualifier(finalQualifier);
                }
                else{
                    // No metadata matched, so the id is compared with the null value as in
                    // MetadataEqualsValue.
                    return new EOKeyValueQualifier(
                        XTContainer.ID_XT_CONTAINER_KEY,
                        EOQualifier.QualifierOperatorEqual, 
                        WOComponent.NullValue);
                }
            }
        }
        
        return new EOOrQualifier(new NSArray());
    }     
    
    /**
     * Uses >=, so the bound is inclusive: a value of 10 matches stored values of 10 and above.
     * Dates compare against the datetime column; any other value compares against the big decimal
     * column.
     */
    public static EOQualifier MetadataGreaterThanValue(String metadataKey, Object metadataValue, String languageCode){
        if(metadataValue!=null && metadataKey!=null){
            
            EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);            
            if(modelQualifier != null){

                String key = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
                if(metadataValue instanceof java.util.Date){
                    key = XTMetaData.THE_VALUE_DATETIME_KEY;
                }
                EOQualifier qValue = EOQualifier.qualifierWithQualifierFormat(
                    "%@ >= %@ AND (%@ = %@ OR %@ = nil)", 
                    new NSArray(new Object[]{key, metadataValue, XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode, XTMetaData.THE_LANGUAGE_CODE_KEY})
                );

                EOQualifier qualifier = new EOAndQualifier(
                        new NSArray<>(qValue, 
                        modelQualifier
                        )
                );
                
                // Logs the combined metadata qualifier before the fetch.
                LOG.debug("greater than: " + qualifier);
                
                EOEditingContext ec = ERXEC.newEditingContext();
                NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
                
                LOG.debug("metadatas count: " + metadatas.count());
                
                NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<>();
                
                for (XTMetaData metaData : metadatas) {                    
                    finalQualifier.addObject(
                        EOQualifier.qualifierWithQualifierFormat(
                            "%@ = %@", 
                            new NSArray(new Object[]{XTContainer.ID_XT_CONTAINER_KEY, metaData.idXTContainer()})
                        )
                    );
                }
                
                // Each matching metadata row contributes its container id to the OR.
                if(finalQualifier.count()>0){
                    return new EOOrQualifier(finalQualifier);
                }
                else{
                    return new EOKeyValueQualifier(
                        XTContainer.ID_XT_CONTAINER_KEY,
                        EOQualifier.QualifierOperatorEqual, 
                        WOComponent.NullValue);
                }                
            }
        }
        
        // Reached when the key or the value is null.
        return new EOOrQualifier(new NSArray());
    }    
    
    /**
     * Inclusive upper bound built with <=; otherwise it follows the same column choice and fetch
     * steps as MetadataGreaterThanValue.
     */
    public static EOQualifier MetadataLessThanValue(String metadataKey, Object metadataValue, String languageCode){
         if(metadataValue!=null && metadataKey!=null){
            EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);            
            if(modelQualifier != null){

                String key = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
                if(metadataValue instanceof java.util.Date){
                    key = XTMetaData.THE_VALUE_DATETIME_KEY;
                }
                EOQualifier qValue = EOQualifier.qualifierWithQualifierFormat(
                        "%@ <= %@ AND (%@ = %@ OR %@ = nil)", 
                        new NSArray(new Object[]{key, metadataValue, XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode, XTMetaData.THE_LANGUAGE_CODE_KEY})
                );                

                EOQualifier qualifier = new EOAndQualifier(
                        new NSArray<>(qValue, 
                        modelQualifier
                        )
                );
                
                LOG.debug("less than: " + qualifier);
                
                EOEditingContext ec = ERXEC.newEditingContext();
                // The fetch runs on a fresh editing context, created on each call.
                NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
                
                NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<>();
                
                for (XTMetaData metaData : metadatas) {                    
                    finalQualifier.addObject(
                        EOQualifier.qualifierWithQualifierFormat(
                            "%@ = %@", 
                            new NSArray(new Object[]{XTContainer.ID_XT_CONTAINER_KEY, metaData.idXTContainer()})
                        )
                    );
                }
                
                if(finalQualifier.count()>0){
                    return new EOOrQualifier(finalQualifier);
                }
                else{
                    // No matches, so the id is compared with the null value.
                    return new EOKeyValueQualifier(
                        XTContainer.ID_XT_CONTAINER_KEY,
                        EOQualifier.QualifierOperatorEqual, 
                        WOComponent.NullValue);
                }    
            }
         }
        
        return new EOOrQualifier(new NSArray());      
        
    }    
    
    
    /**
     * Kept for older callers; forwards to positions.
     */
    @Deprecated
    public static EOQualifier LayoutPositionsQualifier(NSArray<String> values){
        return positions(values);
    }
    
    
    /**
     * Produces one layout-position equality per name, joined with OR. For example, ("Center",
     * "Left") matches a position of Center or Left. A null or empty array returns null.
     */
    public static EOQualifier positions(NSArray<String> values){
        if(values != null && values.count()>0){
        
            // Starts from an empty ERXOrQualifier. The result of each or call is assigned back, so
            // the loop keeps the growing chain.
            ERXOrQualifier qualifier = ERXQ.or();
            for (String string : values) {
                qualifier = qualifier.or(XTContainer.FLAG_LAYOUT_POSITION.is(string));
             }
            return qualifier;
        }
        return null;
    }
    
    public static EOQualifier beVisible(){
        // A null flag counts as visible, the same as false.
        return XTContainer.FLAG_BE_HIDDEN.isFalse().or(XTContainer.FLAG_BE_HIDDEN.isNull());
    }
    
    /**
     * Class names are matched with a case-insensitive like through ClassesQualifier.
     */
    public static EOQualifier ClassQualifier(String value){
        return ClassesQualifier(new NSArray(value));
    }
    
    /**
     * This and the similar shortcuts below wrap a one-class filter in an ERXAndQualifier so more
     * conditions can be chained onto it.
     */
    public static ERXAndQualifier ProductsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_PRODUCT)));
    }    
    
    public static ERXAndQualifier GalleriesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_PHOTO_GALLERY)));
    }
    
    /**
     * Kept for older callers; forwards to section, which uses exact class equality instead of the
     * like match.
     */
    @Deprecated
    public static EOQualifier SectionsQualifier(){        
        return section();
    }
        
    public static ERXAndQualifier NewslettersQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_NEWSLETTER)));
    }
    
    @Deprecated
    public static ERXAndQualifier NotDeleted(){
        // An unset deleted flag counts as not deleted.
        return ERXQ.and(ERXQ.or(ERXQ.isNull(XTContainer.FLAG_DELETED_KEY), ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY)));
    }
    
    public static EOQualifier notDeleted(){
        // Chainable form of NotDeleted: accepts a null or false deleted flag.
        return XTContainer.FLAG_DELETED.isNull().or(XTContainer.FLAG_DELETED.isFalse());
    }
    
    @Deprecated
    public static IERXChainableQualifier Published(){
        return published();
    }
    
    /**
     * Accepts containers that are not drafts, whose publication date is on or before today's
     * midnight (or unset), and whose expiration is strictly after the next midnight (or unset).
     * The calendar is obtained with the Italian locale, and "today" is taken from the moment of
     * the call.
     */
    public static IERXChainableQualifier published(){
        //create draft qualifier
        EOQualifier q = XTContainer.FLAG_DRAFT.isNull().or(XTContainer.FLAG_DRAFT.isFalse());
        
        //create the today range
        GregorianCalendar g = (GregorianCalendar) GregorianCalendar.getInstance(Locale.ITALY);
        // Clearing hour, minute and second moves the calendar to the start of the current day.
        g.set(Calendar.HOUR_OF_DAY, 0);
        g.set(Calendar.MINUTE, 0);
        g.set(Calendar.SECOND, 0);
        NSTimestamp from = new NSTimestamp(g.getTime());
        // Adding one day gives the next midnight; Calendar.add carries over into the next month or
        // year.
        g.add(Calendar.DAY_OF_YEAR, 1);
        NSTimestamp to = new NSTimestamp(g.getTime());
        
        //create published date range qualifier
        EOQualifier pdq = XTContainer.THE_PUBLISHED_DATE.lessThanOrEqualTo(from).or(XTContainer.THE_PUBLISHED_DATE.isNull());
        
        //create expiration date range qualifier
        EOQualifier edq = XTContainer.THE_EXPIRATION_DATE.greaterThan(to).or(XTContainer.THE_EXPIRATION_DATE.isNull());
        
        // put q, pdq and edq together
        IERXChainableQualifier qualifier = ERXQ.and(q, pdq, edq);
        // Prints the qualifier to standard output on every call.
        System.out.println(qualifier);
        return qualifier;
    }
    
    
    public static EOQualifier IsShared(){
        // Only a true shared flag matches; a null flag does not.
        return ERXQ.isTrue(XTContainer.FLAG_SHARED_KEY);
    }
    
    public static ERXAndQualifier ContentsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_CONTENT)));
    }
    
    public static ERXAndQualifier MultimediaContentsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_MULTIMEDIA_CONTENT)));
    }
    
    public static ERXAndQualifier AddressesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_ADDRESS)));
    }
    
    public static ERXAndQualifier FilesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray(XTContainer.CLASS_FILE)));
    }
    
    
    /**
     * Each value is a case-insensitive like pattern on the class key, so wildcard characters in a
     * value widen the match. The patterns are joined with OR; a null or empty array returns null.
     */
    public static EOQualifier ClassesQualifier(NSArray<String> values){
        if(values != null && values.count()>0){
        
            ERXOrQualifier qualifier = ERXQ.or();
            for (String string : values) {
                qualifier = qualifier.or(
                        ERXQ.likeInsensitive(XTContainer.FLAG_CONTAINER_CLASS_KEY, string)
                );
             }
            return qualifier;
        }
        return null;
    }
    
    /**
     * The month goes straight into Calendar.MONTH, which counts from 0. For example, month 2 gives
     * the range from March 1 00:00 up to, but not including, April 1 00:00. A null year returns
     * null; a null month with a non-null year fails when it is unboxed.
     */
    public static EOQualifier MonthOfYearQualifier(Integer month, Integer year){

        if(year != null){
            GregorianCalendar minDate = new GregorianCalendar();
            minDate.set(Calendar.YEAR, year);
            minDate.set(Calendar.MONTH, month);
            minDate.set(Calendar.DAY_OF_MONTH,1);
            minDate.set(Calendar.HOUR_OF_DAY, 0);
            minDate.set(Calendar.MINUTE, 0);
            minDate.set(Calendar.SECOND, 0);
            minDate.set(Calendar.MILLISECOND, 0);
            minDate.add(Calendar.SECOND, 0);

            GregorianCalendar maxDate = new GregorianCalendar();            
            // The end of the range is the start date moved on by one month; December rolls over to
            // January of the next year.
            maxDate.setTime(minDate.getTime());
            maxDate.add(Calendar.MONTH,1);

            EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(
                "%@ >= %@ AND %@ < %@", 
                new NSArray(new Object[]{XTContainer.THE_PUBLISHED_DATE_KEY, new NSTimestamp(minDate.getTime()), XTContainer.THE_PUBLISHED_DATE_KEY, new NSTimestamp(maxDate.getTime())})
            );
            
            return qualifier;
        }
        
        return null;
    }    
    
    /**
     * Range from January 1 00:00 of the year up to, but not including, January 1 of the next year,
     * applied to the publication date. A null year returns null.
     */
    public static EOQualifier YearQualifier(Integer year){

        if(year != null){
            GregorianCalendar minDate = new GregorianCalendar();
            minDate.set(Calendar.YEAR, year);
            minDate.set(Calendar.DAY_OF_YEAR,1);
            minDate.set(Calendar.HOUR_OF_DAY, 0);
            minDate.set(Calendar.MINUTE, 0);
            minDate.set(Calendar.SECOND, 0);
            minDate.add(Calendar.SECOND, 0);

            GregorianCalendar maxDate = new GregorianCalendar();
            maxDate.setTime(minDate.getTime());
            maxDate.add(Calendar.YEAR,1);

            EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(
                "%@ >= %@ AND %@ < %@", 
                new NSArray(new Object[]{XTContainer.THE_PUBLISHED_DATE_KEY, new NSTimestamp(minDate.getTime()), XTContainer.THE_PUBLISHED_DATE_KEY, new NSTimestamp(maxDate.getTime())})
            );
            
            return qualifier;
        }
        
        return null;
    }
    
    
    /**
     * A null or false flag keeps only containers whose test flag is false or unset.
     */
    public static EOQualifier ShowTestQualifier(Boolean flag){
        
        if(flag == null) flag=false;
        
        if(!flag){
            return ERXQ.or(
                ERXQ.isFalse(XTContainer.FLAG_TEST_PUBLISHED_KEY), 
                ERXQ.isNull(XTContainer.FLAG_TEST_PUBLISHED_KEY)
            );
            
        }
        else{ // accept test, non-test and unset containers
            return ERXQ.or(
                ERXQ.isTrue(XTContainer.FLAG_TEST_PUBLISHED_KEY), 
                ERXQ.isFalse(XTContainer.FLAG_TEST_PUBLISHED_KEY), 
                ERXQ.isNull(XTContainer.FLAG_TEST_PUBLISHED_KEY)
            );
        }
    }
    /**
     * With true, only containers whose site-map flag is true match. With false or null, the OR
     * covers false, null and true, so the flag does not restrict the result.
     */
    public static EOQualifier ShowSiteMapPublishedQualifier(Boolean flag){
        String format = "%@ = %@";
        NSMutableArray arg1 = new NSMutableArray();
        
        if(flag!=null && flag){
            arg1.addObject(XTContainer.FLAG_SITE_MAP_PUBLISHED_KEY);
            arg1.addObject(true);
        }
        else{
            format = "%@ = %@ OR %@ = %@ OR %@ = %@";
            arg1.addObject(XTContainer.FLAG_SITE_MAP_PUBLISHED_KEY);
            arg1.addObject(false);
            arg1.addObject(XTContainer.FLAG_SITE_MAP_PUBLISHED_KEY);
            // NullValue is passed as the binding so that the parsed qualifier compares the column
            // with null.
            arg1.addObject(NSKeyValueCodingAdditions.NullValue);
            arg1.addObject(XTContainer.FLAG_SITE_MAP_PUBLISHED_KEY);
            arg1.addObject(true);                   
        }
        
        LOG.debug("ShowMapPublishedQualifier: " + format + " - " + arg1);
        
        return EOQualifier.qualifierWithQualifierFormat(format, arg1);
    }
    
    /**
     * A null or false flag hides deleted containers; an unset flag counts as not deleted.
     */
    public static EOQualifier ShowDeletedQualifier(Boolean flag){
        if(flag == null) flag=false;
        
        if(!flag){
            return ERXQ.or(
                ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), 
                ERXQ.isNull(XTContainer.FLAG_DELETED_KEY)
            );            
        }
        else{ // return null in this case, so deleted containers are showed
            return null;
        }
    }
    
    /**
     * A null or false flag excludes templates; an unset template flag counts as not a template.
     */
    public static EOQualifier ShowTemplateQualifier(Boolean flag){
        
        if(flag == null) flag=false;
        
        if(!flag){
            return ERXQ.or(
                ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY), 
                ERXQ.isNull(XTContainer.FLAG_TEMPLATE_KEY)
            );
            
        }
        else{ // return null in this case, so template containers are showed
            return null;
        }
    }
    
    @Deprecated
    public static EOQualifier ParentContainerQualifier(XTContainer container){
        if(container != null){
            return ERXQ.equals(XTContainer.ID_PARENT_CONTAINER_KEY, container.idXTContainer());
        }
        
        return null;
    }
    public static EOQualifier parent(XTContainer container){
        // Compares the parent relationship with the container object itself, not with its id.
        return XTContainer.CONTAINER.is(container);
    }
    
    /**
     * A null or false flag excludes drafts; an unset draft flag counts as not a draft.
     */
    public static EOQualifier ShowDraftQualifier(Boolean flag){
        if(flag == null) flag=false;
        
        if(!flag){
            return ERXQ.or(
                ERXQ.isFalse(XTContainer.FLAG_DRAFT_KEY), 
                ERXQ.isNull(XTContainer.FLAG_DRAFT_KEY)
            );            
        }
        else{ // return null in this case, so draft containers are showed
            return null;
        }
    }    
    
    
    
    
    
    @Deprecated
    public static NSArray<EOSortOrdering> PositionOrdering(){
        return XTS.posAscs();
    }
    
    /**
     * Containers neither deleted nor hidden in backend
     */
    public static EOQualifier backendBase(){
        
        // Both flags must be exactly false. Unlike notDeleted, an unset flag does not pass here.
        return ERXQ.and(XTContainer.FLAG_DELETED.isFalse(), XTContainer.FLAG_BE_HIDDEN.isFalse());
    }
    
    public static EOQualifier section(){
        // Exact, case-sensitive class equality against the enum constant's name, unlike the like
        // match used by ClassesQualifier.
        return XTContainer.FLAG_CONTAINER_CLASS.is(XTClass.SECTION.name());
    }
    
    public static EOQualifier content(){
        return XTContainer.FLAG_CONTAINER_CLASS.is(XTClass.CONTENT.name());
    }
    
    /**
     * The front-end default: no user, with drafts and test containers hidden.
     */
    public static EOQualifier baseQualifier(){
        return XTQ.BaseQualifier(null, false, false);
    }
    public static EOQualifier BaseQualifier(XTUser user){
        return XTQ.BaseQualifier(user, false, false);
    }
    
    /**
     * If the user's editing context has a "showTest" entry, it replaces the showTest argument;
     * only a value whose text is exactly "true" enables it, so "TRUE" does not. Turning test mode
     * on also turns drafts on. Deleted and template containers are excluded on every call.
     */
    public static EOQualifier BaseQualifier(XTUser user, boolean showDraft, boolean showTest){
        boolean _showTest = showTest;
        if(user!=null && user.editingContext().userInfoForKey("showTest")!=null){
            Object val = user.editingContext().userInfoForKey("showTest");
            _showTest = val.toString().equals("true");
        }
        
        // if show test, show also drafts
        if(_showTest){
            showDraft = true;
        }
        
        EOQualifier qualifier = ERXQ.and(
            XTQ.UserManagedQualifier(user),
            XTQ.DateQualifier(),            
            XTQ.ShowDeletedQualifier(false),
            XTQ.ShowDraftQualifier(showDraft),
            XTQ.ShowTemplateQualifier(false),
            XTQ.ShowTestQualifier(_showTest)
        );
        
        return qualifier;
    }
    
    
    /**
     * Link tables between containers and users, and between containers and user groups; the
     * backticks quote the identifiers inside the raw SQL below.
     */
    protected static String UserContainerTableName = "`JT_XTContainerXTUser`";
    protected static String UsersGroupContainerTableName = "`_xt_container_xt_users_group`";
    
    /**
     * Column references qualified with their table name, used in the raw SQL built by
     * UserManagedQualifier.
     */
    protected static String UserIDSQLKey = UserContainerTableName + ".`xTUserIdXTUser`";
    protected static String ContainerIDSQLKey = UserContainerTableName + ".`xTContainerIdXTContainer`";
    protected static String UsersgroupIDSQLKey = UsersGroupContainerTableName + ".`id_xt_users_group`";
    protected static String UGContainerIDSQLKey = UsersGroupContainerTableName + ".`id_xt_container`";
    
    /**
     * Reads the id under idKey from each raw row and converts it to an Integer, accepting Double,
     * Long, BigDecimal or Integer. For example, a Long of 42 becomes 42. Rows with a missing value
     * or another type are skipped.
     */
    protected static NSArray<Integer> XTContainerPrimaryKeysFromRawRows(NSArray<NSDictionary<String, Object>> rows, String idKey){
        
        NSMutableArray<Integer> ids = new NSMutableArray<>();
        for (NSDictionary<String, Object> dict : rows) {
            Object o = dict.objectForKey(idKey);
            
            if(o!=null){
                if(o instanceof Double){
                    ids.addObject(((Double)o).intValue());
                }
                if(o instanceof Long){
                    ids.addObject(((Long)o).intValue());
                }
                if(o instanceof BigDecimal){
                    ids.addObject(((BigDecimal)o).intValue());
                }
                if(o instanceof Integer){
                    ids.addObject((Integer) o);
                }
            }
        }
        
        return ids;
    }
    
    /**
     * One id equality per key, joined with OR; an empty array gives an OR with no branches.
     */
    public static EOQualifier EOOrQualifierForXTContainerPrimaryKeys(NSArray<Integer> keys){
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();
        for (Integer integer : keys) {
            
            EOQualifier qualfier = EOQualifier.qualifierWithQualifierFormat(
                "%@ = %@", 
                new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY, 
                    integer
                )
            );
            qualifiers.addObject(qualfier);
        }
        return new EOOrQualifier(qualifiers);
    }   
    
    /**
     * One id inequality per key, joined with AND, so every listed container is excluded.
     */
    public static EOQualifier EOAndNotQualifierForXTContainerPrimaryKeys(NSArray<Integer> keys){
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();
        for (Integer integer : keys) {
            
            EOQualifier qualfier = EOQualifier.qualifierWithQualifierFormat(
                "%@ != %@", 
                new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY, 
                    integer
                )
            );
            qualifiers.addObject(qualfier);
        }
        return new EOAndQualifier(qualifiers);
    }
    
    /**
     * Runs the SQL on the XTCms model and reads the column aliased as the container id key. It
     * returns null when no ids come back, so the result can be skipped.
     */
    public static EOQualifier EOOrQualifierForXTContainerFromSQL(String sql){
        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(
            ec, 
            "XTCms", 
            sql, 
            new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY)
        );

        NSArray<Integer> ids = XTContainerPrimaryKeysFromRawRows(rows, XTContainer.ID_XT_CONTAINER_KEY);
        if(ids != null && ids.count()>0){
            return EOOrQualifierForXTContainerPrimaryKeys(ids);
        }
        return null;               
    }
    
    /**
     * Same query step as EOOrQualifierForXTContainerFromSQL, but the ids found are excluded. It
     * returns null when the query finds none, which UserManagedQualifier checks.
     */
    public static EOQualifier EOAndNotQualifierForXTContainerFromSQL(String sql){
        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(
            ec, 
            "XTCms", 
            sql, 
            new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY)
        );

        NSArray<Integer> ids = XTContainerPrimaryKeysFromRawRows(rows, XTContainer.ID_XT_CONTAINER_KEY);
        if(ids != null && ids.count()>0){
            return EOAndNotQualifierForXTContainerPrimaryKeys(ids);
        }
        return null;               
    }
    
    public static void FlushUserQualifiersCaches(){
        // Replaces the map, so the next UserManagedQualifier call for any user queries the
        // database again.
        UserDeniedContainerQualifier = new NSMutableDictionary<>();
    }
    
    /**
     * For a user, it collects the container ids linked to the user directly and through the user's
     * groups, then excludes every container linked to anyone in either table that is not in that
     * set. Containers with no links stay visible. For example, if the user has 5 and a group of
     * theirs has 7, while another link holds 9, the result keeps 5 and 7 and drops 9. A null user
     * gets only the user-managed flag test, which is not cached.
     */
    public static EOQualifier UserManagedQualifier(XTUser user) {
        
        if(user!=null) {
            
            // accepts containers not hidden to users
            EOQualifier notHiddenToUsersQualifier = EOQualifier.qualifierWithQualifierFormat(
                "%@ = %@ OR %@ = %@",
                new NSArray<>(new Object[]{
                    XTContainer.FLAG_HIDDEN_TO_USERS_KEY, 
                    0, 
                    XTContainer.FLAG_HIDDEN_TO_USERS_KEY,
                    WOComponent.NullValue}
                )
            );
            
            
            // A cache hit returns the stored qualifier before any SQL runs.
            EOQualifier cachedQualifier = UserDeniedContainerQualifier.objectForKey(user.idXTUser());
            if(cachedQualifier != null) {
                LOG.debug("Using cached qualifier");
                return cachedQualifier;
            }

            NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();

            // May hold the same id twice when a container is linked both directly and through a
            // group; that only repeats an inequality in the SQL below.
            NSMutableArray<Integer> validContainersID = new NSMutableArray<>();
            
            // containers assigned to the user
            String sqlContainerForUser = "SELECT DISTINCT(" + ContainerIDSQLKey + ") AS "+XTContainer.ID_XT_CONTAINER_KEY+" FROM " + UserContainerTableName + " WHERE " + UserIDSQLKey + " = "+user.idXTUser()+" AND " + ContainerIDSQLKey + " IS NOT NULL";
            
            EOEditingContext ec = ERXEC.newEditingContext();

            LOG.debug("Valid sql users: " + sqlContainerForUser);
            // The raw rows come back as dictionaries keyed by the alias given in the SELECT.
            NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(
                ec, 
                "XTCms", 
                sqlContainerForUser, 
                new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY)
            );


            for (NSDictionary<String,Object> dictionary : rows) {
                // The SQL filters out null ids, so each row has a numeric value to convert.
                validContainersID.addObject(((Number) dictionary.objectForKey(XTContainer.ID_XT_CONTAINER_KEY)).intValue());
            }
            
            
            // containers assigned to the user's groups
            String w = "WHERE ";
            // With a null or empty group list, the group query is skipped and only direct links
            // count.
            NSArray<XTUsersGroup> usersgroups = user.getTheUsersGroups();
            if(usersgroups!=null && usersgroups.count()>0){
                int i = 0;
                for (XTUsersGroup usersGroup : usersgroups) {
                    // Builds "WHERE g = 3 OR g = 8" for groups 3 and 8; i only decides whether an
                    // OR is needed before the next term.
                    w = w + (i > 0 ? " OR " : "") + UsersgroupIDSQLKey + " = " + usersGroup.idXTUsersGroup();
                    i++;
                }

                // substring drops the leading "WHERE " so that the OR chain can be put inside
                // parentheses before the IS NOT NULL test.
                String sqlContainerForUsersgroups = "SELECT DISTINCT(" + UGContainerIDSQLKey + ") AS "+XTContainer.ID_XT_CONTAINER_KEY+" FROM " + UsersGroupContainerTableName + " WHERE (" + w.substring("WHERE ".length()) + ") AND " + UGContainerIDSQLKey + " IS NOT NULL";
                
                LOG.debug("Valid sql groups: " + sqlContainerForUsersgroups);

                rows = EOUtilities.rawRowsForSQL(
                    ec, 
                    "XTCms", 
                    sqlContainerForUsersgroups, 
                    new NSArray<>(XTContainer.ID_XT_CONTAINER_KEY)
                );



                for (NSDictionary<String,Object> dictionary : rows) {
                    validContainersID.addObject(((Number) dictionary.objectForKey(XTContainer.ID_XT_CONTAINER_KEY)).intValue());
                }                
            }
            
            LOG.debug("Valid ids " + validContainersID);
            
            // Selects every container linked to any group, minus the user's allowed ids. For
            // example, allowed ids [5, 7] append " AND col != 5 AND col != 7".
            String sqlUG = "SELECT DISTINCT(" + UGContainerIDSQLKey + ") AS "+XTContainer.ID_XT_CONTAINER_KEY+" FROM " + UsersGroupContainerTableName + " " + "WHERE " + UGContainerIDSQLKey + " IS NOT NULL";
            String finalUGWhere = "";
            int j = 0;
            for (Integer integer : validContainersID) {
                finalUGWhere = finalUGWhere + " AND " + UGContainerIDSQLKey + " != " + integer;
                j++;
            }
            // With no allowed ids nothing is appended, and the query returns every container that
            // has a group link.
            sqlUG = sqlUG + ((!finalUGWhere.equals("")) ? finalUGWhere : "");
            
            // Turns the leftover group-linked ids into an AND of inequalities, or null if there
            // are none.
            EOQualifier q1 = EOAndNotQualifierForXTContainerFromSQL(sqlUG);
            
            LOG.debug("sqlUG: " + sqlUG);
            
            // Same step for the user link table, using the same list of allowed ids.
            String sqlU = "SELECT DISTINCT(" + ContainerIDSQLKey + ") AS "+XTContainer.ID_XT_CONTAINER_KEY+" FROM " + UserContainerTableName + " " + "WHERE " + ContainerIDSQLKey + " IS NOT NULL";
            String finalUWhere = "";
            for (Integer integer : validContainersID) {
                finalUWhere = finalUWhere + " AND " + ContainerIDSQLKey + " != " + integer;
                j++;
            }
            sqlU = sqlU + ((!finalUWhere.equals("")) ? finalUWhere : "");            
            

            LOG.debug("sqlU: " + sqlU);
            EOQualifier q2 = EOAndNotQualifierForXTContainerFromSQL(sqlU);
            
            
            // Only non-null exclusion qualifiers are added, so an empty result from a query adds
            // no condition.
            if(q1!=null){
                qualifiers.addObject(q1);
            }
            if(q2!=null){
                qualifiers.addObject(q2);
            }         
            
            // When there are exclusions, they are joined with AND together with the not-hidden
            // filter; otherwise the not-hidden filter is used on its own. Both results are cached
            // for the user.
            if(qualifiers.count()>0){
                qualifiers.addObject(notHiddenToUsersQualifier);
                EOQualifier qualifier = new EOAndQualifier(qualifiers);
                
                LOG.debug("qualifier: " + qualifier);

                return cacheUserQualifier(qualifier, user.idXTUser());
            }
            else{
                LOG.debug("qualifier: " + notHiddenToUsersQualifier);
                return cacheUserQualifier(notHiddenToUsersQualifier, user.idXTUser());
            }

        }
        
        // Without a user, only containers whose user-managed flag is 0 or unset pass. This result
        // is built on each call and is not cached.
        return EOQualifier.qualifierWithQualifierFormat(
            "%@ = %@ OR %@ = %@",
            new NSArray<>(new Object[]{
                XTContainer.FLAG_USER_MANAGED_KEY, 
                0, 
                XTContainer.FLAG_USER_MANAGED_KEY,
                WOComponent.NullValue}
            )
        );
    }        
    
    
    /**
     * Expiration on or after the start of today, or unset, together with publication on or before
     * the start of today, or unset. A container that expires exactly at today's start still
     * matches here, while published() requires expiration after the next midnight.
     */
    public static EOQualifier DateQualifier(){
        
        EOQualifier dateExpiration = ERXQ.or(
            ERXQ.greaterThanOrEqualTo(
                XTContainer.THE_EXPIRATION_DATE_KEY, 
                XTDAUtils.TodayStart()
            ), 
            ERXQ.isNull(XTContainer.THE_EXPIRATION_DATE_KEY)
        );

        EOQualifier datePublishing = ERXQ.or(
            ERXQ.lessThanOrEqualTo(
                XTContainer.THE_PUBLISHED_DATE_KEY, 
                XTDAUtils.TodayStart()
            ), 
            ERXQ.isNull(XTContainer.THE_PUBLISHED_DATE_KEY)
        );        
                
        EOQualifier qualifier = ERXQ.and(dateExpiration, datePublishing);
        
        return qualifier;
    }    
    
    public static EOQualifier FromDateToDateQualifier(NSTimestamp fromDate, NSTimestamp toDate){
        
        //check for conceptual errors
        if(fromDate!=null && toDate!=null){
            // Equal dates are allowed. A from date after the to date throws java.lang.Error, which
            // a catch for Exception does not catch.
            if(fromDate.after(toDate)){
                throw new Error("dates error!");
            }
        }

        // Starts from an empty AND and adds only the bounds that are given, so two null dates
        // leave no condition.
        ERXAndQualifier qualifier = ERXQ.and();
        
        if(fromDate!=null){            
            // Both bounds apply to the publication date and are inclusive.
            qualifier = qualifier.and(ERXQ.greaterThanOrEqualTo(XTContainer.THE_PUBLISHED_DATE_KEY, fromDate));
        }
        if(toDate!=null){
            qualifier = qualifier.and(ERXQ.lessThanOrEqualTo(XTContainer.THE_PUBLISHED_DATE_KEY, toDate));
        } 
        
        LOG.debug("FromDateToDateQualifier: " + qualifier);
        
        return qualifier;
    }
    
    /**
     * Range from January 1 00:00:00 to December 31 23:59:59 of the given year, inclusive at both
     * ends, checked against the publication date through FromDateToDateQualifier.
     */
    public static EOQualifier publishedInYear(int year) {

        GregorianCalendar g = (GregorianCalendar) GregorianCalendar.getInstance();
        g.set(Calendar.YEAR, year);

        // The minimum day of the year is 1, so this moves the calendar to January 1.
        g.set(Calendar.DAY_OF_YEAR, g.getActualMinimum(Calendar.DAY_OF_YEAR));
        g.set(Calendar.HOUR_OF_DAY, 0);
        g.set(Calendar.MINUTE, 0);
        g.set(Calendar.SECOND, 0);
        NSTimestamp fromDate = new NSTimestamp(g.getTime());

        // The actual maximum is 365 or 366, depending on whether the year is a leap year.
        g.set(Calendar.DAY_OF_YEAR, g.getActualMaximum(Calendar.DAY_OF_YEAR));
        g.set(Calendar.HOUR_OF_DAY, 23);
        g.set(Calendar.MINUTE, 59);
        g.set(Calendar.SECOND, 59);
        NSTimestamp toDate = new NSTimestamp(g.getTime());

        EOQualifier qualifier = FromDateToDateQualifier(fromDate, toDate);
        return qualifier ;
    }
    
    
    public static EOQualifier NoResultQualifier(){
        // Matches only containers whose id is null.
        return ERXQ.isNull(XTContainer.ID_XT_CONTAINER_KEY);
    }
    
    /**
     * Collects c and its own containers, asks XTEOUtilities for their related container ids, and
     * matches those ids. For example, ids [4, 9] give the format "%@ = %@ OR %@ = %@" with
     * bindings [key, 4, key, 9]. It returns null when no ids are found, and c must not be null.
     */
    public static EOQualifier RelatedContainerQualifier(XTContainer c){
        String format = "";
        NSMutableArray bindings = new NSMutableArray<>();
        
        // The array starts with c itself; its child containers are added only when c reports
        // having some.
        NSMutableArray<XTContainer> relatedContainers = new NSMutableArray<>(c);
        
        if(c.hasContainers()){
            relatedContainers.addObjectsFromArray(c._containers());
        }        

        NSArray<Integer> ids = XTEOUtilities.ContainersIDForRelatedContainers(relatedContainers);        
        
        if(!ids.isEmpty()){
            
            for(int i=0; i<ids.count(); i++){
                Integer id = ids.objectAtIndex(i);
                // Each id adds one "%@ = %@" pair; bindings alternate key and value so that they
                // line up with the placeholders.
                format = format + ((i!=0) ? " OR " : "") + "%@ = %@";
                bindings.addObject(XTContainer.ID_XT_CONTAINER_KEY);
                bindings.addObject(id);
            }
            LOG.debug("RelatedContainerQualifier: " + format + " - " + bindings);
            return EOQualifier.qualifierWithQualifierFormat(format, bindings);
        }                
        
        return null;
    }
    
    public static EOQualifier RelatedCategoriesQualifier(XTContainer c){
        // Alias kept for callers that name this lookup after categories.
        return RelatedOtherContainerQualifier(c);
    }
    
    /**
     * Like RelatedContainerQualifier, but only c itself, without its children, is passed to the
     * other-related lookup. The result is an OR of the returned ids, or null when there are none.
     */
    public static EOQualifier RelatedOtherContainerQualifier(XTContainer c){
        String format = "";
        NSMutableArray bindings = new NSMutableArray<>();
        
        NSMutableArray<XTContainer> relatedContainers = new NSMutableArray<>(c);

        NSArray<Integer> ids = XTEOUtilities.ContainersIDForOtherRelatedContainers(relatedContainers);
        
        if(!ids.isEmpty()){
            
            for(int i=0; i<ids.count(); i++){
                Integer id = ids.objectAtIndex(i);
                format = format + ((i!=0) ? " OR " : "") + "%@ = %@";
                bindings.addObject(XTContainer.ID_XT_CONTAINER_KEY);
                bindings.addObject(id);
            }
            LOG.debug("RelatedOtherContainerQualifier: " + format + " - " + bindings);
            return EOQualifier.qualifierWithQualifierFormat(format, bindings);
        }                
        
        return null;
    }  
    
    
    public static EOQualifier name(String name){
        // Exact equality on the container name.
        return XTContainer.THE_NAME.is(name);
    }
    
    /**
     * Matches the name through a parsed "name = %@" format, then adds whatever the empty format
     * parses to when that result is not null, and joins the parts with OR.
     */
    public static EOQualifier ContainerNameQualifier(String name){
        LOG.debug("ContainerNameQualifier:");
        
        String format = "";
        NSMutableArray bindings = new NSMutableArray<>();
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();
        LOG.debug("ContainerNameQualifier:" + format + " - " + bindings);
        
        // The name is passed as a binding, so the parser handles quoting of the value; only the
        // key is concatenated into the format.
        EOQualifier qName = EOQualifier.qualifierWithQualifierFormat(XTContainer.THE_NAME_KEY + " = %@", new NSArray(name));
        if(qName!=null){
            qualifiers.addObject(qName);
        }
        EOQualifier qCName = EOQualifier.qualifierWithQualifierFormat(format, bindings);
        if(qCName!=null){
            qualifiers.addObject(qCName);
        }
        
        return new EOOrQualifier(qualifiers);
    }
    
    public static EOQualifier directAction(String name){
        // Exact equality on the direct action name.
        return XTContainer.THE_DIRECT_ACTION_NAME.is(name);
    }
    
    public static EOQualifier behaviour(String name){
        // Exact equality on the behaviour name; BehaviourQualifier below forwards to this method.
        return XTContainer.THE_BEHAVIOUR.is(name);
    }
    @Deprecated
    public static EOQualifier BehaviourQualifier(String name){
        return behaviour(name);
    }
}
