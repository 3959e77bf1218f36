/*
 * Wrapper component holding a page title key, a container and a relative-URLs switch for its
 * template.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.XTComponent;

public class XTWindowWrapper
  extends XTComponent {

  private static final long serialVersionUID = -6485645453355572278L;

  public XTWindowWrapper(WOContext context) {
    super(context);
  }

  /**
   * Default localization key for the page title; callers may assign another.
   */
  public String localizablePageTitle = "PageTitle";

  @Override
  public boolean synchronizesVariablesWithBindings() {
    return false;
  }

  private XTContainer container;

  public XTContainer container() {
    return container;
  }

  public void setContainer(XTContainer container) {
    this.container = container;
  }

  private boolean relativeURLs;

  public boolean relativeURLs() {
    return relativeURLs;
  }

  public void setRelativeURLs(boolean relativeURLs) {
    this.relativeURLs = relativeURLs;
  }

}
