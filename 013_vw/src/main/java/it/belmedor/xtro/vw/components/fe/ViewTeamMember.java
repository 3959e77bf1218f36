/*
 * Exposes the multimedia found through c().first() as the team member's image, cast to a
 * container.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class ViewTeamMember extends VWBaseComponent {

	public ViewTeamMember(WOContext context) {
		super(context);
	}
	
	public XTContainer firstImage() {
		return (XTContainer)c().first().multimedia();
	}
}
