/*
 * Answers a request for a container's attached file, thumbnail or icon, either with a redirect to
 * its URL or by streaming the file itself. Callers set the container, language, editing context
 * and flags through the setters. appendToResponse then picks the localized multimedia content for
 * the language, resolves a URL and a disk path, and sets the status and headers. reset puts the
 * per-request fields back to their defaults so the stateless instance can be reused, and disposes
 * the editing context only when asked to.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXStatelessComponent;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class XTRedirectPage extends ERXStatelessComponent implements
		XTBasicInterface {
	private static final Logger log = Logger
			.getLogger(XTRedirectPage.class);
	/**
	 * Status used when the file exists, 301 by default; with zero or less, appendToResponse adds
	 * no redirect or content for an existing file.
	 */
	private int aCode = 301;
	private String mimeType;
	/**
	 * When true, or when the request carries a true wantContent form value, the file is streamed
	 * instead of redirected to.
	 */
	private boolean wantContent;
	private boolean wantIcon = false;
	private boolean wantThumb = false;
	private boolean isLocalized = false;

	/**
	 * Tri-state: only TRUE makes reset dispose the editing context and keeps appendToResponse from
	 * dropping it; null and false behave the same.
	 */
	private Boolean disposeEditingContext = null;

	public void setDisposeEditingContext(boolean disposeEditingContext) {
		this.disposeEditingContext = disposeEditingContext;
	}

	public Boolean disposeEditingContext() {
		return disposeEditingContext;
	}
	
	private XTUser user;
	private XTContainer container;
	private EOEditingContext editingContext;
	private XTContainer site;
	private String languageCode;
	private String finalDestination;
	private String finalDestinationPath;
	private LocalizedMultimediaContent _currentLocalizedMultimediaContent;

	public XTRedirectPage(WOContext aContext) {
		super(aContext);
	}

	protected void checkAccess() throws SecurityException {
	}

	 @Override
	 public void reset() {
		 
		 // The flag is cleared before disposal, and the context is disposed while the reference is
		 // still held; the fields are cleared afterwards.
		 if (disposeEditingContext!=null && disposeEditingContext) {
			 disposeEditingContext = null;			 			
			 if (editingContext != null) {
				 editingContext.dispose();
				 editingContext = null;
			 }
		 }
		 
		 aCode = 301;
		 mimeType = null;
		 wantContent = false;
		 wantIcon = false;
		 wantThumb = false;
		 isLocalized = false;
		 finalDestination = null;
		 finalDestinationPath = null;
		 _currentLocalizedMultimediaContent = null;
		 
		 isLocalized = false;
		 wantContent = false;
		 wantIcon = false;
		 wantThumb = false;

		 editingContext = null;

		 aCode = 301;

		 _currentLocalizedMultimediaContent = null;

		 errorStrings = null;

		 finalDestination = null;
		 finalDestinationPath = null;

		 languageCode = null;
		 mimeType = null;

		 container = null;
		 site = null;
		 user = null;

		 super.reset();
	 }

	/**
	 * Cached until reset. It tries the request language, then its alternative language when the
	 * first has no content, then the container's main-language content; e.g. a language with no
	 * content and no alternative falls straight to the main language. It stays null while the
	 * container or language is unset.
	 */
	public LocalizedMultimediaContent currentLocalizedMultimediaContent() {
		if (_currentLocalizedMultimediaContent == null && container()!=null && languageCode()!=null) {
			_currentLocalizedMultimediaContent = container()
					.multimediaContent(languageCode());
			if (_currentLocalizedMultimediaContent == null || !_currentLocalizedMultimediaContent.hasContent()) {
				if (this.alternativeLanguageCode() != null) {
					_currentLocalizedMultimediaContent = container()
							.multimediaContent(this.alternativeLanguageCode());
				}
			}
			if (_currentLocalizedMultimediaContent == null || !_currentLocalizedMultimediaContent.hasContent()) {
				_currentLocalizedMultimediaContent = container()
						.mainLanguageMultimediaContent();
			}
		}
		return _currentLocalizedMultimediaContent;
	}

	public void setCode(int aValue) {
		aCode = aValue;
	}

	public void setWantIcon(boolean aValue) {
		this.wantIcon = aValue;
	}

	public void setWantThumb(boolean aValue) {
		this.wantThumb = aValue;
	}

	public void setWantContent(boolean aValue) {
		this.wantContent = aValue;
	}

	public void setMimeType(String aValue) {
		this.mimeType = aValue;
	}

	public void setFinalDestination(String aValue) {
		this.finalDestination = aValue;
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		// Set first; when a file is streamed, a content type derived from its extension is set
		// later.
		aResponse.setHeader("text/html", "content-type");
		// Only a container with a file of its own, or on its chosen localized content, gets a
		// destination; otherwise finalDestinationPath stays unset and the response is 404.
		if (this.container() != null
				&& (this.container().hasTheFileAttached() || (this
						.currentLocalizedMultimediaContent() != null && this
						.currentLocalizedMultimediaContent()
						.hasTheFileAttached()))) {
			this.finalDestination = this.container().theFinalFileURL();
			this.finalDestinationPath = this.container().theFilePath();
			// The localized content's own file takes precedence over the container's.
			if (this.currentLocalizedMultimediaContent() != null
					&& this.currentLocalizedMultimediaContent()
							.hasTheFileAttached()) {
				this.finalDestination = this
						.currentLocalizedMultimediaContent().theFileURL();
				this.finalDestinationPath = this
						.currentLocalizedMultimediaContent().theFilePath();
			} else if (this.currentLocalizedMultimediaContent() != null
					&& this.container().mainLanguageMultimediaContent() != null
					&& this.container().mainLanguageMultimediaContent()
							.equals(this.currentLocalizedMultimediaContent())) {
				// When the chosen content is the main-language one without its own file, the
				// contents are scanned in order. The first with content becomes the cached current
				// content and ends the scan, and each one before it without content resets the
				// destination to the current content's file URL and path.
				NSArray<LocalizedMultimediaContent> mc = this.container()
						.localizedMultimediaContents();
				for (LocalizedMultimediaContent localizedMultimediaContent : mc) {
					if (localizedMultimediaContent.hasContent()) {
						_currentLocalizedMultimediaContent = localizedMultimediaContent;
						break;
					} else {
						this.finalDestination = this
								.currentLocalizedMultimediaContent().theFileURL();
						this.finalDestinationPath = this
								.currentLocalizedMultimediaContent().theFilePath();
					}
				}
			}
			// Thumb and icon paths replace the file paths, with the localized ones taking
			// precedence; icon is applied last, so it wins when both flags are set.
			if (wantThumb) {
				this.finalDestination = this.container().theFinalThumbURL();
				this.finalDestinationPath = this.container().theThumbPath();
				if (this.currentLocalizedMultimediaContent() != null
						&& this.currentLocalizedMultimediaContent()
								.hasTheFileAttached()) {
					this.finalDestination = this
							.currentLocalizedMultimediaContent().theThumbURL();
					this.finalDestinationPath = this
							.currentLocalizedMultimediaContent().theThumbPath();
				}
			}
			if (wantIcon) {
				this.finalDestination = this.container().theFinalIconURL();
				this.finalDestinationPath = this.container().theIconPath();
				if (this.currentLocalizedMultimediaContent() != null
						&& this.currentLocalizedMultimediaContent()
								.hasTheFileAttached()) {
					this.finalDestination = this
							.currentLocalizedMultimediaContent().theIconURL();
					this.finalDestinationPath = this
							.currentLocalizedMultimediaContent().theIconPath();
				}
			}
			log.debug("Final destination: " + this.finalDestination);
		}
		// A missing path, or a path whose file does not exist on disk, gives 404.
		if (this.finalDestinationPath != null) {
			File f = new File(this.finalDestinationPath);
			if (!f.exists())
				aResponse.setStatus(404);
			else if (this.aCode > 0) {
				boolean wcr = XTDAUtils.BooleanFormValueForKey("wantContent",
						false, context().request());
				// The form value can only turn streaming on, never off.
				this.wantContent = this.wantContent || wcr;

				// With a URL and no streaming, the status (301 by default) plus a location header
				// make a redirect.
				aResponse.setStatus(this.aCode);
				if (this.finalDestination != null && !wantContent) {
					aResponse.setHeader(this.finalDestination, "location");
				}
				// Without a URL, development mode points to a placeholder image when the
				// container's file for the language is absent, and every other case gets 404.
				if (this.finalDestination == null && !wantContent) {
					if (ERXApplication.isDevelopmentModeSafe()) {
						if (!new File(container().theFilePath(languageCode()))
								.exists()) {
							aResponse
									.setHeader("http://placehold.it/800x600",
											"location");
						} else {
							aResponse.setStatus(404);
						}
					} else {
						aResponse.setStatus(404);
					}
				}
				if (this.finalDestinationPath != null && wantContent
						&& container() != null) {
					// we have to send the file
					File theFile = new File(this.finalDestinationPath);

					FileInputStream inStream = null;
					int i = 0;

					if (theFile != null) {
						try {
							inStream = new FileInputStream(theFile);
						} catch (FileNotFoundException e) {
							log.error("ERROR creating stream for file");
						}
						if (inStream != null) {

							// The extension comes from the localized content when there is one,
							// else from the container.
							final String fileExtension = (
									this.currentLocalizedMultimediaContent() != null ?
											this.currentLocalizedMultimediaContent().theExtension() :
												this.container().theExtension()
											);
							String fileName = theFile.getName();
							if (this.container() != null) {
								LocalizedTitle title = this.container()
										.title(languageCode(),
												this.alternativeLanguageCode());
								// Uses the title for the language or its alternative, else the
								// main-language title. The extension is appended unless the title
								// already ends with it, so "Report" with pdf gives "Report.pdf"
								// and "Report.pdf" stays as it is; without a title the disk file
								// name is kept.
								if (title == null) {
									title = this.container()
											.mainLanguageTitle();
								}
								if (title != null
										&& title.theContent() != null) {
									fileName = fileExtension == null || title.theContent().endsWith(
											"." + fileExtension) ? title
											.theContent() : title.theContent()
											+ "." + fileExtension;
								}

								try {
									// available() gives the byte count used as the content length.
									i = inStream.available();
									// A MIME type set by the caller is kept unless the extension
									// is one of the five mapped below, which override it.
									if (mimeType == null) {
										mimeType = "application/octet-stream";
									}
									if (fileExtension != null) {
										if ("pdf".equalsIgnoreCase(fileExtension)) {
											mimeType = "application/pdf";
										}
										if ("rtf".equalsIgnoreCase(fileExtension)) {
											mimeType = "application/rtf";
										}
										if ("doc".equalsIgnoreCase(fileExtension)) {
											mimeType = "application/msword";
										}
										if ("xls".equalsIgnoreCase(fileExtension)) {
											mimeType = "application/msexcel";
										}
										if ("zip".equalsIgnoreCase(fileExtension)) {
											mimeType = "application/zip";
										}
									}
									aResponse.setHeader(mimeType,
											"Content-Type");

									aResponse
											.setHeader(
													"inline; filename=\""
															+ fileName + "\"",
													"content-disposition");

									// Chunk size is the file length capped at 100000 bytes; e.g. a
									// 250000-byte file is sent in 100000-byte chunks, a 4000-byte
									// file in one.
									if (i < 100000) {
										aResponse.setContentStream(inStream, i,
												i); // big chunks!
									} else {
										aResponse.setContentStream(inStream,
												100000, i); // big
																	// chunks!
									}

								} catch (IOException e) {
									// On failure the stream is closed and an error is logged.
									try {
										inStream.close();
									} catch (IOException e1) {
									}
									log.error("ERROR getting available byte count for file");
								}
							}
						}

					}
					if (inStream == null) {
						aResponse.setStatus(404);
					} else {
						aResponse.setStatus(200);
						aResponse.disableClientCaching();
						aResponse.removeHeadersForKey("Cache-Control");
						aResponse.removeHeadersForKey("pragma");
						aResponse.setHeader(mimeType, "content-type");
					}

				}
			}
		} else {
			aResponse.setStatus(404);
		}
		// Without a session, the editing context reference is dropped after each response,
		// unless reset is to dispose it.
		if (!hasSession() && !Boolean.TRUE.equals(disposeEditingContext)) {
			setEditingContext(null);
		}
		// errorStrings() builds a new list on its next call.
		errorStrings = null;
	}

	@Override
	public XTContainer container() {
		return container;
	}

	private NSMutableArray<String> errorStrings = new NSMutableArray<String>();

	@Override
	public NSMutableArray<String> errorStrings() {
		if (errorStrings == null) {
			errorStrings = new NSMutableArray<String>();
		}
		return errorStrings;
	}

	@Override
	public EOEditingContext editingContext() {
		return editingContext;
	}

	@Override
	public String languageCode() {
		return languageCode;
	}

	@Override
	public void setContainer(XTContainer c) {
		this.container = c;
	}

	@Override
	public void setEditingContext(EOEditingContext ec) {
		this.editingContext = ec;
	}

	@Override
	public void setLanguageCode(String l) {
		this.languageCode = l;
	}

	public String alternativeLanguageCode() {
		return XPLanguageServices.alternativeLanguageCodeForLanguage(this.languageCode());
	}

	@Override
	public void setUser(XTUser user) {
		this.user = user;
	}

	/**
	 * Looked up from the editing context on first use and kept until reset.
	 */
	@Override
	public XTContainer site() {
		if (site == null) {
			site = AppSupport.Site(editingContext());
		}
		return site;
	}

	@Override
	public void addCookie(WOCookie cookie) {
		// NOOP, stateless component
	}

	@Override
	public XTUser user() {
		return this.user;
	}

	/**
	 * No per-user dictionary is kept; callers get null.
	 */
	@Override
	public NSMutableDictionary<String, Object> userDictionary() {
		return null;
	}
}
