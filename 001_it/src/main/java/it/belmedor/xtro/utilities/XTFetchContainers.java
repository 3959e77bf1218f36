/*
 * Builds and runs fetches of XTContainer records, and raw SQL for child ids. An instance is set up
 * through its constructor and setters: parent or related container, classes, layout positions,
 * date range, user, fetch limit and sort orderings. containers() then joins these into one AND
 * qualifier, fetches through the held editing context and filters the result per user through
 * AppSupport. The no-argument result is cached. The show* flags are read lazily from the request
 * when they are not set. Static helpers walk child ids recursively with SQL, and find the newest
 * or oldest published date among matching containers.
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
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;

import org.apache.log4j.Logger;

/*
 * Esegue fetch di XTContainer filtrati per container padre o correlato,
 * classi, posizioni di layout, date, stato di bozza e utente.
 */
public class XTFetchContainers {

	/**
	 * The first constructor keeps only one of these two, and container wins when both are passed.
	 * The getters replace either one with its alias container.
	 */
	private XTContainer container, relatedContainer;
	private NSArray<String> flagContainerClasses, flagLayoutPosition;
	private XTUser user;
	/**
	 * Cache for the no-argument containers(). Once it is filled, later setter calls do not change
	 * it.
	 */
	private NSArray<XTContainer> containers;
	private EOEditingContext editingContext;
	/**
	 * Null means not yet decided. The matching getter then fills the field from aRequest.
	 */
	private Boolean showTemplate = null, showDraft = null, showTest = null, showDeleted = null;
	/**
	 * Set only by the request constructor. With the other constructor it stays null, and the show*
	 * getters pass that null on.
	 */
	private WORequest aRequest;
	static private Logger LOG = Logger.getLogger(XTFetchContainers.class.getName());

	/**
	 * Null means no limit is put on the fetch specification.
	 */
	private Integer fetchLimit = null;
	private NSArray<EOSortOrdering> sortOrderings;
	private NSTimestamp fromDate, toDate;
	
	
	
	/**
	 * Needs a non-null editing context and at least one of the two containers, otherwise it throws
	 * NullPointerException. If both are given, only container is kept, so containers() takes the
	 * parent branch.
	 */
	public XTFetchContainers(EOEditingContext ec, XTContainer container, XTContainer relatedContainer) {
		super();
		if (ec != null)
			this.editingContext = ec;
		else {
			throw new NullPointerException();
		}

		if (container != null)
			this.container = container;
		else if (relatedContainer != null)
			this.relatedContainer = relatedContainer;
		else {
			throw new NullPointerException();
		}
	}
	
	/*
	 * Ritorna ricorsivamente gli id di tutti i container figli
	 */
	public static NSArray<Integer> AllXTContainerChildrenIds(Integer id, NSTimestamp date, Boolean published) {

		// Depth-first: each direct child id is added, followed by all of its descendants. A tree 1
		// -> {2 -> {4}, 3} queried for 1 gives [2, 4, 3], with direct children in the order the
		// database returns them.
		NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
		String sql = id_sqlForSubContainers(id, date, published);
		// Each recursion level opens its own editing context and disposes it after its children
		// are collected. Nested calls open theirs while this one is still open.
		EOEditingContext ec = ERXEC.newEditingContext();
		NSArray<NSDictionary<String,Number>> rows = rowsForSQL(sql, ec);
		for (NSDictionary<String,Number> nsDictionary : rows) {
			Number num = nsDictionary.objectForKey(XTContainer.ID_XT_CONTAINER_KEY);
			ids.add(num.intValue());
			// Recursion ends at containers that have no matching children.
			ids.addObjectsFromArray(AllXTContainerChildrenIds(num.intValue(), date, published));
		}
		ec.dispose();ec=null;

		return ids;
	}
	
	protected static String id_sqlForSubContainers(Integer id, NSTimestamp date, Boolean published) {
		// An empty string means no clause, and the length checks in the final SQL leave it out.
		String dateWhere = "", draftWhere = "";
		
		int i = 0;
		
		// true keeps only non-draft rows. false keeps drafts and rows whose draft flag is NULL.
		// null adds no draft filter.
		if (published != null) {
			if (published) {
				draftWhere = XTContainer.FLAG_DRAFT_SQL_KEY + " = false";
			} else {
				draftWhere = "(" + XTContainer.FLAG_DRAFT_SQL_KEY + " = true OR " + XTContainer.FLAG_DRAFT_SQL_KEY
						+ " IS NULL)";
			}
		}
		
		// A row matches when it was published on or before the date and expires on or after it. A
		// NULL bound counts as open on that side.
		if (date != null) {
			dateWhere = "(" + XTContainer.THE_PUBLISHED_DATE_SQL_KEY + " <= " + XPSQL.SQLDateString(date) + " OR "
					+ XTContainer.THE_PUBLISHED_DATE_SQL_KEY + " IS NULL) AND (" + XTContainer.THE_EXPIRATION_DATE_SQL_KEY
					+ " >= " + XPSQL.SQLDateString(date) + " OR " + XTContainer.THE_EXPIRATION_DATE_SQL_KEY
					+ " IS NULL)";
		}
		
		// id is written into the text directly, so a null id gives "= null", which matches no row.
		// Deleted rows are always left out, and a NULL deleted flag counts as not deleted.
		String sql = "SELECT "+XTContainer.ID_XT_CONTAINER_SQL_KEY+" AS "+ XTContainer.ID_XT_CONTAINER_KEY + " FROM xt_container " 
				+ "WHERE "+ XTContainer.ID_PARENT_CONTAINER_SQL_KEY + 
				" = " +
				id +
				" "+
				(dateWhere.length() > 0 ? "AND  " + dateWhere + " " : "")+
				(draftWhere.length() > 0? "AND  " + draftWhere + " " : "")+
				"AND ("+ XTContainer.FLAG_DELETED_SQL_KEY +" = false OR "+ XTContainer.FLAG_DELETED_SQL_KEY +" IS NULL)";
		LOG.debug("sql" + ": " + sql);
			return sql;
	}
	
	protected static NSArray<NSDictionary<String,Number>> rowsForSQL(String sql, EOEditingContext ec) {
		// Raw rows come from the XTCms model, each a dictionary keyed by ID_XT_CONTAINER_KEY,
		// which is the column alias chosen in the SELECT.
		return EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));
	}

	/**
	 * Both containers stay null, so containers() adds no parent or related filter unless
	 * setContainer or setRelatedContainer is called.
	 */
	public XTFetchContainers(EOEditingContext ec, WORequest aRequest) {
		super();
		if (ec != null)
			this.editingContext = ec;
		else {
			throw new NullPointerException();
		}

		this.aRequest = aRequest;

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
	 * Each call follows one alias step and stores it in the field. containers() reads the field
	 * directly after this call, so it uses the alias.
	 */
	public XTContainer getContainer() {
		if ((container != null) && (container.aliasContainer() != null))
			this.container = container.aliasContainer();
		return container;
	}


	public void setContainer(XTContainer container) {
		this.container = container;
	}


	public XTContainer getRelatedContainer() {
		if ((relatedContainer != null) && (relatedContainer.aliasContainer() != null))
			this.relatedContainer = relatedContainer.aliasContainer();
		return relatedContainer;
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
	 * Same as getShowDraft, so it also falls back to the request value.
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
	 * The default sorts ascending by THE_POSITION_KEY, then by FLAG_CONTAINER_CLASS_KEY. It is
	 * built once and stored, so this never returns null, even after setSortOrderings(null).
	 */
	public NSArray<EOSortOrdering> getSortOrderings() {
		EOSortOrdering pos, classes;
		if (this.sortOrderings == null) {
			pos = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
			classes = EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,EOSortOrdering.CompareAscending);
			NSMutableArray<EOSortOrdering> array = new NSMutableArray<EOSortOrdering>();
			array.addObject(pos);
			array.addObject(classes);
			this.sortOrderings = array.immutableClone();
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

	/*
	 * method 'containers' is to be used when not using bindings for container class and position
	 */
	public NSArray<XTContainer> containers(String position, String containerClass) {
		// Each value is wrapped in a one-element array. A null stays null, which later means no
		// position or class filter.
		return containers(position != null ? new NSArray<String>(position) : null, 
				containerClass != null ? new NSArray<String>(containerClass) : null);
		
	}
	/*
	 * method 'containers' is to be used when not using bindings for container class and position
	 */
	public NSArray<XTContainer> containers(NSArray<String> positions, NSArray<String> containerClasses) {

		NSMutableArray<EOQualifier> qualifiers =  new NSMutableArray<EOQualifier>();
		// Returned as it is, with no fetch, when XTQ gives no related-container qualifier.
		NSArray<XTContainer> foundSet = new NSArray<XTContainer>();
		
		// The parent filter takes precedence, and the related branch runs only when no container
		// is set. getContainer() resolves the alias first, so container below already holds the
		// alias.
		if (getContainer() != null) {
			EOQualifier containerQualifier;
			String format = "";
			NSMutableArray<Object> bindings = new NSMutableArray<Object>();
			format += "%@ = %@";
			bindings.addObject(XTContainer.ID_PARENT_CONTAINER_KEY);
			bindings.addObject(container.idXTContainer());
			containerQualifier = EOQualifier.qualifierWithQualifierFormat(format, bindings);
			qualifiers.addObject(containerQualifier);
		} else if (getRelatedContainer() != null) {
			EOQualifier q = XTQ.RelatedContainerQualifier(getRelatedContainer());
			if (q != null) {
				qualifiers.addObject(q);
			} else {
				return foundSet;
			}
		}
			
		// The date, draft and user qualifiers are always added. The draft and user ones get
		// whatever getFlagDraft() and getUser() return, null included.
		qualifiers.add(XTQ.DateQualifier());
		
		if (containerClasses != null && !containerClasses.isEmpty()) {
			qualifiers.add(XTQ.ClassesQualifier(containerClasses));
		}
		if (positions != null && !positions.isEmpty()) {
			qualifiers.add(XTQ.LayoutPositionsQualifier(positions));
		}
			qualifiers.add(XTQ.ShowDraftQualifier(getFlagDraft()));
			qualifiers.add(XTQ.UserManagedQualifier(getUser()));
		// The range applies only when both ends are set. One end alone is ignored.
		if ( (getFromDate() != null) && (getToDate() != null) )
			qualifiers.add(XTQ.FromDateToDateQualifier(getFromDate(), getToDate()));
		EOAndQualifier qualifier = new EOAndQualifier(qualifiers);
	
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setEntityName("XTContainer");
		if (getFetchLimit() != null)
			fetchSpecification.setFetchLimit(getFetchLimit());
		fetchSpecification.setQualifier(qualifier);
		if (getSortOrderings() != null)
			fetchSpecification.setSortOrderings(getSortOrderings());
	
		// The fetch stops quietly at the limit and does not prompt.
		fetchSpecification.setPromptsAfterFetchLimit(false);
		
		foundSet = (NSArray<XTContainer>)editingContext.objectsWithFetchSpecification(fetchSpecification);
	
		// The user check runs in memory after the fetch. With a limit of 10 and 3 rows rejected
		// here, 7 come back.
		if (getUser() != null) { /* filtra i container non validi per l'utente */
	
			NSMutableArray<XTContainer> validContainers = new NSMutableArray<XTContainer>();
			for (XTContainer currentContainer : foundSet) {
				if (AppSupport.ValidContainerForUser(currentContainer, getUser()))
					validContainers.addObject(currentContainer);
			}
			foundSet = validContainers.immutableClone();
		}
		return foundSet;
	}
	
	public NSArray<XTContainer> containers() {
	
		// Computed once from the stored position and class arrays.
		if (containers == null) {
			containers = containers(getFlagLayoutPosition(), getFlagContainerClasses());
		}
	
		return containers;
	}
	
	/**
	 * Key-value assignments on this object are dropped, so values must be set through the setters.
	 */
	public void takeValueForKey(Object arg0, String arg1) {
		// ignora l'assegnazione
	}
	
	public void takeValueForKeyPath(Object arg0, String arg1) {
		// ignora l'assegnazione
	}

	/**
	 * The request is read while the field is null. A null answer leaves it to be read again on the
	 * next call.
	 */
	public Boolean getShowTemplate() {
		if (this.showTemplate == null)
			showTemplate = XTDAUtils.GetFlagShowTemplate(aRequest);
		
		return showTemplate;
	}

	public void setShowTemplate(Boolean showTemplate) {
		this.showTemplate = showTemplate;
	}

	public Boolean getShowDeleted() {
		if (this.showDeleted == null)
			showDeleted = XTDAUtils.GetShowDeleted(aRequest);
		
		return showDeleted;
	}

	public void setShowDeleted(Boolean showDeleted) {
		this.showDeleted = showDeleted;
	}

	public Boolean getShowTest() {
		
		if (this.showTest == null)
			showTest = XTDAUtils.GetFlagTestPublished(aRequest);
		return showTest;
	}

	public void setShowTest(Boolean showTest) {
		this.showTest = showTest;
	}

	public Boolean getShowDraft() {
		
		if (this.showDraft == null)
			showDraft = XTDAUtils.GetShowDraft(aRequest);
		return showDraft;
	}

	public void setShowDraft(Boolean showDraft) {
		this.showDraft = showDraft;
	}

	
	/**
	 * Each string becomes a one-element array.
	 */
	public EOQualifier qualifier(String pos, String classes, XTContainer parentContainer, XTUser user) {
		return qualifier(new NSArray<String>(pos), new NSArray<String>(classes), parentContainer, user);
	}
	
	/**
	 * Unlike containers(), this only builds the qualifier. It also adds the deleted, template and
	 * test flags from the show* getters, and it uses the user argument, not the stored user.
	 */
	public EOQualifier qualifier(NSArray<String> pos, NSArray<String> classes, XTContainer parentContainer, XTUser user) {

		EOQualifier q;

		NSMutableArray<EOQualifier> qualifiers =  new NSMutableArray<EOQualifier>();
		if ((classes != null) && (!classes.isEmpty())) {
			qualifiers.addObject(XTQ.ClassesQualifier(classes));
		}
		if ((pos != null) && (!pos.isEmpty())) {
			qualifiers.addObject(XTQ.LayoutPositionsQualifier(pos));
		}
		qualifiers.addObject(XTQ.DateQualifier());
		qualifiers.addObject(XTQ.UserManagedQualifier(user));
		qualifiers.addObject(XTQ.ShowDeletedQualifier(getShowDeleted()));
		qualifiers.addObject(XTQ.ShowDraftQualifier(getShowDraft()));
		qualifiers.addObject(XTQ.ShowTemplateQualifier(getShowTemplate()));
		qualifiers.addObject(XTQ.ShowTestQualifier(getShowTest()));

		// The parent is matched by id through a format string, the same test that containers()
		// builds with bindings.
		if (parentContainer != null) {
			q = EOQualifier.qualifierWithQualifierFormat(XTContainer.ID_PARENT_CONTAINER_KEY+" = %@", new NSArray<Object>(parentContainer.idXTContainer()));
			qualifiers.addObject(q);
		}
		
		q = new EOAndQualifier(qualifiers);

		LOG.debug("qualifier: " + qualifiers);

		return q;
	}

	/**
	 * Sorts with SortByDateDesc and limits the fetch to one row, so it returns the first match's
	 * published date. The editing context is the user's, else the parent's, else a new one that is
	 * disposed in finally.
	 */
	public static NSTimestamp MaximumPublishedDate(XTContainer parentContainer, XTUser user, NSArray<String> clzs, NSArray<String> pos) {
		EOQualifier q;
		EOEditingContext ec = (user != null ? user.editingContext() : (parentContainer != null ? parentContainer.editingContext() : null));
		boolean ecToDispose = false;
		if (ec == null) {
			ec = ERXEC.newEditingContext();
			ecToDispose = true;
		}
		
		q = new EOAndQualifier(new NSArray<EOQualifier>(XTQ.ParentContainerQualifier(parentContainer),
				XTQ.UserManagedQualifier(user), 
				XTQ.ClassesQualifier(clzs), 
				XTQ.LayoutPositionsQualifier(pos)));
		
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setFetchLimit(1);
		fetchSpecification.setQualifier(q);
		fetchSpecification.setSortOrderings(new NSArray<EOSortOrdering>(XTBaseComponent.SortByDateDesc));
		fetchSpecification.setEntityName("XTContainer");
		
		// Any exception, including an empty result at index 0, gives null.
		try {
			return ((XTContainer)ec.objectsWithFetchSpecification(fetchSpecification).objectAtIndex(0)).thePublishedDate();
		} catch (Exception e) {
			return null;
		} finally {
			if (ecToDispose)
				ec.dispose();
		}
	}
	
	/**
	 * Same steps as MaximumPublishedDate with an ascending sort, giving the first date in that
	 * order. The position qualifier comes from XTQ.layoutPositions.
	 */
	public static NSTimestamp MinimumPublishedDate(XTContainer parentContainer, XTUser user, NSArray<String> clzs, NSArray<String> pos) {
		EOQualifier q;
		EOEditingContext ec = (user != null ? user.editingContext() : (parentContainer != null ? parentContainer.editingContext() : null));
		boolean ecToDispose = false;
		if (ec == null) {
			ec = ERXEC.newEditingContext();
			ecToDispose = true;
		}
		
		q = new EOAndQualifier(new NSArray<EOQualifier>(XTQ.ParentContainerQualifier(parentContainer),
				XTQ.UserManagedQualifier(user), 
				XTQ.ClassesQualifier(clzs), 
				XTQ.layoutPositions(pos)));
		
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setFetchLimit(1);
		fetchSpecification.setQualifier(q);
		fetchSpecification.setSortOrderings(new NSArray<EOSortOrdering>(XTBaseComponent.SortByDateAsc));
		fetchSpecification.setEntityName("XTContainer");
		
		try {
			return ((XTContainer)ec.objectsWithFetchSpecification(fetchSpecification).objectAtIndex(0)).thePublishedDate();
		} catch (Exception e) {
			return null;
		} finally {
			if (ecToDispose)
				ec.dispose();
		}
	}
}
