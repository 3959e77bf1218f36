/*
 * Builds a Traversing from thirteen modules plus a parallel array of their names. Every module is
 * constructed with the same container, user and request, and each create call builds a fresh set
 * of modules.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class TraversingFactory {

    public static Traversing create(XTContainer container, XTUser user, WORequest request) {
        // The modules are new for this call, while keys is the one static array shared by every
        // Traversing created here.
        return new Traversing(modules(container, user, request), keys, container, user);
    }

    /** Without a request: the modules' qualifiers get no draft, template or country settings from it. */
    public static Traversing create(XTContainer container, XTUser user) {
        // Delegates with a null request, so each module receives null for it.
        return create(container, user, null);
    }

    private static NSArray<Module> modules(XTContainer container, XTUser user, WORequest request) {
        Module children = new ModuleChildren(container, user, request);
        Module first = new ModuleFirst(container, user, request);
        Module last = new ModuleLast(container, user, request);
        Module find = new ModuleFind(container, user, request);
        Module related = new ModuleRelated(container, user, request);
        Module even = new ModuleEvenChildren(container, user, request);
        Module odd = new ModuleOddChildren(container, user, request);
        Module behave = new ModuleBehaviour(container, user, request);
        Module inherited = new ModuleInherit(container, user, request);
        Module inheritances = new ModuleInheritances(container, user, request);
        Module random = new ModuleRandom(container, user, request);
        Module shuffle = new ModuleShuffle(container, user, request);
        Module allChildren = new ModuleAllChildren(container, user, request);
        // This order matches the names in keys one for one, so a new module needs its name at the
        // same position there.
        return new NSArray<Module>(children, first, last, find, related, even, odd, behave, inherited, inheritances, random, shuffle, allChildren);
    }
    /**
     * Initialized once when the class loads.
     */
    private static final NSArray<String> keys = new NSArray<String>("children", "first", "last", "find", "related", "even", "odd", "behave", "inherited", "inheritances", "random", "shuffle", "allChildren");
}
