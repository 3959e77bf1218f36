/*
 * Supplies a promotions block: a note reached from the current container, and a list of promotions
 * taken from the bound value or, when nothing is bound, from the section children of c(). The note
 * is cached until the container caches are flushed; the list stays cached for the component's
 * life.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class VWBPromozioni extends VWBaseComponent {

	public VWBPromozioni(WOContext context) {
		super(context);
	}
	
	private XTContainer note;
	public XTContainer note() {
		if (note == null) {
			note = (XTContainer) cc().valueForKey("first.article.Note");
		}
		return note;
	}
	
    @Override
    public void flushCurrentContainerCaches() {
		note = null;
    	super.flushCurrentContainerCaches();
    }
    
    private NSArray<XTContainer> elencoVWBPromozioni;
    public NSArray<XTContainer> elencoVWBPromozioni() {
        if (elencoVWBPromozioni == null) {
        	// When the key is bound, the setter supplies the list, so reaching the else branch
        	// means the bound value was null and only a log line is written.
        	if (bindingKeys().contains("elencoVWBPromozioni") == false) {
	        	NSArray<XTContainer> sections = (NSArray) c().children().section();
	        	if (sections != null) {
	        		elencoVWBPromozioni = sections.immutableClone();
	        	}
        	}
        	else {
        		log.info(context().page().name()+" > elencoVWBPromozioni binding is null "+container());
        	}
        }
        return elencoVWBPromozioni;
    }
    
    public void setElencoVWBPromozioni(NSArray<XTContainer> elencoVWBPromozioni) {
		this.elencoVWBPromozioni = elencoVWBPromozioni;
	}
    
    public String promoLinkClass() {
    	return null;
    }
    
    public String promoBtnClass() {
    	return currentContainerExternalURL() != null?"btn btn-primary":"btn btn-primary";
    }
    
    public boolean useSlick;
	public String wrapperClasses = "fw-block";
}
