/*
 * Static helpers that rewrite text for four output contexts: HTML body, HTML attribute, JavaScript
 * string and LaTeX. Each method applies a fixed chain of regex replaceAll calls, and each step
 * works on the previous step's output, so the order of the chain decides the result. A null input
 * returns null. The attribute and JavaScript variants first pass the value through
 * LocalizedContent.innerText and then apply their own replacements.
 */
package it.belmedor.extensions;

import it.belmedor.xtro.LocalizedContent;

import java.util.regex.Pattern;

public class XPEncodingServices {

	public static String encodeForHtml(String value) {
		if (value != null) {
			// Ampersands go first so the "&" inside entities added later, such as "&lt;", is not
			// escaped again into "&amp;lt;".
			value = Pattern.compile("&").matcher(value).replaceAll("&amp;");
			// Only a "<" with exactly one space on each side is matched: "a < b" becomes "a &lt;
			// b", while "a<b" is left unchanged.
			value = Pattern.compile(" < ").matcher(value).replaceAll(" &lt; ");
			value = Pattern.compile(" > ").matcher(value).replaceAll(" &gt; ");
			value = Pattern.compile("²").matcher(value).replaceAll("&sup2;");
			return value;
		} else
			return null;
	}

	public static String encodeForHtmlAttribute(String value) {
		if (value != null) {
			String theResult = LocalizedContent.innerText(value);
			theResult = Pattern.compile(" < ").matcher(theResult).replaceAll(" &lt; ");
			theResult = Pattern.compile(" > ").matcher(theResult).replaceAll(" &gt; ");
			// Double quotes become an entity, and single quotes become the typographic "&rsquo;"
			// entity rather than an escaped apostrophe.
			theResult = Pattern.compile("\"").matcher(theResult).replaceAll("&quot;");
			theResult = Pattern.compile("'").matcher(theResult).replaceAll("&rsquo;");
			// Line breaks, whether raw newlines or a literal "<br />", collapse to " | ". The
			// earlier "<" and ">" steps leave "<br />" intact because its brackets are not
			// surrounded by spaces.
			theResult = Pattern.compile("\n").matcher(theResult).replaceAll(" | ");
			theResult = Pattern.compile("<br />").matcher(theResult).replaceAll(" | ");
			return theResult;
		} else
			return null;
	}
	
	public static String encodeForJavaScript(String value) {
		if (value != null) {
			String theResult = LocalizedContent.innerText(value);
			theResult = Pattern.compile("\\\\").matcher(theResult).replaceAll("\\\\\\\\");
			theResult = Pattern.compile("'").matcher(theResult).replaceAll("\\\\'");
			theResult = Pattern.compile("\"").matcher(theResult).replaceAll("\\\\\"");
			theResult = Pattern.compile("\n").matcher(theResult).replaceAll(" | ");
			theResult = Pattern.compile("<br />").matcher(theResult).replaceAll(" | ");
			return theResult;
		} else 
			return null;
	}
	
	public static String encodeForLatex(String value)
	{
		if (value != null) {
			String theResult = new String(value);
			// Each LaTeX-special character becomes a distinct marker word. No marker contains any
			// of the replaced characters, so later steps never alter an earlier marker: "50%_a"
			// becomes "50XPpercentXPXPunderscoreXPa".
			theResult = Pattern.compile("\n").matcher(theResult).replaceAll("XPnewlineXP");
			theResult = Pattern.compile("%").matcher(theResult).replaceAll("XPpercentXP");
			theResult = Pattern.compile("&").matcher(theResult).replaceAll("XPandXP");
			theResult = Pattern.compile("#").matcher(theResult).replaceAll("XPdiesisXP");
			theResult = Pattern.compile("_").matcher(theResult).replaceAll("XPunderscoreXP");
			theResult = Pattern.compile("\\\\").matcher(theResult).replaceAll("XPbackslashXP");
			return theResult;
		} else
			return null;
	}


}
