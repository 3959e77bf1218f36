/*
 * Fetches XTContainer records under one parent container or one related container, ANDing
 * qualifiers for date, class, layout position, draft state, user ownership and an optional date
 * range. An instance is set up through a constructor and setters, then containers() fetches
 * through its editing context and caches the result of the no-argument form. The show flags are
 * read lazily from the request unless set. Static helpers walk a container's descendant ids with
 * raw SQL, find the latest or earliest published date under a parent, and forward many qualifier
 * builders to XTQ.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.extensions.XTBaseComponent;

import org.apache.log4j.Logger;

public class XTFetchContainers {

	/**
	 * Parent whose direct children are fetched; getContainer() overwrites it with its alias, and
	 * containers() later reads this field directly.
	 */
	private XTContainer container;
	/**
	 * Used only while container is null; the first constructor stores it only when no container
	 * was given.
	 */
	private XTContainer relatedContainer;
	private NSArray<String> flagContainerClasses;
	private NSArray<String> flagLayoutPosition;
	private XTUser user;
	/**
	 * Cache for containers(); once filled, no method in this class clears it, so later setter
	 * changes do not alter that result.
	 */
	private NSArray<XTContainer> containers;
	private EOEditingContext editingContext;
	/**
	 * Each show flag is null until decided; its getter then reads the value from aRequest once and
	 * keeps it.
	 */
	private Boolean showTemplate = null;
	private Boolean showDraft = null;
	private Boolean showTest = null;
	private Boolean showDeleted = null;
	/**
	 * Null when the container constructor is used, and the lazy show-flag getters then pass null
	 * to XTDAUtils.
	 */
	private WORequest aRequest;
	private static Logger LOG = Logger.getLogger(XTFetchContainers.class);
	/**
	 * Null leaves the fetch specification without a limit.
	 */
	private Integer fetchLimit = null;
	private NSArray<EOSortOrdering> sortOrderings;
	private NSTimestamp fromDate;
	private NSTimestamp toDate;

	/**
	 * Collects the ids of every descendant depth-first: each child id is followed at once by its
	 * own descendants. With parent 1, children 2 and 3, and 4 under 2, the result is [2, 4, 3],
	 * sibling order being whatever the unordered query returns. The third argument reaches
	 * id_sqlForSubContainers as its published flag, so true keeps only rows with flag_draft false.
	 */
	public static NSArray<Integer> AllXTContainerChildrenIds(Integer id, NSTimestamp date, 
			Boolean flag_draft) {
		NSMutableArray<Integer> ids = new NSMutableArray<Integer>();

		String sql = id_sqlForSubContainers(id, date, flag_draft);
		// Each recursion level opens its own editing context, kept open while deeper levels run
		// and disposed only after its loop ends.
		EOEditingContext ec = ERXEC.newEditingContext();
		NSArray<NSDictionary<String, Number>> rows = XTFetchContainers.rowsForSQL(sql, ec);
		for(NSDictionary<String, Number> rec : rows){
			Number num = rec.objectForKey(XTContainer.ID_XT_CONTAINER_KEY);
			// Raw rows give the id as a generic Number, so it is narrowed to int both for the
			// result and for the recursive call.
			ids.add(num.intValue());
			ids.addObjectsFromArray(AllXTContainerChildrenIds(num.intValue(), date, flag_draft));
		}
		ec.dispose();ec = null;
		return ids;
	}

	/**
	 * Builds a SELECT of ids of the direct children of id, always excluding rows whose flagDeleted
	 * is true. The id and the formatted date are written straight into the SQL text. A null third
	 * argument adds no draft filter, true keeps flag_draft false, and false keeps flag_draft true
	 * or NULL.
	 */
	protected static String id_sqlForSubContainers(Integer id, NSTimestamp date, Boolean published){
		String sql;
		String dateClauseString = "";
		String flagDraftClauseString = "";
		int i = 0;

		//flag_published ristretto
		if(published != null){
			if(published){		//solo i pubblicati
				flagDraftClauseString = "`xt_container`.`flag_draft` = false";
			} else { //solo i draft
				flagDraftClauseString = "(`xt_container`.`flag_draft` = true OR `xt_container`.`flag_draft` IS NULL)";
				
			}
		}

		//data ristretto
		if(date != null){
			dateClauseString = "(" +
					"`xt_container`.`the_published_date`" + 
					" <= " + XPSQL.SQLDateString(date) + 
					" OR " + "`xt_container`.`the_published_date`" + " IS NULL)" +
					" AND " +
					"(" +
					"`xt_container`.`the_expiration_date`" + 
					" >= " + XPSQL.SQLDateString(date) +
					" OR " + "`xt_container`.`the_expiration_date`" + " IS NULL)";
		}

		// Optional clauses are joined with AND only when non-empty, and the flagDeleted clause
		// always closes the WHERE, so the text never has a dangling AND.
		sql = "SELECT " +
				"`xt_container`.`id_xt_container`" + " AS " + XTContainer.ID_XT_CONTAINER_KEY +	
				" " +
				"FROM " +
				"`xt_container`" + " " +
				"WHERE " +
				"`xt_container`.`id_parent_container`" +	
				" = " + 
				id + " " +
				(dateClauseString.length() > 0 ? "AND  " + dateClauseString + " " : "") +					
				(flagDraftClauseString.length() > 0 ?  "AND  " + flagDraftClauseString + " " : "") +
				"AND (" + "`xt_container`.`flagDeleted`" + " = false OR " +
				"`xt_container`.`flagDeleted`" + " IS NULL)";
		LOG.debug("sql: " + sql);

		return sql;
	}

	/**
	 * Runs the SQL against the "XTCms" model, requesting only the id column, so each row
	 * dictionary holds one entry under ID_XT_CONTAINER_KEY.
	 */
	protected static NSArray<NSDictionary<String, Number>> rowsForSQL(String sql, EOEditingContext ec) {
		return EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));
	}

	/**
	 * The editing context is required. A non-null container wins and the relatedContainer argument
	 * is then dropped; if both are null, or ec is null, a NullPointerException is thrown.
	 */
	public XTFetchContainers(EOEditingContext ec, XTContainer container, XTContainer relatedContainer) {
		super();
		if (ec != null) {
			this.editingContext = ec;
			if (container != null) {
				this.container = container;
			} else if (relatedContainer != null) {
				this.relatedContainer = relatedContainer;
			} else {
				throw new NullPointerException();
			}
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * No parent or related container is set here, so containers() filters only by the other
	 * qualifiers unless a setter supplies one.
	 */
	public XTFetchContainers(EOEditingContext ec, WORequest aRequest) {
		super();
		if (ec != null) {
			this.editingContext = ec;
			this.aRequest = aRequest;
		} else {
			throw new NullPointerException();
		}
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	public void setFetchLimit(Integer fetchLimit) {
		this.fetchLimit = fetchLimit;
	}
	
	public Integer getFetchLimit() {
		return fetchLimit;
	}

	public EOEditingContext getEditingContext() {
		return editingContext;
	}

	public XTUser getUser() {
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}

	/**
	 * Follows one alias step per call and stores it in the field, so later calls and direct field
	 * reads see the alias.
	 */
	public XTContainer getContainer() {
		if(container !=null && container.aliasContainer()!=null) {
			container = container.aliasContainer();
		}
		return this.container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public XTContainer getRelatedContainer() {
		if (relatedContainer != null && relatedContainer.aliasContainer() != null) {
			relatedContainer = relatedContainer.aliasContainer();
		}
		return this.relatedContainer;
	}

	public void setRelatedContainer(XTContainer relatedContainer) {
		this.relatedContainer = relatedContainer;
	}

	public void setFlagContainerClasses(NSArray<String> flagContainerClasses) {
		this.flagContainerClasses = flagContainerClasses;
	}

	public NSArray<String> getFlagContainerClasses() {
		return flagContainerClasses;
	}

	/**
	 * flagDraft shares the showDraft field and its lazy request lookup.
	 */
	public Boolean getFlagDraft() {
		return getShowDraft();
	}

	public void setFlagDraft(Boolean flagDraft) {
		setShowDraft(flagDraft);
	}

	public NSArray<String> getFlagLayoutPosition() {
		return flagLayoutPosition;
	}

	public void setFlagLayoutPosition(NSArray<String> flagLayoutPosition) {
		this.flagLayoutPosition = flagLayoutPosition;
	}

	public void setSortOrderings(NSArray<EOSortOrdering> sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	/**
	 * Default order is position ascending, then container class ascending. It is built once and
	 * stored, so this getter never returns null, and setSortOrderings can still replace it.
	 */
	public NSArray<EOSortOrdering> getSortOrderings() {
		if (sortOrderings == null) {

			EOSortOrdering pos = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,
					EOSortOrdering.CompareAscending);
			EOSortOrdering classes = EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
					EOSortOrdering.CompareAscending);
			NSMutableArray<EOSortOrdering> array = new NSMutableArray<EOSortOrdering>();
			array.addObject(pos);
			array.addObject(classes);
			sortOrderings = array.immutableClone();
		}
		return sortOrderings;
	}

	public NSTimestamp getFromDate() {
		return fromDate;
	}

	public NSTimestamp getToDate() {
		return toDate;
	}

	public void setFromDate(NSTimestamp fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(NSTimestamp toDate) {
		this.toDate = toDate;
	}

	/**
	 * A null argument becomes a null array, which makes the matching filter be skipped.
	 */
	public NSArray<XTContainer> containers(String position, String containerClass) {
		return containers((position != null ? new NSArray<String>(position) : null), (containerClass != null ? new NSArray<String>(containerClass) : null));
	}

	/**
	 * Fetches children of the container, or containers tied to the related container, filtered by
	 * date, class, position, draft state, user ownership and the optional from/to range, then
	 * drops any the user may not see. Unlike qualifier(), it applies no deleted, template or test
	 * filter.
	 */
	public NSArray<XTContainer> containers(NSArray<String> positions, NSArray<String> containerClasses) {
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		NSArray<XTContainer> foundSet = new NSArray<XTContainer>();

		// Calling getContainer() first resolves the alias before the field is read for its id just
		// below.
		if (getContainer() != null) {
			String format = "";
			NSMutableArray<Object> bindings = new NSMutableArray<Object>();

			format = format + "%@ = %@";
			bindings.addObject(XTContainer.ID_PARENT_CONTAINER_KEY);
			bindings.addObject(container.idXTContainer());

			EOQualifier containerQualifier = EOQualifier.qualifierWithQualifierFormat(format, bindings);
			qualifiers.addObject(containerQualifier);
		} else if (getRelatedContainer() != null) {
			EOQualifier q = RelatedContainerQualifier(getRelatedContainer());
			if (q != null) {
				qualifiers.addObject(q);
			} else {
				return foundSet;
			}
		}

		qualifiers.add(DateQualifier());

		if (containerClasses != null && !containerClasses.isEmpty()) {
			qualifiers.add(ClassesQualifier(containerClasses));
		}

		if (positions != null && !positions.isEmpty()) {
			qualifiers.add(LayoutPositionQualifier(positions));
		}

		qualifiers.add(ShowDraftQualifier(getFlagDraft()));
		qualifiers.add(UserManagedQualifier(getUser()));

		// The range filter applies only when both ends are set; one end alone is ignored.
		if (getFromDate() != null && getToDate() != null) {
			qualifiers.add(FromDateToDateQualifier(getFromDate(), getToDate()));
		}

		EOAndQualifier qualifier = new EOAndQualifier(qualifiers);

		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setEntityName("XTContainer");
		if (getFetchLimit() != null) {
			fetchSpecification.setFetchLimit(getFetchLimit());
		}
		fetchSpecification.setQualifier(qualifier);
		if (getSortOrderings() != null) {
			fetchSpecification.setSortOrderings(getSortOrderings());
		}
		// Reaching the fetch limit just truncates the result instead of prompting.
		fetchSpecification.setPromptsAfterFetchLimit(false);
		foundSet = getEditingContext().objectsWithFetchSpecification(fetchSpecification);
		// Rows are filtered in memory after the fetch, so the result can be shorter than the fetch
		// limit: limit 10 with 3 rejected gives 7.
		if (getUser() != null) {
			NSMutableArray<XTContainer> validContainers = new NSMutableArray<XTContainer>();
			for (XTContainer currentContainer : foundSet) {
				if (XTApplication.ValidContainerForUser(currentContainer, getUser())) {
					validContainers.addObject(currentContainer);
				}
			}
			foundSet = validContainers.immutableClone();
		}

		return foundSet;
	}

	/**
	 * Uses the positions and classes set through the setters and computes only on the first call.
	 */
	public NSArray<XTContainer> containers() {
		if (containers == null) {
			containers = containers(getFlagLayoutPosition(), getFlagContainerClasses());
		}
		return containers;
	}

	// key-value assignments are ignored
	public void takeValueForKey(Object arg0, String arg1) {
	}

	// key-value assignments are ignored
	public void takeValueForKeyPath(Object arg0, String arg1) {
	}

	/**
	 * Setting a flag back to null makes the next get read the request again.
	 */
	public Boolean getShowTemplate() {
		if (showTemplate == null) {
			showTemplate = XTDAUtils.GetFlagShowTemplate(aRequest);
		}
		return showTemplate;
	}

	public void setShowTemplate(Boolean showTemplate) {
		this.showTemplate = showTemplate;
	}

	public Boolean getShowDeleted() {
		if (showDeleted == null) {
			showDeleted = XTDAUtils.GetShowDeleted(aRequest);
		}
		return showDeleted;
	}

	public void setShowDeleted(Boolean showDeleted) {
		this.showDeleted = showDeleted;
	}

	public Boolean getShowTest() {
		if (showTest == null) {
			showTest = XTDAUtils.GetFlagTestPublished(aRequest);
		}
		return showTest;
	}

	public void setShowTest(Boolean showTest) {
		this.showTest = showTest;
	}

	public Boolean getShowDraft() {
		if (showDraft == null) {
			showDraft = XTDAUtils.GetShowDraft(aRequest);
		}
		return showDraft;
	}

	public void setShowDraft(Boolean showDraft) {
		this.showDraft = showDraft;
	}

	/**
	 * Wraps each string in a one-element array and delegates to the array form.
	 */
	public EOQualifier qualifier(String flag_layout_position, String flag_container_class, XTContainer container, XTUser user) {
		return qualifier(
				new NSArray<String>(flag_layout_position), 
				new NSArray<String>(flag_container_class), 
				container, user);
	}

	/**
	 * Builds the qualifier without fetching. Unlike containers(), it adds the deleted, template
	 * and test flags, and the parent comes from the container argument, not the field, with no
	 * alias lookup. The flag getters may read the request on first use.
	 */
	public EOQualifier qualifier(NSArray<String> flag_layout_position, NSArray<String> flag_container_class, XTContainer container, XTUser user) {
		EOQualifier q;
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

		//container_class
		if(flag_container_class != null && !flag_container_class.isEmpty()){
			qualifiers.addObject(ClassesQualifier(flag_container_class));
		}

		//layout_position
		if(flag_layout_position!=null &&!flag_layout_position.isEmpty()){
			qualifiers.addObject(LayoutPositionQualifier(flag_layout_position));
		}

		// data pubblico fra data e data expiration
		//ristretto
		qualifiers.addObject(DateQualifier());

		//utenti proprietari
		qualifiers.addObject(UserManagedQualifier(user));

        // se non passato esplicitamente mostro solo i publicati
		qualifiers.addObject(ShowDeletedQualifier(this.getShowDeleted()));		
		qualifiers.addObject(ShowDraftQualifier(this.getShowDraft()));		
		qualifiers.addObject(ShowTemplateQualifier(this.getShowTemplate()));		
		qualifiers.addObject(ShowTestQualifier(this.getShowTest()));

		if(container!=null){
			EOQualifier qual = EOQualifier.qualifierWithQualifierFormat(
					XTContainer.ID_PARENT_CONTAINER_KEY + " = %@",
					new NSArray<Integer>(container.idXTContainer()));
			qualifiers.addObject(qual);
		}

		//creo l'AndQualifier con qualifiers
		q = new EOAndQualifier(qualifiers);

		LOG.debug("qualifier: " + qualifiers);
		return q;
	}

	/**
	 * Takes its editing context from the user, else from the parent, else creates one and disposes
	 * of it in the finally block. It fetches at most one row, the first under SortByDateDesc, and
	 * returns its published date. An empty result makes objectAtIndex(0) throw, and that, like any
	 * other exception here, yields null.
	 */
	public static NSTimestamp MaximumPublishedDate(XTContainer parentContainer, XTUser user,
			NSArray<String> clzs, NSArray<String> pos) {
		NSTimestamp maxDate = null;
		EOEditingContext ec = (user != null ? user.editingContext() : parentContainer != null ? parentContainer.editingContext() : null);
		boolean ecToDispose = false;
		if(ec==null) {
			ec = ERXEC.newEditingContext();
			ecToDispose = true;
		}
		EOQualifier q;
		q = new EOAndQualifier(new NSArray<EOQualifier>(
				new EOQualifier[]{
						ParentContainerQualifier(parentContainer), 
						UserManagedQualifier(user),
						ClassesQualifier(clzs), 
						LayoutPositionQualifier(pos)
				}));
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setFetchLimit(1);
		fetchSpecification.setQualifier(q);
		fetchSpecification.setSortOrderings(new NSArray<EOSortOrdering>(XTBaseComponent.SortByDateDesc));
		fetchSpecification.setEntityName("XTContainer");
		try {
			maxDate = ((XTContainer)ec.objectsWithFetchSpecification(fetchSpecification).objectAtIndex(0)).thePublishedDate();
		} catch (Exception e) {
			maxDate = null;
		} finally {
			if(ecToDispose) {
				ec.dispose();
			}
		}
		return maxDate;
	}

	/**
	 * Mirrors MaximumPublishedDate, taking the first row under SortByDateAsc instead; empty
	 * results or failures also give null.
	 */
	public static NSTimestamp MinimumPublishedDate(XTContainer parentContainer, XTUser user,
			NSArray<String> clzs, NSArray<String> pos) {
		NSTimestamp minDate = null;
		EOEditingContext ec = (user != null ? user.editingContext() : parentContainer != null ? parentContainer.editingContext() : null);
		boolean ecToDispose = false;
		if(ec==null) {
			ec = ERXEC.newEditingContext();
			ecToDispose = true;
		}
		EOQualifier q;
		q = new EOAndQualifier(new NSArray<EOQualifier>(
				new EOQualifier[]{
						ParentContainerQualifier(parentContainer), 
						UserManagedQualifier(user),
						ClassesQualifier(clzs), 
						LayoutPositionQualifier(pos)
				}));
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setFetchLimit(1);
		fetchSpecification.setQualifier(q);
		fetchSpecification.setSortOrderings(new NSArray<EOSortOrdering>(XTBaseComponent.SortByDateAsc));
		fetchSpecification.setEntityName("XTContainer");
		try {
			minDate = ((XTContainer)ec.objectsWithFetchSpecification(fetchSpecification).objectAtIndex(0)).thePublishedDate();
		} catch (Exception e) {
			minDate = null;
		} finally {
			if(ecToDispose) {
				ec.dispose();
			}
		}
		return minDate;
	}
	
	/**
	 * The deprecated statics below forward to XTQ; the String forms return null for a null value
	 * instead of building a qualifier.
	 */
	@Deprecated
	public static EOQualifier LayoutPositionQualifier(String value){
		return (value!=null ? XTQ.LayoutPositionsQualifier(new NSArray<String>(value)) : null);
	}

	@Deprecated
	public static EOQualifier LayoutPositionQualifier(NSArray<String> containerPosition) {
		return XTQ.LayoutPositionsQualifier(containerPosition);
	}

	@Deprecated
	public static EOQualifier ClassQualifier(String value) {
		return (value!=null ? XTQ.ClassesQualifier(new NSArray<String>(value)) : null);
	}

	/**
	 * Same behaviour as ClassQualifier(String).
	 */
	@Deprecated
	public static EOQualifier ClassesQualifier(String value) {
		return (value!=null ? XTQ.ClassesQualifier(new NSArray<String>(value)) : null);
	}

	@Deprecated
	public static EOQualifier ClassesQualifier(NSArray<String> values) {
		return XTQ.ClassesQualifier(values);
	}

	@Deprecated
	public static EOQualifier ShowTestQualifier(Boolean flag){
		return XTQ.ShowTestQualifier(flag);
	}

	@Deprecated
	public static EOQualifier ShowSiteMapPublishedQualifier(Boolean flag){
		return XTQ.ShowSiteMapPublishedQualifier(flag);
	}

	@Deprecated
	public static EOQualifier ShowDeletedQualifier(Boolean flag){
		return XTQ.ShowDeletedQualifier(flag);
	}

	@Deprecated
	public static EOQualifier ShowTemplateQualifier(Boolean flag){
		return XTQ.ShowTemplateQualifier(flag);
	}		

	@Deprecated
	public static EOQualifier ParentContainerQualifier(XTContainer container) {
		return XTQ.ParentContainerQualifier(container);
	}

	@Deprecated
	public static EOQualifier ShowDraftQualifier(Boolean flag) {
		return XTQ.ShowDraftQualifier(flag);
	}

	@Deprecated
	public static NSArray<EOSortOrdering> PositionOrdering() {
		return XTQ.PositionOrdering();
	}

	/**
	 * Passes false for both the draft and test flags.
	 */
	@Deprecated
	public static EOQualifier BaseQualifier(XTUser user){
		return XTQ.BaseQualifier(user, false, false);
	}

	@Deprecated
	public static EOQualifier BaseQualifier(XTUser user, boolean showDraft, boolean showTest){
		return XTQ.BaseQualifier(user, showDraft, showTest);
	}

	@Deprecated
	public static EOQualifier EOOrQualifierForXTContainerPrimaryKeys(NSArray<Integer> keys){
		return XTQ.EOOrQualifierForXTContainerPrimaryKeys(keys);
	}

	@Deprecated
	public static EOQualifier EOOrQualifierForXTContainerFromSQL(String sql) {
		return XTQ.EOOrQualifierForXTContainerFromSQL(sql);	    
	}

	@Deprecated
	public static EOQualifier UserManagedQualifier(XTUser user) {
		return XTQ.UserManagedQualifier(user);
	}

	@Deprecated
	public static EOQualifier DateQualifier() {
		return XTQ.DateQualifier();
	}

	@Deprecated
	public static EOQualifier FromDateToDateQualifier(NSTimestamp fromDate, NSTimestamp toDate) {
		return XTQ.FromDateToDateQualifier(fromDate, toDate);
	}

	@Deprecated
	public static EOQualifier RelatedContainerQualifier(XTContainer container) {
		return XTQ.RelatedContainerQualifier(container);
	}

	@Deprecated
	public static EOQualifier ContainerNameQualifier(String name) {
		return XTQ.ContainerNameQualifier(name);
	}

  @Deprecated
	public static EOQualifier BehaviourQualifier(String name) {
  		return XTQ.BehaviourQualifier(name);
  	}

}
