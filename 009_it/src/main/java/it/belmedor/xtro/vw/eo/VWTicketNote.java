package it.belmedor.xtro.vw.eo;

import it.belmedor.xtro.XTUser;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWTicketNote extends _VWTicketNote {
	private static Logger log = Logger.getLogger(VWTicketNote.class);

	/**
	 * The note as a block of plain text for the ticket mail, e.g.
	 * "Nota del 03/05/2016 10:20 di Mario Rossi <mario@mail.example>:\ntext\n".
	 */
	public String emailBody() {
		StringBuilder b = new StringBuilder("Nota");
		if (dateCreation() != null) b.append(" del ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(dateCreation()));
		XTUser user = theUser();
		if (user != null) {
			b.append(" di ").append(user.theName() != null ? user.theName() + " " : "")
					.append(user.theSurname() != null ? user.theSurname() + " " : "")
					.append("<").append(user.theEmail()).append(">");
		}
		b.append(":\n");
		if (theDescription() != null) b.append(theDescription()).append("\n");
		return b.toString();
	}
}
