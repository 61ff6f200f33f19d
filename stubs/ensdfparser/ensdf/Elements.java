/*
 * Stand-in for the element table of the ensdfparser library, which cannot be had here.
 * Reads the same nuclides.txt table as Nucleus.
 */
package ensdfparser.ensdf;

public class Elements {

	/** Z of an element symbol or name in any case ("Fe", "IRON"), or -1. */
	public static int getZ(String s) {
		String t = s.trim();
		for (int z = 0; z < Nucleus.symbols.size(); z++)
			if (Nucleus.symbols.get(z).equalsIgnoreCase(t) || Nucleus.names.get(z).equalsIgnoreCase(t))
				return z;
		return -1;
	}
}
