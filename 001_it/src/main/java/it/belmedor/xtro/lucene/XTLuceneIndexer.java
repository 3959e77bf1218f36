package it.belmedor.xtro.lucene;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Owns the Lucene index of the application, kept in the folder named by the XT.LUCENE_INDEX_PATH
 * property (default: xtro-lucene-index in the temp folder).
 */
public class XTLuceneIndexer {

	private static final Logger log = Logger.getLogger(XTLuceneIndexer.class);

	private static XTLuceneIndexer instance;

	private Directory index;

	public static synchronized XTLuceneIndexer getInstance() {
		if (instance == null) {
			instance = new XTLuceneIndexer();
		}
		return instance;
	}

	/**
	 * Opened on first use. A folder without an index gets an empty one, so readers can always open
	 * it. Null when the folder cannot be opened.
	 */
	public synchronized Directory index() {
		if (index == null) {
			File folder = new File(XtroProperties.stringForKeyWithDefault("XT.LUCENE_INDEX_PATH",
					new File(System.getProperty("java.io.tmpdir"), "xtro-lucene-index").getPath()));
			try {
				folder.mkdirs();
				Directory directory = FSDirectory.open(folder);
				if (!IndexReader.indexExists(directory)) {
					new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_35, new StandardAnalyzer(Version.LUCENE_35))).close();
				}
				index = directory;
			} catch (IOException e) {
				log.error("cannot open the lucene index in " + folder, e);
			}
		}
		return index;
	}
}
