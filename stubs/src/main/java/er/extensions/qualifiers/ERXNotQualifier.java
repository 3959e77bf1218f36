// Stand-in for the Wonder API er.extensions.qualifiers.ERXNotQualifier: the not qualifier that chains.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class ERXNotQualifier extends EONotQualifier implements IERXChainableQualifier {

	public ERXNotQualifier(EOQualifier qualifier) {
		super(qualifier);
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
