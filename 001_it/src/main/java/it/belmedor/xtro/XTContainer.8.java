package it.belmedor.xtro;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import er.extensions.eof.ERXEOAccessUtilities;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.IOException;
import java.util.InputMismatchException;

import org.apache.log4j.Logger;

public class XTContainer extends _XTContainer
{
	private static Logger LOG;
	public static String TOP = "top";
	public static String BOTTOM = "bottom";
	public static String BLOCK = "block";
	public static String HORIZONTAL = "horizontal";
	public static String VERTICAL = "vertical";
	private Integer thePathLevel;
	private NSMutableArray<File> _fileList = null;
	private NSMutableDictionary<String, File> _filesListWithKey;
	private String theMyFolderPath;

	/**
	 * Copies this container under parentContainer and then copies its children that are not
	 * deleted. Scalar attributes are copied by key. Users, groups, linked containers, owner,
	 * author, preset and alias are shared with the original. Privileges, localized texts,
	 * metadata, address, event and product are duplicated as new objects. Returns null when level
	 * exceeds maxRecursionLevel.
	 */
	protected XTContainer _duplicate(final EOEditingContext ec, final XTContainer parentContainer, final int level, final int maxRecursionLevel) {
		// A container whose path level is 100 or more is never duplicated. The Error is thrown
		// before anything is created or saved.
		if (this.thePathLevel() > 99) {
			throw new Error("Max Depth 100");
		}
		this.__flushCaches();
		CheckIntegrity(parentContainer);
		RebuildContainerPrivileges(this);
		XTContainer.LOG.debug((Object)("level: " + level));
		XTContainer.LOG.debug((Object)("maxRecursionLevel: " + maxRecursionLevel));
		if (level <= maxRecursionLevel) {
			XTContainer.LOG.debug((Object)("duplicate: " + this));
			String tabs = "";
			for (int i = 0; i < level; ++i) {
				tabs = String.valueOf(tabs) + "\t";
			}
			final EOQualifier qualifier = (EOQualifier)XTContainer.CONTAINER.is(parentContainer).and(new EOQualifier[] { (EOQualifier)XTContainer.FLAG_LAYOUT_POSITION.is(this.flagLayoutPosition()), (EOQualifier)XTContainer.FLAG_CONTAINER_CLASS.is(this.flagContainerClass()), (EOQualifier)XTContainer.FLAG_DELETED.isFalse() });
			final EOFetchSpecification fs = new EOFetchSpecification("XTContainer", qualifier, (NSArray)null);
			ERXEOAccessUtilities.rowCountForFetchSpecification(ec, fs);
			// The copy is saved once with only its parent set. The attribute and relationship
			// values are filled in afterwards and saved again below.
			final XTContainer newContainer = XTContainer.createXTContainer(ec);
			newContainer.setContainerRelationship(parentContainer);
			newContainer.editingContext().saveChanges();
			XTContainer.LOG.debug((Object)"container created and saved");
			// The ID_ keys are removed so the value copy does not write the original's foreign
			// keys into the copy. Each of those links is set further down through its relationship
			// method, or is left empty.
			NSMutableArray<String> keys = (NSMutableArray<String>)this.attributeKeys().mutableClone();
			keys.remove(ID_AUTHOR_KEY);
			keys.remove(ID_MAIN_LANGUAGE_CONTENT_KEY);
			keys.remove(ID_MAIN_LANGUAGE_INTRO_KEY);
			keys.remove(ID_MAIN_LANGUAGE_KEYWORDS_KEY);
			keys.remove(ID_MAIN_LANGUAGE_SUBTITLE_KEY);
			keys.remove(ID_MAIN_LANGUAGE_TITLE_KEY);
			keys.remove(ID_OWNER_KEY);
			keys.remove(ID_XT_EVENT_KEY);
			keys.remove(ID_PARENT_CONTAINER_KEY);
			keys.remove(ID_XT_ADDRESS_KEY);
			keys.remove(ID_XT_CONTAINER_KEY);
			keys.remove(ID_XT_CONTAINER_ALIAS_KEY);
			keys.remove(ID_XT_MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
			keys.remove(ID_XT_META_DATA_PRESET_KEY);
			keys.remove(ID_XT_PRODUCT_KEY);
			keys.remove(ID_XT_USER_LAST_MODIFICATION_KEY);
			XTContainer.LOG.debug((Object)("Keys: " + keys));
			for (final String key : keys) {
				newContainer.takeValueForKey(this.valueForKey(key), key);
			}
			// The name is cleared so that theIdForUrl on the copy falls back to its numeric id
			// instead of repeating the original's name.
			newContainer.setTheName(null);
			XTContainer.LOG.debug((Object)"duplicating relationship...");
			for (final XTContainer c : this.relatedContainers()) {
				XTContainer.LOG.debug((Object)"duplication relatedContainers...");
				newContainer.addToRelatedContainersRelationship(c);
			}
			for (final XTContainer c : this.relatedOtherContainers()) {
				XTContainer.LOG.debug((Object)"duplication relatedOtherContainers...");
				newContainer.addToRelatedOtherContainersRelationship(c);
			}
			for (final XTUsersGroup usersGroup : this.usersGroups()) {
				XTContainer.LOG.debug((Object)"duplication usersGroups...");
				newContainer.addToUsersGroupsRelationship(usersGroup);
			}
			for (final XTUsersGroup usersGroup : this.adminUsersGroups()) {
				XTContainer.LOG.debug((Object)"duplication adminUsersGroups...");
				newContainer.addToAdminUsersGroupsRelationship(usersGroup);
			}
			for (final XTContainerGroupPrivilege priv : this.theUsersGroupPrivileges()) {
				XTContainer.LOG.debug((Object)"duplication theUsersGroupPrivileges...");
				final XTContainerGroupPrivilege newPriv = priv.duplicate(ec);
				newContainer.addToTheUsersGroupPrivilegesRelationship(newPriv);
			}
			for (final XTUser user : this.theUsers()) {
				XTContainer.LOG.debug((Object)"duplication theUsers...");
				newContainer.addToTheUsersRelationship(user);
			}
			newContainer.setOwnerRelationship(this.owner());
			XTContainer.LOG.debug((Object)"duplication setOwnerRelationship...");
			newContainer.setAuthorRelationship(this.author());
			XTContainer.LOG.debug((Object)"duplication setAuthorRelationship...");
			newContainer.setMetaDataPresetRelationship(this.metaDataPreset());
			XTContainer.LOG.debug((Object)"duplication setMetaDataPresetRelationship...");
			// The copy starts with no last modifier and no main subcontainer. The main
			// subcontainer would otherwise point at a child of the original.
			newContainer.setTheUserLastModificationRelationship(null);
			XTContainer.LOG.debug((Object)"duplication setTheUserLastModificationRelationship...");
			newContainer.setTheMainSubcontainerRelationship(null);
			XTContainer.LOG.debug((Object)"duplication setTheMainSubcontainerRelationship...");
			for (final LocalizedContent localizedContent : this.localizedContents()) {
				XTContainer.LOG.debug((Object)"duplication localizedContents...");
				localizedContent.duplicate(ec, newContainer, LOCALIZED_CONTENTS_KEY);
			}
			for (final LocalizedContent localizedContent : this.localizedIntroductions()) {
				XTContainer.LOG.debug((Object)"duplication localizedIntroductions...");
				localizedContent.duplicate(ec, newContainer, LOCALIZED_INTRODUCTIONS_KEY);
			}
			for (final LocalizedTitle localizedTitle : this.localizedKeywords()) {
				XTContainer.LOG.debug((Object)"duplication localizedKeywords...");
				localizedTitle.duplicate(ec, newContainer, LOCALIZED_KEYWORDS_KEY);
			}
			for (final LocalizedTitle localizedTitle : this.localizedSubtitles()) {
				XTContainer.LOG.debug((Object)"duplication localizedSubtitles...");
				localizedTitle.duplicate(ec, newContainer, LOCALIZED_SUBTITLES_KEY);
			}
			for (final LocalizedTitle localizedTitle : this.localizedTitles()) {
				XTContainer.LOG.debug((Object)"duplication localizedTitles...");
				localizedTitle.duplicate(ec, newContainer, LOCALIZED_TITLES_KEY);
			}
			for (final LocalizedMultimediaContent multimediaContent : this.localizedMultimediaContents()) {
				XTContainer.LOG.debug((Object)"duplication localizedMultimediaContents...");
				multimediaContent.duplicate(ec, newContainer, LOCALIZED_MULTIMEDIA_CONTENTS_KEY);
			}
			final NSArray<XTMetaData> datas = (NSArray<XTMetaData>)this.metaDatas();
			for (final XTMetaData metaData : datas) {
				XTContainer.LOG.debug((Object)"duplication metaDatas...");
				final XTMetaData duplicated = metaData.duplicate();
				newContainer.addToMetaDatasRelationship(duplicated);
			}
			if (this.address() != null) {
				XTContainer.LOG.debug((Object)"duplication address...");
				this.address().duplicate(ec, newContainer);
			}
			if (this.theEvent() != null) {
				XTContainer.LOG.debug((Object)"duplication theEvent...");
				// The duplicated event is linked both ways and is also added to events, so
				// hasEvents and the events list agree on the copy.
				final XTEvent newEvent = this.theEvent().duplicate(ec);
				newEvent.setContainerRelationship(newContainer);
				newContainer.setTheEventRelationship(newEvent);
				newContainer.addToEventsRelationship(newEvent);
			}
			if (this.mainLanguageContent() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageContent...");
				final LocalizedContent content = this.mainLanguageContent().duplicate(ec, newContainer, MAIN_LANGUAGE_CONTENT_KEY);
				newContainer.setMainLanguageContentRelationship(content);
			}
			if (this.mainLanguageIntro() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageIntro...");
				final LocalizedContent content = this.mainLanguageIntro().duplicate(ec, newContainer, MAIN_LANGUAGE_INTRO_KEY);
				newContainer.setMainLanguageIntroRelationship(content);
			}
			if (this.mainLanguageKeyword() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageKeyword...");
				final LocalizedTitle title = this.mainLanguageKeyword().duplicate(ec, newContainer, MAIN_LANGUAGE_KEYWORD_KEY);
				newContainer.setMainLanguageKeywordRelationship(title);
			}
			if (this.mainLanguageMultimediaContent() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageMultimediaContent...");
				final LocalizedMultimediaContent multimediaContent = this.mainLanguageMultimediaContent().duplicate(ec, newContainer, MAIN_LANGUAGE_MULTIMEDIA_CONTENT_KEY);
				newContainer.setMainLanguageMultimediaContentRelationship(multimediaContent);
			}
			if (this.mainLanguageSubtitle() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageSubtitle...");
				final LocalizedTitle title = this.mainLanguageSubtitle().duplicate(ec, newContainer, MAIN_LANGUAGE_SUBTITLE_KEY);
				newContainer.setMainLanguageSubtitleRelationship(title);
			}
			if (this.mainLanguageTitle() != null) {
				XTContainer.LOG.debug((Object)"duplication mainLanguageTitle...");
				final LocalizedTitle title = this.mainLanguageTitle().duplicate(ec, newContainer, MAIN_LANGUAGE_TITLE_KEY);
				newContainer.setMainLanguageTitleRelationship(title);
			}
			if (this.product() != null) {
				XTContainer.LOG.debug((Object)"duplication product...");
				this.product().duplicate(ec, newContainer);
			}
			if (this.aliasContainer() != null) {
				XTContainer.LOG.debug((Object)"duplication aliasContainer...");
				newContainer.setAliasContainerRelationship(this.aliasContainer());
			}
			// All lifecycle dates restart at the start of today and the expiration is cleared. The
			// display date is moved only when the property is true and the copied value is not
			// null, so an empty display date stays empty.
			newContainer.setTheCreationDate(XTDAUtils.TodayStart());
			newContainer.setTheExpirationDateBE(null);
			newContainer.setTheModificationDate(XTDAUtils.TodayStart());
			newContainer.setThePublishedDate(XTDAUtils.TodayStart());
			if (XtroProperties.booleanForKeyWithDefault("it.weltelix.updateDateToDisplay", false) && newContainer.dateToDisplay() != null) {
				newContainer.setDateToDisplay(XTDAUtils.TodayStart());
			}
			newContainer.setFlagLock(false);
			// The copy is saved before its children are duplicated, so each child is attached to a
			// parent that is already stored.
			ec.saveChanges();
			for (final XTContainer subContainer : this.containers()) {
				// A null deleted flag counts as not deleted.
				if (subContainer.flagDeleted() != null && subContainer.flagDeleted()) {
					continue;
				}
				subContainer._duplicate(newContainer.editingContext(), newContainer, level, 4);
			}
			return newContainer;
		}
		return null;
	}

	private void moveFile(final File source, final File destination) throws IOException {
		AppSupport.copyFiles(source, destination, true);
	}

	public void moveTo(final XTContainer newParentContainer) {
		final XTContainer containerToMove = this;
		final EOEditingContext ec = this.editingContext();
		// A null target or an alias target makes the call a silent no-op. Nothing is logged and
		// nothing is thrown.
		if (newParentContainer == null || newParentContainer.aliasContainer() != null) {}
		else if (newParentContainer.thePath().contains(containerToMove)) {
			XTContainer.LOG.error((Object)"new parent container path contains the container to move");
		}
		else if (containerToMove.container() == null) {
			XTContainer.LOG.error((Object)"Container is site");
		}
		else if (!newParentContainer.permittSubContainersOfClass(containerToMove.flagContainerClass())) {
			XTContainer.LOG.error((Object)("Container does not allow child of " + containerToMove.flagContainerClass().toLowerCase() + " class"));
		}
		else {
			XTContainer.LOG.debug((Object)("Moving container: " + this));
			final int previousParentContainerID = containerToMove.container().idXTContainer();
			final int currentNewParentContainerID = newParentContainer.idXTContainer();
			if (previousParentContainerID == currentNewParentContainerID) {
				XTContainer.LOG.warn((Object)"No need to move... parent container is the same");
				// A move to the current parent is reported to the caller as an exception, not
				// ignored like the other refusals.
				throw new InputMismatchException("no need to move container");
			}
			final boolean hasMainLanguageMultimediaContent = containerToMove.mainLanguageMultimediaContent() != null;
			NSDictionary<String, File> mainLanguageFilesToCopy = null;
			if (hasMainLanguageMultimediaContent) {
				mainLanguageFilesToCopy = (NSDictionary<String, File>)new NSDictionary((NSDictionary)containerToMove.mainLanguageMultimediaContent().filesListWithKey());
			}
			// The file maps are copied into new dictionaries before the parent changes. The paths
			// rebuilt after the move point at the destination, and these snapshots keep the source
			// paths. Each title and multimedia item is snapshotted the same way, keyed by its
			// object.
			NSDictionary<String, File> filesToCopy = (NSDictionary<String, File>)new NSDictionary((NSDictionary)containerToMove.filesListWithKey());
			final NSMutableDictionary<LocalizedMultimediaContent, NSDictionary<String, File>> filesMC = (NSMutableDictionary<LocalizedMultimediaContent, NSDictionary<String, File>>)new NSMutableDictionary();
			for (final LocalizedMultimediaContent mc : containerToMove.localizedMultimediaContents()) {
				filesMC.setObjectForKey(mc.filesListWithKey(), mc);
			}
			final NSMutableDictionary<LocalizedTitle, NSDictionary<String, File>> filesLT = (NSMutableDictionary<LocalizedTitle, NSDictionary<String, File>>)new NSMutableDictionary();
			final NSMutableArray<LocalizedTitle> allTitles = (NSMutableArray<LocalizedTitle>)new NSMutableArray();
			if (containerToMove.mainLanguageTitle() != null) {
				allTitles.addObject(containerToMove.mainLanguageTitle());
			}
			if (containerToMove.mainLanguageSubtitle() != null) {
				allTitles.addObject(containerToMove.mainLanguageSubtitle());
			}
			if (containerToMove.mainLanguageKeyword() != null) {
				allTitles.addObject(containerToMove.mainLanguageKeyword());
			}
			if (containerToMove.localizedTitles() != null) {
				allTitles.addObjectsFromArray((NSArray)containerToMove.localizedTitles());
			}
			if (containerToMove.localizedSubtitles() != null) {
				allTitles.addObjectsFromArray((NSArray)containerToMove.localizedSubtitles());
			}
			if (containerToMove.localizedKeywords() != null) {
				allTitles.addObjectsFromArray((NSArray)containerToMove.localizedKeywords());
			}
			for (final LocalizedTitle t : allTitles) {
				filesLT.setObjectForKey(t.filesListWithKey(), t);
			}
			// Changing the parent and then flushing local values makes filesListWithKey rebuild
			// its paths under the new parent. Each entry is paired with its snapshot by key, for
			// example "theThumbPath" old to "theThumbPath" new.
			containerToMove.setContainerRelationship(newParentContainer);
			containerToMove.flushLocalVars();
			NSDictionary<String, File> filesDestination = (NSDictionary<String, File>)new NSDictionary((NSDictionary)containerToMove.filesListWithKey());
			for (String key : filesDestination.allKeys()) {
				final File oldFile = (File)filesToCopy.objectForKey(key);
				// A source file that is missing is only logged. The other files are still moved
				// and the parent change is still saved.
				if (oldFile.exists()) {
					final File newFile = (File)filesDestination.objectForKey(key);
					try {
						MoveFile(oldFile, newFile);
					}
					catch (IOException e) {}
				}
				else {
					NSLog.err.appendln(String.valueOf(oldFile.getAbsoluteFile()) + " does not exist");
				}
				containerToMove.__flushCaches();
			}
			// The multimedia caches are flushed first, so the destination paths are recomputed
			// from the new location and not served from before the move.
			if (hasMainLanguageMultimediaContent && mainLanguageFilesToCopy != null) {
				containerToMove.mainLanguageMultimediaContent().flushCaches();
				filesDestination = (NSDictionary<String, File>)new NSDictionary((NSDictionary)containerToMove.mainLanguageMultimediaContent().filesListWithKey());
				for (String key : filesDestination.allKeys()) {
					final File oldFile = (File)mainLanguageFilesToCopy.objectForKey(key);
					if (oldFile.exists()) {
						final File newFile = (File)filesDestination.objectForKey(key);
						try {
							MoveFile(oldFile, newFile);
						}
						catch (IOException e) {}
					}
					else {
						NSLog.err.appendln(String.valueOf(oldFile.getAbsoluteFile()) + " does not exist");
					}
				}
			}
			for (LocalizedTitle o : filesLT.allKeys()) {
				filesToCopy = (NSDictionary<String, File>)filesLT.objectForKey(o);
				XTContainer.LOG.debug((Object)("moving title: " + o.userPresentableDescription()));
				filesDestination = o.filesListWithKey();
				XTContainer.LOG.debug((Object)("filesDestination: " + filesDestination));
				for (final String key : filesDestination.allKeys()) {
					XTContainer.LOG.debug((Object)("key: " + key));
					final File oldFile = (File)filesToCopy.objectForKey(key);
					if (oldFile.exists()) {
						final File newFile = (File)filesDestination.objectForKey(key);
						try {
							MoveFile(oldFile, newFile);
						}
						catch (IOException e) {}
					}
					else {
						XTContainer.LOG.error((Object)(String.valueOf(oldFile.getAbsoluteFile()) + " does not exist"));
					}
				}
			}
			for (LocalizedMultimediaContent mc : filesMC.allKeys()) {
				filesToCopy = (NSDictionary<String, File>)filesMC.objectForKey(mc);
				filesDestination = mc.filesListWithKey();
				for (final String key : filesDestination.allKeys()) {
					final File oldFile = (File)filesToCopy.objectForKey(key);
					if (oldFile.exists()) {
						final File newFile = (File)filesDestination.objectForKey(key);
						try {
							MoveFile(oldFile, newFile);
						}
						catch (IOException e) {}
					}
					else {
						XTContainer.LOG.error((Object)(String.valueOf(oldFile.getAbsoluteFile()) + " does not exist"));
					}
				}
			}
			// Inheritance is reapplied only when the new parent defines one, it differs from this
			// container's own inheritance, and this container is not flagged as founder. It runs
			// before the save, so the parent change and the inheritance change are saved together.
			if (newParentContainer.theInheritance() != null && (this.theInheritance() == null || !this.theInheritance().equals(newParentContainer.theInheritance())) && (this.flagFounder() == null || !this.flagFounder())) {
				final String parentInheritance = (newParentContainer != null) ? newParentContainer.theInheritance() : null;
				this.applyInheritance(parentInheritance, newParentContainer.theInheritance());
			}
			// The file moves above happen on disk before this save.
			ec.saveChanges();
			containerToMove.__flushCaches();
			XTContainer.LOG.debug((Object)"done");
		}
	}

	/**
	 * Runs the external cp with an argument array, so no shell is involved and paths with spaces
	 * stay single arguments. The call blocks until the process ends.
	 */
	public static void CopyFile(final File source, final File destination)
			throws IOException {
		final Runtime r = Runtime.getRuntime();
		final Process p = r.exec(new String[] { "cp", source.getAbsolutePath(), destination.getAbsolutePath() });
		String command = "";
		// This string is built only for the debug log. It is not what gets executed.
		for (final String s : new String[] { "cp", source.getAbsolutePath(), destination.getAbsolutePath() }) {
			command = String.valueOf(command) + s + " ";
		}
		XTContainer.LOG.debug((Object)command);
		try {
			p.waitFor();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as CopyFile but runs mv, so the source path no longer exists after a successful run.
	 */
	public static void MoveFile(final File source, final File destination) throws IOException {
		final Runtime r = Runtime.getRuntime();
		final Process p = r.exec(new String[] { "mv", source.getAbsolutePath(), destination.getAbsolutePath() });
		String command = "";
		for (final String s : new String[] { "mv", source.getAbsolutePath(), destination.getAbsolutePath() }) {
			command = String.valueOf(command) + s + " ";
		}
		XTContainer.LOG.debug((Object)command);
		try {
			p.waitFor();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String theMimeType() {
		// The MIME type is derived from the extension only while none is stored, and the result is
		// written back. Once it is set, a later change of extension does not update it. For
		// example, "JPG" becomes image/jpeg.
		if (super.theMimeType() == null && this.theExtension() != null) {
			if (this.theExtension().equalsIgnoreCase("jpg") || this.theExtension().equalsIgnoreCase("jpeg") || this.theExtension().equalsIgnoreCase("jpe")) {
				this.setTheMimeType("image/jpeg");
			}
			if (this.theExtension().equalsIgnoreCase("gif")) {
				this.setTheMimeType("image/gif");
			}
			if (this.theExtension().equalsIgnoreCase("png")) {
				this.setTheMimeType("image/png");
			}
			if (this.theExtension().equalsIgnoreCase("webp")) {
				this.setTheMimeType("image/webp");
			}
			if (this.theExtension().equalsIgnoreCase("pdf")) {
				this.setTheMimeType("application/pdf");
			}
			if (this.theExtension().equalsIgnoreCase("tiff") || this.theExtension().equalsIgnoreCase("tif")) {
				this.setTheMimeType("image/tiff");
			}
			// The general lookup is used only when none of the extensions listed above matched.
			if (super.theMimeType() == null) {
				this.setTheMimeType(MimeTypeForExtension(this.theExtension()));
			}
		}
		return super.theMimeType();
	}

	/**
	 * The name is preferred when present. Otherwise the numeric id is used, for example 42 gives
	 * "42".
	 */
	public String theIdForUrl() {
		if (this.theName() != null) {
			return this.theName();
		}
		return this.idXTContainer().toString();
	}

	public void updateImageSizes() {}

	@Override
	public boolean hasEvents() {
		return this.theEvent() != null;
	}

	@Deprecated
	public XTEvent event() {
		return this.theEvent();
	}

	/**
	 * Lists only the paths that exist on disk, in the order thumb, icon, file, folder. The list is
	 * built on the first call and then reused.
	 */
	public NSArray<File> filesList() {
		if (this._fileList == null) {
			this._fileList = (NSMutableArray<File>)new NSMutableArray();
			File f = null;
			if (this.theThumbPath() != null) {
				f = new File(this.theThumbPath());
				if (f.exists()) {
					this._fileList.addObject(f);
				}
			}
			if (this.theIconPath() != null) {
				f = new File(this.theIconPath());
				if (f.exists()) {
					this._fileList.addObject(f);
				}
			}
			if (this.theFilePath() != null) {
				f = new File(this.theFilePath());
				if (f.exists()) {
					this._fileList.addObject(f);
				}
			}
			if (this.theFolderPath() != null) {
				f = new File(this.theFolderPath());
				if (f.exists()) {
					this._fileList.addObject(f);
				}
			}
		}
		return (NSArray<File>)this._fileList;
	}

	@Override
	public void setContainerRelationship(final XTContainer value) {
		// Caches are flushed before the parent changes, because the cached paths depend on where
		// the container sits.
		this.__flushCaches();
		if (value != null) {
			// The new parent's child cache is cleaned so it can pick up this container.
			value.cleanTheContainers();
		}
		super.setContainerRelationship(value);
	}

	/**
	 * Unlike filesList, this keeps paths whether or not they exist and uses theMyFolderPath. The
	 * keys are the property names, which moveTo uses to pair old and new locations.
	 */
	public NSDictionary<String,File> filesListWithKey() {
		if (this._filesListWithKey == null) {
			this._filesListWithKey = (NSMutableDictionary<String,File>)new NSMutableDictionary();
			File f = null;
			if (this.theThumbPath() != null) {
				f = new File(this.theThumbPath());
				this._filesListWithKey.setObjectForKey(f, "theThumbPath");
			}
			if (this.theIconPath() != null) {
				f = new File(this.theIconPath());
				this._filesListWithKey.setObjectForKey(f, "theIconPath");
			}
			if (this.theFilePath() != null) {
				f = new File(this.theFilePath());
				this._filesListWithKey.setObjectForKey(f, "theFilePath");
			}
			if (this.theMyFolderPath() != null) {
				f = new File(this.theMyFolderPath());
				this._filesListWithKey.setObjectForKey(f, "theMyFolderPath");
			}
		}
		return (NSDictionary<String,File>)this._filesListWithKey;
	}

	public void setShowMultimediaContentsHorizontally(final boolean aValue) {
		// Passing false selects the opposite orientation, so the horizontal and vertical flags
		// always end up as a pair.
		if (aValue) {
			this.setTheMultimediaContentsOrientation(XTContainer.HORIZONTAL);
		}
		else {
			this.setTheMultimediaContentsOrientation(XTContainer.VERTICAL);
		}
	}

	public boolean showMultimediaContentsHorizontally() {
		// A null orientation makes both horizontal and vertical report false.
		return this.theMultimediaContentsOrientation() != null && this.theMultimediaContentsOrientation().equals(XTContainer.HORIZONTAL);
	}

	public void setShowMultimediaContentsVertically(final boolean aValue) {
		if (aValue) {
			this.setTheMultimediaContentsOrientation(XTContainer.VERTICAL);
		}
		else {
			this.setTheMultimediaContentsOrientation(XTContainer.HORIZONTAL);
		}
	}

	public boolean showMultimediaContentsVertically() {
		return this.theMultimediaContentsOrientation() != null && this.theMultimediaContentsOrientation().equals(XTContainer.VERTICAL);
	}

	public boolean showMultimediaContentsOnTop() {
		return this.theMultimediaContentsPosition() != null && this.theMultimediaContentsPosition().equals(XTContainer.TOP);
	}

	public boolean showMultimediaContentsBlock() {
		return this.theMultimediaContentsAlignment() != null && this.theMultimediaContentsAlignment().equals(XTContainer.BLOCK);
	}

	public boolean showMultimediaContentsOnBottom() {
		return this.theMultimediaContentsPosition() != null && this.theMultimediaContentsPosition().equals(XTContainer.BOTTOM);
	}

	static {
		XTContainer.LOG = Logger.getLogger((Class)XTContainer.class);
	}
}
