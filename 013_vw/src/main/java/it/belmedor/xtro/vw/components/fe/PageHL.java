/*
 * Lays out a highlight as two columns based on whether its first multimedia child has content in
 * the current language. Even elements swap the columns with push and pull classes, and without an
 * image the first column is hidden while the second spans the full width.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class PageHL extends VWBaseComponent {


	public PageHL(WOContext context) {
		super(context);
		
	
	}


	private XTContainer firstImage;

	public XTContainer firstImage(){
		if (firstImage == null)
			firstImage = (XTContainer)c().valueForKey("first.multimedia");
		
		return firstImage;
	}
	
	@Override
	public String col1Classes() {
		if (firstImage() != null && firstImage().hasContent(languageCode())) {
			// For even elements, column one is pushed right and column two is pulled left, which
			// reverses their visual order.
			if (evenElement)
				return "col-sm-6 col-sm-push-6";
			else
				return "col-sm-6";
		} else {
			// With no image content, this column is hidden and col2Classes gives "col-sm-12".
			return "hidden";
		}
	}
	

	@Override
	public String col2Classes() {
		if (firstImage() != null && firstImage().hasContent(languageCode())) {
			if (evenElement)
				return "col-sm-6 col-sm-pull-6";
			else
				return "col-sm-6";
		} else {
			return "col-sm-12";
		}
	}

}
