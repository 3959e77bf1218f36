/*
 * Sets the contract for a service manager. Callers set the container, call start or stop sharing
 * (which may throw), then read the ID from getID.
 */
package it.belmedor.xtro.ws;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTWebServiceInfo;

/**
 *
 * Interface for a generic Web Service Manager.
 *
 */

public interface XTWSManager {
	// API

	public void startWebServiceSharing() throws Exception;
	public void stopWebServiceSharing() throws Exception;

	public String getID();
	public String theContent();

	public void setID(String theID);
	public void setTheContainer(XTContainer theContainer);
	public XTContainer theContainer();

	public void setTheServiceInfo(XTWebServiceInfo theServiceInfo);
}
