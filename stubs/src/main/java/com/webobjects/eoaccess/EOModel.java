// Stand-in for the WebObjects API com.webobjects.eoaccess.EOModel: a model folder (M.eomodeld): connection dictionary and entities.
package com.webobjects.eoaccess;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

public class EOModel {

	private final String name;
	private final URL pathURL;
	private NSDictionary<String, Object> connectionDictionary;
	private final Map<String, EOEntity> entities = new LinkedHashMap<String, EOEntity>();
	private EOModelGroup modelGroup;

	/** Reads the model folder at url (ending in M.eomodeld/). */
	public EOModel(URL url) {
		String path = url.toString();
		if (!path.endsWith("/")) {
			path = path + "/";
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}
		this.pathURL = url;
		String folder = path.substring(0, path.length() - 1);
		folder = folder.substring(folder.lastIndexOf('/') + 1);
		this.name = folder.endsWith(".eomodeld") ? folder.substring(0, folder.length() - ".eomodeld".length()) : folder;
		String index = EOModelGroup._read(_file("index.eomodeld"));
		if (index == null) {
			throw new IllegalArgumentException("No index.eomodeld in " + url);
		}
		NSDictionary<String, Object> plist = _PropertyListParser.dict(_PropertyListParser.parse(index));
		// Only connectionDictionary and entities are taken from index.eomodeld. Other model keys,
		// such as adaptorName, which WebObjects uses to choose the adaptor, are not read, and
		// every entity file is parsed here in the constructor.
		connectionDictionary = _PropertyListParser.dict(plist.objectForKey("connectionDictionary")).immutableClone();
		for (Object o : _PropertyListParser.array(plist.objectForKey("entities"))) {
			NSDictionary<String, Object> e = _PropertyListParser.dict(o);
			String entityName = (String) e.objectForKey("name");
			String text = EOModelGroup._read(_file(entityName + ".plist"));
			if (text == null) {
				throw new IllegalArgumentException("No " + entityName + ".plist in " + url);
			}
			NSDictionary<String, Object> entityPlist = _PropertyListParser.dict(_PropertyListParser.parse(text));
			String fspec = EOModelGroup._read(_file(entityName + ".fspec"));
			EOEntity entity = new EOEntity(this, entityPlist, fspec == null ? null : _PropertyListParser.dict(_PropertyListParser.parse(fspec)));
			entities.put(entity.name(), entity);
		}
	}

	URL _file(String file) {
		try {
			return new URL(pathURL, file);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String name() {
		return name;
	}

	public NSDictionary<String, Object> connectionDictionary() {
		return connectionDictionary;
	}

	/** Replaces the connection dictionary; connections opened later use it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setConnectionDictionary(NSDictionary dictionary) {
		connectionDictionary = dictionary == null ? new NSDictionary<String, Object>() : new NSDictionary<String, Object>(dictionary);
		EODatabaseContext._connectionDictionaryChanged(this);
	}

	public NSArray<EOEntity> entities() {
		return new NSArray<EOEntity>(entities.values());
	}

	public EOEntity entityNamed(String entityName) {
		return entities.get(entityName);
	}

	public EOModelGroup modelGroup() {
		return modelGroup;
	}

	void _setModelGroup(EOModelGroup group) {
		modelGroup = group;
	}

	@Override
	public String toString() {
		return "<EOModel " + name + ">";
	}
}
