/*
 * Stateless component that holds a single content string, set through its setter and read back by
 * content().
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XTEmptyComponent extends ERXStatelessComponent {
	
	private String content;
	
	public XTEmptyComponent(WOContext context) {
        super(context);
    }
	
	@Override
	public void reset(){
		// The content is cleared before the superclass reset, so a reused instance starts empty.
		content = null;
		super.reset();
	}

	
	public String content(){
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
