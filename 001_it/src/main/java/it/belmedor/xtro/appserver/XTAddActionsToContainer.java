/*
 * Stateless admin component offering the ways to add children to the container being edited. It
 * builds a class menu filtered by what the parent permits, and handles key paths of the form
 * add.<class> that create one or more children. It also provides image and document uploads, a
 * multiple-file upload page and embedding of a shared URL. The parent record, user and editing
 * context are read lazily from the bindings and cached in fields until reset() clears them. Most
 * actions create the child through the parent's createContainer and then hand it to an
 * XTContainerBrowser page for editing.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOMessage;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.ImageProcessor;
import it.belmedor.xtro.appserver.admin.tools.XTMultipleUpload;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTAddActionsToContainer extends ERXStatelessComponent {

	private XTContainer inEditingRecord;

	private XTUser user;

	private EOEditingContext editingContext;

	// the available container classes
	private NSMutableArray<String> theContainerClasses = null;

	private String maxFileSize;

	/**
	 * Path and name of the uploaded file; upload() deletes the file after saving and clears both
	 * fields.
	 */
	public String filepath;

	public String filename;

	/**
	 * Embed markup; when set, upload() stores it as the main content instead of processing a file,
	 * then clears it.
	 */
	public String theEmbedValue;

	public String theSharedURL;

	/**
	 * An XTClass constant name during the menu repetition, since currentClazzIcon and
	 * currentClazzLocalized pass it straight to XTClass.valueOf.
	 */
	public String currentClazz;

	private NSArray<XTJSONObject> theContainerTemplates;

	/**
	 * Current template during repetition; its container-class key names the XTClass used for the
	 * icon.
	 */
	public XTJSONObject currentJSON;

	/**
	 * @return the pre-filtered menu
	 */
	public NSMutableArray<String> theContainerClasses() {
		// Built once and kept until reset(); with no parent record bound, the SITE class decides
		// which classes are permitted.
		if (theContainerClasses == null) {

			theContainerClasses = new NSMutableArray<String>();
			NSMutableArray<String> classes = XTContainer.classesForColumns().mutableClone();

			// cicla le tipologie di container esistenti e aggiunge quelle permesse nel padre
			for (String clazz : classes) {

				if (inEditingRecord() != null) {
					boolean permittSubContainersOfClass = inEditingRecord().theClass().permittSubContainersOfClass(clazz);
					if (permittSubContainersOfClass) theContainerClasses.add(clazz);
				} else {
					if (XTClass.SITE.permittSubContainersOfClass(clazz)) theContainerClasses.add(clazz);
				}
			}
			// FILE and MULTIMEDIA_CONTENT never appear in the menu even when permitted; they are
			// created through uploadDocumentAction and uploadImageAction instead.
			theContainerClasses.remove(XTClass.FILE.name());
			theContainerClasses.remove(XTClass.MULTIMEDIA_CONTENT.name());
		}
		return theContainerClasses;
	}

	public String aggiungiElemento() {
		return ((ERXSession) this.session()).localizer().localizedStringForKey("UI.Aggiungi elemento");
	}

	public boolean allowSubFiles() {
		// False when no parent record is bound, unlike the menu, which then falls back to the SITE
		// rules.
		return inEditingRecord()!=null && inEditingRecord().theClass().permittSubContainersOfClass(XTClass.FILE);
	}
	
	public boolean allowSubMultimediaContents() {
		return inEditingRecord()!=null && inEditingRecord().theClass().permittSubContainersOfClass(XTClass.MULTIMEDIA_CONTENT);
	}

	/**
	 * Clears every cached binding value so the next use of this stateless instance reads the
	 * bindings again; currentClazz, currentJSON and the upload fields are not cleared here.
	 */
	@Override
	public void reset() {
		this.inEditingRecord = null;
		this.user = null;
		this.editingContext = null;
		this.maxFileSize = null;
		theContainerClasses = null;
		theContainerTemplates = null;
		super.reset();
	}

	public String rowClass() {
		return "row";
	}

	public String maxFileSize() {
		// A failure from AppSupport leaves the field null, so every later call retries and may
		// return null.
		if (maxFileSize == null) {
			try {
				maxFileSize = AppSupport.maxFileSize() + "";
			} catch (Exception e) {

			}
		}
		return maxFileSize;
	}

	public String fileFilters() {
		return "*";
	}

	public XTAddActionsToContainer(WOContext context) {
		super(context);
	}

	public EOEditingContext editingContext() {
		// The binding is read only while the field is null, so a value passed to setEditingContext
		// wins until reset().
		if (editingContext == null) {
			editingContext = (EOEditingContext) valueForBinding("editingContext");
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public XTUser user() {
		if (user == null) {
			user = (XTUser) valueForBinding("user");
		}
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}

	public void setInEditingRecord(XTContainer aValue) {
		inEditingRecord = aValue;
	}

	public XTContainer inEditingRecord() {
		if (inEditingRecord == null) {
			// Like user and editingContext, this falls back to the binding only when nothing was
			// set directly.
			inEditingRecord = (XTContainer) valueForBinding("inEditingRecord");
			System.out.println(name()+ " " + inEditingRecord);
		}
		return inEditingRecord;
	}

	@Override
	public Object valueForKeyPath(String keyPath) {

		// Intercepts key paths add.<class>; the text after the four-character prefix is uppercased
		// to an XTClass name, so add.content looks up CONTENT.
		if (keyPath != null && keyPath.startsWith("add.")) {

			// Defaults to one child when the count form value is missing or unreadable.
			int count = 1;
			try {
				count = XTDAUtils.IntegerFormValueForKey("count", context().request());
			} catch (Exception e) {
			}
			String clazz = keyPath.substring(4).toUpperCase();

			XTClass theClass = XTClass.valueOf(clazz);
			if (theClass != null) {
				// creates the extra containers requested, the last one is opened in the browse page
				if (count <= 19) {
					for (int i = 0; i < count - 1; i++) {
						this.inEditingRecord().createContainer(theClass, user());
					}
				}
				XTContainerBrowser page = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
				XTContainer newContainer = this.inEditingRecord().createContainer(theClass, user());
				newContainer.editingContext().saveChanges();
				page.setEditingContext(inEditingRecord().editingContext());
				page.putInEditingRecord(newContainer);
				return page;
			}
		}

		// Any other key path, including null, goes through normal key-value coding.
		return super.valueForKeyPath(keyPath);
	}

	// the "add.<class>" key path of the class currentClazz, for the menu's repetition over theContainerClasses
	public WOActionResults addCurrentClazzAction() {
		// The lowercasing is undone by the uppercasing in valueForKeyPath, so this yields the new
		// child's browser page for currentClazz.
		return (WOActionResults) valueForKeyPath("add." + currentClazz.toLowerCase());
	}

	@SuppressWarnings("finally")
	protected WOActionResults upload(XTClass clazz) {
		WOActionResults results = null;
		EOEditingContext ec = ERXEC.newEditingContext();

		XTContainer parent = inEditingRecord().localInstanceIn(ec);

		XTUser admin = user().localInstanceIn(ec);

		XTContainer c = parent.createContainer(clazz, admin);
		if (c != null) {
			String st = context().request().stringFormValueForKey("published");
			// Only the text true, in any case, counts as set; a missing field gives false.
			boolean published = (st != null && st.equalsIgnoreCase("true"));
			st = context().request().stringFormValueForKey("resize");
			boolean resize = (st != null && st.equalsIgnoreCase("true"));

			c.setIsPublished(published);
			ImageProcessor p = new ImageProcessor(c);
			XtroSession s = XtroSession.handler(session());
			// Without the resize flag the processor is capped at the full-size width and height;
			// with it, no maximum is set here.
			if (!resize) {
				p.setMaxWidth(AppSupport.SizeFullWidth());
				p.setMaxHeight(AppSupport.SizeFullHeight());
			}
			// A file upload is processed in the admin language; an embed instead stores the
			// markup, flags the container and consumes theEmbedValue.
			if (theEmbedValue == null) {
				p.waitProcess(filepath, filename, s.adminLanguageCode());
			} else {
				c.mainLanguageContent().setTheContent(theEmbedValue);
				c.setFlagEmbed(true);
				theEmbedValue = null;
			}
			ec.saveChanges();
			// The uploaded file is removed only after the save, and the file fields are cleared so
			// they do not carry into a later request on this instance.
			if (filepath != null) {
				File f = new File(filepath);
				if (f.exists()) {
					f.delete();
				}
			}
			filepath = null;
			filename = null;

			XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
			// The child is moved into the page's editing context before ec is disposed, because
			// objects of a disposed context cannot be used afterwards.
			c = c.localInstanceIn(page.editingContext());
			ec.dispose();
			page.putInEditingRecord(c);
			results = page;
		} else {
			results = new ERXResponse("non puoi inserire il container", 500);
		}


		return results;
	}

	public WOActionResults uploadImageAction() {
		return upload(XTClass.MULTIMEDIA_CONTENT);
	}

	public WOActionResults uploadDocumentAction() {
		return upload(XTClass.FILE);
	}

	public WOActionResults addMultimpleFiles() {
		// Opens the multi-file upload page on the current parent, with publishing switched on.
		XTMultipleUpload page =pageWithName(XTMultipleUpload.class);
		page.setSelectedRecord(inEditingRecord());
		page.publish =true;
		return page;
	}
	
	public boolean allowImagesOrFiles() {
		return (inEditingRecord().theClass().permittSubContainersOfClass(XTClass.FILE) || inEditingRecord().permittSubContainersOfClass(XTClass.MULTIMEDIA_CONTENT));
	}

	@SuppressWarnings("finally")
	public WOActionResults embedAction() throws MalformedURLException, IOException, JSONException {
		WOActionResults results = null;

		if (theSharedURL != null) {
			// The shared URL is UTF-8 encoded as a query parameter.
			String reqURL = "http://api.embed.ly/1/oembed?key=YOUR_EMBEDLY_KEY&url="
					+ URLEncoder.encode(theSharedURL, "UTF-8");
			JSONObject o = new JSONObject(ERXStringUtilities.stringFromURL(new URL(reqURL)));
			// Each field is optional: a missing key keeps its default, so type falls back to link,
			// description to empty text and the rest to null.
			String type = "link";
			try {
				type = o.getString("type");
			} catch (JSONException e) {
			}
			String title = null;
			try {
				title = o.getString("title");
			} catch (JSONException e) {
			}
			String description = "";
			try {
				description = o.getString("description");
			} catch (JSONException e) {
			}
			String thumbnail = null;
			try {
				thumbnail = o.getString("thumbnail_url");
			} catch (JSONException e) {
			}
			String link = null;
			try {
				link = o.getString("provider_url");
			} catch (JSONException e) {
			}
			XTContainer article = this.inEditingRecord().createContainer(XTClass.CONTENT, user());
			article.mainLanguageTitle().setTheContent(title != null ? WOMessage.stringByEscapingHTMLString(title) : null);
			article.mainLanguageContent().setTheContent(WOMessage.stringByEscapingHTMLString(description)
					+ (link != null ? "<br /><a href=\"" + WOMessage.stringByEscapingHTMLString(link) + "\">" + WOMessage.stringByEscapingHTMLString(link) + "</a>" : ""));
			if (thumbnail != null) {
				XTContainer prev = article.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", true, user());
				ImageProcessor p = new ImageProcessor(prev);

				// The file name runs from after the last slash up to the last question mark, or to
				// the end. Example: .../thumb?w=100 gives thumb. An image/png content type then
				// picks .png, which is appended because the name lacks it, giving thumb.png.
				int lastSlash = thumbnail.lastIndexOf("/") + 1;
				int lastQm = thumbnail.lastIndexOf("?");
				if (lastQm < 0)
					lastQm = thumbnail.length();
				String filename = thumbnail.substring(lastSlash, lastQm);
				URL url = new URL(thumbnail);

				URLConnection urlConnection = url.openConnection();
				String ctype = urlConnection.getContentType();
				String ext = ".jpg";
				if ("image/gif".equalsIgnoreCase(ctype)) {
					ext = ".gif";
				}
				;
				if ("image/png".equalsIgnoreCase(ctype)) {
					ext = ".png";
				}
				;
				if (!filename.toLowerCase().endsWith(ext)) {
					filename += ext;
				}
				System.out.println(filename + " type: " + urlConnection.getContentType());

				// The thumbnail is copied byte by byte into a temporary file, which the image
				// processor reads and which is deleted afterwards.
				File tmp = File.createTempFile("image", ".xtro");
				BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
				try {
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmp));
					try {
						int i;
						while ((i = in.read()) != -1) {
							out.write(i);
						}

						// Created inside the copy block, so the video child is added only if the
						// download finished without an exception.
						if (type.equalsIgnoreCase("video")) {
							XTContainer emb = article.createContainer(XTClass.MULTIMEDIA_CONTENT, "Center", true, user());
							emb.setFlagEmbed(true);
							emb.mainLanguageContent().setTheContent(o.getString("html"));
							emb.mainLanguageTitle().setTheContent(WOMessage.stringByEscapingHTMLString(title) + " | embed");
						}
						out.flush();
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				p.waitProcess(tmp.getAbsolutePath(), filename, XtroSession.handler(session()).adminLanguageCode());
				if (tmp.exists()) {
					tmp.delete();
				}
			}
			theSharedURL = null;
			article.editingContext().saveChanges();
			ERXResponse redir = new ERXResponse(301);
			// The Location header carries the edit direct action URL built with the article id.
			NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>(article.idXTContainer(), "id");
			if (hasSession()) {
				q.setObjectForKey(session().sessionID(), "wosid");
			}
			@SuppressWarnings("deprecation")
			String url = ERXWOContext.directActionUrl(context(), "edit", new NSDictionary<String, Object>(
					article.idXTContainer(), "id"), context().secureMode(), true);
			redir.setHeader(url, "Location");
			results = redir;
		}

		return results;
	}

	public String currentClazzIcon() {
		return XTClass.valueOf(currentClazz).theIconClass();
	}
	
	public String currentJSONClazzIcon() {
		// Reads the class name stored under the container-class key of the current template.
		return XTClass.valueOf((String)currentJSON.valueForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY)).theIconClass();
	}

	public String currentClazzLocalized() {
		return ((ERXSession) this.session()).localizer().localizedStringForKeyWithDefault(
				XTClass.valueOf(currentClazz).localizerName());
	}

	public NSArray<XTJSONObject> theContainerTemplates() {
		// Parsed once from the it.weltelix.XTContainerTemplates property, whose value is JSON with
		// a templates array. Any failure stops parsing and keeps what was read so far, which is an
		// empty list when the property is missing.
		if (theContainerTemplates == null) {
			NSMutableArray<XTJSONObject> values = new NSMutableArray<XTJSONObject>();
			try {
				XTProperty p = XTProperty.fetchRequiredXTProperty(inEditingRecord().editingContext(), XTProperty.THE_KEY.is("it.weltelix.XTContainerTemplates"));
				JSONObject propJSON = new JSONObject(p.theValues());
				JSONArray templates = propJSON.getJSONArray("templates");
				for (int i = 0; i < templates.length(); i++) {
					JSONObject ob = templates.getJSONObject(i);
					values.add(new XTJSONObject(ob));
				}
			} catch (Exception e) {
			}
			theContainerTemplates=values.immutableClone();
		}
		return theContainerTemplates;
	}

}
