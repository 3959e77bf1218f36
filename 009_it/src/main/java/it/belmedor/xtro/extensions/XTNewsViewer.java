/*
 * Configures a content viewer for news: each setting is read once from its binding, falls back to
 * a default, and is cached in a field until reset() clears it. currentThumbnail() picks the
 * multimedia item at the shared repetition index.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class XTNewsViewer extends XTContentViewer {

    private Integer maxThumbnails;
    private Boolean showAttachments;

    /***********************************************************
     * CONSTRUCTOR
     ***********************************************************/
    public XTNewsViewer(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        // Both cached settings are cleared before super.reset() so the next use reads its bindings
        // again.
        maxThumbnails = null;
        showAttachments = null;
        super.reset();
    }

    public Integer maxThumbnails() {
        if (maxThumbnails == null) {
            maxThumbnails = (Integer) valueForBinding("maxThumbnails");
        }
        // An unbound maxThumbnails falls back to the system property, which defaults to 3; a
        // property value such as "five" fails to parse and also yields 3.
        if (maxThumbnails == null) {
            try {
                maxThumbnails = new Integer(System.getProperty("it.belmedor.xtro.extensions.XTNewsViewer.maxThumbnails", "3"));
            } catch (NumberFormatException e) {
                maxThumbnails = 3;
                e.printStackTrace();
            }
        }
        return maxThumbnails;
    }

    public void setMaxThumbnails(Integer maxThumbnails) {
        this.maxThumbnails = maxThumbnails;
    }

    public XTContainer currentThumbnail() {
        // Any failure, such as an index past the end of the list, is printed and turns into null.
        try {
            XTContainer c = multimediaContentsWithoutFirst().objectAtIndex(index);
            if (c == null) {
                return null;
            }
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Boolean showAttachments() {
        if (showAttachments == null) {
            showAttachments = (Boolean) valueForBinding("showAttachments");
        }
        // An unbound showAttachments means false.
        if (showAttachments == null) {
            showAttachments = false;
        }
        return showAttachments;
    }

    public void setShowAttachments(Boolean showAttachments) {
        this.showAttachments = showAttachments;
    }

}
