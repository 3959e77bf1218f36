/*
 * Page component showing a list of containers as search results, with currentContainer as the row
 * in view. It implements XTBasicInterface so shared parts can ask it for site, user, language,
 * container and a user dictionary. Container, language and user are plain fields filled by their
 * setters, while site and userDictionary are built on first call and kept for the component's
 * life.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

public class XTViewSearchResults
  extends XPBaseComponent
  implements
  XTBasicInterface {

  protected NSArray<XTContainer> searchResults;
  protected XTContainer currentContainer;

  public XTViewSearchResults(WOContext context) {
    super(context);
  }

  @Override
  public XTSession session() {
    return (XTSession) super.session();
  }

  public XTContainer currentContainer() {
    return currentContainer;
  }

  public NSArray<XTContainer> searchResults() {
    return searchResults;
  }

  public void setCurrentContainer(XTContainer value) {
    currentContainer = value;
  }

  public void setSearchResults(NSArray<XTContainer> value) {
    searchResults = value;
  }

  // ///////////////////////////// XTBasicInterface impl

  @Override
  public void addCookie(WOCookie cookie) {
  }

  public void appendCookies(NSArray<WOCookie> cookies, WOResponse response) {
  }

  /**
   * Stays null until setContainer is called.
   */
  private XTContainer _container;

  @Override
  public XTContainer container() {
    return _container;
  }

  public NSMutableArray<WOCookie> cookies() {
    return null;
  }

  @Override
  public NSMutableArray<String> errorStrings() {
    return null;
  }

  public Boolean flagTestPublished() {
    return null;
  }

  /**
   * Null until setLanguageCode is called.
   */
  private String _languageCode;

  @Override
  public String languageCode() {
    return _languageCode;
  }

  @Override
  public void setContainer(XTContainer container) {
    _container = container;
  }

  public void setCookies(NSMutableArray<WOCookie> cookies) {
  }

  public void setFlagTestPublished(Boolean value) {
  }

  @Override
  public void setLanguageCode(String languageCode) {
    _languageCode = languageCode;
  }

  /**
   * Null until setUser is called.
   */
  private XTUser _user;

  @Override
  public void setUser(XTUser user) {
    this._user = user;
  }

  private XTContainer site = null;

  @Override
  public XTContainer site() {
    // Looked up once, by the name from XTApplication.SiteName() in getEditingContext(), and kept
    // in the field for later calls.
    if (site == null)
      site = XTContainer.fetchRequiredXTContainer(getEditingContext(),
        XTContainer.THE_NAME_KEY, XTApplication.SiteName());

    return site;
  }

  @Override
  public XTUser user() {
    return _user;
  }

  private NSMutableDictionary<String, Object> userDictionary;

  @Override
  public NSMutableDictionary<String, Object> userDictionary() {
    // Created on first access, so callers get a non-null dictionary they can fill and that
    // persists between calls.
    if (userDictionary == null)
      userDictionary = new NSMutableDictionary<String, Object>();
    return userDictionary;
  }
}
