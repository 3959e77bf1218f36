/*
 * Fetches the containers whose product is flagged as featured, restricted by base and class
 * qualifiers built by XTQ for the given user. featureds combines the three qualifiers with AND,
 * wraps them in a fetch specification for the XTContainer entity, and runs it in the caller's
 * editing context.
 */
package it.belmedor.xtro.tg.utils;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTQ;

public class TGProductUtils {

	public static NSArray<XTContainer> featureds(
			EOEditingContext editingContext, XTUser user) {
		// A limit of 0 means no limit in EOF, so this overload returns every match.
		return TGProductUtils.featureds(editingContext, user, 0);
	}

	public static NSArray<XTContainer> featureds(
			EOEditingContext editingContext, XTUser user, int fetchLimit) {

		// A null editing context yields null rather than an empty array, so callers must check for
		// it.
		if (editingContext == null) {
			return null;
		}

		EOQualifier qualifier = qualifierToMatchFeatureds(user);
		EOFetchSpecification fetchSpecification = fetchSpecificationForQualifier(
				qualifier, fetchLimit);

		return editingContext.objectsWithFetchSpecification(fetchSpecification);
	}

	private static EOQualifier qualifierToMatchFeatureds(XTUser user) {

		EOQualifier base = XTQ.BaseQualifier(user);
		EOQualifier klass = XTQ.ClassQualifier(XTContainer.PRODUCT_KEY);

		// The key path joins the two constants with a dot, so it walks from the container to its
		// product's featured flag.
		String featuredKey = XTContainer.PRODUCT_KEY + "."
				+ XTProduct.FLAG_FEATURED_KEY;
		EOQualifier featured = new EOKeyValueQualifier(featuredKey,
				EOQualifier.QualifierOperatorEqual, true);

		NSArray<EOQualifier> quals = new NSArray<EOQualifier>(base, klass,
				featured);
		// All three qualifiers must hold for a container to be returned.
		return new EOAndQualifier(quals);
	}

	private static EOFetchSpecification fetchSpecificationForQualifier(
			EOQualifier qualifier, int fetchLimit) {

		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		// The entity name is a literal and must match the model's entity for XTContainer.
		fetchSpecification.setEntityName("XTContainer");
		fetchSpecification.setQualifier(qualifier);
		fetchSpecification.setFetchLimit(fetchLimit);

		return fetchSpecification;
	}

}
