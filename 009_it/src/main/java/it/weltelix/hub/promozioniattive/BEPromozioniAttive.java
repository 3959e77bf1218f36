/*
 * Backs a dealer page that checks and redeems promotion coupons through a remote web service,
 * moving through the three steps held in currentStep. verifyCodeAction posts the entered code and
 * dealer code to getDataByCode, keeps the parsed reply in theResponse, and moves to tokenStatus
 * when the reply holds a coupon. useCodeAction runs only when voucherUtilizzabile() finds a
 * single-use promotion not yet used; it posts to setCodeAsExpired and moves to
 * tokenModificationResult. Both actions ping the service first, log request and reply through
 * XTLogger in a short-lived editing context, and require the reply to echo the session ID. Errors
 * travel through the failResponse flags, which appendToResponse clears after each render.
 */
package it.weltelix.hub.promozioniattive;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTLogger;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.weltelix.hub.tools.BEComponent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.fluent.Content;
import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;
import org.json.JSONException;
import org.json.JSONObject;

public class BEPromozioniAttive extends BEComponent {

    
    public BEPromozioniAttive(WOContext context) {
        super(context);
    }

    /**
     * Page steps in order; the template shows one section per step through stepCodeInsertion,
     * stepViewStatus and stepViewModificationResult.
     */
    public static enum ProcessStep {
        tokenInsertion,
        tokenStatus,
        tokenModificationResult
    };

    public ProcessStep currentStep = ProcessStep.tokenInsertion;

    /**
     * Common request envelope for both service calls; communicationKey carries the session ID,
     * which validCommunicationKey later expects to find echoed in the reply. On a JSONException
     * the stack trace is printed and the partly filled object is still returned.
     */
    private JSONObject requestJSON() {
        JSONObject request = new JSONObject();
        try {
            request.put("source", "DEALERWEB");
            request.put("protocol", "ASP/1.0");
            request.put("secretPassword", "SECRET_PASSWORD_PLACEHOLDER");
            request.put("communicationKey", session().sessionID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    // Copy of the request without the password, for the operation log
    private static String requestForLog(JSONObject req) throws JSONException {
        // Reparsing the text gives an independent copy, so removing the password does not alter
        // the request object that is actually posted.
        JSONObject copy = new JSONObject(req.toString());
        copy.remove("secretPassword");
        return copy.toString();
    }
    
    /**
     * Fetches a dealer record by code as JSON; when the fetch yields null, or on URL, IO or JSON
     * errors, an empty XTJSONObject is returned.
     */
    protected XTJSONObject dealer(String code) {
        XTJSONObject o = null;
        try {
            o = new XTJSONObject();
            String _json = ERXStringUtilities.stringFromURL(new URL("http://dealers.example/Apps/WebObjects/DealersMonitor.woa/wa/vicDealer?code=" + code));
            if (_json == null)
                return o;
            return new XTJSONObject(_json);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public XTSession session() {
        return (XTSession)super.session();
    }
    
    public String theWOComponentName = "BEWrapper";
    public String theCode;
    public XTJSONObject theResponse = null;
    public String theDealerCode = "TEST";

    private XTJSONObject currentJSON;

    /**
     * Cached CSS class for the current promotion row, derived from its "used" flag; computed once
     * per currentJSON.
     */
    private String promoClass;
    public String promoClass() throws JSONException {
        if (promoClass == null) {
            promoClass = currentJSON.getBoolean("used") ? "promo promo-used" : "promo";
        }
        return promoClass;
    }
    
    /**
     * Clearing the cache here is what makes promoClass follow the row being rendered; without it,
     * every row would get the first row's class.
     */
    public void setCurrentJSON(XTJSONObject currentJSON) {
        this.currentJSON = currentJSON;
        promoClass = null;
    }
    
    public XTJSONObject currentJSON() { return currentJSON; }

    
    @Override
    public void appendToResponse(WOResponse response, WOContext context) {
        // Flags are cleared after the page is rendered, so an error message appears on one
        // response only and not on the next request.
        super.appendToResponse(response, context);
        hasResponseError = false;
        isCustomError = false;
        errorMsg = null;
    }
    
    /**
     * Records a message for the page and sets both flags; isCustomError stops isError from also
     * showing the service's own error. Returning null keeps the user on the same page.
     */
    public WOActionResults failResponse(String msg) {
        errorMsg = msg;
        hasResponseError = true;
        isCustomError = true;
        return null;
    }
    
    
    public WOActionResults verifyCodeAction() throws Exception {
        if (theCode != null) {
            // Drops the previous result and the cached voucher flag so a new check never shows or
            // redeems data from an earlier code.
            voucherUtilizzabile = null;
            theResponse = null;
            EOEditingContext ec = ERXEC.newEditingContext();
            
            try {
                String url = webserviceURL() + "getDataByCode";
                // Checks reachability with a 30-second timeout before posting.
                if (!ping(url, 30))
                    return failResponse("Servizio di verifica coupon non disponibile");
                    
                JSONObject req = requestJSON();
                JSONObject params = new JSONObject();
                params.put("dealerCode", theDealerCode);
                params.put("token", theCode);
                req.put("params", params);
                // excutePost returns null on any failure rather than throwing.
                String resp = excutePost(url, req.toString());
                
                // Logging richiesta,risposta
                XTLogger log = XTLogger.createXTLogger(ec);
                log.setDateOperation(new NSTimestamp());    
                log.setTheDescription("Verifica del codice: " + theCode + " - " + requestForLog(req));
                log.setTheHostAddress(XTWOUtilities.GetClientAddress(context().request()));
                log.setTheOperation("verifyCodeAction");
                log.setTheSessionID(session().sessionID());
                log.setTheUsername(user().theUsername());
                // The login time comes from the session editing context's user info and is
                // attached only when it is an NSTimestamp.
                Object p = session().defaultEditingContext().userInfoForKey("loginDate");
                if (p instanceof NSTimestamp)
                    log.setDateLogin((NSTimestamp)p);
                // The request log is saved before the reply is parsed, so it is recorded even when
                // the reply turns out to be unreadable.
                ec.saveChanges();
                
                try {
                    theResponse = new XTJSONObject(resp);
                    
                    log = XTLogger.createXTLogger(ec);
                    log.setDateOperation(new NSTimestamp());    
                    log.setTheDescription("Risultato verifica: " + theCode + " " + theResponse.toString());
                    log.setTheHostAddress(XTWOUtilities.GetClientAddress(context().request()));
                    log.setTheOperation("verifyCodeAction");
                    log.setTheSessionID(session().sessionID());
                    log.setTheUsername(user().theUsername());
                    if (p instanceof NSTimestamp)
                        log.setDateLogin((NSTimestamp)p);
                    ec.saveChanges();
                    
                    System.out.println("theResponse: " + theResponse);
                    
                    // An empty list means no coupon for this code; an object with that exact error
                    // text means the coupon belongs to another dealer; any other error falls
                    // through and is shown by isError.
                    Object o = theResponse.valueForKeyPath("response");
                    if (o instanceof ArrayList) {
                         if  (((ArrayList)o).size() == 0) 
                            return failResponse("Codice coupon non valido");
                    } else if  (o instanceof JSONObject) {
                        try {
                            String msg = ((JSONObject)o).getString("error");
                            if (msg.equals("Dealer Code in not correct"))
                                return failResponse("Questo coupon è associato ad un altro service partner");
                        } catch (JSONException e) {}
                    }
                    
                    // The key check runs after the shape checks, so a mismatched key is reported
                    // only when no earlier failure applied.
                    if (!validCommunicationKey())
                        return failResponse("Wrong communication key");
                    if (hasCoupon())
                        currentStep = ProcessStep.tokenStatus;
                    
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return failResponse("Risposta del servizio di verifica coupon non valida");
                }
            } finally {
                // Disposing in finally releases the editing context on every path, including the
                // early failResponse returns.
                ec.dispose();
            }
        }
        return null;
    }
    

    public String webserviceURL() {
        if (AppSupport.TestApplication()) {
            return "http://test-service.example/webservice/";
        } else {
            return "http://service.example/webservice/";
        }
    }
    
    
    public WOActionResults useCodeAction() throws Exception {
        // Runs only after a verification found a redeemable promotion; a null or false voucher
        // flag makes the action do nothing.
        if (Boolean.TRUE.equals(voucherUtilizzabile())) {
            EOEditingContext ec = ERXEC.newEditingContext();
            
            try {
                String url = webserviceURL() + "setCodeAsExpired";
                if (!ping(url, 30))
                    return failResponse("Servizio di convalida utilizzo coupon non disponibile");

                JSONObject req = requestJSON();
                JSONObject params = new JSONObject();
                params.put("token", theCode);
                params.put("dealerCode", theDealerCode);
                req.put("params", params);
                
                XTLogger log = XTLogger.createXTLogger(ec);

                // Logging richiesta,risposta
                log.setDateOperation(new NSTimestamp());    
                log.setTheDescription("Utilizzo del codice: " + theCode + " - " + requestForLog(req));
                log.setTheHostAddress(XTWOUtilities.GetClientAddress(context().request()));
                log.setTheOperation("useCodeAction");
                log.setTheSessionID(session().sessionID());
                log.setTheUsername(user().theUsername());
                Object p = session().defaultEditingContext().userInfoForKey("loginDate");
                if (p instanceof NSTimestamp)
                    log.setDateLogin((NSTimestamp)p);
                ec.saveChanges();
                
                // Unlike verification, the request is logged and saved before posting here.
                String resp = excutePost(url, req.toString());
                
                try {
                    theResponse = new XTJSONObject(resp);
                    
                    log = XTLogger.createXTLogger(ec);
                    log.setDateOperation(new NSTimestamp());    
                    log.setTheDescription("Risultato utilizzo: " + theCode + " " + theResponse.toString());
                    log.setTheHostAddress(XTWOUtilities.GetClientAddress(context().request()));
                    log.setTheOperation("useCodeAction");
                    log.setTheSessionID(session().sessionID());
                    log.setTheUsername(user().theUsername());
                    if (p instanceof NSTimestamp)
                        log.setDateLogin((NSTimestamp)p);
                    ec.saveChanges();
                    
                    // An empty list means nothing was updated; otherwise only the communication
                    // key decides whether the result step is shown.
                    Object o = theResponse.valueForKeyPath("response");
                    if  (o instanceof ArrayList) {
                         if  (((ArrayList)o).size() == 0) 
                            return failResponse("Elenco coupon vuoto");
                    } 
                    if (validCommunicationKey())
                        currentStep = ProcessStep.tokenModificationResult;
                    else
                        return failResponse("Wrong communication key");
                    
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return failResponse("Risposta del servizio di convalida utilizzo coupon non valida");
                }
            } finally {
                ec.dispose();
            }
        }
        return null;
    }
    
    
    public static boolean ping(String url, int timeout) {
        // The timeout arrives in seconds and is converted to milliseconds, applied to connect and
        // read alike; 30 becomes 30000.
        timeout *= 1000;
        // Only a leading "https" is rewritten, so the probe goes over plain HTTP.
        url = url.replaceFirst("^https", "http");
    
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode(); 
            System.out.println("responseCode: " + responseCode);
            // Any 2xx or 3xx status counts as available; 404 or 500 gives false, as does any
            // IOException such as a timeout.
            return (200 <= responseCode && responseCode <= 399);
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }    


    public boolean stepViewStatus() {
        if (currentStep == ProcessStep.tokenStatus)
            return true;
        return false;
    }

    public boolean stepCodeInsertion() {
        if (currentStep == ProcessStep.tokenInsertion)
            return true;
        return false;
    }

    public boolean stepViewModificationResult() {
        if (currentStep == ProcessStep.tokenModificationResult)
            return true;
        return false;
    }

    /**
     * True when the coupon status equals 1; equals against the boxed Integer means a status parsed
     * as another number type would not match.
     */
    public boolean statoPositivo() {
        if (jsonResponse() != null)
            return (hasCoupon() && theResponse.valueForKeyPath("response.coupon.status").equals(1));
        else
            return false;
    }

    public boolean statoNegativo() {
        if (jsonResponse() != null)
            return (hasCoupon() && theResponse.valueForKeyPath("response.coupon.status").equals(3));
        else
            return false;
    }
    
    public boolean statoParziale() {
        if (jsonResponse() != null)
            return (hasCoupon() && theResponse.valueForKeyPath("response.coupon.status").equals(2));
        else
            return false;
    }

    public boolean hasResponseError;
    public String errorMsg;

    /**
     * Reports a service-side error only when no custom error from failResponse is active.
     */
    public boolean isError() {
        if (jsonResponse() != null)
            if (theResponse.valueForKeyPath("response.error") != null && !isCustomError) 
                return true;
        return false;
    }
    
    public boolean hasCoupon() {
        return (jsonResponse() != null ? theResponse.valueForKeyPath("response.coupon") != null : false);
    }
    
    public XTJSONObject jsonResponse() {
        try {
            // A reply whose "response" is a list makes the cast fail, and null is returned;
            // hasCoupon and the status checks then report false.
            return (theResponse != null ? (XTJSONObject)theResponse.valueForKeyPath("response") : null);
        } catch(Exception ex) {
            return null;
        }
    }

    /**
     * @return response is mine
     */
    public boolean validCommunicationKey() {
        if (theResponse == null)
            return false;
        try {
            String ck = theResponse.getString("communicationKey");
            return session().sessionID().equals(ck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public boolean noCoupon() { return !hasCoupon(); }

    public static String excutePost(String targetURL, String requestBody) {
        HttpURLConnection connection = null;  
        try {
            // The whole JSON request goes as a single URL-encoded form field named "request".
            List<NameValuePair> fields = Form.form().add("request", requestBody).build();
            
            Request req = Request.Post(targetURL).bodyForm(fields);
            // The fluent client's returnContent throws for status codes of 300 and above, so such
            // replies end in the catch and give null.
            Content resp = req.execute().returnContent();
            
            return resp.asString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(connection != null) {
                connection.disconnect(); 
            }
        }
    }
    
    public boolean isCustomError;
    /**
     * Three-valued: null until a redeemable promotion is found, then TRUE; reset to null by
     * verifyCodeAction.
     */
    private Boolean voucherUtilizzabile;
    
    public Boolean voucherUtilizzabile() {
        // Computed only for status 1 or 2. With promotions [{disposable:true, used:true},
        // {disposable:true, used:false}] the loop stops at the second and caches TRUE. If none
        // qualifies, the value stays null and is recomputed on each call.
        if (voucherUtilizzabile == null && (statoPositivo() || statoParziale())) {
            try {
                ArrayList<XTJSONObject> promo = (ArrayList)theResponse.valueForKeyPath("response.coupon.promotions");
                if (promo != null) {
                    for (XTJSONObject o : promo) {
                        try {
                            // Entries missing either flag throw JSONException and are skipped, not
                            // treated as redeemable.
                            boolean disposable = o.getBoolean("disposable");
                            boolean used = o.getBoolean("used");
                            if (disposable && !used) {
                                voucherUtilizzabile = true;
                                break;
                            }
                        } catch(JSONException jenn) {}
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return voucherUtilizzabile;
    }
    
}
