/*
 * Supplies the TinyMCE link list on top of the XTMenu base, which the constructor sets up from the
 * session's site, editing language and two container classes. containers() is overridden to fetch
 * every container of the section class that has no alias, sorted by main-language title. The
 * fetched list is kept in a private field for the life of the instance, and lastItem() marks the
 * final entry.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTMenu;

public class XTTinyMCELinkList extends XTMenu {

	private NSArray<XTContainer>	containers;
	private static final long serialVersionUID = 5681130871936518605L;

	public XTTinyMCELinkList(WOContext context) {
		super(context);
		// Both casts assume the session is an XTSession; the language code passed on is the
		// editing language's lc3 value.
		setContainer(((XTSession) session()).theSite());
		setLanguageCode(((XTSession) session()).inEditingLanguage().lc3());
		// Passes a single string holding the section and product class values, separated by a
		// comma and a space.
		setFlagContainerClass(XTContainer.CLASS_SECTION+", "+XTContainer.CLASS_PRODUCT);
	}
	
	public boolean isCachingEnabled(){
		return false;
	}

	public boolean lastItem() {
		if (hasContainers()) {
			// An entry that is not in the list gives -1 and so false; only the last index gives
			// true.
			final int i = containers().indexOfObject(currentContainer());
			if (i == containers().count() - 1)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Fetches the sections that are not aliases, sorted by main language title.
	 */
	@Override
	public NSArray<XTContainer> containers() {
		if (this.containers == null) {
			// Each %@ is filled in order from obs: the class key, the section class, the alias id
			// key and NullValue. NullValue turns the last test into "alias id is null", which
			// leaves out alias containers.
			final String format = "%@ like %@ and %@ = %@";
			final Object[] obs = { XTContainer.FLAG_CONTAINER_CLASS_KEY, XTContainer.CLASS_SECTION, XTContainer.ID_XT_CONTAINER_ALIAS_KEY, NSKeyValueCoding.NullValue };
			final EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(obs));
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			final EOSortOrdering byMainLanguage = EOSortOrdering.sortOrderingWithKey(XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY,
					EOSortOrdering.CompareCaseInsensitiveAscending);
			sortOrderings.addObject(byMainLanguage);
			// The editing context is the one supplied by the XTMenu base.
			containers = XTContainer.fetchXTContainers(editingContext(), qualifier, sortOrderings);
		}
		return containers;
	}
}
