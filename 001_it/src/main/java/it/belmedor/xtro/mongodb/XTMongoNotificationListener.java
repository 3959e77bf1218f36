/*
 * Subscribes one shared delegate to three notifications from the default NSNotificationCenter:
 * application termination, container update and container delete. Each is routed by name to the
 * matching Delegate method.
 */
package it.belmedor.xtro.mongodb;

import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import it.belmedor.xtro.XTContainer;

import org.apache.log4j.Logger;

public class XTMongoNotificationListener {

	private static Logger log = Logger.getLogger(XTMongoDelegate.class);

	private static Delegate delegate;
	
	public interface Delegate{
		
		public void onApplicationWillTerminate(NSNotification notification);
		public void onContainerDidUpdate(NSNotification notification);
		public void onContainerDidDelete(NSNotification notification);

	}
	
	/**
	 * Each call stores the delegate and adds three more observer registrations for it. Passing
	 * null as the object means notifications from any sender are delivered.
	 */
	public static void setDelegate(Delegate d) {
		
		delegate = d;
		log.info( "mongo db set delegate");
		
		NSNotificationCenter.defaultCenter().addObserver
		(delegate,
				new NSSelector("onApplicationWillTerminate", NotificationClassArray),
				"ApplicationWillTerminateNotification",
			null);
		
		NSNotificationCenter.defaultCenter().addObserver
		(delegate,
				new NSSelector("onContainerDidUpdate", NotificationClassArray),
			XTContainer.ContainerDidUpdateNotificationManager,
			null);
		
		NSNotificationCenter.defaultCenter().addObserver
		(delegate,
				new NSSelector("onContainerDidDelete", NotificationClassArray),
			XTContainer.ContainerDidDeleteNotificationManager,
			null);
		
	}
	
	/**
	 * The single NSNotification parameter type used by all three selectors.
	 */
	private static final Class NotificationClassArray[] = new Class[] {NSNotification.class};
	
}
