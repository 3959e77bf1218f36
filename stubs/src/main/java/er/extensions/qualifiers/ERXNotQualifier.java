// Stand-in for the Wonder API er.extensions.qualifiers.ERXNotQualifier: the not qualifier that chains.
package er.extensions.qualifiers;

import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOQualifier;

public class ERXNotQualifier extends EONotQualifier implements IERXChainableQualifier {

	public ERXNotQualifier(EOQualifier qualifier) {
		super(qualifier);
	}

	public ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(ERXChainedQualifierUtils.joined(this, qualifiers));
	}
}
