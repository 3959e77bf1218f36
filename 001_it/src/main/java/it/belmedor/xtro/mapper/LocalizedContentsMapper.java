/*
 * Copies localized title fields between the persistent title entity and its transfer object, with
 * one setter call per field.
 */
package it.belmedor.xtro.mapper;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.dto.TitleLocalized;

public class LocalizedContentsMapper  {

	/**
	 * Builds a new dto carrying every mapped field, including the entity's id, and reads each
	 * getter without a null check, so entity must not be null.
	 */
	public static TitleLocalized toTitleLocalizedDto(LocalizedTitle entity) {
		TitleLocalized titleLocalized = new TitleLocalized();
		
		titleLocalized.setFlagDraft(entity.flagDraft());
		titleLocalized.setFlagKind(entity.flagKind());
		titleLocalized.setFlagLanguageCode(entity.flagLanguageCode());
		titleLocalized.setId(entity.idXTLocalizedTitle());
		titleLocalized.setTagElement(entity.tagElement());
		titleLocalized.setTheClass(entity.theClass());
		titleLocalized.setTheContent(entity.theContent());
		titleLocalized.setTheDocumentID(entity.theDocumentID());
		titleLocalized.setTheExternalURL(entity.theExternalURL());
		titleLocalized.setTheFileExtension(entity.theFileExtension());
		titleLocalized.setTheURLFragment(entity.theURLFragment());
		
		return titleLocalized;
	}

	/**
	 * Overwrites the given entity in place and returns it. The dto's id is not copied, so the
	 * entity keeps its own.
	 */
	public static LocalizedTitle toTitleLocalizedEntity(LocalizedTitle entity, TitleLocalized titleLocalized) {
		entity.setFlagDraft(titleLocalized.isFlagDraft());
		entity.setFlagKind(titleLocalized.getFlagKind());
		entity.setFlagLanguageCode(titleLocalized.getFlagLanguageCode());
		entity.setTagElement(titleLocalized.getTagElement());
		entity.setTheClass(titleLocalized.getTheClass());
		entity.setTheContent(titleLocalized.getTheContent());
		entity.setTheDocumentID(titleLocalized.getTheDocumentID());
		entity.setTheExternalURL(titleLocalized.getTheExternalURL());
		entity.setTheFileExtension(titleLocalized.getTheFileExtension());
		entity.setTheURLFragment(titleLocalized.getTheURLFragment());
		return entity;
	}
	
}
