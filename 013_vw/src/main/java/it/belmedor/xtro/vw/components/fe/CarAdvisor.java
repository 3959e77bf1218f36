/*
 * Stateless component that fetches carousel HTML from a remote banner URL built from the
 * encryptedParameterSet and carouselName bindings. The fetched HTML and both binding values stay
 * cached until reset clears them.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.foundation.ERXStringUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class CarAdvisor extends ERXStatelessComponent {
	
	private String html;
	private String encryptedParameterSet;
	private String carouselName;

	public void reset() {
		this.html = null;
		this.encryptedParameterSet = null;
		this.carouselName = null;
		super.reset();
	}
	
	public CarAdvisor(WOContext context) {
		super(context);		
	}
	
	public String html() {
		
		// Nothing is fetched while the encryptedParameterSet binding is unset, and html then stays
		// null.
		if (this.html == null && this.encryptedParameterSet() != null) {
			
			try {
				final String _url = "https://www.bps-cem.com/Bps/Banner?EncryptedParameterSet=" +
						this.encryptedParameterSet() +
						"&cultureName=it-IT" +
						"&IncludeMicrodata=true" +
						"&CarouselName=" +
						this.carouselName();
				
				System.out.println(this.getClass().getName() + " " + _url);
						
				// If the fetch fails, the exception is printed and html stays null, so a later
				// call tries the fetch again.
				this.html = ERXStringUtilities.stringFromURL(new URL(_url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return this.html;
		
	}
	
	public String encryptedParameterSet() {
		if (this.encryptedParameterSet == null) {
			this.encryptedParameterSet = this.valueForStringBinding("encryptedParameterSet", null);
		}
		return encryptedParameterSet;
	}
	
	public String carouselName() {
		if (this.carouselName == null) {
			// Falls back to Carousel when the binding yields nothing.
			this.carouselName = this.valueForStringBinding("carouselName", "Carousel");
		}
		return this.carouselName;
	}
}
