/*
 * Shows a read-only help window describing the nuclide field's query syntax, the value markers and
 * the right-click menus. The constructor builds the HTML page, sizes the window from its arguments
 * and shows it at once, so callers only need to construct it.
 */
package ame.ui;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Help for the nuclide field of the viewer, its markers and its right-click menus.
 */
public class InstructionFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Width and height come from the caller; the constructor also shows the window, so no
	 * setVisible call is needed afterwards.
	 */
	public InstructionFrame(int width, int height) {
		setTitle("How to use");
		// The help is one HTML string, so the pane renders its headings and lists, and characters
		// such as &gt;, &lt; and &amp; must stay escaped to show as symbols.
		JEditorPane pane = new JEditorPane("text/html", "<HTML>"
				+ "<h3>Nuclide field</h3>"
				+ "<p>Type a query and press Enter or left-click <b>Get</b>.</p><ul>"
				+ "<li><b>56Fe</b>, <b>Fe56</b>, <b>56FE</b>: one nuclide, shown as a full record with its isobaric "
				+ "neighbours; <b>n</b>, <b>p</b>, <b>d</b>, <b>t</b>, <b>a</b> for the light particles</li>"
				+ "<li><b>Fe</b> or <b>Z=26</b>: all isotopes of an element; <b>56</b> or <b>A=56</b>: all isobars; "
				+ "<b>N=30</b>: all isotones</li>"
				+ "<li>Ranges and limits: <b>A=54-56</b>, <b>Z&gt;27</b>, <b>N&lt;=30</b></li>"
				+ "<li><b>OR</b>, <b>||</b> or a comma join alternatives (<b>56Fe,56Co</b> shows the records side by "
				+ "side); <b>AND</b> or <b>&amp;</b> ask for all conditions (<b>Z=26 &amp; N=30</b>)</li>"
				+ "<li>After a colon, record names: <b>A=56:SN:QA</b>. Names: QBM, QEC, SN, SP, QA, S2N, S2P, QEP, "
				+ "QBN, Q2B, MASS, ME, BE, Q4B, QDA, QPA, QNA, ORIG, ES (or E), JPI (or J), T, DM; <b>:NB</b> "
				+ "gives all NUBASE records</li>"
				+ "<li>Filters after a colon: <b>EVENA</b>, <b>EVENZ</b>, <b>EVENN</b>, <b>ODDA</b>, <b>ODDZ</b>, "
				+ "<b>ODDN</b> (<b>56Fe:EVENA</b>)</li>"
				+ "<li><b>:CALC</b> adds the deduced values: Q(b-xn), Q(exp) and the pairing gaps Dn, Dp "
				+ "(<b>Fe:CALC</b>)</li>"
				+ "<li>Mass formulas give Q and the masses used: <b>56FE-56CO</b>, <b>65AS=-46806(42)-64GE-p</b> "
				+ "(a mass excess in keV after '='), <b>2*n</b> for several particles</li></ul>"
				+ "<h3>Markers</h3><ul>"
				+ "<li><b>rounded</b>: values rounded as in the AME publication</li>"
				+ "<li><b>#</b>: value from systematics, no experimental value</li>"
				+ "<li><b>(check)</b>: the rounding may differ from the publication; please check it there</li></ul>"
				+ "<h3>Right-click menus</h3><ul>"
				+ "<li>On <b>Get</b>: make an ENSDF Q record for the nuclide and copy it to the clipboard</li>"
				+ "<li>On the panel: update the Q records of an ENSDF file from the selected table, make and copy a "
				+ "Q record, open the Q-value updater</li></ul></HTML>");
		// Editing is switched off so the help text cannot be changed on screen.
		pane.setEditable(false);
		getContentPane().add(new JScrollPane(pane));
		// Disposing on close removes only this help window and leaves the rest of the program
		// running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(width, height);
		setVisible(true);
	}
}
