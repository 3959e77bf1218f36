/*
 * Back-office page for editing the current container and managing its child sections with
 * behaviour sede or partner. initPage wraps the container in a ContainerData for the page language
 * and picks its first multimedia child as the banner, and saveChangesAction writes both back.
 * sedi() and partners() cache their fetches. Every action that adds or removes a section nulls the
 * matching cache, so the next render fetches it again.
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

public class BEViewAzienda extends BEBaseComponent {
	public BEViewAzienda(WOContext context) {
		super(context);
	}
	
	public ContainerData dataContainer;
	public XTContainer banner;
	public String filename;
	public String filepath;
	private NSArray<XTContainer> sedi;
	private NSArray<XTContainer> partners;
	
	/**
	 * Clears flagHomePublished on every sede and then sets it on currentContainer, which leaves
	 * exactly one flagged when the current container is among sedi. It then saves and clears the
	 * page cache.
	 */
	public WOActionResults convertToSedePrincipaleAction() {
		for (XTContainer cc : sedi()) {
			cc.setFlagHomePublished(false);
		}
		currentContainer().setFlagHomePublished(true);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	
	/**
	 * The button shows as active when the current container carries flagHomePublished.
	 */
	public String btnAziendaPrincipaleClass() {
		return currentContainer().flagHomePublished() ? "btn btn-info active btn-xs" : "btn btn-default btn-xs";
	}
	public String btnAziendaPrincipaleIconClass() {
		return currentContainer().flagHomePublished() ? "fa fa-check-square-o" : "fa fa-square-o";
	}
	
	/**
	 * Adds a hidden section with behaviour sede and direct action viewAziendaDettaglio. It seeds
	 * the section with a Center content, three Orario contents titled Vendita, Assistenza e
	 * ricambi and Amministrazione, a multimedia content and a reseller, then saves once and opens
	 * it for editing.
	 */
	public WOActionResults addSedeAction() {
		XTContainer sede = container().createContainer(XTClass.SECTION, "Hidden", user(), true);
		sede.setTheDirectAction("viewAziendaDettaglio");
		sede.setTheBehaviour("sede");
		sede.createContainer(XTClass.CONTENT, "Center", user(), true);
		XTContainer o1 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		XTContainer o2 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		XTContainer o3 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		o1.mainLanguageTitle().setTheContent("Vendita");
		o2.mainLanguageTitle().setTheContent("Assistenza e ricambi");
		o3.mainLanguageTitle().setTheContent("Amministrazione");
		sede.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", user(), true);
		sede.createContainer(XTClass.RESELLER, "Center", user(), true);
		editingContext().saveChanges();
		sedi = null;
		return editRedirect(sede);
	}
	
	/**
	 * Same structure as addSedeAction, but with behaviour partner and only the partners cache
	 * reset.
	 */
	public WOActionResults addPartnerAction() {
		XTContainer sede = container().createContainer(XTClass.SECTION, "Hidden", user(), true);
		sede.setTheDirectAction("viewAziendaDettaglio");
		sede.setTheBehaviour("partner");
		sede.createContainer(XTClass.CONTENT, "Center", user(), true);
		XTContainer o1 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		XTContainer o2 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		XTContainer o3 = sede.createContainer(XTClass.CONTENT, "Orario", user(), true);
		o1.mainLanguageTitle().setTheContent("Vendita");
		o2.mainLanguageTitle().setTheContent("Assistenza e ricambi");
		o3.mainLanguageTitle().setTheContent("Amministrazione");
		sede.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", user(), true);
		sede.createContainer(XTClass.RESELLER, "Center", user(), true);
		editingContext().saveChanges();
		partners = null;
		return editRedirect(sede);
	}
	@Override
	public void initPage() {
		super.initPage();
		dataContainer = new ContainerData(container(), languageCode());
		// The banner is the first multimedia child; saveChangesAction passes it to processImage.
		banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
	}
	public WOActionResults saveChangesAction() {
		// Container data is applied and the image processed before the single save, and the page
		// cache is cleared after it.
		dataContainer.updateContainer(true);
		processImage(filepath, filename, banner);
		editingContext().saveChanges();
		clearXTPageCache();
		return null;
	}
	
	/**
	 * Non-deleted, non-template SECTION children of the container with behaviour sede, ordered by
	 * position. partners() uses the same filter with behaviour partner.
	 */
	public NSArray<XTContainer> sedi() {
		if (sedi==null) {
			EOQualifier qualifier = ERXQ.and(
					ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),
					ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
					XTQ.ParentContainerQualifier(container()),
					XTClass.SECTION.qualifier(),
					XTQ.behaviour("sede")
					);
			sedi = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
		}
		return sedi;
	}
	public NSArray<XTContainer> partners() {
		if (partners == null) {
			EOQualifier qualifier = ERXQ.and(
					ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),
					ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
					XTQ.ParentContainerQualifier(container()),
					XTClass.SECTION.qualifier(),
					XTQ.behaviour("partner")
					);
			partners = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
		}
		return partners;
	}
	@Override
	public WOActionResults deleteCurrentContainerAction() {
		// Both caches are dropped before the deletion, so either kind of section disappears from
		// its list.
		partners = null;
		sedi = null;
		return super.deleteCurrentContainerAction();
	}
	public WOActionResults viewTeamContainerAction() {
		BEViewAziendaDettaglio page = pageWithName(BEViewAziendaDettaglio.class);
		page.setUser(user());
		// The detail page works on an instance in its own editing context, and previousPage lets
		// it return here.
		page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
		page.initPage();
		page.previousPage = this;
		return page;
	}
	public WOActionResults addContainerAction() {
		BEViewAziendaDettaglio page = pageWithName(BEViewAziendaDettaglio.class);
		page.setUser(user());
		page.setContainer(newContainer(currentContainer().localInstanceIn(page.editingContext())));
		page.initPage();
		// Both caches are cleared so the lists are fetched again when this page is shown later.
		sedi = null;
		partners = null;
		page.previousPage = this;
		return page;
	}
}
