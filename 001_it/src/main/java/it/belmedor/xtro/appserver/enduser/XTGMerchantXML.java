/*
 * Renders an XML product feed. theContainers() fetches product containers filtered by the base
 * qualifier for the bound user, and the template walks them through setCurrentContainer(), reading
 * per-item values such as intro text, link, price, delivery cost and first image. The editing
 * context must be bound before rendering, because the container, site and delivery method lookups
 * return null until it is set; each is then fetched once and cached. Category, availability and
 * Google product category come from the shared defaults dictionary, so they are identical for
 * every item. The response is sent with an XML content type.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.math.BigDecimal;

public class XTGMerchantXML extends ERXComponent implements XTBasicInterface {
  private NSArray<XTContainer> _theContainers; // lazily set by theContainers()
  private XTContainer _currentContainer;
  private String _currentProductCategory;
  
  private BigDecimal _currentProductPrice;
  
  private EOEditingContext _editingContext;
  private XTUser _user;
  private XTContainer _container;
  private XTContainer _site;
  private String _languageCode;
  
  /**
   * Feed-wide values read under the keys category, availability and google_product_category; each
   * value must be a String or its getter throws a ClassCastException.
   */
  public NSMutableDictionary<String, Object> defaults = new NSMutableDictionary<String, Object>();
  
  /**
   * Uses the introduction in the feed language, with the alternative language code as fallback.
   * When that introduction has no content, the title, resolved the same way, is returned instead.
   */
  public String currentContainerIntro() {
	  LocalizedContent cont = this.currentContainer().introduction( this.languageCode(), XPLanguageServices.alternativeLanguageCodeForLanguage( this.languageCode() ) );
	  
	  if( cont.hasContent() ) {
		  return cont.theContentText();
	  } else {
		  LocalizedTitle title = this.currentContainer().title( this.languageCode(), XPLanguageServices.alternativeLanguageCodeForLanguage( this.languageCode() ) ); 
		  return title.theContent();
	  }
  }  
  
  private Boolean _showUPC = false;

  private String applicationHost;

  /*
   * Returns the first multimedia container found under the current
   * container
   */
  public XTContainer firstImage() {
    // Cached per container; setCurrentContainer() clears the cache so each item gets its own image
    // instead of the previous item's.
    if(firstImage == null){
      firstImage = currentContainer().firstContainer(_user,XTClass.MULTIMEDIA_CONTENT.name());
    }
    return firstImage;
  }

  private XTContainer firstImage;

  public XTGMerchantXML(WOContext context) {
    super(context);
  }

  /**
   * Content-Type is set after the template has rendered; setHeader takes the header value first
   * and the name second.
   */
  @Override
  public void appendToResponse(WOResponse response, WOContext context) {
    super.appendToResponse(response, context);
    
    response.setHeader("text/xml", "Content-Type");
  }

  /**
   * The feed title is the fixed prefix "Prodotti: " followed by the site title in the bound
   * language.
   */
  public String theFeedName() {
    return "Prodotti: " + XTContainerHelper.title( this.site(), this._languageCode);
  }

  /**
   * @return the delivery expenses of the current delivery method for the
   *         current product, price based (VAT included) or weight based
   */
  public BigDecimal theDeliveryMethodPrice() {
    BigDecimal theDeliveryExpenses = BigDecimal.ZERO;
    // Zero is returned when no delivery method is selected or its price-based flag is null. A
    // price-based method takes the expenses for the product's standard price for the user and
    // scales them by the VAT factor: expenses of 10.00 with a factor of 1.22 give 12.20. Otherwise
    // the expenses are looked up by the product weight, with no VAT applied.
    if (this.currentDeliveryMethod != null) {
      if (this.currentDeliveryMethod.flagPriceBased() != null) {
        if (this.currentDeliveryMethod.flagPriceBased()) {
          BigDecimal p = this.currentProduct().theProductPricingForUser(this._user).theStandardPrice();
          theDeliveryExpenses = currentDeliveryMethod.getExpenses(p);
          theDeliveryExpenses = theDeliveryExpenses.multiply(currentDeliveryMethod.theVatFactor());
        }
        if (!this.currentDeliveryMethod.flagPriceBased()) {
          theDeliveryExpenses = this.currentDeliveryMethod.getExpenses(this.currentProduct().theWeight());
        }
      }
    }
    return theDeliveryExpenses;
  }

  public String theHost() {
    // The host is read from the request on first use and reused for the component's lifetime.
    if (applicationHost == null) {
      applicationHost = XPWOUtilities.GetHost(context().request());
    }
    return applicationHost;
  }

  public String theAuthor() {
    return "shopfeed.example";
  }

  public NSArray<XTContainer> theContainers() {
    // Combines the user's base qualifier with the product class and sorts by container id
    // ascending, so item order is stable between runs. The result is cached, and null is returned
    // until an editing context is bound.
    if (_theContainers == null
    && _editingContext != null) {
      EOQualifier qualifier =
      ERXQ.and(XTQ.BaseQualifier(_user), XTQ.ClassQualifier(XTClass.PRODUCT.name()));
      NSArray<EOSortOrdering> sortOrderings = ERXS.ascs(new String[] { XTContainer.ID_XT_CONTAINER_KEY });
      _theContainers = XTContainer.fetchXTContainers(_editingContext, qualifier, sortOrderings);
    }
    return _theContainers;
  }

  public void setCurrentContainer(XTContainer currentContainer) {
    this._currentContainer = currentContainer;
    firstImage = null;
  }

  public XTContainer currentContainer() {
    return this._currentContainer;
  }
  
  public String currentContainerURL(){
	  
	  // Builds an absolute direct-action URL. It joins the request protocol, the host, the adaptor
	  // path from XT.ADAPTOR_URL (default /Apps/WebObjects/), the application name with .woa/wa/,
	  // the container's direct action and an id parameter holding the container id.
	  String aurl = XtroProperties.stringForKeyWithDefault("XT.ADAPTOR_URL", "/Apps/WebObjects/");
	  
	  return XTWOUtilities.protocol(context().request()) + theHost() + aurl + WOApplication.application().name() + ".woa/wa/" + this.currentContainer().theDirectAction() + "?id=" + this.currentContainer().idXTContainer();
  }

  public XTProduct currentProduct() {
    return currentContainer().product();
  }
  
  public String currentProductCategory() {
	  return (String)defaults.objectForKey("category");
  }
  
  public String currentProductAvailability() {
	  return (String)defaults.objectForKey("availability");
  }
  
  public String currentGoogleProductCategory() {
	  return (String)defaults.objectForKey("google_product_category");
  }
  
  public BigDecimal currentProductPrice() {
	  // The price is for the bound user and includes VAT; an item whose container has no product
	  // reports zero.
	  if( this.currentProduct() != null ) {
		  return this.currentProduct().theProductPricingForUser( this._user ).theStandardPriceWithVAT();
	  } else {
		  return BigDecimal.ZERO;
	  }
  }

  public void addCookie(WOCookie cookie) {
  }

  /**
   * @return the _user
   */
  public XTUser user() {
    return this._user;
  }

  /**
   * @param user
   *          the _user to set
   */
  public void setUser(XTUser user) {
    this._user = user;
  }

  public String languageCode() {
    return _languageCode;
  }

  public void setLanguageCode(String l) {
    _languageCode = l;
  }

  public XTContainer container() {
    return _container;
  }

  public void setContainer(XTContainer c) {
    _container = c;
  }

  public XTContainer site() {
    if (_site == null && _editingContext != null) {
      _site = AppSupport.Site(_editingContext);
    }
    return _site;
  }

  public NSMutableArray<String> errorStrings() {
    return null;
  }

  public void setEditingContext(EOEditingContext ec) {
    _editingContext = ec;
  }

  public EOEditingContext editingContext() {
    return _editingContext;
  }

  public NSMutableDictionary<String, Object> userDictionary() {
    return null;
  }
  
  /**
   * Read by theDeliveryMethodPrice(); nothing in this class assigns it, so it is set from outside
   * through the public field.
   */
  public XTDeliveryMethod currentDeliveryMethod;
  private NSArray<XTDeliveryMethod> _theDeliveryMethods;

  public NSArray<XTDeliveryMethod> theDeliveryMethods() {
    // Fetches every delivery method once, unfiltered, after the editing context is bound.
    if (_theDeliveryMethods == null && _editingContext != null) {
      _theDeliveryMethods = XTDeliveryMethod.fetchXTDeliveryMethods(_editingContext);
    }
    return _theDeliveryMethods;
  }

  public Boolean showUPC() {
    return _showUPC;
  }

  public void setShowUPC(Boolean showUPC) {
    this._showUPC = showUPC;
  }
  
  /**
   * cdata_open() and cdata_close() wrap text in a CDATA section with each delimiter on its own
   * line, so markup inside the wrapped text is not parsed as XML.
   */
  public String cdata_close() {
	  return "\n]]>";
  }
  
  public String cdata_open() {
	  return "<![CDATA[\n";
  }

}
