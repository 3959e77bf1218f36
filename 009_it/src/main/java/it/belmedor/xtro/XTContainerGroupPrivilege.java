/*
 * A users group's privilege on a container, stored as one integer level. Both insertion and fetch
 * call init, so a missing level reads as no access. Each check compares the level with a
 * threshold, so a higher level passes every lower check. duplicate copies a record into another
 * editing context.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import org.apache.log4j.Logger;

/**
 * permessi associati ai gruppi di container
 *
 */
public class XTContainerGroupPrivilege extends _XTContainerGroupPrivilege {
	private static Logger log = Logger.getLogger( XTContainerGroupPrivilege.class );
	/**
	 * The levels are ordered numbers, not bit flags. 100 is readable and writeable but not
	 * administrable, and a stored 75 would be readable only.
	 */
	public static final int PrivilegeNoAccess = 0;
	public static final int PrivilegeRead = 50;
	public static final int PrivilegeWrite = 100;
	public static final int PrivilegeAdmin = 500;
	
	/**
	 * Keys built from the class name, e.g.
	 * "it.belmedor.xtro.XTContainerGroupPrivilege.PrivilegeRead".
	 */
	public final static String PrivilegeNoAccessKey = XTContainerGroupPrivilege.class.getName()+".PrivilegeNoAccess"; 
	public final static String PrivilegeReadKey 	= XTContainerGroupPrivilege.class.getName()+".PrivilegeRead"; 
	public final static String PrivilegeWriteKey 	= XTContainerGroupPrivilege.class.getName()+".PrivilegeWrite"; 
	public final static String PrivilegeAdminKey 	= XTContainerGroupPrivilege.class.getName()+".PrivilegeAdmin"; 
	
	@Override
	public void awakeFromFetch(EOEditingContext editingContext) {
		super.awakeFromFetch(editingContext);
		this.init();
	}
	@Override
	public void awakeFromInsertion(EOEditingContext editingContext) {
		super.awakeFromInsertion(editingContext);
		this.init();
	}
	public void init(){
		// Only a null level is replaced; an existing value, even one between the constants, is
		// kept.
		if( this.flagPrivilege() == null )
			this.setFlagPrivilege( PrivilegeNoAccess );
	}
	
	public boolean isReadable(){
		if( this.flagPrivilege() != null && this.flagPrivilege().intValue() >= XTContainerGroupPrivilege.PrivilegeRead ) 
			return true;
		else return false;
	}	

	public boolean isWriteable(){
		if( this.flagPrivilege() != null && this.flagPrivilege().intValue() >= XTContainerGroupPrivilege.PrivilegeWrite ) 
			return true;
		else return false;
	}

	public boolean isAdministrable(){
		if( this.flagPrivilege() != null && this.flagPrivilege().intValue() >= XTContainerGroupPrivilege.PrivilegeAdmin ) 
			return true;
		else return false;
	}

	/**
	 * The copy keeps the same users group and container. Every other attribute, the level
	 * included, is copied by key, while the primary and foreign key columns are skipped.
	 */
	public XTContainerGroupPrivilege duplicate(EOEditingContext ec){
		XTContainerGroupPrivilege newPriv = new XTContainerGroupPrivilege();
		ec.insertObject( newPriv );
		newPriv.setTheUsersGroupRelationship( this.theUsersGroup() );
		newPriv.setTheContainerRelationship( this.theContainer() );
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		keys.removeObject( ID_XT_CONTAINER_GROUP_PRIVILEGE_KEY );
		keys.removeObject( ID_XT_CONTAINER_KEY );
		keys.removeObject( ID_XT_USERS_GROUP_KEY );
		for(String key:keys ){
			newPriv.takeValueForKey( this.valueForKey(key), key );
		}
		return newPriv;	
	}
}
