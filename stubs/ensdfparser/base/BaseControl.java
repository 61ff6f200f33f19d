/*
 * Stand-in for the settings base class of the ensdfparser library, which cannot be had here.
 */
package ensdfparser.base;

public class BaseControl {
	/** The ENSDF uncertainty limit. */
	public static int errorLimit = 99;
}
