/*
 * Backs a searchable, paged list of used cars. pageInit reads the value ranges, the sort label and
 * the page size, then calls qualifier(). qualifier() turns the request's form fields into a fetch
 * qualifier. It also copies each active filter into queryDictionary and into public fields, so the
 * form can show the chosen values again. The fetched cars go into displayGroup. While rows render,
 * setCurrentRecord switches the record and clears the traversing and image caches that belong to
 * it.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXSortOrdering;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.vw.eo.VWUsedCar;

import java.math.BigDecimal;
import java.text.ParseException;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ViewUsedCarsList extends ViewServiziDettaglio {

	/**
	 * Cached per current record and cleared by setCurrentRecord.
	 */
	protected String		firstImage;
	private	VWUsedCar 		currentRecord;
	
	private Traversing acc;
	
	public ViewUsedCarsList(WOContext context) {
		super(context);
	}

	public boolean allowXTPageCache(){
    	return false;
    }
	
	public String	firstImage(){
		if (firstImage==null){
			XTContainer c=(XTContainer)cc().first().image();
			// Uses the first image child of the record's article traversing. If there is none, it
			// falls back to the record's own first image, so currentRecord must be set.
			if (c!=null) firstImage=c.theFileURL(languageCode(), 215, 2048);
			else {
				firstImage=currentRecord().theFirstImage();
			}
		}
		return firstImage;
	}

	public VWUsedCar	currentRecord(){
		return this.currentRecord;		
	}
	
	@Override
	public Traversing cc(){
		if (acc == null){
			// Built from the current record's article and reused until setCurrentRecord clears it.
			acc=traversing(currentRecord.theArticle());
		}
		return acc;
	}
	
	public void	setCurrentRecord(VWUsedCar currentRecord){
		this.currentRecord=currentRecord;
		// Clearing both caches here stops a row from showing the previous row's traversing or
		// image.
		acc = null;
		firstImage=null;
	}
	
	/**
	 * Number of items per layout row.
	 */
	protected int module=2;
	
	public String	currentString;
	
	public boolean isRowStart() {
		// With module 2 this is true for index 0, 2, 4 and so on.
		return  index==0 || index % module==0;
	}
	public boolean isRowEnd() {
		// The last row is closed against the count of optionals. With 5 optionals, index 1 and 3
		// end a row by the modulus, and index 4 ends the last row.
		return (index+1) % module==0 || theOptionals().count()==index+1;	
	}
	
	public String rowStartTag(){
		return isRowStart()?"<div class = \"row-fluid\">":null;
	}
	
	public String rowEndTag(){
		return isRowEnd()?"</div>":null;
	}
	
	/**
	 * Collects the parameters in effect for this request: sort, nob, id, lang and each active
	 * filter.
	 */
	public NSMutableDictionary<String,Object> queryDictionary = new NSMutableDictionary<String, Object>();

	private NSArray<String> theOptionals;
	private NSArray<String> theFuelSupplies;
	
	public NSArray<String> theOptionals(){
		if (theOptionals==null){
			// Both lists come from one plist in a single pass.
			NSDictionary<String,Object> plist = VWUsedCar.theOptionalsPlist();
			theOptionals=(NSArray<String>)plist.objectForKey("Optionals");
			theFuelSupplies=(NSArray<String>)plist.objectForKey("Fuel supplies");
		}
		return theOptionals;
	}

	public NSArray<String> theFuelSupplies(){
		// Fills theFuelSupplies as a side effect of theOptionals.
		if (theFuelSupplies==null) theOptionals();
		return theFuelSupplies;
	}

	
	public String model_in=VWUsedCar.THE_MODEL_KEY;
	public String manufacturer_in=VWUsedCar.THE_MANUFACTURER_KEY;
	/**
	 * Range fields add a "From" or "To" suffix to the entity key, for example the price key plus
	 * "From" for the lower price bound.
	 */
	public String kmfrom_in=VWUsedCar.THE_KILOMETERS_KEY+"From";
	public String kmto_in=VWUsedCar.THE_KILOMETERS_KEY+"To";
	public String yearfrom_in=VWUsedCar.THE_REGISTRATION_YEAR_KEY+"From";
	public String yearto_in=VWUsedCar.THE_REGISTRATION_YEAR_KEY+"To";
	public String pricefrom_in=VWUsedCar.THE_PRICE_KEY+"From";
	public String priceto_in=VWUsedCar.THE_PRICE_KEY+"To";
	public String fuelsupply_in=VWUsedCar.THE_FUEL_SUPPLY_KEY;
	public String optionals_in=VWUsedCar.THE_OPTIONALS_KEY;
	public String chassis_in=VWUsedCar.THE_CHASSIS_KEY;
	public String flag_dwa = VWUsedCar.FLAG_DWA.key();
	/**
	 * Either "checked" or null, as a checkbox attribute.
	 */
	public String flagDWA = null;
	
	public String theModel;
	public String theFuelSupply;
	public String theChassis;
	public String theManufacturer;
	public String theKMTo;
	public String theKMFrom;
	public String thePriceFrom;
	public String thePriceTo;
	public String theYearFrom;
	public String theYearTo;
	
	public NSArray theOptionalsSelected=new NSArray();
	public NSArray theManufacturersSelected=new NSArray();
	
	public ERXDisplayGroup displayGroup;
	
	private NSMutableDictionary<String,ERXSortOrdering.ERXSortOrderings> theSortersDict=null;
	
	private NSMutableArray <String> theSorters=null;

	
	/**
	 * Builds a map from label to sort ordering, plus the same labels in display order. The label
	 * is both the text shown and the value sent back as "sort". The "age ascending" entry sorts by
	 * registration year descending, because a later year means a younger vehicle.
	 */
	public NSMutableDictionary<String,ERXSortOrdering.ERXSortOrderings> theSortersDict(){
		if (theSortersDict==null){
			theSortersDict = new NSMutableDictionary<String,ERXSortOrdering.ERXSortOrderings>();
			theSorters = new NSMutableArray<String>();
			
			theSortersDict.setObjectForKey(VWUsedCar.DATE_CREATION.ascs(), "Offerta meno recente");
			theSorters.add("Offerta meno recente");
			theSortersDict.setObjectForKey(VWUsedCar.DATE_CREATION.descs(), "Offerta più recente");
			theSorters.add("Offerta più recente");
			
			theSortersDict.setObjectForKey(VWUsedCar.THE_PRICE.ascs(), "Prezzo crescente");
			theSorters.add("Prezzo crescente");
			theSortersDict.setObjectForKey(VWUsedCar.THE_PRICE.descs(), "Prezzo decrescente");
			theSorters.add("Prezzo decrescente");
			
			theSortersDict.setObjectForKey(VWUsedCar.THE_KILOMETERS.ascs(), "Chilometraggio minimo");
			theSorters.add("Chilometraggio minimo");
			theSortersDict.setObjectForKey(VWUsedCar.THE_KILOMETERS.descs(), "Chilometraggio massimo");
			theSorters.add("Chilometraggio massimo");

			theSortersDict.setObjectForKey(VWUsedCar.THE_REGISTRATION_YEAR.descs(), "Età veicolo in ordine crescente");
			theSorters.add("Età veicolo in ordine crescente");
			theSortersDict.setObjectForKey(VWUsedCar.THE_REGISTRATION_YEAR.ascs(), "Età veicolo in ordine decrescente");
			theSorters.add("Età veicolo in ordine decrescente");
		}	
		return theSortersDict;
	}
	
	/**
	 * Array di chiavi di ordinamento
	 */
	public NSMutableArray<String> theSorters(){
		// Makes sure theSorters is filled before it is returned.
		theSortersDict();
		return theSorters;
	}
	
	public String 		selectedSorter;
	
	/**
	 * Default page size, kept as a string like the form value.
	 */
	public String 		nob="30";
	
	public JSONObject 	_theYearRange;
	
	public JSONObject	_theKMRange;
	
	public JSONObject	_thePriceRange;
	
	public boolean		ajaxRequest;
	
	public void pageInit(){
		_theYearRange=VWUsedCar.minMax(editingContext(), VWUsedCar.THE_REGISTRATION_YEAR_KEY, vwsite().idXTContainer());
		_thePriceRange=VWUsedCar.minMax(editingContext(), VWUsedCar.THE_PRICE_KEY, vwsite().idXTContainer());
		_theKMRange=VWUsedCar.minMax(editingContext(), VWUsedCar.THE_KILOMETERS_KEY, vwsite().idXTContainer());
		// parseBoolean gives false for a missing value or for anything other than "true" in any
		// case.
		ajaxRequest = Boolean.parseBoolean(request().stringFormValueForKey("ajax"));
		selectedSorter=request().stringFormValueForKey("sort");
		if (selectedSorter!=null)
			queryDictionary.setObjectForKey(selectedSorter, "sort");
		// nob must be a decimal integer, because it goes to parseInt below.
		nob=request().stringFormValueForKey("nob");
		if (nob==null) nob="30";
		else queryDictionary.setObjectForKey(nob, "nob");
		displayGroup.setNumberOfObjectsPerBatch(Integer.parseInt(nob));
		// A missing or unknown sort label finds no ordering, so the default becomes oldest offer
		// first.
		ERXSortOrdering.ERXSortOrderings sorter = theSortersDict().objectForKey(selectedSorter);
		
		if (sorter==null){
			sorter=VWUsedCar.DATE_CREATION.ascs();
			selectedSorter="Offerta meno recente";
		}
		try {
		// qualifier() runs inside this try, so a parse failure on a filter value is logged and the
		// display group keeps whatever objects it had.
		NSArray<VWUsedCar> array = VWUsedCar.fetchVWUsedCars(editingContext(), qualifier(),(NSArray)sorter);
		displayGroup.setObjectArray(array);
		} catch (Exception e) {
			log.error("Unable to load used cars: "+e.getMessage(), e);
		}
		// The batch index is applied after the object array is set.
		displayGroup.setCurrentBatchIndex(this.currentBatchIndex());
	}
	
	public String theYearRange(){
		if (_theYearRange != null)
			return StringEscapeUtils.escapeHtml(_theYearRange.toString());
		return null;
	}
	
	
	public String thePriceRange(){
		if (_thePriceRange != null)
			return StringEscapeUtils.escapeHtml(_thePriceRange.toString());
		return null;
	}

	public String theKMRange(){
		if (_theKMRange != null)
			return StringEscapeUtils.escapeHtml(_theKMRange.toString());
		return null;
	}
	
	private NSArray<String> theManufacturers=null;
	
	public NSArray<String> theManufacturers(){
		if (theManufacturers==null){
			// Distinct manufacturer values for this site, cached for the component's lifetime.
			theManufacturers = VWUsedCar.distinct(editingContext(), VWUsedCar.THE_MANUFACTURER.key(), vwsite().idXTContainer());
		}
		return theManufacturers;
	}

	private NSArray<String> theChassisTypes=null;
	
	public NSArray<String> theChassisTypes(){
		if (theChassisTypes==null){
			theChassisTypes = VWUsedCar.distinct(editingContext(),VWUsedCar.THE_CHASSIS_KEY, vwsite().idXTContainer());
		}
		return theChassisTypes;
	}
	
	public EOQualifier qualifier() throws ParseException{
		// Every filter below is ANDed onto this base: the dealer site and published records only.
		EOQualifier qualifier = VWUsedCar.THE_SITE.is(helper().dealerSite).and(VWUsedCar.FLAG_PUBLISHED.isTrue());
		//Testa i parametri passati
		queryDictionary.setObjectForKey(container().idXTContainer(), "id");
		queryDictionary.setObjectForKey(languageCode(), "lang");
		
		theModel = request().stringFormValueForKey(model_in);
		if (theModel!=null){
			queryDictionary.setObjectForKey(theModel, model_in);
			// Substring match on the model.
			qualifier = VWUsedCar.THE_MODEL.contains(theModel).and(qualifier);	
		}
		
		theFuelSupply = request().stringFormValueForKey(fuelsupply_in);
		if (theFuelSupply!=null){
			// The popup's no-selection value counts as no filter, and the field is cleared.
			if (!theFuelSupply.equals("WONoSelectionString")){
				queryDictionary.setObjectForKey(theFuelSupply, fuelsupply_in);
				qualifier = VWUsedCar.THE_FUEL_SUPPLY.is(theFuelSupply).and(qualifier);	
			} else theFuelSupply = null;
		}

		String fdwa = request().stringFormValueForKey(flag_dwa);
		// Only "true", in any case, enables the filter. This flag is not added to queryDictionary.
		if (fdwa != null && "true".equalsIgnoreCase(fdwa)) {
			flagDWA = "checked";
			qualifier = VWUsedCar.FLAG_DWA.isTrue().and(qualifier);
		} else
			flagDWA = null;
		
		theChassis = request().stringFormValueForKey(chassis_in);
		if (theChassis!=null && !theChassis.equalsIgnoreCase("WONoSelectionString")){
			queryDictionary.setObjectForKey(theChassis, chassis_in);
			qualifier = VWUsedCar.THE_CHASSIS.is(theChassis).and(qualifier);	
		} else theChassis = null;
		
		theKMFrom = request().stringFormValueForKey(kmfrom_in);
		// Empty strings are ignored. The bounds are inclusive: KM from 10000 to 50000 keeps 10000
		// ≤ km ≤ 50000.
		if (theKMFrom!=null && theKMFrom.length()>0){
			queryDictionary.setObjectForKey(theKMFrom, kmfrom_in);
			qualifier = VWUsedCar.THE_KILOMETERS.greaterThanOrEqualTo(Integer.parseInt(theKMFrom)).and(qualifier);	
		}
		theKMTo = request().stringFormValueForKey(kmto_in);
		if (theKMTo!=null && theKMTo.length()>0){
			queryDictionary.setObjectForKey(theKMTo, kmto_in);
			qualifier = VWUsedCar.THE_KILOMETERS.lessThanOrEqualTo(Integer.parseInt(theKMTo)).and(qualifier);	
		}		
		thePriceFrom=request().stringFormValueForKey(pricefrom_in);
		if (thePriceFrom!=null && thePriceFrom.length()>0){
			queryDictionary.setObjectForKey(thePriceFrom, pricefrom_in);
			// The price is parsed with the application's twoDecimals format and cast to
			// BigDecimal. A ParseException propagates to the caller.
			BigDecimal price = (BigDecimal)application().twoDecimals().parseObject(thePriceFrom);
			qualifier = VWUsedCar.THE_PRICE.greaterThanOrEqualTo(price).and(qualifier);	
		}
		thePriceTo=request().stringFormValueForKey(priceto_in);
		if (thePriceTo!=null && thePriceTo.length()>0){
			queryDictionary.setObjectForKey(thePriceTo, priceto_in);
			BigDecimal price = (BigDecimal)application().twoDecimals().parseObject(thePriceTo);
			qualifier = VWUsedCar.THE_PRICE.lessThanOrEqualTo(price).and(qualifier);	
		}
		theYearFrom=request().stringFormValueForKey(yearfrom_in);
		if (theYearFrom!=null && theYearFrom.length()>0){
			queryDictionary.setObjectForKey(theYearFrom, yearfrom_in);
			qualifier = VWUsedCar.THE_REGISTRATION_YEAR.greaterThanOrEqualTo(Integer.parseInt(theYearFrom)).and(qualifier);	
		}
		theYearTo=request().stringFormValueForKey(yearto_in);
		if (theYearTo!=null && theYearTo.length()>0){
			queryDictionary.setObjectForKey(theYearTo, yearto_in);
			qualifier = VWUsedCar.THE_REGISTRATION_YEAR.lessThanOrEqualTo(Integer.parseInt(theYearTo)).and(qualifier);	
		}
		// A multi-valued field. Each selected optional is wrapped in double quotes and ANDed, so a
		// car must contain every selected quoted entry. For example, choosing A and B requires
		// both "\"A\"" and "\"B\"" in the optionals.
		theOptionalsSelected=request().formValuesForKey(optionals_in);
		if (theOptionalsSelected!=null){
			queryDictionary.setObjectForKey(theOptionalsSelected, optionals_in);
			EOQualifier optQ = null;
			for (Object object:theOptionalsSelected){
				optQ = VWUsedCar.THE_OPTIONALS.contains("\""+object.toString()+"\"").and(optQ);
			}
			if (optQ != null){
				qualifier = ERXQ.and(optQ,qualifier);
			}
		} else theOptionalsSelected=new NSArray();
		theManufacturersSelected=request().formValuesForKey(manufacturer_in);
		if (theManufacturersSelected!=null){
			queryDictionary.setObjectForKey(theManufacturersSelected, manufacturer_in);
			EOQualifier optQ = null;
			for (Object object:theManufacturersSelected){
				// Manufacturers are ORed: a car matches if it has any one of the selected
				// manufacturers.
				optQ = VWUsedCar.THE_MANUFACTURER.is(object.toString()).or(optQ);
			}
			if (optQ != null){
				qualifier = ERXQ.and(optQ,qualifier);
			}
		} else theManufacturersSelected=new NSArray();
		
		// Finally limits the result to cars whose article belongs to this page's container.
		qualifier = ERXQ.and( qualifier,VWUsedCar.THE_ARTICLE.dot(XTContainer.CONTAINER).is(container()));
		
		log.info("qualifier "+qualifier);
        return qualifier;
	}
	
	public String currentStringSelected(){
		// Marks the checkbox for currentString as checked when that optional was submitted.
		return theOptionalsSelected.contains(currentString)?"checked":null;
	}
	
	public String currentManufacturerStringSelected(){
		return theManufacturersSelected.contains(currentString)?"checked":null;
	}
	
	private NSArray<String> theNobs;

	public NSArray<String> theNobs(){
		// Page-size choices offered to the user.
		if (theNobs==null) theNobs=new NSArray<String>("24","48","96");
		return theNobs;
	}
}
