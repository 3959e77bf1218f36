/*
 * Holds a table and column name and renders "alias.column", or "table.column" when the alias is
 * null.
 */
package it.belmedor.xtro.eof;

public class XTSQLKey {
	public String tableName;
	public String columnName;
	
	public XTSQLKey (String t, String c) {
		this.tableName  = t;
		this.columnName = c;
	}
	
	public String column(String tableAlias) {
		if (tableAlias!=null)
			return tableAlias+"."+columnName;
		else
			return tableName+"."+columnName;
	}
	
	public String column() {
		return column (null);
	}
} // class XTSQLKey
