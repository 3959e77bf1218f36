/*
 * Backs a contact request form. It reads the request type from the tipoRichiesta binding or the
 * tipo-richiesta form value, and derives from it the flags, type labels and contact names the
 * template shows. Model lists come either from enabled VWTestDriveModel rows or from a
 * comma-separated models-db container description, filtered by the page's vwsite e-center flag.
 * Submit callback options combine an SEM code looked up by id-marketing with a value from the
 * container's extras JSON. Most values are computed lazily into fields and cleared in reset.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.vw.eo.SPAMDetection;
import it.belmedor.xtro.vw.eo.VWSEMCodes;
import it.belmedor.xtro.vw.eo.VWTestDriveModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactForm extends ERXComponent {
	
	private Boolean formSuccess = null;
	public boolean isAsync() {
		// True whenever the request carries an X-PJAX header, whatever its value.
		if (this.context().request().headerForKey("X-PJAX") != null) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public Boolean formSuccess() {
		if (formSuccess == null) {
			// Boolean.valueOf gives true only for the text true, ignoring case; a missing form
			// value gives false.
			formSuccess = Boolean.valueOf(this.context().request().stringFormValueForKey("form-success"));
		}
		return formSuccess;
	}
	
	public ContactForm(WOContext context) {
		super(context);
		// Seeds the selected model and free text from the modello and testo form values; reset
		// later sets both to null.
		selectedTDModel = context.request().stringFormValueForKey("modello");
		testo =  context.request().stringFormValueForKey("testo");
	}
	
	@Override
	public boolean synchronizesVariablesWithBindings() {
		// Turns off automatic binding sync, so values such as tipoRichiesta and container are read
		// explicitly through the binding methods.
		return false;
	}
	
	private JSONObject vw_action_callback_options;
	
	public String vw_action_callback_optionsHTML() {
		try {
			// A missing html key makes getString throw, which turns into null here.
			return this.vw_action_callback_options().getString("html");
		} catch (JSONException e) {
			return null;
		}
	}
	
	public JSONObject vw_action_callback_options() {
		if (vw_action_callback_options == null) {
			vw_action_callback_options = new JSONObject();
			
			try {
				final String id = this.context().request().stringFormValueForKey("id-marketing");
				
				// The SEM lookup runs only when there is an id-marketing form value and the page
				// helper has a dealer site. Any exception, including a page that is not a
				// VWBaseComponent, is swallowed and leaves html unset.
				if (id != null) {
					final XTContainer dealer = ((VWBaseComponent) this.context().page()).helper().dealerSite;
					
					if (dealer != null) {
						
						// Matches codes that are not flagged deleted, belong to this dealer and
						// have the given UID.
						final EOQualifier qualifier = VWSEMCodes.FLAG_DELETED.isFalse().and(new EOQualifier[] {
								VWSEMCodes.THE_DEALER.is(dealer).and(new EOQualifier[]{
										VWSEMCodes.THE_UID.is(id)
								})	
						});
						
						final VWSEMCodes code = VWSEMCodes.fetchVWSEMCodes(dealer.editingContext(), qualifier);
						
						if (code != null) {
							vw_action_callback_options.put("html", code.theCode());
						}
						
					}
				}
				

			} catch (Exception e) {}
			
			
			
			// Runs whether or not the SEM step succeeded; if theSEMCTADone is missing from the
			// extras JSON, the exception is printed and the key stays absent.
			try {
				final String val = this.container().theExtrasJSON().getString("theSEMCTADone");
				vw_action_callback_options.put("theSEMCTADone", val);
			} catch (Exception e) {
					e.printStackTrace();
			}
			
		}
		return vw_action_callback_options;
	}
	
	private Boolean clientAddressUsedForSpam;

	public boolean clientAddressUsedForSpam() {
		// Test applications and development mode always report false and skip the lookup.
		if (AppSupport.TestApplication() || ((ERXApplication) this.application()).isDevelopmentMode()) {
			return false;
		}
		
		
		if (clientAddressUsedForSpam == null) {
			
			EOEditingContext ec;
			
			// Checking hasSession first avoids creating a session just for this query; without
			// one, a fresh editing context is used.
			if (this.hasSession()) {
				ec = this.session().defaultEditingContext();
			} else {
				ec = ERXEC.newEditingContext();
			}
			
			String client = XPWOUtilities.GetClientAddress(this.context().request());
			
			// Any SPAMDetection row for the client address counts as a hit; the answer stays
			// cached until reset.
			clientAddressUsedForSpam = SPAMDetection.fetchSPAMDetection(ec, client) != null;
			
		}
		return clientAddressUsedForSpam;
	}
	
	/**
	 * Clears the cached values listed here, including the constructor-seeded selectedTDModel and
	 * testo, before the superclass reset.
	 */
	public void reset() {
		this.container = null;
		this.vw_action_callback_options = null;
		this.clientAddressUsedForSpam = null;
		this.theModels = null;
		this.currentString = null;
		this.isTagliando = null;
		this.theContacts = null;
		this.isTestDrive = null;
		this.theTDModels = null;
		this.isFlotte = null;
		this.selectedTDModel = null;
		this.vwsiteDict = null;
		this.theTipoRichiesta = null;
		this.testo = null;
		this.theTipoRichieste = null;
		super.reset();
	}
	
	
	
	public String currentTimestamp() {
		// Current time in milliseconds as text, different on each call.
		return new NSTimestamp().getTime() + "";
	}
	
	private NSDictionary<String, Object> vwsiteDict = null;
	
	public NSDictionary<String, Object> vwsiteDict() {
		if (vwsiteDict == null) {
			// The binding comes first; if it is null, the page's vwsiteDict key is tried, and a
			// page without that key leaves the value null.
			vwsiteDict = (NSDictionary<String, Object>) this.valueForBinding("vwsiteDict");
			if (vwsiteDict == null) {
				try {
					vwsiteDict = (NSDictionary<String, Object>) this.context().page().valueForKey("vwsiteDict");
				} catch (Exception e) {}
			}
		}
		return vwsiteDict;
	}
	
	
	
	public String optionTDSelected() {
		// Compares the current model's derivative name with selectedTDModel, ignoring case; a null
		// selection never matches, and null leaves the attribute out.
		return this.currentTDriveModel.theModelDeriv().equalsIgnoreCase(selectedTDModel) ? "selected" : null;
	}
	
	public VWTestDriveModel currentTDriveModel;
	public String selectedTDModel;
	private NSArray<VWTestDriveModel> theTDModels;
	
	public NSArray<VWTestDriveModel> theTDModels() {
		if (theTDModels == null) {
			
			final EOEditingContext ec = ERXEC.newEditingContext();
			
			boolean isECenter = false;
			
			// Any failure reading the page's vwsite, such as a missing key, wrong type or null,
			// leaves isECenter false.
			try {
				isECenter = ((XTContainer) this.context().page().valueForKey("vwsite")).flagECenter();
			} catch (Exception e) {}
			
			// E-center sites get every enabled model, while other sites also exclude models
			// flagged as e-car; both lists are sorted by description, ignoring case.
			if (isECenter) {
				theTDModels = VWTestDriveModel.fetchVWTestDriveModels(ec, VWTestDriveModel.FLAG_ENABLED.isTrue(), VWTestDriveModel.THE_DESCRIPTION.ascInsensitives());
			} else {
				theTDModels = VWTestDriveModel.fetchVWTestDriveModels(ec, VWTestDriveModel.FLAG_E_CAR.isFalse().and(new EOQualifier[] {VWTestDriveModel.FLAG_ENABLED.isTrue()}), VWTestDriveModel.THE_DESCRIPTION.ascInsensitives());	
			}
			
		}
		return theTDModels;
	}
	
	private Boolean isTagliando;
	private Boolean isFlotte;
	private Boolean isTestDrive;
	
	public Boolean isTagliando() {
		if (isTagliando == null) {
			// Tagliando and Revisione both count, matched case-sensitively, unlike the
			// case-insensitive currentRichiestaSelected.
			isTagliando = (theTipoRichiesta() != null && ("Tagliando".equals(theTipoRichiesta()) || "Revisione".equals(theTipoRichiesta())));
		}
		return isTagliando;
	}
	
	public Boolean isFlotte() {
		if (isFlotte == null) {
			isFlotte = theTipoRichiesta() != null && "Flotte".equals(theTipoRichiesta());
		}
		return isFlotte;
	}
	
	public Boolean isTestDrive() {
		if (isTestDrive == null) {
			isTestDrive = theTipoRichiesta() != null && "TestDrive".equals(theTipoRichiesta());
		}
		
		return isTestDrive;
	}

	/**
	 * TestDrive and Preventivo requests name a model (contactAction requires one).
	 */
	public boolean isModelRequired() {
		return isTestDrive() || "Preventivo".equals(theTipoRichiesta());
	}
	
	public String theTipoRichiesta() {
		if (this.theTipoRichiesta == null) {
			// The binding wins; the tipo-richiesta form value is used only when the binding yields
			// null, and once found the value stays until reset.
			this.theTipoRichiesta = this.stringValueForBinding("tipoRichiesta");
			
			if (this.theTipoRichiesta == null) {
				this.theTipoRichiesta = this.context().request().stringFormValueForKey("tipo-richiesta");
			}
		}
		
		return this.theTipoRichiesta;
	}
	
	public String currentString;
	
	public String currentRichiestaSelected() {
		// Compares the request type, ignoring case, with currentString, the item of the current
		// repetition; with no type or no match it returns null.
		return this.theTipoRichiesta() != null && this.theTipoRichiesta().equalsIgnoreCase(currentString) ? "selected" : null;
	}
	
	public String currentRichiestaChecked() {
		return this.theTipoRichiesta() != null && this.theTipoRichiesta().equalsIgnoreCase(currentString) ? "checked" : null;
	}
	
	private NSArray<String> theModels;
	
	public NSArray<String> theModels() {
		if (theModels == null) {
			
			// Uses a new editing context; the ita description of the models-db container holds the
			// comma-separated model names.
			final XTContainer container = XTContainer.containerWithBehaviour(ERXEC.newEditingContext(), "models-db");
			if (container != null) {
				final String c = container.description("ita").theContent();
				if (c != null) {
					NSMutableArray<String> _theModels = new NSMutableArray<String>();
					// The unfiltered list is assigned first, so if reading vwsite fails the full
					// split list is still returned.
					theModels = new NSArray<String>(c.split("\\,"));
					
					try {
						final boolean eCenter = ((XTContainer) this.context().page().valueForKey("vwsite")).flagECenter();
						
						for(final String string: theModels) {
							
							// Keeps every name that does not start with e-, and e- names only on
							// e-center sites; for example A,e-B on a site without the flag gives
							// just A.
							if (string.startsWith("e-") && eCenter || (!string.startsWith("e-"))) {
								_theModels.add(string);
							}
						
						}
						theModels = _theModels.immutableClone();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
		}
		
		return theModels;
	}
	
	
	public String displayString() {
		// Only Preventivo is relabelled, and other values show as they are; currentString must be
		// set by the repetition.
		if (this.currentString.equals("Preventivo")) {
			return "Nuovo";
		} else {
			return this.currentString;
		}
	}
	
	private String theTipoRichiesta;
	private NSArray<String> theTipoRichieste;
	
	private NSArray<String> theSottotipoRichiesteService;
	
	/**
	 * 
	 * @return tipoRichiesta | Preventivo, TestDrive, Flotte, PostVendita
	 */
	public NSArray<String> theTipoRichieste() {
		if (theTipoRichieste == null) {
			// A comma-separated theTipoRichieste binding overrides the default list; for example
			// TestDrive,Flotte gives two entries in that order.
			final String tp = this.stringValueForBinding("theTipoRichieste");
			
			if (tp != null) {
				theTipoRichieste = new NSArray<String>(tp.split("\\,"));
				if (theTipoRichieste.count() > 0) {
					return theTipoRichieste;
				}
			} 
			
			theTipoRichieste = new NSArray<String>("Preventivo", new String[]{"TestDrive", "Flotte", "PostVendita"});
		}
		return theTipoRichieste;
	}
	
	public NSArray<String> theSottotipoRichiesteService() {
		if (theSottotipoRichiesteService == null) {
			theSottotipoRichiesteService = new NSArray<String>("Service", new String[]{"Tagliando", "Revisione"}); 
		}
		return theSottotipoRichiesteService;
	}
	
	public String currentTipoLabel() {
		// Maps each known type to its label; any other value falls back to Richiesta Informazioni.
		if (this.currentString.equals("Preventivo")) {
			return "Preventivo vettura nuova";
		} else if (this.currentString.equals("TestDrive")) {
			return "Test Drive";
		} else if (this.currentString.equals("Flotte")) {
			return "Business";
		} else if (this.currentString.equals("PostVendita")) {
			return "Post Vendita";
		} else if (this.currentString.equals("Tagliando")) {
			return "Richiesta Tagliando";
		} else if (this.currentString.equals("Revisione")) {
			return "Richiesta Revisione";
		}
		
		return "Richiesta Informazioni";
	}
	public String currentSottotipoServiceLabel() {
		if (this.currentString.equals("Tagliando")) {
			return "Richiesta Tagliando";
		} else if (this.currentString.equals("Revisione")) {
			return "Richiesta Revisione";
		}
		
		return "Richiesta Informazioni";
	}

	private NSMutableArray<String> theContacts;
	
	public NSArray<String> theContacts() {
		if (theContacts == null) {
			theContacts = new NSMutableArray<String>();
			
			// The metadata key is chosen by request type, ignoring case. Tagliando and Service
			// share one key, as do Preventivo and Nuovo, and no type at all reads
			// nominativi_commerciale. An unrecognized type leaves names null and the list empty.
			final String t = this.theTipoRichiesta();
			
			String names = null;
			
			// The page must expose vwsite as an XTContainer, because it is used without a null
			// check.
			final XTContainer site = (XTContainer) this.context().page().valueForKey("vwsite");
			
			if (t != null) {
				if ("Tagliando".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_service");
				}
				if ("Service".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_service");
				}
				if ("Informazioni".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_commerciale");
				}
				if ("Flotte".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_flotte");
				}
				if ("Usato".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_usato");
				}
				if ("Preventivo".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_preventivo");
				}
				if ("Nuovo".equalsIgnoreCase(t)) {
					names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_preventivo");
				}
				
			} else {
				names = (String) site.mainLanguageMetadatasDictionary().valueForKey("nominativi_commerciale");
			}
			
			if (names != null) {
				final NSArray<String> cs = new NSArray<String>(names.split("\\,"));
				
				for (String string: cs) {
					// Each comma-separated entry keeps only the text before its first pipe; for
					// example A|x,B|y gives A and B.
					final String name = string.split("\\|")[0];
					theContacts.add(name);
				}
			}
		}
		return theContacts;
	}
	
	public void setTheModels(NSArray<String> theModels) {
		this.theModels = theModels;
	}

	public String testo;

	private Boolean reloadAfterSubmit;
	
	public boolean reloadAfterSubmit() {
		if (this.reloadAfterSubmit == null) {
			try {
				// True only when an SEM code was stored under html; a missing key makes get throw,
				// which yields false.
				reloadAfterSubmit = this.vw_action_callback_options() != null && this.vw_action_callback_options().get("html") != null;
			} catch (JSONException e) {
				this.reloadAfterSubmit = false;
			}
		}
		return reloadAfterSubmit;
	}
	
	private XTContainer container;

	public XTContainer container() {
		if (container == null) {
			// An explicit container binding wins even when it resolves to null; otherwise the
			// page, cast to VWBaseComponent, supplies the container.
			if (this.bindingKeys().contains("container")) {				
				container = (XTContainer) this.valueForBinding("container");
			} else {
				container = ((VWBaseComponent) this.context().page()).container();
			}
		}
		return container;
	}
	
}
