package ame.base;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds the ENSDF Q record for one nucleus from an AME table, together with its comment lines and
 * continuation lines. New Q values replace the AME ones where they apply.
 */
public class QLineMaker {


	private AMETable ameTable = null;
	private Vector<String> linesV = new Vector<String>();
	private String recordLine = "";
	private String CQForSysDQ = "";
	private String CQForQInComment = "";
	private String QInCont = "";
	private String checkS = "";
	private AMERun run = null;
	private boolean isUseSysNewQV = false;

	private LinkedHashMap<String,QValueWrap> qvNameQValueWrapMap = new LinkedHashMap<String,QValueWrap>();

	/**
	 * Maps Q-value keys to ENSDF label notation. QB, QB- and QBM share one label.
	 */
	private static LinkedHashMap<String,String> qvNameDict = new LinkedHashMap<String,String>();

	static {
		qvNameDict.put("QB", "Q(|b{+-})");
		qvNameDict.put("QB-", "Q(|b{+-})");
		qvNameDict.put("QBM", "Q(|b{+-})");
		qvNameDict.put("QB+", "Q(|b{++})");
		qvNameDict.put("QEC", "Q(|e)");
		qvNameDict.put("SN", "S(n)");
		qvNameDict.put("SP", "S(p)");
		qvNameDict.put("QA", "Q(|a)");
		qvNameDict.put("S2N", "S(2n)");
		qvNameDict.put("S2P", "S(2p)");
		qvNameDict.put("QEP", "Q(|ep)");
		qvNameDict.put("QBN", "Q(|b{+-}n)");
		qvNameDict.put("Q2B", "Q(2|b{+-})");
	}

	/**
	 * Q-line maker for QA/QES/QPG, specified by the qvNameQValueWrapMap.
	 * 
	 * @param table        AME table read from mass file
	 * @param NUCID        nucleus to make Q-line for
	 * @param run          AME run
	 * @param qvNameQValueWrapMap   LinkedHashMap of QValueWrap, from the
	 *                              QA/QES/QPG calculations
	 * @param isUseSysNewQV whether new Q values derived from new masses are used
	 */
	public QLineMaker(AMETable table, String NUCID, AMERun run, LinkedHashMap<String,QValueWrap> qvNameQValueWrapMap, boolean isUseSysNewQV) {

		this.ameTable = table;

		// With no table, or with no run, no lines are made and linesV stays empty.
		if (this.ameTable == null) return;

		this.run = run;

		this.isUseSysNewQV = isUseSysNewQV;

		if (run == null) return;

		// A failure is only printed. linesV keeps the lines added before it.
		try {
			this.qvNameQValueWrapMap.clear();
			if (qvNameQValueWrapMap != null) this.qvNameQValueWrapMap.putAll(qvNameQValueWrapMap);
			makeQLines(NUCID);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Q-line maker using AME values only.
	 * 
	 * @param table     AME table read from mass file
	 * @param NUCID     nucleus to make Q-line for
	 * @param run       AMERun object
	 */
	public QLineMaker(AMETable table, String NUCID, AMERun run) {
		this(table, NUCID, run, null, false);
	}

	public String recordLine() {
		return recordLine;
	}
	/**
	 * Return lines for the Q-line, its comments, and check line.
	 * 
	 * @return the lines
	 */
	public Vector<String> linesV() {
		return linesV;
	}

	private String printEntryInQLine(String label, String entryS, int sPos, int sLen, String entryDS, int dsPos, int dsLen, String QLine) {
		return printEntryInQLine(label,entryS, sPos, sLen, entryDS, dsPos, dsLen, QLine, true);
	}
	private String printEntryInQLine(String label, String entryS, int sPos, int sLen, String entryDS, int dsPos, int dsLen, String QLine, boolean isAMEEntry) {
		String s = "";
		String ds = "";
		String[] out = run.parseAMEEntryForENSDF(entryS, entryDS);
		s = out[0];
		ds = out[1];

		// If this is not AME Entry (aka, new QA/QES/QPG value), the entryS 
		// and entryDS must be number without # with 3 sig. digit.
		// But the ame entry can't be parsed by parseAMEEntryForENSDF, thus do the parsing here
		if (!isAMEEntry) {
			// New Q values arrive as plain doubles. They are re-rounded with XDX2SDS only when the
			// parsed uncertainty is numeric. If that parse fails, the values from
			// parseAMEEntryForENSDF stay.
			if (Str.isNumeric(ds)) {
				try {
					double x = Double.parseDouble(entryS);
					double dx = Double.parseDouble(entryDS);
					XDX2SDS xs = new XDX2SDS(x, dx, AMEControl.errorLimit);
					s = xs.s();
					ds = xs.ds();
				}
				catch (Exception e) {}
			}
		}

		if (Str.isNumeric(s)) {
			// A value wider than its field is blanked out of the record, together with its
			// uncertainty. It is moved to a continuation entry with a short label, and each entry
			// ends in "$". The last "$" is stripped before the "2 Q" lines are written.
			if (s.length() > sLen) {
				QLine = Str.replace(QLine, sPos, sLen, "");
				QLine = Str.replace(QLine, dsPos, dsLen, "");
				try {
					String tempLabel = label.replace("Q(|b{+-})", "Q-")
							.replace("S(n)", "SN")
							.replace("S(p)", "SP")
							.replace("Q(|a)", "QA");
					QInCont += EnsdfUtil.printValueAsContinuation(tempLabel, s, ds, "")+"$";
				}
				catch (IOException e) {e.printStackTrace();}
			}
			else {
				// When the preceding column is occupied and the value is shorter than the field, a
				// leading space keeps the value from running into the previous field. sPos must
				// therefore be at least 1.
				if (QLine.charAt(sPos-1) != ' ' && s.length() < sLen) s = " "+s;                    
				QLine = Str.replace(QLine, sPos, sLen, s);
				QLine = Str.replace(QLine, dsPos, dsLen, ds);            
			}

			// "SY" in the uncertainty slot marks a systematic value. Its numeric uncertainty from
			// out[2] is collected for the separate ΔQ comment line.
			if (out[1].equals("SY") && !out[2].isEmpty()) {
				CQForSysDQ += ", |D"+label+"="+out[2];
			}

			// A non-empty out[3] asks for a rounding check. Such entries end up in the final
			// "Check rounding for" comment.
			if (!out[3].isEmpty()) {
				checkS += ", "+label+":"+out[3];
			}
		}

		return QLine;

	}

	/**
	 * This works like printAMEEntryForQComment, but it also appends the text to CQForQInComment
	 * and records any rounding check.
	 */
	private String printAndInsertAMEEntryIntoQComment(String label, String entryS, String entryDS){
		String syst = "";
		String[] out = null;
		// Decide errorLimit to use for rounding
		int unc = 0;
		// The error limit is widened to the next power of ten above the integer part of the
		// uncertainty. For example an uncertainty of 150 gives p=3 and a limit of 1000. The float
		// is truncated, so "2.7" counts as 2. When forceErrorLimit is set, the limit stays fixed.
		if (Str.isNumeric(entryDS)) unc = (int)Float.parseFloat(entryDS);
		int errorLimit = AMEControl.errorLimit;
		if (unc > errorLimit && !AMEControl.forceErrorLimit) {
			int p = String.valueOf(unc).length();
			errorLimit = (int)Math.pow(10,p);
		}

		out = run.parseAMEEntryForENSDF(entryS, entryDS, errorLimit);

		String s = out[0];
		String ds = out[1];        
		if (out[1].equals("SY") && !out[2].isEmpty()) {
			ds = out[2];
			syst = " (syst)";
		}

		String temp = "";
		if (Str.isNumeric(s)) {
			try {
				temp = EnsdfUtil.printValueAsComment(label, s, ds) + syst;
				CQForQInComment += ", "+temp;
			}
			catch (IOException e) {e.printStackTrace();}

			if (!out[3].isEmpty()) {
				checkS += ", "+label+":"+out[3];
			}
		}
		return temp;
	}
	private String printAMEEntryForQComment(String label, String entryS, String entryDS){
		String syst = "";
		String[] out = null;
		// Decide errorLimit to use for rounding
		int unc = 0;
		if (Str.isNumeric(entryDS)) unc = (int)Float.parseFloat(entryDS);
		int errorLimit = AMEControl.errorLimit;
		if (unc > errorLimit && !AMEControl.forceErrorLimit) {
			int p = String.valueOf(unc).length();
			errorLimit = (int)Math.pow(10,p);
		}

		out = run.parseAMEEntryForENSDF(entryS, entryDS, errorLimit);

		String s = out[0];
		String ds = out[1];        
		if (out[1].equals("SY") && !out[2].isEmpty()) {
			ds = out[2];
			syst = " (syst)";
		}

		String temp = "";
		if (Str.isNumeric(s)) {
			try {
				temp = EnsdfUtil.printValueAsComment(label, s, ds) + syst;
			}
			catch (IOException e) {e.printStackTrace();}
		}
		return temp;
	}

	/**
	 * A new Q value applies when the wrap itself is new. It also applies when either mass is new
	 * and the systematic option is on. A null wrap or any exception gives false.
	 */
	public boolean isUseNewQV(QValueWrap qw) {
		try {
			if (qw == null) return false;
			if (qw.isNewQV()) return true;
			if ((qw.isNewPMass() || qw.isNewDMass()) && isUseSysNewQV) return true;
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}

	public void setIsUseSysNewQV(boolean b) {
		isUseSysNewQV = b;
	}

	/**
	 * The accumulating strings are reset here, but linesV is not. Each call therefore appends to
	 * the lines already held.
	 */
	public Vector<String> makeQLines(String NUCID) throws Exception {

		recordLine = "";

		CQForSysDQ = "";
		CQForQInComment = "";
		QInCont = "";
		checkS = "";


		AMEEntry entry = null;
		entry = ameTable.getEntry(NUCID);
		// check uncertainty
		entry = ameTable.checkUncertainty(entry);

		String keyno = ameTable.getKeyno();
		String s = "";
		String mode = "";

		String formattedAMEKeyno = keyno;

		// For an 8-character keyno only the sixth character is lowercased, so "2021WA16" becomes
		// "2021Wa16" for use in comment text.
		if (keyno.length() == 8) {
			formattedAMEKeyno = keyno.toUpperCase().substring(0, 5) + keyno.toLowerCase().charAt(5) + keyno.toUpperCase().substring(6);
		}

		boolean hasAnyAMEQV = false;

		/* construct one packet of Q line */
		Vector<QValueWrap> newQValueWrapsV = new Vector<QValueWrap>();

		// The line is padded to 80 columns so that the fixed 0-based offsets below land in the
		// ENSDF Q-record fields. These are Q− in columns 10-19, SN in 22-29, SP in 32-39, QA in
		// 42-49, each followed by its uncertainty, and QREF in 56-80.
		String line = Str.makeENSDFLinePrefix(NUCID, "Q");
		line = Str.fixLineLength(line, 80);

		boolean isAMEEntry = true;

		// Qbm
		String[] out = run.parseAMEEntryForENSDF(entry.qb_s(), entry.dqb_s());
		s = out[0];
		mode = entry.qb_mode();

		QValueWrap qw = qvNameQValueWrapMap.get("QB");
		isAMEEntry = true;

		String entryS = entry.qb_s();
		String entryDS = entry.dqb_s();

		// if s is not empty and the nuclide is not B+ decay and no new QValue is used,
		// keep the AME entry; otherwise use the new QValue if it applies
		if (!s.isEmpty() && !mode.contains("B+") && !isUseNewQV(qw)) {
			if (entryS.length() > 0) {
				hasAnyAMEQV = true;
			}
		}
		else {
			if (isUseNewQV(qw)) {
				entryS = String.valueOf(qw.qv().x());
				entryDS = String.valueOf(qw.qv().dx());

				newQValueWrapsV.add(qw);
				isAMEEntry = false;
			}
			// if s is empty or it is B+ decay,
			// check QB for A, Z+1 and apply that to Qb- for the nuclide.
			else{
				int[] az = AMETable.parseAZ(NUCID);
				int A = az[0];
				int z = az[1];

				AMEEntry tempEntry = ameTable.getEntry(A,z+1);
				// check uncertainty
				tempEntry = ameTable.checkUncertainty(tempEntry);
				// Q(β−) of (A,Z) is M(A,Z)−M(A,Z+1), which equals −Q(ε) of (A,Z+1). So when that
				// neighbour decays by B+, its value is reused with the sign flipped. If the
				// neighbour is missing or not B+, the field is left blank.
				if (tempEntry != null && tempEntry.qb_mode().contains("B+")) {
					// use its EntryS and invert the sign
					entryS = tempEntry.qb_s();
					entryDS = tempEntry.dqb_s();

					out = run.parseAMEEntryForENSDF(tempEntry.qb_s(), tempEntry.dqb_s());
					s = out[0];

					// The sign is flipped only when the neighbour value parses. For example
					// "-1234.5" becomes "1234.5" and "567.8" becomes "-567.8".
					if (!s.isEmpty()) {
						if (entryS.startsWith("-")) entryS = entryS.substring(1).trim();
						else entryS = "-" + entryS;
					}
				}
				else {
					entryS = "";
					entryDS = "";
				}

				if (entryS.length() > 0) {
					hasAnyAMEQV = true;
				}
			}
		}
		line = printEntryInQLine("Q(|b{+-})", entryS, 9, 10, entryDS, 19, 2, line, isAMEEntry);

		// Sn
		qw = qvNameQValueWrapMap.get("SN");

		entryS = entry.sn_s();
		entryDS = entry.dsn_s();

		isAMEEntry = true;
		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
			isAMEEntry = false;
		}
		else {
			if (entryS.length() > 0) hasAnyAMEQV = true;
		}
		line = printEntryInQLine("S(n)", entryS, 21, 8, entryDS, 29, 2, line, isAMEEntry);

		// Sp
		qw = qvNameQValueWrapMap.get("SP");

		entryS = entry.sp_s();
		entryDS = entry.dsp_s();

		isAMEEntry = true;
		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
			isAMEEntry = false;
		}
		else {
			if (entryS.length() > 0) hasAnyAMEQV = true;
		}
		line = printEntryInQLine("S(p)", entryS, 31, 8, entryDS, 39, 2, line, isAMEEntry);

		// Qa
		qw = qvNameQValueWrapMap.get("QA");

		entryS = entry.qa_s();
		entryDS = entry.dqa_s();

		isAMEEntry = true;
		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
			isAMEEntry = false;
		}
		else {
			if (entryS.length() > 0) hasAnyAMEQV = true;
		}
		line = printEntryInQLine("Q(|a)", entryS, 41, 8, entryDS, 49, 6, line, isAMEEntry);

		if (hasAnyAMEQV) {
			// The reference field is filled only when at least one of the four record values came
			// from AME. Such a value still counts when it was moved to a continuation entry.
			line = Str.replace(line, 55, 25, keyno.toUpperCase());
		}

		linesV.add(line);


		// composing the accompanying comment
		// check the new QValueWraps and consolidate their
		// wrapped mass information to a few categories
		// mapOfRefToNUCIDMassMap{Ref, LinkedHashMap{NUCID, mass}}
		LinkedHashMap<String,LinkedHashMap<String,SDS2XDX>> mapOfRefToNUCIDNewMassMap = new LinkedHashMap<String,LinkedHashMap<String,SDS2XDX>>();
		LinkedHashMap<String,SDS2XDX> NUCIDOtherMassMap = new LinkedHashMap<String,SDS2XDX>();

		// qvNamesV is for gathering the qvName
		Vector<String> qvNamesV = new Vector<String>();

		// Text messages
		String newMassText = "";
		String otherMassText = "";
		String ameQValueText = "";
		String pluralS = "";

		int countOfNewMasses = 0;

		// deal with the new qValues
		// turn all the mass informations to the format adopted in the comment,
		// value {Iunc} for {+A}El
		if (newQValueWrapsV.size() > 0) {
			String comHeader = "";
			String comBody = "";
			for (QValueWrap qvWrap : newQValueWrapsV) {
				// new Q value info
				String qvName = qvWrap.qvName();
				String headName = "";
				// Only the four record quantities get a header name. Any other wrap is skipped
				// before its masses are collected.
				if (qvName.equals("QB")) headName = "Q-";
				else if (qvName.equals("SN")) headName = "SN";
				else if (qvName.equals("SP")) headName = "SP";
				else if (qvName.equals("QA")) headName = "QA";
				else continue;

				SDS2XDX[] masses = new SDS2XDX[] {qvWrap.massP(), qvWrap.massD()};
				boolean[] isNewMasses = new boolean[] {qvWrap.isNewPMass(), qvWrap.isNewDMass()};
				String[] NUCIDs = new String[] {qvWrap.pNuc().nameENSDF().trim().toUpperCase(), qvWrap.dNuc().nameENSDF().trim().toUpperCase()};
				String[] refs = new String[] {qvWrap.massP().ref(), qvWrap.massD().ref()};

				for (int i = 0; i < 2; i++) {

					SDS2XDX tempMass = masses[i];
					String tempNUCID = NUCIDs[i];
					String ref = refs[i].toUpperCase();

					// add to collection
					if (isNewMasses[i]) {
						// Masses with no reference are grouped under a placeholder key. Every key
						// must have at least six characters for the reformatting of the sixth
						// character further down.
						if (ref.isEmpty()) ref = "XXXXABXX";
						LinkedHashMap<String,SDS2XDX> NUCIDNewMassMap = mapOfRefToNUCIDNewMassMap.get(ref);
						if (NUCIDNewMassMap == null) {
							NUCIDNewMassMap = new LinkedHashMap<String,SDS2XDX>();
							mapOfRefToNUCIDNewMassMap.put(ref, NUCIDNewMassMap);
						}
						// A nuclide is listed once per reference, even when several Q values share
						// it. countOfNewMasses counts only the first occurrence.
						if (!NUCIDNewMassMap.containsKey(tempNUCID)) {
							NUCIDNewMassMap.put(tempNUCID, tempMass);
							countOfNewMasses ++;
						}
					}
					else {
						if (!NUCIDOtherMassMap.containsKey(tempNUCID)) {
							NUCIDOtherMassMap.put(tempNUCID, tempMass);
						}	
					}

				}

				qvNamesV.add(qvName);

				comHeader += headName+",";
			}
			if (comHeader.endsWith(",")) comHeader = comHeader.substring(0,comHeader.length()-1);

			// print new mass
			// the first part (newMassText): information for the new mass, 
			//     with each formatted as value {Iunc} for {+A}El measured by ref
			// the second part (otherMassText): information for the mass found in the AME mass table
			//      with each formatted as value {Iunc} for {+A}El from AME keyno
			// so we deal with the first part here
			newMassText = "";
			otherMassText = "";
			int refCount = 0;
			int nRefs = mapOfRefToNUCIDNewMassMap.size();
			for (String ref : mapOfRefToNUCIDNewMassMap.keySet()) {
				String tempS = ref.toUpperCase();
				LinkedHashMap<String,SDS2XDX> NUCIDNewMassMap = mapOfRefToNUCIDNewMassMap.get(ref); 
				ref = tempS.substring(0, 5)+ref.toLowerCase().charAt(5)+tempS.substring(6);

				int count = 0;
				s = "";
				for (String tempNUCID : NUCIDNewMassMap.keySet()) {
					SDS2XDX mass = NUCIDNewMassMap.get(tempNUCID);
					tempS = printNewMassForQComment(tempNUCID, mass);
					// Items are joined as "a", "a and b", or "a, b, and c". The ", " left in front
					// of the first item is stripped afterwards.
					if (count == NUCIDNewMassMap.size()-1) {
						if (count > 1) s += ", and "+tempS;
						else if (count == 1) s += " and "+tempS;
						else s += tempS;
					}
					else {
						s += ", "+tempS;
					}
					count++;
				}
				if (s.startsWith(",")) s = s.substring(1).trim();

				if (s.length() > 0) {
					s += " measured by "+ref;
					// if there are more than one references, add "," or ", and" to separate them.
					if (refCount == nRefs-1) {
						newMassText += ", and "+s; 
					}
					else {
						newMassText += ", "+s; 
					}
				}
				refCount++;	
			}
			if (newMassText.startsWith(",")) newMassText = newMassText.substring(1).trim();
			if (newMassText.startsWith("and")) newMassText = newMassText.substring(3).trim();


			// print the masses from AME
			int count = 0;
			s = "";
			for (String tempNUCID : NUCIDOtherMassMap.keySet()) {
				String tempS = printAMEMassForQComment(tempNUCID);
				if (count == NUCIDOtherMassMap.size()-1) {
					if (count > 1) s += ", and "+tempS;
					else if (count == 1) s += " and "+tempS;
					else s += tempS;
				}
				else {
					s += ", "+tempS;
				}
				count++;
			}
			if (s.startsWith(",")) s = s.substring(1).trim();
			if (s.length() > 0) {
				s += " from "+formattedAMEKeyno;
				otherMassText = s;		
			}



			// print the AME value of the Qvalues
			s = ""; pluralS = "";
			boolean allSyst = true;
			for (String qvName : qvNamesV) {
				String tempS = printAMEQValueWithNameForQComment(entry, qvName);
				if (!tempS.contains("syst")) allSyst = false;
				s += ", "+tempS;
			}
			if (qvNamesV.size() > 1) pluralS = "s";
			if (s.startsWith(",")) s = s.substring(1).trim();
			if (s.length() > 0) {
				ameQValueText = "Value"+pluralS+" from "+formattedAMEKeyno+": "+s;
			}

			// The comment takes the form "Deduced by the evaluator using mass excesses of <new
			// masses>; <AME masses>. Values from <keyno>: …". It is written with a "Q-,SN$" style
			// header naming the fields it applies to.
			comBody = "Deduced by the evaluator using mass excesses of ";

			comBody += newMassText;

			// append mass text from AME
			if (otherMassText.length() > 0) {
				comBody += "; "+otherMassText+". ";	
			}
			else {
				comBody += ". ";
			}

			// append AME Qvalues			
			if (ameQValueText.length() > 0) {
				comBody += ameQValueText;
			}
			linesV.addAll(Str.makeENSDFLines(NUCID, "cQ", comHeader+"$"+comBody));

		}

		// go forward for the Qbm comment
		if (!CQForSysDQ.isEmpty()) {
			// The keyno is appended only once, after all systematic ΔQ items have been gathered.
			CQForSysDQ += " (syst,"+keyno+")";
		}

		CQForSysDQ = CQForSysDQ.trim();
		if (CQForSysDQ.startsWith(",")) CQForSysDQ = CQForSysDQ.substring(1).trim();

		if (!CQForSysDQ.isEmpty()) {
			linesV.addAll(Str.makeENSDFLines(NUCID, "cQ", "$"+CQForSysDQ));
		}

		// S2n, S2p, Qec, Qep and Qbn in comments

		// If a non-syst unc exists? 
		boolean hasNonSystUnc = false;
		String ds = "";	

		// composing the accompanying comment
		// check the new QValueWraps and consolidate their
		// wrapped mass informations to a few categories
		// mapOfRefToNUCIDMassMap{Ref, LinkedHashMap{NUCID, mass}}
		mapOfRefToNUCIDNewMassMap.clear();
		// The same structures are reused for the quantities that appear only in comments: S(2n),
		// S(2p), Q(ε), Q(εp) and Q(β−n).
		NUCIDOtherMassMap.clear();
		// qvNamesV is for gathering the qvName
		qvNamesV.clear();
		newQValueWrapsV.clear();

		// s2n
		qw = qvNameQValueWrapMap.get("S2N");
		entryS = entry.s2n_s();
		entryDS = entry.ds2n_s();

		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
		}
		else {
			printAndInsertAMEEntryIntoQComment("S(2n)", entry.s2n_s(), entry.ds2n_s());
		}

		ds = entryDS;
		// Any one of these five uncertainties without "#" makes the joint comment non-systematic.
		// This is also checked when a new value replaced the AME one.
		if (ds.length() > 0 && !ds.contains("#")) hasNonSystUnc = true;


		// s2p
		qw = qvNameQValueWrapMap.get("S2P");
		entryS = entry.s2p_s();
		entryDS = entry.ds2p_s();

		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
		}
		else {
			printAndInsertAMEEntryIntoQComment("S(2p)", entryS, entryDS);
		}

		ds = entryDS;
		if (ds.length() > 0 && !ds.contains("#")) hasNonSystUnc = true;


		// Qec
		qw = qvNameQValueWrapMap.get("QEC");
		entryS = entry.qec_s();
		entryDS = entry.dqec_s();

		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
		}
		else {
			out = run.parseAMEEntryForENSDF(entryS, entryDS);
			s = out[0];
			// Q(ε), Q(εp) and Q(β−n) are printed only when positive.
			if (EnsdfUtil.s2f(s) > 0) printAndInsertAMEEntryIntoQComment("Q(|e)", entryS, entryDS);
		}

		ds = entryDS;
		if (ds.length() > 0 && !ds.contains("#")) hasNonSystUnc = true;


		// Qep
		qw = qvNameQValueWrapMap.get("QEP");
		entryS = entry.qep_s();
		entryDS = entry.dqep_s();

		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
		}
		else {
			out = run.parseAMEEntryForENSDF(entryS, entryDS);
			s = out[0];
			if (EnsdfUtil.s2f(s) > 0) printAndInsertAMEEntryIntoQComment("Q(|ep)", entryS, entryDS);
		}

		ds = entryDS;
		if (ds.length() > 0 && !ds.contains("#")) hasNonSystUnc = true;


		// qbn
		qw = qvNameQValueWrapMap.get("QBN");
		entryS = entry.qbn_s();
		entryDS = entry.dqbn_s();

		if (isUseNewQV(qw)) {
			entryS = String.valueOf(qw.qv().x());
			entryDS = String.valueOf(qw.qv().dx());
			newQValueWrapsV.add(qw);
		}
		else {
			out = run.parseAMEEntryForENSDF(entryS, entryDS);
			s = out[0];
			if (EnsdfUtil.s2f(s) > 0) printAndInsertAMEEntryIntoQComment("Q(|b{+-}n)", entryS, entryDS);
		}

		ds = entryDS;
		if (ds.length() > 0 && !ds.contains("#")) hasNonSystUnc = true;


		if (!QInCont.isEmpty()) {
			if (QInCont.endsWith("$")) QInCont = QInCont.substring(0, QInCont.length()-1); 
			linesV.addAll(Str.makeENSDFLines(NUCID, "2 Q", QInCont));
		}

		String newQValueText = "";
		newMassText = "";
		otherMassText = "";
		ameQValueText = "";
		pluralS = "";

		// deal with the new qValues
		// turn all the mass informations to the format adopted in the comment,
		// value {Iunc} for {+A}El
		if (newQValueWrapsV.size() > 0) {
			String comBody = "";
			for (QValueWrap qvWrap : newQValueWrapsV) {
				// new Q value info
				String qvName = qvWrap.qvName();
				// Q values missing from qvNameDict are skipped entirely, and their masses are
				// skipped with them.
				String translatedName = qvNameDict.get(qvName);
				if (translatedName == null) continue;

				SDS2XDX[] masses = new SDS2XDX[] {qvWrap.massP(), qvWrap.massD()};
				boolean[] isNewMasses = new boolean[] {qvWrap.isNewPMass(), qvWrap.isNewDMass()};
				String[] NUCIDs = new String[] {qvWrap.pNuc().nameENSDF().trim().toUpperCase(), qvWrap.dNuc().nameENSDF().trim().toUpperCase()};
				String[] refs = new String[] {qvWrap.massP().ref(), qvWrap.massD().ref()};

				for (int i = 0; i < 2; i++) {

					SDS2XDX tempMass = masses[i];
					String tempNUCID = NUCIDs[i];
					String ref = refs[i].toUpperCase();

					// add to collection
					if (isNewMasses[i]) {
						if (ref.isEmpty()) ref = "XXXXABXX"; 
						LinkedHashMap<String,SDS2XDX> NUCIDNewMassMap = mapOfRefToNUCIDNewMassMap.get(ref);
						if (NUCIDNewMassMap == null) {
							NUCIDNewMassMap = new LinkedHashMap<String,SDS2XDX>();
							mapOfRefToNUCIDNewMassMap.put(ref, NUCIDNewMassMap);
						}
						if (!NUCIDNewMassMap.containsKey(tempNUCID)) {
							NUCIDNewMassMap.put(tempNUCID, tempMass);
							countOfNewMasses ++;
						}
					}
					else {
						if (!NUCIDOtherMassMap.containsKey(tempNUCID)) {
							NUCIDOtherMassMap.put(tempNUCID, tempMass);
						}	
					}

				}

				String tempS = printNewQValueWithNameForQComment(qvName, qvWrap.qv());
				if (tempS.length() > 0) newQValueText += ", "+tempS;

				qvNamesV.add(qvName);
			}

			if (newQValueText.startsWith(",")) newQValueText = newQValueText.substring(1).trim();


			// print new qValue and its masses
			// the first part (newQValueText): new Q values, 
			//     with each formatted as name=value {Iunc}
			// the second part (newMassText): information for the new mass, 
			//     with each formatted as value {Iunc} for {+A}El measured by ref
			// the third part (otherMassText): information for the mass found in the AME mass table
			//      with each formatted as value {Iunc} for {+A}El from AME keyno
			// so we deal with the second part here
			int refCount = 0;
			int nRefs = mapOfRefToNUCIDNewMassMap.size();
			for (String ref : mapOfRefToNUCIDNewMassMap.keySet()) {
				String tempS = ref.toUpperCase();
				LinkedHashMap<String,SDS2XDX> NUCIDNewMassMap = mapOfRefToNUCIDNewMassMap.get(ref); 
				ref = tempS.substring(0, 5)+ref.toLowerCase().charAt(5)+tempS.substring(6);

				int count = 0;
				s = "";
				for (String tempNUCID : NUCIDNewMassMap.keySet()) {

					SDS2XDX mass = NUCIDNewMassMap.get(tempNUCID);

					tempS = printNewMassForQComment(tempNUCID, mass);

					if (count == NUCIDNewMassMap.size()-1) {
						if (count > 1) s += ", and "+tempS;
						else if (count == 1) s += " and "+tempS;
						else s += tempS;
					}
					else {
						s += ", "+tempS;
					}
					count++;
				}
				if (s.startsWith(",")) s = s.substring(1).trim();

				if (s.length() > 0) {
					s += " measured by "+ref;
					// if there are more than one references, add "," or ", and" to separate them.
					if (refCount == nRefs - 1) {
						// Unlike the record-field comment, a single reference is prefixed only
						// with ", ". Only the last of several references gets ", and".
						if (refCount > 0) {
							newMassText += ", and "+s; 
						}
						else {
							newMassText += ", "+s; 
						}
					}
					else {
						newMassText += ", "+s; 
					}
				}
				refCount++;
			}
			if (newMassText.startsWith(",")) newMassText = newMassText.substring(1).trim();


			// print the masses from AME
			int count = 0;
			s = "";
			for (String tempNUCID : NUCIDOtherMassMap.keySet()) {
				String tempS = printAMEMassForQComment(tempNUCID);

				if (count == NUCIDOtherMassMap.size()-1) {
					if (count > 1) s += ", and "+tempS;
					else if (count == 1) s += " and "+tempS;
					else s += tempS;
				}
				else {
					s += ", "+tempS;
				}
				count++;
			}
			if (s.startsWith(",")) s = s.substring(1).trim();
			if (s.length() > 0) {
				s += " from "+formattedAMEKeyno;
				otherMassText = s;		
			}


			// print the AME value of the Qvalues
			s = ""; pluralS = "";
			boolean allSyst = true;
			for (String qvName : qvNamesV) {
				String tempS = printAMEQValueWithNameForQComment(entry, qvName);
				if (!tempS.contains("syst")) allSyst = false;
				s += ", "+tempS;
			}
			if (s.startsWith(",")) s = s.substring(1).trim();

			if (qvNamesV.size() > 1) pluralS = "s";
			if (s.length() > 0) {
				ameQValueText = "Value"+pluralS+" from "+formattedAMEKeyno+": "+s;
			}

			if (newQValueText.length() > 0) {
				// This comment is written only when at least one new Q value could be formatted.
				comBody = newQValueText+", from mass excesses of ";

				comBody += newMassText;

				if (otherMassText.length() > 0) {
					comBody += "; "+otherMassText+". ";	
				}
				else {
					comBody += ". ";
				}

				if (ameQValueText.length() > 0) {
					comBody += ameQValueText;
				}
				linesV.addAll(Str.makeENSDFLines(NUCID, "cQ", "$"+comBody));
			}

		}

		// When every uncertainty is systematic, the per-item " (syst)" tags are dropped. A single
		// "(syst,keyno)" is then appended in their place.
		if (!CQForQInComment.isEmpty()) {
			if (hasNonSystUnc) {
				CQForQInComment += " ("+keyno+")";
			}
			else {
				CQForQInComment = CQForQInComment.replace(" (syst)", "");
				CQForQInComment += " (syst,"+keyno+")";
			}
		}

		CQForQInComment = CQForQInComment.trim();
		if (CQForQInComment.startsWith(",")) CQForQInComment = CQForQInComment.substring(1).trim();

		if (!CQForQInComment.isEmpty()) {
			linesV.addAll(Str.makeENSDFLines(NUCID, "cQ", "$"+CQForQInComment));			
		}

		checkS = checkS.trim();
		if (checkS.startsWith(",")) checkS = checkS.substring(1).trim();

		if (!checkS.isEmpty()) {
			linesV.addAll(Str.makeENSDFLines(NUCID, "cQ", "$Check rounding for "+checkS));			
		}

		return linesV;
	}


	/**
	 * Formats a mass as "value {Iunc} for {+A}El". Any failure yields an empty string, and that
	 * item is dropped from the list.
	 */
	private String printNewMassForQComment(String NUCID, SDS2XDX mass) {
		try {
			NUCID = Nucleus.nameNorm(NUCID);
			mass = EnsdfUtil.reformatSDSForENSDFComment(mass);

			String[] out = Nucleus.A_En(NUCID);
			String AS = out[0];
			String En = out[1];

			String s = mass.s();
			if (mass.ds().length() > 0) s += " {I"+mass.ds()+"}";

			s += " for {+"+AS+"}"+En;

			return s;
		}
		catch (Exception e) {
			return "";
		}
	}


	/**
	 * The mass excess is looked up in the run's AME table. A "#" in the value or the uncertainty
	 * marks it as systematic.
	 */
	private String printAMEMassForQComment(String NUCID) {
		try {
			String[] out = Nucleus.A_En(NUCID);
			String AS = out[0];
			String En = out[1];

			AMEEntry entry = run.getAME().getEntry(NUCID);
			String s = entry.get("ME");
			String ds = entry.get("DME");
			boolean isSyst = s.contains("#") || ds.contains("#");

			s = printAMEEntryForQComment("", s, ds);
			if (s.length() > 0) {
				if (isSyst && !s.contains("syst")) s = s + " (syst)";

				s += " for {+"+AS+"}"+En;
			}
			return s;
		}
		catch (Exception e) {
			return "";
		}
	}	

	private String printAMEMassForQComment0(String NUCID, SDS2XDX mass) {
		try {
			NUCID = Nucleus.nameNorm(NUCID);
			mass = EnsdfUtil.reformatSDSForENSDFComment(mass);

			String[] out = Nucleus.A_En(NUCID);
			String AS = out[0];
			String En = out[1];

			String s = mass.s();
			if (mass.ds().length() > 0) s += " {I"+mass.ds()+"}";

			s += " for {+"+AS+"}"+En;

			return s;
		}
		catch (Exception e) {
			return "";
		}
	}

	private String printNewQValueWithNameForQComment(String qvName, SDS2XDX sx) {
		try {
			String name = qvNameDict.get(qvName);

			sx = EnsdfUtil.reformatSDSForENSDFComment(sx);

			String s = sx.s();
			String ds = sx.ds();
			if (ds.length() > 0) s += " {I"+ds+"}";

			s = name+"="+s;
			return s;
		}
		catch (Exception e) {
			return "";
		}
	}


	/**
	 * Formats the AME value of one Q quantity under its ENSDF label. "(syst)" is added when the
	 * AME strings carry "#".
	 */
	private String printAMEQValueWithNameForQComment(AMEEntry ameEntry, String qvName) {
		try {
			String name = qvNameDict.get(qvName);

			String[] out = ameEntry.getSDS(qvName);
			String s = out[0];
			String ds = out[1];

			boolean isSyst = s.contains("#") || ds.contains("#");

			s = printAMEEntryForQComment(name, s, ds);
			if (isSyst && !s.contains("syst")) s = s + " (syst)";

			return s;
		}
		catch (Exception e) {
			return "";
		}
	}

}
