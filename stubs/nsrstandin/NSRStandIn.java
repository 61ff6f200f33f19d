/*
 * Stand-in for the NSR database web service, which cannot be had here. It serves the sample
 * entries of nsr-sample.txt (NSR exchange format) on 127.0.0.1 and answers the queries the
 * programs send:
 *   ?search-type=indexed&nuclide=<NUCID or A=<A>>[&topic=<code>][&subject-type=measured][&primary-only=true]
 *   ?search-type=keynumber&key=<K1>&key=<K2>...
 * each with &format=keynum (keynumbers one a line), exchange (the entries) or json (an array of
 * objects); without a format it answers an HTML page listing the entries.
 * Start: java -cp "target/classes:target/lib/*" nsrstandin.NSRStandIn PORT [DATA_FILE]
 */
package nsrstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONValue;

public class NSRStandIn {
	// topic codes of the queries and the keyword sentences they stand for
	static final String[][] TOPICS = { { "A-M", "ATOMIC MASS" }, { "A-P", "ATOMIC PHYSICS" }, { "COM", "COMPILATION" },
			{ "N-M", "NUCLEAR MOMENT" }, { "N-R", "NUCLEAR REACTION" }, { "N-S", "NUCLEAR STRUCTURE" },
			{ "RAD", "RADIOACTIVITY" }, { "I-S", "ISOTOPE SHIFT" } };
	static final Pattern SELECTOR = Pattern.compile("([A-Z]):([^;]*);([A-Z0-9]+)\\.");

	/** One entry: its exchange lines and its fields (tag -> texts, in file order). */
	static class Entry {
		List<String> lines = new ArrayList<String>();
		LinkedHashMap<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

		String field(String tag) {
			List<String> texts = fields.get(tag);
			return texts == null ? "" : String.join("$", texts);
		}

		List<String> fields(String tag) {
			List<String> texts = fields.get(tag);
			return texts == null ? new ArrayList<String>() : texts;
		}
	}

	private final List<Entry> entries;
	private final HttpServer server;

	/** Serves the entries on 127.0.0.1:port (0 picks a free port). */
	public NSRStandIn(int port, List<String> dataLines) throws IOException {
		entries = parse(dataLines);
		// answer at once instead of waiting on small packets (many short requests come in a row)
		System.setProperty("sun.net.httpserver.nodelay", "true");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = br.readLine()) != null;)
				lines.add(line);
		}
		return lines;
	}

	/** The sample entries shipped beside this class. */
	public static List<String> sampleLines() throws IOException {
		return readLines(NSRStandIn.class.getResourceAsStream("nsr-sample.txt"));
	}

	// A field starts with a tag "<NAME    >" in columns 1-10; a continuation line has blanks there
	// and its columns 11-80 continue the text as they are.
	static List<Entry> parse(List<String> lines) {
		List<Entry> out = new ArrayList<Entry>();
		Entry entry = null;
		List<String> texts = null;
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String text = line.length() > 10 ? line.substring(10) : "";
			if (line.startsWith("<") && line.charAt(9) == '>') {
				String tag = line.substring(1, 9).trim();
				if (tag.equals("KEYNO")) {
					entry = new Entry();
					out.add(entry);
				}
				texts = entry.fields.computeIfAbsent(tag, t -> new ArrayList<String>());
				texts.add(text);
			} else if (texts != null)
				texts.set(texts.size() - 1, texts.get(texts.size() - 1) + text);
			entry.lines.add(line);
		}
		for (Entry e : out)
			for (List<String> t : e.fields.values())
				t.replaceAll(String::trim);
		return out;
	}

	private void handle(HttpExchange exchange) throws IOException {
		LinkedHashMap<String, List<String>> query = new LinkedHashMap<String, List<String>>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<String>())
							.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		List<Entry> found = search(query);
		String format = first(query, "format");
		String body;
		String type = "text/plain";
		if (format.equals("keynum")) {
			StringBuilder sb = new StringBuilder();
			for (Entry e : found)
				sb.append(e.field("KEYNO")).append('\n');
			body = sb.toString();
		} else if (format.equals("exchange")) {
			StringBuilder sb = new StringBuilder();
			for (Entry e : found)
				for (String line : e.lines)
					sb.append(line).append('\n');
			body = sb.toString();
		} else if (format.equals("json")) {
			List<Object> array = new ArrayList<Object>();
			for (Entry e : found)
				array.add(json(e));
			body = JSONValue.toJSONString(array);
			type = "application/json";
		} else {
			body = html(found, raw == null ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8));
			type = "text/html";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static String first(LinkedHashMap<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null || values.isEmpty() ? "" : values.get(0).trim();
	}

	List<Entry> search(LinkedHashMap<String, List<String>> query) {
		List<Entry> out = new ArrayList<Entry>();
		String searchType = first(query, "search-type");
		if (searchType.equals("keynumber")) {
			for (String key : query.getOrDefault("key", new ArrayList<String>()))
				for (Entry e : entries)
					if (e.field("KEYNO").equalsIgnoreCase(key.trim()) && !out.contains(e))
						out.add(e);
			return out;
		}
		if (!searchType.equals("indexed"))
			return out;
		String nuclide = first(query, "nuclide").toUpperCase();
		String topic = first(query, "topic").toUpperCase();
		boolean measured = first(query, "subject-type").equalsIgnoreCase("measured");
		boolean primary = first(query, "primary-only").equalsIgnoreCase("true");
		for (Entry e : entries) {
			if (!nuclide.isEmpty() && !hasNuclide(e, nuclide))
				continue;
			if (!topic.isEmpty() && !hasTopic(e, topic))
				continue;
			if (measured && !e.field("KEYWORDS").toLowerCase().contains("measured"))
				continue;
			if (primary && !isPrimary(e))
				continue;
			out.add(e);
		}
		return out;
	}

	// a nuclide, or with "A=<A>" any nuclide of that mass, among the nuclide selectors
	static boolean hasNuclide(Entry e, String nuclide) {
		Matcher m = SELECTOR.matcher(e.field("SELECTRS"));
		while (m.find()) {
			if ("NTPG".indexOf(m.group(1)) < 0)
				continue;
			String value = m.group(2).trim().toUpperCase();
			if (nuclide.startsWith("A=") ? value.matches(nuclide.substring(2) + "[A-Z]+") : value.equals(nuclide))
				return true;
		}
		return false;
	}

	static boolean hasTopic(Entry e, String topic) {
		for (String[] t : TOPICS)
			if (t[0].equals(topic))
				for (String sentence : e.fields("KEYWORDS"))
					if (sentence.toUpperCase().startsWith(t[1]))
						return true;
		return false;
	}

	// a primary reference is a journal article
	static boolean isPrimary(Entry e) {
		return e.field("CODEN").startsWith("JOUR");
	}

	// the entry as a JSON object, keyed as prirefen.nsr.Names names the fields (in that order)
	static LinkedHashMap<String, Object> json(Entry e) {
		LinkedHashMap<String, Object> o = new LinkedHashMap<String, Object>();
		String keyno = e.field("KEYNO");
		o.put("_id", keyno);
		o.put("keyNumber", keyno);
		o.put("publicationYear", Integer.parseInt(keyno.substring(0, 4)));
		o.put("entryDate", e.field("HISTORY"));
		String[] coden = e.field("CODEN").split("\\s+", 3);
		o.put("codenText", e.field("CODEN"));
		o.put("referenceType", coden[0]);
		if (coden.length > 1)
			o.put("journalCode", coden[1]);
		o.put("referenceText", e.field("REFRENCE"));
		List<Object> authors = new ArrayList<Object>();
		for (String name : e.field("AUTHORS").split(",")) {
			int dot = name.lastIndexOf('.');
			LinkedHashMap<String, Object> author = new LinkedHashMap<String, Object>();
			List<String> initials = new ArrayList<String>();
			for (String initial : name.substring(0, dot + 1).split("\\."))
				if (!initial.trim().isEmpty())
					initials.add(initial.trim());
			author.put("initials", initials);
			author.put("lastName", name.substring(dot + 1).trim());
			authors.add(author);
		}
		o.put("authors", authors);
		o.put("exchangeTitle", e.field("TITLE"));
		o.put("plainTextTitle", e.field("TITLE").replaceAll("[{}|+]", ""));
		if (!e.field("DOI").isEmpty())
			o.put("doi", e.field("DOI"));
		List<Object> groups = new ArrayList<Object>();
		for (String sentence : e.fields("KEYWORDS")) {
			LinkedHashMap<String, Object> group = new LinkedHashMap<String, Object>();
			for (String[] t : TOPICS)
				if (sentence.toUpperCase().startsWith(t[1]))
					group.put("topic", t[0]);
			group.put("text", sentence);
			groups.add(group);
		}
		o.put("sentenceGroups", groups);
		o.put("plainTextKeywords", e.field("KEYWORDS"));
		LinkedHashMap<String, LinkedHashMap<String, List<Object>>> selectorGroups = new LinkedHashMap<String, LinkedHashMap<String, List<Object>>>();
		Matcher m = SELECTOR.matcher(e.field("SELECTRS"));
		while (m.find()) {
			String name = "NTPG".indexOf(m.group(1)) >= 0 ? "nuclideSelectors"
					: m.group(1).equals("R") ? "reactionSelectors" : "subjectSelectors";
			LinkedHashMap<String, Object> selector = new LinkedHashMap<String, Object>();
			selector.put("type", m.group(1));
			selector.put("text", m.group(2));
			selectorGroups.computeIfAbsent(m.group(3), k -> new LinkedHashMap<String, List<Object>>())
					.computeIfAbsent(name, k -> new ArrayList<Object>()).add(selector);
		}
		o.put("selectorGroups", new ArrayList<Object>(selectorGroups.values()));
		o.put("isPrimary", isPrimary(e));
		return o;
	}

	static String html(List<Entry> found, String query) {
		StringBuilder sb = new StringBuilder("<html><head><title>NSR search</title></head><body>\n");
		sb.append("<h2>NSR search results</h2>\n<p>").append(escape(query)).append("</p>\n<p>")
				.append(found.size()).append(" reference(s)</p>\n<ol>\n");
		for (Entry e : found)
			sb.append("<li><b>").append(escape(e.field("KEYNO"))).append("</b> ").append(escape(e.field("AUTHORS")))
					.append(": ").append(escape(e.field("TITLE"))).append(". ").append(escape(e.field("REFRENCE")))
					.append("</li>\n");
		return sb.append("</ol>\n</body></html>\n").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		List<String> lines = args.length > 1 ? readLines(new FileInputStream(args[1])) : sampleLines();
		NSRStandIn standIn = new NSRStandIn(port, lines);
		System.out.println("NSR stand-in serving " + standIn.entries.size() + " entries at http://127.0.0.1:"
				+ standIn.port() + "/nsr/");
	}
}
