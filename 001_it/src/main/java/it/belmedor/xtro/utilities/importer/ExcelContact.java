/*
 * Adapts one spreadsheet row to the contact interface by reading each field from a fixed column
 * position: columns 0 to 17 hold the named fields, 18 to 37 the twenty extra fields, then
 * birthday, gender and registration date at 38, 39 and 40. Every accessor delegates to
 * extractString or extractDate. These return null for a negative index, an absent cell, a cell of
 * the wrong type or any exception, so callers get null instead of a failure. Nothing is cached:
 * each call reads the held row again.
 */
package it.belmedor.xtro.utilities.importer;

import com.webobjects.foundation.NSTimestamp;

import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class ExcelContact implements ContactIF {

	/**
	 * The row every accessor reads from, held for the object's whole life.
	 */
	private Row row;

	public ExcelContact(Row workingRow) {
		row = workingRow;
	}

	/**
	 * Returns text only for string-typed cells, so a ZIP code or phone entered as a number in the
	 * sheet comes back as null rather than as its digits.
	 */
	protected String extractString(int index) {
		if (index >= 0) {
			try {
				Cell aCell = row.getCell(index);
				if (aCell != null && CellType.STRING == aCell.getCellType()) {
					return aCell.getRichStringCellValue().getString();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the cell's double value, boxed, only when the cell is numeric; other types give
	 * null.
	 */
	protected Number extractNumber(int index) {
		if (index >= 0) {
			try {
				Cell aCell = row.getCell(index);
				if (aCell != null && CellType.NUMERIC == aCell.getCellType()) {
					return aCell.getNumericCellValue();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Spreadsheets store dates as numeric cells, so only that type is accepted and POI converts
	 * the serial value to a Date. A date typed as text yields null.
	 */
	protected NSTimestamp extractDate(int index) {
		if (index >= 0) {
			try {
				Cell aCell = row.getCell(index);
				if (aCell != null && CellType.NUMERIC == aCell.getCellType()) {
					Date val = aCell.getDateCellValue();
					if (val != null) {
						return new NSTimestamp(val);
					}
					return null;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String theUID() {

			return extractString(0);
	}

	@Override
	public String theCompanyName() {

			return extractString(1);
	}

	@Override
	public String theName() {

			return extractString(2);
	}

	@Override
	public String theSurname() {

			return extractString(3);
	}

	@Override
	public String theVatCode() {

			return extractString(4);
	}

	@Override
	public String theStreet() {

			return extractString(5);
	}

	@Override
	public String theZipCode() {

			return extractString(6);
	}

	@Override
	public String theTown() {

			return extractString(7);
	}

	@Override
	public String theState() {

			return extractString(8);
	}

	@Override
	public String theCountry() {

			return extractString(9);
	}

	@Override
	public String thePhone() {
		return extractString(10);
	}

	@Override
	public String theEmail() {
		return extractString(11);
	}

	@Override
	public String theWebSite() {
			return extractString(12);
	}

	@Override
	public String theFax() {
			return extractString(13);
	}

	@Override
	public String theMobile() {
			return extractString(14);
	}

	@Override
	public String theNotes() {
			return extractString(15);
	}

	@Override
	public boolean isCompany() {
			// True only when column 16 holds the text "SI" in any letter case; an empty, numeric
			// or other-text cell gives false.
			String isProvider	= extractString(16);
			return isProvider != null && isProvider.equalsIgnoreCase("SI");
	}

	@Override
	public String theJob() {
			String s	= extractString(17);
			return s;
	}

	/**
	 * Base column of the extra fields: ef01 reads column 18 and ef20 reads 37, and birthday,
	 * gender and registration date follow at 38, 39 and 40. Changing this value shifts all of them
	 * together.
	 */
	private int ef_index = 18;
	
	@Override
	public String ef01() {
		return extractString(ef_index + 0);
	}

	@Override
	public String ef02() {
		return extractString(ef_index + 1);
	}

	@Override
	public String ef03() {
		return extractString(ef_index + 2);
	}

	@Override
	public String ef04() {
		return extractString(ef_index + 3);
	}

	@Override
	public String ef05() {
		return extractString(ef_index + 4);
	}

	@Override
	public String ef06() {
		return extractString(ef_index + 5);
	}

	@Override
	public String ef07() {
		return extractString(ef_index + 6);
	}

	@Override
	public String ef08() {
		return extractString(ef_index + 7);
	}

	@Override
	public String ef09() {
		return extractString(ef_index + 8);
	}

	@Override
	public String ef10() {
		return extractString(ef_index + 9);
	}

	@Override
	public String ef11() {
		return extractString(ef_index + 10);
	}

	@Override
	public String ef12() {
		return extractString(ef_index + 11);
	}

	@Override
	public String ef13() {
		return extractString(ef_index + 12);
	}

	@Override
	public String ef14() {
		return extractString(ef_index + 13);
	}

	@Override
	public String ef15() {
		return extractString(ef_index + 14);
	}

	@Override
	public String ef16() {
		return extractString(ef_index + 15);
	}

	@Override
	public String ef17() {
		return extractString(ef_index + 16);
	}

	@Override
	public String ef18() {
		return extractString(ef_index + 17);
	}

	@Override
	public String ef19() {
		return extractString(ef_index + 18);
	}

	@Override
	public String ef20() {
		return extractString(ef_index + 19);
	}

	@Override
	public NSTimestamp birthday() {
		return extractDate(ef_index + 20);
	}

	@Override
	public String theGender() {
		return extractString(ef_index + 21);
	}

	@Override
	public NSTimestamp registrationDate() {
		return extractDate(ef_index + 22);
	}
}
