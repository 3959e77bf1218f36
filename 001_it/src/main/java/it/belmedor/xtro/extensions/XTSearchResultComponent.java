/*
 * Walks up the parent chain from the current container to the nearest section or product
 * container, and swaps in that container's alias when one is set; reset clears the display group
 * first.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

import it.belmedor.xtro.XTContainer;

public class XTSearchResultComponent extends XTBaseComponent {
	
	public WODisplayGroup displayGroup;
	
	@Override
	public void reset() {
		displayGroup = null;
		super.reset();
	}
	
	public XTContainer currentContainerSectionInPath() {
		XTContainer c = containerForClassInPath(currentContainer(),XTClass.SECTION.name());
		// Only one alias step is followed; the alias's own alias is not resolved.
		if(c!=null && c.aliasContainer()!=null) {
			c = c.aliasContainer();
		}
		return c;
	}
	
	public XTContainer currentContainerProductInPath() {
		XTContainer c = containerForClassInPath(currentContainer(),"PRODUCT");
		if(c!=null && c.aliasContainer()!=null) {
			c = c.aliasContainer();
		}
		return c;
	}

	/**
	 * Climbs via container() until the class flag matches, ignoring case; returns null when no
	 * ancestor matches.
	 */
	private XTContainer containerForClassInPath(XTContainer child, String theClass) {
		if(child==null || theClass==null) 
			return child;
			XTContainer c = child;
			while(c!=null && !c.flagContainerClass().equalsIgnoreCase(theClass)) {
				if(c!=null)
					c = c.container();
			} 
		return c;
	}
	
	public XTSearchResultComponent(WOContext aContext) {
        super(aContext);
    }

}
