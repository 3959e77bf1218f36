/*
 * Logs one newsletter event. Its type is stored as the name of a Types constant, and a new record
 * defaults to a successful delivery stamped with the current time.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

public class XTNewsletterLog extends _XTNewsletterLog {

    private static Logger log = Logger.getLogger(XTNewsletterLog.class);

    public static enum Types {

        DELIV, LOAD, ERROR;

        public String localizedLabel() {
            // Looks up "XTNewsletterLog.Types." followed by the constant name, such as
            // XTNewsletterLog.Types.LOAD.
            return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("XTNewsletterLog.Types." + name());
        }//e-method
    }
    
    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        this.setDateLog(new NSTimestamp());
        this.setFlagSentSuccessfull(true);
        this.setTheType(Types.DELIV.name());
    }//e-method
    
    public Types t(){
        for (Types type : Types.values()) {
            // Matches theType ignoring case; a null or unknown type returns null.
            if(type.name().equalsIgnoreCase(this.theType())){
                return type;
            }//e-if
        }//e-for
        return null;
    }//e-method
}
