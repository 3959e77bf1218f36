/*
 * Adapts one DOM contact element to ContactIF. Each string getter looks up a fixed tag name below
 * the wrapped element and returns the trimmed text of the first match, or null. isCompany turns
 * the Azienda tag into a boolean. Interface values with no XML counterpart always return null. No
 * results are cached, so every call searches the DOM again.
 */
package it.belmedor.xtro.utilities.importer;

import com.webobjects.foundation.NSTimestamp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLContact implements ContactIF {

//	<contact>
//	<UID>[UID]</UID>
//	<RagioneSociale>[RAGIONE-SOCIALE]</RagioneSociale>
//	<Nome>[NOME]</Nome>
//	<Cognome>[COGNOME]</Cognome>
//	<PartitaIVA>[PARTITA-IVA]</PartitaIVA>
//	<Azienda>[SI|NO]</Azienda>
//	<Indirizzo>[INDIRIZZO]</Indirizzo>
//	<cap>[CAP]</cap>
//	<Citta>[CITTA]</Citta>
//	<Provincia>[PROVINCIA]</Provincia>
//	<Nazione>[NAZIONE]</Nazione>
//	<Telefono>[TELEFONO]</Telefono>
//	<Email>[E-MAIL]</Email>
//	<SitoWeb>[SITO-WEB]</SitoWeb>
//	<Fax>[FAX]</Fax>
//	<Cellulare>[CELLULARE]</Cellulare>
//	<Note>[NOTE]</Note>
//	</contact>
	
	private static final String UID_key = "UID";
	private static final String RagioneSociale_key = "RagioneSociale";
	private static final String Nome_key = "Nome";
	private static final String Cognome_key = "Cognome";
	private static final String PartitaIVA_key = "PartitaIVA";
	private static final String Indirizzo_key = "Indirizzo";
	/**
	 * DOM tag lookup in XML is case-sensitive, so only a lowercase cap element matches here,
	 * unlike the other capitalised tags.
	 */
	private static final String CAP_key = "cap";
	private static final String Citta_key = "Citta";
	private static final String Provincia_key = "Provincia";
	private static final String Nazione_key = "Nazione";
	private static final String Telefono_key = "Telefono";
	private static final String Email_key = "Email";
	private static final String SitoWeb_key = "SitoWeb";
	private static final String Fax_key = "Fax";
	private static final String Cellulare_key = "Cellulare";
	private static final String Note_key = "Note";
	private static final String Azienda_key = "Azienda";
	/**
	 * theJob reads this tag, although the sample layout above does not list it.
	 */
	private static final String Professione_key = "Professione";

	/**
	 * This field is public and can be replaced after construction. Every getter reads whatever
	 * element it holds at call time.
	 */
	public Element contatto;
	
	/**
	 * Stores the reference as given. A null element fails only later, with a NullPointerException
	 * on the first getter call.
	 */
	public XMLContact(Element cntxmlElm) {
		contatto = cntxmlElm;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, not just direct children. A
	 * nested element with the same name that comes first would therefore win. Any later duplicates
	 * are ignored.
	 */
	private String contentOfFirstElementWithName(String nodeName) {
		NodeList nodes = contatto.getElementsByTagName(nodeName);
		if (nodes.getLength()>0) {
			Element el = (Element)nodes.item(0);
			return contentOfElement(el);
		} else {
			return null;
		}
	}
	
	/**
	 * Reads only the first child node, so text split across several nodes, such as text followed
	 * by CDATA, yields just the first part. An empty element like <cap/> has no child and gives
	 * null. Whitespace-only content gives an empty string, not null. For example, <cap> 12345
	 * </cap> gives "12345".
	 */
	private String contentOfElement(Element el) {
		Node firstChild = el.getFirstChild();
		if (firstChild!=null) {
			String content = el.getFirstChild().getTextContent();
			return content!=null?content.trim():null;
		} else {
			return null;
		}
	}

	public String theUID() {
		return contentOfFirstElementWithName(UID_key);
	}

	public String theCompanyName() {
		return contentOfFirstElementWithName(RagioneSociale_key);
	}

	public String theName() {
		return contentOfFirstElementWithName(Nome_key);
	}

	public String theSurname() {
		return contentOfFirstElementWithName(Cognome_key);	
	}

	public String theNotes() {
		return contentOfFirstElementWithName(Note_key);
	}
	public String theVatCode() {
		return contentOfFirstElementWithName(PartitaIVA_key);
	}

	public String theStreet() {
		return contentOfFirstElementWithName(Indirizzo_key);
	}

	public String theZipCode() {
		return contentOfFirstElementWithName(CAP_key);
	}

	public String theTown() {
		return contentOfFirstElementWithName(Citta_key);	
	}

	public String theState() {
		return contentOfFirstElementWithName(Provincia_key);	
	}

	public String theCountry() {
		return contentOfFirstElementWithName(Nazione_key);	
	}

	public String thePhone() {
		return contentOfFirstElementWithName(Telefono_key);	
	}

	public String theEmail() {
		return contentOfFirstElementWithName(Email_key);	
	}

	public String theWebSite() {
		return contentOfFirstElementWithName(SitoWeb_key);	
	}

	public String theFax() {
		return contentOfFirstElementWithName(Fax_key);	
	}
	
	public String theMobile() {
		return contentOfFirstElementWithName(Cellulare_key);	
	}

	public String theJob() {
		return contentOfFirstElementWithName(Professione_key);	
	}

	/**
	 * The check ignores case, so "SI" or "si" gives true. "NO", any other text, an empty element
	 * or a missing tag all give false.
	 */
	public boolean isCompany() {
		String val = contentOfFirstElementWithName(Azienda_key);	
		if (val!=null && "SI".equalsIgnoreCase(val)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * There is no XML tag for the ef accessors, so all twenty return null whatever the element
	 * holds.
	 */
	public String ef01() {
		return null;
	}

	public String ef02() {
		return null;
	}

	public String ef03() {
		return null;
	}

	public String ef04() {
		return null;
	}

	public String ef05() {
		return null;
	}

	public String ef06() {
		return null;
	}

	public String ef07() {
		return null;
	}

	public String ef08() {
		return null;
	}

	public String ef09() {
		return null;
	}

	public String ef10() {
		return null;
	}

	public String ef11() {
		return null;
	}

	public String ef12() {
		return null;
	}

	public String ef13() {
		return null;
	}

	public String ef14() {
		return null;
	}

	public String ef15() {
		return null;
	}

	public String ef16() {
		return null;
	}

	public String ef17() {
		return null;
	}

	public String ef18() {
		return null;
	}

	public String ef19() {
		return null;
	}

	public String ef20() {
		return null;
	}
	
	/**
	 * Dates are never parsed from the XML. This method, registrationDate and theGender always
	 * return null.
	 */
	public NSTimestamp birthday() {
		return null;
	}


	public NSTimestamp registrationDate() {
		return null;
	}
	
	public String theGender() {
		return null;
	}	
}
