/*
 * Scans ENSDF data lines for NSR keynumbers and checks each one for format, letter case, error
 * marks, duplication and relevance to the nuclides of its dataset. Loading the lines turns every
 * candidate into a KeynumberWrap that keeps its position, dataset identifier and NUCID, and it
 * also collects the masses and nuclides seen. Relevance comes from lists of searched and common
 * keynumbers, or else from NSR records. These records are served from keynoNSROutputMap when
 * cached or downloaded through NSR, and their selectors, keywords and title must name a nucleus
 * near the dataset's nuclide. check() then builds a per-dataset report in message,
 * checkMissingKeynumbers() finds measured NSR entries absent from the input, and the write methods
 * put lists and the report into files and append newly fetched records to per-mass NSR files.
 */
package privafen.main;

import ame.base.AMERun;
import ame.base.AMETable;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.nds.ensdf.BaseNSR;
import ensdfparser.nds.ensdf.EnsdfReferences;
import ensdfparser.nds.ensdf.EnsdfUtil;
import ensdfparser.nds.util.Str;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import prirefen.nsr.NSR;
import prirefen.nsr.NSRAbstract;

/**
 * Extends EnsdfReferences, which supplies keynoNSROutputMap and the helpers that find, parse,
 * validate and write NSR outputs; the result lists below are filled in place by the check methods
 * and handed out live by the accessors.
 */
public class KeynumberCheck extends EnsdfReferences {
    /**
     * Report text appended by writeMessage and writeMessageln, mostly from check();
     * writeErrorReport copies it into the report file and clearMessage empties it.
     */
    String  message = "";
    
    // infile info
    String inputFilepath = "";              // log of input filepath (optional)
    Vector<String> lines = new Vector();    // all input lines
    /**
     * Every keynumber found in the lines, in line order, including duplicates and ones marked in
     * error; a wrap's index here is what findSimilars uses as its position.
     */
    Vector<KeynumberWrap> infileKeynoWrapsV = new Vector();
    Vector<KeynumberWrap> unmatchedKeynoWrapsV = new Vector();    // these exist in the infile but not in online NSR
    Vector<KeynumberWrap> irrelevantKeynoWrapsV = new Vector();   // these exist in the infile but not according to nuclides
    Vector<KeynumberWrap> missingKeynoWrapsV    = new Vector();   // these exist in online NSR but not in the infile
    /**
     * Keys have the form "A=" plus a mass string, e.g. "A=133".
     */
    HashMap<String, Vector<String>> nuclideSearchedKeynosVMap = new HashMap();  // saved online-searched keynumbers by nuclide;  used to save time for searching
    /**
     * Keyed "A="+mass like the map above; updateDefaultNSRfiles skips these keynumbers so a file
     * is not appended with records it already held.
     */
    HashMap<String, Vector<String>> nuclideLoadedKeynosVMap   = new HashMap();  // saved keynumbers with nsr output from local files
    /**
     * Holds upper-case keynumbers; checkRelevance treats any wrap whose keynumber is here as
     * relevant without an NSR lookup.
     */
    Vector<String> searchedKeynosV = new Vector();  // saved online-searched keynumbers; used to compare with input keynos
    /**
     * Filled by loadCommonKeynumbers in upper case; like searchedKeynosV, a match here counts as
     * relevant.
     */
    Vector<String> commonKeynosV = new Vector();    // common keynumbers loaded from resource file

    /**
     * Counts identification records seen by loadENSDFLines; above 1, check() adds the in-dataset
     * line number and dataset to each heading.
     */
    private int nblocks = 0;    // number of data-set blocks for ENSDF files
    /**
     * Above 1, check() drops the "Line n" part of headings, since line indices then run across the
     * concatenated files.
     */
    private int nFiles = 0;     // number of data files
    

    
    // for handling NSR 
    boolean isNSRAccessible = true;
    /**
     * Keyed by upper-case keynumber; each list holds every input wrap with that keynumber, so one
     * NSR result can be copied to all of them by checkRelevance.
     */
    HashMap<String, Vector<KeynumberWrap>> nsrKeynoWrapsVMap = new HashMap();   // keynoWrapsMap to store results downloaded from NSR for the same keynumbers.
    /**
     * Mass strings from columns 1-3 of identification records, in first-seen order without
     * repeats; they drive the per-mass NSR files and the "A=" searches.
     */
    Vector<String> massesV  = new Vector();
    /**
     * Trimmed NUCIDs that carry an element part; mass-only NUCIDs are left out.
     */
    Vector<String> nuclidesV = new Vector();
    /**
     * Loaded on first need by getAZrange and reused afterwards.
     */
    AMETable ame = null;
    
    
    public KeynumberCheck()
    {}
    
    /**
     * inputFilepath is set before reading, so it is kept even if reading throws; then only the
     * stack trace is printed and no lines are loaded.
     */
    public KeynumberCheck(File f)
    {
        try {
            inputFilepath = f.getAbsolutePath();
            loadENSDFLines(Str.readFile(f));
            nFiles = 1;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * nFiles stays 0 here, so check() keeps line numbers in its headings.
     */
    public KeynumberCheck(Vector<String> lines)
    {
        loadENSDFLines(lines);
    }
    
    /**
     * Concatenates the files into one line list; inputFilepath is emptied so writeHeader prints no
     * input file, and nFiles makes check() hide line numbers that count across files.
     */
    public KeynumberCheck(File[] files)
    {
        try {
            Vector<String> lines = new Vector();
            for (int i=0; i<files.length; i++) {
                lines.addAll(Str.readFile(files[i]));
                // Separator line between files; being under 9 characters it is skipped by
                // loadENSDFLines, but it still takes up a line index.
                lines.add(" ");
            }
            loadENSDFLines(lines);
            setInputFilepath("");
            nFiles = files.length;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the NSR outputs from default files for the masses found in the input, if available.
     */
    private void loadDefaultNSRfiles()
    {
        // Without masses there are no per-mass files to read, and keynoNSROutputMap is left
        // untouched.
        if (massesV.size() == 0) return;
        
        // Drops all cached NSR outputs before reloading from the mass files.
        keynoNSROutputMap.clear();
        
        HashMap<String, Vector<String>> tempKeynoNSROutputMap = null;
        for (int i=0; i<massesV.size(); i++) {
            try {
                String AS = massesV.get(i);
                if (Str.isNumeric(AS)) {
                    // 0.2 is added before rounding: "133" gives 133.2 and rounds to 133, while
                    // "132.4" gives 132.6 and rounds to 133.
                    int A = (int) Math.round(Float.parseFloat(AS) + 0.2);
                    String filePath = makeNSRfilePathByMassNumber(A);
                    
                    // A null result means nothing was loaded for this mass, and then no
                    // loaded-keynumber list is recorded for it.
                    tempKeynoNSROutputMap = loadNSRsFromFile(filePath, true);
                    
                    if (tempKeynoNSROutputMap != null) {
                        String nuclide = "A="+A;
                        // Stored under e.g. "A=133" so updateDefaultNSRfiles does not write these
                        // records to the same file again.
                        nuclideLoadedKeynosVMap.put(nuclide, new Vector(tempKeynoNSROutputMap.keySet()));    // store keynumber for later use
                    }
                }
            }
            catch (Exception e) {
                // A failure for one mass is printed and the loop goes on with the next mass.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Get NSR file path by mass number. 
     * @param A mass number (A)
     * @return absolute path of the existing file, or empty string if not found
     */
    public String getNSRfilePathByMassNumber(int A)
    {    
        // A negative mass gives an empty name, so the method returns "" at once.
        String filename = makeNSRfileName(A);
        if (filename.isEmpty()) return "";
        
        // Relative to the working directory, e.g. NSR/NSR_A=133.dat; only an existing file yields
        // its absolute path.
        String filePath = "NSR"+File.separator+filename;
        try {
            File f = new File(filePath);
            if (!f.exists()) return "";
            else return f.getAbsolutePath();
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Make (and returns) the default NSR file path based on input mass number. Note that the file itself
     * is not created if it does not already exist.
     * @param A mass number
     * @return NSR file path
     */
    public String makeNSRfilePathByMassNumber(int A)
    {
        // An existing file's path is returned as is; otherwise the NSR directory is made if needed
        // and the absolute path is built, e.g. .../NSR/NSR_A=133.dat. A negative mass or any
        // exception gives "".
        try {
            String fileName = makeNSRfileName(A);
            if (fileName.isEmpty()) return "";
            
            String filePath = "";
            filePath = getNSRfilePathByMassNumber(A);
            if (!filePath.isEmpty()) return filePath;
            
            // create directory
            filePath = "NSR";
            File f = new File(filePath);
            // Only the directory is made; the file itself is created when updateDefaultNSRfiles
            // opens it for appending.
            if (!f.exists()) f.mkdir();
            
            // make filepath
            filePath = f.getAbsolutePath() + File.separator + fileName;
            return filePath;
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public String makeNSRfileName(int A)
    {
        // Example: 133 gives "NSR_A=133.dat"; 0 is accepted and gives "NSR_A=0.dat".
        if (A < 0) return "";
        else return "NSR_A="+A+".dat";
    }
    
    /**
     * Handles 80-column ENSDF lines. It records each dataset's identification record (columns 6-9
     * blank) and takes masses and nuclides from it, then turns every keynumber candidate found
     * from column 10 on into a KeynumberWrap. Only lines and nblocks are reset, so massesV,
     * nuclidesV, infileKeynoWrapsV and nsrKeynoWrapsVMap grow across calls. It ends by loading the
     * per-mass NSR files for the masses seen.
     */
    @Override
    public void loadENSDFLines(Vector<String> lines)
    {
        // The field gets a copy; the loop below reads the parameter, which shadows the field name.
        this.lines.clear();
        this.lines.addAll(lines);
        
        String s = "", mass = "";
        boolean skip = false;
        // Record types in column 8 whose plain data lines are not scanned; their comment and
        // continuation lines still are.
        String datatypes = "LGBEAPN";   // data types not for scanning keynumbers
        char type = 0;
        String dsid = "", NUCID = "";
        // Stays -1, with empty dsid and NUCID, for keynumbers that come before any identification
        // record.
        int dsidLineIndex = -1;
        Vector<String> temp = new Vector();
        
        nblocks = 0;
        // load lines
        for (int i=0; i<lines.size(); i++) {
            String line = lines.elementAt(i);
            // Lines too short to reach column 9 cannot be classified and are skipped, including
            // the blank separators between files.
            if (line.length() < 9) continue;
            
            skip = false;
            // Column 8 holds the record type; column 7 (index 6) and column 6 (index 5) are tested
            // below.
            type = line.charAt(7);  // line data type
            
            // check continuation line
            if (line.toUpperCase().charAt(6) == 'D') {   // 'D', 'd'
                // Lines with 'D' or 'd' in column 7 are skipped whatever their type.
                skip = true;
            }
            else if (line.charAt(6) == ' ' && line.charAt(5) == ' ' && (datatypes.indexOf(type) >= 0)) {
                // Plain record of a listed type: columns 6 and 7 blank and column 8 in datatypes,
                // e.g. an L or G record.
                skip = true;
            }
            
            if (!skip) {
                // set NUCID
                if (line.substring(5,9).trim().isEmpty()) {
                    // Identification record: the line is made 80 columns long before NUCID, mass
                    // and DSID are taken, and it is later cut to 65 columns so only columns 10-65
                    // are scanned for keynumbers.
                    line = Str.fixLineLength(line, 80);
                    dsid = EnsdfUtil.getDSIDFromLine(line);
                    dsidLineIndex = i;
                    NUCID = line.substring(0,5);    // sample: "133SB" (with possible leading space)
                    // Columns 1-3 trimmed, e.g. NUCID " 33S " gives mass "33".
                    mass = line.substring(0,3).trim();
                    
                    // classify by mass
                    if (mass.length() > 0) {
                        if (!massesV.contains(mass)) {
                            massesV.add(mass);
                        }
                    }
                    
                    // save nuclide
                    if (!NUCID.substring(3).trim().isEmpty()) {
                        // Only NUCIDs with something in columns 4-5 count as nuclides; a mass-only
                        // NUCID such as "133  " is not added.
                        if (!nuclidesV.contains(NUCID.trim())) {
                            nuclidesV.add(NUCID.trim());
                        }
                    }

                    // get the line part for comment etc. (only valid for 0-th records)
                    line = line.substring(0,65);

                    nblocks++;
                }
                
                // find out keynumber
                temp = findPossibleKeyNumbers(line.substring(9)); // line.substring(9) for possible comment records
                for (int j=0; j<temp.size(); j++) {
                    s = temp.elementAt(j);
                    
                    // Each candidate becomes its own wrap, keeping where it was found so check()
                    // can report by line and dataset.
                    KeynumberWrap keynoWrap = new KeynumberWrap();
                    // Case is judged against column 7, the comment flag, before any error mark is
                    // stripped.
                    keynoWrap.isCorrectCase = isCorrectCase(s, line.charAt(6));
                    keynoWrap.line = line;          // NSR comment line or NSR 0-th record line
                    keynoWrap.lineIndex = i;        // use index to obtain information
                    keynoWrap.NUCID = NUCID;        // NUCID can be used to check its relativity to the nucleus
                    keynoWrap.dsid = dsid;          // For checking current block
                    // lineIndexInDataset, set next, is 0 for a keynumber on the identification
                    // record itself and counts lines from that record otherwise.
                    keynoWrap.dsidLineIndex = dsidLineIndex;    // use index to obtain important information such as NUCID and dsid
                    // index information
                    keynoWrap.lineIndexInDataset = keynoWrap.lineIndex - keynoWrap.dsidLineIndex;
                    
                    // check if keynumber is marked in error (e.g., & * $ as the last character)
                    if (!Character.isLetterOrDigit(s.charAt(s.length()-1))) {
                        // A trailing non-alphanumeric character is an error mark: "2010AB01*"
                        // becomes s="2010AB01" with mark "*". Stripping it lets the duplicate and
                        // relevance checks compare the bare keynumber.
                        keynoWrap.isMarkedInError = true;
                        keynoWrap.mark = s.substring(s.length()-1);
                        s = s.substring(0, s.length()-1);    // remove the suffix to proceed
                    }
                    keynoWrap.s = s;
                    
                    // check if keynumber is a duplicate of an earlier one in the input
                    for (int k=0; k<infileKeynoWrapsV.size(); k++) {
                        // Case-insensitive scan over all earlier wraps, so only later occurrences
                        // are flagged and the first one stays the one reported and exported.
                        if (infileKeynoWrapsV.elementAt(k).s.equalsIgnoreCase(keynoWrap.s)) {
                            keynoWrap.isDuplicate = true;
                            break;
                        }
                    }
                    
                    // Added even when duplicate or marked, so positions stay complete for
                    // findSimilars and check().
                    infileKeynoWrapsV.addElement(keynoWrap);        // for holding infile keynumbers
                    
                    String key = keynoWrap.s.toUpperCase();
                    // Duplicates join the same list, so every occurrence receives the NSR result
                    // obtained for one of them.
                    if (!nsrKeynoWrapsVMap.containsKey(key)) {
                        nsrKeynoWrapsVMap.put(key, new Vector());
                    }
                    nsrKeynoWrapsVMap.get(key).add(keynoWrap);   // for holding all keynoWrap of same key
                }
            }
        }
        
        // load NSR outputs from default files (if existing)
        loadDefaultNSRfiles();
    }
    
    /**
     * Check if input keynumber follows the most-standard format.
     * The default format is,
     *   - the first four corresponds to year (digits);
     *   - the next two corresponds to the author(characters) initials;
     *   - the last two corresponds to the numbers if any or all are characters (i.e. alphabet).
     * @param keyno
     * @return 
     */
    public boolean isValidFormat(String keyno)
    {
        // Exactly 8 characters: 4 digits, 2 letters, then a pair that is neither digit-then-letter
        // nor letter-then-digit. "2010AB01" and "2010ABCD" pass, "2010AB1C" and "2010ABC1" fail,
        // and "10ABCD01" fails in its first four characters.
        if (keyno.length() != 8) return false;
        
        String s1 = keyno.substring(0,4);
        String s2 = keyno.substring(4,6);
        String s3 = keyno.substring(6);
        
        // check first 4 digit characters
        for (int i=0; i<s1.length(); i++) {
            if (!Character.isDigit(s1.charAt(i))) return false;
        }
        // check next 2 letter characters
        for (int i=0; i<s2.length(); i++) {
            if (!Character.isLetter(s2.charAt(i))) return false;
        }
        // check last 2 characters firstly with number and then by letter
        char c1 = s3.charAt(0), c2 = s3.charAt(1);
        if (Character.isDigit(c1) && !Character.isDigit(c2)) return false;
        if (Character.isLetter(c1) && !Character.isLetter(c2)) return false;
        
        return true;
    }
    
    /**
     * Characters 5, 7 and 8 must be unchanged by upper-casing (digits pass), and on a lower-case
     * comment flag the 6th must be lower case. With flag 'c', "2010Ab01" passes and "2010AB01"
     * fails; with 'C' both pass. Strings shorter than 8 characters throw and give false.
     */
    public boolean isCorrectCase(String keyno, char commentType)
    {
        try {
            char c1 = keyno.charAt(4);
            char c2 = keyno.charAt(5);
            char c3 = keyno.charAt(6);
            char c4 = keyno.charAt(7);
            
            String s = ""+c1+c3+c4;
            if (!s.toUpperCase().equals(s)) return false;
            
            if (Character.isLowerCase(commentType) && !Character.isLowerCase(c2)) return false;
            
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Replaces searchedKeynosV with the file's non-blank lines, trimmed, upper-cased and without
     * repeats; nuclideSearchedKeynosVMap is emptied and not refilled. If the file cannot be
     * opened, an error goes into message and both lists stay as they were.
     */
    public void loadSearchedKeynumbersFromFile(File f)
    throws
    IOException
    {
        String filePath = "", msg = "";
        BufferedReader br = null;
        
        try {
            filePath = f.getAbsolutePath();
            br = new BufferedReader(new FileReader(f));
        } catch (Exception e) {
            msg = "Error: keynumber-list file does not exist!\n";
            if (filePath.length() > 0) msg += "  "+filePath;
            writeMessage(msg);
            return;
        }
        
        searchedKeynosV.clear();
        nuclideSearchedKeynosVMap.clear();
        
        String s = "";
        while (true) {
            s = br.readLine();
            if (s == null) break;
            
            s = s.trim().toUpperCase();
            
            if (!s.isEmpty() && !searchedKeynosV.contains(s)) {
                searchedKeynosV.add(s);
            }
        }
        br.close();
    }
    
    /**
     * Loads common keynumbers from resource file.
     */
    public void loadCommonKeynumbers(String filePath)
    throws
    IOException
    {
        // Reads from the classpath, not the file system; each line is upper-cased but not trimmed,
        // and repeats are kept.
        try {
            InputStream is = null;
            is = KeynumberCheck.class.getClassLoader().getResourceAsStream(filePath);
            // A missing resource prints a note and keeps the previous commonKeynosV.
            if (is == null) {
                System.out.println("Error: common keynumber file not found: " + filePath);
                return;
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            commonKeynosV.clear();
            String s = "";
            while (true) {
                s = br.readLine();
                if (s == null) break;
                commonKeynosV.add(s.toUpperCase());
            }
            br.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Check and sort from a given keynoWrap list.
     * @param keynoWrapsV 
     */
    public void checkAndSortKeynumbers(Vector<KeynumberWrap> keynoWrapsV)
    throws
    IOException
    {        
        // With both searched lists emptied first, only commonKeynosV can mark wraps relevant
        // before the NSR lookups in checkRelevance. searchedKeynosV is then rebuilt from the
        // relevant, non-duplicate wraps, upper-cased and without repeats.
        searchedKeynosV.clear();
        nuclideSearchedKeynosVMap.clear();
        
        // check relevance with NSR
        checkRelevance(keynoWrapsV);
        
        // finally get relevant
        for (int i=0; i<keynoWrapsV.size(); i++) {
            KeynumberWrap keyno = keynoWrapsV.get(i);
            if (!searchedKeynosV.contains(keyno.s.toUpperCase()) && !keyno.isDuplicate && keyno.isRelevant) {
                searchedKeynosV.add(keyno.s.toUpperCase());
            }
        }
    }
    
    /**
     * Check and sort from infileKeynoWrapsV.
     */
    public void checkAndSortKeynumbers()
    throws
    IOException
    {
        checkAndSortKeynumbers(infileKeynoWrapsV);
    }
    
    /**
     * searchedKeynosV becomes the very vector returned by the download, also stored as the map's
     * only entry; if the download throws, both are left as they were.
     */
    public void searchKeynumbersByNuclide(String nuclide)
    throws
    IOException
    {
        try {
            searchedKeynosV = NSR.downloadKeynumbersByNuclide(nuclide);
            
            nuclideSearchedKeynosVMap.clear();
            nuclideSearchedKeynosVMap.put(nuclide, searchedKeynosV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void searchKeynumbersForAllNuclides()
    throws
    IOException
    {
        searchKeynumbersForAllNuclides(new BaseNSR.SearchParameter());
    }
    
    /**
     * Searches once per mass, keyed "A="+mass, e.g. "A=133", appending results to searchedKeynosV
     * in mass order. An exception stops the loop and keeps the masses already done.
     */
    public void searchKeynumbersForAllNuclides(BaseNSR.SearchParameter searchParameter)
    throws
    IOException
    {
        try {
            String nuclide = "";
            
            nuclideSearchedKeynosVMap.clear();
            searchedKeynosV.clear();
            
            // Static switch on NSR that stays on after this call.
            NSR.verbose = true;
            
            for (int i=0; i<massesV.size(); i++) {
                nuclide = "A="+massesV.get(i);
                Vector<String> nuclideKeynosV = NSR.downloadKeynumbersByNuclide(nuclide, searchParameter);
                searchedKeynosV.addAll(nuclideKeynosV);
                nuclideSearchedKeynosVMap.put(nuclide, nuclideKeynosV);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // search and parse NSRs by keynumbers
    public Vector<KeynumberWrap> searchAndParseNSRsByKeynumbersMap(HashMap<String, Vector<String>> nuclideKeynosVMap)
    {
        // Fetches and parses the NSR records of each map entry and tags every resulting wrap's
        // NUCID with the entry's key, e.g. "A=133". An entry that throws adds nothing, and the
        // remaining entries are still processed.
        Vector<KeynumberWrap> out = new Vector();
        
        Vector<Vector<String>> NSROutputsV = new Vector();
        
        for (String nuclide: nuclideKeynosVMap.keySet()) {
            try {
                // search and find NSR
                NSROutputsV = findNSRsByKeynumbersV(nuclideKeynosVMap.get(nuclide));
                
                // make KeynumberWrap from NSROutputsV
                Vector<KeynumberWrap> temp = makeKeynoWrapsVFromNSROutputsV(NSROutputsV);
                
                for (KeynumberWrap kw: temp) {
                    kw.NUCID = nuclide;
                }
                
                // output
                out.addAll(temp);
            }
            catch (Exception e) {
            }
        }
        
        return out;
    }
    
    // assumed all parsed successfully here
    public Vector<KeynumberWrap> makeKeynoWrapsVFromNSROutputsV(Vector<Vector<String>> NSROutputsV)
    {
        // One wrap per NSR output that yields a keynumber; empty outputs and ones without a
        // keynumber are skipped. Wraps are marked hasNSR and relevant, with the parsed fields in
        // NSRInfoMap. An exception ends the loop and returns the wraps built so far.
        Vector<KeynumberWrap> out = new Vector();
        try {
            String keyno = "";
            KeynumberWrap keynoWrap = null;
            for (int i=0; i<NSROutputsV.size(); i++) {
                Vector<String> NSROutput = NSROutputsV.get(i);
                if (NSROutput.size() == 0) continue;
                
                keyno = getKeynoFromNSROutput(NSROutput);
                if (keyno.isEmpty()) continue;
                
                keynoWrap = new KeynumberWrap();
                keynoWrap.s = keyno;
                keynoWrap.hasNSR = true;
                keynoWrap.isRelevant = true;
                keynoWrap.NSRInfoMap = parseNSR(NSROutput);
                out.add(keynoWrap);
            }
        }
        catch (Exception e) {
            ;
        }
        return out;
    }
    
    /**
     * Null or empty input returns an empty list without any lookup.
     */
    public Vector<KeynumberWrap> searchAndParseNSRsByKeynumbersV(Vector<String> keynosV)
    {
        Vector<KeynumberWrap> out = new Vector();
        Vector<Vector<String>> NSROutputsV = new Vector();
        
        if (keynosV == null || keynosV.isEmpty()) return out;
        
        try {
            // search and find NSR
            NSROutputsV = findNSRsByKeynumbersV(keynosV);
            
            // make KeynumberWrap from NSROutputV
            out = makeKeynoWrapsVFromNSROutputsV(NSROutputsV);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
    
    /**
     * Returns NSR outputs for the given keynumbers, possibly fewer than asked for. With
     * KeynumberControl.useNSRfiles set or the service marked inaccessible, cached outputs are used
     * first. The rest, upper-cased, valid and without repeats, are downloaded only when the
     * service is accessible. Otherwise every keynumber is downloaded as given. Newly downloaded
     * outputs are then cached.
     */
    public Vector<Vector<String>> findNSRsByKeynumbersV(Vector<String> keynosV)
    {
        Vector<Vector<String>> out = new Vector();
        Vector<Vector<String>> tempNSRsV = new Vector();    // store NSRs downloaded from NSR
        
        if (keynosV.size() == 0) return out;
        
        try {
            if (KeynumberControl.useNSRfiles || !isNSRAccessible) {
                
                // compare with predefined keynoNSROutputMap which is loaded from NSR files
                Vector<String> tempKeynosV = new Vector();    // store keynumbers for download
                // Cache hits go to the output at once, in input order, ahead of any downloaded
                // outputs.
                if (keynoNSROutputMap.size() > 0) {
                    String keyno = "";
                    for (int i=0; i<keynosV.size(); i++) {
                        keyno = keynosV.get(i).toUpperCase().trim();
                        if (!keynoNSROutputMap.containsKey(keyno)) {
                            if (!tempKeynosV.contains(keyno) && isValidKeynumber(keyno)) 
                                tempKeynosV.add(keyno);

                        }
                        else {
                            out.add(keynoNSROutputMap.get(keyno));
                        }
                    }
                }

                else {
                    // With an empty cache every valid keynumber is queued for download.
                    String keyno = "";
                    for (int i=0; i<keynosV.size(); i++) {
                        keyno = keynosV.get(i).toUpperCase().trim();
                        if (!tempKeynosV.contains(keyno) && isValidKeynumber(keyno)) 
                            tempKeynosV.add(keyno);
                    }
                }
                
                // search and download from NSR (if needed)
                if (tempKeynosV.size() > 0 && isNSRAccessible) {
                    // When the service is marked inaccessible, uncached keynumbers get no output.
                    tempNSRsV = NSR.downloadNSRsByKeynumbersV(tempKeynosV);
                    out.addAll(tempNSRsV);
                }
            }
            else {
                // search and download all from NSR
                out = NSR.downloadNSRsByKeynumbersV(keynosV);
                // Recorded so the caching step below also stores these downloads.
                tempNSRsV.addAll(out);
            }
            
            
            // store data to keynoNSROutputMap for later use to speed up
            Vector<String> nsrOutput = new Vector();
            String key = "";
            // Only downloaded outputs are cached; an existing entry is never replaced, and outputs
            // without a keynumber are ignored.
            for (int i=0; i<tempNSRsV.size(); i++) {
                nsrOutput = tempNSRsV.get(i);
                key = getKeynoFromNSROutput(nsrOutput);
                if (nsrOutput.size() > 0 && key.length() > 0) {
                    if (!keynoNSROutputMap.containsKey(key)) {
                        keynoNSROutputMap.put(key, nsrOutput);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
    
    private String printErrorTitleLine(String title, String datasetInfo)
    {
        String out = "";
        
        String indentLabel = "--- ";
        
        String line = indentLabel + title + ":";
        
        int len = 45;   // length to span
        line += " " + Str.repeat("-", len - line.length() - 2);
        
        out = String.format("%-40s", line);
        out += " " + datasetInfo;
        
        return out;
    }
    
    /**
     * check() only appends to these lists and to message, so this is needed before running it
     * again on the same object.
     */
    public void clearResults()
    {
        unmatchedKeynoWrapsV.clear();
        irrelevantKeynoWrapsV.clear();
        clearMessage();
    }
    
    /**
     * Builds the per-dataset report in message. For each input wrap it collects error-mark, case,
     * format, irrelevance and no-match findings and groups them by keynumber within the dataset. A
     * group is written each time the dataset changes and after the last wrap. Irrelevant and
     * unmatched wraps are also added to irrelevantKeynoWrapsV and unmatchedKeynoWrapsV for the
     * write methods.
     */
    public void check()
    {
        int n = infileKeynoWrapsV.size();
        if (n <= 0) return;
        
        // Only a warning; the check still runs on common keynumbers and NSR records.
        if (searchedKeynosV.size() <= 0) {
            writeMessage("*** No searched list of keynumbers to be checked with!\n");
            writeMessage("    Please check if it is empty.\n");
            writeMessage("    Input keynumbers can be obtained from NSR search if available.\n");
        }
        
        Vector<String> allGoodKeynosV = new Vector();
        allGoodKeynosV.addAll(searchedKeynosV);
        
        // add common keynumbers for good-keynumber list
        try {
            // Reloaded from the classpath on every call; a failure leaves the common list as it
            // was.
            loadCommonKeynumbers("common_keynumbers.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Common keynumbers join the good list that exempts a wrap from the irrelevance test
        // below.
        allGoodKeynosV.addAll(commonKeynosV);
        
        // check relevance
        checkRelevance(infileKeynoWrapsV);
        
        String s = "", msg = "", tempMsg = "", prevDSID = "", DSID = "", prevNUCID = "", NUCID = "";
        String currTitleLine = "", newTitleLine = "", datasetInfo = "", lineInfo = "";
        String indentSpace = "  ";      // work space
        // The '@' in the first column marks error lines; warning lines start with a space of the
        // same width so columns line up.
        String indentForError   = "@" + indentSpace;    // a fixed-width space for indentation
        String indentForWarning = " " + indentSpace;    // a fixed-width space for indentation
        
        // for information storing
        LinkedHashMap<String, Vector<String>> keynoAllMsgMap = new LinkedHashMap();   // keyno-allMessage map
        // keynoAllMsgMap, declared above, keeps for each upper-case keynumber its first full
        // message and then one entry per repeat in the current dataset, in first-seen order. It is
        // emptied each time a dataset is written.
        Vector<String> keynoAllMsg = null;
        
        for (int i=0; i<n; i++) {
            KeynumberWrap keynoWrap = infileKeynoWrapsV.get(i);
            s = keynoWrap.s;
            DSID = keynoWrap.dsid;
            NUCID = keynoWrap.NUCID;
            tempMsg = "";
            
            // first check of being marked in error
            if (keynoWrap.isMarkedInError) {
                // An 8-character marked keynumber gets a message chosen by its mark; any other
                // length is reported as missing characters, whatever the mark.
                int len = s.length();
                if (len == 8) {
                    String mark = keynoWrap.mark;
                    if (mark.equals("&")) {
                        // The '&' mark is not reported on a dataset's identification record, where
                        // lineIndexInDataset is 0.
                        if (keynoWrap.lineIndexInDataset > 0)
                            tempMsg += indentForError + String.format("%-10s", s) + ": <E> missing separation before/after\n";
                    }
                    else if (mark.equals("*")) {
                        tempMsg += indentForError + String.format("%-10s", s) + ": <E> incorrect year\n";
                    }
                    else if (mark.equals("$")) {
                        tempMsg += indentForError + String.format("%-10s", s) + ": <E> invalid format\n";
                    }
                }
                else {
                    tempMsg += indentForError + String.format("%-10s", s) + ": <E> missing characters\n";
                }
            }
            else if (!keynoWrap.isCorrectCase) {
                // Only unmarked keynumbers get the case warning, so each wrap gets at most one
                // message from this chain.
                tempMsg += indentForError + String.format("%-10s", s) + ": <W> Non-standard letter case\n";
            }
            
            // screen the keynumber whether it is irrelevant based on NSR output
            // only applied to those have length of 8
            if (s.length() == 8 && allGoodKeynosV.indexOf(s.toUpperCase()) < 0 && !keynoWrap.isRelevant && !keynoWrap.isMarkedInError) {
                // Blanking s keeps the keynumber from being printed a second time below a message
                // already written for this wrap.
                if (tempMsg.length() > 0) s = "";
                // Reached only for 8-character unmarked keynumbers that are in neither good list
                // and not found relevant. With an NSR record the keynumber is probably irrelevant;
                // without one it is checked for format and then for a match.
                if (keynoWrap.hasNSR) {
                    irrelevantKeynoWrapsV.addElement(keynoWrap); 
                    tempMsg += indentForWarning + String.format("%-10s", s) + ": <W> probably irrelevant. Check if typo.\n";
                    String titleS = keynoWrap.Title();
                    
                    // The title is wrapped at 62 columns; the first piece follows "#title=",
                    // right-aligned in 23 columns, and the other pieces are indented by the same
                    // 23.
                    Vector<String> linesV = Str.wrapString(titleS, 62);
                    if (linesV.size() == 0) titleS = "";
                    else titleS = linesV.get(0);
                    tempMsg += indentForWarning + String.format("%23s", "#title=") + titleS + "\n";
                    for (int k=1; k<linesV.size(); k++) 
                        tempMsg += indentForWarning + String.format("%23s", " ") + linesV.get(k) + "\n";

                    // check if similar keynumbers exist nearby
                    Vector<KeynumberWrap> similarKeynos = findSimilars(keynoWrap);
                    if (similarKeynos.size() > 0) {
                        String temp = "";
                        for (int j=0; j<similarKeynos.size(); j++) {
                            temp += similarKeynos.get(j).s + ", ";
                        }
                        // Trimming removes the trailing space, then the last comma is cut:
                        // "2010AB01, 2010AB02, " becomes "2010AB01, 2010AB02".
                        temp = temp.trim();
                        temp = temp.substring(0, temp.length()-1); 
                        tempMsg += indentForWarning + String.format("%10s", "") + "      similar keynumber(s) nearby: " +  temp + "\n";
                    }
                   
                }
                else {
                    // no NSR entry for this keynumber
                    // check if the keynumber follows the standard format
                    if (!isValidFormat(keynoWrap.s)) {
                        tempMsg += indentForError + String.format("%-10s", s) + ": <E> invalid keynumber format\n";
                    }
                    // if valid, report it as unmatched only when NSR outputs are available
                    else if (keynoNSROutputMap.size() > 0) {
                        // Unmatched wraps are both reported here and collected for
                        // writeNoMatchedKeynumbers.
                        unmatchedKeynoWrapsV.addElement(keynoWrap); 
                        tempMsg += indentForError + String.format("%-10s", s) + ": <E> no match found in NSR\n";
                    }
                }
            }
            
            
            // A new dataset first gets the messages still pending for the previous one written
            // under that dataset's heading.
            if (msg.length() > 0 && !(NUCID+DSID).equals((prevNUCID+prevDSID))) {
                // Uses the previous wrap's NUCID and DSID, since keynoAllMsgMap still holds that
                // dataset's messages.
                writeDatasetMessages(prevNUCID, prevDSID, keynoAllMsgMap);
                msg = "";
            }
            
            if (tempMsg.length() > 0) {
                String datasetInfo0 = "";
                
                datasetInfo = "";
                // Line numbers are 1-based indices into all loaded lines.
                lineInfo = "Line " + (keynoWrap.lineIndex+1);

                // Dataset info appears only when there are several identification records, e.g.
                // "line#=3    in " + NUCID + ": " + DSID, where 3 is lineIndexInDataset+1 padded
                // to 4 columns.
                if (nblocks > 1) {
                    datasetInfo0 += "line#=";
                    datasetInfo0 += String.format("%-4d", keynoWrap.lineIndexInDataset+1);
                    datasetInfo = datasetInfo0 + " in " + NUCID + ": " + DSID; // final output
                }
                if (nFiles > 1) {
                    lineInfo = "";  // only show dataset information
                }
                
                // A heading equal to the last one written is dropped, so consecutive findings on
                // the same line share one heading.
                newTitleLine = "\n" + printErrorTitleLine(lineInfo, datasetInfo) + "\n";
                if (newTitleLine.equals(currTitleLine)) newTitleLine = "";
                else currTitleLine = newTitleLine;
                tempMsg = newTitleLine + tempMsg;
                
                // Grouping is by upper-case keynumber, so repeats of a keynumber within the
                // dataset gather under its first message.
                keynoAllMsg = keynoAllMsgMap.get(keynoWrap.s.toUpperCase());
                if (keynoAllMsg == null) {
                    keynoAllMsg = new Vector();
                    keynoAllMsg.add(tempMsg);
                    keynoAllMsgMap.put(keynoWrap.s.toUpperCase(), keynoAllMsg);
                }
                else {  // keynumber already reported in this dataset
                    // With printDetails, each repeat adds a line pointing to its location; the
                    // first such line is prefixed "Also in: " and later ones are aligned under it.
                    if (KeynumberControl.printDetails) {
                        String prefix = Str.repeat(" ", 22);
                        if (keynoAllMsg.size() == 1) prefix = String.format("%22s", "Also in: ");

                        String line = "";
                        if (lineInfo.length() > 0) {
                            if (datasetInfo0.length() > 0) line += lineInfo + " in file";
                            else line += lineInfo;
                        }
                        if (datasetInfo0.length() > 0) {
                            if (line.length() > 0) line += " ---> ";
                            line += datasetInfo0 + " in dataset";
                        }
                        if (line.length() > 0) {
                            line = prefix + line + ": " + s + "\n";
                            keynoAllMsg.add(line);
                        }
                    }
                    else {
                        // Without details, an empty entry marks the repeat so writeDatasetMessages
                        // can count it.
                        keynoAllMsg.add("");
                    }
                }
            }
            
            // msg only tracks whether anything is pending; the text that gets written comes from
            // keynoAllMsgMap.
            msg += tempMsg;
            // Messages are flushed as a group when the next keynumber is in another dataset
            // (above), and at the last keynumber, so each dataset's report lists every
            // keynumber once.
            if (msg.length() > 0 && i == n-1) {
                writeDatasetMessages(NUCID, DSID, keynoAllMsgMap);
                msg = "";
            }
            
            prevDSID = DSID;
            prevNUCID = NUCID;
        }
    }
    
    // write the pending messages of one dataset under its heading and clear them
    private void writeDatasetMessages(String NUCID, String DSID, LinkedHashMap<String, Vector<String>> keynoAllMsgMap)
    {
        // Writes each keynumber's entries in first-seen order under an "*** In dataset:" title.
        // Without printDetails, a keynumber with 3 entries gets "(*** 2 more in this dataset ***)"
        // after its first message.
        String datasetTitle = "\n\n*** In dataset: " + NUCID + ": " + DSID + "\n";
        
        String msg = "";
        
        for (String keyS: keynoAllMsgMap.keySet()) {
            Vector<String> keynoAllMsg = keynoAllMsgMap.get(keyS);
            for (String s1: keynoAllMsg) {
                msg += s1;
            }
            if (!KeynumberControl.printDetails && keynoAllMsg.size() > 1) {
                int nMores = keynoAllMsg.size()-1;
                msg += Str.repeat(" ", 23) + "(*** " + nMores + " more in this dataset ***)\n";
            }
        }
        
        msg = datasetTitle + msg;
        writeMessageln(msg);
        // Emptied so the next dataset starts a fresh group.
        keynoAllMsgMap.clear();
    }
    
    /**
     * Get A-Z range for searching.
     * @param A
     * @param Z
     * @param delta
     * @return an array {A1, A2, Z1, Z2} representing nuclides of A1=<A<=A2 and Z1<=Z<=Z2.
     */
    public int[] getAZrange(int A, int Z, int delta)
    {
        // Example: A=133, Z=51, delta=1 gives {132, 134, 50, 52}. A negative delta becomes 3, A1
        // below 1 is raised to 1 and Z1 below 0 to 0; an A of 0 or less leaves all four values at
        // -1.
        int[] out = new int[4];
        int A1 = -1, A2 = -1, Z1 = -1, Z2 = -1;
        Arrays.fill(out, -1);
        
        try {
            if (delta < 0) delta = 3;
            
            if (A > 0) {
                A1 = A - delta; A2 = A + delta;
                if (A1 <= 0) A1 = 1;
                
                if (Z > 0) {
                    Z1 = Z - delta; Z2 = Z + delta;
                    if (Z1 < 0) Z1 = 0;
                }
                else {
                    // Without a positive Z, the Z range spans the isobars of A in the AME table,
                    // which is loaded once and kept in ame; with no isobars, Z1 and Z2 stay -1,
                    // which containsRelevantInfo rejects.
                    if (ame == null) {
                        AMERun run = new AMERun();
                        ame = run.loadAME2020();
                    }

                    Vector<Nucleus> isobars = ame.getIsobarNuclei(A);
                    if (isobars.size() > 0) {
                        Z1 = isobars.firstElement().Z();
                        Z2 = isobars.lastElement().Z();
                        // Swapped so that Z1 <= Z2 whatever order the isobars come in.
                        if (Z1 > Z2) {
                            int t = Z1;
                            Z1 = Z2; Z2 = t;
                        }
                    }
                }
                
                out[0] = A1; out[1] = A2; out[2] = Z1; out[3] = Z2;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return out;
    }
    
    /**
     * Check for missing keynumbers, i.e., those not found existing in input file(s) but in the NSR 
     * website.
     */
    public void checkMissingKeynumbers()
    {
        // Needs both a searched list and input keynumbers; otherwise missingKeynoWrapsV is left as
        // it was.
        if (searchedKeynosV.size() <= 0) return;
        
        if (infileKeynoWrapsV.size() <= 0) return;
        
        // A separate KeynumberCheck runs the primary, measured-only search, so this object's
        // searched lists are not replaced.
        KeynumberCheck newCheck = new KeynumberCheck();
        BaseNSR.SearchParameter param = new BaseNSR.SearchParameter();
        HashMap<String, Vector<String>> newNuclideSearchedKeynosVMap = new HashMap();
        
        // search NSR for primary and measured entries only
        param.primaryOnly = true;
        param.measuredOnly = true;
        try {
            newCheck.massesV.clear();
            newCheck.massesV.addAll(massesV);
            newCheck.searchKeynumbersForAllNuclides(param);
            newNuclideSearchedKeynosVMap = newCheck.searchedKeynosVMap();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        // get missing keynumbers by comparing with infileKeynoWrapsV
        HashMap<String, Vector<String>> nuclideMissingKeynosVMap = new HashMap();
        Vector<String> infileKeynosV = new Vector();
        
        // Upper-cased set of input keynumbers, including marked and duplicate ones.
        for (KeynumberWrap kw: infileKeynoWrapsV) {
            String key = kw.s.toUpperCase();
            if (!infileKeynosV.contains(key)) infileKeynosV.add(key);
        }
        
        // For each "A=" mass key, keeps the searched keynumbers absent from the input, without
        // repeats.
        for (String nuclide: newNuclideSearchedKeynosVMap.keySet()) {
            Vector<String> newKeynosV = newNuclideSearchedKeynosVMap.get(nuclide);
            Vector<String> missingKeynosV = nuclideMissingKeynosVMap.get(nuclide);
            if (missingKeynosV == null) {
                missingKeynosV = new Vector();
                nuclideMissingKeynosVMap.put(nuclide, missingKeynosV);
            }
            for (String key: newKeynosV) {
                if (!infileKeynosV.contains(key) && !missingKeynosV.contains(key)) {
                    missingKeynosV.add(key);
                }
            }
        }
        
        // Every searched mass gets an entry even when it is empty, so this returns only when no
        // mass was searched at all.
        if (nuclideMissingKeynosVMap.size() <= 0) return;
        
        // search NSR by keynumbers and make keynoWraps
        missingKeynoWrapsV = searchAndParseNSRsByKeynumbersMap(nuclideMissingKeynosVMap);
        
        // filter with keyword "measured" and some specific keywords
        ArrayList<String> goodKeywords = new ArrayList(Arrays.asList("STRUCTURE", "RADIOACTIVITY", "LEVELS", "LIFETIME", "HALFLI",
            "HALF-LI", "ATOMIC MASS", "SPIN", "NUCLEAR MOMENT", "SPECTROSCOPY", "G-FACTOR" ));
        
        // The loop below filters missingKeynoWrapsV in place from the end, so removing an entry
        // does not shift the ones still to visit.
        int n = missingKeynoWrapsV.size(), A1 = -1, A2 = -1, Z1 = -1, Z2 = -1, A = -1, Z = -1;
        String keyword = "", s = "", NUCID = "";
        KeynumberWrap keynoWrap = null;
        for (int i=n-1; i>=0; i--) {
            keynoWrap = missingKeynoWrapsV.get(i);
            if (keynoWrap.isDuplicate) {
                missingKeynoWrapsV.remove(keynoWrap);
                continue;
            }
            
            keyword = keynoWrap.Keywords().toUpperCase();
            s = "";
            int p = -1;
            boolean isKeywordValid = false;
            boolean isRelevant = false;
            
            // Kept only if the keywords contain "MEASURED" together with one of goodKeywords.
            if (keyword.contains("MEASURED") && Str.containAnyPattern(keyword, goodKeywords)) isKeywordValid = true;
            
            if (!isKeywordValid) {
                missingKeynoWrapsV.remove(keynoWrap);
                continue;
            }
            
            // The wrap's NUCID is the search key, e.g. "A=133", so only "133" reaches Nucleus; a Z
            // that is not positive makes getAZrange use the isobars of that mass.
            NUCID = keynoWrap.NUCID;
            p = NUCID.indexOf("=");
            if (p >= 0) NUCID = NUCID.substring(p+1).trim();
            A1 = -1; A2 = -1;
            Z1 = -1; Z2 = -1;
            A = -1; Z = -1;
            if (!NUCID.isEmpty()) {
                try {
                    Nucleus nucleus = new Nucleus(NUCID);
                    A = nucleus.A();
                    Z = nucleus.Z();

                    // With delta 1, A may range over A-1..A+1, with Z over Z-1..Z+1 or the isobar
                    // range.
                    int[] AZrange = getAZrange(A, Z, 1);
                    A1 = AZrange[0]; A2 = AZrange[1];
                    Z1 = AZrange[2]; Z2 = AZrange[3];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // check within search range
            String[] temp = keyword.split("[;$]+");
            s = "";
            boolean hasGoodKeyword = false;
            // Keywords are split on ';' and '$', and text in parentheses and square brackets is
            // removed from each piece before it is tested.
            for (int m=0; m<temp.length; m++) {
                s = temp[m];
                s = Str.removeTextInParentheses(s);
                s = Str.removeTextInSquareBrackets(s);
                // Only pieces naming one of these four topics are checked for a nucleus in range;
                // the others are blanked and skipped.
                if ((p = s.indexOf("ATOMIC MASS")) >= 0) hasGoodKeyword = true;
                else if ((p = s.indexOf("NUCLEAR STRUCTURE")) >= 0) hasGoodKeyword = true;
                else if ((p = s.indexOf("RADIOACTIVITY")) >= 0) hasGoodKeyword = true;
                else if ((p = s.indexOf("NUCLEAR MOMENT")) >= 0) hasGoodKeyword = true;
                else s = "";
                
                if (s.isEmpty()) continue;
                
                // check if a relevant A-range by keyword found
                if (containsRelevantInfo(s, A1, A2, Z1, Z2)) {
                    isRelevant = true;
                    break;
                }
            }
            
            // A wrap is kept only when some qualifying keyword piece names a nucleus within the
            // range; an unresolved range of -1 never matches.
            if (isRelevant) continue;
            
            missingKeynoWrapsV.remove(keynoWrap);
        }
    }
    
    /**
     * Marks wraps relevant when their keynumber is in the searched or common lists. Every other
     * keynumber is looked up once through findNSRsByKeynumbersV and judged by the private
     * overload, which passes the result on to every wrap with that keynumber.
     */
    public void checkRelevance(Vector<KeynumberWrap> keynoWrapsV)
    {
        Vector<Vector<String>> NSROutputsV = new Vector();
        
        int size = keynoWrapsV.size();
        if (size <= 0) return;
        
        Vector<String> allGoodKeynosV = new Vector();

        allGoodKeynosV.addAll(searchedKeynosV);
        allGoodKeynosV.addAll(commonKeynosV);
        
        // make suspect-keynohashmap and suspectKeynosV
        LinkedHashMap<String, KeynumberWrap> suspectKeynoMap = new LinkedHashMap();   // <keynumbers, keynoWrap-instance maps>
        Vector<String> suspectKeynosV        = new Vector();
        
        KeynumberWrap kw = null;
        String keyno = "";
        for (int i=0; i<size; i++) {
            kw = keynoWrapsV.get(i);
            
            // compare in upper case
            keyno = kw.s.toUpperCase().trim();
            if (allGoodKeynosV.contains(keyno)) {
                kw.isRelevant = true;
                kw.hasSearched = true;
            }
            else {
                // The first wrap of each unknown keynumber represents it; the others receive its
                // result through nsrKeynoWrapsVMap.
                if (!suspectKeynoMap.containsKey(keyno)) {
                    suspectKeynoMap.put(keyno, kw);
                    suspectKeynosV.add(keyno);
                }
            }
        }
        
        //-------------------------------------------------------------------------
        // search NSRs for suspect keynumbers
        try {
            NSROutputsV = findNSRsByKeynumbersV(suspectKeynosV);
            
            // get parsed key-value pairs
            for (int i=0; i<NSROutputsV.size(); i++) {
                Vector<String> NSROutput = NSROutputsV.get(i);
                
                keyno = getKeynoFromNSROutput(NSROutput);
                
                if (!keyno.isEmpty()) {
                    // Outputs are matched back by keynumber; a suspect with no returned output
                    // keeps its flags unchanged.
                    kw = suspectKeynoMap.get(keyno);
                    checkRelevance(kw, NSROutput);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up one keynumber through downloadNSRByKeynumber_NSRLink; any exception gives false.
     */
    public boolean checkRelevanceFromNSR(KeynumberWrap keynoWrap)
    {
        try {
            Vector<String> NSROutput = downloadNSRByKeynumber_NSRLink(keynoWrap.s);
            keynoWrap.hasSearched = true;
            return checkRelevance(keynoWrap, NSROutput);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    // check relevance for one keynumber
    private boolean checkRelevance(KeynumberWrap keynoWrap, Vector<String> NSROutput)
    {
        // A wrap already marked hasSearched keeps its stored result. Otherwise a non-empty NSR
        // output is parsed into NSRInfoMap, and the wrap is relevant when selectors, keywords or
        // title name a nucleus within 4 in A and Z of the NUCID in the first 5 columns of its
        // line. An empty output leaves it without NSR and irrelevant.
        boolean isRelevant = false;
        HashMap<String, String> hm;

        if (keynoWrap.hasSearched) {
            return keynoWrap.isRelevant;
        }

        // for itself
        try {
            if (NSROutput.size() > 0) {
                keynoWrap.hasNSR = true;

                hm = parseNSR(NSROutput);
                String selectors = get(hm, "SELECTORS");
                String title     = get(hm, "TITLE");
                String keywords  = get(hm, "KEYWORDS");
                keynoWrap.NSRInfoMap = hm;
                isRelevant = containsRelevantInfo(selectors+" "+keywords+" "+title+" ", keynoWrap.line.substring(0,5));

                keynoWrap.isRelevant = isRelevant;
            }
            else {
                keynoWrap.hasNSR = false;
                keynoWrap.isRelevant = false;
                isRelevant = false;
            }
        }
        catch (Exception e) {
            ;
        }

        // for the same keynumber from other dataset
        Vector<KeynumberWrap> sameKeynoWraps = nsrKeynoWrapsVMap.get(keynoWrap.s.toUpperCase());
        try {
            // The wrap is removed from its own list first, because copying onto itself would clear
            // NSRInfoMap before reading from it. Each remaining wrap with the same keynumber then
            // takes its flags and NSR fields.
            sameKeynoWraps.remove(keynoWrap);
            for (int i=0; i<sameKeynoWraps.size(); i++) {
                KeynumberWrap kw = sameKeynoWraps.get(i);
                kw.hasSearched = keynoWrap.hasSearched;
                kw.hasNSR = keynoWrap.hasNSR;
                kw.isRelevant = keynoWrap.isRelevant;
                
                kw.NSRInfoMap.clear();
                kw.NSRInfoMap.putAll(keynoWrap.NSRInfoMap);
            }
        }
        catch (Exception e) {
            ;
        }
        
        return isRelevant;
    }
    
    /**
     * Missing keys read as "", so the joined text below never contains "null".
     */
    private String get(HashMap<String, String> map, String key)
    {
        String out = map.get(key);
        if (out == null) return "";
        return out;
    }
    
    /**
     * Returns true at the first (A, Z) in the inclusive ranges that containsNucleus finds in str.
     * Negative starts or inverted ranges give false, and Z above A is skipped.
     */
    public boolean containsRelevantInfo(String str, int A1, int A2, int Z1, int Z2)
    {
        if (A1<0 || Z1<0 || A1>A2 || Z1>Z2) return false;
        
        for (int A=A1; A<=A2; A++) {
            for (int Z=Z1; Z<=Z2; Z++) {
                if (Z > A) continue;
                if (containsNucleus(str, A, Z)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Searches A and Z within 4 of the given nuclide, nearest first: i runs 0..8 and gives offsets
     * 0, +1, -1, +2, -2 up to +4, -4, and Z does the same. For A=133 and Z=51 that covers A
     * 129-137 and Z 47-55, skipping Z below 0 or above A.
     */
    public boolean containsRelevantInfo(String str, String nuc)
    {
        // transform name into Nucleus type
        Nucleus nucleus;
        try {
            nucleus = new Nucleus(nuc);
        }
        catch (IOException e) {
            // A name that Nucleus cannot parse counts as not relevant.
            return false;
        }
        
        int A = nucleus.A(), Z = nucleus.Z();
        int A1 = -1, Z1 = -1;
        
        A1 = A; Z1 = Z;
        for (int i=0; i<=8; i++) {  // loop for A
            if (i % 2 == 0) {
                A1 = A - (i+1)/2;
            }
            else {
                A1 = A + (i+1)/2;
            }
            // Non-positive masses are skipped.
            if (A1 <= 0) continue;
            
            for (int j=0; j<=8; j++) {  // loop for Z
            if (j % 2 == 0) {
                Z1 = Z - (j+1)/2;
            }
            else {
                Z1 = Z + (j+1)/2;
            }
            
            if (Z1 < 0 || Z1 > A1) continue;
            
            if (containsNucleus(str, A1, Z1)) {
                return true;
            }
            }
        }
        return false;
    }
    
    /**
     * Matches the upper-cased text against mass and symbol forms, e.g. for A=133 and symbol SB:
     * "133SB", "SB133", "{+133}SB", "SB{+133}". The forms " 133 " and "{+133}" match on the mass
     * alone, and the element's full name matches on Z alone.
     */
    public boolean containsNucleus(String str, int A, int Z)
    {
        if (str.isEmpty()) return false;
        if (A <= 0) return false;
        // Z of 0 or less never matches, so a range reaching Z=0 adds nothing.
        if (Z <= 0) return false;
        
        String EN = Nucleus.getElementSymbolByZ(Z).toUpperCase();
        String name = Nucleus.getElementNameByZ(Z).toUpperCase();
        
        str = str.toUpperCase();
        
        if (str.contains(A+ EN)) return true;
        if (str.contains(EN+A)) return true;
        if (str.contains("{+"+A+"}"+EN)) return true;
        if (str.contains(EN+"{+"+A+"}")) return true;
        if (str.contains(" "+A+" ")) return true;
        if (str.contains("{+"+A+"}")) return true;
        
        if (str.contains(name)) return true;
        
        return false;
    }
    
    /**
     * Looks within 10 wraps before and after this one for 8-character keynumbers whose first two
     * characters match exactly and that differ, ignoring case, in 1 or 2 of the other six. For
     * "2010AB01", "2010AB02" and "2011AB02" qualify, but "2012AC03" (3 differences) does not.
     * Identical keynumbers, the wrap itself included, have 0 differences and are left out; results
     * are unique by upper-case keynumber.
     */
    public Vector<KeynumberWrap> findSimilars(KeynumberWrap keyno)
    {
        Vector<KeynumberWrap> out = new Vector();
        Vector<String> similars = new Vector();
        int n = infileKeynoWrapsV.size();
        // Needs at least one other wrap to compare with.
        if (n < 2) return out;
        
        String s = keyno.s;
        if (s.length() != 8) return out;
        
        int range = 10;
        int index = infileKeynoWrapsV.indexOf(keyno);
        int start = index-range, end = index+range;
        if (start < 0) start = 0;
        if (end > n-1) end = n-1;
        
        int count = 0;
        String temp = "";
        for (int i=start; i<=end; i++) {
            temp = infileKeynoWrapsV.get(i).s;
            if (temp.length() != 8) continue;
            
            // check first two chars
            if (!s.regionMatches(0, temp, 0, 2)) continue;
            
            count = 0;
            for (int j=2; j<s.length(); j++) {
                char c1 = s.toUpperCase().charAt(j);
                char c2 = temp.toUpperCase().charAt(j);
                if (c1 != c2) count++;
            }
            if (count > 0 && count <= 2) {
                temp = temp.toUpperCase();
                if (!similars.contains(temp)) {
                    out.add(infileKeynoWrapsV.get(i));
                    similars.add(temp);
                }
            }
        }
        
        return out;
    }
    
    /**
     * Reorders the given vector in place, ignoring case; fewer than two entries are left alone.
     */
    public void sort(Vector<KeynumberWrap> keynos)
    {
        int n = keynos.size();
        if (n <= 1) return;
        
        KeynumberWrap[] keynoArray = new KeynumberWrap[n];
        keynos.toArray(keynoArray);
        Arrays.sort(keynoArray, new KeyComparator());
        
        keynos.clear();
        for (int i=0; i<n; i++) {
            keynos.add(keynoArray[i]);
        }
    }
    
    /**
     * Accepts either a NUCID or an "A=" key, using only what follows '='; returns null when
     * Nucleus cannot parse it.
     */
    private Nucleus getNucleus(String nuclideS)
    {
        try {
            String NUCID = nuclideS;
            
            int p = NUCID.indexOf("=");
            if (p >= 0) NUCID = NUCID.substring(p+1).trim();
            
            return new Nucleus(NUCID);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Appends to each per-mass NSR file the cached NSR outputs for that mass's keynumbers,
     * gathered from the searched-keynumber map and from the input. Keynumbers already loaded from
     * that file are skipped.
     */
    public void updateDefaultNSRfiles()
    {
        PrintWriter outfile = null;
        String filePath = "";
        Vector<String> nsrOutput = new Vector();        
        
        HashMap<String, Vector<String>> nuclideAllKeynosVMap = new HashMap(); // map for all keynumbers from input file and user-listed
        // putAll shares the vectors with nuclideSearchedKeynosVMap, so input keynumbers added
        // below also end up in those lists.
        nuclideAllKeynosVMap.putAll(nuclideSearchedKeynosVMap);
        
        int A = -1, prevA = -1;
        for (KeynumberWrap kw: infileKeynoWrapsV) {
            // Only the first occurrence of each input keynumber is gathered; wraps whose NUCID
            // gives no mass are skipped.
            if (kw.isDuplicate) continue;
            
            String nuclide = kw.NUCID;
            String keyno = kw.s.toUpperCase();
            Nucleus nuc = getNucleus(nuclide);
            if (nuc == null || nuc.A() < 0) continue;
            
            // Regrouped by mass, e.g. NUCID "133SB" goes under "A=133".
            nuclide = "A="+nuc.A();
            Vector<String> nuclideAllKeynosV = nuclideAllKeynosVMap.get(nuclide);
            if (nuclideAllKeynosV == null) {
                nuclideAllKeynosV = new Vector();
                nuclideAllKeynosVMap.put(nuclide, nuclideAllKeynosV);
            }
            
            if (!nuclideAllKeynosV.contains(keyno)) {
                nuclideAllKeynosV.add(keyno);
            }
        }
        
        for (String nuclide: nuclideAllKeynosVMap.keySet()) {
            try {
                Vector<String> nuclideAllKeynosV = nuclideAllKeynosVMap.get(nuclide);
                if (nuclideAllKeynosV == null || nuclideAllKeynosV.size() == 0) continue;

                Nucleus nuc = getNucleus(nuclide);
                if (nuc == null || nuc.A() < 0) continue;
                
                // get loaded keynumber previously
                Vector<String> loadedKeynosV = nuclideLoadedKeynosVMap.get(nuclide);
                // A mass whose file was not loaded has no list, so all of its cached keynumbers
                // are written.
                if (loadedKeynosV == null) loadedKeynosV = new Vector();
                
                A = nuc.A();
                filePath = makeNSRfilePathByMassNumber(A);

                // The writer is reopened only when the mass changes, in append mode so earlier
                // records stay in the file.
                if (A != prevA || outfile == null) {
                    if (outfile != null) outfile.close();
                    System.out.println(filePath);
                    outfile = new PrintWriter(new FileWriter(filePath, true));   // append mode
                }

                nsrOutput = new Vector();
                for (String keyno: nuclideAllKeynosV) {
                    keyno = keyno.toUpperCase().trim();
                    if (keyno.isEmpty()) continue;

                    // only write NSR outputs that were not already loaded from the file
                    if (keynoNSROutputMap.containsKey(keyno) && !loadedKeynosV.contains(keyno)) {
                        // Only keynumbers with a cached output are written; the others are skipped
                        // without a download.
                        nsrOutput = keynoNSROutputMap.get(keyno);
                        if (nsrOutput.size() > 0) writeNSR(outfile, nsrOutput);
                    }
                }

                prevA = A;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
            
        // Closes the last writer; writers for earlier masses were closed when the mass changed.
        if (outfile != null)
            outfile.close();
    }
    
    /**
     * Writes the input keynumbers sorted case-insensitively, leaving out marked and duplicate
     * ones, after a header and a count. The sort works on a copy, so infileKeynoWrapsV keeps the
     * line order that findSimilars relies on.
     */
    public void writeAllKeynumbers(String filepath)
    {
        PrintWriter out = null;
        try {
            Vector<KeynumberWrap> temp = new Vector();
            temp.addAll(infileKeynoWrapsV);
            sort(temp);
            
            out = new PrintWriter(new File(filepath));
            
            writeHeader(out, "list of all keynumbers");
            int count = 0;
            
            String msg = "";
            for (int i=0; i<temp.size(); i++) {
                KeynumberWrap keyno = temp.get(i);
                
                if (!keyno.isMarkedInError && !keyno.isDuplicate) {
                    msg += keyno.s + "\n";
                    count++;
                }
            }
            
            if (msg.length() > 0) {
                out.write("Total number="+count+"\n");
                out.write("\n" + msg);
            }
            else 
                out.write("No keynumber found");
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Closed outside the try, so whatever was written before an exception is still flushed to
        // the file.
        if (out != null) out.close();
    }
    
    /**
     * Writes the header, the message text from check(), then the irrelevant and the missing
     * keynumbers, each sorted and without duplicates, or a no-error line when neither list has
     * entries.
     */
    public void writeErrorReport(String filepath)
    {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new File(filepath));
            writeHeader(out, "error report");
            out.write(message);
            
            boolean hasError = false;
            // Sorts the field itself, so later readers of irrelevantKeynoWrapsV see alphabetical
            // order.
            sort(irrelevantKeynoWrapsV);
            String msg = "", title = "", ref = "";
            int count = 0;
            
            // print irrelevant keynumbers
            for (int i=0; i<irrelevantKeynoWrapsV.size(); i++) {
                KeynumberWrap keynoWrap = irrelevantKeynoWrapsV.get(i);
                if (keynoWrap.isDuplicate) continue;
                
                title = keynoWrap.Title();
                if (title == null) title = "";

                msg += keynoWrap.s + ": " + String.format("%-5s", keynoWrap.NUCID) + "  title= " + title + "\n";
                
                // The reference is shown only when there is no title, indented by the keynumber
                // length plus 7 so "  reference=" starts where "  title=" does.
                if (title.isEmpty()) {
                    ref = keynoWrap.Reference();
                    if (ref != null && !ref.isEmpty())
                        msg += Str.repeat(" ", keynoWrap.s.length()+7) + "  reference=" + ref + "\n";
                }
                
                count++;
            }
            
            if (msg.length() > 0) {
                out.write("\n\n\n");
                out.write("--------------------------------------------------------------------------------\n");
                out.write("Keynumbers that are probably irrelevant to the nuclides in input files:\n");
                out.write("(probably due to mistyping if so): total number="+count+"\n\n");
                out.write(msg);
                hasError = true;
            }
                
            // print out missing keynumbers
            count = 0;
            // For missing wraps NUCID holds the search key, e.g. "A=133"; this list is also sorted
            // in place.
            msg = ""; sort(missingKeynoWrapsV);
            for (int i=0; i<missingKeynoWrapsV.size(); i++) {
                KeynumberWrap keynoWrap = missingKeynoWrapsV.get(i);
                if (keynoWrap.isDuplicate) continue;
                
                title = keynoWrap.Title();
                if (title == null) title = "";
                
                msg += keynoWrap.s + ": " + String.format("%-5s", keynoWrap.NUCID) + "  title= " + title + "\n";
                
                if (title.isEmpty()) {
                    ref = keynoWrap.Reference();
                    if (ref != null && !ref.isEmpty())
                        msg += Str.repeat(" ", keynoWrap.s.length()+7) + "  reference=" + ref + "\n";
                }
                
                count++;
            }
            if (msg.length() > 0) {
                out.write("\n\n");
                out.write("--------------------------------------------------------------------------------\n");
                out.write("Keynumbers that are probably relevant to the nuclides but missing in input files.\n");
                out.write("Please double check if there are any data from those references. Total number="+count+"\n\n");
                out.write(msg);
                hasError = true;
            }
            
            if (!hasError) {
                out.write("\nNo error found in keynumbers");
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        
        if (out != null) out.close();
    }
    
    /**
     * Writes the unmatched keynumbers collected by check(), sorted in place and without
     * duplicates.
     */
    public void writeNoMatchedKeynumbers(String filepath)
    {
        PrintWriter out = null;
        try {
            out = new PrintWriter(new File(filepath));
            writeHeader(out, "list of no-match keynumbers");
            
            boolean hasUnmatched = false;
            sort(unmatchedKeynoWrapsV);
            for (int i=0; i<unmatchedKeynoWrapsV.size(); i++) {
                KeynumberWrap keyno = unmatchedKeynoWrapsV.get(i);
                if (!keyno.isDuplicate) {
                    out.write(keyno.s+"\n");
                    hasUnmatched = true;
                }
            }
            
            if (!hasUnmatched) 
                out.write("\n0 no-match keynumber found");
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        if (out != null) out.close();
    }
    
    private void writeHeader(PrintWriter out, String subtitle)
    {
        Date date = new Date();
        // Weekday, month/day/year, 12-hour time with AM/PM, and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yyyy 'at' hh:mm:ss a zzz");
        String dateS = "Generated at: "+sdf.format(date);

        out.write("Java program for checking keynumbers (update 11/11/2025): "+subtitle+"\n");
        // Left out when inputFilepath is empty, as after the multi-file constructor.
        if (inputFilepath.length() > 0) out.write("Input file: "+inputFilepath+"\n");
        out.write(dateS+"\n\n");
    }
    
    // check whether the NSR online service is accessible
    public void checkNSRAccess()
    {
        // findNSRsByKeynumbersV reads this flag; when it is false, only cached NSR outputs are
        // used.
        isNSRAccessible = isNSRAccessible();
    }
    
    // ------------------------------------------------
    public void setInputFilepath(String s)
    {
        inputFilepath = s;
    }
    
    public String getInputFilepath()
    {
        return inputFilepath;
    }
    
    /**
     * The accessors below return the live collections, so changes made by callers affect later
     * checks.
     */
    public Vector<String> linesV()
    {
        return lines;
    }
    
    public Vector<String> massesV()
    {
        return massesV;
    }
    
    public Vector<String> nuclidesV()
    {
        return nuclidesV;
    }
    
    public Vector<KeynumberWrap> infileKeynoWrapsV()
    {
        return infileKeynoWrapsV;
    }
    
    public Vector<KeynumberWrap> unmatchedKeynoWrapsV()
    {
        return unmatchedKeynoWrapsV;
    }
    
    public Vector<KeynumberWrap> irrelevantKeynoWrapsV()
    {
        return irrelevantKeynoWrapsV;
    }
    
    public Vector<KeynumberWrap> missingKeynoWrapsV()
    {
        return missingKeynoWrapsV;
    }
    
    public Vector<String> searchedKeynosV()
    {
        return searchedKeynosV;
    }
    
    /**
     * Returns the per-mass map, keyed "A="+mass.
     */
    public HashMap<String, Vector<String>> searchedKeynosVMap()
    {
        return nuclideSearchedKeynosVMap;
    }
    
    public Vector<String> commonKeynosV()
    {
        return commonKeynosV;
    }
    
    public int nFiles()
    {
        return nFiles;
    }
    
    /**
     * Overrides the count set by the constructors, which changes whether check() shows line
     * numbers.
     */
    public void setNFiles(int n)
    {
        nFiles = n;
    }
    
    // convenient functions
    public void clearMessage()
    {
        message = "";
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void writeMessage(String msg)
    {
        message += msg;
    }
    
    public void writeMessageln(String msg)
    {
        message += msg + "\n";
    }
    
    // internal classes
    class KeyComparator implements Comparator<KeynumberWrap> {
        /**
         * Orders wraps by keynumber ignoring case, for sort().
         */
        @Override
        public int compare(KeynumberWrap one, KeynumberWrap two) {
            String a = one.s;
            String b = two.s;
            return a.compareToIgnoreCase(b);
        }
    }
    
    // internal classes
    public class KeynumberWrap extends NSRAbstract {
        /**
         * s is the keynumber without any error mark, and line is the scanned text, cut to 65
         * columns on identification records. NUCID is the dataset's NUCID or, for wraps from
         * searchAndParseNSRsByKeynumbersMap, the "A=" key.
         */
        public String   s = "", line = "", dsid = "", NUCID = "";
        /**
         * lineIndex and dsidLineIndex are 0-based indices into the loaded lines, and
         * lineIndexInDataset is their difference; all stay -1 for wraps built from NSR outputs.
         */
        public int      lineIndex = -1, dsidLineIndex = -1, lineIndexInDataset = -1;
        // special attributes
        public boolean hasNSR = false;
        /**
         * Once set, checkRelevance returns the stored isRelevant without looking at any NSR
         * output.
         */
        public boolean hasSearched = false;
        public boolean isRelevant = false;
        /**
         * True for every occurrence of a keynumber in the input after the first.
         */
        public boolean isDuplicate = false;
        /**
         * Set from isCorrectCase when the lines are loaded.
         */
        public boolean isCorrectCase = true;
        public boolean isMarkedInError = false;
        /**
         * The stripped error-mark character, e.g. "*"; empty when isMarkedInError is false.
         */
        public String mark = "";
        
        /**
         * Gives NSRAbstract the bare keynumber, without any error mark.
         */
        @Override
        public String keyno()
        {
            return s;
        }
    }
}
