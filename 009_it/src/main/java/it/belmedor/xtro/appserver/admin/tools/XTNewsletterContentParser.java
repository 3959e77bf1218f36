/*
 * Fills a newsletter body with one recipient's data. Each placeholder is "%" followed by an XTUser
 * key constant. SubstituteVariables replaces every occurrence of each placeholder in turn, and a
 * user value that is null becomes an empty string. It returns null when the body or the user is
 * null.
 */
package it.belmedor.xtro.appserver.admin.tools;

import it.belmedor.xtro.XTUser;

import java.util.regex.Matcher;

public class XTNewsletterContentParser {
	
    /**
     * Prefix shared by every placeholder constant below.
     */
    public static String PREFIX_ID = "%";
    public static String THE_USERNAME_KEY = PREFIX_ID + XTUser.THE_USERNAME_KEY;
    public static String THE_NAME_KEY = PREFIX_ID + XTUser.THE_NAME_KEY;
    public static String THE_SURNAME_KEY = PREFIX_ID + XTUser.THE_SURNAME_KEY;
    public static String THE_EMAIL_KEY = PREFIX_ID + XTUser.THE_EMAIL_KEY;
    public static String THE_CONFIRMATION_CODE_KEY = PREFIX_ID + XTUser.THE_CONFIRMATION_CODE_KEY;
    public static String THE_COMPANY_NAME_KEY = PREFIX_ID + XTUser.THE_COMPANY_NAME_KEY;
    
    /**
     * The placeholders are used as regular-expression patterns by replaceAll and are applied in a
     * fixed order, starting with email. If one placeholder's text began another's, the earlier
     * replacement would consume part of the later one.
     */
    public static String SubstituteVariables(String theBody, XTUser theUser) {
        if ( theBody == null || theUser==null ) return null;
        String theName = theUser.theName();
        if ( theName == null ) theName ="";
        String theEmail = theUser.theEmail();
        if ( theEmail == null ) theEmail ="";
        String theUsername = theUser.theUsername();
        if ( theUsername == null ) theUsername ="";
        String theSurname = theUser.theSurname();
        if ( theSurname == null ) theSurname ="";
        String theConfirmationCode = theUser.theConfirmationCode();
        if ( theConfirmationCode == null ) theConfirmationCode ="";
        String theCompanyName  = theUser.theCompanyName();
        if ( theCompanyName  == null ) theCompanyName  ="";

        // user values are inserted literally, not as regex replacement patterns
        theBody = theBody.replaceAll(THE_EMAIL_KEY,Matcher.quoteReplacement(theEmail));
        theBody = theBody.replaceAll(THE_USERNAME_KEY,Matcher.quoteReplacement(theUsername));
        theBody = theBody.replaceAll(THE_NAME_KEY,Matcher.quoteReplacement(theName));
        theBody = theBody.replaceAll(THE_SURNAME_KEY,Matcher.quoteReplacement(theSurname));
        theBody = theBody.replaceAll(THE_CONFIRMATION_CODE_KEY,Matcher.quoteReplacement(theConfirmationCode));
        theBody = theBody.replaceAll(THE_COMPANY_NAME_KEY,Matcher.quoteReplacement(theCompanyName));
        
        return theBody;
    }
}
