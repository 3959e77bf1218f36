/*
 * Back-office page listing a site's services in two lists. National services are the SECTION
 * children of a shared container, each one swapped for this site's customized copy when such a
 * copy exists. Local services are the page container's own SECTION children, leaving out two named
 * pages and any customized copy. Both lists are cached and reset by the add and delete actions.
 * Other actions create a new local service, turn a national service into a local copy linked to
 * its original, open a service's detail editor, and save the page's own text, banner and form
 * image.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;

import java.util.NoSuchElementException;

public class BEViewServizi extends BEBaseComponent {
	
    public BEViewServizi(WOContext context) {
        super(context);
    }
    
    
    private NSArray<XTContainer> serviziNazionali;
    
    public NSArray<XTContainer> serviziNazionali() {
        if (serviziNazionali==null) {
        	NSMutableArray<XTContainer> _servizi = new NSMutableArray<XTContainer>();
        	EOQualifier baseQualifier = XTClass.SECTION.beQualifier();
        	
        	
        	// The shared parent is the SECTION whose name equals the national-services behaviour
        	// constant; when it is absent, the national list ends up empty.
        	XTContainer _serviziNazionali = XTContainer.fetchXTContainer(editingContext(), ERXQ.and(baseQualifier, 
    				XTContainer.THE_NAME.is(HubHelper.serviziNazionaliBehaviour)));    		
    		
    		if (_serviziNazionali!=null) {
    			EOQualifier nazionaliQualifier = ERXQ.and(
    					XTQ.parent(_serviziNazionali),
    					baseQualifier);
    			
    			NSArray<XTContainer> __serviziNazionali = XTContainer.fetchXTContainers(editingContext(), nazionaliQualifier,
    					XTS.posAscs());
    			
    			// a national service is replaced by its local copy for this site, if there is one
    			for (XTContainer cc : __serviziNazionali) {
    				// A local copy is matched by its link to the original and by having the same
    				// site URL as this page's container. fetchRequiredXTContainer throws
    				// NoSuchElementException when no copy exists, and the catch then keeps the
    				// national container cc.
    				EOQualifier qualifier = ERXQ.and(XTContainer.THE_ORIGINAL_CONTAINER.is(cc),
    						XTContainer.THE_SITE_URL.is(container().theSiteURL()));
    				try {
    					cc = XTContainer.fetchRequiredXTContainer(cc.editingContext(), qualifier);
					} catch (NoSuchElementException e) {						
					}
    				_servizi.add(cc);
				}
    		}
    		
        	
        	// The merged list is re-sorted with XTS.dateEventDescs(), so the position order of the
        	// fetch does not decide the final order.
        	serviziNazionali = XTS.dateEventDescs().sorted(_servizi);
        }
        
        return serviziNazionali;
    }
    
    
    private NSArray<XTContainer> serviziLocali;
    
    public NSArray<XTContainer> serviziLocali() {
        if (serviziLocali==null) {
        	NSMutableArray<XTContainer> _servizi = new NSMutableArray<XTContainer>();
        	EOQualifier baseQualifier = XTClass.SECTION.beQualifier();
        	// Leaves out containers whose direct action is viewContattiFlotte or
        	// viewFlotteService, and any container linked to an original, since those copies
        	// already appear in the national list in place of their originals.
        	EOQualifier excludedQualifier = (XTContainer.THE_DIRECT_ACTION_NAME.ne("viewContattiFlotte").and(
        							XTContainer.THE_DIRECT_ACTION_NAME.ne("viewFlotteService").and(
        									XTContainer.THE_ORIGINAL_CONTAINER.isNull())));
        	
        	
        	EOQualifier localiQualifier = ERXQ.and(
        			baseQualifier,
        			excludedQualifier);
        	
        	NSArray<XTContainer> _serviziLocali = container()._containers(localiQualifier, XTS.posAscs(), true);
        	_servizi.addObjectsFromArray(_serviziLocali);
        	
        	
        	// Local services are re-sorted with XTS.dateEventDescs(), the same ordering as the
        	// national list.
        	serviziLocali = XTS.dateEventDescs().sorted(_servizi);
        }
        
        return serviziLocali;
    }
    
    
    public ContainerData dataContainer;
    
    public XTContainer banner;
    
    public String filename;
    public String filepath;
    
    
    public XTContainer imgModulo;
    public String filenameModulo;
    public String filepathModulo;    
    
    
    
    @Override
    public void initPage() {
    	super.initPage();
    	dataContainer = new ContainerData(container(), languageCode());
    	banner = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Banner");
    	// A missing banner is created here, so saveChangesAction always has a banner container;
    	// imgModulo is only looked up and can stay null.
    	if (banner==null) {
    		banner = container().createContainer(XTClass.MULTIMEDIA_CONTENT, "Banner", user(), true);
    	}
    	
    	imgModulo = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Center");
    	
    }
    
    
    public WOActionResults saveChangesAction() {
    	dataContainer.updateContainer(true);    
    	// dataSite is inherited and updated only when it is set.
    	if (dataSite!=null) {
    		dataSite.updateContainer();
    	}
    	
    	processImage(filepath, filename, banner);
    	processImage(filepathModulo, filenameModulo, imgModulo);
    	
    	clearXTPageCache();
    	
    	return null;
    }
    
    @Override
    public WOActionResults deleteCurrentContainerAction() {
    	// Both caches are cleared before the inherited delete runs, so the lists are fetched
    	// again.
    	serviziLocali = null;
    	serviziNazionali = null;
    	return super.deleteCurrentContainerAction();
    }
    
    public WOActionResults addServizioAction() {
        
    	serviziLocali = null;
    	serviziNazionali = null;
    	
    			
        // A new service gets a CONTENT child at "Center" for its text and opens through
        // viewServiziDettaglio; the caches were reset above so both lists include it.
        XTContainer servizio = container().createContainer(XTClass.SECTION, "Center", user(), true);
        servizio.setTheDirectActionName("viewServiziDettaglio");
        servizio.createContainer(XTClass.CONTENT, "Center", user(), true);
        servizio.editingContext().saveChanges();  
        return editRedirect(servizio);
    }
    
    public WOActionResults customizeServizioNazionaleAction() {
    	// A service with flagMinisiteChild or flagLock set is not copied, and the action returns
    	// null. Otherwise it is duplicated, moved under this site's container, linked to its
    	// original, given flagMinisiteChild and this site's URL, and saved. That makes
    	// serviziNazionali() show the copy in place of the original.
    	if (!currentContainer().flagMinisiteChild() && !currentContainer().flagLock()) {
    		XTContainer localServizio = currentContainer().duplicate(currentContainer().container(), 0);
    		localServizio.moveTo(container());
    		localServizio.setFlagHasDetail(false);
    		localServizio.setTheOriginalContainerRelationship(currentContainer);
    		localServizio.setTheDirectAction("viewServiziDettaglio");
    		localServizio.setFlagMinisiteChild(true);
    		localServizio.setTheSiteURL(container().theSiteURL());
    		editingContext().saveChanges();
    		return editRedirect(localServizio);
    	}
    	return null;		
    }
    
    
    
    
    public WOActionResults viewContainerAction() {        
        // Opens the service detail editor on the current container, copied into that page's
        // editing context, and sets previousPage so that page can return here.
        BEViewServiziDettaglio page = pageWithName(BEViewServiziDettaglio.class);
        page.setUser(user());
        page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;        
        return page;
    }
    
    
    
    private NSArray<XTContainer> hiddenSections;
    
    public NSArray<XTContainer> hiddenSections() {
    	if (hiddenSections==null) {
    		// Hidden sections are the children of the page container's parent whose direct action
    		// name is viewPromozioniService.
    		EOQualifier qualifier = ERXQ.and(
        			XTClass.SECTION.beQualifier(), 
        			XTContainer.THE_DIRECT_ACTION_NAME.is("viewPromozioniService")
        			);
    		hiddenSections = container().container()._containers(qualifier);
    		
    	}
    	
    	
		return hiddenSections;
	}

}
