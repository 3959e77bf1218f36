/*
 * Shows one town record and its zip codes for editing in an editing context the caller provides.
 * Before the page is shown, the caller must set the editing context, the record and previousPage.
 * The zip code list is loaded once and then kept in step with the record's relationship when codes
 * are added or deleted. Saving commits the context and cancelling reverts and disposes it; both
 * return previousPage.
 */
package it.belmedor.extensions.editing;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPTown;
import it.belmedor.extensions.XPZipCode;

public class EditXPTown extends ERXComponent {
	public WOActionResults previousPage;
	/**
	 * These formatters are for page bindings and use a period for thousands and a comma for
	 * decimals. twoDecimals is created here and the rest in the constructor, so twoDecimals shows
	 * 1234.5 as "1.234,50".
	 */
	public NSNumberFormatter twoDecimals = new NSNumberFormatter(), oneDecimal;
	public NSNumberFormatter noDecimal;
	public NSNumberFormatter fourDecimals, threeDecimals, sixDecimals, eightDecimals;
	protected EOEditingContext editingContext;
	private XPTown selectedRecord;
	public XPZipCode currentZipCode;
	public NSMutableArray<XPZipCode> zipCodes;

	public EditXPTown(WOContext context) {
		super(context);

		// rounding behavior 6: round half even
		twoDecimals.setThousandSeparator(".");
		twoDecimals.setDecimalSeparator(",");
		twoDecimals.setRoundingBehavior(6);
		twoDecimals.setPattern("#,##0.00");

		fourDecimals = new NSNumberFormatter(); fourDecimals.setThousandSeparator("."); fourDecimals.setDecimalSeparator(",");
		fourDecimals.setRoundingBehavior(6); fourDecimals.setPattern("#,##0.0000");
		threeDecimals = new NSNumberFormatter(); threeDecimals.setThousandSeparator("."); threeDecimals.setDecimalSeparator(",");
		threeDecimals.setRoundingBehavior(6); threeDecimals.setPattern("#,##0.000");

		sixDecimals = new NSNumberFormatter(); sixDecimals.setThousandSeparator("."); sixDecimals.setDecimalSeparator(",");
		sixDecimals.setRoundingBehavior(6); sixDecimals.setPattern("#,##0.000000");

		eightDecimals = new NSNumberFormatter(); eightDecimals.setThousandSeparator("."); eightDecimals.setDecimalSeparator(",");
		eightDecimals.setRoundingBehavior(6);
		// Unlike the others, eightDecimals sets separate negative and positive patterns with no
		// grouping, and prints zero as a plain "0".
		eightDecimals.setNegativePattern("-0.00000000");
		eightDecimals.setPositivePattern("0.00000000");
		eightDecimals.setStringForZero("0");

		noDecimal = new NSNumberFormatter(); noDecimal.setThousandSeparator("."); noDecimal.setDecimalSeparator(",");
		noDecimal.setRoundingBehavior(6); noDecimal.setPattern("#,##0");
		oneDecimal = new NSNumberFormatter(); oneDecimal.setThousandSeparator("."); oneDecimal.setDecimalSeparator(",");
		oneDecimal.setRoundingBehavior(6); oneDecimal.setPattern("#,##0.0");
	}

	public EOEditingContext editingContext() {
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public XPTown selectedRecord() {
		return selectedRecord;
	}

	public void setSelectedRecord(XPTown selectedRecord) {
		this.selectedRecord = selectedRecord;
	}

	public NSArray<XPZipCode> zipCodes() {
		// The list is filled only once, sorted ascending by zip code, and cloned into a mutable
		// list so that add and delete can change it without fetching again.
		if (zipCodes == null) 
			zipCodes = selectedRecord().zipcodes(null, ERXS.ascs(XPZipCode.THE_ZIP_CODE_KEY), false).mutableClone();

		return zipCodes;
	}

	public WOActionResults defaultAction() {
		return context().page();
	}

	public WOActionResults saveChangesAction() {
		editingContext().saveChanges();
		return previousPage;
	}

	public WOActionResults cancelChangesAction() {
		// Revert drops the unsaved edits before dispose releases the context, which must not be
		// used after this.
		editingContext().revert();
		editingContext().dispose();
		return previousPage;
	}

	public WOActionResults addZipCodeAction() {
		// This uses the field directly, so zipCodes() must already have filled the list. The new
		// zip code goes into both the relationship and the displayed list.
		zipCodes.add(selectedRecord().createZipcodesRelationship());
		return context().page();
	}

	public WOActionResults deleteCurrentZipCodeAction() {
		zipCodes.remove(currentZipCode);
		selectedRecord().deleteZipcodesRelationship(currentZipCode);
		return context().page();
	}
}
