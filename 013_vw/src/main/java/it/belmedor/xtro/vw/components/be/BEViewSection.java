/*
 * Back-office page for a section holding events and articles. It lists the section's child SECTION
 * containers, split into templates and non-templates, plus its content children, each fetched once
 * and ordered by position. initPage binds a ContainerData editor to the section and finds its
 * first multimedia child as the banner; saveChangesAction writes both back. The two navigation
 * actions open the event detail editor on an existing child or a new one.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;

public class BEViewSection extends BEBaseComponent {
	
    public BEViewSection(WOContext context) {
        super(context);
    }
    
    public NSArray<XTContainer> eventiTemplate() {
    	// Same query as eventi(), except that only containers flagged as templates are kept.
    	if (eventiTemplate==null) {	    	   
        	EOQualifier qualifier = ERXQ.and(
        			ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),          			
        			ERXQ.isTrue(XTContainer.FLAG_TEMPLATE_KEY),
        			XTQ.ParentContainerQualifier(container()),
        			XTClass.SECTION.qualifier());
	    	   
	    	eventiTemplate = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
    	}
    		
    	return eventiTemplate;
    }
    
    private NSArray<XTContainer> eventiTemplate;

    public NSArray<XTContainer> eventi() {
    	if (eventi==null) {	    	   
        	EOQualifier qualifier = ERXQ.and(
        			ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),          			
        			ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
        			XTQ.ParentContainerQualifier(container()),
        			XTClass.SECTION.qualifier());
	    	   
	    	eventi = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
    	}
    		
    	return eventi;
    }
    
    private NSArray<XTContainer> eventi;



    public NSArray<XTContainer> articoli() {
    	// Children are picked by XTQ.ContentsQualifier instead of the SECTION class; deleted and
    	// template ones are left out.
    	if (articoli==null) {	    	   
        	EOQualifier qualifier = ERXQ.and(
        			ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),          			
        			ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
        			XTQ.ParentContainerQualifier(container()),
        			XTQ.ContentsQualifier());
	    	   
	    	articoli = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
    	}
    		
    	return articoli;
    }
    
    private NSArray<XTContainer> articoli;
    
    
    public ContainerData dataContainer;
    
    public XTContainer banner;
    
    public String filename;
    public String filepath;
    
    @Override
    public void initPage() {
    	super.initPage();
    	dataContainer = new ContainerData(container(), languageCode());
    	// The banner is the first MULTIMEDIA_CONTENT child, looked up with a null user. It stays
    	// null when the section has none, and saveChangesAction then skips image processing.
    	banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
    	
    }
    
    
    public WOActionResults saveChangesAction() {
    	// Form values are written to the section first; the uploaded file named by filepath and
    	// filename is processed only when a banner child exists.
    	dataContainer.updateContainer(true);

    	if (banner!=null) {
	    	processImage(filepath, filename, banner);
    	}
    	clearXTPageCache();
    	return null;
    }
    
    
    public WOActionResults viewContainerAction() {        
        BEViewEventiDettaglio page = pageWithName(BEViewEventiDettaglio.class);
        page.setUser(user());
        page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;        
        return page;
    }
    
    
    
    public WOActionResults addContainerAction() {
        BEViewEventiDettaglio page = pageWithName(BEViewEventiDettaglio.class);
        page.setUser(user());
        // The new child is made from the current container after it is brought into the detail
        // page's editing context. eventi is reset so the list is fetched again when this page is
        // shown again.
        page.setContainer(newContainer(currentContainer().localInstanceIn(page.editingContext())));
        page.initPage();
        eventi = null;
        page.previousPage = this;        
        return page;
    }
    
    

}
