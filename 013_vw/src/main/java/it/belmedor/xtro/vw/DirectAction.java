/*
 * Handles the dealer website's direct actions, one instance per request, built around the
 * HubHelper that the constructor creates for the request's dealer site. Most view actions take the
 * container named by the request, sometimes re-point it to a parent or to a section chosen by the
 * helper, and render a component through getPage. fillComponent extends that by pushing the helper
 * and the alt container into each page. Detail views return the bare detail fragment for X-PJAX
 * requests and otherwise the parent page with the detail as powerlayer container. Form actions
 * (contacts, events, newsletter, used-car quotes, test drives) validate request fields, create or
 * update XTUser and VWDealerContact rows, send plain-text mail and answer with text, JSON or a
 * redirect.
 */
package it.belmedor.xtro.vw;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOAccessUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXProperties;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTExceptionHandlingPage;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.helper.StringHelper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.PrincePDFUtils;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.components.be.ADMain;
import it.belmedor.xtro.vw.components.be.BETimetable;
import it.belmedor.xtro.vw.components.fe.Main;
import it.belmedor.xtro.vw.components.fe.NewsletterWrapper;
import it.belmedor.xtro.vw.components.fe.PrintUsedCar;
import it.belmedor.xtro.vw.components.fe.PrintUsedCarsList;
import it.belmedor.xtro.vw.components.fe.VWNewsletterUnsubscribe;
import it.belmedor.xtro.vw.components.fe.ViewActiveSelling;
import it.belmedor.xtro.vw.components.fe.ViewAzienda;
import it.belmedor.xtro.vw.components.fe.ViewAziendaDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewAziendaTeam;
import it.belmedor.xtro.vw.components.fe.ViewCompriamoUsato;
import it.belmedor.xtro.vw.components.fe.ViewContatti;
import it.belmedor.xtro.vw.components.fe.ViewContent;
import it.belmedor.xtro.vw.components.fe.ViewDWA;
import it.belmedor.xtro.vw.components.fe.ViewDisclaimer;
import it.belmedor.xtro.vw.components.fe.ViewECenter;
import it.belmedor.xtro.vw.components.fe.ViewEventi;
import it.belmedor.xtro.vw.components.fe.ViewEventiDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewFilesList;
import it.belmedor.xtro.vw.components.fe.ViewFlotteAuto;
import it.belmedor.xtro.vw.components.fe.ViewFlottePromozioneDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewFlottePromozioni;
import it.belmedor.xtro.vw.components.fe.ViewFlotteServizi;
import it.belmedor.xtro.vw.components.fe.ViewFlotteServiziDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewFlotteServiziFinanziari;
import it.belmedor.xtro.vw.components.fe.ViewFlotteTeam;
import it.belmedor.xtro.vw.components.fe.ViewHelp;
import it.belmedor.xtro.vw.components.fe.ViewIframe;
import it.belmedor.xtro.vw.components.fe.ViewIframeDynamic;
import it.belmedor.xtro.vw.components.fe.ViewIframeNazionale;
import it.belmedor.xtro.vw.components.fe.ViewIframeUsato;
import it.belmedor.xtro.vw.components.fe.ViewInformazioniLegali;
import it.belmedor.xtro.vw.components.fe.ViewLandingPage;
import it.belmedor.xtro.vw.components.fe.ViewModixUsato;
import it.belmedor.xtro.vw.components.fe.ViewMovieGallery;
import it.belmedor.xtro.vw.components.fe.ViewNewsletter;
import it.belmedor.xtro.vw.components.fe.ViewPage;
import it.belmedor.xtro.vw.components.fe.ViewPianiManutenzione;
import it.belmedor.xtro.vw.components.fe.ViewPianiManutenzioneDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewPluginHybrid;
import it.belmedor.xtro.vw.components.fe.ViewPopUpMultimedia;
import it.belmedor.xtro.vw.components.fe.ViewPromozioniDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewServicePromozioni;
import it.belmedor.xtro.vw.components.fe.ViewServicePromozioniDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewServizi;
import it.belmedor.xtro.vw.components.fe.ViewServiziDettaglio;
import it.belmedor.xtro.vw.components.fe.ViewTeamMember;
import it.belmedor.xtro.vw.components.fe.ViewThankYouPage;
import it.belmedor.xtro.vw.components.fe.ViewUsato;
import it.belmedor.xtro.vw.components.fe.ViewUsatoSection;
import it.belmedor.xtro.vw.components.fe.ViewUsedCar;
import it.belmedor.xtro.vw.components.fe.ViewUsedCarsList;
import it.belmedor.xtro.vw.components.fe.ViewWebPromotion;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWEventSubscription;
import it.belmedor.xtro.vw.eo.VWNewsletterLinkTrace;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;
import it.belmedor.xtro.vw.eo.VWUnsubscription;
import it.belmedor.xtro.vw.eo.VirtualHost;
import it.belmedor.xtro.vw.tools.XMLContainer;
import it.belmedor.xtro.vw.utils.VWSendFormRequest;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.belmedor.xtro.vw.utils.contacts.ContattiFields;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectAction extends XTDirectAction {
	private static final Logger log = Logger.getLogger(DirectAction.class);

	/**
	 * Created in the constructor and handed to each page filled by fillComponent; its dealerSite
	 * is checked non-null there, and many actions below dereference it with no further check.
	 */
	protected HubHelper			helper				= null;
	/**
	 * Second container that some pages show beside the main one. Several actions set it directly;
	 * otherwise altContainer() loads it lazily from the idAlt form value, and fillComponent passes
	 * it to the page.
	 */
	protected XTContainer		altContainer;

    /**
     * Fails fast with a NullPointerException when the helper finds no dealer site, so no action
     * runs without one.
     */
    public DirectAction(WORequest request) {
        super(request);
        helper = new HubHelper(this);
        if (helper.dealerSite == null) {
            throw new NullPointerException("Dealer site not found");
        }
    }

    /**
     * For each minisite container, tries to register up to three VirtualHost rows: one named after
     * the container itself and, when it has a dealer code, '<code>.test.<domain>' and
     * '<code>.<domain>', where domain comes from the it.hub.domain property. Example: code 123 and
     * domain d give the hosts 123.test.d and 123.d. Each attempt uses its own fresh editing
     * context, so a failed save loses only that row and the loop goes on to the next host and
     * container.
     */
    public WOActionResults generateVirtualHostAction() {
        NSArray < XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), XTContainer.FLAG_MINISITE.isTrue(), null);
        for (XTContainer c : containers) {
            String host = c.theName();
            try {
                EOEditingContext ec;
                XTContainer ce = c;
                ec = ERXEC.newEditingContext();
                try {
                    // The container is brought into the new context because createVirtualHost
                    // relates it to a row saved there, and EOF relationships cannot cross editing
                    // contexts.
                    ce = c.localInstanceIn(ec);
                    VirtualHost.createVirtualHost(ec, host, ce);
                    ec.saveChanges();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Disposed after each attempt whether or not the save succeeded, so the failed
                // changes are not carried into the next attempt.
                if (ec != null)
                    ec.dispose();
                if (c.theDealerCode() != null) {
                    try {
                        ec = ERXEC.newEditingContext();
                        ce = c.localInstanceIn(ec);
                        host = c.theDealerCode() + ".test." + ERXProperties.stringForKeyWithDefault("it.hub.domain", "hub.example");
                        VirtualHost.createVirtualHost(ec, host, ce);
                        ec.saveChanges();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ec != null)
                        ec.dispose();
                    try {
                        ec = ERXEC.newEditingContext();
                        ce = c.localInstanceIn(ec);
                        host = c.theDealerCode() + "." + ERXProperties.stringForKeyWithDefault("it.hub.domain", "hub.example");
                        VirtualHost.createVirtualHost(ec, host, ce);
                        ec.saveChanges();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ec != null)
                        ec.dispose();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The count is of the minisite containers fetched, not of the rows actually saved.
        return new ERXResponse("ok, " + containers.count() + " containers");
    }

    public WOActionResults popupMultimediaAction() {
        return getPage(ViewPopUpMultimedia.class);
    }

    /**
     * Runs the base filling, then sets helper and altContainer on the page through key-value
     * coding. The empty catch returns the result unchanged when it is not a WOComponent or lacks
     * those keys. Calling altContainer() here is what triggers the lazy idAlt lookup for the page.
     */
    @Override
	protected <T extends XTBasicInterface> WOActionResults fillComponent(T aPage) {
        WOActionResults c = super.fillComponent(aPage);
        try {
            ((WOComponent) c).takeValueForKey(helper, "helper");
            ((WOComponent) c).takeValueForKey(altContainer(), "altContainer");
        }
        catch (Exception e) {
        }
        return c;
    }

    /**
     * Returns false here. checkReCaptchaAnswer skips the captcha whenever this returns true, so an
     * override returning true turns the captcha check off.
     */
    public boolean isMobileRequest() {
        return false;
    }

    /**
     * Answers a JSON object {open, text} for the location given by id. A missing id answers 404.
     */
    public WOActionResults statusOrarioSedeAction() {
        String _id = request().stringFormValueForKey("id");
        if (_id != null) {
            // parseInt throws on a non-numeric id and fetchRequired throws when no container
            // matches. Neither exception is caught in this method.
            XTContainer sede = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER.is(Integer.parseInt(_id)));
            // A null timetable means no schedule is known and gives the 'orari non disponibili'
            // answer. An empty one gives a closed status whose text is only the 'Ora chiuso' line.
            NSArray <String> todayTimetable = BETimetable.todayTimetable(sede);
            if (todayTimetable != null) {
                // isOpenNow is asked only when today has entries, and a null or FALSE result from
                // it counts as closed.
                Boolean isOpenNow = todayTimetable.count() > 0 ? Boolean.TRUE.equals(BETimetable.isOpenNow(sede)) : false;
                String orarioDiOggi = "";
                int i = 0;
                // Joins up to four entries as two time slots, in the form 'Oggi: a b - c d'; any
                // fifth or later entry is ignored. Example: [09:00, 12:30, 14:30, 19:00] gives
                // 'Oggi: 09:00 12:30 - 14:30 19:00'.
                for (String string : todayTimetable) {
                    switch (i) {
                        case 0:
                            orarioDiOggi = "Oggi: " + string;
                            break;
                        case 1:
                            orarioDiOggi += " " + string;
                            break;
                        case 2:
                            orarioDiOggi += " - " + string;
                            break;
                        case 3:
                            orarioDiOggi += " " + string;
                            break;
                    }
                    i++;
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("open", isOpenNow);
                    // The text carries HTML markup, with the CSS class text-open or text-close
                    // telling the client which state to style.
                    obj.put("text", orarioDiOggi + (isOpenNow ? "<br /><span class=\"text-open\">Ora aperto</span>" : "<br /><span class=\"text-close\">Ora chiuso</span>"));
                    return new JSONResponse(obj);
                }
                catch (JSONException e) {
                }
            }
            else {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("open", false);
                    obj.put("text", "orari non disponibili");
                    return new JSONResponse(obj);
                }
                catch (JSONException e) {
                }
            }
        }
        // Reached when id is absent or when putting values into the JSON object failed.
        return new ERXResponse(404);
    }

    /**
     * Entry point of the event subscription form. Spam detection runs first. Then the recipients
     * from the site's email_commerciale metadata and the posted contact fields go to
     * subscribeEvent. Any failure, including the validation messages subscribeEvent throws, comes
     * back as a 500 whose body is the exception message.
     */
    public WOActionResults subscribeEventAction() {
        WOActionResults spamDetection = spamDetection();
        if (spamDetection != null)
            return spamDetection;
        try {
            // extractEmailAddresses climbs to the minisite, so an event container deep in the site
            // still finds the site's commercial addresses.
            NSArray <String> addresses = extractEmailAddresses(container(), "email_commerciale");
            ContattiFields f = new ContattiFields(request());
            return subscribeEvent(container(), languageCode(), f, null, addresses, extraFormInfo());
        }
        catch (Exception e) {
            return new ERXResponse(e.getMessage(), 500);
        }
    }

    /**
     * Shared by the form action and confirmEventSubscriptionAction. With a user, its stored name,
     * phone and email replace the form fields and no note is taken. Without one, the form fields
     * are used and the user '<email>-<site behaviour>' is found or created. The method then
     * records a VWEventSubscription when the event allows it, mails the dealer and optionally the
     * subscriber, and saves a contact sheet. Validation failures are thrown as Exceptions whose
     * messages are shown to the visitor.
     */
    private static WOActionResults subscribeEvent(XTContainer container, String languageCode, ContattiFields f, XTUser user, NSArray <String> addresses, String extraFormInfo) throws Exception {
        EOEditingContext ec = container.editingContext();

        String name = user == null ? f.nome : user.theName();
        String cognome = user == null ? f.cognome : user.theSurname();
        String telefono = user == null ? f.telefono : user.thePhone();
        String email = user == null ? f.email : user.theEmail();
        String testo = user == null ? f.testo : null;

        XTContainer site = container.theTopContainer();

        // Prefixed with a newline so the extra information starts on its own line when appended to
        // a mail body; null becomes an empty string.
        extraFormInfo = extraFormInfo != null ? "\n" + extraFormInfo : "";


        // Both email checks run before any record is touched, so a missing or invalid email leaves
        // nothing saved.
        if (email == null)
            throw new Exception("Non hai indicato l'email del destinatario");
        if (!ERJavaMail.sharedInstance().isValidEmail(email))
            throw new Exception("Non hai indicato l'email del destinatario valido");

        String title = container.title(languageCode, AppSupport.ALTERNATIVE_LANGUAGE_CODE).theContent();
        String testo_email = null;
        // emailText in the container's extras is the optional confirmation body for the
        // subscriber. A missing key or unreadable extras leave it null, and that second mail is
        // skipped.
        try {
            testo_email = container.theExtrasJSON().getString("emailText");
        }
        catch (Exception e) {
        }
        ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
        mail.setSubject("[" + site.mainLanguageTitle().theContent() + "] iscrizione all'evento " + title);
        mail.setToAddresses(addresses);
        // The dealer mail is sent from the subscriber's own address.
        mail.setFromAddress(email);
        String testoInformazioniIscrizione = name + " " + cognome + " si è iscritto all'evento \"" + title + "\"\n\n" + "Telefono: " + (telefono != null ? telefono : "non specificato") + "\n" + "Email: " + email + "\n" + (testo != null ? "Note: " + testo : "") + extraFormInfo;
        mail.setTextContent(testoInformazioniIscrizione);

        // [BEGIN] crea contact sheet

        String tipoRichiesta = "Evento";
        String sitekey = site.theBehaviour();
        // Joining email and site behaviour gives the same email a separate user on each site.
        // requestInfoAction, contactAction and subscribeAction build usernames the same way from
        // the posted sitekey.
        String username = email + "-" + site.theBehaviour();
        // Only form-based subscribers get their user row created or refreshed; a passed-in user
        // keeps its stored values.
        if (user == null) {
            user = XTUser.User(ec, username);
            if (user == null) {
                user = XTUser.createActiveUser(ec, username);
            }
            user.setTheName(name);
            user.setTheSurname(cognome);
            user.setTheEmail(email);
            user.setThePhone(telefono);
            // extraField018 set to 'contact' and extraField019 set to the site key mark where the
            // contact was gathered. unsubscribeAction reads extraField019 back to find the site to
            // notify.
            user.setExtraField018("contact");
            user.setExtraField019(sitekey);
        }

        // Subscriptions are recorded only for events flagged to allow them; other events still
        // send the mails and get the contact sheet.
        if (container.flagAllowEventSubscription()) {
        	
        	 VWEventSubscription sub = null;
        	 
        	try {
        		// Duplicate check: if this required fetch succeeds, a subscription for this
        		// container and user already exists.
        		VWEventSubscription.fetchRequiredVWEventSubscription(
        				ec, VWEventSubscription.ID_XT_CONTAINER.is(container.idXTContainer()).and( VWEventSubscription.ID_XT_USER.is(user.idXTUser()) ));
        		 
        		 // This plain Exception is not one of the types the catch below names, so it
        		 // propagates and stops the subscription before any mail is sent.
        		 throw new Exception("Siamo spiacenti, ma sei già iscritto all'evento");
        		 
        	} catch (NoSuchElementException | IllegalStateException e) {
        		// nessuna iscrizione trovata: crea il record della subscription
        		e.printStackTrace();
        		
        		 // Reached through the exceptions a required fetch raises when it finds no match
        		 // or more than one. The new subscription is created here and saved at once.
        		 sub = VWEventSubscription.createVWEventSubscription(ec, container.idXTContainer(), user.idXTUser());
                 sub.setTheEmail(email);
                 sub.setTheEventName(title);
                 
                 sub.setTheNome(name);
     			 sub.setTheCognome(cognome);
     			 
     			 // The event date is copied only when the event container has one.
     			 if(container.dateEvent()!=null) {
     				sub.setDateEvent(container.dateEvent()); 
     			 }
     			
     			 // This save also commits the user created or updated above, since both live in
     			 // ec.
     			 ec.saveChanges();
     			 
        	}
        	
           
        }

        // Mail is sent only after the subscription is saved. A send failure propagates, so the
        // subscription stays stored while no contact sheet is created.
        mail.sendMail();
        if (testo_email != null && testo_email.length() > 0) {
            ERMailDeliveryPlainText mailToUser = new ERMailDeliveryPlainText();
            mailToUser.setSubject("[" + site.mainLanguageTitle().theContent() + "] Iscrizione all'evento " + title);
            // The confirmation to the subscriber is sent from the first dealer address, so
            // addresses must hold at least one entry here.
            mailToUser.setFromAddress(addresses.objectAtIndex(0));
            mailToUser.setToAddress(email);
            mailToUser.setTextContent(testo_email + extraFormInfo);
            mailToUser.sendMail();
        }

        // Uses the dealer code of the container's top site. The flags record privacy as accepted
        // and no marketing or profiling consent.
        VWDealerContact contactSheet = VWDealerContact.createVWDealerContact(ec, new NSTimestamp(), VWDealerContact.RequestStatus.NUOVA, cognome, email, name, user, site.theDealerCode());
        contactSheet.setTheTestoRichiesta(testoInformazioniIscrizione);
        contactSheet.setTheTipo(tipoRichiesta);
        contactSheet.setTheTelefono(telefono);
        contactSheet.setFlagMarketing(false);
        contactSheet.setFlagPrivacy(true);
        contactSheet.setFlagProfiling(false);

        // [END] crea contact sheet

        ec.saveChanges();
        return new ERXResponse("invio riuscito");
    }

    /**
     * Opens the landing page for an event subscription reached from a newsletter. The container id
     * names the newsletter container, and the container its firstContainer lookup finds (class
     * CONTENT, 'LandingPage') is shown for the given user, not yet confirmed.
     */
    public WOActionResults newsletterEventSubscriptionAction() {
        XTContainer container = XTContainer.fetchXTContainer(editingContext(), integerFormValueForKey("id"));
        String theBehaviour = container.theBehaviour();
        // Takes the text after the last hyphen of the behaviour as the newsletter id. Example:
        // 'newsletter-42' gives 42. Without a hyphen, lastIndexOf returns -1 and the whole
        // behaviour is kept, so parseInt below needs it to be numeric.
        String _idNewsletter = container.theBehaviour().substring(theBehaviour.lastIndexOf("-") + 1);
        XTContainer landingPage = container.firstContainer(null, XTClass.CONTENT.name(), "LandingPage");
        // Throws if idXTUser is missing or matches no user.
        XTUser user = XTUser.fetchRequiredXTUser(editingContext(), XTUser.ID_XT_USER.is(integerFormValueForKey("idXTUser")));
        ViewLandingPage page = (ViewLandingPage) getPage(ViewLandingPage.class);
        page.isEventSubscriptionConfirmed = false;
        page.idNewsletter = Integer.parseInt(_idNewsletter);
        page.setContainer(landingPage);
        page.setUser(user);
        return page;
    }

    /**
     * Second step of the landing-page flow. It subscribes either the user named by idXTUser or,
     * without one, the posted contact fields, then returns the same ViewLandingPage. On success
     * isEventSubscriptionConfirmed is true; on failure it is false and the message is passed to
     * failWithErrorAction.
     */
    public WOActionResults confirmEventSubscriptionAction() {
        ViewLandingPage page = (ViewLandingPage) getPage(ViewLandingPage.class);
        try {
            Integer idXTUser = integerFormValueForKey("idXTUser");
            XTUser user = null;
            if (idXTUser != null) {
                user = XTUser.fetchRequiredXTUser(editingContext(), XTUser.ID_XT_USER.is(integerFormValueForKey("idXTUser")));
                page.setUser(user);
            }
            // Form fields are read only for anonymous visitors; subscribeEvent ignores them when a
            // user is given.
            if (user == null)
                page.f = new ContattiFields(request());
            // Recipients are the site's commercial addresses plus the comma-separated
            // theToFormAddressee entry from the container's extras, with duplicates dropped before
            // use. Example: A already listed plus extras 'A,B' leaves A and B once each. A missing
            // extras key is ignored.
            NSMutableArray <String> addresses = extractEmailAddresses(container(), "email_commerciale").mutableClone();
            try {
                String extraAddressee = container().theExtrasJSON().getString("theToFormAddressee");
                if (extraAddressee != null)
                    addresses.addObjectsFromArray(new NSArray(extraAddressee.split("\\,")));
            }
            catch (JSONException e) {
            }
            subscribeEvent(container(), languageCode(), page.f, user, ERXArrayUtilities.distinct(addresses), extraFormInfo());
            page.isEventSubscriptionConfirmed = true;
            return page;
        }
        catch (Exception e) {
            e.printStackTrace();
            page.isEventSubscriptionConfirmed = false;
            page.failWithErrorAction(e.getMessage());
            return page;
        }
    }

    /**
     * Returns the section children of the one container matched by qualifier, read through a
     * Traversing built on it. No match, or any exception during the fetch or the traversal, gives
     * an empty array, so callers can append the result without checks.
     */
    private NSArray <XTContainer> sections(EOEditingContext editingContext, EOQualifier qualifier) {
        try {
            XTContainer container = XTContainer.fetchXTContainer(editingContext, qualifier);
            Traversing t = null;
            if (container != null) {
                t = TraversingFactory.create(container, null);
                return (NSArray) t.children().section();
            }
        }
        catch (Exception e) {
        }
        return new NSArray();
    }

    /**
     * Builds the XML feed of promotions and events. The national sections with behaviour
     * PromozioniNazionali, ServicePromozioni and EventiNazionali are included unless the dealer
     * site's extras set exportLocalOnly. The dealer's own promotion, service-promotion and event
     * sections are added in every case, and XMLContainer renders the whole list.
     */
    public WOActionResults xmlBonaldiAction() {
        // The dealer site becomes the current container before the XML component is requested.
        setContainer(helper.dealerSite);
        boolean exportLocalOnly = false;
        try {
            // A missing key or unreadable extras keep the default false, which means the national
            // sections are exported.
            exportLocalOnly = helper.dealerSite.theExtrasJSON().getBoolean("exportLocalOnly");
        }
        catch (JSONException e) {
        }
        XMLContainer action = (XMLContainer) getPage(XMLContainer.class);

        NSMutableArray <XTContainer> containers = new NSMutableArray();

        // Local lookups combine this base qualifier with the site qualifier so that only this
        // dealer's containers match; the national lookups match on behaviour alone.
        EOQualifier base = XTQ.baseQualifier();

        // ottieni promozioni nazionali
        if (!exportLocalOnly) {
            containers.addObjectsFromArray(sections(editingContext(), XTContainer.THE_BEHAVIOUR.is("PromozioniNazionali")));
            containers.addObjectsFromArray(sections(editingContext(), XTContainer.THE_BEHAVIOUR.is("ServicePromozioni")));
            // ottieni eventi nazionali
            containers.addObjectsFromArray(sections(editingContext(), XTContainer.THE_BEHAVIOUR.is("EventiNazionali")));
        }

        // ottieni promozioni mie
        containers.addObjectsFromArray(sections(editingContext(), ERXQ.and(base, XTQ.behaviour("Promozioni"), HubHelper.vwsiteQualifier(helper.dealerSite))));
        containers.addObjectsFromArray(sections(editingContext(), ERXQ.and(base, XTContainer.THE_DIRECT_ACTION_NAME.is("viewServicePromozioni"), HubHelper.vwsiteQualifier(helper.dealerSite))));

        containers.addObjectsFromArray(sections(editingContext(), ERXQ.and(base, XTContainer.THE_DIRECT_ACTION_NAME.is("viewEventi"), HubHelper.vwsiteQualifier(helper.dealerSite))));
        action.xmlContainers = containers;

        // The component's response is rendered, and only its content string is copied into a new
        // 200 response whose Content-Type is text/xml.
        WOResponse resp = action.generateResponse();
        ERXResponse r = new ERXResponse(200);
        r.setHeader("text/xml", "Content-Type");
        r.setContent(resp.contentString());
        return r;
    }

    /**
     * Enforces the captcha only when the dealer site's main-language metadata holds flagcaptcha
     * set to true. When the flag is absent or false, and for mobile requests, every answer is
     * accepted.
     */
    @Override
    public boolean checkReCaptchaAnswer() {

        // e' sempre true su mobile
        if (isMobileRequest())
            return true;

        Object o = helper.dealerSite.mainLanguageMetadatasDictionary().objectForKey("flagcaptcha");
        if (o != null) {
            boolean b = (boolean) o;
            return (b ? super.checkReCaptchaAnswer() : true);
        }
        else
            return true;
    }

    /**
     * The action's container is set to helper.programmiDiManutenzioneLocale() before getPage is
     * called. The page is then pointed at helper.service(), with helper.programmiDiManutenzione()
     * as its alt container.
     */
    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPianiManutenzioneAction() {
        setContainer(helper.programmiDiManutenzioneLocale());
        ViewPianiManutenzione page = (ViewPianiManutenzione) getPage(ViewPianiManutenzione.class);
        page.setContainer(helper.service());
        page.setAltContainer(helper.programmiDiManutenzione());
        return page;
    }

    /**
     * The requested detail becomes the page's alt container while the page itself shows
     * helper.service(). An unknown or denied id goes to pageNotFoundAction.
     */
    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPianiManutenzioneDettaglioAction() {
        try {
            XTContainer powerLayerContainer = container();
            ViewPianiManutenzioneDettaglio page = (ViewPianiManutenzioneDettaglio) getPage(ViewPianiManutenzioneDettaglio.class);
            page.setContainer(helper.service());
            page.setAltContainer(powerLayerContainer);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    /**
     * Renders the used-car print page and, unless an html form value is present, converts it to a
     * PDF named after the container's main-language title. generateCompleteURLs is switched on
     * first so the markup handed to the PDF converter carries absolute URLs.
     */
    public WOActionResults printUsedCarAction() throws IOException, InterruptedException {

        context().generateCompleteURLs();
        WOComponent c = (WOComponent) getPage(PrintUsedCar.class);
        XTContainer con = ((XTBaseComponent) c).container();

        // Any non-null html value, even an empty one, returns the rendered page instead of the
        // PDF.
        if (stringFormValueForKey("html") != null)
            return c;

        return PrincePDFUtils.viewPDF(c, con.mainLanguageTitle().theContent() + ".pdf");

    }

    /**
     * Same flow as printUsedCarAction, for the list page; the file is named after the list
     * container's title.
     */
    public WOActionResults printUsedCarsAction() throws IOException, InterruptedException {

        context().generateCompleteURLs();
        WOComponent c = (WOComponent) getPage(PrintUsedCarsList.class);
        XTContainer con = ((XTBaseComponent) c).container();

        if (stringFormValueForKey("html") != null)
            return c;

        return PrincePDFUtils.viewPDF(c, con.mainLanguageTitle().theContent() + ".pdf");

    }

    /**
     * Counts a click on a newsletter link and redirects to it. url arrives Base64-encoded when hex
     * is 'true'. The decoded target must appear in the issue's stored content; otherwise, or on
     * any lookup failure, the request goes to pageNotFoundAction and nothing is counted. A
     * VWNewsletterLinkTrace for the user, issue and URL is then found or created and its hit count
     * raised by one, and the response is a 301 to the URL.
     */
    public WOActionResults trackAction() {
        String url = request().stringFormValueForKey("url");
        String _hex = request().stringFormValueForKey("hex");

        if (_hex != null && "true".equalsIgnoreCase(_hex)) {
            // Decoding happens before the content check, so the check compares the decoded text. A
            // missing url with hex set to 'true' throws here, outside any catch.
            byte[] valueDecoded = Base64.getDecoder().decode(url.getBytes());
            url = new String(valueDecoded);
        }

        // Only a link of the issue's stored content, which the newsletter editor wraps in this
        // tracking URL, is followed.
        EOEditingContext issueEc = ERXEC.newEditingContext();
        // The issue is read in a throwaway editing context that the finally block disposes, so
        // nothing fetched for the check stays around.
        try {
            String content = XTContainer.fetchXTContainer(issueEc, Integer.valueOf(request().stringFormValueForKey("id"))).mainLanguageContent().theContent();
            if (!content.contains("url=" + URLEncoder.encode(url, "UTF-8") + "\"")) {
                return pageNotFoundAction();
            }
        }
        catch (Exception e) {
            return pageNotFoundAction();
        }
        finally {
            issueEc.dispose();
        }

        // Counting errors, such as a non-numeric user or id or a failed save, are swallowed, so
        // the visitor is redirected even when the hit is not stored.
        EOEditingContext ec = ERXEC.newEditingContext();
        try {
            String _user = request().stringFormValueForKey("user");
            String _id = request().stringFormValueForKey("id");

            Integer idXTUser = Integer.parseInt(_user);
            Integer idXTContainer = Integer.parseInt(_id);
            VWNewsletterLinkTrace trace = null;

            // A failed lookup, including one that finds several traces, is treated like no trace,
            // and a new one is created.
            try {
                trace = VWNewsletterLinkTrace.fetchVWNewsletterLinkTrace(ec, VWNewsletterLinkTrace.ID_XT_USER.is(idXTUser).and(VWNewsletterLinkTrace.ID_XT_CONTAINER.is(idXTContainer)).and(VWNewsletterLinkTrace.THE_URL.is(url)));
            }
            catch (Exception e) {
                trace = null;
            }

            if (trace == null) {
                trace = VWNewsletterLinkTrace.createVWNewsletterLinkTrace(ec, new NSTimestamp());
                trace.setIdXTUser(idXTUser);
                trace.setIdXTContainer(idXTContainer);
                trace.setTheURL(url);
                // Starts at zero and is raised just below, so a new trace is saved with a count of
                // 1.
                trace.setTheHitCount(0);
            }
            trace.setTheHitCount(trace.theHitCount() + 1);
            ec.saveChanges();
        }
        catch (Exception e) {
        }
        finally {
            ec.dispose();
        }

        // Permanent redirect to the checked target; the body text is not meant to be shown.
        ERXResponse r = new ERXResponse("redirect", 301);
        r.setHeader(url, "Location");
        return r;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPageAction() {
        return getPage(ViewPage.class);
    }

    /**
     * A CONTENT node is shown in one of two ways. An X-PJAX request gets only the ViewContent
     * fragment. A full request renders the parent section through viewPageAction, with this
     * content as powerlayer container. Any failure, such as a missing parent, goes to
     * pageNotFoundAction.
     */
    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewContentAction() {
        if (isAsync())
            return getPage(ViewContent.class);
        try {
            XTContainer powerLayerContainer = container();
            // The action's container is re-pointed to the parent before viewPageAction calls
            // getPage.
            setContainer(container().container());
            ViewPage page = (ViewPage) viewPageAction();
            page.setPowerlayerContainer(powerLayerContainer);
            return page;
        } catch (Exception e) {
            return pageNotFoundAction();
        }
    }

    /**
     * Renders the newsletter issue for the current user and host. A missing container goes to
     * pageNotFoundAction and a denied one to pageAccessDenied.
     */
    public WOActionResults newsletterPageAction() {
        try {
            return XTNewsLetterDelivery.newsletterActualizedForUser(context(), XTWOUtilities.GetHost(context().request()), container(), languageCode(), user());
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageAccessDenied();
        }
    }

    /**
     * Looks for the visitor's address under the user-email key, then the username key, then
     * 'email'. Given a confirmation code as well, every user whose username or email matches
     * together with that code loses the newsletter flag, gets a VWUnsubscription, and has the
     * site's newsletter address notified when a site key is stored. Without both values, or with
     * no match, nothing changes. The unsubscribe page is rendered in every case.
     */
    public WOActionResults unsubscribeAction() {
        String email = stringFormValueForKey(XTUser.THE_EMAIL_KEY);
        if (email == null) {
            email = stringFormValueForKey(XTUser.THE_USERNAME_KEY);
        }
        if (email == null) {
            email = stringFormValueForKey("email");
        }

        String theConfirmationCode = stringFormValueForKey(XTUser.THE_CONFIRMATION_CODE_KEY);
        if (email != null && theConfirmationCode != null) {
            EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
                    (XTUser.THE_USERNAME.is(email).or(XTUser.THE_EMAIL.is(email))),
                    XTUser.THE_CONFIRMATION_CODE.is(theConfirmationCode) });
            // The address may match more than one user, so each one is handled.
            NSArray <XTUser> foundUsers = XTUser.fetchXTUsers(editingContext(), qualifier, null);
            for (int i = 0; i < foundUsers.count(); i++) {
                XTUser user = foundUsers.objectAtIndex(i);
                user.setFlagSubscribeNewsletter(false);

                String sitekey = user.extraField019();

                // Falls back to the '<email>-<site key>' form used when users are created;
                // subscribeAction deletes the VWUnsubscription with the same username when the
                // user subscribes again.
                String username = user.theUsername();
                if (username == null) {
                    username = user.theEmail() + "-" + sitekey;
                }

                if (sitekey != null) {
                    // Notification failures, such as no site by that name or no email_newsletter
                    // metadata, are swallowed, so the unsubscription still goes through.
                    try {
                        XTContainer site = XTContainer.ContainerWithName(editingContext(), sitekey, null);
                        NSDictionary <String, Object> dict = site.mainLanguageMetadatasDictionary();
                        Object emailAdmin = dict.objectForKey("email_newsletter");

                        ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
                        mail.setFromAddress("noreply@mailer.example");
                        mail.setToAddress(emailAdmin.toString());
                        mail.setSubject("[DealerWeb] Notifica disiscrizione newsletter");
                        // The notice names the address the visitor submitted, not the one stored
                        // on the user.
                        mail.setTextContent("L'utente: " + email + " si è disiscritto dalla newsletter" + extraFormInfo());
                        mail.sendMail();
                    }
                    catch (Exception e) {
                    }
                }

                // Saved once per matching user; the newsletter flag change above is committed in
                // the same save.
                VWUnsubscription.createVWUnsubscription(editingContext(), username);
                editingContext().saveChanges();
            }
        }
        return getPage(VWNewsletterUnsubscribe.class);
    }

    /**
     * In development mode this answers a 404 naming the action. Otherwise it permanently redirects
     * to the site root, so a broken link lands on the home page.
     */
    public WOActionResults pageNotFoundAction() {
        if (app().isDevelopmentMode())
            return new ERXResponse("pageNotFoundAction", 404);
        ERXResponse r = new ERXResponse(301);
        r.setHeader("/", "Location");
        return r;
    }

    /**
     * Same pattern as pageNotFoundAction, with a 403 in development mode.
     */
    public WOActionResults pageAccessDenied() {
        if (app().isDevelopmentMode())
            return new ERXResponse("pageAccessDenied", 403);
        ERXResponse r = new ERXResponse(301);
        r.setHeader("/", "Location");
        return r;
    }

    /**
     * Handles a posted test-drive lead. The dealer field is matched against the value of
     * codice_concessionario metadata, and the email_commerciale addresses of that metadata's
     * container receive a plain-text mail sent from the lead's email, with a BCC to
     * it.vw.debugEmail when that property is set. The answer is 'ok' even when the container or
     * its addresses are missing. It is 'error' with status 500 when the dealer is unknown or the
     * mail fails.
     */
    public WOActionResults testdriveCallbackAction() {
        try {
            String gender = request().stringFormValueForKey("gender");
            String marketing = request().stringFormValueForKey("marketing");
            String model = request().stringFormValueForKey("model");
            String name = request().stringFormValueForKey("name");
            String step = request().stringFormValueForKey("step");
            String privacy = request().stringFormValueForKey("privacy");
            String form_id = request().stringFormValueForKey("form_id");
            String dealer = request().stringFormValueForKey("dealer");
            String virtual_phone = request().stringFormValueForKey("virtual_phone");
            String surname = request().stringFormValueForKey("surname");
            String email = request().stringFormValueForKey("email");
            String profiling = request().stringFormValueForKey("profiling");

            XTMetaData md = XTMetaData.fetchRequiredXTMetaData(editingContext(),  ERXQ.and(ERXQ.is(XTMetaData.THE_SECRET_KEY_KEY, "codice_concessionario") , ERXQ.is(XTMetaData.THE_VALUE_KEY, dealer)));
            if (md.container() != null) {
                String emails = (String) md.container().mainLanguageMetadatasDictionary().objectForKey("email_commerciale");
                if (emails != null) {
                    // Split on bare commas without trimming, so spaces after a comma stay part of
                    // the next address.
                    NSArray <String> addresses = new NSArray(emails.split(","));
                    ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
                    try {
                        mail.setFromAddress(email);
                        mail.setToAddresses(addresses);
                        if (ERXProperties.stringForKey("it.vw.debugEmail") != null)
                            mail.setBCCAddresses(new NSArray(ERXProperties.stringForKey("it.vw.debugEmail")));
                        mail.setSubject("[VW DealerWeb] Richiesta Test-Drive");
                        // Name, surname, email and phone lines are left out when absent, but the
                        // Modello line is always written and reads 'null' when no model was
                        // posted.
                        mail.setTextContent("Richiesta Test-Drive dal sito\n\n" + (name != null ? "Nome: " + name + "\n" : "") + (surname != null ? "Cognome: " + surname + "\n" : "") + (email != null ? "Email: " + email + "\n" : "") + (virtual_phone != null ? "Telefono: " + virtual_phone + "\n" : "") + "Modello: " + model + "\n" + extraFormInfo());
                        mail.sendMail();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return new ERXResponse("error", 500);
                    }
                }
            }
            return new ERXResponse("ok");
        }
        catch (Exception e) {
        }
        return new ERXResponse("error", 500);
    }

    public WOActionResults viewAziendaAction() {
        return getPage(ViewAzienda.class);
    }

    /**
     * Same fragment-or-overlay pattern as viewContentAction: X-PJAX gets ViewAziendaDettaglio
     * alone, otherwise the parent is rendered as ViewAzienda with this container as powerlayer.
     */
    public WOActionResults viewAziendaDettaglioAction() {
        if (isAsync()) {
            return getPage(ViewAziendaDettaglio.class);
        }

        try {
            XTContainer powerLayerContainer = container();
            setContainer(container().container());
            ViewAzienda page = (ViewAzienda) viewAziendaAction();
            page.setPowerlayerContainer(powerLayerContainer);
            return page;
        } catch (Exception e) {
            return pageNotFoundAction();
        }
    }

    /**
     * A full request climbs three levels from the team member to the contacts section, renders
     * that section through viewAziendaAction and lays the member over it. A missing level in
     * between raises an exception that ends in pageNotFoundAction.
     */
    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewTeamMemberAction() {
        if (isAsync()) {
            return getPage(ViewTeamMember.class);
        }
        try {
            XTContainer powerLayerContainer = container();

            XTContainer contatti = powerLayerContainer.container().container().container();
            setContainer(contatti);

            ViewAzienda page = (ViewAzienda) viewAziendaAction();
            page.setContainer(contatti);
            page.setPowerlayerContainer(powerLayerContainer);

            return page;
        } catch (Exception e) {
            return pageNotFoundAction();
        }
    }

    public WOActionResults homeAction() {
        return getPage(Main.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewSiteAction() {
        return getPage(Main.class);
    }

    /**
     * Requests with ajax=true get the message as a plain-text 500. Others get the newsletter page
     * with the message added to its errors. requestInfoAction uses it as well when privacy consent
     * is refused.
     */
    public WOActionResults newsletterSubscriptionError(String error) {
        boolean ajax = (request().stringFormValueForKey("ajax") != null && request().stringFormValueForKey("ajax").equals("true"));
        if (ajax)
            return new ERXResponse(error, 500);
        else {
            ViewNewsletter page = (ViewNewsletter) getPage(ViewNewsletter.class);
            page.errorStrings().add(error);
            return page;
        }
    }

    /**
     * Success counterpart of newsletterSubscriptionError: the plain message with status 200 for
     * ajax=true, otherwise the newsletter page with successMessage set.
     */
    public WOActionResults newsletterSubscriptionOk(String mesg) {
        boolean ajax = (request().stringFormValueForKey("ajax") != null && request().stringFormValueForKey("ajax").equals("true"));
        if (ajax)
            return new ERXResponse(mesg);
        else {
            ViewNewsletter page = (ViewNewsletter) getPage(ViewNewsletter.class);
            page.successMessage = mesg;
            return page;
        }

    }

    public WOActionResults viewNewsletterAction() {
        return getPage(ViewNewsletter.class);
    }

    public WOActionResults readNewsletterAction() {
        return getPage(NewsletterWrapper.class);
    }

    /**
     * Newsletter signup. After spamDetection(2, true) and an accepted privacy flag, name, surname
     * and a valid email are required. The user '<email>-<sitekey>' is found or created in a
     * private editing context and flagged as subscribed, and any VWUnsubscription under that
     * username is deleted. Every refusal returns through newsletterSubscriptionError.
     */
    public WOActionResults subscribeAction() {
        WOActionResults spamDetection = spamDetection(2, true);
        if (spamDetection != null)
            return spamDetection;

        String name = request().stringFormValueForKey("nome");
        String surname = request().stringFormValueForKey("cognome");
        String email = request().stringFormValueForKey("theEmail");
        String sitekey = request().stringFormValueForKey("sitekey");
        // Built before validation, so a missing email would give 'null-<sitekey>'; it is used only
        // after the email checks pass.
        String username = email + "-" + sitekey;
        String privacy = request().stringFormValueForKey("thePrivacy");

        if (privacy != null && privacy.equalsIgnoreCase("true")) {

            if (name == null) {
                return newsletterSubscriptionError("Non hai specificato il nome");
            }

            if (surname == null) {
                return newsletterSubscriptionError("Non hai specificato il cognome");
            }

            if (email == null) {
                return newsletterSubscriptionError("Non hai la tua email");
            }
            if (!ERJavaMail.sharedInstance().isValidEmail(email)) {
                return newsletterSubscriptionError("Non hai un indirizzo email valido");
            }

            EOEditingContext ec = ERXEC.newEditingContext();
            try {
                XTUser user = XTUser.User(ec, username);
                if (user == null) {
                    // createActiveUser is called here without a username; setTheUsername below
                    // supplies it before the save.
                    user = XTUser.createActiveUser(ec);
                }

                user.setTheEmail(email);
                user.setTheUsername(username);
                user.setTheName(name);
                user.setTheSurname(surname);
                user.setFlagSubscribeNewsletter(true);
                user.setExtraField019(sitekey);

                // A missing unsubscription, or a failed lookup, is ignored. A found one is deleted
                // in the same save as the user.
                try {
                    VWUnsubscription unsub = VWUnsubscription.fetchVWUnsubscription(ec, VWUnsubscription.THE_USERNAME.is(username));
                    if (unsub != null) {
                        ec.deleteObject(unsub);
                    }
                }
                catch (Exception e) {
                }

                ec.saveChanges();
            }
            finally {
                // Runs even when the save throws. That exception is not caught in this method and
                // reaches the caller.
                ec.dispose();
            }

            return newsletterSubscriptionOk("Ora sei iscritto alla nostra Newsletter, ti terremo sempre aggiornato sulle nostre iniziative e le novità del mondo Volkswagen");
        }
        else {
            return newsletterSubscriptionError("Non hai accettato le condizioni sulla privacy");
        }
    }

    /**
     * Reads the piva form value as an int for the contact sheet's PIVA flag; an absent or
     * non-numeric value gives 0. Example: '1' gives 1 and 'yes' gives 0.
     */
    protected int _flagPIVA() {
        String v = request().stringFormValueForKey("piva");

        try {
            if (v == null)
                return 0;
            return Integer.parseInt(v);
        }
        catch (Exception e) {
        }
        return 0;

    }

    /**
     * Generic information request. After the spam and privacy checks it validates the fields and
     * refreshes the '<email>-<sitekey>' user. It then saves a VWDealerContact of type
     * Informazioni, mails it, restarts the form-request timer and answers JSON with the thank-you
     * page location. Validation failures return a 500 with a message for the visitor; an
     * unexpected exception returns 'errore' with 500, even when the contact was already saved.
     */
    public WOActionResults requestInfoAction() {

        WOActionResults spamDetection = spamDetection();
        if (spamDetection != null)
            return spamDetection;

        String privacy = request().stringFormValueForKey("thePrivacy");

        if (privacy != null && privacy.equalsIgnoreCase("true")) {
            String email = request().stringFormValueForKey("email");
            String testo = request().stringFormValueForKey("testo");
            String nome = request().stringFormValueForKey("nome");
            String cognome = request().stringFormValueForKey("cognome");
            String cellulare = request().stringFormValueForKey("cellulare");
            String tipoRichiesta = "Informazioni";
            String sitekey = request().stringFormValueForKey("sitekey");

            XTContainer container = null;
            XTContainer site = null;
            try {

                // A not-found or access-denied container ends in the generic catch below.
                container = container();
                site = container.theTopContainer();

                if (cognome == null)
                    return new ERXResponse("Non hai specificato il tuo cognome", 500);

                if (nome == null)
                    return new ERXResponse("Non hai specificato il tuo nome", 500);

                if (testo == null)
                    return new ERXResponse("Non hai specificato il testo", 500);

                if (email == null)
                    return new ERXResponse("Non hai la tua email", 500);
                if (!ERJavaMail.sharedInstance().isValidEmail(email))
                    return new ERXResponse("Non hai un indirizzo email valido", 500);

                // The Referer lets the mail link back to the exact page. Without it, a
                // direct-action URL is rebuilt from the host, the application name, the
                // container's direct action and its id.
                String link = request().headerForKey("Referer");
                if (link == null) {
                    link = "http://" + XTWOUtilities.GetHost(request()) + "/Apps/WebObjects/" + app().name() + ".woa/wa/" + container.theDirectAction() + "?id=" + container.idXTContainer();
                }
                String txt = "\n\n--\nInfo richiesta\nTitolo pagina: " + container.mainLanguageTitle().theContent() + "\n" + "Link: <" + link + ">\n" + "\n" + extraFormInfo();

                // The user key combines the email with the posted sitekey, which is also stored in
                // extraField019.
                XTUser user = XTUser.fetchXTUser(editingContext(), ERXQ.is(XTUser.THE_USERNAME_KEY, email + "-" + sitekey));
                if (user == null) {
                    user = XTUser.createActiveUser(editingContext(), email + "-" + sitekey);
                }
                user.setTheName(nome);
                user.setTheGender(request().stringFormValueForKey("signorsignora"));
                user.setTheSurname(cognome);
                user.setTheEmail(email);
                user.setThePhone(cellulare);
                user.setExtraField018("contact");
                user.setExtraField019(sitekey);

                // Uses the dealer code of helper.dealerSite, whereas subscribeEvent takes it from
                // the container's top site.
                VWDealerContact contactSheet = VWDealerContact.createVWDealerContact(editingContext(), new NSTimestamp(), VWDealerContact.RequestStatus.NUOVA, cognome, email, nome, user,
                        helper.dealerSite.theDealerCode());
                contactSheet.setTheTestoRichiesta(testo);
                contactSheet.setTheTipo(tipoRichiesta);
                contactSheet.setTheTelefono(cellulare);
                contactSheet.setFlagMarketing(false);
                contactSheet.setFlagPrivacy(true);
                contactSheet.setFlagProfiling(false);
                contactSheet.setFlagPIVA(_flagPIVA());
                contactSheet.setTheUserRelationship(user);
                // to-addresses is stored exactly as posted.
                contactSheet.setTheToAddresses(request().stringFormValueForKey("to-addresses"));

                // Saved before sendEmail, so a mailing failure still leaves the contact recorded
                // and lands in the generic catch.
                editingContext().saveChanges();
                contactSheet.sendEmail(txt, context());
                System.out.println(getClass().getName() + " " + "Contact sheet: " + contactSheet.theToAddresses());

                // Replaces the application's shared timer: the current one is cancelled, then a
                // new daemon timer runs VWSendFormRequest after 500 ms and every two hours
                // (1000*60*60*2 = 7,200,000 ms) after that. Each submission restarts this
                // schedule. The field must already hold a timer, since cancel is called on it
                // without a check.
                Timer t = ((Application) Application.application()).sendFormRequestTimer;
                t.cancel();
                t = new Timer(true);
                t.schedule(new VWSendFormRequest(), 500, 1000 * 60 * 60 * 2);
                ((Application) Application.application()).sendFormRequestTimer = t;

                try {
                    // The posted form, minus the captcha token and plus the new contact's primary
                    // key as LeadID, is turned into JSON, Base64-encoded, and then URL-encoded as
                    // the payload parameter. Example: a form with field x and contact key 7 gives
                    // JSON holding arrays for x and LeadID, which is then encoded twice.
                    NSMutableDictionary <String, NSArray <Object>> mutableClone = request().formValues().mutableClone();
                    mutableClone.remove("g-recaptcha-response");
                    mutableClone.setObjectForKey(new NSArray(contactSheet.primaryKey()), "LeadID");
                    String payload = new JSONObject(mutableClone).toString();
                    payload = Base64.getEncoder().encodeToString(payload.getBytes());

                    // Returned as a JSON {location} answer rather than a redirect, for the caller
                    // to navigate to.
                    String location = "/Apps/WebObjects/" + app().name() + ".woa/wa/viewThankYouPage?id=" + container.idXTContainer() + "&lang=" + languageCode() + "&payload=" + URLEncoder.encode(payload, "UTF-8");
                    JSONObject resp = new JSONObject();
                    resp.put("location", location);
                    return new JSONResponse(resp);
                }
                catch (UnsupportedEncodingException e) {
                    return new ERXResponse("Errore!", 500);
                }
            }
            catch (Exception e) {
                System.out.println(getClass().getName() + " " + "DirectAction.requestInfoAction: Exception caught; mail not sent.");
                e.printStackTrace();
                return new ERXResponse("errore", 500);
            }
        }
        else {
            // A refused privacy consent answers through the newsletter error helper: a plain-text
            // 500 for ajax=true, otherwise the newsletter page.
            return newsletterSubscriptionError("Non hai accettato le condizioni sulla privacy");
        }
    }

    /**
     * Resolves the minisite (the container itself, or else its top container) and returns the
     * value of key from its 'ita' metadata, split on commas. Without that value it falls back to
     * the email of the user whose extraField020 equals the site's behaviour, and returns null when
     * there is no such user.
     */
    private NSArray <String> extractEmailAddresses(XTContainer container, String key) {
        if (!container.flagMinisite()) {
            container = container.theTopContainer();
        }
        if (container.flagMinisite()) {
            String toAddresses = (String) container.metadatasDictionary("ita").valueForKey(key);
            NSArray <String> addresses = null;
            if (toAddresses != null) {
                // Split on bare commas with no trimming. Example: 'a, b' gives 'a' and ' b'.
                addresses = new NSArray(toAddresses.split("\\,"));
            }
            else {
                XTUser admin = XTUser.fetchXTUser(container.editingContext(), ERXQ.is(XTUser.EXTRA_FIELD020_KEY, container.theBehaviour()));
                if (admin != null) {
                    addresses = new NSArray(admin.theEmail());
                }
            }
            return addresses;
        }
        // An Error rather than an Exception, so the catch (Exception) blocks of the callers let it
        // pass.
        throw new Error("Container non valido per estrazione email");
    }

    /**
     * Sends the posted text to the given address, from the first commercial address of the
     * container's site. Missing text or a missing or invalid address returns a 500 with a message;
     * any other exception returns 'errore' with 500.
     */
    public WOActionResults sendToFriendsAction() {

        String email = request().stringFormValueForKey("email");
        String testo = request().stringFormValueForKey("testo");

        XTContainer container = null;
        XTContainer site = null;
        try {
            container = container();
            site = container.theTopContainer();

            if (testo == null) {
                return new ERXResponse("Non hai specificato il testo", 500);
            }
            if (email == null) {
                return new ERXResponse("Non hai indicato l'email del destinatario", 500);
            }
            if (!ERJavaMail.sharedInstance().isValidEmail(email)) {
                return new ERXResponse("Non hai indicato l'email del destinatario valido", 500);
            }
            ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
            mail.setSubject("[DealerWeb] un amico ti segnala");
            // A site with no minisite above it raises the Error from extractEmailAddresses, which
            // this catch does not stop.
            NSArray <String> addresses = extractEmailAddresses(site, "email_commerciale");
            // A null or empty address list leaves the sender null, and sending is still attempted.
            String emailfrom = addresses != null && addresses.count() > 0 ? addresses.objectAtIndex(0) : null;
            mail.setToAddress(email);
            mail.setFromAddress(emailfrom);
            mail.setTextContent(testo + extraFormInfo());
            mail.sendMail();
            System.out.println(getClass().getName() + " " + "invio riuscito");
            return new ERXResponse("invio riuscito");
        }
        catch (Exception e) {
            System.out.println(getClass().getName() + " " + "DirectAction.sendToFriendsAction: Exception caught; mail not sent.");
            return new ERXResponse("errore", 500);
        }

    }

    /**
     * Text appended to outgoing form mails; empty here, so an override supplies it.
     */
    protected String extraFormInfo() {
        return "";
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServicePromozioniAction() {
        // Permanent redirect to the fixed /service/i-nostri-servizi path, whatever container was
        // requested.
        ERXResponse r = new ERXResponse(301);
        r.setHeader("/service/i-nostri-servizi", "Location");
        return r;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPromozioniServiceAction() {
        // Redirects to the service section at its service-promozioni anchor. When the helper finds
        // no service section, containerNotFoundAction answers instead.
        XTContainer iNostriServizi = helper.service();
        if (iNostriServizi == null)
            return containerNotFoundAction();
        // Only active actions count: status 200, the current language and the section's own direct
        // action.
        NSArray <XTContainerAction> actions = iNostriServizi.theContainerActions(XTContainerAction.THE_STATUS.is(200).and(XTContainerAction.THE_LANGUAGE_CODE.is(languageCode())).and(XTContainerAction.THE_DIRECT_ACTION_NAME.is(iNostriServizi.theDirectAction())), null, false);
        NSMutableDictionary <String, Object> queryParameters = new NSMutableDictionary();
        queryParameters.setObjectForKey(iNostriServizi.primaryKey(), "id");
        queryParameters.setObjectForKey(languageCode(), "lang");
        // The default target is the section's direct-action URL with id and lang, used when no
        // matching action exists.
        String url = ERXWOContext.directActionUrl(context(), iNostriServizi.theDirectActionName(), queryParameters, context().secureMode(), false);
        if (actions.count() > 0) {
            XTContainerAction a = actions.objectAtIndex(0);
            // The first matching action's URL, with the section's site URL removed, replaces the
            // default.
            url = a.theURL().replace(iNostriServizi.theSiteURL(), "");
        }
        return redirect(url + "#service-promozioni");
    }

    /**
     * Fragment-or-overlay pattern: X-PJAX gets ViewPromozioniDettaglio alone, otherwise the parent
     * list is rendered as ViewServicePromozioni with this promotion as powerlayer.
     */
    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPromozioniServiceDettaglioAction() {
        if (isAsync()) {
            return getPage(ViewPromozioniDettaglio.class);
        }
        try {
            XTContainer promozione = container();
            XTContainer promozioni = promozione.container();

            ViewServicePromozioni page = (ViewServicePromozioni) getPage(ViewServicePromozioni.class);
            page.setContainer(promozioni);
            page.setPowerlayerContainer(promozione);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewActiveSellingAction() {
        // The requested container becomes the alt container unless one is already set. Lookup
        // failures are only printed and leave it null.
        if (altContainer == null) {
            try {
                setAltContainer(container());
            }
            catch (XTContainerNotFoundException e) {
                e.printStackTrace();
            }
            catch (XTContainerAccessDeniedException e) {
                e.printStackTrace();
            }
        }
        XTContainer promozioni = helper.promoService();
        // Triggers the lazy idAlt lookup when the field is still null; the return value is not
        // used here.
        altContainer();
        ViewActiveSelling page = (ViewActiveSelling) getPage(ViewActiveSelling.class);
        page.setContainer(promozioni);
        return page;
    }

    /**
     * Renders the services detail in promotion mode, with helper.promozioni() as top container.
     */
    public WOActionResults viewPromozioniServiziDettaglioAction() {
        ViewServiziDettaglio page = (ViewServiziDettaglio) getPage(ViewServiziDettaglio.class);
        page.promozioniView = true;
        page.setCurrentTopContainer(helper.promozioni());
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFilesListAction() {
        return getPage(ViewFilesList.class);
    }

    /**
     * Narrows the base application to this module's Application, which contactAction and
     * compriamoUsatoAction need for dealerContactsHelper.
     */
    @Override
    protected Application app() {
        return (Application)super.app();
    }

    public WOActionResults redirectToPromozioniNazionali() {
        ERXResponse resp = new ERXResponse("redirect", 302);
        // A temporary 302 to the national promotions path. In development mode the path gets an
        // extra leading site segment.
        resp.setHeader((app().isDevelopmentMode() ? "/dealer-site.example" : "") + "/promozioni/promozioni-volkswagen", "Location");
        return resp;
    }

    public WOActionResults redirectToINostriServizi() {
        return redirectToINostriServizi(null);
    }

    /**
     * The optional fragment goes after '#'. Example: 'offerte' gives
     * /service/i-nostri-servizi#offerte outside development mode.
     */
    public WOActionResults redirectToINostriServizi(String fragment) {
        ERXResponse resp = new ERXResponse("redirect", 301);
        String loc = (app().isDevelopmentMode() ? "/dealer-site.example" : "") + "/service/i-nostri-servizi" + (fragment != null ? "#" + fragment : "");
        resp.setHeader(loc, "Location");
        return resp;
    }

    public WOActionResults redirectToFlotteEventiNazionali() {

        // Looks up the dealer site's viewFlotteEventiNazionali container, which must exist. It
        // then redirects with a 302 to the URL of that container's highest-priority action, or to
        // a direct-action URL with the container id when it has no actions.
        EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
                HubHelper.vwsiteQualifier(helper.dealerSite),
                XTContainer.THE_DIRECT_ACTION_NAME.is("viewFlotteEventiNazionali") });
        XTContainer flotteEventiNazionali = XTContainer.fetchRequiredXTContainer(editingContext(), qualifier);
        NSArray <XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(editingContext(), XTContainerAction.THE_CONTAINER.is(flotteEventiNazionali), XTContainerAction.THE_PRIORITY.descs());
        String redirURL = "/Apps/WebObjects/" + app().name() + ".woa/wa/viewFlotteEventiNazionali?id=" + flotteEventiNazionali.idXTContainer();
        if (actions.count() > 0) {
            XTContainerAction a = actions.objectAtIndex(0);
            // In development mode the stored URL, host included, becomes the path. Otherwise the
            // server name is cut out of it.
            if (app().isDevelopmentMode())
                redirURL = "/" + a.theURL();
            else
                redirURL = a.theURL().replace(serverName(), "");
        }
        ERXResponse resp = new ERXResponse("redirect", 302);
        resp.setHeader(redirURL, "Location");
        return resp;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPromozioniAction() {
        // The first promotion category must exist, since objectAtIndex(0) throws on an empty list.
        XTContainer primaCategoria = helper.theCategoriePromozione().objectAtIndex(0);
        XTContainer promoEletta = helper.promoPrincipaleCategoria(primaCategoria);
        NSArray <XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(editingContext(), XTContainerAction.THE_CONTAINER.is(promoEletta).and(XTContainerAction.THE_STATUS.is(200).and(XTContainerAction.THE_DIRECT_ACTION_NAME.is(promoEletta.theDirectAction()))), XTContainerAction.THE_PRIORITY.descs());
        ERXResponse r = new ERXResponse(302);
        
        // In development mode, or when the chosen promotion has no active action, a direct-action
        // URL with its id is built. Otherwise its highest-priority action URL is used. Both get
        // the #promo-categories anchor.
        if (app().isDevelopmentMode() || actions.count() <= 0) {
            NSMutableDictionary <String, Object> queryParameters = new NSMutableDictionary();
            queryParameters.setObjectForKey(promoEletta.primaryKey(), "id");
            String url = ((ERXWOContext) context()).directActionURLForActionNamed(promoEletta.theDirectAction(), queryParameters, false);
            r.setHeader(url + "#promo-categories", "Location");
        }
        else {
            String url = actions.objectAtIndex(0).theURL();
            // ^ anchors the removal at the start and Pattern.quote makes characters in the site
            // name match literally; a leading slash is then added if missing. Example: site name
            // 'abc' and URL 'abc/promo/x' give '/promo/x#promo-categories'.
            url = url.replaceAll("^" + Pattern.quote(helper.dealerSite.theName()), "");
            if (!url.startsWith("/"))
                url = "/" + url;
            r.setHeader(url + "#promo-categories", "Location");
        }
        return r;
    }

    public void setAltContainer(XTContainer altContainer) {
        this.altContainer = altContainer;
    }

    /**
     * Lazy getter. When nothing is set, it loads the container whose id is the idAlt form value. A
     * missing or non-numeric idAlt leaves the field null, and the lookup runs again on the next
     * call.
     */
    public XTContainer altContainer() {
        if (altContainer == null) {
            try {
                altContainer = XTContainer.fetchXTContainer(editingContext(), Integer.valueOf(Integer.parseInt(request().stringFormValueForKey("idAlt"))));
            }
            catch (Exception e) {
            }
        }
        return altContainer;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewIframeNazionaleAction() {
        // The dealer site is shown as main container and the requested section as alt. A lookup
        // failure is printed and the page is returned without an alt container.
        ViewIframeNazionale page = (ViewIframeNazionale) getPage(ViewIframeNazionale.class);
        page.setContainer(helper.dealerSite);
        try {
            page.setAltContainer(container());
        } catch (XTContainerNotFoundException e) {
            e.printStackTrace();
        } catch (XTContainerAccessDeniedException e) {
            e.printStackTrace();
        }
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServicePromozioniDettaglioAction() {
        return getPage(ViewServicePromozioniDettaglio.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServicePromozioniNazionaliDettaglioAction() {
        // The requested national promotion is kept as alt container and helper.promoService()
        // becomes current before the detail page is built. Lookup failures go to
        // pageNotFoundAction.
        try {
            XTContainer container = container();
            setAltContainer(container);
            setContainer(helper.promoService());
            return getPage(ViewServicePromozioniDettaglio.class);
        }
        catch (XTContainerNotFoundException | XTContainerAccessDeniedException e) {
            e.printStackTrace();
        }
        return pageNotFoundAction();
    }

    /**
     * True when the request carries an X-PJAX header, meaning the client wants only the page
     * fragment. The detail actions then return the bare detail component instead of the parent
     * page with an overlay.
     */
    public boolean isAsync() {
        if ((request().headerForKey("X-PJAX") != null)) {
            return true;
        }
        return false;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPromozioniDettaglioAction() {
        return getPage(ViewPromozioniDettaglio.class);
    }

    @Deprecated
    public WOActionResults viewPromozioniNazionaliDettaglioAction() {
        return getPage(ViewPromozioniDettaglio.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServiziAction() {
        return getPage(ViewServizi.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServiziDettaglioAction() {
        // Fragment-or-overlay pattern: the parent section is rendered as ViewServizi with this
        // container as powerlayer.
        if (isAsync()) {
            return getPage(ViewServiziDettaglio.class);
        }
        try {
            XTContainer powerLayerContainer = container();
            XTContainer parentContainer = powerLayerContainer.container();
            ViewServizi page = (ViewServizi) getPage(ViewServizi.class);
            page.setContainer(parentContainer);
            page.setPowerlayerContainer(powerLayerContainer);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewServiziDettaglioNazionaleAction() {
        if (isAsync()) {
            return getPage(ViewServiziDettaglio.class);
        }
        // Like viewServiziDettaglioAction, but the overlay sits on helper.service() instead of on
        // the container's own parent.
        try {
            XTContainer powerLayerContainer = container();
            ViewServizi page = (ViewServizi) getPage(ViewServizi.class);
            page.setContainer(helper.service());
            page.setPowerlayerContainer(powerLayerContainer);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewEventiAction() {
        return getPage(ViewEventi.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewIframeAction() {
        return getPage(ViewIframe.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewIframeUsatoAction() {
        return getPage(ViewIframeUsato.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewParentUsatoAction() {
        // Renders the same ViewIframe component as viewIframeAction.
        return getPage(ViewIframe.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlottePromozioniAction() {
        // Local fleet promotions, with helper.promozioniNazionaliFlotte() as alt container.
        ViewFlottePromozioni page = (ViewFlottePromozioni) getPage(ViewFlottePromozioni.class);
        page.setAltContainer(helper.promozioniNazionaliFlotte());
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlottePromozioniDettaglioAction() {
        return getPage(ViewFlottePromozioneDettaglio.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlottePromozioniNazionaliDettaglioAction() {
        // Same pattern as viewServicePromozioniNazionaliDettaglioAction, with
        // helper.promozioniLocaliFlotte() as the current container.
        try {
            XTContainer container = container();
            setAltContainer(container);
            setContainer(helper.promozioniLocaliFlotte());
            return getPage(ViewFlottePromozioneDettaglio.class);
        }
        catch (XTContainerNotFoundException | XTContainerAccessDeniedException e) {
            e.printStackTrace();
        }
        return pageNotFoundAction();
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteServiziAction() {
        return getPage(ViewFlotteServiziFinanziari.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteEventiAction() {
        return getPage(ViewEventi.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteTeamAction() {
        return getPage(ViewFlotteTeam.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteTeamMemberAction() {
        if (isAsync()) {
            return getPage(ViewTeamMember.class);
        }
        // Unlike viewTeamMemberAction, climbs a single level to the fleet team section before
        // overlaying the member.
        try {
            XTContainer powerLayerContainer = container();
            setContainer(container().container());
            ViewFlotteTeam page = (ViewFlotteTeam) viewFlotteTeamAction();
            page.setPowerlayerContainer(powerLayerContainer);
            return page;
        } catch (Exception e) {
            return pageNotFoundAction();
        }
    }

    /**
     * Alias of viewFlotteContattiAction.
     */
    public WOActionResults viewContattiFlotteAction() {
        return viewFlotteContattiAction();
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteContattiAction() {
        // The preset tipoRichiesta selects the request type the contact form submits;
        // contactAction does not require free text for 'Flotte'.
        ViewContatti page = (ViewContatti) getPage(ViewContatti.class);
        page.tipoRichiesta = "Flotte";
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteEventiDettaglioAction() {
        if (isAsync()) {
            return getPage(ViewEventiDettaglio.class);
        }

        // Fragment-or-overlay pattern for a fleet event: the parent list is rendered as ViewEventi
        // with the event as powerlayer.
        try {
            XTContainer evento = container();
            XTContainer eventi = evento.container();

            ViewEventi page = (ViewEventi) getPage(ViewEventi.class);
            page.setContainer(eventi);
            page.setPowerlayerContainer(evento);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteAutoAction() {
        return getPage(ViewFlotteAuto.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteServiceAction() {
        // Any failure, including one raised while building the page, goes to pageNotFoundAction.
        try {
            ViewFlotteServizi page = (ViewFlotteServizi) getPage(ViewFlotteServizi.class);
            page.setAltContainer(helper.serviceFlotteNazionale());
            return page;
        } catch (Exception e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewFlotteServiziDettaglioAction() {
        if (isAsync()) {
            return getPage(ViewFlotteServiziDettaglio.class);
        }

        // The page shows helper.serviceFlotte(), with the national fleet service as alt and the
        // requested container as powerlayer.
        try {
            ViewFlotteServizi page = (ViewFlotteServizi) getPage(ViewFlotteServizi.class);
            page.setContainer(helper.serviceFlotte());
            page.setAltContainer(helper.serviceFlotteNazionale());
            page.setPowerlayerContainer(container());
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewCompriamoUsatoAction() {
        return getPage(ViewCompriamoUsato.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewAziendaTeamAction() {
        return getPage(ViewAziendaTeam.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewMovieGalleryAction() {
        return getPage(ViewMovieGallery.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewMovieGalleriesAction() {
        // Shows the first SECTION child visible to the current user as a single gallery. No
        // children, or any exception, gives pageNotFoundAction.
        try {
            XTContainer c = container();
            NSArray <XTContainer> containers = c.containers(user(), XTClass.SECTION.name());
            if (containers.count() > 0) {
                setContainer(containers.objectAtIndex(0));
                return viewMovieGalleryAction();
            }
        } catch (Exception e) {
        }
        return pageNotFoundAction();
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewEventiNazionaliAction() {
        // Same ViewEventi page with isEventiLocali set to false.
        ViewEventi page = (ViewEventi) getPage(ViewEventi.class);
        page.isEventiLocali = false;
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewEventiDettaglioAction() {
        if (isAsync()) {
            return getPage(ViewEventiDettaglio.class);
        }

        // Fragment-or-overlay pattern: the parent event list is rendered as ViewEventi with the
        // event as powerlayer.
        try {
            XTContainer evento = container();
            XTContainer eventi = evento.container();

            ViewEventi page = (ViewEventi) getPage(ViewEventi.class);
            page.setContainer(eventi);
            page.setPowerlayerContainer(evento);
            return page;
        } catch (XTContainerNotFoundException e) {
            return pageNotFoundAction();
        } catch (XTContainerAccessDeniedException e) {
            return pageNotFoundAction();
        }
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewLandingPageAction() {
        return getPage(ViewLandingPage.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewLPAction() {
        return getPage(ViewLandingPage.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewInformazioniLegaliAction() {
        return getPage(ViewInformazioniLegali.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewDisclaimerAction() {
        return getPage(ViewDisclaimer.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewPrivacyAction() {
        // A container that is not a minisite child is shown inside the dealer site: the site
        // becomes the container and the requested one the alt. Minisite children are shown as they
        // are. Lookup failures go to pageNotFoundAction.
        try {
            XTContainer c = container();
            if (!c.flagMinisiteChild()) {
                setAltContainer(c);
                setContainer(helper.dealerSite);
            }
            return getPage(ViewDisclaimer.class);
        } catch (XTContainerNotFoundException e) {
            e.printStackTrace();
        } catch (XTContainerAccessDeniedException e) {
            e.printStackTrace();
        }
        return pageNotFoundAction();
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewHelpAction() {
        return getPage(ViewHelp.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewUsatoAction() {
        return getPage(ViewUsato.class);
    }
    
    /**
     * The destination of the location that contactAction and requestInfoAction return, with id,
     * lang and payload parameters.
     */
    public WOActionResults viewThankYouPageAction() {
        return getPage(ViewThankYouPage.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewUsatoSectionAction() {
    	// The requested container, or null when its lookup fails, becomes the alt container, and
    	// helper.dasweltauto() the main one. Both are set on the action and again on the page.
    	XTContainer c = null;
    	try {
    		c = container();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	setContainer(helper.dasweltauto());
        setAltContainer(c);
        
        ViewUsatoSection page = (ViewUsatoSection) getPage(ViewUsatoSection.class);
        page.setAltContainer(c);
        page.setContainer(helper.dasweltauto());
        
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewUsatoDWAAction() {
        // Permanent redirect to the site's link_dwa metadata. When that is missing, it uses the
        // it.vw.default.linkDWA property with its built-in default.
        String linkdwa = (String)helper.dealerSite.mainLanguageMetadatasDictionary().objectForKey("link_dwa");
        if (linkdwa == null)
        	linkdwa = (String)XTProperty.valueOf("it.vw.default.linkDWA", "http://usedcars.example/ricerca_auto_usate_new.html");
        ERXResponse redir = new ERXResponse(301);
        redir.setHeader(linkdwa, "Location");
        return redir;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewDWAAction() {
        setContainer(helper.dasweltauto());
        ViewDWA page = (ViewDWA) getPage(ViewDWA.class);
        page.setAltContainer(helper.dasweltautoNazionale());
        page.setContainer(helper.dasweltauto());
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewSearchUsatoAction() {
        // Permanent redirect to the site's link_usato metadata, which also forms the body; there
        // is no fallback when it is missing.
        String link = (String) helper.dealerSite.mainLanguageMetadatasDictionary().valueForKey("link_usato");
        ERXResponse r = new ERXResponse(link, 301);
        r.setHeader(link, "Location");
        return r;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewIframeDynamicAction() {
        return getPage(ViewIframeDynamic.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewModixUsatoAction() {
        return getPage(ViewModixUsato.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewUsedCarsAction() {
        return getPage(ViewUsedCarsList.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewUsedCarAction() {
        return getPage(ViewUsedCar.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "CONTENT"
    )
    public WOActionResults viewSchedaUsatoAction() {
        // Alias that renders the same used-car page.
        return viewUsedCarAction();
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewContattiAction() {
        return getPage(ViewContatti.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPreventivoAction() {
        // Presets 'Preventivo'; contactAction then requires a modello that matches a
        // VWTestDriveModel.
        ViewContatti contattiPage = (ViewContatti) getPage(ViewContatti.class);
        contattiPage.tipoRichiesta = "Preventivo";
        return contattiPage;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewTagliandoAction() {
        // Presets 'Tagliando'; contactAction then takes the model from modello-tagliando-altro or
        // modello-tagliando and does not require free text.
        ViewContatti contattiPage = (ViewContatti) getPage(ViewContatti.class);
        contattiPage.tipoRichiesta = "Tagliando";
        return contattiPage;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewRevisioneAction() {
        // Presets 'Revisione'; contactAction resolves the model as for 'Tagliando' but still
        // requires free text.
        ViewContatti page = (ViewContatti) getPage(ViewContatti.class);
        page.tipoRichiesta = "Revisione";
        return page;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewTestDriveAction() {
        // Presets 'TestDrive'; contactAction then requires a known model and replaces the text
        // with a fixed sentence.
        ViewContatti page = (ViewContatti) getPage(ViewContatti.class);
        page.tipoRichiesta = "TestDrive";
        return page;
    }

    /**
     * Used-car quotation request. After the spam and privacy checks, the posted contact, vehicle
     * and condition fields are laid out in one plain-text mail. It is sent from the visitor's
     * address to the dealer's addresses for request type Usato, with a fixed BCC. No field is
     * validated and nothing is stored; a missing field prints as 'null'. Any exception gives
     * 'Errore!' with 500.
     */
    public WOActionResults compriamoUsatoAction() {
        WOActionResults spamDetection = spamDetection();
        if (spamDetection != null)
            return spamDetection;

        try {
            String privacy = request().stringFormValueForKey("thePrivacy");
            if (privacy == null || !privacy.equalsIgnoreCase("true"))
                return new ERXResponse("Non hai accettato le condizioni sulla privacy", 500);
            Boolean.parseBoolean(privacy);
            // A consent flag is true only when its value parses as true; an absent value or any
            // other text counts as no.
            boolean flagProfiling = request().stringFormValueForKey("flagProfiling") != null && Boolean.parseBoolean(request().stringFormValueForKey("flagProfiling"));
            boolean flagMarketing = request().stringFormValueForKey("flagMarketing") != null && Boolean.parseBoolean(request().stringFormValueForKey("flagMarketing"));

            // nome, cognome, telefono, email
            String nome = request().stringFormValueForKey("nome");
            String cognome = request().stringFormValueForKey("cognome");
            String telefono = request().stringFormValueForKey("telefono");
            String email = request().stringFormValueForKey("email");

            // dati autovettura
            String marca = request().stringFormValueForKey("marca");
            String modello = request().stringFormValueForKey("modello");
            String data_imm = request().stringFormValueForKey("data-imm");
            String motorizzazione = request().stringFormValueForKey("motorizzazione");
            String alimentazione = request().stringFormValueForKey("alimentazione");
            String km_auto = request().stringFormValueForKey("km-auto");
            String carrozzeria = request().stringFormValueForKey("carrozzeria");
            String tappezzeria = request().stringFormValueForKey("tappezzeria");
            String versione = request().stringFormValueForKey("versione");
            String targa = request().stringFormValueForKey("targa");
            String porte = request().stringFormValueForKey("porte");
            String colore = request().stringFormValueForKey("colore");
            String km_ultima_manutenzione = request().stringFormValueForKey("km-ultima-manutenzione");

            // stato autovettura e note
            String pneumatici = request().stringFormValueForKey("pneumatici");
            String motore = request().stringFormValueForKey("motore");
            String climatizzatore = request().stringFormValueForKey("climatizzatore");
            String radio_navigatore = request().stringFormValueForKey("radio-navigatore");
            String note = request().stringFormValueForKey("note");

            // The body lists contact data, vehicle data, condition, optional notes and the three
            // consent answers. The service consent line is fixed to 'si' because the privacy check
            // above already required it.
            String text = "Richiesta quotazione usato\n\n" + "Dati contatto\n" + "Nome: " + nome + "\n" + "Cognome: " + cognome + "\n" + "Telefono: " + telefono + "\n" + "Email: " + email + "\n" + "\n\n" + "Dati autovettura\n" + "Marca: " + marca + "\n" + "Modello: " + modello + "\n" + "Data immatricolazione: " + data_imm + "\n" + "Motorizzazione: " + motorizzazione + "\n" + "Alimentazione: " + alimentazione + "\n" + "Chilometri: " + km_auto + "\n" + "Targa: " + targa + "\n" + "Porte: " + porte + "\n" + "Colore: " + colore + "\n" + "Versione: " + versione + "\n" + "Alimentazione: " + alimentazione + "\n" + "Ultima manutenzione (km): "
                    + km_ultima_manutenzione + "\n" + "\n\n" + "Stato autovettura\n" + "Stato Carrozzeria: " + carrozzeria + "\n" + "Stato Tappezzeria: " + tappezzeria + "\n" + "Stato Pneumatici: " + pneumatici + "\n" + "Stato Motore: " + motore + "\n" + "Stato Climatizzatore: " + climatizzatore + "\n" + "Impianto radio/navigatore: " + radio_navigatore + "\n" + (note != null ? "\n\nNote\n" + note + "\n" : "") + "\n\n\n"
                    + "Consenso privacy\n" + "Trattamento dati per accedere al servizio: si\n" + "Trattamento dati per attività di marketing e ricerche di mercato: " + (flagMarketing ? "si" : "no") + "\n" + "Trattamento dati per attività di profilazione al fine di migliorare l'offerta di prodotti e servizi: " + (flagProfiling ? "si" : "no") + "\n";

            ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
            mail.setFromAddress(email);
            mail.setBCCAddresses(new NSArray("copia@leads.example"));

            // Recipients come from the application's dealer contacts helper for request type Usato
            // on this dealer site.
            NSArray <String> indirizzi = app().dealerContactsHelper().theIndirizziPerTipoRichiesta(helper.dealerSite, "Usato", null);
            log.info("Destinato a: " + indirizzi);
            mail.setToAddresses(indirizzi);
            mail.setTextContent(text);
            mail.setSubject(XTApplication.EmailSubjectPrefix() + " Richiesta quotazione usato");
            mail.sendMail();

            return new ERXResponse("Richiesta inviata con successo");
        } catch (Exception e) {
            e.printStackTrace();
            return new ERXResponse("Errore!", 500);
        }
    }

    /**
     * Main contact form for every request type. After the spam and privacy checks it cleans and
     * validates the fields, requires a model for some request types and rebuilds the request text.
     * It then updates the '<email>-<sitekey>' user, saves a VWDealerContact, mails it, restarts
     * the form-request timer and answers JSON with the thank-you page location. Validation
     * failures are 500 responses with a message for the visitor. Container and JSON errors are
     * printed in development and mailed otherwise.
     */
    public WOActionResults contactAction() {

        WOActionResults spamDetection = spamDetection();
        if (spamDetection != null)
            return spamDetection;

        try {
            XTContainer container = container();
            // theReferer() supplies the source page. Without it, a direct-action URI with id and
            // lang is built, and it is made absolute further down.
            String uri = theReferer();
            container.mainLanguageTitle().theContent();
            if (uri == null) {
                uri = "/Apps/WebObjects/" + app().name() + ".woa" + "/wa/" + container.theDirectAction() + "?id=" + container.idXTContainer() + "&lang=" + languageCode();
            }

            String privacy = request().stringFormValueForKey("thePrivacy");

            if (privacy != null && privacy.equalsIgnoreCase("true")) {
                boolean flagPrivacy = Boolean.parseBoolean(request().stringFormValueForKey("thePrivacy"));
                boolean flagProfiling = request().stringFormValueForKey("flagProfiling") != null && Boolean.parseBoolean(request().stringFormValueForKey("flagProfiling"));
                boolean flagMarketing = request().stringFormValueForKey("flagMarketing") != null && Boolean.parseBoolean(request().stringFormValueForKey("flagMarketing"));

                String nome = request().stringFormValueForKey("nome");
                String modello = request().stringFormValueForKey("modello");
                String modelloTagliando = request().stringFormValueForKey("modello-tagliando");
                String modelloTagliandoAltro = request().stringFormValueForKey("modello-tagliando-altro");
                String nominativo = request().stringFormValueForKey("nominativo");

                String data = request().stringFormValueForKey("data");
                String ora = request().stringFormValueForKey("ora");
                String kmAuto = request().stringFormValueForKey("km-auto");
                String targaAuto = request().stringFormValueForKey("targa-auto");
                String autoSostitutiva = request().stringFormValueForKey("auto-sostitutiva");

                String cognome = request().stringFormValueForKey("cognome");
                String email = request().stringFormValueForKey("email");
                String telefono = request().stringFormValueForKey("telefono");

                String tipoRichiesta = request().stringFormValueForKey("tipo-richiesta");
                String tipoSottoRichiesta = request().stringFormValueForKey("tipo-sotto-richiesta");
                String sitekey = request().stringFormValueForKey("sitekey");

                String testo = request().stringFormValueForKey("testo");

                // A text shorter than 5 or longer than 300 characters gets a bare 200, with
                // nothing saved or sent and no error shown. Example: a 4-character text stops
                // here, while a missing text passes.
                if (testo != null && (testo.length() > 300 || testo.length() < 5)) {
                    return new ERXResponse(200);
                }

                String nomeAzienda = request().stringFormValueForKey("nome-azienda");
                String ruoloAzienda = request().stringFormValueForKey("ruolo-azienda");

                if (testo != null) {
                    // '&' becomes 'e' and tag-like sequences are removed before the text reaches
                    // the contact sheet. Example: 'hi <span class=x>there' becomes 'hi there'.
                    testo = testo.replace("&", "e");
                    testo = testo.replaceAll("<[/\\!]?[a-zA-Z0-9]+[^>]+[/]?>", ""); // rimuove i tag html!

                }

                // A sub-type, when posted, replaces the request type for every check below and for
                // the stored type.
                if (tipoSottoRichiesta != null)
                    tipoRichiesta = tipoSottoRichiesta;

                // Any Cyrillic character in the text, name, company, preferred place, surname or
                // email fields rejects the request.
                if (StringHelper.containsCyrillic(testo) || StringHelper.containsCyrillic(nome) || StringHelper.containsCyrillic(nomeAzienda) || StringHelper.containsCyrillic(nominativo) || StringHelper.containsCyrillic(cognome) || StringHelper.containsCyrillic(email))
                    return new ERXResponse("Hai specificato caratteri non validi", 500);

                if (sitekey == null)
                    return new ERXResponse("Internal error (sitekey not found)", 500);
                if (nome == null)
                    return new ERXResponse("Non hai specificato il nome", 500);
                if (telefono == null)
                    return new ERXResponse("Non hai specificato il telefono", 500);
                if (cognome == null)
                    return new ERXResponse("Non hai specificato il cognome", 500);
                if (email == null)
                    return new ERXResponse("Non hai specificato l'email", 500);
                if (tipoRichiesta == null)
                    return new ERXResponse("Non hai specificato il tipo di richiesta", 500);
                // Free text is optional only for TestDrive, Tagliando and Flotte, compared without
                // regard to case.
                if (!("TestDrive".equalsIgnoreCase(tipoRichiesta) || "Tagliando".equalsIgnoreCase(tipoRichiesta) || "Flotte".equalsIgnoreCase(tipoRichiesta)) && testo == null)
                    return new ERXResponse("Non hai specificato la richiesta", 500);

                // controlla chiave modello se testdrive
                VWTestDriveModel model = null;
                // TestDrive and Preventivo need modello to equal a VWTestDriveModel's
                // theModelDeriv. Any lookup failure gives the same missing-model answer, and the
                // found model supplies the description used below.
                if ("TestDrive".equalsIgnoreCase(tipoRichiesta) || "Preventivo".equalsIgnoreCase(tipoRichiesta)) {
                    if (modello == null)
                        return new ERXResponse("Non hai specificato il modello", 500);
                    else {
                        try {
                            model = VWTestDriveModel.fetchRequiredVWTestDriveModel(editingContext(), VWTestDriveModel.THE_MODEL_DERIV.is(modello));
                            System.out.println(getClass().getName() + " " + model);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            return new ERXResponse("Non hai specificato il modello", 500);
                        }
                    }
                }

                if ("Tagliando".equalsIgnoreCase(tipoRichiesta) || "Revisione".equalsIgnoreCase(tipoRichiesta)) {
                    // For Tagliando and Revisione, a non-empty free 'altro' model wins over the
                    // chosen one, and the result replaces modello.
                    if (modelloTagliandoAltro != null && modelloTagliandoAltro.length() > 0) {
                        modello = modelloTagliandoAltro;
                    }
                    else {
                        modello = modelloTagliando;
                    }
                    log.info("modello " + modello);
                    if (modello == null)
                        return new ERXResponse("Non hai specificato il modello", 500);
                }

                // Names must be Latin letters, in words joined by apostrophes, hyphens or spaces.
                // Each is checked in lower case and then capitalised word by word at whitespace.
                // Example: 'ANNA MARIA' becomes 'Anna Maria', and a trailing hyphen as in 'anna-'
                // fails.
                String reg = "\\p{IsLatin}+(['\\- ]+\\p{IsLatin}+)*";
                nome = nome.toLowerCase();
                if (!nome.matches(reg))
                    return new ERXResponse("Non hai specificato il nome correttamente", 500);
                nome = WordUtils.capitalize(nome);
                cognome = cognome.toLowerCase();
                log.info("cognome " + cognome);
                log.info("cognome.matches(reg) " + cognome.matches(reg) + " REG: " + reg);
                if (!cognome.matches(reg)) {
                    return new ERXResponse("Non hai specificato il cognome correttamente", 500);
                }
                cognome = WordUtils.capitalize(cognome);

                // Rebuilds the stored text from the optional company, role, model, mileage, plate,
                // courtesy-car, preferred date, time and place lines, each written only when
                // present, followed by the visitor's text. For TestDrive and Preventivo it is then
                // replaced by a single sentence with the model's description.
                testo = (nomeAzienda != null ? "Nome azienda: " + nomeAzienda + "\n" : "") + (ruoloAzienda != null ? "Ruolo in azienda: " + ruoloAzienda + "\n" : "") + (modello != null ? "Auto posseduta: " + modello + "\n" : "") + (kmAuto != null ? "Km dell'auto posseduta: " + kmAuto + "\n" : "") + (targaAuto != null ? "Targa auto: " + targaAuto + "\n" : "") + (autoSostitutiva != null ? "Vettura sostitutiva: " + autoSostitutiva + "\n" : "") + (data != null ? "Data di preferenza: " + data + "\n" : "") + (ora != null ? "Ora di preferenza: " + ora + "\n" : "") + (nominativo != null ? "Nominativo o sede preferita: " + nominativo + "\n" : "") + (testo != null ? testo : "");
                if ("TestDrive".equalsIgnoreCase(tipoRichiesta))
                    testo = "Richiesta per un test drive dell'auto: " + model.theDescription();
                if ("Preventivo".equalsIgnoreCase(tipoRichiesta))
                    testo = "Richiesta per un preventivo dell'auto: " + model.theDescription();

                // A phone number must be two or more digits and start with 0 or 3. Example:
                // '0612345678' passes, while a leading '+' or any space fails.
                reg = "[03]{1}[0-9]+";
                if (!telefono.matches(reg))
                    return new ERXResponse("Il numero di telefono non è stato specificato correttamente", 500);

                String username = email + "-" + sitekey;

                XTUser user = XTUser.User(editingContext(), username);
                if (user == null) {
                    user = XTUser.createActiveUser(editingContext(), username);
                }

                user.setTheName(nome);
                user.setTheGender(request().stringFormValueForKey("signorsignora"));
                user.setTheSurname(cognome);
                user.setTheEmail(email);
                user.setThePhone(telefono);
                user.setExtraField018("contact");
                user.setExtraField019(sitekey);

                VWDealerContact contactSheet = VWDealerContact.createVWDealerContact(editingContext(), new NSTimestamp(), VWDealerContact.RequestStatus.NUOVA, cognome, email, nome, user,
                        helper.dealerSite.theDealerCode());

                contactSheet.setTheTestoRichiesta(testo);
                contactSheet.setTheTipo(tipoRichiesta);
                contactSheet.setTheTelefono(telefono);
                contactSheet.setTheModello(modello);
                contactSheet.setFlagMarketing(flagMarketing);
                contactSheet.setFlagPrivacy(flagPrivacy);
                contactSheet.setFlagProfiling(flagProfiling);
                contactSheet.setTheNominativo(nominativo);

                if (!uri.startsWith("http"))
                    uri = "http" + (context().secureMode() ? "s" : "") + "://" + XTWOUtilities.GetHost(request()) + uri;

                contactSheet.setTheURISource(uri);
                contactSheet.setFlagPIVA(_flagPIVA());
                // data is parsed as dd/MM/yyyy into the service date. An unparsable date is
                // dropped without error, and the raw text stays in the request text.
                if (data != null) {
                    try {

                        NSTimestamp d = new NSTimestamp(new SimpleDateFormat("dd/MM/yyyy").parse(data));
                        contactSheet.setDateTagliando(d);
                    }
                    catch (Exception e) {
                    }
                }

                // Saved before mailing, so the contact is stored even if sendEmail then throws.
                contactSheet.editingContext().saveChanges();
                contactSheet.sendEmail(extraFormInfo(), context());

                // Same timer restart as in requestInfoAction: cancel the current timer, then run
                // VWSendFormRequest on a new daemon timer after 500 ms and every two hours.
                Timer t = ((Application) Application.application()).sendFormRequestTimer;
                t.cancel();
                t = new Timer(true);
                t.schedule(new VWSendFormRequest(), 500, 1000 * 60 * 60 * 2);
                ((Application) Application.application()).sendFormRequestTimer = t;

                // Same payload construction as in requestInfoAction, pointing to the thank-you
                // page for this container and language.
                try {
                    NSMutableDictionary <String, NSArray <Object>> mutableClone = request().formValues().mutableClone();
                    mutableClone.remove("g-recaptcha-response");
                    mutableClone.setObjectForKey(new NSArray(contactSheet.primaryKey()), "LeadID");
                    String payload = new JSONObject(mutableClone).toString();
                    payload = Base64.getEncoder().encodeToString(payload.getBytes());

                    String location = "/Apps/WebObjects/" + app().name() + ".woa/wa/viewThankYouPage?id=" + container.idXTContainer() + "&lang=" + languageCode() + "&payload=" + URLEncoder.encode(payload, "UTF-8");
                    JSONObject resp = new JSONObject();
                    resp.put("location", location);
                    return new JSONResponse(resp);
                }
                catch (UnsupportedEncodingException e) {
                    return new ERXResponse("Errore!", 500);
                }
            }
            else {
                return new ERXResponse("Non hai accettato le condizioni sulla privacy", 500);
            }
        }
        catch (XTContainerNotFoundException e) {
            if (app().isDevelopmentMode())
                e.printStackTrace();
            else
                XTExceptionHandlingPage.SendExceptionEmail(e, request());
            return new ERXResponse("Errore!", 500);
        }
        catch (XTContainerAccessDeniedException e) {
            if (app().isDevelopmentMode())
                e.printStackTrace();
            else
                XTExceptionHandlingPage.SendExceptionEmail(e, request());
            return new ERXResponse("Errore!", 500);
        }
        catch (JSONException e) {
            if (app().isDevelopmentMode())
                e.printStackTrace();
            else
                XTExceptionHandlingPage.SendExceptionEmail(e, request());
            return new ERXResponse("Errore!", 500);
        }
    }

    /**
     * Opens the back-office main page for a super-admin in an existing session. Cookie-stored
     * session ids are turned off, and the admin is moved into the page's editing context. Everyone
     * else is redirected to the BE/be direct action.
     */
    public WOActionResults beAction() {
        if (existingSession() != null) {
            XTUser user = xtSession().adminUser();
            if (user != null && user.isSuperAdminUser()) {
                session().setStoresIDsInCookies(false);
                ADMain page = pageWithName(ADMain.class);
                // The page has its own editing context, and an EOF object can only be used in the
                // context that holds it.
                XTUser u = user.localInstanceIn(page.editingContext());
                page.setUser(u);
                page.initPage();
                return page;
            }
        }
        return redirect("/Apps/WebObjects/" + app().name() + ".woa/wa/BE/be");
    }

    /**
     * The existing session cast to this module's Session, or null; existingSession does not create
     * one.
     */
    public Session xtSession() {
        return (Session) existingSession();
    }

    public boolean isAuthenticated() {
        return XTApplication.isAuthenticated(request(), xtSession());
    }

    /**
     * After adminLogin, an admin with extraField020 set is redirected to viewSite, passing the
     * session id and that value as name, with session ids stored in cookies. extraFractionField020
     * aside, this is the same field extractEmailAddresses matches against a site's behaviour. A
     * session without it goes to the root with wosid. No session, or any exception, ends on the
     * root.
     */
    public WOActionResults feAction() {
        try {
            adminLogin();
            if (existingSession() != null) { // se c'è una sessione
                if (xtSession().adminUser() != null && xtSession().adminUser().extraField020() != null) {
                    ERXRedirect r = pageWithName(ERXRedirect.class);
                    r.setDirectActionName("viewSite");
                    NSMutableDictionary <String, Object> dict = new NSMutableDictionary();
                    session().setStoresIDsInCookies(true);
                    dict.setObjectForKey(session().sessionID(), "wosid");
                    dict.setObjectForKey(xtSession().adminUser().extraField020(), "name");
                    r.setQueryParameters(dict);
                    return r;
                }
                else {
                    ERXResponse redir = new ERXResponse(301);
                    redir.setHeader("/" + "?wosid=" + session().sessionID(), "Location");
                    return redir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ERXResponse redir = new ERXResponse(301);
        redir.setHeader("/", "Location");
        return redir;
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewWebPromotionAction() {
        return getPage(ViewWebPromotion.class);
    }

    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewECenterAction() {
        return getPage(ViewECenter.class);
    }
    
    @XTDirectActionAnnotation(
            validClasses = "SECTION"
    )
    public WOActionResults viewPluginHybridAction() {
        return getPage(ViewPluginHybrid.class);
    }

    /**
     * Set by rewrite when the incoming URL matched a national container action.
     */
    protected boolean rewriteNazionale;

    @Override
    protected WOActionResults rewrite(String theName) {
        // Removes '<serverName>/' from the incoming name and counts container actions whose URL
        // equals the rest and whose container is neither a minisite nor a minisite child. A match
        // rewrites with the shortened path and sets rewriteNazionale; otherwise the original name
        // is rewritten. Example: 'h/offerte' with a national action 'offerte' rewrites 'offerte'.
        String nazionale = theName.replaceFirst(serverName() + "/", "");
        ERXFetchSpecification <XTContainerAction> fs = XTContainerAction.fetchSpec();
        EOQualifier q = XTContainer.FLAG_MINISITE_CHILD.isFalse().and(XTContainer.FLAG_MINISITE.isFalse());
        fs.setQualifier(XTContainerAction.THE_URL.is(nazionale).and(XTContainerAction.THE_CONTAINER.dot(q)));
        // A row count is enough here, since only whether a match exists decides the branch.
        int nazionaliCount = ERXEOAccessUtilities.rowCountForFetchSpecification(editingContext(), fs);
        if (nazionaliCount > 0) {
            rewriteNazionale = true;
            return super.rewrite(nazionale);
        }
        else
            return super.rewrite(theName);
    }

}
