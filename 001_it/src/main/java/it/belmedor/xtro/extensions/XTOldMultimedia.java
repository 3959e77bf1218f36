/*
 * Renders a container's multimedia resource as a stateless WebObjects component and works out the
 * URLs, sizes, CSS classes, styles and attributes its template asks for. Each accessor resolves
 * its value lazily from bindings. It then falls back to the parent component, the page, the
 * request, the session or application defaults, and caches the result in a field that reset()
 * clears between uses. containerToUse() and languageCode() feed most other accessors.
 * currentLanguageObject() picks the localized content whose aspect ratio and cache keys drive
 * maxwidth(), maxheight(), cacheKey() and getImageInfo(). theStaticResourceURL() builds either a
 * container file URL or a container-action URL with thumbnail, icon or size parameters, and can
 * make it absolute with protocol and host.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXStatelessComponent;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTImageInfo;
import it.belmedor.xtro.utilities.XTWOUtilities;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Multimedia resource
 */
public class XTOldMultimedia extends ERXStatelessComponent {
    
    /**
     * Stateless component contructor
     * 
     * @param context WOcontext instance
     */
    public XTOldMultimedia(WOContext context) {
        super(context);
    }
    
    public String theExternalURL() {
        // Yields null when no container resolves; otherwise the external URL for the resolved
        // language. Not cached, so it is recomputed on every call.
        return containerToUse() != null ? containerToUse().theExternalURL(languageCode()) : null;
    }
    
    private String theTarget;
    public String theTarget() {
        // Uses the "target" binding, defaulting to the container's own target. containerToUse()
        // must be non-null here, because the default is evaluated even when the binding is set.
        if (theTarget == null)
            theTarget = stringValueForBinding("target", containerToUse().theTarget());
        return theTarget;
    }
    
    private Boolean useSizesFromContainer;
    public Boolean useSizesFromContainer() {
        if (useSizesFromContainer == null)
            useSizesFromContainer = booleanValueForBinding("useSizesFromContainer", false);
        return useSizesFromContainer;
    }
    
    private String cssClass;
    public String cssClass() {
        if (cssClass == null) {
            // Appends the container's classes after the bound class, separated by a space. For
            // example, class "big" with container classes "a b" gives "big a b". Without a binding
            // the result is just "a b". If both are null the field stays null and is rebuilt on
            // each call.
            cssClass = stringValueForBinding("class");
            if (containerToUse().theClasses() != null)
                cssClass = (cssClass != null ? cssClass + " " : "") + containerToUse().theClasses();
        }
        return cssClass;
    }
    
    
    public String theFLVResourceURL() {
        // Picks localized content in the order requested language, alternative language, main
        // language. This search only runs when main-language content exists; otherwise it falls
        // back to the container's own file URL.
        if (theFLVResourceURL == null && containerToUse().isMultimediaContent()) {
            LocalizedMultimediaContent m = null;
            if (containerToUse().mainLanguageMultimediaContent() != null) {
                if (m == null )
                    m = containerToUse().multimediaContent(languageCode());
                if (m == null ) 
                    m = containerToUse().multimediaContent(AppSupport.ALTERNATIVE_LANGUAGE_CODE);
                if (m == null )
                    m = containerToUse().mainLanguageMultimediaContent();
            }
            if (m != null) {
                theFLVResourceURL = m.theFileURL();
            } else {
                theFLVResourceURL = containerToUse().theFileURL();
            }
        }
        return (ERXApplication.isDevelopmentModeSafe() ? "" : "") + theFLVResourceURL;
    }
    
    public String theResourceURL() {
        if (theResourceURL == null) {
            // Resolves the player file from the framework named by the application. The cast
            // requires the running application to implement XtroApplication.
            theResourceURL = WOApplication.application().resourceManager().urlForResourceNamed("UltimateFLVPlayer.swf", 
                    ((XtroApplication)ERXApplication.application()).xtroFrameworkName(), null, context().request());
        }
        return theResourceURL;
    }
    
    private NSMutableDictionary<String, Object> queryDictionary;
    
    /**
     * Built once per use. The container is identified by name when it has one, otherwise by id.
     * Flags, language, size limits, session id and extension are then added. The "ext" value
     * always gets a leading dot, e.g. ".jpg" from "jpg".
     */
    public NSDictionary<String, Object> queryDictionary() {
        if (queryDictionary == null) {
            queryDictionary = new NSMutableDictionary<String, Object>();
            if (containerToUse().theName() != null)
                queryDictionary.setObjectForKey(containerToUse().theName(), "name");
            else
                queryDictionary.setObjectForKey(containerToUse().idXTContainer(), "id");
            if (showThumbnail()) 
                queryDictionary.setObjectForKey(AppSupport.FLAG_YES, LocalizedMultimediaContent.THUMB_PREFIX);
            if (showIcon()) 
                queryDictionary.setObjectForKey(AppSupport.FLAG_YES, LocalizedMultimediaContent.ICON_PREFIX);
            // showFullSize() is true only when neither icon nor thumbnail is requested, so this
            // flag never appears together with the other two. Icon and thumbnail can both be set.
            if (showFullSize()) 
                queryDictionary.setObjectForKey(AppSupport.FLAG_YES, "showFullSize");
            if (showDraft()) 
                queryDictionary.setObjectForKey(AppSupport.FLAG_YES, "showDraft");
            if (languageCode() != null) 
                queryDictionary.setObjectForKey(languageCode(), "lang");
            if (maxwidth() != null) 
                queryDictionary.setObjectForKey(maxwidth(), "w");
            if (maxheight() != null) 
                queryDictionary.setObjectForKey(maxheight(), "h");
            XTUser user = (XTUser) valueForBinding("user");
            if (user == null) {
                try {
                    user = (XTUser) context().page().valueForKey("user");
                } catch (Exception e) {
                }
            
            }
            // Checked first so the session id is added only when a session already exists for this
            // request.
            if (hasSession()) {
                queryDictionary.setObjectForKey(session().sessionID(), "wosid");
            }
            queryDictionary.setObjectForKey("."+containerToUse().theExtensionForUrl(), "ext");
            // Runs last, so bindings whose key starts with "?" override any earlier entry of the
            // same name. For example, "?lang" bound to "en" replaces lang with en, and "?autoplay"
            // bound to "1" adds autoplay=1.
            NSArray<String> array = bindingKeys();
            for (String string : array) {
                if (string.startsWith("?"))
                    queryDictionary.setObjectForKey(valueForBinding(string), string.substring(1));
            }
        }
        return queryDictionary;
    }
    /**
     * Cached results of the URL and size accessors below; each is nulled in reset().
     */
    private String theStaticResourceURL;
    private String theResourceURL, theFLVResourceURL;
    private Integer theImageWidth, theImageHeight;
    private String currentClass;
    
    private String dataAttributes;
    /**
     * Turns every binding whose key starts with "data-" into key="value" pairs separated by
     * spaces, in bindingKeys() order. For example, data-id=5 and data-x=a give data-id="5"
     * data-x="a". Values are inserted as bound, without encoding. With no such bindings the result
     * is the empty string, which stays cached.
     */
    public String dataAttributes() {
        if (dataAttributes == null) {
            dataAttributes = "";
            for (String bindingKey : bindingKeys()) {
                if (bindingKey.startsWith("data-"))
                    dataAttributes += bindingKey+"=\"" + stringValueForBinding(bindingKey) +"\" ";
            }
            dataAttributes = dataAttributes.trim();
        }
        return dataAttributes;
    }
    
	@Override
	public void reset() {
		// The stateless component instance is reused across renderings, so every lazily cached
		// field must be nulled here. A new cached field not added to this list would carry its
		// value from one use into the next.
		super.reset();
        lazyLoad = null;
        theTarget = null;
        theLazyStaticResourceURL = null;
        disableHyperlink = null;
        useSizesFromContainer = null;
        cssClass = null;
        altTag = null;
        showIcon = null;
        showThumbnail = null;
        languageCode = null;
        container = null;
        showDraft = null;
        showHyperlink = null;
        object = null;
		queryDictionary = null;
        alternativeContainer = null;
        theImageWidth = null;
        theResourceURL = null; theFLVResourceURL = null;
        theImageHeight = null;
        theStaticResourceURL = null;
        useStaticResource = null;
        cacheKey = null;
        width = height = null;
		imageInfo = null;
        getImageSize = null;
        maxwidth = null;
        maxheight = null;
        minwidth = null;
        minheight = null;
        style = null;
        placeholderURL = null;
        currentContainerAction = null;
        dataAttributes = null;
        countryCode = null;
        theHost = null;
        currentClass = null;
	}
    
    
    /**
     * Size limits in pixels, cached by their accessors. They are protected so subclasses can read
     * or preset them.
     */
    protected Integer maxwidth = null, maxheight = null;
    protected Integer minwidth = null, minheight = null;
    
    public Integer maxheight() {
        if (maxheight == null) {
            try {
                // Integer.parseInt(null) throws a NumberFormatException, so a missing or
                // non-numeric binding is swallowed and the limit stays null.
                maxheight = Integer.parseInt(stringValueForBinding("maxheight", null));
            } catch (Exception e) {
            }
            if (maxheight == null && useSizesFromContainer()) {
                maxheight = containerToUse().theImageHeightInherited();
            }
            // Raises the height limit so that the width implied by the content's aspect ratio does
            // not drop below minwidth. For example, 800x400 content has ratio 2; maxheight 100
            // implies width 200, and with minwidth 300 maxheight becomes 150. The height > 0 test
            // avoids division by zero.
            if (maxheight != null && minwidth() != null && currentLanguageObject() != null && currentLanguageObject().theHeight() > 0) {
                double ratio = (double)currentLanguageObject().theWidth() / (double) currentLanguageObject().theHeight();
                double w = maxheight * ratio;
                if (w < minwidth()) {
                    // The int cast truncates, so the result can fall just short of the exact
                    // value.
                    maxheight = (int)(minwidth() / ratio);
                }
            }
        }
        return maxheight;
    }
    
    /**
     * Null when the binding is absent or not numeric; only maxwidth() uses it.
     */
    public Integer minheight() {
        if (minheight == null) {
            try {
                minheight = Integer.parseInt(stringValueForBinding("minheight", null));
            } catch (Exception e) {
            }
        }
        return minheight;
    }
    
    /**
     * Null when the binding is absent or not numeric; only maxheight() uses it.
     */
    public Integer minwidth() {
        if (minwidth == null) {
            try {
                minwidth = Integer.parseInt(stringValueForBinding("minwidth", null));
            } catch (Exception e) {
            }
        }
        return minwidth;
    }
    
    public Integer maxwidth() {
        if (maxwidth == null) {
            try {
                maxwidth = Integer.parseInt(stringValueForBinding("maxwidth", null));
            } catch (Exception e) {
            }
            // Falls back to the container's inherited image width only when the
            // "useSizesFromContainer" binding is true.
            if (maxwidth == null && useSizesFromContainer()) {
                maxwidth = containerToUse().theImageWidthInherited();
            }
            // Mirror of the rule in maxheight(): the width limit is raised so that the implied
            // height reaches minheight. For example, 800x400 content with maxwidth 200 implies
            // height 100, and minheight 150 makes maxwidth 300. maxwidth() reads minheight() and
            // maxheight() reads minwidth(), so the two do not call each other.
            if (maxwidth != null && minheight() != null && currentLanguageObject() != null && currentLanguageObject().theHeight() > 0) {
                double ratio = (double)currentLanguageObject().theWidth() / (double)currentLanguageObject().theHeight();
                double h = maxwidth / ratio;
                if (h < minheight()) {
                    maxwidth = (int)(ratio * minheight());
                }
            }
        }
        return maxwidth;
    }
    
    
    private Boolean useStaticResource;
    /**
     * A non-null "staticResource" binding wins over the application-wide default, even when it is
     * false. The cast requires the binding to hold a Boolean.
     */
    public Boolean getUseStaticResource() {
        if (useStaticResource == null ) {
            Boolean _useStaticResource = AppSupport.UseStaticMultimediaResources();
            Boolean __useStaticResource = (Boolean) valueForBinding("staticResource");
            if (__useStaticResource == null )
                useStaticResource = _useStaticResource;
            else
                useStaticResource = __useStaticResource;
        }
        return useStaticResource;
    }

    public void setUseStaticResource(Boolean useStaticResource) {
        this.useStaticResource = useStaticResource;
    }
    
    public static final Logger _LOG = Logger.getLogger(XTMultimedia.class);
    private String countryCode;
    /**
     * Tries the "countryCode" binding, then the request handler, then the page's countryCode key.
     * An exception from the page lookup is ignored. If all three are null the value is recomputed
     * on each call.
     */
    public String countryCode() {
        if (countryCode == null) {
            countryCode = stringValueForBinding("countryCode");
            if (countryCode == null) {
                countryCode = XTDAUtils.getRequestHandler().countryCode(context().request());  
            }
            if (countryCode == null)
                try {
                    countryCode = (String) context().page().valueForKey("countryCode");
                } catch (Exception e) {
                }
        }
        return countryCode;
    }
    
    private XTContainerAction currentContainerAction;
    /**
     * Returns null without caching when the container has no page. The direct action comes from
     * the "directActionName" binding, defaulting to the container's own direct action.
     */
    public XTContainerAction currentContainerAction() {
        if (currentContainerAction == null && containerToUse() != null && languageCode() != null) {
            if (!containerToUse().hasPage())
                return null;
            String directAction = valueForStringBinding("directActionName", null);
            if (directAction == null)
                directAction = containerToUse().theDirectAction();
            currentContainerAction = XTContainerAction.defaultContainerAction(containerToUse(), directAction, languageCode(), countryCode());
        }
        return (currentContainerAction);
    }
    
    public String theStaticResourceURL() {
        if (containerToUse() != null && theStaticResourceURL == null) {
            // In development mode, when the language's file is missing on disk, a placeholder
            // image URL is returned instead. It is sized from maxwidth and maxheight, defaulting
            // to 128x84, unless a "placeholder" binding supplies its own URL.
            if (((ERXApplication)application()).isDevelopmentMode()) {
                File f = new File(containerToUse().theFilePath(languageCode()));
                if (!f.exists()) {
                    String w = maxwidth() != null ? maxwidth().toString() : "128", 
                            h = maxheight() != null ? maxheight().toString() : "84";
                    if (w == null && showThumbnail())
                        w = "128";
                    if (h == null )
                        h = "84";
                    theStaticResourceURL = placeholderURL() == null ? 
                            "http://placehold.it/"+w+"x"+h  : placeholderURL();
                    // The placeholder is only prefixed with protocol and host when it does not
                    // already start with http.
                    if ((booleanValueForBinding("generateCompleteURL", false) || context().doesGenerateCompleteURLs()) && !theStaticResourceURL.startsWith("http"))
                        theStaticResourceURL =  XTWOUtilities.protocol(context().request()) + theHost() + theStaticResourceURL;
                    return theStaticResourceURL;
                }
            }
                // These locals shadow the fields of the same name; they hold the same cached
                // values the accessor calls below return.
                Integer maxwidth = maxwidth();
                Integer maxheight = maxheight();
                // Without a container action, the URL comes straight from the container: file,
                // thumbnail or icon when no size limit is set. Icon wins over thumbnail because it
                // is assigned last. With any limit set, a sized file URL is used.
                if (currentContainerAction() == null) {
                    if (maxwidth() == null && maxheight() == null) {
                        theStaticResourceURL = containerToUse().theFileURL(languageCode());
                        if (showThumbnail())
                            theStaticResourceURL = containerToUse().theThumbURL(languageCode());
                        if (showIcon())
                            theStaticResourceURL = containerToUse().theIconURL(languageCode());
                    } else {
                        // Reads the languageCode field directly. It has already been filled by the
                        // languageCode() call inside currentContainerAction() just above.
                        theStaticResourceURL = containerToUse().theFileURL(languageCode, maxwidth, maxheight);
                    }
                } else {
                    // With a container action, the action URL gets a leading slash and then query
                    // parameters. Each parameter uses ? or & depending on whether a query already
                    // exists. For example, action URL "media/12" with limits 200 and 100 becomes
                    // "/media/12?w=200&h=100".
                    if (currentContainerAction().theURL().startsWith("/"))
                        theStaticResourceURL = currentContainerAction().theURL();
                    else
                        theStaticResourceURL = "/"+currentContainerAction().theURL();
                    if ((maxwidth() == null && maxheight() == null)) {
                        if (showThumbnail()) {
                            theStaticResourceURL += (theStaticResourceURL.contains("?") ? "&" : "?")+ LocalizedMultimediaContent.THUMB_PREFIX+"=Y";
                        }
                        if (showIcon()) {
                            theStaticResourceURL += (theStaticResourceURL.contains("?") ? "&" : "?")+LocalizedMultimediaContent.ICON_PREFIX+"=Y";
                        }
                    } else {
                        if (maxwidth != null) {
                            theStaticResourceURL += (theStaticResourceURL.contains("?") ? "&" : "?")+ "w=" + maxwidth;
                        }
                        if (maxheight != null) {
                            theStaticResourceURL += (theStaticResourceURL.contains("?") ? "&" : "?")+ "h=" + maxheight;
                        }
                    }
                }
            // Made absolute when the "generateCompleteURL" binding is true or the context
            // generates complete URLs.
            if (theStaticResourceURL != null)        
                if (booleanValueForBinding("generateCompleteURL", false) || context().doesGenerateCompleteURLs()) {
                    theStaticResourceURL = XTWOUtilities.protocol(context().request())+theHost()+theStaticResourceURL;
                }
        }
        return theStaticResourceURL;
    }
    
    
    
    private String theHost = null;
    protected Boolean princexml;
    public String theHost() {
        if (theHost == null ) {
            theHost = stringValueForBinding("theHost", XTWOUtilities.host(context().request()));
            if (princexml() && !"127.0.0.1".equals(theHost)) {
                theHost = "127.0.0.1";
            }
        }
        return theHost;
    }
    
    protected boolean princexml() {
        if (princexml == null) {
            // Reads the "princexml" entry from the context's user info. A missing entry means
            // false; a present entry must be a Boolean or the cast fails.
            Object _princexml = context().userInfoForKey("princexml");
            princexml = _princexml != null && ((Boolean)_princexml).booleanValue();
        }
        return princexml;
    }
    
    private Boolean disableHyperlink;
    
    private String cacheKey;
    
    /**
     * True only when neither icon nor thumbnail is requested; it is not cached because both inputs
     * are.
     */
    public boolean showFullSize() {
        return !showIcon() && !showThumbnail();
    }
    
    private Boolean showIcon = null;
    public boolean showIcon() {
        if (showIcon == null)
            showIcon = booleanValueForBinding("showIcon", false);
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
    private Boolean showThumbnail = null;
    public boolean showThumbnail() {
        if (showThumbnail == null)
            showThumbnail = booleanValueForBinding("showThumbnail", false);
        return showThumbnail;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }
    
    private String languageCode;
    /**
     * Resolution order: the "languageCode" binding, the "lang" binding, the page's languageCode,
     * then a parent that is an XTBasicInterface or XTEditingComponent. After that come the "lang"
     * form value, the request, the session's admin language and finally the main language. The
     * page and parent steps are skipped when a "languageCode" binding is declared, even if it
     * evaluates to null.
     */
    public String languageCode() {
        if (languageCode == null) {
            languageCode = (String) valueForBinding("languageCode");
            if (languageCode == null)
                languageCode = (String) valueForBinding("lang");
            if (languageCode == null && !bindingKeys().contains("languageCode"))
                try {
                    languageCode = (String) context().page().valueForKey("languageCode");
                } catch (Exception e) {
                }
            if (languageCode == null && parent() instanceof XTBasicInterface  && !bindingKeys().contains("languageCode"))
                languageCode = ((XTBasicInterface)parent()).languageCode();
            if (languageCode == null && parent() instanceof XTEditingComponent  && !bindingKeys().contains("languageCode"))
                languageCode = ((XTEditingComponent)parent()).languageCode();
            if (languageCode == null )
                languageCode = XTDAUtils.StringFormValueForKey("lang", context().request());
            if (languageCode == null )
                languageCode = XTDAUtils.GetLanguageCodeFromRequest(context().request());
            
            
            // hasSession() is checked first so the lookup only reads an existing session.
            if (languageCode == null && hasSession())
                languageCode =  (XtroSession.handler(session()).adminLanguageCode() != null ? XtroSession.handler(session()).adminLanguageCode() : null);
            if (languageCode == null)
                languageCode = AppSupport.MainLanguageCode();
        }
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    private XTContainer container;
    /**
     * Uses the "container" binding. When this component is not a page and declares no such
     * binding, it tries the parent's container key, then the page's. Exceptions from components
     * lacking that key are swallowed.
     */
    public XTContainer container() {
        if (container == null) {
            container = (XTContainer) valueForBinding("container");
            if (container == null && !_isPage() && !bindingKeys().contains("container")) {
                try {
                    container = (XTContainer) parent().valueForKey("container");
                } catch (Exception e1) {
                }
                if (container == null)
                    try {
                        container = (XTContainer) context().page().valueForKey("container");
                    } catch (Exception e) {
                    }
            }
        }
        return container;
    }
    
    public void setContainer(XTContainer container) {
        this.container = container;
    }
    
    private Boolean showDraft = null;
    public boolean showDraft() {
        if (showDraft == null )
            showDraft = booleanValueForBinding("showDraft", false);
        return showDraft;
    }

    public void setShowDraft(boolean showDraft) {
        this.showDraft = showDraft;
    }
    
    
    /**
     * Asks the resolved localized content first, then the container, and answers false when
     * neither exists. isInternetImage, isMultimedia, isFLV and isFlash below follow the same
     * order.
     */
    public boolean isRenderable() {
        if (currentLanguageObject() != null) {
            return currentLanguageObject().isRenderable();
        } else if (containerToUse() != null) {
            return containerToUse().isRenderable();
        }
        return false;
    }
    
    public boolean isRelative() {
        // True when the context emits relative URLs, the default unless complete URLs were
        // requested.
        return !context().doesGenerateCompleteURLs();
    }
    
    public boolean isInternetImage() {
        if (currentLanguageObject() != null) {
            return currentLanguageObject().isInternetImage();
        } else if (containerToUse() != null) {
            return containerToUse().isInternetImage();
        }
        return false;
    }
    
    public boolean isMultimedia() {
        if (currentLanguageObject() != null) {
            return currentLanguageObject().isMultimedia();
        } else if (containerToUse() != null) {
            return containerToUse().isMultimedia();
        }
        return false;
    }
    public boolean isFLV() {
        if (currentLanguageObject() != null) {
            return currentLanguageObject().isFLV();
        } else if (containerToUse() != null) {
            return containerToUse().isFLV();
        }
        return false;
    }
    public boolean isFlash() {
        if (currentLanguageObject() != null) {
            return currentLanguageObject().isFlash();
        } else if (containerToUse() != null) {
            return containerToUse().isFlash();
        }
        return false;
    }
    
    /**
     * Substitutes the alias target for the bound container when one is set and aliases are
     * allowed. Not cached, but container() is, so repeated calls are cheap.
     */
    public XTContainer containerToUse() {      
        if (container() != null && container().aliasContainer() != null && XTContainer.allowAliases())
            return container().aliasContainer();
        return container();
    }
    
    private Boolean showHyperlink = null;
    public boolean showHyperlink() {
        if (showHyperlink == null)
            showHyperlink = booleanValueForBinding("showHyperlink", true);
        return showHyperlink;
    }
    /**
     * True when the "showHyperlink" binding is false or the container has no external URL for the
     * language. Requires a non-null container and is cached until reset().
     */
    public boolean disableHyperlink() {
        if (disableHyperlink == null) {
            disableHyperlink = !showHyperlink() || containerToUse().theExternalURL(languageCode()) == null;
        }
        return disableHyperlink;
    }
    
    public boolean enableHyperlink() {
        return !disableHyperlink();
    }
    
    private LocalizedMultimediaContent object = null;
    
    /**
     * A language equal to the container's main language code, compared ignoring case, takes the
     * main-language content directly. A missing or empty result falls back to the alternative
     * language, then to the main language. The final object can still be null or empty. A null
     * result is recomputed on each call.
     */
    public LocalizedMultimediaContent currentLanguageObject() {
        if (languageCode() != null && containerToUse() != null && object == null) {
            if (languageCode().equalsIgnoreCase(containerToUse().flagMainLanguageCode())) {
                object = mainLanguageObject();
            } else {
                object = containerToUse().multimediaContent(languageCode());
            }
            if (object == null || !object.hasContent() )
                object = alternativeLanguageObject();
            if (object == null || !object.hasContent() ) 
                object = mainLanguageObject();
        }
        return object;
    }
    
    protected LocalizedMultimediaContent alternativeLanguageObject() {
        // When no alternative language code is configured, the main-language content is used
        // instead.
        return AppSupport.ALTERNATIVE_LANGUAGE_CODE != null ? 
                containerToUse().multimediaContent(AppSupport.ALTERNATIVE_LANGUAGE_CODE) : 
                    mainLanguageObject();
    }
    
    protected LocalizedMultimediaContent mainLanguageObject() {
        return containerToUse().mainLanguageMultimediaContent();
    }
    
    /**
     * Prefers the localized content's height, then the container's, and defaults to 280.
     */
    public Integer theImageHeight() {
        if (theImageHeight == null) {
            if (currentLanguageObject() != null)
                theImageHeight = currentLanguageObject().theImageHeight();
            if (theImageHeight == null && containerToUse() != null)
                theImageHeight = containerToUse().theImageHeight();
            if (theImageHeight == null) 
                theImageHeight = 280;
        }
        return theImageHeight;
    }
    
    /**
     * Prefers the localized content's width, then the container's, and defaults to 400.
     */
    public Integer theImageWidth() {
        if (theImageWidth == null) {
            if (currentLanguageObject() != null)
                theImageWidth = currentLanguageObject().theImageWidth();
            if (theImageWidth == null && containerToUse() != null)
                theImageWidth = containerToUse().theImageWidth();
            if (theImageWidth == null) 
                theImageWidth = 400;
        }
        return theImageWidth;
    }
    
    public String theID() {
        // Lower-cases the container's alphanumeric id; for example, "AB12" becomes
        // "xt-media-ab12". Requires a non-null container.
        return "xt-media-"+containerToUse().alphanumericID().toLowerCase();
    }
    
    private String altTag;
    /**
     * A bound "alt" is used as given. Otherwise the title comes from the alternative container
     * when one is bound, else from the container, for the resolved language with the alternative
     * language code as second argument. That title is HTML-attribute-encoded.
     */
    public String altTag() {
        if (altTag == null) {
            altTag = valueForStringBinding("alt", null);
            if (altTag == null) {
                LocalizedTitle title = containerToUse().title(languageCode(), AppSupport.ALTERNATIVE_LANGUAGE_CODE);
                if (alternativeContainer() != null) {
                    // Reads the field directly; it was filled by the alternativeContainer() call
                    // in the condition.
                    title = alternativeContainer.title(languageCode(), AppSupport.ALTERNATIVE_LANGUAGE_CODE);
                }
                if (title != null) {
                    altTag = XPEncodingServices.encodeForHtmlAttribute(title .theContent());
                }
            }
        }
        return altTag;
    }
    
    private XTContainer alternativeContainer;
    public XTContainer alternativeContainer() {
        if (alternativeContainer == null) {
            alternativeContainer = (XTContainer) valueForBinding("alternativeContainer");
        }
        return alternativeContainer;
    }

    public void setAlternativeContainer(XTContainer alternativeContainer) {
        this.alternativeContainer = alternativeContainer;
    }

    public String currentClass() {
        if (currentClass == null) {
            // Always starts with "xtMedia"; for example, class "big" gives "xtMedia big". Trimming
            // drops the trailing space when no class is bound.
            currentClass = "xtMedia "+valueForStringBinding("class", "");
            currentClass = currentClass.trim();
        }
        return currentClass;
    }

    public void setCurrentClass(String currentClass) {
        this.currentClass = currentClass;
    }
    
    /**
     * Without size limits, the key matches the requested variant: thumbnail, icon or full size,
     * with icon overriding thumbnail. With limits, a missing bound is taken from the application's
     * full size. The sized key is replaced by the full-size key when the known original is smaller
     * than both bounds. For example, a 300x200 original under maxwidth 400 and a taller full
     * height needs no resize.
     */
    private String cacheKey() {
        if (cacheKey == null && currentLanguageObject() != null) {
            if (maxwidth() == null && maxheight() == null ) {
                if (showThumbnail())
                    cacheKey = currentLanguageObject().imageInfoThumbnailCacheKey();
                if (showIcon())
                    cacheKey = currentLanguageObject().imageInfoIconCacheKey();
                if (showFullSize())
                    cacheKey = currentLanguageObject().imageInfoCacheKey();
            } else {
                Integer w = maxwidth(), h = maxheight();
                if (h == null) 
                    h = AppSupport.SizeFullHeight();
                if (w == null)
                    w = AppSupport.SizeFullWidth();
                XTImageInfo info = currentLanguageObject().imageInfoForKey(currentLanguageObject().imageInfoCacheKey());
                // Passes the raw limits, which may be null, not the defaults filled into w and h.
                cacheKey = currentLanguageObject().imageInfoCacheKey(maxwidth(), maxheight());
                // no need to resize
                if (info != null && info.width() < w.intValue() && info.height() < h.intValue()) {
                    cacheKey = currentLanguageObject().imageInfoCacheKey();
                }
            }
        }
        return cacheKey;
    }
    
    
    private XTImageInfo imageInfo = null;
    protected String width, height;
    public Boolean getImageSize;
    
    /**
     * The three calls first only fill cached fields; their results are discarded. A failure in any
     * of them is swallowed, with the stack trace printed only when debug logging is on, so the
     * image info lookup still runs. Info is then fetched from the localized content under
     * cacheKey().
     */
    protected XTImageInfo getImageInfo() {
        if (imageInfo == null) {
            try {
                queryDictionary();
            } catch (Exception e) {
                if (_LOG.isDebugEnabled())
                    e.printStackTrace();
            }
            try {
                theStaticResourceURL();
            } catch (Exception e) {
                if (_LOG.isDebugEnabled())
                    e.printStackTrace();
            }
            try {
                theResourceURL();
            } catch (Exception e) {
                if (_LOG.isDebugEnabled())
                    e.printStackTrace();
            }
            _LOG.debug("cacheKey: "+cacheKey());
            if (currentLanguageObject() != null && cacheKey() != null) {
                imageInfo = currentLanguageObject().imageInfoForKey(cacheKey());
                _LOG.debug("imageInfo: "+imageInfo);
            }
            
        }
        return imageInfo;
    }
    
    public String getWidth() {
        if (width == null) {
            // Called for its caching effect only; the returned URL is not used here.
            theStaticResourceURL();
            // A bound width wins. Otherwise the cached image info supplies it when image sizes are
            // enabled application-wide or for this component. The value stays a string.
            width = (String) valueForBinding("width");
            if (width == null && useImageSize() && getImageInfo() != null) {
                width = getImageInfo().getW();
            }
        }
        return width;
    }
    
    protected boolean useImageSize() {
        return AppSupport.GetImageSize() || getImageSize();
    }
    
    public String getHeight() {
        if (height == null) {
            height = (String) valueForBinding("height");
            if (height == null && useImageSize() && getImageInfo() != null) {
                height = getImageInfo().getH();
            }
            
        }
        return height;
    }
    
    /**
     * Any of the "getImageSize", "imageSize" or "center" bindings enables it. "center" is included
     * because style() needs width and height to compute its margins.
     */
    public boolean getImageSize() {
        if (getImageSize == null) {
            getImageSize = booleanValueForBinding("getImageSize", false) || booleanValueForBinding("imageSize", false) || booleanValueForBinding("center", false);
        }
        return getImageSize;
    }
    
    /**
     * URL of the player placeholder image from the framework's resources. It is not among the
     * fields cleared in reset().
     */
    private String imgPathDefault;
    public String imgPathDefault() {
        if (imgPathDefault == null) {
            imgPathDefault = WOApplication.application().resourceManager().urlForResourceNamed("UltimateFLVPlayerPlaceholder.png", 
                ((XtroApplication)ERXApplication.application()).xtroFrameworkName(), null, context().request());
        }
        return imgPathDefault;
    }
    
    private String style;
    public String style() {
        // With the "center" binding and both sizes known, absolute centering is appended using
        // negative margins of half the size. For example, width "300" and height "200" give
        // margin-left:-150px and margin-top:-100px. Both sizes must parse as integers.
        if (style == null) {
            style = stringValueForBinding("style", null);
            boolean autocenter = booleanValueForBinding("center", false);
            if (autocenter && getWidth() != null && getHeight() != null) {
                String w = "-"+Integer.parseInt(getWidth())/2+"px";
                String h = "-"+Integer.parseInt(getHeight())/2+"px";
                style = (style != null ? style + " " : "") +"position:absolute;top:50%;left:50%;margin-left:"+w+";margin-top:"+h;
            }
            
        }
        return style;
    }
    
    /**
     * Rebuilt on each call. For example, maxwidth 200 alone gives "max-width:200px;". Returns null
     * when neither limit is set, so the attribute can be omitted.
     */
    public String wrapperStyle() {
        String s = "";
        if (maxwidth() != null) {
            s += "max-width:" + maxwidth() + "px;";
        }
        if (maxheight() != null) {
            s += "max-height:" + maxheight() + "px;";
        }
        return s.length() > 0 ? s : null;
    }
    
    private String placeholderURL;
    public String placeholderURL() {
        // The "placeholder" binding value is appended to a fixed placeholder-image base; without
        // that binding the URL stays null.
        if (placeholderURL == null && stringValueForBinding("placeholder") != null) {
            placeholderURL = "http://placehold.it/"+stringValueForBinding("placeholder");
        }
        return placeholderURL;
    }
    
    private Boolean lazyLoad = null;
    public Boolean lazyLoad() {
        if (lazyLoad == null) {
            lazyLoad = booleanValueForBinding("lazy", false);
        }
        return lazyLoad;
    }
    
    private String theLazyStaticResourceURL;
    
    public String theLazyStaticResourceURL() {
        // Only filled when the "lazy" binding is true; otherwise null, so the template can tell
        // eager from deferred loading.
        if (theLazyStaticResourceURL == null && lazyLoad() ) {
            if (lazyLoad()) {
                theLazyStaticResourceURL = theStaticResourceURL();
            }
            
        }
        return theLazyStaticResourceURL;
    }
    
}
