/*
 * Shows a Swing form where the user enters a nuclide, or an A, Z or N value or range, plus an
 * optional topic and a measured-only flag, and opens NSR search results in the desktop browser.
 * The Search button's listener calls searchButtonActionPerformed, which reads the form and sorts
 * the nuclide text into one of two outcomes: a single nuclide, or a map from nuclide names to Z. A
 * single nuclide becomes one indexed-search address. A map is ordered by sortNuclideZMap, and then
 * key numbers are downloaded per nuclide, merged, sorted and sent as one key-number address. Bad
 * input is reported in a dialog, while results and failures appear in the label at the bottom.
 * main sets the look and feel and then builds and shows the frame; the constructor's
 * initComponents call must run first because it creates every field the listener reads.
 */
package prirefen.ui;

import ensdfparser.ensdf.Elements;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.nds.ensdf.BaseNSR;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;

import prirefen.nsr.NSR;

public class NSRSearchFrame extends JFrame {
  private static final long serialVersionUID = 1L;
  @SuppressWarnings("serial")
  private static final ArrayList<String> TopicList = new ArrayList<String>(Arrays.asList("A-M", "A-P", "COM", "N-M", "N-R", "N-S", "RAD", "I-S"));
  /**
   * Pairs each topic abbreviation with its full name. The combo box lists column 0 and the
   * renderer shows column 1 as a tooltip, so topicAbbrs and topicNames must stay index-aligned
   * with these rows.
   */
  String[][] topic2Darray = { { "A-M", "ATOMIC MASS" }, { "A-P", "ATOMIC PHYSICS" }, { "COM", "COMPILATION" }, { "N-M", "NUCLEAR MOMENT" }, { "N-R", "NUCLEAR REACTION" }, { "N-S", "NUCLEAR STRUCTURE" },
      { "RAD", "RADIOACTIVITY" }, { "I-S", "ISOTOPE SHIFT" } };
  /**
   * Sized from topic2Darray at field initialization and filled in initComponents, so both arrays
   * always have one slot per topic row.
   */
  String[] topicAbbrs = new String[topic2Darray.length];
  String[] topicNames = new String[topic2Darray.length];

  private JPanel titlePanel;
  private JPanel mainPanel;
  private JLabel titleLabel;
  private JPanel nuclidePanel;
  private JLabel nuclideLabel;
  private JTextField nuclideTextField;
  private JPanel topicPanel;
  private JLabel topicLabel;
  private JButton searchButton;
  private JPanel optionPanel;
  private JCheckBox measuredCheckBox;
  private JLabel msgLabel;
  private JComboBox<String> topicComboBox;

  /**
   * Builds the whole window; an exception while building is printed and swallowed, so the frame
   * can still be shown only partly built.
   */
  public NSRSearchFrame() {
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Nests GroupLayouts: the content pane stacks a 28-pixel title row over mainPanel, and mainPanel
   * stacks the nuclide, topic and option rows at 36 pixels each, then the Search button, a
   * stretchable gap and the message label at the bottom. pack() at the end sizes the frame from
   * these preferred sizes, so it must come after every layout is set.
   */
  private void initComponents() {

    titlePanel = new JPanel();
    mainPanel = new JPanel();

    GroupLayout groupLayout = new GroupLayout(getContentPane());
    groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(1).addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(groupLayout.createSequentialGroup().addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE).addContainerGap())
        .addGroup(groupLayout.createSequentialGroup().addComponent(titlePanel, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE).addGap(1)))));
    groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap()
        .addComponent(titlePanel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)));

    titleLabel = new JLabel("Search NSR by:");
    titleLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
    GroupLayout gl_titlePanel = new GroupLayout(titlePanel);
    gl_titlePanel.setHorizontalGroup(gl_titlePanel.createParallelGroup(Alignment.LEADING).addGroup(gl_titlePanel.createSequentialGroup().addGap(15).addComponent(titleLabel).addContainerGap(515, Short.MAX_VALUE)));
    gl_titlePanel.setVerticalGroup(gl_titlePanel.createParallelGroup(Alignment.LEADING).addGroup(gl_titlePanel.createSequentialGroup().addGap(1).addComponent(titleLabel).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    titlePanel.setLayout(gl_titlePanel);

    nuclidePanel = new JPanel();

    topicPanel = new JPanel();
    topicLabel = new JLabel("Topic");
    topicLabel.setFont(new Font("SansSerif", Font.BOLD, 16));

    // Splits the two columns into plain arrays, since the combo box model takes an array of
    // exactly the items it displays.
    for (int i = 0; i < topic2Darray.length; i++) {
      topicAbbrs[i] = topic2Darray[i][0];
      topicNames[i] = topic2Darray[i][1];
    }

    topicComboBox = new JComboBox<String>();
    topicComboBox.setModel(new DefaultComboBoxModel<String>(topicAbbrs));

    // Puts the full topic name on the list's tooltip while each drop-down row is rendered. Index
    // -1 is the closed box's own cell, which has no row, so it is skipped; the upper bound keeps
    // topicNames[index] in range.
    topicComboBox.setRenderer(new DefaultListCellRenderer() {
      @SuppressWarnings("rawtypes")
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        @SuppressWarnings("unchecked")
        JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (index > -1 && index < topic2Darray.length) {
          if (value != null) {
            list.setToolTipText(topicNames[index]);
          }
        }
        return comp;
      }
    });

    // Starts with no topic chosen, so the search adds no topic condition until the user picks one.
    topicComboBox.setSelectedIndex(-1);

    GroupLayout gl_topicPanel = new GroupLayout(topicPanel);
    gl_topicPanel.setHorizontalGroup(gl_topicPanel.createParallelGroup(Alignment.LEADING).addGroup(
        gl_topicPanel.createSequentialGroup().addGap(14).addComponent(topicLabel, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addGap(12)
            .addComponent(topicComboBox, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE).addContainerGap(330, Short.MAX_VALUE)));
    gl_topicPanel.setVerticalGroup(gl_topicPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_topicPanel.createSequentialGroup().addGap(8).addComponent(topicLabel, GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE).addGap(8))
        .addGroup(gl_topicPanel.createSequentialGroup().addGap(5).addComponent(topicComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    topicPanel.setLayout(gl_topicPanel);

    searchButton = new JButton("Search");
    // Listeners run on the event dispatch thread, so the window stays unresponsive until
    // searchButtonActionPerformed returns.
    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchButtonActionPerformed(e);
      }
    });
    searchButton.setFont(new Font("SansSerif", Font.BOLD, 16));

    optionPanel = new JPanel();

    measuredCheckBox = new JCheckBox("measured");
    measuredCheckBox.setFont(new Font("SansSerif", Font.PLAIN, 14));
    GroupLayout gl_optionPanel = new GroupLayout(optionPanel);
    gl_optionPanel.setHorizontalGroup(gl_optionPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_optionPanel.createSequentialGroup().addGap(18).addComponent(measuredCheckBox).addContainerGap(474, Short.MAX_VALUE)));
    gl_optionPanel.setVerticalGroup(gl_optionPanel.createParallelGroup(Alignment.TRAILING).addGroup(Alignment.LEADING, gl_optionPanel.createSequentialGroup().addGap(9).addComponent(measuredCheckBox).addContainerGap(8, Short.MAX_VALUE)));
    optionPanel.setLayout(gl_optionPanel);

    msgLabel = new JLabel("");

    GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
    gl_mainPanel.setHorizontalGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_mainPanel.createSequentialGroup().addGap(1).addComponent(nuclidePanel, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE).addGap(1))
        .addGroup(gl_mainPanel.createSequentialGroup().addGap(69).addComponent(searchButton).addContainerGap(432, Short.MAX_VALUE))
        .addGroup(gl_mainPanel.createSequentialGroup().addGap(1)
            .addGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING).addComponent(optionPanel, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
                .addComponent(topicPanel, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addGroup(gl_mainPanel.createSequentialGroup().addContainerGap().addComponent(msgLabel, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE).addContainerGap()));
    gl_mainPanel.setVerticalGroup(
        gl_mainPanel.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_mainPanel.createSequentialGroup().addGap(1).addComponent(nuclidePanel, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(topicPanel, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE).addGap(4)
                .addComponent(optionPanel, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(searchButton)
                .addPreferredGap(ComponentPlacement.RELATED, 141, Short.MAX_VALUE).addComponent(msgLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addGap(1)));

    nuclideLabel = new JLabel("Nuclide");
    nuclideLabel.setFont(new Font("SansSerif", Font.BOLD, 16));

    nuclideTextField = new JTextField();
    nuclideTextField.setColumns(10);
    GroupLayout gl_nuclidePanel = new GroupLayout(nuclidePanel);
    gl_nuclidePanel.setHorizontalGroup(gl_nuclidePanel.createParallelGroup(Alignment.LEADING).addGroup(
        gl_nuclidePanel.createSequentialGroup().addGap(14).addComponent(nuclideLabel, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addGap(12)
            .addComponent(nuclideTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(333, Short.MAX_VALUE)));
    gl_nuclidePanel.setVerticalGroup(gl_nuclidePanel.createParallelGroup(Alignment.LEADING).addGroup(gl_nuclidePanel.createSequentialGroup().addGap(8).addComponent(nuclideLabel, GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE).addGap(8))
        .addGroup(gl_nuclidePanel.createSequentialGroup().addGap(4).addComponent(nuclideTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    nuclidePanel.setLayout(gl_nuclidePanel);
    mainPanel.setLayout(gl_mainPanel);
    getContentPane().setLayout(groupLayout);

    pack();
  }

  /**
   * Turns the form into one browser search. The nuclide field either stays a single nuclide
   * (isSingleNucleus remains true) or becomes a map from nuclide names to Z (nuclideZMap), and the
   * topic and measured flag are added to the address passed to browse. Bad input shows a dialog
   * and returns without touching msgLabel. Any exception thrown on the way, including from browse,
   * is caught at the end and reported in msgLabel instead.
   */
  protected void searchButtonActionPerformed(ActionEvent e) {
    try {
      String nuclideText0 = nuclideTextField.getText();
      // The untouched text is kept in nuclideText0 because some cases below depend on letter case:
      // lowercase "p" means a proton, while uppercase "P" means all Z=15 nuclides.
      String nuclideText = nuclideText0.toUpperCase();
      boolean isMeasured = measuredCheckBox.isSelected();
      String topicText = "";

      String s = "";

      // With index -1, getSelectedItem would return null, so the topic is read only when one is
      // selected; otherwise topicText stays empty and no topic is sent.
      if (topicComboBox.getSelectedIndex() >= 0) {
        s = topicComboBox.getSelectedItem().toString().trim();
        topicText = s.toUpperCase().trim();
      }

      int n = -1;
      int A = -1;
      int Z = -1;
      int N = -1;

      LinkedHashMap<String, Integer> nuclideZMap = new LinkedHashMap<String, Integer>();
      LinkedHashMap<String, Integer> tempMap = null;

      String msg = "";

      boolean isGoodInput = true;
      boolean isSingleNucleus = true;

      // Branches are tried in order and the first match wins; only the final else asks Nucleus to
      // parse the text.
      if (nuclideText.trim().length() == 0) {
        isGoodInput = false;
        msg = "No inputs for search parameters";
      }
      // search by A
      else if (nuclideText.startsWith("A=")) {
        isSingleNucleus = false;

        n = nuclideText.indexOf("A=");
        // The text starts with "A=", so n is 0 and AS holds everything after the prefix. A range
        // needs "TO", "-" or ":" after at least one character. "TO" is checked first, then "-"
        // before ":"; for example, "A=10-12" gives AS1 "10" and AS2 "12".
        String AS = nuclideText.substring(n + 2).trim().toUpperCase();
        if (AS.indexOf("TO") > 0 || AS.indexOf("-") > 0 || AS.indexOf(":") > 0) {

          n = AS.indexOf("TO");
          String AS1 = "";
          String AS2 = "";

          if (n > 0) {
            AS1 = AS.substring(0, n).trim();
            AS2 = AS.substring(n + 2).trim();
          } else {
            n = AS.indexOf("-");
            if (n < 0) {
              n = AS.indexOf(":");
            }
            AS1 = AS.substring(0, n).trim();
            AS2 = AS.substring(n + 1).trim();
          }

          // Both ends must be positive integers with A1 <= A2, so "12-10" is rejected. The loop
          // merges the nuclides found for each A: "A=10-12" collects those of A 10, 11 and 12, and
          // a repeated name overwrites the earlier entry.
          if (Str.isInteger(AS1) && Integer.parseInt(AS1) > 0 && Str.isInteger(AS2) && Integer.parseInt(AS2) > 0) {
            int A1 = Integer.parseInt(AS1);
            int A2 = Integer.parseInt(AS2);

            if (A1 <= A2) {
              tempMap = new LinkedHashMap<String, Integer>();

              for (int a = A1; a <= A2; a++) {
                tempMap = Nucleus.findAllNuclidesZMapByA(a);

                if (tempMap != null && tempMap.size() > 0) {
                  nuclideZMap.putAll(tempMap);
                }
              }
            } else {
              msg = "Invalid A range in nuclide field";
              isGoodInput = false;
            }
          } else {
            msg = "Invalid A range in nuclide field";
            isGoodInput = false;
          }
        } else if (Str.isInteger(AS) && Integer.parseInt(AS) > 0) {
          nuclideZMap = Nucleus.findAllNuclidesZMapByA(Integer.parseInt(AS));
        } else {
          msg = "Invalid A in nuclide field";
          isGoodInput = false;
        }
      }
      // search nuclides by Z
      else if (nuclideText.startsWith("Z=")) {
        isSingleNucleus = false;

        n = nuclideText.indexOf("Z=");
        // Splitting works as in the A case, but a Z range accepts 0 at either end, e.g. "Z=0-2". A
        // single Z must still be greater than 0, so "Z=0" is reported as invalid.
        String ZS = nuclideText.substring(n + 2).trim();

        if (ZS.indexOf("TO") > 0 || ZS.indexOf("-") > 0 || ZS.indexOf(":") > 0) {
          n = ZS.indexOf("TO");
          String ZS1 = "";
          String ZS2 = "";

          if (n > 0) {
            ZS1 = ZS.substring(0, n).trim();
            ZS2 = ZS.substring(n + 2).trim();
          } else {
            n = ZS.indexOf("-");
            if (n < 0) {
              n = ZS.indexOf(":");
            }
            ZS1 = ZS.substring(0, n).trim();
            ZS2 = ZS.substring(n + 1).trim();
          }

          if (Str.isInteger(ZS1) && Integer.parseInt(ZS1) >= 0 && Str.isInteger(ZS2) && Integer.parseInt(ZS2) >= 0) {
            int Z1 = Integer.parseInt(ZS1);
            int Z2 = Integer.parseInt(ZS2);

            if (Z1 <= Z2) {
              tempMap = new LinkedHashMap<String, Integer>();

              for (int z = Z1; z <= Z2; z++) {
                tempMap = Nucleus.findAllNuclidesZMapByZ(z);
                if (tempMap != null && tempMap.size() > 0) {
                  nuclideZMap.putAll(tempMap);
                }
              }
            } else {
              msg = "Invalid Z range in nuclide field";
              isGoodInput = false;
            }
          } else {
            msg = "Invalid Z range in nuclide field";
            isGoodInput = false;
          }
        } else if (Str.isInteger(ZS) && Integer.parseInt(ZS) > 0) {
          nuclideZMap = Nucleus.findAllNuclidesZMapByZ(Integer.parseInt(ZS));
        } else {
          msg = "Invalid Z in nuclide field";
          isGoodInput = false;
        }
      }
      // search nuclides by N
      else if (nuclideText.startsWith("N=")) {
        isSingleNucleus = false;

        n = nuclideText.indexOf("N=");
        // Same rules as Z: range ends may be 0, but a single N must be above 0. This test precedes
        // the neutron checks, so text starting "N=" is never read as a neutron.
        String NS = nuclideText.substring(n + 2).trim();

        if (NS.indexOf("TO") > 0 || NS.indexOf("-") > 0 || NS.indexOf(":") > 0) {
          n = NS.indexOf("TO");
          String NS1 = "";
          String NS2 = "";
          if (n > 0) {
            NS1 = NS.substring(0, n).trim();
            NS2 = NS.substring(n + 2).trim();
          } else {
            n = NS.indexOf("-");
            if (n < 0) {
              n = NS.indexOf(":");
            }
            NS1 = NS.substring(0, n).trim();
            NS2 = NS.substring(n + 1).trim();
          }

          if (Str.isInteger(NS1) && Integer.parseInt(NS1) >= 0 && Str.isInteger(NS2) && Integer.parseInt(NS2) >= 0) {
            int N1 = Integer.parseInt(NS1);
            int N2 = Integer.parseInt(NS2);

            if (N1 <= N2) {
              tempMap = new LinkedHashMap<String, Integer>();

              for (int n1 = N1; n1 <= N2; n1++) {
                tempMap = Nucleus.findAllNuclidesZMapByN(n1);
                if (tempMap != null && tempMap.size() > 0) {
                  nuclideZMap.putAll(tempMap);
                }
              }
            } else {
              msg = "Invalid N range in nuclide field";
              isGoodInput = false;
            }
          } else {
            msg = "Invalid N range in nuclide field";
            isGoodInput = false;
          }
        } else if (Str.isInteger(NS) && Integer.parseInt(NS) > 0) {
          nuclideZMap = Nucleus.findAllNuclidesZMapByN(Integer.parseInt(NS));
        } else {
          msg = "Invalid N in nuclide field";
          isGoodInput = false;
        }
      }
      // search neutron
      else if (nuclideText0.equals("n") || nuclideText.equals("NN") || nuclideText.equals("1N") || nuclideText0.equals("1n")) {
        // The neutron spellings "n", "NN", "1N" and "1n" all become the single nuclide "1NN".
        // Uppercase "N" alone matches none of them and falls through to the Nucleus parse below.
        nuclideText = "1NN";
      }
      // search proton
      else if (nuclideText0.equals("p") || nuclideText.equals("PP") || nuclideText.equals("1P")) {
        // Lowercase "p", "PP" or "1P" is a proton and becomes "1H"; "1p" qualifies too, because
        // nuclideText is uppercased.
        nuclideText = "1H";
      }
      // search all nuclides for Z=15
      else if (nuclideText0.equals("P")) {
        // Uppercase "P" alone is treated as an element, giving every nuclide with Z=15 rather than
        // a proton.
        isSingleNucleus = false;
        nuclideZMap = Nucleus.findAllNuclidesZMapByZ(15);
      } else if (nuclideText.equals("D")) {
        // "D", "T" and "A", in either case because nuclideText is uppercased, are shorthand for
        // 2H, 3H and 4HE, each searched as one nuclide. "H" instead lists all Z=1 nuclides.
        nuclideText = "2H";
      } else if (nuclideText.equals("T")) {
        nuclideText = "3H";
      } else if (nuclideText.equals("A")) {
        nuclideText = "4HE";
      } else if (nuclideText.equals("H")) {
        isSingleNucleus = false;
        nuclideZMap = Nucleus.findAllNuclidesZMapByZ(1);
      } else {
        s = nuclideText;

        // When the parse yields both Z >= 0 and A > 0, nothing else changes, and nuclideText is
        // searched as typed, in uppercase.
        Nucleus nuc = new Nucleus(s);

        // not a complete nuclide
        if (nuc.Z() < 0 || nuc.A() <= 0) {
          // by element symbol
          if (nuc.Z() >= 0) {
            // Only Z was found: an all-letters entry widens to every nuclide of that Z, while
            // mixed text with no usable A is rejected.
            if (Str.isLetters(nuclideText)) {
              isSingleNucleus = false;
              nuclideZMap = Nucleus.findAllNuclidesZMapByZ(nuc.Z());
            } else {
              isGoodInput = false;
              msg = "Invalid input in nuclide field";
            }
          }
          // by A
          else if (nuc.A() > 0) {
            // Only A was found: a bare integer such as "12" is taken as A=12, and anything else is
            // rejected.
            int a = nuc.A();
            if (Str.isInteger(nuclideText)) {
              isSingleNucleus = false;
              nuclideZMap = Nucleus.findAllNuclidesZMapByA(a);
              msg = "Search for A=" + nuclideText + ". ";
            } else {
              isGoodInput = false;
              msg = "Invalid input in nuclide field";
            }
          } else {
            // Neither part was parsed, so the whole text is tried with Elements.getZ; a negative Z
            // rejects the input.
            Z = Elements.getZ(nuclideText);
            if (Z >= 0) {
              isSingleNucleus = false;
              nuclideZMap = Nucleus.findAllNuclidesZMapByZ(Z);
            } else {
              isGoodInput = false;
              msg = "Invalid input in nuclide field";
            }
          }
        }
      }

      // Stops on bad input: the dialog shows msg and msgLabel keeps its previous text.
      if (!isGoodInput) {
        JOptionPane.showMessageDialog(this, msg);
        return;
      }

      String baseURL = BaseNSR.baseURL();
      String httpURL = "";

      // Example: "60CO" with measured checked and topic N-R gives
      // baseURL?search-type=indexed&subject-type=measured&nuclide=60CO&topic=N-R. The text is
      // appended without encoding or trimming, so a character that URI rejects, such as a space,
      // makes browse throw and the catch below report it.
      if (isSingleNucleus) {
        httpURL = baseURL + "?search-type=indexed&";

        if (isMeasured) {
          httpURL += "subject-type=measured&";
        }

        httpURL += "nuclide=" + nuclideText;

        if (topicText.length() > 0) {
          httpURL += "&topic=" + topicText;
        }

        browse(httpURL);

        msg += "See search results are shown in the open brower.";

      } else {
        // The nuclides are first ordered by A, then by Z. Each one is then queried separately with
        // the same topic and measured flag, asking only for key numbers.
        if (nuclideZMap.size() > 0) {
          sortNuclideZMap(nuclideZMap);

          Vector<String> keynosV = new Vector<String>();
          Vector<String> tempKeynosV = null;

          for (String nuclide : nuclideZMap.keySet()) {
            BaseNSR.SearchParameter param = new BaseNSR.SearchParameter();
            param.addSearchCondition("nuclide", nuclide);
            if (topicText.length() > 0) {
              param.addSearchCondition("topic", topicText);
            }
            param.measuredOnly = isMeasured;
            param.outputFormat = "keynum";

            tempKeynosV = NSR.downloadKeynumbersByParam(param);

            // Merges key numbers in first-seen order and skips repeats, since one reference can
            // list several nuclides of the set. contains() scans the vector, so the cost grows
            // with the square of the total count.
            for (String tempKeyno : tempKeynosV) {
              if (!keynosV.contains(tempKeyno)) {
                keynosV.add(tempKeyno);
              }
            }
          }

          if (keynosV.size() > 0) {
            s = "";

            // Keys are ordered descending, then appended as one &key= per reference; keys K1 and
            // K2 give baseURL?search-type=keynumber&key=K1&key=K2.
            EnsdfUtil.sortKeynosV(keynosV, "DESC");

            for (String keyno : keynosV) {
              s += "&key=" + keyno;
            }

            httpURL = baseURL + "?search-type=keynumber" + s;

            browse(httpURL);

            msg = "See search results are shown in the open brower for " + keynosV.size() + " reference(s)";
          } else {
            // Nuclides were found but no reference matched; the outer else covers an empty nuclide
            // set.
            msg = "Nothing is searched for. Check inputs.";
          }
        } else {
          msg = "Nothing is searched for. Check inputs";
        }
      }

      // Prefixes the status text with asterisks before showing it.
      if (msg.length() > 0) {
        msgLabel.setText("  *** " + msg);
      }

    } catch (Exception e1) {
      // Any failure along the way ends the search here; a null exception message shows as "null"
      // after the prefix.
      msgLabel.setText("  *** Search failed: " + e1.getMessage());
      e1.printStackTrace();
    }
  }

  // opens the address in the desktop's browser
  protected void browse(String httpURL) throws Exception {
    // new URI throws URISyntaxException on malformed text, and Desktop.getDesktop or browse throw
    // where browsing is unsupported; all of these propagate to the caller.
    Desktop.getDesktop().browse(new URI(httpURL));
  }

  // sort the nuclideZMap by A, then by Z
  private void sortNuclideZMap(LinkedHashMap<String, Integer> nuclideZMap) {
    // Sorts in place by bucketing each entry into a 400 by 150 grid at [A][Z]; reading the grid
    // row by row gives A ascending, then Z ascending. Example: entries with (A,Z) of (12,6),
    // (11,5) and (12,5) come out as (11,5), (12,5), (12,6).
    try {
      LinkedHashMap<String, Integer> tempV = new LinkedHashMap<String, Integer>();

      String[][] nuclidesByAZ = new String[400][150];
      for (int i = 0; i < nuclidesByAZ.length; i++) {
        for (int j = 0; j < nuclidesByAZ[i].length; j++) {
          nuclidesByAZ[i][j] = "";
        }
      }

      String[] AEn;
      String AS;
      int A;
      int Z;
      String NUCID;

      for (String nuclide : nuclideZMap.keySet()) {
        AEn = Nucleus.A_En(nuclide);
        AS = AEn[0];

        // An A that is not an integer, a missing Z, or an A or Z outside the grid throws here, and
        // that entry is skipped silently. Two entries with the same A and Z keep only the last one
        // written.
        try {
          A = Integer.parseInt(AS);
          Z = nuclideZMap.get(nuclide);
          nuclidesByAZ[A][Z] = nuclide;
        } catch (Exception ex) {
        }
      }

      for (int a = 0; a < nuclidesByAZ.length; a++) {
        for (int z = 0; z < nuclidesByAZ[a].length; z++) {
          NUCID = nuclidesByAZ[a][z];
          if (!NUCID.isEmpty()) {
            // The stored Z is the grid column, which equals the value read from the map.
            tempV.put(NUCID, z);
          }
        }
      }

      // The map is replaced only when at least one entry fitted the grid, so skipped entries are
      // dropped from the result. If none fitted, the original map and its order stay.
      if (tempV.size() > 0) {
        nuclideZMap.clear();
        nuclideZMap.putAll(tempV);
      }
    } catch (Exception ex) {
    }
  }

  public static void main(String[] args) {

    try {
      // Translator.init shares this try, so if it throws, the Nimbus class-name call is skipped
      // and the fallback loop runs instead.
      Translator.init();

      UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
    } catch (Exception e1) {
      try {
        // Sets Nimbus when the loop finds it and stops. Each installed look visited before it sets
        // the system look, so without Nimbus the system look remains. An exception ends the loop
        // and is ignored.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
          if ("Nimbus".equals(info.getName())) {
            UIManager.setLookAndFeel(info.getClassName());
            break;
          }
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
      } catch (Exception ex) {

      }
    }

    NSRSearchFrame frame = new NSRSearchFrame();
    // Closing the window disposes only this frame instead of exiting the JVM; resizing is turned
    // off after the frame is shown.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setVisible(true);
    frame.setResizable(false);

  }
}
