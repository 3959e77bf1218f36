/*
 * Resolves a key path to the first container or containers of a position-sorted fetch, filtered by
 * the path's class and position and by the embed flag when asked. The fetch limit is one unless
 * the path supplies another.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleFirst extends Module {

    public static final String key = "first";
    /**
     * With this default the caller gets one container rather than an array.
     */
    private static final int defaultFetchLimit = 1;

    public ModuleFirst(XTContainer container, XTUser user) {
        super(container, user);
    }

    public ModuleFirst(XTContainer container, XTUser user, WORequest r) {
        super(container, user, r);
    }

    @Override
    public Object valueForKey(String key) {
        return valueForKeyPath(key);
    }

    @Override
    public Object valueForKeyPath(String keyPath) {
        EOEditingContext editingContext = editingContext();
        if (editingContext == null) return null;

        KeyPathSplitter keyPathSplitter = new KeyPathSplitter(keyPath);
        String klass = keyPathSplitter.klass();
        String position = keyPathSplitter.position();
        int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);
        EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);
        if (keyPathSplitter.isEmbed()) {
            qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
        }

        ERXFetchSpecification<XTContainer> fetchSpecification = fetchSpecification(qualifier, sortByPosition, fetchLimit);
        NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
        // Only a limit of exactly one unwraps the array, and firstObject yields null when nothing
        // was fetched; any other limit, including zero, returns the fetched array. No "@" operator
        // is split off here, so the whole key path goes to KeyPathSplitter.
        return (fetchLimit == 1) ? ERXArrayUtilities.<XTContainer>firstObject(containers) : containers;
    }

}
