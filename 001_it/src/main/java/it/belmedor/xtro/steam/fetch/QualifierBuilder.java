/*
 * Builds an AND qualifier for container fetches. It starts from the base visibility qualifier for
 * a user and request, then appends equality tests on name, behaviour, class, layout position or
 * parent id, or the children qualifier of a container. Every and-call appends to the same
 * accumulated qualifier and returns the builder, so calls chain and toQualifier returns everything
 * added so far.
 */
package it.belmedor.xtro.steam.fetch;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;

import org.apache.log4j.Logger;

public class QualifierBuilder {
    private static final String nameKey = XTContainer.THE_NAME_KEY;
    private static final String behaveKey = XTContainer.THE_BEHAVIOUR_KEY;
    private static final String klassKey = XTContainer.FLAG_CONTAINER_CLASS_KEY;
    private static final String positionKey = XTContainer.FLAG_LAYOUT_POSITION_KEY;
    private static final String parentKey = XTContainer.ID_PARENT_CONTAINER_KEY;
    private ERXAndQualifier qualifier;

    private static final Logger log = Logger.getLogger(QualifierBuilder.class);

    /**
     * With a request, draft visibility comes from the request, and the extra qualifier excludes
     * templates and keeps only containers published for the request's country and language.
     * Without a request, drafts are hidden and no extra qualifier is passed. state is always false
     * here.
     */
    public QualifierBuilder(XTUser user, WORequest r) {
        boolean showDraft = false;
        boolean state = false;
        EOQualifier extraQualifier = null;
        if (r != null) {
            showDraft = XTDAUtils.GetShowDraft(r);
            String countryCode = XTDAUtils.getRequestHandler().countryCode(r);
            String lang = XTDAUtils.languageCode(r);
            extraQualifier = ERXQ.and(
                    XTContainer.FLAG_TEMPLATE.isFalse(),
                    XTQ.publishedCountryQualifier(countryCode),
                    XTQ.publishedLanguagesQualifier(lang));
        }
        qualifier = ERXQ.and(XTQ.BaseQualifier(user, showDraft, state, extraQualifier));
    }

    public QualifierBuilder and(EOQualifier otherQualifier) {
        qualifier = qualifier.and(otherQualifier);
        return this;
    }

    public QualifierBuilder andName(String name) {
        return and(ERXQ.is(nameKey, name));
    }

    public QualifierBuilder andBehave(String name) {
        return and(ERXQ.is(behaveKey, name));
    }

    public QualifierBuilder andKlass(String klass) {
        return and(ERXQ.is(klassKey, klass));
    }

    public QualifierBuilder andPosition(String position) {
        return and(ERXQ.is(positionKey, position));
    }

    /**
     * Matches on the parent's id, so a null container throws NullPointerException.
     */
    public QualifierBuilder andParent(XTContainer container) {
        return and(ERXQ.is(parentKey, container.idXTContainer()));
    }

    public QualifierBuilder allChildren(XTContainer container) {
        EOQualifier q = XTQ.ChildrenQualifier(container);
        // IF NULL OR EMPTY, RETURN NO RESULT QUALIFIER
        // OTHERWISE ALL DOCUMENTS ARE FETCHED!!!
        if (q == null || q._isEmpty()) {
            q = XTQ.NoResultQualifier();
        }
        return and(q);
    }

    public ERXAndQualifier toQualifier() {
        return qualifier;
    }
}
