/*
 * Exercises the Q-value updater window, where new mass excesses are entered and new Q values are
 * derived from them. Each test gets a fresh QValueUpdaterFrame built with an empty string, after
 * which the chart shows 65As. The static AMEControl new-mass map and error limit are reset
 * beforehand, because both outlive any frame. Private text fields are reached by reflection, and
 * chart cells are NuclidePanel instances found by NUCID. Inputs go from the mass and keynumber
 * fields through the response methods, "calculate" fills the result pane, and
 * makeQCommentMouseClicked writes Q lines to the clipboard and the message pane.
 */
package ame.ui;

import static org.junit.Assert.*;
import static testsupport.SwingDriver.*;

import ame.base.AMEControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class QValueUpdaterFrameTest {
	QValueUpdaterFrame frame;

	@BeforeClass
	public static void display() {
		// The class is skipped without a display, because every test builds a frame.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		closeDialogs();
	}

	@Before
	public void open() throws Exception {
		// Entered masses are kept in this static map across chart changes, as a later test shows,
		// so it must be emptied or one test's masses would appear in the next.
		AMEControl.allNuclideNewMassMap.clear();
		// One test raises the limit to 99 through the popup, so the limit is set back to 35 before
		// every test.
		AMEControl.errorLimit = 35;
		dialogMessages.clear();
		onEdt(() -> {
			frame = new QValueUpdaterFrame("");
			frame.setVisible(true);
		});
	}

	@After
	public void close() {
		frame.dispose();
	}

	private JTextComponent field(String name) throws Exception {
		// getDeclaredField reads the frame's private fields by name. A renamed field fails here
		// with NoSuchFieldException. The cast covers both text fields and text panes.
		java.lang.reflect.Field f = QValueUpdaterFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (JTextComponent) f.get(frame);
	}

	private String result() throws Exception {
		return field("resultTextPane").getText();
	}

	private String messages() throws Exception {
		return field("messageTextPane").getText();
	}

	/**
	 * NUCIDs are matched exactly in their upper-case form, such as "64GE". The result is null when
	 * the chart has no such cell.
	 */
	private NuclidePanel cell(String NUCID) {
		return find(frame, NuclidePanel.class, p -> p.NUCID.equals(NUCID));
	}

	private void setMainMass(String mass, String keyno) throws Exception {
		// The mass and reference are set and the response method is called in one event-thread
		// task, so the response reads both new values. Reflection exceptions are rethrown
		// unchecked inside the task.
		onEdt(() -> {
			try {
				field("mainNuclideMassTextField").setText(mass);
				field("mainMassRefTextField").setText(keyno);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			frame.mainNuclideMassTextFieldResponse();
		});
	}

	private void setCellMass(String NUCID, String mass, String keyno) throws Exception {
		onEdt(() -> {
			// The cell is looked up again for each step rather than kept.
			cell(NUCID).newMassTextField.setText(mass);
			cell(NUCID).keynoTextField.setText(keyno);
			cell(NUCID).newMassTextFieldResponse();
		});
	}

	private void click(String text) throws Exception {
		onEdt(() -> find(frame, AbstractButton.class, b -> text.equals(b.getText())).doClick());
	}

	private void show(String nuclide) throws Exception {
		onEdt(() -> {
			try {
				field("inputNuclideTextField").setText(nuclide);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			frame.displayDiagram();
		});
	}

	private String makeLines() throws Exception {
		// The clipboard is read only after the task returns, so it holds the lines just made.
		onEdt(() -> frame.makeQCommentMouseClicked());
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	private void rightClick(Component c) throws Exception {
		// A synthetic click with button 3 and popupTrigger set, with no modifier flags. It is used
		// on the "make Q ENSDF lines" button.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
	}

	/** Right-clicks the middle of c on the screen, as a user does. */
	private void rightClickOnScreen(Component c) throws Exception {
		// The position is read on the event thread because location and size are Swing state. A
		// Point is used as a mutable holder because the lambda cannot assign a local variable.
		Point p = new Point();
		onEdt(() -> p.setLocation(c.getLocationOnScreen().x + c.getWidth() / 2, c.getLocationOnScreen().y + c.getHeight() / 2));
		// Robot sends real input events, so the cell's own popup handling runs just as for a user.
		// With autoWaitForIdle each step waits until the event queue is empty, so the popup is
		// showing before clickMenu looks for it.
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
	}

	private void clickMenu(Class<? extends AbstractButton> type, String text) throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				AbstractButton item = find(w, type, m -> text.equals(m.getText()));
				// Hidden popups from earlier clicks can still be listed in Window.getWindows, so
				// only a showing item is clicked.
				if (item != null && item.isShowing()) {
					item.doClick();
					return;
				}
			}
		});
	}

	@Test
	public void chartShowsDaughtersWithTheirAMEMassesAndQValues() throws Exception {
		assertTrue(result().startsWith("<< Q values of 65As >>\n**Existing values from AME:"));
		assertTrue(result().contains("S(p)= -90(80)"));
		assertTrue(find(cell("64GE").displayPanel, JLabel.class, l -> l.getText().equals("AME: -54315.5(37)")) != null);
		assertNotNull(find(cell("64AS").displayPanel, JLabel.class, l -> l.getForeground().equals(Color.ORANGE)));
		// The 64AS label's AME value ends with '#', and the assertion above finds an orange label
		// in the same cell.
		assertTrue(find(cell("64AS").displayPanel, JLabel.class, l -> l.getText().startsWith("AME: ")).getText().endsWith("#"));
		// Showing another nuclide rebuilds the chart around it, so 55MN becomes a cell.
		show("56Fe");
		assertTrue(result().startsWith("<< Q values of 56Fe >>"));
		assertNotNull(cell("55MN"));
	}

	@Test
	public void newMainMassGivesNewQValues() throws Exception {
		setMainMass("-46806(42)", "2024Ab11");
		click("calculate");
		assertTrue(result().contains("**New values from new mass(es):"));
		// The new S(p) is printed next to the AME value it replaces.
		assertTrue(result().contains("S(p)= -221(42)       AME=-90(80)"));
		assertTrue(result().contains("M.E.(65As) = -46806(42)"));
		assertTrue(result().contains("Other Q values to update:"));
		JLabel sp = find(cell("64GE").displayPanel, JLabel.class, l -> l.getText().contains("=-22E1(4) new"));
		// A Q value that comes from a new mass is shown in red in its cell, marked "new".
		assertEquals(Color.RED, sp.getForeground());
	}

	@Test
	public void qValueBetweenTwoNewMassesUsesBothAndTheMassesFollowTheChart() throws Exception {
		setMainMass("-46806(42)", "2024Ab11");
		setCellMass("64GE", "-54320(5)", "2023Ab01");
		click("calculate");
		// With 64Ge changed from -54315.5 to -54320 keV, S(p) = M(64Ge) + M(p) - M(65As) drops by
		// about 4.5 keV, from -221(42) to -225(42).
		assertTrue(result().contains("S(p)= -225(42)"));
		// This click needs a real screen; clickMenu then picks the visible "set as main nuclide"
		// item.
		rightClickOnScreen(cell("64GE").displayPanel);
		clickMenu(JMenuItem.class, "set as main nuclide");
		assertTrue(result().startsWith("<< Q values of 64Ge >>"));
		// The 64Ge mass moves into the main field when 64Ge becomes the main nuclide. Showing 65As
		// again restores both masses, which is why open() clears the static map.
		assertEquals("-54320(5)", field("mainNuclideMassTextField").getText());
		show("65As");
		assertEquals("-46806(42)", field("mainNuclideMassTextField").getText());
		assertEquals("-54320(5)", cell("64GE").newMassTextField.getText());
	}

	@Test
	public void qLinesCiteTheNewMassesAndFollowTheUncertaintyLimit() throws Exception {
		setMainMass("-46806(42)", "2024Ab11");
		click("calculate");
		String lines = makeLines();
		// With the limit at 35, the uncertainty 42 is too large to keep, so -221(42) is written
		// one digit coarser as -22E1 4, and -2096(57) as -210E1 6.
		assertTrue(lines.startsWith(" 65AS  Q -13920    SY 15480  SY -22E1  4 -210E1  6     2021WA16"));
		assertTrue(lines.contains("Deduced by the evaluator using mass excesses of -46806 {I42} for"));
		assertTrue(messages().contains(" 65AS  Q -13920"));
		// The synthetic right-click opens the button's popup of limits, and the radio button "99"
		// is chosen there.
		rightClick(find(frame, AbstractButton.class, b -> "make Q ENSDF lines".equals(b.getText())));
		clickMenu(javax.swing.JRadioButton.class, "99");
		assertEquals(99, AMEControl.errorLimit);
		// At 99 both uncertainties fit, so the fields become -221 42 and -2096 57.
		assertTrue(makeLines().startsWith(" 65AS  Q -13920    SY 15480  SY -221   42 -2096  57    2021WA16"));
	}

	@Test
	public void badInputsGiveTheirMessagesAndNoLines() throws Exception {
		// An empty reference gives only a warning in the message pane, and no Q-record lines are
		// made.
		setMainMass("-46806(42)", "");
		click("calculate");
		makeLines();
		assertTrue(messages().contains("***Warning: empty reference for main input new mass of 65AS."));
		assertFalse(messages().contains("Make Q-record lines"));
		// "2024A" is rejected as an NSR keynumber, and the error goes to the message pane.
		setMainMass("-46806(42)", "2024A");
		makeLines();
		assertTrue(messages().contains("***Error: invalid input of NSR keynumber <2024A> for input new mass of 65AS."));
		setMainMass("abc", "");
		// A non-numeric mass raises a dialog at once from the response method. Index 0 works
		// because the list was cleared in open() and the steps above wrote only to the message
		// pane.
		assertTrue(dialogMessages.get(0).startsWith("Error: invalid input for mass-excess value of 65AS."));
		onEdt(() -> {
			try {
				field("inputNuclideTextField").setText("");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Clearing the nuclide field and then making lines gives the empty-input dialog.
			frame.makeQCommentMouseClicked();
		});
		assertTrue(dialogMessages.contains("Empty nuclide input!"));
	}

	@Test
	public void unsuppressedSystematicNewQValuesReachTheLines() throws Exception {
		setMainMass("-46806(42)", "2024Ab11");
		click("calculate");
		// Before this click the first two Q fields carry SY marks. Clicking the button makes them
		// carry new values with uncertainties, -1379E1 30 and 1534E1 21.
		click("suppress SYS new Q-Values");
		assertTrue(makeLines().startsWith(" 65AS  Q -1379E1   30 1534E1 21 -22E1  4 -210E1  6"));
	}

	@Test
	public void otherQValuesUseBothNewMasses() throws Exception {
		setMainMass("-46806(42)", "2024Ab11");
		setCellMass("64GE", "-54320(5)", "2023Ab01");
		setCellMass("64GA", "-58840(10)", "2023Ab01");
		setCellMass("65GE", "-56470(20)", "2023Ab01");
		click("calculate");
		String s = result();
		// Q values that depend on two new masses are grouped under both names. Q(ec)(64Ge) =
		// -54320 - (-58840) = 4520, with uncertainty sqrt(5^2 + 10^2) ≈ 11.
		assertTrue(s.contains("**For new masses of 64Ge, 64Ga\n     Q(ec)(64Ge)= 4520(11)"));
		assertTrue(s.contains("**For new masses of 65Ge, 65As"));
		// Q(b)(65Ge) involves two new masses, so it must not also be listed under 65As alone.
		assertFalse(s.contains("**For new mass of 65As\n      Q(b)(65Ge)"));
	}

	@Test
	public void mainMassIsFoundWhateverFormTheNuclideIsTypedIn() throws Exception {
		// The nuclide typed symbol-first still keys the main mass to 65As.
		show("As65");
		setMainMass("-46806(42)", "2024Ab11");
		click("calculate");
		assertTrue(result().contains("M.E.(65As) = -46806(42)"));
		assertTrue(result().contains("S(p)= -221(42)"));
	}
}
