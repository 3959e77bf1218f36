/*
 * Holds a users group's privilege level on a container as a number checked against ordered
 * thresholds (0, 50, 100, 500). Both fetch and insertion run init, so a missing level becomes no
 * access before any check. isReadable, isWriteable and isAdministrable each test whether the level
 * is at least their threshold, so a higher level passes every lower check. duplicate inserts a
 * copy of the record into another editing context with the same group and container.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import org.apache.log4j.Logger;

public class XTContainerGroupPrivilege extends _XTContainerGroupPrivilege {

	private static Logger log = Logger.getLogger(XTContainerGroupPrivilege.class);

	/**
	 * These levels are ordered values, not flags: a level of 100 passes the read and write checks
	 * but fails the admin check.
	 */
	public static final int PrivilegeNoAccess = 0;
	public static final int PrivilegeRead = 50;
	public static final int PrivilegeWrite = 100;
	public static final int PrivilegeAdmin = 500;

	/**
	 * Keys are built from the class name, for example
	 * "it.belmedor.xtro.XTContainerGroupPrivilege.PrivilegeRead".
	 */
	public static final String PrivilegeNoAccessKey = XTContainerGroupPrivilege.class.getName()+".PrivilegeNoAccess";
	public static final String PrivilegeReadKey = XTContainerGroupPrivilege.class.getName()+".PrivilegeRead";
	public static final String PrivilegeWriteKey = XTContainerGroupPrivilege.class.getName()+".PrivilegeWrite";
	public static final String PrivilegeAdminKey = XTContainerGroupPrivilege.class.getName()+".PrivilegeAdmin";

	public static XTContainerGroupPrivilege createXTContainerGroupPrivilege(EOEditingContext editingContext) {
		XTContainerGroupPrivilege eo = (XTContainerGroupPrivilege) EOUtilities.createAndInsertInstance(editingContext, "XTContainerGroupPrivilege");    		
		return eo;
	}

	@Override
	public void awakeFromFetch(EOEditingContext ec){
		super.awakeFromFetch(ec);
		init();
	}

	@Override
	public void awakeFromInsertion(EOEditingContext ec){
		super.awakeFromInsertion(ec);
		init();
	}

	public void init() {
		if (flagPrivilege() == null) setFlagPrivilege(PrivilegeNoAccess);
	}
	
	public boolean isReadable(){
		return flagPrivilege() != null && flagPrivilege() >= PrivilegeRead;
	}
	
	public boolean isWriteable(){
		return flagPrivilege() != null && flagPrivilege() >= PrivilegeWrite;
	}

	public boolean isAdministrable(){
		return flagPrivilege() != null && flagPrivilege() >= PrivilegeAdmin;
	}

	public XTContainerGroupPrivilege duplicate(EOEditingContext ec){
		XTContainerGroupPrivilege newPriv = new XTContainerGroupPrivilege();

		ec.insertObject(newPriv);

		newPriv.setTheUsersGroupRelationship(theUsersGroup());
		newPriv.setTheContainerRelationship(theContainer());

		// The relationships are set above, and the three id attributes are removed here, so the
		// key loop cannot overwrite the links or the new record's own id.
		NSMutableArray<String> keys = new NSMutableArray<String>(this.attributeKeys());
		keys.removeObject(ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_USERS_GROUP_KEY);
		
		for (String k : keys) {
			newPriv.takeValueForKey(this.valueForKey(k), k);
		}
		return newPriv;
	}

}
