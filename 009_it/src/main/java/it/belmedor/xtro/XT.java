/*
 * Static helpers for the XTCms model. One uses raw SQL to check whether any container row has a
 * metadata preset. The other builds a plain-text mail whose sender and recipient are both the
 * application's debug address.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import er.javamail.ERMailDelivery;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

public abstract class XT {
	private static Logger log = Logger.getLogger( XT.class );
	
	public final static String	ModelName	= "XTCms";

	public final static Boolean hasMetadatas(){
		Boolean hasMetadatas = null;
		if( hasMetadatas == null ){
			hasMetadatas = false;
			if( XTApplication.application().enabledModuleMetaData() ){
				EOEditingContext ec = ERXEC.newEditingContext();
				// Runs in a fresh editing context that is disposed afterwards. Any distinct
				// non-null idXTMetaDataPreset gives true, and the result stays false while the
				// metadata module is disabled.
				hasMetadatas =	XPSQL.IntegersForSQL( ec, XT.ModelName, 
						"SELECT DISTINCT(`xt_container`.`idXTMetaDataPreset`) AS "+XTContainer.ID_XT_META_DATA_PRESET_KEY+" FROM `xt_container`" +
						" WHERE `xt_container`.`idXTMetaDataPreset` IS NOT NULL",
						XTContainer.ID_XT_META_DATA_PRESET_KEY ).count() > 0 ;
				ec.dispose();
			}
		}
		log.info("has metadatas: "+hasMetadatas );
		return hasMetadatas;
	}
	
	/**
	 * Debug mail
	 */
	public static ERMailDelivery debugEmail(){
		// Subject and text are left null, so callers set them on the returned delivery.
		return debugEmail( null, null );
	}
	
	public static ERMailDelivery debugEmail(String subject,String textContent){
		ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
		try {
			mail.setFromAddress( XTApplication.XPDebugEmailAddress());
			mail.setToAddress( XTApplication.XPDebugEmailAddress());
			mail.setSubject(subject);
			mail.setTextContent(textContent);
		} catch (Exception e) { }
		return mail;
	}
}
