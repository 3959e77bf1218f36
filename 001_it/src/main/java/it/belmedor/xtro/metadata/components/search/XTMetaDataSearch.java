/*
 * Builds a search qualifier for one metadata key from bound form inputs and pushes it back to the
 * parent component through the "qualifier" binding. On each request, takeValuesFromRequest first
 * lets submitted values reach the setters, then obtainQualifier picks one case in priority order:
 * month, year, min/max range, boolean, and finally plain equality or contains. Most accessors read
 * their binding once and cache it in a field, and reset clears those caches so the next use reads
 * them again. The metadata model fetched by key() drives the label, the option list, the default
 * formatter and whether distinct values are loaded by raw SQL; the year list comes from raw SQL
 * over the stored datetime values.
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

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTQ;

import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stateless component: fields act only as caches, and reset nulls them so values from one use do
 * not carry over to the next.
 */
public class XTMetaDataSearch extends ERXStatelessComponent {

    
    /**
     * Cached "contains" binding; null means it has not been read yet. It decides between a
     * contains match and an equality match in obtainQualifier.
     */
    private Boolean textContains;

    public XTMetaDataSearch(WOContext context) {
        super(context);
    }

    @Override
    public void takeValuesFromRequest(WORequest aRequest, WOContext aContext) {
        super.takeValuesFromRequest(aRequest, aContext);
        // Runs after super so the qualifier reflects the values just submitted. The min and max
        // setters null the cached qualifier during super, which is what lets obtainQualifier build
        // it again here.
        obtainQualifier();

    }

    public Boolean textContains() {
        if (textContains == null) {
            // Defaults to false when the binding is absent, and the result stays cached until
            // reset or setTextContains replaces it.
            textContains = booleanValueForBinding("contains", false);
        }

        return textContains;
    }

    public void setTextContains(Boolean textContains) {
        this.textContains = textContains;
    }
    /**
     * Mode flags read from the "searchByMonth" and "searchByYear" bindings; both default to false.
     */
    private Boolean searchByMonth;
    private Boolean searchByYear;

    public Boolean searchByMonth() {
        if (searchByMonth == null) {
            searchByMonth = booleanValueForBinding("searchByMonth", false);
        }

        return searchByMonth;
    }

    public Boolean searchByYear() {
        if (searchByYear == null) {
            searchByYear = booleanValueForBinding("searchByYear", false);
        }

        return searchByYear;
    }

    /**
     * True only when neither mode flag is set; for example, searchByYear true with searchByMonth
     * false gives false.
     */
    public boolean simpleDateSearch() {
        return !searchByYear() && !searchByMonth();
    }
    /**
     * Zero-based month numbers, as Calendar.MONTH uses, so an entry can go straight to
     * qualifierForMonth and also index the month names in currentMonthDisplayString.
     */
    private Integer[] monthIndexes = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private NSArray<Integer> months = null;

    public NSArray<Integer> months() {
        if (months == null) {
            months = new NSArray(monthIndexes);
        }
        return months;
    }
    SimpleDateFormat italianMonth = new SimpleDateFormat("MMM", Locale.ITALIAN);
    /**
     * Item variable filled by the template while it iterates a list; read by
     * currentMonthDisplayString and currentFormattedObject.
     */
    public Object currentObject;

    public String currentMonthDisplayString() {
        // Uses currentObject as an index into the full Italian month names, so 0 gives January's
        // name and 11 December's; currentObject must be a Number in 0 to 11.
        return DateFormatSymbols.getInstance(Locale.ITALIAN).getMonths()[((Number) currentObject).intValue()];

    }
    private GregorianCalendar dateMin;

    /**
     * Earliest non-null datetime across all XTMetaData rows, not filtered by key(), found by an
     * ascending sort with LIMIT 1. If no row comes back or the value is not an NSTimestamp, the
     * field stays null and the query runs again on the next call.
     */
    public GregorianCalendar dateMin() {
        if (dateMin == null) {

            String sql = "SELECT " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " AS " + XTMetaData.THE_VALUE_DATETIME_KEY + " FROM XTMetaData WHERE " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " IS NOT NULL ORDER BY " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " ASC LIMIT 1";
            // The SQL aliases the column to THE_VALUE_DATETIME_KEY, which is also the key passed
            // here, so objectForKey below finds the value under that name.
            NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sql, new NSArray(XTMetaData.THE_VALUE_DATETIME_KEY));
            for (NSDictionary<String, Object> nsDictionary : rows) {
                Object o = nsDictionary.objectForKey(XTMetaData.THE_VALUE_DATETIME_KEY);
                if (o instanceof NSTimestamp) {
                    dateMin = new GregorianCalendar();
                    dateMin.setTime((NSTimestamp) o);
                }
            }
        }
        return dateMin;

    }
    private GregorianCalendar dateMax;

    /**
     * Latest non-null datetime, built the same way as dateMin but sorted descending; it shares the
     * same null and re-query behaviour.
     */
    public GregorianCalendar dateMax() {
        if (dateMax == null) {

            String sql = "SELECT " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " AS " + XTMetaData.THE_VALUE_DATETIME_KEY + " FROM XTMetaData WHERE " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " IS NOT NULL ORDER BY " + XTMetaData.THE_VALUE_DATETIME_SQL_KEY + " DESC LIMIT 1";
            NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sql, new NSArray(XTMetaData.THE_VALUE_DATETIME_KEY));
            for (NSDictionary<String, Object> nsDictionary : rows) {
                Object o = nsDictionary.objectForKey(XTMetaData.THE_VALUE_DATETIME_KEY);
                if (o instanceof NSTimestamp) {
                    dateMax = new GregorianCalendar();
                    dateMax.setTime((NSTimestamp) o);
                }
            }
        }
        return dateMax;

    }

    /**
     * Matches values of key() within one calendar year, from the first day at 00:00:00 to the last
     * day at 23:59:59. Both calendars start from the current time and only the listed fields are
     * changed.
     */
    protected EOQualifier qualifierForYear(Integer year) {
        GregorianCalendar fromDate = new GregorianCalendar();
        fromDate.set(Calendar.YEAR, year);
        fromDate.set(Calendar.DAY_OF_YEAR, 1);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        GregorianCalendar toDate = new GregorianCalendar();
        toDate.set(Calendar.YEAR, year);
        // The year is set before the length is read, so a leap year gives 366 and other years 365.
        toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR));
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);

        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
        EOQualifier q1 = XTQ.MetadataGreaterThanValue(key(), new NSTimestamp(fromDate.getTime()));
        EOQualifier q2 = XTQ.MetadataLessThanValue(key(), new NSTimestamp(toDate.getTime()));

        // XTQ may return an empty qualifier; such parts are left out so the AND holds only real
        // conditions.
        if (!q1._isEmpty()) {
            qualifiers.add(q1);
        }
        if (!q2._isEmpty()) {
            qualifiers.add(q2);
        }

        return new EOAndQualifier(qualifiers);
    }
    private NSMutableArray<Integer> years;

    /**
     * Every year from the earliest to the latest stored datetime, inclusive: a minimum in year Y
     * and a maximum in Y+2 give three entries. It relies on both dateMin and dateMax returning a
     * calendar.
     */
    public NSArray<Integer> years() {
        if (years == null) {
            years = new NSMutableArray();
            Integer minYear = dateMin().get(Calendar.YEAR);
            Integer maxYear = dateMax().get(Calendar.YEAR);
            for (int i = minYear; i <= maxYear; i++) {
                years.add(i);
            }
        }
        return years;
    }

    /**
     * Matches one month in any year that years() covers: one AND range per year, all combined in
     * an OR. For month 1 across three years it yields three ranges, each from the 1st at 00:00:00
     * to the 28th or 29th at 23:59:59.
     */
    protected EOQualifier qualifierForMonth(Integer month) {
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();
        for (Integer year : years()) {
            GregorianCalendar fromDate = new GregorianCalendar();
            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, month);
            fromDate.set(Calendar.DAY_OF_MONTH, 1);
            fromDate.set(Calendar.HOUR_OF_DAY, 0);
            fromDate.set(Calendar.MINUTE, 0);
            fromDate.set(Calendar.SECOND, 0);

            GregorianCalendar toDate = new GregorianCalendar();
            toDate.set(Calendar.YEAR, year);
            toDate.set(Calendar.MONTH, month);
            // start from the first day so the month does not roll over before taking its length
            toDate.set(Calendar.DAY_OF_MONTH, 1);
            toDate.set(Calendar.DAY_OF_MONTH, toDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            toDate.set(Calendar.HOUR_OF_DAY, 23);
            toDate.set(Calendar.MINUTE, 59);
            toDate.set(Calendar.SECOND, 59);

            NSMutableArray<EOQualifier> _qualifiers = new NSMutableArray();
            EOQualifier q1 = XTQ.MetadataGreaterThanValue(key(), new NSTimestamp(fromDate.getTime()));
            EOQualifier q2 = XTQ.MetadataLessThanValue(key(), new NSTimestamp(toDate.getTime()));

            if (!q1._isEmpty()) {
                _qualifiers.add(q1);
            }
            if (!q2._isEmpty()) {
                _qualifiers.add(q2);
            }

            // Per-year range; the outer OR then accepts a value that falls in any of these years.
            EOQualifier q = new EOAndQualifier(_qualifiers);
            qualifiers.add(q);
        }
        // When years() is empty the OR has no operands.
        return new EOOrQualifier(qualifiers);
    }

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
        // Nulling the qualifier lets obtainQualifier rebuild it on the next request instead of
        // keeping the previous result.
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
     * Resolution order: the "label" binding, then the model's localized title in languageCode,
     * then in the alternative language, then in the main language, and finally key() itself. With
     * no binding and no title in any of the three languages, the label is the raw key.
     */
    public String label() {
        if (label == null) {
            label = valueForStringBinding("label", null);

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

    public void setLabel(String label) {
        this.label = label;
    }
    protected String key;

    /**
     * The "key" binding names the metadata key; model lookup, the distinct SQL and every qualifier
     * depend on it.
     */
    public String key() {
        if (key == null) {
            key = stringValueForBinding("key");
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
    protected EOEditingContext editingContext;

    /**
     * Tries the "editingContext" binding first, then the page's "editingContext" key. If that key
     * lookup throws, a new ERXEC context is used instead.
     */
    public EOEditingContext editingContext() {

        if (editingContext == null) {
            editingContext = (EOEditingContext) valueForBinding("editingContext");
        }

        // Checked on every call while the field is still null, so a missing binding causes the
        // page to be asked again each time.
        if (editingContext == null && context() != null && context().page() != null) {
            try {
                editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
            } catch (Exception e) {
                editingContext = ERXEC.newEditingContext();
            }
        }

        return editingContext;

    }

    public void setEditingContext(EOEditingContext editingContext) {
        this.editingContext = editingContext;
    }
    protected NSArray values;

    /**
     * Option list for the value chooser. With useDistinct it runs raw SQL for the distinct
     * non-null values of the model's value column in metadata rows whose secret key matches key()
     * (passed through XPSQL.equalsToString), joined to containers that are not drafts and not
     * deleted (false or null), sorted by value. Otherwise it uses the model's own theValues; both
     * paths need model() to be non-null.
     */
    public NSArray values() {
        if (values == null) {
            if (useDistinct()) {
                String key = model().theMetaDataValueSQLKey();
                String select = "SELECT DISTINCT(" + key + ") FROM XTMetaData INNER JOIN xt_container ON " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " = " + XTMetaData.ID_XT_CONTAINER_SQL_KEY + " ";
                String where = "WHERE " + key + " IS NOT NULL AND " + XTMetaData.THE_SECRET_KEY_SQL_KEY + " = " + XPSQL.equalsToString(key()) + " AND " + XTContainer.FLAG_DRAFT_SQL_KEY + " = false  AND (" + XTContainer.FLAG_DELETED_SQL_KEY + " = false OR " + XTContainer.FLAG_DELETED_SQL_KEY + " IS NULL)";

                values = XPSQL.DistinctWithStatement("XTCms", select + where + " ORDER BY " + key, key);

            } else {
                values = model().theValues();
            }
        }
        return values;
    }
    private Boolean useDistinct;

    /**
     * Defaults to false from the binding, unless model() has already forced it to true; once set,
     * the binding is not read again.
     */
    public boolean useDistinct() {
        if (useDistinct == null) {
            useDistinct = booleanValueForBinding("useDistinct", false);
        }
        return useDistinct;
    }

    public void setUseDistinct(Boolean useDistinct) {
        this.useDistinct = useDistinct;
    }
    private String languageCode;

    public String languageCode() {
        if (languageCode == null) {
            languageCode = stringValueForBinding("languageCode");
        }
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Middle step of the label's language fallback, between languageCode and the main language.
     */
    public String alternativeLanguageCode() {
        return XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode());
    }

    public String mainLanguageCode() {
        return AppSupport.MainLanguageCode();
    }
    protected XTMetaDataModel model;

    /**
     * Fetches models whose key equals key() and keeps the first. It needs both a key and an
     * editing context; without them it returns null and tries again on the next call.
     */
    public XTMetaDataModel model() {
        if (model == null && key() != null && editingContext() != null) {
            EOQualifier qualifier = new EOKeyValueQualifier(XTMetaDataModel.THE_KEY_KEY, EOQualifier.QualifierOperatorEqual, key());
            NSArray<XTMetaDataModel> models = XTMetaDataModel.fetchXTMetaDataModels(editingContext(), qualifier, null);

            if (models.count() > 0) {
                model = models.objectAtIndex(0);
            }

            // More than one model for the same key, with the first one having its own value list,
            // switches values() to the distinct SQL query. This branch is only reached with a
            // model already set, since count above 1 also passed the check above.
            if (models.count() > 1 && model.hasTheValues()) {
                useDistinct = true;
            }

        }

        return model;

    }
    //****** binding values

    private Object theValueMin;

    /**
     * Lower bound, read lazily from the "theValueMin" binding. The setter below writes it back to
     * the parent and clears the qualifier so it is rebuilt.
     */
    public Object theValueMin() {
        if (theValueMin == null) {
            theValueMin = valueForBinding("theValueMin");
        }
        return theValueMin;
    }

    public void setTheValueMin(Object theValueMin) {
        this.theValueMin = theValueMin;
        setValueForBinding(theValueMin, "theValueMin");
        qualifier = null;
    }
    private Object theValueMax;

    /**
     * Upper bound, handled like theValueMin through the "theValueMax" binding.
     */
    public Object theValueMax() {
        if (theValueMax == null) {
            theValueMax = valueForBinding("theValueMax");
        }
        return theValueMax;
    }

    public void setTheValueMax(Object theValueMax) {
        this.theValueMax = theValueMax;
        setValueForBinding(theValueMax, "theValueMax");
        qualifier = null;
    }
    private Object theValue;

    /**
     * Single value to match, used for equality, contains or boolean searches.
     */
    public Object theValue() {
        if (theValue == null) {
            theValue = valueForBinding("theValue");
        }
        return theValue;
    }

    public void setTheValue(Object theValue) {
        this.theValue = theValue;
        setValueForBinding(theValue, "theValue");
    }

    private Object theValueMonth;

    /**
     * Month number bound by the month chooser; obtainQualifier acts on it only when it is a
     * Number.
     */
    public Object theValueMonth() {
        if (theValueMonth == null) {
            theValueMonth = valueForBinding("theValueMonth");
        }
        return theValueMonth;
    }

    public void setTheValueMonth(Object theValue) {
        this.theValueMonth = theValue;
        setValueForBinding(theValue, "theValueMonth");
    }
    private Object theValueYear;

    /**
     * Year bound by the year chooser; obtainQualifier acts on it only when it is a Number.
     */
    public Object theValueYear() {
        if (theValueYear == null) {
            theValueYear = valueForBinding("theValueYear");
        }
        return theValueYear;
    }

    public void setTheValueYear(Object theValue) {
        this.theValueYear = theValue;
        setValueForBinding(theValue, "theValueYear");
    }
    private EOQualifier qualifier;

    public EOQualifier qualifier() {
        return qualifier;
    }

    /**
     * Stores the qualifier and pushes it to the parent's "qualifier" binding; passing null tells
     * the parent there is no filter.
     */
    public void setQualifier(EOQualifier q) {
        qualifier = q;
        setValueForBinding(qualifier, "qualifier");
    }

    /**
     * Does nothing while a qualifier is cached. Otherwise the first case that applies sets the
     * qualifier and returns, so a month choice hides the year, range and value inputs. A model is
     * required, and if none is found, null is pushed.
     */
    protected void obtainQualifier() {
        if (qualifier == null) {

            if (model() != null) {

                // The bound month must be an Integer for the cast to work; it is a zero-based
                // Calendar month.
                if (theValueMonth() != null && theValueMonth() instanceof Number) {
                    setQualifier(qualifierForMonth((Integer) theValueMonth()));
                    return;
                }

                // Same rule as the month: only an Integer year is accepted.
                if (theValueYear() != null && theValueYear() instanceof Number) {
                    setQualifier(qualifierForYear((Integer) theValueYear()));
                    return;
                }

                //check values
                if (theValueMin() != null || theValueMax() != null) {
                    // Widens date bounds to whole days: a min on day D becomes D 00:00:00 and a
                    // max becomes D 23:59:59, so values later on the max day still match. The
                    // max is read through its getter, as the check above may not have loaded it.
                    if (theValueMin instanceof Date) {
                        GregorianCalendar dateGC = new GregorianCalendar();
                        dateGC.setTime((Date) theValueMin);
                        dateGC.set(Calendar.HOUR_OF_DAY, 0);
                        dateGC.set(Calendar.MINUTE, 0);
                        dateGC.set(Calendar.SECOND, 0);

                        theValueMin = dateGC.getTime();
                    }

                    if (theValueMax() instanceof Date) {
                        GregorianCalendar dateGC = new GregorianCalendar();
                        dateGC.setTime((Date) theValueMax);
                        dateGC.set(Calendar.HOUR_OF_DAY, 23);
                        dateGC.set(Calendar.MINUTE, 59);
                        dateGC.set(Calendar.SECOND, 59);

                        theValueMax = dateGC.getTime();
                    }

                    // With both bounds set, the result is an AND of less-than-max and
                    // greater-than-min. If XTQ returns empty parts for both, no qualifier is set,
                    // yet the method still returns here.
                    if (theValueMin() != null && theValueMax() != null) {
                        EOQualifier minQ = XTQ.MetadataGreaterThanValue(key(), theValueMin(), languageCode());
                        EOQualifier maxQ = XTQ.MetadataLessThanValue(key(), theValueMax(), languageCode());

                        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();

                        if (maxQ != null && !maxQ._isEmpty()) {
                            qualifiers.add(maxQ);
                        }

                        if (minQ != null && !minQ._isEmpty()) {
                            qualifiers.add(minQ);
                        }

                        EOQualifier q = new EOAndQualifier(qualifiers);

                        if (!q._isEmpty()) {
                            setQualifier(q);
                        }

                        return;
                    }

                    // Only a lower bound: values greater than theValueMin.
                    if (theValueMin() != null) {

                        EOQualifier q = XTQ.MetadataGreaterThanValue(key(), theValueMin(), languageCode());
                        if (!q._isEmpty()) {
                            setQualifier(q);
                        }

                        return;
                    }

                    // Only an upper bound: values less than theValueMax.
                    if (theValueMax() != null) {

                        EOQualifier q = XTQ.MetadataLessThanValue(key(), theValueMax(), languageCode());

                        if (!q._isEmpty()) {
                            setQualifier(q);
                        }

                        return;
                    }
                }

                // Boolean key with no choice made: the OR of true, false and the key-value null
                // marker matches any row for the key, whatever its flag.
                if (theValue() == null && model().isBoolean()) {

                    EOQualifier trueQ = XTQ.MetadataEqualsValue(key(), true, languageCode());
                    EOQualifier falseQ = XTQ.MetadataEqualsValue(key(), false, languageCode());
                    EOQualifier nullQ = XTQ.MetadataEqualsValue(key(), NullValue, languageCode());

                    NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();

                    if (trueQ != null && !trueQ._isEmpty()) {
                        qualifiers.add(trueQ);
                    }

                    if (falseQ != null && !falseQ._isEmpty()) {
                        qualifiers.add(falseQ);
                    }

                    if (nullQ != null && !nullQ._isEmpty()) {
                        qualifiers.add(nullQ);
                    }

                    EOQualifier q = new EOOrQualifier(qualifiers);

                    if (!q._isEmpty()) {
                        setQualifier(q);
                    }

                    return;
                }

                if (theValue() != null) {

                    // Choosing false also matches rows stored with the null marker, so an unset
                    // flag counts as false; a true choice falls through to the equality match
                    // below.
                    if (model.isBoolean() && theValue() instanceof Boolean && !(Boolean) theValue()) {
                        EOQualifier falseQ = XTQ.MetadataEqualsValue(key(), false, languageCode());
                        EOQualifier nullQ = XTQ.MetadataEqualsValue(key(), NullValue, languageCode());

                        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray();

                        if (falseQ != null && !falseQ._isEmpty()) {
                            qualifiers.add(falseQ);
                        }

                        if (nullQ != null && !nullQ._isEmpty()) {
                            qualifiers.add(nullQ);
                        }

                        EOQualifier q = new EOOrQualifier(qualifiers);

                        if (!q._isEmpty()) {
                            setQualifier(q);
                        }

                        return;
                    }
                    
                    EOQualifier q = null;

                    // Equality by default; the "contains" binding switches to a contains match on
                    // the same key and language.
                    if (!textContains()) {
                        q = XTQ.MetadataEqualsValue(key(), theValue(), languageCode());
                    } else {
                        q = XTQ.MetadataContainsValue(key(), theValue(), languageCode());
                    }

                    if (q != null && !q._isEmpty()) {
                        setQualifier(q);
                    }

                    return;
                }

                // A model exists but nothing was entered, so null is pushed to the parent.
                setQualifier(null);

            } else {
                setQualifier(null);
            }

        }
    }
    //****** end binding values

    public boolean useDistinctOrAsValues() {
        // True when any value list is available, either from the distinct query or from the model;
        // model() must be non-null.
        return useDistinct() || model().hasTheValues();
    }

    public Object nullValue() {
        // Exposes the key-value coding null marker, the same one obtainQualifier passes to XTQ, so
        // the template can offer it as a choice.
        return NullValue;
    }
    protected Format formatter;

    /**
     * Returns null when there is no formatter or no current item, so the template can fall back to
     * the raw value.
     */
    public String currentFormattedObject() {
        if (formatter() != null && currentObject != null) {
            return formatter().format(currentObject);
        }
        return null;
    }

    /**
     * Uses the "formatter" binding first, then the application's Italian date format for date
     * models, then its no-decimal format for BigDecimal models. When none applies, the field stays
     * null and is looked up again on the next call; model() must be non-null unless the binding
     * supplies a formatter.
     */
    public Format formatter() {

        if (formatter == null) {
            formatter = (Format) valueForBinding("formatter");
        }

        if (formatter == null && model().isDate()) {
            formatter = ((XtroApplication) application()).support().italianDateDateFormat();
        }

        if (formatter == null && model().isBigDecimal()) {
            formatter = ((XtroApplication) application()).support().noDecimal();
        }

        return formatter;
    }

    /**
     * Checkbox view of theValue: checked while no value is bound.
     */
    public boolean theValueIsNull() {
        return theValue() == null;
    }

    /**
     * Checking the box clears theValue; unchecking it does nothing, so any current value stays in
     * place.
     */
    public void setTheValueIsNull(boolean val) {
        if (val) {
            setTheValue(null);
        }
    }
}
