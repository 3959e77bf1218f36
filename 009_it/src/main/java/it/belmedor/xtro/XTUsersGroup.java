/*
 * Models a users group whose members come from its users relationship or, for a smart group, from
 * its attached group qualifiers. realUsers, realUsersRawRows, newslettersUsers,
 * smartGroupQualifier, theSQLQuery and sortedQualifiers each compute once and keep the result in
 * an instance field. clearCaches empties those fields and flushes every attached qualifier's
 * caches. Smart groups combine their qualifiers with AND or OR according to flagAndQualifier,
 * either as an EOQualifier or as a raw SQL WHERE clause selecting user ids. newslettersUsers
 * filters the resolved members in memory by newsletter consent.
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

import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

public class XTUsersGroup extends _XTUsersGroup {
	private NSArray<XTUsersGroupQualifier>	sortedQualifiers;
	private EOQualifier					smartGroupQualifier;

	/**
	 * New groups start named "Gruppo" with only reading enabled and every other flag false.
	 */
	public void awakeFromInsertion(EOEditingContext editingContext) {
		super.awakeFromInsertion(editingContext);
		this.setTheName("Gruppo");
		this.setFlagBrowsing(false);
		setFlagComment(false);
		setFlagReading(true);
		setFlagEditing(false);
		this.setFlagAndQualifier(false);
		this.setFlagSmartGroup(false);
	}

	/**
	 * Fetches the XTUsersGroups with reading enabled and editing disabled for a given editingContext and qualifier
	 * 
	 * @param editingContext -
	 *            the editingContext to fetch in.
	 * @param qualifier -
	 *            the qualifier to use or null if none is desired.
	 * @param sortOrderings - order by clause 
	 * @return An NSArray of XTUsersGroups matching the supplied qualifier and sort settings.
	 */
	public static NSArray<XTUsersGroup> fetchFEUsersGroups(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering>sortOrderings) {
		// Adds reading true and editing false to the caller's qualifier, so only read-only groups
		// come back.
		qualifier = ERXQ.and(qualifier, ERXQ.equals(FLAG_READING_KEY, true),ERXQ.equals(FLAG_EDITING_KEY, false));
		EOFetchSpecification fetchSpec = null;
		// Without orderings, the result is sorted by name, then by the editing flag.
		if (sortOrderings == null)
			sortOrderings = XTUsersGroup.sortOrderings();
		fetchSpec = new EOFetchSpecification("XTUsersGroup", qualifier,sortOrderings);
		// A deep fetch also returns objects of sub-entities of XTUsersGroup.
		fetchSpec.setIsDeep(true);
		NSArray<XTUsersGroup>  objs = (NSArray<XTUsersGroup>) editingContext.objectsWithFetchSpecification(fetchSpec);
		return objs;
	}

	/**
	 * Use this method to create new XTUsersGroup object.
	 */
	public static XTUsersGroup createXTUsersGroup(EOEditingContext editingContext) {
		XTUsersGroup eo = (XTUsersGroup) EOUtilities.createAndInsertInstance(editingContext, "XTUsersGroup");
		return eo;
	}

	public static final NSArray<EOSortOrdering> sortOrderings() {
		return new NSArray<EOSortOrdering>(
				new EOSortOrdering(THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending),new EOSortOrdering(FLAG_EDITING_KEY,EOSortOrdering.CompareCaseInsensitiveAscending));
	}

	/**
	 * Recording a null snapshot for the to-many relationship makes EOF drop its cached member
	 * list, so the next access reads it from the database again.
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

	private static final Logger						LOG							= Logger.getLogger(XTUsersGroup.class);
	private NSArray<NSDictionary<String, Object>>	realUsersRawRows;

	private NSArray<XTUser>	_users;

	public NSArray<XTUser> realUsers() {
		if (_users == null) {
			// Members sort case-insensitively by name, then by username.
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			EOSortOrdering sortByUsername = new EOSortOrdering(XTUser.THE_USERNAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			EOSortOrdering sortByName = new EOSortOrdering(XTUser.THE_NAME_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			sortOrderings.addObject(sortByName);
			sortOrderings.addObject(sortByUsername);
			// For a smart group, a qualifier whose value is exactly "*" makes the lookup use the
			// combined EOQualifier; otherwise the hand-built SQL select of user ids is run.
			if (flagSmartGroup() != null && flagSmartGroup()) {
				// use qualifiers
				boolean useQualifier = false;
				for (int i = 0; i < usersGroupQualifiers().count(); i++) {
					XTUsersGroupQualifier q = (XTUsersGroupQualifier) usersGroupQualifiers().objectAtIndex(i);
					if (q.theValue() != null && q.theValue().equals("*")) {
						useQualifier = true;
						break;
					}
				}
				if (useQualifier) {
					LOG.debug("Use qualifier");
					_users = XTUser.fetchXTUsers(this.editingContext(), this.smartGroupQualifier(), sortOrderings);
				} else {
					LOG.debug("no qualifier");
					LOG.debug("SQL: " + theSQLQuery());
					_users = (XTUser.fetchXTUsersFromSQL_idXTUser(editingContext(), theSQLQuery()));
				}
			} else {
				// use relationships
				refreshRelationship(this, USERS_KEY);
				_users = (NSArray<XTUser>) this.users(null, sortOrderings);

			}
		}
		return _users;
	}

	public NSArray<NSDictionary<String, Object>> realUsersRawRows(EOQualifier additionalQualifier, NSArray<String> keys) {
		// Cached on first call: later calls return the same rows whatever qualifier or keys they
		// pass, until clearCaches runs.
		if (realUsersRawRows == null) {
			if (keys == null) {
				// Without keys, each row holds only the user id.
				keys = new NSArray<String>(XTUser.ID_XT_USER_KEY);
			}
			EOFetchSpecification fetchSpecification = new EOFetchSpecification("XTUser", additionalQualifier, ERXS.ascInsensitives(XTUser.THE_USERNAME_KEY));
			fetchSpecification.setFetchesRawRows(true);

			fetchSpecification.setRawRowKeyPaths(keys);
			LOG.debug("keys: " + keys);
			if (flagSmartGroup() != null && flagSmartGroup()) {
				// use qualifiers
				boolean useQualifier = false;
				LOG.debug("usersGroupQualifiers count: " + usersGroupQualifiers().count());
				// If the caller gave a qualifier, it is ANDed with the smart-group qualifier, or
				// with the relationship qualifier in the else branch.
				if (fetchSpecification.qualifier() != null) {
					EOQualifier existingQualifier = fetchSpecification.qualifier();
					fetchSpecification.setQualifier(ERXQ.and(new EOQualifier[] { existingQualifier, smartGroupQualifier() }));
				} else {
					fetchSpecification.setQualifier(smartGroupQualifier());
				}
				LOG.debug("Key path: " + fetchSpecification.rawRowKeyPaths());
				LOG.debug("Use qualifier: " + fetchSpecification.qualifier());
				realUsersRawRows = editingContext().objectsWithFetchSpecification(fetchSpecification);
			} else {
				// Use relationships
				LOG.debug("Use relationship");
				if (fetchSpecification.qualifier() != null) {
					EOQualifier existingQualifier = fetchSpecification.qualifier();
					fetchSpecification.setQualifier(ERXQ.and(new EOQualifier[] { existingQualifier, qualifierForUsers() }));
				} else {
					fetchSpecification.setQualifier(qualifierForUsers());
				}
				realUsersRawRows = editingContext().objectsWithFetchSpecification(fetchSpecification);
			}

		}
		return realUsersRawRows;
	}

	private NSArray<XTUser>	newslettersUsers	= null;
	private String			theSQLQuery;

	public NSArray<XTUser> newslettersUsers() {
		if (newslettersUsers == null) {
			// Filters the already resolved members in memory, so it reuses the realUsers cache
			// instead of fetching.
			newslettersUsers = (NSArray<XTUser>) EOQualifier.filteredArrayWithQualifier(realUsers(), newsletterSubscriberQualifier());
		}
		return newslettersUsers;
	}

	public static EOQualifier newsletterSubscriberQualifier() {
		// A subscriber is enabled, has privacy set, subscribes to the newsletter and has a
		// non-null email containing "@".
		return XTUser.FLAG_ENABLED.is(XTApplication.FLAG_TRUE).and(
				new EOQualifier[] { XTUser.FLAG_PRIVACY.is(XTApplication.FLAG_TRUE),
						XTUser.FLAG_SUBSCRIBE_NEWSLETTER.isTrue(), XTUser.THE_EMAIL.isNotNull(),
						XTUser.THE_EMAIL.contains("@") });
	}

	public void validateForSave() throws NSValidation.ValidationException {
		// Every save of a group flushes the application's container access cache before normal
		// validation runs.
		it.belmedor.xtro.appserver.XTApplication.FlushContainerAccessCache(null, null);
		super.validateForSave();
	}

	public EOQualifier smartGroupQualifier() {

		if (smartGroupQualifier == null) {
			NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
			for (int i = 0; i < usersGroupQualifiers().count(); i++) {
				XTUsersGroupQualifier q = (XTUsersGroupQualifier) usersGroupQualifiers().objectAtIndex(i);

				// Qualifiers that return null are skipped, and flagAndQualifier picks AND or OR
				// for the rest.
				if (q.qualifier() != null)
					qualifiers.add(q.qualifier());
			}
			if (this.flagAndQualifier()) {
				smartGroupQualifier = new ERXAndQualifier(qualifiers);
			} else {
				smartGroupQualifier = new ERXOrQualifier(qualifiers);
			}
		}
		return smartGroupQualifier;
	}

	public String theSQLQuery() {
		if (theSQLQuery == null) {
			String where = "";
			// Each element after the first is preceded by " AND " or " OR ". With elements a and b
			// under AND, the result is "SELECT `xt_users`.`id_xt_user` AS <id key> FROM `xt_users`
			// WHERE a AND b". With no qualifiers, the WHERE is omitted and every user is selected.
			for (int i = 0; i < usersGroupQualifiers().count(); i++) {
				XTUsersGroupQualifier q = (XTUsersGroupQualifier) usersGroupQualifiers().objectAtIndex(i);
				where +=(i > 0 ? theQualifierKindSQL() : "") + q.theSQLWhereElement();
			}
			if (where.length() > 0)
				where = "WHERE " + where;
			String select = "SELECT `xt_users`.`id_xt_user` AS " + XTUser.ID_XT_USER_KEY + " FROM " + "`xt_users`";
			select += " " + where;
			theSQLQuery = select;
		}
		return theSQLQuery;
	}

	public String theQualifierKindSQL() {
		return flagAndQualifier() ? " AND " : " OR ";
	}

	public String linkDescription() {
		return (theName() != null ? theName() : "Senza nome");
	}

	/**
	 * Call this after changing the group's qualifiers or flags; otherwise the cached members,
	 * qualifier and SQL stay as first computed.
	 */
	public void clearCaches() {
		_users = null;
		smartGroupQualifier = null;
		sortedQualifiers = null;
		newslettersUsers = null;
		theSQLQuery = null;
		realUsersRawRows = null;
		//For each qualifier its cache must be reset
		for (XTUsersGroupQualifier q : usersGroupQualifiers()) {
			q.flushCaches();
		}
	}

	public NSArray<XTUsersGroupQualifier> sortedQualifiers() {
		if (sortedQualifiers == null) {
			// Qualifiers are ordered case-insensitively by their key.
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>(new EOSortOrdering(XTUsersGroupQualifier.THE_KEY_KEY,EOSortOrdering.CompareCaseInsensitiveAscending));
			sortedQualifiers = usersGroupQualifiers(null, sortOrderings, false);
		}
		return sortedQualifiers;

	}

	public boolean hasQualifiers() {
		return this.hasUsersGroupQualifiers();
	}

}
