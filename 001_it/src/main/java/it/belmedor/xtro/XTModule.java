/*
 * Defines the string keys of the six modules and gathers them into an array and an NSArray for
 * code that walks every module.
 */
package it.belmedor.xtro;

import com.webobjects.foundation.NSArray;

import org.apache.log4j.Logger;

public class XTModule extends _XTModule {

    public static final String MODULE_CMS = "module_cms";
    public static final String MODULE_NEWLETTER = "module_newsletter";
    public static final String MODULE_ECOMMERCE = "module_ecommerce";
    public static final String MODULE_FILE_MANAGER = "module_file_manager";
    public static final String MODULE_METADATA = "module_metadata";
    public static final String MODULE_SHARING = "module_sharing";

    /**
     * Keys are listed in declaration order; a new module constant must be added here to appear in
     * either list.
     */
    public static final String MODULES[] = {MODULE_CMS, MODULE_NEWLETTER, MODULE_ECOMMERCE, MODULE_FILE_MANAGER, MODULE_METADATA, MODULE_SHARING};

    /**
     * Built from MODULES when the class loads.
     */
    public static final NSArray<String> Modules = new NSArray<String>(MODULES);

    private static Logger log = Logger.getLogger(XTModule.class);

}
