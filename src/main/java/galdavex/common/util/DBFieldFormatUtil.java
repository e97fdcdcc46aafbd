/*
 * Converts between BigDecimal, date and timestamp values and localized display strings, using a
 * static locale and the scale and rounding mode read from BothDBPreferences on each call. All
 * state is static: the date formats follow setLocale, while the cached number formats are
 * re-patterned whenever the preferred scale differs from the one last used to build a pattern. The
 * formatedRate and formatedCurrency parsers turn display strings back into BigDecimal by stripping
 * zeros, symbols and grouping.
 */
package galdavex.common.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import galdavex.common.BothDBPreferences;

public class DBFieldFormatUtil {

	/**
	 * Parsing checks only its language: anything but "en" reads ',' as the decimal mark and '.' as
	 * grouping. The cached number formats take it only when they are created or forced.
	 */
	private static Locale s_defaultLanguage = new Locale("en");
	private static DecimalFormat decimalFormat = null;
	private static DecimalFormat currencyDecimalFormat = null;
	private static final String ISO_EXPANDED_DATE_TIME_FORMAT = "h:mm:ss a, d-MMM-yyyy";
	private static SimpleDateFormat DF = new SimpleDateFormat(ISO_EXPANDED_DATE_TIME_FORMAT, new Locale("en"));
	private static SimpleDateFormat DOF = new SimpleDateFormat("d-MMM-yyyy", new Locale("en"));
	/**
	 * Scale recorded by every getCurrentPattern call and compared by hasPatternChanged; it starts
	 * at -1, before any pattern is built.
	 */
	private static int previousScale = -1;

	public static void setLocale(String aLanguage) {
		s_defaultLanguage = new Locale(aLanguage);
		DF = new SimpleDateFormat(ISO_EXPANDED_DATE_TIME_FORMAT, s_defaultLanguage);
		DF.setTimeZone(TimeZone.getDefault());
		DOF = new SimpleDateFormat("d-MMM-yyyy", s_defaultLanguage);
		DOF.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Only BigDecimal values are changed, into formatRate's string; anything else, including null,
	 * comes back as given.
	 */
	public static Object formatObject(Object aObject) {
		if (aObject instanceof BigDecimal) {
			return formatRate((BigDecimal) aObject).toString();
		}
		return aObject;
	}

	/**
	 * BigDecimal is rounded to the preferred scale and Timestamp printed with the date-time
	 * format; other objects, including null, pass through.
	 */
	public static Object scaleAndFormatObject(Object aObject) {
		if (aObject instanceof BigDecimal) {
			return scaleAndFormatRate((BigDecimal) aObject).toString();
		}
		if (aObject instanceof Timestamp) {
			return formatTimeStamp((Timestamp) aObject);
		}
		return aObject;
	}

	public static DecimalFormat createLocalizedDecimalFormat(String aPattern) {
		DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(s_defaultLanguage).clone();
		decimalFormat.applyPattern(aPattern);
		return decimalFormat;
	}

	public static DecimalFormat createLocalizedDecimalFormat() {
		DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(s_defaultLanguage).clone();
		decimalFormat.applyPattern(getCurrentPattern());
		return decimalFormat;
	}


	/**
	 * Rounds with the preferred scale and rounding mode; since the pattern demands that many
	 * decimals too, with scale 2 in an English locale 1234.5 prints as "1,234.50".
	 */
	public static Object scaleAndFormatRate(BigDecimal aBigDecimal) {
		aBigDecimal = aBigDecimal.setScale(BothDBPreferences.getInstance().getBigDecimalScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		return getDecimalFormat().format(aBigDecimal);
	}

	/**
	 * Example with scale 2 in an English locale: 1234.5000 is cut to 1234.500000, formatted as
	 * "1,234.50", given the original fraction "5000" to make "1,234.5000", then trimmed to
	 * "1,234.5".
	 */
	public static Object formatRate(BigDecimal aBigDecimal) {
		// cut, not rounded, to the shown decimals, so the integer part is the value's own
		String formattedNumber = getDecimalFormat().format(aBigDecimal.setScale(getDecimalFormat().getMaximumFractionDigits(), BigDecimal.ROUND_DOWN));
		int decimalIndex = aBigDecimal.toString().indexOf(".");
		int decFormatIndex = formattedNumber.indexOf(getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());

		// keep all decimals of the original value after the localized integer part
		if (decimalIndex != -1 && decFormatIndex != -1) {
			String integerPart = formattedNumber.substring(0, decFormatIndex);
			String decimals = aBigDecimal.toString().substring(decimalIndex + 1, aBigDecimal.toString().length());
			formattedNumber = integerPart.concat(getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator() + "").concat(decimals);	 
		}

		return (removeZerosFromEnd(formattedNumber));
	}


	public static boolean isFormatedRate(Object obj) {
		try {
			formatedRateToBigDecimal(obj.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static BigDecimal formatedRateToBigDecimal(String aBigDecimal) {
		aBigDecimal = removeZerosFromEnd(aBigDecimal);
		if (!s_defaultLanguage.getLanguage().equals("en")) {
			// Example: "1.234,5" becomes "1.234#5", then "1234#5", then "1234.5"; the temporary
			// '#' keeps the decimal comma apart from the grouping dots being removed.
			String changedString = findAndReplace(findAndReplace(findAndReplace(aBigDecimal, ",", "#"), ".", ""), "#", ".");
			return new BigDecimal(changedString);
		}
		return new BigDecimal(findAndReplace(aBigDecimal, ",", ""));
	}


	public static BigDecimal formatedCurrencyToBigDecimal(String aBigDecimal) {
		// The configured currency symbol and every space are removed before the same zero trimming
		// and locale-dependent parsing as formatedRateToBigDecimal.
		aBigDecimal = removeZerosFromEnd(findAndReplace(findAndReplace(aBigDecimal, BothDBPreferences.getInstance().getCurrencySymbol(), ""), " ", ""));
		if (!s_defaultLanguage.getLanguage().equals("en")) {
			String changedString = findAndReplace(findAndReplace(findAndReplace(aBigDecimal, ",", "#"), ".", ""), "#", ".");
			return new BigDecimal(changedString);
		}
		return new BigDecimal(findAndReplace(aBigDecimal, ",", ""));
	}

	/**
	 * Builds both cached formats together on first use and re-applies the current pattern to both
	 * when the scale has changed, so the currency format stays in step although only the plain one
	 * is returned.
	 */
	public static DecimalFormat getDecimalFormat() {
		if (decimalFormat == null) {
			decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(s_defaultLanguage).clone();
			decimalFormat.applyPattern(getCurrentPattern());

			currencyDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(s_defaultLanguage).clone();
			currencyDecimalFormat.applyPattern(getCurrentPattern() + " \u00A4");
		} else if (hasPatternChanged()) {
			decimalFormat.applyPattern(getCurrentPattern());
			currencyDecimalFormat.applyPattern(getCurrentPattern() + " \u00A4");
		}

		return decimalFormat;
	}

	public static Object scaleAndFormatCurrency(BigDecimal aBigDecimal) {
		String s = BothDBPreferences.getInstance().getCurrencySymbol();
		aBigDecimal = aBigDecimal.setScale(BothDBPreferences.getInstance().getBigDecimalScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode());

		// The euro sign goes after the number and any other symbol before it, each separated by
		// one space.
		if (s.equals("\u20AC")) {
			String result = getDecimalFormat().format(aBigDecimal);
			result = result.concat(" " + s);
			return result;
		}
		return s + " " + getDecimalFormat().format(aBigDecimal);
	}

	public static Object formatCurrency(BigDecimal aBigDecimal) {
		String s = BothDBPreferences.getInstance().getCurrencySymbol();
		// Digits are built as in formatRate, but trailing zeros are kept before the symbol is
		// placed.
		String formattedNumber = getDecimalFormat().format(aBigDecimal.setScale(getDecimalFormat().getMaximumFractionDigits(), BigDecimal.ROUND_DOWN));

		int decimalIndex = aBigDecimal.toString().indexOf(".");
		int decFormatIndex = formattedNumber.indexOf(getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());

		if (decimalIndex != -1 && decFormatIndex != -1) {
			String integerPart = formattedNumber.substring(0, decFormatIndex);
			String decimals = aBigDecimal.toString().substring(decimalIndex + 1, aBigDecimal.toString().length());
			formattedNumber = integerPart.concat(getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator() + "").concat(decimals);	 
		}

		if (s.equals("\u20AC")) {
			formattedNumber = formattedNumber.concat(" " + s);
		} else {
			formattedNumber = s + " " + formattedNumber;
		}

		return formattedNumber;
	}

	public static DecimalFormat getCurrencyDecimalFormat(boolean forcePattern) {
		// Passing true rebuilds both formats from the current locale, which is how a locale set by
		// setLocale reaches the cached formats.
		if (currencyDecimalFormat == null || forcePattern) {
			currencyDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(s_defaultLanguage).clone();
			currencyDecimalFormat.applyPattern(getCurrentPattern() + " \u00A4");

			decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(s_defaultLanguage).clone();
			decimalFormat.applyPattern(getCurrentPattern());
		} else {
			if (hasPatternChanged()) {
				currencyDecimalFormat.applyPattern(getCurrentPattern() + " \u00A4");
				decimalFormat.applyPattern(getCurrentPattern());
			}
		}

		return currencyDecimalFormat;
	}


	public static Timestamp convertDateToTimestamp(Date aDate) {
		if (aDate instanceof Timestamp) {
			return (Timestamp) aDate;
		}
		return new Timestamp(aDate.getTime());
	}

	/**
	 * Parses with the pattern of getDateFormatter; a ParseException comes back as the cause of a
	 * plain Exception.
	 */
	public static Timestamp parseTimeStamp(String aTimestamp) throws Exception {
		try {
			return DBFieldFormatUtil.convertDateToTimestamp(getDateFormatter().parse(aTimestamp));
		} catch (ParseException e) {
			throw new Exception(e);
		}
	}


	public static String formatDate(Date date) {
		return (DOF.format(date));
	}

	public static String formatTimeStamp(Date date){
		return getDateFormatter().format(date);
	}

	public static SimpleDateFormat getDateFormatter() {
		return DF;
	}

	private static boolean hasPatternChanged() {
		if (previousScale == BothDBPreferences.getInstance().getBigDecimalScale())
			return false;

		return true;
	}

	private static String getCurrentPattern() {
		int scale = BothDBPreferences.getInstance().getBigDecimalScale();
		String pattern = "";

		for (int i = 0; i < scale; i++)
			pattern += "0";

		previousScale = scale;

		// With scale 2 this gives "##,###,##0.00####": grouping by three, at least 2 and at most 6
		// decimals; scale 0 allows at most 4.
		pattern = "##,###,##0." + pattern + "####";
		return pattern;
	}

	private static String removeZerosFromEnd(String aBigDecimal) {
		String res=aBigDecimal;
		// A value not ending in '0' is returned at once; an empty string throws
		// StringIndexOutOfBoundsException here.
		if(aBigDecimal.charAt(aBigDecimal.length()-1 )!='0'){
			return res;
		}
		// The separator comes from the cached format's locale, so a value without it, such as
		// "120", is never shortened.
		char decimalSeparator=	getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();

		int nLength, iterator;
		String leftSideSeperator = "";
		String rightSideSeperator = "";

		// find the decimal separator
		int nPos = aBigDecimal.indexOf(decimalSeparator);

		if(nPos==-1){ 
			return res;
		}

		leftSideSeperator = aBigDecimal.substring(0, nPos);
		rightSideSeperator = aBigDecimal.substring(nPos + 1,aBigDecimal.length());

		iterator = rightSideSeperator.length() - 1;
		nLength = rightSideSeperator.length();

		for ( ; iterator>=0; iterator--){ 
			if (rightSideSeperator.charAt(iterator) != '0'){
				break;
			}
			nLength--;
		}

		rightSideSeperator = rightSideSeperator.substring(0, nLength);
		// If every decimal was zero the separator goes too, so "12.000" becomes "12" while
		// "1,234.500" becomes "1,234.5".
		if(rightSideSeperator.length() != 0){
			leftSideSeperator = leftSideSeperator + decimalSeparator
			+ rightSideSeperator;
		}
		return leftSideSeperator;
	}

	private static final String findAndReplace(String hasString, String find, String replace) {
		if (hasString == null || find == null || replace == null) {
			throw new NullPointerException("findAndReplace doesn't work on nulls.");
		}

		boolean found = hasString.indexOf(find) != -1;
		if (!found) {
			return hasString;
		}

		int findLength = find.length();
		StringBuffer returnValue = new StringBuffer();
		int idx;

		// Occurrences are replaced left to right without rescanning inserted text, so
		// findAndReplace("1,234,5", ",", "") gives "12345".
		while ((idx = hasString.indexOf(find)) != -1) {
			String skippedPart = hasString.substring(0, idx);
			returnValue.append(skippedPart).append(replace);
			hasString = hasString.substring(idx + findLength);
		}

		returnValue.append(hasString);

		return returnValue.toString();
	}
}
