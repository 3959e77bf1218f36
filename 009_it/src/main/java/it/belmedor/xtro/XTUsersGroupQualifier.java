/*
 * Builds a filter over XTUser records from a stored key, operator and text value, and can emit it
 * either as an EOQualifier through qualifier() or as a SQL WHERE fragment through
 * theSQLWhereElement(). The SQL path uses the column name from theSQLKey(), which is cached in a
 * field that setTheKey and flushCaches reset. It also uses theVerifiedValue(), which turns the
 * text into a Boolean, an Integer or a String. Whether that value is a String decides which SQL
 * operator is chosen.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

import er.extensions.eof.ERXQ;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

public class XTUsersGroupQualifier extends _XTUsersGroupQualifier {
	private static Logger log=Logger.getLogger(XTUsersGroupQualifier.class);
	/**
	 * A newly inserted row starts with "=" as its operator, so it can produce a qualifier once a
	 * key and value are set.
	 */
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setTheOperator("=");
	}
	public EOQualifier qualifier() {
		if(theOperator()!=null) {
			// IS NULL and IS NOT NULL need no value, so a null value is allowed for them and
			// NullValue is compared instead.
			boolean nullVal=theOperator().equalsIgnoreCase("IS NOT NULL")||theOperator().equalsIgnoreCase("IS NULL");
			if (theOperator()!=null && theKey()!=null && (theValue()!=null || nullVal==true)) {
				// a "*" value with "=" or "caseInsensitiveLike" matches every user
				if (!( (theOperator().equalsIgnoreCase("=") || theOperator().equalsIgnoreCase("caseInsensitiveLike") ) 
						&& theValue().equalsIgnoreCase("*") )) {
					// Any operator other than the five recognized below leaves the selector null.
					NSSelector selector=null;
					if(theOperator().equalsIgnoreCase("!=")) selector=EOQualifier.QualifierOperatorNotEqual;
					if(theOperator().equalsIgnoreCase("=")) selector=EOQualifier.QualifierOperatorEqual;
					if(theOperator().equalsIgnoreCase("caseInsensitiveLike")) selector=EOQualifier.QualifierOperatorCaseInsensitiveLike;
					if(theOperator().equalsIgnoreCase("IS NOT NULL")) selector=EOQualifier.QualifierOperatorNotEqual;
					if(theOperator().equalsIgnoreCase("IS NULL")) selector=EOQualifier.QualifierOperatorEqual;
					// These two keys hold numbers, so the text is parsed, e.g. "2" becomes Integer
					// 2; text that is not a number throws NumberFormatException here.
					if (theKey().equals(XTUser.FLAG_ACCESS_LEVEL_KEY) || theKey().equals(XTUser.FLAG_CONFIRMED_KEY )) {
						EOQualifier q=new EOKeyValueQualifier(theKey(),selector,(nullVal ? NullValue : new Integer(theValue())));
						return q;
					} else {
						// caseInsensitiveLike matches anywhere in the text, e.g. "ann" becomes "*ann*".
						Object value=(selector==EOQualifier.QualifierOperatorCaseInsensitiveLike ? "*"+theValue()+"*" : theValue());
						EOQualifier q=new EOKeyValueQualifier(theKey(),selector,(nullVal ? NullValue : value ));
						return q;
					}
				} else {
					// The "match every user" case is built as a test that the user id is not null.
					return ERXQ.isNotNull(XTUser.ID_XT_USER_KEY);
				}
			} else {
				return null;
			}
		} else return null;
	}
	
	/**
	 * Only the access level key is converted, compared here ignoring case; text that cannot be
	 * parsed gives null instead of an exception.
	 */
	public Object theObjectValue() {
		if (theKey().equalsIgnoreCase(XTUser.FLAG_ACCESS_LEVEL_KEY)) {
			try {
				return new Integer(super.theValue());
			} catch (Exception e) {
				return null;
			}
			
		} else {
			return super.theValue();
		}
	}
	/**
	 * The value is stored as text, so Integer 3 is kept as "3".
	 */
	public void setTheObjectValue(Object value) {
		if (value!=null) {
			super.setTheValue(value.toString());
		} else {
			super.setTheValue(null);			
		}
	}
	/**
	 * The result is true exactly when key, operator and value are all non-null.
	 */
	public boolean validQualifier() {
		String modelName="XTCms";
		EOModel mod=EOModelGroup.defaultGroup().modelNamed(modelName);
		NSArray<EOAttribute> attr=mod.entityNamed("XTUser").attributes();
    	for (EOAttribute attribute : attr) {
    		String theColumn=attribute.columnName();
    	}

		if (theKey()!=null && theOperator()!=null && theValue()!=null) return true;
		return false;
	}
	/**
	 * Clears the cached column name so that theSQLKey() recomputes it for the new key.
	 */
	public void setTheKey(String value) {
		theSQLKey=null;
		super.setTheKey(value);
	}
	public String theVerifiedOperator() {
		if (theValue()!=null && theValue().equals("*")) return "like"; else
		return super.theOperator();
	}
	/**
	 * For String values, "!=" or "<>" gives NOT LIKE, "=" stays "=", and anything else gives like.
	 * For Boolean or Integer values, only "!="/"<>" gives "!=" and everything else gives "="; e.g.
	 * the value "7" becomes Integer 7, so "caseInsensitiveLike" yields "=".
	 */
	public String theSQLOperator() {
		String op=super.theOperator();
		if (theVerifiedValue()!=null&&theVerifiedValue() instanceof java.lang.String) {
			if (op.equalsIgnoreCase("!=")||op.equalsIgnoreCase("<>")) return "NOT LIKE";
			else if (op.equalsIgnoreCase("=") ) return "=";
			else return "like";
		} else {
			if (op.equalsIgnoreCase("!=")||op.equalsIgnoreCase("<>")) return "!=";
			else return "=";
		}
	}
	public boolean isNotLike () {
		if (theSQLOperator()!=null && theSQLOperator().equalsIgnoreCase("NOT LIKE")) return true;
		return false;
	}
	public String theSQLWhereElement() {
		if (theSQLKey()!=null && theSQLKey().length()>0 && theSQLOperator()!=null && theValue()!=null) {
			Object theVerifiedValue=theVerifiedValue();
			// contains is true for String values whose SQL operator is not "="; it is passed on to
			// XPSQL.SQL together with the value.
			boolean contains=(theVerifiedValue instanceof String)&&!theSQLOperator().equalsIgnoreCase("=");
			
			if (!isNotLike()) {
				return theSQLKey()+" "+theSQLOperator()+" "+XPSQL.SQL(theVerifiedValue(),contains);
			} else {
				// NOT LIKE on a NULL column is never true in SQL, so rows whose column is NULL are
				// added back explicitly with IS NULL OR.
				return "("+theSQLKey()+" IS NULL OR "+theSQLKey()+" "+theSQLOperator()+" "+XPSQL.SQL(theVerifiedValue(),contains)+")";
			}
		} else {
			return null;
		}
	}

	public void flushCaches() {
		theSQLKey=null;
	}
	
	/**
	 * null means not yet computed; it stays "" when the key cannot be resolved.
	 */
	private String theSQLKey=null;
	public String theSQLKey() {
		if (theSQLKey==null&&theKey()!=null) {
			theSQLKey="";
			String[] splittedKey=theKey().split("\\.");
			int length=splittedKey.length;
			String firstKey="";
			String secondKey="";
			// A dotted key such as "a.b" fills firstKey and secondKey but leaves the column name
			// "", so theSQLWhereElement() returns null for it.
			if (length>1) {
				firstKey=splittedKey[0];
				secondKey=splittedKey[1];
			} else if (length>0) {
				
					// A single-part key is resolved against entity XTUser in the application's
					// model.
					theSQLKey+=XPSQL.ExternalNameForAttribute(splittedKey[0],"XTUser",XTApplication.ModelName());
			}
			}
		return theSQLKey;
	}
	/**
	 * "true" and "false", in any case, become Booleans, and digit-only text becomes an Integer,
	 * e.g. "42" becomes 42. "-3" stays a String because the pattern allows no sign, and digit
	 * strings too large for an int fail to parse and fall back to the String.
	 */
	public Object theVerifiedValue() {
		if (theValue()!=null) {
			if (theValue().equalsIgnoreCase("true")) {
				return true;
			} else if (theValue().equalsIgnoreCase("false")) {
				return false;
			} else {
				if (theValue().matches("[0-9]+")) try {
					return new Integer(theValue()); 
				} catch(Exception ee) {}
				return theValue();
			}
		}
		return null;
	}
	
}
