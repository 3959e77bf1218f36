/*
 * Page component with no behaviour of its own beyond the ERXComponent constructor.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

public class ExcelExportWrapper  extends ERXComponent {
	public ExcelExportWrapper(WOContext context) {
		super(context);
	}
}
