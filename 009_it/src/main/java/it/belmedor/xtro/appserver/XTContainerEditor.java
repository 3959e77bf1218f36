package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

/**
 * Container viewer for the back office: reorders the children of the record in editing.
 */
public class XTContainerEditor extends XTContainerViewer {

	public XTContainerEditor(WOContext context) {
		super(context);
	}

	/**
	 * Swaps the child with the one before it among the record's children and saves.
	 */
	public void moveUp(XTContainer child) {
		XTContainer.MoveUpContainer(child, inEditingRecord().__containers(), XTQ.PositionOrdering());
		child.editingContext().saveChanges();
		clearCaches();
	}

	/**
	 * Swaps the child with the one after it among the record's children and saves.
	 */
	public void moveDown(XTContainer child) {
		XTContainer.MoveDownContainer(child, inEditingRecord().__containers(), XTQ.PositionOrdering());
		child.editingContext().saveChanges();
		clearCaches();
	}
}
