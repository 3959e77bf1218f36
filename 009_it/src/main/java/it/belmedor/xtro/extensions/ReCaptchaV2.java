/*
 * A stateless component that adds nothing to its ERXStatelessComponent base beyond the context
 * constructor.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class ReCaptchaV2 extends ERXStatelessComponent {

	public ReCaptchaV2(WOContext context) {
		super(context);
	}

}
