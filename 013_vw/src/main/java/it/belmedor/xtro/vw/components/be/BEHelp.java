/*
 * Help page that embeds an external support page in an iframe, passing the lowercased application
 * name and the request host, and shows news from the container with behaviour "be-news". news()
 * looks that container up lazily and builds a Traversing over it; n() calls news() first, and
 * stays null when no container exists, which is looked up again on each call.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class BEHelp extends BEBaseComponent {
	private XTContainer news;
	
	public BEHelp(WOContext context) {
        super(context);
    }
	
	public String iframe() {
		return "<iframe id=\"iframe\" seamless=\"seamless\" frameborder=\"0\" allowtransparency=\"yes\" width=\"100%\" height=\"1000\" scrolling=\"no\" src=\"http://support.example/"+application().name().toLowerCase()+"?vwDealerDomain=" + XTWOUtilities.GetHost(context().request()) + "\"></iframe>";
	}
	
	public XTContainer news() {
		if(this.news==null) {
			this.news = XTContainer.containerWithBehaviour(this.editingContext(), "be-news");
			if(this.news!=null) {
				n = TraversingFactory.create(news, null);
			}
		}
		return this.news;
	}

	private Traversing n;
	public Traversing n() {
		news();
		return this.n;
	}
}
