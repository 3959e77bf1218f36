/*
 * Lists containers for the newsletter admin pages in a batched display group and carries the
 * per-row actions. It works in two modes. When the request's id form value resolves to a
 * container, searchAction fills the list with that container's non-deleted content children, and
 * addRecord creates a new content issue from a template. Without a container the list is not
 * fetched here, and addRecord creates a newsletter under the session's site. The component sets
 * currentRecord while it iterates over the rows, and selection, paging and labels all read that
 * shared field and the lazily built display group.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EODatabaseDataSource;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.XTNewslettersLogsList;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class XTNewsLettersList extends ERXComponent {
	/**
	 * Built on the first call to displayGroup(). hasMultipleBatches reads this field directly, so
	 * it does not trigger that build and its fetch.
	 */
	private ERXDisplayGroup<XTContainer> displayGroup;

	protected XTContainer currentRecord; 
	public Float currentFloat;
	public String currentString;
	public Integer currentInteger;
	public Double currentDouble;	
	public int numberOfObjectsPerBatch;
	public XPDGListSortManager listSorter;
	public Boolean currentBoolean;
	
	/**
	 * Get method for the display group: if it is null creates a new one
	 * sorted by descending id with a page size of 50, then runs the search
	 */
	public ERXDisplayGroup<XTContainer> displayGroup() {
		if (displayGroup == null) {
			displayGroup = new ERXDisplayGroup<XTContainer>();
			displayGroup.setSortOrderings((NSArray<EOSortOrdering>) XTContainer.ID_XT_CONTAINER.descs());
			displayGroup.setNumberOfObjectsPerBatch(50);
			// The field is already assigned, so init() calling displayGroup() gets this instance
			// back instead of recursing, and it reads the batch size of 50 just set.
			init();
			// Fetches only when a container is resolved; otherwise the new group starts empty.
			searchAction();		
		}
		return displayGroup;
	}

	/**
	 * the set method for the display group, use it in plug component
	 */
	public void setDisplayGroup(ERXDisplayGroup<XTContainer> displayGroup) {
		this.displayGroup = displayGroup;
	}	

	private Boolean[] booleansObjects = {true, false};
	/**
	 * Fixed true and false choices for pickers bound to currentBoolean.
	 */
	public NSArray<Boolean> booleans = new NSArray<Boolean>(booleansObjects);
	public int currentPageNumber;

	//initializes the batch size and the list sorter from the display group
	protected void init() {		
		numberOfObjectsPerBatch = displayGroup() != null ? displayGroup().numberOfObjectsPerBatch() : 0;
		// The sorter is bound to the group existing at this moment; replacing the group through
		// setDisplayGroup leaves the sorter on the old one.
		listSorter=new XPDGListSortManager(displayGroup());
	}
	
	//navigation by batch functions	
	public int selectedPageNumber(){
		return displayGroup().currentBatchIndex(); 
	}
	
	
	public void setSelectedPageNumber(int i){
		displayGroup().setCurrentBatchIndex(i);
	}
	
	/**
	 * Batch numbers are 1-based: with a batchCount of 3 the result is [1, 2, 3], and with no
	 * batches it is empty.
	 */
	public NSArray<Integer> pageNumbers(){
		NSMutableArray<Integer> n= new NSMutableArray<Integer>();
		
		for(int i=1;i<=displayGroup().batchCount();i++){
			n.addObject(i);
		}
		
		return n;
	}
		
	
	//generic boolean string converter i.e. for labels	
	public String currentBooleanDisplayString(){
		// A null currentBoolean yields null rather than a label, and so do the three converters
		// below.
		if(this.currentBoolean != null){
			if(this.currentBoolean)return "Vero";
			else return "Falso";
		}
		else return null;
	}



	//generic boolean string negate converter i.e. for labels	
	public String currentBooleanNegateDisplayString(){
		if(this.currentBoolean != null){
			if(this.currentBoolean)return "Falso";
			else return "Vero";
		}
		else return null;
	}
	
	public String currentYesNoString(){
		if(this.currentBoolean != null){
			if(this.currentBoolean)return "si";
			else return "no";
		}
		else return null;
	}
	

	public String currentYesNoNegateString(){
		if(this.currentBoolean != null){
			if(this.currentBoolean)return "no";
			else return "si";
		}
		else return null;
	}
	
	public WOActionResults doNothing() {		
		return null;
	}


	public void clearCurrentRecordCache() {
		
		
	}
	
	public void setCurrentRecord(XTContainer record){
		// The cache hook runs before the field changes; it does nothing in this class.
		this.clearCurrentRecordCache();
		this.currentRecord=record;
	}
	
	public boolean hasMultipleBatches(){
		// A batch size of 0 counts as no paging even when the group reports several batches.
		return (displayGroup!=null && displayGroup().hasMultipleBatches() && displayGroup().numberOfObjectsPerBatch()>0);			
	}
	
	public boolean hasObjects(){
		return this.displayGroup().allObjects()!=null && !this.displayGroup().allObjects().isEmpty();
	}
	
	public boolean firstPage(){
		// Batch indexes start at 1, so this is true only on the first of several pages; a
		// single-page list reports false.
		return this.displayGroup().hasMultipleBatches() && this.displayGroup().currentBatchIndex()==1;
	}
	
	
	public boolean lastPage(){
		return this.displayGroup().hasMultipleBatches() && this.displayGroup.batchCount()==this.displayGroup.currentBatchIndex();
	}
	
	public NSArray availablePageNumbers(){
		NSMutableArray _availablePageNumbers=new NSMutableArray();
		for(int i=1;i<=this.displayGroup().batchCount();i++){
			_availablePageNumbers.addObject(i);
		}
		return _availablePageNumbers;
	}
	
	/**
	 * Accepts and discards the value, so two-way bindings on availablePageNumbers can push back
	 * without error.
	 */
	public void  setAvailablePageNumbers(NSArray v){
		//do nothing, leave it empty 
	}
	
	/**
	 * Integer overload for bindings that may push null; null leaves the current batch unchanged.
	 */
	public void setSelectedPageNumber(Integer v){
		if(v!=null){
			this.displayGroup().setCurrentBatchIndex(v.intValue());
		}
	}
	
	public EOEditingContext editingContext(){
		// All fetches and inserts here use the session's default context, which the session's
		// other pages share.
		return session().defaultEditingContext();
	}


	protected void checkBeforeDeleteCurrentRecord()  {
		
		
	}
	
	//selection specific for this component
	private NSMutableArray<EOGenericRecord> currentRecordsSelected= new NSMutableArray<EOGenericRecord>();
	public XTUsersGroup currentUserGroup;
	private XTContainer selectedRecord;
	private int issuesCount;
	private String usersGroups;
	
	/**
	 * Membership goes through contains, so a row counts as selected when an equal record is in the
	 * list.
	 */
	public boolean selectCurrentRecord(){
		return this.currentRecord() !=null && currentRecordsSelected.contains(this.currentRecord());
	}
	
	public void setSelectCurrentRecord(boolean selectRecord) {
		// Adds only when absent and removes only when present, so the list never holds a row
		// twice.
		if(this.currentRecord()!=null && selectRecord && !selectCurrentRecord()){
			currentRecordsSelected.add(this.currentRecord());
		}
		else if(this.currentRecord()!=null && !selectRecord && this.selectCurrentRecord()){
			currentRecordsSelected.remove(this.currentRecord());
		}
		
	}
	
	//specific for this component

	public NSArray<? extends EOGenericRecord> getCurrentRecordsSelected() {
		return currentRecordsSelected;
	}

	public void setCurrentRecordsSelected(
			NSMutableArray currentRecordsSelected) {
		this.currentRecordsSelected = currentRecordsSelected;
		
	}
	
	//specific for this component
	public boolean currentRecordIscontainer(){
		// True only for the row that is the container itself, as resolved from the request.
		return container()!=null && container().equals(this.currentRecord()); 
	}

	//specific for this component
	public boolean currentRecordIsNotcontainer(){
		return !currentRecordIscontainer(); 
	}
	
	/**
	 * Return a qualifier substituting bindings in the fetchSpecification with
	 * the displayGroup values
	 * 
	 * @return a valid EOQualifier or null if something goes wrong
	 */
	
	public EOQualifier dgQualifier() {
		// Any failure returns null, such as a data source that is not an EODatabaseDataSource or a
		// fetch specification without a qualifier. Passing false as requiresAll lets EOF drop the
		// parts whose binding is missing instead of throwing.
		try {
			EOFetchSpecification curFetchSpecification = ((EODatabaseDataSource) displayGroup()
					.dataSource()).fetchSpecification();
			EOQualifier q = curFetchSpecification.qualifier()
					.qualifierWithBindings(displayGroup().queryBindings(), false);
			EOAndQualifier qual = new EOAndQualifier(new NSArray<EOQualifier>(q));
			return qual;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public XTNewsLettersList(WOContext context) {
        super(context);
    }


	
	public WOActionResults searchAction() {
		if(container()!=null){
			

			//not deleted contents of the selected newsletter
			EOQualifier qualifier = ERXQ.and(XTClass.CONTENT.qualifier(),XTQ.deleted(false),XTContainer.CONTAINER.is(container()));
			
			// With flagSentBinding set, only rows whose sent flag equals it are kept; null applies
			// no filter on that flag.
			if(flagSentBinding!=null){
				qualifier =  XTContainer.FLAG_SENT.is(flagSentBinding).and(qualifier);
			}
				
			// Replaces the whole object array with a fresh fetch, sorted by the group's orderings
			// (descending id by default).
			displayGroup().setObjectArray(XTContainer.fetchXTContainers(editingContext(),qualifier , displayGroup().sortOrderings()));
			
		}
		return null;
		
	}
	
	public WOActionResults deleteCurrentRecord(){
		//validation hook
		checkBeforeDeleteCurrentRecord();

		// A record with no editing context is skipped, and the list is only reloaded.
		if(currentRecord().editingContext()!=null){
			// The delete is saved from a separate context, so saveChanges commits only this
			// deletion and none of the other unsaved edits in the session context.
			EOEditingContext deletetionEditingContext= ERXEC.newEditingContext();
			EOGenericRecord record = currentRecord().localInstanceIn(deletetionEditingContext);
			
			// A null local instance means nothing is deleted and the list is left as it was before
			// the reload.
			if(record!=null){
				deletetionEditingContext.deleteObject(record);
			
				deletetionEditingContext.saveChanges();
				deletetionEditingContext.dispose();
				deletetionEditingContext=null;
				NSMutableArray<XTContainer> remaining = displayGroup().allObjects().mutableClone();
				remaining.removeObject(currentRecord());
				displayGroup().setObjectArray(remaining);
			}
		}
		// The deleted row is removed from the list, which is then refetched when a container is set.
		return searchAction();

	}
	
	public WOActionResults duplicateAction() {
		
		// The copy is made in the same context and under the same parent as the original, and it
		// is not saved here.
		XTContainer newRecord = currentRecord().duplicate(currentRecord().editingContext(),currentRecord().container(),0,10);
		// Reset so the copy counts as unsent and not in delivery, whatever the original's state.
		newRecord.setFlagDeliveryInProgress(false);
		newRecord.setFlagSent(false);		
		return searchAction();
	}
	
	public String oddEvenClass(){
		// Marks rows with the sent class only in container mode; a null flag counts as not sent.
		return container()!=null && currentRecord().flagSent()!=null && currentRecord().flagSent() ? "sent" : null;
	}
	   
	public XTContainer currentRecord(){
		return this.currentRecord;
	}

    public void setSelectedRecord(XTContainer selectedRecord) {
        if (selectedRecord != null) {
            // The record becomes the CONTAINER_KEY query binding for the group's data source, and
            // null removes the binding. The group must already exist, because the field is used
            // directly.
            displayGroup.queryBindings().setObjectForKey(selectedRecord, XTContainer.CONTAINER_KEY);
        } else {
            displayGroup.queryBindings().removeObjectForKey(XTContainer.CONTAINER_KEY);
        }
    }
	
	//list specific
	public Boolean flagSentBinding;
	
	private XTContainer container;
	public XTContainer container(){
		// Cached once found. While it stays null, each call retries the lookup from the id form
		// value. A non-numeric id or a failed fetch is swallowed, so id=abc keeps returning null.
		if((container==null) && (context().request().stringFormValueForKey("id")!=null)){
			//try to get the container by form value
			try{
				container=XTContainer.fetchXTContainer(editingContext(),Integer.valueOf(Integer.parseInt(context().request().stringFormValueForKey("id"))));
			}catch (Exception e) {
			}
		}
		return container;
	}

	public String flagContainerClass(){
		// Reads and writes the FLAG_CONTAINER_CLASS_KEY query binding; setting null removes the
		// key rather than storing null.
		return (String) this.displayGroup().queryBindings().objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);	
	}
	public void setFlagContainerClass(String value){
		if(value!=null)
			this.displayGroup().queryBindings().setObjectForKey(value,XTContainer.FLAG_CONTAINER_CLASS_KEY);
		else this.displayGroup().queryBindings().removeObjectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
	}
	
	private WOActionResults previousPageSnapshot;
	
	public WOActionResults previousPageSnapshot(){
		return previousPageSnapshot;
	}
	
	public void setPreviousPageSnapshot(WOActionResults rec){
		previousPageSnapshot=rec;
	}
	
	
	public boolean lastGroup(){
		try{
			// index is zero-based and set from outside: with 3 inherited groups, index 2 gives
			// true. Any exception, such as a null current record, yields false.
			int count=currentRecord().usersGroupsInherited().count();
			return  count == index+1;
		} catch (Exception e) {
			return false;
		}
	}
	
	public XtroSession xtroSession(){
		return XtroSession.handler(this.context());
	}
	
	private XTContainer site(){
		return xtroSession().theSite();
	}
	
	public WOActionResults addRecord(){
		
		XTContainer newsletter=null;
		
		// With a container the new record is a content issue under it; otherwise it is a
		// newsletter under the site.
		if(container()!=null){
			int count=0;
			// The current number of same-class children goes to InsertContainer: with 4 existing
			// issues it passes 4.
			if(this.container().containersForClass(XTClass.CONTENT.name())!=null){
				count=this.container().containersForClass(XTClass.CONTENT.name()).count();
			}
			
			
			// The admin user is moved into the container's context, so the new record and its
			// author share one context.
			XTUser user= xtroSession().adminUser().localInstanceIn(this.container().editingContext());
   			XTContainer issue= XTContainer.InsertContainer(container().editingContext(),XTClass.CONTENT.name(),Integer.valueOf(count),container(),user);
 		    // Inserted at index 0, so the new row comes first in the list.
 		    this.displayGroup().insertObjectAtIndex(issue, 0);
   			
	   		//all data are already set by insert, yet flagIsPublished
   			issue.setIsPublished(true);
			String theme="default";
			if(this.container()!=null && this.container().theBehaviour()!=null)
				theme=this.container().theBehaviour();

   			String defaultFilePath = XTNewsLetterEditor.NewsletterThemesFolder+"/"+theme+"/index.html";
			// The theme path built from the container's behaviour is only a fallback: whenever the
			// default template resource is found, its file path replaces it.
			URL newsletterTemplate = ERXApplication.erxApplication().resourceManager().pathURLForResourceNamed("templates/newsletters/default/index.html", null, null);
			if(newsletterTemplate!=null){
				defaultFilePath =newsletterTemplate.getFile();
			}

			File f = new File(defaultFilePath);
			// Without a readable template, the issue's content stays as InsertContainer left it,
			// and the redirect still happens.
			if(f.exists() && f.canRead()){
	        	
				FileInputStream inStream = openFileForReading(f);
				BufferedReader dataInStream = openReaderWithEncoding(inStream,"UTF-8");
				String line = null;
				try{
					line = dataInStream.readLine();
				} catch (Exception e) {
				}
				String body="";

				while(line!=null){
					// Each line gets a leading newline, so the body itself starts with one: lines
					// a and b give newline, a, newline, b.
					body+="\n"+line;
					try{
						line = dataInStream.readLine();
					} catch (Exception e) {
					}
				}
				try{
					dataInStream.close();
				} catch (Exception e) {
				}
				try {
					inStream.close();
				} catch (IOException e) {
				}
				// The template text goes into the main-language content of the new issue.
				issue.mainLanguageContent().setTheContent(body);
			}
	        return XTBEDirectAction.redirectToEdit(issue,this.context().request());

		}else{ 
			int count=0;
			if(this.site().containersForClass(XTClass.NEWSLETTER.name())!=null){
				count=this.site().containersForClass(XTClass.NEWSLETTER.name()).count();
			}
		
			XTUser user= xtroSession().adminUser().localInstanceIn(this.site().editingContext());
   			newsletter= XTContainer.InsertContainer(this.site().editingContext(),XTClass.NEWSLETTER.name(),Integer.valueOf(count),site(),user);
 		    this.displayGroup().insertObjectAtIndex(newsletter, 0);
   		    // Both the from and the reply-to address default to the admin address.
   		    newsletter.setTheMailAddressFrom(AppSupport.AdminEmail());
   		    newsletter.setTheMailAddressReplyTo(AppSupport.AdminEmail());
    		//all data are already set by insert, yet flagIsPublished
   		   	newsletter.setIsPublished(true);
   	        return XTBEDirectAction.redirectToEdit(newsletter,this.context().request());
		}
	}
	
	public int issuesCount(){
		return currentRecord().containersForClass(XTClass.CONTENT.name()).count();
	}
	
	public NSArray<XTUsersGroup> usersGroups(){
		// Without a container each row shows its own groups; with one, every row shows the
		// container's groups.
		if(container()==null)
			return currentRecord().usersGroups();
		else
			return container().usersGroups();
	}
	public int index;
	   /**
	    * Returns null instead of throwing when the file is missing.
	    */
	   FileInputStream openFileForReading(File theFile) {
		    FileInputStream inStream = null;;

		    try {
			    inStream = new FileInputStream(theFile);
		    } catch (FileNotFoundException e) {return null;}

		    return inStream;
	    }


	   BufferedReader openReaderWithEncoding(InputStream inStream, String theEncoding) {

		    BufferedReader dataInStream;
		    // A null encoding falls back to ISO-8859-1, and an unsupported one returns null.
		    if (theEncoding == null)
			    theEncoding = "ISO-8859-1";

		    try {
			    dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
		    } catch (UnsupportedEncodingException ex) {return null;}

		    return dataInStream;
	    }

	public WOActionResults viewReport(){
		// Opens the log list filtered to the current row: it binds the row under ISSUE_KEY, and
		// qualifyDataSource applies the bindings before the page is shown. setPreviousPage lets
		// that page return here.
		XTNewslettersLogsList page = pageWithName(XTNewslettersLogsList.class);
		page.setPreviousPage(this);
		page.displayGroup.queryBindings().setObjectForKey(currentRecord(),XTNewsletterLog.ISSUE_KEY);
		page.displayGroup.qualifyDataSource();
		return page;
	}
	
}
