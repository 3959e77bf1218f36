// Stand-in for the WebObjects API com.webobjects.eocontrol.EOGenericRecord: an enterprise object whose values are kept by key.
package com.webobjects.eocontrol;

public class EOGenericRecord extends EOCustomObject {

	public EOGenericRecord() {
	}

	public EOGenericRecord(EOClassDescription classDescription) {
		super(null, classDescription, null);
	}
}
