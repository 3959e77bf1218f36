// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSLog: the out and err log streams.
package com.webobjects.foundation;

import java.io.PrintStream;

public class NSLog {

	/**
	 * Only the out and err loggers exist in this stub; WebObjects also has NSLog.debug.
	 */
	public static volatile Logger out = new PrintStreamLogger(System.out);
	public static volatile Logger err = new PrintStreamLogger(System.err);

	public abstract static class Logger {
		public abstract void appendln(Object value);
	}

	public static class PrintStreamLogger extends Logger {
		private final PrintStream stream;

		public PrintStreamLogger(PrintStream stream) {
			this.stream = stream;
		}

		@Override
		public void appendln(Object value) {
			if (value instanceof Throwable t) {
				t.printStackTrace(stream);
			} else {
				stream.println(value);
			}
			stream.flush();
		}
	}
}
