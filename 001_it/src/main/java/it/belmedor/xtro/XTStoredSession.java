/*
 * Persists sessions as rows keyed by a random UUID string, each with a creation date, an expiry
 * one week ahead and a JSON text payload that starts as an empty object. A session is found either
 * for a user, as the newest unexpired row, or for a request, by an identifier taken from a header,
 * cookie or form field.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.apache.log4j.Logger;

public class XTStoredSession extends _XTStoredSession {

	private static Logger log = Logger.getLogger(XTStoredSession.class);

	public static final XTStoredSessionClazz clazz = 
			new XTStoredSessionClazz();

	public static class XTStoredSessionClazz 
			extends _XTStoredSession._XTStoredSessionClazz {
	}
	
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}
	
	/**
	 * Takes the user's newest unexpired session by creation date and moves its expiry to one week
	 * from now in the user's context, without saving. The local time is converted using the system
	 * default zone. Returns null when no unexpired session exists.
	 */
	public static XTStoredSession getUserStoredSession(XTUser user) {
		EOQualifier qualifier = XTStoredSession.USER.eq(user).and(XTStoredSession.DATE_EXPIRATION.gt(new NSTimestamp()));
		LocalDateTime ldt = LocalDateTime.now();
		ldt = ldt.plusWeeks(1);
		NSArray<XTStoredSession> eos = XTStoredSession.fetchXTStoredSessions(user.editingContext(), qualifier, XTStoredSession.DATE_CREATION.descs());
		if (eos.size() > 0) {
			eos.get(0).setDateExpiration(new NSTimestamp(Date.from(ldt.atZone( ZoneId.systemDefault() ).toInstant())));
			return eos.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * The new row is inserted into the given context but not saved; the caller must save it to
	 * persist the session.
	 */
	public static XTStoredSession createXTStoredSession(EOEditingContext editingContext) {
		XTStoredSession eo = (XTStoredSession)EOUtilities.createAndInsertInstance(editingContext, "XTStoredSession");
		eo.setDateCreation(new NSTimestamp());
		LocalDateTime ldt = LocalDateTime.now();
		ldt = ldt.plusWeeks(1);
		eo.setDateExpiration(new NSTimestamp(Date.from(ldt.atZone( ZoneId.systemDefault() ).toInstant())));
		eo.setPayload("{}");
		// fully qualified: the inherited UUID key shadows java.util.UUID
		eo.setUuid(java.util.UUID.randomUUID().toString());
		return eo;
	}
	
	/**
	 * Checks the header first, then the cookie, then the form field, and the first one present
	 * wins. The expiration date is not checked on this path.
	 */
	public static XTStoredSession getStoredSession(EOEditingContext editingContext, WORequest request) {
		XTStoredSession storedSession = null;
		String uuid = null;
		if(request.hasHeaderForKey("x-xtstoredsession")) {
			uuid = request.headerForKey("x-xtstoredsession");
		} else if(request.cookieValueForKey("xtstoredsession") != null) {
			uuid = request.cookieValueForKey("xtstoredsession");
		} else if(request.stringFormValueForKey("xtstoredsession") != null) {
			uuid = request.stringFormValueForKey("xtstoredsession");
		}
		if(uuid != null) {
			storedSession = fetchXTStoredSession(editingContext, UUID.eq(uuid));
		}
		return storedSession;
	}
}
