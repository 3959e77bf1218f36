/*
 * A pager for a WODisplayGroup taken from the "displayGroup" binding. Without a "directActionName"
 * binding it runs component actions that change the group's batch index. With one, the template
 * uses the query dictionaries, which carry the target page under "batchIndex" plus the caller's
 * query bindings. thePagesList() computes a window of page numbers around the current batch. The
 * template iterates that window and sets currentPageInList, which isCurrentBatch, linkClass,
 * goToThisBatch and currentBatchQueryBindings read. Derived values are cached in fields, and
 * reset() clears all of them.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

public class XTLinkPager extends ERXStatelessComponent {

    static final long serialVersionUID = 1L;

    public XTLinkPager(final WOContext context) {
	super(context);
    }

    private static final Logger log = Logger.getLogger(XTLinkPager.class);

    /*
     * OTHER ATTRIBUTES
     */
    private WODisplayGroup dg;

    /**
     * Cached page-link count, clamped to the range 2 to 15.
     */
    private Integer mL;
    private final static int maxNumOfLinksLimit = 15;
    private final static int minNumOfLinksLimit = 2;

    public Integer pageEntered;

    public Integer currentPageInList;

    public static final String BatchIndexFormKey = "batchIndex";

    private NSMutableDictionary<String, Object> queryBindings;

    private NSMutableDictionary<String, Object> nextBatchQueryBindings;

    private NSMutableDictionary<String, Object> previousBatchQueryBindings;

    private NSMutableDictionary<String, Object> firstBatchQueryBindings;

    private NSMutableDictionary<String, Object> lastBatchQueryBindings;

    private NSMutableDictionary<String, Object> currentBatchQueryBindings;

    public boolean useDirectAction() {
	if (valueForBinding("directActionName") != null) {
	    return true;
	}
	return false;
    }

    public NSDictionary<String, Object> queryBindings() {
	// Starts from a copy of the "queryBindings" dictionary. If the copy throws, for example
	// because nothing is bound, the empty dictionary is kept.
	if (queryBindings == null) {
	    queryBindings = new NSMutableDictionary<>();
	    try {
		queryBindings = ((NSDictionary) valueForBinding("queryBindings")).mutableClone();
	    } catch (final Exception e) {
	    }

	    // bindings named "?key" are added to the query as "key"
	    for (final String key : bindingKeys()) {
		if (key.startsWith("?")) {

		    final Object o = valueForBinding(key);
		    if (o != null) {
			// Every "?" is stripped, so "?page" becomes "page". Null values are skipped, and these
			// entries override the same keys from the dictionary.
			final String keyName = key.replace("?", "");
			queryBindings.setObjectForKey(o, keyName);
		    }
		}
	    }
	}

	return queryBindings;
    }

    public NSDictionary<String, Object> nextBatchQueryBindings() {
	// Cached copy of the query with the page set to current + 1; for example, batch 3 gives 4.
	if (nextBatchQueryBindings == null) {
	    nextBatchQueryBindings = queryBindings().mutableClone();
	    nextBatchQueryBindings.setObjectForKey(displayGroup().currentBatchIndex() + 1, BatchIndexFormKey);
	}
	return nextBatchQueryBindings;
    }

    public NSDictionary<String, Object> previousBatchQueryBindings() {
	if (previousBatchQueryBindings == null) {
	    previousBatchQueryBindings = queryBindings().mutableClone();
	    previousBatchQueryBindings.setObjectForKey(displayGroup().currentBatchIndex() - 1, BatchIndexFormKey);
	}
	return previousBatchQueryBindings;
    }

    public NSDictionary<String, Object> firstBatchQueryBindings() {
	// Cached copy of the query with the page set to 1.
	if (firstBatchQueryBindings == null) {
	    firstBatchQueryBindings = queryBindings().mutableClone();
	    firstBatchQueryBindings.setObjectForKey(1, BatchIndexFormKey);
	}
	return firstBatchQueryBindings;
    }

    public NSDictionary<String, Object> lastBatchQueryBindings() {
	// Cached copy of the query with the page set to the last batch, batchCount().
	if (lastBatchQueryBindings == null) {
	    lastBatchQueryBindings = queryBindings().mutableClone();
	    lastBatchQueryBindings.setObjectForKey(displayGroup().batchCount(), BatchIndexFormKey);
	}
	return lastBatchQueryBindings;
    }

    public NSDictionary<String, Object> currentBatchQueryBindings() {
	// Not cached, because currentPageInList changes on each iteration of the page list.
	currentBatchQueryBindings = queryBindings().mutableClone();
	currentBatchQueryBindings.setObjectForKey(currentPageInList, BatchIndexFormKey);
	return currentBatchQueryBindings;
    }

    public NSArray<Integer> thePagesList() {
	// Example with 20 batches and 5 links (center 2): batch 1 gives 1..5, batch 10 gives 8..12,
	// and batch 19 first gives 17..21, which is capped to 16..20. An even link count such as 4
	// still spans center*2+1 = 5 pages.
	final int batches = this.displayGroup().batchCount();
	final int center = maxNumOfPageLinks() / 2;
	final int currBatch = this.displayGroup().currentBatchIndex();
	int theMin = currBatch - center;
	int theMax;

	if (theMin < 1) {
	    theMin = 1;
	    theMax = center * 2 + 1;
	    if (theMax > batches) {
		theMax = batches;
	    }
	} else {
	    theMax = currBatch + center;
	    if (theMax > batches) {
		theMax = batches;
		theMin = theMax - center * 2;
		if (theMin < 1) {
		    theMin = 1;
		}
	    }
	}

	final Integer[] v = new Integer[theMax - theMin + 1];

	for (int i = theMin, k = 0; i <= theMax; i++) {
	    v[k++] = i;
	}

	return new NSArray<>(v);
    }

    /*
     * GETTERS, SETTERS
     */

    public WODisplayGroup displayGroup() {
	// The display group is read from its binding once and cached until reset().
	if (dg == null) {
	    dg = (WODisplayGroup) this.valueForBinding("displayGroup");
	}
	return dg;
    }

    public Integer maxNumOfPageLinks() {
	// Zero counts as unset. The binding must be an Integer; the default is 5, and the value is
	// clamped, so 20 becomes 15 and 1 becomes 2.
	if (mL == null || mL == 0) {
	    mL = (Integer) this.valueForBinding("maxNumOfPageLinks");

	    if (mL == null) {
		mL = 5;
	    }

	    if (mL > maxNumOfLinksLimit) {
		mL = maxNumOfLinksLimit;
	    }

	    if (mL < minNumOfLinksLimit) {
		mL = minNumOfLinksLimit;
	    }

	}

	return mL;
    }

    @Override
    public boolean isStateless() {
	return true;
    }

    @Override
    public void reset() {
	// Clears every cache so the next use reads its bindings again.
	currentBatchQueryBindings = null;
	currentKey = null;
	currentPageInList = null;
	dg = null;
	firstBatchQueryBindings = null;
	lastBatchQueryBindings = null;
	localizer = null;
	mL = null;
	nextBatchQueryBindings = null;
	pageEntered = null;
	previousBatchQueryBindings = null;
	queryBindings = null;
	paginationClasses = null;
	classNamespace = null;
    }

    /*
     * ACTION METHODS
     */
    public WOActionResults previousBatch() {
	// Each action changes the display group's batch and returns null, so the same page renders
	// again with the new batch.
	displayGroup().displayPreviousBatch();

	return null;
    }

    public WOActionResults nextBatch() {
	displayGroup().displayNextBatch();

	return null;
    }

    public WOActionResults firstBatch() {
	displayGroup().setCurrentBatchIndex(1);

	return null;
    }

    public WOActionResults lastBatch() {
	displayGroup().setCurrentBatchIndex(displayGroup().batchCount());
	return null;
    }

    public boolean isFirstBatch() {
	if (displayGroup().currentBatchIndex() == 1) {
	    return true;
	}
	return false;
    }

    public boolean isLastBatch() {
	if (displayGroup().currentBatchIndex() == displayGroup().batchCount()) {
	    return true;
	}
	return false;
    }

    public boolean isCurrentBatch() {
	if (displayGroup().currentBatchIndex() == currentPageInList.intValue()) {
	    return true;
	}
	return false;
    }

    public WOActionResults goToThisBatch() {
	displayGroup().setCurrentBatchIndex(currentPageInList);
	return null;
    }

    public WOActionResults jumpToThisPage() {
	// Clamps the entered page to 1..batchCount, so 0 or a negative becomes 1, and 99 with 10
	// batches becomes 10. The entry is then cleared.
	if (pageEntered == null) {
	    return null;
	}

	final WODisplayGroup d = displayGroup();

	if (pageEntered > 0) {
	    if (pageEntered > d.batchCount()) {
		pageEntered = d.batchCount();
	    }
	} else {
	    pageEntered = 1;
	}

	if (pageEntered != d.currentBatchIndex()) {
	    d.setCurrentBatchIndex(pageEntered);
	}

	pageEntered = null;
	return null;
    }

    /*
     * Display/Does not display
     */
    public boolean displayGoToForm() {
	// The go-to form shows only when the batches outnumber the page links and no direct action is
	// bound.
	if (this.displayGroup().batchCount() > this.maxNumOfPageLinks() && !useDirectAction()) {
	    return true;
	}
	return false;
    }

    public boolean showExtremes() {
	// True when the page window cannot cover every batch.
	if (this.maxNumOfPageLinks() < this.displayGroup().batchCount()) {
	    return true;
	}
	return false;
    }

    public boolean dgHasMultipleBatches() {
	// An unbound display group gives false.
	if (displayGroup() != null && displayGroup().hasMultipleBatches()) {
	    return true;
	}
	return false;
    }

    private ERXLocalizer localizer = null;

    public String currentKey;

    public Object currentBinding() {
	// The query value for the key the template is currently iterating.
	return queryBindings().objectForKey(currentKey);
    }

    public ERXLocalizer getLocalizer() {
	// Uses the "localizer" binding if set, otherwise the default localizer.
	if (localizer == null) {
	    localizer = (ERXLocalizer) this.valueForBinding("localizer");
	    if (localizer == null) {
		localizer = ERXLocalizer.defaultLocalizer();
	    }
	}
	return localizer;
    }

    public void setLocalizer(final ERXLocalizer localizer) {
	this.localizer = localizer;
    }

    public String linkClass() {
	// "active" marks the current page's link.
	return isCurrentBatch() ? "active" : null;
    }

    public String firstBatchClass() {
	// "disabled" marks the first or last batch link when the pager is already at that end.
	return isFirstBatch() ? "disabled" : null;
    }

    public String lastBatchClass() {
	return isLastBatch() ? "disabled" : null;
    }

    private String paginationClasses;
    private String classNamespace;

    public String paginationClasses() {
	// Example: classNamespace "bs" with no "class" binding gives "bs-pagination"; with no
	// namespace it is just "pagination".
	if (paginationClasses == null) {
	    paginationClasses = classNamespace() + stringValueForBinding("class", "pagination");
	}
	return paginationClasses;
    }

    public String classNamespace() {
	if (classNamespace == null) {
	    // Caches the raw binding. The getter adds a hyphen only when the value is non-empty.
	    classNamespace = stringValueForBinding("classNamespace", null);
	}
	return ((classNamespace != null && classNamespace.length() > 0) ? classNamespace + "-" : "");

    }

}
