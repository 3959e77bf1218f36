/*
 * Backs the editing form for a single XTContainer record. Language, editing context and user are
 * each resolved lazily, first from an enclosing XTEditingComponent parent, then from a binding,
 * then from session defaults. Derived values (layout positions, direct action names, categories,
 * localized labels, flag URLs) are cached in fields, so the record and language setters must clear
 * them. setInEditingRecord installs a record, adds contents for the editing language, rebuilds
 * privileges and may pick the only layout position. The actions change the record in its editing
 * context and return null, and saveTemplate writes the current content to an HTML file.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Implementing XTEditingComponent lets nested editing components ask this one for its language,
 * editing context, user and selected record.
 */
public class EditXTContainer extends ERXComponent implements
		XTEditingComponent {

	public EditXTContainer(WOContext context) {
		super(context);
	}

	@Override
	public String languageCode() {
		// Resolved once and cached until setInEditingRecord or setLanguageCode clears it. If the
		// parent yields null, the binding test below fails too, because the binding is absent, so
		// the session's admin language and then "ita" apply.
		if (languageCode == null) {

			// The parent is consulted only when there is no languageCode binding, so an explicit
			// binding always takes precedence over an inherited value.
			if (!bindingKeys().contains("languageCode")
					&& (parent() instanceof XTEditingComponent)) {
				languageCode = ((XTEditingComponent) parent()).languageCode();
				if (languageCode != null) {
					return languageCode;
				}
			}
			if (bindingKeys().contains("languageCode")) {
				languageCode = (String) valueForBinding(("languageCode"));
				if (languageCode != null) {
					return languageCode;
				}
			}

			// Fall back
			languageCode = xtroSession().adminLanguageCode() != null ? xtroSession()
					.adminLanguageCode() : "ita";
		}
		return languageCode;
	}

	/**
	 * Both the global "enableTags" property and the per-class one must be true. For a record of
	 * class NEWS the second key is "enableTags.NEWS".
	 */
	public boolean enableTags() {

		XtroSession h = XtroSession.handler(session());
		Boolean general = (Boolean) h.propertyFactory().valueForKey(
				"enableTags");
		Boolean custom = (Boolean) h.propertyFactory().valueForKey(
				"enableTags." + inEditingRecord().flagContainerClass());
		return general && custom;

	}

	public LocalizedContent currentLanguageContent() {
		return inEditingRecord().content(languageCode(),
				(Boolean) true);
	}

	/**
	 * The position is checked against the parent container and the record's class before it is
	 * stored. Clearing _layoutPositions makes theLayoutPositions() query again, so the new entry
	 * shows up. Returning null redisplays the current page.
	 */
	public WOActionResults addLayoutPositionAction() {
		if ((newLayoutPosition != null)
				&& (inEditingRecord().container() != null)) {
			XTProperty.checkPosition(inEditingRecord().container(),
					inEditingRecord().flagContainerClass(), newLayoutPosition);
			inEditingRecord().setFlagLayoutPosition(newLayoutPosition);
			newLayoutPosition = null;
			_layoutPositions = null;
		}
		return null;
	}

	/**
	 * Clearing the cached name list makes currentContainerDirectActionNames() rebuild it from the
	 * record, which now includes the new action.
	 */
	public WOActionResults addDirectActionNameAction() {
		if (newDirectActionName != null) {
			inEditingRecord().setTheDirectAction(newDirectActionName);
			newDirectActionName = null;
			currentContainerDirectActionNames = null;
		}

		return null;
	}

	/**
	 * With "it.weltelix.bs3" unset or false the grid class is "row-fluid", otherwise "row".
	 */
	public String rowClass() {
		return bs2() ? "row-fluid" : "row";
	}

	public boolean bs3() {
		// Defaults to false, so rowClass() yields the Bootstrap 2 class unless the property is
		// set.
		return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3", false);
	}

	public boolean bs2() {
		return !bs3();
	}

	public String displayStringForLocalizableMenu() {
		// Localization is tried only when the session has selected languages. A null result, an
		// empty result or any exception falls back to the raw key in currentString.
		if (xtroSession().selectedLanguages() != null) {
			try {
				String displayStringForLocalizableMenu = ((ERXSession) session())
						.localizer().localizedStringForKey(currentString);

				if (displayStringForLocalizableMenu != null
						&& displayStringForLocalizableMenu.length() > 0)
					return displayStringForLocalizableMenu;
			} catch (Exception e) {

			}
		}
		return currentString;
	}

	public String itemClass() {
		// Only the first item of the repetition, at index 0, gets the "active" class.
		if (index == 0) {
			return "active item";
		}
		return "item";
	}

	public NSArray<XTContainer> images() {
		// Only child containers that are not deleted and match the multimedia-contents qualifier
		// are returned.
		return inEditingRecord().containers(
				ERXQ.and(new EOQualifier[] { XTQ.NotDeleted(),
						XTQ.MultimediaContentsQualifier() }));

	}

	public String currentContainerDirectActionNameLocalized() {
		// The raw key is appended in brackets so editors see both forms, e.g. a translation "News"
		// for key "newsList" becomes "News [newsList]". Null is returned when the localizer gives
		// null.
		String currentContainerDirectActionNameLocalized = ((ERXSession) session())
				.localizer().localizedStringForKey(currentString);
		if (currentContainerDirectActionNameLocalized != null) {
			currentContainerDirectActionNameLocalized = currentContainerDirectActionNameLocalized
					+ " [" + currentString + "]";
		}
		return currentContainerDirectActionNameLocalized;
	}

	public boolean allowPositioning() {
		// A selector makes sense only with at least two positions. With exactly one,
		// setInEditingRecord has already assigned it.
		return (inEditingRecord().allowPositioning() || ((inEditingRecord()
				.isContent()) && inEditingRecord().allowPositioning()))
				&& layoutPositions() != null && layoutPositions().count() > 1;
	}

	public NSArray layoutPositions() {

		// The record-specific list takes precedence. Otherwise a static list is chosen by kind:
		// contents, then sections, then all other containers.
		if (theLayoutPositions() != null) {
			return theLayoutPositions();
		} else {

			if (inEditingRecord().isContent()) {
				return XTContainer.layoutPositionsForContents();
			} else if (inEditingRecord().isSection()) {
				return XTContainer.layoutPositionsForSection();
			} else {
				return XTContainer.layoutPositions();
			}
		}
	}

	public String theStandardDirectActionLocalized() {
		// The Wonder localizer returns the key itself when there is no translation, so this never
		// shows a blank for an untranslated action.
		return ((ERXSession) session()).localizer()
				.localizedStringForKeyWithDefault(
						inEditingRecord().theStandardDirectAction());
	}

	private NSArray<String> theLayoutPositions() {
		// The result is cached per record. setInEditingRecord, setTheDirectActionName and
		// addLayoutPositionAction reset it, and a null result is queried again on the next call.
		if (_layoutPositions == null) {
			_layoutPositions = XTContainer.LayoutPositions(inEditingRecord());
		}
		return _layoutPositions;
	}

	public String theDirectActionNameLocalized() {

		// Computed on the first call after the record has a direct action, then kept. While the
		// action is null the method returns null and tries again next time.
		if (theDirectActionNameLocalized == null
				&& inEditingRecord().theDirectAction() != null) {
			theDirectActionNameLocalized = ((ERXSession) session())
					.localizer()
					.localizedStringForKeyWithDefault(
							inEditingRecord().theDirectAction());
		}

		return theDirectActionNameLocalized;
	}

	public String flagLayoutPositionLocalized() {

		// Same caching as theDirectActionNameLocalized, keyed on the record's layout position
		// being non-null.
		if (flagLayoutPositionLocalized == null
				&& inEditingRecord().flagLayoutPosition() != null) {
			flagLayoutPositionLocalized = ((ERXSession) session()).localizer()
					.localizedStringForKeyWithDefault(
							inEditingRecord().flagLayoutPosition());
		}

		return flagLayoutPositionLocalized;
	}

	public void setInEditingRecord(XTContainer newInEditingRecord) {
		// Caches are reset before the record is assigned, so languageCode() and
		// theLayoutPositions() below are resolved afresh for the new record.
		languageCode = null;
		_layoutPositions = null;
		inEditingRecord = newInEditingRecord;

		// When the editing language differs from the record's main language, contents for that
		// language are added to the record on behalf of the current user.
		if (inEditingRecord != null
				&& languageCode() != null
				&& !languageCode().equals(
						inEditingRecord().flagMainLanguageCode())) {
			XTContainer.addLanguageContentsToContainer(user(), languageCode(),
					inEditingRecord);
		}

		if (newInEditingRecord != null) {
			XTContainer.RebuildContainerPrivileges(newInEditingRecord);
			// With exactly one allowed position it is assigned at once, so no choice is left to
			// the editor.
			if (theLayoutPositions() != null
					&& theLayoutPositions().count() == 1) {
				newInEditingRecord
						.setFlagLayoutPosition(theLayoutPositions()
								.objectAtIndex(0));
			}
		}

	}

	public String theDirectActionName() {
		return inEditingRecord().theDirectAction();
	}

	public void setTheDirectActionName(String theDirectActionName) {
		_layoutPositions = null;

		// The old name is read first, because after the set below it can no longer be used to find
		// the container actions bound to it.
		String prevDirectAction = inEditingRecord().theDirectAction();
		inEditingRecord().setTheDirectActionName(theDirectActionName);

		// Actions are re-pointed only for a real rename between two non-null names. Switching from
		// "list" to "grid" moves every XTContainerAction named "list" to "grid".
		if (theDirectActionName != null && prevDirectAction != null
				&& !prevDirectAction.equals(theDirectActionName)) {

			NSArray<XTContainerAction> actions = inEditingRecord()
					.theContainerActions(
							ERXQ.is(XTContainerAction.THE_DIRECT_ACTION_NAME_KEY,
									prevDirectAction));

			for (XTContainerAction xtContainerAction : actions) {
				xtContainerAction.setTheDirectActionName(theDirectActionName);
			}

		}

	}

	public boolean homePublishable() {

		// True when the record has a parent container and that parent is not the site.
		return inEditingRecord() != null
				&& inEditingRecord().container() != null
				&& (!inEditingRecord().container().isSite() || (inEditingRecord()
						.container() != null && !inEditingRecord().container()
						.isSite()));

	}

	private NSMutableArray<String> currentContainerDirectActionNames;
	private Boolean hasDirectActionNames;

	public Boolean hasDirectActionNames() {
		// Evaluated once and cached for the component's lifetime.
		if (hasDirectActionNames == null) {
			hasDirectActionNames = currentContainerDirectActionNames() != null
					&& currentContainerDirectActionNames().count() > 0;
		}
		return hasDirectActionNames;
	}

	public NSArray<String> currentContainerDirectActionNames() {

		// Built only when a record is present, otherwise null is returned and the build is retried
		// later.
		if (currentContainerDirectActionNames == null
				&& inEditingRecord() != null) {

			// The record's list of available names is reset first, so the clone reflects its
			// current state rather than an earlier cached one.
			inEditingRecord().resetTheAvailableDirectActionNames();

			currentContainerDirectActionNames = inEditingRecord()
					.theAvailableDirectActionNames().mutableClone();

			// The record's current name is put at the front if the available names lack it, so the
			// popup can still show the current selection.
			if (inEditingRecord().theDirectActionName() != null
					&& !currentContainerDirectActionNames
							.contains(inEditingRecord().theDirectActionName())) {
				currentContainerDirectActionNames.add(0, inEditingRecord()
						.theDirectActionName());
			}

		}

		return currentContainerDirectActionNames;
	}

	public XTContainer currentContainer;
	public String currentString;

	// options area

	public boolean showOptionsArea() {
		// The options area shows when the global "showFlagHomePublished" property is true, when a
		// title or introduction option applies, or when the record is a content or a section.
		return ((Boolean) XtroSession.handler(session()).propertyFactory()
				.valueForKey("showFlagHomePublished"))
				|| ((showTitle && inEditingRecord().allowTitles() && allowTitlePublishing())
						|| (showIntroduction && allowContentIntroductions() && extraOptions())
						|| (inEditingRecord().isContent()) || (inEditingRecord()
						.isSection()));
	}

	/**
	 * Default CSS classes for the rich-text areas, overridable by properties. The current...Class
	 * methods prefix them with "noEditor_" when the editor is off.
	 */
	private String introTextAreaClass = XtroProperties
			.stringForKeyWithDefault("XT.DEFAULT.INTRO_TEXT_AREA_CLASS",
					"xtSimpleEditor");
	private String descriptionTextAreaClass = XtroProperties
			.stringForKeyWithDefault("XT.DEFAULT.DESCRIPTION_TEXT_AREA_CLASS",
					"xtAdvancedEditor");
	public XTContainer currentCategory;
	public XTContainer currentSubCategory;

	/**
	 * Defaults to true. It gates title publishing for sections and contents and the introduction
	 * option in showOptionsArea().
	 */
	private Boolean extraOptions = true;
	private String _currentLanguageflagURL;
	private String _mainLanguageflagURL;
	private String languageCode;

	public Boolean categorySelected() {
		// Reports whether the category of the current checkbox row is among the record's related
		// containers.
		return inEditingRecord().relatedContainers().contains(currentCategory);
	}

	public void setCategorySelected(Boolean categorySelected) {

		// A null value counts as unchecked, and the relationship is removed only when it exists,
		// so unchecking an unrelated category does nothing.
		if (categorySelected != null && categorySelected) {
			inEditingRecord().addToRelatedContainersRelationship(currentCategory);
		} else {
			if (categorySelected()) {
				inEditingRecord().removeFromRelatedContainersRelationship(
						currentCategory);
			}
		}

	}

	public Boolean subCategorySelected() {
		return inEditingRecord().relatedContainers()
				.contains(currentSubCategory);
	}

	public void setSubCategorySelected(Boolean categorySelected) {

		// Same add and remove rule as setCategorySelected, applied to the current subcategory.
		if (categorySelected != null && categorySelected) {
			inEditingRecord().addToRelatedContainersRelationship(
					currentSubCategory);
		} else {
			if (subCategorySelected()) {
				inEditingRecord().removeFromRelatedContainersRelationship(
						currentSubCategory);
			}
		}

	}

	public int index;

	public boolean notLastRelatedContainers() {
		// False only for the last related container. With three related containers, indexes 0 and
		// 1 yield true and index 2 yields false.
		return inEditingRecord() != null
				&& inEditingRecord().relatedContainers() != null
				&& inEditingRecord().relatedContainers().count() != index + 1;
	}

	/********************** OPTIONS *******************************/

	public void setExtraOptions(Boolean extraOptions) {
		this.extraOptions = extraOptions;
	}

	public Boolean extraOptions() {
		return extraOptions;
	}

	public boolean allowTitlePublishing() {

		// The per-class property wins. For class PAGE the key is "XT.PAGE.allowTitlePublishing".
		// Without it, titles are publishable only for sections and contents while extraOptions is
		// on.
		boolean allowTitlePublishing = XtroProperties
				.booleanForKeyWithDefault("XT."
						+ inEditingRecord().flagContainerClass()
						+ ".allowTitlePublishing", false);

		if (allowTitlePublishing) {
			return true;
		} else {

			return extraOptions()
					&& inEditingRecord() != null
					&& (inEditingRecord().isSection() || inEditingRecord()
							.isContent());

		}

	}

	/* CACHES MANAGEMENT */

	public void clearCaches() {
		// Only the current-language flag URL depends on languageCode, so setLanguageCode clears
		// just this cache.
		_currentLanguageflagURL = null;
	}

	/******************* DATA ENTRY *************************/
	public String descriptionTextAreaClass() {
		return descriptionTextAreaClass;
	}

	public String introTextAreaClass() {
		return introTextAreaClass;
	}

	public void setIntroTextAreaClass(String value) {
		this.introTextAreaClass = value;
	}

	public void setDescriptionTextAreaClass(String descriptionTextAreaClass) {
		this.descriptionTextAreaClass = descriptionTextAreaClass;
	}

	public String flagCurrentLanguageURL() {

		if (_currentLanguageflagURL == null) {
			// With the default folder and language "eng" this gives "/interface/flags/16/eng.png".
			_currentLanguageflagURL = "/"
					+ XtroProperties.stringForKeyWithDefault(
							"belmedor.flagFolderURL",
							"interface/flags/16/") + languageCode() + ".png";
		}
		return _currentLanguageflagURL;
	}

	public String flagMainLanguageURL() {

		if (_mainLanguageflagURL == null) {
			// Built from the record's main language code and cached. setInEditingRecord does not
			// reset it.
			_mainLanguageflagURL = "/"
					+ XtroProperties.stringForKeyWithDefault(
							"belmedor.flagFolderURL",
							"interface/flags/16/") + inEditingRecord().flagMainLanguageCode()
					+ ".png";
		}
		return _mainLanguageflagURL;
	}

	public boolean noEditor() {
		// The editor is off when the session-wide switch says so or when the record does not allow
		// the advanced editor.
		return XtroSession.handler(session()).noAdvancedEditor()
				|| !inEditingRecord().flagAllowAdvancedEditor();
	}

	public NSArray<XTContainer> categories() {

		if (categories == null) {
			// The result is a two-level flattened list. Top-level site categories allowed for the
			// record's class come in position order, each followed by its direct category
			// children. A (A1, A2) and B give A, A1, A2, B.
			NSMutableArray<XTContainer> cats = new NSMutableArray();

			EOQualifier qualifier = ERXQ
					.and(new EOQualifier[] {
							XTClass.CATEGORY.qualifier(),
							XTContainer.THE_ALLOWED_CLASSES_FOR_RELATIONSHIP
									.contains(inEditingRecord()
											.flagContainerClass()) });

			categories = site().containers(qualifier,
					ERXS.ascs(XTContainer.THE_POSITION_KEY), false);

			for (XTContainer c : categories) {
				cats.add(c);
				if (c.hasContainers()) {

					NSArray<XTContainer> subcategories = c.containers(
							XTClass.CATEGORY.qualifier(), XTS.posAscs(), false);
					for (XTContainer ss : subcategories) {
						cats.add(ss);
					}
				}
			}
			// The flattened list is stored as an immutable copy, replacing the intermediate query
			// result held in the same field.
			categories = cats.immutableClone();
		}
		return categories;
	}

	public boolean hasCategories() {
		return categories() != null && !categories().isEmpty();
	}

	private NSArray<XTContainer> categories;

	public XTContainer site() {

		// The site is looked up once through this component's editing context and then kept.
		if (site == null) {
			site = AppSupport.Site(editingContext());
		}
		return site;
	}

	public XtroSession xtroSession() {
		return XtroSession.handler(session());
	}

	public void setCurrentTitle(LocalizedTitle localizedTitle) {
		
	}
	
	/** interfaccia editingContext */
	private EOEditingContext editingContext;

	/** interfaccia user */

	private XTUser user;

	public XTContainer inEditingRecord() {
		return inEditingRecord;
	}

	@Override
	public void setLanguageCode(String value) {
		clearCaches();
		languageCode = value;
	}

	public void setNoEditor(boolean value) {
		XtroSession.handler(session()).setNoAdvancedEditor(value);
	}

	public WOActionResults toggleEditor() {

		// Flips the session-wide switch, so the change applies to every editor in the session, not
		// just this record.
		if (noEditor()) {
			// enable editor!
			setNoEditor(false);
		} else {
			// disable editor!
			setNoEditor(true);
		}

		return null;
	}

	public String currentIntroTextAreaClass() {

		if (noEditor()) {
			// With the editor off the default becomes "noEditor_xtSimpleEditor".
			return "noEditor_" + introTextAreaClass();
		} else {
			return introTextAreaClass();
		}
	}

	public String currentDescriptionTextAreaClass() {

		if (noEditor()) {
			return "noEditor_" + descriptionTextAreaClass();
		} else {
			return descriptionTextAreaClass();
		}
	}

	private String introductionDivisionClasses = "introduction introduction-data-entry hidden";

	public String introductionDivisionClasses() {
		return introductionDivisionClasses;
	}

	public void setIntroductionDivisionClasses(
			String introductionDivisionClasses) {
		this.introductionDivisionClasses = introductionDivisionClasses;
	}

	private Boolean showTitleFileUpload = true;

	public Boolean showTitleFileUpload() {
		return showTitleFileUpload;
	}

	public void setShowTitleFileUpload(Boolean showTitleFileUpload) {
		this.showTitleFileUpload = showTitleFileUpload;
	}

	private Boolean disableIntroduction;

	public Boolean getDisableIntroduction() {
		// An unset value counts as false.
		if (disableIntroduction == null) {
			disableIntroduction = false;
		}
		return disableIntroduction;
	}

	public void setDisableIntroduction(Boolean disableIntroduction) {
		this.disableIntroduction = disableIntroduction;
	}

	private Boolean allowContentIntroductions;

	public boolean allowContentIntroductions() {
		// Cached the first time a record is present, so later changes to disableIntroduction do
		// not alter the result.
		if (allowContentIntroductions == null && inEditingRecord() != null) {
			allowContentIntroductions = inEditingRecord()
					.allowContentIntroductions() && !getDisableIntroduction();
		}
		return allowContentIntroductions;
	}

	public void setAllowContentIntroductions(boolean allowContentIntroductions) {
		this.allowContentIntroductions = allowContentIntroductions;
	}

	public WOActionResults saveTemplate() throws IOException {

		LocalizedTitle t = inEditingRecord().title(languageCode());
		LocalizedContent c = inEditingRecord().content(languageCode());

		// The current-language title names the file. Without title content the record's id is used
		// instead, and accents are then removed.
		String title = t.hasContent() ? t.theContent() : inEditingRecord()
				.idXTContainer().toString();

		title = AppSupport.removeAccents(title);

		String filePath = AppSupport.EditorTemplateFolderPath() + "/" + title
				+ ".html";

		int i = 0;

		File file = new File(filePath);

		// A counter is appended until the name is free. If "Home.html" exists, "Home1.html" is
		// tried, then "Home2.html", and so on.
		while (file.exists()) {

			i++;
			filePath = AppSupport.EditorTemplateFolderPath() + "/" + title + i
					+ ".html";

			file = new File(filePath);

		}

		File folder = new File(AppSupport.EditorTemplateFolderPath() + "/");
		// A title containing separators or "../" could resolve outside the folder. Such a file is
		// rejected with an IOException before anything is created.
		if (!isInsideFolder(file, folder)) {
			throw new IOException("Template file outside template folder: "
					+ file.getName());
		}

		// The file is created, then filled with the current-language content. Write errors inside
		// WriteContentFile are printed and not rethrown.
		file.createNewFile();
		WriteContentFile(c.theContent(), file);

		return null;
	}

	private static boolean isInsideFolder(File file, File folder)
			throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a folder "/t" from matching a sibling path such as
		// "/templates/x" by prefix.
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	public static void WriteContentFile(String content, File f) {
		try {

			// FileWriter uses the platform default encoding, and closing the PrintWriter also
			// closes the FileWriter.
			FileWriter outFile = new FileWriter(f);
			PrintWriter out = new PrintWriter(outFile);

			// Write text to file
			out.print(content);
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean htmlTemplatesEnabled() {
		return AppSupport.EnableTemplates();
	}

	private Boolean allowTextEditorSelection = true;

	public Boolean allowTextEditorSelection() {
		// The component-level switch and the record's advanced-editor flag must both be true.
		return allowTextEditorSelection
				&& inEditingRecord().flagAllowAdvancedEditor();
	}

	public void setAllowTextEditorSelection(Boolean allowTextEditorSelection) {
		this.allowTextEditorSelection = allowTextEditorSelection;
	}

	/**** interfaccia defines *****/

	public boolean showTitle = true;
	public boolean showSubtitle = true;
	public boolean showIntroduction = true;
	public boolean showContent = true;
	public boolean showKeywords = true;
	public boolean showStylesheet = true;

	/**** interfaccia XTEditingComponent *****/
	private NSArray _layoutPositions;
	private String theDirectActionNameLocalized;
	private String flagLayoutPositionLocalized;
	/**
	 * Input values read by addLayoutPositionAction and addDirectActionNameAction, which clear them
	 * after use.
	 */
	public String newLayoutPosition;
	public String newDirectActionName;
	private XTContainer site;
	private XTContainer inEditingRecord;

	public boolean allowRelatedCategories() {
		// Since && binds tighter than ||, a true showCategories enables related categories
		// whatever the record allows.
		return inEditingRecord() != null && !inEditingRecord().isProduct()
				&& inEditingRecord().allowRelatedCategories()
				|| getShowCategories();
	}

	private Boolean showCategories = false;

	public Boolean getShowCategories() {
		return showCategories;
	}

	public void setShowCategories(Boolean showCategories) {
		this.showCategories = showCategories;
	}

	@Override
	public XTContainer selectedRecord() {
		return inEditingRecord();
	}

	@Override
	public XTUser user() {
		// Without a set user, the session's admin user is brought into this component's editing
		// context, so relationship edits stay in one context. The result is null when there is no
		// admin user.
		if (user == null && xtroSession().adminUser() != null) {
			user = xtroSession().adminUser().localInstanceIn(
					editingContext());
		}
		return user;
	}

	@Override
	public void setSelectedRecord(XTContainer c) {
		setInEditingRecord(c);
	}

	@Override
	public void setUser(XTUser u) {
		// The given user is always moved into this component's editing context before it is
		// stored.
		if (u != null) {
			user = u.localInstanceIn(editingContext());
		} else {
			user = null;
		}

	}

	@Override
	public EOEditingContext editingContext() {

		// The selected record's context is preferred, then the parent's when there is no binding,
		// then the binding. A null result is not cached and is resolved again.
		if (editingContext == null) {

			if (selectedRecord() != null) {
				editingContext = selectedRecord().editingContext();
				return editingContext;
			}

			if (!bindingKeys().contains("editingContext")
					&& (parent() instanceof XTEditingComponent)) {
				editingContext = ((XTEditingComponent) parent())
						.editingContext();
			} else if (bindingKeys().contains(("editingContext"))) {
				editingContext = (EOEditingContext) valueForBinding("editingContext");
			}
			return editingContext;
		}
		return editingContext;
	}

	@Override
	public void setEditingContext(EOEditingContext ec) {
		editingContext = ec;
	}

	/**** interfaccia Xtro Errors *****/

	public boolean showTitleDraftFlag = true;
	public String theTitleLabel;
	public String theDescriptionLabel;

	private NSMutableArray errorsStrings;

	@Override
	public NSMutableArray errorsStrings() {
		if (errorsStrings == null) {
			errorsStrings = new NSMutableArray();
		}
		return errorsStrings;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// Each render starts with an empty error list, so messages collected for an earlier
		// response are not shown again.
		errorsStrings = new NSMutableArray<String>();
		super.appendToResponse(response, context);
	}

}
