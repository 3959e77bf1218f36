/*
 * Runs the edilmatic application on the database named in EdilmaticPagesTest.DB. It seeds a
 * content named CookiesBanner, a registration page and one active user. Forms are posted by
 * handing a rendered page body to RealtrailerFormsTest.submit, so the fields and actions exercised
 * are those the pages emit. The tests cover the home's newsletter box, the messages of a refused
 * registration, login with and without remember-me, logout, and the cookie banner's accept
 * control.
 */
package it.belmedor.xtro.test.sites;

import static it.belmedor.xtro.test.sites.RealtrailerFormsTest.submit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The edilmatic site's forms sent from its pages as a browser sends them: the home's newsletter box, the reason of a
 * refused registration, the logged user's remember-me (ticked or not) and logout; and the cookie banner's accept control.
 */
class EdilmaticFormsTest {

	static SiteProgram site;
	static GreenMail smtp;
	/**
	 * Id of the Registrazione content; it also serves as the id of the logged-user page in the
	 * login tests.
	 */
	static Integer registration;

	@BeforeAll
	static void start() throws Exception {
		smtp = Visitor.smtp();
		// Set up before the site starts, since the registration form here checks reCAPTCHA.
		SiteFixtures.recaptcha();
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, EdilmaticPagesTest.DB);
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer banner = SiteFixtures.page(AppSupport.Site(ec), XTClass.CONTENT, "Cookie");
		// The banner is taken from the container with this name; the cookie test expects its text
		// to vanish once the policy cookie is sent.
		banner.setTheName("CookiesBanner");
		banner.content("ita", true).setTheContent("<p>Usiamo i cookie</p>");
		XTContainer r = SiteFixtures.page(AppSupport.Site(ec), XTClass.CONTENT, "Registrazione");
		// Known credentials for both login tests.
		XTUser.createActiveUser(ec, "mario@example.org", "segreta").setTheEmail("mario@example.org");
		ec.saveChanges();
		registration = r.idXTContainer();
	}

	@AfterAll
	static void stop() {
		site.stop();
		smtp.stop();
	}

	@Test
	void theHomesNewsletterBoxSubscribes() throws Exception {
		Visitor v = new Visitor(site);
		// Passing the home page body means the form posted is the newsletter box the home renders.
		HttpResponse<String> r = submit(v, v.get("wa/default").body(), null, "theEmail", "theEmail", "anna@example.org", "newsletter", "on");
		assertTrue(r.body().contains("\"success\":true"), r.body());
		assertTrue(XTUser.fetchXTUser(ERXEC.newEditingContext(), "anna@example.org").flagSubscribeNewsletter());
	}

	@Test
	void aRefusedRegistrationShowsItsReason() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewRegistration?id=" + registration).body();
		// The registration page loads the reCAPTCHA script right before its widget.
		assertTrue(b.contains("<script src=\"https://www.google.com/recaptcha/api.js\" async defer></script><div class=\"g-recaptcha\""), b);
		// Without the conditions field the form comes back with the consent error. Resubmitting
		// that returned page with no values yields the reCAPTCHA error instead.
		b = submit(v, b, null, "reg-email", "reg-email", "paolo@example.org", "reg-nome", "Paolo", "g-recaptcha-response", "risposta").body();
		assertTrue(b.contains("<p class=\"error\">Devi accettare le condizioni</p>"), b);
		assertTrue(submit(v, b, null, "reg-email").body().contains("<p class=\"error\">Assicurati di aver compilato il campo recaptcha</p>"));
	}

	@Test
	void theLoggedUserIsRememberedAndLogsOut() throws Exception {
		Visitor v = new Visitor(site);
		String b = v.get("wa/viewLoggedUser?id=" + registration).body();
		// xtRemember set to 1 ticks remember-me.
		HttpResponse<String> r = submit(v, b, null, "u", "u", "mario@example.org", "p", "segreta", "xtRemember", "1");
		assertTrue(r.body().contains("<p class=\"logged\">"), r.body());
		// The Set-Cookie headers are joined so one regex covers them all. A ticked login must set
		// the auth-token cookie with Max-Age or Expires, so that it outlives the browser session.
		assertTrue(String.join("\n", r.headers().allValues("set-cookie")).matches("(?s).*edilmatic_XTAuthToken=[^;]+;.*(Max-Age|Expires)=.*"), r.headers().map().toString());
		// The href may come before or after the class attribute, hence two alternatives and two
		// groups, only one of which is filled.
		Matcher logout = Pattern.compile("href=\"([^\"]*)\" class=\"logout\"|class=\"logout\" href=\"([^\"]*)\"").matcher(r.body());
		assertTrue(logout.find(), r.body());
		// &amp; is undone before following the link. Logout answers with a redirect, and the next
		// visit shows the login form again.
		r = v.get((logout.group(1) != null ? logout.group(1) : logout.group(2)).replace("&amp;", "&"));
		assertEquals(302, r.statusCode());
		b = v.get("wa/viewLoggedUser?id=" + registration).body();
		assertTrue(b.contains("name=\"doLogin\"") && !b.contains("<p class=\"logged\">"), b);
	}

	@Test
	void anUntickedLoginEndsWithTheBrowser() throws Exception {
		Visitor v = new Visitor(site);
		HttpResponse<String> r = submit(v, v.get("wa/viewLoggedUser?id=" + registration).body(), null, "u", "u", "mario@example.org", "p", "segreta");
		assertTrue(r.body().contains("<p class=\"logged\">"), r.body());
		// A missing cookie yields the empty string, which fails the assertion below.
		String token = r.headers().allValues("set-cookie").stream().filter(c -> c.startsWith("edilmatic_XTAuthToken=")).findFirst().orElse("");
		// Without remember-me the token is HttpOnly with no Max-Age.
		assertTrue(token.contains("HttpOnly") && !token.contains("Max-Age"), token);
	}

	@Test
	void theCookieBannerIsAcceptedByItsControl() throws Exception {
		String b = new Visitor(site).get("wa/default").body();
		// The banner's button and its inline script set xt-ok-cookie-policy and hide the banner;
		// the banner's style block has to sit inside head.
		assertTrue(b.contains("<button type=\"button\" class=\"xt-cookies-policy-accept\">"), b);
		assertTrue(b.contains("document.cookie = \"xt-ok-cookie-policy=true; path=/") && b.contains("style.display = \"none\""), b);
		assertTrue(b.indexOf(".xt-cookies-policy {") < b.indexOf("</head>"), b);
		// what the script sets, the next page reads
		HttpRequest accepted = HttpRequest.newBuilder(URI.create(site.base + "wa/default")).header("Cookie", "xt-ok-cookie-policy=true").build();
		assertFalse(HttpClient.newHttpClient().send(accepted, HttpResponse.BodyHandlers.ofString()).body().contains("Usiamo i cookie"));
	}
}
