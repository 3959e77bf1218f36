/*
 * Turns the tag into an XTContent declaration with a constant 'type' binding of "introduction", so
 * templates need not bind the type themselves; the inherited builder then creates the declaration.
 */
package it.belmedor.ognl.helperfunction;

import com.webobjects.appserver._private.WOConstantValueAssociation;
import com.webobjects.appserver._private.WODeclaration;
import com.webobjects.foundation.NSMutableDictionary;

import ognl.helperfunction.WOTagProcessor;

public class IntroTagProcessor extends WOTagProcessor {

	@Override
	public WODeclaration createDeclaration(String elementName, String elementType, NSMutableDictionary associations) {
		elementType = "XTContent";
        Object typeAssoc = associations.objectForKey("type");

        // Any existing 'type' binding aborts with IllegalArgumentException rather than being
        // overwritten.
        if (typeAssoc != null) {
            throw new IllegalArgumentException("You already specified a binding for 'type' of " + typeAssoc + " on a wo:title.");
        }

        typeAssoc =  new WOConstantValueAssociation("introduction");
        associations.setObjectForKey(typeAssoc, "type");

        return super.createDeclaration(elementName, elementType, associations);
	}
}
