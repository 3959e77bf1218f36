/*
 * Wraps a flat file list in rows of itemPerRow cells by emitting opening and closing row tags
 * around items.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewFilesList extends VWBaseComponent
{
	public ViewFilesList(WOContext context)
	{
		super(context);
	}

	private int itemPerRow =4;
	
	public boolean isRowStart()
	{
		if (index== 0 || index % itemPerRow == 0) return true;
		else return false;
	}

	public boolean isRowEnd()
	{
		if (files()==null) return false;
		// With 4 per row, index 3 closes a row, and so does the final item of an incomplete row.
		if ((index+1) % itemPerRow == 0 || contents().count() == index+1) return true;
		else return false;
	}
	
	public String rowStartTag()
	{
		return isRowStart() ? "<div class = \"row-fluid\">" : null;
	}

	public String rowEndTag()
	{
		return isRowEnd() ? "</div>" : null;
	}

}
