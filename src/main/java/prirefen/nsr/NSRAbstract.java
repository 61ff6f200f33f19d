package prirefen.nsr;

import ensdfparser.ensdf.DatasetID;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parsed NSR entry. NSRInfoMap holds the entry's fields by tag (TITLE, REFERENCE, KEYWORDS,
 * SELECTORS, ...), as BaseNSR.parseNSR gives them.
 */
public class NSRAbstract {
	public String keyno = "";
	public HashMap<String, String> NSRInfoMap = new HashMap<String, String>();
	/** The selector groups of the entry, filled by parseAll. */
	public Vector<Selector> selectorsV = new Vector<Selector>();

	// one selector: TYPE:VALUE;SUBKEY.
	private static final Pattern SELECTOR = Pattern.compile("([A-Z]):([^;]*);([A-Z0-9]+)\\.");

	/**
	 * One selector group (the selectors sharing a subkey): the datasets it indexes and what was
	 * measured, deduced, calculated or analyzed.
	 */
	public class Selector {
		Vector<DatasetID> datasetIDsV = new Vector<DatasetID>();
		Vector<String> measured = new Vector<String>();
		Vector<String> deduced = new Vector<String>();
		Vector<String> calculated = new Vector<String>();
		Vector<String> analyzed = new Vector<String>();

		public Vector<DatasetID> datasetIDsV() { return datasetIDsV; }
		public Vector<String> measured() { return measured; }
		public Vector<String> deduced() { return deduced; }
		public Vector<String> calculated() { return calculated; }
		public Vector<String> analyzed() { return analyzed; }
	}

	public String keyno() {
		return keyno;
	}

	public void parseAll() {
		// Replaces any earlier result. An entry without SELECTORS gives an empty vector.
		selectorsV = parseSelectors(get("SELECTORS"));
	}

	private String get(String tag) {
		String s = NSRInfoMap.get(tag);
		// A missing tag reads as "", so Title, Reference and Keywords never return null.
		return s == null ? "" : s;
	}

	public String Title() {
		return get("TITLE");
	}

	public String Reference() {
		return get("REFERENCE");
	}

	public String Keywords() {
		return get("KEYWORDS");
	}

	/**
	 * Reads selectors "TYPE:VALUE;SUBKEY." into one group per subkey, in order of appearance. In a
	 * group, P: (parent) and S:<mode>-DECAY lead to a decay dataset for each G: (daughter); T:
	 * (target) and R:(beam,ejectile) lead to a reaction dataset for each N: (nuclide), which is a
	 * plain nuclide without them. M:, D:, C: and A: list what was measured, deduced, calculated and
	 * analyzed.
	 */
	public Vector<Selector> parseSelectors(String s) {
		LinkedHashMap<String, Selector> groups = new LinkedHashMap<String, Selector>();
		// The context is kept per subkey, so P:, S:, T: and R: apply only to the G: and N: that
		// follow them in the same group. A G: that comes before its P: gets an empty parent.
		LinkedHashMap<String, String[]> contexts = new LinkedHashMap<String, String[]>();
		Matcher m = SELECTOR.matcher(s);
		while (m.find()) {
			String type = m.group(1), value = m.group(2).trim(), key = m.group(3);
			Selector selector = groups.computeIfAbsent(key, k -> new Selector());
			// parent, decay mode, target, beam, ejectile of this group so far
			String[] c = contexts.computeIfAbsent(key, k -> new String[] { "", "", "", "", "" });
			// A fresh id is made for every match, but only G: and N: store it.
			DatasetID id = new DatasetID();
			switch (type) {
			case "P":
				c[0] = value;
				break;
			case "S":
				if (value.endsWith("-DECAY"))
					c[1] = value.substring(0, value.length() - "-DECAY".length());
				break;
			case "G":
				id.decayParent = c[0];
				id.decayType = c[1];
				id.nucid = value;
				selector.datasetIDsV.add(id);
				break;
			case "T":
				c[2] = value;
				break;
			case "R":
				// "(N,G)" gives beam "N" and ejectile "G". The limit of 2 keeps any further commas
				// in the ejectile, and without a comma the ejectile is "".
				String[] particles = value.replaceAll("[()]", "").split(",", 2);
				c[3] = particles[0].trim();
				c[4] = particles.length > 1 ? particles[1].trim() : "";
				break;
			case "N":
				// For a plain N: with no T: or R: earlier in the group, target, beam and ejectile
				// are all "".
				id.target = c[2];
				id.beam = c[3];
				id.ejectile = c[4];
				id.nucid = value;
				selector.datasetIDsV.add(id);
				break;
			case "M":
				selector.measured.add(value);
				break;
			case "D":
				selector.deduced.add(value);
				break;
			case "C":
				selector.calculated.add(value);
				break;
			case "A":
				selector.analyzed.add(value);
				break;
			default:
				break;
			}
		}
		// Groups come out in the order their subkey first appeared.
		return new Vector<Selector>(groups.values());
	}
}
