/*
 * Provides an editor component for one localized title of a container (keywords, subtitle or
 * title) chosen by the bound type and language code, with fallbacks to the parent's "container"
 * and "languageCode" keys. Reads and writes of the text go through currentTitle, which is cached
 * until a new container is set. The component also lists the allowed title CSS classes, records an
 * uploaded file's extension on the title, removes that file, and builds a quoted script literal
 * for client-side updates.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;

public class XTTitleEdit extends ERXComponent {
	
	private static Logger log = Logger.getLogger(XTTitleEdit.class);
	private Boolean showTextArea;
	private Boolean showFileUpload;
	private String titleEditorClass;
	private XTContainer container;
	private String type;
	private String languageCode;
	private LocalizedTitle currentTitle;
	public String currentString;
	private NSArray<String> titleClasses;
	private Boolean showTitleClassesMenu;
	private String filePath;
	private String streamToFilePath;

	public XTTitleEdit(WOContext context) {
        super(context);	
    }
	
	public Boolean getShowFileUpload() {
		return showFileUpload;
	}

	public void setShowFileUpload(Boolean showFileUpload) {
		this.showFileUpload = showFileUpload;
	}
		
	/**
	 * Computed once and kept. Only for type "title" is XT.titleClasses read, with ", " turned into
	 * "," before splitting, so "big, small,red" gives big, small and red. The list then serves as
	 * the default for the XTProperty stored under the type-specific key, and that property's
	 * values array replaces it.
	 */
	public NSArray<String> titleClasses() {
		if (titleClasses == null) {
			
			String _value = "";
			
			if (type().equalsIgnoreCase("title")) {					
				_value=XtroProperties.stringForKey("XT.titleClasses");
			}
			
			if (_value!=null) {									
				_value= _value.replaceAll(", ", ",");
				titleClasses=NSArray.componentsSeparatedByString(_value,",");
			}
			
			if (titleClasses==null) {
				titleClasses = new NSArray<String>();
			}
			
			String propertyKey = "it.belmedor.xtro.LocalizedTitle.titleClasses." + type();	

				
			XTProperty titleClassesProperties = XTProperty.propertyForKey(this.container().editingContext(),propertyKey,titleClasses);
			titleClasses = (NSArray<String>)titleClassesProperties.theValuesArray();
			
		}			
		return titleClasses;
	}

	private void clearCaches() {
        currentTitle = null;
    }
	
	/**
	 * Matches keywords, subtitle or title case-insensitively, each with the flag true. Any other
	 * type leaves the cache null, so the lookup repeats on each call.
	 */
	public LocalizedTitle currentTitle()
    {
        if (currentTitle == null)
        {
            if (container() != null && type() != null && languageCode() != null)
            {
                if (type().equalsIgnoreCase("keywords"))
                {
                    currentTitle = container().keywords(languageCode(),true);
                }
                if (type().equalsIgnoreCase("subtitle"))
                {
                    currentTitle = container().subtitle(languageCode(),true);
                }
                if (type().equalsIgnoreCase("title"))
                {
                    currentTitle = container().title(languageCode(),true);
                }
            }
        }
        return currentTitle;
    }
    
    public Boolean showTextArea() {
        return showTextArea;
    }

    public void setShowTextArea(Boolean showTextArea) {
        this.showTextArea = showTextArea;
    }
    
    public String titleEditorClass() {
    	// On the first read with no value of its own, this takes _class and keeps it.
    	if (titleEditorClass == null)
    		titleEditorClass = _class;
        return titleEditorClass;
    }
    
    public void setTitleEditorClass(String titleEditorClass) {
        this.titleEditorClass = titleEditorClass;
    }
    
    /**
     * The cached title is cleared so that the next currentTitle call reads from the new container.
     */
    public void setContainer(XTContainer container) {
        this.container = container;
        clearCaches();
    }
    
    
    public String type() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public XTContainer container() {
        // A failing parent lookup is ignored and leaves null, so later calls retry it.
        if (container == null)
        {
            try {
                container = (XTContainer) parent().valueForKey("container");
            } catch (Exception ex) {}
        }
        return container;
    }

    public String languageCode() {
        if (languageCode == null)
        {
            try {
                languageCode = (String) parent().valueForKey("languageCode");
            } catch (Exception ex) {}
        }       
        return languageCode;
    }
    
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    
    /**
     * Also guards against titleClasses returning null, since the XTProperty values array can
     * replace the list.
     */
    public boolean hasTitleClasses () {    	
    	return  titleClasses() != null && !titleClasses().isEmpty();    		
    }
    
    public boolean showTitleClassesMenu() {
        return showTitleClassesMenu;
    }

    public void setShowTitleClassesMenu(boolean showTitleClassesMenu) {
        this.showTitleClassesMenu = showTitleClassesMenu;
    }

	public String filePath() {
		return filePath;
		
	}
	
	/**
	 * The extension is the text after the last dot, so "photo.big.jpg" gives "jpg", and a name
	 * without a dot is taken whole. A non-null path needs currentTitle to resolve, because the
	 * extension is set on it.
	 */
	public void setFilePath(String filePath) {
		if (filePath!=null) {
			String parts[] = filePath.split("\\.");
			int lastIndex = parts.length-1;
			if (lastIndex >= 0) {
				currentTitle().setTheFileExtension(parts[lastIndex]);
			}  			
		}	
		this.filePath = filePath;
	}

	public String streamToFilePath() {
		return streamToFilePath;
	}

	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	
	private String style;
	
	public String style() {
        return style;
    }

    public void setStyle(String  style) {
        this.style = style;
    }

    private String finalFilePath;
    
    public String finalFilePath() {
        return finalFilePath;
    }

    public void setFinalFilePath(String  finalFilePath) {
        this.finalFilePath = finalFilePath;
    }
    
    /**
     * Deletes the file at the title's path, then clears the stored extension, and returns null so
     * no other page is chosen.
     */
    public WOActionResults removeFile() {
		File toRemove = new File(currentTitle().theFilePath());

		toRemove.delete();
		currentTitle().setTheFileExtension(null);
		return null;
	}
    
    public boolean autoupdate = false;
    
    public String onblurAction () {
    	// With autoupdate on, blur calls XtroBE.updateTitle with the field element, and otherwise
    	// no handler string is returned.
    	if (autoupdate) {
    		return "XtroBE.updateTitle(this);";
    	} else {
    		return null;
    	}	
    }
    
    public String relatedInfos() {
    	
    	
    	if (this.container() != null) {
			// Builds a script object literal, then escapes quotes for an HTML attribute. Example:
			// id 12, lang "it" and type "title" give
			// ({&quot;id&quot;:12,&quot;lang&quot;:&quot;it&quot;,&quot;type&quot;:&quot;title&quot;});
			String r = "({\"id\":"
					+ this.container().idXTContainer()
					+ ",\"lang\":" 	+ (languageCode() != null ?  ("\"" + languageCode() + "\"") : "null")
					+ ",\"type\":" 	+ (type()         != null ?  ("\"" + type()         + "\"") : "null") 										 
	    			+ "});";
			r= r.replaceAll("\"", "&quot;");
	    	
			return r;			
    	}
    	
    	// Without a container there is nothing to identify, so no literal is built.
    	return null;
    }
	
	public boolean editExternalURL;
	private Boolean _disabledForCurrentLanguage;
	
	public boolean ignorePrivileges;

	/**
	 * ignorePrivileges returns false, and a missing title returns true. Neither result is cached.
	 * Otherwise the cached value is the negated privilege at "languages." plus the language code
	 * when an admin user exists, and false when there is no session.
	 */
	public Boolean disabledForCurrentLanguage() {
    	
		if (ignorePrivileges) {
			return false;
		}
		
		if (currentTitle() == null) {
			return true;
		}
		if (_disabledForCurrentLanguage == null) {
			if (hasSession()) {
				if (XtroSession.handler(session()).adminUser() != null) {	
					_disabledForCurrentLanguage = !XtroSession.handler(session())
																			.privileges()
																			.valueForKeyPath("languages." + languageCode());
				}
			} else {
				_disabledForCurrentLanguage = false;
			}			
		}
		return _disabledForCurrentLanguage;
		
	}
    
    public String _class;
    
    public EOEditingContext editingContext;
    
    public String placeholder;
    
    /**
     * Reading and writing the text goes through currentTitle, so while no title resolves the
     * getter gives null and the setter does nothing.
     */
    public String theContent () {
		if (currentTitle() != null) {
			return currentTitle().theContent();
		}
		return null;
	}
    
    public void setTheContent (String theContent) {
		if (currentTitle() != null) {
			currentTitle().setTheContent(theContent);
		}
	}

}
