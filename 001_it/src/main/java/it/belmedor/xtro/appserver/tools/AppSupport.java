package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSSelector;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPIOUtilities;
import it.belmedor.utilities.XTInMemoryCache;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.Xtro;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.mongodb.XTMongoDelegate;
import it.belmedor.xtro.mongodb.XTMongoNotificationListener;
import it.belmedor.xtro.utilities.XTLoggerUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Format;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * Application support of the framework: settings, site lookup, file helpers, crypters, caches and
 * the CDN resource dispatch. One instance is owned by the application (XtroApplication.support());
 * the settings and helpers are static.
 *
 * Settings are read through XtroProperties, with keys named "it.belmedor.xtro.<Name>" unless the
 * framework already reads the same setting under another key. The settings that are edited in the
 * back office (XTPropertiesBrowser) are XTProperty rows keyed "<this class name>.<Name>".
 */
public class AppSupport {

	private static final Logger log = Logger.getLogger(AppSupport.class);

	private static final String PREFIX = "it.belmedor.xtro.";

	/** Key prefix of the settings stored as XTProperty rows. */
	private static final String DB_PREFIX = AppSupport.class.getName() + ".";

	/* ===================================== */
	/* FLAGS */
	/* ===================================== */

	/** String form of a yes/no setting. */
	public static final String FLAG_YES = "YES";
	public static final String FLAG_NO = "NO";

	/** Integer form of a flag column. */
	public static final Integer FLAG_TRUE = 1;
	public static final Integer FLAG_FALSE = 0;

	/** CSS class of a selected item. */
	public static final String CLASS_SELECTED = "selected";

	/** When set, pages never run stateless, so the session is always kept. */
	public static final boolean KEEP_SESSIONS = XtroProperties.booleanForKeyWithDefault(PREFIX + "KEEP_SESSIONS", false);

	/* ===================================== */
	/* LANGUAGES AND SITE */
	/* ===================================== */

	public static String MainLanguageCode() {
		return XtroProperties.stringForKeyWithDefault("XT.DEFAULT_LANG", "ita").toLowerCase();
	}

	public static final String MAIN_LANGUAGE_CODE = MainLanguageCode();

	/** Language used when a content is missing in the requested one; null when none is set. */
	public static final String ALTERNATIVE_LANGUAGE_CODE = XtroProperties.stringForKey("XT.alternativeMainLanguageCode");

	private static NSArray<String> languageCodes;
	private static NSArray<String> languages;

	/**
	 * The lc3 codes of the site languages, lowercase, from the comma separated setting. The main
	 * language is always first.
	 */
	public static synchronized NSArray<String> LanguageCodes() {
		if (languageCodes == null) {
			NSMutableArray<String> codes = new NSMutableArray<String>();
			codes.addObject(MainLanguageCode());
			String value = XtroProperties.stringForKeyWithDefault(PREFIX + "LanguageCodes", MainLanguageCode());
			for (String code : value.split(",")) {
				code = code.trim().toLowerCase();
				if (code.length() > 0 && !codes.contains(code)) {
					codes.addObject(code);
				}
			}
			languageCodes = codes.immutableClone();
		}
		return languageCodes;
	}

	/**
	 * The XPLanguage labels (as used by the localizers, e.g. "Italian") of LanguageCodes(), in the
	 * same order. Codes without an XPLanguage row are left out.
	 */
	public static synchronized NSArray<String> Languages() {
		if (languages == null) {
			NSMutableArray<String> labels = new NSMutableArray<String>();
			for (String code : LanguageCodes()) {
				String label = XPLanguageServices.labelForCode(code);
				if (label != null && !labels.contains(label)) {
					labels.addObject(label);
				}
			}
			languages = labels.immutableClone();
		}
		return languages;
	}

	/** The full label of a language code, e.g. "ita" gives "Italian"; null when unknown. */
	public static String extendedLanguageLabel(EOEditingContext ec, String languageCode) {
		XPLanguage language = XPLanguageServices.languageByCode(ec, languageCode);
		return language != null ? language.label() : null;
	}

	/** Country code used when a request gives none. */
	public static String mainCountryCode() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "mainCountryCode", "it");
	}

	public static XPCountry Italy(EOEditingContext ec) {
		return XPCountry.fetchXPCountry(ec, XPCountry.COUNTRY_I_D_2.likeInsensitive("it"));
	}

	/** Name (XTContainer.theName) of the SITE container of this application. */
	public static final String SITE_NAME = XtroProperties.stringForKeyWithDefault(PREFIX + "SiteName", "Site");

	public static String SiteName() {
		return SITE_NAME;
	}

	/**
	 * The SITE container in the given editing context. Throws when it does not exist or is not
	 * unique.
	 */
	public static XTContainer Site(EOEditingContext ec) {
		return XTContainer.fetchRequiredXTContainer(ec,
				XTContainer.THE_NAME.is(SiteName()).and(XTContainer.FLAG_CONTAINER_CLASS.is(XTClass.SITE.name())));
	}

	public static String SiteURL() {
		return XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.SITE_URL", "http://cms.example");
	}

	public static String ModelName() {
		return XtroProperties.stringForKeyWithDefault("XT.DEFAULT.MODEL_NAME", "XTCms");
	}

	public static String xtroFrameworkName() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "xtroFrameworkName", "Xtro");
	}

	/** Class names whose XTProperty keys are grouped in the properties browser. */
	public static String[] PropertiesKeyClasses() {
		return new String[] { AppSupport.class.getName(), XTApplication.class.getName(), XTContainer.class.getName(),
				XTProduct.class.getName() };
	}

	public static final String repositoryRootPath = XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_PATH", "/var/www/demo_cms/repository");

	/** Folder of the editor and newsletter templates, beside the repository by default. */
	public static String EditorTemplateFolderPath() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "EditorTemplateFolderPath", repositoryRootPath.replace("/repository", "/templates"));
	}

	/** URL of EditorTemplateFolderPath(), ending with "/". */
	public static String EditorTemplateFolderURL() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "EditorTemplateFolderURL",
				XtroProperties.stringForKeyWithDefault("XT.DOCUMENT_ROOT_URL", "/demo_cms/repository/").replace("/repository", "/templates"));
	}

	/* ===================================== */
	/* SETTINGS */
	/* ===================================== */

	private static boolean flag(String name, boolean defaultValue) {
		return XtroProperties.booleanForKeyWithDefault(PREFIX + name, defaultValue);
	}

	/** A setting stored as XTProperty row, created with the default on first read. */
	private static Object dbSetting(String name, Object defaultValue) {
		return XTProperty.valueOf(DB_PREFIX + name, defaultValue);
	}

	/** The single value of a setting read from an XTProperty (a one element array gives its element). */
	private static Object single(Object value) {
		if (value instanceof NSArray) {
			NSArray<?> values = (NSArray<?>) value;
			return values.count() > 0 ? values.objectAtIndex(0) : null;
		}
		return value;
	}

	private static boolean dbFlag(String name, boolean defaultValue) {
		Object value = single(dbSetting(name, Boolean.valueOf(defaultValue)));
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
	}

	private static String dbString(String name, String defaultValue) {
		Object value = single(dbSetting(name, defaultValue));
		return value != null ? value.toString() : defaultValue;
	}

	public static Boolean TestApplication() {
		return flag("TestApplication", false);
	}

	public static boolean EnableAdministration() {
		return flag("EnableAdministration", true);
	}

	public static boolean EnableXTLogger() {
		return flag("EnableXTLogger", true);
	}

	public static boolean EnableStatistics() {
		return flag("EnableStatistics", false);
	}

	public static boolean StoreLanguageInCookies() {
		return XtroProperties.stringForKeyWithDefault("XT.STORE_LANGUAGE_IN_COOKIES", FLAG_YES).equalsIgnoreCase(FLAG_YES);
	}

	public static boolean StoreUserInCookies() {
		return flag("StoreUserInCookies", false);
	}

	public static boolean redirectWebObjectsURLs() {
		return flag("redirectWebObjectsURLs", false);
	}

	public static boolean redirectToNormalizedURL() {
		return flag("redirectToNormalizedURL", false);
	}

	public static boolean AutogenerateSEOURL() {
		return flag("AutogenerateSEOURL", false);
	}

	public static boolean AutoredirectSEOURL() {
		return flag("AutoredirectSEOURL", false);
	}

	public static boolean xpResponseCompressionEnabled() {
		return flag("xpResponseCompressionEnabled", false);
	}

	public static boolean UseNames() {
		return flag("UseNames", false);
	}

	public static Boolean UseStaticMultimediaResources() {
		return flag("UseStaticMultimediaResources", false);
	}

	public static boolean GetImageSize() {
		return flag("GetImageSize", false);
	}

	public static Boolean UseWarehouses() {
		return flag("UseWarehouses", false);
	}

	public static boolean OrderNotifyUpdate() {
		return flag("OrderNotifyUpdate", false);
	}

	public static boolean OrderNotifyDeletion() {
		return flag("OrderNotifyDeletion", false);
	}

	public static boolean PermitsPositionForCategories() {
		return flag("PermitsPositionForCategories", false);
	}

	public static boolean ShowNewsletterRelatedMultimediaContents() {
		return flag("ShowNewsletterRelatedMultimediaContents", false);
	}

	public static boolean keepTimeInPublishedDate() {
		return flag("keepTimeInPublishedDate", false);
	}

	public static boolean removeHTMLComments() {
		return flag("removeHTMLComments", false);
	}

	public static boolean useOnlyUsername() {
		return flag("useOnlyUsername", false);
	}

	public static boolean emptyPositionOnCopy() {
		return flag("emptyPositionOnCopy", false);
	}

	public static boolean enableGlobalCache() {
		return flag("enableGlobalCache", false);
	}

	public static boolean useImageMagick() {
		return flag("useImageMagick", false);
	}

	public static Boolean EditorKeepStyles() {
		return flag("EditorKeepStyles", false);
	}

	/** Rich text editor of the back office: "tinymce", "tinymce4" or "wysihtml5". */
	public static String editorName() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "editorName", "tinymce");
	}

	public static BigDecimal defaultVATPercentage() {
		return XtroProperties.bigDecimalForKeyWithDefault(PREFIX + "defaultVATPercentage", new BigDecimal("22"));
	}

	public static String AdminEmail() {
		return dbString("AdminEmail", XtroProperties.stringForKeyWithDefault("er.javamail.adminEmail", "info@mailhost.example"));
	}

	/** AdminEmail() split on commas or semicolons. */
	public static NSArray<String> AdminEmails() {
		NSMutableArray<String> emails = new NSMutableArray<String>();
		String value = AdminEmail();
		if (value != null) {
			for (String email : value.split("[,;]")) {
				if (email.trim().length() > 0) {
					emails.addObject(email.trim());
				}
			}
		}
		return emails;
	}

	/** Mail of every site goes through the admin address. */
	public static boolean CentralizeEmail() {
		return dbFlag("CentralizeEmail", false);
	}

	public static boolean AllowCustomizedDirectAction() {
		return dbFlag("AllowCustomizedDirectAction", false);
	}

	public static boolean AllowTestStage() {
		return dbFlag("AllowTestStage", false);
	}

	public static boolean EnableTemplates() {
		return dbFlag("EnableTemplates", false);
	}

	/** Whether the container editor offers the behaviour; the stored setting is first made from the site's "it.belmedor.xtro.UseTheBehaviour". */
	public static boolean UseTheBehaviour() {
		return dbFlag("UseTheBehaviour", flag("UseTheBehaviour", false));
	}

	public static String creditsTitle() {
		return dbString("creditsTitle", "xtro&trade; by belmeDor.it");
	}

	public static String creditsFooter() {
		return dbString("creditsFooter", "xtro&trade; by belmeDor.it");
	}

	public static String EmailPersonalName() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "EmailPersonalName", SiteName());
	}

	public static String EmailSubjectPrefix() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "EmailSubjectPrefix", "[" + SiteName() + "]");
	}

	public static String EmailSignature() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "EmailSignature", SiteName());
	}

	/** When set, the newsletter samples also go to XPDebugEmailAddress(). */
	public static boolean XPDebugEmail() {
		return flag("XPDebugEmail", false);
	}

	public static String XPDebugEmailAddress() {
		return XtroProperties.stringForKeyWithDefault(PREFIX + "XPDebugEmailAddress", XtroProperties.stringForKey("er.javamail.adminEmail"));
	}

	/* ===================================== */
	/* IMAGES AND UPLOADS */
	/* ===================================== */

	private static Integer size(String name, int defaultValue) {
		return XtroProperties.intForKeyWithDefault(PREFIX + name, defaultValue);
	}

	public static Integer SizeFullWidth() {
		return size("SizeFullWidth", 640);
	}

	public static Integer SizeFullHeight() {
		return size("SizeFullHeight", 640);
	}

	public static Integer SizeThumbWidth() {
		return size("SizeThumbWidth", 128);
	}

	public static Integer SizeThumbHeight() {
		return size("SizeThumbHeight", 128);
	}

	public static Integer SizeIconWidth() {
		return size("SizeIconWidth", 64);
	}

	public static Integer SizeIconHeight() {
		return size("SizeIconHeight", 64);
	}

	/** JPEG quality, 0 to 100. */
	public static Integer ImageQuality() {
		return size("ImageQuality", 90);
	}

	/** Whether the uploaded original is resized to the full size. */
	public static Boolean ResizeOriginal() {
		return flag("ResizeOriginal", true);
	}

	/** Upload limit in MB, the same XTProperty the back office reads. */
	private static long maxFileSizeMB() {
		Object value = single(XTProperty.valueOf(XTApplication.class.getName() + ".maxFileSize", 500));
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value != null ? Long.parseLong(value.toString().trim()) : 500;
	}

	/** Upload limit in bytes. */
	public static long MaxFileSize() {
		return maxFileSizeMB() * 1024 * 1024;
	}

	/** Upload limit for the upload widgets, e.g. "500mb". */
	public static String maxFileSize() {
		return maxFileSizeMB() + "mb";
	}

	/** Width and height of an image file, read from its header; null when it cannot be read. */
	public static Dimension imageDimension(String path) {
		if (path == null) {
			return null;
		}
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
			if (in == null) {
				return null;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			log.debug("cannot read image size of " + path, e);
			return null;
		}
	}

	public static Dimension getImageDim(String path) {
		return imageDimension(path);
	}

	/* ===================================== */
	/* FILES AND COMMANDS */
	/* ===================================== */

	/**
	 * Runs a command and waits for it. The output is logged; a failure is logged, not thrown.
	 */
	public static void exec(String[] command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			p.getOutputStream().close();
			try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = out.readLine()) != null) {
					log.debug(line);
				}
			}
			int status = p.waitFor();
			if (status != 0) {
				log.warn("exit status " + status + " of " + String.join(" ", command));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			log.error("interrupted: " + String.join(" ", command));
		} catch (IOException e) {
			log.error("cannot run " + String.join(" ", command), e);
		}
	}

	private static void makeParent(File destination) {
		File parent = destination.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	/** Copies a file, replacing the destination. */
	public static void cp(File source, File destination) throws IOException {
		makeParent(destination);
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Moves a file, replacing the destination. */
	public static void mv(File source, File destination) throws IOException, InterruptedException {
		makeParent(destination);
		Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void MoveFile(File source, File destination) throws IOException, InterruptedException {
		mv(source, destination);
	}

	public static void moveFile(String sourcePath, String destinationPath) throws IOException, InterruptedException {
		mv(new File(sourcePath), new File(destinationPath));
	}

	/** Writes the whole input to the output and closes both. */
	public static void moveFile(FileInputStream in, FileOutputStream out) throws IOException {
		try {
			in.transferTo(out);
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/** Copies a file; with deleteOriginal the source is removed afterwards. */
	public static void copyFiles(File source, File destination, boolean deleteOriginal) throws IOException {
		cp(source, destination);
		if (deleteOriginal) {
			Files.delete(source.toPath());
		}
	}

	public static void rm(String path) {
		try {
			Files.deleteIfExists(new File(path).toPath());
		} catch (IOException e) {
			log.error("cannot delete " + path, e);
		}
	}

	/** Removes accents and other diacritics, e.g. "perché" gives "perche". */
	public static String removeAccents(String value) {
		if (value == null) {
			return null;
		}
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/* ===================================== */
	/* CRYPTERS */
	/* ===================================== */

	/**
	 * Blowfish (CBC, random IV put before the cipher text) with a key derived from a setting.
	 * The result is URL safe Base64. Outside development mode a missing key makes every call throw
	 * IllegalStateException.
	 */
	public static class Crypter {

		private final String keyProperty;
		private SecretKeySpec key;
		private final SecureRandom random = new SecureRandom();

		public Crypter(String keyProperty) {
			this.keyProperty = keyProperty;
		}

		private synchronized SecretKeySpec key() {
			if (key == null) {
				String secret = XtroProperties.stringForKeyWithDefault(keyProperty,
						ERXApplication.isDevelopmentModeSafe() ? keyProperty + "-development-key" : null);
				if (secret == null || secret.length() < 16) {
					throw new IllegalStateException("Crypter key is not configured, please set the '" + keyProperty + "' property (at least 16 characters).");
				}
				try {
					byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
					key = new SecretKeySpec(digest, "Blowfish");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return key;
		}

		public String encrypt(String value) {
			if (value == null) {
				return null;
			}
			try {
				byte[] iv = new byte[8];
				random.nextBytes(iv);
				Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
				byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
				byte[] result = new byte[iv.length + data.length];
				System.arraycopy(iv, 0, result, 0, iv.length);
				System.arraycopy(data, 0, result, iv.length, data.length);
				return Base64.getUrlEncoder().withoutPadding().encodeToString(result);
			} catch (IllegalStateException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("encryption failed", e);
			}
		}

		public String decrypt(String value) {
			if (value == null) {
				return null;
			}
			try {
				byte[] all = Base64.getUrlDecoder().decode(value.trim());
				Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 8));
				return new String(cipher.doFinal(all, 8, all.length - 8), StandardCharsets.UTF_8);
			} catch (IllegalStateException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalArgumentException("value cannot be decrypted", e);
			}
		}
	}

	/** Crypter of the user ids sent in links (newsletter uid). */
	public static final Crypter blowfishCrypter = new Crypter(PREFIX + "blowfishCrypterKey");

	/** Crypter of the stored password hashes. */
	public static final Crypter pwdCrypter = new Crypter(PREFIX + "pwdCrypterKey");

	/* ===================================== */
	/* CONTAINER ACCESS */
	/* ===================================== */

	/** container id -> (user id, or 0 without user) -> valid */
	private static final Map<Integer, Map<Integer, Boolean>> containerAccessCache = new ConcurrentHashMap<Integer, Map<Integer, Boolean>>();

	/**
	 * A container outside a user managed path is valid for everybody. Inside one it is valid for
	 * admin users, and for a valid user who is among the users of the managing container or in one
	 * of its users groups; a managing container with no users and no groups admits every valid
	 * user.
	 */
	public static boolean ValidContainerForUser(XTContainer container, XTUser user) {
		if (container == null) {
			return false;
		}
		Integer containerID = container.idXTContainer();
		Integer userID = user != null ? user.idXTUser() : Integer.valueOf(0);
		if (containerID != null && userID != null) {
			Map<Integer, Boolean> byUser = containerAccessCache.get(containerID);
			Boolean cached = byUser != null ? byUser.get(userID) : null;
			if (cached != null) {
				return cached;
			}
		}
		boolean valid = validContainerForUser(container, user);
		if (containerID != null && userID != null) {
			containerAccessCache.computeIfAbsent(containerID, k -> new ConcurrentHashMap<Integer, Boolean>()).put(userID, valid);
		}
		return valid;
	}

	private static boolean validContainerForUser(XTContainer container, XTUser user) {
		if (!container.isInUserManagedPath()) {
			return true;
		}
		if (user == null) {
			return false;
		}
		XTUser u = user;
		if (container.editingContext() != null && user.editingContext() != container.editingContext()) {
			u = user.localInstanceIn(container.editingContext());
		}
		if (u.isAdminUser()) {
			return true;
		}
		if (!u.isValid()) {
			return false;
		}
		NSArray<XTUser> users = container.theUsersInherited();
		NSArray<XTUsersGroup> groups = container.usersGroupsInherited();
		if ((users == null || users.isEmpty()) && (groups == null || groups.isEmpty())) {
			return true;
		}
		if (users != null && users.contains(u)) {
			return true;
		}
		if (groups != null) {
			for (XTUsersGroup group : u.allUsersGroups()) {
				if (groups.contains(group)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops cached results of ValidContainerForUser. Access is inherited from the parents, so a
	 * container change drops every entry; a user change drops that user's entries; with no
	 * argument everything is dropped.
	 */
	public static void FlushContainerAccessCache(Integer containerID, Integer userID) {
		if (containerID != null || userID == null) {
			containerAccessCache.clear();
			return;
		}
		for (Map<Integer, Boolean> byUser : containerAccessCache.values()) {
			byUser.remove(userID);
		}
	}

	/* ===================================== */
	/* CDN */
	/* ===================================== */

	private static WOResponse notFound() {
		return new ERXResponse("not found", 404);
	}

	private static WOResponse streamResponse(InputStream in, long length, String contentType) {
		ERXResponse response = new ERXResponse();
		response.setStatus(200);
		response.setHeader(contentType, "content-type");
		response.setHeader("public, max-age=31536000", "cache-control");
		response.setContentStream(in, 4096, length);
		return response;
	}

	/**
	 * Serves the URLs built for the CDN: "/xsr-img/<id>/<lang>/<w>x<h>/<version>/<title>" (an image
	 * of a published container outside user managed paths, resized when needed) and
	 * "/xsr-bundle/<stamp>/<framework>/<file>" (a web server resource). Any other request gives
	 * null, so the application dispatches it as usual.
	 */
	public static WOResponse dispatchCDNRequest(WORequest request) {
		String path = request.uri();
		if (path == null) {
			return null;
		}
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String imgKey = "/" + XtroApplication.wsr_img_key + "/";
		String bundleKey = "/" + XtroApplication.wsr_bundle_key + "/";
		int i = path.indexOf(imgKey);
		if (i >= 0) {
			return dispatchImage(path.substring(i + imgKey.length()));
		}
		i = path.indexOf(bundleKey);
		if (i >= 0) {
			return dispatchBundle(path.substring(i + bundleKey.length()));
		}
		return null;
	}

	private static WOResponse dispatchImage(String rest) {
		String[] parts = rest.split("/");
		if (parts.length < 3) {
			return notFound();
		}
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			Integer id = Integer.valueOf(parts[0]);
			String languageCode = parts[1];
			String[] size = parts[2].split("x");
			int w = Integer.parseInt(size[0]);
			int h = Integer.parseInt(size[1]);
			XTContainer container = XTContainer.fetchXTContainer(ec, id);
			if (container == null || !container.isPublished() || container.isInUserManagedPath()) {
				return notFound();
			}
			LocalizedMultimediaContent mc = container.multimediaContent(languageCode);
			if (mc == null) {
				return notFound();
			}
			String filePath;
			if (w == mc.theWidth() && h == mc.theHeight()) {
				filePath = mc.theFilePath();
			} else if (w == mc.theWidthIcon() && h == mc.theHeightIcon()) {
				filePath = mc.theIconPath();
			} else if (w == mc.theWidthThumb() && h == mc.theHeightThumb()) {
				filePath = mc.theThumbPath();
			} else {
				filePath = mc.theFilePath(w, h);
			}
			File file = filePath != null ? new File(filePath) : null;
			if (file == null || !file.isFile()) {
				return notFound();
			}
			String contentType = mc.theMimeType() != null ? mc.theMimeType() : XPIOUtilities.mimeType(mc.theExtension());
			return streamResponse(new FileInputStream(file), file.length(), contentType);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return notFound();
		} catch (IOException e) {
			log.error("cannot serve " + rest, e);
			return notFound();
		} finally {
			ec.dispose();
		}
	}

	private static WOResponse dispatchBundle(String rest) {
		String[] parts = rest.split("/", 3);
		if (parts.length < 3) {
			return notFound();
		}
		try {
			String framework = URLDecoder.decode(parts[1], "UTF-8");
			String fileName = URLDecoder.decode(parts[2], "UTF-8");
			if (fileName.contains("..")) {
				return notFound();
			}
			URL url = ERXApplication.application().resourceManager().pathURLForResourceNamed(fileName, framework, null);
			if (url == null) {
				return notFound();
			}
			byte[] data;
			try (InputStream in = url.openStream()) {
				data = in.readAllBytes();
			}
			String extension = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.') + 1) : null;
			return streamResponse(new ByteArrayInputStream(data), data.length, XPIOUtilities.mimeType(extension));
		} catch (IOException e) {
			log.error("cannot serve " + rest, e);
			return notFound();
		}
	}

	/* ===================================== */
	/* MONGODB */
	/* ===================================== */

	/** Mirror of the containers in MongoDB; null unless "it.belmedor.xtro.mongodb.enabled" is set. */
	public static XTMongoDelegate xtMongoDelegate;

	public static boolean enableMongoUpdate = flag("enableMongoUpdate", true);
	public static boolean enableMongoDeletion = flag("enableMongoDeletion", true);

	/* ===================================== */
	/* START-UP */
	/* ===================================== */

	private static boolean dbSetupDone = false;

	/** Set by the database framework once the schema checks ran. */
	public static void setDbSetupDone(boolean value) {
		dbSetupDone = value;
		log.info("db setup done: " + value);
	}

	private final ERXApplication application;

	public final String typeContent = LocalizedContent.CONTENT_KIND;
	public final String typeHead = LocalizedContent.HEAD_KIND;
	public final String typeIntro = LocalizedContent.INTRODUCTION_KIND;

	/** Set by components that wrote their own content type in the response. */
	public boolean contentTypeModified = false;

	public AppSupport(ERXApplication application) {
		this.application = application;
	}

	/**
	 * Posts Xtro.AppSupportInitializationNotification, starts the MongoDB mirror when enabled,
	 * starts tracking the sessions, then posts Xtro.AppSupportDidFinishInitializationNotification.
	 * It runs more than once (application constructor and did-finish-initialization); the shared
	 * parts start only once.
	 */
	public void initialization() {
		log.info("AppSupport initialization, site " + SiteName() + ", languages " + LanguageCodes() + ", db setup done: " + dbSetupDone);
		NSNotificationCenter.defaultCenter().postNotification(Xtro.AppSupportInitializationNotification, this);
		synchronized (AppSupport.class) {
			if (xtMongoDelegate == null && flag("mongodb.enabled", false)) {
				try {
					xtMongoDelegate = new XTMongoDelegate();
					XTMongoNotificationListener.setDelegate(xtMongoDelegate);
				} catch (Exception e) {
					log.error("MongoDB support not started", e);
				}
			}
			SessionsObserver.register();
		}
		NSNotificationCenter.defaultCenter().postNotification(Xtro.AppSupportDidFinishInitializationNotification, this);
	}

	/* ===================================== */
	/* SESSIONS */
	/* ===================================== */

	/** Keeps the live sessions of this instance, from the session notifications. */
	public static class SessionsObserver {
		private static final Map<String, WOSession> sessions = new ConcurrentHashMap<String, WOSession>();
		private static SessionsObserver instance;

		static void register() {
			if (instance == null) {
				instance = new SessionsObserver();
				Class<?>[] notificationClass = new Class[] { NSNotification.class };
				NSNotificationCenter.defaultCenter().addObserver(instance,
						new NSSelector("sessionDidCreate", notificationClass), "SessionDidCreateNotification", null);
				NSNotificationCenter.defaultCenter().addObserver(instance,
						new NSSelector("sessionDidTimeOut", notificationClass), "SessionDidTimeOutNotification", null);
			}
		}

		public void sessionDidCreate(NSNotification notification) {
			if (notification.object() instanceof WOSession) {
				WOSession session = (WOSession) notification.object();
				sessions.put(session.sessionID(), session);
			}
		}

		/** The notification object is the session id. */
		public void sessionDidTimeOut(NSNotification notification) {
			if (notification.object() != null) {
				sessions.remove(notification.object().toString());
			}
		}
	}

	public NSArray<XtroSession> openSessions() {
		NSMutableArray<XtroSession> result = new NSMutableArray<XtroSession>();
		for (WOSession session : SessionsObserver.sessions.values()) {
			if (session instanceof XTSession) {
				result.addObject(((XTSession) session).xtro());
			}
		}
		return result;
	}

	public void removeSessionFromList(XtroSession session) {
		if (session != null && session.session() != null) {
			SessionsObserver.sessions.remove(session.session().sessionID());
		}
	}

	/* ===================================== */
	/* INSTANCE SERVICES */
	/* ===================================== */

	public XTLoggerUtilities xtLogger() {
		return XTLoggerUtilities.getInstance();
	}

	private XTInMemoryCache<String, Object> inMemoryCache;

	/** Time to live and sweep interval in seconds. */
	public synchronized XTInMemoryCache<String, Object> getInMemoryCache() {
		if (inMemoryCache == null) {
			inMemoryCache = new XTInMemoryCache<String, Object>(
					XtroProperties.longForKeyWithDefault(PREFIX + "InMemoryCacheTimeToLive", 3600),
					XtroProperties.longForKeyWithDefault(PREFIX + "InMemoryCacheTimerInterval", 300),
					XtroProperties.intForKeyWithDefault(PREFIX + "InMemoryCacheMaxItems", 500));
		}
		return inMemoryCache;
	}

	/** Running newsletter deliveries by newsletter container id. */
	private final NSMutableDictionary<Integer, Object> newslettersDeliveryHandler = new NSMutableDictionary<Integer, Object>();

	public NSMutableDictionary<Integer, Object> getNewslettersDeliveryHandler() {
		return newslettersDeliveryHandler;
	}

	/** Drops the cached settings and properties after a change in the back office. */
	public void clearCaches() {
		XTProperty.FlushCaches();
		synchronized (AppSupport.class) {
			languageCodes = null;
			languages = null;
		}
		FlushContainerAccessCache(null, null);
		getInMemoryCache().clearCaches();
	}

	public Boolean enabledModuleEcommerce() {
		return flag("enabledModuleEcommerce", false);
	}

	public Boolean enabledModuleMetaData() {
		return flag("enabledModuleMetaData", false);
	}

	public Boolean enabledModuleNewsletter() {
		return flag("enabledModuleNewsletter", false);
	}

	public Boolean enabledModuleSMSCampaign() {
		return flag("enabledModuleSMSCampaign", false);
	}

	/** Container classes shown as pages of their own. */
	public NSArray<String> containerClassesWithPage() {
		String value = XtroProperties.stringForKeyWithDefault(PREFIX + "containerClassesWithPage", "SITE,SECTION,CONTENT,PRODUCT,PHOTO_GALLERY");
		NSMutableArray<String> classes = new NSMutableArray<String>();
		for (String clazz : value.split(",")) {
			if (clazz.trim().length() > 0) {
				classes.addObject(clazz.trim());
			}
		}
		return classes;
	}

	/** Base URL of the direct actions, e.g. "/Apps/WebObjects/App.woa/wa/". */
	public String theDirectActionURL() {
		return XtroProperties.adaptorURL() + application.name() + ".woa/wa/";
	}

	private Map<String, String> pageClassNames;

	/**
	 * The page class (implementing XTBasicInterface) of the application whose simple name, in
	 * lower case, is the given name, e.g. "viewsection"; null when there is none. The classes are
	 * looked up under the package of the application class.
	 */
	public synchronized String pathClassName(String name) {
		if (pageClassNames == null) {
			pageClassNames = new ConcurrentHashMap<String, String>();
			try {
				collectPageClasses();
			} catch (Exception e) {
				log.error("cannot list the page classes", e);
			}
		}
		return name != null ? pageClassNames.get(name.toLowerCase()) : null;
	}

	private void collectPageClasses() throws Exception {
		Class<?> appClass = application.getClass();
		String packagePath = appClass.getPackage() != null ? appClass.getPackage().getName().replace('.', '/') + "/" : "";
		URL location = appClass.getProtectionDomain().getCodeSource().getLocation();
		File root = new File(location.toURI());
		NSMutableArray<String> classFiles = new NSMutableArray<String>();
		if (root.isDirectory()) {
			listClassFiles(new File(root, packagePath), packagePath, classFiles);
		} else {
			try (JarFile jar = new JarFile(root)) {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String entry = entries.nextElement().getName();
					if (entry.startsWith(packagePath) && entry.endsWith(".class")) {
						classFiles.addObject(entry);
					}
				}
			}
		}
		for (String classFile : classFiles) {
			if (classFile.contains("$")) {
				continue;
			}
			String className = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
			try {
				Class<?> clazz = Class.forName(className, false, appClass.getClassLoader());
				if (XTBasicInterface.class.isAssignableFrom(clazz)) {
					pageClassNames.putIfAbsent(clazz.getSimpleName().toLowerCase(), className);
				}
			} catch (Throwable e) {
				log.debug("skipping " + className);
			}
		}
	}

	private static void listClassFiles(File folder, String prefix, NSMutableArray<String> result) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				listClassFiles(file, prefix + file.getName() + "/", result);
			} else if (file.getName().endsWith(".class")) {
				result.addObject(prefix + file.getName());
			}
		}
	}

	/* ===================================== */
	/* FORMATTERS AND STATES */
	/* ===================================== */

	private NSNumberFormatter noDecimal;
	private NSNumberFormatter oneDecimal;
	private NSNumberFormatter twoDecimals;
	private NSNumberFormatter codeFormatter;

	/** Italian number format ("." grouping, "," decimals, round half even) with the pattern. */
	private static NSNumberFormatter italianFormatter(String pattern) {
		NSNumberFormatter formatter = new NSNumberFormatter();
		formatter.setThousandSeparator(".");
		formatter.setDecimalSeparator(",");
		formatter.setRoundingBehavior(6);
		formatter.setPattern(pattern);
		return formatter;
	}

	public synchronized NSNumberFormatter noDecimal() {
		if (noDecimal == null) {
			noDecimal = italianFormatter("#,##0");
		}
		return noDecimal;
	}

	public synchronized NSNumberFormatter oneDecimal() {
		if (oneDecimal == null) {
			oneDecimal = italianFormatter("#,##0.0");
		}
		return oneDecimal;
	}

	public synchronized NSNumberFormatter twoDecimals() {
		if (twoDecimals == null) {
			twoDecimals = italianFormatter("#,##0.00");
		}
		return twoDecimals;
	}

	public NSNumberFormatter ecommerceQuantityFormatter() {
		return noDecimal();
	}

	/** Formatter of the order numbers, pattern from the setting (default "000000"). */
	public synchronized NSNumberFormatter codeFormatter() {
		if (codeFormatter == null) {
			codeFormatter = new NSNumberFormatter(XtroProperties.stringForKeyWithDefault(PREFIX + "codeFormatter", "000000"));
		}
		return codeFormatter;
	}

	/** A new "dd/MM/yyyy" date format. */
	public Format italianDateDateFormat() {
		return new SimpleDateFormat("dd/MM/yyyy");
	}

	public NSArray<Integer> getOrderStates() {
		return new NSArray<Integer>(new Integer[] { XTOrder.STATUS_OPEN, XTOrder.STATUS_WAIT_DELIVERY, XTOrder.STATUS_DELIVERY_DONE,
				XTOrder.STATUS_CLOSED, XTOrder.STATUS_VOID, XTOrder.STATUS_EXPIRED, XTOrder.STATUS_ERROR });
	}

	public NSArray<Integer> getPaymentStates() {
		return new NSArray<Integer>(new Integer[] { XTOrder.PendingTransaction, XTOrder.ValidTransaction, XTOrder.TimeOutTransaction,
				XTOrder.InvalidTransaction, XTOrder.FailedTransaction, XTOrder.DeniedTransaction });
	}
}
