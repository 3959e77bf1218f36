/*
 * Detail editor for a file entry. It reuses the promotion detail page and adds one FILE child
 * whose upload is processed on save. initPage makes sure that FILE child exists. saveChangesAction
 * processes any uploaded file and icon, writes back the form data and commits.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewFileDettaglio extends BEViewPromozioniDettaglio {

    public BEViewFileDettaglio(WOContext aContext) {
        super(aContext);
    }

    public ContainerData dataFile = null;

    // ############################################################################################ PAGE STUFF
    @Override
    public void initPage() {
        super.initPage();

        XTContainer file = container().firstContainer(user(), XTClass.FILE.name());
        if (file == null) {
            // When the entry has no file yet, one is created at "Center", published at position 0,
            // and saved at once.
            file = container().createContainer(XTClass.FILE, user());
            file.setFlagLayoutPosition("Center");
            file.setIsPublished(true);
            file.setThePosition(0);
            file.editingContext().saveChanges();
        }
        dataFile = new ContainerData(file, languageCode());
    }

    @Override
    public WOActionResults saveChangesAction() {

        // elaboro il file caricato
        if ((filepath != null) && (filename != null)) {
            ImageProcessor imageProcessor = new ImageProcessor(dataFile.container());
            imageProcessor.process(filepath, filename, languageCode());
            filepath = null;
            filename = null;
            dataFile = new ContainerData(dataFile.container(), languageCode());
        }


        // elaboro l'icona caricata
        if ((filepathIcon != null) && (filenameIcon != null)) {
            // An icon upload is processed the same way. Clearing its fields stops the next save
            // from processing it again.
            ImageProcessor imageProcessor = new ImageProcessor(icon);
            imageProcessor.process(filepathIcon, filenameIcon, languageCode());
            filepathIcon = null;
            filenameIcon = null;
        }
        dataFile.updateContainer();
        dataContainer.updateContainer();
        // salvo il contesto
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
}
