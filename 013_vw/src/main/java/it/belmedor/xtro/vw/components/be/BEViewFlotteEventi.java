/*
 * Fleet variant of the event list. Everything is inherited from BEViewEventi except event
 * creation, which tags each new event section with the "viewFlotteEventiDettaglio" direct action.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;

public class BEViewFlotteEventi extends BEViewEventi {

    public BEViewFlotteEventi(WOContext aContext) {
        super(aContext);
    }

    /**
     * Builds the same SECTION, with CONTENT, image and gallery children at "Center", as the parent
     * does. It saves once and then redirects to the new section's editor.
     */
    @Override
    public WOActionResults addEventAction() {
        XTContainer evento = container().createContainer(
                XTClass.SECTION,
                "Center",
                user(),
                true);
        evento.setTheDirectAction("viewFlotteEventiDettaglio");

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

}
