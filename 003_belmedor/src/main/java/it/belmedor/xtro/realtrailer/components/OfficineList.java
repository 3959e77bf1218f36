/*
 * Lists the reseller containers kept under the container with the "OfficineAutorizzate" behaviour,
 * and lets an admin search, delete, edit or add them. searchAction builds the qualifier and loads
 * the display group from the session's default editing context, and a delete refreshes the list
 * through it. Each row is bound through setCurrentContainer, which also discards the cached
 * Traversing so that cc() rebuilds it for that row. Edit and add open an OfficinaEditor on a
 * record placed in a fresh editing context, with this list as the page to return to.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.realtrailer.Session;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTQ;

public class OfficineList extends ERXComponent {

    public OfficineList(WOContext context) {
        super(context);
    }

    public WOActionResults deleteContainerAction() {
        // The delete runs in its own editing context, so changes pending in the session's default
        // context are not saved with it. The context is disposed once the save is done.
        EOEditingContext ec = ERXEC.newEditingContext();
        XTContainer container = this.currentContainer().localInstanceIn(ec);
        ec.deleteObject(container);
        ec.saveChanges();
        ec.dispose();

        // Refetching replaces the display group rows, which still hold the deleted object as
        // loaded in the session context.
        return searchAction();
    }

    public WOActionResults searchAction() {

        // Without such a container nothing is fetched and the display group keeps its previous
        // rows. The action still returns null, so the same page is shown again.
        XTContainer parentContainer = XTContainer.containerWithBehaviour(this.session().defaultEditingContext(), "OfficineAutorizzate");
        if (parentContainer != null) {
            EOQualifier qualifier = ERXQ.and(XTClass.RESELLER.qualifier(),
                    XTQ.ParentContainerQualifier(parentContainer));

            // No sort ordering is requested for the fetch.
            NSArray<EOSortOrdering> sortOrderings = null;


            // Text search in main language
            if (q != null) {
                // A row matches when q appears in its main-language title or description, or in
                // its product's producer or provider code. This is then ANDed with the reseller
                // and parent filters.
                EOQualifier tq = ERXQ.or(
                        XTQ.mainLanguageTitleContains(q),
                        XTQ.mainLanguageDescriptionContains(q),
                        XTContainer.PRODUCT
                        .dot(XTProduct.THE_PRODUCTOR_CODE).contains(q),
                        XTContainer.PRODUCT
                        .dot(XTProduct.THE_PROVIDER_CODE).contains(q));

                qualifier = ERXQ.and(qualifier, tq);
            }


            displayGroup.setObjectArray(XTContainer.fetchXTContainers(this.session().defaultEditingContext(), qualifier, sortOrderings));
            // A new search always starts again at the first batch.
            displayGroup.setCurrentBatchIndex(1);

        }

        return null;

    }

    public ERXDisplayGroup displayGroup;
    public String q;
    private XTContainer currentContainer;
    private Traversing cc;

    /*
     * CURRENT CONTAINER
     */
    public Traversing cc() {
        // Built lazily from the current row, the admin user and the request. setCurrentContainer
        // clears it, so each row gets its own.
        if (cc == null) {
            cc = TraversingFactory.create(currentContainer, ((Session) this
                    .session()).adminUser(), this.context().request());
        }
        return cc;
    }

    public XTContainer currentContainer() {
        return currentContainer;
    }

    public void setCurrentContainer(XTContainer currentContainer) {
        this.currentContainer = currentContainer;
        this.cc = null;// Reset the traversing model
        if (currentContainer != null) {
            currentContainer.clearMainLanguageMetadatasDictionary();
        }
    }

    public WOActionResults editContainerAction() {
        EOEditingContext ec = ERXEC.newEditingContext();
        // The record and the admin user are both local instances in the new context, so the
        // editor's changes stay out of the session context until it saves them.
        XTContainer c = currentContainer.localInstanceIn(ec);

        OfficinaEditor page = this
                .pageWithName(OfficinaEditor.class);
        page.setSelectedRecord(c);

        page.user = ((Session) this.session()).adminUser().localInstanceIn(ec);

        page.previousPage = this;
        return page;

    }

    public WOActionResults addContainerAction() {

        EOEditingContext ec = ERXEC.newEditingContext();
        XTUser user = ((Session) this.session()).adminUser().localInstanceIn(ec);
        // Fetched in the new context so that the child created below belongs to it. If the parent
        // is missing, the context is disposed and the list page stays.
        XTContainer newsContainer = XTContainer.containerWithBehaviour(ec, "OfficineAutorizzate");
        if (newsContainer == null) {
            ec.dispose();
            return null;
        }
        // Nothing is saved here; the new reseller exists only in ec and is handed to the editor
        // unsaved.
        XTContainer c = newsContainer.createContainer(XTClass.RESELLER, "Center", true, user);



        OfficinaEditor page = this.pageWithName(OfficinaEditor.class);
        page.setSelectedRecord(c);


        page.user = user;

        page.previousPage = this;
        return page;

    }
}
