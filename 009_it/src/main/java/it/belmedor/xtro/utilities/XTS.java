/*
 * Static shortcuts that build ERXSortOrderings over XTContainer attributes, each in an ascending
 * and a descending form. The attributes are event date, published date, position and main-language
 * title content.
 */
package it.belmedor.xtro.utilities;

import er.extensions.eof.ERXS;
import er.extensions.eof.ERXSortOrdering.ERXSortOrderings;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;

public abstract class XTS{
	
	/**
	 * DATE_EVENT is a typed key, so ascs and descs are called on it directly. The other methods
	 * build orderings from key strings through ERXS.
	 */
	public static ERXSortOrderings dateEventAscs(){ return XTContainer.DATE_EVENT.ascs(); }
	public static ERXSortOrderings dateEventDescs(){ return XTContainer.DATE_EVENT.descs(); }
	public static ERXSortOrderings dateAscs(){ 
		return ERXS.ascs(XTContainer.THE_PUBLISHED_DATE_KEY);
        }
	public static ERXSortOrderings dateDescs(){ 
            	return ERXS.descs(XTContainer.THE_PUBLISHED_DATE_KEY);
        }
	public static ERXSortOrderings posAscs(){ return ERXS.ascs(XTContainer.THE_POSITION_KEY); }
	public static ERXSortOrderings posDescs(){ return ERXS.descs(XTContainer.THE_POSITION_KEY); }
	/**
	 * Sorts through the mainLanguageTitle relationship to the title's content, so containers are
	 * ordered by their main-language title text.
	 */
	public static ERXSortOrderings titleAscs(){ return ERXS.ascs(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY); }
	public static ERXSortOrderings titleDescs(){ return ERXS.descs(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY); }
	public static ERXSortOrderings classAscs(){ return ERXS.ascs(XTContainer.THE_POSITION_KEY); }
	public static ERXSortOrderings classDescs(){ return ERXS.descs(XTContainer.THE_POSITION_KEY); }

}
