/*
 * Checked exception for a container that was not found; the no-argument form gives a null message.
 */
package it.belmedor.xtro;

public class XTContainerNotFoundException extends Exception {
	
	public XTContainerNotFoundException(){}
	
	/**
	 * 
	 * @param message
	 */
	public XTContainerNotFoundException( String message ){
		this.message = message;
	}
	private String 			message  = null;
	@Override
	public String getMessage() {
		return this.message;
	}

}
