// Stand-in for the WebObjects API com.webobjects.eocontrol.EODataSource: where a display group gets its objects.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public abstract class EODataSource {

	@SuppressWarnings("rawtypes")
	public abstract NSArray fetchObjects();

	public EOEditingContext editingContext() {
		return null;
	}

	public EOClassDescription classDescriptionForObjects() {
		return null;
	}

	public Object createObject() {
		EOClassDescription cd = classDescriptionForObjects();
		return cd == null ? null : cd.createInstanceWithEditingContext(editingContext(), null);
	}

	/**
	 * When there is no editing context, this does nothing. WebObjects' EODataSource throws an
	 * exception here instead.
	 */
	public void insertObject(Object object) {
		if (editingContext() != null && object instanceof EOEnterpriseObject) {
			editingContext().insertObject((EOEnterpriseObject) object);
		}
	}

	public void deleteObject(Object object) {
		if (editingContext() != null && object instanceof EOEnterpriseObject) {
			editingContext().deleteObject((EOEnterpriseObject) object);
		}
	}
}
