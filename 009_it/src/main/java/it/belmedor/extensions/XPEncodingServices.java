package it.belmedor.extensions;

import java.util.regex.Pattern;

/**
 * 
 * Collection of often-used encoding facilities
 * 
 */

public class XPEncodingServices {

	/**
	 * encode the input string to be safe when output on HTML
	 * @param String value the input string
	 * @return String the encoded string
	 */
	public static String encodeForHtml(String value){
		if(value!=null){
			String theResult = new String(value);
			//replace all 'special' characters
			
			//!!!!.........BEST TO USE ENTITIES INSTEAD IF AVAILABLE !!!!
			
			theResult = (Pattern.compile("&")).matcher(theResult).replaceAll("&amp;");
			theResult = (Pattern.compile("<")).matcher(theResult).replaceAll("&lt;");
			theResult = (Pattern.compile(">")).matcher(theResult).replaceAll("&gt;");
			theResult = (Pattern.compile("\n")).matcher(theResult).replaceAll("<br />");
			theResult = (Pattern.compile("€")).matcher(theResult).replaceAll("&euro;");
			theResult = (Pattern.compile("²")).matcher(theResult).replaceAll("&sup2;");
			return theResult;
		}
		return null;
	}
	
	/**
	 * encode the input string to be safe when output as a HTML tag attribute
	 * @param String value the input string
	 * @return String the encoded string
	 */
	public static String encodeForHtmlAttribute(String value){
		if(value!=null){
			String theResult = new String(value);
			//replace all 'special' characters
			theResult = (Pattern.compile("&")).matcher(theResult).replaceAll("&amp;");
			theResult = (Pattern.compile("<br />")).matcher(theResult).replaceAll(" | ");
			theResult = (Pattern.compile("<")).matcher(theResult).replaceAll("&lt;");
			theResult = (Pattern.compile(">")).matcher(theResult).replaceAll("&gt;");
			theResult = (Pattern.compile("\"")).matcher(theResult).replaceAll("&quot;");
			theResult = (Pattern.compile("'")).matcher(theResult).replaceAll("&rsquo;");
			theResult = (Pattern.compile("\n")).matcher(theResult).replaceAll(" | ");
			return theResult;
		}
		return null;
	}
	
	/**
	 * encode the input string to be safe when output within a javascript block
	 * @param String value the input string
	 * @return String the encoded string
	 */
	public static String encodeForJavaScript(String value){		
		if(value!=null){
			String theResult = new String(value);
			//replace all 'special' characters
			theResult = (Pattern.compile("\\\\")).matcher(theResult).replaceAll("\\\\\\\\");
			theResult = (Pattern.compile("'")).matcher(theResult).replaceAll("\\\\'");
			theResult = (Pattern.compile("\"")).matcher(theResult).replaceAll("\\\\\"");
			theResult = (Pattern.compile("\n")).matcher(theResult).replaceAll(" | ");
			theResult = (Pattern.compile("<br />")).matcher(theResult).replaceAll(" | ");
			return theResult;
		}
		return null;	
	}
	
	/**
	 * encode the input string to be safe when output as a LaTeX valid string
	 * @param String value the input string
	 * @return String the encoded string
	 */
	public static String encodeForLatex(String value){		
		if(value!=null){
			String theResult = new String(value);
			//replace all 'special' characters
			theResult = (Pattern.compile("\n")).matcher(theResult).replaceAll("XPnewlineXP");
			theResult = (Pattern.compile("%")).matcher(theResult).replaceAll("XPpercentXP");
			theResult = (Pattern.compile("&")).matcher(theResult).replaceAll("XPandXP");
			theResult = (Pattern.compile("#")).matcher(theResult).replaceAll("XPdiesisXP");
			theResult = (Pattern.compile("_")).matcher(theResult).replaceAll("XPunderscoreXP");
			theResult = (Pattern.compile("\\\\")).matcher(theResult).replaceAll("XPbackslashXP");
			return theResult;
		}
		return null;	
	}

}
