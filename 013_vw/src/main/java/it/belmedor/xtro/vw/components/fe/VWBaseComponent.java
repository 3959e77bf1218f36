package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import org.apache.log4j.Logger;

/**
 * Base of the dealer-site pages and their parts. The pages get their HubHelper from the direct
 * action (key "helper"); a part without one uses its page's, or builds its own.
 */
public class VWBaseComponent extends SteamBaseComponent {

	protected static final Logger log = Logger.getLogger(VWBaseComponent.class);

	public VWBaseComponent(WOContext context) {
		super(context);
	}

	@Override
	public XTApplication application() {
		return (XTApplication) super.application();
	}

	@Override
	public void reset() {
		contents = null;
		super.reset();
	}

	@Override
	public void setContainer(XTContainer container) {
		super.setContainer(container);
		contents = null;
	}

	// ----------------------------------------------------------------------------------------
	// dealer site

	private HubHelper helper;

	public HubHelper helper() {
		if (helper == null) {
			WOComponent page = context().page();
			if (page != this && page instanceof VWBaseComponent) {
				helper = ((VWBaseComponent) page).helper();
			} else {
				helper = new HubHelper(editingContext(), context().request(), user());
			}
		}
		return helper;
	}

	public void setHelper(HubHelper helper) {
		this.helper = helper;
	}

	public XTContainer dealerSite() {
		return helper().dealerSite;
	}

	public XTContainer vwsite() {
		return helper().dealerSite;
	}

	/**
	 * The main-language metadata of the dealer site (email_*, codice_concessionario, ...).
	 */
	public NSDictionary<String, Object> vwsiteDict() {
		return helper().dealerSiteDictionary;
	}

	private Traversing vs;

	public Traversing vs() {
		if (vs == null && vwsite() != null) {
			vs = traversing(vwsite());
		}
		return vs;
	}

	/**
	 * The dealer site's domain, its name.
	 */
	public String theDomain() {
		return vwsite() != null ? vwsite().theName() : null;
	}

	public XTContainer promozioni() {
		return helper().promozioni();
	}

	public Boolean hasPromozioni() {
		return helper().hasPromozioni();
	}

	// ----------------------------------------------------------------------------------------
	// containers set by the direct action besides container()

	/**
	 * The other container a page shows besides container(), e.g. the national section of a local
	 * one.
	 */
	protected XTContainer altContainer;
	protected Traversing ac;

	public XTContainer altContainer() {
		return altContainer;
	}

	public void setAltContainer(XTContainer altContainer) {
		this.altContainer = altContainer;
		this.ac = null;
	}

	public Traversing ac() {
		if (ac == null && altContainer() != null) {
			ac = traversing(altContainer());
		}
		return ac;
	}

	/**
	 * The content shown in the power layer over the page.
	 */
	private XTContainer powerlayerContainer;

	public XTContainer powerlayerContainer() {
		return powerlayerContainer;
	}

	public void setPowerlayerContainer(XTContainer powerlayerContainer) {
		this.powerlayerContainer = powerlayerContainer;
	}

	// ----------------------------------------------------------------------------------------
	// lists and repetitions

	private NSArray<XTContainer> contents;

	/**
	 * The contents under container() that the user may see.
	 */
	public NSArray<XTContainer> contents() {
		if (contents == null && container() != null) {
			contents = container().containers(user(), XTClass.CONTENT.name());
		}
		return contents;
	}

	/**
	 * The files of a files list, kept as its contents.
	 */
	public NSArray<XTContainer> files() {
		return contents();
	}

	/**
	 * Bound by the parent when it alternates its items.
	 */
	public boolean evenElement;

	public boolean indexEven() {
		return index % 2 == 0;
	}

	public boolean firstRepetitionItem() {
		return index == 0;
	}

	public String col1Classes() {
		return "col-sm-6";
	}

	public String col2Classes() {
		return "col-sm-6";
	}

	public String currentContainerExternalURL() {
		return currentContainer() != null ? currentContainer().theExternalURL(languageCode()) : null;
	}

	public boolean hasExternalURL() {
		String url = currentContainerExternalURL();
		return url != null && url.length() > 0;
	}

	public String currentSubContainerBgStyle() {
		if (currentSubContainer() == null) {
			return null;
		}
		return "background-image:url('" + currentSubContainer().theFileURL(languageCode()) + "')";
	}

	// ----------------------------------------------------------------------------------------
	// request

	public boolean isPJAX() {
		return context().request().headerForKey("X-PJAX") != null;
	}

	/**
	 * Shows the message among the page's errors and stays on the page.
	 */
	public WOActionResults failWithErrorAction(String message) {
		errorStrings().addObject(message);
		return null;
	}
}
