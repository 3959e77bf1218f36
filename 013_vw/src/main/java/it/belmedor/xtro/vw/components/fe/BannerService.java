/*
 * Service banner component that resolves the container it shows, then derives a normalized anchor
 * name and button classes from it. altContainer swaps in the helper's serviceFlotteNazionale
 * container when the direct action is viewFlotteService, caches the result and records
 * traversing's result in ac. anchorName and isFlotte both go through that first resolution.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;

public class BannerService extends VWBaseComponent {

	public BannerService(WOContext context) {
		super(context);	
	}
	
	private String anchorName;
	
	public String anchorName() {
		if (this.anchorName == null) {
			// Built once from the main-language title of altContainer, so the first call also
			// triggers the container resolution.
			this.anchorName = XTApplication.application().seoURLEngine().nameNormalizer(this.altContainer().mainLanguageTitle().theContent());
		}
		return this.anchorName;
	}
	
	public boolean ajaxPowerLayer = true;
	
	public String btnClasses() {
		final StringBuilder b = new StringBuilder();
		b.append("btn btn-primary");
		// The pjax-pl class is appended only while ajaxPowerLayer is true, which is its default.
		b.append(ajaxPowerLayer ? " pjax-pl" : "");
		return b.toString();
	}
	
	
	@Override
	public XTContainer altContainer() {
		if(_localContainer == null) {
			_localContainer = super.container();
			if ("viewFlotteService".equalsIgnoreCase(_localContainer.theDirectAction())) {
				_localContainer = this.helper().serviceFlotteNazionale();
			}
			// Only runs on the first call; later calls return the cached container without
			// traversing again.
			this.ac = this.traversing(_localContainer);
		} 
		
		return _localContainer;
	}
	
	
	private XTContainer _localContainer;
	
	public boolean isTagliando() {
		
		// Reads container(), not altContainer(), so the viewFlotteService substitution does not
		// apply here.
		final LocalizedTitle t = this.container().title(this.languageCode(), this.alternativeLanguageCode());
		
		if (t != null && t.theContent() != null) {
			String title = t.theContent();
			// Lowercasing first makes the tagliando match case-insensitive and allows it anywhere
			// in the title.
			title = title.toLowerCase();
			if (title.indexOf("tagliando") >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean isFlotte() {
		return "viewFlotteService".equalsIgnoreCase(this.altContainer().theDirectAction());
	}
}
