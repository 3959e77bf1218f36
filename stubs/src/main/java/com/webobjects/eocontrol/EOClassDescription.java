// Stand-in for the WebObjects API com.webobjects.eocontrol.EOClassDescription: what an entity's objects hold (keys, relationships) and how they are made.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSValidation;

public abstract class EOClassDescription {

	public static final int DeleteRuleNullify = 0;
	public static final int DeleteRuleCascade = 1;
	public static final int DeleteRuleDeny = 2;
	public static final int DeleteRuleNoAction = 3;

	/** The class description of an entity of the models on the class path (see EOModelGroup.defaultGroup()). */
	public static EOClassDescription classDescriptionForEntityName(String entityName) {
		com.webobjects.eoaccess.EOEntity entity = com.webobjects.eoaccess.EOModelGroup.defaultGroup().entityNamed(entityName);
		return entity == null ? null : entity.classDescriptionForInstances();
	}

	public abstract String entityName();

	public abstract NSArray<String> attributeKeys();

	public abstract NSArray<String> toOneRelationshipKeys();

	public abstract NSArray<String> toManyRelationshipKeys();

	public abstract String inverseForRelationshipKey(String key);

	public abstract EOEnterpriseObject createInstanceWithEditingContext(EOEditingContext ec, EOGlobalID gid);

	/** A new instance of the class named (an EOGenericRecord when it is not found or is generic), bound to this description. */
	protected EOEnterpriseObject _instantiate(String className) {
		EOCustomObject eo;
		try {
			Class<?> c = Class.forName(className, true, _classLoader());
			if (c == EOGenericRecord.class || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
				eo = new EOGenericRecord(this);
			} else {
				eo = (EOCustomObject) c.getDeclaredConstructor().newInstance();
			}
		} catch (ClassNotFoundException e) {
			eo = new EOGenericRecord(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create an instance of " + className + " for " + entityName(), e);
		}
		eo._setClassDescription(this);
		return eo;
	}

	private static ClassLoader _classLoader() {
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return l == null ? EOClassDescription.class.getClassLoader() : l;
	}

	public boolean isToManyKey(String key) {
		return toManyRelationshipKeys().containsObject(key);
	}

	public void validateObjectForSave(EOEnterpriseObject eo) throws NSValidation.ValidationException {
	}

	public void validateObjectForDelete(EOEnterpriseObject eo) throws NSValidation.ValidationException {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + entityName() + ")";
	}
}
