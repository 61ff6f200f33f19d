/*
 * Runs a text viewer over atomic mass (AME) and NUBASE tables and computes Q values and pairing
 * gaps from their masses. One AMETable is current at a time. loadAME or setAME sets it, and
 * calculateQFromMass, makeQLines and updateQValues load the AME2020 set when none is current,
 * while getValue and the printers use it as they find it. init1 maps data keys to labels, splits
 * them into AME, NUBASE and deduced groups, and gives each deduced key a QCalc that printNuclides
 * calls when an entry lacks that value. updateQValues rewrites ENSDF files, replacing adopted Q
 * records and decay parent Q values with table values.
 */
package ame.base;

import ensdfparser.base.BaseRun;
import ensdfparser.ensdf.DatasetID;
import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;
import ensdfparser.ensdf.XDX2SDS;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JTextPane;

/**
 * State kept across calls is the current table, the key dictionaries and the width of the last
 * printed block, so a table load or a print changes what later calls use.
 */
public class AMERun extends BaseRun<JTextPane> {
	@Override
	public String title() {
		return "** AME-NuBase viewer "+version()+"**";
	}

	@Override
	public String version() {
		return "11/11/2025";
	}

	@Override
	public String getLogFilePath() {
		return "";
	}

	/**
	 * Tag that, in parentheses, follows an uncertainty deduced from mass covariances rather than
	 * read from a table. The printers look for it to add their note and strip it before rounding.
	 */
	private String calcMarker="calc";
	/**
	 * When true, printNuclides stores deduced uncertainties with the tag and the rounded printer
	 * keeps it. When false the tag is neither added nor kept after rounding.
	 */
	private boolean isUseCalcMarker=false;
	/**
	 * Each loadAME call builds a fresh table for its year, stores it in the matching field and
	 * makes it the current ameTable, so loading the same year again replaces the earlier table.
	 */
	private AMETable ame2012=null;
	private AMETable ame2016=null;
	private AMETable ame2020=null;
	/**
	 * Current table for every lookup, print and Q calculation; it is null until loadAME or setAME
	 * runs.
	 */
	private AMETable ameTable=null;
	/**
	 * Keys read from NUBASE. Printers list them after the other keys (ME excepted) under a NUBASE
	 * title, and asking printNuclides for any of them adds one row per isomer.
	 */
	private Vector<String> nubaseDataNamesV=new Vector<>();
	/**
	 * Deduced keys with no table column. They are computed through dataNameQCalcMap, and a
	 * requested name starting with CALC adds all of them to a printNuclides listing.
	 */
	private Vector<String> otherDataNamesV=new Vector<>();
	/**
	 * Key-to-label map kept in insertion order. printNuclides rejects any key not present here,
	 * and several keys share a label: QBM and QB- both print as Q(b-)[keV].
	 */
	private LinkedHashMap<String,String> dataNameDict=new LinkedHashMap<>();
	/**
	 * Keys printed by printAMEEntry(entry) when no list is given. The list is copied before use
	 * because the full printer reorders the list it receives.
	 */
	private ArrayList<String> displayedDataNamesV=new ArrayList<>(Arrays.asList("QBM","QEC","SN","SP","QA","S2N","S2P","QEP","QBN","Q2B","MASS"));
	/**
	 * Full key list, NUBASE keys included, used by the ...All printers.
	 */
	private ArrayList<String> allNamesV=new ArrayList<>(Arrays.asList("QBM","QEC","SN","SP","QA","S2N","S2P","QEP","QBN","Q2B","MASS","ME","BE","Q4B","QDA","QPA","QNA","ORIG","ES","JPI","T","DM"));
	/**
	 * For each table, the nuclide ids asked about through checkIfNuclideExists and not found, each
	 * recorded once.
	 */
	private HashMap<AMETable,Vector<String>> ameTableUnknownNuclideMap=new HashMap<>();
	// for printing in output textarea
	private int maxLineLength=0;
	/**
	 * Maps a deduced key to its calculator. It is filled in init1 and looked up only for keys in
	 * otherDataNamesV.
	 */
	private HashMap<String,QCalc> dataNameQCalcMap=new HashMap<>();
	
	/**
	 * Fills the dictionaries and calculators before the base class's init runs.
	 */
	public AMERun(){
		init1();
		super.init();
	}
	
	/**
	 * Each registered lambda uses only the first nucid it is handed. Registration order fixes the
	 * order in which a CALC request lists the deduced keys.
	 */
	private void init1() {
		redirectToFile=false;
		redirectToMessenger=false;
		
		// Aliases share labels: QB- and QBM both give Q(b-), and QB+ and QEC both give Q(ec).
		dataNameDict.put("QB","Q(b)[keV]");
		dataNameDict.put("QB-","Q(b-)[keV]");
		dataNameDict.put("QBM","Q(b-)[keV]");
		dataNameDict.put("QB+","Q(ec)[keV]");
		dataNameDict.put("QEC","Q(ec)[keV]");
		dataNameDict.put("QBMODE","Mode");
		dataNameDict.put("SN","S(n)[keV]");
		dataNameDict.put("SP","S(p)[keV]");
		dataNameDict.put("QA","Q(a)[keV]");
		dataNameDict.put("S2N","S(2n)[keV]");
		dataNameDict.put("S2P","S(2p)[keV]");
		dataNameDict.put("QEP","Q(ep)[keV]");
		dataNameDict.put("QBN","Q(b-n)[keV]");
		dataNameDict.put("Q2B","Q(2b)[keV]");
		dataNameDict.put("MASS","mass[micro-u]");
		dataNameDict.put("BE","B.E./A[keV]");
		dataNameDict.put("ME","M.E.[keV]");
		dataNameDict.put("Q4B","Q(4b)[keV]");
		dataNameDict.put("QDA","Q(d,a)[keV]");
		dataNameDict.put("QPA","Q(p,a)[keV]");
		dataNameDict.put("QNA","Q(n,a)[keV]");
		dataNameDict.put("ORIG","Orig.");
		dataNameDict.put("T","T1/2");
		dataNameDict.put("DM","DecayMode");
		dataNameDict.put("ES","Energy[keV]");
		dataNameDict.put("JPI","JPI");
		dataNameDict.put("EX_ORIG","Ex_orig[keV]");
		dataNameDict.put("ISOM_UNC","Isom_Unc");
		dataNameDict.put("ISOM_INV","Isom_Inv");
		dataNameDict.put("ENS_DATE","ENSDF_Year");
		dataNameDict.put("DIS_DATE","Discovery_Year");
		
		nubaseDataNamesV.add("T");
		nubaseDataNamesV.add("DM");
		nubaseDataNamesV.add("ES");
		nubaseDataNamesV.add("ME");
		nubaseDataNamesV.add("JPI");
		nubaseDataNamesV.add("EX_ORIG");
		nubaseDataNamesV.add("ISOM_UNC");
		nubaseDataNamesV.add("ISOM_INV");
		nubaseDataNamesV.add("ENS_DATE");
		nubaseDataNamesV.add("DIS_DATE");
		
		// Deduced Q values for beta-minus decay followed by x neutrons (x=2..5), each routed
		// through calcQBxN0 with its count.
		dataNameDict.put("QB2N","Q(b-2n)[keV](deduced)");
		otherDataNamesV.add("QB2N");
		dataNameQCalcMap.put("QB2N",nucids->calcQBxN0(nucids[0],2));
		
		dataNameDict.put("QB3N","Q(b-3n)[keV](deduced)");
		otherDataNamesV.add("QB3N");
		dataNameQCalcMap.put("QB3N",nucids->calcQBxN0(nucids[0],3));
		
		dataNameDict.put("QB4N","Q(b-4n)[keV](deduced)");
		otherDataNamesV.add("QB4N");
		dataNameQCalcMap.put("QB4N",nucids->calcQBxN0(nucids[0],4));
		
		dataNameDict.put("QB5N","Q(b-5n)[keV](deduced)");
		otherDataNamesV.add("QB5N");
		dataNameQCalcMap.put("QB5N",nucids->calcQBxN0(nucids[0],5));
		
		// Deduced Q values for electron capture followed by x protons (x=2..5), routed through
		// calcQExP0.
		dataNameDict.put("QE2P","Q(e2p)[keV](deduced)");
		otherDataNamesV.add("QE2P");
		dataNameQCalcMap.put("QE2P",nucids->calcQExP0(nucids[0],2));
		
		dataNameDict.put("QE3P","Q(e3p)[keV](deduced)");
		otherDataNamesV.add("QE3P");
		dataNameQCalcMap.put("QE3P",nucids->calcQExP0(nucids[0],3));
		
		dataNameDict.put("QE4P","Q(e4p)[keV](deduced)");
		otherDataNamesV.add("QE4P");
		dataNameQCalcMap.put("QE4P",nucids->calcQExP0(nucids[0],4));
		
		dataNameDict.put("QE5P","Q(e5p)[keV](deduced)");
		otherDataNamesV.add("QE5P");
		dataNameQCalcMap.put("QE5P",nucids->calcQExP0(nucids[0],5));
		
		// Generates the pairing-gap keys. For each type (P, N), source (ME, S, BE, where S becomes
		// SP or SN) and order 1-4 the key "D"+type+order+"-"+source is made, and ME also gets the
		// bare key. Type N, source S, order 3 gives "DN3-SN", labelled "Dn(3)[keV](deduced)(SN)";
		// with ME it gives "DN3" beside "DN3-ME". That makes 16 keys per type, 32 in all.
		String types[]= {"P","N"};
		String options[]= {"ME","S","BE"};
		for (int i=0;i<types.length;++i) {
			String ts=types[i];
			for (int j=0;j<options.length;++j) {
				String ops=options[j];
				if (ops.equals("S"))
					ops+=ts;
				for (int order=1;order<=4;++order) {
					String name="D"+ts+order;
					String translated="D"+ts.toLowerCase()+"("+order+")[keV](deduced)";
					if (ops.equals("ME")) {
						dataNameDict.put(name,translated);
						otherDataNamesV.add(name);
						// The lambdas need effectively final copies: order is the loop counter,
						// and ops may have been reassigned above.
						final int order0=order;
						final String ops0=ops;
						if (ts.equals("P"))
							dataNameQCalcMap.put(name,nucids->calcProtonPairingGap(nucids[0],order0,ops0));
						else
							dataNameQCalcMap.put(name,nucids->calcNeutronPairingGap(nucids[0],order0,ops0));
					}
					// name and translated are extended in place, so the bare ME key has to be
					// registered before this point.
					name+="-"+ops;
					translated+="("+ops+")";
					final int order0=order;
					final String ops0=ops;
					dataNameDict.put(name,translated);
					otherDataNamesV.add(name);
					if (ts.equals("P"))
						dataNameQCalcMap.put(name,nucids->calcProtonPairingGap(nucids[0],order0,ops0));
					else
						dataNameQCalcMap.put(name,nucids->calcNeutronPairingGap(nucids[0],order0,ops0));
				}
			}
		}
	}
	
	/**
	 * Combines four neighbor values, in the order calcPairingGapEnergy builds them, into one gap
	 * value.
	 */
	interface Calculator {
		SDS2XDX calc(SDS2XDX[] values);
	}
	
	/**
	 * Computes an odd-even (pairing gap) value from four nuclides along a chain. For type P these
	 * are (A-2,Z-2), (A-1,Z-1), (A,Z) and (A+1,Z+1), which share N; for type N they are the same
	 * element at A-2, A-1, A and A+1. Row order-1 of the chosen coefficient table weights the four
	 * values, and the sum is scaled by factor. Returns null for an unknown type, an order outside
	 * 1-4, too light a nucleus, an unknown element, or any exception during lookup or arithmetic.
	 */
	public SDS2XDX calcPairingGapEnergy(String nucid,int order,String option,String type) {
		try {
			// Rows are orders 1-4; columns are the four neighbors from lowest to highest Z (or N).
			// With ME and order 1 the gap is 0.5*(-M[1]+2*M[2]-M[3]).
			float coeffs_ME[][]=new float[][] {
				{0,-1,2,-1},
				{1,-2,1,0},
				{0,-1,2,-1},
				{1,-3,3,-1},
			};
			// Separation-energy weights. Column 0 is zero in every row, and the S calculator skips
			// values[0].
			float coeffs_SE[][]=new float[][] {
				{0,0,-1,1},
				{0,1,-1,0},
				{0,0,-1,1},
				{0,1,-2,1},
			};
			// Binding-energy weights. The BE calculator first multiplies each value by that
			// neighbor's mass number, turning the per-nucleon B.E./A into a total.
			float coeffs_BE[][]=new float[][] {
				{0,1,-2,1},
				{-1,2,-1,0},
				{0,1,-2,1},
				{-1,3,-3,1},
			};
			
			Nucleus nuc=new Nucleus(nucid);
			int A=nuc.A(),Z=nuc.Z(),N=nuc.N();
			// power0 is Z for type P and N for type N; its parity sets the sign for orders 3 and
			// 4.
			int power0=0;
			
			type=type.toUpperCase().trim();
			if (type.startsWith("P")) {
				type="P";
				power0=Z;
			}
			else if (type.startsWith("N")) {
				type="N";
				power0=N;
			}
			else
				return null;
			
			// Rejects A<=2, fewer than two nucleons of the varied kind, or none of the other kind.
			if (type.equals("P")) {
				if (A<=2||Z<2||N<=0)
					return null;
			}
			else {
				if (A<=2||N<2||Z<=0)
					return null;
			}
			
			int power=power0;
			final Calculator calculator;
			double factor0=0;
			// Orders 1 and 2 use 0.5. Orders 3 and 4 use 0.5 and 0.25 with sign (-1)^(power+1), so
			// order 3 gives +0.5 for Z=51 and -0.5 for Z=50.
			if (order==1||order==2)
				factor0=0.5;
			else if (order==3)
				factor0=0.5*Math.pow(-1,power+1);
			else if (order==4)
				factor0=0.25*Math.pow(-1,power+1);
			else
				return null;
			final double factor=factor0;
			
			option=option.toUpperCase().trim();
			// Option S uses the separation energy of the gap's own type (SP or SN) and weighs only
			// values[1..3].
			if (option.startsWith("S")) {
				final float[] coeffs=coeffs_SE[order-1];
				option="S"+type;
				calculator=values->{
					try {
						SDS2XDX sum=new SDS2XDX("0","0");
						sum.setErrorLimit(10000);
						sum=sum.add(values[1].multiply(coeffs[1]),true);
						sum=sum.add(values[2].multiply(coeffs[2]),true);
						sum=sum.add(values[3].multiply(coeffs[3]),true);
						sum=sum.multiply(factor);
						return sum;
					} catch (Exception ex) {
						return null;
					}
				};
			}
			else {
				// Any option that starts with neither S nor BE falls to mass excess.
				if (option.startsWith("BE")) {
					option="BE";
					final float[] coeffs=coeffs_BE[order-1];
					calculator=values->{
						try {
							SDS2XDX sum=new SDS2XDX("0","0");
							sum.setErrorLimit(10000);
							// A-2 through A+1 are the mass numbers of values[0..3]; for both types
							// the chain advances A by one per step.
							sum=sum.add(values[0].multiply(A-2).multiply(coeffs[0]),true);
							sum=sum.add(values[1].multiply(A-1).multiply(coeffs[1]),true);
							sum=sum.add(values[2].multiply(A  ).multiply(coeffs[2]),true);
							sum=sum.add(values[3].multiply(A+1).multiply(coeffs[3]),true);
							sum=sum.multiply(factor);
							return sum;
						} catch (Exception ex) {
							return null;
						}
					};
				}
				else {// ME
					option="ME";
					final float[] coeffs=coeffs_ME[order-1];
					calculator=values->{
						try {
							SDS2XDX sum=new SDS2XDX("0","0");
							sum.setErrorLimit(10000);
							sum=sum.add(values[0].multiply(coeffs[0]),true);
							sum=sum.add(values[1].multiply(coeffs[1]),true);
							sum=sum.add(values[2].multiply(coeffs[2]),true);
							sum=sum.add(values[3].multiply(coeffs[3]),true);
							sum=sum.multiply(factor);
							return sum;
						} catch (Exception ex) {
							ex.printStackTrace();
							return null;
						}
					};
				}
			}
			
			// Neighbor ids are built as mass number plus element symbol. A Z with no known element
			// makes the gap undefined.
			String nucid1="",nucid2="",nucid3="";
			if (type.equals("P")) {
				nucid1=AMETable.findElementByZ(Z-2);
				if (nucid1.isEmpty())
					return null;
				nucid1=(A-2)+nucid1;
				nucid2=AMETable.findElementByZ(Z-1);
				if (nucid2.isEmpty())
					return null;
				nucid2=(A-1)+nucid2;
				nucid3=AMETable.findElementByZ(Z+1);
				if (nucid3.isEmpty())
					return null;
				nucid3=(A+1)+nucid3;
			}
			else {
				String EN=nuc.EN();
				nucid1=(A-2)+EN;
				nucid2=(A-1)+EN;
				nucid3=(A+1)+EN;
			}
			
			// values[2] is the nuclide itself. The array must keep this order to match the
			// coefficient columns.
			SDS2XDX sxA[]=new SDS2XDX[4];
			sxA[0]=getValue(nucid1,option);
			sxA[1]=getValue(nucid2,option);
			sxA[2]=getValue(nucid ,option);
			sxA[3]=getValue(nucid3,option);
			// A '#' in the id of any value that enters the sum marks the result systematic (DS
			// "SY"). For S, the unused values[0] is left out of this check.
			String s=sxA[0].ID()+sxA[1].ID()+sxA[2].ID()+sxA[3].ID();
			if (option.startsWith("S"))
				s=sxA[1].ID()+sxA[2].ID()+sxA[3].ID();
			SDS2XDX result=calculator.calc(sxA);
			if (s.contains("#"))
				result.setDS("SY");
			
			return result;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Fixes the type to protons; the registered DP lambdas call this.
	 */
	private SDS2XDX calcProtonPairingGap(String nucid,int order,String option) {
		return calcPairingGapEnergy(nucid,order,option,"P");
	}
	
	/**
	 * Fixes the type to neutrons; the registered DN lambdas call this.
	 */
	private SDS2XDX calcNeutronPairingGap(String nucid,int order,String option) {
		return calcPairingGapEnergy(nucid,order,option,"N");
	}

	/**
	 * Returns only the Q value (element 0) of calcQBxN. A null array or any exception gives null.
	 */
	private SDS2XDX calcQBxN0(String nucid,int x) {
		try {
			return calcQBxN(nucid,x)[0];
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds "parent-daughter-x*n" for beta-minus decay followed by x neutrons, where the daughter
	 * has Z+1 and A-x, and passes it to calculateQFromMass. For 63SC with x=2 the daughter is 61TI
	 * and the expression is "63SC-61TI-2*n", so Q = M(63SC)-M(61TI)-2M(n). Returns null for x<0,
	 * A<=x, Z<=0 or an unknown Z+1 element.
	 */
	public SDS2XDX[] calcQBxN(String nucid,int x) {
		try {
			if (x<0)
				return null;
			
			Nucleus nuc=new Nucleus(nucid);
			int A=nuc.A(),Z=nuc.Z();
			if (A<=x||Z<=0)
				return null;
			
			String nucid1=AMETable.findElementByZ(Z+1);
			if (nucid1.isEmpty())
				return null;
			
			A-=x;
			nucid1=A+nucid1;
	//		+-----------------------------+
	//		| input nucid :   63SC   <- Z |
	//		| output nucid1:  63TI   <- Z+1 |
	//		+-----------------------------+
			return calculateQFromMass(nucid+"-"+nucid1+"-"+x+"*n");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns only element 0 (the Q value) of calcQExP, or null on any failure.
	 */
	private SDS2XDX calcQExP0(String nucid,int x) {
		try {
			return calcQExP(nucid,x)[0];
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds "parent - daughter(Z-1-x, A-x) - x*p" for calculateQFromMass: electron capture
	 * followed by the emission of x protons. Returns null for negative x, A<=x, Z<=x+1 or an
	 * unknown Z-1-x element.
	 */
	public SDS2XDX[] calcQExP(String nucid,int x) {
		try {
			if (x<0)
				return null;
			
			Nucleus nuc=new Nucleus(nucid);
			int A=nuc.A(),Z=nuc.Z();
			if (A<=x||Z<=x+1)
				return null;
			
			String nucid1=AMETable.findElementByZ(Z-1-x);
			if (nucid1.isEmpty())
				return null;
			
			A-=x;
			nucid1=A+nucid1;
	//		+---------------------------------+
	//		| input nucid :   65SE   <- Z     |
	//		| output nucid1:  63GA   <- Z-1-x |
	//		+---------------------------------+
			return calculateQFromMass(nucid+"-"+nucid1+"-"+x+"*p");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Expands one-letter particle names to nuclide ids: P to 1H, N to 1N, D to 2H, T to 3H, A to
	 * 4HE. Anything else is returned unchanged.
	 */
	private String checkNuclideName(String nucid) {
		if (nucid.equals("P"))
			nucid="1H";
		else if (nucid.equals("N"))
			nucid="1N";
		else if (nucid.equals("D"))
			nucid="2H";
		else if (nucid.equals("T"))
			nucid="3H";
		else if (nucid.equals("A"))
			nucid="4HE";
		return nucid;
	}
	
	/**
	 * Looks up one key of a nuclide in the current table with error limit 99, the same default
	 * parseAMEEntryForENSDF uses.
	 */
	public SDS2XDX getValue(final String nucid,final String name) {
		return getValue(nucid,name,99);
	}
	
	public SDS2XDX getValue(final String nucid,final String name,final int errorLimit) {
		return AMEConfig.getValue(nucid,name,errorLimit,ameTable);
	}
	
	/**
	 * Splits an expression into signed terms. Each '-' gets an '@' before it, then an '@' right
	 * after '=' is removed so an input such as 4HE=-100(2) keeps its minus, and the string is cut
	 * at '+' and '@'. "63SC-61TI-2*n" gives "63SC", "-61TI" and "-2*n".
	 */
	public SDS2XDX[] calculateQFromMass(String expression) {
		String s=expression.replace("-","@-");
		s=s.replace("=@","=");
		String massLabels[]=s.split("[+@]");
		return calculateQFromMass(massLabels);
	}
	
	/**
	 * Sums factor times mass over all terms, in keV. The result has 2n+1 slots: out[0] is Q,
	 * out[2i+1] is term i's mass in micro-u, and out[2i+2] is its mass excess in keV. A term is
	 * "[f*]X" or "-X". X is a nuclide id, "id=ME" or "id=ME(unc)" with ME in keV, a bare number,
	 * or "value(unc)"; the last two are masses in u. Any term that cannot be parsed returns null.
	 */
	public SDS2XDX[] calculateQFromMass(String... massLabels)
	{
		SDS2XDX[] out=new SDS2XDX[massLabels.length*2+1];
		SDS2XDX result=new SDS2XDX("0","0");
		result.setErrorLimit(10000);
		Arrays.fill(out,null);
		if (ameTable==null)
			loadAME("2020");
		boolean isGood=true;
		boolean isSyst=false;
		boolean isThisSyst=false;
		String NUCIDs[]=new String[massLabels.length];
		double factors[]=new double[massLabels.length];
		factors[0]=1;
		for (int i=1;i<factors.length;++i)
			factors[i]=-1;
		// keV per micro-u (931494.10242 keV per u divided by 1e6), used to convert between micro-u
		// masses and keV.
		double amu=0.93149410242;
		for (int i=0;i<massLabels.length;++i) {
			String nucid=massLabels[i].toUpperCase().trim();
			float factor=1f;
			isThisSyst=false;
			
			// A '*' after the first character splits off a numeric multiplier, so "-2*N" gives
			// factor -2 and nucid N. Without it, a leading '-' means factor -1.
			int n=nucid.indexOf("*");
			if (n>0) {
				try {
					factor=Float.parseFloat(nucid.substring(0,n).trim());
					nucid=nucid.substring(n+1).trim();
				} catch (Exception e) {
					isGood=false;
					break;
				}
			}
			else {
				if (nucid.startsWith("-")) {
					factor=-1;
					nucid=nucid.substring(1).trim();
				}
			}
			
			String nucid0=nucid;
			
			AMEEntry entry=null;
			String s="",ds="";
			int n1,n2;
			
			int ne=nucid.indexOf("=");
			n1=nucid.indexOf("(");
			n2=nucid.indexOf(")");
			// A bare number (digits and dots only) is a mass in u. It is stored in micro-u with
			// zero uncertainty under the label INPUT, and its mass-excess slot ends up 0.
			if (Str.isNumeric(nucid)&&Str.isDigits(nucid.replace(".",""))) {
				System.out.println(nucid);
				entry=new AMEEntry(ameTable.getName());
				s=nucid;
				ds="0";
				nucid0="INPUT";
				nucid=nucid0;
				double m=Double.parseDouble(s);
				double dm=Double.parseDouble(ds);
				entry.put("ME","UNKNOWN");
				entry.put("DME","");
				entry.put("MASS",String.valueOf(m*1e6));
				entry.put("DMASS",String.valueOf(dm*1e6));
			}
			else if (n1>0&&n2>n1&&ne<0) {
				entry=new AMEEntry(ameTable.getName());
				s=nucid.substring(0,n1).trim();
				ds=nucid.substring(n1+1,n2).trim();
				if (!Str.isNumeric(s)||(!Str.isNumeric(ds)&&!ds.isEmpty())) {
					isGood=false;
					break;
				}
				
				if (ds.isEmpty())
					ds="0";
				nucid0="INPUT";
				nucid=nucid0;
				double m=Double.parseDouble(s);
				double dm=Double.parseDouble(ds);
				entry.put("ME","UNKNOWN");
				entry.put("DME","");
				entry.put("MASS",String.valueOf(m*1e6));
				entry.put("DMASS",String.valueOf(dm*1e6));
			}
			else {
				// Otherwise the term names a nuclide, optionally followed by "=ME" or "=ME(unc)",
				// which overrides its tabulated mass excess.
				boolean hasInput=false;
				s=""; ds="";
				if (ne>0&&ne<nucid.length()) {
					s=nucid.substring(ne+1).trim();
					nucid=nucid.substring(0,ne).trim();
					hasInput=true;
					
					n1=s.indexOf("(");
					n2=s.indexOf(")");
					if (Str.isNumeric(s))
						ds="0";
					else {
						if (n1<=0||n2<=n1) {
							isGood=false;
							break;
						}
						ds=s.substring(n1+1,n2).trim();
						s=s.substring(0,n1).trim();
						if (!Str.isNumeric(s)||(!Str.isNumeric(ds)&&!ds.isEmpty())) {
							isGood=false;
							break;
						}
						if (ds.isEmpty())
							ds="0";
					}
				}
				
				// The free neutron is looked up under 1NN.
				if (nucid.equals("1N")||nucid.equals("N"))
					nucid="1NN";
				
				// Labels keep the typed name, lowercased when it is one letter (n, p), rather than
				// the table key.
				nucid0=nucid;
				if (nucid0.length()==1)
					nucid0=nucid0.toLowerCase();
				nucid=checkNuclideName(nucid);
				
				entry=ameTable.getEntry(nucid);
				// A nuclide absent from the table is kept as a bare entry holding only A when its
				// id parses with A>0; otherwise the expression fails.
				if (entry==null) {
					Nucleus nuc=null;
					try {
						nuc=new Nucleus(nucid);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (nuc!=null&&nuc.A()>0) {
						entry=new AMEEntry("2020");
						entry.A=nuc.A();
						entry.AS=nuc.A()+"";
					}
					else {
						isGood=false;
						break;
					}
				}
				
				// The override works on a copy, so the table's entry is untouched. Mass in micro-u
				// = A*1e6 + ME/amu, so ME=-1000 keV with A=4 gives 4e6-1073.54.
				if (hasInput&&s.length()>0) {
					entry=entry.clone();
					nucid0+="(input)";
					int A=entry.A();
					entry.put("ME",s);
					entry.put("DME",ds);
					double m=Double.parseDouble(s);
					double dm=Double.parseDouble(ds);
					m=m/amu+A*1e6;
					dm=dm/amu;
					entry.put("MASS",String.valueOf(m));
					entry.put("DMASS",String.valueOf(dm));
				}
			}
			
			// The mass-excess slot falls back to 0(0) when ME is missing or cannot be parsed; this
			// does not fail the expression.
			out[2*i+1]=new SDS2XDX(nucid0);
			out[2*i+1].setErrorLimit(10000);
			out[2*i+2]=new SDS2XDX(nucid0);
			out[2*i+2].setErrorLimit(10000);
			
			try {
				s=entry.get("ME");
				ds=entry.get("DME");
				if (s.contains("#")||ds.contains("#")) {
					s=s.replace("#","").trim();
					ds=ds.replace("#","").trim();
				}
				double x=Double.parseDouble(s);
				double dx=Double.parseDouble(ds);
				out[2*i+2].setValues(x,dx);
			} catch (Exception e) {
				out[2*i+2].setValues(0,0);
			}
			
			// A '#' on the mass marks a systematic value, and both that term and the final Q get
			// DS "SY".
			s=entry.get("MASS");
			ds=entry.get("DMASS");
			if (s.contains("#")||ds.contains("#")) {
				isSyst=true;
				isThisSyst=true;
				s=s.replace("#","").trim();
				ds=ds.replace("#","").trim();
			}
			
			try {
				double x=Double.parseDouble(s);
				double dx=Double.parseDouble(ds);
				out[2*i+1].setValues(x,dx);
				if (isThisSyst)
					out[2*i+1].setDS("SY");
				// The mass is converted to keV and scaled by the term factor; the uncertainty
				// scales by |factor|.
				x*=amu;
				dx*=amu;
				x*=factor;
				dx*=Math.abs(factor);
				
				// After the term is added, the variance gains 2*f_j*f_i*cov(i,j)*amu^2 for each
				// earlier term j, with the table covariance scaled by 1e-6. The square root
				// becomes the new uncertainty. Every earlier term is in NUCIDs and factors,
				// because a failed term ends the loop.
				result=result.add(x,dx);
				dx=result.dx();
				dx*=dx;
				for (int j=0;j<i;++j) {
					double cov=ameTable.getMassCovar(nucid,NUCIDs[j])*1e-6;
					dx+=2*factors[j]*factor*cov*amu*amu;
				}
				result.setValues(result.x(),Math.sqrt(dx));
				NUCIDs[i]=nucid;
				factors[i]=factor;
			} catch (Exception e) {
				isGood=false;
				break;
			}
		}
		
		if (!isGood)
			return null;
		
		if (isSyst)
			result.setDS("SY");
		result.setID("Q");
		out[0]=result;
		return out;
	}
	
	/**
	 * Returns a new vector, so the caller's changes do not touch the NUBASE key list.
	 */
	public Vector<String> copyOfNubaseDataNamesV() {
		Vector<String> out=new Vector<String>();
		out.addAll(nubaseDataNamesV);
		return out;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<AMETable,Vector<String>> AMEUnknownNuclideMap() {
		return ameTableUnknownNuclideMap;
	}
	
	/**
	 * Returns true only when the table has an entry for the parsed A and Z. Impossible ids are
	 * rejected without being recorded: A<=0, Z<0, A<Z, or A==Z with Z>1 (1H passes, 2HE does not).
	 * A missing nuclide is added once to that table's list, lowercased when one letter long or
	 * when Z is 0, else uppercased. Exceptions are printed and give false.
	 */
	public boolean checkIfNuclideExists(String nucid,AMETable table) {
		try {
			int AZ[]=AMETable.parseAZ(nucid);
			int A=AZ[0],Z=AZ[1];
			if (A<=0||Z<0||A<Z)
				return false;
			
			if (A==Z&&Z>1)
				return false;
			
			if (table.getEntry(A,Z)!=null)
				return true;
			if (!ameTableUnknownNuclideMap.containsKey(table))
				ameTableUnknownNuclideMap.put(table,new Vector<String>());
			Vector<String> unknownNuclidesV=ameTableUnknownNuclideMap.get(table);
			if (nucid.length()==1||Z==0)
				nucid=nucid.toLowerCase();
			else
				nucid=nucid.toUpperCase();
			if (!unknownNuclidesV.contains(nucid))
				unknownNuclidesV.add(nucid);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// advanced methods
	
	// name: AME2012, AME2016; anything else loads AME2020
	public AMETable loadAME(String name) {
		String massFilename="";
		String snFilename="";
		String s2nFilename="";
		String corrFilename="";
		String nubaseFilename="";
		name=name.toUpperCase().trim();
		if (name.equals("AME2012")) {
			massFilename="mass.mas12";
			snFilename="rct2.mas12";
			s2nFilename="rct1.mas12";
			corrFilename="precise-mass16.covar";
			nubaseFilename="nubase2012.mas12";
			ame2012=new AMETable("AME2012");
			ameTable=ame2012;
		}
		else if (name.equals("AME2016")) {
			name="AME2016";
			massFilename="mass16round.txt";
			snFilename="rct2-16.txt";
			s2nFilename="rct1-16.txt";
			corrFilename="precise-mass16.covar";
			nubaseFilename="nubase2016.txt";
			ame2016=new AMETable("AME2016");
			ameTable=ame2016;
		}
		else {
			name="AME2020";
			massFilename="mass.mas20";
			snFilename="rct2.mas20";
			s2nFilename="rct1.mas20";
			corrFilename="precise-mass20.covar";
			nubaseFilename="nubase_4.mas20";
			ame2020=new AMETable("AME2020");
			ameTable=ame2020;
		}
		
		// Each file loads in its own try block, so a bad file is reported through printMessage and
		// the remaining files still load into the same table.
		try {
			ameTable.loadCovarFile(corrFilename);
		} catch (Exception e) {
			printMessage("Error when loading "+name+" covariance file:\n");
			printMessage(e.getMessage());
			e.printStackTrace();
		}
		
		try {
			ameTable.loadMassFile(massFilename);
		} catch (Exception e) {
			printMessage("Error when loading "+name+" mass file:\n");
			printMessage(e.getMessage());
			e.printStackTrace();
		}
		
		try {
			ameTable.loadSNQValueFile(snFilename);
		} catch (Exception e) {
			printMessage("Error when loading "+name+" S(n)&Q-value file:\n");
			printMessage(e.getMessage());
			e.printStackTrace();
		}
		
		try {
			ameTable.loadS2NQValueFile(s2nFilename);
		} catch (Exception e) {
			printMessage("Error when loading "+name+" S(2n)&Q-value file:\n");
			printMessage(e.getMessage());
			e.printStackTrace();
		}
		
		try {
			ameTable.loadNuBaseFile(nubaseFilename);
		} catch (Exception e) {
			printMessage("Error when loading "+name+" NuBase file:\n");
			printMessage(e.getMessage());
			e.printStackTrace();
		}
		return ameTable;
	}
	
	public AMETable loadAME2012() {
		return loadAME("AME2012");
	}
	
	public AMETable loadAME2016() {
		return loadAME("AME2016");
	}
	
	public AMETable loadAME2020() {
		return loadAME("AME2020");
	}
	
	public AMETable AME2012() {
		return ame2012;
	}
	
	public AMETable AME2016() {
		return ame2016;
	}

	public AMETable AME2020() {
		return ame2020;
	}
	
	public AMETable getAME() {
		return ameTable;
	}
	
	public void setAME(AMETable table) {
		ameTable=table;
	}
	
	/**
	 * Unknown keys are returned as given, so callers always get a printable label.
	 */
	public String translateName(String dataKey) {
		String out=dataNameDict.get(dataKey);
		if (out==null)
			return dataKey;
		return out;
	}
	
	public String printAMEEntryAll(AMEEntry entry) {
		return printAMEEntryAll(entry,false);
	}
	
	/**
	 * Passes a copy because printAMEEntry reorders the list it receives.
	 */
	public String printAMEEntryAll(AMEEntry entry,boolean rounded) {
		Vector<String> dataNamesV=new Vector<>();
		dataNamesV.addAll(allNamesV);
		return printAMEEntry(entry,dataNamesV,rounded);
	}
	
	public String printAMEEntry(AMEEntry entry) {
		return printAMEEntry(entry,false);
	}
	
	public String printAMEEntry(AMEEntry entry,boolean rounded) {
		Vector<String> dataNamesV=new Vector<>();
		dataNamesV.addAll(displayedDataNamesV);
		return printAMEEntry(entry,dataNamesV,rounded);
	}
	
	public String printAMEEntry(AMEEntry entry,String name) {
		return printAMEEntry(entry,name,false);
	}
	
	public String printAMEEntry(AMEEntry entry,String name,boolean rounded) {
		Vector<String> namesV=new Vector<>();
		namesV.add(name);
		return printAMEEntry(entry,namesV,rounded);
	}
	
	/**
	 * Earlier layout: "label = value" lines, with a unit line under MASS, then the Z-1 and Z+1
	 * isobars with each one's Q and decay mode. Values come from the uncertainty-checked copy and
	 * neighbors from the table; a missing neighbor leaves its name blank.
	 */
	public String printAMEEntry_old(AMEEntry entry,Vector<String> dataNamesV,boolean rounded) {
		String out="";
		String valS="";
		String uncS="";
		String line="";
		String note="";
		
		AMEEntry newEntry=ameTable.checkUncertainty(entry);
		for (String key:dataNamesV) {
			String name=translateName(key);
			{
				valS=newEntry.get(key).trim();
				uncS=newEntry.get("D"+key).trim();
				if (uncS.contains("("+calcMarker+")")&&note.isEmpty()) {
					note="Note: ("+calcMarker+") indicates uncertainty deduced\n";
					note+="from mass covariances; not in AME tables";
				}
				
				line=printAMEEntry(valS,uncS,rounded);
			}
			if (!line.isEmpty()) {
				out+=String.format("%8s = %s",name,line)+"\n";
				if (key.equalsIgnoreCase("MASS"))
					out+=String.format("%8s   %20s","","(micro-u)")+"\n";
			}
		}
		
		String prevNUCID="";
		String nextNUCID="";
		AMEEntry prevEntry=null;
		AMEEntry nextEntry=null;
		
		try {
			int A=entry.A();
			int Z=entry.Z();
			try {
				prevNUCID=A+ameTable.getEntry(A,Z-1).element();
				prevEntry=ameTable.getEntry(A,Z-1);
			} catch (Exception e) {
			}
			
			try {
				nextNUCID=A+ameTable.getEntry(A,Z+1).element();
				nextEntry=ameTable.getEntry(A,Z+1);
			} catch (Exception e) {
			}
		
		} catch (Exception e) {
		}
		
		String otherLine="";
		String qbs="";
		String dqbs="";
		String mode="";
		if (!prevNUCID.isEmpty()||!nextNUCID.isEmpty()) {
			otherLine+="prev="+prevNUCID;
			if (prevEntry!=null) {
				qbs=prevEntry.qb_s();
				dqbs=prevEntry.dqb_s();
				mode=prevEntry.qb_mode();
				if (qbs.length()>0)
					otherLine+="  Q("+mode+")="+printAMEEntry(qbs,dqbs,rounded);
			}
			otherLine+="\n";
			
			otherLine+="next="+nextNUCID;
			if (nextEntry!=null) {
				qbs=nextEntry.qb_s();
				dqbs=nextEntry.dqb_s();
				mode=nextEntry.qb_mode();
				if (mode.length()>0&&qbs.length()>0)
					otherLine+="  Q("+mode+")="+printAMEEntry(qbs,dqbs,rounded);				
			}
			otherLine="\n"+otherLine+"\n";
		}
	
		out+=otherLine;
		
		if (note.length()>0)
			out+="\n\n"+note;
		return out;
	}
	
	public String printAMEEntry(AMEEntry entry,Vector<String> dataNamesV) {
		return printAMEEntry(entry,dataNamesV,false);
	}
	
	/**
	 * Prints one entry as "label = value +/- unc" lines. The key list is reordered in place so
	 * non-NUBASE keys and ME come first and the other NUBASE keys follow a title line. Half-lives
	 * print as value, unit and uncertainty; decay modes are wrapped; each QEC line is followed by
	 * a derived Q(b+) line. The Z-1 and Z+1 neighbors then follow with their Q(b-) and Q(ec), and
	 * any notes end the text.
	 */
	public String printAMEEntry(AMEEntry entry,Vector<String> dataNamesV,boolean rounded) {
		String out="";
		String valS="";
		String uncS="";
		String line="";
		String note="";
		// Values are read from the uncertainty-checked copy, but TU, A and Z still come from the
		// original entry.
		AMEEntry newEntry=ameTable.checkUncertainty(entry);
		
		Vector<String> tempV1=new Vector<>();
		Vector<String> tempV2=new Vector<>();
		for (String key:dataNamesV) {
			if (nubaseDataNamesV.contains(key)&&!key.equalsIgnoreCase("ME"))
				tempV2.add(key);
			else
				tempV1.add(key);
		}
		dataNamesV.clear();
		dataNamesV.addAll(tempV1);
		dataNamesV.addAll(tempV2);
		
		boolean hasQBNote=false;
		boolean hasNubaseTitle=false;
		for (String key:dataNamesV) {
			String name=translateName(key);
			{
				valS=newEntry.get(key).trim();
				uncS=newEntry.get("D"+key).trim();
				if (uncS.contains("("+calcMarker+")")&&note.isEmpty()) {
					note="Note: ("+calcMarker+") indicates uncertainty deduced\n";
					note+="from mass covariances; not in AME tables";
				}
				// A half-life with no value prints only its uncertainty field.
				if (key.equals("T")) {
					String ts=valS,dts=uncS,tu=entry.get("TU");
					if (ts.isEmpty())
						line=dts;
					else
						line=ts+" "+tu+" "+dts;
					line=line.trim();
				}
				else
					line=printAMEEntry(valS,uncS,rounded);
			}
			if (!line.isEmpty()) {
				if (!hasNubaseTitle&&nubaseDataNamesV.contains(key)&&!key.equalsIgnoreCase("ME")) {
					out+="------ From NUBASE for G.S. ------ \n";
					hasNubaseTitle=true;
				}
				
				// Decay modes are split at ';', each gets a leading '%' and a trailing ';', and
				// they are packed into lines of at most 32 characters. When a mode would push a
				// line past 32, the line without it is printed and the mode is retried on a new
				// line (--i). The first line is labelled DecayModes, later lines get a blank
				// label, and the last line loses its final ';'.
				if (name.toUpperCase().equals("DECAYMODE")) {
					if (line.contains(";")) {
						String temp[]=line.split("[;]+");
						line="";
						String prevLine="";
						String tempName=name+"s";
						for (int i=0;i<temp.length;++i) {
							line+="%"+temp[i]+";";
							if (line.length()>32) {
								if (tempName.isEmpty())
									out+=String.format("%13s   %s",tempName,prevLine);
								else
									out+=String.format("%13s : %s",tempName,prevLine);
								out+="\n";
								line="";
								tempName="";
								--i;
							}
							prevLine=line;
						}
						if (line.length()>0) {
							if (!tempName.isEmpty())
								out+=String.format("%13s : %s",tempName,line.substring(0,line.length()-1));
							else
								out+=String.format("%13s   %s",tempName,line.substring(0,line.length()-1));
						}
					}
					else
						out+=String.format("%13s : %s",name,"%"+line);
				}
				else
					out+=String.format("%13s = %s",name,line);
				out+="\n";
				// special for QEC
				if (key.equals("QEC")) {
					String marker="";
					String uncS0=uncS;
					if (valS.contains("#")) {
						valS=valS.replace("#","").trim();
						uncS=uncS.replace("#","").trim();
						marker="#";
					}
					float val=0,unc=0;
					if (Str.isNumeric(valS))
						val=Float.parseFloat(valS)-1021.998f;
					if (Str.isNumeric(uncS))
						unc=Float.parseFloat(uncS);
					String results[]=ameTable.formatValue(val,unc,3);
					valS=results[0];
					uncS=results.length>1?results[1]:"";
					if (valS.length()>0) {
						name="**Q(b+)[keV]";
						valS+=marker;
						if (uncS.length()>0)
							uncS+=marker;
						else if (uncS0.length()>0)
							uncS=uncS0;
						line=printAMEEntry(valS,uncS,rounded).replace("(check)","");
						out+=String.format("%13s = %s",name,line);
						out+=" (see note)\n";
						hasQBNote=true;
					}
				}
			}
		}
		
		String prevNUCID="";
		String nextNUCID="";
		AMEEntry prevEntry=null;
		AMEEntry nextEntry=null;
		
		// Neighbors come from the entry's own links first, then from the table at (A,Z-1) and
		// (A,Z+1). A failed lookup leaves that neighbor's name empty.
		try {
			int A=entry.A();
			int Z=entry.Z();
			prevEntry=newEntry.prev();
			nextEntry=newEntry.next();
			try {
				if (prevEntry==null)
					prevEntry=ameTable.getEntry(A,Z-1);
				prevNUCID=A+prevEntry.element();
			} catch (Exception e) {
			}
			
			try {
				if (nextEntry==null)
					nextEntry=ameTable.getEntry(A,Z+1);
				nextNUCID=A+nextEntry.element();
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		
		String otherLine="";
		String qbms="";
		String dqbms="";
		String qecs="";
		String dqecs="";
		if (!prevNUCID.isEmpty()||!nextNUCID.isEmpty()) {
			otherLine+=String.format("prev=%-8s",prevNUCID);
			if (prevEntry!=null) {
				qbms=prevEntry.qbm_s();
				dqbms=prevEntry.dqbm_s();
				qecs=prevEntry.qec_s();
				dqecs=prevEntry.dqec_s();
				otherLine+="Q(b-)="+printAMEEntry(qbms,dqbms,rounded)+"\n";
				otherLine+=String.format("%13s","");
				otherLine+="Q(ec)="+printAMEEntry(qecs,dqecs,rounded);
			}
			otherLine+="\n";
			
			otherLine+=String.format("next=%-8s",nextNUCID);
			if (nextEntry!=null) {
				qbms=nextEntry.qbm_s();
				dqbms=nextEntry.dqbm_s();
				qecs=nextEntry.qec_s();
				dqecs=nextEntry.dqec_s();
				otherLine+="Q(b-)="+printAMEEntry(qbms,dqbms,rounded)+"\n";
				otherLine+=String.format("%13s","");
				otherLine+="Q(ec)="+printAMEEntry(qecs,dqecs,rounded);
			}
			
			otherLine="\n"+otherLine+"\n";
		}
	
		// The Q(b+) note is added once if any QEC line produced a Q(b+).
		if (hasQBNote) {
			String s="";
			s+="**:here Q(b+)=Q(ec)-2*510.999 keV\n";
			s+="   Q(b+)=Q(ec) defined in AME and ENSDF";
			if (note.length()>0)
				note+="\n"+s;
			else
				note=s;
		}
		out+=otherLine;
		if (note.length()>0)
			out+="\n\n"+note;
		return out;
	}
	
	/**
	 * Copies the key list because printAMEEntries reorders it.
	 */
	public String printAMEEntriesAll(Vector<AMEEntry> entries,boolean rounded) {
		Vector<String> dataNamesV=new Vector<>();
		dataNamesV.addAll(allNamesV);
		return printAMEEntries(entries,dataNamesV,rounded);
	}
	
	/**
	 * Prints several entries side by side: a 16-character label column, then one 32-character
	 * column per entry. The caller's entries are replaced in place by their uncertainty-checked
	 * copies, and the key list is reordered as in printAMEEntry. For each key every entry yields a
	 * list of cells. The cells are stacked into as many lines as the longest list, with blank
	 * cells filling shorter ones. A closing block lists each entry's Z-1 and Z+1 neighbors with
	 * their Q(b-) and Q(ec).
	 */
	public String printAMEEntries(Vector<AMEEntry> entries,Vector<String> dataNamesV,boolean rounded) {
		String out="";
		String valS="";
		String uncS="";
		String note="";

		Vector<AMEEntry> tempEntries=new Vector<>();
		for (AMEEntry ae:entries) {
			AMEEntry newEntry=ameTable.checkUncertainty(ae);
			tempEntries.add(newEntry);
		}
		entries.clear();
		entries.addAll(tempEntries);
		
		Vector<String> tempV1=new Vector<>();
		Vector<String> tempV2=new Vector<>();
		for (String key:dataNamesV) {
			if (nubaseDataNamesV.contains(key)&&!key.equalsIgnoreCase("ME"))
				tempV2.add(key);
			else
				tempV1.add(key);
		}
		dataNamesV.clear();
		dataNamesV.addAll(tempV1);
		dataNamesV.addAll(tempV2);
		
		boolean hasQBNote=false;
		boolean hasNubaseTitle=false;
		
		String entryFormatStr="%-32s";
		String nameFormatStr="%13s = ";
		String nameFormatStrDM="%13s : ";
		String formattedEmptyEntry=String.format("%32s","");
		String formattedEmptyName=String.format("%16s","");
		String tempName="";
		String extraName="";
		Vector<Vector<String>> splitRowsVV=new Vector<>();
		
		// The header row of nuclide ids sets maxLineLength; with no entries the width is left
		// unchanged.
		String headerLine="";
		for (int i=0;i<entries.size();++i) {
			AMEEntry ae=entries.get(i);
			String NUCID=ae.AS+ae.element+ae.ZS;
			headerLine+=String.format(entryFormatStr,NUCID);
		}
		if (headerLine.length()>0) {
			headerLine=String.format("%-16s","Record")+headerLine;
			maxLineLength=headerLine.length();
		}
		
		for (String key:dataNamesV) {
			String entryLine="";
			int maxNRowSplits=1;
			splitRowsVV.clear();
			
			String name=translateName(key);
			tempName=name;
			extraName="";
			boolean isDecayMode=name.toUpperCase().equals("DECAYMODE");
			String formattedNameStr="";
			if (isDecayMode)
				formattedNameStr=String.format(nameFormatStrDM,tempName);
			else
				formattedNameStr=String.format(nameFormatStr,tempName);
			
			for (int i=0;i<entries.size();++i) {
				AMEEntry entry=entries.get(i);
				{
					valS=entry.get(key).trim();
					uncS=entry.get("D"+key).trim();
					String entryStr="";
					if (uncS.contains("("+calcMarker+")")&&note.isEmpty()) {
						note="Note: ("+calcMarker+") indicates uncertainty deduced\n";
						note+="from mass covariances; not in AME tables";
					}
					if (key.equals("T")) {
						String ts=valS,dts=uncS,tu=entry.get("TU");
						if (ts.isEmpty())
							entryStr=dts;
						else
							entryStr=ts+" "+tu+" "+dts;
						entryStr=entryStr.trim();
					}
					else
						entryStr=printAMEEntry(valS,uncS,rounded);
					
					Vector<String> splitRowsV=new Vector<>();
					splitRowsVV.add(splitRowsV);
					// An empty value still gets a blank cell so the columns stay aligned.
					if (entryStr.isEmpty()) {
						splitRowsV.add(formattedEmptyEntry);
					}
					else {
						if (!hasNubaseTitle&&nubaseDataNamesV.contains(key)&&!key.equalsIgnoreCase("ME")) {
							out+="------ From NUBASE for G.S. ------ \n";
							hasNubaseTitle=true;
						}
						
						if (isDecayMode) {
							if (entryStr.contains(";")) {
								String temp[]=entryStr.split("[;]+");
								entryStr="";
								String prevEntryStr="";
								String tempStr="";
								// Once any entry splits its decay modes, this key's label becomes
								// plural.
								formattedNameStr=String.format(nameFormatStrDM,tempName+"s");
								for (int j=0;j<temp.length;++j) {
									entryStr+="%"+temp[j]+";";
									if (entryStr.length()>32) {
										if (prevEntryStr.length()>0)
											tempStr=String.format(entryFormatStr,prevEntryStr);
										else
											tempStr=String.format(entryFormatStr,entryStr);
										splitRowsV.add(tempStr);
										entryStr="";
										--j;
									}
									prevEntryStr=entryStr;
								}
								if (entryStr.length()>0) {
									entryStr=String.format(entryFormatStr,entryStr.substring(0,entryStr.length()-1));
									splitRowsV.add(entryStr);
								}
							}
							else {
								entryStr=String.format(entryFormatStr,"%"+entryStr);
								splitRowsV.add(entryStr);
							}
						}
						else {
							entryStr=String.format(entryFormatStr,entryStr);
							splitRowsV.add(entryStr);
							
							// special for QEC
							if (key.equals("QEC")) {
								String marker="";
								String uncS0=uncS;
								if (valS.contains("#")) {
									valS=valS.replace("#","").trim();
									uncS=uncS.replace("#","").trim();
									marker="#";
								}
								float val=0,unc=0;
								if (Str.isNumeric(valS))
									val=Float.parseFloat(valS)-1021.998f;
								if (Str.isNumeric(uncS))
									unc=Float.parseFloat(uncS);
								String results[]=ameTable.formatValue(val,unc,3);
								valS=results[0];
								uncS=results.length>1?results[1]:"";
								if (valS.length()>0) {
									extraName="**Q(b+)[keV]";
									valS+=marker;
									if (uncS.length()>0)
										uncS+=marker;
									else if (uncS0.length()>0)
										uncS=uncS0;
									entryStr=printAMEEntry(valS,uncS,rounded).replace("(check)","");
									if (i==entries.size()-1)
										entryStr+=" (see note)";
									entryStr=String.format(entryFormatStr,entryStr);
									splitRowsV.add(entryStr);
									hasQBNote=true;
								}
							}
						}
					}
				}
			}
			
			
			// maxNRowSplits is the tallest cell list for this key; 1 means a single line.
			for (int i=0;i<splitRowsVV.size();++i) {
				int nrow=splitRowsVV.get(i).size();
				if (nrow>maxNRowSplits)
					maxNRowSplits=nrow;
			}
			
			if (maxNRowSplits==1) {
				for (int i=0;i<splitRowsVV.size();++i) {
					Vector<String> splitRowsV=splitRowsVV.get(i);
					entryLine+=splitRowsV.get(0);
				}
				if (!entryLine.trim().isEmpty()) {
					out+=formattedNameStr+entryLine;
					out+="\n";
				}
			}
			else {
				// Row i takes cell i of every column; a shorter list throws on get(i) and a blank
				// cell is used. After the first row the label becomes blank, or **Q(b+)[keV] when
				// this key produced a Q(b+) row.
				for (int i=0;i<maxNRowSplits;++i) {
					entryLine="";
					for (int j=0;j<splitRowsVV.size();++j) {
						Vector<String> splitRowsV=splitRowsVV.get(j);
						try {
							entryLine+=splitRowsV.get(i);
						} catch (Exception e) {
							entryLine+=formattedEmptyEntry;
						}
					}
					if (!entryLine.trim().isEmpty()) {
						out+=formattedNameStr+entryLine;
						out+="\n";
					}
					
					if (extraName.isEmpty())
						formattedNameStr=formattedEmptyName;
					else
						formattedNameStr=String.format(nameFormatStr,extraName);
				}
			}
		}
		
		String prevNUCID="";
		String nextNUCID="";
		AMEEntry prevEntry=null;
		AMEEntry nextEntry=null;
		
		// The cell lists left from the last key are emptied and reused, one per entry, to build
		// the neighbor block.
		for (Vector<String> v:splitRowsVV)
			v.clear();
		
		for (int i=0;i<entries.size();++i) {
			AMEEntry entry=entries.get(i);
			Vector<String> rowsV=splitRowsVV.get(i);
			prevNUCID="";
			nextNUCID="";
			try {
				int A=entry.A();
				int Z=entry.Z();
				prevEntry=entry.prev();
				nextEntry=entry.next();
				try {
					if (prevEntry==null)
						prevEntry=ameTable.getEntry(A,Z-1);
					prevNUCID=A+prevEntry.element();
				} catch (Exception e) {}
				
				try {
					if (nextEntry==null)
						nextEntry=ameTable.getEntry(A,Z+1);
					nextNUCID=A+nextEntry.element();
				} catch (Exception e) {}
			} catch (Exception e) {}
			
			String qbms="";
			String dqbms="";
			String qecs="";
			String dqecs="";
			String s="";
			if (!prevNUCID.isEmpty()||!nextNUCID.isEmpty()) {
				s=String.format("<-- prev=%-8s",prevNUCID);
				s=String.format(entryFormatStr,s);
				rowsV.add(s);
				if (prevEntry!=null) {
					qbms=prevEntry.qbm_s();
					dqbms=prevEntry.dqbm_s();
					qecs=prevEntry.qec_s();
					dqecs=prevEntry.dqec_s();
					s="  Q(b-)="+printAMEEntry(qbms,dqbms,rounded);
					s=String.format(entryFormatStr,s);
					rowsV.add(s);
					s="  Q(ec)="+printAMEEntry(qecs,dqecs,rounded);
					s=String.format(entryFormatStr,s);
					rowsV.add(s);
				}
				
				s=String.format("--> next=%-8s",nextNUCID);
				s=String.format(entryFormatStr,s);
				rowsV.add(s);
				if (nextEntry!=null) {
					qbms=nextEntry.qbm_s();
					dqbms=nextEntry.dqbm_s();
					qecs=nextEntry.qec_s();
					dqecs=nextEntry.dqec_s();
					s="  Q(b-)="+printAMEEntry(qbms,dqbms,rounded);
					s=String.format(entryFormatStr,s);
					rowsV.add(s);
					s="  Q(ec)="+printAMEEntry(qecs,dqecs,rounded);
					s=String.format(entryFormatStr,s);
					rowsV.add(s);
				}
			}
		}
		
		int maxNRows=0;
		String entryLine="";
		for (int i=0;i<splitRowsVV.size();++i) {
			int nrow=splitRowsVV.get(i).size();
			if (nrow>maxNRows)
				maxNRows=nrow;
		}
		if (maxNRows>0)
			out+="\n";
		// Neighbor lines are assembled like the key rows, behind a blank label column.
		for (int i=0;i<maxNRows;++i) {
			entryLine="";
			for (int j=0;j<splitRowsVV.size();++j) {
				Vector<String> splitRowsV=splitRowsVV.get(j);
				try {
					entryLine+=splitRowsV.get(i);
				} catch (Exception e) {
					entryLine+=formattedEmptyEntry;
				}
			}
			if (entryLine.trim().length()>0)
				out+=formattedEmptyName+entryLine+"\n";
		}
		if (hasQBNote) {
			String s="";
			s+="**:here Q(b+)=Q(ec)-2*510.999 keV\n";
			s+="   Q(b+)=Q(ec) defined in AME and ENSDF";
			if (note.length()>0)
				note+="\n"+s;
			else
				note=s;
		}
		
		if (note.length()>0)
			out+="\n\n"+note;
		return out;
	}
	
	/**
	 * Formats a value in ENSDF style as value(unc), with '#' after the parentheses for a
	 * systematic value and " (chk)" when rounding needs checking. For example
	 * ["1234","SY","50",""] gives "1234(50)#".
	 */
	public String checkAndprintAMEEntryENSDFFormat(String valS,String uncS) {
		String out[]=parseAMEEntryForENSDF(valS,uncS);
		String s=out[0],ds=out[1];
		String checkMark="";
		if (out[3].length()>0)
			checkMark=" (chk)";
		String systMark="";
		if (ds.equals("SY")&&out[2].length()>0) {
			ds=out[2];
			systMark="#";
		}
		if (ds.length()>0)
			ds="("+ds+")";
		s+=ds+systMark+checkMark;
		return s;
	}
	
	/**
	 * Joins value and uncertainty as "value +/- unc", dropping an empty part. Only when rounded is
	 * set and an uncertainty exists are the two rounded together through AMETable.roundValues. '#'
	 * is removed first and put back on both parts; the calc tag is removed and restored only when
	 * isUseCalcMarker is on.
	 */
	public String printAMEEntry(String valS,String uncS,boolean rounded) {
		String out="";
		if (rounded&&uncS.length()>0) {
			boolean isSyst=false;
			boolean isDeduced=false;
			String checkVal="",checkUnc="";
			if (valS.contains("#")||uncS.contains("#")) {
				isSyst=true;
				valS=valS.replace("#","").trim();
				uncS=uncS.replace("#","").trim();
			}
			if (uncS.contains("("+calcMarker)) {
				uncS=uncS.replace("("+calcMarker+")","").trim();
				isDeduced=true;
			}
			
			if (Str.isNumeric(valS)&&Str.isNumeric(uncS)) {
				int nVal=valS.length(),nUnc=uncS.length();
				// A decimal ending in "50", such as 12.350, is flagged "(check)" before rounding.
				if (valS.indexOf(".")>=0) {
					if (nVal>2&&valS.charAt(nVal-1)=='0'&&valS.charAt(nVal-2)=='5')
						checkVal="(check)";
				}
				
				if (uncS.indexOf(".")>=0) {
					if (nUnc>2&&uncS.charAt(nUnc-1)=='0'&&uncS.charAt(nUnc-2)=='5')
						checkUnc="(check)";
				}
		
				String oldValS=valS,oldUncS=uncS;
				
				String pair[]=AMETable.roundValues(valS,uncS);
				valS=pair[0];
				uncS=pair[1];
				
				float unc=0;
				try {
					unc=Float.parseFloat(uncS);
				} catch (Exception e) {
					unc=0;
				}
				
				// Without that flag, a value that ended in 5 and lost exactly one digit in
				// rounding is flagged, as when 12.35 becomes 12.4 (4 digits to 3). An existing
				// flag is cleared when the rounded string is one character shorter or the rounded
				// uncertainty is 30 or more.
				int oldLen=0,newLen=0;
				if (checkVal.length()<=0) {
					oldLen=oldValS.replace(".","").length();
					newLen=valS.replace(".","").length();
					if (oldValS.endsWith("5")&&oldLen==newLen+1)
						checkVal="(check)";
				}
				else if (valS.length()==nVal-1||unc>=30)// round up by 1
					checkVal="";// reset checkVal
				
				if (checkUnc.length()<=0) {
					oldLen=oldUncS.replace(".","").length();
					newLen=uncS.replace(".","").length();
					if (oldUncS.endsWith("5")&&oldLen==newLen+1)
						checkUnc="(check)";
				}
				else if (uncS.length()==nUnc-1||unc>=30)// round up by 1
					checkUnc="";// reset checkUnc
				
				if (isSyst) {
					valS+="#";
					uncS+="#";
				}
				// A deduced uncertainty shown with its tag drops both check flags.
				if (isDeduced&&isUseCalcMarker) {
					checkVal="";checkUnc="";
					uncS+="("+calcMarker+")";
				}
				valS+=checkVal;
				uncS+=checkUnc;
			}
		}
		
		if (!valS.isEmpty())
			out+=valS;
		
		if (!uncS.isEmpty())
			out+=" +/- "+uncS;
		
		return out;
	}
	
	public String[] parseAMEEntryForENSDF(String realS,String realDS) {
		return parseAMEEntryForENSDF(realS,realDS,99);
	}
	
	/**
	 * Converts a value and uncertainty to ENSDF fields: out[0] is the value, out[1] the
	 * uncertainty or "SY", out[2] the uncertainty of a systematic value, and out[3] "VAL", "UNC"
	 * or "VAL & UNC" when rounding should be checked. The rounded text is split at spaces: one
	 * token gives a value only, two tokens are parsed, and more give an empty array.
	 */
	public String[] parseAMEEntryForENSDF(String realS,String realDS,int errorLimit) {
		String out[]=new String[4];
		out[0]="";
		out[1]="";
		out[2]="";
		out[3]="";
		String line=printAMEEntry(realS,realDS,true);
		line=line.replace("+/-","").trim();
		
		String temp[]=line.split("[ ]+");
		if (temp.length==1)
			out[0]=temp[0]
			     .replace("#","")
			     .replace("(check)","")
			     .replace("*","")
			     .replace("("+calcMarker+")","")
			     .trim();
		else if (temp.length==2) {
			String valS=temp[0]
			     .replace("#","")
			     .replace("(check)","")
			     .replace("*","")
			     .replace("("+calcMarker+")","")
			     .trim();
			String uncS=temp[1]
			      .replace("#","")
			      .replace("(check)","")
			      .replace("*","")
			      .replace("("+calcMarker+")","")
			      .trim();
			// Pairs without '#' go through XDX2SDS with errorLimit to get ENSDF digits.
			if (Str.isNumeric(valS)&&Str.isNumeric(uncS)) {
				if (temp[1].contains("#")) {
					out[0]=valS;
					out[1]="SY";
					out[2]=uncS;
				}
				else {
					XDX2SDS x2s=new XDX2SDS(Float.parseFloat(valS),Float.parseFloat(uncS),errorLimit);
					out[0]=x2s.s();
					out[1]=x2s.ds();
					out[2]="";
					
					// Trailing zeros are dropped from both fields together while the value has a
					// decimal point. Dropping stops when the input uncertainty itself ended in 0,
					// the input value had a point, and the new uncertainty is no longer than the
					// input. If XDX2SDS gives "12.30" and "20" for input uncertainty "2", one zero
					// goes from each, leaving 12.3 and 2.
					while (out[0].contains(".")&&out[0].endsWith("0")&&out[1].endsWith("0")) {
						if (!uncS.endsWith("0")||!valS.contains(".")||
						     out[1].length()>uncS.length()) {
							String s=out[0],ds=out[1];
							out[0]=s.substring(0,s.length()-1);
							out[1]=ds.substring(0,ds.length()-1);
							if (out[0].endsWith("."))
								out[0]=out[0].substring(0,out[0].length()-1);
						}
						else
							break;
					}
				}
				
				// The check flags come from the raw tokens, which still carry "(check)".
				if (temp[0].contains("check"))
					out[3]+="VAL";
				if (temp[1].contains("check")) {
					if (!out[3].isEmpty())
						out[3]+=" & ";
					out[3]+="UNC";
				}
			}
			else {
				out[0]=valS;
				out[1]=uncS;
			}
		}
		else
			out=new String[0];
		return out;
	}
	
	public String printNuclidesByA(int A,String dataName,AMETable ameTable,boolean rounded) {
		Vector<AMEEntry> entries=ameTable.getEntriesByA(A);
		return printNuclides(entries,dataName,rounded);
	}
	
	public String printNuclidesByA(int A,Vector<String> dataNames,AMETable ameTable,boolean rounded) {
		Vector<AMEEntry> entries=ameTable.getEntriesByA(A);
		return printNuclides(entries,dataNames,rounded);
	}
	
	public String printNuclidesByZ(int Z,String dataName,AMETable ameTable,boolean rounded) {
		Vector<String> names=new Vector<String>();
		names.add(dataName);
		return printNuclidesByZ(Z,names,ameTable,rounded);
	}
	
	/**
	 * Lists all entries with this Z, preceded by the element's default mass number when
	 * findDefaultA gives one. An empty result or any error gives "".
	 */
	public String printNuclidesByZ(int Z,Vector<String> dataNames,AMETable ameTable,boolean rounded) {
		String s="";
		try {
			Vector<AMEEntry> entries=ameTable.getEntriesByZ(Z);
			String En=entries.get(0).En();
			int defaultA=AMETable.findDefaultA(En);
			s=printNuclides(entries,dataNames,rounded);
			if (defaultA>0) {
				String temp="*** default mass number="+defaultA+" for "+En+" ***";
				s=temp+"\n\n"+s;
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	public String printNuclidesByN(int N,String dataName,AMETable ameTable,boolean rounded) {
		Vector<String> names=new Vector<String>();
		names.add(dataName);
		return printNuclidesByN(N,names,ameTable,rounded);
	}
	
	/**
	 * Any error gives an empty string.
	 */
	public String printNuclidesByN(int N,Vector<String> dataNames,AMETable ameTable,boolean rounded) {
		String s="";
		try {
			Vector<AMEEntry> entries=ameTable.getEntriesByN(N);
			return printNuclides(entries,dataNames,rounded);
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Single-key listing: a title chosen by whether the first entry has the key, then one numbered
	 * line per entry, with the decay mode before the value for QB.
	 */
	private String printNuclides_old(Vector<AMEEntry> entries,String dataName,boolean rounded) {
		String s="";
		String line="";
		String titleLine="";
		
		try {
			AMEEntry entry=entries.get(0);
			if (entry.getDataNames().contains(dataName)) {
				titleLine=String.format("##  %9s  %-20s","Nuclide",Str.repeat(" ",3)+translateName(dataName).trim());
				titleLine+="\n";
				titleLine+=Str.repeat("-",40)+"\n";
			}
			else {
				if (!dataName.isEmpty())
					titleLine="*** wrong record name="+dataName+" ***\n\n";
				titleLine+=String.format("##  %9s","Nuclide");
				titleLine+="\n";
				titleLine+=Str.repeat("-",40)+"\n";
			}
		} catch (Exception e) {
			return "";
		}
		
		String modeName="";
		
		if (dataName.equals("QB"))
			modeName="QBMODE";
		
		for (int i=0;i<entries.size();++i) {
			AMEEntry entry=entries.get(i);
			
			String AS=entry.AS();
			String ZS=entry.ZS();
			String En=entry.En();
			String result=entry.get(modeName)+" "
			             +printAMEEntry(entry.get(dataName),entry.get("D"+dataName),rounded);
			line=String.format("%2d: %4s%2s%-3s: %-20s",
			    i+1,AS,En,ZS,result);
			// Appending '@' and then removing ":@" drops a colon left at the end of the trimmed
			// line; the '@' itself is then removed.
			line=Str.rtrim(line)+"@";
			line=line.replace(":@","").replace("@","");
			s+=line+"\n";
		}
		if (s.length()>0)
			s=titleLine+s;
		return s;
	}
	
	/**
	 * Column width for a key is the recorded width, at least 6, plus 3, so a width of 4 gives 9.
	 * With no recorded width, unboxing null throws and fixed widths apply: 10 for ES..., 16 for
	 * T..., 18 for J..., otherwise 20, or the label length + 1 when the label is 20 or longer.
	 */
	private int dataLen(String name,HashMap<String,Integer> map) {
		int len;
		try {
			len=map.get(name);
			if (len<6)
				len=6;
		} catch (Exception e) {
			if (name.startsWith("ES"))
				return 10;
			if (name.startsWith("T"))
				return 16;
			if (name.startsWith("J"))
				return 18;
			name=translateName(name);
			if (name.length()>=20)
				return name.length()+1;
			
			return 20;
		}
		
		return len+3;
	}
	
	public String printNuclide(AMEEntry entry,String dataName,boolean rounded) {
		Vector<String> names=new Vector<String>();
		names.add(dataName);
		return printNuclide(entry,names,rounded);
	}
	
	public String printNuclide(AMEEntry entry,Vector<String> dataNames,boolean rounded) {
		Vector<AMEEntry> entries=new Vector<AMEEntry>();
		entries.add(entry);
		return printNuclides(entries,dataNames,rounded);
	}
	
	public String printNuclides(Vector<AMEEntry> entries,String dataName,boolean rounded) {
		Vector<String> names=new Vector<String>();
		names.add(dataName);
		return printNuclides(entries,names,rounded);
	}

	/**
	 * Prints a numbered table with one row per entry, plus isomer rows when a NUBASE key is
	 * requested. Keys not in dataNameDict are reported in a header, except that a name starting
	 * with CALC appends all deduced keys. The table is built twice: the first pass records in
	 * dataLenMap the widest title and value per key, and only the second pass, laid out with those
	 * widths, is returned.
	 */
	public String printNuclides(Vector<AMEEntry> entries,Vector<String> dataNamesV,boolean rounded) {
		String s="";
		String line="";
		String titleLine="";
		Vector<String> names=new Vector<String>();
		Vector<String> badNames=new Vector<String>();
		
		boolean isAddAllCalc=false;
		HashMap<String,Integer> dataLenMap=new HashMap<String,Integer>();
		
		// two passes: the first collects column widths used by the second
		for (int n=0;n<2;++n) {
			s="";
			titleLine="";
			names.clear();
			badNames.clear();
			isAddAllCalc=false;
			
			try {
				AMEEntry entry=null;
				String dataName;
				boolean printIsomerData=false;
				// Empty names are skipped; duplicate names are kept and print twice.
				for (Iterator<String> iterator=dataNamesV.iterator();iterator.hasNext();) {
					dataName=iterator.next();
					if (dataName.isEmpty())
						continue;
					if (!dataNameDict.containsKey(dataName)) {
						if (dataName.toUpperCase().startsWith("CALC"))
							isAddAllCalc=true;
						else
							badNames.add(dataName);
					}
					else {
						names.add(dataName);
						if (nubaseDataNamesV.contains(dataName))
							printIsomerData=true;
					}
				}
				
				if (isAddAllCalc)
					names.addAll(otherDataNamesV);
				if (badNames.size()>0) {
					titleLine="*** wrong record name:";
					for (String name:badNames)
						titleLine+=name+",";
					titleLine=titleLine.substring(0,titleLine.length()-1);
					titleLine+="***\n\n";
				}
				
				s=String.format("## %9s  ","Nuclide");
				for (String name:names) {
					String titleName=translateName(name).trim();
					if (dataLenMap.containsKey(name)) {
						int len=dataLenMap.get(name);
						if (titleName.length()>len)
							dataLenMap.put(name,titleName.length());
					}
					else
						dataLenMap.put(name,titleName.length());
					
					s+=String.format("%-"+dataLen(name,dataLenMap)+"s",titleName);
				}
				
				String s0=Str.repeat("-",s.length())+"\n";
				titleLine+=s0+s+"\n"+s0;
				maxLineLength=s0.length()+1;
				
				s="";
				for (int i=0;i<entries.size();++i) {
					entry=entries.get(i);
					String AS=entry.AS();
					String ZS=entry.ZS();
					String En=entry.En();
					String result="";
					String temp="";
					for (String dataName1:names) {
						// A deduced key the entry lacks is computed from its QCalc, given the mass
						// number and element. Value and uncertainty are rounded to 3 decimals, '#'
						// is added for a systematic result, and both are written into the entry
						// itself. A failed calculation stores "NA".
						String modeName="";
						if (dataName1.equals("QB"))
							modeName="QBMODE";
						else if (!otherDataNamesV.contains(dataName1)||entry.getDataNames().contains(dataName1)) {
						}
						else {
							SDS2XDX sx=dataNameQCalcMap.get(dataName1).getQ(AS+En);
							if (sx!=null) {
								String vs=String.valueOf(sx.x());
								String us=String.valueOf(sx.dx());
								int p=vs.indexOf(".");
								if (p>0)
									vs=Str.roundToNDigitsAfterDot(vs,3);
								p=us.indexOf(".");
								if (p>0)
									us=Str.roundToNDigitsAfterDot(us,3);
								
								if (sx.ds().equals("SY")) {
									vs+="#";
									us+="#";
								}
						
								entry.put(dataName1,vs);
								if (isUseCalcMarker)
									entry.put("D"+dataName1,us+"("+calcMarker+")");
								else
									entry.put("D"+dataName1,us);
							}
							else
								entry.put(dataName1,"NA");
						}
						
						// The half-life cell reads value T, unit TU and uncertainty DT.
						if (dataName1.equals("T")) {
							String ts=entry.get(dataName1).trim(),
							       tu=entry.get("TU"),
							       dts=entry.get("DT");
							if (ts.isEmpty())
								temp=dts;
							else
								temp=ts+" "+tu+" "+dts;
							temp=temp.trim();
						}
						else 
							temp=entry.get(modeName)+" "
					        	     +printAMEEntry(entry.get(dataName1),entry.get("D"+dataName1),rounded);
						
						result+=String.format("%-"+dataLen(dataName1,dataLenMap)+"s",temp.trim());
						// Widths only grow, so the first pass's maxima set the second pass's
						// layout.
						if (dataLenMap.containsKey(dataName1)) {
							int len=dataLenMap.get(dataName1);
							if (temp.trim().length()>len)
								dataLenMap.put(dataName1,temp.trim().length());
						}
						else
							dataLenMap.put(dataName1,temp.trim().length());
					}
					
					line=String.format("%2d %4s%-2s%-3s  ",
					    i+1,AS,En,ZS)+result;
					line=Str.rtrim(line)+"@";
					line=line.replace(":@","").replace("@","");
					s+=line+"\n";
					
					// Isomer rows reuse the keys with the isomer number appended to NUBASE keys,
					// so the first isomer reads T1, TU1 and DT1. The row number is followed by
					// 'i', and widths are tracked under the base key.
					if (printIsomerData) {
						for (int j=0;j<entry.isomers().size();++j) {
							result="";
							temp="";
							for (String dataName1:names) {
								String modeName="";
								String name0=dataName1;
								if (dataName1.equals("QB"))
									modeName="QBMODE";
								else if (nubaseDataNamesV.contains(dataName1))
									dataName1+=(j+1);

								if (name0.equals("T")) {
									String ts=entry.get(dataName1).trim(),
									       tu=entry.get("TU"+(j+1)),
									       dts=entry.get("D"+dataName1);
									if (ts.isEmpty())
										temp=dts;
									else
										temp=ts+" "+tu+" "+dts;
									temp=temp.trim();
								}
								else
									temp=entry.get(modeName)+" "
							        		     +printAMEEntry(entry.get(dataName1),entry.get("D"+dataName1),rounded);
								result+=String.format("%-"+dataLen(name0,dataLenMap)+"s",temp.trim());
								if (dataLenMap.containsKey(name0)) {
									int len=dataLenMap.get(name0);
									if (temp.trim().length()>len)
										dataLenMap.put(name0,temp.trim().length());
								}
								else
									dataLenMap.put(name0,temp.trim().length());
							}
							line=String.format("%2di%4s%-2s%-3s  ",
									i+1,AS,En,ZS)+result;
							line=Str.rtrim(line)+"@";
							line=line.replace(":@","").replace("@","");
							s+=line+"\n";
						}
					}
				}
			} catch (Exception e) {
			}
			
			if (s.length()>0)
				s=titleLine+s;
		}
		return s;
	}
	
	public int getMaxLineLength() {
		return maxLineLength;
	}
	// for Q and QP lines
	public Vector<String> makeQLines(String NUCID) throws Exception {
		if (ameTable==null)
			loadAME2020();
		QLineMaker qlineMaker=new QLineMaker(ameTable,NUCID,this);
		return qlineMaker.linesV();
	}
	
	/**
	 * Rewrites a decay dataset's parent block with the Q value from the current table; the first
	 * line, a "  P" record, supplies the nucid. Q(B-) and Q(B+)/EC use the entry's own Q(b) when
	 * its mode matches. Otherwise the isobaric neighbor's opposite-mode Q is negated, so a
	 * neighbor Q of 1500 becomes -1500. ECP, B-N and A take their stored Q. Other types and
	 * non-numeric values leave the lines as they were.
	 */
	private Vector<String> updateQP(Vector<String> PLinesV,String decayType) throws Exception {
		Vector<String> linesV=new Vector<>();

		if (PLinesV.size()==0)
			return linesV;
		
		String PLine=PLinesV.get(0);

		String type="";
		String NUCID=PLine.substring(0,5);
		AMEEntry entry=ameTable.getEntry(NUCID);
		entry=ameTable.checkUncertainty(entry);
		
		String CP="",checkS="";
		String name="";
		String s="",ds="";
		// Reference key of the current table, cited in the new QP comment.
		String keyno=ameTable.getKeyno();

		if (decayType.equals("B-")) {
			name="Q(B-)";
			String mode=entry.qb_mode();
			if (mode.equals("B-")) {
				s=entry.qb_s();
				ds=entry.dqb_s();
			}
			else if (mode.equals("B+")) {
				int AZ[]=AMETable.parseAZ(NUCID);
				int A=AZ[0],Z=AZ[1];
				AMEEntry tempEntry=ameTable.getEntry(A,Z+1);
				tempEntry=ameTable.checkUncertainty(tempEntry);
				if (tempEntry!=null&&tempEntry.qb_mode().contains("B+")) {
					s=tempEntry.qb_s();
					ds=tempEntry.dqb_s();
					// Q of this decay is minus the Q of the reverse decay of the neighbor
					if (!s.isEmpty()) {
						if (s.startsWith("-"))
							s=s.substring(1).trim();
						else
							s="-"+s;
					}
				}
				else {
					s="";ds="";
				}
			}
		}
		else if (decayType.equals("B+")||decayType.equals("EC")) {
			name="Q(B+)";
			String mode=entry.qb_mode();
			if (mode.equals("B+")) {
				s=entry.qb_s();
				ds=entry.dqb_s();
			}
			else if (mode.equals("B-")) {
				int AZ[]=AMETable.parseAZ(NUCID);
				int A=AZ[0],Z=AZ[1];
				AMEEntry tempEntry=ameTable.getEntry(A,Z-1);
				tempEntry=ameTable.checkUncertainty(tempEntry);
				if (tempEntry!=null&&tempEntry.qb_mode().contains("B-")) {
					s=tempEntry.qb_s();
					ds=tempEntry.dqb_s();
					if (!s.isEmpty()) {
						if (s.startsWith("-"))
							s=s.substring(1).trim();
						else
							s="-"+s;
					}
				}
				else {
					s="";ds="";
				}
			}
		}
		else if (decayType.equals("ECP")) {
			name="Q(ECP)";
			s=entry.qep_s();
			ds=entry.dqep_s();
		}
		else if (decayType.equals("B-N")) {
			name="Q(B-N)";
			s=entry.qbn_s();
			ds=entry.dqbn_s();
		}
		else if (decayType.equals("A")) {
			name="Q(A)";
			s=entry.qa_s();
			ds=entry.dqa_s();
		}
	
		// On success each "  P" line gets the value in ENSDF columns 65-74 and the uncertainty in
		// 75-76, and existing QP comment blocks are dropped. New cP lines are appended: "From
		// <keyno>" or the systematic uncertainty as comment text, plus a rounding-check note when
		// flagged.
		if (!s.isEmpty()) {
			String out[]=parseAMEEntryForENSDF(s,ds);
			s=out[0];
			ds=out[1];
			if (Str.isNumeric(s)) {
				if (out[1].equals("SY")&&!out[2].isEmpty())
					CP=EnsdfUtil.printValueAsComment("",s,out[2])+" ("+keyno+")";
				else
					CP="From "+keyno;
				if (!out[3].isEmpty())
					checkS=name+": "+out[3];
			
				String line="";
				boolean isQPComment=false;
				for (int i=0;i<PLinesV.size();++i) {
					line=PLinesV.get(i);
					type=line.substring(5,8);
					if (type.equals("  P")) {
						line=Str.replace(line,64,10,s);
						line=Str.replace(line,74,2,ds);
					}
					else if (type.toUpperCase().contains("CP")) {
						// A " CP" line opens a comment. It and its continuation lines are dropped
						// when it concerns QP and kept otherwise.
						if (type.toUpperCase().equals(" CP")) {
							if (line.toUpperCase().contains(" CP QP"))
								isQPComment=true;
							else
								isQPComment=false;
						}
						
						if (isQPComment)
							continue;
					}
					
					linesV.add(line);
				}
				if (!CP.isEmpty())
					linesV.addAll(Str.makeENSDFLines(NUCID,"cP","QP$"+CP));
				
				if (!checkS.isEmpty())
					linesV.addAll(Str.makeENSDFLines(NUCID,"cP","QP$Check rounding for "+checkS));
				
				return linesV;
			}
			else
				linesV.addAll(PLinesV);
		}
		else
			linesV.addAll(PLinesV);
		return linesV;
	}
	
	public void updateQValues(File f) throws IOException {
		updateQValues(f,"");
	}
	
	/**
	 * Reads an ENSDF file, splits it into dataset blocks and updates each one in place. Adopted
	 * datasets get fresh Q records from makeQLines, and decay datasets a fresh parent Q through
	 * updateQP. Blocks are written back with an 80-blank line after each block not already ending
	 * blank, to outfilePath or, when that is null or blank, over the input file. A block that
	 * throws is printed and kept.
	 */
	public void updateQValues(File f,String outfilePath) throws IOException {
		Vector<String> out=new Vector<>();
		Vector<Vector<String>> blocks=new Vector<>();
		Vector<String> lines=Str.readFile(f);
		
		blocks=Str.splitStringBlock(lines);
		if (ameTable==null)
			loadAME2020();
		
		String keyno=ameTable.getKeyno();
		
		Vector<String> block=null;
		for (int i=0;i<blocks.size();++i) {
			block=blocks.get(i);
			try {
				String firstLine=block.get(0);
				firstLine=Str.fixLineLength(firstLine,80);
				// The dataset id is read from columns 10-39 and the nucid from columns 1-5 of the
				// first line, which is padded to 80 first so short lines do not throw.
				String DSID=firstLine.substring(9,39);
				String NUCID=firstLine.substring(0,5);
				
				String line="";
				if (DSID.contains("ADOPTED")) {
					Vector<String> QLinesV=new Vector<String>();
					String QLine="";
					int QLineIndex=-1;
					// Collects the Q records at the head of the dataset, stopping at the first
					// other record after a Q or at a level record. A "  Q" line that already names
					// this table's keyno clears QLine, so a dataset already updated is left alone.
					for (int j=0;j<block.size();++j) {
						line=block.get(j);
						try {
							String type=line.substring(5,8);
							if (type.endsWith("Q")) {
								QLinesV.add(line);
								if (type.equals("  Q")) {
									if (QLine.isEmpty()) {
										QLineIndex=j;
										QLine=line;
									}
									if (line.toUpperCase().contains(keyno.toUpperCase())) {
										QLine="";
										break;
									}
								}
							}
							else if (QLine.length()>0)
								break;
							else if (type.contains(" L"))
								break;
						} catch (Exception e) {}
					}
					if (!QLine.isEmpty()) {
						// All gathered Q lines are replaced by the new ones, inserted where the
						// first Q record stood, once new lines were made.
						Vector<String> newQLinesV=makeQLines(NUCID);
						if (!newQLinesV.isEmpty()) {
							block.removeAll(QLinesV);
							block.addAll(QLineIndex,newQLinesV);
						}
					}
				}
				else if (DSID.contains("DECAY")) {
					DatasetID datasetID=new DatasetID(DSID);
					String decayType=datasetID.decayType;
					Vector<String> PLinesV=new Vector<String>();
					String PLine="";
					int PLineIndex=-1;
					// Same scan for parent records. An existing "QP$From <keyno>" comment means
					// the parent Q was already written, and the block is skipped.
					for (int j=0;j<block.size();++j) {
						line=block.get(j);
						try {
							String type=line.substring(5,8);
							if (type.endsWith("P")) {
								PLinesV.add(line);
								if (type.equals("  P")) {
									if (PLine.isEmpty()) {
										PLineIndex=j;
										PLine=line;
									}
								}
								else {
									if (line.toUpperCase().contains("QP$FROM "+keyno.toUpperCase())) {
										PLine="";
										break;
									}
								}
							}
							else if (PLine.length()>0)
								break;
							else if (type.contains(" L"))
								break;
						} catch (Exception e) {}
					}
					if (!PLine.isEmpty()) {
						Vector<String> newPLinesV=updateQP(PLinesV,decayType);
						// The new lines go where the first "  P" record stood.
						block.removeAll(PLinesV);
						block.addAll(PLineIndex,newPLinesV);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (block.size()>0) {
				out.addAll(block);
				if (!block.lastElement().trim().isEmpty())
					out.add(Str.repeat(" ",80));
			}
		}
		
		String filename=f.getAbsolutePath();
		if (outfilePath==null||outfilePath.trim().isEmpty())
			outfilePath=filename;
		EnsdfUtil.saveENSDF(out,outfilePath);
	}

	/**
	 * Affects only deduced values computed and rounded prints made afterwards; values already
	 * stored in entries keep their text.
	 */
	public void setUseCalcMarker(boolean b) {
		isUseCalcMarker=b;
	}
	
	/**
	 * Clears through the base class's clear(false); exceptions are printed, not thrown.
	 */
	@Override
	public void clear() {
		try {
			clear(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void load(Vector<String> lines) {
	}

	@Override
	public String printDeclaration(String indent) {
		return "";
	}
	
	/**
	 * Calculator for one deduced key. The registered lambdas read only nucids[0], a mass number
	 * followed by an element.
	 */
	private interface QCalc {
		SDS2XDX getQ(String... nucids);
	}

	@Override
	public String name() {
		return "AME-NuBase viewer";
	}

	@Override
	public String outdir() {
		return Setup.outdir;
	}
}
