/*
 * Supplies an image editor with a language code, a random salt, a timestamp and a signature
 * computed from them. Each value is made on first use and cleared in reset, so a stateless
 * component produces a new set each time it is used.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXStatelessComponent;

import it.belmedor.server.admin.tools.PasswordService;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class ImageAdvancedEditor extends ERXStatelessComponent {

    public ImageAdvancedEditor(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        lang = null;
        timestamp = null;
        signature = null; 
        salt = null;
        super.reset();
    }
    
    private String lang;
    public String lang() {
        if (lang == null) {
        	if (hasSession()) {
        		// With a session, the localizer's language gives it for Italian and en for any
        		// other language, and the result is cached.
        		lang = ((ERXSession)session()).localizer().language().equalsIgnoreCase("italian")? "it" : "en";
        		return lang;
        	}
            try {
                // Without a session the lang form value is used. Any failure while reading it
                // leaves lang null, and a null value is looked up again on the next call.
                lang = context().request().stringFormValueForKey("lang");
            } catch (Exception e) {
            }
        }
        return lang;
    }
    
    private String salt;
    public String salt() {
        if (salt == null) {
            // A new random UUID string is made for each use of the component.
            salt = UUID.randomUUID().toString();
        }
        return salt;
    }

    private String timestamp;
    public String timestamp() {
        if (timestamp == null) {
            // Milliseconds since the epoch, as a decimal string.
            timestamp = ""+(new NSTimestamp()).getTime();
        }
        return timestamp;
    }
    
    private String signature;
    public String signature() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (signature == null) {
            // Built from the same cached timestamp and salt that the page exposes, after a fixed
            // prefix, so the three values stay consistent within one render.
            signature = PasswordService.getInstance().encrypt("SIGNING_SECRET_PLACEHOLDER"+timestamp()+salt());
        }
        return signature;
    }
    
}
