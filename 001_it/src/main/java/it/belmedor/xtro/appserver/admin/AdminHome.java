/*
 * Gets the admin home component's name from the it.weltelix.admin.HomeComponent property, falling
 * back to DefaultAdminHome's class name.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.utilities.XtroProperties;

public class AdminHome extends ERXComponent {

	private String adminHomeComponentName;

	public AdminHome(WOContext context) {
		super(context);
	}

	public String adminHomeComponentName(){
		// Looked up once, then cached for this component instance.
		if(adminHomeComponentName == null) {
			adminHomeComponentName = XtroProperties.stringForKeyWithDefault(
				"it.weltelix.admin.HomeComponent", 
				DefaultAdminHome.class.getName());
		}
		return adminHomeComponentName;
	}	
	
	
}
