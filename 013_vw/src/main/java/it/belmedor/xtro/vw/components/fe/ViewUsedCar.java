/*
 * Backs a page that shows one used-car record. It lazily loads and caches per-instance values: the
 * container's video, a contact phone number from the site dictionary, the VWUsedCar record whose
 * article is this page's container, a prefilled information-request text and a list of image URLs.
 * Images come from the container's image children when there are any, and otherwise from the
 * record's own image list. currentTesto reads the selectedRecord field directly, so
 * selectedRecord() or setSelectedRecord must have run before it.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.eo.VWUsedCar;

public class ViewUsedCar extends ViewServicePromozioniDettaglio {

	private XTContainer	video;
	
	public String currentString;
	
    public ViewUsedCar(WOContext context) {
        super(context);
    }
    
    public XTContainer video(){
    	if (this.video==null)
    		this.video=(XTContainer)c().valueForKey("first.multimedia.Video");
    	return this.video;
    }
    
    public boolean allowXTPageCache(){
    	return false;
    }
    
    public String prevLink(){
    	return request().stringFormValueForKey("prev");
    }
    
    private String telefono;
    private String telefonoDisplayString;
    public String telefono(){
    	if (this.telefono==null){
    		telefono=(String)vwsiteDict().objectForKey("mobile_phone_contact");
    		telefonoDisplayString=telefono;
    	}
    	// The cached number gets a "tel:" prefix for use as a link. When the site dictionary has
    	// no entry the result is null, and the lookup repeats on every call.
    	return telefono!=null?"tel:"+telefono:null;
    }
    
    public String telefonoDisplayString(){
    	// Called only to fill telefonoDisplayString, which holds the number without the "tel:"
    	// prefix.
    	this.telefono();
    	return telefonoDisplayString;
    }
	
    private VWUsedCar selectedRecord;
 
    public VWUsedCar selectedRecord(){
    	if (selectedRecord == null){
    		selectedRecord = VWUsedCar.fetchRequiredVWUsedCar(editingContext(), VWUsedCar.THE_ARTICLE.is(container()));
    	}
    	return selectedRecord;
    }
    
    private String currentTesto;
    
    public String currentTesto(){
    	if (currentTesto == null){
    		String uri = "http://"+XTWOUtilities.GetHost(request())+"/Apps/WebObjects/"+application().name()+".woa/wa/"+selectedRecord.theArticle().theDirectActionName()+"?id="+selectedRecord.theArticle().idXTContainer();
    	
    		currentTesto = "Richiesta informazioni per l'inserzione:\n" +
    				uri +"\n"+
    				selectedRecord.theManufacturer()+" "+ selectedRecord.theModel()+"\n" +
    				selectedRecord.theName();
    	}
    	return currentTesto;
    }
    
    public void setSelectedRecord(VWUsedCar selectedRecord) {
 		this.selectedRecord=selectedRecord;
	}
    
    private NSArray<String> images=null;
    
    public NSArray<String> images(){
    	if (images==null){
    		NSMutableArray<String> img=new NSMutableArray<String>();
    		NSArray<XTContainer> _images=(NSArray<XTContainer>)c().children().image();
    		if (_images!=null && _images.count()>0){
    			for (XTContainer c:_images){
    				String url=c.theFileURL(languageCode(),685,2048);
    				// URLs that come back null are skipped.
    				if (url!=null)	img.add(url);
    			}
    			// Once any image children exist the cached result comes only from them, even if
    			// every URL was null and the array is empty.
    			images=img.immutableClone();
    		} else if (selectedRecord().theImages() != null) {
    			images = selectedRecord().theImages();
    		}
    	}
    	return images;
    }
   
    
}
