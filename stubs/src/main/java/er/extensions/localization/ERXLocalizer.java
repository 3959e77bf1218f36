// Stand-in for the Wonder API er.extensions.localization.ERXLocalizer: localized strings per language, read from the "<Language>.lproj/Localizable.strings" resources (ASCII property lists) on the classpath.
package er.extensions.localization;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSPropertyListSerialization;

import er.extensions.foundation.ERXProperties;

public class ERXLocalizer implements NSKeyValueCoding {

	/** The strings files read for each language, in this order (later files win). */
	public static final String StringsFileNamesKey = "er.extensions.ERXLocalizer.fileNamesToWatch";

	private static final Map<String, ERXLocalizer> localizers = new ConcurrentHashMap<String, ERXLocalizer>();
	private static final ThreadLocal<ERXLocalizer> current = new ThreadLocal<ERXLocalizer>();
	private static volatile String defaultLanguage;

	private final String language;
	private final Map<String, String> strings = new ConcurrentHashMap<String, String>();

	protected ERXLocalizer(String language) {
		this.language = language;
		load();
	}

	/** Fills the strings from every "<language>.lproj/<name>.strings" resource on the classpath. */
	private void load() {
		NSArray<?> names = ERXProperties.arrayForKeyWithDefault(StringsFileNamesKey, new NSArray<String>("Localizable"));
		for (Object name : names) {
			String file = name.toString().endsWith(".strings") ? name.toString() : name + ".strings";
			for (URL url : resources(language + ".lproj/" + file)) {
				try (InputStream in = url.openStream()) {
					NSDictionary<String, Object> d = NSPropertyListSerialization
							.dictionaryForString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					for (Map.Entry<String, Object> e : d.entrySet()) {
						if (e.getValue() != null) {
							strings.put(e.getKey(), e.getValue().toString());
						}
					}
				} catch (IOException | IllegalArgumentException e) {
					throw new IllegalStateException("cannot read the localized strings " + url + ": " + e.getMessage(), e);
				}
			}
		}
	}

	private static List<URL> resources(String path) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = ERXLocalizer.class.getClassLoader();
		}
		try {
			List<URL> urls = new ArrayList<URL>(Collections.list(cl.getResources(path)));
			Collections.reverse(urls);
			return urls;
		} catch (IOException e) {
			return Collections.emptyList();
		}
	}

	private static boolean hasStrings(String language) {
		return !resources(language + ".lproj/Localizable.strings").isEmpty();
	}

	public static String defaultLanguage() {
		String l = defaultLanguage;
		return l != null ? l : ERXProperties.stringForKeyWithDefault("er.extensions.ERXLocalizer.defaultLanguage", "English");
	}

	public static void setDefaultLanguage(String language) {
		defaultLanguage = language;
	}

	public static ERXLocalizer localizerForLanguage(String language) {
		String l = language == null ? defaultLanguage() : language;
		return localizers.computeIfAbsent(l, ERXLocalizer::new);
	}

	/** The localizer of the first language that has strings, else of the first language (the default for none). */
	public static ERXLocalizer localizerForLanguages(NSArray<String> languages) {
		if (languages == null || languages.isEmpty()) {
			return defaultLocalizer();
		}
		for (String l : languages) {
			if (l != null && (localizers.containsKey(l) || hasStrings(l))) {
				return localizerForLanguage(l);
			}
		}
		return localizerForLanguage(languages.get(0));
	}

	public static ERXLocalizer defaultLocalizer() {
		return localizerForLanguage(defaultLanguage());
	}

	public static ERXLocalizer englishLocalizer() {
		return localizerForLanguage("English");
	}

	/** The localizer set for this thread, else the default one. */
	public static ERXLocalizer currentLocalizer() {
		ERXLocalizer l = current.get();
		return l != null ? l : defaultLocalizer();
	}

	/** Drops every localizer, with the strings set on them; the next use reads the resources again. */
	public static void resetCache() {
		localizers.clear();
	}

	public String language() {
		return language;
	}

	/** The ISO 639-1 code of the language ("Italian" gives "it"), or the language name lower-cased. */
	public String languageCode() {
		for (Locale locale : Locale.getAvailableLocales()) {
			if (!locale.getLanguage().isEmpty() && locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language)) {
				return locale.getLanguage();
			}
		}
		return language.toLowerCase();
	}

	/** The string for the key, or null. */
	public String localizedStringForKey(String key) {
		return key == null ? null : strings.get(key);
	}

	/** The string for the key, or the key itself. */
	public String localizedStringForKeyWithDefault(String key) {
		String s = localizedStringForKey(key);
		return s != null ? s : key;
	}

	/** The plural of an English word for counts other than one (city/cities, box/boxes, page/pages). */
	public String plurifiedString(String s, int count) {
		if (s == null || count == 1 || s.isEmpty()) {
			return s;
		}
		String lower = s.toLowerCase();
		if (lower.endsWith("y") && s.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
			return s.substring(0, s.length() - 1) + (Character.isUpperCase(s.charAt(s.length() - 1)) ? "IES" : "ies");
		}
		if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh")) {
			return s + (Character.isUpperCase(s.charAt(s.length() - 1)) ? "ES" : "es");
		}
		return s + (Character.isUpperCase(s.charAt(s.length() - 1)) ? "S" : "s");
	}

	/** Key-value coding reads localized strings (the key itself when there is none). */
	@Override
	public Object valueForKey(String key) {
		return localizedStringForKeyWithDefault(key);
	}

	/** Sets the string for the key in this localizer, until resetCache. */
	@Override
	public void takeValueForKey(Object value, String key) {
		if (key == null) {
			return;
		}
		if (value == null) {
			strings.remove(key);
		} else {
			strings.put(key, value.toString());
		}
	}

	@Override
	public String toString() {
		return "<ERXLocalizer " + language + ">";
	}
}
