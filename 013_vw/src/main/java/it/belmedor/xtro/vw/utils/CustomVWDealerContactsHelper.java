/*
 * Supplies request-type rules for dealer contacts: the request-type lists for forms and reports, a
 * concretion code per type, and the recipient addresses per type. Both type lists are built on
 * first call and cached in fields. The recipient lookup reads the site's main-language metadata,
 * picks a per-type address key and falls back to email_commerciale. It then appends the email of a
 * named contact looked up under "nominativi_" plus the type. The public variant splits the result
 * on commas, trims each entry and keeps only the addresses ERJavaMail accepts.
 */
package it.belmedor.xtro.vw.utils;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.javamail.ERJavaMail;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.weltelix.hub.tools.VWDealerContactsHelper;

public class CustomVWDealerContactsHelper implements VWDealerContactsHelper {

    private NSArray<String> theTipoRichieste;
    private NSArray<String> theTipoRichiesteReport;

    @Override
    public NSArray<String> theTipoRichieste() {
        if (theTipoRichieste == null)
            theTipoRichieste = new NSArray<String>("Evento,Flotte,Informazioni,Preventivo,Quotazione,Revisione,Service,Tagliando,TestDrive,Usato".split(","));
        return theTipoRichieste;
    }

    @Override
    public String concretion(VWDealerContact richiesta) {
        // CR37 covers Evento, Informazioni, TestDrive and any type not matched below.
        // richiesta.theTipo() must not be null, because equalsIgnoreCase is called on it.
        String concretion = "CR37";
        String tipoRichiesta = richiesta.theTipo();
        if (tipoRichiesta.equalsIgnoreCase("Tagliando"))
            return "CR38";
        if (tipoRichiesta.equalsIgnoreCase("Revisione"))
            return "CR120";
        else if (tipoRichiesta.equalsIgnoreCase("Service"))
            return "CR39";
        else if (tipoRichiesta.equalsIgnoreCase("Flotte"))
            return "CR40";
        else if (tipoRichiesta.equalsIgnoreCase("Usato"))
            return "CR41";
        else if (tipoRichiesta.equalsIgnoreCase("Quotazione") || tipoRichiesta.equalsIgnoreCase("Preventivo"))
            return "CR42";
        return concretion;
    }

    public String campaign(XTContainer vwsite, VWDealerContact richiesta) {
        return null;
    }

    public NSArray<String> theTipoRichiesteReport() {
        if (theTipoRichiesteReport == null)
            theTipoRichiesteReport = new NSArray<String>("Evento,Flotte,Informazioni,Revisione,Service,Tagliando,Usato".split(","));
        return theTipoRichiesteReport;
    }


    /*
     * Comma-separated recipients for the request type, taken from the site
     * metadata, plus the address of the named contact if one is configured.
     */
    public String _theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo) {
        site.clearMainLanguageMetadatasDictionary();
        String emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_commerciale");
        // type chooses the nominativi_ key suffix. It stays commerciale unless one of the branches
        // below matches.
        String type = "commerciale";

        // Each branch replaces emails only when its own key holds a value, but it sets type either
        // way. For example, Usato with no email_usato keeps email_commerciale yet still looks up
        // nominativi_usato.
        if ("Service".equalsIgnoreCase(theTipo) || "Tagliando".equalsIgnoreCase(theTipo) || "Revisione".equalsIgnoreCase(theTipo)) {
            String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_service");
            if (_emails != null)
                emails = _emails;
            type = "service";
        }
        if ("Flotte".equalsIgnoreCase(theTipo)) {
            String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_flotte");
            if (_emails != null)
                emails = _emails;
            type = "flotte";
        }
        if ("Usato".equalsIgnoreCase(theTipo)) {
            String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_usato");
            if (_emails != null)
                emails = _emails;
            type = "usato";
        }
        // This branch also matches Nuovo, which is not in theTipoRichieste.
        if ("Preventivo".equalsIgnoreCase(theTipo) || "Quotazione".equalsIgnoreCase(theTipo) || "Nuovo".equalsIgnoreCase(theTipo)) {
            String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_preventivo");
            if (_emails != null)
                emails = _emails;
            type = "preventivo";
        }
        if ("TestDrive".equalsIgnoreCase(theTipo)) {
            String _emails = (String)site.mainLanguageMetadatasDictionary().objectForKey("email_testdrive");
            if (_emails != null)
                emails = _emails;
            type = "testdrive";
        }
        String emailNominativo = VWDealerContactsHelperDefaultImplementation.extractNominativoEmail(site, nominativo, "nominativi_" + type);
        if (emailNominativo != null)
            emails = (emails != null ? emails + "," : "") + emailNominativo;
        return emails;
    }

    @Override
    public NSArray<String> theIndirizziPerTipoRichiesta(XTContainer site, String theTipo, String nominativo) {
        String emails = _theIndirizziPerTipoRichiesta(site, theTipo, nominativo);
        if (emails != null) {
            String[] emailList = emails.split(",");
            NSMutableArray<String> results = new NSMutableArray<String>();
            for (String string : emailList) {
                string = string.trim();
                // Entries that ERJavaMail rejects are dropped without notice, so the returned
                // array may be empty even though the string was not null.
                if (ERJavaMail.sharedInstance().isValidEmail(string))
                    results.add(string);
            }
            return results;
        }
        // This happens only when neither a metadata address nor a named-contact address was found.
        return null;
    }

}
