/*
 * Builds an EOQualifier that searches stored metadata values for one metadata key and hands it to
 * the parent through the qualifier binding. After the request's form values are taken,
 * takeValuesFromRequest calls obtainQualifier, which picks one search mode in a fixed order: a
 * month across every year in the data, a single year, a min/max range, a boolean match, then an
 * equality or contains match on a single value. Nearly every binding is read lazily into a field
 * and cached until reset() clears it, so within one use each value is read from the parent once.
 * The metadata model fetched for the key drives labels, formatters, boolean handling and whether
 * choices come from its own value list or a DISTINCT SQL query. Raw SQL on the XTCms model
 * supplies the earliest and latest stored datetime, which bound the list of years.
 */
package it.belmedor.xtro.metadata.components.search;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTQ;

import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class XTMetaDataSearch extends ERXStatelessComponent {

    /**
     * @param context
     *            a {@link com.webobjects.appserver.WOContext}
     */
    public XTMetaDataSearch(WOContext context) {
        super(context);
    }

    /**
     * Lets super push the submitted form values through the setters first, so obtainQualifier sees
     * this request's min, max, value, month and year before it builds and publishes the qualifier.
     */
    @Override
    public void takeValuesFromRequest(WORequest request, WOContext context) {
        super.takeValuesFromRequest(request, context);
        obtainQualifier();
    }

    /**
     * Null means the contains binding has not been read yet; once read, the Boolean stays cached
     * until reset(). When false a single value is matched by equality, when true by containment.
     */
    private Boolean textContains;

    public Boolean textContains() {
        if (this.textContains == null) {
            this.textContains = this.booleanValueForBinding("contains", false);
        }
        return this.textContains;
    }

	public void setTextContains(Boolean textContains) {
		this.textContains = textContains;
	}

    private Boolean searchByMonth;

    public Boolean searchByMonth() {
        if (this.searchByMonth == null) {
            this.searchByMonth = this.booleanValueForBinding("searchByMonth", false);
        }
        return this.searchByMonth;
    }

    private Boolean searchByYear;

    public Boolean searchByYear() {
        if (this.searchByYear == null) {
            this.searchByYear = this.booleanValueForBinding("searchByYear", false);
        }
        return this.searchByYear;
    }

    /**
     * True only when neither month mode nor year mode is bound true, e.g. searchByYear true gives
     * false whatever searchByMonth says; both flags are cached from their bindings with a default
     * of false.
     */
    public boolean simpleDateSearch() {
        if (searchByYear() || searchByMonth())
            return false;
        return true;
    }

    /**
     * Zero-based like Calendar.MONTH, so an entry can be passed straight to Calendar.set and used
     * as an index into the month-name array: 0 is January, 11 is December.
     */
    private Integer[] monthNumbers = {0,1,2,3,4,5,6,7,8,9,10,11};
    private NSArray<Integer>  months = null;

    public NSArray<Integer> months() {
        if (months == null)
            months = new NSArray<Integer>(monthNumbers);
        return months;
    }

    SimpleDateFormat italianMonth = new SimpleDateFormat("MMM",Locale.ITALIAN);


    private GregorianCalendar dateMin;
    private GregorianCalendar dateMax;
    private NSMutableArray<Integer> years;

    /**
     * Public so a binding can set the current item; currentMonthDisplayString reads it as a Number
     * month index and currentFormattedObject passes it to the formatter.
     */
    public Object currentObject;

    /**
     * Looks up the full Italian month name for the current index, e.g. 2 gives the name of March,
     * because getMonths() is indexed the same way as Calendar.MONTH.
     */
    public String currentMonthDisplayString()  {
        return DateFormatSymbols.getInstance(Locale.ITALIAN).getMonths()[((Number)currentObject).intValue()];
    }

    /**
     * Finds the earliest non-null theValueDatetime across all XTMetaData rows, whatever their key,
     * by sorting ascending with LIMIT 1 in a raw SQL fetch on the XTCms model. The result is
     * cached; when no row qualifies the field stays null and the query runs again on the next
     * call.
     */
    public GregorianCalendar dateMin()  {
        if (dateMin == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" AS ");
            sb.append(XTMetaData.THE_VALUE_DATETIME_KEY);
            sb.append(" ");
            sb.append("FROM ");
            sb.append("`").append("XTMetaData").append("`");
            sb.append(" WHERE ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" IS NOT NULL ");
            sb.append("ORDER BY ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" ASC LIMIT 1");

            NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sb.toString(),new NSArray<String>(XTMetaData.THE_VALUE_DATETIME_KEY));
            // LIMIT 1 means at most one row comes back; a value that is not an NSTimestamp leaves
            // dateMin unset.
            for(NSDictionary<String,Object> nsDictionary : rows) {
                Object o = nsDictionary.objectForKey(XTMetaData.THE_VALUE_DATETIME_KEY);
                if (o instanceof NSTimestamp) {
                    dateMin = new GregorianCalendar();
                    dateMin.setTime((NSTimestamp)o);
                }
            }
        }

        return dateMin;
    }

    /**
     * Mirror of dateMin() with DESC ordering, giving the latest stored datetime; the same caching
     * and null behaviour apply.
     */
    public GregorianCalendar dateMax()  {
        if (dateMax == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" AS ");
            sb.append(XTMetaData.THE_VALUE_DATETIME_KEY);
            sb.append(" ");
            sb.append("FROM ");
            sb.append("`").append("XTMetaData").append("`");
            sb.append(" WHERE ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" IS NOT NULL ");
            sb.append("ORDER BY ");
            sb.append("`")
            .append("XTMetaData")
            .append("`.`")
            .append("theValueDatetime")
            .append("`");
            sb.append(" DESC LIMIT 1");

            NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sb.toString(),new NSArray<String>(XTMetaData.THE_VALUE_DATETIME_KEY));
            for(NSDictionary<String,Object> nsDictionary : rows) {
                Object o = nsDictionary.objectForKey(XTMetaData.THE_VALUE_DATETIME_KEY);
                if (o instanceof NSTimestamp) {
                    dateMax = new GregorianCalendar();
                    dateMax.setTime((NSTimestamp)o);
                }
            }
        }
        return dateMax;
    }

    /**
     * Builds an AND of greater-than and less-than conditions on the key's metadata spanning the
     * whole year, from 1 January 00:00:00 to the last day at 23:59:59. No language code is passed
     * here, unlike the range search in obtainQualifier.
     */
    protected EOQualifier qualifierForYear(Integer year) {
        GregorianCalendar  fromDate = new GregorianCalendar();
        fromDate.set(Calendar.YEAR, year);
        fromDate.set(Calendar.DAY_OF_YEAR, 1);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        GregorianCalendar  toDate = new GregorianCalendar();
        toDate.set(Calendar.YEAR, year);
        // getActualMaximum on the 1 January calendar gives the length of that year, e.g. 366 for
        // 2024 and 365 for 2023, so toDate lands on 31 December.
        toDate.set(Calendar.DAY_OF_YEAR, fromDate.getActualMaximum(Calendar.DAY_OF_YEAR));
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);

        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        EOQualifier q1 = XTQ.MetadataGreaterThanValue(key(),new NSTimestamp(fromDate.getTime()));

        EOQualifier q2 = XTQ.MetadataLessThanValue(key(),new NSTimestamp(toDate.getTime()));

        // Empty sub-qualifiers are dropped so the AND holds only real conditions.
        if (!q1._isEmpty())
            qualifiers.add(q1);
        if (!q2._isEmpty())
            qualifiers.add(q2);

        EOQualifier q = new EOAndQualifier(qualifiers);
        return q;
    }

    /**
     * Lists every year from the earliest to the latest stored datetime inclusive, e.g. data from
     * 2019 to 2021 gives 2019, 2020 and 2021. It relies on dateMin() and dateMax() both returning
     * a calendar, and the list is cached until reset().
     */
    public NSArray<Integer> years() {
        if (years == null) {
            years = new NSMutableArray<Integer>();
            Integer minYear = dateMin().get(Calendar.YEAR);
            Integer maxYear = dateMax().get(Calendar.YEAR);
            for (int i = minYear; i <= maxYear; i++){
                years.add(i);
            }
        }

        return years;
    }

    /**
     * Matches the given zero-based month in any year that years() yields: one AND of a month-long
     * range per year, all joined with OR. For month 1 and year 2024 the range is 1 February
     * 00:00:00 to 29 February 23:59:59.
     */
    protected EOQualifier qualifierForMonth(Integer month) {

        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();

        for (Integer year : years()) {
            GregorianCalendar  fromDate = new GregorianCalendar();
            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, month);
            fromDate.set(Calendar.DAY_OF_MONTH,1);
            fromDate.set(Calendar.HOUR_OF_DAY, 0);
            fromDate.set(Calendar.MINUTE, 0);
            fromDate.set(Calendar.SECOND, 0);

            GregorianCalendar  toDate = new GregorianCalendar();
            toDate.set(Calendar.YEAR, year);
            toDate.set(Calendar.MONTH, month);
            // fromDate already has this year and month set, so its actual maximum is that month's
            // length, e.g. 30 for April or 29 for February 2024.
            toDate.set(Calendar.DAY_OF_MONTH,fromDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            toDate.set(Calendar.HOUR_OF_DAY, 23);
            toDate.set(Calendar.MINUTE, 59);
            toDate.set(Calendar.SECOND, 59);

            NSMutableArray<EOQualifier> yearQualifiers = new NSMutableArray<EOQualifier>();
            EOQualifier q1 = XTQ.MetadataGreaterThanValue(key(),new NSTimestamp(fromDate.getTime()));

            EOQualifier q2 = XTQ.MetadataLessThanValue(key(),new NSTimestamp(toDate.getTime()));

            if (!q1._isEmpty())
                yearQualifiers.add(q1);
            if (!q2._isEmpty())
                yearQualifiers.add(q2);

            EOQualifier q = new EOAndQualifier(yearQualifiers);

            qualifiers.add(q);
        }
        return new EOOrQualifier(qualifiers);
    }

    /**
     * The component is stateless, so every cached binding field is cleared here to make the next
     * use reread its bindings and rebuild the qualifier; a new lazily cached field must be cleared
     * here too. super.reset() runs last.
     */
    @Override
    public void reset() {
        dateMax = null;
        dateMin = null;
        editingContext = null;
        formatter = null;
        key = null;
        label = null;
        languageCode = null;
        model = null;
        months = null;
        qualifier = null;
        searchByMonth = null;
        searchByYear = null;
        textContains = null;
        theValue = null;
        theValueMax = null;
        theValueMin = null;
        theValueMonth = null;
        theValueYear = null;
        useDistinct = null;
        values = null;
        years = null;
        super.reset();
    }

    private String label;
    /**
     * Resolves the label in order: the label binding, the model's localized title for
     * languageCode, then for the alternative language, then for the main language, and finally the
     * key itself. It is null only when all of these are missing.
     */
    public String label() {
        if (label == null) {
            label=(String)valueForStringBinding("label",null);
            if (label == null && model() != null) {
                LocalizedTitle t = model().localizedTitle(languageCode());
                if (t == null) {
                    t = model().localizedTitle(alternativeLanguageCode());
                }
                if (t == null) {
                    t = model().localizedTitle(mainLanguageCode());
                }
                if (t != null) {
                    label = t.theContent();
                }
            }
            if (label == null && key() != null) {
                label = key();
            }
        }
        return label;
    }
    public void setLabel(String l) {
        label = l;
    }

    protected String key;
    /**
     * Cached from the key binding; key() drives the model lookup, the SQL filter in values() and
     * every XTQ qualifier this component builds.
     */
    public String key() {
        if (key == null) {
            key = this.stringValueForBinding("key");
        }
        return key;
    }
    public void setKey(String k) {
        key = k;
    }

    protected EOEditingContext editingContext;
    /**
     * Takes the editingContext binding first, then the page's editingContext through key-value
     * coding; if that lookup throws, a new ERXEC context is created and cached instead. It returns
     * null when neither the binding nor a page is available.
     */
    public EOEditingContext editingContext() {
        if (editingContext == null) {
            editingContext = (EOEditingContext) valueForBinding("editingContext");
        }
        // This runs on every call while the field is still null, including after the page lookup
        // returned null.
        if (editingContext == null && context() != null && context().page()!= null) {
            try {
                editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
            }
            catch (Exception e) {
                editingContext = ERXEC.newEditingContext();
            }
        }
        return editingContext;
    }
    public void setEditingContext(EOEditingContext ec) {
        editingContext = ec;
    }

    protected NSArray values;
   /**
    * The values come either from theValues in the model or from a DISTINCT select on
    * the metadata values of all non-draft, non-deleted containers.
    */
    public NSArray values() {
        // Cached after the first call. The branch depends on useDistinct(), which model() may
        // already have forced to true; the else branch needs model() to be non-null.
        if (values == null) {

            if (useDistinct()) {
                // The value column comes from the model, so model() must be non-null here. The key
                // is compared through XPSQL.equalsToString. Only containers that are not
                // drafts and whose deleted flag is false or null are counted. Results are ordered
                // by the value column.
                String key = model().theMetaDataValueSQLKey();
                StringBuilder selectStatement = new StringBuilder();
                selectStatement.append("SELECT DISTINCT(").append(key).append(") FROM ").append("`").append("XTMetaData").append("` ");
                selectStatement.append("INNER JOIN ").append("`").append("xt_container").append("` ");
                selectStatement.append("ON ").append("`").append("xt_container").append("`.").append("`").append("id_xt_container").append("`");
                selectStatement.append(" = ");
                selectStatement.append("`").append("XTMetaData").append("`.").append("`").append("idXTContainer").append("`");
                selectStatement.append(" ");

                StringBuilder whereStatement = new StringBuilder();
                whereStatement.append("WHERE ").append(key).append(" IS NOT NULL ");
                whereStatement.append("AND ").append("`").append("XTMetaData").append("`.").append("`").append("theSecretKey").append("`");
                whereStatement.append(" = ").append(XPSQL.equalsToString(key()));
                whereStatement.append(" ");
                whereStatement.append("AND ").append("`").append("xt_container").append("`.").append("`").append("flag_draft").append("`").append(" = false ");
                whereStatement.append(" ");

            whereStatement.append("AND (");
            whereStatement.append("`").append("xt_container").append("`.").append("`").append("flagDeleted").append("`").append(" = false OR ");
            whereStatement.append("`").append("xt_container").append("`.").append("`").append("flagDeleted").append("`").append(" IS NULL");
            whereStatement.append(")");

                String sql = selectStatement.toString()+whereStatement.toString()+" ORDER BY "+key;

                values = XPSQL.DistinctWithStatement("XTCms", sql, key);
            }
            else {
                values = model().theValues();
            }
        }
        return values;
    }

    private Boolean useDistinct;
    /**
     * Cached from the useDistinct binding with a default of false; model() overwrites the cache
     * with true when several models share the key and the first has a value list, and that holds
     * until reset().
     */
    public boolean useDistinct() {
        if (useDistinct == null) {
            useDistinct = booleanValueForBinding("useDistinct", false);
        }
        return useDistinct;
    }
    public void setUseDistinct(Boolean u) {
        useDistinct = u;
    }

    private String languageCode;
    public String languageCode() {
        if (languageCode == null) {
            languageCode = stringValueForBinding("languageCode");
        }
        return languageCode;
    }
    public void setLanguageCode(String l) {
        languageCode = l;
    }
    /**
     * Fallback languages for label(), read from application-wide settings rather than bindings, so
     * they are neither cached nor reset.
     */
    public String alternativeLanguageCode() {
        return XTApplication.ALTERNATIVE_LANGUAGE_CODE;
    }
    public String mainLanguageCode() {
        return XTApplication.MainLanguageCode();
    }

    protected XTMetaDataModel model;
    /**
     * Fetches XTMetaDataModel records whose theKey equals key() and keeps the first. Nothing is
     * fetched while the key or editing context is null, and a lookup that finds nothing is retried
     * on every call because the field stays null.
     */
    public XTMetaDataModel model() {
        if (model == null && key()!=null && editingContext() != null) {
            EOQualifier qualifier = new EOKeyValueQualifier(XTMetaDataModel.THE_KEY_KEY, EOQualifier.QualifierOperatorEqual, this.key());
            NSArray<XTMetaDataModel> models = XTMetaDataModel.fetchXTMetaDataModels(editingContext(), qualifier, null);
            if (models.count() > 0) {
                model = models.objectAtIndex(0);
            }
            // With more than one model for the key and a value list on the first, the search
            // switches to the DISTINCT query in values(); the count check above guarantees model
            // is set here.
            if (models.count() > 1 && model.hasTheValues()) {
                useDistinct = true;
            }
        }
        return model;
    }

    private Object theValueMin;
    public Object theValueMin() {
        if (theValueMin == null) {
            theValueMin = valueForBinding("theValueMin");
        }
        return theValueMin;
    }
    /**
     * Writes through to the parent binding and clears the cached qualifier so the next
     * obtainQualifier builds a fresh one; only the min and max setters clear it.
     */
    public void setTheValueMin(Object o) {
        theValueMin = o;
        this.setValueForBinding(o, "theValueMin");
        qualifier = null;
    }

    private Object theValueMax;
    public Object theValueMax() {
        if (theValueMax == null) {
            theValueMax = valueForBinding("theValueMax");
        }
        return theValueMax;
    }
    public void setTheValueMax(Object o) {
        theValueMax = o;
        this.setValueForBinding(o, "theValueMax");
        qualifier = null;
    }

    private Object theValue;
    public Object theValue() {
        if (theValue == null) {
            theValue = valueForBinding("theValue");
        }
        return theValue;
    }
    /**
     * Writes through to the parent binding; unlike the min and max setters, the cached qualifier
     * is left as it is.
     */
    public void setTheValue(Object o) {
        theValue = o;
        this.setValueForBinding(o, "theValue");
    }

    private Object theValueMonth;
    public Object theValueMonth() {
        if (theValueMonth == null) {
            theValueMonth = valueForBinding("theValueMonth");
        }
        return theValueMonth;
    }
    /**
     * obtainQualifier uses month mode only when this holds a Number, which it casts to Integer as
     * a zero-based month.
     */
    public void setTheValueMonth(Object o) {
        theValueMonth = o;
        this.setValueForBinding(o, "theValueMonth");
    }
    private Object theValueYear;
    public Object theValueYear() {
        if (theValueYear == null) {
            theValueYear = valueForBinding("theValueYear");
        }
        return theValueYear;
    }
    public void setTheValueYear(Object o) {
        theValueYear = o;
        this.setValueForBinding(o, "theValueYear");
    }

    private EOQualifier qualifier;
    /**
     * Returns only the cached qualifier; obtainQualifier builds it during takeValuesFromRequest,
     * so earlier in a use it is null.
     */
    public EOQualifier qualifier() {
        return qualifier;
    }
    /**
     * Caches the qualifier and pushes it, null included, to the parent's qualifier binding.
     */
    public void setQualifier(EOQualifier q) {
        qualifier = q;
        this.setValueForBinding(qualifier, "qualifier");
    }

    /**
     * Called after this component takes its values from the request.
     *
     */
    protected void obtainQualifier() {
        // Runs only while no qualifier is cached; the first mode that applies wins and returns, so
        // month beats year, year beats the range, and the range beats a single value.
        if (qualifier == null) {
            if (model() != null) {

                // Date values

                if (theValueMonth() != null && theValueMonth() instanceof Number) {
                    setQualifier(qualifierForMonth((Integer)theValueMonth()));
                    return;
                }

                if (theValueYear() != null && theValueYear() instanceof Number) {
                    setQualifier(qualifierForYear((Integer)theValueYear()));
                    return;
                }

                // Range mode needs only one bound, and it returns here even when every comparison
                // came out empty and no qualifier was set.
                if (theValueMin() != null || theValueMax() != null) {

                    // The accessor call above has loaded the field, so reading theValueMin
                    // directly is current. A date lower bound moves to 00:00:00 of its day and an
                    // upper bound to 23:59:59, so 3 to 5 March covers all three days; the adjusted
                    // dates stay in the fields and are not written back to the bindings.
                    if (theValueMin instanceof Date) {
                        GregorianCalendar dateGC = new GregorianCalendar();
                        dateGC.setTime((Date)theValueMin);
                        dateGC.set(Calendar.HOUR_OF_DAY, 0);
                        dateGC.set(Calendar.MINUTE, 0);
                        dateGC.set(Calendar.SECOND, 0);
                        theValueMin = dateGC.getTime();
                    }

                    if (theValueMax() instanceof Date) {
                        GregorianCalendar dateGC = new GregorianCalendar();
                        dateGC.setTime((Date)theValueMax);
                        dateGC.set(Calendar.HOUR_OF_DAY, 23);
                        dateGC.set(Calendar.MINUTE, 59);
                        dateGC.set(Calendar.SECOND, 59);
                        theValueMax = dateGC.getTime();
                    }

                    // With both bounds the result is an AND of the two comparisons, each given the
                    // language code; empty pieces are dropped and nothing is set when the AND ends
                    // up empty.
                    if (theValueMin() != null && theValueMax() != null) {
                        EOQualifier minQ = XTQ.MetadataGreaterThanValue(key(),theValueMin(),languageCode());

                        EOQualifier maxQ = XTQ.MetadataLessThanValue(key(),theValueMax(),languageCode());

                        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                        if (maxQ != null && !maxQ._isEmpty())
                            qualifiers.add(maxQ);
                        if (minQ!= null && !minQ._isEmpty())
                            qualifiers.add(minQ);
                        EOQualifier q = new EOAndQualifier(qualifiers);
                        if (!q._isEmpty())
                            setQualifier(q);
                    }
                    else if (theValueMin() != null) {
                        EOQualifier q = XTQ.MetadataGreaterThanValue(key(),theValueMin(),languageCode());
                        if (!q._isEmpty())
                            setQualifier(q);
                    }
                    else if (theValueMax() != null) {
                        EOQualifier q = XTQ.MetadataLessThanValue(key(),theValueMax(),languageCode());

                        if (!q._isEmpty())
                            setQualifier(q);
                    }
                    return;
                }

                // A boolean model with no chosen value matches true, false or NullValue, so any
                // record whose metadata holds one of these passes.
                if (theValue() == null && model().isBoolean()) {
                    EOQualifier trueQ = XTQ.MetadataEqualsValue(key(),Boolean.valueOf(true),languageCode());
                    EOQualifier falseQ = XTQ.MetadataEqualsValue(key(),Boolean.valueOf(false),languageCode());
                    EOQualifier nullQ = XTQ.MetadataEqualsValue(key(),NullValue,languageCode());
                    NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                    if (trueQ != null && !trueQ._isEmpty())
                        qualifiers.add(trueQ);
                    if (falseQ!= null && !falseQ._isEmpty())
                        qualifiers.add(falseQ);
                    if (nullQ!= null && !nullQ._isEmpty())
                        qualifiers.add(nullQ);
                    EOQualifier q = new EOOrQualifier(qualifiers);

                    if (!q._isEmpty())
                        setQualifier(q);
                    return;
                }

                if (theValue() != null) {
                    // Choosing false also matches NullValue, so records with the metadata unset
                    // count as false; true falls through to the plain equality match below.
                    if (model.isBoolean() && theValue() instanceof Boolean && !((Boolean)theValue())) {
                        EOQualifier falseQ = XTQ.MetadataEqualsValue(key(),Boolean.valueOf(false),languageCode());
                        EOQualifier nullQ = XTQ.MetadataEqualsValue(key(),NullValue,languageCode());
                        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                        if (falseQ!= null && !falseQ._isEmpty())
                            qualifiers.add(falseQ);
                        if (nullQ!= null && !nullQ._isEmpty())
                            qualifiers.add(nullQ);
                        EOQualifier q = new EOOrQualifier(qualifiers);

                        if (!q._isEmpty())
                            setQualifier(q);
                        return;
                    }

                    EOQualifier q = null;
                    // Non-boolean values, and boolean true, choose between XTQ's equality and
                    // contains qualifiers according to the contains binding.
                    if (!textContains()) {
                        q = XTQ.MetadataEqualsValue(key(),theValue(),languageCode());
                    }
                    else {
                        q = XTQ.MetadataContainsValue(key(),theValue(),languageCode());
                    }

                    if (q != null && !q._isEmpty())
                        setQualifier(q);

                    return;
                }

                // A model with no search input at all publishes a null qualifier to the parent, as
                // does a missing model below.
                setQualifier(null);
            }
            else {
                setQualifier(null);
            }
        }
    }

    /**
     * True when the choices come from a list, either the DISTINCT query or the model's own values;
     * it calls model() whenever useDistinct() is false, so a model must exist then.
     */
    public boolean useDistinctOrAsValues() {
        if (!useDistinct() && !model().hasTheValues())
            return false;

        return true;
    }
    /**
     * Returns the same NullValue marker that obtainQualifier matches for unset boolean metadata.
     */
    public Object nullValue() {
        return NullValue;
    }

    protected Format formatter;
    /**
     * Returns null when there is no formatter or no current item, otherwise the formatter's text
     * for currentObject.
     */
    public String currentFormattedObject() {
        if (formatter() != null && currentObject != null) {
            return (String)formatter().format(currentObject);
        }
        return null;
    }
    /**
     * Takes the formatter binding first, then the application's Italian date format for date
     * models and its no-decimal format for BigDecimal models. Once found it is cached; while none
     * applies, model() is consulted on every call and must be non-null.
     */
    public Format formatter() {
        if (formatter == null) {
            formatter = (Format)valueForBinding("formatter");
        }

        if (formatter == null && model().isDate()) {
            formatter = XTApplication.application().italianDateDateFormat();
        }

        if (formatter == null && model().isBigDecimal()) {
            formatter = XTApplication.application().noDecimal();
        }
        return formatter;
    }

    /**
     * True exactly when theValue() yields null, after reading the binding if it was not cached
     * yet.
     */
    public boolean theValueIsNull()  {
        if (theValue() == null)
            return  true;
        return false;
    }

    /**
     * Only true clears the value through setTheValue, which also clears the parent binding; false
     * leaves the current value unchanged.
     */
    public void setTheValueIsNull(boolean val)  {
        if (val == true ) {
           setTheValue(null);
        }
    }
}
