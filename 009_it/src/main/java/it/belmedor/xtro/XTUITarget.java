/*
 * Represents a UI target, the parent of actions, whose localization key prefixes theirs. The class
 * never leaves the editor flag null on objects it inserts or fetches. The static qualifier and
 * sort orderings select named targets in name order and can leave out targets marked for the
 * editor.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.qualifiers.ERXAndQualifier;

import org.apache.log4j.Logger;

public class XTUITarget extends _XTUITarget {
	private static Logger log = Logger.getLogger(XTUITarget.class);

	// sort orderings
	public static NSArray<EOSortOrdering> sortOrderings() {
		return new NSArray<EOSortOrdering>(new EOSortOrdering(THE_NAME_KEY,EOSortOrdering.CompareAscending));
	}

	// qualifier
	public static EOQualifier qualifier(boolean forEditor) {
		EOQualifier lQualifierName = new EOKeyValueQualifier(THE_NAME_KEY,EOQualifier.QualifierOperatorNotEqual, WOComponent.NullValue);
		ERXAndQualifier q = new ERXAndQualifier(new NSArray<EOQualifier>(lQualifierName));
		// With forEditor false, only targets whose editor flag is false pass; with true, the flag
		// is not checked, so editor and non-editor targets both match.
		if (!forEditor)
			q=q.and(new EOQualifier[] {new EOKeyValueQualifier(FLAG_FOR_EDITOR_KEY, EOQualifier.QualifierOperatorEqual,forEditor)});
		return q;
	}

	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		// Rows stored with a null flag read as false from here on, so later Boolean reads of the
		// flag do not meet null.
		if (flagForEditor()==null) this.setFlagForEditor(false);
		
	}
	
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		this.setFlagForEditor(false);
	}

	public String theNameToLocalize() {
		// For example, a target named "pages" gives "it.belmedor.xtro.privilege.pages".
		return "it.belmedor.xtro.privilege." + this.theName();
	}
}
