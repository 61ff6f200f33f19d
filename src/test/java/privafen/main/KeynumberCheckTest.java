/*
 * Runs the keynumber checker on a small ENSDF file written into a new temporary folder, with
 * nsr.url pointed at the local server. The tests read the reports written to that folder, the
 * NSR_A=56.dat cache under ./NSR, standard output, or the window's message area. Before each test
 * the cache file is deleted and the static input-list flag is turned off, because both outlive a
 * test and would change what the next test checks.
 */
package privafen.main;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import testsupport.NSRServer;

public class KeynumberCheckTest {
	/**
	 * There are three datasets, each starting with a header line and separated by blank lines. The
	 * 56FE comments cite keynumbers with faults such as wrong case, a missing character, a
	 * trailing letter and a far-off year. The 56MN and 56NI datasets cite further keynumbers.
	 */
	static final String[] ENSDF = {
			" 56FE    ADOPTED LEVELS, GAMMAS",
			" 56FE c  Levels from 2021wa16 and 2019Ab01, see also 2021Wa1.",
			" 56FE c  Half-lives from 2022Gh04Q and 2035Ab01; mass from 2023Zz99.",
			" 56FE c  Compare with 2019Mn07.",
			" 56FE  Q -4566.6   4 11197.06 2310183.59 16-7612.57 28  2021WA16",
			" 56FE  L 0.0          0+               STABLE",
			"",
			" 56MN    56MN B- DECAY",
			" 56MN c  Decay data from 2016Kl06 and 2022Gh04.",
			" 56MN  P 0.0          3+               2.5789 H  1              3695.50  21",
			"",
			" 56NI    ADOPTED LEVELS                 2018EF03",
			" 56NI c  Calculated levels from 2018Ef03." };

	File dir;
	File ensdf;

	@Before
	public void files() throws Exception {
		NSRServer.start();
		dir = Files.createTempDirectory("keynumbers").toFile();
		ensdf = new File(dir, "a56.ens");
		Files.write(ensdf.toPath(), Arrays.asList(ENSDF));
		// The cache is deleted so the first test sees it written again.
		new File("NSR", "NSR_A=56.dat").delete();
		KeynumberControl.isUseInputKeynumberList = false;
	}

	@After
	public void restore() throws Exception {
		// Restoring nsr.url undoes the pointAtNothing calls in two of the tests.
		NSRServer.start();
	}

	private String report(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	private static String stdout(Runnable r) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output is captured with autoflush, and System.out is put back even if the code run
		// throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			r.run();
		} finally {
			System.setOut(stdout);
		}
		return buffer.toString();
	}

	@Test
	public void commandLineReportsEachFindingUnderItsDataset() throws Exception {
		Main.runByCommand(new String[] { ensdf.getPath(), "-WORKDIR=" + dir.getPath() });
		String err = report("keynumber.err");
		// Each finding is checked to lie between the two dataset headers, which shows it is
		// reported under the dataset that cites it.
		int fe = err.indexOf("*** In dataset:  56FE: ADOPTED LEVELS, GAMMAS");
		int mn = err.indexOf("*** In dataset:  56MN: 56MN B- DECAY");
		assertTrue(fe > 0 && mn > fe);
		for (String finding : new String[] { "2021wa16  : <W> Non-standard letter case", "2021Wa1   : <E> missing characters",
				"2022Gh04  : <E> missing separation before/after", "2035Ab01  : <E> incorrect year",
				"2023Zz99  : <E> no match found in NSR", "2019Mn07  : <W> probably irrelevant. Check if typo." }) {
			int at = err.indexOf(finding);
			assertTrue(finding, at > fe && at < mn);
		}
		assertTrue(err.indexOf("2016Kl06  : <W> probably irrelevant") > mn);
		// No header may be written for a dataset with an empty name.
		assertFalse(err.contains("*** In dataset: : "));
		// 2023Zz99 is the one keynumber with no match, so it ends the no-match report.
		assertTrue(report("no_match_keynumber.rpt").endsWith("\n2023Zz99\n"));
		assertTrue(report("all_keynumber.rpt").contains("Total number=6"));
		// The run writes the NSR cache file, and it holds 2019MN07.
		assertTrue(new String(Files.readAllBytes(new File("NSR", "NSR_A=56.dat").toPath())).contains("<KEYNO   >2019MN07"));
	}

	@Test
	public void massChainListsRelevantEntriesMissingFromTheFile() throws Exception {
		// The option is spelled "-WorkDir" here and is still taken as the work folder. -masschain
		// adds relevant NSR entries that the file does not cite.
		Main.runByCommand(new String[] { ensdf.getPath(), "-masschain", "-WorkDir=" + dir.getPath() });
		assertTrue(report("keynumber.err").contains("2021IJ05: A=56   title= Penning-trap masses of {+56}Ni and {+56}Co"));
	}

	@Test
	public void currentFolderAndHelpOptions() throws Exception {
		// -CURRDIR writes the report into the process's working folder, not the temporary one.
		Main.runByCommand(new String[] { ensdf.getPath(), "-CURRDIR" });
		assertTrue(new File(System.getProperty("user.dir"), "keynumber.err").isFile());
		String usage = stdout(() -> Main.main(new String[] { "-help" }));
		assertTrue(usage.contains("-WORKDIR=path     : to set the working folder"));
	}

	@Test
	public void withoutNSRAndWithoutAListNothingIsChecked() throws Exception {
		NSRServer.pointAtNothing();
		String out = stdout(() -> Main.runByCommand(new String[] { ensdf.getPath(), "-WORKDIR=" + dir.getPath() }));
		// With the server unreachable and no keynumber list, the run reports that no check will be
		// done.
		assertTrue(out.contains("*** NSR database is currently not accessible. No check will be done. ***"));
	}

	@Test
	public void windowChecksWithAListAndNSRFilesWhileNSRIsDown() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A first run with the server up writes the NSR cache. Then the report is deleted, a list
		// is written and the server is made unreachable.
		Main.runByCommand(new String[] { ensdf.getPath(), "-WORKDIR=" + dir.getPath() });
		new File(dir, "keynumber.err").delete();
		File list = new File(dir, "list.txt");
		Files.write(list.toPath(), Arrays.asList("2019AB01", "2022GH04", "2018EF03"));
		NSRServer.pointAtNothing();
		KeynumberCheckFrame frame = new KeynumberCheckFrame();
		frame.loadENSDFFiles(new File[] { ensdf });
		frame.loadKeynumberList(list);
		frame.useNSRFilesCheckBox.setSelected(false);
		frame.outdirTextField.setText(dir.getPath());
		frame.check();
		frame.dispose();
		// The assertions show that the report is still written, and holds the 2019Mn07 finding and
		// a title, while nsr.url leads nowhere.
		assertTrue(frame.messageArea.getText().contains("Following output files have been generated in:"));
		String err = report("keynumber.err");
		assertTrue(err.contains("2019Mn07  : <W> probably irrelevant. Check if typo."));
		assertTrue(err.contains("#title=Coulomb excitation of {+80}Zn"));
	}

	@Test
	public void oneIsobarCanMatch() {
		assertTrue(new KeynumberCheck().containsRelevantInfo("NUCLEAR STRUCTURE {+56}Fe", 56, 56, 26, 26));
	}

	@Test
	public void finderMarksSuspiciousKeynumbers() {
		// Marks are appended to each keynumber: '$', '&' and '*' fall on 2021Wa1, 2022Gh04 (from
		// "2022Gh04Q") and 2035Ab01, matching the missing-character, missing-separation and
		// incorrect-year findings above. Unmarked ones carry nothing after. Keynumbers are listed
		// in file order, and repeats such as 2022Gh04 are kept.
		KeynumberCheck check = new KeynumberCheck(new Vector<String>(Arrays.asList(ENSDF)));
		Vector<String> found = new Vector<String>();
		for (KeynumberCheck.KeynumberWrap kw : check.infileKeynoWrapsV())
			found.add(kw.s + kw.mark);
		assertEquals(Arrays.asList("2021wa16", "2019Ab01", "2021Wa1$", "2022Gh04&", "2035Ab01*", "2023Zz99", "2019Mn07",
				"2021WA16", "2016Kl06", "2022Gh04", "2018EF03", "2018Ef03"), found);
	}
}
