/*
 * Stand-in for the string helpers of the ensdfparser library, which cannot be had here.
 * Written from the calls this project makes; only the members it calls are present.
 */
package ensdfparser.nds.util;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

public class Str {

	/** A plain decimal number such as "12", "-3.5", ".5" or "1.2E3"; "", "12#" or "SY" are not. */
	public static boolean isNumeric(String s) {
		return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	public static boolean isDigits(String s) {
		return s != null && s.matches("\\d+");
	}

	public static boolean isLetters(String s) {
		return s != null && s.matches("[A-Za-z]+");
	}

	public static boolean isInteger(String s) {
		return s != null && s.trim().matches("[+-]?\\d+");
	}

	public static String repeat(String s, int n) {
		return n <= 0 ? "" : s.repeat(n);
	}

	public static String rtrim(String s) {
		return s.replaceAll("\\s+$", "");
	}

	/** Rounds a numeric string half up to n digits after the dot; other text comes back as it is. */
	public static String roundToNDigitsAfterDot(String s, int n) {
		if (!isNumeric(s))
			return s;
		return new BigDecimal(s.trim()).setScale(Math.max(n, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/** Overwrites columns [pos,pos+len) of line with s, left-justified and padded or cut to len. */
	public static String replace(String line, int pos, int len, String s) {
		String padded = fixLineLength(line, Math.max(line.length(), pos + len));
		return padded.substring(0, pos) + fixLineLength(s, len) + padded.substring(pos + len);
	}

	public static String fixLineLength(String s, int n) {
		if (s.length() >= n)
			return s.substring(0, n);
		return s + repeat(" ", n - s.length());
	}

	/** ENSDF columns 1-9: the NUCID right-justified in columns 1-5 and the record type ending in column 8. */
	public static String makeENSDFLinePrefix(String NUCID, String type) {
		String prefix = String.format("%5s", NUCID.trim().toUpperCase());
		return prefix + String.format("%3s", type) + " ";
	}

	/**
	 * Wraps text into 80-column ENSDF records from column 10 on, breaking after a blank or '$'.
	 * Continuation records carry '2','3',... in column 6 (a 3-character type brings its own first
	 * character, which is advanced).
	 */
	public static Vector<String> makeENSDFLines(String NUCID, String type, String text) {
		Vector<String> out = new Vector<String>();
		String prefix = makeENSDFLinePrefix(NUCID, type);
		char cont = prefix.charAt(5) == ' ' ? '1' : prefix.charAt(5);
		String rest = text;
		do {
			int n = 71;
			if (rest.length() > n) {
				int i = n;
				while (i > 0 && rest.charAt(i - 1) != ' ' && rest.charAt(i - 1) != '$')
					i--;
				if (i > 0)
					n = i;
			} else
				n = rest.length();
			out.add(fixLineLength(prefix + rest.substring(0, n), 80));
			rest = rest.substring(n).replaceAll("^ +", "");
			cont = cont == '9' ? 'A' : (char) (cont + 1);
			prefix = prefix.substring(0, 5) + cont + prefix.substring(6);
		} while (!rest.isEmpty());
		return out;
	}

	public static Vector<String> readFile(File f) throws IOException {
		return new Vector<String>(Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1));
	}

	/** Splits lines into blocks (ENSDF datasets) at blank lines; the blank lines are dropped. */
	public static Vector<Vector<String>> splitStringBlock(Vector<String> lines) {
		Vector<Vector<String>> out = new Vector<Vector<String>>();
		Vector<String> block = new Vector<String>();
		for (String line : lines) {
			if (line.trim().isEmpty()) {
				if (!block.isEmpty())
					out.add(block);
				block = new Vector<String>();
			} else
				block.add(line);
		}
		if (!block.isEmpty())
			out.add(block);
		return out;
	}

	/** Splits text into lines of at most n characters, breaking at blanks where it can. */
	public static Vector<String> wrapString(String text, int n) {
		Vector<String> out = new Vector<String>();
		String rest = text.trim();
		while (!rest.isEmpty()) {
			int end = rest.length() <= n ? rest.length() : rest.lastIndexOf(' ', n);
			if (end <= 0)
				end = Math.min(n, rest.length());
			out.add(rest.substring(0, end).trim());
			rest = rest.substring(end).trim();
		}
		return out;
	}

	public static boolean containAnyPattern(String s, java.util.List<String> patterns) {
		for (String pattern : patterns)
			if (s.contains(pattern))
				return true;
		return false;
	}

	/** The text without its parts in parentheses, nested ones included. */
	public static String removeTextInParentheses(String s) {
		return removeEnclosed(s, '(', ')');
	}

	public static String removeTextInSquareBrackets(String s) {
		return removeEnclosed(s, '[', ']');
	}

	private static String removeEnclosed(String s, char open, char close) {
		StringBuilder out = new StringBuilder();
		int depth = 0;
		for (char c : s.toCharArray()) {
			if (c == open)
				depth++;
			else if (c == close && depth > 0)
				depth--;
			else if (depth == 0)
				out.append(c);
		}
		return out.toString();
	}

	/** The path without its extension. */
	public static String fileNamePrefix(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf(File.separatorChar))
			return path;
		return path.substring(0, dot);
	}
}
