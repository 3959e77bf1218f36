/*
 * Imports contacts from the first sheet of a workbook, treating row 0 as the header and each later
 * row as one contact. Each row gets its own editing context, is mapped by Importer.importUser and
 * is saved on its own. A failing row is therefore printed and skipped without undoing rows saved
 * before it. The returned count covers saved rows only.
 */
package it.belmedor.xtro.utilities.importer;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelImporter {

	public static final Logger logger	= Logger.getLogger(ExcelImporter.class);	

	public static int importContacts(Workbook workbook) {
		int contactCount		= 0;

		Sheet sheet				= workbook.getSheetAt(0);
		
		Row headerRow			= sheet.getRow(0);
		// The header cells must be text cells filling columns 0 onward with no gaps. Otherwise
		// reading them throws, and the whole import stops before any row is saved.
		int headerColCount		= headerRow.getPhysicalNumberOfCells();
		logger.info("Header column count: " + headerColCount);
		String[] headerArray	= new String[headerColCount];

		for (int headerColIndex = 0; headerColIndex < headerColCount; headerColIndex++) {
			headerArray[headerColIndex]	= StringUtils.upperCase(headerRow.getCell(headerColIndex).getStringCellValue());
		}

		// getLastRowNum is a zero-based index, so the loop runs from 1 to it inclusive; a header
		// plus five rows gives 5 and visits rows 1 to 5.
		int count				= sheet.getLastRowNum();
		System.out.println("count " + count);

		for (int i = 1; i <= count; ++i) {

			EOEditingContext ec = ERXEC.newEditingContext();
			try {			
				Importer.importUser(ec, new ExcelContact(sheet.getRow(i)));
				ec.saveChanges();
				// counted only once the row has been saved
				++contactCount;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Disposed in finally, so the context is released whether the save succeeded or
				// threw.
				ec.dispose();
			}
		}

		return contactCount;
	}
}
