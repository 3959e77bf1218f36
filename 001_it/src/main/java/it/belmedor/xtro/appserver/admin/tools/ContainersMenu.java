/*
 * Renders containers in a column viewer grouped by layout position. A new group div opens each
 * time the position changes, and the last group closes after the final container. Only containers
 * that have children and are of certain kinds can be browsed into.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.appserver.ERXSession;

public class ContainersMenu extends ColumnViewer {

	public ContainersMenu(WOContext context) {
		super(context);
	}

	public boolean browsable() {
		// True only when the container has children and is one of the listed kinds; other kinds
		// with children are not browsable.
		return (currentContainer().hasContainers() && (
				currentContainer().isSection() ||
				currentContainer().isProduct() ||
				currentContainer().isCategory() ||
				currentContainer().isCategoryWrapper() ||
				currentContainer().isBrand() ||
				currentContainer().isBrandWrapper() ||
				currentContainer().isReseller() ||
				currentContainer().isSite()
		));
	}

	@Override
	public String positionDivTags() {
		String pos = ((ERXSession)session()).localizer().localizedStringForKeyWithDefault(currentContainer().flagLayoutPosition());
		// On a position change, closes the previous group unless this is the first item, adds a
		// localized label for non-default positions, and opens a new group div. Returns null when
		// the position is unchanged.
		return 
		hasChangedPosition() ? (
				((index() != 0) ? "</div>":"")+
				((isDefaultPosition())? "" : "<span class = \"position-leader-label\">"+pos+"</span>")+
				"<div class=\"xtcontainer-group"+ ((isDefaultPosition()) ? " xt-container-group-main" : "") + "\">"
		) : null;
	}
    @Override
    public String positionDivEndTags() {
    	// Closes the last group at the final item: with 5 containers, index 4 returns the closing
    	// tag.
    	return (sortedContainers().count() == index()+1) ? "</div>" : null;
    }

}
