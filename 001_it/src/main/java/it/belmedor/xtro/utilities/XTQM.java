/*
 * Builds qualifiers that select containers by their metadata. Each public method wraps one value
 * test on an XTMetaData attribute and passes it to the four-argument qualifier. That method
 * fetches the distinct container ids whose metadata matches the key, the language and the test,
 * then ORs one id equality per id into the qualifier it returns. Because the fetch runs while the
 * qualifier is being built, the result is a fixed list of ids, not a live join, and it reflects
 * the data as it was at build time. When nothing matches, the result is XTQ.NoResultQualifier()
 * rather than null.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.util.Iterator;

public class XTQM {

	/**
	 * Three-argument form: the ids are compared against the container's own id key, with no
	 * relationship prefix in front of it.
	 */
	public static EOQualifier qualifier(
			String metaKey,
			String languageCode,
			EOQualifier _q) {

		EOQualifier q = qualifier(
				metaKey,
				languageCode,
				_q,
				null);

		return q;

	}

	/**
	 * The language filter accepts metadata rows in the requested language or with no language at
	 * all, so language-neutral metadata matches for every language code.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static EOQualifier qualifier(
			String metaKey,
			String languageCode,
			EOQualifier _q,
			String prefixPath) {

		if (languageCode == null) {

			// use the main language code for the application site
			languageCode = AppSupport.MainLanguageCode();

		}

		EOQualifier q = ERXQ.and(
				_q,
				ERXQ.is(
						XTMetaData.THE_SECRET_KEY_KEY,
						metaKey),
				ERXQ.or(
						ERXQ.is(
								XTMetaData.THE_LANGUAGE_CODE_KEY,
								languageCode),
						ERXQ.isNull(
								XTMetaData.THE_LANGUAGE_CODE_KEY)
						)
				);

		// A new editing context is created only for this distinct-value fetch and is not passed to
		// the caller.
		EOEditingContext ec = ERXEC.newEditingContext();

		// Gets the distinct container ids of the matching XTMetaData rows, so a container matched
		// in both its own language and the null language appears only once.
		NSArray<Integer> ids = ERXEOControlUtilities.distinctValuesForKeyPath(
				ec,
				"XTMetaData",
				XTMetaData.ID_XT_CONTAINER_KEY,
				q,
				null);

		// With no matching metadata, the caller still gets a qualifier, one that selects nothing,
		// instead of null.
		if (ids == null || ids.count() == 0) {

			return XTQ.NoResultQualifier();

		}

		EOQualifier qualifier = null;

		Iterator i = ids.iterator();

		while(i.hasNext()) {

			Integer integer = (Integer) i.next();

			// Adds one equality per id to an OR chain. With prefixPath "owner" the key becomes
			// "owner." followed by the container id key, so the qualifier can be applied to an
			// entity that relates to XTContainer.
			qualifier = ERXQ.or(
					qualifier,
					ERXQ.is(
							(prefixPath != null ? prefixPath + "." : "")
								+ XTContainer.ID_XT_CONTAINER_KEY,
							integer));

		}

		return (qualifier != null ? qualifier : XTQ.NoResultQualifier());

	}

	/**
	 * startsWith, endsWith, contains, like and isNull all test the text value column of the
	 * metadata.
	 */
	public static EOQualifier startsWith(
			String metaKey,
			String value,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.startsWith(
						XTMetaData.THE_VALUE_KEY,
						value));

	}

	public static EOQualifier endsWith(
			String metaKey,
			String value,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.endsWith(
						XTMetaData.THE_VALUE_KEY,
						value));

	}

	public static EOQualifier contains(
			String metaKey,
			String value,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.contains(
						XTMetaData.THE_VALUE_KEY,
						value));

	}

	public static EOQualifier like(
			String metaKey,
			String value,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.like(
						XTMetaData.THE_VALUE_KEY,
						value));

	}

	public static EOQualifier isNull(
			String metaKey,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				XTMetaData.THE_VALUE.isNull());

	}

	/**
	 * Numbers are compared against the big-decimal value column and dates against the datetime
	 * column. Any other type, null included, returns null instead of a qualifier, so callers must
	 * check the result.
	 */
	public static EOQualifier greaterThan(
			String metaKey,
			Object value,
			String languageCode) {

		if (value instanceof Number) {

			// it's a number
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.greaterThan(
							XTMetaData.THE_VALUE_BIG_DECIMAL_KEY,
							value));

		} else if (value instanceof java.util.Date) {

			// it's a date
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.greaterThan(
							XTMetaData.THE_VALUE_DATETIME_KEY,
							value));

		}

		// it's not a number or a date - nonsense
		return null;

	}

	/**
	 * Uses the same type dispatch and the same null result as greaterThan.
	 */
	public static EOQualifier greaterThanOrEqualTo(
			String metaKey,
			Object value,
			String languageCode) {

		if (value instanceof Number) {

			// it's a number
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.greaterThanOrEqualTo(
							XTMetaData.THE_VALUE_BIG_DECIMAL_KEY,
							value));

		} else if (value instanceof java.util.Date) {

			// it's a date
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.greaterThanOrEqualTo(
							XTMetaData.THE_VALUE_DATETIME_KEY,
							value));

		}

		// it's not a number or a date - nonsense
		return null;

	}

	/**
	 * Uses the same type dispatch and the same null result as greaterThan.
	 */
	public static EOQualifier lessThan(
			String metaKey,
			Object value,
			String languageCode) {

		if (value instanceof Number) {

			// it's a number
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.lessThan(
							XTMetaData.THE_VALUE_BIG_DECIMAL_KEY,
							value));

		} else if (value instanceof java.util.Date) {

			// it's a date
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.lessThan(
							XTMetaData.THE_VALUE_DATETIME_KEY,
							value));

		}

		// it's not a number or a date - nonsense
		return null;

	}

	/**
	 * Uses the same type dispatch and the same null result as greaterThan.
	 */
	public static EOQualifier lessThanOrEqualTo(
			String metaKey,
			Object value,
			String languageCode) {

		if (value instanceof Number) {

			// it's a number
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.lessThanOrEqualTo(
							XTMetaData.THE_VALUE_BIG_DECIMAL_KEY,
							value));

		} else if (value instanceof java.util.Date) {

			// it's a date
			return qualifier(
					metaKey,
					languageCode,
					ERXQ.lessThanOrEqualTo(
							XTMetaData.THE_VALUE_DATETIME_KEY,
							value));

		}

		// it's not a number or a date - nonsense
		return null;

	}

	/**
	 * isTrue and isFalse test the boolean value column of the metadata.
	 */
	public static EOQualifier isTrue(
			String metaKey,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.isTrue(
						XTMetaData.THE_VALUE_BOOLEAN_KEY));

	}

	public static EOQualifier isFalse(
			String metaKey,
			String languageCode) {

		return qualifier(
				metaKey,
				languageCode,
				ERXQ.isFalse(
						XTMetaData.THE_VALUE_BOOLEAN_KEY));

	}

}
