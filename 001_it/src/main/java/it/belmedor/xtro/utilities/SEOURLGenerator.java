/*
 * Contract for normalizing names and URLs and for building or rewriting a container's URL from a
 * rule string.
 */
package it.belmedor.xtro.utilities;

import it.belmedor.xtro.XTContainer;

public interface SEOURLGenerator {
	public String nameNormalizer(String name);
	public String urlNormalizer(String seoName);
	public String seoURL(XTContainer container, String regolaURL, boolean languages);
	public String rewrite(XTContainer container, String regolaURL);
}
