/*
 * Stand-in for the LaTeX translator of the ensdfparser library, which cannot be had here.
 * The callers only initialise it; nothing here reads its tables.
 */
package ensdfparser.nds.latex;

public class Translator {
	public static void init() {
	}
}
