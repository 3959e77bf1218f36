/*
 * Shows statistics for one newsletter container and exports its event subscriptions as a
 * spreadsheet download. The public field theNewsletter must be set before any getter is called.
 * The first count or list getter runs loadGraphData, which fills every statistic in one pass and
 * sets loadedStats so the queries never run again for this instance. The export action writes an
 * .xlsx temp file and streams it back. The file is deleted when the response stream is closed.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.appserver.ERXResponse;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.eo.VWEventSubscription;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;

public class BENewsletterStats extends BEBaseComponent
{
    public BENewsletterStats(WOContext context)
    {
        super(context);
    }
    
    /**
     * Cached after the first fetch: the subscriptions whose container id equals theNewsletter's
     * id, oldest subscription first.
     */
    private NSArray<VWEventSubscription> events;
    public NSArray<VWEventSubscription> events()
    {
        if (events == null)
            events = VWEventSubscription.fetchVWEventSubscriptions(editingContext(), VWEventSubscription.ID_XT_CONTAINER.is(theNewsletter.idXTContainer()), VWEventSubscription.DATE_SUBSCRIPTION.ascs());
        return events;
    }
    
    /**
     * Returns null when there are no subscriptions. Otherwise row 0 holds the headers and each
     * subscription fills the next row, so n subscriptions give rows 0 to n. The sheet name uses
     * the first subscription's event name.
     */
    public WOActionResults xlsIscrizioniAction() throws IOException, InterruptedException
    {
        if(events().count() > 0)
        {
            File tmp=null;
            tmp = File.createTempFile("IscrizioniEvento",".xlsx");
            try {
                
                int idx = 0;
                FileOutputStream fileOut;  
                fileOut = new FileOutputStream(tmp);  
                XSSFWorkbook workbook = new XSSFWorkbook();  
                XSSFSheet worksheet = workbook.createSheet("Iscrizioni evento "+events.objectAtIndex(0).theEventName()); 

                XSSFRow row1 = worksheet.createRow(idx);  
                row1.createCell(0).setCellValue("Data iscrizione");
                row1.createCell(1).setCellValue("Email");
                row1.createCell(2).setCellValue("Nome");
                row1.createCell(3).setCellValue("Cognome");
                // The pattern yields day/month/year followed by 24-hour hour and minute for each
                // subscription date.
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                for(VWEventSubscription e:events)
                {
                    idx += 1;
                    XSSFRow row =   worksheet.createRow(idx);
                    row.createCell(0).setCellValue(f.format(e.dateSubscription()));
                    row.createCell(1).setCellValue(e.theEmail());
                    row.createCell(2).setCellValue(e.theNome());
                    row.createCell(3).setCellValue(e.theCognome());
                }
                workbook.write(fileOut);  
                fileOut.flush();  
                fileOut.close();
            }   
            catch (FileNotFoundException e)
            {
                // A failed write removes the partial temp file before the exception is rethrown.
                tmp.delete();
                throw e;
            }
            catch (IOException e)
            {
                tmp.delete();
                throw e;
            }
            ERXResponse page = new ERXResponse();
            // The file must be final to be used inside the anonymous stream. The stream deletes
            // the temp file once the response has been read and closed.
            final File sent = tmp;
            page.setContentStream(new FileInputStream(tmp) {
                @Override
                public void close() throws IOException
                {
                    try { super.close(); } finally { sent.delete(); }
                }
            }, 1024,tmp.length());
            // ERXResponse.setHeader takes the value first and the header name second.
            page.setHeader ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "content-type");
            page.setHeader ("attachment; filename=\"IscrizioniEvento.xlsx\"", "content-disposition");
            return page;
        }
        else
            return null;
    }
    
    
    
    
    /**
     * After loading, this holds delivered entries minus loaded entries for the newsletter.
     */
    private Integer  notReadCount;
    public Integer notReadCount()
    {
        if( notReadCount == null)
            loadGraphData();
        return notReadCount;
    }
    
    /**
     * Holds a "text" key with the main-language title. If reading the title throws, the exception
     * is swallowed and the object stays empty.
     */
    private JSONObject statsJSON;
    public JSONObject statsJSON()
    {
        if( statsJSON == null && theNewsletter != null)
        {
            statsJSON = new JSONObject();
            try
            {
                statsJSON.put("text",theNewsletter.mainLanguageTitle().theContent());
            }
            catch(Exception e){}
        }
        return statsJSON;
    }
    
    private Integer  readCount;
    public Integer readCount()
    {
        if( readCount == null)
            loadGraphData();
        return readCount;
    }
    
    private Integer  errorCount;
    public Integer errorCount()
    {
        if( errorCount == null)
            loadGraphData();
        return errorCount;
    }
    
    private NSArray<NSDictionary<String,Object>> linkStats;
    public NSArray<NSDictionary<String,Object>> linkStats()
    {
        
        if( linkStats == null)
            loadGraphData();
        return linkStats;
    }

    private NSArray<NSDictionary<String,Object>> deliveryPerDayStats;
    public NSArray<NSDictionary<String,Object>> deliveryPerDayStats()
    {
        
        if( deliveryPerDayStats == null)
            loadGraphData();
        return deliveryPerDayStats;
    }

    private NSArray<NSDictionary<String,Object>> loadPerDayStats;
    public NSArray<NSDictionary<String,Object>> loadPerDayStats()
    {
        
        if( loadPerDayStats == null)
            loadGraphData();
        return loadPerDayStats;
    }
    
    /**
     * Set at the start of loadGraphData. A statistic whose query returned no number therefore
     * stays null and does not trigger another load.
     */
    public boolean loadedStats = false;
    public  XTContainer theNewsletter;
    public NSDictionary<String,Object> currentRow;
	
	
	/**
	 * The order of the queries matters. The DELIV count first seeds notReadCount, and the LOAD
	 * count is then subtracted from it. For example, 200 deliveries and 80 loads give readCount 80
	 * and notReadCount 120.
	 */
	protected void loadGraphData()
    {
	    if(loadedStats == false)
	    {
	        loadedStats = true;
	        Integer idIssue = theNewsletter.idXTContainer();
	        // Each type name is passed through XPSQL.equalsToString before it is appended to the
	        // WHERE clause.
	        String type = XPSQL.equalsToString(XTNewsletterLog.Types.DELIV.name());
            String sql = "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = "+idIssue+" AND theType = "+type;      
                    Object theCount = XPSQL.ExtractFromRow( editingContext(), "XTCms", sql, "theCount"); 
                   if (theCount instanceof Number)
                       notReadCount =  ((Number) theCount).intValue();
                   
            type = XPSQL.equalsToString(XTNewsletterLog.Types.LOAD.name());
            sql = "SELECT COUNT(*) AS theCount FROM XTNewsletterLog WHERE idXTContainer = "+idIssue+" AND theType = "+type;      
            theCount = XPSQL.ExtractFromRow( editingContext(), "XTCms", sql, "theCount"); 
           if (theCount instanceof Number)
           {
               readCount = ((Number) theCount).intValue();
               notReadCount = notReadCount.intValue() - readCount.intValue();
           }
           String linkStatsSQL = "SELECT VWNewsletterLinkTrace.theURL, SUM(VWNewsletterLinkTrace.theHitCount) AS theHitCount FROM VWNewsletterLinkTrace WHERE VWNewsletterLinkTrace.idXTContainer = "+theNewsletter.idXTContainer()+" GROUP BY VWNewsletterLinkTrace.theURL";
           String totClickStatsSQL = "SELECT SUM(VWNewsletterLinkTrace.theHitCount) AS theHitCount FROM VWNewsletterLinkTrace WHERE VWNewsletterLinkTrace.idXTContainer = "+theNewsletter.idXTContainer();
           
           // Total clicks across all traced links. It stays 0 when the sum is not a number, for
           // example when there are no trace rows.
           Object _theHitCount =  XPSQL.ExtractFromRow( editingContext(), "XTCms", totClickStatsSQL, "theHitCount"); 
           int theHitCount = 0;
           if (_theHitCount instanceof Number)
               theHitCount = ((Number) _theHitCount).intValue();
           // On non-dealer instances, loads may be missing, so clicks can stand in for reads. With
           // notReadCount 120, readCount 0 and 30 clicks, readCount becomes 30. notReadCount is
           // not reduced by this substitution.
           if(!((Application) application()).isDealerInstance())
           {
               if(notReadCount > 50 && theHitCount < notReadCount &&   readCount == 0)
                   readCount = theHitCount;
           }
           System.out.println(this.getClass().getName() + " " + "readCount: " + readCount );
           // Each row is keyed theURL and theHitCount, with hit counts summed per URL.
           linkStats = EOUtilities.rawRowsForSQL(theNewsletter.editingContext(), "XTCms", linkStatsSQL, new NSArray<String>("theURL",new String[]{"theHitCount"}));

           // Rows are grouped by calendar day, so each row carries one dateLog from that day and
           // the number of DELIV entries that day. The LOAD query below has the same shape.
           String deliveryPerDateSQL = "SELECT XTNewsletterLog.dateLog AS dateLog, COUNT(*) AS theHitCount FROM XTNewsletterLog WHERE XTNewsletterLog.idXTContainer = "+theNewsletter.idXTContainer()+" AND XTNewsletterLog.theType = 'DELIV' GROUP BY YEAR(XTNewsletterLog.dateLog), MONTH(XTNewsletterLog.dateLog), DAY(XTNewsletterLog.dateLog);";
           deliveryPerDayStats = EOUtilities.rawRowsForSQL(theNewsletter.editingContext(), "XTCms", deliveryPerDateSQL, new NSArray<String>("dateLog", new String[]{"theHitCount"}));

           String loadPerDateSQL = "SELECT XTNewsletterLog.dateLog AS dateLog, COUNT(*) AS theHitCount FROM XTNewsletterLog WHERE XTNewsletterLog.idXTContainer = "+theNewsletter.idXTContainer()+" AND XTNewsletterLog.theType = 'LOAD' GROUP BY YEAR(XTNewsletterLog.dateLog), MONTH(XTNewsletterLog.dateLog), DAY(XTNewsletterLog.dateLog);";
           loadPerDayStats = EOUtilities.rawRowsForSQL(theNewsletter.editingContext(), "XTCms", loadPerDateSQL, new NSArray<String>("dateLog", new String[]{"theHitCount"}));
	    }
    }
}
