/*
 * Renders a JavaScript configuration for the rich text editor, with the editor kind chosen from
 * AppSupport.editorName(). It supplies JSON lists of pictures and of linkable pages as {title,
 * value} pairs, where value is a direct-action URL prefixed with the "host" form value. It also
 * supplies a read-only flag taken from the admin user's language privileges, along with CSS and
 * local configuration URLs. Computed values are cached lazily in fields. Because the component is
 * stateless and its instance is reused, reset() clears them and awake() rereads host for each
 * request.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class XTTinyMCEScript extends ERXStatelessComponent {

	public XTTinyMCEScript(WOContext context) {
		super(context);
		// host is read here for the first use and again in awake for every later reuse of this
		// instance.
		this.host=context.request().stringFormValueForKey("host");
	}

	public boolean useEditorTinymce4(){
		return AppSupport.editorName().equals("tinymce4");
	}
	public boolean useEditorTinymce(){
		return AppSupport.editorName().equals("tinymce");
	}

	/**
	 * Created once per instance and not cleared by reset, so it is shared by every reuse of the
	 * instance.
	 */
	EOEditingContext editingContext = ERXEC.newEditingContext();
	
    private NSArray<XTContainer> _publishedPublicImages;
	/**
	 * Matches containers whose own extension, or whose main-language multimedia content's
	 * extension, is an image type. With no idContainer binding they are limited by
	 * XTQ.MultimediaContentsQualifier(); with one, they are limited to children of that container.
	 * Matches are counted before fetching. For example, 200 matches are fetched and sorted
	 * case-insensitively by the parent container's main-language title, while 201 give an empty
	 * list.
	 */
	public NSArray<XTContainer> publishedPublicImages() {
		if(_publishedPublicImages == null){
			EOQualifier extMimeQualifier = ERXQ.or(new EOQualifier[] { 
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
					ERXQ.equals(XTContainer.MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY+"."+LocalizedMultimediaContent.THE_EXTENSION_KEY, "svgz")});
			ERXAndQualifier qualifier = ERXQ.and(new EOQualifier[] { extMimeQualifier });
			if(idContainer()==null)
				qualifier = qualifier.and(new EOQualifier[]{XTQ.MultimediaContentsQualifier()});
			else 
				qualifier = qualifier.and(new EOQualifier[]{ERXQ.equals(XTContainer.ID_PARENT_CONTAINER_KEY, idContainer())});
			int count = ERXEOControlUtilities.objectCountWithQualifier(editingContext, "XTContainer", qualifier);
			if(count<=200)
				_publishedPublicImages = XTContainer.fetchXTContainers(editingContext, qualifier, (NSArray) ERXS.ascInsensitives(new String[] {XTContainer.CONTAINER_KEY + "." + XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY }));
			else
				_publishedPublicImages = new NSArray<XTContainer>();
		}
		return _publishedPublicImages;
	}
	
	public String defaultEditorImageWidth = "800";
	
	private String publishedPublicImagesJSON;
	/**
	 * Each entry is titled "parent title/own title ID: n". Its URL carries id, lang and w (default
	 * "800"). When languageCode() gives null, the admin session language is used instead.
	 */
	public String publishedPublicImagesJSON() {
		if(publishedPublicImagesJSON==null){
			String l = languageCode();
			String al = AppSupport.ALTERNATIVE_LANGUAGE_CODE;
			if(l==null)
				l = XtroSession.handler(session()).adminLanguageCode();
		    JSONArray images = new JSONArray();
			for (XTContainer c:publishedPublicImages()) {
				NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>() ;
				NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>() ;
				qd.setObjectForKey(c.idXTContainer(), "id");
				qd.setObjectForKey(l, "lang");
				qd.setObjectForKey(defaultEditorImageWidth, "w");
		    	// The final false leaves the session id out of the URL, and the scheme follows the
		    	// current context's secure mode.
		    	String da = ((host!=null)?host:"")+ERXWOContext.directActionUrl(context(),c.theDirectAction(),qd,context().secureMode(),false);
		    	img.setObjectForKey(c.container().title(l, al).theContent()+"/"+c.title(l, al).theContent()+" ID: "+c.idXTContainer(), "title");
		    	img.setObjectForKey(da, "value");
		        images.put(new JSONObject(img));
			}
			publishedPublicImagesJSON = images.toString();
		}
		return publishedPublicImagesJSON;
	}
	
	private NSArray<XTContainer> _linkContainers;
	/**
	 * Containers passing XTQ.BaseQualifier(null) whose class is one of the application's classes
	 * with a page, sorted by their own main-language title. Unlike the image list, there is no
	 * count limit here.
	 */
	public NSArray<XTContainer> linkContainers() {
		if(_linkContainers == null){
			EOQualifier qualifier = ERXQ.and(new EOQualifier[]{XTQ.BaseQualifier(null),XTQ.ClassesQualifier(((XtroApplication) application()).support().containerClassesWithPage())});
			_linkContainers = XTContainer.fetchXTContainers(editingContext, qualifier, (NSArray) ERXS.ascInsensitives(new String[] {XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY }));
		}
		return _linkContainers;
	}
	
	public String host;
	private String link_list;
	/**
	 * Same shape as publishedPublicImagesJSON, but the title uses only the container's own title
	 * and the URL has no width parameter.
	 */
	public String link_list() {
		if(link_list==null){
			String l = languageCode();
			String al = AppSupport.ALTERNATIVE_LANGUAGE_CODE;
			if(l==null)
				l = XtroSession.handler(session()).adminLanguageCode();
		    JSONArray images = new JSONArray();
			for (XTContainer c:linkContainers()) {
				NSMutableDictionary<String, Object> img = new NSMutableDictionary<String, Object>() ;
				NSMutableDictionary<String, Object> qd = new NSMutableDictionary<String, Object>() ;
				qd.setObjectForKey(c.idXTContainer(), "id");
				qd.setObjectForKey(l, "lang");
		    	String da = ((host!=null)?host:"")+ERXWOContext.directActionUrl(context(),c.theDirectAction(),qd,context().secureMode(),false);
		    	img.setObjectForKey(c.title(l, al).theContent()+" ID: "+c.idXTContainer(), "title");
		    	img.setObjectForKey(da, "value");
		        images.put(new JSONObject(img));
			}
			link_list = images.toString();
		}
		return link_list;
	}
	
	public boolean useEditorWysihtml5() {
		return AppSupport.editorName().equals("wysihtml5");
	}

	private String _cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
	private Integer idContainer;
	private Boolean relativeURLs = false;
	private static Logger log=Logger.getLogger(XTTinyMCEScript.class);

    public String cssUrl() {
    	if(_cssUrl==null)
    		_cssUrl = XtroProperties.stringForKey("XT.CSS_URL");
    	return _cssUrl;
    }

    /**
     * Returns "0" for editable and "1" for read-only. Editing is allowed when the noReadonly
     * parameter is present, when there is no session, when no admin is logged in, or when the
     * admin is a super admin. Otherwise the result follows the languages.<code> privilege; for
     * example, with languages.en false and code "en", the result is "1". A null language code
     * gives "1".
     */
    public String readonly() {
		//Current user Languages
    	if(context().request().stringFormValueForKey("noReadonly")!=null)
    		return "0";
		if(!hasSession())
			return "0";
		if(XtroSession.handler(session()).adminUser() == null)//Not logged
			return "0";
		String l = languageCode();
		if(XtroSession.handler(session()).adminUser() != null && XtroSession.handler(session()).adminUser().isSuperAdminUser()) //User is superuser
			return "0";
		if(l!=null){
			Boolean b = XtroSession.handler(session()).privileges().valueForKeyPath("languages." + l);
			return (b?"0":"1");
		}
    	return "1";
    }
    
    public Boolean keepStyles(){

    	return AppSupport.EditorKeepStyles();
    }
    
    private String languageCode;
	/**
	 * With a session, the code is "it" when the localizer language is "italian" (case ignored) and
	 * "en" otherwise. Without a session it is the "lang" form value, which may be null. The value
	 * is cached until reset.
	 */
	public String languageCode() {
		if(languageCode==null){
			if(hasSession()){
				languageCode=(((ERXSession) session()).localizer().language().equalsIgnoreCase("italian") ? "it":"en");
				return languageCode;
			}
			try{
				languageCode=context().request().stringFormValueForKey("lang");
			}catch(Exception e){}
		}
		return languageCode;
	}
    
    @Override
    public void awake() {
        super.awake();
        this.host=context().request().stringFormValueForKey("host");
    }
    
    @Override
    public void reset() {
        // Clears every per-request cache so the next use of this shared instance recomputes them.
        // relativeURLs() turns the null back into false.
        _cssUrl = null;
        _publishedPublicImages = null;
        publishedPublicImagesJSON = null;
        _linkContainers = null;
        link_list = null;
        relativeURLs = null;
        idContainer=null;
        customCSSURL=null;
        languageCode=null;
        super.reset();
    }
    
    public boolean isCachingEnabled() {
        return false;
    }
    
    public boolean isStateless() {
        return true;
    }
    
    public void appendToResponse(WOResponse response, WOContext context) {
        super.appendToResponse(response, context);
        // WOResponse.setHeader takes the value first and the key second. This sets Content-Type to
        // text/javascript and cache-control to max-age=1h.
        response.setHeader("text/javascript", "Content-Type");
        response.setHeader("max-age=1h", "cache-control");
    }

	/**
	 * True exactly when publishedPublicImages uses the general multimedia filter instead of one
	 * parent container.
	 */
	public boolean listAllImages() {
		return idContainer()==null;
	}

	public Integer idContainer() {
		return idContainer;
	}

	public void setIdContainer(Integer idContainer) {
		this.idContainer = idContainer;
	}
	public Boolean relativeURLs() {
		if(relativeURLs==null)
			relativeURLs=false;
		return relativeURLs;
	}

	public void setRelativeURLs(Boolean relativeURLs) {
		this.relativeURLs = relativeURLs;
	}

	/**
	 * Checks for tinymce.conf.js under the document root path and, only if that file exists,
	 * returns its URL under the document root URL; otherwise it returns null. The path gets a "/"
	 * added, but the URL does not, so a configured URL must end with "/".
	 */
	public String localTinyMCEConfiguration(){
    	String repositoryPath=XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_PATH","/var/www/demo_cms/repository");
    	repositoryPath=repositoryPath+"/tinymce.conf.js";
    	String repositoryURL=XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_URL","/demo_cms/repository/");
    	repositoryURL=repositoryURL+"tinymce.conf.js";
    	File f = new File(repositoryPath);
    	if(f.exists())
    		return repositoryURL;
    	return null;
    }
	
	private String customCSSURL;

	public String customCSSURL() {
		return customCSSURL;
	}

	public void setCustomCSSURL(String customCSSURL) {
		this.customCSSURL = customCSSURL;
	}

	/**
	 * Read from the properties on each call and not cached.
	 */
	public String forcedRootBlock() {
		return XtroProperties.stringForKey("tinymce.forced_root_block");
	}
}
