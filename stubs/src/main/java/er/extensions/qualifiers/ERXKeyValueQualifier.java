// Stand-in for the Wonder API er.extensions.qualifiers.ERXKeyValueQualifier: the key-value qualifier that chains.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

/**
 * This stub has and(), or() and filtered() but no not(), which Wonder's class has.
 */
public class ERXKeyValueQualifier extends EOKeyValueQualifier implements IERXChainableQualifier {

	public ERXKeyValueQualifier(String key, NSSelector selector, Object value) {
		super(key, selector, value);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public ERXOrQualifier or(EOQualifier... qualifiers) {
		return new ERXOrQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}

	public <T> NSArray<T> filtered(List<T> array) {
		return EOQualifier.filteredArrayWithQualifier(array, this);
	}
}
