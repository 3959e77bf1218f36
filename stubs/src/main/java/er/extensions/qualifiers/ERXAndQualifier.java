// Stand-in for the Wonder API er.extensions.qualifiers.ERXAndQualifier: the and qualifier that chains.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class ERXAndQualifier extends EOAndQualifier implements IERXChainableQualifier {

	public ERXAndQualifier(List<? extends EOQualifier> qualifiers) {
		super(qualifiers);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public ERXOrQualifier or(EOQualifier... qualifiers) {
		return new ERXOrQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public ERXNotQualifier not() {
		return new ERXNotQualifier(this);
	}

	public <T> NSArray<T> filtered(List<T> array) {
		return EOQualifier.filteredArrayWithQualifier(array, this);
	}

	public <T> T first(List<T> array) {
		return ERXChainedQualifierUtils.first(this, array);
	}

	public <T> T one(List<T> array) {
		return ERXChainedQualifierUtils.one(this, array, false);
	}
}
