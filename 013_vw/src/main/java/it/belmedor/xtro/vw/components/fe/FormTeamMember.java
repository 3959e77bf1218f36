/*
 * Component that adds no behaviour; its constructor only forwards the request context.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class FormTeamMember extends VWBaseComponent {

	public FormTeamMember(WOContext context) {
		super(context);
	}

}
