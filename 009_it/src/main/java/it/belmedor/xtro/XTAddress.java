/*
 * Address entity shared by containers and users. It normalises its input and derives views of its
 * fields. The country defaults to IT on insert and fetch, and setting the country code also
 * refreshes the country relationship. E-mail input is stored as a comma-separated list, which
 * theEmails splits and keeps until the next set. Other methods build JSON, look up the state
 * record, copy the address and fill coordinates through Google Maps geocoding.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;
import it.belmedor.google.maps.GMapLatLng;
import it.belmedor.google.maps.GMapUtilities;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.XTAddressInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;

import twitter4j.internal.org.json.JSONObject;

public class XTAddress extends _XTAddress implements XTAddressInterface {
	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		initialize();
	}
	/**
	 * Creazione oggetto Indirizzo
	 * 
	 * @param editingContext
	 *            contesto
	 */
	public static XTAddress createXTAddress(EOEditingContext editingContext) {
		XTAddress eo = (XTAddress) EOUtilities.createAndInsertInstance(editingContext, "XTAddress");
		return eo;
	}
	/**
	 * Italy's code is read once from the application and reused afterwards; "it" is the fallback
	 * when no editing context gave one.
	 */
	private String ccItaly = null;
	public boolean flagItalianAddress(){
		if( ccItaly == null && editingContext() != null )
			ccItaly = XTApplication.Italy(editingContext()).countryID_2();
		if( ccItaly == null )
			ccItaly = "it";
		if( idCountry() != null && idCountry().equalsIgnoreCase(ccItaly) )
			return true;
		return false;
	}
	/**
	 * Create represented string
	 */
	public String displayString() {
		// Each present part carries a trailing space that is trimmed at the end, so company
		// "Acme", town "Roma" and state "RM" give "Acme Roma (RM)".
		String displayString = (this.theCompanyName() != null ? this.theCompanyName() + " " : "")
				+ (this.theTown() != null ? this.theTown() + " " : "") + (this.theState() != null ? "(" + this.theState() + ") " : "");
		displayString = displayString.trim();
		return displayString;
	}
	/**
	 * gestione lista E-mail
	 */
	private NSArray<String>	theEmails	= null;
	private NSMutableArray<String> validationAttributeKeys;
	
	/**
	 * arraylist e-mail
	 * 
	 * @return arraylist email
	 */
	public NSArray<String> theEmails() {
		if (theEmails == null && theEmail() != null) {
			this.theEmails = new NSArray<String>(theEmail().split("\\,"));
		}
		return theEmails;
	}
	
	/**
	 * set lista email
	 * 
	 * @param value
	 *            set lista mail
	 */
	@Override
	public void setTheEmail(String value) {
		this.theEmails = null;
		if( value != null ){
			value = value.replaceAll(" ", ",");
			value = value.replaceAll("\\n", ",");
			value = value.replaceAll("\\r", ",");
			value = value.replaceAll("[,]+", ",");
			value = value.trim();
			
			super.setTheEmail(value);
		}
		else
			super.setTheEmail(null);
	}
	public NSArray<String> validationAttributeKeys() {
		// Built once per instance from the attribute keys, minus the id keys, the country, the
		// e-mail and the coordinates.
		if (this.validationAttributeKeys == null) {
            this.validationAttributeKeys = this.attributeKeys().mutableClone();
            this.validationAttributeKeys.removeObject(ID_XT_ADDRESS_KEY);
            this.validationAttributeKeys.removeObject(ID_XT_CONTAINER_KEY);
            this.validationAttributeKeys.removeObject(ID_XT_USER_KEY);
            this.validationAttributeKeys.removeObject(ID_COUNTRY_KEY);
            this.validationAttributeKeys.removeObject(THE_EMAIL_KEY);
            this.validationAttributeKeys.removeObject(THE_LONGITUDE_KEY);
            this.validationAttributeKeys.removeObject(THE_LATITUDE_KEY);
        }
        return validationAttributeKeys;
	}
	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		// A missing name is filled from the linked user's display string before initialize applies
		// the default country.
		if (this.theName() == null && this.user() != null) {
			this.setTheName(this.user().displayString());
		}
		this.initialize();
	}
	/**
	 * parsa l'address in json
	 */
	@Override
	public String theJSONAddress(){
		// The company name comes from the container's main-language title when there is a container,
		// and that title must then be non-null. Only non-null fields go into the JSON.
		String ragioneSociale = container() != null ? container().mainLanguageTitle().theContent() : null;
		@SuppressWarnings("unchecked")
		NSMutableDictionary<String, Object> dict = new NSMutableDictionary();
		if (this.theLatitude() != null) {
			dict.setObjectForKey( this.theLatitude(), "latitude");
		}
		
		if (this.theLongitude() != null) {
			dict.setObjectForKey(this.theLongitude(), "longitude");
		}
		
		if (this.theStreet() != null) {
			dict.setObjectForKey(this.theStreet(), "theStreet");
		}
		
		if (this.theZipCode() != null) {
			dict.setObjectForKey(this.theZipCode(), "theZipCode");
		}
		
		if (this.theTown() != null) {
			dict.setObjectForKey(this.theTown(), "theTown");
		}
		
		if (this.theState() != null) {
			dict.setObjectForKey(this.theState(), "theState");
		}

		if (this.idCountry() != null) {
			dict.setObjectForKey(this.idCountry(), "idCountry");
		}

		if (this.theName() != null) {
			dict.setObjectForKey(this.theName(), "theName");
		}
		
		if( ragioneSociale != null ){
			dict.setObjectForKey(ragioneSociale, "theCompanyName");
		}
		
		// Absent fields become missing keys rather than JSON nulls. Coordinates use the keys
		// latitude and longitude, and the other fields use their attribute names.
		return new JSONObject(dict).toString();
	}
	
	@Override
	public String theStateCode(){
		return this.theState();
	}

	/**
	 * inizializza l'address
	 */
	public void initialize() {
		// Going through setIdCountry also links the matching country record when an editing
		// context exists.
		if (this.idCountry() == null) {
			this.setIdCountry("IT");
		}
	}

	/**
	 * duplica l'address a partire da un editingcontext
	 * 
	 * @param ec   editing context
	 * @param c    container
	 * @return address
	 */
	public XTAddress duplicate(EOEditingContext ec, XTContainer c) {
		XTAddress newAddress = new XTAddress();
		ec.insertObject(newAddress);
		if (c != null) {
			c.setAddressRelationship(newAddress);
			newAddress.setContainerRelationship(c);
		}
		// The primary and foreign keys are skipped, and container and user are linked as
		// relationships instead. idCountry is copied along with the other attributes.
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_USER_KEY);
		keys.removeObject(ID_XT_ADDRESS_KEY);

		for (String key : keys) {
			newAddress.takeValueForKey(this.valueForKey(key), key);
		}
		newAddress.setUserRelationship(this.user());
		return newAddress;
	}

	/**
	 * set della country relation
	 */
	@Override
	public void setIdCountry( String value ){
		// A null code drops the country relationship. Otherwise the country with a matching
		// countryID_2 is fetched, and if that fetch throws, the relationship keeps its previous
		// value.
		super.setIdCountry(value);
		if( value == null )
			this.setCountryRelationship( null );
		else if( this.editingContext() != null ){
			try{
				XPCountry c = XPCountry.fetchRequiredXPCountry( this.editingContext(), "countryID_2", value);
				this.setCountryRelationship( c );
			} catch( Exception e) {}
		}
	}
	
	/**
	 * ritorna la rel con state
	 * 
	 * @return state
	 */
	public XPState state() {
		if (this.theState() != null && this.editingContext() != null) {
			try {
				// The lookup matches country and stateCode, with a missing country treated as
				// "it". The method returns null when there is no state code, no editing context,
				// or the fetch throws.
				String countyID = this.idCountry();
				if (countyID == null)
					countyID = "it";

				EOQualifier qualifier = ERXQ.and(ERXQ.equals("idCountry", countyID), ERXQ.equals("stateCode", this.theState()));
				return XPState.fetchRequiredXPState(this.editingContext(), qualifier);
			} catch (Exception e) { }
		}
		return null;
	}

	public void setState(XPState theState) {
		if (theState != null && this.editingContext() != null) {
			// Only the matched stateCode is stored. The country code is written too, which turns a
			// null country into "it". A null state or a missing editing context clears the state
			// code.
			String countyID = this.idCountry();
			if (countyID == null)
				countyID = "it";
			EOQualifier qualifier = ERXQ.and(ERXQ.equals("idCountry", countyID), ERXQ.equals("stateCode", theState.stateCode()));
			XPState s = XPState.fetchRequiredXPState(this.editingContext(), qualifier);		
			if (s != null) {
				this.setTheState(s.stateCode());
				this.setIdCountry(countyID);
			}
		} else {
			this.setTheState(null);
		}
	}
	public static String GoogleMapsGeoServiceURL = "http://maps.google.com/maps/geo";
	
	/**
	 * mette latitudine-longitudine all'xaddress
	 */
	public void geocode(){
		String state = theState();
		if( state != null ){
			// For Portugal and Spain the state record's main town is sent instead of the code.
			// Elsewhere a country-and-hyphen prefix is stripped, so country "FR" with state
			// "FR-75" sends "75".
			if( "PT".equalsIgnoreCase(idCountry()) || "ES".equalsIgnoreCase(idCountry()) ){
				XPState s = state();
				if( s != null )
					state = s.mainTown();
			}
			else if( state.startsWith( idCountry()+"-" ) )
				state = state.replace(idCountry()+"-", "");
		}

		String url = GMapUtilities.geocodingURL( 
				theStreet(), theZipCode(), theTown(), state, null, idCountry() );
		GMapLatLng point = GMapUtilities.parseJSONResponse( url );

		BigDecimal lat = point.getTheLatitude();
		BigDecimal lon = point.getTheLongitude();
		
		// Six decimals with banker's rounding, so 45.4642035 becomes 45.464204; null coordinates
		// clear the stored values.
		lat = ( lat != null ? lat.setScale(6, RoundingMode.HALF_EVEN) : null );
		lon = ( lon != null ? lon.setScale(6, RoundingMode.HALF_EVEN) : null );

		this.setTheLatitude( lat );
		this.setTheLongitude( lon );
	}
	/**
	 * geocoding indirizzo per mettere latitudine-longitudine
	 * @param host dominio o url
	 */
	@Deprecated
	public void geocode(String host){
		// The host argument is ignored.
		this.geocode();
	}
	
		/**
		 * string of latitude
		 * @return latitude
		 */
		public String theLatitudeString(){
			if( theLatitude() != null )
				return theLatitude().toString();
			else
				return null;
		}
		/**
		 * string of longitude
		 * @return longitude
		 */
		public String theLongitudeString(){
			if( theLongitude() != null )
				return theLongitude().toString();
			else
				return null;
		}
		public String theWebSiteUrl(){
			if( theWebSite() != null && !theWebSite().startsWith("http://") && !theWebSite().startsWith("https://") )
				return "http://"+theWebSite();
			else
				return theWebSite();
		}	
		public String theEmailUrl(){
			if( theEmail() != null && !theEmail().startsWith("mailto:") )
				return "mailto:"+theEmail();
			else
				return theEmail();
		}

		
}
