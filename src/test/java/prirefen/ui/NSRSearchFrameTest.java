/*
 * Drives the NSR search window without a browser. RecordingFrame keeps each address it would open,
 * and search() types into the nuclide field, fires the search handler and returns the last kept
 * address, or "" when none was kept. Expected addresses are built from nsr.url, which NSRServer
 * points at the local server, and fetch() requests them from that server to check the reference
 * counts it returns. A new frame is built for each test, while the display check, dialog capture
 * and server are set up once.
 */
package prirefen.ui;

import static org.junit.Assert.*;
import static testsupport.SwingDriver.*;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.NSRServer;

public class NSRSearchFrameTest {
	/** The window as it is, but the addresses it hands to the browser are kept. */
	static class RecordingFrame extends NSRSearchFrame {
		private static final long serialVersionUID = 1L;
		/**
		 * The addresses are kept in the order the frame asked to open them.
		 */
		Vector<String> opened = new Vector<String>();

		@Override
		protected void browse(String httpURL) {
			// super is not called, so no browser is launched.
			opened.add(httpURL);
		}
	}

	RecordingFrame frame;

	@BeforeClass
	public static void display() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		closeDialogs();
		NSRServer.start();
	}

	@Before
	public void open() throws Exception {
		dialogMessages.clear();
		onEdt(() -> frame = new RecordingFrame());
	}

	private String search(String nuclide) throws Exception {
		onEdt(() -> {
			find(frame, JTextField.class, f -> true).setText(nuclide);
			frame.searchButtonActionPerformed(null);
		});
		// Earlier searches in the same test leave entries behind, so the newest one is returned.
		// The empty string means the frame opened nothing, as happens after bad input.
		return frame.opened.isEmpty() ? "" : frame.opened.lastElement();
	}

	private String label() {
		// The status label is the one whose text begins with "  ***".
		return find(frame, JLabel.class, l -> l.getText().startsWith("  ***")).getText();
	}

	private static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void oneNuclideOpensItsIndexedSearch() throws Exception {
		String base = System.getProperty("nsr.url");
		// A single nuclide gives an indexed search on its upper-case NUCID.
		assertEquals(base + "?search-type=indexed&nuclide=56FE", search("56Fe"));
		assertTrue(fetch(search("56Fe")).contains("<p>4 reference(s)</p>"));
		// Lower-case n maps to 1NN and p to 1H, and d is searched as well, since its result
		// includes 2013DE02.
		assertEquals(base + "?search-type=indexed&nuclide=1NN", search("n"));
		assertEquals(base + "?search-type=indexed&nuclide=1H", search("p"));
		assertTrue(fetch(search("d")).contains("2013DE02"));
		onEdt(() -> {
			// The first combo box and the first check box add topic=RAD and subject-type=measured,
			// which cut the 56FE count from 4 to 2.
			find(frame, JComboBox.class, c -> true).setSelectedItem("RAD");
			find(frame, JCheckBox.class, c -> true).setSelected(true);
		});
		String url = search("56Fe");
		assertEquals(base + "?search-type=indexed&subject-type=measured&nuclide=56FE&topic=RAD", url);
		assertTrue(fetch(url).contains("<p>2 reference(s)</p>"));
	}

	@Test
	public void manyNuclidesOpenOneKeynumberSearchNewestFirst() throws Exception {
		String base = System.getProperty("nsr.url");
		// A range of nuclides is searched by keynumbers instead, listed newest first.
		String a80 = base + "?search-type=keynumber&key=2022TR03&key=2020OP08&key=2019MN07&key=2016KL06&key=2015QR09";
		assertEquals(a80, search("A=80"));
		assertEquals("  *** See search results are shown in the open brower for 5 reference(s)", label());
		assertTrue(fetch(a80).contains("<p>5 reference(s)</p>"));
		assertEquals(a80, search("A=79-81"));
		assertEquals(a80, search("80"));
		String fe = base + "?search-type=keynumber&key=2022GH04&key=2020CD02&key=2019AB01&key=2018EF03";
		assertEquals(fe, search("Fe"));
		// An element name gives the same address as its symbol.
		assertEquals(fe, search("IRON"));
		assertEquals(base + "?search-type=keynumber&key=2022GH04&key=2021IJ05&key=2020CD02&key=2019AB01&key=2018EF03",
				search("Z=25 to 27"));
		assertEquals(base + "?search-type=keynumber&key=2014NE01&key=2013DE02", search("H"));
	}

	@Test
	public void singleValuesOfAZAndNAreSearched() throws Exception {
		String base = System.getProperty("nsr.url");
		assertEquals(base + "?search-type=keynumber&key=2022GH04&key=2020CD02&key=2019AB01&key=2018EF03", search("Z=26"));
		assertEquals(base + "?search-type=keynumber&key=2022GH04&key=2020CD02&key=2019AB01&key=2018EF03", search("N=30"));
		assertTrue(search("A=80").contains("key=2022TR03"));
	}

	@Test
	public void upperCasePIsPhosphorus() throws Exception {
		// Upper-case P is read as phosphorus, while lower-case p means 1H, as tested above.
		assertEquals(System.getProperty("nsr.url") + "?search-type=keynumber&key=2011PH01", search("P"));
	}

	@Test
	public void badInputShowsItsDialogAndNoMatchSaysSo() throws Exception {
		search("");
		search("A=x");
		search("A=81-79");
		search("Q9");
		// Each bad input raises one dialog, and they arrive in input order.
		assertEquals("[No inputs for search parameters, Invalid A in nuclide field, Invalid A range in nuclide field, "
				+ "Invalid input in nuclide field]", dialogMessages.toString());
		// None of the bad inputs opened an address.
		assertTrue(frame.opened.isEmpty());
		search("A=300");
		// A=300 is accepted as input but finds nothing, so the status label says so and no dialog
		// appears.
		assertEquals("  *** Nothing is searched for. Check inputs", label());
	}
}
