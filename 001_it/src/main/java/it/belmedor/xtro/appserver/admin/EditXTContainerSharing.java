/*
 * Admin component that holds a selected container record and a localizer, both set from outside
 * through the public field and the accessor pair, with no behaviour of its own.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.xtro.XTContainer;

public class EditXTContainerSharing extends ERXComponent {


	public XTContainer selectedRecord;
	private ERXLocalizer localizer;

	public EditXTContainerSharing(WOContext context) {
        super(context);
      }

	/**
	 * @return the localizer
	 */
	public ERXLocalizer getLocalizer() {
		return localizer;
	}

	/**
	 * @param localizer the localizer to set
	 */
	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}
	
	
}
