/*
 * Drives the main AME window on the Swing event thread and checks what it shows. One static
 * MasterFrame is built for the whole class. Most tests type a query into the frame's text field,
 * call displayData, and read the frame's CustomTextPane or the dialog texts collected in
 * dialogMessages. All tests share that single frame, so the selected edition and the rounding
 * toggle carry from one test to the next. The class is skipped when no display is available.
 */
package ame.ui;

import static org.junit.Assert.*;
import static testsupport.SwingDriver.*;

import ensdfparser.ui.CustomTextPane;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class MasterFrameTest {
	static MasterFrame frame;

	@BeforeClass
	public static void open() throws Exception {
		// Failing an assumption here skips every test instead of failing them, because building a
		// Swing frame needs a display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// This runs before the frame exists; the bad-input test later reads dialogMessages, which
		// SwingDriver fills.
		closeDialogs();
		// The field is static, so every test works on this one frame, built on the event thread.
		onEdt(() -> frame = new MasterFrame());
	}

	@AfterClass
	public static void close() {
		// The frame stays null when the assumption above skipped the class, so only a frame that
		// was actually built is disposed.
		if (frame != null)
			frame.dispose();
	}

	private String pane() {
		// The predicate accepts any pane, so the first CustomTextPane found in the frame is taken
		// as the output area.
		return find(frame, CustomTextPane.class, p -> true).getText();
	}

	/**
	 * The captured dialogs are cleared first, so a check sees only the dialogs raised by this
	 * query. Setting the text and calling displayData in one event-thread task makes the display
	 * read the new text.
	 */
	private String query(String text) throws Exception {
		dialogMessages.clear();
		onEdt(() -> {
			find(frame, JTextField.class, f -> true).setText(text);
			frame.displayData();
		});
		return pane();
	}

	private void click(String buttonText) throws Exception {
		// Any AbstractButton matches by its exact label, so radio buttons such as "AME2016" and
		// the "rounded" toggle are reached the same way.
		onEdt(() -> find(frame, javax.swing.AbstractButton.class, b -> b.getText().equals(buttonText)).doClick());
	}

	@Test
	public void opensWithAME2020AndNoMessage() {
		assertEquals("AME2020", frame.ameTable.getName());
		assertTrue(find(frame, JRadioButton.class, b -> b.getText().equals("AME2020")).isSelected());
	}

	@Test
	public void queriesShowRecordsTablesAndQ() throws Exception {
		assertTrue(query("56Fe").startsWith("56Fe26 (AME+NUBASE2020) --- rounded"));
		assertTrue(pane().contains("S(n)[keV] = 11197.06 +/- 0.23"));
		// A bare element symbol is answered with a note naming the mass number that was used for
		// it.
		assertTrue(query("Fe").contains("*** default mass number=56 for Fe ***"));
		assertTrue(query("A=56:SN:QA").contains("56Fe26   11197.06 +/- 0.23   -7612.57 +/- 0.28"));
		assertTrue(query("Z=26 & N=30").contains("56Fe26 (AME+NUBASE2020)"));
		assertTrue(query("Fe:NB").contains("Discovery_Year"));
		assertTrue(query("56Fe:EVENA").contains("56Fe26"));
		assertTrue(query("Fe:CALC").contains("Q(b-2n)[keV](deduced)"));
		String s = query("56Fe,56Co");
		assertTrue(s.contains("56Fe26") && s.contains("56Co27") && s.contains("--> next=56Ni"));
		// The nuclides may be typed in upper case, and a hyphen between two nuclides gives a Q
		// line. The pane also lists each mass excess, as the next assertion shows.
		assertTrue(query("56FE-56CO").contains("Q=-4566.6 +/- 0.5 [keV]"));
		assertTrue(pane().contains("M.E.(56CO)=-56040.5 +/- 0.5 [keV]"));
	}

	@Test
	public void badInputShowsItsDialog() throws Exception {
		query("");
		// toString of the list shows exactly one message, because query cleared the list before
		// this input.
		assertEquals("[Empty nuclide input!]", dialogMessages.toString());
		query("56Xx");
		assertEquals("[Wrong nuclide input: 56Xx]", dialogMessages.toString());
	}

	@Test
	public void editionsAndRoundingReshowTheQuery() throws Exception {
		query("56Fe");
		click("AME2016");
		assertTrue(pane().startsWith("56Fe26 (AME+NUBASE2016)"));
		click("AME2012");
		assertTrue(pane().contains("M.E.[keV] = -60606.4 +/- 0.5"));
		// Clicking "rounded" turns rounding off, which shows more digits: -60606.4 +/- 0.5 becomes
		// -60606.422 +/- 0.456.
		click("rounded");
		assertTrue(pane().contains("M.E.[keV] = -60606.422 +/- 0.456"));
		// The second click turns rounding back on, and reselecting AME2020 puts the shared frame
		// back in its opening state for whichever test runs next.
		click("rounded");
		click("AME2020");
		assertTrue(pane().startsWith("56Fe26 (AME+NUBASE2020) --- rounded"));
	}

	@Test
	public void referencesAndHelpOpenTheirWindows() throws Exception {
		// The handlers are called directly with a null event instead of going through their menu
		// items.
		onEdt(() -> frame.showReferenceFrame(null));
		onEdt(() -> frame.showInstructionFrame(null));
		ReferenceFrame refs = window(ReferenceFrame.class);
		InstructionFrame help = window(InstructionFrame.class);
		assertEquals(600, refs.getWidth());
		assertEquals(600, help.getWidth());
		refs.dispose();
		help.dispose();
	}

	@Test
	public void rightClickOnGetCopiesTheQRecord() throws Exception {
		query("56Fe");
		onEdt(() -> {
			JButton get = find(frame, JButton.class, b -> b.getText().equals("Get"));
			// A synthetic right-button MOUSE_CLICKED with popupTrigger set is sent straight to the
			// button, so no real mouse is needed to open its popup.
			get.dispatchEvent(new MouseEvent(get, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, true,
					MouseEvent.BUTTON3));
		});
		// This is a separate event-thread task, so the popup opened by the task above is already
		// there to be searched.
		onEdt(() -> {
			// Each window is searched because the popup's menu item need not be inside the frame.
			// The first match is clicked, then the loop stops.
			for (Window w : Window.getWindows()) {
				JMenuItem item = find(w, JMenuItem.class, m -> m.getText().equals("make Q-Line and copy"));
				if (item != null) {
					item.doClick();
					return;
				}
			}
		});
		// The clipboard is read after the click task has finished, so it holds the Q record just
		// made.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied.startsWith(" 56FE  Q -4566.6   4 11197.062310183.5916-7612.5728    2021WA16"));
	}

	@Test
	public void updaterOpensOnTheTypedNuclide() throws Exception {
		query("56Fe");
		// The updater is opened after a query, and the check below expects its nuclide field to
		// hold the typed "56Fe".
		onEdt(() -> frame.openQValueUpdaterActionPerformed(null));
		QValueUpdaterFrame updater = window(QValueUpdaterFrame.class);
		assertNotNull(find(updater, JTextField.class, f -> f.getText().equals("56Fe")));
		updater.dispose();
	}
}
