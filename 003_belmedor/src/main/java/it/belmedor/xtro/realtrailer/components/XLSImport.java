/*
 * Imports products from the first sheet of an .xls or .xlsx workbook: importProducts reads each
 * data row through the cell helpers, creates a product container in the catalog, applies the
 * "prodotto" metadata preset and fills codes, title, family link and flags. Each row runs in its
 * own editing context and is saved twice, once after creation so the metadata exist and once after
 * the values are set, so earlier rows stay saved if a later one throws. The string helpers pad,
 * truncate and join values for fixed-width or pipe-separated text.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLSImport {
	
	private static Object extractData(Row row, int index){
		return extractData(row, index, false);
	}
	
	/**
	 * Boolean cells give null from extractData, so they are read here directly; text counts as
	 * true only for "vero" or "true" in any case, and anything else, numbers included, gives
	 * false, never null.
	 */
	private static Boolean extractDataBoolean(Row row, int index){
		Object o = extractData(row, index, false);
		if (o == null && row != null && index >= 0 && row.getCell(index) != null
				&& CellType.BOOLEAN == row.getCell(index).getCellType()) {
			o = row.getCell(index).getBooleanCellValue();
		}
		if (o instanceof String) {
			return ((String)o).equalsIgnoreCase("vero") || ((String)o).equalsIgnoreCase("true");
		} else if (o instanceof Boolean) {
			return (Boolean)o;
		}
		return false;
	}
	
	public static String filler(int count) {
		return filler(count," ");
	}
	

	/**
	 * Returns an empty string for a count of 0 or less; e.g. filler(3, "-") gives "---".
	 */
	public static String filler(int count, String filler) {
		String r = "";
		for(int i = 0; i < count; i ++) {
			r += filler;
		}
		return r;
	}
	
	public static String trimmed(String r, int length) {
		return trimmed(r," ",length);
	}
	
	/**
	 * Cuts or pads to exactly length characters when the filler is one character, e.g. ("abc", 5)
	 * gives "abc  " and ("abcdef", 3) gives "abc"; null counts as empty.
	 */
	public static String trimmed(String r, String filler, int length) {
		if (r == null) {
			r = "";
		}
		if (r.length() > length) {
			r = r.substring(0,length);
		} else {
			r += filler(length - r.length(),filler);
		}
		return r;
	}
	
	/**
	 * Maps a cell to null, a non-empty String, or a number; blank cells, empty text and every
	 * other cell type (boolean, formula, error) give null, and any exception, such as from a null
	 * row, is printed and turns into null.
	 */
	private static Object extractData(Row row, int index, boolean extractDate){
		if (index >= 0) {
			try{
				Cell aCell = row.getCell(index);
				if(aCell == null){
					return null;
				} else {
					if(CellType.BLANK == aCell.getCellType()){
						return null;
					} else if(CellType.STRING == aCell.getCellType()){
						String val = aCell.getRichStringCellValue().getString();
						if(val.length() == 0){
							return null;
						}
						return val;
					} else if(CellType.NUMERIC == aCell.getCellType()){
						if (extractDate) {
							return new NSTimestamp(aCell.getDateCellValue());
						} else {
							// Scale 8 with half-even rounding hides binary noise, e.g. 0.1 becomes
							// 0.10000000 and 42 becomes 42.00000000.
							BigDecimal val = new BigDecimal(aCell.getNumericCellValue());
							val = val.setScale(8, RoundingMode.HALF_EVEN);
							return val;
						}
					} else {
						return null;
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	public static NSArray<NSDictionary<String,Object>> importProducts(File f, String ext)throws IOException {
			
		InputStream excelData = new FileInputStream(f);
		
		NSMutableArray<NSDictionary<String,Object>> array = new NSMutableArray<NSDictionary<String,Object>>(); 
		
		try{
			Workbook workbook = null;
			// Any other extension throws Error before a row is read.
			if(ext.equalsIgnoreCase("xls"))
				workbook = new HSSFWorkbook(excelData);
			else if(ext.equalsIgnoreCase("xlsx"))
				workbook = new XSSFWorkbook(excelData); 
			else
				throw new Error();

			Sheet sheet = workbook.getSheetAt(0);
			
			int count = sheet.getLastRowNum();
			System.out.println("Rows: " + count);
			
			// Starts at 1 so the first row, taken as the header, is skipped; getLastRowNum is
			// zero-based, so the bound is inclusive.
			for(int i = 1; i <= count; i++)
			{
				EOEditingContext ec = ERXEC.newEditingContext(); 
				
				// The importer user and family section are fetched again per row because each
				// row's objects must belong to that row's editing context.
				XTUser user = XTUser.fetchXTUser(ec,"importer");
				XTContainer famigliaSection = XTContainer.containerWithBehaviour(ec, "famiglie");
				
	            // A missing row gives null here; every cell then reads as null or false, and a
	            // product with no title is still created.
	            Row row = sheet.getRow(i);
		
				Object code = extractData(row, 0);
				Object ref = extractData(row, 1);
				// Columns 2 to 4 and 6 are read but their values are not used.
				extractData(row, 2);
				extractData(row, 3);
				extractData(row, 4);
				Object title = extractData(row, 5);
				
				extractDataBoolean(row, 6);
				Boolean evidenzaVetrina = extractDataBoolean(row, 7);
				Boolean novita = extractDataBoolean(row, 8);
				Boolean promo = extractDataBoolean(row, 9);
				Boolean speciale = extractDataBoolean(row, 10);
				Boolean pubblicato = extractDataBoolean(row, 11);
				Object _famiglia = extractData(row, 12);
				
				XTContainer famiglia = null;
				if (_famiglia!=null) {
					// Column 12 must be text: a numeric family cell comes back as a BigDecimal and
					// the String cast throws, aborting the rest of the import.
					famiglia = XTContainer.fetchRequiredXTContainer(ec, ERXQ.and(
							XTQ.ParentContainerQualifier(famigliaSection),
							XTQ.mainLanguageTitleIs((String)_famiglia)));
				}
			
				XTContainer productCatalog = XTContainer.ProductCatalog(ec);
	
				XTContainer c = productCatalog.createContainer(
						XTClass.PRODUCT,
						"Center",
						true,
						user);
	
				c.applyMetaDataPreset(XTMetaDataPreset.fetchRequiredXTMetaDataPreset(ec, XTMetaDataPreset.THE_KEY.is("prodotto")));
				ec.saveChanges();
	
		        /* NECESSARIO, dopo essere stata assegnate le RELAZIONI, salvare prima di poter impostare metatags FATTI x TAGS e per esempio per TIPO*/
				
				NSArray<XTMetaData> datas = c.metaDatas(XTMetaData.THE_SECRET_KEY.is("famiglia"));
				// Links every "famiglia" metadata to the found family, or to null when column 12
				// is empty.
				for (XTMetaData xtMetaData : datas) {
					xtMetaData.setTheContainerRelatedRelationship(famiglia);
				}
				if (code!=null) {
					if (code instanceof String) {
						c.product().setTheProviderCode(code.toString());
					}
					if (code instanceof Number) {
						// Numeric codes are formatted without decimals, so a cell holding 12345 is
						// stored as "12345" instead of "12345.00000000".
						c.product().setTheProviderCode(new NSNumberFormatter("0").format((Number)code));
					}
				}
				if (ref!=null) {
					if (ref instanceof String) {
						c.product().setTheProductorCode(ref.toString());
					}
					if (ref instanceof Number) {
						c.product().setTheProductorCode(new NSNumberFormatter("0").format((Number)ref));
					}
				}
				if (title!=null) {
					c.mainLanguageTitle().setTheContent(title.toString());
				}
				c.setIsPublished(pubblicato);
				
				//Dati Fiche:
				c.product().setFlagNewProducts(novita);
				c.product().setFlagFeatured(speciale);
				c.product().setFlagPromo(promo);
				c.setFlagHomePublished(evidenzaVetrina);
				
				ec.saveChanges();
				// Releases this row's context before the next iteration creates a fresh one.
				ec.dispose();
				ec = null;
			}
			
		} finally {
			// Closes the input stream whether the loop ends normally or a row throws.
			if (null != excelData) {
				excelData.close();
			}
		}
		
		System.out.println("array: " + array);

		return array;
	}
	
	private static boolean si_no(Object o) {
		if (o instanceof String) {
			// True only for the string "si" in any case; other values, including Boolean true,
			// give false.
			return o.toString().equalsIgnoreCase("si");
		}
		return false;
	}
	
	
	private static String addToken(Object val, String str)
	{
		if (val  instanceof Date) {
			// Dates become yyyyMMdd text before joining.
			val = new SimpleDateFormat("yyyyMMdd").format(val);
		}
		
		// Appends with a "|" separator unless str is empty; null or empty values are written as
		// "null", e.g. addToken(5, "a") gives "a|5" and addToken(null, "") gives "null".
		return str + (str.length()>0?"|":"") +  (val != null && val.toString().length() > 0 ? val.toString() : "null");
	}

}
