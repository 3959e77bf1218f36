/*
 * Blog entry enterprise object whose approved and published flags are set on insertion from
 * configuration, with helpers to test for comments and list them newest first.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTBlogEntry extends _XTBlogEntry {
	// Logger
	private static Logger log = Logger.getLogger(XTBlogEntry.class);

	/**
	 * Boolean.valueOf gives false for any value other than "true" in any case; both properties
	 * default to true. The flags are set after super so they override values set during superclass
	 * insertion.
	 */
	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		Boolean _flagApproved = Boolean.valueOf(XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.XTBlogEntry.flagApproved", "true"));
		Boolean _flagPublished = Boolean.valueOf(XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.XTBlogEntry.flagPublished", "true"));

		super.awakeFromInsertion(ec);

		setFlagApproved(_flagApproved);
		setFlagPublished(_flagPublished);
	}

	@Override
	public boolean hasComments() {
		return comments() != null && !comments().isEmpty();
	}

	/**
	 * The null qualifier keeps all comments; they are ordered by publication date, newest first.
	 */
	public NSArray<XTComment> commentsSorted() {
		// Sortings
		EOSortOrdering sortByDate = EOSortOrdering.sortOrderingWithKey(XTComment.DATE_PUBLISHED_KEY, EOSortOrdering.CompareDescending);
		NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(new EOSortOrdering[] { sortByDate });
		return comments(null, sortOrderings, false);
	}
}
