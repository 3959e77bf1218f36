/*
 * Defines the user entity of an EOF model: its setters keep derived values in step (the encrypted
 * UID token, an MD5 hash of the password, an end-of-day expiration and a confirmation timestamp),
 * and it posts notifications on creation, deletion and newsletter unsubscription. Defaults come
 * from initialize, which runs on insertion, on fetch and from the factory methods, and fills only
 * attributes that are still null. Static helpers look users up by username or email, decode UID
 * tokens built by _theUID, and check usernames, passwords, Italian VAT numbers and fiscal codes.
 * Access checks compare flagAccessLevel with the LEVEL_ constants, and a root flag bypasses most
 * of them. Group membership is worked out lazily and cached per instance until clearCaches.
 */
package it.belmedor.xtro;

import com.Ostermiller.util.RandPass;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.foundation.ERXProperties;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.enduser.XTNewsLetterAction;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTUserInterface;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;


public class XTUser extends _XTUser implements XTUserInterface  {
    
    /**
     * Requires a leading letter or digit, an @, and a final dot followed by at least two letters,
     * so a name ending in ".it" matches but one ending in ".c" does not.
     */
    public static Pattern EmailPattern = Pattern
    .compile("[a-zA-Z0-9]{1}([\\.a-zA-Z0-9_\\+\\-]+)*@[a-zA-Z0-9]+([\\.]?[a-zA-Z0-9_\\+\\-]+)*(\\.[a-zA-Z]{2,})");
	
    /**
     * Notification names posted on the default NSNotificationCenter: creation and newsletter
     * unsubscription pass the user object, deletion passes only its id.
     */
    public static String UserCreationNotificationManager = "UserCreationNotificationManager";
    public static String NewsletterUnsubscribeNotificationManager = "NewsletterUnsubscribeNotificationManager";
    public static String UserDeletetionNotificationManager = "UserDeletetionNotificationManager";
    
	@Override
	public void setTheUsername(String value) {
		// A null value is ignored, so these setters can't clear the field, and the UID is
		// recomputed only after a real change.
		if (value == null) return;
		super.setTheUsername(value);		
		setTheUID(theUID());
	}
	
	@Override
	public void setTheEmail(String value) {
		if (value == null) return;
		super.setTheEmail(value);		
		setTheUID(theUID());
	}
	
    public static XTUser fetchUserForUID(EOEditingContext ec, String uid) {
    	try {
			// The token is expected to decrypt to "id|confirmationCode|username", the layout
			// _theUID writes, e.g. "42|ABCD1234|mario".
			String decrypted = XTApplication.blowfishCrypter.decrypt(uid);
	    	String[] args = decrypted.split("\\|");
	    	// The split drops trailing empty strings and also splits on any "|" inside the
	    	// username, so an empty username or one containing "|" yields a part count other than
	    	// three, and the lookup gives null.
	    	if(args.length != 3) return null;
	    	Integer id = new Integer(args[0]);
	    	XTUser u = fetchRequiredXTUser(ec, XTUser.ID_XT_USER_KEY,id);
	    	String code = args[1];
	    	String username = args[2];
	    	// the UID falls back to the e-mail when no username is set
	    	String expectedUsername = u.theUsername() != null ? u.theUsername() : u.theEmail();
	    	// The token is valid only while both the confirmation code and the username (or email
	    	// fallback) still match the stored user, so changing either one makes older tokens
	    	// stop resolving.
	    	if (!u.theConfirmationCode().equals(code) || !expectedUsername.equals(username)) {
	    		return null;
			}	    	
	    	return u;	    	
		} catch (Exception e) {
			return null;
		}
    }

	public static NSArray<XTUser> fetchEndUsers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		// The caller's qualifier is narrowed to visible, enabled users at level 0, so editors and
		// admins are never returned.
		qualifier = ERXQ.and(qualifier, 
				ERXQ.equals(_XTUser.FLAG_ACCESS_LEVEL_KEY, LEVEL_END_USER),
				ERXQ.equals(_XTUser.FLAG_HIDDEN_KEY, false),
				ERXQ.equals(_XTUser.FLAG_ENABLED_KEY, true));
		// With no sort orderings given, results are sorted by username in ascending order.
		if(sortOrderings == null) sortOrderings = ERXS.ascs(THE_USERNAME_KEY);
		EOFetchSpecification fetchSpec = new EOFetchSpecification("XTUser", qualifier,sortOrderings);
		// A deep fetch also returns instances of any sub-entities of XTUser.
		fetchSpec.setIsDeep(true);
		NSArray<XTUser> eoObjects = editingContext.objectsWithFetchSpecification(fetchSpec);
		return eoObjects;
	}

	@Override
	public void setThePassword(String value) {
		// The MD5 hash goes into the encrypted field and the plain value is still stored through
		// super; if hashing throws, the trace is printed and the encrypted field keeps its
		// previous value.
		if (value != null) {
			try {
				setTheEncryptedPassword(PasswordService.getInstance().encrypt(value, PasswordService.MDAlgorithm.md5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			setTheEncryptedPassword(null);
		}
		super.setThePassword(value);
	}	

    public void updateDateLastModification()
    {
    	LOG.debug("container modified");
    	// takeStoredValueForKey writes the timestamp directly, without going through any
    	// overridden setter.
    	this.takeStoredValueForKey(new NSTimestamp(),THE_MODIFICATION_DATE_KEY);
    }
	    
   /**
    * Builds "key:value" pairs for every non-null attribute, joined by ", ", e.g.
    * "theUsername:mario, flagEnabled:1"; any exception falls back to the inherited representation.
    */
   public String toString() {

        try {
		  String val = ""; 
		  int i=0;
		  attributeKeys().count();
		  for (String s:attributeKeys()) {
			  final Object o = this.storedValueForKey(s);
			  if (o != null) {
	          	val += (i>0?", ":"")+s+":"+storedValueForKey(s); 
			  	i++;
			  }
		  }
		  return val;
        } catch (Exception e) {
           return super.toString();
        }       
   }
    
	/**
	 * Produces the token that fetchUserForUID decodes: the id, the confirmation code and the
	 * username (or the email when there is no username), joined with "|" and encrypted with the
	 * application's Blowfish crypter.
	 */
	public String _theUID() {
		String username = theUsername() != null ? theUsername() : theEmail();
		String code = theConfirmationCode();
		String uid = XTApplication.blowfishCrypter.encrypt(idXTUser()+"|"+code+"|"+username);
		return uid;
	}
	
	@Override
	public void validateForInsert() throws NSValidation.ValidationException {
		// The notification is posted only if the inherited validation passes, and it is posted
		// during validation, before the save is committed.
		super.validateForInsert();
		NSNotificationCenter.defaultCenter().postNotification(UserCreationNotificationManager, this);
	}

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		LOG.debug("validate for save: "+idXTUser());
		// The container access cache entry for this user is flushed on every save validation,
		// before the inherited checks run.
		XTApplication.FlushContainerAccessCache(null, idXTUser());
		super.validateForSave();
	}
	
	@Override
	public void validateForDelete() throws NSValidation.ValidationException {
		LOG.debug("validate for delete: "+idXTUser());
		XTApplication.FlushContainerAccessCache(null, idXTUser());
		super.validateForDelete();
		// Only the id is posted, since listeners may run after the object is no longer usable.
		NSNotificationCenter.defaultCenter().postNotification(UserDeletetionNotificationManager, idXTUser());
	}

	/**
	 * Despite its name, this checks availability: it returns true only when no row has the string
	 * as either its username or its email, and false for null.
	 */
	public static boolean UsernameIsValid(String username) {
		if(username == null) {
			return false;
		}
		
		NSMutableDictionary<String,Object> values = new NSMutableDictionary<String,Object>();
		values.setObjectForKey(username, THE_USERNAME_KEY);
		values.setObjectForKey(username, THE_EMAIL_KEY);
		
		EOQualifier qualifier = EOQualifier.qualifierToMatchAnyValue(values);
 		
		EOFetchSpecification fetchSpecification = new EOFetchSpecification();
		fetchSpecification.setFetchLimit(1);
		// A raw-row fetch with a limit of one is enough, because only whether a match exists
		// matters.
		fetchSpecification.setFetchesRawRows(true);
		fetchSpecification.setEntityName("XTUser");
		
		fetchSpecification.setQualifier(qualifier);
		final EOEditingContext ec = ERXEC.newEditingContext();
		NSArray<XTUser> users = (NSArray<XTUser>)ec.objectsWithFetchSpecification(fetchSpecification);
		if ( (users == null) || (users.count() == 0) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets hh, mm and ss on the given timestamp to set the expiration of the user 
	 * to the end of the selected day 
	 */
	@Override
	public void setTheDateExpiration(final NSTimestamp value) {
		NSTimestamp theDateExp = value;
		if (theDateExp != null) {
			// The calendar takes the Italian locale and the default time zone; milliseconds are
			// not reset, so 10:15:30.250 becomes 23:59:59.250 on the same day.
			GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALIAN);
			gc.setTime(value);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
			gc.set(GregorianCalendar.MINUTE, 59);
			gc.set(GregorianCalendar.SECOND, 59);
			theDateExp = new NSTimestamp(gc.getTime());
		}
		super.setTheDateExpiration(theDateExp);
	}

	/**
	 * Shared by PasswordIsValid and validatePassword; passwordCorrect uses the separate instance
	 * field passwordLenght.
	 */
	public static int MinPasswordLength = 6;
	
	/**
	 * Returns a plain boolean, checking presence, then minimum length, then equality, and has no
	 * rules on the characters used.
	 */
	public static boolean PasswordIsValid(String password, String confirmationPassword) {
		if(password == null || confirmationPassword == null) {
			return false;
		}
		if(password.length() < MinPasswordLength) {
			return false;
		}
		if(!password.equals(confirmationPassword)) {
			return false;
		}
		return true;
	}	
	
	/**
	 * Throws with an Italian message for the first failed rule, checking presence, equality,
	 * length and then character classes, and returns true otherwise.
	 */
	public static boolean validatePassword(String password, String confirmationPassword) throws Exception {
		if(password == null) {
			throw new Exception("Password non specificata");
		}
		if(confirmationPassword == null) {
			throw new Exception("Password non specificata");
		}
		if(!password.equals(confirmationPassword)) {
			throw new Exception("Password non corretta");
		}
		if(password.length() < MinPasswordLength) {
			throw new Exception("Password al di sotto della lunghezza minima");
		}
		
	    // 1 digit, 1 lower case, 1 upper case
		if(!password.matches("\\w*(?=\\w*\\d)(?=\\w*[a-z])(?=\\w*[A-Z])\\w*")) {
			throw new Exception("La password deve contenere almeno una lettera minuscola, almeno una maiuscola e almeno un numero");
		}
		
		return true;
	}
	
	
    /**
     * Matches the given string against either the username or the email and returns null whenever
     * the required fetch throws, for example when nothing matches.
     */
    public static XTUser User(EOEditingContext ec, String username) {		
		NSMutableDictionary<String,Object> values = new NSMutableDictionary<String,Object>();
 		values.setObjectForKey(username, THE_USERNAME_KEY);
 		values.setObjectForKey(username, THE_EMAIL_KEY);
		EOQualifier qualifier = EOQualifier.qualifierToMatchAnyValue(values);
		try {
			return fetchRequiredXTUser(ec,qualifier);
		}
		catch (Exception e) {
			return null;
		}
	}
	

	private static Logger LOG = Logger.getLogger(XTUser.class);
	
	/**
	 * Access levels are ordered thresholds; the is*User checks treat any level at or above a
	 * constant as having that role.
	 */
	public static int LEVEL_END_USER = 0;
	public static int LEVEL_EDITOR_USER = 10;
	public static int LEVEL_ADMIN_USER = 20;
	public static int LEVEL_SUPER_ADMIN_USER = 30;
	
        public static String FEMALE = "F";
        public static String MALE = "M";
        
        public int passwordLenght = 6;
        
        /**
         * Random 8-character defaults made once per instance; initialize and theCookieID use them
         * only when the stored values are null.
         */
        private String confirmationCode = new RandPass(RandPass.NONCONFUSING_ALPHABET).getPass(8);
        private String aPassword = new RandPass(RandPass.NONCONFUSING_ALPHABET).getPass(8);
        private String confirmPassword = null;
        public NSMutableArray<String> errorStrings  =  new NSMutableArray <String> ();
        private String theUnsubscribeNewsletterLink;
       	private String theConfirmAccountLink;
    
        /**
         * Prefers "name surname" when both are set, then the company name, then the literal
         * "untitled".
         */
        public String theDescription() {
			if((theName() != null) && (theSurname() != null)) {
				return theName() + " " + theSurname();
			}
	    	if((theCompanyName() != null)) {
	    		return theCompanyName();
	    	}
	    	return "untitled";
	    }

        @Override
        public void setFlagSubscribeNewsletter(Boolean value) {
        	// Posts only on a change from true to false or null, and before the new value is
        	// stored, so listeners still see the flag as true.
        	if(super.flagSubscribeNewsletter() != null 
        			&& super.flagSubscribeNewsletter() 
        			&& (value == null || !value)) {
        		LOG.info("posting notification: '" + NewsletterUnsubscribeNotificationManager + "'");
        		NSNotificationCenter.defaultCenter().postNotification(NewsletterUnsubscribeNotificationManager, this);
        	}
        	super.setFlagSubscribeNewsletter(value);
        }
        
        public String theUnsubscribeNewsletterLink() {
        	// The link is built once and cached, so later changes to the email, username or
        	// confirmation code don't alter it; the email is preferred and the username is its
        	// fallback.
        	if((theEmail() != null || theUsername() != null) 
        			&& theConfirmationCode() != null 
        			&& theUnsubscribeNewsletterLink == null) {
        		NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
    			queryDictionary.setObjectForKey((theEmail() == null) ? theUsername():theEmail(),THE_EMAIL_KEY);
    			queryDictionary.setObjectForKey(theConfirmationCode(),THE_CONFIRMATION_CODE_KEY);
	        	theUnsubscribeNewsletterLink = XTDirectAction.HyperlinkForDirectActionNamed("unsubscribe", XTNewsLetterAction.class.getSimpleName(), queryDictionary);
	        }
        	return theUnsubscribeNewsletterLink;
        }
        public String theConfirmAccountLink() {
        	// Unlike the unsubscribe link, this prefers the username and falls back to the email,
        	// and sends it under the username key to the confirmUser action.
        	if((theEmail() != null || theUsername() != null) 
        			&& theConfirmationCode() != null 
        			&& theConfirmAccountLink == null) {
        		NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
    			queryDictionary.setObjectForKey((theUsername() == null) ? theEmail():theUsername(),THE_USERNAME_KEY);
    			queryDictionary.setObjectForKey(theConfirmationCode(),THE_CONFIRMATION_CODE_KEY);
	        	theConfirmAccountLink = XTDirectAction.HyperlinkForDirectActionNamed("confirmUser", XTNewsLetterAction.class.getSimpleName(), queryDictionary);
	        }
        	return theConfirmAccountLink;
        }
        
        public static XTUser createActiveUser(final EOEditingContext ec) {
            LOG.debug("new XTUser");
            // Inserting the instance triggers awakeFromInsertion, which already runs initialize;
            // the second call changes nothing because initialize only fills nulls.
            XTUser newUser = (XTUser) EOUtilities.createAndInsertInstance(ec, "XTUser");
            newUser.initialize();
            // The setFlagConfirmed override also stamps the confirmation date when 1 equals
            // AppSupport.FLAG_TRUE.
            newUser.setFlagConfirmed(1);
            newUser.setFlagEnabled(1);
            newUser.setFlagPrivacy(1);
            return newUser;
        }

		
		/**
		 * Throws IllegalStateException if the username already exists as a username or email;
		 * otherwise the user is created and committed in a separate context and returned as a
		 * local instance in ec.
		 */
		public static XTUser createActiveUser(final EOEditingContext ec, final String username) {
			final XTUser existingUser = User(ec, username);
			if(existingUser != null) {
				throw new IllegalStateException();
			}
			EOEditingContext ec1 = ERXEC.newEditingContext();
			XTUser newUser = createActiveUser(ec1);
			newUser.setTheUsername(username);
			// The save happens here, so the new user is stored even if the caller never saves ec.
			ec1.saveChanges();
			// The instance must be moved into ec before ec1 is disposed, since objects registered
			// in a disposed context can't be used.
			newUser = newUser.localInstanceIn(ec);
			ec1.dispose();
			return newUser;
		}       
        
        
        
    	/**
    	 * Creates an instance that is not inserted into any editing context, with defaults filled
    	 * by initialize.
    	 */
    	public static XTUser GetNewUser()
       {
            LOG.debug("new XTUser");
            XTUser newUser = new XTUser();
            newUser.initialize();
            return newUser;
       }
       private NSMutableArray<String> validationAttributeKeys;
       
       /**
        * Lazily builds all attribute keys minus ids, dates, the confirmation code, the password
        * and every flag, which leaves the fields a user edits; the list is cached and not reset by
        * clearCaches.
        */
       public NSArray<String> validationAttributeKeys() {
       	if(validationAttributeKeys == null) {
   		validationAttributeKeys = attributeKeys().mutableClone();
   		validationAttributeKeys.removeObject(ID_XT_USER_KEY);
          validationAttributeKeys.removeObject(THE_REGISTRATION_DATE_KEY);
          validationAttributeKeys.removeObject(THE_CONFIRMATION_CODE_KEY);
          validationAttributeKeys.removeObject(THE_DATE_CONFIRMATION_KEY);
          validationAttributeKeys.removeObject(THE_PASSWORD_KEY);
          validationAttributeKeys.removeObject(THE_MODIFICATION_DATE_KEY);
          validationAttributeKeys.removeObject(FLAG_ACCESS_BACKEND_KEY);
          validationAttributeKeys.removeObject(FLAG_ACCESS_FRONTEND_KEY);
          validationAttributeKeys.removeObject(FLAG_ACCESS_LEVEL_KEY);
          validationAttributeKeys.removeObject(FLAG_ADVANCED_EDITOR_KEY);
          validationAttributeKeys.removeObject(FLAG_COMPANY_KEY);
          validationAttributeKeys.removeObject(FLAG_CONFIRMED_KEY);
          validationAttributeKeys.removeObject(FLAG_ENABLED_KEY);
          validationAttributeKeys.removeObject(FLAG_HIDDEN_KEY);
          validationAttributeKeys.removeObject(FLAG_ROOT_KEY);
          validationAttributeKeys.removeObject(FLAG_SUBSCRIBE_NEWSLETTER_KEY);       	}       return validationAttributeKeys;
       }
    
        /**
         * Returns "id-code", e.g. "42-ABCD1234", first storing the instance's random code when
         * none is set.
         */
        public String theCookieID() {
                if(theConfirmationCode() == null) {
                        setTheConfirmationCode(confirmationCode);
                }
          return idXTUser()+"-"+theConfirmationCode();
        }
    
        /**
         * A null argument is not checked, so length() throws NullPointerException.
         */
        public static boolean ValidItalianVat(String pi) 
        { int i, c, s;
        if (pi.length() == 0)
                 return false;
        if (pi.length() != 11)
                 return false;
        for (i = 0; i < 11; i++)
              if (pi.charAt(i) < '0' || pi.charAt(i) > '9')
                    return false;
        s = 0;
        // Digits at even indices 0 to 8 are added as they are.
        for (i = 0; i <= 9; i += 2)
              s += pi.charAt(i) - '0';
        for (i = 1; i <= 9; i += 2) {
              // Digits at odd indices 1 to 9 are doubled and reduced by 9 when above 9, e.g. 7
              // gives 14 and then 5.
              c = 2 * (pi.charAt(i) - '0');
              if (c > 9)  
                 c = c - 9;
              s += c;
         }
        // The last digit must equal (10 - s % 10) % 10, so s = 40 requires 0 and s = 43 requires
        // 7.
        if ((10 - s % 10) % 10 != pi.charAt(10) - '0')
              return false;
        return true;
      }
    
        /**
         * Checks a 16-character code after trimming and upper-casing it, and returns false for
         * null, non-alphanumeric or wrong-length input.
         */
        public static boolean ValidFiscalCode(String codiceFiscale) {
            boolean result = false;

            int caratteri = 16;

            if (codiceFiscale == null) return result;
            codiceFiscale = codiceFiscale.trim();
            codiceFiscale = codiceFiscale.toUpperCase();

            if (!codiceFiscale.matches("[A-Z0-9]+")) return result;

            if (codiceFiscale.length() != caratteri) return result;

            String lettCtrl = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String omocodici = "LMNPQRSTUV";

            String carattereControlloEsatto = null;
            int[] listaPari = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 };
            int[] listaDispari = new int[] { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };
            codiceFiscale = codiceFiscale.toUpperCase();

            int x;
            char[] cCodice;

            //control presence of omocodie chars: to correct them
            cCodice = codiceFiscale.toCharArray();
            char tempCarattere;
            for (int k = 6; k < 15; k++) {
                if (k == 8 || k == 11) continue;
                tempCarattere = cCodice[k];
                x = omocodici.indexOf(tempCarattere);
                if (x != -1) {
                    tempCarattere = (new Integer(x)).toString().toCharArray()[0];
                }
                cCodice[k] = tempCarattere;
            }

            result = true;

            if (result) {
                int somma = 0;
                cCodice = codiceFiscale.toCharArray();
                char c;
                // Each of the first 15 characters is mapped by index: a digit becomes the letter
                // at the same position (0 to A, 9 to J), and that letter's index is looked up in
                // listaDispari at even indices and in listaPari at odd ones.
                for (int i = 0; i < caratteri - 1; i++) {
                    c = cCodice[i];
                    x = "0123456789".indexOf(c);
                    if (x != -1) {
                        c = lettCtrl.substring(x, x + 1).toCharArray()[0];
                    }
                    x = lettCtrl.indexOf(c);                           
                    if (i % 2 == 0) {
                        // lista dispari
                        x = listaDispari[x]; 
                    } 
                    else {
                        // lista pari
                        x = listaPari[x]; 
                    }
                    somma += x;
                }
                // The sum modulo 26 selects the expected control letter, e.g. a sum of 27 gives
                // index 1 and so "B", which is compared with the 16th character.
                x = somma % 26;
                carattereControlloEsatto = lettCtrl.substring(x, x + 1);
                result = carattereControlloEsatto.equalsIgnoreCase(codiceFiscale.substring(caratteri - 1, caratteri));
        }

        return result;
}
        
        public void awakeFromInsertion(EOEditingContext ec) {
            super.awakeFromInsertion(ec);
            // Fills defaults for each newly inserted object once the inherited setup is done.
            initialize();
        }
        
        private NSMutableArray <XTUsersGroup> allUsersGroups = null;
        /**
         * Combines the explicit usersGroups with every smart group whose qualifier matches this
         * user in memory; the result is cached until clearCaches.
         */
        public NSArray <XTUsersGroup> allUsersGroups()
        {
     	   if (allUsersGroups == null) {
     		   allUsersGroups = new NSMutableArray (usersGroups()); 
     		   // check if smartgroup qualifiers filter successful this instance and add the group if ok
     		   NSArray <XTUsersGroup> smartGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(),
     				   ERXQ.isTrue(XTUsersGroup.FLAG_SMART_GROUP_KEY), 
     				   null);
     		   // Filtering a one-element array with the group's qualifier tests this user without
     		   // a database query.
     		   NSArray <XTUser> users = new NSArray <XTUser> (this);
		       for (XTUsersGroup usersGroup:smartGroups) {    
		    	   NSArray <XTUser> filtereds= EOQualifier.filteredArrayWithQualifier(users, 
		    			   usersGroup.smartGroupQualifier()); 
		    	   if (!filtereds.isEmpty())
		    		   allUsersGroups.addObject(usersGroup);
				};
     	   }
     	 return allUsersGroups;
        }
        
        @SuppressWarnings("static-method")
		public boolean accessToModule(String moduleName) {
        	   // Grants every module name to every user.
        	   return true;
        }
    
        /**
         * Falls back to "name surname" when there is no company name, leaving out whichever part
         * is null, and can return an empty string.
         */
        public String theCompany() {
        	if (super.theCompanyName() == null)
        		return (theName() != null ? theName() : "")+(theSurname() != null? " "+theSurname() : "");
        	return super.theCompanyName();
        }
        
        @Override
        public void awakeFromFetch(EOEditingContext ec) 
        { 
            super.awakeFromFetch(ec);
            // Copying the stored password into confirmPassword lets passwordCorrect succeed for an
            // unchanged fetched user.
            confirmPassword = thePassword();
            // Defaults filled here are changes to the fetched object and are saved with its next
            // save.
            initialize();
        }
        
        public String displayString() {
            // A company name keeps a trailing space; without one, a missing name gives a leading
            // space, e.g. " Rossi"; an empty result falls back to the username.
            String displayString = theCompanyName() != null ? 
                    theCompanyName()+" " :
                        (theName()!=null ? theName():"")+(theSurname()!=null ? " "+theSurname():"");
                if (displayString.length() == 0) displayString = theUsername();
                return displayString;
        }
        
        public void initialize()
        {
          if (thePassword()==null) {
                // Going through setThePassword also stores the MD5 hash of the random password.
                setThePassword(this.aPassword);
                confirmPassword = thePassword();
          }
          if (theConfirmationCode()==null) setTheConfirmationCode(this.confirmationCode);
          if (theDateRegistration()==null) setTheDateRegistration(new NSTimestamp());
          if (flagAccessLevel()==null) setFlagAccessLevel(LEVEL_END_USER);
          if (flagAccessBackend()==null) setFlagAccessBackend(XTApplication.FLAG_FALSE);
          if (flagPrivacy()==null) setFlagPrivacy(XTApplication.FLAG_TRUE);
          if (flagConfirmed()==null) setFlagConfirmed(XTApplication.FLAG_FALSE);
          if (flagEnabled()==null) setFlagEnabled(XTApplication.FLAG_TRUE);
          if (flagHidden()==null) setFlagHidden(false);
          if (flagCompany()==null) setFlagCompany(false);
          if (flagAccessFrontend()==null) setFlagAccessFrontend(XTApplication.FLAG_FALSE);
          if (flagRoot()==null) setFlagRoot(XTApplication.FLAG_FALSE);
          if (flagSubscribeNewsletter() == null) {
            // The newsletter default comes from a property and is false when the property is
            // absent; from a null old value, the setter posts no unsubscribe notification.
            boolean subscribeNewsletter = ERXProperties.booleanForKeyWithDefault("it.weltelix.XTUser.flagSubscribeNewsletter", false);
        	setFlagSubscribeNewsletter(subscribeNewsletter);
          }
          if (theLanguageCode()==null) setTheLanguageCode("ita");
          // The company name is derived only when it is missing and both name and surname are
          // present.
          if ((theCompanyName()==null) && (theName()!=null) && (theSurname()!=null)) {
	            setTheCompanyName(theName()+" "+theSurname());
          }
          
          if (theCountryCode()==null) setTheCountryCode("IT");
        }
       
        public void checkInput() {
        }
        
        /**
         * Resets the group caches so they are rebuilt on next access; the link caches and
         * validationAttributeKeys are left as they are.
         */
        public void clearCaches() {
           adminUsersGroup = null;
           allUsersGroups = null;
           _theUsersGroupsSubscriptions = null;
           theUsersGroups = null;
        }
        
        // admins groups
        private NSArray <XTUsersGroup> adminUsersGroup = null;
        /**
         * Returns the user's groups whose editing flag is true, cached until clearCaches.
         */
        public NSArray <XTUsersGroup> adminUsersGroup()
        {
    	   if (adminUsersGroup == null) {
    		   NSMutableArray <Object> formatArgs = new NSMutableArray(new Boolean(true));
    		   EOQualifier qualifier =  EOQualifier.qualifierWithQualifierFormat(XTUsersGroup.FLAG_EDITING_KEY+" = %@",formatArgs);
    		   adminUsersGroup= usersGroups(qualifier);
    	   }
    	   return adminUsersGroup;
        }

        public boolean validUser() {
          // Unlike isValid, this accepts an email in place of a username and also checks expiry,
          // which may stamp a missing registration date.
          if (isEnabled() && !isExpired() && ((theUsername() != null) || (theEmail() != null)) && (thePassword() != null))
            {
                    return true;
            }
          return false;
        }
        
        public boolean validUsername() {
          // Requires at least three characters, all letters, digits, @, dot, underscore or hyphen.
          if (theUsername() != null && theUsername().length() > 2 && theUsername().matches("[A-Za-z@\\.\\_\\-0-9]+"))
            {
                    return true;
            }
          return false;
        }
    	
        /**
         * Only unconfirmed users can expire; since isConfirmed is true for root users, root and
         * confirmed users never expire.
         */
        public boolean isExpired() {          
          if (!isConfirmed()) {
            
            // check timeout
            if(theDateRegistration() == null) {
            	// A missing registration date is set to now, so such a user starts a fresh
            	// expiration window.
            	setTheDateRegistration(new NSTimestamp());
            }
            
            String hours = System.getProperty("XT.DEFAULT.accountExpirationHours", "48");
            Integer i = null;
            try {
                // The window comes from the XT.DEFAULT.accountExpirationHours system property; a
                // value that doesn't parse falls back to 48.
                i = new Integer(hours);
            } catch (NumberFormatException e) {
                i = new Integer(48);
            } 
            
            // 48 hours gives 48 × 3,600,000 = 172,800,000 ms; the account is expired once at least
            // that much time has passed since registration.
            long expirationMillis = i.longValue() * 60l * 60l * 1000l;
            long actualMillis = (new NSTimestamp()).getTime();
            long registrationDateMillis = theDateRegistration().getTime();
            
            if((actualMillis - registrationDateMillis) >= expirationMillis) {
                return true;
            } else {
            	return false;
            }            
          }
          return false;
        }
        public String linkDescription() {
          return theUsername();
        }
        public boolean passwordCorrect() {
                // Requires the confirmation to match the password and the password to be at least
                // passwordLenght (6) characters long.
                if (this.confirmPassword!=null && thePassword()!=null && thePassword().equals(this.confirmPassword) && thePassword().length()>=this.passwordLenght) {
                        return true;
                }
                return false;
        }
        
        public void setConfirmPassword(String aValue) {
          confirmPassword = aValue;
        }
        public String confirmPassword() {
          return confirmPassword;
        }
        public boolean useAdvancedEditor() {
          // The flag is compared with FLAG_YES ignoring case; null or any other value means false.
          if((flagAdvancedEditor()!=null) && flagAdvancedEditor().equalsIgnoreCase(XTApplication.FLAG_YES)) return true;
          return false;
        }
        public void setUseAdvancedEditor(boolean aValue) {
          if (aValue) setFlagAdvancedEditor(XTApplication.FLAG_YES);
          else setFlagAdvancedEditor(XTApplication.FLAG_NO);
        }        
        
        public boolean isEndUser() {
            // Root passes every level check; otherwise a null level fails, and e.g. level 15
            // passes isEndUser and isEditorUser but fails isAdminUser.
            if (!isRoot() && (flagAccessLevel()==null || flagAccessLevel().intValue() < LEVEL_END_USER)) {
                return false;
              }
            return true;
        }
        
        public boolean isEditorUser() {
            if (!isRoot() && (flagAccessLevel()==null || flagAccessLevel().intValue() < LEVEL_EDITOR_USER)) {
            return false;
          }
          return true;
        }
        
        public boolean isAdminUser() {
          if (!isRoot() && (flagAccessLevel()==null || flagAccessLevel().intValue() < LEVEL_ADMIN_USER)) {
            return false;
          }
          return true;
        }
        
        public boolean isSuperAdminUser() {
            if (!isRoot() && (flagAccessLevel()==null || flagAccessLevel().intValue() < LEVEL_SUPER_ADMIN_USER)) {
              return false;
            }
            return true;
          }
        
        public boolean allowEditing() {
            // Any positive level allows editing, so only level 0 or below (and null) is refused
            // for non-root users.
            if (!isRoot() && (flagAccessLevel()==null || flagAccessLevel().intValue() <= 0)) {
                return false;
              }
            return true;
        }
        
        public boolean isValid() {
          // Requires a username specifically, plus a password, confirmation and the enabled flag,
          // unless the user is root.
          if (!isRoot() && (theUsername()==null || thePassword()==null || !isConfirmed() || !isEnabled())) {
            return false;
          }
          return true;
        }
        public boolean isConfirmed() {
                if (!isRoot() && (flagConfirmed()==null || flagConfirmed().intValue()!=AppSupport.FLAG_TRUE)) 
                        return false;
                return true;
        }
        
        public void setIsConfirmed(boolean aValue) {
                if (aValue) setFlagConfirmed(AppSupport.FLAG_TRUE);
                else setFlagConfirmed(AppSupport.FLAG_FALSE);
        }
        
        @Override
        public void setFlagConfirmed(Integer value) {
        	// Every assignment of the true value stamps a new confirmation date, even when the
        	// user was already confirmed; null or false leaves the date as it is.
        	if (value != null && value.equals(AppSupport.FLAG_TRUE)) {
        		setTheDateConfirmation(new NSTimestamp());
        	}
        	super.setFlagConfirmed(value);
        }
        
        public boolean isRoot() {
          if (flagRoot()!=null && flagRoot().intValue()==AppSupport.FLAG_TRUE) return true;
          return false;
        }
        
        public void setIsRoot(boolean aValue) {
                if (aValue)
                        setFlagRoot(AppSupport.FLAG_TRUE);
                else setFlagRoot(AppSupport.FLAG_FALSE);
        }
        
        public boolean allowPrivacy() {
          if (flagPrivacy() != null && flagPrivacy().intValue()==AppSupport.FLAG_TRUE) return true;
          return false;
        }

        public void setAllowPrivacy(boolean aValue) {
          if (aValue)
                  setFlagPrivacy(AppSupport.FLAG_TRUE);
          else setFlagPrivacy(AppSupport.FLAG_FALSE);
        }
        
        public boolean isEnabled() {
          if (flagEnabled() != null && flagEnabled().intValue()==AppSupport.FLAG_TRUE) return true;
          return false;
        }
        
        public void setIsEnabled(boolean aValue) {
                if (aValue)
                        setFlagEnabled(AppSupport.FLAG_TRUE);
                else setFlagEnabled(AppSupport.FLAG_FALSE);
        }
        
        public boolean accessFrontend() {
          if (flagAccessFrontend() != null && flagAccessFrontend().intValue()==AppSupport.FLAG_TRUE) return true;
          return false;
        }
        
        public void setAccessFrontend(boolean aValue) {
                if (aValue)
                        setFlagAccessFrontend(AppSupport.FLAG_TRUE);
                else setFlagAccessFrontend(AppSupport.FLAG_FALSE);
        }
    
        public boolean accessBackend() {
          if (flagAccessBackend() != null && flagAccessBackend().intValue()==AppSupport.FLAG_TRUE) return true;
          return false;
        }
        
        public void setAccessBackend(boolean aValue) {
                if (aValue)
                        setFlagAccessBackend(AppSupport.FLAG_TRUE);
                else setFlagAccessBackend(AppSupport.FLAG_FALSE);
        }
        
        
        
        private NSMutableDictionary<XTUsersGroup, Boolean> _theUsersGroupsSubscriptions = null;
        private NSMutableArray <XTUsersGroup> theUsersGroups = null;
        /**
         * Maps every group in the database to whether this user belongs to it, and fills
         * theUsersGroups with the true ones; without an editing context nothing is built and null
         * can be returned.
         */
        public NSDictionary <XTUsersGroup, Boolean> theUsersGroupsSubscriptions()
        {
        	if ((_theUsersGroupsSubscriptions == null) && (editingContext()!= null)) {   
        		
        		theUsersGroups = new NSMutableArray <XTUsersGroup> ();
        		_theUsersGroupsSubscriptions = new NSMutableDictionary <XTUsersGroup, Boolean> ();
        		
        		NSArray <XTUsersGroup> groups = XTUsersGroup.fetchAllXTUsersGroups(editingContext());
        		for (XTUsersGroup usersGroup:groups) {        			
        			// Membership is tested per group, so this runs one query or qualifier
        			// evaluation for each group.
        			boolean b = BelongsToUsersGroup(this,usersGroup);  
        			if (LOG.isDebugEnabled())
        				LOG.debug("BelongsToUsersGroup: "+usersGroup.theName()+"? "+b);
        			if (usersGroup == null) LOG.info("usersGroup is null");
        			if (_theUsersGroupsSubscriptions == null) LOG.info("theUsersGroupsSubscriptions is null");
        			
        			_theUsersGroupsSubscriptions.setObjectForKey (b,usersGroup);
        			if (b)  theUsersGroups.addObject(usersGroup);
        		}
        	}
        	return _theUsersGroupsSubscriptions;
        }
        
        public NSMutableArray <XTUsersGroup> getTheUsersGroups() {
        	// Triggers the lazy build, so the result can still be null when the object has no
        	// editing context.
        	if (theUsersGroups == null) theUsersGroupsSubscriptions();
        	return theUsersGroups;
        }

        @SuppressWarnings("restriction")
		public static boolean BelongsToUsersGroup(XTUser user, XTUsersGroup group)
       {
            // Returns false for a null user or group and for any exception, whose trace is
            // printed.
            if ((user != null) && (group != null))
            {
                try
                {
                    if (group.flagSmartGroup())
                    {
                        // Smart groups are decided by evaluating their qualifier against the user
                        // in memory.
                        EOQualifier qualifier = group.smartGroupQualifier();
                        boolean evaluate =  qualifier.evaluateWithObject(user);
                        return evaluate;
                     }
                    else
                    {   
                          // Users below editor level never belong to editing groups, whatever the
                          // join table holds.
                          if (!user.isEditorUser() && group.flagEditing()) return false;
                          // Counts rows in the join table for this pair of primary keys through
                          // the "XTCms" model; a non-numeric result means false and any positive
                          // count means true.
                          String sqlQ = "SELECT COUNT(*) as c FROM _xt_user_xt_usersgroup WHERE id_xt_user = "+user.primaryKey()+" and id_xt_users_group = "+group.primaryKey();
                          Object o = XPSQL.ExtractFromRow(user.editingContext(), "XTCms", sqlQ, "c");
                          if (!(o instanceof Number)) return false;
                          if (((Number)o).intValue()>0) return true;
                          return false;
                    }
                }
                catch (Exception e)
                {
                      e.printStackTrace();
                      return false;
                }
            }
            else
            {
                return false;
            }
       }

		



}
