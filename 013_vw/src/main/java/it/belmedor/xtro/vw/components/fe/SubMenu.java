/*
 * Renders a submenu of section containers, taken from the items binding or, when that is absent,
 * from the section children of c(). Bindings are read lazily into fields that reset() clears, so
 * the stateless instance starts fresh on each use. Per-row values such as liClass and showLink are
 * dropped when the repetition moves to a new current container. Rows get first, middle or last
 * position classes, a selected class for the bound selected container, and optional
 * column-wrapping markup.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.XTContainer;

public class SubMenu extends VWStatelessComponent {
	
    public SubMenu(WOContext context) {
        super(context);
    }

	private Boolean isServizi;
	private Boolean showLink;
	
	private XTContainer selectedContainer;
	private NSArray<XTContainer> items;

	@Override
	public void reset() {
		this.isServizi = null;
		this.selectedContainer = null;
		this.items = null;
		this.liClass = null;
		this.showLink = null;
		this.columnWrap = null;
		super.reset();
	}
	
	public Boolean isServizi(){
		if(this.isServizi == null){
			// Defaults to false when the binding is absent.
			this.isServizi = this.booleanValueForBinding("isServizi", false);
		}
		return this.isServizi;
	}

	public boolean showLink() {
		if (this.showLink == null) {
            Object o = vwsiteDict().objectForKey("link_dwa");
            // The link is hidden only for the viewUsatoDWA action on sites whose dictionary has no
            // link_dwa entry; every other row shows it.
            if (o == null && this.currentContainer().theDirectAction().equals("viewUsatoDWA")) {this.showLink = false;}
            else {this.showLink = true;}
        }
		return this.showLink;
	}

	@Override
    public void setCurrentContainer(XTContainer tc){
        super.setCurrentContainer(tc);
        // Cleared after the superclass call so the next row evaluates showLink against its own
        // container.
        this.showLink = null;
    }
	
	public XTContainer selectedContainer(){
		if(this.selectedContainer == null){
			this.selectedContainer = (XTContainer)this.valueForBinding("selectedContainer");
		}
		return this.selectedContainer;
	}
	
	public NSArray<XTContainer> items(){
		if(this.items == null){
			this.items = (NSArray<XTContainer>)valueForBinding("items");
			if(this.items == null){
				// The fallback is the section objects of all children of c(), used when no items
				// are bound.
				this.items = (NSArray<XTContainer>)this.c().valueForKeyPath("children.section");
				
			}
		}
		return this.items;
	}
	
	protected String liClass;
	public String liClass(){
		if(liClass == null){
			// When a row counts as both first and last, first wins. Example: with three items,
			// indexes 0, 1 and 2 give first, middle and last.
			if(this.firstRepetitionItem() == true){
				liClass = "first";
			}else if(this.lastRepetitionItem() == true){
				liClass = "last";
			}else{
				liClass = "middle";
			}
		}
		return liClass;
	}
	
	@Override
	public void flushCurrentContainerCaches(){
		super.flushCurrentContainerCaches();
		// liClass depends on the row index, so it is dropped with the other per-container caches.
		this.liClass = null;

	}
	
	public String linkClass(){
		// Returns "selected" for the row whose container equals the bound selectedContainer, and
		// otherwise null, so no class is written.
		if(ERXEOControlUtilities.eoEquals(this.currentContainer(), this.selectedContainer())){
			return "selected";
		}
		return null;
	}
	
	public boolean hasExternalURL(){
		return !ERXStringUtilities.stringIsNullOrEmpty(this.currentContainerExternalURL());
	}
	
	public String currentContainerExternalURL(){
		return this.currentContainer().theExternalURL(languageCode());
	}
	
	protected boolean lastRepetitionItem(){
		if(this.items() != null){
			// index is zero-based here: with 5 items, the row at index 4 is last. With no items,
			// no row is last.
			if((index + 1) == this.items().count()){
				return true;
			}
			return false;
		}
		return false;
	}
	private Boolean columnWrap;
		
	public Boolean columnWrap(){
		if(this.columnWrap == null){
			// Wrapping is on by default when the binding is absent; colOpen and colClose both
			// follow this value, so the div is either both opened and closed or neither.
			this.columnWrap = this.booleanValueForBinding("columnWrap", true);
		}
		return this.columnWrap;
	}

	
	public String colOpen(){
		return this.columnWrap().booleanValue() == true ?
		       	"<div class=\"column_t1\">" : null;
	}
	
	public String colClose(){
		return this.columnWrap().booleanValue() == true ?
		       	"</div>" : null;
	}
}
