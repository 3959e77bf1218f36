package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The edilmatic program's first start against an empty database, and the framework's public direct actions. */
class EdilmaticStartTest {

	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void firstStartCreatesTheSchemaAndRecordsItsVersion() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet versions = c.createStatement().executeQuery("SELECT MAX(theVers) FROM __XTDBVERS");
				ResultSet sites = c.createStatement().executeQuery("SELECT COUNT(*) FROM xt_container WHERE flag_container_class = 'SITE'")) {
			versions.next();
			assertEquals(it.belmedor.xtro.utilities.XtroProperties.currVers_XTCMS, versions.getInt(1));
			sites.next();
			assertEquals(1, sites.getInt(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		assertEquals("0", r.body());
	}

	@Test
	void robotsIsRenderedFromItsTemplate() throws Exception {
		HttpResponse<String> r = site.get("wa/robots");
		assertEquals(200, r.statusCode());
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/plain"));
		assertTrue(r.body().startsWith("User-agent: *\nDisallow: "), r.body());
	}
}
