/*
 * Rewrites the tag as a WOGenericContainer whose 'elementName' binding is the constant "i", so its
 * content is wrapped in an i element; the other bindings go to the inherited builder untouched.
 */
package it.belmedor.ognl.helperfunction;

import com.webobjects.appserver._private.WOConstantValueAssociation;
import com.webobjects.appserver._private.WODeclaration;
import com.webobjects.appserver._private.WOGenericContainer;
import com.webobjects.foundation.NSMutableDictionary;

import ognl.helperfunction.WOTagProcessor;

public class ItalicTagProcessor extends WOTagProcessor {

	@Override
	public WODeclaration createDeclaration(String elementName, String elementType, NSMutableDictionary associations) {
		elementType = WOGenericContainer.class.getSimpleName();
        Object tagAssoc = associations.objectForKey("elementName");

        // The element name is fixed here, so a template that supplies its own 'elementName' gets
        // IllegalArgumentException instead of having it replaced.
        if (tagAssoc != null) {
            throw new IllegalArgumentException("You already specified a binding for 'elementName' of " + tagAssoc + " on a WOGenericContainer.");
        }

        tagAssoc =  new WOConstantValueAssociation("i");
        associations.setObjectForKey(tagAssoc, "elementName");

        return super.createDeclaration(elementName, elementType, associations);
	}

}
