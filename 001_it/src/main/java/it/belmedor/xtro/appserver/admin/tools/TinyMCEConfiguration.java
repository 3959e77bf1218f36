/*
 * A stateless component that renders a JavaScript response configuring the TinyMCE editor, filling
 * its bindings from lazily cached values. Template lists come from HTML files on disk, style
 * formats and the main script from resources, and image and link lists are JSON built from
 * XTContainer fetches through one editing context. The language code, taken from the session
 * localizer or a "lang" form value, drives both the titles and the "lang" parameter of every
 * generated URL. The "host" form value prefixes those URLs. reset clears the per-request caches,
 * but templates, style formats, script text and image classes persist for the instance's lifetime.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TinyMCEConfiguration extends ERXStatelessComponent {

	public TinyMCEConfiguration(WOContext context) {
		super(context);
		XTProperty.valueOf("XTPropertyFactory.showImagesListInWYSIWYGEditor",true);
		XTProperty.valueOf("XTPropertyFactory.showLinkListInWYSIWYGEditor",true);
		// The host is read here and again in appendToResponse, so URLs built while rendering use
		// the current request's value.
		host=context.request().stringFormValueForKey("host");
	}

	public String request_id() {
		// Raw form value, independent of the idContainer binding that filters the image list.
		return context().request().stringFormValueForKey("idContainer");
	}

	/**
	 * Filled only as a side effect of templates(), which builds it together with the dictionary.
	 */
	private JSONArray templates_json = null;

	private String style_formats;
	public String getStyle_formats() {
		// Cached after the first read. A missing resource yields "[]", an empty JSON array, so the
		// editor still gets valid JSON.
		if (style_formats == null) {
			URL url = ERXApplication.application().resourceManager().pathURLForResourceNamed("tinymce-style_formats.json", null, null);
			if(url!=null){			
				try {
					style_formats = ERXStringUtilities.stringFromURL(url, "UTF-8");
				} catch (IOException e) {
				}
			}
			else {
				style_formats = "[]";
			}
		}
		return style_formats;
	}
	public JSONArray templates_json(){
		if(templates_json==null){
			// Calling templates() is what populates the JSON array; its dictionary result is not
			// needed here.
			templates();
		}
		return templates_json;
	}

	private NSMutableDictionary<String, String> templates;
	public NSDictionary<String, String> templates(){
		// Built once per instance. If Contents/WebServerResources/templates exists relative to the
		// working directory, it wins and the configured folder is never scanned, even when that
		// directory is empty. Otherwise the folder comes from AppSupport, or else from the
		// document root with "/repository" replaced, e.g. "/var/www/site/repository" becomes
		// "/var/www/site/templates".
		if(templates == null){  
			templates_json = new JSONArray();
			templates = new NSMutableDictionary<String, String>();
			String folderPath = AppSupport.EditorTemplateFolderPath();
			String folderURL = AppSupport.EditorTemplateFolderURL();
			if(folderPath==null){
				folderPath = XtroProperties.stringForKey("XT.DOCUMENT_ROOT_PATH").replace("/repository","/templates");
			}
			if(folderURL==null){
				folderURL = XtroProperties.stringForKey("XT.DOCUMENT_ROOT_URL").replace("/repository","/templates");
			}
			File f = new File(folderPath);
			File ws = new File("Contents/WebServerResources/templates");
			if(ws.exists()){
				File [] files = ws.listFiles();
				if(files!=null){
					for(File file : files){
						String name = file.getName();
						// Suffix match is case-sensitive, so "page.HTML" is skipped.
						if(name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".xhtml") || name.endsWith(".shtml")){
							JSONObject t = new JSONObject();
							try {
								t.put("title", name);
								t.put("description", "template");
								// url and src get the same resource-manager URL under the
								// "templates/" prefix.
								t.put("url", ERXApplication.application().resourceManager().urlForResourceNamed("templates/"+name, null, null, context().request()));
								t.put("src", ERXApplication.application().resourceManager().urlForResourceNamed("templates/"+name, null, null, context().request()));
								templates_json.put(t);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Keyed by file name, which is unique within one directory, so no
							// entry overwrites another.
							templates.setObjectForKey(ERXApplication.application().resourceManager().urlForResourceNamed("templates/"+name, null, null, context().request()), name);
						}
					}
				}
				// Returning here keeps the configured folder out of the list whenever the bundled
				// directory exists.
				return templates;
			}
			
			if(f.exists()){
				File [] files = f.listFiles();
				if(files!=null){
					for(int i=0;i<files.length; i++){
						File file = files[i];
						String name = file.getName();
						if(name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".xhtml") || name.endsWith(".shtml")){
							JSONObject t = new JSONObject();
							try {
								t.put("title", name);
								t.put("description", "template");
								// folderURL is concatenated directly, so it must end with a slash:
								// "/templates/" + "a.html" gives "/templates/a.html".
								t.put("url", folderURL + name);
								t.put("src", folderURL + name);
								templates_json.put(t);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							templates.setObjectForKey(folderURL+ name, name);
						}
					}
				}
			}
		}
		return templates;
	}


	private String tinyMCEConfigurationjs;	


	public String tinyMCEConfigurationjs() {
		if (tinyMCEConfigurationjs == null) {
			try {
				// Looks for "Components/TinyMCEConfiguration.js" (the simple class name) in this
				// component's framework. If it is not found, the field stays null and the lookup
				// is retried on the next call.
				URL url = application().resourceManager()
						.pathURLForResourceNamed("Components/" + getClass().getSimpleName() + ".js", frameworkName(), null);
				if (url != null) {
					tinyMCEConfigurationjs = ERXStringUtilities.stringFromURL(url);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tinyMCEConfigurationjs;
	}


	private String image_class_list;
	public String image_class_list() {
		if (image_class_list == null) {
			// The default is a JavaScript array literal of image classes. An empty property value
			// resets the field to null, so null is returned and the property is read again on the
			// next call.
			image_class_list = (String)XTProperty.valueOf("XTPropertyFactory.tinymce.image_class_list", "[{title: \"Nessuna\", value: \" \"},{title: \"Allinea a sinistra\", value: \"xt-img-align-left\"},{title: \"Allinea a destra\", value: \"xt-img-align-right\"},{title: \"Adatta alla larghezza massima della finestra\", value: \"img-responsive\"},]");

			if(image_class_list.length()>0){
				return image_class_list;
			}
			else {
				image_class_list = null;
			}
		}
		return image_class_list;
	}

	/**
	 * Created per component instance and shared by the image and link fetches.
	 */
	EOEditingContext editingContext = ERXEC.newEditingContext(); 
	private NSArray<XTContainer> _publishedPublicImages;
	public NSArray<XTContainer> publishedPublicImages(){
		if(_publishedPublicImages==null){

			// An item matches if either the container's own extension or its main-language
			// multimedia content's extension is an image type.
			EOQualifier extMimeQualifier = ERXQ.or(
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "jpeg"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "pjpeg"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "jpg"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "webp"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "png"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "gif"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "svg"),
					ERXQ.equals(XTContainer.THE_EXTENSION_KEY, "svgz"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "jpeg"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "pjpeg"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "jpg"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "png"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "gif"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "svg"),
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "svgz")
					);
			// base qualifier
			EOQualifier qualifier = ERXQ.and(
					extMimeQualifier
					);
			// Without an idContainer, all multimedia contents are candidates. With one, only
			// direct children of that container are.
			if (idContainer() == null) {
				// list all images in database
				qualifier = ERXQ.and(qualifier, XTQ.MultimediaContentsQualifier());
			}
			else {
				// list the images inside the given container
				qualifier = ERXQ.and(qualifier, ERXQ.equals(XTContainer.ID_PARENT_CONTAINER_KEY, idContainer()));
			}
			// Counting first avoids fetching large sets. Above 200 matches, the list is empty and
			// the editor receives "[]".
			int count = ERXEOControlUtilities.objectCountWithQualifier(editingContext, "XTContainer", qualifier);
			if(count<=200){		
				_publishedPublicImages = XTContainer.fetchXTContainers(editingContext, 
						qualifier, 
						ERXS.ascInsensitives(XTContainer.CONTAINER_KEY+"."+XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY));		
			}
			else {
				_publishedPublicImages = new NSArray<XTContainer>();
			}

		}
		return _publishedPublicImages;
	}

	/**
	 * Sent as the "w" parameter of every image URL.
	 */
	public String defaultEditorImageWidth = "800";

	private String publishedPublicImagesJSON;
	public String publishedPublicImagesJSON() {
		if (publishedPublicImagesJSON == null) {
			// Falls back to the admin language of the session when no language code is known. The
			// alternative code is the fallback passed to title lookups.
			String l = languageCode();
			if (l == null) {
				l = XtroSession.handler(session()).adminLanguageCode();
			}
			String al = XPLanguageServices.alternativeLanguageCodeForLanguage(l); 
			JSONArray images = new JSONArray();
			for (XTContainer c  : publishedPublicImages()) {
				NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>();

				NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>();
				qd.setObjectForKey(c.idXTContainer(), "id");
				qd.setObjectForKey(l, "lang");
				qd.setObjectForKey(defaultEditorImageWidth, "w");
				// The host prefix (or an empty string) plus a direct-action URL carrying id, lang
				// and w, with the secure flag following the current request.
				String da = (host!=null?host:"") + ERXWOContext.directActionUrl(context(), c.theDirectAction(), qd, context().secureMode(), false);

				// Title shape is "ParentTitle/ImageTitle ID: 42".
				img.setObjectForKey(c.container().title(l,al).theContent()	+ "/" + c.title(l, al).theContent() + " ID: " + c.idXTContainer(), "title");
				img.setObjectForKey(da, "value");
				// Each entry becomes {"title": ..., "value": url}, the list form TinyMCE expects.
				images.put(new JSONObject(img));
			}
			publishedPublicImagesJSON= images.toString();
		}
		return publishedPublicImagesJSON;
	}


	private NSArray<XTContainer> _linkContainers;
	public NSArray<XTContainer> linkContainers(){
		if(_linkContainers==null){  

			// Limited to containers whose classes the application reports as having a page.
			EOQualifier qualifier = ERXQ.and(
					XTQ.BaseQualifier(null),
					XTQ.ClassesQualifier(((XtroApplication)application()).support().containerClassesWithPage())
					);
			_linkContainers = XTContainer.fetchXTContainers(
					editingContext, 
					qualifier, 
					ERXS.ascInsensitives(XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY));
		}
		return _linkContainers;
	}


	public String host;
	private String link_list;
	public String link_list(){
		if(link_list ==null){
			String l = languageCode();
			String al = XPLanguageServices.alternativeLanguageCodeForLanguage(l);   
			if (l == null) {
				l = XtroSession.handler(session()).adminLanguageCode();
			}
			JSONArray images = new JSONArray();
			for (XTContainer c  : linkContainers()) {
				NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>();

				NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>();
				qd.setObjectForKey(c.idXTContainer(), "id");
				qd.setObjectForKey(l, "lang");
				// Same URL shape as the image list but without the "w" width parameter.
				String da = (host!=null?host:"") + ERXWOContext.directActionUrl(context(), c.theDirectAction(), qd, context().secureMode(), false);

				img.setObjectForKey(c.title(l, al).theContent() + " ID: " + c.idXTContainer(), "title");
				img.setObjectForKey(da, "value");
				images.put(new JSONObject(img));				
			}
			link_list = images.toString();
		}
		return link_list;
	}

	public boolean useEditorWysihtml5(){
		return AppSupport.editorName().equals("wysihtml5");
	}

	private String _cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
	private Integer idContainer;
	private Boolean relativeURLs = false; 


	private static Logger log = Logger.getLogger(TinyMCEConfiguration.class);
	private String languageCode;
	public String cssUrl() {
		return _cssUrl;
	}
    public String readonly(){
        // Each early return yields "0" (editable). Only a logged-in, non-super admin can be made
        // read-only, and the "noReadonly" form value overrides everything.
        if(context().request().stringFormValueForKey("noReadonly")!=null) return "0";
        if(!hasSession()) return "0"; // don't switch to readonly because user is not logged in
        if(XtroSession.handler(session()).adminUser()==null) return "0"; // don't switch to readonly because user is not logged in
        String l = languageCode();
        if(XtroSession.handler(session()).adminUser()!=null && XtroSession.handler(session()).adminUser().isSuperAdminUser()) return "0";
        if(l!=null){
            // The privilege for the language decides: true gives "0", false gives "1". With no
            // language code, the method ends with "1".
            Boolean b = XtroSession.handler(session()).privileges().valueForKeyPath("languages."+l);
            return b?"0":"1";
        }
		return "1";
    }
	public String languageCode(){
		if(languageCode==null){
			if(hasSession()){
				// "italian" (any case) maps to "it" and every other localizer language to "en".
				// When a session exists, the "lang" form value is ignored.
				languageCode = ((ERXSession)session()).localizer().language().equalsIgnoreCase("italian")?"it":"en";
				return languageCode;
			}
			try {
				// Without a session, the request's "lang" value is used and may stay null.
				languageCode = context().request().stringFormValueForKey("lang");	
			} catch (Exception e){}
		}
		return languageCode;
	}

	/**
	 * Clears the per-request caches so a reused stateless instance rebuilds image lists, links and
	 * language for the next request.
	 */
	@Override
	public void reset() {
		_cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
		_publishedPublicImages = null;
		publishedPublicImagesJSON = null;
		_linkContainers = null;
		link_list = null;
		// Set to null rather than false; the relativeURLs() getter turns null back into false.
		relativeURLs = null;
		idContainer = null;
		customCSSURL  = null; 
		languageCode = null;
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

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// Refreshed before super renders, so the bindings see this request's host.
		host=context.request().stringFormValueForKey("host");
		super.appendToResponse(response, context);
		// WOResponse.setHeader takes the value first, so this sets Content-Type to text/javascript
		// and cache-control to max-age=1h after the body is rendered.
		response.setHeader("text/javascript", "Content-Type");
		response.setHeader("max-age=1h", "cache-control");
		
	}
	public boolean listAllImages(){
		// True means the image list spans all multimedia contents rather than one container.
		return idContainer() == null;
	}
	/**
	 * @return the idContainer
	 */
	public Integer idContainer() {
		return idContainer;
	}
	/**
	 * @param idContainer the idContainer to set
	 */
	public void setIdContainer(Integer idContainer) {
		this.idContainer = idContainer;
	}
	public Boolean relativeURLs() {
		if(relativeURLs==null) {
			relativeURLs = false;
		}
		return relativeURLs;
	}
	public void setRelativeURLs(Boolean relativeURLs) {
		this.relativeURLs = relativeURLs;
	}


	public String localTinyMCEConfiguration(){

		// The path gets "/tinymce.conf.js" appended, while the URL default already ends with a
		// slash, e.g. "/demo_cms/repository/tinymce.conf.js". The URL is returned only if the file
		// exists on this machine's disk; otherwise the result is null.
		String repositoryPath = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_PATH","/var/www/demo_cms/repository");
		repositoryPath = repositoryPath + "/tinymce.conf.js";
		String repositoryURL = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_URL","/demo_cms/repository/");
		repositoryURL = repositoryURL + "tinymce.conf.js";
		File f = new File(repositoryPath);
		if(f.exists()){
			return repositoryURL;
		}

		return null;
	}

	public Boolean keepStyles(){
		return AppSupport.EditorKeepStyles();
	}


	private String customCSSURL;
	public String customCSSURL(){
		return customCSSURL;
	}


	public void setCustomCSSURL(String customCSSURL) {
		this.customCSSURL = customCSSURL;
	}


	public String forcedRootBlock() {
		// Passed through unchanged from the properties.
		return XtroProperties.stringForKey("tinymce.forced_root_block");
	}

}
