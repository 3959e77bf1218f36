// Stand-in for the Wonder API ognl.helperfunction.WOTagProcessor: turns an inline &lt;wo:tag&gt; into the declaration of the element it stands for.
package ognl.helperfunction;

import com.webobjects.appserver._private.WODeclaration;
import com.webobjects.foundation.NSMutableDictionary;

public abstract class WOTagProcessor {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public WODeclaration createDeclaration(String elementName, String elementType, NSMutableDictionary associations) {
		return new WODeclaration(elementName, elementType, associations);
	}
}
