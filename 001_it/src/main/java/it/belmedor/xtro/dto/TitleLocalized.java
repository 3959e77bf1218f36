/*
 * Holds one localized title entry as a plain bean: its text content, a language code, a kind, a
 * draft flag, and optional tag, class, document id, external URL, file extension and URL fragment
 * strings. No field depends on another, and nothing is checked on set.
 */
package it.belmedor.xtro.dto;

public class TitleLocalized {
	/**
	 * Primitive, so a new entry is not a draft unless this is set.
	 */
	private boolean flagDraft;
	/**
	 * Despite the prefix, kind and language code are free strings, not booleans.
	 */
	private String flagKind;
	private String flagLanguageCode;
	/**
	 * Null until set; nothing here assigns it.
	 */
	private Integer id;
	private String tagElement;
	private String theClass;
	private String theContent;
	private String theDocumentID;
	private String theExternalURL;
	private String theFileExtension;
	private String theURLFragment;

	
	public TitleLocalized() {
		super();
	}

	public boolean isFlagDraft() {
		return flagDraft;
	}

	public void setFlagDraft(boolean flagDraft) {
		this.flagDraft = flagDraft;
	}

	public String getFlagKind() {
		return flagKind;
	}

	public void setFlagKind(String flagKind) {
		this.flagKind = flagKind;
	}

	public String getFlagLanguageCode() {
		return flagLanguageCode;
	}

	public void setFlagLanguageCode(String flagLanguageCode) {
		this.flagLanguageCode = flagLanguageCode;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTagElement() {
		return tagElement;
	}

	public void setTagElement(String tagElement) {
		this.tagElement = tagElement;
	}

	public String getTheClass() {
		return theClass;
	}

	public void setTheClass(String theClass) {
		this.theClass = theClass;
	}

	public String getTheContent() {
		return theContent;
	}

	public void setTheContent(String theContent) {
		this.theContent = theContent;
	}

	public String getTheDocumentID() {
		return theDocumentID;
	}

	public void setTheDocumentID(String theDocumentID) {
		this.theDocumentID = theDocumentID;
	}

	public String getTheExternalURL() {
		return theExternalURL;
	}

	public void setTheExternalURL(String theExternalURL) {
		this.theExternalURL = theExternalURL;
	}

	public String getTheFileExtension() {
		return theFileExtension;
	}

	public void setTheFileExtension(String theFileExtension) {
		this.theFileExtension = theFileExtension;
	}

	public String getTheURLFragment() {
		return theURLFragment;
	}

	public void setTheURLFragment(String theURLFragment) {
		this.theURLFragment = theURLFragment;
	}

}
