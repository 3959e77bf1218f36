/*
 * Groups a list of metadata models and a list of localized titles under a key, a hash, an id and a
 * creation date string. It is a plain bean whose getters return exactly what the setters stored.
 */
package it.belmedor.xtro.dto;

import java.util.List;

public class MetaDataPreset {
	
	private String hash;
	private String theKey;
	private Integer id;
	private String dateCreation;
	/**
	 * Both lists are held by reference and start null, not empty, until set.
	 */
	private List<MetaDataModel> metaDataModels; 
	private List<TitleLocalized> titles;  
	
	public MetaDataPreset() {
		super();
	}
	
	
	
	public String getHash() {
		return hash;
	}


	public void setHash(String hash) {
		this.hash = hash;
	}


	public String getTheKey() {
		return theKey;
	}


	public void setTheKey(String theKey) {
		this.theKey = theKey;
	}


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getDateCreation() {
		return dateCreation;
	}


	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}


	public List<MetaDataModel> getMetaDataModels() {
		return metaDataModels;
	}


	public void setMetaDataModels(List<MetaDataModel> metaDataModels) {
		this.metaDataModels = metaDataModels;
	}


	public List<TitleLocalized> getTitles() {
		return titles;
	}


	public void setTitles(List<TitleLocalized> titles) {
		this.titles = titles;
	}


}
