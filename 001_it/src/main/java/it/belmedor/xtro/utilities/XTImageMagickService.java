/*
 * Resizes images synchronously, either in-process with ImageIO and Thumbnailator or, when
 * AppSupport.useImageMagick() is true, by running the resize.sh resource through /bin/sh. A single
 * lazily created shared instance serves callers, and every resizeImage overload is synchronized on
 * it, so only one resize runs at a time. SVG and GIF destinations are copied unchanged. After
 * every attempt the destination's parent folder is set recursively to mode 755.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.log4j.Logger;

@Deprecated
public class XTImageMagickService extends Thread {

	private static Logger log = Logger.getLogger(XTImageMagickService.class);

    private static XTImageMagickService sharedInstance;
    
    private String resizeCommand = null;
	
	private XTImageMagickService() {
		// The script path is resolved once, at construction, from the resources of the framework
		// named by the application; the application must be an XtroApplication or the cast fails.
		URL resizeCommandURL = ERXApplication.application().resourceManager().pathURLForResourceNamed("resize.sh",
				((XtroApplication)ERXApplication.application()).xtroFrameworkName(), new NSArray("Italian"));
		this.resizeCommand = resizeCommandURL.getPath();		
		log.debug(resizeCommand);
		this.setDaemon(true);
	}
	
    public static synchronized XTImageMagickService getInstance() {
        if (sharedInstance == null) {
        	sharedInstance = new XTImageMagickService();
        }
        return sharedInstance;
    }

    /**
     * A single maxSize bounds both width and height; with a null quality the script receives "90".
     */
    public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxSize) {
    	return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, false);
    }
    
    public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxSize, boolean delete) {
        return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, delete);
    }

    public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean delete) {
        return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, delete);
    }

    /**
     * Removes CR and LF from each argument passed to the script.
     */
    static String sanitize(String text) {
		return text.replace("\n", "").replace("\r", "");    	
    }

    /**
     * Resizes the image with Thumbnailator or, when ImageMagick is enabled, with the resize.sh script.
     */
    public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality, boolean delete) {
    	
    	// The output format follows the destination name, so resizing "a.png" to "b.jpg" writes a
    	// JPEG.
    	String ext = ERXFileUtilities.fileExtension(destinationImage);
    	
    	File src = new File(originalImage);
    	File dest = new File(destinationImage);
    	try {
	    	if(dest.exists()) {
	    		dest.delete();
	    	}
	    	if("svg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) ) {
	    		try {
					AppSupport.cp(src, dest);
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
	    	}
	    	
	    	if(!AppSupport.useImageMagick()) {
				try {
					if(ext != null) {
						// The extension is lowercased and "jpeg" is normalized to "jpg" before it
						// is used as the output format name.
						ext = ext.toLowerCase();
						if("jpeg".equalsIgnoreCase(ext))
							ext = "jpg";
					}
					BufferedImage originalImageBI = ImageIO.read(src);
					// Resizes only when a dimension exceeds its bound; Thumbnailator keeps the
					// aspect ratio, so 4000x3000 with bounds of 800x800 gives 800x600. PNG output
					// keeps its alpha channel through TYPE_INT_ARGB.
					if(originalImageBI != null && ((originalImageBI.getWidth() > maxWidth) || (originalImageBI.getHeight() > maxHeight)) ) {
						if("png".equalsIgnoreCase(ext)) {
							Thumbnails.of(originalImageBI).width(maxWidth).height(maxHeight).imageType(BufferedImage.TYPE_INT_ARGB).outputFormat(ext).toFile(dest);
						} else {
							Thumbnails.of(originalImageBI).width(maxWidth).height(maxHeight).outputFormat(ext).toFile(dest);
						}
						
						return true;
					} else {
						// Copio semplicemente !!!! 
						if(originalImageBI == null) {
							// ImageIO returns null when it cannot read the source; the file is
							// then copied unchanged and the method still reports true.
							AppSupport.cp(src, dest);
							return true;
						} else {
							log.debug("resize not needed");
							AppSupport.cp(src, dest);
							return true;
						}
					}
				} catch (IOException e) {
					return false;
				} catch (IllegalArgumentException e) {
					// Reached, for example, when Thumbnailator rejects the format name in ext.
					log.error("ext: " + ext + " dest " + dest);
					return false;
				}
			} 
	
	    	log.debug("Original image: " + originalImage);
	    	NSNumberFormatter formatter = new NSNumberFormatter();
	    	// The pattern "0" makes the quality an integer string for the script.
	    	formatter.setPattern("0");
	    	formatter.setStringForZero("0");
	    	formatter.setThousandSeparator(".");
	    	formatter.setDecimalSeparator(",");
	    	formatter.setRoundingBehavior(6);
	    	
	    	String maxWidthString = "" + maxWidth;
	    	String maxHeightString = "" + maxHeight;
	    	String qualityString = quality != null ? formatter.format(quality) : "90";
	    	// Arguments are passed in the order script, source, width, height, destination,
	    	// quality, and then "1" or "0" for delete.
	    	String[] commandArray = new String[] {"/bin/sh", sanitize(resizeCommand), sanitize(originalImage), sanitize(maxWidthString), sanitize(maxHeightString), sanitize(destinationImage), sanitize(qualityString), delete ? "1" : "0"};
	    	
	    	if(log.isDebugEnabled()) {
		    	System.out.println();
		    	for(String part : commandArray) {
		    		System.out.print(part + " ");
		    	}
		    	System.out.println();
	    	}
	    	Runtime runtime = null;
	    	Process process = null;
	    	
			try {
				runtime = Runtime.getRuntime();
				process = runtime.exec(commandArray);
				// Blocks until the script exits; its output streams are drained and printed only
				// at debug level, after the exit.
				int exitStatus = process.waitFor();
		        
		        if(log.isDebugEnabled()) {
		        	InputStream is = process.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String line = null;
					while ((line = br.readLine()) != null) {
						if(line != null && line.length() > 0) {
							System.out.println(line);
						}
					}			        	
					is.close();
		
		        	is = process.getErrorStream();
					br = new BufferedReader(new InputStreamReader(is));
					line = "";
					String errorOutput = "";
					while ((line = br.readLine()) != null) {
						errorOutput += line+"\n";
					}			        	
					is.close();
					if(errorOutput != null && errorOutput.length() > 0) {
						System.out.println(errorOutput);
					}
				}
				process.getOutputStream().close();
				process.getInputStream().close();
				process.getErrorStream().close();
				// A nonzero exit status from the script is reported as false.
				if(exitStatus != 0) {
					return false;
				}
				
			}catch(Exception ioe) {
				ioe.printStackTrace();
				return false;
			}
			
			runtime = null;
			process = null;
	
			commandArray = null;
			return true;
    	} finally {
    		// Runs on every return path, including early copies and failures.
    		File f = dest.getParentFile();
    		String[] chmod = new String[] {"chmod", "-R", "755", f.getAbsolutePath() };
    		AppSupport.exec(chmod);
    	}
    }

    public synchronized boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight) {
    	return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, false);
    }
}
