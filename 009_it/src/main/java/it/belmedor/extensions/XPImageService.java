package it.belmedor.extensions;

import com.webobjects.foundation.NSLog;

import java.io.IOException;
import java.io.InputStream;

public class XPImageService{

	public XPImageService(){
	}

	private String command = null;
	private String originalImageToDelete = null;
	private Process p = null;
	private boolean removeOriginalFile = false;

	/**
	 * Resizes an image proportionally to a given size.
	 *
	 * The resize script given by XPImageServices.resizeCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param maxSize
	 *            the size of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeImage( String originalImage, String destinationImage, int maxSize, boolean deleteOriginalFile){
		resizeImage(originalImage, destinationImage, maxSize, maxSize, deleteOriginalFile );
	}

	/**
	 * Resizes an image proportionally to a given width and height.
	 *
	 * The resize script given by XPImageServices.resizeCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param maxWidth
	 *            the width of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param maxHeight
	 *            the height of the window (in pixel) used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeImage( String originalImage, String destinationImage, int maxWidth, int maxHeight, boolean deleteOriginalFile){
		String deleteFlag;
		if(deleteOriginalFile){
			System.out.println("devo cancellare il file originale");
			deleteFlag = String.valueOf(1);
		}
		else{
			System.out.println("NON devo cancellare il file originale");
			deleteFlag = String.valueOf(0);
		}
		String[] aCommand = new String[]{
			"/bin/sh", XPImageServices.resizeCommand(), originalImage,
			String.valueOf(maxWidth), String.valueOf(maxHeight), destinationImage, "60", deleteFlag };
		execACommand(aCommand, deleteOriginalFile, originalImage);
	}

	/**
	 * Resizes an image proportionally to a given size and adds a watermark image.
	 *
	 * The script given by XPImageServices.resizeWatermarkCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param watermarkImage
	 *            the file name (with the path) of the watermak image.
	 * @param maxWidth
	 *            the size of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, 
			int maxWidth, boolean deleteOriginalFile){
		resizeWithWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, deleteOriginalFile );
	}

	/**
	 * Resizes an image proportionally to a given size and adds a watermark image.
	 *
	 * The script given by XPImageServices.resizeWatermarkCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param watermarkImage
	 *            the file name (with the path) of the watermak image.
	 * @param maxWidth
	 *            the size of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, 
			int maxWidth, boolean deleteOriginalFile){
		resizeWithTileWatermarkImage(originalImage, destinationImage, watermarkImage, maxWidth, maxWidth, deleteOriginalFile );
	}
	/**
	 * Resizes an image proportionally to a given width and height and adds a watermark image.
	 *
	 * The script given by XPImageServices.resizeWatermarkCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param watermarkImage
	 *            the file name (with the path) of the watermak image.
	 * @param maxWidth
	 *            the width of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param maxHeight
	 *            the height of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeWithWatermarkImage(String originalImage, String destinationImage, String watermarkImage, 
			int maxWidth, int maxHeight, boolean deleteOriginalFile ){
		String[] aCommand = new String[]{
			"/bin/sh", XPImageServices.resizeWatermarkCommand(), "1", String.valueOf(maxWidth), String.valueOf(maxHeight),
			watermarkImage, originalImage, destinationImage, String.valueOf(deleteOriginalFile ? 1 : 0) };

		execACommand(aCommand, deleteOriginalFile, originalImage);
	}

	/**
	 * Resizes an image proportionally to a given width and height and adds a watermark image.
	 *
	 * The script given by XPImageServices.resizeWatermarkCommand() is called.
	 *
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the resized image.
	 * @param watermarkImage
	 *            the file name (with the path) of the watermak image.
	 * @param maxWidth
	 *            the width of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param maxHeight
	 *            the height of the window (in pixel)used to scale the original image.
	 *            The aspect ratio is preserved.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	public void resizeWithTileWatermarkImage(String originalImage, String destinationImage, String watermarkImage, 
			int maxWidth, int maxHeight, boolean deleteOriginalFile ){
		String[] aCommand = new String[]{
			"/bin/sh", XPImageServices.resizeWatermarkCommand(), String.valueOf(maxWidth), String.valueOf(maxHeight),
			watermarkImage, originalImage, destinationImage, String.valueOf(deleteOriginalFile ? 1 : 0) };

		execACommand(aCommand, deleteOriginalFile, originalImage);
	}

	/**
	 * Rotates the image using imagemagick convert
	 * 
	 * @param originalImage
	 *            the file name (with the path) of the original image.
	 * @param destinationImage
	 *            the file name (with the path) of the final image.
	 * @param rotationDegrees
	 *            the angle of vertical rotation, -180 to 180 offers full range of motion 
	 * @return <code>true</code> if the rotation command have been launched correctly.
	 */
	public boolean rotateImage( String originalImage, String destinationImage, double rotationDegrees ){

		String[] command = new String[]{
			"/usr/local/bin/convert", originalImage, "-rotate", String.valueOf(rotationDegrees), destinationImage };
		try{
			Process proc = new ProcessBuilder(command).redirectErrorStream(true).start();
			awaitProcess(proc);
			return true;
		}catch(Exception ioe){
			NSLog.err.appendln("Cannot execute the command: "+ joinCommand(command)+" - beacause: "+ioe);
			return false;
		}
	}

	/**
	 * Private method to execute the resize process.
	 *
	 * @param aCommand
	 *            the command to be executed.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	private void execACommand(String aCommand, boolean deleteOriginalFile, String anOriginalImage){
		this.command = aCommand;
		this.originalImageToDelete = anOriginalImage;
		this.removeOriginalFile = deleteOriginalFile;
		boolean localRemoveOriginalFile = removeOriginalFile;
		String localOriginalImageToDelete = originalImageToDelete;

		try{
			System.out.println("*** - Executing command:\n| "+ aCommand +" |");
			Runtime r = Runtime.getRuntime();
			p = r.exec(command);
		}catch(Exception ioe){
			NSLog.err.appendln("Cannot execute the command "+command + " because: "+ioe);
		}
		p=null;
		System.gc();
	}

	/**
	 * Private method to execute the resize process.
	 *
	 * @param aCommand
	 *            the command and its arguments to be executed.
	 * @param deleteOriginalFile 
	 *            a flag to delete also the original file.
	 */
	private void execACommand(String[] aCommand, boolean deleteOriginalFile, String anOriginalImage){
		this.command = joinCommand(aCommand);
		this.originalImageToDelete = anOriginalImage;
		this.removeOriginalFile = deleteOriginalFile;

		try{
			System.out.println("*** - Executing command:\n| "+ command +" |");
			p = new ProcessBuilder(aCommand).redirectErrorStream(true).start();
			awaitProcess(p);
		}catch(Exception ioe){
			NSLog.err.appendln("Cannot execute the command "+command + " because: "+ioe);
			p=null;
			throw new IllegalStateException("Cannot execute the command "+command, ioe);
		}
		p=null;
		System.gc();
	}

	private static void awaitProcess(Process proc) throws IOException, InterruptedException{
		try{
			proc.getOutputStream().close();
			InputStream in = proc.getInputStream();
			byte[] buf = new byte[4096];
			while(in.read(buf) != -1){
			}
			proc.waitFor();
		}finally{
			proc.getInputStream().close();
			proc.getErrorStream().close();
			proc.destroy();
		}
	}

	private static String joinCommand(String[] parts){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < parts.length; i++){
			if(i > 0) sb.append(' ');
			sb.append(parts[i]);
		}
		return sb.toString();
	}

}
