// Stand-in for the WebObjects API com.webobjects.jdbcadaptor.JDBCAdaptorException: an SQL error from the JDBC driver.
package com.webobjects.jdbcadaptor;

import java.sql.SQLException;

import com.webobjects.eoaccess.EOGeneralAdaptorException;

public class JDBCAdaptorException extends EOGeneralAdaptorException {

	public JDBCAdaptorException(String message, SQLException sqlException) {
		super(message, sqlException);
	}
}
