/*
 * Base for key-value traversal modules over a container. Subclasses override valueForKey and
 * valueForKeyPath to turn key paths into fetches. This class supplies the qualifier and
 * fetch-specification helpers, the editing context taken from the container, and a lazily created
 * Fetch. Here both value methods return null and both setters do nothing, so typed accessors such
 * as image() or section() return null unless a subclass resolves the key.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXSortOrdering;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.fetch.Fetch;
import it.belmedor.xtro.steam.fetch.FetchSpecificationBuilder;
import it.belmedor.xtro.steam.fetch.QualifierBuilder;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTS;

public class Module implements NSKeyValueCodingAdditions {

    public static final ERXSortOrdering.ERXSortOrderings sortByPosition = XTS.posAscs();
    public static final ERXSortOrdering.ERXSortOrderings sortByDate = XTS.dateDescs();
    public XTContainer container;
    protected XTUser user;
    protected WORequest request;
    protected QualifierBuilder qualifierBuilder;

    /**
     * The request stays null and allowGlobalCache keeps its initial true.
     */
    public Module(XTContainer container, XTUser user) {
        this.container = container;
        this.user = user;
    }
    public boolean allowGlobalCache = true;
    private Fetch fetch;

    /**
     * Global caching is allowed only for anonymous users whose request does not ask for drafts;
     * the draft flag is read only when there is no user.
     */
    public Module(XTContainer container, XTUser user, WORequest r) {
        this.container = container;
        this.user = user;
        this.request = r;
        boolean hasUser = user != null;
        boolean showDraft = false;
        if (user == null && r != null) {
            showDraft = XTDAUtils.GetShowDraft(r);
        }
        allowGlobalCache = !hasUser && !showDraft;
    }

    public XTContainer containerForKey(String key) {
        return (XTContainer) this.valueForKey(key);
    }

    /**
     * Unchecked cast: a key that resolves to anything other than an array throws
     * ClassCastException.
     */
    public NSArray<XTContainer> containersForKey(String key) {
        return (NSArray) this.valueForKey(key);
    }

    @Override
    public void takeValueForKey(Object value, String key) {
    }

    @Override
    public void takeValueForKeyPath(Object value, String key) {
    }

    protected EOQualifier qualifierForKlassAndPosition(String klass, String position) {
        return qualifierForKlassAndPosition(this.container, klass, position);
    }

    /**
     * Any exception from checkPosition is swallowed, so the qualifier is built either way. It
     * combines the base visibility for this module's user and request with equality on parent,
     * class and position.
     */
    protected EOQualifier qualifierForKlassAndPosition(XTContainer cont, String klass, String position) {
        try {
            XTProperty.checkPosition(cont, klass, position);
        } catch (Exception ex) {
        }
        return new QualifierBuilder(this.user, this.request).andParent(cont).andKlass(klass).andPosition(position).toQualifier();
    }

    protected EOQualifier qualifierForName(String name) {
        return new QualifierBuilder(this.user, this.request).andName(name).toQualifier();
    }

    protected EOQualifier qualifierForBehaviour(String b) {
        return new QualifierBuilder(this.user, this.request).andBehave(b).toQualifier();
    }

    protected ERXFetchSpecification<XTContainer> fetchSpecification(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        return new FetchSpecificationBuilder(qualifier).andSortOrderings(sortOrderings).toFetchSpecification();
    }

    protected ERXFetchSpecification<XTContainer> fetchSpecification(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, int fetchLimit) {
        return new FetchSpecificationBuilder(qualifier).andSortOrderings(sortOrderings).andFetchLimit(fetchLimit).toFetchSpecification();
    }

    /**
     * Null when the module has no container, which makes the fetch helpers return null.
     */
    public EOEditingContext editingContext() {
        return (container != null) ? container.editingContext() : null;
    }

    /**
     * Created on first use with the editing context of that moment and kept afterwards, even if
     * container is later reassigned.
     */
    private Fetch fetch() {
        if (fetch == null) {
            fetch = new Fetch(this.editingContext());
        }
        return fetch;
    }

    /**
     * Single fetch by qualifier through the container's fetch helper; returns null when there is
     * no editing context.
     */
    protected XTContainer fetchContainerWithQualifier(EOQualifier qualifier) {
        if (editingContext() == null) {
            return null;
        }
        return XTContainer.fetchXTContainer(editingContext(), qualifier);
    }

    /**
     * Returns null both for a missing editing context and for an empty result.
     */
    protected NSArray<XTContainer> fetchContainersWithFetchSpecification(EOFetchSpecification fetchSpecification) {
        return fetch().containersWithFetchSpecification(fetchSpecification);
    }

    /**
     * Each typed accessor only forwards a fixed key to valueForKey.
     */
    public Object address() {
        return this.valueForKey("address");
    }

    public Object article() {
        return this.valueForKey("article");
    }

    public Object content() {
        return this.valueForKey("content");
    }

    public Object event() {
        return this.valueForKey("event");
    }

    public Object file() {
        return this.valueForKey("file");
    }

    public Object gallery() {
        return this.valueForKey("gallery");
    }

    public Object image() {
        return this.valueForKey("image");
    }

    public Object embed() {
        return this.valueForKey("embed");
    }

    public Object category() {
        return this.valueForKey("category");
    }

    public Object multimedia() {
        return this.valueForKey("multimedia");
    }

    public Object product() {
        return this.valueForKey("product");
    }

    public Object section() {
        return this.valueForKey("section");
    }

    public Object block() {
        return this.valueForKey("block");
    }

    @Override
    public Object valueForKey(String key) {
        return null;
    }

    @Override
    public Object valueForKeyPath(String keyPath) {
        return null;
    }
}
