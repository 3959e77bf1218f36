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
 * Abstract base for the XTContainer entity. For each to-many relationship it offers read, filter,
 * add, remove, create and delete helpers. Three of them also keep a per-instance cached count that
 * only the addTo/removeFrom methods adjust.
 */
public abstract class _XTContainer extends ERXGenericRecord {

	// Relationships
	public static final String RELATED_CONTAINERS_KEY = RELATED_CONTAINERS.key();
	public static final String RELATED_OTHER_CONTAINERS_KEY = RELATED_OTHER_CONTAINERS.key();
	public static final String THE_COMMENTS_KEY = THE_COMMENTS.key();
	public static final String THE_CONTAINER_ACTIONS_KEY = THE_CONTAINER_ACTIONS.key();
	public static final String THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY = THE_DISCOUNT_COUPON_CONTAINER_OPTIONS.key();

	private static Logger LOG = Logger.getLogger(_XTContainer.class);

	public it.belmedor.xtro.XTContainer createRelatedContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		// The new object is created in this record's editing context with no global ID. It is then
		// inserted so both ends of the relationship live in the same context before they are
		// linked.
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		// Sets the inverse as well, so the new container points back here without a separate call.
		addObjectToBothSidesOfRelationshipWithKey(eo, RELATED_CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer) eo;
	}

	public void deleteRelatedContainersRelationship(it.belmedor.xtro.XTContainer object) {
		// Unlink both sides before deleting, so this record no longer holds an object that is
		// marked for deletion.
		removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllRelatedContainersRelationships() {
		// Iterate over an immutable clone, because each delete removes the object from the live
		// relationship array and would otherwise change it mid-enumeration.
		Enumeration objects = relatedContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRelatedContainersRelationship((it.belmedor.xtro.XTContainer) objects.nextElement());
		}
	}

	protected void reduceCountForRelatedOtherContainers() {
		// Never goes below zero. A cached 3 becomes 2, and a cached 0 stays 0.
		countRelatedOtherContainers = (countRelatedOtherContainers() != null && countRelatedOtherContainers().intValue() > 0 ? countRelatedOtherContainers.intValue() - 1 : 0);
		LOG.debug("reduce count for RelatedOtherContainers to: " + countRelatedOtherContainers);
	}

	protected void increaseCountForRelatedOtherContainers() {
		// Calling countRelatedOtherContainers() first fills the cache if it is empty, so the
		// increment starts from a real count rather than from null.
		countRelatedOtherContainers = (countRelatedOtherContainers() != null ? countRelatedOtherContainers.intValue() + 1 : 1);
		LOG.debug("increase count for RelatedOtherContainers to: " + countRelatedOtherContainers);
	}

	/**
	 * Lazily filled cache. Once set, it changes only through the increase and reduce methods
	 * above. Other paths that link or unlink objects leave it as it is.
	 */
	private Integer countRelatedOtherContainers = null;

	public Number countRelatedOtherContainers() {
		if (countRelatedOtherContainers == null)
		{
			try
			{
				// Counts without loading the related objects. If that throws, the loaded array is
				// counted instead, and a null array counts as 0.
				countRelatedOtherContainers = countForRelationship("relatedOtherContainers").intValue();
				return countRelatedOtherContainers;
			} catch (Exception e)
			{
				countRelatedOtherContainers = (relatedOtherContainers() != null ? relatedOtherContainers().count() : 0);
			}
		}
		return countRelatedOtherContainers;
	}

	public boolean hasRelatedOtherContainers() {
		return countRelatedOtherContainers() != null && countRelatedOtherContainers().intValue() > 0;
	}

	public EOQualifier qualifierForRelatedOtherContainers() {
		return qualifierForRelationshipWithKey("relatedOtherContainers");
	}

	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers() {
		return (NSArray) storedValueForKey(RELATED_OTHER_CONTAINERS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers(EOQualifier qualifier) {
		return relatedOtherContainers(qualifier, null);
	}

	/**
	 * Works only on the objects already in the relationship, with no fetch. A null qualifier skips
	 * filtering and null orderings keep the stored order.
	 */
	public NSArray<it.belmedor.xtro.XTContainer> relatedOtherContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<it.belmedor.xtro.XTContainer> results;
		results = relatedOtherContainers();
		if (qualifier != null)
		{
			results = (NSArray) EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null)
		{
			results = (NSArray) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	public void addToRelatedOtherContainers(it.belmedor.xtro.XTContainer object) {
		// The count is updated before inclusion. If the cache is still empty, counting from the
		// in-memory array then does not already include the new object, which would count it
		// twice.
		increaseCountForRelatedOtherContainers();
		includeObjectIntoPropertyWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
	}

	public void removeFromRelatedOtherContainers(it.belmedor.xtro.XTContainer object) {
		// Reduced before exclusion for the same reason: a first lazy count then still includes the
		// object being removed.
		reduceCountForRelatedOtherContainers();
		excludeObjectFromPropertyWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
	}

	public void addToRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to relatedOtherContainers relationship");
		}

		// When the updater is active, only this side is changed and the cached count moves with
		// it. Otherwise both sides are set directly and the cached count is left unchanged.
		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToRelatedOtherContainers(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		}
	}

	public void removeFromRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from relatedOtherContainers relationship");
		}

		// Mirrors the add case: the count is reduced only in the branch that goes through
		// removeFromRelatedOtherContainers.
		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromRelatedOtherContainers(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainer createRelatedOtherContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, RELATED_OTHER_CONTAINERS_KEY);
		return (it.belmedor.xtro.XTContainer) eo;
	}

	public void deleteRelatedOtherContainersRelationship(it.belmedor.xtro.XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, RELATED_OTHER_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllRelatedOtherContainersRelationships() {
		// Same clone-before-delete rule as for relatedContainers.
		Enumeration objects = relatedOtherContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteRelatedOtherContainersRelationship((it.belmedor.xtro.XTContainer) objects.nextElement());
		}
	}

	protected void reduceCountForTheComments() {
		// Same clamping as for relatedOtherContainers: 1 becomes 0, and 0 stays 0.
		countTheComments = (countTheComments() != null && countTheComments().intValue() > 0 ? countTheComments.intValue() - 1 : 0);
		LOG.debug("reduce count for TheComments to: " + countTheComments);
	}

	protected void increaseCountForTheComments() {
		countTheComments = (countTheComments() != null ? countTheComments.intValue() + 1 : 1);
		LOG.debug("increase count for TheComments to: " + countTheComments);
	}

	/**
	 * Cached count of theComments, filled on first read by countTheComments().
	 */
	private Integer countTheComments = null;

	public Number countTheComments() {
		if (countTheComments == null)
		{
			try
			{
				// Falls back to counting the loaded theComments array if the relationship count
				// throws.
				countTheComments = countForRelationship("theComments").intValue();
				return countTheComments;
			} catch (Exception e)
			{
				countTheComments = (theComments() != null ? theComments().count() : 0);
			}
		}
		return countTheComments;
	}

	public boolean hasTheComments() {
		return countTheComments() != null && countTheComments().intValue() > 0;
	}

	public EOQualifier qualifierForTheComments() {
		return qualifierForRelationshipWithKey("theComments");
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments() {
		return (NSArray) storedValueForKey(THE_COMMENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier) {
		return theComments(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, boolean fetch) {
		return theComments(qualifier, null, fetch);
	}

	/**
	 * With fetch true, comments are fetched through XTComment.fetchXTComments using theContainer
	 * == this. The caller's qualifier, if any, is ANDed with that. With fetch false, the loaded
	 * array is filtered and sorted in memory instead.
	 */
	public NSArray<it.belmedor.xtro.XTComment> theComments(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTComment> results;
		if (fetch)
		{
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTComment.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				// The caller's qualifier comes first and the inverse-key match second. Both must
				// hold.
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTComment.fetchXTComments(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theComments();
			if (qualifier != null)
			{
				results = (NSArray<it.belmedor.xtro.XTComment>) EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = (NSArray<it.belmedor.xtro.XTComment>) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheComments(it.belmedor.xtro.XTComment object) {
		// Count first, then include, so a lazy first count does not already hold the new comment.
		increaseCountForTheComments();
		includeObjectIntoPropertyWithKey(object, THE_COMMENTS_KEY);
	}

	public void removeFromTheComments(it.belmedor.xtro.XTComment object) {
		reduceCountForTheComments();
		excludeObjectFromPropertyWithKey(object, THE_COMMENTS_KEY);
	}

	public void addToTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theComments relationship");
		}

		// Only this branch adjusts the cached comment count.
		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheComments(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		}
	}

	public void removeFromTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theComments relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheComments(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		}
	}

	public it.belmedor.xtro.XTComment createTheCommentsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTComment");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		// Inserted into this editing context before linking, so both sides share one context.
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_COMMENTS_KEY);
		return (it.belmedor.xtro.XTComment) eo;
	}

	public void deleteTheCommentsRelationship(it.belmedor.xtro.XTComment object) {
		// Unlinked from both sides before it is marked for deletion.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_COMMENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheCommentsRelationships() {
		// Clone so deleting does not alter the array being enumerated.
		Enumeration objects = theComments().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheCommentsRelationship((it.belmedor.xtro.XTComment) objects.nextElement());
		}
	}

	protected void reduceCountForTheContainerActions() {
		// Clamped at zero, like the other reduce methods.
		countTheContainerActions = (countTheContainerActions() != null && countTheContainerActions().intValue() > 0 ? countTheContainerActions.intValue() - 1 : 0);
		LOG.debug("reduce count for TheContainerActions to: " + countTheContainerActions);
	}

	protected void increaseCountForTheContainerActions() {
		countTheContainerActions = (countTheContainerActions() != null ? countTheContainerActions.intValue() + 1 : 1);
		LOG.debug("increase count for TheContainerActions to: " + countTheContainerActions);
	}

	private Integer countTheContainerActions = null;

	public Number countTheContainerActions() {
		if (countTheContainerActions == null)
		{
			try
			{
				// Falls back to counting the loaded array if this throws, and a null array counts
				// as 0.
				countTheContainerActions = countForRelationship("theContainerActions").intValue();
				return countTheContainerActions;
			} catch (Exception e)
			{
				countTheContainerActions = (theContainerActions() != null ? theContainerActions().count() : 0);
			}
		}
		return countTheContainerActions;
	}

	public boolean hasTheContainerActions() {
		return countTheContainerActions() != null && countTheContainerActions().intValue() > 0;
	}

	public EOQualifier qualifierForTheContainerActions() {
		return qualifierForRelationshipWithKey("theContainerActions");
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions() {
		return (NSArray) storedValueForKey(THE_CONTAINER_ACTIONS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier) {
		return theContainerActions(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier, boolean fetch) {
		return theContainerActions(qualifier, null, fetch);
	}

	/**
	 * Same fetch rule as theComments, matching on XTContainerAction.THE_CONTAINER_KEY.
	 */
	public NSArray<it.belmedor.xtro.XTContainerAction> theContainerActions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTContainerAction> results;
		if (fetch)
		{
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContainerAction.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTContainerAction.fetchXTContainerActions(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theContainerActions();
			if (qualifier != null)
			{
				results = (NSArray<it.belmedor.xtro.XTContainerAction>) EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = (NSArray<it.belmedor.xtro.XTContainerAction>) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheContainerActions(it.belmedor.xtro.XTContainerAction object) {
		// Count before inclusion, for the same double-count reason as the other add methods.
		increaseCountForTheContainerActions();
		includeObjectIntoPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
	}

	public void removeFromTheContainerActions(it.belmedor.xtro.XTContainerAction object) {
		reduceCountForTheContainerActions();
		excludeObjectFromPropertyWithKey(object, THE_CONTAINER_ACTIONS_KEY);
	}

	public void addToTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theContainerActions relationship");
		}

		// Only this branch moves the cached action count.
		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheContainerActions(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		}
	}

	public void removeFromTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theContainerActions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheContainerActions(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		}
	}

	public it.belmedor.xtro.XTContainerAction createTheContainerActionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainerAction");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTAINER_ACTIONS_KEY);
		return (it.belmedor.xtro.XTContainerAction) eo;
	}

	public void deleteTheContainerActionsRelationship(it.belmedor.xtro.XTContainerAction object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTAINER_ACTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheContainerActionsRelationships() {
		// Clone before deleting each action.
		Enumeration objects = theContainerActions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheContainerActionsRelationship((it.belmedor.xtro.XTContainerAction) objects.nextElement());
		}
	}

	protected void reduceCountForTheDiscountCouponContainerOptions() {
		// Never goes below zero. A cached 2 becomes 1, and a cached 0 stays 0.
		countTheDiscountCouponContainerOptions = (countTheDiscountCouponContainerOptions() != null && countTheDiscountCouponContainerOptions().intValue() > 0
				? countTheDiscountCouponContainerOptions.intValue() - 1
				: 0);
		LOG.debug("reduce count for TheDiscountCouponContainerOptions to: " + countTheDiscountCouponContainerOptions);
	}

	protected void increaseCountForTheDiscountCouponContainerOptions() {
		countTheDiscountCouponContainerOptions = (countTheDiscountCouponContainerOptions() != null ? countTheDiscountCouponContainerOptions.intValue() + 1 : 1);
		LOG.debug("increase count for TheDiscountCouponContainerOptions to: " + countTheDiscountCouponContainerOptions);
	}

	private Integer countTheDiscountCouponContainerOptions = null;

	public Number countTheDiscountCouponContainerOptions() {
		if (countTheDiscountCouponContainerOptions == null)
		{
			try
			{
				// Falls back to counting the loaded options if the relationship count throws.
				countTheDiscountCouponContainerOptions = countForRelationship("theDiscountCouponContainerOptions").intValue();
				return countTheDiscountCouponContainerOptions;
			} catch (Exception e)
			{
				countTheDiscountCouponContainerOptions = (theDiscountCouponContainerOptions() != null ? theDiscountCouponContainerOptions().count() : 0);
			}
		}
		return countTheDiscountCouponContainerOptions;
	}

	public boolean hasTheDiscountCouponContainerOptions() {
		return countTheDiscountCouponContainerOptions() != null && countTheDiscountCouponContainerOptions().intValue() > 0;
	}

	public EOQualifier qualifierForTheDiscountCouponContainerOptions() {
		return qualifierForRelationshipWithKey("theDiscountCouponContainerOptions");
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions() {
		return (NSArray) storedValueForKey(THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier) {
		return theDiscountCouponContainerOptions(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier, boolean fetch) {
		return theDiscountCouponContainerOptions(qualifier, null, fetch);
	}

	/**
	 * Same fetch rule as theComments, matching on
	 * XTDiscountCouponContainerOption.THE_CONTAINER_KEY. Without fetch, only the loaded options
	 * are filtered and sorted.
	 */
	public NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> theDiscountCouponContainerOptions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings,
			boolean fetch) {
		NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption> results;
		if (fetch)
		{
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTDiscountCouponContainerOption.THE_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null)
			{
				fullQualifier = inverseQualifier;
			}
			else
			{
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOptions(editingContext(), fullQualifier, sortOrderings);
		}
		else
		{
			results = theDiscountCouponContainerOptions();
			if (qualifier != null)
			{
				results = (NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption>) EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null)
			{
				results = (NSArray<it.belmedor.xtro.XTDiscountCouponContainerOption>) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	public void addToTheDiscountCouponContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		// Count before inclusion, so a lazy first count does not already include the new option.
		increaseCountForTheDiscountCouponContainerOptions();
		includeObjectIntoPropertyWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public void removeFromTheDiscountCouponContainerOptions(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		reduceCountForTheDiscountCouponContainerOptions();
		excludeObjectFromPropertyWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
	}

	public void addToTheDiscountCouponContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("adding " + object + " to theDiscountCouponContainerOptions relationship");
		}

		// Only this branch adjusts the cached option count. The other one sets both sides
		// directly.
		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			addToTheDiscountCouponContainerOptions(object);
		}
		else
		{
			addObjectToBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
		}
	}

	public void removeFromTheDiscountCouponContainerOptionsRelationship(it.belmedor.xtro.XTDiscountCouponContainerOption object) {
		if (LOG.isDebugEnabled())
		{
			LOG.debug("removing " + object + " from theDiscountCouponContainerOptions relationship");
		}

		if (InverseRelationshipUpdater.updateInverseRelationships())
		{
			removeFromTheDiscountCouponContainerOptions(object);
		}
		else
		{
			removeObjectFromBothSidesOfRelationshipWithKey(object, THE_DISCOUNT_COUPON_CONTAINER_OPTIONS_KEY);
		}
	}

}
