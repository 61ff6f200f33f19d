/*
 * Tests loading, querying, printing, rounding, Q-value calculation and ENSDF updating against the
 * AME tables. One AMERun and its table are loaded once for the whole class. Tests that change an
 * entry work on a clone, so later tests still read the original values.
 */
package ame.base;

import static org.junit.Assert.*;

import ensdfparser.ensdf.SDS2XDX;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class AMERunTest {
	static AMERun run;
	static AMETable table;

	/**
	 * The table is loaded once and shared by all tests, because reading the files is slow.
	 */
	@BeforeClass
	public static void load() {
		run = new AMERun();
		table = run.loadAME2020();
	}

	@Test
	public void eachEditionLoadsItsFiveFilesWithoutError() {
		for (String edition : new String[] { "AME2020", "AME2016", "AME2012" }) {
			AMERun r = new AMERun();
			JTextPane pane = new JTextPane();
			r.setMessenger(pane);
			AMEEntry fe = r.loadAME(edition).getEntry("56FE");
			// An empty messenger pane means loading the edition printed no message, such as a
			// parse problem.
			assertEquals(edition, "", pane.getText());
			for (String key : new String[] { "ME", "SN", "SP", "QA", "S2N", "T", "DM" })
				assertFalse(edition + " " + key, fe.get(key).isEmpty());
		}
	}

	@Test
	public void twoColumnLayoutsReadTheSameNuclide() {
		AMETable t16 = new AMERun().loadAME2016();
		// The two editions give 56Fe's mass excess and S(n) with different digits, so each
		// edition's column layout must be read on its own.
		assertEquals("-60607.163", table.getEntry("56FE").me_s());
		assertEquals("-60607.1", t16.getEntry("56FE").me_s());
		assertEquals("11197.0596", table.getEntry("56FE").sn_s());
		assertEquals("11197.12", t16.getEntry("56FE").sn_s());
		assertEquals("B-", t16.getEntry("1NN").qb_mode());
	}

	@Test
	public void detailRecordShowsRoundedValuesAndNeighbours() {
		String all = run.printAMEEntryAll(table.getEntry("56FE"), true);
		// Rounded output turns 11197.0596 +/- 0.2291 into 11197.06 +/- 0.23; the plain output
		// keeps all the digits.
		assertTrue(all.contains("S(n)[keV] = 11197.06 +/- 0.23"));
		assertTrue(all.contains("prev=56Mn"));
		assertTrue(all.contains("next=56Co"));
		assertTrue(all.contains("DecayMode : %IS=91.754 106"));
		String plain = run.printAMEEntry(table.getEntry("56FE"), false);
		assertTrue(plain.contains("S(n)[keV] = 11197.0596 +/- 0.2291"));
	}

	@Test
	public void neighbourLinksFillTheMissingBetaQValue() {
		AMEEntry mn = table.getEntry("56MN");
		assertSame(table.getEntry("56FE"), mn.next());
		// 56Mn's next link is 56Fe, and 56Fe's Q(EC) is the negated beta-minus Q of 56Mn.
		assertEquals("-" + mn.qbm_s(), table.getEntry("56FE").qec_s());
	}

	@Test
	public void roundingFlagsValuesThatEndInFive() {
		// Both 1234.45 and 0.35 end in 5 at the rounding digit, so each carries (check); values
		// with # pass through without a flag.
		assertEquals("1234.5(check) +/- 0.4(check)", run.printAMEEntry("1234.45", "0.35", true));
		// Here only the value is flagged: 1234.5 rounds to 1230 while the uncertainty shows as 50.
		assertEquals("1230(check) +/- 50", run.printAMEEntry("1234.5", "45", true));
		assertEquals("-13920# +/- 310#", run.printAMEEntry("-13920#", "310#", true));
		assertEquals("[1234.5, 4, , VAL & UNC]", Arrays.toString(run.parseAMEEntryForENSDF("1234.45", "0.35")));
	}

	private int count(String query) {
		return new HeaderParser(query, table, run).nuclidesV().size();
	}

	@Test
	public void queriesSelectNuclides() {
		// The counts hold for the loaded AME table.
		assertEquals(7, count("Fe"));
		assertEquals(5, count("A=56"));
		assertEquals(7, count("Z=26"));
		assertEquals(8, count("N=30"));
		assertEquals(15, count("A=54-56"));
		assertEquals(1, count("Z=26 & N=30"));
		assertEquals(3, count("A=54-56 AND Z=26"));
		// A comma is an OR: A=56 gives 5 and Z=26 gives 7, and 56Fe is counted once, so 5+7-1=11.
		assertEquals(11, count("A=56, Z=26"));
		assertEquals(7, count("Z>27"));
		assertEquals(2, count("56FE, A=57 & Z=26"));
		// Intersecting the range 52-58 with A=56 leaves the 5 isobars of A=56 alone.
		assertEquals(5, count("A=52-58 & A=56"));
		assertEquals(0, count("A=60 & Z=26"));
		HeaderParser hp = new HeaderParser("A=56, Z=26", table, run);
		// allAs and allZs hold only the values named directly, 56 and 26, not those of every
		// selected nuclide.
		assertEquals(Arrays.asList(56), hp.allAs());
		assertEquals(Arrays.asList(26), hp.allZs());
	}

	@Test
	public void queryGrammarRejectsWhatItCannotRead() {
		// Contradictory conditions select nothing; only the reversed range and the unknown element
		// are expected to set isWrongInput.
		assertEquals(0, count("A=56 & A=57"));
		assertTrue(new HeaderParser("A=60-50", table, run).isWrongInput());
		HeaderParser unknown = new HeaderParser("56Xx", table, run);
		assertTrue(unknown.isWrongInput());
		assertEquals(0, unknown.nuclidesV().size());
	}

	@Test
	public void fieldsArePrintedForTheSelectedNuclides() {
		Vector<String> names = new Vector<String>(Arrays.asList("SN", "QA"));
		String s = run.printNuclides(new HeaderParser("A=56", table, run).nuclidesV(), names, false);
		assertTrue(s.contains("56Fe26   11197.0596 +/- 0.2291   -7612.5711 +/- 0.2754"));
		names = new Vector<String>(Arrays.asList("T", "DM", "BAD"));
		s = run.printNuclides(new HeaderParser("Fe", table, run).nuclidesV(), names, false);
		// The unknown name BAD yields an error line at the top, while T and DM are still printed
		// for each iron isotope.
		assertTrue(s.startsWith("*** wrong record name:BAD***"));
		assertTrue(s.contains("1i  52Fe26   45.9 s 0.6        B+=99.979 5;IT=0.021 5"));
	}

	@Test
	public void qFromMassesGivesQAndEachMass() {
		SDS2XDX[] q = run.calculateQFromMass("56FE-56CO");
		assertEquals(5, q.length);
		// Q = ME(56Fe) - ME(56Co) = -60607.163 - (-56040.518) = -4566.645 keV.
		assertEquals(-4566.645, q[0].x(), 0.001);
		assertEquals(-60607.163, q[2].x(), 1e-6);
		assertEquals(-56040.518, q[4].x(), 1e-6);
		// A mass typed after '=' replaces the table's value for 65As and is labelled (input) in
		// the result.
		q = run.calculateQFromMass("65AS=-46806(42)-64GE-p");
		assertEquals(220.53, q[0].x(), 0.01);
		assertEquals(42.16, q[0].dx(), 0.01);
		assertEquals("65AS(input)", q[1].ID());
		assertEquals("p", q[5].ID());
		// An unknown nuclide in the formula gives null, not a partial result.
		assertNull(run.calculateQFromMass("56FE-56XX"));
	}

	@Test
	public void qLinesHoldTheRecordAndItsComments() throws Exception {
		Vector<String> lines = run.makeQLines("56FE");
		// The Q record is fixed-width and is followed by a cQ comment line giving S(2n) and S(2p).
		assertEquals(" 56FE  Q -4566.6   4 11197.062310183.5916-7612.5728    2021WA16                 ", lines.get(0));
		assertEquals(" 56FE cQ $S(2n)=20495.18 {I28}, S(2p)=18249.73 {I27} (2021Wa16)                 ", lines.get(1));
		// Every line made for 65As is padded to the 80-column ENSDF record length.
		for (String line : run.makeQLines("65AS"))
			assertEquals(80, line.length());
	}

	@Test
	public void updatingAnEnsdfFileRewritesQAndPRecordsAndKeepsUnknownNuclides() throws Exception {
		File in = File.createTempFile("update", ".ens");
		in.deleteOnExit();
		Files.write(in.toPath(), Arrays.asList(
				" 56FE    ADOPTED LEVELS, GAMMAS",
				" 56FE  Q -4566.8   4 11197.1  3 10183.7  3 -7612.8   3 2017WA10",
				" 56FE cQ           Old comment",
				" 56FE  L 0.0          0+               STABLE",
				"",
				" 56MN    56MN B- DECAY",
				" 56MN  P 0.0          3+               2.5789 H  1              3695.8  3",
				" 56MN cP QP         From 2017Wa10",
				" 56FE  L 0.0          0+",
				"",
				" 60ZN    ADOPTED LEVELS",
				" 60ZN  Q -4170     SY 10100     8  5120     SY 2700    SY 2017WA10",
				"",
				" 60CU    60CU EC DECAY",
				" 60CU  P 0.0          2+               23.7 M    4              6128    4"));
		File out = new File(in.getPath() + ".out");
		out.deleteOnExit();
		new AMERun().updateQValues(in, out.getPath());
		List<String> lines = Files.readAllLines(out.toPath());
		// The old Q record of 56Fe must equal the freshly made line, and its old cQ comment must
		// be gone.
		assertEquals(run.makeQLines("56FE").get(0), lines.get(1));
		assertFalse(lines.contains(" 56FE cQ           Old comment"));
		// The parent's Q field becomes 3695.50 with uncertainty 21, and the cP comment is
		// rewritten to cite the new source.
		assertTrue(lines.contains(" 56MN  P 0.0          3+               2.5789 H  1              3695.50   21"));
		assertTrue(lines.contains(String.format("%-80s", " 56MN cP QP$From 2021Wa16")));
		// The 60Zn and 60Cu records must come through unchanged.
		assertTrue(lines.contains(" 60ZN  Q -4170     SY 10100     8  5120     SY 2700    SY 2017WA10"));
		assertTrue(lines.contains(" 60CU  P 0.0          2+               23.7 M    4              6128    4"));
	}

	@Test
	public void aluminiumHasDefaultMassNumber27() {
		assertEquals(27, AMETable.findDefaultA("Al"));
	}

	@Test
	public void aCloneParsesIntoItselfAndLinesThatFailToParseStoreNoIsomer() {
		// A mass-table line for 57Fe is parsed into a clone of 52Mn; the original's A and isomer
		// list must stay as they were.
		String line57 = "   5   31   26   57 Fe       -60182.017       0.268      8770.2829     0.0047  B-   -836.3589     0.4493   56 935391.950       0.287";
		AMEEntry mn = new AMERun().loadAME2020().getEntry("52MN");
		int isomers = mn.isomers().size();
		AMEEntry clone = mn.clone();
		clone.setMassValues(line57);
		clone.setNuBaseValues("052 0251   52Mn m -50333.64       0.13      377.749      0.005         21.1    m 0.2    2+*");
		assertEquals("-60182.017", clone.me_s());
		assertEquals(52, mn.A());
		assertEquals(isomers, mn.isomers().size());
		// NUBASE and ground-state lines too short to parse must leave the isomer list empty.
		AMEEntry empty = new AMEEntry("2020");
		empty.setNuBaseValues("057 0261   57Fe");
		empty.setGSInfoValues("   xx   26");
		assertTrue(empty.isomers().isEmpty());
	}

	@Test
	public void recomputedUncertaintyCarriesTheCalcNote() {
		AMEEntry fe = table.getEntry("56FE").clone();
		// An uncertainty of 0 is recomputed by checkUncertainty and tagged (calc), and printing
		// the field adds the note that explains the tag.
		fe.put("DSN", "0");
		assertTrue(table.checkUncertainty(fe).get("DSN").endsWith("(calc)"));
		assertTrue(run.printAMEEntry(fe, "SN").contains("Note: (calc) indicates uncertainty deduced"));
	}

	@Test
	public void detailRecordWithoutQecUncertaintyIsPrinted() {
		AMEEntry fe = table.getEntry("56FE").clone();
		// A Q(EC) uncertainty of "*" must still print, both in the single record and in the
		// side-by-side layout.
		fe.put("DQEC", "*");
		assertTrue(run.printAMEEntry(fe, false).contains("**Q(b+)[keV] = -4717.495 +/- *"));
		Vector<AMEEntry> entries = new Vector<AMEEntry>(Arrays.asList(fe));
		assertTrue(run.printAMEEntriesAll(entries, false).contains("-4717.495 +/- *"));
	}

	@Test
	public void sideBySideRecordsShowEachNuclidesOwnNeighbours() {
		Vector<AMEEntry> entries = new Vector<AMEEntry>(Arrays.asList(table.getEntry("3HE"), table.getEntry("1NN")));
		String s = run.printAMEEntriesAll(entries, false);
		// With 3He and the neutron side by side, prev=3H must appear once, under 3He only, and the
		// neutron shows its own next=1H.
		assertEquals(1, s.split("prev=3H ", -1).length - 1);
		assertTrue(s.contains("--> next=1H"));
	}

	@Test
	public void epsilonDelayedProtonsLeaveZMinusOneMinusX() {
		// With one proton, 56Ni's result matches the table's Q(EC-p) within 0.01 keV.
		assertEquals(Double.parseDouble(table.getEntry("56NI").qep_s()), run.calcQExP("56NI", 1)[0].x(), 0.01);
		// 65Se (Z=34) after EC becomes Z=33; emitting two protons leaves Z=31 and A=63, that is
		// 63Ga.
		assertEquals("63GA", run.calcQExP("65SE", 2)[3].ID());
		assertEquals("p", run.calcQExP("65SE", 2)[5].ID());
	}
}
