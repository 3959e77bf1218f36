/*
 * Back-office page for a fleet area. It edits the area's own fields, its first article and its
 * banner, and lists its sub-sections. sections() returns the sections that can be edited.
 * editContainerAction opens the right editor for one of them, chosen by its direct action name,
 * and passes the section and the user into the new page's editing context before initPage.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.xpro.edit.ext.ContainerData;

public class BEViewFlotteAuto extends BEBaseComponent {

    public ContainerData dataContainer;
    public ContainerData dataArticle;
    public XTContainer banner;
    public String filename, filepath;

    public BEViewFlotteAuto(WOContext aContext) {
        super(aContext);
    }

    // ############################################################################################ PAGE STUFF
    @Override
    public void initPage() {
        super.initPage();
        dataContainer = new ContainerData(container(), languageCode());
        // The article is the first CONTENT child at any position, and the banner is the first
        // multimedia child. The banner may be missing, which saveChangesAction checks.
        dataArticle = new ContainerData(container().
                firstContainer(null,
                XTClass.CONTENT.name()), languageCode());

        banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());
    }

    // ############################################################################################ ACTIONS ACCESSOR

    public WOActionResults saveChangesAction() {
        dataContainer.updateContainer(true);
        dataArticle.updateContainer(true);
        if (banner != null) {
            processImage(filepath, filename, banner);
        }
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }

    /**
     * Picks the edit page from the section's direct action: "viewFlotteEventi",
     * "viewFlottePromozioni" or "viewFlotteServizi". Any other value gets an HTTP 500 response
     * with a message instead of a page. For each match, the container is moved into the target
     * page's editing context, and previousPage is set so that page can return here.
     */
    public WOActionResults editContainerAction() {

        // se viewFlotteEventi
        if (currentContainer().theDirectAction().equals("viewFlotteEventi")) {
            BEViewFlotteEventi page = pageWithName(BEViewFlotteEventi.class);
            page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
            page.previousPage = this;
            page.setUser(user().localInstanceIn(page.editingContext()));
            page.initPage();
            return page;

        } // se viewFlottePromozioni
        else if (currentContainer().theDirectAction().equals("viewFlottePromozioni")) {
            BEViewFlottePromozioni page = pageWithName(BEViewFlottePromozioni.class);
            page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
            page.previousPage = this;
            page.setUser(user().localInstanceIn(page.editingContext()));
            page.initPage();
            return page;

        } // se viewFlotteServizi
        else if (currentContainer().theDirectAction().equals("viewFlotteServizi")) {
            BEViewFlotteServizi page = pageWithName(BEViewFlotteServizi.class);
            page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
            page.previousPage = this;
            page.setUser(user().localInstanceIn(page.editingContext()));
            page.initPage();
            return page;
        }
        return new ERXResponse("la sezione non ha un modello pagina valido...", 500);
    }

    // ############################################################################################ NSARRAY ACCESSOR
    private NSArray<XTContainer> sections;

    public NSArray<XTContainer> sections() {
        if (sections == null) {

            // Back-office SECTION children at the default position that are neither deleted nor
            // templates, in ascending position order. The result is computed once and cached.
            EOQualifier qualifier = ERXQ.and(
                    XTClass.SECTION.beQualifier(),
                    XTQ.PositionDefault(),
                    XTQ.ShowDeletedQualifier(false),
                    XTQ.ShowTemplateQualifier(false));

            // Three more direct actions are left out of the list. None of them is among those that
            // editContainerAction dispatches.
            qualifier = ERXQ.and(
                    qualifier,
                    ERXQ.notEquals(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewFlotteEventiNazionali"),
                    ERXQ.notEquals(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewContattiFlotte"),
                    ERXQ.notEquals(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewFlotteService"));

            sections = container()._containers(qualifier, XTS.posAscs(), true);
        }
        return sections;
    }

}
