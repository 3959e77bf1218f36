/*
 * Maps the XTUsersGroup entity of the XTCms model onto an EOF enterprise object. Typed getters and
 * setters read and write attributes through storedValueForKey and takeStoredValueForKey. Each of
 * the six to-many relationships gets the same set of helpers: read, filter and sort, count, link
 * and unlink, create and delete related objects. Relationship sizes are cached in per-relationship
 * count fields. They are filled lazily by a database count, which countForRelationship runs with a
 * qualifier that qualifierForRelationshipWithKey builds from this object's row snapshot, and an
 * in-memory count is used if that query throws. Static methods create groups, fetch them by
 * qualifier, by the model's named fetch specification or by raw SQL, and move instances between
 * editing contexts. The create, delete, fetch-based and count helpers all call editingContext(),
 * so the object must already be registered in an editing context.
 */
package it.belmedor.xtro;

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
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract entity base holding key constants, cached relationship counts and the accessors. Its
 * methods cast results to XTUsersGroup, including casts of this, so instances are expected to be
 * of that type.
 */
public abstract class _XTUsersGroup extends ERXGenericRecord {
	/**
	 * Entity name used to look up this entity in the model group and class descriptions, and to
	 * create and fetch instances.
	 */
	public static final String ENTITY_NAME = "XTUsersGroup";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Backtick-quoted table name, in the same form as the *_SQL_KEY constants, for use when
	 * writing raw SQL such as the statement passed to fetchXTUsersGroupsFromSQL_idXTUsersGroup.
	 */
	public static final String TABLE_NAME = "`xt_users_group`";
	/**
	 * Each attribute has a typed ERXKey for key-value coding and for building qualifiers, paired
	 * with a _SQL_KEY holding its quoted table.column name. Column names do not always match key
	 * names (flagBrowsing maps to flag_browsing), so raw SQL must use the _SQL_KEY text and not
	 * the key.
	 */
	public static final ERXKey<Boolean> FLAG_AND_QUALIFIER = new ERXKey<Boolean>("flagAndQualifier");
	public static final String FLAG_AND_QUALIFIER_SQL_KEY = "`xt_users_group`.`flagAndQualifier`";
	public static final ERXKey<Boolean> FLAG_BROWSING = new ERXKey<Boolean>("flagBrowsing");
	public static final String FLAG_BROWSING_SQL_KEY = "`xt_users_group`.`flag_browsing`";
	public static final ERXKey<Boolean> FLAG_COMMENT = new ERXKey<Boolean>("flagComment");
	public static final String FLAG_COMMENT_SQL_KEY = "`xt_users_group`.`flag_comment`";
	public static final ERXKey<Boolean> FLAG_EDITING = new ERXKey<Boolean>("flagEditing");
	public static final String FLAG_EDITING_SQL_KEY = "`xt_users_group`.`flag_editng`";
	public static final ERXKey<Boolean> FLAG_READING = new ERXKey<Boolean>("flagReading");
	public static final String FLAG_READING_SQL_KEY = "`xt_users_group`.`flag_reading`";
	public static final ERXKey<Boolean> FLAG_SMART_GROUP = new ERXKey<Boolean>("flagSmartGroup");
	public static final String FLAG_SMART_GROUP_SQL_KEY = "`xt_users_group`.`flagSmartGroup`";
	public static final ERXKey<Integer> ID_XT_PRICING_CLASS = new ERXKey<Integer>("idXTPricingClass");
	public static final String ID_XT_PRICING_CLASS_SQL_KEY = "`xt_users_group`.`idXTPricingClass`";
	/**
	 * Primary-key attribute exposed as a class property, which is what lets createXTUsersGroup set
	 * it from the caller's value.
	 */
	public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
	public static final String ID_XT_USERS_GROUP_SQL_KEY = "`xt_users_group`.`id_xt_users_group`";
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final String THE_NAME_SQL_KEY = "`xt_users_group`.`the_name`";
	public static final ERXKey<String> THE_SITEKEY = new ERXKey<String>("theSitekey");
	public static final String THE_SITEKEY_SQL_KEY = "`xt_users_group`.`theSitekey`";
	/**
	 * Typed keys for the six to-many relationships; each relationship's block of helpers further
	 * down works through the matching _KEY string.
	 */
	public static final ERXKey<XTContainer> ADMINISTERED_CONTAINERS = new ERXKey<XTContainer>("administeredContainers");
	public static final ERXKey<XTContainer> CONTAINERS = new ERXKey<XTContainer>("containers");
	public static final ERXKey<XTUIPrivilege> THE_UI_PRIVILEGES = new ERXKey<XTUIPrivilege>("theUIPrivileges");
	public static final ERXKey<XTContainerGroupPrivilege> THE_USERS_GROUP_PRIVILEGES = new ERXKey<XTContainerGroupPrivilege>("theUsersGroupPrivileges");
	public static final ERXKey<XTUser> USERS = new ERXKey<XTUser>("users");
	public static final ERXKey<XTUsersGroupQualifier> USERS_GROUP_QUALIFIERS = new ERXKey<XTUsersGroupQualifier>("usersGroupQualifiers");
	/**
	 * Plain String forms of the ERXKeys, as the EOF key-value and relationship methods expect.
	 * They are declared after the ERXKey constants, so static initialisation order guarantees
	 * those keys already exist when key() is called.
	 */
	public static final String FLAG_AND_QUALIFIER_KEY = FLAG_AND_QUALIFIER.key();
	public static final String FLAG_BROWSING_KEY = FLAG_BROWSING.key();
	public static final String FLAG_COMMENT_KEY = FLAG_COMMENT.key();
	public static final String FLAG_EDITING_KEY = FLAG_EDITING.key();
	public static final String FLAG_READING_KEY = FLAG_READING.key();
	public static final String FLAG_SMART_GROUP_KEY = FLAG_SMART_GROUP.key();
	public static final String ID_XT_PRICING_CLASS_KEY = ID_XT_PRICING_CLASS.key();
	public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final String THE_SITEKEY_KEY = THE_SITEKEY.key();
	public static final String ADMINISTERED_CONTAINERS_KEY = ADMINISTERED_CONTAINERS.key();
	public static final String CONTAINERS_KEY = CONTAINERS.key();
	public static final String THE_UI_PRIVILEGES_KEY = THE_UI_PRIVILEGES.key();
	public static final String THE_USERS_GROUP_PRIVILEGES_KEY = THE_USERS_GROUP_PRIVILEGES.key();
	public static final String USERS_KEY = USERS.key();
	public static final String USERS_GROUP_QUALIFIERS_KEY = USERS_GROUP_QUALIFIERS.key();
	/**
	 * Logger for the setter and relationship debug messages; the setters check isDebugEnabled
	 * before building their messages.
	 */
	private static Logger LOG = Logger.getLogger(_XTUsersGroup.class);
	/**
	 * Cached relationship sizes, one per to-many relationship. null means not yet computed. The
	 * countX() methods fill them lazily, and only increaseCountFor and reduceCountFor change them
	 * afterwards; the add, remove, create and delete helpers in this class leave them untouched.
	 */
	private Integer countAdministeredContainers;
	private Integer countContainers;
	private Integer countTheUIPrivileges;
	private Integer countTheUsersGroupPrivileges;
	private Integer countUsers;
	private Integer countUsersGroupQualifiers;

	/**
	 * Returns the copy of this object registered in the given editing context. A null result from
	 * EOUtilities is turned into an IllegalStateException whose message reports the object as not
	 * yet committed, so callers get an exception rather than a null.
	 */
	public XTUsersGroup localInstanceIn(EOEditingContext editingContext) {
		XTUsersGroup localInstance = (XTUsersGroup)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Getters read through storedValueForKey, which fires the object's fault first if it is not
	 * yet loaded. The result may be null whenever the stored value is null.
	 */
	public Boolean flagAndQualifier() {
		return (Boolean) storedValueForKey(FLAG_AND_QUALIFIER_KEY);
	}

	/**
	 * Setters read the old value only when debug logging is on, so the extra lookup costs nothing
	 * otherwise. They then store through takeStoredValueForKey, which lets the editing context see
	 * the change without calling the public setter again.
	 */
	public void setFlagAndQualifier(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagAndQualifier from " + flagAndQualifier() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_AND_QUALIFIER_KEY);
	}

	public Boolean flagBrowsing() {
		return (Boolean) storedValueForKey(FLAG_BROWSING_KEY);
	}

	public void setFlagBrowsing(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagBrowsing from " + flagBrowsing() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_BROWSING_KEY);
	}

	public Boolean flagComment() {
		return (Boolean) storedValueForKey(FLAG_COMMENT_KEY);
	}

	public void setFlagComment(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagComment from " + flagComment() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_COMMENT_KEY);
	}

	public Boolean flagEditing() {
		return (Boolean) storedValueForKey(FLAG_EDITING_KEY);
	}

	public void setFlagEditing(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagEditing from " + flagEditing() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_EDITING_KEY);
	}

	public Boolean flagReading() {
		return (Boolean) storedValueForKey(FLAG_READING_KEY);
	}

	public void setFlagReading(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagReading from " + flagReading() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_READING_KEY);
	}

	public Boolean flagSmartGroup() {
		return (Boolean) storedValueForKey(FLAG_SMART_GROUP_KEY);
	}

	public void setFlagSmartGroup(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating flagSmartGroup from " + flagSmartGroup() + " to " + value);
		}
		takeStoredValueForKey(value, FLAG_SMART_GROUP_KEY);
	}

	public Integer idXTPricingClass() {
		return (Integer) storedValueForKey(ID_XT_PRICING_CLASS_KEY);
	}

	public void setIdXTPricingClass(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating idXTPricingClass from " + idXTPricingClass() + " to " + value);
		}
		takeStoredValueForKey(value, ID_XT_PRICING_CLASS_KEY);
	}

	/**
	 * Getter for the primary-key attribute; its value comes from the snapshot like any other
	 * attribute.
	 */
	public Integer idXTUsersGroup() {
		return (Integer) storedValueForKey(ID_XT_USERS_GROUP_KEY);
	}

	public void setIdXTUsersGroup(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
		}
		takeStoredValueForKey(value, ID_XT_USERS_GROUP_KEY);
	}

	public String theName() {
		return (String) storedValueForKey(THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		takeStoredValueForKey(value, THE_NAME_KEY);
	}

	public String theSitekey() {
		return (String) storedValueForKey(THE_SITEKEY_KEY);
	}

	public void setTheSitekey(String value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "updating theSitekey from " + theSitekey() + " to " + value);
		}
		takeStoredValueForKey(value, THE_SITEKEY_KEY);
	}

	/**
	 * Runs caller-written SQL and turns each returned row into a fault for this entity.
	 * rawRowsForSQL names the result columns from the keys array in order, so the first selected
	 * column must be the primary key. For example, a query returning key values 4 and 9 yields two
	 * faults whose attributes load on first access. The result keeps the SQL's row order.
	 */
	public static NSArray<XTUsersGroup> fetchXTUsersGroupsFromSQL_idXTUsersGroup(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTUsersGroup> records = new NSMutableArray<XTUsersGroup>();
		NSArray<String> keys = new NSArray<String>("idXTUsersGroup");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// faultForRawRow needs the primary key in the row under the name idXTUsersGroup. A
				// row that fails here is dropped, so the result can hold fewer objects than the
				// SQL returned.
				records.addObject((XTUsersGroup)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			}
			catch (Exception e) {
				// well, no match, just go on
			}
		}
		return records;
	}

	/**
	 * Decrements the cached count, computing it through countAdministeredContainers() first if it
	 * is still null. The result never goes below zero: 3 becomes 2, while 0, or a lookup that
	 * stays null, gives 0.
	 */
	protected void reduceCountForAdministeredContainers() {
		countAdministeredContainers = (countAdministeredContainers() != null && countAdministeredContainers().intValue() > 0) ? countAdministeredContainers - 1 : 0;
		LOG.debug("reduce count for AdministeredContainers to: " + countAdministeredContainers);
	}

	/**
	 * Increments the cached count after computing it if needed. When the lookup still gives null,
	 * the count starts at 1.
	 */
	protected void increaseCountForAdministeredContainers() {
		countAdministeredContainers = (countAdministeredContainers() != null) ? countAdministeredContainers + 1 : 1;
		LOG.debug("increase count for AdministeredContainers to: " + countAdministeredContainers);
	}

	/**
	 * Lazily caches the relationship's size. The first call asks the database through
	 * countForRelationship, which counts matching rows without loading them. If that throws, it
	 * counts the in-memory array instead, which fires the to-many fault. If countForRelationship
	 * returns null, the cache stays null and the next call tries again. Once set, the value is
	 * reused until increase or reduce changes it.
	 */
	public Number countAdministeredContainers() {
		if (countAdministeredContainers == null) {
			try {
				countAdministeredContainers = (Integer) countForRelationship(ADMINISTERED_CONTAINERS_KEY);
			} catch (Exception e) {
				countAdministeredContainers = (administeredContainers() != null) ? administeredContainers().count() : 0 ;
			}
		}
		return countAdministeredContainers;
	}

	/**
	 * True only for a count above zero; a null count, from a lookup that found no qualifier, gives
	 * false.
	 */
	public boolean hasAdministeredContainers() {
		if (countAdministeredContainers() != null && countAdministeredContainers().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Qualifier on XTContainer that matches the rows joined to this group, built from this group's
	 * database snapshot; it can be used to fetch or count those rows directly.
	 */
	public EOQualifier qualifierForAdministeredContainers() {
		return qualifierForRelationshipWithKey(ADMINISTERED_CONTAINERS_KEY);
	}

	/**
	 * Returns the stored to-many array, firing the relationship fault on first access so that the
	 * related objects are loaded.
	 */
	public NSArray<XTContainer> administeredContainers() {
		return (NSArray<XTContainer>) storedValueForKey(ADMINISTERED_CONTAINERS_KEY);
	}

	public NSArray<XTContainer> administeredContainers(EOQualifier qualifier) {
		return administeredContainers(qualifier, null);
	}

	/**
	 * Filters and sorts in memory over the loaded relationship, with no database query. A null
	 * qualifier or null sort orderings skip that step, so passing both as null returns the stored
	 * array itself.
	 */
	public NSArray<XTContainer> administeredContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results = administeredContainers();
			if (qualifier != null) {
			results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * Adds to this side only, through includeObjectIntoPropertyWithKey; the inverse relationship
	 * on the container is not touched here.
	 */
	public void addToAdministeredContainers(XTContainer object) {
		includeObjectIntoPropertyWithKey(object, ADMINISTERED_CONTAINERS_KEY);
	}

	/**
	 * Removes from this side only; the inverse relationship on the container is left as it is.
	 */
	public void removeFromAdministeredContainers(XTContainer object) {
		excludeObjectFromPropertyWithKey(object, ADMINISTERED_CONTAINERS_KEY);
	}

	/**
	 * When InverseRelationshipUpdater.updateInverseRelationships() returns true, only this side is
	 * set directly. Otherwise addObjectToBothSidesOfRelationshipWithKey sets this relationship and
	 * its inverse in one call.
	 */
	public void addToAdministeredContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to administeredContainers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToAdministeredContainers(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, ADMINISTERED_CONTAINERS_KEY);
	}
	}

	/**
	 * Mirrors the add method: it unlinks this side alone when the updater flag is true, and both
	 * sides through removeObjectFromBothSidesOfRelationshipWithKey when it is false.
	 */
	public void removeFromAdministeredContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from administeredContainers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromAdministeredContainers(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, ADMINISTERED_CONTAINERS_KEY);
	}
	}

	/**
	 * Creates the container from its entity's class description and inserts it into this object's
	 * editing context. Only then does it link both sides, so the two objects already share a
	 * context when the relationship is set. The new object is unsaved and is returned for the
	 * caller to fill in.
	 */
	public XTContainer createAdministeredContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, ADMINISTERED_CONTAINERS_KEY);
		return (XTContainer) eo;
	}

	/**
	 * Unlinks both sides first, then marks the container deleted in this object's editing context;
	 * the row goes away on the next save.
	 */
	public void deleteAdministeredContainersRelationship(XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, ADMINISTERED_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Enumerates an immutable clone because each delete removes the object from the live
	 * relationship array, which would otherwise change during the loop.
	 */
	public void deleteAllAdministeredContainersRelationships() {
		Enumeration<XTContainer> objects = administeredContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteAdministeredContainersRelationship(objects.nextElement());
		}
	}

	/**
	 * Same floor-at-zero decrement as for administered containers, applied to the containers
	 * cache.
	 */
	protected void reduceCountForContainers() {
		countContainers = (countContainers() != null && countContainers().intValue() > 0) ? countContainers - 1 : 0;
		LOG.debug("reduce count for Containers to: " + countContainers);
	}

	protected void increaseCountForContainers() {
		countContainers = (countContainers() != null) ? countContainers + 1 : 1;
		LOG.debug("increase count for Containers to: " + countContainers);
	}

	/**
	 * Lazy database count for containers, falling back to the loaded array's size if the count
	 * query throws.
	 */
	public Number countContainers() {
		if (countContainers == null) {
			try {
				countContainers = (Integer) countForRelationship(CONTAINERS_KEY);
			} catch (Exception e) {
				countContainers = (containers() != null) ? containers().count() : 0 ;
			}
		}
		return countContainers;
	}

	public boolean hasContainers() {
		if (countContainers() != null && countContainers().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Qualifier on XTContainer for this group's containers relationship, derived from the snapshot
	 * join values.
	 */
	public EOQualifier qualifierForContainers() {
		return qualifierForRelationshipWithKey(CONTAINERS_KEY);
	}

	public NSArray<XTContainer> containers() {
		return (NSArray<XTContainer>) storedValueForKey(CONTAINERS_KEY);
	}

	public NSArray<XTContainer> containers(EOQualifier qualifier) {
		return containers(qualifier, null);
	}

	/**
	 * In-memory filter and sort over the containers relationship; no fetch happens, so only
	 * loaded, in-context objects are considered.
	 */
	public NSArray<XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results = containers();
			if (qualifier != null) {
			results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToContainers(XTContainer object) {
		includeObjectIntoPropertyWithKey(object, CONTAINERS_KEY);
	}

	public void removeFromContainers(XTContainer object) {
		excludeObjectFromPropertyWithKey(object, CONTAINERS_KEY);
	}

	/**
	 * Uses the same flag-driven choice between a one-sided include and a two-sided link as the
	 * other relationship helpers.
	 */
	public void addToContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to containers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToContainers(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
	}
	}

	public void removeFromContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from containers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromContainers(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
	}
	}

	/**
	 * Inserts a new XTContainer into this object's editing context before linking both sides;
	 * nothing is saved until the context is.
	 */
	public XTContainer createContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, CONTAINERS_KEY);
		return (XTContainer) eo;
	}

	/**
	 * Unlinks both sides, then deletes the container from the editing context.
	 */
	public void deleteContainersRelationship(XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones the array before deleting, since each deletion shrinks the containers relationship.
	 */
	public void deleteAllContainersRelationships() {
		Enumeration<XTContainer> objects = containers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteContainersRelationship(objects.nextElement());
		}
	}

	/**
	 * Floor-at-zero decrement of the cached UI-privilege count, computing the count first if it is
	 * unset.
	 */
	protected void reduceCountForTheUIPrivileges() {
		countTheUIPrivileges = (countTheUIPrivileges() != null && countTheUIPrivileges().intValue() > 0) ? countTheUIPrivileges - 1 : 0;
		LOG.debug("reduce count for TheUIPrivileges to: " + countTheUIPrivileges);
	}

	protected void increaseCountForTheUIPrivileges() {
		countTheUIPrivileges = (countTheUIPrivileges() != null) ? countTheUIPrivileges + 1 : 1;
		LOG.debug("increase count for TheUIPrivileges to: " + countTheUIPrivileges);
	}

	/**
	 * Lazy database count of UI privileges, falling back to the in-memory array size on any
	 * exception.
	 */
	public Number countTheUIPrivileges() {
		if (countTheUIPrivileges == null) {
			try {
				countTheUIPrivileges = (Integer) countForRelationship(THE_UI_PRIVILEGES_KEY);
			} catch (Exception e) {
				countTheUIPrivileges = (theUIPrivileges() != null) ? theUIPrivileges().count() : 0 ;
			}
		}
		return countTheUIPrivileges;
	}

	public boolean hasTheUIPrivileges() {
		if (countTheUIPrivileges() != null && countTheUIPrivileges().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public EOQualifier qualifierForTheUIPrivileges() {
		return qualifierForRelationshipWithKey(THE_UI_PRIVILEGES_KEY);
	}

	public NSArray<XTUIPrivilege> theUIPrivileges() {
		return (NSArray<XTUIPrivilege>) storedValueForKey(THE_UI_PRIVILEGES_KEY);
	}

	/**
	 * Defaults to in-memory filtering with no sort and no fetch.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier) {
		return theUIPrivileges(qualifier, null, false);
	}

	/**
	 * Lets the caller choose between an in-memory filter and a database fetch, without sort
	 * orderings.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUIPrivileges(qualifier, null, fetch);
	}

	/**
	 * With fetch true, it queries the database for XTUIPrivilege rows whose theUsersGroup is this
	 * group, ANDed with the caller's qualifier when one is given. The sort orderings are passed to
	 * that fetch, and the result comes from the fetch rather than from the relationship array.
	 * With fetch false, it filters and sorts the loaded relationship array in memory.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUIPrivilege> results;
		if (fetch) {
			// Inverse qualifier ties the fetch to this group through the privilege's to-one key,
			// compared by equality with this object.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				// The caller's qualifier comes first and the inverse one second inside a single
				// AND, so both must match.
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Delegates to the privilege class's fetch helper in this object's editing context; a
			// null sort leaves ordering to the database.
			results = XTUIPrivilege.fetchXTUIPrivileges(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = theUIPrivileges();
			if (qualifier != null) {
				results = (NSArray<XTUIPrivilege>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		}
		return results;
	}

	public void addToTheUIPrivileges(XTUIPrivilege object) {
		includeObjectIntoPropertyWithKey(object, THE_UI_PRIVILEGES_KEY);
	}

	public void removeFromTheUIPrivileges(XTUIPrivilege object) {
		excludeObjectFromPropertyWithKey(object, THE_UI_PRIVILEGES_KEY);
	}

	public void addToTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to theUIPrivileges relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUIPrivileges(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
	}
	}

	public void removeFromTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from theUIPrivileges relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUIPrivileges(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
	}
	}

	/**
	 * Creates, inserts and links a new XTUIPrivilege, in that order, returning it unsaved.
	 */
	public XTUIPrivilege createTheUIPrivilegesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey((EOEnterpriseObject)eo, THE_UI_PRIVILEGES_KEY);
		return (XTUIPrivilege) eo;
	}

	/**
	 * Unlinks both sides before deleting the privilege from the editing context.
	 */
	public void deleteTheUIPrivilegesRelationship(XTUIPrivilege object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_PRIVILEGES_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Iterates a clone because deleting each privilege shrinks the live relationship array.
	 */
	public void deleteAllTheUIPrivilegesRelationships() {
		Enumeration<XTUIPrivilege> objects = theUIPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUIPrivilegesRelationship(objects.nextElement());
		}
	}

	/**
	 * Floor-at-zero decrement for the cached count of container-group privileges.
	 */
	protected void reduceCountForTheUsersGroupPrivileges() {
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0) ? countTheUsersGroupPrivileges - 1 : 0;
		LOG.debug("reduce count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	protected void increaseCountForTheUsersGroupPrivileges() {
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null) ? countTheUsersGroupPrivileges + 1 : 1;
		LOG.debug("increase count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	/**
	 * Lazy database count for theUsersGroupPrivileges, whose destination type is
	 * XTContainerGroupPrivilege, with the in-memory fallback on error.
	 */
	public Number countTheUsersGroupPrivileges() {
		if (countTheUsersGroupPrivileges == null) {
			try {
				countTheUsersGroupPrivileges = (Integer) countForRelationship(THE_USERS_GROUP_PRIVILEGES_KEY);
			} catch (Exception e) {
				countTheUsersGroupPrivileges = (theUsersGroupPrivileges() != null) ? theUsersGroupPrivileges().count() : 0 ;
			}
		}
		return countTheUsersGroupPrivileges;
	}

	public boolean hasTheUsersGroupPrivileges() {
		if (countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public EOQualifier qualifierForTheUsersGroupPrivileges() {
		return qualifierForRelationshipWithKey(THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges() {
		return (NSArray<XTContainerGroupPrivilege>) storedValueForKey(THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier) {
		return theUsersGroupPrivileges(qualifier, null, false);
	}

	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUsersGroupPrivileges(qualifier, null, fetch);
	}

	/**
	 * Same fetch-or-filter choice as theUIPrivileges, but the fetch goes through
	 * XTContainerGroupPrivilege and its theUsersGroup key. Choose fetch true to see stored rows,
	 * and false to use the loaded relationship including in-memory edits.
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContainerGroupPrivilege> results;
		if (fetch) {
			// Matches privileges whose theUsersGroup equals this group; the caller's qualifier, if
			// any, is ANDed in before it.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerGroupPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = theUsersGroupPrivileges();
			if (qualifier != null) {
				results = (NSArray<XTContainerGroupPrivilege>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		}
		return results;
	}

	public void addToTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
		includeObjectIntoPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void removeFromTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
		excludeObjectFromPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void addToTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to theUsersGroupPrivileges relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUsersGroupPrivileges(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}
	}

	public void removeFromTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from theUsersGroupPrivileges relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUsersGroupPrivileges(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}
	}

	/**
	 * Creates an XTContainerGroupPrivilege through its class description, inserts it, then links
	 * both sides.
	 */
	public XTContainerGroupPrivilege createTheUsersGroupPrivilegesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerGroupPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_GROUP_PRIVILEGES_KEY);
		return (XTContainerGroupPrivilege) eo;
	}

	public void deleteTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones first, because deleteTheUsersGroupPrivilegesRelationship removes each item from the
	 * live array.
	 */
	public void deleteAllTheUsersGroupPrivilegesRelationships() {
		Enumeration<XTContainerGroupPrivilege> objects = theUsersGroupPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUsersGroupPrivilegesRelationship(objects.nextElement());
		}
	}

	/**
	 * Floor-at-zero decrement of the cached user count, loading it first if unset.
	 */
	protected void reduceCountForUsers() {
		countUsers = (countUsers() != null && countUsers().intValue() > 0) ? countUsers - 1 : 0;
		LOG.debug("reduce count for Users to: " + countUsers);
	}

	protected void increaseCountForUsers() {
		countUsers = (countUsers() != null) ? countUsers + 1 : 1;
		LOG.debug("increase count for Users to: " + countUsers);
	}

	/**
	 * Lazy database count of users, falling back to the in-memory array size if the count query
	 * throws.
	 */
	public Number countUsers() {
		if (countUsers == null) {
			try {
				countUsers = (Integer) countForRelationship(USERS_KEY);
			} catch (Exception e) {
				countUsers = (users() != null) ? users().count() : 0 ;
			}
		}
		return countUsers;
	}

	public boolean hasUsers() {
		if (countUsers() != null && countUsers().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public EOQualifier qualifierForUsers() {
		return qualifierForRelationshipWithKey(USERS_KEY);
	}

	public NSArray<XTUser> users() {
		return (NSArray<XTUser>) storedValueForKey(USERS_KEY);
	}

	public NSArray<XTUser> users(EOQualifier qualifier) {
		return users(qualifier, null);
	}

	/**
	 * In-memory filter and sort over users only; unlike the privilege and qualifier relationships,
	 * there is no fetch variant here.
	 */
	public NSArray<XTUser> users(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTUser> results = users();
			if (qualifier != null) {
			results = (NSArray<XTUser>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToUsers(XTUser object) {
		includeObjectIntoPropertyWithKey(object, USERS_KEY);
	}

	public void removeFromUsers(XTUser object) {
		excludeObjectFromPropertyWithKey(object, USERS_KEY);
	}

	/**
	 * Flag-driven choice between a one-sided include and a two-sided link, as for the other
	 * relationships.
	 */
	public void addToUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to users relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToUsers(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, USERS_KEY);
	}
	}

	public void removeFromUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from users relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromUsers(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
	}
	}

	/**
	 * Inserts a new XTUser into this object's editing context and links both sides; the user is
	 * unsaved until the context saves.
	 */
	public XTUser createUsersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, USERS_KEY);
		return (XTUser) eo;
	}

	/**
	 * Unlinking precedes deletion, so the user is out of both relationship sides before it is
	 * marked deleted.
	 */
	public void deleteUsersRelationship(XTUser object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Deletes every user linked to this group, not just the links, iterating over a clone of the
	 * array.
	 */
	public void deleteAllUsersRelationships() {
		Enumeration<XTUser> objects = users().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteUsersRelationship(objects.nextElement());
		}
	}

	/**
	 * Floor-at-zero decrement of the cached count of group qualifiers.
	 */
	protected void reduceCountForUsersGroupQualifiers() {
		countUsersGroupQualifiers = (countUsersGroupQualifiers() != null && countUsersGroupQualifiers().intValue() > 0) ? countUsersGroupQualifiers - 1 : 0;
		LOG.debug("reduce count for UsersGroupQualifiers to: " + countUsersGroupQualifiers);
	}

	protected void increaseCountForUsersGroupQualifiers() {
		countUsersGroupQualifiers = (countUsersGroupQualifiers() != null) ? countUsersGroupQualifiers + 1 : 1;
		LOG.debug("increase count for UsersGroupQualifiers to: " + countUsersGroupQualifiers);
	}

	/**
	 * Lazy database count of usersGroupQualifiers, with the in-memory fallback when the count
	 * query throws.
	 */
	public Number countUsersGroupQualifiers() {
		if (countUsersGroupQualifiers == null) {
			try {
				countUsersGroupQualifiers = (Integer) countForRelationship(USERS_GROUP_QUALIFIERS_KEY);
			} catch (Exception e) {
				countUsersGroupQualifiers = (usersGroupQualifiers() != null) ? usersGroupQualifiers().count() : 0 ;
			}
		}
		return countUsersGroupQualifiers;
	}

	public boolean hasUsersGroupQualifiers() {
		if (countUsersGroupQualifiers() != null && countUsersGroupQualifiers().intValue() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public EOQualifier qualifierForUsersGroupQualifiers() {
		return qualifierForRelationshipWithKey(USERS_GROUP_QUALIFIERS_KEY);
	}

	public NSArray<XTUsersGroupQualifier> usersGroupQualifiers() {
		return (NSArray<XTUsersGroupQualifier>) storedValueForKey(USERS_GROUP_QUALIFIERS_KEY);
	}

	public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier) {
		return usersGroupQualifiers(qualifier, null, false);
	}

	public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier, boolean fetch) {
		return usersGroupQualifiers(qualifier, null, fetch);
	}

	/**
	 * Fetch-or-filter choice for XTUsersGroupQualifier. With fetch true it queries rows whose
	 * usersGroup is this group, ANDed with any caller qualifier; with fetch false it filters and
	 * sorts the loaded array.
	 */
	public NSArray<XTUsersGroupQualifier> usersGroupQualifiers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUsersGroupQualifier> results;
		if (fetch) {
			// This inverse key is usersGroup, unlike the theUsersGroup key used by the two
			// privilege entities.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUsersGroupQualifier.USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTUsersGroupQualifier.fetchXTUsersGroupQualifiers(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = usersGroupQualifiers();
			if (qualifier != null) {
				results = (NSArray<XTUsersGroupQualifier>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		}
		return results;
	}

	public void addToUsersGroupQualifiers(XTUsersGroupQualifier object) {
		includeObjectIntoPropertyWithKey(object, USERS_GROUP_QUALIFIERS_KEY);
	}

	public void removeFromUsersGroupQualifiers(XTUsersGroupQualifier object) {
		excludeObjectFromPropertyWithKey(object, USERS_GROUP_QUALIFIERS_KEY);
	}

	public void addToUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "adding " + object + " to usersGroupQualifiers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToUsersGroupQualifiers(object);
		}
		else {
		addObjectToBothSidesOfRelationshipWithKey(object, USERS_GROUP_QUALIFIERS_KEY);
	}
	}

	public void removeFromUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug( "removing " + object + " from usersGroupQualifiers relationship" );
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromUsersGroupQualifiers(object);
		}
		else {
		removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUP_QUALIFIERS_KEY);
	}
	}

	/**
	 * Creates, inserts, then links a new XTUsersGroupQualifier, returning it unsaved.
	 */
	public XTUsersGroupQualifier createUsersGroupQualifiersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroupQualifier");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, USERS_GROUP_QUALIFIERS_KEY);
		return (XTUsersGroupQualifier) eo;
	}

	public void deleteUsersGroupQualifiersRelationship(XTUsersGroupQualifier object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, USERS_GROUP_QUALIFIERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones the array before deleting, since each call removes one qualifier from the live
	 * relationship.
	 */
	public void deleteAllUsersGroupQualifiersRelationships() {
		Enumeration<XTUsersGroupQualifier> objects = usersGroupQualifiers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteUsersGroupQualifiersRelationship(objects.nextElement());
		}
	}

  /**
   * Creates and inserts a new group in one step and sets its primary key from the argument. Other
   * attributes stay unset until the caller fills them, and nothing is saved here.
   */
  public static XTUsersGroup createXTUsersGroup(EOEditingContext editingContext, Integer idXTUsersGroup) {
    XTUsersGroup eo = (XTUsersGroup)EOUtilities.createAndInsertInstance(editingContext, _XTUsersGroup.ENTITY_NAME);    
		eo.setIdXTUsersGroup(idXTUsersGroup);
    return eo;
  }

	/**
	 * Typed fetch specification for this entity with no qualifier, sort orderings or hints,
	 * distinct off and deep fetching on, for the caller to refine before fetching.
	 */
	public static ERXFetchSpecification<XTUsersGroup> fetchSpec() {
		return new ERXFetchSpecification<XTUsersGroup>(_XTUsersGroup.ENTITY_NAME, null, null, false, true, null);
	}

  /**
   * Fetches every group in the table, in the order the database returns them.
   */
  public static NSArray<XTUsersGroup> fetchAllXTUsersGroups(EOEditingContext editingContext) {
    return _XTUsersGroup.fetchAllXTUsersGroups(editingContext, null);
  }

  public static NSArray<XTUsersGroup> fetchAllXTUsersGroups(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTUsersGroup.fetchXTUsersGroups(editingContext, null, sortOrderings);
  }

  /**
   * setIsDeep(true) makes the fetch return rows of any sub-entities of XTUsersGroup as well. A
   * null qualifier fetches all rows, and null sort orderings leave the order to the database.
   */
  public static NSArray<XTUsersGroup> fetchXTUsersGroups(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTUsersGroup> fetchSpec = new ERXFetchSpecification<XTUsersGroup>(_XTUsersGroup.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTUsersGroup> eoObjects = (NSArray<XTUsersGroup>)fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Builds an equality qualifier on one key and delegates. For example, keyName theName with a
   * group name finds the group carrying that name.
   */
  public static XTUsersGroup fetchXTUsersGroup(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUsersGroup.fetchXTUsersGroup(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Expects at most one match: zero rows give null, one row gives that object, and two or more
   * throw IllegalStateException. The key or qualifier should therefore identify a single group.
   */
  public static XTUsersGroup fetchXTUsersGroup(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUsersGroup eoObject;
    NSArray<XTUsersGroup> eoObjects = _XTUsersGroup.fetchXTUsersGroups(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (XTUsersGroup)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTUsersGroup that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUsersGroup fetchRequiredXTUsersGroup(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUsersGroup.fetchRequiredXTUsersGroup(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXTUsersGroup, except that no match throws NoSuchElementException; several matches
   * still throw IllegalStateException from the delegate.
   */
  public static XTUsersGroup fetchRequiredXTUsersGroup(EOEditingContext editingContext, EOQualifier qualifier) {
    XTUsersGroup eoObject = _XTUsersGroup.fetchXTUsersGroup(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUsersGroup that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static form that accepts null: a null eo returns null without error, while a non-null eo with
   * no local instance throws IllegalStateException.
   */
  public static XTUsersGroup localInstanceIn(EOEditingContext editingContext, XTUsersGroup eo) {
    XTUsersGroup localInstance = (eo == null) ? null : (XTUsersGroup)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	/**
	 * Runs the model's named fetch specification searchUsersGroup, substituting the given bindings
	 * into its qualifier; the specification is looked up by name on each call.
	 */
	public static NSArray<XTUsersGroup> fetchSearchUsersGroup(EOEditingContext editingContext, NSDictionary<String,Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsersGroup", "XTUsersGroup");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<XTUsersGroup>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

  /**
   * Builds the bindings dictionary from the four arguments and runs the same named fetch.
   * NSMutableDictionary.takeValueForKey removes the key for a null value, so a null argument
   * leaves that binding out. fetchSpecificationWithQualifierBindings then drops the qualifier
   * parts that use a missing binding, unless the specification requires all of them.
   */
  public static NSArray<XTUsersGroup> fetchSearchUsersGroup(EOEditingContext editingContext, Boolean flagEditingBinding, Boolean flagEditingNullValueBinding, Boolean flagSmartGroupBinding, String theNameBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsersGroup", "XTUsersGroup");
    NSMutableDictionary<String,Object> bindings = new NSMutableDictionary<String,Object>();
    bindings.takeValueForKey(flagEditingBinding, "flagEditing");
    bindings.takeValueForKey(flagEditingNullValueBinding, "flagEditingNullValue");
    bindings.takeValueForKey(flagSmartGroupBinding, "flagSmartGroup");
    bindings.takeValueForKey(theNameBinding, "theName");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTUsersGroup>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

	/**
	 * Counts related rows directly in the database for the named relationship, so the related
	 * objects are never loaded into the editing context.
	 */
	public Integer countForRelationship(String key) {
		// Builds a database qualifier from this object's source row and counts the
		// matching records in the related table.
		EOQualifier				qual = qualifierForRelationshipWithKey(key);

		// A null qualifier, from a null key or a name that is not a relationship of this entity,
		// makes the method return null, and the countX() caller then leaves its cache unset.
		if (qual != null) {
			String					anEntityName = entityName();
			EOEntity				anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship	aRelationship = anEntity.relationshipNamed(key);

			// aRelationship cannot be null here, because qualifierForRelationshipWithKey returns a
			// qualifier only after finding the same relationship on the same entity. The count
			// runs on the destination entity's table.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}

		return null;
	}

	/**
	 * Builds a qualifier on the relationship's destination entity from this object's database
	 * snapshot. It returns null when aKey is null or names no relationship of this entity.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// Ensure that snapshot exists for this class
		willRead();

		if (aKey != null) {
			String					anEntityName = entityName();
			EOEntity				anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship	aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {
				EOEditingContext	anEditingContext = editingContext();

				// The global ID is the key under which EOF keeps this object's row snapshot.
				EOGlobalID				aGlobalID = anEditingContext.globalIDForObject(this);
				String						aModelName = anEntity.model().name();
				// Resolves the database context that serves this entity's model in this editing
				// context; the snapshot is read from it.
				EODatabaseContext	aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				NSDictionary			aRow;

				// Direct calls on the database context are bracketed by lock and unlock, and the
				// lookup comes after willRead so the snapshot has been loaded.
				aDatabaseContext.lock();
				aRow=aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();

				// qualifierWithSourceRow turns each join of the relationship into an equality test
				// on the destination attribute, using the source attribute's value from the row.
				// For a single join from source attribute a to destination attribute b, a row with
				// a = 7 gives the qualifier b = 7.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}

		return null;
	}

}
