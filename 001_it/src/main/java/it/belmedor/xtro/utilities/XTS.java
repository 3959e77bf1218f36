/*
 * Static factories for container sort orderings, each returning a new ERXSortOrderings in
 * ascending or descending form. The date and position orderings end with the container id as their
 * last key, so rows with equal dates or positions still come back in a repeatable order. The
 * layout-position, title, class and event-date orderings have no such final key.
 */
package it.belmedor.xtro.utilities;

import er.extensions.eof.ERXS;
import er.extensions.eof.ERXSortOrdering.ERXSortOrderings;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;

public abstract class XTS {

	/*
	 * Date based
	 */
	public static ERXSortOrderings dateAscs() {

		// Sorts by display date, then published date, then id, all in the same direction.
		return XTContainer.DATE_TO_DISPLAY.asc().then(
				XTContainer.THE_PUBLISHED_DATE.asc().
					then(XTContainer.ID_XT_CONTAINER.asc()));

	}

	public static ERXSortOrderings dateDescs() {

		return XTContainer.DATE_TO_DISPLAY.desc().then(
				XTContainer.THE_PUBLISHED_DATE.desc().
					then(XTContainer.ID_XT_CONTAINER.desc()));

	}

	/*
	 * Layout position based
	 */
	public static ERXSortOrderings layoutPosAscs() {

		return ERXS.ascs(XTContainer.FLAG_LAYOUT_POSITION_KEY);

	}

	public static ERXSortOrderings layoutPosDescs() {

		return ERXS.descs(XTContainer.FLAG_LAYOUT_POSITION_KEY);

	}

	/*
	 * Position based
	 */
	public static ERXSortOrderings posAscs() {

		// Sorts by position, with the id breaking ties between equal positions.
		return ERXS.asc(XTContainer.THE_POSITION_KEY).
					then(XTContainer.ID_XT_CONTAINER.asc());

	}

	public static ERXSortOrderings posDescs() {

		return ERXS.desc(XTContainer.THE_POSITION_KEY).
				then(XTContainer.ID_XT_CONTAINER.desc());

	}

	/*
	 * Title based
	 */
	public static ERXSortOrderings titleAscs() {

		// The key path goes through the main-language title relationship to that title's content
		// text.
		return ERXS.ascs(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "."
				+ LocalizedTitle.THE_CONTENT_KEY);

	}

	public static ERXSortOrderings titleDescs() {

		return ERXS.descs(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "."
				+ LocalizedTitle.THE_CONTENT_KEY);

	}

	/*
	 * Container's class based
	 */
	public static ERXSortOrderings classAscs() {

		return ERXS.ascs(XTContainer.FLAG_CONTAINER_CLASS_KEY);

	}

	public static ERXSortOrderings classDescs() {

		return ERXS.descs(XTContainer.FLAG_CONTAINER_CLASS_KEY);

	}


	public static ERXSortOrderings dateEventDescs(){ return XTContainer.DATE_EVENT.descs(); }

}
