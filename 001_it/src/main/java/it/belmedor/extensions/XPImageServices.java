/*
 * Runs the resize.sh and resize.watermark.sh shell scripts, found among the application's
 * framework resources, to resize images with or without a watermark. Script paths are resolved
 * lazily by init on the first accessor call and cached in static fields. The many overloads fill
 * in defaults (square bounds, no deletion, quality 60) and funnel into three full methods. Those
 * methods build a /bin/sh argument array, start the process and block in waitFor until it exits.
 * They return true once the process has exited, whatever its exit status, and return false after
 * logging any exception.
 */
package it.belmedor.extensions;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;

public abstract class XPImageServices {
	
	/**
	 * Cached filesystem paths of the two scripts; each stays null until init has run.
	 */
	private static String resizeCommand = null;
	private static String resizeWatermarkCommand = null;
	
	/**
	 * The first call triggers init, which fills both cached paths at once.
	 */
	public static String resizeCommand()
	{
		if (resizeCommand == null) init();
		return resizeCommand;
	}
	
	public static String resizeWatermarkCommand()
	{
		if (resizeWatermarkCommand == null) init();
		return resizeWatermarkCommand;
	}
	
	/**
	 * Requires a running ERXApplication that implements XtroApplication, since the application is
	 * cast to obtain the framework name. Both scripts are looked up in that framework with
	 * "Italian" as the language.
	 */
	public static void init()
	{
		URL resizeCommandURL = ERXApplication.application().resourceManager().pathURLForResourceNamed(
				"resize.sh", ((XtroApplication)ERXApplication.application()).xtroFrameworkName(),
				new NSArray("Italian"));
		resizeCommand = resizeCommandURL.getPath();
		URL resizeWatermarkCommandURL = ERXApplication.application().resourceManager().pathURLForResourceNamed(
				"resize.watermark.sh", ((XtroApplication)ERXApplication.application()).xtroFrameworkName(),
				new NSArray("Italian"));
		resizeWatermarkCommand = resizeWatermarkCommandURL.getPath();
	}
	
	public static boolean resizeImage (String originalImage, String destinationImage, int maxSize)
	{
		if (resizeImage(originalImage, destinationImage, maxSize, maxSize, null, false)) return true;
		else return false;
	}
	
	public static boolean resizeImage (String originalImage, String destinationImage, int maxSize, boolean delete)
	{
		if (resizeImage(originalImage, destinationImage, maxSize, maxSize, null, delete)) return true;
		else return false;
	}

	public static boolean resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth)
	{
		if (resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false)) return true;
		else return false;
	}

	public static boolean resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete)
	{
		if (resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete)) return true;
		else return false;
	}

	public static boolean resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth)
	{
		if (resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false)) return true;
		else return false;
	}

	public static boolean resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete)
	{
		if (resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete)) return true;
		else return false;
	}

	public static boolean resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete)
	{
		// Unlike resizeWithWatermarkImage, no leading "1" argument is passed, so the script
		// receives the width as its first argument.
		String[] args = new String[] { "/bin/sh", XPImageServices.resizeWatermarkCommand(),
				String.valueOf(maxWidth), String.valueOf(maxHeight), watermarkImage, originalImage,
				destinationImage, delete ? "1" : "0" };
		// The joined text is used only in the failure log; execution uses the array, so arguments
		// are never re-split on spaces.
		String aCommand = joinArgs(args);
	    try {
	        Runtime r = Runtime.getRuntime();
	        Process p = r.exec(args);
	        // Blocks until the script exits, so the destination file is complete when true is
	        // returned.
	        waitFor(p);
	        return true;
	    } catch (Exception ioe) {
	    	NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
	    	return false;
	    }
	}

	public static boolean resizeWithTileWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight)
	{
		if (resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false)) return true;
		else return false;
	}


	
	public static boolean resizeImage (String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean delete)
	{
		if (resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, delete)) return true;
		else return false;
	}
	
	/**
	 * A quality value is truncated to an int, so 75.9 is passed as "75". A null quality falls back
	 * to "60".
	 */
	public static boolean resizeImage (String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality, boolean delete)
	{
		/* 
		 '/bin/sh /path/resize.sh path/to/original/image max_width_size max_height_size path/to/destination/image quality delete'
		*/
		String[] args = new String[] { "/bin/sh", XPImageServices.resizeCommand(), originalImage,
				String.valueOf(maxWidth), String.valueOf(maxHeight), destinationImage,
				quality != null ? String.valueOf(quality.intValue()) : "60",
				delete ? "1" : "0" };
		String aCommand = joinArgs(args);

	    try {
	        Runtime r = Runtime.getRuntime();
	        Process p = r.exec(args);
	        waitFor(p);
	        r = null;
	        p = null;
	        aCommand = null;
	        return true;
	    } catch (Exception ioe) {
	    	NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
	    	return false;
	    }
		
	}
	
	public static boolean resizeImage (String originalImage, String destinationImage, int maxWidth, int maxHeight)
	{
		if (resizeImage (originalImage, destinationImage, maxWidth, maxHeight, null, false)) return true;
		else return false;
		
	}
	
	
	
	public static boolean resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete)
	{
		// The leading "1" precedes the dimensions, which separates this call's argument layout
		// from the tile variant's.
		String[] args = new String[] { "/bin/sh", XPImageServices.resizeWatermarkCommand(), "1",
				String.valueOf(maxWidth), String.valueOf(maxHeight), watermarkImage, originalImage,
				destinationImage, delete ? "1" : "0" };
		String aCommand = joinArgs(args);

	    try {
	        Runtime r = Runtime.getRuntime();
	        Process p = r.exec(args);
	        waitFor(p);
	        r = null;
	        p = null;
	        aCommand = null;
	        return true;
	    } catch (Exception ioe) {
	    	NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
	    	return false;
	    }
		
	}

	public static boolean resizeWithWatermarkImage (String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight)
	{
		if (resizeWithWatermarkImage (originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false)) return true;
		else return false;
		
	}

	/** Closes the process's input, reads its output and errors to the end and waits until it exits. */
	private static void waitFor(Process p) throws IOException, InterruptedException
	{
		// Closing the child's stdin immediately means the script sees end of input if it ever
		// reads from it.
		p.getOutputStream().close();
		// Standard output and then standard error are read to the end and discarded, so the child
		// does not stall writing into an unread pipe.
		for (InputStream in : new InputStream[] { p.getInputStream(), p.getErrorStream() }) {
			try {
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1) { }
			} finally {
				in.close();
			}
		}
		// Waits for termination; the exit code is discarded, so a script that fails still yields
		// true in the callers.
		p.waitFor();
	}

	/**
	 * Joins with single spaces and no quoting, for logging only: {"/bin/sh", "x.sh", "1"} gives
	 * "/bin/sh x.sh 1", and an argument containing a space looks like two words.
	 */
	private static String joinArgs(String[] args)
	{
		StringBuilder commandLine = new StringBuilder();
		for (String arg : args) {
			if (commandLine.length() > 0) commandLine.append(' ');
			commandLine.append(arg);
		}
		return commandLine.toString();
	}
	
	
	
}
