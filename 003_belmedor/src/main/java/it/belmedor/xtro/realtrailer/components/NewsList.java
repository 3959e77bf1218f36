/*
 * Admin list of the news items held under the container with behaviour "Newslist". The constructor
 * runs searchAction at once, and later searches can narrow the list with the free text q. Editing
 * and adding open a NewsEditor working in a fresh editing context, with this page set as
 * previousPage so the editor can come back here. Deletion uses a separate context and then re-runs
 * the search. currentContainer is the row being acted on, and setting it resets the cached
 * Traversing cc.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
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

public class NewsList extends ERXComponent {

    public String q;
    public ERXDisplayGroup displayGroup;
    private Traversing cc;
    private XTContainer currentContainer;

    public NewsList(WOContext context) {
        super(context);
        // Fills the list as soon as the component is created; q is still null then, so the first
        // list is unfiltered.
        this.searchAction();
    }

    public WOActionResults deleteContainerAction() {
        // Deletes through a fresh editing context, then disposes of it and fetches the list again.
        EOEditingContext ec = ERXEC.newEditingContext();
        // currentContainer must be set; it is copied into the throwaway context so the delete is
        // saved apart from the session context.
        XTContainer container = this.currentContainer().localInstanceIn(ec);
        ec.deleteObject(container);
        ec.saveChanges();
        ec.dispose();
        return searchAction();
    }

    public WOActionResults searchAction() {
        // carica la container utilizzata per la newslist
        XTContainer newsContainer = XTContainer.containerWithBehaviour(this.session().defaultEditingContext(), "Newslist");
        // Matches CONTENT containers whose parent is the news container.
        EOQualifier qualifier= ERXQ.and(XTQ.ContentsQualifier(),
                                      XTQ.ParentContainerQualifier(newsContainer));
        // No sort orderings are passed to the fetch.
        NSArray<EOSortOrdering> sortOrderings = null;
        if (this.q != null) {
            // q may match any one of four fields; with q = "abc", an item qualifies if its title
            // or description contains "abc", or if its product's productor or provider code does.
            EOQualifier tq = ERXQ.or(XTQ.mainLanguageTitleContains(this.q), 
                                     XTQ.mainLanguageDescriptionContains(this.q),
                                     XTContainer.PRODUCT.dot(XTProduct.THE_PRODUCTOR_CODE).contains(this.q),
                                     XTContainer.PRODUCT.dot(XTProduct.THE_PROVIDER_CODE).contains(this.q));
            qualifier = ERXQ.and(qualifier, tq);
        }
        this.displayGroup.setObjectArray(XTContainer.fetchXTContainers(this.session().defaultEditingContext(), qualifier, sortOrderings));
        this.displayGroup.setCurrentBatchIndex(1);
        return null;
    }
    
    public Traversing cc() {
        if (this.cc == null) {
            // Built lazily from the current row, the admin user and the current request;
            // setCurrentContainer nulls it so each row gets its own.
            this.cc =  TraversingFactory.create(this.currentContainer, ((Session)this.session()).adminUser(), this.context().request());
        }
        return this.cc;
    }

    public XTContainer currentContainer() {
        return currentContainer;
    }

    public void setCurrentContainer(XTContainer currentContainer) {
        this.currentContainer = currentContainer;
        this.cc = null;
        if (currentContainer != null) {
            // Clears the row's cached main-language metadata each time it is selected.
            currentContainer.clearMainLanguageMetadatasDictionary();
        }
    }

    public WOActionResults editContainerAction() {
        EOEditingContext ec = ERXEC.newEditingContext();
        // The editor gets a copy in a new context, so edits left unsaved in NewsEditor never reach
        // the session context.
        XTContainer c = currentContainer.localInstanceIn(ec);
        
        NewsEditor page = this.pageWithName(NewsEditor.class);
		page.setSelectedRecord(c);
		page.user = ((Session)this.session()).adminUser().localInstanceIn(ec);
		page.previousPage = this;
		return page;
    }
    

    public WOActionResults addContainerAction() {
        EOEditingContext ec = ERXEC.newEditingContext();
        XTUser user = ((Session)this.session()).adminUser().localInstanceIn(ec);
        
        EOQualifier qualifier = XTContainer.THE_BEHAVIOUR.is("newslist").and(XTQ.baseQualifier());
        XTContainer newsContainer = XTContainer.fetchRequiredXTContainer(ec, qualifier);
        if (newsContainer != null) {
            // A new CONTENT child in the "Center" slot, created in the fresh context and not saved
            // here; it reaches NewsEditor with the same context's user.
            XTContainer c = newsContainer.createContainer(XTClass.CONTENT, "Center", true, user);
            NewsEditor page = this.pageWithName(NewsEditor.class);
            page.setSelectedRecord(c);
            page.user = user;
            page.previousPage = this;
            return page;
        } else {
            //XXX push: messaggio di errore
            return new ERXResponse("manca il container con il tipo di utilizzo = 'Newslist'");
        }
    }
}
