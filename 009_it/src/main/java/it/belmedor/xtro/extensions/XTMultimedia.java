/*
 * Renders one multimedia item of a container (an image, an SVG, Flash or FLV media) as a stateless
 * component, working out which content, language and URL to show from bindings, the parent
 * component, the request and the session. Each accessor reads its binding once and caches the
 * result in a field, and reset() clears those fields so the shared instance can serve the next
 * item. containerToUse() and languageCode() feed currentLanguageObject(), which in turn drives the
 * type checks, the sizes and the alt text. queryDictionary() and theStaticResourceURL() build the
 * two ways of addressing the file, and getImageInfo() runs both before looking up stored image
 * dimensions under a cache key chosen from the size options.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;
import er.extensions.foundation.ERXProperties;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTImageInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XTMultimedia extends ERXComponent
{
	private static final Logger LOG = Logger.getLogger(XTMultimedia.class);

	public XTMultimedia(WOContext aContext)
	{
		super(aContext);
	}

	public String theExternalURL()
	{
		return containerToUse() != null ? containerToUse().theExternalURL(languageCode()) : null;
	}

	public boolean isSVG()
	{
		if (currentLanguageObject() != null)
		{ return currentLanguageObject().isSVG(); }
		return false;
	}

	public String theFLVResourceURL()
	{
		// Runs only until a URL is found. When main-language content exists, it tries the resolved
		// language first, then the alternative language, then the main language.
		if (theFLVResourceURL == null && containerToUse().isMultimediaContent())
		{
			LocalizedMultimediaContent m = null;
			if (containerToUse().mainLanguageMultimediaContent() != null)
			{
				if (m == null)
				{
					m = containerToUse().multimediaContent(languageCode());
				}
				if (m == null)
				{
					m = containerToUse().multimediaContent(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				}
				if (m == null)
				{
					m = containerToUse().mainLanguageMultimediaContent();
				}
			}
			if (m != null)
			{
				theFLVResourceURL = m.theFileURL();
			}
		}
		return theFLVResourceURL == null ? null : (XTApplication.isDevelopmentModeSafe() ? "" : "") + theFLVResourceURL;
	}

	public String theResourceURL()
	{
		if (theResourceURL == null)
		{
			// Resolved once per render through the application's resource manager, from the
			// "VWCms" framework, for the current request.
			theResourceURL = WOApplication.application().resourceManager().urlForResourceNamed("UltimateFLVPlayer.swf", "VWCms", null,
					context().request());
		}
		return theResourceURL;
	}

	public NSDictionary<String, Object> queryDictionary()
	{

		// Built once and cached until reset(). Its keys are the query parameter names used to
		// address the item.
		if (queryDictionary == null)
		{
			queryDictionary = new NSMutableDictionary<String, Object>();

			// The container is identified by its name when it has one, otherwise by its numeric
			// id.
			if (containerToUse().theName() != null)
			{
				queryDictionary.setObjectForKey(containerToUse().theName(), "name");
			} else
			{
				queryDictionary.setObjectForKey(containerToUse().idXTContainer(), "id");
			}

			if (showThumbnail())
			{
				queryDictionary.setObjectForKey(XTApplication.FLAG_YES, LocalizedMultimediaContent.THUMB_PREFIX);
			}

			if (showIcon())
			{
				queryDictionary.setObjectForKey(XTApplication.FLAG_YES, LocalizedMultimediaContent.ICON_PREFIX);
			}

			if (showFullSize())
			{
				queryDictionary.setObjectForKey(XTApplication.FLAG_YES, "showFullSize");
			}

			if (showDraft())
			{
				queryDictionary.setObjectForKey(XTApplication.FLAG_YES, "showDraft");
			}

			if (languageCode() != null)
			{
				queryDictionary.setObjectForKey(languageCode(), "lang");
			}

			if (maxwidth() != null)
			{
				queryDictionary.setObjectForKey(maxwidth(), "w");
			}
			if (maxheight() != null)
			{
				queryDictionary.setObjectForKey(maxheight(), "h");
			}

			// A "user" binding, or failing that a "user" key on the page, decides whether the
			// session ID is added as "wosid". Any exception from the page lookup is swallowed, so
			// a page without that key simply leaves the user null.
			XTUser user = (XTUser) valueForBinding("user");
			if (user == null)
				try
				{
					user = (XTUser) context().page().valueForKey("user");
				} catch (Exception ex)
				{
				}
			if (user != null)
			{
				queryDictionary.setObjectForKey(session().sessionID(), "wosid");
			}

			queryDictionary.setObjectForKey("." + containerToUse().mainLanguageMultimediaContent().theExtension(), "ext");

			// Bindings prefixed with "?" are passed on as extra query parameters
			NSArray<String> array = bindingKeys();
			// For example, a binding named "?mode" with the value "dark" adds mode=dark. Because
			// setObjectForKey replaces, such a binding can also override a key set above.
			for (String bindingKey : array)
			{
				if (bindingKey.startsWith("?"))
				{
					queryDictionary.setObjectForKey(valueForBinding(bindingKey), bindingKey.substring(1));
				}
			}
		}
		return queryDictionary;
	}

	/**
	 * Being stateless means the framework may reuse one instance for many items, which is why
	 * every cached field is cleared in reset().
	 */
	@Override
	public boolean isStateless()
	{
		return true;
	}

	/**
	 * Returning false stops automatic push and pull of bindings, so each accessor below reads its
	 * own binding on demand.
	 */
	public boolean synchronizeVariablesWithBindings()
	{
		return false;
	}

	private LocalizedMultimediaContent object = null;
	private NSMutableDictionary<String, Object> queryDictionary;
	private String altTag;
	private XTContainer alternativeContainer;

	private Integer theImageWidth = null, theImageHeight = null;
	private String theResourceURL = null, theFLVResourceURL = null;

	/**
	 * Any cached field added later needs a line here, or its value would carry over into the next
	 * use of the shared instance.
	 */
	@Override
	public void reset()
	{
		super.reset();
		svgSrc = null;
		altTag = null;
		showIcon = null;
		showThumbnail = null;
		languageCode = null;
		container = null;
		showDraft = null;
		showHyperlink = null;
		object = null;
		queryDictionary = null;
		alternativeContainer = null;
		theImageWidth = null;
		theResourceURL = null;
		theFLVResourceURL = null;
		theImageHeight = null;
		theStaticResourceURL = null;
		useStaticResource = null;
		cacheKey = null;
		width = null;
		height = null;
		imageInfo = null;
		getImageSize = null;
		maxwidth = null;
		maxheight = null;
		style = null;
		showPlaceholder = null;
		placeholderURL = null;
		inlineSVG = null;
		currentClass = null;
	}

	Integer maxwidth = null, maxheight = null;
	private String theStaticResourceURL = null;
	private Boolean useStaticResource, showPlaceholder;
	private String placeholderURL;

	public Integer maxheight()
	{
		if (maxheight == null)
		{
			try
			{
				// A missing binding makes parseInt throw NumberFormatException, as does a
				// non-numeric one. The field then stays null and the binding is read again on the
				// next call.
				maxheight = Integer.parseInt(stringValueForBinding("maxheight", null));
			} catch (Exception ex)
			{
			}
		}
		return maxheight;
	}

	public Integer maxwidth()
	{
		if (maxwidth == null)
		{
			try
			{
				maxwidth = Integer.parseInt(stringValueForBinding("maxwidth", null));
			} catch (Exception ex)
			{
			}
		}
		return maxwidth;
	}

	public Boolean useStaticResource()
	{
		if (useStaticResource == null)
		{
			// A "staticResource" binding, when present, overrides the application-wide setting,
			// even when it is false.
			Boolean applicationProperty = XTApplication.UseStaticMultimediaResources(), customProperty = (Boolean) valueForBinding("staticResource");
			if (customProperty == null)
				useStaticResource = applicationProperty;
			else
				useStaticResource = customProperty;
		}
		return useStaticResource;
	}

	public void setUseStaticResource(Boolean useStaticResource)
	{
		this.useStaticResource = useStaticResource;
	}

	public boolean showPlaceholder()
	{
		if (showPlaceholder == null)
		{
			showPlaceholder = booleanValueForBinding("showPlaceholder", false);
		}
		return showPlaceholder;
	}

	public String placeholderURL()
	{
		if (placeholderURL == null)
		{
			placeholderURL = stringValueForBinding("placeholderURL");
		}
		return placeholderURL;
	}

	public static final Logger _LOG = Logger.getLogger(XTMultimedia.class);

	public String theStaticResourceURL()
	{
		XTContainer cont = containerToUse();
		// Computed at most once per render, and only when a container resolves. Otherwise the
		// cached value, possibly null, is returned.
		if (cont != null && theStaticResourceURL == null)
		{
			// An image URL stored on the content wins outright and returns without the host prefix
			// added below.
			if (currentLanguageObject() != null && currentLanguageObject().theImageURL() != null)
			{
				theStaticResourceURL = currentLanguageObject().theImageURL();
				return theStaticResourceURL;
			} else if ((XTApplication.isDevelopmentModeSafe() || XTApplication.usePlaceholders() || showPlaceholder()))
			{
				// In development mode, in placeholder mode, or when the binding asks for it, a
				// file missing on disk is replaced by a placeholder instead of a broken link.
				File f = new File(cont.theFilePath(languageCode()));
				if (!f.exists())
				{
					if (showPlaceholder() && placeholderURL() != null)
					{
						theStaticResourceURL = placeholderURL();
						return theStaticResourceURL;
					}
					// Given only maxwidth 300, the size is 300x200 (300/3*2). Given only maxheight
					// 300, it is 450x300 (300/2*3). Given both, it is maxwidth x maxheight.
					// Integer division applies, so maxwidth 301 also gives a height of 200.
					String size = "800x500";
					if (maxwidth() != null && maxheight() == null)
					{
						size = maxwidth().toString() + "x" + ((maxwidth() / 3) * 2);
					}
					if (maxheight() != null && maxwidth() == null)
					{
						size = ((maxheight() / 2) * 3) + "x" + maxheight().toString();
					}
					if (maxwidth() != null && maxheight() != null)
					{
						size = maxwidth() + "x" + maxheight();
					}
					try
					{
						// Builds a URL for a public placeholder-image service with the size
						// embedded in the label text. If encoding throws, the URL stays null.
						theStaticResourceURL = "http://placehold.it/" + size
								+ "/79c4ff/ffffff&text="
								+ URLEncoder.encode("SampleWeb (" + size + ")", "utf-8");
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					return theStaticResourceURL;
				}
			}
			// These locals shadow the fields. With no size limits, a thumbnail or icon URL
			// replaces the full-size one, and the icon wins when both flags are set.
			Integer maxwidth = maxwidth(), maxheight = maxheight();
			if (maxwidth == null && maxheight == null)
			{
				theStaticResourceURL = cont.theFileURL(languageCode());
				if (showThumbnail())
				{
					theStaticResourceURL = cont.theThumbURL(languageCode());
				}
				if (showIcon())
				{
					theStaticResourceURL = cont.theIconURL(languageCode());
				}
			} else
			{
				theStaticResourceURL = cont.theFileURL(languageCode, maxwidth, maxheight);
			}
			// The binding defaults to true, so a relative path gets a scheme and host unless the
			// binding is false and the context does not generate complete URLs.
			boolean generateCompleteURL = booleanValueForBinding("generateCompleteURL", true);
			if (theStaticResourceURL != null && (generateCompleteURL || context().doesGenerateCompleteURLs()))
			{
				// The host comes from a property, from a test property when the application is in
				// test, or is the loopback address in development mode. The scheme is https when
				// the context is in secure mode.
				String host = ERXProperties.stringForKeyWithDefault("it.hub.repositoryHost", "content.repository.example");
				if (((XTApplication) application()).isInTest())
				{
					host = ERXProperties.stringForKeyWithDefault("it.hub.repositoryHostTest", "test.repository.example");
				}
				if (XTApplication.isDevelopmentModeSafe())
				{
					host = "127.0.0.1";
				}
				theStaticResourceURL = "http" + (context().secureMode() ? "s" : "") + "://" + host + theStaticResourceURL;
			}
		}
		return theStaticResourceURL;
	}

	public boolean showFullSize()
	{
		// Full size is shown exactly when neither an icon nor a thumbnail was requested.
		if (!showIcon() && !showThumbnail()) { return true; }
		return false;
	}

	private Boolean showIcon = null;

	public boolean showIcon()
	{
		if (showIcon == null)
		{
			showIcon = valueForBooleanBinding("showIcon", false);
		}
		return showIcon;
	}

	public void setShowIcon(boolean showIcon)
	{
		this.showIcon = showIcon;
	}

	private Boolean showThumbnail = null;

	public boolean showThumbnail()
	{
		if (showThumbnail == null)
		{
			showThumbnail = valueForBooleanBinding("showThumbnail", false);
		}
		return showThumbnail;
	}

	public void setShowThumbnail(boolean showThumbnail)
	{
		this.showThumbnail = showThumbnail;
	}

	private String languageCode;

	/**
	 * The first non-null value wins. The order is: the "languageCode" binding, the "lang" binding,
	 * the page, the parent component, the "lang" form value, the request, the session's editing
	 * language, and finally the main language.
	 */
	public String languageCode()
	{
		if (languageCode == null)
		{
			languageCode = (String) valueForBinding("languageCode");
			if (languageCode == null)
			{
				languageCode = (String) valueForBinding("lang");
			}
			// The page and parent fallbacks apply only when the component has no languageCode
			// binding at all. A binding that evaluates to null skips straight to the request and
			// session sources.
			if (languageCode == null && !bindingKeys().contains("languageCode"))
			{
				try
				{
					languageCode = (String) context().page().valueForKey("languageCode");
				} catch (Exception ex)
				{
				}
			}
			if (languageCode == null && parent() instanceof XTBasicInterface
					&& !bindingKeys().contains("languageCode"))
			{
				languageCode = ((XTBasicInterface) parent()).languageCode();
			}
			if (languageCode == null && parent() instanceof XTEditingComponent
					&& !bindingKeys().contains("languageCode"))
			{
				languageCode = ((XTEditingComponent) parent()).getLanguageCode();
			}
			if (languageCode == null)
				languageCode = XTDAUtils.StringFormValueForKey("lang", context().request());
			if (languageCode == null)
			{
				languageCode = XTDAUtils.GetLanguageCodeFromRequest(context().request());
			}
			// hasSession() is checked first, so a sessionless request does not get a session
			// created just to read a language.
			if (languageCode == null && hasSession())
			{
				languageCode = ((XTSession) session()).inEditingLanguage() != null
						? ((XTSession) session()).inEditingLanguage().lc3() : null;
			}
			if (languageCode == null)
			{
				languageCode = XTApplication.MainLanguageCode();
			}
		}
		return languageCode;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	private XTContainer container;

	public XTContainer container()
	{
		if (container == null)
		{
			// The bound container is used first. Only when no "container" binding exists at all
			// does the parent's container or selected record stand in.
			container = (XTContainer) valueForBinding("container");
			if (container == null && parent() instanceof XTBasicInterface && !bindingKeys().contains("container"))
			{
				container = ((XTBasicInterface) parent()).container();
			}
			if (container == null && parent() instanceof XTEditingComponent && !bindingKeys().contains("container"))
			{
				container = ((XTEditingComponent) parent()).getSelectedRecord();
			}
		}
		return container;
	}

	public void setContainer(XTContainer container)
	{
		this.container = container;
	}

	private Boolean showDraft = null;

	public boolean showDraft()
	{
		if (showDraft == null)
		{
			showDraft = valueForBooleanBinding("showDraft", false);
		}
		return showDraft;
	}

	public void setShowDraft(boolean showDraft)
	{
		this.showDraft = showDraft;
	}

	public boolean isRenderable()
	{
		if (currentLanguageObject() != null)
			return currentLanguageObject().isRenderable();
		else
			return false;
	}

	public boolean isRelative()
	{
		return !context().doesGenerateCompleteURLs();
	}

	public boolean isInternetImage()
	{
		if (currentLanguageObject() != null)
			return currentLanguageObject().isInternetImage();
		else
			return false;
	}

	public boolean isMultimedia()
	{
		if (currentLanguageObject() != null)
			return currentLanguageObject().isMultimedia();
		else
			return false;
	}

	public boolean isFLV()
	{
		if (currentLanguageObject() != null)
			return currentLanguageObject().isFLV();
		else
			return false;
	}

	public boolean isFlash()
	{
		if (currentLanguageObject() != null)
			return currentLanguageObject().isFlash();
		else
			return false;
	}

	public XTContainer containerToUse()
	{
		// An alias container, when set, replaces the bound container in every lookup made through
		// this method.
		if (container().aliasContainer() != null)
			return container().aliasContainer();
		else
			return container();
	}

	private Boolean showHyperlink = null;

	public boolean showHyperlink()
	{
		// Defaults to true when the binding is absent or evaluates to null.
		if (showHyperlink == null && valueForBinding("showHyperlink") != null)
		{
			showHyperlink = (Boolean) valueForBinding("showHyperlink");
		}
		if (showHyperlink == null)
		{
			showHyperlink = true;
		}
		return showHyperlink;
	}

	public void setShowHyperlink(boolean showHyperlink)
	{
		this.showHyperlink = showHyperlink;
	}

	public boolean disableHyperlink()
	{
		// The link is enabled only when hyperlinks are shown and the container has an external URL
		// in the resolved language.
		if (showHyperlink() && containerToUse().theExternalURL(languageCode()) != null)
		{
			return false;
		} else
		{
			return true;
		}
	}

	public LocalizedMultimediaContent currentLanguageObject()
	{
		// Content matching the main language code, compared case-insensitively, comes from the
		// main-language record. Other languages come from the language-specific content. If
		// neither yields anything, the alternative language is used, or the main language when
		// there is no alternative code. A null result is retried on the next call.
		if (languageCode() != null && containerToUse() != null && object == null)
		{
			if (languageCode().equalsIgnoreCase(AppSupport.MainLanguageCode()))
				object = mainLanguageObject();
			else
				object = containerToUse().multimediaContent(languageCode());
			if (object == null)
				object = alternativeLanguageObject();
		}
		return object;
	}

	protected LocalizedMultimediaContent alternativeLanguageObject()
	{
		if (XTApplication.ALTERNATIVE_LANGUAGE_CODE != null)
			return containerToUse().multimediaContent(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
		else
			return mainLanguageObject();
	}

	protected LocalizedMultimediaContent mainLanguageObject()
	{
		return containerToUse().mainLanguageMultimediaContent();
	}

	public Integer theImageHeight()
	{
		if (theImageHeight == null)
		{
			if (currentLanguageObject() != null)
			{
				theImageHeight = currentLanguageObject().theImageHeight();
			}
			if (theImageHeight == null && containerToUse() != null)
			{
				theImageHeight = containerToUse().theImageHeight();
			}
			if (theImageHeight == null)
			{
				// Without a height on the content or the container, the default is 280, and width
				// defaults to 400 the same way.
				theImageHeight = 280;
			}
		}
		// With maxwidth set, the height keeps the stored aspect ratio. For example, stored 800x600
		// with maxwidth 400 gives 400 / (800/600.0) = 300.
		if (maxwidth() != null && theImageWidth() != null && theImageHeight != null)
			return (int) (theImageWidth() / (theImageWidth / (double) theImageHeight));
		else
			return theImageHeight;
	}

	public Integer theImageWidth()
	{
		if (theImageWidth == null)
		{
			if (currentLanguageObject() != null)
			{
				theImageWidth = currentLanguageObject().theImageWidth();
			}
			if (theImageWidth == null && containerToUse() != null)
			{
				theImageWidth = containerToUse().theImageWidth();
			}
			if (theImageWidth == null)
			{
				theImageWidth = 400;
			}
		}
		// The width is capped at maxwidth, so stored 1200 with maxwidth 600 returns 600. The field
		// keeps 1200 so that theImageHeight() can still derive the ratio.
		if (maxwidth() != null && theImageWidth > maxwidth())
			return maxwidth();
		return theImageWidth;
	}

	public String theID()
	{
		// For example, an alphanumeric ID "AB12" becomes "xt-media-ab12".
		return "xt-media-" + containerToUse().alphanumericID().toLowerCase();
	}

	public String altTag()
	{
		if (altTag == null)
		{
			// An explicit "alt" binding wins. Otherwise the title comes from the alternative
			// container if one is bound, else from containerToUse(), in the resolved language with
			// the alternative language as fallback.
			altTag = valueForStringBinding("alt", null);
			if (altTag == null)
			{
				LocalizedTitle title = containerToUse().title(languageCode(), XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				if (alternativeContainer() != null)
				{
					title = alternativeContainer.title(languageCode(), XTApplication.ALTERNATIVE_LANGUAGE_CODE);
				}
				if (title != null && title.theContent() != null)
				{
					// Jsoup strips any markup from the title, and the remaining text is encoded
					// for use inside an HTML attribute.
					Document doc = Jsoup.parse(title.theContent());
					String text = doc.text();
					altTag = XPEncodingServices.encodeForHtmlAttribute(text);
				}
			}
		}
		return altTag;
	}

	public XTContainer alternativeContainer()
	{
		if (alternativeContainer == null)
		{
			alternativeContainer = (XTContainer) valueForBinding("alternativeContainer");
		}
		return alternativeContainer;
	}

	public void setAlternativeContainer(XTContainer alternativeContainer)
	{
		this.alternativeContainer = alternativeContainer;
	}

	public String currentClass()
	{
		if (currentClass == null)
		{
			// A "class" binding of "hero" gives "xtMedia hero". An absent binding gives "xtMedia"
			// once the trailing space is trimmed.
			currentClass = "xtMedia " + valueForStringBinding("class", "");
			currentClass = currentClass.trim();
		}
		return currentClass;
	}

	public void setCurrentClass(String currentClass)
	{
		this.currentClass = currentClass;
	}

	private String cacheKey()
	{
		if (cacheKey == null && currentLanguageObject() != null)
		{
			// With no size limits, the key follows the chosen variant, and at most one of the
			// three branches below sets it (icon over thumbnail). With limits, the key depends on
			// both maxwidth and maxheight.
			if (maxwidth() == null && maxheight() == null)
			{
				if (showThumbnail())
				{
					cacheKey = currentLanguageObject().imageInfoThumbnailCacheKey();
				}
				if (showIcon())
				{
					cacheKey = currentLanguageObject().imageInfoIconCacheKey();
				}
				if (showFullSize())
				{
					cacheKey = currentLanguageObject().imageInfoCacheKey();
				}
			} else
			{
				cacheKey = currentLanguageObject().imageInfoCacheKey(maxwidth(), maxheight());
			}
		}
		return cacheKey;
	}

	private String cacheKey;
	private XTImageInfo imageInfo = null;
	protected String width, height;
	public Boolean getImageSize;
	private String imgPathDefault;
	private String style;
	private String currentClass;
	private Boolean inlineSVG;
	private String svgSrc;

	protected XTImageInfo getImageInfo()
	{
		if (imageInfo == null)
		{
			// The three URL builders run first, each in its own try, so that a failure in one does
			// not stop the others or the lookup below. Stack traces are printed only when debug
			// logging is on.
			try
			{
				queryDictionary();
			} catch (Exception e)
			{
				if (_LOG.isDebugEnabled())
				{
					e.printStackTrace();
				}
			}
			try
			{
				theStaticResourceURL();
			} catch (Exception e)
			{
				if (_LOG.isDebugEnabled())
				{
					e.printStackTrace();
				}
			}
			try
			{
				theResourceURL();
			} catch (Exception e)
			{
				if (_LOG.isDebugEnabled())
				{
					e.printStackTrace();
				}
			}

			_LOG.debug("cacheKey: " + cacheKey());
			// A null result is not cached, so a later call tries the lookup again.
			if (currentLanguageObject() != null && cacheKey() != null)
			{
				imageInfo = currentLanguageObject().imageInfoForKey(cacheKey());
				_LOG.debug("imageInfo: " + imageInfo);
			}
		}
		return imageInfo;
	}

	public String getWidth()
	{
		// Computes theStaticResourceURL before the image size is looked up
		if (width == null)
		{
			theStaticResourceURL();
			// An explicit "width" binding wins over the stored image dimensions.
			width = (String) valueForBinding("width");
			if (width == null && useImageSize() && getImageInfo() != null)
			{
				width = getImageInfo().getW();
			}
		}
		return width;
	}

	protected boolean useImageSize()
	{
		// Stored dimensions are used when either the application-wide flag or this component's
		// getImageSize option is on.
		if (!XTApplication.GetImageSize() && !getImageSize())
		{ return false; }

		return true;
	}

	public String getHeight()
	{
		if (height == null)
		{
			height = (String) valueForBinding("height");
			if (height == null && useImageSize() && getImageInfo() != null)
			{
				height = getImageInfo().getH();
			}
		}
		return height;
	}

	public boolean getImageSize()
	{
		if (getImageSize == null)
		{
			// "center" implies fetching the size, because style() needs both dimensions to compute
			// the centering margins.
			getImageSize = valueForBooleanBinding("getImageSize", false) || valueForBooleanBinding("center", false);
		}
		return getImageSize;
	}

	public String imgPathDefault()
	{
		if (imgPathDefault == null)
		{
			imgPathDefault = WOApplication.application().resourceManager().urlForResourceNamed("UltimateFLVPlayerPlaceholder.png", "VWCms",
					null, context().request());
		}
		return imgPathDefault;
	}

	public String style()
	{
		if (style == null)
		{
			style = stringValueForBinding("style", null);
			boolean autocenter = booleanValueForBinding("center", false);
			if (autocenter && getWidth() != null && getHeight() != null)
			{
				// Width "400" and height "300" give margin-left:-200px and margin-top:-150px. Both
				// values must parse as integers.
				String w = "-" + String.valueOf(Integer.parseInt(getWidth()) / 2) + "px";
				String h = "-" + String.valueOf(Integer.parseInt(getHeight()) / 2) + "px";
				style = (style != null ? style + " " : "")
						+ "position:absolute;top:50%;left:50%;margin-left:" + w + ";margin-top:" + h;
			}
		}
		return style;
	}

	public String wrapperStyle()
	{
		// With maxwidth 600 only, the result is "max-width:600px;". With no limits, it returns
		// null rather than an empty string.
		String wrapper = "";
		if (maxwidth() != null)
			wrapper += "max-width:" + maxwidth() + "px;";
		if (maxheight() != null)
			wrapper += "max-height:" + maxheight() + "px;";
		return wrapper.length() > 0 ? wrapper : null;
	}

	public boolean inlineSVG()
	{
		if (inlineSVG == null)
		{
			boolean inline = booleanValueForBinding("inline", false);
			// Inline rendering needs both an SVG file and an "inline" binding that is true.
			inlineSVG = isSVG() && inline;
		}
		return inlineSVG;
	}

	public String svgSrc()
	{
		if (svgSrc == null && isSVG())
		{
			// Reads the whole SVG file from the content's file path so it can be written inline.
			// The contents are cached until reset().
			svgSrc = ERXStringUtilities.stringWithContentsOfFile(currentLanguageObject().theFilePath());
		}
		return svgSrc;
	}

}
