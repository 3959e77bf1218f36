/*
 * Same paged event list as ViewEventi, but the sections are taken from altContainer, sorted by
 * date descending.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTS;

public class ViewEventiNazionali extends VWBaseComponent
{

	/**
	 * Public constructor
	 */
	public ViewEventiNazionali(WOContext context)
	{
		super(context);
	}


	public boolean isEventiLocali = true;


	private NSArray<XTContainer> eventi = null;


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
		// With no altContainer the list stays null, so hasEventi() returns false.
		if (eventi == null && altContainer()!=null)
		{
			int bi = currentBatchIndex();
			displayGroup.setObjectArray(altContainer().containers(user(), XTClass.SECTION.name(),XTS.dateDescs()));
			displayGroup.setCurrentBatchIndex(bi);
			eventi =  displayGroup.displayedObjects();
		}
		return eventi;
	}



	public String theDirectActionName()
	{
		return isEventiLocali?"viewEventi":"viewEventiNazionali";
	}
	
	public ERXDisplayGroup displayGroup;
}
