package it.belmedor.xtro.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mparredamenti program's first start against an empty database: its site container, and ping. */
class MparredamentiStartTest {

	static final String DB = "xtcms_test_mparredamenti";
	static SiteProgram site;

	@BeforeAll
	static void start() throws Exception {
		site = SiteProgram.start(it.belmedor.xtro.mparredamenti.Application.class, DB);
	}

	@AfterAll
	static void stop() {
		site.stop();
	}

	@Test
	void firstStartCreatesTheSiteNamedInItsProperties() throws Exception {
		try (Connection c = SiteProgram.database(DB);
				ResultSet sites = c.createStatement().executeQuery("SELECT the_name FROM xt_container WHERE flag_container_class = 'SITE'")) {
			sites.next();
			assertEquals("mparredamenti", sites.getString(1));
		}
	}

	@Test
	void pingReachesTheSite() throws Exception {
		HttpResponse<String> r = site.get("wa/ping");
		assertEquals(200, r.statusCode());
		assertEquals("0", r.body());
	}
}
