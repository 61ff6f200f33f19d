/*
 * Chooses a test spreadsheet path based on the operating system and prints a completion message.
 * The entry point is empty, and test1 only prints any exception it catches.
 */
package prirefen.main;

public class Main {
  
  public static void main(String args[]) 
  {
  }
  
  static void test1() {
    try {
      String os = System.getProperty("os.name").toUpperCase();
      
      String infilePath = "";
     
      String fileFolder = "";
      String fileName = "test";
      
      // An os.name containing WINDOWS selects the first folder; any other system uses the second.
      boolean isOffice = (os.contains("WINDOWS"))?true:false;
      if (isOffice)
        fileFolder = "H:\\work\\evaluation\\mytools\\IsotopeProject\\test\\";
      else
        fileFolder = "/users/jdoe/work/evaluation/mytools/IsotopeProject/test/";
      
      infilePath = fileFolder + fileName + ".xlsx";
      
      System.out.print("Done");
    }
    catch(Exception e) {
      e.printStackTrace();
    }    
  }
}
