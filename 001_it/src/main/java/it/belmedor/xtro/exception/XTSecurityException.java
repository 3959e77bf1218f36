package it.belmedor.xtro.exception;

public class XTSecurityException extends SecurityException {
	
	
	public XTSecurityException(){
		super();
	}

	public XTSecurityException(String message) {
		super(message);
	}
	
	/**
	 * Keeps the session id that was known when the exception was raised, so handlers can read it
	 * from lastKnownWOSID.
	 */
	public XTSecurityException(String message, String wosessionid){
		super(message);
		
		lastKnownWOSID = wosessionid;
	}
	
	/**
	 * Stays null unless the (message, wosessionid) constructor was used.
	 */
	public String lastKnownWOSID = null;

	public XTSecurityException(Throwable cause) {
		super(cause);
	}
	
	/** Constructs a SecurityException with a detail message and a cause.
     * @param message the detail message
     * @param cause the cause
     * 
     */
	public XTSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
}
