/*
 * Offers a lighter base component built directly on WOComponent. The editing context defaults to
 * the session's default context. The selected record is kept in that context, and a record from
 * another context is replaced by its local instance. Repetition index helpers drive odd/even
 * styling. The reload and apply actions call the clearCaches hook and then stay on the page. The
 * error list and the applied flag are reset after each response.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;

import org.apache.log4j.Logger;

public class XPBasicComponent extends WOComponent {
    private static final long serialVersionUID = 4584889459876764L;
	/**
	 * Held as a record of this component's editing context; setSelectedRecord converts records
	 * that belong to other contexts.
	 */
	private  EOGenericRecord selectedRecord;
	private static Logger LOG=Logger.getLogger(XPBasicComponent.class);
	protected EOEditingContext editingContext=null;
	private NSMutableArray<Object> errorsStrings = new NSMutableArray<Object>();
	private int index;
	/**
	 * Set by apply and cleared after the next response, so it reads true only while the page
	 * rendered after an apply is being built.
	 */
	private Boolean applied=false;
	
	public EOEditingContext getEditingContext(){ 
		 if (editingContext== null){ 
		 	editingContext = session().defaultEditingContext();
		 }	
		return editingContext;
	}
	public boolean firstRepetionItem() {
		if (index()==0) return true;
			return false;
	}
	public WOComponent getPreviousPage() {
		return previousPage;
	}
	public void setPreviousPage(WOComponent previousPage) {
		this.previousPage = previousPage;
	}

    public Integer currentInteger;
    public String currentString;
	private WOComponent previousPage;


	public XPBasicComponent(WOContext context) {
		super(context);
	}

	/**
	 * Falls back to the raw string when the session is not an ERXSession, the localizer returns
	 * null or the lookup throws. The stack trace is printed only at debug level.
	 */
	public String currentStringLocalized(){
	    try {
	        if (session() instanceof ERXSession){
		        String loc = ((ERXSession) session()).localizer().localizedStringForKey(currentString); 	
                LOG.debug("Localized String: "+loc+" for string: "+ currentString);
		        if (loc!=null ){
		            return loc; 
		        } 

	        }
	    } catch (Exception e) {
	        if (LOG.isDebugEnabled())
	           e.printStackTrace();
	    }		    
		return currentString;
	}
	
    /**
     * @return the selectedRecord
     */
    
    public EOGenericRecord selectedRecord() {
        return selectedRecord;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public EOGenericRecord localInstanceIn(EOEditingContext editingContext, EOGenericRecord record) {
        EOGenericRecord localInstance = (EOGenericRecord) EOUtilities.localInstanceOfObject(editingContext, record);
        if (localInstance == null) {
          throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
      }
    
    /**
     * @param value the selectedRecord to set
     */
    
    public void setSelectedRecord(EOGenericRecord value) {
        // Calling getEditingContext here may assign the session's default context as a side
        // effect.
        EOEditingContext currentEC = getEditingContext();
        EOEditingContext recordEC = value != null ? value.editingContext() : null;
        boolean switchEC = false;
        
        if (value != null) {
            // A record is moved only when both contexts are known and differ; a record without a
            // context is kept as given.
            if (currentEC != null && recordEC != null && ! currentEC.equals(recordEC)) {
                switchEC = true;
            }
            
            if (switchEC) {
                selectedRecord = (EOGenericRecord)EOUtilities.localInstanceOfObject(currentEC, value);
            } else {
                selectedRecord = value;
            }
        } else {
            selectedRecord = null;
        }

        // clearCaches runs only when a non-null record ends up selected, so clearing the selection
        // leaves caches untouched.
        if (selectedRecord != null) {
            /* clear caches */
            clearCaches();
        }
    }
    
	/**
   * @return the index
   */
    
  public int index() {
      return index;
  }

  /**
   * @param index the index to set
   */
    
  public void setIndex(int index) {
      this.index = index;
  }

  public boolean indexIsOdd() {
		return !indexIsEven();
	}
    
  public boolean indexIsEven() {
		if ((index%2)==0) return true;
			return false;
	}

	/**
	 * No-op hook for subclasses; setSelectedRecord, reload and apply all call it.
	 */
	public void clearCaches(){
		// Override this in subcomponents
	}

	public NSMutableArray<Object> errorsStrings() {
		if (errorsStrings==null){
			errorsStrings=new NSMutableArray<Object>();
		}
		return errorsStrings;
	}
	public void setErrorsStrings(NSMutableArray<Object> errorsString) {
		this.errorsStrings = errorsString;
	}
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
	    return (T)super.pageWithName(componentClass.getName());
	}
	public EOEditingContext editingContext() {
		if (editingContext==null){
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}
	public void setEditingContext(EOEditingContext ec){
		editingContext = ec;
	}
	public String oddEvenClass() {
		return indexIsEven() ? "even" : "odd";
	}
	public boolean hasErrors() {
		if ( errorsStrings()!= null && errorsStrings().count()>0) return true;
			return false;
	}
	public Boolean getApplied() {
		return applied;
	}
	public void setApplied(Boolean applied) {
		this.applied = applied;
	}
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Reset after super renders, so errors and the applied state shown in this response do not
		// carry over to the next request.
		errorsStrings = new NSMutableArray<Object>();
		applied = false;
	}
	public WOActionResults doNothing() {
		return null;
	}
	/**
	 * Returning null from an action keeps WebObjects on the current page, so reload only clears
	 * caches and redisplays.
	 */
	public WOActionResults reload() {
		clearCaches();
		return doNothing();
	}
	public WOActionResults apply() {
		clearCaches();
		applied=true;
		return doNothing();
	}

}
