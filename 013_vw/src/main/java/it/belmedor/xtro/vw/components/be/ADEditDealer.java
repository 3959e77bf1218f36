/*
 * Back-end page for editing a dealer site container. setTheSite wraps the container in
 * ContainerData for the form; the save actions copy form data back and commit, and the cache
 * action clears the page cache for the site's behaviour. The page also lists, adds and deletes
 * VirtualHost records for the site. It can create a dummy section and place it just before the
 * "Usato" section. theCode() renders an HTML-escaped server configuration block for the site's
 * behaviour.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VirtualHost;
import it.xpro.edit.ext.ContainerData;

public class ADEditDealer extends BEBaseComponent {

    public ADEditDealer(WOContext context) {
        super(context);
    }

    private XTContainer theSite;
    public ContainerData theSiteData;

    public XTContainer theSite(){
    	return theSite;
    }

    public void setTheSite(XTContainer theSite){
    	this.theSite = theSite;
    	if(theSite != null){
    		// Built only for a non-null site, in the current language; setting null keeps the
    		// previous theSiteData.
    		theSiteData = new ContainerData(theSite, languageCode());
    	}
    }

    @Override
    public void initPage()
    {
    	super.initPage();
    }

	public WOActionResults saveChangesAction(){
		// Form values are copied back into the container before the commit.
		theSiteData.updateContainer();
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults updateXTPageCacheAction(){
		XTPageCache.clearPageCache(theSite.theBehaviour(), null);
		return null;
	}

	public WOActionResults saveCleanAction(){
		// Saving first means the cache is cleared after the new data is committed.
		saveChangesAction();
		return updateXTPageCacheAction();
	}
	
	private XTContainer dasWeltauto;
	public XTContainer dasWeltauto(){
		// Memoised, but a missing section leaves the field null, so the query runs again on the
		// next call. Otherwise it holds the first default-position section with behaviour
		// "das-weltauto-dummy", ordered by position.
		if(dasWeltauto == null){
			NSArray<XTContainer> ss = theSite()._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.BehaviourQualifier("das-weltauto-dummy"), XTQ.DefaultPositionQualifier()), XTS.posAscs());
			if(ss == null || ss.count() == 0)
				dasWeltauto = null;
			else
				dasWeltauto = ss.objectAtIndex(0);
		}
		return dasWeltauto;
	}
	
	private NSArray<VirtualHost> theVirtualHosts;

	public NSArray<VirtualHost> theVirtualHosts(){
		if(theVirtualHosts == null){
			// Ordered case-insensitively by host; the add and delete actions set this field to
			// null to force a refetch.
			theVirtualHosts = VirtualHost.fetchVirtualHosts(theSite().editingContext(), VirtualHost.THE_DEALER_SITE.is(theSite()), VirtualHost.THE_HOST.ascInsensitives());
		}
		return theVirtualHosts;
	}
	
	public VirtualHost currentVirtualHost;
	public String newVirtualHost;
	
	public WOActionResults addVirtualHostAction(){
		System.out.println("newVirtualHost "+newVirtualHost);
		// Requires lowercase alphanumeric labels, each followed by a dot, with hyphens only inside
		// a label, ending in two or more letters. "my-shop.example.it" passes, while "My-Shop.it",
		// "shop" and "-shop.it" fail.
		String regexp = "^([a-z0-9]+(-[a-z0-9]+)*\\.)+[a-z]{2,}$";
		if(newVirtualHost != null && newVirtualHost.matches(regexp)){
			// A separate editing context is used, and the site is copied into it with
			// localInstanceIn. finally disposes it on both paths; on failure newVirtualHost is
			// kept and a 500 carries the message.
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				VirtualHost.createVirtualHost(ec, newVirtualHost, theSite.localInstanceIn(ec));
				ec.saveChanges();
				newVirtualHost = null;
			} catch (Exception e) {
				return new ERXResponse("Errore creazione dominio " + e.getMessage(), 500);
			}finally {
				ec.dispose();
			}
			theVirtualHosts = null;
			return null;
		}
		return new ERXResponse("String dominio non valida", 500);
	}

	public WOActionResults deleteVirtualHostAction(){
		// The host is deleted in its own editing context, and the cached list is reset.
		EOEditingContext ec = currentVirtualHost.editingContext();
		ec.deleteObject(currentVirtualHost);
		ec.saveChanges();
		theVirtualHosts = null;
		return null;
	}
	
	public WOActionResults createDasweltAutoAction(){
		theSite()._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.BehaviourQualifier("das-weltauto-dummy"), XTQ.DefaultPositionQualifier()), XTS.posAscs());
		// Only dasWeltauto() decides whether the section exists; the fetch on the line above is
		// discarded.
		if(dasWeltauto() != null)
			return new ERXResponse("Das WeltAuto esiste", 500);
		XTContainer dasweltauto = theSite().createContainer(XTClass.SECTION, user(), true);
		dasweltauto.setTheBehaviour("das-weltauto-dummy");
		dasweltauto.setTheDirectAction("viewUsatoSection");
		dasweltauto.mainLanguageTitle().setTheContent("Das WeltAuto");
		dasweltauto.editingContext().saveChanges();

		// Default-position sections are renumbered so the dummy takes Usato's index and Usato
		// moves after it. Fetched as [A, Usato, B, dummy], usatoIndex is 1: A gets 0; Usato's
		// extra increment gives it 2; B gets 3 and the dummy gets 1. If no Usato section exists,
		// positions are left alone.
		NSArray<XTContainer> centerSection = theSite()._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.DefaultPositionQualifier()), XTS.posAscs());
		XTContainer usato = ERXQ.first(centerSection, XTQ.BehaviourQualifier("Usato"));
		if(usato != null){
			int usatoIndex = centerSection.indexOf(usato);
			int i = 0;
			for (XTContainer c : centerSection) {
				String b = c.theBehaviour();
				if(b != null && b.equals("Usato")){
					i++;
					c.setThePosition(usatoIndex+1);
				}else if (b != null && b.equals("das-weltauto-dummy")){
					c.setThePosition(usatoIndex);
				}else{
					c.setThePosition(i);
				}
				// Each container is saved on its own, right after its new position is set.
				c.editingContext().saveChanges();
				i++;
			}
		}
		return null;
	}

	public String thePassword;
	
	public String thePasswordConfirmation;
	
	public String theDomain;
	public String theCompanyName;
	public String theCAP;
	public String theStreet;
	public String theTown;
	public String theStateCode;
	public String theName;
	public String theSurname;
	public String theEmail;
	public String thePhone;
	public String theFax;
	public String theVAT;
	public String theFiscalCode;
	
	public String theCode(){
		// Entities such as &lt keep the tags visible as text when rendered in HTML. ServerName is
		// the site's behaviour, and the ServerAlias placeholder is left for the real domains.
		String code = "&ltVirtualHost *:80&gt\n"+
			"\tUseCanonicalName On\n"+
			"\tDocumentRoot /var/www/portal.example\n"+
			"\tServerName "+theSiteData.container().theBehaviour()+"\n"+
			"\tServerAlias **domini_reali**\n"+
			"\t&ltDirectory /var/www/portal.example/&gt\n"+
			"\tOptions Includes FollowSymLinks MultiViews\n"+
			"\tAllowOverride All\n"+
			"\tOrder allow,deny\n"+
			"\tallow from all\n"+
			"\t&lt/Directory&gt\n"+
			"&lt/VirtualHost&gt\n";

		return code;
	}

}
