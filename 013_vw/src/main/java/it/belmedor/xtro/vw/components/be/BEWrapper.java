/*
 * Stateless frame component for back-office pages that exposes session-derived values (site,
 * logged user and roles, link list, timeout) and request-derived values (browser, redir parameter)
 * to its template. Values computed from bindings or the request are cached in fields and cleared
 * in reset, because a stateless instance is shared and reused across renders. Session access goes
 * through hasSession so that rendering without a session does not create one.
 */
package it.belmedor.xtro.vw.components.be;

import com.Ostermiller.util.RandPass;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXBrowser;
import er.extensions.appserver.ERXBrowserFactory;
import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.vw.Session;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;
import it.weltelix.hub.tools.BEComponent;

public class BEWrapper extends ERXStatelessComponent {
	private ERXBrowser browser;

	public BEWrapper(WOContext context) {
		super(context);
		// Set here but cleared by reset; browser() rebuilds it from the current request on demand.
		this.browser = ERXBrowserFactory.factory().browserMatchingRequest(context.request());
	}

	public String rowClass() {
		return this.booleanValueForBinding("bs3", false) ? "row" : "row-fluid";
	}

	private String link_list;
	/**
	 * Cached only once both a site and a session exist; until then it returns null and tries again
	 * on the next call.
	 */
	public String link_list() {
		if (this.link_list == null) {
			if (this.vwsite() != null) {
				if (this.hasSession()) {
					this.link_list = mySession().utilities.link_list();
				}
			}
		}
		return this.link_list;
	}

	public Boolean enableUsedCars = null;
	public boolean enableUsedCars() {
		if (this.enableUsedCars==null) {
			this.enableUsedCars = (Boolean) XTProperty.valueOf("it.vw.enableUsedCars",false);
		}
		return this.enableUsedCars;
	}

	public String redir() {
		return this.context().request().stringFormValueForKey("redir");
	}
	
	private ContainerData dataSite = null;	
	public ContainerData dataSite() {
		if (dataSite==null && this.vwsite()!=null)
			dataSite = new ContainerData(this.vwsite(),"ita");
		return dataSite;
	}

	public boolean mobileEnabled() {
		return this.vwsite() != null?this.vwsite().flagEnableMobile():false;
	}

	/**
	 * True only for Internet Explorer versions 7, 8 and 9; other browsers, other versions or no
	 * detected browser give false.
	 */
	public boolean notSupportedBrowser() {
		if (this.browser() != null) {
			if (this.browser().isIE()) {
				if (this.browser().isVersion7() || this.browser().isVersion8() || this.browser().isVersion9()) {
					return true;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}

	public ERXBrowser browser() {
		if (this.browser == null)
			this.browser = ERXBrowserFactory.factory().browserMatchingRequest(this.context().request());
		return this.browser;

	}

	public boolean isBEComponentPage() {
		return (this.context().page() instanceof BEComponent);
	}

	public NSTimestamp now = new NSTimestamp();
	private Boolean showNavBar = null;

	@Override
	public void reset() {
		// Every cached field is cleared before the shared instance serves another render, so any
		// new cached field must be reset here as well.
		this.selectedContainer = null;
		this.thePath = null;
		this.showNavBar = null;
		this.enableUsedCars = null;
		this.browser = null;
		this.link_list = null;
		this.dataSite = null;
		super.reset();
	}

	public String ie7CommentsStart = "<!-- [if IE 7]>";
	public String ie7CommentsEnd = "<![endif]-->";
	public int index;
	private NSMutableArray<XTContainer> thePath;
	private XTContainer selectedContainer;
	public XTContainer currentContainer;
	public boolean accessDenied;
	private String pageTitle;

	public Boolean showNavBar() {
		if (this.showNavBar == null) {
			this.showNavBar = this.booleanValueForBinding("showNavBar", true);
		}
		return this.showNavBar;
	}

	public boolean isIndexZero() {
		if (this.index == 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Reads the binding once and derives thePath from the container's clean path minus its first
	 * element, so a path root, section, page leaves section and page.
	 */
	public XTContainer selectedContainer() {
		if (this.selectedContainer == null) {
			this.selectedContainer = (XTContainer) this.valueForBinding("selectedContainer");
			if (this.selectedContainer != null) {
				this.thePath = this.selectedContainer.thePathClean().mutableClone();
				if (this.thePath != null && this.thePath.count()>0)
					this.thePath.remove(0);
			}
		}
		return this.selectedContainer;
	}

	public NSArray<XTContainer> thePath() {
		// Calls selectedContainer() for its side effect of filling thePath; the result stays null
		// when no container is bound.
		if (this.thePath == null) this.selectedContainer();
		return this.thePath;
	}

	public WOActionResults editAccountAction() {
		BEEditAccount page = this.pageWithName(BEEditAccount.class);
		// The admin user is moved into the new page's editing context, and the current page is
		// kept so the account page can return to it.
		page.setUser(this.mySession().adminUser().localInstanceIn(page.editingContext()));
		page.initPage();
		page.previousPage = context().page();
		return page;
	}

	public Session mySession() {
		// hasSession is checked so that callers without a session get null instead of a new
		// session being created.
		if (this.hasSession())
			return (Session)super.session();
		else
			return null;
	}

	public boolean isLogged() {
		if (this.hasSession()) {
			if (((Session)super.session()).adminUser()!=null)
				return true;
			else
				return false;
		} else
			return false;
	}

	public boolean isAdmin () {
		if (this.isLogged()) {
			// isLogged has already confirmed a session with an admin user, so this cast and call
			// do not meet a missing user.
			return ((Session)super.session()).adminUser().isAdminUser();
		} else return false;
    }

	public boolean isNewsletterManager() {
		if (this.isLogged()) {
			return HubHelper.isNewsletterManager(this.mySession().adminUser());
		} else  return false;
	}

	public boolean isContentsManager() {
		if (this.isLogged()) {
			return HubHelper.isContentsManager(this.mySession().adminUser());
		} else  return false;
	}

	public boolean isRequestsManager() {
		if (this.isLogged()) {
			return HubHelper.isRequestsManager(this.mySession().adminUser());
		} else  return false;		
	}

	public String token() {
		// Produces a new random 32-character string on each call, so every render gets a different
		// token.
		String val = new RandPass().getPass(32);
		return val;
	}

	public XTContainer vwsite() {
		if (this.hasSession())
			return this.mySession().vwsite();
		else return null;
	}
	
	public WOActionResults reloadAction() {
		return this.context().page();
	}

	public String pageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public NSTimestamp sessionTimeoutDate() {
		if (this.hasSession()) {
			NSTimestamp d = new NSTimestamp();
			// The timeout is in seconds; a 3600-second timeout gives one hour from now, and the
			// multiplication is done in long so it cannot overflow int.
			long t = d.getTime () + ((long) this.session().timeOut () * 1000L);
			return new NSTimestamp(t);			
		} else {
			return null;
		}
	}
}
