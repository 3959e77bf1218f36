/*
 * Concrete subclass for the __XTDBVERS entity. create__XTDBVERS inserts a new record holding the
 * given version number, stamped with the current time, and logs the version together with the
 * creating stack trace.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.foundation.ERXUtilities;

import org.apache.log4j.Logger;

public class __XTDBVERS extends ___XTDBVERS {
	private static Logger log = Logger.getLogger(__XTDBVERS.class);
	
	public static final __XTDBVERSClazz clazz = new __XTDBVERSClazz();
	public static class __XTDBVERSClazz extends ___XTDBVERS.___XTDBVERSClazz {}

	public static __XTDBVERS create__XTDBVERS(
		EOEditingContext editingContext, 
		Integer theVers) { 

		__XTDBVERS eo = 
			(__XTDBVERS) EOUtilities.createAndInsertInstance(editingContext, "__XTDBVERS");
		eo.setTheVers(theVers);
		eo.setTheDate(new NSTimestamp());
		log.debug("create__XTDBVERS " + theVers);
		// The stack trace string is built on every call, even when debug logging is off, because
		// the argument is evaluated before debug runs.
		log.debug(ERXUtilities.stackTrace());
		return eo;
	}

    public void init(EOEditingContext ec) {
        super.init(ec);
    }
}
