/*
 * Mail component for a site activation notice. The template renders through the public fields and
 * accessor methods, and generateResponse post-processes that output once. Sender and recipient
 * addresses come from a domain chosen by application name. The subject carries the activation
 * code, and altText builds a plain-text body with the site URL, company, credentials and CNAME
 * alias.
 */
package it.weltelix.hub.tools;

import com.nwire.mailchimp.IMailChimpServices;
import com.nwire.mailchimp.MailChimpServiceFactory;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class ActivationEmail extends ERXComponent {

    public ActivationEmail(WOContext context) {
        super(context);
        // Runs after the field initializer that sets dealer to true, so the application's
        // dealer-instance flag always decides the value; altText uses it to choose between Dealer
        // and Service.
        dealer = ((XTApplication)application()).isDealerInstance();
    }
    
    /**
     * Compares the application name exactly and case-sensitively; any name not listed falls
     * through to the final default domain.
     */
    protected String domain() {
        if (application().name().equals("SEATDealersHub")) return "hub-alpha.example";
        else if (application().name().equals("SKODAHub")) return "hub-bravo.example";
        else if (application().name().equals("VWServicesHub")) return "hub-charlie.example";
        else if (application().name().equals("AUDIHub")) return "hub-delta.example";
        else if (application().name().equals("AUDIServiceHub")) return "hub-echo.example";
        else if (application().name().equals("VICHub")) return "hub-foxtrot.example";
        else return "hub-default.example";
    }
    
    /**
     * Cache of the processed page: once set, later calls return it unchanged, so field values set
     * after the first render do not show.
     */
    private WOResponse response;
    
    // Renders once and inlines the CSS through MailChimp when the service answers the ping.
    @Override
    public WOResponse generateResponse() {
    	if (response == null) {
    		response = super.generateResponse();
    		String cont = response.contentString();
    		IMailChimpServices mc = MailChimpServiceFactory.getMailChimpServices();
    		String apiKey = "YOUR_MAILCHIMP_API_KEY";
    		// If the ping returns anything other than the expected greeting, the raw rendered HTML
    		// is sent without inlined CSS.
    		String state = mc.ping(apiKey);
    		if (state.equals("Everything's Chimpy!")) {
    			cont = mc.inlineCss(apiKey, cont, true);
    		}
    		// The rendered response is replaced by a new one that holds only the processed string,
    		// so headers set on the rendered response are not carried over.
    		ERXResponse newResponse = new ERXResponse(cont);
        	response = newResponse;
    	}
    	return response;
    }
    
    public String fromAddress() {
        return new StringBuilder("noreply@").append(domain()).toString();
    }
    
    public String toAddress() {
        return new StringBuilder("attivazione@").append(domain()).toString();
    }

    public String fromAddressName() {
        return new StringBuilder(String.valueOf(application().name())).append(" Bot").toString();
    }
    
    public boolean dealer = true;
    
    public String subject() {
        // String.valueOf turns a null prefix into the text null instead of failing.
        return new StringBuilder(String.valueOf(AppSupport.EmailSubjectPrefix())).append(" Attivazione dealer: ").append(theCode).toString(); 
    }

    public String altText() {
        
        String body = new StringBuilder().append("Attivazione sito <").append(siteTempURL).append(">\n")
                .append(dealer?"Dealer":"Service").append(": ").append(theCompanyName).append(" (").append(theCode).append(")\n")
                
                .append("Utente: ").append(theEmail).append("\n")
                .append("Password: ").append(thePassword).append("\n")
                .append("Alias del dominio (CNAME): ").append(AppSupport.SiteURL().replace("http://","")).toString();
        return body;
    }
    
    public String siteTempURL;
    public String theCode;
    public String theCompanyName;
    public String theEmail;
    public String thePassword;
    public String hubMainDomain;
    
}
