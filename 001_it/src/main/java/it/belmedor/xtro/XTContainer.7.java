package it.belmedor.xtro;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import er.extensions.eof.ERXQ;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;

import org.apache.log4j.Logger;

public class XTContainer extends _XTContainer {
	private static Logger LOG = Logger.getLogger(XTContainer.class);

	private XTJSONObject theConfigJSON;
	private XTEvent _event;
	private NSMutableArray<String> theAvailableDirectActionNames;
	private Integer thePathLevel;
	private NSDictionary<String,Object> mainLanguageMetadatasDictionary;
	private String _theFolderPath;
	private String _theFolderURL;

	private NSMutableArray<XTContainer> _thePath = null;
	private NSMutableArray<File> _fileList = null;
	private String _alphanumericID;
	private String _theStyleSheetToUse;

	private XTContainer productCatalog;
	private XTContainer library;

	private Class<? extends XTBasicInterface> componentClass = null;
	private Boolean allowHitCountTracing;
	private XTContainer _userManagedContainer;
	private String fileSize;
	private XTContainer fileRepository;
	private XTContainer _adminUserManagedContainer;
	private NSArray<XTUsersGroup> _usersGroupsInherited;  
	private NSArray<XTUsersGroup> _adminUsersGroupsInherited;  
	private NSArray<XTContainerGroupPrivilege> theUsersGroupPrivilegesInherited;
	private String theMyFolderPath;
	private Boolean hasAliases;
	private NSMutableArray<XTContainer> _thePathClean;

	private Boolean allowSubSections;
	private Boolean allowSubEvents;
	private Boolean allowSubResellers;
	private Boolean allowSubContents;
	private Boolean allowSubFiles;
	private Boolean allowSubSites;
	private Boolean allowSubProducts;
	private Boolean allowSubMultimediaContents;
	private Boolean allowSubCategories;
	private Boolean allowSubPhotoGalleries;

	public Boolean allowHTMLHeads = null; 
	private Behaviour checkBehaviour;
	public Boolean allowSubFileRepository;


	public boolean isWritableForUser(XTUser value) {
		value = value != null ? value.localInstanceIn(editingContext()) : null;

		if(value!=null){
			if (value.isSuperAdminUser()) {
				return true;
			}

			if(value.adminUsersGroup()==null || value.adminUsersGroup().isEmpty()) {
				return false;
			}
			NSArray<XTUsersGroup> usersGroups = value.adminUsersGroup();
			NSArray<XTContainerGroupPrivilege> privs = isSection() ? theUsersGroupPrivileges() : theUsersGroupPrivilegesInherited();
			for (XTContainerGroupPrivilege priv : privs) {
				XTUsersGroup group = priv.theUsersGroup();
				if (group!=null && usersGroups.contains(group) && (priv.isWriteable() || priv.isAdministrable())) {
					return true;
				}
			}
		}
		return false;
	}
	public boolean isAdministrableForUser(XTUser value) {

		value = value != null ? value.localInstanceIn(editingContext()) : null;

		if(value!=null){
			if (value.isSuperAdminUser()) {
				return true;
			}

			if(value.adminUsersGroup()==null || value.adminUsersGroup().isEmpty()) {
				return false;
			}
			NSArray<XTUsersGroup> usersGroups = value.adminUsersGroup();
			NSArray<XTContainerGroupPrivilege> privs = isSection() ? theUsersGroupPrivileges() : theUsersGroupPrivilegesInherited();
			for (XTContainerGroupPrivilege priv : privs) {
				XTUsersGroup group = priv.theUsersGroup();
				if (group!=null && usersGroups.contains(group) && priv.isAdministrable()) {
					return true;
				}
			}
		}
		return false;
	}
	public boolean isLockedForUser(XTUser value) {
		if(value!=null){
			if (value.isSuperAdminUser()) {
				return false;
			}
			if(value.adminUsersGroup()!=null && !value.adminUsersGroup().isEmpty()) {
				return !value.canWriteContainer(this);
			} else {
				return true;
			}
		}
		return true;
	}
	public LocalizedTitle subtitle(String languageCode) {
		return subtitle(languageCode, false);
	}

	public LocalizedContent description(String languageCode) {
		return content(languageCode, false);
	}

	public LocalizedContent content(String languageCode) {
		return content(languageCode, false);
	}

	public LocalizedTitle title(String languageCode, boolean fromEditor) {

		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedTitle title = mainLanguageTitle();
				if(fromEditor && title==null){
					title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "title");
					setMainLanguageTitleRelationship(title);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					} 

				} 
				return title;
			} else {
				NSArray<LocalizedTitle> results = localizedTitles(LocalizedTitle.FLAG_LANGUAGE_CODE.is(languageCode));

				if(results!=null && !results.isEmpty()){
					LocalizedTitle t = (LocalizedTitle) results.objectAtIndex(0);
					if(t.hasContent() || fromEditor){
						return t;
					}
				}
				if(fromEditor){
					LocalizedTitle title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "title");
					addToLocalizedTitlesRelationship(title);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return title;
				}
			} 
		} 
		return null;
	}
	public static boolean saveContentsOnCreation = true;
	private NSMutableDictionary<String,File> _filesListWithKey;

	public LocalizedTitle subtitle(String languageCode, boolean fromEditor) {

		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedTitle title = mainLanguageSubtitle();
				if(fromEditor && title==null){
					title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "subtitle");
					setMainLanguageSubtitleRelationship(title);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					} 

				} 
				return title;
			} else {
				NSArray<LocalizedTitle> results = localizedSubtitles(LocalizedTitle.FLAG_LANGUAGE_CODE.is(languageCode));

				if(results!=null && !results.isEmpty()){
					LocalizedTitle t = (LocalizedTitle) results.objectAtIndex(0);
					if(t.hasContent() || fromEditor){
						return t;
					}
				}
				if(fromEditor){
					LocalizedTitle title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "subtitle");
					addToLocalizedSubtitlesRelationship(title);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return title;
				}
			} 
		} 
		return null;
	}

	public LocalizedTitle keywords(String languageCode, boolean fromEditor) {

		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedTitle title = mainLanguageKeyword();
				if(fromEditor && title==null){
					title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "keywords");
					setMainLanguageKeywordRelationship(title);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					} 

				} 
				return title;
			} else {
				NSArray<LocalizedTitle> results = localizedKeywords(LocalizedTitle.FLAG_LANGUAGE_CODE.is(languageCode));

				if(results!=null && !results.isEmpty()){
					LocalizedTitle t = (LocalizedTitle) results.objectAtIndex(0);
					if(t.hasContent() || fromEditor){
						return t;
					}
				}
				if(fromEditor){
					LocalizedTitle title = LocalizedTitle.createLocalizedTitle(editingContext(), this, languageCode, "keywords");
					addToLocalizedKeywordsRelationship(title);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return title;
				}
			} 
		} 
		return null;
	}

	public LocalizedContent introduction(String languageCode, boolean fromEditor) {

		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedContent content = mainLanguageIntro();

				if(fromEditor && content==null){
					content = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.INTRODUCTION_KIND);
					setMainLanguageIntroRelationship(content);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					} 
				}
				return content;
			} else {
				NSArray<LocalizedContent> results = localizedIntroductions(LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode));

				if(results!=null && !results.isEmpty()){
					LocalizedContent c = (LocalizedContent) results.objectAtIndex(0);
					if(c.hasContent() || fromEditor){
						return c;
					}
				}
				if(fromEditor){
					LocalizedContent c = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.INTRODUCTION_KIND);
					addToLocalizedIntroductionsRelationship(c);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return c;
				}
			} 
		} 
		return null;
	}

	public LocalizedContent content(String languageCode, Boolean fromEditor) {
		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedContent content = mainLanguageContent();

				if(fromEditor && content==null){
					content = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.CONTENT_KIND);
					setMainLanguageContentRelationship(content);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
				}
				return content;
			} else {
				NSArray<LocalizedContent> results = localizedContents(LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode));
				if(results!=null && !results.isEmpty()){
					LocalizedContent c = (LocalizedContent) results.objectAtIndex(0);
					if(c.hasContent() || fromEditor){
						return c;
					}
				}
				if(fromEditor){
					LocalizedContent c = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.CONTENT_KIND);
					addToLocalizedContentsRelationship(c);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return c;
				}
			} 
		} 
		return null;
	}

	public LocalizedContent contentKeywords(String languageCode, Boolean fromEditor) {
		if(languageCode!=null){
			if(languageCode.equals(flagMainLanguageCode())){
				LocalizedContent content = mainLanguageContent();

				if(fromEditor && content==null){
					content = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.CONTENT_KIND);
					setMainLanguageContentRelationship(content);

					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
				}
				return content;
			} else {
				NSArray<LocalizedContent> results = localizedContents(LocalizedContent.FLAG_LANGUAGE_CODE.is(languageCode));
				if(results!=null && !results.isEmpty()){
					LocalizedContent c = (LocalizedContent) results.objectAtIndex(0);
					if(c.theKeywords()!=null || fromEditor){
						return c;
					}
				}
				if(fromEditor){
					LocalizedContent c = LocalizedContent.createLocalizedContent(editingContext(), languageCode, LocalizedContent.CONTENT_KIND);
					addToLocalizedContentsRelationship(c);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return c;
				}
			} 
		} 
		return null;
	}

	public LocalizedContent htmlHead(String languageCode) {
		return htmlHead(languageCode, false);
	}

	public LocalizedContent htmlHead(String languageCode, Boolean fromEditor) {
		if(languageCode!=null){
			if(allowHTMLHeads()){
				if(languageCode.equals(flagMainLanguageCode())){
					// the main content doubles as the HTML head of the main language
					return mainLanguageContent(); 
				} else {
					EOQualifier q = ERXQ.likeInsensitive(LocalizedContent.FLAG_LANGUAGE_CODE_KEY, languageCode);

					NSArray<LocalizedContent> results = theHTMLHeads(q);
					if(results!=null && !results.isEmpty()){
						LocalizedContent c = (LocalizedContent) results.objectAtIndex(0);
						if(fromEditor){
							for (int idx = results.count(); --idx >= 0;) {
								LocalizedContent currentContent = results.objectAtIndex(idx);
								editingContext().deleteObject(currentContent);
							}
						}

						if(c.hasContent() || fromEditor){
							return c;
						}
					}
					if(fromEditor){
						LocalizedContent c = createTheHTMLHeadsRelationship();
						c.setFlagKind(LocalizedContent.HEAD_KIND);
						c.setFlagDraft(false);
						c.setFlagLanguageCode(languageCode);
					if(XTContainer.saveContentsOnCreation){
						editingContext().saveChanges();
					}
					return c;
				}
			} 
		}
	}
	return null;
}


public LocalizedContent introduction(String languageCode) {
	return introduction(languageCode, false);
}



public boolean multimediaContentLocalized(){
	return mainLanguageMultimediaContent() != null;
}

public LocalizedMultimediaContent multimediaContent(String languageCode) {
	return multimediaContent(languageCode, false);
}

public LocalizedMultimediaContent multimediaContent(String languageCode,  boolean fromEditor){

	if(multimediaContentLocalized()){
		if(languageCode==null || (flagMainLanguageCode() != null && languageCode.equals(flagMainLanguageCode()))){
			return mainLanguageMultimediaContent();
		} else {
			LOG.debug("multimedia content for language: "+ languageCode);
			LOG.debug("container: "+ this.idXTContainer());
			NSArray<LocalizedMultimediaContent> results = localizedMultimediaContents(LocalizedMultimediaContent.FLAG_LANGUAGE_CODE.is(languageCode));
			LOG.debug("results: "+ results.count());
			if(results!=null && !results.isEmpty()){
				LocalizedMultimediaContent c = (LocalizedMultimediaContent) results.objectAtIndex(0);
				if(fromEditor){
					for (int i=1; i<results.count(); i++) {
						LocalizedMultimediaContent currentContent = results.objectAtIndex(i);
						if(XTContainer.saveContentsOnCreation){
							editingContext().deleteObject(currentContent);
						}
					}
				}
				if(c.hasContent() || fromEditor){
					return c;
				}
			}

			if(fromEditor){
				LocalizedMultimediaContent c = createLocalizedMultimediaContentsRelationship();
				c.setFlagKind(LocalizedMultimediaContent.GENERIC_KIND);
				c.setFlagDraft(false);
				c.setFlagLanguageCode(languageCode);
				if(XTContainer.saveContentsOnCreation){
					editingContext().saveChanges();
				}
				return c;
			}
		} 
	} 
	return null;
}
@Override
public LocalizedMultimediaContent createLocalizedMultimediaContentsRelationship(){
	LocalizedMultimediaContent mc = super.createLocalizedMultimediaContentsRelationship();

	mc.setTheVersion(0);
	return mc;
}

@Override
public void awakeFromFetch(EOEditingContext ec) {
	super.awakeFromFetch(ec);
	if (isSite() && flagDraft() == null){
		super.setFlagDraft(AppSupport.FLAG_FALSE);
	}
	if (flagEmbed() == null){
		setFlagEmbed(false);
	}
	updateImageSizes();
}

public void flushLocalVars(){
	checkBehaviour = null;
	theConfigJSON = null;
	allowSubCategories = null;
	allowSubMultimediaContents = null; 
	allowSubPhotoGalleries = null;
	allowSubProducts = null;
	allowHitCountTracing = null;
	allowHTMLHeads = null;
	allowSubContents = null;
	allowSubEvents = null;
	allowSubFileRepository = null;
	allowSubFiles = null;
	allowSubResellers = null;
	allowSubSections = null;
	allowSubSites = null;
	hasAliases = null;
	componentClass = null;
	thePathLevel = null;
	theUsersGroupPrivilegesInherited = null;
	_adminUsersGroupsInherited = null;
	_usersGroupsInherited = null;
	mainLanguageMetadatasDictionary = null;
	_fileList = null;
	theAvailableDirectActionNames = null;
	_thePath = null;
	_thePathClean = null;
	_filesListWithKey = null;
	_alphanumericID = null;
	_theFolderPath = null;
	_theFolderURL = null;
	_theStyleSheetToUse = null;
	fileSize = null;
	theMyFolderPath = null;
	_adminUserManagedContainer = null;
	_userManagedContainer = null;
	fileRepository = null;
	library = null;
	productCatalog = null;
	_event = null;
}
public String theExtensionForUrl(){
	if(theExtension() == null){
		return XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.EXTENSION_FOR_URL", "html");
	} else return theExtension();
}

public NSArray<XTContainer> sortedRelatedContainers() {
		NSMutableArray<XTContainer> _sortedRelatedContainers = new NSMutableArray<XTContainer>(relatedContainers());
		EOSortOrdering positionSorter = EOSortOrdering.sortOrderingWithKey("thePosition", EOSortOrdering.CompareAscending);
		EOSortOrdering.sortArrayUsingKeyOrderArray(_sortedRelatedContainers, new NSArray<EOSortOrdering>(positionSorter));
		return _sortedRelatedContainers;
}

public NSArray<XTMetaData> sortedMetaDatas() {
	EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(XTMetaData.MODEL_KEY + "." + XTMetaDataModel.THE_KEY_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	return metaDatas(null, new NSArray<EOSortOrdering>(sorter), false);
}

public NSArray<XTContainer> containersOfContainerClass(String containerClass) {
	if(containers()!=null){
		EOQualifier  q = FLAG_CONTAINER_CLASS.is(containerClass);
		return EOQualifier.filteredArrayWithQualifier(containers(), q);
	} else  return null;
}

public XTContainer duplicate(XTContainer parentContainer, int level){
	LOG.debug("this level: "+level);
	if(parentContainer!=null && parentContainer.editingContext()!=null){
		LOG.debug("parent: "+parentContainer.idXTContainer());
		return duplicate(parentContainer.editingContext(), parentContainer, level, 4);
	} else {
		LOG.debug("no parent");
		return null;
	}
}

public XTContainer duplicate(EOEditingContext ec, XTContainer parentContainer, int level, int maxRecursionLevel){
	XTContainer newContainer = _duplicate(ec, parentContainer, level, maxRecursionLevel);

	if(AppSupport.emptyPositionOnCopy()){
		newContainer.setThePosition(-1);
	} else {
		// place the copy right after the sibling with the same direct action, layout position and class
		String da = THE_DIRECT_ACTION_NAME_SQL_KEY+" = '"+String.valueOf(newContainer.theDirectAction()).replace("'", "''")+"'";
		String pos = FLAG_LAYOUT_POSITION_SQL_KEY+" = '"+String.valueOf(newContainer.flagLayoutPosition()).replace("'", "''")+"'";
		String clazz = FLAG_CONTAINER_CLASS_SQL_KEY+" = '"+String.valueOf(newContainer.flagContainerClass()).replace("'", "''")+"'";
		String parentId = ID_PARENT_CONTAINER_SQL_KEY+" = "+newContainer.container().idXTContainer();
		String sql = "SELECT "+THE_POSITION_SQL_KEY+" FROM xt_container WHERE "+ parentId +" AND "+ da +" AND "+ pos +" AND "+ clazz;

		Object o = XPSQL.ExtractFromRow("XTCms", sql, THE_POSITION_KEY);
		if (o instanceof Number) {
			newContainer.setThePosition(((Number)o).intValue()+1);
		} 
	}
	LOG.debug("newContainer "+ newContainer +" position "+ newContainer.thePosition()+" [AppSupport.emptyPositionOnCopy "+AppSupport.emptyPositionOnCopy()+"]");


	return newContainer;
}
	}
