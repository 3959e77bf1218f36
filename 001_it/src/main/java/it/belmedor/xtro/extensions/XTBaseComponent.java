package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXBrowser;
import er.extensions.appserver.ERXBrowserFactory;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;

import org.apache.log4j.Logger;

/**
 * Base of the front end components and pages. Container, editing context, language, user and
 * userDictionary are set by the direct action on a page, or come from the same-named bindings,
 * otherwise from the parent component. The list helpers fetch the children of container() of the
 * classes and layout positions given by the flagContainerClass and flagLayoutPosition bindings
 * (comma separated), keeping only the ones valid for user(). Every cache is cleared in reset().
 */
public class XTBaseComponent extends ERXComponent implements XTBasicInterface {

	private static final Logger log = Logger.getLogger(XTBaseComponent.class);

	/** Form key of the current batch of a paged list. */
	public static final String BatchIndexFormKey = "batchIndex";

	public static EOSortOrdering SortByPosition = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	public static EOSortOrdering SortByDateAsc = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	public static EOSortOrdering SortByDateDesc = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareCaseInsensitiveDescending);

	public XTBaseComponent(WOContext context) {
		super(context);
	}

	/** Index of the current repetition item. */
	public int index = 0;

	/** Current item of a repetition over strings. */
	public String currentString;

	protected XTContainer _container;
	protected NSArray<EOSortOrdering> sortOrderings;

	private XTContainer currentContainer;
	private XTContainer currentSubContainer;
	private XTContainer selectedContainer;
	private XTContainer site;
	private EOEditingContext editingContext;
	private String languageCode;
	private String countryCode;
	private String flagContainerClass;
	private String flagLayoutPosition;
	private XTUser user;
	private XPLanguage language;
	private ERXLocalizer localizer;
	private Boolean cookiesPolicyAccepted;
	private NSArray<XTContainer> containers;
	private NSMutableArray<String> errorStrings;
	private NSMutableDictionary<String, Object> userDictionary;
	private NSMutableArray<WOCookie> cookies;

	@Override
	public void reset() {
		index = 0;
		currentString = null;
		_container = null;
		sortOrderings = null;
		currentContainer = null;
		currentSubContainer = null;
		selectedContainer = null;
		site = null;
		editingContext = null;
		languageCode = null;
		countryCode = null;
		flagContainerClass = null;
		flagLayoutPosition = null;
		user = null;
		language = null;
		localizer = null;
		cookiesPolicyAccepted = null;
		containers = null;
		errorStrings = null;
		userDictionary = null;
		cookies = null;
		super.reset();
	}

	/** The parent when it is one of the framework components, else null. */
	private XTBasicInterface basicParent() {
		WOComponent parent = parent();
		return parent instanceof XTBasicInterface ? (XTBasicInterface) parent : null;
	}

	/* ===================================== */
	/* XTBasicInterface */
	/* ===================================== */

	/** The parent's container is used only when no container binding is declared. */
	public XTContainer container() {
		if (_container == null) {
			_container = (XTContainer) valueForBinding("container");
			if (_container == null && !bindingKeys().contains("container") && basicParent() != null) {
				_container = basicParent().container();
			}
		}
		return _container;
	}

	public void setContainer(XTContainer container) {
		_container = container;
		containers = null;
	}

	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = (EOEditingContext) valueForBinding("editingContext");
			if (editingContext == null && basicParent() != null) {
				editingContext = basicParent().editingContext();
			}
			if (editingContext == null) {
				editingContext = hasSession() ? session().defaultEditingContext() : ERXEC.newEditingContext();
			}
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext ec) {
		editingContext = ec;
	}

	/** Falls back to the main language. */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = (String) valueForBinding("languageCode");
			if (languageCode == null && basicParent() != null) {
				languageCode = basicParent().languageCode();
			}
			if (languageCode == null) {
				languageCode = AppSupport.MainLanguageCode();
			}
		}
		return languageCode;
	}

	public void setLanguageCode(String code) {
		if (code == null || !code.equals(languageCode)) {
			language = null;
			localizer = null;
		}
		languageCode = code;
	}

	public XTUser user() {
		if (user == null) {
			user = (XTUser) valueForBinding("user");
			if (user == null && basicParent() != null) {
				user = basicParent().user();
			}
		}
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}

	/** The SITE container; null when it cannot be fetched. */
	public XTContainer site() {
		if (site == null && editingContext() != null) {
			try {
				site = AppSupport.Site(editingContext());
			} catch (RuntimeException e) {
				log.error("site not found: " + AppSupport.SiteName(), e);
			}
		}
		return site;
	}

	public NSMutableArray<String> errorStrings() {
		if (errorStrings == null) {
			errorStrings = new NSMutableArray<String>();
		}
		return errorStrings;
	}

	@SuppressWarnings("unchecked")
	public NSMutableDictionary<String, Object> userDictionary() {
		if (userDictionary == null) {
			userDictionary = (NSMutableDictionary<String, Object>) valueForBinding("userDictionary");
			if (userDictionary == null && basicParent() != null) {
				userDictionary = basicParent().userDictionary();
			}
			if (userDictionary == null) {
				userDictionary = new NSMutableDictionary<String, Object>();
			}
		}
		return userDictionary;
	}

	/** The cookies are added to the response of this component. */
	public void addCookie(WOCookie cookie) {
		if (cookie != null) {
			if (cookies == null) {
				cookies = new NSMutableArray<WOCookie>();
			}
			cookies.addObject(cookie);
		}
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		if (cookies != null) {
			for (WOCookie cookie : cookies) {
				response.addCookie(cookie);
			}
		}
		super.appendToResponse(response, context);
	}

	/* ===================================== */
	/* CURRENT, SELECTED AND TOP CONTAINERS */
	/* ===================================== */

	public XTContainer currentContainer() {
		return currentContainer;
	}

	/** A different container (by id) flushes the caches that depend on the current one. */
	public void setCurrentContainer(XTContainer value) {
		if (currentContainer == null || value == null || !sameContainer(currentContainer, value)) {
			flushCurrentContainerCaches();
		}
		currentContainer = value;
	}

	/** Hook for the subclasses that cache values of currentContainer(). */
	public void flushCurrentContainerCaches() {
	}

	public XTContainer currentSubContainer() {
		return currentSubContainer;
	}

	public void setCurrentSubContainer(XTContainer value) {
		if (currentSubContainer == null || value == null || !sameContainer(currentSubContainer, value)) {
			flushCurrentSubContainerCaches();
		}
		currentSubContainer = value;
	}

	/** Hook for the subclasses that cache values of currentSubContainer(). */
	public void flushCurrentSubContainerCaches() {
	}

	private static boolean sameContainer(XTContainer a, XTContainer b) {
		return a.idXTContainer() != null && a.idXTContainer().equals(b.idXTContainer());
	}

	/**
	 * The container shown by the page: the selectedContainer binding, else the container of the
	 * page, which is container() on a page itself.
	 */
	public XTContainer selectedContainer() {
		if (selectedContainer == null) {
			selectedContainer = (XTContainer) valueForBinding("selectedContainer");
			if (selectedContainer == null) {
				WOComponent page = context().page();
				if (page != null && page != this && page instanceof XTBasicInterface) {
					selectedContainer = ((XTBasicInterface) page).container();
				} else {
					selectedContainer = container();
				}
			}
		}
		return selectedContainer;
	}

	public void setSelectedContainer(XTContainer value) {
		selectedContainer = value;
	}

	/** The first level container (under the site) in the path of container(). */
	public XTContainer topContainer() {
		return container() != null ? container().theTopContainer() : null;
	}

	/* ===================================== */
	/* LISTS */
	/* ===================================== */

	public String flagContainerClass() {
		if (flagContainerClass == null) {
			flagContainerClass = (String) valueForBinding("flagContainerClass");
		}
		return flagContainerClass;
	}

	public void setFlagContainerClass(String value) {
		flagContainerClass = value;
		containers = null;
	}

	public String flagLayoutPosition() {
		if (flagLayoutPosition == null) {
			flagLayoutPosition = (String) valueForBinding("flagLayoutPosition");
		}
		return flagLayoutPosition;
	}

	private static NSArray<String> commaSeparated(String value) {
		if (value == null) {
			return null;
		}
		NSMutableArray<String> values = new NSMutableArray<String>();
		for (String v : value.split(",")) {
			if (v.trim().length() > 0) {
				values.addObject(v.trim());
			}
		}
		return values;
	}

	/** flagContainerClass() split on commas; null when no class is given. */
	public NSArray<String> containerClasses() {
		return commaSeparated(flagContainerClass());
	}

	/** flagLayoutPosition() split on commas; null when no position is given. */
	public NSArray<String> containerPositions() {
		return commaSeparated(flagLayoutPosition());
	}

	/** By position unless the field is set. */
	public NSArray<EOSortOrdering> sortOrderings() {
		if (sortOrderings != null) {
			return sortOrderings;
		}
		return new NSArray<EOSortOrdering>(SortByPosition);
	}

	public EOQualifier qualifier(NSArray<String> classes, NSArray<String> positions) {
		return qualifier(classes, positions, container());
	}

	/**
	 * The visible children of parent for user(), of the given classes and layout positions (no
	 * filter when empty).
	 */
	public EOQualifier qualifier(NSArray<String> classes, NSArray<String> positions, XTContainer parent) {
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		qualifiers.addObject(XTQ.baseQualifier(user(), false, false, (EOQualifier) editingContext().userInfoForKey("extraQualifier")));
		if (parent != null) {
			qualifiers.addObject(XTQ.parent(parent));
		}
		if (classes != null && classes.count() > 0) {
			qualifiers.addObject(XTQ.ClassesQualifier(classes));
		}
		if (positions != null && positions.count() > 0) {
			qualifiers.addObject(XTQ.layoutPositions(positions));
		}
		return new EOAndQualifier(qualifiers);
	}

	/** The children of container() given by qualifier(), valid for user(). */
	public NSArray<XTContainer> containers() {
		if (containers == null) {
			if (container() == null) {
				containers = new NSArray<XTContainer>();
			} else {
				NSArray<XTContainer> fetched = XTContainer.fetchXTContainers(editingContext(),
						qualifier(containerClasses(), containerPositions()), sortOrderings());
				containers = filteredContainers(fetched);
			}
		}
		return containers;
	}

	public boolean hasContainers() {
		return containers().count() > 0;
	}

	/** The given containers that AppSupport.ValidContainerForUser accepts for user(). */
	public NSArray<XTContainer> filteredContainers(NSArray<XTContainer> list) {
		NSMutableArray<XTContainer> valid = new NSMutableArray<XTContainer>();
		if (list != null) {
			for (XTContainer c : list) {
				if (AppSupport.ValidContainerForUser(c, user())) {
					valid.addObject(c);
				}
			}
		}
		return valid;
	}

	/** The multimedia contents of container() but the first one. */
	public NSArray<XTContainer> multimediaContentsWithoutFirst() {
		if (container() == null) {
			return new NSArray<XTContainer>();
		}
		NSMutableArray<XTContainer> list = container().containers(user(), XTClass.MULTIMEDIA_CONTENT).mutableClone();
		if (list.count() > 0) {
			list.removeObjectAtIndex(0);
		}
		return list;
	}

	/** Batch requested with the BatchIndexFormKey form value, 1 when absent. */
	public int currentBatchIndex() {
		Integer batchIndex = XTDAUtils.IntegerFormValueForKey(BatchIndexFormKey, request());
		return batchIndex != null ? batchIndex : 1;
	}

	public int indexBase1() {
		return index + 1;
	}

	public boolean firstRepetitionItem() {
		return index == 0;
	}

	/* ===================================== */
	/* REQUEST, LANGUAGE, COUNTRY */
	/* ===================================== */

	public WORequest request() {
		return context().request();
	}

	public ERXBrowser browser() {
		return ERXBrowserFactory.factory().browserMatchingRequest(request());
	}

	/** True for a request made by PJAX (X-PJAX header), which wants the page content only. */
	public boolean isPJAX() {
		return request().headerForKey("X-PJAX") != null;
	}

	/** Whether the response may be kept in the page cache; subclasses allowing it return true. */
	public boolean allowXTPageCache() {
		return false;
	}

	/** Only a case-insensitive "true" in the xt-ok-cookie-policy cookie counts as accepted. */
	public Boolean cookiesPolicyAccepted() {
		if (cookiesPolicyAccepted == null) {
			String val = request().cookieValueForKey("xt-ok-cookie-policy");
			cookiesPolicyAccepted = val != null && Boolean.valueOf(val);
		}
		return cookiesPolicyAccepted;
	}

	/** The countryCode binding, else the country of the request. */
	public String countryCode() {
		if (countryCode == null) {
			countryCode = (String) valueForBinding("countryCode");
			if (countryCode == null) {
				countryCode = XTDAUtils.getRequestHandler().countryCode(request());
			}
		}
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String mainLanguageCode() {
		return AppSupport.MainLanguageCode();
	}

	public String alternativeLanguageCode() {
		return XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode());
	}

	/** The XPLanguage of languageCode(); null when there is none. */
	public XPLanguage language() {
		if (language == null && languageCode() != null) {
			language = XPLanguageServices.languageByCode(editingContext(), languageCode());
		}
		return language;
	}

	/**
	 * Localizer of the component language, falling back to the other site languages in their
	 * order; Italian when the language is unknown.
	 */
	public ERXLocalizer localizer() {
		if (localizer == null) {
			NSMutableArray<String> labels = AppSupport.Languages().mutableClone();
			String label = language() != null ? language().label() : null;
			if (label == null) {
				label = "Italian";
			}
			labels.removeObject(label);
			labels.add(0, label);
			localizer = ERXLocalizer.localizerForLanguages(labels);
		}
		return localizer;
	}
}
