/*
 * Drives a paged, sortable list page over a WODisplayGroup that is assigned through the public
 * displayGroup field or setTheDisplayGroup. Search values go into the display group's query
 * bindings, either through setKeyword and setSecondaryKeyword or through the qb helper, which adds
 * and strips contains-style wildcards; search then refetches from the data source. Sorting
 * remembers the previous sort key, so choosing the same key twice flips the direction before the
 * orderings are rebuilt. It also tracks one selected record in the display group and a separate
 * list of checked records, and it deletes the current record in its own editing context. Most
 * methods use displayGroup without a null check, so it must be assigned before they run.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EODatabaseDataSource;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.dg.components.XPDGListSortManager;

public class XPDGRecordsList extends XPBaseComponent {
	/**
	 * The record the current row refers to; deleteCurrentRecord, selectRecord and the selection
	 * accessors all act on it.
	 */
	private EOGenericRecord currentRecord;
	public WODisplayGroup displayGroup;
	private String keyword;
	private String secondaryKeyword;
	/**
	 * Sort key from before the last setSortKey call; updateDisplayGroup compares it with sortKey
	 * to detect a repeated key.
	 */
	private String previousSortKey;
	public Float currentFloat;
	public String currentString;
	public Integer currentInteger;
	public Double currentDouble;
	private String sortKey;
	protected String secondarySortKey;
	protected NSSelector secondarySelector = EOSortOrdering.CompareDescending;
	protected EOSortOrdering s = null;
	/**
	 * Current sort direction, starting descending; updateDisplayGroup flips or replaces it, and
	 * compareAscending reports it.
	 */
	protected NSSelector selector = EOSortOrdering.CompareDescending;
	
	/**
	 * Lazily created map held by the component itself, separate from displayGroup.queryBindings(),
	 * which is what the search code reads.
	 */
	private NSMutableDictionary<String, Object> queryBindings;
	public NSMutableDictionary<String, Object> getQueryBindings()
	{
		if (queryBindings == null)
			queryBindings = new NSMutableDictionary<String, Object>();
		return queryBindings;
	}
	
	private XPQueryBindingFactory qb = new XPQueryBindingFactory();
	public XPQueryBindingFactory qb()
	{
		return qb;
	}
	
	private static String BooleanMethod = "boolean";
	private static String IntegerMethod = "integer";
	private static String ContainsMethod = "contains";
	
	/**
	 * Holds one mode in method between calls, and every binding that goes through qb on this
	 * component shares it. Reading a mode key stores that mode and returns the helper, so the next
	 * key names the query binding to read or write.
	 */
	private class XPQueryBindingFactory implements NSKeyValueCoding, NSKeyValueCodingAdditions
	{
		
		private String method = null;
		@SuppressWarnings("unchecked")
		public Object valueForKey(String key) {
			
			Object o = null;			
			
			// Returning the helper lets a path like contains.name continue into
			// valueForKey("name") with the mode already set.
			if(key.equals(ContainsMethod) || key.equals(BooleanMethod) || key.equals(IntegerMethod) )
			{
				this.method = key;
				
				return this;
			}
			
			// Contains mode strips every '*', so a binding stored as "*abc*" reads back as "abc";
			// a missing key gives null. Reads do not clear the mode.
			if(method != null && method.equals(ContainsMethod))
			{
				String s = (String) displayGroup.queryBindings().objectForKey(key);
				if (s != null)
					s = s.replace("*", "");
				o = s;
			}
			
			// Boolean and integer modes return the stored binding unchanged; with no mode set, the
			// result is null.
			if(method != null && method.equals(BooleanMethod))
			{
				return displayGroup.queryBindings().objectForKey(key);
			}
			
			if(method != null && method.equals(IntegerMethod))
			{
				return displayGroup.queryBindings().objectForKey(key);
			}
			
			return o;
		}

		@SuppressWarnings("unchecked")
		public void takeValueForKey(Object value, String key) {
			// Stores only when a mode was chosen first: contains wraps the value as "*value*", the
			// other modes store it as is, and null removes the key. The mode is then cleared, so
			// each write needs its own mode key before it.
			if (method != null)
			{
				if (value != null)
				{
					if (method.equals(ContainsMethod))
						displayGroup.queryBindings().setObjectForKey("*" + value + "*", key);
					else
						displayGroup.queryBindings().setObjectForKey(value, key);
				}
				else
				{
					displayGroup.queryBindings().remove(key);
				}
				
				method = null;
			}
			
			
		}

		/**
		 * Writes through a key path are dropped; only takeValueForKey stores values.
		 */
		public void takeValueForKeyPath(Object value, String keyPath) {}
		/**
		 * Splits at the first dot: the head goes to valueForKey, which may set the mode, and the
		 * rest is resolved on the returned object; a null head gives null.
		 */
		public Object valueForKeyPath(String keyPath) {
			int dot = keyPath.indexOf('.');
			if (dot < 0)
				return valueForKey(keyPath);
			Object o = valueForKey(keyPath.substring(0, dot));
			if (o == null)
				return null;
			return NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, keyPath.substring(dot + 1));
		}
		
	}
	
	public void setQueryBindings(NSMutableDictionary<String, Object> queryBindings) {
		this.queryBindings = queryBindings;
	}
	
	public WODisplayGroup getTheDisplayGroup() {
		return displayGroup;
	}
	public void setTheDisplayGroup(WODisplayGroup theDisplayGroup) {
		this.displayGroup = theDisplayGroup;
	}
	
	private Boolean[] booleansObjects = {true, false};
	public NSArray<Boolean> booleans = new NSArray<Boolean>(booleansObjects);
	
	public int currentPageNumber;

	public int selectedPageNumber() {
		return displayGroup.currentBatchIndex();
	}
	public void setSelectedPageNumber(int pageNumber) {
		displayGroup.setCurrentBatchIndex(pageNumber);
	}

	/**
	 * Builds 1..batchCount, so batchCount 3 gives [1, 2, 3], and 0 gives an empty list.
	 */
	public NSArray<Integer> pageNumbers() {
		NSMutableArray<Integer> numbers = new NSMutableArray<Integer>();
		for (int i = 1; i <= displayGroup.batchCount(); i++) {
			numbers.addObject(i);
		}
		return numbers;
	}
	
	public int numberOfObjectsPerBatch;
	public Boolean currentBoolean;
	public XPDGRecordsList(WOContext context) {
		super(context);
		
		// The guard gives 0 when displayGroup is still null at construction; listSorter receives
		// the same reference.
		numberOfObjectsPerBatch = (this.displayGroup != null ? this.displayGroup.numberOfObjectsPerBatch() : 0);
		listSorter = new XPDGListSortManager(displayGroup);
	}
	
	public XPDGListSortManager listSorter;
	
	/**
	 * Italian labels for currentBoolean (Vero/Falso, si/no); the Negate variants swap them, and
	 * all four return null for a null currentBoolean.
	 */
	public String currentBooleanDisplayString() {
		if (currentBoolean != null) {
			if (currentBoolean.booleanValue() == true)
				return "Vero";
			return "Falso";
		}
		return null;
	}
	public String currentBooleanNegateDisplayString() {
		if (currentBoolean != null) {
			if (currentBoolean.booleanValue() == true)
				return "Falso";
			return "Vero";
		}
		return null;
	}
	public String currentYesNoString() {
		if (currentBoolean != null) {
			if (currentBoolean.booleanValue() == true)
				return "si";
			return "no";
		}
		return null;
	}
	public String currentYesNoNegateString() {
		if (currentBoolean != null) {
			if (currentBoolean.booleanValue() == true)
				return "no";
			return "si";
		}
		return null;
	}
	
	public WOActionResults doNothing() {
		return null;
	}
	/**
	 * The record is inserted at index 0 and selected; updateDisplayGroup then re-sorts it,
	 * flipping the direction if the last two sort keys match, and the visible batch moves to
	 * wherever the record ends up.
	 */
	public void insertNewRecord(EOGenericRecord record) {
		this.displayGroup.insertObjectAtIndex(record, 0);
		this.displayGroup.setSelectedObject(record);
		updateDisplayGroup();
		this.displayGroup.displayBatchContainingSelectedObject();
	}
	/**
	 * Saving the old key first is what lets updateDisplayGroup notice the same key chosen twice.
	 */
	protected void setSortKey(String aValue) {
		this.previousSortKey = this.sortKey;
		this.sortKey = aValue;
	}
	protected String sortKey() {
		return this.sortKey;
	}

	public boolean compareAscending() {
		return (this.selector != null && (this.selector.equals(EOSortOrdering.CompareAscending) || this.selector.equals(EOSortOrdering.CompareCaseInsensitiveAscending)));
	}
	public String othersClasses() {
		return "clickable";
	}
	public EOGenericRecord currentRecord() {
		return currentRecord;
	}
	public void clearCurrentRecordCache() {
	}
	public void setCurrentRecord(EOGenericRecord record) {
		clearCurrentRecordCache();
		currentRecord = record;
	}
	/**
	 * Wraps the value in '*' under the "keyword" binding, so "abc" becomes "*abc*", and null
	 * removes the binding; the getter returns the unwrapped value. setSecondaryKeyword does the
	 * same for "secondaryKeyword".
	 */
	public void setKeyword(String value) {
		if(value != null)
			this.displayGroup.queryBindings().setObjectForKey("*" + value + "*", "keyword");
		else this.displayGroup.queryBindings().removeObjectForKey("keyword");
		this.keyword = value;
	}
	
	public String keyword() {
		return keyword;
	}
	public void setSecondaryKeyword(String value) {
		if(value != null)
			this.displayGroup.queryBindings().setObjectForKey("*" + value + "*", "secondaryKeyword");
		else this.displayGroup.queryBindings().removeObjectForKey("secondaryKeyword");
		secondaryKeyword = value;
	}
	
	public String secondaryKeyword() {
		return secondaryKeyword;
	}

	public void prepareFetch() {
	}
	/**
	 * Also requires a positive batch size, since 0 puts all objects on one batch.
	 */
	public boolean hasMultipleBatches() {
		return this.displayGroup != null && this.displayGroup.hasMultipleBatches() && this.displayGroup.numberOfObjectsPerBatch() > 0;
	}

	/**
	 * prepareFetch runs first so its changes affect the refetch, which uses the current query
	 * bindings; returning null keeps the same page.
	 */
	public WOComponent search() {
		prepareFetch();
		this.displayGroup.qualifyDataSource();
		return (WOComponent)null;
	}
	public boolean hasObjects() {
		return this.displayGroup.allObjects() != null && !this.displayGroup.allObjects().isEmpty();
	}
	/**
	 * Both firstPage and lastPage are false when everything fits in one batch.
	 */
	public boolean firstPage() {
		return this.displayGroup.hasMultipleBatches() && this.displayGroup.currentBatchIndex() == 1;
	}
	public boolean lastPage() {
		return this.displayGroup.hasMultipleBatches() && this.displayGroup.batchCount() == this.displayGroup.currentBatchIndex();
	}
	@SuppressWarnings("unchecked")
	public NSArray availablePageNumbers() {
		NSMutableArray _availablePageNumbers = new NSMutableArray();
		for (int i = 1; i <= this.displayGroup.batchCount(); i++) {
			_availablePageNumbers.addObject(i);
		}
		return _availablePageNumbers;
	}
	public void setAvailablePageNumbers(NSArray newAvailablePageNumbers) {
	}
	public void setSelectedPageNumber(Integer aValue) {
		if (aValue != null) {
			this.displayGroup.setCurrentBatchIndex(aValue);
		}
	}

		
	private NSMutableArray<EOSortOrdering> orderings =  new NSMutableArray<EOSortOrdering>();
	public NSMutableArray<EOSortOrdering> getOrderings() {
		return orderings;
	}
	/**
	 * With a null selector, the direction flips only when the previous and current sort keys
	 * match: Ascending becomes Descending, and any other selector becomes Ascending.
	 * previousSortKey is then cleared, so a later call without setSortKey keeps the direction. For
	 * example, starting Descending, setSortKey("name") twice followed by updateDisplayGroup()
	 * sorts ascending.
	 */
	public WOComponent updateDisplayGroup(NSSelector _selector) {
		if(_selector == null)
		{
			if(this.previousSortKey != null && this.previousSortKey.equals(this.sortKey))
			{
				this.previousSortKey = null;
				if (this.selector.equals(EOSortOrdering.CompareAscending))
				{
					this.selector = EOSortOrdering.CompareDescending;
				}
				else this.selector = EOSortOrdering.CompareAscending;
			}
		} 
		else
			this.selector = _selector;
		
		
		// A fresh array each time, so getOrderings returns the list last given to the display
		// group; a secondary key sorts in the same direction as the primary.
		orderings = new NSMutableArray<EOSortOrdering>();
		s = EOSortOrdering.sortOrderingWithKey(sortKey, selector);
		orderings.addObject(s);
		
		if(this.secondarySortKey!=null){
			
			EOSortOrdering sorter =	EOSortOrdering.sortOrderingWithKey(secondarySortKey, this.selector);
			orderings.addObject(sorter);
		}
		
		this.displayGroup.setSortOrderings(orderings);
		// Applies the orderings and qualifier to the objects already fetched, without a new fetch.
		this.displayGroup.qualifyDisplayGroup();
		return (WOComponent) null;
	}
	
	public WOComponent updateDisplayGroup() {
		return updateDisplayGroup(null);
		
	}
	
	private boolean isHTML = true;
	
	/**
	 * setHeader takes the value first and the header name second; it must run before super renders
	 * the page.
	 */
	public void appendToResponse(WOResponse response, WOContext context) {
		if (isHTML())
			response.setHeader("text/html;charset=utf-8", "Content-Type");
		super.appendToResponse(response, context);
	}
	public boolean isHTML() {
		return isHTML;
	}
	
	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}
	
	/**
	 * Hook for subclasses to report errors; any error seen by hasErrors cancels the delete.
	 */
	protected void checkBeforeDeleteCurrentRecord() {
	}
	
	public WOActionResults deleteCurrentRecord() {
		checkBeforeDeleteCurrentRecord();
		// currentRecord must be non-null, and a record with no editing context is skipped. The
		// delete runs in a new editing context, so only this deletion is saved. If no local copy
		// can be made, nothing is deleted, but the selection is still cleared.
		if (!hasErrors() && currentRecord().editingContext() != null) {
			EOEditingContext deletetionEditingContext = ERXEC.newEditingContext();
			EOGenericRecord record = localInstanceIn(deletetionEditingContext, currentRecord());
			if (record != null) {
				deletetionEditingContext.deleteObject(record);
				deletetionEditingContext.saveChanges();
				deletetionEditingContext.dispose();
				deletetionEditingContext = null;
			}
			displayGroup.clearSelection();
		}
		return null;
	}
	
	/**
	 * Any failure, including a record with no local copy, returns null instead of throwing, so the
	 * message built below never reaches callers.
	 */
	protected EOGenericRecord localInstanceIn(EOEditingContext editingContext, EOGenericRecord record) {
		EOGenericRecord localInstance = null;
		try {
			localInstance = (EOGenericRecord) EOUtilities.localInstanceOfObject(editingContext, record);
			if (localInstance == null) {
				throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
			}
		}
		catch (Exception e) {
			localInstance = null;
		}
		return localInstance;
	}
  
  private NSMutableArray<EOGenericRecord> currentRecordsSelected = new NSMutableArray<EOGenericRecord>();
  
  public boolean selectCurrentRecord() {
    return (this.currentRecord() != null && currentRecordsSelected.contains(currentRecord()));
  }
  
  /**
   * Changes the list only when membership would change, so repeated true keeps one entry; a null
   * currentRecord does nothing.
   */
  public void setSelectCurrentRecord(boolean selectRecord) {
    if (this.currentRecord() != null && selectRecord && !this.selectCurrentRecord())
      currentRecordsSelected.add(this.currentRecord());
    else if (this.currentRecord() != null && !selectRecord && this.selectCurrentRecord())
      currentRecordsSelected.remove(this.currentRecord());
  }
  
  public NSArray<? extends EOGenericRecord> getCurrentRecordsSelected() {
    return currentRecordsSelected;
  }
  
  public void setCurrentRecordsSelected(NSMutableArray currentRecordsSelected) {
    this.currentRecordsSelected = currentRecordsSelected;
  }
	
  /**
   * Single selection held by the display group, separate from currentRecordsSelected.
   */
  public Object selectedRecord() {
    return this.displayGroup.selectedObject();
  }
  
  public void setSelectedRecord(Object o) {
    this.displayGroup.setSelectedObject(o);
  }
  
  public WOActionResults selectRecord() {
    setSelectedRecord(currentRecord());
    return null;
  }
  
  /**
   * Uses equals, so a distinct object equal to the record also counts.
   */
  public boolean currentRecordIsSelectedRecord() {
    return (selectedRecord() != null && selectedRecord().equals(currentRecord()));
  }
  
  public boolean currentRecordIsNotSelectedRecord() {
    return !currentRecordIsSelectedRecord();
  }
  
  /**
   * Binds the data source's fetch qualifier with the current query bindings; with requiresAll
   * false, parts whose binding is missing are dropped. The result is wrapped in a one-element AND.
   * Any failure, such as a data source that is not an EODatabaseDataSource or a fetch
   * specification without a qualifier, returns null.
   */
  public EOQualifier dgQualifier() {
	  try
	  {
		 EOFetchSpecification curFetchSpecification = ((EODatabaseDataSource) this.displayGroup.dataSource()).fetchSpecification();
		 EOQualifier q = curFetchSpecification.qualifier().qualifierWithBindings(this.displayGroup.queryBindings(), false);
		 EOAndQualifier qual = new EOAndQualifier(new NSArray<EOQualifier>(q));
		 return qual;
	  } catch (Exception e) {
		return null;
	  }
	  
  }
  
}
