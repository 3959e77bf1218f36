/*
 * Resolves which container a back-end link points to. It starts from the "container" binding. If
 * that container is flagged to link to its first child, it switches to the first child that is not
 * deleted, has the same layout position and class, and comes first in position order. The result
 * is cached until reset, which a stateless component needs between uses.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTS;

public class BELink extends ERXStatelessComponent {

	public BELink(WOContext context) {
		super(context);
	}
	
	private XTContainer containerForLink;

	public XTContainer containerForLink() {
		if(containerForLink == null){
			containerForLink = (XTContainer)valueForBinding("container");
			if(containerForLink!=null)
			if(containerForLink.flagBELinkToFirstChild()){
				XTContainer c=containerForLink;
				EOQualifier q = XTContainer.FLAG_LAYOUT_POSITION.is(c.flagLayoutPosition()).and(
								XTContainer.FLAG_CONTAINER_CLASS.is(c.flagContainerClass()),
								XTContainer.FLAG_DELETED.isFalse()
								);
				// When no child matches the qualifier, the bound container itself is kept as the
				// link target.
				NSArray<XTContainer> containers = containerForLink._containers(q, XTS.posAscs());
			if(containers.count() > 0)
			containerForLink = containers.objectAtIndex(0);
					
			}
			
		}
		return containerForLink;
	}
	
	  public void reset() {
		containerForLink=null;super.reset();
	}

}
