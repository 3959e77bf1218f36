package it.belmedor.xtro;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.admin.tools.ContainerData;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseWrapper;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.extensions.XTContentViewer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Business logic class for the entity named: XTContainer.
 */
// Enterprise Object. Methods here apply to entity instances.
public class XTContainer extends _XTContainer  {

    private static Logger LOG = Logger.getLogger(XTContainer.class);

    /* ===================================== */
    /* backing attributes */
    /* ===================================== */

    private NSArray<XTContainerGroupPrivilege> theUsersGroupPrivilegesInherited;

    /* ===================================== */
    /* PUBLIC INTERFACE */
    /* ===================================== */

    // Tool method for abstraction of containers by class

    public NSArray<XTContainer> containers(XTUser user,
                                           NSArray<String> clazz) {
        // Shorthand with no fetch, no position filter, all flags false and the default position
        // sort.
        return containers(false, user, clazz, null, false, false, false, false, null);
    }

    public NSArray<XTContainer> containers(XTUser user,
                                           NSArray<String> clazz,
                                           NSArray<String> position) {
        return containers(false, user, clazz, position, false, false, false, false, null);
    }

    // Tools method for abstraction of containers by class

    public XTContainer firstContainer(XTUser user, XTClass clazz) {
        // Matches on the class name only.
        return firstContainer(user, clazz.name());
    }

    public XTContainer firstContainer(XTUser user, String clazz) {
        return firstContainer(false, user, clazz, null, false, false, false, false, null);
    }

    public XTContainer firstContainer(XTUser user,
                                      String clazz,
                                      String position) {
        return firstContainer(false, user, clazz, position, false, false, false, false, null);
    }

    public XTContainer firstContainer(boolean fetch, XTUser user, String clazz) {
        return firstContainer(fetch, user, clazz, null, false, false, false, false, null);
    }

    public XTContainer firstContainer(boolean fetch,
                                      XTUser user,
                                      String clazz,
                                      String position) {
        return firstContainer(fetch, user, clazz, position, false, false, false, false, null);
    }

    public XTContainer firstContainer(boolean fetch,
                                      XTUser user,
                                      String clazz,
                                      String position,
                                      boolean fetchDraft,
                                      boolean fetchTest,
                                      boolean fetchDeleted,
                                      boolean fetchTemplate,
                                      NSArray<EOSortOrdering> sortOrderings) {
        try {
            return containers(fetch,
                              user,
                              clazz,
                              position,
                              fetchDraft,
                              fetchTest,
                              fetchDeleted,
                              fetchTemplate,
                              sortOrderings).objectAtIndex(0);
        } catch (Exception e) {
        }
        // Null when no container matches or the lookup throws.
        return null;
    }
    
    public NSArray<XTContainer> containers(boolean fetch, 
    									   XTUser user, 
    									   String clazz, 
    									   String position, 
    									   boolean fetchDraft,
			            				   boolean fetchTest,
			            				   boolean fetchDeleted,
			            				   boolean fetchTemplate,
			            				   NSArray<EOSortOrdering> sortOrderings) {
    	// A single class or position becomes a one-element array; null stays null and means no
    	// filter on that key.
    	return containers(fetch, user, 
    					  clazz != null ? new NSArray(clazz) : null, 
    					  position != null ? new NSArray(position) : null, 
    					  fetchDraft, fetchTest, fetchDeleted, fetchTemplate, sortOrderings);
    }

    /**
     * Returns the child containers matching the user's base qualifier, in position order unless
     * sort orderings are given. Position and class filters apply only when their arrays are
     * non-empty. A container is kept only if AppSupport.ValidContainerForUser accepts it for this
     * user.
     */
    public NSArray<XTContainer> containers(boolean fetch,
                                           XTUser user,
                                           NSArray<String> clazzez,
                                           NSArray<String> positions,
                                           boolean fetchDraft,
                                           boolean fetchTest,
                                           boolean fetchDeleted,
                                           boolean fetchTemplate,
                                           NSArray<EOSortOrdering> sortOrderings) {

        if (sortOrderings == null)
            sortOrderings = new NSArray(XTBaseWrapper.SortByPosition);

        EOQualifier qualifier = ERXQ.and(XTQ.BaseQualifier(user),
                                         XTQ.ParentContainerQualifier(this));

        if (positions != null && positions.count() > 0)
            qualifier = ERXQ.and(qualifier,
                                 XTQ.LayoutPositionsQualifier(positions));

        if (clazzez != null && clazzez.count() > 0)
            qualifier = ERXQ.and(qualifier,
                                 XTQ.ClassesQualifier(clazzez));

        NSArray<XTContainer> containers = this.containers(qualifier, sortOrderings, fetch);
        NSMutableArray<XTContainer> validContainers = new NSMutableArray();
        for (XTContainer container : containers) {
            if (AppSupport.ValidContainerForUser(container, user))
                validContainers.addObject(container);
        }
        return validContainers;
    }

    public NSArray<XTContainer> containersForAdminsWritable(XTUser admin,
    														String clazz,
    														String position, 
    														Boolean userManaged,
    														boolean lookingForTemplate) {
    	// Writable lookups ask for privilege level 100 with deleted containers hidden and the
    	// default sort.
    	return containersForAdmins(100, admin,
				                   clazz != null ? new NSArray(clazz) : null, 
				                   position != null ? new NSArray(position) : null,
				                   userManaged,
				                   false,
				                   lookingForTemplate, null);
    }

    @Deprecated
    public NSArray<XTContainer> containersForAdmins(XTUser admin,
    		                                           String clazz,
    		                                           String position, boolean lookingForTemplate) {
    		// A null userManaged accepts containers whatever their user-managed flag.
    		return this.containersForAdminsWritable(admin, clazz, position, null, lookingForTemplate);
    }

    public NSArray<XTContainer> containersForAdminsWritable(XTUser admin, String clazz, Boolean userManaged, boolean lookingForTemplate) {
    	return containersForAdmins(100, admin,
				                   clazz != null ? new NSArray(clazz) : null, 
				                   null,
				                   userManaged, false, lookingForTemplate, null);
    }

    @Deprecated
    public NSArray<XTContainer> containersForAdmins(XTUser admin, String clazz, boolean lookingForTemplate) {
        return this.containersForAdminsWritable(admin, clazz, null, lookingForTemplate);
    }

    public NSArray<XTContainer> containersForAdminsReadable(XTUser admin,
    		                                                String clazz,
    													    String position,
    													    Boolean userManaged,
    													    boolean lookingForTemplate) {
    	// Readable lookups ask for privilege level 50 with deleted containers hidden and the
    	// default sort.
    	return containersForAdmins(50, admin,
    				               clazz != null ? new NSArray(clazz) : null, 
    				               position != null ? new NSArray(position) : null,
    				               userManaged,
    				               false,
    				               lookingForTemplate, null);
    }

    public NSArray<XTContainer> containersForAdminsReadable(XTUser admin,
                                                            String clazz,
                                                            Boolean userManaged,
                                                            boolean lookingForTemplate) {
        return containersForAdmins(50, admin,
                                   clazz != null ? new NSArray(clazz) : null, 
                                   null,
                                   userManaged,
                                   false,
                                   lookingForTemplate, null);
    }

    /**
     * Either chunk is left out when empty. When both are present they are joined with " AND ",
     * positions first. When both are empty the result is an empty string.
     */
    public static String SQLWhereChunk_ClassesPositions(Iterable<? extends String> clazzes, Iterable<? extends String> positions) {
        String positionsWhere = XPSQL.OrSQLChunk(FLAG_LAYOUT_POSITION_SQL_KEY, positions),
        classesWhere = XPSQL.OrSQLChunk(FLAG_CONTAINER_CLASS_SQL_KEY, clazzes),
        where = positionsWhere;
        
        if (classesWhere.length() > 0)
            where += (where.length() > 0 ? " AND " : "") + classesWhere;
        
        return where;
    }

    /**
     * True yields a non-zero test. False and null both select zero or NULL, so rows never flagged
     * count as not deleted. The draft and template variants below follow the same rule.
     */
    public static String SQLWhereChunk_FlagDeleted(Boolean flag) {
        return flag != null && flag ? FLAG_DELETED_SQL_KEY + " != 0" : "(" + FLAG_DELETED_SQL_KEY + " = 0 OR " + FLAG_DELETED_SQL_KEY + " IS NULL)";
    }

    public static String SQLWhereChunk_FlagDraft(Boolean flag) {
        return flag != null && flag ? FLAG_DRAFT_SQL_KEY + " != 0" : "(" + FLAG_DRAFT_SQL_KEY + " = 0 OR " + FLAG_DRAFT_SQL_KEY + " IS NULL)";
    }

    public static String SQLWhereChunk_FlagTemplate(Boolean flag) {
        return flag != null && flag ? FLAG_TEMPLATE_SQL_KEY + " != 0" : "(" + FLAG_TEMPLATE_SQL_KEY + " = 0 OR " + FLAG_TEMPLATE_SQL_KEY + " IS NULL)";
    }
    
    public NSArray<XTContainer> containersForAdmins(int privilege, XTUser admin,
                                                    NSArray<String> clazzez,
                                                    NSArray<String> positions,
                                                    Boolean userManaged,
                                                    boolean showDeleted,
                                                    boolean lookingForTemplate,
                                                    NSArray<EOSortOrdering> sortOrderings) {
        return containersForAdmins(false, privilege, admin, clazzez,
        						   positions, userManaged, showDeleted, lookingForTemplate, sortOrderings);
    }

    /**
     * Returns only containers under this one that the admin may manage. A null or non-editor admin
     * gets an empty array; a super admin gets every container the qualifier matches, with no
     * privilege check. With almost false a group privilege must equal the requested level exactly;
     * with almost true any level at or above it is enough.
     */
    public NSArray<XTContainer> containersForAdmins(boolean almost,
                                                    int privilege,
                                                    XTUser admin,
                                                    NSArray<String> clazzez,
                                                    NSArray<String> positions,
                                                    Boolean userManaged,
                                                    boolean showDeleted,
                                                    boolean lookingForTemplate,
                                                    NSArray<EOSortOrdering> sortOrderings) {
        NSMutableArray<XTContainer> validContainers = new NSMutableArray();

        // Checked before rebuilding privileges, so rejected callers cause no rebuild.
        if (admin == null || !admin.isEditorUser())
            return validContainers;

        //-------------------------------------
        // Rebuild CONTAINER PRIVILEGES
        //-------------------------------------
        RebuildContainerPrivileges(this);

        //-------------------------------------
        if (sortOrderings == null)
            sortOrderings = ERXS.ascs(XTContainer.THE_POSITION_KEY);
        
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();

        // Null accepts user-managed values equal to FLAG_TRUE, equal to FLAG_FALSE, or null. False
        // accepts FLAG_FALSE or null, so unset records count as not user-managed.
        if (userManaged != null) {
        	if (userManaged)
        		qualifiers.add(ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, AppSupport.FLAG_TRUE));
        	else
        		qualifiers.add(ERXQ.or(ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, AppSupport.FLAG_FALSE),
        							   ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, NSKeyValueCodingAdditions.NullValue)));
        }
        else
            qualifiers.add(ERXQ.or(ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, AppSupport.FLAG_TRUE),
                               ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, AppSupport.FLAG_FALSE),
                               ERXQ.equals(_XTContainer.FLAG_USER_MANAGED_KEY, NSKeyValueCodingAdditions.NullValue)));

        
        EOQualifier qUser = new EOAndQualifier(qualifiers);
        // The list is replaced so the user-managed conditions stay grouped as one nested AND
        // inside the final qualifier.
        qualifiers = new NSMutableArray();

        qualifiers.add(XTQ.ShowDeletedQualifier(showDeleted));

        qualifiers.add(qUser);
        
        if (positions != null && positions.count() > 0)
            qualifiers.addObject(XTQ.LayoutPositionsQualifier(positions));
        
        if (clazzez != null && clazzez.count() > 0)
            qualifiers.addObject(XTQ.ClassesQualifier(clazzez));

        // Outside template lookups a null template flag counts as not a template.
        if (lookingForTemplate)
            qualifiers.addObject(ERXQ.equals(XTContainer.FLAG_TEMPLATE_KEY, true));
        else
            qualifiers.addObject(ERXQ.or(ERXQ.equals(_XTContainer.FLAG_TEMPLATE_KEY, false), ERXQ.equals(_XTContainer.FLAG_TEMPLATE_KEY, NSKeyValueCodingAdditions.NullValue)));

        // esclude gli elementi in qualche modo lockati
        qualifiers.addObject(ERXQ.or(ERXQ.equals(_XTContainer.FLAG_LOCK_KEY, false), ERXQ.equals(_XTContainer.FLAG_LOCK_KEY, NSKeyValueCodingAdditions.NullValue)));
        
        EOQualifier qualifier = (EOQualifier) new EOAndQualifier(qualifiers);
        LOG.debug("containersForAdmins qualifier: " + qualifier);
        // Always fetches, unlike the user-facing lookup, where fetching is optional.
        NSArray<XTContainer> containers = this.containers(qualifier, sortOrderings, true);

        // Super admins skip the group filtering entirely.
        if (admin.isSuperAdminUser())
            return containers;

        final NSArray<XTUsersGroup> usersGroupOfUsers = admin.adminUsersGroup();
        // An admin with no admin groups matches nothing here and gets an empty array, unless
        // already returned above as super admin.
        if (usersGroupOfUsers != null && usersGroupOfUsers.count() > 0)
            for (XTContainer container : containers) {
            	// Sections carry their own group privileges; any other container is judged by the
            	// privileges it inherits.
            	final NSArray<XTContainerGroupPrivilege> privileges = (container.isSection() ? container.theUsersGroupPrivileges()
                															          : container.theUsersGroupPrivilegesInherited());
            	
	            for (XTContainerGroupPrivilege p : privileges) {
	                if (p.theUsersGroup() != null && usersGroupOfUsers.contains(p.theUsersGroup())) {
	                    if (!almost) {
	                        // While looking for templates a group privilege of exactly 50 also
	                        // admits the container, even when a writable level of 100 was
	                        // requested.
	                        if ((p.flagPrivilege() != null && p.flagPrivilege() == privilege) || (lookingForTemplate && p.flagPrivilege() != null && p.flagPrivilege() == 50))
	                            validContainers.addObject(container);
	                    }
	                    else {
	                        if ((p.flagPrivilege() != null && p.flagPrivilege() >= privilege) || (lookingForTemplate && p.flagPrivilege() != null && p.flagPrivilege() == 50))
	                            validContainers.addObject(container);
	                    }
	
	                    // Only the first privilege whose group belongs to the admin decides; later
	                    // privileges for other matching groups are never consulted, so their order
	                    // can change the outcome.
	                    break;
	                }
	            }
            }
        
        return validContainers;
    }

    /**
     * Read once per instance. A missing property defaults to FLAG_NO; the match against FLAG_YES
     * ignores case.
     */
    public boolean allowModRewrite = XtroProperties.stringForKeyWithDefault("XT.ENABLE.MOD_REWRITE", AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);

    /* ===================================== */
    /* EXTENSIONS */
    /* ===================================== */
    public static String MIME_FLASH_MOVIE = "application/x-shockwave-flash";

    public static String MIME_QT_MOVIE = "video/quicktime";
    public static String MIME_FLV_MOVIE = "video/x-flv";

    public static String MIME_AVI_MOVIE = "video/x-msvideo";
    public static String MIME_TYPE_PNG = "image/png";
    public static String MIME_TYPE_JPG = "image/jpeg";

    public static String MIME_TYPE_PDF = "application/pdf";

    public static String MIME_TYPE_JPG_PROGRESSIVE = "image/pjpeg";
    public static String MIME_TYPE_GIF = "image/gif";
    public static String MIME_TYPE_SVG = "image/svg+xml";

    public static String EXT_FLASH_MOVIE = "swf";

    public static String EXT_FLV_MOVIE = "flv";
    public static String EXT_F4V_MOVIE = "f4v";
    public static String EXT_AVI_MOVIE = "avi";
    public static String EXT_QT_MOVIE = "mov";
    public static String EXT_MPG_MOVIE = "mpg";

    public static String EXT_MP4_MOVIE = "mp4";
    public static String EXT_3GPP_MOVIE = "3gp";
    public static String EXT_OGM_MOVIE = "ogm";
    public static String EXT_OGV_MOVIE = "ogv";
    public static String EXT_WEBM_MOVIE = "webm";

    public static String EXT_TYPE_PNG = "png";
    public static String EXT_TYPE_SVG = "svg";

    public static String EXT_TYPE_JPEG = "jpeg";
    public static String EXT_TYPE_JPG = "jpg";
    public static String EXT_TYPE_WEBP = "webp";
    public static String EXT_TYPE_JPG_PROGRESSIVE = "pjpeg";
    public static String EXT_TYPE_GIF = "gif";
    public static String EXT_TYPE_PDF = "pdf";

    public static NSArray<String> ImagesExtensions = new NSArray(new String[] { EXT_TYPE_GIF, EXT_TYPE_JPG_PROGRESSIVE, EXT_TYPE_JPG, EXT_TYPE_JPG, EXT_TYPE_JPEG, EXT_TYPE_PNG, EXT_TYPE_SVG, EXT_TYPE_WEBP} );

    public static NSArray<String> MoviesExtensions = new NSArray(new String[] { EXT_QT_MOVIE, EXT_AVI_MOVIE, EXT_MPG_MOVIE, EXT_MP4_MOVIE, EXT_WEBM_MOVIE, EXT_OGV_MOVIE, EXT_3GPP_MOVIE, EXT_OGM_MOVIE} );
    
    public static NSArray<String> MultimediaContentExtensions = new NSArray( new String[] { 
    														  EXT_TYPE_GIF, EXT_TYPE_JPG_PROGRESSIVE,  EXT_TYPE_WEBP, EXT_TYPE_JPG, EXT_TYPE_JPG, EXT_TYPE_JPEG, EXT_TYPE_PNG,
														      EXT_QT_MOVIE, EXT_AVI_MOVIE, EXT_MPG_MOVIE, EXT_MP4_MOVIE, EXT_WEBM_MOVIE, EXT_OGV_MOVIE, EXT_3GPP_MOVIE, EXT_OGM_MOVIE, EXT_F4V_MOVIE,
    														  EXT_FLASH_MOVIE, EXT_FLV_MOVIE} );
    
    /**
     * Joins the multimedia extensions with commas and no spaces, in array order, with no leading
     * or trailing comma.
     */
    public static String MultimediaContentExtensionsString() {
    	NSArray<String> files = MultimediaContentExtensions;
    	String fileExtensions = "";
    	for (String string : files) 
    		fileExtensions += (fileExtensions.length() > 0 ? "," : "") + string;

    	return fileExtensions;
    }
    
    private static NSArray<String> FileExtensions;
    private String _theFolderPath;
    private String _theFolderURL;

    /**
     * Loaded once from the property named by the class name plus "FileExtensions" with no
     * separator, then cached for the process. Later property changes are not seen. The default
     * lists 18 extensions, starting with "zip".
     */
    public static NSArray<String> FileExtensions() {
        if (FileExtensions == null) {
            String key = XTContainer.class.getName() + "FileExtensions";
            FileExtensions = (NSArray) XTProperty.valueOf(key,
                                                   new NSArray("zip",
                                                               new String[] { "gz", "bz2", "rar", "7z", "sit", "dmg", "doc", "xls", "ppt",
                                                               "pps", "docx", "xlsx", "pptx", "ppsx", "pdf", "txt", "rtf"} ));
        }

        return FileExtensions;
    }

    private NSMutableArray<XTContainer> _thePath = null;
    private NSMutableArray<File> _fileList = null;

    private String _alphanumericID;

    private boolean _customBanner;
    private boolean _customBackground;
    private boolean _customIcon;
    private String _theStyleSheetToUse;
    
    private XTContainer productCatalog, library;
    /**
     * Both settings are read once per instance and default to FLAG_NO when the property is
     * missing.
     */
    private String 
    	_allowMultimediaContentsPositioning = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.MULTIMEDIA_CONTENTS_POSITIONING", AppSupport.FLAG_NO),
    	_allowHomePublishing = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.HOME_PUBLISHING", AppSupport.FLAG_NO);

    /**
     * Resolves up the parent chain: the container's own value, else the parent's inherited value,
     * else the application default at the root. Example: own value null and parent value 600 gives
     * 600. The other size getters below resolve the same way.
     */
    public Integer theDefaultImageFullHeightInherited() {
    	if (theDefaultImageFullHeight() != null)
    		return theDefaultImageFullHeight();
    	else if (container() != null)
    		return container().theDefaultImageFullHeightInherited();

    	return AppSupport.SizeFullHeight();
    }
    public Integer theDefaultImageFullWidthInherited() {
    	if (theDefaultImageFullWidth() != null)
    		return theDefaultImageFullWidth();
    	else if (container() != null)
    		return container().theDefaultImageFullWidthInherited();

    	return AppSupport.SizeFullWidth();
    }
    public Integer theDefaultImageIconWidthInherited() {
    	if (theDefaultImageIconWidth() != null)
    		return theDefaultImageIconWidth();
    	else if (container() != null)
    		return container().theDefaultImageIconWidthInherited();

    	return AppSupport.SizeIconWidth();
    }
    public Integer theDefaultImageIconHeightInherited() {
    	if (theDefaultImageIconHeight() != null)
    		return theDefaultImageIconHeight();
    	else if (container() != null)
    		return container().theDefaultImageIconHeightInherited();

    	return AppSupport.SizeIconHeight();
    }
    public Integer theDefaultImageThumbWidthInherited() {
    	if (theDefaultImageThumbWidth() != null)
    		return theDefaultImageThumbWidth();
    	else if (container() != null)
    	{
    		return container().theDefaultImageThumbWidthInherited();
    	}

    	return AppSupport.SizeThumbWidth();
    }
    public Integer theDefaultImageThumbHeightInherited() {
    	if (theDefaultImageThumbHeight() != null) {
    		LOG.debug("theDefaultImageThumbHeight: " + theDefaultImageThumbHeight());
    		return theDefaultImageThumbHeight();
    	}
    	else if (container() != null) {
    		LOG.debug("theDefaultImageThumbHeightInherited: " + container().theDefaultImageThumbHeightInherited());
    		return container().theDefaultImageThumbHeightInherited();
    	}

    	LOG.debug("SizeThumbHeight: " + AppSupport.SizeThumbHeight());
    	return AppSupport.SizeThumbHeight();
    }
    
    private Class<? extends XTBasicInterface> componentClass = null;
    public Class<? extends XTBasicInterface> theComponentClass() 
    {
    	return theComponentClass(null);
    }
    /**
     * The resolved class is cached on the instance once found. A null result is not cached, so
     * lookup is retried on every call until it succeeds.
     */
    public Class<? extends XTBasicInterface> theComponentClass(WOContext context)
    {
        if (componentClass == null)
        {
            if (theDirectAction() != null) {
            	String componentName = theDirectAction().toLowerCase();
                if (componentName != null){
                    // Both action names resolve through the same "main" path name.
                    if (componentName.equals("viewsite") || componentName.equals("default"))
                        componentName = "main";
                    
                    String className = ((XtroApplication)ERXApplication.application()).support().pathClassName(componentName);
                    
                    // Only when a context is supplied: the action name in its own case, with its
                    // first letter upper-cased, is tried as a page name, and the page reports its
                    // class name. Any failure is printed and leaves the class unresolved.
                    if (context != null && className == null)
                    {
                        try 
                        {
                            String possibleComponentName = theDirectAction().substring(0, 1);
                            possibleComponentName = possibleComponentName.toUpperCase() + theDirectAction().substring(1, theDirectAction().length());
                            final XTBasicInterface component = ((XTBasicInterface)WOApplication.application().pageWithName(possibleComponentName, context));
                            className = component.name(); 
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }  
                    }
 
                    if (className != null)
                        try {
                        	componentClass = (Class<? extends XTBasicInterface>) Class.forName(className);
                        } 
                		catch (ClassNotFoundException e) {
                			e.printStackTrace();
                		}
                }
            }
            
            // Content containers with no resolvable action fall back to the content viewer, and
            // that fallback is cached too.
            if (componentClass == null && isContent())
                componentClass = XTContentViewer.class;
        }

        return componentClass;
    }

    /* ===================================== */
    /* STATIC METHODS */
    /* ===================================== */

    public static void Save(XTContainer c, ContainerData data) {
        // A null container is ignored. The container data is pushed into the container before the
        // modification date is stamped.
        if (c != null) {
            if (data != null) {
                data.updateContainer(false);
            }

            c.setTheModificationDate(new NSTimestamp());
            // Without an editing context the date is set but nothing is saved.
            if (c.editingContext() != null) {
                XTUser user = (XTUser) c.editingContext().userInfo().get("user");
                if (user != null){
                	// The user from the editing context's user info is moved into the container's
                	// editing context first, because EOF relationships must join objects of the
                	// same editing context.
                	user  = user.localInstanceIn(c.editingContext());
                    c.setTheUserLastModificationRelationship(user);
                }
                
                c.editingContext().saveChanges();
            }
        }
    }

    /**
     * Soft delete: the row stays, flagged deleted and unpublished everywhere, and its container
     * actions are removed. Nothing is saved here; the caller must save the editing context.
     * Containers whose class is not deletable are left untouched.
     */
    public static void Delete(XTContainer c) {
        if (c != null && c.theClass().isDeletable()) {
            c.setTheModificationDate(new NSTimestamp());
            c.setFlagDeleted(true);
            c.setIsPublished(false);
            c.setFlagHomePublished(false);
            c.setFlagTestPublished(false);
            c.deleteAllTheContainerActionsRelationships();
        }
    }

    public String theName(String lang) {
          return theName(lang, true);
    }

}
