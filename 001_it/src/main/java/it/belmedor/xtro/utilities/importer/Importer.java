/*
 * Runs a spreadsheet import on a background thread and maps contact data onto user records. run()
 * chooses the XLS or XLSX reader from the type given at construction. Both readers hand the
 * workbook to ExcelImporter, which calls importUser for each row. The outcome is left in notice on
 * success or in error on failure, for callers to poll. importUser matches an existing user or
 * creates one, then copies every contact field onto it.
 */
package it.belmedor.xtro.utilities.importer;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Importer extends Thread {

	public enum ImportType {
		vcf, xml, xls, xlsx
	}

	public static final Logger log = Logger.getLogger(Importer.class);

	public static final NSArray<String> labels = new NSArray<String>("Cellulare", new String[] { "Email", "Fax", "Telefono", "Sito web", "Altro" });

	/**
	 * Looks the user up by UID first, then, if enabled, by username equal to the email and then by
	 * username equal to the UID, and creates a new user when none matches. The user is inserted
	 * into ec if needed but not saved; the caller must save.
	 */
	public static XTUser importUser(EOEditingContext ec, ContactIF c) {

		XTUser contact = null;

		// Lookup exceptions are ignored, so a failed match just leaves contact null and the next
		// strategy is tried.
		if (c.theUID() != null) {
			try {
				contact	= XTUser.fetchRequiredXTUser(ec, XTUser.THE_UID_KEY, c.theUID());
			} catch (Exception e) {}
		}

		if (contact == null) {

			// The property defaults to true; when it is false, only the UID lookup is tried before
			// a new user is created.
			boolean updateExistingUserOnImport	= XtroProperties.booleanForKeyWithDefault("it.weltelix.updateExistingUserOnImport", true);

			if (updateExistingUserOnImport) {

				// The email is compared with the username because rows without a UID get their
				// email as username further down.
				if (c.theEmail() != null) {
					try {
						contact	= XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is(c.theEmail()));
						log.debug("**** UPDATING existing user with username: " + contact.theEmail());
					} catch (Exception e) {
						// swallow
					}
				}

				if (contact == null && c.theUID() != null) {
					try {
						contact	= XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is(c.theUID()));
						log.debug("**** UPDATING existing user with username: " + contact.theUsername());
					} catch (Exception e) {
						// swallow
					}
				}		
			}

			// Only new users get these default flags, the UID and a registration time of now;
			// matched users keep theirs.
			if (contact == null) {
				contact = XTUser.newUser(ec);

				contact.setAllowPrivacy(true);
				contact.setAccessBackend(false);
				contact.setIsConfirmed(true);
				contact.setIsEnabled(true);
				contact.setFlagSubscribeNewsletter(true);

				contact.setTheUID(c.theUID());

				contact.setTheDateRegistration(new NSTimestamp());
			}
		}

		// The confirmation date is set to now on every import, for new and updated users alike.
		contact.setTheDateConfirmation(new NSTimestamp());

		// Fields are copied without null checks, so an empty cell overwrites an existing value
		// with null.
		contact.setTheEmail(c.theEmail());
		log.debug("theEmail " + c.theEmail());
		log.debug("theEmail " + contact.theEmail());
		contact.setTheCompanyName(c.theCompanyName());
		contact.setTheName(c.theName());
		contact.setTheNotes(c.theNotes());
		// Codes of up to three characters, such as "IT" or "ITA", are stored as given.
		if (c.theCountry() != null && c.theCountry().length() <= 3) {
			contact.mainAddress().setIdCountry(c.theCountry());
		} else if (c.theCountry() != null) { // Longer country values are cut to their first two characters
			contact.mainAddress().setIdCountry(c.theCountry().substring(0, 2));
		}

		log.debug("theState " + c.theState());
		contact.mainAddress().setTheState(c.theState());
		log.debug("theState " + contact.mainAddress().theState());

		log.debug("theZipCode " + c.theZipCode());
		contact.mainAddress().setTheZipCode(c.theZipCode());
		log.debug("theZipCode " + contact.mainAddress().theZipCode());

		contact.mainAddress().setTheTown(c.theTown());
		contact.mainAddress().setTheStreet(c.theStreet());
		contact.setTheMobile(c.theMobile());
		contact.setThePhone(c.thePhone());
		
		contact.mainAddress().setTheFax(c.theFax());
		contact.mainAddress().setThePhone(c.thePhone());
		contact.mainAddress().setTheMobile(c.theMobile());
		contact.mainAddress().setTheWebSite(c.theWebSite());

		// The mobile number stands in for the user's phone when the row has no phone; the address
		// phone keeps the null.
		if (c.thePhone() == null && c.theMobile() != null) {
			contact.setThePhone(c.theMobile());
		}

		contact.setTheNotes(c.theNotes());
		contact.setFlagCompany(c.isCompany());
		// A row with a UID gets the UID as username even if it also has an email.
		contact.setTheUsername(c.theUID() != null ? c.theUID() : c.theEmail());
		contact.setTheSurname(c.theSurname());

		contact.setTheJob(			c.theJob());
		contact.setExtraField001(	c.ef01());
		log.debug("ef1 " + c.ef01());
		log.debug("ef1 " + contact.extraField001());
		contact.setExtraField002(	c.ef02());
		log.debug("ef2 " + c.ef02());
		log.debug("ef2 " + contact.extraField002());
		contact.setExtraField003(	c.ef03());
		contact.setExtraField004(	c.ef04());
		contact.setExtraField005(	c.ef05());
		contact.setExtraField006(	c.ef06());
		contact.setExtraField007(	c.ef07());
		contact.setExtraField008(	c.ef08());
		log.debug("ef8 " + c.ef08());
		log.debug("ef8 " + contact.extraField008());
		contact.setExtraField009(	c.ef09());
		contact.setExtraField010(	c.ef10());
		contact.setExtraField011(	c.ef11());
		contact.setExtraField012(	c.ef12());
		contact.setExtraField013(	c.ef13());
		contact.setExtraField014(	c.ef14());
		contact.setExtraField015(	c.ef15());
		contact.setExtraField016(	c.ef16());
		contact.setExtraField017(	c.ef17());
		contact.setExtraField018(	c.ef18());
		contact.setExtraField019(	c.ef19());
		contact.setExtraField020(	c.ef20());


		contact.setTheBirthday(c.birthday());
		// Unlike the birthday, the registration date is overwritten only when the row supplies
		// one.
		if (c.registrationDate() != null) {
			contact.setTheRegistrationDate(c.registrationDate());
		}

		contact.setTheGender(c.theGender());

		// Inserts are done only for objects not yet in a context, so an object inserted again is
		// not added twice.
		if (contact.editingContext() == null) {
			ec.insertObject(contact);
		}
		if (contact.mainAddress().editingContext() == null) {
			ec.insertObject(contact.mainAddress());
		}

		return contact;
	}

	/**
	 * Read once, by whichever import method run() selects.
	 */
	private InputStream inputStream;

	private ImportType type;

	private String notice;

	private String error;

	private int count;

	public Importer(InputStream is, ImportType t) {
		super();
		inputStream = is;
		type = t;
	}

	/**
	 * The getters are synchronized so that a polling thread can read the result.
	 */
	public synchronized String notice() {
		return notice;
	}

	public synchronized String error() {
		return error;
	}

	/**
	 * count is reset first. On an exception, error gets a fixed prefix plus the exception's
	 * message, if it has one, and notice stays unset.
	 */
	@Override
	public void run() {
		super.run();
		try {
			count = 0;
			switch (type) {
			case xls:
				count = importXLS();
				break;
			case xlsx:
				count = importXLSX();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = "Importazione fallita";
			if (e.getMessage() != null)
				error += ": " + e.getMessage();
			return;
		}
		notice = "Importazione di " + count + " contatti riuscita!";
	}

	/**
	 * Any failure while reading or importing is thrown as an IOException, so run() then sets the
	 * error rather than the notice.
	 */
	public int importXLS() throws IOException {

		try {
			HSSFWorkbook workbook = new HSSFWorkbook(inputStream);

			int count	= ExcelImporter.importContacts(workbook);
			return count;

		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * XSSF reads the XML-based .xlsx format; importXLS uses HSSF for the older binary .xls format.
	 * Failures are rethrown here in the same way.
	 */
	public int importXLSX() throws IOException {
		
		try {
			XSSFWorkbook workbook = new XSSFWorkbook(inputStream);

			int count	= ExcelImporter.importContacts(workbook);
			return count;

		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}
	
}
