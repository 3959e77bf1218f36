// Stand-in for the Wonder API er.extensions.foundation.ERXMutableArray: a mutable array stored as a blob (Java serialization) or a property list.
package er.extensions.foundation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSPropertyListSerialization;

public class ERXMutableArray<E> extends NSMutableArray<E> {

	public ERXMutableArray(Collection<? extends E> objects) {
		super(objects);
	}

	/** The array read back from toBlob's bytes; null for null or empty data. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSMutableArray fromBlob(NSData data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data._bytesNoCopy()))) {
			return new ERXMutableArray((Collection) in.readObject());
		} catch (IOException | ClassNotFoundException e) {
			throw new NSForwardException(e);
		}
	}

	/** The array written as an ASCII property list. */
	public static String toPropertyList(NSArray<?> array) {
		return array == null ? null : NSPropertyListSerialization.stringFromPropertyList(array);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NSMutableArray fromPropertyList(String plist) {
		if (plist == null) {
			return null;
		}
		return new ERXMutableArray(NSPropertyListSerialization.arrayForString(plist));
	}
}
