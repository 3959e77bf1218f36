/*
 * Enumerates three message types, each fixed to a type string and a cost value.
 */
package it.belmedor.smsgateway;

public enum MessageType {
	/**
	 * Each type string matches its constant name.
	 */
	sms_basic("sms_basic"	, 0.046),
	sms_classic("sms_classic", 0.064),
	sms_classic_plus("sms_classic_plus", 0.069);
	
	public final String type ;
	public final double cost ;
	
	MessageType(String typeName, double costValue) {
		type = typeName ;
		cost = costValue ;
	}
	
	public String type() {
		return type ;
	}
	
	public double cost() {
		return cost ;
	}
}
