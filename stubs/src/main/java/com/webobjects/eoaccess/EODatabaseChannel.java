// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabaseChannel: a database context's way to its open connection.
package com.webobjects.eoaccess;

public class EODatabaseChannel {

	public EODatabaseChannel(EODatabaseContext databaseContext) {
	}
}
