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
import java.util.LinkedHashMap;
import java.util.Vector;

public class Nucleus {
	static final Vector<String> symbols = new Vector<String>();
	static final Vector<String> names = new Vector<String>();
	static final Vector<int[]> massRanges = new Vector<int[]>();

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
				massRanges.add(new int[] { Integer.parseInt(f[3]), Integer.parseInt(f[4]) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the nine decay and separation channels, each with the (dA,dZ) that leads to its daughter
	static final String[] qvNames = { "QB", "SN", "SP", "QA", "S2N", "S2P", "QBN", "QEC", "QEP" };
	static final int[][] daughterShifts = { { 0, 1 }, { -1, 0 }, { -1, -1 }, { -4, -2 }, { -2, 0 }, { -2, -2 },
			{ -1, 1 }, { 0, -1 }, { -1, -2 } };
	static final String[] htmlQvNames = { "Q(β<sup>-</sup>)", "S<sub>n</sub>", "S<sub>p</sub>",
			"Q<sub>α</sub>", "S<sub>2n</sub>", "S<sub>2p</sub>", "Q(β<sup>-</sup>n)", "Q(ε)",
			"Q(εp)" };

	private int A = -1;
	private int Z = -1;

	/**
	 * Reads "65AS", "65As", " 65AS", "As65", "1NN" or "1N". Text that is only a mass number ("56")
	 * or only an element ("FE") gives that part, the other stays -1; unreadable parts stay -1.
	 */
	public Nucleus(String s) throws IOException {
		String t = s.trim().toUpperCase().replaceFirst("^([A-Z]+)(\\d+)$", "$2$1");
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i)))
			i++;
		String en = t.substring(i);
		if (i > 0 && i <= 3)
			A = Integer.parseInt(t.substring(0, i));
		if (!en.isEmpty())
			Z = en.equals("NN") || (en.equals("N") && A == 1) ? 0 : findZ(en);
		if (A > 0 && A < Z)
			A = Z = -1;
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
		return isNucleus(s) ? Nucleus.of(s).nameNorm() : s;
	}

	/** {"65","As"} for "65AS". */
	public static String[] A_En(String s) {
		Nucleus nuc = of(s);
		return new String[] { String.valueOf(nuc.A()), nuc.En() };
	}

	/** The nucleus named s, or null when s names none. */
	static Nucleus of(String s) {
		try {
			Nucleus nuc = new Nucleus(s);
			return nuc.A > 0 && nuc.Z >= 0 ? nuc : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The nucleus (A,Z), or null when there is none. */
	static Nucleus of(int A, int Z) {
		return Z < 0 || Z >= symbols.size() ? null : of(A + (Z == 0 ? "NN" : symbols.get(Z)));
	}

	/** The HTML label of a channel, e.g. "S<sub>n</sub>" for "SN". */
	public static String htmlQvName(String qvName) {
		int i = java.util.Arrays.asList(qvNames).indexOf(qvName.toUpperCase());
		return i < 0 ? qvName : htmlQvNames[i];
	}

	/** The daughter of this nucleus in the channel, e.g. (A-1,Z-1) for "SP"; null if there is none. */
	public Nucleus getDaughterNucleus(String qvName) {
		int i = java.util.Arrays.asList(qvNames).indexOf(qvName.toUpperCase());
		return i < 0 ? null : of(A + daughterShifts[i][0], Z + daughterShifts[i][1]);
	}

	/** Channel -> daughter of this nucleus, for the channels that have one. */
	public LinkedHashMap<String, Nucleus> getQVNameDaughterMap() {
		return shiftedMap(1);
	}

	/** Channel -> parent whose daughter in that channel is this nucleus. */
	public LinkedHashMap<String, Nucleus> getQVNameParentMap() {
		return shiftedMap(-1);
	}

	private LinkedHashMap<String, Nucleus> shiftedMap(int sign) {
		LinkedHashMap<String, Nucleus> out = new LinkedHashMap<String, Nucleus>();
		for (int i = 0; i < qvNames.length; i++) {
			Nucleus nuc = of(A + sign * daughterShifts[i][0], Z + sign * daughterShifts[i][1]);
			if (nuc != null)
				out.put(qvNames[i], nuc);
		}
		return out;
	}

	public static String getElementSymbolByZ(int Z) {
		return Z >= 0 && Z < symbols.size() ? symbols.get(Z) : "";
	}

	public static String getElementNameByZ(int Z) {
		return Z >= 0 && Z < names.size() ? names.get(Z) : "";
	}

	/** Every known nuclide ("80NI" -> 28) with this mass number. */
	public static LinkedHashMap<String, Integer> findAllNuclidesZMapByA(int A) {
		return findAllNuclides(A, -1, -1);
	}

	/** Every known nuclide ("80NI" -> 28) of this element. */
	public static LinkedHashMap<String, Integer> findAllNuclidesZMapByZ(int Z) {
		return findAllNuclides(-1, Z, -1);
	}

	/** Every known nuclide ("80NI" -> 28) with this neutron number. */
	public static LinkedHashMap<String, Integer> findAllNuclidesZMapByN(int N) {
		return findAllNuclides(-1, -1, N);
	}

	// the known nuclides that match each given (non-negative) A, Z and N, by Z then A
	private static LinkedHashMap<String, Integer> findAllNuclides(int A, int Z, int N) {
		LinkedHashMap<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int z = 0; z < symbols.size(); z++)
			for (int a = massRanges.get(z)[0]; a <= massRanges.get(z)[1]; a++)
				if ((A < 0 || a == A) && (Z < 0 || z == Z) && (N < 0 || a - z == N))
					out.put(of(a, z).nameENSDF().trim(), z);
		return out;
	}

	public static boolean isNucleus(String s) {
		return of(s) != null;
	}
}
