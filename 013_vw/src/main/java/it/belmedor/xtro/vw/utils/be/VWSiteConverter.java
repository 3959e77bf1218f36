/*
 * Migrates one site and its sections to version 2 in the site's editing context. convert() first
 * deletes the status-200 URL actions of the non-minisite containers that share the site's URL. It
 * then sends each direct child section, in position order, to a converter chosen by its direct
 * action or behaviour, deletes the HomeBanner contents, adds three blocks, stamps the site as
 * version 2 and saves. Each section converter skips sections already at version 2, and several of
 * them save part-way, so a failure can leave earlier saves committed. When a container moves or is
 * replaced, redirectToURL turns its old actions into 301 redirects to a new SEO URL, and assignURL
 * then registers that URL on the target container.
 */
package it.belmedor.xtro.vw.utils.be;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.Application;
import it.belmedor.xtro.vw.components.fe.VWBCarConfigurator;
import it.belmedor.xtro.vw.components.fe.VWBPromozioniHL;
import it.belmedor.xtro.vw.components.fe.VWBUsatoSlider;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Holds one conversion run: the admin is the owner passed to every createContainer call, and all
 * fetches, deletions and saves go through the single editing context taken from the site.
 */
public class VWSiteConverter {

	private static final Logger log = Logger.getLogger(VWSiteConverter.class);
	
	private XTContainer vwsite;
	private XTUser admin;
	private EOEditingContext editingContext;
	
	public VWSiteConverter(XTContainer vwsite, XTUser admin) {
		this.vwsite = vwsite;
		this.admin = admin;
		// Every object touched here lives in this context, so each saveChanges commits all pending
		// work of the run, not just the current section's.
		editingContext = vwsite.editingContext();
	}

	/**
	 * Has no other return path: it returns true once it completes, and exceptions from fetches or
	 * saves reach the caller.
	 */
	public boolean convert() {
		
		// delete old action
		EOQualifier qualifier = XTContainer.THE_SITE_URL.is(vwsite.theSiteURL()).and(XTContainer.FLAG_MINISITE.isFalse());
		// Matches actions whose container has the same site URL and is not a minisite, and whose
		// status is 200, so only live URLs are removed and existing redirects stay.
		qualifier = ERXQ.and(XTContainerAction.THE_CONTAINER.dot(qualifier), XTContainerAction.THE_STATUS.is(200));
		NSArray<XTContainerAction> actions = XTContainerAction.fetchXTContainerActions(editingContext, qualifier, null);
		for(XTContainerAction action : actions) {
			log.info("deletion of url: "+action.theURL());
			editingContext.deleteObject(action);
		}
		
		// convert the site's sections according to their direct action or behaviour
		NSArray<XTContainer> subsections = XTContainer.fetchXTContainers(editingContext, XTClass.SECTION.qualifier().and(XTContainer.CONTAINER.is(vwsite)), XTContainer.THE_POSITION.ascs()
);
		// The checks are independent ifs, not else-ifs, so a section whose direct action and
		// behaviour both match runs two converters.
		for(XTContainer section : subsections) {
			String da = section.theDirectAction();
			String bh = section.theBehaviour();
		
			if ("viewServizi".equals(da)) {
				convertService(section);
			}
			if ("viewPromozioni".equals(da)) {
				convertPromozioni(section);
			}
			if ("viewAzienda".equals(da)) {
				convertAzienda(section);
			}
			if ("viewElencoModelli".equals(da)) {
				// Sections listing models are deleted outright, with no version check, so every
				// run deletes any such section it finds.
				editingContext.deleteObject(section);
			}
			if ("viewContatti".equals(da)) {
				convertContatti(section);
			}
			if ("viewEventi".equals(da)) {
				convertEventi(section);
			}
			if ("das-weltauto-dummy".equals(bh)) {
				convertDWA(section);
			}
			if ("viewFlotteAuto".equals(da)) {
				convertBusiness(section);
			}

		}
		
		// HomeBanner contents are deleted on every call, whatever the site's version.
		qualifier = ERXQ.and(XTQ.position("HomeBanner"), XTQ.ContentsQualifier());
		NSArray<XTContainer> articles = vwsite._containers(qualifier, XTS.posAscs(), true);
		for(XTContainer xt : articles) editingContext.deleteObject(xt);
		
		XTContainer vwbPromozioniHL, vwbUsatoHL, vwbCarConfigurator;
		
		// No version guard covers these blocks, so each call of convert adds three more blocks to
		// the site.
		vwbPromozioniHL = vwsite.createContainer(XTClass.BLOCK, admin, true);
		vwbUsatoHL = vwsite.createContainer(XTClass.BLOCK, admin, true);
		vwbCarConfigurator = vwsite.createContainer(XTClass.BLOCK, admin, true);
		
		// Car Configurator
		vwbCarConfigurator.setTheDirectActionName(VWBCarConfigurator.class.getSimpleName());
		vwbCarConfigurator.mainLanguageTitle().setTheContent("Configura la tua Volkswagen");
		
		// Ricerca auto
		vwbUsatoHL.setTheDirectActionName(VWBUsatoSlider.class.getSimpleName());
		vwbUsatoHL.mainLanguageTitle().setTheContent("Ricerca auto.");
		
		// Promozioni
		vwbPromozioniHL.setTheDirectActionName(VWBPromozioniHL.class.getSimpleName());
		vwbPromozioniHL.mainLanguageTitle().setTheContent("Promozioni");
		// The final save commits the action deletions, the HomeBanner deletions and the new blocks
		// together with the site's new version.
		vwsite.setTheVersion(2);
		editingContext.saveChanges();
		return true;
	}

	private void convertBusiness(XTContainer s) {
		log.info("convertBusiness");
		// Version guard: a section already at 2 is only logged, so running the conversion twice
		// leaves it unchanged.
		if (s.theVersion().intValue()<2) {
			// Only Center subsections are examined; names are compared ignoring case.
			NSArray<XTContainer> subsections = s._containers(XTClass.SECTION.qualifier().and(XTQ.position("Center")));
			for(XTContainer c : subsections) {
				// Once renamed to viewFlotteTeam, the section matches none of the later checks in
				// this iteration.
				if ("viewTeam".equalsIgnoreCase(c.theDirectActionName())) {
					c.setTheDirectActionName("viewFlotteTeam");
					c.setTheBehaviour("business/team-business");
					// The section's existing URL actions get the new direct action name too, so
					// their URLs point to the renamed action.
					NSArray<XTContainerAction> acts = c.theContainerActions();
					for(XTContainerAction cc : acts) {
						cc.setTheDirectActionName("viewFlotteTeam");
					}
					// Only the team members returned by the BE qualifier get the member action and
					// have their metadata converted into extras.
					NSArray<XTContainer> teamMembers = c._containers(XTClass.CONTENT.beQualifier());
					for(XTContainer tm : teamMembers) {
						tm.setTheDirectAction("viewFlotteTeamMember");
						tm.convertMetadatasInExtras(true);
					}
				}
				if ("viewFlottePromozioni".equalsIgnoreCase(c.theDirectActionName())) {
					c.setTheBehaviour("business/promozioni-business"); // da vedere se cancellare un paio di hub.
					NSArray<XTContainer> cs = c._containers(XTClass.SECTION.qualifier().and(XTQ.position("Center")));
					// Only template children of the promotions section are deleted; the other
					// Center sections stay.
					for(XTContainer cc : cs) {
						if (cc.flagTemplate()) editingContext.deleteObject(cc);
					}
				}
				if ("viewFlotteEventi".equalsIgnoreCase(c.theDirectActionName())) {
					c.setTheBehaviour("business/eventi-business"); // da vedere se cancellare un paio di hub.
					NSArray<XTContainer> cs  = c._containers(XTClass.SECTION.qualifier().and(XTQ.position("Center")));
					for(XTContainer cc : cs) {
						if (cc.flagTemplate()) editingContext.deleteObject(cc);
					}
				}
				if ("viewFlotteEventiNazionali".equalsIgnoreCase(c.theDirectActionName())) {
					editingContext.deleteObject(c);
				}
				if ("viewFlotteService".equalsIgnoreCase(c.theDirectActionName())) {
					c.setTheBehaviour("business/service-flotte");
				}
				if ("viewFlotteContatti".equalsIgnoreCase(c.theDirectActionName())) {
					// Contacts are kept but flagged BE-hidden rather than deleted.
					c.setFlagBEHidden(true);
				}
			}
			s.setTheVersion(2);
			editingContext.saveChanges();

			
		} else log.info("Business è già alla versione 2");
	}

	private void convertEventi(XTContainer s) {
		log.info("convertEventi");
		// Sets the section to link to its first child, which after this conversion is the new
		// section created at position 0.
		if (s.theVersion().intValue()<2) {
			s.setFlagLinkToFirstChild(true);
			s.setTheDirectAction("viewEventi");
			s.setFlagBELinkToFirstChild(true);
			
			// Fetched before the new section is created, so the new section is not in this list
			// and is never moved into itself.
			NSArray<XTContainer> eventiEsistenti = s._containers(XTClass.SECTION.qualifier().and(XTQ.position("Center")));
			
			XTContainer newEventi = s.createContainer(XTClass.SECTION, "Center", admin, true);
			newEventi.setThePosition(0);
			newEventi.mainLanguageTitle().setTheContent("Eventi e news Concessionario");
			newEventi.setTheBehaviour("eventi-e-news/eventi-e-news-concessionario");
			newEventi.setTheDirectAction("viewEventi");
			// Commits the new section before any existing child is moved under it.
			editingContext.saveChanges();
			
			for(XTContainer ev : eventiEsistenti) {
				// Templates are deleted rather than moved, and get no URL work.
				if (ev.flagTemplate()) {
					editingContext.deleteObject(ev);
					continue;
				}
				ev.moveTo(newEventi);
				// The URL is computed only after moveTo, so it is taken from the moved container.
				String newURL = ((Application)Application.application()).seoURLEngine().seoURL(ev, AppSupport.MAIN_LANGUAGE_CODE);
				// Redirect must come before assign: redirectToURL sets every action of the
				// container to 301, so an action created first by assignURL would be redirected as
				// well.
				redirectToURL(ev, newURL);
				assignURL(ev, newURL, AppSupport.MAIN_LANGUAGE_CODE);

			}
			
			// Hidden sections stay where they are; they only get the new behaviour and a fresh
			// URL, with their old URLs redirected to it.
			NSArray<XTContainer> eventiVW = s._containers(XTClass.SECTION.qualifier().and(XTQ.position("Hidden")));
			for(XTContainer xtContainer: eventiVW) {
				xtContainer.setTheBehaviour("eventi-e-news/eventi-e-news-volkswagen");
				String newURL = ((Application)Application.application()).seoURLEngine().seoURL(xtContainer, AppSupport.MAIN_LANGUAGE_CODE);
				redirectToURL(xtContainer, newURL);
				assignURL(xtContainer, newURL, AppSupport.MAIN_LANGUAGE_CODE);
			}
			
			// Right-hand contents are dropped entirely.
			NSArray<XTContainer> rightBlocks = s._containers(XTClass.CONTENT.qualifier().and(XTQ.position("Right")));
			for(XTContainer xtContainer: rightBlocks) editingContext.deleteObject(xtContainer);
			
			s.setTheVersion(2);
			editingContext.saveChanges();

		} else log.info("Eventi è già alla versione 2");
	}

	private void convertContatti(XTContainer s) {
		log.info("convertContatti");
		if (s.theVersion().intValue()<2) {
			// The section becomes a plain hidden section that links to its first child, with no
			// behaviour of its own.
			s.setFlagBELinkToFirstChild(false);
			s.setFlagLinkToFirstChild(true);
			s.setTheBehaviour(null);
			s.setTheDirectAction("viewSection");
			s.setFlagLayoutPosition("Hidden");
			
			// Create Richiesta informazioni
			XTContainer richiestaInformazioni = s.createContainer(XTClass.SECTION, "Center", admin, true);
			richiestaInformazioni.setTheBehaviour("contatti");
			richiestaInformazioni.setTheDirectActionName("viewContatti");
			richiestaInformazioni.setFlagBEHidden(true);
			richiestaInformazioni.mainLanguageTitle().setTheContent("Richiesta informazioni");
			
			// redirect the old contatti URLs to Richiesta informazioni
			String richiestaInformazioniURL = ((Application)Application.application()).seoURLEngine().seoURL(richiestaInformazioni, AppSupport.MAIN_LANGUAGE_CODE);
			assignURL(richiestaInformazioni, richiestaInformazioniURL, AppSupport.MAIN_LANGUAGE_CODE);
			// Here assign comes first without harm, because the redirect rewrites the parent's
			// actions, not those of the new child; old contact URLs now lead to the form.
			redirectToURL(s, richiestaInformazioniURL);
			// create Preventivo
			XTContainer preventivo = s.createContainer(XTClass.SECTION, "Center", admin, true);
			preventivo.setTheBehaviour("preventivo");
			preventivo.setTheDirectActionName("viewPreventivo");
			preventivo.setFlagBEHidden(true);
			preventivo.mainLanguageTitle().setTheContent("Preventivo");
			
			// Preventivo is new, so it only gets a URL and has no old actions to redirect.
			String preventivoURL = ((Application)Application.application()).seoURLEngine().seoURL(preventivo, AppSupport.MAIN_LANGUAGE_CODE);
			assignURL(preventivo, preventivoURL, AppSupport.MAIN_LANGUAGE_CODE);

			// Takes Contact sections directly under the site, other than this one, ordered by
			// position.
			NSArray<XTContainer> contacts = XTContainer.fetchXTContainers(editingContext, XTClass.SECTION.qualifier()
					.and(XTQ.position("Contact")).and(XTContainer.ID_XT_CONTAINER.isNot(s.idXTContainer()).and(XTContainer.CONTAINER.is(vwsite)))
					, XTContainer.THE_POSITION.ascs());
			// Moved contacts are renumbered from 1 in fetched order; for example three contacts at
			// positions 4, 7 and 9 become 1, 2 and 3.
			int i = 1;
			for(XTContainer c : contacts) {
				c.moveTo(s);
				c.setFlagLayoutPosition("Center");
				c.setThePosition(i);
				c.setFlagBEHidden(true);
				
				String newURL = ((Application)Application.application()).seoURLEngine().seoURL(c, AppSupport.MAIN_LANGUAGE_CODE);
				redirectToURL(c, newURL);
				assignURL(c, newURL, AppSupport.MAIN_LANGUAGE_CODE);
				
				i++;
			}
			s.setTheVersion(2);
			editingContext.saveChanges();
		} else log.info("Contatti è già alla versione 2");
	}

	private void convertAzienda(XTContainer s) {
		log.info("convertAzienda");
		if (s.theVersion().intValue()<2) {
			s.mainLanguageTitle().setTheContent("Contatti");
			// Each list is sorted newest first, so index 0 below is the most recent entry of that
			// kind.
			NSArray<XTContainer> articoli = s._containers(XTClass.CONTENT.qualifier().and(XTQ.position("Center")), XTS.dateDescs());
			NSArray<XTContainer> orariVenditas = s._containers(XTClass.CONTENT.qualifier().and(XTQ.position("OrariVendita")), XTS.dateDescs());
			NSArray<XTContainer> orariAssistenzas = s._containers(XTClass.CONTENT.qualifier().and(XTQ.position("OrariAssistenza")), XTS.dateDescs());
			NSArray<XTContainer> orariAmministraziones = s._containers(XTClass.CONTENT.qualifier().and(XTQ.position("OrariAmministrazione")), XTS.dateDescs());
			
			NSArray<XTContainer> subsections = s._containers(XTClass.SECTION.beQualifier(), XTS.posAscs(), false);
			
			// Null when no entry of that kind exists; the copy for that kind is then skipped and
			// the new Orario content keeps its defaults.
			XTContainer orariVendita = (orariVenditas.count()>0)?orariVenditas.objectAtIndex(0):null;
			XTContainer orariAssistenza = (orariAssistenzas.count()>0)?orariAssistenzas.objectAtIndex(0):null;
			XTContainer orariAmministrazione = (orariAmministraziones.count()>0)?orariAmministraziones.objectAtIndex(0):null;
			
			
			XTContainer firstSede = null;

			// copy the opening hours into every sede and partner
			for (XTContainer ss : subsections) {
				String b = ss.theBehaviour();
				// sede is matched ignoring case but partner must match exactly; the lowercasing
				// below turns, for example, Sede into sede.
				if ("sede".equalsIgnoreCase(b) || "partner".equals(b)) {
					ss.convertMetadatasInExtras(true);
					if (ss.theBehaviour()!=null) {
						ss.setTheBehaviour(ss.theBehaviour().toLowerCase());
					}
					// Checked after lowercasing, so the first sede by position wins whatever the
					// case of its original behaviour.
					if ("sede".equals(ss.theBehaviour()) && firstSede==null) {
						log.info("setting first sede to "+ss);
						firstSede = ss;
					}
					// Each sede or partner gets three Orario contents copied from the site-wide
					// sales, service and administration hours.
					XTContainer ov = ss.createContainer(XTClass.CONTENT, "Orario", admin, true);
					XTContainer oa = ss.createContainer(XTClass.CONTENT, "Orario", admin, true);
					XTContainer oam = ss.createContainer(XTClass.CONTENT, "Orario", admin, true);
					
					if (orariVendita!=null) {
						ov.mainLanguageTitle().setTheContent(orariVendita.mainLanguageTitle().theContent());
						ov.mainLanguageSubtitle().setTheContent(orariVendita.mainLanguageSubtitle().theContent());
						ov.mainLanguageContent().setTheContent(orariVendita.mainLanguageContent().theContent());
						ov.setFlagDraft(orariVendita.flagDraft());
					}
					if (orariAssistenza!=null) {
						oa.mainLanguageTitle().setTheContent(orariAssistenza.mainLanguageTitle().theContent());
						oa.mainLanguageSubtitle().setTheContent(orariAssistenza.mainLanguageSubtitle().theContent());
						oa.mainLanguageContent().setTheContent(orariAssistenza.mainLanguageContent().theContent());
						oa.setFlagDraft(orariAssistenza.flagDraft());
					}
					if (orariAmministrazione!=null) {
						oam.mainLanguageTitle().setTheContent(orariAmministrazione.mainLanguageTitle().theContent());
						oam.mainLanguageSubtitle().setTheContent(orariAmministrazione.mainLanguageSubtitle().theContent());
						oam.mainLanguageContent().setTheContent(orariAmministrazione.mainLanguageContent().theContent());
						oam.setFlagDraft(orariAmministrazione.flagDraft());
					}
					
					// The fourth Orario content is a draft titled Orario with no copied text.
					XTContainer orario4 = ss.createContainer(XTClass.CONTENT, "Orario", admin, true);
					orario4.setFlagDraft(1);
					
					orario4.mainLanguageTitle().setTheContent("Orario");
					// Saves once for each sede or partner handled.
					editingContext.saveChanges();
				} 
			}
			
			log.info("Prima sede: "+firstSede);
			
			for (XTContainer ss : subsections) {
				String b = ss.theBehaviour();
				// This test is the exact opposite of the first loop's, read on the behaviour
				// updated there, so each subsection falls into exactly one of the two loops.
				if (!("sede".equalsIgnoreCase(b)) && !("partner".equals(b))) {
					log.info("Team? "+ss);
					// convert the team members and move the team under the first sede
					NSArray<XTContainer> teamMembers = ss._containers(XTClass.CONTENT.beQualifier());
					for(XTContainer tm : teamMembers) {
						tm.setTheDirectAction("viewTeamMember");
						tm.convertMetadatasInExtras(true);
					}
					// Without any sede, teams and articles stay under this section; their members
					// are still converted.
					if (firstSede!=null) {
						log.info("Team moveTo "+firstSede);
						ss.moveTo(firstSede);
					}
				}
			}
			
			for(XTContainer ss : articoli) {
				if (firstSede!=null) {
					ss.moveTo(firstSede);
				}
			}

			// delete the old orario vendita, amministrazione and assistenza
			for(XTContainer c : orariVenditas) editingContext.deleteObject(c);
			for(XTContainer c : orariAmministraziones) editingContext.deleteObject(c);
			for(XTContainer c : orariAssistenzas) editingContext.deleteObject(c);
			
			s.convertMetadatasInExtras(true);
			// Any template child is deleted, whatever its class or position.
			NSArray<XTContainer> templates = s._containers(XTContainer.FLAG_TEMPLATE.isTrue());
			for(XTContainer c : templates) editingContext.deleteObject(c);
			s.setTheVersion(2);
			
			editingContext.saveChanges();
		} else log.info("Azienda è già alla versione 2");

	}

	private void convertDWA(XTContainer dwa) {
		log.info("covertDWA");
		if (dwa.theVersion().intValue()<2) {
			dwa.setTheBehaviour("usato-das-weltauto");
			dwa.setTheVersion(2);
			editingContext.saveChanges();
		} else log.info("DWA è già alla versione 2");
	}

	private void convertService(XTContainer service) {
		log.info("convertService");
		if (service.theVersion().intValue()<2) {
			
			
			service.setTheBehaviour("service");
			service.setFlagLinkToFirstChild(true);
			service.setFlagBELinkToFirstChild(true);
			// The service section loses its direct action; its URLs are redirected below to the
			// first new subsection.
			service.setTheDirectAction(null);
			
			// create new subsection 'I nostri servizi'
			XTContainer iNostriServizi = service.createContainer(XTClass.SECTION, admin, true);
			iNostriServizi.mainLanguageTitle().setTheContent("I nostri servizi");
			iNostriServizi.setTheBehaviour("service/i-nostri-servizi");
			iNostriServizi.setThePosition(0);
			iNostriServizi.setTheDirectAction("viewServizi");
			// move everithing from center to the new subsection
			NSArray<XTContainer> subsections = service.fetchBEContainers(XTClass.SECTION, "Center", XTContainer.THE_POSITION.ascs());
			// Each moved section and image is saved at once, one save per item.
			for(XTContainer servizio : subsections) {
				servizio.moveTo(iNostriServizi);
				editingContext.saveChanges();
			}
			NSArray<XTContainer> images = service.fetchBEContainers(XTClass.MULTIMEDIA_CONTENT, "Center", XTContainer.THE_POSITION.ascs());
			for(XTContainer img : images) {
				img.moveTo(iNostriServizi);
				editingContext.saveChanges();
			}
			
			
			// convert the local service promotions section
			NSArray<XTContainer> servicePromozioniLocali = service.fetchBEContainers(XTClass.SECTION, "Hidden", XTContainer.THE_POSITION.ascs());
			for(XTContainer c : servicePromozioniLocali) {
				if ("ServicePromozioniLocali".equalsIgnoreCase(c.theBehaviour())) {
					c.setFlagLayoutPosition("Hidden");
					c.setThePosition(2);
					c.setTheBehaviour("service/promozioni-service");
					c.setTheDirectActionName("viewPromozioniService");
					editingContext.saveChanges();
				}
			}
			
			String newURL = ((Application)Application.application()).seoURLEngine().seoURL(iNostriServizi, AppSupport.MAIN_LANGUAGE_CODE);
			redirectToURL(service, newURL);
			assignURL(iNostriServizi, newURL, AppSupport.MAIN_LANGUAGE_CODE);

			
			// create new section
			XTContainer programmiDiManutenzione = service.createContainer(XTClass.SECTION, admin, true);
			programmiDiManutenzione.setTheBehaviour("service/programmi-di-manutenzione");
			programmiDiManutenzione.setThePosition(1);
			programmiDiManutenzione.setTheDirectAction("viewPianiManutenzione");
			programmiDiManutenzione.mainLanguageTitle().setTheContent("Programmi di manutenzione");
			String programmiDiManutenzioneURL = ((Application)Application.application()).seoURLEngine().seoURL(programmiDiManutenzione, AppSupport.MAIN_LANGUAGE_CODE);
			assignURL(programmiDiManutenzione, programmiDiManutenzioneURL, AppSupport.MAIN_LANGUAGE_CODE);
			
			// Saves the new sections and their URL actions before the version is stamped in a
			// second save.
			editingContext.saveChanges();
			
			service.setTheVersion(2);
			editingContext.saveChanges();


		} else log.info("Service è già alla versione 2");
	}

	private void convertPromozioni(XTContainer promozioni) {
		log.info("convertPromozioni");
		if (promozioni.theVersion().intValue()<2) {
			promozioni.setTheBehaviour(HubHelper.promozioniLocaliBehaviour);
			promozioni.setTheDirectAction("viewPromozioni");

			// delete the templates and convert the extras of the other promotions
			NSArray<XTContainer> subsections = promozioni.fetchBEContainers(XTClass.SECTION, "Center", XTContainer.THE_POSITION.ascs());
			for(XTContainer p : subsections) {
				if (p.flagTemplate()) {
					// Templates are removed along with their files before the object itself is
					// deleted from the context.
					XTContainer.Delete(p);
					p.deleteAllFiles();
					editingContext.deleteObject(p);
				} else {
					p.convertMetadatasInExtras(true);
					// The Headline content of a kept promotion is deleted when one exists.
					XTContainer headline = p.firstBEContainer(XTClass.CONTENT, "Headline");
					if (headline!=null) editingContext.deleteObject(headline);
					try {
						// Renames flag_show_info_request to showInfoRequest; getBoolean throws
						// when the key is missing or not a boolean, and the empty catch then
						// leaves extras and config as they were for this key.
						boolean flag_show_info_request = p.theExtrasJSON().getBoolean("flag_show_info_request");
						p.theExtrasJSON().remove("flag_show_info_request");
						p.theExtrasJSON().put("showInfoRequest", flag_show_info_request);
						// The config is rewritten from the edited extras JSON so the rename is
						// stored.
						p.setTheConfig(p.theExtrasJSON().toString());
					} catch (JSONException e) {
					}
					try {
						// Any exception while removing flag_show_free_number is ignored.
						p.theExtrasJSON().remove("flag_show_free_number");
						p.setTheConfig(p.theExtrasJSON().toString());
					} catch (Exception e) {}
				}
				
				// Saved once for each Center section, whether it was deleted or converted.
				editingContext.saveChanges();
			}
			promozioni.setTheVersion(2);
			editingContext.saveChanges();
		} else log.info("Promozioni è già alla versione 2");
	}

	private void assignURL(XTContainer c, String url, String languagecode) {
		try {
			// The fetch throws NoSuchElementException when no action has this URL; only then is a
			// new action created, otherwise an error is logged and nothing changes.
			XTContainerAction.fetchRequiredXTContainerAction(c.editingContext(), XTContainerAction.THE_URL.is(url));
			log.error("cannot create url: "+url);
		} catch (NoSuchElementException e) {
			XTContainerAction containerAction = c.createTheContainerActionsRelationship();
			containerAction.setTheDirectActionName(c.theDirectAction());
			containerAction.setTheLanguageCode(languagecode);
			containerAction.setTheURL(url);
		}
	}

	private void redirectToURL(XTContainer c, String url) {
		NSArray<XTContainerAction> actions = c.theContainerActions();
	
		// Each existing action of the container becomes a permanent redirect.
		for(XTContainerAction act : actions) {
			act.setTheStatus(301);
			// The site's behaviour is stripped from the start of the URL as a regular expression;
			// for example with behaviour vw, vw/contatti/preventivo becomes /contatti/preventivo.
			act.setTheDestinationURL(url.replaceAll("^"+vwsite.theBehaviour(), ""));
		}
	}
	
}
