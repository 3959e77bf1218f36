package it.belmedor.xtro;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import er.extensions.eof.ERXGenericRecord;

import java.util.Enumeration;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XTContainer extends  ERXGenericRecord {

	// Relationship Keys
	public static final String ADMIN_USERS_GROUPS_KEY = _XTContainer.ADMIN_USERS_GROUPS.key();
	public static final String LOCALIZED_CONTENTS_KEY = _XTContainer.LOCALIZED_CONTENTS.key();
	public static final String LOCALIZED_INTRODUCTIONS_KEY = _XTContainer.LOCALIZED_INTRODUCTIONS.key();
	public static final String LOCALIZED_KEYWORDS_KEY = _XTContainer.LOCALIZED_KEYWORDS.key();
	public static final String THE_UI_STORE_KEY = _XTContainer.THE_UI_STORE.key();
	public static final String THE_USER_LAST_MODIFICATION_KEY = _XTContainer.THE_USER_LAST_MODIFICATION.key();

	private static Logger LOG = Logger.getLogger(_XTContainer.class);
	private Integer countAdminUsersGroups;
	private Integer countLocalizedContents;
	private Integer countLocalizedIntroductions;
	private Integer countLocalizedKeywords;

	public void setTheUIStore(XTUIStore value) {
		takeStoredValueForKey(value, THE_UI_STORE_KEY);
	}

	/**
	* @param value The new value for relationship theUIStore
	* @see #theUIStore()
	*/
	public void setTheUIStoreRelationship(final XTUIStore value) {
		// The guard avoids building the message, and resolving the current store, when debug
		// logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUIStore from " + theUIStore() + " to " + value);
		}

		// When the inverse updater is active, setting this side is enough and the inverse is kept
		// by the updater. Otherwise both sides are updated here by hand.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			// update inverse relationship
			setTheUIStore(value);
		} else {
			// Clearing a relationship that is already empty does nothing.
			if (value == null) {
				final XTUIStore oldValue = theUIStore();

				if (oldValue != null) {
					// remove object from relationship with foreign key
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_UI_STORE_KEY);
				}
			} else {
				// add object to relationship with foreign key
				addObjectToBothSidesOfRelationshipWithKey(value, THE_UI_STORE_KEY);
			}
		}
	}

	public XTUser theUserLastModification() {
		return (XTUser)storedValueForKey(THE_USER_LAST_MODIFICATION_KEY);
	}

	public void setTheUserLastModification(XTUser value) {
		takeStoredValueForKey(value, THE_USER_LAST_MODIFICATION_KEY);
	}

	/**
	* @param value The new value for relationship theUserLastModification
	* @see #theUserLastModification()
	*/
	public void setTheUserLastModificationRelationship(final XTUser value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUserLastModification from " + theUserLastModification() + " to " + value);
		}

		// The same rule as for theUIStore: with the updater active, a plain set is enough.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			// update inverse relationship
			setTheUserLastModification(value);
		} else {
			if (value == null) {
				final XTUser oldValue = theUserLastModification();

				if (oldValue != null) {
					// remove object from relationship with foreign key
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_LAST_MODIFICATION_KEY);
				}
			} else {
				// add object to relationship with foreign key
				addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_LAST_MODIFICATION_KEY);
			}
		}
	}

	/**
	 * SQL fetch of XTContainer records by their idXTContainer column; rows that cannot be faulted are skipped
	 * @param editingContext - editingContext
	 * @param sql - sql to be fetched
	 * @return array of XTContainer
	 */
	public static NSArray<XTContainer> fetchXTContainersFromSQL_idXTContainer(final EOEditingContext editingContext, final String sql) {
		// The SQL must return an idXTContainer column, and the rows are read through the "XTCms"
		// model. Rows that fail to become faults are skipped without logging, so the result can be
		// shorter than the row set.
		final com.webobjects.foundation.NSMutableArray<XTContainer> records = new com.webobjects.foundation.NSMutableArray<XTContainer>();
		final NSArray<String> keys = new NSArray<String>("idXTContainer");
		final NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, keys);
		for (final NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject((XTContainer)editingContext.faultForRawRow(dictionary, "XTContainer"));
			} catch (final Exception e) {
			}
		}
		return records;
	}

	protected void reduceCountForAdminUsersGroups() {
		// countAdminUsersGroups() runs first so the cache is filled before the field is unboxed;
		// reading the field while it is still null would throw. The count never goes below zero: a
		// cached 3 becomes 2, and a cached 0 stays 0.
		countAdminUsersGroups = countAdminUsersGroups()!=null && countAdminUsersGroups().intValue()>0 ? countAdminUsersGroups-1 : 0;
		LOG.debug("reduce count for AdminUsersGroups to: " + countAdminUsersGroups);
	}
	
	protected void increaseCountForAdminUsersGroups() {
		// The getter fills the cache first, so the count is taken from the relationship and then
		// incremented. The value starts at 1 only if the getter still returns null.
		countAdminUsersGroups = countAdminUsersGroups()!=null ? countAdminUsersGroups+1 : 1;
		LOG.debug("increase count for AdminUsersGroups to: " + countAdminUsersGroups);
	}

	/**
	 * Computed once and cached. A null field means "not yet computed". If countForRelationship
	 * throws, the count falls back to the size of the relationship array, or 0 when that array is
	 * null. The field is private, so after that the cached value changes only through the increase
	 * and reduce methods for this relationship, not when objects are added or removed.
	 */
	public Number countAdminUsersGroups() {
		if (countAdminUsersGroups == null) {
			try {
				countAdminUsersGroups = countForRelationship("adminUsersGroups");
			} catch (Exception e) {
				countAdminUsersGroups = adminUsersGroups()!=null ? adminUsersGroups().count() : 0; 
			}
		}
		return countAdminUsersGroups;
	}

	/**
	 * This is false both when the count is 0 and when it is null.
	 */
	public boolean hasAdminUsersGroups() {
		if (countAdminUsersGroups() != null && countAdminUsersGroups().intValue()>0) return true;
		return false;
	}

	/**
	 * Qualifier matching the records in the adminUsersGroups relationship
	 */
	public EOQualifier qualifierForAdminUsersGroups() {
		// Builds the qualifier from the relationship's own key, so it matches the same records
		// that adminUsersGroups() holds.
		return qualifierForRelationshipWithKey("adminUsersGroups");
	}

	@SuppressWarnings("unchecked")
	public NSArray<XTUsersGroup> adminUsersGroups() {
		return (NSArray<XTUsersGroup>)storedValueForKey(ADMIN_USERS_GROUPS_KEY);
	}

	public NSArray<XTUsersGroup> adminUsersGroups(EOQualifier qualifier) {
		return adminUsersGroups(qualifier, null);
	}

	/**
	 * This relationship has no fetch option. It always filters and then sorts the in-memory array,
	 * and with both arguments null it returns the relationship array itself.
	 */
	public NSArray<XTUsersGroup> adminUsersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings)	{
		NSArray<XTUsersGroup> results;
		results = adminUsersGroups();
		if(qualifier != null) {
            results = (NSArray<XTUsersGroup>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if(sortOrderings != null) {
			results = (NSArray<XTUsersGroup>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToAdminUsersGroups(XTUsersGroup object) {
		includeObjectIntoPropertyWithKey(object, ADMIN_USERS_GROUPS_KEY);
	}
  
	public void removeFromAdminUsersGroups(XTUsersGroup object) {
		excludeObjectFromPropertyWithKey(object, ADMIN_USERS_GROUPS_KEY);
	}

	public void addToAdminUsersGroupsRelationship(XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to adminUsersGroups relationship");
		}
		// The same two paths as the to-one setters: with the updater active only this side is
		// changed, otherwise both sides.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToAdminUsersGroups(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, ADMIN_USERS_GROUPS_KEY);
		}
	}

	public void removeFromAdminUsersGroupsRelationship(XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from adminUsersGroups relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromAdminUsersGroups(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, ADMIN_USERS_GROUPS_KEY);
		}
	}

	public XTUsersGroup createAdminUsersGroupsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTUsersGroup" );
		// The new object is inserted into this object's editing context before it is linked, so
		// both sides of the relationship live in the same context.
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, ADMIN_USERS_GROUPS_KEY);
		return (XTUsersGroup) eo;
	}
  
	public void deleteAdminUsersGroupsRelationship(XTUsersGroup object) {
		// The object is unlinked from both sides before it is marked deleted in the editing
		// context.
		removeObjectFromBothSidesOfRelationshipWithKey(object, ADMIN_USERS_GROUPS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllAdminUsersGroupsRelationships() {
		// The loop runs over an immutable copy because each delete removes the object from the
		// live relationship array while it is being walked.
		Enumeration<XTUsersGroup> objects = adminUsersGroups().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteAdminUsersGroupsRelationship((XTUsersGroup)objects.nextElement());
		}
	}

	protected void reduceCountForLocalizedContents() {
		countLocalizedContents = countLocalizedContents()!=null && countLocalizedContents().intValue()>0 ? countLocalizedContents-1 : 0;
		LOG.debug("reduce count for LocalizedContents to: " + countLocalizedContents);
	}
	
	protected void increaseCountForLocalizedContents() {
		countLocalizedContents = countLocalizedContents()!=null ? countLocalizedContents+1 : 1;
		LOG.debug("increase count for LocalizedContents to: " + countLocalizedContents);
	}

	public Number countLocalizedContents() {
		if (countLocalizedContents == null) {
			try {
				countLocalizedContents = countForRelationship("localizedContents");
			} catch (Exception e) {
				countLocalizedContents = localizedContents()!=null ? localizedContents().count() : 0; 
			}
		}
		return countLocalizedContents;
	}

	public boolean hasLocalizedContents() {
		if (countLocalizedContents() != null && countLocalizedContents().intValue()>0) return true;
		return false;
	}

	/**
	 * Qualifier matching the records in the localizedContents relationship
	 */
	public EOQualifier qualifierForLocalizedContents() {
		return qualifierForRelationshipWithKey("localizedContents");
	}

	@SuppressWarnings("unchecked")
	public NSArray<LocalizedContent> localizedContents() {
		return (NSArray<LocalizedContent>)storedValueForKey(LOCALIZED_CONTENTS_KEY);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier) {
		// Defaults to the in-memory array, unsorted.
		return localizedContents(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, boolean fetch) {
		return localizedContents(qualifier, null, fetch);
	}

	public NSArray<LocalizedContent> localizedContents(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch)	{
		NSArray<LocalizedContent> results;
		if (fetch) {
			// With fetch set, records are fetched where the inverse key points at this container,
			// instead of filtering the in-memory array. A caller's qualifier is ANDed with that
			// condition so it can only narrow the result to this container's records.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedContent.CONTENT_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if(qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			// Without fetch, the current relationship array is filtered and then sorted in memory.
			// A null qualifier or null sort orderings leaves that step out.
			results = localizedContents();
			if(qualifier != null) {
	            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if(sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedContents(LocalizedContent object) {
		includeObjectIntoPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}
  
	public void removeFromLocalizedContents(LocalizedContent object) {
		excludeObjectFromPropertyWithKey(object, LOCALIZED_CONTENTS_KEY);
	}

	public void addToLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to localizedContents relationship");
		}
		// Both sides are updated here only when the inverse updater is off.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedContents(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}

	public void removeFromLocalizedContentsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from localizedContents relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedContents(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		}
	}

	public LocalizedContent createLocalizedContentsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedContent" );
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_CONTENTS_KEY);
		return (LocalizedContent) eo;
	}
  
	public void deleteLocalizedContentsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_CONTENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedContentsRelationships() {
		// Runs over a copy, since each delete changes localizedContents() during the loop.
		Enumeration<LocalizedContent> objects = localizedContents().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedContentsRelationship((LocalizedContent)objects.nextElement());
		}
	}

	protected void reduceCountForLocalizedIntroductions() {
		countLocalizedIntroductions = countLocalizedIntroductions()!=null && countLocalizedIntroductions().intValue()>0 ? countLocalizedIntroductions-1 : 0;
		LOG.debug("reduce count for LocalizedIntroductions to: " + countLocalizedIntroductions);
	}
	
	protected void increaseCountForLocalizedIntroductions() {
		countLocalizedIntroductions = countLocalizedIntroductions()!=null ? countLocalizedIntroductions+1 : 1;
		LOG.debug("increase count for LocalizedIntroductions to: " + countLocalizedIntroductions);
	}

	public Number countLocalizedIntroductions() {
		if (countLocalizedIntroductions == null) {
			try {
				countLocalizedIntroductions = countForRelationship("localizedIntroductions");
			} catch (Exception e) {
				countLocalizedIntroductions = localizedIntroductions()!=null ? localizedIntroductions().count() : 0; 
			}
		}
		return countLocalizedIntroductions;
	}

	public boolean hasLocalizedIntroductions() {
		if (countLocalizedIntroductions() != null && countLocalizedIntroductions().intValue()>0) return true;
		return false;
	}

	/**
	 * Qualifier matching the records in the localizedIntroductions relationship
	 */
	public EOQualifier qualifierForLocalizedIntroductions() {
		return qualifierForRelationshipWithKey("localizedIntroductions");
	}

	@SuppressWarnings("unchecked")
	public NSArray<LocalizedContent> localizedIntroductions() {
		return (NSArray<LocalizedContent>)storedValueForKey(LOCALIZED_INTRODUCTIONS_KEY);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier) {
		return localizedIntroductions(qualifier, null, false);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, boolean fetch) {
		return localizedIntroductions(qualifier, null, fetch);
	}

	public NSArray<LocalizedContent> localizedIntroductions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch)	{
		NSArray<LocalizedContent> results;
		if (fetch) {
			// Holds the same entity as localizedContents; the two relationships are told apart
			// only by the inverse key, here INTRODUCTION_CONTAINER_KEY.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(LocalizedContent.INTRODUCTION_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if(qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = LocalizedContent.fetchLocalizedContents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = localizedIntroductions();
			if(qualifier != null) {
	            results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if(sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToLocalizedIntroductions(LocalizedContent object) {
		includeObjectIntoPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}
  
	public void removeFromLocalizedIntroductions(LocalizedContent object) {
		excludeObjectFromPropertyWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
	}

	public void addToLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to localizedIntroductions relationship");
		}
		// Both sides are updated here only when the inverse updater is off.
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			addToLocalizedIntroductions(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}

	public void removeFromLocalizedIntroductionsRelationship(LocalizedContent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from localizedIntroductions relationship");
		}
		if (InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromLocalizedIntroductions(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		}
	}

	public LocalizedContent createLocalizedIntroductionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "LocalizedContent" );
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, LOCALIZED_INTRODUCTIONS_KEY);
		return (LocalizedContent) eo;
	}
  
	public void deleteLocalizedIntroductionsRelationship(LocalizedContent object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, LOCALIZED_INTRODUCTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllLocalizedIntroductionsRelationships() {
		// Runs over a copy, since each delete changes localizedIntroductions() during the loop.
		Enumeration<LocalizedContent> objects = localizedIntroductions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteLocalizedIntroductionsRelationship((LocalizedContent)objects.nextElement());
		}
	}

	protected void reduceCountForLocalizedKeywords() {
		countLocalizedKeywords = countLocalizedKeywords()!=null && countLocalizedKeywords().intValue()>0 ? countLocalizedKeywords-1 : 0;
		LOG.debug("reduce count for LocalizedKeywords to: " + countLocalizedKeywords);
	}
	
	protected void increaseCountForLocalizedKeywords() {
		countLocalizedKeywords = countLocalizedKeywords()!=null ? countLocalizedKeywords+1 : 1;
		LOG.debug("increase count for LocalizedKeywords to: " + countLocalizedKeywords);
	}

	public Number countLocalizedKeywords() {
		if (countLocalizedKeywords == null) {
			try {
				countLocalizedKeywords = countForRelationship("localizedKeywords");
			} catch (Exception e) {
				countLocalizedKeywords = localizedKeywords()!=null ? localizedKeywords().count() : 0; 
			}
		}
		return countLocalizedKeywords;
	}

	public boolean hasLocalizedKeywords() {
		if (countLocalizedKeywords() != null && countLocalizedKeywords().intValue()>0) return true;
		return false;
	}

	/**
	 * Qualifier matching the records in the localizedKeywords relationship
	 */
	public EOQualifier qualifierForLocalizedKeywords() {
		return qualifierForRelationshipWithKey("localizedKeywords");
	}

	@SuppressWarnings("unchecked")
	public NSArray<LocalizedTitle> localizedKeywords() {
		return (NSArray<LocalizedTitle>)storedValueForKey(LOCALIZED_KEYWORDS_KEY);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier) {
		// Defaults to the in-memory array, unsorted.
		return localizedKeywords(qualifier, null, false);
	}

	public NSArray<LocalizedTitle> localizedKeywords(EOQualifier qualifier, boolean fetch) {
		return localizedKeywords(qualifier, null, fetch);
	}

}
