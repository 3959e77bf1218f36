/*
 * Loads a markdown text resource named after the selected record's direct action and caches it
 * until the direct action changes. markdown() builds the resource path, resolves it through the
 * application's resource manager and reads it into the working copy. setTheDirectAction writes
 * through to the record and drops the cached text, so the next markdown() call reloads it.
 * selectedRecord must be set before either accessor is used.
 */
package it.belmedor.xtro.appserver.admin.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.XTContainer;
import it.xpro.edit.ext.ContainerData;

import java.io.IOException;
import java.net.URL;

public class EditContainerBlock extends ERXComponent {

    public XTContainer selectedRecord;
    public String languageCode;
    
    private String markdown; // working copy of markdown 
    public ContainerData containerData;

    public EditContainerBlock(WOContext context) {
        super(context);
    }

   
    public String markdown() {
        // The text is loaded lazily; if the resource is missing or reading fails, markdown stays
        // null and the lookup is repeated on the next call.
        if (markdown == null ) {
            // For a direct action "news" this gives "markdown-components/news.markdown".
            String filename = "markdown-components/"+ selectedRecord.theDirectAction()+".markdown";
            URL url = application().resourceManager().pathURLForResourceNamed(filename, null, null);
            if (url != null) {
                try {
                    markdown = ERXFileUtilities.stringFromURL(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return markdown;
    }


    public String theDirectAction() {
        return selectedRecord.theDirectAction();
    }

    public void setTheDirectAction(String theDirectAction) {
        selectedRecord.setTheDirectAction(theDirectAction);
        // Dropping the cached text makes markdown() load the resource for the new action.
        markdown = null;
    }

   
}
