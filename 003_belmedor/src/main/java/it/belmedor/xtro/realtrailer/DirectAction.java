/*
 * Maps direct action URLs to responses for the public site and its admin back end. Public actions
 * resolve a container and render a page component through getPage or pageWithName. When
 * container() throws, they fall back to the not-found or access-denied pages. Admin actions
 * require an existing Session with an admin user and otherwise fall through to beAction, which can
 * log in from form values and always ends on the products list. Other actions stream a stored
 * file, accept a contact form that mails the admin, and run data conversions and imports.
 */
package it.belmedor.xtro.realtrailer;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXFileUtilities;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.realtrailer.components.GestioneAreaRiservata;
import it.belmedor.xtro.realtrailer.components.HomeGallery;
import it.belmedor.xtro.realtrailer.components.Main;
import it.belmedor.xtro.realtrailer.components.NewsList;
import it.belmedor.xtro.realtrailer.components.OfficineList;
import it.belmedor.xtro.realtrailer.components.ProductsList;
import it.belmedor.xtro.realtrailer.components.RSS;
import it.belmedor.xtro.realtrailer.components.RTPageNotFound;
import it.belmedor.xtro.realtrailer.components.ReteVenditaList;
import it.belmedor.xtro.realtrailer.components.ViewAreaRiservata;
import it.belmedor.xtro.realtrailer.components.ViewContacts;
import it.belmedor.xtro.realtrailer.components.ViewNewsList;
import it.belmedor.xtro.realtrailer.components.ViewOfficineAutorizzate;
import it.belmedor.xtro.realtrailer.components.ViewProductsList;
import it.belmedor.xtro.realtrailer.components.ViewReseller;
import it.belmedor.xtro.realtrailer.components.ViewReteVendita;
import it.belmedor.xtro.realtrailer.components.XLSImport;
import it.belmedor.xtro.utilities.XTQ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class DirectAction extends XTDirectAction {
    public DirectAction(WORequest aRequest) { super(aRequest); }

    public WOActionResults convertReteVenditaAction() {
    		// Without a session holding an admin user nothing is converted and beAction answers
    		// instead.
    		if(existingSession()==null || xtSession().adminUser()==null) return beAction();
    		
    		// Fetches every container that points at another one through ALIAS_CONTAINER.
    		NSArray<XTContainer> aliases= XTContainer.fetchXTContainers(editingContext(),XTContainer.ALIAS_CONTAINER.isNotNull(),null);
    		for(XTContainer xtContainer:aliases) {
    			XTContainer orig=xtContainer.aliasContainer();
    			if(orig!=null) {
    				// Copies the aliased container under the alias's own parent, carrying over its
    				// layout position and publishing it. Each copy is saved at once, so copies
    				// made before a later failure stay stored.
    				XTContainer newContainer=orig.duplicate(xtContainer.container(),0);
    				newContainer.setFlagLayoutPosition(xtContainer.flagLayoutPosition());
    				newContainer.setIsPublished(true);
    				editingContext().saveChanges();
    			}
    		}
    		
    		// Aliases are deleted only after all copies exist, including aliases whose target was
    		// null, with one final save.
    		for(XTContainer xtContainer:aliases) {
    			editingContext().deleteObject(xtContainer);
    		}
    		editingContext().saveChanges();
    		
    	return new ERXResponse("OK");
    }

    public WOActionResults viewFileAction() {
    	try {
    		XTContainer c=container();
    		String fileName=null;
    		String finalDestinationPath=null;
    		// The download name comes from the title in the request or alternative language. The
    		// path falls back from the request language to the alternative and then the main
    		// language.
    		LocalizedTitle title=c.title(languageCode(),alternativeLanguageCode());
    		fileName=title.theContent();
    		finalDestinationPath=c.theFilePath(languageCode());
    		if(finalDestinationPath==null) finalDestinationPath=c.theFilePath(alternativeLanguageCode());
    		if(finalDestinationPath==null) finalDestinationPath=c.theFilePath(mainLanguageCode());

    		if(finalDestinationPath!=null) {
    			File file=new File(finalDestinationPath);

    			// With no title text, the stored file's own name is used.
    			if(fileName==null) fileName=file.getName();
    			
        		// The extension comes from the lower-cased stored name and is appended when the
        		// download name lacks it: title "Catalogo" with file "cat.PDF" gives
        		// "Catalogo.pdf".
        		String fileExtension=ERXFileUtilities.fileExtension(file.getName().toLowerCase());

        		if(file.exists()) {
        			// Attachment is the default; only a content type the platform recognizes
        			// switches the disposition to inline.
        			String dispo="attachment";
        			Path path=file.toPath();

        			String mimeType=null;
        			try {
        				mimeType = Files.probeContentType(path);
        				// known types are shown in the browser
        				if (mimeType != null) {
        					dispo="inline";
        				}
        			} catch (IOException e1) {
        				e1.printStackTrace();
        			}

        			try {	
        				if(mimeType==null) {
        					mimeType="application/octet-stream";
        				}
        				if(!fileName.endsWith("."+fileExtension)) fileName=fileName+"."+fileExtension;
        				ERXResponse resp=new ERXResponse();
        				resp.setStatus(200);
        				FileInputStream inStream=new FileInputStream(file);
        		        resp.disableClientCaching();
        		        resp.removeHeadersForKey("Cache-Control");
        		        resp.removeHeadersForKey("cache-control");
        		        resp.removeHeadersForKey("pragma");
        		        // WOResponse.setHeader takes the value first and the header name second.
        		        resp.setHeader(mimeType, "Content-Type");
        		        resp.setHeader(dispo+"; filename=\""+fileName+"\"", "content-disposition");
        		        // The response takes the open stream and reads it through a 1024-byte
        		        // buffer, up to file.length() bytes.
        		        resp.setContentStream(inStream,1024,file.length());
        		        return resp;
        				
        			} catch (FileNotFoundException e) {
        				System.out.println("ERROR creating stream for file");
        			}
        		}

    		}

    		// Reached when no language has a path, the file does not exist, or the stream cannot
    		// be opened.
    		return pageNotFoundAction();

    		
    	} catch (XTContainerAccessDeniedException e) {
			e.printStackTrace();
			return pageAccessDenied();
		} catch (XTContainerNotFoundException e) {
			e.printStackTrace();
			return pageNotFoundAction();
		}

    }

	
	public WOActionResults viewContainerAction() {
		// Container pages are served by the inherited rewriteAction.
		return rewriteAction();
	}
    
    public WOActionResults rssAction() {
    	RSS page=pageWithClass(RSS.class);
    	try {
    		page.setContainer(container());
    	} catch (XTContainerAccessDeniedException e) {
    		return pageAccessDenied();
    	} catch (XTContainerNotFoundException e) {
    		// without an id or name the feed lists all the flagged products
    		if (request().formValueForKey("id")!=null || request().formValueForKey("name")!=null) return pageNotFoundAction();
    	}
    	return page;
    }
    
    public WOActionResults pageNotFoundAction() {
    	return pageWithName(RTPageNotFound.class);
    }


    /**
     * Admin-only; imports products from a fixed spreadsheet file on the server's disk and answers
     * a plain "ok".
     */
    public WOActionResults importProductsAction() throws IOException {
    	if(existingSession()==null || xtSession().adminUser()==null) return beAction();

    	File file=new File("/Users/jdoe/Desktop/prodotti.xls");

    	XLSImport.importProducts(file,"xls");
    return new ERXResponse("ok");
    }

    
    public WOActionResults searchProductsAction() {
    	// Renders the same page as viewProductsListAction, but without the SECTION annotation.
    	return getPage(ViewProductsList.class);
    }
    
    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewAreaRiservataAction() {
    	return getPage(ViewAreaRiservata.class);
    }
    
    public WOActionResults contactAction() {
    	// Checked first: a failed check answers "invalid recaptcha" before any field is read.
    	if(valid_reCAPTCHA()) {
    		String check=request().stringFormValueForKey("f_phone");
    		// A request with any f_phone value gets an empty 200, and nothing is stored or mailed.
    		if(check!=null) return new ERXResponse(200);
    		
    		String email=request().stringFormValueForKey("f_email");
    		String oggetto=request().stringFormValueForKey("f_oggetto");
    		String richiesta=request().stringFormValueForKey("f_richiesta");
    		String newsletter=request().stringFormValueForKey("f_newsletter");
    		
    		if(!ERJavaMail.sharedInstance().isValidEmail(email)) {
    			return new ERXResponse("non hai indicato una mail corretta",500);
    		}
    		if(richiesta==null) {
    			return new ERXResponse("non hai indicato la richiesta",500);
    		}
    		
    		// Boolean.valueOf is true only for "true" in any case, so "on" or "1" do not
    		// subscribe. The user is fetched by email or created active, then saved before the
    		// mail is sent, so the subscription stays even if mailing fails.
    		if(newsletter!=null && Boolean.valueOf(newsletter)) {
    			XTUser user=XTUser.fetchXTUser(editingContext(), email);
    			if(user==null) user=XTUser.createActiveUser(editingContext(), email);
    			user.setFlagSubscribeNewsletter(true);
    			editingContext().saveChanges();
    		}
    		
    		try {
    			ERMailDeliveryPlainText mail=new ERMailDeliveryPlainText();
    			mail.setSubject(AppSupport.EmailSubjectPrefix()+" Richiesta dal sito");
    			mail.setTextContent(((oggetto!=null)? "Oggetto: "+oggetto+"\n\n" : "")+((richiesta!=null)? richiesta :""));
    			// The visitor's address is the sender and the configured admin address the
    			// recipient; any mail failure becomes a 500 with a generic message.
    			mail.setFromAddress(email);
    			mail.setToAddress(AppSupport.AdminEmail());
    			mail.sendMail();
    		} catch(Exception e) {
    			return new ERXResponse("errore generico",500);
    		}
    	} else {
    		return new ERXResponse("invalid recaptcha");
    	}
    	
    	return new ERXResponse("ok",200);
    }
    
    @XTDirectActionAnnotation(validClasses="RESELLER")
    public WOActionResults viewResellerAction() {
    	return getPage(ViewReseller.class);
    }
    
    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewProductsListAction() {
    	return getPage(ViewProductsList.class);
    }
    
    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewContactsAction() {
    	return getPage(ViewContacts.class);
    }

    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewNewsListAction() {
    	return getPage(ViewNewsList.class);
    }
    
    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewOfficineAutorizzateAction() {
    	return getPage(ViewOfficineAutorizzate.class);
    }
    
    @XTDirectActionAnnotation(validClasses="SECTION")
    public WOActionResults viewReteVenditaAction() {
    	return getPage(ViewReteVendita.class);
    }
    
    public WOActionResults beAction() {
    	// Login is tried only when username, token and pwd are all present. A session is created
    	// first, and login failures are swallowed, leaving the session without an admin.
    	if(request().stringFormValueForKey("username")!=null && request().stringFormValueForKey("token")!=null && request().stringFormValueForKey("pwd")!=null) {
    		useSession();
    		try {
    			adminLogin();
    		} catch (Exception e) {
    		}
    	}
    	
		// A session without an admin takes its language from the logged user, defaulting to "ita";
		// each branch then returns the products list.
		if(existingSession()!=null && xtSession().adminUser()==null) {
			user();
			if(user()!=null) setLanguageCode((user().theLanguageCode()!=null)? user().theLanguageCode() : "ita");
		} else if(existingSession()!=null && xtSession().adminUser()!=null && xtSession().adminUser().isAdminUser()) {
			return pageWithName(ProductsList.class);
		}
    	return pageWithName(ProductsList.class);
    }
    
    /**
     * Null when no session exists, so callers test existingSession() before using it.
     */
    public Session xtSession() {
    	return (Session)existingSession();
    }
    
    public WOActionResults newslistAction() {
    	if(existingSession()!=null && xtSession().adminUser()!=null) {
    		// Each admin list page runs its searchAction before rendering so it opens already
    		// filled; without an admin, beAction answers.
    		NewsList page=pageWithName(NewsList.class);
    		page.searchAction();
    		return page;
    	} else {
    		return beAction();
    	}
    }
    
    public WOActionResults homeGalleryAction() {
    	if(existingSession()!=null && xtSession().adminUser()!=null) {
    		// All objects handed to the page live in this new editing context, separate from the
    		// action's editingContext().
    		EOEditingContext ec=ERXEC.newEditingContext();
    		XTContainer site=AppSupport.Site(ec);
    		HomeGallery page=pageWithName(HomeGallery.class);
    		// Takes the site's first not-deleted gallery and first not-deleted Header content; the
    		// page language is fixed to "ita".
    		page.gallery=site.containers(ERXQ.and(XTQ.NotDeleted(),XTQ.GalleriesQualifier())).objectAtIndex(0);
    		page.header=site.containers(ERXQ.and(XTQ.NotDeleted(),XTContainer.THE_BEHAVIOUR.is("Header"),XTQ.ContentsQualifier())).objectAtIndex(0);
    		page.user=xtSession().adminUser().localInstanceIn(ec);
    		page.languageCode="ita";
    		return page;
    	} else {
    		return beAction();
    	}
    }

    public WOActionResults officineListAction() {
    	if(existingSession()!=null && xtSession().adminUser()!=null) {
    		OfficineList page=pageWithName(OfficineList.class);
    		page.searchAction();
    		return page;
    	} else {
    		return beAction();
    	}
    }
    
    public WOActionResults gestioneAreaRiservataAction() {
    	if(existingSession()!=null && xtSession().adminUser()!=null) {
    		GestioneAreaRiservata page=pageWithName(GestioneAreaRiservata.class);
    		page.searchAction();
    		return page;
    	} else {
    		return beAction();
    	}
    }

    public WOActionResults reteVenditaListAction() {
    	if(existingSession()!=null && xtSession().adminUser()!=null) {
    		ReteVenditaList page=pageWithName(ReteVenditaList.class);
    		page.searchAction();
    		return page;
    	} else {
    		return beAction();
    	}
    }

	@Override
	public WOActionResults defaultAction() {

		// The home page is the container with behaviour "home", set before getPage renders Main;
		// viewSiteAction shows the same page.
		setContainer(XTContainer.containerWithBehaviour(editingContext(),"home"));
		return getPage(Main.class);
		
	}
	
    @XTDirectActionAnnotation(validClasses="SECTION,SITE")
	public WOActionResults viewSiteAction() {
		return defaultAction();
	}
    
}
