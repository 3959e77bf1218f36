// Stand-in for the Wonder API er.extensions.appserver.ERXDisplayGroup: the display group typed by its objects.
package er.extensions.appserver;

import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.foundation.NSArray;

@SuppressWarnings("unchecked")
public class ERXDisplayGroup<T> extends WODisplayGroup {

	public ERXDisplayGroup() {
		super();
	}

	@Override
	public NSArray<T> allObjects() {
		return super.allObjects();
	}

	@Override
	public NSArray<T> displayedObjects() {
		return super.displayedObjects();
	}

	@Override
	public T selectedObject() {
		return (T) super.selectedObject();
	}
}
