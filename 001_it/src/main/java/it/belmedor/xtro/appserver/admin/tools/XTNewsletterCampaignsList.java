/*
 * Fetches the current site's undeleted newsletter containers into the inherited display group when
 * a search runs, sorted by that group's orderings.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;

public class XTNewsletterCampaignsList extends XTNewsLettersList {


    public XTNewsletterCampaignsList(WOContext context) {
        super(context);
    }

    public WOActionResults searchAction() {       
            // All three conditions must hold: newsletter class, not deleted, and belonging to the
            // site of this editing context.
            EOQualifier qualifier = ERXQ.and(new EOQualifier[]{XTClass.NEWSLETTER.qualifier(), XTQ.deleted(false),XTContainer.CONTAINER.is(AppSupport.Site(editingContext()))});           
            displayGroup().setObjectArray(XTContainer.fetchXTContainers(editingContext(), qualifier, displayGroup().sortOrderings()));        
        // Returning null redisplays the current page with the refreshed list.
        return null;
    }
    
}
