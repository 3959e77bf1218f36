/*
 * Renders a page backed by the container whose behaviour is "e-center-centralized".
 * eCenterCentralized() looks that container up once and builds its traversal, ecc, as a side
 * effect. wrapperStyle() uses ecc to find the first item's Background multimedia and turns its
 * file URL into an inline CSS background.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

public class ViewECenter extends VWBaseComponent
{
	private XTContainer eCenterCentralized;
	private Traversing ecc;

	public ViewECenter(WOContext context)
	{
		super(context);
	}

	public XTContainer eCenterCentralized()
	{
		if (eCenterCentralized == null)
		{
			eCenterCentralized = XTContainer.containerWithBehaviour(editingContext(),
					"e-center-centralized");
			if (eCenterCentralized != null)
			{
				ecc = traversing(eCenterCentralized);
			}
		}

		return eCenterCentralized;
	}

	public Traversing ecc()
	{
		// Called for its side effect of filling ecc. ecc stays null when no container has that
		// behaviour.
		eCenterCentralized();
		return ecc;
	}
	
	private String wrapperStyle;
	
	public String wrapperStyle()
	{
		if (wrapperStyle==null && ecc()!=null)
		{
			XTContainer background = (XTContainer) ecc().first().valueForKeyPath("multimedia.Background");
			if (background!=null)
			{
				String imageURL = background.theFileURL(languageCode(), 960, 2048);
				if (imageURL!=null)
				{
					// Cached only once a URL is found; otherwise it stays null and the lookup is
					// repeated on the next call.
					wrapperStyle = "background-image:url('"+imageURL+"');";
				}
			}
		}
		return wrapperStyle;
	}

}
