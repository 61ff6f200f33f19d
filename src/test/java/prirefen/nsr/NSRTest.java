/*
 * Checks the NSR client against a local HTTP server started by NSRServer. It covers keynumber
 * lookups in exchange and JSON form, searches by parameter, selector parsing, parsing of raw
 * exchange records, JsonUtil's source generator, a main program that counts keynumbers, and
 * behaviour when nothing answers. Both @Before and @After call NSRServer.start, so nsr.url points
 * at the live server again after a test has redirected it with pointAtNothing.
 */
package prirefen.nsr;

import static org.junit.Assert.*;

import ensdfparser.ensdf.DatasetID;
import ensdfparser.nds.ensdf.BaseNSR;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.NSRServer;

public class NSRTest {

	@Before
	public void start() throws Exception {
		NSRServer.start();
	}

	@After
	public void restore() throws Exception {
		// nsr.url is a JVM-wide system property, so the redirect made by the unreachable-server
		// test must be undone for the tests that follow.
		NSRServer.start();
	}

	private static Vector<String> keys(String... keys) {
		return new Vector<String>(Arrays.asList(keys));
	}

	private static Vector<String> keynos(Vector<? extends NSRAbstract> v) {
		// Keynumbers are collected in result order, so the comparisons check order as well as
		// content.
		Vector<String> out = new Vector<String>();
		for (NSRAbstract a : v)
			out.add(a.keyno());
		return out;
	}

	@Test
	public void entriesByKeynumberCarryTitleReferenceAndKeywords() {
		// The unknown keynumber is left out without error, and the others come back in upper case
		// in the order they were asked for.
		Vector<NSRAbstract> v = NSR.downloadAndParseNSRsByKeynumbersV(keys("2021Wa16", "2017Wa10", "2030Zz99"));
		assertEquals(keys("2021WA16", "2017WA10"), keynos(v));
		assertEquals("Chin.Phys.C 45, 030003 (2021)", v.get(0).Reference());
		assertTrue(v.get(1).Title().startsWith("The AME2016 atomic mass evaluation"));
		assertTrue(v.get(0).Keywords().startsWith("COMPILATION A=1-295"));
		// A single mixed-case lookup is normalised to upper case as well.
		assertEquals("2019AB01", NSR.downloadAndParseNSRByKeynumber("2019Ab01").keyno);
	}

	@Test
	public void jsonEntriesGiveTheirFields() {
		Vector<NSRJSONObject> v = NSR.downloadAndParseNSRJsonByKeynumbersV(keys("2021WA16", "2022TR03"));
		assertEquals(2, v.size());
		// The lookup is given in mixed case, yet getKeyNumber returns it in upper case.
		NSRJSONObject o = NSR.downloadAndParseNSRJsonKeynumber("2022Tr03");
		assertEquals("2022TR03", o.getKeyNumber());
		assertEquals(2022, o.getPublicationYear());
		assertEquals("Single-particle states in 81Ge from the 2H(80Ge,p) reaction", o.getPlainTextTitle());
		assertEquals(3, o.getAuthors().size());
		assertEquals("10.0000/sample.2022tr03", o.getDoi());
		assertTrue(o.getIsPrimary());
	}

	@Test
	public void searchesByNuclideTopicAndMeasured() throws Exception {
		BaseNSR.SearchParameter param = new BaseNSR.SearchParameter();
		// Search conditions accumulate on param, so each call below uses everything added so far.
		param.addSearchCondition("nuclide", "56FE");
		assertEquals(keys("2019AB01", "2022GH04", "2020CD02", "2018EF03"), keynos(NSR.downloadAndParseNSRsbyParam(param)));
		assertEquals(4, NSR.downloadAndParseNSRJsonbyParam(param).size());
		param.addSearchCondition("topic", "RAD");
		// Adding topic RAD narrows the four nuclide results to two.
		assertEquals(keys("2019AB01", "2022GH04"), keynos(NSR.downloadAndParseNSRsbyParam(param)));
		param.addSearchCondition("topic", "N-S");
		param.measuredOnly = true;
		assertEquals(0, NSR.downloadAndParseNSRJsonbyParam(param).size());
		param.measuredOnly = false;
		// The only result, 2018EF03, is not one of the RAD pair, so the second topic does not
		// simply add to the first. Turning measuredOnly on gave no results at all.
		assertEquals(keys("2018EF03"), keynos(NSR.downloadAndParseNSRsbyParam(param)));
	}

	@Test
	public void sampleSelectorsFormTwoGroups() {
		// The entries end in ";G." or ";H." and form two selectors. As the assertions show, P
		// gives the decay parent, S the decay type, G the nuclide, M the measured quantities and D
		// the deduced ones.
		Vector<NSRAbstract.Selector> selectors = new NSRAbstract().parseSelectors(
				"P:14C;G. S:N-DECAY;G. G:13C;G. S:A-DECAY;G. G:10BE;G. M:OTHER;G. N:10BE;H. N:13C;H. D:LEVEL-PROP;H.");
		assertEquals(2, selectors.size());
		Vector<DatasetID> decays = selectors.get(0).datasetIDsV();
		assertEquals("14C N 13C", decays.get(0).decayParent + " " + decays.get(0).decayType + " " + decays.get(0).nucid);
		assertEquals("14C A 10BE", decays.get(1).decayParent + " " + decays.get(1).decayType + " " + decays.get(1).nucid);
		assertEquals(keys("OTHER"), selectors.get(0).measured());
		assertEquals("10BE", selectors.get(1).datasetIDsV().get(0).nucid);
		// A nuclide given without a decay parent leaves decayParent as an empty string, not null.
		assertEquals("", selectors.get(1).datasetIDsV().get(0).decayParent);
		assertEquals(keys("LEVEL-PROP"), selectors.get(1).deduced());
	}

	@Test
	public void reactionSelectorsGiveTargetBeamAndEjectile() {
		NSRAbstract a = NSR.downloadAndParseNSRByKeynumber("2022TR03");
		DatasetID id = a.selectorsV.get(0).datasetIDsV().get(0);
		// A reaction selector fills target, beam and ejectile as well as the nuclide.
		assertEquals("80GE D P 81GE", id.target + " " + id.beam + " " + id.ejectile + " " + id.nucid);
		assertEquals(keys("SIGMA(THETA)"), a.selectorsV.get(0).measured());
		assertEquals(keys("SPECTROSCOPIC FACTORS"), a.selectorsV.get(0).deduced());
	}

	@Test
	public void exchangeFieldsJoinContinuationsAndRepeatedKeywords() {
		// Continuation lines begin with spaces and are joined to the field above with one space.
		// Repeated KEYWORDS fields are joined with '$'. The selector continuation "E;A." completes
		// "N:10B" as nuclide 10BE.
		NSRAbstract a = NSR.makeNSRAbstractFromNSROutput(keys(
				"<KEYNO   >2001AB01",
				"<REFRENCE>Phys.Rev.C 1, 2 (2001)",
				"<TITLE   >A title broken",
				"           over two lines",
				"<KEYWORDS>RADIOACTIVITY 56Co(EC)",
				"<KEYWORDS>NUCLEAR STRUCTURE 56Fe",
				"<SELECTRS>N:10B",
				"          E;A."));
		assertEquals("2001AB01", a.keyno);
		assertEquals("A title broken over two lines", a.Title());
		assertEquals("Phys.Rev.C 1, 2 (2001)", a.Reference());
		assertEquals("RADIOACTIVITY 56Co(EC)$NUCLEAR STRUCTURE 56Fe", a.Keywords());
		assertEquals("10BE", a.selectorsV.get(0).datasetIDsV().get(0).nucid);
		// Without a KEYNO field no abstract is made, and the method returns null.
		assertNull(NSR.makeNSRAbstractFromNSROutput(keys("<TITLE   >no keynumber")));
		// A new abstract's title is an empty string, not null.
		assertEquals("", new NSRAbstract().Title());
	}

	@Test
	public void jsonOutputsKeepNonEmptyObjectsOnly() {
		// The empty object is dropped. Text that is not JSON gives an empty vector rather than an
		// exception.
		assertEquals(1, NSR.parseNSRJsonOutputs("[{\"keyNumber\":\"2001AB01\"},{}]").size());
		assertEquals(0, NSR.parseNSRJsonOutputs("not json").size());
	}

	@Test
	public void mainTestCountsKeynumbersOfEachA80Nuclide() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The stream flushes automatically, and the finally block puts System.out back even if
		// main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			prirefen.main.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String s = buffer.toString();
		assertTrue(s.contains("Number of keynumbers for   80Ge: 2"));
		assertTrue(s.contains("Number of keynumbers for   80Nb: 0"));
		// The total for A=80 is 5, and the number is printed again on its own line.
		assertTrue(s.contains("Total number of keynumbers for A=80: 5\n5\n"));
	}

	@Test
	public void namesAreGeneratedFromTheJsonOf2022Tr03() {
		String s = JsonUtil.makeNamesForNSRJsonKeys();
		assertTrue(s.contains("public static final String KEY_NUMBER_STRING=\"keyNumber\";"));
		assertTrue(s.contains("orderedKeys.add(Names.SELECTOR_GROUPS_ARRAY);"));
		assertTrue(s.contains("public int getPublicationYear() {return (int) get(Names.PUBLICATION_YEAR,\"I\");}"));
	}

	@Test
	public void unreachableServerGivesEmptyResults() throws Exception {
		// This points nsr.url at a free port where nothing listens, so connections are refused.
		NSRServer.pointAtNothing();
		long start = System.currentTimeMillis();
		assertEquals(0, NSR.downloadAndParseNSRsByKeynumbersV(keys("2021WA16")).size());
		assertEquals(0, NSR.downloadAndParseNSRJsonByKeynumbersV(keys("2021WA16")).size());
		assertEquals(0, NSR.downloadKeynumbersByNuclide("56FE").size());
		// The five-second bound shows each call fails quickly on the refused connection instead of
		// waiting on a timeout.
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
