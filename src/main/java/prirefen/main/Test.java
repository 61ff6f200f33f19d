/*
 * Manual checks for the NSR client. test2 compares the keynumbers gathered nuclide by nuclide for
 * mass 80 with those returned by a single mass query. test1 parses an NSR selector string and
 * prints each selector's datasets and its measured, deduced, analyzed and calculated lists.
 */
package prirefen.main;

import ensdfparser.ensdf.DatasetID;
import ensdfparser.nds.latex.Translator;

import java.util.Vector;

import prirefen.nsr.NSR;
import prirefen.nsr.NSRAbstract;

public class Test {
  public static void main(String args[]) throws Exception {
    test2();
  }
  
  static void test2() throws Exception {
    try {
      Translator.init();
      
      String[] nuclides = {"80Ni", "80Cu", "80Zn", "80Ga", "80Ge", "80As", 
                           "80Se", "80Br", "80Kr", "80Rb", "80Sr", "80Y", 
                           "80Zr", "80Nb"};
      
      // Union of every nuclide's keynumbers; the contains() check keeps each keynumber once, in
      // first-seen order.
      Vector<String> keynosV = new Vector<String>();
      for (int i=0; i < nuclides.length; i++) {
        String NUCID = nuclides[i];
        
        Vector<String> tempV = NSR.downloadKeynumbersByNuclide(NUCID);
        for (String keyno : tempV) {
          if (!keynosV.contains(keyno))
            keynosV.add(keyno);
        }
        // The per-nuclide count is taken before deduplication, so these counts can add up to more
        // than the total printed below.
        System.out.println("Number of keynumbers for "+String.format("%6s", NUCID)+": "+tempV.size());
      }
      System.out.println("Total number of keynumbers for A=80: "+keynosV.size());
      
      Vector<String> keynosV1 = NSR.downloadKeynumbersByNuclide("A=80");
      System.out.println(keynosV1.size());
      // Prints only the keynumbers that the mass query returns but no single-nuclide query
      // returned.
      for (String keyno: keynosV1) {
        if (!keynosV.contains(keyno))
          System.out.println(keyno);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void test1() {
    NSRAbstract nsrAbs = new NSRAbstract();
    
    String s = "P:14C;G. S:N-DECAY;G. G:13C;G. S:A-DECAY;G. G:10BE;G. M:OTHER;G. N:10B\nE;H. N:13C;H. D:LEVEL-PROP;H.";
    // Removing the newline joins 10B and E into one token, N:10BE, before parsing.
    s = s.replace("\n", "");
    
    Vector<NSRAbstract.Selector> selectors = nsrAbs.parseSelectors(s);
    System.out.println(" selectors size="+selectors.size());
    
    for (int i=0; i < selectors.size(); i++) {
      NSRAbstract.Selector se = selectors.get(i);
      System.out.println("### selector "+i+" datasetIDs size="+se.datasetIDsV().size());
      
      for (DatasetID datasetID : se.datasetIDsV()) {
        // A non-empty decay parent marks a decay dataset; otherwise the reaction fields are
        // printed instead.
        if (datasetID.decayParent.length() > 0)
          System.out.println("  Decay parent="+datasetID.decayParent+"  type="+datasetID.decayType+" daughter="+datasetID.nucid);
        else
          System.out.println("  T="+datasetID.target+"  B="+datasetID.beam+" ejectile="+datasetID.ejectile+" NUCID="+datasetID.nucid);
      }
      
      for (String name : se.measured())
        System.out.println("  @Measured: "+name);
      for (String name : se.deduced())
        System.out.println("  @Deduced: "+name);
      for (String name : se.analyzed())
        System.out.println("  @Analyzed: "+name);
      for (String name : se.calculated())
        System.out.println("  @calculated: "+name);
    }
  }
}
