/*
 * Holds the persistent record for the XTEvent entity. It provides typed key constants,
 * stored-value accessors for each attribute and relationship, and static fetch helpers that return
 * XTEvent instances. Setters call updateDateLastModification and then write the raw stored value.
 * Relationship mutators either rely on Wonder's automatic inverse updating or set both sides
 * themselves. The two to-many relationships, relatedEvents and users, keep lazily computed counts:
 * add and remove calls adjust them, and validateForSave clears them. Saving also recovers from a
 * too-long String attribute by cutting its value until validation passes or the cut reaches zero
 * length.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base for the XTEvent entity. Every accessor and fetch helper casts to XTEvent, so the
 * concrete subclass of that name is the type that editing contexts must instantiate for this
 * entity.
 */
@SuppressWarnings("all")
public abstract class _XTEvent extends  ERXGenericRecord {
	/**
	 * Model name passed to EOUtilities.rawRowsForSQL, which selects the database connection that a
	 * raw SQL query in fetchXTEventsFromSQL runs against.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used for creation, every fetch specification, the model lookups in
	 * qualifierForRelationshipWithKey and countForRelationship, and the messages of the lookup
	 * exceptions.
	 */
	public static final String ENTITY_NAME = "XTEvent";
	/**
	 * Table name that each XTSQLKey below is built with, so every column constant is tied to this
	 * one table.
	 */
	public static final String TABLE_NAME = "xt_event";
	/**
	 * Typed ERXGenericRecordClazz for XTEvent, giving Wonder's class-level helpers a concrete
	 * record type.
	 */
	public static class _XTEventClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTEvent> {}

//Attribute Keys
	public static final ERXKey<String> FLAG_ALL_DAY = new ERXKey<String>("flagAllDay");
	/**
	 * Each ERXKey carries a key name and a value type, so qualifiers and sort orderings built from
	 * it are type-checked at compile time. The flag attributes are typed as String, not Boolean,
	 * so callers compare them as text.
	 */
	public static final ERXKey<String> FLAG_ALLOW_SUBSCRIPTION = new ERXKey<String>("flagAllowSubscription");
	public static final ERXKey<String> FLAG_REPETITION = new ERXKey<String>("flagRepetition");
	public static final ERXKey<String> FLAG_REPETITION_KIND = new ERXKey<String>("flagRepetitionKind");
	public static final ERXKey<Integer> ID_XT_ADDRESS = new ERXKey<Integer>("idXTAddress");
	public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
	public static final ERXKey<Integer> ID_XT_EVENT = new ERXKey<Integer>("idXTEvent");
	public static final ERXKey<Integer> ID_XT_MASTER_EVENT = new ERXKey<Integer>("idXTMasterEvent");
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	/**
	 * The date attributes are NSTimestamp values. Their accessors return whatever is stored, which
	 * may be null.
	 */
	public static final ERXKey<NSTimestamp> THE_DATE_END = new ERXKey<NSTimestamp>("theDateEnd");
	public static final ERXKey<NSTimestamp> THE_DATE_REPETITION_END = new ERXKey<NSTimestamp>("theDateRepetitionEnd");
	public static final ERXKey<NSTimestamp> THE_DATE_START = new ERXKey<NSTimestamp>("theDateStart");
	public static final ERXKey<Integer> THE_DAY_OF_MONTH = new ERXKey<Integer>("theDayOfMonth");
	public static final ERXKey<Integer> THE_DAY_OF_MONTH_END = new ERXKey<Integer>("theDayOfMonthEnd");
	public static final ERXKey<Integer> THE_DAY_OF_WEEK = new ERXKey<Integer>("theDayOfWeek");
	public static final ERXKey<Integer> THE_DAY_OF_WEEK_END = new ERXKey<Integer>("theDayOfWeekEnd");
	public static final ERXKey<Integer> THE_MAX_SEATS = new ERXKey<Integer>("theMaxSeats");
	public static final ERXKey<Integer> THE_MONTH = new ERXKey<Integer>("theMonth");
	public static final ERXKey<Integer> THE_MONTH_END = new ERXKey<Integer>("theMonthEnd");
	public static final ERXKey<Integer> THE_PROXIMITY = new ERXKey<Integer>("theProximity");
	public static final ERXKey<Integer> THE_YEAR = new ERXKey<Integer>("theYear");
	public static final ERXKey<Integer> THE_YEAR_END = new ERXKey<Integer>("theYearEnd");
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTAddress> ADDRESS = new ERXKey<it.belmedor.xtro.XTAddress>("address");
	/**
	 * The to-one relationship keys are typed by destination class. RELATED_EVENTS and USERS are
	 * to-many relationships, but their ERXKey is typed by the element class, while the matching
	 * accessors return an NSArray.
	 */
	public static final ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("container");
	public static final ERXKey<it.belmedor.xtro.XTEvent> MASTER_EVENT = new ERXKey<it.belmedor.xtro.XTEvent>("masterEvent");
	public static final ERXKey<it.belmedor.xtro.XTEvent> RELATED_EVENTS = new ERXKey<it.belmedor.xtro.XTEvent>("relatedEvents");
	public static final ERXKey<it.belmedor.xtro.XTUser> RELATOR = new ERXKey<it.belmedor.xtro.XTUser>("relator");
	public static final ERXKey<it.belmedor.xtro.XTUser> USERS = new ERXKey<it.belmedor.xtro.XTUser>("users");

	// Attributes
	public static final String FLAG_ALL_DAY_KEY = FLAG_ALL_DAY.key();
 	/**
 	 * Each attribute has three constants: the String key from its ERXKey, an XTSQLKey pairing
 	 * TABLE_NAME with a column name, and the SQL key taken from that XTSQLKey's column(). Code
 	 * that builds raw SQL can therefore reach the column name through a constant.
 	 */
 	public static final XTSQLKey FLAG_ALL_DAY_XTSK = new XTSQLKey(TABLE_NAME,"flag_all_day");
	public static final String FLAG_ALL_DAY_SQL_KEY = FLAG_ALL_DAY_XTSK.column();
	public static final String FLAG_ALLOW_SUBSCRIPTION_KEY = FLAG_ALLOW_SUBSCRIPTION.key();
 	public static final XTSQLKey FLAG_ALLOW_SUBSCRIPTION_XTSK = new XTSQLKey(TABLE_NAME,"flag_allow_subscription");
	public static final String FLAG_ALLOW_SUBSCRIPTION_SQL_KEY = FLAG_ALLOW_SUBSCRIPTION_XTSK.column();
	public static final String FLAG_REPETITION_KEY = FLAG_REPETITION.key();
 	public static final XTSQLKey FLAG_REPETITION_XTSK = new XTSQLKey(TABLE_NAME,"flag_repetition");
	public static final String FLAG_REPETITION_SQL_KEY = FLAG_REPETITION_XTSK.column();
	public static final String FLAG_REPETITION_KIND_KEY = FLAG_REPETITION_KIND.key();
 	public static final XTSQLKey FLAG_REPETITION_KIND_XTSK = new XTSQLKey(TABLE_NAME,"flag_repetition_kind");
	public static final String FLAG_REPETITION_KIND_SQL_KEY = FLAG_REPETITION_KIND_XTSK.column();
	public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
 	public static final XTSQLKey ID_XT_ADDRESS_XTSK = new XTSQLKey(TABLE_NAME,"id_xt_address");
	public static final String ID_XT_ADDRESS_SQL_KEY = ID_XT_ADDRESS_XTSK.column();
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
 	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey(TABLE_NAME,"id_xt_container");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column();
	public static final String ID_XT_EVENT_KEY = ID_XT_EVENT.key();
 	public static final XTSQLKey ID_XT_EVENT_XTSK = new XTSQLKey(TABLE_NAME,"id_xt_event");
	public static final String ID_XT_EVENT_SQL_KEY = ID_XT_EVENT_XTSK.column();
	public static final String ID_XT_MASTER_EVENT_KEY = ID_XT_MASTER_EVENT.key();
 	public static final XTSQLKey ID_XT_MASTER_EVENT_XTSK = new XTSQLKey(TABLE_NAME,"id_xt_master_event");
	public static final String ID_XT_MASTER_EVENT_SQL_KEY = ID_XT_MASTER_EVENT_XTSK.column();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
 	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(TABLE_NAME,"id_xt_user");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
	public static final String THE_DATE_END_KEY = THE_DATE_END.key();
 	public static final XTSQLKey THE_DATE_END_XTSK = new XTSQLKey(TABLE_NAME,"the_date_end");
	public static final String THE_DATE_END_SQL_KEY = THE_DATE_END_XTSK.column();
	public static final String THE_DATE_REPETITION_END_KEY = THE_DATE_REPETITION_END.key();
 	public static final XTSQLKey THE_DATE_REPETITION_END_XTSK = new XTSQLKey(TABLE_NAME,"the_date_repetition_end");
	public static final String THE_DATE_REPETITION_END_SQL_KEY = THE_DATE_REPETITION_END_XTSK.column();
	public static final String THE_DATE_START_KEY = THE_DATE_START.key();
 	public static final XTSQLKey THE_DATE_START_XTSK = new XTSQLKey(TABLE_NAME,"the_date_start");
	public static final String THE_DATE_START_SQL_KEY = THE_DATE_START_XTSK.column();
	public static final String THE_DAY_OF_MONTH_KEY = THE_DAY_OF_MONTH.key();
 	public static final XTSQLKey THE_DAY_OF_MONTH_XTSK = new XTSQLKey(TABLE_NAME,"the_day_of_month");
	public static final String THE_DAY_OF_MONTH_SQL_KEY = THE_DAY_OF_MONTH_XTSK.column();
	public static final String THE_DAY_OF_MONTH_END_KEY = THE_DAY_OF_MONTH_END.key();
 	public static final XTSQLKey THE_DAY_OF_MONTH_END_XTSK = new XTSQLKey(TABLE_NAME,"the_day_of_month_end");
	public static final String THE_DAY_OF_MONTH_END_SQL_KEY = THE_DAY_OF_MONTH_END_XTSK.column();
	public static final String THE_DAY_OF_WEEK_KEY = THE_DAY_OF_WEEK.key();
 	public static final XTSQLKey THE_DAY_OF_WEEK_XTSK = new XTSQLKey(TABLE_NAME,"the_day_of_week");
	public static final String THE_DAY_OF_WEEK_SQL_KEY = THE_DAY_OF_WEEK_XTSK.column();
	public static final String THE_DAY_OF_WEEK_END_KEY = THE_DAY_OF_WEEK_END.key();
 	public static final XTSQLKey THE_DAY_OF_WEEK_END_XTSK = new XTSQLKey(TABLE_NAME,"the_day_of_week_end");
	public static final String THE_DAY_OF_WEEK_END_SQL_KEY = THE_DAY_OF_WEEK_END_XTSK.column();
	public static final String THE_MAX_SEATS_KEY = THE_MAX_SEATS.key();
 	public static final XTSQLKey THE_MAX_SEATS_XTSK = new XTSQLKey(TABLE_NAME,"the_max_seats");
	public static final String THE_MAX_SEATS_SQL_KEY = THE_MAX_SEATS_XTSK.column();
	public static final String THE_MONTH_KEY = THE_MONTH.key();
 	public static final XTSQLKey THE_MONTH_XTSK = new XTSQLKey(TABLE_NAME,"the_month");
	public static final String THE_MONTH_SQL_KEY = THE_MONTH_XTSK.column();
	public static final String THE_MONTH_END_KEY = THE_MONTH_END.key();
 	public static final XTSQLKey THE_MONTH_END_XTSK = new XTSQLKey(TABLE_NAME,"the_month_end");
	public static final String THE_MONTH_END_SQL_KEY = THE_MONTH_END_XTSK.column();
	public static final String THE_PROXIMITY_KEY = THE_PROXIMITY.key();
 	public static final XTSQLKey THE_PROXIMITY_XTSK = new XTSQLKey(TABLE_NAME,"theProximity");
	public static final String THE_PROXIMITY_SQL_KEY = THE_PROXIMITY_XTSK.column();
	public static final String THE_YEAR_KEY = THE_YEAR.key();
 	public static final XTSQLKey THE_YEAR_XTSK = new XTSQLKey(TABLE_NAME,"the_year");
	public static final String THE_YEAR_SQL_KEY = THE_YEAR_XTSK.column();
	public static final String THE_YEAR_END_KEY = THE_YEAR_END.key();
 	public static final XTSQLKey THE_YEAR_END_XTSK = new XTSQLKey(TABLE_NAME,"the_year_end");
	public static final String THE_YEAR_END_SQL_KEY = THE_YEAR_END_XTSK.column();
	/**
	 * Relationship keys get only a String form. No XTSQLKey is built for them, so raw SQL against
	 * the relationships must use the foreign-key attribute constants above.
	 */
	public static final String ADDRESS_KEY = ADDRESS.key();
	public static final String CONTAINER_KEY = CONTAINER.key();
	public static final String MASTER_EVENT_KEY = MASTER_EVENT.key();
	public static final String RELATED_EVENTS_KEY = RELATED_EVENTS.key();	public static final String RELATOR_KEY = RELATOR.key();
	public static final String USERS_KEY = USERS.key();	
	// Logging
	private static Logger LOG = Logger.getLogger(_XTEvent.class);
	
	/**
	 * Convenience method to return the local instance of this record in the
	 * context given.  This will attempt a simple uniquing algorithm, but do
	 * not depend on this returning the exact same instance, it is not a full
	 * fetch.
	 */
	@Override
	public XTEvent localInstanceIn(EOEditingContext editingContext) {
		// EOUtilities finds or creates the copy of this object in the target context by its global
		// ID. A null result is turned into an exception instead of being returned.
		XTEvent localInstance = (XTEvent)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this +
				", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Hook with an empty body. Every attribute setter and to-one setter calls it before storing a
	 * value, so an override here runs on each of those changes.
	 */
	public void updateDateLastModification() {
		
	}

	/**
	 * Reads the raw stored value under the key and casts it. Null is returned when nothing is set.
	 */
	public String flagAllDay() {
		return (String)storedValueForKey(_XTEvent.FLAG_ALL_DAY_KEY);
	}

	/**
	 * Setter pattern shared by every attribute in the class: optional debug trace, modification
	 * hook, then the raw store.
	 */
	public void setFlagAllDay(String value) {
		// The guard avoids building the message, and the extra getter call that reads the old
		// value, when debug logging is off.
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating flagAllDay from " + flagAllDay() + " to " + value);
		}
		// The hook runs before the value changes, so an override still sees the old value through
		// flagAllDay().
		this.updateDateLastModification();
		// Writes straight into the record's stored values rather than through this setter, so
		// calling it cannot recurse back into setFlagAllDay.
		takeStoredValueForKey(value, _XTEvent.FLAG_ALL_DAY_KEY);
	}

	public String flagAllowSubscription() {
		return (String)storedValueForKey(_XTEvent.FLAG_ALLOW_SUBSCRIPTION_KEY);
	}

	public void setFlagAllowSubscription(String value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating flagAllowSubscription from " + flagAllowSubscription() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.FLAG_ALLOW_SUBSCRIPTION_KEY);
	}

	public String flagRepetition() {
		return (String)storedValueForKey(_XTEvent.FLAG_REPETITION_KEY);
	}

	public void setFlagRepetition(String value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating flagRepetition from " + flagRepetition() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.FLAG_REPETITION_KEY);
	}

	public String flagRepetitionKind() {
		return (String)storedValueForKey(_XTEvent.FLAG_REPETITION_KIND_KEY);
	}

	public void setFlagRepetitionKind(String value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating flagRepetitionKind from " + flagRepetitionKind() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.FLAG_REPETITION_KIND_KEY);
	}

	public Integer idXTAddress() {
		return (Integer)storedValueForKey(_XTEvent.ID_XT_ADDRESS_KEY);
	}

	public void setIdXTAddress(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ID_XT_ADDRESS_KEY);
	}

	public Integer idXTContainer() {
		return (Integer)storedValueForKey(_XTEvent.ID_XT_CONTAINER_KEY);
	}

	public void setIdXTContainer(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ID_XT_CONTAINER_KEY);
	}

	/**
	 * Creation through createXTEvent sets this identifier. Its key name is also the single column
	 * name that fetchXTEventsFromSQL expects in raw rows.
	 */
	public Integer idXTEvent() {
		return (Integer)storedValueForKey(_XTEvent.ID_XT_EVENT_KEY);
	}

	public void setIdXTEvent(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating idXTEvent from " + idXTEvent() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ID_XT_EVENT_KEY);
	}

	public Integer idXTMasterEvent() {
		return (Integer)storedValueForKey(_XTEvent.ID_XT_MASTER_EVENT_KEY);
	}

	public void setIdXTMasterEvent(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating idXTMasterEvent from " + idXTMasterEvent() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ID_XT_MASTER_EVENT_KEY);
	}

	public Integer idXTUser() {
		return (Integer)storedValueForKey(_XTEvent.ID_XT_USER_KEY);
	}

	public void setIdXTUser(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ID_XT_USER_KEY);
	}

	public NSTimestamp theDateEnd() {
		return (NSTimestamp)storedValueForKey(_XTEvent.THE_DATE_END_KEY);
	}

	public void setTheDateEnd(NSTimestamp value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDateEnd from " + theDateEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DATE_END_KEY);
	}

	public NSTimestamp theDateRepetitionEnd() {
		return (NSTimestamp)storedValueForKey(_XTEvent.THE_DATE_REPETITION_END_KEY);
	}

	public void setTheDateRepetitionEnd(NSTimestamp value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDateRepetitionEnd from " + theDateRepetitionEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DATE_REPETITION_END_KEY);
	}

	public NSTimestamp theDateStart() {
		return (NSTimestamp)storedValueForKey(_XTEvent.THE_DATE_START_KEY);
	}

	public void setTheDateStart(NSTimestamp value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDateStart from " + theDateStart() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DATE_START_KEY);
	}

	public Integer theDayOfMonth() {
		return (Integer)storedValueForKey(_XTEvent.THE_DAY_OF_MONTH_KEY);
	}

	public void setTheDayOfMonth(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDayOfMonth from " + theDayOfMonth() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DAY_OF_MONTH_KEY);
	}

	public Integer theDayOfMonthEnd() {
		return (Integer)storedValueForKey(_XTEvent.THE_DAY_OF_MONTH_END_KEY);
	}

	public void setTheDayOfMonthEnd(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDayOfMonthEnd from " + theDayOfMonthEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DAY_OF_MONTH_END_KEY);
	}

	public Integer theDayOfWeek() {
		return (Integer)storedValueForKey(_XTEvent.THE_DAY_OF_WEEK_KEY);
	}

	public void setTheDayOfWeek(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDayOfWeek from " + theDayOfWeek() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DAY_OF_WEEK_KEY);
	}

	public Integer theDayOfWeekEnd() {
		return (Integer)storedValueForKey(_XTEvent.THE_DAY_OF_WEEK_END_KEY);
	}

	public void setTheDayOfWeekEnd(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theDayOfWeekEnd from " + theDayOfWeekEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_DAY_OF_WEEK_END_KEY);
	}

	public Integer theMaxSeats() {
		return (Integer)storedValueForKey(_XTEvent.THE_MAX_SEATS_KEY);
	}

	public void setTheMaxSeats(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theMaxSeats from " + theMaxSeats() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_MAX_SEATS_KEY);
	}

	public Integer theMonth() {
		return (Integer)storedValueForKey(_XTEvent.THE_MONTH_KEY);
	}

	public void setTheMonth(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theMonth from " + theMonth() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_MONTH_KEY);
	}

	public Integer theMonthEnd() {
		return (Integer)storedValueForKey(_XTEvent.THE_MONTH_END_KEY);
	}

	public void setTheMonthEnd(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theMonthEnd from " + theMonthEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_MONTH_END_KEY);
	}

	public Integer theProximity() {
		return (Integer)storedValueForKey(_XTEvent.THE_PROXIMITY_KEY);
	}

	public void setTheProximity(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theProximity from " + theProximity() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_PROXIMITY_KEY);
	}

	public Integer theYear() {
		return (Integer)storedValueForKey(_XTEvent.THE_YEAR_KEY);
	}

	public void setTheYear(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theYear from " + theYear() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_YEAR_KEY);
	}

	public Integer theYearEnd() {
		return (Integer)storedValueForKey(_XTEvent.THE_YEAR_END_KEY);
	}

	public void setTheYearEnd(Integer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug( "updating theYearEnd from " + theYearEnd() + " to " + value);
		}
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.THE_YEAR_END_KEY);
	}

	/**
	 * Returns the related address object, or null when none is set. A fault is resolved on access.
	 */
	public it.belmedor.xtro.XTAddress address() {
		return (it.belmedor.xtro.XTAddress)storedValueForKey(_XTEvent.ADDRESS_KEY);
	}
	
	/**
	 * Plain to-one setter. It stores only this side and does not touch the inverse on the address.
	 * Use setAddressRelationship when both sides must stay consistent.
	 */
	public void setAddress(it.belmedor.xtro.XTAddress value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.ADDRESS_KEY);
	}

	/**
	 * Relationship-aware setter for the to-one address. The other to-one properties below
	 * (container, masterEvent, relator) follow the same pattern.
	 */
	public void setAddressRelationship(it.belmedor.xtro.XTAddress value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug("updating address from " + address() + " to " + value);
		}
		// When Wonder's inverse updater reports that it is active, the plain set is enough because
		// the framework maintains the other side. The hook then runs twice: once here and once
		// inside setAddress.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			this.updateDateLastModification();
 			setAddress(value);
 		} else {
 			// Clearing with null removes the current address from both sides. If nothing was set,
 			// nothing happens and the hook is not called.
 			if (value == null) {
				it.belmedor.xtro.XTAddress oldValue = address();
				if (oldValue != null) {
					this.updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTEvent.ADDRESS_KEY);
				}
				
			} else {
				// A non-null value is linked on both sides in one call, which also replaces any
				// previous address in this to-one.
				this.updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTEvent.ADDRESS_KEY);
			}
		}
	}
	
	public it.belmedor.xtro.XTContainer container() {
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTEvent.CONTAINER_KEY);
	}
	
	public void setContainer(it.belmedor.xtro.XTContainer value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.CONTAINER_KEY);
	}

	/**
	 * Same two-path logic as setAddressRelationship, applied to the container relationship.
	 */
	public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug("updating container from " + container() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			this.updateDateLastModification();
 			setContainer(value);
 		} else {
 			if (value == null) {
				it.belmedor.xtro.XTContainer oldValue = container();
				if (oldValue != null) {
					this.updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTEvent.CONTAINER_KEY);
				}
				
			} else {
				this.updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTEvent.CONTAINER_KEY);
			}
		}
	}
	
	public it.belmedor.xtro.XTEvent masterEvent() {
		return (it.belmedor.xtro.XTEvent)storedValueForKey(_XTEvent.MASTER_EVENT_KEY);
	}
	
	public void setMasterEvent(it.belmedor.xtro.XTEvent value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.MASTER_EVENT_KEY);
	}

	/**
	 * The fetch path of relatedEvents matches events whose masterEvent equals this record. Setting
	 * a master event here therefore places this record among that master's relatedEvents.
	 */
	public void setMasterEventRelationship(it.belmedor.xtro.XTEvent value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug("updating masterEvent from " + masterEvent() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			this.updateDateLastModification();
 			setMasterEvent(value);
 		} else {
 			if (value == null) {
				it.belmedor.xtro.XTEvent oldValue = masterEvent();
				if (oldValue != null) {
					this.updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTEvent.MASTER_EVENT_KEY);
				}
				
			} else {
				this.updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTEvent.MASTER_EVENT_KEY);
			}
		}
	}
	
	public it.belmedor.xtro.XTUser relator() {
		return (it.belmedor.xtro.XTUser)storedValueForKey(_XTEvent.RELATOR_KEY);
	}
	
	public void setRelator(it.belmedor.xtro.XTUser value) {
		this.updateDateLastModification();
		takeStoredValueForKey(value, _XTEvent.RELATOR_KEY);
	}

	/**
	 * Same two-path logic as setAddressRelationship, applied to the relator user.
	 */
	public void setRelatorRelationship(it.belmedor.xtro.XTUser value) {
		if (_XTEvent.LOG.isDebugEnabled()) {
			_XTEvent.LOG.debug("updating relator from " + relator() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			this.updateDateLastModification();
 			setRelator(value);
 		} else {
 			if (value == null) {
				it.belmedor.xtro.XTUser oldValue = relator();
				if (oldValue != null) {
					this.updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTEvent.RELATOR_KEY);
				}
				
			} else {
				this.updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTEvent.RELATOR_KEY);
			}
		}
	}
	
	/**
	 * Lowers the cached related-event count by one, never below zero. If the cache is empty,
	 * countRelatedEvents() fills it first. For example, a stored count of 3 becomes 2, and a count
	 * of 0 stays 0.
	 */
	protected void reduceCountForRelatedEvents() {
				countRelatedEvents = 
					countRelatedEvents() != null  && countRelatedEvents().intValue() > 0 ? 
					countRelatedEvents.intValue() - 1 : 0;
				LOG.debug("reduce count for RelatedEvents to: " + countRelatedEvents);
			}
	/**
	 * Raises the cached count by one, first computing it if it is not cached. For example, with no
	 * cache and a database count of 2, the field ends at 3. Callers run this before the object is
	 * included, so the +1 accounts for it.
	 */
	protected void increaseCountForRelatedEvents() {
				countRelatedEvents = countRelatedEvents() != null ? countRelatedEvents.intValue() + 1 : 1;
				LOG.debug("increase count for RelatedEvents to: " + countRelatedEvents);
			}
	/**
	 * Cached size of relatedEvents. Null means not yet computed. validateForSave resets it so that
	 * the count is taken again after changes are saved.
	 */
	private Integer countRelatedEvents = null;
	
	/**
	 * First tries a database count through countForRelationship. If that throws, the size of the
	 * in-memory relatedEvents array is used instead, or 0 when that array is null. Because a null
	 * count from countForRelationship fails on intValue inside the try, it takes the same
	 * fallback, so any result that gets cached is non-null.
	 */
	public Number countRelatedEvents() {
		if (countRelatedEvents == null) {
			try {
				countRelatedEvents = countForRelationship("relatedEvents").intValue();
				return countRelatedEvents;
			} catch (Exception e) {
				countRelatedEvents = relatedEvents() != null ? relatedEvents().count() : 0;
			}
		} 
		return countRelatedEvents;
	}
	/**
	 * True when the count is positive. This may trigger the count query described above.
	 */
	public boolean hasRelatedEvents() {
		return countRelatedEvents() != null && countRelatedEvents().intValue() > 0; 
	}
	
	/**
	 * Builds the qualifier that selects this event's related events from the model's join
	 * definition. Returns null if the model has no relationship of that name.
	 */
	public EOQualifier qualifierForRelatedEvents() {
		return qualifierForRelationshipWithKey("relatedEvents");
	}
			
	/**
	 * Returns the current to-many array. A fault is fired on access.
	 */
	public NSArray<it.belmedor.xtro.XTEvent> relatedEvents() {
		return (NSArray<it.belmedor.xtro.XTEvent>)storedValueForKey(_XTEvent.RELATED_EVENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTEvent> relatedEvents(EOQualifier qualifier) {
		return relatedEvents(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTEvent> relatedEvents(EOQualifier qualifier, boolean fetch) {
		return relatedEvents(qualifier, null, fetch);
	}

	/**
	 * With fetch true, events are queried from the database, so unsaved changes in memory are not
	 * reflected. With fetch false, the in-memory array is filtered and sorted instead.
	 */
	public NSArray<it.belmedor.xtro.XTEvent> relatedEvents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTEvent> results;
		if (fetch) {
			// The database query expresses the relationship as its inverse: events whose
			// masterEvent is this record.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTEvent.MASTER_EVENT_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				// A caller qualifier is ANDed with the inverse qualifier, so results never include
				// events outside this relationship.
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Uses the subclass's fetchXTEvents, which fetches deeply, in this record's editing
			// context. Null sort orderings leave the order to the database.
			results = it.belmedor.xtro.XTEvent.fetchXTEvents(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// The filtering and sorting below return new arrays. The stored relationship array is
			// left unchanged.
			results = relatedEvents();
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
	 * Updates the cached count, then includes the object in this side only. The inverse
	 * masterEvent on the added object is not set here.
	 */
	public void addToRelatedEvents(it.belmedor.xtro.XTEvent object) {
		increaseCountForRelatedEvents();
		includeObjectIntoPropertyWithKey(object, _XTEvent.RELATED_EVENTS_KEY);
	}

	/**
	 * Decrements the cached count before excluding, so removing an object that is not in the array
	 * still lowers the count.
	 */
	public void removeFromRelatedEvents(it.belmedor.xtro.XTEvent object) {
		reduceCountForRelatedEvents();
		excludeObjectFromPropertyWithKey(object, _XTEvent.RELATED_EVENTS_KEY);
	}

	/**
	 * When Wonder maintains inverses, the one-sided add (and its count update) is enough.
	 * Otherwise both sides are linked in one call, and this branch does not call
	 * increaseCountForRelatedEvents itself.
	 */
	public void addToRelatedEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to relatedEvents relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			addToRelatedEvents(object);
 		} else {
 			addObjectToBothSidesOfRelationshipWithKey(object, RELATED_EVENTS_KEY);
 		}
	}

	public void removeFromRelatedEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from relatedEvents relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			removeFromRelatedEvents(object);
 		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_EVENTS_KEY);
		}
	}

	/**
	 * Creates a new XTEvent through the entity's class description, inserts it into this record's
	 * editing context, and links it on both sides before returning it. It must be inserted before
	 * linking so that both objects share one context.
	 */
	public it.belmedor.xtro.XTEvent createRelatedEventsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTEvent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, RELATED_EVENTS_KEY);
		return (it.belmedor.xtro.XTEvent) eo;
	}

	/**
	 * Unlinks the event on both sides first, then deletes it from the editing context. The
	 * deletion takes effect when the context saves.
	 */
	public void deleteRelatedEventsRelationship(it.belmedor.xtro.XTEvent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_EVENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllRelatedEventsRelationships() {
		// Iterates over an immutable clone because each deletion removes the event from
		// relatedEvents, which would otherwise change the array being enumerated.
		Enumeration<it.belmedor.xtro.XTEvent> objects = relatedEvents().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRelatedEventsRelationship(objects.nextElement());
		}
	}

	/**
	 * The users count cache follows the same rules as the related-events cache: it is floored at
	 * zero, filled on demand, and cleared in validateForSave.
	 */
	protected void reduceCountForUsers() {
				countUsers = 
					countUsers() != null  && countUsers().intValue() > 0 ? 
					countUsers.intValue() - 1 : 0;
				LOG.debug("reduce count for Users to: " + countUsers);
			}
	protected void increaseCountForUsers() {
				countUsers = countUsers() != null ? countUsers.intValue() + 1 : 1;
				LOG.debug("increase count for Users to: " + countUsers);
			}
	private Integer countUsers = null;
	
	/**
	 * Database count first. If that throws, the size of the in-memory users array is used, or 0
	 * when the array is null.
	 */
	public Number countUsers() {
		if (countUsers == null) {
			try {
				countUsers = countForRelationship("users").intValue();
				return countUsers;
			} catch (Exception e) {
				countUsers = users() != null ? users().count() : 0;
			}
		} 
		return countUsers;
	}
	public boolean hasUsers() {
		return countUsers() != null && countUsers().intValue() > 0; 
	}
	
	public EOQualifier qualifierForUsers() {
		return qualifierForRelationshipWithKey("users");
	}
			
	public NSArray<it.belmedor.xtro.XTUser> users() {
		return (NSArray<it.belmedor.xtro.XTUser>)storedValueForKey(_XTEvent.USERS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTUser> users(EOQualifier qualifier) {
		return users(qualifier, null);
	}

	/**
	 * Unlike relatedEvents, users offers no database fetch option. The qualifier and sort
	 * orderings are always applied to the in-memory array.
	 */
	public NSArray<it.belmedor.xtro.XTUser> users(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.XTUser> results;
		
			results = users();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		return results;
	}

	public void addToUsers(it.belmedor.xtro.XTUser object) {
		increaseCountForUsers();
		includeObjectIntoPropertyWithKey(object, _XTEvent.USERS_KEY);
	}

	public void removeFromUsers(it.belmedor.xtro.XTUser object) {
		reduceCountForUsers();
		excludeObjectFromPropertyWithKey(object, _XTEvent.USERS_KEY);
	}

	/**
	 * Same two-path logic as addToRelatedEventsRelationship, applied to users, with the count
	 * adjusted only on the one-sided path.
	 */
	public void addToUsersRelationship(it.belmedor.xtro.XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to users relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			addToUsers(object);
 		} else {
 			addObjectToBothSidesOfRelationshipWithKey(object, USERS_KEY);
 		}
	}

	public void removeFromUsersRelationship(it.belmedor.xtro.XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from users relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
 			removeFromUsers(object);
 		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
		}
	}

	/**
	 * Creates and inserts a new XTUser in this record's context and links it on both sides. The
	 * new user has no attributes set.
	 */
	public it.belmedor.xtro.XTUser createUsersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, USERS_KEY);
		return (it.belmedor.xtro.XTUser) eo;
	}

	public void deleteUsersRelationship(it.belmedor.xtro.XTUser object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * The clone protects the enumeration from removals made by deleteUsersRelationship. Each user
	 * is deleted, not only unlinked.
	 */
	public void deleteAllUsersRelationships() {
		Enumeration<it.belmedor.xtro.XTUser> objects = users().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteUsersRelationship(objects.nextElement());
		}
	}

	/**
	 * Creates a new event and inserts it into the given context. Only idXTEvent is set; every
	 * other attribute and relationship starts empty.
	 */
	public static XTEvent createXTEvent(EOEditingContext editingContext
, Integer idXTEvent
			) {
		XTEvent eo = (XTEvent) EOUtilities.createAndInsertInstance(editingContext, _XTEvent.ENTITY_NAME);    
		eo.setIdXTEvent(idXTEvent);
		return eo;
	}

	/**
	 * Returns a fresh, untyped-query fetch specification for the entity, with no qualifier and no
	 * sort orderings, for callers to refine.
	 */
	public static ERXFetchSpecification<XTEvent> fetchSpec() {
		return new ERXFetchSpecification<XTEvent>(_XTEvent.ENTITY_NAME, null, null, false, true, null);
	}
	
	/**
	 * Fetches every event, in the database's order, by delegating with null sort orderings.
	 */
	public static NSArray<XTEvent> fetchAllXTEvents(EOEditingContext editingContext) {
		return _XTEvent.fetchAllXTEvents(editingContext, null);
	}  

	/**
	 * Runs caller-supplied SQL and turns each result row into a fault by primary key. The query
	 * must return the event key as its only meaningful column, because just one key name is given.
	 */
	public static NSArray<XTEvent> fetchXTEventsFromSQL(EOEditingContext editingContext, String sql) {
  		NSMutableArray<XTEvent> records = new NSMutableArray<XTEvent>();
  		
 		// The key names are assigned to the result columns in order, so the first selected column
 		// is read as idXTEvent.
 		NSArray<String> keys = new NSArray<String>("idXTEvent");
		
 		
		// Raw rows are read through the model's database connection. No objects are fetched yet,
		// only dictionaries.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		// A row that cannot be turned into a fault is logged and skipped, so the result can be
		// shorter than the row count.
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// These should just turn into faults
				records.addObject((XTEvent) editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}
			catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
 		
		return records;
	}
	
	/**
	 * Fetches every event with optional sort orderings, using no qualifier.
	 */
	public static NSArray<XTEvent> fetchAllXTEvents(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTEvent.fetchXTEvents(editingContext, null, sortOrderings);
	}         
    
	/**
	 * A null qualifier fetches all events. Results are registered in the given editing context.
	 */
	public static NSArray<XTEvent> fetchXTEvents(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTEvent> fetchSpec = new ERXFetchSpecification<XTEvent>(_XTEvent.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching also returns rows of any sub-entities of XTEvent.
		fetchSpec.setIsDeep(true);
		NSArray<XTEvent> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}                
  
	/**
	 * Builds an equality qualifier from one key and value. For example, ("idXTEvent", 7) matches
	 * events whose idXTEvent is 7.
	 */
	public static XTEvent fetchXTEvent(EOEditingContext editingContext, String keyName, Object value) {
		return _XTEvent.fetchXTEvent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	/**
	 * Returns the single match or null.
	 */
	public static XTEvent fetchXTEvent(EOEditingContext editingContext, EOQualifier qualifier) {
		XTEvent eoObject;
		NSArray<XTEvent> eoObjects = _XTEvent.fetchXTEvents(editingContext, qualifier, null);
		// Zero matches give null, one match gives that object, and two or more throw, so callers
		// can rely on uniqueness.
		int count = eoObjects.count();  
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			// All matches are fetched before counting, so a qualifier that is not unique pays the
			// full fetch cost before failing.
			throw new IllegalStateException("There was more than one " + _XTEvent.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject; 
	}
	
	public static XTEvent fetchRequiredXTEvent(EOEditingContext editingContext, String keyName, Object value) {
		return _XTEvent.fetchRequiredXTEvent(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Same uniqueness rule as fetchXTEvent, but no match throws NoSuchElementException instead of
	 * returning null.
	 */
	public static XTEvent fetchRequiredXTEvent(EOEditingContext editingContext, EOQualifier qualifier) {
		XTEvent eoObject = _XTEvent.fetchXTEvent(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no " + _XTEvent.ENTITY_NAME + " that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null event yields null. A non-null event with no instance in the target context throws
	 * instead of returning null.
	 */
	public static XTEvent localInstanceIn(EOEditingContext editingContext, XTEvent eo) {
		XTEvent localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}             
	/**
	 * Uses the fetch specification named searchEvents, defined in the model for this entity. The
	 * bindings fill its qualifier variables before the fetch runs.
	 */
	public static NSArray<XTEvent> fetchSearchEvents(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
	EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchEvents", _XTEvent.ENTITY_NAME);
	// Returns a new specification with the bindings applied. The named specification itself is not
	// modified.
	fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
	return (NSArray<XTEvent>)editingContext.objectsWithFetchSpecification(fetchSpec);
}
	/**
	 * Runs the searchEvents specification as defined, with no bindings applied.
	 */
	public static NSArray<XTEvent> fetchSearchEvents(EOEditingContext editingContext) {
	EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchEvents", _XTEvent.ENTITY_NAME);
	return (NSArray<XTEvent>)editingContext.objectsWithFetchSpecification(fetchSpec);
}	
/**
 * Resolves the named relationship in the default model group and builds a qualifier that selects
 * its destination rows from this record's snapshot. The caller must pass an existing relationship
 * name; otherwise the method returns null.
 */
public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// there could be a way nicer way to do this....
		willRead();
		// A null key skips the lookup and returns null. willRead above fires this object if it is
		// still a fault, before its snapshot is read.
		if (aKey != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = this.editingContext();
				// The global ID is the key under which the database context stores this record's
				// snapshot.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The snapshot is read while the database context is locked, since that context's
				// snapshots are shared across editing contexts.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The relationship fills its join attributes from the snapshot row, giving a
				// qualifier on the destination entity.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}
		return null;
	} 
	/**
	 * Counts the destination rows of a relationship in the database without fetching them. Returns
	 * null when no qualifier can be built.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = this.entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count runs against the relationship's destination entity. For users that is the
			// user entity, not XTEvent.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), 
					aRelationship.destinationEntity().name(), qual);	
		}
		return null;
	}

	/**
	 * Clears both count caches, then validates. A maximum-length failure on a String attribute is
	 * handled by shortening that value and validating again.
	 */
	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		// Clearing the caches here makes the next count calls query again, picking up changes that
		// were made without the add/remove helpers.
		countRelatedEvents = null;
		countUsers = null;
		try {		
			super.validateForSave();
		} catch (NSValidation.ValidationException e) {
			// Failures are told apart by their message text. Anything other than a maximum-length
			// failure is rethrown unchanged.
			if (!e.getMessage().equals("ExceedsMaximumLengthException"))
				throw e;
			// The key of the failing attribute is looked up in the global model group's XTEvent
			// entity to learn its type and width.
			String theKey = e.key();
			EOAttribute attribute = (
					EOModelGroup.globalModelGroup()).entityNamed(
					"XTEvent").attributeNamed(theKey);
			// Only attributes whose adaptor value class is String are shortened. A too-long value
			// of any other type is rethrown.
			if (!attribute.adaptorValueClass().getSimpleName().equals("String"))
				throw e;
			boolean nogood;
			String temp = (String) valueForKey(theKey);
			// Starts one character short of the current value and is capped at the column width.
			// For example, a 12-character value in a width-10 column starts at length 10, and an
			// 8-character value in a width-20 column still starts at 7.
			int len = temp.length() - 1;

			if (attribute.width() < len) {
				len = attribute.width();
			}

			// Each further too-long failure on this key cuts one more character and validates
			// again. Any other failure restores the original value and is rethrown.
			do {
				try {
					takeValueForKey(
							temp.substring(0, len),
							theKey);
					super.validateForSave();
					nogood = false;
				} catch (NSValidation.ValidationException v) {
					// Stops on an empty cut, a failure on a different key, or a different message.
					// In each case the original full value is put back before rethrowing, so the
					// record is left as the caller set it.
					if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
						takeValueForKey(temp, theKey);
						throw v;
					}
					nogood = true;
					// Still too long on the same key, so one more character is cut and validation
					// runs again. The loop ends at zero length at the latest.
					len--;
				}
			} while (nogood);
		}
	}
}
