/*
 * Backs a list page that shows EO records through a WODisplayGroup. Form fields write search
 * values into the display group's query bindings, search() refetches with them, and
 * updateDisplayGroup sets a primary and an optional secondary sort ordering and then requalifies
 * in memory. Paging helpers read and set the group's current batch, and the repetition's current
 * record drives checkbox-style multiple selection, single selection and deletion. Partial-match
 * text values are wrapped in asterisks on the way into the bindings and stripped by the nested
 * binding factory on the way out. Most methods dereference displayGroup directly, so it has to be
 * set before they run.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EODatabaseDataSource;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;

import it.belmedor.appserver.dg.components.XPDGListSortManager;

public class XPDGRecordsList extends XPBaseComponent {
    // questa classe mette a diposizione un display group per una lista di record
    private EOGenericRecord currentRecord;
    /**
     * Shared by nearly every method below; the query bindings, sort orderings, batch index and
     * selection of the page all live in this group.
     */
    public WODisplayGroup displayGroup;
    private String keyword;
    private String secondaryKeyword;
    /**
     * Holds the key that was set before the latest setSortKey call; updateDisplayGroup(null)
     * compares it with sortKey to decide whether to flip the direction.
     */
    private String previousSortKey;
    public Float currentFloat;
    public String currentString;
    public Integer currentInteger;
    public Double currentDouble;
    private String sortKey;

    protected String secondarySortKey;
    protected NSSelector secondarySelector = EOSortOrdering.CompareDescending;
    /**
     * The primary ordering built by the last updateDisplayGroup call.
     */
    protected EOSortOrdering s = null;
    /**
     * Current sort direction, starting descending; updateDisplayGroup replaces or toggles it, and
     * compareAscending reads it.
     */
    protected NSSelector selector = EOSortOrdering.CompareDescending;
    private NSMutableDictionary<String, Object> queryBindings;

    /**
     * Creates an empty dictionary on first access. This dictionary is separate from
     * displayGroup.queryBindings(), which is where the keyword setters and the factory write.
     */
    public NSMutableDictionary<String, Object> getQueryBindings() {
        if (queryBindings == null)
            queryBindings = new NSMutableDictionary<>();
        return queryBindings;
    }

    /**
     * Exposed through getQb so templates can bind key paths such as qb.contains.name,
     * qb.boolean.flag or qb.integer.count, which key-value coding resolves through the factory in
     * two steps.
     */
    private XPQueryBindingFactory qb = new XPQueryBindingFactory();

    public XPQueryBindingFactory getQb() {
        return qb;
    }

    private static String BooleanMethod = "boolean";
    private static String IntegerMethod = "integer";
    private static String ContainsMethod = "contains";
    public int numberOfObjectsPerBatch;
    public XPDGListSortManager listSorter;
    public Boolean currentBoolean;

    /**
     * Two-step key-value adapter over the display group's query bindings. The first key picks a
     * mode and returns the factory itself, and the second key reads or writes the binding of that
     * name. The mode is kept in one shared field, so every access must name a mode first; a write
     * clears the mode afterwards, but a read leaves it set.
     */
    private class XPQueryBindingFactory implements NSKeyValueCoding {
        private String method = null;

        @Override
        public Object valueForKey(String key) {
            Object o = null;
            // A mode key only records the mode, and the same factory is returned so that the next
            // key in the path is resolved against it.
            if (key.equals(ContainsMethod) || key.equals(BooleanMethod)
                    || key.equals(IntegerMethod)) {
                method = key;
                return this;
            }
            // In contains mode a stored value of *abc* reads back as abc, because every asterisk
            // is removed, including any the user typed; a missing binding reads back as null.
            if (method != null && method.equals(ContainsMethod)) {
                // rimuove gli asterischi aggiunti da takeValueForKey
                String s = (String) displayGroup.queryBindings().objectForKey(key);
                if (s != null)
                    s = s.replace("*", "");
                o = s;
            }
            // Boolean and integer bindings are stored unchanged, so they are returned as they are.
            if (method != null && method.equals(BooleanMethod)) {
                return displayGroup.queryBindings().objectForKey(key);
            }

            if (method != null && method.equals(IntegerMethod)) {
                return displayGroup.queryBindings().objectForKey(key);
            }

            // With no mode chosen the result is null.
            return o;
        }

        public void takeValueForKey(Object value, String key) {
            // A write made without first choosing a mode is ignored.
            if (method != null) {
                if (value != null) {
                    // ricerca parziale: il valore viene racchiuso tra asterischi
                    if (method.equals(ContainsMethod)) {
                        displayGroup.queryBindings().setObjectForKey("*" + value + "*", key);
                    } else
                        displayGroup.queryBindings().setObjectForKey(value, key);
                } else
                    displayGroup.queryBindings().remove(key);
                // Resetting the mode means the next path through the factory has to choose a mode
                // again.
                method = null;
            }

        }

    }


    public void setQueryBindings(NSMutableDictionary<String, Object> queryBindings) {
        this.queryBindings = queryBindings;
    }

    public WODisplayGroup getTheDisplayGroup() {
        return displayGroup;
    }

    public void setTheDisplayGroup(WODisplayGroup newDisplayGroup) {
        this.displayGroup = newDisplayGroup;
    }

    private Boolean[] booleansObjects = {new Boolean(true), new Boolean(false)};
    /**
     * The choices offered to boolean popups, true then false; each row binds its item to
     * currentBoolean.
     */
    public NSArray<Boolean> booleans = new NSArray<Boolean>(booleansObjects);
    public int currentPageNumber;

    /**
     * Reads the page size from displayGroup if one is already set, otherwise uses 0, and hands the
     * same group reference to the sort manager.
     */
    public XPDGRecordsList(WOContext context) {
        super(context);
        numberOfObjectsPerBatch = displayGroup != null ? displayGroup.numberOfObjectsPerBatch() : 0;
        listSorter = new XPDGListSortManager(displayGroup);
    }

    /**
     * Batch indexes are 1-based, which matches the numbers that pageNumbers produces.
     */
    public int selectedPageNumber() {
        return displayGroup.currentBatchIndex();
    }

    public void setSelectedPageNumber(int value) {
        displayGroup.setCurrentBatchIndex(value);
    }

    /**
     * Lists 1 through batchCount, so three batches give [1, 2, 3]; the list is empty when
     * batchCount is 0.
     */
    public NSArray<Integer> pageNumbers() {
        NSMutableArray<Integer> theResult = new NSMutableArray<>();
        for (int index = 1; index <= displayGroup.batchCount(); index++) {
            theResult.addObject(new Integer(index));
        }
        return theResult;
    }

    /**
     * Label for boolean cells: null when currentBoolean is null, otherwise Vero or Falso; the
     * Negate variant below swaps the two.
     */
    public String currentBooleanDisplayString() {
        if (currentBoolean != null) {
            if (currentBoolean.booleanValue())
                return "Vero";
            return "Falso";
        }
        return null;
    }

    public String currentBooleanNegateDisplayString() {
        if (currentBoolean != null) {
            if (currentBoolean.booleanValue())
                return "Falso";
            return "Vero";
        }
        return null;
    }

    /**
     * Follows the same pattern with si and no; the negated form below swaps them and also returns
     * null for a null value.
     */
    public String currentYesNoString() {
        if (currentBoolean != null) {
            if (currentBoolean.booleanValue()) {
                return "si";
            }
            return "no";
        } else
            return null;
    }

    public String currentYesNoNegateString() {
        if (currentBoolean != null) {
            if (currentBoolean.booleanValue())
                return "no";
            return "si";
        }
        return null;
    }

    /**
     * An action that returns null redisplays the current page, so this one only triggers a request
     * cycle.
     */
    public WOActionResults doNothing() {
        return null;
    }

    /**
     * Places the record first in the group and selects it, re-sorts in the current direction, and
     * then moves to the batch that holds the record, because sorting can move it away from index
     * 0.
     */
    public void insertNewRecord(EOGenericRecord record) {
        displayGroup.insertObjectAtIndex(record, 0);
        displayGroup.setSelectedObject(record);
        // The current selector is passed explicitly, so the sort direction stays as it is.
        updateDisplayGroup(selector);
        // This has to come after the re-sort, since the record's final position, and so its batch,
        // is known only once sorting is done.
        displayGroup.displayBatchContainingSelectedObject();
    }

    /**
     * Keeps the old key before replacing it, so setting the same key twice and then calling
     * updateDisplayGroup() toggles the direction.
     */
    protected void setSortKey(String aValue) {
        previousSortKey = sortKey;
        sortKey = aValue;
    }

    protected String sortKey() {
        return sortKey;
    }

    /**
     * True only for the two ascending selectors; a null selector, or any descending or other
     * selector, counts as not ascending.
     */
    public boolean compareAscending() {

        if (selector != null && (selector.equals(EOSortOrdering.CompareAscending)
                || selector.equals(EOSortOrdering.CompareCaseInsensitiveAscending))) {
            return true;
        }
        return false;

    }

    @Override
    public String othersClasses() {
        return "clickable";
    }


    public EOGenericRecord currentRecord() {
        return currentRecord;
    }

    public void clearCurrentRecordCache() {
        // da sovrascrivere per svuotare eventuali cache legate al record corrente
    }

    /**
     * Clears per-record caches before switching, so values cached for the previous record are
     * dropped before the new one is set.
     */
    public void setCurrentRecord(EOGenericRecord value) {
        clearCurrentRecordCache();
        currentRecord = value;
    }

    /**
     * Stores the keyword wrapped in asterisks under the binding key keyword, so rossi becomes
     * *rossi*, and removes the binding on null; the raw value is kept for redisplay.
     */
    public void setKeyword(String value) {
        if (value != null) {
            displayGroup.queryBindings().setObjectForKey("*" + value + "*", "keyword");
        }

        else
            displayGroup.queryBindings().removeObjectForKey("keyword");
        keyword = value;
    }

    public String keyword() {
        return keyword;
    }

    // questo metodo imposta nel displaygroup il binding secondaryKeyword rendendolo disponibile
    // alla query al displaygroup
    public void setSecondaryKeyword(String value) {
        if (value != null)
            // tra gli asterischi per includere ricerche parziali
            displayGroup.queryBindings().setObjectForKey("*" + value + "*", "secondaryKeyword");
        else
            displayGroup.queryBindings().removeObjectForKey("secondaryKeyword");
        secondaryKeyword = value;
    }

    public String secondaryKeyword() {
        return secondaryKeyword;
    }

    /**
     * Hook that search() runs just before the data source is qualified; it is empty here.
     */
    public void prepareFetch() {

    }

    /**
     * True only when the group exists, reports several batches and has a positive batch size.
     */
    public boolean hasMultipleBatches() {
        if (displayGroup != null && displayGroup.hasMultipleBatches()
                && displayGroup.numberOfObjectsPerBatch() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Lets subclasses adjust the bindings, then builds a qualifier from the display group's query
     * bindings and refetches from the data source; returning null redisplays the page.
     */
    public WOComponent search() {
        prepareFetch();
        displayGroup.qualifyDataSource();
        return null;
    }

    public boolean hasObjects() {
        if (displayGroup.allObjects() == null || displayGroup.allObjects().isEmpty())
            return false;
        return true;
    }

    /**
     * Both firstPage and lastPage are false when everything fits in one batch, so a single-batch
     * list counts as neither the first nor the last page.
     */
    public boolean firstPage() {
        if (displayGroup.hasMultipleBatches() && displayGroup.currentBatchIndex() == 1) {
            return true;
        }
        return false;
    }

    public boolean lastPage() {
        if (displayGroup.hasMultipleBatches()
                && displayGroup.batchCount() == displayGroup.currentBatchIndex()) {
            return true;
        }
        return false;
    }

    /**
     * Holds the same numbers as pageNumbers, but untyped. The setter below discards its argument,
     * so a form binding that writes this key has no effect.
     */
    public NSArray availablePageNumbers() {
        NSMutableArray _availablePageNumbers = new NSMutableArray();
        for (int i = 1; i <= displayGroup.batchCount(); i++) {
            _availablePageNumbers.addObject(new Integer(i));
        }
        return _availablePageNumbers;
    }

    public void setAvailablePageNumbers(NSArray newAvailablePageNumbers) {
    }

    /**
     * A null value leaves the current batch unchanged.
     */
    public void setSelectedPageNumber(Integer aValue) {
        if (aValue != null) {
            displayGroup.setCurrentBatchIndex(aValue.intValue());
        }
    }

    /**
     * Replaced with a new array on each updateDisplayGroup call, so a reference taken through
     * getOrderings reflects only the last call made before it was taken.
     */
    private NSMutableArray<EOSortOrdering> orderings = new NSMutableArray<EOSortOrdering>();

    public NSMutableArray<EOSortOrdering> getOrderings() {
        return orderings;
    }

    // implementa l'ordinamento secondario attraverso secondarySortKey e il metodo
    // ereditato setSortKey
    public WOComponent updateDisplayGroup(NSSelector _selector) {
        // With the same sortKey set twice in a row and an ascending selector, a null argument
        // makes the order descending. Any selector other than CompareAscending, including
        // case-insensitive ascending, becomes CompareAscending. When the keys differ, the
        // direction is kept.
        if (_selector == null) {
            // se la sort key non è cambiata si inverte il verso dell'ordinamento
            if (previousSortKey != null && previousSortKey.equals(sortKey)) {
                if (selector.equals(EOSortOrdering.CompareAscending)) {
                    selector = EOSortOrdering.CompareDescending;
                } else {
                    selector = EOSortOrdering.CompareAscending;
                }
            }
        } else
            selector = _selector;

        orderings = new NSMutableArray<>();
        s = EOSortOrdering.sortOrderingWithKey(sortKey, selector);
        orderings.addObject(s);
        if (secondarySortKey != null) {
            // The secondary ordering reuses the primary direction.
            EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(secondarySortKey, selector);
            orderings.addObject(sorter);
        }

        displayGroup.setSortOrderings(orderings);
        // qualifyDisplayGroup applies the in-memory qualifier and the new orderings to the objects
        // already fetched, without refetching.
        displayGroup.qualifyDisplayGroup();
        return null;
    }

    /**
     * Used for a repeated click on a column: it toggles the direction when the key has not
     * changed.
     */
    public WOComponent updateDisplayGroup() {
        return updateDisplayGroup(null);
    }


    /**
     * Always true here, since nothing assigns it; subclasses change the content-type branch by
     * overriding isHTML().
     */
    private boolean isHTML = true;


    @Override
    public void appendToResponse(WOResponse r, WOContext c) {
        r.setContentEncoding("UTF8");

        if (isHTML()) {
            // WOResponse.setHeader takes the value first and the header name second.
            r.setHeader("text/html;charset=utf-8", "Content-Type");
        }

        super.appendToResponse(r, c);
    }

    // imposta la codifica UTF8 per la lettura dei valori del form
    @Override
    public void takeValuesFromRequest(WORequest r, WOContext c) {
        r.setDefaultFormValueEncoding("UTF8");
        super.takeValuesFromRequest(r, c);
    }

    // indica se la risposta è in HTML oppure no
    public boolean isHTML() {
        return isHTML;
    }

    @Override
    public EOEditingContext editingContext() {
        return session().defaultEditingContext();
    }

    // serve per controllare prima di un eliminazione che non ci siano record
    // dipendenti
    protected void checkBeforeDeleteCurrentRecord() {

    }

    /**
     * Runs the dependency check first. When it reports no errors and the record belongs to an
     * editing context, the record is deleted and saved at once, and then the selection is cleared.
     * Exceptions from the save are not caught here.
     */
    public WOActionResults deleteCurrentRecord() {
        checkBeforeDeleteCurrentRecord();
        if (hasErrors() == false && currentRecord().editingContext() != null) {
            EOEditingContext ec = currentRecord().editingContext();
            ec.deleteObject(currentRecord());
            ec.saveChanges();
            displayGroup.clearSelection();
        }
        return null;
    }

    // cerca di restituire l'oggetto nell'editingcontext indicato
    // se non ci riesce restituisce null
    protected EOGenericRecord localInstanceIn(EOEditingContext editingContext,
            EOGenericRecord record) {
        // Any failure, including the IllegalStateException thrown for a null result, becomes a
        // null return, so callers only need to check for null.
        try {
            EOGenericRecord localInstance =
                    (EOGenericRecord) EOUtilities.localInstanceOfObject(editingContext, record);

            if (localInstance == null) {
                throw new IllegalStateException("You attempted to localInstance " + this
                        + ", which has not yet committed.");
            }

            return localInstance;
        } catch (Exception e) {
            return null;
        }
    }

    // funzionalità di selezione di record
    private NSMutableArray<EOGenericRecord> currentRecordsSelected = new NSMutableArray();

    public boolean selectCurrentRecord() {
        if (currentRecord() != null && currentRecordsSelected.contains(currentRecord())) {
            return true;
        }
        return false;
    }

    /**
     * Adds only when the record is absent and removes only when it is present, so this setter
     * never adds a duplicate; a null current record changes nothing.
     */
    public void setSelectCurrentRecord(boolean selectRecord) {
        if (currentRecord() != null && selectRecord && selectCurrentRecord() == false) {
            currentRecordsSelected.add(currentRecord());
        } else if (currentRecord() != null && !selectRecord && selectCurrentRecord()) {
            currentRecordsSelected.remove(currentRecord());
        }
    }

    public NSArray<? extends EOGenericRecord> getCurrentRecordsSelected() {
        return currentRecordsSelected;
    }

    public void setCurrentRecordsSelected(NSMutableArray currentRecordsSelected) {
        this.currentRecordsSelected = currentRecordsSelected;
    }

    // funzionalità di selezione singola di un elemento
    public Object selectedRecord() {
        return displayGroup.selectedObject();
    }

    public void setSelectedRecord(Object o) {
        displayGroup.setSelectedObject(o);
    }

    /**
     * Row action that makes the repetition's current record the group's selected object.
     */
    public WOActionResults selectRecord() {
        setSelectedRecord(currentRecord());
        return null;
    }

    // attenzione, non è detto che non ci sia più di un oggetto selezionato!!!
    public boolean currentRecordIsSelectedRecord() {
        // Compares with equals against the selectedObject of the group, which is the first
        // selected object only.
        if (selectedRecord() != null && selectedRecord().equals(currentRecord())) {
            return true;
        } else
            return false;
    }

    public boolean currentRecordIsNotSelectedRecord() {
        return !currentRecordIsSelectedRecord();
    }

    // restituisce il qualifier della fetch corrente con i query bindings applicati,
    // oppure null se non è possibile costruirlo
    public EOQualifier dgQualifier() {
        // A failing cast for a non-database data source, or a null qualifier, ends in the catch
        // and yields null. With requiresAll false, qualifierWithBindings drops the parts whose
        // bindings are missing instead of failing.
        try {
            EODatabaseDataSource dataSource = (EODatabaseDataSource) displayGroup.dataSource();
            EOFetchSpecification curFetchSpecification = dataSource.fetchSpecification();
            EOQualifier q = curFetchSpecification.qualifier().qualifierWithBindings(
                    displayGroup.queryBindings(), false);
            // The result is an EOAndQualifier with exactly one element.
            EOAndQualifier qual = new EOAndQualifier(new NSArray<EOQualifier>(q));
            return qual;
        } catch (Exception e) {
            return null;
        }
    }

}
