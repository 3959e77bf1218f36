package it.belmedor.xtro.helper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ObjectHelper {

    // Parses the value as HTML and returns only its plain text content.
    public static String text(Object text) {
        // Null passes through as null, not as empty text.
        if (text == null) {
            return null;
        }
        // Non-string values are parsed through their toString() form.
        Document doc = Jsoup.parse(text.toString());
        return doc.text();
    }
}
