/*
 * Backend list of landing pages. initPage fetches the content containers under the current
 * container whose direct action is "viewLandingPage", newest date first, into the display group
 * and resets it to the first batch. Add and edit open a BELandingPageEdit, copying the user and
 * container into that page's editing context with localInstanceIn. Delete works in a throwaway
 * editing context and then reruns initPage so the list is refetched.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class BEViewLandingPagesList extends BEBaseComponent {

	public ERXDisplayGroup displayGroup;

	public BEViewLandingPagesList(WOContext context) {
		super(context);
	}

	public WOActionResults addRecordAction() {
		BELandingPageEdit page = pageWithName(BELandingPageEdit.class);
		page.previousPage = this;
		EOEditingContext ec = page.editingContext();
		page.setUser(user().localInstanceIn(ec));
		XTContainer parent = container().localInstanceIn(ec);
		// A new landing page is a content child of the current container tagged with the
		// "viewLandingPage" action, which is what initPage filters on, and gets a multimedia child
		// created with "Center".
		XTContainer landingPage = parent.createContainer(XTClass.CONTENT, page.user());
		landingPage.setTheDirectActionName("viewLandingPage");
		landingPage.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", page.user(), true);
		page.setContainer(landingPage);
		page.initPage();
		return page;
	}

	public WOActionResults editRecordAction() {
		BELandingPageEdit page = pageWithName(BELandingPageEdit.class);
		page.previousPage = this;
		EOEditingContext ec = page.editingContext();
		page.setUser(user().localInstanceIn(ec));
		XTContainer landingPage = currentContainer().localInstanceIn(ec);
		page.setContainer(landingPage);
		page.initPage();
		return page;
	}

	public WOActionResults deleteRecordAction() {
		// A separate editing context keeps the delete and its save apart from this page's context;
		// after saving it is disposed and the list is refetched.
		EOEditingContext delEC = ERXEC.newEditingContext();
		XTContainer container = currentContainer().localInstanceIn(delEC);
		delEC.deleteObject(container);
		delEC.saveChanges();
		clearXTPageCache();
		delEC.dispose();
		initPage();
		return null;
	}

	@Override
	public void initPage() {
		super.initPage();
		EOQualifier qualifier = ERXQ.and(XTContainer.CONTAINER.is(container()), XTContainer.THE_DIRECT_ACTION_NAME.is("viewLandingPage"), XTQ.content());
		NSArray<XTContainer> array = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.dateDescs());
		displayGroup.setObjectArray(array);
		// Display group batch indexes start at 1, so this shows the first batch.
		displayGroup.setCurrentBatchIndex(1);
	}

	public boolean currentContainerIsNewsletterChild() {
		// True only when the row's parent has a behaviour containing "-newsletter-"; a null
		// behaviour gives false.
		if (currentContainer().container().theBehaviour() != null && currentContainer().container().theBehaviour().contains("-newsletter-"))
			return true;
		else
			return false;
	}
}
