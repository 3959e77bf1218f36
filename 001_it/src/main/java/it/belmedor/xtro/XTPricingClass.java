/*
 * Represents a pricing class. New inserts are public, and the class named "standard" in any letter
 * case counts as the standard one.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

public class XTPricingClass extends _XTPricingClass {

	public static String StandardName = "standard";
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		this.setFlagPublic(true);
	}
	
	public boolean isStandard(){
		// Requires a non-null name, since equalsIgnoreCase is called on it; "Standard" and
		// "STANDARD" both match.
		return theName().equalsIgnoreCase(XTPricingClass.StandardName);
	}
	
	/**
	 *
	 * Creates and inserts a XTPricingClass with the editingContext.
	 *
	 */
	public static XTPricingClass createXTPricingClass(EOEditingContext editingContext) {
		XTPricingClass eo = (XTPricingClass) EOUtilities.createAndInsertInstance(editingContext, "XTPricingClass");    
		return eo;
	}

	
	public String theNameLocalizedKey(){
		// Uses the runtime class name, e.g. "it.belmedor.xtro.XTPricingClass.theName.standard".
		return this.getClass().getName()+".theName."+theName();
	}
	      
}
