/*
 * Lets an editor pick, from a paged and searchable list, another container for the edited
 * container to alias. search narrows the list with several qualifiers, and the selection actions
 * store the choice and save at once. The applied flag marks the one response that follows a
 * change. Paging is mapped onto the display group's batches.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;

public class XTContainerAliasSelector  extends XPDGRecordsList {

	public int currentPageNumber;
	public XTContainer currentContainer;

	private XTContainer inEditingRecord;

	public void setInEditingRecord(XTContainer inEditingRecord) {
		this.inEditingRecord = inEditingRecord;
	}

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	public boolean applied = false;

	public XTContainer currentPathContainer;

	public XTContainerAliasSelector(WOContext context) {
		super(context);
	}

	/**
	 * Saves the whole editing context of the edited record immediately, so any other pending
	 * changes in it are saved too.
	 */
	public WOActionResults selectContainer() {
		inEditingRecord().setAliasContainerRelationship(currentContainer);
		inEditingRecord().editingContext().saveChanges();
		applied = true;
		return null;
	}

	/**
	 * Clears the alias and saves in the same way as selectContainer.
	 */
	public WOActionResults deselectContainer() {
		inEditingRecord().setAliasContainerRelationship(null);
		inEditingRecord().editingContext().saveChanges();
		applied = true;
		return null;
	}

	@Override
	public int selectedPageNumber() {
		return displayGroup.currentBatchIndex();
	}

	@Override
	public void setSelectedPageNumber(int i) {
		displayGroup.setCurrentBatchIndex(i);
	}

	@Override
	public NSArray<Integer> pageNumbers() {
		NSMutableArray<Integer> n = new NSMutableArray<Integer>();
		for (int i = 1; i <= displayGroup.batchCount(); i++) {
			n.addObject(new Integer(i));
		}
		return n;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Cleared after rendering, so a change is flagged only in the response right after it.
		applied=false;
	}

	public boolean selected() {		
		// Matches the row whose object equals the current alias under
		// ERXEOControlUtilities.eoEquals. It is false when there is no edited record or no alias.
		if ((inEditingRecord() != null) && (inEditingRecord().aliasContainer() != null) && ERXEOControlUtilities.eoEquals(inEditingRecord().aliasContainer(), currentContainer)  ) {
			return true;
		}	
		return false;
	}
	
	@Override
	public String oddEvenClass() {
		if (selected()) {
			return "selected " + super.oddEvenClass();
		}
		return super.oddEvenClass();
	}
	
	@Override
	public WOComponent search() {
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
		values.setObjectForKey(inEditingRecord().flagContainerClass(), XTContainer.FLAG_CONTAINER_CLASS_KEY);
		values.setObjectForKey(NSKeyValueCoding.NullValue, XTContainer.ID_XT_CONTAINER_ALIAS_KEY);
		EOQualifier q = EOQualifier.qualifierToMatchAllValues(values);
		qualifiers.addObject(q);
		if (keyword() != null) {
			String format = "%@ caseInsensitiveLike %@";
			Object[] objects = { new StringBuilder(XTContainer.MAIN_LANGUAGE_TITLE_KEY).append(".").append(LocalizedTitle.THE_CONTENT_KEY).toString(), new StringBuilder("*").append(keyword()).append("*").toString() };
			q = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(objects));
			qualifiers.addObject(q);
		}
		for (XTContainer container : inEditingRecord().thePath()) {
			qualifiers.addObject(EOQualifier.qualifierWithQualifierFormat("%@ <> %@", new NSArray<Object>(new Object[]{XTContainer.ID_XT_CONTAINER_KEY, container.idXTContainer()})));
		}
		if (id() != null) {
			values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(id, XTContainer.ID_XT_CONTAINER_KEY);
			q = EOQualifier.qualifierToMatchAllValues(values);
			qualifiers.addObject(q);				
		}
		EOQualifier qualifier = new EOAndQualifier(qualifiers);
		NSArray<XTContainer> containers =  XTContainer.fetchXTContainers(getEditingContext(), qualifier, null);
		displayGroup.setObjectArray(containers);
	    updateDisplayGroup();
		return null;
	}

	private Integer id;
	public Integer id() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
}
