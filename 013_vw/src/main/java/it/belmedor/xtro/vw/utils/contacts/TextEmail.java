/*
 * Supplies the sender, recipient, subject and plain-text body of a mail.
 */
package it.belmedor.xtro.vw.utils.contacts;

public interface TextEmail {

	public String from();
	public String to();
	public String subject();
	public String textContent();
	
}
