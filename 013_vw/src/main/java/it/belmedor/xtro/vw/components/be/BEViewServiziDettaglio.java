/*
 * Backs the back-office editor for a service detail container. initPage wraps the container, its
 * Center and Headline content and its Center icon. It also converts older layouts by turning a
 * Banner image into the Detail image and deleting any photo gallery. The template binds form
 * values into these objects and upload paths into the filepath fields. saveChangesAction writes
 * the data back, creates or fills the Detail image and the icon, and saves. A separate pair of
 * actions attaches or removes one FILE document, and the tagliando accessors read and write a
 * site-level metadata value.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.utils.be.HubHelper;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

public class BEViewServiziDettaglio extends BEBaseComponent {

	public BEViewServiziDettaglio(WOContext context) {
        super(context);
    }

	private NSArray<XTContainer> theIcons = null;
	
	public String docFilename;
	public String docFilepath;
	private XTContainer file;
	public NSArray<String> theFilePaths;
	public NSArray<String> theFileNames;
	public XTContainer icon;
	public String filenameIcon;
	public String filepathIcon;
	public ContainerData dataContainer;
	public ContainerData dataArticle;
	public String filename;
	public String filepath;
	public ContainerData dataArticleHeadline;
	public XTContainer detailImg;

	/**
	 * Built once per component instance: fetches the container named by
	 * HubHelper.serviziNazionaliBehaviour, then collects through the key path the DefaultIcon
	 * values of its children's multimedia into one array of icons offered for inclusion.
	 */
	public NSArray<XTContainer> theIcons() {
		if (theIcons==null) {
			// in caso di nazionali riempo l'array di icone disponibili per l'inclusione
			XTContainer serviceNazionali = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.THE_NAME.is(HubHelper.serviziNazionaliBehaviour));
			Traversing sn = TraversingFactory.create(serviceNazionali,null);
			theIcons = (NSArray<XTContainer>) sn.valueForKeyPath("children.multimedia.DefaultIcon");	
		}
		return theIcons;
	}
	
	/**
	 * Lazily caches the first FILE child of the page container for the current user; when none
	 * exists the field stays null and the lookup runs again on the next call.
	 */
	public XTContainer file() {
		if (file==null) {
			file = container().firstContainer(user(), XTClass.FILE.name());
		}
		return file;
	}

	public WOActionResults saveChangesAction() {
		if (this.dataContainer!=null) {
			this.dataContainer.updateContainer(true);
		}
		if (this.dataArticle!=null) {
			this.dataArticle.updateContainer(true);
		}
		// A Detail image is created only when an image was uploaded and initPage found none; it is
		// saved at once so the processing below fills a stored container.
		if (this.filepath!=null && this.detailImg == null) {
			this.detailImg = this.container().createContainer(XTClass.MULTIMEDIA_CONTENT, this.user(),true);
			this.detailImg.setFlagLayoutPosition("Detail");
			this.detailImg.editingContext().saveChanges();
		} 
		if (this.detailImg != null && this.filepath!=null) {
			this.processImage(this.filepath, this.filename, this.detailImg);
		}
		// The icon is only replaced here, never created, so an uploaded icon is ignored when
		// initPage found no Center multimedia child.
		if (this.icon!=null && this.filepathIcon!=null) {
			this.processImage(this.filepathIcon, this.filenameIcon, this.icon);
		}
		if (this.dataArticleHeadline!=null) {
			this.dataArticleHeadline.updateContainer(true);
		}
		this.editingContext().saveChanges();
		
		clearXTPageCache();
		
		// A null result makes WebObjects redisplay the current page.
		return null;
	}

	/**
	 * Case-insensitive substring test on the title, so a title such as "Cambio Tagliando" gives
	 * true; no data or no title gives false.
	 */
	public Boolean isTagliando() {
		if (dataContainer!=null) {
			String t = dataContainer.title;
			if (t!=null && t.toLowerCase().contains("tagliando"))
				return true;
			else
				return false;
		}
		return false;
	}

	public String theIndicazioneTagliando() {
		return (String)this.vwsite().mainLanguageMetadatasDictionary().objectForKey("indicazione_tagliando");
	}
	
	/**
	 * Writes the value into every site metadata whose secret key is indicazione_tagliando, then
	 * drops the site's cached dictionary so the getter above reads the new value.
	 */
	public void setTheIndicazioneTagliando(String s) {
		NSArray<XTMetaData> mets = this.vwsite().metaDatas(XTMetaData.THE_SECRET_KEY.is("indicazione_tagliando"));
		for (XTMetaData m : mets) {
			m.setTheValue(s);
		}
		this.vwsite().clearMainLanguageMetadatasDictionary();
	}

	public WOActionResults processDocAction() {
		if (this.docFilepath!=null) {
			// file() first loads an existing FILE child, so an upload reuses that child rather
			// than creating a second one.
			if (this.file() == null) {
				file = container().createContainer(XTClass.FILE,user(),true);
			}
			new ImageProcessor(this.file).process(this.docFilepath, this.docFilename, this.languageCode());
			// Cleared so a later submit of the form does not process the same upload again.
			this.docFilepath = null;
		}
		editingContext().saveChanges();
		return null;
	}

	public WOActionResults deleteDocAction() {
		// Tests the field rather than file(), so deletion happens only once the document has been
		// loaded earlier in this instance, for example while rendering.
		if (this.file!=null) {
			EOEditingContext ec = this.file().editingContext();
			ec.deleteObject(file());
			ec.saveChanges();
			this.file = null;
			clearXTPageCache();
		}
		return null;
	}

	public String currentVideoThumb() {
		if (this.currentContainer().theBehaviour() != null) {
			return "http://img.youtube.com/vi/" + currentContainer().theBehaviour().replaceAll("/", "").replace("http:youtu.be", "").replace("https:youtu.be", "") + "/default.jpg";
		}
		else
			return null;
	}

	@Override
	public void initPage() {
		super.initPage();
		this.dataContainer = new ContainerData(this.container(), this.languageCode());
		XTContainer content = this.container().firstContainer(null, XTClass.CONTENT.name(), "Center");
		if (content!=null)
			this.dataArticle = new ContainerData(content,this.languageCode());
		XTContainer headline = this.container().firstContainer(null, XTClass.CONTENT.name(), "Headline");
		if (headline!=null)
			this.dataArticleHeadline = new ContainerData(headline,this.languageCode());
		this.icon = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Center");
		XTContainer banner = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Banner",true);
		this.detailImg = this.container().firstContainer(null, XTClass.MULTIMEDIA_CONTENT.name(), "Detail",true);

		// se un banner è presente lo passo a immagine dettaglio, se ce n'è già una lo cancello
		if (banner!=null) {
			if (this.detailImg==null) {
				banner.setFlagLayoutPosition("Detail");
				// Saved immediately so the repositioned banner is stored as the Detail image even
				// if the user never presses save.
				banner.editingContext().saveChanges();
				this.detailImg = banner;
			} else {
				this.editingContext().deleteObject(banner);
				banner.editingContext().saveChanges();
			}
		}
		// se è presente ancora una galleria la cancello
		XTContainer gallery = this.container().firstContainer(null, XTClass.PHOTO_GALLERY.name());
		if (gallery!=null) {
			this.editingContext().deleteObject(gallery);
			gallery.editingContext().saveChanges();
		}

	}
}
