// Stand-in for the WebObjects API com.webobjects.eocontrol.EOFetchSpecification: what to fetch (entity, qualifier, orderings, limit, raw rows).
package com.webobjects.eocontrol;

import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOFetchSpecification implements Cloneable, java.io.Serializable {

	private String entityName;
	private EOQualifier qualifier;
	private NSArray<EOSortOrdering> sortOrderings;
	private boolean isDeep = true;
	private int fetchLimit;
	private boolean fetchesRawRows;
	private NSArray<String> rawRowKeyPaths;
	private boolean refreshesRefetchedObjects;
	private boolean promptsAfterFetchLimit;

	public EOFetchSpecification() {
	}

	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		this(entityName, qualifier, sortOrderings, false, true, null);
	}

	/**
	 * usesDistinct and hints are ignored in this stub, unlike WebObjects, which keeps both on the
	 * specification and returns them from usesDistinct() and hints().
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public EOFetchSpecification(String entityName, EOQualifier qualifier, NSArray sortOrderings, boolean usesDistinct, boolean isDeep,
			NSDictionary hints) {
		this.entityName = entityName;
		this.qualifier = qualifier;
		this.sortOrderings = sortOrderings;
		this.isDeep = isDeep;
	}

	/** The fetch specification of that name that the entity's model defines. */
	public static EOFetchSpecification fetchSpecificationNamed(String name, String entityName) {
		com.webobjects.eoaccess.EOEntity entity = com.webobjects.eoaccess.EOModelGroup.defaultGroup().entityNamed(entityName);
		if (entity == null) {
			throw new IllegalArgumentException("No entity named " + entityName);
		}
		EOFetchSpecification fs = entity.fetchSpecificationNamed(name);
		return fs == null ? null : (EOFetchSpecification) fs.clone();
	}

	/** A copy whose qualifier has its $variables replaced; parts with no binding are left out. */
	public EOFetchSpecification fetchSpecificationWithQualifierBindings(Map<String, ?> bindings) {
		EOFetchSpecification fs = (EOFetchSpecification) clone();
		if (qualifier != null) {
			fs.qualifier = qualifier.qualifierWithBindings(bindings, false);
		}
		return fs;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String entityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public EOQualifier qualifier() {
		return qualifier;
	}

	public void setQualifier(EOQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public NSArray<EOSortOrdering> sortOrderings() {
		return sortOrderings;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setSortOrderings(NSArray sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	public void setIsDeep(boolean isDeep) {
		this.isDeep = isDeep;
	}

	public int fetchLimit() {
		return fetchLimit;
	}

	public void setFetchLimit(int fetchLimit) {
		this.fetchLimit = fetchLimit;
	}

	public boolean fetchesRawRows() {
		return fetchesRawRows || rawRowKeyPaths != null;
	}

	public void setFetchesRawRows(boolean fetchesRawRows) {
		this.fetchesRawRows = fetchesRawRows;
		if (!fetchesRawRows) {
			rawRowKeyPaths = null;
		}
	}

	public NSArray<String> rawRowKeyPaths() {
		return rawRowKeyPaths;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setRawRowKeyPaths(NSArray keyPaths) {
		this.rawRowKeyPaths = keyPaths;
	}

	public void setRefreshesRefetchedObjects(boolean refreshes) {
		this.refreshesRefetchedObjects = refreshes;
	}

	public void setPromptsAfterFetchLimit(boolean prompts) {
		this.promptsAfterFetchLimit = prompts;
	}

	@Override
	public String toString() {
		return "<" + getClass().getSimpleName() + " " + entityName + " qualifier: " + qualifier + " sortOrderings: " + sortOrderings
				+ (fetchLimit > 0 ? " limit: " + fetchLimit : "") + ">";
	}
}
