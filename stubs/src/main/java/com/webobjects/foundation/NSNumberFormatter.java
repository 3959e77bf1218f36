// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSNumberFormatter: number formatting and parsing over java.text.DecimalFormat.
package com.webobjects.foundation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Patterns use ',' for grouping and '.' for the decimal point, whatever separators are set for the output;
 * "positive;negative" gives both forms. Rounding behaviour takes the BigDecimal rounding constants
 * (0 up, 1 down, 2 ceiling, 3 floor, 4 half up, 5 half down, 6 half even).
 */
public class NSNumberFormatter extends Format {

	private String positivePattern = "#,##0.##";
	private String negativePattern = null;
	private String thousandSeparator = ",";
	private String decimalSeparator = ".";
	private boolean hasThousandSeparators = true;
	private String stringForZero = null;
	private String stringForNull = "";
	private int roundingBehavior = BigDecimal.ROUND_HALF_EVEN;
	private Locale locale = Locale.US;

	public NSNumberFormatter() {
	}

	public NSNumberFormatter(String pattern) {
		setPattern(pattern);
	}

	public void setPattern(String pattern) {
		if (pattern == null) {
			return;
		}
		int semi = pattern.indexOf(';');
		if (semi < 0) {
			positivePattern = pattern;
			negativePattern = null;
		} else {
			positivePattern = pattern.substring(0, semi);
			negativePattern = pattern.substring(semi + 1);
		}
	}

	public void setPositivePattern(String pattern) {
		positivePattern = pattern;
	}

	public void setNegativePattern(String pattern) {
		negativePattern = pattern;
	}

	public void setThousandSeparator(String separator) {
		thousandSeparator = separator;
	}

	public void setDecimalSeparator(String separator) {
		decimalSeparator = separator;
	}

	public void setHasThousandSeparators(boolean flag) {
		hasThousandSeparators = flag;
	}

	public void setStringForZero(String string) {
		stringForZero = string;
	}

	public void setRoundingBehavior(int behavior) {
		roundingBehavior = behavior;
	}

	public void setLocale(Locale locale) {
		this.locale = locale == null ? Locale.US : locale;
	}

	private DecimalFormat decimalFormat() {
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
		symbols.setDecimalSeparator(decimalSeparator == null || decimalSeparator.isEmpty() ? '.' : decimalSeparator.charAt(0));
		symbols.setGroupingSeparator(thousandSeparator == null || thousandSeparator.isEmpty() ? ',' : thousandSeparator.charAt(0));
		symbols.setMinusSign('-');
		// the pattern always uses ',' and '.'; the symbols give the output characters
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		f.applyPattern(negativePattern == null ? positivePattern : positivePattern + ";" + negativePattern);
		f.setDecimalFormatSymbols(symbols);
		f.setRoundingMode(RoundingMode.valueOf(roundingBehavior));
		f.setParseBigDecimal(true);
		if (!hasThousandSeparators) {
			f.setGroupingUsed(false);
		}
		return f;
	}

	@Override
	public StringBuffer format(Object value, StringBuffer toAppendTo, FieldPosition pos) {
		if (value == null || value == NSKeyValueCoding.NullValue) {
			return toAppendTo.append(stringForNull);
		}
		Number n;
		if (value instanceof Number num) {
			n = num;
		} else if (value instanceof String s) {
			n = new BigDecimal(s.trim());
		} else {
			throw new IllegalArgumentException("NSNumberFormatter cannot format " + value.getClass().getName());
		}
		if (stringForZero != null && new BigDecimal(n.toString()).signum() == 0) {
			return toAppendTo.append(stringForZero);
		}
		return decimalFormat().format(n instanceof BigDecimal || n instanceof Double || n instanceof Float || n instanceof Long
				|| n instanceof Integer ? n : new BigDecimal(n.toString()), toAppendTo, pos);
	}

	/** Parses the text into a BigDecimal; empty text gives null. */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		if (source == null || source.trim().isEmpty()) {
			pos.setIndex(source == null ? 0 : source.length());
			return null;
		}
		if (stringForZero != null && source.trim().equals(stringForZero)) {
			pos.setIndex(source.length());
			return BigDecimal.ZERO;
		}
		return decimalFormat().parse(source.trim(), pos);
	}

	@Override
	public Object parseObject(String source) throws java.text.ParseException {
		if (source == null || source.trim().isEmpty()) {
			return null;
		}
		ParsePosition pos = new ParsePosition(0);
		Object result = parseObject(source, pos);
		if (pos.getIndex() == 0) {
			throw new java.text.ParseException("NSNumberFormatter: not a number: " + source, pos.getErrorIndex());
		}
		return result;
	}
}
