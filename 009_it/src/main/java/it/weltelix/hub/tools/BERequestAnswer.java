/*
 * Backend page for answering one contact request. The page supplies selectedRecord, a chosen
 * status and the reply text, and answerAction updates the status, emails the reply to the
 * requester and saves. requestSent tells the template that a reply went out.
 */
package it.weltelix.hub.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWDealerContact.RequestStatus;

import java.text.SimpleDateFormat;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class BERequestAnswer extends BEComponent {

    public BERequestAnswer(WOContext context) {
        super(context);
    }
    
    /**
     * Lists every enum constant as a status choice; ACCETTATA is preselected.
     */
    public NSArray<RequestStatus> status = new NSArray<RequestStatus>(RequestStatus.values());
    public VWDealerContact selectedRecord;
    public String risposta;
    public RequestStatus currentStatus;
    public RequestStatus selectedStatus = RequestStatus.ACCETTATA;
    public boolean requestSent = false;
    SimpleDateFormat df =  new SimpleDateFormat("dd/MM/yyyy");
    
    public WOActionResults answerAction() throws AddressException, MessagingException {
        // Both reply text and status are required; otherwise nothing changes and the page
        // re-renders.
        if (risposta != null && selectedStatus != null) {
            selectedRecord.setTheStatusEnum(selectedStatus);
            String text = new StringBuilder("Gentile utente, di seguito troverà la risposta in merito alla sua richiesta ").append(selectedRecord.theTipo())
                    .append(" del ").append(df.format(selectedRecord.dateRequest())).append(":\n\n\n").append(risposta).toString();
            ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
            mail.setToAddress(selectedRecord.theEmail());
            // Addresses looked up by site, request type and name are added as BCC; a null result
            // sends to the requester alone.
            NSArray<String> addresses = XTApplication.application().dealerContactsHelper().theIndirizziPerTipoRichiesta(vwsite(), selectedRecord.theTipo(),selectedRecord.theNominativo());
            if (addresses != null) mail.setBCCAddresses(addresses);
            // The from address is the logged-in user's email.
            mail.setFromAddress(user().theEmail());
            mail.setSubject(new StringBuilder(String.valueOf(AppSupport.EmailSubjectPrefix())).append(" risposta alla sua richiesta ").append(selectedRecord.theTipo()).toString());
            mail.setTextContent(text);
            mail.sendMail();
            // Saving happens after sending, so if sendMail throws, the status change stays unsaved
            // in the editing context.
            selectedRecord.editingContext().saveChanges();
            requestSent = true;
            // Clearing the reply makes a repeated submit do nothing until new text is entered.
            risposta = null;
        }
        return null;
    }
    
}
