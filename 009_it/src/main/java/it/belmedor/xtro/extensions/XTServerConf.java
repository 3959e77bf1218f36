/*
 * Holds the server settings as a JSON object loaded once in the constructor, and answers boolean
 * flags from it, each with a fixed default when its key is missing or not readable as a boolean.
 */
package it.belmedor.xtro.extensions;

import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.appserver.XTApplication;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class XTServerConf {

    private static final Logger log = Logger.getLogger(XTServerConf.class);

    private JSONObject serverConf;

    /**
     * Reads the JSON file if it exists and parses. Otherwise the bundled XTServerConf-default.json
     * from VWCms is loaded. If that also fails, the error is logged and an empty configuration is used.
     */
    public XTServerConf(File f) {

        if (f != null && f.exists()) {
            try {
                // A parse failure leaves serverConf null, which sends the constructor on to the
                // bundled default below.
                serverConf = new JSONObject(ERXStringUtilities.stringWithContentsOfFile(f));
                log.info("server configuration FOUND <" + f.getAbsolutePath() + ">");
            } catch (Exception e) {
                e.printStackTrace();
                log.error("invalid server configuration found at <" + f.getAbsolutePath() + ">");
            }
        } else {
            log.error("no server configuration found at <" + (f != null ? f.getAbsolutePath() : null) + ">");
        }

        // fall back to the bundled default configuration
        if (serverConf == null) {
            try {
                // Looked up as a resource of the VWCms framework bundle; any failure here,
                // including a missing resource, lands in the catch below.
                URL u = XTApplication.application().resourceManager().pathURLForResourceNamed("XTServerConf-default.json", "VWCms", null);
                serverConf = new JSONObject(ERXStringUtilities.stringFromURL(u, "UTF-8"));
                log.warn("loading default configuration <"+u.getFile()+">");
            } catch (Exception e) {
                log.error("could not load default server configuration", e);
                // An empty object makes every accessor return its default instead of failing.
                serverConf = new JSONObject();
            }
        }

        log.info(serverConf);

    }

    public boolean test() {
        try {
            // getBoolean throws JSONException for a missing or non-boolean value, so an absent
            // "test" reads as false.
            return serverConf.getBoolean("test");
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean backupEnviroment() {
        try {
            return serverConf.getBoolean("backupEnviroment");
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean enableBackend() {
        try {
            return serverConf.getBoolean("enableBackend");
        } catch (JSONException e) {
            // Unlike the other flags, the backend is enabled when the key is absent.
            return true;
        }
    }

}
