/*
 * Builds per-day hit totals for a date range as two strings of JavaScript array items: one of day
 * labels and one of [milliseconds,count] pairs. The range comes from minDate and maxDate when they
 * are set, and otherwise from a default that runs from one month ago to now. updateStatsAction
 * walks the range one day at a time and runs one summing SQL query per day against the counter
 * table, filtered by the container when one is bound. reset clears the cached results and the
 * bound container so each request reads them again, but it keeps both calendars.
 */
package it.belmedor.xtro.appserver.admin.stats;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTCounter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class XTSVisitPerDay extends ERXComponent {

    public XTSVisitPerDay(WOContext context) {
        super(context);
        // Both calendars start at construction time, and the start is then moved back one month,
        // so the default range covers about a month of days.
        minDateGC.add(Calendar.MONTH, -1);
    }

    @Override
    public void reset() {
        super.reset();
        // The two calendars are not cleared here, so dates applied by an earlier update stay in
        // place when minDate or maxDate is null next time.
        container = null;
        maxDate = null; minDate = null;
        statsJSValueArray = null; statsJSLabelArray = null;
        hasStats = null;
    }

    @Override
    public boolean synchronizesVariablesWithBindings() { return false; }

    public XTContainer getContainer() {
        // The binding is read once and cached until reset; a null binding is read again on every
        // call.
        if (container == null) container = (XTContainer)valueForBinding("container");
        return container;
    }

    public void setContainer(XTContainer container) { this.container = container; }

    private GregorianCalendar minDateGC = new GregorianCalendar();
    private GregorianCalendar maxDateGC = new GregorianCalendar();
    public NSTimestamp minDate = null;
    public NSTimestamp maxDate = null;

    private XTContainer container = null;

    public String statsJSValueArray;
    public String statsJSLabelArray;
    public Boolean hasStats = null;

    private EOEditingContext editingContext;
    public EOEditingContext getEditingContext() {
        // A bound editing context is used first, and a new one is created only when none is bound.
        // Because reset does not clear it, it lasts as long as the component.
        if (editingContext == null) editingContext = (EOEditingContext)valueForBinding("editingContext");
        if (editingContext == null) editingContext = ERXEC.newEditingContext();
        return editingContext;
    }
    public void setEditingContext(EOEditingContext editingContext) { this.editingContext = editingContext; }

    // Actions

    public WOActionResults updateStatsAction() {
        // hasStats stays false only when the start lies after the end, so the loop body never
        // runs.
        hasStats = false;
        statsJSValueArray = ""; statsJSLabelArray = "";
        // A null date leaves that calendar as it was, which at first means the one-month default.
        if (minDate != null) minDateGC.setTime(minDate);
        if (maxDate != null) maxDateGC.setTime(maxDate);
        int i = 0;
        GregorianCalendar iterDate = (GregorianCalendar)minDateGC.clone();
        // The end day is inclusive by time of day: a start at 09:00 on day 10 and an end at 08:00
        // on day 12 yield days 10 and 11, because 09:00 on day 12 is after the end.
        while (iterDate.before(maxDateGC) || iterDate.equals(maxDateGC)) {
            hasStats = true;
            // fetch hits number for the day
            String select = "SELECT SUM("+XTCounter.THE_HIT_COUNT_SQL_KEY+") AS "+
                    XTCounter.THE_HIT_COUNT_KEY+", "+
                    XTCounter.THE_DAY_OF_YEAR_SQL_KEY+", "+
                    XTCounter.THE_YEAR_SQL_KEY+" FROM XTCounter";
            // Rows are matched on day-of-year and year, so each query covers one calendar day. The
            // container condition is added only when a container is bound.
            String where = "WHERE "+
                    XTCounter.THE_DAY_OF_YEAR_SQL_KEY+"="+iterDate.get(Calendar.DAY_OF_YEAR)+" AND "+
                    XTCounter.THE_YEAR_SQL_KEY+"="+iterDate.get(Calendar.YEAR)+
                    ((getContainer() != null) ? " AND "+XTCounter.ID_XT_CONTAINER_KEY+" = "+getContainer().idXTContainer() : "");
            // Grouping on the same two columns that the WHERE fixes gives at most one row, so only
            // the first row is read below.
            String sql = select+" "+where+" GROUP BY "+XTCounter.THE_DAY_OF_YEAR_SQL_KEY+", "+XTCounter.THE_YEAR_SQL_KEY+" ORDER BY "+XTCounter.THE_YEAR_SQL_KEY+", "+XTCounter.THE_DAY_OF_YEAR_SQL_KEY;
            // Each raw row comes back as a dictionary keyed by the three names passed here,
            // fetched through the model named XTCms.
            NSArray<NSDictionary<String,Object>> rows = (NSArray<NSDictionary<String,Object>>)EOUtilities.rawRowsForSQL(getEditingContext(), "XTCms",
                    sql,
                    new NSArray(new String[]{XTCounter.THE_HIT_COUNT_KEY, XTCounter.THE_DAY_OF_YEAR_KEY, XTCounter.THE_YEAR_KEY}));

            // The label is day/month/year without zero padding. Calendar months count from 0,
            // hence the +1, so the fifth day of the third month reads 5/3/ followed by the year.
            String date = iterDate.get(Calendar.DAY_OF_MONTH)+"/"+
                          (iterDate.get(Calendar.MONTH)+1)+"/"+
                          iterDate.get(Calendar.YEAR);

            // A comma goes before every item from the second day on, so the string is a bare list
            // body such as '1/3/Y','2/3/Y' with no enclosing brackets.
            statsJSLabelArray += ((i>0) ? ",":"")+"'"+date+"'";
            int count = rows.count();
            if (count > 0) {
                NSDictionary<String,Object> row = rows.objectAtIndex(0);
                try {
                    // Each pair holds the day's time in milliseconds, taken at the start's time of
                    // day, and that day's summed hits.
                    statsJSValueArray += ((i>0) ? ",":"")+"["+(iterDate.getTimeInMillis())+","+row.objectForKey(XTCounter.THE_HIT_COUNT_KEY)+"]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Days without counter rows still get a zero pair, so both strings keep exactly
                // one item per day and stay aligned.
                statsJSValueArray += ((i>0)?",":"")+"["+(iterDate.getTimeInMillis())+",0]";
            }
            i++;
            iterDate.add(Calendar.DAY_OF_YEAR,1);
        }

        // A null result from a WebObjects action re-renders the current page, which then shows the
        // new strings.
        return null;
    }

}
