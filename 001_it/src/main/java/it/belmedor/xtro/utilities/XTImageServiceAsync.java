/*
 * Runs image resizes on a bounded thread pool and gives callers a Future<Boolean>, through one
 * lazily created shared instance. Each task copies SVG and GIF files unchanged. Other images are
 * downscaled with Thumbnailator when a dimension exceeds its bound and copied otherwise. Errors
 * are logged and turned into a false result instead of being thrown. After each task the
 * destination folder is set to mode 755, and shutdown stops the pool.
 */
package it.belmedor.xtro.utilities;

import er.extensions.foundation.ERXFileUtilities;

import it.belmedor.xtro.appserver.tools.AppSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.log4j.Logger;

/**
 * Asynchronous XTImageService using ExecutorService
 */
public class XTImageServiceAsync {

    private static final Logger log = Logger.getLogger(XTImageServiceAsync.class);

    private static XTImageServiceAsync sharedInstance;

    /**
     * For example, with 4 cores the pool keeps 4 threads until 50 tasks are queued and then grows
     * to 8. Past that, CallerRunsPolicy runs the task on the submitting thread, so
     * resizeImageAsync can block its caller.
     */
    private static final int MAX_THREADS = Runtime.getRuntime().availableProcessors();
    private static final int QUEUE_CAPACITY = 50;
    private final ExecutorService executor;

    private XTImageServiceAsync() {
        this.executor = new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS * 2, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static synchronized XTImageServiceAsync getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new XTImageServiceAsync();
        }
        return sharedInstance;
    }

    public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxSize) {
        return resizeImageAsync(originalImage, destinationImage, maxSize, maxSize, null);
    }

    public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxWidth, int maxHeight) {
        return resizeImageAsync(originalImage, destinationImage, maxWidth, maxHeight, null);
    }

    public Future<Boolean> resizeImageAsync(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality) {
        // Exceptions are caught inside resizeImage, so the Future normally completes with true or
        // false rather than exceptionally.
        return executor.submit(() -> resizeImage(originalImage, destinationImage, maxWidth, maxHeight, quality));
    }

    private boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality) {
        log.info("resizeImage: " + originalImage + " -> " + destinationImage);
        String ext = ERXFileUtilities.fileExtension(destinationImage);
        File src = new File(originalImage);
        File dest = new File(destinationImage);
        // When source and destination are the same file, the file is neither deleted first nor
        // copied onto itself; a needed resize overwrites it in place.
        boolean sameFile = src.getAbsoluteFile().equals(dest.getAbsoluteFile());

        try {
            if (dest.exists() && !sameFile) {
                dest.delete();
            }

            if ("svg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                try {
                    if (!sameFile) {
                        AppSupport.cp(src, dest);
                    }
                    return true;
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
						e.printStackTrace();
					}
                    log.error("Error copying file: " + e.getMessage());
                    return false;
                }
            }

            try {
                BufferedImage originalImageBI = ImageIO.read(src);
                if (originalImageBI != null && (originalImageBI.getWidth() > maxWidth || originalImageBI.getHeight() > maxHeight)) {
                    // The destination extension is passed unchanged as the format name; an
                    // unsupported name ends in the generic catch and returns false.
                    Thumbnails.of(originalImageBI).width(maxWidth).height(maxHeight).outputFormat(ext).toFile(dest);
                } else {
                    log.debug("Resize not needed");
                    if (!sameFile) {
                        AppSupport.cp(src, dest);
                    }
                }
                return true;
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
                log.error("Error resizing image: " + e.getMessage());
                return false;
            } catch (Exception e) {
                if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
                log.error("Error resizing image: " + e.getMessage());
                return false;
            }
        } finally {
            // Runs after every return path of the task.
            File f = dest.getParentFile();
            AppSupport.exec(new String[] { "chmod", "-R", "755", f.getAbsolutePath() });
        }
    }

    /**
     * Waits up to 10 seconds and then calls shutdownNow, which interrupts tasks still running.
     * Tasks submitted after shutdown are discarded by CallerRunsPolicy.
     */
    public void shutdown() {
        executor.shutdown();
        try {
            log.info("Waiting for tasks to finish...");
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
