/*
 * Edit component for a record's shared flag; its getter and setter read and write flagShared on
 * the selected record.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTContainer;

public class EditXTContainerSharing extends XPBasicComponent {

	private ERXLocalizer localizer;

	/**
	 * Public constructor
	 */
	public EditXTContainerSharing(WOContext context) {
		super(context);
	}

	public ERXLocalizer getLocalizer() {
		return localizer;
	}

	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}

	/**
	 * Narrows the inherited selection to XTContainer, so a selected record of any other type
	 * throws ClassCastException.
	 */
	@Override
	public XTContainer selectedRecord() {
		return (XTContainer) super.selectedRecord();
	}

	public WOActionResults toggleCurrentWebServiceSharing() {
		return null;
	}

	
	public boolean flagShared() {
		return selectedRecord().flagShared();
	}

	public void setFlagShared(boolean flagShared) {
		selectedRecord().setFlagShared(flagShared);
	}	
}
