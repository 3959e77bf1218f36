/*
 * Counts daily hits per container. hit finds or creates the row for the container, day of year and
 * year, adds one, and saves the container's editing context. Because hit is static synchronized,
 * calls within this JVM run one at a time on the class lock. trackCount reads its property once
 * and caches the result.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.utilities.XtroProperties;

import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class XTCounter extends _XTCounter {

	private static Logger log = Logger.getLogger(XTCounter.class);

	private static Boolean trackCount = null;

	public static Boolean trackCount() {

		if (trackCount==null){
			trackCount = XtroProperties.booleanForKeyWithDefault(XTCounter.class.getName()+".trackCount",false);
			log.info(XTCounter.class.getName()+".trackCount="+trackCount);
		}

		return trackCount;
	}
	
	public synchronized static void hit(XTContainer c) {

		if (c != null){

			EOEditingContext _ec = c.editingContext();

			try {

				// TODO: invece creare il counter in fase di inserimento del product

				GregorianCalendar today = new GregorianCalendar();
				EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
						ID_XT_CONTAINER.is(c.idXTContainer()),
						THE_DAY_OF_YEAR.is(today.get(GregorianCalendar.DAY_OF_YEAR)),
						THE_YEAR.is(today.get(GregorianCalendar.YEAR)) });

				XTCounter counter = XTCounter.fetchXTCounter(_ec,qualifier);
				if (counter == null){

					counter = createXTCounter(_ec);
					// A new counter starts at 0, so the increment below gives 1 on the first hit
					// of the day.
					counter.setTheHitCount(0L);
					counter.setTheDayOfYear(today.get(GregorianCalendar.DAY_OF_YEAR));
					counter.setTheYear(today.get(GregorianCalendar.YEAR));
					counter.setIdXTContainer(c.idXTContainer());

				}

				counter.setTheHitCount(counter.theHitCount()+1);

				// Saving here also commits any other pending changes in the container's editing
				// context.
				_ec.saveChanges();
				_ec = null;

			} finally {
				if (_ec != null) {
					_ec = null;
				}
			}

		}
	}

}
