/*
 * Plain holder pairing one sender with an array of recipients.
 */
package it.belmedor.smsgateway;

public class MessageDelivery {
	
	public String sender;
	public String[] recipients;
	
}
