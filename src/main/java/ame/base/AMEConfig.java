package ame.base;

import ensdfparser.ensdf.SDS2XDX;

/**
 * Reads one value of a table entry as an SDS2XDX.
 */
public class AMEConfig {

	/**
	 * The entry's name and "D"+name values as x/dx (keV), with s/ds rounded under errorLimit by SDS2XDX.setValues. The
	 * ID is the nucid and name, with "#" appended when the table marks the value systematic. Null
	 * when the entry or the value is missing or not numeric.
	 */
	public static SDS2XDX getValue(String nucid, String name, int errorLimit, AMETable table) {
		try {
			AMEEntry entry = table.getEntry(nucid);
			if (entry == null)
				return null;
			String[] sds = entry.getSDS(name);
			// "#" is stripped before parsing because systematic values carry it. A missing value
			// or one that is not a number throws, and the catch below turns that into null.
			double x = Double.parseDouble(sds[0].replace("#", "").trim());
			double dx = Double.parseDouble(sds[1].replace("#", "").trim());
			SDS2XDX out = new SDS2XDX(nucid + ":" + name);
			out.setErrorLimit(errorLimit);
			out.setValues(x, dx);
			// The raw strings are checked, so a "#" on either the value or its uncertainty marks
			// the ID.
			if ((sds[0] + sds[1]).contains("#"))
				out.setID(out.ID() + "#");
			return out;
		} catch (Exception e) {
			return null;
		}
	}
}
