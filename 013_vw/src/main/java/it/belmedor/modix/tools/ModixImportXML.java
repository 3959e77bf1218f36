/*
 * Runs one import of the Modix feed in its own editing context, in three steps. First it imports
 * the option list and saves it. Next it creates or updates each vehicle's car and saves. Last it
 * unpublishes the cars of the feed's sites whose ids did not come back, and saves again. The
 * option id-to-name map from the first step is how vehicle options become names. The modixId
 * stored in each car's JSON extras links cars to feed vehicles across runs. The static helpers
 * read direct child elements and turn missing or empty values into null. Any exception reverts the
 * unsaved work and records the message in result.
 */
package it.belmedor.modix.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWUsedCar;
import it.belmedor.xtro.vw.eo.VWUsedCarModixOption;
import it.belmedor.xtro.vw.utils.be.HubHelper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the used cars of the dealers from the Modix XML feed named by the property
 * it.vw.modix.importURL:
 *
 * <pre>
 * &lt;modix&gt;
 *   &lt;options&gt;
 *     &lt;option id="101" type="..." scaleUnit="..." txtLength="..."&gt;Climatizzatore&lt;/option&gt;
 *   &lt;/options&gt;
 *   &lt;vehicles&gt;
 *     &lt;vehicle id="A123" dealer="(codice_concessionario)"&gt;
 *       &lt;manufacturer/&gt; &lt;model/&gt; &lt;name/&gt; &lt;chassis/&gt; &lt;color/&gt; &lt;fuelSupply/&gt;
 *       &lt;engineSize/&gt; &lt;kilometers/&gt; &lt;price/&gt; &lt;priceNotes/&gt; &lt;registrationMonth/&gt;
 *       &lt;registrationYear/&gt; &lt;description/&gt; &lt;dwa&gt;true|false&lt;/dwa&gt;
 *       &lt;usageCategory id="2"&gt;Usato&lt;/usageCategory&gt;
 *       &lt;options&gt;&lt;option id="101"/&gt;&lt;/options&gt;
 *     &lt;/vehicle&gt;
 *   &lt;/vehicles&gt;
 * &lt;/modix&gt;
 * </pre>
 *
 * The option list updates the VWUsedCarModixOption records. Each vehicle updates the VWUsedCar
 * of its dealer site that carries its Modix id (in theJSONExtras, key modixId), or becomes a new
 * published used car with its article in the site's used-car section. The site's imported cars
 * missing from the feed are unpublished.
 */
public class ModixImportXML extends ERXComponent {

	private static final Logger log = Logger.getLogger(ModixImportXML.class);

	/**
	 * importVehicle writes this key on new cars and modixId reads it back. With a different key,
	 * cars imported earlier would no longer match: they would be created again and never
	 * unpublished.
	 */
	public static final String MODIX_ID_KEY = "modixId";

	public ModixImportXML(WOContext context) {
		super(context);
	}

	/**
	 * The message of the last run, shown by the page: the vehicle count, the missing-property
	 * notice or the failure text.
	 */
	public String result;

	/**
	 * Returns null in every case, so the current page is shown again with result.
	 */
	public WOActionResults importAction() {
		String source = ERXProperties.stringForKey("it.vw.modix.importURL");
		if (source == null) {
			result = "no feed: set it.vw.modix.importURL";
			log.warn(result);
			return null;
		}
		// The editing context belongs to this run only and is disposed in the finally block,
		// whatever the outcome.
		EOEditingContext ec = ERXEC.newEditingContext();
		try (InputStream in = new URL(source).openStream()) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The feed comes from a URL, so external entities, external DTD loading and XInclude
			// are turned off. The parser then resolves nothing outside the document.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(in);
			Element root = doc.getDocumentElement();

			// The options are saved before any vehicle is read, so they stay even if a later step
			// fails. optionNames maps the id string, e.g. "101", to the option name.
			NSMutableDictionary<String, String> optionNames = importOptions(ec, child(root, "options"));
			ec.saveChanges();

			int count = 0;
			// A site gets an entry once one of its vehicles has a dealer and an id, before
			// importVehicle runs. Sites with no such vehicle keep their cars as they are.
			Map<XTContainer, Set<String>> importedBySite = new HashMap<XTContainer, Set<String>>();
			Element vehicles = child(root, "vehicles");
			if (vehicles != null) {
				for (Element vehicle : children(vehicles, "vehicle")) {
					XTContainer site = dealerSite(ec, vehicle.getAttribute("dealer"));
					String modixId = vehicle.getAttribute("id");
					// getAttribute returns "" for a missing attribute, so the length check also
					// covers an absent id.
					if (site == null || modixId.length() == 0) {
						log.warn("vehicle skipped: dealer <" + vehicle.getAttribute("dealer") + "> id <" + modixId + ">");
						continue;
					}
					Set<String> imported = importedBySite.get(site);
					if (imported == null) {
						imported = new HashSet<String>();
						importedBySite.put(site, imported);
					}
					// Only vehicles that importVehicle accepts are counted and protected from the
					// unpublish pass below.
					if (importVehicle(ec, site, modixId, vehicle, optionNames)) {
						imported.add(modixId);
						count++;
					}
				}
			}
			ec.saveChanges();

			// cars of the feed's dealers that left the feed are no longer published
			for (Map.Entry<XTContainer, Set<String>> e : importedBySite.entrySet()) {
				XTContainer site = e.getKey();
				Set<String> imported = e.getValue();
				// Cars with no modixId are left alone. For example, if the imported set is {A1,
				// A2}, a car carrying A3 is unpublished.
				for (VWUsedCar car : VWUsedCar.fetchVWUsedCars(ec, VWUsedCar.THE_SITE.is(site), null)) {
					String id = modixId(car);
					if (id != null && !imported.contains(id)) {
						car.setFlagPublished(false);
					}
				}
			}
			ec.saveChanges();
			result = "imported " + count + " vehicles";
			log.info(result);
		} catch (Exception e) {
			// revert drops only unsaved changes. Options or vehicles already committed by an
			// earlier saveChanges remain.
			ec.revert();
			result = "import failed: " + e.getMessage();
			log.error(result, e);
		} finally {
			ec.dispose();
		}
		return null;
	}

	/**
	 * Creates or updates one option record per id. It skips entries whose id is not an integer or
	 * whose name is empty. With duplicate ids, the last entry wins, both in the record and in the
	 * map.
	 */
	private NSMutableDictionary<String, String> importOptions(EOEditingContext ec, Element options) {
		NSMutableDictionary<String, String> names = new NSMutableDictionary<String, String>();
		if (options == null) {
			return names;
		}
		for (Element o : children(options, "option")) {
			Integer id = integer(o.getAttribute("id"));
			String name = o.getTextContent().trim();
			if (id == null || name.length() == 0) {
				continue;
			}
			VWUsedCarModixOption option = VWUsedCarModixOption.fetchVWUsedCarModixOption(ec, VWUsedCarModixOption.ID.is(id));
			if (option == null) {
				option = VWUsedCarModixOption.createVWUsedCarModixOption(ec, id);
			}
			option.setTheName(name);
			option.setTheType(attribute(o, "type"));
			option.setTheScaleUnit(attribute(o, "scaleUnit"));
			option.setTheTXTLength(attribute(o, "txtLength"));
			// The key is the parsed number, so an attribute "0101" is stored as "101". Vehicle
			// options are looked up by their attribute exactly as written.
			names.setObjectForKey(name, id.toString());
		}
		return names;
	}

	/**
	 * Returns false only when a new car is needed and the site has no used-car section. Existing
	 * cars are overwritten field by field from the feed.
	 */
	private boolean importVehicle(EOEditingContext ec, XTContainer site, String modixId, Element v, NSMutableDictionary<String, String> optionNames) throws JSONException {
		VWUsedCar car = null;
		// The site's cars are fetched and scanned again for every vehicle, so the work grows with
		// cars times vehicles.
		for (VWUsedCar c : VWUsedCar.fetchVWUsedCars(ec, VWUsedCar.THE_SITE.is(site), null)) {
			if (modixId.equals(modixId(c))) {
				car = c;
				break;
			}
		}
		if (car == null) {
			XTContainer section = usedCarsSection(ec, site);
			if (section == null) {
				log.warn("vehicle " + modixId + " skipped: site " + site.theName() + " has no used-car section");
				return false;
			}
			// A new car gets its own article in the section. The article is published, hidden from
			// the layout position and opened through the viewUsedCar action.
			XTContainer article = XTContainer.InsertContainer(ec, XTClass.CONTENT.name(), section, null);
			article.setIsPublished(true);
			article.setFlagLayoutPosition("Hidden");
			article.setTheDirectActionName("viewUsedCar");
			car = VWUsedCar.createVWUsedCar(ec, new NSTimestamp(), false, false, true, text(v, "usageCategory"), text(v, "name"), article, site, null);
			JSONObject extras = new JSONObject();
			extras.put(MODIX_ID_KEY, modixId);
			car.setTheJSONExtras(extras.toString());
		}
		car.setTheManufacturer(text(v, "manufacturer"));
		car.setTheModel(text(v, "model"));
		car.setTheName(text(v, "name"));
		car.setTheChassis(text(v, "chassis"));
		car.setTheColor(text(v, "color"));
		car.setTheFuelSupply(text(v, "fuelSupply"));
		car.setTheEngineSize(text(v, "engineSize"));
		// A non-numeric value such as "12.500" gives null, which clears the kilometers.
		car.setTheKilometers(integer(text(v, "kilometers")));
		String price = text(v, "price");
		try {
			// A bad price such as "12.500,00" makes BigDecimal throw. The car then keeps its
			// previous price, or has none if it is new.
			car.setThePrice(price != null ? new BigDecimal(price) : null);
		} catch (NumberFormatException e) {
			log.warn("vehicle " + modixId + ": price <" + price + "> not imported");
		}
		car.setThePriceNotes(text(v, "priceNotes"));
		car.setTheRegistrationMonth(integer(text(v, "registrationMonth")));
		car.setTheRegistrationYear(integer(text(v, "registrationYear")));
		car.setTheDescription(text(v, "description"));
		// Any value other than "true" (case ignored), including a missing element, gives false.
		car.setFlagDWA(Boolean.valueOf("true".equalsIgnoreCase(text(v, "dwa"))));
		Element usage = child(v, "usageCategory");
		// Without a usageCategory element, an existing car keeps its previous usage values.
		if (usage != null) {
			car.setFlagUsageCategory(usage.getTextContent().trim());
			car.setIdUsageCategory(integer(usage.getAttribute("id")));
		}

		// the options as the back office keeps them: a JSON array of names, sorted ignoring case
		List<String> names = new ArrayList<String>();
		Element options = child(v, "options");
		if (options != null) {
			for (Element o : children(options, "option")) {
				// Ids not in this feed's option list are dropped, and repeats are kept once. For
				// example, ids 101, 205, 101 naming Clima and ABS give ["ABS","Clima"] and "ABS,
				// Clima".
				String name = optionNames.objectForKey(o.getAttribute("id"));
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		car.setTheOptionals(new JSONArray(names).toString());
		car.setTheOptionalsDescription(String.join(", ", names));
		// A car unpublished by an earlier run is published again when it comes back in the feed.
		car.setFlagPublished(true);

		// Each run rewrites the article's main-language title from manufacturer, model and name
		// joined by spaces.
		car.theArticle().mainLanguageTitle().setTheContent(car.theManufacturer() + " " + car.theModel() + " " + car.theName());
		return true;
	}

	/**
	 * The dealer site whose metadata codice_concessionario is the dealer code.
	 */
	private XTContainer dealerSite(EOEditingContext ec, String dealerCode) {
		// An absent dealer attribute arrives here as "", so it is treated like null.
		if (dealerCode == null || dealerCode.length() == 0) {
			return null;
		}
		// Returns the first matching metadata that has a container. No ordering is given, so with
		// several matches the fetch order decides.
		EOQualifier q = ERXQ.and(ERXQ.is(XTMetaData.THE_SECRET_KEY_KEY, "codice_concessionario"), ERXQ.is(XTMetaData.THE_VALUE_KEY, dealerCode));
		for (XTMetaData md : XTMetaData.fetchXTMetaDatas(ec, q, null)) {
			if (md.container() != null) {
				return md.container();
			}
		}
		return null;
	}

	/**
	 * The first (by position) used-car section of the site.
	 */
	private XTContainer usedCarsSection(EOEditingContext ec, XTContainer site) {
		// Sorted by XTS.posAscs(), and the first section is used.
		NSArray<XTContainer> sections = XTContainer.fetchXTContainers(ec,
				ERXQ.and(ERXQ.is(XTContainer.THE_DIRECT_ACTION_NAME_KEY, "viewUsedCars"), HubHelper.vwsiteQualifier(site)),
				XTS.posAscs());
		return sections.count() > 0 ? sections.objectAtIndex(0) : null;
	}

	/**
	 * Null when the extras are missing, are not valid JSON, or have no modixId key.
	 */
	private static String modixId(VWUsedCar car) {
		if (car.theJSONExtras() == null) {
			return null;
		}
		try {
			return new JSONObject(car.theJSONExtras()).optString(MODIX_ID_KEY, null);
		} catch (JSONException e) {
			return null;
		}
	}

	private static Element child(Element parent, String name) {
		NSArray<Element> c = children(parent, name);
		return c.count() > 0 ? c.objectAtIndex(0) : null;
	}

	/**
	 * Looks only at direct children with exactly this node name; deeper descendants are ignored.
	 */
	private static NSArray<Element> children(Element parent, String name) {
		NSMutableArray<Element> result = new NSMutableArray<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				result.addObject((Element) n);
			}
		}
		return result;
	}

	/**
	 * The trimmed text of the child element; null when it is missing or empty.
	 */
	private static String text(Element parent, String name) {
		Element c = child(parent, name);
		if (c == null) {
			return null;
		}
		// getTextContent also includes the text of any nested elements.
		String t = c.getTextContent().trim();
		return t.length() > 0 ? t : null;
	}

	private static String attribute(Element e, String name) {
		// DOM returns "" for a missing attribute, and this helper maps that to null.
		String a = e.getAttribute(name);
		return a.length() > 0 ? a : null;
	}

	/**
	 * Trims before parsing: " 2015 " gives 2015, while "abc" or "" give null.
	 */
	private static Integer integer(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
