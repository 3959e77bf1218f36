/*
 * Keeps a container's name in one language; renaming the main-language entry also renames its
 * container.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;

public class XTContainerName
    extends
        _XTContainerName {
//MARK: - Static vars
    private static Logger log = Logger.getLogger(XTContainerName.class);

//MARK: - KVC
    @Override
    public void setTheName(String value){
        // Language codes match ignoring case; with no container, the name is stored only here.
        if ((theContainer() != null)&&(theContainer().flagMainLanguageCode().equalsIgnoreCase(theLanguageCode()))){
            theContainer().setTheName(value);
        }
        super.setTheName(value);
    }
    //MARK: - Static funcs
        public static XTContainerName createXTContainerName(EOEditingContext editingContext, String name, String lang, XTContainer c) {
            XTContainerName eo = (XTContainerName) EOUtilities.createAndInsertInstance(editingContext, "XTContainerName");
            // Container and language are set before the name so setTheName can see them; in the
            // other order the container would not be renamed.
            eo.setTheContainerRelationship(c);
            eo.setTheLanguageCode(lang);
            eo.setTheName(name);
            return eo;
        }
}
