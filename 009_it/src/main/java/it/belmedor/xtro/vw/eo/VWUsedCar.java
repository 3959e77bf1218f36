package it.belmedor.xtro.vw.eo;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSBundle;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXDictionaryUtilities;

import it.belmedor.xtro.XTContainer;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class VWUsedCar extends _VWUsedCar {
	private static Logger log = Logger.getLogger(VWUsedCar.class);

	private static NSDictionary<String, Object> theOptionalsPlist;

	/**
	 * The VWUsedCarsOptions property list of the main bundle, read once: "Optionals" and "Fuel
	 * supplies" hold the values offered in the forms.
	 */
	public static NSDictionary<String, Object> theOptionalsPlist() {
		if (theOptionalsPlist == null) {
			theOptionalsPlist = ERXDictionaryUtilities.dictionaryFromPropertyList("VWUsedCarsOptions", NSBundle.mainBundle());
		}
		return theOptionalsPlist;
	}

	/**
	 * The published cars of the site.
	 */
	private static NSArray<VWUsedCar> publishedCars(EOEditingContext editingContext, Integer siteId) {
		return fetchVWUsedCars(editingContext, THE_SITE.dot(XTContainer.ID_XT_CONTAINER).is(siteId).and(FLAG_PUBLISHED.isTrue()), null);
	}

	/**
	 * The different values of the attribute among the site's published cars, in case-insensitive
	 * order, e.g. the manufacturers to filter by.
	 */
	public static NSArray<String> distinct(EOEditingContext editingContext, String key, Integer siteId) {
		NSMutableArray<String> values = new NSMutableArray<String>();
		for (VWUsedCar car : publishedCars(editingContext, siteId)) {
			Object value = car.valueForKey(key);
			if (value != null && !values.containsObject(value.toString())) {
				values.addObject(value.toString());
			}
		}
		return ERXArrayUtilities.sortedArrayUsingComparator(values, NSComparator.AscendingCaseInsensitiveStringComparator);
	}

	/**
	 * The lowest and highest value of the numeric attribute among the site's published cars, e.g.
	 * {"min":2009,"max":2016} for the registration year. Null when no car has a value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static JSONObject minMax(EOEditingContext editingContext, String key, Integer siteId) {
		Comparable min = null;
		Comparable max = null;
		for (VWUsedCar car : publishedCars(editingContext, siteId)) {
			Comparable value = (Comparable) car.valueForKey(key);
			if (value != null) {
				if (min == null || value.compareTo(min) < 0) min = value;
				if (max == null || value.compareTo(max) > 0) max = value;
			}
		}
		if (min == null) {
			return null;
		}
		JSONObject range = new JSONObject();
		try {
			range.put("min", min);
			range.put("max", max);
		} catch (JSONException e) {
			log.error("minMax " + key + ": " + e.getMessage());
			return null;
		}
		return range;
	}

	/**
	 * The car's own picture URLs, kept under "images" in theJSONExtras, e.g.
	 * {"images":["https://.../1.jpg","https://.../2.jpg"]}. Null when there are none.
	 */
	public NSArray<String> theImages() {
		if (theJSONExtras() == null) {
			return null;
		}
		try {
			JSONArray images = new JSONObject(theJSONExtras()).optJSONArray("images");
			if (images == null || images.length() == 0) {
				return null;
			}
			NSMutableArray<String> urls = new NSMutableArray<String>();
			for (int i = 0; i < images.length(); i++) {
				urls.addObject(images.getString(i));
			}
			return urls;
		} catch (JSONException e) {
			log.error("theImages of " + primaryKey() + ": " + e.getMessage());
			return null;
		}
	}

	public String theFirstImage() {
		NSArray<String> images = theImages();
		return images != null ? images.objectAtIndex(0) : null;
	}

	private NSMutableArray<String> theOptionalsSelected;

	/**
	 * The optionals of the car, read from the JSON array in theOptionals (e.g. ["ABS","Clima"]).
	 * The same mutable array is returned on every call, so an editor can add and remove entries
	 * and store them back with setTheOptionals.
	 */
	public NSMutableArray<String> theOptionalsSelected() {
		if (theOptionalsSelected == null) {
			theOptionalsSelected = new NSMutableArray<String>();
			if (theOptionals() != null) {
				try {
					JSONArray optionals = new JSONArray(theOptionals());
					for (int i = 0; i < optionals.length(); i++) {
						theOptionalsSelected.addObject(optionals.getString(i));
					}
				} catch (JSONException e) {
					log.error("theOptionals of " + primaryKey() + ": " + e.getMessage());
				}
			}
		}
		return theOptionalsSelected;
	}
}
