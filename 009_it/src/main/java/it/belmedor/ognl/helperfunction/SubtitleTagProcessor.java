/*
 * Turns a tag into a declaration of the XTTitle helper element, with its type binding fixed to the
 * constant LocalizedTitle.SUBTITLE.
 */
package it.belmedor.ognl.helperfunction;

import com.webobjects.appserver._private.WOConstantValueAssociation;
import com.webobjects.appserver._private.WODeclaration;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.LocalizedTitle;

import ognl.helperfunction.WOTagProcessor;

public class SubtitleTagProcessor extends WOTagProcessor {

	@SuppressWarnings("unchecked")
	@Override
	public WODeclaration createDeclaration(String tag, String elementName, NSMutableDictionary tagAttributes) {
		String woHelperFunctionName = "XTTitle";
		if (tagAttributes.objectForKey("type") != null) {
			throw new IllegalArgumentException("You already specified a binding for 'type' of " + tagAttributes.objectForKey("type") + " on a wo:title.");
		}
		tagAttributes.setObjectForKey(new WOConstantValueAssociation(LocalizedTitle.SUBTITLE), "type");
		// The helper name replaces elementName when the tag and the edited attribute dictionary go
		// to the superclass.
		return super.createDeclaration(tag, woHelperFunctionName, tagAttributes);
	}

}
