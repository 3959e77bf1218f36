// Stand-in for the WebObjects API com.webobjects.eoaccess.EOUtilities: shortcuts for creating, fetching and finding objects, and raw SQL.
package com.webobjects.eoaccess;

import java.util.List;
import java.util.Map;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOUtilities {

	/** More than one object matched where one was wanted. */
	public static class MoreThanOneException extends RuntimeException {
		public MoreThanOneException(String message) {
			super(message);
		}
	}

	public static EOEnterpriseObject createAndInsertInstance(EOEditingContext ec, String entityName) {
		EOEntity entity = _entity(entityName);
		EOEnterpriseObject eo = entity.classDescriptionForInstances().createInstanceWithEditingContext(ec, null);
		ec.insertObject(eo);
		return eo;
	}

	public static EOEntity entityForObject(EOEditingContext ec, EOEnterpriseObject eo) {
		// The ec argument is ignored here: the entity comes from the default model group, whereas
		// WebObjects looks it up in the model group of the editing context's object store
		// coordinator.
		return EOModelGroup.defaultGroup().entityNamed(eo.entityName());
	}

	public static EODatabaseContext databaseContextForModelNamed(EOEditingContext ec, String modelName) {
		// The model is looked up in the default model group, not in the model group of ec's object
		// store coordinator as WebObjects does.
		EOModel model = EOModelGroup.defaultGroup().modelNamed(modelName);
		if (model == null) {
			throw new IllegalArgumentException("No model named " + modelName);
		}
		return EODatabaseContext.registeredDatabaseContextForModel(model, ec);
	}

	static EOEntity _entity(String entityName) {
		// The default model group is always used here, unlike WebObjects, which resolves entities
		// through the editing context's model group.
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(entityName);
		if (entity == null) {
			throw new IllegalArgumentException("No entity named " + entityName);
		}
		return entity;
	}

	/** The object of the other context for the same row (a new object of ec has none). */
	public static EOEnterpriseObject localInstanceOfObject(EOEditingContext ec, EOEnterpriseObject eo) {
		if (eo == null) {
			return null;
		}
		EOEditingContext other = eo.editingContext();
		if (other == ec) {
			return eo;
		}
		EOGlobalID gid = other == null ? null : other.globalIDForObject(eo);
		if (gid == null || gid.isTemporary()) {
			return null;
		}
		return ec.faultForGlobalID(gid, ec);
	}

	@SuppressWarnings("rawtypes")
	public static NSArray objectsForEntityNamed(EOEditingContext ec, String entityName) {
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, null, null));
	}

	@SuppressWarnings("rawtypes")
	public static NSArray objectsWithQualifierFormat(EOEditingContext ec, String entityName, String format, List<?> arguments) {
		return objectsWithQualifier(ec, entityName, EOQualifier.qualifierWithQualifierFormat(format, arguments));
	}

	public static EOEnterpriseObject objectWithQualifierFormat(EOEditingContext ec, String entityName, String format, List<?> arguments) {
		return _one(objectsWithQualifierFormat(ec, entityName, format, arguments), entityName, format);
	}

	@SuppressWarnings("rawtypes")
	static NSArray objectsWithQualifier(EOEditingContext ec, String entityName, EOQualifier q) {
		return ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, q, null));
	}

	@SuppressWarnings("rawtypes")
	public static NSArray objectsWithFetchSpecificationAndBindings(EOEditingContext ec, String entityName, String fetchSpecName,
			Map<String, ?> bindings) {
		EOFetchSpecification fs = EOFetchSpecification.fetchSpecificationNamed(fetchSpecName, entityName);
		if (fs == null) {
			throw new IllegalArgumentException("No fetch specification " + fetchSpecName + " in entity " + entityName);
		}
		return ec.objectsWithFetchSpecification(fs.fetchSpecificationWithQualifierBindings(bindings));
	}

	public static EOEnterpriseObject objectWithFetchSpecificationAndBindings(EOEditingContext ec, String entityName, String fetchSpecName,
			Map<String, ?> bindings) {
		return _one(objectsWithFetchSpecificationAndBindings(ec, entityName, fetchSpecName, bindings), entityName, fetchSpecName);
	}

	/** The object with that (single) primary key value; EOObjectNotAvailableException when there is none. */
	public static EOEnterpriseObject objectWithPrimaryKeyValue(EOEditingContext ec, String entityName, Object value) {
		EOEntity entity = _entity(entityName);
		if (entity.primaryKeyAttributeNames().count() != 1) {
			throw new IllegalArgumentException(entityName + " has a compound primary key");
		}
		return objectWithPrimaryKey(ec, entityName, new NSDictionary<String, Object>(value, entity.primaryKeyAttributeNames().objectAtIndex(0)));
	}

	public static EOEnterpriseObject objectWithPrimaryKey(EOEditingContext ec, String entityName, Map<String, ?> primaryKey) {
		EOEntity entity = _entity(entityName);
		NSArray<?> found = objectsWithQualifier(ec, entityName, entity.qualifierForPrimaryKey(primaryKey));
		if (found.isEmpty()) {
			throw new EOObjectNotAvailableException("No " + entityName + " with primary key " + primaryKey);
		}
		return (EOEnterpriseObject) found.objectAtIndex(0);
	}

	/** The object of ec for that primary key, as a fault when not yet read (nothing is fetched). */
	public static EOEnterpriseObject faultWithPrimaryKey(EOEditingContext ec, String entityName, Map<String, ?> primaryKey) {
		EOEntity entity = _entity(entityName);
		EOGlobalID gid = entity.globalIDForRow(primaryKey);
		if (gid == null) {
			throw new IllegalArgumentException("Incomplete primary key " + primaryKey + " for " + entityName);
		}
		return ec.faultForGlobalID(gid, ec);
	}

	@SuppressWarnings("unchecked")
	public static NSDictionary<String, Object> primaryKeyForObject(EOEditingContext ec, EOEnterpriseObject eo) {
		EOGlobalID gid = ec.globalIDForObject(eo);
		if (gid == null || gid.isTemporary()) {
			return null;
		}
		return _entity(eo.entityName()).primaryKeyForGlobalID(gid);
	}

	/** Runs the SQL on the connection of the model: the rows, keyed by keys (in column order) or by the column labels. */
	@SuppressWarnings("rawtypes")
	public static NSArray rawRowsForSQL(EOEditingContext ec, String modelName, String sql, NSArray keys) {
		// ec is ignored here: the model comes from the default model group and the SQL runs
		// through a static call, whereas WebObjects uses the database context that ec's object
		// store coordinator has for the model.
		EOModel model = EOModelGroup.defaultGroup().modelNamed(modelName);
		if (model == null) {
			throw new IllegalArgumentException("No model named " + modelName);
		}
		@SuppressWarnings("unchecked")
		NSArray<String> k = keys;
		return EODatabaseContext._rawRowsForSQL(model, sql, k);
	}

	/** The rows (values by attribute name) of the entity where key equals value. */
	@SuppressWarnings("rawtypes")
	public static NSArray rawRowsMatchingKeyAndValue(EOEditingContext ec, String entityName, String key, Object value) {
		EOFetchSpecification fs = new EOFetchSpecification(entityName, new EOKeyValueQualifier(key, EOQualifier.QualifierOperatorEqual, value), null);
		fs.setFetchesRawRows(true);
		return ec.objectsWithFetchSpecification(fs);
	}

	private static EOEnterpriseObject _one(NSArray<?> found, String entityName, String what) {
		if (found.isEmpty()) {
			throw new EOObjectNotAvailableException("No " + entityName + " matching " + what);
		}
		if (found.count() > 1) {
			throw new MoreThanOneException(found.count() + " " + entityName + " objects match " + what);
		}
		return (EOEnterpriseObject) found.objectAtIndex(0);
	}
}
