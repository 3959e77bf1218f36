/*
 * Backs one row of the admin container list for the record held in inEditingRecord().
 * editContainer opens a newsletter editor, a library page or the container browser, depending on
 * the record's parent. moveUp and moveDown reorder the record among its siblings through an
 * XTContainerReport page built on that parent. Those two methods and switchDraft return nothing or
 * null, so the current page is redrawn.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.XTContainerLibrary;

public class XTAdminContainerRow extends XTContainerEditor {

	public XTAdminContainerRow(WOContext context) {
		super(context);
	}

	@Override
	public void setInEditingRecord(XTContainer aValue) {
		// Caches are cleared before the new record is set, so values computed for the previously
		// shown row are not reused for this one.
		super.clearCaches();
		super.setInEditingRecord(aValue);
	}
	
	public WOActionResults editContainer() {
		XTUser user = session().adminUser();
		if (user != null) {
			boolean moduleNewsletter = true;
			boolean moduleCMS = true;
			boolean moduleEcommerce = true;

			// The branch depends on the parent container. A newsletter parent opens the newsletter
			// editor and a library parent opens the library page. A parent of any other kind, or
			// no parent, falls through to the container browser.
			XTContainer container = inEditingRecord().container();
			if (container != null) {
				if (container.isNewsletter()) {
					if (moduleNewsletter) {
						XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
						page.setSelectedRecord(inEditingRecord());
						return page;
					} else {
						errorsStrings().add("error.XTModule.accessDenied");
						return pageWithName(XTPageAccessDenied.class);
					}
				} else if (container.isLibrary()) {
					if (moduleCMS) {
						XTContainerLibrary page = pageWithName(XTContainerLibrary.class);
						page.displayGroup().setSelectedObject(inEditingRecord());
						// Shows the batch that holds the selected record, so the record is visible
						// even when it is not in the first batch.
						page.displayGroup().displayBatchContainingSelectedObject();
						return page;
					} else {
						errorsStrings().add("error.XTModule.accessDenied");
						return pageWithName(XTPageAccessDenied.class);
					}
				}
			}
			if (moduleCMS) {
				XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
				nextPage.putInEditingRecord(inEditingRecord());	
				return nextPage;
			} else {
				errorsStrings().add("error.XTModule.accessDenied");
				return pageWithName(XTPageAccessDenied.class);
			}
		}
		return pageWithName(XTPageAccessDenied.class);
	}
	
	public XTContainerReport reportContainer() {
		XTContainerReport nextPage = (XTContainerReport) pageWithName("XTContainerReport");
		nextPage.setInEditingRecord(inEditingRecord());
		return nextPage;
	}
	
	public void moveUp() {
		XTContainerReport e = (XTContainerReport)pageWithName("XTContainerReport");
		// The report page is bound to the parent because the move reorders the record among the
		// parent's children. The page is never returned, and caches are cleared after the move.
		e.setInEditingRecord(inEditingRecord().container());
		e.moveUp(inEditingRecord());
		clearCaches();
		e = null;
	}
	
	public void moveDown() {
		XTContainerReport e = (XTContainerReport)pageWithName("XTContainerReport");
		e.setInEditingRecord(inEditingRecord().container());
		e.moveDown(inEditingRecord());		
		clearCaches();
		e = null; 
	} 
	
	public WOComponent switchDraft() {
		if (inEditingRecord() != null) {
			if ( inEditingRecord().isDraft() ) {
				inEditingRecord().setIsDraft(false);
			} else {
				inEditingRecord().setIsDraft(true);
			}					
		}
		// The draft flag is only changed in memory here; null redisplays the current page.
		return null;
	} 
	
}
