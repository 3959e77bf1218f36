/*
 * Backs a promotions page that embeds an iframe. The iframe address joins two configuration
 * properties with the site's dealer code, and the request host serves as the domain.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.utilities.XTWOUtilities;

public class ViewWebPromotion extends ViewPromozioni {

	
    public ViewWebPromotion(WOContext context) {
        super(context);
   }
    
    private String promoServer(){
    	return ERXProperties.stringForKey("it.vw.promoServer");
    }
    
    @Override
    public String theDomain(){
    	return XTWOUtilities.GetHost(request());
    }
    
    private String iframeSrc;
     public String iframeSrc(){
    	if (iframeSrc==null){
    		if (vwsiteDict()!= null){
    			// The magazine dealer code is preferred. codice_concessionario is the fallback.
    			String dealer=(String)vwsiteDict().objectForKey("codice_concessionario_magazine");
    			String location = ERXProperties.stringForKey("it.vw.promoServer.URL");
    			if (dealer==null){
    				dealer=(String)vwsiteDict().objectForKey("codice_concessionario");
    			}
    			String url=location+dealer+"/";
    			// The result is promoServer plus the URL property plus the dealer code plus "/".
    			// Without a site dictionary it stays null and is checked again on the next call.
    			iframeSrc = promoServer()+url;
    		}
    	}
    	return iframeSrc;
    }
}
