/*
 * Maps the VWDealerContact entity of the XTCms model onto an Enterprise Objects record. It holds
 * typed keys and quoted column names for each attribute, getters and setters that go through the
 * record's stored key-value storage, and two to-one relationships, to Dealer and to XTUser. Static
 * helpers create and insert a new record, fetch records by qualifier, by key-value pair or by raw
 * SQL, and move a record into another editing context. Single-object fetches funnel into
 * fetchVWDealerContacts, and the required variant builds on the optional one, so their rules on
 * zero and on several matches stack. The relationship-counting helper depends on the qualifier
 * helper, which reads the row snapshot kept by the database context.
 */
package it.belmedor.xtro.vw.eo;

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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.XTUser;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base whose getters cast stored values to fixed Java types and whose static helpers cast
 * fetched or created objects to VWDealerContact, so every instance of the entity is expected to be
 * of that subclass; attribute values live in the record's key-value storage, not in Java fields.
 */
@SuppressWarnings("all")
public abstract class _VWDealerContact extends ERXGenericRecord {
  /**
   * Entity name used by creation, fetch specifications and error messages; the raw-SQL fetch
   * repeats the same name as a literal, so a rename must change both places.
   */
  public static final String ENTITY_NAME = "VWDealerContact";
  /**
   * Name of the model holding the entity; fetchVWDealerContactsFromSQL_id passes the same name as
   * a literal rather than through this constant.
   */
  public static final String MODEL_NAME = "XTCms";
  /**
   * Table name wrapped in backticks, the MySQL style of identifier quoting; the *_SQL_KEY
   * constants below use the same quoting as table.column, ready to embed in raw SQL strings.
   */
  public static final String TABLE_NAME = "`VWDealerContact`";


// Attribute Keys
  public static final ERXKey<NSTimestamp> DATE_REQUEST = new ERXKey<NSTimestamp>("dateRequest");
  /**
   * Each attribute has an ERXKey, which carries the value type for building qualifiers and sort
   * orderings, paired with a quoted table.column string for SQL text such as the query given to
   * fetchVWDealerContactsFromSQL_id.
   */
  public static final String DATE_REQUEST_SQL_KEY = "`VWDealerContact`.`dateRequest`";
  public static final ERXKey<NSTimestamp> DATE_SENT = new ERXKey<NSTimestamp>("dateSent");
  public static final String DATE_SENT_SQL_KEY = "`VWDealerContact`.`dateSent`";
  public static final ERXKey<NSTimestamp> DATE_TAGLIANDO = new ERXKey<NSTimestamp>("dateTagliando");
  public static final String DATE_TAGLIANDO_SQL_KEY = "`VWDealerContact`.`dateTagliando`";
  public static final ERXKey<Boolean> FLAG_DELETED = new ERXKey<Boolean>("flagDeleted");
  public static final String FLAG_DELETED_SQL_KEY = "`VWDealerContact`.`flagDeleted`";
  public static final ERXKey<Boolean> FLAG_MARKETING = new ERXKey<Boolean>("flagMarketing");
  public static final String FLAG_MARKETING_SQL_KEY = "`VWDealerContact`.`flagMarketing`";
  /**
   * flagPIVA is typed Integer, unlike the Boolean flags around it, so qualifiers on this key must
   * compare against numbers, not Boolean values.
   */
  public static final ERXKey<Integer> FLAG_PIVA = new ERXKey<Integer>("flagPIVA");
  public static final String FLAG_PIVA_SQL_KEY = "`VWDealerContact`.`flagPIVA`";
  public static final ERXKey<Boolean> FLAG_PRIVACY = new ERXKey<Boolean>("flagPrivacy");
  public static final String FLAG_PRIVACY_SQL_KEY = "`VWDealerContact`.`flagPrivacy`";
  public static final ERXKey<Boolean> FLAG_PROFILING = new ERXKey<Boolean>("flagProfiling");
  public static final String FLAG_PROFILING_SQL_KEY = "`VWDealerContact`.`flagProfiling`";
  public static final ERXKey<Boolean> FLAG_SEX = new ERXKey<Boolean>("flagSex");
  public static final String FLAG_SEX_SQL_KEY = "`VWDealerContact`.`flagSex`";
  public static final ERXKey<String> THE_CODE_MODEL = new ERXKey<String>("theCodeModel");
  public static final String THE_CODE_MODEL_SQL_KEY = "`VWDealerContact`.`theCodeModel`";
  public static final ERXKey<String> THE_CODE_MODEL_DERIV = new ERXKey<String>("theCodeModelDeriv");
  public static final String THE_CODE_MODEL_DERIV_SQL_KEY = "`VWDealerContact`.`theCodeModelDeriv`";
  public static final ERXKey<String> THE_COGNOME = new ERXKey<String>("theCognome");
  public static final String THE_COGNOME_SQL_KEY = "`VWDealerContact`.`theCognome`";
  public static final ERXKey<String> THE_DEALER_CODE = new ERXKey<String>("theDealerCode");
  public static final String THE_DEALER_CODE_SQL_KEY = "`VWDealerContact`.`theDealerCode`";
  public static final ERXKey<String> THE_EMAIL = new ERXKey<String>("theEmail");
  public static final String THE_EMAIL_SQL_KEY = "`VWDealerContact`.`theEmail`";
  public static final ERXKey<String> THE_MODELLO = new ERXKey<String>("theModello");
  public static final String THE_MODELLO_SQL_KEY = "`VWDealerContact`.`theModello`";
  public static final ERXKey<String> THE_NOME = new ERXKey<String>("theNome");
  public static final String THE_NOME_SQL_KEY = "`VWDealerContact`.`theNome`";
  public static final ERXKey<String> THE_NOMINATIVO = new ERXKey<String>("theNominativo");
  public static final String THE_NOMINATIVO_SQL_KEY = "`VWDealerContact`.`theNominativo`";
  public static final ERXKey<String> THE_NOTE = new ERXKey<String>("theNote");
  public static final String THE_NOTE_SQL_KEY = "`VWDealerContact`.`theNote`";
  public static final ERXKey<String> THE_ORARIO_CONTATTO = new ERXKey<String>("theOrarioContatto");
  public static final String THE_ORARIO_CONTATTO_SQL_KEY = "`VWDealerContact`.`theOrarioContatto`";
  public static final ERXKey<String> THE_PAYLOAD = new ERXKey<String>("thePayload");
  public static final String THE_PAYLOAD_SQL_KEY = "`VWDealerContact`.`thePayload`";
  public static final ERXKey<String> THE_PAYLOAD_ANSWER = new ERXKey<String>("thePayloadAnswer");
  public static final String THE_PAYLOAD_ANSWER_SQL_KEY = "`VWDealerContact`.`thePayloadAnswer`";
  public static final ERXKey<String> THE_STATUS = new ERXKey<String>("theStatus");
  public static final String THE_STATUS_SQL_KEY = "`VWDealerContact`.`theStatus`";
  public static final ERXKey<String> THE_TELEFONO = new ERXKey<String>("theTelefono");
  public static final String THE_TELEFONO_SQL_KEY = "`VWDealerContact`.`theTelefono`";
  public static final ERXKey<String> THE_TESTO_RICHIESTA = new ERXKey<String>("theTestoRichiesta");
  public static final String THE_TESTO_RICHIESTA_SQL_KEY = "`VWDealerContact`.`theTestoRichiesta`";
  public static final ERXKey<String> THE_TIPO = new ERXKey<String>("theTipo");
  public static final String THE_TIPO_SQL_KEY = "`VWDealerContact`.`theTipo`";
  public static final ERXKey<String> THE_TO_ADDRESSES = new ERXKey<String>("theToAddresses");
  public static final String THE_TO_ADDRESSES_SQL_KEY = "`VWDealerContact`.`theToAddresses`";
  public static final ERXKey<String> THE_URI_SOURCE = new ERXKey<String>("theURISource");
  public static final String THE_URI_SOURCE_SQL_KEY = "`VWDealerContact`.`theURISource`";
  // Relationship Keys
  public static final ERXKey<Dealer> THE_DEALER = new ERXKey<Dealer>("theDealer");
  /**
   * Relationship keys for the two to-one links, to Dealer and to XTUser; the *Relationship setters
   * pass their string forms when updating both sides.
   */
  public static final ERXKey<XTUser> THE_USER = new ERXKey<XTUser>("theUser");

  // Attributes
  public static final String DATE_REQUEST_KEY = DATE_REQUEST.key();
  /**
   * String forms taken from the ERXKeys, so each equals the literal in its ERXKey and the two
   * cannot drift apart; the accessors below pass these strings to storedValueForKey and
   * takeStoredValueForKey.
   */
  public static final String DATE_SENT_KEY = DATE_SENT.key();
  public static final String DATE_TAGLIANDO_KEY = DATE_TAGLIANDO.key();
  public static final String FLAG_DELETED_KEY = FLAG_DELETED.key();
  public static final String FLAG_MARKETING_KEY = FLAG_MARKETING.key();
  public static final String FLAG_PIVA_KEY = FLAG_PIVA.key();
  public static final String FLAG_PRIVACY_KEY = FLAG_PRIVACY.key();
  public static final String FLAG_PROFILING_KEY = FLAG_PROFILING.key();
  public static final String FLAG_SEX_KEY = FLAG_SEX.key();
  public static final String THE_CODE_MODEL_KEY = THE_CODE_MODEL.key();
  public static final String THE_CODE_MODEL_DERIV_KEY = THE_CODE_MODEL_DERIV.key();
  public static final String THE_COGNOME_KEY = THE_COGNOME.key();
  public static final String THE_DEALER_CODE_KEY = THE_DEALER_CODE.key();
  public static final String THE_EMAIL_KEY = THE_EMAIL.key();
  public static final String THE_MODELLO_KEY = THE_MODELLO.key();
  public static final String THE_NOME_KEY = THE_NOME.key();
  public static final String THE_NOMINATIVO_KEY = THE_NOMINATIVO.key();
  public static final String THE_NOTE_KEY = THE_NOTE.key();
  public static final String THE_ORARIO_CONTATTO_KEY = THE_ORARIO_CONTATTO.key();
  public static final String THE_PAYLOAD_KEY = THE_PAYLOAD.key();
  public static final String THE_PAYLOAD_ANSWER_KEY = THE_PAYLOAD_ANSWER.key();
  public static final String THE_STATUS_KEY = THE_STATUS.key();
  public static final String THE_TELEFONO_KEY = THE_TELEFONO.key();
  public static final String THE_TESTO_RICHIESTA_KEY = THE_TESTO_RICHIESTA.key();
  public static final String THE_TIPO_KEY = THE_TIPO.key();
  public static final String THE_TO_ADDRESSES_KEY = THE_TO_ADDRESSES.key();
  public static final String THE_URI_SOURCE_KEY = THE_URI_SOURCE.key();
  // Relationships
  public static final String THE_DEALER_KEY = THE_DEALER.key();
  public static final String THE_USER_KEY = THE_USER.key();

  /**
   * Shared by the attribute setters and the two *Relationship setters, each of which writes a
   * debug line with the old and new value only when debug is enabled, so the extra getter call and
   * string building cost nothing otherwise.
   */
  private static Logger LOG = Logger.getLogger(_VWDealerContact.class);

  /**
   * Returns this record's counterpart in the given editing context through EOUtilities; a null
   * result, which the message ties to a record not yet committed, becomes an IllegalStateException
   * instead of a null return, unlike the static localInstanceIn, which passes a null argument
   * straight through.
   */
  @Override
  public VWDealerContact localInstanceIn(EOEditingContext editingContext) {
    VWDealerContact localInstance = (VWDealerContact)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Reads through storedValueForKey rather than a Java field; every attribute getter below follows
   * this pattern, only the key and the cast change, and the cast fails if the stored value has
   * another class.
   */
  public NSTimestamp dateRequest() {
    return (NSTimestamp) storedValueForKey(_VWDealerContact.DATE_REQUEST_KEY);
  }

  /**
   * The old value is read with the getter for the log line before takeStoredValueForKey writes the
   * new one; every attribute setter below repeats this order, so a debug log always shows the
   * value being replaced.
   */
  public void setDateRequest(NSTimestamp value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating dateRequest from " + dateRequest() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.DATE_REQUEST_KEY);
  }

  public NSTimestamp dateSent() {
    return (NSTimestamp) storedValueForKey(_VWDealerContact.DATE_SENT_KEY);
  }

  public void setDateSent(NSTimestamp value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating dateSent from " + dateSent() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.DATE_SENT_KEY);
  }

  public NSTimestamp dateTagliando() {
    return (NSTimestamp) storedValueForKey(_VWDealerContact.DATE_TAGLIANDO_KEY);
  }

  public void setDateTagliando(NSTimestamp value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating dateTagliando from " + dateTagliando() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.DATE_TAGLIANDO_KEY);
  }

  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(_VWDealerContact.FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_DELETED_KEY);
  }

  public Boolean flagMarketing() {
    return (Boolean) storedValueForKey(_VWDealerContact.FLAG_MARKETING_KEY);
  }

  public void setFlagMarketing(Boolean value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagMarketing from " + flagMarketing() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_MARKETING_KEY);
  }

  /**
   * Read and written as an Integer, not a Boolean; callers testing it must compare numbers and
   * handle a null result.
   */
  public Integer flagPIVA() {
    return (Integer) storedValueForKey(_VWDealerContact.FLAG_PIVA_KEY);
  }

  public void setFlagPIVA(Integer value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagPIVA from " + flagPIVA() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_PIVA_KEY);
  }

  public Boolean flagPrivacy() {
    return (Boolean) storedValueForKey(_VWDealerContact.FLAG_PRIVACY_KEY);
  }

  public void setFlagPrivacy(Boolean value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagPrivacy from " + flagPrivacy() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_PRIVACY_KEY);
  }

  public Boolean flagProfiling() {
    return (Boolean) storedValueForKey(_VWDealerContact.FLAG_PROFILING_KEY);
  }

  public void setFlagProfiling(Boolean value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagProfiling from " + flagProfiling() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_PROFILING_KEY);
  }

  public Boolean flagSex() {
    return (Boolean) storedValueForKey(_VWDealerContact.FLAG_SEX_KEY);
  }

  public void setFlagSex(Boolean value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating flagSex from " + flagSex() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.FLAG_SEX_KEY);
  }

  public String theCodeModel() {
    return (String) storedValueForKey(_VWDealerContact.THE_CODE_MODEL_KEY);
  }

  public void setTheCodeModel(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theCodeModel from " + theCodeModel() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_CODE_MODEL_KEY);
  }

  public String theCodeModelDeriv() {
    return (String) storedValueForKey(_VWDealerContact.THE_CODE_MODEL_DERIV_KEY);
  }

  public void setTheCodeModelDeriv(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theCodeModelDeriv from " + theCodeModelDeriv() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_CODE_MODEL_DERIV_KEY);
  }

  public String theCognome() {
    return (String) storedValueForKey(_VWDealerContact.THE_COGNOME_KEY);
  }

  public void setTheCognome(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theCognome from " + theCognome() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_COGNOME_KEY);
  }

  public String theDealerCode() {
    return (String) storedValueForKey(_VWDealerContact.THE_DEALER_CODE_KEY);
  }

  public void setTheDealerCode(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theDealerCode from " + theDealerCode() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_DEALER_CODE_KEY);
  }

  public String theEmail() {
    return (String) storedValueForKey(_VWDealerContact.THE_EMAIL_KEY);
  }

  public void setTheEmail(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theEmail from " + theEmail() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_EMAIL_KEY);
  }

  public String theModello() {
    return (String) storedValueForKey(_VWDealerContact.THE_MODELLO_KEY);
  }

  public void setTheModello(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theModello from " + theModello() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_MODELLO_KEY);
  }

  public String theNome() {
    return (String) storedValueForKey(_VWDealerContact.THE_NOME_KEY);
  }

  public void setTheNome(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theNome from " + theNome() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_NOME_KEY);
  }

  public String theNominativo() {
    return (String) storedValueForKey(_VWDealerContact.THE_NOMINATIVO_KEY);
  }

  public void setTheNominativo(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theNominativo from " + theNominativo() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_NOMINATIVO_KEY);
  }

  public String theNote() {
    return (String) storedValueForKey(_VWDealerContact.THE_NOTE_KEY);
  }

  public void setTheNote(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theNote from " + theNote() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_NOTE_KEY);
  }

  public String theOrarioContatto() {
    return (String) storedValueForKey(_VWDealerContact.THE_ORARIO_CONTATTO_KEY);
  }

  public void setTheOrarioContatto(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theOrarioContatto from " + theOrarioContatto() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_ORARIO_CONTATTO_KEY);
  }

  public String thePayload() {
    return (String) storedValueForKey(_VWDealerContact.THE_PAYLOAD_KEY);
  }

  public void setThePayload(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating thePayload from " + thePayload() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_PAYLOAD_KEY);
  }

  public String thePayloadAnswer() {
    return (String) storedValueForKey(_VWDealerContact.THE_PAYLOAD_ANSWER_KEY);
  }

  public void setThePayloadAnswer(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating thePayloadAnswer from " + thePayloadAnswer() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_PAYLOAD_ANSWER_KEY);
  }

  public String theStatus() {
    return (String) storedValueForKey(_VWDealerContact.THE_STATUS_KEY);
  }

  public void setTheStatus(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theStatus from " + theStatus() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_STATUS_KEY);
  }

  public String theTelefono() {
    return (String) storedValueForKey(_VWDealerContact.THE_TELEFONO_KEY);
  }

  public void setTheTelefono(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theTelefono from " + theTelefono() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_TELEFONO_KEY);
  }

  public String theTestoRichiesta() {
    return (String) storedValueForKey(_VWDealerContact.THE_TESTO_RICHIESTA_KEY);
  }

  public void setTheTestoRichiesta(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theTestoRichiesta from " + theTestoRichiesta() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_TESTO_RICHIESTA_KEY);
  }

  public String theTipo() {
    return (String) storedValueForKey(_VWDealerContact.THE_TIPO_KEY);
  }

  public void setTheTipo(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theTipo from " + theTipo() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_TIPO_KEY);
  }

  public String theToAddresses() {
    return (String) storedValueForKey(_VWDealerContact.THE_TO_ADDRESSES_KEY);
  }

  public void setTheToAddresses(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theToAddresses from " + theToAddresses() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_TO_ADDRESSES_KEY);
  }

  public String theURISource() {
    return (String) storedValueForKey(_VWDealerContact.THE_URI_SOURCE_KEY);
  }

  public void setTheURISource(String value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug( "updating theURISource from " + theURISource() + " to " + value);
    }
    takeStoredValueForKey(value, _VWDealerContact.THE_URI_SOURCE_KEY);
  }

  /**
   * Follows the to-one relationship to Dealer; touching the returned object may fire its fault and
   * fetch the Dealer row.
   */
  public Dealer theDealer() {
    return (Dealer)storedValueForKey(_VWDealerContact.THE_DEALER_KEY);
  }
  
  /**
   * Stores the Dealer on this side only and writes no log line; setTheDealerRelationship calls
   * this when automatic inverse updating is switched on.
   */
  public void setTheDealer(Dealer value) {
    takeStoredValueForKey(value, _VWDealerContact.THE_DEALER_KEY);
  }

  /**
   * Picks how to link: when Wonder's automatic inverse updating is on, the plain setter suffices
   * because that mechanism keeps the other side in step; otherwise the both-sides helpers update
   * this record and the Dealer together.
   */
  public void setTheDealerRelationship(Dealer value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug("updating theDealer from " + theDealer() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheDealer(value);
    } else if (value == null) {
    	Dealer oldValue = theDealer();
    	if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWDealerContact.THE_DEALER_KEY);
    	}
    } else {
      // Links the given Dealer on this side and, where the model defines an inverse relationship,
      // on the Dealer's side as well.
      addObjectToBothSidesOfRelationshipWithKey(value, _VWDealerContact.THE_DEALER_KEY);
    }
  }
  
  /**
   * Follows the to-one relationship to XTUser; as with theDealer, the result may be a fault
   * fetched on first use.
   */
  public XTUser theUser() {
    return (XTUser)storedValueForKey(_VWDealerContact.THE_USER_KEY);
  }
  
  /**
   * Stores the user on this side only, without logging; setTheUserRelationship relies on it when
   * automatic inverse updating is on.
   */
  public void setTheUser(XTUser value) {
    takeStoredValueForKey(value, _VWDealerContact.THE_USER_KEY);
  }

  /**
   * Same three-way choice as setTheDealerRelationship: plain set when automatic inverse updating
   * is on, removal of the current user from both sides on null, otherwise a both-sides add.
   */
  public void setTheUserRelationship(XTUser value) {
    if (_VWDealerContact.LOG.isDebugEnabled()) {
      _VWDealerContact.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheUser(value);
    } else if (value == null) {
    	XTUser oldValue = theUser();
    	if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWDealerContact.THE_USER_KEY);
    	}
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWDealerContact.THE_USER_KEY);
    }
  }
  

  /**
   * Runs caller-supplied SQL and turns each result row into a VWDealerContact fault; for example,
   * a query whose result has three ids, one of which cannot be faulted, returns two records and
   * logs one error.
   */
  public static NSArray<VWDealerContact> fetchVWDealerContactsFromSQL_id(EOEditingContext editingContext, String sql) {
    NSMutableArray<VWDealerContact> records = new NSMutableArray<VWDealerContact>();
    // Names the result column "id", so the SQL must select exactly one column, holding the primary
    // key, for the rows to line up with this key list.
    NSArray<String> keys = new NSArray<String>("id");
    // Executes the SQL against the database of the XTCms model and returns one dictionary per row,
    // keyed by the names above.
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
    Enumeration<NSDictionary<String, Object>> e = rows.objectEnumerator();
    while(e.hasMoreElements())
    {
    	NSDictionary<String, Object> dictionary = e.nextElement();
    	try {
    	   // faultForRawRow builds a fault from the primary key in the row without fetching the
    	   // other columns; the full row is read only when the record is first touched, and an
    	   // object already in the editing context is reused.
    	   records.addObject((VWDealerContact)editingContext.faultForRawRow(dictionary, "VWDealerContact"));
    	} catch (Exception err) {
    	    // rows that cannot be faulted are skipped
    	    _VWDealerContact.LOG.error("Could not fault " + _VWDealerContact.ENTITY_NAME + " row " + dictionary, err);
    	}
    }
    // May be shorter than the result set, since faulting failures are logged and dropped rather
    // than thrown; an empty result gives an empty array.
    return records;
  }

  /**
   * Creates and inserts a VWDealerContact with the minimum required data.
   *
   * @param editingContext
   
   * @param dateRequest
   * @param flagDeleted
   * @param flagMarketing
   * @param flagPIVA
   * @param flagPrivacy
   * @param flagProfiling
   * @param theCognome
   * @param theEmail
   * @param theNome
   * @param theStatus
   * @return VWDealerContact
   */
  public static VWDealerContact createVWDealerContact(EOEditingContext editingContext, NSTimestamp dateRequest
, Boolean flagDeleted
, Boolean flagMarketing
, Integer flagPIVA
, Boolean flagPrivacy
, Boolean flagProfiling
, String theCognome
, String theEmail
, String theNome
, String theStatus
) {
    // createAndInsertInstance creates the object and inserts it into the editing context, so it is
    // saved with the context's next saveChanges; the ten setters then fill the attributes this
    // method treats as required, each logging at debug level.
    VWDealerContact eo = (VWDealerContact) EOUtilities.createAndInsertInstance(editingContext, _VWDealerContact.ENTITY_NAME);    
		eo.setDateRequest(dateRequest);
		eo.setFlagDeleted(flagDeleted);
		eo.setFlagMarketing(flagMarketing);
		eo.setFlagPIVA(flagPIVA);
		eo.setFlagPrivacy(flagPrivacy);
		eo.setFlagProfiling(flagProfiling);
		eo.setTheCognome(theCognome);
		eo.setTheEmail(theEmail);
		eo.setTheNome(theNome);
		eo.setTheStatus(theStatus);
    return eo;
  }

  /**
   * Spec with no qualifier and no sort orderings, usesDistinct false and isDeep true, so
   * sub-entities of VWDealerContact are included; callers are expected to set a qualifier before
   * fetching if they want a subset.
   */
  public static ERXFetchSpecification<VWDealerContact> fetchSpec() {
    return new ERXFetchSpecification<VWDealerContact>(_VWDealerContact.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Passes null sort orderings, so the order of the result is whatever the database returns.
   */
  public static NSArray<VWDealerContact> fetchAllVWDealerContacts(EOEditingContext editingContext) {
    return _VWDealerContact.fetchAllVWDealerContacts(editingContext, null);
  }

  /**
   * Passes a null qualifier, which fetches every row of the entity, in the given sort order.
   */
  public static NSArray<VWDealerContact> fetchAllVWDealerContacts(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _VWDealerContact.fetchVWDealerContacts(editingContext, null, sortOrderings);
  }

  public static NSArray<VWDealerContact> fetchVWDealerContacts(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWDealerContact> fetchSpec = new ERXFetchSpecification<VWDealerContact>(_VWDealerContact.ENTITY_NAME, qualifier, sortOrderings);
    // Deep fetch, so rows of sub-entities are returned too, matching the spec built by fetchSpec.
    fetchSpec.setIsDeep(true);
    NSArray<VWDealerContact> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier; for example, keyName "theEmail" with a given address fetches the
   * one record whose theEmail equals it, or null when none does.
   */
  public static VWDealerContact fetchVWDealerContact(EOEditingContext editingContext, String keyName, Object value) {
    return _VWDealerContact.fetchVWDealerContact(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static VWDealerContact fetchVWDealerContact(EOEditingContext editingContext, EOQualifier qualifier) {
    VWDealerContact eoObject;
    // Fetches every match before counting, so a broad qualifier is fully fetched before the method
    // can reject it.
    NSArray<VWDealerContact> eoObjects = _VWDealerContact.fetchVWDealerContacts(editingContext, qualifier, null);
    int count = eoObjects.count();
    // Zero matches yield null, one match yields that object, and two or more throw, so callers can
    // rely on the result being unique.
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      // For example, a qualifier that matches two rows ends here, with the qualifier included in
      // the message.
      throw new IllegalStateException("There was more than one " + _VWDealerContact.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Same equality qualifier as fetchVWDealerContact, but a missing record throws instead of
   * returning null.
   */
  public static VWDealerContact fetchRequiredVWDealerContact(EOEditingContext editingContext, String keyName, Object value) {
    return _VWDealerContact.fetchRequiredVWDealerContact(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static VWDealerContact fetchRequiredVWDealerContact(EOEditingContext editingContext, EOQualifier qualifier) {
    // Reuses the optional fetch, so several matches still raise its IllegalStateException before
    // the null check here is reached.
    VWDealerContact eoObject = _VWDealerContact.fetchVWDealerContact(editingContext, qualifier);
    if (eoObject == null) {
      // A missing record becomes a NoSuchElementException, so a non-null return is guaranteed.
      throw new NoSuchElementException("There was no " + _VWDealerContact.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static form that tolerates a null argument and returns null for it; a non-null record without
   * a local instance throws the same IllegalStateException as the instance method.
   */
  public static VWDealerContact localInstanceIn(EOEditingContext editingContext, VWDealerContact eo) {
    VWDealerContact localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Counts the number of objects related through the key '{key}' 
   * @param key the relationship key 
   * @return the number of related objects
   */
   public Integer countForRelationship(String key) {
    // A null key or a key that names no relationship of this entity gives a null qualifier, so the
    // method returns null and no count query runs.
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if( qual != null ) {
      String anEntityName = this.entityName();
      // Looks up the entity by this record's runtime entity name in the default model group, so
      // the relationship is read from the entity the record actually belongs to.
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      // Counts objects of the relationship's destination entity matching the qualifier, within
      // this record's editing context.
      return  ERXEOControlUtilities.objectCountWithQualifier( this.editingContext(), aRelationship.destinationEntity().name(), qual );
    }
    return null;
   }
  
   /**
    * Returns a qualifier suitable to qualify other objects through the relationship {aKey}
    * @return a qualifier
    */
   public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires this record's fault if needed, so the database context holds a snapshot for it before
    // the snapshot is read below.
    this.willRead();
    EOQualifier aQualifier = null;
    if( aKey != null ) {
      String anEntityName = this.entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      // A key that is not a relationship of this entity leaves the qualifier null.
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if ( aRelationship != null ) {
        EOEditingContext anEditingContext =  this.editingContext();
        // The global ID is the key under which the database context stores this record's row
        // snapshot.
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        // Finds the database context serving this entity's model for this editing context; the
        // snapshot lives there, not in the record.
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared by the editing contexts that use it, so it is locked just
        // for the snapshot read and unlocked straight after.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // Builds a qualifier on the destination entity from the join values in the snapshot; if a
        // join maps a source foreign key to the destination key, a snapshot value of 7 yields
        // destination key = 7.
        aQualifier = aRelationship.qualifierWithSourceRow(aRow);
      }
    }
    return aQualifier;
   }

}
