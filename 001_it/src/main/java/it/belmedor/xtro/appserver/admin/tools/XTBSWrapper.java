/*
 * Page wrapper for the admin screens. It turns bindings, request form values, session state and
 * application properties into the strings and flags its template renders. It also offers actions
 * that return the admin pages for users, site, library, containers, orders and account. Most
 * values are computed on first access and held in fields that reset() clears, so each render works
 * them out again. The module flags combine an application switch with the admin user's module
 * access. Newsletter data is read through an editing context that the component creates and
 * reset() discards.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver._private.WOStaticURLUtilities;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXMutableURL;
import er.extensions.foundation.ERXProperties;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTListUsers;
import it.belmedor.xtro.appserver.XTUsersGroupsBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTContainerLibrary;
import it.belmedor.xtro.appserver.admin.XTListContainers;
import it.belmedor.xtro.appserver.admin.components.EditCurrentUser;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

import java.awt.Color;
import java.net.MalformedURLException;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless component: one instance can serve many renders, so each per-render cache below is
 * lazily filled and cleared in reset(). The logobar fields, the framework probes and
 * useFontawesomeCDN are not cleared and last for the instance's lifetime.
 */
public class XTBSWrapper extends ERXStatelessComponent {
    
    public XTBSWrapper(WOContext context) {
        super(context);
        // Logobar settings come from properties, and the framework falls back to the application's
        // xtro framework name. They are set only here and never reset, so they keep their values
        // across renders.
        logobarFilename = XtroProperties.stringForKeyWithDefault("xtro.logobar.filename", "logo-xtro-bar.png");
        logobarFramework = XtroProperties.stringForKeyWithDefault("xtro.logobar.framework", ((XtroApplication)ERXApplication.application()).xtroFrameworkName());
    }
    private String localizedTitle = null;
    
    private Boolean hideNavBar;
    private String advancedEditorScriptSRC;
    private String componentContentClass;
    private Boolean hasNotificationFramework;
    private Boolean hasCommentsFramework;
     
    private EOEditingContext editingContext;
    public String cssClassSelected;
    /**
     * @return the localizedTitle
     */
    public String localizedTitle() {
        // The title is worked out only when a session exists. Without one the field stays null and
        // the lookup is tried again on the next call.
        if(localizedTitle == null && hasSession()) {
            String title = valueForStringBinding("title", null);
            boolean isDynamic = booleanValueForBinding("dynamicTitle", false);
            // A dynamic title skips localization and is used with its accents stripped, so "Città"
            // gives "Citta".
            if(isDynamic) {
                localizedTitle = StringUtils.stripAccents(title); // remove accents in title
                return localizedTitle;
            }
            if(title != null) {
                // A static title is looked up under the "UI." prefix, so the title "Orders" uses
                // the key "UI.Orders".
                localizedTitle = ((ERXSession)session()).localizer().localizedStringForKey("UI." + title);
                if(localizedTitle == null) {
                    localizedTitle = title;
                    // When the key is missing, the raw title is used. The error log gets a line in
                    // localizer-strings form, such as "UI.Orders" = "Orders";.
                    BEStr.log.error("\"UI." + title + "\" = \"" + title + "\";");
                }
            }
        }
        return localizedTitle;
    }
    
    public Boolean getHideNavBar() {
        if(hideNavBar == null) {
            hideNavBar = booleanValueForBinding("hideNavBar", false);
        }
        return hideNavBar;
    }
    
    public String bodyWrapperClasses() {
        // Adds body-headless when the nav bar is hidden, so hideNavBar=true gives "body-wrapper
        // body-headless".
        return "body-wrapper" + (getHideNavBar() ? " body-headless" : "");
    }
    /**
     * @return the advancedEditorScriptSRC
     * @throws MalformedURLException 
     */
    public String advancedEditorScriptSRC() throws MalformedURLException {
        // Built once per render from the advancedEditor direct action and the optional bindings.
        // Each query parameter is added only when its source is non-null.
        if(advancedEditorScriptSRC == null) {
            String directActionUrl = ERXWOContext.directActionUrl(context(), "XTBEDirectAction/advancedEditor", false, false);
            XTContainer container = (XTContainer)valueForBinding("container");
            String host = stringValueForBinding("host");
            Boolean relativeURLs = booleanValueForBinding("relativeURLs");
            String customCSSURL = stringValueForBinding("customCSSURL");
            String languageCode = stringValueForBinding("languageCode");
            ERXMutableURL url = new ERXMutableURL();
            // An absolute action URL is parsed whole and a relative one becomes the path, so both
            // forms feed the same builder.
            if(!WOStaticURLUtilities.isRelativeURL(directActionUrl))
                url.setURL(directActionUrl);
            else
                url.setPath(directActionUrl);
                
            if(hasSession()) {
                // The session ID goes along as wosid, the WebObjects session parameter, so the
                // direct action runs in this session.
                url.addQueryParameter("wosid", session().sessionID());
            }
            if(container != null) {
                url.addQueryParameter("idContainer", container.primaryKey());
            } 
            if(host != null) {
                url.addQueryParameter("host", host);
            }
            if(relativeURLs != null) {
                // The Boolean is written as its text, "true" or "false".
                url.addQueryParameter("relativeURLs", "" + relativeURLs);
            }
            if(customCSSURL != null) {
                url.addQueryParameter("customCSSURL", customCSSURL);
            }
            if(languageCode != null) {
                url.addQueryParameter("lang", languageCode);
            }
            // We have to remove the host
            url.setHost(null);
            // Clearing the protocol as well as the host leaves only the path and query in the
            // external form.
            url.setProtocol(null);
            advancedEditorScriptSRC = url.toExternalForm();
        }
        return advancedEditorScriptSRC;
    }
    
    public String cssVersion() {
        // Returns the session ID, so the value differs from one session to the next. Without a
        // session it returns null.
        return hasSession() ? session().sessionID() : null;
    }

    /**
     * @return the componentContentClass
     */
    public String componentContentClass() {
        if(componentContentClass == null) {
            componentContentClass = stringValueForBinding("componentContentClass", "container-fluid");
        }
        return componentContentClass;
    }
    
    /**
     * @return the hasNotificationFramework
     */
    public Boolean hasNotificationFramework() {
        if(hasNotificationFramework == null) {
            // The flag starts as false, so a ClassNotFoundException leaves it false. Once set, the
            // field is non-null and the probe does not run again.
            hasNotificationFramework = false;
            try {
                Class.forName("it.belmedor.sns.SNSClient");
                hasNotificationFramework = true;
            } catch (ClassNotFoundException e) {
            }
        }
        return hasNotificationFramework;
    }

    
    public XtroApplication myApplication() {
        return (XtroApplication) super.application();
    }
    public WOActionResults editAccountAction() {
        EditCurrentUser page = this.pageWithName(EditCurrentUser.class);
        // A fresh editing context keeps edits made on the account page apart from the session's
        // objects. The admin user is copied into it with localInstanceIn.
        EOEditingContext ec = ERXEC.newEditingContext();
        XTUser u = xtroSession().adminUser().localInstanceIn(ec);
        page.setSelectedRecord(u);
        return page;
    }
    /**
     * @return the hasCommentsFramework
     */
    public Boolean hasCommentsFramework() {
        if(hasCommentsFramework == null) {
            // Same one-time classpath probe as hasNotificationFramework, here for the comments
            // action class.
            hasCommentsFramework = false;
            try {
                Class.forName("it.belmedor.xtro.comments.CommentsAction");
                hasCommentsFramework = true;
            } catch (ClassNotFoundException e) {
            }
        }
        return hasCommentsFramework;
    }
    /**
     * @return the editingContext
     */
    public EOEditingContext editingContext() {
        if(editingContext == null) {
            // Created lazily and dropped by reset(), so each render uses a new context for the
            // newsletter fetch and count.
            editingContext = ERXEC.newEditingContext();
        }
        return editingContext;
    }
    /**
     * @return true if module CMS is enabled
     */
    public boolean moduleCMSEnabled() {
    	// Unlike the other module checks, CMS depends only on the admin user's module access, with
    	// no application-level switch.
    	return xtroSession().adminUser().accessToModule("module_cms");
    }
    /**
     * @return true if module newsletter is enabled
     */
    public boolean moduleNewsletterEnabled() {
    	// The application switch and the user's module access must both be true.
    	return myApplication().enabledModuleNewsletter() && xtroSession().adminUser().accessToModule("module_newsletter");
    }
    /**
     * @return true if module ecommerce is enabled
     */
    public boolean moduleEcommerceEnabled() {
    	return myApplication().enabledModuleEcommerce() && xtroSession().adminUser().accessToModule("module_ecommerce");
    }
    /**
     * @return true if module metadata is enabled
     */
    public boolean moduleMetadataEnabled() {
    	return myApplication().enabledModuleMetaData() && xtroSession().adminUser().accessToModule("module_metadata");
    }

    public XTContainerBrowser editSite() {
        XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName("XTContainerBrowser");
        // The site is copied into the next page's editing context, so the browser edits its own
        // instance.
        XTContainer site = xtroSession().theSite().localInstanceIn(nextPage.editingContext());
        nextPage.putInEditingRecord(site);
        return nextPage;
    }
    
    public XTListUsers usersBrowser() {
        XTListUsers nextPage = (XTListUsers) pageWithName("XTListUsers");
        // The upper bound is the current admin's access level and the lower bound is
        // LEVEL_EDITOR_USER. qualifyDataSource then applies these bindings.
        nextPage.displayGroup.queryBindings().setObjectForKey(xtroSession().adminUser().flagAccessLevel(), "maxAccessLevel");
        nextPage.displayGroup.queryBindings().setObjectForKey(XTUser.LEVEL_EDITOR_USER, "minAccessLevel");
        nextPage.displayGroup.qualifyDataSource();
        nextPage.setWebSiteUsers(false);
        return nextPage;
    }
    public XTUsersGroupsBrowser usersGroupsBrowser() {
    	XTUsersGroupsBrowser nextPage = (XTUsersGroupsBrowser) pageWithName("XTUsersGroupsBrowser");
    	return nextPage;
    }
    
	public WOActionResults viewLibrary() { return (XTContainerLibrary) pageWithName(XTContainerLibrary.class.getName()); 
	}
	public WOActionResults viewContainersList() {
	    XTListContainers page = (XTListContainers)pageWithName(XTListContainers.class.getName());
        return page; 
	}
	
	public WOActionResults showOrders() {
        XTOrdersList page = pageWithName(XTOrdersList.class);
        // searchAction runs before the page is returned, so the order list is already filled when
        // it first appears.
        page.searchAction();
        return page;
	    
	}
	
	public WOActionResults webSiteUsersBrowser() {
        XTListUsers nextPage = (XTListUsers) pageWithName("XTListUsers");
        // Only the upper bound is set here, capped at LEVEL_END_USER, and the page is flagged as
        // listing website users.
        nextPage.displayGroup.queryBindings().setObjectForKey(XTUser.LEVEL_END_USER, "maxAccessLevel");
        nextPage.setWebSiteUsers(true);
        nextPage.displayGroup.qualifyDataSource();
        return nextPage;
    }
	/**
	 * Shared cap: newsletters() fetches at most this many rows, and newslettersOverFetchLimit()
	 * compares the total count against it.
	 */
	private int fetchLimit = 15;
	private NSArray<XTContainer> newsletters;
	private Boolean newslettersOverFetchLimit;

	
	public NSArray<XTContainer> newsletters() {
		// Selects newsletter-class containers whose deleted flag is false or null, ordered by
		// position. Nothing is cached, so every call runs a new fetch, including both calls in
		// hasNewsletters().
		EOQualifier qualifier = ERXQ.and(XTQ.ClassQualifier(XTClass.NEWSLETTER.name()), 
				ERXQ.or(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.FLAG_DELETED_KEY)));
		ERXFetchSpecification<XTContainer> fetchSpecification = new ERXFetchSpecification<XTContainer>("XTContainer", qualifier, new NSArray(XTBaseComponent.SortByPosition));
		fetchSpecification.setFetchLimit(fetchLimit);
		newsletters = fetchSpecification.fetchObjects(editingContext());
		return newsletters;
	}
	
	public boolean newslettersOverFetchLimit() {
		if(newslettersOverFetchLimit == null) {
			// Counts containers of the newsletter class through raw SQL, with the class name
			// formatted by XPSQL.equalsToString.
			String sql = "SELECT COUNT(*) AS count FROM xt_container WHERE " + XTContainer.FLAG_CONTAINER_CLASS_SQL_KEY + " = " + XPSQL.equalsToString(XTClass.NEWSLETTER.name());
			int count = 0;
			NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sql, new NSArray<String>("count"));
			// COUNT(*) yields one row and the loop keeps its value. If no row comes back, count
			// stays 0.
			for (NSDictionary<String, Object> nsDictionary : rows) {
				count = ((Number)nsDictionary.objectForKey("count")).intValue();
			}
			// With the limit of 15, a count of 16 gives true and a count of 15 gives false. The
			// result is cached until reset().
			newslettersOverFetchLimit = count > fetchLimit;
		}
		return newslettersOverFetchLimit != null && newslettersOverFetchLimit;
	}
	
	public boolean hasNewsletters() {
		// True when the fetch returns at least one newsletter.
		return newsletters() != null && !newsletters().isEmpty();
	}
    
    public Boolean useWarehouses() {
        return AppSupport.UseWarehouses();
    }    
    private Boolean allowViewProperty;
    /**
     * @return the allowViewProperty
     */
    public Boolean allowViewProperty() {
        // The field stays null when there is no session, and the method then returns null.
        if(allowViewProperty == null && hasSession()) {
            allowViewProperty = (Boolean) XTProperty.valueOf(XTApplication.class.getName() + ".allowViewProperty", Boolean.FALSE);
            // && binds tighter than ||, so this reads (property && super admin) || root. A root
            // user is allowed even when the property is false, while a super admin is allowed only
            // when it is true.
            allowViewProperty = allowViewProperty != null && allowViewProperty && xtroSession().adminUser() != null && xtroSession().adminUser().isSuperAdminUser() 
                    || (xtroSession().adminUser() != null && xtroSession().adminUser().isRoot());
        }
        return allowViewProperty;
    }

    /**
     * @return whether comments are shown
     */
    private Boolean _showComments;
    public Boolean showComments() {
        if(_showComments == null ) {
            // Always true after the first call; reset() only sets it back to null.
            _showComments = true;
        }
        return _showComments;
    }
    public XtroSession xtroSession() {
        // Resolves the session wrapper from the current context on every call instead of storing
        // it.
        return XtroSession.handler(context());
    }
    
    @Override
    public void reset() {
        // Dropping editingContext here means the next render reads newsletter data through a fresh
        // context.
        hideNavBar = null;
        allowViewProperty = null;
        _showComments = null;
        creditsTitle = null;
        creditsFooter = null;
        newslettersOverFetchLimit = null;
        editingContext = null;
        localizedTitle = null;
        componentContentClass = null;
        super.reset();
        brandPrimary = null;
        brandPrimaryDarker = null;
        brandPrimaryLighter = null;
        brandSecondary = null;
        brandSecondaryDarker = null;
        advancedEditorScriptSRC = null;
        brandSecondaryLighter = null;
        alertClasses = null;
        alertTextContent = null;
    }
    public XTContainer currentContainer;
    private String creditsTitle;
    /**
     * @return the creditsTitle
     */
    public String creditsTitle() {
        if(creditsTitle == null) {
            // The credits text comes from AppSupport and is read again after each reset().
            creditsTitle = AppSupport.creditsTitle();
        }
        return creditsTitle;
    }
    
    public String additionalCSSFramework = "app";
    public String additionalCSSFilename;
    private String creditsFooter;
    /**
     * @return the creditsFooter
     */
    public String creditsFooter() {
        if(creditsFooter == null) {
            creditsFooter = AppSupport.creditsFooter();
        }
        return creditsFooter;
    }
    public boolean useEditorWysihtml5() {
        // Exact match on the configured editor name.
        return AppSupport.editorName().equals("wysihtml5");
    }
    public boolean useEditorTinymce() {
        // Prefix match, so any name starting with "tinymce", such as "tinymce4", counts.
        return AppSupport.editorName().startsWith("tinymce");
    }
    @Deprecated
    public boolean useEditorTinymce4() {
    	// Kept as an alias of useEditorTinymce().
    	return useEditorTinymce();
    }

    // Brand color
    private String brandPrimary;
    private String brandPrimaryDarker;
    private String brandPrimaryLighter;
    private String brandSecondary;
    private String brandSecondaryDarker;
    private String brandSecondaryLighter;
    public String logobarFramework;
    public String logobarFilename;
    
    public String brandPrimary() {
        // One pass fills all six colour fields from the two properties. The other brand accessors
        // call this method first, so their fields are filled before they read them.
        if(brandPrimary == null) {
            try {
                brandPrimary = (String)XTProperty.valueOf("xtro.brandPrimary", "#a7164a");
                brandSecondary = (String)XTProperty.valueOf("xtro.brandSecondary", "#8e9c96");
                
                // Color.decode parses text such as "#a7164a". A value it cannot parse throws, and
                // control lands in the catch.
                Color brandColor = Color.decode(brandPrimary);
                Color brandSecondaryColor = Color.decode(brandSecondary);
                
                // darker() scales each channel by 0.7, and brighter() divides by 0.7 with a cap of
                // 255. For the default #a7164a (167,22,74), this gives #740f33 and #ee1f69.
                Color darkColor = brandColor.darker();
                Color lightColor = brandColor.brighter();
                // %02x writes each channel as two lowercase hex digits, so 15 becomes "0f".
                brandPrimaryDarker = String.format("#%02x%02x%02x", darkColor.getRed(), darkColor.getGreen(), darkColor.getBlue());
                brandPrimaryLighter = String.format("#%02x%02x%02x", lightColor.getRed(), lightColor.getGreen(), lightColor.getBlue());
          
                darkColor = brandSecondaryColor.darker();
                lightColor = brandSecondaryColor.brighter();
                brandSecondaryDarker = String.format("#%02x%02x%02x", darkColor.getRed(), darkColor.getGreen(), darkColor.getBlue());
                brandSecondaryLighter = String.format("#%02x%02x%02x", lightColor.getRed(), lightColor.getGreen(), lightColor.getBlue());
            } catch (Exception e) { /* Let it be default */ }
        }
        // If decoding fails after the strings were read, brandPrimary and brandSecondary keep the
        // raw property text and are not retried this render. Any shade computed after the failure
        // point stays null.
        return brandPrimary;
        
    }

    /**
     * @return the brandPrimaryDarker
     */
    public String brandPrimaryDarker() {
        // Runs the shared computation first. The shade is null if decoding failed before it was
        // set.
        brandPrimary();
        return brandPrimaryDarker;
    }



    /**
     * @return the brandPrimaryLighter
     */
    public String brandPrimaryLighter() {
        brandPrimary();
        return brandPrimaryLighter;
    }



    /**
     * @return the brandSecondary
     */
    public String brandSecondary() {
        brandPrimary();
        return brandSecondary;
    }



    /**
     * @return the brandSecondaryDarker
     */
    public String brandSecondaryDarker() {
        brandPrimary();
        return brandSecondaryDarker;
    }


    /**
     * @return the brandSecondaryLighter
     */
    public String brandSecondaryLighter() {
        brandPrimary();
        return brandSecondaryLighter;
    }
    private Boolean useFontawesomeCDN;

    /**
     * @return the useFontawesomeCDN
     */
    public boolean useFontawesomeCDN() {
        if(useFontawesomeCDN == null) {
            // Read once per instance from properties, with a default of true. reset() leaves it
            // unchanged.
            useFontawesomeCDN = ERXProperties.booleanForKeyWithDefault("it.weltelix.useFontawesomeCDN", true);
        }
        return useFontawesomeCDN;
    }
    
    private String alertClasses;
    private String alertTextContent;
    /**
    * The added "alert alert-" class.
    */
    public String getAlertClasses() {
       if (alertClasses == null) {
           // The suffix comes from the request form value "alertClasses", so "danger" gives "alert
           // alert-danger". When that value is absent, the field stays null and is looked up again
           // on the next call.
           String classSuffix = context().request().stringFormValueForKey("alertClasses");
           if (classSuffix != null) {
               alertClasses = "alert alert-" + classSuffix;
           }
       }
       return alertClasses;
    }

   public String getAlertTextContent() {
       if (alertTextContent == null) {
           String content = context().request().stringFormValueForKey("alertContent");
           if (content != null) {
               // The alertContent form value is used as a localizer key. The key itself becomes
               // the text when no translation exists.
               alertTextContent = ((ERXSession) context().session()).localizer().localizedStringForKeyWithDefault(content);
           }
       }
       return alertTextContent;
   }
   
    
}
