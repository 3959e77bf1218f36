/*
 * Fetches containers linked to the current container, sorted by position. A category container
 * gets a related-container qualifier and any other container a related-categories qualifier, each
 * ANDed with the class, position and optional embed conditions from the key path. The result can
 * be sliced by start index and count and, when the key path ends in an "@" operator, reduced by
 * that operator. Its own qualifierForKlassAndPosition builds the base qualifier from the user and
 * the request through QualifierBuilder.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.helper.NSArrayHelper;
import it.belmedor.xtro.steam.fetch.QualifierBuilder;
import it.belmedor.xtro.utilities.XTQ;

public class ModuleRelated extends Module {

    public static final String key = "related";
    private static final int defaultFetchLimit = 0;

    public ModuleRelated(XTContainer container, XTUser user) {
        super(container, user);
    }

    public ModuleRelated(XTContainer container, XTUser user, WORequest r) {
        super(container, user, r);
    }

    @Override
    public Object valueForKey(String key) {
        return valueForKeyPath(key);
    }

    @Override
    public Object valueForKeyPath(String keyPath) {

		String originalKeyPath = keyPath;
		String operatorKeyPath = null;
		int ind = keyPath.indexOf("@");
		if (ind > 0) {
			originalKeyPath = keyPath.substring(0, ind - 1);
			operatorKeyPath = keyPath.substring(ind, keyPath.length());
		}

		if (originalKeyPath.split("\\.").length > 3) return null;
		EOEditingContext editingContext = editingContext();
		if (editingContext == null) return null;

		KeyPathSplitter keyPathSplitter = new KeyPathSplitter(originalKeyPath);
		String klass = keyPathSplitter.klass();
		String position = keyPathSplitter.position();
		int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);
		EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);

		if (keyPathSplitter.isEmbed()) {
			qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
		}
		EOQualifier rel = null;
		if (container.isCategory()) {
			rel = XTQ.RelatedContainerQualifier(container);
		} else {
			rel = XTQ.RelatedCategoriesQualifier(container);

		}
		// Putting NoResultQualifier in place of a missing relation keeps a relation condition in
		// the AND, so the fetch stays bound to related containers.
		if (rel == null) {
			rel = XTQ.NoResultQualifier();
		}

		EOFetchSpecification fetchSpecification = fetchSpecification(ERXQ.and(qualifier, rel), sortByPosition, fetchLimit);
		NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);

		if (containers == null) return null;

		// Slicing runs after the fetch, so a fetch limit caps the rows before the start index and
		// count are applied.
		if (keyPathSplitter.startindex() != null) {
			containers = NSArrayHelper.subarray(containers, keyPathSplitter.startindex(), keyPathSplitter.count());
		}

		if (operatorKeyPath != null) {
			return containers.valueForKey(operatorKeyPath);
		} else {
			return containers;
		}
    }

    /**
     * Overrides the base qualifier. The position check runs first, but its outcome never stops the
     * QualifierBuilder chain, which adds the class and then the position for this user and
     * request.
     */
    @Override
    protected EOQualifier qualifierForKlassAndPosition(String klass, String position) {

        try {
            XTProperty.checkPosition(container, klass, position);
        } catch (Exception e) {
            // ignored: the qualifier is built regardless of the check
        }
        return new QualifierBuilder(user, request).andKlass(klass).andPosition(position).toQualifier();
    }
}
