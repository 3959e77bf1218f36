/*
 * Serves the site's direct-action requests. The view actions render component pages, and the form
 * actions answer with a JSON dictionary holding "success" and "message". contactAction,
 * quoteAction and registrationAction share one sequence: check the reCAPTCHA, read the form
 * fields, build HTML mails with values passed through escapeHTML, mail the submitter and then the
 * admin addresses, and finally find or create an XTUser keyed by the email in a fresh editing
 * context. subscribeAction skips the captcha and creates a user only when no user has that
 * username, then sends its mails. The root container is fetched lazily and cached in the home
 * field.
 */
package it.belmedor.xtro.bb;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.plupload.extensions.PLUpload;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.bb.components.Main;
import it.belmedor.xtro.bb.components.ViewContact;
import it.belmedor.xtro.bb.components.ViewContent;
import it.belmedor.xtro.bb.components.ViewProduct;
import it.belmedor.xtro.bb.components.ViewQuote;
import it.belmedor.xtro.bb.components.ViewRegistration;
import it.belmedor.xtro.bb.components.ViewSection;

import java.io.File;
import java.util.NoSuchElementException;

/**
 * Each instance is built from one WORequest, so the cached home container lasts only as long as
 * that instance.
 */
public class DirectAction extends XTDirectAction
{ 
  /**
   * Holds the root container named "home". It stays null until home() first fetches it.
   */
  private XTContainer home;
  
  /**
   * Public constructor
   * @param request 
   */
  public DirectAction(WORequest request) {
    super(request);
  }
  
  /**
   * @return the root container
   */
  public XTContainer home() {
    // The fetch uses this action's editingContext(). If the fetch yields null, the field stays
    // null and the next call fetches again, so the lookup is repeated until a container is found.
    if (home == null)
      home = XTContainer.fetchXTContainerWithName(editingContext(), "home");
    return home;
  }
  
  @XTDirectActionAnnotation(validClasses="SECTION,SITE")
  @Override
  public WOActionResults defaultAction() {
    // Makes the root container current before Main renders, so the default page always starts from
    // the "home" container whatever the request carried.
    setContainer(home());
    return getPage(Main.class);
  }

  /**
   * Logs the current user and session.
   * @return section page
   */
  public WOActionResults viewLoginAction() {
      // Logs the user on every call. The session ID is logged only when a session already exists,
      // because existingSession() returns null instead of creating one.
      LOG.info("user "+user());
    if (existingSession()!=null)
      LOG.info("existingSession "+existingSession().sessionID());
    return getPage(ViewSection.class);
  }  
  /**
   * @return product page
   */
  public WOActionResults viewProductAction() {
    // Unlike defaultAction, this does not call setContainer before rendering.
    return getPage(ViewProduct.class);
  }
  /**
   * @return content page
   */
  public WOActionResults viewContentAction() {
    // Like viewProductAction, this renders the page without setting a container here.
    return getPage(ViewContent.class);
  }
  /**
   * @return contact page
   */
  public WOActionResults viewContactAction() {
	    // Renders the contact page that posts to contactAction.
	    return getPage(ViewContact.class);
  }
  /**
   * @return registration page
   */
  public WOActionResults viewRegistrationAction() {
	    // Renders the registration page that posts to registrationAction.
	    return getPage(ViewRegistration.class);
  }

  /**
   * Escapes a form value for inclusion in mail HTML.
   */
  private static String escapeHTML(Object value) {
    // The ampersand is replaced first, so the entities added by the later replacements are not
    // escaped a second time. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
    // value goes through String.valueOf and appears as the text null, so an absent phone field
    // shows as null in the mail.
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * @return response
   */
public WOActionResults contactAction() {
    
    // Sends the contact form to the submitter and the admins and records the submitter as a user.
    // Every reply after the captcha check is JSON.
    LOG.debug(request());
    System.out.println("lang "+languageCode());

    // A failed captcha ends the request before any form field is read. The reply is then a
    // plain-text 500 response, not the JSON dictionary returned on every other path.
    if (!this.valid_reCAPTCHA()) {
    	return new ERXResponse("Verifica del captcha fallita", 500);
    }
     
    // Every path past the captcha leaves exactly one boolean under "success" and one string under
    // "message". Later writes replace earlier ones.
    NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

    // An absent field comes back null. Only email is tested below, and the other values go into
    // escapeHTML and into the user record as they are.
    String name =  request().stringFormValueForKey("name");
    String cognome =  request().stringFormValueForKey("surname");
    String email = request().stringFormValueForKey("email");
    String phone =  request().stringFormValueForKey("phone");
    String city =  request().stringFormValueForKey("city");
    String company =  request().stringFormValueForKey("company");
    String note =  request().stringFormValueForKey("note");
    // Header block placed at the top of both mails.
    String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officinadelta.example/ui/logo.png\" /></div>";
    
    String privacy = request().stringFormValueForKey("privacy");
    // The checkbox counts as ticked when its value is checked, on or true, compared without case.
    // For example, "ON" gives true, while "yes" or a missing field gives false.
    boolean subscribe = (privacy !=null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true")));

    // Only a null email leads to the error branch. Any other value goes on to mailing, and a
    // failed send lands in the catch.
    if (email!=null) {
      try {
        
        //MAIL content                    
        
        String html = logo +
                "<div style=\"font-family:Arial\">"
                + "<p>Gentile utente, grazie per la tua richiesta al sito Officina Delta.</p>"
                + "<hr /><p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p>&nbsp;</p>"
                + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                + "<table width=\"100%\" ><tr>"
                + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+" "+escapeHTML(cognome)+"</td></tr>"                
                + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Citt\u00e0: </strong></td><td>"+escapeHTML(city)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                + "<tr><td><strong>Richiesta: </strong></td><td>"+escapeHTML(note)+"</td></tr>"                
                + "<tr><td colspan=\"2\"><hr /></td></tr>"
                + "<tr><td colspan=\"2\"><hr /></td></tr>"
                + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                + "</table></div>"
                + "</div>";  

        // Carries the same table as the user copy, with a different heading.
        String html4admin = logo +
                "<div style=\"font-family:Arial\">"
                + "<p>Richiesta di informazioni dal sito internet.</p>"
                + "<hr /><p>Riepilogo:</p>"
                + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                + "<table width=\"100%\" ><tr>"
                + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+" "+escapeHTML(cognome)+"</td></tr>"                
                + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Citt\u00e0: </strong></td><td>"+escapeHTML(city)+"</td></tr>"                
                + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                + "<tr><td><strong>Richiesta: </strong></td><td>"+escapeHTML(note)+"</td></tr>"                
                + "<tr><td colspan=\"2\"><hr /></td></tr>"
                + "<tr><td colspan=\"2\"><hr /></td></tr>"
                + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                + "</table></div>"
                + "</div>"; 

        
        // The user copy goes from the admin address to the submitted email. It is sent first, so
        // if this send throws, neither the admin mail nor the user record is produced.
        ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
        
        newmail.setFromAddress(AppSupport.AdminEmail());
        newmail.setSubject("Richiesta inviata a Officina Delta"); 
        
        newmail.setToAddress(email);     
        newmail.setHTMLContent(html); 
        newmail.sendMail();
        
        ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
        
        // The admin copy uses the submitter's address as sender and goes to every address in
        // AppSupport.AdminEmails().
        adminmail.setFromAddress(email);
        adminmail.setSubject("Richiesta dal sito Officina Delta"); 
        
        adminmail.setToAddresses(AppSupport.AdminEmails());
        adminmail.setHTMLContent(html4admin); 
        adminmail.sendMail();
        
        // Success is recorded before the user is saved. If the user step throws, the catch
        // replaces both keys with the failure values, even though both mails have already been
        // sent.
        respdict.setObjectForKey(true,"success");
        // This message uses the current language's localizer, while the failure messages in this
        // method use the default localizer.
        String msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo"); 
        respdict.setObjectForKey(msg,"message");  

        //USER content
        
        EOEditingContext ec = ERXEC.newEditingContext();
        
        // An existing user with this email keeps every stored detail. A new user takes the form
        // values, the note "informazioni" and the confirmed flag. The surname is used only in the
        // mails.
        XTUser user = XTUser.fetchXTUser(ec, email);
        if (user==null) {
          user = XTUser.createActiveUser(ec);
          user.setTheUsername(email);
          user.setTheEmail(email);
          user.setTheName(name);
          user.setThePhone(phone);
          user.setTheCompany(company);
          // If mainAddress() returned null for the new user, the resulting exception would fall
          // into the catch and the reply would report failure.
          user.mainAddress().setTheTown(city);
          user.setTheNotes("informazioni");
          user.setIsConfirmed(true);
        }
        // This can only turn the newsletter flag on. An unticked box never clears an existing
        // subscription.
        if (subscribe) user.setFlagSubscribeNewsletter(true);
        ec.saveChanges();
        
      }
      catch (Exception ex) {
        // Any exception from mailing or saving is logged and turned into a failure reply, so the
        // client still receives JSON.
        LOG.error("contact request failed", ex);
        respdict.setObjectForKey(false,"success");
        respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si \u00e8 verificato un errore, riprova pi\u00f9 tardi"),"message");
      }
    }
    
    else {
      // Used only when the email field is absent.
      String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
      respdict.setObjectForKey(false,"success");
      respdict.setObjectForKey(error,"message");    
    }
        
    // For example, a request without email yields success false plus the localized
    // fill-in-all-fields message.
    JSONResponse resp = new JSONResponse(respdict);
    return resp;
  }  
  /**
   * @return quote page
   */
  public WOActionResults viewQuoteAction() {
    // Renders the quote page that posts to quoteAction.
    return getPage(ViewQuote.class);
  }
  
/**
 * @return response
 */
public WOActionResults quoteAction() {
    
    // Handles the quote request the same way as contactAction, adding a tool field, the chosen
    // applications and up to two uploaded attachments on the admin mail.
    LOG.debug(request());
    
    System.out.println("lang "+languageCode());

    // Same captcha gate as contactAction: a plain 500 response before any form field is read.
    if (!this.valid_reCAPTCHA()) {
    	return new ERXResponse("Verifica del captcha fallita", 500);
    }
    
    NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

    String name =  request().stringFormValueForKey("name");
    String email = request().stringFormValueForKey("email");
    String phone =  request().stringFormValueForKey("phone");
    String city =  request().stringFormValueForKey("city");
    String company =  request().stringFormValueForKey("company");
    String note =  request().stringFormValueForKey("note");
    // Collects every value sent under the repeated "applicazione" field.
    NSArray<Object> applicazioni = request().formValuesForKey("applicazione");
    String selezionato = "";
    // The values are joined in form order with ", " between them. For example, values A and B give
    // "A, B". No values gives an empty string, which shows as an empty cell in the mails.
    if (applicazioni != null) {
      for (Object object: applicazioni) {
          // The separator is added only when the string already holds text, so no leading comma
          // appears.
          selezionato += ((selezionato.length() > 0)? ", " : "") + object.toString();
      }
    }
    String utensile =  request().stringFormValueForKey("utensile");
    String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officinadelta.example/ui/logo.png\" /></div>";
	    
    String privacy = request().stringFormValueForKey("privacy");
    // Uses the same checked, on or true rule as contactAction.
    boolean subscribe = (privacy !=null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true")));

    // As in contactAction, only a null email leads to the error branch.
    if (email!=null) {
      try {
    	  
    	  //MAIL content
          
          String html = logo +
                  "<div style=\"font-family:Arial\">"
                  + "<p>Gentile utente, grazie per la tua richiesta di preventivo al sito Officina Delta.</p>"
                  + "<hr /><p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p>&nbsp;</p>"
                  + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                  + "<table width=\"100%\" ><tr>"
                  + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+"</td></tr>"                
                  + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Utensile: </strong></td><td>"+escapeHTML(utensile)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Applicazioni: </strong></td><td>"+escapeHTML(selezionato)+"</td></tr>"                
                  + "<tr><td><strong>Richiesta: </strong></td><td>"+escapeHTML(note)+"</td></tr>"                
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                  + "</table></div>"
                  + "</div>";  

          // The admin copy repeats the user's table, including tool and applications, under a
          // different heading.
          String html4admin = logo +
                  "<div style=\"font-family:Arial\">"
                  + "<p>Richiesta di preventivo dal sito internet.</p>"
                  + "<hr /><p>Riepilogo:</p>"
                  + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                  + "<table width=\"100%\" ><tr>"
                  + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+"</td></tr>"                
                  + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Utensile: </strong></td><td>"+escapeHTML(utensile)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Applicazioni: </strong></td><td>"+escapeHTML(selezionato)+"</td></tr>"                
                  + "<tr><td><strong>Richiesta: </strong></td><td>"+escapeHTML(note)+"</td></tr>"                
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                  + "</table></div>"
                  + "</div>"; 

          
          // The user copy is sent before the attachments are looked up, so it never carries them.
          ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
          
          newmail.setFromAddress(AppSupport.AdminEmail());
          newmail.setSubject("Richiesta inviata a Officina Delta"); 
          
          newmail.setToAddress(email);     
          newmail.setHTMLContent(html); 
          newmail.sendMail();
          
          // The admin copy again takes the submitter's address as sender. It is not sent until
          // both attachment slots have been checked.
          ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
          
          adminmail.setFromAddress(email);
          adminmail.setSubject("Richiesta di preventivo dal sito Officina Delta"); 
          
          adminmail.setToAddresses(AppSupport.AdminEmails());
          adminmail.setHTMLContent(html4admin);
          
            // SOTTOMISSIONE ALLEGATO
            String filepath1 =  request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato1");
            // Each upload slot supplies a stored path and a display name under the PLUpload
            // prefixes. Only the path decides whether an attachment is added.
            String filename1 =  request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato1");
            if(filepath1 != null) {
                // Keeps only the last component of the submitted path and looks for it in the JVM
                // temp directory. For example, a value some/dir/x.pdf looks for x.pdf there. A
                // file that does not exist is skipped with no error.
                File f = new File(System.getProperty("java.io.tmpdir"), new File(filepath1).getName());
                if(f.exists()) {
                	// The display name comes from the matching name field and may be null if that
                	// field is absent.
                	ERMailFileAttachment attachment = new ERMailFileAttachment(filename1, "001", f);
                    adminmail.addAttachment(attachment);
                }
            }
            String filepath2 =  request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato2");
            String filename2 =  request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato2");
            // Second slot, handled the same way as the first.
            if(filepath2 != null) {
                File g = new File(System.getProperty("java.io.tmpdir"), new File(filepath2).getName());
                if(g.exists()) {
                	ERMailFileAttachment attachment = new ERMailFileAttachment(filename2, "002", g);
                    adminmail.addAttachment(attachment);
                }
            }
          
          // Sent after both slots have been checked, so it carries zero, one or two attachments.
          adminmail.sendMail();
          
          // As in contactAction, a later failure while saving the user replaces these with the
          // failure values.
          respdict.setObjectForKey(true,"success");
          String msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo"); 
          respdict.setObjectForKey(msg,"message");
    	  
          //USER content
          
          EOEditingContext ec = ERXEC.newEditingContext();
          
          // Same find-or-create rule as contactAction. Existing users only gain the newsletter
          // flag, and new users get the note "informazioni" and the confirmed flag.
          XTUser user = XTUser.fetchXTUser(ec, email);
          if (user==null) {
            user = XTUser.createActiveUser(ec);
            user.setTheUsername(email);
            user.setTheEmail(email);
            user.setTheName(name);
            user.setThePhone(phone);
            user.setTheCompany(company);
            user.mainAddress().setTheTown(city);
            user.setTheNotes("informazioni");
            user.setIsConfirmed(true);
          }
          // Can only set the newsletter flag, never clear it.
          if (subscribe) user.setFlagSubscribeNewsletter(true);
          ec.saveChanges();   
          
      }
      catch (Exception ex) {
        // Logs the failure and replies with the localized retry message.
        LOG.error("quote request failed", ex);
        respdict.setObjectForKey(false,"success");
        respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si \u00e8 verificato un errore, riprova pi\u00f9 tardi"),"message");
      }
    }
    else {
      // Reached only when the email field is absent.
      String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
      respdict.setObjectForKey(false,"success");
      respdict.setObjectForKey(error,"message");    
    }
        
    // Returns the dictionary as JSON, as the other form actions do.
    JSONResponse resp = new JSONResponse(respdict);
    return resp;
  }

  /**
   * 
   * @return response to subscription
   */
  public WOActionResults subscribeAction() {
    
    // Unlike the other form actions, this one performs no captcha check.
    NSMutableDictionary<String,Object> respdict = new NSMutableDictionary<String,Object>();
    
    String email = request().stringFormValueForKey("email");
    String newsletter = request().stringFormValueForKey("newsletter");
    // Reads the "newsletter" checkbox with the same checked, on or true rule used for the privacy
    // field elsewhere.
    boolean subscribe = (newsletter!=null && (newsletter.equalsIgnoreCase("checked") || newsletter.equalsIgnoreCase("on") || newsletter.equalsIgnoreCase("true")));
    
    // All three conditions are needed: a non-null email, an address ERJavaMail accepts as valid,
    // and a ticked box. Failing any of them returns the localized check-the-fields reply.
    if (email != null && ERJavaMail.sharedInstance().isValidEmail(email) && subscribe) {          
     
      // Both the lookup and the creation use this new editing context.
      EOEditingContext ec = ERXEC.newEditingContext();
      
      try {
        // The lookup is used only for its outcome. A user found with this username gets the
        // already-subscribed reply whatever its newsletter flag, and the NoSuchElementException
        // raised when none matches leads to creation.
        XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is(email));
        String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Questo indirizzo risulta gi\u00e0 iscritto alla newsletter");
        respdict.setObjectForKey(false,"success");
        respdict.setObjectForKey(error,"message");
      }
      catch (NoSuchElementException ex) {
        
        // The new user is confirmed with the current time and saved before any mail is built, so a
        // later mail failure does not undo the subscription.
        XTUser aUser = XTUser.createActiveUser(ec);
        aUser.setTheDateConfirmation(new NSTimestamp());
        aUser.setTheEmail(email);
        aUser.setTheUsername(email);
        aUser.setFlagSubscribeNewsletter(true);
        ec.saveChanges();
        
        try {
        	
            String logo = "<div style=\"width:500px;padding: 20px; text-align:center;\"><img src=\"http://officinadelta.example/ui/logo.png\" /></div>";
            
            // Unlike the other actions, this mail is built without the logo's surrounding form
            // fields beyond the email address itself.
            String html = logo +
            "<div style=\"font-family:Arial\">"
            + "<p>Gentile utente, grazie per la tua iscrizione alla newsletter Officina Delta.</p>"
            + "<p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p>"
            + "<p>&nbsp;</p>"
            + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\">"
            + "<table width=\"100%\" ><tr>"
            + "<td><strong>Email: </strong></td><td>"+email+"</td></tr>"                
            + "<tr><td colspan=\"2\"><hr /></td></tr>"
            + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
            + "</table></div>"
            + "</div>";  

            String html4admin = logo +
            "<div style=\"font-family:Arial\">"
            + "<p>Un nuovo utente si \u00e8 iscritto alla newsletter Officina Delta.</p>"
            + "<p>Di seguito trovi il riepilogo dei dati dell'iscrizione</p>"
            + "<p>&nbsp;</p>"
            + "<div style=\"width:500px;padding: 20px;background: #dcddde;border: 1px solid #bbbbbb;border-radius: 10px;-moz-border-radius: 10px;-webkit-border-radius: 10px;\">"
            + "<table width=\"100%\" ><tr>"
            + "<td><strong>Email: </strong></td><td>"+email+"</td></tr>"                
            + "<tr><td colspan=\"2\"><hr /></td></tr>"
            + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
            + "</table></div>"
            + "</div>"; 
            
            // The confirmation goes from the admin address to the new subscriber.
            ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();

            newmail.setFromAddress(AppSupport.AdminEmail());

            newmail.setSubject("Iscrizione alla newsletter Officina Delta");                         
            newmail.setToAddress(email);                         
            newmail.setHTMLContent(html);                         
            newmail.sendMail();

            ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();

            // The admin notice goes from and to the single AppSupport.AdminEmail() address, not to
            // the AdminEmails() list used by the other actions.
            adminmail.setFromAddress(AppSupport.AdminEmail());

            adminmail.setSubject("Iscrizione alla newsletter Officina Delta");      
            adminmail.setToAddress(AppSupport.AdminEmail());
            adminmail.setHTMLContent(html4admin);
             adminmail.sendMail();

            // Both keys are set only after both sends finish. If a send throws, the empty catch
            // leaves respdict without them, and the reply is an empty dictionary.
            respdict.setObjectForKey(true,"success");
            respdict.setObjectForKey("iscrizione avvenuta con successo","message");
        }
        catch (Exception e) {}
      }
    }
    else {
      // Covers a null email, an address rejected by ERJavaMail and an unticked box alike.
      String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Controlla di aver compilato correttamente tutti i campi");
      respdict.setObjectForKey(false,"success");
      respdict.setObjectForKey(error,"message");
    }
    
    // Returns the dictionary as JSON, as the other form actions do.
    JSONResponse resp = new JSONResponse(respdict);
    return resp;
  }
  
  /**
   * @return response
   */
public WOActionResults registrationAction() {
    
    // Registers a user for the reserved area and mails both sides. It follows the same captcha,
    // mail and user order as contactAction.
    LOG.debug(request());
    
    System.out.println("lang "+languageCode());

    // Same captcha gate as the other form actions.
    if (!this.valid_reCAPTCHA()) {
    	return new ERXResponse("Verifica del captcha fallita", 500);
    }
    
    NSMutableDictionary<String, Object> respdict = new NSMutableDictionary<String, Object>();

    String name =  request().stringFormValueForKey("name");
    String surname =  request().stringFormValueForKey("surname");
    String email = request().stringFormValueForKey("email");
    // The password is read here but is kept out of both mails. It reaches only the user record.
    String password = request().stringFormValueForKey("password");
    String phone =  request().stringFormValueForKey("phone");
    String company =  request().stringFormValueForKey("company");
	    
    String privacy = request().stringFormValueForKey("privacy");
    // The privacy checkbox here both counts as ticked by the same rule and sets the newsletter
    // flag for a new user.
    boolean subscribe = (privacy !=null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true")));

    // Only a null email leads to the error branch.
    if (email!=null) {
      try {
    	  
    	  //MAIL content
          
          String html =
                  "<div style=\"font-family:Arial\">"
                  + "<p>Gentile utente, grazie per la tua iscrizione al sito Officina Delta.</p>"
                  + "<hr /><p>Di seguito trovi il riepilogo dei dati della tua iscrizione:</p><p>&nbsp;</p>"
                  + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                  + "<table width=\"100%\" ><tr>"
                  + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Cognome: </strong></td><td>"+escapeHTML(surname)+"</td></tr>"                              
                  + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                  + "</td></tr><tr><td><strong>Password: </strong></td><td>********</td></tr>"                   
                  + "<tr><td><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                  + "</table></div>"
                  + "</div>";  

          // The admin copy carries the same fields as the user copy.
          String html4admin =
                  "<div style=\"font-family:Arial\">"
                  + "<p>Richiesta di preventivo dal sito internet.</p>"
                  + "<hr /><p>&nbsp;</p>"
                  + "<div style=\"width:500px;padding: 20px;background: #e6e7e8;border: 1px solid #bbbbbb;border-radius: 5px;-moz-border-radius: 5px;-webkit-border-radius: 5px;\">"
                  + "<table width=\"100%\" ><tr>"
                  + "<td style=\"width:150px\"><strong>Nome: </strong></td><td>"+escapeHTML(name)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Cognome: </strong></td><td>"+escapeHTML(surname)+"</td></tr>"                              
                  + "<tr><td><strong>Email: </strong></td><td>"+escapeHTML(email)+"</td></tr>"                
                  + "</td></tr><tr><td><strong>Password: </strong></td><td>********</td></tr>"                   
                  + "<tr><td><strong>Telefono: </strong></td><td>"+escapeHTML(phone)+"</td></tr>"                
                  + "<tr><td style=\"width:150px\"><strong>Azienda: </strong></td><td>"+escapeHTML(company)+"</td></tr>"                
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\"><hr /></td></tr>"
                  + "<tr><td colspan=\"2\" align=\"right\"><i>Officina Delta</i></td></tr>"
                  + "</table></div>"
                  + "</div>";
  
          
          // The user copy is sent first, so if it throws, no admin mail is sent and no user is
          // stored.
          ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
          
          newmail.setFromAddress(AppSupport.AdminEmail());
          newmail.setSubject("Iscrizione al sito Officina Delta"); 
          
          newmail.setToAddress(email);     
          newmail.setHTMLContent(html); 
          newmail.sendMail();
          
          ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
          
          // As in the other actions, the admin copy takes the submitter's address as sender.
          adminmail.setFromAddress(email);
          adminmail.setSubject("Iscrizione dal sito Officina Delta"); 
          
          adminmail.setToAddresses(AppSupport.AdminEmails());
          adminmail.setHTMLContent(html4admin);
          
          adminmail.sendMail();
          
          // Set before the user is saved. A save failure replaces these with the failure values in
          // the catch.
          respdict.setObjectForKey(true,"success");
          String msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo"); 
          respdict.setObjectForKey(msg,"message");
          
	    	  
          //USER content
          
          EOEditingContext ec = ERXEC.newEditingContext();
          // A new user stores the form password through setThePassword and gets the note
          // "Iscrizione area riservata", the confirmed flag and a newsletter flag equal to the
          // checkbox. An existing user keeps its stored password and details.
          XTUser user = XTUser.fetchXTUser(ec, email);
          if (user==null) {
            user = XTUser.createActiveUser(ec);
            user.setTheUsername(email);
            user.setTheEmail(email);
            user.setThePassword(password);
            user.setTheName(name); // Nome
            user.setThePhone(phone);
            user.setTheCompany(company);
            user.setTheNotes("Iscrizione area riservata");
            user.setIsConfirmed(true);
            user.setFlagSubscribeNewsletter(subscribe);
          }
          
          // Redundant for a new user, but for an existing user this is the only change made, and
          // it can only turn the flag on.
          if (subscribe) user.setFlagSubscribeNewsletter(true);
          ec.saveChanges();   
          
      }
      catch (Exception ex) {
        // Any exception from mailing or saving is logged and turned into the localized retry
        // reply.
        LOG.error("registration failed", ex);
        respdict.setObjectForKey(false,"success");
        respdict.setObjectForKey(ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Si \u00e8 verificato un errore, riprova pi\u00f9 tardi"),"message");
      }
    }
    else {
      // Reached only when the email field is absent.
      String error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
      respdict.setObjectForKey(false,"success");
      respdict.setObjectForKey(error,"message");    
    }
        
    // Every path past the captcha ends here with a JSON reply.
    JSONResponse resp = new JSONResponse(respdict);
    return resp;
  }

}
