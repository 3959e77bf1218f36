/*
 * Turns a tag into a declaration of the XTContent helper element, with its type binding fixed to
 * the constant text introduction.
 */
package it.belmedor.ognl.helperfunction;

import com.webobjects.appserver._private.WOConstantValueAssociation;
import com.webobjects.appserver._private.WODeclaration;
import com.webobjects.foundation.NSMutableDictionary;

import ognl.helperfunction.WOTagProcessor;

public class IntroTagProcessor extends WOTagProcessor {

	@SuppressWarnings("unchecked")
	@Override
	public WODeclaration createDeclaration(String tag, String elementName, NSMutableDictionary tagAttributes) {
		String woHelperFunctionName = "XTContent";
		if (tagAttributes.objectForKey("type") != null) {
			throw new IllegalArgumentException("You already specified a binding for 'type' of " + tagAttributes.objectForKey("type") + " on a wo:title.");
		}
		tagAttributes.setObjectForKey(new WOConstantValueAssociation("introduction"), "type");
		// The helper name goes to the superclass in place of elementName, together with the tag
		// and the edited attribute dictionary.
		return super.createDeclaration(tag, woHelperFunctionName, tagAttributes);
	}

}
