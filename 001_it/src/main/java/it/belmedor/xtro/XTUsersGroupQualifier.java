/*
 * Builds a user-search condition from a stored key, operator and value, in two forms: an EOF
 * qualifier from qualifier(), and a raw SQL WHERE fragment from theSQLWhereElement(). On the SQL
 * path, theSQLKey() maps the key to a column name and caches it, theVerifiedValue() types the
 * value, and theSQLOperator() picks an operator from that type. theSQLWhereElement() then joins
 * the three. Changing the key clears the column cache and the address-join flag.
 * needXTAddressJoin() is only meaningful after theSQLKey() has run for the current key.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSSelector;

import er.extensions.eof.ERXQ;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTUsersGroupQualifier  extends _XTUsersGroupQualifier {
    private static Logger log = Logger.getLogger(XTUsersGroupQualifier.class);

    @Override
    public void awakeFromInsertion(EOEditingContext ec) {
        super.awakeFromInsertion(ec);
        // New rows default to equality, so qualifier() has an operator to dispatch on before the
        // user picks one.
        setTheOperator("=");
    }

    public EOQualifier qualifier() {
        if(theOperator()!=null) {
            // The two null-test operators need no value: nullVal lets the guard below pass without
            // one and substitutes NSKeyValueCoding.NullValue as the compared value.
            boolean nullVal=theOperator().equalsIgnoreCase("IS NOT NULL") || theOperator().equalsIgnoreCase("IS NULL");

            if (theOperator() != null && theKey() != null && (theValue() != null || nullVal)) {
                // A lone "*" with "=" or caseInsensitiveLike matches every user: the key is
                // ignored and the only condition is a non-null user ID.
                if ((theOperator().equalsIgnoreCase("=") || theOperator().equalsIgnoreCase("caseInsensitiveLike"))
                        && theValue().equalsIgnoreCase("*")) {
                    return ERXQ.isNotNull(XTUser.ID_XT_USER_KEY);
                } else {
                    Object value = theValue();
                    NSSelector selector = null;
                    if (theOperator().equalsIgnoreCase("!=")) selector = EOQualifier.QualifierOperatorNotEqual;
                    if (theOperator().equalsIgnoreCase("=")) selector = EOQualifier.QualifierOperatorEqual;
                    if (theOperator().equalsIgnoreCase("caseInsensitiveLike")){
                        selector = EOQualifier.QualifierOperatorCaseInsensitiveLike;
                        // Turns a like-search into a contains-search, e.g. "ross" becomes
                        // "*ross*".
                        value="*"+value+"*";
                    }
                    // IS NOT NULL and IS NULL reuse not-equal and equal, compared against
                    // NullValue below; any other operator string leaves selector null.
                    if (theOperator().equalsIgnoreCase("IS NOT NULL")) selector = EOQualifier.QualifierOperatorNotEqual;
                    if (theOperator().equalsIgnoreCase("IS NULL")) selector = EOQualifier.QualifierOperatorEqual;


                    // The flag keys compare as integers, so the raw string is parsed ("2" becomes
                    // 2); the wrapped like-value is not used here, and a non-numeric value throws
                    // NumberFormatException.
                    if (theKey().equals(XTUser.FLAG_ACCESS_LEVEL_KEY) || theKey().equals(XTUser.FLAG_CONFIRMED_KEY)) {
                        return new EOKeyValueQualifier(theKey(), selector, nullVal?NSKeyValueCoding.NullValue:Integer.parseInt(theValue()));
                    } else {
                        EOQualifier q = new EOKeyValueQualifier(theKey(), selector, nullVal?NSKeyValueCoding.NullValue:value);
                        return q;
                    }
                }
            }
        }
        // Reached when the operator, the key or a required value is missing, so callers must
        // handle a missing qualifier.
        return null;
    }


    /**
     * Typed view for forms: the access-level key yields an Integer, or null when the stored text
     * is not a number; every other key yields the raw string.
     */
    public Object theObjectValue() {
        if(theKey().equalsIgnoreCase(XTUser.FLAG_ACCESS_LEVEL_KEY))
        {
            try{
                return Integer.parseInt(super.theValue());
            }
            catch(Exception e){
                return  null;
            }
        }
        else {
            return super.theValue();
        }
    }


    /**
     * Stores any object through its toString(), so an Integer 3 is kept as "3"; null clears the
     * value.
     */
    public void setTheObjectValue(Object value) {
        if(value != null){
            super.setTheValue(value.toString());
        }
        else{
            super.setTheValue(null);
        }
    }

    public boolean validQualifier() {
        String modelName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.MODEL_NAME", "XTCms");
        EOModel mod = EOModelGroup.defaultGroup().modelNamed(modelName);

        NSArray<EOAttribute> attr = mod.entityNamed("XTUser").attributes();

        for (EOAttribute attribute : attr) {
            String column = attribute.columnName();
        }

        // Unlike qualifier(), this demands a value even for IS NULL and IS NOT NULL.
        return (theKey() != null && theOperator() != null && theValue() != null);
    }


    @Override
    public void setTheKey(String value) {
        // The cached column and join flag belong to the old key, so both are reset before the new
        // key is stored.
        theSQLKey=null;
        needXTAddressJoin = false;
        super.setTheKey(value);
    }

    public String theVerifiedOperator(){
        // A "*" value always reports "like", whatever operator is stored.
        if(theValue() != null && theValue().equals("*"))
        {
            return "like";
        }
        else{
            return super.theOperator();
        }
    }


    public String theSQLOperator(){
        String op = super.theOperator();

        // String values: "!=" and "<>" become NOT LIKE, "=" stays, and anything else becomes like.
        // Boolean or Integer values keep only "!=" or "<>" as "!=", else "=". Example: operator
        // caseInsensitiveLike with value "5" is typed Integer and yields "=".
        if(theVerifiedValue() != null && theVerifiedValue() instanceof String)
        {
            if (op.equalsIgnoreCase("!=") || op.equalsIgnoreCase("<>"))
                return "NOT LIKE";
            else
                if(op.equalsIgnoreCase("="))
                    return "=";
                else
                    return "like";
        }
        else{
            if(op.equalsIgnoreCase("!=") || op.equalsIgnoreCase("<>"))
                return "!=";
            else
                return "=";
        }
    }


    public boolean isNotLike(){
        return theSQLOperator() != null && theSQLOperator().equalsIgnoreCase("NOT LIKE");
    }


    public String theSQLWhereElement(){
        if(theSQLKey() != null && theSQLOperator() != null && theValue() != null){
            Object theVerifiedValue = theVerifiedValue();
            // The contains flag passed to XPSQL.SQL is true only for string values under a non-"="
            // operator.
            boolean contains = theVerifiedValue instanceof String && !theSQLOperator().equalsIgnoreCase("=");
            //if not like (!= or <>) then add the 'is null' condition
            if(!isNotLike())
                return theSQLKey() + " " + theSQLOperator() + " " + XPSQL.SQL(theVerifiedValue(), contains);
            else{ //because <> or != with null values return null otherwise
                // Produces e.g. "(C IS NULL OR C NOT LIKE …)" for column C, so rows whose column
                // is null also count as not matching the value.
                return "(" + theSQLKey() + " IS NULL OR " + theSQLKey() + " " + theSQLOperator() + " " + XPSQL.SQL(theVerifiedValue(), contains) + ")";
            }
        }
        else

            return null;
    }


    @Override
    public void flushCaches() {
        // Only the column cache is cleared; needXTAddressJoin keeps its last value until the key
        // changes.
        theSQLKey =  null;
    }



    /**
     * Column-name cache: null means not yet computed, and it holds "" while being built.
     */
    private String theSQLKey = null;
    private boolean needXTAddressJoin;


    public String theSQLKey(){
        if(theSQLKey == null && theKey() != null){
            theSQLKey = "";

            // A dotted key resolves only when its first part equals XTUser.MAIN_ADDRESS_KEY. The
            // second part is then looked up among XTAddress attributes and the join flag is set.
            // Parts beyond the second are ignored, and any other prefix resets the cache and
            // throws IllegalStateException.
            String [] splittedKey = theKey().split("\\.");

            int length = splittedKey.length;

            if(length > 1)
            {
                String part0 = splittedKey[0];
                String part1 = splittedKey[1];


                if(part0.equals(XTUser.MAIN_ADDRESS_KEY) )
                {
                    theSQLKey += (XPSQL.ExternalNameForAttribute(part1, "XTAddress", AppSupport.ModelName()));
                    needXTAddressJoin = true;
                }
                else {
                    theSQLKey = null;
                    throw new IllegalStateException("No XTAddress search");
                }

            }
            else if(length>0)
            {
                // A plain key is looked up among the XTUser attributes of the application's model.
                theSQLKey += (XPSQL.ExternalNameForAttribute(splittedKey[0], "XTUser", AppSupport.ModelName()));
            }
        }

        return theSQLKey;
    }


    public boolean needXTAddressJoin(){
        return needXTAddressJoin;
    }


    /**
     * Types are tried in order: "true" or "false" in any case give a Boolean, all digits give an
     * Integer ("007" becomes 7), and anything else stays a string. "-3" stays a string, and digits
     * too large for an int fail to parse and fall through to the string.
     */
    public Object theVerifiedValue(){
        if(theValue() != null){
            //check for the BOOLEAN type

            //true
            if(theValue().equalsIgnoreCase("true"))
                return Boolean.TRUE;

            //false
            if(theValue().equalsIgnoreCase("false"))
                return Boolean.FALSE;

            //check for the INTEGER type
            if(theValue().matches("[0-9]+"))
                try{
                    return Integer.parseInt(theValue());
                }
                catch(Exception e){

                }

            //string value
            return theValue();
        }

        return null;
    }
}
