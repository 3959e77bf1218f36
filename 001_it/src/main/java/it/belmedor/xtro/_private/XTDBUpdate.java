package it.belmedor.xtro._private;

import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.utilities.WOResourceAccessor;
import it.belmedor.xtro.__XTDBVERS;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.LiquibaseException;

import org.apache.log4j.Logger;

/**
 * Creates and updates the database of the XTCms model. The schema is the Liquibase changelog
 * shipped as a resource of the framework; the connection is the model's connection dictionary.
 */
public class XTDBUpdate {

	private static Logger log = Logger.getLogger(XTDBUpdate.class);

	public static final String CHANGELOG = "xtcms-changelog.xml";

	/**
	 * Creates the database named in the model's URL when it is missing, then applies the changelog.
	 */
	public static void createDB() throws SQLException, LiquibaseException {
		NSDictionary<String, Object> connection = connectionDictionary();
		String url = (String) connection.objectForKey("URL");
		// jdbc:mariadb://host:3306/xtcms?options: the server is the URL without the database name
		int start = url.indexOf('/', url.indexOf("//") + 2);
		int end = url.indexOf('?', start);
		String databaseName = url.substring(start + 1, end < 0 ? url.length() : end);
		String serverURL = url.substring(0, start + 1) + (end < 0 ? "" : url.substring(end));
		if (databaseName.isEmpty() || databaseName.contains("`")) {
			throw new SQLException("No database name in " + url);
		}
		try (Connection c = DriverManager.getConnection(serverURL, (String) connection.objectForKey("username"), (String) connection.objectForKey("password"));
				Statement s = c.createStatement()) {
			s.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + databaseName + "` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci");
		}
		log.info("database " + databaseName + " ready");
		applyChangelog();
	}

	/**
	 * Brings the schema to XtroProperties.currVers_XTCMS: when the highest version recorded in
	 * __XTDBVERS is lower (or the table is missing), the changelog is applied (Liquibase skips the
	 * change sets already run) and the current version is recorded.
	 */
	public static void checkDBVers() {
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			int storedVers = 0;
			try {
				NSArray<__XTDBVERS> versions = __XTDBVERS.fetchAll__XTDBVERSs(ec);
				for (__XTDBVERS v : versions) {
					if (v.theVers() != null && v.theVers() > storedVers) {
						storedVers = v.theVers();
					}
				}
			} catch (RuntimeException e) {
				log.warn("no version table: " + e.getMessage());
			}
			log.info("XTCms stored version " + storedVers + ", current " + XtroProperties.currVers_XTCMS);
			if (storedVers >= XtroProperties.currVers_XTCMS) {
				return;
			}
			applyChangelog();
			__XTDBVERS.create__XTDBVERS(ec, XtroProperties.currVers_XTCMS);
			ec.saveChanges();
			log.info("XTCms version " + XtroProperties.currVers_XTCMS + " recorded");
		} catch (Exception e) {
			log.error("checkDBVers failed", e);
		} finally {
			ec.dispose();
		}
	}

	/** Runs the change sets of the changelog that the database has not run yet. */
	public static void applyChangelog() throws SQLException, LiquibaseException {
		NSDictionary<String, Object> connection = connectionDictionary();
		try (Connection c = DriverManager.getConnection((String) connection.objectForKey("URL"), (String) connection.objectForKey("username"),
				(String) connection.objectForKey("password"))) {
			Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(c));
			Liquibase liquibase = new Liquibase(CHANGELOG, new WOResourceAccessor(AppSupport.xtroFrameworkName()), database);
			// the first start's data: the site container that AppSupport.Site(ec) fetches
			liquibase.setChangeLogParameter("siteName", AppSupport.SiteName());
			liquibase.setChangeLogParameter("mainLanguageCode", AppSupport.MainLanguageCode());
			liquibase.update(new Contexts(), new LabelExpression());
		}
		log.info(CHANGELOG + " applied");
	}

	private static NSDictionary<String, Object> connectionDictionary() {
		EOModel model = EOModelGroup.defaultGroup().modelNamed(AppSupport.ModelName());
		return model.connectionDictionary();
	}
}
