package it.belmedor.extensions.editing;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.extensions.XPCountry;

public class ListXPCountry extends XPDGRecordsList {

    public ListXPCountry(WOContext context) {
        super(context);
    }

    /**
     * Narrows the record type; the cast fails if the display group holds anything other than an
     * XPCountry.
     */
    @Override
    public XPCountry currentRecord() {
        return (XPCountry)super.currentRecord();
    }
    
    /**
     * Saves every pending change in the editing context, not only the listed records; returning
     * null redisplays this page.
     */
    public WOActionResults saveRecords() {
    	editingContext().saveChanges();
    	return null;
    }
    
    public WOActionResults addRecord() {
    	// Create a new object
    	XPCountry country = XPCountry.createXPCountry(editingContext(), "ZZ");
    	
    	// Insert it in the displayGroup at index 0
    	displayGroup.insertObjectAtIndex(country, 0);
    	
    	// Select the object to get it edited
    	displayGroup.selectObject(country);
    	
    	// Select the batch that contains the new object above
    	displayGroup.displayBatchContainingSelectedObject();
    	
    	return null;
    }
}
