/*
 * Maps rows of table XTInvoice in model XTCms to an Enterprise Objects record, with typed keys and
 * column names for each attribute, accessors over stored key-value coding, and static helpers that
 * create, fetch and relocalize instances in an editing context. Each attribute setter logs the
 * change at debug level, calls the updateDateLastModification hook and then stores the value. All
 * fetch helpers go through fetchXTInvoices, which runs a deep fetch; the single-object variants
 * then require at most one match, or exactly one. validateForSave catches length overruns on
 * string attributes and shortens the offending value until save validation passes.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base of XTInvoice: instances are created and cast as XTInvoice throughout, so the
 * concrete subclass must exist and be the class the model registers for entity XTInvoice.
 */
@SuppressWarnings("all")
public abstract class _XTInvoice extends  ERXGenericRecord {

	public static final String MODEL_NAME="XTCms";
	public static final String ENTITY_NAME="XTInvoice";
	public static final String TABLE_NAME="XTInvoice";

	/**
	 * Clazz helper bound to XTInvoice, following the ERXGenericRecordClazz pattern for per-entity
	 * static-style operations.
	 */
	public static class _XTInvoiceClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTInvoice>{}

	/**
	 * Used only at debug level by the setters, each of which first checks isDebugEnabled so the
	 * old-value read and string concatenation happen only when debug output is on.
	 */
	private static Logger LOG=Logger.getLogger(_XTInvoice.class);


	// Attribute Keys
	public static final ERXKey<NSTimestamp> DATE_CREATION=new ERXKey("dateCreation");
	/**
	 * Each ERXKey carries the attribute name as used in key-value coding and qualifiers; the
	 * generic type records the Java class the matching accessor casts to.
	 */
	public static final ERXKey<NSTimestamp> DATE_FATTURA=new ERXKey("dateFattura");
	public static final ERXKey<String> ID=new ERXKey("id");
	public static final ERXKey<Integer> ID_XT_ORDER=new ERXKey("idXTOrder");
	public static final ERXKey<String> THE_CODICE_FISCALE=new ERXKey("theCodiceFiscale");
	public static final ERXKey<String> THE_DESTINAZIONE=new ERXKey("theDestinazione");
	public static final ERXKey<String> THE_PAGAMENTO=new ERXKey("thePagamento");
	public static final ERXKey<String> THE_PARTITA_IVA=new ERXKey("thePartitaIVA");
	public static final ERXKey<String> THE_RAGIONE_SOCIALE=new ERXKey("theRagioneSociale");
	public static final ERXKey<String> THE_SEDE_LEGALE=new ERXKey("theSedeLegale");
	public static final ERXKey<BigDecimal> THE_TOTALE=new ERXKey("theTotale");
	public static final ERXKey<BigDecimal> THE_TOTALE_IMPONIBILE=new ERXKey("theTotaleImponibile");
	public static final ERXKey<BigDecimal> THE_TOTALE_IMPOSTE=new ERXKey("theTotaleImposte");
	public static final ERXKey<Integer> THE_YEAR=new ERXKey("theYear");
	// Relationship Keys
	public static final ERXKey<XTOrder> THE_ORDER=new ERXKey("theOrder");

	// Attributes
	public static final String DATE_CREATION_KEY=DATE_CREATION.key();
	/**
	 * For every attribute there are three constants: the plain key string taken from the ERXKey,
	 * an XTSQLKey built from the table name and attribute name, and the column string that
	 * XTSQLKey reports through column().
	 */
	public static final XTSQLKey DATE_CREATION_XTSK=new XTSQLKey(TABLE_NAME,"dateCreation");
	public static final String DATE_CREATION_SQL_KEY=DATE_CREATION_XTSK.column();
	public static final String DATE_FATTURA_KEY=DATE_FATTURA.key();
	public static final XTSQLKey DATE_FATTURA_XTSK=new XTSQLKey(TABLE_NAME,"dateFattura");
	public static final String DATE_FATTURA_SQL_KEY=DATE_FATTURA_XTSK.column();
	public static final String ID_KEY=ID.key();
	public static final XTSQLKey ID_XTSK=new XTSQLKey(TABLE_NAME,"id");
	public static final String ID_SQL_KEY=ID_XTSK.column();
	public static final String ID_XT_ORDER_KEY=ID_XT_ORDER.key();
	public static final XTSQLKey ID_XT_ORDER_XTSK=new XTSQLKey(TABLE_NAME,"idXTOrder");
	public static final String ID_XT_ORDER_SQL_KEY=ID_XT_ORDER_XTSK.column();
	public static final String THE_CODICE_FISCALE_KEY=THE_CODICE_FISCALE.key();
	public static final XTSQLKey THE_CODICE_FISCALE_XTSK=new XTSQLKey(TABLE_NAME,"theCodiceFiscale");
	public static final String THE_CODICE_FISCALE_SQL_KEY=THE_CODICE_FISCALE_XTSK.column();
	public static final String THE_DESTINAZIONE_KEY=THE_DESTINAZIONE.key();
	public static final XTSQLKey THE_DESTINAZIONE_XTSK=new XTSQLKey(TABLE_NAME,"theDestinazione");
	public static final String THE_DESTINAZIONE_SQL_KEY=THE_DESTINAZIONE_XTSK.column();
	public static final String THE_PAGAMENTO_KEY=THE_PAGAMENTO.key();
	public static final XTSQLKey THE_PAGAMENTO_XTSK=new XTSQLKey(TABLE_NAME,"thePagamento");
	public static final String THE_PAGAMENTO_SQL_KEY=THE_PAGAMENTO_XTSK.column();
	public static final String THE_PARTITA_IVA_KEY=THE_PARTITA_IVA.key();
	public static final XTSQLKey THE_PARTITA_IVA_XTSK=new XTSQLKey(TABLE_NAME,"thePartitaIVA");
	public static final String THE_PARTITA_IVA_SQL_KEY=THE_PARTITA_IVA_XTSK.column();
	public static final String THE_RAGIONE_SOCIALE_KEY=THE_RAGIONE_SOCIALE.key();
	public static final XTSQLKey THE_RAGIONE_SOCIALE_XTSK=new XTSQLKey(TABLE_NAME,"theRagioneSociale");
	public static final String THE_RAGIONE_SOCIALE_SQL_KEY=THE_RAGIONE_SOCIALE_XTSK.column();
	public static final String THE_SEDE_LEGALE_KEY=THE_SEDE_LEGALE.key();
	public static final XTSQLKey THE_SEDE_LEGALE_XTSK=new XTSQLKey(TABLE_NAME,"theSedeLegale");
	public static final String THE_SEDE_LEGALE_SQL_KEY=THE_SEDE_LEGALE_XTSK.column();
	public static final String THE_TOTALE_KEY=THE_TOTALE.key();
	public static final XTSQLKey THE_TOTALE_XTSK=new XTSQLKey(TABLE_NAME,"theTotale");
	public static final String THE_TOTALE_SQL_KEY=THE_TOTALE_XTSK.column();
	public static final String THE_TOTALE_IMPONIBILE_KEY=THE_TOTALE_IMPONIBILE.key();
	public static final XTSQLKey THE_TOTALE_IMPONIBILE_XTSK=new XTSQLKey(TABLE_NAME,"theTotaleImponibile");
	public static final String THE_TOTALE_IMPONIBILE_SQL_KEY=THE_TOTALE_IMPONIBILE_XTSK.column();
	public static final String THE_TOTALE_IMPOSTE_KEY=THE_TOTALE_IMPOSTE.key();
	public static final XTSQLKey THE_TOTALE_IMPOSTE_XTSK=new XTSQLKey(TABLE_NAME,"theTotaleImposte");
	public static final String THE_TOTALE_IMPOSTE_SQL_KEY=THE_TOTALE_IMPOSTE_XTSK.column();
	public static final String THE_YEAR_KEY=THE_YEAR.key();
	public static final XTSQLKey THE_YEAR_XTSK=new XTSQLKey(TABLE_NAME,"theYear");
	public static final String THE_YEAR_SQL_KEY=THE_YEAR_XTSK.column();

	// Relationships
	public static final String THE_ORDER_KEY=THE_ORDER.key();

	/**
	 * Instance form of relocalization: it looks this object up in the given editing context and
	 * throws rather than return null when the lookup finds nothing.
	 */
	@Override
	public XTInvoice localInstanceIn(EOEditingContext editingContext) {
		XTInvoice localInstance=(XTInvoice)EOUtilities.localInstanceOfObject(editingContext, this);
		if(localInstance==null) {
			throw new IllegalStateException("You attempted to localInstance "+this+", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Empty hook that every setter calls before storing a value, so an override in a subclass runs
	 * on each change made through these setters, including those made by createXTInvoice.
	 */
	public void updateDateLastModification() {
	}// updateDateLastModification

  /**
   * Reads the raw stored value for the key and casts it; null comes back unchanged when the
   * attribute has no value.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(DATE_CREATION_KEY);
  }

  /**
   * Pattern shared by all attribute setters: log old and new value when debug is on, run the
   * modification hook, then store the value with takeStoredValueForKey rather than through another
   * set method.
   */
  public void setDateCreation(NSTimestamp value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, DATE_CREATION_KEY);
  }
  public NSTimestamp dateFattura() {
    return (NSTimestamp) storedValueForKey(DATE_FATTURA_KEY);
  }

  public void setDateFattura(NSTimestamp value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating dateFattura from " + dateFattura() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, DATE_FATTURA_KEY);
  }
  public String id() {
    return (String) storedValueForKey(ID_KEY);
  }

  public void setId(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating id from " + id() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, ID_KEY);
  }
  public Integer idXTOrder() {
    return (Integer) storedValueForKey(ID_XT_ORDER_KEY);
  }

  public void setIdXTOrder(Integer value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating idXTOrder from " + idXTOrder() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, ID_XT_ORDER_KEY);
  }
  public String theCodiceFiscale() {
    return (String) storedValueForKey(THE_CODICE_FISCALE_KEY);
  }

  public void setTheCodiceFiscale(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theCodiceFiscale from " + theCodiceFiscale() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_CODICE_FISCALE_KEY);
  }
  public String theDestinazione() {
    return (String) storedValueForKey(THE_DESTINAZIONE_KEY);
  }

  public void setTheDestinazione(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theDestinazione from " + theDestinazione() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_DESTINAZIONE_KEY);
  }
  public String thePagamento() {
    return (String) storedValueForKey(THE_PAGAMENTO_KEY);
  }

  public void setThePagamento(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating thePagamento from " + thePagamento() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_PAGAMENTO_KEY);
  }
  public String thePartitaIVA() {
    return (String) storedValueForKey(THE_PARTITA_IVA_KEY);
  }

  public void setThePartitaIVA(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating thePartitaIVA from " + thePartitaIVA() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_PARTITA_IVA_KEY);
  }
  public String theRagioneSociale() {
    return (String) storedValueForKey(THE_RAGIONE_SOCIALE_KEY);
  }

  public void setTheRagioneSociale(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theRagioneSociale from " + theRagioneSociale() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_RAGIONE_SOCIALE_KEY);
  }
  public String theSedeLegale() {
    return (String) storedValueForKey(THE_SEDE_LEGALE_KEY);
  }

  public void setTheSedeLegale(String value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theSedeLegale from " + theSedeLegale() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_SEDE_LEGALE_KEY);
  }
  public BigDecimal theTotale() {
    return (BigDecimal) storedValueForKey(THE_TOTALE_KEY);
  }

  public void setTheTotale(BigDecimal value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theTotale from " + theTotale() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_TOTALE_KEY);
  }
  public BigDecimal theTotaleImponibile() {
    return (BigDecimal) storedValueForKey(THE_TOTALE_IMPONIBILE_KEY);
  }

  public void setTheTotaleImponibile(BigDecimal value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theTotaleImponibile from " + theTotaleImponibile() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_TOTALE_IMPONIBILE_KEY);
  }
  public BigDecimal theTotaleImposte() {
    return (BigDecimal) storedValueForKey(THE_TOTALE_IMPOSTE_KEY);
  }

  public void setTheTotaleImposte(BigDecimal value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theTotaleImposte from " + theTotaleImposte() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_TOTALE_IMPOSTE_KEY);
  }
  public Integer theYear() {
    return (Integer) storedValueForKey(THE_YEAR_KEY);
  }

  public void setTheYear(Integer value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
    	_XTInvoice.LOG.debug( "updating theYear from " + theYear() + " to " + value);
    }
    updateDateLastModification();takeStoredValueForKey(value, THE_YEAR_KEY);
  }
  /**
   * Returns the related order object held under the theOrder relationship key, or null when none
   * is set.
   */
  public it.belmedor.xtro.XTOrder theOrder() {
    return (it.belmedor.xtro.XTOrder)storedValueForKey(THE_ORDER_KEY);
  }

  /**
   * Sets only this side of the relationship and skips the debug log; setTheOrderRelationship is
   * the variant that can keep both sides in step.
   */
  public void setTheOrder(it.belmedor.xtro.XTOrder value) {
    updateDateLastModification();takeStoredValueForKey(value, THE_ORDER_KEY);
  }

  /**
   * Chooses how to update the to-one relationship: when the framework's inverse-relationship
   * updater is active a plain set is enough; otherwise a null value detaches the current order
   * from both sides, and a non-null value is added to both sides.
   */
  public void setTheOrderRelationship(it.belmedor.xtro.XTOrder value) {
    if (_XTInvoice.LOG.isDebugEnabled()) {
      _XTInvoice.LOG.debug("updating theOrder from " + theOrder() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();setTheOrder(value);
    } else if (value == null) {
    	// With no current order there is nothing to detach, so setting null on an unlinked invoice
    	// changes nothing and does not run the hook.
    	it.belmedor.xtro.XTOrder oldValue = theOrder();
    	if (oldValue != null) {
    		updateDateLastModification();removeObjectFromBothSidesOfRelationshipWithKey(oldValue,THE_ORDER_KEY);
        }
    } else {
      updateDateLastModification();addObjectToBothSidesOfRelationshipWithKey(value,THE_ORDER_KEY);
    }
  }
  /**
   * Creates a new instance, inserts it into the editing context and sets the seven attributes
   * passed in, each through its setter; dateFattura, idXTOrder, the other text fields and theOrder
   * stay unset until the caller assigns them.
   */
  public static XTInvoice createXTInvoice(EOEditingContext editingContext,
    NSTimestamp dateCreation,
    String id,
    String theCodiceFiscale,
    BigDecimal theTotale,
    BigDecimal theTotaleImponibile,
    BigDecimal theTotaleImposte,
    Integer theYear
  ) {
    XTInvoice eo=(XTInvoice)EOUtilities.createAndInsertInstance(editingContext, _XTInvoice.ENTITY_NAME);
    eo.setDateCreation(dateCreation);
    eo.setId(id);
    eo.setTheCodiceFiscale(theCodiceFiscale);
    eo.setTheTotale(theTotale);
    eo.setTheTotaleImponibile(theTotaleImponibile);
    eo.setTheTotaleImposte(theTotaleImposte);
    eo.setTheYear(theYear);
    return eo;
  }
	/**
	 * Builds a fetch specification for the entity with no qualifier, no sort orderings, no
	 * distinct and deep set to true, so instances of sub-entities are included.
	 */
	public static ERXFetchSpecification<XTInvoice> fetchSpec() {
		return new ERXFetchSpecification<XTInvoice>(_XTInvoice.ENTITY_NAME,null,null,false,true,null);
	}

	/**
	 * Fetches every invoice in no particular order by passing null sort orderings down.
	 */
	public static NSArray<XTInvoice> fetchAllXTInvoices(EOEditingContext editingContext) {
		return _XTInvoice.fetchAllXTInvoices(editingContext,null);
	}

	public static NSArray<XTInvoice> fetchAllXTInvoices(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTInvoice.fetchXTInvoices(editingContext,null,sortOrderings);
	}

	/**
	 * Central fetch used by every other fetch helper; a null qualifier matches all rows and
	 * setIsDeep(true) includes sub-entities.
	 */
	public static NSArray<XTInvoice> fetchXTInvoices(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTInvoice> fetchSpec=new ERXFetchSpecification<XTInvoice>(_XTInvoice.ENTITY_NAME,qualifier,sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<XTInvoice> eoObjects=fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	 * Convenience form that builds an equality qualifier, for example keyName id and value A
	 * matches rows whose id equals A.
	 */
	public static XTInvoice fetchXTInvoice(EOEditingContext editingContext, String keyName, Object value) {
		return _XTInvoice.fetchXTInvoice(editingContext,new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Returns null for no match and the object for one match; two or more matches throw
	 * IllegalStateException instead of picking one, so callers should qualify on a unique
	 * attribute.
	 */
	public static XTInvoice fetchXTInvoice(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<XTInvoice> eoObjects=_XTInvoice.fetchXTInvoices(editingContext,qualifier,null);
		int count=eoObjects.count();
		XTInvoice eoObject;
		if(count==0) {
			eoObject=null;
		} else if(count==1) {
			eoObject=eoObjects.objectAtIndex(0);
		} else {
			throw new IllegalStateException("There was more than one XTInvoice that matched the qualifier '"+qualifier+"'.");
		}
		return eoObject;
	}

	public static XTInvoice fetchRequiredXTInvoice(EOEditingContext editingContext, String keyName, Object value) {
		return _XTInvoice.fetchRequiredXTInvoice(editingContext,new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Same lookup as fetchXTInvoice, but an empty result throws NoSuchElementException, so a
	 * non-null return is certain.
	 */
	public static XTInvoice fetchRequiredXTInvoice(EOEditingContext editingContext, EOQualifier qualifier) {
		XTInvoice eoObject=_XTInvoice.fetchXTInvoice(editingContext,qualifier);
		if(eoObject==null) {
			throw new NoSuchElementException("There was no XTInvoice that matched the qualifier '"+qualifier+"'.");
		}
		return eoObject;
	}

	/**
	 * Static relocalization that accepts null: a null argument yields null, while a non-null
	 * object that cannot be found in the target context throws IllegalStateException.
	 */
	public static XTInvoice localInstanceIn(EOEditingContext editingContext, XTInvoice eo) {
		XTInvoice localInstance=(eo==null)?null:ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if(localInstance==null && eo!=null) {
			throw new IllegalStateException("You attempted to localInstance "+eo+", which has not yet committed.");
		}
		return localInstance;
	}

   /**
    * @return the qualifier selecting the destination objects of the named
    *         relationship, or null if there is no such relationship
    */
   public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    	// Fires any pending fault on this object before its entity and snapshot are consulted.
    	willRead();
    	// A null key skips all lookups and ends in the null return below, just like a name that
    	// matches no relationship.
    	if (aKey != null) {
        	String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                   EOEditingContext anEditingContext = editingContext();
                   EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                   String aModelName = anEntity.model().name();
                   EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                   // The database context is locked only around the snapshot read, so the row of
                   // stored values is read while no other thread works on that context.
                   aDatabaseContext.lock();
                   NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                   aDatabaseContext.unlock();
                   // The relationship turns the source row's join values into a qualifier on the
                   // destination entity, for example a foreign key column in the row becomes an
                   // equality test on the matching destination attribute.
                   EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                   return aQualifier;
            }
     	}
     	return null;
   }
    
    /**
     * Conta un relazione al volo 
     */
    public Integer countForRelationship(String key) {
    	// Builds the same qualifier used for relationship lookups, then counts matching
    	// destination objects through ERXEOControlUtilities instead of reading the relationship
    	// array.
    	EOQualifier qual = qualifierForRelationshipWithKey(key);
        if (qual != null) {
          	String anEntityName = entityName();
            EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(key);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
	    }
	    // Null means the key names no relationship of this entity, as opposed to a count of zero.
	    return null;
	}

    /**
     * Controlla se sta per essere superato il limite di caratteri sulle stringhe.
     * Nel caso lo tronca. 
     */
    @Override
    public void validateForSave() throws NSValidation.ValidationException {
		// Only failures whose message is ExceedsMaximumLengthException on a String-valued
		// attribute are repaired; any other validation failure is rethrown unchanged.
		try {
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			String theKey = e.key();
			EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_XTInvoice.ENTITY_NAME)
					.attributeNamed(theKey);
			// Length overruns on non-string attributes are not truncated and propagate to the
			// caller.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;
			String temp = (String) valueForKey(theKey);
			boolean nogood;
			// The first cut is one character shorter than the current value or the column width,
			// whichever is smaller; with width 10 and a 15-character value, len goes from 14 to
			// 10.
			int len = temp.length() - 1;
			if (attribute.width() < len) {
				len = attribute.width();
			}
			// Each pass stores the shortened prefix and reruns full validation; if the same key
			// still fails on length, the next pass tries one character fewer, so 10 becomes 9 and
			// so on.
			do {
				try {
					takeValueForKey(temp.substring(0, len), theKey);
					super.validateForSave();
					// if we get here, it's ok
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// A different kind of validation error during a retry stops the loop and is
					// thrown to the caller.
					if (!v.getMessage().equals("ExceedsMaximumLengthException"))
						throw v;
					// When the length failure now points at another attribute, this key is already
					// short enough, so a recursive call repairs the next attribute in the same way
					// and the loop for this key ends.
					if (!theKey.equals(v.key())) {
						// another attribute is too long: repair it the same way
						validateForSave();
						nogood = false;
					} else {
						// still too long: shorten by one more character
						nogood = true;
						len--;
					}
				}
			} while (nogood);
		}
	}

}
