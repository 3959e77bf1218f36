package it.belmedor.xtro;

import org.apache.log4j.Logger;

/**
 * One SMS of a campaign, logged when it is queued for delivery.
 */
public class XTSMSCampaignLog extends _XTSMSCampaignLog {
    private static Logger log = Logger.getLogger(XTSMSCampaignLog.class);
    /**
     * The XTSMSCampaignLogClazz singleton.
     */
    public final static XTSMSCampaignLogClazz clazz = new XTSMSCampaignLogClazz();

    /**
     * The XTSMSCampaignLogClazz class.
     */
    public static class XTSMSCampaignLogClazz extends _XTSMSCampaignLog._XTSMSCampaignLogClazz {
    }

}
