/*
 * Declares the read-only values a contact record must expose for import. These are string fields
 * for identity, names, address and contact channels, a company flag, a job, twenty numbered ef
 * string accessors, a gender, and two NSTimestamp dates.
 */
package it.belmedor.xtro.utilities.importer;

import com.webobjects.foundation.NSTimestamp;

public interface ContactIF {
	/**
	 * Every accessor takes no arguments. Implementations may return null for any String or
	 * NSTimestamp, as XMLContact does when a tag is missing.
	 */
	public abstract String theUID(); 
	public abstract String theCompanyName(); 
	public abstract String theName(); 
	public abstract String theSurname(); 
	public abstract String theNotes(); 
	public abstract String theVatCode(); 
	public abstract String theStreet(); 
	public abstract String theZipCode(); 
	public abstract String theTown(); 
	public abstract String theState(); 
	public abstract String theCountry(); 
	public abstract String thePhone(); 
	public abstract String theEmail(); 
	public abstract String theWebSite(); 
	public abstract String theFax(); 
	public abstract String theMobile(); 
	/**
	 * Returns a primitive, so an implementation must pick a default when the source has no value.
	 */
	public abstract boolean isCompany();
	public abstract String theJob();
	public abstract String ef01(); 
	public abstract String ef02(); 
	public abstract String ef03(); 
	public abstract String ef04(); 
	public abstract String ef05(); 
	public abstract String ef06(); 
	public abstract String ef07(); 
	public abstract String ef08(); 
	public abstract String ef09(); 
	public abstract String ef10(); 
	public abstract String ef11(); 
	public abstract String ef12(); 
	public abstract String ef13(); 
	public abstract String ef14(); 
	public abstract String ef15(); 
	public abstract String ef16(); 
	public abstract String ef17(); 
	public abstract String ef18(); 
	public abstract String ef19(); 
	public abstract String ef20();
	/**
	 * XMLContact returns null for both dates, so null must be accepted here.
	 */
	public abstract NSTimestamp birthday();
	public abstract NSTimestamp registrationDate(); 
	public abstract String theGender();
}
