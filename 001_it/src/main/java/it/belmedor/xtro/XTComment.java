/*
 * Sets defaults on each newly inserted comment, stamping it with the current time and leaving it
 * hidden, and returns theComments ordered by publication date with the newest first.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

public class XTComment extends _XTComment {

    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        // These defaults are set after the superclass setup, so a new comment starts dated at
        // insertion and stays invisible until flagged.
        this.setDatePublished(new NSTimestamp());
        this.setFlagVisible(false);
    }

    public NSArray<XTComment> theSortedComments() {
        // Comparing the date key in descending order puts the most recent comment first.
        EOSortOrdering sortByDate = EOSortOrdering.sortOrderingWithKey(XTComment.DATE_PUBLISHED_KEY,
                EOSortOrdering.CompareDescending);
        NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(sortByDate);
        return theComments(null, sortOrderings, false);
    }

    @Override
    public void didInsert() {
        super.didInsert();
    }
    
}
