/*
 * Runs the keynumber checker from the command line on a fixed check.ens file and holds standalone
 * helper routines. main picks a folder by operating system and passes the file path with an
 * NSR-file option to Main.runByCommand. main calls none of the other static methods. process1 to
 * process3 read a text file line by line, rewrite quoted names into NAME-suffixed forms and write
 * the result to a second file. workDir picks a working folder from the user name and operating
 * system.
 */
package privafen.main;

import ensdfparser.nds.latex.Translator;
import ensdfparser.nds.util.Str;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class Test {

	public static void main(String[] args) throws Exception {
		String filePath = "";
		String fileDir = "";
		
		// Only the OS name picks the folder: a name containing "mac" gets the slash-style path,
		// and any other name gets the backslash-style one.
		String os = System.getProperty("os.name").toLowerCase();		
		if(os.contains("mac"))
			fileDir = "/Users/evaluator/work/evaluation/ENSDF/check/";
		else
			fileDir = "H:\\work\\evaluation\\ENSDF\\check\\";
		
		filePath = fileDir+"check.ens"; 
		new File(filePath);
		
		// The option follows the input file, in the order Run.usage describes.
		String[] args1 = {filePath,"-useNSRFile"};
		Main.runByCommand(args1);
		
	}
	
	static void test() {
		try {			
			String ds = System.getProperty("file.separator");
			String userDir = System.getProperty("user.dir");
			// Reads test/list.txt under the working directory and copies its first 100 lines; a
			// shorter list throws, and the exception is printed.
			File f = new File(userDir+ds+"test"+ds+"list.txt");
			Vector<String> keynos = Str.readFile(f);
			Vector<String> temp = new Vector<>();
			for(int i=0; i<100; i++)
				temp.add(keynos.get(i));
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	static void test2() {
		try {
			// Translator is initialized, then the flag picks one of two fixed input and output
			// path pairs.
			Translator.init();
			
			boolean isOffice = true;
			String filePath = "";
			String outfile = "";
			String filename = "test.ens";
			
			if(isOffice) {
				filePath = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\"+filename;
				outfile = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\output.xls";
			}
			else {
				filePath ="/home/homeuser/work/evaluation/mytools/EXCEL2ENSDF_Java/"+filename; 
				outfile = "/home/homeuser/work/evaluation/mytools/EXCEL2ENSDF_Java/output.xls";
			}			
		}
		catch(Exception e) {
			e.printStackTrace();
		}				
	}	
	
	/**
	 * Each quoted name followed by :( up to )" becomes name_NAME="name"; for example, a "X:(y)" b
	 * becomes a X_NAME="X" b, since temp is the text between the first quote and :(.
	 */
	static void process1() {
		Vector<String> text = new Vector<>();
		
		PrintWriter out = null;
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			String s;
			while((s=br.readLine())!=null)
				text.add(s);
			br.close();
			
			out = new PrintWriter(new File(filename1));
			int i1, i2, n;
			String line="", s1, temp; 
			for(int i=0; i<text.size(); i++) {
				s1 = text.get(i);				
				line = "";
				// indexOf returning 0 or -1 ends the loop, so a line that starts with :( is copied
				// unchanged.
				while((n=s1.indexOf(":("))>0) {
					i1 = s1.indexOf("\"");
					i2 = s1.indexOf(")\"");
					temp = s1.substring(i1+1, n);
					line += s1.substring(0, i1)+temp+"_NAME"+"=\""+temp+"\"";
					s1 = s1.substring(i2+2);
				}
				line += s1;
				out.write(line+"\n");
				System.out.println(line);
			}
			out.close();
		}
		catch(Exception e) {
			e.printStackTrace();
			if(out != null)
				out.close();
		}
		
	}
	
	/**
	 * Same scan as process1, but it keeps the :(...)" part after a plus sign; a "X:(y)" b becomes
	 * a X_NAME+":(y)" b.
	 */
	static void process2() {
		Vector<String> text = new Vector<>();		
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			String s;
			while((s=br.readLine())!=null)
				text.add(s);
			br.close();
			
			PrintWriter out = new PrintWriter(new File(filename1));
			int i1, i2, n;
			String line="", s1, temp; 
			for(int i=0; i<text.size(); i++) {
				s1 = text.get(i);				
				line = "";
				while((n=s1.indexOf(":("))>0) {
					i1 = s1.indexOf("\"");
					i2 = s1.indexOf(")\"");
					temp = s1.substring(i1+1, n);
					line += s1.substring(0, i1)+temp+"_NAME"+"+"+'"'+s1.substring(n,i2+2);					
					s1 = s1.substring(i2+2);
				}
				line += s1;
				out.write(line+"\n");
				System.out.println(line);
			}
			out.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	/**
	 * Replaces each quoted item ending in quote-comma with item_NAME; for example, "A", "B", c
	 * becomes A_NAME, B_NAME, c.
	 */
	static void process3() {
		Vector<String> text = new Vector<>();		
		try {
			String filename = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp.txt";
			String filename1 = "H:\\work\\evaluation\\mytools\\EXCEL2ENSDF_Java\\temp1.txt";
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			String s;
			while((s=br.readLine())!=null)
				text.add(s);
			br.close();
			
			PrintWriter out = new PrintWriter(new File(filename1));
			int i1, n;
			String line="", s1, temp; 
			for(int i=0; i<text.size(); i++) {
				s1 = text.get(i);				
				line = "";
				// Each pass consumes the text up to and including the quote of a quote-comma pair,
				// leaving the comma at the start of the rest.
				while((n=s1.indexOf("\","))>0) {
					i1 = s1.indexOf("\"");
					temp = s1.substring(i1+1, n);
					line += s1.substring(0, i1) + temp + "_NAME";
					s1 = s1.substring(n+1);
				}
				line += s1;
				out.write(line+"\n");				
				System.out.println(line);
			}
			out.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}		
	
	static String workDir() {
		String home = "";
		String wd = "";
		boolean isOffice = false;
		boolean isLinux = false;
		
		String temp = System.getProperty("os.name");
		if(temp.toLowerCase().contains("linux") || temp.toLowerCase().contains("mac"))
			isLinux = true;
		
		String userName = System.getProperty("user.name");		
		// An unrecognized user name returns the working directory at once, skipping the printing
		// below.
		if(userName.contains("homeuser"))
			isOffice = false;
		else if(userName.contains("evaluator"))
			isOffice = true;			
		else 
			return System.getProperty("user.dir");
		
		if(isOffice) { //at office
			if(isLinux) {
				home = "/user/evaluator";
				wd = home + "/work";
			}
			else {
				home = "H:"; 
				wd = home + "\\work";
			}				
		}
		else {
			home = "/home/homeuser";
			wd = home + "/work";
		}
		System.out.println(wd);
		
		// Every system property is printed as key and value, with the key right-aligned in 30
		// columns, before the folder is returned.
		Properties properties = System.getProperties();
		for (Map.Entry<Object, Object> entry : properties.entrySet()) 
			System.out.println(String.format("%30s : %s", entry.getKey().toString(), entry.getValue().toString()));
		
		return wd;		
	}	
	
}
