/*
 * Container menu component for a JavaScript drop-down menu. Its public fields carry the name,
 * style, orientation, icon settings and two option strings written into the script. Whether the
 * menu and its subsections appear depends on sorted containers being present.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class XTJSEndUserDropDownMenu extends XTContainerMenu {

	public String menuName;
	public String menuStyle;
	public String menuOrientation;
	public boolean isMainMenu;
	private boolean showSubSections;
	public XTContainer currentSection;

	public String menuOptions = "alwaysvisible=1;\n" +
			"top=0;\n" +
			"left=0;\n";
	
	public String closingOptions = "aI(\"image=/interface/menu_js/transparent.gif;" +
			"imageheight=4;" +
			"rawcss=border:1px solid #c0c0c0;" +
			"type=header;\");";
	
	public boolean showIcon;
	public String jsIconKind;
	public String jsOtherElementProperties;

	public XTJSEndUserDropDownMenu(WOContext context) {
        super(context);
    }
	
	public boolean drawMenu(){
		// A main menu is drawn even when it has no sorted containers; any other menu needs at
		// least one.
		if ( hasSortedContainers() || isMainMenu )
			return true;
		return false;
		
	}
	
	
	@Override
	public void setShowSubSections(boolean aValue){
		showSubSections = aValue;
	}
	
	@Override
	public boolean showSubSections(){
		
		// Subsections show only when the flag is set and sorted containers exist, so setting the
		// flag alone has no effect on an empty menu.
		if ( hasSortedContainers() && showSubSections )
			return true;
		else
			return false;
	}
}
