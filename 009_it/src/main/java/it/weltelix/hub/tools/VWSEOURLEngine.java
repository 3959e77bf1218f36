package it.weltelix.hub.tools;

import it.belmedor.xtro.XTContainer;

public interface VWSEOURLEngine {
	
	public String nameNormalizer(String name);
	public String seoURL(XTContainer container, String language);
	/**
	 * Genera l'url seo
	 * @param ignoreIfSEOIsNotAllowed Forza l'intera procedura
	 */
	public String seoURL(XTContainer container, String language, boolean ignoreIfSEOIsNotAllowed);

}
