/*
 * Editor for a detail page. initPage wraps the page container and its first content, reseller and
 * image children in ContainerData objects for the current language. saveChangesAction writes those
 * wrappers back, processes an uploaded banner file, saves the editing context and clears the
 * cached page. The Center sections and the Orario content children are fetched lazily and cached
 * in fields. Actions that add or delete containers set the section cache to null so the next read
 * refetches. initPage must run before the save and hours methods, because they read the wrappers
 * it builds.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.xpro.edit.ext.ContainerData;

public class BEViewAziendaDettaglio extends BEBaseComponent {

	public BEViewAziendaDettaglio(WOContext context) {
		super(context);
	}

	/**
	 * Cached Center sections of this container. Null means sections() refetches on its next call.
	 */
	private NSArray<XTContainer> sections;
	public ContainerData dataContainer;
	public ContainerData dataArticle;
	/**
	 * Stays null when initPage cannot build it, and both actions that use it test for null first.
	 */
	public ContainerData dataAddress;
	/**
	 * First image child of the container. saveChangesAction processes the uploaded file named by
	 * filepath and filename into it.
	 */
	public XTContainer banner;
	public String filename;
	public String filepath;
	/**
	 * Built once by orariArticlesContainerData(). Both save actions loop over this field directly,
	 * so that getter must have run first in this component's life.
	 */
	private NSMutableArray<ContainerData> orariArticlesContainerData;
	/**
	 * Contact names parsed from site metadata, built once per component.
	 */
	private NSArray<String> theContacts;
	public String currentString;
	public ContainerData currentContainerData;

	/**
	 * Adds a team section with a first member and its image.
	 */
	public WOActionResults addTeamAction() {
		// TEAM Section (Squadra) in Center position
		XTContainer team = container().createContainer(XTClass.SECTION, "Center", user(), true);
		// The new section gets viewAziendaTeam as its direct action. Its first member gets
		// viewTeamMember and an image child of its own.
		team.setTheDirectAction("viewAziendaTeam");
		XTContainer teamMember = team.createContainer(XTClass.CONTENT, "Center", user(), true);
		teamMember.setTheDirectAction("viewTeamMember");
		teamMember.createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		// A single save commits the section, member and image together. sections is cleared so
		// this page refetches, and the redirect opens the new section in its editor.
		this.container().editingContext().saveChanges();
		sections = null;
		return editRedirect(team);
	}

	public NSArray<XTContainer> sections() {
		if (sections == null) {
			// Matches children of this container that are sections placed at Center. Deleted and
			// template containers are excluded, and results are sorted by ascending position.
			EOQualifier qualifier = ERXQ
					.and(new EOQualifier[] { ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY), ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
							XTQ.ParentContainerQualifier(this.container()), XTClass.SECTION.qualifier(),
							XTQ.LayoutPositionQualifier("Center") });
			sections = XTContainer.fetchXTContainers(editingContext(), qualifier, (NSArray) XTS.posAscs());
		}
		return sections;
	}

	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// The cache is cleared before the parent deletes, so the list is refetched without the
		// removed section.
		sections = null;
		return super.deleteCurrentContainerAction();
	}

	@Override
	public void initPage() {
		super.initPage();
		this.dataContainer = new ContainerData(container(), this.languageCode());
		this.dataArticle = new ContainerData(this.container().firstContainer(null, XTClass.CONTENT.name()), this.languageCode());
		// Any exception while finding or wrapping the reseller child leaves dataAddress as it was
		// (null on first load), so the page still opens without one.
		try {
			this.dataAddress = new ContainerData(this.container().firstContainer(null, XTClass.RESELLER.name()), this.languageCode());
		} catch (Exception e) {

		}
		this.banner = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
	}

	public NSArray<String> theContacts() {
		if (theContacts == null) {
			theContacts = new NSMutableArray<String>();
			// The value is a comma-separated list of entries, each a name, a bar, then more text.
			// Only the part before the first bar is kept: A|1,B|2 gives A and B. A space after a
			// comma stays in the name. A missing key leaves the list empty.
			String names = (String) this.vwsite().mainLanguageMetadatasDictionary().valueForKey("nominativi_commerciale");
			if (names != null) {
				NSArray<String> cs = new NSArray<String>(names.split("\\,"));
				for (String string : cs) {
					String name = string.split("\\|")[0];
					theContacts.add(name);
				}
			}
		}
		return theContacts;
	}

	public WOActionResults saveChangesAction() {
		// The three main wrappers use updateContainer(true), while the hour wrappers below use the
		// no-argument form.
		this.dataContainer.updateContainer(true);
		this.dataArticle.updateContainer(true);
		if (this.dataAddress != null) {
			this.dataAddress.updateContainer(true);
		}

		for (ContainerData containerData : this.orariArticlesContainerData) {
			containerData.updateContainer();
		}
		// The banner file is processed before the single save, so file and text changes commit
		// together; the cached page is cleared afterwards.
		processImage(filepath, filename, banner);
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		// Returning null keeps the user on this page.
		return null;
	}

	public WOActionResults geoLocalizationAction() {
		// Without a reseller child there is no address to geocode, so nothing happens.
		if (this.dataAddress == null) {
			return null;
		}
		// The request host is passed to geocode, and the result is saved in the address
		// container's own editing context.
		this.dataAddress.container().address().geocode(XTWOUtilities.GetHost(this.context().request()));
		this.dataAddress.container().editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

	public NSMutableArray<ContainerData> orariArticlesContainerData() {
		if (this.orariArticlesContainerData == null) {
			this.orariArticlesContainerData = new NSMutableArray<ContainerData>();
			// Collects the container's content children tagged Orario and wraps each one for the
			// current language. This needs dataContainer from initPage.
			NSArray<XTContainer> orari = this.dataContainer.container().fetchBEContainers(XTClass.CONTENT, "Orario");
			for (XTContainer xtContainer : orari) {
				this.orariArticlesContainerData.add(new ContainerData(xtContainer, this.languageCode()));
			}
		}
		return orariArticlesContainerData;
	}

	public WOActionResults saveOrariChangesAction() {
		// The configuration source is stored first, then each hours wrapper is written, then
		// everything is saved at once.
		this.container().setTheConfig(this.theConfigSrc);
		for (ContainerData containerData : this.orariArticlesContainerData) {
			containerData.updateContainer();
		}
		this.editingContext().saveChanges();
		this.clearXTPageCache();
		return null;
	}

}
