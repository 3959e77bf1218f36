/*
 * Supports a reseller locator page. The request form values idCountry, regionName and stateCode
 * choose a country, a region and a province, and foundAddresses turns them into one qualifier that
 * fetches address containers. regions() collects the regions that appear in reseller addresses
 * under this container and its sections, plus regions named in alternative-region metadata.
 * regions() also creates the provinces list, so provinces() returns null until regions() has run.
 * Results are cached in fields on first access, and the public current* fields are iteration
 * variables set by the template.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContact;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTQM;
import it.belmedor.xtro.utilities.XTS;

public class ViewReseller extends SteamBaseComponent {

	private NSMutableArray<XPRegion> regions;
	private NSArray<XTContainer> foundAddresses;
	private NSMutableArray<XPState> provinces;
	public XPRegion currentRegion;
	private XPRegion selectedRegion;
	public XTContainer currentAddress;
	public XTContact currentContact;
	private Boolean tryToLogin;
	public XPCountry currentCountry;
	private NSMutableArray<XPCountry> theCountries;
	public XPState currentState;

	public ViewReseller(WOContext context) {
		super(context);
	}

	public XTContainer containerForMenu(){
		// Uses the parent for the menu when the parent is a product or a section. Otherwise,
		// including when there is no parent, it uses the container itself.
		if(container() != null && container().container() != null && (container().container().isProduct() || container().container().isSection())){
			return container().container();
		}
		return container();
	}

	/**
	 * Returns null when the request has no stateCode field.
	 */
	public String provinceName(){
		return request().stringFormValueForKey("stateCode");
	}

	public NSArray<XTContainer> foundAddresses(){
		if(foundAddresses == null){
			
			// Starts with address containers that are direct children of the current container.
			EOQualifier q = ERXQ.and(
					XTQ.AddressesQualifier(),
					XTQ.ChildrenQualifier(container())
					);

			// idCountry() never returns null because it defaults to "it", so the country filter is
			// always applied.
			if(idCountry()!=null){
				q = ERXQ.and(
						q,
						ERXQ.equals(XTContainer.ADDRESS_KEY+"."+XTAddress.ID_COUNTRY_KEY, idCountry())
						);
			}
			
			//			List of states of the current region
			if(selectedRegion() != null && provinceName() == null){
				// With a region chosen but no province, the region's states are OR-ed together,
				// one equality test on the state code per state.
				NSArray<XPState> states = selectedRegion().theStates();
				EOQualifier q2 = null;
				for (XPState xpState : states) {
					q2 = ERXQ.or(
							q2,
							ERXQ.equals(
									XTContainer.ADDRESS_KEY+"."+XTAddress.THE_STATE_KEY, 
									xpState.stateCode()
									)
							);
				}
				q = ERXQ.and(
						q,
						q2
						);
			}
			else if(provinceName()!=null){
				// A province value replaces the region's state list with a single state-code
				// match.
				q = ERXQ.and(
						q,
						XTContainer.ADDRESS.dot(XTAddress.THE_STATE.is(provinceName()))
						);
			}

			//			Alternative regions
			if(selectedRegion() != null){
				// Resellers whose four alternative-region metadata keys match the region name in
				// the current language are OR-ed in. The result is (base AND country AND states)
				// OR any alternative, so alternative matches skip the country and parent filters.
				EOQualifier q2 = ERXQ.and(
						XTQ.baseQualifier(),
						XTClass.RESELLER.qualifier(),
						XTQM.like("regione_alternativa", selectedRegion().regionName(), languageCode())
						);
				EOQualifier q3 = ERXQ.and(
						XTQ.baseQualifier(),
						XTClass.RESELLER.qualifier(),
						XTQM.like("regione_alternativa2", selectedRegion().regionName(), languageCode())
						);
				EOQualifier q4 = ERXQ.and(
						XTQ.baseQualifier(),
						XTClass.RESELLER.qualifier(),
						XTQM.like("regione_alternativa3", selectedRegion().regionName(), languageCode())
						);
				EOQualifier q5 = ERXQ.and(
						XTQ.baseQualifier(),
						XTClass.RESELLER.qualifier(),
						XTQM.like("regione_alternativa4", selectedRegion().regionName(), languageCode())
						);
				q = ERXQ.or(
						q,
						q2,
						q3,
						q4,
						q5
						);

				// Both branches fetch with the same qualifier variable, sorted by XTS.posAscs().
				foundAddresses = XTContainer.fetchXTContainers(editingContext(), q, XTS.posAscs());
			}
			else{
				foundAddresses = XTContainer.fetchXTContainers(editingContext(), q, XTS.posAscs());
			}
		}
		return foundAddresses;
	}

	public NSArray<XPRegion> regions(){
		if(regions == null){
			regions = new NSMutableArray<XPRegion>();
			provinces = new NSMutableArray<XPState>();
			EOQualifier qualifier = XTClass.RESELLER.qualifier();
			// The parent filter covers the container itself and each section returned by
			// c().children().section().
			EOQualifier sectionsParentQualifier = XTQ.ParentContainerQualifier(container());
			NSArray<XTContainer> sections = (NSArray<XTContainer>) c().children().section();
			for (XTContainer subsection : sections) {
				sectionsParentQualifier = ERXQ.or(sectionsParentQualifier,XTQ.ParentContainerQualifier(subsection));
			}
			qualifier = ERXQ.and(
					sectionsParentQualifier,
					qualifier
					);
			NSArray<XTContainer> addresses = XTContainer.fetchXTContainers(editingContext(), qualifier, null);
			for(XTContainer c : addresses){
				XTAddress address = c.address();
				// Only addresses with a state and a region contribute, and the contains check adds
				// each region once.
				if(address !=null && address.state() !=null && address.state().region() !=null){
					XPState s = address.state();
					if(s !=null){
						XPRegion r = s.region();
						if(!regions.contains(r))
							regions.addObject(r);
					}
				}


			}
			// Regions named in the alternative-region metadata
			EOQualifier q = XTMetaData.THE_VALUE.isNotNull().and(XTMetaData.THE_SECRET_KEY.is("regione_alternativa").or(XTMetaData.THE_SECRET_KEY.is("regione_alternativa2")).or(XTMetaData.THE_SECRET_KEY.is("regione_alternativa3")).or(XTMetaData.THE_SECRET_KEY.is("regione_alternativa4")));
			// Gets the distinct non-null values stored under the four alternative-region keys, and
			// matches each one to regions by exact region name.
			NSArray<String> altRegions = ERXEOControlUtilities.distinctValuesForKeyPath(editingContext(), "XTMetaData" , XTMetaData.THE_VALUE_KEY , q , XTMetaData.THE_VALUE.ascInsensitives() );
			for (String regName : altRegions) {				
				EOQualifier q2 = XPRegion.REGION_NAME.is(regName);
				NSArray<XPRegion> mdRegions = XPRegion.fetchXPRegions(editingContext(), q2, null);
				for(XPRegion reg : mdRegions){
					if(!regions.contains(reg)){
						regions.addObject(reg);
					}
				}
			}

			// Sorting by region name at the end makes the result independent of insertion order.
			NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XPRegion.REGION_NAME_KEY, EOSortOrdering.CompareAscending));
			EOSortOrdering.sortArrayUsingKeyOrderArray(regions, sortOrderings);
		}
		return regions;
	}


	public NSMutableArray<XPState> provinces(){
		return provinces;
	}

	public boolean isItaly(){
		// The default "it" also counts as Italy.
		if(idCountry()!=null && idCountry().equalsIgnoreCase("it")){
			return true;
		}
		return false;
	}
	public boolean showMap(){
		// For Italy the map is shown only after a region is chosen. Any other country always shows
		// it.
		if(isItaly()){
			if(selectedRegion()!=null){
				return true;
			}else{
				return false;
			}
		}
		return true;		
	}

	public XPRegion selectedRegion(){
		if(selectedRegion == null && regionName()!=null){
			// The lookup uses the nickname key, not the region name. If no region matches, the
			// field stays null and the fetch is repeated on the next call.
			selectedRegion = XPRegion.fetchXPRegion(editingContext(), XPRegion.NICKNAME_KEY, regionName());
		}
		return selectedRegion;
	}

	public String idCountry(){
		//defaults to Italy when no country is given
		return (request().stringFormValueForKey("idCountry") !=null) ? request().stringFormValueForKey("idCountry") : "it";
	}

	public String regionName(){
		return request().stringFormValueForKey("regionName");
	}
	
	public Boolean tryToLogin(){
		if(tryToLogin == null){
			// Read from the form once and cached. setTryToLogin replaces the cached value.
			tryToLogin = XTDAUtils.BooleanFormValueForKey("tryToLogin", context().request());
		}
		return tryToLogin;
	}
	
	public void setTryToLogin(Boolean tryToLogin){
		this.tryToLogin=tryToLogin;
	}

	public String itaSelected(){
		// Each language check compares the three-letter code case-insensitively and returns
		// "selected" on a match, otherwise null.
		return (languageCode().equalsIgnoreCase("ita")) ? "selected" : null; 
	}
	public String espSelected(){
		return (languageCode().equalsIgnoreCase("esp")) ? "selected" : null; 
	}
	public String rusSelected(){
		return (languageCode().equalsIgnoreCase("rus")) ? "selected" : null; 
	}
	public String engSelected(){
		return (languageCode().equalsIgnoreCase("eng")) ? "selected" : null; 
	}

	public NSArray<XPCountry> theCountries(){
		if(theCountries == null){
			theCountries = new NSMutableArray<XPCountry>();
			// Uses direct SQL to get the distinct country codes of address rows linked to a
			// container.
			NSArray<String> countries = XPSQL.Distinct("XTCms", "xt_address", XTAddress.ID_COUNTRY_SQL_KEY, "where "+XTAddress.ID_COUNTRY_SQL_KEY+" is not null and  "+XTAddress.ID_XT_CONTAINER_SQL_KEY+" is not null");
			for (String string : countries) {
				try{
					theCountries.add(XPCountry.fetchRequiredXPCountry(editingContext(), XPCountry.COUNTRY_I_D_2_KEY, string));
				}catch (Exception e) {//rows without a matching country are skipped
				}
			}
			// Countries are ordered by name, case-insensitively.
			ERXS.sort(theCountries, XPCountry.COUNTRY_NAME.ascInsensitives());
		}
		return theCountries;
	}

}
