/*
 * An XTHyperlink variant that differs only by reporting true from isActionURL, with construction
 * passed straight to the superclass.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOElement;
import com.webobjects.foundation.NSDictionary;

public class XTActionURL extends XTHyperlink {

	@Override
	public boolean isActionURL(){
		
		return true;
	}
	
	public XTActionURL(String name, NSDictionary<String, WOAssociation> associations, WOElement template) {
		super(name, associations, template);
	}
}
