/*
 * Stand-in for the NSR client of the ensdfparser library, which cannot be had here.
 * Every request goes to the address in the system property nsr.url (by default the NSR address
 * the programs name); an unreachable server gives empty results.
 */
package ensdfparser.nds.ensdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class BaseNSR {
	public static boolean verbose = false;

	/** Conditions of an indexed NSR search. */
	public static class SearchParameter {
		LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();
		public boolean measuredOnly = false;
		public boolean primaryOnly = false;
		public String outputFormat = "";

		/** Adds (or replaces) a condition, e.g. ("nuclide", "80NI") or ("topic", "RAD"). */
		public void addSearchCondition(String field, String value) {
			conditions.put(field, value);
		}

		String query(String format) {
			StringBuilder sb = new StringBuilder("search-type=indexed");
			for (Map.Entry<String, String> c : conditions.entrySet())
				sb.append('&').append(c.getKey()).append('=').append(encode(c.getValue()));
			if (measuredOnly)
				sb.append("&subject-type=measured");
			if (primaryOnly)
				sb.append("&primary-only=true");
			String f = format.isEmpty() ? outputFormat : format;
			if (!f.isEmpty())
				sb.append("&format=").append(f);
			return sb.toString();
		}
	}

	/** The NSR address: the system property nsr.url, or the address the programs name. */
	public static String baseURL() {
		return System.getProperty("nsr.url", "https://www.nndc.bnl.gov/nsr/");
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** A connection to url that gives up after 5 s unanswered, or readTimeout ms without data. */
	static HttpURLConnection connect(String url, int readTimeout) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(readTimeout);
		return con;
	}

	/** The answer to the query, or "" when the server cannot be reached or answers an error. */
	static String download(String query) {
		String url = baseURL() + (query.isEmpty() ? "" : "?" + query);
		if (verbose)
			System.out.println("NSR request: " + url);
		try {
			HttpURLConnection con = connect(url, 60000);
			if (con.getResponseCode() != 200)
				return "";
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			if (verbose)
				System.out.println("NSR not reached: " + e);
			return "";
		}
	}

	static String keynumberQuery(Vector<String> keynumbersV, String format) {
		StringBuilder sb = new StringBuilder("search-type=keynumber");
		for (String key : keynumbersV)
			sb.append("&key=").append(encode(key.trim()));
		return sb.append("&format=").append(format).toString();
	}

	/** The keynumbers found by the search, in the server's order. */
	public static Vector<String> downloadKeynumbersByParam(SearchParameter param) {
		Vector<String> out = new Vector<String>();
		for (String line : downloadNSRSearchResultsByParam(param, "keynum").split("\n"))
			if (!line.trim().isEmpty())
				out.add(line.trim());
		return out;
	}

	public static Vector<String> downloadKeynumbersByNuclide(String nuclide) {
		return downloadKeynumbersByNuclide(nuclide, new SearchParameter());
	}

	/** Searches param's conditions for the nuclide ("80Ni" or "A=80"); param itself is not changed. */
	public static Vector<String> downloadKeynumbersByNuclide(String nuclide, SearchParameter param) {
		SearchParameter p = new SearchParameter();
		p.conditions.putAll(param.conditions);
		p.measuredOnly = param.measuredOnly;
		p.primaryOnly = param.primaryOnly;
		p.addSearchCondition("nuclide", nuclide.trim().toUpperCase());
		return downloadKeynumbersByParam(p);
	}

	public static String downloadNSROutputStringByKeynumbersV(Vector<String> keynumbersV, String format) {
		return download(keynumberQuery(keynumbersV, format));
	}

	public static String downloadNSRSearchResultsByParam(SearchParameter param, String format) {
		return download(param.query(format));
	}

	public static Vector<Vector<String>> downloadNSRsByKeynumbersV(Vector<String> keynumbersV) {
		return splitEntries(downloadNSROutputStringByKeynumbersV(keynumbersV, "exchange"));
	}

	public static Vector<Vector<String>> downloadNSRsByParam(SearchParameter param) {
		return splitEntries(downloadNSRSearchResultsByParam(param, "exchange"));
	}

	/** Exchange-format text split into entries, each starting at its <KEYNO   > line. */
	static Vector<Vector<String>> splitEntries(String text) {
		Vector<Vector<String>> out = new Vector<Vector<String>>();
		for (String line : text.split("\n")) {
			if (line.startsWith("<KEYNO"))
				out.add(new Vector<String>());
			if (!out.isEmpty() && !line.trim().isEmpty())
				out.lastElement().add(line);
		}
		return out;
	}

	/** The keynumber of an entry, or "". */
	public static String findKeynumberFromNSROutput(Vector<String> NSROutput) {
		for (String line : NSROutput)
			if (line.startsWith("<KEYNO") && line.length() > 10)
				return line.substring(10).trim();
		return "";
	}

	/**
	 * Tag -> text of an entry; a continuation line (blank columns 1-10) continues the text of the
	 * field above. SELECTRS is stored as "SELECTORS", REFRENCE as "REFERENCE", and repeated
	 * fields (KEYWORDS) are joined with "$".
	 */
	public static HashMap<String, String> parseNSR(Vector<String> NSROutput) {
		HashMap<String, String> out = new HashMap<String, String>();
		String tag = null;
		StringBuilder text = new StringBuilder();
		for (String line : NSROutput) {
			if (line.startsWith("<") && line.length() >= 10 && line.charAt(9) == '>') {
				put(out, tag, text);
				tag = line.substring(1, 9).trim();
				tag = tag.equals("SELECTRS") ? "SELECTORS" : tag.equals("REFRENCE") ? "REFERENCE" : tag;
				text = new StringBuilder();
			}
			if (line.length() > 10)
				text.append(line.substring(10));
		}
		put(out, tag, text);
		return out;
	}

	private static void put(HashMap<String, String> map, String tag, StringBuilder text) {
		if (tag != null)
			map.merge(tag, text.toString().trim(), (a, b) -> a + "$" + b);
	}
}
