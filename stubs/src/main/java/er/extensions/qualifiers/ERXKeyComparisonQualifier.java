// Stand-in for the Wonder API er.extensions.qualifiers.ERXKeyComparisonQualifier: the key comparison qualifier that chains.
package er.extensions.qualifiers;

import com.webobjects.eocontrol.EOKeyComparisonQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSSelector;

/**
 * Only and() and or() chain in this stub; Wonder's chainable qualifiers also have not().
 */
public class ERXKeyComparisonQualifier extends EOKeyComparisonQualifier implements IERXChainableQualifier {

	public ERXKeyComparisonQualifier(String leftKey, NSSelector selector, String rightKey) {
		super(leftKey, selector, rightKey);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public ERXOrQualifier or(EOQualifier... qualifiers) {
		return new ERXOrQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}
}
