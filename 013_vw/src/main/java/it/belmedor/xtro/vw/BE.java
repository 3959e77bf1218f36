/*
 * Handles the back-office direct actions of the web application. Most actions follow one pattern:
 * check that a session with an admin user exists, create a page component, copy the admin user and
 * the current site into that page's editing context, set them on the page, call initPage and
 * return the page. beAction, beNewsAction and beDefaultAction first try to log in from the
 * username, token and pwd form values through adminLogin; beAction then picks a start page from
 * the user's role. A few superuser-only actions change data in bulk in a fresh editing context and
 * answer with a plain "ok".
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXProperties;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.components.be.ADCreateDealerSite;
import it.belmedor.xtro.vw.components.be.ADEditDealer;
import it.belmedor.xtro.vw.components.be.ADMain;
import it.belmedor.xtro.vw.components.be.BEAdminUsers;
import it.belmedor.xtro.vw.components.be.BEHelp;
import it.belmedor.xtro.vw.components.be.BEMain;
import it.belmedor.xtro.vw.components.be.BEMobileSettings;
import it.belmedor.xtro.vw.components.be.BENewTroubleTicket;
import it.belmedor.xtro.vw.components.be.BENews;
import it.belmedor.xtro.vw.components.be.BENewsletter;
import it.belmedor.xtro.vw.components.be.BESEMCodes;
import it.belmedor.xtro.vw.components.be.BETroubleTickets;
import it.belmedor.xtro.vw.components.be.BEUsedCarsList;
import it.belmedor.xtro.vw.components.be.BEUsers;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.weltelix.hub.tools.BEComponent;
import it.weltelix.hub.tools.BERequestsDashboard;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;

/**
 * Failed checks mostly return pageAccessDenied, which is a BEMain page with its accessDenied flag
 * set, not an HTTP error code; editSiteAction answers 403 instead, and editAction can answer 500.
 */
public class BE extends ERXDirectAction {
    private static final Logger log = Logger.getLogger(BE.class);
    /**
     * Gives the page class for request handling, shared by requestsAction and both
     * requests-manager branches of beAction.
     */
    private Class<? extends BEComponent> requestsPageClass() {
        return BERequestsDashboard.class;
    }

    /**
     * Public constructor
     * 
     * @param aRequest
     *            a request object
     */
    public BE(WORequest aRequest) {
        super(aRequest);
    }

    /**
     * Opens the back-office editor for the container whose numeric id is in the "id" form value.
     * The page class is chosen at runtime from the container's direct action name. Unlike the
     * other page actions, this one puts the session's default editing context on the page.
     */
    public WOActionResults editAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (mySession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        EOEditingContext ec = this.session().defaultEditingContext();
        try {
            // A missing or non-numeric id makes parseInt throw, and the outer catch turns that
            // into the access-denied page.
            Integer id = Integer
                    .parseInt(this.request().stringFormValueForKey("id"));
            XTContainer container = XTContainer.fetchXTContainer(ec, id);

            // When this flag is TRUE, the editor opens on the first child container instead of
            // this one. The child must match the parent's layout position and container class,
            // sorted by ascending position. If there is no such child, the original container is
            // kept.
            if (Boolean.TRUE.equals(container.flagBELinkToFirstChild())) {
                EOQualifier q = ERXQ.and(XTQ.position(container
                        .flagLayoutPosition()), XTQ
                        .ClassQualifier(container.flagContainerClass()));
                NSArray<XTContainer> conts = container._containers(q, XTS
                        .posAscs());
                if (conts.count() > 0) {
                    container = conts.objectAtIndex(0);
                }
            }

            // The page name is the fixed package prefix plus "BE" plus the capitalized direct
            // action. For example, "news" becomes "News", which resolves to
            // it.belmedor.xtro.vw.components.be.BENews. A minisite always uses BEMain.
            String da = ERXStringUtilities.capitalize(container
                    .theDirectAction());
            if (Boolean.TRUE.equals(container.flagMinisite())) {
                da = "Main";
            }
            log.info(String.format(
                    "it.belmedor.xtro.vw.components.be.BE%s", da));
            try {
                WOComponent comp = pageWithName(String.format(
                        "it.belmedor.xtro.vw.components.be.BE%s", da));
                // Only BEComponent pages get the context, container, user and site. initPage runs
                // last so that it sees all four values.
                if (comp instanceof BEComponent) {
                    XTUser admin =  mySession().adminUser() ;
                    ((BEComponent) comp).setEditingContext(ec);
                    ((BEComponent) comp).setContainer(container);
                    ((BEComponent) comp).setUser(admin);
                    ((BEComponent) comp).setVwsite(HubHelper.site(admin));
                    ((BEComponent) comp).initPage();
                }
                return comp;
            } catch (Exception e) {
                e.printStackTrace();
                // If the page cannot be created, the response body is the page name that was
                // tried, with status 500.
                return new ERXResponse(String.format(
                        "it.belmedor.xtro.vw.components.be.BE%s", da), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return this.pageAccessDenied();
        }
    }

    /**
     * A static cache shared by all instances and filled once. It lists method names and is built
     * by _actions.
     */
    private static NSMutableArray<String> _actions = null;

    /**
     * Collects the names of the class's declared methods whose modifiers are exactly PUBLIC (so
     * static or final methods are excluded), whose name ends in "Action" and whose return type is
     * WOActionResults. The list is built only on the first call, so later calls return it
     * unchanged whatever class they pass.
     */
    public static NSMutableArray<String> _actions(Class tClass) {
        if (_actions == null) {
            _actions = new NSMutableArray<String>();
            java.lang.reflect.Method[] methods = tClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                java.lang.reflect.Method method = methods[i];
                if (method.getModifiers() == java.lang.reflect.Modifier.PUBLIC
                        && method.getName().endsWith("Action")
                        && method.getReturnType() == WOActionResults.class) {
                    _actions.add(method.getName());
                    System.out.println(BE.class.getName() + " " + "public method: "
                            + method.getName());
                }
            }
        }
        return _actions;
    }

    public WOActionResults upgradeNazionaliAction() {
        // isValidBERequest is tested first, so the || short-circuit means isSuperAdminUser is only
        // called once adminUser is known to be non-null.
        if (!isValidBERequest() || !xtSession().adminUser().isSuperAdminUser()) {
            return this.pageAccessDenied();
        }
        // The update runs in its own editing context, which is saved and then disposed, so the
        // session's context does not collect these changes.
        EOEditingContext ec = ERXEC.newEditingContext();
        HubHelper.updateContentsNazionali(ec);
        ec.saveChanges();
        ec.dispose();
        return new ERXResponse("ok");
    }

    /**
     * Casts the session to this application's Session type; xtSession is the same call under
     * another name.
     */
    public Session mySession() {
        return (Session) super.session();
    }

    public Session xtSession() {
        return this.mySession();
    }

    /**
     * Follows the shared page pattern. The site comes from the session's vwsite when one is set,
     * otherwise from HubHelper.site for the user, which is already local to the page's context.
     */
    public WOActionResults beHelpAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return pageAccessDenied();
        }
        // The user and site are moved into the page's own editing context with localInstanceIn, so
        // edits on the page stay separate from the session's context.
        BEHelp page = pageWithName(BEHelp.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Without a logged-in admin, this falls back to beAction, which can log in from the request's
     * form values, instead of showing access denied.
     */
    public WOActionResults beSEMCodesAction() {
        if (this.existingSession() == null
                || xtSession().adminUser() == null) {
            return beAction();
        }
        XTUser user = xtSession().adminUser();
        BESEMCodes newsPage = pageWithName(BESEMCodes.class);
        XTUser u = user.localInstanceIn(newsPage.editingContext());
        XTContainer container = mySession().vwsite() != null ? mySession().vwsite().localInstanceIn(
                newsPage.editingContext()) : HubHelper.site(u);

        newsPage.setUser(u);
        newsPage.setVwsite(container);
        newsPage.initPage();
        return newsPage;
    }

    /** Il container da gestire */
    private XTContainer container;

    /**
     * Resolves the container lazily and caches it in the field, only while a session exists. The
     * "id" form value is tried first. If that gives no result, it uses the container whose
     * behaviour equals the admin user's extraField020.
     */
    public XTContainer container() {
        if (this.container == null && this.existingSession() != null) {
            if (this.request().stringFormValueForKey("id") != null) {
                this.container = XTContainer
                        .fetchXTContainer(session().defaultEditingContext(),
                                Integer.valueOf(Integer.parseInt(request()
                                        .stringFormValueForKey("id"))));
            }
            if (this.container == null) {
                XTUser admin = this.xtSession().adminUser();
                this.container = XTContainer.fetchXTContainer(session()
                        .defaultEditingContext(), XTContainer.THE_BEHAVIOUR
                        .is(admin.extraField020()));
            }
        }
        return this.container;
    }

    /**
     * Setting the field directly means container() returns this value and skips its lookup.
     */
    public void setContainer(XTContainer container) {
        this.container = container;
    }

    /**
     * Accetta solo immagini jpg, png e gif non nascoste
     */
    public class IMGFilter implements FilenameFilter {
        /**
         * Rejects names starting with "." and accepts only .jpg, .png or .gif endings, in any
         * letter case. For example, "Photo.JPG" is accepted, while ".thumb.png" and "a.bmp" are
         * rejected.
         */
        public boolean accept(File dir, String name) {
            if (name.startsWith("."))
                return false;
            if (name.toLowerCase().endsWith(".jpg")
                    || name.toLowerCase().endsWith(".png")
                    || name.toLowerCase().endsWith(".gif"))
                return true;
            return false;
        }
    }

    /**
     * For each container whose parent exists and is not a site, copies the site URL of its top
     * container onto it. Changes are saved once per updated container inside the loop.
     */
    public WOActionResults repairSiteURLAction() {
        if (!isValidBERequest() || !xtSession().adminUser().isSuperAdminUser()) {
            return this.pageAccessDenied();
        }
        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<XTContainer> allContainers = XTContainer
                .fetchAllXTContainers(ec);
        for (XTContainer xtContainer : allContainers) {
            if (xtContainer.container() != null
                    && !xtContainer.container().isSite()) {
                xtContainer.setTheSiteURL(xtContainer.theTopContainer()
                        .theSiteURL());
                ec.saveChanges();
            }
        }
        ec.dispose();
        return new ERXResponse("ok");
    }

    /**
     * Deletes every end-level user whose extraField019 differs from the "g" form value or is null.
     * For example, with g="A", users holding "B" or no value are deleted and users holding "A" are
     * kept. All deletions are saved together.
     */
    public WOActionResults deleteUsersAction() {
        if (!isValidBERequest() || !xtSession().adminUser().isSuperAdminUser()) {
            return this.pageAccessDenied();
        }
        String g = request().stringFormValueForKey("g");
        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<XTUser> users = XTUser.fetchXTUsers(ec, ERXQ.and(ERXQ.is(
                XTUser.FLAG_ACCESS_LEVEL_KEY, XTUser.LEVEL_END_USER), ERXQ.or(
                ERXQ.notEquals(XTUser.EXTRA_FIELD019_KEY, g), ERXQ
                        .isNull(XTUser.EXTRA_FIELD019_KEY))), null);
        for (XTUser xtUser : users) {
            ec.deleteObject(xtUser);
        }
        ec.saveChanges();
        return new ERXResponse("ok");

    }

    /**
     * Returns the start page with accessDenied set; the page itself decides what to show.
     */
    public WOActionResults pageAccessDenied() {
        BEMain page = pageWithName(BEMain.class);
        page.accessDenied = true;
        return page;
    }

    /**
     * Returns the same result as pageAccessDenied: BEMain with accessDenied set.
     */
    public WOActionResults pageNotFound() {
        BEMain page = pageWithName(BEMain.class);
        page.accessDenied = true;
        return page;
    }

    /**
     * Ends the session and, when it can, sends the browser to the public view of the admin's own
     * site.
     */
    public WOActionResults logoutAction() {
        String action = null;
        if (xtSession() != null) {
            if (xtSession().adminUser() != null) {
                // The admin user, its site key and the site lookup are read before terminate is
                // called, because they come from the session being ended.
                EOEditingContext ec = xtSession().adminUser().editingContext();
                String sitekey = xtSession().adminUser().extraField020();
                if (sitekey != null) {
                    XTContainer site = XTContainer.containerWithBehaviour(ec,
                            sitekey);
                    if (site != null) {
                        // Builds a path of the form "/Apps/WebObjects/<app
                        // name>.woa/wa/viewSite?id=<container id>".
                        action = "/Apps/WebObjects/" + app().name()
                                + ".woa/wa/viewSite?id="
                                + site.idXTContainer();
                    }
                }
            }
            this.session().terminate();
        }
        if (action != null) {
            // ERXResponse.setHeader takes the value first and the header name second, so this sets
            // Location to the built path with status 301.
            ERXResponse redir = new ERXResponse(action, 301);
            redir.setHeader(action, "Location");
            return redir;
        }

        // With no site to go to, the answer is the default action's result.
        return defaultAction();
    }

    /**
     * True only when a session already exists and holds an admin user; none of the superuser-only
     * actions runs without it.
     */
    public boolean isValidBERequest() {
        if (this.existingSession() != null) {
            XTUser admin = this.xtSession().adminUser();
            if (admin != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the dealer site editor for the container given by "id". It needs a session, an admin
     * user and the id. Any exception, such as a non-numeric id, is swallowed, and the fallback is
     * a 403 response with body "error".
     */
    public WOActionResults editSiteAction() {
        try {
            if (existingSession() != null
                    && mySession().adminUser() != null
                    && this.request().stringFormValueForKey("id") != null) {
                ADEditDealer page = pageWithName(ADEditDealer.class);
                // A fresh editing context is set on the page before the site is fetched, so the
                // site and the user both live in that new context.
                page.setEditingContext(ERXEC.newEditingContext());

                Integer id = Integer.parseInt(this.request()
                        .stringFormValueForKey("id"));

                XTContainer site = XTContainer.fetchXTContainer(page
                        .editingContext(), id);

                page.setUser(mySession().adminUser().localInstanceIn(
                        page.editingContext()));
                page.setTheSite(site);
                page.initPage();
                return page;

            }
        } catch (Exception e) {
        }
        return new ERXResponse("error", 403);
    }

    protected Application app() {
        return (Application) Application.application();
    }

    /**
     * Follows the shared page pattern: session and admin check, user and site made local to the
     * page's context, then initPage.
     */
    public WOActionResults usedCarsAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        BEUsedCarsList page = this
                .pageWithName(BEUsedCarsList.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Same pattern as usedCarsAction, opening the user management page.
     */
    public WOActionResults usersAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        // *** Gestori utenti
        BEUsers page = this.pageWithName(BEUsers.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Same pattern as usedCarsAction, opening the admin user management page.
     */
    public WOActionResults adminUsersAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        // *** Gestori utenti
        BEAdminUsers page = this
                .pageWithName(BEAdminUsers.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Same pattern as usedCarsAction, opening the page for a new trouble ticket.
     */
    public WOActionResults newTicketAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        BENewTroubleTicket page = this
                .pageWithName(BENewTroubleTicket.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Same pattern as usedCarsAction, opening the trouble ticket list.
     */
    public WOActionResults ticketsAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        BETroubleTickets page = this
                .pageWithName(BETroubleTickets.class);
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Same pattern, but the page class comes from requestsPageClass, and the result is cast to
     * BEComponent to reach its setters.
     */
    public WOActionResults requestsAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        BEComponent page = (BEComponent) this
                .pageWithName(requestsPageClass());
        XTUser user = xtSession().adminUser().localInstanceIn(
                page.editingContext());
        XTContainer container = null;
        if (mySession().vwsite() != null) {
            container = mySession().vwsite().localInstanceIn(
                    page.editingContext());
        } else {
            container = HubHelper.site(user);
        }

        page.setUser(user);
        page.setVwsite(container);
        page.initPage();
        return page;
    }

    /**
     * Only the user is set on this page, not the site, before initPage.
     */
    public WOActionResults newsletterAction() {
        if (this.existingSession() == null) {
            return this.pageAccessDenied();
        }
        if (xtSession().adminUser() == null) {
            return this.pageAccessDenied();
        }
        BENewsletter page = this
                .pageWithName(BENewsletter.class);
        XTUser admin = xtSession().adminUser();
        ((BEComponent) page).setUser(admin.localInstanceIn(((BEComponent) page).editingContext()));
        page.initPage();
        return page;
    }

    /**
     * Pagina qualunque, utilizzata per aggiunta di nuovi dealers
     * 
     * @return an instance of the default page
     */
    public WOActionResults addDealerAction() {
        // The "key" form value is compared to a fixed string, ignoring case. When it matches, the
        // session is logged in as the first root user and the dealer-site creation page is shown.
        String pwd = this.request().stringFormValueForKey("key");
        if ("ADD_DEALER_KEY_PLACEHOLDER".equalsIgnoreCase(pwd)) {
            try {
                // objectAtIndex(0) throws when no root user exists; the empty catch then leads to
                // the BEMain fallback.
                XTUser foundUser = XTUser.fetchXTUsers(session()
                        .defaultEditingContext(), ERXQ.equals(
                        XTUser.FLAG_ROOT_KEY, Boolean.valueOf(true)), null)
                        .objectAtIndex(0);
                xtSession().setAdminUser(foundUser);
                xtSession().setNoAdvancedEditor(
                        !foundUser.useAdvancedEditor());
                // The editing language is set to the main language code only when the session
                // already has a site.
                if (xtSession().theSite() != null) {
                    XPLanguage l = XPLanguageServices
                            .languageByCode(session().defaultEditingContext(), AppSupport.MainLanguageCode());
                    xtSession().setInEditingLanguage(l);
                }
                if (xtSession().adminUser() != null) {

                    ADCreateDealerSite page = pageWithName(ADCreateDealerSite.class);
                    page.setUser(foundUser
                            .localInstanceIn(session().defaultEditingContext()));

                    // Clearing previousPage leaves the creation page with nothing to go back to.
                    page.previousPage = null;
                    page.initPage();
                    return page;
                }
            } catch (Exception e) {

            }
        }
        return pageWithName(BEMain.class);
    }

    /**
     * Returns a 302 to the "redir" form value, or null when it is absent or not local. beAction
     * uses the null to fall through to its own page choice.
     */
    public WOActionResults afterLoginRedirect() {
        String redirectTo = this.request().stringFormValueForKey("redir");
        if (redirectTo != null && isLocalRedirect(redirectTo)) {
            // Turns on session IDs in cookies and also appends wosid to the target. For example,
            // "/x?a=1" becomes "/x?a=1&wosid=<id>", and "/x" becomes "/x?wosid=<id>".
            this.session().setStoresIDsInCookies(true);
            redirectTo += (!redirectTo.contains("?") ? "?" : "&") + "wosid="
                    + session().sessionID();
            ERXResponse redirect = new ERXResponse(302);
            redirect.setHeader(redirectTo, "Location");
            return redirect;

        }
        return null;
    }

    private boolean isLocalRedirect(String url) {
        try {
            java.net.URI uri = new java.net.URI(url);
            String host = request().headerForKey("host");
            return uri.getHost() == null ? uri.getScheme() == null
                    : host != null && host.split(":")[0].equalsIgnoreCase(uri.getHost());
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    /**
     * Runs the login step, then picks the start page. A local redirect wins first. Next, when the
     * session has a vwsite, the role order is contents manager, newsletter manager, requests
     * manager. After that come the superadmin page, then the same roles using HubHelper.site. If
     * nothing matches or an exception occurs, the result is a plain BEMain.
     */
    public WOActionResults beAction() {
        try {
            adminLogin();
            if (this.existingSession() != null
                    && xtSession().adminUser() != null) {
                XTUser user = xtSession().adminUser();
                WOActionResults afterLoginRedirect = afterLoginRedirect();
                if (afterLoginRedirect != null)
                    return afterLoginRedirect;
                if (mySession().vwsite() != null) {

                    // For a contents manager, BENews is shown only when the application enables
                    // it; otherwise BEMain is shown with the same user and site.
                    if (HubHelper.isContentsManager(user)) {
                        if (app().enableBeNews() == false) {
                            BEMain editorPage = pageWithName(BEMain.class);
                            XTUser u = user.localInstanceIn(editorPage
                                    .editingContext());
                            XTContainer container = mySession().vwsite()
                                    .localInstanceIn(editorPage.editingContext());
                            editorPage.setUser(u);
                            editorPage.setVwsite(container);
                            editorPage.initPage();
                            return editorPage;
                        }
                        BENews newsPage = pageWithName(BENews.class);
                        XTUser u = user.localInstanceIn(newsPage
                                .editingContext());
                        XTContainer container = mySession().vwsite()
                                .localInstanceIn(newsPage.editingContext());
                        newsPage.setUser(u);
                        newsPage.setVwsite(container);
                        newsPage.initPage();
                        return newsPage;
                    } else if (HubHelper.isNewsletterManager(user)) {
                        BENewsletter page = pageWithName(BENewsletter.class);
                        XTContainer container = mySession().vwsite()
                                .localInstanceIn(page.editingContext());
                        ((BEComponent) page).setVwsite(container);
                        ((BEComponent) page).setUser(user.localInstanceIn(((BEComponent) page)
                                .editingContext()));
                        page.initPage();
                        return page;
                    } else if (HubHelper.isRequestsManager(user)) {
                        BEComponent page = (BEComponent) pageWithName(requestsPageClass());
                        XTContainer container = null;
                        if (mySession().vwsite() != null) {
                            container = mySession().vwsite().localInstanceIn(
                                    page.editingContext());
                        } else {
                            container = HubHelper.site(user);
                        }
                        page.setUser(user.localInstanceIn(page.editingContext()));
                        page.setVwsite(container);
                        page.initPage();
                        return page;
                    }
                }
                // This is reached only when no role branch under a session vwsite returned. It
                // turns off session IDs in cookies before opening the superadmin main page.
                if (user.isSuperAdminUser()) {
                    session().setStoresIDsInCookies(false);
                    ADMain page = pageWithName(ADMain.class);
                    XTUser u = user.localInstanceIn(page.editingContext());
                    page.setUser(u);
                    page.initPage();
                    return page;
                }

                // These role branches run without a session vwsite, so for the first two the site
                // comes from HubHelper.site for the user.
                if (HubHelper.isContentsManager(user)) {
                    if (app().enableBeNews() == false) {
                        BEMain editorPage = pageWithName(BEMain.class);
                        XTUser u = user.localInstanceIn(editorPage
                                .editingContext());
                        XTContainer container = HubHelper.site(u);
                        editorPage.setUser(u);
                        editorPage.setVwsite(container);
                        editorPage.initPage();
                        return editorPage;
                    }
                    BENews newsPage = pageWithName(BENews.class);
                    XTUser u = user.localInstanceIn(newsPage.editingContext());
                    XTContainer container = HubHelper.site(u);
                    newsPage.setUser(u);
                    newsPage.setVwsite(container);
                    newsPage.initPage();
                    return newsPage;
                } else if (HubHelper.isNewsletterManager(user)) {
                    BENewsletter page = pageWithName(BENewsletter.class);
                    XTUser u = user.localInstanceIn(page.editingContext());
                    XTContainer container = HubHelper.site(u);
                    ((BEComponent) page).setUser(user.localInstanceIn(((BEComponent) page)
                            .editingContext()));
                    ((BEComponent) page).setVwsite(container);
                    page.initPage();
                    return page;
                } else if (HubHelper.isRequestsManager(user)) {
                    BEComponent page = (BEComponent) pageWithName(requestsPageClass());
                    XTContainer container = null;
                    if (mySession().vwsite() != null) {
                        container = mySession().vwsite().localInstanceIn(
                                page.editingContext());
                    } else {
                        container = HubHelper.site(user);
                    }
                    page.setUser(user.localInstanceIn(page.editingContext()));
                    page.setVwsite(container);
                    page.initPage();
                    return page;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageWithName(BEMain.class);
    }

    /**
     * Tries the form-value login, then opens BENews with the session's vwsite or the user's site.
     * Errors are logged, and the fallback is a plain BEMain.
     */
    public WOActionResults beNewsAction() {
        try {
            adminLogin();
            if (xtSession().adminUser() != null) {
                XTUser user = xtSession().adminUser();
                BENews newsPage = pageWithName(BENews.class);
                XTUser u = user.localInstanceIn(newsPage.editingContext());
                XTContainer container = mySession().vwsite() != null ? mySession().vwsite().localInstanceIn(
                        newsPage.editingContext()) : HubHelper.site(u);
                newsPage.setUser(u);
                newsPage.setVwsite(container);
                newsPage.initPage();
                return newsPage;
            }
        } catch (Exception e) {
            log.error("beNewsAction", e);
        }
        return pageWithName(BEMain.class);
    }

    /**
     * Logs the session in from the username, token and pwd form values; nothing happens unless all
     * three are present. The client's pwd must equal md5 of a stored secret concatenated with the
     * token. On success, the user is copied into the session's default editing context. The
     * temporary context is disposed in the finally block, whatever the outcome.
     */
    protected void adminLogin() throws Exception {
        EOEditingContext ec = ERXEC.newEditingContext();
        try {
            String theUsername = request().stringFormValueForKey("username");
            String token = request().stringFormValueForKey("token");
            String pwd = request().stringFormValueForKey("pwd");
            if (theUsername != null && token != null && pwd != null) {
                PasswordService ps = PasswordService.getInstance();
                // The first check compares md5 of the given username with a hashed username kept
                // in application properties. The expected pwd is md5 of the property password
                // value plus the token. On a match, the first root user is used.
                String md5Username = ps.encrypt(theUsername,
                        PasswordService.MDAlgorithm.md5);
                String passepartoutUsername = ERXProperties
                        .stringForKey("it.weltelix.passepartout.username.md5");
                String passepartoutPassword = ps
                        .encrypt(
                                (ERXProperties
                                        .stringForKey("it.weltelix.passepartout.password.md5"))
                                        + token,
                                PasswordService.MDAlgorithm.md5);
                if (pwd.equals(passepartoutPassword)
                        && md5Username.equals(passepartoutUsername)) {
                    XTUser foundUser = XTUser.fetchXTUsers(ec, ERXQ.equals(
                            XTUser.FLAG_ROOT_KEY, Boolean.valueOf(true)), null)
                            .objectAtIndex(0);
                    mySession().setAdminUser(
                            foundUser.localInstanceIn(session()
                                    .defaultEditingContext()));
                    mySession().setNoAdvancedEditor(
                            !foundUser.useAdvancedEditor());
                    if (mySession().theSite() != null) {
                        XPLanguage l = XPLanguageServices
                                .languageByCode(session().defaultEditingContext(), AppSupport
                                        .MainLanguageCode());
                        mySession().setInEditingLanguage(l);
                    }
                } else {

                    // The user is matched by username or email and must have an encrypted
                    // password, be enabled, have backend access, and have an access level of at
                    // least editor.
                    EOQualifier qualifier = ERXQ
                            .and(ERXQ.or(XTUser.THE_USERNAME
                                    .is(theUsername), XTUser.THE_EMAIL
                                    .is(theUsername)), XTUser.THE_ENCRYPTED_PASSWORD
                                    .isNotNull(), XTUser.FLAG_ENABLED
                                    .ne(0), XTUser.FLAG_ACCESS_BACKEND
                                    .ne(0), XTUser.FLAG_ACCESS_BACKEND
                                    .ne(0), XTUser.FLAG_ACCESS_LEVEL
                                    .greaterThanOrEqualTo(
                                            XTUser.LEVEL_EDITOR_USER)
                            )
                            ;
                    try {
                        XTUser foundUser = XTUser.fetchRequiredXTUser(ec,
                                qualifier);
                        // The expected pwd is md5 of the user's stored MD5 password plus the
                        // token. For example, with token "t1", the client must send md5(<stored
                        // hash> + "t1").
                        String password = ps
                                .encrypt((foundUser.theMD5Password() + token),
                                        PasswordService.MDAlgorithm.md5);
                        if (pwd.equals(password)) {
                            mySession().setAdminUser(
                                    foundUser.localInstanceIn(session()
                                            .defaultEditingContext()));
                            mySession().setNoAdvancedEditor(
                                    !foundUser.useAdvancedEditor());
                            if (mySession().theSite() != null) {
                                XPLanguage l = XPLanguageServices
                                        .languageByCode(session().defaultEditingContext(), AppSupport
                                                .MainLanguageCode());
                                mySession().setInEditingLanguage(l);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            ec.dispose();
        }
    }

    /**
     * Tries the form-value login, then opens BEMain with the session's vwsite or the user's site.
     * Errors are logged, and the fallback is a plain BEMain.
     */
    public WOActionResults beDefaultAction() {
        try {
            adminLogin();
            if (xtSession().adminUser() != null) {
                XTUser user = xtSession().adminUser();
                BEMain editorPage = pageWithName(BEMain.class);
                XTUser u = user.localInstanceIn(editorPage.editingContext());
                XTContainer container = mySession().vwsite() != null ? mySession().vwsite().localInstanceIn(
                        editorPage.editingContext()) : HubHelper.site(u);
                editorPage.setUser(u);
                editorPage.setVwsite(container);
                editorPage.initPage();
                return editorPage;
            }
        } catch (Exception e) {
            log.error("beDefaultAction", e);
        }
        return pageWithName(BEMain.class);
    }

    /**
     * Does not try to log in. With a session and an admin user it opens the mobile settings page;
     * otherwise it returns a plain BEMain.
     */
    public WOActionResults mobileSettingsAction() {
        if (this.existingSession() != null
                && xtSession().adminUser() != null) {
            XTUser user = xtSession().adminUser();
            BEMobileSettings editorPage = pageWithName(BEMobileSettings.class);
            XTUser u = user.localInstanceIn(editorPage.editingContext());
            XTContainer container = mySession().vwsite() != null ? mySession().vwsite()
                    .localInstanceIn(editorPage.editingContext()) : HubHelper.site(u);
            editorPage.setUser(u);
            editorPage.setVwsite(container);
            editorPage.initPage();
            return editorPage;
        }
        return pageWithName(BEMain.class);
    }

    /**
     * Delegates to XTApplication with the current request and session.
     */
    public boolean isAuthenticated() {
        return XTApplication.isAuthenticated(request(), xtSession());

    }

}
