/*
 * Tests the FtpSender export queue against an in-memory FTP server. start() brings the server up
 * on a free port with /upload and /export folders and one account. It points the ftpsender system
 * properties at that server and then starts the site. Each test seeds XTFtpItem rows through JDBC
 * and runs the sender's singleton on a thread of its own. It polls the fake file system and the
 * table until the expected files and rows appear, then quits the sender and joins the thread. The
 * server, its files and the table are shared across tests.
 */
package it.belmedor.xtro.test.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xpc.ftpsender.FtpSender;
import it.belmedor.xtro.test.SiteProgram;

/** The FTP export queue of the edilmatic program, sending to an FTP server the test starts (the ftpsender settings point at it). */
class FtpExportTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static FakeFtpServer ftp;
	/**
	 * Kept as a field so tests can read exported files straight from the server's file system.
	 */
	static UnixFakeFileSystem files;

	@BeforeAll
	static void start() throws Exception {
		files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/upload"));
		files.add(new DirectoryEntry("/export"));
		ftp = new FakeFtpServer();
		// Port 0 lets the server pick a free port; the real port is read back after start().
		ftp.setServerControlPort(0);
		ftp.setFileSystem(files);
		ftp.addUserAccount(new UserAccount("edil", "secret", "/"));
		ftp.start();
		System.setProperty("it.belmedor.ftpsender.hostname", "localhost");
		System.setProperty("it.belmedor.ftpsender.hostport", String.valueOf(ftp.getServerControlPort()));
		System.setProperty("it.belmedor.ftpsender.username", "edil");
		System.setProperty("it.belmedor.ftpsender.password", "secret");
		System.setProperty("it.belmedor.ftpsender.uploadDir", "/upload");
		System.setProperty("it.belmedor.ftpsender.destDir", "/export");
		// The yyyyMMdd format gives file names the eight-digit day that the test rebuilds to match
		// them.
		System.setProperty("it.belmedor.ftpsender.filenameformat", "yyyyMMdd");
		System.setProperty("it.belmedor.ftpsender.ftpItemTableEntityName", "XTFtpItem");
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
	}

	@AfterAll
	static void stop() {
		site.stop();
		ftp.stop();
	}

	static String exported(String name) throws Exception {
		try (InputStream in = ((FileEntry) files.getEntry("/export/" + name)).createInputStream()) {
			// ISO-8859-1 maps each byte to one character, so the text matches what was queued in
			// that charset.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	static String waitForExported(String pattern) throws InterruptedException {
		// Polls every 100 ms for up to 15 s and returns the first /export name that matches the
		// regex.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Object name : files.listNames("/export")) {
				if (name.toString().matches(pattern)) {
					return name.toString();
				}
			}
		}
		throw new AssertionError("no " + pattern + " in " + files.listNames("/"));
	}

	/** data=file name of each row, in id order. */
	static String rows() {
		try (Connection c = SiteProgram.database(DB);
				ResultSet r = c.createStatement().executeQuery("SELECT theData, theFtpFilename FROM XTFtpItem ORDER BY id")) {
			StringBuilder rows = new StringBuilder();
			while (r.next()) {
				rows.append(r.getString(1)).append('=').append(r.getString(2)).append(' ');
			}
			return rows.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns false on timeout instead of throwing, so the caller's assertion can show its own
	 * message.
	 */
	static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	@Test
	void queueSendsLeftoverAndNewRecordsAsFilesAndPurgesOldSentOnes() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try (Connection c = SiteProgram.database(DB); Statement s = c.createStatement()) {
			// Row 1 is unsent and has no file name yet.
			s.executeUpdate("INSERT INTO XTFtpItem (id, flagSent, theData, theDate) VALUES (1, 0, 'ordine 17', NOW())");
			// Rows 2 and 3 were sent 400 and 30 days ago; only the older one is past the age
			// limit.
			s.executeUpdate("INSERT INTO XTFtpItem (id, flagSent, theData, theDate, theFtpFilename) VALUES (2, 1, 'ordine 3', NOW() - INTERVAL 400 DAY, 'old.txt')");
			s.executeUpdate("INSERT INTO XTFtpItem (id, flagSent, theData, theDate, theFtpFilename) VALUES (3, 1, 'ordine 9', NOW() - INTERVAL 30 DAY, 'recent.txt')");
		}
		FtpSender sender = FtpSender.getInstance();
		// The sender is a Runnable; it works its queue on this thread until quit() is called.
		Thread task = new Thread(sender);
		task.start();
		try {
			// the leftover row goes out at start, moved from the upload to the destination folder
			String leftover = waitForExported(day + "_\\d{5}\\.txt");
			assertEquals("ordine 17", exported(leftover));
			// Queued with the prefix "ORD", so its file name starts with "ORD" and the day.
			sender.addToQueue("ORD", new NSTimestamp(), "qualit\u00e0", "ISO-8859-1");
			String queued = waitForExported("ORD" + day + "_\\d{5}\\.txt");
			assertEquals("qualit\u00e0", exported(queued));
			// "qualità" is 7 characters, and à is a single byte in ISO-8859-1, so the file has 7
			// bytes.
			assertEquals(7, ((FileEntry) files.getEntry("/export/" + queued)).getSize());
			// Files are written to /upload and moved, so nothing is left there afterwards.
			assertTrue(files.listNames("/upload").isEmpty());
			// Waits until the row records the file it was sent as; that happens only after the
			// upload.
			assertTrue(waitFor(() -> rows().contains("qualit\u00e0=" + queued)), rows());
			// sent rows older than the age limit are deleted at start
			assertEquals("ordine 17=" + leftover + " ordine 9=recent.txt qualit\u00e0=" + queued + " ", rows());
		} finally {
			sender.quit();
			task.join(10000);
		}
		// quit() must end the thread within the 10 s join.
		assertFalse(task.isAlive());
	}

	/** Credentials the server rejects (530) stop the task: what is queued stays unsent in the database. */
	@Test
	void rejectedLoginStopsTheQueueAndKeepsTheRecords() throws Exception {
		// Registering the same username again replaces its password, so the configured "secret" no
		// longer logs in.
		ftp.addUserAccount(new UserAccount("edil", "changed", "/"));
		FtpSender sender = FtpSender.getInstance();
		Thread task = new Thread(sender);
		try (Connection c = SiteProgram.database(DB); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO XTFtpItem (id, flagSent, theData, theDate) VALUES (50, 0, 'ordine 50', NOW())");
			int sentBefore = itemsSent();
			task.start();
			// the failed login leaves the task waiting on its queue; a queued record wakes it and it ends
			assertTrue(waitFor(() -> task.getState() == Thread.State.TIMED_WAITING));
			// Prefix, date and charset may be null; the record is still stored.
			sender.addToQueue(null, null, "ordine 51", null);
			task.join(10000);
			assertFalse(task.isAlive());
			// No row became sent while the login failed.
			assertEquals(sentBefore, itemsSent());
			// Both the seeded row and the one queued during the failure remain unsent.
			try (ResultSet r = s.executeQuery("SELECT COUNT(*) FROM XTFtpItem WHERE flagSent = 0 AND theData IN ('ordine 50', 'ordine 51')")) {
				r.next();
				assertEquals(2, r.getInt(1));
			}
			// Deletes the unsent rows so they are not left in the shared table.
			s.executeUpdate("DELETE FROM XTFtpItem WHERE flagSent = 0");
		} finally {
			// Restores the password the ftpsender properties use, even if an assertion above
			// failed.
			ftp.addUserAccount(new UserAccount("edil", "secret", "/"));
			sender.quit();
			task.join(10000);
		}
	}

	static int itemsSent() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM XTFtpItem WHERE flagSent = 1")) {
			r.next();
			return r.getInt(1);
		}
	}

}
