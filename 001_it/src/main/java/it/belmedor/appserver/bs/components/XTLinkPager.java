/*
 * Renders a page-number pager for a WODisplayGroup bound as 'displayGroup'. It offers first,
 * previous, numbered, next and last links, plus an optional go-to-page form. thePagesList builds
 * the numbered links as a window of up to 2*(maxNumOfPageLinks/2)+1 batch indexes around the
 * current batch, and currentPageInList holds the item being rendered, which isCurrentBatch,
 * linkClass, goToThisBatch and currentBatchQueryBindings read. Component actions move the display
 * group's batch and return null so the same page is redrawn; when 'directActionName' is bound, the
 * *BatchQueryBindings dictionaries instead carry the target index under 'batchIndex' alongside the
 * extra query parameters. Binding reads are cached in fields and reset clears them.
 */
package it.belmedor.appserver.bs.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

/**
 *          USE
 *          
 * 	<webobject name="Pager">
			<webparam name="displayGroup" value="$displayGroup"/>
			<webparam name="maxNumOfPageLinks" value="5"/>

			<webparam name="directActionName" value="user" />
			<webparam name="?aaa" value="$cvDAkey.item" />
		</webobject>
 *
 * Questo componente serve per fornire una linkpager.
 *
 *
 */
public class XTLinkPager extends ERXStatelessComponent {

	static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(XTLinkPager.class);

    private WODisplayGroup dg; // displaygroup
    /**
     * Cached, clamped link count from maxNumOfPageLinks; null until first read.
     */
    private Integer mL; // max links
    /**
     * Clamp bounds applied by maxNumOfPageLinks to the bound value.
     */
    private static final int maxNumOfLinksLimit = 15; // max!
    private static final int minNumOfLinksLimit = 2; // min!

    /**
     * Page number typed into the go-to form; jumpToThisPage clamps it and then clears it back to
     * null.
     */
    public Integer pageEntered;
    /**
     * Batch index of the link being rendered; it must be non-null before isCurrentBatch, linkClass
     * or goToThisBatch run, since they unbox it.
     */
    public Integer currentPageInList;

    /**
     * Query-parameter name under which the target batch index is placed in every
     * *BatchQueryBindings dictionary.
     */
    public static final String BatchIndexFormKey = "batchIndex";

    /**
     * returns true if the 'directActionName' binding is set.
     */
    public boolean useDirectAction() {
        return valueForBinding("directActionName") != null;
    }

    /**
     * Lazily built caches that live until reset; currentBatchQueryBindings is the exception and is
     * rebuilt on each call.
     */
    private NSMutableDictionary<String, Object> queryBindings;
    private NSMutableDictionary<String, Object> nextBatchQueryBindings;
    private NSMutableDictionary<String, Object> previousBatchQueryBindings;
    private NSMutableDictionary<String, Object> firstBatchQueryBindings;
    private NSMutableDictionary<String, Object> lastBatchQueryBindings;
    private NSMutableDictionary<String, Object> currentBatchQueryBindings;

    public NSDictionary<String, Object> queryBindings() {
        if (queryBindings == null) {
        	queryBindings = new NSMutableDictionary<String, Object>();
            // If 'queryBindings' is unbound, mutableClone on null throws, the exception is
            // swallowed and the empty dictionary created above is kept.
            try {
            	queryBindings = ((NSDictionary<String, Object>)valueForBinding("queryBindings")).mutableClone();
            } catch (Exception e) {
            	// safely ignore
            }
            // Every binding whose name starts with '?' becomes a query parameter, e.g. '?aaa'
            // bound to 7 adds aaa=7; null values are skipped, and these entries replace equal keys
            // from the dictionary binding. replace strips every '?' in the name, not only the
            // leading one.
            for (String key: bindingKeys()) {
                if (key.startsWith("?")) {
                    Object o = valueForBinding(key);
                    if (o != null) {
                        String keyName = key.replace("?", "");
                        queryBindings.setObjectForKey(o, keyName);
                    }
                }
            }
        }
        return queryBindings;
    }

    public NSDictionary<String, Object> nextBatchQueryBindings() {
        if (nextBatchQueryBindings == null) {
        	// Copied so adding batchIndex leaves the shared base dictionary untouched; the index
        	// is read at first call and kept until reset, e.g. current batch 3 gives batchIndex 4.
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
        if (firstBatchQueryBindings == null) {
        	firstBatchQueryBindings = queryBindings().mutableClone();
        	firstBatchQueryBindings.setObjectForKey(1, BatchIndexFormKey);
        }
        return firstBatchQueryBindings;
    }

    public NSDictionary<String, Object> lastBatchQueryBindings() {
        if (lastBatchQueryBindings == null) {
        	lastBatchQueryBindings = queryBindings().mutableClone();
        	lastBatchQueryBindings.setObjectForKey(displayGroup().batchCount(), BatchIndexFormKey);
        }
        return lastBatchQueryBindings;
    }

    public NSDictionary<String, Object> currentBatchQueryBindings() {
    	// Not cached, because currentPageInList changes for each numbered link; each call returns
    	// a fresh copy for that link.
    	currentBatchQueryBindings = queryBindings().mutableClone();
    	currentBatchQueryBindings.setObjectForKey(currentPageInList,BatchIndexFormKey);
    	
        return currentBatchQueryBindings;
    }

    public NSArray<Integer> thePagesList() {
        int batches = displayGroup().batchCount();
        // The window spans center pages on each side of the current batch, so its width is
        // center*2+1: an even maxNumOfPageLinks of 4 still yields 5 links.
        int center = maxNumOfPageLinks() / 2;
        int currBatch = displayGroup().currentBatchIndex();

        int theMin = currBatch - center;
        int theMax;
        // The window would start before page 1, so it is pinned to 1..center*2+1 and cut at
        // batchCount, e.g. max 5, current 1, 10 batches gives 1..5.
        if (theMin < 1) {
            theMin = 1;
            theMax = center * 2 + 1;
            if (theMax > batches) {
                theMax = batches;
            }
        } else {
            // E.g. max 5, current 5 gives 3..7; current 9 with 10 batches overshoots to 11, so the
            // window slides left to 6..10, never below 1.
            theMax = currBatch + center;
            if (theMax > batches) {
                theMax = batches;
                theMin = theMax - center * 2;
                if (theMin < 1) {
                    theMin = 1;
                }
            }
        }

        // With zero batches theMin is 1 and theMax 0, so the array and the returned list are
        // empty.
        Integer[] v = new Integer[theMax - theMin + 1];
        int k = 0;
        for (int i = theMin; i <= theMax; i++) {
            v[k++] = i;
        }

        return new NSArray<Integer>(v);
    }

    public WODisplayGroup displayGroup() {
        if (dg == null) {
            dg = (WODisplayGroup) valueForBinding("displayGroup");
        }
        return dg;
    }

    public Integer maxNumOfPageLinks() {
        // Reads the binding once, and the value must be an Integer. Unbound defaults to 5, then
        // the value is clamped to 2..15, e.g. 40 becomes 15 and 1 becomes 2.
        if (mL == null || mL == 0) {
            mL = (Integer) valueForBinding("maxNumOfPageLinks");
            if (mL == null) {
                mL = 5;
            }
            
            if ( mL > maxNumOfLinksLimit ) {
            	mL = maxNumOfLinksLimit;
            }
            if ( mL < minNumOfLinksLimit ) {
                mL = minNumOfLinksLimit;
            }
        }
        return mL;
    }

    public XTLinkPager(WOContext context) {
        super(context);
    }

    public boolean isStateless() {
        return true;
    }

    /**
     * Stateless instances are reused across renderings, so every cached field and per-item value
     * is cleared here; a field left out would carry one use's bindings into the next.
     */
    public void reset() {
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

    /**
     * Component actions change the display group's batch in place and return null, so the current
     * page is redrawn showing the new batch.
     */
    public WOActionResults previousBatch() {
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
        return displayGroup().currentBatchIndex() == 1;
    }

    public boolean isLastBatch() {
        return displayGroup().currentBatchIndex() == displayGroup().batchCount();
    }

    public boolean isCurrentBatch() {
        return displayGroup().currentBatchIndex() == currentPageInList.intValue();
    }

    public WOActionResults goToThisBatch() {
        displayGroup().setCurrentBatchIndex(currentPageInList);
        return null;
    }

    /** Jumps to right page and sets 'pageEntered' to null */
    public WOActionResults jumpToThisPage() {
        // Clamps the typed number into 1..batchCount, e.g. 12 with 8 batches becomes 8, and 0 or
        // -3 becomes 1, then changes the batch only if it differs.
        if (pageEntered == null) {
            return null;
        }
        WODisplayGroup d = displayGroup();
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
        // Cleared so the go-to field is empty on the next rendering.
        pageEntered = null;
        return null;
    }

    public boolean displayGoToForm() {
        // The form appears only when there are more batches than the window width and component
        // actions are in use; e.g. max 5 gives width 5, so 5 batches hides the form and 6 shows
        // it.
        if (displayGroup().batchCount() <= maxNumOfPageLinks() / 2 * 2 + 1 || useDirectAction()) {
            return false;
        }
        return true;
    }

    public boolean showExtremes() {
        // Same threshold as displayGoToForm, without the direct-action check: first and last links
        // appear only when some batches fall outside the window.
        return maxNumOfPageLinks() / 2 * 2 + 1 < displayGroup().batchCount();
    }

    public boolean dgHasMultipleBatches() {
        // Returns false for an unbound display group instead of failing.
        if ((displayGroup() != null) && (displayGroup().hasMultipleBatches())) {
            return true;
        }
        return false;
    }

    /** String usato nel repetition per i queryBindings */
    public String currentKey;

    /**
     * Looks up the value of the query key currently iterated, held in currentKey.
     */
    public Object currentBinding() {
        return queryBindings().objectForKey(currentKey);
    }
    
    private ERXLocalizer localizer = null;
    public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}
    public ERXLocalizer getLocalizer()
    {
    	// A bound localizer takes precedence; otherwise ERXLocalizer's default is used and cached.
    	if (localizer == null) {
    		localizer = (ERXLocalizer)valueForBinding("localizer");
    	}
    	if (localizer == null)
    		localizer = ERXLocalizer.defaultLocalizer();
    	return localizer;
    }
    

    public String linkClass() {
        // Appends ' active' to the bound 'liClass', e.g. 'page-item' becomes 'page-item active';
        // with no liClass the result is ' active'.
        return stringValueForBinding("liClass", "") + (isCurrentBatch() ? " active" : "");
    }
    
    public String firstBatchClass() {
        // Marks the first link disabled while on batch 1; lastBatchClass does the same on the last
        // batch.
        return stringValueForBinding("liClass", "") + (isFirstBatch() ? " disabled" : "");
    }

    public String lastBatchClass() {
        return stringValueForBinding("liClass", "") + (isLastBatch() ? " disabled" : "");
    }
    
    private String paginationClasses;
    public String paginationClasses() {
        if (paginationClasses==null) {
        	// Prefixed by the namespace, e.g. namespace 'bs' with 'class' unbound gives
        	// 'bs-pagination'.
        	paginationClasses = classNamespace() + stringValueForBinding("class", "pagination");
        }
        return paginationClasses;
    }

    private String classNamespace;
    public String classNamespace() {
        if (classNamespace==null) {
        	classNamespace = stringValueForBinding("classNamespace", null);
        }
        // Only the raw binding is cached, and the dash is added on each call; a null or empty
        // namespace yields no prefix.
        return classNamespace!=null && classNamespace.length()>0 ? classNamespace+"-" : "";
    }
}
