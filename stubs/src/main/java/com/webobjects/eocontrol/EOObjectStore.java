// Stand-in for the WebObjects API com.webobjects.eocontrol.EOObjectStore: where editing contexts get their objects from (a coordinator, or another editing context).
package com.webobjects.eocontrol;

public abstract class EOObjectStore {
}
