/*
 * Event menu listing the years that have published events: one list for the current container's
 * children and one for the helper's eventiNazionali container. Both lists come from the same SQL
 * on the XTCms source, returning distinct publication years from last year onward, excluding the
 * current year, over live, non-draft, non-deleted rows. Results are cached per instance. yearClass
 * and the selected methods turn currentInteger, year and isEventiLocali into CSS classes.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.utilities.XPSQL;

import java.util.GregorianCalendar;

public class EventiMenu extends VWBaseComponent {

	public EventiMenu(WOContext context) {
		super(context);
	}
	
	public Number currentInteger;
	public Number year;
	
	public boolean isEventiLocali; 
	
	public String selectedLocale() {
		return this.isEventiLocali ? "last selected" : "last";
	}
	
	public String selectedNazionale() {
		return this.isEventiLocali ? "first" : "first selected";
	}
	
	public String yearClass() {
		if (year != null) {
			// Compared as int values, so Number objects of different types but equal value still
			// match.
			return (this.currentInteger.intValue() == year.intValue()) ? "active" : null;
		} else {
			return null;
		}
				
	}
	
	private NSArray<Number> localYears = null;
	private NSArray<Number> nazionaliYears = null;
	
	public NSArray<Number> localYears() {
		if (this.localYears == null) {
			
			// The lower bound is last year, the current year is excluded, and baseWhere drops
			// dates after now, so in year N the list can hold at most N-1.
			final int minYear = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR) - 1;
			final StringBuilder b = new StringBuilder();
			b.append("select DISTINCT YEAR(xt_container.the_published_date) AS theYear");
			b.append(" FROM xt_container WHERE ");
			
			b.append(baseWhere);
			
			b.append(" AND YEAR(xt_container.the_published_date) >= ");
			b.append(minYear);
			b.append(" AND YEAR(xt_container.the_published_date) IS NOT NULL  AND YEAR(xt_container.the_published_date) != YEAR(now())");
			
			b.append(" AND  xt_container.id_parent_container = ");
			// The current container's id is written straight into the SQL text as the parent
			// filter.
			b.append(this.container().idXTContainer());
			
			b.append(";");
					
			this.localYears = XPSQL.rows("XTCms", b.toString(), "theYear");
		}
		return localYears;
	}
	
	public NSArray<Number> nazionaliYears() {
		if (this.nazionaliYears == null) {
			
			
			final int minYear = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR) - 1;
			final StringBuilder b = new StringBuilder();
			b.append("select DISTINCT YEAR(xt_container.the_published_date) AS theYear");
			b.append(" FROM xt_container WHERE ");
			b.append(baseWhere);
			
			b.append(" AND YEAR(xt_container.the_published_date) >= ");
			b.append(minYear);
			b.append(" AND YEAR(xt_container.the_published_date) IS NOT NULL  AND YEAR(xt_container.the_published_date) != YEAR(now())");
			
			b.append(" AND xt_container.id_parent_container = ");
			// Same query as localYears, except the parent is the helper's eventiNazionali
			// container.
			b.append(this.helper().eventiNazionali().idXTContainer());
			
			b.append(";");
					
			this.nazionaliYears = XPSQL.rows("XTCms", b.toString(), "theYear");
		}
		return nazionaliYears;
	}
	
	
	
	
	/**
	 * Shared WHERE clause: published no later than now or undated, not expired or with no expiry,
	 * not a draft, and flagDeleted 0 or NULL.
	 */
	String baseWhere = "(" + 
			"   xt_container.the_published_date <= NOW() " + 
			"   OR xt_container.the_published_date IS NULL" + 
			"  ) " + 
			"AND " + 
			"(" + 
			"  xt_container.the_expiration_date IS NULL " + 
			" OR xt_container.the_expiration_date >= NOW()" + 
			" )" + 
			" AND xt_container.flag_draft = 0 AND(" + 
			"  xt_container.flagDeleted = 0 " + 
			" OR xt_container.flagDeleted IS NULL" + 
			" )";



	
}
