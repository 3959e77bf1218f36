/*
 * Backs a back-office editor for one newsletter article. initPage finds or builds the editable
 * section container, keyed by a behaviour string, together with its footer, header, banner and
 * landing page. The actions then add, reorder and edit articles and images inside that section.
 * Saving renders the section through the front-end Newsletter page, makes its image paths
 * absolute, routes its links through a tracking URL and stores the HTML in the article. Other
 * actions send a sample mail, queue or cancel delivery orders and pick the user groups for the
 * article. newsletterArticle must be set before initPage, and idTemplate must also be set when no
 * section exists yet.
 */
package it.belmedor.xtro.vw.components.be;

import com.nwire.mailchimp.IMailChimpServices;
import com.nwire.mailchimp.MailChimpServiceFactory;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.components.fe.Newsletter;
import it.belmedor.xtro.vw.eo.HubNewsletterDeliveryOrder;
import it.belmedor.xtro.vw.tools.VWNewsletterLimiter;
import it.belmedor.xtro.vw.utils.EditNewsletterInterface;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BEEditNewsletterPlus extends BEBaseComponent implements EditNewsletterInterface {

    public BEEditNewsletterPlus(WOContext context) {
        super(context);
    }

    /**
     * Opens the landing-page editor on the landingPage chosen by initPage, sharing this page's
     * editing context and passing this page as previousPage; isNewsletterChild is set before
     * initPage runs on it.
     */
    public WOActionResults editLandingPageAction() {
        BELandingPageEdit page = pageWithName(BELandingPageEdit.class);

        page.previousPage = this;
        page.isNewsletterChild = true;
        page.setEditingContext(editingContext());
        page.setUser(user());
        page.setContainer(landingPage);
        page.initPage();

        return page;

    }

    /**
     * dataContainer wraps the section's editable text and dataFooter the "Footer" content, both in
     * the current language; saveChangesAction writes both back.
     */
    public ContainerData dataContainer = null;
    public ContainerData dataFooter = null;
    public XTContainer section = null;
    public XTContainer banner = null;
    public XTContainer bannerlp = null;
    public XTContainer header = null;
    /**
     * Uploaded banner image path and name, consumed and then cleared by saveChangesAction.
     */
    public String filepath;
    public String filename;
    /**
     * Uploaded header image; saveChangesAction only processes it when headerFilepath is non-null.
     */
    public String headerFilepath;
    public String headerFilename;
    public String lpFilepath;
    public String lpFilename;
    public XTContainer template;
    private NSArray<HubNewsletterDeliveryOrder> theDeliveryOrdersEnded;
    /**
     * Separate editing context used for the delivery-order fetches. Cancelling saves through the
     * order's own context, which for orders from these lists is this one, so those saves stay
     * apart from the page's editing context.
     */
    private EOEditingContext dec = ERXEC.newEditingContext();
    private NSArray<HubNewsletterDeliveryOrder> theDeliveryOrdersToBeEnded;
    public XTContainer landingPage;

    public NSArray<HubNewsletterDeliveryOrder> theDeliveryOrdersEnded() {
        if (theDeliveryOrdersEnded == null) {

            // Ended orders are this article's orders with a delivery end date or a deletion date
            // set, newest first. Together with the to-be-ended list they split every order of the
            // article into two disjoint sets.
            EOQualifier qualifier = HubNewsletterDeliveryOrder.ID_XT_CONTAINER.is(newsletterArticle.idXTContainer()).and(HubNewsletterDeliveryOrder.DATE_DELIVERY_END.isNotNull().or(HubNewsletterDeliveryOrder.DATE_DELETION.isNotNull()));

            EOFetchSpecification fs = new EOFetchSpecification("HubNewsletterDeliveryOrder", qualifier, HubNewsletterDeliveryOrder.DATE_CREATION.descs());
            // Refetched rows overwrite cached values in dec, so changes written elsewhere show up
            // once updateOrdersAction has cleared the cached list.
            fs.setRefreshesRefetchedObjects(true);
            theDeliveryOrdersEnded = dec.objectsWithFetchSpecification(fs);
        }
        return theDeliveryOrdersEnded;
    }

    public NSArray<HubNewsletterDeliveryOrder> theDeliveryOrdersToBeEnded() {
        if (theDeliveryOrdersToBeEnded == null) {

            // Pending or running orders are those with neither a deletion date nor a delivery end
            // date.
            EOQualifier qualifier = HubNewsletterDeliveryOrder.ID_XT_CONTAINER.is(newsletterArticle.idXTContainer()).and(HubNewsletterDeliveryOrder.DATE_DELETION.isNull(), HubNewsletterDeliveryOrder.DATE_DELIVERY_END.isNull());
            EOFetchSpecification fs = new EOFetchSpecification("HubNewsletterDeliveryOrder", qualifier, HubNewsletterDeliveryOrder.DATE_CREATION.descs());
            fs.setRefreshesRefetchedObjects(true);
            theDeliveryOrdersToBeEnded = dec.objectsWithFetchSpecification(fs);
        }
        return theDeliveryOrdersToBeEnded;
    }

    private VWNewsletterLimiter newsletterLimiter;

    /**
     * Built lazily for the site; sendToAllUsers and updateOrdersAction null it so that it is
     * rebuilt after the orders change.
     */
    public VWNewsletterLimiter newsletterLimiter() {
        if (newsletterLimiter == null) {
            newsletterLimiter = new VWNewsletterLimiter(vwsite());
        }
        return newsletterLimiter;
    }

    @Override
    public void initPage() {
        super.initPage();
        // The key ties the section to this article, e.g. inherited behaviour "nl" and id 42 give
        // "nl-42", so later visits find the same section.
        String behaviour = newsletterArticle.theBehaviourInherited() + "-" + newsletterArticle.idXTContainer();
        section = XTContainer.containerWithBehaviour(editingContext(), behaviour);
        // First visit: copy the template into the site repository, stamp it with the key and save
        // at once so that the next initPage finds it.
        if (section == null) {
            XTContainer repository = HubHelper.newsletterRepository(vwsite());

            section = HubHelper.newsletterFromTemplate(repository, idTemplate);
            section.setTheBehaviour(behaviour);
            editingContext().saveChanges();
        }

        dataContainer = new ContainerData(section, languageCode());

        XTContainer footer = section.firstContainer(user(), XTClass.CONTENT.name(), "Footer");
        dataFooter = new ContainerData(footer, languageCode());

        // banner is the first multimedia child found without a position argument, and header is
        // the one at "Header". header may stay null until createHeaderContainer or
        // saveChangesAction creates it.
        banner = section.firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name());
        header = section.firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "Header");

        /*
		 * Landing page
		 */
        landingPage = section.firstContainer(user(), XTClass.CONTENT.name(), "LandingPage");
        // First visit: build the landing page from the template, publish it at position
        // "LandingPage" and bind it to the viewLandingPage direct action, making sure it has a
        // published banner at "Center".
        if (landingPage == null) {
            landingPage = HubHelper.newsletterLandingPageFromTemplate(section, idTemplate);
            landingPage.setIsPublished(true);
            landingPage.setFlagLayoutPosition("LandingPage");
            landingPage.setTheDirectActionName("viewLandingPage");

            bannerlp = landingPage.firstContainer(null, XTClass.MULTIMEDIA_CONTENT);
            if (bannerlp == null) {
                bannerlp = XTContainer.InsertContainer(editingContext(), XTClass.MULTIMEDIA_CONTENT.name(), landingPage, user());
            }
            bannerlp.setIsPublished(true);
            bannerlp.setFlagLayoutPosition("Center");

            editingContext().saveChanges();

        } else {
            // For an existing landing page bannerlp can be null here; imgLPChooserAction creates
            // it on demand.
            bannerlp = landingPage.firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name());
        }

    }

    /**
     * The chooser has its own editing context, so the banner is passed as a local instance of it
     * rather than as this page's object.
     */
    public WOActionResults imgChooserAction() {
        BEImageChooser page = pageWithName(BEImageChooser.class);
        page.selectedContainer = banner.localInstanceIn(page.editingContext());

        page.initPage();

        return page;
    }

    /**
     * Saved immediately because the choosers take localInstanceIn of the header, which needs an
     * object already stored rather than a newly inserted one.
     */
    protected void createHeaderContainer() {
        header = XTContainer.InsertContainer(editingContext(), XTClass.MULTIMEDIA_CONTENT.name(), section, user());
        header.setIsPublished(true);
        header.setFlagLayoutPosition("Header");
        editingContext().saveChanges();
    }

    public WOActionResults imgHeaderChooserAction() {
        if (header == null) {
            createHeaderContainer();
        }

        BEImageChooser page = pageWithName(BEImageChooser.class);
        page.selectedContainer = header.localInstanceIn(page.editingContext());
        page.initPage();
        return page;
    }

    /**
     * Same on-demand creation for the landing-page banner, saved before it is localized into the
     * chooser's context.
     */
    public WOActionResults imgLPChooserAction() {

        if (bannerlp == null) {
            bannerlp = XTContainer.InsertContainer(editingContext(), XTClass.MULTIMEDIA_CONTENT.name(), landingPage, user());
            bannerlp.setIsPublished(true);
            bannerlp.setFlagLayoutPosition("Center");
            editingContext().saveChanges();
        }

        BEImageChooser page = pageWithName(BEImageChooser.class);
        page.selectedContainer = bannerlp.localInstanceIn(page.editingContext());
        page.initPage();
        return page;
    }

    /**
     * Interrupts the delivery thread registered for this article, if any. Any exception is ignored
     * so that the in-progress flag is always cleared afterwards.
     */
    public WOActionResults stopDeliveryAction() {
        try {
            if (currentDeliveryThread() != null) {
                currentDeliveryThread().interrupt();
            }

        } catch (Exception e) {
        }
        return restoreNewsletterDelivery();
    }

    /**
     * Returning null makes WebObjects redisplay the current page, which re-reads its bindings.
     */
    public WOActionResults reloadAction() {
        return null;
    }

    public WOActionResults restoreNewsletterDelivery() {
        newsletterArticle.setFlagDeliveryInProgress(false);
        editingContext().saveChanges();
        return null;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Swaps the current container one step up among the centre articles ordered by position,
     * saves, then drops the cache so that articles() refetches the new order. The three methods
     * below do the same for the right column and for moving down.
     */
    public WOActionResults moveUpAction() {
        XTContainer.MoveUpContainer(this.currentContainer(), articles, XTS.posAscs());
        editingContext().saveChanges();
        articles = null;
        return context().page();
    }

    public WOActionResults moveUpRightAction() {
        XTContainer.MoveUpContainer(this.currentContainer(), articlesRight, XTS.posAscs());
        editingContext().saveChanges();
        articlesRight = null;
        return context().page();
    }

    public WOActionResults moveDownRightAction() {
        XTContainer.MoveDownContainer(this.currentContainer(), articlesRight, XTS.posAscs());
        editingContext().saveChanges();
        articlesRight = null;
        return context().page();
    }

    public WOActionResults moveDownAction() {
        XTContainer.MoveDownContainer(this.currentContainer(), articles, XTS.posAscs());
        editingContext().saveChanges();
        articles = null;
        return context().page();
    }

    /**
     * Order matters: text containers are written first, then the banner image, then the header
     * image (only when one was uploaded, creating the header first). Everything is saved before
     * updateNewsletter regenerates the stored HTML from the edited containers.
     */
    public WOActionResults saveChangesAction() {
        if (dataContainer != null) {
            dataContainer.updateContainer(false);
        }
        if (dataFooter != null) {
            dataFooter.updateContainer(false);
        }

        if (banner != null) {
            processImage(filepath, filename, banner);
            filepath = null;
        }

        if (headerFilepath != null) {
            if (header == null) {
                createHeaderContainer();
            }
            processImage(headerFilepath, headerFilename, header);
            headerFilepath = null;
        }

        editingContext().saveChanges();
        updateNewsletter();
        return this;
    }

    /**
     * Both article caches are cleared so the deleted container drops out of whichever column it
     * was in.
     */
    @Override
    public WOActionResults deleteCurrentContainerAction() {
        articles = null;
        articlesRight = null;
        return super.deleteCurrentContainerAction();
    }

    /*
     * aggiorna il campo newsletter nel container ed applica il tracklink ai link
     */
    public void updateNewsletter() {
        // Complete URLs are on only while the Newsletter page renders, so its links come out
        // absolute; relative URLs are restored before the rest of this response is produced.
        context().generateCompleteURLs();
        Newsletter page = pageWithName(Newsletter.class);
        page.setContainer(section);
        page.setLanguageCode(languageCode());

        WOResponse response = page.generateResponse();
        context().generateRelativeURLs();

        page = null;

        String host = XTWOUtilities.GetHost(context().request());
        String r = response.contentString();
        // Tracking prefix built from the request host, the application name and the article id;
        // the literal varIdXTUser is left in the URL as written.
        String tl = "http://" + host + "/Apps/WebObjects/" + application().name() + ".woa/wa/track?id=" + newsletterArticle.idXTContainer() + "&user=varIdXTUser&url=";
        Document d = Jsoup.parse(r);
        Elements imgs = d.select("[src]");

        for (int i = 0; i < imgs.size(); i++) {
            Element e = imgs.get(i);
            String src = e.attr("src");
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                src = "http://" + host + src;
                e.attr("src", src);
            }
        }

        Elements as = d.select("[href]");
        for (int i = 0; i < as.size(); i++) {
            Element e = as.get(i);
            String href = e.attr("href");
            // Empty hrefs and "#" are kept; every other href, relative or absolute, is URL-encoded
            // and appended to the tracking prefix, e.g. "page?a=1" becomes tl + "page%3Fa%3D1".
            if (href.length() > 0 && !"#".equals(href)) {
                try {
                    href = tl + URLEncoder.encode(href, "UTF-8");
                    e.attr("href", href);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Legacy background attributes get the same root-relative-to-absolute rewrite as src.
        Elements backgrounds = d.select("[background]");
        for (int i = 0; i < backgrounds.size(); i++) {
            Element e = backgrounds.get(i);
            String src = e.attr("background");
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                src = "http://" + host + src;
                e.attr("background", src);
            }
        }

        // makes root-relative url(...) references in inline styles absolute
        Elements styles = d.select("[style]");
        for (int i = 0; i < styles.size(); i++) {
            Element e = styles.get(i);
            String style = e.attr("style");
            style = style.replaceAll("url\\(/", "url\\(http://" + host + "/");
            style = style.replaceAll("url\\('/", "url\\('http://" + host + "/");
            style = style.replaceAll("url\\(\"/", "url\\(\"http://" + host + "/");
            e.attr("style", style);
        }
        // Only the body's inner HTML is kept, so the head and anything outside the body are
        // dropped before inlining.
        r = d.select("body").html();

        /*
		 * inline css
		 */
        IMailChimpServices mc = MailChimpServiceFactory.getMailChimpServices();
        String apiKey = "YOUR_MAILCHIMP_API_KEY";
        // CSS is inlined only when the ping returns exactly this text; in any other case the HTML
        // is stored with its styles as they are.
        String state = mc.ping(apiKey);
        // if the API key is valid, let's use the service
        if (state.equals("Everything's Chimpy!")) {
            r = mc.inlineCss(apiKey, r, true);
        }

        // The rendered HTML becomes the article's content, and the title and subtitle are copied
        // from the section before saving and clearing the page cache.
        newsletterArticle.mainLanguageContent().setTheContent(r);
        newsletterArticle.mainLanguageTitle().setTheContent(section.mainLanguageTitle().theContent());
        newsletterArticle.mainLanguageSubtitle().setTheContent(section.mainLanguageSubtitle().theContent());
        editingContext().saveChanges();
        clearXTPageCache();

    }

    /**
     * Matches only double-quoted href values, allowing spaces around "=", and captures the value
     * in group 1; single-quoted or unquoted hrefs are not matched.
     */
    final static Pattern p = Pattern.compile("href\\s*=\\s*\"([^\"]+)\"");

    /**
     * Copies the text between matches unchanged and replaces each matched href with a normalized
     * one, e.g. <a href="a b"> with prefix P becomes <a href = "Pa+b">. HTML without any match is
     * returned as a copy.
     */
    public String trackLink(String html, String prefix) {
        Matcher m = p.matcher(html);
        StringBuilder sb = new StringBuilder(html.length());

        if (m.find()) {
            int prevStart = m.start();
            int prevEnd = m.end();

            sb.append(html.substring(0, prevStart));

            sb.append("href = \"" + prefix + encodeValue(m.group(1)) + "\"");

            while (m.find()) {
                int currStart = m.start();
                int currEnd = m.end();

                sb.append(html.substring(prevEnd, currStart));

                sb.append("href = \"" + prefix + encodeValue(m.group(1)) + "\"");

                prevStart = currStart;
                prevEnd = currEnd;
            }

            sb.append(html.substring(prevEnd));
        } else {
            sb.append(html);
        }
        return sb.toString();
    }

    /**
     * Null or an encoding failure yields "", which leaves the rewritten href as the bare prefix.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private NSArray<XTContainer> articles;

    /**
     * Centre-column articles of the section, cached until an action that changes them resets the
     * field.
     */
    public NSArray<XTContainer> articles() {
        if (articles == null) {
            articles = section.containers(user(), XTClass.CONTENT.name(), "Center");

        }
        return articles;
    }

    /**
     * Adds a right-column article with a published image child at "Center" and opens it in the
     * editor with a width hint for the image.
     */
    public WOActionResults addArticleRightAction() {
        articlesRight = null;
        XTContainer content = XTContainer.InsertContainer(editingContext(), XTClass.CONTENT.name(), section, user());
        content.setIsPublished(true);
        content.setFlagLayoutPosition("Right");
        content.setTheMultimediaContentsPosition("Left");

        XTContainer image = XTContainer.InsertContainer(editingContext(), XTClass.MULTIMEDIA_CONTENT.name(), content, user());
        image.setIsPublished(true);
        image.setFlagLayoutPosition("Center");

        editingContext().saveChanges();
        return editContentWithImage(content, "Dimensioni consigliate 195 px di larghezza");
    }

    /**
     * Adds a centre-column article with an image child and opens the editor without a hint; both
     * article caches are cleared.
     */
    public WOActionResults addArticleAction() {
        articles = null;
        articlesRight = null;
        XTContainer content = XTContainer.InsertContainer(editingContext(), XTClass.CONTENT.name(), section, user());
        content.setIsPublished(true);
        content.setFlagLayoutPosition("Center");
        content.setTheMultimediaContentsPosition("Left");

        XTContainer image = XTContainer.InsertContainer(editingContext(), XTClass.MULTIMEDIA_CONTENT.name(), content, user());
        image.setIsPublished(true);
        image.setFlagLayoutPosition("Center");

        editingContext().saveChanges();
        return editContentWithImage(content, null);
    }

    /**
     * The editor gets its own editing context, so the content and the user are localized into it.
     * The image positions offered are Left, Center and Right, and imageInfos is only set when a
     * hint is given, leaving the editor's default otherwise.
     */
    protected WOActionResults editContentWithImage(XTContainer content, String imageInfos) {
        BEViewContentWithImage page = pageWithName(BEViewContentWithImage.class);
        XTContainer container = content.localInstanceIn(page.editingContext());
        page.setContainer(container);
        page.setUser(user().localInstanceIn(page.editingContext()));
        page.previousPage = this;
        page.showSubtitle = false;
        page.showImagePosition = true;
        page.showLink = true;
        page.permitToRemoveImage = true;
        page.backFragmentIdentifier = "contents";
        page.imagePositions = new NSArray("Left", new String[] { "Center", "Right" });
        if (imageInfos != null) {
            page.imageInfos = imageInfos;
        }
        page.initPage();
        return page;
    }

    /**
     * A null position counts as Left here, unlike ccShowImagesLeft, which returns false for null
     * and compares case-sensitively.
     */
    public boolean isLeftPosition() {
        if (currentContainer().theMultimediaContentsPosition() == null || currentContainer().theMultimediaContentsPosition().equalsIgnoreCase("Left")) {
            return true;
        } else {
            return false;
        }
    }

    private String personalName;

    /**
     * The article's own sender name wins whenever it is set; otherwise the application-wide
     * default, cached on first call, is returned.
     */
    public String personalName() {
        if (personalName == null) {
            personalName = XTApplication.EmailPersonalName();
        }
        if (newsletterArticle != null && newsletterArticle.theMailAddressFromName() != null) {
            return newsletterArticle.theMailAddressFromName();
        }
        return personalName;
    }

    private String adminEmail;

    /**
     * Defaults to the logged-in user's email until setAdminEmail replaces it. It is the sample
     * recipient, the fallback sender and reply-to, and the address recorded on new delivery
     * orders.
     */
    public String adminEmail() {
        if (adminEmail == null) {
            adminEmail = user().theEmail();
        }
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    /**
     * Saves first, which also regenerates the stored HTML, then turns on complete URLs and returns
     * the newsletter as rendered for the current user; relative URLs are not restored here.
     */
    public WOComponent preview() {
        saveChangesAction();
        context().generateCompleteURLs();
        return XTNewsLetterDelivery.newsletterActualizedForUser(context(), XTWOUtilities.GetHost(context().request()), this.newsletterArticle, languageCode(), user());
    }

    /**
     * Sends one test copy to adminEmail, with a BCC to the debug address when debug mail is on.
     * The hidden plain-text part points to the online version by article id and site id. Any
     * exception is only printed, and the page is returned either way.
     */
    public WOActionResults sendSample() {
        ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();
        try {
            htmlMail.newMail();

            String content = "Se non visualizzi il messaggio in html puoi accedere alla versione online all'indirizzo: <http://" + XTWOUtilities.GetHost(context().request()) + "/Apps/WebObjects/"
                    + application().name() + ".woa/wa/newsletterPage?id=" + newsletterArticle.idXTContainer() + "&idSite=" + vwsite().idXTContainer() + ">";

            htmlMail.setSubject(dataContainer.title);
            htmlMail.setFromAddress(newsletterArticle.theMailAddressFrom() != null ? newsletterArticle.theMailAddressFrom() : adminEmail(), personalName());

            String replyTo = newsletterArticle.theMailAddressReplyTo() != null ? newsletterArticle.theMailAddressReplyTo() : adminEmail();
            htmlMail.setReplyToAddress(replyTo, personalName());
            htmlMail.setToAddress(adminEmail(), personalName());
            if (XTApplication.XPDebugEmail()) {
                htmlMail.setBCCAddresses(new NSArray(XTApplication.XPDebugEmailAddress()));
            }
            htmlMail.setComponent(preview());
            htmlMail.setHiddenPlainTextContent(content);
            htmlMail.sendMail();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;

    }

    public String notificationAddress;

    /**
     * Sends nothing directly: it records a delivery order stamped now, with the host, the
     * XTNewsletterAction path, the admin address, the language, the priority and the user
     * identifiers taken from the user's extraField020, and then refreshes the order lists.
     */
    public WOActionResults sendToAllUsers() {

        String adminEmail = adminEmail();
        String theApplicationHost = XTWOUtilities.GetHost(context().request());
        String usersIdentifiers = user().extraField020();

        int priority = 0;
        try {
            // Priority comes from the site's JSON extras key "priorita_newsletter" and stays 0
            // when the key is missing or unreadable.
            priority = vwsite().theExtrasJSON().getInt("priorita_newsletter");
        } catch (Exception e) {
        }

        HubNewsletterDeliveryOrder hdno = HubNewsletterDeliveryOrder.createHubNewsletterDeliveryOrder(editingContext(), new NSTimestamp(), newsletterArticle.idXTContainer(), 0, 0, theApplicationHost, "/Apps/WebObjects/" + application().name() + ".woa/wa/XTNewsletterAction/", adminEmail, languageCode(),
                priority, usersIdentifiers);

        // notificationAddress is stored as entered and may be null.
        hdno.setTheNotificationAddresses(notificationAddress);
        editingContext().saveChanges();
        newsletterLimiter = null;
        return updateOrdersAction();

    }

    public WOActionResults updateOrdersAction() {
        theDeliveryOrdersEnded = null;
        theDeliveryOrdersToBeEnded = null;
        newsletterLimiter = null;
        return null;
    }

    /**
     * Looks up the running delivery for this article in the application-wide handler, keyed by
     * article id; null when none is registered.
     */
    public XTNewsLetterDelivery currentDeliveryThread() {
        return (XTNewsLetterDelivery) XTApplication.application().getNewslettersDeliveryHandler().objectForKey(newsletterArticle.idXTContainer());

    }

    public WOActionResults editCurrentContainerAction() {
        return editContentWithImage(currentContainer(), null);
    }

    public WOActionResults editRightCurrentContainerAction() {
        return editContentWithImage(currentContainer(), "Dimensioni consigliate 195 px di larghezza");
    }

    private NSArray<XTContainer> articlesRight;

    public NSArray<XTContainer> articlesRight() {
        if (articlesRight == null) {
            articlesRight = section.containers(user(), XTClass.CONTENT.name(), "Right");

        }
        return articlesRight;
    }

    /**
     * The header is deleted in the editing context only; the deletion is stored by the next
     * saveChanges on that context.
     */
    public WOActionResults imgHeaderDeleteAction() {
        editingContext().deleteObject(header);
        header = null;
        return null;
    }

    /*
     * gli utenti abilitati alla visualizzazione dei contenuti
     */
    private NSArray<XTUsersGroup> theUsersGroups;

    /**
     * Non-editing groups of this site, ordered by the smart-group flag and then by name ignoring
     * case; cached until createGroupAction resets it.
     */
    public NSArray<XTUsersGroup> theUsersGroups() {
        if (theUsersGroups == null) {
            theUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), XTUsersGroup.THE_SITEKEY.is(vwsite().theName()).and(XTUsersGroup.FLAG_EDITING.isFalse()), XTUsersGroup.FLAG_SMART_GROUP.asc().then(XTUsersGroup.THE_NAME.ascInsensitive()));
        }
        return theUsersGroups;
    }

    public String groupName = null;
    public XTUsersGroup currentUsergroup;

    /**
     * Creates a plain (non-smart) group named groupName for the site and saves it. The link to the
     * article's container is added afterwards and stored by the next save.
     */
    public WOActionResults createGroupAction() {
        XTUsersGroup ug = XTUsersGroup.createXTUsersGroup(editingContext());
        ug.setTheName(groupName);
        ug.setTheSitekey(vwsite().theName());
        ug.setFlagSmartGroup(false);
        editingContext().saveChanges();
        newsletterArticle.container().addToUsersGroupsRelationship(ug);

        groupName = null;
        theUsersGroups = null;

        return null;
    }

    public boolean currentUsergroupChecked() {
        return newsletterArticle.usersGroups().contains(currentUsergroup);
    }

    /**
     * Checkbox binding for currentUsergroup: it adds the group only when absent so no duplicate is
     * created, and it removes it unconditionally. Nothing is saved here.
     */
    public void setCurrentUsergroupChecked(boolean currentUsergroupChecked) {
        if (currentUsergroupChecked) {
            if (!newsletterArticle.usersGroups().contains(currentUsergroup)) {
                newsletterArticle.addToUsersGroupsRelationship(currentUsergroup);
            }
        } else {
            newsletterArticle.removeFromUsersGroupsRelationship(currentUsergroup);
        }
    }

    /*
     * Utils
     */
    public String ccBodyClass() {
        // span9 leaves room for a side image when the position is Left or Right; Center or no
        // position gives the full span12.
        return (ccShowImagesLeft() || ccShowImagesRight()) ? "span9" : "span12";
    }

    /**
     * With no side image it returns markup that closes the current div and opens a new row-fluid
     * div; with a side image it returns null.
     */
    public String ccDivTrick() {
        return (ccShowImagesLeft() || ccShowImagesRight()) ? null : "</div><div class=\"row-fluid\">";
    }

    public boolean ccShowImagesLeft() {
        if (currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equals("Left")) {
            return true;
        }
        return false;
    }

    public boolean ccShowImagesRight() {
        if (currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equals("Right")) {
            return true;
        }
        return false;
    }

    public boolean ccShowImagesCenter() {
        if (currentContainer().theMultimediaContentsPosition() != null && currentContainer().theMultimediaContentsPosition().equals("Center")) {
            return true;
        }
        return false;
    }

    public HubNewsletterDeliveryOrder currentNewsletterDeliveryOrder;

    /**
     * Re-reads the order from the database so that a delivery started after the list was loaded is
     * seen. Only orders with no delivery start date get a deletion date and a note with the user's
     * name, email and client IP; the others get the failure message.
     */
    public WOActionResults cancelCurrentNewsletterDeliveryOrderAction() {
        currentNewsletterDeliveryOrder.refetchObjectFromDB();
        // rileggiamo il record per validare il dendro della transizione
        if (currentNewsletterDeliveryOrder.dateDeliveryStart() == null) {
            String deletionReport = "Effettuato da '" + user().displayString() + " " + user().theEmail() + "' ip " + XTWOUtilities.GetClientAddress(context().request());
            currentNewsletterDeliveryOrder.setDateDeletion(new NSTimestamp());
            currentNewsletterDeliveryOrder.setTheDeletionNotes(deletionReport);

            currentNewsletterDeliveryOrder.editingContext().saveChanges();
            return updateOrdersAction();
        }
        return fail("Siamo spiacenti, non puoi annullare, l'invio della newsletter è in corso.");
    }

    /**
     * Set through EditNewsletterInterface before initPage and read by almost every method.
     */
    private XTContainer newsletterArticle;

    @Override
    public void setNewsletterArticle(XTContainer container) {
        newsletterArticle = container;
    }

    public XTContainer newsletterArticle() {
        return newsletterArticle;
    }

    /**
     * Read only when initPage has to build the section or the landing page from a template.
     */
    private Integer idTemplate;

    @Override
    public void setIdTemplate(Integer id) {
        idTemplate = id;
    }

    public Integer idTemplate() {
        return idTemplate;
    }
}
