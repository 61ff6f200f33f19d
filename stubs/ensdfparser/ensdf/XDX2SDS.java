/*
 * Stand-in for the value formatter of the ensdfparser library, which cannot be had here.
 * Turns a value x and its uncertainty dx into ENSDF strings: ds is the uncertainty in units of the
 * last digit of s, with the most digits that keep ds at or below the error limit.
 */
package ensdfparser.ensdf;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XDX2SDS {
	private String s = "";
	private String ds = "";

	public XDX2SDS(double x, double dx, int errorLimit) {
		dx = Math.abs(dx);
		if (dx == 0) {
			s = BigDecimal.valueOf(x).stripTrailingZeros().toPlainString();
			ds = "0";
			return;
		}
		int digits = 10;
		while (digits > 0 && Math.round(dx * Math.pow(10, digits)) > errorLimit)
			digits--;
		if (digits == 0) {
			// Too large even in units of 1: round both to tens, hundreds, ... written out in full.
			int scale = 0;
			while (Math.round(dx / Math.pow(10, scale)) > errorLimit)
				scale++;
			digits = -scale;
		}
		BigDecimal bx = BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP);
		BigDecimal bdx = BigDecimal.valueOf(dx).setScale(digits, RoundingMode.HALF_UP);
		s = bx.toPlainString();
		ds = digits >= 0 ? bdx.movePointRight(digits).toBigInteger().toString() : bdx.toBigInteger().toString();
		if (s.equals("-0"))
			s = "0";
	}

	public String s() {
		return s;
	}

	public String ds() {
		return ds;
	}
}
