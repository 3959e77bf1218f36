/*
 * Renders pagination navigation for a bound WODisplayGroup: first, previous, a numbered window of
 * batches, next and last, optionally with a go-to-page form. thePagesList builds the numbered
 * window of exactly maxNumOfPageLinks indexes when enough batches exist. currentPageInList holds
 * the item being rendered, and isCurrentBatch, linkClass, goToThisBatch and
 * currentBatchQueryBindings read it. Links work either as component actions that change the
 * display group's batch and return null to redraw the page, or, when 'directActionName' is bound,
 * as direct-action URLs built from the *BatchQueryBindings dictionaries, which add 'batchIndex' to
 * the '?'-prefixed parameters. Labels, CSS classes and flags are read from bindings once and
 * cached, and reset clears them between uses.
 */
package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

/**
 *          USE
 *  <webobject name="Navigation">
 *  	<webparam name="directActionName" value="userList" /> 
 *  		<webparam name="?key1" value="value1" />
 *  		<webparam name="?key2" value="value2" />
 *  </webobject>
 *
 *
 */
public class BSNavigation extends ERXComponent {

	static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(BSNavigation.class);

    /**
     * Cached display group and clamped link count, both refilled on demand after reset.
     */
    private WODisplayGroup dg; // displaygroup
    private Integer mL; // max links
    /**
     * Clamp bounds for maxNumOfPageLinks; this component allows up to 21 links.
     */
    private static final int maxNumOfLinksLimit = 21; // max!
    private static final int minNumOfLinksLimit = 2; // min!

    public BSNavigation(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        mL = null;
        version3 = null;
        dg = null;
        queryBindings = null;
        isInAForm = null;
        queryBindings = null;
        nextBatchQueryBindings = null;
        previousBatchQueryBindings = null;
        firstBatchQueryBindings = null;
        lastBatchQueryBindings = null;
        currentBatchQueryBindings = null;
        displayGoTo = null;
        _localizer = null;
        firstPageLabel = null;
        lastPageLabel = null;
        nextPageLabel = null;
        prevPageLabel = null;
    }

    private String firstPageLabel;
    private String lastPageLabel;
    private String nextPageLabel;
    private String prevPageLabel;
	/**
	 * Localizer cache; localizer() fills it from the 'localizer' binding or else the component's
	 * own localizer.
	 */
	private ERXLocalizer _localizer;
	
    
    /**
     * Convenient way to localize labels strings
     */
    public ERXLocalizer localizer()
    {
    	if (_localizer == null) {
    		_localizer = (ERXLocalizer)valueForBinding("localizer");
    	}
    	if (_localizer == null)
    		_localizer = super.localizer();
    	return _localizer;
    }

    /**
     * This is the localize string for 'first page' label string
     */
    public String firstPageLabel() {
    	if (firstPageLabel==null) {
    		// A bound 'firstPageLabel' overrides the localized text; the localized default is
    		// looked up even when the binding is set, because it is passed as the fallback
    		// argument.
    		firstPageLabel = stringValueForBinding("firstPageLabel", localizer().localizedStringForKey("XPDGNavigation.FirstPage"));
    	}
    	return firstPageLabel;
    }

    /**
     * This is the localize string for 'last page' label string
     */
    public String lastPageLabel() {
    	if (lastPageLabel==null) {
    		// Same pattern as firstPageLabel, with its own binding and localization key; the next
    		// and previous labels follow it too.
    		lastPageLabel = stringValueForBinding("lastPageLabel", localizer().localizedStringForKey("XPDGNavigation.LastPage"));
    	}
    	return lastPageLabel;
    }

    /**
     * This is the localize string for 'next page' label string
     */
    public String nextPageLabel() {
    	if (nextPageLabel==null) {
    		nextPageLabel = stringValueForBinding("nextPageLabel", localizer().localizedStringForKey("XPDGNavigation.NextPage"));
    	}
    	return nextPageLabel;
    }

    /**
     * This is the localize string for 'prev page' label string
     */
    public String prevPageLabel() {
    	if (prevPageLabel==null) {
    		prevPageLabel = stringValueForBinding("prevPageLabel", localizer().localizedStringForKey("XPDGNavigation.PreviousPage"));
    	}
    	return prevPageLabel;
    }


    /**
     * @return specified action class (by default will be 'DirectAction')
     */
	public String theActionClass() {
        return stringValueForBinding("actionClass", "DirectAction");
	}

	
	
    /**
     * This is a Bootstrap version switch
     */
    private Boolean version3 = null;
    public Boolean version3() {
    	if (version3==null) {
    		version3 = booleanValueForBinding("version3",false);
    	}
    	return version3;
    }
    
    public String paginationClass() {
    	// With version3 set the list gets the small pagination classes; otherwise the method
    	// returns null.
    	return version3() ? "pagination pagination-sm" : null;
    }
    
	
    /** returns true if the 'directActionName' binding is set. */
    public boolean useDirectAction() {
        return valueForBinding("directActionName") != null;
    }
    
    public String linkClass() {
        // These return a bare class name or null, with no base class prepended.
        return isCurrentBatch() ? "active" : null;
    }
    
    public String firstBatchClass() {
        return isFirstBatch() ? "disabled" : null;
    }

    public String lastBatchClass() {
        return isLastBatch() ? "disabled" : null;
    }

    /**
     *  form key for the batch index
     *  
     *  default: 'batchIndex'
     */
    public String batchIndexFormKey() {
    	// Always the constant 'batchIndex'; currentBatchIndex reads the request under the same
    	// key.
    	return BatchIndexFormKey;
    }


    public Integer pageEntered;
    public Integer currentPageInList;

    public static final String BatchIndexFormKey = "batchIndex";

    /**
     * Lazily built dictionaries; queryBindings is the shared base that each batch variant copies.
     */
    private NSMutableDictionary<String, Object> queryBindings;
    private NSMutableDictionary<String, Object> nextBatchQueryBindings;
    private NSMutableDictionary<String, Object> previousBatchQueryBindings;
    private NSMutableDictionary<String, Object> firstBatchQueryBindings;
    private NSMutableDictionary<String, Object> lastBatchQueryBindings;
    private NSMutableDictionary<String, Object> currentBatchQueryBindings;
    private Boolean displayGoTo;

    public NSDictionary<String, Object> queryBindings() {
        if (queryBindings == null) {
        	queryBindings = new NSMutableDictionary<String, Object>();
            // When 'queryBindings' is unbound, mutableClone on null throws, the exception is
            // ignored and the empty dictionary above is kept.
            try {
            	queryBindings = ((NSDictionary<String, Object>)valueForBinding("queryBindings")).mutableClone();
            } catch (Exception e) {
            	// safely ignore
            }
            // Each non-null '?'-prefixed binding adds a parameter named without its first
            // character, e.g. '?key1' gives key1=value1; these are applied after the dictionary
            // binding, so they replace equal keys from it.
            for (String key: bindingKeys()) {
                if (key.startsWith("?")) {
                    Object o = valueForBinding(key);
                    if (o != null) {
                        String keyName = key.substring(1);
                        queryBindings.setObjectForKey(o, keyName);
                    }
                }
            }
        }
        return queryBindings;
    }

    public NSDictionary<String, Object> nextBatchQueryBindings() {
        if (nextBatchQueryBindings == null) {
        	// Copied so the base stays free of batchIndex; the target, current index plus one, is
        	// fixed at first call until reset.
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
    	// Rebuilt on every call because currentPageInList changes for each numbered link.
    	currentBatchQueryBindings = queryBindings().mutableClone();
    	currentBatchQueryBindings.setObjectForKey(currentPageInList,BatchIndexFormKey);
    	
        return currentBatchQueryBindings;
    }

    public String currentBatchIndex() {
    	// Returns the raw 'batchIndex' form value of the current request as a string, or null when
    	// the request has none; the display group is not consulted.
    	return context().request().stringFormValueForKey(batchIndexFormKey());
	}

    public NSArray<Integer> thePagesList() {
        int batches = displayGroup().batchCount();
        // The window here is exactly maxNumOfPageLinks wide, not center*2+1, with the current
        // batch placed center positions from its left edge.
        int center = maxNumOfPageLinks() / 2;
        int currBatch = displayGroup().currentBatchIndex();

        int theMin = currBatch - center;
        int theMax;
        // The window would start before 1, so it shows 1..maxNumOfPageLinks capped at batchCount,
        // e.g. max 5, current 2, 3 batches gives 1..3.
        if (theMin < 1) {
            theMin = 1;
            theMax = maxNumOfPageLinks();
            if (theMax > batches) {
                theMax = batches;
            }
        } else {
            // Center pages come before the current batch and max-1-center after it, e.g. max 4,
            // current 5 gives 3..6, and max 5, current 5 gives 3..7.
            theMax = currBatch + maxNumOfPageLinks() - 1 - center;
            if (theMax > batches) {
                theMax = batches;
                // Near the end the window shifts left to keep maxNumOfPageLinks pages when enough exist.
                theMin = theMax - maxNumOfPageLinks() + 1;
                if (theMin < 1) {
                    theMin = 1;
                }
            }
        }

        // With zero batches theMin is 1 and theMax 0, so the returned list is empty.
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

    private Boolean isInAForm;
    public boolean isInAForm() {
    	if (isInAForm==null) {
    		// Uses valueForBooleanBinding with a false default, cached until reset.
    		isInAForm = valueForBooleanBinding("isInAForm", false);
    	}
    	return isInAForm;
    }
    
    public Integer maxNumOfPageLinks() {
        // Reads the binding once per use, and it must hold an Integer. Unbound gives 5, then the
        // value is clamped to 2..21, e.g. 30 becomes 21 and 1 becomes 2.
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

    @Override
    public boolean isStateless() {
        return true;
    }

    public WOActionResults previousBatch() {
        // Component actions update the display group in place and return null, so the same page
        // renders again showing the new batch.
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
        // currentPageInList must be set, since it is unboxed here.
        return displayGroup().currentBatchIndex() == currentPageInList.intValue();
    }

    public WOActionResults goToThisBatch() {
        displayGroup().setCurrentBatchIndex(currentPageInList);
        return null;
    }

    /** Jumps to right page and sets 'pageEntered' to null */
    public WOActionResults jumpToThisPage() {
        // Out-of-range input is clamped, e.g. 40 with 12 batches goes to 12 and 0 goes to 1; the
        // field is then cleared so the form shows empty next time.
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
        pageEntered = null;
        return null;
    }
    
    /**
     * Display a "Go To Page" Form (default will be false)
     */
    public Boolean displayGoTo() {
    	if (displayGoTo==null) {
    		displayGoTo = booleanValueForBinding("displayGoTo", false);
    	}
		return displayGoTo;
	}

    public boolean displayGoToForm() {
    	// The form needs both the opt-in 'displayGoTo' binding and more batches than links, e.g.
    	// max 5 with 6 batches shows it, while 5 batches does not.
    	if (!displayGoTo()) return false;
    	
        if (displayGroup().batchCount() <= maxNumOfPageLinks()  ) {
            return false;
        }
        return true;
    }

    /**
     * Will display the extreme links (first and last): by default will display until maxNumOfPageLinks
     */
    public boolean showExtremes() {
        // Same threshold as the go-to form but without the opt-in; e.g. max 5 with 5 batches hides
        // the extremes because every page is already linked.
        return maxNumOfPageLinks() < displayGroup().batchCount();
    }

    public boolean dgHasMultipleBatches() {
        // Returns false for an unbound display group instead of failing.
        if ((displayGroup() != null) && (displayGroup().hasMultipleBatches())) {
            return true;
        }
        return false;
    }

    /** String usato nel repetition (in BSNavigation.wo) per i queryBindings */
    public String currentKey;

    public Object currentBinding() {
        // Value of the query parameter named by currentKey, taken from the merged queryBindings.
        return queryBindings().objectForKey(currentKey);
    }

}
