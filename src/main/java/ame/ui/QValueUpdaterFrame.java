/*
 * Shows a Swing chart that recomputes the Q values and separation energies of one parent nuclide
 * when the user types new mass excesses for it or for the daughters of its channels. The
 * red-bordered cell takes the nuclide, its new mass and a reference, and nine grid cells each hold
 * a NuclidePanel for one channel's daughter. Typed masses are parsed into
 * AMEControl.nuclideNewMassMap for the current chart, while allNuclideNewMassMap keeps them across
 * nuclide switches. displayDiagram builds a mass equation per channel with findQvFormula,
 * evaluates it through AMERun and lists new and AME values; the Q-line button checks keynumbers
 * and passes the wrapped values to QLineMaker.
 */
package ame.ui;

import ame.base.AMEControl;
import ame.base.AMEEntry;
import ame.base.AMERun;
import ame.base.AMETable;
import ame.base.QLineMaker;
import ame.base.QValueWrap;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;
import ensdfparser.ui.CustomTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class QValueUpdaterFrame extends javax.swing.JFrame
{


	private static final long serialVersionUID = 1L;
	
	/**
	 * Table name shown only in the new-mass field's tooltip; the table that is actually read comes
	 * from run.loadAME2020 in the constructor and does not depend on this string.
	 */
	String currAMEName = "AME2020";
	AMERun run;
	AMETable ameTable ;
	boolean rounded = true;
	/**
	 * When set, displayDiagram puts fixed sample masses for 65AS, 64AS and 61GA straight into
	 * nuclideNewMassMap, and makeQCommentMouseClicked writes sample masses and keynumbers into the
	 * fields.
	 */
	boolean test = false;
	/**
	 * Inverse of the suppress check box: false means new Q values that still rest on a systematic
	 * AME mass are suppressed in the Q lines; the value is handed to QLineMaker in makeQLines.
	 */
	boolean isUseSysNewQV = false;
	private int defaultWidth = 430;
	private int defaultHeight = 795;
	
	
	/**
	 * Channel keys: the same strings key qvNameContainerPanelMap and are passed to
	 * Nucleus.getDaughterNucleus, run.getValue and the AME entry's getSDS, so changing one changes
	 * what all those lookups receive.
	 */
	private final String qbnName = "QBN";
	private final String qbName = "QB";
	private final String s2nName = "S2N";
	private final String snName = "SN";
	private final String spName = "SP";
	private final String qecName = "QEC";
	private final String qaName = "QA";
	private final String s2pName = "S2P";
	private final String qepName = "QEP";
	
	/**
	 * Channel name to the grid cell that shows it, filled at the end of initComponents; its
	 * insertion order is the loop order in displayDiagram. Cells not in this map never receive a
	 * NuclidePanel.
	 */
	private LinkedHashMap<String, JPanel> qvNameContainerPanelMap = new LinkedHashMap<String, JPanel>();
	/**
	 * Daughter NUCID, upper-case ENSDF form, to the NuclidePanel in its cell; cleared on every
	 * nuclide switch and refilled by displayDiagram, then scanned by both check methods to read
	 * each daughter's mass and keynumber fields.
	 */
	private LinkedHashMap<String, NuclidePanel> nucidDisplayPanelMap = new LinkedHashMap<String, NuclidePanel>();
	/**
	 * Channel name to the Q value currently shown for it, new or from AME, wrapped with parent and
	 * daughter masses and their new and systematic flags; sorted into sortedQVNames order after
	 * each display and given to QLineMaker.
	 */
	private LinkedHashMap<String, QValueWrap> qvNameQValueWrapMap = new LinkedHashMap<String, QValueWrap>();
	/**
	 * Same channel keys, but every entry holds the AME Q value; displayDiagram prints from this
	 * map for channels whose wrapped value has no new mass.
	 */
	private LinkedHashMap<String, QValueWrap> qvNameOldQValueWrapMap = new LinkedHashMap<String, QValueWrap>();
	/**
	 * inputNuc is null whenever the nuclide text failed to parse to A and Z above zero, and every
	 * mass-field handler reads its NUCID from it.
	 */
	private Nucleus inputNuc = null;
	/**
	 * Nuclide of the last completed display; a difference in A or Z from inputNuc is what marks a
	 * nuclide switch and clears the per-chart maps.
	 */
	private Nucleus prevNuc = null;
	/**
	 * Keynumber read from the main reference field when it loses focus; it also seeds the field's
	 * text when the field is created.
	 */
	private String mainMassRef = "";
	
	/**
	 * Guard pair for the main mass field: pressing Enter parses the text and sets
	 * hasActionResponse, so the focus loss that follows does not parse it a second time. Each
	 * focus gain resets both flags.
	 */
	private boolean hasActionResponse = false;
	private boolean hasFocusLostResponse = false;
	
	/**
	 * Print order of the result list; sortQVNameMap moves these keys to the front in this order
	 * and keeps any other keys after them.
	 */
	private ArrayList<String> sortedQVNames = new ArrayList<String>(Arrays.asList(qbName,snName,spName,qaName,s2nName,s2pName,qbnName,qecName,qepName));
	
	/**
	 * Monospaced 12-point attributes set in the constructor, so the String.format column widths
	 * used for result lines line up in the result pane.
	 */
	SimpleAttributeSet textStyle = new SimpleAttributeSet();
	private ButtonGroup limitButtonGroup;
	private JRadioButton limit99RadioButton;
	private JRadioButton otherLimitRadioButton;
	private JTextField uncLimitTextField;
	private JRadioButton limit35RadioButton;
	private CustomTextPane messageTextPane;
	private CustomTextPane resultTextPane;
	private JPanel topPanel;
	private JPanel mainPanel;
	private JPanel sidePanel;
	private JLabel titleLabel;
	private JScrollPane messageScrollPane;

	private JScrollPane resultScrollPane;
	private JPanel panel_4;
	private JPanel panel_7;
	private JPanel panel_6;
	private JPanel panel_5;
	private JPanel panel_8;
	private JPanel panel_9;
	private JPanel panel_10;
	private JPanel panel_11;
	private JPanel panel_12;
	private JPanel panel_13;
	private JPanel panel_14;
	private JPanel panel_15;
	private JPanel panel_16;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JLabel mainNuclideMassLabel;
	private JTextField mainNuclideMassTextField;
	private JTextField inputNuclideTextField;
	private JLabel mainNuclideLabel;
	private JButton calculateButton;
	private JLabel mainMassRefLabel;
	private JTextField mainMassRefTextField;
	/**
	 * Set on the first click of the ref label so the keynumber focus listener is attached to
	 * mainMassRefTextField only once, however often the popup is opened.
	 */
	private boolean isRefCheckAdded = false;
	private JButton makeCommentButton;
	private JLabel noteLabel;
	private JCheckBox suppressCheckBox;

	public QValueUpdaterFrame(String initialNUCID) 
	{
		try
		{
			// The anonymous subclass only replaces the title; title() reads the run field when
			// called, and by the setTitle call below run already holds this object.
			run = new AMERun()
			{
				public String title()
				{
					return "** Q Values updater version " + run.version();
				}
			};
			
			this.setTitle(run.title());
			
			// initComponents must run before anything below, since it creates the text fields, the
			// panes and the channel-to-cell map that displayDiagram walks.
			initComponents();
			inputNuclideTextField.requestFocus();
			
			// The per-chart new-mass map starts empty, while allNuclideNewMassMap is left alone,
			// so masses already remembered in AMEControl can be restored when their nuclide
			// appears.
			AMEControl.nuclideNewMassMap.clear();

			isUseSysNewQV = false;
			rounded = true;
			
			// ameTable is what isSystAMEMass, makeQLines and the Q-line header read; Q values and
			// masses themselves are fetched through run.getValue and run.getAME.
			ameTable = run.loadAME2020();
			
			//Initiate styles in message textpane
			addStylesToDocument(this.messageTextPane.getStyledDocument());
			//Printer
			run.setMessenger(messageTextPane);
			
			//Text font
			StyleConstants.setFontFamily(textStyle, "Monospaced");
			StyleConstants.setFontSize(textStyle, 12);


		
			// main passes an empty string, so a blank or null argument falls back to 65As and the
			// first display always has a nuclide to draw.
			if(initialNUCID == null || initialNUCID.trim().isEmpty() == true)
				initialNUCID = "65As";
			
			this.inputNuclideTextField.setText(initialNUCID);
			this.inputNuclideTextField.selectAll();
			this.inputNuclideTextField.requestFocus();
			
			// The start-up display passes false so the notice about missing new masses is not
			// printed before the user could have typed any.
			displayDiagram(false);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells whether text is an accepted mass excess without storing it: a number per
	 * Str.isNumeric, value(unc), value() with an empty uncertainty, or the braced forms
	 * value{Iunc} and value{unc}. For '-34567(12)' the split on runs of '(' gives '-34567' and
	 * '12)', the closing parenthesis is cut, both parts are numeric and the text is accepted;
	 * '1(2(3' splits into three parts and is rejected.
	 */
	protected boolean isGoodMassValue(String s)
	{
		boolean isGoodInput = false;
		
		try
		{
			if(s == null || s.trim().isEmpty() == true)
				return isGoodInput;
			
			isGoodInput = false;
			s = s.trim();
			String[] temp = s.split("[(]+");
			String ds = "";
			
			// Only text without '(' can be in a braced form; it is rewritten with parentheses and
			// split again so the shared two-part check below decides it.
			if(temp.length == 1)
			{
				//no () uncertainty
				if(Str.isNumeric(s) == true)
					isGoodInput = true;
				
				else if(s.contains("{I") == true)
				{
					s = s.replace("{I", "(");
					s = s.replace("}", ")");
					s = s.replace(" ", "");
					temp = s.split("[(]+");
				}
				
				if(s.contains("{") == true)
				{
					s = s.replace("{", "(");
					s = s.replace("}", ")");
					s = s.replace(" ", "");
					temp = s.split("[(]+");
				}
							
			}
			
			
			// Exactly one run of '(' with a numeric value in front is allowed; an empty
			// uncertainty is accepted here, matching readNewMassText, which also accepts it but
			// warns.
			if(temp.length == 2 && Str.isNumeric(temp[0].trim()) == true) //()
			{
				s = temp[0].trim();
				ds = temp[1].trim();
				if(ds.endsWith(")"))
				{
					ds = ds.substring(0, ds.length()-1);
					ds = ds.trim();
				}
				
				if(ds.length() == 0 || Str.isNumeric(ds) == true)
				{
					isGoodInput = true;
				}
			}
			
			return isGoodInput;
			
		}catch(NumberFormatException e)
		{
			return false;
		}

	}
	
	
	/**
	 * Checks references before Q lines are made and copies each good keynumber onto the mass
	 * already stored in nuclideNewMassMap. Returns true only when at least one reference was typed
	 * and no check failed: a reference with no mass text, a keynumber EnsdfUtil.isKeynumber
	 * rejects, or a valid mass with no reference each print a message and make the result false. A
	 * null inputNuc returns false at once.
	 */
	protected boolean checkNewMassRefTextFields()
	{
		boolean isGoodInputs = true;
		boolean hasInput = false;
		
		try
		{
			String msg = "";
			
			isGoodInputs = true;
			hasInput = false;
			boolean isGoodInputMass = false;
			boolean isGoodInputDMass = false;
			
			if(this.inputNuc == null)
				return false;
			
			// Messages name the nuclide in the upper-case ENSDF form, the same key under which its
			// mass sits in nuclideNewMassMap.
			String NUCID = this.inputNuc.nameENSDF().trim().toUpperCase();
			
			String s = mainNuclideMassTextField.getText();
			if(s != null && s.trim().isEmpty() == false)
			{
				s = s.trim();
				isGoodInputMass = isGoodMassValue(s);
			}
			else
			{
				s = "";
			}
			
			String massS = s;
			
			s = mainMassRefTextField.getText();
			if(s != null && s.trim().isEmpty() == false)
			{
				s = s.trim();
				hasInput = true;
			
				// The main reference is checked against the field text, not the map, so a mass
				// that was typed but not yet parsed still counts as present.
				if(massS.isEmpty() == true)
				{
					msg = "***Error: reference is given with no input new mass of "+NUCID+".";
					run.printMessage("***" + msg);
					isGoodInputs = false;
				}
				
				else
				{
					isGoodInputs = EnsdfUtil.isKeynumber(s);
					
					if(isGoodInputs == false)
					{
						run.printMessage("***Error: invalid input of NSR keynumber <"+s+"> for input new mass of "+NUCID+".");
					}
					
					else
					{
						// setRef reaches only masses already parsed into the map; a mass that
						// failed parsing keeps its reference only in the text field.
						SDS2XDX mass = AMEControl.nuclideNewMassMap.get(NUCID);
						if(mass != null)
							mass.setRef(s);
					}

				}
			}
			
			else
			{
				// isGoodInputMass is true only for text isGoodMassValue accepts, so an invalid
				// mass with no reference raises nothing here; that case is reported when
				// displayDiagram runs checkNewMassTextFields.
				if(isGoodInputMass == true && massS.length() > 0)
				{
					msg = "***Warning: empty reference for main input new mass of "+NUCID+".";
					run.printMessage(msg);
					isGoodInputs = false;
				}
				
			}
			
			// Daughter cells follow the same three rules, reading the mass and keynumber fields of
			// each NuclidePanel registered for the current chart.
			for(String dNUCID : this.nucidDisplayPanelMap.keySet())
			{
				NuclidePanel np = this.nucidDisplayPanelMap.get(dNUCID);
				
				String massText = np.newMassTextField.getText().trim();
				isGoodInputDMass = false;
				if(massText.isEmpty() == false)
				{
					isGoodInputDMass = isGoodMassValue(massText);
				}
								
				String refText = np.keynoTextField.getText().trim();
					
				boolean isGoodRef = false;
				
				if(refText.isEmpty() == false)
				{
					hasInput = true;
					isGoodRef = EnsdfUtil.isKeynumber(refText);
					// Within this loop the flag only ever moves from true to false, so one bad
					// daughter reference fails the whole check even after earlier good ones.
					isGoodInputs = isGoodInputs && isGoodRef;
					
					if(massText.isEmpty() == true)
					{
						msg = "***Error: reference is given with no input new mass of "+dNUCID+".";
						run.printMessage("***" + msg);
						isGoodInputs = false;
					}
					
					if(isGoodRef == false)
					{
						msg = "Error: invalid input of NSR keynumber <"+refText+"> for input new mass of "+dNUCID+".";
						run.printMessage("***" + msg);
						isGoodInputs = false;
					}
					
					else
					{
						SDS2XDX mass = AMEControl.nuclideNewMassMap.get(dNUCID);
						if(mass != null)
							mass.setRef(refText);
					}
						
					
				}
				
				else
				{
					if(isGoodInputDMass == true)
					{
						msg = "Warning: empty reference for input new mass of "+dNUCID+".";
						run.printMessage("***" + msg);
						isGoodInputs = false;
					}
				}
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			run.printMessage("***Error: something wrong with one or more input masses. Please check.");
			return false;
		}
			
			// At least one typed reference is required; with none the result is false, yet
			// makeQCommentMouseClicked still goes on when nuclideNewMassMap is empty, so Q lines
			// from AME values alone can be made.
			isGoodInputs = (isGoodInputs && hasInput);
			
			return isGoodInputs;
		
	}
	
	/**
	 * Validates the main and daughter mass fields with isGoodMassValue, printing one message per
	 * bad field and changing no map. Returns true only when at least one field holds text and
	 * every non-empty field is valid, so an all-empty chart gives false, which displayDiagram
	 * reports as Q values not updated.
	 */
	protected boolean checkNewMassTextFields()
	{
		boolean hasInput = false;
		boolean isGoodInputs = true;
		boolean isGoodInputDMass = false;
		
		try
		{
			String msg = "";
			String nucid = "";
			String extraMsg = "";
			
			isGoodInputs = true;
			
			String s = mainNuclideMassTextField.getText();
			if(this.inputNuc == null)
			{
				extraMsg = " of main nuclide which is empty";
			}
			else
			{
				nucid = this.inputNuc.nameENSDF().trim();	
				extraMsg = " of " + nucid;
			}
			
			// The message is built before the check so it can name the nuclide, or say the main
			// nuclide is empty when inputNuc is null.
			msg = "Error: invalid input <"+s+"> for mass-excess value"+extraMsg+"."
			+"\n          Example: -34567(12) with ENSDF-style uncertainty!";
							
			
			if(s != null && s.trim().isEmpty() == false)
			{
				s = s.trim();
				isGoodInputs = isGoodMassValue(s);
				hasInput = true;
				
				if(isGoodInputs == false)
				{
					run.printMessage("***" + msg);
				}
			}
			
			for(String dNUCID : this.nucidDisplayPanelMap.keySet())
			{
				NuclidePanel np = this.nucidDisplayPanelMap.get(dNUCID);
				
				String massText = np.newMassTextField.getText().trim();
				isGoodInputDMass = false;
				if(massText.isEmpty() == false)
				{
					isGoodInputDMass = isGoodMassValue(massText);
					hasInput = true;
					// A bad daughter field makes the result false, but the loop goes on so every
					// bad field gets its own message.
					isGoodInputs = isGoodInputs && isGoodInputDMass;
					
					if(isGoodInputDMass == false)
					{
						msg = "Error: invalid input for mass-excess value of "+dNUCID+".";
						run.printMessage("***" + msg);
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			run.printMessage("***Error: something wrong with one or more input masses. Please check.");
			return false;
		}
		
		isGoodInputs = isGoodInputs && hasInput;
		return isGoodInputs;
	}
	
	/**
	 * Merges this nuclide's masses into the cross-nuclide memory, so they come back when the user
	 * later switches to a nuclide that uses them. Later entries overwrite earlier ones for the
	 * same NUCID, and a mass cleared from this chart's fields is forgotten.
	 */
	protected void updateAllNuclideMassMap()
	{
		try
		{
			// Dropping every NUCID of this chart before putAll is what makes a cleared field
			// forget its mass: a key already gone from nuclideNewMassMap is not put back.
			AMEControl.allNuclideNewMassMap.keySet().removeAll(this.nucidDisplayPanelMap.keySet());
			// The main nuclide is removed separately because it is not a key of
			// nucidDisplayPanelMap.
			if(this.inputNuc != null)
				AMEControl.allNuclideNewMassMap.remove(this.inputNuc.nameENSDF().trim().toUpperCase());
			AMEControl.allNuclideNewMassMap.putAll(AMEControl.nuclideNewMassMap);
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * Rewrites the nuclide field as A() followed by En() of the parsed name; a name with A or Z
	 * not above zero, or any exception, leaves the field as it was. Only the nuclide field is
	 * written, no mass or reference field.
	 */
	private void setNewMassAndRefFields(String mainNUCID)
	{
		try
		{
			mainNUCID = mainNUCID.trim().toUpperCase();
			Nucleus mainNuc = new Nucleus(mainNUCID);
			if(mainNuc.A() <= 0 || mainNuc.Z() <= 0)
				return;
			
			this.inputNuclideTextField.setText(mainNuc.A() + mainNuc.En());
			
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * A wrapped Q value counts as new when isNewQV is set, or when either of its masses is new and
	 * isUseSysNewQV allows values that rest on systematics; null or any exception gives false.
	 */
	private boolean isUseNewQV(QValueWrap qw)
	{
		try
		{
			if(qw == null)
				return false;
			
			if(qw.isNewQV() == true)
				return true;
			
			else if((qw.isNewPMass() == true || qw.isNewDMass() == true) && isUseSysNewQV == true)
				return true;
			
			else
				return false;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Entry point for user actions; unlike the start-up call it prints the notice when no valid
	 * new mass has been typed.
	 */
	protected void displayDiagram()
	{
	
		this.displayDiagram(true);
	}
	
	/**
	 * Rebuilds the chart and result pane for the nuclide in the input field. It parses the
	 * nuclide, clears per-chart state when A or Z differ from prevNuc, restores remembered masses,
	 * then for each channel cell finds the daughter, decides whether its Q value is new, new from
	 * systematics or from AME, reuses or replaces the cell's NuclidePanel and stores wrapped
	 * values. It then prints new and AME Q values, the new masses and other Q values the masses
	 * change; prevNuc is set only when all of this succeeds.
	 */
	protected void displayDiagram(boolean showErrorMsg)
	{
		try
		{
			boolean isGoodNewMassInputs = false;
	
			run.clear();
			
			run.printMessage("***Orange color nucleus indicates mass in AME is from systematics");
			run.printMessage("*** # mark on Q value indicates it is from systematics");
			run.printMessage("***Red color Q value is new from new input mass(es)");
			run.printMessage("");
			
			
			String msg = "";
			// The error paths below return before prevNuc is touched, so a later valid entry is
			// still compared with the last nuclide actually shown.
			String NUCID =  this.inputNuclideTextField.getText().trim().toUpperCase();
			if(NUCID.isEmpty() == true)
			{
				msg = "Error: Empty nuclide input! Please type a nuclide name, e.g, 65Mn";

				run.printMessage("***" + msg);
				JOptionPane.showMessageDialog(this, msg);
				
				focusNuclideTextField();
				return;	
			}
			
			this.inputNuc = new Nucleus(NUCID);
			
			if(this.inputNuc.A() <= 0 || this.inputNuc.Z() <= 0)
			{
				msg = "Error: Invalid nuclide input! Please type a correct nuclide name, e.g, 65Mn";
				run.printMessage("***" + msg);
				JOptionPane.showMessageDialog(this, msg);
				
				focusNuclideTextField();
				this.inputNuc = null;
				return;	
			}
			
			// new masses are kept under the ENSDF name, whatever form the field holds
			NUCID = this.inputNuc.nameENSDF().trim().toUpperCase();
			
			boolean isDiffNuc = false;
			
			// A switch is judged on A and Z only, so another spelling of the same nuclide keeps
			// the typed masses; on a real switch all per-chart maps are cleared and refilled from
			// allNuclideNewMassMap below.
			if(this.prevNuc == null || this.inputNuc.A() != this.prevNuc.A() || this.inputNuc.Z() != this.prevNuc.Z())
			{
				this.nucidDisplayPanelMap.clear();
				AMEControl.nuclideNewMassMap.clear();
				this.qvNameQValueWrapMap.clear();
				this.qvNameOldQValueWrapMap.clear();
				
				isDiffNuc = true;

			}
			
			// The note uses HTML so the mass number, e.g. 65, is drawn as a superscript in front
			// of the element symbol of the parent.
			this.noteLabel.setText("<HTML><center>Q-value above each nuclide is for corresponding channel of <sup>"+inputNuc.A()+"</sup>"+inputNuc.En()+" parent</center></HTML>");
			
			// On a switch the remembered main mass is written back into the fields and parsed; the
			// put that follows replaces the freshly parsed copy, which has no reference, with the
			// remembered object that carries one.
			if(AMEControl.allNuclideNewMassMap.containsKey(NUCID) == true)
			{
				SDS2XDX sx = AMEControl.allNuclideNewMassMap.get(NUCID);
				
				String s = printNewSDS(sx);
					
				if(isDiffNuc == true)
				{
					this.mainNuclideMassTextField.setText(s);
					this.mainMassRefTextField.setText(sx.ref());
					mainNuclideMassTextFieldResponse();
					
					AMEControl.nuclideNewMassMap.put(NUCID, sx);
					
				}	
			}
			
			else
			{
				// With nothing remembered, mass text left from the previous nuclide is cleared and
				// the empty field parsed, which removes this NUCID from nuclideNewMassMap; the
				// explicit remove repeats that.
				if(isDiffNuc == true && this.mainNuclideMassTextField.getText().isEmpty() == false)
				{
					this.mainNuclideMassTextField.setText("");
					this.mainMassRefTextField.setText("");
					mainNuclideMassTextFieldResponse();
							
					AMEControl.nuclideNewMassMap.remove(NUCID);		
				}
			}
			
			// Test mode writes sample masses straight into nuclideNewMassMap, bypassing the text
			// fields and their parsing.
			if(test == true)
			{
				AMEControl.nuclideNewMassMap.put("65AS", new SDS2XDX("-46806", "42"));
				AMEControl.nuclideNewMassMap.put("64AS", new SDS2XDX("-39710", "110)"));
				AMEControl.nuclideNewMassMap.put("61GA", new SDS2XDX("-47168", "21)"));
			}
		
			// The result decides only whether the notice is printed; the calculation below uses
			// whatever nuclideNewMassMap holds, not the field text.
			isGoodNewMassInputs = checkNewMassTextFields();
			if(isGoodNewMassInputs == false && showErrorMsg == true)
			{
				run.printMessage("***No input new mass and Q values are not updated. Values from AME are displayed (in blue color)");
			}

			boolean isNewPMass = false;
			boolean isNewDMass = false;
			SDS2XDX newMass0 = null;
			// PMass is the parent mass stored in every wrapper: the new mass when one is stored,
			// otherwise the AME value, which is null when the lookup failed.
			SDS2XDX ameMass0 = getAMEMassExcess(NUCID);
			SDS2XDX PMass = ameMass0;
			boolean isSystMass0 = false;
			
			
			
			// isSystMass0 is looked up only when no new main mass exists, since a new mass
			// replaces the AME value; with a new mass it stays false.
			if(AMEControl.nuclideNewMassMap.containsKey(NUCID) == true)
			{
				newMass0 = AMEControl.nuclideNewMassMap.get(NUCID);
				if(newMass0 != null)
				{
					PMass = newMass0;
					isNewPMass = true;
				}
			}
			
			else
			{
				isSystMass0 = isSystAMEMass(NUCID);
			}
			
			// The tooltip shows the AME mass as value(unc), with '#' appended when the table flags
			// it as calculated.
			if(ameMass0 != null)
			{
				String s = ameMass0.s();
				String ds = ameMass0.ds();
				if(ds.length() > 0)
				{
				}

				s = s+"("+ds+")";

				if(isSystMass0 == true)
					s = s + "#";
				
				if(s.length() > 0)
					this.inputNuclideTextField.setToolTipText("mass excess("+NUCID+") in AME: "+s);
				
				
			}
			
			// AME text of each Q value, formatted by checkAndprintAMEEntryENSDFFormat, printed
			// after a new value as 'AME=' for comparison.
			LinkedHashMap<String, String> qvNameOldValueSMap = new LinkedHashMap<String, String>();
			
			
			for(String qvName : this.qvNameContainerPanelMap.keySet())
			{
				isNewDMass = false;
				
				// The daughter comes from the channel name through Nucleus.getDaughterNucleus; its
				// upper-case ENSDF name then keys the new-mass map, the AME lookups and
				// nucidDisplayPanelMap.
				Nucleus dNuc = inputNuc.getDaughterNucleus(qvName);
				
				String htmlName = Nucleus.htmlQvName(qvName);
				String AS = dNuc.A()+"";
				String ZS = dNuc.Z()+"";
				String eleName = dNuc.En();
				String dNUCID = dNuc.nameENSDF().trim().toUpperCase();
				
				boolean isSystAMEMass = isSystAMEMass(dNUCID);
				
				// On a switch a remembered daughter mass is copied into the per-chart map before
				// the Q value is computed, so it already counts in this first display.
				if(isDiffNuc == true)
				{
					if(AMEControl.allNuclideNewMassMap.containsKey(dNUCID) == true)
					{
						AMEControl.nuclideNewMassMap.put(dNUCID, AMEControl.allNuclideNewMassMap.get(dNUCID));
					}
				}
				
				SDS2XDX newMass = AMEControl.nuclideNewMassMap.get(dNUCID);
				SDS2XDX ameMass = getAMEMassExcess(dNUCID);
				SDS2XDX DMass = ameMass;
				
				
				
				if(newMass != null)
				{
					DMass = newMass;
					isNewDMass = true;
				}
				
				
				SDS2XDX qv = null;
				SDS2XDX oldQV = null;
				
				boolean isNewQV = false;
				boolean isNewSysQV = false;
				
				// Both masses new gives a new value; one new mass with the other measured in AME
				// also gives new; one new mass with the other from systematics gives a
				// new-systematic value marked '#'; no new mass keeps the AME value.
				if(newMass0 != null && newMass != null)
				{
					//set true even isSystAMEMass is true
					isNewQV = true;
				}
				
				else if((newMass0 != null && isSystAMEMass == false) || (newMass != null && isSystMass0 == false))
				{
					isNewQV = true;
				}
				
				else if(newMass0 != null || newMass != null) //one of them is from systematics and the other is from AME
				{
					isNewSysQV = true;
				}
				
				// The AME value is always fetched so the wrapper in qvNameOldQValueWrapMap can be
				// built even when a new value replaces it on screen.
				oldQV = getAMEValue(NUCID, qvName);

				if(isNewQV == true || isNewSysQV == true)
				{
					// The equation names parent and daughter, writes in whichever new masses exist
					// and subtracts the emitted particles; only the first result of
					// run.calculateQFromMass is used.
					String eqS = findQvFormula(this.inputNuc, newMass0, dNuc, newMass);
					SDS2XDX[] results = run.calculateQFromMass(eqS);
					
					//correct sign for S
					if(results != null && results.length > 0)
					{
						qv = results[0];
						// The equation gives M(parent) minus M(daughter) minus particles, which is
						// the Q value; a separation energy is the negative of that, e.g. for SN
						// the result is M(daughter)+M(n)-M(parent), so channels starting with 'S'
						// get their sign flipped.
						if(qvName.startsWith("S") == true)
							qv = qv.multiply(-1.0, 0.0);
						
					}

					else
					{
						// When the equation yields no result the AME value is shown and both flags
						// are reset, so the cell is not marked new.
						qv = getAMEValue(NUCID, qvName);
						isNewQV = false;
						isNewSysQV = false;
					}
					
				}
				
				else
					qv = oldQV;
				
				
					
				String qvLabelText = "";
				
				String s = "";
				String ds = "";
				String oldS = "";
				
				//read complete values from AME table directly.
				String[] out = run.getAME().getEntry(NUCID).getSDS(qvName);
				s = out[0];
				ds = out[1];		
				oldS = run.checkAndprintAMEEntryENSDFFormat(s, ds);
				
				qvNameOldValueSMap.put(qvName, oldS);
				
				QValueWrap oldQW = new QValueWrap(qvName, oldQV, NUCID, dNUCID, PMass, isNewPMass, isSystMass0, DMass, isNewDMass, isSystAMEMass);
				qvNameOldQValueWrapMap.put(qvName, oldQW);
				if(qv != null)
				{
					
						if(isNewQV == false && isNewSysQV == false)
						{
							//s and ds are from AME
							s = oldS;
						}
						
						else
						{
							s = qv.s();
							ds = qv.ds();
							
							// A numeric uncertainty text longer than two characters, e.g. '123',
							// is rebuilt by XDX2SDS from the numeric value and uncertainty using
							// the user-set AMEControl.errorLimit; a text such as '42' is kept as
							// it is.
							if(ds.length() > 2 && Str.isNumeric(ds) == true)
							{
								XDX2SDS temp = new XDX2SDS(qv.x(), qv.dx(), AMEControl.errorLimit);
								s = temp.s();
								ds = temp.ds();
							}
							
							if(ds.isEmpty() == false)
								s = s + "("+ds+")";

							// '#' marks a value new from a systematic mass and ' new' ends every
							// new value, so a new-systematic label reads value(unc)# new.
							if(isNewSysQV == true)
								s = s + "#";						
							
							s = s + " new";
							
						}
						
						
						
						QValueWrap qw = null;
						
						// Both branches replace the entry, so after the loop the map holds the
						// latest value of every channel that had one.
						if(qvNameQValueWrapMap.containsKey(qvName) == false)
						{
							qw = new QValueWrap(qvName, qv, NUCID, dNUCID, PMass, isNewPMass, isSystMass0, DMass, isNewDMass, isSystAMEMass);
							qvNameQValueWrapMap.put(qvName, qw);
						}
						
						else
						{
							qw = new QValueWrap(qvName, qv, NUCID, dNUCID, PMass, isNewPMass, isSystMass0, DMass, isNewDMass, isSystAMEMass);
							qvNameQValueWrapMap.put(qvName, qw);
						}
						
						qvLabelText = "<HTML>"+htmlName + "="+s+"</HTML>";
				}
				
				
				JPanel containerPanel = qvNameContainerPanelMap.get(qvName);
				NuclidePanel nucPanel = null;
				// A cell holds at most one component, the NuclidePanel added below; it is reused
				// while it still shows the same daughter, so the user's typed mass and keynumber
				// survive a redisplay.
				if(containerPanel.getComponentCount() > 0)
				{
					nucPanel = (NuclidePanel) containerPanel.getComponent(0);
				}
				
				if(nucPanel != null && nucPanel.NUCID.equals(dNUCID) == true)
				{
					nucPanel.updateQvValues(qvLabelText);
				}
				
				else
				{
					// A fresh panel is built when the cell is empty or shows another daughter,
					// that is on the first display or after a switch.
					nucPanel = new NuclidePanel(AS, ZS, eleName, qvLabelText, ameMass, isSystAMEMass, this.run);
					nucPanel.displayPanel.addMouseListener(new MouseAdapter() {

						@Override
						public void mouseClicked(MouseEvent e) {
							
							//right-click to allow to set the daughter nuclide as main nuclide
							if(e.getButton() == MouseEvent.BUTTON3)
							{
								JPopupMenu popupMenu = new JPopupMenu();
								popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
								popupMenu.setForeground(SystemColor.windowText);
								popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
								JMenuItem setAsMainNuclideMenuItem = new JMenuItem("set as main nuclide");
								setAsMainNuclideMenuItem.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) 
									{
										// The field is set and inputNuclideTextFieldResponse runs,
										// which redraws with this daughter as parent because its
										// ENSDF name differs from the one shown.
										inputNuclideTextField.setText(dNuc.A() + dNuc.En());
										inputNuclideTextFieldResponse();
									}
								});
								popupMenu.add(setAsMainNuclideMenuItem);
								
								
								popupMenu.show(e.getComponent(), e.getX(), e.getY());
							}
						}
						
						
					});
					
					
					nucPanel.setVisible(true);
				
					// removeAll before add keeps the rule that getComponent(0) is the cell's
					// NuclidePanel.
					containerPanel.removeAll();
					containerPanel.add(nucPanel);
				}
				

				if(nucPanel != null)
				{
					
					if(	AMEControl.allNuclideNewMassMap.containsKey(nucPanel.NUCID) == true)
					{
						SDS2XDX sx = AMEControl.allNuclideNewMassMap.get(nucPanel.NUCID);
						
						s = printNewSDS(sx);
					
						// Remembered daughter text is restored only on a switch; on a plain
						// redisplay the user's current text is left as typed.
						if(isDiffNuc == true)
						{
							nucPanel.newMassTextField.setText(s);
							nucPanel.keynoTextField.setText(sx.ref());
							nucPanel.newMassTextFieldResponse();
						}	
					
					}
					
					else
					{
						// If the daughter has no remembered mass, stale text is cleared on a nuclide
						// switch. newMassTextFieldResponse then drops the value from nuclideNewMassMap.
						if(isDiffNuc == true && nucPanel.newMassTextField.getText().trim().isEmpty() == false)
						{				
							nucPanel.newMassTextField.setText("");
							nucPanel.keynoTextField.setText("");
							nucPanel.newMassTextFieldResponse();							
						}
						
					}
					
					
					// Registering the panel is what exposes its fields to both check methods; the
					// map was emptied on a switch, so it holds only this chart's daughters.
					nucidDisplayPanelMap.put(dNUCID, nucPanel);
				}

				
	
			}	
			
			// Sorting sets the print order to sortedQVNames, independent of the grid order used in
			// the loop above.
			sortQVNameMap(this.qvNameQValueWrapMap);
			String s = "";
			String resultLines = "";
			String newValueLines = "";
			String ameValueLines = "";
			for(String qvName : this.qvNameQValueWrapMap.keySet())
			{
				QValueWrap qw = this.qvNameQValueWrapMap.get(qvName);
				try
				{
					String oldS = qvNameOldValueSMap.get(qvName);
					if(oldS == null)
						oldS = "";
					
					// Values whose wrapper has a new mass go under 'New values'; the others are
					// printed from the AME wrapper of the same channel.
					if(qw.hasNewMass() == true)
					{
						s = formatQWForOutput(qw, qvName);
						
						// Each new value is followed by the AME text of that channel when one was
						// found, so old and new can be compared on one line.
						if(oldS.length() > 0)
							newValueLines+= (s + " AME=" + oldS + "\n");
						else
							newValueLines+= (s + "\n");
						
					}
					
					else
					{
						qw = this.qvNameOldQValueWrapMap.get(qvName);
						s = formatQWForOutput(qw, qvName);
						ameValueLines+= (s + "\n");
					}
				}catch(Exception e)
				{
					// A channel whose line fails to format is skipped so the remaining channels
					// still print.
					continue;
				}
			
			}
			
			if(newValueLines.length() > 0)
			{
				newValueLines = "**New values from new mass(es):\n"+newValueLines;		
				resultLines += (newValueLines + "\n");
			}
			
			if(ameValueLines.length() > 0)
			{
				ameValueLines = "**Existing values from AME:\n"+ameValueLines;		
				resultLines += (ameValueLines + "\n");
			}
			
			if(resultLines.length() > 0)
			{
				resultLines = "<< Q values of "+this.inputNuc.a() + this.inputNuc.En()+" >>\n" + resultLines;
				
				resultTextPane.setText("");
				run.printMessageTextPane(resultTextPane, resultLines, textStyle);
			}
		
				
			
			//nuclideNewMassMap mass values
			if(AMEControl.nuclideNewMassMap.size() >  0)
			{
				boolean isContText = false;
				if(resultLines.length() > 0)
					isContText = true;
				
				isContText = false;
				resultLines = "";
				
				// New masses are listed in the map's insertion order after the Q values, one per
				// line as 'M.E.(name)= value'.
				for(String id : AMEControl.nuclideNewMassMap.keySet())
				{
					String name0 = Nucleus.nameNorm(id);
					SDS2XDX mass = AMEControl.nuclideNewMassMap.get(id); 
					name0 = "M.E.("+name0+")";
					s = printSDS(mass, true, false);
					// A leading space for values without a sign keeps digits of positive and
					// negative values in the same columns.
					if(s.startsWith("+") == false && s.startsWith("-") == false)
						s = " " + s;
					
					// The label is left-justified in 11 columns so the '=' signs line up.
					resultLines += String.format("%-11s= %s", name0, s);
					resultLines += "\n";
					
				}
				
				if(resultLines.length() > 0)
				{
					if(isContText == true)
						resultLines = "\n<< New mass values>>\n" + resultLines;
					else
						resultLines = "<< New mass values>>\n" + resultLines;
					
					run.printMessageTextPane(resultTextPane, resultLines, textStyle);
				}
				
			}
			
			
			// Runs last so its block of other Q values is appended at the end of the result pane.
			printOtherUpdatesQVByNewMass();
		
			// An exception above skips this, leaving prevNuc at the old nuclide, so the next
			// display again treats a new nuclide as a switch.
			this.prevNuc = this.inputNuc;
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Formats one result line: the translated channel name without '[keV]', right-justified in 6
	 * columns, then '= ' and the value left-justified in 14, with a space in front of unsigned
	 * values so signs line up. Any failure gives an empty string.
	 */
	private String formatQWForOutput(QValueWrap qw, String qvName)
	{
		String name = "";
		String s = "";
		try
		{
			name = qvName;
			name = run.translateName(name);
			name = name.replace("[keV]", "");
				
			SDS2XDX qv = qw.qv();
			s = printSDS(qv, qw.isNewQV(), qw.isSystQV());
			
			if(s.startsWith("+") == false && s.startsWith("-") == false)
				s = " " + s;
			
			s = String.format("%6s= %-14s", name, s);
			
			return s;
			
		}catch(Exception e)
		{
			return "";
		}
		
	}
	
	/**
	 * Reorders the given map in place: keys listed in sortedQVNames come first in that order, and
	 * any other keys follow in their old order. Keys QBN, QB, S2N become QB, S2N, QBN.
	 */
	private void sortQVNameMap(LinkedHashMap<String, QValueWrap> qvNameQValueWrapMap)
	{
		try
		{
			LinkedHashMap<String, QValueWrap> tempMap = new LinkedHashMap<String, QValueWrap>();
			
			for(String qvName : this.sortedQVNames)
			{
				if(qvNameQValueWrapMap.containsKey(qvName) == true)
				{
					tempMap.put(qvName, qvNameQValueWrapMap.get(qvName));
					qvNameQValueWrapMap.remove(qvName);
				}
			}
			
			tempMap.putAll(qvNameQValueWrapMap);
			qvNameQValueWrapMap.clear();
			qvNameQValueWrapMap.putAll(tempMap);
			
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * Lists Q values outside the chart that the new masses also change and appends them to the
	 * result pane under a header. For each NUCID with a new mass it takes the channels where that
	 * nuclide is the daughter and, unless it is the chart's parent, those where it is the parent,
	 * drops pairs whose parent is the chart's nuclide because the chart shows them, and computes
	 * each value with findNewQV. Pairs with both masses new go into one map, pairs with one new
	 * mass are grouped by that NUCID. Returns the printed text, or an empty string.
	 */
	private String printOtherUpdatesQVByNewMass()
	{
		String resultS = "";
		try
		{
			String s = "";
			String name = "";
			String header = "";
			
			LinkedHashMap<String, LinkedHashMap<String, QValueWrap>> mapOfNUCIDToLabelQVOneNewMassMap = new LinkedHashMap<String, LinkedHashMap<String,QValueWrap>>();
			LinkedHashMap<String, QValueWrap> labelQVBothNewMassesMap = new LinkedHashMap<String, QValueWrap>();
			
			//nuclideNewMassMap mass values
			if(AMEControl.nuclideNewMassMap.size() >  0 && this.inputNuc != null)
			{
				
				for(String NUCID : AMEControl.nuclideNewMassMap.keySet())
				{
					SDS2XDX newMass = AMEControl.nuclideNewMassMap.get(NUCID); 
				
					Nucleus nuc = new Nucleus(NUCID);

					LinkedHashMap<String, Nucleus> mapOfQVNameDaughter = null;
					LinkedHashMap<String, Nucleus> mapOfQVNameParent = nuc.getQVNameParentMap();
					
					// The chart's own nuclide already has its daughters on the chart, so for it
					// only channels leading into it are considered.
					if(this.inputNuc.nameENSDF().trim().equalsIgnoreCase(NUCID) == false)
					{
						//generate QW from the children of this NUCID
						mapOfQVNameDaughter = nuc.getQVNameDaughterMap();								
					}
					
					//remove those already used
					if(mapOfQVNameParent != null)
					{
						// A copy is filtered so entries can be removed while the original keys are
						// iterated.
						LinkedHashMap<String, Nucleus> tempQVMap = new LinkedHashMap<String, Nucleus>();
						tempQVMap.putAll(mapOfQVNameParent);
						for(String qvName : mapOfQVNameParent.keySet())
						{
							if(mapOfQVNameParent.get(qvName).nameENSDF().trim().equalsIgnoreCase(this.inputNuc.nameENSDF().trim()) == true)
							{
								tempQVMap.remove(qvName);
							}
						}
						
						mapOfQVNameParent.clear();
						mapOfQVNameParent.putAll(tempQVMap);
					}
					
					if(mapOfQVNameDaughter != null && mapOfQVNameDaughter.size() > 0)
					{
						LinkedHashMap<String, Nucleus> tempQVNameNucleusMap = new LinkedHashMap<String, Nucleus>();
						tempQVNameNucleusMap.putAll(mapOfQVNameDaughter);

						for(String qvName0 : mapOfQVNameDaughter.keySet())
						{
							Nucleus dNuc = mapOfQVNameDaughter.get(qvName0);
							
							// The daughter mass starts as the AME value and is replaced by the new
							// one when the daughter also has a new mass.
							SDS2XDX DMass = getAMEMassExcess(dNuc.nameENSDF().trim().toUpperCase());
							
							String qvName = qvName0;
							SDS2XDX PMass = newMass;
							String pNUCID = NUCID;
							String dNUCID = dNuc.nameENSDF().trim().toUpperCase();
							boolean isNewPMass = true;
							boolean isNewDMass = false;
							boolean isSystAMEPMass = false;
							boolean isSystAMEDMass = isSystAMEMass(dNuc.nameENSDF().trim());
							
							if(AMEControl.nuclideNewMassMap.containsKey(dNUCID) == true)
							{
								isNewDMass = true;
								DMass = AMEControl.nuclideNewMassMap.get(dNUCID);
							}
						
							// A daughter with a systematic AME mass and no new one is skipped, so
							// these lists hold no value resting on a systematic mass of the other
							// nuclide.
							if(isNewDMass == false && isSystAMEDMass == true)
								continue;
								
							
							LinkedHashMap<String, QValueWrap> labelQVWithOneNewMassMap = mapOfNUCIDToLabelQVOneNewMassMap.get(NUCID);
							// The label is channel plus parent NUCID, e.g. 'SN:65AS'; it names one
							// Q value, so a pair reached from both nuclides when both have new
							// masses is listed once.
							String label = qvName + ":" + pNUCID;
							if(	labelQVWithOneNewMassMap != null && labelQVWithOneNewMassMap.containsKey(label) == true
									||
								labelQVBothNewMassesMap.containsKey(label) == true)
								continue;
									
							SDS2XDX qv = findNewQV(qvName, pNUCID, PMass, dNUCID, DMass);
							if(qv == null)
								continue;
							
							QValueWrap qw = new QValueWrap(qvName, qv, pNUCID, dNUCID, PMass, isNewPMass, isSystAMEPMass, DMass, isNewDMass, isSystAMEDMass);
							
							if(isNewDMass == true)
							{
								labelQVBothNewMassesMap.put(label, qw);
								tempQVNameNucleusMap.remove(qvName);
							}	
							
							else
							{
								if(labelQVWithOneNewMassMap == null)
								{
									labelQVWithOneNewMassMap = new LinkedHashMap<String, QValueWrap>();
									mapOfNUCIDToLabelQVOneNewMassMap.put(NUCID, labelQVWithOneNewMassMap);
								}
							
								labelQVWithOneNewMassMap.put(label, qw);
							}		
						}

					}
					

					if(mapOfQVNameParent != null && mapOfQVNameParent.size() > 0)
					{
						LinkedHashMap<String, Nucleus> tempQVNameNucleusMap = new LinkedHashMap<String, Nucleus>();
						tempQVNameNucleusMap.putAll(mapOfQVNameParent);
						
						for(String qvName0 : mapOfQVNameParent.keySet())
						{
							Nucleus pNuc = mapOfQVNameParent.get(qvName0);
							
							SDS2XDX PMass = getAMEMassExcess(pNuc.nameENSDF().trim().toUpperCase());
							
							String qvName = qvName0;
							SDS2XDX DMass = newMass;
							String dNUCID = NUCID;
							String pNUCID = pNuc.nameENSDF().trim().toUpperCase();
							boolean isNewPMass = false;
							boolean isNewDMass = true;
							boolean isSystAMEPMass = isSystAMEMass(pNuc.nameENSDF().trim());
							boolean isSystAMEDMass = false;
							
							if(AMEControl.nuclideNewMassMap.containsKey(pNUCID) == true)
							{
								isNewPMass = true;
								PMass = AMEControl.nuclideNewMassMap.get(pNUCID);
							}
						
							if(isNewPMass == false && isSystAMEPMass == true)
								continue;
							
							LinkedHashMap<String, QValueWrap> labelQVWithOneNewMassMap = mapOfNUCIDToLabelQVOneNewMassMap.get(NUCID);
							String label = qvName + ":" + pNUCID;
							// Seen from the daughter side, a label already in this NUCID's
							// one-mass list is skipped only when the parent mass is new; a label
							// already in the both-new map is always skipped.
							if(	labelQVWithOneNewMassMap != null && labelQVWithOneNewMassMap.containsKey(label) == true && isNewPMass == true ||
								labelQVBothNewMassesMap.containsKey(label) == true)
								continue;
							
							SDS2XDX qv = findNewQV(qvName, pNUCID, PMass, dNUCID, DMass);
							if(qv == null)
								continue;
							
							QValueWrap qw = new QValueWrap(qvName, qv, pNUCID, dNUCID, PMass, isNewPMass, isSystAMEPMass, DMass, isNewDMass, isSystAMEDMass);
							
							if(isNewPMass == true)
							{
								labelQVBothNewMassesMap.put(label, qw);
								tempQVNameNucleusMap.remove(qvName);
							}	
							
							else
							{
								if(labelQVWithOneNewMassMap == null)
								{
									labelQVWithOneNewMassMap = new LinkedHashMap<String, QValueWrap>();
									mapOfNUCIDToLabelQVOneNewMassMap.put(NUCID, labelQVWithOneNewMassMap);
								}
							
								labelQVWithOneNewMassMap.put(label, qw);
							}		
						}

					}
					
					
				} //loop for each NUCID: from outer for loop
				
				
				
				String vs = "";
				name = "";
				s = "";
				header = "";
				resultS = "";
				
				header += "---------------------------\n";
		        header += "Other Q values to update:\n";
				header += "---------------------------\n";
	
				// Both-new pairs print first, each under a line naming both nuclides, then one
				// block per NUCID with a single new mass.
				if(labelQVBothNewMassesMap.size() > 0)
				{
					for(String label : labelQVBothNewMassesMap.keySet())
					{
						QValueWrap qw = labelQVBothNewMassesMap.get(label);
						name = qw.qvName();
						name = run.translateName(name);
						name = name.replace("[keV]", "").trim();
	
						s += "**For new masses of "+qw.pNuc().nameNorm()+", "+qw.dNuc().nameNorm() + "\n";
						
						vs = printSDS(qw.qv(), true, false);
						if(vs.startsWith("+") == false && vs.startsWith("-") == false)
							vs = " " + vs;
						
						// Each value line is indented three spaces, with 'name(parent)='
						// right-justified in 14 columns before the value.
						s += "   " + String.format("%14s", name+"("+qw.pNuc().nameNorm()+")=") + vs + "\n";				
						
					}
						
					if(s.length() > 0)
						resultS += (s + "\n");		
				}
				
				s = "";
				for(String tempNUCID : mapOfNUCIDToLabelQVOneNewMassMap.keySet())
				{
					LinkedHashMap<String, QValueWrap> labelQVMap = mapOfNUCIDToLabelQVOneNewMassMap.get(tempNUCID);
					s = "";
					if(labelQVMap.size() > 0)
					{
						s += "**For new mass of "+Nucleus.nameNorm(tempNUCID) + "\n";
						for(QValueWrap qw : labelQVMap.values())
						{
							name = qw.qvName();
							name = run.translateName(name);
							name = name.replace("[keV]", "").trim();
								
							vs = printSDS(qw.qv(), true, false);	
							if(vs.startsWith("+") == false && vs.startsWith("-") == false)
								vs = " " + vs;
	
							s += "   " + String.format("%14s", name+"("+qw.pNuc().nameNorm()+")=") + vs + "\n";			
							
						}

						
						if(s.length() > 0)
							resultS += (s+"\n");
					}

				}
				
				// The header is added, and anything printed, only when at least one value was
				// found.
				if(resultS.length() > 0)
				{
					resultS = header + resultS;
					run.printMessageTextPane(this.resultTextPane, resultS, textStyle);
				}

			}
			
			return resultS;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
	}
	
	/**
	 * New values go through printNewSDS. For others, a numeric uncertainty makes the text rebuilt
	 * from the numeric value and uncertainty, with '#' added to both when isSyst is set, and
	 * formatted by checkAndprintAMEEntryENSDFFormat; a non-numeric, non-empty uncertainty is
	 * appended in parentheses unchanged. Failures give an empty string.
	 */
	private String printSDS(SDS2XDX sx, boolean isNew, boolean isSyst)
	{
		try
		{
			if(isNew == true)
			{
				return printNewSDS(sx);
			}
	
			String s = sx.s();
			String ds = sx.ds();
			
	
			if(Str.isNumeric(ds) == true)
			{
				s = String.valueOf(sx.x());
				ds = String.valueOf(sx.dx());
				
				if(isSyst == true)
				{
					if(s.contains("#") == false && s.length() > 0)
						s += "#";
					
					if(ds.contains("#") == false && ds.length() > 0)
						ds += "#";			
				}	
				
				s = run.checkAndprintAMEEntryENSDFFormat(s, ds);	
	
				
			}
			else if(ds.length() > 0)
			{
				s = s+"("+ds+")";
			}
	
			return s;
			
		}catch(Exception e)
		{
			return "";
		}
	
	}
	
	/**
	 * Reformats with EnsdfUtil.reformatSDSForENSDFComment and writes value(unc), or the value
	 * alone when the uncertainty is empty; this is the form used to restore remembered masses into
	 * text fields and to print new values.
	 */
	private String printNewSDS(SDS2XDX sx)
	{
		try
		{
			sx = EnsdfUtil.reformatSDSForENSDFComment(sx);
				
			String s = sx.s();
			String ds = sx.ds();

			if(ds.isEmpty() == false)
				s = s+"("+ds+")";

			return s;
			
		}catch(Exception e)
		{
			return "";
		}
		
	}
	
	/**
	 * Writes value(unc), re-rounding with XDX2SDS when the uncertainty exceeds errorLimit: a one-
	 * or two-character numeric text is compared directly, a longer one through sx.dx(), which also
	 * raises the limit to dx+1, capped at 999. With limit 35 the text '42' is re-rounded at 35;
	 * sx.dx() of 123.4 gives limit 124.
	 */
	private String printNewSDS1(SDS2XDX sx, int errorLimit)
	{
		try
		{
			double dx = sx.dx();
			String s = sx.s();
			String ds = sx.ds();

			boolean reset = false;
			if(Str.isNumeric(ds) == true)
			{
				if(ds.length() <= 2)
				{
					dx = Double.parseDouble(ds);
					if(dx > errorLimit)
						reset = true;
				}
				
				else if(dx > errorLimit)
				{
					if(dx < 999)
						errorLimit = (int) dx + 1;
					else
						errorLimit = 999;
					
					reset = true;
				}
				
				
				
				if(reset == true)
				{
					XDX2SDS xs = new XDX2SDS(sx.x(), sx.dx(), errorLimit);
					s = xs.s();
					ds = xs.ds();
				}
			}
			
			if(ds.isEmpty() == false)
				s = s+"("+ds+")";

			return s;
			
		}catch(Exception e)
		{
			return "";
		}
		
	}
	
	/**
	 * Parses both NUCIDs and returns null when either has a negative Z or an A not above zero, or
	 * on any exception; otherwise delegates to the Nucleus overload.
	 */
	private SDS2XDX findNewQV(String qvName, String pNUCID, SDS2XDX newPMass, String dNUCID, SDS2XDX newDMass)
	{
		try
		{
			
			Nucleus pNuc = new Nucleus(pNUCID);
			Nucleus dNuc = new Nucleus(dNUCID);

			if(pNuc.z() < 0 || pNuc.a() <= 0 || 
					dNuc.z() < 0 || dNuc.a() <= 0)
				return null;
			
			return findNewQV(qvName, pNuc, newPMass, dNuc, newDMass);
			
		}catch(Exception e)
		{
			return null;
		}
	
	}
	
	
	/**
	 * Needs at least one new mass, else returns null; the equation comes from findQvFormula and
	 * its first result from run.calculateQFromMass, and no result or any failure also gives null.
	 */
	private SDS2XDX findNewQV(String qvName, Nucleus pNuc, SDS2XDX newPMass, Nucleus dNuc, SDS2XDX newDMass)
	{
		try
		{
			if(newPMass== null && newDMass== null)
				return null;
			
			String eqS = findQvFormula(pNuc, newPMass, dNuc, newDMass);
			SDS2XDX[] results = run.calculateQFromMass(eqS);
			SDS2XDX qv = null;
			
			//correct sign for S
			if(results != null && results.length > 0)
			{
				qv = results[0];
				// Same sign rule as in displayDiagram: channel names starting with 'S' are
				// separation energies, the negative of the equation's Q value.
				if(qvName.startsWith("S") == true)
					qv = qv.multiply(-1.0, 0.0);
			}
		
			return qv;
			
		}catch(Exception e)
		{
			return null;
		}
	
	}
	
	/**
	 * Builds the equation text that run.calculateQFromMass evaluates: parent, '-', daughter, then
	 * the removed particles, with '=value(unc)' after a nuclide whose new mass is given. With only
	 * a new parent mass and dA 1, dZ 1 it reads parent=value(unc)-daughter-p. A negative dA or an
	 * unsupported difference gives an empty string.
	 */
	private String findQvFormula(Nucleus pNuc, SDS2XDX newPMass, Nucleus dNuc, SDS2XDX newDMass)
	{
		try
		{
			String eqS = "";
			String ns = "", ps = "", as = "";
			
			int dA = pNuc.a() - dNuc.a();
			int dZ = pNuc.z() - dNuc.z();
			
			String pNUCID = pNuc.nameENSDF().trim();
			String dNUCID = dNuc.nameENSDF().trim();
		
			if(dA < 0)
				return "";
			
			boolean isGood = true;
			
			// Cases: dA 0 adds no particle; dA 1 removes a neutron for dZ -1 or 0 and a proton for
			// dZ 1 or 2; dA 2 removes two neutrons for dZ 0 or two protons for dZ 2; dA 4 with dZ
			// 2 removes 4He. Any other pair, including dA 3, yields an empty string.
			if(dA == 0)
			{
				//no need any missing pieces
			}
			
			else if(dA == 1) 
			{
				if(dZ == -1 || dZ == 0)
					ns = "-n";
				else if(dZ == 1 || dZ == 2)
					ps = "-p";
				else 
					isGood = false;
			}
			
			else if(dA == 2)
			{
				if(dZ == 0)
					ns = "-2*n";
				else if(dZ == 2)
					ps = "-2*p";
				else
					isGood = false;
			}
			
			else if(dA == 4)
			{
				if(dZ == 2)
					as = "-4He";
				else
					isGood = false;
			}

			if(isGood == false)
				return "";
			
			eqS = eqS + pNUCID;
			
			if(newPMass != null)
			{
				String s = newPMass.s();
				String ds = newPMass.ds();
				// A numeric uncertainty text is replaced by the numeric dx rounded to three
				// decimals, so the equation carries the absolute uncertainty instead of the ENSDF
				// last-digit form.
				if(Str.isNumeric(ds) == true)
				{
					ds = newPMass.dx() + "";
					ds = Str.roundToNDigitsAfterDot(ds, 3);
				}
				
				eqS = eqS + "=";
				if(ds.isEmpty() == false)
					eqS = eqS + s + "("+ds+")";
				else
					eqS = eqS + s;
				
			}
			
			eqS = eqS + "-" + dNUCID;
			
			if(newDMass != null)
			{
				String s = newDMass.s();
				String ds = newDMass.ds();
				if(Str.isNumeric(ds) == true)
				{
					ds = newDMass.dx() + "";
					ds = Str.roundToNDigitsAfterDot(ds, 3);
				}
				eqS = eqS + "=";
				
				if(ds.isEmpty() == false)
					eqS = eqS + s + "("+ds+")";
				else
					eqS = eqS + s;
			}
			
			
			if(ns.isEmpty() == false)
				eqS = eqS + ns;
			
			if(ps.isEmpty() == false)
				eqS = eqS + ps;
			
			if(as.isEmpty() == false)
				eqS = eqS + as;
			
			
			return eqS;
			
		}catch(Exception e)
		{
			return "";
		}
		
	}
	
	/**
	 * The mass excess is fetched as quantity 'ME' through the same AMERun lookup used for Q
	 * values.
	 */
	private SDS2XDX getAMEMassExcess(String NUCID)
	{
		return getAMEValue(NUCID, "ME");
	}
	
	/**
	 * The quantity name is upper-cased before run.getValue; any exception yields null, which
	 * callers treat as no AME value.
	 */
	private SDS2XDX getAMEValue(String NUCID, String qvName)
	{
		try
		{
			String s = qvName;
			s = s.toUpperCase().trim();
			return run.getValue(NUCID, s);
			
		}catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * True when AMEEntry.isCalculated flags either the mass-excess text or its uncertainty text; a
	 * missing entry or any failure gives false, so the nuclide is treated as not systematic.
	 */
	private boolean isSystAMEMass(String NUCID)
	{
		try
		{
			AMEEntry ae = ameTable.getEntry(NUCID);
			String s = ae.me_s();
			String ds = ae.dme_s();
			
			if(ae.isCalculated(s) == true || ae.isCalculated(ds) == true)
				return true;
			
			else
				return false;
			
		}catch(Exception e)
		{
			return false;
		}
	}
	
	

	
	protected void focusNuclideTextField()
	{
		inputNuclideTextField.requestFocus();
		inputNuclideTextField.selectAll();
	}
	

	/**
	 * Builds a title bar, the 4x4 grid of bordered cells, the message pane below it, and a side
	 * panel with the calculate button, the Q-line button, the suppress check box and the result
	 * pane. The red-bordered cell holds the nuclide, new-mass and ref controls, another cell holds
	 * the note label, and nine cells registered at the end receive NuclidePanels; each of those
	 * ends with a 1x1 GridLayout so its single panel fills the cell.
	 */
	private void initComponents() 
	{

		topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(600, 30));
		titleLabel = new JLabel("Q-Value Updater Chart");
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 20));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		GroupLayout gl_topPanel = new GroupLayout(topPanel);
		gl_topPanel.setHorizontalGroup(
			gl_topPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_topPanel.createSequentialGroup()
					.addGap(162)
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(162, Short.MAX_VALUE))
		);
		gl_topPanel.setVerticalGroup(
			gl_topPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_topPanel.createSequentialGroup()
					.addGap(15)
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(15, Short.MAX_VALUE))
		);

		topPanel.setLayout(gl_topPanel);

		
				sidePanel = new JPanel();
				
				mainPanel = new JPanel();
				mainPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
				
				final String textPanelToolTip = "<HTML># mark indicates calculated value and no experimental value available.</HTML>";
				
				messageTextPane = new CustomTextPane()
				{
					private static final long serialVersionUID = 1L;

					// The tooltip switches with the pointer: it shows the '#' note only within the
					// outer tenth of width or height, e.g. x below 60 on a 600-pixel-wide pane,
					// and is cleared in the middle.
					public boolean contains(int x, int y)
					{
						float W = this.getWidth();
						float H = this.getHeight();
						
						if(x < 0.1*W || x > 0.9*W || y < 0.1*H || y > 0.9*H)  //any border of Panel
						{
							setToolTipText(textPanelToolTip);
						}
						else
						{
							setToolTipText(null);
						}

						return super.contains(x, y);
					}
				};
				messageTextPane.setEditable(false);
				messageTextPane.setMargin(new Insets(5,5,5,5));
				messageTextPane.setCopyEnabled(true);
				messageTextPane.setPasteEnabled(false);
				messageTextPane.setCutEnabled(false);
				messageTextPane.setDeleteEnabled(false);
				
				messageScrollPane = new JScrollPane();
				messageScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
				messageScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				messageScrollPane.add(messageTextPane);
				messageScrollPane.setViewportView(messageTextPane);
				messageScrollPane.setVisible(true);
				
				
				
				
				
				GroupLayout groupLayout = new GroupLayout(this.getContentPane());
				groupLayout.setHorizontalGroup(
					groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
									.addGap(2)
									.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 608, GroupLayout.PREFERRED_SIZE))
								.addComponent(messageScrollPane, GroupLayout.PREFERRED_SIZE, 610, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addGap(1)
									.addComponent(topPanel, GroupLayout.PREFERRED_SIZE, 608, GroupLayout.PREFERRED_SIZE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(sidePanel, GroupLayout.PREFERRED_SIZE, 312, Short.MAX_VALUE)
							.addContainerGap())
				);
				groupLayout.setVerticalGroup(
					groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(1)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(sidePanel, GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE)
									.addGap(1))
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(topPanel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
									.addGap(2)
									.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 507, GroupLayout.PREFERRED_SIZE)
									.addGap(7)
									.addComponent(messageScrollPane, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))))
				);
				// Cells fill the grid row by row in the order added, so panel_1 to panel_4 form
				// the top row and panel_7 is the third cell of the second row.
				mainPanel.setLayout(new GridLayout(4, 4, 0, 0));
				
				panel_1 = new JPanel();
				panel_1.setBorder(new LineBorder(new Color(0, 0, 0)));
				panel_1.setLayout(new GridLayout(1, 1, 0, 0));
				mainPanel.add(panel_1);
				
				panel_2 = new JPanel();
				panel_2.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_2);
				GroupLayout gl_panel_2 = new GroupLayout(panel_2);
				gl_panel_2.setHorizontalGroup(
					gl_panel_2.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_2.setVerticalGroup(
					gl_panel_2.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_2.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_3 = new JPanel();
				panel_3.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_3);
				GroupLayout gl_panel_3 = new GroupLayout(panel_3);
				gl_panel_3.setHorizontalGroup(
					gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_3.setVerticalGroup(
					gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_3.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_4 = new JPanel();
				panel_4.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_4);
				noteLabel = new JLabel();
				noteLabel.setForeground(new Color(15, 43, 255));
				noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
				noteLabel.setFont(new Font("SansSerif", Font.PLAIN, 13));
				GroupLayout gl_panel_4 = new GroupLayout(panel_4);
				gl_panel_4.setHorizontalGroup(
					gl_panel_4.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_4.createSequentialGroup()
							.addContainerGap()
							.addComponent(noteLabel, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
							.addContainerGap())
				);
				gl_panel_4.setVerticalGroup(
					gl_panel_4.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, gl_panel_4.createSequentialGroup()
							.addContainerGap()
							.addComponent(noteLabel, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
							.addContainerGap())
				);
				panel_4.setLayout(gl_panel_4);
				
				panel_5 = new JPanel();
				panel_5.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_5);
				GroupLayout gl_panel_5 = new GroupLayout(panel_5);
				gl_panel_5.setHorizontalGroup(
					gl_panel_5.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_5.setVerticalGroup(
					gl_panel_5.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_5.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_6 = new JPanel();
				panel_6.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_6);
				GroupLayout gl_panel_6 = new GroupLayout(panel_6);
				gl_panel_6.setHorizontalGroup(
					gl_panel_6.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_6.setVerticalGroup(
					gl_panel_6.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_6.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_7 = new JPanel();
				panel_7.setBorder(new LineBorder(new Color(255, 0, 0), 2));
				mainPanel.add(panel_7);
				
				mainNuclideMassLabel = new JLabel("<HTML>New<br> M.E.</HTML>");
				mainNuclideMassLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
				
				mainNuclideMassTextField = new JTextField();
				mainNuclideMassTextField.setToolTipText("Example, -34567(24), ENSDF-style uncertainty. If empty, mass excess from "+currAMEName+" will be used.");
				mainNuclideMassTextField.setColumns(10);
				// Gaining focus selects the text and resets both guard flags; the two handlers
				// below then parse the text once per edit.
				mainNuclideMassTextField.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						
						mainNuclideMassTextField.setForeground(Color.BLACK);
						mainNuclideMassTextField.selectAll();
						hasFocusLostResponse = false;
						hasActionResponse = false;
					}
					public void focusLost(FocusEvent e) {
						hasFocusLostResponse = false;
						if(hasActionResponse == false)
						{
							hasFocusLostResponse = true;
							mainNuclideMassTextFieldResponse();
						}
					}
				});
				mainNuclideMassTextField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						hasActionResponse = false;
						if(hasFocusLostResponse == false)
						{
							hasActionResponse = true;
							mainNuclideMassTextFieldResponse();
						}
					}
				});
				
				inputNuclideTextField = new JTextField();
				inputNuclideTextField.setFont(new Font("SansSerif", Font.PLAIN, 24));
				inputNuclideTextField.setColumns(10);
				// Leaving the nuclide field redraws only when the ENSDF name changed, while Enter
				// always calls displayDiagram.
				inputNuclideTextField.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						//request focus and select all
						
						inputNuclideTextField.setForeground(Color.BLACK);
						inputNuclideTextField.selectAll();
					}
					public void focusLost(FocusEvent e) {

						inputNuclideTextFieldResponse();
					}
				});
				inputNuclideTextField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						displayDiagram();

					}

				});
				
				mainNuclideLabel = new JLabel("Input Nuclide. e.g., 65Mn");
				mainNuclideLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
				
				mainMassRefLabel = new JLabel("ref");
				
				mainMassRefTextField= new JTextField();
				mainMassRefTextField.setColumns(6);
				// This field is not placed in the cell's layout; it appears only inside the popup
				// opened by clicking the 'ref' label.
				mainMassRefTextField.setText(mainMassRef);
				
				mainMassRefLabel.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						refLabelMouseClicked(e);
					}
				});
				mainMassRefLabel.setForeground(new Color(0, 0, 0));

				GroupLayout gl_panel_7 = new GroupLayout(panel_7);
				gl_panel_7.setHorizontalGroup(
					gl_panel_7.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_7.createSequentialGroup()
							.addContainerGap()
							.addComponent(mainNuclideMassLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
							.addGap(3)
							.addComponent(mainNuclideMassTextField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.addGap(1)
							.addComponent(mainMassRefLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel_7.createSequentialGroup()
							.addGap(32)
							.addComponent(inputNuclideTextField, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel_7.createSequentialGroup()
							.addContainerGap()
							.addComponent(mainNuclideLabel))
				);
				gl_panel_7.setVerticalGroup(
					gl_panel_7.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panel_7.createSequentialGroup()
							.addGap(8)
							.addComponent(mainNuclideLabel)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(inputNuclideTextField, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
							.addGap(9)
							.addGroup(gl_panel_7.createParallelGroup(Alignment.TRAILING)
								.addComponent(mainNuclideMassTextField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
								.addComponent(mainNuclideMassLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
							.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(gl_panel_7.createSequentialGroup()
							.addContainerGap(93, Short.MAX_VALUE)
							.addComponent(mainMassRefLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
				);
				panel_7.setLayout(gl_panel_7);
				
				panel_8 = new JPanel();
				panel_8.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_8);
				GroupLayout gl_panel_8 = new GroupLayout(panel_8);
				gl_panel_8.setHorizontalGroup(
					gl_panel_8.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_8.setVerticalGroup(
					gl_panel_8.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_8.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_9 = new JPanel();
				panel_9.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_9);
				GroupLayout gl_panel_9 = new GroupLayout(panel_9);
				gl_panel_9.setHorizontalGroup(
					gl_panel_9.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_9.setVerticalGroup(
					gl_panel_9.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_9.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_10 = new JPanel();
				panel_10.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_10);
				GroupLayout gl_panel_10 = new GroupLayout(panel_10);
				gl_panel_10.setHorizontalGroup(
					gl_panel_10.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_10.setVerticalGroup(
					gl_panel_10.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_10.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_11 = new JPanel();
				panel_11.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_11);
				GroupLayout gl_panel_11 = new GroupLayout(panel_11);
				gl_panel_11.setHorizontalGroup(
					gl_panel_11.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_11.setVerticalGroup(
					gl_panel_11.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_11.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_12 = new JPanel();
				panel_12.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_12);
				GroupLayout gl_panel_12 = new GroupLayout(panel_12);
				gl_panel_12.setHorizontalGroup(
					gl_panel_12.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_12.setVerticalGroup(
					gl_panel_12.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_12.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_13 = new JPanel();
				panel_13.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_13);
				GroupLayout gl_panel_13 = new GroupLayout(panel_13);
				gl_panel_13.setHorizontalGroup(
					gl_panel_13.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_13.setVerticalGroup(
					gl_panel_13.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_13.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_14 = new JPanel();
				panel_14.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_14);
				GroupLayout gl_panel_14 = new GroupLayout(panel_14);
				gl_panel_14.setHorizontalGroup(
					gl_panel_14.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_14.setVerticalGroup(
					gl_panel_14.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_14.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_15 = new JPanel();
				panel_15.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_15);
				GroupLayout gl_panel_15 = new GroupLayout(panel_15);
				gl_panel_15.setHorizontalGroup(
					gl_panel_15.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_15.setVerticalGroup(
					gl_panel_15.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_15.setLayout(new GridLayout(1, 1, 0, 0));
				
				panel_16 = new JPanel();
				panel_16.setBorder(new LineBorder(new Color(0, 0, 0)));
				mainPanel.add(panel_16);
				GroupLayout gl_panel_16 = new GroupLayout(panel_16);
				gl_panel_16.setHorizontalGroup(
					gl_panel_16.createParallelGroup(Alignment.LEADING)
						.addGap(0, 152, Short.MAX_VALUE)
				);
				gl_panel_16.setVerticalGroup(
					gl_panel_16.createParallelGroup(Alignment.LEADING)
						.addGap(0, 125, Short.MAX_VALUE)
				);
				panel_16.setLayout(new GridLayout(1, 1, 0, 0));
				

				final String resultTextPanelToolTip = "<HTML># mark indicates calculated value and no experimental value available.</HTML>";
				resultTextPane = new CustomTextPane()
				{
					private static final long serialVersionUID = 1L;

					public boolean contains(int x, int y)
					{
						float W = this.getWidth();
						float H = this.getHeight();
						
						if(x < 0.1*W || x > 0.9*W || y < 0.1*H || y > 0.9*H)  //any border of Panel
						{
							setToolTipText(resultTextPanelToolTip);
						}
						else
						{
							setToolTipText(null);
						}

						return super.contains(x, y);
					}
				};
				resultTextPane.setEditable(false);
				resultTextPane.setMargin(new Insets(5,5,5,5));
				resultTextPane.setCopyEnabled(true);
				resultTextPane.setPasteEnabled(false);
				resultTextPane.setCutEnabled(false);
				resultTextPane.setDeleteEnabled(false);
				
				resultScrollPane = new JScrollPane();
				resultScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
				resultScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				resultScrollPane.add(resultTextPane);
				resultScrollPane.setViewportView(resultTextPane);
				resultScrollPane.setVisible(true);
				
				calculateButton = new JButton("calculate");
				// Calculate clears both panes and merges this chart's masses into
				// allNuclideNewMassMap before redrawing, so cleared fields are forgotten and the
				// rest are kept for later nuclides.
				calculateButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) 
					{
						try
						{
							clearMessenger(resultTextPane);
							clearMessenger(messageTextPane);
							updateAllNuclideMassMap();
						}catch(Exception e1)
						{
							e1.printStackTrace();
						}
						
						displayDiagram();
						
					}
				});
				
				makeCommentButton = new JButton("make Q ENSDF lines");
				// A mouse listener is used, so only a mouse click triggers it: left click makes
				// the Q lines, right click opens the uncertainty-limit popup.
				makeCommentButton.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if(e.getButton() == MouseEvent.BUTTON1)
							makeQCommentMouseClicked();
						
						else if(e.getButton() == MouseEvent.BUTTON3)
							openUncertaintySetting(e);
					}
				});
				makeCommentButton.setToolTipText("generate an ENSDF Q record line and comment lines for updated Q-Values and copy them into the system clipboard");
				
				suppressCheckBox = new JCheckBox("suppress SYS new Q-Values");
				
				// Checked means suppress, so the flag is set to the opposite of the box's state.
				suppressCheckBox.addItemListener(new ItemListener() 
				{    
					
					public void itemStateChanged(ItemEvent e) 
					{                 
						if(((JCheckBox)e.getSource()).isSelected()) 
						{
							isUseSysNewQV = false;
						}
						
						else
						{
							isUseSysNewQV = true;
						}

					}    
				});   
				
				suppressCheckBox.setToolTipText("<HTML>check to suppress the new Q-values from new masses if the new Q-values"
											+ "<br>\n"
											+ "are still values from systematics. Existing Q-values from the current AME"
											+ "<br>\n"
											+ "will be used in the Q record line and comments</HTML>");
				
				// Selecting the box at start fires the listener above, which keeps isUseSysNewQV
				// false.
				suppressCheckBox.setSelected(!isUseSysNewQV);
				
				GroupLayout gl_sidePanel = new GroupLayout(sidePanel);
				gl_sidePanel.setHorizontalGroup(
					gl_sidePanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_sidePanel.createSequentialGroup()
							.addGap(1)
							.addGroup(gl_sidePanel.createParallelGroup(Alignment.LEADING)
								.addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
								.addGroup(gl_sidePanel.createSequentialGroup()
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(calculateButton)
									.addGap(22)
									.addGroup(gl_sidePanel.createParallelGroup(Alignment.LEADING)
										.addComponent(suppressCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(makeCommentButton, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())))
				);
				gl_sidePanel.setVerticalGroup(
					gl_sidePanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_sidePanel.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_sidePanel.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_sidePanel.createSequentialGroup()
									.addComponent(suppressCheckBox)
									.addGap(9))
								.addGroup(gl_sidePanel.createSequentialGroup()
									.addComponent(calculateButton, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
									.addGap(15)))
							.addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE))
						.addGroup(gl_sidePanel.createSequentialGroup()
							.addGap(3)
							.addComponent(makeCommentButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
							.addContainerGap(696, Short.MAX_VALUE))
				);
				sidePanel.setLayout(gl_sidePanel);
				getContentPane().setLayout(groupLayout);
	
		// Only these nine cells are channel cells; the put order here is the loop order in
		// displayDiagram.
		this.qvNameContainerPanelMap.put(qbnName, panel_1);
		this.qvNameContainerPanelMap.put(qbName, panel_2);
		this.qvNameContainerPanelMap.put(s2nName, panel_5);
		this.qvNameContainerPanelMap.put(snName, panel_6);
		this.qvNameContainerPanelMap.put(spName, panel_11);
		this.qvNameContainerPanelMap.put(qecName, panel_12);		
		this.qvNameContainerPanelMap.put(qaName, panel_13);
		this.qvNameContainerPanelMap.put(s2pName, panel_15);
		this.qvNameContainerPanelMap.put(qepName, panel_16);
		

		// main replaces this with DISPOSE_ON_CLOSE for the frame it creates.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		pack();

	}

	/**
	 * Produces the ENSDF Q record and comment lines: checks that a nuclide is typed, checks
	 * references, builds the lines through makeQLines from qvNameQValueWrapMap as filled by the
	 * last display, prints them and puts them on the system clipboard.
	 */
	protected void makeQCommentMouseClicked(){
		try
		{
			
			String NUCID = "";
			String name = "";
			boolean isGoodMassRefs = false;
			
			// Test mode needs the 64AS and 61GA panels to exist already in nucidDisplayPanelMap,
			// i.e. a display of 65As must have run.
			if(this.test == true)
			{
				mainNuclideMassTextField.setText("-46806(42)");
				mainMassRefTextField.setText("2024AB11");
				
				nucidDisplayPanelMap.get("64AS").newMassTextField.setText("-39710(110)");
				nucidDisplayPanelMap.get("64AS").keynoTextField.setText("2024Ab11");
				
				nucidDisplayPanelMap.get("61GA").newMassTextField.setText("-47168(21)");
				nucidDisplayPanelMap.get("61GA").keynoTextField.setText("2023EF33");
				
				mainPanel.updateUI();
			}
			
			NUCID = inputNuclideTextField.getText().trim().toUpperCase();
			if(NUCID.isEmpty() == true)
			{
				JOptionPane.showMessageDialog(this, "Empty nuclide input!");
				this.focusNuclideTextField();
				
				return;
			}
			
			// With no new mass the lines are made from AME values whatever the reference check
			// returned; with new masses any reference problem stops here after its message.
			isGoodMassRefs = checkNewMassRefTextFields();
			if(isGoodMassRefs == false && AMEControl.nuclideNewMassMap.size() > 0)
			{
				return;
			}

			Vector<String> QLines;
			QLines = makeQLines(NUCID);
			
			name = ameTable.getName();
			
			String text = "";
			String line = "";
			
			run.printMessage("\n"+"Make Q-record lines from "+name+" for "+NUCID+" and copy into system clipboard."+"\n");
			
	 		for(int i=0;i<QLines.size();i++)
	 		{
	    		line = QLines.get(i);
	    		text += (line + "\n");
	    		
	    		run.printMessage(line);
	    		
	 		}
	 		
			// The lines joined with newlines replace the clipboard content; the null owner means
			// no callback when another program later takes the clipboard.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);

			
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Passes the table, nuclide, wrapped Q values and systematic-value setting to QLineMaker and
	 * returns its lines; any failure returns null.
	 */
	protected Vector<String> makeQLines(String NUCID)
	{
		try
		{
			QLineMaker qlineMaker = new QLineMaker(ameTable, NUCID, run, qvNameQValueWrapMap, isUseSysNewQV);
			qlineMaker.setIsUseSysNewQV(isUseSysNewQV);
			
			return qlineMaker.linesV();
			
		}catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Focus-loss handler of the nuclide field: validates the text as displayDiagram does, clears
	 * per-chart state on an A or Z change, sets the AME mass tooltip and redraws only when the
	 * ENSDF name differs from prevNuc, so tabbing out of an unchanged field keeps the chart.
	 */
	protected void inputNuclideTextFieldResponse()
	{
		try
		{
			String msg = "";
			String NUCID =  this.inputNuclideTextField.getText().trim();
			
			if(NUCID.isEmpty() == true)
			{
				msg = "Error: Empty nuclide input! Please type a nuclide name, e.g, 65Mn";

				run.printMessage("***" + msg);
				JOptionPane.showMessageDialog(this, msg);
				
				focusNuclideTextField();
				return;	
			}
			
			this.inputNuc = new Nucleus(NUCID);
			if(this.inputNuc.A() <= 0 || this.inputNuc.Z() <= 0)
			{
				msg = "Error: Invalid nuclide input! Please type a correct nuclide name, e.g, 65Mn";
				run.printMessage(msg);
				JOptionPane.showMessageDialog(this, msg);
				
				this.focusNuclideTextField();
				this.inputNuc = null;
				return;	
			}
			
			
			// Clearing here does not stop displayDiagram from seeing the switch, because prevNuc
			// is still the old nuclide when it runs.
			if(this.prevNuc == null || this.inputNuc.A() != this.prevNuc.A() || this.inputNuc.Z() != this.prevNuc.Z())
			{
				this.nucidDisplayPanelMap.clear();
				AMEControl.nuclideNewMassMap.clear();
				this.qvNameQValueWrapMap.clear();
				this.qvNameOldQValueWrapMap.clear();
			}
			
			
			SDS2XDX ameMass = getAMEMassExcess(NUCID);	
				
			if(ameMass != null)
			{
				String s = ameMass.s();
				String ds = ameMass.ds();

				s = s+"("+ds+")";
				if(isSystAMEMass(NUCID) == true)
					s = s + "#";
				
				if(s.length() > 0)
					this.inputNuclideTextField.setToolTipText("mass excess("+NUCID+") in AME: "+s);
				
				
			}
	
			// The redraw needs an ENSDF name change, which a changed A or Z always brings, so the
			// maps cleared above are refilled before the user sees the chart.
			if(this.prevNuc == null || inputNuc.nameENSDF().equals(prevNuc.nameENSDF()) == false)
				displayDiagram();
		
			// displayDiagram also sets prevNuc when it completes; this assignment covers the case
			// where no redraw was needed.
			this.prevNuc  = inputNuc;
		
		}catch(Exception e)
		{
		}
	}
	
	/**
	 * Parses the main mass field into nuclideNewMassMap under the upper-cased ENSDF name of
	 * inputNuc, with messages naming that nuclide when it has been parsed.
	 */
	protected void mainNuclideMassTextFieldResponse()
	{
		String msg = "";
		String nucid = "";
		String NUCID = "";
		String extraMsg = "";


		if(this.inputNuc == null)
		{
			msg = "Error: invalid input for mass-excess value. \nExample: -34567(12) with ENSDF-style uncertainty!";
		}
		else
		{
			nucid = this.inputNuc.nameENSDF().trim();	
			extraMsg = " of " + nucid;
		}
		
		msg = "Error: invalid input for mass-excess value"+extraMsg+". \nExample: -34567(12) with ENSDF-style uncertainty!";
		
		NUCID = nucid.toUpperCase();
		
		readNewMassText(mainNuclideMassTextField.getText(), NUCID, extraMsg, msg, run, this);
	}
	
	/**
	 * Reads the text of a new-mass field as mainNuclideMassTextFieldResponse describes and puts
	 * it into nuclideNewMassMap under NUCID, or removes NUCID when the text is empty. Messages go
	 * to run and dialogs open over parent. NuclidePanel reads its daughter fields the same way.
	 */
	static void readNewMassText(String s, String NUCID, String extraMsg, String msg, AMERun run, Component parent)
	{
		try
		{
			if(s == null)
				return;
		
			s = s.trim();
			
			// Clearing the field is how a user drops a new mass: the key is removed and no message
			// is shown.
			if(s.isEmpty() == true)
			{
				if(AMEControl.nuclideNewMassMap.containsKey(NUCID) == true)
					AMEControl.nuclideNewMassMap.remove(NUCID);	
			}
		
			//###### Check incorrect input.
			else
			{
				// Same parsing as isGoodMassValue, but here the result is stored, a missing
				// uncertainty is warned about and decimal uncertainties are normalised.
				String[] temp = s.split("[(]+");
				String ds = "";
				boolean isGoodInput = false;
				if(temp.length == 1)
				{
					//no uncertainty
					if(Str.isNumeric(s) == true)
						isGoodInput = true;
					
					else if(s.contains("{I") == true)
					{
						s = s.replace("{I", "(");
						s = s.replace("}", ")");
						s = s.replace(" ", "");
						temp = s.split("[(]+");
					}
					
					if(s.contains("{") == true)
					{
						s = s.replace("{", "(");
						s = s.replace("}", ")");
						s = s.replace(" ", "");
						temp = s.split("[(]+");
					}
								
				}
				
				
				if(temp.length == 2 && Str.isNumeric(temp[0].trim()) == true)
				{
					s = temp[0].trim();
					ds = temp[1].trim();
					if(ds.endsWith(")"))
					{
						ds = ds.substring(0, ds.length()-1);
						ds = ds.trim();
					}
					
					// An empty uncertainty is accepted, with the warning shown both in the message
					// pane and in a dialog.
					if(ds.length() == 0)
					{
						isGoodInput = true;
						msg = "Warning: input uncertainty is missing for mass-excess"+extraMsg+"";
						run.printMessage("***" + msg);
						JOptionPane.showMessageDialog(parent, msg);
					}
					
					else if(Str.isNumeric(ds) == true)
					{
						isGoodInput = true;
						
						//the user input float-type mass unc. and uses ENSDF-style unc.
						if(ds.contains(".") == true)
						{
							// For example '-34567.3(1.25)' has a decimal uncertainty; both parts
							// are parsed as numbers and rewritten by XDX2SDS with limit 99, or 999
							// when the uncertainty is above 99.
							double x = Double.parseDouble(s);
							double dx = Double.parseDouble(ds);
							
							//only 2 or 3 digits are allowed for significant mass uncertainty digits.
							//Thus, only 2 digits by default and simply convert the input ds to 2 digits.
							
							int errorLimit = 99;
							if(dx > 99)
								errorLimit = 999;
							
							XDX2SDS xs = new XDX2SDS(x, dx, errorLimit);
							s = xs.s();
							ds = xs.ds();
							
						}

					}
				
				}
				
				if(isGoodInput == true)
				{
					// A plain number is stored with an empty uncertainty text.
					SDS2XDX sx = new SDS2XDX(s, ds);
					AMEControl.nuclideNewMassMap.put(NUCID, sx);
				}
				
				else
				{
					run.printMessage("***" + msg);
					JOptionPane.showMessageDialog(parent, msg);
				}
				

				
			}
		}catch(NumberFormatException e)
		{
		}
	}
	
	/**
	 * Opens a popup with the 'keyno' label and the main reference field, moving the field into
	 * each new popup. The field keeps its text between openings, so the reference typed once is
	 * what checkNewMassRefTextFields later reads.
	 */
	protected void refLabelMouseClicked(MouseEvent e) 
	{
		try
		{
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
			popupMenu.setForeground(SystemColor.windowText);
			popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));

			JPanel keynoPanel = new JPanel();
			keynoPanel.setLayout(new BorderLayout());
			
			JLabel keynoLabel = new JLabel("keyno");
			keynoPanel.add(keynoLabel, BorderLayout.WEST);
			
			if(mainMassRefTextField == null)
			{
				mainMassRefTextField = new JTextField();
				mainMassRefTextField.setColumns(6);
				mainMassRefTextField.setText(mainMassRef);
			}
			
			// The keynumber check is added on the first click only, so each focus loss runs it once.
			if(isRefCheckAdded == false)
			{
				isRefCheckAdded = true;
				this.mainMassRefTextField.addFocusListener(new FocusAdapter() 
				{
					@Override
					public void focusGained(FocusEvent e) 
					{
						mainMassRefTextField.setForeground(Color.BLACK);
						mainMassRefTextField.selectAll();
					}
					@Override
					public void focusLost(FocusEvent e)
					{
						mainMassRef = mainMassRefTextField.getText();
						mainMassRef = mainMassRef.trim();
					
						if(mainMassRef.isEmpty() == false)
						{
							if(EnsdfUtil.isKeynumber(mainMassRef) == false)
							{
								// Dialogs here have no parent frame, so they are centred on the
								// screen rather than on this window.
								if(inputNuc != null)
									JOptionPane.showMessageDialog(null, "Error: wrong input of NSR keynumber <"+mainMassRef+"> for input nucleus="+inputNuc.nameNorm());
								else
							
									JOptionPane.showMessageDialog(null, "Error: wrong input of NSR keynumber <"+mainMassRef+"> for input nucleus");
							
							}
						}
					}
				
				});
			}
			
			// Adding the field to the new panel takes it out of any earlier popup, since a Swing
			// component has one parent.
			keynoPanel.add(mainMassRefTextField, BorderLayout.CENTER);
			
			popupMenu.add(keynoPanel);
						
			popupMenu.show(e.getComponent(), e.getX(), e.getY());

		}catch(Exception e1)
		{
		}
	}
	
	/**
	 * Opens a popup that sets AMEControl.errorLimit, the limit displayDiagram passes to XDX2SDS
	 * when re-rounding new Q values: 35, 99, or an integer typed under 'other'. Buttons are built
	 * anew each time and preset from the current limit, so a limit of 50 reopens with 'other'
	 * selected and 50 in the field.
	 */
	protected void openUncertaintySetting(MouseEvent mouseEvent)
	{
		JPopupMenu popupMenu = new JPopupMenu();

		popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
		popupMenu.setForeground(SystemColor.windowText);
		popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
			
		JPanel uncertaintySettingPanel = new JPanel();
		
		limitButtonGroup = new ButtonGroup();
		
		JLabel uncertaintylimitLabel = new JLabel("Uncertainty Limit");
		uncertaintySettingPanel.add(uncertaintylimitLabel);
		
		limit35RadioButton = new JRadioButton("35");
		limit35RadioButton.setToolTipText("default ENSDF uncertainty limit");
		limit35RadioButton.addItemListener(new ItemListener() 
		{    
			
			public void itemStateChanged(ItemEvent e) 
			{                 
				if(((JRadioButton)e.getSource()).isSelected()) 
				{
					AMEControl.errorLimit = 35;
					run.printMessage("Uncertainty rounding limit changed to 35");
				}
				
			}    
		});   
		limitButtonGroup.add(limit35RadioButton);					
		uncertaintySettingPanel.add(limit35RadioButton);	

		// Preselection happens after the listener is added, so opening the popup fires it and
		// prints the 'changed' message even though the limit stays the same.
		limit35RadioButton.setSelected(AMEControl.errorLimit == 35);

		
		limit99RadioButton = new JRadioButton("99");
		limit99RadioButton.addItemListener(new ItemListener() 
		{    
			
			public void itemStateChanged(ItemEvent e) 
			{                 
				if(((JRadioButton)e.getSource()).isSelected()) 
				{
					AMEControl.errorLimit = 99;
					run.printMessage("Uncertainty rounding limit changed to 99");
				}
				
			}    
		});   
		limitButtonGroup.add(limit99RadioButton);					
		uncertaintySettingPanel.add(limit99RadioButton);	

		limit99RadioButton.setSelected(AMEControl.errorLimit == 99);
		
		otherLimitRadioButton = new JRadioButton("other");
		otherLimitRadioButton.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) 
			{    
				otherLimitItemStateChanged(e);
			}    
		});   
		limitButtonGroup.add(otherLimitRadioButton);					
		uncertaintySettingPanel.add(otherLimitRadioButton);	
		
		
		uncLimitTextField = new JTextField();
		uncLimitTextField.setEnabled(false);
		uncLimitTextField.setColumns(10);
		uncLimitTextField.addKeyListener(new KeyAdapter() 
		{
			public void keyReleased(KeyEvent evt) 
			{
				uncLimitFieldKeyReleased(evt);
			}
		});
		uncertaintySettingPanel.add(uncLimitTextField);
		
		// A limit of zero or below matches no branch, so all three buttons start unselected.
		if(AMEControl.errorLimit != 35 && AMEControl.errorLimit != 99 && AMEControl.errorLimit > 0)
		{
			otherLimitRadioButton.setEnabled(true);
			otherLimitRadioButton.setSelected(true);
			uncLimitTextField.setText(AMEControl.errorLimit + "");
		}
		
		uncertaintySettingPanel.setVisible(true);
		
		popupMenu.add(uncertaintySettingPanel);
		
		popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());

		
	}
	
	/**
	 * Selecting 'other' enables the field and applies its text at once when it holds an integer;
	 * leaving 'other' only disables the field, since the newly chosen button sets its own limit.
	 */
	private void otherLimitItemStateChanged(ItemEvent e) 
	{
		if(((JRadioButton)e.getSource()).isSelected()) 
		{
			uncLimitTextField.setEnabled(true);
			try
			{
				String text = uncLimitTextField.getText().trim();
				if(text.isEmpty() ==false)
				{
					AMEControl.errorLimit = Integer.parseInt(text);
				}

			}catch(NumberFormatException e1)
			{
				JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! Please re-type a integer <100.");
			}
		}
		else
		{
			uncLimitTextField.setEnabled(false);
		}
	}
	
	
	private void uncLimitFieldKeyReleased(KeyEvent evt) 
	{
		try
		{
			// The limit is updated on every key release, so a partly typed number is applied at
			// once. An empty field keeps the old limit; a non-integer shows an error and leaves it.
			if(uncLimitTextField.getText().trim().isEmpty() == true)
				return;
			// Typing '50' sets the limit to 5 on the first key release and to 50 on the second,
			// with a message each time.
			AMEControl.errorLimit = Integer.parseInt(uncLimitTextField.getText());
			
			run.printMessage("Uncertainty rounding limit changed to "+Integer.parseInt(uncLimitTextField.getText()));

		}catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! Please re-type a integer <100.");
			
		}
	}
	
	
    /**
     * Adds the styles 'regular', 'italic', 'bold', 'small' and 'large' to the message pane's
     * document; the last four inherit from 'regular', which inherits the default style.
     */
    protected void addStylesToDocument(StyledDocument doc) 
    {
     
		//Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
	    
	    Style regular = doc.addStyle("regular", def);
	    // The family is set on the default style of the default StyleContext, after 'regular' was
	    // added, and reaches every style here through that inheritance.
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
     * Empties the pane, moves the caret to the end of the now empty document and repaints it at
     * once, so the cleared pane shows before displayDiagram runs on the same event thread.
     */
    protected void clearMessenger(CustomTextPane messenger) throws Exception
    {
		if(messenger != null)
		{
			messenger.setText("");
			
			messenger.setCaretPosition(messenger.getDocument().getLength());
			
     		try{Thread.sleep(1);}catch(Exception e){}
     		
			// update with the pane's own Graphics paints synchronously instead of waiting for a
			// queued repaint.
			messenger.update(messenger.getGraphics());
		}
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) 
	{
		try 
		{
			// If Translator.init or the Nimbus class lookup throws, the fallback below runs
			// instead.
			Translator.init();

			UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		
		} 
		catch (Exception e1) 
		{
			try
			{
				// The loop sets the system look and feel for each entry not named Nimbus and stops
				// at Nimbus, so Nimbus ends up active whenever it is installed.
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) 
				{
					if ("Nimbus".equals(info.getName())) 
					{
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
					
					else
					{
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					}
				}
			}catch(Exception e)
			{
		
			}
		}
		
		// The empty argument makes the constructor start with 65As.
		QValueUpdaterFrame frame = new QValueUpdaterFrame("");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		// The frame is shown at its packed size and cannot be resized afterwards.
		frame.setResizable(false);
	}
	
}
