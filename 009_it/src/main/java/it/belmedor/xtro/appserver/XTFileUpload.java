/*
 * Component that takes an uploaded file and stores it on a container. Its settings (editing
 * context, container, parent container, language, user, resize flag) are read lazily from bindings
 * with fallbacks and cached in fields until reset, which appendToResponse calls after each render.
 * uploadAction inserts a new container when none is bound and fills an XTContainerUploadUtility
 * with the paths, mime type and inherited image sizes. It then uploads the file and saves, and
 * returns the result of the "action" binding.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSPathUtilities;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.utilities.XTContainerUploadUtility;

import java.io.File;

import org.apache.log4j.Logger;

public class XTFileUpload extends ERXComponent {
	
	private EOEditingContext editingContext;
	
	public XTFileUpload(WOContext context) {
        super(context);
    }
	
	@Override
	public boolean synchronizesVariablesWithBindings(){
		return false;
	}
	
	public EOEditingContext getEditingContext() {
		if ( editingContext == null ) {
			// The parent's editing context is used only when no "editingContext" binding is
			// declared and the parent is an XTEditingComponent. After that come the binding, then
			// the parent container's context, then the container's own.
			if ( editingContext == null	&& !bindingKeys().contains("editingContext") && parent() instanceof XTEditingComponent ) {
				editingContext = ((XTEditingComponent)this.parent()).editingContext();
			}
			if ( editingContext == null ) {
				editingContext = (EOEditingContext)this.valueForBinding("editingContext");
			}
			if ( editingContext == null && getParentContainer() != null ) {
				editingContext = getParentContainer().editingContext();
			}
			if ( editingContext == null && getContainer() != null ) {
				editingContext = getContainer().editingContext();
			}
			log.debug("XTFileUpload found editingContext: " + editingContext);
		}
		return editingContext;
	}
	
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	@Override
	public XTSession session(){
		return (XTSession)super.session();
	}

	private XTContainer parentContainer;
	public XTContainer getParentContainer() {
		if ( parentContainer == null ) {
			parentContainer = (XTContainer)this.valueForBinding("parentContainer");
		}
		return parentContainer;
	}
	
	public void setParentContainer(XTContainer container){
		parentContainer = container;
	}
	
	private XTContainer container;
	public XTContainer getContainer(){
		if ( container == null ) {
			container = (XTContainer)this.valueForBinding("container");
			// Loading the container also sets the parent container to the container's own
			// container, replacing any value taken from the "parentContainer" binding.
			if  ( container != null ) {
				this.setParentContainer(container.container());
			}
			log.debug("container: " + (container!=null ? container.idXTContainer() : "null"));
		}
		return container;
	}
	
	public void setContainer(XTContainer container_p){
		container = container_p;
		// Writing back to the binding lets the parent see a newly inserted container, or null
		// after a failed upload.
		this.setValueForBinding(container, "container");
	}
	
	private String languageCode;
	public String getLanguageCode(){
		if ( languageCode == null ) {
			if ( languageCode == null ) {
				// The "languageCode" binding wins. Otherwise the session's in-editing language
				// code is used. Either way the code is lowercased, so "ITA" becomes "ita".
				languageCode = (String)this.valueForBinding("languageCode");
			}
			if ( languageCode == null ) {
				languageCode = session().inEditingLanguage().lc3();
			}
			if ( languageCode != null ) {
				languageCode = languageCode.toLowerCase();
			}
		}
		return languageCode;
	}
	public void setLanguageCode(String lc){
		languageCode = lc != null ? lc.toLowerCase() : null;
	}
	
	private XTUser user;
	public XTUser getUser(){
		// A bound user comes first; otherwise the session's admin user is used.
		if ( user == null )
			user = (XTUser)valueForBinding("user");
		if ( user == null )
			user = session().adminUser();
		return user;
	}
	
	public void setUser(XTUser u){
		user = u;
	}
	

	private String filePath;
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	private String finalFilePath;
	public String getFinalFilePath() {
		return finalFilePath;
	}
	public void setFinalFilePath(String finalFilePath) {
		this.finalFilePath = finalFilePath;
	}
	
	private String mimeType;
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	private String streamToFilePath;
	
	public String getStreamToFilePath() {
		// A temporary file named WOUpload…tmp is created once and its path reused until reset. If
		// creation throws, the stack trace is printed and null is returned, and a later call tries
		// again.
		if ( streamToFilePath == null ){
			try {
				File f = File.createTempFile("WOUpload",".tmp");
				streamToFilePath = f.getAbsolutePath();
				log.debug("streamToFilePath: " + streamToFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return streamToFilePath;
	}

	public void setStreamToFilePath(String streamToFilePath) {
		this.streamToFilePath = streamToFilePath;
	}
	
	private XTContainerUploadUtility uploader = null;
	
	@Override
	public void reset(){
		// Every cached value is cleared so the next use reads its bindings again instead of
		// keeping the previous upload's container, paths or user.
		languageCode = null;
		container = null;
		uploader = null;
		editingContext = null;
		parentContainer = null;
		finalFilePath = null;
		filePath = null;
		mimeType = null;
		streamToFilePath = null;
		resizeOriginal = null;
		user = null;
		log.debug("reset");
		super.reset();
	}
	
	
	
	protected XTContainerUploadUtility getUploader(){
		// The uploader is created only once a container exists; without one this returns null.
		// uploadAction calls it only after checking for a container.
		if ( uploader == null && getContainer() != null ) {
			uploader = new XTContainerUploadUtility(getContainer());
		}
		return uploader;
	}
	
	
	private Boolean resizeOriginal;
	public Boolean getResizeOriginal(){
	// The "resizeOriginal" binding wins; otherwise the application-wide default is used.
	if ( resizeOriginal == null )
		resizeOriginal = (Boolean)this.valueForBinding("resizeOriginal");
	if ( resizeOriginal == null )
		resizeOriginal = XTApplication.ResizeOriginal();
	return resizeOriginal;
	}
	public void setResizeOriginal(Boolean ro){
		this.resizeOriginal = ro;
	}
	
	
	//LOGGING
	
	private static final Logger log = Logger.getLogger(XTFileUpload.class);
	
	
	//ACTIONS
	
	
	public WOActionResults uploadAction(){
		
		log.debug("file path: " + this.getFilePath());
		log.debug("mime type: " + this.getMimeType());
		log.debug("final file path: " + this.getFinalFilePath());
		XTContainer newContainer = null;
		// A container is created only when none is bound, an editing context was found and a file
		// path is present. Its class is chosen from the file name's extension.
		if  ( this.getContainer() == null && this.getEditingContext() != null && this.getFilePath() != null ) {
			String fileName = NSPathUtilities.lastPathComponent(this.getFilePath());
			String containerClass = ContainerClassForFileType(fileName);
			log.debug("new container: " + containerClass);
			log.debug("getEditingContext(): " + this.getEditingContext());
			log.debug("getParentContainer().editingContext(): " + (this.getParentContainer() != null ? this.getParentContainer().editingContext() : "null"));
			log.debug("getUser().editingContext(): " + this.getUser().editingContext());
			// The new container goes into the found editing context under the parent container and
			// user. setContainer then records it locally and in the binding.
			newContainer = XTContainer.InsertContainer(this.getEditingContext(), containerClass, this.getParentContainer(), this.getUser());
			setContainer(newContainer);
		}
		if ( this.getContainer() != null ) {
			this.getUploader().setContainer(this.getContainer());
			this.getUploader().setFilePath(this.getFilePath());
			this.getUploader().setFinalFilePath(this.getFinalFilePath());
			this.getUploader().setLanguageCode(this.getLanguageCode());
			this.getUploader().setStreamToFilePath(this.getStreamToFilePath());
			this.getUploader().setMimeType(this.getMimeType());
			// Image sizes for full, thumb and icon versions come from the container's inherited
			// defaults, so they follow the container's ancestors.
			this.getUploader().setSizeFullHeight(this.getContainer().theDefaultImageFullHeightInherited());
			this.getUploader().setSizeFullWidth(this.getContainer().theDefaultImageFullWidthInherited());
			this.getUploader().setSizeThumbHeight(this.getContainer().theDefaultImageThumbHeightInherited());
			this.getUploader().setSizeThumbWidth(this.getContainer().theDefaultImageThumbWidthInherited());
			this.getUploader().setSizeIconHeight(this.getContainer().theDefaultImageIconHeightInherited());
			this.getUploader().setSizeIconWidth(this.getContainer().theDefaultImageIconWidthInherited());
			this.getUploader().setResizeOriginal(this.getResizeOriginal());
			// A failed upload or save is reverted, a new container is taken back from the binding,
			// and the page is shown again without running the action.
			try {
				this.getUploader().uploadFile();
				this.getEditingContext().saveChanges();
			} catch (Exception e) {
				e.printStackTrace();
				this.getEditingContext().revert();
				if ( newContainer != null ) setContainer(null);
				return null;
			}
		} else {
			log.debug("container null");
		}
		
		// The "action" binding is read only after a successful save or when there was no
		// container. After a caught failure, the method has already returned null.
		WOActionResults action = (WOActionResults)valueForBinding("action");
		this.pushValuesToParent();
		return action;
	}
	
	/**
	 * Splits the name on dots and takes the last piece. For "photo.JPG" the piece is "JPG", which
	 * is compared ignoring case with XTContainer.MultimediaContentExtensions: a match gives the
	 * multimedia class, anything else the file class. For "a." the trailing empty piece is dropped
	 * by split, so "a" is tested, and a name with no dot is tested whole.
	 */
	public static String ContainerClassForFileType(String fileName){
		
		String[] extensions = fileName.split("\\.");
		String extension = extensions[extensions.length-1];
		
		NSArray<String> exts = XTContainer.MultimediaContentExtensions;
		for ( String string : exts) {
			if ( string.equalsIgnoreCase(extension) )
				return XTContainer.CLASS_MULTIMEDIA_CONTENT;
		}
		return XTContainer.CLASS_FILE;
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context){
		// Reset runs after rendering so that values cached for this request are not carried into
		// the next one.
		super.appendToResponse(response, context);
		reset();
	}
	
}
