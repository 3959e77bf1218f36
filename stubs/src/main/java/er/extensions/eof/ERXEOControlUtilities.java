// Stand-in for the Wonder API er.extensions.eof.ERXEOControlUtilities: helpers for objects, counts and distinct values.
package er.extensions.eof;

import java.util.LinkedHashSet;
import java.util.Set;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;

public class ERXEOControlUtilities {

	public static EOEnterpriseObject createAndInsertObject(EOEditingContext ec, String entityName) {
		return EOUtilities.createAndInsertInstance(ec, entityName);
	}

	/** The object of ec for the same row; a new object of another context has none (null). */
	@SuppressWarnings("unchecked")
	public static <T extends EOEnterpriseObject> T localInstanceOfObject(EOEditingContext ec, T eo) {
		return (T) EOUtilities.localInstanceOfObject(ec, eo);
	}

	/** Both null, or objects of the same row. */
	public static boolean eoEquals(EOEnterpriseObject a, EOEnterpriseObject b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		EOGlobalID ga = a.editingContext() == null ? null : a.editingContext().globalIDForObject(a);
		EOGlobalID gb = b.editingContext() == null ? null : b.editingContext().globalIDForObject(b);
		return ga != null && !ga.isTemporary() && ga.equals(gb);
	}

	public static boolean isNewObject(EOEnterpriseObject eo) {
		if (eo == null || eo.editingContext() == null) {
			return true;
		}
		EOGlobalID gid = eo.editingContext().globalIDForObject(eo);
		return gid == null || gid.isTemporary();
	}

	/** The primary key as text (a compound key as its values joined by commas), or null for a new object. */
	public static String primaryKeyStringForObject(EOEnterpriseObject eo) {
		if (eo == null || eo.editingContext() == null) {
			return null;
		}
		NSDictionary<String, Object> pk = EOUtilities.primaryKeyForObject(eo.editingContext(), eo);
		if (pk == null || pk.isEmpty()) {
			return null;
		}
		return pk.count() == 1 ? String.valueOf(pk.allValues().objectAtIndex(0)) : pk.allValues().componentsJoinedByString(",");
	}

	public static void refreshObject(EOEnterpriseObject eo) {
		if (eo != null && eo.editingContext() != null) {
			eo.editingContext().refreshObject(eo);
		}
	}

	/** The number of rows of the entity the qualifier selects (counted by the database when it can be). */
	public static Integer objectCountWithQualifier(EOEditingContext ec, String entityName, EOQualifier qualifier) {
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(entityName);
		int count = EODatabaseContext._countRows(entity, qualifier);
		if (count < 0) {
			count = ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, qualifier, null)).count();
		}
		return Integer.valueOf(count);
	}

	/** The distinct non-null values at the key path of the objects the qualifier selects, in the orderings' order. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSArray distinctValuesForKeyPath(EOEditingContext ec, String entityName, String keyPath, EOQualifier qualifier,
			NSArray<EOSortOrdering> sortOrderings) {
		NSArray objects = ec.objectsWithFetchSpecification(new EOFetchSpecification(entityName, qualifier, sortOrderings));
		Set<Object> values = new LinkedHashSet<Object>();
		for (Object o : objects) {
			Object v = NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, keyPath);
			if (v != null && !(v instanceof NSKeyValueCoding.Null)) {
				values.add(v);
			}
		}
		return new NSMutableArray(values);
	}
}
