/*
 * Links one container to one web service and records whether sharing is on. New records start
 * disabled, with a valid status and a creation timestamp. Enable and disable pass the container to
 * the service's manager, call it, and store the ID it reports. The enabled flag and status are
 * then set from whether that call threw.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.ws.XTWSManager;

import org.apache.log4j.Logger;

public class XTContainerWebService extends _XTContainerWebService {

	private static Logger log = Logger.getLogger(XTContainerWebService.class);

	public final static String STATUS_ERROR = "error";
	public final static String STATUS_VALID = "valid";

	public XTContainerWebService() {
		super();
	}

	@Override
	public void awakeFromInsertion(EOEditingContext context) {
		super.awakeFromInsertion(context);

		this.setDateCreation(new NSTimestamp());

		this.setFlagEnabled(false);

		this.setFlagStatus(STATUS_VALID);

	}

	public void toggle() {
		if (this.flagEnabled()) {
			disable();
		} else {
			enable();
		}
	}

	public void enable() {
		// A missing container, service or manager returns early and leaves the flags and ID
		// unchanged.
		if (theContainer() == null ||
				theWebService() == null ||
				theWebService().serviceManager()==null ) {
			return;
		}

		XTWSManager wsm = theWebService().serviceManager();

		// Start and stop take no argument, so the manager must be given the container first.
		wsm.setTheContainer(theContainer());

		try {
			wsm.startWebServiceSharing();

			String wsID = wsm.getID();
			this.setTheID(wsID);

			this.setFlagEnabled(true);
			this.setFlagStatus(STATUS_VALID);

		} catch(Exception ioe) {
			// A failed start leaves the record disabled, with status error.
			this.setFlagEnabled(false);
			this.setFlagStatus(STATUS_ERROR);
		}


	}

	public void disable() {
		if (theContainer() == null ||
				theWebService() == null ||
				theWebService().serviceManager()==null ) {
			return;
		}

		XTWSManager wsm = theWebService().serviceManager();

		wsm.setTheContainer(theContainer());

		try {
			wsm.stopWebServiceSharing();

			String wsID = wsm.getID();
			this.setTheID(wsID);

			this.setFlagEnabled(false);
			this.setFlagStatus(STATUS_VALID);

		} catch(Exception ioe) {
			// A failed stop leaves the record enabled, with status error.
			this.setFlagEnabled(true);
			this.setFlagStatus(STATUS_ERROR);
		}

	}

}
