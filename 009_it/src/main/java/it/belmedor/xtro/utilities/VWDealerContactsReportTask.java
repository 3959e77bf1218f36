/*
 * Emails each dealer site a report of contact requests for each request type, sending it to the
 * addresses the application's helper gives for that site and type. When the timer runs, _run calls
 * process(0), which fetches the sites and renders one report component per site and type. A report
 * is sent only when that pair has recipients and requests. One editing context serves the whole
 * run and is disposed of at the end.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.concurrency.ERXTimerTask;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXProperties;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.weltelix.hub.tools.VWDealerContactReportEmail;
import it.weltelix.hub.tools.VWDealerContactsHelper;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

public class VWDealerContactsReportTask extends ERXTimerTask {

	public static final Logger log = Logger.getLogger(VWDealerContactsReportTask.class);

	/**
	 * When null, every container flagged as a minisite is reported; otherwise only the container
	 * with this ID.
	 */
	private Integer dealerID = null;
	WOContext cont;

	public VWDealerContactsReportTask(WOContext c, Integer dealerID) {
		super();
		this.cont = c;
		this.dealerID = dealerID;
	}

	public VWDealerContactsReportTask(WOContext c) {
		super();
		this.cont = c;
		this.dealerID = null;
	}

	/**
	 * Invia i report per sito e tipo di richiesta; con max diverso da 0
	 * si ferma dopo il sito in cui sono state inviate almeno max email.
	 */
	public void process(int max) {

		// Counts only mails whose send call returned; address or messaging failures are printed
		// and not counted.
		int count = 0;

		if (XTApplication.application().dealerContactsHelper() == null)
			throw new Error("Non hai definito il dealerContactsHelper, vai ovveride del metodo in Application");
		VWDealerContactsHelper helper = XTApplication.application().dealerContactsHelper();

		NSArray<String> tipi = helper.theTipoRichiesteReport();
		EOEditingContext ec = ERXEC.newEditingContext();

		EOQualifier qualifier = dealerID != null ?
				XTContainer.ID_XT_CONTAINER.is(dealerID) :
					XTContainer.FLAG_MINISITE.isTrue();

		NSArray<XTContainer> sites = XTContainer.fetchXTContainers(ec, qualifier, null);

		// Makes the shared context render absolute URLs, so links written into the mailed HTML
		// still resolve outside the application.
		cont.generateCompleteURLs();

		String fromAddress = "noreply@" + ERXProperties.stringForKey("it.hub.domain");
		String componentName = ERXProperties.stringForKeyWithDefault("VWDealerContactsReport.emailComponent", VWDealerContactReportEmail.class.getName());
		log.info("From address: " + fromAddress);
		for(XTContainer vwsite : sites) {
			for(String tipo : tipi) {
				// A fresh component per site and type pair, all sharing the same context.
				VWDealerContactReportEmail component = (VWDealerContactReportEmail)ERXApplication.application().pageWithName(componentName, cont);
				component.vwsite = vwsite;
				component.tipoRichiesta = tipo;

				NSArray<String> destinationAddresses = helper.theIndirizziPerTipoRichiesta(vwsite, tipo, null);

				// A pair with requests but no recipients is logged as an error, and so is a pair
				// with recipients but no requests.
				if(destinationAddresses != null && component.hasRequests()) {
					component.generateResponse();

					log.info("I destinatari per richieste di tipo: " + tipo + " sono: " + destinationAddresses + " per sito: " + vwsite.theName());

					ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
					mail.setComponent(component);
					mail.setHiddenPlainTextContent(component.textAlt);
					try {
						mail.setFromAddress(fromAddress);
						mail.setToAddresses(destinationAddresses);
						mail.setSubject(AppSupport.EmailSubjectPrefix() + " Report richieste informazioni");
						mail.sendMail();
						++count;
					} catch (AddressException e) {
						e.printStackTrace();
					} catch (MessagingException e) {
						e.printStackTrace();
					}
				} else {
					log.error("I destinatari per richieste di tipo: " + tipo + " non disponibili per sito: " + vwsite.theName());
				}
			}
			// The limit is checked only after a site's types are all done, so with max 2 and a
			// site sending 3 mails, all 3 go out before stopping.
			if(max != 0 && count >= max) {
				break;
			}
		}
		ec.dispose();
	}

	@Override
	public void _run() {
		// Zero disables the limit, so every site is processed.
		process(0);
	}
}
