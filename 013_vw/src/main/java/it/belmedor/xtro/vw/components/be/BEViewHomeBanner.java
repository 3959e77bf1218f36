/*
 * Edits a home banner. The container's text goes through a ContainerData, and its first multimedia
 * child serves as the banner image. That image is either updated from an upload or handed to the
 * image chooser.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

public class BEViewHomeBanner extends BEBaseComponent {
    
    public BEViewHomeBanner(WOContext context) {
        super(context);
    }

    public ContainerData dataContainer;
    public ContainerData dataArticle;
    public XTContainer banner;
        
    @Override
    public void initPage() {
        super.initPage();
        
        dataContainer = new ContainerData(container(),languageCode());
        
        banner = container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name()); 
    }
    
    public String filename;
    public String filepath;
    
    public WOActionResults saveChangesAction(){
        dataContainer.updateContainer(true);
        // The image step runs on every save, whether or not a file was uploaded.
        processImage(filepath, filename, banner);
        editingContext().saveChanges();
        clearXTPageCache();
        return null;
    }
    
    public WOActionResults imgChooserAction(){
        if (banner == null) {
            // Without a banner item, null is returned and the current page is shown again.
            return null;
        }
        BEImageChooser page = pageWithName(BEImageChooser.class);
        page.selectedContainer = banner.localInstanceIn(page.editingContext());
        page.initPage();
        return page;
    }
    
}
