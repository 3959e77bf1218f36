// Stand-in for the Wonder API er.extensions.foundation.ERXConfigurationManager: how the application is deployed.
package er.extensions.foundation;

public class ERXConfigurationManager {

	private static final ERXConfigurationManager defaultManager = new ERXConfigurationManager();

	public static ERXConfigurationManager defaultManager() {
		return defaultManager;
	}

	/** This stand-in runs as its own HTTP server, never inside a servlet container. */
	public boolean isDeployedAsServlet() {
		return false;
	}
}
