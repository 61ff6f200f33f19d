/*
 * Stand-in for the value class of the ensdfparser library, which cannot be had here.
 * One value held both as ENSDF strings s/ds (ds in units of the last digit of s: "12.3","12" is
 * 12.3 +/- 1.2) and as numbers x/dx, with an ID label, a reference keynumber and an error limit.
 */
package ensdfparser.ensdf;

import ensdfparser.nds.util.Str;

public class SDS2XDX {
	private String s = "";
	private String ds = "";
	private double x = 0;
	private double dx = 0;
	private String ID = "";
	private String ref = "";
	private int errorLimit = 99;

	public SDS2XDX(String s, String ds) {
		this.s = s.trim();
		this.ds = ds.trim();
		String vs = this.s.replace("#", "");
		if (Str.isNumeric(vs))
			x = Double.parseDouble(vs);
		String us = this.ds.replace("#", "");
		if (Str.isNumeric(us))
			dx = Double.parseDouble(us) * unitOfLastDigit(vs);
	}

	public SDS2XDX(String ID) {
		this.ID = ID;
	}

	/** The value of one unit in the last digit of s: "12.3" gives 0.1, "1.2E3" gives 100. */
	private static double unitOfLastDigit(String s) {
		String mantissa = s, exponent = "0";
		int e = s.toUpperCase().indexOf('E');
		if (e >= 0) {
			mantissa = s.substring(0, e);
			exponent = s.substring(e + 1);
		}
		int dot = mantissa.indexOf('.');
		int decimals = dot < 0 ? 0 : mantissa.length() - dot - 1;
		int exp = Str.isInteger(exponent) ? Integer.parseInt(exponent.replace("+", "")) : 0;
		return Math.pow(10, exp - decimals);
	}

	public String s() { return s; }
	public String ds() { return ds; }
	public double x() { return x; }
	public double dx() { return dx; }
	public String ID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String ref() { return ref; }
	public void setRef(String ref) { this.ref = ref; }

	public void setErrorLimit(int errorLimit) {
		this.errorLimit = errorLimit;
	}

	/** Sets the numbers and rewrites s/ds from them under the error limit. */
	public void setValues(double x, double dx) {
		this.x = x;
		this.dx = Math.abs(dx);
		XDX2SDS xs = new XDX2SDS(x, dx, errorLimit);
		s = xs.s();
		ds = xs.ds();
	}

	/** Sets the uncertainty string only ("SY" marks a systematic value); x and dx are kept. */
	public void setDS(String ds) {
		this.ds = ds;
	}

	/** A new value: this plus other, uncertainties added in quadrature (or linearly when false). */
	public SDS2XDX add(SDS2XDX other, boolean inQuadrature) {
		double sum = inQuadrature ? Math.hypot(dx, other.dx()) : dx + other.dx();
		return derived(x + other.x(), sum);
	}

	public SDS2XDX add(double x, double dx) {
		return derived(this.x + x, Math.hypot(this.dx, dx));
	}

	public SDS2XDX multiply(double f) {
		return derived(x * f, dx * Math.abs(f));
	}

	public SDS2XDX multiply(double f, double df) {
		return derived(x * f, Math.hypot(dx * f, x * df));
	}

	private SDS2XDX derived(double x, double dx) {
		SDS2XDX out = new SDS2XDX(ID);
		out.ref = ref;
		out.errorLimit = errorLimit;
		out.setValues(x, dx);
		return out;
	}
}
