/*
 * Runs external shell scripts that resize images, optionally stamping a watermark, by launching
 * /bin/sh with the script path and its arguments. The paths of resize.sh and resize.watermark.sh
 * are looked up by init and cached in static fields, and the two accessors call init lazily. Each
 * public overload funnels into one of three full variants. Each variant builds a logged command
 * string and a separate argument array, starts the process, and passes it to release, which closes
 * and drains its pipes without waiting for it to finish.
 */
package it.belmedor.extensions;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;

import it.belmedor.xtro.appserver.XTApplication;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;

public abstract class XPImageServices {

    /**
     * Absolute path of resize.sh, null until init runs.
     */
    private static String resizeCommand;
    /**
     * Absolute path of resize.watermark.sh; init fills it together with resizeCommand, so calling
     * either accessor initialises both.
     */
    private static String resizeWatermarkCommand;

    public XPImageServices() {
        ;
    }

    public static String resizeCommand() {
        if (resizeCommand == null) {
            init();
        }
        return resizeCommand;
    }

    public static String resizeWatermarkCommand() {
        if (resizeWatermarkCommand == null) {
            init();
        }
        return resizeWatermarkCommand;
    }

    public static void init() {
        // Asks the XPExtensions framework for the resource, with Italian as the preferred language
        // list, and turns the returned URL into a file path that /bin/sh can run.
        URL resizeCommandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("resize.sh", "XPExtensions", new NSArray("Italian"));
        resizeCommand = resizeCommandURL.getPath();
        URL resizeWatermarkCommandURL = XTApplication.application().resourceManager().pathURLForResourceNamed("resize.watermark.sh", "XPExtensions", new NSArray("Italian"));
        resizeWatermarkCommand = resizeWatermarkCommandURL.getPath();
    }

    /**
     * Closes the child's standard input so a script reading it sees end of file, then drains
     * stdout and stderr on their own threads; without draining, a script that writes more than the
     * pipe buffer holds would block forever.
     */
    private static void release(Process p) {
        try {
            p.getOutputStream().close();
        } catch (IOException e) {
        }
        drain(p.getInputStream());
        drain(p.getErrorStream());
    }

    private static void drain(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                // Reads and discards in 4 KB chunks until end of stream, then closes; a read error
                // just ends the loop.
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        // Daemon threads do not keep the JVM alive if the script is still producing output at
        // shutdown.
        t.setDaemon(true);
        t.start();
    }

    /**
     * The single maxSize is used for both width and height, with default quality and no delete;
     * for example, maxSize 800 gives an 800 by 800 bounding box.
     */
    public static boolean resizeImage(String originalImage, String destinationImage, int maxSize) {
        return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, false);
    }

    public static boolean resizeImage(String originalImage, String destinationImage, int maxSize, boolean delete) {
        return resizeImage(originalImage, destinationImage, maxSize, maxSize, null, delete);
    }

    public static boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth) {
        return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false);
    }

    public static boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete) {
        return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete);
    }

    public static boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth) {
        return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, false);
    }

    public static boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, boolean delete) {
        return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, delete);
    }

    public static boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete) {

        System.out.println("Original image: " + originalImage);

        // This string only feeds the error log; the process is started from commandArray below.
        String aCommand = "/bin/sh " + resizeWatermarkCommand() + " "
                + maxWidth + " "
                + maxHeight + " "
                + watermarkImage + " "
                + originalImage + " "
                + destinationImage;
        if (delete) {
            aCommand = aCommand + " 1";
        } else {
            aCommand = aCommand + " 0";
        }

        try {
            // The tile script receives width, height, watermark, original, destination and the
            // delete flag, without the leading "1" that resizeWithWatermarkImage passes.
            String[] commandArray = {"/bin/sh", resizeWatermarkCommand(),
                String.valueOf(maxWidth),
                String.valueOf(maxHeight),
                watermarkImage,
                originalImage,
                destinationImage,
                delete ? "1" : "0"};
            Runtime r = Runtime.getRuntime();
            // The exit status is not read and the output is discarded. False is returned only when
            // starting the process throws.
            release(r.exec(commandArray));
        } catch (Exception ioe) {

            NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
            return false;
        }

        return true;
    }

    public static boolean resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight) {
        return resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false);
    }

    public static boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean delete) {
        return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, delete);
    }

    /**
     * Example: resizeImage("a.jpg", "b.jpg", 800, 600, null, false) runs /bin/sh <resize.sh path>
     * a.jpg 800 600 b.jpg 60 0, with the original first and the destination after the sizes.
     */
    public static boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight, BigDecimal quality, boolean delete) {

        System.out.println("Original image: " + originalImage);

        String aCommand = "/bin/sh " + resizeCommand() + " "
                + originalImage + " "
                + maxWidth + " "
                + maxHeight + " "
                + destinationImage;
        if (quality != null) {
            // A quality is truncated to its integer part, so 85.7 becomes 85; null falls back to
            // 60.
            aCommand = aCommand + " " + quality.intValue();
        } else {
            aCommand = aCommand + " 60";
        }
        if (delete) {
            aCommand = aCommand + " 1";
        } else {
            aCommand = aCommand + " 0";
        }

        System.out.println(
                "****************************************************************************************\n"
                + aCommand + "****************************************************************************************\n");

        try {
            // Passing an array to exec keeps each value a single argument, so a path containing
            // spaces is not split the way it would be in the logged string.
            String[] commandArray = {"/bin/sh", resizeCommand(),
                originalImage,
                String.valueOf(maxWidth),
                String.valueOf(maxHeight),
                destinationImage,
                quality != null ? String.valueOf(quality.intValue()) : "60",
                delete ? "1" : "0"};
            Runtime r = Runtime.getRuntime();
            System.out.println(aCommand);
            // Returning true afterwards means only that the script was started; release does not
            // wait for it, so destinationImage may not exist yet when the caller continues.
            Process p = r.exec(commandArray);
            release(p);
            r = null;
            p = null;
            aCommand = null;
        } catch (Exception ioe) {

            NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
            return false;
        }

        return true;
    }

    public static boolean resizeImage(String originalImage, String destinationImage, int maxWidth, int maxHeight) {
        return resizeImage(originalImage, destinationImage, maxWidth, maxHeight, null, false);
    }

    public static boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight, boolean delete) {

        System.out.println("Original image: " + originalImage);

        // The watermark script gets a literal "1" as its first argument here, ahead of width,
        // height, watermark, original, destination and the delete flag.
        String aCommand = "/bin/sh " + resizeWatermarkCommand() + " " + "1 "
                + maxWidth + " "
                + maxHeight + " "
                + watermarkImage + " "
                + originalImage + " "
                + destinationImage;

        if (delete) {
            aCommand = aCommand + " 1";
        } else {
            aCommand = aCommand + " 0";
        }

        try {
            String[] commandArray = {"/bin/sh", resizeWatermarkCommand(), "1",
                String.valueOf(maxWidth),
                String.valueOf(maxHeight),
                watermarkImage,
                originalImage,
                destinationImage,
                delete ? "1" : "0"};
            Runtime r = Runtime.getRuntime();
            System.out.println(aCommand);
            Process p = r.exec(commandArray);
            release(p);
            r = null;
            p = null;
            aCommand = null;
        } catch (Exception ioe) {

            NSLog.err.appendln("Cannot execute the command: " + aCommand + " - beacause: " + ioe);
            return false;
        }

        return true;
    }

    public static boolean resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, int maxWidth, int maxHeight) {
        return resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxHeight, false);
    }
}
