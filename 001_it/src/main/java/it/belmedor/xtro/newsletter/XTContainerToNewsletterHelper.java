/*
 * Contract for turning a container into a newsletter container and for deciding whether a
 * container may be converted.
 */
package it.belmedor.xtro.newsletter;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public interface XTContainerToNewsletterHelper {

	XTContainer createNewsletter(WOContext ctx, XTContainer container, XTContainer newsletter);

	boolean allowConversionToNewsletter(XTContainer container);

}
