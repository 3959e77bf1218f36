/*
 * Backend page for movie galleries. It lists the section children of the current container that
 * use the "viewMovieGallery" direct action, lets the user reorder, add and open them, and edits
 * the container's own data and banner image. The lists sections, eventi, eventiByDate and
 * eventiTemplate are fetched lazily and cached; actions that change the children set the affected
 * caches to null so the next render refetches them. initPage must run before saveChangesAction,
 * since it creates dataContainer and finds banner. The reorder actions save, clear the caches and
 * return the current page.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;

public class BEViewMovieGalleries extends BEBaseComponent {

	public BEViewMovieGalleries(WOContext context) {
		super(context);
	}

	private NSArray<XTContainer> sections = null;

	public NSArray<XTContainer> sections() {
		if (sections == null) {
			// Keeps only default-position, non-deleted, non-template sections with the gallery
			// action, sorted by ascending position.
			EOQualifier qualifier = ERXQ.and(ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewMovieGallery"), XTClass.SECTION.qualifier(), XTQ.PositionDefault(),
					XTQ.ShowDeletedQualifier(false), XTQ.ShowTemplateQualifier(false));
			sections = (NSArray<XTContainer>) container()._containers(qualifier, (NSArray) XTS.posAscs(), true);
		}
		return sections;
	}

	public String moveUpClass() {
		// index is the row counter of the repetition; the first row, index 0, gets a disabled
		// move-up button.
		return (index == 0) ? "btn btn-xs btn-default disabled" : "btn btn-xs btn-default";
	}

	public String moveDownClass() {
		// The last row, where index + 1 equals the count, gets a disabled move-down button; for
		// example, with 3 sections the row at index 2 is disabled.
		return (sections() != null && index + 1 != sections().count()) ? "btn btn-default btn-xs" : "btn btn-default btn-xs disabled";
	}

	public WOActionResults moveUpAction() {
		// Reorders within the cached sections list by ascending position, then drops the list so
		// the new order is refetched.
		XTContainer.MoveUpContainer(currentContainer(), sections(), (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		sections = null;
		clearXTPageCache();
		return context().page();
	}

	public WOActionResults moveDownAction() {
		XTContainer.MoveDownContainer(currentContainer(), sections(), (NSArray) XTS.posAscs());
		editingContext().saveChanges();
		sections = null;
		clearXTPageCache();
		return context().page();
	}

	public WOActionResults addMovieGalleryAction() {
		sections = null;
		// The new gallery is a section with one multimedia child and the "viewMovieGallery"
		// action, so sections() will include it. It is saved before the editor opens, so it exists
		// in the store when copied into the editor's editing context.
		XTContainer content = container().createContainer(XTClass.SECTION, user(), true);
		content.createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		content.setTheDirectActionName("viewMovieGallery");
		editingContext().saveChanges();
		BEViewMovieGallery page = pageWithName(BEViewMovieGallery.class);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.setContainer(content.localInstanceIn(page.editingContext()));
		page.initPage();
		page.previousPage = this;
		clearXTPageCache();
		return page;
	}

	public WOActionResults viewContainerAction() {
		BEViewMovieGallery page = pageWithName(BEViewMovieGallery.class);
		page.setUser(user().localInstanceIn(page.editingContext()));
		page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
		page.initPage();
		page.previousPage = this;
		return page;
	}

	// ARTICOLI
	public WOActionResults addContainerAction() {
		// Opens the service detail editor on a new container built under the current row; the
		// cached lists are cleared so they refetch when the user comes back.
		BEViewServiziDettaglio page = pageWithName(BEViewServiziDettaglio.class);
		page.setUser(user());
		page.setContainer(newContainer(currentContainer().localInstanceIn(page.editingContext())));
		page.initPage();
		eventi = null;
		sections = null;
		eventiByDate = null;
		page.previousPage = this;
		return page;
	}

	public String sectionsMoveUpClass() {
		return (index == 0) ? "btn btn-mini disabled" : "btn btn-mini";
	}

	public String sectionsMoveDownClass() {
		return (sections() != null && index + 1 != sections().count()) ? "btn btn-mini" : "btn btn-mini disabled";
	}

	protected NSArray<XTContainer> eventi;

	public NSArray<XTContainer> eventi() {
		if (eventi == null) {
			// Non-deleted, non-alias, non-template, default-position section children of the
			// current container, sorted by ascending position.
			EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.ALIAS_CONTAINER_KEY),
					ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY), XTQ.ParentContainerQualifier(container()), XTClass.SECTION.qualifier(), XTQ.PositionDefault());
			eventi = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.posAscs());
		}
		return eventi;
	}

	protected NSArray<XTContainer> eventiByDate;

	public NSArray<XTContainer> eventiByDate() {
		if (eventiByDate == null) {
			EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isNull(XTContainer.ALIAS_CONTAINER_KEY),
					ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY), XTQ.ParentContainerQualifier(container()), XTClass.SECTION.qualifier(), XTQ.PositionDefault());
			// Uses the same filter as eventi, but sorts by event date descending and then by date
			// descending.
			eventiByDate = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.dateEventDescs().then(XTS.dateDescs()));
		}
		return eventiByDate;
	}

	protected NSArray<XTContainer> eventiTemplate;

	public NSArray<XTContainer> eventiTemplate() {
		if (eventiTemplate == null) {
			// Template sections only, with no position or alias filter, sorted by ascending
			// position.
			EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isTrue(XTContainer.FLAG_TEMPLATE_KEY),
					XTQ.ParentContainerQualifier(container()), XTClass.SECTION.qualifier());
			eventiTemplate = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.posAscs());
		}
		return eventiTemplate;
	}

	// ---------------------------------------------------------------------------------------------------
	// PAGE PROPERTIES
	// ---------------------------------------------------------------------------------------------------
	public ContainerData dataContainer;

	public XTContainer banner;

	@Override
	public void initPage() {
		super.initPage();
		dataContainer = new ContainerData(container(), languageCode());
		// banner is the first multimedia child of the container; saveChangesAction writes the
		// uploaded image into it.
		banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
	}

	public String filename;

	public String filepath;

	public WOActionResults saveChangesAction() {
		// Writes the edited fields back, then the site data if present, then the uploaded banner
		// image, and commits all of it in one save.
		dataContainer.updateContainer(true);
		if (dataSite != null)
			dataSite.updateContainer();
		processImage(filepath, filename, banner);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// All cached lists are dropped before the inherited delete runs, so none of them still
		// holds the removed container.
		eventi = null;
		eventiByDate = null;
		eventiTemplate = null;
		sections = null;
		return super.deleteCurrentContainerAction();
	}
}
