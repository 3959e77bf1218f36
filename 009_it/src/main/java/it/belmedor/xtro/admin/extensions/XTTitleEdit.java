/*
 * Drives an editor for one localized title of a container (keywords, subtitle or title). It pulls
 * container, type, style and flags lazily from bindings and caches them in fields. After each
 * appendToResponse, reset clears every cached field, so the next render reads the bindings afresh.
 * The same render step completes an optional upload: a file streamed to a temporary path unique to
 * the session and element is moved to the title's file path, and the upload paths are cleared when
 * the move succeeds. The class also gathers selectable CSS classes and builds a quoted object
 * snippet for page scripts.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;

import java.io.File;

import org.apache.log4j.Logger;

public class XTTitleEdit extends ERXStatelessComponent {
	private static Logger log = Logger.getLogger(XTTitleEdit.class);

	public XTTitleEdit(WOContext context) {
		super(context);
	}

        /** Returns false, since component is not stateless. */
        public boolean isStateless() {
                return false;
             }
        /** Superclass overridden to null all variables. */
        @Override
        public void reset() {
          _disabledForCurrentLanguage = null;
           container = null;
                currentString = null;
                currentTitle = null;
           filePath = null;
                  finalFilePath = null;
                 languageCode = null;
                    showFileUpload = null;
                  showTextArea = null;
                  showTitleClassesMenu = null;
                 streamToFilePath = null;
                 style = null;
                titleClasses = null;
                titleEditorClass = null;
                type = null;
                    super.reset();
           }

	private Boolean showFileUpload;
	public Boolean getShowFileUpload() {
		if (showFileUpload==null) {
			// When showFileUpload is unbound it defaults to false, and the value stays cached
			// until reset.
			showFileUpload = booleanValueForBinding("showFileUpload", false);
		}
		return showFileUpload;
	}
	public void setShowFileUpload(Boolean showFileUpload) {
		this.showFileUpload = showFileUpload;
	}

	/**
	 * Bindings are not pushed or pulled automatically; each getter pulls its own binding on first
	 * access instead.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	private NSArray<String> titleClasses;
	public NSArray<String> titleClasses() {
		if (titleClasses==null) {
			// For the title kind, the default list comes from the XT.titleClasses system property,
			// split on commas after ", " is turned into ","; for example, "big, small" gives big
			// and small. If the property is unset, an empty list is used. That list is then the
			// default for a stored property keyed by type, for example "...titleClasses.subtitle",
			// and that property's values are returned.
			String _value = "";
			if (type().equalsIgnoreCase(LocalizedTitle.TITLE_KIND))
				_value = System.getProperty("XT.titleClasses");
			if (_value!=null) {
			_value = _value.replaceAll(", ", ",");
			titleClasses = NSArray.componentsSeparatedByString(_value, ",");
			}
			if (titleClasses==null)
				titleClasses = new NSArray<String>();
			// custom classes by type
			String propertyKey = new StringBuilder("it.belmedor.xtro.LocalizedTitle.titleClasses.").append(type()).toString();
			XTProperty titleClassesProperties = XTProperty.propertyForKey(container().editingContext(), propertyKey, titleClasses);
			titleClasses = titleClassesProperties.theValuesArray();
		}
		return titleClasses;
	}

	
	private void clearCaches() {
		currentTitle = null;
	}
	
	
	public LocalizedTitle currentTitle() {
		// Works like the content lookup: a case-insensitive match of the type against the
		// keywords, subtitle and title kinds. The result stays null until container, type and
		// language code are all available.
		if (currentTitle == null && container() != null && type() != null && languageCode() != null) {			
			if (type().equalsIgnoreCase(LocalizedTitle.KEYWORDS_KIND))
				currentTitle = container().keywords(languageCode(), true);
			if (type().equalsIgnoreCase(LocalizedTitle.SUBTITLE_KIND))
				currentTitle = container().subtitle(languageCode(), true);
			if (type().equalsIgnoreCase(LocalizedTitle.TITLE_KIND))
				currentTitle = container().title(languageCode(), true);
		}
		return currentTitle;
	}
	
	private Boolean showTextArea;
	public Boolean showTextArea() {
		if (showTextArea == null) {
			showTextArea = booleanValueForBinding("showTextArea", false);		
		}
		return showTextArea;
		}
	public void setShowTextArea(Boolean showTextArea) {
		this.showTextArea = showTextArea;
	}

	private LocalizedTitle currentTitle;

	private String titleEditorClass;
	public String titleEditorClass() {
		// Looks first at the titleEditorClass binding, then at the class binding, and appends the
		// container's alphanumeric ID with a separating space only when a non-empty class was
		// found. For example, "wide" with ID "c12" gives "wide c12", and no class gives "c12".
		if (container()!=null) {
			if (titleEditorClass == null) {
				titleEditorClass = (String)this.valueForBinding("titleEditorClass");
			}
			if (titleEditorClass == null)
				titleEditorClass = (String)this.valueForBinding("class");
			return new StringBuilder( titleEditorClass!=null ? titleEditorClass : "")
											.append( (titleEditorClass!=null && titleEditorClass.length()>0) ? " " : "")
											.append(container().alphanumericID())
						.toString();
		} else
			return null;		
	}
	public void setTitleEditorClass(String editorClass) {
		this.titleEditorClass = editorClass;
	}

	private XTContainer container;
	public XTContainer container() {
		if (container==null)
			container = (XTContainer)this.valueForBinding("container");
		return container;
	}
	public void setContainer(XTContainer container) {
		this.container = container;
		clearCaches();
	}
	
	private String type;
	public String type() {
		if (type==null)
			type = (String)this.valueForBinding("type");
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	private String languageCode;
	public String languageCode() {
		log.debug(new StringBuilder("parent class: ").append(parent().getClass().getName()).toString());
		// Not cached: every call recomputes the code, using the parent XTEditingComponent's
		// language when no languageCode binding exists and the binding otherwise. A value passed
		// to the setter is therefore overwritten on the next read.
		if ( (!this.bindingKeys().contains("languageCode"))
				&& parent() instanceof XTEditingComponent)
			languageCode = ((XTEditingComponent)parent()).getLanguageCode();
		else
			languageCode = (String)this.valueForBinding("languageCode");
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String currentString;
	
	public boolean hasTitleClasses() {
		if (this.titleClasses()==null || this.titleClasses().isEmpty())
				return false;
		return true;
	}
	
	private Boolean showTitleClassesMenu; // default false can be setted in binding
	
	public boolean showTitleClassesMenu() {
		if (showTitleClassesMenu==null)
			this.showTitleClassesMenu = booleanValueForBinding("showTitleClassesMenu", false);
		return showTitleClassesMenu;
	}
	public void setShowTitleClassesMenu(boolean showTitleClassesMenu) {
		this.showTitleClassesMenu = showTitleClassesMenu;
	}
	// FILE STUFF
	
	private String filePath;
	public String filePath() {
		if (filePath==null) {
			filePath = (String)this.valueForBinding("filePath");
		}
		return filePath;
	}
	public void setFilePath(String filePath) {
		if (filePath!=null) {
			// The text after the last dot becomes the title's file extension; for example,
			// "photo.v2.jpg" gives "jpg", and a name with no dot gives the whole name. A path made
			// only of dots splits to nothing and sets no extension.
			String[] parts = filePath.split("\\.");
			int lastIndex = parts.length-1;
			if (lastIndex>=0)
				currentTitle().setTheFileExtension(parts[lastIndex]);
		}
		this.filePath = filePath;
	}
	
	@Override
	public void appendToResponse( WOResponse response, WOContext context ) {	
	
		// streamToFilePath() builds a default whenever the field is null, so the upload step runs
		// whenever uploads are shown and the title has a target path.
		if (getShowFileUpload()
					&& streamToFilePath()!=null 
					&& currentTitle()!=null
					&& currentTitle().theFilePath()!=null) {
				// Aligns the title's flag kind with this editor's type before the file is stored.
				if (!currentTitle().flagKind().equalsIgnoreCase(type()))
					currentTitle().setFlagKind(type);
				File streamFile = new File(streamToFilePath());
				File targetFile = new File(currentTitle().theFilePath());
				boolean moved = true;
				// If nothing was streamed, moved stays true and the upload paths are still
				// cleared.
				if (streamFile.exists()) {
					try {
						XTContainer.MoveFile(streamFile, targetFile);
					} catch (Exception e) {
						// A failed move is logged and the upload paths below are kept.
						moved = false;
						log.error("Unable to move uploaded file to " + targetFile.getPath(), e);
					}		
				}
				if (moved) {
					setStreamToFilePath(null);
					setFilePath(null);
					setFinalFilePath(null);
				}
			}
			
		super.appendToResponse(response, context);
		// Clears all cached bindings after rendering, so the next render of this instance starts
		// from its bindings.
		reset();
	}

	private String streamToFilePath;
	public String streamToFilePath() {
		if (streamToFilePath==null)
			streamToFilePath = new StringBuilder().append("/tmp/file-").append(context().session().sessionID()).append("-").append(context().elementID()).append(".tmp").toString();
		return streamToFilePath;
	}
	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}

	private EOEditingContext editingContext;
	
	private String style;
	public String style() {
		if (style==null)
			this.style = (String)this.valueForBinding("style");
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	private String finalFilePath;
	public String finalFilePath() { return this.finalFilePath; }
	public void setFinalFilePath(String finalFilePath) { this.finalFilePath = finalFilePath; }
	
	public WOActionResults removeFile() {
		// The title's extension is cleared whether or not the delete removed a file; returning
		// null keeps the current page.
		File toRemove = new File(currentTitle().theFilePath());
		toRemove.delete();
		currentTitle().setTheFileExtension(null);
		return null;
	}
	
	 private Boolean _disabledForCurrentLanguage;
	public Boolean disabledForCurrentLanguage() {
		// Always false here, so language privileges never disable this editor.
		return false;
	}
	
	public String onblurAction() {
		// An unbound autoupdate counts as false, and then no blur handler is emitted.
		if (this.booleanValueForBinding("autoupdate", false))
			return "XtroBE.updateTitle(this);";
		else
			return null;		
	}
	
	
	public String relatedInfos() {
		if ( container() != null ) {
			// Builds a snippet such as ({"id":12,"lang":"it","type":"title"}); with a missing
			// language or type written as null. Every double quote is then escaped as &quot; so
			// the snippet can sit inside an HTML attribute.
			String r = new StringBuilder("(")
								.append("{")
								.append("\"id\":").append(container().idXTContainer()).append(",")
								.append("\"lang\":") .append(languageCode()!=null ? new StringBuilder("\"").append(languageCode()).append("\"").toString() : "null").append(",")
								.append("\"type\":").append(type()!=null ? new StringBuilder("\"").append(type()).append("\"").toString() : "null")
								.append("}")
					.append(");")
					.toString();
			r = r.replaceAll("\"", "&quot;");						
			return r;
		} else {
			return null;
		}
	}
	
	public String theContent() { 
		// With no resolvable title, the getter returns null and the setter discards the value.
		if (currentTitle()!=null)
			return currentTitle().theContent();
		else
			return null;
		}
	public void setTheContent( String theContent ) {
		if (currentTitle()!=null)
		currentTitle().setTheContent(theContent);
	}
}
