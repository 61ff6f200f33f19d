package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Drives Swing windows in tests: finds components, runs code on the event thread, and closes the
 * message dialogs the code opens, keeping their messages.
 */
public class SwingDriver {
	/**
	 * Filled on the event thread, read by tests, hence a synchronized list.
	 */
	public static final List<String> dialogMessages = new Vector<String>();
	private static Timer dialogCloser = null;

	/** Starts closing every message dialog as soon as it shows, recording its message. */
	public static synchronized void closeDialogs() {
		// Only one closer is started, and it is never stopped.
		if (dialogCloser != null)
			return;
		// Runs on the event thread every 50 ms; a dialog without an option pane is closed with
		// nothing recorded.
		dialogCloser = new Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> true);
					if (pane != null)
						dialogMessages.add(String.valueOf(pane.getMessage()));
					w.dispose();
				}
		});
		dialogCloser.start();
	}

	/**
	 * invokeAndWait throws when called on the event thread.
	 */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The first component of the type under root that matches, or null. */
	public static <T> T find(Container root, Class<T> type, Predicate<T> matches) {
		// Depth-first; root itself is never tested.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && matches.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, matches);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The newest showing window of the type, or null. */
	public static <T> T window(Class<T> type) {
		T out = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				out = type.cast(w);
		return out;
	}
}
