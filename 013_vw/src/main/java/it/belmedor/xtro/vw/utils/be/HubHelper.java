/*
 * Builds, for one request, the set of content containers a dealer site shows: local sections
 * belonging to the dealer, national sections shared by all dealers, promotions, services, privacy
 * forms and newsletter areas. Each constructor first works out the dealer site and the qualifier
 * that limits fetches to that site's URL. The instance accessors then fetch lazily and remember
 * the result in fields, with fetchDone recording which lookups have already run. The static
 * methods work without an instance: they resolve or create dealer sites, newsletters and
 * repositories from templates, check user permission flags, and run a one-time migration that
 * renames legacy national containers.
 */
package it.belmedor.xtro.vw.utils.be;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXSortOrdering;
import er.extensions.foundation.ERXProperties;
import er.extensions.foundation.ERXUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerToContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.XTUsersGroupQualifier;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.DirectAction;
import it.belmedor.xtro.vw.eo.VWPromotionSubscription;
import it.belmedor.xtro.vw.eo.VirtualHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.InputMismatchException;
import java.util.NoSuchElementException;

import twitter4j.internal.logging.Logger;

/**
 * Instance accessors share one pattern: a null field plus a first-time key in fetchDone triggers
 * the fetch. Any lookup therefore runs at most once per instance, even when it found nothing or
 * failed.
 */
public class HubHelper {
	private EOEditingContext editingContext;
	private XTUser user;
	private WORequest request;
	private String languageCode;
	
	/**
	 * dealerSite is resolved with no container hint. It must resolve, because vwsiteQualifier and
	 * mainLanguageMetadatasDictionary are called on it straight away and construction fails on
	 * null.
	 */
	public HubHelper(EOEditingContext ec, WORequest r, XTUser u) {
		editingContext = ec;
		request = r;
		user = u;
		// Here the language comes from the request. The DirectAction constructor takes it from the
		// action instead.
		languageCode = XTDAUtils.GetLanguageCodeFromRequest(r);
		dealerSite = site(editingContext, user, null, request);
		dealerChildrenQualifier = vwsiteQualifier(dealerSite);
		dealerSiteDictionary = dealerSite.mainLanguageMetadatasDictionary();
		
		// At debug level the stack trace is logged too, showing which caller created each helper.
		log.debug("creating helper");
		log.debug(ERXUtilities.stackTrace());
	}

	/**
	 * Same setup as the request constructor, but it reads context, user and language from the
	 * action and logs nothing.
	 */
	public HubHelper(DirectAction da) {
		editingContext = da.editingContext();
		request = da.request();
		user = da.user();
		languageCode = da.languageCode();
		dealerSite = site(editingContext, user, null, request);
		dealerChildrenQualifier = vwsiteQualifier(dealerSite);
		dealerSiteDictionary = dealerSite.mainLanguageMetadatasDictionary();
	}
	
	/**
	 * Returns null for a null container so callers can test the traversal and substitute an empty
	 * array.
	 */
	private Traversing traversing(XTContainer c) {
		if (c == null)
			return null;
		else
			return TraversingFactory.create(c, user);
	}
	
	/**
	 * Layout position used to pick a container's main sections in promozioniCategoria and
	 * elencoPromozioniService.
	 */
	final String defaultLayoutPosition = "Center";

	/**
	 * Filled once by theCategoriePromozione and never reset.
	 */
	private NSArray<XTContainer> theCategoriePromozione;
	/**
	 * Takes the head of promozioniCategoria, which is the promotion with the latest event date.
	 * Returns null when the list is empty.
	 */
	public XTContainer promoPrincipaleCategoria(XTContainer currentContainer) {
		XTContainer rv = null;
		NSArray<XTContainer> thePromozioniCategoria = promozioniCategoria(currentContainer);
		if (thePromozioniCategoria.count() > 0)
			rv = thePromozioniCategoria.objectAtIndex(0);
		return rv;
	}
	
	public NSArray<XTContainer> promozioniCategoria(XTContainer currentContainer) {
		// Mutable copy of the container's Center sections, so promotions linked from elsewhere can
		// be appended.
		NSMutableArray<XTContainer> promo = currentContainer.containers(user, XTClass.SECTION.name(), defaultLayoutPosition).mutableClone();
		// Link rows whose B side is this container, limited to the dealer's site URL and the base
		// qualifier. The A side of each row joins the list, so promotions attached by link appear
		// beside the container's own sections.
		NSArray<XTContainerToContainer> ctocs = currentContainer.theXTContainerToContainersFromB(ERXQ.and(dealerChildrenQualifier, XTQ.baseQualifier()));
		for (XTContainerToContainer xtContainerToContainer : ctocs) {
			promo.add(xtContainerToContainer.theContainerA());
		}
		// Event date descending is the primary key and position ascending only breaks ties.
		// Example: A dated the 10th at pos 5, B and C dated the 3rd at pos 2 and 1 sort as A, C,
		// B.
		ERXSortOrdering.ERXSortOrderings sorts = XTS.dateEventDescs().then(XTS.posAscs());
		NSArray<XTContainer> thePromozioniCategoria = sorts.sorted(promo);
		return thePromozioniCategoria;
	}
	
	/**
	 * National blocks come first, then local ones. A missing container adds nothing. The cache
	 * uses a plain null check instead of shouldFetchKey, which is enough because the result is
	 * never null.
	 */
	public NSArray<XTContainer> theCategoriePromozione() {
		if (theCategoriePromozione == null) {
			NSMutableArray<XTContainer> _theCategoriePromozione = new NSMutableArray<XTContainer>();
			Traversing pn = traversing(promozioniNazionali());
			NSArray<XTContainer> blocks_nazionali = pn != null ? (NSArray<XTContainer>) pn.valueForKeyPath("children.block") : NSArray.EmptyArray;
			Traversing p = traversing(promozioni());
			NSArray<XTContainer> blocks_locali = p != null ? (NSArray<XTContainer>) p.valueForKeyPath("children.block") : NSArray.EmptyArray;
			_theCategoriePromozione.addObjectsFromArray(blocks_nazionali);
			_theCategoriePromozione.addObjectsFromArray(blocks_locali);
			theCategoriePromozione = _theCategoriePromozione.immutableClone();			
		}
		return theCategoriePromozione;
	}

	private XTContainer dealerLogo;
	public XTContainer dealerLogo() {
		// Takes the first multimedia content at position DealerLogo under the dealer site. Which
		// one comes first among several depends on the order _containers returns.
		if (dealerLogo == null && shouldFetchKey("dealerLogo")) {
			EOQualifier qualifier = ERXQ.and(XTClass.MULTIMEDIA_CONTENT.qualifier(), XTQ.position("DealerLogo"));
			NSArray<XTContainer> dealerLogos = dealerSite._containers(qualifier);
			if (dealerLogos.count() > 0) 
				dealerLogo = dealerLogos.objectAtIndex(0);
		}
		return dealerLogo;
	}

	private NSArray<XTContainer> servizi;
	public NSArray<XTContainer> servizi() {
		// National sections come first, each replaced by the dealer's own copy when one exists.
		// The dealer's purely local sections follow.
		if (servizi == null && shouldFetchKey("servizi")) {
			NSMutableArray<XTContainer> _servizi = new NSMutableArray<XTContainer>();
			EOQualifier baseQualifier = XTClass.SECTION.qualifier().and(XTQ.baseQualifier());
			XTContainer serviziNazionali = serviceNazionali();
			if (serviziNazionali != null) {
				EOQualifier nazionaliQualifier = ERXQ.and(XTQ.parent(serviziNazionali), baseQualifier);
				// National service sections, in position order.
				NSArray<XTContainer> _serviziNazionali = XTContainer.fetchXTContainers(editingContext, nazionaliQualifier, XTS.posAscs());					
				for (XTContainer cc : _serviziNazionali) {
					// Looks for the dealer's copy of this national section: its original container
					// is cc and its site URL matches service(). service() must resolve, since its
					// site URL and subtree are read.
					EOQualifier qualifier = XTContainer.THE_ORIGINAL_CONTAINER.is(cc).and(XTContainer.THE_SITE_URL.is(service().theSiteURL()));
					try {
						// When no copy exists, the NoSuchElementException is swallowed and cc
						// keeps the national section. Either way the list gets exactly one entry
						// per national section.
						cc = XTContainer.fetchRequiredXTContainer(cc.editingContext(), qualifier);
					} catch (NoSuchElementException e) {}
					_servizi.add(cc);
				}
			}
			// Local sections are those with no original container. This filter keeps the dealer
			// copies matched above from appearing a second time.
			NSArray<XTContainer> _serviziLocali = service()._containers(XTContainer.THE_ORIGINAL_CONTAINER.isNull().and(baseQualifier), XTS.posAscs(), true);
			_servizi.addObjectsFromArray(_serviziLocali);
			servizi = _servizi;
		}
		return servizi;
	}
	
	private NSArray<XTContainer> elencoPromozioniService;
	public NSArray<XTContainer> elencoPromozioniService() {
		if (elencoPromozioniService == null && shouldFetchKey("elencoPromozioniService")) {
			// Either traversal may be null when its container is missing. The key-path reads below
			// then fall back to empty arrays.
			Traversing psl = traversing(promoService());
			Traversing psn = traversing(promoNazionaliService());
			
			NSMutableArray<XTContainer> promos = new NSMutableArray<XTContainer>();
			
			// Final order: the dealer's Center service promotions, then the national ones, then
			// the optional national promotions the dealer subscribed to.
			NSArray<XTContainer> center = psl != null ? (NSArray<XTContainer>) psl.valueForKeyPath("children.section.Center") : NSArray.EmptyArray;
			NSArray<XTContainer> altCenter = psn != null ? (NSArray<XTContainer>) psn.valueForKeyPath("children.section.Center") : NSArray.EmptyArray;
			
			promos.addObjectsFromArray(center);
			promos.addObjectsFromArray(altCenter);
			promos.addObjectsFromArray(subscribedPromotions());
			elencoPromozioniService = promos.immutableClone();
		}
		return elencoPromozioniService;
	}
	
	private NSArray<XTContainer> subscribedPromotions;
	public NSArray<XTContainer> subscribedPromotions() {
		if (subscribedPromotions == null && shouldFetchKey("subscribedPromotions")) {
			// The field is set to an empty mutable array before the loop and filled in place, so a
			// failure later in the loop still leaves a non-null, possibly partial, list.
			subscribedPromotions = new NSMutableArray<XTContainer>();
			// Keeps subscriptions whose promotion sits directly under a container with the
			// optional-promotion behaviour, and, on the next line, whose site is this dealer.
			EOQualifier qualifier = XTContainer.THE_BEHAVIOUR.is(promozioniNazionaliServiceOpzionaliBehaviour);
			qualifier = VWPromotionSubscription.THE_PROMOTION.dot(XTContainer.CONTAINER).dot(qualifier);
			qualifier = ERXQ.and(qualifier, VWPromotionSubscription.THE_SITE.is(dealerSite));
			// Ordered by the promotion's position, ascending.
			NSArray<VWPromotionSubscription> subscriptions = VWPromotionSubscription.fetchVWPromotionSubscriptions(editingContext, qualifier, VWPromotionSubscription.THE_PROMOTION.dot(XTContainer.THE_POSITION).ascs());
			for (VWPromotionSubscription vwPromotionSubscription : subscriptions) {
				XTContainer p = vwPromotionSubscription.thePromotion();
				// Promotions marked deleted or draft, including those that inherit the flag, are
				// dropped after the fetch, so they never show even when subscribed.
				if (!p.flagDeletedInherited() && !p.flagDraftInherited())
					subscribedPromotions.add(p);
			}
		}
		
		return subscribedPromotions;
	}
	
	private XTContainer testDrive;
	public XTContainer testDrive() {
		if (testDrive == null && shouldFetchKey("testDrive")) {
			// Test-drive container among the dealer's children. Any fetch exception is swallowed
			// and the field stays null.
			EOQualifier qualifier = ERXQ.and( XTQ.behaviour("testdrive"), dealerChildrenQualifier);
			try {
				testDrive = XTContainer.fetchXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return testDrive;
	}

	private XTContainer azienda;
	public XTContainer azienda() {
		// Company container of the dealer. A missing match or any other exception leaves it null,
		// and the fetchDone key prevents a retry.
		if (azienda == null && shouldFetchKey("azienda")) {
			try {
				EOQualifier qualifier = ERXQ.and( XTQ.behaviour("azienda"), dealerChildrenQualifier);
				azienda = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {
			}
		}
		return azienda;
	}
	
	private XTContainer sedePrincipale;
	public XTContainer sedePrincipale() {
		// Depends on azienda(): the main seat is its child flagged as home published. If azienda()
		// is null, building or running the qualifier fails inside the try and this stays null.
		if (sedePrincipale == null && shouldFetchKey("sedePrincipale")) {
			try {
				EOQualifier qualifier = ERXQ.and( 
					XTQ.parent(azienda()), 
					XTContainer.FLAG_HOME_PUBLISHED.isTrue(),
					XTQ.baseQualifier());
				sedePrincipale = XTContainer.fetchXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return sedePrincipale;
	}
	
	private XTContainer sedePrincipaleIndirizzo;
	public XTContainer sedePrincipaleIndirizzo() {
		// Third link in the chain azienda, then sedePrincipale, then this. The address is the
		// reseller-class child of the main seat, and each step is cached on its own.
		if (sedePrincipaleIndirizzo == null && shouldFetchKey("sedePrincipaleIndirizzo")) {
			try {
				EOQualifier qualifier = ERXQ.and(
					XTQ.parent(sedePrincipale()),
					XTClass.RESELLER.qualifier(),
					XTQ.baseQualifier());
				sedePrincipaleIndirizzo = XTContainer.fetchXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return sedePrincipaleIndirizzo;
	}

	private XTContainer carConfiguratorBlock;
	public XTContainer carConfiguratorBlock() {
		// Not limited to the dealer. Minisites and their children are excluded, so this finds the
		// shared block outside every dealer site.
		if (carConfiguratorBlock == null && shouldFetchKey("carConfiguratorBlock")) {
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("car-configurator"), 
					XTContainer.FLAG_MINISITE_CHILD.isFalse().and(XTContainer.FLAG_MINISITE.isFalse()));
				carConfiguratorBlock = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return carConfiguratorBlock;
	}

	private NSArray<XTContainer> usatoMenuSubSections;
	/**
	 * Cached under the key usatoMenuSubSections, not the method name. Both used-car containers
	 * must exist, because _containers is called on them without a null check. National subsections
	 * come before local ones.
	 */
	public NSArray<XTContainer> usatoDWAMenuSubSections() {
		if (usatoMenuSubSections == null && shouldFetchKey("usatoMenuSubSections")) {
			XTContainer dwa = dasweltautoNazionale();
			XTContainer dwaLocale = dasweltauto();
			NSArray<XTContainer> r1 = dwa._containers(ERXQ.and(XTQ.baseQualifier(), XTQ.section()), XTS.posAscs(), false);
			NSArray<XTContainer> r2 = dwaLocale._containers(ERXQ.and(XTQ.baseQualifier(), XTQ.section()), XTS.posAscs(), false);
			NSMutableArray<XTContainer> result = new NSMutableArray<XTContainer>();
			if (r1 != null)
				result.addObjectsFromArray(r1);
			if (r2 != null)
				result.addObjectsFromArray(r2);
			usatoMenuSubSections = result.immutableClone();
		}
		return usatoMenuSubSections;
	}

	// LOCALI
	public NSDictionary<String, Object> dealerSiteDictionary = null;
	/**
	 * A Boolean rather than a boolean, so null can mean "not yet computed".
	 */
	private Boolean hasPromozioni = null;

	/**
	 * True only when promozioni() has at least one section at the Center position. promozioni()
	 * must resolve, because its result is dereferenced.
	 */
	public Boolean hasPromozioni() {
		if (hasPromozioni == null) {
			NSArray<XTContainer> center = promozioni().containers(user, XTClass.SECTION.name(), defaultLayoutPosition);
			boolean hasCenterPromo = center != null && center.count() > 0;
			hasPromozioni = hasCenterPromo;
		}
		return hasPromozioni;
	}

	private XTContainer tagliando;
	public XTContainer tagliando() {
		if (tagliando == null && shouldFetchKey("tagliando")) {
			// The maintenance-coupon page is recognised by its direct action name viewTagliando,
			// not by behaviour.
			EOQualifier qualifier = ERXQ.and(XTQ.baseQualifier(), XTClass.SECTION.qualifier(), dealerChildrenQualifier, XTContainer.THE_DIRECT_ACTION_NAME.is("viewTagliando"));
			// No sort ordering is given, so which match counts as first among several is not
			// fixed.
			NSArray<XTContainer> tagliandi2 = XTContainer.fetchXTContainers(editingContext, qualifier, null);
			if (tagliandi2.count() > 0) {
				tagliando = tagliandi2.objectAtIndex(0);
			}
		}
		return tagliando;
	}
	
	private XTContainer programmiDiManutenzione;
	public XTContainer programmiDiManutenzione() {
		if (programmiDiManutenzione == null && shouldFetchKey("programmiDiManutenzione")) {
			// This fetch is not wrapped, so a missing container throws on the first call. The key
			// is already marked by then, so later calls return null instead of throwing again.
			programmiDiManutenzione = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is("service/programmi-di-manutenzione"));
		}
		return programmiDiManutenzione;
	}
	
	private XTContainer programmiDiManutenzioneLocale;
	public XTContainer programmiDiManutenzioneLocale() {
		if (programmiDiManutenzioneLocale == null && shouldFetchKey("programmiDiManutenzioneLocale")) {
			// Newest date first, so the most recent dealer copy wins when there are several.
			NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext, 
				XTContainer.THE_BEHAVIOUR.is("service/programmi-di-manutenzione").and(dealerChildrenQualifier, XTQ.baseQualifier()), 
				XTS.dateDescs());
			
			if (containers != null && containers.count() > 0)
				programmiDiManutenzioneLocale = containers.objectAtIndex(0);
		}
		return programmiDiManutenzioneLocale;		
	}

	/**
	 * Both are public and set only by the constructors. Reassigning dealerSite from outside does
	 * not rebuild dealerChildrenQualifier, so every dealer-filtered lookup keeps the old site.
	 */
	public XTContainer dealerSite;
	public EOQualifier dealerChildrenQualifier;

	
	private XTContainer service;
	public XTContainer service() {
		if (service == null && shouldFetchKey("service")) {
			try {
				// The dealer's "our services" section, used by servizi for both the site URL match
				// and the local sections.
				EOQualifier qualifier = XTContainer.THE_BEHAVIOUR.is("service/i-nostri-servizi").and(dealerChildrenQualifier);
				log.info("qualifier service " + qualifier );
				// On failure the stack trace is printed and the field stays null.
				service = XTContainer.fetchXTContainer(editingContext, qualifier);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return service;
	}

	private XTContainer dasweltauto = null;
	public XTContainer dasweltauto() {
		if (dasweltauto == null && shouldFetchKey("dasweltauto")) 
			dasweltauto = XTContainer.fetchXTContainer(editingContext, ERXQ.and(dealerChildrenQualifier, XTQ.behaviour("usato-das-weltauto")));
		return dasweltauto;
	}

	private XTContainer contatti;
	public XTContainer contatti() {
		if (contatti == null && shouldFetchKey("contatti")) {
			try {
				contatti = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("contatti").and(dealerChildrenQualifier));
			} catch (Exception e) {}
		}
		return contatti;
	}

	private XTContainer preventivo;
	public XTContainer preventivo() {
		// The try belongs directly to the if, so the fetch and its swallowed exception run only on
		// the first call.
		if (preventivo == null && shouldFetchKey("preventivo")) try {
			preventivo = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("preventivo").and(dealerChildrenQualifier));
		} catch (Exception e) {}
		return preventivo;
	}

	private XTContainer promoService;
	public XTContainer promoService() {
		if (promoService == null && shouldFetchKey("promoService")) {
		try {
			// fetchRequired raises on no match, and the catch turns that into a null result.
			EOQualifier qualifier = ERXQ.and(XTQ.baseQualifier(), XTQ.behaviour(promozioniServiceLocaliBehaviour), dealerChildrenQualifier);
			promoService = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
		} catch (Exception e) {}
		}
		return promoService;
	}

	private XTContainer eventiLocali;
	public XTContainer eventiLocali() {
		if (eventiLocali == null && shouldFetchKey("eventiLocali")) {
			try {
				eventiLocali = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("eventi-e-news").and(dealerChildrenQualifier ) );
			} catch (Exception e) {}
		}
		return eventiLocali;
	}

	private XTContainer formPrivacy;
	protected XTContainer formPrivacy() {
		// Protected, unlike the other accessors, and it has no global fallback. Only a direct
		// child of the dealer site with behaviour FormPrivacy counts.
		if (formPrivacy == null && shouldFetchKey("formPrivacy")) 
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("FormPrivacy"), XTQ.parent(dealerSite));
				formPrivacy = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		return formPrivacy;
	}

	private XTContainer formPrivacyPreventivo;
	public XTContainer formPrivacyPreventivo() {
		if (formPrivacyPreventivo == null && shouldFetchKey("formPrivacyPreventivo")) {
			try {
				// First choice is the dealer's own form, a direct child of the dealer site.
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("privacy-preventivo"), XTQ.parent(dealerSite));
				formPrivacyPreventivo = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
			
			// Falls back to the shared form found by name only when the dealer-specific one is
			// missing or its fetch failed. The flotte, service and test-drive forms below follow
			// the same two-step order.
			if (formPrivacyPreventivo == null) 
				try {
					EOQualifier qualifier = ERXQ.and(XTQ.name("privacy-preventivo"));
					formPrivacyPreventivo = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
					
				} catch (Exception e) {}
			
		}
		return formPrivacyPreventivo;
	}

	private XTContainer formPrivacyFlotte;
	public XTContainer formPrivacyFlotte() {
		if (formPrivacyFlotte == null && shouldFetchKey("formPrivacyFlotte")) {
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("privacy-flotte"), XTQ.parent(dealerSite));
				formPrivacyFlotte = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}

			// Shared fallback by name, used when the dealer has no fleet privacy form of its own.
			if (formPrivacyFlotte == null)
				try {
					EOQualifier qualifier = ERXQ.and(XTQ.name("privacy-flotte"));
					formPrivacyFlotte = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
				} catch (Exception e) {}
		}

		return formPrivacyFlotte;
	}

	private XTContainer formPrivacyService;
	public XTContainer formPrivacyService() {
		if (formPrivacyService == null && shouldFetchKey("formPrivacyService")) {
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("privacy-service"), XTQ.parent(dealerSite));
				formPrivacyService = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}

		// Shared fallback by name for the service privacy form.
		if (formPrivacyService == null)
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.name("privacy-service"));
				formPrivacyService = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return formPrivacyService;
	}

	private XTContainer formPrivacyTestDrive;
	public XTContainer formPrivacyTestDrive() {
		if (formPrivacyTestDrive == null && shouldFetchKey("formPrivacyTestDrive")) {
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.behaviour("privacy-test-drive"), XTQ.parent(dealerSite));
				formPrivacyTestDrive = XTContainer.fetchRequiredXTContainer(
						editingContext, 
						qualifier
				);
			} catch (Exception e) {}

			// Shared fallback by name for the test-drive privacy form.
			if (formPrivacyTestDrive == null)
				try {
					EOQualifier qualifier = ERXQ.and(XTQ.name("privacy-test-drive"));
					formPrivacyTestDrive = XTContainer.fetchRequiredXTContainer(
							editingContext, 
							qualifier
					);
				} catch (Exception e) {}
		}
		return formPrivacyTestDrive;
	}

	/*
	 * NAZIONALI
	 * =====================================================================================
	 */

	private XTContainer dasweltautoNazionale = null;
	/**
	 * A national lookup by fixed name with no dealer filter. It is not wrapped, so fetch
	 * exceptions propagate.
	 */
	public XTContainer dasweltautoNazionale() {
		if (dasweltautoNazionale == null && shouldFetchKey("dasweltautoNazionale")) {
			dasweltautoNazionale = XTContainer.fetchXTContainer(editingContext, ERXQ.and(XTQ.name("usato-das-weltauto")));
		}
		return dasweltautoNazionale;
	}
	
	private XTContainer eventiNazionali;
	public XTContainer eventiNazionali() {
		if (eventiNazionali == null && shouldFetchKey("eventiNazionali")) {
			try {
				// National containers are found by fixed path-like names set by
				// updateContentsNazionali, not by dealer qualifier.
				eventiNazionali = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is("eventi-e-news/eventi-e-news-volkswagen"));
			} catch (Exception e) {}
		}
		return eventiNazionali;
	}

	private XTContainer promoNazionaliService; 
	public XTContainer promoNazionaliService() {
		if (promoNazionaliService == null && shouldFetchKey("promoNazionaliService")) {
			try {
				promoNazionaliService = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is("service/promozioni-volkswagen-service"));
			} catch (Exception e) {}
		}
		return promoNazionaliService;
	}
	
	private XTContainer serviceNazionali;
	public XTContainer serviceNazionali() {
		if (serviceNazionali == null && shouldFetchKey("serviceNazionali")) {
			try {
				serviceNazionali = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is(serviziNazionaliBehaviour));
			} catch (Exception e) {}
		}
		return serviceNazionali;
	}

	private Traversing sn;
	public Traversing sn() {
		// The traversal is cached only when it is non-null. With a missing container it is
		// re-requested on each call, which stays cheap because serviceNazionali() itself is
		// flagged.
		if (sn == null)
			sn = traversing(serviceNazionali());
		return sn;
	}

	private XTContainer progettoValoreVolkswagen;
	public XTContainer progettoValoreVolkswagen() {
		if (progettoValoreVolkswagen == null && shouldFetchKey("progettoValoreVolkswagen")) {
			try {
				progettoValoreVolkswagen = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is("guida-acquisto/progetto-valore-volkswagen"));
			} catch (Exception e) {}
		}
		return progettoValoreVolkswagen;
	}

	
	private XTContainer promozioniNazionali;
	public XTContainer promozioniNazionali() {
		if (promozioniNazionali == null && shouldFetchKey("promozioniNazionali")) {
			try {
				EOQualifier qualifier = ERXQ.and(XTQ.baseQualifier(), XTQ.name(promozioniNazionaliBehaviour));
				promozioniNazionali = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
			} catch (Exception e) {}
		}
		return promozioniNazionali;
	}

	private XTContainer promozioniLocaliFlotte;
	public XTContainer promozioniLocaliFlotte() {
		if (promozioniLocaliFlotte == null && shouldFetchKey("promozioniLocaliFlotte")) {
			// The dealer's fleet promotions section. The national counterpart below uses the same
			// string as a name, without the dealer filter.
			promozioniLocaliFlotte = XTContainer.fetchXTContainer(editingContext, ERXQ.and(XTClass.SECTION.qualifier(), XTContainer.THE_BEHAVIOUR.is("business/promozioni-business"), dealerChildrenQualifier));
		}
		return promozioniLocaliFlotte;
	}

	private XTContainer promozioniNazionaliFlotte;
	public XTContainer promozioniNazionaliFlotte() {
		if (promozioniNazionaliFlotte == null && shouldFetchKey("promozioniNazionaliFlotte")) {
			promozioniNazionaliFlotte = XTContainer.fetchXTContainer(editingContext, ERXQ.and(XTClass.SECTION.qualifier(), XTContainer.THE_NAME.is("business/promozioni-business")));
		}
		return promozioniNazionaliFlotte;
	}

	private Traversing proNazFlo;
	public Traversing proNazFlo() {
		// Same caching as sn(): a null traversal is not remembered.
		if (proNazFlo == null)
			proNazFlo = traversing(promozioniNazionaliFlotte());
		return proNazFlo;
	}
	
	private XTContainer serviceFlotteNazionale;
	public XTContainer serviceFlotteNazionale() {
		if (serviceFlotteNazionale == null && shouldFetchKey("serviceFlotteNazionale")) {
			try {
				serviceFlotteNazionale = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.THE_NAME.is("business/service-flotte"));
			} catch (Exception e) {}
		}
		return serviceFlotteNazionale;
	}

	private XTContainer serviceFlotte;
	public XTContainer serviceFlotte() {
		if (serviceFlotte == null && shouldFetchKey("serviceFlotte")) {
			try {
				// A section sharing the national fleet-service container's name. When
				// serviceFlotteNazionale() returns null, the resulting exception is caught and
				// this stays null.
				serviceFlotte = XTContainer.fetchRequiredXTContainer(editingContext, ERXQ.and(XTClass.SECTION.qualifier(), XTContainer.THE_NAME.is(serviceFlotteNazionale().theName())));
			} catch (Exception e) {}
		}
		return serviceFlotte;
	}

	// helper
	private boolean shouldFetchKey(String k) {
		// Returns true exactly once per key for this instance, and marks the key before the caller
		// fetches. Example: the first call with "servizi" finds no entry, stores true and returns
		// true; every later call returns false, even if the fetch left the field null.
		Boolean b = fetchDone.objectForKey(k);
		if (b!=null && b)
			return false;
		fetchDone.setObjectForKey(true, k);
		return true;
	}
	
	/**
	 * Per-instance record of which lookups have run. It is never cleared, so a helper never
	 * refetches.
	 */
	private NSMutableDictionary<String, Boolean> fetchDone = new NSMutableDictionary<String, Boolean>();
	
	private XTContainer promozioni;
	/**
	 * These names are used both by the lookups here and by updateContentsNazionali when it renames
	 * legacy containers. Changing one value changes what both sides use.
	 */
	public static String promozioniLocaliBehaviour = "promozioni";
	public static String promozioniNazionaliBehaviour = "promozioni/promozioni-volkswagen";
	public static String serviziNazionaliBehaviour = "service/servizi-volkswagen";
	public static String promozioniNazionaliServiceOpzionaliBehaviour = "service/promozioni-volkswagen-service-o";
	public static String promozioniServiceLocaliBehaviour = "service/promozioni-service";

	public XTContainer promozioni() {
		// The dealer's local promotions section. hasPromozioni and theCategoriePromozione build on
		// it.
		if (promozioni == null && shouldFetchKey("promozioni")) {
			promozioni = XTContainer.fetchXTContainer(editingContext, ERXQ.and(XTClass.SECTION.qualifier(), XTQ.behaviour(promozioniLocaliBehaviour), dealerChildrenQualifier));
		}
		return promozioni;
	}
	
	private XTContainer modelli;
	public XTContainer modelli() {
		if (modelli == null && shouldFetchKey("modelli")) {
			// Must be a section directly under the dealer site and also fall within the dealer's
			// site URL.
			modelli = XTContainer.fetchXTContainer(editingContext,
				ERXQ.and(
					XTClass.SECTION.qualifier(),
					XTContainer.CONTAINER.is(dealerSite),
					XTQ.behaviour("modelli"),
					dealerChildrenQualifier					
				)
			);
		}
		return modelli;
	}
	
	/**
	 * One-time data migration. Each legacy container, found by its old behaviour, gets a path-like
	 * name and behaviour and version 2. After a rename the old behaviour no longer matches, so
	 * running it again finds nothing to change.
	 */
	public static void updateContentsNazionali(EOEditingContext editingContext) {
		XTContainer site = AppSupport.Site(editingContext);
		// Only the site's version is tested. The site's own version is not updated here, only each
		// migrated container's.
		if (site.theVersion() < 2) {
			XTContainer flotteServiceNazionali = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("FlotteServiceNazionali"));
			if (flotteServiceNazionali != null) {
				// Content children at the default position get the fleet-service detail action.
				// Each of their actions is then aligned to the same direct action name.
				NSArray<XTContainer> servizi = flotteServiceNazionali._containers(XTClass.CONTENT.qualifier().and(XTQ.defaultPosition()));
				for (XTContainer c : servizi) {
					c.setTheDirectAction("viewFlotteServiziDettaglio");
					NSArray<XTContainerAction> actions = c.theContainerActions();
					for (XTContainerAction a : actions) {
						a.setTheDirectActionName(c.theDirectAction());
					}
				}
				flotteServiceNazionali.setTheName("business/service-flotte");
				flotteServiceNazionali.setTheBehaviour("business/service-flotte");
				flotteServiceNazionali.setTheVersion(2);
				// Changes are saved after each step, so steps already done stay saved if a later
				// one throws.
				editingContext.saveChanges();
			}
			
			XTContainer promozioniNazionali = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("PromozioniNazionali"));
			if (promozioniNazionali != null) {
				promozioniNazionali.setTheName(promozioniNazionaliBehaviour);
				promozioniNazionali.setTheBehaviour(promozioniNazionaliBehaviour);
				promozioniNazionali.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			XTContainer servicePromozioni = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("ServicePromozioni"));
			if (servicePromozioni != null) {
				servicePromozioni.setTheName("service/promozioni-volkswagen-service");
				servicePromozioni.setTheBehaviour("service/promozioni-volkswagen-service");
				servicePromozioni.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			XTContainer servicePromozioniOpzionali = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("ServicePromozioniOpzionali"));
			if (servicePromozioniOpzionali != null) {
				servicePromozioniOpzionali.setTheName(promozioniNazionaliServiceOpzionaliBehaviour);
				servicePromozioniOpzionali.setTheBehaviour(promozioniNazionaliServiceOpzionaliBehaviour);
				servicePromozioniOpzionali.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			
			XTContainer flottePromozioni = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("FlottePromozioni"));
			if (flottePromozioni != null) {
				flottePromozioni.setTheName("business/promozioni-business");
				flottePromozioni.setTheBehaviour("business/promozioni-business");
				flottePromozioni.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			// Only a models section whose parent is a site and which has no name yet, so an
			// already-renamed one is skipped.
			XTContainer modelli = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("modelli").and(XTContainer.CONTAINER.dot(XTClass.SITE.qualifier()), XTContainer.THE_NAME.isNull()));
			if (modelli != null) {
				modelli.setTheName("modelli");
				modelli.setTheBehaviour("modelli");
				modelli.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			XTContainer eventiNewsVolkswagen = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("EventiNazionali"));
			if (eventiNewsVolkswagen != null) {
				eventiNewsVolkswagen.setTheName("eventi-e-news/eventi-e-news-volkswagen");
				eventiNewsVolkswagen.setTheBehaviour("eventi-e-news/eventi-e-news-volkswagen");
				eventiNewsVolkswagen.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			// Matched by its current behaviour with a null name, so only a not-yet-named container
			// is touched.
			XTContainer progettoValoreVolkswagen = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("guida-acquisto/progetto-valore-volkswagen").and(XTContainer.THE_NAME.isNull()));
			if (progettoValoreVolkswagen != null) {
				progettoValoreVolkswagen.setTheName("guida-acquisto/progetto-valore-volkswagen");
				progettoValoreVolkswagen.setTheBehaviour("guida-acquisto/progetto-valore-volkswagen");
				progettoValoreVolkswagen.setTheVersion(2);
				editingContext.saveChanges();
			}
			
			XTContainer dasweltauto = XTContainer.fetchXTContainer(editingContext, XTContainer.THE_BEHAVIOUR.is("das-weltauto"));
			if (dasweltauto != null) {
				dasweltauto.setTheName("usato-das-weltauto");
				dasweltauto.setTheBehaviour("usato-das-weltauto");
				dasweltauto.setTheVersion(2);
				editingContext.saveChanges();
			}
		}
	}


	private static final Logger log = Logger.getLogger(HubHelper.class);
	
	private static void unlock() {
	  }

	private static void lock() {
	  }

	/**
	 * The sitekey lives in extraField020. createSite stores it as the site's behaviour, name and
	 * URL, which is how site(XTUser) finds the site again.
	 */
	public static String sitekey(XTUser user) {
      return user.extraField020();
    }

	/**
	 * Matches containers whose site URL equals the site's name. newsletterRepository builds the
	 * same qualifier inline.
	 */
	public static EOQualifier vwsiteQualifier(XTContainer vwsite) {
		return ERXQ.is(XTContainer.THE_SITE_URL_KEY, vwsite.theName());
	}
	
    /**
     * A null user is never an admin.
     */
    public static boolean isAdmin(XTUser u) {
    	if (u!=null)
    		return u.isAdminUser();
    	return false;
    }
    
    /**
     * extraField002 grants the role only when Boolean.parseBoolean accepts it, meaning "true" in
     * any case; any other value or null does not. Admins always qualify.
     */
    public static boolean isNewsletterManager(XTUser u) {
      if ( u != null ) {
    	if ((u.extraField002() != null && Boolean.parseBoolean(u.extraField002())) || isAdmin(u))
    		return true;
    	else
    		return false;
      }
      return false;
    }
    
    /**
     * Same rule on extraField001.
     */
    public static boolean isContentsManager(XTUser u) {
        if ( u != null ) {
        	if ((u.extraField001() != null && Boolean.parseBoolean(u.extraField001())) || isAdmin(u))
        		return true;
        	else
        		return false;
        }
        return false;
      }
    
    /**
     * Same rule on extraField003. Without extra parentheses, && binds first, which gives the same
     * result as the two methods above.
     */
    public static boolean isRequestsManager(XTUser u) {
        if ( u != null ) {
        	if (u.extraField003() != null && Boolean.parseBoolean(u.extraField003()) || isAdmin(u))
        		return true;
        	else
        		return false;
        }
        return false;
      }

    /**
     * Copies a landing-page template and places the copy under parentContainer, unless the
     * template is an alias (see below).
     */
    public static XTContainer newsletterLandingPageFromTemplate(XTContainer parentContainer, Integer idTemplate) {
    	EOEditingContext ec = parentContainer.editingContext();
	    lock();
	    try {
	      // The behaviour gets the template id as a suffix: id 3 looks for
	      // Newsletter-landing-page-3. Without an id, or when the suffixed one is missing, the
	      // plain name is used.
	      XTContainer template = XTContainer.containerWithBehaviour(ec, "Newsletter-landing-page" + ((idTemplate != null) ? "-"+ idTemplate : "" ));
	      if ( template == null ) {
		        template = XTContainer.containerWithBehaviour(ec, "Newsletter-landing-page");
	      }
	      if ( template == null )
	        throw new NullPointerException("manca il template della landing page");
	      
	      // For an alias, the destination becomes the alias's own parent, replacing the caller's
	      // parentContainer, and the aliased container is what gets copied.
	      if ( template.aliasContainer() != null ) {
	    	  parentContainer = template.container();
	    	  template = template.aliasContainer();
	      }
	      
	      // The copy is made beside the template and only then moved to its destination.
	      XTContainer newContainer = template.duplicate(template.container(),0,10);
	      newContainer = newContainer.localInstanceIn(template.editingContext());
	      newContainer.setFlagTemplate(false);
	      newContainer.setFlagTestPublished(false);
	      newContainer.setTheHitCount(0L);
	      // Clearing behaviour and the template flag keeps the copy from being found later as a
	      // template by behaviour lookup.
	      newContainer.setTheBehaviour(null);
	      newContainer.editingContext().saveChanges();
	      // An InputMismatchException from moveTo is ignored, which leaves the saved copy beside
	      // the template.
	      try { newContainer.moveTo(parentContainer); } catch (InputMismatchException e) {};

	      return newContainer;
	    }
	    finally {
	      unlock();
	    }
	  }

    /**
     * Picks the template by id or, without one, by the default behaviour. A missing template
     * throws NoSuchElementException out of this method, since only the fetch in
     * newsletterRepository has a fallback.
     */
    public static XTContainer newsletterFromTemplate(XTContainer parentContainer, Integer idTemplate) {
    	EOEditingContext ec = parentContainer.editingContext();
	    lock();
	    try {
	    	EOQualifier qualifier = (idTemplate != null) ? XTContainer.ID_XT_CONTAINER.is(idTemplate) : XTQ.behaviour("Newsletter-Template");
	    	XTContainer template = XTContainer.fetchRequiredXTContainer(ec, qualifier);
	    	// Alias handling is the same as in the landing-page method: the alias's parent becomes
	    	// the destination.
	    	if ( template.aliasContainer() != null ) {
	    		parentContainer = template.container();
	    		template = template.aliasContainer();
	    	}
	    	XTContainer newContainer = template.duplicate(template.container(),0,10);
	    	newContainer = newContainer.localInstanceIn(template.editingContext());
	    	newContainer.setFlagTemplate(false);
	    	newContainer.setFlagTestPublished(false);
	    	newContainer.setTheHitCount(0L);
	    	newContainer.setTheBehaviour(null);
	    	newContainer.editingContext().saveChanges();
	    	try { newContainer.moveTo(parentContainer); } catch (InputMismatchException e) {};
	    	
	    	return newContainer;
	    }
	    finally {
	    	unlock();
	    }
    }
    
    /**
     * Returns the site's hidden newsletter repository section, creating it on first use.
     */
    public static XTContainer newsletterRepository(XTContainer vwsite) {
	    EOEditingContext ec = vwsite.editingContext();
	    lock();
	    try {
	      EOQualifier siteQualifier = ERXQ.is(XTContainer.THE_SITE_URL_KEY, vwsite.theName());
	      EOQualifier classQualifier = XTClass.SECTION.qualifier();
	      EOQualifier behaviourQualifier = XTQ.BehaviourQualifier("Newsletter-Repository");
	      EOQualifier qualifier = ERXQ.and( siteQualifier, classQualifier, behaviourQualifier);
	      XTContainer s = XTContainer.fetchRequiredXTContainer(ec, qualifier);
	      return s;

	    } 
	    catch (NoSuchElementException e) {
	    	// The owner is the first user whose extraField020 equals the site's behaviour. If
	    	// there is none, objectAtIndex throws out of the method.
	    	XTUser user = XTUser.fetchXTUsers(ec, ERXQ.is(XTUser.EXTRA_FIELD020_KEY, vwsite.theBehaviour()), null).objectAtIndex(0);
	    	XTContainer newsletter = XTContainer.InsertContainer(ec, XTClass.SECTION.name(), vwsite, user);
	    	newsletter.setIsPublished(true);
	    	newsletter.setTheBehaviour("Newsletter-Repository");
	    	newsletter.mainLanguageTitle().setTheContent("Newsletters");
	    	// Marked Hidden so the repository does not show in the site's layout.
	    	newsletter.setFlagLayoutPosition("Hidden");
	    	newsletter.updateSubcontainers();
	    	ec.saveChanges();
	    	return newsletter; 
	    }
	    catch (IllegalStateException e) {} 
	    finally {
	    	unlock();
	    }
	    
	    // Reached only when IllegalStateException was caught.
	    return null;
    }
    

    /**
     * Finds the dealer's newsletter container by behaviour, or creates it with a matching smart
     * user group.
     */
    public static XTContainer newsletter(EOEditingContext ec, String sitekey) {
	    lock();
	    try {
	      EOQualifier classQualifier = XTQ.NewslettersQualifier();
	      EOQualifier behaviourQualifier = XTQ.BehaviourQualifier(sitekey + "-newsletter");
	      EOQualifier qualifier = ERXQ.and(classQualifier, behaviourQualifier);
	      XTContainer s = XTContainer.fetchRequiredXTContainer(ec, qualifier);
	      return s;
	    } catch (NoSuchElementException e) {
	    	
	    	// With no user for the sitekey, nothing is created and the method falls through to
	    	// return null.
	    	NSArray<XTUser> users = XTUser.fetchXTUsers(ec, ERXQ.is(XTUser.EXTRA_FIELD020_KEY, sitekey), null);
	    	if (users.count() > 0) {
	    		XTUser user = users.objectAtIndex(0);
		    	XTContainer newsletter = XTContainer.InsertContainer(ec, XTClass.NEWSLETTER.name(), Application.Site(ec), user);
		    	newsletter.setIsPublished(true);
		    	newsletter.setTheBehaviour(sitekey + "-newsletter");
		    	newsletter.mainLanguageTitle().setTheContent("Newsletter Concessionario: " + user.theCompanyName());
		    	// The smart group selects users whose extraField019 equals the dealer user's
		    	// extraField020, its sitekey. It is attached to the new newsletter.
		    	XTUsersGroup customerGroup = XTUsersGroup.createXTUsersGroup(ec);
		        customerGroup.setTheName(user.theCompanyName());
		        customerGroup.setFlagSmartGroup(true);
		        customerGroup.setTheSitekey(sitekey);
		        XTUsersGroupQualifier qual = XTUsersGroupQualifier.createXTUsersGroupQualifier(ec);
		        qual.setTheOperator("=");
		        qual.setTheKey(XTUser.EXTRA_FIELD019_KEY);
		        qual.setTheValue(user.extraField020());
		        qual.setUsersGroupRelationship(customerGroup);
		        newsletter.addToUsersGroupsRelationship(customerGroup);
		        ec.saveChanges();
		    	return newsletter;
	    	}
	    }
	    catch (IllegalStateException e) {} 
	    finally {
	    	unlock();
	    }

	    return null;
    }

    /**
     * The site is the section whose behaviour equals the user's sitekey. If none exists, one is
     * created from the default-named container.
     */
    public static XTContainer site(XTUser user) {
    	EOEditingContext editingContext = user.editingContext();
    	String sitekey = sitekey(user);
    	lock();
    	try {
    		EOQualifier sectionsQualifier = XTClass.SECTION.qualifier();
    		EOQualifier editorSiteToUserQualifier = XTQ.BehaviourQualifier(sitekey);
    		EOQualifier qualifier = ERXQ.and(sectionsQualifier, editorSiteToUserQualifier);
    		XTContainer s = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
    		return s;
    	} 
    	catch (NoSuchElementException e) {
    		String name = "concessionario.volkswagen.it";
    		return createSite(user, XTContainer.ContainerWithName(user.editingContext(),name, user));
    	}
    	catch (IllegalStateException e) {} 
    	finally {
    		unlock();
    	}

    	// Reached only when IllegalStateException was caught.
    	return null;
    }

    /**
     * overriding per le chiamate esterne che hanno solo lo id xtuser a disposizione
     * @param id_user
     * @return site del rivenditore/linguaggio 
     */
	public static XTContainer site(int id_user) {
		// Uses a fresh editing context. The returned site lives there, not in any context the
		// caller holds.
		EOEditingContext editingContext = ERXEC.newEditingContext();
		XTUser user = XTUser.fetchXTUser(editingContext, ERXQ.equals(XTUser.ID_XT_USER_KEY, id_user));
		return site(user);
	}
	    
    /**
     * Tries sources in order and returns the first hit: the request's virtual host, the idSite
     * form value, the server name header, the container's top container, and finally in
     * development mode a configured id.
     */
    public static XTContainer site(
    		EOEditingContext ec, 
    		XTUser user, 
    		XTContainer container, 
    		WORequest request
    ) {
    	log.debug("container " + container);
    	XTContainer vwsite = null;
    	
    	// se su dominio dedicato (VirtualHost)
    	// si assume validita' host nella richiesta.
    	String host = XTWOUtilities.GetHost(request);
    	// A host that has a VirtualHost record maps straight to that record's dealer site. A
    	// lookup failure falls through to the next source.
    	if (host != null) {
    		try {
				EOQualifier qualifier = VirtualHost.THE_HOST.is(host);
				VirtualHost vh = VirtualHost.fetchRequiredVirtualHost(ec, qualifier);
				return vh.theDealerSite();
			} catch (Exception e) {
			}
    	}
    	
    	// se in preview
    	try {
    		// A missing or non-numeric idSite throws here and is caught, so the search continues.
    		Integer id = Integer.parseInt(request.stringFormValueForKey("idSite"));
    		vwsite = XTContainer.fetchRequiredXTContainer(ec,  ERXQ.is(XTContainer.ID_XT_CONTAINER_KEY, id));
    		if (vwsite != null)
    			return vwsite;
    	} catch (Exception e) {
    	}
    	
    	// se al dominio non dedicato, i server interni usano il template di default
		if (vwsite == null) {
			// The header is tried first in lower case, then in upper case.
			String server_name = request.headerForKey("server_name");
			if (server_name == null)
				server_name = request.headerForKey("SERVER_NAME");
			
			if (server_name != null) {
				// Internal server names are mapped to the default site name, so they show the
				// default site.
				if ("host1.example".equalsIgnoreCase(server_name) || 
						"host2.example".equalsIgnoreCase(server_name) || 
						"host3.example".equalsIgnoreCase(server_name) ||
						"host4.example".equalsIgnoreCase(server_name) ||
						"host5.example".equalsIgnoreCase(server_name) ||
						"host6.example".equalsIgnoreCase(server_name)) 
				{
						server_name = "concessionario.volkswagen.it";
				}
				
				// The site is whatever container has the server name as its name.
				vwsite = XTContainer.ContainerWithName(ec, server_name, user);
			}
			if (vwsite != null) {
				log.debug("vwsite found with servername");
				return vwsite;
			}
		}
		
		// se container e' template di sito
		if (container != null ) {
			// Only a minisite child maps to its top container. Other containers give no site.
			vwsite = !container.flagMinisiteChild() ? null : container.theTopContainer(); 
			if (vwsite != null) {
				log.debug("vwsite found as container parent");
				return vwsite;
			}
		}
    	
    	// in development si usa il container indicato in configurazione
    	if (XTApplication.isDevelopmentModeSafe() && vwsite == null) {
    		// The id comes from it.hub.development-container.id, with a default. This fetch is not
    		// caught, so a missing container throws.
    		vwsite = XTContainer.fetchRequiredXTContainer(ec, XTContainer.ID_XT_CONTAINER.is(ERXProperties.intForKeyWithDefault("it.hub.development-container.id", 569)));
    		if (vwsite != null) {
    			log.debug("vwsite found in dev mode");
    			return vwsite;
    		}
    	}

    	// Null when no source matched and the app is not in development mode.
    	return vwsite;
	  }

	  private static XTContainer createSite(XTUser user, XTContainer template) {
		EOEditingContext editingContext = user.editingContext();
		String sitekey = sitekey(user);
	    System.out.println(HubHelper.class.getName() + " " + "Create site: " + sitekey);
	    XTContainer site = XTApplication.Site(editingContext);
	    try {
	      
	      NSArray<XTContainer> sites = site._containers(ERXQ.isTrue(XTContainer.FLAG_TEMPLATE_KEY) );
	      XTContainer templateSite = template;
	      if( sites.count() > 0 )
	        template = sites.objectAtIndex(0);
	      
	      // The copy is made from the template argument and placed under the application site.
	      XTContainer editorSite = templateSite.duplicate(site,0,15);
	      // Behaviour, name and site URL all become the sitekey, which site(XTUser) and
	      // vwsiteQualifier rely on later.
	      editorSite.setTheBehaviour(sitekey);
	      editorSite.setTheName(sitekey);
	      editorSite.setTheSiteURL(sitekey);
	      editorSite.setIsPublished(true);
	      editorSite.mainLanguageTitle().setTheContent(user.theCompanyName());
	      editorSite.setFlagMinisite(true);
	      
	      editorSite.updateSubcontainers();
	      // If a flagTest metadata entry exists it is set true. The dealer-code entry below, and
	      // the dealer code field, take the user's notes.
	      NSArray<XTMetaData> datas = editorSite.metaDatas(ERXQ.is(XTMetaData.THE_SECRET_KEY_KEY, "flagTest"));
	      if ( datas.count() > 0 ) {
		    datas.objectAtIndex(0).setTheBooleanValue(true);
		  }
		  
		  datas = editorSite.metaDatas(ERXQ.is(XTMetaData.THE_SECRET_KEY_KEY, "codice_concessionario"));
		  if ( datas.count() > 0 ) {
		    datas.objectAtIndex(0).setTheValue(user.theNotes());
		  }
	      
	      editorSite.setTheDealerCode(user.theNotes());
	      editingContext.saveChanges();
	      
	      try {
			String[] domainToken = sitekey.split("\\.");
			if (domainToken.length == 3 && domainToken[0].equalsIgnoreCase("www")) {
				Runtime r = Runtime.getRuntime();
				System.out.println(HubHelper.class.getName() + " " + "EXEC: " + "/usr/local/bin/vw-create-site" + " " + domainToken[1] + "." + domainToken[2] + " " + domainToken[1]);
				Process p = r.exec(new String[]{ "/usr/local/bin/vw-create-site" , domainToken[1] + "." + domainToken[2], domainToken[1] });
				// Waits for the script to finish, then prints whatever stdout and stderr hold
				// ready to read.
				p.waitFor();
				BufferedReader outStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
				try {
					while(outStream.ready()) {
						String s = outStream.readLine();
						if ( s != null )
							System.out.println(HubHelper.class.getName() + " " + "stdout: " + s );
					}
				} catch (IOException e) { e.printStackTrace(); }
				
				BufferedReader errStream = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				try {
					while(errStream.ready()) {
						String s = errStream.readLine();
						if ( s != null )
							System.out.println(HubHelper.class.getName() + " " + "err: " + s );
					}
				} catch (IOException e) { e.printStackTrace(); }
				
				p.destroy();
			}				
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
	      return editorSite;
	    }
	    catch(Exception e) {
	      // Any failure from the copy through the save is rethrown as an Error.
	      throw new Error("Manca il template!", e);
	    }
	  }
}
