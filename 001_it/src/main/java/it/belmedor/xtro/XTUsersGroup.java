/*
 * Models a users group whose members come either from its plain users relationship or, for a smart
 * group, from its XTUsersGroupQualifier rows combined with AND or OR. Members, raw member rows,
 * the newsletter subset, the combined qualifier, the generated SQL and the sorted qualifiers are
 * each computed once and cached in instance fields. Apart from the raw rows, these caches never
 * invalidate themselves, so clearCaches must run after the group's qualifiers or flags change. The
 * class also duplicates groups and copies UI privileges between them.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabase;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

public class XTUsersGroup extends _XTUsersGroup {
	private NSArray<XTUsersGroupQualifier> sortedQualifiers;
	private EOQualifier smartGroupQualifier;
	
	/**
	 * New groups default to reading only, an OR combination of qualifiers and a non-smart group.
	 */
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setTheName("Gruppo");
		setFlagBrowsing(false);
		setFlagComment(false);
		setFlagReading(true);
		setFlagEditing(false);
		setFlagAndQualifier(false);
		setFlagSmartGroup(false);
	}

	/**
	 * Copies every stored attribute except the two ID keys removed below; relationships such as
	 * users and privileges are not copied. The copied name replaces the "Gruppo" default set on
	 * insertion.
	 */
	public XTUsersGroup rawDuplicate() {
		XTUsersGroup newGroup = XTUsersGroup
				.createXTUsersGroup(editingContext());

		NSMutableArray<String> attributes = attributeKeys()
				.mutableClone();
		attributes.remove(ID_XT_PRICING_CLASS_KEY);
		attributes.remove(ID_XT_USERS_GROUP_KEY);

		for (String key : attributes) {
			newGroup.takeStoredValueForKey(storedValueForKey(key), key);
		}

		return newGroup;
	}

	/**
	 * Each privilege of the source group is duplicated and re-pointed at this group; the source
	 * group keeps its own privileges.
	 */
	public void copyPrivilegesFromGroup(XTUsersGroup group) {
		NSArray<XTUIPrivilege> privileges = group.theUIPrivileges();
		for (XTUIPrivilege p : privileges) {
			XTUIPrivilege dup = p.duplicate();
			dup.setTheUsersGroupRelationship(this);
		}
	}
	
	// Class methods

	public static NSArray<XTUsersGroup> fetchFEUsersGroups(
			EOEditingContext editingContext, EOQualifier qualifier,
			NSArray<EOSortOrdering> sortOrderings) {
		// The caller's qualifier is narrowed to groups with reading enabled and editing disabled.
		// A null sort falls back to name then editing flag, and the deep fetch also returns
		// subentity rows.
		qualifier = ERXQ.and(qualifier,
				ERXQ.equals(XTUsersGroup.FLAG_READING_KEY, true), ERXQ.equals(
						XTUsersGroup.FLAG_EDITING_KEY, false));
		if (sortOrderings == null)
			sortOrderings = sortOrderings();
		EOFetchSpecification fetchSpec = new EOFetchSpecification(
				"XTUsersGroup", qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);

		NSArray<XTUsersGroup> eoObjects = (NSArray<XTUsersGroup>) editingContext
				.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	public static XTUsersGroup createXTUsersGroup(
			EOEditingContext editingContext) {
		XTUsersGroup eo = (XTUsersGroup) EOUtilities.createAndInsertInstance(
				editingContext, "XTUsersGroup");
		return eo;
	}

	public static final NSArray<EOSortOrdering> sortOrderings() {
		return new NSArray<EOSortOrdering>(new EOSortOrdering[] {
				EOSortOrdering
						.sortOrderingWithKey(XTUsersGroup.THE_NAME_KEY,
								EOSortOrdering.CompareCaseInsensitiveAscending),
				EOSortOrdering
						.sortOrderingWithKey(XTUsersGroup.FLAG_EDITING_KEY,
								EOSortOrdering.CompareCaseInsensitiveAscending) });
	}
	
	/**
	 * Passing a null snapshot discards the database's cached to-many snapshot for this
	 * relationship, so the next access refetches membership instead of reusing stale keys.
	 */
	public static void refreshRelationship(XTUsersGroup sourceObject, String relationshipName) {
		EOEditingContext sourceEditingContext = sourceObject.editingContext();
		EOEntity sourceObjectEntity = EOUtilities.entityForObject(sourceEditingContext, sourceObject);
		EOModel sourceObjectModel = sourceObjectEntity.model();
		
		EOGlobalID sourceGlobalID = sourceEditingContext.globalIDForObject(sourceObject);
		EODatabaseContext dbContext = EODatabaseContext.registeredDatabaseContextForModel(sourceObjectModel, sourceEditingContext);
		EODatabase database = dbContext.database();
		
		database.recordSnapshotForSourceGlobalID(null, sourceGlobalID, relationshipName);
	}
	private static final Logger LOG = Logger.getLogger(XTUsersGroup.class);
	
	// The users selected by this group (smart or not)
	private NSArray<XTUser> _users;
	/**
	 * These fields remember the qualifier and keys behind the cached raw rows, so the cache is
	 * reused only for a repeat call with equal arguments.
	 */
	private NSArray<NSDictionary<String, Object>> realUsersRawRows;
	private EOQualifier realUsersRawRowsQualifier;
	private NSArray<String> realUsersRawRowsKeys;
	
	/**
	 * Users are sorted by name, then username. A smart group takes the qualifier path if any of
	 * its qualifiers has the value "*"; otherwise it runs the generated SQL. A plain group
	 * refreshes and reads its users relationship.
	 */
	public NSArray<XTUser> realUsers() {
		if (_users == null) { 
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			EOSortOrdering sortByUsername = EOSortOrdering.sortOrderingWithKey(
					XTUser.THE_USERNAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			EOSortOrdering sortByName = EOSortOrdering.sortOrderingWithKey(
					XTUser.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			sortOrderings.addObject(sortByName);
			sortOrderings.addObject(sortByUsername);

			if (flagSmartGroup() != null && flagSmartGroup().booleanValue()) {
				LOG.debug("flagSmartGroup");			
				// a wildcard value can only be handled by the qualifier, not by the plain SQL query
				boolean useQualifier = false;
				for(int i=0;i<usersGroupQualifiers().count();i++) {
					XTUsersGroupQualifier q = usersGroupQualifiers().objectAtIndex(i);
					if (q.theValue()!=null && q.theValue().equals("*")) {
						useQualifier = true;
						break;
					}
				}
				if (useQualifier) {
					LOG.debug("Use qualifier");			
					NSArray<XTUser> fetchedObjects = XTUser.fetchXTUsers(editingContext(), smartGroupQualifier(), sortOrderings);
					_users = fetchedObjects;
				} else {
					LOG.debug("no qualifier");			
						LOG.debug("SQL: "+theSQLQuery());
					// This path ignores sortOrderings, because theSQLQuery has no ORDER BY; the
					// order is whatever the database returns.
					_users = XTUser.fetchXTUsersFromSQL(editingContext(), theSQLQuery());
				}
			} else {
				LOG.debug("not flagSmartGroup");			
				refreshRelationship(this, USERS_KEY);
				_users = users(null, sortOrderings);
			}
		} // _users == null
		return _users;
	}

	/**
	 * Returns dictionaries rather than enterprise objects, holding only the requested key paths,
	 * which default to the user ID. Changes to the smart flag or the qualifiers do not invalidate
	 * this cache, only clearCaches does.
	 */
	public NSArray<NSDictionary<String, Object>> realUsersRawRows( EOQualifier additionalQualifier, NSArray<String> keys) {
		if (keys==null) keys = new NSArray<String>(XTUser.ID_XT_USER_KEY); // default keys value
		if(realUsersRawRows==null || !sameValue(realUsersRawRowsQualifier, additionalQualifier) || !sameValue(realUsersRawRowsKeys, keys)) {

			EOFetchSpecification fetchSpecification= new EOFetchSpecification(
				"XTUser", 
				additionalQualifier, 
				(NSArray<EOSortOrdering>)ERXS.ascInsensitives(new String[] {XTUser.THE_USERNAME_KEY})
			);

				fetchSpecification.setFetchesRawRows(true);
				fetchSpecification.setRawRowKeyPaths(keys);
				LOG.debug("keys: "+keys);
			// Unlike realUsers, a smart group here always uses smartGroupQualifier, even when no
			// value is "*"; it is ANDed with any additional qualifier.
			if (flagSmartGroup() != null && flagSmartGroup().booleanValue()) {
				boolean useQualifier=false;
				LOG.debug("usersGroupQualifiers count: "+usersGroupQualifiers().count());
				if (fetchSpecification.qualifier()!=null) {
					// add to the existing qualifier the smart group qualifier
					EOQualifier existingQualifier = fetchSpecification.qualifier(); 
					fetchSpecification.setQualifier(ERXQ.and(existingQualifier,smartGroupQualifier()));
				} else {
					fetchSpecification.setQualifier(smartGroupQualifier());
				}
				LOG.debug("Key path: "+fetchSpecification.rawRowKeyPaths());
				LOG.info("Use qualifier: "+fetchSpecification.qualifier());

				realUsersRawRows = editingContext().objectsWithFetchSpecification(fetchSpecification);
			} else {
				LOG.debug("Use relationship");			
				// A plain group restricts the users to qualifierForUsers(), ANDed with any
				// additional qualifier.
				if (fetchSpecification.qualifier()!=null) {
					EOQualifier existingQualifier = fetchSpecification.qualifier(); 
					fetchSpecification.setQualifier(ERXQ.and(existingQualifier, qualifierForUsers()));
				} else {
					fetchSpecification.setQualifier(qualifierForUsers());
				}
				realUsersRawRows = editingContext().objectsWithFetchSpecification(fetchSpecification);
			}
			// The arguments are recorded only after a successful fetch, so a failed fetch leaves
			// the previous cache entry in place.
			realUsersRawRowsQualifier = additionalQualifier;
			realUsersRawRowsKeys = keys;
		}
		return realUsersRawRows;
	}	

	/**
	 * Null-safe equality: two nulls are equal, and a null never equals a non-null.
	 */
	private static boolean sameValue(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private NSArray<XTUser> newslettersUsers = null;
	public NSArray<XTUser> newslettersUsers() {
		if (newslettersUsers==null)
			newslettersUsers = EOQualifier.filteredArrayWithQualifier( realUsers(), newsletterSubscriberQualifier());
		return newslettersUsers;
	}
	
	/**
	 * A subscriber must be enabled, have privacy accepted, be subscribed to the newsletter and
	 * have a non-null email.
	 */
	public static EOQualifier newsletterSubscriberQualifier() {
		return ERXQ.and(
				ERXQ.equals(XTUser.FLAG_ENABLED_KEY, AppSupport.FLAG_TRUE),
				ERXQ.equals(XTUser.FLAG_PRIVACY_KEY, AppSupport.FLAG_TRUE),
				ERXQ.equals(XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY, true),
				ERXQ.notEquals(XTUser.THE_EMAIL_KEY, NullValue)
		);
	}
	
	public void validateForSave() throws NSValidation.ValidationException {
		// Every save of a group first flushes AppSupport's container access cache (called with
		// null arguments) before normal validation.
		AppSupport.FlushContainerAccessCache(null,null);
		super.validateForSave();
	}
	
	/**
	 * Qualifier rows whose qualifier is null are skipped. flagAndQualifier picks AND, otherwise
	 * OR; for example, rows A and B with the flag false give A OR B.
	 */
	public EOQualifier smartGroupQualifier() {
		if (smartGroupQualifier==null) {
			NSMutableArray<EOQualifier> qualifiers= new NSMutableArray<EOQualifier>();
			for(int i=0;i<usersGroupQualifiers().count();i++) {
				XTUsersGroupQualifier q = usersGroupQualifiers().objectAtIndex(i);
				if (q.qualifier()!=null)
					qualifiers.add(q.qualifier());
			}

			if (flagAndQualifier()) {
				smartGroupQualifier = new ERXAndQualifier(qualifiers);
			} else {
				smartGroupQualifier = new ERXOrQualifier(qualifiers);
			}
			
		}
		return smartGroupQualifier;
	}

	private String theSQLQuery;
	/**
	 * Builds "SELECT <id> AS <key> FROM XTUser", adds an inner join to xt_address if any qualifier
	 * needs it, then appends the qualifiers' WHERE elements joined by theQualifierKindSQL. For
	 * example, elements A and B under AND give "WHERE A AND B". With no qualifiers there is no
	 * WHERE clause, so every user is selected.
	 */
	public String theSQLQuery() {
		if (theSQLQuery==null) {
			boolean innerJoinXTAddress = false;
			String where="";
			for(int i=0;i<usersGroupQualifiers().count();i++) {
				XTUsersGroupQualifier q = usersGroupQualifiers().objectAtIndex(i);
				where += (i>0?theQualifierKindSQL():"") + q.theSQLWhereElement();
				if (!innerJoinXTAddress)
					innerJoinXTAddress = q.needXTAddressJoin();
			}
			if (where.length()>0)
				where = "WHERE " + where;

			String select = "SELECT "+XTUser.ID_XT_USER_SQL_KEY+" AS "+XTUser.ID_XT_USER_KEY+" FROM XTUser";
			select += (innerJoinXTAddress?
					" INNER JOIN xt_address ON " + XTUser.ID_XT_MAIN_ADDRESS_SQL_KEY + " = " + XTAddress.ID_XT_ADDRESS_SQL_KEY:
					""
					);
			select += " "+where;
			theSQLQuery = select;

		}
		return theSQLQuery;
	}
	
	public String theQualifierKindSQL() {return flagAndQualifier()?" AND ":" OR ";}
	
	public String linkDescription() {
		// Falls back to a fixed label when the group has no name.
		return theName() != null ? theName() : "Senza nome";
	}

	/**
	 * Clearing realUsersRawRows alone is enough to force a refetch, since the stored qualifier and
	 * keys are checked only when the rows are non-null. Each qualifier row's own caches are
	 * flushed as well.
	 */
	public void clearCaches() {
		_users = null;
		smartGroupQualifier = null;
		sortedQualifiers = null;
		newslettersUsers = null;
		theSQLQuery = null;
		realUsersRawRows = null;
		for(XTUsersGroupQualifier q:usersGroupQualifiers()) {
			q.flushCaches();
		}
	}
	
	/**
	 * Sorts the group's qualifiers by key, ignoring case, and caches the result until clearCaches.
	 */
	public NSArray<XTUsersGroupQualifier> sortedQualifiers() {
		if (sortedQualifiers == null) {
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTUsersGroupQualifier.THE_KEY_KEY, EOSortOrdering.CompareCaseInsensitiveAscending));

			sortedQualifiers = usersGroupQualifiers(null, sortOrderings, false);
		}
		return sortedQualifiers;
	}

	public boolean hasQualifiers() {
		return hasUsersGroupQualifiers();
	}
}
