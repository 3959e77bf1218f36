/*
 * Header component that supplies a car configurator link and cached shortcut containers taken from
 * the helper. reset() clears all four cached fields, so a reused instance recomputes them.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

import org.json.JSONException;

public class MainHeader extends VWStatelessComponent {

	public MainHeader(WOContext context) {
		super(context);
	}
	
	private String carConfiguratorLink = null;
	private XTContainer testDrive;
	private XTContainer tagliando;
	private XTContainer contatti;
	
	@Override
	public void reset() {
		tagliando = null;
		contatti = null;
		testDrive = null;
		carConfiguratorLink = null;
		super.reset();
	}
	
	/**
	 * Appends the dealerId parameter, from codice_concessionario, to the car_configurator URL in
	 * the site's extras: base B and code 123 give "B?dealerId=123". When the extra is missing, the
	 * exception is printed and the field stays null, so the lookup is retried on the next call.
	 */
	public String carConfiguratorLink() {
		if(carConfiguratorLink==null && vwsiteDict()!=null) {
			String cod = (String) vwsiteDict().objectForKey("codice_concessionario");
			try {
				carConfiguratorLink = site().theExtrasJSON().getString("car_configurator")+"?dealerId="+cod;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carConfiguratorLink;
	}
	
	/**
	 * Takes the test-drive container from the helper once and keeps it until reset().
	 */
	@Deprecated
	public XTContainer testDrive() {
		if(this.testDrive==null) {
			testDrive = helper().testDrive();
		}
		return testDrive;
	}
	
	@Deprecated
	public XTContainer tagliando() {
		if(this.tagliando==null) {
			tagliando = helper().tagliando();
		}
		return tagliando;
	}
	
	@Deprecated
	public XTContainer contatti() {
		if(this.contatti==null) {
			contatti = helper().contatti();
		}
		return contatti;
	}

}
