// Stand-in for the Wonder API er.extensions.qualifiers.ERXOrQualifier: the or qualifier that chains.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;

/**
 * Only and() and or() chain here, without the not() that Wonder's class offers.
 */
public class ERXOrQualifier extends EOOrQualifier implements IERXChainableQualifier {

	public ERXOrQualifier(List<? extends EOQualifier> qualifiers) {
		super(qualifiers);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public ERXOrQualifier or(EOQualifier... qualifiers) {
		return new ERXOrQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}
}
