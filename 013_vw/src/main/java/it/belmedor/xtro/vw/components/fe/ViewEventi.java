/*
 * Lists the section children of the current container for the user, newest date first, one
 * display-group batch at a time. theDirectActionName picks the action that the paging links
 * target.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTS;

public class ViewEventi extends VWBaseComponent
{

	/**
	 * Public constructor
	 */
	public ViewEventi(WOContext context)
	{
		super(context);
	}


	public boolean isEventiLocali = true;


	private NSArray<XTContainer> eventi = null;


	private Integer year;

	/**
	 * @return the year
	 */
	public Integer year()
	{
		if (year==null) eventi();
		return year;
	}


	public boolean hasEventi()
	{
		if (eventi()!=null && eventi().count() > 0)
		{
			return true;
		}
		return false;
	}

	public NSArray<XTContainer> eventi()
	{
		if (eventi == null)
		{
			// The requested batch is read before the object array is replaced and applied again
			// afterwards, so the requested page survives the reload.
			int bi = currentBatchIndex();
			displayGroup.setObjectArray(container().containers(user(), XTClass.SECTION.name(),XTS.dateDescs()));
			displayGroup.setCurrentBatchIndex(bi);
			eventi =  displayGroup.displayedObjects();
		}
		return eventi;
	}

	public String theDirectActionName()
	{
		// Local events use "viewEventi"; setting the flag false switches the links to
		// "viewEventiNazionali".
		return isEventiLocali?"viewEventi":"viewEventiNazionali";
	}
	
	public ERXDisplayGroup displayGroup;
}
