package galdavex.common.util;

/**
 * Helpers on classes.
 */
public class Classes {

	/**
	 * The class name without its package, e.g. "java.lang.String" gives "String".
	 */
	public static String stripPackageName(Class type) {
		String name = type.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
