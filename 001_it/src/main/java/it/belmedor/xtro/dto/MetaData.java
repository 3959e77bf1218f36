/*
 * Holds one metadata value as a plain bean with no logic of its own. Dates are kept as strings,
 * and the value can be carried as text or in typed fields for a number, a boolean or a datetime
 * string.
 */
package it.belmedor.xtro.dto;

import java.math.BigDecimal;

public class MetaData {
	private Integer id;
	private String dateCreation;
	private String dateUpdate;
	/**
	 * Primitive, so it defaults to false and cannot be left unset.
	 */
	private boolean flagHidden;
	private String theLanguageCode;
	private String theSecretKey;
	private String theValue;


	/**
	 * The typed value fields are independent of theValue; setting one does not fill or clear the
	 * others.
	 */
	private BigDecimal theValueBigDecimal;
	private Boolean theValueBoolean;
	private String theValueDatetime;

	private String presetHash;
	private String modelKey;

	public MetaData() {
		super();
	}
	
	


	public String getPresetHash() {
		return presetHash;
	}


	public void setPresetHash(String presetHash) {
		this.presetHash = presetHash;
	}


	public String getModelKey() {
		return modelKey;
	}


	public void setModelKey(String modelKey) {
		this.modelKey = modelKey;
	}


	public String getDateCreation() {
		return dateCreation;
	}


	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}


	public String getDateUpdate() {
		return dateUpdate;
	}


	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}


	public boolean isFlagHidden() {
		return flagHidden;
	}


	public void setFlagHidden(boolean flagHidden) {
		this.flagHidden = flagHidden;
	}


	public Integer getId() {
		return id;
	}

	/**
	 * The parameter name differs from the field, but the value is stored as the id.
	 */
	public void setId(Integer idXTMetaData) {
		this.id = idXTMetaData;
	}

	public String getTheLanguageCode() {
		return theLanguageCode;
	}

	public void setTheLanguageCode(String theLanguageCode) {
		this.theLanguageCode = theLanguageCode;
	}

	public String getTheSecretKey() {
		return theSecretKey;
	}

	public void setTheSecretKey(String theSecretKey) {
		this.theSecretKey = theSecretKey;
	}

	public String getTheValue() {
		return theValue;
	}

	public void setTheValue(String theValue) {
		this.theValue = theValue;
	}

	public BigDecimal getTheValueBigDecimal() {
		return theValueBigDecimal;
	}

	public void setTheValueBigDecimal(BigDecimal theValueBigDecimal) {
		this.theValueBigDecimal = theValueBigDecimal;
	}

	/**
	 * Returns the wrapper, so it is null until set, and unboxing it then throws.
	 */
	public Boolean isTheValueBoolean() {
		return theValueBoolean;
	}

	public void setTheValueBoolean(Boolean theValueBoolean) {
		this.theValueBoolean = theValueBoolean;
	}

	/**
	 * Returns the stored string as it is; no parsing or format check happens here.
	 */
	public String getTheValueDatetime() {
		return theValueDatetime;
	}

	public void setTheValueDatetime(String theValueDatetime) {
		this.theValueDatetime = theValueDatetime;
	}

}
