/*
 * Drives an admin page that lists, filters, sorts, exports and edits users held in one display
 * group. The display group's queryBindings dictionary is the shared filter state. The keyword,
 * flag and address setters and the qb factory write to it, and searchUsers, search and dgQualifier
 * read it back through the fetch specification's qualifier. Sort actions record a key and call
 * updateDisplayGroup, which reverses direction when the same key is chosen twice in a row. Some
 * exports return a finished spreadsheet response straight away; others park a file in filename and
 * resultData, which appendToResponse sends once on the next render and then clears.
 */
package it.belmedor.xtro.appserver.components.base;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResourceManager;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EODatabaseDataSource;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTModule;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTUIPrivilege;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTUsersBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.ExcelXTUsers;
import it.belmedor.xtro.appserver.admin.tools.XTOrdersList;
import it.belmedor.xtro.appserver.admin.tools.XTUsersTabbed;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@SuppressWarnings("serial")
public class XTListUsersParent extends ERXComponent {
 		
	
	/**
	 * filename and resultData work as a pair. exportUsers and exportTabbedUsers set them, and
	 * appendToResponse sends the file only when both are non-null, then nulls both.
	 */
	protected String filename = null;
	protected NSData resultData = null; 
	
	
	private Boolean webSiteUsers = true;
	public void setWebSiteUsers(Boolean value) {
		webSiteUsers = value;
	}
	public Boolean getWebSiteUsers() {
		return webSiteUsers;
	}

	
	/**
	 * Deletes every fetched user in displayGroup.allObjects(), not just the visible batch, and
	 * saves after every 100 deletions and once at the end. With 250 users it saves after 100,
	 * after 200, then once more for the last 50. An empty list changes nothing. Returning null
	 * redisplays this page.
	 */
	public WOActionResults deleteAllUsersAction() {
		NSArray<XTUser> users = this.displayGroup.allObjects();
		int i = 0;
		if (users.count()>0) {
			// All users are deleted in the first user's editing context, so they are expected to
			// share it.
			EOEditingContext ec = users.objectAtIndex(0).editingContext();
			for (XTUser u: users) {
				ec.deleteObject(u);
				i++;
				if (i%100 == 0)
					ec.saveChanges();
			}
			ec.saveChanges();
		}
		return null;
	}

	/**
	 * Gives a localized true/false label for the boolean currently bound in a repetition over
	 * booleans. It returns null when currentBoolean is null.
	 */
	public String currentBooleanDisplayString() {
        if (currentBoolean != null) {
            if (currentBoolean)
                return session().localizer().localizedStringForKeyWithDefault("backend.True");
            return session().localizer().localizedStringForKeyWithDefault("backend.False");
        }
        return null;
	}
	
	private String addressKeyword;
	/**
	 * Stores the value wrapped in asterisks for wildcard matching, so "abc" becomes "*abc*". Null
	 * removes the binding, which drops that condition from the qualifier built with bindings.
	 */
	public void setAddressKeyword(String value) {
		if (value != null) this.displayGroup.queryBindings().setObjectForKey("*" + value + "*", "addressKeyword");
		else this.displayGroup.queryBindings().removeObjectForKey("addressKeyword");
		this.addressKeyword = value;
	}

	public String addressKeyword() { return this.addressKeyword; }
	
	/**
	 * Holds the primary sort ordering that updateDisplayGroup built most recently.
	 */
	protected EOSortOrdering s = null;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public XTListUsersParent(WOContext context) {
        super(context);
        
        // The lines after this one dereference displayGroup directly, so it must already be set
        // when super(context) returns.
        numberOfObjectsPerBatch = (displayGroup != null) ? displayGroup.numberOfObjectsPerBatch() : 0;
        listSorter = new XPDGListSortManager(this.displayGroup);
        
        // These defaults match the else branch of searchUsers, so hidden users stay out of the
        // first fetch as well.
        this.displayGroup.queryBindings().setObjectForKey(NullValue, "nullValue");
        this.displayGroup.queryBindings().setObjectForKey(false,XTUser.FLAG_HIDDEN_KEY);
        this.listSorter.setCurrentSorter(XTUser.THE_USERNAME_KEY);
        // Stored as the Integer 1 under FLAG_CONFIRMED_KEY; see setFlagConfirmed.
        this.setFlagConfirmed(true); // gli utenti non confermati non si devono vedere
        
        int maxExtraFields = 20;
        
        this.enabledExtraFields = new NSMutableArray<String>();
        // Builds a zero-padded three-digit suffix. For i = 7 the property is
        // XT.ENABLE.EXTRA_FIELD_007 and the key is extraField007; for i = 12 they are ..._012 and
        // extraField012. The padding holds only up to 99.
        for (int i=1; i<=maxExtraFields; i++) { // max = 20
        	String num = null;
        	if (i < 10) num = "00" + i; else num = "0" + i;
        	String prop = "XT.ENABLE.EXTRA_FIELD_" + num;
        	// A missing property falls back to AppSupport.FLAG_NO. Only "y" or "Y" enables the
        	// field.
        	String propVal = XtroProperties.stringForKeyWithDefault(prop, AppSupport.FLAG_NO);
        	
        	if (propVal.equalsIgnoreCase("y")) {
        		String key = "extraField" + num;
        		this.enabledExtraFields.add(key);
        	}
        }
    }
	
	/**
	 * Holds user attribute keys such as extraField003, in ascending order. The template iterates
	 * them through currentString, which feeds currentExtraFieldValue, the label lookup and
	 * byCurrentString.
	 */
	public NSMutableArray<String> enabledExtraFields;
	
	/**
	 * Uses the attribute key itself as the localization key.
	 */
	public String currentStringExtraFieldLocalizedLabel() {
		return localizer().localizedStringForKeyWithDefault(this.currentString);
	}
	
	/**
	 * Create confirmation message.
	 * @return String
	 */
	public String deletionConfirmationString()
	{
		// currentRecord must be set, because its username is read directly.
		String aString = 
			localizer().localizedStringForKeyWithDefault("UI.userDeletionConfirmation")
				+ " " + this.currentRecord().theUsername() + "?";
		return aString;
	}
	
	/**
	 * Renders the ExcelXTUsers component to text and stores it as UTF-8 bytes under a timestamped
	 * .xls name. It returns this page, so appendToResponse sends the file as the response body.
	 */
	public WOComponent exportUsers() {
		ExcelXTUsers utils = pageWithName(ExcelXTUsers.class);
		
		// The copy is needed because sortArrayUsingKeyOrderArray sorts the array in place; it puts
		// the rows in the same order as the on-screen sort.
		NSMutableArray<XTUser> users = displayGroup.allObjects().mutableClone();		
		EOSortOrdering.sortArrayUsingKeyOrderArray(users, displayGroup.sortOrderings());
		utils.setUsers(users);
		String textFile = utils.generateResponse().contentString();
		
		// The name is year, month, day, hour, minute, second and milliseconds with no separators,
		// followed by "-userslist.xls".
		filename = new NSTimestampFormatter("%Y%m%d%H%M%S%F").format(new NSTimestamp()) + "-userslist.xls";
		
		resultData = new NSData(textFile, "UTF-8");
		return this;
	}
	
	/**
	 * Builds an .xlsx of all fetched users in memory and sends it back. Header row 0 has 41
	 * columns, numbered 0 to 40. The per-user cells below are placed by a running column index, so
	 * they must stay in the same order as the headers.
	 */
	public WOActionResults exportXtro4Action() throws IOException {

		Workbook wb = new XSSFWorkbook();
		Sheet s = wb.createSheet();
		Row r = null;
		Cell c = null;
		
		
		
		// dateCs gives date cells a day-month-two-digit-year format. cs2 is the header style, with
		// a bold 12-point font and a dotted bottom border.
		CellStyle dateCs = wb.createCellStyle();
		CellStyle cs2 = wb.createCellStyle();
		XSSFDataFormat df = (XSSFDataFormat) wb.createDataFormat();
		dateCs.setDataFormat(df.getFormat("dd-MM-yy"));
		Font f = wb.createFont();
		Font f2 = wb.createFont();
		f.setFontHeightInPoints((short) 12);
		f.setColor((short) 0x0c);
		f.setBold(true);
		f2.setFontHeightInPoints((short) 12);
		f2.setColor(Font.COLOR_NORMAL);
		f2.setBold(true);
		cs2.setBorderBottom(BorderStyle.DOTTED);
		cs2.setFont(f2);

		wb.setSheetName(0, "Users");

		// intestazione
		r = s.createRow(0);
		
		c = r.createCell(0);
		c.setCellStyle(cs2);
		c.setCellValue("Codice");
		
		c = r.createCell(1);
		c.setCellStyle(cs2);
		c.setCellValue("Ragione sociale");
		
		c = r.createCell(2);
		c.setCellStyle(cs2);
		c.setCellValue("Nome");
		
		c = r.createCell(3);
		c.setCellStyle(cs2);
		c.setCellValue("Cognome");
		
		c = r.createCell(4);
		c.setCellStyle(cs2);
		c.setCellValue("Partita IVA");
		
		c = r.createCell(5);
		c.setCellStyle(cs2);
		c.setCellValue("Via");	
		
		c = r.createCell(6);
		c.setCellStyle(cs2);
		c.setCellValue("C.A.P.");		
		
		c = r.createCell(7);
		c.setCellStyle(cs2);
		c.setCellValue("Citta'");
		
		c = r.createCell(8);
		c.setCellStyle(cs2);
		c.setCellValue("Prov.");	
		
		c = r.createCell(9);
		c.setCellStyle(cs2);
		c.setCellValue("Nazione");
		
		c = r.createCell(10);
		c.setCellStyle(cs2);
		c.setCellValue("Telefono");
		
		c = r.createCell(11);
		c.setCellStyle(cs2);
		c.setCellValue("E-Mail");
		
		c = r.createCell(12);
		c.setCellStyle(cs2);
		c.setCellValue("Sito web");
		
		c = r.createCell(13);
		c.setCellStyle(cs2);
		c.setCellValue("Fax");	
		
		c = r.createCell(14);
		c.setCellStyle(cs2);
		c.setCellValue("Telefono");
		
		c = r.createCell(15);
		c.setCellStyle(cs2);
		c.setCellValue("Note");	
		
		c = r.createCell(16);
		c.setCellStyle(cs2);
		c.setCellValue("Azienda");
		
		c = r.createCell(17);
		c.setCellStyle(cs2);
		c.setCellValue("Professione");
		
		c = r.createCell(18);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 1");
		
		c = r.createCell(19);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 2");
		
		c = r.createCell(20);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 3");
		
		c = r.createCell(21);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 4");
		
		c = r.createCell(22);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 5");
		
		c = r.createCell(23);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 6");
		
		c = r.createCell(24);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 7");
		
		c = r.createCell(25);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 8");
		
		c = r.createCell(26);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 9");
		
		c = r.createCell(27);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 10");
		
		c = r.createCell(28);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 11");
		
		c = r.createCell(29);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 12");
		
		c = r.createCell(30);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 13");
		
		c = r.createCell(31);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 14");
		
		c = r.createCell(32);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 15");
		
		c = r.createCell(33);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 16");
		
		c = r.createCell(34);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 17");
		
		c = r.createCell(35);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 18");
		
		c = r.createCell(36);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 19");
		
		c = r.createCell(37);
		c.setCellStyle(cs2);
		c.setCellValue("Altro 20");
		
		c = r.createCell(38);
		c.setCellStyle(cs2);
		c.setCellValue("Data di Nascita");
		
		c = r.createCell(39);
		c.setCellStyle(cs2);
		c.setCellValue("Sesso");
		
		c = r.createCell(40);
		c.setCellStyle(cs2);
		c.setCellValue("Data registrazione");

		
		// The count is read once. Data row rownum holds user i = rownum - 1, so row 1 is the first
		// user.
		int count = this.displayGroup.allObjects().count();
		int i = 0;
		for (int rownum = 1; rownum <= count; rownum++) {
			XTUser user = this.displayGroup.allObjects().objectAtIndex(i);
			i++;
			r = s.createRow(rownum);
			int icol = 0;
			// When the main address is null, every address-based cell gets null.
			XTAddress addr = user.mainAddress();
			
			c = r.createCell(icol); icol++;
			// The first column falls back to theUID when the user has no username.
			c.setCellValue((user.theUsername() != null) ? user.theUsername() : user.theUID());

			c = r.createCell(icol); icol++;
			c.setCellValue(user.theCompanyName());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theName());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theSurname());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theVAT());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theStreet() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theZipCode() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theTown() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theStateCode() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.idCountry() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.thePhone());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theEmail());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theWebSite() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.theFax() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(addr != null ? addr.thePhone() : null);
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theNotes());
			
			c = r.createCell(icol); icol++;
			// Writes a true/false cell; flagCompany must be non-null or booleanValue throws.
			c.setCellValue(user.flagCompany().booleanValue());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theJob());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField001());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField002());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField003());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField004());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField005());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField006());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField007());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField008());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField009());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField010());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField011());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField012());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField013());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField014());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField015());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField016());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField017());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField018());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField019());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.extraField020());
			
			
			// The date style is applied even when the birthday is null, so the empty cell is still
			// formatted as a date.
			c = r.createCell(icol); icol++;
			c.setCellStyle(dateCs);
			if (user.theBirthday() != null)
				c.setCellValue(user.theBirthday());
			
			c = r.createCell(icol); icol++;
			c.setCellValue(user.theGender());
			
			c = r.createCell(icol); icol++;
			c.setCellStyle(dateCs);
			if (user.theDateRegistration() != null)
				c.setCellValue(user.theDateRegistration());
			
		}

		// The workbook must be fully written before its bytes are read for the response.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is in memory, so close does no I/O. The bytes are read below through
		// toByteArray.
		wb.write(out);
		out.close();
		// This response is returned directly and does not go through appendToResponse or the
		// filename/resultData pair.
		ERXResponse resp = new ERXResponse();
		// The name is timestamped only to the minute, so two exports in the same minute get the
		// same name.
		String fileName = 
			new SimpleDateFormat("yyyyMMddHHmm")
			.format(new NSTimestamp()) + "XTUsers-v4.xlsx";
		resp.setContent(new NSData(out.toByteArray()));
		// The arguments of ERXResponse.setHeader are in (value, key) order.
		resp.setHeader("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","Content-Type");
		resp.setHeader( "attachment; filename=\"" + fileName + "\"","content-disposition");
		return resp;
	}
	
	/**
	 * Works the same way as exportUsers, but renders XTUsersTabbed and names the file .txt.
	 */
	public WOComponent exportTabbedUsers() {
		XTUsersTabbed utils = pageWithName(XTUsersTabbed.class);
		
		NSMutableArray<XTUser> users = displayGroup.allObjects().mutableClone();
		
		EOSortOrdering.sortArrayUsingKeyOrderArray(users, displayGroup.sortOrderings());
		utils.setUsers(users);

		String textFile = utils.generateResponse().contentString();
		
		filename = new NSTimestampFormatter("%Y%m%d%H%M%S%F").format(new NSTimestamp()) + "-userslist.txt";

		resultData = new NSData(textFile, "UTF-8");
		return this;
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {		
		// The page is rendered first. If an export is pending, its content and headers are
		// replaced below.
		super.appendToResponse(aResponse, aContext);
		
		// The error and alert lists are reset only after super has rendered them, so each message
		// appears on one render only.
		_errorsStrings = new NSMutableArray<String>();
		_alertsStrings = new NSMutableArray<String>();
		if (filename != null && resultData != null) {
			System.out.println("Restituisco file");
			aResponse.disableClientCaching();
			aResponse.removeHeadersForKey("Cache-Control");
			aResponse.removeHeadersForKey("pragma");
			aResponse.setHeader("application/excel", "content-type");			
			aResponse.setHeader( "inline; attachment; filename=\"" + filename + "\"","content-disposition");
			// Content length is the byte count of the data, not the character count of the text.
			aResponse.setHeader( Integer.toString(resultData.length()),"content-length");
			aResponse.setContent(resultData);
			// Clearing the pair means the next render of this page returns normal HTML again.
			filename = null;
			resultData = null;
			((XtroApplication)application()).support().contentTypeModified = true;
		}
		
	}

	
	
	/**
	 * Each sort action sets a key and then re-sorts. Choosing the same key twice in a row reverses
	 * the direction (see updateDisplayGroup).
	 */
	public void byUsername() {
		this.setSortKey("theUsername");
		this.updateDisplayGroup();
	}

	public void byName() {
		this.setSortKey("theName");
		this.updateDisplayGroup();
	}
	
	public void byTown() {
		// A key path through the main address, sorted in memory by the display group.
		this.setSortKey("mainAddress.theTown");
		this.updateDisplayGroup();
	}
	
	public void byEmail() {
		this.setSortKey("theEmail");
		this.updateDisplayGroup();
	}
	
	public void byCurrentString() {
		this.setSortKey(this.currentString);
		this.updateDisplayGroup();
	}
	
	/**
	 * Reads the extra field named by currentString from the current row; the value must be a
	 * String or the cast fails.
	 */
	public String currentExtraFieldValue() {
		return (String)this.currentRecord().valueForKey(this.currentString);
	}
	
	public XTUser currentRecord() { return currentRecord; }
	
	/**
	 * Opens the browser page on the current row and stores this page so the browser can navigate
	 * back.
	 */
	public XTUsersBrowser editUser() {
	    XTUsersBrowser nextPage = (XTUsersBrowser)pageWithName("XTUsersBrowser");
		nextPage.setInEditingRecord(this.currentRecord()); 
		nextPage.setPreviousPage(this);
		return nextPage;		
	}

	public boolean showHiddenUsers = false;

	public String username;
	public String password;
	public String passwordConfirmation;
	
	public void searchUsers() {
		// Goes back to batch 1 so the new result set starts on its first page.
		displayGroup.setCurrentBatchIndex(1);
		// showHiddenUsers removes the bindings that exclude hidden users; otherwise the defaults
		// from the constructor are put back.
		if (this.showHiddenUsers) {
			this.displayGroup.queryBindings().removeObjectForKey("nullValue");
			this.displayGroup.queryBindings().removeObjectForKey(XTUser.FLAG_HIDDEN_KEY);
		} else {
			this.displayGroup.queryBindings().setObjectForKey(NullValue, "nullValue");
			this.displayGroup.queryBindings().setObjectForKey(false,XTUser.FLAG_HIDDEN_KEY);
		}
		
			EOQualifier extraFieldQualifier = null;
			// With a keyword, the "keyword" binding is removed so dgQualifier leaves it out. The
			// keyword is instead matched by an OR of 29 contains clauses: extra fields 001 to 020
			// plus nine basic user fields.
			if (this.keyword() != null) {
				this.displayGroup.queryBindings().removeObjectForKey("keyword");
				extraFieldQualifier = ERXQ.or(
						ERXQ.contains(XTUser.EXTRA_FIELD001_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD002_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD003_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD004_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD005_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD006_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD007_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD008_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD009_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD010_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD011_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD012_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD013_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD014_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD015_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD016_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD017_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD018_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD019_KEY, this.keyword()),
						ERXQ.contains(XTUser.EXTRA_FIELD020_KEY, this.keyword()),
	
						ERXQ.contains(XTUser.THE_NAME_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_COMPANY_NAME_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_JOB_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_EMAIL_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_USERNAME_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_SURNAME_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_PHONE_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_VAT_KEY, this.keyword()),
						ERXQ.contains(XTUser.THE_NOTES_KEY, this.keyword()));
				
				
			}
			if (extraFieldQualifier != null) {
				// se qualifier da extrafield != null devo usare lo OR sui campi extra
				EOQualifier qualifier = ERXQ.and(this.dgQualifier(), extraFieldQualifier);
				// Fetches directly into the display group with its current sort orderings, in this
				// component's editingContext, instead of calling qualifyDataSource. The result is
				// the dgQualifier filters AND any of the 29 keyword matches.
				this.displayGroup.setObjectArray(XTUser.fetchXTUsers(this.editingContext(), qualifier, this.displayGroup.sortOrderings()));
			} else {
				// se non ho qualifier solo da ExtraFields allora faccio il qualify con AND su dgQualifier
				this.displayGroup.qualifyDataSource();
			}
	}

	/**
	 * Builds tab-separated text with one header line and one line per user. Extra fields 001 to
	 * 009 appear only when their allowExtraFieldNNN check passes, and the same checks run for
	 * header and rows so the columns line up. A null value becomes an empty cell. The last column
	 * has no trailing tab.
	 */
	private String tabbedUsers(NSArray<XTUser> users) {
		String line = 
			"theUsername\ttheName\ttheSurname\ttheCompanyName\ttheVat\ttheFiscalCode\t"
			+ "theEmail\tthePhone\ttheFax\ttheGender\ttheJob\ttheBirthday\ttheDateRegistration\t"
			+ "theDateConfirmation\ttheDateLastAccess\ttheUsersgroups\t";
		// Headers for extra fields use localized labels; the other headers are raw key names.
		if (XTUser.allowExtraField001()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField001") + "\t";
		}
		if (XTUser.allowExtraField002()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField002") + "\t";
		}
		if (XTUser.allowExtraField003()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField003") + "\t";
		}
		if (XTUser.allowExtraField004()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField004") + "\t";
		}
		if (XTUser.allowExtraField005()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField005") + "\t";
		}
		if (XTUser.allowExtraField006()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField006") + "\t";
		}
		if (XTUser.allowExtraField007()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField007") + "\t";
		}
		if (XTUser.allowExtraField008()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField008") + "\t";
		}
		if (XTUser.allowExtraField009()) {
			line += this.session().localizer().localizedStringForKeyWithDefault("extraField009") + "\t";
		}
		
		line += "theStreet\ttheZipCode\ttheTown\ttheState\ttheCountry";
		// Each user line starts with a newline, so the text never ends with a blank line.
		for (XTUser u: users) {
			line += "\n";
			if (u.theUsername() != null) 
				line += u.theUsername() + "\t";
			else 
				line += "\t";
			if (u.theName() != null) 
				line += u.theName() + "\t";
			else 
				line += "\t";
			if (u.theSurname() != null) 
				line += u.theSurname() + "\t";
			else 
				line += "\t";
			if (u.theCompanyName() != null) 
				line += u.theCompanyName() + "\t";
			else 
				line += "\t";
			if (u.theVAT() != null) 
				line += u.theVAT() + "\t";
			else 
				line += "\t";
			if (u.theFiscalCode() != null) 
				line += u.theFiscalCode() + "\t";
			else 
				line += "\t";
			if (u.theEmail() != null) 
				line += u.theEmail() + "\t";
			else 
				line += "\t";
			
			if (u.thePhone() != null) 
				line += u.thePhone() + "\t";
			else 
				line += "\t";
			
			if (u.theFax() != null) 
				line += u.theFax() + "\t";
			else 
				line += "\t";
			
			if (u.theGender() != null) 
				line += u.theGender() + "\t";
			else 
				line += "\t";
						
			if (u.theJob() != null) 
				line += u.theJob() + "\t";
			else 
				line += "\t";
			
			// Dates are written as day/month/four-digit year, with a new formatter for each value.
			if (u.theBirthday() != null) {
				line += new NSTimestampFormatter("%d/%m/%Y")
					.format(u.theBirthday()) + "\t";
			}  else 
				line += "\t";
			
			if (u.theDateRegistration() != null) {
				line += new NSTimestampFormatter("%d/%m/%Y")
					.format(u.theDateRegistration()) + "\t";
			} else 
				line += "\t";
			
			if (u.theDateConfirmation() != null) {
				line += new NSTimestampFormatter("%d/%m/%Y")
					.format(u.theDateConfirmation()) + "\t";
			} else 
				line += "\t";
			
			if (u.theDateLastAccess() != null) {
				line += new NSTimestampFormatter("%d/%m/%Y")
					.format(u.theDateLastAccess()) + "\t";
			} else 
				line += "\t";
	
			// Group names are joined with commas and no spaces, so groups A and B give "A,B". With
			// no groups the cell is empty.
			int ugc = 0;
			for (XTUsersGroup ug: u.usersGroups()) {
				if (ugc==0) line += ug.theName();
				else line += ","+ug.theName();
				ugc++;
			}
			line += "\t";
			
			if (XTUser.allowExtraField001()) {
				if (u.extraField001() != null) 
					line += u.extraField001() + "\t";
				else 
					line += "\t";
			}
			
			if (XTUser.allowExtraField002()) {
				if (u.extraField002() != null) 
					line += u.extraField002() + "\t";
				else 
					line += "\t";
			}
			
			if (XTUser.allowExtraField003()) {
				if (u.extraField003() != null) 
					line += u.extraField003() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField004()) {
				if (u.extraField004() != null) 
					line += u.extraField004() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField005()) {
				if (u.extraField005() != null) 
					line += u.extraField005() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField006()) {
				if (u.extraField006() != null) 
					line += u.extraField006() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField007()) {
				if (u.extraField007() != null) 
					line += u.extraField007() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField008()) {
				if (u.extraField008() != null) 
					line += u.extraField008() + "\t";
				else 
					line += "\t";
			} 
			if (XTUser.allowExtraField009()) {
				if (u.extraField009() != null) 
					line += u.extraField009() + "\t";
				else 
					line += "\t";
			} 

			if (u.mainAddress() != null && u.mainAddress().theStreet() != null) 
				line += u.mainAddress().theStreet() + "\t";
			else 
				line += "\t";
			if (u.mainAddress() != null && u.mainAddress().theZipCode() != null) 
				line += u.mainAddress().theZipCode() + "\t";
			else 
				line += "\t";
			if (u.mainAddress() != null && u.mainAddress().theTown() != null) 
				line += u.mainAddress().theTown() + "\t";
			else 
				line += "\t";
			if (u.mainAddress() != null && u.mainAddress().theState() != null) 
				line += u.mainAddress().theState() + "\t";
			else 
				line += "\t";
			// A missing address or country is written as "IT" rather than left empty.
			if (u.mainAddress() != null && u.mainAddress().idCountry() != null) 
				line += u.mainAddress().idCountry();
			else 
				line += "IT";
			
		}
		return line;
	}
	
	/**
	 * Makes u a copy of admin. It adds admin's modules, copies every attribute except the
	 * identity, credential, name, modification-date, root and hidden keys, resets root and hidden,
	 * and adds admin's UI privileges and user groups. The relationship additions require u and
	 * admin's related objects to be in the same editing context.
	 */
	public static void Duplicate(XTUser admin,XTUser u) {		
		for (XTModule module: admin.modules())
			u.addToModulesRelationship(module);
		// The copy is needed so the removals below leave admin's attribute key list unchanged.
		NSMutableArray<String> keys = admin.attributeKeys().mutableClone();
		keys.removeObject(XTUser.ID_XT_USER_KEY);
		keys.removeObject(XTUser.THE_USERNAME_KEY);
		keys.removeObject(XTUser.THE_ENCRYPTED_PASSWORD_KEY);
		keys.removeObject(XTUser.THE_CONFIRMATION_CODE_KEY);
		keys.removeObject(XTUser.THE_NAME_KEY);
		keys.removeObject(XTUser.THE_SURNAME_KEY);
		keys.removeObject(XTUser.THE_MODIFICATION_DATE_KEY);
		keys.removeObject(XTUser.FLAG_ROOT_KEY);
		keys.removeObject(XTUser.FLAG_HIDDEN_KEY);
		
		for (String string: keys) {			
			Object o = admin.valueForKey(string);
			u.takeValueForKey(o, string);
		}
		// Root and hidden were excluded from the copy, so they are set here to fixed values
		// whatever u held before.
		u.setFlagRoot(0);
		u.setFlagHidden(false);
		
		NSArray<XTUIPrivilege> privileges = admin.theUIPrivileges();
		for (XTUIPrivilege privilege : privileges)
			u.addToTheUIPrivilegesRelationship(privilege);	
		NSArray<XTUsersGroup> groups = admin.usersGroups();
		for (XTUsersGroup usersGroup : groups)
			u.addToUsersGroupsRelationship(usersGroup);	
	}
	 
	public XTUsersBrowser addNewUser() {
		XTUsersBrowser nextPage = (XTUsersBrowser)pageWithName(XTUsersBrowser.class.getName());
		nextPage.setPreviousPage(this);
		nextPage.addRecord();
		return nextPage;		
	}
	
	public boolean showAddUserModal = false;
	public String addUserModalError = null;
	private XTUser currentRecord;
	public ERXDisplayGroup<XTUser> displayGroup;
	public Float currentFloat;
	public String currentString;
	public Integer currentInteger;
	public Double currentDouble;
	
	/**
	 * Handles the add-user modal. Any validation failure keeps the modal open with an error and
	 * returns null so the page redisplays. On success it creates a confirmed, enabled user with
	 * frontend and backend access in a new editing context. It saves, shows the user at the top of
	 * the list, and redirects to the editUser direct action.
	 */
	public WOActionResults addUserAction() {
		EOEditingContext ec = ERXEC.newEditingContext();
		this.addUserModalError = null;
		this.showAddUserModal = true;
		// A null username and a username that already exists give the same message.
		if (username == null) {
			this.addUserModalError = "Nome utente non valido";
			return null;
		}
		XTUser foundUser = XTUser.fetchXTUser(ec,this.username);
		if (foundUser != null) {
			this.addUserModalError = "Nome utente non valido";
			return null;
		}
		// The validator's exception message is shown to the user as it is.
		try {
			XTUser.validatePassword(this.password, this.passwordConfirmation);
		} catch (Exception e) {
			this.addUserModalError = e.getMessage();
			return null;
		}
		this.showAddUserModal = false;
		this.addUserModalError = null;
		XTUser aUser = XTUser.newUser(ec);
		aUser.setIsConfirmed(true);
		aUser.setIsEnabled(true);
		aUser.setFlagAccessFrontend(AppSupport.FLAG_TRUE);
		aUser.setFlagAccessBackend(AppSupport.FLAG_TRUE);
		aUser.setFlagRoot(AppSupport.FLAG_FALSE);
		aUser.setTheDateRegistration(new NSTimestamp());
		aUser.setTheUsername(username);
		aUser.setThePassword(password);
		
		// The access level comes from the minAccessLevel query binding, which must be an Integer
		// or absent. If it is absent, null is set.
		Integer minLev = (Integer)this.displayGroup.queryBindings().get("minAccessLevel");
		aUser.setFlagAccessLevel(minLev);
		this.username = null;
		this.password = null;
		this.passwordConfirmation = null;
		// Saving must come before localInstanceIn below, because an object that has not been saved
		// cannot be moved into another editing context.
		ec.saveChanges();
		
		displayGroup.insertObjectAtIndex(aUser.localInstanceIn(displayGroup.dataSource().editingContext()), 0);
		  		
        // The redirect passes the session id, the new user's primary key and confirmation code as
        // query parameters. This page is stored as the session handler's previous page so the edit
        // page can return here.
        ERXRedirect page = pageWithName(ERXRedirect.class); 
        page.setDirectActionClass(XTBEDirectAction.class.getSimpleName());
        page.setDirectActionName("editUser"); 
        NSMutableDictionary<String, Object> qp = new NSMutableDictionary<String, Object>(); 
        qp.put("wosid", session().sessionID()); 
        qp.put("id", aUser.idXTUser());
        qp.put("code", aUser.theConfirmationCode());
        XtroSession.handler(session()).setPreviousPage(this);
        page.setQueryParameters(qp); 
        page.setIncludeSessionID(true); // include the wosid parameter !
        return page;
	}
	
	public WOActionResults byCompanyName() {
		this.setSortKey(XTUser.THE_COMPANY_NAME_KEY);
		this.updateDisplayGroup();
		return null;
	}
	
	public WOActionResults byExtraFiled002() {
		this.setSortKey(XTUser.EXTRA_FIELD002_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled003() {
		this.setSortKey(XTUser.EXTRA_FIELD003_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled004() {
		this.setSortKey(XTUser.EXTRA_FIELD004_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled005() {
		this.setSortKey(XTUser.EXTRA_FIELD005_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled006() {
		this.setSortKey(XTUser.EXTRA_FIELD006_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled007() {
		this.setSortKey(XTUser.EXTRA_FIELD007_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled008() {
		this.setSortKey(XTUser.EXTRA_FIELD008_KEY);
		this.updateDisplayGroup();
		return null;
	}
	public WOActionResults byExtraFiled009() {
		this.setSortKey(XTUser.EXTRA_FIELD009_KEY);
		this.updateDisplayGroup();
		return null;
	}
	
	public WOActionResults byExtraFiled001() {
		this.setSortKey(XTUser.EXTRA_FIELD001_KEY);
		this.updateDisplayGroup();
		return null;
	}
	
	public WOActionResults byCountry() {
		this.setSortKey(XTUser.MAIN_ADDRESS_KEY + "." + XTAddress.ID_COUNTRY_KEY);
		this.updateDisplayGroup();
		return null;
	}
	
	/**
	 * The confirmed filter is stored as an Integer. Any value above 0 reads as true, and a missing
	 * binding reads as null, which means no filter.
	 */
	public Boolean flagConfirmed() {
		Integer i = (Integer)this.displayGroup.queryBindings().objectForKey(XTUser.FLAG_CONFIRMED_KEY);
		if (i == null) return null;
		return i.intValue() > 0;		
	}
	
	public void setFlagConfirmed(Boolean value) {
		if (value != null) {
			if (value) 
				this.displayGroup.queryBindings().setObjectForKey(1, XTUser.FLAG_CONFIRMED_KEY);
			else this.displayGroup.queryBindings().setObjectForKey(0, XTUser.FLAG_CONFIRMED_KEY);
		} else this.displayGroup.queryBindings().removeObjectForKey(XTUser.FLAG_CONFIRMED_KEY);
	}

	/**
	 * Unlike the confirmed and privacy flags, the newsletter filter is stored as a Boolean, so the
	 * cast matches what setFlagNewsletter writes.
	 */
	public Boolean flagNewsletter() {
		return (Boolean)this.displayGroup.queryBindings().objectForKey(XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}
	
	public void setFlagNewsletter(Boolean value) {
		if (value != null) 
			this.displayGroup.queryBindings().setObjectForKey(value, XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
		else 
			this.displayGroup.queryBindings().removeObjectForKey(XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}		

	/**
	 * The binding holds AppSupport.FLAG_TRUE or FLAG_FALSE. Any other Integer reads as null, and
	 * so does a missing binding.
	 */
	public Boolean flagPrivacy() {
		Integer i = (Integer)this.displayGroup.queryBindings().objectForKey(XTUser.FLAG_PRIVACY_KEY);
		if (i == null) return null;
		if (i.intValue() == AppSupport.FLAG_TRUE) return true;
		if (i.intValue() == AppSupport.FLAG_FALSE) return false;
		return null;		
	}
	
	public void setFlagPrivacy(Boolean value) {
		if (value != null)  {
			if (value)
				this.displayGroup.queryBindings().setObjectForKey(AppSupport.FLAG_TRUE, XTUser.FLAG_PRIVACY_KEY);
			else 
				this.displayGroup.queryBindings().setObjectForKey(AppSupport.FLAG_FALSE, XTUser.FLAG_PRIVACY_KEY);
		} else
			this.displayGroup.queryBindings().removeObjectForKey(XTUser.FLAG_PRIVACY_KEY);
	}		

	public WOActionResults showXTOrders() {
		XTOrdersList page = pageWithName(XTOrdersList.class);
		// Selects finalized orders whose customer is the current row, sorted by order date
		// ascending, in that record's editing context.
		EOQualifier qualifier = XTOrder.FLAG_FINALIZED.isTrue().and(new EOQualifier[] { XTOrder.CUSTOMER.is(this.currentRecord()) });
		NSArray<XTOrder> array = XTOrder.fetchXTOrders(this.currentRecord().editingContext(), qualifier,XTOrder.DATE_ORDER.ascs());
		// The list page receives a fixed array rather than a data source, so it shows exactly
		// these orders.
		page.displayGroup.setObjectArray(array);
		return page;
	}
	
	protected NSSelector secondarySelector = EOSortOrdering.CompareDescending;
	/**
	 * Starts descending. The first time a key is repeated, updateDisplayGroup switches it to
	 * ascending.
	 */
	protected NSSelector selector = EOSortOrdering.CompareDescending;
	/**
	 * A separate dictionary, created on first use, and distinct from displayGroup.queryBindings().
	 */
	private NSMutableDictionary<String, Object> queryBindings;

	public NSMutableDictionary<String,Object> getQueryBindings() {
		if (queryBindings == null) queryBindings = new NSMutableDictionary<String,Object>();
		return queryBindings;
	}
	
	/**
	 * Lets the template bind key paths such as qb.contains.theTown. The first key chooses a mode,
	 * and the second reads or writes that display group binding.
	 */
	private XPQueryBindingFactory qb = new XPQueryBindingFactory();
	public XPQueryBindingFactory qb() { return qb; }
	
	private static String BooleanMethod = "boolean";
	private static String IntegerMethod = "integer";
	private static String ContainsMethod = "contains";

	public int numberOfObjectsPerBatch;
	public XPDGListSortManager listSorter;

	
	private class XPQueryBindingFactory implements NSKeyValueCoding, NSKeyValueCodingAdditions {

		/**
		 * The mode carries over between calls. A mode key sets it, a later read uses it, and only
		 * a write clears it.
		 */
		private String method = null;
		
		public Object valueForKey(String key) {
			Object o = null;
			// Returns the factory itself, so the next key of the path is resolved in this mode.
			if (key.equals(ContainsMethod) || key.equals(BooleanMethod) || key.equals(IntegerMethod)) {
				method = key;
				return this;
			} else if (method != null && method.equals(ContainsMethod)) {
				// Removes every asterisk, so a stored "*abc*" reads back as "abc". Asterisks typed
				// by the user are removed as well.
				String s = (String)displayGroup.queryBindings().objectForKey(key);
				if (s != null) s = s.replace("*", "");
				o = s;
			}
			// The boolean and integer modes return the stored binding unchanged. With no mode set,
			// the result is null.
			if (method != null && method.equals(BooleanMethod)) {
				return displayGroup.queryBindings().objectForKey(key);
			} else if (method != null && method.equals(IntegerMethod)) {
				return displayGroup.queryBindings().objectForKey(key);
			}
			return o;
		}
		/**
		 * A write does nothing unless a mode was set first. Contains wraps the value in asterisks,
		 * the other modes store it as it is, and null removes the binding.
		 */
		public void takeValueForKey(Object value, String key) {
			if (method != null) {
				if (value != null) {
					if (method.equals(ContainsMethod))
						displayGroup.queryBindings().setObjectForKey("*" + value + "*", key);
					else 
						displayGroup.queryBindings().setObjectForKey(value, key);
				}
				else displayGroup.queryBindings().remove(key);
				method = null;
			}
		}
		public void takeValueForKeyPath(Object arg0, String arg1) {
		}
		/**
		 * Splits at the first dot only. For "contains.theTown" it sets contains mode, then
		 * resolves "theTown" against this factory.
		 */
		public Object valueForKeyPath(String arg0) {
			int dot = arg0.indexOf('.');
			if (dot < 0) return valueForKey(arg0);
			Object o = valueForKey(arg0.substring(0, dot));
			return o == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, arg0.substring(dot + 1));
		}
	}
	
	public void setQueryBindings(NSMutableDictionary<String, Object> value) {
		queryBindings = value;
	}

	/**
	 * booleans lists true, then false, as the options for boolean pop-ups that iterate through
	 * currentBoolean.
	 */
	public Boolean currentBoolean;
	private Boolean[] booleansObjects = {true,false};
	public NSArray<Boolean> booleans = new NSArray<Boolean>(booleansObjects);
	
	public int currentPageNumber;
	
	/**
	 * Batch indexes are 1-based.
	 */
	public int selectedPageNumber() { return displayGroup.currentBatchIndex(); }

	public void setSelectedPageNumber(int i) { displayGroup.setCurrentBatchIndex(i); }

	/**
	 * Numbers 1 through batchCount. With no batches the list is empty.
	 */
	public NSArray<Integer> pageNumbers() {
		NSMutableArray<Integer> n = new NSMutableArray<Integer>();
		for (int i=1; i<=this.displayGroup.batchCount(); i++) {
			n.addObject(i);
		}
		return n;
	}

	/**
	 * Gives the opposite label to currentBoolean, or null when it is null.
	 */
	public String currentBooleanNegateDisplayString() {
		if (currentBoolean != null) {
			if (currentBoolean) return "Falso";
			return "Vero";
		} 
		return null;
	}

	public String currentYesNoString() {
		if (currentBoolean != null) {
			if (currentBoolean) return "si";
			return "no";
		} 
		return null;
	}

	public String currentYesNoNegateString() {
		if (currentBoolean != null) {
			if (currentBoolean) return "no";
			return "si";
		} 
		return null;
	}
	
	public WOActionResults doNothing() {
		return null; 
	}

	/**
	 * Inserts the record at the top and selects it. It then re-sorts, which may move the record,
	 * and shows the batch that now contains the selection.
	 */
	public void insertNewRecord(EOGenericRecord record) {
		this.displayGroup.insertObjectAtIndex(record,0);
		this.displayGroup.setSelectedObject(record);
		this.updateDisplayGroup();
		this.displayGroup.displayBatchContainingSelectedObject();
	}
	
	
	private String previousSortKey;
	/**
	 * The previous key is kept so that updateDisplayGroup can tell a repeated choice of the same
	 * key.
	 */
	protected void setSortKey(String aValue) {
		previousSortKey = sortKey;
		sortKey = aValue;
	}

	private String sortKey;
	
	protected String sortKey() {
		return sortKey;
	}

	protected String secondarySortKey;
	
	
	/**
	 * Treats case-sensitive and case-insensitive ascending both as ascending.
	 */
	public boolean compareAscending() {
		return selector != null && 
		(selector.equals(EOSortOrdering.CompareAscending) ||
				selector.equals(EOSortOrdering.CompareCaseInsensitiveAscending));
	}

	/**
	 * Empty here. setCurrentRecord calls it before every assignment, so an override can drop
	 * per-row cached values.
	 */
	public void clearCurrentRecordCache() {
	}

	public void setCurrentRecord(XTUser record) {
		clearCurrentRecordCache();
		currentRecord = record;
	}

	
	private String keyword;

	/**
	 * Stored as "*value*" for wildcard matching. searchUsers later takes this binding out and
	 * matches the keyword across many fields instead.
	 */
	public void setKeyword(String value) {
		if (value != null) this.displayGroup.queryBindings().setObjectForKey("*" + value + "*", "keyword");
		else this.displayGroup.queryBindings().removeObjectForKey("keyword");
		this.keyword = value;
	}

	public String keyword() { return this.keyword; }
	
	private String secondaryKeyword;

	public void setSecondaryKeyword(String value) {
		if (value != null) this.displayGroup.queryBindings().setObjectForKey("*" + value + "*", "secondaryKeyword");
		else this.displayGroup.queryBindings().removeObjectForKey("secondaryKeyword");
		this.secondaryKeyword = value;
	}

	public String secondaryKeyword() { return this.secondaryKeyword; }

	/**
	 * Empty hook that search calls before it refetches.
	 */
	public void prepareFetch() {
	}
	
	/**
	 * A batch size of 0 means no batching, so it counts as a single page even if the display group
	 * reports several batches.
	 */
	public boolean hasMultipleBatches() {
		return displayGroup != null && displayGroup.hasMultipleBatches() && 
		displayGroup.numberOfObjectsPerBatch() > 0;
	}

	/**
	 * Refetches through the data source with the current bindings. Unlike searchUsers, it keeps
	 * the current batch index and does not expand the keyword across fields.
	 */
	public WOComponent search() {
		prepareFetch();
		displayGroup.qualifyDataSource();
		return null;
	}

	public boolean hasObjects() { 
		return displayGroup.allObjects() != null && !displayGroup.allObjects().isEmpty(); 
	}

	 
	/**
	 * Both firstPage and lastPage return false when there is only one batch.
	 */
	public boolean firstPage() {
		return displayGroup.hasMultipleBatches() && displayGroup.currentBatchIndex() == 1;
	}

	public boolean lastPage() {
		return displayGroup.hasMultipleBatches() && (displayGroup.batchCount() == displayGroup.currentBatchIndex());
	}

	public NSArray availablePageNumbers() {
		NSMutableArray _availablePageNumbers = new NSMutableArray();
		for (int i = 1; i <= displayGroup.batchCount(); i++)
			_availablePageNumbers.addObject(i);
		return _availablePageNumbers;
	}

	public void setAvailablePageNumbers(NSArray value) {
	}

	/**
	 * Ignores null, so an empty page selection leaves the current batch unchanged.
	 */
	public void setSelectedPageNumber(Integer aValue) {
		if (aValue != null)
			displayGroup.setCurrentBatchIndex(aValue);
	}
	
	private NSMutableArray<EOSortOrdering> orderings = new NSMutableArray<EOSortOrdering>();
	
	public NSMutableArray<EOSortOrdering> getOrderings(){ return orderings; }

	/**
	 * An explicit selector replaces the current direction. With null, the direction reverses only
	 * right after setSortKey has been called again with the same key. For example, byName then
	 * byName switches descending to ascending; a third byName switches back; a later byEmail keeps
	 * whatever direction is current.
	 */
	public WOComponent updateDisplayGroup(NSSelector _selector) { 
		if (_selector == null) { 
			if (previousSortKey != null && previousSortKey.equals(sortKey)) {
				previousSortKey = null;
				// Any selector other than CompareAscending, including the case-insensitive ones,
				// becomes CompareAscending.
				if (selector.equals(EOSortOrdering.CompareAscending)) {
					selector = EOSortOrdering.CompareDescending;
				}
				else selector = EOSortOrdering.CompareAscending;
			}
		} else selector = _selector;
		
		// The primary key comes first. The optional secondary key uses the same direction and only
		// breaks ties.
		orderings = new NSMutableArray<EOSortOrdering>();
		s = EOSortOrdering.sortOrderingWithKey(sortKey, selector);
		orderings.addObject(s);
		
		if (secondarySortKey != null) {
			EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(secondarySortKey, selector);
			orderings.addObject(sorter);
		}
		 
		displayGroup.setSortOrderings(orderings);
		// Filters and sorts the objects already fetched, in memory; it does not refetch from the
		// database.
		displayGroup.qualifyDisplayGroup();
		return null;
	}

	public WOComponent updateDisplayGroup() { return updateDisplayGroup(null); }

	private boolean isHTML = true;
	public boolean isHTML() { return isHTML; }
	
	protected void checkBeforeDeleteCurrentRecord() {
	}
	
	
	
	
	/**
	 * Runs the check hook first and deletes only when no errors were recorded. The deletion uses a
	 * new editing context and a local instance, saves, then disposes of that context.
	 */
	public WOActionResults deleteCurrentRecord() {
		checkBeforeDeleteCurrentRecord();
		if (!hasErrors()) {
			if (currentRecord().editingContext() != null) {			
				// If the local instance cannot be obtained, for example for an object that was
				// never saved, nothing is deleted, but the selection is still cleared.
				EOEditingContext deletetionEditingContext = ERXEC.newEditingContext();
				EOGenericRecord record = this.localInstanceIn(deletetionEditingContext,this.currentRecord());
				if (record != null) {
					deletetionEditingContext.deleteObject(record);
					deletetionEditingContext.saveChanges();
					deletetionEditingContext.dispose();
					deletetionEditingContext = null;
				}
				this.displayGroup.clearSelection();
			}
		}
		return null;
	}

	/**
	 * Returns the copy of record in editingContext. Any exception, including the one thrown for a
	 * null result, becomes a null return, so callers must check for null.
	 */
	protected EOGenericRecord localInstanceIn(EOEditingContext editingContext, EOGenericRecord record) {
		try {
			EOGenericRecord localInstance = (EOGenericRecord) EOUtilities.localInstanceOfObject(editingContext, record); 
			if (localInstance == null) {
				throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
			}
			return localInstance; 
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A multi-row selection, toggled per row by a checkbox binding, separate from the display
	 * group's single selectedObject.
	 */
	private NSMutableArray<EOGenericRecord> currentRecordsSelected = new NSMutableArray<EOGenericRecord>();

	public boolean selectCurrentRecord() {
		return (currentRecord() != null && currentRecordsSelected.contains(currentRecord())); 
	}

	/**
	 * Adds the current row when asked to select one that is not yet selected; otherwise removes it
	 * if it is present.
	 */
	public void setSelectCurrentRecord(boolean selectRecord) {
		if (currentRecord() != null && selectRecord && !selectCurrentRecord()) 
			this.currentRecordsSelected.add(currentRecord());
		else if (currentRecord() != null && selectCurrentRecord())
			this.currentRecordsSelected.remove(currentRecord());
	}
	
	public NSArray<? extends EOGenericRecord> getCurrentRecordsSelected() { 
		return currentRecordsSelected; 
	}
	
	public void setCurrentRecordsSelected(NSMutableArray currentRecordsSelected) {
		this.currentRecordsSelected = currentRecordsSelected;
	}

	/**
	 * The display group's single selection, as used by selectRecord and the row highlight checks.
	 */
	public Object selectedRecord() {
		return displayGroup.selectedObject();
	}

	public void setSelectedRecord(Object o) {
		((ERXDisplayGroup)displayGroup).setSelectedObject(o);
	}

	public WOActionResults selectRecord()
	{
		setSelectedRecord(currentRecord());
		return null;
	}

	public boolean currentRecordIsSelectedRecord() {
		return selectedRecord() != null && selectedRecord().equals(currentRecord());
	}
	
	public boolean currentRecordIsNotSelectedRecord() {
		return !currentRecordIsSelectedRecord();
	}
	
	
	public EOQualifier dgQualifier() {
		try {
			EOFetchSpecification curFetchSpecification =
				((EODatabaseDataSource)displayGroup.dataSource()).fetchSpecification();
			// Puts the current query bindings into the fetch qualifier. Because not all bindings
			// are required, conditions whose binding is missing are dropped. The result is wrapped
			// in a single-element AND.
			EOQualifier q = 
				curFetchSpecification.qualifier()
				.qualifierWithBindings(displayGroup.queryBindings(), false);
			EOAndQualifier qual = 
				new EOAndQualifier(new NSArray<EOQualifier>(q));
			return qual;
		} catch (Exception e) { 
			return null;
		}
	}

	/**
	 * The repetition's row counter, starting at 0, which humanIndex and oddEvenClass read.
	 */
	public int index = 0;
	protected boolean userCanRead = true;
	protected boolean userCanWrite = true;
	protected boolean userCanAccess = true;

	public WOComponent previousPage;
	public String previousPageFragmentIdentifier;
	
	public WOComponent getPreviousPage() {
		return previousPage;
	}
	
	public void setPreviousPage(WOComponent previousPage) {
		this.previousPage = previousPage;
	}
	
	public boolean hasPreviousPage() {
		return getPreviousPage() != null;
	}
	
	public int humanIndex() { return index + 1; }
	
	public ERXSession session() { return (ERXSession) super.session(); }

	private String othersClasses = null;

	protected String _pageTitle;

	protected NSMutableArray<String> _errorsStrings = new NSMutableArray<String>();
	protected NSMutableArray<String> _alertsStrings = new NSMutableArray<String>();


	public static String STRING_REFERENCE = XtroProperties.stringForKeyWithDefault("XPEXT.DEFAULT_LOCALIZABLE_STRINGS", "Localizable");
	
	protected EOEditingContext editingContext;

	public void setEditingContext(EOEditingContext editingContext) { this.editingContext = editingContext; }

	/**
	 * Defaults to the session's default editing context, but only when a session already exists;
	 * otherwise it stays null.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null && hasSession()) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}

	public void setOthersClasses(String value) {
		this.othersClasses = value;
	}

	public String othersClasses() { return othersClasses; }

	public WOResourceManager resourceManager() {
		return WOApplication.application().resourceManager();
	}

	/**
	 * An even index gives "even" and an odd index gives "odd", followed by any extra classes.
	 * Index 3 with extra classes "x" gives "odd x".
	 */
	public String oddEvenClass() {
		String classes = (index % 2 == 0) ? "even" : "odd";
		if (othersClasses() != null && othersClasses().length() > 0)
			classes += " " + othersClasses();
		return classes;
	}

	/**
	 * Looks up the component name in the page-title strings table, trying the languages in order.
	 * It falls back to the component name and caches the result, so later changes to the table are
	 * not picked up.
	 */
	public String pageTitle() {
		if (_pageTitle == null) {
			_pageTitle = resourceManager().stringForKey(
					name(),
					XtroProperties.stringForKeyWithDefault("XPEXT.DEFAULT_LOCALIZABLE_STRINGS_PAGE_TITLE", "PageTitle"),
					null,
					null,
					languages());
			if (_pageTitle == null) _pageTitle = name();
		}
		return _pageTitle;
	}
	
	public WOActionResults nothingAction() { return null; }

	public void setPageTitle(String value) {
	}
	
	/**
	 * Wraps the string-based pageWithName with a typed cast that uses the class's full name.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T)super.pageWithName(componentClass.getName());
	}
	
	public String componentName() {
		return name();
	}
	
	public boolean disableEditing() {
		if (!userCanWrite()) 
			return true; 
		return false;
	}
	
	public void setDisableEditing(boolean v) {
	}
	
	public boolean disableBrowsing() {
		if (!userCanRead()) 
			return true; 
		return false;
	}
	
	public boolean userCanRead() { return userCanRead; }

	public void setUserCanRead(boolean aValue) { userCanRead = aValue; }

	public boolean userCanWrite() { return userCanWrite; }

	public void setUserCanWrite(boolean aValue) { userCanWrite = aValue; }

	public boolean userCanAccess() { return userCanAccess; }

	public void setUserCanAccess(boolean aValue) { userCanAccess = aValue; }
	
	/**
	 * The order sets lookup preference: Italian strings are tried before English.
	 */
	public NSArray<String> languages() { 
		return new NSArray<String>(new String[] {"Italian", "English"}); 
	}

	
	/**
	 * Reads the field directly, so it requires _errorsStrings to be non-null. errorsStrings()
	 * recreates the list if a caller has set it to null.
	 */
	public boolean hasErrors() { return this._errorsStrings.count() > 0; }
	
	public NSMutableArray<String> errorsStrings() { 
		if (_errorsStrings == null) _errorsStrings = new NSMutableArray<String>();
		return _errorsStrings; 
	}
		
	public void setErrorsStrings(NSMutableArray<String> value) {
		_errorsStrings = value;
	}
	
	public boolean hasAlerts() { return this._alertsStrings.count() > 0; }
		
	public NSMutableArray<String> alertsStrings() {
		if (_alertsStrings == null)  
			_alertsStrings = new NSMutableArray<String>();
		return _alertsStrings; 
	}
}
