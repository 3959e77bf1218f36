/*
 * Builds /bin/sh argument arrays for the resize scripts whose paths XPImageServices resolves, and
 * starts them through Runtime.exec. The resize methods return as soon as the process has started,
 * without waiting for it to finish. The single-size overloads delegate to the width and height
 * versions, which build the arguments and hand them to execACommand. That method records the last
 * command line, the original path and the delete flag in instance fields. rotateImage instead
 * calls ImageMagick's convert directly and reports only whether the launch succeeded.
 */
package it.belmedor.extensions;

import com.webobjects.foundation.NSLog;

public class XPImageService {

/**
 * Text of the most recently launched command, with arguments joined by spaces; used in log and
 * exception messages.
 */
private String command = null;
private String originalImageToDelete = null;
/**
 * Holds the started process only during execACommand and is reset to null right after, so no
 * process handle outlives the call.
 */
private Process p = null;
private boolean removeOriginalFile = false;
	
	/**
	 * Uses maxSize as both the width and the height bound.
	 */
	public void resizeImage (String originalImage, String destinationImage, int maxSize, boolean deleteOriginalFile)
	{
		this.resizeImage(originalImage, destinationImage, maxSize, maxSize, deleteOriginalFile);
	}
	
	public void resizeImage (String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean deleteOriginalFile)
	{
		String deleteFlag;
		// The boolean becomes the "1" or "0" flag that the script receives as its last argument.
		if (deleteOriginalFile)	{
			System.out.println("devo cancellare il file originale");
			deleteFlag = "1";
		}
		else{
			System.out.println("NON devo cancellare il file originale");
			deleteFlag = "0";
		}
		// Argument order expected by the resize script is original path, width, height,
		// destination, quality (fixed at 60 here), then the delete flag.
		String[] aCommand = new String[] { "/bin/sh", XPImageServices.resizeCommand(), originalImage,
				String.valueOf(maxWidth), String.valueOf(maxHeight), destinationImage, "60", deleteFlag };
		
		this.execACommand(aCommand, deleteOriginalFile, originalImage);
		
	} // end resizeImage
	
	
	public void resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean deleteOriginalFile)
	{
		this.resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, deleteOriginalFile);
	}

	public void resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean deleteOriginalFile)
	{
		this.resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, deleteOriginalFile);
	}

	public void resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean deleteOriginalFile)
	{
		// Passes a leading "1" before the dimensions. The tile variant below omits it, so every
		// later argument sits one position earlier in that call.
		String[] aCommand = new String[] { "/bin/sh", XPImageServices.resizeWatermarkCommand(), "1",
				String.valueOf(maxWidth), String.valueOf(maxHeight), watermarkImage, originalImage,
				destinationImage, deleteOriginalFile ? "1" : "0" };
		this.execACommand(aCommand, deleteOriginalFile, originalImage);
	}// end resizeWithWatermarkImage
	
	public void resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean deleteOriginalFile)
	{
		String[] aCommand = new String[] { "/bin/sh", XPImageServices.resizeWatermarkCommand(),
				String.valueOf(maxWidth), String.valueOf(maxHeight), watermarkImage, originalImage,
				destinationImage, deleteOriginalFile ? "1" : "0" };
		this.execACommand(aCommand, deleteOriginalFile, originalImage);
	}// end resizeWithTileWatermarkImage
	
	/**
	 * Rotate an image from the <b>originalImage</b> url passed as argument <b>rotationDegrees</b> degrees 
	 * and save it into the <b>destinationImage</b> url.
	 * @param originalImage the url of the image to rotate
	 * @param destinationImage the url of the new rotated image
	 * @param rotationDegrees the degree rotation
	 */
	public boolean rotateImage (String originalImage, String destinationImage, double rotationDegrees)
	{
		// This string is only used in the error message; the actual call uses commandArgs, so
		// paths containing spaces reach convert as single arguments.
		String command = new StringBuilder ("/usr/local/bin/convert ")
		.append(originalImage)
		.append(" -rotate \"")
		.append(rotationDegrees)
		.append("\" ")
		.append(destinationImage).toString();
		String[] commandArgs = new String[] { "/usr/local/bin/convert", originalImage, "-rotate",
				String.valueOf(rotationDegrees), destinationImage };
		try {
			Runtime r = Runtime.getRuntime();
			// A true result means convert was started, not that the rotated file exists, since the
			// process is not awaited.
			r.exec(commandArgs);
		} catch (Exception ioe)
		{
			NSLog.err.appendln("Cannot execute the command: " + command + " - beacause: " + ioe);
			return false;
		}
		return true;
		
	}
	
	
	/**
	 * Runtime.exec(String) splits the command on whitespace, so any path containing a space would
	 * be broken into several arguments. Launch failures are only logged here, not reported to the
	 * caller.
	 */
	private void execACommand (String aCommand, boolean deleteOriginalFile, String anOriginalImage)
	{
		this.command = aCommand;
		this.originalImageToDelete = anOriginalImage;
		this.removeOriginalFile = deleteOriginalFile;
		boolean localRemoveOriginalFile = this.removeOriginalFile;
		String localOriginalImageToDelete = this.originalImageToDelete;
	    try {
	    	System.out.println("*** - Executing command:\n| " + aCommand + " |");
	        Runtime r = Runtime.getRuntime();
	        this.p = r.exec(this.command);
	    } catch (Exception ioe) {
	    	NSLog.err.appendln("Cannot execute the command " + this.command + " because: " + ioe);
	    }
	    this.p = null;
	    return;
	}

	/**
	 * Joins the arguments only to produce a readable command line for logging. The process itself
	 * receives the array, so each element stays one argument. A launch failure is logged and
	 * rethrown as an unchecked IllegalStateException, which propagates out of every resize method
	 * in this class.
	 */
	private void execACommand (String[] aCommand, boolean deleteOriginalFile, String anOriginalImage)
	{
		StringBuilder commandLine = new StringBuilder();
		for (String arg : aCommand) {
			if (commandLine.length() > 0) commandLine.append(' ');
			commandLine.append(arg);
		}
		this.command = commandLine.toString();
		this.originalImageToDelete = anOriginalImage;
		this.removeOriginalFile = deleteOriginalFile;
	    try {
	    	System.out.println("*** - Executing command:\n| " + this.command + " |");
	        Runtime r = Runtime.getRuntime();
	        this.p = r.exec(aCommand);
	    } catch (Exception ioe) {
	    	NSLog.err.appendln("Cannot execute the command " + this.command + " because: " + ioe);
	    	throw new IllegalStateException("Cannot execute the command " + this.command, ioe);
	    }
	    this.p = null;
	    return;
	}

	
}
