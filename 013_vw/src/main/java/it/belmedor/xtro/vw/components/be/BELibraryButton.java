/*
 * Renders a stateless button for a multimedia container passed in through the "container" binding.
 * Its onclick calls a client-side launchEditor function with the container's alphanumeric ID and
 * the absolute URL of its file. An action opens the image chooser on the same container. Values
 * are computed lazily and cleared in reset, because a stateless component instance is reused
 * across renderings.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class BELibraryButton extends ERXStatelessComponent {
	
	public String adobeApiKey(){
		// Returns one of two key strings depending on whether the application runs in development
		// mode.
		return ((XTApplication)application()).isDevelopmentMode()?"YOUR_ADOBE_API_KEY_DEV":"YOUR_ADOBE_API_KEY";	
	}

	public BELibraryButton(WOContext context) {
        super(context);
    }
    
    /**
     * Read once per instance from the property it.vw.EnableAviary, and false when the property is
     * unset.
     */
    public boolean enableAviary = ERXProperties.booleanForKeyWithDefault("it.vw.EnableAviary", false);
    private XTContainer container;
    private String languageCode;
    private String currentHost;
    private String theAbsoluteFileURL;
    
       
   public WOActionResults reloadAction() {
   	return null;
   }

   public void reset() {
   	// Without clearing these caches, a reused instance would show the previous rendering's
   	// container and URL.
   	super.reset();
    container=null;
    languageCode=null;
    theAbsoluteFileURL=null;
    currentHost=null;
   }
   
   public String theONClick(){
	return "return launchEditor('"+container().alphanumericID()+"', '"+theAbsoluteFileURL()+"');";   
   }

  public XTContainer container() {
	if(container == null)
		container = ((XTContainer)valueForBinding("container"));
    return container;
  }
  
  public void setContainer(XTContainer container){
   	this.container=container;
  }

  public WOActionResults imgChooserAction() {
	BEImageChooser page = pageWithName(BEImageChooser.class);	
   if(container()!=null)
    page.selectedContainer = container.localInstanceIn(page.editingContext());
   page.initPage();
   return page;
  }
  
  public String languageCode() {
	// Since nothing else sets this field, the result is always "ita".
	if(languageCode == null) languageCode = "ita";
	return languageCode;
}



public String currentHost() {
	if(currentHost == null) currentHost = XTWOUtilities.GetHost(context().request());
	return currentHost;
}

public String theAbsoluteFileURL() {
	if(theAbsoluteFileURL == null) {	
		theAbsoluteFileURL = container().multimediaContent(languageCode(), true).theFileURL();
	}
	return "http://"+currentHost() + theAbsoluteFileURL;
}

public String theAbsoluteFileURLDynamic(){
	if(theAbsoluteFileURL == null) {	
		theAbsoluteFileURL = container().multimediaContent(languageCode(), true).theFileURL();
	}
	// Appending the current time in milliseconds makes each rendering produce a different URL, so
	// the browser fetches the file again instead of reusing a cached copy.
	return "http://"+currentHost() + theAbsoluteFileURL + "?ts=" + (new NSTimestamp().getTime());
}


  
}
