// Stand-in for the Wonder API er.extensions.ERXExtensions: the extensions framework's principal, the first one others require.
package er.extensions;

public class ERXExtensions extends ERXFrameworkPrincipal {

	static {
		setUpFrameworkPrincipalClass(ERXExtensions.class);
	}

	@Override
	public void finishInitialization() {
		log.debug("ERXExtensions ready");
	}
}
