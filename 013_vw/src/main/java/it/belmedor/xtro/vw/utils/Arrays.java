/*
 * Null-tolerant helpers over WebObjects NSArray. They check for emptiness, take a prefix, drop the
 * first element, read an index with a bounds check, and pick every step-th element. Each method
 * except the two emptiness checks returns null, not an empty array, when the input is null or
 * empty.
 */
package it.belmedor.xtro.vw.utils;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSRange;

public class Arrays {
    public static boolean isEmpty(NSArray<?> array) {
        if (array == null || array.count() == 0) return true;
        return false;
    }
    public static boolean notEmpty(NSArray<?> array) {
        return !isEmpty(array);
    }
    /**
     * When connt reaches the array's size, returns an immutable clone of the whole array,
     * otherwise the first connt elements. For example, five items with connt 3 give indexes 0 to
     * 2.
     */
    public static <T> NSArray<T> firsts(NSArray<T> array, int connt) {
        if (isEmpty(array)) return null;
        if (connt >= array.count()) return array.immutableClone();
        return array.subarrayWithRange(new NSRange(0, connt));
    }
    public static <T> NSArray<T> exceptFirst(NSArray<T> array) {
        if (isEmpty(array)) return null;
        return array.subarrayWithRange(new NSRange(1, array.count()-1));
    }
    public static <T> T objectAtIndex(NSArray<T> array, int index) {
        if (isEmpty(array)) return null;
        if (index >= array.count()) return null;
        return array.objectAtIndex(index);
    }
    /**
     * Collects indexes beginIndex, beginIndex+step and so on while they are below the count. For
     * example, beginIndex 1 and step 2 over five items give indexes 1 and 3.
     */
    public static <T> NSArray<T> stepped(NSArray<T> array, int beginIndex,int step){
        if (isEmpty(array)) return null;
        NSMutableArray<T> stepped = new NSMutableArray<>();
        for(int i = beginIndex;i < array.count();i += step)
            stepped.add(array.objectAtIndex(i));

        return stepped.immutableClone();
    }
}
