/*
 * Generic form content component that adds no logic to VWBaseComponent.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class FormGenericContent extends VWBaseComponent {
	
	public FormGenericContent(WOContext context) {
        super(context);
    }
	
}
