/*
 * Stand-in for the nucleus class of the ensdfparser library, which cannot be had here.
 * Element symbols and names come from nuclides.txt beside this file (every ground state of
 * NUBASE2020, as an A range per element).
 */
package ensdfparser.ensdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class Nucleus {
	static final Vector<String> symbols = new Vector<String>();
	static final Vector<String> names = new Vector<String>();

	static {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				Nucleus.class.getResourceAsStream("nuclides.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				String[] f = line.trim().split("\\s+");
				symbols.add(f[1]);
				names.add(f[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int A = -1;
	private int Z = -1;

	/** Reads "65AS", "65As", " 65AS", "1NN" or "1N"; anything else throws. */
	public Nucleus(String s) throws IOException {
		String t = s.trim().toUpperCase();
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i)))
			i++;
		String en = t.substring(i);
		if (i == 0 || i > 3 || en.isEmpty())
			throw new IOException("Invalid nucleus: " + s);
		A = Integer.parseInt(t.substring(0, i));
		Z = en.equals("NN") || (en.equals("N") && A == 1) ? 0 : findZ(en);
		if (Z < 0 || A <= 0 || A < Z)
			throw new IOException("Invalid nucleus: " + s);
	}

	/** Z of an element symbol in any case, or -1. */
	static int findZ(String symbol) {
		for (int z = 1; z < symbols.size(); z++)
			if (symbols.get(z).equalsIgnoreCase(symbol))
				return z;
		return -1;
	}

	public int A() { return A; }
	public int a() { return A; }
	public int Z() { return Z; }
	public int z() { return Z; }
	public int N() { return A - Z; }

	/** The element symbol in upper case; "NN" for the neutron as in ENSDF. */
	public String EN() {
		return Z == 0 ? "NN" : symbols.get(Z).toUpperCase();
	}

	/** The element symbol as written, e.g. "As"; "n" for the neutron. */
	public String En() {
		return symbols.get(Z);
	}

	/** The ENSDF NUCID: mass number right-justified in columns 1-3, element in columns 4-5. */
	public String nameENSDF() {
		return String.format("%3d%-2s", A, EN());
	}

	/** E.g. "65As". */
	public String nameNorm() {
		return A + En();
	}

	public static String nameNorm(String s) {
		try {
			return new Nucleus(s).nameNorm();
		} catch (IOException e) {
			return s;
		}
	}

	/** {"65","As"} for "65AS". */
	public static String[] A_En(String s) throws IOException {
		Nucleus nuc = new Nucleus(s);
		return new String[] { String.valueOf(nuc.A()), nuc.En() };
	}

	public static boolean isNucleus(String s) {
		try {
			new Nucleus(s);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
