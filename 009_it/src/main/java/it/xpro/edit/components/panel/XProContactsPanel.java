/*
 * Panel component that adds only a personName binding to what XProPanelComponent provides.
 */
package it.xpro.edit.components.panel;

import com.webobjects.appserver.WOContext;

public class XProContactsPanel extends XProPanelComponent {

	public String personName;
	
	public XProContactsPanel(WOContext context) {
	    super(context);
	}

}
