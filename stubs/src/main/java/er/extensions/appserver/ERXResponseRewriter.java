// Stand-in for the Wonder API er.extensions.appserver.ERXResponseRewriter: inserts scripts, style sheets and markup into a rendered response.
package er.extensions.appserver;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

public class ERXResponseRewriter {

	public enum TagMissingBehavior {
		Top, Inline, Skip
	}

	private static final String resourcesKey = "ERXResponseRewriter.addedResources";

	/** Inserts content before the first occurrence of the tag; when the tag is missing, at the top, where it is, or not at all. */
	public static boolean insertInResponseBeforeTag(WOResponse response, WOContext context, String content, String tag, TagMissingBehavior behavior) {
		String s = response.contentString();
		int i = s.indexOf(tag);
		if (i < 0) {
			i = s.toLowerCase().indexOf(tag.toLowerCase());
		}
		if (i >= 0) {
			response.setContent(s.substring(0, i) + content + s.substring(i));
			return true;
		}
		if (behavior == TagMissingBehavior.Top) {
			response.setContent(content + s);
			return true;
		}
		if (behavior == TagMissingBehavior.Inline) {
			response.appendContentString(content);
			return true;
		}
		return false;
	}

	public static boolean insertInResponseBeforeHead(WOResponse response, WOContext context, String content, TagMissingBehavior behavior) {
		return insertInResponseBeforeTag(response, context, content, "</head>", behavior);
	}

	@SuppressWarnings("unchecked")
	public static boolean isResourceAddedToHead(WOContext context, String framework, String fileName) {
		java.util.Set<String> added = context == null ? null : (java.util.Set<String>) context.userInfoForKey(resourcesKey);
		return added != null && added.contains(framework + "/" + fileName);
	}

	public static void resourceAddedToHead(WOContext context, String framework, String fileName) {
		firstTime(context, framework + "/" + fileName);
	}

	/** True the first time a resource key is added to this context's response. */
	private static boolean firstTime(WOContext context, String key) {
		if (context == null) {
			return true;
		}
		@SuppressWarnings("unchecked")
		java.util.Set<String> added = (java.util.Set<String>) context.userInfoForKey(resourcesKey);
		if (added == null) {
			added = new java.util.HashSet<String>();
			context.setUserInfoForKey(added, resourcesKey);
		}
		return added.add(key);
	}

	private static String resourceURL(WOContext context, String framework, String fileName) {
		if (fileName.startsWith("http://") || fileName.startsWith("https://") || fileName.startsWith("//") || fileName.startsWith("/")) {
			return fileName;
		}
		return WOApplication.application().resourceManager().urlForResourceNamed(fileName, framework, null, context == null ? null : context.request());
	}

	public static void addScriptResourceInHead(WOResponse response, WOContext context, String framework, String fileName) {
		if (firstTime(context, framework + "/" + fileName)) {
			String url = resourceURL(context, framework, fileName);
			insertInResponseBeforeTag(response, context, "<script type=\"text/javascript\" src=\"" + WOResponse.stringByEscapingHTMLAttributeValue(url) + "\"></script>\n", "</head>", TagMissingBehavior.Inline);
		}
	}

	public static void addStylesheetResourceInHead(WOResponse response, WOContext context, String framework, String fileName) {
		if (firstTime(context, framework + "/" + fileName)) {
			String url = resourceURL(context, framework, fileName);
			insertInResponseBeforeTag(response, context, "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + WOResponse.stringByEscapingHTMLAttributeValue(url) + "\"/>\n", "</head>", TagMissingBehavior.Inline);
		}
	}

	public static void addScriptCodeInHead(WOResponse response, WOContext context, String script) {
		insertInResponseBeforeTag(response, context, "<script type=\"text/javascript\">\n" + script + "\n</script>\n", "</head>", TagMissingBehavior.Inline);
	}
}
