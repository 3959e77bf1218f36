/*
 * Lists news articles: content children in the default layout position of the container with
 * "news" behaviour, newest published date first. The list is cached for the life of the component.
 * The template sets currentContainer while iterating, and the helper methods and the publishing
 * toggle act on that current item. The edit, delete and add actions return null, so the current
 * page stays displayed.
 */
package it.xpro.edit.components.panel;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

public class XProNewsPanel extends XProPanelComponent {

  public XProNewsPanel(WOContext context) {
    super(context);
  }

  private NSArray<XTContainer> newsArticles;
  public XTContainer currentContainer;
  
  public NSArray<XTContainer> newsArticles() {
    // The fetch runs once. Without a "news" container an empty array is cached, so the lookup is
    // not repeated on later calls.
    if (newsArticles == null) {
      XTContainer newsContainer = 
          XTContainer.containerWithBehaviour(editingContext(), "news");
    
      if (newsContainer != null) {
      EOQualifier qualifier = ERXQ.and(new EOQualifier[]{
        XTQ.ClassQualifier(XTContainer.CLASS_CONTENT),
        XTQ.LayoutPositionQualifier(XTContainer.DefaultLayoutPosition),
        XTQ.ShowDeletedQualifier(false),
      });
      newsArticles = newsContainer._containers(qualifier, ERXS.descs(new String[]{XTContainer.THE_PUBLISHED_DATE_KEY}), false);
      } else {
        newsArticles = new NSArray<XTContainer>();
      }
    }
    return newsArticles;
  }

  /**
   * Returns the current item's first multimedia child in the default layout position, found
   * through the panel's user.
   */
  public XTContainer currentContainerFirstImage() {
    return currentContainer.firstContainer(
        user(), XTContainer.CLASS_MULTIMEDIA_CONTENT, XTContainer.DefaultLayoutPosition
        );
  }

  public WOActionResults editCurrentNewsAction() {
    return null;
  }

  public WOActionResults deleteCurrentNewsAction() {
    return null;
  }

  public WOActionResults addNewsAction() {
    return null;
  }

  /**
   * Both the button label and the CSS class follow the current item's published flag.
   */
  public String togglePublishing() {
    return currentContainer.isPublished()?"non pubblicare":"pubblica";
  }
  
  public String currentContainerClass() {
    return currentContainer.isPublished()?"published":"draft";
  }
  
  /**
   * The flag is flipped and saved at once through the item's own editing context, so the change is
   * committed before the page redraws.
   */
  public WOActionResults toggleCurrentContainerPublishingAction() {
    if (currentContainer.isPublished()) {
      currentContainer.setIsPublished(false);
    } else {
      currentContainer.setIsPublished(true);
    }
    currentContainer.editingContext().saveChanges();
    
    return null;
  }

}
