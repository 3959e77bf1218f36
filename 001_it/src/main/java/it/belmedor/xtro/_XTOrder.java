package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * @generated
 */
public abstract class _XTOrder extends ERXGenericRecord {
    public static final String MODEL_NAME = "XTCms";

    public static final String ENTITY_NAME = "XTOrder";
    public static final String TABLE_NAME = "XTOrder";

        // Attribute Keys
  public static final ERXKey<NSTimestamp> DATE_DELIVERY = new ERXKey<NSTimestamp>("dateDelivery");
  public static final ERXKey<NSTimestamp> DATE_MODIFICATION = new ERXKey<NSTimestamp>("dateModification");
  public static final ERXKey<NSTimestamp> DATE_ORDER = new ERXKey<NSTimestamp>("dateOrder");
  public static final ERXKey<Boolean> FLAG_ACCEPT_CONDITIONS = new ERXKey<Boolean>("flagAcceptConditions");
  public static final ERXKey<Boolean> FLAG_DELETED = new ERXKey<Boolean>("flagDeleted");
  public static final ERXKey<Boolean> FLAG_FINALIZED = new ERXKey<Boolean>("flagFinalized");
  public static final ERXKey<Boolean> FLAG_PAYMENT_NOTIFICATION_RECEIVED = new ERXKey<Boolean>("flagPaymentNotificationReceived");
  public static final ERXKey<Boolean> FLAG_WAREHOUSE_UNLOADED = new ERXKey<Boolean>("flagWarehouseUnloaded");
  public static final ERXKey<Boolean> FLAG_WISH_LIST = new ERXKey<Boolean>("flagWishList");
  public static final ERXKey<Integer> ID_XT_ADDRESS_WAREHOUSE = new ERXKey<Integer>("idXTAddressWarehouse");
  public static final ERXKey<Integer> ID_XT_CUSTOMER = new ERXKey<Integer>("idXTCustomer");
  public static final ERXKey<Integer> ID_XT_DELIVERY_ADDRESS = new ERXKey<Integer>("idXTDeliveryAddress");
  public static final ERXKey<Integer> ID_XT_DELIVERY_METHOD = new ERXKey<Integer>("idXTDeliveryMethod");
  public static final ERXKey<Integer> ID_XT_DISCOUNT_COUPON = new ERXKey<Integer>("idXTDiscountCoupon");
  public static final ERXKey<Integer> ID_XT_ORDER = new ERXKey<Integer>("idXTOrder");
  public static final ERXKey<Integer> ID_XT_PAYMENT_METHOD = new ERXKey<Integer>("idXTPaymentMethod");
  public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
  public static final ERXKey<String> THE_CODICE_FISCALE = new ERXKey<String>("theCodiceFiscale");
  public static final ERXKey<String> THE_COMPANY_NAME = new ERXKey<String>("theCompanyName");
  public static final ERXKey<String> THE_COUNTRY = new ERXKey<String>("theCountry");
  public static final ERXKey<BigDecimal> THE_DISCOUNT_AMOUNT = new ERXKey<BigDecimal>("theDiscountAmount");
  public static final ERXKey<String> THE_DISCOUNT_COUPON = new ERXKey<String>("theDiscountCoupon");
  public static final ERXKey<String> THE_EMAIL = new ERXKey<String>("theEmail");
  public static final ERXKey<String> THE_EXTRAS = new ERXKey<String>("theExtras");
  public static final ERXKey<String> THE_FAX = new ERXKey<String>("theFax");
  public static final ERXKey<NSTimestamp> THE_INVOICE_DATE = new ERXKey<NSTimestamp>("theInvoiceDate");
  public static final ERXKey<String> THE_INVOICE_NUMBER = new ERXKey<String>("theInvoiceNumber");
  public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
  public static final ERXKey<String> THE_NOTES = new ERXKey<String>("theNotes");
  public static final ERXKey<String> THE_NOTES_HIDDEN = new ERXKey<String>("theNotesHidden");
  public static final ERXKey<String> THE_ORDER_ID = new ERXKey<String>("theOrderID");
  public static final ERXKey<String> THE_ORDER_PAYLOAD = new ERXKey<String>("theOrderPayload");
  public static final ERXKey<String> THE_PARTITA_IVA = new ERXKey<String>("thePartitaIVA");
  public static final ERXKey<String> THE_PAYMENT_ID = new ERXKey<String>("thePaymentID");
  public static final ERXKey<String> THE_PHONE = new ERXKey<String>("thePhone");
  public static final ERXKey<BigDecimal> THE_PRICE_DELIVERY = new ERXKey<BigDecimal>("thePriceDelivery");
  public static final ERXKey<String> THE_STATE = new ERXKey<String>("theState");
  public static final ERXKey<Integer> THE_STATUS = new ERXKey<Integer>("theStatus");
  public static final ERXKey<Integer> THE_STATUS_PAYMENT = new ERXKey<Integer>("theStatusPayment");
  public static final ERXKey<String> THE_STREET = new ERXKey<String>("theStreet");
  public static final ERXKey<String> THE_SURNAME = new ERXKey<String>("theSurname");
  public static final ERXKey<BigDecimal> THE_TOTAL = new ERXKey<BigDecimal>("theTotal");
  public static final ERXKey<BigDecimal> THE_TOTAL_WITH_TAXES = new ERXKey<BigDecimal>("theTotalWithTaxes");
  public static final ERXKey<String> THE_TOWN = new ERXKey<String>("theTown");
  public static final ERXKey<String> THE_TRACKING_NUMBER = new ERXKey<String>("theTrackingNumber");
  public static final ERXKey<String> THE_TRANSACTION_ID = new ERXKey<String>("theTransactionID");
  public static final ERXKey<String> THE_TRANSACTION_PAYLOAD = new ERXKey<String>("theTransactionPayload");
  public static final ERXKey<String> THE_ZIP_CODE = new ERXKey<String>("theZipCode");
  // Relationship Keys
  public static final ERXKey<XTAddress> ADDRESS = new ERXKey<XTAddress>("address");
  public static final ERXKey<XTUser> CUSTOMER = new ERXKey<XTUser>("customer");
  public static final ERXKey<XTDeliveryMethod> DELIVERY_METHOD = new ERXKey<XTDeliveryMethod>("deliveryMethod");
  public static final ERXKey<XTDiscountCoupon> DISCOUNT_COUPON = new ERXKey<XTDiscountCoupon>("discountCoupon");
  public static final ERXKey<XTOrderLine> ORDER_LINES = new ERXKey<XTOrderLine>("orderLines");
  public static final ERXKey<XTPaymentMethod> PAYMENT_METHOD = new ERXKey<XTPaymentMethod>("paymentMethod");
  public static final ERXKey<XTAddress> THE_WAREHOUSE = new ERXKey<XTAddress>("theWarehouse");
  public static final ERXKey<XTUser> USER = new ERXKey<XTUser>("user");

    // Attributes
    public static final String DATE_DELIVERY_KEY = DATE_DELIVERY.key();
  public static final String DATE_MODIFICATION_KEY = DATE_MODIFICATION.key();
  public static final String DATE_ORDER_KEY = DATE_ORDER.key();
  public static final String FLAG_ACCEPT_CONDITIONS_KEY = FLAG_ACCEPT_CONDITIONS.key();
  public static final String FLAG_DELETED_KEY = FLAG_DELETED.key();
  public static final String FLAG_FINALIZED_KEY = FLAG_FINALIZED.key();
  public static final String FLAG_PAYMENT_NOTIFICATION_RECEIVED_KEY = FLAG_PAYMENT_NOTIFICATION_RECEIVED.key();
  public static final String FLAG_WAREHOUSE_UNLOADED_KEY = FLAG_WAREHOUSE_UNLOADED.key();
  public static final String FLAG_WISH_LIST_KEY = FLAG_WISH_LIST.key();
  public static final String ID_XT_ADDRESS_WAREHOUSE_KEY = ID_XT_ADDRESS_WAREHOUSE.key();
  public static final String ID_XT_CUSTOMER_KEY = ID_XT_CUSTOMER.key();
  public static final String ID_XT_DELIVERY_ADDRESS_KEY = ID_XT_DELIVERY_ADDRESS.key();
  public static final String ID_XT_DELIVERY_METHOD_KEY = ID_XT_DELIVERY_METHOD.key();
  public static final String ID_XT_DISCOUNT_COUPON_KEY = ID_XT_DISCOUNT_COUPON.key();
  public static final String ID_XT_ORDER_KEY = ID_XT_ORDER.key();
  public static final String ID_XT_PAYMENT_METHOD_KEY = ID_XT_PAYMENT_METHOD.key();
  public static final String ID_XT_USER_KEY = ID_XT_USER.key();
  public static final String THE_CODICE_FISCALE_KEY = THE_CODICE_FISCALE.key();
  public static final String THE_COMPANY_NAME_KEY = THE_COMPANY_NAME.key();
  public static final String THE_COUNTRY_KEY = THE_COUNTRY.key();
  public static final String THE_DISCOUNT_AMOUNT_KEY = THE_DISCOUNT_AMOUNT.key();
  public static final String THE_DISCOUNT_COUPON_KEY = THE_DISCOUNT_COUPON.key();
  public static final String THE_EMAIL_KEY = THE_EMAIL.key();
  public static final String THE_EXTRAS_KEY = THE_EXTRAS.key();
  public static final String THE_FAX_KEY = THE_FAX.key();
  public static final String THE_INVOICE_DATE_KEY = THE_INVOICE_DATE.key();
  public static final String THE_INVOICE_NUMBER_KEY = THE_INVOICE_NUMBER.key();
  public static final String THE_NAME_KEY = THE_NAME.key();
  public static final String THE_NOTES_KEY = THE_NOTES.key();
  public static final String THE_NOTES_HIDDEN_KEY = THE_NOTES_HIDDEN.key();
  public static final String THE_ORDER_ID_KEY = THE_ORDER_ID.key();
  public static final String THE_ORDER_PAYLOAD_KEY = THE_ORDER_PAYLOAD.key();
  public static final String THE_PARTITA_IVA_KEY = THE_PARTITA_IVA.key();
  public static final String THE_PAYMENT_ID_KEY = THE_PAYMENT_ID.key();
  public static final String THE_PHONE_KEY = THE_PHONE.key();
  public static final String THE_PRICE_DELIVERY_KEY = THE_PRICE_DELIVERY.key();
  public static final String THE_STATE_KEY = THE_STATE.key();
  public static final String THE_STATUS_KEY = THE_STATUS.key();
  public static final String THE_STATUS_PAYMENT_KEY = THE_STATUS_PAYMENT.key();
  public static final String THE_STREET_KEY = THE_STREET.key();
  public static final String THE_SURNAME_KEY = THE_SURNAME.key();
  public static final String THE_TOTAL_KEY = THE_TOTAL.key();
  public static final String THE_TOTAL_WITH_TAXES_KEY = THE_TOTAL_WITH_TAXES.key();
  public static final String THE_TOWN_KEY = THE_TOWN.key();
  public static final String THE_TRACKING_NUMBER_KEY = THE_TRACKING_NUMBER.key();
  public static final String THE_TRANSACTION_ID_KEY = THE_TRANSACTION_ID.key();
  public static final String THE_TRANSACTION_PAYLOAD_KEY = THE_TRANSACTION_PAYLOAD.key();
  public static final String THE_ZIP_CODE_KEY = THE_ZIP_CODE.key();
  // Relationships
  public static final String ADDRESS_KEY = ADDRESS.key();
  public static final String CUSTOMER_KEY = CUSTOMER.key();
  public static final String DELIVERY_METHOD_KEY = DELIVERY_METHOD.key();
  public static final String DISCOUNT_COUPON_KEY = DISCOUNT_COUPON.key();
  public static final String ORDER_LINES_KEY = ORDER_LINES.key();
  public static final String PAYMENT_METHOD_KEY = PAYMENT_METHOD.key();
  public static final String THE_WAREHOUSE_KEY = THE_WAREHOUSE.key();
  public static final String USER_KEY = USER.key();

  
  // Attributes
  public static final XTSQLKey DATE_DELIVERY_XTSK = new XTSQLKey(ENTITY_NAME, "dateDelivery");
  public static final XTSQLKey DATE_MODIFICATION_XTSK = new XTSQLKey(ENTITY_NAME, "dateModification");
  public static final XTSQLKey DATE_ORDER_XTSK = new XTSQLKey(ENTITY_NAME, "dateOrder");
  public static final XTSQLKey FLAG_ACCEPT_CONDITIONS_XTSK = new XTSQLKey(ENTITY_NAME, "flagAcceptConditions");
  public static final XTSQLKey FLAG_DELETED_XTSK = new XTSQLKey(ENTITY_NAME, "flagDeleted");
  public static final XTSQLKey FLAG_FINALIZED_XTSK = new XTSQLKey(ENTITY_NAME, "flagFinalized");
  public static final XTSQLKey FLAG_PAYMENT_NOTIFICATION_RECEIVED_XTSK = new XTSQLKey(ENTITY_NAME, "flagPaymentNotificationReceived");
  public static final XTSQLKey FLAG_WAREHOUSE_UNLOADED_XTSK = new XTSQLKey(ENTITY_NAME, "flagWarehouseUnloaded");
  public static final XTSQLKey FLAG_WISH_LIST_XTSK = new XTSQLKey(ENTITY_NAME, "flagWishList");
  public static final XTSQLKey ID_XT_ADDRESS_WAREHOUSE_XTSK = new XTSQLKey(ENTITY_NAME, "idXTAddressWarehouse");
  public static final XTSQLKey ID_XT_CUSTOMER_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_customer");
  public static final XTSQLKey ID_XT_DELIVERY_ADDRESS_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_delivery_address");
  public static final XTSQLKey ID_XT_DELIVERY_METHOD_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_delivery_method");
  public static final XTSQLKey ID_XT_DISCOUNT_COUPON_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_discount_coupon");
  public static final XTSQLKey ID_XT_ORDER_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_order");
  public static final XTSQLKey ID_XT_PAYMENT_METHOD_XTSK = new XTSQLKey(ENTITY_NAME, "idXTPaymentMethod");
  public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey(ENTITY_NAME, "id_xt_user");
  public static final XTSQLKey THE_CODICE_FISCALE_XTSK = new XTSQLKey(ENTITY_NAME, "theCodiceFiscale");
  public static final XTSQLKey THE_COMPANY_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "theCompanyName");
  public static final XTSQLKey THE_COUNTRY_XTSK = new XTSQLKey(ENTITY_NAME, "theCountry");
  public static final XTSQLKey THE_DISCOUNT_AMOUNT_XTSK = new XTSQLKey(ENTITY_NAME, "theDiscountAmount");
  public static final XTSQLKey THE_DISCOUNT_COUPON_XTSK = new XTSQLKey(ENTITY_NAME, "theDiscountCoupon");
  public static final XTSQLKey THE_EMAIL_XTSK = new XTSQLKey(ENTITY_NAME, "theEmail");
  public static final XTSQLKey THE_EXTRAS_XTSK = new XTSQLKey(ENTITY_NAME, "theExtras");
  public static final XTSQLKey THE_FAX_XTSK = new XTSQLKey(ENTITY_NAME, "theFax");
  public static final XTSQLKey THE_INVOICE_DATE_XTSK = new XTSQLKey(ENTITY_NAME, "theInvoiceDate");
  public static final XTSQLKey THE_INVOICE_NUMBER_XTSK = new XTSQLKey(ENTITY_NAME, "theInvoiceNumber");
  public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey(ENTITY_NAME, "theName");
  public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey(ENTITY_NAME, "theNotes");
  public static final XTSQLKey THE_NOTES_HIDDEN_XTSK = new XTSQLKey(ENTITY_NAME, "theNotesHidden");
  public static final XTSQLKey THE_ORDER_ID_XTSK = new XTSQLKey(ENTITY_NAME, "theOrderID");
  public static final XTSQLKey THE_ORDER_PAYLOAD_XTSK = new XTSQLKey(ENTITY_NAME, "theOrderPayload");
  public static final XTSQLKey THE_PARTITA_IVA_XTSK = new XTSQLKey(ENTITY_NAME, "thePartitaIVA");
  public static final XTSQLKey THE_PAYMENT_ID_XTSK = new XTSQLKey(ENTITY_NAME, "thePaymentID");
  public static final XTSQLKey THE_PHONE_XTSK = new XTSQLKey(ENTITY_NAME, "thePhone");
  public static final XTSQLKey THE_PRICE_DELIVERY_XTSK = new XTSQLKey(ENTITY_NAME, "thePriceDelivery");
  public static final XTSQLKey THE_STATE_XTSK = new XTSQLKey(ENTITY_NAME, "theState");
  public static final XTSQLKey THE_STATUS_XTSK = new XTSQLKey(ENTITY_NAME, "theStatus");
  public static final XTSQLKey THE_STATUS_PAYMENT_XTSK = new XTSQLKey(ENTITY_NAME, "theStatusPayment");
  public static final XTSQLKey THE_STREET_XTSK = new XTSQLKey(ENTITY_NAME, "theStreet");
  public static final XTSQLKey THE_SURNAME_XTSK = new XTSQLKey(ENTITY_NAME, "theSurname");
  public static final XTSQLKey THE_TOTAL_XTSK = new XTSQLKey(ENTITY_NAME, "theTotal");
  public static final XTSQLKey THE_TOTAL_WITH_TAXES_XTSK = new XTSQLKey(ENTITY_NAME, "theTotalWithTaxes");
  public static final XTSQLKey THE_TOWN_XTSK = new XTSQLKey(ENTITY_NAME, "theTown");
  public static final XTSQLKey THE_TRACKING_NUMBER_XTSK = new XTSQLKey(ENTITY_NAME, "theTrackingNumber");
  public static final XTSQLKey THE_TRANSACTION_ID_XTSK = new XTSQLKey(ENTITY_NAME, "theTransactionID");
  public static final XTSQLKey THE_TRANSACTION_PAYLOAD_XTSK = new XTSQLKey(ENTITY_NAME, "theTransactionPayload");
  public static final XTSQLKey THE_ZIP_CODE_XTSK = new XTSQLKey(ENTITY_NAME, "theZipCode");



  // Columns
  public static final String DATE_DELIVERY_SQL_KEY = DATE_DELIVERY_XTSK.column();
  public static final String DATE_MODIFICATION_SQL_KEY = DATE_MODIFICATION_XTSK.column();
  public static final String DATE_ORDER_SQL_KEY = DATE_ORDER_XTSK.column();
  public static final String FLAG_ACCEPT_CONDITIONS_SQL_KEY = FLAG_ACCEPT_CONDITIONS_XTSK.column();
  public static final String FLAG_DELETED_SQL_KEY = FLAG_DELETED_XTSK.column();
  public static final String FLAG_FINALIZED_SQL_KEY = FLAG_FINALIZED_XTSK.column();
  public static final String FLAG_PAYMENT_NOTIFICATION_RECEIVED_SQL_KEY = FLAG_PAYMENT_NOTIFICATION_RECEIVED_XTSK.column();
  public static final String FLAG_WAREHOUSE_UNLOADED_SQL_KEY = FLAG_WAREHOUSE_UNLOADED_XTSK.column();
  public static final String FLAG_WISH_LIST_SQL_KEY = FLAG_WISH_LIST_XTSK.column();
  public static final String ID_XT_ADDRESS_WAREHOUSE_SQL_KEY = ID_XT_ADDRESS_WAREHOUSE_XTSK.column();
  public static final String ID_XT_CUSTOMER_SQL_KEY = ID_XT_CUSTOMER_XTSK.column();
  public static final String ID_XT_DELIVERY_ADDRESS_SQL_KEY = ID_XT_DELIVERY_ADDRESS_XTSK.column();
  public static final String ID_XT_DELIVERY_METHOD_SQL_KEY = ID_XT_DELIVERY_METHOD_XTSK.column();
  public static final String ID_XT_DISCOUNT_COUPON_SQL_KEY = ID_XT_DISCOUNT_COUPON_XTSK.column();
  public static final String ID_XT_ORDER_SQL_KEY = ID_XT_ORDER_XTSK.column();
  public static final String ID_XT_PAYMENT_METHOD_SQL_KEY = ID_XT_PAYMENT_METHOD_XTSK.column();
  public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
  public static final String THE_CODICE_FISCALE_SQL_KEY = THE_CODICE_FISCALE_XTSK.column();
  public static final String THE_COMPANY_NAME_SQL_KEY = THE_COMPANY_NAME_XTSK.column();
  public static final String THE_COUNTRY_SQL_KEY = THE_COUNTRY_XTSK.column();
  public static final String THE_DISCOUNT_AMOUNT_SQL_KEY = THE_DISCOUNT_AMOUNT_XTSK.column();
  public static final String THE_DISCOUNT_COUPON_SQL_KEY = THE_DISCOUNT_COUPON_XTSK.column();
  public static final String THE_EMAIL_SQL_KEY = THE_EMAIL_XTSK.column();
  public static final String THE_EXTRAS_SQL_KEY = THE_EXTRAS_XTSK.column();
  public static final String THE_FAX_SQL_KEY = THE_FAX_XTSK.column();
  public static final String THE_INVOICE_DATE_SQL_KEY = THE_INVOICE_DATE_XTSK.column();
  public static final String THE_INVOICE_NUMBER_SQL_KEY = THE_INVOICE_NUMBER_XTSK.column();
  public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column();
  public static final String THE_NOTES_SQL_KEY = THE_NOTES_XTSK.column();
  public static final String THE_NOTES_HIDDEN_SQL_KEY = THE_NOTES_HIDDEN_XTSK.column();
  public static final String THE_ORDER_ID_SQL_KEY = THE_ORDER_ID_XTSK.column();
  public static final String THE_ORDER_PAYLOAD_SQL_KEY = THE_ORDER_PAYLOAD_XTSK.column();
  public static final String THE_PARTITA_IVA_SQL_KEY = THE_PARTITA_IVA_XTSK.column();
  public static final String THE_PAYMENT_ID_SQL_KEY = THE_PAYMENT_ID_XTSK.column();
  public static final String THE_PHONE_SQL_KEY = THE_PHONE_XTSK.column();
  public static final String THE_PRICE_DELIVERY_SQL_KEY = THE_PRICE_DELIVERY_XTSK.column();
  public static final String THE_STATE_SQL_KEY = THE_STATE_XTSK.column();
  public static final String THE_STATUS_SQL_KEY = THE_STATUS_XTSK.column();
  public static final String THE_STATUS_PAYMENT_SQL_KEY = THE_STATUS_PAYMENT_XTSK.column();
  public static final String THE_STREET_SQL_KEY = THE_STREET_XTSK.column();
  public static final String THE_SURNAME_SQL_KEY = THE_SURNAME_XTSK.column();
  public static final String THE_TOTAL_SQL_KEY = THE_TOTAL_XTSK.column();
  public static final String THE_TOTAL_WITH_TAXES_SQL_KEY = THE_TOTAL_WITH_TAXES_XTSK.column();
  public static final String THE_TOWN_SQL_KEY = THE_TOWN_XTSK.column();
  public static final String THE_TRACKING_NUMBER_SQL_KEY = THE_TRACKING_NUMBER_XTSK.column();
  public static final String THE_TRANSACTION_ID_SQL_KEY = THE_TRANSACTION_ID_XTSK.column();
  public static final String THE_TRANSACTION_PAYLOAD_SQL_KEY = THE_TRANSACTION_PAYLOAD_XTSK.column();
  public static final String THE_ZIP_CODE_SQL_KEY = THE_ZIP_CODE_XTSK.column();

  

  /**
 * @generated
 */
  public static class _XTOrderClazz extends ERXGenericRecordClazz<XTOrder> {}

  private static Logger LOG = Logger.getLogger(_XTOrder.class);

  /**
   * @generated__WO__
   */
  @Override
  public XTOrder localInstanceIn(EOEditingContext editingContext) {
              XTOrder localInstance = (XTOrder)EOUtilities.localInstanceOfObject(editingContext, this);
              if (localInstance == null) {
                  throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
              }
              return localInstance;
}
  
  /**
   * @generated
   */
  public void updateDateLastModification() {
  }        
  public NSTimestamp dateDelivery() {
    return (NSTimestamp) storedValueForKey(DATE_DELIVERY_KEY);
  }

  public void setDateDelivery(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateDelivery from " + dateDelivery() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_DELIVERY_KEY);
  }      

  public NSTimestamp dateModification() {
    return (NSTimestamp) storedValueForKey(DATE_MODIFICATION_KEY);
  }

  public void setDateModification(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateModification from " + dateModification() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_MODIFICATION_KEY);
  }      

  public NSTimestamp dateOrder() {
    return (NSTimestamp) storedValueForKey(DATE_ORDER_KEY);
  }

  public void setDateOrder(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating dateOrder from " + dateOrder() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, DATE_ORDER_KEY);
  }      

  public Boolean flagAcceptConditions() {
    return (Boolean) storedValueForKey(FLAG_ACCEPT_CONDITIONS_KEY);
  }

  public void setFlagAcceptConditions(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagAcceptConditions from " + flagAcceptConditions() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_ACCEPT_CONDITIONS_KEY);
  }      

  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_DELETED_KEY);
  }      

  public Boolean flagFinalized() {
    return (Boolean) storedValueForKey(FLAG_FINALIZED_KEY);
  }

  public void setFlagFinalized(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagFinalized from " + flagFinalized() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_FINALIZED_KEY);
  }      

  public Boolean flagPaymentNotificationReceived() {
    return (Boolean) storedValueForKey(FLAG_PAYMENT_NOTIFICATION_RECEIVED_KEY);
  }

  public void setFlagPaymentNotificationReceived(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagPaymentNotificationReceived from " + flagPaymentNotificationReceived() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_PAYMENT_NOTIFICATION_RECEIVED_KEY);
  }      

  public Boolean flagWarehouseUnloaded() {
    return (Boolean) storedValueForKey(FLAG_WAREHOUSE_UNLOADED_KEY);
  }

  public void setFlagWarehouseUnloaded(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagWarehouseUnloaded from " + flagWarehouseUnloaded() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_WAREHOUSE_UNLOADED_KEY);
  }      

  public Boolean flagWishList() {
    return (Boolean) storedValueForKey(FLAG_WISH_LIST_KEY);
  }

  public void setFlagWishList(Boolean value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating flagWishList from " + flagWishList() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, FLAG_WISH_LIST_KEY);
  }      

  public Integer idXTAddressWarehouse() {
    return (Integer) storedValueForKey(ID_XT_ADDRESS_WAREHOUSE_KEY);
  }

  public void setIdXTAddressWarehouse(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTAddressWarehouse from " + idXTAddressWarehouse() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_ADDRESS_WAREHOUSE_KEY);
  }      

  public Integer idXTCustomer() {
    return (Integer) storedValueForKey(ID_XT_CUSTOMER_KEY);
  }

  public void setIdXTCustomer(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTCustomer from " + idXTCustomer() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_CUSTOMER_KEY);
  }      

  public Integer idXTDeliveryAddress() {
    return (Integer) storedValueForKey(ID_XT_DELIVERY_ADDRESS_KEY);
  }

  public void setIdXTDeliveryAddress(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTDeliveryAddress from " + idXTDeliveryAddress() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_DELIVERY_ADDRESS_KEY);
  }      

  public Integer idXTDeliveryMethod() {
    return (Integer) storedValueForKey(ID_XT_DELIVERY_METHOD_KEY);
  }

  public void setIdXTDeliveryMethod(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTDeliveryMethod from " + idXTDeliveryMethod() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_DELIVERY_METHOD_KEY);
  }      

  public Integer idXTDiscountCoupon() {
    return (Integer) storedValueForKey(ID_XT_DISCOUNT_COUPON_KEY);
  }

  public void setIdXTDiscountCoupon(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTDiscountCoupon from " + idXTDiscountCoupon() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_DISCOUNT_COUPON_KEY);
  }      

  public Integer idXTOrder() {
    return (Integer) storedValueForKey(ID_XT_ORDER_KEY);
  }

  public void setIdXTOrder(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTOrder from " + idXTOrder() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_ORDER_KEY);
  }      

  public Integer idXTPaymentMethod() {
    return (Integer) storedValueForKey(ID_XT_PAYMENT_METHOD_KEY);
  }

  public void setIdXTPaymentMethod(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTPaymentMethod from " + idXTPaymentMethod() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_PAYMENT_METHOD_KEY);
  }      

  public Integer idXTUser() {
    return (Integer) storedValueForKey(ID_XT_USER_KEY);
  }

  public void setIdXTUser(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating idXTUser from " + idXTUser() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, ID_XT_USER_KEY);
  }      

  public String theCodiceFiscale() {
    return (String) storedValueForKey(THE_CODICE_FISCALE_KEY);
  }

  public void setTheCodiceFiscale(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theCodiceFiscale from " + theCodiceFiscale() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_CODICE_FISCALE_KEY);
  }      

  public String theCompanyName() {
    return (String) storedValueForKey(THE_COMPANY_NAME_KEY);
  }

  public void setTheCompanyName(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theCompanyName from " + theCompanyName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_COMPANY_NAME_KEY);
  }      

  public String theCountry() {
    return (String) storedValueForKey(THE_COUNTRY_KEY);
  }

  public void setTheCountry(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theCountry from " + theCountry() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_COUNTRY_KEY);
  }      

  public BigDecimal theDiscountAmount() {
    return (BigDecimal) storedValueForKey(THE_DISCOUNT_AMOUNT_KEY);
  }

  public void setTheDiscountAmount(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theDiscountAmount from " + theDiscountAmount() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DISCOUNT_AMOUNT_KEY);
  }      

  public String theDiscountCoupon() {
    return (String) storedValueForKey(THE_DISCOUNT_COUPON_KEY);
  }

  public void setTheDiscountCoupon(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theDiscountCoupon from " + theDiscountCoupon() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_DISCOUNT_COUPON_KEY);
  }      

  public String theEmail() {
    return (String) storedValueForKey(THE_EMAIL_KEY);
  }

  public void setTheEmail(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theEmail from " + theEmail() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EMAIL_KEY);
  }      

  public String theExtras() {
    return (String) storedValueForKey(THE_EXTRAS_KEY);
  }

  public void setTheExtras(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theExtras from " + theExtras() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_EXTRAS_KEY);
  }      

  public String theFax() {
    return (String) storedValueForKey(THE_FAX_KEY);
  }

  public void setTheFax(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theFax from " + theFax() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_FAX_KEY);
  }      

  public NSTimestamp theInvoiceDate() {
    return (NSTimestamp) storedValueForKey(THE_INVOICE_DATE_KEY);
  }

  public void setTheInvoiceDate(NSTimestamp value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theInvoiceDate from " + theInvoiceDate() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_INVOICE_DATE_KEY);
  }      

  public String theInvoiceNumber() {
    return (String) storedValueForKey(THE_INVOICE_NUMBER_KEY);
  }

  public void setTheInvoiceNumber(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theInvoiceNumber from " + theInvoiceNumber() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_INVOICE_NUMBER_KEY);
  }      

  public String theName() {
    return (String) storedValueForKey(THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theName from " + theName() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_NAME_KEY);
  }      

  public String theNotes() {
    return (String) storedValueForKey(THE_NOTES_KEY);
  }

  public void setTheNotes(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theNotes from " + theNotes() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_NOTES_KEY);
  }      

  public String theNotesHidden() {
    return (String) storedValueForKey(THE_NOTES_HIDDEN_KEY);
  }

  public void setTheNotesHidden(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theNotesHidden from " + theNotesHidden() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_NOTES_HIDDEN_KEY);
  }      

  public String theOrderID() {
    return (String) storedValueForKey(THE_ORDER_ID_KEY);
  }

  public void setTheOrderID(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theOrderID from " + theOrderID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_ORDER_ID_KEY);
  }      

  public String theOrderPayload() {
    return (String) storedValueForKey(THE_ORDER_PAYLOAD_KEY);
  }

  public void setTheOrderPayload(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theOrderPayload from " + theOrderPayload() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_ORDER_PAYLOAD_KEY);
  }      

  public String thePartitaIVA() {
    return (String) storedValueForKey(THE_PARTITA_IVA_KEY);
  }

  public void setThePartitaIVA(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePartitaIVA from " + thePartitaIVA() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_PARTITA_IVA_KEY);
  }      

  public String thePaymentID() {
    return (String) storedValueForKey(THE_PAYMENT_ID_KEY);
  }

  public void setThePaymentID(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePaymentID from " + thePaymentID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_PAYMENT_ID_KEY);
  }      

  public String thePhone() {
    return (String) storedValueForKey(THE_PHONE_KEY);
  }

  public void setThePhone(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePhone from " + thePhone() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_PHONE_KEY);
  }      

  public BigDecimal thePriceDelivery() {
    return (BigDecimal) storedValueForKey(THE_PRICE_DELIVERY_KEY);
  }

  public void setThePriceDelivery(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating thePriceDelivery from " + thePriceDelivery() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_PRICE_DELIVERY_KEY);
  }      

  public String theState() {
    return (String) storedValueForKey(THE_STATE_KEY);
  }

  public void setTheState(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theState from " + theState() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_STATE_KEY);
  }      

  public Integer theStatus() {
    return (Integer) storedValueForKey(THE_STATUS_KEY);
  }

  public void setTheStatus(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theStatus from " + theStatus() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_STATUS_KEY);
  }      

  public Integer theStatusPayment() {
    return (Integer) storedValueForKey(THE_STATUS_PAYMENT_KEY);
  }

  public void setTheStatusPayment(Integer value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theStatusPayment from " + theStatusPayment() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_STATUS_PAYMENT_KEY);
  }      

  public String theStreet() {
    return (String) storedValueForKey(THE_STREET_KEY);
  }

  public void setTheStreet(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theStreet from " + theStreet() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_STREET_KEY);
  }      

  public String theSurname() {
    return (String) storedValueForKey(THE_SURNAME_KEY);
  }

  public void setTheSurname(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theSurname from " + theSurname() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_SURNAME_KEY);
  }      

  public BigDecimal theTotal() {
    return (BigDecimal) storedValueForKey(THE_TOTAL_KEY);
  }

  public void setTheTotal(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTotal from " + theTotal() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TOTAL_KEY);
  }      

  public BigDecimal theTotalWithTaxes() {
    return (BigDecimal) storedValueForKey(THE_TOTAL_WITH_TAXES_KEY);
  }

  public void setTheTotalWithTaxes(BigDecimal value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTotalWithTaxes from " + theTotalWithTaxes() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TOTAL_WITH_TAXES_KEY);
  }      

  public String theTown() {
    return (String) storedValueForKey(THE_TOWN_KEY);
  }

  public void setTheTown(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTown from " + theTown() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TOWN_KEY);
  }      

  public String theTrackingNumber() {
    return (String) storedValueForKey(THE_TRACKING_NUMBER_KEY);
  }

  public void setTheTrackingNumber(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTrackingNumber from " + theTrackingNumber() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TRACKING_NUMBER_KEY);
  }      

  public String theTransactionID() {
    return (String) storedValueForKey(THE_TRANSACTION_ID_KEY);
  }

  public void setTheTransactionID(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTransactionID from " + theTransactionID() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TRANSACTION_ID_KEY);
  }      

  public String theTransactionPayload() {
    return (String) storedValueForKey(THE_TRANSACTION_PAYLOAD_KEY);
  }

  public void setTheTransactionPayload(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theTransactionPayload from " + theTransactionPayload() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_TRANSACTION_PAYLOAD_KEY);
  }      

  public String theZipCode() {
    return (String) storedValueForKey(THE_ZIP_CODE_KEY);
  }

  public void setTheZipCode(String value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theZipCode from " + theZipCode() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, THE_ZIP_CODE_KEY);
  }      


  public XTAddress address() {
    return (XTAddress)storedValueForKey(ADDRESS_KEY);
  }
  
  public void setAddress(XTAddress value) {
    updateDateLastModification();
    takeStoredValueForKey(value, ADDRESS_KEY);
  }

  public void setAddressRelationship(XTAddress value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating address from " + address() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setAddress(value);
    } else {
      if (value == null) {
        XTAddress oldValue = address();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ADDRESS_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, ADDRESS_KEY);
      }
    }
  }

  public XTUser customer() {
    return (XTUser)storedValueForKey(CUSTOMER_KEY);
  }
  
  public void setCustomer(XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, CUSTOMER_KEY);
  }

  public void setCustomerRelationship(XTUser value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating customer from " + customer() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setCustomer(value);
    } else {
      if (value == null) {
        XTUser oldValue = customer();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CUSTOMER_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, CUSTOMER_KEY);
      }
    }
  }

  public XTDeliveryMethod deliveryMethod() {
    return (XTDeliveryMethod)storedValueForKey(DELIVERY_METHOD_KEY);
  }
  
  public void setDeliveryMethod(XTDeliveryMethod value) {
    updateDateLastModification();
    takeStoredValueForKey(value, DELIVERY_METHOD_KEY);
  }

  public void setDeliveryMethodRelationship(XTDeliveryMethod value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating deliveryMethod from " + deliveryMethod() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setDeliveryMethod(value);
    } else {
      if (value == null) {
        XTDeliveryMethod oldValue = deliveryMethod();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, DELIVERY_METHOD_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, DELIVERY_METHOD_KEY);
      }
    }
  }

  public XTDiscountCoupon discountCoupon() {
    return (XTDiscountCoupon)storedValueForKey(DISCOUNT_COUPON_KEY);
  }
  
  public void setDiscountCoupon(XTDiscountCoupon value) {
    updateDateLastModification();
    takeStoredValueForKey(value, DISCOUNT_COUPON_KEY);
  }

  public void setDiscountCouponRelationship(XTDiscountCoupon value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating discountCoupon from " + discountCoupon() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setDiscountCoupon(value);
    } else {
      if (value == null) {
        XTDiscountCoupon oldValue = discountCoupon();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, DISCOUNT_COUPON_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, DISCOUNT_COUPON_KEY);
      }
    }
  }

  public XTPaymentMethod paymentMethod() {
    return (XTPaymentMethod)storedValueForKey(PAYMENT_METHOD_KEY);
  }
  
  public void setPaymentMethod(XTPaymentMethod value) {
    updateDateLastModification();
    takeStoredValueForKey(value, PAYMENT_METHOD_KEY);
  }

  public void setPaymentMethodRelationship(XTPaymentMethod value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating paymentMethod from " + paymentMethod() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setPaymentMethod(value);
    } else {
      if (value == null) {
        XTPaymentMethod oldValue = paymentMethod();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, PAYMENT_METHOD_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, PAYMENT_METHOD_KEY);
      }
    }
  }

  public XTAddress theWarehouse() {
    return (XTAddress)storedValueForKey(THE_WAREHOUSE_KEY);
  }
  
  public void setTheWarehouse(XTAddress value) {
    updateDateLastModification();
    takeStoredValueForKey(value, THE_WAREHOUSE_KEY);
  }

  public void setTheWarehouseRelationship(XTAddress value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating theWarehouse from " + theWarehouse() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheWarehouse(value);
    } else {
      if (value == null) {
        XTAddress oldValue = theWarehouse();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_WAREHOUSE_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, THE_WAREHOUSE_KEY);
      }
    }
  }

  public XTUser user() {
    return (XTUser)storedValueForKey(USER_KEY);
  }
  
  public void setUser(XTUser value) {
    updateDateLastModification();
    takeStoredValueForKey(value, USER_KEY);
  }

  public void setUserRelationship(XTUser value) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("updating user from " + user() + " to " + value);
    }
    if (InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setUser(value);
    } else {
      if (value == null) {
        XTUser oldValue = user();
        if (oldValue != null) {
          updateDateLastModification();
          removeObjectFromBothSidesOfRelationshipWithKey(oldValue, USER_KEY);
        }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, USER_KEY);
      }
    }
  }

  
      
    protected void reduceCountForOrderLines() {
        countOrderLines = (countOrderLines() != null && countOrderLines().intValue() > 0) ? countOrderLines - 1 : 0;
        LOG.debug("reduce count for OrderLines to: " + countOrderLines);
    }

    protected void increaseCountForOrderLines() {
        countOrderLines = countOrderLines() != null ? countOrderLines + 1 : 1;
        LOG.debug("increase count for OrderLines to: " + countOrderLines);
    }

    private Integer countOrderLines = null;

    public Number countOrderLines() {
        // counts in the database first, falls back to the loaded relationship
        if (countOrderLines == null) {
            try {
                countOrderLines = countForRelationship(ORDER_LINES_KEY).intValue();

                return countOrderLines;
            } catch (Exception e) {
                countOrderLines = (orderLines() != null) ? orderLines().count() : 0;
            }
        }

        return countOrderLines;
    }

    public boolean hasOrderLines() {
        return countOrderLines() != null && countOrderLines().intValue() > 0;
    }

    public EOQualifier qualifierForOrderLines() {
        return qualifierForRelationshipWithKey(ORDER_LINES_KEY);
    }

    public NSArray<XTOrderLine> orderLines() {
        return (NSArray<XTOrderLine>)storedValueForKey(ORDER_LINES_KEY);
    }

    public NSArray<XTOrderLine> orderLines(EOQualifier qualifier) {
        return orderLines(qualifier, null, false);
    }

    public NSArray<XTOrderLine> orderLines(EOQualifier qualifier, boolean fetch) {
        return orderLines(qualifier, null, fetch);
    }

    public NSArray<XTOrderLine> orderLines(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
        NSArray<XTOrderLine> results;
        if (fetch) {
            EOQualifier inverseQualifier = new EOKeyValueQualifier(XTOrderLine.ORDER_KEY, EOQualifier.QualifierOperatorEqual, this);

            EOQualifier fullQualifier;

            if (qualifier == null) {
                fullQualifier = inverseQualifier;
            }
            else {
                NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<>();
                qualifiers.addObject(qualifier);
                qualifiers.addObject(inverseQualifier);
                fullQualifier = new EOAndQualifier(qualifiers);
            }

            results = XTOrderLine.fetchXTOrderLines(editingContext(), fullQualifier, sortOrderings);
        }
        else {
            results = orderLines();
            if (qualifier != null) {
                results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
            }
            if (sortOrderings != null) {
                results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
            }
        }
        return results;
    }

    public void addToOrderLines(XTOrderLine object) {
        increaseCountForOrderLines();
        includeObjectIntoPropertyWithKey(object, ORDER_LINES_KEY);
    }

    public void removeFromOrderLines(XTOrderLine object) {
        reduceCountForOrderLines();
        excludeObjectFromPropertyWithKey(object, ORDER_LINES_KEY);
    }

    public void addToOrderLinesRelationship(XTOrderLine object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + object + " to orderLines relationship");
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            addToOrderLines(object);
        } else {
            addObjectToBothSidesOfRelationshipWithKey(object, ORDER_LINES_KEY);
        }
    }

    public void removeFromOrderLinesRelationship(XTOrderLine object) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removing " + object + " from orderLines relationship");
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            removeFromOrderLines(object);
        } else {
            removeObjectFromBothSidesOfRelationshipWithKey(object, ORDER_LINES_KEY);
        }
    }

    public XTOrderLine createOrderLinesRelationship() {
        EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTOrderLine");
        EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
        editingContext().insertObject(eo);
        addObjectToBothSidesOfRelationshipWithKey(eo, ORDER_LINES_KEY);
        return (XTOrderLine)eo;
    }

    public void deleteOrderLinesRelationship(XTOrderLine object) {
        removeObjectFromBothSidesOfRelationshipWithKey(object, ORDER_LINES_KEY);
        editingContext().deleteObject(object);
    }

    public void deleteAllOrderLinesRelationships() {
        Enumeration<XTOrderLine> objects = orderLines().immutableClone().objectEnumerator();
        while (objects.hasMoreElements()) {
            deleteOrderLinesRelationship(objects.nextElement());
        }
    }
        

/**
 * @generated
 */
  public static XTOrder createXTOrder(EOEditingContext editingContext, Integer idXTOrder
) {
    XTOrder eo = (XTOrder) EOUtilities.createAndInsertInstance(editingContext, _XTOrder.ENTITY_NAME);    
        eo.setIdXTOrder(idXTOrder);
    return eo;
  }

  public static ERXFetchSpecification<XTOrder> fetchSpec() {
    return new ERXFetchSpecification<XTOrder>(_XTOrder.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<XTOrder> fetchAllXTOrders(EOEditingContext editingContext) {
    return _XTOrder.fetchAllXTOrders(editingContext, null);
  }

  public static NSArray<XTOrder> fetchXTOrdersFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTOrder> records = new NSMutableArray<XTOrder>();
    NSArray<String> keys = new NSArray<String>(_XTOrder.ID_XT_ORDER_KEY);
    NSArray<NSDictionary <String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
    
    for (NSDictionary <String, Object> dictionary: rows) {
      try {
      	records.addObject(((XTOrder) editingContext.faultForRawRow(dictionary, _XTOrder.ENTITY_NAME)));
      } catch(Exception e) {
        LOG.error("could not create XTOrder fault for raw row " + dictionary, e);
      }
    }
    return records;
  }

  public static NSArray<XTOrder> fetchAllXTOrders(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTOrder.fetchXTOrders(editingContext, null, sortOrderings);
  }

  public static NSArray<XTOrder> fetchXTOrders(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTOrder> fetchSpec = new ERXFetchSpecification<XTOrder>(_XTOrder.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTOrder> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
    
  public static XTOrder fetchXTOrder(EOEditingContext editingContext, String keyName, Object value) {
    return _XTOrder.fetchXTOrder(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTOrder fetchXTOrder(EOEditingContext editingContext, EOQualifier qualifier) {
    XTOrder eoObject;
    NSArray<XTOrder> eoObjects = _XTOrder.fetchXTOrders(editingContext, qualifier, null);
    int count = eoObjects.count();
      if (count == 0) {
        eoObject = null;
      }
      else if (count == 1) {
        eoObject = eoObjects.objectAtIndex(0);
      }
      else {
        throw new IllegalStateException("There was more than one XTOrder that matched the qualifier '" + qualifier + "'.");
      }
    return eoObject;
  }

  public static XTOrder fetchRequiredXTOrder(EOEditingContext editingContext, String keyName, Object value) {
    return _XTOrder.fetchRequiredXTOrder(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTOrder fetchRequiredXTOrder(EOEditingContext editingContext, EOQualifier qualifier) {
    XTOrder eoObject = _XTOrder.fetchXTOrder(editingContext, qualifier);
      if (eoObject == null) {
        throw new NoSuchElementException("There was no XTOrder that matched the qualifier '" + qualifier + "'.");
      }
    return eoObject;
  }

  public static XTOrder localInstanceIn(EOEditingContext editingContext, XTOrder eo) {
    XTOrder localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

    /**
     * queries
     */
    public static NSArray<XTOrder> fetchSearchFinalizedOrder(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchFinalizedOrder", "XTOrder");
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

        return (NSArray<XTOrder>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }

    public static NSArray<XTOrder> fetchSearchFinalizedOrder(EOEditingContext editingContext,
    	XTUser customerBinding, XTDeliveryMethod deliveryMethodBinding, Boolean flagDeletedBinding, Integer idXTOrderBinding, XTPaymentMethod paymentMethodBinding, String thePaymentIDBinding, Integer theStatusBinding, Integer theStatusPaymentBinding, String theTransactionIDBinding) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchFinalizedOrder", "XTOrder");
        NSMutableDictionary<String, Object> bindings = new NSMutableDictionary();
        
        bindings.takeValueForKey(customerBinding, "customer");
        bindings.takeValueForKey(deliveryMethodBinding, "deliveryMethod");
        bindings.takeValueForKey(flagDeletedBinding, "flagDeleted");
        bindings.takeValueForKey(idXTOrderBinding, "idXTOrder");
        bindings.takeValueForKey(paymentMethodBinding, "paymentMethod");
        bindings.takeValueForKey(thePaymentIDBinding, "thePaymentID");
        bindings.takeValueForKey(theStatusBinding, "theStatus");
        bindings.takeValueForKey(theStatusPaymentBinding, "theStatusPayment");
        bindings.takeValueForKey(theTransactionIDBinding, "theTransactionID");
        
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

        return (NSArray<XTOrder>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }
    
    public static NSArray<XTOrder> fetchSearchOrder(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchOrder", "XTOrder");
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

        return (NSArray<XTOrder>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }
    
    public static NSArray<XTOrder> fetchSearchOrder(EOEditingContext editingContext,
			XTUser customerBinding, NSTimestamp dateOrderMaxBinding, NSTimestamp dateOrderMinBinding, XTDeliveryMethod deliveryMethodBinding, Boolean flagDeletedBinding, Boolean flagFinalizedBinding, Integer idXTCustomerBinding, Integer idXTOrderBinding, XTPaymentMethod paymentMethodBinding, String thePaymentIDBinding, Integer theStatusBinding, Integer theStatusPaymentBinding, String theTransactionIDBinding, XTAddress theWarehouseBinding) {
        EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchOrder", "XTOrder");
        NSMutableDictionary<String, Object> bindings = new NSMutableDictionary();
        
        bindings.takeValueForKey(customerBinding, "customer");
        bindings.takeValueForKey(dateOrderMaxBinding, "dateOrderMax");
        bindings.takeValueForKey(dateOrderMinBinding, "dateOrderMin");
        bindings.takeValueForKey(deliveryMethodBinding, "deliveryMethod");
        bindings.takeValueForKey(flagDeletedBinding, "flagDeleted");
        bindings.takeValueForKey(flagFinalizedBinding, "flagFinalized");
        bindings.takeValueForKey(idXTCustomerBinding, "idXTCustomer");
        bindings.takeValueForKey(idXTOrderBinding, "idXTOrder");
        bindings.takeValueForKey(paymentMethodBinding, "paymentMethod");
        bindings.takeValueForKey(thePaymentIDBinding, "thePaymentID");
        bindings.takeValueForKey(theStatusBinding, "theStatus");
        bindings.takeValueForKey(theStatusPaymentBinding, "theStatusPayment");
        bindings.takeValueForKey(theTransactionIDBinding, "theTransactionID");
        bindings.takeValueForKey(theWarehouseBinding, "theWarehouse");
        
        fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);

        return (NSArray<XTOrder>)editingContext.objectsWithFetchSpecification(fetchSpec);
    }
    


  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    willRead();
    if (aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if (aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }

  public Integer countForRelationship(String key) {
  EOQualifier qual = qualifierForRelationshipWithKey(key);
  
      if(qual != null) {
          String anEntityName = entityName();
          EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
          EORelationship aRelationship = anEntity.relationshipNamed(key);
          return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
      }
      else {
          return null;
      }
  }

    @Override
    public void validateForSave() throws NSValidation.ValidationException {
        countOrderLines = null;
     try {
    	 super.validateForSave();
     } catch (NSValidation.ValidationException e) {
    	 if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
    		 throw e;
    	 }
    	
    	 // shorten the too long string value until the record validates
    	 String theKey = e.key();
    	 EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTOrder").attributeNamed(theKey);
    	 if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
    		 throw e;
    	 }
    	 String temp = (String) valueForKey(theKey);
    	 int len = temp.length() - 1;
    	
    	 if (attribute.width() < len) {
    		 len = attribute.width();
    	 }
    	 boolean nogood = true;
    	 do {
    		 try {
    			 takeValueForKey(temp.substring(0, len), theKey);
    			 super.validateForSave();
    			 nogood = false;
    		 } catch (NSValidation.ValidationException v) {
    			 if (!"ExceedsMaximumLengthException".equals(v.getMessage())) {
    				 throw v;
    			 }
    			 if (!theKey.equals(v.key())) {
    				 validateForSave();
    				 nogood = false;
    			 } else {
    			 nogood = true;
    			
    			 len--;
    			 }
    		 }
    	 } while (nogood);
     }
   }

}
