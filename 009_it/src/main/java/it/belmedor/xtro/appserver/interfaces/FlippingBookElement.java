/*
 * Contract for objects that expose PDF page names and page files at two resolutions, plus a URL
 * for the high-resolution pages folder.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.foundation.NSArray;

public interface FlippingBookElement {
    
    public NSArray<String> thePDFHiResPages();
    public NSArray<String> thePDFPages();
    public NSArray<String> thePDFHiResPagesFiles();
    public NSArray<String> thePDFPagesFiles();
    public String thePDFPagesHighResFolderURL();
    
}
