package it.belmedor.xtro.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the minimum authority required to invoke an API controller or one of
 * its actions (method level takes precedence over class level). Enforced
 * centrally by {@link XTApiController#performActionNamed(String)}.
 * <p>
 * Levels:
 * <ul>
 *   <li>{@link Level#PUBLIC} — no authentication required.</li>
 *   <li>{@link Level#FRONTEND} — any authenticated end user.</li>
 *   <li>{@link Level#BACKEND} — backend user that is an editor and has the
 *       <b>accessBackend</b> permission.</li>
 * </ul>
 * For non-PUBLIC levels the {@code X-XT-Api} header must be present unless
 * the stored session was authenticated via header.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface XTApiAccess {
	// An action with no XTApiAccess on either its method or its class is treated as BACKEND by
	// XTApiController. The methods() filter is checked before the level, so an unlisted HTTP
	// method gets 405 even on PUBLIC actions.
	enum Level { PUBLIC, FRONTEND, BACKEND }

	/** Minimum level required. */
	Level value();

	/** HTTP methods allowed (empty = any). Violations are answered with 405. */
	String[] methods() default {};
}
