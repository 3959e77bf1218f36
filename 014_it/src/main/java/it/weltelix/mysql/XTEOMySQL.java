/*
 * Configures the JDBC connection dictionaries of EOF models at startup, then makes sure the main
 * database exists. finishInitialization drives the flow: it finds which MySQL or MariaDB driver
 * class is on the classpath, rewrites the default model's driver and URL, decides whether it runs
 * as a war in a servlet container, and then calls dbinit. dbinit overlays settings from an
 * EOModel-Configuration JSON resource onto each named model. Outside a servlet container it also
 * probes the connection and creates the database when the probe fails. The url helper adds MySQL 8
 * parameters wherever a URL is set.
 */
package it.weltelix.mysql;

import com.webobjects.appserver.WOApplication;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.ERXExtensions;
import er.extensions.ERXFrameworkPrincipal;
import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXDatabase;
import er.extensions.eof.ERXDatabaseContext;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor._private.XPDBUpdate;
import it.belmedor.xtro.Xtro;
import it.belmedor.xtro.__XTDBVERS;
import it.belmedor.xtro._private.XTDBUpdate;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTEOMySQL extends ERXFrameworkPrincipal {

    protected static XTEOMySQL sharedInstance;

    /**
     * Looks up the singleton through the framework principal lookup on the first call and caches
     * it in the static field; later calls return the cached instance.
     */
    public static XTEOMySQL sharedInstance() {

        if (sharedInstance == null)
            sharedInstance = sharedInstance(XTEOMySQL.class);

        return sharedInstance;

    }

    private String modelName;

    /**
     * Frameworks that Wonder initializes before this one.
     */
    public static final Class<? extends ERXFrameworkPrincipal>[] REQUIRES= new Class[] {
            ERXExtensions.class, it.belmedor.xtro.Xtro.class
    };

    public void finishInitialization() {

        // Kept in the field because dbinit reads it later to open the database; the name falls
        // back to XTCms when the property is absent.
        modelName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.MODEL_NAME", "XTCms");

        String mysqlDriver = checkMysqlConnector(modelName);

        EOModel model = EOModelGroup.defaultGroup().modelNamed(modelName);
        NSDictionary<String, Object> dict = model.connectionDictionary();
        // Edits go to a mutable clone, so the model sees them only if setConnectionDictionary is
        // called below.
        NSMutableDictionary<String, Object> connDict = dict.mutableClone();
        log.debug(withoutPassword(connDict));

        String connDriver = (String) dict.objectForKey("driver");
        String url = (String) dict.objectForKey("URL");
        // The URL is rewritten in the clone for every driver, but it reaches the model only inside
        // the branch below.
        connDict.setObjectForKey(url(mysqlDriver, url), "URL");

        // Only models whose configured driver is a MySQL or MariaDB class get the detected driver
        // and the rewritten URL; other models keep their dictionary unchanged.
        if (connDriver != null && (connDriver.startsWith("com.mysql.") || connDriver.startsWith("org.mariadb."))) {
            connDict.setObjectForKey(mysqlDriver, "driver");
            model.setConnectionDictionary(connDict);
        }

        // Must be set before dbinit, which reads it to decide whether to probe and create the
        // database.
        servletContainer = XtroProperties.warDeployment() && !((ERXApplication) ERXApplication.application()).isDevelopmentMode();

        dbinit(mysqlDriver);

        log.debug("XTEOMySQL dbinit done");

        if (!servletContainer) {
            // Version checks run only outside a servlet container, after dbinit has applied the
            // connection settings; XTDBUpdate runs before XPDBUpdate.
            XTDBUpdate.checkDBVers();
            log.info("XTDBUpdate.checkDBVers done");
            XPDBUpdate.checkDBVers();
            log.info("XPDBUpdate.checkDBVers done");
        }
        // Marked done in both deployment modes, including when the version checks were skipped.
        AppSupport.setDbSetupDone(true);
    }

    /**
     * Mysql 8 vs mysql 5 issue: the v8 driver needs sendFractionalSeconds=false, so it is appended
     * with the timezone settings unless already present; other drivers get the url unchanged.
     * 
     * @param driver
     * @param url
     * @return
     */

    String url(String driver, String url) {
        try {
            if (!"com.mysql.cj.jdbc.Driver".equals(driver)) {
                return url;
            }
            log.debug("Mysql Driver: v8 - NEED sendFractionalSeconds = false");
            // The extra settings are added as query parameters, starting the query string when the
            // URL has none. An existing sendFractionalSeconds setting leaves the URL untouched.
            if (url.indexOf("sendFractionalSeconds") == -1) {
                url = url + (url.indexOf('?') == -1 ? "?" : "&")
                    + "useJDBCCompliantTimezoneShift=true&useLegacyDatetimeCode=false&sendFractionalSeconds=false&serverTimezone=Europe/Rome";
            } else {
                log.warn(url + " contains sendFractionalSeconds");
            }
            return url;
        } finally {
            // Runs on every return path, so the log shows the final URL, whether or not it
            // changed.
            log.debug(url);
        }
    }

    /**
     * Loads driver classes in order of preference: the MySQL 8 connector, then the MySQL 5
     * connector, then MariaDB. The first one found wins, and the result is null when none of them
     * is on the classpath.
     */
    String checkMysqlConnector(String eoModelName) {
        String driverClass;
        try {
            Class.forName("com.mysql.cj.jdbc.Driver");
            driverClass = "com.mysql.cj.jdbc.Driver";
            log.info("Mysql Driver: v8");
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                driverClass = "com.mysql.jdbc.Driver";
                log.info("Mysql Driver: v5");
            } catch (ClassNotFoundException e1) {
                try {
                    Class.forName("org.mariadb.jdbc.Driver");
                    driverClass = "org.mariadb.jdbc.Driver";
                    log.info("MariaDB Driver");
                } catch (ClassNotFoundException e2) {
                    return null;
                }
            }
        }

        return driverClass;
    }

    // war deployment in a servlet container, outside development mode
    private boolean servletContainer = false;

    private static final String eomodelConfigurationFileName = "EOModel-Configuration";

    static {
        // Registers the class with Wonder's framework principal mechanism, so finishInitialization
        // is called during startup once the REQUIRES frameworks are ready.
        setUpFrameworkPrincipalClass(XTEOMySQL.class);
    }

    // copy of a connection dictionary that is safe to log
    private static NSDictionary<String, Object> withoutPassword(NSDictionary<String, Object> connectionDictionary) {
        // The password is removed only from the copy, so the caller's dictionary keeps it.
        NSMutableDictionary<String, Object> safe = connectionDictionary.mutableClone();
        safe.removeObjectForKey("password");
        return safe;
    }

    /**
     * In development mode EOModel-Configuration-dev.json is tried first, with
     * EOModel-Configuration.json as the fallback. The file must hold an array of objects. Each
     * object that has a modelName may set username, password, URL, driver and plugin for that
     * model, and any key it leaves out keeps the model's current value.
     */
    protected void dbinit(String mysqlDriverClass) {
        try {
            URL configUrl = null;
            if (ERXApplication.isDevelopmentModeSafe()) {
                configUrl = WOApplication.application().resourceManager().pathURLForResourceNamed("EOModel-Configuration-dev.json", null,
                    null);
                if (configUrl == null) {
                    log.warn("no EOModel-Configuration-dev.json found");
                }
            }
            if (configUrl == null) {
                configUrl = WOApplication.application().resourceManager().pathURLForResourceNamed(eomodelConfigurationFileName + ".json",
                    null, null);
            }

            if (configUrl != null) {

                String json = ERXStringUtilities.stringFromURL(configUrl);
                // Any failure from here on, such as malformed JSON or a modelName that is not in
                // the default model group, is logged and rethrown as a RuntimeException, which
                // stops initialization.
                JSONArray models = new JSONArray(json);
                log.info("Configuration found: " + configUrl);
                for (int i = 0; i < models.length(); i++) {
                    JSONObject model = models.getJSONObject(i);
                    if (model.has("modelName")) {
                        // This local name shadows the field; the field still names the default
                        // model used after the loop.
                        String modelName = model.getString("modelName");
                        EOModel eoModel = EOModelGroup.defaultGroup().modelNamed(modelName);
                        NSMutableDictionary<String, Object> connectionDictionary = eoModel.connectionDictionary().mutableClone();
                        log.info("connectionDictionary " + withoutPassword(connectionDictionary));
                        if (model.has("username")) {
                            connectionDictionary.setObjectForKey(model.getString("username"), "username");
                        }
                        if (model.has("password")) {
                            connectionDictionary.setObjectForKey(model.getString("password"), "password");
                        }
                        if (model.has("URL")) {
                            // URLs from the file also pass through url, so the MySQL 8 parameters
                            // are added here too.
                            String url = url(mysqlDriverClass, model.getString("URL"));
                            connectionDictionary.setObjectForKey(url, "URL");
                        }
                        if (model.has("driver")) {
                            String driver = model.getString("driver");
                            // A driver naming any com.mysql. class is replaced by the detected
                            // class, so a file listing the v5 driver still uses v8 when that is
                            // installed; other drivers, MariaDB included, are kept as written.
                            if ((mysqlDriverClass != null) && driver.startsWith("com.mysql.")) {
                                driver = mysqlDriverClass;
                            }
                            connectionDictionary.setObjectForKey(driver, "driver");
                        } else if (mysqlDriverClass != null) {
                            // no driver in the json file: use the detected one for mysql models
                            String connDriver = (String) connectionDictionary.objectForKey("driver");
                            if ((connDriver != null) && connDriver.startsWith("com.mysql.")) {
                                connectionDictionary.setObjectForKey(mysqlDriverClass, "driver");
                            }
                        }
                        if (model.has("plugin")) {
                            connectionDictionary.setObjectForKey(model.getString("plugin"), "plugin");
                        }
                        // Stored as an immutable clone, so later edits to the local dictionary
                        // don't reach the model.
                        eoModel.setConnectionDictionary(connectionDictionary.immutableClone());
                        log.info("JDBC " + modelName + " connectionDictionary: " + withoutPassword(eoModel.connectionDictionary()));
                    }
                }

            } else {
                log.warn("no " + eomodelConfigurationFileName + ".json found");
            }
        } catch (Exception e) {
            log.error("invalid " + eomodelConfigurationFileName + " configuration", e);
            throw new RuntimeException(e);
        }

        // Uses the field set in finishInitialization, not the per-entry name from the JSON loop.
        EOModel e = EOModelGroup.defaultGroup().modelNamed(modelName);

        if (!servletContainer) {
            ERXDatabase database = new ERXDatabase(e);
            database.snapshots();
            try {
                // Getting a channel opens a connection; any exception here is taken to mean the
                // database is missing and triggers its creation.
                ERXDatabaseContext context = new ERXDatabaseContext(database);
                context.availableChannel();
            } catch (Exception ex) {

                ex.printStackTrace();

                log.warn("creating XTCms database");
                try {
                    log.warn("XTDBUpdate.createDB pre");
                    XTDBUpdate.createDB();
                    log.warn("XTDBUpdate.createDB done");

                    // record the schema version of the freshly created database
                    __XTDBVERS dbv = __XTDBVERS.create__XTDBVERS(ERXEC.newEditingContext(), 324);
                    dbv.setTheDate(new NSTimestamp());
                    dbv.setTheVers(324);
                    // Saving writes the version row with the value 324 in a fresh editing context,
                    // which is disposed right after because nothing else uses it.
                    dbv.editingContext().saveChanges();
                    dbv.editingContext().dispose();
                    dbv = null;

                } catch (Exception e2) {
                    // Creation errors are only printed, and startup continues to the version
                    // checks in finishInitialization.
                    e2.printStackTrace();
                }
            }

            log.info("JDBC XTCms connection url: " + e.connectionDictionary().objectForKey("URL"));
        }

    }

}
