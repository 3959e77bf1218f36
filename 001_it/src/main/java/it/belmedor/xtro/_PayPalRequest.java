/*
 * Base record class for the PayPalRequest entity of the XTCms model. It holds key constants and
 * typed accessors over stored values, plus a to-one link to PayPalTxn that maintains both sides
 * when Wonder's inverse updating is off. Static helpers fetch by qualifier, by key and value, or
 * by raw SQL, and the single-object variants enforce zero-or-one and exactly-one matches.
 * Relationship qualifiers and counts are built from the database snapshot. validateForSave()
 * recovers from over-long string values by truncating them until they fit.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _PayPalRequest extends ERXGenericRecord  {
    public static final String MODEL_NAME = "XTCms";
    public static final String ENTITY_NAME = "PayPalRequest";
    public static final String TABLE_NAME = "PayPalRequest";

    /**
     * ERXKey constants give typed key paths. The *_KEY strings are their plain names, and each
     * XTSQLKey pairs entity and attribute to supply the column name used by the *_SQL_KEY
     * constants.
     */
    public static final ERXKey<Integer> ID = new ERXKey<Integer>("id");
    public static final ERXKey<Integer> ID_PAY_PAL_TXN = new ERXKey<Integer>("idPayPalTxn");
    public static final ERXKey<String> THE_REQUEST = new ERXKey<String>("theRequest");
    public static final ERXKey<PayPalTxn> THE_PAY_PAL_TXN = new ERXKey<PayPalTxn>("thePayPalTxn");

    public static final String ID_KEY = _PayPalRequest.ID.key();
    public static final XTSQLKey ID_XTSK = new XTSQLKey("PayPalRequest", "id");
    public static final String ID_SQL_KEY = _PayPalRequest.ID_XTSK.column();
    public static final String ID_PAY_PAL_TXN_KEY = _PayPalRequest.ID_PAY_PAL_TXN.key();
    public static final XTSQLKey ID_PAY_PAL_TXN_XTSK = new XTSQLKey("PayPalRequest", "idPayPalTxn");
    public static final String ID_PAY_PAL_TXN_SQL_KEY = _PayPalRequest.ID_PAY_PAL_TXN_XTSK.column();
    public static final String THE_REQUEST_KEY = _PayPalRequest.THE_REQUEST.key();
    public static final XTSQLKey THE_REQUEST_XTSK = new XTSQLKey("PayPalRequest", "theRequest");
    public static final String THE_REQUEST_SQL_KEY = _PayPalRequest.THE_REQUEST_XTSK.column();
    public static final String THE_PAY_PAL_TXN_KEY = _PayPalRequest.THE_PAY_PAL_TXN.key();

    public static class _PayPalRequestClazz extends ERXGenericRecord.ERXGenericRecordClazz<PayPalRequest> {}

    private static Logger LOG = Logger.getLogger(_PayPalRequest.class);

    @Override
    public PayPalRequest localInstanceIn(EOEditingContext editingContext) {
        // A null local instance is reported as an object that has not been committed.
        PayPalRequest localInstance = (PayPalRequest)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Empty hook called by every setter before the value is stored; a subclass can override it to
     * stamp a modification time.
     */
    public void updateDateLastModification() {
    }

    public Integer id() {
        return (Integer)storedValueForKey(_PayPalRequest.ID_KEY);
    }

    public void setId(Integer value) {
        if (_PayPalRequest.LOG.isDebugEnabled()) {
            _PayPalRequest.LOG.debug( "updating id from " + id() + " to " + value);
        }
        updateDateLastModification();
        // takeStoredValueForKey writes the value directly rather than through setId, so the setter
        // does not call itself.
        takeStoredValueForKey(value, _PayPalRequest.ID_KEY);

    }

    public Integer idPayPalTxn() {
        return (Integer)storedValueForKey(_PayPalRequest.ID_PAY_PAL_TXN_KEY);
    }

    public void setIdPayPalTxn(Integer value) {
        if (_PayPalRequest.LOG.isDebugEnabled()) {
            _PayPalRequest.LOG.debug( "updating idPayPalTxn from " + idPayPalTxn() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, _PayPalRequest.ID_PAY_PAL_TXN_KEY);
    }

    public String theRequest() {
        return (String)storedValueForKey(_PayPalRequest.THE_REQUEST_KEY);
    }

    public void setTheRequest(String value) {
        if (_PayPalRequest.LOG.isDebugEnabled()) {
            _PayPalRequest.LOG.debug( "updating theRequest from " + theRequest() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, _PayPalRequest.THE_REQUEST_KEY);
    }

    public PayPalTxn thePayPalTxn() {
        return (PayPalTxn)storedValueForKey(_PayPalRequest.THE_PAY_PAL_TXN_KEY);
    }

    public void setThePayPalTxn(PayPalTxn value) {
        updateDateLastModification();
        takeStoredValueForKey(value, _PayPalRequest.THE_PAY_PAL_TXN_KEY);
    }

    public void setThePayPalTxnRelationship(PayPalTxn value) {
        if (_PayPalRequest.LOG.isDebugEnabled()) {
            _PayPalRequest.LOG.debug("updating thePayPalTxn from " + thePayPalTxn() + " to " + value);
        }
        // With Wonder's inverse updating on, the plain setter is enough because the framework
        // maintains PayPalTxn's side. Otherwise null detaches the current transaction from both
        // sides, and a non-null value is added to both sides.
        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
            updateDateLastModification();
            setThePayPalTxn(value);
        } else {
            if (value == null) {
                PayPalTxn oldValue = thePayPalTxn();
                if (oldValue != null) {
                    updateDateLastModification();
                    removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_PAY_PAL_TXN_KEY);
                }
            } else {
                updateDateLastModification();
                addObjectToBothSidesOfRelationshipWithKey(value, THE_PAY_PAL_TXN_KEY);
            }
        }
    }

    public static PayPalRequest createPayPalRequest(EOEditingContext editingContext, Integer id
                                                    ) {
        // The new object is inserted into the editing context with only its id set; nothing
        // reaches the database until the context saves.
        PayPalRequest eo = (PayPalRequest) EOUtilities.createAndInsertInstance(editingContext, _PayPalRequest.ENTITY_NAME);
        eo.setId(id);
        return eo;
    }

    public static ERXFetchSpecification<PayPalRequest> fetchSpec() {
        return new ERXFetchSpecification<PayPalRequest>(_PayPalRequest.ENTITY_NAME, null, null, false, true, null);
    }

    public static NSArray<PayPalRequest> fetchAllPayPalRequests(EOEditingContext editingContext) {
        return _PayPalRequest.fetchAllPayPalRequests(editingContext, null);
    }

    /**
     * rawRowsForSQL names the selected columns from keys in order, so the query's first column
     * becomes "id". Each row becomes a fault located by that key. Rows that cannot be turned into
     * a fault are logged and skipped, so the result can be shorter than the row count.
     */
    public static NSArray<PayPalRequest> fetchPayPalRequestsFromSQL(EOEditingContext editingContext,String sql){
        NSMutableArray<PayPalRequest> records = new NSMutableArray();
        NSArray<String> keys = new NSArray("id");
        NSArray<NSDictionary<String, Object>> rows=EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
        for(NSDictionary<String, Object> dictionary:rows){
            try {
                records.addObject((PayPalRequest)editingContext.faultForRawRow(dictionary, "PayPalRequest"));
            }catch(Exception e){
              LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
            }
        }
        return records;
    }

    public static NSArray<PayPalRequest> fetchAllPayPalRequests(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return _PayPalRequest.fetchPayPalRequests(editingContext, null, sortOrderings);
    }

    public static NSArray<PayPalRequest> fetchPayPalRequests(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        ERXFetchSpecification<PayPalRequest> fetchSpec = new ERXFetchSpecification<PayPalRequest>(_PayPalRequest.ENTITY_NAME, qualifier, sortOrderings);
        // Deep fetch also returns instances of sub-entities of PayPalRequest.
        fetchSpec.setIsDeep(true);
        NSArray<PayPalRequest> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
    }

    public static PayPalRequest fetchPayPalRequest(EOEditingContext editingContext, String keyName, Object value) {
        return _PayPalRequest.fetchPayPalRequest(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static PayPalRequest fetchPayPalRequest(EOEditingContext editingContext, EOQualifier qualifier) {
        NSArray<PayPalRequest> eoObjects = _PayPalRequest.fetchPayPalRequests(editingContext, qualifier, null);
        // No match returns null and one match returns it; two or more throw IllegalStateException,
        // so callers should qualify on a unique key.
        int count = eoObjects.count();
        PayPalRequest eoObject;
        if (count == 0) {
            eoObject = null;
        }
        else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        }
        else {
            throw new IllegalStateException("There was more than one PayPalRequest that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static PayPalRequest fetchRequiredPayPalRequest(EOEditingContext editingContext, String keyName, Object value) {
        return _PayPalRequest.fetchRequiredPayPalRequest(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    /**
     * Same lookup, but no match becomes NoSuchElementException, so the result is never null.
     */
    public static PayPalRequest fetchRequiredPayPalRequest(EOEditingContext editingContext, EOQualifier qualifier) {
        PayPalRequest eoObject = _PayPalRequest.fetchPayPalRequest(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no PayPalRequest that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static PayPalRequest localInstanceIn(EOEditingContext editingContext, PayPalRequest eo) {
        // A null argument returns null; a non-null object with no local instance throws.
        PayPalRequest localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

    public EOQualifier qualifierForRelationshipWithKey( String aKey)
    {
        // willRead fires the fault first so the object has a snapshot to read below.
        this.willRead();

        if ( aKey == null )
            return null;

        String anEntityName = this.entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName);
        EORelationship aRelationship = anEntity.relationshipNamed( aKey);

        if ( aRelationship == null )
            return null;

        EOEditingContext anEditingContext = this.editingContext();
        // The global ID finds this object's row snapshot, i.e. the last fetched or saved values,
        // not unsaved edits.
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this);

        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName);

        // The database context is locked only around the snapshot read, which keeps other threads
        // from changing it during the lookup.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID);
        aDatabaseContext.unlock();

        // Builds a qualifier matching destination rows whose join attributes equal this row's
        // source values, e.g. PayPalTxn rows keyed by this row's stored idPayPalTxn.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow( aRow);

        return aQualifier;
    }

    /**
     * Counts related rows in the database without fetching them, using the snapshot qualifier
     * above; an unknown or null key returns null.
     */
    public Integer countForRelationship( String key)
    {
        EOQualifier qual=qualifierForRelationshipWithKey(key);
        if(qual!=null) {
            String anEntityName = this.entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

    @Override
    public void validateForSave() throws NSValidation.ValidationException {
        try {
            super.validateForSave();
        } catch ( NSValidation.ValidationException e){
            // Only maximum-length failures are recovered; every other validation error is rethrown
            // unchanged.
            if( !e.getMessage().equals("ExceedsMaximumLengthException")) {
                throw e;
            } else {
                String theKey=e.key();
                EOAttribute attribute=EOModelGroup.globalModelGroup().entityNamed("PayPalRequest").attributeNamed(theKey);
                // The attribute's adaptor value class decides: non-string attributes cannot be
                // truncated, so their error is rethrown.
                String theClass=attribute.adaptorValueClass().getSimpleName();
                if(!theClass.equals("String")) {
                    throw e;
                } else{
                    boolean nogood;
                    String temp=(String)valueForKey(theKey);
                    // Truncation starts one character shorter than the value, capped at the column
                    // width. Example: 300 characters with width 255 gives len 299, capped to 255.
                    // Ten characters with width 8 gives 9, capped to 8.
                    int len=temp.length()-1;
                    if(attribute.width() < len )
                        len=attribute.width();
                    // shorten the value until it validates
                    do{
                        try{
                            takeValueForKey(temp.substring(0,len),theKey);
                            super.validateForSave();
                            nogood=false;
                        }catch(NSValidation.ValidationException v){
                            // A different error, or one on another key, restores the full original
                            // string before rethrowing.
                            if(!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) {
                                takeValueForKey(temp,theKey);
                                throw v;
                            }
                            nogood=true;
                            // Each pass drops one more character and validates again until the
                            // length check passes.
                            len--;
                        }
                    }while(nogood);
                }
            }
        }
    }

}
