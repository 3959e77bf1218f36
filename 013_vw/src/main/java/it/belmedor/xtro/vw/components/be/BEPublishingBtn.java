/*
 * Renders a small button showing whether a container is published. Clicking it flips the flag,
 * saves the container, and clears the page cache of the container's top container so the change is
 * visible. No cache is cleared when there is no top container.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;

public class BEPublishingBtn extends ERXComponent
{
	public String uiClass(){
		return "btn btn-xs "+(container.isPublished()?"btn-success active":"btn-warning");
	}
	
	public String currentTitle(){
		return container.isPublished()?"Pubblicato, clicca per NON pubblicare":"Non pubblicato, clicca per pubblicare";
	}
	
	public XTContainer container;
	public String fragmentIdentifier;

    public BEPublishingBtn(WOContext context) 
    {
    	super(context);
    }
    
   public WOActionResults togglePublishingAction(){
    container.setIsPublished(! container.isPublished()); XTContainer.Save(container);
    XTContainer s = container.theTopContainer();
    if(s != null)
    {
    	XTPageCache.clearPageCache(s.theName(), null);
    }    
    return null;
  }
}
