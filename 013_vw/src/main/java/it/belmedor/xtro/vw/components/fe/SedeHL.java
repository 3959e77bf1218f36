/*
 * Backs a location highlight block: it lists the container's team subsections, its opening hours
 * and its first address, and builds a directions link from that address's coordinates. Each list
 * or address is fetched once and kept in a field for the component's life.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class SedeHL extends VWBaseComponent {
    public boolean even;
    public SedeHL(WOContext context) {
        super(context);
    }

    private NSArray<XTContainer> subsectionsTeam;

    public NSArray<XTContainer> subsectionsTeam(){
        // Nothing is cached while container() is null, so the query runs once a container is
        // available.
        if(subsectionsTeam == null && container() != null){
            // Combines the user-based base qualifier with section-class and viewAziendaTeam
            // direct-action filters; results are sorted by ascending position.
            EOQualifier q = ERXQ.and(
                    XTQ.BaseQualifier(user()),
                    XTClass.SECTION.qualifier(),
                    XTQ.directAction("viewAziendaTeam")
            );
            subsectionsTeam = container()._containers(q, XTS.posAscs());
        }
        return subsectionsTeam;
    }

    private NSArray<XTContainer> theOrari;

    public NSArray<XTContainer> theOrari(){
        if(theOrari == null){
            // The key path collects the Orario content of every child of c() into one array.
            theOrari = (NSArray<XTContainer>)c().valueForKey("children.content.Orario");
        }
        return theOrari;
    }

    public String currentContainerMapsLink(){
        // A link is built only when latitude and longitude are both set; null lets the template
        // leave it out. Example: 45.1 and 9.2 give destination=45.1,9.2.
        if(currentIndirizzo().address() != null && currentIndirizzo().address().theLatitude() != null
                && currentIndirizzo().address().theLongitude() != null){
            return  "https://www.google.com/maps/dir/?api=1&origin=My+location&destination="
                    + currentIndirizzo().address().theLatitude() + ","
                    + currentIndirizzo().address().theLongitude();
        }
        return null;
    }

    private XTContainer currentIndirizzo;
    public XTContainer currentIndirizzo(){
        if(currentIndirizzo == null){
            // Only the first element of c() is used; its address relation becomes the cached
            // container.
            currentIndirizzo = (XTContainer)c().valueForKeyPath("first.address");
        }
        return currentIndirizzo;
    }
}
