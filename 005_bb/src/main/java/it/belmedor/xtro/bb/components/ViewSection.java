/*
 * Component built on BaseComponent, so session() yields the application Session type.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

public class ViewSection extends BaseComponent {
	public ViewSection(WOContext context) {
		super(context);
	}
}
