// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabaseDataSource: a data source fetching an entity's objects into an editing context.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;

public class EODatabaseDataSource extends EODataSource {

	private final EOEditingContext editingContext;
	private final String entityName;
	private EOFetchSpecification fetchSpecification;

	public EODatabaseDataSource(EOEditingContext ec, String entityName) {
		this(ec, entityName, null);
	}

	public EODatabaseDataSource(EOEditingContext ec, String entityName, String fetchSpecificationName) {
		this.editingContext = ec;
		this.entityName = entityName;
		EOFetchSpecification named = fetchSpecificationName == null ? null : EOFetchSpecification.fetchSpecificationNamed(fetchSpecificationName, entityName);
		this.fetchSpecification = named != null ? named : new EOFetchSpecification(entityName, null, null);
	}

	@Override
	public EOEditingContext editingContext() {
		return editingContext;
	}

	public EOEntity entity() {
		return EOModelGroup.defaultGroup().entityNamed(entityName);
	}

	@Override
	public EOClassDescription classDescriptionForObjects() {
		return entity().classDescriptionForInstances();
	}

	public EOFetchSpecification fetchSpecification() {
		return fetchSpecification;
	}

	public void setFetchSpecification(EOFetchSpecification fs) {
		fetchSpecification = fs;
	}

	private java.util.Map<String, ?> qualifierBindings;

	/** The values of the fetch specification's $variables (a display group's query bindings); parts of its qualifier left unbound are left out. */
	public void setQualifierBindings(java.util.Map<String, ?> bindings) {
		qualifierBindings = bindings == null ? null : new com.webobjects.foundation.NSDictionary<String, Object>(bindings);
	}

	/** The fetch specification's objects, its qualifier with the qualifier bindings. */
	@SuppressWarnings("rawtypes")
	@Override
	public NSArray fetchObjects() {
		EOFetchSpecification fs = fetchSpecification.fetchSpecificationWithQualifierBindings(qualifierBindings == null ? new java.util.HashMap<String, Object>() : qualifierBindings);
		return editingContext.objectsWithFetchSpecification(fs);
	}
}
