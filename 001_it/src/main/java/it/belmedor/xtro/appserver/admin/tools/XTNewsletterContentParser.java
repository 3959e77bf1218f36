/*
 * Fills per-user placeholders in a newsletter body: each token is a percent sign followed by a
 * user attribute key, and SubstituteVariables swaps it for that user's value. A null body or user
 * gives null, and null attribute values become empty strings. Keys are applied one after another
 * in a fixed order, each used as a replaceAll pattern, so later keys also search text inserted by
 * earlier ones.
 */
package it.belmedor.xtro.appserver.admin.tools;

import it.belmedor.xtro.XTUser;

import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class XTNewsletterContentParser {
	private static final Logger log = Logger.getLogger(XTNewsletterContentParser.class);
	public static String PREFIX_ID="%";
	public static String THE_USERNAME_KEY=PREFIX_ID+XTUser.THE_USERNAME_KEY;
	public static String THE_NAME_KEY=PREFIX_ID+XTUser.THE_NAME_KEY;
	public static String THE_SURNAME_KEY=PREFIX_ID+XTUser.THE_SURNAME_KEY;
	public static String THE_EMAIL_KEY=PREFIX_ID+XTUser.THE_EMAIL_KEY;
	public static String THE_CONFIRMATION_CODE_KEY=PREFIX_ID+XTUser.THE_CONFIRMATION_CODE_KEY;
	public static String THE_COMPANY_NAME_KEY=PREFIX_ID+XTUser.THE_COMPANY_NAME_KEY;
	
	
	public static String SubstituteVariables(String theBody,XTUser theUser){
		if(theBody==null || theUser==null)return null;
		String 	theName=theUser.theName();
		if(theName==null)theName="";
		String theEmail=theUser.theEmail();
		if(theEmail==null)theEmail="";
		String  theUsername=theUser.theUsername();
		if(theUsername==null)theUsername="";
		String    theSurname=theUser.theSurname();
		if(theSurname==null)theSurname="";
		String    theConfirmationCode=theUser.theConfirmationCode();
		if(theConfirmationCode==null)theConfirmationCode="";
		String  theCompanyName=theUser.theCompanyName();
		if(theCompanyName==null)theCompanyName="";

		//the user object is correctly set, let's try to replace
		//with try catch wrapping because replaceAll can raise exceptions,
		//logging the key used and the value
		try{
			// quoteReplacement makes a dollar sign or backslash in the value literal. A failing
			// replacement is logged and leaves the body as it was for that key.
			theBody=theBody.replaceAll(THE_EMAIL_KEY,Matcher.quoteReplacement(cleanBackslash(theEmail)));
		}catch (Exception e) {
			log.error("key "+THE_EMAIL_KEY+" value "+cleanBackslash(theEmail));
		}
		try{
			theBody=theBody.replaceAll(THE_USERNAME_KEY,Matcher.quoteReplacement(cleanBackslash(theUsername)));
		}catch (Exception e) {
			log.error("key "+THE_USERNAME_KEY+" value "+cleanBackslash(theUsername));
		}

		try{
			theBody=theBody.replaceAll(THE_NAME_KEY,Matcher.quoteReplacement(cleanBackslash(theName)));
		}catch (Exception e) {
			log.error("key "+THE_NAME_KEY+" value "+cleanBackslash(theName));
		}


		try{
			theBody=theBody.replaceAll(THE_SURNAME_KEY,Matcher.quoteReplacement(cleanBackslash(theSurname)));
		}catch (Exception e) {
			log.error("key "+THE_SURNAME_KEY+" value "+cleanBackslash(theSurname));
		}

		try{
			// The confirmation code skips cleanBackslash, and its value is kept out of the log.
			theBody=theBody.replaceAll(THE_CONFIRMATION_CODE_KEY,Matcher.quoteReplacement(theConfirmationCode));
		}catch (Exception e) {

			log.error("key "+THE_CONFIRMATION_CODE_KEY+" value not logged");
		}

		try{
			theBody=theBody.replaceAll(THE_COMPANY_NAME_KEY,Matcher.quoteReplacement(cleanBackslash(theCompanyName)));
		}catch (Exception e) {
			log.error("key "+THE_COMPANY_NAME_KEY+" value "+cleanBackslash(theCompanyName));
		}

		return theBody;
	}

	private static String cleanBackslash(String src){
	    // Removes every run of backslashes: a, two backslashes, b becomes ab, and null becomes
	    // empty.
	    if (src!=null)return src.replaceAll("\\\\+", "");
	    else return "";
	  }
}
