/*
 * Holds the values of a contact request as public fields that callers set directly. The two
 * filling constructors set only a subset: the request one reads five form keys and the user one
 * copies four profile values. Fields they don't set stay null or false, and ContattiEmail prints
 * those as a dash.
 */
package it.belmedor.xtro.vw.utils.contacts;

import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.XTUser;

public class ContattiFields {

	public ContattiFields() {
		
	}
	
	/**
	 * Only nome, cognome, email, testo and telefono are read from the form; a key missing from the
	 * request leaves its field unset.
	 */
	public ContattiFields(WORequest request) {
		this.nome = request.stringFormValueForKey("nome");
		this.cognome = request.stringFormValueForKey("cognome");
		this.email = request.stringFormValueForKey("email");
		this.testo = request.stringFormValueForKey("testo");
		this.telefono = request.stringFormValueForKey("telefono");
	}
	
	/**
	 * testo is not set here, so the message text must be assigned afterwards.
	 */
	public ContattiFields(XTUser aUser) {
		this.nome = aUser.theName();
		this.cognome = aUser.theSurname();
		this.email = aUser.theEmail();
		this.telefono = aUser.thePhone();
	}
	
	public boolean signor;
	public boolean signora;
	public String nome;
	public String cognome;
	public String azienda;
	public String qualifica;
	public String indirizzo;
	public String numCivico;
	public String citta;
	public String cap;
	public String provincia;
	public String telefono;
	public String email;
	
	public String testo;
	
	public boolean privacy;
	
}
