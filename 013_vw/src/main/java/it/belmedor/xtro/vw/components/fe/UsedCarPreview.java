/*
 * Preview card for one used car: it supplies the car's first image URL, a tel: link to the site's
 * mobile contact, and a prefilled enquiry text naming the listing. container() is redirected to
 * the car's article, so inherited container-based lookups work against that article. currentRecord
 * must be set before these methods are called.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.eo.VWUsedCar;

public class UsedCarPreview extends VWBaseComponent {

    public UsedCarPreview(WOContext context) {
        super(context);
    }
    
	public VWUsedCar currentRecord;
	protected String firstImage;
	private String telefono;
	private String telefonoDisplayString;
	private String currentTesto;
	
	public String firstImage(){
		if(this.firstImage == null){
			// Prefers an image container from the article; when there is none, it falls back to
			// the record's own first image string.
			XTContainer c = (XTContainer)c().first().image();
			if(c != null){
				this.firstImage = c.theFileURL(languageCode(), 215, 2048);
			}else{
			this.firstImage = currentRecord.theFirstImage();
			}

		}
		return this.firstImage;		
	}
	
	public String telefono(){
		if(this.telefono == null){
			this.telefono = (String)this.vwsiteDict().objectForKey("mobile_phone_contact");
			this.telefonoDisplayString = this.telefono;
		}
		// Example: a contact of 123456 gives "tel:123456"; with no contact, the result is null.
		return this.telefono != null ? "tel:" + this.telefono : null;
	}
	
	public String telefonoDisplayString(){
		// Called only so that the first use fills telefonoDisplayString.
		this.telefono();
		return this.telefonoDisplayString;
	}

	public String currentTesto(){
		if(this.currentTesto == null){
			// An absolute http URL to the article's direct action and id heads the message;
			// manufacturer and model, then the name, follow on separate lines.
			String uri = "http://" + XTWOUtilities.GetHost(request()) 
					+ "/Apps/WebObjects/" + this.application().name() + ".woa/wa/" 
					+ this.currentRecord.theArticle().theDirectActionName() + "?id=" 
					+ this.currentRecord.theArticle().idXTContainer();

			this.currentTesto = "Richiesta informazioni per l'inserzione:\n" 
					+ uri + "\n"
					+ this.currentRecord.theManufacturer() + " " + this.currentRecord.theModel() + "\n" 
					+ this.currentRecord.theName();
		}
		return this.currentTesto;
	}
	
	@Override
	public XTContainer container(){
		return this.currentRecord != null ? this.currentRecord.theArticle() : null;
	}

}
