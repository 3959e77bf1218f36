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

/**
 * Answers "allChildren" key paths with the container's children of a class and position. The
 * result can be limited, sliced, or passed through an "@" operator.
 */
public class ModuleAllChildren extends Module {

    public static final String key = "allChildren";
    /**
     * 0 means no fetch limit.
     */
    private static final int defaultFetchLimit = 0;

    public ModuleAllChildren(XTContainer container, XTUser user) {
        super(container, user);
    }

    public ModuleAllChildren(XTContainer container, XTUser user, WORequest r) {
        super(container, user, r);
    }

    @Override
    public Object valueForKey(String key) {
        // Plain keys go through the same parsing as key paths.
        return this.valueForKeyPath(key);
    }

    /*
     * E.g.: 1) “allChildren.image” immagini nella posizione di default
     * 2) “allChildren.image.Body” tutte le immagini della posizione Body
     * 3) “allChildren.image.10” le prime 10 immagini 4)
     * “allChildren.image.Body.10” le prime 10 immagini nella posizione Body
     * 5) allChildren.image.Body.[1,20] 20 immagini a partire dall'indice 1
     * nella posizione Body
     */
    @Override
    public Object valueForKeyPath(String keyPath) {
        String originalKeyPath = keyPath;
        String operatorKeyPath = null;
        // ind > 0 leaves a path starting with "@" unsplit.
        int ind = keyPath.indexOf("@");
        if (ind > 0) { // "images.yearDate @soonerThan: $sqDate"
            // The character before "@" is dropped, so "image.@count" also yields "image" and
            // "@count".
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
        // With a range the cap is start plus count; otherwise it is the parsed limit, or 0 for
        // unlimited.
        int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);
        EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);
        // MAP KLASS EMBED AND ADD EMBED QUALIFIER
        if (keyPathSplitter.isEmbed()) {
            // isEmbed tests the raw class name, before mapping.
            qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
        }
        // Sorting by position gives limits and ranges a stable order to cut from.
        EOFetchSpecification fetchSpecification = fetchSpecification(qualifier, (NSArray) sortByPosition, fetchLimit);
        NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
        // Null means no editing context or no match.
        if (containers == null) {
            return null;
        }
        if (keyPathSplitter.startindex() != null) {
            // The [start,count] slice is cut in memory from the fetched rows.
            containers = NSArrayHelper.subarray(containers, keyPathSplitter.startindex(), keyPathSplitter.count());
        }

        if (operatorKeyPath != null) {
            // The operator applies to the whole array, for example "@count".
            return containers.valueForKey(operatorKeyPath);
        }
        return containers;
    }
}
