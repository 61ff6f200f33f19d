/*
 * Parses fixed-width text lines of mass tables (mass, one-nucleon separation, two-nucleon
 * separation, ground-state info and NuBase lines) into string fields, then copies them into an
 * ordered name-to-value map that get and the accessors read. The constructor picks the column
 * layout from the version string: one containing 2012 or 2016 gets the older offsets, any other
 * string gets the 2020 offsets. Each set method runs one parser and then puts that parser's fields
 * under upper-case keys, with each uncertainty stored under the same key prefixed by D. Several
 * kinds of line can be fed into one entry, and shared keys such as A, Z and ELEMENT keep the value
 * from the last call. Ground-state lines fill the entry's own fields, while other lines append an
 * Isomer whose keys carry its 1-based position.
 */
package ame.base;

import java.util.LinkedHashMap;
import java.util.Vector;

// this class represents an entry in all the AME files
// is constructed from an line of data
// includes masses, nuclidic data and other info
public class AMEEntry implements Cloneable{

	/**
	 * Parser strategies are set once in the constructor. Each one receives the entry as an
	 * argument rather than capturing it, so on a clone they write into the clone.
	 */
	ParseFunction parseMass=null;
	ParseFunction parseSN=null;
	ParseFunction parseS2N=null;
	ParseFunction parseGSInfo=null;
	ParseFunction parseNuBase=null;

	//separate values to access
	private String qb_s = "";	//qb value for the dominant decay mode
	private String qbm_s = "";	//qb- value
	private String qec_s = "";	//qb+ and qEC value
	
	private String sn_s = "";
	private String sp_s = "";
	private String qa_s = "";
	private String s2n_s = "";
	private String s2p_s = "";
	private String qep_s = "";
	private String qbn_s = "";
	private String mass_s = "";
	private String q2b_s = "";
	private String me_s = "";
	private String be_s = "";
	private String q4b_s = "";
	private String qda_s = "";
	private String qpa_s = "";
	private String qna_s = "";
	
	private String dqb_s = "";
	private String dqbm_s = "";
	private String dqec_s = "";
	
	private String dsn_s = "";
	private String dsp_s = "";
	private String dqa_s = "";
	private String ds2n_s = "";
	private String ds2p_s = "";
	private String dqep_s = "";
	private String dqbn_s = "";
	private String dmass_s = "";
	private String dq2b_s = "";
	private String dme_s = "";
	private String dbe_s = "";
	private String dq4b_s = "";
	private String dqda_s = "";
	private String dqpa_s = "";
	private String dqna_s = "";
	
	/**
	 * A mass line overwrites this with its two-character mode column, and that value decides
	 * whether QB is mirrored into QBM or into QEC.
	 */
	private String qb_mode = "B-"; 
	
	
	// next are used for storing in NuBase
	private int type_no = 0;
	private String type_label = "";
	private String ex_orig = "";	//excitation energy origin
	private String isom_unc = "";
	private String isom_inv = "";

	private String e_s = "";
	private String de_s = "";
	private String t_s = "";
	private String t_u = "";
	private String dt_s = "";
	private String jpi_s = "";
	private String ens_date = "";
	private String dis_date = "";
	private String dm_s = "";
	
	/**
	 * Holds one non-ground-state line. NuBase parsing fills every field, but ground-state-info
	 * parsing fills only e_s, t_s, jpi_s and dm_s, so ex_orig stays null there while the other
	 * strings stay empty.
	 */
	public class Isomer {
		public int type_no = 0;
		public String type_label = "";
		public String ex_orig;	//excitation energy origin
		public String isom_unc = "";
		public String isom_inv = "";

		public String e_s = "";
		public String de_s = "";
		public String me_s = "";
		public String dme_s = "";
		public String t_s = "";
		public String t_u = "";
		public String dt_s = "";
		public String jpi_s = "";
		public String ens_date = "";
		public String dis_date = "";
		public String dm_s = "";
	}
	private interface ParseFunction{
		public void parse(AMEEntry entry, String line);
	}
	/**
	 * Isomers are kept in the order their lines were read, and the vector size just after an
	 * append is the numeric suffix on that isomer's map keys.
	 */
	private Vector<Isomer> isomers = new Vector<Isomer>();
	/**
	 * A, Z and N start at -1 and keep their old value when a parse fails before reaching them;
	 * only mass lines set N.
	 */
	int A = -1;
	int Z = -1;
	int N = -1;
	String element = "";
	String orig = "";	//source of the atomic mass data
	String AS = "";
	String ZS = "";
	String NS = "";
	
	/**
	 * Insertion order is kept, so the name lists come out in first-put order, and re-putting a key
	 * changes its value but not its position. Keys are stored exactly as passed to put, while get
	 * upper-cases its query.
	 */
	private LinkedHashMap<String,String> dataMap = new LinkedHashMap<String,String>();

	// previous and later isotope, if exists
	AMEEntry prev = null;
	/**
	 * Nothing in this class assigns prev or next, so both stay null unless same-package code sets
	 * them.
	 */
	AMEEntry next = null;
	
	/**
	 * Version matching is by substring, so "AME2016" selects the older offsets and "AME2020" or
	 * any unrecognised text selects the 2020 offsets. A null version throws before any parser is
	 * set.
	 */
	public AMEEntry(String ameVersion) {
		reset();
		if (ameVersion.contains("2012")||ameVersion.contains("2016")) {
			parseMass = (entry, line) -> entry.parseMass_AME2016(line);
			parseS2N = (entry, line) -> entry.parseS2N_AME2016(line);
			parseSN = (entry, line) -> entry.parseSN_AME2016(line);
			parseNuBase = (entry, line) -> entry.parseNuBase2016(line);
		}else{
			parseMass = (entry, line) -> entry.parseMass_AME2020(line);
			parseS2N = (entry, line) -> entry.parseS2N_AME2020(line);
			parseSN = (entry, line) -> entry.parseSN_AME2020(line);
			parseNuBase = (entry, line) -> entry.parseNuBase2020(line);
		}
		parseGSInfo = (entry, line) -> entry.parseGSInfo(line);
	}
	/**
	 * Clears the value strings, the isomer list and the map, but leaves the parser choice, A, Z,
	 * N, element and several NuBase-only fields (type_no, type_label, de_s, t_u, dt_s, ex_orig and
	 * the dates) as they were.
	 */
	public void reset() {	//prepares for dummy element
		qb_s = "";
		qbm_s = "";
		qec_s = "";
		sn_s = "";
		sp_s = "";
		qa_s = "";
		s2n_s = "";
		s2p_s = "";
		qep_s = "";
		qbn_s = "";
		mass_s = "";
		q2b_s = "";
		me_s = "";
		be_s = "";
		q4b_s = "";
		qda_s = "";
		qpa_s = "";
		qna_s = "";
		
		dqb_s = "";
		dqbm_s = "";
		dqec_s = "";
		dsn_s = "";
		dsp_s = "";
		dqa_s = "";
		ds2n_s = "";
		ds2p_s = "";
		dqep_s = "";
		dqbn_s = "";
		dmass_s = "";
		dq2b_s = "";
		dme_s = "";
		dbe_s = "";
		dq4b_s = "";
		dqda_s = "";
		dqpa_s = "";
		dqna_s = "";
		
		qb_mode = "B-"; 
		
		orig = "";

		AS = "";
		ZS = "";
		NS = "";
		
		
		e_s = ""; //ground state
		t_s = "";
		jpi_s = "";
		dm_s = "";
		
		isomers.clear();
		dataMap.clear();
	}

	public AMEEntry prev() { return prev; }
	public AMEEntry next() { return next; }
	
	/**
	 * Removes '#' markers before parsing, so "123.4#" gives 123.4. Empty, null or non-numeric
	 * input returns 0, which cannot be told apart from a real zero; test the raw string with
	 * isCalculated to keep the marker.
	 */
	public double parseDouble(String s) {
		try {
			return Double.parseDouble(s.replace("#", "").trim());
		}catch(Exception e1) {
			return 0;
		}
	}
	/**
	 * A null argument throws a NullPointerException instead of returning false.
	 */
	public boolean isCalculated(String s) {
		return s.contains("#"); 
	}
	

	/**
	 * Reads fixed column ranges. Any exception, for example a blank or non-numeric N or Z, is
	 * swallowed and stops the parse at that point, so the later fields keep their previous values.
	 * When the A column is blank, A is derived instead: N=8 and Z=6 give A=14 and AS="14".
	 */
	private void parseMass_AME2016(String line) {
		try {
			// read out first individually
			NS = copy(line,4,9).trim();
			ZS = copy(line,9,14).trim();
			AS = copy(line,14,19).trim();
			N = Integer.parseInt(NS);
			Z = Integer.parseInt(ZS);
			if (!AS.isEmpty()) {
				A = Integer.parseInt(AS);
			} else {
				if ((N>=0) && (Z>=0)) {
					A = N + Z;
					AS = Integer.toString(A);
				}
			}
			element = copy(line,20,23).trim();
			orig = copy(line,23,27).trim();		//origin of data
			
			me_s = copy(line,28,42).trim();
			dme_s = copy(line,42,52).trim();
			be_s = copy(line,53,63).trim();
			dbe_s = copy(line,64,72).trim();
			
			qb_mode = copy(line,73,75).trim();
			qb_s = copy(line,76,86).trim();
			dqb_s = copy(line,87,95).trim();
			
			// now quickly link the qb_s to the qbm_s or the qec_s
			if (qb_mode.toUpperCase().equals("B-")) {
				// The mode is compared upper-cased, so "b-" also matches. A mode other than B-, B+
				// or EC leaves qbm_s and qec_s as they were, which is empty after reset.
				qbm_s = qb_s;
				dqbm_s = dqb_s;
			} else if (qb_mode.toUpperCase().equals("B+") || qb_mode.toUpperCase().equals("EC")){
				qec_s = qb_s;
				dqec_s = dqb_s;
			}
			//'#' in beta-decays means calcualted value
			
			mass_s = copy(line,96,99).trim() + copy(line,100,112).trim();
			// The mass above joins two trimmed columns with no separator: "14" and "003241.988"
			// give "14003241.988". Its uncertainty is the rest of the line from column 113.
			dmass_s = copy(line,113).trim();
			
		} catch (Exception e) {
		}
	}
	/**
	 * Follows the same steps as the 2016 layout but with wider columns; for example, the
	 * mass-excess uncertainty spans columns 42 to 54 instead of 42 to 52.
	 */
	private void parseMass_AME2020(String line) {
		try {
			// read out first individually
			NS = copy(line,4,9).trim();
			ZS = copy(line,9,14).trim();
			AS = copy(line,14,19).trim();
			N = Integer.parseInt(NS);
			Z = Integer.parseInt(ZS);
			if (!AS.isEmpty()) {
				A = Integer.parseInt(AS);
			} else {
				if ((N>=0) && (Z>=0)) {
					A = N + Z;
					AS = Integer.toString(A);
				}
			}
			element = copy(line,20,23).trim();
			orig = copy(line,23,27).trim();		//origin of data
			
			me_s = copy(line,28,42).trim();
			dme_s = copy(line,42,54).trim();
			be_s = copy(line,54,67).trim();
			dbe_s = copy(line,67,78).trim();
			
			qb_mode = copy(line,79,81).trim();
			qb_s = copy(line,81,94).trim();
			dqb_s = copy(line,94,105).trim();
			
			// now quickly link the qb_s to the qbm_s or the qec_s
			if (qb_mode.toUpperCase().equals("B-")) {
				qbm_s = qb_s;
				dqbm_s = dqb_s;
			} else if (qb_mode.toUpperCase().equals("B+") || qb_mode.toUpperCase().equals("EC")){
				qec_s = qb_s;
				dqec_s = dqb_s;
			}
			//'#' in beta-decays means calcualted value
			
			mass_s = copy(line,106,109).trim() + copy(line,110,123).trim();
			dmass_s = copy(line,123).trim();
			
		} catch (Exception e) {
		}
	}

	/**
	 * Because parse failures are silent, the values put here may be stale or empty. Both QBM and
	 * QEC are written even though at most one of them was filled from this line.
	 */
	public void setMassValues(String line) {
		parseMass.parse(this, line);
		put("N",NS);
		put("Z",ZS);
		put("A",AS);
		put("EN",element);
		put("ELEMENT",element);
		put("ORIG",orig);
		put("ME",me_s);
		put("DME",dme_s);
		put("BE",be_s);
		put("DBE",dbe_s);
		put("MODE",qb_mode);
		put("QBMODE",qb_mode);
		put("QB",qb_s);
		put("DQB",dqb_s);
		put("QBM",qbm_s);
		put("DQBM",dqbm_s);
		put("QEC",qec_s);
		put("DQEC",dqec_s);
		put("MASS",mass_s);
		put("DMASS",dmass_s);
	}
	
	/**
	 * Reads A and Z but not N, so N keeps whatever an earlier mass line set. The last uncertainty
	 * runs to the end of the line.
	 */
	private void parseSN_AME2016(String line) {
		try {
			AS = copy(line,1,4).trim();
			A = Integer.parseInt(AS);
			element = copy(line,5,8).trim();
			ZS = copy(line,8,11).trim();
			Z = Integer.parseInt(ZS);
			sn_s = copy(line,13,22).trim();
			dsn_s = copy(line,23,30).trim();
			sp_s = copy(line,31,40).trim();
			dsp_s = copy(line,41,48).trim();
			q4b_s = copy(line,49,58).trim();
			dq4b_s = copy(line,59,66).trim();
			qda_s = copy(line,67,76).trim();
			dqda_s = copy(line,77,84).trim();
			qpa_s = copy(line,85,94).trim();
			dqpa_s = copy(line,95,102).trim();
			qna_s = copy(line,103,112).trim();
			dqna_s = copy(line,113).trim();
		} catch (Exception e) {
		}
	}
	/**
	 * Uses the same field order as the 2016 layout with wider columns, each value being 12
	 * characters and each uncertainty 10, from column 12 on.
	 */
	private void parseSN_AME2020(String line) {
		try {
			AS = copy(line,1,4).trim();
			A = Integer.parseInt(AS);
			element = copy(line,5,8).trim();
			ZS = copy(line,8,11).trim();
			Z = Integer.parseInt(ZS);
			sn_s = copy(line,12,24).trim();
			dsn_s = copy(line,24,34).trim();
			sp_s = copy(line,34,46).trim();
			dsp_s = copy(line,46,56).trim();
			q4b_s = copy(line,56,68).trim();
			dq4b_s = copy(line,68,78).trim();
			qda_s = copy(line,78,90).trim();
			dqda_s = copy(line,90,100).trim();
			qpa_s = copy(line,100,112).trim();
			dqpa_s = copy(line,112,122).trim();
			qna_s = copy(line,122,134).trim();
			dqna_s = copy(line,134).trim();
		} catch (Exception e) {
		}
	}
	/**
	 * N is not put here, so the map's N comes only from setMassValues.
	 */
	public void setSNQValues(String line) {
		parseSN.parse(this, line);
		put("A",AS);
		put("EN",element);
		put("ELEMENT",element);
		put("Z",ZS);
		put("SN",sn_s);
		put("DSN",dsn_s);
		put("SP",sp_s);
		put("DSP",dsp_s);
		
		put("Q4B",q4b_s);
		put("DQ4B",dq4b_s);
		put("QDA",qda_s);
		put("DQDA",dqda_s);
		put("QPA",qpa_s);
		put("DQPA",dqpa_s);
		put("QNA",qna_s);
		put("DQNA",dqna_s);
	}
	
	/**
	 * Uses the same A, element and Z columns as the one-nucleon layout, but fills the two-nucleon
	 * and Q-value fields instead.
	 */
	private void parseS2N_AME2016(String line) {
		try {
			AS = copy(line,1,4).trim();
			A = Integer.parseInt(AS);
			element = copy(line,5,8).trim();
			ZS = copy(line,8,11).trim();
			Z = Integer.parseInt(ZS);
			s2n_s = copy(line,13,22).trim();
			ds2n_s = copy(line,23,30).trim();
			s2p_s = copy(line,31,40).trim();
			ds2p_s = copy(line,41,48).trim();
			qa_s = copy(line,49,58).trim();
			dqa_s = copy(line,59,66).trim();
			q2b_s = copy(line,67,76).trim();
			dq2b_s = copy(line,77,84).trim();
			qep_s = copy(line,85,94).trim();
			dqep_s = copy(line,95,102).trim();
			qbn_s = copy(line,103,112).trim();
			dqbn_s = copy(line,113).trim();
		} catch (Exception e) {
		}
	}
	/**
	 * Uses the 2020 widths, each value 12 characters and each uncertainty 10, from column 12 on.
	 */
	private void parseS2N_AME2020(String line) {
		try {
			AS = copy(line,1,4).trim();
			A = Integer.parseInt(AS);
			element = copy(line,5,8).trim();
			ZS = copy(line,8,11).trim();
			Z = Integer.parseInt(ZS);
			s2n_s = copy(line,12,24).trim();
			ds2n_s = copy(line,24,34).trim();
			s2p_s = copy(line,34,46).trim();
			ds2p_s = copy(line,46,56).trim();
			qa_s = copy(line,56,68).trim();
			dqa_s = copy(line,68,78).trim();
			q2b_s = copy(line,78,90).trim();
			dq2b_s = copy(line,90,100).trim();
			qep_s = copy(line,100,112).trim();
			dqep_s = copy(line,112,122).trim();
			qbn_s = copy(line,122,134).trim();
			dqbn_s = copy(line,134).trim();
		} catch (Exception e) {
		}
	}
	/**
	 * Puts only this line's keys. Keys from other set calls stay in the map, except that A, EN,
	 * ELEMENT and Z are overwritten.
	 */
	public void setS2NQValues(String line) {
		parseS2N.parse(this, line);
		put("A",AS);
		put("EN",element);
		put("ELEMENT",element);
		put("Z",ZS);
		put("S2N",s2n_s);
		put("DS2N",ds2n_s);
		put("S2P",s2p_s);
		put("DS2P",ds2p_s);
		put("QA",qa_s);
		put("DQA",dqa_s);
		put("Q2B",q2b_s);
		put("DQ2B",dq2b_s);
		put("QEP",qep_s);
		put("DQEP",dqep_s);
		put("QBN",qbn_s);
		put("DQBN",dqbn_s);
	}
	
	/**
	 * The ground state is chosen by whether the energy column parses to zero: "0" or "0.0" counts
	 * as ground, while "" or non-numeric text throws inside the inner try and is treated as an
	 * isomer. A failure on A or Z skips both branches.
	 */
	private void parseGSInfo(String line) {
		try {
			AS = copy(line,0,5).trim();
			A = Integer.parseInt(AS);
			ZS = copy(line,5,10).trim();
			Z = Integer.parseInt(ZS);
			element = copy(line,10,15).trim();
			
			String es = "", ts = "", js = "", dms = "";
			
			es = copy(line,15,25).trim();
			ts = copy(line,25,45).trim();
			js = copy(line,45,65).trim();
			dms = copy(line,65,85).trim();
			
			boolean isGS = false;
			try {
				float e = Float.parseFloat(es);
				if (e==0) isGS=true;
			} catch (Exception e) {}
			
			if (isGS) {
				e_s = es;
				t_s = ts;
				jpi_s = js;
				dm_s = dms;
			} else {
				Isomer iso = new Isomer();
				iso.e_s = es;
				iso.t_s = ts;
				iso.jpi_s = js;
				iso.dm_s = dms;
				isomers.add(iso);
			}
			
		} catch (Exception e2) {
		}
	}
	
	/**
	 * A and Z are turned back into strings after parsing, so "010" becomes "10". The mass number
	 * is then stripped from the element column, so "10Be" with AS "10" becomes "Be".
	 */
	private void parseNuBase2016(String line) {
		try {
			AS = copy(line,0,3).trim();
			A = Integer.parseInt(AS);
			AS = String.valueOf(A);
			ZS = copy(line,4,7).trim();
			Z = Integer.parseInt(ZS);
			ZS = String.valueOf(Z);
			element = copy(line,11,17).trim();
			element = element.replace(AS, "").trim();
			
			int type_no=0;
			String type_label="";
			String ex_orig="", isom_unc="", isom_inv="";
			String es="", des="", t="", tu="", dt="", jpi="", ens_date="", dis_date="",dme="";
			String me="",dm="";
			
			// A line shorter than eight characters, or one with a non-digit here, throws and drops
			// the whole line without storing anything.
			type_no = Integer.parseInt(""+line.charAt(7));
			// For an isomer the last character of the element text is split off as its label:
			// "Bem" gives the label "m" and the element "Be".
			if (type_no>0 && element.length()>1) {
				int n = element.length();
				type_label = element.substring(n-1);
				element = element.substring(0,n-1);
			}
			// The ground-state branch below does not keep me and dme, because those keys come from
			// mass lines.
			me = copy(line,18,29).trim();
			dme = copy(line,29,38).trim();
			es = copy(line,38,48).trim();
			des = copy(line,48,56).trim();
			ex_orig = copy(line,56,58).trim();
			isom_unc = copy(line,58,59).trim();
			isom_inv = copy(line,59,60).trim();
			
			t = copy(line,60,69).trim();
			tu = copy(line,69,71).trim();
			dt = copy(line,72,78).trim();
			
			jpi = copy(line,79,93).trim();
			
			ens_date = copy(line,93,95).trim();
			dis_date = copy(line,105,109).trim();
			
			// The end column is clamped by copy, so the decay text runs to the end of shorter
			// lines.
			dm = copy(line,110,200).trim();
			
			boolean isGS = false;
			try {
				if (type_no == 0) isGS=true;
			} catch (Exception e) {}
			
			if (isGS) {
				this.type_no=type_no;
				this.type_label=type_label;
				this.e_s=es;	
				// A blank ground-state energy is stored as "0.0".
				if (es.trim().isEmpty()) this.e_s="0.0";	
				this.de_s=des;	
				this.ex_orig=ex_orig;	
				this.isom_unc=isom_unc;	
				this.isom_inv=isom_inv;	
				this.t_s=t;	
				this.t_u=tu;	
				this.dt_s=dt;	
				this.jpi_s=jpi;	
				this.ens_date=ens_date;	
				this.dis_date=dis_date;	
				this.dm_s=dm;
			} else {
				Isomer iso = new Isomer();
				iso.type_no=type_no;
				iso.type_label=type_label;
				iso.me_s=me;	
				iso.dme_s=dme;	
				iso.e_s=es;	
				iso.de_s=des;	
				iso.ex_orig=ex_orig;	
				iso.isom_unc=isom_unc;	
				iso.isom_inv=isom_inv;	
				iso.t_s=t;	
				iso.t_u=tu;	
				iso.dt_s=dt;	
				iso.jpi_s=jpi;	
				iso.ens_date=ens_date;	
				iso.dis_date=dis_date;	
				iso.dm_s=dm;
				isomers.add(iso);
			}
		} catch (Exception e2) {
		}
	}
	
	/**
	 * Differs from the 2016 layout in its column positions and in taking the isomer label from one
	 * fixed column instead of the element text.
	 */
	private void parseNuBase2020(String line) {
		try {
			AS = copy(line,0,3).trim();
			A = Integer.parseInt(AS);
			AS = String.valueOf(A);
			ZS = copy(line,4,7).trim();
			Z = Integer.parseInt(ZS);
			ZS = String.valueOf(Z);
			element = copy(line,11,16).trim();
			element = element.replace(AS, "").trim();
			
			int type_no=0;
			String type_label="";
			String ex_orig="", isom_unc="", isom_inv="";
			String es="", des="", t="", tu="", dt="", jpi="", ens_date="", dis_date="",dme="";
			String me="",dm="";
			
			type_no = Integer.parseInt(""+line.charAt(7));
			// A line shorter than 17 characters throws here, which drops the whole line even for a
			// ground state.
			type_label = ""+line.charAt(16);
			type_label = type_label.trim();
			
			me = copy(line,18,31).trim();
			dme = copy(line,31,42).trim();
			es = copy(line,42,54).trim();
			des = copy(line,54,65).trim();
			ex_orig = copy(line,65,67).trim();
			isom_unc = copy(line,67,68).trim();
			isom_inv = copy(line,68,69).trim();
			
			t = copy(line,69,78).trim();
			tu = copy(line,78,80).trim();
			dt = copy(line,81,88).trim();
			
			jpi = copy(line,88,102).trim();
			
			ens_date = copy(line,102,104).trim();
			dis_date = copy(line,114,118).trim();
			
			dm = copy(line,119,209).trim();
			
			boolean isGS = false;
			try {
				if (type_no == 0) isGS=true;
			} catch (Exception e) {}
			
			if (isGS) {
				this.type_no=type_no;
				this.type_label=type_label;
				this.e_s=es;	
				if (es.trim().isEmpty()) this.e_s="0.0";	
				this.de_s=des;	
				this.ex_orig=ex_orig;	
				this.isom_unc=isom_unc;	
				this.isom_inv=isom_inv;	
				this.t_s=t;	
				this.t_u=tu;	
				this.dt_s=dt;	
				this.jpi_s=jpi;	
				this.ens_date=ens_date;	
				this.dis_date=dis_date;	
				this.dm_s=dm;
			} else {
				Isomer iso = new Isomer();
				iso.type_no=type_no;
				iso.type_label=type_label;
				iso.me_s=me;	
				iso.dme_s=dme;	
				iso.e_s=es;	
				iso.de_s=des;	
				iso.ex_orig=ex_orig;	
				iso.isom_unc=isom_unc;	
				iso.isom_inv=isom_inv;	
				iso.t_s=t;	
				iso.t_u=tu;	
				iso.dt_s=dt;	
				iso.jpi_s=jpi;	
				iso.ens_date=ens_date;	
				iso.dis_date=dis_date;	
				iso.dm_s=dm;
				isomers.add(iso);
			}
			
		} catch (Exception e2) {
		}
	}
	
	public void setGSInfoValues(String line) {
		// The size is taken before the parse, so that comparing it afterwards shows whether this
		// line appended an isomer. With two isomers already stored, a third line writes ES3, T3,
		// JPI3 and DM3.
		int n = isomers.size();
		parseGSInfo.parse(this, line);
		
		put("A",AS);
		put("EN",element);
		put("ELEMENT",element);
		put("Z",ZS);
		boolean isGS = false;
		try {
			// The energy column is re-read here, so this choice must match the one made in
			// parseGSInfo. The isomer branch reads the last element of the vector, so it runs only
			// when the parse has just appended one.
			String es = copy(line,15,25).trim();
			float e = Float.parseFloat(es);
			if (e==0) isGS=true;
		} catch (Exception e) {}
		if (isGS) {
			put("ES", e_s);
			put("T", t_s);
			put("JPI", jpi_s);
			put("DM", dm_s);
		} else if (isomers.size()>n) {
			int i = isomers.size();
			Isomer iso = isomers.lastElement();
			put("ES"+i, iso.e_s);
			put("T"+i, iso.t_s);
			put("JPI"+i, iso.jpi_s);
			put("DM"+i, iso.dm_s);
		}
	}
	
	/**
	 * Isomers from ground-state-info lines and from NuBase lines share one vector, so the key
	 * suffixes continue across both kinds of line.
	 */
	public void setNuBaseValues(String line) {
		int n = isomers.size();
		parseNuBase.parse(this, line);
		
		put("A",AS);
		put("EN",element);
		put("ELEMENT",element);
		put("Z",ZS);
		boolean isGS = false;
		try {
			// The ground-state choice repeats the parser's test on character 7. If the parse
			// failed after this point, the ground keys are still written from the fields, which
			// may hold earlier values.
			int type_no = Integer.parseInt(""+line.charAt(7));
			if (type_no==0) isGS=true;
		} catch (Exception e) {}
		if (isGS) {
			// Here type_no is the field, because the local declared in the try above is out of
			// scope.
			put("TYPE_NO",""+type_no);
			put("TYPE_LABEL", type_label);
			put("ES",e_s);
			put("DES", de_s);
			put("EX_ORIG", ex_orig);
			put("ISOM_UNC", isom_unc);
			put("ISOM_INV", isom_inv);
			put("T", t_s);
			put("TU", t_u);
			put("DT", dt_s);
			put("JPI", jpi_s);
			put("ENS_DATE", ens_date);
			put("DIS_DATE", dis_date);
			put("DM", dm_s);
		} else if (isomers.size()>n) {
			int i = isomers.size();
			Isomer iso = isomers.lastElement();
			put("TYPE_NO"+i, ""+iso.type_no);
			put("TYPE_LABEL"+i, iso.type_label);
			put("ME"+i,iso.me_s);
			put("DME"+i,iso.dme_s);
			put("ES"+i,iso.e_s);
			put("DES"+i, iso.de_s);
			put("EX_ORIG"+i, iso.ex_orig);
			put("ISOM_UNC"+i, iso.isom_unc);
			put("ISOM_INV"+i, iso.isom_inv);
			put("T"+i, iso.t_s);
			put("TU"+i, iso.t_u);
			put("DT"+i, iso.dt_s);
			put("JPI"+i, iso.jpi_s);
			put("ENS_DATE"+i, iso.ens_date);
			put("DIS_DATE"+i, iso.dis_date);
			put("DM"+i, iso.dm_s);
		}
	}
	
	
	// substring clamped to the bounds of the line
	private String copy(String line,int start,int end) {
		// Tries a plain substring first and clamps only when that throws. For a 50-character line,
		// (46,56) returns characters 46 to 49, and (60,69) returns "" because start is no longer
		// below end.
		try {
			return line.substring(start, end);
		}catch(Exception e) {
			int l = line.length();
			if (start<0) start=0;
			if (end>l) end=l;
			if (start>=end) return "";
			else return line.substring(start, end);
		}
	}
	/**
	 * A start at or past the end of the line returns "".
	 */
	private String copy(String line,int start) {
		return copy(line,start,line.length());
	}

	/**
	 * Stores the name as given without upper-casing it, so callers must pass upper-case names for
	 * get to find them. An existing key is overwritten.
	 */
	void put(String name, String value) {
		dataMap.put(name,value);
	}
	
	/**
	 * Normalises the query, so " sn " looks up "SN". A missing key gives "" instead of null.
	 */
	public String get(String name) {
		String s = dataMap.get(name.toUpperCase().trim());
		if (s==null) s="";
		return s;
	}
	/**
	 * Returns a value and its uncertainty only when both the name and its D-prefixed key exist,
	 * for example SN and DSN; otherwise both slots are "".
	 */
	public String[] getSDS(String name) {
		String[] out = new String[2]; out[0]="";out[1]="";
		String s = dataMap.get(name.toUpperCase().trim());
		String ds = dataMap.get("D"+name.toUpperCase().trim());
		if (s!=null && ds != null) {
			out[0] = s;
			out[1] = ds;
		}
		return out;
	}
	/**
	 * Builds one line per value name, such as "SN=123 +/- 4". A key with an empty value but a
	 * non-empty uncertainty prints as "KEY= +/- unc".
	 */
	public String printAllDataTest() {
		String out = "";
		String valS="", uncS="", line="";
		for (String key:getValNames()) {
			valS = get(key).trim();
			uncS = get("D"+key).trim();
			line="";
			if (!valS.isEmpty()) line = line+valS;
			if (!uncS.isEmpty()) line = line+" +/- "+uncS;
			if (!line.isEmpty()) out += key+"="+line+"\n";
		}
		return out;
	}
	public Vector<String> getDataNames() {
		Vector<String> out = new Vector<String>();
		for (String s:dataMap.keySet()) out.add(s);
		return out;
	}
	/**
	 * A D-key is dropped only when the name without its D exists: DSN is dropped when SN is
	 * present and DES when ES is, but DM and DIS_DATE stay because no M or IS_DATE key is ever
	 * put.
	 */
	public Vector<String> getValNames() {
		Vector<String> out = new Vector<String>();
		for (String s:dataMap.keySet()) {
			if (s.charAt(0)=='D') {
				if (dataMap.containsKey(s.substring(1))) continue;
			}
			out.add(s);
		}
		return out;
	}
	/**
	 * Lists exactly the keys that getValNames drops, so DSN, DME and DES can appear, but DM and
	 * DIS_DATE never do.
	 */
	public Vector<String> getUncNames() {
		Vector<String> out = new Vector<String>();
		for (String s:dataMap.keySet()) {
			if (s.charAt(0)=='D') {
				if (dataMap.containsKey(s.substring(1))) {
					out.add(s);
					continue;
				}
			}
		}
		return out;
	}
	
	/**
	 * These accessors read the map, not the fields, so after reset they return "" until the
	 * matching set method runs again.
	 */
	public String qb_s() { return get("QB");}
	public String dqb_s() { return get("DQB");}
	public String qbm_s() { return get("QBM");}
	public String dqbm_s() { return get("DQBM");}
	public String qec_s() { return get("QEC");}
	public String dqec_s() { return get("DQEC");}
	public String sn_s() { return get("SN");}
	public String dsn_s() { return get("DSN");}
	public String sp_s() { return get("SP");}
	public String dsp_s() { return get("DSP");}
	public String qa_s() { return get("QA");}
	public String dqa_s() { return get("DQA");}
	public String s2n_s() { return get("S2N");}
	public String ds2n_s() { return get("DS2N");}
	public String s2p_s() { return get("S2P");}
	public String ds2p_s() { return get("DS2P");}
	public String qep_s() { return get("QEP");}
	public String dqep_s() { return get("DQEP");}
	public String qbn_s() { return get("QBN");}
	public String dqbn_s() { return get("DQBN");}
	public String q2b_s() { return get("Q2B");}
	public String dq2b_s() { return get("DQ2B");}
	public String q4b_s() { return get("Q4B");}
	public String dq4b_s() { return get("DQ4B");}
	public String qda_s() { return get("QDA");}
	public String dqda_s() { return get("DQDA");}
	public String qpa_s() { return get("QPA");}
	public String dqpa_s() { return get("DQPA");}
	public String qna_s() { return get("QNA");}
	public String dqna_s() { return get("DQNA");}
	public String mass_s() { return get("MASS");}
	public String dmass_s() { return get("DMASS");}
	public String me_s() { return get("ME");}
	public String dme_s() { return get("DME");}
	public String be_s() { return get("BE");}
	public String dbe_s() { return get("DBE");}
	
	/**
	 * These return fields directly rather than map values, so A, Z, N and element survive reset.
	 */
	public String qb_mode() { return qb_mode;}
	public int A(){ return A; }
	public int Z(){ return Z; }
	public int N(){ return N; }
	public String AS(){ return AS; }
	public String ZS(){ return ZS; }
	public String NS(){ return NS; }
	public String element() { return element; }
	public String orig() { return orig; }

	/**
	 * Returns the live vector, so changes made by a caller show up in this entry.
	 */
	public Vector<Isomer> isomers() { return isomers; }
	

	// format for NuBase
	public String En() {
		// "n" maps to "nn"; otherwise the first letter is upper-cased and the rest lower-cased, so
		// "BE" gives "Be". An empty element throws on charAt and is returned unchanged.
		try {
			String s = element;
			if (s.equals("n")) return "nn";
			s=s.toUpperCase();
			return ""+s.charAt(0) + s.toLowerCase().substring(1);
		}catch(Exception e) {
			return element;
		}
	}

	@Override
	public AMEEntry clone() {
		// Since the class implements Cloneable, super.clone does not throw here. The parser fields
		// are shared between original and clone, which is harmless because they take the entry as
		// an argument.
		AMEEntry out = null;
		try { 
			out = (AMEEntry)super.clone();
			// The map and the isomers vector are copied so puts and parses on the clone leave the
			// original alone. The prev and next links are the same objects in both.
			out.dataMap = new LinkedHashMap<String,String>();
			// The vector is new, but the Isomer objects inside it are shared, so changing one
			// isomer's fields shows in both entries.
			out.isomers = new Vector<Isomer>(isomers);
			out.dataMap.putAll(dataMap);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return out;
	}
}
