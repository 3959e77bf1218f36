/*
 * Promotion entity logic over the generated _XTPromo: a new promo gets zeroed amounts, cleared
 * flags and its own hidden container, and its conditions are checked by order total and by product
 * category, product or user group.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class XTPromo extends _XTPromo {

	private static Logger log = Logger.getLogger(XTPromo.class);

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);

		// Zero price bounds mean no total limit in isValidPrice.
		this.setFlagAllProducts(false);
		this.setFlagAllUsers(false);
		this.setFlagDiscountAbsolute(false);
		this.setTheTotalPriceFrom(BigDecimal.ZERO);
		this.setTheTotalPriceTo(BigDecimal.ZERO);
		this.setTheDiscountValue(BigDecimal.ZERO);

		// Needs a user stored under the key user in the editing context's userInfo and a site
		// resolved from ec to create the PROMOTION container.
		XTUser user = (XTUser) ec.userInfo().objectForKey("user");
		XTContainer site = AppSupport.Site(ec);
		XTContainer promoContainer = XTContainer.InsertContainer(ec, XTClass.PROMOTION.name(), site, user);

		this.setTheContainerRelationship(promoContainer);
		this.theContainer().setFlagHidden(true);
	}

	public String theDiscountLabel() {
		NSNumberFormatter f2 = XTApplication.application().support().twoDecimals();
		NSNumberFormatter f0 = XTApplication.application().support().noDecimal();
		
		// Absolute discounts show as an amount in EUR with two decimals, percentages with no
		// decimals and a percent sign.
		if(flagDiscountAbsolute()) {
			return "EUR " + f2.format(theDiscountValue());
		} else {
			return f0.format(theDiscountValue()) + "%";
		}
	}

	public boolean isValidPrice(BigDecimal theTotal) {

		if (theTotal == null)
			return false;

		// Null bounds count as 0. Example: from 50 and to 0 means no upper bound, so a total of 40
		// is rejected and 60 accepted; from 50 and to 100 also rejects 120.
		double theTotalPriceFrom = theTotalPriceFrom() != null ? theTotalPriceFrom().doubleValue() : 0;
		double theTotalPriceTo = theTotalPriceTo() != null ? theTotalPriceTo().doubleValue() : 0;

		// Is valid promo buts skipping price controls
		if (theTotalPriceFrom == 0 && theTotalPriceTo == 0) {
			return true;
		}

		/**
		 * AS THE PRICE FROM or TO ARE COMPILED, PRICES ARE CONSIDERED TOTAL WITHOUT VAT.
		 **/
		if (theTotal.doubleValue() < theTotalPriceFrom) {

			/** The requirement for promo is not satisfied */
			return false;

		}

		if (theTotalPriceTo != 0 && theTotalPriceTo < theTotal.doubleValue()) {

			/** The requirement for promo is not satisfied */
			return false;

		}
		return true;
	}

	public boolean isValid(XTProduct value, XTUser user) {

		// A product matches when any related container of its container is a promo category, when
		// it is listed directly, or when the user belongs to a promo group; a null product never
		// matches.
		if (value != null) {
			NSArray<XTContainer> categories = value.container().relatedContainers();

			for (XTContainer xtContainer : categories) {
				if (theCategories().contains(xtContainer)) {
					return true;
				}
			}

			if (theProducts().contains(value)) {
				return true;
			}

			NSArray<XTUsersGroup> groups = user.getTheUsersGroups();

			for (XTUsersGroup xtUsersGroup : groups) {
				if (theUsersGroups().contains(xtUsersGroup)) {
					return true;
				}
			}
		}

		return false;
	}
}
