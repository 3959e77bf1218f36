/*
 * Models a UI target that groups UI actions. It provides the default sort and the listing
 * qualifier, and keeps flagForEditor non-null by defaulting it to false on insertion and on fetch.
 * Its localization key is the fixed privilege prefix plus the target name, and XTUIAction builds
 * its own keys on top of it.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.qualifiers.ERXAndQualifier;

import org.apache.log4j.Logger;

public class XTUITarget extends _XTUITarget {
	private static Logger log = Logger.getLogger(XTUITarget.class);

	public static NSArray<EOSortOrdering> sortOrderings() {
		return new NSArray<EOSortOrdering>(new EOSortOrdering[] { EOSortOrdering.sortOrderingWithKey(XTUITarget.THE_NAME_KEY,
				EOSortOrdering.CompareAscending) });
	}

	/**
	 * With forEditors true, every named target matches. With false, an extra term keeps only
	 * targets whose flagForEditor is false, which hides editor-only targets.
	 */
	public static EOQualifier qualifier(boolean forEditors) {
		ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(new EOKeyValueQualifier(
				XTUITarget.THE_NAME_KEY, EOQualifier.QualifierOperatorNotEqual, WOComponent.NullValue)));

		if (!forEditors) {
			qualifier = qualifier.and(new EOQualifier[] { new EOKeyValueQualifier(XTUITarget.FLAG_FOR_EDITOR_KEY,
					EOQualifier.QualifierOperatorEqual, forEditors) });
		}
		return qualifier;
	}

	public static XTUITarget createXTUITarget(EOEditingContext editingContext) {
		XTUITarget eo = (XTUITarget) EOUtilities.createAndInsertInstance(editingContext, "XTUITarget");
		return eo;
	}

	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		// Rows stored with a null flag are read as false, so callers can rely on a non-null value.
		if (flagForEditor() == null) {
			setFlagForEditor(false);
		}
	}
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setFlagForEditor(false);
	}

	public String theNameToLocalize() {
		return "it.belmedor.xtro.privilege."+theName();
	}

}
