/*
 * Makes the ERXEC default factory produce XTEditingContext instances instead of plain editing
 * contexts.
 */
package it.belmedor.xtro.eof;

import com.webobjects.eocontrol.EOObjectStore;

import er.extensions.eof.ERXEC;

public class XTEditingContextFactory extends ERXEC.DefaultFactory {
	

	@Override
	protected XTEditingContext _createEditingContext(EOObjectStore parent) {
		// A null parent falls back to the no-argument constructor.
		if (parent!=null) 
			return new XTEditingContext(parent);
		else 
			return new XTEditingContext();
	}

}
