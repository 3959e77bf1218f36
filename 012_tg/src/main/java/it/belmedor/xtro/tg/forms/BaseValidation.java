/*
 * Field checks that throw NSValidation.ValidationException on the first failure, carrying the
 * given message, which is null for the short overloads. Each check returns normally when the value
 * passes.
 */
package it.belmedor.xtro.tg.forms;

import com.webobjects.foundation.NSValidation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseValidation {

	private static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * The pattern is compiled once and shared by every instance.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);

	private void fail(String message) {
		throw new NSValidation.ValidationException(message);
	}

	public void acceptance(Boolean value) {
		acceptance(value, null);
	}

	public void acceptance(Boolean value, String message) {
		// Fails on null as well as false.
		if (value == null || !value) {
			fail(message);
		}
	}

	public void presence(String value) {
		presence(value, null);
	}

	public void presence(String value, String message) {
		// Only null fails; an empty string passes.
		if (value == null) {
			fail(message);
		}
	}

	public void minLength(String value, int minLength) {
		minLength(value, minLength, null);
	}

	public void minLength(String value, int minLength, String message) {

		// Length and confirmation checks skip null values, so pair them with presence when the
		// field is required.
		if (value == null) {
			return;
		}
		if (value.length() < minLength) {
			fail(message);
		}
	}

	public void maxLength(String value, int maxLength) {
		maxLength(value, maxLength, null);
	}

	public void maxLength(String value, int maxLength, String message) {

		if (value == null) {
			return;
		}
		if (value.length() > maxLength) {
			fail(message);
		}
	}

	public void confirmation(String value, String confirmation) {
		confirmation(value, confirmation, null);
	}

	public void confirmation(String value, String confirmation, String message) {
		if (value == null) {
			return;
		}
		// equals is called on value, so a null confirmation fails when value is not null.
		if (!value.equals(confirmation)) {
			fail(message);
		}
	}

	public void email(String email) {
		email(email, null);
	}

	public void email(String email, String message) {
		Matcher matcher = EMAIL_PATTERN.matcher(email);
		if (!matcher.matches()) {
			fail(message);
		}
	}
}
