/*
 * Drives a long-running mysql command-line client as a child process so SQL text can be streamed
 * to it line by line. open starts the client through bash and connects its stdin, stdout and
 * stderr to the instance fields. doCommand writes one statement and logs whatever output is
 * already waiting. close sends exit, drains both pipes until the process ends and releases
 * everything, after which open() can start a fresh client with the stored credentials. The static
 * exec runs a separate one-off command with the same restricted PATH.
 */
package it.belmedor.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class MysqlDirectWriter {
	private static Logger log=Logger.getLogger(MysqlDirectWriter.class);
	
	Process p;
	PrintWriter writer;
	BufferedReader outStream;
	BufferedReader errStream;
	String dbuser;
	String dbpass;
	String dbname;
	
	public void open(String dbuser,String dbpass,String dbname) throws IOException {
		this.dbname=dbname;
		this.dbpass=dbpass;
		this.dbuser=dbuser;
		if(writer!=null) throw new IllegalStateException("You tried to open a new mysql connection over an existing one.");
		// User and database name are passed as positional arguments: the fourth element becomes $0
		// and the next two become $1 and $2. They therefore reach mysql as single quoted words
		// instead of being spliced into the script text.
		String[] command=new String[] {
				shell,
				"-c",
				"mysql --default-character-set=utf8 -A -f -u \"$1\" \"$2\"",
				shell,
				dbuser,
				dbname
		};
		// The password goes in MYSQL_PWD instead of on the command line; the child sees only this
		// variable and PATH.
		String[] procEnv=new String[] {env[0], "MYSQL_PWD="+dbpass};
		p=Runtime.getRuntime().exec(command,procEnv);
		
		// Autoflush is on, so each println in doCommand reaches mysql at once.
		writer=new PrintWriter(new BufferedWriter(new OutputStreamWriter(p.getOutputStream())),true);
		outStream=new BufferedReader(new InputStreamReader(p.getInputStream()));
		errStream=new BufferedReader(new InputStreamReader(p.getErrorStream()));
	}
	
	/**
	 * Reuses the credentials stored by the last open(user,pass,db); before any such call they are
	 * null.
	 */
	public void open() throws IOException {
		if(writer!=null) 
			return; //when we try to open an already opened channel, keep the old one and silently ignore.
		else open(dbuser,dbpass,dbname);
	}
	
	public void doCommand(String command) {
		// Output is read only while ready() reports data, so replies that arrive after this
		// returns are logged by a later call or by close.
		writer.println(command);
		logOutStream();
		logErrStream();
	}
	
	void logOutStream() {
		try {
			while(outStream.ready()) {
				String s=outStream.readLine();
				if(s!=null) log.info("mysql stdOut: "+s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void logErrStream() {
		try {
			while(errStream.ready()) {
				String s=errStream.readLine();
				if(s!=null) log.error("mysql stdErr: "+s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Thread drain(final BufferedReader r, final boolean err) {
		Thread t=new Thread() {
			public void run() {
				try {
					String s;
					while((s=r.readLine())!=null) {
						if(err) log.error("mysql stdErr: "+s);
						else log.info("mysql stdOut: "+s);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		return t;
	}

	
	public void close() {
		if(writer!=null) {
			writer.println("exit");
			try {
				log.info("Waiting for mysql process to end.");
				// Both pipes are read on their own threads while waiting, so the client cannot
				// stall on a full pipe before it exits.
				Thread outDrain=drain(outStream,false);
				Thread errDrain=drain(errStream,true);
				int err=p.waitFor();
				outDrain.join();
				errDrain.join();
				p=null;
				log.info("Waiting for mysql process to end: done. Exit code: "+err);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			writer.close();
			writer=null;
		}
		if(outStream!=null) {
			logOutStream();
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outStream=null;
		}
		if(errStream!=null) {
			logErrStream();
			try {
				errStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			errStream=null;
		}
		// p is still set only if the wait was interrupted; the process is then killed.
		if(p!=null) {
			p.destroy();
			p=null;
		}
	}
	
	public void closeAndReopen() {
		close();
		try {
			open();
		} catch (IOException e) {
			log.error("Could not reopen the mysql process.", e);
			throw new IllegalStateException("Could not reopen the mysql process.", e);
		}
	}

	/**
	 * pathKey and pathVal are compile-time constants, so their values are available here even
	 * though they are declared further down.
	 */
	public static final String[] env=new String[] {
	        MysqlDirectWriter.pathKey+"="+MysqlDirectWriter.pathVal
	    };


	
    /**
     * Echoes the command, copies its stderr on a helper thread and its stdout on this thread to
     * standard output, and returns the exit code, or -1 if anything throws.
     */
    public static int exec(String[] command) {
        try{
            for (String s : command) {
                System.out.print(s+" ");
            }
            System.out.print("\n");
            Process p=Runtime.getRuntime().exec(command, env);
            final BufferedReader eb = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            Thread errThread=new Thread() {
                public void run() {
                    try {
                        String s;
                        while((s=eb.readLine())!=null) System.out.println(s);
                        eb.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            errThread.start();
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String s;
                while((s=br.readLine())!=null) {
                    System.out.println(s);
                }
                br.close();
            }
            int resultCode=p.waitFor();
            errThread.join();
            return resultCode;
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
	public static final String shell="/bin/bash";

	public static final String pathKey="PATH";

	public static final String pathVal="/usr/bin:/bin:/usr/sbin:/sbin:/usr/local/sbin:/usr/local/bin:/usr/X11/bin:/usr/local/mysql/bin:/opt/bitnami/mysql/bin";

	
}
