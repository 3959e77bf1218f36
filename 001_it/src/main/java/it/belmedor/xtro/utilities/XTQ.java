/*
 * Builds EOF qualifiers that select CMS containers, and some users, metadata rows, products and
 * events, for fetches. Most methods return plain key-value qualifiers on XTContainer keys and give
 * null for missing input, so callers can skip that restriction. The text search, radius, metadata,
 * children, name and user-access methods instead run raw SQL or fetches against the "XTCms" model,
 * collect container ids and turn them into an OR of id equalities or an AND of inequalities. When
 * such a lookup finds nothing, these methods return a qualifier built to match nothing. Four
 * static dictionaries cache computed qualifiers: clearCaches resets the children and name caches,
 * FlushUserQualifiersCaches resets the per-user one, and nothing resets them when the data
 * changes.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXKey;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXKeyValueQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTEvent;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.admin.extensions.XTTitleEdit;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import er.extensions.qualifiers.IERXChainableQualifier;
import java.util.Locale;

public abstract class XTQ {
	
	/**
	 * Per-user cache of the access qualifier built by UserManagedQualifier, keyed by user id; it
	 * is filled only through cacheUserQualifier and replaced only by FlushUserQualifiersCaches,
	 * never by clearCaches.
	 */
	private static  NSMutableDictionary<Integer, EOQualifier> UserDeniedContainerQualifier = new NSMutableDictionary<Integer, EOQualifier>();
	
	/**
	 * Stores q under the user id only when both are non-null, and hands q back unchanged so
	 * UserManagedQualifier can cache and return its result in one expression.
	 */
	private static <T extends EOQualifier> T  cacheUserQualifier(T q, Integer idXTUser) {
		if(q!=null && idXTUser!=null) {
			UserDeniedContainerQualifier.setObjectForKey(q, idXTUser);
		}
		return q;
	}

    /**
     * Search keyword in the title in the main language
     */
    public static ERXKeyValueQualifier mainLanguageTitle(String keyword){
        // Follows the main-language title relationship to its text and tests it with contains, the
        // same qualifier mainLanguageTitleContains builds.
        return XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(keyword);
    }
	
	
	/**
	 * Logger named for XTQ, used by the SQL and cache methods; several other methods write through
	 * the separate log field declared at the end of the class.
	 */
	private static Logger LOG = Logger.getLogger(XTQ.class);
	
	/**
	 * Kept for older callers; it returns the case-insensitive like match on the default position,
	 * not the exact match that defaultPosition() builds.
	 */
	@Deprecated
	public static EOQualifier PositionDefault(){
        return defaultLayoutPosition();
    }
	
	/**
	 * A user is active only when all three hold: the front-end access flag and the enabled flag
	 * are both non-zero and non-null, and the confirmed flag is true. The not-null tests keep a
	 * missing flag from counting as set.
	 */
	public static EOQualifier activeUser() {
		return ERXQ.and(
					XTUser.FLAG_ACCESS_FRONTEND.ne(0).and(XTUser.FLAG_ACCESS_FRONTEND.isNotNull()),
					XTUser.FLAG_ENABLED.ne(0).and(XTUser.FLAG_ENABLED.isNotNull()),
					XTUser.FLAG_CONFIRMED.isTrue()
				);
	}
	
	
	
	/**
	 * Builds the login lookup. In username-only mode the username column is tested against both
	 * inputs, so username "anna" and email "a@b" give username = anna OR username = a@b. Otherwise
	 * the email column is tried too, giving four alternatives, or two (username or email equal to
	 * the username) when email is null.
	 */
	public static EOQualifier usernameQualifier(String username, String email) {
		EOQualifier qualifier = XTUser.THE_USERNAME.is(username);
		if(AppSupport.useOnlyUsername()) {
			return email!=null? ERXQ.or(qualifier, XTUser.THE_USERNAME.is(email)) : qualifier; 
		}
		else {
			return email!=null? ERXQ.or(qualifier, XTUser.THE_EMAIL.is(username), XTUser.THE_USERNAME.is(email), XTUser.THE_EMAIL.is(email) ) : ERXQ.or(qualifier, XTUser.THE_EMAIL.is(username)); 
		}
	}
	
	
	/**
	 * Finds addresses within _distance kilometres of a point and returns an OR of address-id tests
	 * on containers. The SQL sorts nearest first, but the OR built from the rows does not keep
	 * that order. All three BigDecimal arguments are unboxed at once, so none may be null.
	 */
	public static EOQualifier addressesInRadius(EOEditingContext ec, BigDecimal _lat, BigDecimal _lon, BigDecimal _distance){
		
		double lat=_lat.doubleValue();
		double lon=_lon.doubleValue();
		
		double R=6371; // Earth R in Km
		double rad=_distance.doubleValue();
				
		// The bounding box lets the database discard far rows with cheap range tests before the
		// exact distance test. Latitude spans rad/R radians each way; for 10 km that is 10/6371 =
		// 0.00157 rad, about 0.09 degrees.
		double maxlat=lat + Math.toDegrees(rad/R);
		double minlat=lat - Math.toDegrees(rad/R);
		// A degree of longitude shrinks with the cosine of the latitude, so the span widens away
		// from the equator: at latitude 45 the 0.00157 rad becomes 0.00157/0.707 = 0.00222 rad,
		// about 0.127 degrees each way.
		double maxlon=lon + Math.toDegrees(Math.asin(rad/R) / Math.cos(Math.toRadians(lat)));
		double minlon=lon - Math.toDegrees(Math.asin(rad/R) / Math.cos(Math.toRadians(lat)));
		
		String cols=XTAddress.ID_XT_ADDRESS_XTSK.columnName+","+XTAddress.THE_LATITUDE_KEY+","+ XTAddress.THE_LONGITUDE_KEY;
		String latcol=XTAddress.THE_LATITUDE_XTSK.columnName;
		String loncol=XTAddress.THE_LONGITUDE_XTSK.columnName;
		String table="xt_address";
		// The centre goes into the SQL already in radians, while the stored columns are converted
		// with RADIANS() inside the query.
		double rlat=Math.toRadians(lat);
		double rlon=Math.toRadians(lon);
		
		
		// The ACOS term is the spherical law of cosines and gives the great-circle distance in km.
		// It appears twice because D is needed both as a selected column for ORDER BY and as a
		// filter, and a select alias cannot be used in the WHERE clause.
		String SQL = "SELECT " + cols + ", " +
		 "ACOS(SIN("+rlat+")*SIN(RADIANS("+latcol+")) "+
		   "+ COS("+rlat+")*COS(RADIANS("+latcol+"))"+
		   "*COS(RADIANS("+loncol+")-"+rlon+")) * "+R+" AS D "+
		"FROM "+table+
		" WHERE "+
		latcol+" BETWEEN "+minlat+" AND "+maxlat+
		" AND "+loncol+" BETWEEN "+minlon+" AND "+maxlon+
		" AND ACOS(SIN("+rlat+")*SIN(RADIANS("+latcol+")) "+
		"+ COS("+rlat+")*COS(RADIANS("+latcol+"))"+
		"*COS(RADIANS("+loncol+")-"+rlon+")) * "+R+" < "+rad+
		" ORDER BY D";
		
		// The three column names passed as keys are the names by which each raw row returns its
		// values; the id is read back under the same column name below.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", SQL, 
				new NSArray<String>(XTAddress.ID_XT_ADDRESS_XTSK.columnName, XTAddress.THE_LATITUDE_XTSK.columnName, XTAddress.THE_LONGITUDE_XTSK.columnName));
		
		
		// With no address in range the method returns the match-nothing qualifier rather than
		// null, so a caller that ANDs it in still gets an empty result.
		if (rows.count()==0) {
			return NoResultQualifier();
		}
		
		EOQualifier qualifier = null;
		// Each numeric id is prepended as address id = id OR the qualifier built so far, starting
		// from null. Rows whose id is not a Number are skipped, and if every row were skipped the
		// method would return null.
		for (NSDictionary<String, Object>row : rows) {
			Object id = row.objectForKey(XTAddress.ID_XT_ADDRESS_XTSK.columnName);
			if (id instanceof Number) {
				qualifier = XTContainer.ID_XT_ADDRESS.is(((Number)id).intValue()).or(qualifier);	
			}
		}
		
		return qualifier;
	}




	/**
	 * Finds searchable, non-deleted, non-alias containers whose title in languageCode contains the
	 * word starting at a word boundary, and returns an OR of their ids. A null word or language, a
	 * language code the application does not know, or no hits all give NoResultQualifier.
	 */
	public static EOQualifier titleStartsWithQualifier(EOEditingContext ec, String word, String languageCode) {

		// The database type picks the matching syntax: REGEXP with POSIX classes by default, or
		// LIKE with % wildcards when the property says sqlserver.
		String dbtype = XtroProperties.stringForKeyWithDefault("it.weltelix.db-type", "mysql");
		
		if (languageCode == null)
			return NoResultQualifier();
		if (word == null)
			return NoResultQualifier();

		// Remove all special chars 
		String q = word.replaceAll("[^\\w ]", "");
		// Only word characters and spaces survive the cleanup, so "New York!" becomes "New York".
		// For REGEXP each space then becomes the POSIX [[:blank:]] class, giving
		// "New[[:blank:]]York".
		if (!"sqlserver".equalsIgnoreCase(dbtype)){
			q = q.replace(" ", "[[:blank:]]");	
		}
		// The pattern requires the word to follow a blank, punctuation or the start of the text,
		// and the trailing ".*" lets it run on, so "York" also matches "Yorkshire". For SQL Server
		// the pattern becomes '%New York%', a plain substring match.
		String whereQ = "'([[:blank:][:punct:]]|^)"+q+".*([[:blank:][:punct:]]|$)'";
		String regexpOperator = " REGEXP ";
		if ("sqlserver".equalsIgnoreCase(dbtype)){
			whereQ="'%" + q +"%'"; 
			regexpOperator = " LIKE ";
		}
		
		String leftJoinTitle = null;
				
		// For the main language the title row is reached through the container's main-language
		// title key. For any other language it is joined by container id plus the language-code
		// column, and a code missing from AppSupport.LanguageCodes() leaves the join null.
		if(languageCode.equalsIgnoreCase(AppSupport.MainLanguageCode())){
			leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("title") + " = " + XTContainer.ID_MAIN_LANGUAGE_TITLE_SQL_KEY;
		} else {
			// The membership check lowercases the code, while the SQL join below inserts it
			// exactly as given.
			if (AppSupport.LanguageCodes().contains(languageCode.toLowerCase())) {
				leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_CONTAINER_TITLE_XTSK.column("title") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
									+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("title") + "= '" + languageCode + "'";
				
			}
		}
		
		if (leftJoinTitle == null)
			return NoResultQualifier();
		// Only containers not flagged deleted, flagged searchable and not aliases of another
		// container are eligible; the three text searches share this base filter.
		String baseQuery = 
				XTContainer.FLAG_DELETED_SQL_KEY + " = 0 AND " + XTContainer.FLAG_SEARCHABLE_SQL_KEY + " <> 0 AND " 
							+ XTContainer.ID_XT_CONTAINER_ALIAS_SQL_KEY + " IS NULL";
		
		// DISTINCT collapses a container reached through more than one joined row, and the column
		// is aliased "id", the key the rows are read back with.
		String query = 	"SELECT DISTINCT(" + XTContainer.ID_XT_CONTAINER_SQL_KEY + ") AS id FROM xt_container " 
							+ leftJoinTitle + " " +
						"WHERE " + 
							baseQuery + 
							" AND (" + LocalizedTitle.THE_CONTENT_XTSK.column("title") + regexpOperator + whereQ + ");";
				
		LOG.debug(query);
		
		EOQualifier qualifier=null;
		
		// Each row's id is cast to Number and chained with ERXQ.or, starting from a null
		// qualifier.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms",query, new NSArray<String>("id"));
		if (rows.count() > 0) {
			for (NSDictionary<String, Object> nsDictionary : rows) {
				qualifier = ERXQ.or(qualifier, XTContainer.ID_XT_CONTAINER.is( ((Number) nsDictionary.objectForKey("id")).intValue() ));
			}
		}
		else{
			return NoResultQualifier();			
		}
		
		return qualifier;
	}
	

	/**
	 * Works like titleStartsWithQualifier, but the word may appear in the title, subtitle,
	 * keywords, introduction or description. All five are LEFT JOINs, so a container missing some
	 * of these texts can still match on the others.
	 */
	public static EOQualifier fullTextStartsWithQualifier(EOEditingContext ec, String word, String languageCode) {
		String dbtype = XtroProperties.stringForKeyWithDefault("it.weltelix.db-type", "mysql");
		
		if (languageCode == null)
			return NoResultQualifier();
		if (word == null)
			return NoResultQualifier();

		// Remove all special chars 
		String q = word.replaceAll("[^\\w ]", "");
		// Spaces in the cleaned word are kept as typed here, and the trailing ".*" still lets the
		// word be the start of a longer one.
		String whereQ = "'([[:blank:][:punct:]]|^)"+q+".*([[:blank:][:punct:]]|$)'";
		String regexpOperator = " REGEXP ";
		if ("sqlserver".equalsIgnoreCase(dbtype)){
			whereQ="'%" + q +"%'"; 
			regexpOperator = " LIKE ";
		}
		
		String leftJoinTitle = null;
		String leftJoinSubtitle = null;
		String leftJoinKeywords = null;
		String leftJoinIntro = null;
		String leftJoinDescription = null;		
		
		// Each join gets its own table alias (title, subtitle, keywords, intro, content) so the
		// same localized tables can be joined several times; the WHERE clause below refers to the
		// texts through these aliases.
		if(languageCode.equalsIgnoreCase(AppSupport.MainLanguageCode())){
			leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("title") + " = " + XTContainer.ID_MAIN_LANGUAGE_TITLE_SQL_KEY;
			leftJoinSubtitle = "LEFT JOIN localized_title AS subtitle ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("subtitle") + " = " + XTContainer.ID_MAIN_LANGUAGE_SUBTITLE_SQL_KEY;
			leftJoinKeywords = "LEFT JOIN localized_title AS keywords ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("keywords") + " = " + XTContainer.ID_MAIN_LANGUAGE_KEYWORDS_SQL_KEY;
			leftJoinIntro = "LEFT JOIN localized_content AS intro ON " + LocalizedContent.ID_XT_LOCALIZED_CONTENT_XTSK.column("intro") + " = " + XTContainer.ID_MAIN_LANGUAGE_INTRO_SQL_KEY;
			leftJoinDescription = "LEFT JOIN localized_content AS content ON " + LocalizedContent.ID_XT_LOCALIZED_CONTENT_XTSK.column("content") + " = " + XTContainer.ID_MAIN_LANGUAGE_CONTENT_SQL_KEY;
		} else {
			if (AppSupport.LanguageCodes().contains(languageCode.toLowerCase())) {
				leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_CONTAINER_TITLE_XTSK.column("title") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
									+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("title") + "= '" + languageCode + "'";
				leftJoinSubtitle = "LEFT JOIN localized_title AS subtitle ON " + LocalizedTitle.ID_XT_CONTAINER_SUBTITLE_XTSK.column("subtitle") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("subtitle") + "= '" + languageCode + "'";
				leftJoinKeywords = "LEFT JOIN localized_title AS keywords ON " + LocalizedTitle.ID_XT_CONTAINER_KEYWORDS_XTSK.column("keywords") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("keywords") + "= '" + languageCode + "'";
				
				leftJoinIntro = "LEFT JOIN localized_content AS intro ON " + LocalizedContent.ID_XT_CONTAINER_INTRODUCTION_XTSK.column("intro") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedContent.FLAG_LANGUAGE_CODE_XTSK.column("intro") + "= '" + languageCode + "'";
				leftJoinDescription = "LEFT JOIN localized_content AS content ON " + LocalizedContent.ID_XT_CONTAINER_DESCRIPTION_XTSK.column("content") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedContent.FLAG_LANGUAGE_CODE_XTSK.column("content") + "= '" + languageCode + "'";
				
			}
		}
		
		// The other four joins are always assigned together with the title join, so testing the
		// title join alone covers all five.
		if (leftJoinTitle == null)
			return NoResultQualifier();
		String baseQuery = 
				XTContainer.FLAG_DELETED_SQL_KEY + " = 0 AND " + XTContainer.FLAG_SEARCHABLE_SQL_KEY + " <> 0 AND " 
							+ XTContainer.ID_XT_CONTAINER_ALIAS_SQL_KEY + " IS NULL";
		
		// A match in any one of the five columns is enough for the container to be returned.
		String query = 	"SELECT DISTINCT(" + XTContainer.ID_XT_CONTAINER_SQL_KEY + ") AS id FROM xt_container " 
							+ leftJoinTitle + " " + leftJoinSubtitle + " " + leftJoinKeywords + " " + leftJoinIntro + " " + leftJoinDescription + " " +
						"WHERE " + 
							baseQuery + 
							" AND (" + LocalizedTitle.THE_CONTENT_XTSK.column("title") + regexpOperator + whereQ + " OR " 
							+ " " + LocalizedTitle.THE_CONTENT_XTSK.column("subtitle") + regexpOperator + whereQ + " OR " 
							+ " " + LocalizedTitle.THE_CONTENT_XTSK.column("keywords") + regexpOperator + whereQ + " OR " 
							+ LocalizedContent.THE_CONTENT_TEXT_XTSK.column("intro") + regexpOperator + whereQ + " OR " 
							+ LocalizedContent.THE_CONTENT_TEXT_XTSK.column("content") + regexpOperator + whereQ + ");";
				
		LOG.debug(query);
		
		EOQualifier qualifier=null;
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms",query, new NSArray<String>("id"));
		if (rows.count() > 0) {
			for (NSDictionary<String, Object> nsDictionary : rows) {
				qualifier = ERXQ.or(qualifier, XTContainer.ID_XT_CONTAINER.is( ((Number) nsDictionary.objectForKey("id")).intValue() ));
			}
		}
		else{
			return NoResultQualifier();			
		}
		
		return qualifier;
	}
	
	
	/**
	 * Whole-word search over the same five texts plus the keywords column of the description row.
	 * The word is cleaned and its spaces turned into [[:blank:]] as in the title search.
	 */
	public static EOQualifier fullTextSearchQualifier(EOEditingContext ec, String word, String languageCode){
		String dbtype = XtroProperties.stringForKeyWithDefault("it.weltelix.db-type", "mysql");
		if (languageCode == null)
			return NoResultQualifier();
		if (word == null)
			return NoResultQualifier();

		// Remove all special chars
		String q = word.replaceAll("[^\\w ]", "");
		if (!"sqlserver".equalsIgnoreCase(dbtype)){
			q = q.replace(" ", "[[:blank:]]");
		}

		// Unlike the starts-with searches this pattern has no ".*", so the word must be followed
		// directly by a blank, punctuation or the end of the text: "York" matches "New York, NY"
		// but not "Yorkshire". "New York" gives
		// '([[:blank:][:punct:]]|^)New[[:blank:]]York([[:blank:][:punct:]]|$)'.
		String whereQ = "'([[:blank:][:punct:]]|^)"+q+"([[:blank:][:punct:]]|$)'";
		String regexpOperator = " REGEXP ";
		if ("sqlserver".equalsIgnoreCase(dbtype)){
			whereQ="'%" + q +"%'"; 
			regexpOperator = " LIKE ";
		}
		
		String leftJoinTitle = null;
		String leftJoinSubtitle = null;
		String leftJoinKeywords = null;
		String leftJoinIntro = null;
		String leftJoinDescription = null;		
		
		if(languageCode.equalsIgnoreCase(AppSupport.MainLanguageCode())){
			leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("title") + " = " + XTContainer.ID_MAIN_LANGUAGE_TITLE_SQL_KEY;
			leftJoinSubtitle = "LEFT JOIN localized_title AS subtitle ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("subtitle") + " = " + XTContainer.ID_MAIN_LANGUAGE_SUBTITLE_SQL_KEY;
			leftJoinKeywords = "LEFT JOIN localized_title AS keywords ON " + LocalizedTitle.ID_XT_LOCALIZED_TITLE_XTSK.column("keywords") + " = " + XTContainer.ID_MAIN_LANGUAGE_KEYWORDS_SQL_KEY;
			leftJoinIntro = "LEFT JOIN localized_content AS intro ON " + LocalizedContent.ID_XT_LOCALIZED_CONTENT_XTSK.column("intro") + " = " + XTContainer.ID_MAIN_LANGUAGE_INTRO_SQL_KEY;
			leftJoinDescription = "LEFT JOIN localized_content AS content ON " + LocalizedContent.ID_XT_LOCALIZED_CONTENT_XTSK.column("content") + " = " + XTContainer.ID_MAIN_LANGUAGE_CONTENT_SQL_KEY;
		} else {
			if (AppSupport.LanguageCodes().contains(languageCode.toLowerCase())) {
				leftJoinTitle = "LEFT JOIN localized_title AS title ON " + LocalizedTitle.ID_XT_CONTAINER_TITLE_XTSK.column("title") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
									+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("title") + "= '" + languageCode + "'";
				leftJoinSubtitle = "LEFT JOIN localized_title AS subtitle ON " + LocalizedTitle.ID_XT_CONTAINER_SUBTITLE_XTSK.column("subtitle") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("subtitle") + "= '" + languageCode + "'";
				leftJoinKeywords = "LEFT JOIN localized_title AS keywords ON " + LocalizedTitle.ID_XT_CONTAINER_KEYWORDS_XTSK.column("keywords") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedTitle.FLAG_LANGUAGE_CODE_XTSK.column("keywords") + "= '" + languageCode + "'";
				
				leftJoinIntro = "LEFT JOIN localized_content AS intro ON " + LocalizedContent.ID_XT_CONTAINER_INTRODUCTION_XTSK.column("intro") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedContent.FLAG_LANGUAGE_CODE_XTSK.column("intro") + "= '" + languageCode + "'";
				leftJoinDescription = "LEFT JOIN localized_content AS content ON " + LocalizedContent.ID_XT_CONTAINER_DESCRIPTION_XTSK.column("content") + " = " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AND " 
						+ LocalizedContent.FLAG_LANGUAGE_CODE_XTSK.column("content") + "= '" + languageCode + "'";
				
			}
		}
		
		if (leftJoinTitle == null)
			return NoResultQualifier();
		String baseQuery = 
				XTContainer.FLAG_DELETED_SQL_KEY + " = 0 AND " + XTContainer.FLAG_SEARCHABLE_SQL_KEY + " <> 0 AND " 
							+ XTContainer.ID_XT_CONTAINER_ALIAS_SQL_KEY + " IS NULL";
		
		// The sixth test reuses the content alias and reads the keywords column of the description
		// row.
		String query = 	"SELECT DISTINCT(" + XTContainer.ID_XT_CONTAINER_SQL_KEY + ") AS id FROM xt_container " 
							+ leftJoinTitle + " " + leftJoinSubtitle + " " + leftJoinKeywords + " " + leftJoinIntro + " " + leftJoinDescription + " " +
						"WHERE " + 
							baseQuery + 
							" AND (" + LocalizedTitle.THE_CONTENT_XTSK.column("title") + regexpOperator + whereQ + " OR "
							+ " " + LocalizedTitle.THE_CONTENT_XTSK.column("subtitle") + regexpOperator + whereQ + " OR " 
							+ " " + LocalizedTitle.THE_CONTENT_XTSK.column("keywords") + regexpOperator + whereQ + " OR " 
							+ LocalizedContent.THE_CONTENT_TEXT_XTSK.column("intro") + regexpOperator + whereQ + " OR " 
							+ LocalizedContent.THE_CONTENT_TEXT_XTSK.column("content") + regexpOperator + whereQ + " OR " 
							+ LocalizedContent.THE_KEYWORDS_XTSK.column("content") + regexpOperator + whereQ + ");";
				
		LOG.debug(query);
		
		EOQualifier qualifier=null;
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", query, new NSArray<String>("id"));
		if (rows.count() > 0) {
			for (NSDictionary<String, Object> nsDictionary : rows) {
				qualifier = ERXQ.or(qualifier, XTContainer.ID_XT_CONTAINER.is(((Number) nsDictionary.objectForKey("id")).intValue()));
			}
		}
		else{
			return NoResultQualifier();			
		}
		
		return qualifier;
	}
	
	/**
	 * Deprecated; delegates to layoutPosition, so a null value gives null and the match is a
	 * case-insensitive like.
	 */
	@Deprecated
	public static EOQualifier LayoutPositionQualifier(String value){
        return layoutPosition(value);
    }

    /**
     * Wraps the single value for positions, so the test is exact equality on the layout position,
     * unlike the like-based layoutPosition.
     */
    public static EOQualifier position(String value){
        return positions(new NSArray(value));
    }

    /**
     * Containers with default position
     */
    public static EOQualifier defaultPosition(){
        // Exact match on the default position; defaultLayoutPosition matches the same value
        // case-insensitively with like.
        return position(XTContainer.DefaultLayoutPosition);
    }
	
	@Deprecated
	public static EOQualifier DefaultPositionQualifier(){
        return defaultLayoutPosition();
    }
	
	@Deprecated
	public static EOQualifier LayoutPositionsQualifier(NSArray<String> values){
		return layoutPositions(values);
	}

    /**
     * Starts from an empty OR and adds one exact equality per value, so ["top","left"] gives
     * position = top OR position = left. A null or empty array returns null, meaning no position
     * restriction.
     */
    public static EOQualifier positions(NSArray<String> values){
        if(values != null && values.count()>0){
        
            ERXOrQualifier qualifier = ERXQ.or();
            for (String string : values) {
                qualifier = qualifier.or(XTContainer.FLAG_LAYOUT_POSITION.is(string));
             }
            return qualifier;
        }
        return null;
    }

    public static EOQualifier beVisible(){
        // A container counts as visible when its hidden flag is false or unset; null is treated as
        // visible.
        return XTContainer.FLAG_BE_HIDDEN.isFalse().or(XTContainer.FLAG_BE_HIDDEN.isNull());
    }
	
	public static ERXKeyValueQualifier defaultLayoutPosition(){
        // likeInsensitive ignores case, and like wildcards in the stored default position value
        // take part in the match.
        return XTContainer.FLAG_LAYOUT_POSITION.likeInsensitive(XTContainer.DefaultLayoutPosition);
    }

    public static ERXKeyValueQualifier layoutPosition(final String value){
    	if(value==null){ return null; }
        return XTContainer.FLAG_LAYOUT_POSITION.likeInsensitive(value);
    }
    
    /**
     * Each JSON element is turned into text with toString, so numbers become their string form;
     * then the List overload builds the OR. A null array gives null.
     */
    public static ERXOrQualifier layoutPositions(final JSONArray jsonArray){
    	if(jsonArray==null){ return null; }
    	List<String> values = new ArrayList<String>();
		for (Object o : jsonArray) {
			values.add(o.toString());
		}
    	
    	return layoutPositions(values);
	}
    
    /**
     * A null list gives null, but an empty list gives an empty OR. Each value goes through
     * layoutPosition and is matched case-insensitively with like.
     */
    public static ERXOrQualifier layoutPositions(final List<String> values){
    	
    	if(values==null){ return null; }
    	
    	ERXOrQualifier qualifier = ERXQ.or(new EOQualifier[]{});
	    for (String value : values) {
	    	qualifier = qualifier.or(layoutPosition(value)); 
	    }
	    return qualifier;
	}
    
    public static ERXKeyValueQualifier mainLanguageTitleContains(String q) {
		// The helpers below each follow one main-language relationship of the container to its
		// text field. The Contains forms test a substring and the Is forms test exact equality;
		// keywords are read from the main-language content row, not from a title row.
		return XTContainer.MAIN_LANGUAGE_TITLE.dot((LocalizedTitle.THE_CONTENT)).contains(q);	 
	 }
	 public static ERXKeyValueQualifier mainLanguageKeywordsContains(String q) {
		return XTContainer.MAIN_LANGUAGE_CONTENT.dot((LocalizedContent.THE_KEYWORDS)).contains(q);	 
	 }
	 
	 public static ERXKeyValueQualifier mainLanguageKeywordsIs(String q) {
			return XTContainer.MAIN_LANGUAGE_CONTENT.dot((LocalizedContent.THE_KEYWORDS)).is(q);	 
		 }
	 public static ERXKeyValueQualifier mainLanguageTitleIs(String q) {
			return XTContainer.MAIN_LANGUAGE_TITLE.dot((LocalizedTitle.THE_CONTENT)).is(q);	 
		 }
	 
	 public static ERXKeyValueQualifier mainLanguageSubtitleContains(String q) {
			return XTContainer.MAIN_LANGUAGE_SUBTITLE.dot((LocalizedTitle.THE_CONTENT)).contains(q);	 
	 }
	 
	 public static ERXKeyValueQualifier mainLanguageIntroContains(String q) {
			return XTContainer.MAIN_LANGUAGE_INTRO.dot((LocalizedContent.THE_CONTENT_TEXT)).contains(q);	 
	 }
	 
	 public static ERXKeyValueQualifier mainLanguageDescriptionContains(String q) {
			return XTContainer.MAIN_LANGUAGE_CONTENT.dot((LocalizedContent.THE_CONTENT_TEXT)).contains(q);	 
	 }
    
    
	 public static EOQualifier mainLanguageContains(String q){
         // A null or empty search gives null, so no text restriction is added. Otherwise a match
         // in the description, subtitle, title or intro is enough; keywords are not searched here.
         if (q==null || q.length() == 0 ) return null; 
         
         return ERXQ.or(mainLanguageDescriptionContains(q),mainLanguageSubtitleContains(q),mainLanguageTitleContains(q),mainLanguageIntroContains(q));
    }

    public static EOQualifier NotContainer(XTContainer cont){
        // Excludes one container by its id key; a null container gives null.
        if (cont != null){
            return ERXQ.notEquals(XTContainer.ID_XT_CONTAINER_KEY, cont.idXTContainer());
        }
        return null;
    }

    /**
     * Cache for AllXTContainerChildrenQualifier, keyed by the md5 of its arguments; clearCaches
     * replaces it.
     */
    private static NSMutableDictionary<String, EOQualifier> childrenQualifierCache = new NSMutableDictionary<String, EOQualifier>();
    
    /**
     * Cache for children(), keyed by the parent container id; clearCaches replaces it.
     */
    private static NSMutableDictionary<Integer, EOQualifier> childrenQualifierCache_v2 = new NSMutableDictionary<Integer, EOQualifier>();
	
    /**
     * Stores q under k even when q is empty, but returns null for an empty q so the caller applies
     * no restriction. A null q is neither stored nor changed.
     */
    private static EOQualifier  CacheChildrenQualifier(String k, EOQualifier q) {
    	if (q != null) {
    		childrenQualifierCache.setObjectForKey(q, k);
    		if (!q._isEmpty()) {
    			return q;	
    		}
    		else {
    			return null;
    		}
    	}
    	else {
    		return q;
    	}
    }

    /**
     * Replaces the children and name caches with new dictionaries rather than emptying the old
     * ones. The per-user access cache is left alone and needs FlushUserQualifiersCaches.
     */
    public static void clearCaches() {
    	LOG.debug("Clear XTQ Qualifier Cache");

    	childrenQualifierCache = new NSMutableDictionary<String, EOQualifier>();
        childrenQualifierCache_v2 = new NSMutableDictionary<Integer, EOQualifier>();
    	nameQualifierCache = new NSMutableDictionary<String, EOQualifier>();
    }
    
    public static EOQualifier ChildrenQualifier(XTContainer cont){
    	// Descendants of cont at any depth, with no date or draft filter; a null container gives
    	// null.
    	if (cont != null) {
    		return ChildrenQualifier(cont, null, null);
    	}
    	return null;
    }
		
	/**
	 * The raw rows are keyed by the container id key name, so the SQL must alias its id column to
	 * that name, as id_sqlForSubContainers does.
	 */
	protected static NSArray<NSDictionary<String, Number>> rowsForSQL(String sql, EOEditingContext ec){
		return EOUtilities.rawRowsForSQL(ec,"XTCms",sql,new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));
	}


    /**
     * Collects the ids of all descendants depth-first, each child id followed at once by the ids
     * below it. The date and published filters apply at every level, so a child that is filtered
     * out also hides its whole subtree. Each call opens and disposes its own editing context and
     * issues one query per visited container.
     */
    public static NSArray<Integer> AllXTContainerChildrenIds(final Integer id, final NSTimestamp date, final Boolean published){
        NSMutableArray<Integer> ids = new NSMutableArray<Integer>();

        String sql = id_sqlForSubContainers(id, date, published);
        
        EOEditingContext ec = ERXEC.newEditingContext();

        NSArray<NSDictionary<String, Number>> rows = rowsForSQL(sql, ec);
        for (NSDictionary<String, Number> nsDictionary : rows) {
            Number num = nsDictionary.objectForKey(XTContainer.ID_XT_CONTAINER_KEY);
            ids.addObject(num.intValue());
            NSArray<Integer> _ids = AllXTContainerChildrenIds(num.intValue(), date, published);
            ids.addObjectsFromArray(_ids);
        }
       
        ec.dispose();
        ec = null;
        return ids;
    }
    
    public static EOQualifier children(final XTContainer c) {
		// Builds one qualifier for all descendants of c without listing them: it matches
		// containers whose parent is c or any descendant that itself has children. Descendants
		// without children need no parent test, since no container names them as parent. c must
		// not be null, and the result stays cached per id until clearCaches.
		EOQualifier qualifier = childrenQualifierCache_v2.objectForKey(c.idXTContainer());
		if (qualifier == null) {
			qualifier = XTContainer.ID_PARENT_CONTAINER.is(c.idXTContainer());
			NSArray<Integer> childrenIds = ids_children(c.editingContext(), c.idXTContainer());
			qualifier = _addToParentContainerQualifier(c.editingContext(), qualifier, childrenIds);
			if (qualifier != null) {
				childrenQualifierCache_v2.setObjectForKey(qualifier, c.idXTContainer());				
			}	
		}
		else {
			log.debug("childrenQualifierCache_v2 using cached qualifier");
		}

		return qualifier;
	}
    
    /**
     * Walks down the tree, adding an OR branch for each child that has children and recursing into
     * that child. If container 1 has child 2, 2 has child 3 and 3 has child 4, the result is
     * parent = 1 OR parent = 2 OR parent = 3, which matches 2, 3 and 4.
     */
    private static  EOQualifier _addToParentContainerQualifier(EOEditingContext ec, EOQualifier qualifier, NSArray<Integer> childrenIds) {
    	if(childrenIds.count()>0) {
    		for (Integer integer : childrenIds) {
    			qualifier = ERXQ.or(qualifier,XTContainer.ID_PARENT_CONTAINER.is(integer));
    			qualifier = _addToParentContainerQualifier(ec, qualifier, ids_children(ec, integer));
    		}
		  }
    	return qualifier;
    }
    
    // ids of the direct children of id_parent that have children of their own
    private static NSArray<Integer> ids_children(EOEditingContext ec, Integer id_parent) {
    	// The outer DISTINCT lists each qualifying child once however many children it has.
    	// Neither query filters out deleted or draft containers.
    	String sql = "SELECT DISTINCT(id_parent_container) AS id FROM xt_container WHERE id_parent_container in "
    			+ "(SELECT id_xt_container from xt_container where id_parent_container = "+id_parent+")";
    	NSArray<NSDictionary<String, Number>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms",sql , new NSArray<String>("id"));
    	NSMutableArray<Integer> ids = new NSMutableArray<Integer>();
    	for(NSDictionary<String, Number> d : rows) {
    		ids.add(d.objectForKey("id").intValue());
    	}
    	return ids;
    }


    /**
     * With id 5, published true and no date the SQL reads ... WHERE <parent column> = 5 AND <draft
     * column> = 0 AND <deleted column> = 0. A null published adds no draft test and false keeps
     * only drafts. A date keeps containers published on or before it and expiring on or after it.
     */
    protected static String id_sqlForSubContainers(Integer id, NSTimestamp date, Boolean published){
    	String dateWhere = "";
    	String draftWhere = "";
    	int i = 0;

    	if (published != null){
    		if (published)
    			draftWhere = XTContainer.FLAG_DRAFT_SQL_KEY + " = 0";
    		else
    			draftWhere = XTContainer.FLAG_DRAFT_SQL_KEY + " = 1";
    	}
    	if (date != null){
    		dateWhere = XTContainer.THE_PUBLISHED_DATE_SQL_KEY + " <= " + XPSQL.SQLDateString(date)
    				+ " AND " + XTContainer.THE_EXPIRATION_DATE_SQL_KEY + " >= " + XPSQL.SQLDateString(date);
    	}

    	String sql = "SELECT " + XTContainer.ID_XT_CONTAINER_SQL_KEY + " AS " + XTContainer.ID_XT_CONTAINER_KEY
    			+ " FROM xt_container WHERE "
    			+ XTContainer.ID_PARENT_CONTAINER_SQL_KEY + " = " + id + " "
    			+ (dateWhere.length() > 0 ? "AND  " + dateWhere + " " : "")
    			+ (draftWhere.length() > 0 ? "AND  " + draftWhere + " " : "")
    			+ "AND " + XTContainer.FLAG_DELETED_SQL_KEY + " = 0";

    	LOG.debug("sql: " + sql);		
    	return sql;
    }

    /**
     * negate builds a qualifier that excludes the descendants instead of matching them.
     */
    public static EOQualifier ChildrenQualifier(XTContainer cont, boolean negate ){
    	if (cont != null) {
    		return AllXTContainerChildrenQualifier(cont.idXTContainer(), null, null, negate);
    	}
    	return null;
    }

    public static EOQualifier ChildrenQualifier(XTContainer cont, NSTimestamp date, Boolean published ){
    	if (cont != null) {
    		return AllXTContainerChildrenQualifier(cont.idXTContainer(), date, published);
    	}
    	return null;
    }

    public static EOQualifier AllXTContainerChildrenQualifier(Integer id, NSTimestamp date, Boolean published){
        return AllXTContainerChildrenQualifier(id, date, published, false);
    }

    public static EOQualifier AllXTContainerChildrenQualifier(Integer id, NSTimestamp date, Boolean published, boolean negate){
    	try {
	    	// The cache key is the md5 of "(id-time-published-negate)", e.g. "(5-null-true-false)"
	    	// for container 5 with no date, published only. The date enters as milliseconds, so
	    	// two calls with dates a millisecond apart do not share an entry.
	    	String hash = 
	    			PasswordService.getInstance().md5("(" + (id != null ? id.toString() : null)
	    			+ "-" + (date != null ? date.getTime() : null)
	    			+ "-" + published
	    			+ "-" + negate + ")");
	    	
	    	EOQualifier qualifier = childrenQualifierCache.objectForKey(hash);
	    	if (qualifier != null) {
	    		LOG.debug("childrenQualifierCache using cached hash " + hash);
	    		return qualifier;
	    	}
	    	
	    	// The plain form becomes an OR of id equalities and the negated form an AND of
	    	// inequalities, one entry per descendant.
	    	NSArray<Integer> ids = AllXTContainerChildrenIds(id, date, published);
	        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
	        for (Integer integer : ids) {
	        	if (!negate)
	        		qualifiers.addObject(XTContainer.ID_XT_CONTAINER.eq(integer));
	        	else
	        		qualifiers.addObject(XTContainer.ID_XT_CONTAINER.ne(integer));	
			}
	        // With no descendants this caches nothing, so the SQL runs again on the next call; the
	        // plain form then matches no container, the negated one restricts nothing (null).
	        if (qualifiers.count() <= 0) return negate ? qualifier : NoResultQualifier();
	        
	        EOQualifier q = null;	        

	        if (!negate)
	        	q = new EOOrQualifier (qualifiers);
	        else
	        	q = ERXQ.and(qualifiers);
	        
	        return CacheChildrenQualifier(hash, q);
    	}
    	catch(Exception e) {
    		// Any exception, whether from hashing or from the SQL, gives null, and the caller then
    		// applies no children restriction.
    		return null;
    	}
    }
    
    private static EOQualifier XTMetaDataModelsQualifierQualifierForXTMetadata( final String key) {
    	  // The metadata key given by the caller is compared with the THE_SECRET_KEY field of the
    	  // metadata rows.
    	  return  XTMetaData.THE_SECRET_KEY.is(key);
    }

    private static EOQualifier XTMetaDataModelsQualifierForXTMetadata( final NSArray<XTMetaDataModel> models) {
    	  // Adds one equality on the model relationship per model and ORs them together; an empty
    	  // array gives null.
    	  NSMutableArray<EOQualifier> modelQualifiers = new NSMutableArray<EOQualifier>();

    	  for (XTMetaDataModel metaDataModel : models) {
    		  NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
    		  values.setObjectForKey(metaDataModel, XTMetaData.MODEL_KEY);
    		  modelQualifiers.addObject( EOQualifier.qualifierToMatchAllValues(values) );
    	  }

    	  if(modelQualifiers.count()>0){
        	EOQualifier qMo = new EOOrQualifier(modelQualifiers);
        	return qMo;
          }
        return null;
    }

    public static EOQualifier MetadataEqualsValue(final String metadataKey, final Object metadataValue){
        // These overloads and the three below them supply the main language code and delegate to
        // the forms that take an explicit language.
        return MetadataEqualsValue(metadataKey, metadataValue, AppSupport.MainLanguageCode());
    }
    public static EOQualifier MetadataContainsValue( final String metadataKey, final Object metadataValue){
        return MetadataContainsValue(metadataKey, metadataValue, AppSupport.MainLanguageCode());
    }
    public static EOQualifier MetadataGreaterThanValue( final String metadataKey, final Object metadataValue){
    	return MetadataGreaterThanValue(metadataKey, metadataValue, AppSupport.MainLanguageCode());
    }
    public static EOQualifier MetadataLessThanValue( final String metadataKey, final Object metadataValue){
    	return MetadataLessThanValue(metadataKey, metadataValue, AppSupport.MainLanguageCode());
    }
    /**
     * Fetches metadata rows whose key matches and whose value equals metadataValue, in
     * languageCode or with no language set, then returns an OR over their container ids. A null
     * key or value gives an OR with no members, and no matching row gives NoResultQualifier.
     */
    public static EOQualifier MetadataEqualsValue(final String metadataKey, final Object metadataValue, final String languageCode){

        if (metadataValue == null || metadataKey == null)
        	return new EOOrQualifier(new NSArray<EOQualifier>());
        
        EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);

        if(modelQualifier!=null){
        	ERXKey key = XTMetaData.THE_VALUE;
        	// The runtime type of the value picks the column: Boolean uses the boolean column, any
        	// Number such as Integer 3 the decimal column, Date the datetime column, XTContainer
        	// the related-container column. Any other type, a String for example, stays on the
        	// text value column.
        	if (metadataValue instanceof Boolean) {
        		key = XTMetaData.THE_VALUE_BOOLEAN;
        	}
        	if (metadataValue instanceof Number) {
        		key = XTMetaData.THE_VALUE_BIG_DECIMAL;
        	}
        	if (metadataValue instanceof Date) {
        		key = XTMetaData.THE_VALUE_DATETIME;
        	}
        	if (metadataValue instanceof XTContainer) {
        		key = XTMetaData.THE_CONTAINER_RELATED;
        	}

        	EOQualifier qValue = ERXQ.and(
        				key.is(metadataValue), 
        				ERXQ.or( XTMetaData.THE_LANGUAGE_CODE.is(languageCode), XTMetaData.THE_LANGUAGE_CODE.isNull() )
        			);

        	EOQualifier qualifier = ERXQ.and(qValue,modelQualifier);
        	// Each call fetches in a new editing context, so the result reflects the database at
        	// call time and is not cached.
        	EOEditingContext ec = ERXEC.newEditingContext();
        	NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);

        	NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<EOQualifier>();
        	for (XTMetaData metaData : metadatas) {
        		finalQualifier.addObject( XTContainer.ID_XT_CONTAINER.is(metaData.idXTContainer()) );
        	}
        	if(finalQualifier.count()>0){
        		return new EOOrQualifier(finalQualifier);
        	}
        	else{
        		return NoResultQualifier();
        	}
        }
        return new EOOrQualifier(new NSArray<EOQualifier>());
    }

    /**
     * Substring search on the text value column only; a value that is not a String returns the
     * memberless OR, as a null one does. When no row matches, the result is an equality of the
     * container id to the null value.
     */
    public static EOQualifier MetadataContainsValue(final  String metadataKey, final Object metadataValue, final  String languageCode){

        if (metadataValue == null || metadataKey == null || !(metadataValue instanceof String)){
        	return new EOOrQualifier(new NSArray<EOQualifier>());}

        EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);
        if(modelQualifier!=null){
        	EOQualifier qValue =  XTMetaData.THE_VALUE.contains((String)metadataValue).
        			and(XTMetaData.THE_LANGUAGE_CODE.is(languageCode).or( XTMetaData.THE_LANGUAGE_CODE.isNull()));

        	EOQualifier qualifier = ERXQ.and(qValue,modelQualifier);
        	EOEditingContext ec = ERXEC.newEditingContext();
        	NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
        	NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<EOQualifier>();
        	for (XTMetaData metaData : metadatas) {
        		finalQualifier.addObject( XTContainer.ID_XT_CONTAINER.is(metaData.idXTContainer()) );
        	}
        	if(finalQualifier.count()>0){
        		return new EOOrQualifier(finalQualifier);
        	}
        	else{
        		return new EOKeyValueQualifier(XTContainer.ID_XT_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, WOComponent.NullValue);
        	}
        }
        return new EOOrQualifier(new NSArray<EOQualifier>());
    } // MetadataContains

    /**
     * Inclusive lower bound (>=). A Date value is compared on the datetime column; every other
     * type uses the decimal column.
     */
    public static EOQualifier MetadataGreaterThanValue( final String metadataKey, final Object metadataValue, final String languageCode){

        if (metadataValue == null || metadataKey == null)
        	return new EOOrQualifier(new NSArray<EOQualifier>());

        EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);
        if(modelQualifier!=null){
             
            String key = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
            if (metadataValue instanceof Date) {
            	key = XTMetaData.THE_VALUE_DATETIME_KEY;
            }
        	EOQualifier qValue =  ERXQ.greaterThanOrEqualTo(key, metadataValue).
        			and(XTMetaData.THE_LANGUAGE_CODE.is(languageCode).or( XTMetaData.THE_LANGUAGE_CODE.isNull()));

            // Unlike the equality and contains forms, the value test and the key test are combined
            // with a plain EOAndQualifier.
            EOQualifier qualifier = new EOAndQualifier(new NSArray<EOQualifier>(qValue, modelQualifier));
        	EOEditingContext ec = ERXEC.newEditingContext();
        	NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
        	NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<EOQualifier>();
        	for (XTMetaData metaData : metadatas) {
        		finalQualifier.addObject( XTContainer.ID_XT_CONTAINER.is(metaData.idXTContainer()) );
        	}
        	if(finalQualifier.count()>0){
        		return new EOOrQualifier(finalQualifier);
        	}
        	else{
        		return new EOKeyValueQualifier(XTContainer.ID_XT_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, WOComponent.NullValue);
        	}

        }
        return new EOOrQualifier(new NSArray<EOQualifier>());
    }

    /**
     * Mirrors MetadataGreaterThanValue with an inclusive upper bound (<=) and the same column
     * choice.
     */
    public static EOQualifier MetadataLessThanValue(final String metadataKey, final  Object metadataValue, final  String languageCode){

        if (metadataValue == null || metadataKey == null)
        	return new EOOrQualifier(new NSArray<EOQualifier>());

        EOQualifier modelQualifier = XTMetaDataModelsQualifierQualifierForXTMetadata(metadataKey);
        if(modelQualifier!=null){
            
            String key = XTMetaData.THE_VALUE_BIG_DECIMAL_KEY;
            if (metadataValue instanceof Date) {
            	key = XTMetaData.THE_VALUE_DATETIME_KEY;
            }
        	EOQualifier qValue =  ERXQ.lessThanOrEqualTo(key, metadataValue).
        			and(XTMetaData.THE_LANGUAGE_CODE.is(languageCode).or( XTMetaData.THE_LANGUAGE_CODE.isNull()));

            EOQualifier qualifier = new EOAndQualifier(new NSArray<EOQualifier>(qValue, modelQualifier));
        	EOEditingContext ec = ERXEC.newEditingContext();
        	NSArray<XTMetaData> metadatas = XTMetaData.fetchXTMetaDatas(ec, qualifier, null);
           	NSMutableArray<EOQualifier> finalQualifier = new NSMutableArray<EOQualifier>();
        	for (XTMetaData metaData : metadatas) {
        		finalQualifier.addObject( XTContainer.ID_XT_CONTAINER.is(metaData.idXTContainer()) );
        	}
        	if(finalQualifier.count()>0){
        		return new EOOrQualifier(finalQualifier);
        	}
        	else{
        		return new EOKeyValueQualifier(XTContainer.ID_XT_CONTAINER_KEY, EOQualifier.QualifierOperatorEqual, WOComponent.NullValue);
        	}

        }
        return new EOOrQualifier(new NSArray<EOQualifier>());        
    }


    /**
     * Deprecated; wraps the value in an array for ClassesQualifier. clazz does the same with a
     * list and returns null when the value is null.
     */
    @Deprecated
    public static EOQualifier ClassQualifier(String value){
    	return ClassesQualifier(new NSArray<String>(value));
    }
    
    public static EOQualifier clazz(String value){
    	
    	if (value == null) return null;
		List<String> a=new ArrayList<String>();
		a.add(value);
		return classes(a);
    }
    
    /**
     * This helper and the class helpers below it wrap a single-class qualifier in ERXQ.and, so
     * callers get an ERXAndQualifier to chain further tests onto.
     */
    public static ERXAndQualifier ProductsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.PRODUCT.name())));
    }
    
    /**
     * Ignores the featured expiry date; isProductFeatured also requires that date to be unset or
     * not yet reached.
     */
    public static EOQualifier ProductFeatured(){
    	return XTContainer.PRODUCT.dot(XTProduct.FLAG_FEATURED).isTrue();
    } 
    
    public static EOQualifier isProductFeatured(){
    	// The current time is read when the qualifier is built, so a qualifier that is stored and
    	// reused keeps comparing against that moment.
    	return XTContainer.PRODUCT.dot(XTProduct.FLAG_FEATURED).isTrue()
    			.and(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_FEATURED).isNull()
    					.or(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_FEATURED)
    						.greaterThanOrEqualTo(new NSTimestamp())));
    }
    
    public static EOQualifier ProductNew(){
    	// Same pattern as isProductFeatured, using the new-products flag and its own expiry date.
    	return XTContainer.PRODUCT.dot(XTProduct.FLAG_NEW_PRODUCTS).isTrue()
    			.and(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_NEW).isNull()
    					.or(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_NEW)
    						.greaterThanOrEqualTo(new NSTimestamp())));
    }

   public static EOQualifier ProductSell(){
    	// Only the sell flag is tested; there is no expiry date check.
    	return XTContainer.PRODUCT.dot(XTProduct.FLAG_SELL).isTrue();
    }

   public static EOQualifier ProductPromo(){
	   	// Requires the promo flag, with the promo expiry unset or at or after the moment the
	   	// qualifier is built.
	   	return XTContainer.PRODUCT.dot(XTProduct.FLAG_PROMO).isTrue()
	   			.and(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_PROMO).isNull()
	   					.or(XTContainer.PRODUCT.dot(XTProduct.DATE_EXPIRATION_PROMO)
	   						.greaterThanOrEqualTo(new NSTimestamp())));
   }

    public static ERXAndQualifier GalleriesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.PHOTO_GALLERY.name())));
    }

    @Deprecated
    public static ERXAndQualifier SectionsQualifier(){
        return section();
    }
    
    public static ERXAndQualifier section(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.SECTION.name())));
    }
    
    public static ERXAndQualifier EventsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.EVENT.name())));
    }
    
    public static ERXAndQualifier CategoriesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.CATEGORY.name())));
    }

    public static ERXAndQualifier BrandQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.BRAND.name())));
    }

    public static ERXAndQualifier NewslettersQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.NEWSLETTER.name())));
    }

    public static ERXAndQualifier withPage(){
		// The class list comes from the running application, which must be an XtroApplication for
		// the cast to succeed.
		return ERXQ.and(ClassesQualifier(((XtroApplication)ERXApplication.application()).support().containerClassesWithPage()));
    }
    
    @Deprecated
    public static ERXAndQualifier NotDeleted(){
        return ERXQ.and(deleted(false));
    }
    
    public static EOQualifier deleted(boolean val){
    	// With false, an unset flag counts as not deleted; with true the flag must be set, so an
    	// unset flag never counts as deleted.
    	if(!val){
    		return ERXQ.and(
    					XTContainer.FLAG_DELETED.isNull().or(XTContainer.FLAG_DELETED.isFalse())
    				);
    	}
        return ERXQ.and(XTContainer.FLAG_DELETED.isTrue());
    }
    
    public static EOQualifier notDeleted(){
    	return deleted(false);
    }

    /**
     * Matches containers that are not drafts (flag false or unset) and whose publishing window
     * covers the whole current day. The calendar uses the default time zone with the Italian
     * locale; only hours, minutes and seconds are reset, so the milliseconds of the current time
     * remain in both bounds.
     */
    public static IERXChainableQualifier published(){
        //create draft qualifier
        EOQualifier q = XTContainer.FLAG_DRAFT.isNull().or(XTContainer.FLAG_DRAFT.isFalse());
        
        //create the today range
        GregorianCalendar g = (GregorianCalendar) GregorianCalendar.getInstance(Locale.ITALY);
        g.set(Calendar.HOUR_OF_DAY, 0);
        g.set(Calendar.MINUTE, 0);
        g.set(Calendar.SECOND, 0);
        NSTimestamp from = new NSTimestamp(g.getTime());
        g.add(Calendar.DAY_OF_YEAR, 1);
        // The published date must be on or before the start of today, not now: at 15:30 a
        // container published at 09:00 today is excluded. The expiration date must be after the
        // start of tomorrow, so one expiring at 23:00 today is excluded. Unset dates pass either
        // test.
        NSTimestamp to = new NSTimestamp(g.getTime());
        
        //create published date range qualifier
        EOQualifier pdq = XTContainer.THE_PUBLISHED_DATE.lessThanOrEqualTo(from).or(XTContainer.THE_PUBLISHED_DATE.isNull());
        
        //create expiration date range qualifier
        EOQualifier edq = XTContainer.THE_EXPIRATION_DATE.greaterThan(to).or(XTContainer.THE_EXPIRATION_DATE.isNull());
        
        // put q, pdq and edq together
        IERXChainableQualifier qualifier = ERXQ.and(q, pdq, edq);
        System.out.println(qualifier);
        return qualifier;
    }
    
    public static EOQualifier IsShared(){
        // Matches containers whose shared flag is true.
        return ERXQ.isTrue(XTContainer.FLAG_SHARED_KEY);
    }

    public static EOQualifier IsTemplate(){
        return XTContainer.FLAG_TEMPLATE.isTrue();
    }

    @Deprecated
    public static ERXAndQualifier ContentsQualifier(){
    	return content();
    }
    
    public static ERXAndQualifier content(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.CONTENT.name())));        
    }

    public static ERXAndQualifier MultimediaContentsQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.MULTIMEDIA_CONTENT.name())));       
    }

    public static ERXAndQualifier AddressesQualifier(){
        return  ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.RESELLER.name())));    
    }

    public static ERXAndQualifier FilesQualifier(){
        return ERXQ.and(ClassesQualifier(new NSArray<String>(XTClass.FILE.name())));    	
    }

    @Deprecated
    public static EOQualifier ClassesQualifier(List<String> values){
    	return classes(values);
    }
    
    public static EOQualifier classes(final JSONArray jsonArray){
    	// Each JSON element is turned into text with toString before the List overload builds the
    	// OR; a null array gives null.
    	if(jsonArray==null){ return null; }
    	List<String> values = new ArrayList<String>();
		for (Object o : jsonArray) {
			values.add(o.toString());
		}
		return classes(values);
    }
    
    
    public static EOQualifier classes(List<String> values){
        // A single value gives a plain equality and several give a left-nested OR: ["A","B","C"]
        // yields ((class = A OR class = B) OR class = C). A null or empty list gives null.
        if (values != null && values.size() > 0){
            EOQualifier qualifier = null;
            for (String string : values) {
                qualifier = (qualifier != null ?
                		ERXQ.or(qualifier,XTContainer.FLAG_CONTAINER_CLASS.is(string)) : XTContainer.FLAG_CONTAINER_CLASS.is(string));
            }
            return qualifier;
        }
        return null;
    }

    /**
     * month is Calendar-based, where 0 is January; out-of-range months roll into the next year. A
     * null year gives null, and a null month fails on unboxing. The lower bound is inclusive and
     * the upper bound exclusive.
     */
    public static EOQualifier MonthOfYearQualifier(Integer month, Integer year){
        if (year == null)
            return null;
        // A calendar at the current time whose year, month, day and time fields are overwritten
        // below, so only its default time zone carries over.
        GregorianCalendar minDate = new GregorianCalendar();
        minDate.set(Calendar.YEAR, year);
        minDate.set(Calendar.MONTH, month );
        minDate.set(Calendar.DATE, 1);
        minDate.set(Calendar.MILLISECOND, 0);
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.add(Calendar.SECOND, 0);
        GregorianCalendar maxDate = new GregorianCalendar();
        maxDate.setTime(minDate.getTime());
        // Adding one month to the first instant of the month gives the exclusive upper bound;
        // December rolls into January of the next year.
        maxDate.add(Calendar.MONTH, 1);

        EOQualifier qualifier = XTContainer.THE_PUBLISHED_DATE.greaterThanOrEqualTo(new NSTimestamp(minDate.getTime()))
                                .and(XTContainer.THE_PUBLISHED_DATE.lessThan(new NSTimestamp(maxDate.getTime())));
        return qualifier;
    }

    /**
     * Covers the year from its first day up to the start of the next year, with an inclusive lower
     * and exclusive upper bound and the default time zone.
     */
    public static EOQualifier YearQualifier(Integer year){
        if (year == null)
            return null;
        GregorianCalendar minDate = new GregorianCalendar();
        minDate.set(Calendar.YEAR, year);
        minDate.set(Calendar.DAY_OF_YEAR, 1);
        minDate.set(Calendar.MILLISECOND, 0);
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.add(Calendar.SECOND, 0);
        GregorianCalendar maxDate = new GregorianCalendar();
        maxDate.setTime(minDate.getTime());
        // One year after the first instant of the year is the first instant of the next year, used
        // as the exclusive upper bound.
        maxDate.add(Calendar.YEAR, 1);

        EOQualifier qualifier = XTContainer.THE_PUBLISHED_DATE.greaterThanOrEqualTo(new NSTimestamp(minDate.getTime()))
                                .and(XTContainer.THE_PUBLISHED_DATE.lessThan(new NSTimestamp(maxDate.getTime())));
        return qualifier;
    }

    public static EOQualifier ShowTestQualifier( Boolean flag){

        // Null means no test-stage restriction; otherwise the test-published flag must equal flag.
        if (flag == null)
            return null;

        return XTContainer.FLAG_TEST_PUBLISHED.is(flag);
    }

    public static EOQualifier ShowSiteMapPublishedQualifier( Boolean flag){
        // Only true restricts; false and null both give null, so this method cannot require the
        // sitemap flag to be false.
        if (flag != null && flag)
            return XTContainer.FLAG_SITE_MAP_PUBLISHED.isTrue();
        return null;
    }

    public static EOQualifier ShowDeletedQualifier(Boolean flag ){

        // Null means no restriction; true or false must match the deleted flag exactly.
        if (flag == null)
            return null;

        return XTContainer.FLAG_DELETED.is(flag);
    }

    public static EOQualifier ShowTemplateQualifier( Boolean flag){

        // Null means no restriction; otherwise the template flag must equal flag.
        if (flag == null)
            return null;

        return XTContainer.FLAG_TEMPLATE.is(flag);

    }

    @Deprecated
    public static EOQualifier ParentContainerQualifier(XTContainer container){
        return parent(container);
    }

    public static EOQualifier parent(XTContainer container){
        // Matches the parent relationship against the given container; a null container gives
        // null.
        if (container != null)
            return XTContainer.CONTAINER.is(container);
        return null;
    }

    public static EOQualifier ShowDraftQualifier( Boolean flag){

        // Reversed from the other Show qualifiers: null or false hides drafts, and true returns
        // null, meaning no draft restriction.
        if (flag == null) {flag = false;}
            
        if (!flag)
            return ERXQ.isFalse(XTContainer.FLAG_DRAFT_KEY);

        return null;
    }

    @Deprecated
    public static NSArray<EOSortOrdering> PositionOrdering(){
        return (NSArray) XTS.posAscs();    
    }

    @Deprecated
    public static EOQualifier BaseQualifier( XTUser user){
    	return baseQualifier(user);
    }
    
    public static EOQualifier baseQualifier(){    	
		// Anonymous visitor view: no deleted, user-managed, draft or test containers, within the
		// publishing date window.
		return BaseQualifier(null, false, false, null);
    }
    
    public static EOQualifier baseQualifier(XTUser user) {
    	return BaseQualifier(user, false, false, null);
    }
    
    public static EOQualifier publishedCountryQualifier(String countryCode){
		// Containers with no country list are shown everywhere. Otherwise the stored text must
		// contain the code in double quotes, so "\"us\"" is matched as a whole quoted token and
		// not inside "\"rus\"". A null code falls back to the main country.
		if(countryCode==null){ countryCode = AppSupport.mainCountryCode(); }
		return XTContainer.THE_PUBLISHED_COUNTRIES.isNull().or(
				XTContainer.THE_PUBLISHED_COUNTRIES.contains("\"" + countryCode + "\"")
			);
    }
    

    public static EOQualifier publishedLanguagesQualifier(String lc){
    	// Same quoted-token test on the published languages text, with the main language as the
    	// fallback for null.
    	if(lc==null){ lc = AppSupport.MainLanguageCode(); }
    	return XTContainer.THE_PUBLISHED_LANGUAGES.isNull().or(
				XTContainer.THE_PUBLISHED_LANGUAGES.contains("\"" + lc + "\"")
    		);
    }
    
    public static EOQualifier BaseQualifier( XTUser user, EOQualifier extraQualifier){
        // A null extraQualifier lets the one stored in the user's editing context take its place.
        return BaseQualifier(user, false, false, extraQualifier);
    }
    
    
    public static EOQualifier BaseQualifier( XTUser user,  boolean showDraft,  boolean showTest){
    	return BaseQualifier(user, showDraft, showTest, null);
    }

    public static String hashQuery (boolean draft, boolean deleted, boolean template, boolean reserved, boolean teststage) {
    	// Encodes the five flags as a five-character string of 0 and 1 in the order draft,
    	// deleted, template, reserved, teststage; only draft true gives "10000".
    	return
    			(draft?"1":"0") + 
    			(deleted?"1":"0") +
    			(template?"1":"0") +
    			(reserved?"1":"0") +
    			(teststage?"1":"0");
    			
    }
    
    
    
    @Deprecated
    public static EOQualifier BaseQualifier( XTUser user,  boolean showDraft,  boolean showTest,  EOQualifier extraQualifier){
    	return baseQualifier(user, showDraft, showTest, extraQualifier);
    }
    
    /**
     * Core visibility filter for fetches. Values in the user's editing-context userInfo take part:
     * "showTest" replaces the showTest argument when present and is true only for the text "true",
     * and "extraQualifier" is used when the caller passed none. Showing test content implies
     * showing drafts.
     */
    public static EOQualifier baseQualifier(XTUser user, boolean showDraft, boolean showTest,  EOQualifier extraQualifier){

    	boolean _showTest = showTest;
    	EOEditingContext ec = user != null ? user.editingContext() : null;
    	if (ec != null){
    		if (ec.userInfoForKey("showTest") != null){
    			Object val = user.editingContext().userInfoForKey("showTest");
    			_showTest = val.toString().equals("true");
    		} 

    		if (extraQualifier == null && ec.userInfoForKey("extraQualifier") != null){
    			extraQualifier = (EOQualifier) ec.userInfoForKey("extraQualifier");
    		}
    	}

    	if (_showTest) {showDraft = true;}

    	EOQualifier qualifier = XTContainer.FLAG_DELETED.isFalse();
    	// Without a user there is no editing context, so _showTest equals showTest, and
    	// user-managed containers are excluded outright.
    	if (user == null) {
    		qualifier = ERXQ.and(qualifier, XTContainer.FLAG_USER_MANAGED.isFalse());
    		if (!showDraft)
				qualifier = ERXQ.and(qualifier, XTContainer.FLAG_DRAFT.is(0));
    		
            qualifier = ERXQ.and(qualifier, XTContainer.FLAG_TEST_PUBLISHED.is( showTest ));
    		qualifier = ERXQ.and(DateQualifier(), qualifier);

    	} else {
    		// With a user, UserManagedQualifier applies that user's access rules instead of the
    		// plain user-managed test. Templates are excluded, and ShowDraftQualifier(true) adds
    		// no draft test.
    		qualifier  = ERXQ.and(UserManagedQualifier(user),DateQualifier(), ShowDeletedQualifier(false), ShowDraftQualifier(showDraft), 
    				ShowTemplateQualifier(false), ShowTestQualifier(_showTest));
    	}
    	
    	if (extraQualifier != null) {
    		// The extra qualifier is ANDed in front of the visibility rules.
    		qualifier = ERXQ.and(extraQualifier, qualifier);
		}

    	return qualifier;
    }

    /**
     * Names of the join tables that link containers to users and to user groups; the SQL keys
     * below prefix each column with its table name.
     */
    protected static String UserContainerTableName = "JT_XTContainerXTUser"; 
    protected static String UsersGroupContainerTableName = "_xt_container_xt_users_group"; 

    protected static String UserIDSQLKey = UserContainerTableName + ".xTUserIdXTUser"; 
    protected static String ContainerIDSQLKey = UserContainerTableName + ".xTContainerIdXTContainer";

    protected static String UsersgroupIDSQLKey = UsersGroupContainerTableName + ".id_xt_users_group"; 
    protected static String UGContainerIDSQLKey = UsersGroupContainerTableName + ".id_xt_container";

    /**
     * Turns raw-row ids into Integers and accepts only Double, Long, BigDecimal and Integer
     * values. Nulls and other types, such as Short, are skipped, and intValue drops any fractional
     * part.
     */
    protected static NSArray<Integer> XTContainerPrimaryKeysFromRawRows( NSArray<NSDictionary<String, Object>> rows, String idKey){
        NSMutableArray<Integer> ids = new NSMutableArray<Integer>(); 
        for (NSDictionary<String, Object> dict : rows) {
            Object o = dict.objectForKey(idKey);
            if (o != null) {

                if (o instanceof Double) ids.addObject(((Double) o).intValue());
                if (o instanceof Long) ids.addObject(((Long) o).intValue());
                if (o instanceof BigDecimal) ids.addObject(((BigDecimal) o).intValue());
                if (o instanceof Integer) ids.addObject((Integer) o);
            }

        }
        return ids;
    }

    public static EOQualifier EOOrQualifierForXTContainerPrimaryKeys( NSArray<Integer> keys){
        // An empty key array gives an OR with no members.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        for (Integer integer : keys) {
            qualifiers.addObject(XTContainer.ID_XT_CONTAINER.is(integer));
        }
        return new EOOrQualifier(qualifiers);
    }

    public static EOQualifier EOAndNotQualifierForXTContainerPrimaryKeys( NSArray<Integer> keys){
        // ANDs one inequality per key, which excludes every listed container.
        NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
        for (Integer integer : keys) {
            qualifiers.addObject(XTContainer.ID_XT_CONTAINER.ne(integer));
        }
        return new EOAndQualifier(qualifiers);
    }

    public static EOQualifier EOOrQualifierForXTContainerFromSQL(String sql){

        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));
        NSArray<Integer> ids = XTContainerPrimaryKeysFromRawRows(rows, XTContainer.ID_XT_CONTAINER_KEY);

        if (ids != null && ids.count() > 0){
            return EOOrQualifierForXTContainerPrimaryKeys(ids);
        }
        return null; 
    }

    public static EOQualifier EOAndNotQualifierForXTContainerFromSQL(String sql){

        EOEditingContext ec = ERXEC.newEditingContext();
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));
        NSArray<Integer> ids = XTContainerPrimaryKeysFromRawRows(rows, XTContainer.ID_XT_CONTAINER_KEY);

        if (ids != null && ids.count() > 0){
            return EOAndNotQualifierForXTContainerPrimaryKeys(ids);
        }
        return null; 
    }
    
    public static void FlushUserQualifiersCaches() {
    	// Must be called after user or group access links change; until then UserManagedQualifier
    	// keeps serving each user's cached result.
    	UserDeniedContainerQualifier = new NSMutableDictionary<Integer, EOQualifier>();
    }
    
    public static EOQualifier UserManagedQualifier(XTUser user){
    	// Access filter for a logged-in user. Containers linked to this user or to any of their
    	// groups stay visible, containers linked only to other users or groups are excluded, and
    	// containers flagged hidden-to-users are always excluded. If no container at all is
    	// user-managed, a plain flag test is returned instead.
    	if(user!=null){

	    	EOQualifier countQualifier = XTContainer.FLAG_USER_MANAGED.isTrue();
	    	// This count runs on every call, before the cache lookup, so the shortcut applies as
	    	// soon as no user-managed container exists.
	    	int count = ERXEOControlUtilities.objectCountWithQualifier(user.editingContext(), "XTContainer", countQualifier);
	    	if (count == 0){return XTContainer.FLAG_USER_MANAGED.isFalse().and(XTContainer.FLAG_HIDDEN_TO_USERS.is(0));}
	    	
	    	EOQualifier cachedQualifier = UserDeniedContainerQualifier.objectForKey(user.idXTUser());
	    	if (cachedQualifier != null ) {
	    		LOG.debug("Using cached qualifier");
	    		return cachedQualifier;
	    	}
	    	
	    	NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
	
	    	NSMutableArray<Integer> validContainersID = new NSMutableArray<Integer>();
	    	
	    	// First collects the allowed ids: containers linked directly to this user, then those
	    	// linked to any of the user's groups.
	    	String sqlContainerForUser = "SELECT DISTINCT(" + ContainerIDSQLKey + ") AS " + XTContainer.ID_XT_CONTAINER_KEY + " FROM " + UserContainerTableName + " WHERE " 
	    									 + UserIDSQLKey + " = " + user.idXTUser() + " AND " + ContainerIDSQLKey + " IS NOT NULL";
	    	
	    	EOEditingContext ec = ERXEC.newEditingContext();
	    	
	    	LOG.debug("Valid sql users: " + sqlContainerForUser);
	    	NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sqlContainerForUser, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));        		    	
	    	for (NSDictionary<String, Object> dictionary : rows) {
	    		validContainersID.addObject(((Number)dictionary.objectForKey((XTContainer.ID_XT_CONTAINER_KEY))).intValue());
	        }
	    	
	    	String w = "WHERE ";
	    	NSArray<XTUsersGroup> usersgroups = user.getTheUsersGroups();  	
	    	if(usersgroups!=null && usersgroups.count()>0){
	    		int i=0;
	    		for (XTUsersGroup usersGroup : usersgroups) {
	    			// Builds "WHERE <group column> = 1 OR <group column> = 2" from the user's
	    			// group ids; a user with no groups skips the group query.
	    			w+=(i>0?" OR ":"") + UsersgroupIDSQLKey + " = " + usersGroup.idXTUsersGroup();
	    			i++;
				}
	    		
	    		String sqlContainerForUsersgroups = "SELECT DISTINCT(" + UGContainerIDSQLKey + ") AS " + XTContainer.ID_XT_CONTAINER_KEY + " FROM " + UsersGroupContainerTableName + " " + w;
	    		
	    		LOG.debug("Valid sql groups: " + sqlContainerForUsersgroups);
	    		rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sqlContainerForUsersgroups, new NSArray<String>(XTContainer.ID_XT_CONTAINER_KEY));        		    	
	        	for (NSDictionary<String, Object> dictionary : rows) {
	        		validContainersID.addObject(((Number)dictionary.objectForKey((XTContainer.ID_XT_CONTAINER_KEY))).intValue());
	            }
	    		
	    	}
	    	
	    	LOG.debug("Valid ids " + validContainersID);
	    	
	    	// Every group-linked container missing from the allowed list becomes an exclusion. Say
	    	// the user is linked to 10, the user's group to 11, another user to 12 and another
	    	// group to 13: allowed ids are 10 and 11, q1 excludes 13 and q2 excludes 12.
	    	String sqlUG = "SELECT DISTINCT(" + UGContainerIDSQLKey + ") AS " + XTContainer.ID_XT_CONTAINER_KEY + " FROM " + UsersGroupContainerTableName + " WHERE " 
	       										 + UGContainerIDSQLKey + " IS NOT NULL";
	       	
	       	int j=0;
	       	String finalUGWhere = "";
	       	for (Integer integer : validContainersID) {
	       		finalUGWhere +=  " AND " + UGContainerIDSQLKey + " != " + integer;
				j++;
			}

	       	sqlUG +=  finalUGWhere;
	       	EOQualifier q1 = EOAndNotQualifierForXTContainerFromSQL(sqlUG);
	       	LOG.debug("sqlUG: " + sqlUG);
	
	
	       	String sqlU = "SELECT DISTINCT(" + ContainerIDSQLKey + ") AS " + XTContainer.ID_XT_CONTAINER_KEY + " FROM " + UserContainerTableName + " WHERE " 
	       									 + ContainerIDSQLKey + " IS NOT NULL";
	       	
	       	String finalUWhere = "";
	       	for (Integer integer : validContainersID) {
	       		finalUWhere +=  " AND " + ContainerIDSQLKey + " != " + integer;
				j++;
			}
	
	       	sqlU +=  finalUWhere;
	
	       	LOG.debug("sqlU: " + sqlU);
	       	EOQualifier q2 = EOAndNotQualifierForXTContainerFromSQL(sqlU);
	    	   		
	    	// The FromSQL helpers return null when there is nothing to exclude, and such a part is
	    	// left out of the AND.
	    	if(q1 != null) { qualifiers.addObject(q1);}
	    	if (q2 != null) { qualifiers.addObject(q2); }
			
			EOQualifier notHiddenToUsersQualifier = XTContainer.FLAG_HIDDEN_TO_USERS.is(0);
	    	
	    	if(qualifiers.count()>0){
	    		qualifiers.addObject(notHiddenToUsersQualifier);
		    	// For the example above the cached result is id != 13 AND id != 12 AND
		    	// hidden-to-users = 0.
		    	EOQualifier qualifier = new EOAndQualifier(qualifiers);
		    	LOG.debug("qualifier: " + qualifier);
		    	return cacheUserQualifier(qualifier, user.idXTUser());
	    	}
	    	else{
	    		LOG.debug("qualifier: " + notHiddenToUsersQualifier);
	    		return cacheUserQualifier(notHiddenToUsersQualifier, user.idXTUser());
	    	}
    	}
    	// Without a user only containers that are not user-managed are allowed.
    	return XTContainer.FLAG_USER_MANAGED.isFalse();

    }

    public static EOQualifier DateQualifier() {
        EOQualifier dateExpiration;
        EOQualifier datePublishing;
        
        // With time kept, both dates are checked against the current instant. Otherwise both are
        // compared with the start of today, so a published date later than that instant, even
        // later the same day, is not yet visible, while an expiration equal to the start of today
        // still counts. Unlike published(), unset dates get no alternative here.
        boolean keepTimeInPublishedDate = AppSupport.keepTimeInPublishedDate();

		if (keepTimeInPublishedDate) {
            dateExpiration = (XTContainer.THE_EXPIRATION_DATE.greaterThanOrEqualTo(XTDAUtils.now()));
            datePublishing = (XTContainer.THE_PUBLISHED_DATE.lessThanOrEqualTo(XTDAUtils.now()));
		} else {
        	datePublishing = (XTContainer.THE_PUBLISHED_DATE.lessThanOrEqualTo(XTDAUtils.TodayStart()));
            dateExpiration =  (XTContainer.THE_EXPIRATION_DATE.greaterThanOrEqualTo(XTDAUtils.TodayStart()));
		}
    	return ERXQ.and(dateExpiration, datePublishing);
    }

    public static EOQualifier FromDateToDateQualifier( NSTimestamp fromDate, NSTimestamp toDate){

        // Both bounds on the published date are inclusive and either may be null; both null gives
        // an empty AND, and a from date after the to date throws an Error.
        if (fromDate != null && toDate != null && fromDate.after(toDate))
            throw new Error("dates error!");

        ERXAndQualifier qualifier = ERXQ.and();
        if (fromDate != null){
            qualifier = qualifier.and(XTContainer.THE_PUBLISHED_DATE.greaterThanOrEqualTo(fromDate));
        }
        if (toDate != null){
            qualifier = qualifier.and(XTContainer.THE_PUBLISHED_DATE.lessThanOrEqualTo(toDate));
        }

        return qualifier;
    } 
    
    public static EOQualifier NoResultQualifier(){      
        // Tests the container id for null. The search and metadata methods return it to signal an
        // empty match, because returning null would leave the caller's fetch unrestricted.
        return ERXQ.isNull(XTContainer.ID_XT_CONTAINER_KEY);
    } 

    public static EOQualifier eventsInterval( final NSTimestamp is,  final NSTimestamp ie){
        ERXKey<NSTimestamp> ds = XTEvent.THE_DATE_START;
        ERXKey<NSTimestamp> de = XTEvent.THE_DATE_END;
 
        // The four cases cover every overlap of an event with the interval, bounds inclusive. For
        // interval 10–20: event 5–12 matches qa (covers the start), 12–15 matches qb (inside),
        // 18–25 matches qc (covers the end), 5–25 matches qd (spans it). Event 1–8 matches none,
        // and one ending exactly at 10 matches qa.
        EOQualifier qa = ds.lte(is).and(de.gte(is));
        EOQualifier qb = ds.gte(is).and(de.lte(ie));
        EOQualifier qc = ds.lte(ie).and(de.gte(ie));
        EOQualifier qd = ds.lte(is).and(de.gte(ie));
        
        return XTContainer.THE_EVENT.dot(ERXQ.or(qa,qb,qc,qd));
    }

    public static EOQualifier RelatedContainerQualifier( XTContainer c){
        
        // c must not be null. The list passed on holds c followed by its related containers; if no
        // ids come back the method returns null.
        NSMutableArray<XTContainer> relatedContainers = new NSMutableArray<XTContainer>(c);
        if (c.hasContainers()) {
            relatedContainers.addObjectsFromArray(c.containers());
            }
        NSArray<Integer> iDs = XTEOUtilities.ContainersIDForRelatedContainers(relatedContainers);
        NSMutableArray<EOQualifier> idsQualifiers = new NSMutableArray<EOQualifier>();
        if (!iDs.isEmpty()){ 
            for (int i = 0; i < iDs.count(); i++) {
                    Integer id = iDs.objectAtIndex(i);
                    idsQualifiers.add(XTContainer.ID_XT_CONTAINER.is(id));
                }
            return ERXQ.or(idsQualifiers);
        }  
        
        return null;
    }

    public static  EOQualifier RelatedOtherContainerQualifier( XTContainer c){
       
        // Same as RelatedContainerQualifier, but the ids come from the other-related lookup.
        NSMutableArray<XTContainer> relatedContainers = new NSMutableArray<XTContainer>(c);
        if (c.hasContainers()) {
            relatedContainers.addObjectsFromArray(c.containers());
            }
        
        NSArray<Integer> iDs = XTEOUtilities.ContainersIDForOtherRelatedContainers(relatedContainers);
        NSMutableArray<EOQualifier> idsQualifiers = new NSMutableArray<EOQualifier>();
        if (!iDs.isEmpty()){ 
            for (int i = 0; i < iDs.count(); i++) {
                    Integer id = iDs.objectAtIndex(i);
                    idsQualifiers.add(XTContainer.ID_XT_CONTAINER.is(id));
                }
            return ERXQ.or(idsQualifiers);
        }  

        return null;
    }

    public static EOQualifier name(String name){
        return XTContainer.THE_NAME.is(name);
    }

    public static EOQualifier directAction(String name){
        return XTContainer.THE_DIRECT_ACTION_NAME.is(name);
    }

    public static EOQualifier RelatedCategoriesQualifier( XTContainer c){
        // Uses the other-related lookup, the same one RelatedOtherContainerQualifier uses.
        return RelatedOtherContainerQualifier(c);
    }

    public static EOQualifier RelatedProductQualifier( XTContainer c){

        
        // The ids are tested on the product's container id key, so the result is for fetching
        // products, not containers.
        NSMutableArray<XTContainer> relatedContainers = new NSMutableArray<XTContainer>(c);
        if (c.hasContainers()) {
            relatedContainers.addObjectsFromArray(c.containers());
            }
        NSArray<Integer> iDs = XTEOUtilities.ContainersIDForRelatedContainers(relatedContainers);
        EOQualifier qualifier = null;

        if (!iDs.isEmpty()){ 
            for (int i = 0; i < iDs.count(); i++) {
                qualifier = ERXQ.or(qualifier, XTProduct.ID_XT_CONTAINER.is( iDs.objectAtIndex(i)) );
            }

            return qualifier;
        }
        
        return null;
    }
    
    /**
     * Cache for name(ec, name), keyed by the name; clearCaches replaces it.
     */
    private static NSMutableDictionary<String, EOQualifier> nameQualifierCache = new NSMutableDictionary<String, EOQualifier>();

    public static EOQualifier name(EOEditingContext ec, String name)  {
    	
    	// Finds containers whose name, or any alternative name in XTContainerName, equals name;
    	// UNION removes duplicate ids. The result is cached by name, including the id-is-null
    	// qualifier used when nothing matches, so a name added later is not found until
    	// clearCaches.
    	EOQualifier result = nameQualifierCache.objectForKey(name);
    	if (result == null) {
	    	String n = XPSQL.equalsToString(name);
	        String sql = "SELECT xt_container.id_xt_container FROM xt_container WHERE xt_container.the_name=" + n + 
	        				" UNION SELECT XTContainerName.idXTContainer FROM XTContainerName WHERE XTContainerName.theName=" + n + ";";
	        
	        log.debug("XTQ name = "+  sql);
	        
	        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(ec, "XTCms", sql, new NSArray<String>("id"));
	       
	        result = XTContainer.ID_XT_CONTAINER.isNull();
	        
	        if(rows.count()>0){
	            NSMutableArray<EOQualifier> containerQualifiers = new NSMutableArray<EOQualifier>();
	            for(NSDictionary<String, Object> d : rows){
	                Object id = d.get("id");
	                containerQualifiers.add(XTContainer.ID_XT_CONTAINER.is(((Number)id).intValue()));
	            }
	            result = ERXQ.or(containerQualifiers);
	        }
	        log.debug("*Caching result  " + result + " for name " + name);
	        nameQualifierCache.setObjectForKey(result, name);
    	}
    	else {
    		log.debug("Cached result  " + result + " for name " + name);
    	}
    	
        return result instanceof EOQualifier ? result : null;
    }
    
    
    public static EOQualifier behaviour(String bh){
    	// A null value matches containers whose behaviour is unset, not every container.
    	if (bh != null){
    		return XTContainer.THE_BEHAVIOUR.is(bh);	
    	}
		return XTContainer.THE_BEHAVIOUR.isNull();
	}
    

   @Deprecated
   public static EOQualifier BehaviourQualifier(String name){
	   return behaviour(name);
   }

    
    /**
     * Logger used by children() and name(ec, name); it is named for XTTitleEdit, so their messages
     * appear under that logger's category.
     */
    private static Logger log =  Logger.getLogger(XTTitleEdit.class);   
}
