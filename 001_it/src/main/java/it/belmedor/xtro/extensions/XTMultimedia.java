/*
 * Renders a container's multimedia into a WebObjects response as one of four things: the
 * container's stored embed markup, a video element with source children, an img element that may
 * be wrapped in a link, or a placeholder image when no container is bound. appendToResponse first
 * settles the language through a fallback chain and fetches the localized multimedia object
 * through localizedMultimedia. It then reads size limits from bindings and builds the media URL,
 * either as a direct-action URL from a query dictionary or as a static, file or page-action URL.
 * Last, it picks the markup from the object's type. localizedMultimedia reads and fills a shared
 * global cache store, keyed by language and container key, that records misses as NullValue.
 * Bindings whose names begin with "?" become extra query parameters, and those beginning with
 * "data-" are copied onto the img and its link.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXDynamicElement;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.LocalizedContentIF;
import it.belmedor.xtro.appserver.interfaces.LocalizedMultimediaContentIF;
import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTImageInfo;
import it.belmedor.xtro.utilities.XTWOAssociationHelper;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

/**
 * Has no fields of its own. Every option is read from the bindings on each appendToResponse call,
 * and the child template is rendered after the media markup, but only when a container is bound.
 */
public class XTMultimedia extends ERXDynamicElement {

	public XTMultimedia(final String name, final NSDictionary<String, WOAssociation> associations, final WOElement template) {
		super(name, associations, template);
	}

	public XTMultimedia(final String name, final NSDictionary<String, WOAssociation> associations, final NSMutableArray<WOElement> children) {
		super(name, associations, children);
	}

	/**
	 * Writes markup for the bound container, or for the "placeholder" binding when no container
	 * resolves. Bindings are evaluated against the current component, so any binding may change
	 * from one render to the next.
	 */
	@Override
	public void appendToResponse(WOResponse aResponse, final WOContext aContext) {

		XtroSession session = XtroSession.handler(aContext);

		String languageCode;
		XTContainer container;

		container = XTWOAssociationHelper.container(aContext, this.associations());

		languageCode = XTWOAssociationHelper.languageCode(aContext, this.associations());

		// Language fallback: explicit binding, then the "lang" form value, then the language
		// XTDAUtils reads from the request, then the session's admin language, then the
		// application's main language. Each step runs only while the code is still null, so the
		// first non-null source wins.
		if (languageCode == null)
			languageCode = aContext.request().stringFormValueForKey("lang");

		if (languageCode == null)
			languageCode = XTDAUtils.languageCode(aContext.request());

		if (languageCode == null && session != null)
			languageCode = session.adminLanguageCode() != null ? session.adminLanguageCode() : null;

		if (languageCode == null)
			languageCode = AppSupport.MainLanguageCode();

		WOComponent component = aContext.component();

		// Read once here and used by the embed wrapper and the placeholder img; the video and img
		// branches read "class" again and merge it with the container's own classes.
		String classes = this.stringValueForBinding("class", component);

		if (container != null) {

			// The alias swap happens before the content lookup, so the multimedia object, sizes,
			// flags and URLs below all come from the alias container.
			boolean useAlias = this.booleanValueForBinding("useAlias", XTContainer.allowAliases(), component);

			if (container.aliasContainer() != null && useAlias) {
				container = container.aliasContainer();
			}

			// May be null; the video and image branches below test for null, and when it is null
			// and there is no embed, no media markup is written.
			LocalizedMultimediaContentIF object = localizedMultimedia(container, languageCode);

			Integer maxwidth = null;

			// The binding may hold a String or an Integer. A String goes through Integer.parseInt,
			// which throws NumberFormatException on non-numeric text; any other type fails the
			// Integer cast.
			Object maxw = this.valueForBinding("maxwidth", null, component);

			if (maxw != null) {
				maxwidth = (maxw instanceof String) ? Integer.parseInt((String) maxw) : (Integer) maxw;
			}

			Integer maxheight = null;

			Object maxh = this.valueForBinding("maxheight", null, component);

			if (maxh != null) {
				maxheight = (maxh instanceof String) ? Integer.parseInt((String) maxh) : (Integer) maxh;
			}

			Integer minheight = null;

			Object minh = this.valueForBinding("minheight", null, component);

			if (minh != null) {
				minheight = (minh instanceof String) ? Integer.parseInt((String) minh) : (Integer) minh;
			}

			boolean useSizesFromContainer = this.booleanValueForBinding("useSizesFromContainer", false, component);

			// The container's inherited image width is used only when no explicit maxwidth was
			// bound.
			if (maxwidth == null && useSizesFromContainer == true) {
				maxwidth = container.theImageWidthInherited();
			}

			// Widens maxwidth so the scaled height is not below minheight. Example: a 1600x900
			// object gives ratio 1.777…; maxwidth 320 gives h=180, and with minheight 200 maxwidth
			// becomes (int)(1.777…*200)=355. The theHeight()>0 guard prevents division by zero,
			// and maxheight is not adjusted here.
			if (maxwidth != null && minheight != null && object != null && object.theHeight() > 0) {

				// maxwidth / (object width / object height) < minheight
				// 1 / minheight * maxwidth * object height < object width

				double ratio = ((double) object.theWidth()) / ((double) object.theHeight());

				double h = maxwidth.doubleValue() / ratio;

				if (h < minheight) {

					maxwidth = (int) (ratio * minheight);
				}
			}

			// Embedded containers write the stored "content" text as is, with no escaping,
			// optionally inside a wrapper element that carries the class and inline
			// max-width/max-height styles.
			if (container.flagEmbed()) {

				boolean wrapEmbed = this.booleanValueForBinding("wrapEmbed", true, component);

				String wrapperElement = this.stringValueForBinding("wrapperElement", "div", component);

				if (wrapEmbed) {

					String wrapperStyle = "";

					if (maxwidth != null) {
						wrapperStyle += "max-width:" + maxwidth + "px;";
					}

					if (maxheight != null) {
						wrapperStyle += "max-height:" + maxheight + "px;";
					}

					aResponse.appendContentString("<" + wrapperElement + (classes != null ? " class=\"" + classes + "\"" : "")
							+ (wrapperStyle != null ? " style=\"" + wrapperStyle + "\"" : "") + ">");
				}

				LocalizedContentIF content = XTContent.localizedContentOfType("content", container, languageCode);

				aResponse.appendContentString(content.theContent());

				if (wrapEmbed) {
					aResponse.appendContentString("</" + wrapperElement + ">");
				}

			} else {

				// URLs become absolute when the binding asks for it, when the context generates
				// complete URLs, or when a CDN is configured.
				boolean generateAbsolute = this.booleanValueForBinding("generateCompleteURL", false, component) || aContext.doesGenerateCompleteURLs() || XtroProperties.useCdn();
				boolean useStaticResource = false;

				boolean showThumbnail = this.booleanValueForBinding("showThumbnail", false, component);
				boolean showIcon = this.booleanValueForBinding("showIcon", false, component);

				String imageURL = null;

				String actionClass = this.stringValueForBinding("actionClass", "XTDirectAction", component);
				String directActionName = this.stringValueForBinding("directActionName", "viewMultimediaContent", component);

				String theCountryCode = null;

				String theHost = null;
				String theProtocol = null;

				Object princexmlObject = aContext.userInfoForKey("princexml");
				boolean princexml = ((princexmlObject != null) && ((boolean) (Boolean) princexmlObject));

				// With a CDN, static resources are always used. Otherwise a non-null
				// "staticResource" binding overrides the application-wide setting; the binding
				// value is cast to Boolean, so it must be a Boolean or null.
				if (XtroProperties.useCdn()) {
					useStaticResource = true;
				} else {

					Boolean applicationProperty = AppSupport.UseStaticMultimediaResources();

					Boolean customProperty = (Boolean) this.valueForBinding("staticResource", component);

					if (customProperty == null) {
						useStaticResource = applicationProperty;
					} else {
						useStaticResource = customProperty;
					}
				}

				if (princexml) {
					theHost = "127.0.0.1";
				} else {
					if (XtroProperties.useCdn()) {
						theHost = XtroProperties.cdnHost();
					} else {
						theHost = this.stringValueForBinding("theHost", XTWOUtilities.host(aContext.request()), component);
					}
				}

				if (princexml) {
					theProtocol = "http://";
				} else {
					if (XtroProperties.useCdn()) {
						theProtocol = XtroProperties.cdnProtocol();
					} else {
						theProtocol = this.stringValueForBinding("theProtocol", XTWOUtilities.protocol(aContext.request()), component);
					}

				}

				// The direct-action URL is used only when resources are not static and the object
				// is missing or not a video. Videos and static resources take the file or
				// page-action path below.
				if (useStaticResource == false && (object == null || object.isVideo() == false)) {

					NSMutableDictionary queryDictionary = new NSMutableDictionary();

					if (container.theName() != null)
						queryDictionary.setObjectForKey(container.theName(), "name");
					else
						queryDictionary.setObjectForKey(container.primaryKey(), "id");

					// Only when no size limit is set, exactly one of the thumbnail, icon or
					// full-size flags is added, with thumbnail taking precedence over icon.
					if (maxwidth == null && maxheight == null) {
						if (showThumbnail)
							queryDictionary.setObjectForKey(AppSupport.FLAG_YES, LocalizedMultimediaContent.THUMB_PREFIX);
						else if (showIcon)
							queryDictionary.setObjectForKey(AppSupport.FLAG_YES, LocalizedMultimediaContent.ICON_PREFIX);
						else
							queryDictionary.setObjectForKey(AppSupport.FLAG_YES, "showFullSize");
					}

					if (this.booleanValueForBinding("showDraft", false, component)) {
						queryDictionary.setObjectForKey(AppSupport.FLAG_YES, "showDraft");
					}

					if (languageCode != null)
						queryDictionary.setObjectForKey(languageCode, "lang");

					if (maxwidth != null) {
						queryDictionary.setObjectForKey(maxwidth, "w");
					}

					if (maxheight != null) {
						queryDictionary.setObjectForKey(maxheight, "h");
					}

					XTUser user = (XTUser) this.valueForBinding("user", component);

					if (user == null) {
						try {
							user = (XTUser) aContext.page().valueForKey("user");
						} catch (Exception e) {
						}
					}

					// The session ID goes into the query so the direct action can reach the same
					// session.
					if (aContext.hasSession()) {
						queryDictionary.setObjectForKey(aContext.session().sessionID(), "wosid");
					}

					// The extension is sent with a leading dot, for example ".jpg".
					queryDictionary.setObjectForKey("." + container.theExtension(languageCode), "ext");

					NSArray<String> array = this.associations().allKeys();
					// "?"-prefixed bindings are added last, and setObjectForKey replaces existing
					// keys, so a binding such as "?w" overrides the computed width.
					for (String string : array) {
						if (string.startsWith("?")) {
							queryDictionary.setObjectForKey(this.valueForBinding(string, component), string.substring(1));
						}
					}

					ERXMutableURL url = new ERXMutableURL();
					try {
						// If the URL is malformed, the stack trace is printed and imageURL stays
						// null, so the later markup gets a null src.
						url.setURL(ERXWOContext.directActionUrl(aContext, actionClass + "/" + directActionName, queryDictionary, null, aContext.hasSession()));
						imageURL = url.toExternalForm();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

				} else {

					// In development mode, a container whose file path is set but whose file is
					// absent on disk gets an external placeholder image sized maxwidth x
					// maxheight, defaulting to 128 and 84. This avoids broken images when local
					// media files are missing.
					if (ERXApplication.erxApplication().isDevelopmentMode()) {

						if (container != null) {

							String p = container.theFilePath(languageCode);

							if (p != null) {

								File f = new File(p);

								if (f != null && !f.exists()) {

									String w = maxwidth != null ? maxwidth.toString() : "128";
									String h = maxheight != null ? maxheight.toString() : "84";

									if (w == null && showThumbnail) {
										w = "128";
									}

									if (h == null) {
										h = "84";
									}

									try {
										ERXMutableURL url = new ERXMutableURL("https://via.placeholder.com/");
										url.setPath(w + "x" + h);
										imageURL = url.toExternalForm();
									} catch (MalformedURLException e) {
									}

								}

							}
						}

					}

					// Runs when neither the direct-action URL nor the development placeholder
					// produced a URL.
					if (imageURL == null) {

						XTContainerAction currentContainerAction = null;

						// Only containers with a page get a default container action. It is looked
						// up with the directActionName binding (default "viewMultimediaContent")
						// and a country code that stays null in this method.
						if (container.hasPage() == false) {
							currentContainerAction = null;
						} else {

							String directAction = directActionName;

							if (directAction == null) {
								directAction = container.theDirectAction();
							}

							currentContainerAction = XTContainerAction.defaultContainerAction(container, directAction, languageCode, theCountryCode);
						}

						// With no page action, the URL comes straight from the container. The
						// assignments run in order, so the icon URL overrides the thumbnail URL
						// when both flags are set. With a size limit, a sized file URL is used
						// instead.
						if (currentContainerAction == null) {

							if (maxwidth == null && maxheight == null) {
								imageURL = container.theFileURL(languageCode);

								if (showThumbnail) {
									imageURL = container.theThumbURL(languageCode);
								}

								if (showIcon) {
									imageURL = container.theIconURL(languageCode);
								}

							} else {
								imageURL = container.theFileURL(languageCode, maxwidth, maxheight);
							}

						} else {

							// The action URL is given a leading slash, then query parameters are
							// added: version "v", thumbnail or icon "Y" when no limit is set,
							// otherwise "w" and "h", then the "?" bindings. A null binding value
							// becomes the text "null" through string concatenation.
							if (currentContainerAction.theURL().startsWith("/")) {
								imageURL = currentContainerAction.theURL();
							} else {
								imageURL = "/" + currentContainerAction.theURL();
							}

							ERXMutableURL url = new ERXMutableURL();
							url.setPath(imageURL);

							if (object.theVersion() != null) {
								url.addQueryParameter("v", "" + object.theVersion());
							}

							if (maxwidth == null && maxheight == null) {

								if (showThumbnail)
									url.addQueryParameter(LocalizedMultimediaContent.THUMB_PREFIX, "Y");
								if (showIcon)
									url.addQueryParameter(LocalizedMultimediaContent.ICON_PREFIX, "Y");

							} else {
								if (maxwidth != null)
									url.addQueryParameter("w", "" + maxwidth);
								if (maxheight != null)
									url.addQueryParameter("h", "" + maxheight);
							}

							NSArray<String> array = this.associations().allKeys();
							for (String string : array) {
								if (string.startsWith("?")) {
									url.addQueryParameter(string.substring(1), "" + this.valueForBinding(string, component));
								}
							}

							imageURL = url.toExternalForm();
						}

						boolean notAbsolute = imageURL != null && !imageURL.startsWith("http://") && !imageURL.startsWith("https://");

						if (notAbsolute && generateAbsolute) {
							imageURL = theProtocol + theHost + imageURL;
						}

					}

				}

				// The video branch applies to non-internet-image objects that are videos or whose
				// config JSON lists "sources". Internet images go to the img branch, and anything
				// else writes no media markup.
				if (object != null && object.isInternetImage() == false && (object.isVideo() || container.theConfigJSON().opt("sources") != null)) {

					// video

					// Determine the MIME type of the video file

					String mimeType = null;
					String controls = null;
					String autoplay = null;
					String loop = null;
					String muted = null;
					String poster = null;

					// The MIME type is probed from the file on disk. If probing yields null and
					// the extension equals "mp4" (compared without the dot), "video/mp4" is used.
					// An IOException leaves the type null, so that source has no type attribute.
					if (object.isVideo()) {
						try {
							String f = container.theFilePath(languageCode);

							String ext = container.theExtension(languageCode);

							mimeType = Files.probeContentType(new File(f).toPath());

							if (mimeType == null && ext.equalsIgnoreCase("mp4")) {
								mimeType = "video/mp4";

							}
						} catch (IOException e1) {
						}
					}

					// For controls, poster, autoplay, loop and muted, an explicit binding wins.
					// Otherwise the config JSON flag maps to the attribute's own name when true,
					// or to null, which leaves the attribute off.
					if (this.hasBinding("controls")) {
						log.info("hasBinding controls");
						controls = this.stringValueForBinding("controls", component);
					} else {
						try {
							controls = container.theConfigJSON().optBoolean("controls", false) ? "controls" : null;
						} catch (JSONException j) {
						}
					}

					if (this.hasBinding("poster")) {
						log.info("hasBinding poster");
						poster = this.stringValueForBinding("poster", component);
					} else {
						try {
							poster = container.theConfigJSON().optString("poster", null);
						} catch (JSONException j) {
						}
					}

					if (this.hasBinding("autoplay")) {
						log.info("hasBinding autoplay");
						autoplay = this.stringValueForBinding("autoplay", component);
					} else {
						try {
							autoplay = container.theConfigJSON().optBoolean("autoplay", false) ? "autoplay" : null;
						} catch (JSONException j) {
						}
					}

					if (this.hasBinding("loop")) {
						log.info("hasBinding loop");
						loop = this.stringValueForBinding("loop", component);
					} else {
						try {
							loop = container.theConfigJSON().optBoolean("loop", false) ? "loop" : null;
						} catch (JSONException j) {
						}
					}

					if (this.hasBinding("muted")) {
						log.info("hasBinding muted");
						muted = this.stringValueForBinding("muted", component);
					} else {
						try {
							muted = container.theConfigJSON().optBoolean("muted", false) ? "muted" : null;
						} catch (JSONException j) {
						}
					}

					// Autoplay forces muted when muted was not set otherwise, since browsers
					// commonly block autoplay of videos with sound.
					if (muted == null && autoplay != null) {
						muted = "muted";
					}

					List<Map<String, Object>> sources = new ArrayList<Map<String, Object>>();

					// Get the video sources, if any

					if (container.theConfigJSON().opt("sources") != null) {

						// getJSONArray and getString throw JSONException when "sources" is not an
						// array or an entry has no "src"; these are not caught here, so they
						// propagate out of appendToResponse.
						JSONArray sourcesArray = container.theConfigJSON().getJSONArray("sources");
						for (int i = 0; i < sourcesArray.length(); i++) {

							JSONObject sourceObject = sourcesArray.getJSONObject(i);

							Map<String, Object> sourceMap = new HashMap<>();
							sourceMap.put("src", sourceObject.getString("src"));
							sourceMap.put("type", sourceObject.optString("type", null));
							sources.add(sourceMap);
						}
					}

					// Add the imageURL as a source, if available

					if (imageURL != null) {
						// The computed media URL is added after the configured sources, so it
						// becomes the last source element.
						Map<String, Object> sourceMap = new HashMap<>();

						// In development mode, a relative URL is made absolute against loopback
						// and the application's port.
						if (ERXApplication.isDevelopmentModeSafe() && !imageURL.startsWith("http://") && !imageURL.startsWith("https://")) {

							imageURL = "http://127.0.0.1:" + ERXApplication.application().port() + imageURL;

						}

						sourceMap.put("src", imageURL);
						sourceMap.put("type", mimeType);
						sources.add(sourceMap);
					}

					// Generate the video element if there are sources available

					if (sources != null && !sources.isEmpty()) {
						// Built with jsoup so attribute values are escaped. Autoplay also sets
						// playsinline, and width and height come from the object's stored image
						// size.
						Element video = new Element("video");

						if (controls != null)
							video.attr("controls", controls);

						if (autoplay != null) {
							video.attr("autoplay", autoplay);
							video.attr("playsinline", "playsinline");
						}

						if (muted != null)
							video.attr("muted", muted);

						if (poster != null)
							video.attr("poster", poster);

						if (loop!= null)
							video.attr("loop", loop);

						if (object.theImageWidth() != null) {
							video.attr("width", object.theImageWidth().toString());
						}

						if (object.theImageHeight() != null) {
							video.attr("height", object.theImageHeight().toString());
						}

						for (Map<String, Object> sourceMap : sources) {
							Element source = new Element("source");
							String src = (String) sourceMap.get("src");
							source.attr("src", src);
							String type = (String) sourceMap.get("type");
							// Set the MIME type for the "type" attribute of the source element

							if (type != null) {
								source.attr("type", type);
							}
							// Each source is appended as serialized HTML text rather than as a
							// child node.
							video.append(source.outerHtml());
						}

						// A videoClasses binding replaces all other classes. Otherwise the "class"
						// binding and the container's classes are joined and added one by one
						// after splitting on single spaces.
						String videoClasses = this.stringValueForBinding("videoClasses", component);

						if (videoClasses != null) {
							video.attr("class", videoClasses);
						}

						if (videoClasses == null) {

							String cssClass = this.stringValueForBinding("class", component);

							if (container.theClasses() != null) {

								cssClass = (cssClass != null ? cssClass + " " : "") + container.theClasses();
							}

							if (cssClass != null) {
								for (String cls : cssClass.split(" ")) {
									video.addClass(cls);
								}
							}
						}

						aResponse.appendContentString(video.outerHtml());

					}

				} else if (object != null && object.isInternetImage()) {

					// Pixel sizes are looked up when the application enables it or when any of the
					// getImageSize, imageSize or center bindings is true.
					boolean calculateImageSize = AppSupport.GetImageSize() || this.booleanValueForBinding("getImageSize", false, component) || this.booleanValueForBinding("imageSize", false, component)
							|| this.booleanValueForBinding("center", false, component);

					String width = (String) this.valueForBinding("width", component);
					String height = (String) this.valueForBinding("height", component);

					if (calculateImageSize) {

						XTImageInfo imageInfo = null;

						// Full-size info is read first because the sized-key choice below compares
						// against it.
						imageInfo = object.imageInfoForKey(object.imageInfoCacheKey());

						/*
						 * match image info with resolution, if any
						 * resolution is found and less than maxwith*maxheight
						 * use full size info
						 */

						String cacheKey = null;

						if (maxwidth == null && maxheight == null) {

							if (showThumbnail)
								cacheKey = object.imageInfoThumbnailCacheKey();
							else if (showIcon)
								cacheKey = object.imageInfoIconCacheKey();
							else
								cacheKey = object.imageInfoCacheKey();

						} else {

							// Missing limits default to the full size only for the comparison; the
							// sized cache key is still built from the original, possibly null,
							// maxwidth and maxheight.
							Integer w = maxwidth;
							Integer h = maxheight;

							if (h == null) {
								h = AppSupport.SizeFullHeight();
							}

							if (w == null) {
								w = AppSupport.SizeFullWidth();
							}

							cacheKey = object.imageInfoCacheKey(maxwidth, maxheight);

							// If the full image is already smaller than both limits, the full-size
							// info is used. Example: an 800x600 original with maxwidth 1024 and
							// the full-size height default above 600 uses the full-size key.
							if (imageInfo != null && imageInfo.width() < w && imageInfo.height() < h) {
								cacheKey = object.imageInfoCacheKey();
							}
						}

						imageInfo = object.imageInfoForKey(cacheKey);

						if (imageInfo != null) {

							// Explicit width and height bindings win over the cached image info.
							if (width == null) {
								width = imageInfo.getW();
							}

							if (height == null) {
								height = imageInfo.getH();
							}

						}
					}

					// Alt text: the "alt" binding first, then the title of the configured type
					// (reset to "title" if not a known kind), then the plain "title" when that
					// text is empty. A final fallback below uses the container key and the
					// language.
					String altTag = this.stringValueForBinding("alt", component);

					if (altTag == null) {

						String titleTypeForAlt = XtroProperties.stringForKeyWithDefault("it.weltelix.XTMultimedia.altTextTitleType", "title");

						if (LocalizedTitle.titleKinds.contains(titleTypeForAlt) == false) {
							titleTypeForAlt = "title";
						}

						LocalizedTitleIF title = XTTitle.localizedTitleOfType(titleTypeForAlt, container, languageCode);

						altTag = title.theContentHTMLAttributeEncoded();

						if ("title".equalsIgnoreCase(titleTypeForAlt) == false) {
							if (altTag == null || altTag.length() == 0) {
								title = XTTitle.localizedTitleOfType("title", container, languageCode);
								altTag = title.theContentHTMLAttributeEncoded();
							}
						}

					}

					String cssClass = this.stringValueForBinding("class", component);

					if (container.theClasses() != null) {

						cssClass = (cssClass != null ? cssClass + " " : "") + container.theClasses();
					}

					Element img = new Element("img");

					if (cssClass != null) {
						img.attr("class", cssClass);
					}

					if (width != null) {
						img.attr("width", width);
					}

					if (altTag != null) {
						img.attr("alt", altTag);
					} else {
						img.attr("alt", "container " + container.primaryKey() + " " + languageCode);
					}

					if (height != null) {
						img.attr("height", height);
					}

					boolean lazy = this.booleanValueForBinding("lazy", false, component);

					// Lazy mode puts the URL in data-src instead of src, leaving it to client
					// script to load the image.
					if (lazy) {
						img.attr("data-src", imageURL);
					} else {
						img.attr("src", imageURL);
					}

					// The "loading" attribute defaults to the XTMultimedia.loading property and is
					// omitted when both the binding and the property are null.
					String loading = this.stringValueForBinding("loading", XtroProperties.stringForKey("XTMultimedia.loading"), component);
					if (loading != null) {
						img.attr("loading", this.stringValueForBinding("loading", XtroProperties.stringForKey("XTMultimedia.loading"), component));
					}

					// These bound attributes are copied onto the img as they are.
					NSArray<String> imgAttributesKeys = new NSArray("id", new String[] { "title", "style", "name", "align", "usemap" });

					for (String string : imgAttributesKeys) {
						if (this.hasBinding(string)) {
							img.attr(string, this.stringValueForBinding(string, component));
						}
					}

					NSArray<String> allKeys = this.associations().allKeys();

					for (String string : allKeys) {
						if (string.startsWith("data-")) {
							img.attr(string, this.stringValueForBinding(string, component));
						}
					}

					boolean showHyperlink = this.booleanValueForBinding("showHyperlink", true, component);

					// The main subcontainer's URL, when present, replaces the external URL. No
					// link is written when showHyperlink is false or no URL is found.
					String theExternalURL = container.theExternalURL(languageCode);

					if (container.theMainSubcontainer() != null) {
						theExternalURL = XTHyperlink.containerURL(container.theMainSubcontainer(), languageCode);
					}

					boolean disableHyperlink = (showHyperlink == false || theExternalURL == null) ? true : false;

					if (disableHyperlink == false) {

						// Bound rel, title, style, name, align and target attributes are copied
						// onto the link when non-null. The container's target is used only if no
						// target binding produced a value.
						NSArray<String> aAttributesKeys = new NSArray("rel", new String[] { "title", "style", "name", "align", "target" });

						Element a = new Element("a");

						boolean targetAttrFound = false;

						a.attr("href", theExternalURL);

						for (String string : aAttributesKeys) {
							if (this.hasBinding(string)) {

								String val = this.stringValueForBinding(string, component);

								if (val != null) {

									a.attr(string, val);

									if ("target".equalsIgnoreCase(string)) {
										targetAttrFound = true;
									}
								} else {
									log.debug("stringValueForBinding " + string + " is null");
								}
							}
						}

						if (targetAttrFound == false) {

							String target = container.theTarget();

							if (target != null) {
								a.attr("target", target);
							}
						}

						// "data-" bindings go on the link as well as on the img, and null values
						// are skipped here.
						for (String string : allKeys) {
							if (string.startsWith("data-")) {
								String val = this.stringValueForBinding(string, component);

								if (val != null) {

									a.attr(string, val);

								} else {
									log.debug("stringValueForBinding " + string + " is null");
								}
							}
						}

						a.append(img.outerHtml());
						aResponse.appendContentString(a.outerHtml());

					} else {
						aResponse.appendContentString(img.outerHtml());
					}

				}

			}

			// Child content is rendered after the media markup, only in the branch where a
			// container was bound.
			super.appendToResponse(aResponse, aContext);

		} else {

			// Without a container, the "placeholder" binding is used as the path of an external
			// placeholder image; nothing is written when it is null.
			String placeholder = this.stringValueForBinding("placeholder", component);

			if (placeholder != null) {
				try {
					ERXMutableURL url = new ERXMutableURL("https://via.placeholder.com/");
					url.setPath(placeholder);

					Element img = new Element("img");
					img.attr("src", url.toExternalForm());
					img.attr("alt", "a placeholder");
					if (classes != null)
						img.attr("class", classes);

					aResponse.appendContentString(img.outerHtml());

				} catch (MalformedURLException e) {
				}

			}

		}

	}

	/**
	 * Returns the container's main-language multimedia content, which may be null.
	 */
	private static LocalizedMultimediaContentIF mainLanguageObject(XTContainer container){
		LocalizedMultimediaContentIF multimedia=container.mainLanguageMultimediaContent();

		return multimedia;

	}

	/**
	 * Falls back to the alternative language mapped by XPLanguageServices for the given code. If
	 * there is none, or that content is missing or empty, it falls back to the main-language
	 * object, which may still be null.
	 */
	private static LocalizedMultimediaContentIF alternativeLanguageObject(String languageCode, XTContainer container) {

		LocalizedMultimediaContentIF multimedia = null;

		// if we have a language code, check if the alternative language has an object

		String lang = XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode);

		if (lang != null) {
			multimedia = container.multimediaContent(lang);
		}

		if (multimedia == null || multimedia.hasContent() == false) {
			multimedia = mainLanguageObject(container);
		}

		return multimedia;
	}


	/**
	 * Looks up the multimedia object for a container and language, requested language first, then
	 * the alternative/main fallback. When the global cache is on, a hit returns the cached entry
	 * without touching the container. A miss stores a LocalizedMultimediaContentCache built from
	 * the result, or NullValue, under a key such as "multimedia-it-42", so later misses are also
	 * answered from the cache.
	 */
	public static LocalizedMultimediaContentIF localizedMultimedia(XTContainer container, final String languageCode) {

		LocalizedMultimediaContentIF object = null;
		Object cachedObject = null;

		boolean containerGlobalCaches = Traversing.enableGlobalCache();

		String cacheKey = "multimedia-" + languageCode + "-" +container.primaryKey();
		boolean hitCache = false;

		if(containerGlobalCaches) {
			cachedObject=Traversing.simpleCacheStore().objectForKey(cacheKey);
			if (cachedObject != null) {
				if ((cachedObject instanceof LocalizedMultimediaContentIF)) {
					object = (LocalizedMultimediaContentIF) cachedObject;

					hitCache = true;

				} else if (cachedObject.equals(WOComponent.NullValue)) {
					object = null;
					hitCache = true;
				}
			}
		}

		// The container is queried only when the store held nothing for this key; with the global
		// cache off, cachedObject stays null, so every call queries.
		if (cachedObject == null) {

			object = container.multimediaContent(languageCode);

			if (object == null) {
				object = alternativeLanguageObject(languageCode, container);
			}
		}

		if(containerGlobalCaches && hitCache == false) {
			if (object != null && (object instanceof LocalizedMultimediaContentIF)) {
				Traversing.simpleCacheStore().setObjectForKey(new LocalizedMultimediaContentCache(object), cacheKey);
			}else {
				Traversing.simpleCacheStore().setObjectForKey(WOComponent.NullValue, cacheKey);
			}
		}

		return object;
	}

}
