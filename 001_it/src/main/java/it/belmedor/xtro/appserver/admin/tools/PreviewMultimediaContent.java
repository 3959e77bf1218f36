/*
 * Checks whether a preview file for a multimedia container exists on local disk, taking the path
 * from the content localized for languageCode() or else from the container itself.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.extensions.XTBaseComponent;

import java.io.File;

public class PreviewMultimediaContent extends XTBaseComponent  {

    public PreviewMultimediaContent(WOContext context) {
        super(context);
    }

    /**
     * Returns false when the language code or container is null, or when no path is chosen.
     */
    public boolean fileExist() {
        if(languageCode() == null || container()==null) return false;

        String theThumbPath = null;

        // Localized content is used only if it has a thumb path; otherwise the container's own
        // thumb path decides. Either source yields its thumb path for internet images and its file
        // path otherwise.
        LocalizedMultimediaContent mc = container().multimediaContent(languageCode());
        if(mc !=null && mc.theThumbPath() != null) {
            // la traduzione di theThumbPath ha una thumbnail specifica
            if(mc.isInternetImage()) {
                theThumbPath = mc.theThumbPath();
            } else {
                theThumbPath = mc.theFilePath();
            }
        } else if(container().theThumbPath() !=null) {
            // la lingua di default del contenitore ha una thumb generale per tutte le lingue
            if(container().isInternetImage()) {
                theThumbPath = container().theThumbPath();
            } else {
                theThumbPath = container().theFilePath();
            }
        }
        if(theThumbPath!=null) {
                // A relative path is resolved against the process working directory.
                File file = new File(theThumbPath);
                return file.exists();
        }
        return false;
    }


}
