package it.belmedor.xtro.utilities;

/**
 * Gives access to the SEO URL generator shared by the whole application.
 */
public class SEOURLUtils {

	private static SEOURLUtils instance;

	private SEOURLGenerator generator;

	public static synchronized SEOURLUtils instance() {
		if (instance == null) {
			instance = new SEOURLUtils();
		}
		return instance;
	}

	/**
	 * The default generator is made on first use.
	 */
	public SEOURLGenerator generator() {
		if (generator == null) {
			generator = new SEOURLGeneratorDefault();
		}
		return generator;
	}
}
