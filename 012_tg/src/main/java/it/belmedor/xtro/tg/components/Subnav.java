/*
 * Section navigation that marks active links and splits children into rows of six. The page
 * container comes from the parent component's "container" key path. The row-start and row-end
 * checks use the inherited index so the template can wrap items in row divs.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Subnav extends SteamBaseComponent {

	public Subnav(WOContext context) {
		super(context);
	}
	
	public String activeClass(){
		// Active when the page container is the current item or has it in its path.
		return (pageContainer().equals(currentContainer()) || 
				pageContainer().thePath().contains(currentContainer()))
				? "section-link section-active" : "section-link";
	}
	
	public XTContainer pageContainer(){
		return (XTContainer)parent().valueForKeyPath("container");
	}
	
	protected int itemPerRow(){
		return 6;
	}
	
	public boolean isRowStart(){
		if(index == 0)
			return true;
		// With 6 per row, indexes 0, 6 and 12 open a row.
		if(index % itemPerRow() == 0)
			return true;
		else 
			return false;
	}
	
	public NSArray<XTContainer> _containers(){
		return (NSArray<XTContainer>)c().valueForKey("children.section.Center");
	}
	
	public boolean isRowEnd(){
		if(_containers() == null)
			return false;
		// Index 5 closes a row because 6 % 6 == 0. The last item also closes one, so a list of 8
		// ends a row at index 7.
		if((index +1) % itemPerRow() == 0)
			return true;
		else if(_containers().count() == (index+1))
			return true;
		else
			return false;
	}
	
	public String rowStartTag(){
		return "<div class = \"row\">";
	}
	
	public String rowEndTag(){
		return "</div>";
	}

}
