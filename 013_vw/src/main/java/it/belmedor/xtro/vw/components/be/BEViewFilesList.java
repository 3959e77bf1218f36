/*
 * Back-office list of file entries under the current container, built on the promotions list page.
 * Each entry is a CONTENT child with an icon child. The list is cached in files. The reorder, add
 * and delete actions each reset that cache and clear the page cache. Entries open in a
 * BEViewFileDettaglio page.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTS;

public class BEViewFilesList extends BEViewPromozioni {

    public BEViewFilesList(WOContext aContext) {
        super(aContext);
    }
    

    // ############################################################################################ PAGE STUFF
    @Override
    public void initPage() {
        super.initPage();
        // The parent page may leave banner unset. In that case one is created and saved, so
        // saveChangesAction has a banner to process into.
        if (banner == null) {
            banner = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user());
            banner.setIsPublished(true);
            banner.editingContext().saveChanges();

        }
    }

    // ############################################################################################ ACTIONS ACCESSOR

    @Override
    public WOActionResults saveChangesAction() {
        processImage(filepath, filename, banner);
        dataContainer.updateContainer(true);
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
    private NSArray<XTContainer> files = null;

    public NSArray<XTContainer> files() {
        if (files == null) {
            // Cached CONTENT children visible to the user; set to null after each change.
            files = container().containers(user(), XTClass.CONTENT.name());
        }
        return files;

    }

    public WOActionResults moveUpAction() {
        // Reads the files field directly, so files() must already have filled it during rendering.
        // The move is done in ascending position order. Returning context().page() redisplays the
        // current page.
        XTContainer.MoveUpContainer(currentContainer(),
                files,
                XTS.posAscs());
        editingContext().saveChanges();
        files = null;
        clearXTPageCache();
        return context().page();
    }

    public WOActionResults moveDownAction() {
        XTContainer.MoveDownContainer(currentContainer(),
                files,
                XTS.posAscs());
        editingContext().saveChanges();
        files = null;
        clearXTPageCache();
        return context().page();
    }

    public WOActionResults addFileAction() {

        files = null;

        // The entry and its icon are published and saved together before the detail page opens.
        // That page's initPage then adds the FILE child.
        XTContainer content = container().createContainer(XTClass.CONTENT, user());

        // creao l'oggetto per l'immagine
        XTContainer icon = content.createContainer(
                XTClass.MULTIMEDIA_CONTENT,
                user());

        content.setIsPublished(true);
        icon.setIsPublished(true);

        content.editingContext().saveChanges();

        // apro la pagina di dettaglio del nuovo file
        BEViewFileDettaglio page = pageWithName(BEViewFileDettaglio.class);
        // The user and the entry are moved into the detail page's editing context before initPage
        // reads them.
        page.setUser(user().localInstanceIn(page.editingContext()));
        page.setContainer(content.localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;
        clearXTPageCache();
        return page;

    }

    @Override
    public WOActionResults deleteCurrentContainerAction() {
        files = null;
        editingContext().deleteObject(currentContainer());
        editingContext().saveChanges();
        // Flushes the parent's caches so its children are read again after the delete.
        container().flushCaches();
        clearXTPageCache();
        return null;
    }

    @Override
    public WOActionResults viewContainerAction() {
        files = null;
        BEViewFileDettaglio page = pageWithName(BEViewFileDettaglio.class);
        page.setUser(user().localInstanceIn(page.editingContext()));
        page.setContainer(currentContainer().localInstanceIn(page.editingContext()));
        page.initPage();
        page.previousPage = this;
        return page;
    }
}
