/*
 * Renders the TinyMCE configuration script as a stateless component. Its bindings (container id,
 * relative URLs, custom CSS URL) are cleared in reset() after each use. appendToResponse sets a
 * JavaScript content type and a one-hour cache header after the body has been rendered. readonly()
 * turns the form values, the session and the admin user's language privileges into the flag "0" or
 * "1". localTinyMCEConfiguration() returns a repository config URL only when that file exists on
 * disk.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import java.io.File;

import org.apache.log4j.Logger;

public class XTTinyMCEScript extends WOComponent {

	private String							_cssUrl				= System.getProperty("XT.CSS_URL");
	private Integer							idContainer;
	/**
	 * A Boolean so that reset() can set it to null; relativeURLs() then reads null as false.
	 */
	private Boolean							relativeURLs		= false;
	private static Logger log = Logger.getLogger(XTTinyMCEScript.class);
	private String customCSSURL;
	

	public String cssUrl() {
		return _cssUrl;
	}
	
	/**
	 * Returns "1" when the logged admin user may not edit the requested
	 * language, "0" otherwise.
	 */
	public String readonly(){
		// The checks run in order: any "noReadonly" value, a missing session or a missing admin
		// user each gives "0". hasSession() is checked first, so session() is never called when no
		// session exists.
		if(context().request().stringFormValueForKey("noReadonly")!=null)
			return "0";
		if(!this.hasSession())
			return "0";
		if(((XTSession)session()).adminUser()==null)
			return "0";
		String l = this.languageCode();
		// A super admin may edit every language.
		if(((XTSession)session()).adminUser()!=null && ((XTSession)session()).adminUser().isSuperAdminUser())
			return "0";
		if(l!=null){
			// Reads the key path "languages." plus the code; for lang "ita" that is
			// "languages.ita". Only Boolean.TRUE gives "0", while null or false gives "1".
			Boolean b = ((XTSession)session()).getPrivileges().valueForKeyPath("languages."+l);
			return Boolean.TRUE.equals(b)? "0": "1";
		}
		// Without a lang form value, a non-super admin gets read-only mode.
		log.error("languageCode is null");
		return "1";
	}
	public String languageCode(){
	
		try {
			// Any failure while reading the form value yields null, which readonly() treats as a
			// missing code.
			return context().request().stringFormValueForKey("lang");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Clears the bound values.
	 */
	@Override
	public void reset() {
		// Reads the property again so that a changed XT.CSS_URL takes effect on the next use.
		_cssUrl = System.getProperty("XT.CSS_URL");
		relativeURLs = null;
		idContainer = null;
		customCSSURL = null;
		super.reset();
	}
	
	public boolean isCachingEnabled(){
		return false;
	}
	public boolean isStateless(){ return true;}
	@Override
	public void appendToResponse(WOResponse response, WOContext context){
		super.appendToResponse(response, context);
		// WOResponse.setHeader takes the value first and the header name second.
		response.setHeader("application/x-javascript", "Content-Type");
		response.setHeader("max-age=1h", "cache-control");
	}

	public XTTinyMCEScript(WOContext context) {
		super(context);
	}

	public boolean listAllImages() {
		// With no container id bound, the script asks for the full image list.
		if (idContainer() == null)
			return true;
		return false;
	}

	public Integer idContainer() {
		return idContainer;
	}

	public void setIdContainer(Integer idContainer) {
		this.idContainer = idContainer;
	}

	public Boolean relativeURLs() {
		if (relativeURLs == null)
			relativeURLs = false;
		return relativeURLs;
	}

	public void setRelativeURLs(Boolean relativeURLs) {
		this.relativeURLs = relativeURLs;
	}

	/**
	 * Returns the URL of the local TinyMCE configuration, if the file exists
	 * in the repository.
	 */
	public String localTinyMCEConfiguration() {
		// The path gets "/" before the file name, but the URL does not, so a URL root set through
		// XT.DOCUMENT_ROOT_URL must end with "/": for example, "/u/" gives "/u/tinymce.conf.js".
		String repositoryPath = System.getProperty("XT.DOCUMENT_ROOT_PATH", "/Library/WebServer/Documents/demo_cms/repository");
		repositoryPath += "/tinymce.conf.js";
		
		String repositoryURL = System.getProperty("XT.DOCUMENT_ROOT_URL", "/demo_cms/repository/");
		repositoryURL +=  "tinymce.conf.js";

		File f = new File(repositoryPath);
		// Returns null when the file is absent, so the caller gets no URL to load.
		if(f.exists()){
			return repositoryURL;
		}
		return null;

	}
	
	public Boolean keepStyles(){
		return XTApplication.EditorKeepStyles();
	}

	public String customCSSURL() {
		return customCSSURL;
	}

	public void setCustomCSSURL(String customCSSURL) {
		this.customCSSURL = customCSSURL;
	}
}
