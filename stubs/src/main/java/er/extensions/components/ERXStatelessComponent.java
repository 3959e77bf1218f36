// Stand-in for the Wonder API er.extensions.components.ERXStatelessComponent: a component that keeps no state and reads its bindings on demand.
package er.extensions.components;

import com.webobjects.appserver.WOContext;

public class ERXStatelessComponent extends ERXComponent {

	public ERXStatelessComponent(WOContext context) {
		super(context);
	}

	@Override
	public boolean isStateless() {
		return true;
	}

	@Override
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
}
