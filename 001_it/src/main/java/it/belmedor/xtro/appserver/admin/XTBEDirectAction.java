/*
 * Serves the back-office endpoints of the content system as WebObjects direct actions. Its public
 * methods ending in Action read form values from the request and usually check first that a
 * session exists and carries an admin user. They then return a component page, a JSON or
 * plain-text body, or a bare status such as 403 or 500. Containers, users, tags and products go
 * through EOF editing contexts: page and lookup actions mostly share editingContext(), while
 * several writing actions create and dispose their own ERXEC context. Uploads, inline edits and
 * container creation lead back to the edit action, which chooses the page that shows a container.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOMultipartIterator;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXLoremIpsumGenerator;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOAccessUtilities;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXMutableURL;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.plupload.extensions.PLUpload;
import it.belmedor.utilities.XPExtEditor;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTTag;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.SessionsManager;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTContainersDeleted;
import it.belmedor.xtro.appserver.XTListUsers;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XTPricingClassesEditor;
import it.belmedor.xtro.appserver.XTProductsBrowser;
import it.belmedor.xtro.appserver.XTStringLocalization;
import it.belmedor.xtro.appserver.XTStylesheetEditor;
import it.belmedor.xtro.appserver.XTUsersBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.components.XTContainerActionEditor;
import it.belmedor.xtro.appserver.admin.components.XTGlobarVarsEditor;
import it.belmedor.xtro.appserver.admin.components.sub.XTContainerTemplateSetup;
import it.belmedor.xtro.appserver.admin.components.sub.XTImageEditor;
import it.belmedor.xtro.appserver.admin.tools.ColumnViewer;
import it.belmedor.xtro.appserver.admin.tools.ContainersMenu;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.admin.tools.TinyMCEConfiguration;
import it.belmedor.xtro.appserver.admin.tools.XTBSBreadcrumbs;
import it.belmedor.xtro.appserver.admin.tools.XTBroadcastMessages;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLettersList;
import it.belmedor.xtro.appserver.admin.tools.XTNewsletterCampaignsList;
import it.belmedor.xtro.appserver.admin.tools.XTWOStringResponse;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTWOBooleanStringResponse;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.extensions.XTContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.mongodb.XTMongoDelegate;
import it.belmedor.xtro.mongodb.XTMongoQ;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTFetchContainers;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.ws.XTContainerXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.bson.Document;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebObjects routes a request for this class to the method named after the action plus the Action
 * suffix, so renaming a method changes its URL. dropUploadAction and redirectToEdit build edit
 * links from this class's simple name, so renaming the class changes those links too.
 */
public class XTBEDirectAction extends ERXDirectAction {

	private static final Logger log = Logger.getLogger(XTBEDirectAction.class);

	public XTBEDirectAction(WORequest request) {
		super(request);
	}

	/**
	 * Needs a session with an admin user. It hands the top-level entries of the repository folder
	 * to clearFolders, which deletes numeric folders and ita- files whose container id has no
	 * database row. It answers OK once the walk returns; a deletion that throws IOException is
	 * only printed and is not reported to the caller.
	 */
	public WOActionResults clearRepositoryAction(){
		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		File repository = new File(XTContainer.RepositoryPath());
		File[] folders = repository.listFiles();
		clearFolders(editingContext(), folders);
		return new ERXResponse("OK");
	}

	/**
	 * Opens the users browser on one user only when the id and that user's confirmation code match
	 * the same record, so an id alone is not enough. Any exception from the required fetch, such
	 * as no matching user, is swallowed and ends in the same 403 as missing parameters.
	 */
	public WOActionResults editUserAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		Integer id = null;
		String code = null;

		if(request().stringFormValueForKey("id")!=null){
			id = Integer.parseInt(request().stringFormValueForKey("id"));
		}

		if(request().stringFormValueForKey("code")!=null){
			code = request().stringFormValueForKey("code");
		}
		
		if(id!=null && code!=null){
			try{
				// The user is fetched into the session's default context, which the returned page
				// then edits within the session.
				XTUser user = XTUser.fetchRequiredXTUser(session().defaultEditingContext(),
					XTUser.ID_XT_USER.eq(id).and(XTUser.THE_CONFIRMATION_CODE.eq(code))
				);
				XTUsersBrowser nextPage  = pageWithName(XTUsersBrowser.class);
				nextPage.setInEditingRecord(user);
				return nextPage;
			}catch(Exception e){
			}
		}
		
		return new ERXResponse("Accesso negato", 403);
	}


	/**
	 * Needs only an existing session, with no admin user check, before returning the global
	 * variables editor; templateSetupAction below follows the same rule.
	 */
	public WOActionResults globalVarsAction(){

		if(existingSession()==null)
			return new ERXResponse(403);

		return pageWithName(XTGlobarVarsEditor.class);
	}

	public WOActionResults templateSetupAction(){

		if(existingSession()==null)
			return new ERXResponse(403);

		return pageWithName(XTContainerTemplateSetup.class);
	}


	/**
	 * Creates a child container for a file dropped onto container id and answers with JSON. Images
	 * and videos, judged by the mimetype prefix, become MULTIMEDIA_CONTENT and are checked against
	 * the inline extension list. Any other type becomes FILE and is checked against
	 * XTContainer.FileExtensions(). On success the reply carries the edit URL of the new child.
	 */
	public WOActionResults dropUploadAction() throws JSONException{

		if(existingSession()==null){
			ERXResponse res = new ERXResponse("access denied");
			res.setStatus(403);
			return res;
		}

		// The reply starts as an error and error is set to false only after the new container is
		// saved, so each early JSON return reports failure.
		JSONObject o = new JSONObject();
		o.put("error", true);

		if(xtroSession().adminUser()!=null){
			// The upload field is named xt-file-drop, and the client sends its name and mimetype
			// as xt-file-drop.filename and xt-file-drop.mimetype; read() below looks for a file
			// part with the same base name.
			String filename = request().stringFormValueForKey("xt-file-drop.filename");
			String ext = ERXFileUtilities.fileExtension(filename);
			String mimetype = request().stringFormValueForKey("xt-file-drop.mimetype");
			String id = request().stringFormValueForKey("id");
			String lang = request().stringFormValueForKey("lang");


			if(filename!=null && id!=null){

				XTContainer container = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(id));

				XTClass clazz = XTClass.MULTIMEDIA_CONTENT;
				NSArray<String> fileExtensions = 
						new NSArray<String>(new String[]{
								"svg","svgz","jpg","webp","jpeg","png","gif","mov","avi","swf","flv","m4v","mp4","mpeg"			
						});
				// Any mimetype outside image/ and video/, for example application/pdf, switches
				// both the class and the allowed extension list.
				if(!(mimetype.startsWith("image/") || mimetype.startsWith("video/"))){
					clazz = XTClass.FILE;
					fileExtensions = XTContainer.FileExtensions();
				}

				// The extension is lowercased before the lookup, so PHOTO.JPG passes as jpg; the
				// entries of the inline list are all lowercase.
				if(!fileExtensions.contains(ext.toLowerCase())){
					o.put("message", "Il tipo di file non è ammesso");
					return new JSONResponse(o);
				}

				// read() walks the multipart parts in order and returns the stream of the first
				// file-upload part named xt-file-drop, or null when none is found.
				WOMultipartIterator multipartIterator = request().multipartIterator();
				InputStream in = XTBEDirectAction.read("xt-file-drop", multipartIterator);

				// With a null name, write() returns the temp file as created. It returns null when
				// copying fails, and the size check below then treats the upload as invalid.
				File file = XTBEDirectAction.write(in, null);


				// The limit is read in megabytes from the property named after XTApplication's
				// class name plus .maxFileSize, defaulting to 500, and converted to bytes: 500
				// gives 500*1024*1024 = 524288000. The arithmetic is int, so 2047 is the largest
				// setting whose byte count fits.
				Integer max = ((Integer)XTProperty.valueOf(XTApplication.class.getName()+".maxFileSize", 500))*1024*1024;


				if(file!=null && file.length()<=max){

					// The admin user is brought into editingContext(), so the new container and
					// its creator relate within one context before the save below.
					XTContainer newContainer = container.createContainer(
							clazz, 
							XTContainer.DefaultLayoutPosition, 
							true, 
							xtroSession().adminUser().localInstanceIn(editingContext()));

					ImageProcessor proc = new ImageProcessor(newContainer);

					// Runs before saveChanges, so any changes ImageProcessor makes to newContainer
					// in this context are saved by the next statement; the original client file
					// name and lang are passed along with the temp path.
					proc.waitProcess(file.getPath(), filename, lang, true);

					editingContext().saveChanges();

					o.put("error", false);

					// NSDictionary takes the objects first and the keys second: wosid maps to the
					// session id and id to the new primary key, so the link reopens the edit
					// action on the new child in the same session.
					NSDictionary<String, Object> qp = new NSDictionary<String, Object>(
							new String[]{
									session().sessionID(),
									newContainer.primaryKey()
							}, 
							new String[]{
									"wosid",
									"id"
							});

					// The edit URL is secure when the incoming request was, as
					// XTWOUtilities.secure decides, and the final true asks directActionUrl to
					// include the session id.
					String url = ERXWOContext.directActionUrl(
							context(), 
							XTBEDirectAction.class.getSimpleName()+"/edit", 
							qp, 
							XTWOUtilities.secure(request()), 
							true);

					o.put("url", url);

					return new JSONResponse(o);
				}

				// Reached when write() returned null or the file is larger than the configured
				// limit; the temp file is not used further.
				o.put("message", "Il file non è valido o supera la dimensione massima consentita");
				return new JSONResponse(o);
			}
		}

		// Reached when the session has no admin user, or when filename or id is missing from the
		// form.
		ERXResponse res = new ERXResponse("access denied");
		res.setStatus(403);
		return res;
	}


	/**
	 * Consumes parts of the multipart iterator until it meets the file-upload part called name.
	 * The iterator only moves forward, so the parts skipped before that one cannot be read again
	 * from it; when the parts run out it returns null.
	 */
	private static InputStream read(String name, WOMultipartIterator multipartIterator) {
		WOMultipartIterator.WOFormData data = null;
		InputStream in = null;
		while ((data = multipartIterator.nextFormData()) != null) {
			if (data.isFileUpload()) {
				if (name.equals(data.name())) {
					in = data.formDataInputStream();
					break;
				}
			}
		}
		return in;
	}

	/**
	 * Copies the stream into a new temp file prefixed with the application name and marked for
	 * deletion when the JVM exits. The input stream is closed whether or not the copy succeeds.
	 * With filename null the temp file is returned; otherwise it is copied to a sanitized name in
	 * the same folder. Any exception is printed and gives null.
	 */
	private static File write(InputStream in, String filename){
		try {
			File temp = File.createTempFile(ERXApplication.application().name(), null);
			temp.deleteOnExit();
			FileOutputStream out = new FileOutputStream(temp);
			try{
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}finally{
				in.close();
				out.flush();
				out.close();
			}
			if(filename==null)
				return temp;
			// Each character other than ASCII letters, digits, dot and hyphen becomes an
			// underscore: my photo(1).jpg becomes my_photo_1_.jpg.
			filename = filename.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
			// The destination sits in the temp folder: the temp file's own name in its absolute
			// path is swapped for the sanitized name.
			File dest = new File(temp.getAbsolutePath().replace(temp.getName(), filename));
			ERXFileUtilities.copyFileToFile(temp, dest, true, true);
			return dest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Recursively prunes the repository tree against the database. A directory whose whole name is
	 * digits is read as a container id. It is deleted with all its content when no XTContainer row
	 * has that id; otherwise the method descends into it. A visible file starting with ita- is
	 * deleted when the id cut from its name has no row. Any other entry is left untouched.
	 */
	public static void clearFolders(EOEditingContext editingContext, File[] folders){

		for(File folder : folders){
			if(folder.isDirectory() && folder.getName().matches("[0-9]+")){
				// The count is only compared with zero, so one row is enough to keep the folder
				// and recurse into it.
				ERXFetchSpecification<XTContainer> fs = new ERXFetchSpecification<XTContainer>("XTContainer", XTContainer.ID_XT_CONTAINER.is(Integer.valueOf(folder.getName())), null);
				fs.setFetchLimit(1);
				int count = ERXEOAccessUtilities.rowCountForFetchSpecification(editingContext, fs);
				if(count==0){
					try {
						log.info("Deletion of directory "+folder);
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					File[] subfolders = folder.listFiles();
					clearFolders(editingContext, subfolders);
				}
			}else if(folder.isFile() && !folder.isHidden() && folder.getName().startsWith("ita-")){
				String name = folder.getName();
				// The id is the text between the first hyphen and the first dot, with thumb and
				// icon removed: ita-123thumb.jpg gives 123, and ita-45icon.png gives 45.
				String _id =  name.split("\\-")[1].split("\\.")[0].replace("thumb", "").replace("icon", "");
				ERXFetchSpecification<XTContainer> fs = new ERXFetchSpecification<XTContainer>("XTContainer", XTContainer.ID_XT_CONTAINER.is(Integer.valueOf(_id)), null);
				fs.setFetchLimit(1);
				int count = ERXEOAccessUtilities.rowCountForFetchSpecification(editingContext, fs);
				if(count==0){
					try {
						log.info("Deletion of file "+folder);
						FileUtils.forceDelete(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Like most page actions below, this returns 403 unless the session has an admin user, and
	 * otherwise returns a fresh instance of the named page.
	 */
	public WOActionResults imageEditorAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		return pageWithName(	XTImageEditor.class);
	}

	public WOActionResults editXPExtAction(){
		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		return pageWithName(	XPExtEditor.class);
	}

	/**
	 * Lists the .markdown files in a markdown-components folder that sits beside the Properties
	 * resource. Each becomes a JSON item whose id and label are the file name without the
	 * extension. A term form value keeps only items whose id contains it. No session is needed,
	 * and a missing folder gives an empty JSON array.
	 */
	public WOActionResults blocksComponentsAction(){

		// The Properties resource is only used to find the application's resources folder, which
		// is its parent directory.
		URL propertiesURL = ERXApplication.application().resourceManager().pathURLForResourceNamed("Properties", null, null);

		File f = new File(propertiesURL.getPath());
		File resourcesFolder = f.getParentFile();

		File markdownComponentsFolder = null;

		File[] files = resourcesFolder.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return "markdown-components".equals(name);
			}
		});

		if(files!=null){
			// The filter passes only the exact name markdown-components, so the loop keeps the
			// single match.
			for (File file : files) {
				markdownComponentsFolder = file;
			}

			if(markdownComponentsFolder!=null){

				File[] markdowns = markdownComponentsFolder.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {

						return name.endsWith(".markdown");
					}
				});

				NSMutableArray<NSDictionary<String,String>> p = new NSMutableArray<NSDictionary<String,String>>();

				for (File file : markdowns) {
					// order.markdown yields order as both id and label.
					String da = file.getName().replace(".markdown", "");
					NSMutableDictionary<String, String> d = new NSMutableDictionary<String, String>();
					d.setObjectForKey(da, "id");
					d.setObjectForKey(da, "label");
					p.addObject(d);
				}

				String term = request().stringFormValueForKey("term");

				NSArray<NSDictionary<String,String>> result = p;
				if(term!=null)
					result = ERXQ.filter(p, ERXQ.contains("id", term));

				return new JSONResponse(result);
			}
		}


		return new JSONResponse(new NSArray<NSDictionary<String,String>>());
	}

	/**
	 * The hidden value is parsed and inverted: hidden=true hides the browser, while a missing or
	 * other value parses as false and makes it visible.
	 */
	public WOActionResults toggleBrowserVisibilityAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		xtroSession().setXtroBrowserIsVisible(!Boolean.valueOf(request().stringFormValueForKey("hidden")));

		return new ERXResponse("ok");
	}

	/**
	 * Has a stricter gate than the other actions: the admin user must also have backend access and
	 * be an editor user. The target is found by pk together with its confirmation code in a fresh
	 * context. Hidden or root users are not deleted, and in that case the JSON reply keeps error
	 * set to true.
	 */
	public WOActionResults deleteUserAction(){

		if(existingSession()==null || xtroSession().adminUser()==null || !xtroSession().adminUser().accessBackend() || !xtroSession().adminUser().isEditorUser())
			return new ERXResponse("Accesso negato", 403);

		Document r = new Document();
		r.put("error", true);

		String pk = request().stringFormValueForKey("pk");
		String code = request().stringFormValueForKey("code");
		EOQualifier qualifier =  XTUser.THE_CONFIRMATION_CODE.is(code).and(XTUser.ID_XT_USER.is(Integer.parseInt(pk)));

		EOEditingContext ec = ERXEC.newEditingContext();


		// When pk and code match no user, the required fetch throws, and the action ends with that
		// exception instead of a JSON reply.
		XTUser user = XTUser.fetchRequiredXTUser(ec, qualifier);

		if(!user.flagHidden() && !user.isRoot()){
			ec.deleteObject(user);
			ec.saveChanges();
			r.put("error", false);
		}

		return new JSONResponse(r);
	}



	public WOActionResults stylesheetEditorAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		return pageWithName(	XTStylesheetEditor.class);
	}

	public WOActionResults codemirrorEditorAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		return pageWithName(	XTCodemirrorEditor.class);
	}

	public WOActionResults pricingClassesAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		return pageWithName(	XTPricingClassesEditor.class);
	}

	/**
	 * searchAction runs before the page is returned, so the browser opens with results already
	 * loaded.
	 */
	public WOActionResults productsBrowserAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		XTProductsBrowser page = pageWithName(XTProductsBrowser.class);
		page.searchAction();
		return page;
	}

	/**
	 * Stores the comma-separated tags as the keywords of the container's content in lang and
	 * stamps the container's modification date. It makes sure each tag exists as an XTTag,
	 * creating missing ones in lang. The work is done in a fresh context that is saved and
	 * disposed before an empty reply.
	 */
	public WOActionResults pushTagsAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		EOEditingContext ec = ERXEC.newEditingContext();

		String id = request().stringFormValueForKey("id");
		String lang = request().stringFormValueForKey("lang");


		XTContainer container = XTContainer.fetchXTContainer(ec, Integer.parseInt(id));
		LocalizedContent tt = container.content(lang, true);
		String tags = request().stringFormValueForKey("tags");
		tt.setTheKeywords(tags);
		container.setTheModificationDate(new NSTimestamp());


		if(tags!=null){
			// Tags are split on commas without trimming: news, sport gives news and " sport" with
			// a leading space, and each is looked up and created as written.
			String[] _tags = tags.split(",");
			for(String t : _tags){
				try {
					// A lookup that finds nothing throws NoSuchElementException, which triggers
					// creation. Each new tag is saved at once, so a tag repeated later in the list
					// is found in the database instead of being created twice.
					XTTag.fetchRequiredXTTag(ec, XTTag.THE_TAG.is(t));
				} catch (NoSuchElementException e) {
					XTTag.createXTTag(ec, lang, t);
					ec.saveChanges();
				}
			}

		}

		ec.saveChanges();
		ec.dispose();

		return new ERXResponse();
	}

	/**
	 * Returns, as a JSON array of strings, every tag in lang whose text contains term, sorted
	 * case-insensitively. It needs no session and uses its own context, which is disposed before
	 * replying.
	 */
	public WOActionResults autocompleteTagsAction(){

		EOEditingContext ec = ERXEC.newEditingContext();

		String term = request().stringFormValueForKey("term");
		String lang = request().stringFormValueForKey("lang");

		NSArray<XTTag> tags = XTTag.fetchXTTags(
				ec,
				XTTag.THE_TAG.contains(term).and(XTTag.THE_LANGUAGE_CODE.is(lang)),
				XTTag.THE_TAG.ascInsensitives());


		JSONArray resp = new JSONArray();

		for (XTTag xtTag : tags) {
			resp.put(xtTag.theTag());
		}

		ec.dispose();


		return new JSONResponse(resp);
	}


	/**
	 * Runs a full-text search through the Mongo index in the admin language and answers an empty
	 * JSON array when there is no session or no delegate. Hits whose parent is a product catalog,
	 * library or newsletter are skipped. Each remaining hit becomes an id, an HTML label with its
	 * title, its parent title and its class, and a value.
	 */
	public WOActionResults autocompleteSearchAction() throws JSONException{
		if(existingSession()==null || AppSupport.xtMongoDelegate==null)
			return new JSONResponse("[]");

		String term = request().stringFormValueForKey("term");

		NSArray<XTContainer> containers = XTMongoQ.fullTextSearch(editingContext(), term, XtroSession.handler(session()).adminLanguage());

		JSONArray results = new JSONArray();

		for(XTContainer c : containers){
			if(c.container()!=null && (c.container().isProductCatalog() || c.container().isLibrary() || c.container().isNewsletter()) )
				continue;
			String t = c.mainLanguageTitle().theContent();
			// The parent part is an escaped > and a non-breaking space before the parent title, or
			// empty for a container without a parent.
			String pt = c.container()!=null?"&gt;&nbsp;"+c.container().mainLanguageTitle().theContent():"";
			String cl = c.flagContainerClass();
			JSONObject o = new JSONObject();
			o.put("id", c.idXTContainer());
			o.put("label", "<strong>"+t+"</strong><br /><small class=\"muted text-muted\">"+pt+" - "+cl+"</small>");
			o.put("value", c.idXTContainer());
			results.put(o);
		}
		return new JSONResponse(results);
	}

	/**
	 * Answers 500 when no Mongo delegate is configured in AppSupport; otherwise it rebuilds the
	 * index before replying ok.
	 */
	public WOActionResults rebuildMongoIndexAction(){
		
		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		XTMongoDelegate delegate = AppSupport.xtMongoDelegate;

		if(delegate==null)
			return new ERXResponse("no index delegate", 500);
		
		delegate.rebuildIndex();
		
		return new ERXResponse("ok");
		
	}
	
	/**
	 * Finds products that can be attached as optionals to product id. The product itself is
	 * excluded, and only products flagged to relate and not hidden qualify. term must start the
	 * brand or name, or appear inside the productor, provider or SKU code. Results are sorted by
	 * name case-insensitively.
	 */
	public WOActionResults autocompleteOptionalsProductsSearchAction() throws JSONException{
		if(existingSession()==null)
			return new JSONResponse("[]");

		String term = request().stringFormValueForKey("term");
		String id = request().stringFormValueForKey("id");

		EOQualifier textQualifier = XTProduct.THE_BRAND.startsWith(term)
				.or(XTProduct.THE_NAME.startsWith(term))
				.or(XTProduct.THE_PRODUCTOR_CODE.contains(term))
				.or(XTProduct.THE_PROVIDER_CODE.contains(term))
				.or(XTProduct.THE_SKU_CODE.contains(term))
				;

		EOQualifier qualifier = ERXQ.and(
				XTProduct.ID_XT_PRODUCT.ne(Integer.parseInt(id)),
				XTProduct.FLAG_TO_RELATE.isTrue(),
				XTProduct.FLAG_HIDDEN.isFalse(),
				textQualifier
				);


		NSArray<XTProduct> containers = XTProduct.fetchXTProducts(
				editingContext(), 
				qualifier, 
				ERXS.ascInsensitives(XTProduct.THE_NAME_KEY)
				);

		JSONArray results = new JSONArray();

		for(XTProduct c : containers){
			String t = c.container().mainLanguageTitle().theContent();
			// The parent part is shown only when the product container has a parent whose
			// main-language title text is not null.
			String pt = c.container().container()!=null && c.container().container().mainLanguageTitle().theContent()!=null?"&gt;&nbsp;"+c.container().container().mainLanguageTitle().theContent():"";

			JSONObject o = new JSONObject();
			o.put("id", c.idXTProduct());
			o.put("label", "<strong>"+t+"</strong><br /><small class=\"muted text-muted\">"+pt+"</small>");
			// displayString carries the plain title next to the HTML label.
			o.put("displayString", t);
			o.put("value", c.idXTProduct());

			results.put(o);
		}
		return new JSONResponse(results);
	}

	public WOActionResults listContainerActionsAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		XTContainerActionsList page = pageWithName(XTContainerActionsList.class);

		return page;
	}

	/**
	 * Opens the container action editor in a new editing context. With pk it preselects that
	 * container action; it then binds the language from lang and the container given by id.
	 */
	public WOActionResults editContainerActionsAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		XTContainerActionEditor page = pageWithName(XTContainerActionEditor.class);

		page.setEditingContext(ERXEC.newEditingContext());

		String pk = request().stringFormValueForKey("pk");

		if(pk != null ){
			Integer id = Integer.parseInt(pk);
			page.selectedContainerAction = XTContainerAction.fetchRequiredXTContainerAction(page.editingContext(), XTContainerAction.ID_XT_CONTAINER_ACTION.is(id));
		}

		page.setLanguageCode(request().stringFormValueForKey("lang"));
		page.setSelectedRecord(XTContainer.fetchXTContainer(page.editingContext(), Integer.valueOf(Integer.parseInt(request().stringFormValueForKey("id")))) );

		return page;
	}

	/**
	 * No session check is made here. Through editingContext(), the container comes from the
	 * session context when one exists, and otherwise from this action's own context.
	 */
	public WOActionResults breadcrumbsAction(){

		XTBSBreadcrumbs page = pageWithName(XTBSBreadcrumbs.class);
		XTContainer container = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(request().stringFormValueForKey("id")));

		page.inEditingRecord = container;

		return page;
	}

	/**
	 * Replaces a container's image with an edited copy fetched from url. The download goes to a
	 * temp file, which ImageProcessor handles under the container's title in lang. The stored
	 * extension is appended to the title when the title lacks it. Any exception is printed and
	 * answered with a bare 500.
	 */
	public WOActionResults featherAction(){

		if(existingSession()==null || xtroSession().adminUser()==null)
			return new ERXResponse(403);

		try {
			String url = request().stringFormValueForKey("url");

			File tmp = File.createTempFile("aviary", ".tmp");
			ERXFileUtilities.writeUrlToTempFile(url,  tmp);

			XTContainer c = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(request().stringFormValueForKey("id")));

			ImageProcessor p = new ImageProcessor(c);

			String lang = request().stringFormValueForKey("lang");

			// The title is read for lang, with XPLanguageServices' alternative code for lang as
			// the second argument.
			String title =  c.title(lang, XPLanguageServices.alternativeLanguageCodeForLanguage(lang)).theContent();
			String ext = c.multimediaContent(lang, true).theExtension().toLowerCase();
			// The title Logo with the stored extension PNG gives ext png and the name Logo.png;
			// logo.PNG already ends with .png once lowercased and is kept.
			if(!title.toLowerCase().endsWith("."+ext))
				title += "."+ext;

			p.waitProcess(tmp.getAbsolutePath(), title, request().stringFormValueForKey("lang"), true);

			return new ERXResponse("ok");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ERXResponse(500);
	}

	/**
	 * Renders the column view of container id in editingContext(); a missing viewTrash parses as
	 * false. menuAction below does the same with the containers menu.
	 */
	public WOActionResults columnAction(){

		ColumnViewer page = pageWithName(ColumnViewer.class);
		XTContainer container = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(request().stringFormValueForKey("id")));
		page.setInEditingRecord(container);
		page.setEditingContext(editingContext());
		page.setViewTrash(Boolean.parseBoolean(request().stringFormValueForKey("viewTrash")));

		return page;
	}

	public WOActionResults menuAction(){

		ContainersMenu page = pageWithName(ContainersMenu.class);

		XTContainer container = XTContainer.fetchXTContainer(editingContext(), Integer.parseInt(request().stringFormValueForKey("id")));

		page.setInEditingRecord(container);
		page.setEditingContext(editingContext());
		page.setViewTrash(Boolean.parseBoolean(request().stringFormValueForKey("viewTrash")));

		return page;
	}

	/**
	 * Autocomplete for picking a container. A numeric term is read as an id and answers with that
	 * one container; any other term searches main-language titles containing it. container-class
	 * values limit the allowed classes. Without them, the text search uses the application's
	 * classes that have a page.
	 */
	public WOActionResults searchContainersAutocompleteAction(){

		String term = request().stringFormValueForKey("term");
		String lang = request().stringFormValueForKey("lang");
		// A single value is accepted as a String and several as a List, and each becomes an
		// allowed class.
		Object containerClass = (Object) request().formValuesForKey("container-class");

		List<String> containerClasses = new ArrayList<String>();

		if(containerClass!=null){
			if(containerClass instanceof String){
				containerClasses.add((String) containerClass);
			}else if(containerClass instanceof List){
				containerClasses.addAll((List<String>) containerClass);
			}
		}

		if(lang==null)
			lang = AppSupport.MainLanguageCode();

		Integer id = null;
		try {
			// A term of 42 parses and takes the id branch; a term such as news, or a null term,
			// throws here and leaves id null for the title search.
			id = Integer.parseInt(term);
		} catch (Exception e) {
		}

		JSONArray array = new JSONArray();

		if(id != null){

			JSONObject o = new JSONObject();

			XTContainer container = XTContainer.fetchXTContainer(editingContext(), id);

			// When the id belongs to a container outside the allowed classes, the reply comes from
			// JSONResponse's no-argument constructor, not from the empty array built above.
			if(container != null && containerClasses.size()>0 && !containerClasses.contains(container.flagContainerClass()))
				return new JSONResponse();

			if(container != null){
				String title = XTContainerHelper.title(container, lang);

				if(title == null)
					title = "Senza titolo";
				// The label adds the localized class and the id: Home with id 1 becomes Home
				// (<localized class> ID: 1 ).
				title += " ("+ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(container.flagContainerClass())+" ID: "+container.idXTContainer()+" )";

				try {
					o.put("id", container.idXTContainer());
					o.put("label", title);
					o.put("value", container.idXTContainer());
				} catch (Exception e) {
				}
				array.put(o);
			}

		}else{

			NSArray<String> classes = (containerClasses.size()>0)?new NSArray<String>(containerClasses): ((XtroApplication) ERXApplication.application()).support().containerClassesWithPage();
			EOQualifier qualifier = null;

			for(String string : classes){
				// Starts from a null qualifier, which ERXQ.or leaves out, and builds an OR of
				// class equality over every class in the list.
				qualifier = ERXQ.or(qualifier, XTContainer.FLAG_CONTAINER_CLASS.is(string));
			}
			log.info(classes);
			qualifier = ERXQ.and(qualifier, XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(term));


			// exclude removes one container id from the results, for example the container being
			// edited.
			if(request().stringFormValueForKey("exclude")!=null){
				Integer excludeID = Integer.parseInt(request().stringFormValueForKey("exclude"));
				qualifier = ERXQ.and(qualifier, XTContainer.ID_XT_CONTAINER.isNot(excludeID));
			}

			// The class and title qualifier is combined with a null THE_MAIN_SUBCONTAINER and
			// XTQ.ShowDeletedQualifier(false), and the results are sorted by XTS.titleAscs().
			NSArray<XTContainer> containers = XTContainer.fetchXTContainers(
					editingContext(), 
					ERXQ.and(
							XTContainer.THE_MAIN_SUBCONTAINER.isNull(),
							XTQ.ShowDeletedQualifier(false),
							qualifier
					), 
					XTS.titleAscs());

			for(XTContainer container : containers){
				JSONObject o = new JSONObject();
				String title = XTContainerHelper.title(container, lang);

				if(title == null)
					title = "Senza titolo";

				String parentTitle = "";

				if(container.container()!=null)
					parentTitle = XTContainerHelper.title(container.container(), lang);

				if(parentTitle == null)
					parentTitle = "";

				// The parent title is prefixed with a slash: parent Products, title Shoes and id
				// 12 give Products/Shoes (<localized class> ID: 12 ); without a parent there is no
				// slash.
				title = parentTitle+(parentTitle.length()>0?"/":"")+title+" ("+ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(container.flagContainerClass())+" ID: "+container.idXTContainer()+" )";

				try {
					o.put("id", container.idXTContainer());
					o.put("label", title);
					o.put("value", container.idXTContainer());
				} catch (Exception e) {
				}
				array.put(o);
			}
		}
		return new JSONResponse(array);
	}

	public WOActionResults removeBroadcastMessageAction(){
		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("access denied", 403);

		String message = request().stringFormValueForKey("message");
		xtroSession().removeBroadcastMessage(message);

		return new ERXResponse("ok");
	}

	/**
	 * The page is kept out of the backtrack cache. With no pending messages the reply is an empty
	 * body instead of the component.
	 */
	public WOActionResults broadcastMessagesAction(){

		request().setStorePageInBacktrackCache(false);

		if(existingSession()==null ){
			return new ERXResponse("access denied", 403);
		}

		if(xtroSession().hasBroadcastMessages())
			return pageWithName(XTBroadcastMessages.class);
		else return new ERXResponse("");
	}

	public WOActionResults stringLocalizationAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("access denied", 403);

		XTStringLocalization page = pageWithName(XTStringLocalization.class);
		// Each call gives the page its own new editing context.
		page.editingContext = ERXEC.newEditingContext();

		return page;
	}

	public WOActionResults discountCouponsAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("access denied", 403);

		XTDiscountCouponsList page = pageWithName(XTDiscountCouponsList.class);

		page.searchAction();

		return page;
	}

	public WOActionResults sessionsManagerAction(){

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		SessionsManager page = pageWithName(SessionsManager.class);
		// The page receives the open sessions as reported by the application's support object.
		page.openSessions = ((XtroApplication)ERXApplication.application()).support().openSessions();

		return page;
	}

	/**
	 * The page is looked up by the class's fully qualified name and needs no session.
	 */
	public WOActionResults libraryAction(){
		return (XTContainerLibrary)pageWithName(XTContainerLibrary.class.getName());
	}

	/**
	 * Saves inline-edited HTML for one localized content. token selects a LocalizedContent that
	 * the session registered in editableContents, and json must carry the container id and the new
	 * content. The write happens only when the JSON id equals the id of the token's container. It
	 * is done in a fresh context, and that container's content cache is cleared afterwards.
	 */
	public WOActionResults saveContentAction(){

		request().setStorePageInBacktrackCache(false);


		log.debug("request: "+request());

		if(existingSession()==null){
			return new XTWOStringResponse("no session", 500);
		}

		log.debug("session: "+session().sessionID());


		String token = XTDAUtils.StringFormValueForKey("token", context().request());

		LocalizedContent currentLanguageObject =xtroSession().editableContents().objectForKey(token);


		String jsonString = XTDAUtils.StringFormValueForKey("json", context().request());

		if(jsonString==null )
			return new XTWOStringResponse("empty json param", 500);

		if(token==null )
			return new XTWOStringResponse("empty token param", 500);

		if(currentLanguageObject==null)
			return new XTWOStringResponse("invalid token", 500);

		// Carriage returns and line feeds are removed before parsing, because org.json rejects raw
		// line breaks inside string values and multi-line content would otherwise fail.
		jsonString = jsonString.replaceAll("\r", "");
		jsonString = jsonString.replaceAll("\n", "");

		log.debug("json: "+jsonString);

		try {
			JSONObject ob = new JSONObject(jsonString);
			Object id = ob.get(XTContainer.ID_XT_CONTAINER_KEY);

			Integer tokenID = currentLanguageObject.container().idXTContainer();

			log.debug("request id: "+id);
			log.debug("token id: "+tokenID);

			Object contentString = ob.get(LocalizedContent.THE_CONTENT_KEY);

			if(id instanceof Number){

				// The token's container id is unboxed and compared as an int: 17 in the JSON
				// matches a token container with id 17, and any other number answers invalid
				// container.
				if(tokenID==((Number)id).intValue()){

					log.debug("valid id: "+id);

					EOEditingContext ec = ERXEC.newEditingContext();
					// The session-held content is copied into the fresh context, so only this
					// change is saved there.
					LocalizedContent content = currentLanguageObject.localInstanceIn(ec);
					content.setTheContent((String)contentString);
					ec.saveChanges();
					ec.dispose();

					// The cache is cleared after the save, so later renders read the new text.
					XTContent.CleanContentCacheForContainer(((Number)id).intValue());


					ec = null;

					return new XTWOStringResponse("ok");



				}else{
					return new XTWOStringResponse("invalid container", 500);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return new XTWOStringResponse("error", 500);
		}

		// Reached when the JSON id is not a Number, for example the string "17".
		return new XTWOStringResponse("no session", 500);
	}

	/**
	 * Counts the descendants of container id that XTFetchContainers returns for today's date, and
	 * replies with text in the form ({'count':5}). No session is needed.
	 */
	public WOActionResults childrenAction(){
		request().setStorePageInBacktrackCache(false);
		Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
		int count = XTFetchContainers.AllXTContainerChildrenIds(id, XTDAUtils.Today(), true).count();
		return new XTWOStringResponse("({'count':"+count+"})");
	}

	/**
	 * Chooses the page that shows one container: by name, by id, or the site container when
	 * neither is given. It applies the admin's inheritance restriction. A newsletter, or a child
	 * of one, opens the newsletter editor; any other container opens the container browser with
	 * optional rid, showHierarchicalView and showHeader settings. Errors answer 500 with the
	 * exception message.
	 */
	public WOActionResults editAction() {
		request().setStorePageInBacktrackCache(false);

		String msg = "access denied";

		if(existingSession()==null || xtroSession().adminUser()==null ){
			ERXResponse res = new ERXResponse(msg);
			res.setStatus(403);
			return res;
		}

		// When the admin user has an inheritance value, any container other than the site must
		// carry the same value, or the request answers 403.
		String limitedTo = xtroSession().adminUser().theInheritance();

		// Denied requests stay out of the backtrack cache; from here on the returned page is
		// stored.
		request().setStorePageInBacktrackCache(true);

		try {

			String _list = request().stringFormValueForKey("view-list");
			boolean list = false;

			if(_list!=null)
				list = Boolean.valueOf(_list);

			XTContainer container = null;

			EOEditingContext editingContext = session().defaultEditingContext();


			if(request().stringFormValueForKey("name")!=null){
				String name = request().stringFormValueForKey("name");
				EOQualifier qualifier = XTQ.name(editingContext, name);

				// A name that matches nothing leaves container null, since the exception is
				// swallowed.
				try {
					container = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
				} catch (Exception e) {
				}
			}else{

				Integer id = XTDAUtils.IntegerFormValueForKey("id", request());

				if (id != null) {
					container = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.ID_XT_CONTAINER_KEY, id);
				} else {
					container = AppSupport.Site(editingContext);
				}

			}

			if(limitedTo!=null){
				if(container != null && !container.isSite()){
					boolean fail = !limitedTo.equals(container.theInheritance());
					if(fail){
						msg = "access denied, privileges";
						ERXResponse res = new ERXResponse(msg);
						res.setStatus(403);
						return res;
					}
				}
			}

			if ( container.isNewsletter()) {
				XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
				page.setSelectedRecord(container);
				return page;
			}
			else if (container.container() != null && container.container().isNewsletter()) {
				XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
				page.setSelectedRecord(container);
				return page;
			}

			XTContainerBrowser page = pageWithName(XTContainerBrowser.class);

			page.putInEditingRecord(container);

			Integer rid = XTDAUtils.IntegerFormValueForKey("rid", request());
			if (rid != null) {
				XTContainer rootContainer = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.ID_XT_CONTAINER_KEY, rid);
				// The root is applied only when it lies on the container's path or is the
				// container itself; otherwise rid is ignored.
				if(container.thePath().contains(rootContainer) || ERXEOControlUtilities.eoEquals(container, rootContainer) ){
					page.setRootContainer(rootContainer);
				}
			}

			String showHierarchicalView = request().stringFormValueForKey("showHierarchicalView");
			if (showHierarchicalView != null) {
				page.setShowHierarchicalView(Boolean.valueOf(showHierarchicalView));
			}

			String showHeader = request().stringFormValueForKey("showHeader");
			if (showHeader != null) {
				page.setShowHeader(Boolean.valueOf(showHeader));
			}

			// Without view-list the browser page is returned as built. view-list=true switches the
			// session to list view, and any other value switches it to columns view.
			if(_list==null)
				return page;
			else if(list)
				return xtroSession().switchToListView(page);
			else
				return xtroSession().switchToColumnsView(page);

		} catch (Exception e) {
			msg = e.getMessage();
			e.printStackTrace();
		}

		ERXResponse res = new ERXResponse(msg);
		res.setStatus(500);
		return res;
	}

	/**
	 * Returns the XML page for the container that XTDAUtils resolves from the request, passing the
	 * session's admin user without checking it. Any exception answers a false boolean response.
	 */
	public WOActionResults xmlAction() {
		request().setStorePageInBacktrackCache(false);
		try {
			//TODO check allow xml
			XTContainer c = XTDAUtils.GetContainerFromRequest(request(), editingContext(), null, xtroSession().adminUser());
			XTContainerXML page = pageWithName(XTContainerXML.class);
			page.setContainer(c);
			return page;
		} catch (Exception e) {
			return new XTWOBooleanStringResponse(false);
		}
	}

	/**
	 * Sets thePosition of container id in a fresh context and needs an administration session.
	 * Missing id or position still answers ok without changing anything. A parse or save failure
	 * answers 500, and the context is disposed in every case.
	 */
	public WOActionResults updatePositionAction() {

		request().setStorePageInBacktrackCache(false);
		log.debug(request());
		log.debug(request().stringFormValueForKey("position"));
		log.debug(request().stringFormValueForKey("id"));

		if(existingSession()!=null){
			if(xtroSession().administrationSession()){
				String _id = request().stringFormValueForKey("id");
				String _pos = request().stringFormValueForKey("position");

				if(_id!=null && _pos!=null){

					EOEditingContext ec = ERXEC.newEditingContext();

					try {
						XTContainer cont = XTContainer.fetchXTContainer(ec, Integer.parseInt(_id));
						cont.setThePosition(Integer.parseInt(_pos));
						ec.saveChanges();	
					} catch (Exception e) {
						return new ERXResponse("error", 500);
					}finally{
						ec.dispose();
					}
				}

				return new ERXResponse("ok");
			}
		}
		return new ERXResponse("access denied", 403);
	}

	public WOActionResults viewTrashAction() {
		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		NSArray<XTContainer> deletedContainers = null;

		XTUser user = xtroSession().adminUser().localInstanceIn(editingContext());
		deletedContainers = ColumnViewer.backendContainers(editingContext(), user, null, true);

		XTContainersDeleted page = pageWithName(XTContainersDeleted.class);
		page.displayGroup.setObjectArray(deletedContainers);
		return page;
	}

	/**
	 * Inline edit of one field of container id in lang, defaulting to the admin language. type
	 * picks the title, subtitle or keywords value that receives content, and published may also be
	 * set. The reply echoes content on success. It is an empty string when there is no
	 * administration session, no id, or an exception.
	 */
	public WOActionResults updateTitleAction() {
		request().setStorePageInBacktrackCache(false);

		if(existingSession()!=null){
			if(xtroSession().administrationSession()){

				EOEditingContext ec = ERXEC.newEditingContext();

				String languageCode = XTDAUtils.StringFormValueForKey("lang", request());

				if(languageCode==null)
					languageCode = xtroSession().adminLanguageCode();

				String type = XTDAUtils.StringFormValueForKey("type", request());
				String content = XTDAUtils.StringFormValueForKey("content", request());
				Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
				Boolean published = null;
				// published=checked in any case counts as true; any other value goes through
				// XTDAUtils.BooleanFormValueForKey, and a missing value leaves the flag unchanged.
				if(request().stringFormValueForKey("published")!=null)
					published = request().stringFormValueForKey("published").equalsIgnoreCase("checked") || XTDAUtils.BooleanFormValueForKey("published", request());

				try {
					if(id!=null){
						XTContainer container = XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER_KEY, id);

						if(published!=null)
							container.setIsPublished(published);

						// contains is case-sensitive, so only the lowercase names pass: Title is
						// rejected, even though the checks below ignore case.
						NSArray<String> types = new NSArray<String>(new String[]{"keywords", "subtitle", "title"});

						if(type!=null && types.contains(type)){
							if("keywords".equalsIgnoreCase(type))
								container.keywords(languageCode, true).setTheContent(content);

							if("subtitle".equalsIgnoreCase(type))
								container.subtitle(languageCode, true).setTheContent(content);

							if("title".equalsIgnoreCase(type))
								container.title(languageCode, true).setTheContent(content);
						}

						ec.saveChanges();
						ec.dispose();
						ec = null;
						return new XTWOStringResponse(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else
			log.debug("No session!");
		return new XTWOStringResponse("");
	}

	/**
	 * Makes lang, or ita when it is absent, the main language of every container. For each kind of
	 * text the container allows, the value in the new language becomes the main one and the former
	 * main value is added to the localized list. Multimedia and file containers with a main
	 * multimedia content swap that value too. The reply is defaultAction().
	 */
	public WOActionResults changeMainLanguageAction() {
		request().setStorePageInBacktrackCache(false);

		if(existingSession()==null || xtroSession().adminUser()==null )
			return new ERXResponse("Accesso negato", 403);

		String newMainLanguage = "ita";

		if(stringFormValueForKey("lang")!=null)
			newMainLanguage = stringFormValueForKey("lang");

		NSArray<XTContainer> containers = XTContainer.fetchAllXTContainers(editingContext());

		if(newMainLanguage!=null){

			for (int i = 0; i < containers.count(); i++) {
				XTContainer c = containers.objectAtIndex(i);

				// Swap titles

				if(c.allowTitles()){
					// The title in the new language is obtained first, then the old main title is
					// pushed into the localized list, and the new-language title takes its place.
					LocalizedTitle currentLanguageTitle = c.title(newMainLanguage, true);
					c.addToLocalizedTitlesRelationship(c.mainLanguageTitle());
					c.setMainLanguageTitleRelationship(currentLanguageTitle);
				}

				// Swap subtitles

				if(c.allowSubtitles()){
					LocalizedTitle currentLanguageSubTitle = c.subtitle(newMainLanguage, true);
					c.addToLocalizedSubtitlesRelationship(c.mainLanguageSubtitle());
					c.setMainLanguageSubtitleRelationship(currentLanguageSubTitle);
				}

				// Swap keywords

				if(c.allowKeywords()){
					LocalizedTitle currentLanguageKeyword = c.keywords(newMainLanguage, true);
					c.addToLocalizedKeywordsRelationship(c.mainLanguageKeyword());
					c.setMainLanguageKeywordRelationship(currentLanguageKeyword);
				}

				// Swap keywords

				if(c.allowKeywords()){
					LocalizedTitle currentLanguageKeyword = c.keywords(newMainLanguage, true);
					c.addToLocalizedKeywordsRelationship(c.mainLanguageKeyword());
					c.setMainLanguageKeywordRelationship(currentLanguageKeyword);
				}

				// Swap introductions

				if(c.allowContentIntroductions()){
					LocalizedContent currentLanguageIntroduction = c.introduction(newMainLanguage, true);
					c.addToLocalizedIntroductionsRelationship(c.mainLanguageIntro());
					c.setMainLanguageIntroRelationship(currentLanguageIntroduction);
				}

				// Swap contents

				if(c.allowContentDescriptions()){
					LocalizedContent currentLanguageContent = c.content(newMainLanguage, true);
					c.addToLocalizedContentsRelationship(c.mainLanguageContent());
					c.setMainLanguageContentRelationship(currentLanguageContent);
				}



				// Swap multimedia contents

				if((c.isMultimedia() || c.isFile()) && c.mainLanguageMultimediaContent()!=null ){
					LocalizedMultimediaContent currentLanguageMultimediaContent = c.multimediaContent(newMainLanguage, true);
					c.addToLocalizedMultimediaContentsRelationship(c.mainLanguageMultimediaContent());
					c.setMainLanguageMultimediaContentRelationship(currentLanguageMultimediaContent);
				}

				// Changes are saved after each container, so a failure part-way leaves the
				// containers already handled saved with the new main language.
				c.setFlagMainLanguageCode(newMainLanguage);

				editingContext().saveChanges();
			}

		}
		return defaultAction();
	}

	/**
	 * With a session, editingContext() returns the session's default context, so fetched objects
	 * match the session's pages. Without one, a context is created on first use and kept in this
	 * field for the rest of this action instance.
	 */
	private  EOEditingContext ec = null; 
	public EOEditingContext editingContext() {
		if(existingSession()!=null){
			return  session().defaultEditingContext();
		}
		if(ec==null)
			ec =  ERXEC.newEditingContext();
		return ec;
	}

	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}

	public XTOrder currentCart(){
		return xtroSession().currentCart();
	}

	public WOActionResults siteUsersAction(){

		request().setStorePageInBacktrackCache(false);

		String msg = "access denied";

		if(existingSession()==null ){
			return new ERXResponse(msg+" no session", 403);
		}

		if(xtroSession().adminUser() != null){

			XTListUsers page = pageWithName(XTListUsers.class);

			page.displayGroup.queryBindings().setObjectForKey(XTUser.LEVEL_END_USER, "maxAccessLevel");

			page.setWebSiteUsers(true);

			EOQualifier qualifier = page.dgQualifier();

			page.displayGroup.setObjectArray(XTUser.fetchXTUsers(page.editingContext(), qualifier, page.displayGroup.sortOrderings()));

			return page;
		}
		return new ERXResponse(msg+" no user", 403);
	}

	public XTUser user(){
		return xtroSession().endUser();
	}

	/**
	 * Falls back to the key prefixed with amp;, which is the field name produced when a query
	 * string written with &amp; is decoded once: ?a=1&amp;lang=en yields a field named amp;lang.
	 */
	protected String stringFormValueForKey(String key){
		if(request().formValueForKey(key)!=null)
			return (String)request().formValueForKey(key);
		return (String) request().formValueForKey("amp;"+key);
	}

	/**
	 * A missing or unparsable value gives null instead of an exception: 12 gives 12 and 12a gives
	 * null.
	 */
	protected Integer integerFormValueForKey(String key){
		try {
			String value = stringFormValueForKey(key);
			if(value==null)
				return null;
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return null;
	}

	protected Double doubleFormValueForKey(String key){
		try {
			String value = stringFormValueForKey(key);
			if(value==null)
				return null;
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * Boolean.valueOf does not throw: true in any case gives true, yes gives false, and a missing
	 * value gives null.
	 */
	protected Boolean booleanFormValueForKey(String key){
		try {
			String value = stringFormValueForKey(key);
			if(value==null)
				return null;
			return Boolean.valueOf(value);
		} catch (Exception e) {
		}
		return null;
	}

	public WOActionResults advancedEditorAction() {

		return tinymceEditorAction();
	}

	/**
	 * Creates a non-template copy of template. When the template is an alias, the aliased
	 * container is duplicated instead, and the copy is then moved under the alias's parent. The
	 * copy is brought into the template's context, cleared of the template and test-published
	 * flags, and saved before any move. A move that throws InputMismatchException is printed, and
	 * the copy stays where duplicate placed it.
	 */
	protected XTContainer newContainer(XTContainer template) {

		boolean isAlias = false;
		XTContainer parentContainer = null;

		if(template.aliasContainer() != null) {
			parentContainer = template.container();
			template = template.aliasContainer();
			isAlias = true;
		}

		XTContainer newContainer = template.duplicate(template.editingContext(), template.container(), 0, 10);
		newContainer = newContainer.localInstanceIn(template.editingContext());
		newContainer.setFlagTemplate(false);
		newContainer.setFlagTestPublished(false);

		newContainer.editingContext().saveChanges();

		if(isAlias) {
			try {
				newContainer.moveTo(parentContainer);
			} catch (InputMismatchException e) {
				e.printStackTrace();
			}
		}


		return newContainer;
	}

	public WOActionResults listSMSCampaignsAction(){

		XTSMSCampaignsList page = pageWithName(XTSMSCampaignsList.class);
		// qualifyDataSource applies the display group's qualifier to its data source and fetches,
		// so the list opens filled.
		page.displayGroup.qualifyDataSource();
		return page;
	}

	public WOActionResults listNewsletterCampaignsAction(){
		XTNewsletterCampaignsList page = pageWithName(XTNewsletterCampaignsList.class);
		page.searchAction();
		return page;
	}

	public WOActionResults listNewslettersAction(){
		XTNewsLettersList page = pageWithName(XTNewsLettersList.class);
		page.searchAction();
		return page;
	}

	/**
	 * Returns the SMS campaign list page without calling qualifyDataSource.
	 */
	public WOActionResults editSMSCampaignsAction(){
		return pageWithName(XTSMSCampaignsList.class);
	}


	/**
	 * Builds a 302 to this class's edit action carrying the request's session id and the
	 * container's primary key, or id 1 when c is null. The URL is secure when the request was.
	 * setHeader takes the value first and the header name second.
	 */
	public static WOActionResults redirectToEdit(XTContainer c, WORequest request){

		ERXMutableURL url = new ERXMutableURL();
		url.setPath(ERXWOContext.directActionUrl(
				request.context(), 
				XTBEDirectAction.class.getSimpleName()+"/edit", 
				XTWOUtilities.secure(request),
				false
				)
				);
		url.setQueryParameter("wosid", request.sessionID());
		if(c!=null)
			url.setQueryParameter("id", c.primaryKey());
		else url.setQueryParameter("id", "1");
		ERXResponse r = new ERXResponse(302);
		r.setHeader(url.toExternalForm(),"Location");
		return r;
	}

	/**
	 * Creates count new children under parent id, and at least one for each line of titles. They
	 * are fresh containers of class, or copies of the id-template container, in which case they go
	 * under id-parent. Each child gets its title in lang and the published flag. Optional extras
	 * are a UI store, lorem-ipsum text for CONTENT, a direct action name, and for multimedia or
	 * file classes the uploaded file or embed code.
	 */
	public WOActionResults addContainersAction(){

		request().setStorePageInBacktrackCache(false);
		log.debug("Request: "+request());
		String _titles = request().stringFormValueForKey("titles");
		String _class = request().stringFormValueForKey("class");
		String directActionName = request().stringFormValueForKey("direct-action-name");
		String _id = request().stringFormValueForKey("id");
		String _idTemplate = request().stringFormValueForKey("id-template");
		String _idParent = request().stringFormValueForKey("id-parent");
		String _lang = request().stringFormValueForKey("lang");
		String _count = request().stringFormValueForKey("count");
		String _selectFirst = request().stringFormValueForKey("select-first");
		String _published = request().stringFormValueForKey("published");
		String _newsListContainer = request().stringFormValueForKey("news-list-container");
		String _loremIpsum = request().stringFormValueForKey("loremIpsum");

		// The upload's path and name are read from the PLUpload fields of file-upload, or of
		// image-upload when the former are absent.
		String filepath = request().stringFormValueForKey(PLUpload.filePathPrefix+"file-upload");
		if(filepath==null)
			filepath =  request().stringFormValueForKey(PLUpload.filePathPrefix+"image-upload");

		String filename =  request().stringFormValueForKey(PLUpload.fileNamePrefix+"file-upload");
		if(filename==null)
			filename =  request().stringFormValueForKey(PLUpload.fileNamePrefix+"image-upload");

		String theEmbedValue = request().stringFormValueForKey("embed");

		String _resize = context().request().stringFormValueForKey("resize");
		
		log.info("_resize "+_resize);

		// These two checks run before the session check, so a missing class or id answers 500 even
		// without a session.
		if(_class==null)
			return new ERXResponse("Non hai specificato il tipo di container", 500);

		if(_id==null)
			return new ERXResponse("Non hai specificato il container padre", 500);

		if(existingSession()==null || xtroSession().adminUser()==null){
			ERXResponse res = new ERXResponse("access denied");
			res.setStatus(403);
			return res;
		}else{
			request().setStorePageInBacktrackCache(true);
			if(_lang==null)
				_lang = AppSupport.MainLanguageCode();

			if(_count==null)
				_count = "1";

			if(_selectFirst==null)
				_selectFirst="false";

			if(_published==null)
				_published = "false";

			if(_titles==null)
				_titles = "";

			if(_loremIpsum==null)
				_loremIpsum = "false";

			if(_newsListContainer==null)
				_newsListContainer ="false";

			if(_resize == null)
				_resize = "false";

			// Titles are split on line feeds. An empty titles value gives one empty string, so by
			// default one child with an empty title is made, while A, B and C on three lines with
			// count 1 make three children.
			String[] titles = _titles.split("\n");
			boolean selectFirst = Boolean.parseBoolean(_selectFirst);
			boolean published = Boolean.parseBoolean(_published);
			boolean loremIpsum = Boolean.parseBoolean(_loremIpsum);

			boolean resize = _resize!=null && _resize.equalsIgnoreCase("true");
			
			log.info("resize "+resize);
			
			XTClass clazz = XTClass.valueOf(_class);

			XTContainer toSelect = null;

			EOEditingContext ec = ERXEC.newEditingContext();


			try{

				XTUser user = xtroSession().adminUser().localInstanceIn(ec);

				XTContainer template = null;

				// A missing or non-numeric id-template makes parseInt throw, so template stays
				// null and the parent stays id. With a template id, the parent becomes id-parent
				// instead.
				try {
					int idTemplate = Integer.parseInt(_idTemplate);
					template = XTContainer.fetchXTContainer(ec, idTemplate);
					_id = _idParent;
				} catch (Exception e) {
				}

				XTContainer parent = XTContainer.fetchXTContainer(ec, Integer.parseInt(_id));

				toSelect = parent;

				int count = Integer.parseInt(_count);

				// count is raised to the number of title lines, so every line gets a child.
				if(count < titles.length)
					count = titles.length;
				
				for(int i = 0; i < count; i++){

					XTContainer c = null;

					if(template==null){

						c = parent.createContainer(
								clazz, 
								user);

						if(loremIpsum && clazz==XTClass.CONTENT){
							c.mainLanguageContent().setTheContent("<p>"+ERXLoremIpsumGenerator.paragraph()+"</p>");
						}

						if(directActionName!=null){
							c.setTheDirectActionName(directActionName);
						}

					}else c = newContainer(template);



					String title = null;

					if(titles.length > i)
						title = titles[i];

					// Children past the last title line get a null title.
					LocalizedTitle loc_title = c.title(_lang, true);
					loc_title.setTheContent(title);
					c.setIsPublished(published);

					if(selectFirst && i==0)
						toSelect = c;

					if(Boolean.valueOf(_newsListContainer))
						c.setTheUIStoreRelationship(XTUIStore.createXTUIStore(c.editingContext(), false, true));

					c.setIsPublished(published);
					if(clazz ==XTClass.MULTIMEDIA_CONTENT || clazz ==XTClass.FILE){

						if(filepath!=null){

							ImageProcessor p = new ImageProcessor(c);

							XtroSession s = XtroSession.handler(session());

							// With resize, the full-width and full-height sizes from AppSupport
							// bound the image; otherwise both bounds are Integer.MAX_VALUE.
							if(resize){
							
								p.setMaxWidth(AppSupport.SizeFullWidth());
								p.setMaxHeight(AppSupport.SizeFullHeight());
								
							}else{
							
								p.setMaxWidth(Integer.MAX_VALUE);
								p.setMaxHeight(Integer.MAX_VALUE);
								
							}
							
							log.info(p.maxWidth);
							
							// The same uploaded file is processed for every child created in this
							// loop, in the admin language.
							p.waitProcess(filepath, filename, s.adminLanguageCode());

						}else if(theEmbedValue!=null){
		        			c.mainLanguageContent().setTheContent(theEmbedValue);
		        			c.setFlagEmbed(true);
		        		}
					}
					// Each child is saved as soon as it is set up.
					ec.saveChanges();
				}

				NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();

				// The redirect goes to the edit action with the session id and the parent's id, or
				// the first child's id with select-first; rid and navbar are passed through when
				// present.
				queryParameters.setObjectForKey(toSelect.idXTContainer(), "id");

				if(request().stringFormValueForKey("rid")!=null)
					queryParameters.setObjectForKey(request().stringFormValueForKey("rid"), "rid");

				if(request().stringFormValueForKey("navbar")!=null)
					queryParameters.setObjectForKey(request().stringFormValueForKey("navbar"), "navbar");

				ERXRedirect page = pageWithName(ERXRedirect.class);
				page.setIncludeSessionID(true);
				page.setQueryParameters(queryParameters);
				page.setDirectActionClass(getClass().getSimpleName());
				page.setDirectActionName("edit");
				return page;
			}finally{
				// The fresh context is disposed both after the redirect is built and when an
				// exception propagates.
				ec.dispose();
				ec=null;
			}

		}
	}

	/**
	 * Passes idContainer, relativeURLs and customCSSURL, each possibly null, to the TinyMCE
	 * configuration page without any session check.
	 */
	public WOActionResults tinymceEditorAction(){

		Integer idContainer = XTDAUtils.IntegerFormValueForKey("idContainer", request());
		Boolean relativeURLs = XTDAUtils.BooleanFormValueForKey("relativeURLs", request());
		String customCSSURL = XTDAUtils.StringFormValueForKey("customCSSURL", request());

		TinyMCEConfiguration page = pageWithName(TinyMCEConfiguration.class);

		page.setIdContainer(idContainer);
		page.setRelativeURLs(relativeURLs);
		page.setCustomCSSURL(customCSSURL);

		return page;
	}

	/**
	 * Needs a session with an admin user and sets the session flag that turns the advanced editor
	 * off; enableAdvancedEditorAction below clears the same flag.
	 */
	public WOActionResults disableAdvancedEditorAction(){

		if(existingSession()==null)
			return new ERXResponse(403);

		if(xtroSession().adminUser()==null)
			return new ERXResponse(403);


		request().setStorePageInBacktrackCache(false);

		xtroSession().setNoAdvancedEditor(true);

		return new ERXResponse("Disabled");
	}

	public WOActionResults enableAdvancedEditorAction(){

		if(existingSession()==null)
			return new ERXResponse(403);

		if(xtroSession().adminUser()==null)
			return new ERXResponse(403);

		request().setStorePageInBacktrackCache(false);

		xtroSession().setNoAdvancedEditor(false);

		return new ERXResponse("Enabled");
	}
}
