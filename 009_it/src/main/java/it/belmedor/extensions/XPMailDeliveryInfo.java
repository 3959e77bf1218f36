/*
 * Stores the mail settings (sender, recipients, reply-to, subject, content) for one application,
 * component class and optional state key, and turns them into ER JavaMail deliveries, either HTML
 * or plain text. The To, CC and BCC fields hold comma-separated strings; they are split, trimmed
 * and cached as arrays, which both mail builders read, until clearCaches drops them.
 * fetchOrCreateRequiredXPMailDeliveryInfo looks up the record for the running application under a
 * static lock. When none exists, it creates and saves one in a separate editing context and marks
 * it with newInsertion. The subject getter adds a test-mode prefix, while theCleanSubject reads
 * and writes the stored value unchanged.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.appserver.tools.AppSupport;

import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XPMailDeliveryInfo extends _XPMailDeliveryInfo {

  /**
   * Log4j logger.
   */
  @SuppressWarnings("unchecked")
  private static Logger log = Logger.getLogger(XPMailDeliveryInfo.class);

  /**
   * Set to true by fetchOrCreateRequiredXPMailDeliveryInfo only on records it has just created,
   * both on the saved object and on the copy it returns; nothing in this class sets it back to
   * false.
   */
  public boolean newInsertion = false;

  /**
   * Initialize a fresh XPMailDeliveryInfo record.
   */
  @Override
  public void awakeFromInsertion(EOEditingContext ec) {
    super.awakeFromInsertion(ec);
    // Defaults are filled only for fields still null after the superclass runs, so a newly
    // inserted record is tied to the running application's name; the fetch method later matches on
    // this same name.
    if (theApplicationName() == null) {
      setTheApplicationName(WOApplication.application().name());
    }
    if (theFromAddress() == null) {
      // Sender used when none was set; both mail builders pass it on as the from address.
      setTheFromAddress("noreply@sample-mailer.example");
    }
  }

  /**
   * Create an instance of {@link ERMailDeliveryHTML} mail using data contained
   * into this {@link XPMailDeliveryInfo} object.
   * 
   * @param context
   *          the current {@link WOContext}
   * @return the configured HTML mail
   */
  public ERMailDeliveryHTML componentMail(WOContext context) throws Exception {
    // Null fields are skipped, so the delivery keeps its own defaults for them; the recipient
    // arrays come from the cached, trimmed getters below.
    ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
    if (theBCCAddressesArray() != null) {
      mail.setBCCAddresses(theBCCAddressesArray());
    }
    if (theCCAddressesArray() != null) {
      mail.setCCAddresses(theCCAddressesArray());
    }
    if (theFromAddress() != null) {
      mail.setFromAddress(theFromAddress());
    }
    if (theToAddressesArray() != null) {
      mail.setToAddresses(theToAddressesArray());
    }
    if (theReplyToAddress() != null) {
      mail.setReplyToAddress(theReplyToAddress());
    }
    // Goes through the overridden theSubject(), so in a test application the prefix is part of the
    // sent subject.
    mail.setSubject(theSubject());
    // The stored content is used as the hidden plain-text alternative of the HTML mail.
    mail.setHiddenPlainTextContent(theContent());
    mail.setXMailerHeader("sample-mailer.example");
    return mail;
  }

  /**
   * If the application is running in test mode, prepends "{TEST MODE} " to
   * the subject.
   */
  @Override
  public String theSubject() {
    String subjectPref = "";
    // The prefix is added only in a test application, e.g. "Welcome" becomes "{TEST MODE}
    // Welcome".
    subjectPref = (AppSupport.TestApplication() ? "{TEST MODE} " : "");
    return subjectPref + super.theSubject();
  }

  /**
   * Getting subject without any addiction.
   * 
   * @return the stored subject
   */
  public String theCleanSubject() {
    // Reading here and writing through setTheCleanSubject keeps the test-mode prefix out of the
    // stored value.
    return super.theSubject();
  }

  /**
   * Setting subject without any addiction.
   * 
   * @param value
   */
  public void setTheCleanSubject(String value) {
    super.setTheSubject(value);
  }

  /**
   * Create an instance of {@link ERMailDeliveryPlainText} mail using data
   * contained into this {@link XPMailDeliveryInfo} object.
   */
  public ERMailDeliveryPlainText plainTextMail() throws Exception {
    // Uses the same fields and null checks as componentMail; newMail() starts a fresh message
    // before the setters fill it.
    ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
    mail.newMail();
    if (theBCCAddressesArray() != null) {
      mail.setBCCAddresses(theBCCAddressesArray());
    }
    if (theCCAddressesArray() != null) {
      mail.setCCAddresses(theCCAddressesArray());
    }
    if (theFromAddress() != null) {
      mail.setFromAddress(theFromAddress());
    }
    if (theToAddressesArray() != null) {
      mail.setToAddresses(theToAddressesArray());
    }
    if (theReplyToAddress() != null) {
      mail.setReplyToAddress(theReplyToAddress());
    }
    mail.setSubject(theSubject());
    // Here the stored content becomes the text body itself.
    mail.setTextContent(theContent());
    mail.setXMailerHeader("sample-mailer.example");
    return mail;
  }

  /*************************************** Convenience methods
   * *****************************************/
  public static final java.util.concurrent.locks.ReentrantLock XPMailDeliveryInfoCreatorLock = new java.util.concurrent.locks.ReentrantLock();

  /**
   * Returns the record for the current application and component class, creating and saving one
   * when none matches. A null stateKey matches only a record without a state key.
   * The lock makes fetch-then-create one step within this JVM, so two threads cannot both
   * insert.
   */
  public static XPMailDeliveryInfo fetchOrCreateRequiredXPMailDeliveryInfo(
                                                                      EOEditingContext editingContext,
                                                                      String componentClass,
                                                                      String stateKey) {

    // A null component class is rejected before any qualifier is built or lock taken.
    if (componentClass == null)
      throw new NullPointerException("Empty component class");

    EOQualifier appQualifier = new EOKeyValueQualifier(
                                                       "theApplicationName",
                                                       EOQualifier.QualifierOperatorEqual,
                                                       WOApplication.application().name());
    EOQualifier compQualifier = new EOKeyValueQualifier(
                                                        "theComponentClass",
                                                        EOQualifier.QualifierOperatorEqual,
                                                        componentClass);
    // The record must match both the component class and this application's name; the state-key
    // term added next narrows it further.
    NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>(
                                                                             new EOQualifier[] {
                                                                                 compQualifier,
                                                                                 appQualifier });
    if (stateKey != null) {
      qualifiers
          .addObject(new EOKeyValueQualifier("theStateKey",
                                             EOQualifier.QualifierOperatorEqual,
                                             stateKey));
    } else {
      // Example: componentClass "Welcome" with a null stateKey matches only the row with class
      // "Welcome", this application's name and an empty state key.
      qualifiers
          .addObject(new EOKeyValueQualifier("theStateKey",
                                             EOQualifier.QualifierOperatorEqual,
                                             NSKeyValueCoding.NullValue));
    }
    EOQualifier qualifier = new EOAndQualifier(qualifiers);

    XPMailDeliveryInfo record = null;
    try {
      // lock
      XPMailDeliveryInfoCreatorLock.lock();
      // When no record matches, this throws NoSuchElementException, and the catch block below
      // creates the record.
      record = _XPMailDeliveryInfo
          .fetchRequiredXPMailDeliveryInfo(editingContext, qualifier);
    }
    catch (java.util.NoSuchElementException e) {
      log.info("Creating new XPMailDeliveryInfo with componentClass = " +
          componentClass);
      // The record is made in its own editing context, so saveChanges commits only this record and
      // not changes pending in the caller's context.
      EOEditingContext ec = ERXEC.newEditingContext();
      XPMailDeliveryInfo newRecord = new XPMailDeliveryInfo();
      // Inserting runs awakeFromInsertion, which sets the application name, so the saved row
      // matches appQualifier on the next call.
      ec.insertObject(newRecord);
      newRecord.setTheComponentClass(componentClass);
      newRecord.setTheStateKey(stateKey);
      newRecord.newInsertion = true;
      // The save happens while the lock is still held (finally runs after the return below), so a
      // second thread waiting on the lock finds this row instead of inserting another.
      ec.saveChanges();
      // localInstanceIn gives the caller an object in its own editing context; newInsertion is a
      // plain Java field, so it is set again on that copy.
      record = newRecord.localInstanceIn(editingContext);
      record.newInsertion = true;
      newRecord = null;
      // The temporary context is no longer needed once the caller has its local instance.
      ec.dispose();
      ec = null;
      return record;
    }
    finally {
      // unlock
      XPMailDeliveryInfoCreatorLock.unlock();
    }
    return record;
  }

  /**
   * Looks up a localized label keyed by the component class, e.g. "XPMailDeliveryInfo.Welcome",
   * with a separate key for records that have no component class.
   */
  public String displayString() {
    if (theComponentClass() != null) {
      return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
                                                                       "XPMailDeliveryInfo." +
                                                                           theComponentClass());
    }
    return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
                                                                            "XPMailDeliveryInfo.emptyDisplayString");
  }

  /**
   * True if a WO component is set. False otherwise.
   */
  public boolean hasComponent() {
    if (theComponentClass() != null) {
      return true;
    }
    return false;
  }

  /**
   * True if a state key is set.
   * False otherwise.
   */
  public boolean hasState() {
    if (theStateKey() != null) {
      return true;
    }
    return false;
  }

  /**
   * The array getters parse their raw strings only once, so call this after changing the To, CC or
   * BCC strings, or the old recipient lists stay in use.
   */
  public void clearCaches() {
    theBCCAddressesArray = null;
    theCCAddressesArray = null;
    theToAddressesArray = null;
  }

  /**
   * Trims each entry; empty entries are dropped, so "a, ,b" gives ["a", "b"]. A null input gives
   * an empty array.
   */
  private NSArray<String> cleanString(NSArray<String> addresses) {
    if (addresses != null) {
      NSMutableArray<String> cleaner = new NSMutableArray<String>();
      for (String string : addresses) {
        String trimmed = string.trim();
        if (trimmed.length() > 0) {
          cleaner.addObject(trimmed);
        }
      }
      return cleaner;
    }
    return new NSArray<String>();
  }

  /**
   * Null means either not parsed yet or the raw BCC string is null; the same holds for the CC and
   * To caches.
   */
  private NSArray<String> theBCCAddressesArray;

  public NSArray<String> theBCCAddressesArray() {
    // Example: a raw value "a@x, ,b@y" is split on commas and cleaned to ["a@x", "b@y"]. A null
    // raw string leaves the cache null, and the mail builders then skip the setter.
    if (theBCCAddressesArray == null && theBCCAddresses() != null) {
      theBCCAddressesArray = cleanString(new NSArray<String>(theBCCAddresses()
          .split("\\,")));
    }
    return theBCCAddressesArray;
  }

  private NSArray<String> theCCAddressesArray;

  public NSArray<String> theCCAddressesArray() {
    // Parsed once with the same comma split and trimming as the BCC list.
    if (theCCAddressesArray == null && theCCAddresses() != null) {
      theCCAddressesArray = cleanString(new NSArray<String>(theCCAddresses()
          .split("\\,")));
    }
    return theCCAddressesArray;
  }

  private NSArray<String> theToAddressesArray;

  public NSArray<String> theToAddressesArray() {
    // Parsed once with the same comma split and trimming as the BCC list.
    if (theToAddressesArray == null && theToAddresses() != null) {
      theToAddressesArray = cleanString(new NSArray<String>(theToAddresses()
          .split("\\,")));
    }
    return theToAddressesArray;
  }

}
