/*
 * Resizes images, optionally adding a single or tiled watermark, by running shell scripts whose
 * paths are resolved as application resources when the instance is built. One shared instance is
 * created lazily, and every public method is synchronized on it, so only one call enters it at a
 * time. The overloads fill in defaults (height equal to width, no quality, delete flag off) and
 * forward to three methods that build an argument array for /bin/sh and start the script with
 * Runtime.exec. The plain and single-watermark variants wait for the script to exit, while the
 * tiled variant returns as soon as the process starts.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;

import it.belmedor.xtro.appserver.XTApplication;

import java.math.BigDecimal;
import java.net.URL;

import org.apache.log4j.Logger;

public class XTImageMagickService extends Thread {
	private static Logger LOG = Logger.getLogger(XTImageMagickService.class);
	private static XTImageMagickService sharedInstance = null;
	private String resizeCommand = null;
	private String resizeWatermarkCommand = null;
	
	private XTImageMagickService() {
		// Both script paths are resolved once here; if a resource cannot be found, getPath is
		// called on a null URL and construction fails inside getInstance.
		URL resizeCommandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("resize.sh", "VWCms", new NSArray("Italian"));
		resizeCommand = resizeCommandURL.getPath();
		LOG.debug(resizeCommand);
		URL resizeWatermarkCommandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("resize.watermark.sh", "VWCms", new NSArray("Italian"));
		resizeWatermarkCommand = resizeWatermarkCommandURL.getPath();
		LOG.debug(resizeWatermarkCommand);
		this.setDaemon(true);
	}
	
	/**
	 * Synchronized on the class, so concurrent first callers still share one instance.
	 */
	public static synchronized XTImageMagickService getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new XTImageMagickService ();
		}
		return sharedInstance;
	}
	
	/**
	 * Uses maxSize for both width and height, default quality and the delete flag off.
	 */
	public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxSize) {
		return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, false);
	}
	
	public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxSize, boolean delete) {
		return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, delete);
	}
	
	public synchronized boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth) {
		return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false);
	}
	
	public synchronized boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete) {
		return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete);
	}
	
	public synchronized boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth) {
		return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false);
	}
	
	public synchronized boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete) {
		return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete);
	}
	
	/**
	 * Unlike the single-watermark method, no leading 1 is passed, so the script receives the width
	 * first; the process is only started, and true means the launch succeeded, not that the image
	 * was written.
	 */
	public synchronized boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete) {
		LOG.debug("[resizeWithTileWatermarkImage] Original image: "+originalImage);
		String[] cmdArray = {"/bin/sh",
				resizeWatermarkCommand,
				maxWidth + "",
				maxHeight + "",
				watermarkImage,
				originalImage,
				destinationImage,
				(delete ? "1" : "0")
		};
		// The joined string is used only for logging and the error message; exec gets the array,
		// so a path containing spaces stays a single argument.
		String aCommand = "";
		for (String string : cmdArray) {
			aCommand += (aCommand.length() > 0 ? " " : "") + string;
		}
		try {
			Runtime runtime = Runtime.getRuntime();
			LOG.debug(aCommand);
			runtime.exec(cmdArray);
			return true;
		} catch (Exception ioe) {
			LOG.error("Cannot execute the command: " + aCommand+ " - beacause: " + ioe);
			return false;
		}
	}
	
	public synchronized boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight) {
		return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false);
	}
	
	public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean delete) {
		return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, delete);
	}
	
	/**
	 * Arguments reach resize.sh in the order original, width, height, destination, quality, delete
	 * flag as 1 or 0.
	 */
	public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality, boolean delete) {
		LOG.debug("Original image: "+originalImage);
		NSNumberFormatter formatter = ((XTApplication)XTApplication.application()).support().noDecimal();
		String maxWidthString = maxWidth+"";
		String maxHeightString = maxHeight+"";
		// A null quality sends 90; otherwise the value is formatted with no decimal places by the
		// application's support formatter.
		String qualityString = quality!= null ? formatter.format(quality) : "90";
		String[] commandArray = {"/bin/sh",
				resizeCommand,
				originalImage,
				maxWidthString,
				maxHeightString,
				destinationImage,
				qualityString,
				(delete ? "1" : "0")
		};
		String command = "";
		for (String string : commandArray) {
			command += " " + string;
		}
		LOG.debug(command);
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(commandArray);
			// Waits for the script to exit but does not check its exit code, so true means only
			// that it ran without an exception.
			process.waitFor();
			
			runtime = null;
			process = null;
			commandArray = null;
			return true;
		} catch (Exception ioe) {

			ioe.printStackTrace();
			return false;
		}
	}
	
	public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight) {
		return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, false);
	}
	
	public synchronized boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete) {
		LOG.debug("[resizeWithWatermarkImage] Original image: "+originalImage);
		// Sends a leading 1 ahead of width, height, watermark, original, destination and the
		// delete flag to the watermark script.
		String[] cmdArray = {"/bin/sh",
				resizeWatermarkCommand,
				"1",
				maxWidth + "",
				maxHeight + "",
				watermarkImage,
				originalImage,
				destinationImage,
				(delete ? "1" : "0")
		};
		// The command is echoed to standard output rather than to the logger.
		System.out.print("Executing command:\n");
		for (String string : cmdArray) {
			System.out.print(string + " ");
		}
		System.out.print("\n");
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmdArray);
			process.waitFor();

			runtime = null;
			process = null;
			cmdArray = null;
			return true;
		} catch (Exception ioe) {

			ioe.printStackTrace();
			return false;
		}
	}

	public synchronized boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight) {
		return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false);
	}

}
