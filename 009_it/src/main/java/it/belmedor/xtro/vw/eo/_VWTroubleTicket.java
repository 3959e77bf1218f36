/*
 * Base enterprise-object class for the VWTroubleTicket entity of the XTCms model, giving typed key
 * constants, stored-value accessors for its dated and text attributes, a to-one link to the
 * reporting XTUser, a to-many link to VWTicketNote, and static create and fetch helpers. Each
 * setter logs the old and new value at debug level and then stores through key-value coding.
 * Relationship methods that end in "Relationship" pick a one-sided or a two-sided update,
 * depending on ERXGenericRecord.InverseRelationshipUpdater. The note count is cached in a field
 * and filled lazily by countForRelationship, which builds a qualifier from the object's database
 * snapshot and runs a count query. Instances are cast to the concrete VWTroubleTicket subclass
 * throughout, so the entity must map to that class.
 */
package it.belmedor.xtro.vw.eo;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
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

@SuppressWarnings("all")
public abstract class _VWTroubleTicket extends  ERXGenericRecord {
	/**
	 * Entity name used by createAndInsertInstance and every fetch specification here, so it has to
	 * match the entity name in the model.
	 */
	public static final String ENTITY_NAME = "VWTroubleTicket";
	public static final String MODEL_NAME = "XTCms";
	public static final String TABLE_NAME = "`VWTroubleTicket`";



	// Relationship Keys
	public static final ERXKey<XTUser> THE_REPORTER = new ERXKey<XTUser>("theReporter");
	public static final ERXKey<it.belmedor.xtro.vw.eo.VWTicketNote> THE_TICKET_NOTES = new ERXKey<it.belmedor.xtro.vw.eo.VWTicketNote>("theTicketNotes");

	// Attributes Keys
	public static final ERXKey<NSTimestamp> DATE_CLOSE = new ERXKey<NSTimestamp>("dateClose");
	/**
	 * The SQL_KEY strings are backtick-quoted, table-qualified column names, meant for
	 * hand-written SQL such as the text passed to fetchVWTroubleTicketsFromSQL_id.
	 */
	public static final String DATE_CLOSE_SQL_KEY = "`VWTroubleTicket`.`dateClose`";
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final String DATE_CREATION_SQL_KEY = "`VWTroubleTicket`.`dateCreation`";
	public static final ERXKey<NSTimestamp> DATE_LAST_UPDATE = new ERXKey<NSTimestamp>("dateLastUpdate");
	public static final String DATE_LAST_UPDATE_SQL_KEY = "`VWTroubleTicket`.`dateLastUpdate`";
	public static final ERXKey<String> THE_CATEGORY = new ERXKey<String>("theCategory");
	public static final String THE_CATEGORY_SQL_KEY = "`VWTroubleTicket`.`theCategory`";
	public static final ERXKey<String> THE_PROBLEM_DESCRIPTION = new ERXKey<String>("theProblemDescription");
	public static final String THE_PROBLEM_DESCRIPTION_SQL_KEY = "`VWTroubleTicket`.`theProblemDescription`";
	public static final ERXKey<String> THE_SITE = new ERXKey<String>("theSite");
	public static final String THE_SITE_SQL_KEY = "`VWTroubleTicket`.`theSite`";
	public static final ERXKey<String> THE_STATE = new ERXKey<String>("theState");
	public static final String THE_STATE_SQL_KEY = "`VWTroubleTicket`.`theState`";
	public static final ERXKey<String> THE_SUBJECT = new ERXKey<String>("theSubject");
	public static final String THE_SUBJECT_SQL_KEY = "`VWTroubleTicket`.`theSubject`";
	public static final ERXKey<String> THE_USER_AGENT = new ERXKey<String>("theUserAgent");
	public static final String THE_USER_AGENT_SQL_KEY = "`VWTroubleTicket`.`theUserAgent`";
	// Attributes
	public static final String DATE_CLOSE_KEY = DATE_CLOSE.key();
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	public static final String DATE_LAST_UPDATE_KEY = DATE_LAST_UPDATE.key();
	public static final String THE_CATEGORY_KEY = THE_CATEGORY.key();
	public static final String THE_PROBLEM_DESCRIPTION_KEY = THE_PROBLEM_DESCRIPTION.key();
	public static final String THE_SITE_KEY = THE_SITE.key();
	public static final String THE_STATE_KEY = THE_STATE.key();
	public static final String THE_SUBJECT_KEY = THE_SUBJECT.key();
	public static final String THE_USER_AGENT_KEY = THE_USER_AGENT.key();
	// Relationships
	public static final String THE_REPORTER_KEY = THE_REPORTER.key();
	public static final String THE_TICKET_NOTES_KEY = THE_TICKET_NOTES.key();

  /**
   * One logger is shared by all instances; setters check isDebugEnabled first so the message
   * strings are only built when debug output is on.
   */
  private static Logger LOG = Logger.getLogger(_VWTroubleTicket.class);

  /**
   * Finds this same object in another editing context; a null result from EOUtilities is turned
   * into an IllegalStateException, so callers never get null back.
   */
  public VWTroubleTicket localInstanceIn(EOEditingContext editingContext) {
    VWTroubleTicket localInstance = (VWTroubleTicket)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * storedValueForKey reads the stored property directly instead of going through accessor
   * methods, so it does not call back into this getter.
   */
  public NSTimestamp dateClose() {
    return (NSTimestamp)storedValueForKey(_VWTroubleTicket.DATE_CLOSE_KEY);
  }

  /**
   * The debug message reads the old value through the getter before takeStoredValueForKey replaces
   * it; swapping the two steps would log the new value twice.
   */
  public void setDateClose(NSTimestamp value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating dateClose from " + dateClose() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.DATE_CLOSE_KEY);
  }

  public NSTimestamp dateCreation() {
    return (NSTimestamp)storedValueForKey(_VWTroubleTicket.DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.DATE_CREATION_KEY);
  }

  public NSTimestamp dateLastUpdate() {
    return (NSTimestamp)storedValueForKey(_VWTroubleTicket.DATE_LAST_UPDATE_KEY);
  }

  public void setDateLastUpdate(NSTimestamp value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating dateLastUpdate from " + dateLastUpdate() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.DATE_LAST_UPDATE_KEY);
  }

  public String theCategory() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_CATEGORY_KEY);
  }

  public void setTheCategory(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theCategory from " + theCategory() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_CATEGORY_KEY);
  }

  public String theProblemDescription() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_PROBLEM_DESCRIPTION_KEY);
  }

  public void setTheProblemDescription(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theProblemDescription from " + theProblemDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_PROBLEM_DESCRIPTION_KEY);
  }

  public String theSite() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_SITE_KEY);
  }

  public void setTheSite(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theSite from " + theSite() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_SITE_KEY);
  }

  public String theState() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_STATE_KEY);
  }

  public void setTheState(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theState from " + theState() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_STATE_KEY);
  }

  public String theSubject() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_SUBJECT_KEY);
  }

  public void setTheSubject(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theSubject from " + theSubject() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_SUBJECT_KEY);
  }

  public String theUserAgent() {
    return (String)storedValueForKey(_VWTroubleTicket.THE_USER_AGENT_KEY);
  }

  public void setTheUserAgent(String value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
        _VWTroubleTicket.LOG.debug( "updating theUserAgent from " + theUserAgent() + " to " + value);
    }
    takeStoredValueForKey(value, _VWTroubleTicket.THE_USER_AGENT_KEY);
  }

  /**
   * The reporter relationship is a to-one link, so the stored value is a single XTUser or null.
   */
  public it.belmedor.xtro.XTUser theReporter() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_VWTroubleTicket.THE_REPORTER_KEY);
  }

  /**
   * Sets only this side of the link; use setTheReporterRelationship when the user's inverse side
   * must change too.
   */
  public void setTheReporter(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWTroubleTicket.THE_REPORTER_KEY);
  }

  /**
   * When the inverse updater is active, a plain set is enough because ERXGenericRecord keeps the
   * inverse in step. Otherwise a null value unlinks the current reporter from both sides, and does
   * nothing if there is none, while a non-null value is linked on both sides.
   */
  public void setTheReporterRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
      _VWTroubleTicket.LOG.debug("updating theReporter from " + theReporter() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheReporter(value);
    }
    else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theReporter();
    	if (oldValue != null) {
    		removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWTroubleTicket.THE_REPORTER_KEY);
    	}
    } else {
    	addObjectToBothSidesOfRelationshipWithKey(value, _VWTroubleTicket.THE_REPORTER_KEY);
    }
  }

  /**
   * Runs raw SQL against the model, naming the one returned column "id", and turns each row into a
   * fault that is loaded when first touched. A row that cannot be faulted is logged and skipped,
   * so for example three rows with one bad row give a two-element result.
   */
  public static NSArray<VWTroubleTicket> fetchVWTroubleTicketsFromSQL_id(EOEditingContext editingContext,String sql) {
		NSMutableArray<VWTroubleTicket> records = new NSMutableArray<VWTroubleTicket>();
		NSArray<String> keys = new NSArray<String>("id") ;
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext,MODEL_NAME,sql,keys);
    for(NSDictionary<String,Object> dictionary : rows) {
        try {
          records.addObject((VWTroubleTicket)editingContext.faultForRawRow(dictionary,"VWTroubleTicket"));
        } catch (Exception e) {
            LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        }
		}
		return records;
  }


    /**
     * Cached note count; null means not yet known. reduceCountForTheTicketNotes and
     * increaseCountForTheTicketNotes keep it in step only when code calls them alongside changes
     * to the notes.
     */
    private Integer countTheTicketNotes;

    /**
     * Relationship: theTicketNotes
     * Counter to improve count performance
     */
    protected void reduceCountForTheTicketNotes() {
        // Calling countTheTicketNotes() first may load the count. The count is decremented only
        // when it is above zero, so 3 becomes 2, while 0 or an unknown count ends up as 0.
        countTheTicketNotes = ((countTheTicketNotes() != null) && (countTheTicketNotes().intValue() > 0)) ? --countTheTicketNotes : 0;
        LOG.debug("reduce count for TheTicketNotes to: " + countTheTicketNotes );
    }

    /**
     * Relationship: theTicketNotes
     * Counter to improve count performance
     */
    protected void increaseCountForTheTicketNotes() {
        // countTheTicketNotes() may load the count before the increment: a cached 2 becomes 3, and
        // if the lookup still yields null the field is set to 1.
        countTheTicketNotes  = ((countTheTicketNotes() != null) ) ? ++countTheTicketNotes : 1;
        LOG.debug("increase count for TheTicketNotes to: " + countTheTicketNotes );
    }

    /**
     * Retrieves a 'VWTroubleTicket' record's 'theTicketNotes' relationship count.
     * This will execute using COUNT(*) FROM ... (or equivalent).<br/><br/>
     *
     * @return Number the number of 'theTicketNotes' related records.
     */
    public Number countTheTicketNotes() {
        // The count query is tried first, and an exception from it is swallowed in favour of
        // counting the loaded notes array, which faults in the whole relationship. If the query
        // returns null, that null is returned, and the next call tries again because the field is
        // still null.
        if (this.countTheTicketNotes == null) {
            try {
                this.countTheTicketNotes = countForRelationship("theTicketNotes");
                return this.countTheTicketNotes;
            } catch (Exception ex) {
            }
            this.countTheTicketNotes = (theTicketNotes() != null ) ? theTicketNotes().count() : 0;
        }
        return this.countTheTicketNotes;
    }

    /**
     * Check if a 'VWTroubleTicket' record has the 'theTicketNotes' relationship.
     * If one or more, true is returned.
     *
     * @return boolean true if has one or more, otherwise false.
     */
    public boolean hasTheTicketNotes() {
        // A null count is treated like zero, so the result is true only for a known count of at
        // least one.
        if ((countTheTicketNotes() != null) && (countTheTicketNotes().intValue() > 0))
        	return true;
        else
        	return false;
    }

    /**
     * <strong>theTicketNotes</strong> relationship object generated qualifier for a faster filtered relationship.
     * Can be used fo filtering on aspecific relationship object or batch processing.
     *
     * @return EOQualifier qualifier.
     */
    public EOQualifier qualifierForTheTicketNotes() {
      // Gives a qualifier that matches the notes pointing at this ticket, built from the saved
      // snapshot by qualifierForRelationshipWithKey.
      return qualifierForRelationshipWithKey("theTicketNotes");
    }

  public NSArray<VWTicketNote> theTicketNotes() {
    return (NSArray<VWTicketNote>)storedValueForKey(_VWTroubleTicket.THE_TICKET_NOTES_KEY);
  }

  public NSArray<VWTicketNote> theTicketNotes (EOQualifier qualifier) {
    return theTicketNotes(qualifier, null, false);
  }

  public NSArray<VWTicketNote> theTicketNotes(EOQualifier qualifier, boolean fetch) {
    return theTicketNotes(qualifier, null, fetch);
  }

  /**
   * With fetch true, the database is queried for notes whose inverse key equals this ticket,
   * optionally ANDed with the caller's qualifier and sorted there. With fetch false, the already
   * loaded relationship array is filtered and sorted in memory, and each step is skipped when its
   * argument is null.
   */
  public NSArray<VWTicketNote> theTicketNotes(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<VWTicketNote> results;
    if (fetch) {
      // Relies on VWTicketNote.THE_TROUBLE_TICKET_KEY being the note-side key back to the ticket;
      // the qualifier compares that key with this object.
      EOQualifier inverseQualifier = new EOKeyValueQualifier(VWTicketNote.THE_TROUBLE_TICKET_KEY, EOQualifier.QualifierOperatorEqual, this);
      EOQualifier fullQualifier=null;
      // An AND qualifier is built only when the caller supplied a qualifier; otherwise the inverse
      // match alone restricts the fetch.
      if (qualifier == null) {
          fullQualifier=inverseQualifier;
      } else {
          NSMutableArray<EOQualifier> qualifiers=new NSMutableArray<EOQualifier>();
          qualifiers.addObject(qualifier);
          qualifiers.addObject(inverseQualifier);
          fullQualifier = new EOAndQualifier(qualifiers);
      }
      results = it.belmedor.xtro.vw.eo.VWTicketNote.fetchVWTicketNotes(editingContext(), fullQualifier, sortOrderings);
    } else {
      results = theTicketNotes();
        if (qualifier != null) {
          results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
        }
        if (sortOrderings != null) {
            results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
        }
    }
    return results;
  }
  
  /**
   * Changes only this side of the to-many link; the note's own reference to the ticket is left as
   * it is.
   */
  public void addToTheTicketNotes(VWTicketNote object) {
    includeObjectIntoPropertyWithKey(object, _VWTroubleTicket.THE_TICKET_NOTES_KEY);
  }

  public void removeFromTheTicketNotes(VWTicketNote object) {
    excludeObjectFromPropertyWithKey(object, _VWTroubleTicket.THE_TICKET_NOTES_KEY);
  }

  /**
   * The same choice as the reporter setter: with the inverse updater active a one-sided add is
   * enough, otherwise both sides are linked explicitly.
   */
  public void addToTheTicketNotesRelationship(VWTicketNote object) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
      _VWTroubleTicket.LOG.debug("adding " + object + " to theTicketNotes relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      addToTheTicketNotes(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, THE_TICKET_NOTES_KEY);
    }
  }

  public void removeFromTheTicketNotesRelationship(VWTicketNote object) {
    if (_VWTroubleTicket.LOG.isDebugEnabled()) {
      _VWTroubleTicket.LOG.debug("removing " + object + " from theTicketNotes relationship");
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      removeFromTheTicketNotes(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TICKET_NOTES_KEY);
    }
  }

  /**
   * Creates a note through the entity's class description, inserts it into this ticket's editing
   * context and links it on both sides. It is not saved until the editing context saves.
   */
  public VWTicketNote createTheTicketNotesRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "VWTicketNote" );
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey(eo, THE_TICKET_NOTES_KEY);
    return (VWTicketNote)eo;
  }

  /**
   * The note is unlinked before it is deleted, so the ticket's notes array no longer holds an
   * object marked for deletion.
   */
  public void deleteTheTicketNotesRelationship(VWTicketNote object) {
    removeObjectFromBothSidesOfRelationshipWithKey(object, THE_TICKET_NOTES_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheTicketNotesRelationships() {
    // The array is cloned first because each deletion removes an element from theTicketNotes,
    // which would upset an enumeration over the live array.
    Enumeration<VWTicketNote> objects = theTicketNotes().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheTicketNotesRelationship(objects.nextElement());
    }
  }


  /**
   * Inserts a new ticket and sets only the four given values; every other attribute and both
   * relationships stay unset until the caller fills them.
   */
  public static VWTroubleTicket createVWTroubleTicket(EOEditingContext editingContext, NSTimestamp dateCreation
, NSTimestamp dateLastUpdate
, String theState
, String theSubject
) {
    VWTroubleTicket eo = (VWTroubleTicket) EOUtilities.createAndInsertInstance(editingContext, _VWTroubleTicket.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
		eo.setDateLastUpdate(dateLastUpdate);
		eo.setTheState(theState);
		eo.setTheSubject(theSubject);
    return eo;
  }

  /**
   * Returns a specification for this entity with no qualifier or sort orderings, to be configured
   * further by the caller.
   */
  public static ERXFetchSpecification<VWTroubleTicket> fetchSpec() {
    return new ERXFetchSpecification<VWTroubleTicket>(_VWTroubleTicket.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<VWTroubleTicket> fetchAllVWTroubleTickets(EOEditingContext editingContext) {
    return _VWTroubleTicket.fetchAllVWTroubleTickets(editingContext, null);
  }

  public static NSArray<VWTroubleTicket> fetchAllVWTroubleTickets(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _VWTroubleTicket.fetchVWTroubleTickets(editingContext, null, sortOrderings);
  }

  /**
   * setIsDeep(true) makes the fetch include rows of any sub-entities of VWTroubleTicket as well.
   */
  public static NSArray<VWTroubleTicket> fetchVWTroubleTickets(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWTroubleTicket> fetchSpec = new ERXFetchSpecification<VWTroubleTicket>(_VWTroubleTicket.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<VWTroubleTicket> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static VWTroubleTicket fetchVWTroubleTicket(EOEditingContext editingContext, String keyName, Object value) {
    return _VWTroubleTicket.fetchVWTroubleTicket(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match before counting: zero matches give null, one gives that ticket, and two or
   * more throw IllegalStateException.
   */
  public static VWTroubleTicket fetchVWTroubleTicket(EOEditingContext editingContext, EOQualifier qualifier) {
    VWTroubleTicket eoObject;
    NSArray<VWTroubleTicket> eoObjects = _VWTroubleTicket.fetchVWTroubleTickets(editingContext, qualifier, null);
    if (eoObjects.count() == 0) {
      eoObject = null;
    }
    else if (eoObjects.count() == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one VWTroubleTicket that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static VWTroubleTicket fetchRequiredVWTroubleTicket(EOEditingContext editingContext, String keyName, Object value) {
    return _VWTroubleTicket.fetchRequiredVWTroubleTicket(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Same lookup as fetchVWTroubleTicket, but a missing match throws NoSuchElementException instead
   * of returning null.
   */
  public static VWTroubleTicket fetchRequiredVWTroubleTicket(EOEditingContext editingContext, EOQualifier qualifier) {
    VWTroubleTicket eoObject = _VWTroubleTicket.fetchVWTroubleTicket(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWTroubleTicket that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument gives null; a non-null ticket with no instance in the target context throws
   * instead of returning null.
   */
  public static VWTroubleTicket localInstanceIn(EOEditingContext editingContext, VWTroubleTicket eo) {
    VWTroubleTicket localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

 /**
  * Counts the related rows with a database count query on the relationship's destination entity. A
  * non-null qualifier means the relationship lookup in qualifierForRelationshipWithKey succeeded,
  * so the same lookup here finds it; a null qualifier gives a null count.
  */
 public Integer countForRelationship(String key){
      EOQualifier qual = qualifierForRelationshipWithKey(key);
      if ( qual != null ){
          String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(key);
          return ERXEOControlUtilities.objectCountWithQualifier(editingContext(),aRelationship.destinationEntity().name(),qual);
      }
      return null;
  }

  /**
   * willRead fires this object's fault so its data is loaded before the snapshot is used. The
   * snapshot is read from the shared database context while it is locked, and the relationship
   * turns that row's join values into a qualifier on the destination entity. Because it comes from
   * the snapshot, the qualifier reflects the last fetched or saved key values, not unsaved edits.
   * A null key or an unknown relationship name gives null.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey){
      willRead();
      EOQualifier aQualifier=null;
      if (aKey != null){
          String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(aKey);
          if ( aRelationship != null ){
              EOEditingContext anEditingContext = editingContext();
              EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
              String aModelName = anEntity.model().name();
              EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);
              aDatabaseContext.lock();
              NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
              aDatabaseContext.unlock();
              aQualifier = aRelationship.qualifierWithSourceRow(aRow);
          }
      }
      return aQualifier;
  }

}
