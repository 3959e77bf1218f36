/*
 * Holds static helpers for the module: a check whether any container uses a meta-data preset, and
 * a factory for plain-text debug mails. It has no abstract members and is used only through its
 * statics and the model name.
 */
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
	// Costante
	public static final String ModelName = "XTCms";
	
	// Logger
	private static Logger log	= Logger.getLogger(XT.class);
	
	public XT() {}
	
	/**
	 * Returns false without querying when the meta-data module is disabled. Otherwise it selects
	 * distinct non-null preset ids from xt_container in a fresh editing context, disposed in
	 * finally, and reports whether any exist. It is recomputed and logged on every call.
	 */
	public static final Boolean hasMetadatas() {
		Boolean hasMetadatas				      	= null;
		if (hasMetadatas == null) {
			hasMetadatas								= false;
			if (((XtroApplication) ERXApplication.application()).support().enabledModuleMetaData()) {
				EOEditingContext ec 			  = ERXEC.newEditingContext();
				try {
				hasMetadatas		 			  	= XPSQL.IntegersForSQL(ec, XT.ModelName,"SELECT DISTINCT("+XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY+") AS "+XTContainer.ID_XT_META_DATA_PRESET_KEY + " FROM xt_container WHERE "+XTContainer.ID_XT_META_DATA_PRESET_SQL_KEY+" IS NOT NULL", XTContainer.ID_XT_META_DATA_PRESET_KEY).count() > 0;
				} finally {
				ec.dispose();
				}
			}
		}
		log.info("has metadatas: "+hasMetadatas);
		return hasMetadatas;
	}
	
	/**
	 * Delegates with null subject and text.
	 */
	public static ERMailDelivery debugEmail() {
		return XT.debugEmail(null,null);
	}

	/**
	 * Sender and recipient are both the debug address from AppSupport. The mail is returned even
	 * when setting a field threw.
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
