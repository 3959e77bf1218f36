/*
 * Fetches and caches a list of containers for a template. It resolves the anchor container from a
 * binding or by name, following an alias, and takes an optional related container. Both are passed
 * to XTFetchContainers together with class and layout filters, a draft flag, a date range, a fetch
 * limit and sort orderings read from bindings. The class also meets XTBasicInterface by supplying
 * a language code, user, site and editing context, each resolved lazily and cached in a field.
 * Bindings are pulled by hand, so every cached field must be cleared in reset() to keep one page's
 * values out of the next use.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.utilities.XTFetchContainers;

import org.apache.log4j.Logger;

public class XTListComponent extends WOComponent implements XTBasicInterface {
	private static Logger LOG = Logger.getLogger(XTListComponent.class);
	
	/**
	 * Cached bindings and lookups; null means the value has not been resolved yet.
	 */
	protected XTContainer container;
	protected XTContainer relatedContainer;
	
	protected NSArray<XTContainer> containers;
	protected XTUser user;
	private NSTimestamp fromDate;
	private NSTimestamp toDate;
	public XTContainer currentContainer;
	private EOEditingContext editingContext;
	private XTContainer site;
	
	public EOEditingContext getEditingContext() {
		return this.editingContext();
	}

	@Override
	public void reset() {
		super.reset();
		this.fromDate = null;
		this.toDate = null;
		this.editingContext = null;
		this.site = null;
		this.languageCode = null;
		this.flagContainerClass = null;
		this.flagLayoutPosition = null;
		this.errorStrings = null;
		this.userDictionary = null;
		this.container = null;
		this.relatedContainer = null;
		this.containers = null;
		this.user = null;
	}
	
	/**
	 * False when neither the container nor the related container is bound, because containers()
	 * then yields an empty array.
	 */
	public boolean hasContainers(){
		return ! this.containers().isEmpty();
	}
	
	public XTListComponent(WOContext context) {
		super(context);
	}
	/**
	 * Bindings are read on demand through valueForBinding rather than pushed into fields.
	 */
	public boolean synchronizesVariablesWithBindings() { return false; }
	
	private String languageCode = null;
	private String flagContainerClass;
	private String flagLayoutPosition;

	private NSMutableArray<String> errorStrings;

	private NSMutableDictionary<String, Object> userDictionary;
	
	@Override
	public String languageCode() {
		if(this.languageCode == null) {
			// Defaults to "ita" when the languageCode binding is absent.
			this.languageCode = this.valueForStringBinding("languageCode","ita");
		}
		return this.languageCode ;
	}
	
	@Override
	public XTUser user() {
		if(this.user == null)
			this.user = (XTUser) this.valueForBinding("user");
		return this.user;
	}
	
	public XTContainer getContainer() {
		// Resolution order: the container binding, then a fetch by the name binding, then one
		// alias step.
		if (container == null)
			container = (XTContainer) valueForBinding(XTContainer.CONTAINER_KEY);
		if(this.container == null) {
			String theContainerName = this.valueForStringBinding(XTContainer.THE_NAME_KEY, null);
			if(theContainerName != null)
				this.container = XTContainer.fetchRequiredXTContainer(this.getEditingContext(), XTContainer.THE_NAME_KEY, theContainerName);
		}
		// follow an alias to the container it points to
		if(container != null && container.aliasContainer() != null)
			container = container.aliasContainer();
		
		return container;
	}
	
	public XTContainer getRelatedContainer() {
		if (relatedContainer == null)
			relatedContainer = (XTContainer) valueForBinding("relatedContainer");
		return relatedContainer;
	}
	
	public String getFlagContainerClass() {
		if (flagContainerClass == null)
			flagContainerClass = (String) valueForBinding(XTContainer.FLAG_CONTAINER_CLASS_KEY);
		return flagContainerClass;
	}
	
	public void setFlagContainerClass(String flagContainerClass) {
		this.flagContainerClass = flagContainerClass;
	}
	
	public String getFlagLayoutPosition() {
		if (flagLayoutPosition == null)
			flagLayoutPosition = (String) valueForBinding(XTContainer.FLAG_LAYOUT_POSITION_KEY);
		return flagLayoutPosition;
	}
	
	public void setFlagLayoutPosition(String flagLayoutPosition) {
		this.flagLayoutPosition = flagLayoutPosition;
	}

	public NSArray<XTContainer> containers() {
		
		// The fetch runs only once per use. When both anchors are missing, an empty array is
		// cached instead, so this branch never hands back null.
		if (containers == null && (getContainer() != null || getRelatedContainer() != null)) {
			XTFetchContainers fetcher = new XTFetchContainers(getEditingContext(), getContainer(), getRelatedContainer());
			if (getFlagContainerClass()!= null) {
				// Comma lists may have a space after each comma, so "news, events" becomes
				// "news,events" and then the two classes news and events.
				String flagContainerClasses = (String) valueForBinding(XTContainer.FLAG_CONTAINER_CLASS_KEY);
				if(flagContainerClasses.indexOf(",") > 0)
					flagContainerClasses = flagContainerClasses.replaceAll("\\, ", ",");
				NSArray<String> classes = new NSArray(flagContainerClasses.split("\\,"));
				fetcher.setFlagContainerClasses(classes);
			}
			// The draft filter is passed only when the binding is absent or false; a true binding
			// leaves the fetcher's own setting as it is.
			Boolean flagDraft = (Boolean) valueForBinding(XTContainer.FLAG_DRAFT_KEY);
			if(flagDraft == null || flagDraft == false)
				fetcher.setFlagDraft(flagDraft);
			if (getFlagLayoutPosition()!= null) {
				String flagLayoutPosition = (String) valueForBinding(XTContainer.FLAG_LAYOUT_POSITION_KEY);
				if(flagLayoutPosition.indexOf(",") > 0)
					flagLayoutPosition = flagLayoutPosition.replaceAll("\\, ", ",");
				NSArray<String> classes = new NSArray(flagLayoutPosition.split("\\,"));
				fetcher.setFlagLayoutPosition(classes);
			}
			if(user() != null)
				fetcher.setUser(user());
			// A date range is applied only when both ends resolve; calling fromDate() and toDate()
			// here fills the fields that are then passed on.
			if(this.fromDate() != null && this.toDate() != null) {
				fetcher.setFromDate(fromDate);
				fetcher.setToDate(toDate);
			}
			Integer fetchLimit = (Integer) valueForBinding("fetchLimit");
			if(fetchLimit != null)
				fetcher.setFetchLimit(fetchLimit);
			if(this.sortOrderings() != null)
				fetcher.setSortOrderings(this.sortOrderings());
			containers = fetcher.containers();
		} else if (containers == null) {
			containers = new NSArray<XTContainer>();
		}
		return containers;
	}
	
	/**
	 * Every comma-separated key gets the same case-insensitive selector, ascending unless
	 * compareAscending is bound false. With no binding, the list sorts by position alone. For
	 * example, "name, position" with compareAscending false gives two descending orderings.
	 */
	protected NSArray<EOSortOrdering> sortOrderings() {
		NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
		String sortOrderingsStrings = this.valueForStringBinding("sortOrderings", XTContainer.THE_POSITION_KEY);
		if(sortOrderingsStrings.indexOf(",") > 0)
			sortOrderingsStrings = sortOrderingsStrings.replaceAll("\\, ", ",");
		String[] keys = sortOrderingsStrings.split("\\,");
		NSSelector selector = EOSortOrdering.CompareCaseInsensitiveAscending;
		if(this.valueForBooleanBinding("compareAscending", true) == false )
			selector = EOSortOrdering.CompareCaseInsensitiveDescending;
		for (String key : keys) {
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey(key, selector));
		}
		return sortOrderings;
	}
	
	
	public NSTimestamp fromDate() {
		// The year and month bindings take precedence over fromDate. Both must be present, and the
		// start is XTApplication.MinimumDate for that month.
		if (this.fromDate == null && this.valueForBinding("year") != null && this.valueForBinding("month") != null) {
			Integer year = (Integer) valueForBinding("year");
			Integer month = (Integer) valueForBinding("month");
			this.fromDate = XTApplication.MinimumDate(month,year);
		} else if (this.fromDate == null) {
			this.fromDate = (NSTimestamp) this.valueForBinding("fromDate");
		}
		return this.fromDate;
	}
	
	public NSTimestamp toDate() {
		if (this.toDate == null && this.valueForBinding("year") != null && this.valueForBinding("month") != null ) {
			Integer year = (Integer) valueForBinding("year");
			Integer month = (Integer) valueForBinding("month");
			// The month ends 1000 ms before the minimum date of the next month; month 3 ends one
			// second before the start of month 4.
			this.toDate = new NSTimestamp(XTApplication.MinimumDate(month + 1, year).getTime() - 1000);
		} else if (this.toDate == null){
			this.toDate = (NSTimestamp) this.valueForBinding("toDate");			
		}
		
		return this.toDate;
	}
	
	@Override
	public XTContainer site() {
		if ( this.site == null ) {
			// Looked up by the application's site name once per use and then cached.
			this.site = XTContainer.fetchRequiredXTContainer(getEditingContext(), XTContainer.THE_NAME_KEY, XTApplication.SiteName());
		}		
		return this.site;
	}
	@Override
	public void addCookie(WOCookie cookie) {
		
	}
	
	public void appendCookies(NSArray<WOCookie> cookies, WOResponse response) {
		
	}
	
	@Override
	public XTContainer container() {
		return this.getContainer();
	}
	
	public NSMutableArray<WOCookie> cookies() {
		return null;
	}
	
	
	@Override
	public NSMutableArray<String> errorStrings() {
		// The caller's array is adopted only when it is mutable, so errors added here reach the
		// caller. A failing or immutable binding yields a fresh empty list owned by this
		// component.
		if (errorStrings == null) {
			NSArray<String> a = null;
			try {
				a = (NSArray) valueForBinding("errorStrings");
			} catch (Exception e) {
			}
			if ( a instanceof NSMutableArray ) {
				errorStrings = (NSMutableArray) valueForBinding("errorStrings");
			}
			if (errorStrings == null) errorStrings = new NSMutableArray();
		}
		return errorStrings;
	}
	
	public Boolean flagTestPublished() {
		return null;
	}
	
	
	public boolean hasErrors() {
		return false;
	}
	
	@Override
	public void setContainer(XTContainer container) {
		this.container = container;
	}
	
	public void setCookies(NSMutableArray<WOCookie> cookies) {
		
	}
	
	public void setFlagTestPublished(Boolean value) {
		
	}
	
	@Override
	public void setLanguageCode(String languageCode) {
		this.languageCode  = languageCode;
	}
	
	@Override
	public void setUser(XTUser user) {
		this.user = user;
	}
	
	
	@Override
	public void setEditingContext(EOEditingContext ec) {
		
	}

	@Override
	public EOEditingContext editingContext() {
		// Prefers the parent's editing context, so fetched objects sit in the same context as the
		// parent's. It falls back to the session's default context and creates a new one only when
		// there is no session.
		if(this.editingContext == null && this.parent() instanceof XTBasicInterface) {
			this.editingContext = ((XTBasicInterface) this.parent()).editingContext();
		}
		if(this.editingContext == null) {
			if(this.hasSession()) {
				this.editingContext = this.session().defaultEditingContext();
			} else {
				this.editingContext = ERXEC.newEditingContext();
			}
		}
		return this.editingContext;
	}
	
	@Override
	public NSMutableDictionary<String, Object> userDictionary() {
		// Created empty on first use and discarded by reset().
		if(this.userDictionary == null) {
			this.userDictionary = new NSMutableDictionary<String,Object>();
		}
		return this.userDictionary;
	}
}
