package pcalc.core.common;

import java.util.Locale;

/**
 * The editable values of a parameter.
 */
public enum Meta {
	P0, P50, P100, SIGMA, XI, ACTUAL, READY, DIST, DESCRIPTION;

	/**
	 * The locale in which flat-file numbers are written and read.
	 */
	public static Locale getLocale() {
		// Follows the JVM default, so the decimal separator changes with it.
		return Locale.getDefault();
	}
}
