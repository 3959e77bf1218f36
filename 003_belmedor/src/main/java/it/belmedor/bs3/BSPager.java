package it.belmedor.bs3;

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
 * <p>Pagination component for a display group.</p>
 * @binding <b>displayGroup</b>: the display group to page over
 * @binding <b>maxNumOfPageLinks</b> number of page links to show around the current page (defaults to 5)
 * @binding <b>directActionName</b> direct action to call when batch changes
 * @binding <b>queryBindings</b> dynamic bindings from action method
 * @binding <b>?</b> qualified bindings are added to query bindings
 */
public class BSPager extends ERXComponent {

	public BSPager(WOContext context) {
	    super(context);
	}
	
	static final long serialVersionUID = 1L;

    private final static Logger log = Logger.getLogger(BSPager.class);
	//bindings
    private WODisplayGroup displayGroup;
	private Integer maxPageLinks;
    private Boolean isInAForm;
    private static final int maxNumOfLinksLimit = 21;
    private static final int minNumOfLinksLimit = 2;
    
    public Integer pageEntered, currentPageInList;
    public static final String BatchIndexFormKey = "batchIndex";
    private NSMutableDictionary<String,Object> queryBindings ;
    private NSMutableDictionary<String,Object> nextBatchQueryBindings;
    private NSMutableDictionary<String,Object> previousBatchQueryBindings;
    private NSMutableDictionary<String,Object> firstBatchQueryBindings;
    private NSMutableDictionary<String,Object> lastBatchQueryBindings;
    private NSMutableDictionary<String,Object> currentBatchQueryBindings;

    /**
     * @return true if a direct action can be called
     */
    public boolean useDirectAction(){
    	return valueForBinding("directActionName")!=null;
    }
    
    /**
     * Query parameters to be passed into the direct action links.
     * @binding queryBindings
     * @return the dictionary of query params to be passed into the directactionname link.
     */
    public NSDictionary<String,Object> queryBindings(){
    	if (queryBindings == null){
    		// work on a copy of the bound dictionary, if any
    		queryBindings = new NSMutableDictionary<String,Object>();
    		try{
    		queryBindings = ((NSDictionary<String,Object>) valueForBinding("queryBindings")).mutableClone();
    		}catch(Exception e){
    			
    		}
    		
    		//add any additional bindings in the form of '?<key>'
    		for (String key : bindingKeys()){
    			if (key.startsWith("?")){
    				Object o = valueForBinding(key);
    				if (o!=null){
    					String keyName = key.replace("?", "");
    					queryBindings.setObjectForKey(o, keyName);
    				}
    			}
    		}
    	}
    	return queryBindings;
    }

    /**
     * 
     * @return queryBindings adding a {@link BSPager#BatchIndexFormKey} to the dictionary with a value of the next batch
     */
    public NSDictionary<String,Object> nextBatchQueryBindings(){
    	if (nextBatchQueryBindings==null){
    		nextBatchQueryBindings = queryBindings().mutableClone();
    		nextBatchQueryBindings.setObjectForKey(displayGroup().currentBatchIndex() + 1, BatchIndexFormKey);
    	}
    	return nextBatchQueryBindings;
    }

    public NSDictionary<String,Object> previousBatchQueryBindings(){
    	if (previousBatchQueryBindings==null){
    		previousBatchQueryBindings =queryBindings().mutableClone();
    	    previousBatchQueryBindings.setObjectForKey(displayGroup().currentBatchIndex() - 1, BatchIndexFormKey);
    	}
    	return previousBatchQueryBindings;
    }

    public NSDictionary<String,Object> firstBatchQueryBindings(){
    	if (firstBatchQueryBindings==null){
    		firstBatchQueryBindings =queryBindings().mutableClone();
    	    firstBatchQueryBindings.setObjectForKey(1, BatchIndexFormKey);
    	}
    	return firstBatchQueryBindings;
    }

    public NSDictionary<String,Object> lastBatchQueryBindings(){
    	if (lastBatchQueryBindings==null){
    		lastBatchQueryBindings = queryBindings().mutableClone();
    		lastBatchQueryBindings.setObjectForKey(displayGroup().batchCount(), BatchIndexFormKey);
    	}
    	return lastBatchQueryBindings;
    }

    // rebuilt on every call, since currentPageInList changes while iterating
    public NSDictionary<String,Object> currentBatchQueryBindings(){
    	currentBatchQueryBindings = queryBindings().mutableClone();
    	currentBatchQueryBindings.setObjectForKey(currentPageInList, BatchIndexFormKey);
    	return currentBatchQueryBindings;
    }
    
	public NSArray<Integer> thePagesList() {
		
		// limit the number of pages shown around the current one
		int batches = displayGroup().batchCount();
		int center = maxNumOfPageLinks().intValue() / 2;
		int currBatch = displayGroup().currentBatchIndex();
		
		// start at the middle
		int theMin = currBatch - center;
		int theMax;
		// make sure we don't start below 1!
		if (theMin < 1) {
			theMin = 1;
			// if we start at one, show the full window of links
			theMax = center * 2 + 1;
			// make sure we don't exceed the max!
			if (theMax > batches)
				theMax = batches;

		} else {
			// otherwise end half a window after the current batch
			theMax = currBatch + center;
			// if we are past the end, align the window to the last pages
			if (theMax > batches) {
				theMax = batches;
				theMin = theMax - center * 2;
				// if theMin is negative, again make sure it starts at 1
				if (theMin < 1)
					theMin = 1;
			}
		}

		Integer[] pages = new Integer[theMax - theMin + 1];
		int index = 0;
		for (int i = theMin; i <= theMax; i++) {
			pages[index++] = i;
		}

		return new NSArray<Integer>(pages);
	}

    
    /**
     * The display group passed by binding from the outside world.
     * This will be used to determine batch boundaries, and to set the current batch.
     * @return The display group passed by binding
     */
    public WODisplayGroup displayGroup() {
        if(displayGroup==null)
            displayGroup=(WODisplayGroup)valueForBinding("displayGroup");
        return displayGroup;
    }
    
    /**
     * @return A binding that helps to declare whether the given http traffic using the pager
     * is in a form already.  This helps to avoid an invalid html case, when forms cannot nest.
     */
    public boolean isInAForm(){
    	if (isInAForm == null){
    		isInAForm = valueForBooleanBinding("isInAForm", false);
    	}
    	return isInAForm;
    }
    
    public Integer maxNumOfPageLinks(){
		if(maxPageLinks==null || maxPageLinks==0){
			maxPageLinks=(Integer)valueForBinding("maxNumOfPageLinks");
			if(maxPageLinks==null)
				maxPageLinks=5;
			//rules
			if(maxPageLinks>maxNumOfLinksLimit)
				maxPageLinks=maxNumOfLinksLimit;
			if(maxPageLinks<minNumOfLinksLimit)
				maxPageLinks=minNumOfLinksLimit;
		}
    	return maxPageLinks;
    }
    
	public boolean isStateless() {
		return true;
	}

    /**
     * Reset call to clear page bindings
     */
    @Override
    public void reset(){
    	maxPageLinks=null;
    	displayGroup = null;
        queryBindings =null;
        isInAForm=null;
        queryBindings  =null;
        nextBatchQueryBindings = null;
        previousBatchQueryBindings = null;
        firstBatchQueryBindings = null;
        lastBatchQueryBindings = null;
        currentBatchQueryBindings =null;
        localizer = null;
    }

    
	/**
	 * Pager controls route through here.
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


    public boolean isFirstBatch() { return displayGroup().currentBatchIndex() == 1; }

    public boolean isLastBatch() { return displayGroup().currentBatchIndex() == displayGroup().batchCount(); }

    public boolean isCurrentBatch() { return displayGroup().currentBatchIndex() == currentPageInList.intValue(); }

    public WOActionResults goToThisBatch() {
        displayGroup().setCurrentBatchIndex(currentPageInList);
        return null;
    }

    public WOActionResults jumpToThisPage()
    {
    	//nothing entered yet
    	if(pageEntered==null) return null;
    	WODisplayGroup group = displayGroup();
    	//Validate pageEntered
    	if(pageEntered>0) { //<=0 is a definite mistake, fall back to the first page
    		if(pageEntered>group.batchCount()) {
    			pageEntered=group.batchCount();
    		}
    	} else {
    		pageEntered=1;
    	}

    	if(pageEntered!=group.currentBatchIndex()) {
			group.setCurrentBatchIndex(pageEntered);
    	}
		pageEntered=null;

        return null;
    }

    public boolean displayGoToForm() {
        return (displayGroup().batchCount() > maxNumOfPageLinks() / 2 * 2 + 1) && !this.useDirectAction() &&  booleanValueForBinding("showGoToForm", true);
    }

    public boolean showExtremes() {
        return maxNumOfPageLinks() / 2 * 2 + 1 < displayGroup().batchCount();
    }
    
    public boolean dgHasMultipleBatches() {        
        if (displayGroup() != null && displayGroup().hasMultipleBatches())
            return true;
        return false;
    }    
    
    //Localization Methods
    // Binding allowed method for changing language at the items level.
    private ERXLocalizer localizer = null;
    public String currentKey;
    public Object currentBinding() {
          return queryBindings().objectForKey(currentKey);
    }
    
      public ERXLocalizer getLocalizer() {
            if (localizer == null) {
                  localizer = (ERXLocalizer)valueForBinding("localizer");
            }
            if (localizer == null) {
                  localizer = ERXLocalizer.defaultLocalizer();
            }
            return localizer;
      }
      
      
      public void setLocalizer(ERXLocalizer localizer) {
            this.localizer=localizer;
      }
      
      
      
    public String linkClass() { 
    	return isCurrentBatch() ? "active" : null; }
    
    public String firstBatchClass() { 
    	return isFirstBatch() ? "disabled" : null; }
  
    public String lastBatchClass() { 
    	return isLastBatch() ? "disabled" : null; }


}
