/*
 * Stand-in for the dataset-ID parser of the ensdfparser library, which cannot be had here.
 * Parses the ENSDF dataset ID (columns 10-39 of the ID record); the public fields may also be
 * set directly.
 */
package ensdfparser.ensdf;

public class DatasetID {
	/** The decay mode of a decay dataset: "56CO EC DECAY" gives "EC". */
	public String decayType = "";
	public String decayParent = "";
	public String nucid = "";
	public String target = "";
	public String beam = "";
	public String ejectile = "";

	public DatasetID() {
	}

	public DatasetID(String dsid) {
		String[] words = dsid.trim().toUpperCase().split("\\s+");
		for (int i = 0; i + 1 < words.length; i++)
			if (words[i + 1].startsWith("DECAY")) {
				decayType = words[i];
				break;
			}
	}
}
