/*
 * Runs one keynumber check session over ENSDF input for a caller such as a window or a command
 * line. The load methods each build a new KeynumberCheck from one file, several files or ready
 * lines. startCheck then drives that check through its NSR access probe, keynumber search,
 * checking, optional missing-keynumber search and NSR file update, with the choice of steps set by
 * the static flags in KeynumberControl. writeOutputs writes three reports into Setup.outdir.
 * Progress and results go out through printMessage.
 */
package privafen.main;

import ensdfparser.base.BaseRun;
import ensdfparser.nds.util.Str;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextArea;

public class Run extends BaseRun<JTextArea> {
	/**
	 * Held only for callers through the getters and setters below; no method in this class reads
	 * them.
	 */
	private String infilepath = "";
	private String outfilepath = "";
	/**
	 * Set by loadInputKeynumberList and passed to loadSearchedKeynumbersFromFile in startCheck,
	 * but only when KeynumberControl.isUseInputKeynumberList is true; it stays null until then.
	 */
	private File inputListFile = null;
	private Vector<String> infileNamesV = new Vector<>();
	
	/**
	 * Null until a load method or resetCheck runs. setNFiles, startCheck and writeOutputs all
	 * dereference it, so calling them first fails; startCheck and writeOutputs catch and print
	 * that exception.
	 */
	KeynumberCheck checkKeynumber;
	
	public Run(){		
		// Both redirections are switched off before init runs.
		redirectToFile = false;
		redirectToMessenger = false;
		infileNamesV = new Vector<>();
		this.init();
	}
	
	public Vector<String> infileNamesV(){
		return this.infileNamesV;
	}
	
	/**
	 * loadENSDFFile : load an ENSDF file from the given path; false when it cannot be read
	 */
	public boolean loadENSDFFile(String ensfilePath) {
		// A new check replaces the previous one before the file is read, so a read failure still
		// discards earlier results and returns false with no lines loaded into the fresh check.
		try {
			//--- load the contents of a file to an array			
			checkKeynumber = new KeynumberCheck();
			Vector<String> lines = Str.readFile(new File(ensfilePath));
			checkKeynumber.loadENSDFLines(lines);			
			checkKeynumber.setInputFilepath(ensfilePath);
			checkKeynumber.setNFiles(1);
			return true;
		}		
		catch(IOException e) {
			e.printStackTrace();
			return false;
		}						
	}
	
	public void loadENSDFFiles(File[] files) {
		try {
			//--- load the contents of the files to an array			
			checkKeynumber = new KeynumberCheck();
			Vector<String> lines = new Vector<>();
			// Files are appended in array order with a single-space line after each, so files of
			// 10 and 20 lines give 32 lines. If any read fails, no lines reach the check and
			// setNFiles is skipped.
			for(int i=0; i<files.length; i++) {
				lines.addAll(Str.readFile(files[i]));
				lines.add(" ");
			}
			checkKeynumber.loadENSDFLines(lines);			
			// The input path is left empty because the lines come from several files.
			checkKeynumber.setInputFilepath("");
			checkKeynumber.setNFiles(files.length);
		}		
		catch(IOException e) {
			e.printStackTrace();
		}	
	}
			
	/**
	 * loadENSDFlines
	 */
	public void loadENSDFLines(Vector<String> lines) {
		try {			
			// Unlike the file loaders, this leaves the file count unset; setNFiles can supply it.
			checkKeynumber = new KeynumberCheck();	
			checkKeynumber.loadENSDFLines(lines);
			checkKeynumber.setInputFilepath("");			
		}
		catch(Exception e) {
			e.printStackTrace();
		}			
	}
	
	@Override
	public void setNFiles(int n) {
		// Throws NullPointerException if no check has been created yet.
		checkKeynumber.setNFiles(n);
	}
	
	public void loadInputKeynumberList(File keynumberFile) {
		inputListFile = keynumberFile;
	}	
	
	/**
	 * startCheck : start checking keynumbers
	 */
	public void startCheck() {		
		try {			
			// Results from an earlier run are cleared first, and NSR access is probed once; the
			// flag read here drives every later branch.
			checkKeynumber.clearResults();			
			checkKeynumber.checkNSRAccess();
			boolean isNSRAccessible = checkKeynumber.isNSRAccessible;
					
			// Without an input list, NSR is the only keynumber source. An unreachable database
			// therefore ends the run before check, the missing-keynumber step and the NSR file
			// update.
			if(!KeynumberControl.isUseInputKeynumberList) {
				printMessage("--- Keynumbers in the input ENSDF file will be searched for");
				printMessage("    in existing NSR files if this option is checked,");
				printMessage("    and/or in the online NSR database");
				printMessage("    (it could take a while for retrieval from NSR database)");
				printMessage("\n");
				
				if(!isNSRAccessible) {
					printMessage("*** NSR database is currently not accessible. No check will be done. ***");
					return;
				}
				checkKeynumber.searchKeynumbersForAllNuclides();
			}
			else {
				printMessage("--- Keynumbers in the input ENSDF file will be checked with");
				printMessage("    the known ones in the input list loaded manually. If no");
				printMessage("    match found in the list, that keynumber will be searched");
				printMessage("    for in existing NSR files if this option is checked, ");
				printMessage("    and/or in the online NSR database if access is available");
				printMessage("    (it could take a while for retrieval from NSR database)");
				printMessage("\n");					
				
				// With an input list the check still runs when NSR is unreachable; only the parts
				// that need NSR access are skipped.
				if(!isNSRAccessible) {
					printMessage("*** NSR database is currently not accessible. Checking required NSR access will not be done.***");
				}				
				checkKeynumber.loadSearchedKeynumbersFromFile(this.inputListFile);
			}
			checkKeynumber.check();					
									
			// Mass-chain mode adds a search for missing keynumbers. Without the list it needs NSR,
			// and returning here also skips updating the default NSR files.
			if(KeynumberControl.isInputMassChain){					
				if(KeynumberControl.isUseInputKeynumberList) {						
					printMessage("\n\nChecking for missing keynumbers by searching input keynumber list...");										
				}
				else {
					if(!isNSRAccessible) {
						printMessage("\n\n*** NSR database is currently not accessible.");
						printMessage("    Checking for missing keynumbers will not be done. ***");
						return;
					}                                
					printMessage("\n\nChecking for missing keynumbers by searching NSR database...");
				}
									
				checkKeynumber.checkMissingKeynumbers();					
				// The count of missing keynumber wraps picks the summary; for example, 3 gives "3
				// possible missing references found!".
				int n = checkKeynumber.missingKeynoWrapsV().size();
				printMessage("Done checking missing keynumbers.");
				if(n==0)
					printMessage("  No missing reference found.");
				else
					printMessage("  "+n+" possible missing references found! "+"Please check the .err file. ");
			}			
			// Reached on every path that did not return early, including input-list mode.
			printMessage("\nUpdating default NSR output files...");
                	checkKeynumber.updateDefaultNSRfiles();				
                	printMessage("Done updating\n\n");
                        
		}
		catch(Exception e) {
			// Any exception ends the remaining steps and is only printed, so the caller gets no
			// failure signal.
			e.printStackTrace();
		}		
	}
	
	/**
	 * writeOutputs
	 */
	public void writeOutputs() {
		try {	
			String errorFilename = "keynumber.err";
			String nomatchFilename = "no_match_keynumber.rpt";
			String allKeynumberFilename = "all_keynumber.rpt";
			
			// Each path is outdir, separator and file name; for example, outdir "out" with "/"
			// gives "out/keynumber.err".
			String errorFilepath = String.format("%s%s%s", Setup.outdir, dirSeparator, errorFilename);
			String nomatchFilepath = String.format("%s%s%s", Setup.outdir, dirSeparator, nomatchFilename);
			String allKeynumberFilepath = String.format("%s%s%s", Setup.outdir, dirSeparator, allKeynumberFilename);
			
			// The reports are written in this order, and an exception in one skips the later ones
			// and the listing below.
			checkKeynumber.writeErrorReport(errorFilepath);
			checkKeynumber.writeNoMatchedKeynumbers(nomatchFilepath);
			checkKeynumber.writeAllKeynumbers(allKeynumberFilepath);
			
			printMessage("Following output files have been generated in:");
			printMessage(Setup.outdir+"\n");
			// %25s right-aligns each name in 25 columns so the colons line up.
			printMessage(String.format("%25s", errorFilename)+": errors in keynumbers");
			printMessage(String.format("%25s", nomatchFilename)+": list of no-match keynumbers");
			printMessage(String.format("%25s", allKeynumberFilename)+": list of all keynumbers");
			printMessage("\n\n");
		}		
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * reset the check by creating a new, empty one
	 */
	public void resetCheck() {		
		// Only the check is replaced; inputListFile and the path fields keep their values.
		checkKeynumber = new KeynumberCheck();		
	}
	
	public String getOutfilePath() {
		return this.outfilepath;
	}
	
	public String getInfilePath() {
		return this.infilepath;
	}
	
	public void setOutfilePath(String path) {
		this.outfilepath = path;
	}
	
	public void setInfilePath(String path) {
		this.infilepath = path;
	}
	
	@Override
	public String getLogFilePath() {
		// The log file goes into the same folder as the reports.
		return Setup.outdir+dirSeparator+logFilename;
	}
	
	@Override
	public String title() {
		return KeynumberControl.title;
	}
	
	@Override
	public String version() {
		return KeynumberControl.version;
	}
	
	@Override
	public String name() {
		return KeynumberControl.name;
	}
	
	@Override
	public String outdir() {
		return Setup.outdir;
	}
	
	public String usage() {
		String s = "";
		// Every line is padded to the same width so the help text prints as an even block.
		s += "------------------------------------------------------------------------------------    \n";
		s += "To use KeynumberCheck (for executable=KeynumberCheck.jar) in a command line:            \n";
		s += "    java -jar KeynumberCheck.jar PATH_TO_ENSDF_FILE OUTFILE_PATH [-OPTION1 -OPTION2 ...]\n";
		s += " or java -jar KeynumberCheck.jar [-OPTION1 -OPTION2 ...] to open the program            \n";
		s += "                                                                                        \n";
		s += "-OPTION1, -OPTION2,..., are following:                                                  \n";
		s += "   -MASSCHAIN        : to load input as a mass chain                                    \n";
		s += "   -CHAIN            : same as above                                                    \n";
		s += "   -USENSRFILE       : to use existing NSR files for NSR info of all keynumbers         \n";
		s += "                       If not set, it will connect to online NSR database to search     \n";
		s += "   -NSRFILE          : same as above                                                    \n";
		s += "   -WORKDIR=path     : to set the working folder (output path) to be the given path     \n";
		s += "   -CURRDIR          : to set the working folder (output path) to be the current folder \n";
		s += "   -help             : to print usage                                                   \n";
		s += "   -usage            : same as -help                                                    \n";
		s += "------------------------------------------------------------------------------------    \n";
		return s;
	}
	
	/**
	 * Ignores the given vector; input comes in through the load methods above.
	 */
	@Override
	public void load(Vector<String> v) {
		
	}
	
	/**
	 * Returns an empty string whatever the text.
	 */
	@Override
	public String printDeclaration(String text) {
		return "";
	}
}
