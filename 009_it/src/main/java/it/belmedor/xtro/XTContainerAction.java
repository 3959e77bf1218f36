/*
 * Per-language action records for a container, holding a direct action name, an action class, a
 * priority and an HTTP status, with checks on the status range.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;

public class XTContainerAction extends _XTContainerAction {
    private static Logger log = Logger.getLogger( XTContainerAction.class );


	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		// These defaults also apply through createXTContainerAction, whose insertion runs this
		// before its own setters.
		this.setTheActionClass("DirectAction");
		this.setThePriority( 0 );
	}

  public static XTContainerAction createXTContainerAction( EOEditingContext editingContext, 
    XTContainer container , String lang ) {
		
	XTContainerAction eo = (XTContainerAction) EOUtilities.createAndInsertInstance( editingContext, "XTContainerAction" );
	eo.setTheContainerRelationship( container );
	eo.setTheLanguageCode( lang );
	// The container must be non-null, because its direct action name is copied here.
	eo.setTheDirectActionName( container.theDirectAction() );
    
    // default http status code
    eo.setTheStatus( 200 );
    
	  return eo;
  }
  /**
	 * Flag action tipo redirect
	 * flag set quando theStatus è nel range 300-399
	 * @return TRUE = redirect
	 */
	public boolean isRedirect(){
	  // theStatus must be non-null here. 301 counts as a redirect and 404 as not found, while 200
	  // is neither.
	  if( theStatus().intValue() >= 300 && theStatus().intValue() < 400 )
	    return true;
	  else
	    return false;
	}
	/*
	 * Contenuto non trovato (theStatus nel range 400-499)
	 */
	public boolean isNotFound(){
	  if( theStatus().intValue() >= 400 && theStatus().intValue() < 500 )
	    return true;
	  else
	    return false;
	  
	}

}
