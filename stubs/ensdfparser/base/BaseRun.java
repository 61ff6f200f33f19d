/*
 * Stand-in for the run base class of the ensdfparser library, which cannot be had here.
 * Prints messages to a text component (the messenger), or to standard output while none is set.
 */
package ensdfparser.base;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
	protected String dirSeparator = File.separator;
	protected String logFilename = "log.txt";

	public abstract String title();
	public abstract String version();
	public abstract String getLogFilePath();
	public abstract void load(Vector<String> lines);
	public abstract String printDeclaration(String indent);
	public abstract String name();
	public abstract String outdir();

	public void init() {
	}

	/** The number of input files; subclasses keep it where they need it. */
	public void setNFiles(int n) {
	}

	public void setMessenger(T messenger) {
		this.messenger = messenger;
	}

	public void printMessage(String msg) {
		printMessage(msg, null);
	}

	/** To the messenger, or to standard output while none is set; also to the log file when redirectToFile. */
	public void printMessage(String msg, SimpleAttributeSet style) {
		if (messenger == null)
			System.out.println(msg);
		else
			append(messenger.getDocument(), msg, style);
		if (redirectToFile)
			try (FileWriter log = new FileWriter(getLogFilePath(), true)) {
				log.write(msg + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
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
