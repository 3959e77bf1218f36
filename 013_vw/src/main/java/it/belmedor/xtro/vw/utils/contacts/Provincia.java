/*
 * Supplies the fixed list of provinces offered on the contact form, each as a code paired with a
 * display name. province() builds a fresh list on every call and returns it as an immutable
 * NSArray. Its entries are ordered by display name, not by code. The class has no other state.
 */
package it.belmedor.xtro.vw.utils.contacts;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * A plain pair of public fields with no equality or lookup logic. Callers that need a province by
 * code must scan the list returned by province().
 */
public class Provincia {
	/**
	 * The short code, usually two letters. "RSM" is the only one with three, so code that expects
	 * a fixed length must allow for it.
	 */
	public String sigla;
	/**
	 * The display name shown to the user. Non-ASCII letters are written as Unicode escapes, as in
	 * the Forlì entry, so the source file stays ASCII.
	 */
	public String nome;
	
	/**
	 * Every call allocates a new mutable list and 111 new Provincia objects, then copies them into
	 * an immutable array. Callers that ask often can keep the result, since nothing in it changes
	 * between calls.
	 */
	public static NSArray<Provincia> province() {
		// A mutable list is needed only while the entries are added; it never escapes the method.
		NSMutableArray<Provincia> province = new NSMutableArray<Provincia>(); 
		
		// Entries go in alphabetical order of the name, and that order is the order the list
		// returns. A new entry must be placed by name to keep it.
		province.addObject(new Provincia("AG", "Agrigento"));
		province.addObject(new Provincia("AL", "Alessandria"));
		province.addObject(new Provincia("AN", "Ancona"));
		province.addObject(new Provincia("AO", "Aosta"));
		province.addObject(new Provincia("AR", "Arezzo"));
		province.addObject(new Provincia("AP", "Ascoli Piceno"));
		province.addObject(new Provincia("AT", "Asti"));
		province.addObject(new Provincia("AV", "Avellino"));
		province.addObject(new Provincia("BA", "Bari"));
		province.addObject(new Provincia("BT", "Barletta Andria Trani"));
		province.addObject(new Provincia("BL", "Belluno"));
		province.addObject(new Provincia("BN", "Benevento"));
		province.addObject(new Provincia("BG", "Bergamo"));
		province.addObject(new Provincia("BI", "Biella"));
		province.addObject(new Provincia("BO", "Bologna"));
		province.addObject(new Provincia("BZ", "Bolzano"));
		province.addObject(new Provincia("BS", "Brescia"));
		province.addObject(new Provincia("BR", "Brindisi"));
		province.addObject(new Provincia("CA", "Cagliari"));
		province.addObject(new Provincia("CL", "Caltanisetta"));
		province.addObject(new Provincia("CB", "Campobasso"));
		province.addObject(new Provincia("CI", "Carbonia Iglesias"));
		province.addObject(new Provincia("CE", "Caserta"));
		province.addObject(new Provincia("CT", "Catania"));
		province.addObject(new Provincia("CZ", "Catanzaro"));
		province.addObject(new Provincia("CH", "Chieti"));
		province.addObject(new Provincia("CO", "Como"));
		province.addObject(new Provincia("CS", "Cosenza"));
		province.addObject(new Provincia("CR", "Cremona"));
		province.addObject(new Provincia("KR", "Crotone"));
		province.addObject(new Provincia("CN", "Cuneo"));
		province.addObject(new Provincia("EN", "Enna"));
		province.addObject(new Provincia("FE", "Ferrara"));
		province.addObject(new Provincia("FI", "Firenze"));
		province.addObject(new Provincia("FG", "Foggia"));
		province.addObject(new Provincia("FO", "Forl\u00ec"));
		
		province.addObject(new Provincia("FR", "Frosinone"));
		province.addObject(new Provincia("GE", "Genova"));
		province.addObject(new Provincia("GO", "Gorizia"));
		province.addObject(new Provincia("GR", "Grosseto"));
		province.addObject(new Provincia("IM", "Imperia"));
		province.addObject(new Provincia("IS", "Isernia"));
		// Because the order follows the name, the code column isn't sorted, e.g. AQ falls among
		// the L names and SP comes right after it.
		province.addObject(new Provincia("AQ", "L' Aquila"));
		province.addObject(new Provincia("SP", "La Spezia"));
		province.addObject(new Provincia("LT", "Latina"));
		province.addObject(new Provincia("LE", "Lecce"));
		province.addObject(new Provincia("LC", "Lecco"));
		province.addObject(new Provincia("LI", "Livorno"));
		province.addObject(new Provincia("LO", "Lodi"));
		province.addObject(new Provincia("LU", "Lucca"));
		province.addObject(new Provincia("MC", "Macerata"));
		province.addObject(new Provincia("MN", "Mantova"));
		province.addObject(new Provincia("MS", "Massa"));
		province.addObject(new Provincia("MT", "Matera"));
		province.addObject(new Provincia("VS", "Medio Campidano"));
		province.addObject(new Provincia("ME", "Messina"));
		province.addObject(new Provincia("MI", "Milano"));
		province.addObject(new Provincia("MO", "Modena"));
		province.addObject(new Provincia("MB", "Monza Brianza"));
		province.addObject(new Provincia("NA", "Napoli"));
		province.addObject(new Provincia("NO", "Novara"));
		province.addObject(new Provincia("NU", "Nuoro"));
		province.addObject(new Provincia("OG", "Ogliastra"));
		province.addObject(new Provincia("OT", "Olbia Tempio"));
		province.addObject(new Provincia("OR", "Oristano"));
		province.addObject(new Provincia("PD", "Padova"));
		province.addObject(new Provincia("PA", "Palermo"));
		province.addObject(new Provincia("PR", "Parma"));
		province.addObject(new Provincia("PV", "Pavia"));
		province.addObject(new Provincia("PG", "Perugia"));
		province.addObject(new Provincia("PS", "Pesaro"));
		province.addObject(new Provincia("PU", "Pesaro Urbino"));
		province.addObject(new Provincia("PE", "Pescara"));
		province.addObject(new Provincia("PC", "Piacenza"));
		province.addObject(new Provincia("PI", "Pisa"));
		province.addObject(new Provincia("PT", "Pistoia"));
		province.addObject(new Provincia("PN", "Pordenone"));
		province.addObject(new Provincia("PZ", "Potenza"));
		province.addObject(new Provincia("PO", "Prato"));
		province.addObject(new Provincia("RG", "Ragusa"));
		province.addObject(new Provincia("RA", "Ravenna"));
		province.addObject(new Provincia("RC", "Reggio Calabria"));
		province.addObject(new Provincia("RE", "Reggio Emilia"));
		// San Marino is listed by its full name, so it falls between Reggio Emilia and Rieti.
		province.addObject(new Provincia("RSM", "Repubblica di San Marino"));
		province.addObject(new Provincia("RI", "Rieti"));
		province.addObject(new Provincia("RN", "Rimini"));
		province.addObject(new Provincia("RM", "Roma"));
		province.addObject(new Provincia("RO", "Rovigo"));
		province.addObject(new Provincia("SA", "Salerno"));
		province.addObject(new Provincia("SS", "Sassari"));
		province.addObject(new Provincia("SV", "Savona"));
		province.addObject(new Provincia("SI", "Siena"));
		province.addObject(new Provincia("SR", "Siracusa"));
		province.addObject(new Provincia("SO", "Sondrio"));
		province.addObject(new Provincia("TA", "Taranto"));
		province.addObject(new Provincia("TE", "Teramo"));
		province.addObject(new Provincia("TR", "Terni"));
		province.addObject(new Provincia("TO", "Torino"));
		province.addObject(new Provincia("TP", "Trapani"));
		province.addObject(new Provincia("TN", "Trento"));
		province.addObject(new Provincia("TV", "Treviso"));
		province.addObject(new Provincia("TS", "Trieste"));
		province.addObject(new Provincia("UD", "Udine"));
		province.addObject(new Provincia("VA", "Varese"));
		province.addObject(new Provincia("VE", "Venezia"));
		province.addObject(new Provincia("VB", "Verbania"));
		province.addObject(new Provincia("VC", "Vercelli"));
		province.addObject(new Provincia("VR", "Verona"));
		province.addObject(new Provincia("VV", "Vibo Valentia"));
		province.addObject(new Provincia("VI", "Vicenza"));
		province.addObject(new Provincia("VT", "Viterbo"));
		
		// immutableClone gives callers an NSArray that can't be added to or reordered, so one
		// caller can't change the list another caller sees.
		return province.immutableClone();
	}
	
	/**
	 * Both values are stored as given, with no check for null or length.
	 */
	public Provincia(String aSigla, String aNome) {
		this.sigla = aSigla;
		this.nome = aNome;
	}
	
}
