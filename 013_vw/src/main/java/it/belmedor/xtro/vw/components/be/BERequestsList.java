/*
 * Back-office list of dealer contact requests, limited to contacts not flagged deleted whose
 * user's EXTRA_FIELD019 equals the site's theBehaviour. initPage and searchAction each rebuild
 * that base qualifier, add the active filters, and load the matches into displayGroup, newest
 * request first. The edit, save and delete actions work on selectedRecord or currentRecord.
 * xlsAction exports whatever displayGroup currently holds.
 */
package it.belmedor.xtro.vw.components.be;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.VWDealerContactsReportTask;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.eo.VWDealerContact;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BERequestsList extends BEBaseComponent
{
	public BERequestsList(WOContext context)
    {
        super(context);
    }
    /**
     * Bound from the template. Its full object array is the working set for both delete and
     * export.
     */
    public ERXDisplayGroup displayGroup;
    public String q,	
			qTipoRichiesta;
    public NSTimestamp qDateMin, qDateMax;
    public VWDealerContact currentRecord, selectedRecord;
	public NSArray<String> tipiRichiesta(){return Application.application().dealerContactsHelper().theTipoRichieste();}
	
	public WOActionResults sendVWDealerContactsReportAction(){
		// The report task is handed to the shared executor, and the success message returns
		// without waiting for the task to finish.
		ERXExecutorService.executorService().execute(new VWDealerContactsReportTask(this.context(),vwsite().idXTContainer()));
		return success("L'invio delle email report richieste è in corso");
	}
	
	public static final String thePIVA_List[] = {
		"no", "libero professionista", "azienda"
	};
	/**
	 * Every status and PIVA type value, offered as choices in the filter controls.
	 */
	public NSArray<VWDealerContact.RequestStatus>		status = new NSArray<VWDealerContact.RequestStatus>(VWDealerContact.RequestStatus.values());
	public NSArray<VWDealerContact.PIVAType> pivas = new NSArray<VWDealerContact.PIVAType>(VWDealerContact.PIVAType.values());
	public VWDealerContact.RequestStatus currentStatus;
	public VWDealerContact.PIVAType	currentPIVA;
	public VWDealerContact.RequestStatus selectedStatus;
    
    public String currentString;
    public VWDealerContact.PIVAType qPiva;
    
    /**
     * An optional "status" form value narrows the list. An unknown status name raises
     * IllegalArgumentException and leaves no status filter.
     */
    @Override
    public void initPage() 
    {
    	super.initPage();
        String s = vwsite().theBehaviour();
		
		EOQualifier qualifier = ERXQ.is(VWDealerContact.THE_USER_KEY + "." + XTUser.EXTRA_FIELD019_KEY,s).and(VWDealerContact.FLAG_DELETED.isFalse());
		String _status = context().request().stringFormValueForKey("status");
			if(_status != null)
			{
				try
				{
					selectedStatus = VWDealerContact.RequestStatus.valueOf(_status);
				}
				catch(IllegalArgumentException e)
				{
					// unknown status in the request: no status filter
					selectedStatus = null;
				}
				if(selectedStatus != null)
					qualifier = ERXQ.and(qualifier,VWDealerContact.THE_STATUS.is(selectedStatus.name()));
			}
        displayGroup.setObjectArray(VWDealerContact.fetchVWDealerContacts(editingContext(), qualifier, VWDealerContact.DATE_REQUEST.descs()));
    }    
    
    public WOActionResults resetSearchAction()
    {
        // The list is reloaded, including any status in the request, before the search fields are
        // cleared.
        initPage();
        q =  qTipoRichiesta =  null;
        selectedStatus = null;
        qPiva = null;
        qDateMax = qDateMin = null;
        selectedRecord = null;
        return null;
    }

    public WOActionResults searchAction()
    {
        selectedRecord = null;
        String s = vwsite().theBehaviour();
		
		EOQualifier qualifier = ERXQ.is(VWDealerContact.THE_USER_KEY + "." + XTUser.EXTRA_FIELD019_KEY,s).and(VWDealerContact.FLAG_DELETED.isFalse());
        // A contact matches if its type starts with q, or if its surname, name or email contains
        // q.
        if(q != null)
        {
        	qualifier = ERXQ.and(qualifier,ERXQ.or(
        			VWDealerContact.THE_TIPO.startsWith(q),
        			VWDealerContact.THE_COGNOME.contains(q),
        			VWDealerContact.THE_NOME.contains(q),
        			VWDealerContact.THE_EMAIL.contains(q)
        			));
        }
        
        if(qTipoRichiesta != null)
        {
        	qualifier = ERXQ.and(qualifier,VWDealerContact.THE_TIPO.is(qTipoRichiesta));
        }
        if(qDateMin!=null)
        	qualifier = ERXQ.and(qualifier,VWDealerContact.DATE_REQUEST.greaterThanOrEqualTo(qDateMin));
        if(qDateMax!=null)
        	qualifier = ERXQ.and(qualifier,VWDealerContact.DATE_REQUEST.lessThanOrEqualTo(qDateMax));
        
        if(selectedStatus != null)
        {
        	qualifier = ERXQ.and(qualifier,VWDealerContact.THE_STATUS.is(selectedStatus.name()));
        }

        // The PIVA flag is stored as the enum ordinal, so reordering the PIVAType constants
        // changes which rows match.
        if(qPiva != null)
        	qualifier = ERXQ.and(qualifier,VWDealerContact.FLAG_PIVA.is(qPiva.ordinal()));
        System.out.println(this.getClass().getName() + " " + "Q: " + qualifier );
        
        displayGroup.setObjectArray(VWDealerContact.fetchVWDealerContacts(editingContext(), qualifier, VWDealerContact.DATE_REQUEST.descs()));
        return null;
    }
    
    public WOActionResults editRecordAction()
    {
        selectedRecord = currentRecord;
        return null;
    }
    
    public WOActionResults saveRecordAction()
    {
        // Saving commits every pending change in the record's editing context, not only this
        // record's.
        selectedRecord.editingContext().saveChanges();
        selectedRecord = null;
        return null;
    }

    public WOActionResults deleteRecordAction()
    {
        selectedRecord = null;
        // The deleted contact is removed from a copy of the list, which is then re-sorted by
        // request date, newest first. This avoids fetching the list again.
        NSMutableArray<VWDealerContact> contacts = displayGroup.allObjects().mutableClone();
        contacts.remove(currentRecord);
        editingContext().deleteObject(currentRecord);
        editingContext().saveChanges();
        displayGroup.setObjectArray(ERXS.sorted(contacts, VWDealerContact.DATE_REQUEST.descs()));
        return null;
    }
    
    public WOActionResults deselectRecord(){return null;}
    
    /**
     * Exports every object in displayGroup, sorted by its current sort orderings. The output is a
     * legacy .xls workbook with a header row of 15 columns and then one row per contact.
     */
    public WOActionResults xlsAction() throws IOException, InterruptedException
    {
    	File tmp = File.createTempFile("Richieste-contatto",".xls");
        try {
        	int idx = 0;
        	FileOutputStream fileOut;  
            fileOut = new FileOutputStream(tmp);  
            HSSFWorkbook workbook = new HSSFWorkbook();  
            HSSFSheet worksheet = workbook.createSheet("Elenco-utenti"); 

            HSSFRow row1 = worksheet.createRow(idx);  
            row1.createCell(0).setCellValue("Data");
            row1.createCell(1).setCellValue("Email");
            row1.createCell(2).setCellValue("Telefono");
            row1.createCell(3).setCellValue("Nome");
            row1.createCell(4).setCellValue("Cognome");
            row1.createCell(5).setCellValue("Genere");
            row1.createCell(6).setCellValue("Tipo");
            row1.createCell(7).setCellValue("Stato");
            row1.createCell(8).setCellValue("Data suggerita");
            row1.createCell(9).setCellValue("Auto posseduta");
            row1.createCell(10).setCellValue("Richiesta");
            row1.createCell(11).setCellValue("Consenso accesso servizio");
            row1.createCell(12).setCellValue("Consenso attività marketing");
            row1.createCell(13).setCellValue("Consenso attività profilazione");
            row1.createCell(14).setCellValue("Partita IVA");

            // This formatter is the ICU SimpleDateFormat, using the same day/month/year
            // hour:minute pattern as the newsletter export.
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            NSArray<VWDealerContact> r = ERXS.sorted(displayGroup.allObjects(),displayGroup.sortOrderings());
            for(VWDealerContact e:r)
            {
                idx += 1;
                HSSFRow row =   worksheet.createRow(idx);
                row.createCell(0).setCellValue(f.format(e.dateRequest()));
                row.createCell(1).setCellValue(e.theEmail());
                row.createCell(2).setCellValue(e.theTelefono());
                row.createCell(3).setCellValue(e.theNome());
                row.createCell(4).setCellValue(e.theCognome());
                row.createCell(5).setCellValue(e.theUser().theGender());
                row.createCell(6).setCellValue(e.theTipo());
                row.createCell(7).setCellValue(e.theStatus());
                row.createCell(8).setCellValue(e.dateTagliandoFormatted());
                row.createCell(9).setCellValue(e.theModello());
                row.createCell(10).setCellValue(e.theTestoRichiesta());
                // The three consent flags are written as "Si" or "No".
                row.createCell(11).setCellValue(e.flagPrivacy()?"Si":"No");
                row.createCell(12).setCellValue(e.flagMarketing()?"Si":"No");
                row.createCell(13).setCellValue(e.flagProfiling()?"Si":"No");
                row.createCell(14).setCellValue(e.thePIVAType().label);
            }
            workbook.write(fileOut);  
            fileOut.flush();  
            fileOut.close();
            
        } catch (FileNotFoundException e) {
        	System.out.println(this.getClass().getName() + " " + "BERequestsList.xlsAction: FileNotFoundException. File: " + tmp.getName() );
		}
        ERXResponse page = new ERXResponse();
        // The whole file is read into memory first, so the temp file can be deleted before the
        // response is returned.
        page.setContent(new NSData(java.nio.file.Files.readAllBytes(tmp.toPath())));
        tmp.delete();
        page.setHeader("application/excel", "content-type");
        page.setHeader("attachment; filename=\"Richieste-contatto.xls\"", "content-disposition");
        return page;
    }
}
