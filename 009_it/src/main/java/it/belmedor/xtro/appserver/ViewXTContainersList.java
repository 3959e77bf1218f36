/*
 * Holds the display settings of a list of containers, with all rendering done by the inherited
 * viewer and its template. The content and intro tag and class fields take their defaults from
 * system properties once per instance; there are no accessors, so key-value bindings read and
 * write these public fields directly.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

public class ViewXTContainersList extends XTContainerViewer {

///////////////////////////   VARIABILI   ///////////////////////

	public String contentTag = System.getProperty("XT.DEFAULT.CONTENT_TAG","div");
	public String contentClass = System.getProperty("XT.DEFAULT.CONTENT_CLASS","xt_content");
	public String introTag = System.getProperty("XT.DEFAULT.INTRO_TAG","div");
	public String introClass = System.getProperty("XT.DEFAULT.INTRO_CLASS","xt_intro");
	public String itemClass = null;
	public String itemTag = "div";
	public String wrapperTag = "div";
	public String wrapperClass = null;
	public String wrapperID = null;

	public String contentID;
	public String introID;

	public boolean allowMultimediaContentExternalLink;
	public boolean displayComponentContentOnTop;
	public boolean showFull;
	public boolean showIcon;
	public boolean showMultimediaContents;
	public boolean showThumbnail;

////////////////////////   COSTRUTTORE   ///////////////////////
	
	public ViewXTContainersList(WOContext context) {
		super(context);
	}

}
