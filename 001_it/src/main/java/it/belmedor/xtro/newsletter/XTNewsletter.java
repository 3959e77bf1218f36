/*
 * Lazily created singleton that holds the newsletter converter, falling back to the default
 * implementation when no converter was set.
 */
package it.belmedor.xtro.newsletter;

public class XTNewsletter {

	private static XTNewsletter sharedInstance;
	private XTContainerToNewsletterHelper converter;

	private XTNewsletter(){
 
	}

	public static XTNewsletter sharedInstance(){
		if(sharedInstance == null){
			sharedInstance = new XTNewsletter();
		}
		return sharedInstance;
	}

	public XTContainerToNewsletterHelper converter() {
		// A null passed to setConverter also leads back here on the next call.
		if(converter==null)
			converter=new XTContainerToNewsletterDefaultImplementation();
		return converter;
	}

	public void setConverter(XTContainerToNewsletterHelper converter) {
		this.converter = converter;
	}

}
