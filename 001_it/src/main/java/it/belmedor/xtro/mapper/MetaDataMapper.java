/*
 * Converts metadata values, their models, presets and localized titles between persistent entities
 * and transfer objects. Dates travel as ISO_DATE_TIME strings, formatted and parsed through
 * NSTimestampHelper. The to...Dto methods build new objects. The map... and append... methods
 * write onto an existing entity and create models and titles in that entity's editing context.
 * Each writer returns null for a null entity and returns the entity unchanged for a null dto.
 */
package it.belmedor.xtro.mapper;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.dto.MetaData;
import it.belmedor.xtro.dto.MetaDataModel;
import it.belmedor.xtro.dto.MetaDataPreset;
import it.belmedor.xtro.dto.TitleLocalized;
import it.belmedor.xtro.helper.NSTimestampHelper;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class MetaDataMapper {
	private static final Logger log = org.apache.log4j.Logger.getLogger(MetaDataMapper.class);

	/**
	 * Calls methods on entity without checking it, so callers must pass a non-null value.
	 */
	public static MetaData toMetaDataDto(XTMetaData entity) {

		MetaData metaData = new MetaData();
		
		// Preset hash and model key are filled only when the value has a model and that model has
		// a preset; otherwise both stay unset.
		if(entity.model() != null 
			&& entity.model().metaDataPreset() != null) {
			metaData.setPresetHash(entity.model().metaDataPreset().getHash());
			metaData.setModelKey(entity.model().theKey());	
		}
		
		metaData.setId(entity.idXTMetaData());
		// Dates are formatted only when present, so a null timestamp stays unset in the dto.
		if(entity.dateCreation() != null) {
			metaData.setDateCreation(NSTimestampHelper.formatWithDateTimeFormatter(entity.dateCreation(), DateTimeFormatter.ISO_DATE_TIME));	
		}
		if(entity.dateUpdate() != null) {
			metaData.setDateUpdate(NSTimestampHelper.formatWithDateTimeFormatter(entity.dateUpdate(), DateTimeFormatter.ISO_DATE_TIME));
		}
		metaData.setFlagHidden(entity.flagHidden());
		metaData.setId(entity.idXTMetaData());
		metaData.setTheLanguageCode(entity.theLanguageCode());
		metaData.setTheSecretKey(entity.theSecretKey());
		metaData.setTheValue(entity.theValue());
		metaData.setId(entity.idXTMetaData());
		metaData.setTheValueBigDecimal(entity.theValueBigDecimal());
		metaData.setTheValueBoolean(entity.theValueBoolean());

		if(entity.theValueDatetime() != null) {
			metaData.setTheValueDatetime(NSTimestampHelper.formatWithDateTimeFormatter(entity.theValueDatetime(), DateTimeFormatter.ISO_DATE_TIME));	
		}

		
		return metaData;
	}
	
	/**
	 * Copies the dto onto the entity, linking it to the preset model whose key matches the dto's model key.
	 */
	public static XTMetaData mapMetaData(XTMetaDataPreset preset, XTMetaData entity, MetaData dto) {

		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}
		
		// The null checks come before any setter, so a missing preset throws while the entity is
		// still untouched.
		if(preset == null) {
			throw new IllegalArgumentException("Preset cannot be null when mapping MetaData");
		}

		if(preset.metaDataModels() == null) {
			throw new IllegalArgumentException("Preset models cannot be null when mapping MetaData");
		}
		   
		// Picks the first model in the preset whose key equals the dto's model key.
		Optional<XTMetaDataModel> model = preset.metaDataModels().stream()
				.filter(m -> m.theKey().equals(dto.getModelKey()))
				.findFirst();

		// Throwing here, before any field is copied, leaves the entity unchanged when the key is
		// unknown.
		if(model.isPresent() == false) {
			throw new IllegalArgumentException("Model with key " + dto.getModelKey() + " not found in preset " + preset.getHash());
		}
		
		entity.setModel(model.get());

		entity.setFlagHidden(dto.isFlagHidden());
		entity.setTheLanguageCode(dto.getTheLanguageCode());
		entity.setTheSecretKey(dto.getTheSecretKey());
		entity.setTheValue(dto.getTheValue());
		entity.setTheValueBigDecimal(dto.getTheValueBigDecimal());
		entity.setTheValueBoolean(dto.isTheValueBoolean());
		
		// A null datetime in the dto leaves the entity's existing datetime in place rather than
		// clearing it.
		if(dto.getTheValueDatetime() != null) {
			entity.setTheValueDatetime(NSTimestampHelper.fromStringWithDateTimeFormatter(dto.getTheValueDatetime(), DateTimeFormatter.ISO_DATE_TIME));
		}
		
		return entity;
	}
	
	public static MetaDataModel toMetaDataModelDto(XTMetaDataModel entity) {
		MetaDataModel dto = new MetaDataModel();

		dto.setFlagListView(entity.flagListView());
		dto.setFlagLocalizable(entity.flagLocalizable());
		dto.setFlagMultipleValues(entity.flagMultipleValues());
		dto.setFlagPublished(entity.flagPublished());
		dto.setFlagSearchable(entity.flagSearchable());
		dto.setFlagTextarea(entity.flagTextarea());
		dto.setId(entity.idXTMetaDataModel());
		dto.setTheClassName(entity.theClassName());
		dto.setTheDefaultValue(entity.theDefaultValue());
		dto.setTheGroup(entity.theGroup());
		dto.setTheInputMethod(entity.theInputMethod());
		dto.setTheKey(entity.theKey());
		dto.setThePosition(entity.thePosition());
		dto.setThePossibleValues(entity.thePossibleValues());
		dto.setTitles(new ArrayList<TitleLocalized>());
		
		// Each title becomes a new dto through LocalizedContentsMapper, in the relationship's
		// order.
		for(LocalizedTitle title : entity.titles()) {
			dto.getTitles().add(LocalizedContentsMapper.toTitleLocalizedDto(title));
		}
		
		return dto;
	}
	
	public static MetaDataPreset toMetaDataPresetDto(XTMetaDataPreset entity) {
		MetaDataPreset dto = new MetaDataPreset();
		dto.setTheKey(entity.theKey());
		dto.setHash(entity.getHash());
		dto.setId(entity.idXTMetaDataPreset());
		dto.setDateCreation(NSTimestampHelper.formatWithDateTimeFormatter(entity.dateCreation(), DateTimeFormatter.ISO_DATE_TIME));
				
		// Each model is converted together with its own titles by toMetaDataModelDto.
		List<MetaDataModel> metaDataModels = entity.metaDataModels().stream()
                .map(MetaDataMapper::toMetaDataModelDto)
                .collect(Collectors.toList());
		dto.setMetaDataModels(metaDataModels);
		dto.setTitles(new ArrayList<TitleLocalized>());
		
		for(LocalizedTitle title : entity.titles()) {
			dto.getTitles().add(LocalizedContentsMapper.toTitleLocalizedDto(title));
		}
		return dto;
	}
	
	public static XTMetaDataPreset mapMetaDataPreset(XTMetaDataPreset entity, MetaDataPreset dto) {
		
		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}

		entity.setTheKey(dto.getTheKey());

		if(dto.getDateCreation() != null) {
			entity.setDateCreation(NSTimestampHelper.fromStringWithDateTimeFormatter(dto.getDateCreation(), DateTimeFormatter.ISO_DATE_TIME));
		} else {
			entity.setDateCreation(new NSTimestamp());
		}
		
		entity.setTheKey(dto.getHash());
		
		// Models and titles are appended, not replaced: existing ones remain, so mapping the same
		// dto twice adds them twice.
		if(dto.getMetaDataModels() != null) {
			MetaDataMapper.appendMetaDataModels(entity, dto.getMetaDataModels());	
		}
		
		if(dto.getTitles() != null) {
			appendTitles(entity, dto.getTitles());
		}
		return entity;
	}
	
	/**
	 * Creates a new model in the preset for each dto.
	 */
	public static XTMetaDataPreset appendMetaDataModels(XTMetaDataPreset entity, List<MetaDataModel> dto) {
		
		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}

		for(MetaDataModel metaDataModel : dto) {
			// Each dto gets a fresh model, created with its key and then filled by
			// mapMetaDataModel, which also appends that model's titles.
			XTMetaDataModel xtMetaDataModel = XTMetaDataModel.createXTMetaDataModel(entity,metaDataModel.getTheKey());
			MetaDataMapper.mapMetaDataModel(xtMetaDataModel, metaDataModel);
			entity.addToMetaDataModels(xtMetaDataModel);
			log.info("created metadata model " + xtMetaDataModel.theKey() + " for preset " + entity.theKey());
		}

		return entity;
	}
	
	public static XTMetaDataPreset appendTitles(XTMetaDataPreset entity, List<TitleLocalized> dto) {
		
		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}

		for(TitleLocalized title : dto) {
			// Each title is a new LocalizedTitle inserted into the preset's editing context, so
			// the preset must already be in one. The dto fields are copied onto it before it joins
			// the relationship.
			LocalizedTitle localizedTitle =(LocalizedTitle) EOUtilities.createAndInsertInstance(entity.editingContext(), "LocalizedTitle");
			LocalizedContentsMapper.toTitleLocalizedEntity(localizedTitle, title);
			entity.addToTitlesRelationship(localizedTitle);
		}
		
		return entity;
	}
	
	public static XTMetaDataModel appendTitles(XTMetaDataModel entity, List<TitleLocalized> dto) {
		
		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}
 
		for(TitleLocalized title : dto) {
			// Same steps as the preset variant, but the titles join the model's editing context
			// and relationship.
			LocalizedTitle localizedTitle =(LocalizedTitle) EOUtilities.createAndInsertInstance(entity.editingContext(), "LocalizedTitle");
			LocalizedContentsMapper.toTitleLocalizedEntity(localizedTitle, title);
			entity.addToTitlesRelationship(localizedTitle);
		}
		
		return entity;
	}
	
	public static XTMetaDataModel mapMetaDataModel(XTMetaDataModel entity, MetaDataModel dto) {
		if(entity == null) {
			return null;
		}
		
		if(dto == null) {
			return entity;
		}
				
		// Copies every listed field, theKey included, so the model's key follows the dto.
		entity.setFlagListView(dto.isFlagListView());
		entity.setFlagLocalizable(dto.isFlagLocalizable());
		entity.setFlagMultipleValues(dto.isFlagMultipleValues());
		entity.setFlagPublished(dto.isFlagPublished());
		entity.setFlagSearchable(dto.isFlagSearchable());
		entity.setFlagTextarea(dto.isFlagTextarea());
		entity.setTheClassName(dto.getTheClassName());
		entity.setTheDefaultValue(dto.getTheDefaultValue());
		entity.setTheGroup(dto.getTheGroup());
		entity.setTheInputMethod(dto.getTheInputMethod());
		entity.setTheKey(dto.getTheKey());
		entity.setThePosition(dto.getThePosition());
		entity.setThePossibleValues(dto.getThePossibleValues());
		
		// Titles are appended to any the model already has.
		if(dto.getTitles() != null) {
			appendTitles(entity, dto.getTitles());
		}
		
		return entity;
	}
	
	
}
