package it.belmedor.xtro;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import er.extensions.eof.ERXQ;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTContainer extends _XTContainer {
  private static Logger LOG = Logger.getLogger(XTContainer.class);  
  
  public Boolean allowHTMLHeads= null;
  
  /**
   * Returns null, not an empty dictionary, when languageCode is null. Metadata with no language
   * code apply to every language. The model's key replaces the secret key when present. Entries
   * with a null value or key are skipped, and for a repeated key the later metadata wins.
   */
  public NSDictionary<String, Object> metadataHiddensDictionary(String languageCode) {
    NSMutableDictionary<String, Object> _metadatasDictionary = null;
    if(_metadatasDictionary==null && languageCode!=null) {
      _metadatasDictionary = new NSMutableDictionary();

      EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
          ERXQ.equals(FLAG_HIDDEN_KEY, true), 
          ERXQ.or(new EOQualifier[] {
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode),
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, NullValue),
          }),
      });
      
      NSArray<XTMetaData> metadatas = metaDatas(qualifier);

      for(XTMetaData metaData: metadatas) {
        Object object= metaData.theObjectValue();

        if(object!=null) {
          LOG.debug("object class: "+object.getClass());
        }

        String key= metaData.theSecretKey();
        if(metaData.model()!=null && metaData.model().theKey()!=null) 
          key= metaData.model().theKey();

        if(key != null) {
          LOG.debug("key: "+key);
          
        }

        if(object != null && key != null) {
          ((NSMutableDictionary)_metadatasDictionary).setObjectForKey(object, key);
        }
      }
    }
    
    LOG.debug("dict: "+_metadatasDictionary);
    
    return _metadatasDictionary;
  }
  
  /**
   * Hidden metadata for the language plus language-neutral ones, keyed by secret key. Entries
   * without a secret key are dropped, and for a repeated key the later one wins. A null language
   * code gives an empty dictionary.
   */
  public NSDictionary<String, XTMetaData> theHiddenMetaDatas(String languageCode) {
    NSMutableDictionary<String, XTMetaData> metadatasDict= new NSMutableDictionary();
    if(languageCode!=null) { 
      EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
          ERXQ.equals(FLAG_HIDDEN_KEY, true), 
          ERXQ.or(new EOQualifier[] {
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode),
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, NullValue),
          }),
      }); 
      NSArray<XTMetaData> metadatas= this.metaDatas(qualifier);
      for(XTMetaData metaData: metadatas) {
        String secretKey = metaData.theSecretKey();
        if(secretKey!=null) { 
          metadatasDict.setObjectForKey(metaData, secretKey);
        } 
      }
    }
    return metadatasDict;  
  }
  
  /**
   * Same as theHiddenMetaDatas but without the hidden filter.
   */
  public NSDictionary<String, XTMetaData> theMetaDatasDict(String languageCode) {
    NSMutableDictionary<String, XTMetaData> metadatasDict= new NSMutableDictionary();
    if(languageCode!=null) { 
      EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
          ERXQ.or(new EOQualifier[] {
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, languageCode),
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, NullValue),
          }),
      }); 
      NSArray<XTMetaData> metadatas= this.metaDatas(qualifier);
      for(XTMetaData metaData: metadatas) {
        String secretKey = metaData.theSecretKey();
        if(secretKey!=null) { 
          metadatasDict.setObjectForKey(metaData, secretKey);
        } 
      }
    }
    return metadatasDict;  
  }
  
  /**
   * Returns the first match by position, then newest date. Any failure, including an empty result,
   * gives null.
   */
  public static XTContainer XTContainerWithBehaviour(EOEditingContext ec, XTUser user, String theBehaviour) {
    try {
      return (XTContainer)XTContainersWithBehaviour(ec, user, theBehaviour).objectAtIndex(0);
    } catch(Exception e) {
      return null;
    }
  }

  public static NSArray<XTContainer> XTContainersWithBehaviour(EOEditingContext ec, XTUser user, String theBehaviour) {
    EOQualifier qualifier = new EOAndQualifier(new NSArray(
        new EOQualifier[] {
            XTQ.BaseQualifier(user),
            XTQ.BehaviourQualifier(theBehaviour)
          }));
    NSArray<EOSortOrdering> sortOrderings= new NSArray(new EOSortOrdering[] { 
        XTBaseComponent.SortByPosition, 
        XTBaseComponent.SortByDateDesc, 
    });
    return fetchXTContainers(ec, qualifier, sortOrderings); 
  }
  
  /**
   * Only an explicit true is final. A null or false flag defers to the parent container, and the
   * top container defaults to false.
   */
  public boolean flagDeletedInherited() {
    if(flagDeleted()!=null && flagDeleted()==true)
        return flagDeleted();
    else {
      if(container()!=null) 
        return container().flagDeletedInherited(); 
    }
    return false;
  }
  
  public boolean flagSearchableInherited() {
    if(flagSearchable()!=null && flagSearchable()==true)
      return flagSearchable();
    else {
      if(container()!=null) 
        return container().flagSearchableInherited(); 
    }
    return false;
  }

  /**
   * A null or 0 draft flag defers to the parent. A value of 1 means draft, and any other non-zero
   * value stops the walk and returns false.
   */
  public boolean flagDraftInherited() {
    if(flagDraft()!=null && flagDraft().intValue()!=0) {
      return flagDraft().intValue()==1;
    } else {
      if(container()!=null) 
        return container().flagDraftInherited(); 
    }
    return false;
  }

  public void takeContentFromMainLanguageAction(String languageCode) {
    takeContentFromMainLanguageAction(AppSupport.MainLanguageCode(), languageCode);
  }
  
  /**
   * A null source means the main language. Copying a language onto itself is skipped, compared
   * ignoring case.
   */
  public void takeContentFromMainLanguageAction(String sourceLanguageCode, String languageCode) {
    if(sourceLanguageCode==null)
      sourceLanguageCode = AppSupport.MainLanguageCode();
    if(sourceLanguageCode.equalsIgnoreCase(languageCode)) {
      return;
    }
    if(allowTitles()) {
      LocalizedTitle sourceTitle= title(sourceLanguageCode);
      LocalizedTitle title= title(languageCode, true);
      // A missing source clears the target content and class to null instead of leaving old
      // values.
      title.setTheContent(sourceTitle!=null ? sourceTitle.theContent() : null);
      title.setTheClass(sourceTitle!=null ? sourceTitle.theClass() : null);
    }

    if(allowSubtitles()) {
      LocalizedTitle sourceSubTitle= subtitle(sourceLanguageCode);
      LocalizedTitle subTitle= subtitle(languageCode, true);
      subTitle.setTheContent(sourceSubTitle!=null ? sourceSubTitle.theContent() : null);
      subTitle.setTheClass(sourceSubTitle!=null ? sourceSubTitle.theClass() : null);
    }

    if(allowKeywords()) {
      LocalizedTitle sourceKeywords= keywords(sourceLanguageCode);
      LocalizedTitle keywords= keywords(languageCode, true);
      keywords.setTheContent(sourceKeywords!=null ? sourceKeywords.theContent() : null);
      keywords.setTheClass(sourceKeywords!=null ? sourceKeywords.theClass() : null);
    }

    if(allowHTMLHeads()) {
      LocalizedContent sourceHTMLHead= theHTMLHead(sourceLanguageCode, true);
      LocalizedContent htmlHead= theHTMLHead(languageCode, true);
      htmlHead.setTheContent(sourceHTMLHead!=null ? sourceHTMLHead.theContent() : null);
      htmlHead.setTheClass(sourceHTMLHead!=null ? sourceHTMLHead.theClass() : null);
    }
    
    if(allowContentIntroductions()) {
      LocalizedContent sourceIntroduction= introduction(sourceLanguageCode);
      LocalizedContent introduction= introduction(languageCode, true);
      introduction.setTheContent(sourceIntroduction!=null ? sourceIntroduction.theContent() : null);
      introduction.setTheClass(sourceIntroduction!=null ? sourceIntroduction.theClass() : null);
    }
    
    if(allowContentDescriptions() || flagEmbed()) {
      LocalizedContent sourceContent= content(sourceLanguageCode);
      LocalizedContent content= content(languageCode, Boolean.valueOf(true));
      content.setTheContent(sourceContent!=null ? sourceContent.theContent() : null);
      content.setTheClass(sourceContent!=null ? sourceContent.theClass() : null);
    }
    if(isMultimediaContent() || isFile()) {
      LocalizedMultimediaContent sourceMContent= multimediaContent(sourceLanguageCode);
      LocalizedMultimediaContent mContent= multimediaContent(languageCode, true);
      if(sourceMContent!=null) {
        mContent.setTheExtension(sourceMContent.theExtension());
        mContent.setTheExtensionMD(sourceMContent.theExtensionMD());
        mContent.setTheExtensionSM(sourceMContent.theExtensionSM());
        mContent.setTheMimeType(sourceMContent.theMimeType());
        mContent.setTheImageHeight(sourceMContent.theImageHeight());
        mContent.setTheImageWidth(sourceMContent.theImageWidth());
        mContent.setFlagDraft(sourceMContent.flagDraft());
        mContent.setFlagKind(sourceMContent.flagKind());
        mContent.setTheClass(sourceMContent.theClass());
        mContent.setTheFilePath(sourceMContent.theFilePath());
        mContent.setTheImageURL(sourceMContent.theImageURL());
        mContent.setTheMimeType(sourceMContent.theMimeType());
        // A null source length is stored as 0.
        mContent.setFileLength(sourceMContent.fileLength()!=null ? sourceMContent.fileLength().longValue() : 0L);
        String thumbPath, iconPath, originalPath;
        String sourceThumbPath, sourceIconPath, sourceOriginalPath;
        thumbPath = mContent.theThumbPath();
        iconPath = mContent.theIconPath();
        originalPath = mContent.theFilePath();
        sourceThumbPath = sourceMContent.theThumbPath();
        sourceIconPath = sourceMContent.theIconPath();
        sourceOriginalPath = sourceMContent.theFilePath();
        // Files are copied only when the source has a thumbnail path that differs from the
        // target's. Plain files copy only the original, while multimedia content also copies the
        // thumbnail and icon.
        if(sourceThumbPath!=null && !sourceThumbPath.equals(thumbPath)) {
          try {
            AppSupport.cp(new File(sourceOriginalPath), new File(originalPath));
            if(isMultimediaContent()) {
              AppSupport.cp(new File(sourceThumbPath), new File(thumbPath));
              AppSupport.cp(new File(sourceIconPath), new File(iconPath));
            }
          } catch (IOException e) {
            // A copy failure is only logged. The fields already copied above stay set.
            LOG.error("error copying multimedia files", e);
          }
        }
      }
    }
    
    // Only localizable models are synced. Each target metadata takes its value from the first
    // source-language metadata with the same model. With no such source, the value is left
    // unchanged.
    if(metaDataPreset()!=null) {
      NSArray<XTMetaData> metadatas= localizedMetaDatas(languageCode, true);
      EOQualifier qualifier = ERXQ.equals(XTMetaData.MODEL_KEY+"."+XTMetaDataModel.FLAG_LOCALIZABLE_KEY, true);
       
      metadatas= EOQualifier.filteredArrayWithQualifier(metadatas, qualifier);
      
      for(XTMetaData metaData: metadatas) {
        if(metaData.model()!=null) {
          qualifier = ERXQ.and(
              ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, sourceLanguageCode),
              ERXQ.equals(XTMetaData.MODEL_KEY, metaData.model())
          );
          NSArray<XTMetaData> mainLanguageMetadatas = this.metaDatas(qualifier);
          if(mainLanguageMetadatas.count()>0) {
            XTMetaData mainLangMetaData = (XTMetaData)mainLanguageMetadatas.objectAtIndex(0);
            LOG.debug("updating metadata: "+mainLangMetaData.theObjectValue()+" lang: "+mainLangMetaData.theLanguageCode());
            LOG.debug("to lang: "+metaData.theLanguageCode());
            metaData.setTheObjectValue(mainLangMetaData.theObjectValue());
          } 
        }
      }      
    }
  }
  
  /**
   * Saves the whole editing context, so any other pending changes in it are committed as well.
   */
  public void resetTheName() {
    setTheName(null);
    editingContext().saveChanges();
  }

  /**
   * Nothing is saved here, so the caller must save. Uploaded files are deleted from disk right
   * away, before the editing context is saved.
   */
  public void emptyContentsForLanguage(String languageCode) {
    if(allowTitles()) {
      LocalizedTitle t = title(languageCode);
      if(t!=null) { 
        t.setTheContent(null);
      }
    }
    if(allowSubtitles()) {
      LocalizedTitle t = subtitle(languageCode);
      if(t!=null) { 
        t.setTheContent(null);
      }
    }
    if(allowContentIntroductions()) {
      LocalizedContent c = introduction(languageCode);
      if(c!=null) {
        c.setTheContent(null);
        c.setTheContentText(null);
        c.setTheContentEditable(null);
      }
    }
    if(allowContentDescriptions()) {
      LocalizedContent c = content(languageCode);
      if(c!=null) {
        c.setTheContent(null);
        c.setTheContentText(null);
        c.setTheContentEditable(null);
      }
    }
    if(allowUpload()) {
      LocalizedMultimediaContent mc = multimediaContent(languageCode);
      if(mc!=null) {
        if(mc.filesListWithKey()!=null) {
          for(File f: mc.filesListWithKey().allValues()) {
            f.delete();
          }
        }
        mc.setTheExtension(null);
        mc.setTheMimeType(null);
        mc.setTheImageHeight(null);
        mc.setTheImageWidth(null);
      }
    }
    // The localized name is removed from the relationship and deleted, not just emptied.
    XTContainerName name= theLocalizedName(languageCode);
    if(name!=null) {
      removeFromTheLocalizedNamesRelationship(name);
      editingContext().deleteObject(name);
    } 
  }
  
  public static void RebuildContainerPrivileges(XTContainer c) {
    NSTimestamp start = new NSTimestamp(); 
    try {
      LOG.debug("RebuildContainerPrivileges: "+c.idXTContainer());
      EOEditingContext ec = c.editingContext();
      NSArray<XTContainerGroupPrivilege> privileges;
      if(c.hasAdminUsersGroups()) {
        NSArray<XTUsersGroup> adminUsersGroups = c.adminUsersGroups();
        EOQualifier qualifier = ERXQ.is(XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY, c.idXTContainer());
        privileges = XTContainerGroupPrivilege.fetchXTContainerGroupPrivileges(ec, qualifier, null);
        // Migration runs only when the container has no privilege rows at all. If any row exists,
        // the adminUsersGroups relationship is left as it is.
        if(privileges.count()==0) {
          for(XTUsersGroup usersGroup: adminUsersGroups) {
            // AddUsersGroupPrivilege saves on its own for each group. The save after the loop
            // commits the relationship removals.
            AddUsersGroupPrivilege(c, usersGroup);
            c.removeFromAdminUsersGroupsRelationship(usersGroup);
          }
          ec.saveChanges();
        }
      }
    } finally {
      // Elapsed milliseconds are logged even when the rebuild throws.
      LOG.debug((new NSTimestamp()).getTime()-start.getTime()+"ms");
    }
  }
  
  public static ReentrantLock AddUsersGroupPrivilegeLock= new ReentrantLock(); 
  
  public static XTContainerGroupPrivilege UsersGroupPrivilege(XTContainer c, XTUsersGroup g) {
    EOQualifier qualifier = ERXQ.and(
        ERXQ.equals(XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY, c.idXTContainer()),
        ERXQ.equals(XTContainerGroupPrivilege.ID_XT_USERS_GROUP_KEY, g.idXTUsersGroup()));
    try {
      return XTContainerGroupPrivilege.fetchRequiredXTContainerGroupPrivilege(c.editingContext(), qualifier);
    } catch (IllegalStateException e) {  
    } catch (NoSuchElementException e) { 
    }
    return null;
  }
  
  /**
   * A static lock, shared with DeleteUsersGroupPrivilege, makes the check-then-create step one
   * unit within this JVM, so two threads cannot both find no row and both insert one for the same
   * container and group.
   */
  public static XTContainerGroupPrivilege AddUsersGroupPrivilege(XTContainer c, XTUsersGroup g) {
    AddUsersGroupPrivilegeLock.lock();
    try {
      EOQualifier qualifier = ERXQ.and(
          ERXQ.equals(XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY, c.idXTContainer()),
          ERXQ.equals(XTContainerGroupPrivilege.ID_XT_USERS_GROUP_KEY, g.idXTUsersGroup()));
      try {
        return XTContainerGroupPrivilege.fetchRequiredXTContainerGroupPrivilege(c.editingContext(), qualifier);
      } catch (IllegalStateException e) {  
      } catch (NoSuchElementException e) {
        EOEditingContext editingContext= c.editingContext();
        XTContainerGroupPrivilege priv= XTContainerGroupPrivilege.createXTContainerGroupPrivilege(editingContext);
        priv.setTheContainerRelationship(c);
        priv.setTheUsersGroupRelationship(g);
        priv.setFlagPrivilege(100);
        editingContext.saveChanges();
        return priv;
      }
    } finally {
      // The lock is released even when the fetch or saveChanges throws.
      AddUsersGroupPrivilegeLock.unlock();
    }
    return null;
  }

  public static void DeletePrivilegeForUsersGroup(XTContainer c, XTUsersGroup ug) {
    // Any failure is ignored and nothing is deleted, including no matching privilege or more than
    // one.
    try {
      XTContainerGroupPrivilege priv= XTContainerGroupPrivilege.fetchRequiredXTContainerGroupPrivilege(
          c.editingContext(),
              ERXQ.and(new EOQualifier[] {
                ERXQ.equals(XTContainerGroupPrivilege.ID_XT_CONTAINER_KEY, c.idXTContainer()),
                ERXQ.equals(XTContainerGroupPrivilege.ID_XT_USERS_GROUP_KEY, ug.idXTUsersGroup()),
              }));
      DeleteUsersGroupPrivilege(priv);
    } catch(Exception e) {
    }
  }
  
  public static void DeleteUsersGroupPrivilege(XTContainerGroupPrivilege priv) {
    AddUsersGroupPrivilegeLock.lock();
    try {
      // Both relationships are cleared before the object is deleted from its own editing context.
      // Failures are printed and not rethrown, so callers cannot tell whether the delete happened.
      priv.setTheContainerRelationship(null);
      priv.setTheUsersGroupRelationship(null);
      EOEditingContext editingContext= priv.editingContext();
      priv= priv.localInstanceIn(editingContext);
      editingContext.deleteObject(priv);
      editingContext.saveChanges();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      AddUsersGroupPrivilegeLock.unlock();
    }
  }
  
  /**
   * Sorts the containers by the given orderings, renumbers their positions
   * starting from 1 and returns them sorted by position.
   */
  public static NSArray<XTContainer> ApplyCustomOrder(NSArray<XTContainer> containers, NSArray<EOSortOrdering> sortOrderings) {
    if(containers!=null) {
      NSMutableArray<XTContainer> allObjects = containers.mutableClone();
      if(sortOrderings!=null) {
        EOSortOrdering.sortArrayUsingKeyOrderArray(allObjects, sortOrderings);
      }
      for(int i=0; i<allObjects.count(); i++) {
        ((XTContainer)allObjects.objectAtIndex(i)).setThePosition(i+1);
      }
      EOSortOrdering.sortArrayUsingKeyOrderArray(allObjects, (NSArray)XTS.posAscs());
      return allObjects;
    }
    return null;
  }
  
  public static NSArray<XTContainer> MoveUpContainer(XTContainer container, NSArray<XTContainer> containers, NSArray<EOSortOrdering> sortOrderings) {
    if(containers!=null) {
      NSMutableArray<XTContainer> allObjects= containers.mutableClone();
      // Renumbering first keeps positions contiguous, so swapping with the neighbour is always one
      // step. For example, with positions 1, 2 and 3, moving index 2 up gives it 2 and gives the
      // former index 1 the value 3.
      allObjects= ApplyCustomOrder(allObjects, sortOrderings).mutableClone();

      int currentIndex= 0;
      currentIndex= allObjects.indexOf(container);

      // Nothing moves for the first element or for a container that is not in the list.
      if(currentIndex>0) {
        XTContainer previousObject= null;
        previousObject= (XTContainer)allObjects.objectAtIndex(currentIndex-1);
        if(previousObject!=null) {
          int previousObjectIndex= previousObject.thePosition();
          previousObject.setThePosition(container.thePosition());
          container.setThePosition(previousObjectIndex);
        }
        EOSortOrdering.sortArrayUsingKeyOrderArray(allObjects, XTQ.PositionOrdering());
      }
      return allObjects;
    }
    return null;
  }
    
  public static NSArray<XTContainer> MoveDownContainer(XTContainer container, NSArray<XTContainer> containers, NSArray<EOSortOrdering> sortOrderings) {
    // The containers array must not be null here, unlike in MoveUpContainer.
    NSMutableArray<XTContainer> allObjects= containers.mutableClone();
    allObjects= ApplyCustomOrder(allObjects, sortOrderings).mutableClone();

    int currentIndex= 0;
    currentIndex= allObjects.indexOf(container);

    XTContainer nextObject= null;
    try {
      // For the last element this lookup throws. The exception is caught, nothing moves, and the
      // list is returned renumbered.
      nextObject= (XTContainer)allObjects.objectAtIndex(currentIndex+1);
    } catch(IllegalArgumentException e) {
      e.printStackTrace();
    }
    if(nextObject!=null) {
      int nextObjectIndex= nextObject.thePosition();
      nextObject.setThePosition(container.thePosition());
      container.setThePosition(nextObjectIndex);
      EOSortOrdering.sortArrayUsingKeyOrderArray(allObjects, XTQ.PositionOrdering());
    }
    return allObjects;
  }
  
  public static final String THUMB_PREFIX= "thumb";
  public static final String ICON_PREFIX= "icon";
  
  public static String IndexedKeys[]= new String[] {
      THE_NAME_KEY,
  };
  public static NSArray<String> IndexedKeysArray = new NSArray(IndexedKeys);
  
  @Deprecated
  public static XTContainer ContainerWithName(EOEditingContext editingContext, WORequest request, String name, XTUser user) {
    return fetchXTContainerWithName(editingContext, name, user);
  }

  @Deprecated
  public static XTContainer ContainerWithName(EOEditingContext editingContext, String name, XTUser user) {
    return fetchXTContainerWithName(editingContext, name, user);
  }
  
  /**
   * Returns null for a null editing context or name, for no match, and for any fetch failure such
   * as several matches.
   */
  public static XTContainer fetchXTContainerWithName(EOEditingContext editingContext, String name, XTUser user) {
    XTContainer container= null;
    if(editingContext==null || name==null)
      return container;
    EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
      XTQ.name(editingContext, name),
      XTQ.baseQualifier(user),
    });
    try {
      container = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
    } catch (Exception e) {
      
    }
    return container;
  }
  
  public static XTContainer fetchXTContainerWithName(EOEditingContext editingContext, String name) {
    XTContainer container= null;
    if(editingContext==null || name==null)
      return container;
    // No user-based qualifier is applied here, unlike the three-argument form.
    EOQualifier qualifier = XTQ.name(editingContext, name);
    try {
      container = XTContainer.fetchRequiredXTContainer(editingContext, qualifier);
      return container;
    } catch (Exception e) {
      
    }
    return container;
  }
  
  public NSArray<XTContainer> containers(boolean fetch, XTUser user, String clazz) {
    return containers(fetch, user, clazz, null, false, false, false, false, null);
  }

  public NSArray<XTContainer> containers(boolean fetch, XTUser user, String clazz, String position, NSArray<EOSortOrdering> sortOrderings) {
    return containers(fetch, user, clazz, position, false, false, false, false, sortOrderings);
  }

  public NSArray<XTContainer> containers(boolean fetch, XTUser user, String clazz, String position) {
    return containers(fetch, user, clazz, position, false, false, false, false, null);
  }
  
  /**
   * This is the only overload that can include drafts. The XTClass overloads need a non-null
   * class.
   */
  public NSArray<XTContainer> containers(XTUser user, XTClass clazz, String position, boolean drafts) {
    return containers(true, user, clazz.name(), position, drafts, false, false, false, null);
  }

  /**
   * Overloads without a fetch argument pass false.
   */
  public NSArray<XTContainer> containers(XTUser user, String clazz, NSArray<EOSortOrdering> sortOrderings) {
    return containers(false, user, clazz, null, false, false, false, false, sortOrderings);
  }

  public NSArray<XTContainer> containers(XTUser user, String clazz, String position, NSArray<EOSortOrdering> sortOrderings) {
    return containers(false, user, clazz, position, false, false, false, false, sortOrderings);
  }
  
  public NSArray<XTContainer> containers(XTUser user, String clazz) {
    return containers(false, user, clazz, null, false, false, false, false, null);
  }
  
  public NSArray<XTContainer> containers(XTUser user, XTClass clazz) {
    return containers(false, user, clazz.name(), null, false, false, false, false, null);
  }
  
  public NSArray<XTContainer> containers(XTUser user, String clazz, String position) {
    return containers(false, user, clazz, position, false, false, false, false, null);
  }
  
  public NSArray<XTContainer> containers(XTUser user, XTClass clazz, String position) {
    return containers(false, user, clazz.name(), position, false, false, false, false, null);
  }
     
 
}
