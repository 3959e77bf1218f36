/*
 * Backs a WebObjects editor for the contacts of one record, either an XTAddress or an XTUser, read
 * through the THE_CONTACTS_KEY relationship. The contacts array and the hasContacts flag are
 * cached and are cleared only when a different record is set. After each add or delete, the cached
 * array is replaced by a local copy, so the list shows the change without refetching. Contact type
 * labels are looked up in the session localizer.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContact;
import it.belmedor.xtro.XTUser;

public class EditXTContacts extends XPBaseComponent {
	
	private EOGenericRecord selectedRecord;
	public String currentString;
	private NSArray<XTContact> contacts;
	private NSArray<String> contactsType;
	public XTContact currentContact;
	private Boolean hasContacts;

	public EditXTContacts(WOContext context) {
        super(context);
    }

	@Override
	public ERXLocalizer localizer() {
	        return session().localizer();
	}
	
	/**
	 * The comparison is by identity, so setting the same instance again keeps the caches and only
	 * a different instance clears them.
	 */
	public void setSelectedRecord(EOGenericRecord record) {
		if (record != selectedRecord) {
			contacts = null;
			hasContacts = null;
		}
		selectedRecord = record;
	}

	public EOGenericRecord getSelectedRecord() {
		return selectedRecord;
	}
	
	public XTAddress getSelectedAddress() {
		if (selectedRecord instanceof XTAddress) {
			return (XTAddress) selectedRecord;
		} else {
			return null;
		}
	}
	
	public XTUser getSelectedUser() {
		if (selectedRecord instanceof XTUser) {
			return (XTUser) selectedRecord;
		} else {
			return null;
		}
	}
	
	public String currentContactTypeString() {
		// Builds the key from "backend.contacts." plus the current type string; for type "email"
		// the key is "backend.contacts.email".
		return session().localizer().localizedStringForKeyWithDefault("backend.contacts." + currentString);
	}
	
	public NSArray<XTContact> contacts() {
		if (selectedRecord != null && contacts == null) {
			// Both record types are read through the address entity's contacts key, so each of
			// them must have a relationship with that name.
			contacts = (NSArray<XTContact>) selectedRecord.storedValueForKey(
					XTAddress.THE_CONTACTS_KEY);
		}
		return contacts;
	}

	/**
	 * Unlinks and deletes the current contact and saves the editing context right away. It then
	 * removes the contact from a copy of the cached list instead of refetching.
	 */
	public WOActionResults deleteContact() {
		getSelectedRecord().removeObjectFromBothSidesOfRelationshipWithKey(currentContact, 
				XTAddress.THE_CONTACTS_KEY);
		editingContext().deleteObject(currentContact);
		editingContext().saveChanges();
		NSMutableArray<XTContact> c = new NSMutableArray<XTContact>(contacts());
		c.removeObject(currentContact);
		contacts = c;
		hasContacts = null;
		return null;
	}

	/**
	 * The new contact is inserted and linked but not saved. It is appended to a copy of the cached
	 * list so it shows immediately.
	 */
	public WOActionResults addContact() {
		XTContact newContact = new XTContact();
		editingContext().insertObject(newContact);
		getSelectedRecord().addObjectToBothSidesOfRelationshipWithKey(newContact, XTAddress.THE_CONTACTS_KEY);
		NSMutableArray<XTContact> c = new NSMutableArray<XTContact>(contacts());
		c.addObject(newContact);
		contacts = c;
		hasContacts = null;
		return null;
	}
	
	public NSArray<String> contactsType() {
		if (contactsType == null) {
			contactsType = new NSArray<String>(XTContact.ContactsType);
		}
		return contactsType;
	}
	
	/**
	 * Kept as a Boolean so that null means not yet computed. Adding, deleting and changing the
	 * record set it back to null.
	 */
	public boolean hasContacts() {
		if (hasContacts == null) {
			hasContacts = contacts()!=null && contacts().count()>0;
		}
		return hasContacts;
	}
}
