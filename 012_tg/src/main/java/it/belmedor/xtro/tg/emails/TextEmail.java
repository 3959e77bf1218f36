/*
 * Contract for a plain-text email that TextEmailDelivery reads to build and send a message.
 */
package it.belmedor.xtro.tg.emails;

public abstract class TextEmail {

	public abstract String from();

	public abstract String to();

	public abstract String subject();

	public abstract String textContent();

}
