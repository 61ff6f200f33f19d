/*
 * Stand-in for the ENSDF helpers of the ensdfparser library, which cannot be had here.
 * Written from the calls this project makes; only the members it calls are present.
 */
package ensdfparser.nds.ensdf;

import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Vector;

public class EnsdfUtil {

	/** An NSR keynumber: a 4-digit year, two letters, then two letters or digits, e.g. "2021Wa16". */
	public static boolean isKeynumber(String s) {
		return s != null && s.trim().matches("\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}");
	}

	/** The dataset ID of an ENSDF ID record: columns 10-39, trimmed. */
	public static String getDSIDFromLine(String line) {
		return Str.fixLineLength(line, 39).substring(9).trim();
	}

	/** Sorts keynumbers in place by year and name: "DESC" puts the newest first, else the oldest. */
	public static void sortKeynosV(Vector<String> keynosV, String order) {
		Comparator<String> byName = Comparator.comparing(String::toUpperCase);
		keynosV.sort(order.equalsIgnoreCase("DESC") ? byName.reversed() : byName);
	}

	/** "label=s {Ids}"; no "label=" when label is empty, no "{I..}" when ds is empty. */
	public static String printValueAsComment(String label, String s, String ds) throws IOException {
		String out = label.isEmpty() ? s : label + "=" + s;
		if (!ds.isEmpty())
			out += " {I" + ds + "}";
		return out;
	}

	/** "label=s ds" followed by extra, as a continuation-record entry. */
	public static String printValueAsContinuation(String label, String s, String ds, String extra) throws IOException {
		String out = label + "=" + s;
		if (!ds.isEmpty())
			out += " " + ds;
		return out + extra;
	}

	/**
	 * A copy as an ENSDF comment shows it, "value {Iunc}": an uncertainty of more than two digits,
	 * or a non-numeric one ("SY") of a value whose uncertainty is known, is rewritten from dx
	 * with two digits, or in units of 1 when dx is 100 or more.
	 */
	public static SDS2XDX reformatSDSForENSDFComment(SDS2XDX sx) {
		String s = sx.s(), ds = sx.ds();
		if (Str.isNumeric(ds) ? ds.length() > 2 : sx.dx() > 0) {
			int limit = sx.dx() < 100 ? 99 : (int) Math.pow(10, String.valueOf((int) sx.dx()).length());
			XDX2SDS xs = new XDX2SDS(sx.x(), sx.dx(), limit);
			s = xs.s();
			ds = xs.ds();
		}
		SDS2XDX out = new SDS2XDX(s, ds);
		out.setID(sx.ID());
		out.setRef(sx.ref());
		return out;
	}

	/** The number in s, or 0 when s is not numeric. */
	public static float s2f(String s) {
		if (!Str.isNumeric(s))
			return 0;
		return Float.parseFloat(s.trim());
	}

	public static void saveENSDF(Vector<String> lines, String path) throws IOException {
		try (PrintWriter pw = new PrintWriter(path)) {
			for (String line : lines)
				pw.println(line);
		}
	}
}
