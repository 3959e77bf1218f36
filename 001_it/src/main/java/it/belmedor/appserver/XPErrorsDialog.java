package it.belmedor.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSMutableArray;

/**
 * Holds the error messages and the flags shown by the errors dialog.
 */
public class XPErrorsDialog extends XPEditingComponent {

	protected boolean hasErrors;
	/**
	 * Starts as an empty array, so it is null only if set to null.
	 */
	protected NSMutableArray errorsString=new NSMutableArray();
	protected boolean forSaving;
	public String currentErrorString;
	
	public XPErrorsDialog(WOContext context) {
        super(context);
    }

	/**
	 * @return the hasErrors
	 */
	public boolean hasErrors() {
		return hasErrors;
	}

	/**
	 * @param hasErrors the hasErrors to set
	 */
	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}

	/**
	 * @return the errorsString
	 */
	public NSMutableArray errorsString() {
		return errorsString;
	}

	/**
	 * @param errorsString the errorsString to set
	 */
	public void setErrorsString(NSMutableArray errorsString) {
		this.errorsString = errorsString;
	}

	/**
	 * @return the forSaving
	 */
	public boolean forSaving() {
		return forSaving;
	}

	/**
	 * @param forSaving the forSaving to set
	 */
	public void setForSaving(boolean forSaving) {
		this.forSaving = forSaving;
	}

}
