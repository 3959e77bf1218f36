/*
 * Resizes or copies image files on a shared, bounded thread pool and returns a Future<Boolean>
 * that says whether the destination was written. The shorter resizeImageAsync overloads pass their
 * arguments on to the five-argument one, which submits the private resizeImage. SVG and GIF
 * destinations are copied unchanged; other formats are scaled down only when they exceed the
 * bounds. Callers share one pool through getInstance and should call shutdown when finished,
 * because core threads otherwise stay alive.
 */
package it.belmedor.xtro.service;

import er.extensions.foundation.ERXFileUtilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class XTImageServiceAsync {

	private static final Logger log = Logger.getLogger(XTImageServiceAsync.class);

	private static XTImageServiceAsync sharedInstance;

	private static final int MAX_THREADS = Runtime.getRuntime().availableProcessors();
	private static final int QUEUE_CAPACITY = 50;

	/**
	 * On 4 processors there are 4 core threads and a queue of 50 tasks, with up to 8 threads only
	 * once the queue is full. Beyond that, CallerRunsPolicy runs the resize in the submitting
	 * thread, so resizeImageAsync blocks and returns an already completed Future.
	 */
	private final ExecutorService executor = new ThreadPoolExecutor(
			MAX_THREADS,                              // core pool size
			MAX_THREADS * 2,                          // maximum pool size
			60L, TimeUnit.SECONDS,                    // keep-alive time for idle threads
			new LinkedBlockingQueue<>(QUEUE_CAPACITY),// bounded queue to avoid overloading
			new ThreadPoolExecutor.CallerRunsPolicy() // caller thread runs task if queue is full
	);

	private XTImageServiceAsync() {
	}

	/**
	 * Synchronized so that two concurrent first calls cannot build two instances, each with its
	 * own pool.
	 */
	public static synchronized XTImageServiceAsync getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new XTImageServiceAsync();
		}
		return sharedInstance;
	}

	public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxSize) {
		// One maxSize bounds both width and height; a null quality leaves the encoder's default.
		return resizeImageAsync(originalImage, destinationImage, maxSize, maxSize, null);
	}	

	public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxWidth, int maxHeight) {
		return resizeImageAsync(originalImage, destinationImage, maxWidth, maxHeight, null);
	}

	public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality) {
		return executor.submit(() -> resizeImage(originalImage, destinationImage, maxWidth, maxHeight, quality));
	}

	private boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality) {
		log.debug("resizeImage: " + originalImage + " -> " + destinationImage);
		// The destination's extension, not the source's, chooses between copying and resizing and
		// sets the output format.
		String ext = ERXFileUtilities.fileExtension(destinationImage);
		
		File src = new File(originalImage);
		File dest = new File(destinationImage);

		try {
			// Removing the old file first means a failed resize leaves no earlier output at the
			// destination; a resize in place (XTMultimediaResizer) keeps it: it is the source.
			if (dest.exists() && !dest.equals(src)) {
				dest.delete();
			}

			if ("svg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
				try {
					Files.copy(src.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					return true;
				}
				catch(Exception e) {
					if (log.isDebugEnabled()) {
						e.printStackTrace();
					}
					log.error("Error copying file: " + e.getMessage());
					return false;
				}
			}
			else {
				try {
					BufferedImage originalImageBI = javax.imageio.ImageIO.read(src);

					// A null result (unreadable by ImageIO) or an image within both bounds falls
					// through to a plain copy. With both bounds set, Thumbnailator keeps the
					// aspect ratio, so 4000x3000 into 1000x1000 gives 1000x750.
					if (originalImageBI != null && (originalImageBI.getWidth() > maxWidth || originalImageBI.getHeight() > maxHeight)) {
						net.coobird.thumbnailator.Thumbnails.Builder<BufferedImage> builder = net.coobird.thumbnailator.Thumbnails.of(originalImageBI)
						.width(maxWidth)
						.height(maxHeight)
						.outputFormat(ext);
						if (quality != null) {
							// Quality is given as a percentage: 85 becomes 0.85f.
							builder.outputQuality(quality.floatValue() / 100);
						}
						builder.toFile(dest);  
					}
					else {
						log.debug("Resize not needed");
						Files.copy(src.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					}
					return true;
				}
				catch(IOException e) {
					if (log.isDebugEnabled()) {
						e.printStackTrace();
					}
					log.error("Error resizing image: " + e.getMessage());
					return false;
				}
				catch(Exception e) {
					if (log.isDebugEnabled()) {
						e.printStackTrace();
					}
					log.error("Error resizing image: " + e.getMessage());
					return false;
				}
			}
		}
		finally {
			// Runs on every path, including early returns. It sets permissions on the parent
			// directory rather than the file, and a failure here is only logged without changing
			// the result.
			File f = dest.getParentFile();
			try {
				Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			} catch (IOException e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
				log.error("Error setting file permissions: " + e.getMessage());
			}
		}
	}

	public void shutdown() {
		executor.shutdown();
		try {
			log.info("Waiting for tasks to finish...");
			// Waits up to 10 seconds for queued and running resizes, then interrupts whatever is
			// left.
			if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			executor.shutdownNow();
		}
	}
		
}
