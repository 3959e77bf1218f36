/*
 * Footer that extends the header bar. It turns a fixed list of social network keys into links from
 * the site dictionary, icon classes and labels, and marks the main office among the offices with
 * active classes.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.helper.StringHelper;

public class MainFooter extends HeadBar {


	public MainFooter(WOContext context) {
		super(context);
	}

	private NSArray<XTContainer> footerMenuElements;

	public NSArray<XTContainer> footerMenuElements() {
		return this.footerMenuElements;
	}
	
	@Override
	public String currentContainerMapsLink() {
		if(currentIndirizzo().address()!=null && currentIndirizzo().address().theLatitude()!=null && currentIndirizzo().address().theLongitude()!=null) {
			return "https://www.google.com/maps/dir/?api=1&origin=My+location&destination="+currentIndirizzo().address().theLatitude()+","+currentIndirizzo().address().theLongitude();
		}
		return null;
	}
	
	// socials
	
	public NSArray<String> socials = new NSArray<String>("facebook","twitter","youtube","google_plus","pinterest","instagram","linkedin");
	
	/**
	 * Key of the social network being rendered. It must be set before the per-item methods are
	 * called, because the icon and label methods call replace on it.
	 */
	public String currentSocialString;
	
	/**
	 * The link is the site dictionary value stored under the social key, passed through
	 * StringHelper.http.
	 */
	public String currentSocialLink() {
		return StringHelper.http((String)this.vwsiteDict().objectForKey(currentSocialString));
	}
	
	/**
	 * Underscores become dashes, so google_plus gives "fa fa-google-plus".
	 */
	public String currentSocialIconClass() {
		return "fa fa-"+currentSocialString.replace("_","-");
	}
	
	/**
	 * Google+ and LinkedIn get fixed spellings. Other keys are passed to StringHelper.capitalize
	 * after underscores become dashes.
	 */
	public String currentSocialLabel() {
		if("google_plus".equalsIgnoreCase(currentSocialString)) return "Google+";
		if("linkedin".equalsIgnoreCase(currentSocialString)) return "LinkedIn";
		return StringHelper.capitalize(currentSocialString.replace("_","-"));
	}
	
	// sede
	
	public boolean currentContainerIsSedePrincipale(){
		// Compared with eoEquals, which matches the two records as enterprise objects rather than
		// by Java reference.
		return ERXEOControlUtilities.eoEquals(currentContainer(), helper().sedePrincipale());
	}
	
	/**
	 * Only the main office gets the active class, on both the div and the link.
	 */
	public String currentSedeDivClass() {
		return this.currentContainerIsSedePrincipale()?"footer-sede-orari active":"footer-sede-orari";
	}
	
	public String currentSedeAClass() {
		return this.currentContainerIsSedePrincipale()?"active":null;
	}
	
}
