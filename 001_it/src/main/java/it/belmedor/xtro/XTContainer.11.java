package it.belmedor.xtro;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.extensions.XTContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTLoggerUtilities;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTContainer extends _XTContainer {

	private static Logger LOG = Logger.getLogger(XTContainer.class);
	private static NSArray<String> classesForColumns;

	public static String DefaultLayoutPosition = XTContainer.PositionCenter;

	@Override
	public void validateForInsert() throws NSValidation.ValidationException {
		super.validateForInsert();
		if (editingContext() != null && XTLogger.getLogOperation() && AppSupport.EnableXTLogger())
			(((XtroApplication) ERXApplication.application()).support()).xtLogger().logOperation(editingContext().userInfo(), "Insert", "Inserting XTContainer with class: " + flagContainerClass(), (this.getClass()), idXTContainer());
		// The insert notifications carry the container object itself. The update and delete
		// notifications carry idXTContainer() instead.
		NSNotificationCenter.defaultCenter().postNotification(ContainerInsertNotificationManager, this);

	}

	@Override
	public void willUpdate() {
		// The modification date is stored before super.willUpdate() so that it is part of the same
		// save and shows up in changesFromSnapshot below.
		takeStoredValueForKey(new NSTimestamp(), THE_MODIFICATION_DATE_KEY);
		super.willUpdate();
		try {
			// A child update forces a log entry even when there is no original snapshot. The flag
			// is cleared only inside this branch, so it stays set while operation logging is off.
			if (XTLogger.getLogOperation() && (__originalSnapshot() != null || this.updateFromChild)) {
				if (AppSupport.EnableXTLogger()) {
					XTLoggerUtilities l = (((XtroApplication) ERXApplication.application()).support()).xtLogger();
					if (!this.updateFromChild) {
						NSDictionary<String, Object> di = this.changesFromSnapshot(this.__originalSnapshot());
						// The condition is true whenever the change dictionary is non-empty, so an
						// update that only touched the modification date is still logged.
						if (di != null && (di.allKeys().count() != 1 || !di.allKeys().contains(THE_MODIFICATION_DATE_KEY) || di.allKeys().count() > 0 || this.updateFromChild)) {
							if (editingContext() != null)
								l.logOperation(editingContext().userInfo(), "Update", "Updating XTContainer with class: " + flagContainerClass(), (this.getClass()), idXTContainer());
						}
					}
					else {
						l.logOperation(editingContext().userInfo(), "Update", "Updating XTContainer with class: " + flagContainerClass(), (this.getClass()), idXTContainer());
					}
				}
				this.updateFromChild = false;
			}
			// Cache invalidation and the update notification run on every willUpdate, logged or
			// not. Any exception here is printed and swallowed so the save continues.
			XTContent.CleanContentCacheForContainer(idXTContainer());
			AppSupport.FlushContainerAccessCache(idXTContainer(), null);
			NSNotificationCenter.defaultCenter().postNotification(ContainerUpdateNotificationManager, idXTContainer());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didUpdate() {
		super.didUpdate();
		NSNotificationCenter.defaultCenter().postNotification(ContainerDidUpdateNotificationManager, idXTContainer());
		XTQ.clearCaches();
		XTContainerHelper.flushCaches();
	}

	@Override
	public void didInsert() {
		super.didInsert();
		NSNotificationCenter.defaultCenter().postNotification(ContainerDidInsertNotificationManager, this);
		XTQ.clearCaches();
		XTContainerHelper.flushCaches();
	}

	@Override
	public void didDelete(EOEditingContext ec) {
		super.didDelete(ec);
		NSNotificationCenter.defaultCenter().postNotification(ContainerDidDeleteNotificationManager, idXTContainer());
		XTQ.clearCaches();
		XTContainerHelper.flushCaches();
	}

	/**
	 * These locks are static, so they serialise the guarded sections across all containers in the
	 * JVM.
	 */
	public static ReentrantLock LockForLibraryCreation = new ReentrantLock();
	public static ReentrantLock LockForProductCatalogCreation = new ReentrantLock();
	public static ReentrantLock LockForFileRepositoryCreation = new ReentrantLock();
	public static ReentrantLock LockForContainerInsertion = new ReentrantLock();

	public boolean updateFromChild = false;

	private Behaviour checkBehaviour;

	public static String ContainerUpdateNotificationManager = "ContainerUpdateNotificationManager";
	public static String ContainerInsertNotificationManager = "ContainerInsertNotificationManager";
	public static String ContainerDidUpdateNotificationManager = "ContainerDidUpdateNotificationManager";
	public static String ContainerDidDeleteNotificationManager = "ContainerDidDeleteNotificationManager";
	public static String ContainerDidInsertNotificationManager = "ContainerDidInsertNotificationManager";

	public static XTContainer InsertContainerWithName(EOEditingContext ec, String containerClass, String parentContainerName, XTUser user, String theName) {
		try {
			// If a container with this name already exists, or the fetch throws
			// IllegalStateException, the method falls through and returns null.
			XTContainer.fetchRequiredXTContainer(ec, THE_NAME_KEY, theName);
		} catch (NoSuchElementException e) {
			// The lock is taken only after the name is found missing. It is released in the
			// finally block even when the insert or the save throws.
			LockForContainerInsertion.lock();
			try {
				XTContainer container = InsertContainer(ec, containerClass, parentContainerName, user);
				if (container != null) {
					container.setTheName(theName);
					ec.saveChanges();
					return container;
				}
			} finally {
				LockForContainerInsertion.unlock();
			}
		} catch (IllegalStateException e) {
		}

		return null;
	}

	public static XTContainer InsertContainer(EOEditingContext ec, String containerClass, String parentContainerName, XTUser user) {
		XTContainer foundContainer = null;
		try {
			foundContainer = XTContainer.fetchRequiredXTContainer(ec, THE_NAME_KEY, parentContainerName);

			// The position is the count of existing subcontainers. For example, with 3 of that
			// class the new one gets position 3, while the parent-object overload below would give
			// 4.
			NSArray<XTContainer> subcontainers = foundContainer.containersOfContainerClass(containerClass);
			int position = 0;
			if (subcontainers != null)
				position = subcontainers.count();
			XTContainer c = InsertContainer(ec, containerClass, position, foundContainer, user);
			return c;
		} catch (Exception e) {
			// Any failure, including a parent name that does not exist, is logged at warn level
			// and turned into a null result.
			LOG.warn(e.getMessage());
			return null;
		}
	}

	public XTContainer createContainer(XTClass clazz, XTUser user) {
		if (clazz == null)
			throw new IllegalArgumentException("Container class is null");
		XTUser _user = user;
		// The user is moved into this container's editing context before its relationships are
		// set.
		if (user != null && !user.editingContext().equals(editingContext()))
			_user = user.localInstanceIn(editingContext());
		XTContainer container = XTContainer.InsertContainer(editingContext(), clazz.name(), this, _user);
		return container;
	}

	public XTContainer createContainer(XTClass clazz, String layoutPosition, boolean isPublished, XTUser user) {
		XTContainer container = createContainer(clazz, user);
		container.setFlagLayoutPosition(layoutPosition);
		container.setIsPublished(isPublished);
		return container;
	}

	public static XTContainer InsertContainer(EOEditingContext ec, String containerClass, XTContainer parentContainer, XTUser user) {
		// A null parent gives position 1. Otherwise the position is one past the current count,
		// for example 2 existing means position 3.
		NSArray<XTContainer> containers = parentContainer != null ? parentContainer.containersForClass(containerClass) : null;
		int position = 1;
		if (containers != null)
			position = containers.count() + 1;
		return XTContainer.InsertContainer(ec, containerClass, position, parentContainer, user);
	}

	public boolean allowAddress() {
		return isEvent() || isReseller();
	}

	/**
	 * This repairs the dependent records the container's type requires: an address for events and
	 * resellers, a product for products, and at least one event for events. It saves only if
	 * something was added or relinked.
	 */
	public static void CheckIntegrity(XTContainer container) {
		LOG.debug("CheckIntegrity: " + container.idXTContainer());
		EOEditingContext editingContext = container.editingContext();
		XTContainer c = container.localInstanceIn(editingContext);
		if (c.allowAddress()) {
			if (c.address() == null) {
				XTAddress address = new XTAddress();
				editingContext.insertObject(address);
				address.setContainerRelationship(c);
				c.setAddressRelationship(address);
			}
			else if (c.address().container() == null) {
				c.address().setContainerRelationship(c);
			}
		}
		if (c.isProduct()) {
			if (c.product() == null) {
				XTProduct product = new XTProduct();
				editingContext.insertObject(product);
				product.setContainerRelationship(c);
				c.setProductRelationship(product);
			}
			else if (c.product().container() == null) {
				c.product().setContainerRelationship(c);
			}
		}
		if (c.isEvent() && !c.hasEvents()) {
			XTEvent event = new XTEvent();
			editingContext.insertObject(event);
			event.setContainerRelationship(c);
			c.addToEventsRelationship(event);
		}
		if (editingContext.hasChanges()) {
			editingContext.saveChanges();
		}
	}

	public static XTContainer createXTContainer(EOEditingContext editingContext) {
		XTContainer eo = (XTContainer) EOUtilities.createAndInsertInstance(editingContext, "XTContainer");
		eo.setFlagDeleted(false);
		eo.setFlagSent(false);
		eo.setFlagAllowAdvancedEditor(true);
		eo.setFlagAllowChildrenSEOURL(true);
		eo.setFlagAllowSEOURL(true);
		eo.setFlagFounder(false);
		return eo;
	}

	/**
	 * Builds and saves a complete new container. It holds localized title, subtitle, keywords,
	 * introduction and content in the main language, plus type-specific product, address, event
	 * and file records. The user and parent are first brought into ec.
	 */
	public static XTContainer InsertContainer(EOEditingContext ec, String containerClass, Integer position, XTContainer p, XTUser u) {
		XTUser user = null;
		if (u != null)
			user = (XTUser) u.localInstanceIn(ec);
		XTContainer parentContainer = null;
		if (p != null)
			parentContainer = (XTContainer) p.localInstanceIn(ec);
		XTContainer newContainer = null;
		newContainer = createXTContainer(ec);
		// The creator's username is stored in the editing context's userInfo, which the logger
		// reads through editingContext().userInfo().
		if (u != null)
			newContainer.editingContext().setUserInfoForKey(u.theUsername(), "creator");

		if (parentContainer != null) {
			newContainer.setContainerRelationship(parentContainer);
			newContainer.setTheInheritance(p.theInheritance());
		}
		newContainer.setFlagMainLanguageCode(AppSupport.MainLanguageCode());
		newContainer.setFlagContainerClass(containerClass);
		newContainer.setFlagLayoutPosition(DefaultLayoutPosition);
		if (newContainer.isContent()) {
			newContainer.setTheMultimediaContentsPosition(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.MULTIMEDIA_CONTENTS_POSITIONING", "Left"));
			newContainer.setTheMultimediaContentsOrientation(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.MULTIMEDIA_CONTENTS_ORIENTATION", "Vertical"));
		}
		// The draft flag comes from a property parsed as an integer. A non-numeric value throws
		// NumberFormatException before anything is saved.
		newContainer.setFlagDraft(Integer.parseInt(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DRAFT", "1")));
		newContainer.setTheName(null);
		if (user != null)
			newContainer.setAuthorRelationship(user);
		newContainer.setThePosition(position);

		// Create a genuine localized text
		String languageCode = newContainer.flagMainLanguageCode();
		LocalizedTitle title = LocalizedTitle.createLocalizedTitle(ec, newContainer, languageCode, "title");
		newContainer.setMainLanguageTitleRelationship(title);

		LocalizedTitle subtitle = LocalizedTitle.createLocalizedTitle(ec, newContainer, languageCode, "subtitle");
		newContainer.setMainLanguageSubtitleRelationship(subtitle);

		LocalizedTitle keywords = LocalizedTitle.createLocalizedTitle(ec, newContainer, languageCode, "keywords");
		newContainer.setMainLanguageKeywordRelationship(keywords);

		LocalizedContent introduction = LocalizedContent.createLocalizedContent(ec, newContainer.flagMainLanguageCode(), LocalizedContent.INTRODUCTION_KIND);
		newContainer.setMainLanguageIntroRelationship(introduction);

		LocalizedContent description = LocalizedContent.createLocalizedContent(ec, newContainer.flagMainLanguageCode(), LocalizedContent.CONTENT_KIND);
		newContainer.setMainLanguageContentRelationship(description);

		// createProductData
		if (newContainer.isProduct()) {
			XTProduct.createXTProduct(ec, newContainer);
		}

		if (newContainer.isReseller() || newContainer.isEvent()) {
			XTAddress newAddress = XTAddress.createXTAddress(ec);
			newContainer.setAddressRelationship(newAddress);
			newAddress.setContainerRelationship(newContainer);
		}

		// Every event also passes the reseller-or-event check above, so newContainer.address() is
		// the address created there.
		if (newContainer.isEvent()) {
			XTEvent newEvent = XTEvent.createXTEvent(ec);
			XTAddress newAddress = newContainer.address();
			newContainer.setTheEventRelationship(newEvent);
			newEvent.setContainerRelationship(newContainer);
			newEvent.setAddressRelationship(newAddress);
		}

		// These defaults are applied after the content defaults, so they overwrite the multimedia
		// position and orientation set for content containers.
		if (newContainer.permittSubContainersOfClass(XTClass.MULTIMEDIA_CONTENT)) {
			newContainer.setFlagShowImages(Integer.parseInt(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_SHOW_IMAGES", "0")));
			newContainer.setTheMultimediaContentsAlignment(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_MC_ALIGNMENT", "block"));
			newContainer.setTheMultimediaContentsPosition(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_MC_ALIGNMENT", "top"));
			newContainer.setTheMultimediaContentsOrientation(XtroProperties.stringForKeyWithDefault("XTRO.DEFAULT.DEFAULT_MC_ALIGNMENT", "vertical"));
		}
		if (newContainer.isFile() || newContainer.isMultimediaContent()) {
			LocalizedMultimediaContent newFile = LocalizedMultimediaContent.createLocalizedMultimediaContent(ec, languageCode);
			newContainer.setMainLanguageMultimediaContentRelationship(newFile);
		}
		if (parentContainer != null && parentContainer.theUIStore() != null && parentContainer.theUIStore().flagNewsListContainer() && newContainer.isContent()) {
			XTUIStore ui = XTUIStore.createXTUIStore(parentContainer.editingContext(), true, false);
			newContainer.setTheUIStoreRelationship(ui);
		}
		// Everything created above is committed in this single save.
		ec.saveChanges();
		return newContainer;
	}

	public Behaviour getCheckBehaviour() {
		if (this.checkBehaviour == null)
			this.checkBehaviour = new Behaviour();
		return this.checkBehaviour;
	}

	@Override
	public void setFlagEmbed(Boolean value) {
		// Embedding needs main-language content. It is created here before the flag is set, so an
		// embedded container never lacks it.
		if (value != null && value && mainLanguageContent() == null) {
			LocalizedContent newContent = LocalizedContent.createLocalizedContent(editingContext(), flagMainLanguageCode(), LocalizedContent.CONTENT_KIND);
			setMainLanguageContentRelationship(newContent);
		}
		super.setFlagEmbed(value);
	}

	public Boolean allowSubFileRepository;

	/**
	 * Answers key paths such as "X", "not.X", "contains.X" or "not.contains.X"
	 * by comparing X with the container's behaviour; results are cached per key path.
	 */
	public class Behaviour extends NSDictionary<String, Object> implements NSKeyValueCoding, NSKeyValueCodingAdditions {
		NSMutableDictionary<String, Object> cache = new NSMutableDictionary<String, Object>();

		public void takeValueForKey(Object value, String key) {
			takeValueForKeyPath(value, key);
		}

		@Override
		public Object valueForKey(String key) {
			return valueForKeyPath(key);
		}

		/**
		 * Setting values is ignored, so Behaviour is read-only through key-value coding.
		 */
		public void takeValueForKeyPath(Object value, String keyPath) {
		}

		@Override
		public Object valueForKeyPath(String keyPath) {
			// The bare prefixes "not", "contains" and "not.contains" return null. Example:
			// "not.contains.sale" gives negate true, contains true and word "sale". It answers
			// TRUE when theBehaviour does not contain "sale".
			if (!keyPath.equalsIgnoreCase("not") && !keyPath.equalsIgnoreCase("not.contains") && !keyPath.equalsIgnoreCase("contains")) {
				String[] tokens = keyPath != null ? keyPath.split("\\.") : null;
				boolean negate = false;
				boolean contains = false;
				String word = keyPath;
				if (tokens != null && tokens.length > 1) {
					String firstToken = tokens[0];
					String secondToken = tokens[1];
					negate = firstToken != null && firstToken.equalsIgnoreCase("not");
					contains = (firstToken != null && firstToken.equalsIgnoreCase("contains"))
							|| (secondToken != null && secondToken.equalsIgnoreCase("contains"));
					word = tokens[tokens.length - 1];
				}
				// Each key path is evaluated once per Behaviour instance. Later lookups return the
				// cached Boolean even if theBehaviour has changed since.
				Object value = cache.objectForKey(keyPath);
				if (value == null) {
					boolean matches = XTContainer.this.theBehaviour() != null && (contains
							? XTContainer.this.theBehaviour().contains(word)
							: XTContainer.this.theBehaviour().equals(word));
					value = Boolean.valueOf(negate ? !matches : matches);
					cache.setObjectForKey(value, keyPath);
				}
				return value;
			}
			return null;
		}
	}

	public void migrateToMetaDataPreset(XTMetaDataPreset newSet) {
		migrateToMetaDataPreset(newSet, null);
	}

	public void createSEOMetaDatas(String l) {
		if (AppSupport.LanguageCodes().contains(l)) {
			NSArray<String> keys = (NSArray<String>) XTProperty.valueOf("seo.keys", new NSArray("title", new String[] { "author", "description" }));
			for (String string : keys) {
				XTContainer.LockForContainerInsertion.lock();
				try {
					EOQualifier qualifier = ERXQ.and(ERXQ.equals(XTMetaData.THE_LANGUAGE_CODE_KEY, l),
							ERXQ.equals(XTMetaData.FLAG_HIDDEN_KEY, Boolean.valueOf(true)),
							ERXQ.equals(XTMetaData.THE_SECRET_KEY_KEY, string));
					NSArray<XTMetaData> smetadatas = metaDatas(qualifier);
					// A hidden metadata row is created only when none exists for this key and
					// language, so repeated calls add no duplicates. The objects are inserted but
					// not saved here, and any exception is ignored.
					if (smetadatas.count() == 0) {
						XTMetaData metadata = createMetaDatasRelationship();
						metadata.setTheSecretKey(string);
						metadata.setFlagHidden(true);
						metadata.setTheLanguageCode(l);
					}
				} catch (Exception e) {
				}
				finally {
					XTContainer.LockForContainerInsertion.unlock();
				}
			}
			LOG.debug("created seo meta datas for container: " + idXTContainer() + " for language " + l);
		}
	}

	/**
	 * For each key of the new preset, the old key is looked up in newKeyOldKeyCT, falling back to
	 * the same name. Keys with no old model get fresh metadata. Existing metadata is moved to the
	 * new model when the class names match, and copied otherwise. The preset itself is switched
	 * only after all keys are processed.
	 */
	public void migrateToMetaDataPreset(XTMetaDataPreset newSet, NSDictionary<String, String> newKeyOldKeyCT) {
		if (newKeyOldKeyCT == null)
			newKeyOldKeyCT = new NSDictionary<String, String>();
		if (newSet != null && this.metaDataPreset() != null) {
			// Migrating to the preset already in use does nothing.
			if (ERXEOControlUtilities.eoEquals(newSet, this.metaDataPreset())) {
				System.out.println("Non è necessario migrare...");
				return;
			}
			XTContainer container = this;
			XTMetaDataPreset fromSet = this.metaDataPreset();
			XTMetaDataPreset toSet = newSet.localInstanceIn(editingContext());
			for (String newKey : toSet.theModelKeys()) {
				String oldKey = newKeyOldKeyCT.objectForKey(newKey);
				if (oldKey != null) {
					System.out.println("new key: " + newKey + " converts the old key: " + oldKey);
				}
				else {
					oldKey = newKey;
				}
				XTMetaDataModel oldModel = fromSet.theModelForKey(oldKey);
				XTMetaDataModel newModel = toSet.theModelForKey(newKey);
				if (oldModel == null) {
					//Crea i nuovi metadati del modello, uno per lingua se localizzabile
					boolean localizable = newModel.flagLocalizable();
					if (localizable) {
						for (String string : AppSupport.LanguageCodes()) {
							XTMetaData metadata = newModel.createTheMetaDatasRelationship();
							container.addToMetaDatasRelationship(metadata);
							metadata.setTheLanguageCode(string);
						}
					}
					else {
						XTMetaData metadata = newModel.createTheMetaDatasRelationship();
						container.addToMetaDatasRelationship(metadata);
					}
					editingContext().saveChanges();
					fromSet.flushModelCaches();
					toSet.flushModelCaches();
					continue;
				}
				boolean sameKind = newModel.theClassName().equalsIgnoreCase(oldModel.theClassName());
				EOQualifier qualifier = new EOKeyValueQualifier(XTMetaData.MODEL_KEY, EOQualifier.QualifierOperatorEqual, oldModel);
				NSArray<XTMetaData> existingMetadatas = container.metaDatas(qualifier);
				for (XTMetaData xtMetaData : existingMetadatas) {
					xtMetaData.rebuild();
					Object value = xtMetaData.theObjectValue();
					boolean valuesList = newModel.hasTheValues() || newModel.inputIsRadioButton() || newModel.inputIsSelect();
					// An existing value missing from a list-type model is appended to its possible
					// values. For example, values a and b plus value c gives the string "a,b,c".
					if (valuesList && value != null) {
						// Aggiungi il valore alla lista dei valori possibili
						boolean contains = newModel.theValues() != null ? ((NSArray) newModel.theValues()).contains(value) : false;
						if (!contains) {
							NSMutableArray<Object> values = newModel.theValues() != null ? newModel.theValues().mutableClone() : new NSMutableArray<Object>();
							values.add(value);
							String valuesString = "";
							int i = 0;
							for (Object object : values) {
								valuesString += ((i > 0 ? "," : "") + object);
								i++;
							}
							newModel.setThePossibleValues(valuesString);
						}
					}
					if (sameKind) {
						xtMetaData.setModelRelationship(newModel);
					}
					else {
						//prova a fare la migrazione
						String key = oldModel.theKey();
						xtMetaData.setTheSecretKey(key);
						XTMetaData metadata = newModel.createTheMetaDatasRelationship();
						metadata.setTheObjectValue(value);
						container.addToMetaDatasRelationship(metadata);
					}
					// Each migrated metadata is saved on its own, so a failure part way leaves
					// earlier keys already migrated.
					editingContext().saveChanges();
				}
				fromSet.flushModelCaches();
				toSet.flushModelCaches();
			}
			container.setMetaDataPresetRelationship(toSet);
			editingContext().saveChanges();
		}
		else {
			System.out.println("Non è un migrazione...");
		}

	}

	@Override
	public String theAllowedClassesForRelationship() {
		try {
			if (isCategory()) {
				String val = super.theAllowedClassesForRelationship();
				if (val == null) {
					EOEditingContext ec = editingContext();
					NSArray<String> clazzez = classesForColumns().mutableClone();
					NSMutableArray<String> cz = new NSMutableArray<String>();
					int i = 1;
					for (String string : clazzez) {
						String prop = "XT.DEFAULT." + string + ".allowRelatedCategories";
						if (XtroProperties.stringForKeyWithDefault(prop, "N").equalsIgnoreCase("Y")) {
							cz.addObject(string);
							i++;
						}

					}
					if (!cz.contains(XTClass.PRODUCT.name())) {
						cz.addObject(XTClass.PRODUCT.name());
					}
					setTheAllowedClassesForRelationshipArray(cz);
					ec.saveChanges();
				}
			}
		} catch (Exception e) {
		}

		return super.theAllowedClassesForRelationship();
	}

	public NSMutableArray<String> theAllowedClassesForRelationshipArray() {
		if (theAllowedClassesForRelationship() == null)
			return new NSMutableArray<String>();
		// The stored value is split on commas, so an empty string yields one empty entry.
		return new NSMutableArray(theAllowedClassesForRelationship().split(","));
	}
}
