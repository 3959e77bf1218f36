/*
 * Detail editor for one promotion. initPage binds ContainerData wrappers for the section, its
 * "Center" article and its "Note" content, creating the note when absent. It also locates the
 * "Banner" and "Center" multimedia items. saveChangesAction writes only the parts that initPage
 * found, processes any uploaded images, and unpublishes the promotion when it has no future
 * expiration date.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

public class BEViewFlottePromozioniDettaglio extends BEBaseComponent {

    public BEViewFlottePromozioniDettaglio(WOContext context) {
        super(context);
    }
    
    public WOActionResults saveChangesAction() {
        
        if (dataContainer != null)
                dataContainer.updateContainer(true);
        if (dataArticle != null)
                dataArticle.updateContainer(true);
        if (dataNotes != null)
            dataNotes.updateContainer(true);
        // The banner is processed whenever it exists, even without a new upload path. The icon, by
        // contrast, also needs filepathIcon.
        if (banner != null)
            processImage(filepath, filename, banner);
        
        if (icon != null && filepathIcon != null)
               processImage(filepathIcon, filenameIcon, icon);
        
        // dataContainer is always set by initPage, so it is read here without a null check.
        NSTimestamp expirationDate = dataContainer.container().theExpirationDate();
        // Unpublishes when no expiration date is set or the date has passed. For example, an
        // expiration of yesterday is before now, so the item goes offline on save.
        if ( expirationDate == null || expirationDate.before(new NSTimestamp()) ) {
            dataContainer.container().setIsPublished(false);
            editingContext().saveChanges();
        }
        
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
    
    public String languageCode;
    
    public NSArray<String> theFilePaths;
    public NSArray<String> theFileNames;

    public XTContainer icon;
    public String filenameIcon;
    public String filepathIcon;
    
    public ContainerData dataContainer;
    public ContainerData dataArticle;
    public ContainerData dataNotes;
            
    public XTContainer banner;
    public String filename;
    public String filepath;
    
    @Override
    public void initPage() {
        super.initPage();
        
        dataContainer = new ContainerData(container(),languageCode());
        
        // When there is no "Center" content, dataArticle stays null and saveChangesAction skips
        // it.
        XTContainer content = container().firstBEContainer(XTClass.CONTENT,"Center");
        if ( content != null )
            dataArticle = new ContainerData(content,languageCode());
        
        XTContainer note = container().firstBEContainer(XTClass.CONTENT,"Note");
        // A missing note is created with the title "Note legali" and saved at once. This way
        // dataNotes always wraps a stored container.
        if (note == null ) {
                note = container().createContainer(XTClass.CONTENT,"Note", user, false);
                note.mainLanguageTitle().setTheContent("Note legali");
                note.editingContext().saveChanges();
        }
        if ( note != null )
            dataNotes = new ContainerData(note,languageCode());

        // Banner and icon are only looked up, never created here. A null value makes
        // saveChangesAction skip that image.
        banner = container().firstBEContainer(
                XTClass.MULTIMEDIA_CONTENT,"Banner");
        
        icon = container().firstBEContainer(
                XTClass.MULTIMEDIA_CONTENT,"Center");
    }
    
}
