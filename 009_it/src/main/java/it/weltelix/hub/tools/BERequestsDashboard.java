/*
 * Backend dashboard for contact requests scoped to the current site: rows whose user's extra field
 * 019 matches the site's behaviour value and that are not flagged deleted. initPage fills the
 * display group, optionally filtered by a status form value, and can preselect a record by primary
 * key; searchAction rebuilds the list from the q* filter fields. Per-status counts come from one
 * raw SQL query in theDatas, which fills both the JSON chart string and theStats; both are cached,
 * and every action that changes data nulls them together. Single-record edits, checkbox-driven
 * batch status changes or deletes, a background report task and an Excel export all work on the
 * same display group.
 */
package it.weltelix.hub.tools;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.VWDealerContactsReportTask;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.PIVAType;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BERequestsDashboard extends BEComponent {

	/**
	 * Holds the current listing; initPage, searchAction and the delete actions replace its
	 * objects, and the export and percentages read them.
	 */
	public ERXDisplayGroup displayGroup;
	
	public NSArray<String> tipiRichiesta() {
		return XTApplication.application().dealerContactsHelper().theTipoRichieste();
	}
	
	public WOActionResults sendVWDealerContactsReportAction() {
		// Report generation runs on the shared executor so the request returns at once; the task
		// receives the context and this site's container id.
		ERXExecutorService.executorService().execute(new VWDealerContactsReportTask(context(), vwsite().idXTContainer()));
		return success("L'invio delle email report richieste è in corso");
	}

	public NSArray<RequestStatus> status = new NSArray<RequestStatus>(RequestStatus.values());
	public NSArray<PIVAType> pivas = new NSArray<PIVAType>(PIVAType.values());
	public PIVAType currentPIVA;
	public RequestStatus currentStatus;
	public RequestStatus selectedStatus;
	public String currentString;

	/**
	 * Per-status counts and their JSON chart form; theDatas builds both, and they stay cached
	 * until an action sets them to null.
	 */
	private NSMutableDictionary<RequestStatus, Integer> theStats; 
	private String theDatas;
	
	@Override
	public void initPage() {
		super.initPage();
		String s = vwsite().theBehaviour();
		// Scopes to contacts whose user's extraField019 equals the site's behaviour value and that
		// are not flagged deleted; searchAction rebuilds the same rule.
		EOQualifier siteQualifier = ERXQ.is(new StringBuilder(VWDealerContact.THE_USER_KEY).append(".").append(XTUser.EXTRA_FIELD019_KEY).toString(), s).and(VWDealerContact.FLAG_DELETED.isFalse());
		EOQualifier qualifier = siteQualifier;
		String _status = context().request().stringFormValueForKey("status");
		if (_status != null) {
			// The form value must be the exact name of a RequestStatus constant, for example
			// ACCETTATA; it also becomes selectedStatus, so later searches keep the filter.
			selectedStatus = RequestStatus.valueOf(_status);
			if (selectedStatus != null) {
				qualifier = ERXQ.and(qualifier, VWDealerContact.THE_STATUS.is(selectedStatus.name()));
			}
		}
		displayGroup.setObjectArray(VWDealerContact.fetchVWDealerContacts(editingContext(), qualifier, VWDealerContact.DATE_REQUEST.descs()));
		String id = context().request().stringFormValueForKey("pk");
		if (id != null) {
			// A non-numeric pk throws NumberFormatException.
			Integer pk = Integer.parseInt(id);
			VWDealerContact record = (VWDealerContact) EOUtilities.objectWithPrimaryKeyValue(editingContext(), "VWDealerContact", pk);
			// The fetched record is selected only if it passes the site rule, so a pk from another
			// site is ignored; the listing then jumps to the batch that contains it.
			if (siteQualifier.evaluateWithObject(record)) {
				selectedRecord = record;
				displayGroup.setSelectedObject(selectedRecord);
				displayGroup.displayBatchContainingSelectedObject();
			}
		}
	}
	
	public NSMutableDictionary<RequestStatus, Integer> theStats() {
		// theDatas fills theStats as a side effect, so calling it is how the counts get loaded.
		if (theStats == null) {
			theDatas();
		}
		return theStats;
	}
	
	public Integer currentCount() {
		// Looks up the count for the status the template is iterating over.
		return theStats().objectForKey(currentStatus);
	}
	
	public BigDecimal currentPercentage() {
		// Divides the SQL count for the status by the rows now in the display group, so the base
		// changes with the filters: 5 of 20 listed gives 0.25, then 25.
		double d = currentCount().doubleValue()/displayGroup.allObjects().count();
		return new BigDecimal(d*100);
	}
	
	public String theDatas() {
		if (theDatas == null) {
			theStats = new NSMutableDictionary<RequestStatus, Integer>();
			String siteName = vwsite().theBehaviour();
			// Counts the site's contacts per status; single quotes in the site name are doubled to
			// keep the SQL literal intact.
			String sql = new StringBuilder("SELECT VWDealerContact.theStatus, COUNT(*) FROM VWDealerContact INNER JOIN xt_users on xt_users.id_xt_user  = VWDealerContact.idXTUser")
					.append(" WHERE xt_users.extraField019 = '").append(siteName != null ? siteName.replace("'", "''") : null)
					.append("' GROUP BY VWDealerContact.theStatus ORDER BY VWDealerContact.theStatus;").toString();
			// Binds the result columns by position to the keys theStatus and theCount.
			NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext(),"XTCms", sql, new NSArray("theStatus", new String[]{"theCount"}));
			JSONArray array = new JSONArray();
			for (NSDictionary<String, Object> row : rows) {
				Object theStatus = row.objectForKey("theStatus");
				Object theCount = row.objectForKey("theCount");
				JSONObject subarray = new JSONObject();
				// Each status string from the database must name a RequestStatus constant,
				// otherwise valueOf throws.
				theStats.setObjectForKey(((Number)theCount).intValue(), RequestStatus.valueOf(theStatus.toString()));
				try {
					// Each entry carries name, y and color, holding the status label, its count
					// and its color, for example name with a label and y 3.
					subarray.put("name", RequestStatus.valueOf(theStatus.toString()).label);
					subarray.put("y", ((Number)theCount).intValue());
					subarray.put("color", RequestStatus.valueOf(theStatus.toString()).color());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(subarray);
			}
			// The JSON string is cached; with no rows it is [] and theStats stays empty.
			theDatas = array.toString();
		}
		return theDatas;
	}
	
	public WOActionResults resetSearchAction() {
		// initPage runs first and re-fetches the site list, then the filters, selection and caches
		// are cleared; selectedStatus is not reset here.
		initPage();
		q = null;
		qTipoRichiesta = null;
		qDateMax = null;
		qDateMin = null;
		selectedRecord = null;
		_selectedRecords = null;
		theDatas = null;
		theStats = null;
		return null;
	}
	
	public int currentAction;
	public int selectedAction;
	
	public String currentActionName() {
		// Labels for the four batch codes 0 to 3 that batchAction handles; any other index gives
		// null.
		switch (index) {
		case 0:
			return "Modifica 'In Elaborazione'";
		case 1:
			return "Modifica in 'Completata'";
		case 2:
			return "Modifica in 'Annullata'";
		case 3:
			return "Elimina";
		}
		return null;
	}
	
	public WOActionResults batchAction() {
		// The chosen option arrives as a numeric form value; a non-numeric value throws
		// NumberFormatException.
		String val = context().request().stringFormValueForKey("batch-action");
		if (val != null)  {
			Integer selection = Integer.parseInt(val);
			NSArray<VWDealerContact> records = selectedRecords();
			// Codes 0 to 2 set one status on every checked record and save once; code 3 deletes
			// them all in one save; other codes change nothing but still reset the selection and
			// caches.
			switch (selection) {
			case 0:
				for (VWDealerContact dc : records) dc.setTheStatusEnum(RequestStatus.ACCETTATA);
				editingContext().saveChanges();
				break;
			case 1:
				for (VWDealerContact dc : records) dc.setTheStatusEnum(RequestStatus.EVASA);
				editingContext().saveChanges();
				break;
			case 2:
				for (VWDealerContact dc : records) dc.setTheStatusEnum(RequestStatus.ANNULLATA);
				editingContext().saveChanges();
				break;
			case 3:
				for (VWDealerContact dc : records) editingContext().deleteObject(dc);
				editingContext().saveChanges();
				break;
			}
			selectedRecord = null;
			_selectedRecords = null;
			theDatas = null;
			theStats = null;
			// Re-runs the current filters so the listing reflects the changes.
			return searchAction();
		}
		return null;
	}
	
	public String q;
	public String qTipoRichiesta;
	public NSTimestamp qDateMin;
	public NSTimestamp qDateMax;
	public VWDealerContact.PIVAType qPiva;

	public WOActionResults searchAction() {
		selectedRecord = null;
		_selectedRecords = null;
		String s = vwsite().theBehaviour();
		EOQualifier qualifier = ERXQ.is(new StringBuilder(VWDealerContact.THE_USER_KEY).append(".").append(XTUser.EXTRA_FIELD019_KEY).toString(), s).and(VWDealerContact.FLAG_DELETED.isFalse());
		// The free-text term matches a type prefix or a substring of surname, name or email.
		if (q != null) {
			qualifier = ERXQ.and(qualifier, ERXQ.or(
					VWDealerContact.THE_TIPO.startsWith(q),
					VWDealerContact.THE_COGNOME.contains(q),
					VWDealerContact.THE_NOME.contains(q),
					VWDealerContact.THE_EMAIL.contains(q)
					));
		}
		if (qTipoRichiesta != null) {
			qualifier = ERXQ.and(qualifier, VWDealerContact.THE_TIPO.is(qTipoRichiesta));
		}
		// Both date bounds are inclusive.
		if (qDateMin != null) {
			qualifier = ERXQ.and(qualifier, VWDealerContact.DATE_REQUEST.greaterThanOrEqualTo(qDateMin));
		}
		if (qDateMax != null) {
			qualifier = ERXQ.and(qualifier, VWDealerContact.DATE_REQUEST.lessThanOrEqualTo(qDateMax));
		}
		if (selectedStatus != null) {
			qualifier = ERXQ.and(qualifier, VWDealerContact.THE_STATUS.is(selectedStatus.name()));
		}
		if (qPiva != null) {
			// The flag column is compared with the enum's ordinal, so the declaration order of
			// PIVAType must match the stored numbers.
			qualifier = ERXQ.and(qualifier, VWDealerContact.FLAG_PIVA.is(qPiva.ordinal()));
		}
		System.out.print(qualifier);
		displayGroup.setObjectArray(VWDealerContact.fetchVWDealerContacts(editingContext(), qualifier, VWDealerContact.DATE_REQUEST.descs()));
		// Returns to the first batch, since the previous batch number may not exist in the new
		// result.
		displayGroup.setCurrentBatchIndex(1);
		return null;
	}
	
	public VWDealerContact currentRecord;
	public VWDealerContact selectedRecord;
	
	public WOActionResults editRecordAction() {
		// Clicking the row that is already selected deselects it; any other row becomes the
		// selection.
		if (selectedRecordIsCurrentRecord()) return deselectRecord();
		selectedRecord = currentRecord;
		return null;
	}
	
	public WOActionResults saveRecordAction() {
		// Saves the record's whole editing context, then clears the selection and the cached
		// stats.
		selectedRecord.editingContext().saveChanges();
		selectedRecord = null;
		theDatas = null;
		theStats = null;
		return null;
	}
	
	public WOActionResults deleteRecordAction() {
		selectedRecord = null;
		_selectedRecords = null;
		// Removes the row from a copy of the current list and re-sorts it by request date, newest
		// first, so the listing updates without another fetch and keeps the current filters.
		NSMutableArray<VWDealerContact> contacts = displayGroup.allObjects().mutableClone();
		contacts.remove(currentRecord);
		editingContext().deleteObject(currentRecord);
		editingContext().saveChanges();
		displayGroup.setObjectArray(ERXS.sorted(contacts, VWDealerContact.DATE_REQUEST.descs()));
		theDatas = null;
		theStats = null;
		return null;
	}
	
	public WOActionResults deselectRecord() {
		selectedRecord = null;
		return null;
	}
	
	public String currentRecordClass() {
		return selectedRecordIsCurrentRecord() ? "table-row-selected" : null;
	}
	
    public WOActionResults xlsAction() throws IOException, InterruptedException {
        
        // The export is written to a temporary file and then streamed back.
        File tmp = File.createTempFile("Richieste-contatto", ".xls");
        FileOutputStream fileOut = null;
        
        try {

            int rowIndex = 0;
            fileOut = new FileOutputStream(tmp);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet worksheet = workbook.createSheet("Elenco-utenti");

            // Row 0 is the header; data rows start at 1 because rowIndex is pre-incremented.
            HSSFRow row1 = worksheet.createRow(rowIndex);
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
            
            // Rows follow the display group's current sort orderings, not the fetch order.
            NSArray<VWDealerContact> sortedRecords = ERXS.sorted(displayGroup.allObjects(), displayGroup.sortOrderings());
            for (VWDealerContact e : sortedRecords) {

                HSSFRow row = worksheet.createRow(++rowIndex);
                
                // A new formatter is made for each row; dates render as day/month/year
                // hours:minutes.
                row.createCell(0).setCellValue(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(e.dateRequest()));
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
                row.createCell(11).setCellValue(e.flagPrivacy() ? "Si" : "No");
                row.createCell(12).setCellValue(e.flagMarketing() ? "Si" : "No");
                row.createCell(13).setCellValue(e.flagProfiling() ? "Si" : "No");
                // Writes the PIVA type's label rather than its stored number.
                row.createCell(14).setCellValue(e.thePIVAType().label);

            }
            workbook.write(fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (FileNotFoundException e) {
            System.out.println("BERequestsList.xlsAction: FileNotFoundException. File: " + tmp.getName());
        } finally {
            if (fileOut != null) fileOut.close();
        }

        ERXResponse page = new ERXResponse();
        // Streams the file in 1024-byte reads, with the file length as the content length.
        page.setContentStream(new FileInputStream(tmp), 1024, tmp.length());
        // If the file cannot be deleted now, it is removed when the JVM exits.
        if (!tmp.delete()) tmp.deleteOnExit();
        // WOMessage.setHeader takes the value first and the header name second.
        page.setHeader("application/excel", "content-type");
        page.setHeader("attachment; filename=\"Richieste-contatto.xls\"", "content-disposition");
        return page;
    }
    
	public static final String[] thePIVA_List = new String[] { "no", "libero professionista", "azienda"};
	
	public boolean selectCurrentRecord()
	{
		// Checkbox getter: a row counts as checked when it is in the selection array.
		if (selectedRecords() == null || !selectedRecords().contains(currentRecord)) {
			return false;
		} else {
			return true;
		}
	}
	
	public void setSelectCurrentRecord(boolean selectCurrentRecord)
	{
		if (selectCurrentRecord) {
			// Adding only when absent keeps each record at most once in the selection.
			if (!selectCurrentRecord()) {
				selectedRecords().add(currentRecord);
			}
		} else {			
			selectedRecords().remove(currentRecord);
		}
	}
	
	private NSMutableArray<VWDealerContact> _selectedRecords = new NSMutableArray<VWDealerContact>();
	public NSMutableArray<VWDealerContact> selectedRecords() 
	{
		// Actions null the selection to reset it, and it is recreated empty on the next access, so
		// callers never get null.
		if (_selectedRecords == null) {
			_selectedRecords = new NSMutableArray<VWDealerContact>();
		}
		return _selectedRecords;
	}
	
	public Boolean reportSent;
	public boolean selectedRecordIsCurrentRecord() {
		// Used both for the toggle in editRecordAction and to highlight the selected row.
		return ERXEOControlUtilities.eoEquals(selectedRecord, currentRecord);
	}
	
	public BERequestsDashboard(WOContext context) {
		super(context);
	}
	
}
