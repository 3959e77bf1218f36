package it.belmedor.xtro.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
* a class to handle data transfers
*/
public class XTWOChunkedDataTransfer {
 /**
  * the data transfers code 
  */
 protected String code = null;
 
 /**
  * the length of the bytes to transfer 
  */  
 protected long length = -1;

 /**
  * the amount of bytes written to the outputstream. 
  */  
 protected long written = 0;
 
 /**
  * the amount of writes
  */
 protected long writes = 0;
 
 /**
  * the data destination stream
  */
 protected OutputStream outputStream = null;

 /**
  * the completion flags of the chunks
  */
 private boolean[] chunkDone = null;

 private File file;
 /**
  * the public constructor. 
  *
  * @param code the code of the data transfer, the file name is used if null
  * @param file the destination file
  * @param chunkcount the number of chunks
  */
 public XTWOChunkedDataTransfer(final String code, File file, int chunkcount) {
	 // One flag per chunk, indexed 0 to chunkcount-1. With chunkcount 0, close() always returns
	 // false.
	 chunkDone = new boolean[chunkcount];
	 
	 // If the file can't be opened, the exception is swallowed here, and the null check below
	 // turns it into an IllegalArgumentException.
	 try {
		 this.outputStream = new FileOutputStream(file);
		 this.file = file;
	 }
	 catch (Exception e){}
	 
   if(this.outputStream == null)
     throw(new IllegalArgumentException("the output stream must be supplied for a data transfer"));

   this.code = code;
   if(this.code == null)
     this.code = file.getName();

   if(this.code == null && file == null)
     throw(new NullPointerException("the code is null"));

   
   return;
   }

 /**
  * the public constructor. 
  *
  * @param code the code of the data transfer
  * @param outputStream this stream must be open and available to be written to.
  */
 public XTWOChunkedDataTransfer(final String code, final OutputStream outputStream) {

   this.outputStream = outputStream;
   if(this.outputStream == null)
     throw(new IllegalArgumentException("the output stream must be supplied for a data transfer"));

   this.code = code;
   if(this.code == null)
     throw(new NullPointerException("the code is null"));
   }

 public File getFile() {
	 return file;
 }
 
 public void setFile(File f) {
	 this.file = f;
 }
 
 /**
  * set the length of the clip data. 
  * 
  * @param value the length of the data or -1 if it is unknown.
  */
 public void setLength(final long value) {
   length = value;
   
   return;
   }
 
 /**
  * get the length of the clip data.
  * 
  * @return the length of the data or -1 if it is unknown.
  */
 public long getLength() {
   return(length);
   }

 
 /**
  * return the code identifying this data transfer as an <b>activity</b>
  *
  * @return the code
  */
 public String getCode() {
   return(code);
   }

 /**
  * return the OutputStream to send the data to 
  *
  * @return the OutputStream to send the data to 
  */
 public OutputStream getOutputStream() {
   return(outputStream);
   }

 /**
  * set the OutputStream to send the data to 
  *
  * @param value the OutputStream to send the data to .
  */
 public void setOutputStream(final OutputStream value) {
   outputStream = value;

   return;
   }


 /**
  * synchronously write data to the output stream.
  * an exception is raised if the outputStream is not valid or if an IO error
  * occurs during the write.
  * 
  * @param b the data to write 
  * @param chunk the index of the chunk being written
  */
 public synchronized void writeToOutputStream(final byte[] b, int chunk) throws Exception {
   // Closing after an IO error nulls the stream, so every later write fails here instead of
   // writing to a closed stream.
   OutputStream os = getOutputStream();

   if(os == null) {
     throw(new Exception("attempt to write to the clip data transfer '"+getCode()+"' after the clip data transfer was closed."));
     }

   try {
     // chunk must lie between 0 and chunkcount-1. The bytes are already written and flushed before
     // the index is used.
     os.write(b);
     os.flush();
     chunkDone[chunk] = true;
     }
   catch(final IOException ioe) {
     // written and writes are not advanced on failure, so the reported write number is the
     // zero-based index of the failing write.
     try { os.close(); } catch(IOException ioe2) {}
     outputStream = null;
     throw(new Exception("an IO error has occured processing the clip data transfer '"+getCode()+"' on write #"+writes, ioe));
     }

   written += b.length;
   ++writes;

   // Writes 1 to 4 qualify, then 25, 50, 75, then 250, 500, 750, then every 2500th write (2500,
   // 5000, ...).
   if(writes < 5 ||
     (writes < 100 && 0 == writes%25) ||
     (writes < 1000 && 0 == writes%250) ||
     (0 == writes%2500)
      ) {

     StringBuffer sb = new StringBuffer();
     sb.append("write #");
     sb.append(Long.toString(writes));
     sb.append(" has written ");
     sb.append(Integer.toString(b.length));
     sb.append("bytes to the clip data transfer with code '");
     sb.append(getCode());
     sb.append("'");
     if(writes > 1) {
       sb.append(" totalling ");
       sb.append(Long.toString(written));
       sb.append("bytes this far.");
       }
     }

   return;
   }

 /**
  * close the data transfer stream.
  *
  * @return true if every chunk has been written
  */
 public synchronized boolean close() {
	 
	 
   OutputStream os = getOutputStream();

   if(os != null) {
     try { 
       os.flush();
       os.close();
       }
     catch(final IOException ioe) {
       }
     }

                  
                  
   StringBuffer sb = new StringBuffer();
   sb.append("closing clip data transfer with code '");
   sb.append(getCode());
   sb.append("'");
   if(0 != writes) {
     sb.append(" have written ");
     sb.append(Long.toString(written));
     sb.append("bytes in ");
     sb.append(Long.toString(writes));
     sb.append(" writes.");
     }

	 boolean wellDone = false;
	 
	 // A chunk counts as done only after its write succeeded. The loop stops at the first missing
	 // chunk, so true means every flag is set.
	 for(boolean b : chunkDone) {
		 wellDone = b;
		 if (!wellDone)
			 break;
	 }
	 
	 return wellDone;
   }
 }

// EOF
