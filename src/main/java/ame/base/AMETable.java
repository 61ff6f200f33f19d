/*
 * Holds an atomic-mass table indexed by mass number A, with one chain of entries per A that is
 * searched by Z, and fills it from fixed-column text files: masses, ground-state data, NUBASE,
 * S(n) and S(2n) Q-value files, and a mass covariance file. Each loader drops header lines up to a
 * marker, reads A and Z from fixed columns, and then either updates the existing entry or creates
 * one tagged with the table's version. Loading masses also links each entry to its Z-1 and Z+1
 * neighbours in the same chain, and fills a missing QBM or QEC from the neighbour's value with the
 * sign flipped. Queries walk the chains by A, Z or N. Static helpers map element names to Z
 * through arrays built in a static block. calculateEntryRecord recomputes Q-values, separation
 * energies and binding energy from masses and covariances, and checkUncertainty applies it to
 * values stored with zero uncertainty.
 */
package ame.base;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

public class AMETable {

	/**
	 * Entries that share one mass number, kept in the order they were added.
	 */
	public class MassChain {
		Vector<AMEEntry> entries = new Vector<AMEEntry>();
		/**
		 * Linear scan that returns the first entry whose Z matches, or null when none does.
		 */
		public AMEEntry getEntryByZ(int Z) {
			try {
				for (int i = 0; i < entries.size(); i++) {
					AMEEntry entry = entries.get(i);
					if (entry.Z() == Z) {
						return entry;
					}
				}
				return null;
			} catch (Exception e) {
			}
			return null;
		}
		/**
		 * Returns the chain's own vector rather than a copy, so any change a caller makes alters
		 * the table.
		 */
		public Vector<AMEEntry> getEntries() {
			return entries;
		}
		private void addEntry(AMEEntry entry) {
			entries.add(entry);
		}
	}
	
	//Element names elements[], default mass numbers defaultMassNumbers[] and the name-to-Z map elementZMap
	private static String[] element_mass = { 
		"NN:1",  "H:1",   "HE:4",  "LI:7",  "BE:9",  "B:11",  "C:12",  "N:14",  "O:16",
		"F:19",  "NE:20", "NA:23", "MG:24", "AL:27", "SI:28", "P:31",  "S:32",  "CL:35",
		"AR:40", "K:39",  "CA:40", "SC:45", "TI:48", "V:51",  "CR:52", "MN:55", "FE:56", 
		"CO:59", "NI:59", "CU:64", "ZN:65", "GA:70", "GE:73", "AS:75", "SE:79", "BR:80", 
		"KR:84", "RB:85", "SR:88", "Y:89",  "ZR:91", "NB:93", "MO:96", "TC:98", "RU:101",
		"RH:103","PD:106","AG:108","CD:112","IN:115","SN:119","SB:122","TE:128","I:127", 
		"XE:131","CS:133","BA:137","LA:139","CE:140","PR:141","ND:144","PM:145","SM:150", 
		"EU:152","GD:157","TB:159","DY:163","HO:165","ER:167","TM:169","YB:173","LU:175", 
		"HF:178","TA:181","W:184", "RE:186","OS:190","IR:192","PT:195","AU:197","HG:201", 
		"TL:204","PB:207","BI:209","PO:209","AT:210","RN:222","FR:223","RA:226","AC:227", 
		"TH:232","PA:231","U:238", "NP:237","PU:244","AM:243","CM:247","BK:247","CF:251",  
		"ES:252","FM:257","MD:258","NO:259","LR:266","RF:267","DB:268","SG:269","BH:270",  
		"HS:277","MT:278","DS:281","RG:282","CN:285","NH:286","FL:289","MC:290","LV:293",  
		"TS:294","OG:294"};

	/**
	 * Filled by the static block together with defaultMassNumbers; the array index is Z, so
	 * elements[0] is "NN" and elements[2] is "HE".
	 */
	static String[] elements  = new String[element_mass.length];
	static int[] defaultMassNumbers = new int[element_mass.length];
	/**
	 * Keys are the upper-case names from element_mass, for example "HE" maps to 2; parseZ looks
	 * names up here.
	 */
	static LinkedHashMap<String, Integer> elementZMap = new LinkedHashMap<String, Integer>();
	//The upper bound of A
	private final int NMASS = 300;
	//Store all lists of atomic-masses and decay-modes at the same A
	private MassChain[] data = new MassChain[NMASS];
	/**
	 * Set to false by the first successful addEntry and never set back.
	 */
	private boolean isEmpty = true;
	/**
	 * Atomic mass unit in keV, used by calculateEntryRecord to turn mass differences given in
	 * micro-u (after the 1e-6 factor) into keV.
	 */
	public static final double amu = 931494.10242;
	/**
	 * Keys have the form "<A><ELEMENT>-<A><ELEMENT>", for example "12C-13C", and are stored only
	 * in file order; getMassCovar tries both orders.
	 */
	private LinkedHashMap<String,Double> massCovarMap = new LinkedHashMap<String,Double>();
	private String name = "";//table name
	private String keyno = "";//master KEYNUMBER
	private String ameVersion = "";// "AME2012", "AME2016", "AME2020"
	/**
	 * A null slot in data means no entry has been loaded for that A.
	 */
	public AMETable() {
		Arrays.fill(data, null);
		isEmpty = true;
	}
	/**
	 * The first matching substring, checked in the order 2012, 2016, 2020, sets the version and
	 * key number. A name without any of them leaves both empty. The loaders pass ameVersion to
	 * every AMEEntry they create.
	 */
	public AMETable(String tableName) {
		this();
		name = tableName;
		if ( tableName.contains("2012") ) {
			ameVersion = "AME2012";
			keyno = "2012Wa38";
		} else
		if ( tableName.contains("2016") ) {
			ameVersion = "AME2016";
			keyno = "2017Wa10";
		} else
		if ( tableName.contains("2020") ) {
			ameVersion = "AME2020";
			keyno = "2021Wa16";
		}
	}

	//Get the element, eg. "H" for Z=1.
	public static String findElementByZ(int Z) {
		// Converts the upper-case stored name to capitalised form, for example Z=2 "HE" becomes
		// "He". Z=0 gives "nn", and a Z outside the table gives "".
		try {
			if ( Z < 0 || Z >=elements.length )  {
				return "";
			}
			String s = elements[Z];
			//!The special element name "NN"
			if ( s.equals("NN") ) return "nn";
			s = s.toUpperCase();
			return s.charAt(0) + s.toLowerCase().substring(1);
		} catch (Exception e) {
		}
		return "";
	}
	
	//Get element number from the element name.
	public static int findZ(String nucid) {
		// Leading digits are taken as A and the rest as the element name, so "4He" gives A=4 and
		// name "HE", which returns 2. "1N" is turned into "NN" and returns 0, while "N" without a
		// mass number stays nitrogen and returns 7. An empty or unknown name returns -1.
		try {
			if ( nucid.isEmpty() ) return -1;
			int Z = -1;
			String AS = "";
			// Read the mass number
			while ( nucid.length()>0 && Character.isDigit(nucid.charAt(0)) ) {
				AS += nucid.charAt(0);
				nucid = nucid.substring(1);
			}
			nucid = nucid.toUpperCase();
			int A = AS.length()>0? Integer.parseInt(AS) : -1;
			//!The special element name "NN"
			if ( A==1 && nucid.equals("N") ) {
				nucid = "NN";
			}
			// find the atomic number
			for (int i = 0; i < elements.length; ++i) {
				if ( elements[i].equals(nucid) ) {
					return i;
				}
			}
			return Z;
		} catch (Exception e) {
		}
		return -1;
	}

	//Get all isotope nuclei with atomic number Z
	public Vector<Nucleus> getIsotopeNuclei(int Z) {
		// Builds each NUCID as the entry's A string plus element name, trimmed. The order follows
		// getEntriesByZ, which is increasing A. If a Nucleus cannot be built, the nuclei collected
		// so far are returned.
		Vector<Nucleus> out = new Vector<Nucleus>();
		if ( Z<0 ) return out;
		try {
			Vector<AMEEntry> entries = getEntriesByZ(Z);
			for (AMEEntry entry : entries) {
				String NUCID = entry.AS() + entry.En();
				NUCID = NUCID.trim();
				Nucleus nuc = new Nucleus(NUCID);
				out.add(nuc);
			}
			return out;
		} catch (Exception e) {
		}
		return out;
	}

	//Get all isotone nuclei with neutron-number N
	public Vector<Nucleus> getIsotoneNuclei(int N) {
		// Same as getIsotopeNuclei, but the entries come from the isotone search getEntriesByN,
		// ordered by increasing Z.
		Vector<Nucleus> out = new Vector<Nucleus>();
		if ( N<0 ) return out;
		try {
			Vector<AMEEntry> entries = getEntriesByN(N);
			for (AMEEntry entry : entries) {
				String NUCID = entry.AS() + entry.En();
				NUCID = NUCID.trim();
				Nucleus nuc = new Nucleus(NUCID);
				out.add(nuc);
			}
			return out;
		} catch (Exception e) {
		}
		return out;
	}
	
	//Get all isobar nuclei within a mass number A
	public Vector<Nucleus> getIsobarNuclei(int A) {
		// Same conversion, applied to every entry stored in the chain for A.
		Vector<Nucleus> out = new Vector<Nucleus>();
		if ( A<0 ) return out;
		try {
			Vector<AMEEntry> entries = getEntriesByA(A);
			for (AMEEntry entry : entries) {
				String NUCID = entry.AS() + entry.En();
				NUCID = NUCID.trim();
				Nucleus nuc = new Nucleus(NUCID);
				out.add(nuc);
			}
			return out;
		} catch (Exception e) {
		}
		return out;
	}
	
	//Get the default mass number of the NUCID
	public static int findDefaultA(String nucid) {
		try {
			// An unknown name gives Z=-1; indexing with it throws, which is caught and turned into
			// -1.
			int Z = findZ(nucid);
			return defaultMassNumbers[Z];
		} catch (Exception e) {
		}
		return -1;
	}

	//Get the name of this table
	public String getName() {
		return name;
	}
	
	//Get the master KEYNO
	public String getKeyno() {
		return keyno;
	}

	/**
	 * Returns null when A lies outside 0..299 or when nothing was loaded for that A.
	 */
	public MassChain getMassChain(int A) {
		try {
			return data[A];
		} catch (Exception e) {
		}
		return null;
	}

	//Get all AMEEntry objects with the same mass number A.
	//Options evenZ and evenN select the A-isobars by the parity of Z and N.
	public Vector<AMEEntry> getEntriesByA(int A, boolean evenZ, boolean evenN) {
		// The flags choose one parity class: both set gives even-even, evenZ alone gives even Z
		// with odd N, evenN alone gives odd Z with even N, and neither gives odd-odd. For example,
		// A=56 with neither flag keeps only entries whose Z and N are both odd.
		Vector<AMEEntry> out = new Vector<AMEEntry>();
		try {
			Vector<AMEEntry> entries = this.data[A].entries;
			if ( evenZ && evenN ) {
				// Even Z plus even N needs an even A, so an odd A returns an empty list at once.
				if ( A%2!=0 ) return out;
				for ( AMEEntry ae : entries ) {
					if ( ae.Z%2==0 && ae.N%2==0 ) {
						out.add(ae);
					}
				}
			} else
			if ( evenZ ) {
				for ( AMEEntry ae : entries ) {
					if ( ae.Z%2==0 && ae.N%2==1 ) {
						out.add(ae);
					}
				}
			} else
			if ( evenN ) {
				for ( AMEEntry ae : entries ) {
					if ( ae.Z%2==1 && ae.N%2==0 ) {
						out.add(ae);
					}
				}
			} else
			if ( A%2==0 ){
				for ( AMEEntry ae : entries ) {
					if ( ae.Z%2==1 && ae.N%2==1 ) {
						out.add(ae);
					}
				}
			}
			return out;
		} catch (Exception e) {
		}
		return out;
	}
	/**
	 * Returns a copy, so callers may change it without touching the chain. A missing or
	 * out-of-range A gives an empty list.
	 */
	public Vector<AMEEntry> getEntriesByA(int A) {
		Vector<AMEEntry> out = new Vector<AMEEntry>();
		try {
			out.addAll(this.data[A].entries);
		} catch (Exception e) {
		}
		return out;
	}
	
	//Get all AMEEntry objects with the same atomic-number Z.
	public Vector<AMEEntry> getEntriesByZ(int Z) {
		Vector<AMEEntry> out = new Vector<AMEEntry>();
		try {
			String en = findElementByZ(Z);
			int defaultA = -1, nullCount=0, A=0;
			if ( en.length()>0 ) {
				// findDefaultA accepts the capitalised name because findZ upper-cases it; Z=0
				// gives "nn", which maps to "NN" with default A 1.
				defaultA = findDefaultA(en);
				if ( defaultA>0 ) {
					A = defaultA;
					// Scans upward from the default A. nullCount is not reset when an entry is
					// found, so the loop stops at the fourth missing A overall. For example, if
					// only A=1..3 exist for Z=1, the misses at 4, 5 and 6 raise the count to 3 and
					// A=7 breaks the loop.
					while ( true ) {
						AMEEntry entry = getEntry(A, Z);
						if ( entry==null ) {
							if ( nullCount>=3 ) {
								nullCount = 0;
								break;
							} else {
								nullCount++;
							}
						} else {
							out.add(entry);
						}
						A++;
					}
					// Scans downward with a fresh miss count. Each hit is inserted at the front,
					// so the result ends up in increasing A.
					A = defaultA-1;
					while ( A>0 ) {
						AMEEntry entry = getEntry(A, Z);
						if ( entry==null ) {
							if ( nullCount>=3 ) {
								break;
							} else {
								nullCount++;
							}
						} else {
							out.insertElementAt(entry, 0);
						}
						A--;
					}
				}
			} else {
				return out;
			}
		} catch (Exception e) {
		}
		return out;
	}
	
	//Get all AMEEntry objects with the same neutron-number (isotone).
	public Vector<AMEEntry> getEntriesByN(int N) {
		Vector<AMEEntry> out = new Vector<AMEEntry>();
		// N outside 0..350 yields an empty list without searching.
		if (N < 0 || N > 350) return out;
		try {
			int zdef = 0;
			int A = 0;
			// A starting guess of Z near N/2, or N/3 when that guess would exceed 100.
			int Z0 = N / 2;
			if (Z0 > 100) Z0 = N / 3;
			// Get an entry to find the zdef
			boolean found = false;
			int Z = 0;
			// Probes Z=0 first and then Z0+1, Z0-1, Z0+2, Z0-2 and so on, stopping at the first
			// stored entry or once Z leaves 0..119. For N=10, Z0=5, so the probes run Z=0, 6, 4,
			// 7, 3 and onward.
			for (int i = 1; Z >= 0 && Z < 120; i++) {
				A = N + Z;
				AMEEntry entry = getEntry(A, Z);
				if (entry != null) {
					found = true;
					out.add(entry);
					zdef = Z;
					break;
				}
				// For i=1,2,3,4 the term (i+1)/2*(2*(i%2)-1) evaluates to +1, -1, +2, -2, which
				// makes the search alternate outward around Z0.
				Z = Z0 + (i + 1) / 2 * (2 * (i % 2) - 1);
			}
			if (!found) return out;

			int nullCount = 0;
			// At the break Z equals zdef, so the upward scan starts at zdef+1 with the same
			// four-miss stop rule as getEntriesByZ.
			Z++;
			while ( true ) {
				A = N + Z;
				AMEEntry entry = getEntry(A, Z);
				if ( entry==null ) {
					if ( nullCount>=3 ) {
						nullCount = 0;
						break;
					} else {
						nullCount++;
					}
				} else {
					out.add(entry);
				}
				Z++;
			}
			// The downward scan inserts at the front, which keeps the result ordered by increasing
			// Z.
			Z = zdef - 1;
			while ( Z>=0 ) {
				A = N + Z;
				AMEEntry entry = getEntry(A, Z);
				if ( entry==null ) {
					if ( nullCount>=3 ) {
						break;
					} else {
						nullCount++;
					}
				} else {
					out.insertElementAt(entry, 0);
				}
				Z--;
			}
			return out;
		} catch (Exception e) {
		}
		return out;
	}

	public AMEEntry getEntry(int A, int Z) {
		try {
			// An A outside 0..299 or an empty chain throws inside the try, and the method returns
			// null.
			return data[A].getEntryByZ(Z);
		} catch (Exception e) {
		}
		return null;
	}

	public AMEEntry getEntry(String NUCID) {
		// parseAZ returns -1 for an unreadable NUCID, and that index makes getEntry return null.
		int[] AZ = parseAZ(NUCID);
		return getEntry(AZ[0],AZ[1]);
	}

	public double getMassCovar(String NUCID1, String NUCID2) {
		// The map holds each pair in one order only, so both orders are tried. An absent pair
		// gives 0, which calculateEntryRecord treats as no covariance.
		String key1 = NUCID1+"-"+NUCID2;
		String key2 = NUCID2+"-"+NUCID1;
		Double covar = massCovarMap.get(key1);
		if ( covar==null ) covar = massCovarMap.get(key2);
		if ( covar!=null ) {
			return covar.doubleValue();
		} else {
			return 0;
		}
	}

	//Add a new AMEEntry to this table
	private void addEntry(AMEEntry entry) {
		try {
			// An A outside 0..299 throws here; the exception is swallowed, the entry is dropped,
			// and isEmpty stays as it was.
			int A = entry.A();
			MassChain chain = data[A];
			if ( chain==null ) {
				chain = new MassChain();
				chain.addEntry(entry);
				data[A] = chain;
			} else {
				chain.addEntry(entry);
			}
			isEmpty = false;
		} catch ( Exception e) {
		}
	}

	//Check if this table is empty.
	public boolean isEmpty() {
		return isEmpty;
	}

	//Parse the mass number "NA" and the atomic number "NZ" from the given NUCID.
	//If wrong NUCID (eg. "D2"), return A="-1" and Z="-1".
	public static int[] parseAZ(String NUCID) {
		int[] out = new int[2];
		int A = -1;
		int Z = -1;
		try {
			String s = NUCID.trim();
			boolean done = false;
			// Single-letter particle symbols: only lower-case n and p count, while d, t and a are
			// accepted in either case. "N" or "P" fall through to the element lookup.
			if ( s.length()==1 ) {
				done = true;
				if ( s.equals("n") ) {
					A = 1;
					Z = 0;
				} else
				if ( s.equals("p") ) {
					A = 1;
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("d") ) {
					A = 2;
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("t") ) {
					A = 3;
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("a") ) {
					A = 4;
					Z = 2;
				} else {
					done = false;
				}
			}
			if ( !done ) {
				int i = 0;
				char c = s.charAt(0);
				String en = "";
				// Accepts both the digits-first form "56FE" and the letters-first form "FE56".
				if ( Character.isDigit(c) ) {
					while ( Character.isDigit(s.charAt(i)) ) {
						i++;
					}
					A = Integer.parseInt(s.substring(0,i));//1st, mass-number
					en = s.substring(i);// 2nd, element
					Z = parseZ(en);
				} else
				if ( Character.isLetter(c) ) {
					while ( Character.isLetter(s.charAt(i)) ) {
						i++;
					}
					en = s.substring(0,i);// 1st, element
					Z = parseZ(en);
					A = Integer.parseInt(s.substring(i));//2nd, mass-number
				}
				// The names D, T and A written with a mass number, for example "2D", are rejected
				// with A and Z set to -1.
				if ( !en.isEmpty() && "D,T,A".contains(en.toUpperCase()) ) {
					A = -1;
					Z = -1;
				} else
				if ( Z==7 && A<7 ) {
					Z = 0;
				} else
				if (Z==0 && A>7) {
					Z = 7;
				} else
				if (Z==15 && A<15) {
					Z = 1;
				} else
				if (Z==1 && A>15) {
					Z = 15;
				}
			}
		} catch (Exception e) {
		}
		out[0] = A;
		out[1] = Z;
		return out;
	}
	//Query atomic number with element name
	public static int parseZ(String element) {
		try {
			String s = element.trim();
			//!The special element name "NN"
			if ( s.length()==1 ) {
				int Z = -1;
				if ( s.equals("n") ) {
					Z = 0;
				} else
				if ( s.equals("p") ) {
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("d") ) {
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("t") ) {
					Z = 1;
				} else
				if ( s.equalsIgnoreCase("a") ) {
					Z = 2;
				}
				if ( Z>=0 ) return Z;
			}
			s = s.toUpperCase();
			Integer IZ = elementZMap.get(s);
			if ( IZ!=null ) return IZ.intValue();
			//!The special element name "NN"
			if ( s.equals("NN") ) return 0;
		} catch ( Exception e ) {
		}
		return -1;
	}

	//Get the closest long integer of the given value (rounding half away from zero).
	public static long round(double v) {
		// Math.round rounds halves upward, so a negative value is rounded as its absolute value
		// and then negated. For example, -2.5 gives -round(2.5) = -3, not -2.
		if ( v>=0 ) {
			return Math.round(v);
		} else {
			return -Math.round(-v);
		}
	}
	// Round the given value string and uncertainty string. Two element string array
	// {valS, uncS} is returned.
	public static String[] roundValues(String valS, String uncS) {
		// Returns the inputs unchanged if either string is empty after trimming or cannot be
		// parsed. Otherwise the number of decimals is chosen from the uncertainty.
		String[] out = new String[2];
		out[0] = valS;
		out[1] = uncS;
		valS = valS.trim();
		uncS = uncS.trim();
		if (!valS.isEmpty() && !uncS.isEmpty()) {
			double val = 0;
			double unc = 0;
			try {
				val = Double.parseDouble(valS);
				unc = Double.parseDouble(uncS);
			} catch (Exception e) {
				return out;
			}
			// For an uncertainty of 30 or more, both values are rounded to tens; for example, val
			// 1234.5 with unc 45 becomes "1230" and "50".
			if (unc >= 30) {
				valS = Long.toString(round(val / 10)) + "0";
				uncS = Long.toString(round(unc / 10)) + "0";
			} else if (unc >= 3) {
				valS = Long.toString(round(val));
				uncS = Long.toString(round(unc));
			} else {
				// Below 3, power becomes the number of decimals needed to reach the first non-zero
				// uncertainty digit, plus one more if that digit is 1 or 2. For example, "0.012"
				// gives power 2 and then 3, so val 5.12345 becomes "5.123" and the uncertainty
				// "0.012".
				int power = 0;
				char firstDigit = uncS.charAt(0);
				int dotPos = uncS.indexOf(".");
				// get the number of digits after dot
				int nZerosAfterDot = 0;
				String digitsAfterDot = "";
				if (dotPos >= 0)
					digitsAfterDot = uncS.substring(dotPos + 1).trim();
				// find first non-zero digit
				if (firstDigit == '0' && dotPos > 0 || firstDigit == '.') {
					nZerosAfterDot = 0;
					for (int i = 0; i < digitsAfterDot.length(); i++) {
						char c = digitsAfterDot.charAt(i);
						if (c != '0') {
							firstDigit = c;
							break;
						}
						nZerosAfterDot++;
					}
					power = nZerosAfterDot + 1;
				}
				// if leading digit less than '3', add one digit
				if (firstDigit < '3' && power < digitsAfterDot.length()) {
					power++;
				}
				// convert to an integer
				val *= Math.pow(10, power);
				unc *= Math.pow(10, power);
				val = round(val) / Math.pow(10, power);
				unc = round(unc) / Math.pow(10, power);
				String format = "%." + power + "f";
				valS = String.format(format, val);
				uncS = String.format(format, unc);
			}
			// return rounded values
			out[0] = valS;
			out[1] = uncS;
			return out;
		}
		return out;
	}

	/**
	 * Returns every line of the resource, or whatever was read before a failure, which is printed.
	 * The loaders treat an empty result as a missing file.
	 */
	private Vector<String> readFile(String filePath) {
		Vector<String> lines = new Vector<>();
		try {
			// Looks the path up on the system class path first, then falls back to the path as a
			// file system path.
			URL url = ClassLoader.getSystemResource(filePath);
			if ( url == null ) {
				File f = new File(filePath);
				url = f.toURI().toURL();
			}
			if ( url==null ) return lines;
			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			lines.clear();
			try {
				do {
					String s = br.readLine();
					if (s==null) {
						break;
					}
					lines.add(s);
				} while (true);
			} finally {
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}
	
	//Load the atomic mass file and add the mass values to the entries of this table.
	public void loadMassFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: mass file not found!\n"+filePath);
		}
		//remove all header lines
		{
			// Removes lines from the front until one contains the marker, then removes the marker
			// line too. If no line has it, the list empties, get(0) throws, the loop breaks, and
			// the size check raises the IOException.
			String line = lines.get(0);
			while ( line.contains("(micro-u)")==false ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading mass file: wrong mass file!\n"+filePath);
			} else {
				lines.remove(0);
			}
		}
		int A = -1;
		int Z = -1;
		int N = -1;
		String AS = "";
		AMEEntry entry = null;
		AMEEntry prev  = null;
		AMEEntry next  = null;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			try {
				// Fixed columns: N in 4..8, Z in 9..13, A in 14..18. A line that fails to parse is
				// skipped silently.
				N = Integer.parseInt( line.substring( 4, 9).trim());
				Z = Integer.parseInt( line.substring( 9,14).trim());
				AS   = line.substring(14,19).trim();
				if ( !AS.isEmpty() ) {
					A = Integer.parseInt(AS);
				} else if ( N>=0 && Z>=0 ) {
					A = N+Z;
				}
				// Check the existence
				entry = getEntry(A,Z);
				if ( entry!=null ) {
					entry.setMassValues(line);
				} else {
					entry = new AMEEntry(ameVersion);
					entry.setMassValues(line);
					addEntry(entry);
				}
				// link isotopes
                prev = getEntry(A,Z-1);
                next = getEntry(A,Z+1);
                if ( prev!=null ) {
                    entry.prev = prev;
                    prev.next  = entry;
                    // QBM of (A,Z-1) and QEC of (A,Z) are the same mass difference with opposite
                    // signs, so an empty one is filled from the other with oppo. Its uncertainty
                    // is copied unchanged.
                    if ( prev.qbm_s().isEmpty() ) {
                    	prev.put("QBM", oppo(entry.qec_s()) );
                    	prev.put("DQBM",entry.dqec_s());
                    } else if ( entry.qec_s().isEmpty() ) {
                    	entry.put("QEC", oppo(prev.qbm_s()) );
                    	entry.put("DQEC",prev.dqbm_s());
                    }
                }
                if ( next!=null ) {
                    entry.next = next;
                    next.prev  = entry;
                    if ( next.qec_s().isEmpty() ) {
                    	next.put("QEC", oppo(entry.qbm_s()) );
                    	next.put("DQEC",entry.dqbm_s());
                    } else if ( entry.qbm_s().isEmpty() ) {
                    	entry.put("QBM", oppo(next.qec_s()) );
                    	entry.put("DQBM",next.dqec_s());
                    }
                }
			} catch (Exception e) {
			}
		}
	}

	//Column format and title line of the entry listing
	String formatStr = "%-5s%-5s%-5s%-10s%-20s%-20s%-20s";
	String titleLine = String.format(formatStr, "A", "Z", "Ele", "ENERGY", "T1/2", "JPI", "MODE");

	static {
		// Runs after the static field initialisers above it. Each "NAME:A" pair fills elements,
		// defaultMassNumbers and elementZMap at index Z.
		for (int i = 0; i < element_mass.length; i++) {
			String[] temp = element_mass[i].split(":");
			elements[i] = temp[0];
			defaultMassNumbers[i] = Integer.parseInt(temp[1]);
			elementZMap.put(elements[i],i);
		}
	}

	//Load ground-state and isomer information and add it to the entries of this table.
	public void loadGSInfoFile(String filePath) throws IOException {
		// The header ends at the first line containing "ENERGY"; in the data lines, A is read from
		// columns 0..4 and Z from 5..9.
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: gs-info file not found!\n"+filePath);
		}
		//remove all header lines
		{
			String line = lines.get(0);
			while ( line.contains("ENERGY")==false ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading gs-info file: wrong gs-info file!\n"+filePath);
			} else {
				lines.remove(0);
			}
		}
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			try {
				A = Integer.parseInt( line.substring( 0, 5).trim());
				Z = Integer.parseInt( line.substring( 5,10).trim());
				// Check the existence
				entry = getEntry(A,Z);
				if ( entry!=null ) {
					entry.setGSInfoValues(line);
				} else {
					entry = new AMEEntry(ameVersion);
					entry.setGSInfoValues(line);
					addEntry(entry);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Flips the sign of a numeric string: "-5" becomes "5", "+5" becomes "-5", and "5" becomes
	 * "-5".
	 */
	private String oppo(String s) {
		if ( s.startsWith("-") ) {
			return s.substring(1).trim();
		} else
		if ( s.startsWith("+") ) {
			return "-"+s.substring(1).trim();
		} else {
			return "-"+s;
		}
	}

	//Load NUBASE table
	public void loadNuBaseFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: NuBase file not found!\n"+filePath);
		}
		//remove all header lines
		{
			String line = lines.get(0);
			// Only lines starting with "#" count as header, so unlike the other loaders the first
			// non-comment line is kept as data.
			while ( line.trim().startsWith("#") ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading NuBase file: wrong file!\n"+filePath);
			}
		}
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			try {
				// A is read from columns 0..2 and Z from 4..6.
				A = Integer.parseInt( line.substring( 0, 3).trim());
				Z = Integer.parseInt( line.substring( 4, 7).trim());
				// Check the existence
				entry = getEntry(A,Z);
				if ( entry!=null ) {
					entry.setNuBaseValues(line);
				} else {
					entry = new AMEEntry(ameVersion);
					entry.setNuBaseValues(line);
					addEntry(entry);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * The header ends at the line containing "Q(4B-)"; A is read from columns 1..3 and Z from
	 * 8..10.
	 */
	public void loadSNQValueFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: S(n)&Q-Value file not found!\n"+filePath);
		}
		//remove all header lines
		{
			String line = lines.get(0);
			while ( line.contains("Q(4B-)")==false ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading S(n)&Q-Value file: wrong mass file!\n"+filePath);
			} else {
				lines.remove(0);
			}
		}
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			try {
				A = Integer.parseInt( line.substring( 1, 4).trim());
				Z = Integer.parseInt( line.substring( 8,11).trim());
				// Check the existence
				entry = getEntry(A,Z);
				if ( entry!=null ) {
					entry.setSNQValues(line);
				} else {
					entry = new AMEEntry(ameVersion);
					entry.setSNQValues(line);
					addEntry(entry);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Same layout as loadSNQValueFile, but the header ends at the line containing "Q(2B-)" and the
	 * values go to setS2NQValues.
	 */
	public void loadS2NQValueFile(String filePath) throws IOException {
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: S(2n)&Q-Value file not found!\n"+filePath);
		}
		//remove all header lines
		{
			String line = lines.get(0);
			while ( line.contains("Q(2B-)")==false ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading S(2n)&Q-Value file: wrong mass file!\n"+filePath);
			} else {
				lines.remove(0);
			}
		}
		int A = -1;
		int Z = -1;
		AMEEntry entry = null;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			try {
				A = Integer.parseInt( line.substring( 1, 4).trim());
				Z = Integer.parseInt( line.substring( 8,11).trim());
				// Check the existence
				entry = getEntry(A,Z);
				if ( entry!=null ) {
					entry.setS2NQValues(line);
				} else {
					entry = new AMEEntry(ameVersion);
					entry.setS2NQValues(line);
					addEntry(entry);
				}
			} catch (Exception e) {
			}
		}
	}

	//Load the mass covariance file into the covariance map.
	public void loadCovarFile(String filePath) throws IOException {
		// The header ends at the first line containing both "nuclide 1" and "Covariance".
		Vector<String> lines = readFile(filePath);
		int n = lines.size();
		if ( n==0 ) {
			throw new IOException("Error: mass covariance file not found!\n"+filePath);
		}
		//remove all header lines
		{
			String line = lines.get(0);
			while ( line.contains("nuclide 1")==false || line.contains("Covariance")==false ) {
				lines.remove(line);
				try {
					line = lines.get(0);
				} catch (Exception e) {
					break;
				}
			}
			if ( lines.size()==0 ) {
				throw new IOException("Error when loading mass covariance file: wrong covariance file!\n"+filePath);
			} else {
				lines.remove(0);
			}
		}

		// Clearing first means that loading another file replaces the earlier covariances rather
		// than merging with them.
		massCovarMap.clear();
		int A1 = -1;
		int Z1 = -1;
		int A2 = -1;
		int Z2 = -1;
		int iso1 = 0;
		int iso2 = 0;
		double covar = 0;
		String s1 = "";
		String s2 = "";
		String nucid1 = "";
		String nucid2 = "";
		String elem1 = "";
		String elem2 = "";
		int len1 = 0;
		int len2 = 0;
		for (int i=0; i<lines.size(); ++i) {
			String line = lines.get(i);
			nucid1 = "";
			nucid2 = "";
			// A short line or a malformed covariance field is skipped.
			try {
				// The first nuclide is in columns 0..14, the second in 20..34, and the covariance
				// runs from column 39 to the end of the line.
				s1 = line.substring( 0, 15).trim();
				s2 = line.substring(20, 35).trim();
				covar = Double.parseDouble(line.substring(39).trim());
			} catch (Exception e) {
				continue;
			}
			try {
				len1 = s1.length();
				// After trimming, the last character is a trailing flag, the three characters
				// before it are Z, and the rest is A. For example, "120060" gives Z=006 and A=12,
				// so the nuclide is "12C", the same key form that calculateEntryRecord builds.
				iso1 = s1.charAt(len1-1);
				Z1 = Integer.parseInt(s1.substring( len1-4, len1-1) );
				A1 = Integer.parseInt(s1.substring(0,len1-4));
				elem1 = elements[Z1];
				nucid1 = A1+elem1;
			} catch (Exception e) {
			}
			try {
				len2 = s2.length();
				iso2 = s2.charAt(len2-1);
				Z2 = Integer.parseInt(s2.substring(len2-4, len2-1));
				A2 = Integer.parseInt(s2.substring(0,len2-4));
				elem2 = elements[Z2];
				nucid2 = A2+elem2;
			} catch (Exception e) {
			}
			// A line whose nuclide fields cannot be parsed is skipped.
			if ( nucid1.isEmpty() || nucid2.isEmpty() ) {
				continue;
			}
			massCovarMap.put(nucid1+"-"+nucid2, covar);
		}
	}

	//Calculate the entry from masses: decay Q-values (QB, QBM, QEC, QA, QEP, QBN, Q2B, Q4B, QDA, QPA, QNA),
	//separation energies (SN, S2N, SP, S2P) and binding energy per nucleon (BE)
	public String[] calculateEntryRecord(AMEEntry entry, String key) {
		// Returns {value, uncertainty} as strings. It returns null for an unknown key, a missing
		// nuclide, or an element index outside the table. It returns the stored record when the
		// computed uncertainty is zero.
		String[] out = null;
		try {
			int A = entry.A();
			int Z = entry.Z();
			String na = A+elements[Z];
			String nb = "";
			String nc = "";
			String nd = "";
			double norm = 1.0;
			double fc = 1.0;
			double fd = 1.0;
			double val = 0;
			double unc = 0;
			// The value is norm*(m_a + m_b - fc*m_c - fd*m_d). Here a is this nuclide and b, c, d
			// are the products chosen per key. For example, QBM uses c = (A, Z+1), giving m(A,Z) -
			// m(A,Z+1).
			if ( key.equals("QB") ) {
				if ( entry.qb_mode().equals("B-") ) {// beta-decay
					nc = A + elements[Z+1];
				} else {// beta+ decay/EC
					nc = A + elements[Z-1];
				}
			} else
			if ( key.equals("QBM") ) {// beta-decay
				 nc = A + elements[Z+1];
			} else
			if ( key.equals("QEC") ) {// beta+ decay/EC
				 nc = A + elements[Z-1];
			} else
			if ( key.equals("SN") ) {
				nc = (A-1) + elements[Z];
				nd = "1NN";
			} else
			if ( key.equals("SP") ) {
				nc = (A-1) + elements[Z-1];
				nd = "1H";
			} else
			if ( key.equals("QA") && A>=4 ) {
				nc = (A-4) + elements[Z-2];
				nd = "4HE";
			} else
			if ( key.equals("S2N") && A>=2 ) {
				nc = (A-2) + elements[Z];
				nd = "1NN";
				fd = 2;
			} else
			if ( key.equals("S2P") && A>=2 ) {
				nc = (A-2) + elements[Z-2];
				nd = "1H";
				fd = 2;
			} else
			if ( key.equals("QEP") ) {
				nc = (A-1) + elements[Z-2];
				nd = "1H";
			} else
			if ( key.equals("QBN") ) {
				nc = (A-1) + elements[Z+1];
				nd = "1NN";
			} else
			if ( key.equals("Q2B") ) {
				nc = A + elements[Z+2];
			} else
			if ( key.equals("Q4B") ) {
				nc = A + elements[Z+4];
			} else
			if ( key.equals("QDA") && A>=2 ) {
				nb = "2H";
				nc = (A-2) + elements[Z-1];
				nd = "4HE";
			} else
			if ( key.equals("QPA") && A>=3 ) {
				nb = "1H";
				nc = (A-3) + elements[Z-1];
				nd = "4HE";
			} else
			if ( key.equals("QNA") && A>=3 ) {
				nb = "1NN";
				nc = (A-3) + elements[Z-2];
				nd = "4HE";
			} else
			if ( key.equals("BE") ) {
				// BE uses Z hydrogen atoms and A-Z neutrons, divided by A, which gives a value per
				// nucleon.
				nc = "1H";
				nd = "1NN";
				fc = Z;
				fd = A-Z;
				norm = 1.0/A;
			} else {
				return out;
			}
			//drop nuclides with zero mass number
			if ( na.startsWith("0") ) na = "";
			if ( nb.startsWith("0") ) nb = "";
			if ( nc.startsWith("0") ) nc = "";
			if ( nd.startsWith("0") ) nd = "";

			double ma = 0;
			double dma = 0;
			double mb = 0;
			double dmb = 0;
			double mc = 0;
			double dmc = 0;
			double md = 0;
			double dmd = 0;
			// getEntry returns null for a nuclide that is not loaded, and the resulting exception
			// makes the method return null. The "#" marks are removed before parsing.
			if ( na.length()>0 ) {
				ma  = Double.parseDouble(getEntry(na).mass_s().replace("#","").trim());
				dma = Double.parseDouble(getEntry(na).dmass_s().replace("#","").trim());
			}
			if ( nb.length()>0 ) {
				mb  = Double.parseDouble(getEntry(nb).mass_s().replace("#","").trim());
				dmb = Double.parseDouble(getEntry(nb).dmass_s().replace("#","").trim());
			}
			if ( nc.length()>0 ) {
				mc  = Double.parseDouble(getEntry(nc).mass_s().replace("#","").trim());
				dmc = Double.parseDouble(getEntry(nc).dmass_s().replace("#","").trim());
			}
			if ( nd.length()>0 ) {
				md  = Double.parseDouble(getEntry(nd).mass_s().replace("#","").trim());
				dmd = Double.parseDouble(getEntry(nd).dmass_s().replace("#","").trim());
			}
			double ab = 0;
			double ac = 0;
			double ad = 0;
			double bc = 0;
			double bd = 0;
			double cd = 0;
			double aa = 0;
			double bb = 0;
			double cc = 0;
			double dd = 0;
			// Pairs with an empty name look up keys such as "-1H", which are normally absent, so
			// they add 0. Every covariance is multiplied by 1e-6 before use.
			ab = getMassCovar(na,nb) * 1e-6;
			ac = getMassCovar(na,nc) * 1e-6;
			ad = getMassCovar(na,nd) * 1e-6;
			bc = getMassCovar(nb,nc) * 1e-6;
			bd = getMassCovar(nb,nd) * 1e-6;
			cd = getMassCovar(nc,nd) * 1e-6;
			aa = getMassCovar(na,na) * 1e-6;
			bb = getMassCovar(nb,nb) * 1e-6;
			cc = getMassCovar(nc,nc) * 1e-6;
			dd = getMassCovar(nd,nd) * 1e-6;
			// With no stored variance, the square of the mass uncertainty is used instead.
			if ( aa==0 ) aa = dma*dma;
			if ( bb==0 ) bb = dmb*dmb;
			if ( cc==0 ) cc = dmc*dmc;
			if ( dd==0 ) dd = dmd*dmd;
			val = norm * (ma+mb-fc*mc-fd*md) * amu * 1e-6;
			// Standard error propagation for the linear form above. Each cross term carries the
			// product of the two coefficients, and the coefficients are +1 for a and b, -fc for c
			// and -fd for d.
			unc = norm * Math.sqrt(aa+bb+fc*fc*cc+fd*fd*dd+2.0*(ab-fc*ac-fd*ad-fc*bc-fd*bd+fc*fd*cd)) * amu * 1e-6;
			//no uncertainty obtained, return the original record
			if ( unc==0 ) {
				out = new String[2];
				out[0] = entry.get(key);
				out[1] = entry.get("D"+key);
				return out;
			}
			// Keeps about three significant digits of the uncertainty. For example, unc 12.3 gives
			// -log10(0.0123) = 1.91, so 1 decimal, and unc 0.0456 gives 4 decimals.
			double pow = -Math.log10(unc/999.0);
			int ndecimalsAfterDot = (int)pow;
			// Separation and binding energies are the masses of the parts minus the mass of the
			// whole, which is the negative of the Q-style sum computed above.
			if ( key.startsWith("S") || key.equals("BE") ) {
				val = -val;
			}
			String valS0 = "";
			String uncS0 = "";
			valS0 = String.format("%."+ndecimalsAfterDot+"f", val);
			uncS0 = String.format("%."+ndecimalsAfterDot+"f", unc);
			out = new String[2];
			out[0] = valS0;
			out[1] = uncS0;
		} catch (Exception e) {
		}
		return out;
	}

	// Get the significant digits of values and uncertainties.
	public static String[] formatToSDS(double x,double dx, String ds, int nUncSig) {
		// number of significant digits
		if (nUncSig <= 0 || nUncSig >= 5)
			nUncSig = 3;

		// %f always writes six decimals, so the strings are reduced later by
		// Str.roundToNDigitsAfterDot.
		String vs = String.format("%f", x);
		String us = String.format("%f", dx);
		int n = nUncSig;
		// format the uncertainty
		int p = us.indexOf(".");
		if (p > 0) {
			// f is the fractional part of the uncertainty. For 1e-5 < dx < 1, its leading zeros
			// raise the decimal count. For example, dx=0.0123 gives log10 -1.91, which truncates
			// to -1, so n = 3 + 1 = 4.
			double f = EnsdfUtil.s2f(us.substring(p));
			if (f <= 0)// zero uncertainty
				n = 0;
			else if (dx < 1.0 && dx > 1e-5) {
				n -= (int) Math.log10(f);
			}
			us = Str.roundToNDigitsAfterDot(us, n);
		}
		p = vs.indexOf(".");
		if (p > 0) {
			// format the values
			vs = Str.roundToNDigitsAfterDot(vs, n);
		}
		// add #, if symbol "SY"
		if (ds.equals("SY")) {
			vs += "#";
			us += "#";
		}
		// return
		String[] out = new String[2];
		// A negative uncertainty puts ds itself in the uncertainty slot.
		if (dx < 0) {
			out[0] = vs;
			out[1] = ds;
		} else {
			out[0] = vs;
			out[1] = us;
		}
		return out;
	}

	//Format a value and its uncertainty to a string of fixed number of digits.
	//If uncertainty<=0, return a string array of only 1st element containing the value, without "E".
	public String[] formatValue(double val, double unc, int nUncSig) {
		String[] out = new String[2];
		out[0] = "";
		out[1] = "";
		try {
			// Digit counts outside 1..4 fall back to 3.
			if ( nUncSig<=0 || nUncSig>=5 ) nUncSig = 3;// default is 3 significant digits
			// n is the largest uncertainty with nUncSig digits, for example 99 for 2. Then
			// unc=0.25 gives -log10(0.25/99) = 2.6, so 2 decimals and "0.25".
			int n = (int)Math.pow(10, nUncSig) - 1;
			int ndecimalsAfterDot = 3;// default value
			if ( unc>0 ) {
				double pow = -Math.log10(unc/n);
				ndecimalsAfterDot = (int)pow;
			}
			String valS0 = "";
			String uncS0 = "";
			valS0 = String.format("%."+ndecimalsAfterDot+"f", val);
			uncS0 = String.format("%."+ndecimalsAfterDot+"f", unc);
			// A non-positive uncertainty yields a one-element array containing only the value,
			// formatted with 3 decimals.
			if ( unc<=0 ) {
				out = new String[1];
				out[0] = valS0;
			} else {
				out = new String[2];
				out[0] = valS0;
				out[1] = uncS0;
			}
		} catch (Exception e) {
		}
		return out;
	}

	//Replace each non-zero value with zero uncertainty by the record calculated from the masses
	public AMEEntry checkUncertainty(AMEEntry entry) {
		// Works on a clone, so the given entry is left unchanged; a null entry returns null.
		if ( entry==null ) return null;
		AMEEntry out = entry.clone();
		String valS = "";
		String uncS = "";
		Vector<String> dataNames = out.getValNames();
		for ( String key : dataNames ) {
			valS = out.get(key).trim();
			uncS = out.get("D"+key).trim();
			try {
				// "*" marks are removed before parsing. Values that still do not parse, such as
				// empty strings or values marked "#", throw NumberFormatException and are left as
				// they are.
				String valS0 = valS.replaceAll("\\*", "").trim();
				String uncS0 = uncS.replaceAll("\\*", "").trim();
				float val = Float.parseFloat(valS0);
				float unc = Float.parseFloat(uncS0);
				// Only a non-zero value that has a zero uncertainty is recomputed; zero values and
				// values that already carry an uncertainty are kept.
				if ( val!=0 && unc==0 ) {
					// The record is computed from the masses of the original entry. A null result,
					// such as for a key with no mass formula, leaves the stored record in place.
					String[] results = calculateEntryRecord(entry,key);
					if ( results!=null && results.length==2 ) {
						valS = results[0];
						uncS = results[1] + "(calc)";// mark the calculated record
						unc = Float.parseFloat(results[1]);
						// The calculated record replaces the stored one only if it has a positive
						// uncertainty; "(calc)" marks it as derived, as AMERun reads it.
						if ( unc>0 ) {
							out.put(key, valS);
							out.put("D"+key, uncS);
						}
					}
				}
			} catch (NumberFormatException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return out;
	}

}
