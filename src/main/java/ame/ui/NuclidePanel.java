package ame.ui;

import ame.base.AMERun;

import ensdfparser.ensdf.SDS2XDX;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * One daughter cell of the Q-value updater chart: the Q-value label of its channel, the nuclide
 * (orange when its AME mass is from systematics) with its AME mass excess, and fields for a new
 * mass excess and its NSR keynumber.
 */
public class NuclidePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public String NUCID;
	public JTextField newMassTextField;
	public JTextField keynoTextField;
	public JPanel displayPanel;
	private JLabel qvLabel;
	private AMERun run;
	// text of the mass field when it was last read, so Enter followed by leaving the field reads it once
	private String readMassText = null;

	public NuclidePanel(String AS, String ZS, String eleName, String qvLabelText, SDS2XDX ameMass, boolean isSystAMEMass, AMERun run) {
		this.run = run;
		// The mass number is joined with the upper-cased element, so "56" and "Fe" give "56FE".
		// This is the key passed on with the new mass.
		NUCID = (AS + eleName).toUpperCase();
		setLayout(new BorderLayout(0, 0));

		qvLabel = new JLabel();
		qvLabel.setHorizontalAlignment(SwingConstants.CENTER);
		qvLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
		// This needs qvLabel to exist, so it must stay after the label is built.
		updateQvValues(qvLabelText);

		JLabel nuclideLabel = new JLabel("<HTML><sup>" + AS + "</sup>" + eleName + "</HTML>");
		nuclideLabel.setHorizontalAlignment(SwingConstants.CENTER);
		nuclideLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		nuclideLabel.setForeground(isSystAMEMass ? Color.ORANGE : Color.BLACK);

		String massText = "";
		// With no AME mass the label stays empty. A systematic mass gets a trailing "#", as in the
		// AME tables.
		if (ameMass != null) {
			massText = "AME: " + ameMass.s() + "(" + ameMass.ds() + ")";
			if (isSystAMEMass)
				massText += "#";
		}
		JLabel ameMassLabel = new JLabel(massText);
		ameMassLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ameMassLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));

		displayPanel = new JPanel(new BorderLayout(0, 0));
		displayPanel.add(qvLabel, BorderLayout.NORTH);
		displayPanel.add(nuclideLabel, BorderLayout.CENTER);
		displayPanel.add(ameMassLabel, BorderLayout.SOUTH);
		add(displayPanel, BorderLayout.CENTER);

		newMassTextField = new JTextField();
		newMassTextField.setColumns(8);
		newMassTextField.setToolTipText("Example, -34567(24), ENSDF-style uncertainty. If empty, mass excess from AME will be used.");
		// Both Enter and losing focus read the field. readMassField skips the second read while
		// the text is unchanged, so one edit gives at most one update or error message.
		newMassTextField.addActionListener(e -> readMassField());
		newMassTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				readMassField();
			}
		});
		keynoTextField = new JTextField();
		keynoTextField.setColumns(6);

		JPanel inputPanel = new JPanel(new BorderLayout(2, 0));
		JLabel massLabel = new JLabel("M.E.");
		massLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
		inputPanel.add(massLabel, BorderLayout.WEST);
		inputPanel.add(newMassTextField, BorderLayout.CENTER);
		JPanel refPanel = new JPanel(new BorderLayout(2, 0));
		refPanel.add(new JLabel("ref"), BorderLayout.WEST);
		refPanel.add(keynoTextField, BorderLayout.CENTER);
		inputPanel.add(refPanel, BorderLayout.SOUTH);
		add(inputPanel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the channel's Q value: red when it comes from a new mass (the text holds " new"), blue
	 * otherwise.
	 */
	public void updateQvValues(String qvLabelText) {
		qvLabel.setText(qvLabelText);
		// The colour depends only on the substring " new", so a caller must put it in the text for
		// Q values from a new mass.
		qvLabel.setForeground(qvLabelText.contains(" new") ? Color.RED : Color.BLUE);
	}

	private void readMassField() {
		// readMassText starts as null and getText never returns null, so the first read always
		// goes through, even for an empty field.
		if (!newMassTextField.getText().equals(readMassText))
			newMassTextFieldResponse();
	}

	/**
	 * Puts the new mass of this nuclide into AMEControl.nuclideNewMassMap, or removes it when the
	 * field is empty, without redrawing the chart.
	 */
	public void newMassTextFieldResponse() {
		// The text is recorded before it is parsed, so invalid input is not reported again until
		// it changes.
		readMassText = newMassTextField.getText();
		String extraMsg = " of " + NUCID;
		String msg = "Error: invalid input for mass-excess value" + extraMsg + ". \nExample: -34567(12) with ENSDF-style uncertainty!";
		QValueUpdaterFrame.readNewMassText(readMassText, NUCID, extraMsg, msg, run, this);
	}
}
