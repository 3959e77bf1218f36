/*
 * Describes one metadata field definition as a plain bean. It has six boolean flags, a key, a
 * group, a class name, an input method, default and possible values, a position and a list of
 * localized titles. Nothing here checks these fields or links them to each other; every getter
 * returns what its setter stored.
 */
package it.belmedor.xtro.dto;

import java.util.List;

public class MetaDataModel {
	/**
	 * The flags are primitives, so a new instance starts with all of them false.
	 */
	private boolean flagListView;
	private boolean flagLocalizable;
	private boolean flagMultipleValues;
	private boolean flagPublished;
	private boolean flagSearchable;
	private boolean flagTextarea;
	private Integer id;
	private String theClassName;
	private String theDefaultValue;
	private String theGroup;
	private String theInputMethod;
	private String theKey;
	/**
	 * Nullable, unlike the flags; it is null when no position was set.
	 */
	private Integer thePosition;
	/**
	 * Kept as one string; nothing here splits it into separate values.
	 */
	private String thePossibleValues;

	private List<TitleLocalized> titles;

	
	
	
	/**
	 * Leaves every object field null, titles included, until its setter is called.
	 */
	public MetaDataModel() {
		super();
	}

	public boolean isFlagListView() {
		return flagListView;
	}

	public void setFlagListView(boolean flagListView) {
		this.flagListView = flagListView;
	}

	public boolean isFlagLocalizable() {
		return flagLocalizable;
	}

	public void setFlagLocalizable(boolean flagLocalizable) {
		this.flagLocalizable = flagLocalizable;
	}

	public boolean isFlagMultipleValues() {
		return flagMultipleValues;
	}

	public void setFlagMultipleValues(boolean flagMultipleValues) {
		this.flagMultipleValues = flagMultipleValues;
	}

	public boolean isFlagPublished() {
		return flagPublished;
	}

	public void setFlagPublished(boolean flagPublished) {
		this.flagPublished = flagPublished;
	}

	public boolean isFlagSearchable() {
		return flagSearchable;
	}

	public void setFlagSearchable(boolean flagSearchable) {
		this.flagSearchable = flagSearchable;
	}

	public boolean isFlagTextarea() {
		return flagTextarea;
	}

	public void setFlagTextarea(boolean flagTextarea) {
		this.flagTextarea = flagTextarea;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTheClassName() {
		return theClassName;
	}

	public void setTheClassName(String theClassName) {
		this.theClassName = theClassName;
	}

	public String getTheDefaultValue() {
		return theDefaultValue;
	}

	public void setTheDefaultValue(String theDefaultValue) {
		this.theDefaultValue = theDefaultValue;
	}

	public String getTheGroup() {
		return theGroup;
	}

	public void setTheGroup(String theGroup) {
		this.theGroup = theGroup;
	}

	public String getTheInputMethod() {
		return theInputMethod;
	}

	public void setTheInputMethod(String theInputMethod) {
		this.theInputMethod = theInputMethod;
	}

	public String getTheKey() {
		return theKey;
	}

	public void setTheKey(String theKey) {
		this.theKey = theKey;
	}

	public Integer getThePosition() {
		return thePosition;
	}

	public void setThePosition(Integer thePosition) {
		this.thePosition = thePosition;
	}

	public String getThePossibleValues() {
		return thePossibleValues;
	}

	public void setThePossibleValues(String thePossibleValues) {
		this.thePossibleValues = thePossibleValues;
	}

	public List<TitleLocalized> getTitles() {
		return titles;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getTitles.
	 */
	public void setTitles(List<TitleLocalized> titles) {
		this.titles = titles;
	}

}
