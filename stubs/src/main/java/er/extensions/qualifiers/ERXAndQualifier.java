// Stand-in for the Wonder API er.extensions.qualifiers.ERXAndQualifier: the and qualifier that chains.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOQualifier;

public class ERXAndQualifier extends EOAndQualifier implements IERXChainableQualifier {

	public ERXAndQualifier(List<? extends EOQualifier> qualifiers) {
		super(qualifiers);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}
}
