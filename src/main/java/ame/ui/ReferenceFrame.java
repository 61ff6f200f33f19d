/*
 * Shows a fixed window listing the AME and NUBASE publications for the three editions the viewer
 * reads. The constructor builds the HTML list, sizes the window and shows it.
 */
package ame.ui;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Lists the AME and NUBASE evaluations of the three editions the viewer reads.
 */
public class ReferenceFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public ReferenceFrame() {
		setTitle("References");
		// The list is one HTML string rendered by the editor pane; every edition has one AME and
		// one NUBASE paragraph.
		JEditorPane pane = new JEditorPane("text/html", "<HTML><h3>AME and NUBASE evaluations</h3>"
				+ "<p><b>AME2020</b> (2021WA16): M. Wang, W.J. Huang, F.G. Kondev, G. Audi, S. Naimi, "
				+ "Chin Phys C 45, 030003 (2021)</p>"
				+ "<p><b>NUBASE2020</b> (2021KO07): F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, G. Audi, "
				+ "Chin Phys C 45, 030001 (2021)</p>"
				+ "<p><b>AME2016</b> (2017WA10): M. Wang, G. Audi, F.G. Kondev, W.J. Huang, S. Naimi, X. Xu, "
				+ "Chin Phys C 41, 030003 (2017)</p>"
				+ "<p><b>NUBASE2016</b> (2017AU03): G. Audi, F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, "
				+ "Chin Phys C 41, 030001 (2017)</p>"
				+ "<p><b>AME2012</b> (2012WA38): M. Wang, G. Audi, A.H. Wapstra, F.G. Kondev, M. MacCormick, "
				+ "X. Xu, B. Pfeiffer, Chin Phys C 36, 1603 (2012)</p>"
				+ "<p><b>NUBASE2012</b> (2012AU07): G. Audi, F.G. Kondev, M. Wang, B. Pfeiffer, X. Sun, "
				+ "J. Blachot, M. MacCormick, Chin Phys C 36, 1157 (2012)</p></HTML>");
		// Editing is off so the list stays as written.
		pane.setEditable(false);
		getContentPane().add(new JScrollPane(pane));
		// Closing disposes only this window and does not exit the program.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(600, 795);
		setVisible(true);
	}
}
