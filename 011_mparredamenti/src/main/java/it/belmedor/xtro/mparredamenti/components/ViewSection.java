package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

/**
 * Il componente per visualizzare una sezione.
 *
 */
public class ViewSection extends BaseComponent {
	public ViewSection(WOContext context) {
		super(context);
	}
}
