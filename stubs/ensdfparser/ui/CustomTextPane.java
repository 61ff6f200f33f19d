/*
 * Stand-in for the text pane of the ensdfparser library, which cannot be had here.
 * A JTextPane whose copy, paste, cut and delete actions can each be switched off.
 */
package ensdfparser.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.text.DefaultEditorKit;

public class CustomTextPane extends JTextPane {
	private static final long serialVersionUID = 1L;

	private static final Action DISABLED = new AbstractAction() {
		private static final long serialVersionUID = 1L;
		{
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
		}
	};

	public void setCopyEnabled(boolean enabled) {
		setActionsEnabled(enabled, name(TransferHandler.getCopyAction()), DefaultEditorKit.copyAction);
	}

	public void setPasteEnabled(boolean enabled) {
		setActionsEnabled(enabled, name(TransferHandler.getPasteAction()), DefaultEditorKit.pasteAction);
	}

	public void setCutEnabled(boolean enabled) {
		setActionsEnabled(enabled, name(TransferHandler.getCutAction()), DefaultEditorKit.cutAction);
	}

	public void setDeleteEnabled(boolean enabled) {
		setActionsEnabled(enabled, DefaultEditorKit.deleteNextCharAction, DefaultEditorKit.deletePrevCharAction);
	}

	private static String name(Action action) {
		return (String) action.getValue(Action.NAME);
	}

	// a disabled action is shadowed in this pane's own action map; enabling removes the shadow
	private void setActionsEnabled(boolean enabled, String... names) {
		for (String name : names) {
			if (enabled)
				getActionMap().remove(name);
			else
				getActionMap().put(name, DISABLED);
		}
	}
}
