/*
 * Tests user, group and privilege administration and the contact import against a site started
 * once for the class. HTTP checks cover privilege lookups that register UI targets and actions,
 * and user deletion that needs an admin session. Group grants are checked through
 * XTActionPrivileges built on users made in an editing context. The import tests run Importer
 * threads on spreadsheets that sheet() builds in memory. count() reads results over a direct
 * database connection.
 */
package it.belmedor.xtro.test.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSNotificationCenter;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTUIAction;
import it.belmedor.xtro.XTUIPrivilege;
import it.belmedor.xtro.XTUITarget;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.test.SiteProgram;
import it.belmedor.xtro.utilities.XTActionPrivileges;
import it.belmedor.xtro.utilities.importer.Importer;

/** Users, groups and UI privileges administration; contacts import into users. */
class UsersAdminTest {

	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = Admin.start();
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	static int count(String sql) throws Exception {
		try (Connection c = SiteProgram.database(Admin.DB); ResultSet r = c.createStatement().executeQuery(sql)) {
			r.next();
			return r.getInt(1);
		}
	}

	@Test
	void getPrivilegeRegistersTheTargetAndItsActionOnce() throws Exception {
		// Asked twice to show that the second request finds the registered pair and adds no copy.
		for (int i = 0; i < 2; i++) {
			HttpResponse<String> r = site.get("wa/getPrivilege?target=XTOrdersList&action=canDelete");
			// trim() removes whitespace around the boolean.
			assertEquals("true", r.body().trim());
		}
		site.get("wa/getPrivilege?target=XTOrdersList&action=canWrite");
		assertEquals(1, count("SELECT COUNT(*) FROM XTUITarget WHERE theName = 'XTOrdersList'"));
		// One target row with two actions, canDelete and canWrite.
		assertEquals(2, count("SELECT COUNT(*) FROM XTUIAction a JOIN XTUITarget t ON a.idXTTarget = t.idXTTarget WHERE t.theName = 'XTOrdersList'"));
	}

	@Test
	void deleteUserRemovesAPlainUserOnlyFromAnAdminSession() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser bob = Admin.user(ec, "bob", "bob@localhost");
		ec.saveChanges();
		XTUser root = XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is("root"));
		// Deletion names the user by primary key plus the user's confirmation code.
		String bobQuery = "pk=" + bob.idXTUser() + "&code=" + bob.theConfirmationCode();

		// Without a session the request is refused.
		assertEquals(403, site.get("wa/XTBEDirectAction/deleteUser?" + bobQuery).statusCode());

		String wosid = Admin.login(site);
		// root is not deleted, even from an admin session.
		assertEquals("{\"error\":true}", site.get("wa/XTBEDirectAction/deleteUser?pk=" + root.idXTUser() + "&code=" + root.theConfirmationCode() + "&wosid=" + wosid).body());
		assertEquals("{\"error\":false}", site.get("wa/XTBEDirectAction/deleteUser?" + bobQuery + "&wosid=" + wosid).body());
		assertEquals(0, count("SELECT COUNT(*) FROM XTUser WHERE the_username = 'bob'"));
		assertEquals(1, count("SELECT COUNT(*) FROM XTUser WHERE the_username = 'root'"));
	}

	@Test
	void aGroupPrivilegeIsGrantedToItsMembersUntilTheyLeaveTheGroup() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUsersGroup editors = XTUsersGroup.createXTUsersGroup(ec);
		editors.setTheName("editors");
		XTUser anna = Admin.user(ec, "anna", "anna@localhost");
		XTUser carl = Admin.user(ec, "carl", "carl@localhost");
		anna.addToUsersGroupsRelationship(editors);
		XTUITarget target = XTUITarget.createXTUITarget(ec);
		target.setTheName("XTProductsBrowser");
		XTUIAction action = XTUIAction.createXTUIAction(ec);
		action.setTheName("canWrite");
		action.setTheUITargetRelationship(target);
		ec.saveChanges();
		XTUIPrivilege grant = (XTUIPrivilege) EOUtilities.createAndInsertInstance(ec, "XTUIPrivilege");
		grant.setTheUIActionRelationship(action);
		// The grant points to the group by its id column, not a relationship, so the group is
		// saved first to get a key.
		grant.setIdXTUsersGroup(editors.idXTUsersGroup());
		grant.setFlagValid(true);
		ec.saveChanges();

		XTActionPrivileges annas = new XTActionPrivileges(anna);
		// Keys take the form target.action; the .negate suffix gives the opposite answer.
		assertTrue(annas.valueForKey("XTProductsBrowser.canWrite"));
		assertFalse(annas.valueForKey("XTProductsBrowser.canWrite.negate"));
		// carl is in no group, so he has no grant.
		assertFalse(new XTActionPrivileges(carl).valueForKey("XTProductsBrowser.canWrite"));

		anna.removeFromUsersGroupsRelationship(editors);
		ec.saveChanges();
		// After the caches are cleared and changedGroups is posted with anna's id, the existing
		// annas object answers false for the same key.
		anna.clearCaches();
		NSNotificationCenter.defaultCenter().postNotification("changedGroups", anna.idXTUser());
		assertFalse(annas.valueForKey("XTProductsBrowser.canWrite"));
	}

	@Test
	void excelImportCreatesSubscribedUsersAndUpdatesThemByEmail() throws Exception {
		// Importer runs as a thread; join waits at most 30 s, and the notice gives the number of
		// contacts imported.
		Importer first = new Importer(sheet("Rossi", "Verdi"), Importer.ImportType.xls);
		first.start();
		first.join(30000);
		assertEquals("Importazione di 2 contatti riuscita!", first.notice());
		assertNull(first.error());

		// Bianchi is row 1 again, so the email is contact0@localhost, which matches Rossi's user
		// and updates it.
		Importer second = new Importer(sheet("Bianchi"), Importer.ImportType.xls);
		second.start();
		second.join(30000);
		assertEquals("Importazione di 1 contatti riuscita!", second.notice());

		// Still two users, because the second import updated a user instead of adding one.
		assertEquals(2, count("SELECT COUNT(*) FROM XTUser WHERE the_email LIKE 'contact%@localhost'"));
		EOEditingContext ec = ERXEC.newEditingContext();
		// The username is the email address.
		XTUser first0 = XTUser.fetchRequiredXTUser(ec, XTUser.THE_USERNAME.is("contact0@localhost"));
		assertEquals("Bianchi", first0.theSurname());
		assertTrue(first0.flagSubscribeNewsletter());
		assertTrue(first0.isEnabled());
		assertNotNull(first0.mainAddress());
		assertEquals("Bologna", first0.mainAddress().theTown());
	}

	@Test
	void aFileThatIsNotASpreadsheetIsReportedAsAFailedImport() throws Exception {
		// Semicolon-separated text read as xls cannot be parsed, so there is an error and no
		// notice.
		Importer importer = new Importer(new ByteArrayInputStream("nome;cognome\nMario;Rossi\n".getBytes()), Importer.ImportType.xls);
		importer.start();
		importer.join(30000);
		assertNull(importer.notice());
		assertNotNull(importer.error());
	}

	/** An .xls sheet in the import layout (column 3 surname, 7 town, 11 email) with one row per surname. */
	static ByteArrayInputStream sheet(String... surnames) throws Exception {
		// The bytes are copied out before the workbook and stream close.
		try (HSSFWorkbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet s = wb.createSheet();
			// Row 0 holds 18 header cells; data rows start at row 1.
			Row header = s.createRow(0);
			for (int i = 0; i < 18; i++) {
				header.createCell(i).setCellValue("H" + i);
			}
			for (int i = 0; i < surnames.length; i++) {
				Row r = s.createRow(i + 1);
				// Column 2 holds a first name; the other columns stay empty.
				r.createCell(2).setCellValue("Mario");
				r.createCell(3).setCellValue(surnames[i]);
				r.createCell(7).setCellValue("Bologna");
				// The email depends only on the row index, so separate sheets reuse the same
				// addresses.
				r.createCell(11).setCellValue("contact" + i + "@localhost");
			}
			wb.write(out);
			return new ByteArrayInputStream(out.toByteArray());
		}
	}
}
