package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXTaskObjectStoreCoordinatorPool;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * Manager of the LoggerUtilities
 *
 */
public class XTLoggerUtilities extends Thread {
	
	protected volatile boolean applicationQuit=false;
	private EOEditingContext ec=null;
	LinkedBlockingQueue<NSDictionary<String,Object>> toLog=null;
	LinkedBlockingQueue<Integer> toIncrementCount=null;
	private static XTLoggerUtilities getInstance;
	
	private XTLoggerUtilities(){
		toLog=new LinkedBlockingQueue<NSDictionary<String,Object>>();
		ec=ERXEC.newEditingContext(ERXTaskObjectStoreCoordinatorPool.objectStoreCoordinator());
		toIncrementCount=new LinkedBlockingQueue<Integer>();
		setDaemon(true);
	}
	
	/**
	 * The first call creates the single instance and starts its thread as a low-priority daemon.
	 * Later calls return that same running instance.
	 */
	public synchronized static XTLoggerUtilities getInstance(){
		if(getInstance==null){
			getInstance=new XTLoggerUtilities();
			getInstance.setDaemon(true);
			getInstance.setPriority(Thread.MIN_PRIORITY);
			getInstance.start();
		}
		return getInstance;
	}
	
	/**
	 * Adds an operation to be logged (with the Logger of Xtro)
	 * 
	 * @param map	map with information about the client: the relevant of which are sessionid and User 
	 * @param theOperation the operation
	 * @param theDescription the description of the operation
	 * @param eoClass	the class of the operation
	 * @param pk the pk of the object that implied the operation
	 */
	public void logOperation(Map<String,Object> map, String theOperation, String theDescription, Class eoClass, Integer pk){
		// All entries of the map are copied into the record. Known keys are then added under the
		// logger's own key names.
		if(map==null) map = new HashMap<String, Object>();
		NSMutableDictionary<String,Object> dict=new NSMutableDictionary<String,Object>(map);
		XTUserInterface user=null;
		try{
			// If the "user" value is not an XTUserInterface, user stays null and no user fields
			// are recorded.
			user=(XTUserInterface) map.get("user");
		}catch(Exception ex){}
		try{
			String theSessionID=(String) map.get("sessionID");
			if(theSessionID!=null)dict.setObjectForKey(theSessionID,XTLogger.THE_SESSION_ID_KEY);
			NSTimestamp dateLogin=(NSTimestamp) map.get("loginDate");
			if(dateLogin!=null)dict.setObjectForKey(dateLogin,XTLogger.DATE_LOGIN_KEY);
			String theHostAddress=(String) map.get("host");
			if(theHostAddress!=null)dict.setObjectForKey(theHostAddress,XTLogger.THE_HOST_ADDRESS_KEY);
			String theServerAddress=(String) map.get("app-host");
			if(theServerAddress!=null)dict.setObjectForKey(theServerAddress,XTLogger.THE_SERVER_ADDRESS_KEY);
			if(user!=null){
				// The email is stored as the username when the username is null.
				dict.setObjectForKey(user.theUsername()!=null?user.theUsername():user.theEmail(),XTLogger.THE_USERNAME_KEY);
				dict.setObjectForKey(user.idXTUser(),XTLogger.THE_USER_ID_KEY);
				dict.setObjectForKey(user.getClass().getName(),XTLogger.THE_USER_CLASS_KEY);
			}
			dict.setObjectForKey(new NSTimestamp(),XTLogger.DATE_OPERATION_KEY);
			if(theDescription!=null)dict.setObjectForKey(theDescription,XTLogger.THE_DESCRIPTION_KEY);
			if(theOperation!=null)dict.setObjectForKey(theOperation,XTLogger.THE_OPERATION_KEY);
			if(eoClass!=null)dict.setObjectForKey(eoClass.getName(),XTLogger.THE_ENTERPRISE_OBJECT_CLASS_KEY);
			if(pk!=null)dict.setObjectForKey(pk,XTLogger.THE_ENTERPRISE_OBJECT_CLASS_PK_KEY);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try {
			// The queue is unbounded, so put does not wait for space. If the thread is
			// interrupted, the entry is dropped.
			toLog.put(dict);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		// The queued entries are saved one after another, then the thread waits seven seconds. After
		// quit(true) the loop keeps running until both queues are empty, so entries queued before
		// shutdown are still written.
		while(!applicationQuit || toLog.size()>0 || toIncrementCount.size()>0){
			NSDictionary<String,Object> l=toLog.poll();
			if(l!=null){
				ec.lock();
				try{
					NSArray<String> keys=l.allKeys();
					if(keys.count()>0){
						XTLogger logger=XTLogger.createXTLogger(ec);
						for (String string : keys) {
							try{
								// Keys that the logger rejects are skipped one by one, and the
								// remaining keys are still saved.
								logger.takeStoredValueForKey(l.objectForKey(string), string);
							}catch(Exception ex){}
						}
						ec.saveChanges();
					}
				}catch(Exception ex){
					ex.printStackTrace();
					ec.revert();
				}finally{
					ec.unlock();
				}
				l=null;
			}
			if(toLog.isEmpty()){
				try{
					sleep(7000);
				}catch(Exception e){}
			}
		}
		// The editing context is disposed only when the loop ended because of quit.
		if(applicationQuit){
			ec.dispose();
		}
	}
	
	public void quit(boolean quit){
		applicationQuit=quit;
	}
}
