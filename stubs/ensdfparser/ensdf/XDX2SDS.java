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
			// Too large even in units of 1: the last digit of s becomes the tens, hundreds, ...,
			// written with an exponent as ENSDF does ("1379E1" with ds "30" is 13790 +/- 300).
			while (Math.round(dx * Math.pow(10, digits)) > errorLimit)
				digits--;
		}
		BigDecimal bx = BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP);
		BigDecimal bdx = BigDecimal.valueOf(dx).setScale(digits, RoundingMode.HALF_UP);
		s = digits >= 0 ? bx.toPlainString() : bx.unscaledValue() + "E" + (-digits);
		ds = bdx.unscaledValue().toString();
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
