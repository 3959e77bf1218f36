/*
 * Tells the template whether the iterated container uses the viewHomeCta direct action.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

public class ViewSection extends BaseComponent {

	public ViewSection(WOContext context) {
		super(context);
	}
	
	public boolean isViewHomeCta(){
		return "viewHomeCta".equals(currentContainer().theDirectAction());
	}
	
}
