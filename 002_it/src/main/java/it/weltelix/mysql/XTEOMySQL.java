/*
 * Registers a framework principal that prepares the database when the application starts. At
 * startup, finishInitialization reads the model name and decides whether the app runs in a servlet
 * container. It then calls dbinit, runs the two version checks outside a container, and finally
 * marks setup as done. dbinit tests the connection for the named model. If no channel can be
 * opened, it runs a shell script with a bundled SQL file and records schema version 291.
 */
package it.weltelix.mysql;

import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.ERXExtensions;
import er.extensions.ERXFrameworkPrincipal;
import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXDatabase;
import er.extensions.eof.ERXDatabaseContext;
import er.extensions.eof.ERXEC;

import it.belmedor._private.XPDBUpdate;
import it.belmedor.xtro.Xtro;
import it.belmedor.xtro.__XTDBVERS;
import it.belmedor.xtro._private.XTDBUpdate;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.net.URL;

public class XTEOMySQL extends ERXFrameworkPrincipal {
    protected static XTEOMySQL sharedInstance;
    private String modelName;

    /**
     * The instance is looked up from the framework once and then cached in the static field.
     */
    public static XTEOMySQL sharedInstance() {
        if (sharedInstance == null)
            sharedInstance = (XTEOMySQL)sharedInstance(XTEOMySQL.class);
        return sharedInstance;
    }
    
    @Override
    public void finishInitialization() {
        // Falls back to "XTCms" when the property is unset; dbinit uses this name to find the
        // EOModel.
        modelName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.MODEL_NAME", "XTCms");
        // This is true only for a WAR deployment that is not in development mode. When true,
        // dbinit does nothing and the version checks are skipped.
        servletContainer = XtroProperties.warDeployment() && ((ERXApplication ) ERXApplication.application()).isDevelopmentMode() == false;
        dbinit();
        log.info("XTEOMySQL dbinit done");
        if (!servletContainer) {
            // The checks run after dbinit, so a freshly created database already exists when they
            // look at it.
            XTDBUpdate.checkDBVers();
            log.info("XTDBUpdate.checkDBVers done");
            XPDBUpdate.checkDBVers();
            log.info("XPDBUpdate.checkDBVers done");
        }
        // The flag is set on both paths, including inside a servlet container.
        AppSupport.setDbSetupDone(true);
    }

    /**
     * ERXExtensions and Xtro are listed as the frameworks this principal needs.
     */
    public static final Class<? extends ERXFrameworkPrincipal>[] REQUIRES = new Class[] { ERXExtensions.class, Xtro.class };
    static {
        setUpFrameworkPrincipalClass(XTEOMySQL.class);
    }

    /**
     * Nothing here ever sets this to false, so only servletContainer can switch the database check
     * off.
     */
    private boolean isMySQL = true;
    private boolean servletContainer = false;

    protected void dbinit() {
        final EOModel model = EOModelGroup.defaultGroup().modelNamed(modelName);
        if (!servletContainer && isMySQL == true) {
            // check if db exist
            ERXDatabase database = new ERXDatabase(model);
            database.snapshots();
            try {
                ERXDatabaseContext context = new ERXDatabaseContext(database);
                // If the database cannot be reached, opening a channel throws, and the catch block
                // below treats that as a missing database.
                context.availableChannel();
            } catch (Exception ex) {
                ex.printStackTrace();
                // -----DB Setup ------
                log.info("creating XTCms database");
                try {
                    // The shell script comes from the application bundle (null framework), while
                    // the SQL file comes from the Xtro framework. Both lookups use the Italian
                    // language.
                    URL initializeCommandURL = ERXApplication.erxApplication().resourceManager().pathURLForResourceNamed("create-database.sh", null, new NSArray("Italian"));
                    String initializeCommand = initializeCommandURL.getPath();
                    URL defautlDBCreationSQL = ERXApplication.erxApplication().resourceManager().pathURLForResourceNamed("it.weltelix.mysql.db.sql", ((XtroApplication )ERXApplication.application()).xtroFrameworkName(), new NSArray("Italian"));
                    String defautlDBCreationSQLString = defautlDBCreationSQL.getPath();
                    File f = new File(defautlDBCreationSQLString);
                    // Creation happens only in development mode with the SQL file present;
                    // otherwise an Error is thrown.
                    if (f.exists() && ERXApplication.isDevelopmentModeSafe()) {
                        String[] initializeCommands = {"/bin/sh", initializeCommand, defautlDBCreationSQLString};
                        try {
                            AppSupport.exec(initializeCommands);
                            // The version row is written only after the script finishes without an
                            // exception.
                            __XTDBVERS dbv = __XTDBVERS.create__XTDBVERS(ERXEC.newEditingContext(), 291);
                            dbv.setTheDate(new NSTimestamp());
                            dbv.setTheVers(291);
                            dbv.editingContext().saveChanges();
                            dbv.editingContext().dispose();
                            dbv = null;
                        } catch (Exception setupException) {
                            setupException.printStackTrace();
                            throw new Error("db setup failed", setupException);
                        }
                        NSNotificationCenter.defaultCenter().postNotification("dbinit", null);
                    } else {
                        throw new Error("no db setup file!!");
                    }
                } catch (Exception commandException) {
                    commandException.printStackTrace();
                    throw new Error("db setup failed", commandException);
                }
            }
            // This log line runs whether or not the setup path was taken.
            log.info("JDBC XTCms connection url: " + model.connectionDictionary().objectForKey("URL"));
        }
    }
}
