/*
 * Swing window for looking up entries in atomic-mass tables and printing them into a styled text
 * pane. The constructor creates an AMERun, builds the panels, loads the 2020 table as ameTable and
 * routes run's messages to the pane. Enter in the nuclide field, the Get button, the rounding box
 * and the table radio buttons all call displayData. displayData reads the shared fields ameTable,
 * rounded and prevInput, parses the query, and has run print either one full record or a list.
 * Right-click menus offer rewriting Q-values in an ENSDF file, copying Q-record lines to the
 * clipboard, and opening a Q-value updater window.
 */
package ame.ui;

import ame.base.AMEEntry;
import ame.base.AMERun;
import ame.base.AMETable;
import ame.base.HeaderParser;
import ame.base.Setup;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.nds.util.Str;
import ensdfparser.ui.CustomTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Main window holding one AMERun and the table it currently shows; all lookups and menu actions go
 * through the run field.
 */
public class MasterFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	private JPanel tableOptionPanel;
	private JPanel inputPanel;
	private JButton getDataButton;
	private JRadioButton AME2016RadioButton;
	private JRadioButton AME2012RadioButton;
	private ButtonGroup tableOptionbuttonGroup;
	private JPopupMenu popupMenu;
	private JLabel titleLabel;
	private JLabel nuclideLabel;
	private JTextField nuclideTextField;
	private JCheckBox roundedCheckBox;
	private JSplitPane splitPane;
	private JPanel outputPanel;
	private CustomTextPane textPane;
	private JScrollPane scrollPane;
	/**
	 * Loads the tables and formats output; after setMessenger its printMessage calls write into
	 * textPane.
	 */
	AMERun run;
	/**
	 * Table used by every lookup; set by the constructor and replaced by the radio-button
	 * listeners, which also pass it to run.setAME.
	 */
	AMETable ameTable;
	/**
	 * Mirrors roundedCheckBox and is passed to every print call on run, so toggling the box
	 * changes all later output.
	 */
	boolean rounded = true;
	private JPanel topPanel;
	private Color titleColor;
	private JRadioButton AME2020RadioButton;
	private JLabel subtitleLabel;
	private JLabel quemarkLabel;
	/**
	 * Width the frame returns to after a single-record display; list output may widen it.
	 */
	private int defaultWidth = 430;
	/**
	 * Height used as both minimum and maximum height in initComponents.
	 */
	private int defaultHeight = 795;
	/**
	 * Last non-empty query; when a new query differs, run's unknown-nuclide map is cleared so
	 * names gathered for earlier input are dropped.
	 */
	private String prevInput = "";

	/**
	 * Any exception during setup is printed; a failed table load leaves ameTable null and the
	 * frame may be only partly built.
	 */
	public MasterFrame() {
		try {
			// run must exist before initComponents, because the title tooltip there calls
			// run.version().
			run = new AMERun();
			initComponents();
			nuclideTextField.requestFocus();
			rounded = true;
			// The AME2020 button is already selected before its listener is attached, so no
			// listener loads a table at startup; this call supplies the first table.
			ameTable = run.loadAME2020();

			StyledDocument doc = textPane.getStyledDocument();
			addStylesToDocument(doc);

			// Until this call, run has no pane to print into; it comes after the styles are
			// registered on the document.
			run.setMessenger(textPane);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the title row, the table-option row, the input row and the output pane, and stacks
	 * the middle rows over the output in a split pane.
	 */
	private void initComponents() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		int width = defaultWidth;
		int height = defaultHeight;

		int topPanelH = 55;
		int tableOptionPanelH = 30;
		int inputPanelH = 40;
		int titleBarH = 30;

		setSize(width, height);
		setMinimumSize(new Dimension(width, height));
		setMaximumSize(new Dimension(2000, height));
		// Output height is what is left of the frame height after the fixed rows: 795 - 30 - 55 -
		// 30 - 40 = 640 pixels.
		int outputPanelH = height - titleBarH - topPanelH - tableOptionPanelH - inputPanelH;
		// ===== topPanel =====
		{
			topPanel = new JPanel();
			topPanel.setPreferredSize(new Dimension(width, topPanelH));
			// Shared by both title labels so hovering either shows the run's version.
			String tooltipText = "**AME+NUBASE retrieval " + run.version() + "**";
			titleColor = new Color(65, 105, 225);
			topPanel.setLayout(new BorderLayout(0, 0));
			{
				titleLabel = new JLabel("Atomic Mass Table");
				// Clicks on the title labels and on the option and input panels go to
				// frameMouseClicked, which reacts only to a right click.
				titleLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						frameMouseClicked(e);
					}
				});
				titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
				titleLabel.setToolTipText(tooltipText);
				titleLabel.setForeground(titleColor);
				titleLabel.setFont(new Font("Arial", Font.BOLD, 25));
				topPanel.add(titleLabel, BorderLayout.CENTER);
			}
			cp.add(topPanel, BorderLayout.NORTH);
			{
				subtitleLabel = new JLabel("+NUBASE");
				subtitleLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						frameMouseClicked(e);
					}
				});
				subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
				subtitleLabel.setToolTipText(tooltipText);
				subtitleLabel.setForeground(titleColor);
				subtitleLabel.setFont(new Font("Arial", Font.BOLD, 18));
				topPanel.add(subtitleLabel, BorderLayout.SOUTH);
			}
		}

		// ===== mainPanel =====
		{
			mainPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			mainPanel.setLayout(layout);

			// ===== tableOptionPanel =====
			{
				tableOptionPanel = new JPanel();
				tableOptionPanel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						frameMouseClicked(e);
					}
				});
				tableOptionPanel.setPreferredSize(new Dimension(width, tableOptionPanelH));
				{// radio buttons
					{
						AME2016RadioButton = new JRadioButton("AME2016");
						AME2016RadioButton.setToolTipText(
								"<HTML><span style=\"color:blue\"><b>AME2016</b></span> (2017WA10): M.Wang,"
										+ " G.Audi, F.G.Kondev, W.J.Huang, S.Naimi, X.Xu,  Chin Phys C 41, 030003 (2017)"
										+ "<br><span style=\"color:blue\"><b>NUBASE2016</b></span> "
										+ "(2017AU03): G.Audi, F.G.Kondev, M.Wang, W.J.Huang, S.Naimi, Chin Phys C 41, 030001 (2017)</HTML>");
						AME2016RadioButton.setEnabled(true);
					}
					{
						AME2012RadioButton = new JRadioButton("AME2012");
						AME2012RadioButton.setToolTipText(
								"<HTML><span style=\"color:blue\"><b>AME2012</b></span> (2012WA38):"
										+ " M.Wang, G.Audi, A.H.Wapstra, F.G.Kondev, M.MacCormick, X.Xu, B.Pfeiffer, "
										+ "Chin Phys C 36, 1603 (2012)<br><span style=\"color:blue\"><b>NUBASE2012</b></span> "
										+ "(2012AU07): G.Audi, F.G.Kondev, M.Wang, B.Pfeiffer, X.Sun, J.Blachot, M.MacCormick, "
										+ "Chin Phys C 36, 1157 (2012)</HTML>");
						AME2012RadioButton.setEnabled(true);
					}
					{
						AME2020RadioButton = new JRadioButton("AME2020");
						AME2020RadioButton.setToolTipText(
								"<HTML><span style=\"color:blue\"><b>AME2020</b></span> (2021WA16): "
										+ "M. Wang, W.J. Huang, F.G. Kondev, G. Audi, S. Naimi, Chin Phys C 45, 030003 (2021)"
										+ "<br><span style=\"color:blue\"><b>NUBASE2020</b></span> "
										+ "(2021KO07): F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, G. Audi, "
										+ "Chin Phys C 45, 030001 (2021)</HTML>");
						AME2020RadioButton.setEnabled(true);
						// Set before the listener at 220 is added, so this selection triggers no
						// reload or display.
						AME2020RadioButton.setSelected(true);
					}
				}
				// The group keeps one button selected; choosing one deselects another, and that
				// deselection also fires an ItemEvent.
				tableOptionbuttonGroup = new ButtonGroup();

				tableOptionbuttonGroup.add(AME2020RadioButton);
				AME2020RadioButton.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						// Ignores the deselection event so only the newly chosen table is loaded
						// and shown.
						if (((JRadioButton) evt.getSource()).isSelected()) {
							// Loads the table only the first time or when it is empty, then reads
							// it back through run.AME2020() for reuse. displayData then redraws
							// the current query; with an empty field it shows the empty-input
							// dialog.
							if (run.AME2020() == null || run.AME2020().isEmpty()) {
								run.loadAME2020();
							}
							ameTable = run.AME2020();
							run.setAME(ameTable);
							displayData();
						}
					}
				});
				tableOptionbuttonGroup.add(AME2016RadioButton);
				AME2016RadioButton.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						if (((JRadioButton) evt.getSource()).isSelected()) {
							// Same lazy load-and-switch as for AME2020, for the 2016 table.
							if (run.AME2016() == null || run.AME2016().isEmpty()) {
								run.loadAME2016();
							}
							ameTable = run.AME2016();
							run.setAME(ameTable);
							displayData();
						}
					}
				});
				tableOptionbuttonGroup.add(AME2012RadioButton);
				AME2012RadioButton.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						if (((JRadioButton) evt.getSource()).isSelected()) {
							// Same lazy load-and-switch as for AME2020, for the 2012 table.
							if (run.AME2012() == null || run.AME2012().isEmpty()) {
								run.loadAME2012();
							}
							ameTable = run.AME2012();
							run.setAME(ameTable);
							displayData();
						}
					}
				});
				mainPanel.add(tableOptionPanel, BorderLayout.NORTH);

				// Left or right click on the underlined label opens the reference window beside
				// this one.
				JLabel referencesLabel = new JLabel("<HTML><u>References</u></HTML>");
				referencesLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(final java.awt.event.MouseEvent e) {
						showReferenceFrame(e);
					}
				});
				// Items are centred with 5-pixel gaps, in the order they are added: References,
				// then 2020, 2016, 2012.
				tableOptionPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
				referencesLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
				referencesLabel.setForeground(Color.BLUE);
				tableOptionPanel.add(referencesLabel);
				tableOptionPanel.add(AME2020RadioButton);
				tableOptionPanel.add(AME2016RadioButton);
				tableOptionPanel.add(AME2012RadioButton);
			}

			// ===== inputPanel =====
			{
				inputPanel = new JPanel();
				inputPanel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent e) {
						frameMouseClicked(e);
					}
				});
				inputPanel.setPreferredSize(new Dimension(width, inputPanelH));
				{
					nuclideLabel = new JLabel("Nuclide");
					nuclideLabel.setFont(new Font("Arial", Font.BOLD, 20));

				}
				{
					// Returning an unbounded width but the preferred height lets the field stretch
					// sideways in the GroupLayout without growing taller.
					nuclideTextField = new JTextField() {
						@Override
						public Dimension getMaximumSize() {
							return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
						}
					};
					// Pressing Enter in the field runs the same lookup as the Get button.
					nuclideTextField.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							displayData();
						}
					});

				}
				{
					// Clicking the question mark opens the instruction window next to this frame.
					quemarkLabel = new JLabel("?");
					quemarkLabel.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(final java.awt.event.MouseEvent e) {
							showInstructionFrame(e);
						}
					});
					quemarkLabel.setForeground(Color.BLUE);
					quemarkLabel.setFont(new Font("Arial", Font.BOLD, 18));
				}

				nuclideTextField.setPreferredSize(new Dimension(160, 30));
				nuclideTextField.setFont(new Font("Arial", Font.PLAIN, 16));
				mainPanel.add(inputPanel, BorderLayout.CENTER);
				{
					getDataButton = new JButton("Get");
					// A mouse listener is used instead of an action listener so left and right
					// clicks can be told apart.
					getDataButton.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(java.awt.event.MouseEvent evt) {

							// Modifiers are compared for equality, so a click with a modifier key
							// held matches neither branch and does nothing.
							if (evt.getModifiers() == MouseEvent.BUTTON1_MASK) {
								// ------------ left click action ------------
								displayData();
							} else if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
								// ------------ right click action ------------
								JPopupMenu popupMenu = new JPopupMenu();
								popupMenu.setBorder(
										BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, SystemColor.windowText,
												UIManager.getColor("ArrowButton.background")));
								popupMenu.setForeground(SystemColor.windowText);
								popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));

								JMenuItem makeQLineAndCopy = new JMenuItem("make Q-Line and copy");
								makeQLineAndCopy.setToolTipText("Make an ENSDF Q-Line and copy into system clipboard");
								makeQLineAndCopy.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										try {
											makeQLineAndCopyActionPerformed(evt);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								popupMenu.add(makeQLineAndCopy);

								popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
							}
						}
					});
				}
				{
					roundedCheckBox = new JCheckBox("rounded");
					// Checked at start to agree with rounded = true.
					roundedCheckBox.setSelected(true);
					roundedCheckBox.setToolTipText("<HTML>Round values to match those in the AME publication.<br>"
							+ "Please check publication for possible different rounding where indicated.</HTML>");
					// Each toggle copies the box state into rounded and redraws the current query
					// with it.
					roundedCheckBox.addItemListener(new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent arg0) {
							if (((JCheckBox) arg0.getSource()).isSelected()) {
								rounded = true;
							} else {
								rounded = false;
							}
							displayData();
						}

					});
				}

				// Horizontally the row has 27-pixel margins and 5-pixel gaps, and only the text
				// field may grow, up to Short.MAX_VALUE.
				GroupLayout gl_inputPanel = new GroupLayout(inputPanel);
				gl_inputPanel.setHorizontalGroup(gl_inputPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(27).addComponent(nuclideLabel)
								.addGap(5).addComponent(quemarkLabel).addGap(5)
								.addComponent(nuclideTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)

								.addGap(5).addComponent(getDataButton).addGap(5).addComponent(roundedCheckBox)

								.addGap(27)));
				// Each component sits in its own parallel branch with its own top gap (8, 9, 5, 6,
				// 11 pixels) to line them up by hand.
				gl_inputPanel.setVerticalGroup(gl_inputPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(8).addComponent(nuclideLabel)

						)
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(9).addComponent(quemarkLabel))
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(5)
								.addComponent(nuclideTextField, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(6).addComponent(getDataButton))
						.addGroup(gl_inputPanel.createSequentialGroup().addGap(11).addComponent(roundedCheckBox))

				);
				inputPanel.setLayout(gl_inputPanel);
			}
		}

		// ===== outputPanel =====
		{
			outputPanel = new JPanel();
			String textPanelToolTip = "<HTML>"
					+ "# mark indicates calculated value and no experimental value available.<br>"
					+ "If rounded, values match those in the AME publication.<br>"
					+ "Please check publication for possible different rounding where indicated."
					+ "</HTML>";
			// contains is consulted on mouse movement, so the tooltip is switched on only in the
			// outer tenth of each side. For a 400 by 600 pane it shows when x < 40, x > 360, y <
			// 60 or y > 540, leaving the text area free.
			textPane = new CustomTextPane() {
				@Override
				public boolean contains(int x, int y) {
					float W = getWidth();
					float H = getHeight();
					if (x < 0.1 * W || x > 0.9 * W || y < 0.1 * H || y > 0.9 * H) {
						setToolTipText(textPanelToolTip);
					} else {
						setToolTipText(null);
					}
					return super.contains(x, y);
				}
			};
			// Read-only pane with copy allowed and paste, cut and delete disabled.
			textPane.setEditable(false);
			textPane.setMargin(new Insets(5, 5, 5, 5));
			textPane.setCopyEnabled(true);
			textPane.setPasteEnabled(false);
			textPane.setCutEnabled(false);
			textPane.setDeleteEnabled(false);
		}
		{
			scrollPane = new JScrollPane();
			scrollPane.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			scrollPane.setPreferredSize(new Dimension(width, outputPanelH));
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.add(textPane);
			// Makes the pane the viewport's view so it scrolls inside the scroll pane.
			scrollPane.setViewportView(textPane);
		}
		{
			outputPanel.setBorder(BorderFactory.createEmptyBorder());
			outputPanel.setLayout(new BorderLayout(0, 0));
			outputPanel.add(scrollPane);
			scrollPane.setVisible(true);
		}
		{
			// The divider sits 72 pixels down with zero size, leaving no handle; the top holds the
			// 30-pixel option row and 40-pixel input row.
			splitPane = new JSplitPane();
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setDividerLocation(72);
			splitPane.setDividerSize(0);
			splitPane.setTopComponent(mainPanel);
			splitPane.setBottomComponent(outputPanel);
			cp.add(splitPane, BorderLayout.CENTER);
		}
		// Closing this window ends the whole program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame from the preferred sizes, bounded by the minimum of 430 by 795 set
		// earlier.
		pack();
		setVisible(true);
		setLocation(10, 10);
	}

	/**
	 * Opens a ReferenceFrame 2 pixels to the right of this window, aligned with its top edge.
	 */
	protected void showReferenceFrame(MouseEvent e) {
		int width = 600;
		int height = defaultHeight;
		ReferenceFrame frame = new ReferenceFrame();
		frame.setLocation(getLocationOnScreen().x + getWidth() + 2, getLocationOnScreen().y);
	}

	/**
	 * Opens a 600-pixel-wide instruction window with this frame's default height, placed just to
	 * its right.
	 */
	protected void showInstructionFrame(MouseEvent e) {
		int width = 600;
		int height = defaultHeight;
		InstructionFrame frame = new InstructionFrame(width, height);
		frame.setLocation(getLocationOnScreen().x + getWidth() + 2, getLocationOnScreen().y);
	}

	/**
	 * Passes true, so a single match prints its full record.
	 */
	protected void displayAllData() {
		displayData(true);

	}

	/**
	 * Also passes true, so every trigger in this frame prints the full record for a single match.
	 */
	protected void displayData() {
		displayData(true);

	}

	/**
	 * Tries the whole input as an exact nuclide first. Otherwise it splits off colon options, lets
	 * HeaderParser build a candidate list, applies parity filters, and may try a mass formula. One
	 * match with no data names falls through to the single-record print at the end; any other case
	 * prints a list and returns early.
	 */
	protected void displayData(boolean isPrintAll) {
		String NUCID = nuclideTextField.getText().trim();
		// Blank input stops here with a dialog, leaving the pane and prevInput unchanged.
		if (NUCID.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Empty nuclide input!");
			focusNuclideTextField();
			return;
		}
		if (!NUCID.equals(prevInput)) {
			prevInput = NUCID;
			run.AMEUnknownNuclideMap().clear();
		}
		// Title style is bold 18-point in the title colour; list and record text use 14-point
		// Monospaced.
		SimpleAttributeSet titleStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(titleStyle, titleColor);
		StyleConstants.setBold(titleStyle, true);
		StyleConstants.setFontSize(titleStyle, 18);

		SimpleAttributeSet headerStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(headerStyle, "Monospaced");
		StyleConstants.setFontSize(headerStyle, 16);

		SimpleAttributeSet textStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(textStyle, "Monospaced");
		StyleConstants.setFontSize(textStyle, 14);

		// Label for the output heading; "AME2020" is kept only if no button is selected.
		String AMEOption = "AME2020";
		if (AME2012RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2012";
		} else if (AME2016RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2016";
		} else if (AME2020RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2020";
		}
		// An exact hit on the full trimmed text skips all parsing below.
		AMEEntry entry = ameTable.getEntry(NUCID);

		if (entry == null) {
			{
				boolean isWrongInput = false;
				int A = -1;
				int Z = -1;
				int N = -1;
				boolean allEvenOddA = true;
				boolean allEvenOddZ = true;
				boolean allEvenOddN = true;

				boolean evenA = false;
				boolean evenZ = false;
				boolean evenN = false;
				boolean oddA = false;
				boolean oddZ = false;
				boolean oddN = false;

				// The query is uppercased and split on runs of colons. For "co:evena:e", query
				// becomes "CO", evenA is set, and "E" becomes the data name "ES".
				String query = NUCID.toUpperCase();
				String[] temp = query.split("[:]+");
				Vector<String> dataNames = new Vector<String>();

				if (temp.length > 1) {
					query = temp[0];
					String second = temp[1].trim().toUpperCase();
					// Exactly one option equal to NB or starting with NU, e.g. "CO:NUBASE",
					// selects all NUBASE data names and leaves the parity filters off.
					if (temp.length == 2 && (second.equals("NB") || second.startsWith("NU"))) {
						dataNames.addAll(run.copyOfNubaseDataNamesV());
					} else {
						for (int j = 1; j < temp.length; j++) {
							String name = temp[j].trim();
							if (name.isEmpty()) {
								continue;
							}
							name = name.toUpperCase();
							// Short aliases are expanded before matching: E to ES, and J or JP to
							// JPI.
							if (name.equals("E")) {
								name = "ES";
							} else if (name.equals("J") || name.equals("JP")) {
								name = "JPI";
							}
							// An EVEN or ODD option ending in A, Z or N sets that parity flag;
							// other endings are kept as data names. "EVEN" by itself ends in N and
							// acts like EVENN, and repeated names are stored once.
							if (name.startsWith("EVEN")) {
								if (name.endsWith("A")) {
									evenA = true;
								} else if (name.endsWith("Z")) {
									evenZ = true;
								} else if (name.endsWith("N")) {
									evenN = true;
								} else if (!dataNames.contains(name)) {
									dataNames.add(name);
								}
							} else if (name.startsWith("ODD")) {
								if (name.endsWith("A")) {
									oddA = true;
								} else if (name.endsWith("Z")) {
									oddZ = true;
								} else if (name.endsWith("N")) {
									oddN = true;
								} else if (!dataNames.contains(name)) {
									dataNames.add(name);
								}
							} else {
								if (!dataNames.contains(name)) {
									dataNames.add(name);
								}
							}
						}
						// A parity filter applies only when exactly one of even or odd was asked
						// for. EVENA alone gives allEvenOddA false, keeping even A; EVENA with
						// ODDA, or neither, gives true, and nothing is filtered.
						allEvenOddA = (evenA == oddA ? true : false);
						allEvenOddZ = (evenZ == oddZ ? true : false);
						allEvenOddN = (evenN == oddN ? true : false);
					}
				}
				// --------------------------- INPUT ------------------------
				String msg = "";
				// Retries the exact lookup with the options stripped, e.g. "56FE" out of
				// "56FE:ES".
				entry = ameTable.getEntry(query);
				Vector<AMEEntry> entries = new Vector<AMEEntry>();
				boolean isPrintByZ = false;
				boolean isFormula = false;
				int nTypes = 0;
				LinkedHashMap<String, String> filterMap = new LinkedHashMap<String, String>();
				LinkedHashMap<String, Vector<AMEEntry>> filterEntriesMap = new LinkedHashMap<String, Vector<AMEEntry>>();
				ArrayList<Integer> allAs = new ArrayList<Integer>();
				ArrayList<Integer> allZs = new ArrayList<Integer>();
				ArrayList<Integer> allNs = new ArrayList<Integer>();
				if (entry == null) {
					// ---------------------- NOT exact input -------------------
					{
						// The parser reads the query against the current table and returns the
						// candidate nuclides, the filter keys with their AND/OR markers, and the
						// print-mode flags used below.
						HeaderParser hp = new HeaderParser(query, ameTable, run);
						filterMap = hp.filterMap();
						filterEntriesMap = hp.filterEntriesMap();
						allAs = hp.allAs();
						allZs = hp.allZs();
						allNs = hp.allNs();
						Vector<AMEEntry> tempV = hp.nuclidesV();
						isWrongInput = hp.isWrongInput();
						isPrintByZ = hp.isPrintByZ();
						nTypes = hp.nTypes();

						if (tempV.size() > 0) {
							int n = tempV.size();
							// Walks backwards so removing an entry does not shift the ones still
							// to visit; each failed test removes the entry and moves on, so one
							// failing parity is enough to drop it.
							for (int i = n - 1; i >= 0; i--) {
								AMEEntry ae = tempV.get(i);
								int A1 = ae.A();
								int Z1 = ae.Z();
								int N1 = ae.N();
								// If only even A was asked for, odd A is removed; otherwise only
								// odd was asked for, and even A is removed.
								if (!allEvenOddA) {
									if (evenA) {
										if (A1 % 2 != 0) {
											tempV.remove(ae);
											continue;
										}
									} else {
										if (A1 % 2 == 0) {
											tempV.remove(ae);
											continue;
										}
									}
								}
								if (!allEvenOddZ) {
									if (evenZ) {
										if (Z1 % 2 != 0) {
											tempV.remove(ae);
											continue;
										}
									} else {
										if (Z1 % 2 == 0) {
											tempV.remove(ae);
											continue;
										}
									}
								}
								if (!allEvenOddN) {
									if (evenN) {
										if (N1 % 2 != 0) {
											tempV.remove(ae);
											continue;
										}
									} else {
										if (N1 % 2 == 0) {
											tempV.remove(ae);
											continue;
										}
									}
								}
							}
						}
						entries.addAll(tempV);
						// try find reaction of parsable query
						if (temp.length == 1 && isWrongInput) {
							SDS2XDX[] sxA = run.calculateQFromMass(NUCID);
							if (sxA != null && sxA.length > 1) {
								isWrongInput = false;
								isFormula = true;
								double x = 0.0;
								double dx = 0.0;
								String vs = "";
								String us = "";
								String ms = "";
								String dms = "";
								// Slot 0 holds the Q value in keV. Each odd slot stores a mass
								// value and uncertainty, and the next even slot prints that mass
								// with its own mass excess. With five slots: 0 prints Q, 1 is
								// stored, 2 prints Mass and M.E., 3 is stored, 4 prints. A null
								// slot ends the loop.
								for (int k = 0; k < sxA.length; k++) {
									SDS2XDX sx = sxA[k];
									if (sx == null) {
										break;
									}
									x = sx.x();
									dx = sx.dx();
									// Index 0 of the result is the value text and index 1 the
									// uncertainty text, both passed to printAMEEntry with the
									// rounding flag.
									String[] out = AMETable.formatToSDS(x, dx, sx.ds(), 3);
									vs = out[0];
									us = out[1];
									if (k % 2 == 1) {
										ms = vs;
										dms = us;
									} else if (k == 0) {
										msg += sxA[0].ID() + "=" + run.printAMEEntry(vs, us, rounded) + " [keV]\n\n";
									} else {
										msg += "Mass(" + sxA[k].ID() + ")=" + run.printAMEEntry(ms, dms, rounded)
												+ " [micro-u]\n";
										msg += "M.E.(" + sxA[k].ID() + ")=" + run.printAMEEntry(vs, us, rounded)
												+ " [keV]\n\n";
									}
								}
							}
						}
					}
				} else {
					// ------- EXACT input --------------
					entries.add(entry);
				}

				// One candidate and no requested data names becomes the single entry printed after
				// this block.
				if (entries.size() == 1 && dataNames.isEmpty()) {
					entry = entries.get(0);
				} else {
					String extraHeaderLine = "";
					// Per-Z printing of one type goes through printNuclides, with a
					// default-mass-number header when findDefaultA returns a positive number. An
					// empty entries list throws at get(0); the exception is swallowed and msg
					// keeps its earlier value.
					if (isPrintByZ && nTypes == 1) {
						try {
							String En = entries.get(0).En();
							int defaultA = AMETable.findDefaultA(En);
							query = run.printNuclides(entries, dataNames, rounded);
							if (defaultA > 0) {
								String header = "*** default mass number=" + defaultA + " for " + En + " ***";
								query = header + "\n\n" + query;
							}
							msg = query;
						} catch (Exception e) {
						}
					} else if (!isFormula) {

						// With no filter types, fewer than six nuclides and no data names, full
						// records are printed side by side. For more than one nuclide a header is
						// built: "Record" padded to 16 characters, then each nuclide padded to 32,
						// framed by dashes of the same length. Three nuclides give 16 + 96 = 112
						// characters.
						if (nTypes == 0 && entries.size() < 6 && dataNames.size() == 0) {
							// only a few nuclides: print all records side by side
							extraHeaderLine = "";
							if (entries.size() > 1) {
								for (int i = 0; i < entries.size(); i++) {
									AMEEntry ae = entries.get(i);
									String nuc = ae.AS() + ae.element() + ae.ZS();
									extraHeaderLine += String.format("%-32s", nuc);
								}
								if (extraHeaderLine.length() > 0) {
									extraHeaderLine = String.format("%-16s", "Record") + extraHeaderLine;
									String dashes = Str.repeat("-", extraHeaderLine.length());
									extraHeaderLine = dashes + "\n" + extraHeaderLine + "\n" + dashes;
								}
							}
							msg = run.printAMEEntriesAll(entries, rounded);
						} else {
							msg = run.printNuclides(entries, dataNames, rounded);

						}

						// For several filter types and several matches, and when no filter is
						// "AND", the keys are joined with "or" as a heading. Keys K1 and K2 give "
						// or K1 or K2", then "K1 or K2" once the leading "or" is removed. A
						// heading over 20 characters goes on its own indented line.
						if (msg.length() > 0 && nTypes > 1 && entries.size() > 1) {
							boolean hasANDCondition = false;
							for (String key : filterMap.keySet()) {
								if (filterMap.get(key).equals("AND")) {
									hasANDCondition = true;
									break;
								}
							}

							if (!hasANDCondition) {
								String line = "";
								for (String key : filterMap.keySet()) {
									line += " or " + key;
								}
								line = line.trim();
								if (line.startsWith("or")) {
									line = line.substring(2).trim();
								}
								if (line.length() > 0) {
									if (line.length() > 20) {
										msg = "List of nuclides with\n  " + line + "\n" + msg;
									} else {
										msg = "List of nuclides with " + line + "\n" + msg;
									}
								}
							}
						}
					}
					// No output means the input counts as wrong. If filters exist, the first one's
					// entries are still printed alone, and the wrong-input dialog below appears as
					// well.
					if (msg.length() <= 0) {
						isWrongInput = true;
						if (filterMap.size() > 0) {
							Vector<String> keysV = new Vector<String>();
							keysV.addAll(filterMap.keySet());
							String filterStr = keysV.get(0);
							Vector<AMEEntry> tempEntries = filterEntriesMap.get(filterStr);
							msg = run.printNuclides(tempEntries, dataNames, rounded);
							if (msg.length() > 0) {
								msg = "\n List of nuclides with " + filterStr + "\n" + msg;
							}
						}
					}
					// Every list view starts from a cleared pane, with a heading naming the table
					// and whether values are rounded.
					if (msg.length() > 0) {
						try {
							run.clear();
							if (rounded) {
								run.printMessage(AMEOption + " --- rounded", titleStyle);
							} else {
								run.printMessage(AMEOption, titleStyle);
							}
							if (extraHeaderLine.length() > 0) {
								run.printMessage(extraHeaderLine, textStyle);
							}
							run.printMessage(msg, textStyle);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					if (isWrongInput) {
						// The unknown nuclides for the current table are joined with commas and
						// the trailing comma cut off, e.g. "X1,X2," becomes "X1,X2"; without any,
						// a generic wrong-input message is shown.
						Vector<String> unknownNuclidesV = run.AMEUnknownNuclideMap().get(ameTable);
						if (unknownNuclidesV != null && unknownNuclidesV.size() > 0) {
							String nuclides = "";
							for (int k = 0; k < unknownNuclidesV.size(); k++) {
								nuclides += unknownNuclidesV.get(k) + ",";
							}
							int n = nuclides.length() - 1;
							nuclides = nuclides.substring(0, n);
							JOptionPane.showMessageDialog(this,
									nuclides + " not in " + ameTable.getName());
						} else {
							JOptionPane.showMessageDialog(this,
									"Wrong nuclide input: " + NUCID);
						}
					}
					// Widens the frame to fit the longest printed line plus five characters,
					// measured in 14-point Monospaced; a longest line of 80 gives 85 dashes' width
					// in pixels.
					int maxWidth = run.getMaxLineLength() + 5;
					String line = Str.repeat("-", maxWidth);
					Graphics g = getGraphics();
					FontMetrics metrics = g.getFontMetrics(new Font("Monospaced", Font.PLAIN, 14));
					maxWidth = metrics.stringWidth(line);
					g.dispose();
					if (maxWidth > 0) {
						setSize(maxWidth, getHeight());
					}
					focusNuclideTextField();
					return;
				}
			}
		}
		String msg = "";
		// Keeps every character but the last and lowercases the last, e.g. "FE" becomes "Fe";
		// one-character elements are left as they are.
		String element = entry.element();
		int n = element.length();
		if (n > 1) {
			element = element.substring(0, n - 1) + String.valueOf(element.toLowerCase().charAt(n - 1));
		}
		// Heading is A, element and Z followed by the table label, e.g. A=56, FE, Z=26 under 2020
		// gives "56Fe26 (AME+NUBASE2020)".
		msg = entry.A() + element + entry.Z() + " (" + AMEOption + ")";
		if (rounded) {
			msg += " --- rounded";
		}
		try {
			run.clear();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		run.printMessage(msg, titleStyle);
		// A 57-dash rule separates the heading from the record.
		run.printMessage(Str.repeat("-", 57));
		String data = "";
		// true prints the full record through printAMEEntryAll; false prints the shorter
		// printAMEEntry form.
		if (isPrintAll) {
			data = run.printAMEEntryAll(entry, rounded);
		} else {
			data = run.printAMEEntry(entry, rounded);
		}
		run.printMessage(data, textStyle);
		// Shrinks the frame back to its default width after a list view widened it.
		if (getWidth() > defaultWidth) {
			setSize(defaultWidth, getHeight());
		}
		focusNuclideTextField();
	}

	/**
	 * Selecting the text lets the next typed query replace the old one.
	 */
	protected void focusNuclideTextField() {
		nuclideTextField.requestFocus();
		nuclideTextField.selectAll();
	}

	/**
	 * Adds named styles to the pane's document. regular is based on the default style, and italic,
	 * bold, small and large are based on regular.
	 */
	protected void addStylesToDocument(StyledDocument doc) {
		// initialize some styles
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		Style regular = doc.addStyle("regular", def);
		// Set after regular is created; regular and the styles built on it still inherit SansSerif
		// because def is their parent.
		StyleConstants.setFontFamily(def, "SansSerif");

		Style s = doc.addStyle("italic", regular);
		StyleConstants.setItalic(s, true);

		s = doc.addStyle("bold", regular);
		StyleConstants.setBold(s, true);

		s = doc.addStyle("small", regular);
		StyleConstants.setFontSize(s, 10);

		s = doc.addStyle("large", regular);
		StyleConstants.setFontSize(s, 16);
	}

	/**
	 * Lets the user pick an ENSDF file and has run rewrite its Q-values into a new file. The
	 * chosen directory is stored as both input and output directory and saved through Setup. Any
	 * exception is reported in a dialog naming the file, if one was chosen.
	 */
	private void loadAndUpdateENSDF() throws FileNotFoundException {
		File dataFile = null;
		try {
			JFileChooser fc;
			try {
				// If the default chooser cannot be built, a chooser with RestrictedFileSystemView
				// is used instead.
				fc = new JFileChooser(".");
			} catch (Exception e) {// fall back to a restricted file system view
				fc = new JFileChooser(".", new RestrictedFileSystemView());
			}
			if (Setup.filedir != null) {
				fc.setCurrentDirectory(new File(Setup.filedir));
			}
			int ret = fc.showOpenDialog(this);
			if (ret == JFileChooser.APPROVE_OPTION) {
				Setup.filedir = fc.getCurrentDirectory().toString();
				Setup.outdir = Setup.filedir;
				Setup.save();
				dataFile = fc.getSelectedFile();
				String filePath = dataFile.getAbsolutePath();
				// update Q-values and write to a new file
				{
					run.clear();
					run.printMessage("Loading file: " + filePath);
					run.printMessage("Done loading\n");
					String prefix = Str.fileNamePrefix(filePath);
					// The "_updatedQ" tag goes between the prefix and the rest of the path; a
					// prefix of "/d/a" for "/d/a.ens" gives "/d/a_updatedQ.ens".
					String newFilePath = prefix + "_updatedQ" + filePath.substring(prefix.length());
					run.updateQValues(dataFile, newFilePath);
					run.printMessage("Datasets with updated Q-values are saved into:\n  " + newFilePath);
				}
			}
		} catch (Exception e) {
			String message = "Error when loading file! Please check the input file:" + (dataFile == null ? "" : dataFile.getName());
			JOptionPane.showMessageDialog(this, message);
			e.printStackTrace();
		}
	}

	// ============================================
	// ------------- frame mouse clicked ----------
	// ============================================
	private void frameMouseClicked(java.awt.event.MouseEvent e) {
		// Only the right button opens the menu; other clicks on these components do nothing.
		if (e.getButton() == MouseEvent.BUTTON3) {
			// right click
			popupMenu = new JPopupMenu();
			popupMenu.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, SystemColor.windowText,
					UIManager.getColor("ArrowButton.background")));
			popupMenu.setForeground(SystemColor.windowText);
			popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));

			// update ENSDF file
			JMenuItem mergeFiles = new JMenuItem("update ENSDF file");
			mergeFiles.setToolTipText(
					"Update all Q-values in Q records and comments with " + ameTable.getName());
			mergeFiles.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						loadAndUpdateENSDF();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			popupMenu.add(mergeFiles);
			
			//make/copy Q-line
			JMenuItem makeQLineAndCopy = new JMenuItem("make Q-Line and copy");
			makeQLineAndCopy.setToolTipText("Make an ENSDF Q-Line and copy into system clipboard");
			makeQLineAndCopy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						makeQLineAndCopyActionPerformed(evt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupMenu.add(makeQLineAndCopy);

			// open QValueUpdater
			JMenuItem QValueUpdaterItem = new JMenuItem("open Q-Value updater");
			QValueUpdaterItem.setToolTipText("open an Q-value updater to update Q values based on new masses");
			QValueUpdaterItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						openQValueUpdaterActionPerformed(evt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			popupMenu.add(QValueUpdaterItem);

			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			return;
		}
	}

	/**
	 * Passes the field text only if Nucleus.isNucleus accepts it, otherwise an empty string. The
	 * window is disposed on close, placed to the right of this frame, and not resizable.
	 */
	protected void openQValueUpdaterActionPerformed(ActionEvent evt) {
		String NUCID = nuclideTextField.getText().trim();
		if (!Nucleus.isNucleus(NUCID)) {
			NUCID = "";
		}
		QValueUpdaterFrame frame = new QValueUpdaterFrame(NUCID);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocation(getLocationOnScreen().x + getWidth() + 2, getLocationOnScreen().y);
		frame.setVisible(true);
		frame.setResizable(false);
	}
	
	/**
	 * Building the frame also shows it, because initComponents calls setVisible.
	 */
	public static void main(String args[]) {
		new MasterFrame();
	}

	/**
	 * The uppercased nuclide is turned into Q-record lines, which are joined with newlines, echoed
	 * to stdout and put on the system clipboard. A failure is shown in a message.
	 */
	private void makeQLineAndCopyActionPerformed(ActionEvent evt) {
		try {
			String NUCID = nuclideTextField.getText().trim().toUpperCase();
			if (NUCID.isEmpty()) {
				JOptionPane.showMessageDialog(this, "Empty nuclide input!");
				focusNuclideTextField();
				return;
			}
			// Q-record lines come from the current text, built by run from its current table.
			Vector <String> QLines = run.makeQLines(NUCID);
			String name = ameTable.getName();
			run.printMessage("\nMake Q-record lines from " + name + " for " + NUCID + " and copy into system clipboard.\n");
			String text = "";
			String line = "";
			// Each line gets a trailing newline, so the clipboard text ends with one.
			for (int i =0; i<QLines.size();i++) {
				line = QLines.get(i);
				text += line+"\n";
				System.out.println(line);
			}
			// No owner is passed, so nothing is notified when other content later replaces the
			// clipboard.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error when making Q-record lines: " + e);
			e.printStackTrace();
		}
	}

}
