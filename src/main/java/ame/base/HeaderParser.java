/*
 * Turns a free-text nuclide query into a list of AME table entries and the A, Z and N values it
 * named. The constructor splits the query on commas, "||" or OR and passes it to
 * parseAndSelectNuclidesInEntryHeader. That method tries each part as an exact nuclide, a bare
 * number, a RangeFilter test such as Z=20 or A=40-50, or a nested OR/AND group. OR groups add to a
 * shared vector, while AND groups narrow a vector of their own. Each level collects its A/Z/N
 * values locally and merges them into the object's lists when it ends, and every applied selection
 * is also logged in filterMap and filterEntriesMap. The constructor then drops entries repeated by
 * A and Z, and callers read the results through the accessors.
 */
package ame.base;

import ensdfparser.nds.util.Str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

  /**
   * HeaderParser class takes the search query parameter,
   * parses it and calculates things like:
   * Vector<AMEEntry> nuclidesV - list of nuclides that match selection parameter
   * allAs - all A that are needed to be printed
   * allZs - all Z that are needed to to be printed
   * allNs - all N that are needed to to be printed
   * nTypes - number of A/Z/N selections applied
   * isPrintByZ - whether the last applied selection was by Z
   * isWrongInput - set when a part of the query could not be interpreted
   */
  public class HeaderParser {
    /**
     * Union of the A values named anywhere in the query, in first-seen order; each parse level
     * fills its own list and merges into this one only when its loop ends, so a level that stops
     * early with break still adds what it gathered.
     */
    ArrayList<Integer> allAs = new ArrayList<Integer>();
    ArrayList<Integer> allZs = new ArrayList<Integer>();
    ArrayList<Integer> allNs = new ArrayList<Integer>();
    
    /**
     * Maps each selection's text (e.g. "A=40" or a range's normalized text) to "OR" or "AND";
     * insertion order is kept, and a repeated key keeps its first position but takes the later
     * condition.
     */
    LinkedHashMap<String,String> filterMap = new LinkedHashMap<String,String>();
    /**
     * Same keys as filterMap, mapped to the entries that selection matched on its own, before any
     * AND narrowing.
     */
    LinkedHashMap<String,Vector<AMEEntry>> filterEntriesMap = new LinkedHashMap<String,Vector<AMEEntry>>();
    
    AMETable ameTable = null;
    AMERun run = null;
    Vector<AMEEntry> nuclidesV = new Vector<AMEEntry>();
    
    /**
     * Incremented once per applied A, Z or N selection, and once per range rather than once per
     * value in it.
     */
    int nTypes = 0; 
    /**
     * Set true by Z selections and false by A or N ones, so it reflects the last one applied.
     */
    boolean isPrintByZ = false;
    boolean isWrongInput = false;
    /**
     * Recursion depth: raised on entering the parser and lowered at the end of a pass that
     * finishes without an exception.
     */
    private int level = -1;
    
    /**
     * ameTable and run are stored before parsing because each part is looked up in the table and
     * unreadable parts are passed to run.
     */
    public HeaderParser(String headerStr, AMETable ameTable, AMERun run) {
      this.ameTable = ameTable;
      this.run = run;
      boolean isOR = true;
      parseAndSelectNuclidesInEntryHeader(headerStr, "[,]+|\\|\\||OR", isOR, nuclidesV); //first run parseAndSelect method 
      // Keeps the first entry for each A and Z pair, in original order; repeats can arise because
      // nested levels keep separate seen-value lists and an exact nuclide can also be covered by
      // an A, Z or N selection.
      Vector<AMEEntry> tempV = new Vector<AMEEntry>();
      // remove duplicate nuclides (same A and Z)
      for (AMEEntry ae : nuclidesV)
        if (!containsEntry(tempV, ae))
          tempV.add(ae);
      // Refills the same vector rather than replacing it, so the object accessor returns keeps its
      // identity.
      nuclidesV.clear();
      nuclidesV.addAll(tempV);
    }
    
    /**
     * The accessors return the live lists and maps, so a caller's changes affect this object.
     */
    public ArrayList<Integer> allAs() {
      return allAs;
    }
    public ArrayList<Integer> allZs() {
      return allZs;
    }
    public ArrayList<Integer> allNs() {
      return allNs;
    }
    public int nTypes() {
      return nTypes;
    }
    public boolean isPrintByZ() {
      return isPrintByZ;
    }
    public boolean isWrongInput() {
      return isWrongInput;
    }
    public Vector<AMEEntry> nuclidesV() {
      return nuclidesV;
    }
    public LinkedHashMap<String,String> filterMap(){
      return filterMap;
    }
    public LinkedHashMap<String,Vector<AMEEntry>> filterEntriesMap(){
      return filterEntriesMap;
    }
    /**
     * A null entry records nothing; otherwise the single entry is wrapped so both filter maps hold
     * vectors.
     */
    private void addFilter(String filterStr, String filterCondition, AMEEntry entry) {
      if (entry != null) {
        Vector<AMEEntry> entries = new Vector<>();
        entries.add(entry);
        addFilter(filterStr, filterCondition, entries);
      }
    }
    /**
     * Both maps are written under the same key so they stay aligned; any exception from the put
     * calls is swallowed.
     */
    private void addFilter(String filterStr, String filterCondition, Vector<AMEEntry> entries) {
      try {
      //add
      filterMap.put(filterStr, filterCondition);
      filterEntriesMap.put(filterStr, entries);
      } catch (Exception e) {}
    }
    /**
     * Adds the matches to the given vector. An OR part shares it; an AND group is worked out in a
     * vector of its own, and its matches are then added to the given one.
     */
    private void parseAndSelectNuclidesInEntryHeader(String entryHeader, String delim, boolean isOR, Vector<AMEEntry> nuclidesV) {
      try {
      level++;
      // A null vector is replaced locally so the loop below can add to it without failing.
      if (nuclidesV == null) nuclidesV = new Vector<AMEEntry>();
      String s= entryHeader.toUpperCase().trim();
      delim = delim.trim().toUpperCase();
      // An empty delimiter falls back to splitting on whitespace.
      if (delim.isEmpty()) delim = "\\s";
      // With the constructor's pattern, "Z=20, A=40 OR N=28" splits into three parts, each trimmed
      // below.
      String temp[] = s.split(delim); //separation between A,Z,N are OR,&
      // These lists shadow the fields and track only values seen at this level, which the AND
      // checks below depend on; they are merged into the fields after the loop.
      ArrayList<Integer> allAs = new ArrayList<Integer>();
      ArrayList<Integer> allZs = new ArrayList<Integer>();
      ArrayList<Integer> allNs = new ArrayList<Integer>();
      AMEEntry entry = null;
      int A=-1, Z=-1, N=-1, min=-1, max=-1;
      for (int j=0; j<temp.length; j++) {
        String s1 = temp[j].trim();
        String s2 = "";
        
        // These flags only decide recursion, and only after the nuclide, number and RangeFilter
        // readings have failed.
        boolean hasORCondition = s1.contains("OR") || s1.contains("||") || s1.contains(",");
        boolean hasANDCondition = s1.contains("AND") || s1.contains("&");
        boolean canBeSplit = (hasORCondition || hasANDCondition);
        boolean needMoreSplit = false;
        boolean isRange = false;
        boolean isGoodRange = false;
        // Reset for each part so values from the previous part never carry over.
        A=-1; Z=-1; N=-1;
        min=-1; max=-1;
        String filterCondition = (!isOR) ? "AND" : "OR";
        
        RangeFilter rf = new RangeFilter(s1);
        // An exact nuclide match wins over every other reading of the part.
        entry = ameTable.getEntry(s1);
        // Blank parts, such as the one before a leading comma, are skipped.
        if (s1.trim().isEmpty()) continue;
        else if (entry!=null) {  // Found nuclide in AME entries
          nuclidesV.add(entry); 
          addFilter(s1, filterCondition, entry);
        } else {
          // We need to split this canonical part and make "OR" logic with 
          // new sub parts
          // for example: "121, 122, 123"
          if (Str.isInteger(s1)) {
            // A bare number is read as A unless the previous part ended in "Z=<digits>" or
            // "N=<digits>"; for "Z=20, 21" the part "21" becomes Z=21, while "A=20, 21" gives
            // A=21.
            boolean hasSet=false;
            if (j>0) {
              String prevS = temp[j-1].trim();
              if (!prevS.isEmpty()) {
                // Walks back over the previous part's trailing digits, so "Z=20" leaves prevS as
                // "Z=" and tempS as "20".
                int i = prevS.length()-1;
                char c = prevS.charAt(i);
                String tempS = "";
                while (Character.isDigit(c)) {
                  tempS = c+""+tempS;
                  i--;
                  if (i<0) break;
                  c = prevS.charAt(i);
                }
                prevS = prevS.substring(0, i+1).trim();
                // Only "=" followed by digits qualifies, so in "Z>20, 21" the 21 stays an A.
                if (prevS.endsWith("=") && Str.isInteger(tempS)) {
                  prevS = prevS.substring(0, prevS.length()-1).trim();
                  // Keeps only the last word before "=", so "Ca Z=20, 21" still reads the 21 as Z.
                  int n = prevS.lastIndexOf(" ");
                  if (n>0) prevS = prevS.substring(n+1).trim();
                  if (prevS.equals("Z")) {
                    Z = Integer.parseInt(s1);
                    hasSet = true;
                  } else if (prevS.equals("N")) {
                    N = Integer.parseInt(s1);
                    hasSet = true;
                  }
                }
              }
            }
            if (!hasSet) {
              A = Integer.parseInt(s1);
            }
          } else if (rf.isGood) { // found a range pattern
            // A single value such as "Z=20" comes back with isRange false and min equal to max, so
            // only min is used; limits such as "A>45" count as ranges.
            isRange = rf.isRange();
            min = rf.min();
            max = rf.max();
            String name = rf.name();
            if (!isRange) {
              // name is whatever preceded the operator, so only its first letter picks A, Z or N;
              // any other start leaves all three unset and the part ends as wrong input.
              if (name.startsWith("A")) {
                A = min;
              } else if (name.startsWith("Z")) {
                Z = min;
              } else if (name.startsWith("N")) {
                N = min;
              }
            } else {
              isGoodRange = true;
            }
          } else if ( (hasORCondition) ) {
            // An OR sub-list only adds matches, so it can share this vector.
            parseAndSelectNuclidesInEntryHeader(s1, "[,]+|[\\|]+|OR", true, nuclidesV);
            continue;
          } else if (hasANDCondition ) {
            // AND parts narrow by removing from the vector they are given, so working on a fresh
            // one keeps them from deleting matches made by sibling parts.
            Vector<AMEEntry> andV = new Vector<AMEEntry>();
            parseAndSelectNuclidesInEntryHeader(s1, "[&]+|AND", false, andV);
            nuclidesV.addAll(andV);
            continue;
          } else if (Character.isLetter(s1.charAt(0))) { // Element or Nuclide
            // Any other part starting with a letter is taken as an element name; if the Z found is
            // negative and nothing else was set, the part ends as wrong input.
            Z = AMETable.findZ(s1);
          }
          
          if (isOR) {
            if (!isRange) {
              // A must be positive, so a bare "0" fails here and, with Z and N unset, ends as
              // wrong input.
              if (A>0) { // We found A
                Vector<AMEEntry> tempEntries = ameTable.getEntriesByA(A);
                // The filter is recorded even when this A was already seen at this level, while
                // its entries are added only once.
                addFilter("A="+A, filterCondition, tempEntries);
                if (!allAs.contains(A)) {
                  allAs.add(A); 
                  nuclidesV.addAll(tempEntries);
                } 
                nTypes++;
                isPrintByZ=false;
              } else if (Z>=0) {
                Vector<AMEEntry> tempEntries = ameTable.getEntriesByZ(Z);
                addFilter("Z="+Z, filterCondition, tempEntries);
                if (!allZs.contains(Z)) {
                  allZs.add(Z); 
                  nuclidesV.addAll(tempEntries);
                }
                nTypes++;
                isPrintByZ=true;
              } else if (N>=0) {
                Vector<AMEEntry> tempEntries = ameTable.getEntriesByN(N);
                addFilter("N="+N, filterCondition, tempEntries);
                if (!allNs.contains(N)) {
                  allNs.add(N); 
                  nuclidesV.addAll(tempEntries);
                }
                nTypes++;
                isPrintByZ=false;
              } else if  (A > 0 && Z >=0 && N >=0 && !(Z==0 && N==0)) {
                 ;
              } 
              else {
                isWrongInput=true;
                // The unmatched part and the table are handed to run.
                run.checkIfNuclideExists(s1, ameTable);
              }
            } else {
              if (isGoodRange) {
                String name = rf.name;
                // The key is the upper-cased text with spaces removed, e.g. "A=40-50".
                String filterStr = rf.txt();
                boolean isARange = name.startsWith("A");
                boolean isZRange = name.startsWith("Z");
                boolean isNRange = name.startsWith("N");
                Vector<AMEEntry> tempEntries = new Vector<AMEEntry>();
                if (isARange) {
                  // Every value from min to max inclusive is looked up; a one-sided limit like
                  // "A>45" has max filled in as 350 by RangeFilter, so it scans 46 to 350.
                  for (int a=min; a<=max; a++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByA(a);
                    tempEntries.addAll(tempV);
                    if (!allAs.contains(a)) {
                      allAs.add(a); 
                      nuclidesV.addAll(tempV);
                    } 
                  }
                  nTypes++;
                  isPrintByZ=false;
                } else if (isZRange) {
                  for (int z=min; z<=max; z++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByZ(z);
                    tempEntries.addAll(tempV);
                    if (!allZs.contains(z)) {
                      allZs.add(z); 
                      nuclidesV.addAll(tempV);
                    } 
                  }
                  nTypes++;
                  isPrintByZ=true;
                } else if (isNRange) {
                  for (int n=min; n<=max; n++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByN(n);
                    tempEntries.addAll(tempV);
                    if (!allNs.contains(n)) {
                      allNs.add(n); 
                      nuclidesV.addAll(tempV);
                    } 
                  }
                  nTypes++;
                  isPrintByZ=false;
                } else {
                  isWrongInput=true;
                }
                // A range that matched nothing records no filter.
                if (tempEntries.size()>0) addFilter(filterStr, filterCondition, tempEntries);
              } else {
                isWrongInput=true;
              }
            }
          } else { // isOR = false; Analyze by AND logic
            if (!isRange) {
              if (A>0) { // We found A
                Vector<AMEEntry> tempV = ameTable.getEntriesByA(A);
                addFilter("A="+A, filterCondition, tempV);
                // Passes when this A is new or the list holds several values from a range;
                // repeating A=40 after a lone A=40 changes nothing and is not counted again in
                // nTypes.
                if (!allAs.contains(A) || allAs.size()>1) {
                  // A nuclide has only one A, so a second, different A in one AND group leaves
                  // nothing selected and ends this level; an A inside a range given before
                  // narrows the selection to that A.
                  if (!allAs.contains(A) && allAs.size()!=0) {
                    nuclidesV.clear();
                    break;
                  } else {
                    allAs.clear();
                    allAs.add(A); 
                    // Only the first part of a group fills the vector; later parts intersect with
                    // it by A and Z. For "Z=20 & A=40", Z=20 adds every Z=20 entry, then A=40
                    // removes each whose A and Z pair is not among the A=40 entries, leaving only
                    // A=40, Z=20.
                    if (j>0) {
                      // Walking backward keeps indices valid while removing.
                      for (int i=nuclidesV.size()-1; i>=0; i--) {
                        AMEEntry ae = nuclidesV.get(i);
                        if (!containsEntry(tempV, ae)) {
                          nuclidesV.remove(i);
                        }
                      }
                    } else {
                      nuclidesV.addAll(tempV);
                    } 
                    nTypes++;
                    isPrintByZ=false;
                  }
                } 
              } else if (Z>=0) {
                // Same narrowing as for A above, applied to Z.
                Vector<AMEEntry> tempV = ameTable.getEntriesByZ(Z);
                addFilter("Z="+Z, filterCondition, tempV);
                if (!allZs.contains(Z) || allZs.size()>1) {
                  if (!allZs.contains(Z) && allZs.size()!=0) {
                    nuclidesV.clear();
                    break;
                  } else {
                    allZs.clear();
                    allZs.add(Z); 
                    if (j>0) {
                      for (int i=nuclidesV.size()-1; i>=0; i--) {
                        AMEEntry ae = nuclidesV.get(i);
                        if (!containsEntry(tempV, ae)) {
                          nuclidesV.remove(i);
                        }
                      }
                    } else {
                      nuclidesV.addAll(tempV);
                    } 
                    nTypes++;
                    isPrintByZ=true;
                  }
                } 
              } else if (N>=0) {
                // Same narrowing as for A above, applied to N.
                Vector<AMEEntry> tempV = ameTable.getEntriesByN(N);
                addFilter("N="+N, filterCondition, tempV);
                if (!allNs.contains(N) || allNs.size()>1) {
                  if (!allNs.contains(N) && allNs.size()!=0) {
                    nuclidesV.clear();
                    break;
                  } else {
                    allNs.clear();
                    allNs.add(N); 
                    if (j>0) {
                      for (int i=nuclidesV.size()-1; i>=0; i--) {
                        AMEEntry ae = nuclidesV.get(i);
                        if (!containsEntry(tempV, ae)) {
                          nuclidesV.remove(i);
                        }
                      }
                    } else {
                      nuclidesV.addAll(tempV);
                    } 
                    nTypes++;
                    isPrintByZ=false;
                  }
                } 
              } else if  (A > 0 && Z >=0 && N >=0 && !(Z==0 && N==0)) {
                ;
              } 
              else {
                isWrongInput=true;
                // The unmatched part and the table are handed to run.
                run.checkIfNuclideExists(s1, ameTable);
              }
            } else {
              if (isGoodRange) {
                String name = rf.name;
                String filterStr = rf.txt();
                boolean isARange = name.startsWith("A");
                boolean isZRange = name.startsWith("Z");
                boolean isNRange = name.startsWith("N");
                Vector<AMEEntry> tempEntries = new Vector<AMEEntry>();
                if (isARange) {
                  // An A range in an AND group continues only if it shares a value with the A
                  // values already named in this group, or none were named; its values stay in
                  // allAs even when the group then ends empty.
                  boolean hasOverlapA = false;
                  int sizeAs0 = allAs.size();
                  for (int a=min; a<=max; a++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByA(a);
                    tempEntries.addAll(tempV);
                    if (!allAs.contains(a)) {
                      allAs.add(a); 
                    } else {
                      hasOverlapA = true;
                    }
                  }
                  // For "A=40-50 & A>45" the second range scans 46 to 350 and overlaps 46 to 50,
                  // so only entries with A from 46 to 50 remain; "A=40 & A=60-70" shares nothing
                  // and clears the vector.
                  if (!hasOverlapA && sizeAs0>0) {
                    nuclidesV.clear();
                    break;
                  }
                  if (j>0) {
                    for (int i=nuclidesV.size()-1; i>=0; i--) {
                      AMEEntry ae = nuclidesV.get(i);
                      if (!containsEntry(tempEntries, ae)) {
                        nuclidesV.remove(i);
                      }
                    }
                  } else {
                    nuclidesV.addAll(tempEntries);
                  } 
                  nTypes++;
                  isPrintByZ=false;
                } else if (isZRange) {
                  // Same overlap check and narrowing as the A range, applied to Z.
                  boolean hasOverlapZ = false;
                  int sizeZs0 = allZs.size();
                  for (int z=min; z<=max; z++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByZ(z);
                    tempEntries.addAll(tempV);
                    if (!allZs.contains(z)) {
                      allZs.add(z); 
                    } else {
                      hasOverlapZ = true;
                    }
                  }
                  if (!hasOverlapZ && sizeZs0>0) {
                    nuclidesV.clear();
                    break;
                  }
                  if (j>0) {
                    for (int i=nuclidesV.size()-1; i>=0; i--) {
                      AMEEntry ae = nuclidesV.get(i);
                      if (!containsEntry(tempEntries, ae)) {
                        nuclidesV.remove(i);
                      }
                    }
                  } else {
                    nuclidesV.addAll(tempEntries);
                  } 
                  nTypes++;
                  isPrintByZ=true;
                } else if (isNRange) {
                  // Same overlap check and narrowing as the A range, applied to N.
                  boolean hasOverlapN = false;
                  int sizeNs0 = allNs.size();
                  for (int n=min; n<=max; n++) {
                    Vector<AMEEntry> tempV = ameTable.getEntriesByN(n);
                    tempEntries.addAll(tempV);
                    if (!allNs.contains(n)) {
                      allNs.add(n); 
                    } else {
                      hasOverlapN = true;
                    }
                  }
                  if (!hasOverlapN && sizeNs0>0) {
                    nuclidesV.clear();
                    break;
                  }
                  if (j>0) {
                    for (int i=nuclidesV.size()-1; i>=0; i--) {
                      AMEEntry ae = nuclidesV.get(i);
                      if (!containsEntry(tempEntries, ae)) {
                        nuclidesV.remove(i);
                      }
                    }
                  } else {
                    nuclidesV.addAll(tempEntries);
                  } 
                  nTypes++;
                  isPrintByZ=false;
                } else {
                  isWrongInput=true;
                }
                if (tempEntries.size()>0) addFilter(filterStr, filterCondition, tempEntries);
              } else {
                isWrongInput=true;
              }
            }
          }
        }
      }
      // Merges this level's values into the object's lists without duplicates, keeping first-seen
      // order; this also runs after a break.
      for (int a : allAs) if (!this.allAs.contains(a)) this.allAs.add(a);
      for (int z : allZs) if (!this.allZs.contains(z)) this.allZs.add(z);
      for (int n : allNs) if (!this.allNs.contains(n)) this.allNs.add(n);
      level--;
      } catch (Exception e) {
        // An exception stops this level, leaving whatever was already added and skipping the merge
        // and depth decrement above.
        e.printStackTrace();
      }
    }
    
    /**
     * Matches on A and Z only; a null vector, or a null entry checked against a non-empty vector,
     * makes the loop throw, which is caught and gives false.
     */
    public boolean containsEntry(Vector<AMEEntry> entriesV, AMEEntry entry) {
      try {
        for (AMEEntry ae : entriesV) 
          if (ae.A==entry.A && ae.Z == entry.Z) return true;
      } catch (Exception e) {
        //ignore
      }
      return false;
    }
    
    /**
     * Parses one part such as "Z=20", "A>=45", "N<30" or "A=50-60" into a name and min and max
     * bounds; isGood marks a successful parse, and isRange covers both "a-b" spans and one-sided
     * limits.
     */
    public class RangeFilter {
      int min=-1;
      int max=-1;
      String name = "";
      String s = "";
      String numS = "";
      boolean isLimit = false;
      boolean isRange = false;
      boolean isGood = false;
      public RangeFilter(String filterStr) {
        parseFilter(filterStr);
      }
      public void parseFilter(String filterStr) {
        try {
          // Results are cleared first, so an early return leaves isGood false and min and max at
          // -1.
          clear();
          s = filterStr.trim().toUpperCase();
          // Spaces are removed, so "A >= 45" reads the same as "A>=45".
          s = s.replace(" ", "");
          // An empty part throws on charAt, which is caught and leaves isGood false.
          if (!Character.isLetter(s.charAt(0))) return; // The very first char must be a letter
          int ng = s.indexOf(">");
          int nl = s.indexOf("<");
          int ne = s.indexOf("=");
          if (ng<0 && nl<0 && ne < 0) return;
          // A part containing both ">" and "<" is rejected.
          if (ng>0 && nl>0)  return;
          int n = -1;
          int offset = 0;
          int opLen = 1;
          boolean isMin = false;
          boolean isMax = false;
          // "=" alone gives an exact value; "=" right after ">" or "<" gives an inclusive
          // two-character operator; any other placement of "=" is rejected.
          if (ne>0) {
            if (ng<0 && nl<0) 
              n = ne;
            else if (ne==ng+1) {
              n=ng;
              opLen = 2;
              isMin = true;
            } else if (ne==nl+1) {
              n=nl;
              opLen = 2;
              isMax = true;
            } else {
              return;
            }
          } else if (ng>0) {
            // A strict ">" or "<" shifts the bound by one, so "A>45" gives min 46 and "A<45" gives
            // max 44.
            n=ng;
            isMin = true;
            offset = 1;
          } else if (nl>0) {
            n=nl;
            isMax = true;
            offset = -1;
          } else {
            return;
          }
          name = s.substring(0,n);
          numS = s.substring(n+opLen);
          isLimit = isMin || isMax;
          // A plain integer sets one bound for a limit, or both bounds for "=".
          if (Str.isInteger(numS)) { // we need to go up to A=350 then
            int num = Integer.parseInt(numS);
            if (isMin) {
             min = num + offset;
            } else if (isMax) {
             max = num + offset;
            } else {
              min = max = num;
            }
            isGood = true;
          } else {
            // A=50-60, also "A 50 - 60" or "A 50-60"
            n = numS.indexOf("-");
            // Otherwise numS may be "a-b": both parts must parse, a must be at least 0 and b
            // strictly greater, so "A=50-50" or "A=60-50" stays not good.
            if (n>0) {
              String s1 = numS.substring(0, n);
              String s2 = numS.substring(n+1);
              try {
              int n1 = Integer.parseInt(s1);
              int n2 = Integer.parseInt(s2);
              if (n1>=0 && n2 > n1) {
                isRange=true;
                min = n1;
                max = n2;
                isGood=true;
              }
              } catch (Exception e) {}

            }
          }
          // One-sided limits get the other bound filled: max alone gives min 0 and min alone gives
          // max 350, so "A>=45" becomes 45 to 350.
          if (max>=0 && min <0) min=0;
          else if (min>=0 && max<0) max=350;
          // Limits are reported as ranges too, so the caller loops over every value between the
          // bounds.
          isRange = isRange || isLimit;
        } catch (Exception e) {}
      }
      private void clear() {
        min=-1;
        max=-1;
        name = "";
        isLimit=false;
        isGood = false;
        isRange = false;
        s="";
        numS = "";
      }
      public int max() {
        return max;
      }
      public int min() {
        return min;
      }
      public String name() {
        return name;
      }
      /**
       * The normalized text, used by the parser as the filter key for ranges.
       */
      public String txt() {
        return s;
      }
      public String numS() {
        return numS;
      }
      public boolean isLimit() {
        return isLimit;
      }
      public boolean isGood() {
        return isGood;
      }
      public boolean isRange() {
        return isRange;
      }
    }
    
    /**
     * Prints each selected entry's AS and element fields with its Z and N to standard output; the
     * returned string is never filled.
     */
    public String print() {
      String out ="";
      for(AMEEntry ae : nuclidesV)
        System.out.println(" "+ae.AS+ae.element+" Z="+ae.Z+" N="+ae.N);
      return out;
    }
  }
