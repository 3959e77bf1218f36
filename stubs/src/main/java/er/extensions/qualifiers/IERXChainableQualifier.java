// Stand-in for the Wonder API er.extensions.qualifiers.IERXChainableQualifier: a qualifier that chains with and/or/not and filters arrays.
package er.extensions.qualifiers;

import java.util.List;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public interface IERXChainableQualifier {

	ERXAndQualifier and(EOQualifier... qualifiers);

	ERXOrQualifier or(EOQualifier... qualifiers);

	ERXNotQualifier not();

	<T> NSArray<T> filtered(List<T> array);

	<T> T first(List<T> array);

	<T> T one(List<T> array);
}
