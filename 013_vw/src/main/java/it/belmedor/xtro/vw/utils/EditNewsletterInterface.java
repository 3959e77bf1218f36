/*
 * Contract for components that receive a newsletter article container and a template id.
 */
package it.belmedor.xtro.vw.utils;

import it.belmedor.xtro.XTContainer;

public interface EditNewsletterInterface {
	void setNewsletterArticle(XTContainer article);
	void setIdTemplate(Integer templateId);
}
