/*
 * Static helpers that fetch records through the inherited BaseNSR download methods and turn them
 * into one of two forms. The text path receives a vector of output blocks, reads a key number from
 * each, and builds an NSRAbstract by parsing the block and calling parseAll. The JSON path
 * requests a single "json" string, parses it as an array and wraps each object in an
 * NSRJSONObject. Failures are printed or swallowed, and the caller gets whatever was collected,
 * possibly an empty vector, instead of an exception.
 */
package prirefen.nsr;

import ensdfparser.nds.ensdf.BaseNSR;

import java.io.IOException;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NSR extends BaseNSR {

	public static Vector<NSRAbstract> downloadAndParseNSRsByKeynumbersV(Vector<String> keynumbersV) {
		Vector<NSRAbstract> out = new Vector<>();

		Vector<Vector<String>> NSROutputsV = new Vector<>();
		String keyno = "";
		NSRAbstract nsrAbstract = null;
		// Null or empty input returns an empty vector before any download.
		if (keynumbersV == null || keynumbersV.isEmpty())
			return out;
		try {

			NSROutputsV = BaseNSR.downloadNSRsByKeynumbersV(keynumbersV);
			for (int i = 0; i < NSROutputsV.size(); ++i) {
				Vector<String> NSROutput = NSROutputsV.get(i);
				// Empty blocks and blocks without a key number are skipped, so the result can be
				// shorter than the input and its positions need not match keynumbersV.
				if (NSROutput.size() == 0)
					continue;
				// Key numbers are stored upper-cased.
				keyno = BaseNSR.findKeynumberFromNSROutput(NSROutput).toUpperCase();
				if (keyno.isEmpty()) {
				} else {
					nsrAbstract = new NSRAbstract();
					nsrAbstract.keyno = keyno;
					nsrAbstract.NSRInfoMap = BaseNSR.parseNSR(NSROutput);
					nsrAbstract.parseAll();
					out.add(nsrAbstract);
				}
			}
			// On an exception, the records built before it are still returned by the final return.
			return out;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static Vector<NSRJSONObject> downloadAndParseNSRJsonByKeynumbersV(Vector<String> keynumbersV) {
		Vector<NSRJSONObject> out = new Vector<>();
		if (keynumbersV == null || keynumbersV.isEmpty())
			return out;
		try {
			String s = downloadNSROutputStringByKeynumbersV(keynumbersV, "json");
			out = parseNSRJsonOutputs(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static NSRAbstract downloadAndParseNSRByKeynumber(String keynumber) {
		Vector<String> inputKeynos = new Vector<String>();
		inputKeynos.add(keynumber);
		Vector<NSRAbstract> temp = NSR.downloadAndParseNSRsByKeynumbersV(inputKeynos);
		// Only the first parsed record is used; the result is null when nothing was parsed.
		if (temp.size() > 0)
			return temp.get(0);
		return null;
	}

	public static NSRJSONObject downloadAndParseNSRJsonKeynumber(String keynumber) {
		Vector<String> inputKeynos = new Vector<String>();
		inputKeynos.add(keynumber);
		Vector<NSRJSONObject> temp = NSR.downloadAndParseNSRJsonByKeynumbersV(inputKeynos);
		if (temp.size() > 0)
			return temp.get(0);
		return null;
	}

	public static Vector<NSRAbstract> downloadAndParseNSRsbyParam(SearchParameter param) throws IOException {
		Vector<NSRAbstract> out = new Vector<NSRAbstract>();
		Vector<Vector<String>> NSROutputsV = new Vector<Vector<String>>();

		try {
			// If the download throws, out stays empty; parse errors are handled inside parseNSRsV.
			NSROutputsV = BaseNSR.downloadNSRsByParam(param);
			out = parseNSRsV(NSROutputsV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static Vector<NSRJSONObject> downloadAndParseNSRJsonbyParam(SearchParameter param) throws IOException {
		Vector<NSRJSONObject> out = new Vector<>();
		try {
			String s = downloadNSRSearchResultsByParam(param, "json");
			out = parseNSRJsonOutputs(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static Vector<NSRJSONObject> parseNSRJsonOutputs(String jsonOutput) {
		Vector<NSRJSONObject> out = new Vector<>();
		try {
			JSONParser parser = new JSONParser();
			// A top-level value that is not an array, or an element that is not an object, throws
			// ClassCastException, and the catch returns the records built before it, e.g. a
			// failure at element 3 keeps the non-empty ones among elements 0 to 2.
			JSONArray jsonArray = (JSONArray) parser.parse(jsonOutput);
			for (int i = 0; i < jsonArray.size(); ++i) {
				NSRJSONObject obj = new NSRJSONObject((JSONObject) jsonArray.get(i));
				// Objects that end up with no entries after copying are dropped.
				if (!obj.isEmpty())
					out.add(obj);
			}
			return out;
		} catch (Exception e) {
			return out;
		}
	}

	/**
	 * Runs the same per-block loop as downloadAndParseNSRsByKeynumbersV, on blocks that are
	 * already downloaded.
	 */
	public static Vector<NSRAbstract> parseNSRsV(Vector<Vector<String>> NSROutputsV) throws IOException {
		Vector<NSRAbstract> out = new Vector<NSRAbstract>();
		String keyno = "";
		NSRAbstract nsrAbstract = null;

		try {

			for (int i = 0; i < NSROutputsV.size(); ++i) {
				Vector<String> NSROutput = NSROutputsV.get(i);
				if (NSROutput.size() == 0)
					continue;
				keyno = BaseNSR.findKeynumberFromNSROutput(NSROutput).toUpperCase();
				if (keyno.isEmpty()) {
				} else {
					nsrAbstract = new NSRAbstract();
					nsrAbstract.keyno = keyno;
					nsrAbstract.NSRInfoMap = BaseNSR.parseNSR(NSROutput);
					nsrAbstract.parseAll();
					out.add(nsrAbstract);
				}
			}
			return out;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Returns null when no key number is found or parsing fails, rather than a partly filled
	 * NSRAbstract.
	 */
	public static NSRAbstract makeNSRAbstractFromNSROutput(Vector<String> NSROutput) {
		String keyno = "";
		NSRAbstract nsrAbstract = null;
		try {
			keyno = BaseNSR.findKeynumberFromNSROutput(NSROutput).toUpperCase();
			if (keyno.isEmpty())
				return null;
			else {
				nsrAbstract = new NSRAbstract();
				nsrAbstract.keyno = keyno;
				nsrAbstract.NSRInfoMap = BaseNSR.parseNSR(NSROutput);
				nsrAbstract.parseAll();
				return nsrAbstract;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
