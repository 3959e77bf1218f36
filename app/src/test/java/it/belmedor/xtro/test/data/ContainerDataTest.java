/*
 * Exercises the container model of the site program against its test database. Each test builds
 * containers under the site root through the data layer and saves them. It then checks objects
 * fetched back in fresh editing contexts, or rows read through plain JDBC. Qualifier results are
 * cut down by ids() to the ids the test created, so rows other tests left in the shared database
 * do not change what is compared. container() is the common builder, and site() finds the parent
 * most tests hang their containers under.
 */
package it.belmedor.xtro.test.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerName;
import it.belmedor.xtro.XTContainerWebService;
import it.belmedor.xtro.XTWebServiceInfo;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.test.SiteProgram;

/** Containers with their titles, saved and fetched through the models the edilmatic program loads. */
class ContainerDataTest {

	/**
	 * The same database name is passed to SiteProgram.start and to every JDBC connection, so both
	 * sides see the same rows.
	 */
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

	/** A new container under parent with a main-language title, saved. */
	static XTContainer container(EOEditingContext ec, XTContainer parent, String title) {
		// Builds a CONTENT container, links it to the parent, gives it a title in its own main
		// language and makes that title its main one.
		XTContainer c = XTContainer.createXTContainer(ec);
		c.setFlagContainerClass("CONTENT");
		// localInstanceIn brings the parent into this context, since the parent may have been
		// fetched elsewhere.
		c.setContainerRelationship(parent.localInstanceIn(ec));
		LocalizedTitle t = LocalizedTitle.createLocalizedTitle(ec, c, c.flagMainLanguageCode(), "title");
		t.setTheContent(title);
		c.setMainLanguageTitleRelationship(t);
		// Saves the whole context, so any pending changes the caller made go out too, and the new
		// container gets its id.
		ec.saveChanges();
		return c;
	}

	static XTContainer site(EOEditingContext ec) {
		// The fetch has no sort order, so if there are several SITE containers any of them may
		// come first; with none, objectAtIndex(0) throws.
		return XTContainer.fetchXTContainers(ec, XTContainer.FLAG_CONTAINER_CLASS.is("SITE"), null).objectAtIndex(0);
	}

	/**
	 * Keeps only the fetched ids that appear in among and sorts them ascending. For example, with
	 * among [5, 6, 7, 8] and a fetch of 8, 5 and 12, the result is [5, 8]. Expected arrays must
	 * therefore list ids in ascending order.
	 */
	static NSArray<Integer> ids(EOEditingContext ec, EOQualifier q, NSArray<Integer> among) {
		NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
		for (XTContainer c : XTContainer.fetchXTContainers(ec, q, null)) {
			if (among.contains(c.idXTContainer())) {
				ids.add(c.idXTContainer());
			}
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	void containerSearchesRunTheirSQLOverTitlesContentsAndNames() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer parent = site(ec);
		XTContainer a = container(ec, parent, "Ponteggio mobile");
		a.title("eng", true).setTheContent("Mobile tower");
		a.content("ita", true).setTheContentEditable("<p>Struttura in lega leggera, montaggio rapido.</p>");
		XTContainer hidden = container(ec, parent, "Ponteggio fisso");
		// Left unsearchable, so a matching title must not be found.
		hidden.setFlagSearchable(false);
		XTContainer trashed = container(ec, parent, "Ponteggio sospeso");
		// Deleted through XTContainer.Delete before the searches, so its id is in among yet must
		// never be returned.
		XTContainer.Delete(trashed);
		XTContainer b = container(ec, parent, "Scala telescopica");
		ec.saveChanges();
		NSArray<Integer> all = new NSArray<Integer>(a.idXTContainer(), hidden.idXTContainer(), trashed.idXTContainer(), b.idXTContainer());

		// Matches only a: the unsearchable and the deleted container share the word but are left
		// out.
		assertEquals(new NSArray<Integer>(a.idXTContainer()), ids(ec, XTQ.fullTextSearchQualifier(ec, "ponteggio", "ita"), all));
		// The word is found in a's Italian content, not in its title.
		assertEquals(new NSArray<Integer>(a.idXTContainer()), ids(ec, XTQ.fullTextSearchQualifier(ec, "montaggio", "ita"), all));
		// The English title is searched when the language code is "eng".
		assertEquals(new NSArray<Integer>(a.idXTContainer()), ids(ec, XTQ.fullTextSearchQualifier(ec, "tower", "eng"), all));
		// Full-text search matches whole words, so the prefix "ponte" finds nothing here.
		assertEquals(new NSArray<Integer>(), ids(ec, XTQ.fullTextSearchQualifier(ec, "ponte", "ita"), all));
		// The title prefix search finds the same prefix that full-text search missed.
		assertEquals(new NSArray<Integer>(a.idXTContainer()), ids(ec, XTQ.titleStartsWithQualifier(ec, "ponte", "ita"), all));
		assertEquals(new NSArray<Integer>(b.idXTContainer()), ids(ec, XTQ.fullTextStartsWithQualifier(ec, "telesc", "ita"), all));
		// by name: the container's own or a localized one
		a.setTheName("ponteggio-mobile");
		// b gets an English localized name and keeps its own name unchanged.
		XTContainerName.createXTContainerName(ec, "telescopic-ladder", "eng", b);
		ec.saveChanges();
		assertEquals(new NSArray<Integer>(a.idXTContainer()), ids(ec, XTQ.name(ec, "ponteggio-mobile"), all));
		assertEquals(new NSArray<Integer>(b.idXTContainer()), ids(ec, XTQ.name(ec, "telescopic-ladder"), all));
		// a name made in the container's main language is also the container's own name
		XTContainerName.createXTContainerName(ec, "scala-telescopica", b.flagMainLanguageCode(), b);
		assertEquals("scala-telescopica", b.theName());
	}

	@Test
	void subtreeSearchesFollowParentLinksWithTheirDraftAndDateFilters() {
		EOEditingContext ec = ERXEC.newEditingContext();
		// The tree is top → live → liveChild, top → draft → draftChild, and top → expired.
		XTContainer top = container(ec, site(ec), "Prodotti");
		XTContainer live = container(ec, top, "Ponteggi");
		XTContainer liveChild = container(ec, live, "Ponteggio mobile");
		XTContainer draft = container(ec, top, "Novita");
		XTContainer draftChild = container(ec, draft, "Betoniera");
		XTContainer expired = container(ec, top, "Promozione 2020");
		// top and draft keep the draft flag a new container starts with; the other four are
		// published with flag 0.
		for (XTContainer c : new XTContainer[] { live, liveChild, draftChild, expired }) {
			c.setFlagDraft(0);
		}
		// 86400000 ms is one day, so expiry is set two days in the past.
		expired.setTheExpirationDate(new NSTimestamp(System.currentTimeMillis() - 2 * 86400000L));
		ec.saveChanges();

		// Only live and liveChild qualify. draftChild is published but sits under a draft, and
		// expired has passed its date.
		NSArray<Integer> published = XTQ.AllXTContainerChildrenIds(top.idXTContainer(), new NSTimestamp(), true);
		assertEquals(new NSArray<Integer>(live.idXTContainer(), liveChild.idXTContainer()), published);
		NSArray<Integer> all = new NSArray<Integer>(live.idXTContainer(), liveChild.idXTContainer(), draft.idXTContainer(),
				draftChild.idXTContainer(), expired.idXTContainer());
		// With no filters the qualifier returns all five descendants, grandchildren included. top
		// is added to among only to show it is not returned.
		assertEquals(all, ids(ec, XTQ.children(top), all.arrayByAddingObject(top.idXTContainer())));
	}

	@Test
	void userManagedQualifierHidesContainersGivenToOtherUsersOrGroups() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer parent = site(ec);
		XTUsersGroup own = XTUsersGroup.createXTUsersGroup(ec);
		own.setTheName("Rivenditori");
		XTUsersGroup other = XTUsersGroup.createXTUsersGroup(ec);
		other.setTheName("Installatori");
		XTUser user = (XTUser) EOUtilities.createAndInsertInstance(ec, "XTUser");
		user.setTheUsername("mario");
		user.setTheEmail("mario@edilmatic.example");
		XTUser someoneElse = (XTUser) EOUtilities.createAndInsertInstance(ec, "XTUser");
		someoneElse.setTheUsername("luigi");
		someoneElse.setTheEmail("luigi@edilmatic.example");
		// The users and groups are saved before the membership is added.
		ec.saveChanges();
		user.addToUsersGroupsRelationship(own);
		XTContainer mine = container(ec, parent, "Listino riservato");
		XTContainer ours = container(ec, parent, "Listino rivenditori");
		XTContainer theirs = container(ec, parent, "Listino installatori");
		XTContainer his = container(ec, parent, "Listino di Luigi");
		XTContainer open = container(ec, parent, "Listino pubblico");
		for (XTContainer c : new XTContainer[] { mine, ours, theirs, his, open }) {
			// Every container is user-managed; open gets no user or group, so it stays visible to
			// everyone.
			c.setFlagUserManaged(1);
		}
		mine.addToTheUsersRelationship(user);
		ours.addToUsersGroupsRelationship(own);
		theirs.addToUsersGroupsRelationship(other);
		his.addToTheUsersRelationship(someoneElse);
		ec.saveChanges();
		// Flushes the cached user qualifiers, so the assignments just saved are taken into
		// account.
		XTQ.FlushUserQualifiersCaches();
		NSArray<Integer> all = new NSArray<Integer>(mine.idXTContainer(), ours.idXTContainer(), theirs.idXTContainer(), his.idXTContainer(),
				open.idXTContainer());

		EOEditingContext ec2 = ERXEC.newEditingContext();
		// mario sees his own container, his group's, and the one with no assignment; the ones
		// given to the other group and the other user are hidden.
		assertEquals(new NSArray<Integer>(mine.idXTContainer(), ours.idXTContainer(), open.idXTContainer()),
				ids(ec2, XTQ.UserManagedQualifier(user.localInstanceIn(ec2)), all));
	}

	/** A sharing row starts disabled and valid; with no service manager for its type, toggling leaves it so. */
	@Test
	void webServiceSharingOfAContainerIsStoredAndStaysOffWithoutAServiceManager() {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = container(ec, site(ec), "Novita in cantiere");
		// The sharing row points at a web-service record whose only field set is its type.
		XTWebServiceInfo twitter = XTWebServiceInfo.createXTWebServiceInfo(ec);
		twitter.setTheServiceType("Twitter");
		XTContainerWebService sharing = XTContainerWebService.createXTContainerWebService(ec);
		sharing.setTheContainerRelationship(c);
		sharing.setTheWebServiceRelationship(twitter);
		ec.saveChanges();

		EOEditingContext ec2 = ERXEC.newEditingContext();
		XTContainerWebService stored = XTContainerWebService.fetchXTContainerWebServices(ec2,
				XTContainerWebService.THE_CONTAINER.dot(XTContainer.ID_XT_CONTAINER).is(c.idXTContainer()), null).objectAtIndex(0);
		assertEquals("Twitter", stored.theWebService().theServiceType());
		assertNotNull(stored.dateCreation());
		stored.toggle();
		ec2.saveChanges();
		// Reads the first row of the whole table, so this assumes the test's row is the only one.
		assertEquals(Boolean.FALSE, XTContainerWebService.fetchXTContainerWebServices(ERXEC.newEditingContext(), null, null).objectAtIndex(0).flagEnabled());
		assertEquals(XTContainerWebService.STATUS_VALID, stored.flagStatus());
	}

	/** Two texts longer than their 255-wide columns are each cut to the width, and the container saves. */
	@Test
	void containerWithTwoOverlongTextsIsSavedWithBothCutToTheirColumns() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = XTContainer.createXTContainer(ec);
		c.setFlagContainerClass("CONTENT");
		c.setContainerRelationship(site(ec));
		// "Ponteggi " is 9 characters, so 40 repeats give 360; "Ufficio commerciale " is 20, so 20
		// repeats give 400. Both are longer than 255.
		String name = "Ponteggi ".repeat(40);
		String sender = "Ufficio commerciale ".repeat(20);
		c.setTheName(name);
		c.setTheMailAddressFromName(sender);
		ec.saveChanges();
		// Reads the raw columns with JDBC, so the check sees what was stored, not the in-memory
		// values.
		try (Connection db = SiteProgram.database(DB);
				ResultSet r = db.createStatement().executeQuery("SELECT the_name, theMailAddressFromName FROM xt_container WHERE id_xt_container = "
						+ c.idXTContainer())) {
			assertTrue(r.next());
			assertEquals(name.substring(0, 255), r.getString(1));
			assertEquals(sender.substring(0, 255), r.getString(2));
		}
	}

	@Test
	void containerWithTitleAndParentIsSavedFetchedByTitleEditedAndDeleted() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer parent = site(ec);
		Integer id = container(ec, parent, "Ponteggi in alluminio").idXTContainer();
		assertNotNull(id);

		EOEditingContext ec2 = ERXEC.newEditingContext();
		// The fetch must find exactly one match, so no other container in the database may carry
		// this title.
		NSArray<XTContainer> found = XTContainer.fetchXTContainers(ec2,
				XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).is("Ponteggi in alluminio"), null);
		assertEquals(1, found.count());
		XTContainer c = found.objectAtIndex(0);
		assertEquals(id, c.idXTContainer());
		assertEquals(parent.idXTContainer(), c.container().idXTContainer());
		assertEquals("Ponteggi in alluminio", c.title("ita").theContent());
		// The parent's children, reached from the fetched container, include it.
		assertTrue(c.container().containers().contains(c));
		// title(..., true) creates the English title, which is then found through the localized
		// titles path.
		c.title("eng", true).setTheContent("Aluminium scaffolding");
		ec2.saveChanges();
		assertEquals(id, XTContainer.fetchXTContainers(ERXEC.newEditingContext(),
				XTContainer.LOCALIZED_TITLES.dot(LocalizedTitle.THE_CONTENT).is("Aluminium scaffolding"), null).objectAtIndex(0).idXTContainer());

		c.title("ita").setTheContent("Ponteggi in acciaio");
		c.setThePosition(7);
		ec2.saveChanges();
		// The join goes through id_main_language_title, so it checks that the main title row
		// itself was updated.
		try (Connection db = SiteProgram.database(DB);
				ResultSet r = db.createStatement().executeQuery("SELECT c.the_position, t.theContent FROM xt_container c JOIN localized_title t "
						+ "ON t.id_xt_localized_title = c.id_main_language_title WHERE c.id_xt_container = " + id)) {
			assertTrue(r.next());
			assertEquals(7, r.getInt(1));
			assertEquals("Ponteggi in acciaio", r.getString(2));
		}

		EOEditingContext ec3 = ERXEC.newEditingContext();
		XTContainer doomed = XTContainer.fetchXTContainer(ec3, id);
		ec3.deleteObject(doomed);
		ec3.saveChanges();
		// The container is gone both from a fresh EOF fetch and from the table itself.
		assertEquals(0, XTContainer.fetchXTContainers(ERXEC.newEditingContext(), XTContainer.ID_XT_CONTAINER.is(id), null).count());
		try (Connection db = SiteProgram.database(DB);
				ResultSet r = db.createStatement().executeQuery("SELECT COUNT(*) FROM xt_container WHERE id_xt_container = " + id)) {
			r.next();
			assertEquals(0, r.getInt(1));
		}
	}
}
