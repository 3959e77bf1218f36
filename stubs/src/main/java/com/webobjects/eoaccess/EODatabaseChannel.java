// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabaseChannel: a database context's way to its open connection.
package com.webobjects.eoaccess;

public class EODatabaseChannel {

	private final EODatabaseContext databaseContext;

	public EODatabaseChannel(EODatabaseContext databaseContext) {
		this.databaseContext = databaseContext;
	}
}
