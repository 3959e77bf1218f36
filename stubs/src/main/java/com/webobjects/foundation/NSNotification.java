// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSNotification: a named message with an object and user info.
package com.webobjects.foundation;

public class NSNotification implements java.io.Serializable {

	private final String name;
	private final Object object;
	private final NSDictionary<String, Object> userInfo;

	public NSNotification(String name, Object object) {
		this(name, object, null);
	}

	@SuppressWarnings("unchecked")
	public NSNotification(String name, Object object, NSDictionary<String, ?> userInfo) {
		this.name = name;
		this.object = object;
		this.userInfo = (NSDictionary<String, Object>) userInfo;
	}

	public String name() {
		return name;
	}

	public Object object() {
		return object;
	}

	@Override
	public String toString() {
		return "<NSNotification " + name + " object=" + object + " userInfo=" + userInfo + ">";
	}
}
