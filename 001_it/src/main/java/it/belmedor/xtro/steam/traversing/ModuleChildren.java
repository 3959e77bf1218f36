/*
 * Resolves key paths on the "children" key into the direct children of the module's container that
 * have a given class and position, ordered by position. A path such as "image.Body.[1,20]" first
 * loses any trailing @ operator. It is then parsed by KeyPathSplitter, fetched with a limit and
 * sliced to the range, and the operator, if any, is finally applied to the resulting array.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.helper.NSArrayHelper;

import org.apache.log4j.Logger;

public class ModuleChildren extends Module {

    public static final String key = "children";
    private static final int defaultFetchLimit = 0; // “no limit”

    public ModuleChildren(XTContainer container, XTUser user) {
        super(container, user);
    }

    public ModuleChildren(XTContainer container, XTUser user, WORequest r) {
        super(container, user, r);
    }

    @Override
    public Object valueForKey(String key) {
        // Plain keys go through the same key-path parsing.
        return this.valueForKeyPath(key);
    }

    private static final Logger log = Logger.getLogger(ModuleChildren.class);

    @Override
    public Object valueForKeyPath(String keyPath) {
        String originalKeyPath = keyPath;
        String operatorKeyPath = null;
        // Splits only when @ comes after the first character, and also drops the separator just
        // before it: "content.main.5.@count" gives "content.main.5" and "@count".
        int ind = keyPath.indexOf("@");
        if (ind > 0) { // "images.yearDate @soonerThan: $sqDate"
            originalKeyPath = keyPath.substring(0, ind - 1); // "images.yearDate"
            operatorKeyPath = keyPath.substring(ind, keyPath.length()); // "@soonerThan: $sqDate"
        }

        // Counts the path without the operator, so "content.main.5.@count" has three parts.
        String[] split = originalKeyPath.split(KeyPathSplitter.keyPathSplitter);
        if (split.length > 3) {
            return null; // <- al momento niente navigazioni complesse
        }
        EOEditingContext ec = editingContext();
        if (ec == null) {
            return null;
        }
        KeyPathSplitter keyPathSplitter = new KeyPathSplitter(originalKeyPath);
        String klass = keyPathSplitter.klass();
        String position = keyPathSplitter.position();
        int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);
        EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);
        // MAP KLASS EMBED AND ADD EMBED QUALIFIER
        if (keyPathSplitter.isEmbed()) {
            qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
        }
        // A null fetch result below means either no editing context or no matching rows.
        EOFetchSpecification fetchSpecification = fetchSpecification(qualifier, (NSArray) sortByPosition, fetchLimit);
        NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
        if (containers == null) {
            return null;
        }
        // The fetch limit already covers start plus count, so for [1,20] up to 21 rows are fetched
        // and the slice takes 20 of them from index 1.
        if (keyPathSplitter.startindex() != null) {
            containers = NSArrayHelper.subarray(containers, keyPathSplitter.startindex(), keyPathSplitter.count());
        }

        // The operator runs on the sliced array, so for example @count counts only the children in
        // the requested range.
        if (operatorKeyPath != null) {
            return containers.valueForKey(operatorKeyPath);
        }
        return containers;
    }
}
