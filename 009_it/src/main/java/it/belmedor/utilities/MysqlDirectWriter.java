/*
 * Drives the mysql command-line client as a child process: open starts it, doCommand writes one
 * statement per line to its standard input, and close ends the session. Output and error lines are
 * copied to the log; between commands only what is already buffered is read, and the rest is
 * drained at close. A non-null writer marks an open session, so open must come before doCommand,
 * and close clears the fields so that open can run again.
 */
package it.belmedor.utilities;

import er.extensions.foundation.ERXProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class MysqlDirectWriter {

	private static Logger log = Logger.getLogger(MysqlDirectWriter.class);
	
	/**
	 * This is the whole environment handed to the shell, so mysql must be found in one of these
	 * directories.
	 */
	public static final String[] env = {
		"PATH=/usr/bin:/bin:/usr/sbin:/sbin:/usr/local/sbin:/usr/local/bin:/usr/X11/bin:/usr/local/mysql/bin"
	};
	
	Process p;
	
	PrintWriter writer;
	BufferedReader outStream, errStream;
	
	public void open( String dbuser, String dbpass, String dbname ) throws java.io.IOException {
		
		if( writer != null )
			throw new IllegalStateException("You tried to open a new mysql connection over an existing one.");
		
		Runtime runtime = Runtime.getRuntime();
		
		// the values are passed as positional parameters, so the shell does not interpret them
		String[] command = new String[6];
		command[0] = "/bin/sh";
		command[1] = "-c";
		command[2] = "mysql --default-character-set=utf8 -f -u \"$1\" \"$2\"";
		// With sh -c, the word after the script becomes $0, so the user and database names arrive
		// as $1 and $2.
		command[3] = "sh";
		// String.valueOf turns a null argument into the text null.
		command[4] = String.valueOf(dbuser);
		command[5] = String.valueOf(dbname);
		
		// the password is handed over in the environment, not on the command line
		String[] procEnv = new String[env.length + 1];
		System.arraycopy(env, 0, procEnv, 0, env.length);
		procEnv[env.length] = "MYSQL_PWD=" + String.valueOf(dbpass);
		
		p = runtime.exec( command, procEnv );
		
		// Autoflush is on, so each println reaches mysql at once.
		writer = new PrintWriter( new BufferedWriter( new OutputStreamWriter(p.getOutputStream())), true);
		
		outStream = new BufferedReader( new InputStreamReader(p.getInputStream()));
		errStream = new BufferedReader( new InputStreamReader(p.getErrorStream()));		
	}
	
	public void open() throws IOException {
		if( writer != null ) return;
		
		open( 
			ERXProperties.stringForKey("XPM_dbuser"), 
			ERXProperties.stringForKey("XPM_dbpass"), 
			ERXProperties.stringForKey("XPM_dbname")
			);
	}
	
	public void doCommand( String command ) 
	{				
		writer.println(command);
		logOutStream();
		logErrStream();
	}
	
	void logOutStream() {
		try {
			// ready() keeps the loop from blocking while mysql has not yet produced more output.
			while( outStream.ready() ) {
				String s = outStream.readLine();
				if( s != null )
					log.info("mysql stdOut: "+s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	void logErrStream() {
		try {
			while( errStream.ready() ) {
				String s = errStream.readLine();
				if( s != null )
					log.error("mysql stdErr: "+s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}				
	}
	
	public void close() {
		
		if( writer != null ) {
			log.info("Closing writer.");
			writer.println("exit");
			
			final BufferedReader err = errStream;
			// Standard error is read on its own thread while this thread reads standard output to
			// its end, so neither pipe can fill up and hold mysql before it exits.
			Thread errDrain = new Thread() {
				public void run() {
					try {
						String s;
						while( (s = err.readLine()) != null )
							log.error("mysql stdErr: "+s);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			errDrain.start();
			try {
				String s;
				while( (s = outStream.readLine()) != null )
					log.info("mysql stdOut: "+s);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// trying to force a wait for the process to end...
			try {
				log.info("Waiting for mysql process to end.");
				p.waitFor();
				errDrain.join();
				// p is cleared only after a completed wait, so the destroy below runs only when
				// the wait was interrupted.
				p = null;
				log.info("Waiting for mysql process to end: done.");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			writer.close();
			writer = null;
		}
		
		if( outStream != null ) {
			logOutStream();
			
			try {
				log.info("Closing outStream.");
				outStream.close();
				outStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if( errStream != null ) {
			logErrStream();
			
			try {
				log.info("Closing errStream.");
				errStream.close();
				errStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// try to force the close!!!
		if( p != null ) {
			p.destroy();
			p = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Finalization closes any session still open.
		log.info("finalizing");
		close();
		super.finalize();
	}

}
