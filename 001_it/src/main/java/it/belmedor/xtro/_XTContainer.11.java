package it.belmedor.xtro;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import er.extensions.eof.ERXGenericRecord;

import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Base record for the container entity. Each to-many relationship has accessors, helpers to create
 * and delete related rows, and most have a count that is cached on first use.
 */
public abstract class _XTContainer extends ERXGenericRecord {

	public static final String THE_META_DATAS_RELATED_KEY = _XTContainer.THE_META_DATAS_RELATED.key();
	public static final String THE_PARENT_CONTAINERS_KEY = _XTContainer.THE_PARENT_CONTAINERS.key();
	public static final String THE_PROMOS_KEY = _XTContainer.THE_PROMOS.key();
	public static final String THE_USERS_KEY = _XTContainer.THE_USERS.key();
	public static final String THE_USERS_GROUP_PRIVILEGES_KEY = _XTContainer.THE_USERS_GROUP_PRIVILEGES.key();

	private static Logger LOG = Logger.getLogger(_XTContainer.class);

	public void removeFromTheMetaDatasRelatedRelationship(XTMetaData object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theMetaDatasRelated relationship");
		}
		// When inverse updating is on, only this side is changed. When it is off, both sides are
		// updated explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheMetaDatasRelated(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
		}
	}

	public XTMetaData createTheMetaDatasRelatedRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTMetaData");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		// The new object is inserted into this object's editing context before linking, and its
		// type comes from the entity name passed above.
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_META_DATAS_RELATED_KEY);
		return (XTMetaData)eo;
	}

	public void deleteTheMetaDatasRelatedRelationship(XTMetaData object) {
		// The link is removed from both sides before the delete, so neither side still points at
		// the deleted object.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_META_DATAS_RELATED_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheMetaDatasRelatedRelationships() {
		// The loop walks an immutable snapshot because each delete removes the object from the
		// live relationship array.
		Enumeration<XTMetaData> objects = theMetaDatasRelated().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheMetaDatasRelatedRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheParentContainers() {
		// countTheParentContainers() runs first so the field is filled before it is read directly.
		// The result never goes below 0: 3 becomes 2, and 0 stays 0.
		countTheParentContainers = (countTheParentContainers() != null && countTheParentContainers().intValue() > 0) ? countTheParentContainers.intValue() - 1 : 0;
		LOG.debug("reduce count for TheParentContainers to: " + countTheParentContainers);
	}

	protected void increaseCountForTheParentContainers() {
		// The count rises by one on every call, 4 becoming 5. It does not check whether the object
		// is already in the relationship.
		countTheParentContainers = (countTheParentContainers() != null) ? countTheParentContainers.intValue() + 1 : 1;
		LOG.debug("increase count for TheParentContainers to: " + countTheParentContainers);
	}

	private Integer countTheParentContainers = null;

	/**
	 * Count for relationship theParentContainers
	 * 
	 * @return number of objects in theParentContainers
	 */
	public Number countTheParentContainers() {
		// The count is computed once and then kept in the field. After that it changes only
		// through increaseCountFor and reduceCountFor, so relationship changes made any other way
		// leave the cached number as it was.
		if (countTheParentContainers == null) {
			try {
				countTheParentContainers = countForRelationship("theParentContainers").intValue();
				return countTheParentContainers;
			} catch (Exception e) {
				countTheParentContainers = theParentContainers() != null ? theParentContainers().count() : 0;
			}
		}
		return countTheParentContainers;
	}

	/**
	 * Has at least one object on the theParentContainers relationship
	 * 
	 * @return true if the countTheParentContainers is bigger then 0
	 */
	public boolean hasTheParentContainers() {
		// On the first call this loads the count, which may hit the store. It is true only for a
		// count of at least 1.
		return countTheParentContainers() != null && countTheParentContainers().intValue() > 0;
	}

	public EOQualifier qualifierForTheParentContainers() {
		return qualifierForRelationshipWithKey("theParentContainers");
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers() {
		return (NSArray<XTContainer>)storedValueForKey(THE_PARENT_CONTAINERS_KEY);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier) {
		return theParentContainers(qualifier, null, false);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param fetch forces the fetch
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier, boolean fetch) {
		return theParentContainers(qualifier, null, fetch);
	}

	/**
	 * Returns all objects of theParentContainers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting for the fetch
	 * @param fetch forces the fetch
	 * @return all objects of theParentContainers relationship
	 */
	public NSArray<XTContainer> theParentContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContainer> results;
		// With fetch set, the rows come from the store rather than the loaded relationship array.
		// They match the inverse key equal to this object, ANDed with the caller's qualifier if
		// one is given.
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainer.THE_MAIN_SUBCONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;

			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = theParentContainers();
			if (qualifier != null) {
				results = (NSArray<XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray<XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheParentContainers(XTContainer object) {
		// The cached count is bumped before the object is included. It moves by one whether or not
		// the include changes the array.
		increaseCountForTheParentContainers();
		includeObjectIntoPropertyWithKey(object, THE_PARENT_CONTAINERS_KEY);
	}

	public void removeFromTheParentContainers(XTContainer object) {
		// The count is lowered even when the object was not in the relationship, though it stops
		// at 0.
		reduceCountForTheParentContainers();
		excludeObjectFromPropertyWithKey(object, THE_PARENT_CONTAINERS_KEY);
	}

	public void addToTheParentContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theParentContainers relationship");
		}
		// When inverse updating is on, only this side is changed here. When it is off, both sides
		// are set explicitly so the other object does not keep a stale reference.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheParentContainers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		}
	}

	public void removeFromTheParentContainersRelationship(XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theParentContainers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheParentContainers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		}
	}

	public XTContainer createTheParentContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		// The new object is inserted into this object's editing context before linking. Both ends
		// of the relationship then live in the same context.
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PARENT_CONTAINERS_KEY);
		return (XTContainer)eo;
	}

	public void deleteTheParentContainersRelationship(XTContainer object) {
		// The link is removed from both sides before the delete, so neither side still points at
		// the deleted object.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PARENT_CONTAINERS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheParentContainersRelationships() {
		// The loop walks an immutable snapshot because each delete removes the object from the
		// live relationship array.
		Enumeration<XTContainer> objects = theParentContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheParentContainersRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForThePromos() {
		// countThePromos() runs first so the field is filled before it is read directly. The
		// result never goes below 0: 3 becomes 2, and 0 stays 0.
		countThePromos = (countThePromos() != null && countThePromos().intValue() > 0) ? countThePromos.intValue() - 1 : 0;
		LOG.debug("reduce count for ThePromos to: " + countThePromos);
	}

	protected void increaseCountForThePromos() {
		countThePromos = (countThePromos() != null) ? countThePromos.intValue() + 1 : 1;
		LOG.debug("increase count for ThePromos to: " + countThePromos);
	}

	private Integer countThePromos = null;

	/**
	 * Count for relationship thePromos
	 * 
	 * @return number of objects in thePromos
	 */
	public Number countThePromos() {
		// The count is cached after the first call and changed only by the increase and reduce
		// helpers. If the store count throws, it falls back to the loaded array's size.
		if (countThePromos == null) {
			try {
				countThePromos = countForRelationship("thePromos").intValue();
				return countThePromos;
			} catch (Exception e) {
				countThePromos = thePromos() != null ? thePromos().count() : 0;
			}
		}
		return countThePromos;
	}

	/**
	 * Has at least one object on the thePromos relationship
	 * 
	 * @return true if the countThePromos is bigger then 0
	 */
	public boolean hasThePromos() {
		return countThePromos() != null && countThePromos().intValue() > 0;
	}

	public EOQualifier qualifierForThePromos() {
		return qualifierForRelationshipWithKey("thePromos");
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos() {
		return (NSArray<XTPromo>)storedValueForKey(THE_PROMOS_KEY);
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos(EOQualifier qualifier) {
		return thePromos(qualifier, null);
	}

	/**
	 * Returns all objects of thePromos relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting to apply
	 * @return all objects of thePromos relationship
	 */
	public NSArray<XTPromo> thePromos(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTPromo> results;

		// Filtering and sorting always run in memory on the loaded array, since this relationship
		// has no fetch option.
		results = thePromos();
		if (qualifier != null) {
			results = (NSArray<XTPromo>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = (NSArray<XTPromo>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}

		return results;
	}

	public void addToThePromos(XTPromo object) {
		// The cached count rises by one on every call, before the include.
		increaseCountForThePromos();
		includeObjectIntoPropertyWithKey(object, THE_PROMOS_KEY);
	}

	public void removeFromThePromos(XTPromo object) {
		reduceCountForThePromos();
		excludeObjectFromPropertyWithKey(object, THE_PROMOS_KEY);
	}

	public void addToThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to thePromos relationship");
		}
		// When inverse updating is on, only this side is changed. When it is off, both sides are
		// updated explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToThePromos(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}

	public void removeFromThePromosRelationship(XTPromo object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from thePromos relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromThePromos(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		}
	}

	public XTPromo createThePromosRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPromo");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_PROMOS_KEY);
		return (XTPromo)eo;
	}

	public void deleteThePromosRelationship(XTPromo object) {
		// The link is removed from both sides before the delete.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_PROMOS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllThePromosRelationships() {
		// The loop walks an immutable snapshot because each delete shrinks the live array.
		Enumeration<XTPromo> objects = thePromos().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteThePromosRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheUsers() {
		// countTheUsers() runs first so the field is filled before it is read directly. The result
		// never goes below 0.
		countTheUsers = (countTheUsers() != null && countTheUsers().intValue() > 0) ? countTheUsers.intValue() - 1 : 0;
		LOG.debug("reduce count for TheUsers to: " + countTheUsers);
	}

	protected void increaseCountForTheUsers() {
		countTheUsers = (countTheUsers() != null) ? countTheUsers.intValue() + 1 : 1;
		LOG.debug("increase count for TheUsers to: " + countTheUsers);
	}

	private Integer countTheUsers = null;

	/**
	 * Count for relationship theUsers
	 * 
	 * @return number of objects in theUsers
	 */
	public Number countTheUsers() {
		// The count is cached after the first call and changed only by the increase and reduce
		// helpers. If the store count throws, it falls back to the loaded array's size.
		if (countTheUsers == null) {
			try {
				countTheUsers = countForRelationship("theUsers").intValue();
				return countTheUsers;
			} catch (Exception e) {
				countTheUsers = theUsers() != null ? theUsers().count() : 0;
			}
		}
		return countTheUsers;
	}

	/**
	 * Has at least one object on the theUsers relationship
	 * 
	 * @return true if the countTheUsers is bigger then 0
	 */
	public boolean hasTheUsers() {
		return countTheUsers() != null && countTheUsers().intValue() > 0;
	}

	public EOQualifier qualifierForTheUsers() {
		return qualifierForRelationshipWithKey("theUsers");
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers() {
		return (NSArray<XTUser>)storedValueForKey(THE_USERS_KEY);
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers(EOQualifier qualifier) {
		return theUsers(qualifier, null);
	}

	/**
	 * Returns all objects of theUsers relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting to apply
	 * @return all objects of theUsers relationship
	 */
	public NSArray<XTUser> theUsers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTUser> results;

		// Filtering and sorting always run in memory on the loaded array. Null arguments skip the
		// matching step.
		results = theUsers();
		if (qualifier != null) {
			results = (NSArray<XTUser>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = (NSArray<XTUser>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}

		return results;
	}

	public void addToTheUsers(XTUser object) {
		// The cached count rises by one on every call, before the include.
		increaseCountForTheUsers();
		includeObjectIntoPropertyWithKey(object, THE_USERS_KEY);
	}

	public void removeFromTheUsers(XTUser object) {
		reduceCountForTheUsers();
		excludeObjectFromPropertyWithKey(object, THE_USERS_KEY);
	}

	public void addToTheUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theUsers relationship");
		}
		// When inverse updating is on, only this side is changed. When it is off, both sides are
		// updated explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUsers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		}
	}

	public void removeFromTheUsersRelationship(XTUser object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theUsers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUsers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		}
	}

	public XTUser createTheUsersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_KEY);
		return (XTUser)eo;
	}

	public void deleteTheUsersRelationship(XTUser object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheUsersRelationships() {
		// The loop walks an immutable snapshot because each delete shrinks the live array.
		Enumeration<XTUser> objects = theUsers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUsersRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForTheUsersGroupPrivileges() {
		// countTheUsersGroupPrivileges() runs first so the field is filled before it is read
		// directly. The result never goes below 0.
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0) ? countTheUsersGroupPrivileges.intValue() - 1 : 0;
		LOG.debug("reduce count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	protected void increaseCountForTheUsersGroupPrivileges() {
		countTheUsersGroupPrivileges = (countTheUsersGroupPrivileges() != null) ? countTheUsersGroupPrivileges.intValue() + 1 : 1;
		LOG.debug("increase count for TheUsersGroupPrivileges to: " + countTheUsersGroupPrivileges);
	}

	private Integer countTheUsersGroupPrivileges = null;

	/**
	 * Count for relationship theUsersGroupPrivileges
	 * 
	 * @return number of objects in theUsersGroupPrivileges
	 */
	public Number countTheUsersGroupPrivileges() {
		// The count is cached after the first call and changed only by the increase and reduce
		// helpers. If the store count throws, it falls back to the loaded array's size.
		if (countTheUsersGroupPrivileges == null) {
			try {
				countTheUsersGroupPrivileges = countForRelationship("theUsersGroupPrivileges").intValue();
				return countTheUsersGroupPrivileges;
			} catch (Exception e) {
				countTheUsersGroupPrivileges = theUsersGroupPrivileges() != null ? theUsersGroupPrivileges().count() : 0;
			}
		}
		return countTheUsersGroupPrivileges;
	}

	/**
	 * Has at least one object on the theUsersGroupPrivileges relationship
	 * 
	 * @return true if the countTheUsersGroupPrivileges is bigger then 0
	 */
	public boolean hasTheUsersGroupPrivileges() {
		return countTheUsersGroupPrivileges() != null && countTheUsersGroupPrivileges().intValue() > 0;
	}

	public EOQualifier qualifierForTheUsersGroupPrivileges() {
		return qualifierForRelationshipWithKey("theUsersGroupPrivileges");
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges() {
		return (NSArray<XTContainerGroupPrivilege>)storedValueForKey(THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier) {
		return theUsersGroupPrivileges(qualifier, null, false);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param fetch forces the fetch
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUsersGroupPrivileges(qualifier, null, fetch);
	}

	/**
	 * Returns all objects of theUsersGroupPrivileges relationship, immutable
	 * 
	 * @param qualifier the qualifier to filter
	 * @param sortOrderings the sorting for the fetch
	 * @param fetch forces the fetch
	 * @return all objects of theUsersGroupPrivileges relationship
	 */
	public NSArray<XTContainerGroupPrivilege> theUsersGroupPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContainerGroupPrivilege> results;
		// With fetch set, the rows come from the store. They match privilege rows whose container
		// key equals this object, ANDed with any caller qualifier.
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerGroupPrivilege.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;

			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = theUsersGroupPrivileges();
			if (qualifier != null) {
				results = (NSArray<XTContainerGroupPrivilege>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray<XTContainerGroupPrivilege>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
		// The cached count rises by one on every call, before the include.
		increaseCountForTheUsersGroupPrivileges();
		includeObjectIntoPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void removeFromTheUsersGroupPrivileges(XTContainerGroupPrivilege object) {
		// The count is lowered even if the object was absent, though it stops at 0.
		reduceCountForTheUsersGroupPrivileges();
		excludeObjectFromPropertyWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
	}

	public void addToTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to theUsersGroupPrivileges relationship");
		}
		// When inverse updating is on, only this side is changed. When it is off, both sides are
		// updated explicitly.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUsersGroupPrivileges(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		}
	}

	public void removeFromTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from theUsersGroupPrivileges relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUsersGroupPrivileges(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		}
	}

	public XTContainerGroupPrivilege createTheUsersGroupPrivilegesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerGroupPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(this.editingContext(), null);
		this.editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_USERS_GROUP_PRIVILEGES_KEY);
		return (XTContainerGroupPrivilege)eo;
	}

	public void deleteTheUsersGroupPrivilegesRelationship(XTContainerGroupPrivilege object) {
		// The link is removed from both sides before the delete, so the privilege row no longer
		// points at this container.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_USERS_GROUP_PRIVILEGES_KEY);
		this.editingContext().deleteObject(object);
	}

	public void deleteAllTheUsersGroupPrivilegesRelationships() {
		// The loop walks an immutable snapshot because each delete shrinks the live array.
		Enumeration<XTContainerGroupPrivilege> objects = theUsersGroupPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUsersGroupPrivilegesRelationship(objects.nextElement());
		}
	}

	protected void reduceCountForUsersGroups() {
		countUsersGroups = (countUsersGroups() != null && countUsersGroups().intValue() > 0) ? countUsersGroups.intValue() - 1 : 0;
		LOG.debug("reduce count for UsersGroups to: " + countUsersGroups);
	}

	protected void increaseCountForUsersGroups() {
		countUsersGroups = (countUsersGroups() != null) ? countUsersGroups.intValue() + 1 : 1;
		LOG.debug("increase count for UsersGroups to: " + countUsersGroups);
	}

	private Integer countUsersGroups = null;

}
