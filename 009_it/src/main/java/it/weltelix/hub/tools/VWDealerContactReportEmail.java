package it.weltelix.hub.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;

import java.text.SimpleDateFormat;

/**
 * Report mail of the requests of one type that a dealer site has not handled yet (state NUOVA),
 * oldest first. vwsite and tipoRichiesta are set before use; textAlt is the plain-text version of
 * the report.
 */
public class VWDealerContactReportEmail extends ERXComponent {

	public XTContainer vwsite;
	public String tipoRichiesta;
	public String textAlt;
	public VWDealerContact currentRequest;

	private NSArray<VWDealerContact> requests;

	public VWDealerContactReportEmail(WOContext context) {
		super(context);
	}

	/**
	 * The site's pending, not deleted requests of the type; the site is the one whose behaviour the
	 * requester's extraField019 names, as in the requests dashboard.
	 */
	public NSArray<VWDealerContact> requests() {
		if (requests == null) {
			EOQualifier qualifier = ERXQ.and(
					ERXQ.is(VWDealerContact.THE_USER_KEY + "." + XTUser.EXTRA_FIELD019_KEY, vwsite.theBehaviour()),
					VWDealerContact.FLAG_DELETED.isFalse(),
					VWDealerContact.THE_TIPO.is(tipoRichiesta),
					VWDealerContact.THE_STATUS.is(RequestStatus.NUOVA.name()));
			requests = VWDealerContact.fetchVWDealerContacts(vwsite.editingContext(), qualifier, VWDealerContact.DATE_REQUEST.ascs());
			textAlt = textAlt(requests);
		}
		return requests;
	}

	public boolean hasRequests() {
		return requests().count() > 0;
	}

	private String textAlt(NSArray<VWDealerContact> records) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		StringBuilder b = new StringBuilder("Richieste di tipo ").append(tipoRichiesta).append(" da gestire per ")
				.append(vwsite.theName()).append(": ").append(records.count()).append("\n\n");
		for (VWDealerContact r : records) {
			b.append(r.dateRequest() != null ? df.format(r.dateRequest()) : "").append(" - ")
					.append(r.theNome()).append(" ").append(r.theCognome())
					.append(" <").append(r.theEmail()).append(">");
			if (r.theTelefono() != null) b.append(" tel. ").append(r.theTelefono());
			b.append("\n");
			if (r.theTestoRichiesta() != null) b.append(r.theTestoRichiesta()).append("\n");
			b.append("\n");
		}
		return b.toString();
	}
}
