/*
 * Stand-in for the run base class of the ensdfparser library, which cannot be had here.
 * Prints messages to a text component (the messenger), or to standard output while none is set.
 */
package ensdfparser.base;

import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

public abstract class BaseRun<T extends JTextComponent> {
	protected boolean redirectToFile = false;
	protected boolean redirectToMessenger = false;
	protected T messenger = null;

	public abstract String title();
	public abstract String version();
	public abstract String getLogFilePath();
	public abstract void load(Vector<String> lines);
	public abstract String printDeclaration(String indent);
	public abstract String name();
	public abstract String outdir();

	public void init() {
	}

	public void setMessenger(T messenger) {
		this.messenger = messenger;
	}

	public void printMessage(String msg) {
		printMessage(msg, null);
	}

	public void printMessage(String msg, SimpleAttributeSet style) {
		if (messenger == null)
			System.out.println(msg);
		else
			append(messenger.getDocument(), msg, style);
	}

	public void printMessageTextPane(JTextPane pane, String msg, SimpleAttributeSet style) {
		append(pane.getDocument(), msg, style);
	}

	private void append(Document doc, String msg, SimpleAttributeSet style) {
		try {
			doc.insertString(doc.getLength(), msg + "\n", style);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/** Empties the messenger, then prints the title when asked. */
	public void clear(boolean printTitle) {
		if (messenger != null)
			messenger.setText("");
		if (printTitle)
			printMessage(title());
	}

	public void clear() {
		clear(false);
	}
}
