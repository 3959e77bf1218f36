/*
 * Property editor that holds a pending inheritance value for the record being edited and applies
 * it on request. The getter seeds the pending value from the record once, and the setter takes
 * form input. The action applies the value together with the parent container's value, then clears
 * it so the next render reads the record again.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

public class BSEditXTContainerProperties extends BSEditXTContainerPropertiesParent {

	
    public BSEditXTContainerProperties(WOContext context) {
        super(context);
    }

    
    private String theInheritance;	
	public String theInheritance() {
		if(theInheritance == null){
			theInheritance = inEditingRecord().theInheritance();
		}
		return theInheritance;
	}
	
	public void setTheInheritance(String theInheritance) {
		this.theInheritance = theInheritance;
	}
	
	public WOActionResults applyInheritanceAction(){
		// Applies only when the pending value is null or exactly five characters long; any other
		// length is dropped without a change or a save. The parent value is null when the record
		// has no container.
		if(theInheritance == null || theInheritance.length() == 5){
			String parentInheritance = inEditingRecord().container() != null ? inEditingRecord().container().theInheritance() : null;
			inEditingRecord().applyInheritance(parentInheritance, theInheritance);
			inEditingRecord().editingContext().saveChanges();
		}
		theInheritance = null;
		return null;
	}
    
}
