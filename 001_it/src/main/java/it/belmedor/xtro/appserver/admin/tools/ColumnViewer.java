/*
 * Renders one column of the container tree in the admin: it lists the children of the record being
 * edited, or the site itself when none is set, or deleted containers in trash view, and builds the
 * CSS classes and grouping markup for each row. Lists come from backendContainers, which filters
 * by class, hidden and deleted flags and user read rights, then moves non-default layout positions
 * to the end. List-level caches are cleared by setInEditingRecord and row-level caches by
 * setCurrentContainer. setCurrentContainer also keeps the previous row's position, so
 * currentContainer and index must be set row by row in display order for the position groups to
 * open and close correctly.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.extensions.eof.ERXSortOrdering;
import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTContainersDeleted;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class ColumnViewer extends ERXComponent {

	/**
	 * Per-row cache for currentTitle; setCurrentContainer clears it.
	 */
	private String currentTitle;

	public ColumnViewer(WOContext context) {
		super(context);
	}

	/**
	 * Resolves currentClazz, a class name set from outside, to its XTClass and returns that
	 * class's icon CSS class.
	 */
	public String currentClazzIcon() {
		return XTClass.valueOf(currentClazz).theIconClass();
	}

	/**
	 * False when no record is being edited, so at site level files are never offered here;
	 * otherwise the record's class decides.
	 */
	public boolean allowSubFiles() {

		if (inEditingRecord() != null) {
			if (inEditingRecord().theClass().permittSubContainersOfClass(XTClass.FILE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as allowSubFiles, applied to multimedia contents.
	 */
	public boolean allowSubMultimediaContents() {
		
		if (inEditingRecord() != null) {
			if (inEditingRecord().theClass().permittSubContainersOfClass(XTClass.MULTIMEDIA_CONTENT)) {
				return true;
			}
		}
		return false;
	}

	public String currentClazzLocalized() {
		return ((ERXSession) session()).localizer().localizedStringForKeyWithDefault(XTClass.valueOf(currentClazz).localizerName());
	}

	public String clazzFileLocalized() {
		return ((ERXSession) session()).localizer().localizedStringForKeyWithDefault(XTClass.FILE.localizerName());
	}

	public String clazzMultimediaContentLocalized() {
		return ((ERXSession) session()).localizer().localizedStringForKeyWithDefault(XTClass.MULTIMEDIA_CONTENT.localizerName());
	}

	public String currentTitle() {
		if (currentTitle == null) {
			currentTitle = XTContainerHelper.title(currentContainer(), languageCode, true);
		}
		return currentTitle;
	}

	private NSMutableArray<String> theContainerClasses = null;
	private NSArray<XTContainer> sortedContainers;

	/**
	 * Built on first call from the column classes, keeping those the edited record's class accepts
	 * as children, or those SITE accepts when no record is set.
	 */
	public NSMutableArray<String> theContainerClasses() {

		if (theContainerClasses == null) {
			theContainerClasses = new NSMutableArray<String>();
			NSMutableArray<String> classes = XTContainer.classesForColumns().mutableClone();
			for (String clazz : classes) {
				if (inEditingRecord() != null) {
					boolean permittSubContainersOfClass = inEditingRecord().theClass().permittSubContainersOfClass(clazz);
					if (permittSubContainersOfClass) {
						theContainerClasses.add(clazz);
					}
				} else {
					if (XTClass.SITE.permittSubContainersOfClass(clazz)) {
						theContainerClasses.add(clazz);
					}
				}
			}
			// FILE and MULTIMEDIA_CONTENT are always dropped, even when permitted, because
			// allowSubFiles and allowSubMultimediaContents report on them.
			theContainerClasses.remove(XTClass.FILE.name());
			theContainerClasses.remove(XTClass.MULTIMEDIA_CONTENT.name());
		}
		return theContainerClasses;
	}

	private static Logger LOG = Logger.getLogger(ColumnViewer.class);

	private static NSArray<EOSortOrdering> BackendDefaultSortOrderings;

	public boolean showCategories;
	public boolean showBrands;

	/**
	 * Built once and shared by every instance: layout position and class (both case-insensitive),
	 * then position, then primary key, so rows that tie on everything else still come back in a
	 * fixed order.
	 */
	public static NSArray<EOSortOrdering> BackendDefaultSortOrderings() {

		if (BackendDefaultSortOrderings == null) {
			BackendDefaultSortOrderings = (NSArray<EOSortOrdering>) XTContainer.FLAG_LAYOUT_POSITION.ascInsensitive()
					.then(XTContainer.FLAG_CONTAINER_CLASS.ascInsensitive()).then(XTContainer.THE_POSITION.asc())
					.then(XTContainer.ID_XT_CONTAINER.asc());
		}
		return BackendDefaultSortOrderings;
	}

	public String containerIconClass() {
		return currentContainer().theIconClass();
	}

	/**
	 * Intentionally ignores the value; editingContext is always derived from the edited record.
	 */
	public void setEditingContext(EOEditingContext value) {
	}

	/**
	 * Uses the edited record's own editing context, so fetched children and the local user
	 * instance share it with the record; falls back to the session default at site level.
	 */
	public EOEditingContext editingContext() {

		if (inEditingRecord() != null && inEditingRecord().editingContext() != null) {
			return inEditingRecord().editingContext();
		}
		return session().defaultEditingContext();
	}

	/**
	 * Row index, read by oddEvenClass, positionDivTags and positionDivEndTags.
	 */
	private int _index;

	public int index() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public Boolean bs3 = false;
	private Boolean viewTrash;
	private XTContainer currentContainer;
	private String previousContainerClass;
	private String previousContainerPosition;

	private XTContainer inEditingRecord;
	private NSArray<EOSortOrdering> sortOrderings;
	private Boolean allowSorting;
	private Boolean hasSortedContainers;

	public Boolean viewTrash() {
		return viewTrash;
	}

	public void setViewTrash(Boolean viewTrash) {
		this.viewTrash = viewTrash;
	}

	public XTContainer currentContainer() {
		return currentContainer;
	}

	/**
	 * True for the first row, when there is no previous position, and whenever the position
	 * differs from the previous row's, ignoring case. Rows at "center", "center", "left" give
	 * true, false, true. A row with no position of its own gives false.
	 */
	public boolean hasChangedPosition() {

		if (previousContainerPosition == null) {
			return true;
		}

		if (currentContainer().flagLayoutPosition() != null && !currentContainer().flagLayoutPosition().equalsIgnoreCase(previousContainerPosition)) {
			return true;
		}

		return false;
	}

	public boolean isDefaultPosition() {

		if (currentContainer() != null && currentContainer().flagLayoutPosition() != null && currentContainer().flagLayoutPosition().equalsIgnoreCase(XTContainer.DefaultLayoutPosition)) {
			return true;
		}

		return false;
	}

	/**
	 * Records the outgoing row's class and position before switching, then nulls every per-row
	 * cache so the next row's title, CSS classes, child check, action check and sortable flag are
	 * recomputed.
	 */
	public void setCurrentContainer(XTContainer currentContainer) {

		if (this.currentContainer != null) {
			this.previousContainerClass = this.currentContainer.flagContainerClass();
			this.previousContainerPosition = this.currentContainer.flagLayoutPosition();
		} else {

			this.previousContainerClass = null;
			this.previousContainerPosition = null;
		}

		this.hasSubContainers = null;
		this.currentTitle = null;
		this.currentContainer = currentContainer;
		this._anchorClasses = null;
		this.hasURLs = null;
		this.isSortable = null;
		this.wrapperClass = null;
	}

	/**
	 * Opens the container browser with the clicked row as its edited record.
	 */
	public XTContainerBrowser editContent() {
		XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName(XTContainerBrowser.class.getName());
		nextPage.putInEditingRecord(currentContainer);
		return nextPage;
	}

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	/**
	 * A new parent invalidates everything tied to the list: the fetched children, trash state,
	 * sort permission and the stored ordering. customSortOrdering is reset until sortedContainers
	 * finds a UI store ordering again.
	 */
	public void setInEditingRecord(XTContainer value) {
		this.inEditingRecord = value;
		sortedContainers = null;
		deletedContainers = null;
		hasSortedContainers = null;
		emptyTrash = null;
		this.sortOrderings = null;
		this.customSortOrdering = false;
		this.allowSorting = null;

	}

	public NSArray<EOSortOrdering> sortOrderings() {
		return sortOrderings;
	}

	public void setSortOrderings(NSArray<EOSortOrdering> sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	/**
	 * The trash caches are dropped after each render so the next response queries deleted
	 * containers again and the trash icon follows deletions made in between.
	 */
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		deletedContainers = null;
		emptyTrash = null;
	}

	/**
	 * Requires the "XTContainerEditor.sort" privilege and a list shorter than the sortLimit
	 * property, 150 by default: 149 rows may be sorted, 150 may not. Cached until
	 * setInEditingRecord.
	 */
	public boolean allowSorting() {

		if (allowSorting == null) {

			boolean allowSort = ((boolean) mySession().privileges().valueForKey("XTContainerEditor.sort"));

			if (!allowSort) {
				allowSorting = false;
				return allowSorting;
			}

			Object o = XTProperty.valueOf("it.belmedor.xtro.appserver.admin.tools.ColumnViewer.sortLimit", 150);

			allowSorting = sortedContainers().count() < ((Number) o).intValue();
		}

		return allowSorting;
	}

	public boolean hasSortedContainers() {
		if (hasSortedContainers == null) {
			hasSortedContainers = (sortedContainers() != null && sortedContainers().count() > 0);
		}
		return hasSortedContainers;
	}

	/**
	 * Set by sortedContainers when the parent's UI store supplies its own ordering; anchorClasses
	 * then marks no row sortable.
	 */
	boolean customSortOrdering = false;

	/**
	 * When null, sortedContainers fills it with the column classes and removes BRAND_WRAPPER
	 * unless the "XTPropertyFactory.useBrandContainer" property is true; a value set from outside
	 * is used as given.
	 */
	public NSArray<String> columnClasses;
	private Boolean showTrash;
	private XTContainer selectedContainer;

	/**
	 * With an edited record that has children, or in trash view, the list is fetched through
	 * backendContainers and showTrash is false; otherwise the list holds only the site and
	 * showTrash is true.
	 */
	public NSArray<XTContainer> sortedContainers() {

		if (sortedContainers == null) {

			XTUIStore store = inEditingRecord() != null ? inEditingRecord().theUIStore() : null;

			if ((inEditingRecord() != null && inEditingRecord().containers() != null) || viewTrash()) {

				if (store != null && store.theSortOrdering() != null) {
					// Sort keys end up as class, then the store's ordering, then layout position,
					// position and primary key; addAll at index 2 appends after the first two.
					// Within one class the store's ordering therefore comes before layout
					// position.
					ERXSortOrdering.ERXSortOrderings sorts = ERXS.ascInsensitives(XTContainer.FLAG_CONTAINER_CLASS_KEY);
					sorts.add(store.theSortOrdering());
					sorts.addAll(2, ERXS.ascInsensitives(XTContainer.FLAG_LAYOUT_POSITION_KEY, XTContainer.THE_POSITION_KEY, XTContainer.ID_XT_CONTAINER_KEY));
					sortOrderings = sorts;
					// While set, anchorClasses marks no rows sortable; a new record clears it.
					customSortOrdering = true;
				}

				// The admin user is brought into the same editing context so the read checks run
				// against the same objects as the fetch.
				XTUser user = mySession().adminUser().localInstanceIn(editingContext());

				boolean allowBrandContainer = (boolean) XTProperty.valueOf("XTPropertyFactory.useBrandContainer", false);

				if (columnClasses == null) {
					columnClasses = new NSArray<String>(XTContainer.classesForColumns());
					if (!allowBrandContainer) {
						NSMutableArray<String> cc = columnClasses.mutableClone();
						cc.remove(XTClass.BRAND_WRAPPER.name());
						columnClasses = cc.immutableClone();
					}
				}

				// viewTrash is passed as showDeleted; when it is true backendContainers fetches
				// deleted containers from the whole editing context and ignores the parent.
				sortedContainers = backendContainers(editingContext(), columnClasses, user, inEditingRecord(), viewTrash(), sortOrderings(), store);

				showTrash = false;

			} else {
				NSMutableArray<XTContainer> containers = new NSMutableArray<XTContainer>(site());

				store = site().theUIStore();

				if (store != null && store.theSortOrdering() != null) {
					ERXSortOrdering.ERXSortOrderings sorts = ERXS.ascInsensitives(XTContainer.FLAG_CONTAINER_CLASS_KEY);
					sorts.add(store.theSortOrdering());
					sorts.addAll(2, ERXS.ascInsensitives(XTContainer.FLAG_LAYOUT_POSITION_KEY, XTContainer.THE_POSITION_KEY, XTContainer.ID_XT_CONTAINER_KEY));
					sortOrderings = sorts;
					customSortOrdering = true;
				}

				sortedContainers = containers.immutableClone();

				showTrash = true;
			}

			// Runs for every listed container, in both branches, before the list is returned.
			for (XTContainer container : sortedContainers) {
				XTContainer.RebuildContainerPrivileges(container);
			}
		}

		return sortedContainers;
	}

	public XtroSession mySession() {
		return XtroSession.handler(context());
	}

	/**
	 * Uses XTClass.classesForColumn, the default sort orderings and no UI store.
	 */
	public static NSArray<XTContainer> backendContainers(EOEditingContext ec, XTUser user, XTContainer parentContainer, boolean showDeleted) {

		return backendContainers(ec, user, parentContainer, showDeleted, null);
	}

	public static NSArray<XTContainer> backendContainers(EOEditingContext ec, XTUser user, XTContainer parentContainer, boolean showDeleted, NSArray<EOSortOrdering> sorts) {

		return backendContainers(ec, new NSArray<String>(XTClass.classesForColumn), user, parentContainer, showDeleted, sorts, null);

	}

	/**
	 * Qualifies on any of the given classes, not hidden, and either not deleted or deleted only.
	 * Deleted containers are fetched from the whole editing context; otherwise the parent's
	 * children are read, so parentContainer must be non-null then. Only containers the user can
	 * read are kept, so a null user always yields an empty list.
	 */
	public static NSArray<XTContainer> backendContainers(EOEditingContext ec, List<String> classesForColumns, XTUser user, XTContainer parentContainer, boolean showDeleted,
			NSArray<EOSortOrdering> sorts, XTUIStore uiStore) {

		ERXOrQualifier classesQualifier = ERXQ.or();

		if (uiStore != null) {

			NSMutableArray<String> cc = new NSMutableArray<String>(classesForColumns);

			// A news container lists no files or multimedia contents, and a news list container
			// lists no plain contents.
			if (uiStore.flagNewsContainer()) {
				cc.remove(XTClass.MULTIMEDIA_CONTENT.name());
				cc.remove(XTClass.FILE.name());
			}

			if (uiStore.flagNewsListContainer()) {
				cc.remove(XTClass.CONTENT.name());
			}

			classesForColumns = cc.arrayList();
		}

		for (String clazz : classesForColumns) {
			classesQualifier = classesQualifier.or(XTContainer.FLAG_CONTAINER_CLASS.is(clazz));
		}

		ERXAndQualifier qualifier = ERXQ.and(classesQualifier);

		qualifier = qualifier.and(XTContainer.FLAG_HIDDEN.isFalse().or(XTContainer.FLAG_HIDDEN.isNull()));

		if (!showDeleted) {
			qualifier = qualifier.and(XTContainer.FLAG_DELETED.isFalse().or(XTContainer.FLAG_DELETED.isNull()));
		} else {
			qualifier = qualifier.and(XTContainer.FLAG_DELETED.isTrue());
		}

		if (sorts == null) {
			sorts = BackendDefaultSortOrderings();
		}

		NSArray<XTContainer> containers = null;

		NSMutableArray<XTContainer> filteredContainers = new NSMutableArray<XTContainer>();

		if (showDeleted) {
			containers = XTContainer.fetchXTContainers(ec, qualifier, sorts);
		} else {
			containers = parentContainer.containers(qualifier, sorts, true);
		}

		if (user != null) {
			for (XTContainer xtContainer : containers) {
				boolean canRead = user.canReadContainer(xtContainer);
				if (canRead) {
					filteredContainers.add(xtContainer);
				}
			}
		}

		// Partitions while keeping order: [A center, B left, C center], with center as the default
		// position, becomes [A, C, B].
		NSArray<XTContainer> notCenterContainers = XTContainer.FLAG_LAYOUT_POSITION.ne(XTContainer.DefaultLayoutPosition).filtered(filteredContainers);

		// moves containers in a position other than the default one to the end
		filteredContainers.removeObjectsInArray(notCenterContainers);
		filteredContainers.addObjectsFromArray(notCenterContainers);

		return filteredContainers;
	}

	/**
	 * showTrash is only assigned inside sortedContainers, so the first read builds the list.
	 */
	public Boolean showTrash() {
		if (showTrash == null) {
			sortedContainers();
		}
		return showTrash;
	}

	public XTContainer getSelectedContainer() {
		return selectedContainer;
	}

	/**
	 * Clears the list so the next render refetches it; the sortable and path classes for each row
	 * depend on the selection.
	 */
	public void setSelectedContainer(XTContainer selectedContainer) {
		this.selectedContainer = selectedContainer;
		sortedContainers = null;
	}

	/**
	 * Uses eoEquals rather than reference identity, so the same record held as another object
	 * instance still counts as selected.
	 */
	public boolean itemIsSelected() {

		if (currentContainer != null && selectedContainer != null && ERXEOControlUtilities.eoEquals(currentContainer, selectedContainer)) {
			return true;
		} 
		return false;
	}

	public boolean itemInPath() {

		if ((selectedContainer != null && selectedContainer.thePathClean().contains(currentContainer))) {
			return true;
		}
		return false;
	}

	/**
	 * Concatenates the suffix and id, e.g. "suffix42" with the default suffix.
	 */
	public String idContainer() {
		if (currentContainer != null) {
			return idSuffix() + currentContainer.idXTContainer();
		}
		return null;
	}

	private String _idSuffix = "suffix";
	private String wrapperClass;

	public void setIdSuffix(String value) {
		_idSuffix = value;
	}

	public String idSuffix() {
		return _idSuffix;
	}

	/**
	 * Index 0 gives "even", 1 gives "odd".
	 */
	public String oddEvenClass() {
		return index() % 2 == 0 ? "even" : "odd";
	}

	public String currentTrashClass() {
		return emptyTrash() ? "trash-empty" : "trash-full";
	}

	private Boolean isSortable;
	public String languageCode;

	/**
	 * When not yet known, starts from false and runs anchorClasses, which may set it to true for
	 * the current row.
	 */
	public boolean isSortable() {
		if (isSortable == null) {
			this.isSortable = false;
			this.anchorClasses();
		}
		return this.isSortable;
	}

	/**
	 * Cached per row. Without a current container only the odd or even class is returned. Example:
	 * row 1, selected, published, class CONTENT, no children, path of length 2 gives "odd", the
	 * CLASS_SELECTED value, "inPath" if in the selection path, "published content empty level-2",
	 * and "user-managed" if locked.
	 */
	public String currentClass() {
		if (wrapperClass == null) {

			wrapperClass = oddEvenClass() != null ? oddEvenClass() : "";
			
			if (currentContainer != null) {
				if (itemIsSelected()) {
					wrapperClass += " " + AppSupport.CLASS_SELECTED;
				}

				if (itemInPath()) {
					if (wrapperClass != null) {
						if (wrapperClass.length() > 0) {
							wrapperClass += " inPath";
						} else {
							wrapperClass = "inPath";
						}
					} else {
						wrapperClass = "inPath";
					}
				}

				if (currentContainer != null && this.currentContainer.isPublished()) {
					if (wrapperClass.length() > 0) {
						wrapperClass += " published";
					} else {
						wrapperClass = "published";
					}
				} else {
					if (wrapperClass.length() > 0) {
						wrapperClass += " not-published";
					} else {
						wrapperClass = "not-published";
					}
				}

				// Only added when a language is bound and the container is not published in it.
				if (languageCode != null) {
					boolean isLangPub = this.currentContainer.isPublishedInLanguage(languageCode);
					if (!isLangPub) {
						wrapperClass += " not-published-current-lang";
					}
				}

				if (wrapperClass.length() > 0) {
					wrapperClass += " " + this.currentContainer.flagContainerClass().toLowerCase();
				} else {
					wrapperClass = this.currentContainer.flagContainerClass().toLowerCase();
				}

				if (hasSubContainers()) {
					if (wrapperClass.length() > 0) {
						wrapperClass += " full";
					} else {
						wrapperClass = "full";
					}
				} else {
					if (wrapperClass.length() > 0) {
						wrapperClass += " empty";
					} else {
						wrapperClass = "empty";
					}
				}

				if (wrapperClass.length() > 0) {
					wrapperClass += (" level-" + currentContainer.thePath().count());
				} else {
					wrapperClass = "level-" + currentContainer.thePath().count();
				}

				if (this.isLocked()) {
					if (wrapperClass.length() > 0) {
						wrapperClass += " user-managed";
					} else {
						wrapperClass = "user-managed";
					}
				}

			}
		}

		return wrapperClass;
	}

	private Boolean hasSubContainers;

	/**
	 * Counts with a single query instead of fetching the children: non-hidden, non-deleted
	 * containers of the column classes whose parent is the current row. Cached until
	 * setCurrentContainer.
	 */
	public boolean hasSubContainers() {
		if (hasSubContainers == null) {
			hasSubContainers = false;
			Integer count = 0;

			ERXOrQualifier classesQualifier = ERXQ.or();

			for (String clazz : XTContainer.classesForColumns()) {
				classesQualifier = classesQualifier.or(ERXQ.equals(XTContainer.FLAG_CONTAINER_CLASS_KEY, clazz));
			}

			EOQualifier notDeleted = XTContainer.FLAG_DELETED.isFalse().or(XTContainer.FLAG_DELETED.isNull());
			EOQualifier notHidden = XTContainer.FLAG_HIDDEN.isFalse().or(XTContainer.FLAG_HIDDEN.isNull());

			ERXAndQualifier qualifier = ERXQ.and(classesQualifier, notHidden, notDeleted, ERXQ.equals(XTContainer.CONTAINER_KEY, currentContainer));

			count = ERXEOControlUtilities.objectCountWithQualifier(currentContainer.editingContext(), "XTContainer", qualifier);
			hasSubContainers = count != null && count > 0;
		}
		return hasSubContainers;
	}

	public String currentContainerStyle() {
		return null;
	}

	/**
	 * A row is locked if it is user-managed itself or sits under a user-managed path.
	 */
	public boolean isLocked() {
		if (currentContainer != null && (currentContainer.userManaged() || currentContainer.isInUserManagedPath())) {
			return true;
		}
		return false;
	}

	/**
	 * Only non-embedded internet images that have a file path, looked up in the admin language
	 * with the alternative language as fallback, get a 128x128 URL. The text after the last dot
	 * must be jpg, jpeg, png, gif or svg in any case, so ".../a.PNG" passes and a URL without a
	 * dot fails.
	 */
	public String thumbURL() {
		if (currentContainer != null && !currentContainer.flagEmbed() && currentContainer.isInternetImage(mySession().adminLanguageCode())) {
			LocalizedMultimediaContent mc = currentContainer.multimedia(mySession().adminLanguageCode(), AppSupport.ALTERNATIVE_LANGUAGE_CODE);
			if (mc != null && mc.theFilePath() != null) {
				String url = currentContainer.theFileURL(mySession().adminLanguageCode(), 128, 128);
				if (url != null) {

					String[] parts = url.split("\\.");
					String ext = parts[parts.length - 1];
					if ("jpg".equalsIgnoreCase(ext) || "svg".equalsIgnoreCase(ext) || "png".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
						return url;
					}
				}
			}
		}
		return null;
	}

	public LocalizedTitle currentContainerTitle() {
		if (currentContainer != null && mySession().adminLanguageCode() != null) {
			return currentContainer.title(mySession().adminLanguageCode());
		}
		return null;

	}

	private NSArray<XTContainer> deletedContainers = null;

	/**
	 * All deleted containers the admin user can read, from the whole editing context; cleared
	 * after each render and on a new edited record.
	 */
	protected NSArray<XTContainer> deletedContainers() {
		if (deletedContainers == null) {

			XTUser user = mySession().adminUser().localInstanceIn(editingContext());
			deletedContainers = backendContainers(editingContext(), user, null, true);
		}
		return deletedContainers;
	}

	private Boolean emptyTrash = null;

	public boolean emptyTrash() {
		if (emptyTrash == null) {
			emptyTrash = deletedContainers().isEmpty();
		}
		if (emptyTrash == null) {
			emptyTrash = true;
		}
		return emptyTrash;
	}

	/**
	 * Hands the deleted containers straight to the trash page's display group.
	 */
	public WOActionResults openTrash() {
		XTContainersDeleted page = pageWithName(XTContainersDeleted.class);
		page.displayGroup.setObjectArray(deletedContainers());
		return page;
	}

	/**
	 * Appends the file extension in the admin language, e.g. "Report (pdf)"; null without a title.
	 */
	public String currentTitleContentHTMLAttributeEncoded() {
		if (currentContainer != null) {
			String fileEXT = currentContainer.theExtension(mySession().adminLanguageCode());
			if (currentContainerTitle() != null) {
				return currentContainerTitle().theContentHTMLAttributeEncoded() + (fileEXT != null ? (" (" + fileEXT + ")") : "");
			}
		}
		return null;
	}

	private String _anchorClasses;
	public String prefix = "sort-id-";

	/**
	 * The cached part starts with the lowercased class. A row becomes "sortable" only when there
	 * is a selection, no store ordering, the same path depth, layout position and class as the
	 * selection, and allowSorting. The selected row is never sortable and, unless it is the site,
	 * becomes draggable when moving is allowed. Other rows become droppable, and also draggable
	 * unless sortable.
	 */
	public String anchorClasses() {
		if (_anchorClasses == null) {

			_anchorClasses = currentContainer.flagContainerClass().toLowerCase();

			if (selectedContainer != null && !customSortOrdering) {

				int selectedPathCount = selectedContainer.thePath().count();
				int currentPathCount = currentContainer.thePath().count();

				String selectedPosition = selectedContainer.flagLayoutPosition();
				String selectedClass = selectedContainer.flagContainerClass();

				String currentPosition = currentContainer.flagLayoutPosition();
				String currentClass = currentContainer.flagContainerClass();

				if (selectedPosition != null && selectedClass != null && currentPosition != null && currentClass != null && selectedPathCount == currentPathCount
						&& selectedPosition.equals(currentPosition) && selectedClass.equals(currentClass)) {

					if (allowSorting()) {
						isSortable = true;
						_anchorClasses += " sortable";
					}
				}
			}

			if (isSortable == null) {
				isSortable = false;
			}

			if (this.itemIsSelected()) {
				isSortable = false;
				if (!this.currentContainer().isSite()) {
					_anchorClasses += allowMove() ? " draggable" : "";
				}
			} else {
				_anchorClasses += (allowMove() ? (" droppable" + (!isSortable ? (allowMove() ? " draggable" : "") : "")) : "");
			}

			// Template rows get "template", "template-selected" or, when in the selection path,
			// "template-in-path".
			String sub = itemIsSelected() ? "-selected" : "";
			if (itemInPath()) {
				sub = "-in-path";
			}

			_anchorClasses += (this.currentContainer.flagTemplate() ? (" template" + sub) : "");
		}

		// Only the prefix part is cached; "column-link", the position-leader class and the
		// currentClass classes are added again on each call.
		String returnString = _anchorClasses + " column-link" + (this.hasChangedPosition() ? " position-leader" : "") + " " + this.currentClass();
		return returnString;
	}

	private boolean allowMove() {
		// Reads the "XTContainerEditor.move" privilege on every call; nothing is cached.
		return mySession().privileges().<Boolean>valueForKey("XTContainerEditor.move");
	}

	/**
	 * Uses the UI store's column width in pixels when the edited record has one, otherwise 160px.
	 */
	public String columnStyle() {
		if (inEditingRecord() != null) {
			return inEditingRecord().theUIStore() != null && inEditingRecord().theUIStore().theColWidth() != null ? "width:" + inEditingRecord().theUIStore().theColWidth() + "px" : "width:160px";
		} else {

			return "width:160px";
		}
	}

	/**
	 * On a position change it closes the previous group except on row 0, adds the localized label
	 * for non-default positions and opens a new group, marked main for the default. Rows at
	 * center, center, left give an open main group, null, then a close, the label and a plain open
	 * group.
	 */
	public String positionDivTags() {

		String pos = ((ERXSession) session()).localizer().localizedStringForKeyWithDefault(currentContainer().flagLayoutPosition());

		String val = hasChangedPosition()
				? ((index() != 0 ? "</div>" : "")
						+ (!isDefaultPosition() ? ("<span class = \"position-leader-label\">" + pos + "</span>") : "")
						+ "<div class=\"" + ("xtcontainer-group" + (isDefaultPosition() ? " xt-container-group-main" : "")) + "\">")
				: null;

		return val;
	}

	/**
	 * Closes the last group on the final row, when index + 1 equals the list size.
	 */
	public String positionDivEndTags() {

		int count = sortedContainers().count();
		int currentIndex = index() + 1;

		boolean showEndDiv = (count == currentIndex);

		return showEndDiv ? "</div>" : null;
	}

	public String currentClazz;

	private Boolean hasURLs;

	/**
	 * Per-row cache cleared by setCurrentContainer.
	 */
	public Boolean hasURLs() {
		if (hasURLs == null) {
			hasURLs = currentContainer().hasTheContainerActions();
		}
		return hasURLs;
	}

	private XTContainer site;

	/**
	 * Looked up once per component through AppSupport; it is not reset when the edited record
	 * changes.
	 */
	public XTContainer site() {
		if (site == null) {
			site = AppSupport.Site(editingContext());
		}
		return site;
	}

	/**
	 * Falls back to the site's key at site level, matching the site-only list sortedContainers
	 * shows there.
	 */
	public String inEditingRecordPrimaryKey() {
		return inEditingRecord() != null ? inEditingRecord().primaryKey() : site().primaryKey();
	}
}
