/*
 * Maps a dealer contact request's type (its theTipo value, such as Usato or Service) to routing
 * data: the selectable types, recipient email addresses read from a site's main-language metadata,
 * a concretion code and a campaign. The interface declares the contract, and the nested abstract
 * default class implements all six of its methods. theIndirizziPerTipoRichiesta builds on
 * _theIndirizziPerTipoRichiesta, which first sorts the type into a group and uses that group to
 * choose the email_* and nominativi_* metadata keys. Type comparisons ignore case, but a
 * nominativo name must match exactly.
 */
package it.weltelix.hub.tools;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.javamail.ERJavaMail;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.vw.eo.VWDealerContact;

public interface VWDealerContactsHelper {
	
	public NSArray<String> theTipoRichieste();
	public NSArray<String> theTipoRichiesteReport();
	/**
	 * Returns the recipient addresses for a request type as a list; the default implementation
	 * returns null when no address string is configured at all.
	 */
	public NSArray<String> theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo);
	public String _theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo);
	
	public String campaign(XTContainer site, VWDealerContact contact);
	
	public String concretion(VWDealerContact richiesta);

	/**
	 * Abstract even though it implements every declared method, so a concrete subclass is needed;
	 * a subclass can override single methods, such as theTipoRichiesteReport.
	 */
	public abstract static class VWDealerContactsHelperDefaultImplementation implements VWDealerContactsHelper {

		/**
		 * Built on the first call to theTipoRichieste and reused after that, so every caller
		 * shares the same array instance.
		 */
		private NSArray<String> theTipoRichieste;
		
		@Override
		public NSArray<String> theTipoRichieste() {
			if (theTipoRichieste == null) {
				// Quotazione and Flotte are not offered here, yet concretion and the address
				// lookup still recognise them; concretion also recognises Nuovo.
				theTipoRichieste =  new NSArray("Informazioni", "Preventivo", "Revisione", "Service", "Tagliando", "TestDrive", "Usato");
			}
			return theTipoRichieste;
		}
		
		@Override
		public String concretion(VWDealerContact richiesta) {
			// Default for any type not matched below, for example Informazioni or TestDrive.
			String concretion = "CR116";
			// theTipo is dereferenced directly, so a contact with a null type throws
			// NullPointerException.
			String tipoRichiesta = richiesta.theTipo();
			if (tipoRichiesta.equalsIgnoreCase("Usato")) {
				concretion = "CR113";
			} else if (
				tipoRichiesta.equalsIgnoreCase("Quotazione") ||
				tipoRichiesta.equalsIgnoreCase("Preventivo") ||
				tipoRichiesta.equalsIgnoreCase("Nuovo")
			) {
				concretion = "CR114";
			} else if (
				tipoRichiesta.equalsIgnoreCase("Tagliando")
			) {
				concretion = "CR115";
			} else if (
				tipoRichiesta.equalsIgnoreCase("Revisione")
			) {
				concretion = "CR119";
			} else if (
				tipoRichiesta.equalsIgnoreCase("Service")
			) {
				concretion = "CR118";
			} else if (
				tipoRichiesta.equalsIgnoreCase("Flotte")
			) {
				concretion = "CR117";
			} 
			return concretion;
		}
		
		@Override
		public NSArray<String> theTipoRichiesteReport() {
			// Report types default to the same cached list that theTipoRichieste returns.
			return theTipoRichieste();
		}
		
		@Override
		public String _theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo) {
			// Starts from email_commerciale, the fallback for ungrouped types such as
			// Informazioni; a later branch replaces it only when its own key has a value, so an
			// unset email_service keeps the commercial addresses.
			String emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_commerciale");
			// type names the group and later selects the nominativi_<type> key for per-person
			// addresses.
			String type = "commerciale";
			if (
					"Service".equalsIgnoreCase(theTipo) ||
					"Tagliando".equalsIgnoreCase(theTipo) ||
					"Revisione".equalsIgnoreCase(theTipo)
				) {
					type = "service";
					String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_service");
					if (_emails != null) {
						emails = _emails;
					}
				}
				// These are separate ifs rather than else-ifs, but the names they compare are all
				// different, so at most one group matches.
				if (
						"Flotte".equalsIgnoreCase(theTipo)
					) {
						type = "flotte";
						String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_flotte");
						if (_emails != null) {
							emails = _emails;
						}
					}
				if (
						"Usato".equalsIgnoreCase(theTipo)
					) {
						type = "usato";
						String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_usato");
						if (_emails != null) {
							emails = _emails;
						}
					}
				if (
						"Preventivo".equalsIgnoreCase(theTipo) ||
						"Quotazione".equalsIgnoreCase(theTipo)
					) {
						type = "preventivo";
						String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_preventivo");
						if (_emails != null) {
							emails = _emails;
						}
					}
				if (
						"TestDrive".equalsIgnoreCase(theTipo)
					) {
						type = "testdrive";
						String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_testdrive");
						if (_emails != null) {
							emails = _emails;
						}
					}
				// With a nominativo, nominativi_<type> is read as comma-separated name|email
				// pairs, and every pair whose name equals nominativo appends its email. Example:
				// value "A|x,B|y", nominativo "A" and group addresses "s" give "s,x". Names are
				// not trimmed, so " A" does not match, and a pair without a '|' is skipped.
				if (nominativo != null) {
					Object value = site.mainLanguageMetadatasDictionary().objectForKey("nominativi_"+type);
					if (value != null) {
						String nominativi[] = ((String)value).split("\\,");
						for (String string : nominativi) {
							String nomEmail[] = string.split("\\|");
							if (nomEmail.length > 1 && nominativo.equals(nomEmail[0])) {
								// If the group has no addresses (null or empty), the matched email
								// stands alone with no leading comma.
								emails = (emails != null && emails.length() > 0? emails + ",":"") + nomEmail[1];
							}
						}
						return emails;
					}
				}
				return emails;
		}
		
		/**
		 * Parses name|email pairs the same way as the nominativi branch, but from any metadata
		 * key, and returns only the first matching email. It returns null when nominativo is null,
		 * the key is unset or no pair matches.
		 */
		public static String extractNominativoEmail(XTContainer site, String nominativo, String metadataKey) {
			if (nominativo != null) {
				Object value = site.mainLanguageMetadatasDictionary().objectForKey(metadataKey);
				if (value != null) {
					String nominativi[] = ((String)value).split("\\,");
					for (String string : nominativi) {
						String nomEmail[] = string.split("\\|");
						if (nomEmail.length > 1 && nominativo.equals(nomEmail[0])) {
							return nomEmail[1];
						}
					}
				}
			}
			return null;
		}
		
		@Override
		public String campaign(XTContainer site, VWDealerContact contact) {
			String theTipo = contact.theTipo();
			String campaign = null;
			// no request type currently assigns a campaign
			if (
					"Service".equalsIgnoreCase(theTipo) ||
					"Tagliando".equalsIgnoreCase(theTipo) ||
					"Revisione".equalsIgnoreCase(theTipo)
				) {
				}
				if (
						"Flotte".equalsIgnoreCase(theTipo)
					) {
					}
				if (
						"Usato".equalsIgnoreCase(theTipo)
					) {
					}
				if (
						"Preventivo".equalsIgnoreCase(theTipo) ||
						"Quotazione".equalsIgnoreCase(theTipo)
					) {
					}
				if (
						"TestDrive".equalsIgnoreCase(theTipo)
					) {
					}
				return campaign;
		}

		@Override
		public NSArray<String> theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo) {
			// Splits the comma-joined string, trims each entry and keeps only the entries
			// ERJavaMail accepts as valid addresses; it returns null, not an empty array, when
			// there is no address string.
			String emails = _theIndirizziPerTipoRichiesta(site, theTipo, nominativo);
			if (emails != null) {
				String emailList[] = emails.split(",");
				NSMutableArray<String> results = new NSMutableArray<String>();
				for (String string : emailList) {
					string = string.trim();
					if (ERJavaMail.sharedInstance().isValidEmail(string)) {
						results.add(string);
					}
				}
				return results;
			}
			return null;
		}
		
	}
	
}
