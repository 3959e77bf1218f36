/*
 * Page component that picks which home section to show for the current container by comparing the
 * container's direct-action name with fixed strings. Each isView method tests one name, so for any
 * given container at most one of them is true. Because it extends BaseComponent, session() returns
 * the application's Session type.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

public class Main extends BaseComponent {

	public Main(WOContext context) {
		super(context);
	}
	
	public boolean isViewHomeSlider() {
		// With the literal first, a null direct action simply yields false; 'viewHomeSlider' makes
		// this method true and every other check false.
		return ("viewHomeSlider".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeSmallSlider() {
		return ("viewHomeSmallSlider".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeSmallSliderNoOverlay() {
		return ("viewHomeSmallSliderNoOverlay".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeProducts() {
		return ("viewHomeProducts".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeNews() {
		return ("viewHomeNews".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeTestimonial() {
		return ("viewHomeTestimonial".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeCta() {
		return ("viewHomeCta".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeSalons() {
		return ("viewHomeSalons".equals(currentContainer().theDirectAction()));
	}
	
	public boolean isViewHomeFeaturedProduct() {
		return ("viewHomeFeaturedProduct".equals(currentContainer().theDirectAction()));
	}
	
	

}
