// Stand-in for the Wonder API er.extensions.qualifiers.IERXChainableQualifier: a qualifier that chains with and/or/not and filters arrays.
package er.extensions.qualifiers;

import com.webobjects.eocontrol.EOQualifier;

public interface IERXChainableQualifier {

	ERXAndQualifier and(EOQualifier... qualifiers);
}
