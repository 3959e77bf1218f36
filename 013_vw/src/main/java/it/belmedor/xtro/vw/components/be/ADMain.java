/*
 * Back-office page component that lists dealer minisites and runs maintenance operations on their
 * content trees, either on one dealer or on all of them. The dealer list comes from a raw SQL join
 * and is cached in dealersRows. currentDealer names one of its rows, and each per-dealer action
 * refetches that site's XTContainer by idXTContainer, changes flags or child sections, saves, and
 * resets dealersRows so the list is queried again. The toggle actions flip a site flag and then
 * either insert a section right after an anchor section, renumbering positions, or remove or
 * unpublish it. The bulk actions walk every cached row and call static helpers that add service
 * sections, banners or redirects, skipping sites that already have them.
 */
package it.belmedor.xtro.vw.components.be;

import com.Ostermiller.util.RandPass;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.eo.VWDealerContact;
import it.belmedor.xtro.vw.eo.VWNewsletterLinkTrace;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;
import it.belmedor.xtro.vw.eo.VWTroubleTicket;
import it.belmedor.xtro.vw.eo.VWUsedCar;
import it.belmedor.xtro.vw.eo.VWUserPrivileges;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.belmedor.xtro.vw.utils.be.VWSiteConverter;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.sql2o.Connection;
import org.sql2o.Sql2o;

/**
 * Stateful page component: the cached dealer list, the magazine cache and the token live as long
 * as the component instance, and the actions that return null re-render this same page.
 */
public class ADMain extends BEBaseComponent {
	
	public ADMain(WOContext context) {
		super(context);
	}
	
	
	/**
	 * Runs the same dealer query as dealersRows(), but over a direct JDBC connection through
	 * Sql2o. Each row comes back as a map from column alias to value, and any exception, including
	 * a failed connection, yields null instead of a list.
	 */
	public List<Map<String, Object>> __results() {
		// One row per dealer site. It joins the container to its users of access level 20 (matched
		// where extraField020 equals the container name), to its main-language title and to its
		// 'codice_concessionario' metadata value. That value becomes theCode and is the sort key.
		// GROUP BY on the container id collapses the output to one row per site even when several
		// users or metadata rows match.
		String sql = "SELECT xt_container.id_xt_container AS idXTContainer,"+
				" xt_container.the_published_date as thePublishedDate,"+
				" XTMetaData.theValue as theCode,"+
				" xt_users.the_name as theName,"+
				" xt_users.the_surname as theSurname,"+
				" localized_title.the_content as theRagioneSociale,"+
				" xt_users.the_username as theUsername,"+
				" xt_users.theEncryptedPassword as thePassword,"+
				" xt_users.the_date_last_access as theDateLastAccess,"+
				" xt_users.extraField020 as extraField020,"+
				" xt_container.flagDWA AS flagDWA,"+
				" xt_container.flagECenter AS flagECenter,"+
				" xt_container.flagPluginHybrid AS flagPluginHybrid,"+
				" xt_container.theVersion " +
				"FROM xt_container "+
				"INNER JOIN xt_users ON xt_users.extraField020 = xt_container.the_name "+
				"INNER JOIN localized_title ON localized_title.id_xt_localized_title = xt_container.id_main_language_title "+
				"INNER JOIN XTMetaData ON XTMetaData.idXTContainer = xt_container.id_xt_container AND XTMetaData.theSecretKey = 'codice_concessionario' "+
				" WHERE (xt_container.flagMinisite = true OR xt_container.id_xt_container = 569) AND" +
				" xt_users.flag_access_level = 20"+
				" GROUP BY xt_container.id_xt_container"+
				" ORDER BY theCode";
		// Local MySQL schema with UTF-8 encoding and auto-reconnect. The EOF path in dealersRows()
		// does not use this URL.
		String dbURL = "jdbc:mysql://127.0.0.1/xtro_vw?"+
		        "autoReconnect=true&useUnicode=true&characterEncoding=UTF8";
		Sql2o sql2o = new Sql2o(dbURL, "root", "<DB_PASSWORD>");
		// try-with-resources closes the connection on both the return path and the exception path.
		try(Connection con = sql2o.open()) {
				return con.createQuery(sql).executeAndFetchTable().asList();
		} catch (Exception e) {
			// A failure gives null rather than an empty list, so callers have to handle a missing
			// result.
			return null;
		}

	}
	
	
	/**
	 * Lazily filled dealer list. Every action that changes a site's flags or sections sets it back
	 * to null, so the next dealersRows() call runs the query again.
	 */
	private NSArray<NSDictionary<String, Object>> dealersRows = null;

	/**
	 * Returns the cached rows, or runs the query on the first call after a reset.
	 */
	public NSArray<NSDictionary<String, Object>> dealersRows() {
		if (dealersRows == null) {
			// Same SQL text as in __results(), with the same row selection and ordering by
			// theCode.
			String sql = "SELECT xt_container.id_xt_container AS idXTContainer,"+
					" xt_container.the_published_date as thePublishedDate,"+
					" XTMetaData.theValue as theCode,"+
					" xt_users.the_name as theName,"+
					" xt_users.the_surname as theSurname,"+
					" localized_title.the_content as theRagioneSociale,"+
					" xt_users.the_username as theUsername,"+
					" xt_users.theEncryptedPassword as thePassword,"+
					" xt_users.the_date_last_access as theDateLastAccess,"+
					" xt_users.extraField020 as extraField020,"+
					" xt_container.flagDWA AS flagDWA,"+
					" xt_container.flagECenter AS flagECenter,"+
					" xt_container.flagPluginHybrid AS flagPluginHybrid,"+
					" xt_container.theVersion " +
					"FROM xt_container "+
					"INNER JOIN xt_users ON xt_users.extraField020 = xt_container.the_name "+
					"INNER JOIN localized_title ON localized_title.id_xt_localized_title = xt_container.id_main_language_title "+
					"INNER JOIN XTMetaData ON XTMetaData.idXTContainer = xt_container.id_xt_container AND XTMetaData.theSecretKey = 'codice_concessionario' "+
					" WHERE (xt_container.flagMinisite = true OR xt_container.id_xt_container = 569) AND"+
					" xt_users.flag_access_level = 20"+
					" GROUP BY xt_container.id_xt_container"+
					" ORDER BY theCode";

			// rawRowsForSQL runs the SQL on the XTCms model's connection and keys each returned
			// NSDictionary with the given names, matched to the columns by position. The key list
			// must therefore follow the SELECT order exactly, from idXTContainer first to
			// theVersion last.
			dealersRows = (NSArray<NSDictionary<String,Object>>)EOUtilities.rawRowsForSQL(editingContext(), "XTCms", sql, 
					new NSArray<String>("idXTContainer", new String[]{"thePublishedDate","theCode","theName","theSurname","theRagioneSociale","theUsername","thePassword","theDateLastAccess","extraField020","flagDWA","flagECenter","flagPluginHybrid","theVersion"}));
		}
		return dealersRows;
	}
		
	/**
	 * Removes a dealer site and the data attached to it: users linked to the site's behaviour key
	 * through extraField020 or extraField019, with their contacts, tickets and privileges; the
	 * site's promotion subscriptions and used cars; and link traces and logs of the newsletters
	 * under the dealer's campaign. The site container itself goes last. Nothing is saved in this
	 * method.
	 */
	public WOActionResults deleteDealerSiteAction() {
		int usersCount=0;
		int newslettersCount=0;
		Number id = (Number)currentDealer.objectForKey("idXTContainer");
		// ERXEC.newEditingContext gives a context separate from editingContext(), so these pending
		// deletions stay apart from this page's other edits.
		EOEditingContext ec = ERXEC.newEditingContext();		
		XTContainer site = XTContainer.fetchXTContainer(ec, id.intValue());
		// The behaviour string is the key that ties the users and the newsletter campaign to this
		// dealer.
		String key = site.theBehaviour();
		
		NSArray<XTUser> users = XTUser.fetchXTUsers(ec, ERXQ.or(XTUser.EXTRA_FIELD020.is(key), XTUser.EXTRA_FIELD019.is(key)), null);
		usersCount = users.count();
		// Each user's contacts, tickets and privileges are marked for deletion before the user
		// itself.
		for (XTUser xtUser : users) {
			NSArray<VWDealerContact> contacts = VWDealerContact.fetchVWDealerContacts(ec, VWDealerContact.THE_USER.is(xtUser), null);
			for (VWDealerContact vwDealerContact : contacts) {
				ec.deleteObject(vwDealerContact);
			}
			NSArray<VWTroubleTicket> tickets = VWTroubleTicket.fetchVWTroubleTickets(ec, VWTroubleTicket.THE_REPORTER.is(xtUser), null);
			for (VWTroubleTicket t : tickets) {
				ec.deleteObject(t);
			}
			NSArray<VWUserPrivileges> privileges = VWUserPrivileges.fetchVWUserPrivilegeses(ec, VWUserPrivileges.THE_USER.is(xtUser), null);
			for (VWUserPrivileges p : privileges) {
				ec.deleteObject(p);
			}
			
			ec.deleteObject(xtUser);
		}
		NSArray<VWPromotionSubscription> subscriptions = VWPromotionSubscription.fetchVWPromotionSubscriptions(ec, VWPromotionSubscription.THE_SITE.is(site), null);
		for (VWPromotionSubscription vwPromotionSubscription : subscriptions) {
			ec.deleteObject(vwPromotionSubscription);
		}
		
		NSArray<VWUsedCar> cars = VWUsedCar.fetchVWUsedCars(ec, VWUsedCar.THE_SITE.is(site), null);
		for (VWUsedCar c : cars) {
			ec.deleteObject(c);
		}
		
		// The campaign is looked up in the page's editingContext(), while its child newsletters
		// are fetched into ec with a parent-container qualifier. Only the newsletters' link traces
		// and log entries are marked for deletion, and newslettersCount counts newsletters, not
		// deleted rows.
		XTContainer newsletterCampaign = HubHelper.newsletter(editingContext(), key);
		NSArray<XTContainer> newsletters = XTContainer.fetchXTContainers(ec, XTQ.ParentContainerQualifier(newsletterCampaign), null);
		newslettersCount = newsletters.count();
		for (XTContainer newsletter : newsletters) {
			NSArray<VWNewsletterLinkTrace> traces = VWNewsletterLinkTrace.fetchVWNewsletterLinkTraces(ec, VWNewsletterLinkTrace.ID_XT_CONTAINER.is(newsletter.idXTContainer()), null);
			for (VWNewsletterLinkTrace tr : traces) {
				ec.deleteObject(tr);
			}
			NSArray<XTNewsletterLog> logs = XTNewsletterLog.fetchXTNewsletterLogs(ec, XTNewsletterLog.ID_XT_CONTAINER.is(newsletter.idXTContainer()), null);
			for (XTNewsletterLog log : logs) {
				ec.deleteObject(log);
			}
		}
		
		// The site is deleted after everything reached through it. dealersRows is reset so the
		// list reloads.
		ec.deleteObject(site);
		dealersRows = null;
		
		// The report page receives the still-unsaved ec, this page as previousPage and the current
		// user. The report lists the dealer key, the site id and the counts of fetched newsletters
		// and users.
		ADDeletionConfirmation page = pageWithName(ADDeletionConfirmation.class);
		page.report = "<p>Cancellazione del dealer: "+key+" id: "+site.idXTContainer()+
				"<br />Newsletters: "+newslettersCount+
				"<br />Utenti: "+usersCount+"</p>";
		page.ec = ec;
		page.previousPage = this;
		page.setUser(user());
		return page;
	}
	
	/**
	 * Magazine containers keyed by the dealer's extraField020 value. Only found containers are
	 * stored, so a site without a magazine is queried again on every call.
	 */
	private NSMutableDictionary<String, XTContainer> cache = new NSMutableDictionary<String, XTContainer>();
	
	/**
	 * Finds the container whose site URL equals the row's extraField020 and whose direct action is
	 * viewWebPromotion, going through the cache first. Returns null when there is none.
	 */
	public XTContainer theMagazineContainer() {
		String site = (String)currentDealer.objectForKey("extraField020");
		XTContainer o = cache.objectForKey(site);
		if(o==null) {
			EOQualifier qualifier = XTContainer.THE_SITE_URL.is(site)
					.and(XTContainer.THE_DIRECT_ACTION_NAME.is("viewWebPromotion"));
			o = XTContainer.fetchXTContainer(editingContext(), qualifier);
			if (o!=null) {
				cache.setObjectForKey(o, site);
			}
		}
		return o;
	}

	/**
	 * Flips the magazine's published flag, saves it in the magazine's own editing context and
	 * clears the page cache for its site URL. Does nothing when the dealer has no magazine; after
	 * the first call the repeated theMagazineContainer() calls are served from the cache.
	 */
	public WOActionResults toggleMagazine() {
		if(theMagazineContainer()!=null) {
			theMagazineContainer().setIsPublished(!theMagazineContainer().isPublished());
			theMagazineContainer().editingContext().saveChanges();
			XTPageCache.clearPageCache(theMagazineContainer().theSiteURL(), null);
		}
		return null;
	}
	
	/**
	 * One row of dealersRows. The actions read idXTContainer, theRagioneSociale, theUsername,
	 * extraField020, flagECenter, theVersion and theCode from it, so it must be set before any of
	 * them runs.
	 */
	public NSDictionary<String, Object> currentDealer;
	/**
	 * Random 16-character string of letters and digits, made once per component instance and mixed
	 * into the hash returned by thePassword().
	 */
	public String token = new RandPass(RandPass.NUMBERS_AND_LETTERS_ALPHABET).getPass(16);
	/**
	 * upgradeAllDWAAction declares a local variable with the same name, which shadows this field,
	 * so that method leaves the field unset.
	 */
	XTContainer banner_sub_dwa;
	private String currentDealerURL;
	
	
	/**
	 * Looks up the dealer's user by theUsername from the row, then hashes its stored MD5 password
	 * followed by token.
	 */
	public String thePassword() {
		try {
			PasswordService ps = PasswordService.getInstance();
			String ep = XTUser.fetchXTUser(editingContext(), (String)currentDealer.objectForKey("theUsername")).theMD5Password();
			// Returns the MD5 of the user's md5 password followed by the token, as BE.adminLogin
			// checks it. Any failure yields null.
			String password = ps.encrypt(ep+token, PasswordService.MDAlgorithm.md5);
			return password;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Opens the dealer creation page with the current user moved into this page's editing context.
	 * previousPage and the user are set before initPage() is called.
	 */
	public WOActionResults addDealerAction() {
		ADCreateDealerSite page;
		page = pageWithName(ADCreateDealerSite.class);
		page.setUser(user().localInstanceIn((editingContext())));
		page.previousPage = this;
		page.initPage();
		return page;
	}
	
	/**
	 * Flips flagDWA and saves it first. When turning it on, it adds a hidden DWA section; when
	 * turning it off, it removes or unpublishes the existing viewDWA sections. In both cases it
	 * then clears the site's page cache and resets dealersRows.
	 */
	public WOActionResults toggleDWAAction() {
		Number id = (Number)currentDealer.objectForKey("idXTContainer");
		XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
		boolean dwa = site.flagDWA();
		site.setFlagDWA(!dwa);
		editingContext().saveChanges();
		if(!dwa) {
			// Renumbers the site's default-position sections 0, 1, 2 and so on in ascending order,
			// leaving a gap right after the viewusato section for the new one. Example: sections
			// A, viewusato U, C get positions 0, 1, 3, and dwaindex becomes 2.
			NSArray<XTContainer> sections = site._containers(ERXQ.and(XTQ.section(), XTQ.defaultPosition()), XTS.posAscs(), true);
			int i = 0;
			int dwaindex = 0;
			for (XTContainer c : sections) {
				if(c.theDirectAction().equalsIgnoreCase("viewusato")) {
					c.setThePosition(i);
					dwaindex = i+1;
					i++;
				}
				else {
					c.setThePosition(i);
				}
				i++;
			}
			// dwaindex is at least 1 whenever the anchor is found, so 0 means no viewusato section
			// exists. The new section then goes after the last one: with n sections at positions 0
			// to n-1, it gets position n.
			if(dwaindex==0)
				dwaindex = sections.count();
			// The new section is published, titled in Italian through ContainerData, hidden in the
			// back office, and given direct action viewDWA and behaviour das-weltauto-dummy.
			// updateContainer(true) is called after these fields are set, and then everything is
			// saved.
			XTContainer dwac = site.createContainer(XTClass.SECTION,user());
			ContainerData datas = new ContainerData(dwac, "ita");
			datas.title = "Usato Das WeltAuto";
			dwac.setIsPublished(true);
			dwac.setTheDirectAction("viewDWA");
			dwac.setThePosition(dwaindex);
			dwac.setFlagBEHidden(true);
			dwac.setTheBehaviour("das-weltauto-dummy");
			datas.updateContainer(true);
			editingContext().saveChanges();
		}
		else {
			System.out.println(ADMain.class.getName()+" "+"Deletion of dwa section");
			NSArray<XTContainer> sections = site._containers(ERXQ.and(XTQ.section(), XTQ.defaultPosition(), XTContainer.THE_DIRECT_ACTION_NAME.is("viewDWA")), XTS.posAscs(), true);
			// A viewDWA section that still has child containers is only unpublished, so its
			// content stays; an empty one is deleted.
			for (XTContainer xtContainer : sections) {
				if(xtContainer._containers().count() == 0)
					editingContext().deleteObject(xtContainer);
				else
					xtContainer.setIsPublished(false);
			}
			editingContext().saveChanges();
		}
		clearXTPageCache(site);
		dealersRows = null;
		return null;
	}
	
	/**
	 * Adds a maintenance-plan section to every listed site through createPianoManutenzione, which
	 * skips sites that already have one, then clears the whole page cache. It reads the
	 * dealersRows field directly, so dealersRows() must have filled it since the last reset.
	 */
	public WOActionResults createAllPianiManutenzioneAction() {
		for (NSDictionary<String, Object> nsDictionary : dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			createPianoManutenzione(site, user());
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	/**
	 * Refreshes national contents through HubHelper, then converts the selected site with
	 * VWSiteConverter. dealersRows is reset so the list, including the theVersion value read by
	 * canBeConverted(), is queried again.
	 */
	public WOActionResults convertSiteAction() {
		Number id = (Number)currentDealer.objectForKey("idXTContainer");
		XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
		HubHelper.updateContentsNazionali(editingContext());
		VWSiteConverter vwsc = new VWSiteConverter(site, user());
		vwsc.convert();
		dealersRows = null;
		return null;
	}
	
	
	
	/**
	 * Same loop as createAllPianiManutenzioneAction, calling createProtezionePneumatici for each
	 * listed site. It too relies on dealersRows being loaded.
	 */
	public WOActionResults createAllProtezionePneumaticiAction() {
		for (NSDictionary<String, Object> nsDictionary : dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			createProtezionePneumatici(site, user());
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	/**
	 * Adds a hidden Landing pages section with direct action viewLandingPagesList to every listed
	 * site, saving once per site. No check is made for an existing one, so a second run adds a
	 * second section.
	 */
	public WOActionResults createLandingPagesAction() {
		for (NSDictionary<String, Object> nsDictionary : dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			XTContainer lp = site.createContainer(XTClass.SECTION, "Hidden",user(),true);
			lp.setTheDirectAction("viewLandingPagesList");
			lp.mainLanguageTitle().setTheContent("Landing pages");
			site.editingContext().saveChanges();
		}
		
		// Removes the recently created maintenance plan sections
		GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALY);
		gc.set(GregorianCalendar.HOUR_OF_DAY, -2);
		// Matches viewPianiManutenzione containers on any site whose creation date is on or after
		// the computed timestamp. Each match is deleted and saved separately inside the loop.
		EOQualifier qualifier = XTContainer.THE_DIRECT_ACTION_NAME.is("viewPianiManutenzione")
				.and(XTContainer.THE_CREATION_DATE.greaterThanOrEqualTo(new NSTimestamp(gc.getTime())));
		System.out.println(ADMain.class.getName()+" "+"qualifier: "+qualifier);
		NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), qualifier, null);
		System.out.println(ADMain.class.getName()+" "+"containers: "+containers.count());
		for (XTContainer xtContainer : containers) {
			editingContext().deleteObject(xtContainer);
			editingContext().saveChanges();
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	/**
	 * Same loop, calling createFinanziamentoMekkano for each listed site, followed by a full
	 * page-cache clear.
	 */
	public WOActionResults createAllFinanziamentoMekkanoAction() {
		for (NSDictionary<String, Object> nsDictionary : dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			createFinanziamentoMekkano(site, user());
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	
	/**
	 * Resolves a bundled application resource to a URL, with no framework or language lookup (both
	 * nulls). Used here to find the import images.
	 */
	protected URL resourceURL(String aResourceName) {
		return application().resourceManager().pathURLForResourceNamed(aResourceName, null, null);
	}
	
	
	/**
	 * Runs verifyFlotte on each listed site, then clears the whole page cache. verifyFlotte
	 * catches its own exceptions, so one failing site does not end the loop.
	 */
	public WOActionResults verifyAllFlotteAction() {
		for (NSDictionary<String, Object> nsDictionary :dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			verifyFlotte(site, user());
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	
	
	/**
	 * For each listed site's viewFlotteAuto containers and their subsections, turns every
	 * status-200 container action whose URL differs from the current SEO URL into a 301 redirect
	 * to that URL. It then calls updateContainer(true, true) and saves; the first remaining
	 * status-200 URL is printed for checking.
	 */
	public WOActionResults convertFlotteToBusinessAction() {
		for (NSDictionary<String, Object> nsDictionary : dealersRows) {
			Number id = (Number)nsDictionary.objectForKey("idXTContainer");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			NSArray<XTContainer> flottes = site._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewFlotteAuto"));
			NSArray<XTContainerAction> actionsToRedirect;
			if(flottes.count()>0) {
				for (XTContainer flotte : flottes) {
					String url = XTApplication.application().seoURLEngine().seoURL(flotte, languageCode());
					actionsToRedirect = flotte.theContainerActions(XTContainerAction.THE_STATUS.is(200).and(XTContainerAction.THE_URL.isNot(url)));
					if(actionsToRedirect.count()>0) {
						for (XTContainerAction action : actionsToRedirect) {
							action.setTheStatus(301);
							// Strips the site URL prefix and ensures a leading slash. With
							// theSiteURL dealer, both dealer/flotte and /dealer/flotte give
							// /flotte.
							String redirTo = (url.startsWith("/") ? "" : "/")+url.replace(flotte.theSiteURL()+"/", "");
							System.out.println(ADMain.class.getName()+" "+action.theURL()+" > "+redirTo);
							action.setTheDestinationURL(redirTo);
						}
					}
					ContainerData d = new ContainerData(flotte, languageCode());
					d.updateContainer(true, true);
					NSArray<XTContainerAction> facts = flotte.theContainerActions(XTContainerAction.THE_STATUS.is(200));
					if(facts.count()>0)
						System.out.println(ADMain.class.getName()+" "+facts.objectAtIndex(0).theURL());
					editingContext().saveChanges();
					NSArray<XTContainer> sections = flotte._containers(XTClass.SECTION.qualifier());
					for (XTContainer sub : sections) {
						url = XTApplication.application().seoURLEngine().seoURL(sub, languageCode());
						actionsToRedirect = sub.theContainerActions(XTContainerAction.THE_STATUS.is(200).and(XTContainerAction.THE_URL.isNot(url)));
						if(actionsToRedirect.count()>0) {
							for (XTContainerAction action : actionsToRedirect) {
								action.setTheStatus(301);
								String redirTo = (url.startsWith("/") ? "" : "/")+url.replace(sub.theSiteURL()+"/","");
								System.out.println(ADMain.class.getName()+" "+"\t"+action.theURL()+" > "+redirTo);
								action.setTheDestinationURL(redirTo);
							}
						}
						d = new ContainerData(sub, languageCode());
						d.updateContainer(true, true);
						NSArray<XTContainerAction> acts = sub.theContainerActions(XTContainerAction.THE_STATUS.is(200));
						if(acts.count()>0)
							System.out.println(ADMain.class.getName()+" "+"\t"+acts.objectAtIndex(0).theURL());
						editingContext().saveChanges();			
					}
				}
			}
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	
	/**
	 * Flips flagPluginHybrid. When turning it on, it inserts a published Plug-in Hybrid section
	 * with one article, placed right after viewECenter if the row has flagECenter set and after
	 * viewazienda otherwise. When turning it off, it deletes the container found by the
	 * plug-in-hybrid behaviour.
	 */
	public WOActionResults togglePluginHybridAction() {
			String directActionToSkip = "viewazienda";
			Object flagECenter = currentDealer.valueForKey("flagECenter");
			// flagECenter comes from a raw SQL row and may arrive as a Boolean or as a number. A
			// nonzero number counts as true; any other type counts as false.
			if(flagECenter instanceof Boolean ? (Boolean)flagECenter : flagECenter instanceof Number && ((Number)flagECenter).intValue()!=0)
				directActionToSkip ="viewECenter";
			Number id = (Number)currentDealer.objectForKey("idXTContainer");
			String dealerName = (String)currentDealer.objectForKey("theRagioneSociale");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			XTContainer plug_in_hybrid = null;
			boolean is_plug_in_hybrid = site.flagPluginHybrid()!=null ? site.flagPluginHybrid() : false;
			
			// fetchRequiredXTContainer throws NoSuchElementException when no matching container
			// exists. The exception is swallowed and plug_in_hybrid stays null.
			try {
				plug_in_hybrid = XTContainer.fetchRequiredXTContainer(editingContext(), ERXQ.and(HubHelper.vwsiteQualifier(site), XTQ.BehaviourQualifier("plug-in-hybrid")));
			} catch (NoSuchElementException e) {
			}
			
			
			// The flag is saved before any section is touched, so it is already committed when
			// section creation starts.
			site.setFlagPluginHybrid(!is_plug_in_hybrid);
			editingContext().saveChanges();
			
			
			
			if(!is_plug_in_hybrid) {
				// Same renumbering as in toggleDWAAction, anchored on directActionToSkip. There is
				// no fallback here, so dwaindex stays 0 when no section matches.
				NSArray<XTContainer> sections = site._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.DefaultPositionQualifier()), XTS.posAscs(), true);
				int i = 0;
				int dwaindex = 0;
				for (XTContainer c : sections) {
					if(c.theDirectAction().equalsIgnoreCase(directActionToSkip)) {
						c.setThePosition(i);
						dwaindex = i+1;
						i++;
					}
					else {
						c.setThePosition(i);
					}
					i++;
				}
				
				plug_in_hybrid = site.createContainer(XTClass.SECTION,user());
				XTContainer article = plug_in_hybrid.createContainer(XTClass.CONTENT,user());
				ContainerData datas = new ContainerData(plug_in_hybrid, "ita");
				ContainerData article_datas = new ContainerData(article, "ita");
				datas.title = "Plug-in Hybrid";
				// Both the article title and the description embed the dealer's company name taken
				// from the row.
				article_datas.title = dealerName+" specializzato Plug-in Hybrid: ";
				article_datas.subtitle = "massima efficienza, anche nell’assistenza.";
				article_datas.setDescription("<p>Una grande idea merita un'assistenza all'avanguardia: per questo nascono i Concessionari Volkswagen specializzati Plug-in Hybrid, dedicati alla vendita e alla manutenzione delle vetture ibrido plug-in come la Nuova Golf GTE.<br />Presso "+dealerName+" puoi acquistare Golf GTE, oppure ordinare la Wallbox per trasformare il tuo garage in una vera stazione di rifornimento e ricaricare più velocemente la tua vettura.<br />Scopri oggi la tecnologia di domani!</p>");
				plug_in_hybrid.setIsPublished(true);
				plug_in_hybrid.setTheDirectAction("viewPluginHybrid");
				plug_in_hybrid.setThePosition(dwaindex);
				plug_in_hybrid.setFlagBEHidden(false);
				plug_in_hybrid.setTheBehaviour("plug-in-hybrid");
				datas.updateContainer(true);
				article_datas.updateContainer();
				System.out.println(ADMain.class.getName()+" "+"Assegno "+dwaindex+" a "+plug_in_hybrid);
				XTPageCache.clearPageCache(site.theBehaviour(), null);
				editingContext().saveChanges();
			}
			else {
				editingContext().deleteObject(plug_in_hybrid);
				editingContext().saveChanges();
			}
			dealersRows = null;
			return null;
	}
	
	/**
	 * Same pattern as togglePluginHybridAction for flagECenter, with the new e-Center section
	 * placed right after viewazienda. Turning it off deletes every default-position viewECenter
	 * section.
	 */
	public WOActionResults toggleECenterAction() {
			Number id = (Number)currentDealer.objectForKey("idXTContainer");
			String dealerName = (String)currentDealer.objectForKey("theRagioneSociale");
			XTContainer site = XTContainer.fetchXTContainer(editingContext(), id.intValue());
			// A null flag counts as false, so the first toggle on such a site turns it on.
			boolean ecenter = site.flagECenter()!=null ? site.flagECenter() : false;
			site.setFlagECenter(!ecenter);
			editingContext().saveChanges();
			if(!ecenter) {
				NSArray<XTContainer> sections = site._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.DefaultPositionQualifier()), XTS.posAscs(), true);
				int i = 0;
				int dwaindex = 0;
				for (XTContainer c : sections) {
					System.out.println(ADMain.class.getName()+" "+"Assegno "+i+" a "+c);
					if(c.theDirectAction().equalsIgnoreCase("viewazienda")) {
						c.setThePosition(i);
						dwaindex = i+1;
						i++;
					}
					else {
						c.setThePosition(i);
					}
					i++;
				}
				
				XTContainer dwac = site.createContainer(XTClass.SECTION,user());
				XTContainer article = dwac.createContainer(XTClass.CONTENT,user());
				ContainerData datas = new ContainerData(dwac, "ita");
				ContainerData article_datas = new ContainerData(article, "ita");
				datas.title = "e-Center";
				article_datas.title = dealerName+" e-Center: ";
				article_datas.subtitle = "massima efficienza, anche nell’assistenza.";
				article_datas.setDescription("<p>Una grande idea merita un'assistenza all'avanguardia: per questo nascono gli e-Center Volkswagen, specializzati nella vendita e nella manutenzione delle vetture elettriche. Presso il nostro e-Center puoi acquistare e-up! o e-Golf, oppure ordinare la Wallbox per trasformare il tuo garage in una vera stazione di rifornimento e ricaricare più velocemente la tua vettura.</p><p>Scopri oggi la tecnologia di domani: rivolgiti all'e-Center "+dealerName+".</p>");
				dwac.setIsPublished(true);
				dwac.setTheDirectAction("viewECenter");
				dwac.setThePosition(dwaindex);
				dwac.setFlagBEHidden(false);
				dwac.setTheBehaviour("e-center");
				datas.updateContainer(true);
				article_datas.updateContainer();
				System.out.println(ADMain.class.getName()+" "+"Assegno "+dwaindex+" a "+dwac);
				editingContext().saveChanges();
			}
			else {
				NSArray<XTContainer> sections = site._containers(ERXQ.and(XTClass.SECTION.qualifier(), XTQ.DefaultPositionQualifier(), XTContainer.THE_DIRECT_ACTION_NAME.is("viewECenter")), XTS.posAscs(), true);
				for (XTContainer xtContainer : sections) {
					editingContext().deleteObject(xtContainer);
				}
				editingContext().saveChanges();
			}
			dealersRows = null;
			return null;
	}
	
	/**
	 * Adds an unpublished finanziamento-mekkano section, with a published article and a centred
	 * banner, inside the site's service section. It runs only when the site has no
	 * default-position section with that behaviour and does have a service section; otherwise it
	 * logs a skip. All saves go through the site's own editing context.
	 */
	public static void createFinanziamentoMekkano(XTContainer site, XTUser user) {
		EOEditingContext ec = site.editingContext();
		String bh = "finanziamento-mekkano";
		NSArray<XTContainer> protezionePneumatici = XTContainer.fetchXTContainers(ec, ERXQ.and(XTClass.SECTION.qualifier(),
				XTQ.DefaultPositionQualifier(),
				XTContainer.THE_BEHAVIOUR.is(bh), HubHelper.vwsiteQualifier(site)), XTS.posAscs());
		
		boolean hasPiani = protezionePneumatici.count()>0;
		if(!hasPiani) {
			XTContainer service = XTContainer.fetchXTContainer(ec,
					ERXQ.and(XTClass.SECTION.qualifier(), HubHelper.vwsiteQualifier(site),XTQ.BehaviourQualifier("service")));
			if(service==null) {
				System.out.println(ADMain.class.getName()+" "+"Skip dealer: "+site.mainLanguageTitle().theContent());
				return;
			}
			// Renumbers the service section's subsections, leaving a gap after the one titled
			// Riproduzione chiavi, compared case-insensitively. If none matches, substitutionIndex
			// stays 0.
			NSArray<XTContainer> sections = service._containers(ERXQ.and(XTClass.SECTION.qualifier(),
					XTQ.DefaultPositionQualifier()), XTS.posAscs(), true);
			int i = 0;
			int substitutionIndex = 0;
			for (XTContainer c : sections) {
				if(c.mainLanguageTitle().theContent().equalsIgnoreCase("Riproduzione chiavi")) {
					c.setThePosition(i);
					substitutionIndex = i+1;
					i++;
				}
				else {
					c.setThePosition(i);
				}
				i++;
			}
			
			XTContainer servizio = service.createContainer(XTClass.SECTION,user);
			ContainerData datas = new ContainerData(servizio, "ita");
			datas.title = "Finanziamento Contovivo Mekkano";
			servizio.setIsPublished(false);
			servizio.setTheDirectAction("viewServiziDettaglio");
			servizio.setThePosition(substitutionIndex);
			servizio.setFlagBEHidden(false);
			servizio.setTheBehaviour(bh);
			// The site URL is copied explicitly onto each new container: section, article and
			// banner.
			servizio.setTheSiteURL(site.theSiteURL());
			datas.updateContainer(true);
			
			XTContainer article = servizio.createContainer(XTClass.CONTENT,user);
			article.setIsPublished(true);
			article.setTheSiteURL(site.theSiteURL());
			ContainerData ad = new ContainerData(article, "ita");
			ad.title = "Finanziamento Contovivo Mekkano";
			ad.setDescription("<div>"+
					"<p>"+
					"<strong>Una soluzione semplice per i tuoi progetti.</strong>"+
					"<br />Con gli strumenti giusti, ogni obiettivo diventa ancora più facile da raggiungere: Contovivo Mekkano consente di affrontare le spese di manutenzione e ripristino della propria auto, oppure di acquistare Accessori Originali Volkswagen® in modo accessibile e conveniente.<br /><br />"+
					"Contovivo Mekkano è sviluppato da Volkswagen Bank, la Banca del Gruppo Volkswagen. Grazie a questa speciale linea di finanziamento a tasso zero, libera da particolari formalità, è possibile suddividere l’importo in 12, 18 o 24 rate e finanziare importi da € 500 a € 3.000.<br /><br />"+
					"Contattaci per richiedere maggiori informazioni ed un preventivo di finanziamento.</p>"+
					"<p><small>Esempio ai fini di legge: intervento da € 3.000 – Anticipo € 0 – Spese istruttoria pratica € 0 – Finanziamento di € 3.000 in 24 rate da € 125 – interessi € 0 – TAN variabile 0% - TAEG 2.46% - importo totale del credito € 3.000 – spese di incasso rata € 2.50 – spese totali per comunicazioni periodiche € 0 – imposta di bollo/sostitutiva come per legge € 16 – importo totale dovuto dal consumatore € 3.060. Informazioni europee di base/Fogli informativi disponibili presso la Rete Ufficiale Volkswagen. Salvo approvazione Volkswagen Financial Services. Offerta valida fino al 31/12/2014.</small></p>"+
				"</div>");
			ad.updateContainer();
			XTContainer banner = servizio.createContainer(XTClass.MULTIMEDIA_CONTENT,user);
			banner.setIsPublished(true);
			banner.setTheSiteURL(site.theSiteURL());
			banner.setFlagLayoutPosition("Center");
			ContainerData bd = new ContainerData(banner, "ita");
			bd.title = "Finanziamento-Contovivo-Mekkano.jpg";
			// The banner image comes from the bundled import/images resource. The banner is saved
			// before ImageProcessor processes the file under the title name, and
			// bd.updateContainer() runs afterwards.
			URL imgURL = WOApplication.application().resourceManager().pathURLForResourceNamed("import/images/contovivo-mekkano.jpg", null, null);
			String imgPath = new File(imgURL.getPath()).getPath();
			banner.editingContext().saveChanges();
			ImageProcessor pr = new ImageProcessor(banner);
			pr.process(imgPath, bd.title, "ita", false);
			bd.updateContainer();
			ec.saveChanges();
		}
		else {
			System.out.println(ADMain.class.getName()+" "+"Skip dealer: "+site.mainLanguageTitle().theContent());
		}
	}
	
	/**
	 * Same flow as createFinanziamentoMekkano, for a protezione-pneumatici section anchored after
	 * the subsection titled Servizio Pneumatici. It adds both a banner with layout position Banner
	 * and a second image container named as an icon.
	 */
	public static void createProtezionePneumatici(XTContainer site, XTUser user) {
		EOEditingContext ec = site.editingContext();
		NSArray<XTContainer> protezionePneumatici = XTContainer.fetchXTContainers(ec, ERXQ.and(XTClass.SECTION.qualifier(),
				XTQ.DefaultPositionQualifier(),
				XTContainer.THE_BEHAVIOUR.is("protezione-pneumatici"), HubHelper.vwsiteQualifier(site)), XTS.posAscs());
		
		boolean hasPiani = protezionePneumatici.count()>0;
		if(!hasPiani) {
			XTContainer service = XTContainer.fetchXTContainer(ec,
					ERXQ.and(XTClass.SECTION.qualifier(), HubHelper.vwsiteQualifier(site),XTQ.BehaviourQualifier("service")));
			if(service==null) {
				System.out.println(ADMain.class.getName()+" "+"Skip dealer: "+site.mainLanguageTitle().theContent());
				return;
			}
			NSArray<XTContainer> sections = service._containers(ERXQ.and(XTClass.SECTION.qualifier(),
					XTQ.DefaultPositionQualifier()), XTS.posAscs(), true);
			int i = 0;
			int substitutionIndex = 0;
			for (XTContainer c : sections) {
				// Logs each position as it is assigned, so the renumbering can be followed in the
				// output.
				System.out.println(ADMain.class.getName()+" "+"Assegno "+i+" a "+c);
				if(c.mainLanguageTitle().theContent().equalsIgnoreCase("Servizio Pneumatici")) {
					c.setThePosition(i);
					substitutionIndex = i+1;
					i++;
				}
				else {
					c.setThePosition(i);
				}
				i++;
			}
			
			XTContainer servizio = service.createContainer(XTClass.SECTION,user);
			ContainerData datas = new ContainerData(servizio, "ita");
			datas.title = "Protezione Pneumatici";
			servizio.setIsPublished(false);
			servizio.setTheDirectAction("viewServiziDettaglio");
			servizio.setThePosition(substitutionIndex);
			servizio.setFlagBEHidden(false);
			servizio.setTheBehaviour("protezione-pneumatici");
			servizio.setTheSiteURL(site.theSiteURL());
			datas.updateContainer(true);
			
			XTContainer article = servizio.createContainer(XTClass.CONTENT,user);
			article.setIsPublished(true);
			article.setTheSiteURL(site.theSiteURL());
			ContainerData ad = new ContainerData(article, "ita");
			ad.title = "Protezione pneumatici";
			ad.setDescription("<div>"
							+"<p>"
							+"<strong>Tre anni di protezione, compresi nel prezzo.</strong>"
							+"<br />\n"
							+"Con l’acquisto e il montaggio di nuovi pneumatici ti offriamo, senza costi aggiuntivi, una copertura assicurativa che li protegge per <strong>36 mesi</strong>, coprendo <strong>fino al 100% il costo della sostituzione</strong>."
							+"<br />\n"
							+"<br />\n"
							+"Il contratto assicurativo vale per le vetture di qualsiasi marca e mantiene la sua validità anche in caso di passaggio di proprietà dell’auto. "
							+"<br />\n"
							+"Per saperne di più passa in officina."
							+"<br />\n"
							+"<br />\n"
							+"Puoi trovare maggiori dettagli anche collegandoti al sito <a href=\"http://www.officina-info.example\" target=\"_blank\">Officina-info.example</a></p>"
							+"</div>");
			ad.updateContainer();
			XTContainer banner = servizio.createContainer(XTClass.MULTIMEDIA_CONTENT,user);
			banner.setIsPublished(true);
			banner.setTheSiteURL(site.theSiteURL());
			banner.setFlagLayoutPosition("Banner");
			ContainerData bd = new ContainerData(banner, "ita");
			bd.title = "volkswagen-service-protezione-pneumatici-36-mesi.jpg";
			URL imgURL = WOApplication.application().resourceManager().pathURLForResourceNamed("import/images/protezione-pneumatici.jpg", null, null);
			String imgPath = new File(imgURL.getPath()).getPath();
			banner.editingContext().saveChanges();
			ImageProcessor pr = new ImageProcessor(banner);
			pr.process(imgPath, bd.title, "ita", false);
			bd.updateContainer();
			
			
			// The icon goes through the same steps as the banner: save, process the bundled image,
			// then update its data.
			XTContainer icona = servizio.createContainer(XTClass.MULTIMEDIA_CONTENT,user);
			icona.setIsPublished(true);
			icona.setTheSiteURL(site.theSiteURL());
			ContainerData id = new ContainerData(icona, "ita");
			id.title = "volkswagen-service-protezione-pneumatici-36-mesi-icon.jpg";
			imgURL = WOApplication.application().resourceManager().pathURLForResourceNamed("import/images/protezione-pneumatici-icona.jpg", null, null);
			imgPath = new File(imgURL.getPath()).getPath();
			icona.editingContext().saveChanges();
			ImageProcessor pric = new ImageProcessor(icona);
			pric.process(imgPath, id.title, "ita", false);
			id.updateContainer();
			
			ec.saveChanges();
		}
		else {
			System.out.println(ADMain.class.getName()+" "+"Skip dealer: "+site.mainLanguageTitle().theContent());
		}
	}
	
	
	
	/**
	 * Moves the subsections of every DWA minisite's viewUsato section under its viewDWA section,
	 * then retires viewUsato. The shared banner_sub_dwa container is fetched by name, or created
	 * once in the library container from the bundled image when missing. The library container
	 * must exist, or fetchRequiredXTContainer throws.
	 */
	public WOActionResults upgradeAllDWAAction() {
		XTContainer library = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.THE_NAME.is("library"));
		XTContainer banner_sub_dwa = null;
		try {
			banner_sub_dwa = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.THE_NAME.is("banner_sub_dwa"));
		} catch (java.util.NoSuchElementException e) {
			banner_sub_dwa = library.createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
			banner_sub_dwa.setFlagCentralized(true);
			banner_sub_dwa.setTheName("banner_sub_dwa");
			banner_sub_dwa.editingContext().saveChanges();
			String filepath = resourceURL("import/images/banner_sub_dwa.jpg").getFile();
			System.out.println(ADMain.class.getName()+" "+"filepath: "+filepath);
			ImageProcessor p = new ImageProcessor(banner_sub_dwa);
			p.process(filepath, "banner-sotto-sezione-dwa.jpg", "ita", false);
			editingContext().saveChanges();
		}

								
		// Every container with both flagDWA and flagMinisite set, independent of dealersRows.
		NSArray<XTContainer> theRows = XTContainer.fetchXTContainers(editingContext(), XTContainer.FLAG_DWA.isTrue().and(XTContainer.FLAG_MINISITE.isTrue()), null);
		for (XTContainer site : theRows) {
			System.out.println(ADMain.class.getName()+" "+"*** DEALER: "+site.mainLanguageTitle().theContent());
			// Each DWA minisite is expected to have both a "viewDWA" and a "viewUsato" section.
			// The first of each is used, and a site lacking either is skipped.
			NSArray<XTContainer> dwas = site._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewDWA"));
			NSArray<XTContainer> usatos = site._containers(XTContainer.THE_DIRECT_ACTION_NAME.is("viewUsato"));
			if(dwas.count()==0 || usatos.count()==0)
				continue;
			XTContainer dwa = dwas.objectAtIndex(0);
			XTContainer usato = usatos.objectAtIndex(0);
			NSArray<XTContainer> subsections = usato._containers(XTQ.section());
			// Each subsection is moved under dwa and given a multimedia child that aliases the
			// shared banner at layout position BannerDWA. viewIframe is renamed to
			// viewIframeUsato, and every container action is redirected with 301 to the
			// subsection's Italian SEO URL when one exists.
			for (XTContainer s : subsections) {
				s.moveTo(dwa);
				XTContainer mc = s.createContainer(XTClass.MULTIMEDIA_CONTENT, user);
				mc.setFlagLayoutPosition("BannerDWA");
				mc.setFlagDraft(0);
				mc.setAliasContainerRelationship(banner_sub_dwa);
				editingContext().saveChanges();
				if(s.theDirectAction().equals("viewIframe"))
					s.setTheDirectActionName("viewIframeUsato");
				boolean hasURL = s.theContainerActions().count()>0;
				if(hasURL) {
					String dest = s.theSEOURL("ita");
					if(dest!=null) {
						NSArray<XTContainerAction> urls = s.theContainerActions();
						for (XTContainerAction url : urls) {
							url.setTheStatus(301);
							// Replaces the top container's name segment with a slash: for SEO URL
							// dealer/dwa/x under top container dealer, the destination becomes
							// /dwa/x.
							url.setTheDestinationURL(dest.replace(s.theTopContainer().theName()+"/", "/"));
							editingContext().saveChanges();
							log.info("Redirect from "+url.theURL()+" to "+url.theDestinationURL());
						}
					}
				}
				ContainerData d = new ContainerData(s, "ita");
				d.updateContainer(true, true);
				editingContext().saveChanges();
			}
			// The emptied viewUsato section is marked as draft and flagged deleted; deleteObject
			// is not called on it.
			usato.setFlagDraft(1);
			usato.setFlagDeleted(true);
			editingContext().saveChanges();
		}
		XTPageCache.clearPageCache(null, null);
		return null;
	}
	
	
	
	
	/**
	 * Ensures a viewFlotteService subsection exists under both the site's viewFlotteAuto section
	 * and its service section. Each missing one is created with the title Service Flotte and the
	 * same published state as viewFlotteAuto. Sites without viewFlotteAuto are skipped, and any
	 * exception is printed and the site skipped.
	 */
	public static void verifyFlotte(XTContainer site, XTUser user) {
		System.out.println(ADMain.class.getName()+" "+"*** DEALER: "+site.mainLanguageTitle().theContent());
		EOEditingContext ec = site.editingContext();
		XTContainer flotteAuto = null;
		try {
			flotteAuto = XTContainer.fetchXTContainer(ec,
					ERXQ.and(XTClass.SECTION.qualifier(), HubHelper.vwsiteQualifier(site),XTContainer.THE_DIRECT_ACTION_NAME.is("viewFlotteAuto")));
			System.out.println(ADMain.class.getName()+" "+"Flotte auto"+flotteAuto);
			if(flotteAuto!=null) {
				boolean published = flotteAuto.isPublished();
				NSArray<XTContainer> serviceFlottes = flotteAuto._containers(ERXQ.and(XTClass.SECTION.qualifier(),XTContainer.THE_DIRECT_ACTION_NAME.is("viewFlotteService")));
				
				
				System.out.println(ADMain.class.getName()+" "+"Flotte Service"+serviceFlottes);
				if(serviceFlottes.count()==0) {
					XTContainer serviceFlotte = flotteAuto.createContainer(XTClass.SECTION, user);
					serviceFlotte.setTheDirectAction("viewFlotteService");
					serviceFlotte.setIsPublished(published);
					ContainerData data = new ContainerData(serviceFlotte, "ita");
					data.title = "Service Flotte";
					data.updateContainer(true);
					serviceFlotte.editingContext().saveChanges();
					System.out.println(ADMain.class.getName()+" "+"Created service flotte in flotte: "+site.mainLanguageTitle().theContent());
				}
				
				XTContainer service = XTContainer.fetchXTContainer(ec,
						ERXQ.and(XTClass.SECTION.qualifier(), HubHelper.vwsiteQualifier(site),XTQ.BehaviourQualifier("service")));
				// The service section is optional; without it, only the viewFlotteAuto side is
				// checked.
				if(service!=null) {
					serviceFlottes = service._containers(ERXQ.and(XTClass.SECTION.qualifier(),XTContainer.THE_DIRECT_ACTION_NAME.is("viewFlotteService")));
					System.out.println(ADMain.class.getName()+" "+"Service flotte"+serviceFlottes);
					if(serviceFlottes.count()==0) {
						XTContainer serviceFlotte = service.createContainer(XTClass.SECTION, user);
						serviceFlotte.setTheDirectAction("viewFlotteService");
						serviceFlotte.setIsPublished(published);
						ContainerData data = new ContainerData(serviceFlotte, "ita");
						data.title = "Service Flotte";
						data.updateContainer(true);
						serviceFlotte.editingContext().saveChanges();
						System.out.println(ADMain.class.getName()+" "+"Created service flotte in service: "+site.mainLanguageTitle().theContent());
					}
				}	
			}
			else {
				System.out.println(ADMain.class.getName()+" "+"Skip dealer ");
			}
		} catch (Exception e) {
			System.out.println(ADMain.class.getName()+" "+"Skip dealer ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a published, back-office-hidden Piani di manutenzione section with direct action
	 * viewPianiManutenzione after the viewservizi section, unless the site already has one in
	 * default position. If found, the old viewServiziDettaglio section with that title is
	 * unpublished.
	 */
	public static void createPianoManutenzione(XTContainer site, XTUser user) {
		NSArray<XTContainer> pianiManutenzione = site._containers(ERXQ.and(XTClass.SECTION.qualifier(),XTQ.DefaultPositionQualifier(),XTContainer.THE_DIRECT_ACTION_NAME.is("viewPianiManutenzione")),XTS.posAscs(),true);
		EOEditingContext ec = site.editingContext();
		boolean hasPiani = pianiManutenzione.count()>0;
		if(!hasPiani) {
			NSArray<XTContainer> sections = site._containers(ERXQ.and(XTClass.SECTION.qualifier(),XTQ.DefaultPositionQualifier()), XTS.posAscs(), true);
			int i = 0;
			int dwaindex = 0;
			for (XTContainer c : sections) {
				System.out.println(ADMain.class.getName()+" "+"Assegno "+i+" a "+c);
				// Same renumbering as in toggleDWAAction, anchored on viewservizi. dwaindex stays
				// 0 when no such section exists.
				if(c.theDirectAction().equalsIgnoreCase("viewservizi")) {
					c.setThePosition(i);
					dwaindex = i+1;
					i++;
				}
				else {
					c.setThePosition(i);
				}
				i++;
			}
			
			XTContainer dwac = site.createContainer(XTClass.SECTION,user);
			ContainerData datas = new ContainerData(dwac, "ita");
			datas.title = "Piani di manutenzione";
			dwac.setIsPublished(true);
			dwac.setTheDirectAction("viewPianiManutenzione");
			dwac.setThePosition(dwaindex);
			dwac.setFlagBEHidden(true);
			dwac.setTheBehaviour("service/programmi-di-manutenzione");
			datas.updateContainer(true);
			
			EOQualifier qPianiManutenzione = ERXQ.and(XTClass.SECTION.qualifier(),
					XTContainer.THE_DIRECT_ACTION_NAME.is("viewServiziDettaglio"),
					HubHelper.vwsiteQualifier(site),
					XTQ.mainLanguageTitle("Piani di manutenzione"));
			XTContainer viewServiziDettaglio = XTContainer.fetchXTContainer(ec, qPianiManutenzione);
			if(viewServiziDettaglio!=null)
				viewServiziDettaglio.setIsPublished(false);
			ec.saveChanges();
		}
		else {
			System.out.println(ADMain.class.getName()+" "+"Skip service: "+site.mainLanguageTitle().theContent());
		}
	}
	
	
	/**
	 * True when the row's theVersion is below 2: version 1 gives true, while 2 or more gives
	 * false.
	 */
	public boolean canBeConverted() {
		if(((Number)currentDealer.objectForKey("theVersion")).intValue()<2)
			return true;
		return false;
	}
	
	
	public String currentDealerURL() {
		return "http://"+currentDealer.objectForKey("theCode")+(((XTApplication)application()).isInTest() ? ".test" : "")+".autosites.example";
	}
	
	

}
