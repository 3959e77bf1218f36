/*
 * Checks that containers saved through the editing context are copied into a MongoDB collection.
 * Start-up first binds an in-memory MongoDB server on the driver's default port and sets the
 * properties that turn the mirror on and name its database, and only then starts the program, so
 * the mirror is filled at start-up. Each test reads the program's own collection and reduces the
 * documents for one container id to "name/position" strings, so counts and values show one
 * document per site language. Both tests share one program and one mirror, so a container one test
 * creates stays in the mirror for the other.
 */
package it.belmedor.xtro.test.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoCollection;
import com.webobjects.eocontrol.EOEditingContext;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import er.extensions.eof.ERXEC;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.mongodb.XTMongoDelegate;
import it.belmedor.xtro.test.SiteFixtures;
import it.belmedor.xtro.test.SiteProgram;

/**
 * The MongoDB mirror of the containers, on a Java MongoDB server the test starts where the driver's default
 * address (this machine) points; the Mongo settings switch the mirror on and name its database. The server has no
 * $text search, so XTMongoQ.fullTextSearch is left untested.
 */
class MongoMirrorTest {

	/**
	 * The program's relational database; the mirror's own database name comes separately from
	 * XT.DB_NAME in start.
	 */
	static final String DB = "xtcms_test_edilmatic";
	static SiteProgram site;
	static MongoServer mongo;

	@BeforeAll
	static void start() throws Exception {
		// The server must be listening before the program starts, because the first test expects
		// the site container to be in the mirror already; binding fails if port 27017 is taken on
		// this machine.
		mongo = new MongoServer(new MemoryBackend());
		mongo.bind("localhost", 27017);
		// Both properties are set before SiteProgram.start so that the program sees them when it
		// starts.
		System.setProperty("it.belmedor.xtro.mongodb.enabled", "true");
		System.setProperty("XT.DB_NAME", "xtcms_test_mirror");
		site = SiteProgram.start(it.belmedor.xtro.edilmatic.Application.class, DB);
	}

	@AfterAll
	static void stop() {
		site.stop();
		mongo.shutdownNow();
	}

	/**
	 * The collection held by the program's delegate, so the tests read exactly what the program
	 * wrote rather than opening a second connection.
	 */
	static MongoCollection<Document> mirror() {
		return AppSupport.xtMongoDelegate.collection;
	}

	/** name/position of each document the mirror holds for the container (one per site language). */
	static List<Object> documents(Integer id) {
		// Gives an empty list, never null, when the mirror holds nothing for the id; a missing
		// field shows as "null" in its string through concatenation.
		List<Object> names = new ArrayList<Object>();
		for (Document d : mirror().find(new Document(XTContainer.ID_XT_CONTAINER_KEY, id))) {
			names.add(d.get(XTContainer.THE_NAME_KEY) + "/" + d.get(XTContainer.THE_POSITION_KEY));
		}
		return names;
	}

	static XTContainer container(EOEditingContext ec, String containerClass, String title) {
		XTContainer c = XTContainer.createXTContainer(ec);
		c.setFlagContainerClass(containerClass);
		// The new container is placed under the first SITE container fetched; an empty fetch would
		// throw here.
		c.setContainerRelationship(XTContainer.fetchXTContainers(ec, XTContainer.FLAG_CONTAINER_CLASS.is("SITE"), null).objectAtIndex(0));
		// The title is created in the container's main language and set as its main-language title
		// before the one save, so the container is stored with a title.
		LocalizedTitle t = LocalizedTitle.createLocalizedTitle(ec, c, c.flagMainLanguageCode(), "title");
		t.setTheContent(title);
		c.setMainLanguageTitleRelationship(t);
		ec.saveChanges();
		return c;
	}

	@Test
	void startFillsTheMirrorAndContainerUpdatesAndDeletionsFollow() {
		// the site container, one document per site language
		assertEquals(2, documents(1).size());

		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = container(ec, "CONTENT", "Betoniere");
		c.setTheName("betoniere");
		c.setThePosition(3);
		ec.saveChanges();
		// Two equal entries, one per site language, each carrying the saved name and position.
		assertEquals(List.of("betoniere/3", "betoniere/3"), documents(c.idXTContainer()));
		// Changing only the position and saving again must replace the mirrored values rather than
		// add documents, so the list stays at two entries.
		c.setThePosition(4);
		ec.saveChanges();
		assertEquals(List.of("betoniere/4", "betoniere/4"), documents(c.idXTContainer()));

		XTContainer newsletter = container(ec, "NEWSLETTER", "Newsletter di marzo");
		newsletter.setThePosition(2);
		ec.saveChanges();
		// A NEWSLETTER container gets no mirror documents, even after a second save that changes
		// it.
		assertEquals(List.of(), documents(newsletter.idXTContainer()));

		// The id is read before the delete so that the mirror can still be queried for it
		// afterwards.
		Integer id = c.idXTContainer();
		ec.deleteObject(c);
		ec.saveChanges();
		assertEquals(List.of(), documents(id));
	}

	@Test
	void rebuildActionRefillsTheMirrorFromTheDatabase() throws Exception {
		EOEditingContext ec = ERXEC.newEditingContext();
		XTContainer c = container(ec, "SECTION", "Noleggio");
		// A stray document with id -1, which no container has, shows that the rebuild empties the
		// collection before refilling it.
		mirror().insertOne(new Document(XTContainer.ID_XT_CONTAINER_KEY, -1));

		// The rebuild is a back-office action, so the request carries the session id from the
		// back-office fixture.
		HttpResponse<String> r = site.get("wa/XTBEDirectAction/rebuildMongoIndex?wosid=" + SiteFixtures.backOffice(site));
		assertEquals(200, r.statusCode());
		assertEquals("ok", r.body());
		assertEquals(List.of(), documents(-1));
		assertEquals(2, documents(c.idXTContainer()).size());
		assertEquals(2, documents(1).size());
		// the collection comes back with the full-text index of its searches
		List<Object> indexes = new ArrayList<Object>();
		for (Document i : mirror().listIndexes()) {
			indexes.add(i.get("name"));
		}
		// The expected name is the full-content key followed by "_text", MongoDB's default name
		// for a text index on that one field.
		assertTrue(indexes.contains(XTMongoDelegate.fullcontentKey + "_text"), indexes.toString());
	}
}
