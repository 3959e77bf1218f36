/*
 * Snapshots a LocalizedContentIF source into fields when it is built, so later reads return those
 * captured values whatever the source does afterward.
 */
package it.belmedor.xtro.extensions;

import it.belmedor.xtro.appserver.interfaces.LocalizedContentIF;

public class LocalizedContentCache implements LocalizedContentIF {

	private String 		theContent;
	private String 		theClass;
	private boolean 	shouldActualizeContent;
	private boolean	 	hasContent;
	private boolean	 	isTextPlain;
	
	/**
	 * The source must not be null, and each of its accessors is read once here.
	 */
	public LocalizedContentCache(LocalizedContentIF source){
		theContent = source.theContent();
		theClass = source.theClass();
		shouldActualizeContent = source.shouldActualizeContent();
		hasContent = source.hasContent();
		isTextPlain = source.isTextPlain();
		
	}
	
	@Override
	public String theContent() {
		return theContent;
	}

	@Override
	public String theContentText() {
		// Always returns null, because no text form is captured from the source.
		return null;
	}

	@Override
	public boolean shouldActualizeContent() {
		return shouldActualizeContent;
	}

	@Override
	public boolean hasContent() {
		return hasContent;
	}

	@Override
	public boolean isTextPlain() {
		return isTextPlain;
	}

	@Override
	public String theClass() {
		return theClass;
	}

}
