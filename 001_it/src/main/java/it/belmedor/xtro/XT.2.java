package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;
import er.javamail.ERMailDelivery;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

public abstract class XT {

    private static Logger log = Logger.getLogger(XT.class);
    
    public static final String ModelName = "XTCms";

    /**
     * Runs the query on every call, and only when the metadata module is enabled. The result is
     * true when at least one xt_container row has a non-null metadata preset id. The result is
     * logged at info level.
     */
    public static final Boolean hasMetadatas() {
        Boolean hasMetadatas = null;
        if (hasMetadatas == null) {
            hasMetadatas = false;
            if (((XtroApplication) ERXApplication.application()).support().enabledModuleMetaData()) {
                // A fresh editing context serves this single query and is disposed right after.
                EOEditingContext ec = ERXEC.newEditingContext();
                hasMetadatas = XPSQL.IntegersForSQL(ec, ModelName, "SELECT DISTINCT(" + XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY + ") AS " + XTContainer.ID_XT_META_DATA_PRESET_KEY + " FROM " + "xt_container" + " WHERE " + XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY + " IS NOT NULL", XTContainer.ID_XT_META_DATA_PRESET_KEY).count() > 0;
                ec.dispose();
            }
        }
        log.info("has metadatas: " + hasMetadatas);
        return hasMetadatas;
    }
    
    public static ERMailDelivery debugEmail() {
        return XT.debugEmail(null, null);
    }

    /**
     * Sender and recipient are both the debug address. Any exception while filling the message is
     * swallowed, so a partly filled delivery can still be returned.
     */
    public static ERMailDelivery debugEmail(String subject, String textContent) {
        ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
        try {
            mail.setFromAddress(AppSupport.XPDebugEmailAddress());
            mail.setToAddress(AppSupport.XPDebugEmailAddress());
            mail.setSubject(subject);
            mail.setTextContent(textContent);
        } catch (Exception e) {
        }
        return mail;
    }
    
}
