/*
 * Campaign record that exposes a shared clazz singleton and stamps its creation time when it is
 * initialized.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import org.apache.log4j.Logger;

public class XTSMSCampaign extends _XTSMSCampaign {
    private static Logger log = Logger.getLogger(XTSMSCampaign.class);
    /**
     * The XTSMSCampaignClazz singleton.
     */
    public final static XTSMSCampaignClazz clazz = new XTSMSCampaignClazz();
    
    /**
     * The XTSMSCampaignClazz class.
     */
    public static class XTSMSCampaignClazz extends _XTSMSCampaign._XTSMSCampaignClazz {
    }
   
    /**
     * The creation date is the current time at the moment init runs.
     */
    public void init(EOEditingContext ec) {
         super.init(ec);
         setDateCreation(new NSTimestamp());
    }
    
}
