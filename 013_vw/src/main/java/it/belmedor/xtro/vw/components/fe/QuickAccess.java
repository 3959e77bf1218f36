/*
 * Supplies a stateless quick-access block with lazily computed values: whether the page sits under
 * a service section, a car-configurator link carrying the dealer code, and the TestDrive,
 * Tagliando and Contatti containers among the dealer's children. Each value is cached in a field
 * on first request and cleared in reset(), so a pooled instance does not carry results from one
 * use into the next. The three container lookups share one pattern: a behaviour qualifier is ANDed
 * with the helper's dealer-children qualifier and fetched through the editing context, and a
 * failure leaves the field null.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.vw.Application;

import org.json.JSONException;

public class QuickAccess extends VWStatelessComponent {
	
    public QuickAccess(WOContext context) {
        super(context);
    }

	
	
	/**
	 * Null means not built yet; it stays null when there is no dealer dictionary or the JSON
	 * lookup throws, so the build is tried again on the next call.
	 */
	private String carConfiguratorLink = null;
	private Boolean serviceMenu;
    private XTContainer testDrive;
	private XTContainer tagliando;
    private XTContainer contatti;

	@Override
	public void reset() {
		// Every cache is cleared before super.reset() so the next use recomputes from its own
		// bindings and context.
		this.serviceMenu = null;
		this.tagliando = null;
        this.contatti = null;
        this.testDrive = null;
		this.carConfiguratorLink = null;
		super.reset();

	}
	
	public boolean serviceMenu(){
		if(this.serviceMenu == null){
			// The path entry at index 2 is the section tested; with two or fewer path entries the
			// component's own container is tested instead. Example: a path of four entries tests
			// the third one.
			XTContainer topContainer = container().thePath().count() > 2 ? container().thePath().objectAtIndex(2)
	    			: this.container();
			if("service".equalsIgnoreCase(topContainer.theBehaviour())){
				this.serviceMenu = true;
			}
		}
		
		// Any result other than a "service" behaviour is cached as false, so the path is not
		// walked again.
		if(this.serviceMenu == null){
			this.serviceMenu = false; 
		}
		return this.serviceMenu.booleanValue();
	}
	
	public String carConfiguratorLink(){
		if(this.carConfiguratorLink == null  && this.helper().dealerSiteDictionary != null){
			String cod = (String)this.helper().dealerSiteDictionary.objectForKey("codice_concessionario");
			try {
				// Example: a car_configurator entry of "/config" and a dealer code of 42 give
				// "/config?dealerId=42".
				this.carConfiguratorLink = this.site().theExtrasJSON().getString("car_configurator") + "?dealerId=" + cod;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.carConfiguratorLink;
	}

    public XTContainer testDrive() {
        if (this.testDrive == null && this.helper().dealerSite != null) {
            // Outside a dealer instance, null is returned without caching, so the instance check
            // runs again on each call.
            if (!((Application) application()).isDealerInstance()){
                return null;
            }
            EOQualifier q = ERXQ.and(XTQ.behaviour("TestDrive"), this.helper().dealerChildrenQualifier);
            try {
                // Any exception is swallowed and leaves testDrive null, so the fetch is tried
                // again on the next call.
                this.testDrive = XTContainer.fetchXTContainer(editingContext(), q);
            } catch (Exception e) {
            }
        }
        return this.testDrive;
    }
	
	public XTContainer tagliando(){
		if(this.tagliando == null  && this.helper().dealerSite != null){
			EOQualifier q = ERXQ.and(XTQ.behaviour("Tagliando"), this.helper().dealerChildrenQualifier);
			try{
				this.tagliando = XTContainer.fetchXTContainer(this.editingContext(), q);
			}catch(Exception e){
				e.printStackTrace();

			}
		}
		return this.tagliando;
	}

    public XTContainer contatti(){
        if(this.contatti == null  && this.helper().dealerSite != null){
            EOQualifier q = ERXQ.and(XTQ.behaviour("Contatti"), this.helper().dealerChildrenQualifier);
            try{
                this.contatti = XTContainer.fetchXTContainer(this.editingContext(), q);
            }catch(Exception e){
            }
        }
        return this.contatti;
    }
   
}
