/*
 * Renders a link to a content container, either as an `<a>` tag wrapping the `string` binding and
 * the child elements, or as the bare URL when `isActionURL()` is true. Once a container is
 * resolved, the URL comes from the first match of four sources: the container's external URL, a
 * static multimedia file, a container action, or a standard direct action. Parameters are then
 * added for session, country, language, `?`-prefixed bindings, `manualQueryDictionary` and
 * `category`, and host/protocol are fixed. Finally the other bindings become HTML attributes and a
 * title is derived. When no container resolves, only the children are rendered.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOElement;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXWOContext;
import er.extensions.components.ERXDynamicElement;
import er.extensions.foundation.ERXMutableURL;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.LocalizedTitleIF;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.SEOURLUtils;
import it.belmedor.xtro.utilities.XTWOAssociationHelper;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONObject;

public class XTHyperlink extends ERXDynamicElement {

	public XTHyperlink(String elementName, NSDictionary<String, WOAssociation> associations,
			WOElement template) {
		super(elementName, associations, template);
	}

	public XTHyperlink(String elementName, NSDictionary<String, WOAssociation> associations,
			NSMutableArray<WOElement> children) {
		super(elementName, associations, children);
	}

	private static final NSArray<String> reservedKeys = new NSArray("container", "href", "manualQueryDictionary", "string", "languageCode", "staticResource", "useNames", "allowLinkOverride", "directActionName", "actionClass", "cssClass", "cssclass", "title");

	public boolean isActionURL() {
		return false;
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		final WOComponent component = aContext.component();
		boolean escapeHTML = booleanValueForBinding("escapeHTML", false, component);
		boolean disabled = booleanValueForBinding("disabled", false, component);
		boolean isRaw = booleanValueForBinding("raw", false, component);
		Object s = valueForBinding("string", component);

		// A disabled link writes the `string` value as plain text followed by the children, with
		// no anchor and no URL computed.
		if (disabled) {
			if (isActionURL() == false && s != null)
				aResponse.appendContentString(s.toString());
			super.appendToResponse(aResponse, aContext);
		} else {
			// Lookup by `theContainerName` happens only when no `container` binding exists at all.
			// A failed fetch is swallowed and leaves container null, which falls through to the
			// final else that renders just the children.
			XTContainer container = XTWOAssociationHelper.container(aContext, associations());
			if (container == null && hasBinding("container") == false && hasBinding("theContainerName")) {
				String name = stringValueForBinding("theContainerName", component);
				EOEditingContext editingContext = XTWOAssociationHelper.editingContext(aContext, associations());
				if (name != null && editingContext != null)
					try {
						container = XTContainer.fetchXTContainerWithName(editingContext, name);
					} catch (Exception e) {
					}
				else
					log.error("with theContainerName binded you have to bind the editingContext too");

			}
			if (container != null) {
				boolean useAlias = booleanValueForBinding("useAlias", true, component);
				if (useAlias && container.aliasContainer() != null)
					container = container.aliasContainer();

				String languageCode = XTWOAssociationHelper.languageCode(aContext, associations());
				if (languageCode == null)
					languageCode = AppSupport.MainLanguageCode();

				// Link targets (direct action, external URL, the `id` parameter, the SEO rewrite)
				// come from the main subcontainer when present. The static-path check, target,
				// title and `data-containerid` still use `container`.
				XTContainer containerLink = container.theMainSubcontainer() != null ? container.theMainSubcontainer() : container;
				String directActionName = stringValueForBinding("directActionName", containerLink.theDirectAction(), component);
				Boolean useStaticResource = null;
                final boolean fileNoPageNoDA = containerLink.isFile() && !containerLink.hasPage() && !hasBinding("directActionName");
				final boolean mcNoPageNoDA = containerLink.isMultimediaContent() && !containerLink.hasPage() && !hasBinding("directActionName");
				// A static resource applies only to a file or multimedia link with no page, no
				// `directActionName` binding, and outside a user-managed path. The
				// `staticResource` binding replaces only the application-wide switch, not those
				// conditions.
				if (!hasBinding("staticResource"))
					useStaticResource = AppSupport.UseStaticMultimediaResources() && (mcNoPageNoDA || fileNoPageNoDA) && !container.isInUserManagedPath();
				else
					useStaticResource = booleanValueForBinding("staticResource", false, component) && (mcNoPageNoDA || fileNoPageNoDA) && !container.isInUserManagedPath();

				boolean allowLinkOverride = booleanValueForBinding("allowLinkOverride", true, component);
				// Example: raw false and `useStaticResource` true gives false here, so no default
				// action is built; raw true allows an action even for a static resource.
				boolean canUseContainerAction = (isRaw || !useStaticResource) && booleanValueForBinding("useNames", AppSupport.UseNames(), component) && allowLinkOverride;
				String countryCode = stringValueForBinding("countryCode", component);
				// In raw mode the action comes only from the `containerAction` binding; a null
				// binding can still be replaced by the default below.
				XTContainerAction action = isRaw ? ((XTContainerAction) valueForBinding("containerAction", component)) : null;

				if (canUseContainerAction && action == null)
					action = XTContainerAction.defaultContainerAction(containerLink, directActionName, languageCode, countryCode);

				ERXMutableURL mURL = new ERXMutableURL();
				String externalURL = containerLink.theExternalURL(languageCode);
				boolean urlCompleted = false;

				XtroSession xs = XtroSession.handler(aContext);
				boolean keepSession = xs != null && xs.keepSession();
				// The `wosid` parameter is later added only when the Xtro session asks for it and
				// the WebObjects session stores IDs in URLs.
				boolean keepSessionInURL = aContext.hasSession() && aContext.session().storesIDsInURLs();

				// usa l'url esterna se è allowLinkOverride
				if (externalURL != null && allowLinkOverride && !isRaw) {
					try {
						mURL.setURL(externalURL);
						urlCompleted = true;
					} catch (MalformedURLException ex) {
						log.warn("Malformed external URL for container " + containerLink.primaryKey() + ": " + externalURL, ex);
					}
				}

				// usa l'url della risorsa multimediale statica (file, icona o thumbnail)
				else if (useStaticResource) {
					LocalizedMultimediaContent lmc = XTContainerHelper.multimedia(container, languageCode);

					boolean thumb = false;
					boolean icon = false;
					// The thumbnail flag comes from the first non-null of three bindings. A String
					// counts as true for "true" or "y" in any case, and a Boolean is used
					// directly; the icon flag is read the same way and takes precedence over the
					// thumbnail in the try below.
					Object o = valueForBinding("?showThumbnail", component);
					if (o == null)
						o = valueForBinding("?thumb", component);
					if (o == null)
						o = valueForBinding("?thumbnail", component);
					if (o instanceof String)
						thumb = Boolean.valueOf((String) o) || ((String)o).equalsIgnoreCase("y");
					if (o instanceof Boolean)
						thumb = (Boolean) o;
					o = valueForBinding("?showIcon", component);
					if (o == null)
						o = valueForBinding("?icon", component);
					if (o instanceof String)
						icon = Boolean.valueOf((String) o) || ((String)o).equalsIgnoreCase("y");
					if (o instanceof Boolean)
						icon = (Boolean) o;

					try {
						String u = lmc.theFileURL();
						if (icon)
							u = lmc.theIconURL();
						else if (thumb)
							u = lmc.theThumbURL();
						mURL.setURL(u);
						urlCompleted = true;
					} catch (MalformedURLException ex) {
					}
				}

				// usa la containerAction
				else if (action != null)
					try {

						// In development mode a non-raw link points to the `rewrite` direct
						// action, with the action's URL in the `name` parameter, instead of to the
						// action URL itself.
						if (ERXApplication.erxApplication().isDevelopmentMode() && !isRaw) {
							String actionClass = stringValueForBinding("actionClass", component);
							if (actionClass == null)
								actionClass = XtroProperties.stringForKey("it.weltelix.baseDirectActionClass");
							String act = ERXWOContext.directActionUrl(aContext, (actionClass != null ? actionClass + "/" : "") + "rewrite", false, false);
							mURL.setURL(act);
							mURL.addQueryParameter("name", action.theURL());
						} else {
							String act = appendXTContainerActionURL(aResponse, aContext, action);
							mURL.setURL(act);
						}
					} catch (MalformedURLException ex) {
					}

				// costruisce url di directaction standard
				else {
					String actionClass = stringValueForBinding("actionClass", component);
					if (actionClass == null)
						actionClass = XtroProperties.stringForKey("it.weltelix.baseDirectActionClass");
					// The class prefix is added only for a non-empty `actionClass`. Example:
					// `actionClass` "DA" and direct action "page" give ".../DA/page" followed by
					// `id`=<containerLink key>.
					String th = ERXWOContext.directActionUrl(aContext, (actionClass != null && actionClass.length() > 0 ? actionClass + "/" : "") + directActionName, false, false);
					try {
						mURL.setURL(th);
					} catch (MalformedURLException ex) {
					}
					mURL.addQueryParameter("id", containerLink.primaryKey());
				}

				// Session, country and language parameters go onto URLs built here, and onto
				// completed ones only when the container is a static internal URL.
				if (!urlCompleted || container.isStaticInternalURL()) {
					if (keepSession && keepSessionInURL && !isRaw) {
						Object wosid = valueForBinding("wosid", component);
						if (wosid == null)
							wosid = valueForBinding("WOSID", component);
						if (wosid == null)
							wosid = valueForBinding("?wosid", component);
						// A `wosid` binding of "false" or "NO" (any case) suppresses the session
						// id; any other value, or no binding, adds it.
						if (wosid == null || ("false".equalsIgnoreCase(wosid.toString()) == false && "NO".equalsIgnoreCase(wosid.toString()) == false))
							mURL.addQueryParameter("wosid", aContext.session().sessionID());
					}

					// The binding's default comes from an application property, which itself
					// defaults to false; the country code is sent lowercased.
					boolean appendCountryCode = booleanValueForBinding("appendCountryCode", XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.extensions.XTHyperlink.appendCountryCode", false), component);
					if (appendCountryCode) {
						if (countryCode == null)
							countryCode = XTWOAssociationHelper.countryCode(aContext, associations());
						if (countryCode != null) {
							String paramName = XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.extensions.XTHyperlink.countryCodeParamName", "countryCode");
							mURL.addQueryParameter(paramName, countryCode.toLowerCase());
						}
					}

					boolean appendLanguageCode = booleanValueForBinding("appendLanguageCode", true, component);
					boolean hideLanguage = booleanValueForBinding("hideLanguage", false, component);

					// `lang` is never added when a container action was chosen. Otherwise it needs
					// `appendLanguageCode` (default true) or language not stored in cookies, and
					// `hideLanguage` must be false.
					if (action == null && (appendLanguageCode || !AppSupport.StoreLanguageInCookies()) && !hideLanguage)
						mURL.addQueryParameter("lang", languageCode);
				}

				if (!urlCompleted) {
					// Every non-reserved binding starting with `?`, except `?wosid` in any case,
					// becomes a parameter named without the `?`. This includes `?showThumbnail`
					// and similar keys. A List value repeats the parameter: `?page` bound to [1,
					// 2] gives page=1&page=2.
					NSMutableArray<String> keys = associations().allKeys().mutableClone();
					keys.removeObjectsInArray(reservedKeys);

					for (String string : keys)
						// aggiunge association custom
						if (string.startsWith("?") && !"?wosid".equalsIgnoreCase(string))
						{
							Object val = valueForBinding(string, component);
							if (val != null) {
								if (val instanceof List) {
									List l = (List) val;
									for (Object o2 : l)
										mURL.addQueryParameter(string.substring(1), o2.toString());
								} else mURL.addQueryParameter(string.substring(1), val.toString());
							}
						}

					// Same expansion as above for the manual dictionary; a null value skips the
					// key, and a missing binding defaults to an empty dictionary.
					NSDictionary<String, Object> queryDictionary = (NSDictionary<String, Object>) valueForBinding("manualQueryDictionary", new NSDictionary(), component);
					for (String string : queryDictionary.allKeys()) {
						Object o = queryDictionary.objectForKey(string);
						if (o != null) {
							if (o instanceof List) {
								List l = (List) o;
								for (Object o2 : l)
									mURL.addQueryParameter(string, o2.toString());
							} else mURL.addQueryParameter(string, o.toString());
						}
					}

					XTContainer category = (XTContainer) valueForBinding("category", component);
					if (category != null)
						mURL.addQueryParameter("idCategory", category.primaryKey());

					// A `theHost` binding fills in relative URLs. Otherwise the request host is
					// used when the context generates complete URLs, and a fully qualified URL is
					// made relative when it does not. The protocol follows whether the request is
					// secure.
					String host = stringValueForBinding("theHost", component);
					if (host != null && !mURL.isFullyQualified()) {
						mURL.setHost(host);
						if (XTWOUtilities.secure(aContext.request()))
							mURL.setProtocol("https");
						else mURL.setProtocol("http");
					} else if (!mURL.isFullyQualified() && aContext.doesGenerateCompleteURLs()) {
						mURL.setHost(XTWOUtilities.host(aContext.request()));
						if (XTWOUtilities.secure(aContext.request()))
							mURL.setProtocol("https");
						else mURL.setProtocol("http");
					} else if (mURL.isFullyQualified() && !aContext.doesGenerateCompleteURLs()) {
						mURL.setHost(null);
						mURL.setProtocol(null);
					}

				}

				// Unlike the block above, this also applies to completed URLs; `absolute` true
				// changes nothing, while false strips host and protocol.
				if (hasBinding("absolute")) {
					boolean abs = booleanValueForBinding("absolute", false, component);
					if (abs == false && mURL.isFullyQualified()) {
						mURL.setHost(null);
						mURL.setProtocol(null);
					}
				}

				String fragmentIdentifier = stringValueForBinding("fragmentIdentifier", component);
				if (fragmentIdentifier != null)
					mURL.setRef(fragmentIdentifier);

				if (!isActionURL()) {

					// Each remaining non-`?` binding is written as `name="value"` with its value
					// unescaped. When `class` is bound, `cssclass` and `cssClass` are appended to
					// it: "a" with `cssClass` "b" gives "a  b" (two spaces). Without `class`, they
					// are renamed to `class`. `cssID` becomes `id` unless `id` is bound.
					String attributes = "";
					NSMutableArray<String> attributesKey = associations().allKeys().mutableClone();
					attributesKey.removeObjectsInArray(reservedKeys);
					if (!attributesKey.contains("class")) {
						attributesKey.add("cssClass");
						attributesKey.add("cssclass");
					}
					if (attributesKey.contains("id"))
						attributesKey.remove("cssID");

					for (String string : attributesKey) {
						if (!string.startsWith("?")) {
							Object val = valueForBinding(string, component);
							if (val != null) {
								if (string.equalsIgnoreCase("class")) {
									val = val + " " + stringValueForBinding("cssclass", "", component);
									val = val + " " + stringValueForBinding("cssClass", "", component);
								}
								if (string.equalsIgnoreCase("cssClass"))
									string = "class";
								if (string.equalsIgnoreCase("cssID"))
									string = "id";
								attributes += " " + string + "=\"" + val.toString() + "\"";
							}
						}
					}

					// The container's target is used only when no `target` binding exists, and
					// likewise `data-containerid` is added only if not bound.
					if (container != null && container.theTarget() != null && !attributesKey.contains("target"))
						attributes += " target=\"" + container.theTarget() + "\"";

					if (!attributesKey.contains("data-containerid"))
						attributes += " data-containerid=\"" + container.primaryKey() + "\"";

					// A bound title is written as given. Otherwise title and subtitle of the
					// current language are joined with " - ", and an empty or blank result means
					// no title attribute.
					String title = (String) valueForBinding("title", component);
					if (title == null && languageCode != null) {
						LocalizedTitleIF t = XTTitle.localizedTitleOfType("title", container, languageCode);
						if (t != null && t.hasContent())
							title = t.theContentHTMLAttributeEncoded();
						t = XTTitle.localizedTitleOfType("subtitle", container, languageCode);
						if (t != null && t.hasContent())
							title = (title != null ? title + " - " : "") + (t.theContentHTMLAttributeEncoded() != null ? t.theContentHTMLAttributeEncoded() : "");
						if (title != null)
							title = title.trim();
						if (title != null && title.length() == 0)
							title = null;
					}

					String openTag = "<a" + (attributes.length() > 0 ? " " : "") + attributes;

					if (mURL != null) {
						String href = mURL.toExternalForm();
						// The SEO rewrite runs first. An external URL starting with "#", "tel:" or
						// "mailto:" then replaces it verbatim. `prefix` is inserted only before
						// site-relative hrefs, so "/p" with prefix "x" gives "/x/p".
						href = SEOURLUtils.instance().generator().rewrite(containerLink, href);
						if (externalURL != null && (externalURL.startsWith("#") || externalURL.startsWith ("tel:") || externalURL.startsWith("mailto:")))
							href = externalURL;
						
						String prefix = stringValueForBinding("prefix", component);
						openTag += " href=\"" + (prefix != null && href.startsWith("/") ? "/" + prefix : "") + (href) + "\"";
					}
					if (title != null)
						openTag += " title=\"" + title + "\"";

					openTag += ">";
					aResponse.appendContentString(openTag);
					if (s != null)
						aResponse.appendContentString(s.toString());
					// Children render inside the anchor, after the `string` text.
					super.appendToResponse(aResponse, aContext);
					aResponse.appendContentString("</a>");
				} else {
					// Without an anchor the URL is written alone, JSON-quoted when `json` is set
					// and HTML-escaped when `escapeHTML` is set.
					String u = mURL.toExternalForm();
					if (externalURL != null && (externalURL.startsWith("#") || externalURL.startsWith("tel:") || externalURL.startsWith("mailto:")))
						u = externalURL;
					
					boolean json = booleanValueForBinding("json", false, component);
					if (json)
						u = JSONObject.quote(u);

					// TODO non dovrebbe fare solo un escape java?
					if (!escapeHTML)
						aResponse.appendContentString(u);
					else aResponse.appendContentHTMLString(u);
				}
			} else super.appendToResponse(aResponse, aContext);
		}
	}

	/**
	 * Returns the action URL with a leading slash ensured: "it/home" gives "/it/home".
	 */
	public String appendXTContainerActionURL(WOResponse response, WOContext context, XTContainerAction action) {
		String act = action.theURL();
		if (!act.startsWith("/"))
			act = "/" + act;
		return act;
	}

	/**
	 * Builds a direct-action URL outside any render context. The alias is resolved before the main
	 * subcontainer, so the subcontainer taken is the alias's own. With `defaultActionClass` "DA"
	 * the result ends in ".woa/wa/DA/<directAction>?id=<id>&lang=<code>". Outside development
	 * mode, the first action with HTTP status 200 in that language, by ascending priority,
	 * replaces it.
	 */
	public static String containerURL(XTContainer container, String languageCode) {
		XTContainer xtContainer = container;
		String actionClass = XtroProperties.stringForKey("it.weltelix.appserver.defaultActionClass");
		if (actionClass != null)
			actionClass += "/";
		else actionClass = "";
		if (xtContainer.aliasContainer() != null)
			xtContainer = xtContainer.aliasContainer();
		if (xtContainer.theMainSubcontainer() != null)
			xtContainer = xtContainer.theMainSubcontainer();
		String url = XtroProperties.adaptorURL() + XTApplication.application().name() + ".woa/wa/" + actionClass + xtContainer.theDirectAction() + "?id=" + xtContainer.idXTContainer() + "&lang=" + languageCode;
		if (!ERXApplication.isDevelopmentModeSafe()) {
			// cerca il primo url disponibile (status code 200) in base a PRIORITY
			NSArray<XTContainerAction> actions = xtContainer.theContainerActions(XTContainerAction.THE_HTTP_STATUS_CODE.is(Integer.valueOf(200)).and(XTContainerAction.THE_LANGUAGE_CODE.is(languageCode)), XTContainerAction.THE_PRIORITY.ascs(), true);
			if (actions != null && actions.count() > 0)
				url = "/" + actions.objectAtIndex(0).theURL();
		}
		return url;
	}
}
