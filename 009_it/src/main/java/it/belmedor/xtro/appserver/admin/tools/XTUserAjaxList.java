/*
 * Stateless component that renders a list of user rows held as dictionaries and exposes each
 * current row with its null values removed. Bindings are not synchronized automatically, so
 * foundRecords and currentRecord are set explicitly.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.foundation.ERXDictionaryUtilities;

public class XTUserAjaxList extends WOComponent {

	private NSDictionary<String,Object> processedCurrentRecord;
	
	/**
	 * The cleaned copy is built once per row and reused until setCurrentRecord supplies the next
	 * row.
	 */
	public NSDictionary<String,Object> currentRecord() {
		if (processedCurrentRecord == null)
			processedCurrentRecord = ERXDictionaryUtilities.removeNullValues(currentRecord);
		return processedCurrentRecord;
	}

	public void setCurrentRecord(NSDictionary<String,Object> currentRecord) {
		this.processedCurrentRecord = null;
		this.currentRecord = currentRecord;
	}

	private NSDictionary<String,Object> currentRecord;
	private NSArray<NSDictionary<String,Object>> foundRecords;

    public XTUserAjaxList(WOContext context) {
        super(context);
    }
    
    
    /**
     * Stateless instances are shared between uses, so clearing foundRecords keeps one render's
     * rows out of the next.
     */
    @Override
    public void reset() {
    	super.reset();
    	this.foundRecords = null;
    }
    
	@Override
	public boolean isStateless() {
		return true;
	}
    
    @Override
    public boolean synchronizesVariablesWithBindings() {
    	return false;
    }

	public NSArray<NSDictionary<String,Object>> foundRecords() {
		return foundRecords;
	}

	public void setFoundRecords(NSArray<NSDictionary<String,Object>> foundRecords) {
		this.foundRecords = foundRecords;
	}

}
