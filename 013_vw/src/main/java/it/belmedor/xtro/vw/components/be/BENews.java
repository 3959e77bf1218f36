/*
 * Shows the content children of the container with behaviour "be-news", loaded into the display
 * group by initPage through a Traversing built on that container.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

public class BENews extends BEBaseComponent {
    public BENews(WOContext context) {
        super(context);
    }
    
    public ERXDisplayGroup displayGroup;
    
    @Override
	public void initPage() {
		super.initPage();
		displayGroup.setObjectArray((NSArray<XTContainer>) n().valueForKeyPath("children.content"));
	}
    
    private XTContainer news;
    private Traversing n;
    
    /**
     * Looked up once; if no such container exists, both news and n stay null and the lookup is
     * repeated on the next call.
     */
    public XTContainer news() {
		if (news == null) {
			news = XTContainer.containerWithBehaviour(
					editingContext(), "be-news");
			if (news != null)
				n = TraversingFactory.create(news, null);
		}
		return news;
	}
    
    public Traversing n() {
		// Called for its side effect of building n.
		news();
		return n;
	}
}
