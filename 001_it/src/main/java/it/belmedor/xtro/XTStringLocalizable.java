package it.belmedor.xtro;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * A localized string stored in the database, one row per key and language.
 */
public class XTStringLocalizable extends _XTStringLocalizable {
    private static Logger log = Logger.getLogger(XTStringLocalizable.class);
    /**
     * The XTStringLocalizableClazz singleton.
     */
    public final static XTStringLocalizableClazz clazz = new XTStringLocalizableClazz();

    /**
     * The XTStringLocalizableClazz class.
     */
    public static class XTStringLocalizableClazz extends _XTStringLocalizable._XTStringLocalizableClazz {
    }

    /**
     * Held while a string is looked up and, when missing, created, so that two requests do not
     * create the same key twice.
     */
    public static final ReentrantLock lock = new ReentrantLock();

}
