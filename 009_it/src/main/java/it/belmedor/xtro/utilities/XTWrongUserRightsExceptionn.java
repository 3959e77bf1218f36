package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;

/*****************
 * Thrown as exception when a user try to access to unreachable page
 *  or is not sufficient privileges
 *
 */

public class XTWrongUserRightsExceptionn extends RuntimeException {
	private static final long serialVersionUID = 1L;
   private WOComponent page;
	
   public XTWrongUserRightsExceptionn(String s, WOComponent returnPage) {
      super(s);
      page = returnPage;
   }
   
   /**
    * Returns the page given to the constructor, which may be null.
    */
   public WOComponent nextPage() {
	   return page;
   }
}
