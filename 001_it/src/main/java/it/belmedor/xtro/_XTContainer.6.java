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
 * Base class for the XTContainer entity. Values live in the record's stored properties, read with
 * storedValueForKey and written with takeStoredValueForKey. Every to-one setter first calls
 * updateDateLastModification, so each change also refreshes that timestamp.
 */
public abstract class _XTContainer extends  ERXGenericRecord {
	public static final String ADMIN_USERS_GROUPS_KEY = ADMIN_USERS_GROUPS.key();
	public static final String CONTAINERS_KEY = CONTAINERS.key();
	public static final String EVENTS_KEY = EVENTS.key();
	public static final String META_DATA_PRESET_KEY = META_DATA_PRESET.key();
	public static final String OWNER_KEY = OWNER.key();
	public static final String PRODUCT_KEY = PRODUCT.key();
	public static final String THE_EVENT_KEY = THE_EVENT.key();
	public static final String THE_MAIN_SUBCONTAINER_KEY = THE_MAIN_SUBCONTAINER.key();
	public static final String THE_UI_STORE_KEY = THE_UI_STORE.key();
	public static final String THE_USER_LAST_MODIFICATION_KEY = THE_USER_LAST_MODIFICATION.key();

	private static Logger LOG = Logger.getLogger(_XTContainer.class);

	public it.belmedor.xtro.XTMetaDataPreset metaDataPreset() {
		return (it.belmedor.xtro.XTMetaDataPreset)storedValueForKey(_XTContainer.META_DATA_PRESET_KEY);
	}

	public void setMetaDataPreset(it.belmedor.xtro.XTMetaDataPreset value) {
		// The timestamp is touched even when value equals the current one.
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.META_DATA_PRESET_KEY);
	}

	public void setMetaDataPresetRelationship(it.belmedor.xtro.XTMetaDataPreset value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating metaDataPreset from " + metaDataPreset() + " to " + value);
		}
		// When the inverse updater is on, the plain setter is enough because ERXGenericRecord
		// keeps the inverse side in step. Otherwise both sides are linked or unlinked explicitly
		// below. In this branch updateDateLastModification runs here and again inside the setter.
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setMetaDataPreset(value);
		} else if (value == null) {
			it.belmedor.xtro.XTMetaDataPreset oldValue = metaDataPreset();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.META_DATA_PRESET_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.META_DATA_PRESET_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer owner() {
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTContainer.OWNER_KEY);
	}

	public void setOwner(it.belmedor.xtro.XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.OWNER_KEY);
	}

	/**
	 * Same three-way pattern as setMetaDataPresetRelationship, applied to owner.
	 */
	public void setOwnerRelationship(it.belmedor.xtro.XTContainer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating owner from " + owner() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setOwner(value);
		} else if (value == null) {
			it.belmedor.xtro.XTContainer oldValue = owner();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.OWNER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.OWNER_KEY);
		}
	}

	public it.belmedor.xtro.XTProduct product() {
		return (it.belmedor.xtro.XTProduct)storedValueForKey(_XTContainer.PRODUCT_KEY);
	}

	public void setProduct(it.belmedor.xtro.XTProduct value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.PRODUCT_KEY);
	}

	public void setProductRelationship(it.belmedor.xtro.XTProduct value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating product from " + product() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setProduct(value);
		} else if (value == null) {
			it.belmedor.xtro.XTProduct oldValue = product();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.PRODUCT_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.PRODUCT_KEY);
		}
	}

	public it.belmedor.xtro.XTEvent theEvent() {
		return (it.belmedor.xtro.XTEvent)storedValueForKey(_XTContainer.THE_EVENT_KEY);
	}

	public void setTheEvent(it.belmedor.xtro.XTEvent value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_EVENT_KEY);
	}

	public void setTheEventRelationship(it.belmedor.xtro.XTEvent value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theEvent from " + theEvent() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheEvent(value);
		} else if (value == null) {
			it.belmedor.xtro.XTEvent oldValue = theEvent();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_EVENT_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_EVENT_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer theMainSubcontainer() {
		return (it.belmedor.xtro.XTContainer)storedValueForKey(_XTContainer.THE_MAIN_SUBCONTAINER_KEY);
	}

	public void setTheMainSubcontainer(it.belmedor.xtro.XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_MAIN_SUBCONTAINER_KEY);
	}

	public void setTheMainSubcontainerRelationship(it.belmedor.xtro.XTContainer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theMainSubcontainer from " + theMainSubcontainer() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheMainSubcontainer(value);
		} else if (value == null) {
			it.belmedor.xtro.XTContainer oldValue = theMainSubcontainer();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_MAIN_SUBCONTAINER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_MAIN_SUBCONTAINER_KEY);
		}
	}

	public it.belmedor.xtro.XTUIStore theUIStore() {
		return (it.belmedor.xtro.XTUIStore)storedValueForKey(_XTContainer.THE_UI_STORE_KEY);
	}

	public void setTheUIStore(it.belmedor.xtro.XTUIStore value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_UI_STORE_KEY);
	}

	public void setTheUIStoreRelationship(it.belmedor.xtro.XTUIStore value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUIStore from " + theUIStore() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUIStore(value);
		} else if (value == null) {
			it.belmedor.xtro.XTUIStore oldValue = theUIStore();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_UI_STORE_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_UI_STORE_KEY);
		}
	}

	public it.belmedor.xtro.XTUser theUserLastModification() {
		return (it.belmedor.xtro.XTUser)storedValueForKey(_XTContainer.THE_USER_LAST_MODIFICATION_KEY);
	}

	public void setTheUserLastModification(it.belmedor.xtro.XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTContainer.THE_USER_LAST_MODIFICATION_KEY);
	}

	public void setTheUserLastModificationRelationship(it.belmedor.xtro.XTUser value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUserLastModification from " + theUserLastModification() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheUserLastModification(value);
		} else if (value == null) {
			it.belmedor.xtro.XTUser oldValue = theUserLastModification();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue,_XTContainer.THE_USER_LAST_MODIFICATION_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, _XTContainer.THE_USER_LAST_MODIFICATION_KEY);
		}
	}

  	protected void reduceCountForAdminUsersGroups() {
		// countAdminUsersGroups() is called before the arithmetic so the cache is loaded first.
		// The result never goes below zero: 3 becomes 2, and 0 stays 0.
		countAdminUsersGroups = ((countAdminUsersGroups() != null) && (countAdminUsersGroups().intValue() > 0))?(countAdminUsersGroups - 1):0;
		LOG.debug("reduce count for AdminUsersGroups to: " + countAdminUsersGroups);
	}

	protected void increaseCountForAdminUsersGroups() {
		// This also loads the cache first, then adds one, so 2 becomes 3.
		countAdminUsersGroups = (countAdminUsersGroups() != null)?(countAdminUsersGroups + 1):1;
		LOG.debug("increase count for AdminUsersGroups to: " + countAdminUsersGroups);
	}

	private Integer countAdminUsersGroups = null;
	/**
	 * Lazily loaded count. It first asks countForRelationship. If that throws for any reason, it
	 * counts the in-memory array instead, giving 0 when the array is null. The field is never
	 * reset in this class, so later calls return the cached value as moved by the increase and
	 * reduce helpers rather than a fresh count.
	 */
	public Number countAdminUsersGroups() {
		if (countAdminUsersGroups == null) {
			try {
				countAdminUsersGroups = countForRelationship("adminUsersGroups").intValue();
				return countAdminUsersGroups;
			} catch (Exception e) { 
				countAdminUsersGroups = (adminUsersGroups() != null)?adminUsersGroups().count():0;
			}
		}
		return countAdminUsersGroups;
	}

	public boolean hasAdminUsersGroups() {
		// This may trigger the first count load. It is true only for a count above zero.
		return (countAdminUsersGroups() != null) && (countAdminUsersGroups().intValue() > 0);
	}

	public EOQualifier qualifierForAdminUsersGroups() {
		return qualifierForRelationshipWithKey("adminUsersGroups");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups() {
		return (NSArray)storedValueForKey(_XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups(EOQualifier qualifier) {
		return adminUsersGroups(qualifier, null);
	}

	/**
	 * Filtering and sorting here always work in memory on the loaded relationship; there is no
	 * fetch variant for adminUsersGroups. A null qualifier or null orderings skip that step.
	 */
	public NSArray<it.belmedor.xtro.XTUsersGroup> adminUsersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.XTUsersGroup> results;
		results = adminUsersGroups();
		if (qualifier != null) {
			results = (NSArray<it.belmedor.xtro.XTUsersGroup>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = (NSArray<it.belmedor.xtro.XTUsersGroup>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToAdminUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
		// The count is bumped before the object is included. If the cache were still empty and
		// were filled afterwards from the in-memory array, that recount would already hold the
		// object and the increment would count it twice.
		increaseCountForAdminUsersGroups();
		includeObjectIntoPropertyWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	public void removeFromAdminUsersGroups(it.belmedor.xtro.XTUsersGroup object) {
		// The count is reduced before the exclusion for the same reason. A first load from the
		// array afterwards would already miss the object, and the object would then be subtracted
		// a second time.
		reduceCountForAdminUsersGroups ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
	}

	public void addToAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to adminUsersGroups relationship");
		}
		// With the inverse updater on, only this side is changed directly, through
		// addToAdminUsersGroups, which also moves the cached count. Otherwise both sides are
		// linked explicitly, and the count helpers are not called from here.
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToAdminUsersGroups((it.belmedor.xtro.XTUsersGroup)object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		}
	}

	public void removeFromAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from adminUsersGroups relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromAdminUsersGroups((it.belmedor.xtro.XTUsersGroup)object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		}
	}

	public it.belmedor.xtro.XTUsersGroup createAdminUsersGroupsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
		// The new record is created and inserted into this record's editing context before it is
		// linked, so both ends of the relationship belong to the same context.
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		return (it.belmedor.xtro.XTUsersGroup)eo;
	}

	public void deleteAdminUsersGroupsRelationship(it.belmedor.xtro.XTUsersGroup object) {
		// The link is removed before the delete, so this side no longer refers to the object once
		// it is marked deleted.
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.ADMIN_USERS_GROUPS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllAdminUsersGroupsRelationships() {
		// The loop runs over an immutable copy because each delete removes the element from the
		// live relationship array being enumerated.
		Enumeration<it.belmedor.xtro.XTUsersGroup> objects = adminUsersGroups().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteAdminUsersGroupsRelationship(objects.nextElement());
		}
	}
  	protected void reduceCountForContainers() {
		countContainers = ((countContainers() != null) && (countContainers().intValue() > 0))?(countContainers - 1):0;
		LOG.debug("reduce count for Containers to: " + countContainers);
	}

	protected void increaseCountForContainers() {
		countContainers = (countContainers() != null)?(countContainers + 1):1;
		LOG.debug("increase count for Containers to: " + countContainers);
	}

	private Integer countContainers = null;
	public Number countContainers() {
		if (countContainers == null) {
			try {
				countContainers = countForRelationship("containers").intValue();
				return countContainers;
			} catch (Exception e) { 
				countContainers = (containers() != null)?containers().count():0;
			}
		}
		return countContainers;
	}

	public boolean hasContainers() {
		return (countContainers() != null) && (countContainers().intValue() > 0);
	}

	public EOQualifier qualifierForContainers() {
		return qualifierForRelationshipWithKey("containers");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTContainer> containers() {
		return (NSArray)storedValueForKey(_XTContainer.CONTAINERS_KEY);
	}

	/**
	 * Defaults to in-memory filtering with no fetch.
	 */
	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier) {
		return containers(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, boolean fetch) {
		return containers(qualifier, null, fetch);
	}

	/**
	 * With fetch true, results come from fetchXTContainers using a qualifier that matches
	 * containers whose XTContainer.CONTAINER_KEY equals this record. Without fetch, the loaded
	 * containers() array is filtered and sorted in memory instead.
	 */
	public NSArray<it.belmedor.xtro.XTContainer> containers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTContainer> results;
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContainer.CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				// Both the caller's qualifier and the inverse match must hold for a row to be
				// returned.
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			results = it.belmedor.xtro.XTContainer.fetchXTContainers(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = containers();
			if (qualifier != null) {
				results = (NSArray<it.belmedor.xtro.XTContainer>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray<it.belmedor.xtro.XTContainer>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToContainers(it.belmedor.xtro.XTContainer object) {
		// Count first, then include, for the same reason as in addToAdminUsersGroups.
		increaseCountForContainers();
		includeObjectIntoPropertyWithKey(object, _XTContainer.CONTAINERS_KEY);
	}

	public void removeFromContainers(it.belmedor.xtro.XTContainer object) {
		// Count first, then exclude, for the same reason as in removeFromAdminUsersGroups.
		reduceCountForContainers ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.CONTAINERS_KEY);
	}

	public void addToContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to containers relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToContainers((it.belmedor.xtro.XTContainer)object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		}
	}

	public void removeFromContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from containers relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromContainers((it.belmedor.xtro.XTContainer)object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer createContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		// The new container is inserted into this record's editing context before being linked as
		// a child.
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer)eo;
	}

	public void deleteContainersRelationship(it.belmedor.xtro.XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllContainersRelationships() {
		// The loop runs over a copy for the same reason as in
		// deleteAllAdminUsersGroupsRelationships.
		Enumeration<it.belmedor.xtro.XTContainer> objects = containers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteContainersRelationship(objects.nextElement());
		}
	}
  	protected void reduceCountForEvents() {
		countEvents = ((countEvents() != null) && (countEvents().intValue() > 0))?(countEvents - 1):0;
		LOG.debug("reduce count for Events to: " + countEvents);
	}

	protected void increaseCountForEvents() {
		countEvents = (countEvents() != null)?(countEvents + 1):1;
		LOG.debug("increase count for Events to: " + countEvents);
	}

	private Integer countEvents = null;
	/**
	 * Lazy count with the same fallback rules as countAdminUsersGroups.
	 */
	public Number countEvents() {
		if (countEvents == null) {
			try {
				countEvents = countForRelationship("events").intValue();
				return countEvents;
			} catch (Exception e) { 
				countEvents = (events() != null)?events().count():0;
			}
		}
		return countEvents;
	}

	public boolean hasEvents() {
		return (countEvents() != null) && (countEvents().intValue() > 0);
	}

	public EOQualifier qualifierForEvents() {
		return qualifierForRelationshipWithKey("events");
	}

	@SuppressWarnings("unchecked")
	public NSArray<it.belmedor.xtro.XTEvent> events() {
		return (NSArray)storedValueForKey(_XTContainer.EVENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier) {
		return events(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, boolean fetch) {
		return events(qualifier, null, fetch);
	}

	/**
	 * This works the same way as the fetch variant of containers(). With fetch true, events are
	 * matched on XTEvent.CONTAINER_KEY equal to this record, combined with the caller's qualifier
	 * if one is given.
	 */
	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTEvent> results;
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTEvent.CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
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
			results = it.belmedor.xtro.XTEvent.fetchXTEvents(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = events();
			if (qualifier != null) {
				results = (NSArray<it.belmedor.xtro.XTEvent>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = (NSArray<it.belmedor.xtro.XTEvent>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToEvents(it.belmedor.xtro.XTEvent object) {
		// Count first, then include, so that a first load from the array does not count the new
		// event twice.
		increaseCountForEvents();
		includeObjectIntoPropertyWithKey(object, _XTContainer.EVENTS_KEY);
	}

	public void removeFromEvents(it.belmedor.xtro.XTEvent object) {
		// Count first, then exclude, so that a first load from the array does not subtract the
		// removed event twice.
		reduceCountForEvents ();
		excludeObjectFromPropertyWithKey(object, _XTContainer.EVENTS_KEY);
	}

	public void addToEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + object + " to events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToEvents((it.belmedor.xtro.XTEvent)object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		}
	}

	public void removeFromEventsRelationship(it.belmedor.xtro.XTEvent object) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + object + " from events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromEvents((it.belmedor.xtro.XTEvent)object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		}
	}

	public it.belmedor.xtro.XTEvent createEventsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTEvent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTContainer.EVENTS_KEY);
		return (it.belmedor.xtro.XTEvent)eo;
	}

	public void deleteEventsRelationship(it.belmedor.xtro.XTEvent object) {
		// Unlink first, then delete, as in deleteAdminUsersGroupsRelationship.
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTContainer.EVENTS_KEY);
		editingContext().deleteObject(object);
	}

}
