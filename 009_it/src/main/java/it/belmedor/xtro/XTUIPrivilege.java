package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import org.apache.log4j.Logger;

public class XTUIPrivilege extends _XTUIPrivilege {
	private static Logger log = Logger.getLogger(XTUIPrivilege.class);

	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// Every new privilege starts invalid. XTUIAction sets it valid afterwards for some
		// targets.
		this.setFlagValid(false);
	}

	/** A new privilege in the same editing context with the same action, user and values; the caller sets its group. */
	public XTUIPrivilege duplicate() {
		XTUIPrivilege dup = (XTUIPrivilege) EOUtilities.createAndInsertInstance(editingContext(), ENTITY_NAME);
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.remove(ID_XTUI_PRIVILEGE_KEY);
		keys.remove(ID_XT_USERS_GROUP_KEY);
		for (String key : keys) {
			dup.takeStoredValueForKey(storedValueForKey(key), key);
		}
		dup.setTheUIActionRelationship(theUIAction());
		dup.setTheUserRelationship(theUser());
		return dup;
	}
}
