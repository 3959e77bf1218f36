package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;

/**
 * Breadcrumb trail for a container. Binding values are read once and then cached until reset().
 */
public class XTBreadCrumbs extends ERXStatelessComponent {
	private XTContainer container;

	private String languageCode;

	public XTContainer currentContainer;

	private Boolean showLastContainer;

	public XTBreadCrumbs(WOContext context) {
		super(context);
	}

	/** reset all non-dynamic elements ... */
	@Override
	public void reset() {
		// Cached binding values must be cleared here, or a reused instance would show the previous
		// container.
		container = null;
		showLastContainer = null;
		currentContainer = null;
		languageCode = null;
		super.reset();
	}

	/* Bindings */

	/**
	 * "container" binding mapper method. <br/>
	 * Translates to <code>container()</code> on the component
	 */
	public XTContainer container() {
		// The binding is read only while the cache is empty. A value passed to setContainer
		// therefore wins until reset.
		if (container == null) {
			container = (XTContainer) valueForBinding("container");
		}
		return container;
	}

	/**
	 * "container" binding mapper method. <br/>
	 * Translates to <code>setContainer(container)</code> on the component
	 */
	public void setContainer(XTContainer container) {
		this.container = container;
	}

	/**
	 * Return the container path 
	 */
	public NSArray<XTContainer> thePath() {
		// With no container there is no path, and this returns null rather than an empty array.
		if (container() != null) {
			// The showLastContainer flag picks thePath(); when it is false, thePathClean() is used
			// instead.
			if (showLastContainer()) {
				return container().thePath();
			} else {
				return container().thePathClean();
			}
		}
		return null;
	}

	/**
	 * "showLastContainer" binding mapper method. <br/>
	 * Translates to <code>showLastContainer()</code> on the component, sets
	 * a <code>true</code> value as fallback if nothing in "bound"
	 */
	public Boolean showLastContainer() {
		if (showLastContainer == null) {
			showLastContainer = (Boolean) valueForBinding("showLastContainer");
		}
		// Both unbound and bound-to-null fall back to true, so this getter never returns null.
		if (showLastContainer == null) {
			showLastContainer = true;
		}
		return showLastContainer;
	}

	/**
	 * "showLastContainer" binding mapper method. <br/>
	 * Translates to <code>setShowLastContainer(showLastContainer)</code> on the
	 * component
	 */
	public void setShowLastContainer(Boolean showLastContainer) {
		this.showLastContainer = showLastContainer;
	}

	/**
	 * "languageCode" binding mapper method. <br/>
	 * Translates to <code>languageCode()</code> on the component
	 */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = stringValueForBinding("languageCode");
		}
		return languageCode;
	}

	/**
	 * "languageCode" binding mapper method. <br/>
	 * Translates to <code>setLanguageCode(languageCode)</code> on the
	 * component
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
}
