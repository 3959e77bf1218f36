/*
 * Admin search results page that can also open a container for editing.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

public class XTViewSearchResultAdmin
  extends XTViewSearchResults {

  public WODisplayGroup containerDisplayGroup;

  public XTViewSearchResultAdmin(WOContext context) {
    super(context);
  }

  public XTContainerBrowser editContainer() {
    // Builds the XTContainerBrowser page and puts currentContainer, the row acted on, into editing
    // there.
    XTContainerBrowser containerEditor =
      (XTContainerBrowser) pageWithName("XTContainerBrowser");
    containerEditor.putInEditingRecord(currentContainer);
    return containerEditor;
  }

}
