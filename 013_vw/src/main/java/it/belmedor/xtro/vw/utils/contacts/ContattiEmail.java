/*
 * Turns a contact-form submission into a plain-text mail sent from and to the application's admin
 * address. textContent writes the subject, then one labelled block per field of the wrapped
 * ContattiFields in a fixed order, ending with the message text. The fields object is read on each
 * call, so edits to its public fields show up in the next body built.
 */
package it.belmedor.xtro.vw.utils.contacts;

import it.belmedor.xtro.appserver.XTApplication;

import org.apache.commons.lang.StringUtils;

public class ContattiEmail implements TextEmail {

	private ContattiFields contattiFields;
	
	public ContattiEmail(ContattiFields contattiFields) {
		this.contattiFields = contattiFields;
	}
	
	@Override
	public String from() {
		return XTApplication.AdminEmail(); 
	}

	@Override
	public String to() {
		return XTApplication.AdminEmail();
	}

	@Override
	public String subject() {
		return XTApplication.EmailSubjectPrefix() 
				+ " - Richiesta dal modulo contatti";
	}

	@Override
	public String textContent() {
		StringBuilder b = new StringBuilder();
		
		// The subject is repeated as the body's first line, so the text reads on its own without
		// the mail headers.
		b.append(subject() + doubleNewline);
		
		// signorSignora may return null; toKeyValue then prints a dash.
		b.append(toKeyValue("Signor/Signora", signorSignora()));
		b.append(toKeyValue("Nome", contattiFields.nome));
		b.append(toKeyValue("Cognome", contattiFields.cognome));
		b.append(toKeyValue("Azienda", contattiFields.azienda));
		b.append(toKeyValue("Qualifica", contattiFields.qualifica));
		b.append(toKeyValue("Indirizzo", contattiFields.indirizzo));
		b.append(toKeyValue("N. civico", contattiFields.numCivico));
		b.append(toKeyValue("Citt\u00e0", contattiFields.citta));
		b.append(toKeyValue("CAP", contattiFields.cap));
		b.append(toKeyValue("Provincia", contattiFields.provincia));
		b.append(toKeyValue("Telefono", contattiFields.telefono));
		b.append(toKeyValue("E-mail", contattiFields.email));
		
		b.append(toKeyValue("Testo", contattiFields.testo));

		return b.toString();
	}
	
	/**
	 * signor is tested first, so if both flags are true the result is "Signor"; if neither is set
	 * the result is null.
	 */
	private String signorSignora() {
		if (contattiFields.signor) {
			return "Signor";
		}
		if (contattiFields.signora) {
			return "Signora";
		}
		
		return null;
	}
	
	private String toKeyValue(String key, String value) {
		
		// StringUtils.isBlank treats null, empty and whitespace-only values as missing.
		String valueFormatted = StringUtils.isBlank(value) ? emptyValue : value;
		
		// The label and the value sit on separate lines and each block ends with a blank line,
		// e.g. ("Nome", "Mario") gives "Nome: \nMario\n\n", and ("CAP", null) gives "CAP:
		// \n-\n\n".
		return key + ": " + newline + valueFormatted + doubleNewline;
	}
	
	private static final String emptyValue = "-";
	private static final String newline = "\n";
	private static final String doubleNewline = "\n\n";
}
