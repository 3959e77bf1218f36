/*
 * Framework principal that wires the Xtro framework into a Wonder application. The static block
 * registers the class, and REQUIRES makes ERXExtensions initialise first. finishInitialization()
 * registers the "xtro" request handler and the editing-context factory, forces UTF-8 encodings,
 * limits undo, disables the default shared editing context, and registers template tag shortcuts
 * and processors plus the PayPal observers. It ends by subscribing to the application's did-finish
 * notification, whose handler creates and initialises an AppSupport for applications implementing
 * XtroApplication.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOMessage;
import com.webobjects.eocontrol.EOSharedEditingContext;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import er.extensions.ERXExtensions;
import er.extensions.ERXFrameworkPrincipal;
import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXMessageEncoding;
import er.extensions.eof.ERXEC;

import it.belmedor.ognl.helperfunction.ContentTagProcessor;
import it.belmedor.ognl.helperfunction.IntroTagProcessor;
import it.belmedor.ognl.helperfunction.ItalicTagProcessor;
import it.belmedor.ognl.helperfunction.SubtitleTagProcessor;
import it.belmedor.ognl.helperfunction.TitleTagProcessor;
import it.belmedor.xtro.appserver.XTRequestHandler;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.eof.XTEditingContextFactory;
import it.weltelix.wopaypal.XPayPal;

import ognl.helperfunction.WOHelperFunctionTagRegistry;

public class Xtro extends ERXFrameworkPrincipal {
    /**
     * Cached instance, filled lazily by sharedInstance() from the instance ERXFrameworkPrincipal
     * keeps for this class.
     */
    protected static Xtro sharedInstance ;

    /**
     * Wonder reads REQUIRES to initialise ERXExtensions before this principal.
     */
    public static final Class<? extends ERXFrameworkPrincipal> REQUIRES[] = new Class[] { ERXExtensions.class };

    static { setUpFrameworkPrincipalClass(Xtro.class); }

    /**
     * Parameter types for the NSSelector below; they must match the handler's single
     * NSNotification argument.
     */
    public static final Class NotificationClassArray[] = {
            NSNotification.class
    };

    public static Xtro sharedInstance() {

        if (sharedInstance==null)
        {
            sharedInstance = sharedInstance(Xtro.class);
        }
        return sharedInstance;
    }

    @Override
    public void finishInitialization() {
        // Requests whose handler key is "xtro" are routed to XTRequestHandler.
        WOApplication.application().registerRequestHandler(new XTRequestHandler(), "xtro");
        
        // Later ERXEC editing contexts are created through this factory.
        ERXEC.setFactory(new XTEditingContextFactory());
        
        WOMessage.setDefaultEncoding("UTF-8");
        WOMessage.setDefaultHeaderEncoding("UTF-8");
        WOMessage.setDefaultURLEncoding("UTF-8");
        ERXMessageEncoding.setDefaultEncodingForAllLanguages("UTF-8");

        // Each editing context keeps at most one undo step.
        ERXApplication.erxApplication().setDefaultUndoStackLimit( 1);

        // Passing null disables the default shared editing context, so objects are not fetched
        // into a shared one.
        EOSharedEditingContext.setDefaultSharedEditingContext(null);

        //REGISTER TAGS
        //XT HyperLink Tag
        WOHelperFunctionTagRegistry.registerTagShortcut("XTHyperlink", "xtlink");
        //XTMultimedia
        WOHelperFunctionTagRegistry.registerTagShortcut("XTMultimedia", "multimedia");
        // Each shortcut maps a short tag name to an element name, e.g. "lstr" resolves to
        // XTLocalizedString in templates.
        WOHelperFunctionTagRegistry.registerTagShortcut("XTLocalizedString", "lstr");

        //HTML semantic tags
        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(new TitleTagProcessor(), "title");

        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(new SubtitleTagProcessor(), "subtitle");

        ContentTagProcessor xtcontentTagProc = new ContentTagProcessor();
        // One processor instance serves both "xtcontent" and "description", so the two tags render
        // the same way.
        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(xtcontentTagProc, "xtcontent");

        //facade for xtcontent
        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(xtcontentTagProc, "description");

        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(new IntroTagProcessor(), "intro");

        ItalicTagProcessor italicTagProcessor = new ItalicTagProcessor();
        WOHelperFunctionTagRegistry.registerTagProcessorForElementType(italicTagProcessor, "i");


        log.info("**** xtro registerTagShortcut/registerTagProcessorForElementType done");

        XPayPal.registerPayPalNotificationListenerObservers();
        log.info("**** xtro  registerPayPalNotificationListenerObservers done");

        // The handler is found by name through NSSelector, so renaming
        // handleApplicationDidFinishInitializationNotification stops the observer from ever being
        // called.
        log.info("**** xtro loaded");
        
        // set up the application support once NSApplication has finished its initialization
        NSNotificationCenter.defaultCenter().addObserver(this,
                new NSSelector("handleApplicationDidFinishInitializationNotification", NotificationClassArray),
                "NSApplicationDidFinishInitializationNotification", null);
    }

    public static final String AppSupportDidFinishInitializationNotification = "XTAppSupportDidFinishInitializationNotification";
    public static final String AppSupportInitializationNotification = "XTAppSupportInitializationNotification";

    /**
     * This method is called when the NSApplication finishes its initialization.
     * If the application is a XtroApplication, it sets up and initializes its
     * AppSupport.
     */
    public void handleApplicationDidFinishInitializationNotification(NSNotification notification) {
        // The notification's object is the application that finished initialising.
        Object object = notification.object();

        // Applications that do not implement XtroApplication get no AppSupport.
        if (object instanceof XtroApplication) {

            XtroApplication app = ((XtroApplication)object);

            // Every XtroApplication is assumed to be an ERXApplication; any other class throws
            // ClassCastException here.
            app.setSupport(new AppSupport((ERXApplication)object));

            // Initialisation runs right after assignment, so support() already returns the new
            // instance while it initialises.
            app.support().initialization();
        }
    }

}
