// Stand-in for the outside mailing-list service API com.nwire.mailchimp.IMailChimpServices: the calls the project makes on the service.
package com.nwire.mailchimp;

public interface IMailChimpServices {

	/** The service's answer to a ping with the key. */
	String ping(String apiKey);

	/** The HTML with its CSS moved inline by the service. */
	String inlineCss(String apiKey, String html, boolean stripCss);
}
