/*
 * Gathers a transfer sent in numbered chunks into one output stream, tracking the total bytes, the
 * write count and which chunk indices have arrived. Writers call writeToOutputStream once per
 * chunk, in the order the bytes must appear, because each buffer is appended as it is and the
 * chunk number only marks a slot as done. close flushes and closes the stream and reports whether
 * every slot was marked. Both methods are synchronized, so concurrent writers take turns on the
 * same instance.
 */
package it.belmedor.xtro.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XTWOChunkedDataTransfer {

	protected String code;
	/**
	 * Stays at -1 until setLength is called.
	 */
	protected long length;
	protected long written;
	protected long writes;
	protected OutputStream outputStream;
	
	/**
	 * One flag per expected chunk, set by writeToOutputStream. It is null when the object is built
	 * from a bare stream.
	 */
	private boolean[] chunkDone;
	private File file;

	/**
	 * Opens the file for writing, truncating it. If opening fails, including for a null file, the
	 * exception is discarded and IllegalArgumentException is thrown instead. A null code falls
	 * back to the file name, and chunksNumber sets how many slots close checks.
	 */
	public XTWOChunkedDataTransfer(String _code, File _file, int chunksNumber) {

		this.code = null;
		this.length = -1;
		this.written = 0;
		this.writes = 0;
		this.outputStream = (OutputStream)null;
		
		chunkDone = new boolean[chunksNumber];

		OutputStream os = null;

		try {

			os = new FileOutputStream(_file);
			this.file = _file;
		
		}
		catch (Exception fnfe) {}

		if (null == os) {

			throw new IllegalArgumentException("the output stream must be supplied for a data transfer");

		}

		this.outputStream = os;
		this.code = _code;

		if (this.code == null) {

			code = _file.getName();
		}

		if (this.code == null && _file == null) {

			throw new NullPointerException("the code is null");

		}

	}

	/**
	 * No chunk array is created here, so chunks are not tracked and close returns false. A null
	 * stream or a null code throws.
	 */
	public XTWOChunkedDataTransfer(String code, OutputStream os) {

		this.code = null;
		this.length = -1;
		this.written = 0;
		this.writes = 0;
		this.outputStream = null;

		this.outputStream = os;

		if (null == this.outputStream) {

			throw new IllegalArgumentException("the output stream must be supplied for a data transfer");

		}

		this.code = code;

		if (this.code == null) {

			throw new NullPointerException("the code is null");

		}

	}

	public File getFile() {

		return this.file;
		
	}
	
	public void setFile(File file) {

		this.file = file;
		
	}
	
	
	public void setLength(long value) {

		this.length = value;

	}

	public long getLength() {

		return this.length;

	}

	public String getCode() {

		return this.code;
	}

	public OutputStream getOutputStream() {

		return this.outputStream;
	}

	public void setOutputStream(OutputStream value) {

		this.outputStream = value;
	}

	/**
	 * Writes and flushes the whole buffer, then marks the chunk. The chunk index must be within 0
	 * to chunksNumber-1, or the array access throws after the bytes are already written. After an
	 * IOException the stream is closed and cleared, so every later write fails with the
	 * closed-transfer exception.
	 */
	public synchronized void writeToOutputStream(byte[] buffer, int chunk)
	throws Exception {

		OutputStream os = getOutputStream();

		if (null != os) {

			try {

				os.write(buffer);

				os.flush();
				
				// boolean array set to true
				if (null != chunkDone) chunkDone[chunk] = true;

			} catch (IOException ioe) {

				try {

					os.close();

				} catch (IOException ioe2) {

					// ignore.
				}

				this.outputStream = null;

				throw new Exception("an IO error has occured processing the "
						+ "clip data transfer '" + getCode() + "' on write #"
						+ this.writes, ioe);

			}

			// The counters advance only after a successful write, so the first write sees writes
			// equal to 1.
			written += buffer.length;
			++this.writes;

			// shouldLog is true for writes 1 to 4, then every 25th write below 100, every 250th
			// below 1000 and every 2500th after that. For example, write 50 qualifies and write 60
			// does not.
			boolean shouldLog = false;

			// logging every time within a very busy thread
			// may actually worsen
			// the overall performance of the system.

			if (writes < 5L) {

				// log the first four writes always.

				shouldLog = true;

			} else if (this.writes < 100L) {

				// the first hundred writes.

				shouldLog = (0L == this.writes % 25);

			} else if (this.writes < 1000L) {

				// the first thousand writes.

				shouldLog = (0L == this.writes % 250);

			} else {

				shouldLog = (0L == this.writes % 2500);

			}

			if (shouldLog) {

				StringBuffer sb = new StringBuffer();

				sb.append("write #");
				sb.append(Long.toString(writes));
				sb.append(" has written ");
				sb.append(Integer.toString(buffer.length));
				sb.append("bytes");
				sb.append(" to the clip data transfer with code '");
				sb.append(getCode());
				sb.append("'");

				if (writes > 1) {

					sb.append(" totalling ");
					sb.append(Long.toString(written));
					sb.append("bytes this far.");

				}

			}

		} else {

			throw new Exception("attempt to write to the clip data transfer '"
					+ getCode() + "' after the clip data transfer was closed.");
		}

	}

	/**
	 * Closes the stream if one is set and ignores errors while closing. Returns true only when a
	 * chunk array exists, has at least one slot, and every slot is marked. For example, three
	 * chunks with slot 1 unmarked give false.
	 */
	public synchronized boolean close() {

		OutputStream os = getOutputStream();

		if (null != os) {

			try {

				os.flush();

				os.close();

			} catch (IOException ioe) {

				// ignore.

			}

		}

		StringBuffer sb = new StringBuffer();

		sb.append("closing clip data transfer with code '");
		sb.append(getCode());
		sb.append("'");

		if (0L != writes) {

			sb.append(" have written ");
			sb.append(Long.toString(this.written));
			sb.append("bytes in ");
			sb.append(Long.toString(this.writes));
			sb.append(" writes.");

		}

		boolean wellDone = false;
		
		// boolean array check
		for (boolean done : (null == this.chunkDone) ? new boolean[0] : this.chunkDone) {
			
			wellDone = done;
			if (!wellDone) break;
			
		}

		return wellDone;
	}

}
