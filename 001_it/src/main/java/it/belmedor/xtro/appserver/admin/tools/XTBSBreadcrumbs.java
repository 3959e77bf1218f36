/*
 * Shows breadcrumbs for the record being edited. getPath asks inEditingRecord for its path from
 * rootContainer and caches the list on first call, so later changes to the bound fields do not
 * alter it.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;

import java.util.List;

public class XTBSBreadcrumbs extends ERXComponent {

	public XTBSBreadcrumbs(WOContext context) {
        super(context);
    }
	
	
	public XTContainer inEditingRecord;
	public XTContainer rootContainer;
	public XTContainer currentContainer;
	private List<XTContainer> path;

	public List<XTContainer> getPath() {
		if (path == null) path = inEditingRecord.thePath(rootContainer, inEditingRecord);
		return path;
	}
	
}
