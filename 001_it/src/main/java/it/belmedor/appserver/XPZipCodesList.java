/*
 * Stateless WebObjects component that holds a list of found records, each a string-keyed
 * dictionary, plus a single current record, all reached through plain accessors.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class XPZipCodesList extends WOComponent {

	private NSDictionary<String, Object> currentRecord;

	public NSArray<NSDictionary<String, Object>> foundRecords;

	public XPZipCodesList(WOContext context) {
        super(context);
    }

	/**
	 * Returning true lets the framework share one instance across requests, so field values are
	 * not kept between them.
	 */
	public boolean isStateless() {
		return true;
	}

	/**
	 * Returning false stops automatic copying to and from the parent's bindings, so fields change
	 * only through the accessors.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	/**
	 * @return the foundRecords
	 */
	public NSArray<NSDictionary<String, Object>> getFoundRecords() {
		return this.foundRecords;
	}

	/**
	 * @param foundRecords the foundRecords to set
	 */
	public void setFoundRecords(NSArray<NSDictionary<String, Object>> foundRecords) {
		this.foundRecords = foundRecords;
	}

	/**
	 * @return the currentRecord
	 */
	public NSDictionary<String, Object> getCurrentRecord() {
		return this.currentRecord;
	}

	/**
	 * @param currentRecord the currentRecord to set
	 */
	public void setCurrentRecord(NSDictionary<String, Object> currentRecord) {
		this.currentRecord = currentRecord;
	}


}
