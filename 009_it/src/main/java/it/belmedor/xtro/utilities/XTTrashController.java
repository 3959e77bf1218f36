/*
 * A timer task that purges and unpublishes containers using hand-built SQL. It first fetches
 * deleted containers whose modification date is on or before midnight one month back, deletes each
 * one that is not a site, then purges orphans. It then fetches non-draft, non-deleted containers
 * whose expiration date is before today's midnight, unpublishes them and clears their site's page
 * cache. One editing context serves the whole run. It is reverted after a failing row so the next
 * row starts clean.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class XTTrashController extends TimerTask {

    /**
     * The statement ends with "<= " so a SQL date literal can be appended. The id column is
     * aliased to the container's id key so each raw row can be faulted by primary key.
     */
    public static String SQLStatement = "SELECT `xt_container`.`id_xt_container` AS " + XTContainer.ID_XT_CONTAINER_KEY +
            " FROM " + "`xt_container`" +
            " WHERE " + "`xt_container`.`flagDeleted`" +
            " = 1 AND " + "`xt_container`.`the_modification_date`" + " <= ";
    /**
     * The statement ends with "< " and expects today's midnight appended. It selects only
     * published-state candidates: rows that are not drafts and not deleted.
     */
    public static String SQLExpiredStatement = "SELECT `xt_container`.`id_xt_container` AS " + XTContainer.ID_XT_CONTAINER_KEY +
            " FROM " + "`xt_container`" +
            " WHERE " + "`xt_container`.`flag_draft`" +
            " = 0 AND " + "`xt_container`.`flagDeleted`" +
            " = 0 AND " + "`xt_container`.`the_expiration_date`" + " < ";
    private static final Logger log = Logger.getLogger(XTTrashController.class);

    public XTTrashController() {
        super();
    }

    public void run() {
        EOEditingContext ec = null;
        ec = ERXEC.newEditingContext();
        try {
            NSArray<NSDictionary<String, Object>> rows = null;
            String sql = null;

            // deleted containers not modified during the last month

            java.util.GregorianCalendar date = new java.util.GregorianCalendar();
            // The cutoff goes back one calendar month and is set to 00:00:00; milliseconds are not
            // reset. A run at 14:30 on the 15th therefore deletes containers last modified on or
            // before the 15th of the previous month at midnight.
            date.add(java.util.Calendar.MONTH, -1);
            date.set(java.util.Calendar.HOUR_OF_DAY, 0);
            date.set(java.util.Calendar.MINUTE, 0);
            date.set(java.util.Calendar.SECOND, 0);
            sql = XTTrashController.SQLStatement + it.belmedor.utilities.XPSQL.SQLDateString(new com.webobjects.foundation.NSTimestamp(date.getTime()));

            log.debug(sql);
            // The raw rows come from the "XTCms" model and contain only the aliased id key.
            rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray(XTContainer.ID_XT_CONTAINER_KEY));

            for (NSDictionary<String, Object> nsDictionary : rows) {
                try {
                    XTContainer container = (XTContainer) ec.faultForRawRow(nsDictionary, "XTContainer");
                    // Rows that resolve to nothing or to the null marker are skipped.
                    if ((container != null) && !container.equals(NSKeyValueCoding.NullValue)) {
                        // The deleted flag is checked again on the object, and sites are never
                        // deleted. Orphans are purged after every row, not once at the end.
                        if ((container.flagDeleted() != null) && container.flagDeleted() && !container.isSite()) {
                            ec.deleteObject(container);
                        }
                        ec.saveChanges();
                        // clean up orphaned containers
                        XTContainer.deleteOrphans(ec);
                    }
                } catch (Exception e) {
                    log.error("Could not purge container " + nsDictionary, e);
                    // Reverting drops the failed row's pending changes so they are not saved with
                    // the next row.
                    ec.revert();
                }
            }

            // expired published containers

            date = new java.util.GregorianCalendar();
            // Adding zero days keeps today. The cutoff is today's midnight, so only containers
            // that expired before today are matched.
            date.add(java.util.Calendar.DAY_OF_YEAR, 0);
            date.set(java.util.Calendar.HOUR_OF_DAY, 0);
            date.set(java.util.Calendar.MINUTE, 0);
            date.set(java.util.Calendar.SECOND, 0);
            sql = XTTrashController.SQLExpiredStatement + it.belmedor.utilities.XPSQL.SQLDateString(new com.webobjects.foundation.NSTimestamp(date.getTime()));
            rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray(XTContainer.ID_XT_CONTAINER_KEY));
            log.debug(sql);
            for (NSDictionary<String, Object> nsDictionary : rows) {
                try {
                    XTContainer container = (XTContainer) ec.faultForRawRow(nsDictionary, "XTContainer");
                    if (
                            (container != null) && !container.equals(NSKeyValueCoding.NullValue)
                            ) {
                        container.setIsPublished(false);

                        // clear the cached pages of the site
                        String theSiteURL = (container.theTopContainer().flagMinisite().booleanValue()) ? container.theTopContainer().theName() : (container.theTopContainer().idXTContainer().intValue() == 569) ? container.theTopContainer().theName() : null;
                        it.belmedor.xtro.XTPageCache.clearPageCache(theSiteURL, null);

                        ec.saveChanges();

                    }
                } catch (Exception e) {
                    log.error("Could not unpublish expired container " + nsDictionary, e);
                    ec.revert();
                }
            }

        } finally {

            // Unlocks every editing context this thread locked before disposing of the one used
            // here.
            ERXEC.unlockAllContextsForCurrentThread();
            ec.dispose();
            ec = null;
        }
    }
}
