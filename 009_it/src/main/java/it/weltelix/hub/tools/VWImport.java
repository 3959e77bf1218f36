/*
 * Imports newsletter subscribers from either a UTF-8 semicolon-separated text file or the first
 * sheet of an HSSF (.xls) workbook, taking email, first name and surname from the first three
 * columns and skipping the header row. Both importers fetch the requested user groups into one new
 * editing context and pass each row to processData. processData validates the address, finds or
 * creates the XTUser keyed by email and token, refuses unsubscribed addresses and saves the
 * changes. Each importer returns the per-row result dictionaries under "report" and a count under
 * "count", and the count is computed differently by the two importers.
 */
package it.weltelix.hub.tools;

import com.ibm.icu.text.SimpleDateFormat;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.javamail.ERJavaMail;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.vw.eo.VWUnsubscription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class VWImport {
	public static final Logger log = Logger.getLogger(VWImport.class);
	
	/**
	 * Reads a cell without date conversion, so a numeric cell comes back as a BigDecimal.
	 */
	private static Object extractData(Row row, int index) {
		return extractData(row, index, false);
	}
	
	
	
	/**
	 * Turns a cell into null, a non-empty String, an NSTimestamp (when extractDate is set) or an
	 * 8-decimal BigDecimal. A negative index, a missing or blank cell, an empty string, other cell
	 * types such as boolean or formula, and any exception all give null.
	 */
	private static Object extractData(Row row, int index, boolean extractDate) {
		if (index >= 0) {
			try {
				Cell aCell = row.getCell(index);
				if (aCell == null) return null;
				
				if (CellType.BLANK == aCell.getCellType())
					return null;
				else if (CellType.STRING == aCell.getCellType()) {
					String val = aCell.getRichStringCellValue().getString();
					if (val.length() == 0)
						return null;
					else
						return val;
				} else if (aCell.getCellType() == CellType.NUMERIC) {
					
					if (extractDate)
						return new NSTimestamp(aCell.getDateCellValue());
					else {
						// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
						// 0.1000000000000000055511151231257827..., and HALF_EVEN rounding to 8
						// places then gives 0.10000000.
						BigDecimal val = new BigDecimal(aCell.getNumericCellValue());
						val = val.setScale(8, RoundingMode.HALF_EVEN);
						return val;
					}
				} else
					return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}
	
	
	/**
	 * A null encoding falls back to ISO-8859-1, and an unsupported encoding name yields null
	 * instead of an exception.
	 */
	private static BufferedReader openReaderWithEncoding(InputStream inStream, String theEncoding) {
		BufferedReader dataInStream;
		if (theEncoding == null) {
			theEncoding = "ISO-8859-1";
		}
		try {
			dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
		} catch (UnsupportedEncodingException ex) {
			
			return null;
		}
		
		return dataInStream;
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be opened; importUsersCSV turns that
	 * null into a FileNotFoundException.
	 */
	private static FileInputStream openFileForReading(String fpath){
		FileInputStream inStream;
		File theFile = new File(fpath);
		try {
			inStream = new FileInputStream(theFile);
		} catch (FileNotFoundException e) {
			return null;
		}
		return inStream;
	}
	
public static NSDictionary<String,Object> importUsersCSV(NSTimestamp d, String filePath, String token, NSArray<Integer> _groups) throws IOException {
	FileInputStream inStream = openFileForReading(filePath);
	if (inStream == null)
		throw new FileNotFoundException(filePath);
	NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
	BufferedReader dataInStream = openReaderWithEncoding(inStream, "UTF-8");
	
	String line = null;
	try {
		line = dataInStream.readLine();
	} catch (Exception e) {
		
	}
	int row = 0;
	EOEditingContext ec = ERXEC.newEditingContext();
	NSMutableArray<NSDictionary<String,Object>> report =  new NSMutableArray<NSDictionary<String, Object>>();
	NSMutableArray<XTUsersGroup> groups = new NSMutableArray<XTUsersGroup>();
	for (Integer gid : _groups) {
		XTUsersGroup g = XTUsersGroup.fetchXTUsersGroup(ec, XTUsersGroup.ID_XT_USERS_GROUP.is(gid));
		groups.add(g);
	}
	
	while (line != null) {
		try {
		if (row > 0) {
			line = line + ";";
			String parts[] = line.split("\\;");
			log.debug("import: " + line + " [TOKEN: " + token + "]");
			Object email = parts[0];
			// Columns that are missing become null. String.split drops trailing empty fields, so
			// "x;;" yields only an email, while "x;;S" gives an empty-string name.
			Object nome = parts.length > 1 ? parts[1] : null;
			Object cognome = parts.length > 2 ? parts[2] : null;
			NSDictionary<String,Object> result = processData(ec, d, email, nome, cognome, token, groups);
			report.add(result);
		}
		// A read failure ends the loop by setting line to null.
		try {
			line = dataInStream.readLine();
		} catch (Exception e) {
			e.printStackTrace();
			line = null;
		}
		} catch (Exception e) {
			// If processing a line throws, the next line is read here so the loop still moves
			// forward; a read failure at this point leaves the method as an IOException.
			line = dataInStream.readLine();
			e.printStackTrace();
		}
		row++;
	}
	// Disposed only after the last row, because every processData call shares this context.
	ec.dispose();
	dict.setObjectForKey(report, "report");
	dict.setObjectForKey(row, "count");
	
	try {
		dataInStream.close();
	} catch (Exception e) {
	}
	try {
		inStream.close();
	} catch (IOException e) {
	}
	return dict;
}

/**
 * Processes rows 1 through getLastRowNum() inclusive, the zero-based index of the last row, so row
 * 0 is the header. "count" counts only the rows whose processData call returned, so rows that
 * threw, for example on a failed save, are left out.
 */
public static NSDictionary<String,Object> importUsers(NSTimestamp d, String filePath, String token, NSArray<Integer> _groups) throws IOException {
		
		log.debug("filePath: " + filePath);
		NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
		InputStream excelData = new FileInputStream(new File(filePath));
		int contactCount = 0;
		
		try {
			HSSFWorkbook workbook = new HSSFWorkbook(excelData);
			HSSFSheet sheet = workbook.getSheetAt(0);
			int count = sheet.getLastRowNum();
			log.debug("Rows: " + count);
			EOEditingContext ec = ERXEC.newEditingContext();
			NSMutableArray<NSDictionary<String,Object>> report =  new NSMutableArray<NSDictionary<String, Object>>();
			NSMutableArray<XTUsersGroup> groups = new NSMutableArray<XTUsersGroup>();
			for (Integer gid : _groups) {
				XTUsersGroup g = XTUsersGroup.fetchXTUsersGroup(ec, XTUsersGroup.ID_XT_USERS_GROUP.is(gid));
				groups.add(g);
			}
				for (int i=1; i <= count; i++) { 
					log.debug("Row: " + i);
					try {
						Row row = sheet.getRow(i);
						Object email = extractData(row, 0);
						Object nome = extractData(row, 1);
						Object cognome = extractData(row, 2);
						NSDictionary<String,Object> result = processData(ec, d, email, nome, cognome, token, groups);
						report.add(result);
						contactCount++;
					} catch (Exception e) {
						log.debug("importUsers: exception processing row " + i);
						e.printStackTrace();
					}
				}
				dict.setObjectForKey(report, "report");
				dict.setObjectForKey(contactCount, "count");
				ec.dispose();
			return dict;
		} finally {
			// Closing in finally releases the file even when the workbook cannot be parsed.
			excelData.close();
		}

}
	

	
	/**
	 * Returns a dictionary that echoes the raw email, nome and cognome, with "error" starting as
	 * false and "message" set on every return path.
	 */
	public static NSDictionary<String,Object> processData (EOEditingContext ec, NSTimestamp d, Object email, Object nome, Object cognome, String token, NSArray<XTUsersGroup> groups) {
		NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
		dict.setObjectForKey(false, "error");
		if (email != null) dict.setObjectForKey(email, "email");
		if (nome != null) dict.setObjectForKey(nome, "nome");
		if (cognome != null) dict.setObjectForKey(cognome, "cognome");
		if (email != null)
			email = ((String)email).trim();
		
		
		// The email is trimmed before validation and before the username is built, but the
		// dictionary keeps the untrimmed value.
		if (email != null && email instanceof String && ERJavaMail.sharedInstance().isValidEmail((String)email))
		{
			XTUser user = null;
			// For example, email "x" and token "T" give the username "x-T".
			String username = email + "-" + token;
			log.debug("Utente: " + username);
			//controllo se l'utente è presente a database
				if (email != null) {
					try {
						// Matches a user with this token and email, or with this username. The
						// catches below treat IllegalStateException as several matches and
						// NoSuchElementException as no match.
						user = XTUser.fetchRequiredXTUser(ec, ERXQ.or(ERXQ.and(ERXQ.is(XTUser.EXTRA_FIELD019_KEY, token), ERXQ.is(XTUser.THE_EMAIL_KEY, email)), XTUser.THE_USERNAME.is(username)));
						log.debug("* utente presente a database");
					} catch (IllegalStateException e) {
						//se l'utente è duplicato torna errore
						log.debug("********* utente più volte presente a database");
						dict.setObjectForKey(true, "error");
						dict.setObjectForKey("indirizzo non valido", "message");
						return dict;
					} catch (NoSuchElementException e) {
						log.debug("* utente NON presente a database");
					}
					//se non c'è
					if (user == null || !user.flagSubscribeNewsletter()) {
						try {
							//se è già disiscritto non l'aggiungo e segnalo errore
							VWUnsubscription.fetchRequiredVWUnsubscription(ec, VWUnsubscription.THE_USERNAME.is(username));
							log.debug("** si è disiscritto in precedenza");
							dict.setObjectForKey(true, "error");
							dict.setObjectForKey("indirizzo disiscritto in precedenza", "message");
							return dict;
						} catch (NoSuchElementException nsee) {
							if (user == null) {
								log.debug("*** NON si è disiscritto in precedenza");
								user = XTUser.createActiveUser(ec);
							}
						} catch (IllegalStateException nsee) {
							//se la disiscrizione è duplicata torna errore
							log.debug("** si è disiscritto in precedenza");
							dict.setObjectForKey(true, "error");
							dict.setObjectForKey("indirizzo email disiscritto in precedenza", "message");
							return dict;
						}
					}
					// Every accepted row overwrites the user's fields, including name and surname,
					// which may be null, and sets the registration date to d.
					user.setFlagSubscribeNewsletter(true);
					user.setTheEmail((String)email);
					user.setTheName((String)nome);
					user.setTheSurname((String)cognome);
					user.setExtraField019(token);
					user.setTheDateRegistration(d);
					user.setTheUsername(username);
					if (groups != null)
						for (XTUsersGroup g : groups) {
							user.addToUsersGroupsRelationship(g);
						}


					// The context is reverted before the exception is rethrown, so this row's
					// pending changes are not carried into the next row's save on the shared
					// context.
					try {
						ec.saveChanges();
					} catch (RuntimeException e) {
						ec.revert();
						throw e;
					}
					

				}
				dict.setObjectForKey("indirizzo aggiunto", "message");
				return dict;
		} else {
			dict.setObjectForKey(true, "error");
			dict.setObjectForKey("Indirizzo email non valido", "message");
			return dict;
		}
	}

	/**
	 * Appends val to a pipe-separated string, formatting a Date as yyyyMMdd and writing "null" for
	 * a null or empty value; for example, addToken(5, "a") gives "a|5" and addToken(null, "")
	 * gives "null".
	 */
	private static String addToken(Object val, String str) {
		if (val instanceof Date)
			val = new SimpleDateFormat("yyyyMMdd").format(val);
		return str + (str.length() > 0 ? "|":"") + (val != null && val.toString().length() > 0 ? val.toString() : "null");
	}
}
