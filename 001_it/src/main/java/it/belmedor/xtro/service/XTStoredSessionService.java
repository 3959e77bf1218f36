package it.belmedor.xtro.service;

import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import it.belmedor.xtro.XTStoredSession;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;

import org.apache.log4j.Logger;

/**
 * Gestisce l'autenticazione <b>stateless</b> tramite JWT. Il token ha come
 * subject l'<i>uuid</i> dell'{@link XTStoredSession}. Il cookie JWT rende
 * l'autenticazione stateless (senza apertura della Session EOF), ma l'oggetto
 * {@link XTStoredSession} su DB viene mantenuto come <i>marcatore di
 * validità</i>: la richiesta è autenticata se il token ha firma valida, non è
 * scaduto e punta ad un {@code XTStoredSession} valido a DB (assente, scaduto o
 * con utente non valido => nessuna autenticazione).
 *
 * <h3>Persistente / usa-e-getta <i>scorrevole</i> (solo frontend)</h3>
 * <ul>
 *   <li>Sessione <em>persistente</em>: cookie persistente con scadenza assoluta di
 *       {@code xtro.storedSession.frontend.durationMinutes} e
 *       {@code XTStoredSession.dateExpiration} fissa pari alla durata prevista.</li>
 *   <li>Sessione <em>usa-e-getta</em>: il cookie è di
 *       sessione (muore a chiusura del browser). {@code dateExpiration} viene
 *       fatta evolvere verso <i>ora + idleMinutes</i> tramite il
 *       metodo {@link #touch(XTStoredSession)}, chiamato
 *       dal filter quando la sessione è confermata, entro il tetto assoluto
 *       <i>dateCreation + maxMinutes</i>, che è anche la scadenza del token.</li>
 * </ul>
 *
 * <h3>Scope (frontend / backend)</h3>
 * Ogni scope ha un proprio cookie (dal suffisso dello scope), un proprio token
 * (claim {@code scope}) e una propria {@link XTStoredSession} (il payload
 * porta lo scope di creazione e la modalità persistente):
 * <ul>
 *   <li><b>frontend</b> (default): il JWT porta il claim {@code scope=frontend}
 *       e la {@link XTStoredSession} il payload {@code {"scope":"frontend",...}}.
 *       Persistenza (usa-e-getta vs persistente) configurabile.</li>
 *   <li><b>backend</b>: sempre usa-e-getta. È autenticato solo chi porta un token con claim
 *       {@code scope=backend} per cui esiste una {@code XTStoredSession}
 *       valida di scope backend, con utente editor e con accesso al backend
 *       (una sessione frontend non autentica il backend).
 *       Abilitabile/disabilitabile via {@code xtro.storedSession.backend.enabled}
 *       (default <b>true</b>).</li>
 * </ul>
 * Durate in minuti:
 * <pre>
 *   xtro.storedSession.frontend.durationMinutes = 10080   # persistente
 *   xtro.storedSession.frontend.rememberByDefault = true  # default del toggle
 *   xtro.storedSession.frontend.idleMinutes = 120         # (usa-e-getta) idle
 *   xtro.storedSession.frontend.maxMinutes = 1440         # (usa-e-getta) tetto assoluto
 *   xtro.storedSession.backend.enabled = true             # abilita backend
 *   xtro.storedSession.backend.idleMinutes = 30           # (usa-e-getta) idle
 *   xtro.storedSession.backend.maxMinutes = 480           # (usa-e-getta) tetto assoluto
 * </pre>
 *
 * <h3>Segreto di firma (JWT, HMAC)</h3>
 * {@code xtro.jwt.secret} (stringa di almeno 32 caratteri; in modalità sviluppo
 * ha un default derivato dal nome dell'applicazione): senza o con un segreto di
 * lunghezza insufficiente nessuna sessione viene creata né validata (errore
 * loggato, autenticazione assente).
 *
 * <h3>Marcatore di terminazione</h3>
 * {@link #setTerminateSession(boolean)} imposta il marcatore di terminazione;
 * {@link #destroyStoredSession()} cancella la sessione salvata se il marcatore è impostato;
 * {@link #getClearCookie()} restituisce un cookie scaduto da allegare alla risposta.
 * Il servizio è memorizzato nel {@code userInfo} della richiesta (una istanza per richiesta e scope).
 *
 * <h3>Costanti di classe</h3>
 * {@link #SCOPE_CLAIM} ({@code "scope"}); {@link Scope} ({@code FRONTEND} /
 * {@code BACKEND}) porta anche il suffisso-cookie (es.
 * {@code <APP>_XTAuthToken} / {@code <APP>_XTAdminToken}) usato per il nome del
 * cookie, cablato negli enum e non configurabile.
 *
 * <h3>Autenticazione stateless via Authorization: Bearer</h3>
 * In aggiunta al cookie, la sessione può essere autenticata mediante il JWT
 * nell'header {@code Authorization: Bearer <token>}, controllato prima del
 * cookie e con la stessa validazione (scope del token e della
 * {@code XTStoredSession}, scadenza, validità dell'utente).
 */
public class XTStoredSessionService {

	public static final String SCOPE_CLAIM = "scope";

	/** Scope dell'autenticazione: identifica cookie/token propri. */
	public enum Scope {
		FRONTEND("XTAuthToken"),
		BACKEND("XTAdminToken");
		private final String cookieSuffix;
		Scope(String cookieSuffix) { this.cookieSuffix = cookieSuffix; }
		public String claimValue() { return name().toLowerCase(); }
		/**
		 * A null value, meaning a missing claim or payload scope, defaults to FRONTEND. An
		 * unrecognised value returns null so it matches no scope.
		 */
		static Scope fromValue(Object value) {
			if (value == null) return FRONTEND;
			String v = value.toString();
			if (BACKEND.claimValue().equalsIgnoreCase(v)) return BACKEND;
			if (FRONTEND.claimValue().equalsIgnoreCase(v)) return FRONTEND;
			return null;
		}
	}

	private static final Logger log = Logger.getLogger(XTStoredSessionService.class);

	/**
	 * The payload is matched as raw JSON text, not parsed. Only word-character scope values and
	 * literal true/false are recognised.
	 */
	private static final Pattern PAYLOAD_SCOPE_PATTERN =
			Pattern.compile("\"scope\"\\s*:\\s*\"(\\w+)\"");
	private static final Pattern PAYLOAD_PERSISTENT_PATTERN =
			Pattern.compile("\"persistent\"\\s*:\\s*(true|false)");

	private final Scope scope;
	private XTStoredSession storedSession;
	private final EOEditingContext editingContext;
	private final WORequest request;
	/** Segreto di firma JWT: vedi javadoc classe. {@code null} = non configurato. */
	private final String secret;
	private final String headerName = "Authorization";     
	private final String tokenPrefix = "Bearer ";

	private boolean terminateSession = false;
	/** {@code true} se la richiesta corrente è autenticata tramite header: vedi {@link #isAuthenticatedViaHeader()}. */
	private boolean authenticatedViaHeader = false;

	// ---------------------------------------------------------------------
	// Configurazione (letta a runtime).
	// ---------------------------------------------------------------------

	// --- FRONTEND: durate ---
	/** Durata assoluta (minuti) di una sessione frontend persistente. */
	public static int frontendDurationMinutes() {
		return XtroProperties.intForKeyWithDefault(
				"xtro.storedSession.frontend.durationMinutes", 10080);
	}
	/** Default del toggle "Memorizza la sessione su questo dispositivo". */
	public static boolean frontendRememberByDefault() {
		return XtroProperties.booleanForKeyWithDefault(
				"xtro.storedSession.frontend.rememberByDefault", true);
	}

	/**
	 * <i>idle</i> e <i>assoluto</i> usa-e-getta (solo frontend).
	 * scadenza = min(ora + idle, creazione + max).
	 */
	public static int frontendIdleMinutes() {
		return XtroProperties.intForKeyWithDefault(
				"xtro.storedSession.frontend.idleMinutes", 120);   // 2 h
	}
	public static int frontendMaxMinutes() {
		return XtroProperties.intForKeyWithDefault(
				"xtro.storedSession.frontend.maxMinutes", 1440);   // 24 h
	}


	// --- BACKEND: usa-e-getta ---
	/** Abilita le sessioni salvate del backend (default true). */
	public static boolean backendEnabled() {
		return XtroProperties.booleanForKeyWithDefault(
				"xtro.storedSession.backend.enabled", true);
	}
	/**
	 * <i>idle</i> e <i>assoluto</i> usa-e-getta (solo backend).
	 * scadenza = min(ora + idle, creazione + max).
	 */
	public static int backendIdleMinutes() {
		return XtroProperties.intForKeyWithDefault(
				"xtro.storedSession.backend.idleMinutes", 30);     // 30 min
	}
	public static int backendMaxMinutes() {
		return XtroProperties.intForKeyWithDefault(
				"xtro.storedSession.backend.maxMinutes", 480);     // 8 h
	}

	/** Secondo lo scope: idle = finestra scorrevole, max = tetto assoluto. */
	private static int idleMinutes(Scope scope) {
		return scope == Scope.BACKEND ? backendIdleMinutes() : frontendIdleMinutes();
	}

	/** Secondo lo scope: idle = finestra scorrevole, max = tetto assoluto. */
	private static int maxMinutes(Scope scope) {
		return scope == Scope.BACKEND ? backendMaxMinutes() : frontendMaxMinutes();
	}

	// ---------------------------------------------------------------------
	// Costruzione / accesso dallo storage per-richiesta (userInfo)
	// ---------------------------------------------------------------------

	/** @deprecated usa {@link #storedSessionServiceForRequest(WORequest, Scope)} con lo scope esplicito. */
	@Deprecated
	public static XTStoredSessionService storedSessionServiceForRequest(WORequest request) {
		return storedSessionServiceForRequest(request, Scope.FRONTEND);
	}

	public static XTStoredSessionService storedSessionServiceForRequest(WORequest request, Scope scope) {
		// The key includes the scope, so frontend and backend get separate instances in one
		// request, each with its own editing context and marker.
		String key = "storedSessionService." + scope.name();
		XTStoredSessionService service = (XTStoredSessionService) request.userInfoForKey(key);
		if (service == null) {
			service = new XTStoredSessionService(request, scope);
			request.setUserInfoForKey(service, key);
		}
		return service;
	}

	/**
	 * @param request le request a cui è associato il servizio di sessione.
	 * @param scope lo scope dell'autenticazione (frontend o backend).
	 */
	private XTStoredSessionService(WORequest request, Scope scope) {
		// Outside development mode a missing property leaves the secret null. Then no session is
		// created or validated, and the constructor only logs an error.
		this.secret = XtroProperties.stringForKeyWithDefault("xtro.jwt.secret", ERXApplication.isDevelopmentModeSafe() ? ERXApplication.application().name() + "-development-secret-placeholder-value" : null);
		log.debug("init XTStoredSessionService " + scope);
		this.request = request;
		this.scope = scope;
		this.editingContext = ERXEC.newEditingContext();
		if (!secretIsValid()) {
			log.error("JWT secret is not configured, please set the 'xtro.jwt.secret' property (at least 32 characters).");
		}
		// Authentication runs in the constructor. The first storedSessionServiceForRequest call
		// per scope already reads the DB and may slide, delete or flag the session.
		this.storedSession = isEnabled() && secretIsValid() ? authenticationFilter() : null;
	}

	/** Scope di questa istanza. */
	public Scope getScope() {
		return scope;
	}

	/** Questo scope è attivo? (frontend sempre, backend solo se abilitato). */
	public boolean isEnabled() {
		return scope == Scope.FRONTEND || backendEnabled();
	}

	private boolean secretIsValid() {
		return secret != null && secret.length() >= 32;
	}

	/** Imposta il marcatore di terminazione della sessione. */
	public void setTerminateSession(boolean terminateSession) {
		this.terminateSession = terminateSession;
	}

	public boolean sessionIsTerminating() {
		return terminateSession;
	}

	/**
	 * Per uno scope la richiesta può autenticarsi con Authorization Bearer o
	 * con un cookie; l'header, se valido, ha priorità sul cookie.
	 * <p>
	 * @return {@code true} solo se la richiesta è autenticata tramite l'header {@code Authorization: Bearer …} .
	 */
	public boolean isAuthenticatedViaHeader() {
		return authenticatedViaHeader;
	}

	/** Nome del cookie per questo scope: "&lt;App&gt;_XTAuthToken" / "&lt;App&gt;_XTAdminToken". */
	private String getCookieName() {
		// The application name prefix gives each application on the same host its own cookie per
		// scope.
		return ERXApplication.application().name() + "_" + scope.cookieSuffix;
	}

	public XTStoredSession getStoredSession() {
		return storedSession;
	}

	public XTUser getUser() {
		return storedSession != null ? storedSession.user() : null;
	}
	
	// ---------------------------------------------------------------------
	// Ciclo di vita della sessione (login / logout)
	// ---------------------------------------------------------------------

	/**
	 * Crea una nuova {@link XTStoredSession} per l'utente indicato con la
	 * persistenza di default (frontend: {@code rememberByDefault}; backend: usa-e-getta).
	 */
	public void createStoredSession(XTUser user) {
		createStoredSession(user, scope == Scope.FRONTEND && frontendRememberByDefault());
	}

	/**
	 * Crea una nuova {@link XTStoredSession} per l'utente indicato nello scope
	 * di questa istanza; se una sessione esiste già lancia
	 * {@link IllegalStateException}. La durata dipende dal parametro {@code persistent}:
	 * <ul>
	 *   <li>{@code persistent == true}: durata frontend (min) → cookie persistente con scadenza assoluta;</li>
	 *   <li>{@code persistent == false}: durata idle (min) → cookie usa-e-getta (di sessione) con scadenza scorrevole.</li>
	 * </ul>
	 * Il payload della sessione porta lo scope di creazione e la persistenza.
	 * <p>
	 * Se il servizio è disabilitato per questo scope o l'utente è {@code null} non fa nulla.
	 */
	public void createStoredSession(XTUser user, boolean persistent) {
		// Backend is forced to usa-e-getta before anything else, so the payload and duration below
		// never mark a backend session persistent.
		if (scope == Scope.BACKEND) persistent = false; // il backend è sempre usa-e-getta
		// This check comes before the null-user and enabled checks, so a second call throws even
		// when it would otherwise do nothing.
		if (storedSession != null) {
			throw new IllegalStateException("Stored session already exists");
		}
		if (user == null || !isEnabled()) {
			return;
		}
		if (!secretIsValid()) {
			log.error("JWT secret not configured, stored session not created");
			return;
		}
		// The user is brought into this service's editing context because the new session and its
		// relationship are saved there.
		XTUser localUser = user.localInstanceIn(editingContext);
		XTStoredSession newSession = XTStoredSession.createXTStoredSession(editingContext);
		newSession.setUser(localUser);
		newSession.setPayload("{\"scope\":\"" + scope.claimValue() + "\",\"persistent\":" + persistent + "}");

		// Expiration counts from the creation date. Defaults are 10080 min (7 days) for
		// persistent, 120 min for frontend usa-e-getta and 30 min for backend.
		long now = newSession.dateCreation().getTime();
		long duration = persistent
				? minutes(frontendDurationMinutes())
				: minutes(idleMinutes(scope));
		newSession.setDateExpiration(new NSTimestamp(now + duration));
		editingContext.saveChanges();
		storedSession = newSession;
	}

	/**
	 * Verifica se la sessione è valida: esiste, non è scaduta
	 * ({@code dateExpiration}) e l'utente ad essa associato è anch'esso valido.
	 */
	public boolean isValid() {
		return storedSession != null
				&& storedSession.dateExpiration().after(new java.util.Date())
				&& storedSession.user() != null
				&& storedSession.user().isValid();
	}

	/**
	 * @return <code>true</code> se la richiesta contiene il cookie JWT di
	 * questo scope ("&lt;App&gt;_XTAuthToken" / "&lt;App&gt;_XTAdminToken")
	 */
	public boolean requestHasCookie() {
		for (WOCookie c : request.cookies()) {
			if (c.name().equals(getCookieName())) return true;
		}
		return false;
	}
	
	public boolean requestCookieValueDiffersFromStoredSession() {
		String cookieValue = request.cookieValueForKey(getCookieName());
		if (cookieValue == null) return true;
		// Token generation is deterministic for a given session because claims, issuedAt and
		// expiration are all fixed, so an unchanged session reproduces the cookie value exactly.
		// With no stored session a fixed string is compared, so any real token counts as
		// different.
		String token = storedSession != null ? generateToken(storedSession) : "invalid-token";
		return !token.equals(cookieValue);
	}
	
	/** Se il marcatore di terminazione è impostato, cancella la sessione salvata e azzera il marcatore. */
	public void destroyStoredSession() {
		// The marker is cleared only when a session is actually deleted. Without a stored session
		// it stays set.
		if (terminateSession && storedSession != null) {
			terminateSession = false;
			editingContext.deleteObject(storedSession);
			editingContext.saveChanges();
			storedSession = null;
		}
	}

	public void discardStoredSession() {
		if (storedSession != null) {
			log.debug("Discarding stored session "+storedSession.uuid());
			editingContext.deleteObject(storedSession);
			editingContext.saveChanges();
			storedSession = null;
		}
		// The marker is reset even when there is no session to delete.
		terminateSession = false;
	}

	// ---------------------------------------------------------------------
	// Cookie / JWT
	// ---------------------------------------------------------------------

	/**
	 * Cookie da rimuovere dal browser in caso la sessione indicata dal cookie
	 * non sia considerata valida.
	 * <p>
	 * @return cookie da rimuovere dal browser (valore "" e max age 0)
	 */
	public WOCookie getClearCookie() {
		// Empty value and max age 0 with the same name and path "/" as the issued cookie make the
		// browser remove it.
		WOCookie clearCookie = new WOCookie(getCookieName(), "", "/", null, 0,
    		XTWOUtilities.secure(request));
		clearCookie.setIsHttpOnly(true);
		clearCookie.setSameSite(WOCookie.SameSite.LAX);
		return clearCookie;
	}

	public WOCookie getSessionCookie() {
		String token = generateToken(storedSession);
		WOCookie cookie;
		// No max age is set here, so the browser drops this cookie when it closes.
		if (!isPersistent(storedSession)) {
	        cookie = new WOCookie(getCookieName(), token);
			cookie.setPath("/");
			cookie.setIsSecure(XTWOUtilities.secure(request));
		}
		else {
			// Remaining lifetime in seconds for the cookie max age: 7 days left gives 604800.
			long timeout = (storedSession.dateExpiration().getTime() - System.currentTimeMillis()) / 1000;
			cookie = new WOCookie(getCookieName(), token,
					"/", null, (int)timeout, XTWOUtilities.secure(request));
		}
		cookie.setIsHttpOnly(true);
		cookie.setSameSite(WOCookie.SameSite.LAX);
		return cookie;
	}

	
	/**
	 * The cast to long before multiplying avoids int overflow: 10080 min gives 604800000 ms.
	 */
	private static long minutes(int m) { return (long) m * 60_000L; }
	
	/** Scadenza effettiva del token JWT per questa sessione. */
	private java.util.Date tokenExpiration(XTStoredSession session) {
		// A usa-e-getta token expires at the absolute cap, creation + max, not at the sliding
		// dateExpiration. This keeps the token unchanged while touch moves dateExpiration, and the
		// DB expiration enforces the idle window. A backend session created at 09:00 gets a token
		// expiring at 17:00 (480 min).
		if (!isPersistent(session)) return new java.util.Date(session.dateCreation().getTime() + minutes(maxMinutes(scope)));
		else return session.dateExpiration();
	}


	/**
	 * Genera il token JWT per la sessione indicata, con subject
	 * {@code uuid} e il claim {@code scope}.
	 */
	public String generateToken(XTStoredSession sessionUtente) {
		if (sessionUtente == null) return null;
		Map<String, Object> claims = new HashMap<>();
		// The scope claim comes from this instance, not from the session payload.
		claims.put(SCOPE_CLAIM, scope.claimValue());
		return Jwts.builder()
				.claims(claims)
				.subject(sessionUtente.uuid())
				.issuedAt(sessionUtente.dateCreation())
				.expiration(tokenExpiration(sessionUtente))
				.signWith(getSigningKey())
				.compact();
	}
	
	// ---------------------------------------------------------------------
	// Filter di autenticazione (JWT stateless)
	// ---------------------------------------------------------------------

	private XTStoredSession authenticationFilter() {
		// Read the JWT from the Authorization header or from the cookie.
		log.debug("Starting authentication filter "+scope);

		// 1) Authorization: Bearer (stateless)
		String authFromHeader = request.headerForKey(headerName);
		// The prefix match is case-sensitive and requires the single space after "Bearer".
		if (authFromHeader != null && authFromHeader.startsWith(tokenPrefix)) {
			String jwt = authFromHeader.substring(tokenPrefix.length()).trim();
			if (!jwt.isEmpty()) {
				// The header token is tried first. If it does not yield a session, the cookie is
				// still checked, so an invalid header does not block cookie authentication.
				XTStoredSession s = sessionForToken(jwt, false);
				if (s != null) {
					// Autenticato via header
					authenticatedViaHeader = true;
					return s;
				}
			}
		}

		// 2) Cookie di sessione
		String cookieValue = request.cookieValueForKey(getCookieName());
		if (cookieValue != null && !cookieValue.isBlank()) {
			return sessionForToken(cookieValue, true);
		}

		return null;
	}

	/**
	 * Valida un token JWT e, se per questo scope è associabile ad una
	 * {@link XTStoredSession} valida, ritorna la sessione, altrimenti
	 * ritorna {@code null}. Le sessioni scadute, senza utente, con utente non
	 * valido o (backend) senza accesso al backend vengono cancellate.
	 */
	private XTStoredSession sessionForToken(String jwtToken, boolean fromCookie) {
		Claims claims;
		try {
			claims = extractAllClaims(jwtToken);
		} catch (Exception e) {
			log.debug("Invalid token: " + e.getMessage());
			return null;
		}
		// The scope claim is checked before any DB lookup. A token without the claim counts as
		// frontend, and an unknown value maps to null, which never equals this scope.
		if (Scope.fromValue(claims.get(SCOPE_CLAIM)) != scope) { // non è stato emesso da questo scope
			log.debug("Token scope does not match " + scope);
			return null;
		}
		String uuid = claims.getSubject();
		if (uuid == null) {
			return null;
		}

		XTStoredSession su = XTStoredSession.fetchXTStoredSession(editingContext, XTStoredSession.UUID.eq(uuid));
		if (su == null) {
			// Sessione non più presente a DB
			log.warn("XTStoredSession not found (" + scope + ")");
			// Only a cookie token sets the termination marker. A stale header token leaves
			// sessionIsTerminating false, so the cookie then gets its own check.
			if (fromCookie) terminateSession = true;
			return null;
		}
		// A scope mismatch in the payload only rejects the token; unlike the checks below, it does
		// not delete the row.
		if (payloadScope(su) != scope) {
			// Sessione di uno scope diverso (es. token frontend non può autenticare il backend)
			log.warn("XTStoredSession scope mismatch, expected " + scope);
			return null;
		}
		// Every rejection below this point deletes the row in the finally block after the return
		// value is set. This applies to header and cookie tokens alike. The earlier rejections
		// above leave the row untouched.
		boolean delete = false;
		try {
			XTUser user = su.user();
			if (user == null) {
				log.debug("Utente non trovato per la sessione");
				delete = true;
				return null;
			}
			if (su.dateExpiration().before(new java.util.Date())) {
				log.debug("Sessione scaduta per l'utente: " + user.theUsername());
				delete = true;
				return null;
			}
			if (!user.isValid()) {
				log.debug("Utente non valido per la sessione");
				delete = true;
				return null;
			}
			if (scope == Scope.BACKEND) {
				if (!user.isEditorUser() || !user.accessBackend()) {
					log.info("Utente senza accesso al backend: " + user.theUsername());
					delete = true;
					return null;
				}
			}
			if (!isPersistent(su)) touch(su); // sessione usa-e-getta: scorre la scadenza
			return su;
		}
		finally {
			if (delete) {
				editingContext.deleteObject(su);
				editingContext.saveChanges();
			}
		}
	}

	/** Scope di creazione della sessione salvato nel payload (default frontend se assente). */
	private static Scope payloadScope(XTStoredSession su) {
		String payload = su.payload();
		if (payload != null) {
			Matcher m = PAYLOAD_SCOPE_PATTERN.matcher(payload);
			if (m.find()) {
				return Scope.fromValue(m.group(1));
			}
		}
		return Scope.FRONTEND;
	}

	/** Modalità persistente salvata nel payload (default persistente se assente). */
	private static boolean isPersistent(XTStoredSession su) {
		// A backend payload is never persistent whatever its flag says. A frontend payload without
		// the flag counts as persistent.
		if (su == null || payloadScope(su) == Scope.BACKEND) return false; // il backend è sempre usa-e-getta
		String payload = su.payload();
		if (payload != null) {
			Matcher m = PAYLOAD_PERSISTENT_PATTERN.matcher(payload);
			if (m.find()) {
				return Boolean.parseBoolean(m.group(1));
			}
		}
		return true;
	}

	/** Indica se la sessione è <i>persistente</i> (long-lived), cioè se il cookie
	 * sopravvive alla chiusura del browser con scadenza assoluta. */
	public boolean isPersistent() {
		return isPersistent(storedSession);
	}

	/**
	 * Rinnova la scadenza della sessione <i>usa-e-getta</i> a
	 * min(ora + idle, creazione + max), salvando solo se la scadenza avanza
	 * di almeno un quarto della finestra idle.
	 */
	private void touch(XTStoredSession su) {
		// Worked example (frontend, idle 120 and max 1440): created 10:00, expiring 12:00, step 30
		// min. A request at 10:20 targets 12:20, only 20 min ahead, so nothing is saved. At 10:40
		// the target 12:40 is saved. The expiration never passes 10:00 the next day. The
		// quarter-window step limits DB writes.
		long idle = minutes(idleMinutes(scope));
		long max = su.dateCreation().getTime() + minutes(maxMinutes(scope));
		long target = Math.min(System.currentTimeMillis() + idle, max);
		long step = idle / 4;
		// Once the cap is reached the target equals the current expiration, the difference is 0,
		// and no further save happens.
		if (target - su.dateExpiration().getTime() >= step) {
			su.setDateExpiration(new NSTimestamp(target));
			editingContext.saveChanges();
		}
	}

	public String extractUuid(String token) {
		return extractClaim(token, Claims::getSubject);
	}

	public boolean isTokenExpired(String token) {
		return extractExpiration(token).before(new java.util.Date());
	}

	public java.util.Date extractExpiration(String token) {
		return extractClaim(token, Claims::getExpiration);
	}

	public <T> T extractClaim(String token, java.util.function.Function<Claims, T> claimsResolver) {
		Claims claims = extractAllClaims(token);
		return claimsResolver.apply(claims);
	}

	/**
	 * Parsing throws for a malformed token, a bad signature or an expiration already past.
	 * sessionForToken turns any such exception into no authentication.
	 */
	private Claims extractAllClaims(String token) {
		
		return Jwts.parser()
				.verifyWith(getSigningKey())
				.build()
				.parseSignedClaims(token)
				.getPayload();
	}

	private SecretKey getSigningKey() {
		// hmacShaKeyFor rejects keys shorter than 256 bits. The 32-character minimum in
		// secretIsValid matches that for single-byte characters.
		return Keys.hmacShaKeyFor(secret.getBytes());
	}

	/**
	 * Valida se il token corrisponde alla sessione indicata (stesso uuid) e
	 * non è scaduto. La validità della {@code XTStoredSession} (esistenza a
	 * DB/non scaduta/utente valido) è verificata da {@link #isValid()}.
	 */
	public boolean validateToken(String token, XTStoredSession session) {
		final String uuid = extractUuid(token);
		return uuid.equals(session.uuid()) && !isTokenExpired(token);
	}


}
