package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedTitle;

/**
 * Shows the title of the record in editing in the viewer's language.
 */
public class XTLocalizedTitleViewer extends XTContainerViewer {

	public XTLocalizedTitleViewer(WOContext context) {
		super(context);
	}

	/**
	 * Null when there is no record.
	 */
	public LocalizedTitle theTitle() {
		return inEditingRecord() != null ? inEditingRecord().title(languageCode()) : null;
	}
}
