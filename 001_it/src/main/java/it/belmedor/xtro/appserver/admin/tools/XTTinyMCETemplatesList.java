/*
 * Builds the list of HTML templates offered to the page editor in two forms: a dictionary from
 * file name to URL, and a JSON array of title/description/url/src objects. templates() fills both
 * collections together on first use, and templates_json() calls it when its own cache is empty.
 * Files come from the bundled WebServerResources/templates folder when it exists, and otherwise
 * from a configured folder on disk. Only the extensions .html, .htm, .xhtml and .shtml are kept.
 * The page iterates with currentString, and currentURL() and lastItem() read that key, while
 * templateKey() picks the option name for the active editor.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTTinyMCETemplatesList extends WOComponent {
    private NSMutableDictionary<String, String> templates;
    public String currentString;

    public XTTinyMCETemplatesList(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        // Both caches are cleared because a stateless instance is reused across requests. Without
        // this, URLs built from an earlier request's context would be served again.
        this.templates = null;
        this.templates_json = null;
        super.reset();
    }

    public boolean isCachingEnabled() {
        return false;
    }

    public boolean isStateless() {
        return true;
    }

    /**
     * The array is filled only as a side effect of templates(), so a null array means that method
     * has not run yet.
     */
    public JSONArray templates_json() {
        if (templates_json == null)
            templates();
        return templates_json;
    }

    private JSONArray templates_json = null;

    public NSDictionary<String, String> templates() {
        if (templates == null) {
            // Both collections are created before any scan, so a missing or empty folder still
            // leaves them empty but non-null, and later calls do not rescan.
            templates_json = new JSONArray();
            templates = new NSMutableDictionary();
            String folderPath =  AppSupport.EditorTemplateFolderPath();
            String folderURL =   AppSupport.EditorTemplateFolderURL();
            // The fallback path replaces every "/repository" in the document root path with
            // "/templates", for example "/data/repository" becomes "/data/templates".
            if (folderPath==null)
                folderPath = XtroProperties.stringForKey("XT.DOCUMENT_ROOT_PATH").replace("/repository", "/templates"); //$NON-NLS-1$ //$NON-NLS-2$
            if (folderURL==null)
                folderURL = XtroProperties.stringForKey("XT.DOCUMENT_ROOT_URL").replace("/repository", "/templates"); //$NON-NLS-1$ //$NON-NLS-2$
            File f = new File(folderPath);
            // This path is relative to the working directory. When it exists it takes precedence,
            // and the configured folder f is read only if it does not.
            File ws = new File("Contents/WebServerResources/templates"); //$NON-NLS-1$
            if (ws.exists()) {
                File[] files = ws.listFiles();
                for (File file : files) {
                    String name = file.getName();
                            // endsWith is case-sensitive, so a file named "A.HTML" is skipped.
                            if ((name.endsWith(".html")) //$NON-NLS-1$
                            || (name.endsWith(".htm")) //$NON-NLS-1$
                            || (name.endsWith(".xhtml")) //$NON-NLS-1$
                            || (name.endsWith(".shtml")) //$NON-NLS-1$
                    ) {
                        JSONObject t = new JSONObject();
                        try {
                            t.put("title", name); //$NON-NLS-1$
                            t.put("description", "template"); //$NON-NLS-1$ //$NON-NLS-2$
                            // url and src hold the same resource-manager URL, built against the
                            // current request.
                            t.put("url", ERXApplication.application().resourceManager().urlForResourceNamed("templates/" + name,  //$NON-NLS-1$ //$NON-NLS-2$
                                    null, null, this.context().request())); //$NON-NLS-1$
                            t.put("src", ERXApplication.application().resourceManager().urlForResourceNamed("templates/" + name,  //$NON-NLS-1$ //$NON-NLS-2$
                                    null, null, this.context().request())); //$NON-NLS-1$
                            templates_json.put(t);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        templates.setObjectForKey(ERXApplication.application().resourceManager().urlForResourceNamed(
                                "templates/" + name, null, null, this.context().request()),  //$NON-NLS-1$
                                name);
                    }
                }
            }
            else if (f.exists())  {
                File[] files = f.listFiles();
                for (int i=0; i<files.length; i++) {
                    File currentFile = files[i];
                    String name = currentFile.getName();
                            if ((name.endsWith(".html")) //$NON-NLS-1$
                            || (name.endsWith(".htm")) //$NON-NLS-1$
                            || (name.endsWith(".xhtml")) //$NON-NLS-1$
                            || (name.endsWith(".shtml")) //$NON-NLS-1$
                    ) {
                        JSONObject t = new JSONObject();
                        try {
                            t.put("title", name); //$NON-NLS-1$
                            t.put("description", "template"); //$NON-NLS-1$ //$NON-NLS-2$
                            // The URL is folderURL followed directly by the name, with no
                            // separator added, for example "/t/" + "a.html" gives "/t/a.html".
                            t.put("url", folderURL+name); //$NON-NLS-1$
                            t.put("src", folderURL+name); //$NON-NLS-1$
                            templates_json.put(t);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        templates.setObjectForKey(folderURL+name, name); 
                    }
                }
            }
        }

        return templates;
    }

    /**
     * Returns null when currentString is not one of the template names.
     */
    public String currentURL() {
        return templates().objectForKey(this.currentString);
    }

    /**
     * templates() never returns null once it has run, so the emptiness test decides the result.
     */
    public boolean hasTemplates() {
        return (templates() != null) && 
                (!templates().allKeys().isEmpty());
    }

    /**
     * This compares the key's position in allKeys with the last index. A missing key gives
     * NSArray.NotFound (-1), which matches count - 1 only when there are no templates.
     */
    public boolean lastItem() {
        return templates().allKeys().indexOfObject(this.currentString) == templates().count() - 1; 
    }
    
    public boolean useEditorTinymce4() {
        return AppSupport.editorName().equals("tinymce4"); //$NON-NLS-1$
    }
    
    public boolean useEditorTinymce() {
        return AppSupport.editorName().equals("tinymce"); //$NON-NLS-1$
    }
    
    /**
     * Only the editor named "tinymce" uses "template_templates", and every other editor name gets
     * "templates".
     */
    public String templateKey() {
    	return useEditorTinymce() ? "template_templates" : "templates"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
