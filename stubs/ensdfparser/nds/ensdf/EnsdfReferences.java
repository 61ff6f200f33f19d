/*
 * Stand-in for the ENSDF reference handling of the ensdfparser library, which cannot be had here.
 * Finds keynumbers in ENSDF text and keeps NSR entries by keynumber, read from NSR cache files or
 * downloaded from the address in the system property nsr.url.
 */
package ensdfparser.nds.ensdf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnsdfReferences extends BaseNSR {
	/** NSR entries by upper-case keynumber. */
	protected HashMap<String, Vector<String>> keynoNSROutputMap = new HashMap<String, Vector<String>>();

	private static final Pattern CANDIDATE = Pattern.compile("\\d{4}[A-Za-z]{2}[A-Za-z0-9]*");

	/** Reads the ENSDF lines; subclasses find and keep their keynumbers. */
	public void loadENSDFLines(Vector<String> lines) {
	}

	/**
	 * The keynumber-like tokens of a record (a 4-digit year and two letters), in order. A
	 * suspicious one carries one trailing mark: '$' invalid format (too short), '*' implausible
	 * year, '&' glued to other text.
	 */
	public Vector<String> findPossibleKeyNumbers(String text) {
		Vector<String> out = new Vector<String>();
		Matcher m = CANDIDATE.matcher(text);
		while (m.find()) {
			String token = m.group();
			boolean glued = m.start() > 0 && Character.isLetterOrDigit(text.charAt(m.start() - 1));
			if (token.length() > 8) {
				glued = true;
				token = token.substring(0, 8);
			}
			String mark = "";
			if (!EnsdfUtil.isKeynumber(token)) {
				if (!token.matches("\\d{4}[A-Za-z]{2}\\d"))
					continue;
				mark = "$";
			} else if (!isPlausibleYear(token))
				mark = "*";
			else if (glued)
				mark = "&";
			out.add(token + mark);
		}
		return out;
	}

	// NSR starts in 1896; a keynumber cannot be from after next year
	private static boolean isPlausibleYear(String keyno) {
		int year = Integer.parseInt(keyno.substring(0, 4));
		return year >= 1896 && year <= Year.now().getValue() + 1;
	}

	public boolean isValidKeynumber(String keyno) {
		return EnsdfUtil.isKeynumber(keyno) && isPlausibleYear(keyno.trim());
	}

	public String getKeynoFromNSROutput(Vector<String> NSROutput) {
		return findKeynumberFromNSROutput(NSROutput).toUpperCase().trim();
	}

	/**
	 * The entries of an NSR cache file by keynumber, also put into keynoNSROutputMap when
	 * addToCache; null when the file does not exist.
	 */
	public HashMap<String, Vector<String>> loadNSRsFromFile(String path, boolean addToCache) throws IOException {
		File f = new File(path);
		if (!f.isFile())
			return null;
		HashMap<String, Vector<String>> out = new HashMap<String, Vector<String>>();
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		for (Vector<String> entry : splitEntries(text)) {
			String keyno = getKeynoFromNSROutput(entry);
			if (!keyno.isEmpty())
				out.put(keyno, entry);
		}
		if (addToCache)
			keynoNSROutputMap.putAll(out);
		return out;
	}

	/** Writes an entry as loadNSRsFromFile reads it back. */
	public void writeNSR(PrintWriter out, Vector<String> NSROutput) {
		for (String line : NSROutput)
			out.println(line);
	}

	/** Whether the NSR address of the nsr.url setting answers. */
	public boolean isNSRAccessible() {
		try {
			return connect(baseURL(), 10000).getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	/** The NSR entry of one keynumber, or an empty vector. */
	public Vector<String> downloadNSRByKeynumber_NSRLink(String keyno) {
		Vector<String> keys = new Vector<String>();
		keys.add(keyno);
		Vector<Vector<String>> entries = downloadNSRsByKeynumbersV(keys);
		return entries.isEmpty() ? new Vector<String>() : entries.get(0);
	}
}
