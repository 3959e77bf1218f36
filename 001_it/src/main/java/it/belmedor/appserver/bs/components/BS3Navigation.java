/*
 * Renders pagination controls for a bound WODisplayGroup: a window of numbered page links, first,
 * previous, next and last controls, and a go-to-page form when there are many batches. With a
 * directActionName binding, each link carries a query dictionary built from queryBindings() with a
 * batchIndex entry. Otherwise, component actions move the display group's batch and return null,
 * so the same page re-renders. The component is stateless: per-render values are cached in fields
 * and cleared in reset(). The template sets the public currentPageInList and currentKey while it
 * iterates.
 */
package it.belmedor.appserver.bs.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

public class BS3Navigation extends ERXComponent {
          static final long serialVersionUID = 1L;
          
          public BS3Navigation (WOContext context) {
                    super(context);
          }
          
          private static final Logger log = Logger.getLogger(BS3Navigation.class);
          
          private WODisplayGroup dg;
          private Integer mL;
          private Boolean isInAForm;
          /**
           * Upper and lower bounds that maxNumOfPageLinks() clamps the bound value into.
           */
          private static final int maxNumOfLinksLimit = 21;
          private static final int minNumOfLinksLimit = 2;

          
          
          /**
           * Page number typed into the go-to form; jumpToThisPage() consumes it and clears it.
           */
          public Integer pageEntered;
          /**
           * Page number of the item being rendered in the thePagesList() iteration; it is read by
           * isCurrentBatch(), goToThisBatch() and currentBatchQueryBindings().
           */
          public Integer currentPageInList;
          
          /**
           * Key under which each batch-specific query dictionary stores its target batch number.
           */
          public static final String BatchIndexFormKey = "batchIndex";
          
          /**
           * Base query dictionary and its per-link variants, each built on first use and cleared
           * in reset().
           */
          private NSMutableDictionary<String, Object> queryBindings;
          private NSMutableDictionary<String, Object> nextBatchQueryBindings;
  		  private NSMutableDictionary<String, Object> previousBatchQueryBindings;
 		  private NSMutableDictionary<String, Object> firstBatchQueryBindings;
  		  private NSMutableDictionary<String, Object> lastBatchQueryBindings;
  		  private NSMutableDictionary<String, Object> currentBatchQueryBindings;
          
          public boolean useDirectAction() {
                    // Only the presence of the binding matters here; its value is not read in this
                    // method.
                    return valueForBinding("directActionName") != null;
          }
          
          // returns the bindings to the query passed as directAction
          public NSDictionary<String, Object> queryBindings() {
                    if (queryBindings == null) { 
                              queryBindings = new NSMutableDictionary<String, Object>();
                              try {
                              // A missing or unsuitable queryBindings binding throws inside this
                              // try and is ignored, leaving the empty dictionary created just
                              // above.
                              queryBindings = ((NSDictionary<String, Object>)valueForBinding("queryBindings")).mutableClone();
                              } catch (Exception e) {
                              }

                              // Any binding whose name starts with "?" is also added, so
                              // ?sort=name becomes the query entry sort. Null values are skipped,
                              // and every "?" in the name is removed.
                              for (String key : bindingKeys()) {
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
          


          

      	/**
      	 * Each variant clones the base dictionary, so setting batchIndex here never changes
      	 * queryBindings() or the other variants.
      	 */
      	public NSDictionary<String, Object> nextBatchQueryBindings() {
      		if (this.nextBatchQueryBindings == null) {
                      nextBatchQueryBindings = queryBindings().mutableClone();
                      // With current batch 3, the link carries batchIndex 4; the previous link
                      // below carries 2.
                      nextBatchQueryBindings.setObjectForKey(this.displayGroup().currentBatchIndex()+1, BatchIndexFormKey);
      		}
      		return this.nextBatchQueryBindings;
      	}


      	public NSDictionary<String, Object> previousBatchQueryBindings() {
      		if (this.previousBatchQueryBindings == null) {
                      previousBatchQueryBindings = queryBindings().mutableClone();
                      previousBatchQueryBindings.setObjectForKey(this.displayGroup().currentBatchIndex()-1, BatchIndexFormKey);
      		}
      		return this.previousBatchQueryBindings;
      	}


      	public NSDictionary<String, Object> firstBatchQueryBindings() {
      		if (this.firstBatchQueryBindings == null) {
                      firstBatchQueryBindings = queryBindings().mutableClone();
                      // Display group batch indices start at 1, so the first batch is always 1.
                      firstBatchQueryBindings.setObjectForKey(1, BatchIndexFormKey);
      		}
      		return firstBatchQueryBindings;
      	}


      	public NSDictionary<String, Object> lastBatchQueryBindings() {
      		if (this.lastBatchQueryBindings == null) {
                      lastBatchQueryBindings = queryBindings().mutableClone();
                      // The last batch number equals the display group's batch count.
                      lastBatchQueryBindings.setObjectForKey(this.displayGroup().batchCount(), BatchIndexFormKey);
      		}
      		return this.lastBatchQueryBindings;
      	}


      	public NSDictionary<String, Object> currentBatchQueryBindings() {
                      // Rebuilt on every call and not cached, because it reads currentPageInList,
                      // which the template changes between calls.
                      currentBatchQueryBindings = queryBindings().mutableClone();
                      currentBatchQueryBindings.setObjectForKey(currentPageInList, BatchIndexFormKey);
      		return this.currentBatchQueryBindings;
      	}
          
          /**
           * Returns a window of page numbers around the current batch, at most center*2+1 long.
           * Worked example: with 5 links (center 2) and 10 batches, current batch 1 gives 1 to 5,
           * current 5 gives 3 to 7, and current 9 gives 6 to 10.
           */
          public NSArray<Integer> thePagesList() {
                    // this method calculates the page markers to be shown on screen
                    // if max number of links is 5 then only 5 links will be shown
                    // max number of displayed links has a limit, based on the maxNumOfLinksLimit constant
                    // defaulted to 5
                    int batches = this.displayGroup().batchCount();
                    int center =  this.maxNumOfPageLinks().intValue() / 2;
                    int currBatch = this.displayGroup().currentBatchIndex();
                    int theMin = currBatch - center;  // where do we start?
                    int theMax;  // where do we reach?
                    // adjustment for where we are in the current batch
                    if (theMin < 1) {
                              //currBatch < center
                              // then we use 1 as minimum
                              theMin = 1;  
                              // Near the start, the window still spans center*2+1 pages, capped by
                              // the batch count. An even limit such as 4 therefore still shows 5
                              // links.
                              theMax = center * 2 + 1;
                              if (theMax > batches) {
                                        theMax = batches;
                              }
                    } else { // still good for the minimum
                              theMax = currBatch + center;
                              if (theMax > batches) {
                                        theMax = batches;
                                        // we reset the minimum going back; the limit is at least 1 (the first batch)
                                        theMin = theMax - center * 2;
                                        if (theMin < 1) {
                                                  theMin = 1;
                                        }
                              }
                    }
                    // The window is inclusive at both ends, hence the +1.
                    Integer[] v = new Integer[theMax - theMin + 1];
                    int k = 0;
                    for (int i = theMin; i <= theMax; i++) {
                              v[k++] = i;        
                    }
                    return new NSArray<Integer>(v); 
          }
          
          public WODisplayGroup displayGroup() { 
                    if (dg == null) {
                              // Cached for the rest of the render; reset() clears it.
                              dg =  (WODisplayGroup) valueForBinding("displayGroup");
                    }
                    return dg; 
          }
          
          public boolean isInAForm() { 
                    if (isInAForm == null) {
                              // Defaults to false when unbound and is cached until reset().
                              isInAForm = valueForBooleanBinding("isInAForm", false);
                    }                    
                    return isInAForm; 
          }
          

          public String divStyle() { 
                    // Returns null when gotoPageStyle is unbound.
                    return valueForStringBinding("gotoPageStyle", null);
          }
          
          
          /**
             * Maximum number of page links to display, you can set this on a per instance
             * basis with the "maxNumOfPageLinks" binding. The default value is 5, clamped
             * between minNumOfLinksLimit and maxNumOfLinksLimit.
         */
          public Integer maxNumOfPageLinks() { 
                    // A cached value of 0 also triggers a re-read. The result defaults to 5 and is
                    // clamped: a binding of 30 gives 21, and 1 gives 2.
                    if (mL == null || mL.intValue() == 0) {
                              mL = (Integer) valueForBinding("maxNumOfPageLinks");
                              if (mL == null) {
                                        mL = 5; // defaults to 5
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
                    // One instance may be shared across uses, which is why reset() must clear
                    // every cached field.
                    return true;
          }
          
          @Override
          public void reset() { 
                    mL = null;
                    dg = null;
                    queryBindings = null;
                    isInAForm = null; 
            		this.queryBindings = null;
            		this.nextBatchQueryBindings = null;
            		this.previousBatchQueryBindings = null;
            		this.firstBatchQueryBindings = null;
            		this.lastBatchQueryBindings = null;
            		this.currentBatchQueryBindings = null;
            		localizer = null;
          }
          
          public WOActionResults previousBatch() {
                    // Returning null from a component action makes the current page render again,
                    // now showing the changed batch.
                    this.displayGroup().displayPreviousBatch();
                    return null;
          }
          
          public WOActionResults nextBatch() {
                    this.displayGroup().displayNextBatch();
                    return null;
          }
          
          public WOActionResults firstBatch() {
                    this.displayGroup().setCurrentBatchIndex(1);
                    return null;
          }
          
          public WOActionResults lastBatch() {
                    this.displayGroup().setCurrentBatchIndex(this.displayGroup().batchCount());
                    return null;
          }

 
          public boolean isFirstBatch() {
                    return  (this.displayGroup().currentBatchIndex() == 1);
          }
          
          public boolean isLastBatch() {
                    return (this.displayGroup().currentBatchIndex() == this.displayGroup().batchCount());
          }

          public boolean isCurrentBatch() {
                    // Compares with the page number currently being iterated, so it is only
                    // meaningful inside the thePagesList() iteration.
                    return (this.displayGroup().currentBatchIndex() == this.currentPageInList.intValue());
          }
          
          public WOActionResults goToThisBatch() {
                    this.displayGroup().setCurrentBatchIndex(this.currentPageInList);
                    return null;
          }
          
          public WOActionResults jumpToThisPage() {
                    // An empty form submission leaves the batch unchanged.
                    if (this.pageEntered == null) {
                              // nothing entered: do nothing
                              return null; 
                    }
                    WODisplayGroup d = this.displayGroup();
                    // The entered number is clamped into 1 to batchCount: with 10 batches, 50
                    // becomes 10, and 0 or a negative number becomes 1.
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
                    
                    // Cleared so the number does not stay in the form on the next render.
                    pageEntered = null;
                    
                    return null;
          }
          
          public boolean displayGoToForm() {
                    // The form appears only when there are more batches than fit in the link
                    // window, e.g. more than 5 with the default limit. It never appears in
                    // direct-action mode, since it relies on a component action.
                    if (this.displayGroup().batchCount() > this.maxNumOfPageLinks() / 2 * 2 + 1 && !this.useDirectAction()) {
                              return true;
                    }
                    return false;
          }
          

          public boolean showExtremes() {
                    // Same window-width test as displayGoToForm(), but without the direct-action
                    // condition, so first and last links show in both modes.
                    return (this.maxNumOfPageLinks() / 2 * 2 + 1 < this.displayGroup().batchCount()); 
          }
          
          // returns false if there are 0 or 1 batches only
          public boolean dgHasMultipleBatches() {
                    // Null-safe, so this is false even when no display group is bound.
                    if (this.displayGroup() != null && this.displayGroup().hasMultipleBatches()) {
                              return true;
                    }
                    return false;
          }
          
          private ERXLocalizer localizer = null;
          
          public String currentKey;
          public Object currentBinding() {
                    // Value of the query entry named by currentKey, which the template sets while
                    // iterating.
                    return queryBindings().objectForKey(currentKey);
          }
          
          public ERXLocalizer getLocalizer() {
                    if (localizer == null) {
                              // Uses the localizer binding first and then the default localizer;
                              // the result is cached until reset().
                              localizer = (ERXLocalizer) valueForBinding("localizer");
                    }
                    if (localizer == null) {
                              localizer = ERXLocalizer.defaultLocalizer();
                    }
                    return localizer;
          }
          
          public void setLocalizer(ERXLocalizer localizer) {
                    this.localizer = localizer;
          }
          public String linkClass() {
      		// Gives the "active" class to the link of the current batch only.
      		return isCurrentBatch() ? "active" : "";
      	}
          
      	public String firstBatchClass() {
      		// Returns null rather than an empty string when the first batch is not current;
      		// lastBatchClass below works the same way.
      		return isFirstBatch() ? "disabled" : null;
      	}

      	public String lastBatchClass() {
      		return isLastBatch() ? "disabled" : null;
      	}          

      	
}
