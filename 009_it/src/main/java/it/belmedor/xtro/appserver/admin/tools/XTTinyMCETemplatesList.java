/*
 * Stateless, non-caching component that lists editor HTML templates. On first use, templates()
 * scans a folder once and maps each .html, .htm, .xhtml or .shtml file name to the folder URL plus
 * that name; reset clears the map. currentString is the iteration variable: currentURL looks up
 * its URL and lastItem tells whether it is the last key.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.io.File;

public class XTTinyMCETemplatesList extends WOComponent {

    public XTTinyMCETemplatesList(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        templates = null;
        super.reset();
    }

    @Override
    public boolean isCachingEnabled() {
        return false;
    }

    @Override
    public boolean isStateless() {
        return true;
    }

    private NSMutableDictionary<String, String> templates;

    public NSDictionary<String, String> templates() {

        if (templates == null) {

            templates = new NSMutableDictionary<String, String>();
            
            String folderPath = XTApplication.EditorTemplateFolderPath();
            String folderURL = XTApplication.EditorTemplateFolderURL();
            
            // The fallback swaps "/repository" for "/templates" in the repository root path.
            if (folderPath == null)
                folderPath = AppSupport.repositoryRootPath.replace("/repository", "/templates");
            
            if (folderURL == null) {
                //FALLBACK
                folderURL = System.getProperty("XT.DOCUMENT_ROOT_URL").replace("/repository", "/templates");
            }
            
            File f = new File(folderPath);

            if (f.exists()) {
                for (File currentFile : f.listFiles()) {
                    String name = currentFile.getName();
                    if (name.endsWith(".html")
                            || name.endsWith(".htm")
                            || name.endsWith(".xhtml")
                            || name.endsWith(".shtml")
                            ) {
                        // The key is the bare file name and the URL is simple concatenation, so a
                        // folder URL ending "/templates/" and "news.html" give
                        // ".../templates/news.html".
                        templates.setObjectForKey(folderURL + name, name);
                    }
                }
            }
        }

        return templates;
    }

    public String currentString;

    public String currentURL() {
        return (String) templates().objectForKey(currentString);
    }

    public boolean hasTemplates() {
        if (templates() == null || templates().allKeys().isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean lastItem() {
        // Compares the key's position in allKeys with count minus one: with three templates, the
        // key at index 2 is the last.
        if (templates().allKeys().indexOfObject(currentString) == templates().count() - 1) {
            return true;
        } else {
            return false;
        }
    }
}
