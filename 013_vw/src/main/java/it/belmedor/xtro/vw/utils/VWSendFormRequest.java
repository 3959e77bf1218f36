/*
 * Forwards pending dealer contact requests to a remote web service as a scheduled timer task. Each
 * run fetches the contacts that have no sent date, oldest request first, and finds each contact's
 * site container from the user's key. It then picks the send method for that container and builds
 * a JSON payload, either from the td.json resource for test drive and quote requests or from an
 * inline template for every other request type. sendToWS wraps the payload in a base64 envelope
 * and POSTs it outside development mode; on a "Correct" reply it stamps the sent date and saves.
 * Failures are mailed through notifica, and contacts whose container cannot be found are deleted
 * at the end of the run.
 */
package it.belmedor.xtro.vw.utils;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXTimerTask;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXProperties;
import er.extensions.foundation.ERXUtilities;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timer calls _run; each run creates its own editing context, which every fetched contact,
 * every save in sendToWS and every deletion share until it is disposed.
 */
public class VWSendFormRequest extends ERXTimerTask { 
	private final Logger log = Logger.getLogger(VWSendFormRequest.class);
	
	/**
	 * Closing the MIME encoder stream before reading the buffer is what writes the final partial
	 * group and padding; the output contains line breaks, which sendToWS strips.
	 */
	public static byte[] encode(byte[] b) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStream b64os = MimeUtility.encode(baos, "base64");
		b64os.write(b);
		b64os.close();
		return baos.toByteArray();
	}

	/**
	 * Sostituisce "&" con "e" e rimuove i tag dal testo.
	 * @param s
	 * @return il testo ripulito, oppure null se s e' null
	 */
	public static String sanitize(String s) {		
		if (s==null) return null;
		// Ampersands are replaced before the tag pattern runs, so "<b>Ciao</b> & saluti" becomes
		// "Ciao e saluti".
		s=s.replace("&", "e");
		// A match needs '<', an optional '/' or '!', at least one letter or digit, then everything
		// up to '>'; so "a < b" is left as it is, because a space follows the '<'.
		s=s.replaceAll("<[/\\!]?[a-zA-Z0-9]+[^>]*[/]?>","");		
		return s;
	}
	
	/**
	 * Returns a JSONObject with keys methodGenericContact and methodTestDrive for one dealer
	 * container. A dealer override in the extras JSON wins; failing that, a server or dealer test
	 * flag forces TEST on both; otherwise the XTProperty values apply, with defaults HTTP and
	 * TEST. Throws IllegalStateException when either value is not HTTP or TEST, and _run then
	 * skips the contact.
	 */
	private JSONObject methods(XTContainer dealer, boolean serverConfTest) {
		JSONObject _log = new JSONObject();
		// The flag counts only when the metadata key exists and holds true; a value that is not a
		// Boolean fails the cast with ClassCastException.
		boolean dealerTest=(dealer.mainLanguageMetadatasDictionary().objectForKey("flagTest")!=null && (Boolean)dealer.mainLanguageMetadatasDictionary().objectForKey("flagTest"));
		boolean allowOverride=false;
		
		String methodGenericContact=(String)XTProperty.valueOf("IXSSoptions.method", "HTTP");
		String methodTestDrive=(String)XTProperty.valueOf("TestDrive.IXSSoptions.method", "TEST");
		
		if (dealer.theExtrasJSON().has("allowOverride")) {
			try {
				// The override is enabled only when both method keys are present as well, so a
				// partial override falls back to the test and property logic; a non-boolean value
				// is printed and leaves allowOverride false.
				allowOverride=dealer.theExtrasJSON().getBoolean("allowOverride") && dealer.theExtrasJSON().has("methodTestDrive") && dealer.theExtrasJSON().has("methodGenericContact");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (allowOverride) {
			try {
				// If the second getString fails, the generic method is already overridden while
				// the test drive method keeps its property value; both are still checked below.
				methodGenericContact=dealer.theExtrasJSON().getString("methodGenericContact");
				methodTestDrive=dealer.theExtrasJSON().getString("methodTestDrive");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (serverConfTest || dealerTest) {
			// Test flags are consulted only when there is no override, so an override can send
			// HTTP even on a test server.
			methodGenericContact="TEST";
			methodTestDrive="TEST";
		}
		
		// Example: an override of "SOAP" for either method reaches the throw, and the contact is
		// skipped for this run.
		if (!( 
			("HTTP".equals(methodGenericContact) || "TEST".equals(methodGenericContact)) &&
			("HTTP".equals(methodTestDrive) || "TEST".equals(methodTestDrive))
		)) {
			throw new IllegalStateException("I valori assunti da methodGenericContact ("+methodGenericContact+") e methodTestDrive ("+methodTestDrive+") sono anomali");
		}
		
		try {
			_log.put("methodGenericContact", methodGenericContact);
			_log.put("methodTestDrive", methodTestDrive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return _log;
	}
	
	@Override
	public void _run() { 
		EOEditingContext ec=ERXEC.newEditingContext();
		// Only unsent contacts are fetched, in ascending request date. A contact leaves this set
		// once sendToWS stores a sent date, so any contact that fails is retried on every later
		// run.
		NSArray<VWDealerContact> contacts=VWDealerContact.fetchVWDealerContacts(ec, VWDealerContact.DATE_SENT.isNull(), VWDealerContact.DATE_REQUEST.ascs());
		NSMutableArray<VWDealerContact> toRemove=new NSMutableArray<VWDealerContact>();
		for(VWDealerContact contact : contacts) {
			String tipoRichiesta=contact.theTipo();
			String gender="2";
			
			if (contact.theUser()!=null) {				
				// A null gender or "m" (in any case) gives code "2"; any other value gives "1".
				// Contacts without a user keep the default but are not processed further.
				gender = contact.theUser().theGender()==null || contact.theUser().theGender().equalsIgnoreCase("m") ? "2" : "1";
				
				// Contacts whose user has no site key are skipped without logging; they stay
				// pending and are never deleted.
				String siteKey=contact.theUser().extraField019();
				if (siteKey!=null) {
					
					XTContainer container = XTContainer.containerWithBehaviour(ec, siteKey);			
					if (container!=null) {
						
						JSONObject methods;
						try {
							methods=methods(container,XTApplication.serverConf().test());
						} catch (IllegalStateException e) {
							log.error(e.getMessage());
							// The contact stays unsent and is retried on the next run.
							continue;
						}
						
						String idVW=(String)container.mainLanguageMetadatasDictionary().objectForKey("codice_concessionario");
						// Formats the request time as a local date and time with no zone offset;
						// the same string fills Timestamp and, for other request types, the
						// appointment timestamps.
						String timeStampFromString=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(contact.dateRequest());
						// TestDrive and Preventivo are built from the td.json template; every
						// other request type uses the inline template in the else branch.
						if (tipoRichiesta.equals("TestDrive") || tipoRichiesta.equals("Preventivo")) { 
	
							boolean isTestDrive = tipoRichiesta.equals("TestDrive");
							// Falls back to TEST if the key cannot be read.
							String method="TEST";
							try {
								method=methods.getString("methodTestDrive");
							} catch (JSONException e) {
								e.printStackTrace();
							}							
							log.info("methodTestDrive "+method);
							String vwrs=container.mainLanguageTitle().theContent();							
							
							String jsonPath=Application.application().resourceManager().
									pathURLForResourceNamed("td.json", null, null).getFile();
							
							try {							
								VWTestDriveModel modello;
								
								try {
									// fetchRequired throws when no model, or more than one,
									// matches the derivative code; that case is treated as an
									// invalid model.
									modello=VWTestDriveModel.fetchRequiredVWTestDriveModel(contact.editingContext(),VWTestDriveModel.THE_MODEL_DERIV.is(contact.theModello()));
								} catch (Exception t) {
									modello=null;
								}
								
								if (modello!=null) {
									// A failed read throws IOException, which the outer catch
									// turns into a notification mail.
									String baseJSON=ERXFileUtilities.stringFromFile(new File(jsonPath));							
								
									try {
										XTJSONObject json=new XTJSONObject(baseJSON);
										
										// Names and model come straight from the form, so the
										// whole line goes through sanitize before it is stored.
										String textLine="Il cliente "+contact.theNome()+" "+contact.theCognome()+" ha richiesto "+(isTestDrive ? "di effettuare un TD" : "un preventivo")+" per il modello "+contact.theModello()+" presso la concessionaria VW"+idVW+" - "+vwrs;
										json.takeValueForKey(gender, "Sex");								
										
										json.takeValueForKey(method, "method");
										json.takeValueForKey(new SimpleDateFormat("yyyy-MM-dd").format(contact.dateRequest()), "LastChangedDate");
										json.takeValueForKey(contact.theNome(), "FirstName");
										json.takeValueForKey(contact.theCognome(), "LastName");
										json.takeValueForKey(sanitize(textLine), "TextLine");
										json.takeValueForKeyPath(timeStampFromString, "Timestamp");								
										
										json.takeValueForKey("VW"+idVW, "contact_point");
										json.takeValueForKey("VW"+idVW+" Richiesta "+((isTestDrive) ? "Test Drive" : "Preventivo"), "leadsubject");
										json.takeValueForKey(idVW, "Dealer");
										json.takeValueForKey(modello.theModel(), "model_code");
										json.takeValueForKey(modello.theModelDeriv(), "model_deriv_code");									
										
										if (!isTestDrive) {
											// Only quote requests carry a Campaign value; test
											// drives leave the template's value unchanged.
											json.takeValueForKey("ITVW_DEALERWEB_PR", "Campaign");
										}								
																
										int l=modello.theDescription().length();								
										String pr = isTestDrive ? "TD" : "PD";
										// Descriptions under 15 chars get the longer prefix, and
										// the result is capped at 30. For example, a 10-char test
										// drive description gives "Rich. TD " plus 10 chars, 19 in
										// all; a 28-char quote description gives 34 chars, which
										// are cut to 30.
										String d=((l<15) ? "Rich. "+pr+" " : "R. "+pr+" ")+modello.theDescription();
										
										if (d!=null && d.length()>30) {
											d=d.substring(0, 30);
										}	
										
										JSONObject o;
										
										// Each nested object is read from the template, its value
										// changed and written back. A template missing any of
										// these keys makes getJSONObject throw JSONException,
										// which the catch below handles.
										o=json.getJSONObject("email");
										o.put("value", contact.theEmail());
										json.takeValueForKey(o, "email");
										
										o=json.getJSONObject("mobile_phone");								
										o.put("value", contact.theTelefono());
										json.takeValueForKey(o, "mobile_phone");
										
										o=json.getJSONObject("z_robin_all_orig");
										o.put("value", d);
										json.takeValueForKey(o, "z_robin_all_orig");						
										
										o=json.getJSONObject("z_robin_profile_orig");									
										o.put("value", d);
										json.takeValueForKey(o, "z_robin_profile_orig");
										
										System.out.println(this.getClass().getName()+" "+contact.flagProfiling());
										// Consent flags map true to "2" and false to "1", the same
										// mapping the generic branch uses.
										String profiling="2";
										if (!contact.flagProfiling()) { 
											profiling="1";
										}
										o=json.getJSONObject("z_robin_profile_value");
										o.put("value", profiling);
										json.takeValueForKey(o, "z_robin_profile_value");
										
										String flagMarketing="2";
										if (!contact.flagMarketing()) { 
											flagMarketing="1";
										}
										o=json.getJSONObject("z_robin_all_value");
										o.put("value", flagMarketing);
										json.takeValueForKey(o, "z_robin_all_value");

										// Both consent dates use the request date, not the send
										// time, in day.month.year form.
										d=new SimpleDateFormat("dd.MM.yyyy").format(contact.dateRequest());								
										o=json.getJSONObject("z_robin_profile_date");									
										o.put("value", d);
										json.takeValueForKey(o, "z_robin_profile_date");
										
										d=new SimpleDateFormat("dd.MM.yyyy").format(contact.dateRequest());
										o=json.getJSONObject("z_robin_all_date");									
										o.put("value", d);
										json.takeValueForKey(o, "z_robin_all_date");
										
										o=json.getJSONObject("IXSSoptions");									
										o.put("groupkey", contact.theEmail());									
										o.put("method", method);
										// The contact's primary key is the reference, which ties
										// the remote record to this contact; the generic branch
										// sends a fixed "1".
										o.put("reference", contact.primaryKey());
										
										json.takeValueForKey(o, "IXSSoptions");								
										
										// The boolean result is ignored because sendToWS persists
										// success itself; on failure the contact stays pending.
										sendToWS(contact,json.toString());
									} catch (JSONException e) {
										// Outside development mode the stack trace is mailed; in
										// development it is only printed.
										if (!Application.isDevelopmentModeSafe()) {
											notifica("Error invio a pallino","JSONException "+ERXUtilities.stackTrace(e));
										} else {
											e.printStackTrace();
										}
									}								
								} else {
									// An unmatched model is only logged, so the contact is rebuilt
									// and rejected again on every run.
									log.error("modello : "+contact.theModello()+" non valido");
								}
							} catch (IOException e) {
								e.printStackTrace();
								notifica("Error invio a pallino","IOException "+ERXUtilities.stackTrace(e));
							}
						} else {
							String method="TEST";
							try {
								method=methods.getString("methodGenericContact");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							log.info("methodGenericContact "+method);
							
							// The change date and time come from the current clock when the
							// payload is built, not from the request date.
							String last_change_date = new SimpleDateFormat("yyyy-MM-dd").format(new NSTimestamp());
							String last_change_date_dot = new SimpleDateFormat("dd.MM.yyyy").format(new NSTimestamp());
							String last_change_time = new SimpleDateFormat("HH:mm:ss").format(new NSTimestamp());							
							// Only the method and today's dotted date are spliced into the string.
							// The remaining fields are either overwritten below or sent as they
							// appear in the template.
							String baseJSON="{\"IXSSoptions\": {\"grouped\": 0,\"maxAttempts\": 10,\"method\": \""+method+"\",\"reference\": \"1\",\"type\": \"inforequest\"},\"Brand\": \"VW\",\"Sender\": \"VW\",\"FirstName\": \"Mario\",\"LastName\": \"Rossi\",\"sex\": \"2\",\"Timestamp\": \"2012-08-01T11:48:17+02:00\",\"TextLine\": \"contenuto del campo di testo che l'utente pu\u00f2 compilare\",\"RequestedChannel\": \"NOC\",\"RequestedReaction\": \"000\",\"Addressee\": \"213\",\"Intact\": \"201\",\"ProcessType\": \"Z001\",\"Subject\": \"VW00127-ContattoVendita\",\"Channel\": \"WEB\",\"Direction\": \"0\",\"Concretion\": \"CR37\",\"UserStatus\": \"FINI\",\"Priority\": \"5\",\"Last_change_date\": \"2012-07-20\",\"Last_change_time\": \"12: 00: 00\",\"LastChangedBy\": \"VW\",\"mobile_phone\": {\"address_no\": \"1\",\"communication_type\": \"TEL\",\"value\": \"3400000000\",\"country_iso\": \"IT\",\"standard_in_type\": \"true\"},\"email\": {\"address_no\": \"1\",\"communication_type\": \"INT\",\"value\": \"mario.rossi@mail.example\",\"country_iso\": \"IT\",\"standard_in_type\": \"true\"},\"z_robin_all_value\": {\"value\": \"2\",\"code\": \"Z_ROBIN_ALL\",\"class\": \"ZCRM_CHANNEL\"},\"z_robin_all_date\": {\"value\": \""+last_change_date_dot+"\",\"code\": \"Z_ROBIN_ALL_DATE\",\"class\": \"ZCRM_CHANNEL\"},\"z_robin_all_orig\": {\"value\": \"FormConcessionariaVW00127\",\"code\": \"Z_ROBIN_ALL_ORIG\",\"class\": \"ZCRM_CHANNEL\"},\"z_robin_profile_value\": {\"value\": \"2\",\"code\": \"Z_ROBIN_PROFILE\",\"class\": \"ZCRM_CHANNEL\"},\"z_robin_profile_date\": {\"value\": \"2012-08-23\",\"code\": \"Z_ROBIN_PROFILE_DATE\",\"class\": \"ZCRM_CHANNEL\"},\"z_robin_profile_orig\": {\"value\": \"FormConcessionariaVW00127\",\"code\": \"Z_ROBIN_PROFILE_ORIG\",\"class\": \"ZCRM_CHANNEL\"},\"zcrmit_dealpref_vw\": {\"value\": \"00127\",\"code\": \"ZCRMIT_DEALPREF_VW\",\"class\": \"ZCRMIT_MKT_VW\"},\"partner1\": {\"RefPartnerHandle\": \"1\",\"PartnerFunction\": \"00000015\"},\"partner2\": {\"RefPartnerHandle\": \"1\",\"PartnerFunction\": \"00000009\"},\"partner3\": {\"PartnerFunction\": \"00000024\",\"PartnerNumber\": \"00127\",\"PartnerNumberType\": \"BP\"},\"appointment1\": {\"AppointmentType\": \"Z_ARTDATE\",\"TimestampFrom\": \"2012-08-23T11: 48: 17+02: 00\"},\"appointment2\": {\"AppointmentType\": \"Z_ENTRYFIRM\",\"TimestampFrom\": \"2012-08-23T11: 48: 17+02: 00\"},\"appointment3\": {\"AppointmentType\": \"Z_ENTRYCUST\",\"TimestampFrom\": \"2012-08-23T11: 48: 17+02: 00\"}}";
							try {
								log.debug("Invio contatto attivato: "+siteKey);
								// Jackson turns the template into nested maps, and wrapping them
								// in NSMutableDictionary lets the dotted key paths below address
								// nested entries.
								HashMap json=new ObjectMapper().readValue(baseJSON, HashMap.class);

								NSMutableDictionary jsonNs=new NSMutableDictionary(json);
								jsonNs.takeValueForKeyPath("1", "IXSSoptions.reference");
								jsonNs.takeValueForKeyPath("VW"+idVW, "partner3.PartnerNumber");
								jsonNs.takeValueForKeyPath(contact.theNome(), "FirstName");
								jsonNs.takeValueForKeyPath(contact.theCognome(), "LastName");
								jsonNs.takeValueForKeyPath(gender, "sex");
								jsonNs.takeValueForKeyPath(timeStampFromString, "Timestamp");
								jsonNs.takeValueForKeyPath(sanitize(contact.theTestoRichiesta()), "TextLine");											
								if (tipoRichiesta!=null) {
									jsonNs.takeValueForKeyPath("VW"+idVW+" - "+tipoRichiesta, "Subject");
									jsonNs.takeValueForKeyPath("VW"+idVW+" - "+tipoRichiesta, "Subject");
									// The Concretion value comes from the application's dealer
									// contacts helper and replaces the template's value only when
									// a request type is present.
									String concretion=Application.application().dealerContactsHelper().concretion(contact);
									
									// Service requests with a model gain an extra object carrying
									// that model; those without a model send none.
									if (tipoRichiesta.equalsIgnoreCase("Tagliando") && contact.theModello()!=null) {										
										NSMutableDictionary<String,String> zcrmit_vw_tagliando_modello=new NSMutableDictionary<String, String>();
										zcrmit_vw_tagliando_modello.setObjectForKey(contact.theModello(), "value");
										zcrmit_vw_tagliando_modello.setObjectForKey("ZCRMIT_VW_TAGLIANDO_MODELLO", "code");
										zcrmit_vw_tagliando_modello.setObjectForKey("ZCRMIT_SERVICE_VW", "class");
										jsonNs.setObjectForKey(zcrmit_vw_tagliando_modello, "zcrmit_vw_tagliando_modello");
									}																		
									
									jsonNs.takeValueForKeyPath(concretion, "Concretion");																	
								}

								jsonNs.takeValueForKeyPath(last_change_date, "Last_change_date");
								jsonNs.takeValueForKeyPath(last_change_time, "Last_change_time");
								if (contact.theTelefono()!=null) {								
									jsonNs.takeValueForKeyPath(contact.theTelefono(), "mobile_phone.value");
								} else {
									// Without a phone number the whole mobile_phone object is
									// removed, not just emptied.
									jsonNs.removeObjectForKey("mobile_phone");
								}
		
								// Marketing consent false gives "1" and true gives "2"; profiling
								// below follows the same rule.
								if (!contact.flagMarketing()) { 
									jsonNs.takeValueForKeyPath("1", "z_robin_all_value.value");
								} else {
									jsonNs.takeValueForKeyPath("2", "z_robin_all_value.value");
								}
								
								if (!contact.flagProfiling()) { 
									jsonNs.takeValueForKeyPath("1", "z_robin_profile_value.value");
								} else {
									jsonNs.takeValueForKeyPath("2", "z_robin_profile_value.value");
								}
								
								// With a 5-char dealer code the origin text is 18 chars, so the
								// 30-char cap is not reached.
								String v="Form conc. VW"+idVW;		
								if (v!=null && v.length()>30)
									v=v.substring(0, 30);								
								
								jsonNs.takeValueForKeyPath(contact.theEmail(), "email.value");
								jsonNs.takeValueForKeyPath(v, "z_robin_all_orig.value");
								
								jsonNs.takeValueForKeyPath(new SimpleDateFormat("dd.MM.yyyy").format(contact.dateRequest()), "z_robin_profile_date.value");
								
								jsonNs.takeValueForKeyPath(v, "z_robin_profile_orig.value");
								jsonNs.takeValueForKeyPath(idVW, "zcrmit_dealpref_vw.value");
								jsonNs.takeValueForKeyPath(idVW, "PartnerFunction.PartnerNumber");
								// All three appointments carry the request timestamp built before
								// the branch.
								jsonNs.takeValueForKeyPath(timeStampFromString, "appointment1.TimestampFrom");
								jsonNs.takeValueForKeyPath(timeStampFromString, "appointment2.TimestampFrom");
								jsonNs.takeValueForKeyPath(timeStampFromString, "appointment3.TimestampFrom");																				
	
								// JSONObject serialises the dictionary, including the nested maps,
								// into the string that is sent.
								JSONObject respJSON=new JSONObject(jsonNs);
								String s=respJSON.toString();								
								sendToWS(contact,s);
								
							} catch (JsonParseException e) {
								if (!Application.isDevelopmentModeSafe()) {								
									notifica("Error invio a pallino","JsonParseException "+ERXUtilities.stackTrace(e));
								} else {
									e.printStackTrace();
								}
							} catch (JsonMappingException e) {
								if (!Application.isDevelopmentModeSafe()) {								
									notifica("Error invio a pallino","JsonMappingException "+ERXUtilities.stackTrace(e));
								} else {
									e.printStackTrace();
								}
							} catch (IOException e) {
								if (!Application.isDevelopmentModeSafe()) {
									notifica("Error invio a pallino","IOException "+ERXUtilities.stackTrace(e));
								} else {
									e.printStackTrace();
								}
							} catch (Exception e) {
								// This catch also covers runtime failures such as a missing
								// template entry during the key path updates; like the others, it
								// mails outside development mode.
								if (!Application.isDevelopmentModeSafe()) {
									notifica("Error invio a pallino","Exception "+ERXUtilities.stackTrace(e));
								} else {
									e.printStackTrace();
								}
							}						
						}
					} else {
						toRemove.add(contact);
						log.error("Container not found: "+siteKey);
					}
				}
			}						
		}
		
		// Deletion waits until the loop ends so that the fetched array is not changed while it is
		// iterated; each delete is saved at once. Such a save also writes any unsaved payload
		// fields left on other contacts in the same context.
		for (VWDealerContact vwDealerContact : toRemove) {
			ec.deleteObject(vwDealerContact);
			ec.saveChanges();
		}
		
		// Disposing the context releases every contact fetched in this run; the next run fetches
		// them again.
		ec.dispose();
		ec=null;
	}
	
	/**
	 * Returns true only outside development mode and when the service replies with error
	 * "Correct". The JSON text is UTF-8 encoded, base64 encoded and placed as data in a fixed
	 * envelope, which is POSTed as a form field. Every other outcome returns false and leaves the
	 * contact pending.
	 */
	public boolean sendToWS(VWDealerContact contact, String s) {
		try {
			// Line breaks added by the MIME encoder are removed so the data field is one
			// continuous base64 string.
			String base64=new String(encode(s.getBytes("UTF-8"))).replace("\n", "").replace("\r", "");
			JSONObject respObject=new JSONObject();
			respObject.put("protocol", "ptm");
			respObject.put("version", "1.0.0");
			respObject.put("encapsulationType", "PLAIN");
			respObject.put("dataType", "json");
			respObject.put("sender", "belmedor");
			respObject.put("data", base64);
			String resp = respObject.toString();

			if (!Application.isDevelopmentModeSafe()) {
				// Send data
				OutputStreamWriter wr = null;
				BufferedReader rd = null;
				try {
					// The body is a URL-encoded form with one field, packet, holding the whole
					// envelope as JSON.
					String data = URLEncoder.encode("packet", "UTF-8") + "=" + URLEncoder.encode(resp, "UTF-8");
					// Defined URL  where to send data
					URL url = new URL(ERXProperties.stringForKeyWithDefault("it.vw.ixss.URL", "http://ixss.example/request/connection"));

					// Send POST data request	        
					URLConnection conn = url.openConnection();
					// Enabling output makes the connection send the body as a POST request.
					conn.setDoOutput(true);
					wr = new OutputStreamWriter(conn.getOutputStream());
					wr.write(data);
					wr.flush();	        

					// Get the response
					rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;	        
					String jsonResp="";
					// Reply lines are joined without separators before parsing, so the reply must
					// be JSON that survives losing its line breaks.
					while ((line = rd.readLine()) != null) {
						System.out.println(this.getClass().getName()+" "+line);
						jsonResp+=line;
					}						

					JSONObject o = new JSONObject(jsonResp);
					// A reply without an error field throws JSONException, and a non-string value
					// fails the cast; both go to the catches below and are mailed.
					String e=(String)o.get("error");

					wr.close();
					rd.close();
					// Payload and reply are set on the contact in both outcomes but saved here
					// only on success.
					contact.setThePayload(resp);
					contact.setThePayloadAnswer(jsonResp);

					if (e.equalsIgnoreCase("Correct")) {
						// The sent date removes the contact from later fetches; test drive and
						// quote contacts are also flagged as deleted.
						contact.setDateSent(new NSTimestamp());
						if (contact.theTipo().equalsIgnoreCase("TestDrive") ||
							contact.theTipo().equalsIgnoreCase("Preventivo")) {
							contact.setFlagDeleted(true);
						}
						contact.editingContext().saveChanges();
						return true;
					} else {
						// Any other error text is mailed with both the sent envelope and the
						// received reply.
						notifica("Errore invio a pallino","Ho inviato:\n\n"+resp+"\n\nHo ricevuto come risposta:\n\n"+jsonResp);
						return false;
					}					
				} catch(JSONException jsonException) {
					jsonException.printStackTrace();
					notifica("Errore invio a pallino JSONException","Ho inviato:\n\n"+resp+"\n\nHo ricevuto come exception:\n\n"+ERXUtilities.stackTrace(jsonException));
					return false;					
				} catch (Exception e) {											
					e.printStackTrace();
					notifica("Errore invio a pallino Exception","Ho inviato:\n\n"+resp+"\n\nHo ricevuto come exception:\n\n"+ERXUtilities.stackTrace(e));
					return false;						
				} finally {
					// The streams are closed again here so they are released on error paths; close
					// failures are only printed.
					try { if (wr!=null) wr.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
					try { if (rd!=null) rd.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
				}
			} else {
				// In development mode nothing is sent: the payload and envelope are logged and
				// false is returned, so the contact reappears on every run.
				log.info("******** Development mode *********");
				log.info(s);
				log.info(resp);
				return false;						
			}
		} catch (Exception e) {
			// Catches failures raised before the network branch, such as building the envelope.
			e.printStackTrace();
			return false;			
		}		
	}

	private void notifica(String subject, String text) {
		// Uses a fixed sender and recipient with no cc or bcc.
		notifica(subject,text,"noreply@dealer.example", "support@mailer.example", null, null);		
	}	
	
	/**
	 * cc and bcc each accept one address and are added only when not null; the subject gets the
	 * application's prefix. Any exception, including a failed send, is printed and swallowed, so a
	 * notification problem does not stop the run.
	 */
	private void notifica(String subject, String text, String from, String to, String cc, String bcc) {
		try {
			ERMailDeliveryPlainText mail=new ERMailDeliveryPlainText();
			mail.setToAddress(to);
			mail.setFromAddress(from);
			if (cc!=null) {
				mail.setCCAddresses(new NSArray<Object>(cc));
			}
			if (bcc!=null) {
				mail.setBCCAddresses(new NSArray<Object>(bcc));
			}
			mail.setSubject(AppSupport.EmailSubjectPrefix()+" "+subject);
			mail.setTextContent(text);
			mail.sendMail();
		} catch (Exception e1) {
			e1.printStackTrace();
		}				
	}
}
