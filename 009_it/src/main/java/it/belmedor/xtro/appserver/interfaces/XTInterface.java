/*
 * Accessor contract for a current user, a container and a language code, each settable, plus a
 * read-only site container.
 */
package it.belmedor.xtro.appserver.interfaces;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public interface XTInterface {
    public XTUser user();

    public void setUser(XTUser value);

    public XTContainer container();

    public void setContainer(XTContainer value);

    public String languageCode();

    public void setLanguageCode(String value);

    public XTContainer site();
}
