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
import java.util.Vector;

public class EnsdfUtil {

	/** An NSR keynumber: a 4-digit year, two letters, then two letters or digits, e.g. "2021Wa16". */
	public static boolean isKeynumber(String s) {
		return s != null && s.trim().matches("\\d{4}[A-Za-z]{2}[A-Za-z0-9]{2}");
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

	/** A copy whose uncertainty fits an ENSDF comment (at most two digits). */
	public static SDS2XDX reformatSDSForENSDFComment(SDS2XDX sx) {
		SDS2XDX out = new SDS2XDX(sx.s(), sx.ds());
		out.setID(sx.ID());
		out.setRef(sx.ref());
		if (Str.isNumeric(sx.ds()) && sx.ds().length() > 2) {
			XDX2SDS xs = new XDX2SDS(sx.x(), sx.dx(), 99);
			out = new SDS2XDX(xs.s(), xs.ds());
			out.setID(sx.ID());
			out.setRef(sx.ref());
		}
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
