/*
 * Back-office page that lists the users of the current site in a display group and lets the
 * operator filter, export, delete and import them. Only users subscribed to the newsletter and
 * whose EXTRA_FIELD019 equals the site's behaviour are listed. initPage builds the base qualifier
 * and fills displayGroup, and searchAction narrows that same qualifier. Imports run on a
 * background thread that stores processFileActionDict. The page polls reloadThreadAction until the
 * thread ends, then hands the result to a preflight-check page. The group checkboxes and the
 * imports share selectedUsersGroups.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.vw.eo.HubNewsletterDeliveryOrder;
import it.weltelix.hub.tools.VWImport;
import it.weltelix.hub.tools.VWImportPreflightCheck;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BEUsers extends BEBaseComponent {
	public ERXDisplayGroup displayGroup;
	public XTUser currentRecord;
	public String q;
	public Boolean qSubscribeNewsletter;
	public NSTimestamp qDateMin;
	public NSTimestamp qDateMax;
	
	public BEUsers(WOContext context) {
        super(context);
    }
	
	/**
	 * Groups ticked in the group checkbox list. The import threads read their ids and then replace
	 * the list with an empty one.
	 */
	private NSMutableArray<XTUsersGroup> selectedUsersGroups = new NSMutableArray<XTUsersGroup>();
	
	private NSArray<XTUsersGroup> theUsersGroups;
	/**
	 * Lazily fetches this site's groups that are neither smart nor flagged as editing, sorted by
	 * the smart flag and then case-insensitively by name. It is set back to null after a create or
	 * delete so the list is fetched again.
	 */
	public NSArray<XTUsersGroup> theUsersGroups() {
		if (theUsersGroups==null) {
			theUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), XTUsersGroup.THE_SITEKEY.is(vwsite().theName())
					.and(XTUsersGroup.FLAG_SMART_GROUP.isFalse())
					.and(XTUsersGroup.FLAG_EDITING.isFalse()), XTUsersGroup.FLAG_SMART_GROUP.asc().then(XTUsersGroup.THE_NAME.ascInsensitive())
					);
		}
		return theUsersGroups;
	}
	
	public String groupName = null;
	/**
	 * Does nothing while groupName is null, so the import actions can call it unconditionally. The
	 * group is built and saved in its own editing context, which is disposed once its local
	 * instance has been taken.
	 */
	public void createGroup() {
		if (groupName!=null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTUsersGroup ug = XTUsersGroup.createXTUsersGroup(ec);
			ug.setTheName(groupName);
			ug.setTheSitekey(vwsite().theName());
			ug.setFlagSmartGroup(false);
			ec.saveChanges();
			groupName = null;
			theUsersGroups = null;
			// The new group becomes the only selection. It is stored as an instance in the page's
			// editing context, the same context theUsersGroups() fetches into.
			selectedUsersGroups = new NSMutableArray<XTUsersGroup>(ug.localInstanceIn(editingContext()));
			ec.dispose();
		}
	}
	public XTUsersGroup currentUsergroup;
	public boolean currentUsergroupChecked() {
		return selectedUsersGroups.contains(currentUsergroup);
	}
	public void setCurrentUsergroupChecked(boolean currentUsergroupChecked) {
		// Checking adds the group only if it is absent, so there are no duplicates. Unchecking
		// removes it whether or not it was present.
		if (currentUsergroupChecked && !selectedUsersGroups.contains(currentUsergroup)) {
			selectedUsersGroups.add(currentUsergroup);
		} else if (!currentUsergroupChecked) {
			selectedUsersGroups.remove(currentUsergroup);
		}
	}
	
	
	public WOActionResults resetSearchAction() {
        // Reloads the full base list; the search inputs are cleared after it.
        initPage();
        q = null;
        qDateMax = null;
        qDateMin = null;
        qSubscribeNewsletter = null;
        return null;
    }
	
	
	/**
	 * t is the running import thread, and ts tells the template that an import is in progress.
	 */
	private Thread t = null;
	public boolean ts = false;
	public String excelFilepath;
	/**
	 * Any pending groupName is created first so that it joins the selection. The import starts
	 * only if excelFilepath names an existing file, and the action returns at once;
	 * reloadThreadAction collects the result.
	 */
	public WOActionResults processFileAction() {
		createGroup();
		if (excelFilepath!=null && (new File(excelFilepath)).exists()) { 
			t = new Thread(new Runnable() {
				public void run() {
					NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
					// The ids are taken when the thread runs, not when the action is called.
					for (XTUsersGroup g : selectedUsersGroups) {
						ids.add(g.idXTUsersGroup());
					}
					selectedUsersGroups = new NSMutableArray<XTUsersGroup>();
					// One timestamp for the whole import run.
					NSTimestamp dateUpdate = new NSTimestamp();
					try {
						// reloadThreadAction reads this result once the thread has terminated.
						// After an IOException the field is cleared.
						processFileActionDict = VWImport.importUsers(dateUpdate, excelFilepath, vwsite().theBehaviour(), ids);
					} catch (IOException e) {
						System.out.println(getClass().getName()+" "+"processFileAction: IOException");
						processFileActionDict = null;
					}
				}
			});
			t.start();
			ts = true;
		}
		return null;
	}
	
	/**
	 * Last import result. The worker thread writes it and reloadThreadAction passes it on.
	 */
	NSDictionary<String, Object> processFileActionDict = null;
	/**
	 * While the thread is alive, the action keeps ts true and stays on this page. Once the thread
	 * has terminated, or when t is null, it reloads the list and opens the preflight page with the
	 * stored result and with this page as the return target.
	 */
	public WOActionResults reloadThreadAction() {
		if (t!=null && t.getState()!=Thread.State.TERMINATED) {
			ts = true;
		} else {
			ts = false;
			t = null;
			initPage();
			VWImportPreflightCheck page = pageWithName(VWImportPreflightCheck.class);
			page.preflightCheck = processFileActionDict;
			page.returnPage = this;
			return page;
		}
		return null;
	}
	/**
	 * CSV counterpart of processFileAction with the same flow, calling importUsersCSV. Here the
	 * timestamp is taken before the ids are collected.
	 */
	public WOActionResults processCSVFileAction() throws IOException {
		createGroup();
		if (excelFilepath!=null && (new File(excelFilepath)).exists()) {
			t = new Thread(new Runnable() {
				public void run() {
					NSTimestamp dateUpdate = new NSTimestamp();
					NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
					for (XTUsersGroup g : selectedUsersGroups) {
						ids.add(g.idXTUsersGroup());
					}
					selectedUsersGroups = new NSMutableArray<XTUsersGroup>();
					try {
						processFileActionDict = VWImport.importUsersCSV(dateUpdate, excelFilepath, vwsite().theBehaviour(), ids);
					} catch (IOException e) {
						System.out.println(getClass().getName()+" "+"processFileAction: IOException");
						processFileActionDict = null;
					}
				}
			});
			t.start();
			ts = true;
		}
		return null;
	}
	
	private EOQualifier baseQualifier;
	@Override
	public void initPage() {
		// Base filter: subscribed users whose EXTRA_FIELD019 equals the site's behaviour.
		// searchAction builds on it.
		baseQualifier = XTUser.FLAG_SUBSCRIBE_NEWSLETTER.isTrue().and(XTUser.EXTRA_FIELD019.is(vwsite().theBehaviour()));
		super.initPage();
		displayGroup.setObjectArray(XTUser.fetchXTUsers(editingContext(), baseQualifier, ERXS.ascs(XTUser.THE_EMAIL_KEY)));
	}
	
	/**
	 * Formats one export value. null becomes "", timestamps become dd/MM/yyyy HH:mm and booleans
	 * become Si or No. A string made only of digits gets a leading apostrophe, so "00123" becomes
	 * "'00123"; "" does not match, because the pattern needs at least one digit.
	 */
	protected String fieldToCSV(Object val) {
		if (val==null) {
			return "";
		} else {
			if (val instanceof NSTimestamp) {
				return new SimpleDateFormat("dd/MM/yyyy HH:mm").format((NSTimestamp)val);
			} else if (val instanceof Boolean) {
				if (((Boolean)val)==true) {
					return "Si";
				} else {
					return "No";
				}
			} else if (val instanceof String) {
				if (((String)val).matches("[0-9]+")) {
					return "'" + val.toString();
				} else {
					return val.toString();
				}
			} else {
				return val.toString();
			}
		}
	}
	/**
	 * Column separator. Every line, the header included, ends with sep, so the header reads
	 * Email;Nome;Cognome; with an empty fourth field.
	 */
	public String sep = ";";
	private NSArray<XTUser> siteContactsUsers;
	public XTUsersGroup currentUsersgroup;
	public XTUsersGroup qGroup;
	public WOActionResults csvAction() throws IOException {
		File tmp = File.createTempFile("Utenti", ".csv");
		BufferedWriter bow = new BufferedWriter(new FileWriter(tmp));
		try {
			// Exports every object in the display group, in its current sort order, not only the
			// visible batch.
			NSArray<XTUser> users = ERXS.sorted(displayGroup.allObjects(), displayGroup.sortOrderings());
			int i = 0;
			String line = "Email"+sep+"Nome"+sep+"Cognome"+sep;
			bow.write(line);
			for (XTUser dealer : users) {
				// The newline is written before each row, so the file has no trailing newline.
				bow.newLine();
				line = "";
				line += fieldToCSV(dealer.theEmail())+sep;
				line += fieldToCSV(dealer.theName())+sep;
				line += fieldToCSV(dealer.theSurname())+sep;
				bow.write(line);
				i++;
			}
		} finally {
			bow.close();
		}
		ERXResponse resp = new ERXResponse();
		// The stream is opened before the temp file is deleted, and its length comes from
		// available() on that open stream.
		FileInputStream inStream = new FileInputStream(tmp);
		tmp.delete();
		long av = inStream.available();
		String filename = "Elenco-utenti.csv";
		String disposition = "attachment";
		String type = "application/octet-stream";
		// WOMessage.setHeader takes the value first and the header name second.
		resp.setHeader(type, "Content-Type");
		resp.setHeader(disposition + "; filename=\"" + filename + "\"", "content-disposition");
		resp.setContentStream(inStream, 1024, av);
		return resp;
	}
	/**
	 * XLS version of the export: a header in row 0, then one row per user from row 1. Write errors
	 * are logged and then rethrown, so no partial file is streamed.
	 */
	public WOActionResults xlsAction() throws IOException, InterruptedException {
		File tmp = File.createTempFile("Eventi", ".xls");
		FileOutputStream fileOut = null;
        try {
        	// Row 0 holds the header, so with n users the last data row is n.
        	int rowIndex = 0;
            fileOut = new FileOutputStream(tmp);
			HSSFWorkbook workbook = new HSSFWorkbook();
	        HSSFSheet worksheet = workbook.createSheet("Elenco-utenti");
	        HSSFRow row1 = worksheet.createRow(rowIndex);
	        
	        row1.createCell(0).setCellValue("Email");
	        row1.createCell(1).setCellValue("Nome");
	        row1.createCell(2).setCellValue("Cognome");
        	NSArray<XTUser> users = ERXS.sorted(displayGroup.allObjects(), displayGroup.sortOrderings());
        	for (XTUser e : users) {
    	        rowIndex++;
    	        HSSFRow row = worksheet.createRow(rowIndex);
    	        row.createCell(0).setCellValue(e.theEmail());
    	        row.createCell(1).setCellValue(e.theName());
    	        row.createCell(2).setCellValue(e.theSurname());
        	}
			workbook.write(fileOut);
	        fileOut.flush();
	        fileOut.close();
	    } catch ( FileNotFoundException e) {
	       System.out.println(getClass().getName()+" "+"BEUsers.xlsAction: FileNotFoundException. File: " + tmp.getName());
	       throw e;
	    } catch ( IOException e) {
	       System.out.println(getClass().getName()+" "+"BEUsers.xlsAction: IOException. File: " + tmp.getName());
	       throw e;
	    } finally {
	       if (fileOut != null) {
	           fileOut.close();
	       }
	    }
	    ERXResponse page = new ERXResponse();
	    // The stream and the length are read from tmp before it is deleted.
	    page.setContentStream(new FileInputStream(tmp), 1024, tmp.length());
	    tmp.delete();
	    page.setHeader("application/excel", "content-type");
	    page.setHeader("attachment; filename=\"Elenco-utenti.xls\"", "content-disposition");
	    return page;
	}
	
	public WOActionResults editUserAction() {
		BEEditUser page = pageWithName(BEEditUser.class);
		// The user and initPage are set up before currentRecord is replaced by an instance in the
		// edit page's own editing context, so edits there stay out of this page's context.
		page.setUser(user());
		page.initPage();
		page.currentRecord = currentRecord.localInstanceIn(page.editingContext());
		page.previousPage = this;
		return page;
	}
	public WOActionResults deleteUserAction() {
		// Deletes the row's user, saves, and reloads the list from the database.
		editingContext().deleteObject(currentRecord);
		editingContext().saveChanges();
		initPage();
		return null;
	}
	
	/**
	 * Lazily fetches end users of this behaviour whose EXTRA_FIELD018 is "contact", sorted by
	 * email. The cache is never reset in this class.
	 */
	public NSArray<XTUser> siteContactsUsers() {
		if (siteContactsUsers==null) {
			siteContactsUsers = XTUser.fetchEndUsers(editingContext(), ERXQ.and(
					ERXQ.is(XTUser.EXTRA_FIELD019_KEY, vwsite().theBehaviour()),
					ERXQ.is(XTUser.EXTRA_FIELD018_KEY, "contact")
			), ERXS.ascs(XTUser.THE_EMAIL_KEY));
		}
		return siteContactsUsers;
	}
	
	public WOActionResults searchAction() {
		// Starts from the baseQualifier set by initPage. q must be contained in the email, name or
		// surname, and qGroup restricts the result to members of that group; both filters are
		// ANDed.
		EOQualifier qualifier = baseQualifier;
		if (q != null){
			qualifier = ERXQ.and(qualifier, ERXQ.or(
					ERXQ.contains(XTUser.THE_EMAIL_KEY, q),
					ERXQ.contains(XTUser.THE_NAME_KEY, q),
					ERXQ.contains(XTUser.THE_SURNAME_KEY, q)
			));
		} 
		if (qGroup != null){
			qualifier = ERXQ.and(
					qualifier,
					XTUser.USERS_GROUPS.eq(qGroup)
			);
		}
		displayGroup.setObjectArray(XTUser.fetchXTUsers(editingContext(), qualifier, ERXS.ascs(XTUser.THE_EMAIL_KEY)));
		return null;
	}
	/**
	 * Does nothing, so the page is simply rendered again.
	 */
	public WOActionResults reloadAction() {
		return null;
	}
	public String csvURL() {
    	return application().resourceManager().urlForResourceNamed("Elenco-utenti.csv", null, null, context().request());
    }
	public String xlsURL() {
    	return application().resourceManager().urlForResourceNamed("Elenco-utenti.xls", null, null, context().request());
    }
	
	/**
	 * Streams the bundled sample resource as an attachment. Unlike the exports, the file is not
	 * deleted.
	 */
	public WOActionResults downloadCSVSample() throws IOException {
		File tmp = new File(application().resourceManager().pathURLForResourceNamed("Elenco-utenti.csv", null, null).getPath());
		ERXResponse resp = new ERXResponse();
		FileInputStream inStream = new FileInputStream(tmp);
		long av = inStream.available();
		String filename = "Elenco-utenti.csv";
		String disposition = "attachment";
		String type = "application/octet-stream";
		resp.setHeader(type, "Content-Type");
		resp.setHeader(disposition + "; filename=\"" + filename + "\"", "content-disposition");
		resp.setContentStream(inStream, 1024, av);
		return resp;
	}
	
	private Boolean canHandleUsers;
	/**
	 * True only when no delivery order whose users identifier equals user().extraField020() is
	 * still open, meaning it has neither an end date nor a deletion date. For example, one open
	 * order gives c=1, so the result is false.
	 */
	public Boolean canHandleUsers() {
		if (canHandleUsers==null) {
			
			EOQualifier qualifier = HubNewsletterDeliveryOrder.THE_USERS_IDENTIFIER.is(user().extraField020())
					.and(	
										HubNewsletterDeliveryOrder.DATE_DELIVERY_END.isNull()
										.and(
												HubNewsletterDeliveryOrder.DATE_DELETION.isNull()));
			
			Integer c = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "HubNewsletterDeliveryOrder", qualifier);
			canHandleUsers = c==0;
		}
		return canHandleUsers;
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Clearing the cache after each render makes the next request count again.
		canHandleUsers = null;
	}
	
	public WOActionResults deleteAllUsersAction() {
		// Users for whom isEditorUser() is true are kept and become the new list; every other user
		// is deleted. An exception from deleteObject is swallowed for that user.
		NSArray<XTUser> users = displayGroup.allObjects();
		NSMutableArray<XTUser> savedUsers = new NSMutableArray<XTUser>();
		for (XTUser xtUser : users) {
			if (!xtUser.isEditorUser()) {
				
				try {
					editingContext().deleteObject(xtUser);
				} catch(Exception e) {
					
				}
				
			} else {
				savedUsers.add(xtUser);
			}
		}
		editingContext().saveChanges();
		
		// After the save, this raw SQL on the XTCms model sets VWDealerContact.idXTUser to null
		// wherever no xt_users row matches, which clears references to the deleted users.
		EOUtilities.rawRowsForSQL(editingContext(), "XTCms", 
				"update VWDealerContact" +
						" left join xt_users on xt_users.id_xt_user = VWDealerContact.idXTUser" +
				" set VWDealerContact.idXTUser = null" +
				" where xt_users.id_xt_user is null;", null);
		
		displayGroup.setObjectArray(savedUsers);
		return null;
	}
	

	/**
	 * Unlike the import actions, this empties the selection right after creating the group.
	 */
	public WOActionResults createGroupAction() {
		createGroup();
		selectedUsersGroups = new NSMutableArray<XTUsersGroup>();
		return null;
	}
	public WOActionResults deleteGroupAction() {
		// Saves the deletion, then clears the selection and the cached list so they are fetched
		// again.
		editingContext().deleteObject(currentUsergroup);
		editingContext().saveChanges();
		selectedUsersGroups = new NSMutableArray<XTUsersGroup>();
		theUsersGroups = null;
		return null;
	}
    
}
