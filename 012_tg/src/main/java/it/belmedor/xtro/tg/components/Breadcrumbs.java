/*
 * Stateless breadcrumb component whose only logic tells the template which repetition item comes
 * first.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTStatelessComponent;

public class Breadcrumbs extends XTStatelessComponent {

	public Breadcrumbs(WOContext context) {
		super(context);
	}
	/**
	 * Necessario per classe css li iniziale
	 */
	public boolean firstRepetitionItem() {
		// Relies on the inherited index, so it gives true only when index is 0.
		if (index == 0)
			return true;
		return false;
	}

}
