/*
 * Lets the user pick a published, non-deleted multimedia container whose parent is shared and
 * apply it to selectedContainer, which the caller sets before initPage. initPage and searchAction
 * build the same filter, optionally narrowed by search words, and load results into displayGroup
 * from a private editing context; openTag and closeTag lay them out in a grid. Choosing either
 * copies the file through ImageProcessor or makes the target an editable alias, depending on
 * flagCentralized, and applied marks success for one response.
 */
package it.belmedor.xtro.vw.components.be;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.utilities.XPIOUtilities;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTQ;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BEImageChooser extends ERXComponent {
	
	public int index;
	public boolean applied;
	public NSArray<XTContainer> images;
	public XTContainer currentContainer;
	public String q;
	public XTContainer selectedContainer;

	public BEImageChooser(WOContext context) {
        super(context);
    }
	
	public String timestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new NSTimestamp());
	}
	
	/**
	 * Items per row; it must divide 12 for the span width, so 3 gives span4.
	 */
	protected int itemPerRow() {
		return 3;
	}

	
	/**
	 * index is the zero-based repetition position; with 3 per row, rows open at 0, 3 and 6.
	 */
	private boolean isRowStart() {
		if( index == 0 || index % itemPerRow() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A row closes after every third item or on the last one; with 5 items it closes at index 2
	 * and index 4.
	 */
	private boolean isRowEnd() {
		if(displayGroup.displayedObjects() == null ) {
			return false;
		} else if( (index+1) % itemPerRow() == 0 || displayGroup.displayedObjects().count() == index + 1) {
			return true;
		} 
			return false;
	}
	
	/**
	 * At index 3 this yields the row-fluid opener followed by a span4 cell.
	 */
	public String openTag() {
		return (isRowStart()?"<div class = \"row-fluid\">":"") + "<div class=\"span" + (12/itemPerRow()) + "\">";
	}
	
	public String closeTag() {
		return "</div>" + (isRowEnd()?"</div>":"");
	}
	
	private EOEditingContext editingContext;
	public ERXDisplayGroup displayGroup;
	
	/**
	 * A new editing context of its own, apart from the caller's; objects passed in, like
	 * selectedContainer, must be local to it.
	 */
	public EOEditingContext editingContext() {
		if(this.editingContext==null) {
			this.editingContext = ERXEC.newEditingContext();
		}
		return this.editingContext;
	}
	
	/**
	 * Sorts by layout position, then by main-language title, both ignoring case.
	 */
	private NSArray<EOSortOrdering> s = ERXS.ascInsensitives(
			XTContainer.FLAG_LAYOUT_POSITION_KEY, XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY
			);
	
	
	/**
	 * q is read from the request's "q" form value only when no value is set yet.
	 */
	public void initPage() {
		EOQualifier qualifier = XTQ.published().and(
				XTQ.MultimediaContentsQualifier(),
				XTQ.NotDeleted(),
				ERXQ.isTrue(XTContainer.CONTAINER_KEY+"."+XTContainer.FLAG_SHARED_KEY)
				);

		if(q== null) {
			String _q = context().request().stringFormValueForKey("q");
			q = _q;
		}
		
		if(q!=null) {
			
			// Words are split on single spaces and commas are removed; each may match title,
			// subtitle or keyword, and the words are ORed, so "red, car" finds items matching
			// "red" or "car".
			String[] qs = q.split(" ");
		
			EOQualifier textQualifier = null;
			for (String string : qs) {
				string = string.trim();
				string = string.replace(",", "");
				textQualifier = ERXQ.or(
						textQualifier,
						ERXQ.or(
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, string),
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, string),
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_KEYWORD_KEY+"."+LocalizedContent.THE_CONTENT_KEY, string)
								)
						);
			}

			qualifier = ERXQ.and(qualifier, textQualifier);
			
		}
		
		EOFetchSpecification f = new EOFetchSpecification("XTContainer", qualifier, s);
		
		// displayGroup must be bound before this runs.
		this.displayGroup.setObjectArray(editingContext().objectsWithFetchSpecification(f));
	}
	
	private XTContainer library;
	/**
	 * Looks up the container named "library"; its main-language keyword text is split on commas
	 * into the keyword list without trimming.
	 */
	public XTContainer library() {
		if(this.library==null) {
			this.library = XTContainer.ContainerWithName(editingContext(), "library", null);
		}
		return this.library;
	}
	private NSArray<String> theKeywords = null;
	public String currentString;
	public NSArray<String> theKeywords() {
		if(this.theKeywords==null) {
			if(library()!=null && library().mainLanguageKeyword()!=null && library().mainLanguageKeyword().theContent()!=null) {
				theKeywords = new NSArray<String>(library().mainLanguageKeyword().theContent().split("\\,"));
			}
		}
		return this.theKeywords;
	}
	
	
	/**
	 * Trims the clicked keyword, makes it the query and runs the normal search.
	 */
	public WOActionResults searchKeywordAction() {
		
		this.q = currentString.trim();
		
		return searchAction();
		
	}
	
	/**
	 * Same filter as initPage, but it never reads q from the request and fetches through
	 * fetchXTContainers.
	 */
	public WOActionResults searchAction() {
		
		System.out.println(getClass().getName() + " " + "s: " + s);
		
		EOQualifier qualifier = XTQ.published().and(
				XTQ.MultimediaContentsQualifier(),
				XTQ.NotDeleted(),
				ERXQ.isTrue(XTContainer.CONTAINER_KEY+"."+XTContainer.FLAG_SHARED_KEY)
				);

		if(q!= null) {
			
			String[] qs = q.split(" ");
		
			EOQualifier textQualifier = null;
			for (String string : qs) {
				string = string.trim();
				string = string.replace(",", "");
				textQualifier = ERXQ.or(
						textQualifier,
						ERXQ.or(
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, string),
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_SUBTITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY, string),
								ERXQ.contains(XTContainer.MAIN_LANGUAGE_KEYWORD_KEY+"."+LocalizedContent.THE_CONTENT_KEY, string)
								)
						);
			}

			qualifier = ERXQ.and(qualifier, textQualifier);
			
		}

		System.out.println(getClass().getName() + " " + "q: " + qualifier);
		this.displayGroup.setObjectArray(XTContainer.fetchXTContainers(editingContext(), qualifier, this.s));

		return null;
	}
	
	/**
	 * Without a centralized flag the source file is copied to a temp file and processed into
	 * selectedContainer for "ita", and the temp file is removed in finally even on failure; a null
	 * path returns with applied left false. With the flag set, the target's files are removed and
	 * it becomes an editable alias of the chosen container.
	 */
	public WOActionResults selectImageAction() throws IOException, InterruptedException {
		
		if(!currentContainer.flagCentralized()) {
		
			editingContext().saveChanges();
			
			String filename = currentContainer.mainLanguageMultimediaContent().theFileName();
			
			String filepath = currentContainer.mainLanguageMultimediaContent().theFilePath();
			
			if(filepath==null) {
				return null;
			}
			
			File original = new File(filepath);
			File tmp = File.createTempFile("XTTemp", ".tmp");
			
			try {
				XTApplication.CopyFile(original, tmp);
				
				ImageProcessor ip = new ImageProcessor(selectedContainer);
				ip.process(tmp.getAbsolutePath(), filename, "ita");
			} finally {
				tmp.delete();
			}
			
			editingContext().saveChanges();
			
		} else {
			
			this.selectedContainer.deleteAllFiles();
			
			this.selectedContainer.setAliasContainerRelationship(currentContainer);
			this.selectedContainer.setFlagEditableAlias(true);

			editingContext().saveChanges();
			
		}
		
		this.applied = true;
		return null;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Reset after rendering so the confirmation shows once.
		this.applied = false;
	}
	
	/**
	 * The download name is the main-language title, with the lowercased extension added unless it
	 * already ends with it ignoring case, e.g. "Logo" and "a.PNG" give "Logo.png". The file
	 * streams with a 512 buffer and its length as size, and caching is off.
	 */
	public WOActionResults downloadImage() throws FileNotFoundException {
		 
		String filename = currentContainer.mainLanguageTitle().theContent();
		String filepath	= currentContainer.mainLanguageMultimediaContent().theFilePath();
		
		String fileExtension = ERXFileUtilities.fileExtension(filepath);
		
		if(!filename.toLowerCase().endsWith("." + fileExtension.toLowerCase())) {
			filename += "." + fileExtension.toLowerCase();
		}
		File f = new File(filepath);
		FileInputStream inputStream = new FileInputStream(f);
	
		ERXResponse response = new ERXResponse ();
		response.setContentStream(inputStream,512,f.length());
		response.setHeader(XPIOUtilities.mimeType(fileExtension), "Content-Type");
		response.setHeader("attachment; filename=\""+filename+"\"", "content-disposition");
		response.disableClientCaching();
		
		return response;
	}
}
