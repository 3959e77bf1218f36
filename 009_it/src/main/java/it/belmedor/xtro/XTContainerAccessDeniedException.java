/*
 * Checked exception for denied container access; getMessage returns the given message, or null
 * with the no-argument constructor.
 */
package it.belmedor.xtro;

public class XTContainerAccessDeniedException extends Exception {
	
	public XTContainerAccessDeniedException(){}
	
	/**
	 * 
	 * @param message
	 */
	public XTContainerAccessDeniedException( String message ){
		this.message = message;
	}
	private String 			message  = null;
	@Override
	public String getMessage() {
		return this.message;
	}

}
