/*
 * Keeps up to maxItems values in an LRU map, each wrapped with its last-access time. Reads refresh
 * that time, and an optional background daemon thread periodically evicts entries that have sat
 * idle longer than the time to live. Every map access locks on the map itself. When the map is
 * full, a new key evicts the least recently used entry through LRUMap, whether or not the timer
 * runs.
 */
package it.belmedor.utilities;

import java.util.ArrayList;

import org.apache.commons.collections4.OrderedMapIterator;
import org.apache.commons.collections4.map.LRUMap;
import org.apache.log4j.Logger;

public class XTInMemoryCache<K,T> {

    private long timeToLive;
    private LRUMap hubCacheMap;

    protected class HubCacheObject {
        public long lastAccessed = System.currentTimeMillis();
        public T value;

        protected HubCacheObject( T value ) {
            this.value = value;
        }
    }

    int maxItems = 50;	
    
    public XTInMemoryCache( long hubTimeToLive, final long hubTimerInterval, int maxItems ) {
        // The time to live is given in seconds and converted here to milliseconds.
        timeToLive = hubTimeToLive * 1000;
        this.maxItems = maxItems;
        hubCacheMap = new LRUMap( maxItems );

        // If either value is not positive, no thread starts, so entries leave only by LRU
        // eviction, remove or clearCaches, unless cleanup is called directly.
        if ( timeToLive > 0 && hubTimerInterval > 0 ) {

            Thread t = new Thread( new Runnable() {
            	public void run() {
                    while ( true ) {
                        try {
                            Thread.sleep( hubTimerInterval * 1000 );
                        } catch ( InterruptedException ex ) {}
                        cleanup();
                    }
                }
            });

            // The loop never exits, so the daemon flag is what lets the JVM shut down while this
            // thread is still running.
            t.setDaemon( true );
            t.start();
        }
    }

    public void put( K key, T value ) {
        synchronized ( hubCacheMap ) {
        	hubCacheMap.put( key, new HubCacheObject( value ) );
        	HubCacheObject object = (HubCacheObject)hubCacheMap.get( key );
        }
    }

    @SuppressWarnings("unchecked")
	public T get( K key ) {
        synchronized ( hubCacheMap ) {
        	final HubCacheObject c = (HubCacheObject)hubCacheMap.get( key );
            if ( c == null ) return null;
            	else {
                // Only get refreshes the timestamp, while put wraps the value anew, so overwriting
                // a key also restarts its time to live.
                c.lastAccessed = System.currentTimeMillis();
                return c.value;
            }
        }
    }

    public void remove( K key ) {
        synchronized ( hubCacheMap ) {
        	hubCacheMap.remove( key );
        }
    }

    public int size() {
        synchronized ( hubCacheMap ) {
            return hubCacheMap.size();
        }
    }
    
	public void clearCaches() {
		log.info( "clear caches" );
        synchronized ( hubCacheMap ) {
            hubCacheMap.clear();
        }
	}
    
    private static final Logger log = Logger.getLogger( XTInMemoryCache.class );
    
    @SuppressWarnings("unchecked")
	public void cleanup() {
        long now = System.currentTimeMillis();
        ArrayList<K> deleteKey = null;
        synchronized ( hubCacheMap ) {
        	OrderedMapIterator iterator = hubCacheMap.mapIterator();
            deleteKey = new ArrayList( (hubCacheMap.size() / 2) + 1 );
            K key = null;
            XTInMemoryCache<K,T>.HubCacheObject c = null;
            while ( iterator.hasNext() ) {
                key = (K)iterator.next();
                c = (XTInMemoryCache<K,T>.HubCacheObject)iterator.getValue();
                // For example, with a time to live of 60000 ms and a last access at 1000 ms, the
                // entry is collected once now exceeds 61000 ms.
                if ( c != null && (now > (timeToLive + c.lastAccessed) )) 
                	deleteKey.add( key );
            }
        }
        // Keys are gathered under one lock and then removed one by one, each under its own short
        // lock followed by a yield, so get and put are not blocked for the whole sweep.
        for ( K key : deleteKey ) {
            synchronized ( hubCacheMap ) {
            	hubCacheMap.remove( key );
            }
            Thread.yield();
        }
    }

}
