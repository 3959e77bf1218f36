/*
 * Section editor that also edits the section's first content child as an article. The article's
 * fields are written before the section save is delegated to the superclass.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

public class BEViewHelp extends BEViewSection {
    
    public BEViewHelp(WOContext context) {
        super(context);
    }
    
    public ContainerData dataArticle;
    
    @Override
    public void initPage() {
        super.initPage();
        // The wrapper is always built, even when firstContainer finds no content child.
        dataArticle = new ContainerData(container().firstContainer(user(),XTClass.CONTENT.name()),languageCode());
    }
    
   @Override
    public WOActionResults saveChangesAction() {
        dataArticle.updateContainer(true);
        return super.saveChangesAction();
   }
}
