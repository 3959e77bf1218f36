/*
 * Minimal user contract: numeric id, login name and email address.
 */
package it.belmedor.xtro.utilities;

public interface XTUserInterface {
	public Integer idXTUser();
	public String theUsername();
	public String theEmail();
}
