/*
 * Stateless date field that reads its bindings on demand and writes the date straight back to the
 * parent's dateInserted binding. Each value is fetched from its binding on first use and cached
 * until reset() clears it.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

public class XPDateInput extends WOComponent {

    private NSTimestamp dateInserted;
    protected boolean disabled;
    protected String dateFieldName;
    protected String elementTitle;
    private String currentClass;

    /**
     * Public constructor
     */
    public XPDateInput(WOContext context) {
        super(context);
    }

    // i binding vengono letti e scritti manualmente
    public boolean synchronizesVariablesWithBindings() {
        return false;
    }

    /**
     * Because the component is stateless, one instance can be reused, and reset() has to clear
     * every cached binding value.
     */
    public boolean isStateless() {
        return true;
    }

    @Override
    public void reset() {
        dateInserted = null;
        elementTitle = null;
        dateFieldName = null;
        currentClass = null;
        super.reset();

    }

    public NSTimestamp getDateInserted() {
        // Reads the binding only while the cache is empty, so a null binding is fetched again on
        // each call.
        if (dateInserted == null)
            dateInserted = (NSTimestamp) valueForBinding("dateInserted");
        return dateInserted;
    }

    /**
     * dateInserted setter method
     *
     * @param dateInserted NSTimestamp
     */
    public void setDateInserted(NSTimestamp dateInserted) {
        this.dateInserted = dateInserted;
        // "propagazione" sul binding
        setValueForBinding(this.dateInserted, "dateInserted");
    }

    public String elementTitle() {
        // Prefers the elementTitle binding and falls back to title; when neither is bound the
        // result is null.
        if (elementTitle == null)
            elementTitle = (String) valueForBinding("elementTitle");
        // in alternativa si usa il binding title
        if (elementTitle == null)
            elementTitle = (String) valueForBinding("title");
        return elementTitle;
    }


    public void setElementTitle(String newElementTitle) {
        elementTitle = newElementTitle;
    }

    public String currentClass() {
        // Uses the class binding, or date-pick when none is bound.
        if (currentClass == null)
            currentClass = (String) valueForBinding("class");
        if (currentClass == null)
            currentClass = "date-pick";

        return currentClass;
    }

    public void setCurrentClass(String currentClass) {
        this.currentClass = currentClass;
    }


}
