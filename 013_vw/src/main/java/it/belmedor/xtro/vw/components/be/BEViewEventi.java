/*
 * Back-office page that lists the event sections under the current container and lets an editor
 * create, open, edit and delete them. addEventAction builds a new event as a SECTION with its
 * content, image and gallery children. eventiByDate fetches the event list and caches it. The view
 * and add actions hand a container to a BEViewEventiDettaglio page, in that page's own editing
 * context. The cached list is dropped when an event is added through addContainerAction or
 * deleted, so the next render fetches it again.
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

public class BEViewEventi extends BEBaseComponent {

    /**
     * Filled lazily by eventiByDate() and set back to null to force a new fetch.
     */
    protected NSArray<XTContainer> eventiByDate;

    public ContainerData dataContainer;
    public XTContainer banner;
    public String filename, filepath;

    public BEViewEventi(WOContext aContext) {
        super(aContext);
    }

    /**
     * Creates the event section and its three children, all at the "Center" layout position, and
     * commits them with one saveChanges before redirecting to the editor for the new section. The
     * CONTENT, "Center" MULTIMEDIA_CONTENT and PHOTO_GALLERY children are the parts that the
     * detail page's initPage looks up.
     */
    public WOActionResults addEventAction() {
        XTContainer evento = container().createContainer(
                XTClass.SECTION,
                "Center",
                user(),
                true);
        evento.setTheDirectAction("viewEventiDettaglio");

        // aggiungo una pagina di tipo Documento
        evento.createContainer(
                XTClass.CONTENT,
                "Center",
                user(),
                true);

        // creao l'oggetto per l'immagine
        evento.createContainer(
                XTClass.MULTIMEDIA_CONTENT,
                "Center",
                user(),
                true);

        // creo la galleria fotografica
        evento.createContainer(
                XTClass.PHOTO_GALLERY,
                "Center",
                user(),
                true);


        // salvo il contesto
        editingContext().saveChanges();
        return editRedirect(evento);
    }

    // ############################################################################################ NSARRAY ACCESSOR

    public NSArray<XTContainer> eventiByDate() {
        if (eventiByDate == null) {

            // Selects live SECTION children of this container that are not aliases or templates
            // and sit at the default position. They are sorted newest event date first, with the
            // plain date as tie-break.
            EOQualifier qualifier = ERXQ.and(ERXQ.isFalse(XTContainer.FLAG_DELETED_KEY),
                    ERXQ.isNull(XTContainer.ALIAS_CONTAINER_KEY),
                    ERXQ.isFalse(XTContainer.FLAG_TEMPLATE_KEY),
                    XTQ.ParentContainerQualifier(container()),
                    XTClass.SECTION.qualifier(),
                    XTQ.PositionDefault());
            eventiByDate = XTContainer.fetchXTContainers(
                    editingContext(),
                    qualifier,
                    XTS.dateEventDescs().then(XTS.dateDescs()));
        }
        return eventiByDate;
    }

    // ############################################################################################ PAGE STUFF

    @Override
    public void initPage() {
        super.initPage();
        dataContainer = new ContainerData(container(), languageCode());
        // The banner is the first multimedia child, whatever its layout position.
        banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name());

    }

    // ############################################################################################ ACTIONS ACCESSOR

    public WOActionResults saveChangesAction() {
        // Writes the page edits back into the container, and also into the inherited site data
        // when it is loaded. It then processes any banner upload and clears the page cache.
        // Returning null redisplays this page.
        dataContainer.updateContainer(true);
        if (dataSite != null) {
            dataSite.updateContainer();
        }
        processImage(filepath, filename, banner);
        clearXTPageCache();
        return null;
    }

    public WOActionResults viewContainerAction() {
        BEViewEventiDettaglio page = pageWithName(BEViewEventiDettaglio.class);
        page.setUser(user());
        // The container is moved into the new page's editing context before initPage, which reads
        // it.
        page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;
        return page;
    }

    public WOActionResults addContainerAction() {
        BEViewEventiDettaglio page = pageWithName(BEViewEventiDettaglio.class);
        page.setUser(user());
        page.setContainer(newContainer(currentContainer().localInstanceIn(page.editingContext())));
        page.initPage();
        // Cleared so this list picks up the new container when the editor comes back.
        eventiByDate = null;
        page.previousPage = this;
        return page;
    }

    @Override
    public WOActionResults deleteCurrentContainerAction() {
        eventiByDate = null;
        return super.deleteCurrentContainerAction();
    }

}
