/*
 * The keynumber checker's window. ENSDF files and an optional keynumber list are loaded into one
 * Run that is kept across clicks. Check copies the check boxes and the output folder into the
 * static KeynumberControl and Setup fields, then calls startCheck and writeOutputs on a background
 * thread. Reset clears the Run, turns the list mode off and empties the messages.
 */
package privafen.main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The window of the keynumber checker: load ENSDF files and a keynumber list, choose the
 * options and the output folder, check, and read the messages.
 */
public class KeynumberCheckFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * One Run holds everything loaded until reset is pressed, so several load clicks add up before
	 * one check.
	 */
	Run run = new Run();
	JTextArea messageArea = new JTextArea(30, 80);
	/**
	 * The boxes start from KeynumberControl's current flags, which Main.setOptions has already set
	 * from any command-line options.
	 */
	JCheckBox massChainCheckBox = new JCheckBox("mass chain", KeynumberControl.isInputMassChain);
	JCheckBox useNSRFilesCheckBox = new JCheckBox("use NSR files", KeynumberControl.useNSRfiles);
	JCheckBox printDetailsCheckBox = new JCheckBox("print details", KeynumberControl.printDetails);
	/**
	 * The text is read only when check runs, so editing it has no effect until then.
	 */
	JTextField outdirTextField = new JTextField(Setup.outdir, 40);
	JButton checkButton = new JButton("check");

	public KeynumberCheckFrame() {
		setTitle(KeynumberControl.title);
		messageArea.setEditable(false);
		messageArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Run's messages go to this area, both while loading and while checking.
		run.setMessenger(messageArea);

		JButton loadFilesButton = new JButton("load ENSDF file(s)");
		loadFilesButton.addActionListener(e -> {
			// Both choosers open in the output folder, which becomes the last folder typed into
			// the field after any check.
			JFileChooser fc = new JFileChooser(Setup.outdir);
			fc.setMultiSelectionEnabled(true);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				loadENSDFFiles(fc.getSelectedFiles());
		});
		JButton loadListButton = new JButton("load keynumber list");
		loadListButton.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(Setup.outdir);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				loadKeynumberList(fc.getSelectedFile());
		});
		JButton resetButton = new JButton("reset");
		resetButton.addActionListener(e -> reset());
		checkButton.addActionListener(e -> {
			// The button stays disabled while a check runs, so a second check cannot start on the
			// same Run before the first one ends.
			checkButton.setEnabled(false);
			// The check runs off the event thread so the window keeps repainting and shows
			// messages during a long check.
			new Thread(() -> {
				check();
				checkButton.setEnabled(true);
			}).start();
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(loadFilesButton);
		buttons.add(loadListButton);
		buttons.add(checkButton);
		buttons.add(resetButton);
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(massChainCheckBox);
		options.add(useNSRFilesCheckBox);
		options.add(printDetailsCheckBox);
		JPanel outdir = new JPanel(new FlowLayout(FlowLayout.LEFT));
		outdir.add(new JLabel("output folder"));
		outdir.add(outdirTextField);
		JPanel top = new JPanel(new GridLayout(3, 1));
		top.add(buttons);
		top.add(options);
		top.add(outdir);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
		// Closing this window ends the whole program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
	}

	void loadENSDFFiles(File[] files) {
		run.loadENSDFFiles(files);
		for (File f : files)
			run.printMessage("Loaded " + f.getAbsolutePath());
	}

	void loadKeynumberList(File f) {
		run.loadInputKeynumberList(f);
		// Loading a list switches the checker to list mode; only reset switches it back off.
		KeynumberControl.isUseInputKeynumberList = true;
		run.printMessage("Loaded keynumber list " + f.getAbsolutePath());
	}

	/** Checks the loaded files with the chosen options and writes the reports. */
	void check() {
		// The options are taken from the boxes at check time, not when a box is clicked.
		KeynumberControl.isInputMassChain = massChainCheckBox.isSelected();
		KeynumberControl.useNSRfiles = useNSRFilesCheckBox.isSelected();
		KeynumberControl.printDetails = printDetailsCheckBox.isSelected();
		// The trimmed field text replaces Setup.outdir before the reports are written.
		Setup.outdir = outdirTextField.getText().trim();
		// startCheck must come before writeOutputs, which writes the results that startCheck
		// produced.
		run.startCheck();
		run.writeOutputs();
	}

	/** Drops the loaded files, the list and the results. */
	void reset() {
		// After reset, the check uses no list until a new one is loaded.
		run.resetCheck();
		KeynumberControl.isUseInputKeynumberList = false;
		messageArea.setText("");
	}
}
