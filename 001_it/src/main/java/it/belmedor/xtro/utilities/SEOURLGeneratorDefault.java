package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSMutableArray;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;

import java.net.URLEncoder;
import java.text.Normalizer;

import org.jsoup.Jsoup;

public class SEOURLGeneratorDefault implements SEOURLGenerator {

	@Override
	public String rewrite(XTContainer cont, String s) {
		return s;
	}

	@Override
	public String nameNormalizer(String binomial) {
		return _nameNormalizer(binomial);
	}

	public static String _nameNormalizer(String binomial) {
		if (binomial != null) {
			// Strips HTML tags and decodes entities before filtering; _urlNormalizer skips this
			// step.
			binomial = Jsoup.parse(binomial).text();
			binomial = binomial.trim(); // remove leading and trailing spaces
			binomial = binomial.toUpperCase();

			// remove any apostrophe before dealing with diacritical characters
			binomial = binomial.replaceAll("L'", "L ");
			binomial = binomial.replaceAll("D'", "D ");
			binomial = binomial.replaceAll("UN'", "UN ");

			// Separate out the "combining diacritical marks" from the characters (combined figures) that can be
			// decomposed in that way. For example, ì can be decomposed into i + combining grave accent.
			String tmp = Normalizer.normalize(binomial, Normalizer.Form.NFD); // decompose
			// remove the diacritical characters
			tmp = tmp.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

			tmp = tmp.replaceAll("\\s", "-"); // replace all spaces with a dash
			tmp = tmp.replaceAll("_", "-"); // replace all underscores with a dash
			// The trailing ? lets the pattern also match empty strings, which removes nothing, so
			// each disallowed character is still dropped one at a time. Only uppercase letters
			// survive here, which is why the case is raised at the start and lowered at the end.
			tmp = tmp.replaceAll("[^0-9A-Z-_\\.]?", ""); // remove any character other than alphanumeric ones, underscore, dash and dot
			tmp = tmp.replaceAll("[-]+", "-"); // compress any dash
			// The length check keeps a lone "-" instead of returning an empty string. One removal
			// is enough because runs of dashes were compressed just above.
			if (tmp.startsWith("-") && tmp.length() > 1) {
				tmp = tmp.substring(1);
			}
			if (tmp.endsWith("-") && tmp.length() > 1) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			if (tmp.endsWith(".") && tmp.length() > 1) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			// If encoding throws, the filtered string is kept unencoded.
			try {
				tmp = URLEncoder.encode(tmp, "UTF-8");
			} catch (Exception e) {
			}
			return tmp.toLowerCase();
		}
		return null;
	}

	public static String _urlNormalizer(String binomial) {
		if (binomial != null) {
			binomial = binomial.trim(); // remove leading and trailing spaces
			binomial = binomial.toUpperCase();

			// remove any apostrophe before dealing with diacritical characters
			binomial = binomial.replaceAll("L'", "L ");
			binomial = binomial.replaceAll("D'", "D ");
			binomial = binomial.replaceAll("UN'", "UN ");

			// Separate out the "combining diacritical marks" from the characters (combined figures) that can be
			// decomposed in that way. For example, ì can be decomposed into i + combining grave accent.
			String tmp = Normalizer.normalize(binomial, Normalizer.Form.NFD); // decompose
			// remove the diacritical characters
			tmp = tmp.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

			tmp = tmp.replaceAll("\\s", "-"); // replace all spaces with a dash
			tmp = tmp.replaceAll("_", "-"); // replace all underscores with a dash
			// Keeps "/" so a multi-segment path survives. Unlike _nameNormalizer, the result is
			// not URL-encoded.
			tmp = tmp.replaceAll("[^0-9A-Z-_\\./]?", ""); // remove any character other than alphanumeric ones, underscore, dash, dot, forward slash
			tmp = tmp.replaceAll("[-]+", "-"); // compress any dash
			if (tmp.startsWith("-") && tmp.length() > 1) {
				tmp = tmp.substring(1);
			}
			if (tmp.endsWith("-") && tmp.length() > 1) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			if (tmp.endsWith(".") && tmp.length() > 1) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			return tmp.toLowerCase();
		}
		return null;
	}

	@Override
	public String urlNormalizer(String url) {
		return _urlNormalizer(url);
	}

	/**
	 * Encode the url to create a user friendly url
	 * @param cont
	 * @param languageCode
	 * @param prependLanguageCode
	 * @return properly formatted url (in the form language/name/name/name or just name/name/name without appending the language to the beginning) if all names of url elements are defined or null
	 */
	@Override
	public String seoURL(XTContainer cont, String languageCode, boolean prependLanguageCode) {
		NSMutableArray<XTContainer> path = cont.thePath().mutableClone();

		path.remove(0); // always remove the root container

		if (languageCode == null) {
			languageCode = AppSupport.MainLanguageCode();
		}

		boolean canCreateURL = true;
		String url = "", name, partialName;

		for (XTContainer c : path) {
			LocalizedTitle title = c.title(languageCode, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
			// Product catalog segments are always named from flagContainerClass, so a null title
			// is tolerated for them.
			boolean ignoreTitleContent = c.isProductCatalog();

			if (title == null || !title.hasContent()) {
				title = c.title(languageCode, XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
			}
			if (title == null && !ignoreTitleContent) {
				canCreateURL = false;
				break;
			}

			name = "";
			// The !ignoreTitleContent test must come first so a catalog's null title is never
			// dereferenced.
			if (!ignoreTitleContent && title.theURLFragment() != null) {
				// if we have an url fragment, url encode it and use it instead of the title content
				if (title.theURLFragment().length() == 1 && title.theURLFragment().equals("-")) {
					// A "-" fragment is a sentinel: the segment adds nothing but does not abort.
					// Normalized names cannot contain "<", so they never collide with it.
					name = "<empty>";
				} else {
					// url encode the name
					name = nameNormalizer(title.theURLFragment());
				}
			} else if (!ignoreTitleContent && title.hasContent()) {
				// apply some extra rules to the title. remove any di-acritical from the string
				name = nameNormalizer(title.theContent());
			} else {
				name = nameNormalizer(c.flagContainerClass());
			}

			if (name.length() > 0) {
				// remove the <empty> string
				partialName = (name.equals("<empty>")) ? "" : name;
				// add the / separator only when appending a non-empty name to a non-empty url
				url += (url.length() > 0 && partialName.length() > 0) ? "/" + partialName : partialName;
			} else {
				// Any segment that normalizes to an empty string makes the whole URL unavailable.
				canCreateURL = false;
				break;
			}
		}
		url = url.trim();
		if (cont.isFile() || cont.isMultimediaContent()) {
			// we append the file extension to the url as well
			String fileExtension = XTContainerHelper.fileExtension(cont, languageCode);
			if (fileExtension != null) {
				// The extension is added only if it is not already there, compared
				// case-insensitively.
				url = (!url.toLowerCase().endsWith("." + fileExtension.toLowerCase())) ? url + "." + fileExtension.toLowerCase() : url;
			}
		}

		if (canCreateURL && url.length() > 0) {
			return (prependLanguageCode) ? languageCode + "/" + url : url;
		} else if (canCreateURL && prependLanguageCode) {
			// Every segment was "<empty>", so only the language code is returned.
			return languageCode;
		} else if (!canCreateURL && prependLanguageCode) {
			// try with an alternative language

			String altLang = XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode);

			String lang = AppSupport.MainLanguageCode().equalsIgnoreCase(altLang) ? AppSupport.MainLanguageCode() : altLang;

			// The recursive call passes false, so it cannot recurse again. The prefix stays the
			// requested language code.
			String altURL = seoURL(cont, lang, false);
			return (altURL != null) ? languageCode + "/" + altURL : null;
		}
		return null;
	}
}
