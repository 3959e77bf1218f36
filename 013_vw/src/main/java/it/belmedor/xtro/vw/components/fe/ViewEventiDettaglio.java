/*
 * Supports an event detail page. It builds a carousel, extracts a video id from the container's
 * behaviour, and computes this page's absolute URL. That URL feeds the URL-encoded Facebook,
 * Google Plus and Twitter share links. It also reads form text from the container's extras JSON.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTWOUtilities;

import org.json.JSONException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ViewEventiDettaglio extends VWBaseComponent
{

	public ViewEventiDettaglio(WOContext context)
	{
		super(context);
	}

	
	public String currentSubContainerBgStyle()
	{
		String url = currentSubContainer().theFileURL(languageCode(), 800, 1600);
		return "background-image:url('"+url+"')";
	}
	
	public String itemClass()
	{
		// Only the first slide is marked active, so the carousel opens on it.
		return (index==0)?"item active":"item";
	}
	
	public String itemOnClick()
	{
		// Passes the repetition index to the jQuery carousel call: index 2 gives
		// "$('#myCarousel').carousel(2)".
		return "$('#myCarousel').carousel("+index+")";
	}

	public String currentContainerVideoID()
	{
		if (currentContainer().theBehaviour()!=null)
		{
			return currentContainer().theBehaviour().replaceAll("/", "").replace("http:youtu.be", "").replace("https:youtu.be", "");
		}
		else return null;
	}
	
	private String link;
	
	public String link()
	{
		if (link==null) 
		{
			link = request().uri();
			// A relative request URI gets a scheme and the request's host prepended, so the share
			// links carry an absolute address.
			if (!link.startsWith("http")) link = "http://"+XTWOUtilities.GetHost(request())+link;
		}
		return link;
	}
	
	public String facebookIcon()
	{
		return application().resourceManager().urlForResourceNamed("share/facebook.png", null, null, request());
	}
	
	public String facebookURL()
	{
		// The page link is percent-encoded as UTF-8 so it can be used as a single query parameter
		// value.
		return "https://www.facebook.com/sharer/sharer.php?u="+URLEncoder.encode(link(), StandardCharsets.UTF_8);
	}
	
	public String googlePlusIcon()
	{
		return application().resourceManager().urlForResourceNamed("share/google-plus.png", null, null, request());
	}
	
	public String googlePlusURL()
	{
		return "https://plus.google.com/share?url="+URLEncoder.encode(link(), StandardCharsets.UTF_8);
	}
	
	public String twitterIcon()
	{
		return application().resourceManager().urlForResourceNamed("share/twitter.png", null, null, request());
	}
	
	public String twitterURL()
	{
		return "https://twitter.com/share?url="+URLEncoder.encode(link(), StandardCharsets.UTF_8);
	}
	
	
	
	private String textareaValue;

	/**
	 * @return the textareaValue
	 */
	public String textareaValue()
	{
		if (textareaValue==null)
		{
			try
			{
				// A missing key falls back to the empty string. If the JSON throws, the value
				// stays null and is retried on the next call.
				textareaValue = container().theExtrasJSON().getString("formText");
				if (textareaValue==null) textareaValue = "";
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return textareaValue;
	}

}
