package it.belmedor.xtro.vw.tools;

import com.webobjects.foundation.NSTimestamp;

import er.extensions.foundation.ERXProperties;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Holds one site's newsletter usage for the current month against its monthly limit. With a null
 * site both counters stay null, so the check methods need a site first.
 */
public class VWNewsletterLimiter {

	public VWNewsletterLimiter(XTContainer vwsite) {
		super();
		refreshData(vwsite);
		this.enableLimiter = (Boolean) XTProperty.valueOf("it.hub.NewsletterLimiter.enabled", false, Boolean.class);
	}

	/**
	 * An handy way to disable the limiter. The class method "overLimit" return always false.
	 */
	public boolean enableLimiter;
	
	/**
	 * How many mails has the dealer sent this month?
	 */
	public Integer sentThisMonth;
	
	/**
	 * How many mails can send a dealer each month? The chosen value here is a general fair limit, easily redefined
	 * using an XTCms custom extra attribute named as "limite_invii_newsletter"
	 */
	public Integer dealerMonthLimit;
	
	public void refreshData(XTContainer vwsite) {
		if (vwsite == null){
			return; // Skip operation/
		}
		this.sentThisMonth = 0;
		
		// Refresh the current value of sent newsletter for current visualized site. Formula is simple as it can be
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance(Locale.ITALY);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1); // Now we're in the first day of the month.
		// Setting day 1 and then going back one day gives the last day of the previous month. The
		// strict ">" on dateLog then counts from the 1st of the current month.
		gc.add(GregorianCalendar.DAY_OF_YEAR, -1); // Now we're in the last day of the previous. 
		NSTimestamp d = new NSTimestamp(gc.getTime());
		
		String date = new SimpleDateFormat("yyyy-MM-dd").format(d);
		// The unique & globally shared behaviour for newsletters.
		String key = vwsite.theName() + "-newsletter";
		
		String sql = "SELECT COUNT(*) AS theCount FROM XTNewsletterLog AS l "+
				"INNER JOIN xt_container as n on n.id_xt_container = l.idXTContainer "+
				"inner join xt_container as p on p.id_xt_container = n.id_parent_container "+
				"where p.theBehaviour = '"+key.replace("'", "''")+"' and l.dateLog > '" + date +  "';";
		
		Object o = XPSQL.ExtractFromRow("XTCms", sql, "theCount");
		// If the query returns no number, the count stays 0.
		if (o instanceof Number) {
			this.sentThisMonth = ((Number)o).intValue();
		}
		
		/* Read the dealer custom extras, if present, to override the default limit */
		this.dealerMonthLimit = ERXProperties.intForKeyWithDefault("VWNewsletterLimiter.dealerMonthLimit", 500);
		
		// Any failure here, such as a missing key or a non-numeric value, keeps the property
		// default of 500. A fractional value is truncated, e.g. 250.9 becomes 250.
		try {
			Double limit = vwsite.theExtrasJSON().getDouble("limite_invii_newsletter");
			this.dealerMonthLimit = limit.intValue();
		}catch (Exception e) {
			// Nothing: the dealer doesn't have a custom limit.
		}
	}
	
	/**
	 * This method checks if the dealer has yet reached its limit of email sent each month. Currently, it returns
	 * true only if the dealer sent more mails than its assigned limit.
	 * @return true if the user is over limit, false otherwise.
	 */
	public boolean overLimit() {
		if (!this.enableLimiter)
			return false;
		
		// Strict: a count exactly equal to the limit is not over the limit.
		if (this.sentThisMonth > this.dealerMonthLimit) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * This method checks if it's possible to perform a new mail send. WARNING: it doesn't check overLimit, so make
	 * sure to check both. The check is enabled only if the limiter is enabled.
	 * @param count A general number of recipients.
	 * @return True if you can still send, false otherwise.
	 */
	public boolean canSendNow(int count) {
		if (!this.enableLimiter)
			return true;
		
		// Do valuation, comparing the number to send to the "available slot".
		if ((this.sentThisMonth + count) <= this.dealerMonthLimit) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Calculate how much diff exist between sent newsletter and limit.
	 * @return The result of limit - sentThisMonth, never below zero.
	 */
	public int availableSlot() {
		int diff = this.dealerMonthLimit - this.sentThisMonth;
		if (diff < 0) {
			return 0;
		}else {
			return diff;
		}
	}
	
	public double percentageUsage() {
		// The cast comes before the division to avoid integer division, e.g. 120 / 500 * 100 =
		// 24.0. With a limit of zero, a positive count gives Infinity, which the cap turns into
		// 100.
		double percentage = (double) this.sentThisMonth / this.dealerMonthLimit  * 100;
		if (percentage > 100) {
			percentage = 100;
		}
		return percentage;
	}
	
	public String percentageUsageStyle() {
		return "width: "+percentageUsage()+"%";
	}
	
	/**
	 * Switch the CSS class for progressbar according to usage.
	 * @return the CSS class of the progressbar.
	 */
	public String percentageUsageClass() {
		// Truncation decides the band. For example, 74.9 becomes 74, which gives the warning
		// class.
		int percentage = (int) percentageUsage();
		if (percentage < 50) {
			return "progress progress-success";
		}else if (percentage >= 50 && percentage < 75) {
			return "progress progress-warning";
		}else if (percentage >= 75){
			return "progress progress-danger";
		}else {
			return "progress progress-success";
		}
	}
}
