// Stand-in for the Wonder API er.extensions.appserver.ERXBrowser: what the User-Agent header tells of the browser.
package er.extensions.appserver;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ERXBrowser {

	private final String userAgent;
	private final boolean ie;
	private final int majorVersion;

	public ERXBrowser(String userAgent) {
		this.userAgent = userAgent == null ? "" : userAgent;
		String ua = this.userAgent;
		Matcher msie = Pattern.compile("MSIE (\\d+)").matcher(ua);
		Matcher trident = Pattern.compile("Trident/.*rv:(\\d+)").matcher(ua);
		if (msie.find()) {
			ie = true;
			majorVersion = Integer.parseInt(msie.group(1));
		} else if (trident.find()) {
			ie = true;
			majorVersion = Integer.parseInt(trident.group(1));
		} else {
			ie = false;
			Matcher v = Pattern.compile("(?:Firefox|Chrome|Version|Edg|OPR)/(\\d+)").matcher(ua);
			majorVersion = v.find() ? Integer.parseInt(v.group(1)) : 0;
		}
	}

	public boolean isIE() {
		return ie;
	}

	public boolean isVersion6() {
		return majorVersion == 6;
	}

	public boolean isVersion7() {
		return majorVersion == 7;
	}

	public boolean isVersion8() {
		return majorVersion == 8;
	}

	public boolean isVersion9() {
		return majorVersion == 9;
	}

	public boolean isRobot() {
		String ua = userAgent.toLowerCase(Locale.ROOT);
		return ua.contains("bot") || ua.contains("crawler") || ua.contains("spider") || ua.contains("slurp");
	}
}
