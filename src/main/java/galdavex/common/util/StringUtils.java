package galdavex.common.util;

/**
 * Plain text helpers.
 */
public class StringUtils {

	/**
	 * Replaces every occurrence of find in text, e.g. replace("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replace(String text, String find, String replacement) {
		if (text == null || find == null || find.length() == 0)
			return text;
		StringBuffer buf = new StringBuffer();
		int from = 0;
		int at;
		while ((at = text.indexOf(find, from)) >= 0) {
			buf.append(text.substring(from, at)).append(replacement);
			from = at + find.length();
		}
		buf.append(text.substring(from));
		return buf.toString();
	}

	/**
	 * The text after the first start up to the next end; "" when either is missing.
	 */
	public static String textBetween(String text, String start, String end) {
		int from = text.indexOf(start);
		if (from < 0)
			return "";
		from += start.length();
		int to = text.indexOf(end, from);
		if (to < 0)
			return "";
		return text.substring(from, to);
	}
}
